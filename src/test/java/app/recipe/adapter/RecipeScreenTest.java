/*
 * Robolectric tests that drive the recipe screen the way a user does: each test opens a recipe
 * through RecipeScreen.open, taps rows, sheets, dialogs and Snackbar actions, then checks three
 * places. Those places are the bound row views, the local SQLite stores (the CommentsDataSource
 * shopping list and the DB_Sqlite_Operations collections) and TestApp.server's maps keyed by the
 * recipe's slug. Every tap helper ends with TestApp.idle, so local state and views are asserted
 * straight after it. Server state is polled through TestApp.waitFor, because it only changes once
 * the app's upload has run.
 */
package app.recipe.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.garrivia.chickenfree.TestApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import low.budget.recipes.app.R;

/** The recipe screen's main actions, each from MainActivity's start by a user's taps. */
@RunWith(RobolectricTestRunner.class)
public class RecipeScreenTest {

    /** The recipe's parts, the cocktail details with equipment, related recipes and explore categories. */
    @Test
    public void openingARecipeShowsItsParts() throws Exception {
        // Opening logged out is enough here; s.row scrolls each looked-up row into place and lays
        // it out so that its views are bound before they are read.
        RecipeScreen s = RecipeScreen.open("Lemon Shandy", false);
        assertEquals("Lemon Shandy", s.activity.getTitle().toString());
        View main = s.row("mainImg");
        assertTrue(TestApp.texts(main).containsAll(Arrays.asList("Lemon Shandy", "5 mins | Serves 2")));
        ImageView image = main.findViewById(R.id.mainimg);
        // the recipe's photo is 3:2, the placeholder square
        TestApp.waitFor(() -> image.getDrawable().getIntrinsicWidth() > image.getDrawable().getIntrinsicHeight());
        // Each ingredient is its own row under the key "ingredients", so the first such row holds
        // only the first ingredient.
        assertEquals(Arrays.asList("330 ml lager"), TestApp.texts(s.row("ingredients")));
        // n = 3 in position picks the fourth row with the key "ingredients", which is the fourth
        // ingredient.
        assertEquals("2 lemon slices", text(s.itemAt(s.list, s.position("ingredients", 3)), R.id.ingretextPOP));
        assertTrue(TestApp.texts(s.row("directions")).containsAll(Arrays.asList("1", "Chill the lager and lemonade well.", "3")));
        assertTrue(TestApp.texts(s.row("calorie")).containsAll(Arrays.asList("120", "20")));
        assertTrue(TestApp.texts(s.row("composition")).containsAll(Arrays.asList("95%", "4%", "1%")));
        View cocktail = s.row("cocktailItem");
        assertEquals("England", text(cocktail, R.id.val_cock_origin));
        assertEquals("2.5% \nABV", text(cocktail, R.id.strength__cock_Val));
        assertEquals("Ice cold", text(cocktail, R.id.tempValText));
        assertTrue(shown(cocktail).containsAll(Arrays.asList("Jug", "Bar spoon", "Tall glasses")));
        // Blanking the Recipe's private temperature field through reflection changes the very
        // object the adapter binds from, without rebuilding the screen.
        Field temperature = Recipe.class.getDeclaredField("cocktailcooking_temperature");
        temperature.setAccessible(true);
        temperature.set(s.adapter().recipe, "");
        // Without notifyItemChanged the row keeps its old binding, and tempLayout would still show
        // the earlier temperature.
        s.adapter().notifyItemChanged(s.position("cocktailItem", 0));
        assertEquals(View.GONE, s.row("cocktailItem").findViewById(R.id.tempLayout).getVisibility());
        assertTrue(TestApp.texts(s.row("related")).contains("Red Lentil Soup"));
        assertTrue(TestApp.texts(s.row("explore")).containsAll(Arrays.asList("Soups", "Pasta & Rice")));
    }

