/*
 * Drives MainActivity the way a user would, through TestApp and RecipeScreen: start it, click
 * views, read texts, press back, then check which fragment is shown, the title and whether the
 * bars are visible. The static helpers read the grid names, the texts of the current screen and
 * the heart of the shown recipe, and press back. shown and back idle the main looper so committed
 * fragment changes have run before the next read. The cases cover the first start through
 * onboarding and a restart; the recipe screen's links to the category grid, the shopping list and
 * the collections sheet; the fork and sign-up flows; and the reminder broadcast.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.ImportActivity;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.OtherFragments.Tutorial_Slider;
import com.garrivia.chickenfree.util.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.recipe.adapter.RecipeScreen;
import dialogs.RecipeDialog;
import low.budget.recipes.app.R;

/** MainActivity's start, the screens it opens and its own parts, each reached as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads the name of each grid item in adapter order. The count comes from the adapter rather
     * than from the grid's child views, and each item is fetched through RecipeScreen.itemAt.
     */
    static List<String> gridNames(MainActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.recipeGrid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) RecipeScreen.itemAt(grid, i).findViewById(R.id.gridName)).getText().toString());
        }
        return names;
    }

    /**
     * Idles first so a fragment just committed is the one whose texts are read.
     */
    static List<String> shown(MainActivity activity) {
        TestApp.idle();
        return TestApp.texts(RecipeScreen.current(activity).getView());
    }

    /** The heart of the recipe shown. */
    static View heart(MainActivity activity) {
        return RecipeScreen.itemAt(activity.findViewById(R.id.recipeList), 0).findViewById(R.id.favourite_button_layout);
    }

    /**
     * Calls the activity's back handling directly, then idles so any fragment pop has finished
     * before the next check.
     */
    static void back(MainActivity activity) {
        activity.handleBackPress();
        TestApp.idle();
    }

    @Test
    public void firstStartShowsOnboardingWithItsLinksThenTheGridOfEveryRecipe() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The stored "de" language is written before the start. The activity then runs in a German
        // locale, and the terms link carries lang=de.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("lang", "de").commit();
        // Not onboarded, so onboarding is the first screen, and the action bar, top bar and bottom
        // bar are all hidden.
        MainActivity first = TestApp.start(false, false);
        assertTrue(RecipeScreen.current(first) instanceof OnboardingSlideFragment);
        assertEquals("de", first.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertFalse(first.getSupportActionBar().isShowing());
        assertEquals(View.GONE, first.topBarView.getVisibility());
        assertEquals(View.GONE, first.bottomBarView.getVisibility());
        CustomViewPager pager = first.findViewById(R.id.viewpager);
        // A touch at (300, 300) is neither intercepted nor handled by the pager, so the onboarding
        // slides cannot be swiped.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0);
        assertFalse(pager.onInterceptTouchEvent(down) || pager.onTouchEvent(down));

        // This link opens the terms of use in a WebView. The loaded URL wraps the terms page in
        // the openurl path, and the action bar reappears with the terms title.
        first.findViewById(R.id.textSmall1).performClick();
        TestApp.idle();
        WebView page = (WebView) RecipeScreen.current(first).getView();
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://recipes.example/openurl/http://recipes.example/terms.php?lang=de"));
        assertEquals(first.getString(R.string.termsofuse), first.getTitle().toString());
        assertTrue(first.getSupportActionBar().isShowing());
        // Back from the terms page returns to onboarding.
        back(first);
        OnboardingSlideFragment onboarding = (OnboardingSlideFragment) RecipeScreen.current(first);

        // Finishing onboarding closes this activity and starts a new one. The next started intent
        // builds the restarted activity, which shows the six recipes in the grid with both bars
        // visible.
        onboarding.finishOnboarding(true, true);
        assertTrue(first.isFinishing());
        ActivityController<MainActivity> restart = Robolectric.buildActivity(MainActivity.class, shadowOf(first).getNextStartedActivity()).setup();
        MainActivity activity = restart.get();
        TestApp.idle();
        assertEquals(Arrays.asList("Red Lentil Soup", "Potato and Leek Soup", "One-Pan Tomato Rice", "Garlic Butter Pasta",
                "Easy Pan Bread", "Lemon Shandy"), gridNames(activity));
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, activity.topBarView.getVisibility());
        assertEquals(View.VISIBLE, activity.bottomBarView.getVisibility());

        // recreate() rebuilds the activity as a configuration change would. Grid item 3 must still
        // open Garlic Butter Pasta, the fourth name listed above.
        MainActivity rotated = restart.recreate().get();
        TestApp.idle();
        RecipeScreen.itemAt(rotated.findViewById(R.id.recipeGrid), 3).performClick();
        TestApp.idle();
        assertEquals("Garlic Butter Pasta", rotated.getTitle().toString());
    }

    @Test
    public void recipeFromTheGridOpensShoppingListAndCategoryGridAndBackPopsToTheEnd() throws Exception {
        // false opens the recipe as a logged-out user; the sheet case passes true.
        RecipeScreen screen = RecipeScreen.open("Easy Pan Bread", false);
        MainActivity activity = screen.activity;
        assertEquals("Easy Pan Bread", activity.getTitle().toString());
        // The bottom bar is hidden on a recipe screen.
        assertEquals(View.GONE, activity.bottomBarView.getVisibility());
        // The first card in the explore row's category list opens the Soups grid with only the two
        // soups. Its click target is favourite_button_layout.
        RecyclerView categories = screen.row("explore").findViewById(R.id.catlist_recycleView);
        RecipeScreen.itemAt(categories, 0).findViewById(R.id.favourite_button_layout).performClick();
        TestApp.idle();
        assertEquals("Soups", activity.getTitle().toString());
        assertEquals(Arrays.asList("Red Lentil Soup", "Potato and Leek Soup"), gridNames(activity));
        back(activity);

        // A pasta line is stored before the tap, so the shopping list must show two recipes, each
        // with its own bulleted lines.
        CommentsDataSource store = new CommentsDataSource(activity);
        store.open();
        store.createComment("200 g spaghetti", "Garlic Butter Pasta", "garlic-butter-pasta");
        store.close();
        // screen.position gives the adapter position of ingredient row index 2, the third
        // ingredient, which holds "1 tsp sugar".
        View sugar = RecipeScreen.itemAt(activity.findViewById(R.id.recipeList), screen.position("ingredients", 2));
        assertTrue(TestApp.texts(sugar).contains("1 tsp sugar"));
        // Tapping the ingredient adds it to the list and shows a snackbar, whose action opens the
        // shopping list.
        sugar.findViewById(R.id.rel_ingretext).performClick();
        TestApp.idle();
        TestApp.snackbar(activity).findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        TestApp.idle();
        assertTrue(RecipeScreen.current(activity) instanceof ShoppingList);
        // Easy Pan Bread is listed before Garlic Butter Pasta, although the pasta line was stored
        // first.
        assertEquals(Arrays.asList("Easy Pan Bread", "\u2022 1 tsp sugar", "Garlic Butter Pasta", "\u2022 200 g spaghetti"), shown(activity));
        // Back pops the shopping list to the recipe and then the recipe to the six-recipe grid. A
        // third back with nothing left to pop finishes the activity.
        back(activity);
        assertTrue(RecipeScreen.current(activity) instanceof RecipeFragment);
        back(activity);
        assertEquals(6, gridNames(activity).size());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void favouriteSheetListsAndCreatesCollectionsAndOpensTheCollectionsScreen() throws Exception {
        RecipeScreen screen = RecipeScreen.open("Easy Pan Bread", true);
        MainActivity activity = screen.activity;
        Collection weeknight = new Collection();
        weeknight.setName("Weeknight");
        // Stored through the activity's own collections store, so the sheet shows a Weeknight card
        // that already holds the pasta.
        activity.baseValues.db_sqlite_operations_collections.insertCollection(weeknight, "", "garlic-butter-pasta", "Garlic Butter Pasta", "1");

        // While forkDialogOpen is set, the heart opens RecipeDialog with its message instead of
        // the sheet. The flag is cleared afterwards so the next taps reach the sheet.
        screen.adapter().forkDialogOpen = true;
        heart(activity).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RecipeDialog && dialog.isShowing());
        assertEquals(activity.getString(R.string.recipe_dialog_message), ((TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        dialog.dismiss();
        screen.adapter().forkDialogOpen = false;

        View sheet = activity.collectionsView;
        // The sheet opens with the new-collection row hidden.
        TestApp.tapArmed(heart(activity));
        assertEquals(View.VISIBLE, sheet.getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.newCollectionRow).getVisibility());
        // Child 1 is the Weeknight card. Child 0, tapped later, brings up the new-collection row.
        LinearLayout cards = sheet.findViewById(R.id.linCollections);
        cards.getChildAt(1).findViewById(R.id.thumb1_card).performClick();
        // cat_rel22 confirms the choice: the sheet hides, and the snackbar action opens
        // Collections, where Weeknight lists the pasta and then the bread.
        sheet.findViewById(R.id.cat_rel22).performClick();
        TestApp.idle();
        assertEquals(View.GONE, sheet.getVisibility());
        TestApp.snackbar(activity).findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        TestApp.idle();
        assertTrue(RecipeScreen.current(activity) instanceof CollectionsFragment);
        assertEquals("Collections", activity.getTitle().toString());
        assertEquals(Arrays.asList("Weeknight", "\u2022 Garlic Butter Pasta", "\u2022 Easy Pan Bread"), shown(activity));
        back(activity);

        // Child 0 switches the sheet to the new-collection row and hides cat_rel22.
        TestApp.tapArmed(heart(activity));
        cards.getChildAt(0).performClick();
        TestApp.idle();
        assertEquals(View.VISIBLE, sheet.getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.newCollectionRow).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.cat_rel22).getVisibility());
        // moreCardView closes the sheet. Opening it again shows cat_rel22 and hides the
        // new-collection row.
        sheet.findViewById(R.id.moreCardView).performClick();
        assertEquals(View.GONE, sheet.getVisibility());
        TestApp.tapArmed(heart(activity));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.cat_rel22).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.newCollectionRow).getVisibility());
    }

    @Test
    public void forkOpensTutorialThenImportAndLoggedOutCollectionOpensSignUpWithPrompt() throws Exception {
        RecipeScreen screen = RecipeScreen.open("Easy Pan Bread", false);
        MainActivity activity = screen.activity;
        // The first fork confirmation starts the fork tutorial, which the second child of its root
        // layout closes. The second confirmation starts the import screen.
        View fork = screen.row("optionsStartCooking").findViewById(R.id.fork_button_layout);
        fork.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        Tutorial_Slider tutorial = Robolectric.buildActivity(Tutorial_Slider.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(TestApp.texts(tutorial.getWindow().getDecorView()).contains(tutorial.getString(R.string.fork_tutorial_text)));
        ((ViewGroup) ((ViewGroup) tutorial.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        assertTrue(tutorial.isFinishing());

        fork.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        ImportActivity importer = Robolectric.buildActivity(ImportActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(activity.getString(R.string.import_edit_title), importer.getTitle().toString());
        String text = ((EditText) importer.findViewById(android.R.id.edit)).getText().toString();
        // The import text is the title, a blank line and the ingredient lines, followed by the
        // method after another blank line.
        assertTrue(text, text.startsWith("Easy Pan Bread\n\n3 cups plain flour\n") && text.contains("\n\nMix the yeast"));

        // Logged out, the new-collection card leads to onboarding with the login prompt in a
        // snackbar. The back-press dispatcher then returns to the recipe.
        TestApp.tapArmed(heart(activity));
        ((LinearLayout) activity.collectionsView.findViewById(R.id.linCollections)).getChildAt(0).performClick();
        TestApp.idle();
        assertTrue(RecipeScreen.current(activity) instanceof OnboardingSlideFragment);
        assertEquals(activity.getString(R.string.login_prompt), ((TextView) TestApp.snackbar(activity).findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        activity.getOnBackPressedDispatcher().onBackPressed();
        TestApp.idle();
        assertTrue(RecipeScreen.current(activity) instanceof RecipeFragment);
    }

    @Test
    public void reminderBroadcastPostsItsNotificationOnTheOthersChannel() throws Exception {
        // Already onboarded, so the activity opens without onboarding.
        MainActivity activity = TestApp.start(true, false);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // Built for the "Others" channel and sent to NotificationPublisher with id 1. After the
        // broadcast is handled, the notification is posted under that id and a channel named
        // "Others" exists.
        Notification reminder = new Notification.Builder(activity, "Others").setContentTitle("Dinner").build();
        activity.sendBroadcast(new Intent(activity, NotificationPublisher.class).putExtra("notification-id", 1).putExtra("notification", reminder));
        TestApp.idle();
        assertEquals("Dinner", shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Others", manager.getNotificationChannel("Others").getId());
    }
}
