/*
 * Robolectric tests that open the recipe screen through RecipeScreen, drive its buttons with
 * TestApp helpers, and then check dialogs, started intents, the next fragment shown and stored
 * data. Two shadows replace platform parts the test runtime lacks. PdfPages counts pages and
 * writes a fixed header, and PrintJobs records print requests so a test can call the print adapter
 * itself. The static state in both shadows lives across tests, so tests either clear it first or
 * compare before and after values.
 */
package app.recipe.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.ImportActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.AddToMealPlannerFragment;
import com.garrivia.chickenfree.OtherFragments.Tutorial_Slider;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Helper;
import com.garrivia.chickenfree.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import low.budget.recipes.app.R;

/** The recipe screen's other actions: print/PDF, servings, info and comments, report/cook/fork/meal plan, links, ads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecipeActionsTest.PdfPages.class, RecipeActionsTest.PrintJobs.class})
public class RecipeActionsTest {

    /** PdfDocument's native side (Skia's PDF writer), which Robolectric lacks: a document writes a PDF header. */
    @Implements(android.graphics.pdf.PdfDocument.class)
    public static class PdfPages {
        /**
         * Shared across tests and never reset, so a test reads it before and after and checks the
         * difference.
         */
        static final AtomicLong pages = new AtomicLong();

        @Implementation
        protected long nativeCreateDocument() {
            // A fixed document handle; the other shadowed calls ignore it.
            return 1;
        }

        @Implementation
        protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
            // Each started page raises the counter, which serves both as the page handle and as
            // the count tests check.
            return pages.incrementAndGet();
        }

        @Implementation
        protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
            // Whatever was drawn, the file holds only this header, so tests compare file contents
            // against it.
            out.write("%PDF-1.4".getBytes());
        }
    }

    /** The print service, which Robolectric lacks: keeps the jobs asked for. */
    @Implements(android.print.PrintManager.class)
    public static class PrintJobs {
        /**
         * Static, so every test that checks it clears it first.
         */
        static final List<Object[]> jobs = new ArrayList<>();

        @Implementation
        protected android.print.PrintJob print(String name, PrintDocumentAdapter adapter, android.print.PrintAttributes attributes) {
            // Keeps the job name and the adapter so a test can call onWrite itself; no PrintJob is
            // returned.
            jobs.add(new Object[]{name, adapter});
            return null;
        }
    }

    // Asserts that the screen now shows a fragment of exactly that class, then returns its
    // arguments for the test to read.
    private static Bundle shown(RecipeScreen s, Class<? extends Fragment> type) {
        Fragment fragment = RecipeScreen.current(s.activity);
        assertEquals(type, fragment.getClass());
        return fragment.getArguments();
    }

    /** The print button, then print (BUTTON_POSITIVE) or save as PDF (BUTTON_NEGATIVE): the trial dialog. */
    private static AlertDialog trial(RecipeScreen s, int choice) {
        // The button chosen in the first dialog leads to a second AlertDialog, so the
        // latest-dialog lookup has to come after that tap.
        TestApp.tapArmed(s.row("optionsMealPlan").findViewById(R.id.servings_button_layout));
        TestApp.tapArmed(ShadowAlertDialog.getLatestAlertDialog().getButton(choice));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits until the row shows text; the looper runs on, so that a refreshed row's change animation ends. */
    private static List<String> waitForText(RecipeScreen s, String key, String text) throws InterruptedException {
        // Polls until the row's texts include the expected one, advancing the main looper by 500
        // ms on each poll.
        TestApp.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return TestApp.texts(s.row(key)).contains(text);
        });
        // Returns the texts read after the wait, so callers can assert on the row's full content.
        return TestApp.texts(s.row(key));
    }

    @Test
    public void savePdfAndOpenItThenPrintWithinTheTrial() throws Exception {
        // Clears jobs left by an earlier test, so the size check below counts only this test's
        // print.
        PrintJobs.jobs.clear();
        // Granted up front so saving the PDF does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecipeScreen s = RecipeScreen.open("Easy Pan Bread", false);
        // A direction of 26 wrapped lines runs past the first page, so it goes on onto a second.
        s.adapter().recipe.getDirectionsArrayList().add(String.join(" ", Collections.nCopies(300, "knead")));
        // The page count before saving; the counter spans tests, so only the difference is checked
        // below.
        long pages = PdfPages.pages.get();
        AlertDialog trial = trial(s, AlertDialog.BUTTON_NEGATIVE);
        // The first use shows 3 tries left; after one try is spent, the next shows 2.
        assertEquals("You have 3 free tries left.", shadowOf(trial).getMessage().toString());
        TestApp.tapArmed(trial.getButton(AlertDialog.BUTTON_POSITIVE));
        // Saving ends with an appcompat AlertDialog that offers to open the file, and the test
        // waits for it before going on.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        // The file is named after the recipe and sits in the app's external Downloads directory.
        File pdf = new File(s.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Easy Pan Bread.pdf");
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(pdf.toPath())));
        // Two pages, because the long direction pushes the text past the first page.
        assertEquals(2, PdfPages.pages.get() - pages);
        TestApp.tapArmed(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent view = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewing intent goes through the app's file provider authority rather than a plain
        // file path.
        assertEquals("low.budget.recipes.app.provider", view.getData().getAuthority());
        assertEquals("%PDF-1.4", new String(s.activity.getContentResolver().openInputStream(view.getData()).readAllBytes()));

        // This second trial run chooses print.
        trial = trial(s, AlertDialog.BUTTON_POSITIVE);
        assertEquals("You have 2 free tries left.", shadowOf(trial).getMessage().toString());
        TestApp.tapArmed(trial.getButton(AlertDialog.BUTTON_POSITIVE));
        TestApp.waitFor(() -> PrintJobs.jobs.size() == 1);
        // The job name is the app name and the recipe name joined with one space.
        assertEquals(s.activity.getString(R.string.app_name) + " Easy Pan Bread", PrintJobs.jobs.get(0)[0]);
        // The job sends the saved PDF.
        File printed = new File(s.activity.getCacheDir(), "printed.pdf");
        ((PrintDocumentAdapter) PrintJobs.jobs.get(0)[1]).onWrite(new PageRange[]{PageRange.ALL_PAGES},
                ParcelFileDescriptor.open(printed, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE), new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() { });
        // Writing the job gives the same file contents as the saved PDF.
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(printed.toPath())));
        // Starting from 3, each try lowers the count by one, so PDF then print leaves 1.
        assertEquals(1, BaseValues.trialLeftPrint);
    }

    @Test
    public void pastTheTrialOnlyTheUpgradePageIsLeft() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Seeds the stored counter at 1 before the screen opens, so one more print uses up the
        // trial; commit writes it synchronously.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putInt("trialLeftPrint", 1).commit();
        PrintJobs.jobs.clear();
        RecipeScreen s = RecipeScreen.open("Easy Pan Bread", false);
        // Spends the last try on a print.
        TestApp.tapArmed(trial(s, AlertDialog.BUTTON_POSITIVE).getButton(AlertDialog.BUTTON_POSITIVE));
        TestApp.waitFor(() -> PrintJobs.jobs.size() == 1);
        // With 0 tries left, both choices reach a dialog whose positive button is disabled.
        for (int choice : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            AlertDialog trial = trial(s, choice);
            assertEquals("You have 0 free tries left.", shadowOf(trial).getMessage().toString());
            assertFalse(trial.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        }
        // The negative button then leads to the upgrade page instead.
        TestApp.tapArmed(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        Bundle page = shown(s, WebViewFragment.class);
        assertEquals("recipes.example/premium", page.getString("url"));
        assertEquals("Premium", page.getString("title"));
        // Opening the upgrade page does not make the user premium, and the stored counter stays at
        // 0.
        assertFalse(BaseValues.premium);
        assertEquals(0, app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getInt("trialLeftPrint", -1));
    }

    @Test
    public void servingsAreScaledByTheServerAndTheRecipeItsStoredRowAndShoppingListFollow() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CommentsDataSource shoppingList = new CommentsDataSource(app);
        // Seeds one shopping-list line for the recipe, so the test can see it rescaled along with
        // the screen.
        shoppingList.createComment("1.5 cups red lentils", "Red Lentil Soup", "red-lentil-soup");
        RecipeScreen s = RecipeScreen.open("Red Lentil Soup", false);
        Recipe recipe = s.adapter().recipe;
        // A stored favourite is needed so the favourites table has a row to follow the servings
        // change.
        s.activity.baseValues.db_sqlite_operations.insertFavourite(recipe, 1, 1);
        TestApp.tapArmed(s.row("mainImg").findViewById(R.id.servings_button_layout));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(dialog).getView()).setValue(8);
        // The NumberPicker is set to 8 before the positive button confirms it.
        TestApp.tapArmed(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The rescale finishes asynchronously, and the servings text turning "8" marks its end.
        TestApp.waitFor(() -> recipe.getServings().equals("8"));
        TestApp.idle();

        // The whole rescaled list is compared, so both the order and the count of lines must
        // match.
        List<String> scaled = Arrays.asList("3 cups red lentils", "2 onion, chopped", "4 carrots, diced",
                "1 tsp ground cumin", "8 cups vegetable stock", "Salt and pepper to taste");
        assertEquals(scaled, recipe.getIngredientsArrayList());
        // The first ingredient row shows the rescaled text.
        assertEquals("3 cups red lentils", TestApp.texts(s.row("ingredients")).get(0));
        List<String[]> rows = shoppingList.getAllComments();
        // The shopping list still holds one row, now rewritten rather than added to.
        assertEquals(1, rows.size());
        assertEquals("3 cups red lentils", rows.get(0)[0]);
        // Reads the stored favourite straight from the database, bypassing DB_Sqlite_Operations.
        Cursor stored = new DB_Sqlite_Helper(app).getReadableDatabase().rawQuery(
                "SELECT ingredients, servings FROM favourites WHERE short_code = ?", new String[]{"red-lentil-soup"});
        assertTrue(stored.moveToFirst());
        // The favourites row holds the same lines joined with newlines, as
        // updateIngredientsServings writes them.
        assertEquals(String.join("\n", scaled), stored.getString(0));
        assertEquals("8", stored.getString(1));
    }

    @Test
    public void infoCardWithItsDeeplinkAndTheCommentsRow() throws Exception {
        RecipeScreen s = RecipeScreen.open("Red Lentil Soup", false);
        // The comments row lists the count line first, then name and comment pairs in order.
        assertEquals(Arrays.asList("2 comments", "Asha", "Cheap and filling, made it twice this week.", "Tom",
                "Added a squeeze of lemon at the end. Lovely."), waitForText(s, "comments", "Asha"));
        assertEquals(Arrays.asList("Lentils on a budget", "Read the tip", "Dried lentils cost less than tinned ones and need no soaking."),
                waitForText(s, "info", "Read the tip"));
        // Tapping the info card opens its link in WebViewFragment.
        TestApp.tapArmed(s.row("info").findViewById(R.id.comment_rel));
        assertEquals("https://recipes.example/tips/red-lentil-soup", shown(s, WebViewFragment.class).getString("url"));
    }

    @Test
    @Config(qualifiers = "h2000dp") // every row up to the comments on screen at once
    public void infoAndCommentsArrivingAfterTheirRowsShowRefreshThoseRows() throws Exception {
        // With no active network, the rows are first built without info or comments, as the
        // asserts below check.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        RecipeScreen s = RecipeScreen.open("Red Lentil Soup", false);
        assertTrue(TestApp.texts(s.row("info")).isEmpty());
        // Running the task after the rows exist checks that its result refreshes the row already
        // on screen.
        s.adapter().new AttributesLoadTask().execute();
        waitForText(s, "info", "Lentils on a budget");
        // A second recipe does the same check for comments.
        s = RecipeScreen.open("Easy Pan Bread", false);
        assertTrue(TestApp.texts(s.row("comments")).isEmpty());
        s.adapter().new CommentsLoadTask().execute();
        assertEquals(Arrays.asList("3 comments", "Sam", "Soft and quick, the kids love them.", "Lena",
                "I used half wholemeal flour and it worked.", "Marco", "Perfect with the lentil soup."), waitForText(s, "comments", "Marco"));
    }

    @Test
    public void reportCookingModeAndForkFromTheScreen() throws Exception {
        RecipeScreen s = RecipeScreen.open("Red Lentil Soup", false);
        // The query parameters the app appends to its page links; the URLs below must end with
        // them.
        String parameters = s.activity.baseValues.append_UrlParameters();
        View fork = s.row("optionsStartCooking").findViewById(R.id.fork_button_layout);
        // The first fork tap, once confirmed, starts the tutorial activity.
        TestApp.tapArmed(fork);
        TestApp.tapArmed(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Tutorial_Slider.class.getName(), shadowOf(s.activity).getNextStartedActivity().getComponent().getClassName());
        // The second confirmed tap starts the import activity instead of the tutorial.
        TestApp.tapArmed(fork);
        TestApp.tapArmed(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent importing = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(ImportActivity.class.getName(), importing.getComponent().getClassName());
        assertEquals("nativeImport", importing.getStringExtra("source"));
        // The import URL extra holds the short code followed by the native flag.
        assertEquals("red-lentil-soup&isnative=1", importing.getStringExtra("url"));

        // In this row, favourite_button_layout opens cooking mode: a web page with the screen kept
        // on.
        TestApp.tapArmed(s.row("optionsStartCooking").findViewById(R.id.favourite_button_layout));
        Bundle cooking = shown(s, WebViewFragment.class);
        assertTrue(cooking.getString("url").endsWith("?code=red-lentil-soup&hidetoolbar=true" + parameters));
        assertEquals("Red Lentil Soup", cooking.getString("title"));
        assertTrue(cooking.getBoolean("cookingmode"));

        // Reopened so the report link is tapped from a recipe screen again.
        RecipeScreen again = RecipeScreen.open("Red Lentil Soup", false);
        TestApp.tapArmed(again.row("dmca").findViewById(R.id.report_rel));
        assertTrue(shown(again, WebViewFragment.class).getString("url").endsWith("?code=red-lentil-soup" + parameters));
    }

    @Test
    public void mealPlanOpensThePlannerWhenLoggedInElseTheLoginPage() throws Exception {
        RecipeScreen s = RecipeScreen.open("Red Lentil Soup", false);
        TestApp.tapArmed(s.row("mainImg").findViewById(R.id.mealplan_button_layout));
        // The first screen's meal plan button leads to the sign-up onboarding page.
        assertEquals("true", shown(s, OnboardingSlideFragment.class).getString("signUp"));
        // Opened with true, the same button shows the planner carrying this recipe.
        s = RecipeScreen.open("Red Lentil Soup", true);
        TestApp.tapArmed(s.row("mainImg").findViewById(R.id.mealplan_button_layout));
        assertEquals("Red Lentil Soup", ((Recipe) shown(s, AddToMealPlannerFragment.class).getSerializable("recipe")).getRecipeName());
    }

    @Test
    public void relatedRecipeExploreCategoryEquipmentLinkAndConverterPage() throws Exception {
        RecipeScreen s = RecipeScreen.open("Red Lentil Soup", false);
        RecyclerView related = s.row("related").findViewById(R.id.catlist_recycleView);
        // Item 1 is the second related recipe, and tapping its card opens a new recipe screen for
        // it.
        TestApp.tapArmed(RecipeScreen.itemAt(related, 1).findViewById(R.id.grid_card));
        assertEquals("Potato and Leek Soup", ((Recipe) shown(s, RecipeFragment.class).getSerializable("recipe")).getRecipeName());

        s = RecipeScreen.open("Red Lentil Soup", false);
        RecyclerView explore = s.row("explore").findViewById(R.id.catlist_recycleView);
        // Item 2 of the explore list is the Breads category, which opens a category grid.
        TestApp.tapArmed(RecipeScreen.itemAt(explore, 2).findViewById(R.id.favourite_button_layout));
        assertEquals("Breads", ((Category) shown(s, GridFragment.class).getSerializable("category")).getName());

        // A recipe with a cocktail block, so a cocktailItem row exists.
        s = RecipeScreen.open("Lemon Shandy", false);
        // The fourth equipment text carries a link span, and clicking it starts a view intent with
        // the tip's link.
        TextView tip = RecipeScreen.itemAt(s.row("cocktailItem").findViewById(R.id.cocktailEquips), 3).findViewById(R.id.cocktailEquipText);
        ((Spanned) tip.getText()).getSpans(0, tip.length(), URLSpan.class)[0].onClick(tip);
        assertEquals("https://recipes.example/tips/chill-glasses", shadowOf(s.activity).getNextStartedActivity().getDataString());

        s = RecipeScreen.open("Red Lentil Soup", false);
        String parameters = s.activity.baseValues.append_UrlParameters();
        TestApp.tapArmed(s.row("mainImg").findViewById(R.id.converter_button_layout));
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView ingredients = picker.findViewById(R.id.listView_ingredients);
        // The ListView's children exist only after populateItems, so getChildAt needs this call
        // first.
        shadowOf(ingredients).populateItems();
        // Item 1 is the second ingredient line, and choosing it closes the picker.
        TestApp.tapArmed(ingredients.getChildAt(1));
        assertFalse(picker.isShowing());
        Bundle converter = shown(s, WebViewFragment.class);
        // The chosen line is form-encoded in the converter URL, with spaces as + and the comma as
        // %2C.
        assertTrue(converter.getString("url").endsWith("&ing=1+onion%2C+chopped&code=red-lentil-soup" + parameters));
        assertEquals("Unit converter", converter.getString("title"));
    }

    @Test
    public void adRowsStayHiddenWithNoAdServed() throws Exception {
        RecipeScreen s = RecipeScreen.open("Red Lentil Soup", false);
        // No promo image was set, so RecipeFragment left out the nativead row.
        assertFalse(s.adapter().ingredientNames.contains("nativead"));
        View ad = s.row("nativeAdmobAd").findViewById(R.id.adviewNative);
        assertEquals(View.GONE, ad.getVisibility());
        // A one-element array, so the anonymous observer can record the changed position; -1 means
        // no change was seen.
        final int[] changed = {-1};
        s.adapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                changed[0] = start;
            }
        });
        // Passing null still sends a change for the native ad row, which stays hidden.
        s.adapter().setNativeAd(null);
        // The change starts at that row's position.
        assertEquals(s.position("nativeAdmobAd", 0), changed[0]);
        assertEquals(View.GONE, s.row("nativeAdmobAd").findViewById(R.id.adviewNative).getVisibility());
    }
}