    /** A tap puts an ingredient on the shopping list (local, server, Snackbar) and the next takes it off. */
    @Test
    public void tappingAnIngredientPutsItOnTheShoppingListAndOff() throws Exception {
        // The same row view is tapped three times below, so each tap flips the tick that the
        // previous tap set.
        RecipeScreen s = RecipeScreen.open("One-Pan Tomato Rice", false);
        // n = 2 gives the third ingredient row.
        View row = s.itemAt(s.list, s.position("ingredients", 2));
        tap(row, R.id.rel_ingretext);
        assertEquals(R.drawable.mt_shoppingadded, icon(row, R.id.imagePlus));
        assertEquals(Arrays.asList("1 onion, finely chopped"), shoppingList(s.activity, "One-Pan Tomato Rice"));
        // The server map is keyed by the slug "tomato-rice", not by the title that the local
        // shopping list stores.
        TestApp.waitFor(() -> TestApp.server.shoppingList.get("tomato-rice").contains("1 onion, finely chopped"));
        assertEquals("Added to your shopping list", snackbarText(s.activity));

        tap(row, R.id.rel_ingretext);
        assertEquals(R.drawable.mt_shoppingadd, icon(row, R.id.imagePlus));
        assertEquals(Collections.emptyList(), shoppingList(s.activity, "One-Pan Tomato Rice"));
        TestApp.waitFor(() -> !TestApp.server.shoppingList.get("tomato-rice").contains("1 onion, finely chopped"));
        assertEquals("Removed from your shopping list", snackbarText(s.activity));

        // A third tap adds the ingredient again so that the Snackbar shows its action, which leads
        // to the ShoppingList fragment.
        tap(row, R.id.rel_ingretext);
        tap(TestApp.snackbar(s.activity), com.google.android.material.R.id.snackbar_action);
        assertTrue(RecipeScreen.current(s.activity) instanceof ShoppingList);
        // The shopping list screen shows the recipe's title and a bullet before each ingredient.
        assertTrue(TestApp.texts(RecipeScreen.current(s.activity).getView()).containsAll(Arrays.asList("One-Pan Tomato Rice", "\u2022 1 onion, finely chopped")));
    }

    /** Add all, then remove all, each after a confirmation. */
    @Test
    public void addAllThenRemoveAllIngredients() throws Exception {
        RecipeScreen s = RecipeScreen.open("Potato and Leek Soup", false);
        // The favourite_button_layout inside the optionsMealPlan row is the add-all button; it
        // only acts after the dialog's positive button, which confirm presses.
        TestApp.tapArmed(s.row("optionsMealPlan").findViewById(R.id.favourite_button_layout));
        confirm();
        // All six ingredients are expected, in the recipe's order.
        List<String> all = Arrays.asList("3 potatoes, peeled and cubed", "2 leeks, sliced", "1 tbsp butter", "4 cups water", "1/2 cup milk", "Salt to taste");
        assertEquals(all, shoppingList(s.activity, "Potato and Leek Soup"));
        assertEquals("Remove all from shopping list", text(s.row("optionsMealPlan"), R.id.recipe_count_label));
        // n = 5 is the last of the six ingredient rows, so its tick shows that add all reached
        // every row.
        assertEquals(R.drawable.mt_shoppingadded, icon(s.itemAt(s.list, s.position("ingredients", 5)), R.id.imagePlus));
        TestApp.waitFor(() -> TestApp.server.shoppingList.get("potato-leek-soup").size() == 6);

        // The same button, now labelled for removal, removes all after a second confirmation.
        TestApp.tapArmed(s.row("optionsMealPlan").findViewById(R.id.favourite_button_layout));
        confirm();
        assertEquals(Collections.emptyList(), shoppingList(s.activity, "Potato and Leek Soup"));
        assertEquals("Add all to shopping list", text(s.row("optionsMealPlan"), R.id.recipe_count_label));
        TestApp.waitFor(() -> TestApp.server.shoppingList.get("potato-leek-soup").isEmpty());
    }

    /** Favourite, into two collections, view them on the collections screen; un-favourite takes it out of both. */
    @Test
    public void favouriteThenUnfavourite() throws Exception {
        RecipeScreen s = RecipeScreen.open("Red Lentil Soup", false);
        DB_Sqlite_Operations db = s.activity.baseValues.db_sqlite_operations_collections;
        // Both collections are created beforehand with a different recipe, so they appear as cards
        // while the tested recipe is in neither.
        collection(db, "Soups");
        collection(db, "Winter");
        // Favouriting from the header needs no dialog; it saves at once and opens the collections
        // sheet.
        TestApp.tapArmed(s.row("mainImg").findViewById(R.id.favourite_button_layout));
        assertTrue(db.isFavourited(s.adapter().recipe));
        TestApp.waitFor(() -> Boolean.TRUE.equals(TestApp.server.favourites.get("red-lentil-soup")));
        assertEquals(View.VISIBLE, s.activity.collectionsView.getVisibility());
        // Each tapCollection call adds the recipe to one more collection while the sheet stays
        // open.
        tapCollection(s.activity, "Soups");
        tapCollection(s.activity, "Winter");
        // Sets are compared because the order of the collection names isn't part of the check.
        assertEquals(new HashSet<>(Arrays.asList("Soups", "Winter")), new HashSet<>(db.getCollectionsofRecipe("red-lentil-soup")));
        // cat_rel22 is the sheet's heading action; here it closes the sheet and brings up the
        // Snackbar.
        tap(s.activity, R.id.cat_rel22);
        assertEquals(View.GONE, s.activity.collectionsView.getVisibility());
        assertEquals("Saved to your favourites. You can open it even when offline.", snackbarText(s.activity));
        tap(TestApp.snackbar(s.activity), com.google.android.material.R.id.snackbar_action);
        assertTrue(RecipeScreen.current(s.activity) instanceof CollectionsFragment);
        // shown is used because it skips hidden TextViews and so reads only what the collections
        // screen displays.
        assertTrue(shown(RecipeScreen.current(s.activity).getView()).containsAll(Arrays.asList("Soups", "Winter", "\u2022 Red Lentil Soup")));

        // Reopening gives a fresh screen for a recipe that is now favourited, so the sheet's
        // heading offers "Remove".
        s = RecipeScreen.open("Red Lentil Soup", false);
        TestApp.tapArmed(s.row("mainImg").findViewById(R.id.favourite_button_layout));
        assertEquals("Remove", text(s.activity.collectionsView, R.id.catHeading2));
        tap(s.activity, R.id.cat_rel22);
        // Unfavouriting asks for confirmation, and that one step clears both the favourite and
        // every collection entry.
        confirm();
        assertFalse(db.isFavourited(s.adapter().recipe));
        assertEquals(Collections.emptyList(), db.getCollectionsofRecipe("red-lentil-soup"));
        assertEquals(R.drawable.mt_favoutline, icon(s.row("mainImg"), R.id.recipe_img));
        TestApp.waitFor(() -> Boolean.FALSE.equals(TestApp.server.favourites.get("red-lentil-soup"))
                && TestApp.server.collections.get("red-lentil-soup").isEmpty());
    }

    /** A new collection (logged in) takes the recipe; a tap on its card takes it out again. */
    @Test
    public void collectionsSheetCreatesACollectionAndTakesTheRecipeOut() throws Exception {
        // Logged in, because creating a collection is refused otherwise (see the last test).
        RecipeScreen s = RecipeScreen.open("Garlic Butter Pasta", true);
        DB_Sqlite_Operations db = s.activity.baseValues.db_sqlite_operations_collections;
        TestApp.tapArmed(s.row("mainImg").findViewById(R.id.favourite_button_layout));
        ViewGroup cards = s.activity.findViewById(R.id.linCollections);
        // The first card in linCollections is always the "New collection" entry.
        assertEquals("New collection", text(cards.getChildAt(0), R.id.dishname));
        cards.getChildAt(0).performClick();
        TestApp.idle();
        assertEquals(View.VISIBLE, s.activity.collectionsView.getVisibility());
        EditText name = s.activity.findViewById(R.id.newCollectionEdittext);
        assertTrue(name.isShown());
        name.setText("Quick");
        // Typing a name turns the form's button from "Cancel" into "Done".
        assertEquals("Done", text(s.activity.collectionsView, R.id.moreButton));
        tap(s.activity.collectionsView, R.id.moreCardView);
        assertEquals(View.GONE, s.activity.collectionsView.getVisibility());
        assertEquals(Arrays.asList("Quick"), db.getCollectionsofRecipe("garlic-butter-pasta"));
        TestApp.waitFor(() -> Arrays.asList("Quick").equals(TestApp.server.collections.get("garlic-butter-pasta")));

        // With the recipe already in "Quick", tapping that card removes it, both locally and on
        // the server.
        TestApp.tapArmed(s.row("mainImg").findViewById(R.id.favourite_button_layout));
        tapCollection(s.activity, "Quick");
        assertEquals(Collections.emptyList(), db.getCollectionsofRecipe("garlic-butter-pasta"));
        TestApp.waitFor(() -> TestApp.server.collections.get("garlic-butter-pasta").isEmpty());
        // With the recipe in no collection, the heading offers "Remove"; adding it back to "Quick"
        // turns the heading to "Done".
        assertEquals("Remove", text(s.activity.collectionsView, R.id.catHeading2));
        tapCollection(s.activity, "Quick");
        assertEquals("Done", text(s.activity.collectionsView, R.id.catHeading2));
        tap(s.activity, R.id.cat_rel22);
        // With "Done", the heading just closes the sheet; no AlertDialog has been created in this
        // test, so none was shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.GONE, s.activity.collectionsView.getVisibility());
        assertTrue(db.isFavourited(s.adapter().recipe));
        assertEquals(Arrays.asList("Quick"), db.getCollectionsofRecipe("garlic-butter-pasta"));

        // "New collection" again starts a fresh form
        TestApp.tapArmed(s.row("mainImg").findViewById(R.id.favourite_button_layout));
        cards.getChildAt(0).performClick();
        TestApp.idle();
        // The same EditText found earlier is reused, so an empty text shows that the form was
        // reset rather than rebuilt.
        assertEquals("", name.getText().toString());
        assertEquals("Cancel", text(s.activity.collectionsView, R.id.moreButton));
    }

    /** Share as text through the chooser; the directions to a watch, the first time after the watch dialog. */
    @Test
    public void shareAsTextAndSendToAWatch() throws Exception {
        RecipeScreen s = RecipeScreen.open("Easy Pan Bread", false);
        // A fake text/plain ACTION_SEND target is registered, because the share intent inside the
        // chooser must name the package of this match as its component.
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "org.example.messenger";
        messenger.activityInfo.name = "org.example.messenger.Share";
        messenger.nonLocalizedLabel = "Messenger";
        shadowOf(s.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        s.row("share").findViewById(R.id.shareView).performClick();
        Intent chooser = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.example.messenger", share.getComponent().getPackageName());
        // The text carries the title, the app's name, a hashtag and a link that ends in the
        // recipe's slug.
        assertEquals("Enjoy 'Easy Pan Bread' from Low Budget Recipes.  #recipebook \nhttp://cookbook.example/recipe/easy-pan-bread", share.getStringExtra(Intent.EXTRA_TEXT));

        NotificationManager notifications = (NotificationManager) s.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // the grid keeps the thumbnail that the watch notification shows
        TestApp.waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(s.adapter().recipe.getThumb_url(), ImageLoader.getInstance().getMemoryCache()).isEmpty());
        // The first send to the watch only opens a dialog; the notification appears after confirm.
        TestApp.tapArmed(s.row("optionsMealPlan").findViewById(R.id.follow_button_layout));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        confirm();
        Notification watch = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Easy Pan Bread", watch.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(watch.getLargeIcon());
        // Four direction pages and then a fifth page whose first action holds a share intent.
        List<Notification> pages = new NotificationCompat.WearableExtender(watch).getPages();
        assertEquals(5, pages.size());
        assertEquals("Step 1 of 4", pages.get(0).extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals("Step 4 of 4", pages.get(3).extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        // getSavedIntent reads back the Intent that the page's PendingIntent wraps.
        Intent watchShare = shadowOf(pages.get(4).actions[0].actionIntent).getSavedIntent();
        assertEquals(Intent.ACTION_SEND, watchShare.getAction());
        assertNotNull(watchShare.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("The directions are now on your watch", snackbarText(s.activity));

        // Clearing the notifications and remembering the latest dialog lets the second send show
        // that it posts again without a new dialog.
        notifications.cancelAll();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TestApp.tapArmed(s.row("optionsMealPlan").findViewById(R.id.follow_button_layout));
        // The same dialog object means the confirmation is not asked again after the first time.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    /**
     * The apostrophe ingredient "1 tsp baker's yeast" is one shopping-list entry for the row tap, the
     * constructor's tick state after reopening, add all and remove all alike.
     */
    @Test
    public void apostropheIngredientIsOneEntryForEveryShoppingListPath() throws Exception {
        // Add all first, so that every ingredient, the yeast included, starts on the list.
        RecipeScreen s = RecipeScreen.open("Easy Pan Bread", false);
        TestApp.tapArmed(s.row("optionsMealPlan").findViewById(R.id.favourite_button_layout));
        confirm();
        View yeast = s.itemAt(s.list, s.position("ingredients", 1));
        // n = 1 is the yeast row; tapping it after add all removes it.
        tap(yeast, R.id.rel_ingretext);
        assertEquals("Removed from your shopping list", snackbarText(s.activity));
        // Five of six left means the apostrophe entry matched exactly one stored row.
        assertEquals(5, shoppingList(s.activity, "Easy Pan Bread").size());

        s = RecipeScreen.open("Easy Pan Bread", false);
        // The reopened adapter builds its ticks from the local list, so only index 1, the yeast,
        // is unticked.
        assertEquals(Arrays.asList(true, false, true, true, true, true), s.adapter().ingredientChecked);
        // Not every row is ticked, so the button offers add all.
        assertEquals("Add all to shopping list", text(s.row("optionsMealPlan"), R.id.recipe_count_label));
        tap(s.itemAt(s.list, s.position("ingredients", 1)), R.id.rel_ingretext);
        assertEquals(6, shoppingList(s.activity, "Easy Pan Bread").size());

        s = RecipeScreen.open("Easy Pan Bread", false);
        // After the yeast is added back all six rows are ticked, so the button offers remove all.
        assertEquals("Remove all from shopping list", text(s.row("optionsMealPlan"), R.id.recipe_count_label));
        TestApp.tapArmed(s.row("optionsMealPlan").findViewById(R.id.favourite_button_layout));
        confirm();
        // An empty list shows that remove all also deleted the apostrophe entry.
        assertEquals(Collections.emptyList(), shoppingList(s.activity, "Easy Pan Bread"));
    }

    /** A new collection needs a login, and a name that is neither empty nor taken. */
    @Test
    public void newCollectionNeedsLoginAndAFreshName() throws Exception {
        // Logged out, the "New collection" card sends the user to the onboarding slides instead of
        // the form.
        RecipeScreen s = RecipeScreen.open("Potato and Leek Soup", false);
        TestApp.tapArmed(s.row("mainImg").findViewById(R.id.favourite_button_layout));
        ((ViewGroup) s.activity.findViewById(R.id.linCollections)).getChildAt(0).performClick();
        TestApp.idle();
        assertTrue(RecipeScreen.current(s.activity) instanceof OnboardingSlideFragment);

        s = RecipeScreen.open("Potato and Leek Soup", true);
        DB_Sqlite_Operations db = s.activity.baseValues.db_sqlite_operations_collections;
        // The existing name is lower case, so "Soups" below is taken only if names are compared
        // without regard to case.
        collection(db, "soups");
        TestApp.tapArmed(s.row("mainImg").findViewById(R.id.favourite_button_layout));
        ((ViewGroup) s.activity.findViewById(R.id.linCollections)).getChildAt(0).performClick();
        TestApp.idle();
        EditText name = s.activity.findViewById(R.id.newCollectionEdittext);
        // Both a taken name and an empty one keep the button at "Cancel", and the tap just closes
        // the sheet.
        for (String taken : new String[]{"Soups", ""}) {
            name.setText(taken);
            assertEquals("Cancel", text(s.activity.collectionsView, R.id.moreButton));
            tap(s.activity.collectionsView, R.id.moreCardView);
            assertEquals(View.GONE, s.activity.collectionsView.getVisibility());
        }
        // Still only the pre-made collection, and the recipe was added to none.
        assertEquals(Arrays.asList("soups"), db.getAllCollectionNames());
        assertEquals(Collections.emptyList(), db.getCollectionsofRecipe("potato-leek-soup"));
    }

    // ---- helpers ----

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(View root, int id) {
        // Idling after the click runs the work the click posted before the caller asserts.
        root.findViewById(id).performClick();
        TestApp.idle();
    }

    private static void tap(MainActivity activity, int id) {
        // Searching from the decor view reaches views outside the list, such as the collections
        // sheet and its heading.
        tap(activity.getWindow().getDecorView(), id);
    }

    private static int icon(View root, int id) {
        // Robolectric's drawable shadow gives the resource id the drawable came from, so it can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A collection that holds another recipe. */
    private static void collection(DB_Sqlite_Operations db, String name) {
        Collection collection = new Collection();
        collection.setName(name);
        // The collection is filed under a different recipe ("other"), so it exists without holding
        // the recipe under test.
        db.insertCollection(collection, "assets://images/tomato_rice.jpg", "other", "Other", "1");
    }

    private static void confirm() {
        // Presses the positive button of the AlertDialog created most recently, so it must follow
        // a tap that opened one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    private static void tapCollection(MainActivity activity, String name) {
        ViewGroup cards = activity.findViewById(R.id.linCollections);
        for (int i = 0; i < cards.getChildCount(); i++) {
            // Cards are matched on their dishname label; the first match wins.
            if (text(cards.getChildAt(i), R.id.dishname).equals(name)) {
                // The click goes to the card's thumb1_card child, which carries the card's tap
                // handler, not to the card root.
                cards.getChildAt(i).findViewById(R.id.thumb1_card).performClick();
                TestApp.idle();
                return;
            }
        }
        // No card with that name fails the test rather than passing silently.
        throw new AssertionError("no card " + name);
    }

    /** The texts of the shown TextViews under root, scrolled into view or not. */
    private static List<String> shown(View root) {
        List<String> texts = new ArrayList<>();
        // isShown also requires every ancestor to be visible, but it ignores scrolling, so views
        // scrolled out of sight still count.
        if (root instanceof TextView && root.isShown()) {
            texts.add(((TextView) root).getText().toString());
        }
        // Depth-first recursion, so the texts come back in layout order.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts.addAll(shown(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }

    /** The recipe's ingredients on the local shopping list. */
    private static List<String> shoppingList(Context context, String recipeName) {
        CommentsDataSource list = new CommentsDataSource(context);
        List<String> ingredients = new ArrayList<>();
        // Each row is the ingredient at index 0 and its recipe's title at index 1; the rows for
        // other recipes are skipped.
        for (String[] row : list.getAllComments()) {
            if (row[1].equals(recipeName)) {
                ingredients.add(row[0]);
            }
        }
        // The data source is closed before returning, so each call opens its own connection.
        list.close();
        return ingredients;
    }

    private static String snackbarText(MainActivity activity) {
        // The Snackbar's message view uses the Material library's snackbar_text id.
        return text(TestApp.snackbar(activity), com.google.android.material.R.id.snackbar_text);
    }
}
