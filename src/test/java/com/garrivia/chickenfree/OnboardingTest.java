/*
 * Robolectric tests drive MainActivity's first-run onboarding through its ViewPager: the intro
 * page, then the category chip page, then the sign-up page, plus the one-page sign-up mode opened
 * from a recipe. Each helper finds a page by a view id only that page holds, then clicks inside
 * it. Chip taps send follow requests over HTTP to TestApp.server, so tests poll with
 * TestApp.waitFor until the app's SQLite database, read through DB_Sqlite_Operations, or the
 * server's follows map shows the result. All tests share BaseValues' static login flags and prefs
 * and the TestApp.server field; a test that swaps the server puts the shared one back in a finally
 * block.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.recipe.adapter.RecipeScreen;
import low.budget.recipes.app.R;
import server.RecipeServer;

/** The onboarding and its sign-up page, from MainActivity's start. Chips: Soups, Pasta & Rice, Breads, Drinks. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * idleFor runs every main-looper task due within 600 ms of simulated time, so delayed posts
     * such as page changes run; a plain idle() runs only tasks already due.
     */
    private static void advance() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static ViewPager pager(MainActivity a) {
        return a.findViewById(R.id.viewpager);
    }

    /** The first page built that holds the view id (the intro's image while on the intro; page 2 is built from page 1 on). */
    private static View page(MainActivity a, int id) {
        // Children are scanned in child order, so the first built page holding the id wins;
        // failing with an AssertionError makes a missing page fail the test plainly instead of
        // with a NullPointerException.
        for (int i = 0; i < pager(a).getChildCount(); i++)
            if (pager(a).getChildAt(i).findViewById(id) != null)
                return pager(a).getChildAt(i);
        throw new AssertionError("no page");
    }

    private static List<View> chips(MainActivity a) {
        List<View> chips = new ArrayList<>();
        // banner_rel_main holds one child per chip group, and each group's flexibox holds its
        // chips; they are flattened in group order, so with Soups, Pasta & Rice, Breads and
        // Drinks, index 0 is Soups and index 3 is Drinks.
        ViewGroup groups = page(a, R.id.banner_rel_main).findViewById(R.id.banner_rel_main);
        for (int i = 0; i < groups.getChildCount(); i++) {
            ViewGroup flex = groups.getChildAt(i).findViewById(R.id.flexibox);
            for (int j = 0; j < flex.getChildCount(); j++)
                chips.add(flex.getChildAt(j));
        }
        return chips;
    }

    /** Taps "get started" and waits for the chip page. */
    private static MainActivity getStarted(MainActivity a) throws Exception {
        // On the intro page cardSingleList is the get-started button.
        page(a, R.id.largeImg).findViewById(R.id.cardSingleList).performClick();
        // The chips come from an HTTP call, so the wait needs both page 1 showing and at least one
        // chip built.
        TestApp.waitFor(() -> {
            advance();
            return pager(a).getCurrentItem() == 1 && !chips(a).isEmpty();
        });
        return a;
    }

    private static void tapNext(MainActivity a) {
        // Looking the page up by banner_rel_main picks the chip page, whose cardSingleList is the
        // next button.
        page(a, R.id.banner_rel_main).findViewById(R.id.cardSingleList).performClick();
        advance();
    }

    /** From a first start to the sign-up page: three chips (those followed at an earlier start come selected), then next. */
    private static MainActivity toSignUpPage() throws Exception {
        MainActivity a = getStarted(TestApp.start(false, false));
        // Tapping a chip that is already followed unfollows it, so the taps are skipped when an
        // earlier call in the same test has already left the first three chips followed.
        if (!following("breads")) {
            for (View chip : chips(a).subList(0, 3))
                chip.performClick();
            TestApp.waitFor(() -> following("soups") && following("pasta-rice") && following("breads"));
        }
        tapNext(a);
        assertEquals(2, pager(a).getCurrentItem());
        return a;
    }

    private static boolean following(String dbname) {
        // A fresh helper for each check reads whatever the app's background follow has written by
        // now; closing it keeps repeated polls from piling up open handles.
        DB_Sqlite_Operations db = new DB_Sqlite_Operations(RuntimeEnvironment.getApplication());
        boolean following = db.isFollowing(dbname);
        db.close();
        return following;
    }

    /** Taps a button of the latest dialog. */
    private static AlertDialog tap(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        TestApp.idle();
        return dialog;
    }

    /** Onboarding done: pref set, this activity finished and MainActivity started again. */
    private static Intent assertFinished(MainActivity a) {
        // The "onboarding" pref is what makes the next start skip the onboarding.
        assertTrue(BaseValues.prefs.getBoolean("onboarding", false));
        assertTrue(a.isFinishing());
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals("none", restart.getStringExtra("target"));
        return restart;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Both links open a WebViewFragment with the page's url, and back returns to the onboarding.
     */
    @Test
    public void firstStartShowsTheIntroWhoseLinksOpenWebPagesAndGetStartedWaitsForTheChips() throws Exception {
        MainActivity a = TestApp.start(false, false);
        assertTrue(RecipeScreen.current(a) instanceof OnboardingSlideFragment);
        ImageView picture = page(a, R.id.largeImg).findViewById(R.id.largeImg);
        // The intro's picture is loaded asynchronously, so the wait ends only once a drawable is
        // set.
        TestApp.waitFor(() -> picture.getDrawable() != null);
        page(a, R.id.largeImg).findViewById(R.id.textSmall1).performClick();
        TestApp.idle();
        assertTrue(RecipeScreen.current(a) instanceof WebViewFragment);
        assertTrue(RecipeScreen.current(a).getArguments().getString("url").contains("terms.php"));
        a.handleBackPress();
        TestApp.idle();
        page(a, R.id.largeImg).findViewById(R.id.textSmall12).performClick();
        TestApp.idle();
        assertTrue(RecipeScreen.current(a).getArguments().getString("url").contains("privacy.php"));
        a.handleBackPress();
        TestApp.idle();
        getStarted(a);
        // Four chips, one for each category that the server groups into top chips.
        assertEquals(4, chips(a).size());
    }

    @Test
    public void chipsFollowAndUnfollowOnTheServerAndNextNeedsThreeThenShowsTheSignUpPage() throws Exception {
        MainActivity a = getStarted(TestApp.start(false, false));
        List<View> chips = chips(a);
        // The subheader counts down the selections still needed, here from three.
        assertEquals("Select at least 3 collections from above", text(page(a, R.id.banner_rel_main), R.id.subheader1));
        chips.get(0).performClick();
        TestApp.waitFor(() -> following("soups"));
        // The server's map records the last follow state it was sent for each category.
        assertEquals(true, TestApp.server.follows.get("soups"));
        chips.get(0).performClick();
        TestApp.waitFor(() -> !following("soups"));
        assertEquals(false, TestApp.server.follows.get("soups"));

        // With Soups unfollowed, these two taps leave two selected, so one more is needed.
        chips.get(1).performClick();
        chips.get(2).performClick();
        assertEquals("Please select 1 more", text(page(a, R.id.banner_rel_main), R.id.subheader1));
        // Next with too few selected shows the same count as a toast and stays on page 1.
        tapNext(a);
        assertEquals("Please select 1 more", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pager(a).getCurrentItem());
        chips.get(3).performClick();
        // At three selections the subheader is emptied.
        assertEquals("", text(page(a, R.id.banner_rel_main), R.id.subheader1));
        tapNext(a);
        assertEquals(2, pager(a).getCurrentItem());
    }

    @Test
    public void withNoChipsFromTheServerGetStartedEndsTheOnboarding() throws Exception {
        Path data = Files.createTempFile("recipes", ".json");
        // No categories means no top chips, so the chip page has nothing to show.
        Files.write(data, "{\"categories\":[],\"recipes\":[]}".getBytes());
        // The shared server is kept and restored in finally; otherwise later tests would reach the
        // stopped one.
        RecipeServer shared = TestApp.server;
        // Port 0 lets the system pick a free port.
        TestApp.server = RecipeServer.start(0, data.toString());
        try {
            MainActivity a = TestApp.start(false, false);
            page(a, R.id.largeImg).findViewById(R.id.cardSingleList).performClick();
            TestApp.waitFor(() -> {
                advance();
                return a.isFinishing();
            });
            assertFinished(a);
        } finally {
            TestApp.server.stop();
            TestApp.server = shared;
        }
    }

    @Test
    public void aLoggedInUserFinishesAfterTheChipsAndTheRestartShowsTheGrid() throws Exception {
        // Signed in with Google, next on the chip page ends the onboarding instead of showing the
        // sign-up page.
        MainActivity a = getStarted(TestApp.start(false, true));
        for (View chip : chips(a).subList(0, 3))
            chip.performClick();
        tapNext(a);
        // The restart intent is launched by hand; with the pref now set it shows the grid.
        MainActivity next = Robolectric.buildActivity(MainActivity.class, assertFinished(a)).setup().get();
        TestApp.idle();
        assertTrue(RecipeScreen.current(next) instanceof GridFragment);
    }

    @Test
    public void signUpPageSkipsAfterConfirmingOrSignsInWithFacebookOrGoogle() throws Exception {
        MainActivity a = toSignUpPage();
        // On the sign-up page textSmall2 is skip, which asks for confirmation; the negative button
        // only closes the dialog.
        page(a, R.id.cardFacebook).findViewById(R.id.textSmall2).performClick();
        assertFalse(tap(DialogInterface.BUTTON_NEGATIVE).isShowing());
        assertFalse(a.isFinishing());
        page(a, R.id.cardFacebook).findViewById(R.id.textSmall2).performClick();
        // Confirming the skip ends the onboarding without any sign-in.
        tap(DialogInterface.BUTTON_POSITIVE);
        assertFinished(a);
        assertFalse(BaseValues.logged_in);

        // Each provider gets a fresh first start and sign-up page; cardFacebook only locates that
        // page, and the card inside it is then tapped.
        for (int card : new int[]{R.id.cardFacebook, R.id.cardGoogle}) {
            a = toSignUpPage();
            page(a, R.id.cardFacebook).findViewById(card).performClick();
            TestApp.idle();
            // Only the tapped provider's flag is set.
            assertEquals(card == R.id.cardFacebook, BaseValues.fb_logged_in);
            assertEquals(card == R.id.cardGoogle, BaseValues.google_logged_in);
            assertFinished(a);
        }
    }

    @Test
    public void signUpModeFromTheRecipeScreenIsOnePageThatSignsInOrSkipsBack() throws Exception {
        for (int tap : new int[]{R.id.cardGoogle, R.id.textSmall2}) {
            RecipeScreen s = RecipeScreen.open("Red Lentil Soup", false);
            // For a logged-out user the meal-plan button opens the onboarding fragment in sign-up
            // mode.
            s.row("mainImg").findViewById(R.id.mealplan_button_layout).performClick();
            advance();
            assertTrue(((OnboardingSlideFragment) RecipeScreen.current(s.activity)).signUpMode);
            assertEquals(1, pager(s.activity).getAdapter().getCount());
            View page = pager(s.activity).getChildAt(0);
            assertEquals(View.VISIBLE, page.findViewById(R.id.cardFacebook).getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.cardGoogle).getVisibility());
            page.findViewById(tap).performClick();
            TestApp.idle();
            // Google sets logged_in while skip leaves it false, and either way the recipe screen
            // comes back.
            assertEquals(tap == R.id.cardGoogle, BaseValues.logged_in);
            assertTrue(RecipeScreen.current(s.activity) instanceof RecipeFragment);
        }
    }

    @Test
    public void signUpCardsShowTheLoginStateAndSigningOutRebuildsThePage() throws Exception {
        MainActivity a = TestApp.start(true, true);
        // With Google signed in, the Facebook card is hidden and the Google card reads "Log out".
        a.openLogin(null);
        TestApp.idle();
        View page = pager(a).getChildAt(0);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.cardFacebook).getVisibility());
        assertEquals("Log out", text(page, R.id.googleTxt));
        // Signing out rebuilds the page, so the pager's child is fetched again before checking.
        page.findViewById(R.id.cardGoogle).performClick();
        TestApp.idle();
        assertFalse(BaseValues.google_logged_in);
        page = pager(a).getChildAt(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.cardFacebook).getVisibility());
        assertEquals("Continue with Google", text(page, R.id.googleTxt));
    }

    @Test
    public void offlineDialogRetriesUntilOnlineExitsOrCancelsBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network means offline from the start.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = TestApp.start(false, false);
        assertEquals("No connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Retrying while still offline shows a new dialog, not the same instance.
        assertNotSame(tap(DialogInterface.BUTTON_POSITIVE), ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Once online, retry goes on and the chips load.
        tap(DialogInterface.BUTTON_POSITIVE);
        getStarted(a);

        shadowOf(cm).setActiveNetworkInfo(null);
        // Both the exit button and cancelling the dialog finish the activity.
        for (boolean exit : new boolean[]{true, false}) {
            a = TestApp.start(false, false);
            if (exit)
                tap(DialogInterface.BUTTON_NEGATIVE);
            else
                ShadowAlertDialog.getLatestAlertDialog().cancel();
            TestApp.idle();
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void aChipTappedOfflineIsSentByTheRetryDialogOnceOnlineElseTheNoConnectionDialogFollows() throws Exception {
        MainActivity a = getStarted(TestApp.start(false, false));
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The chip tapped offline is kept, and retry once online sends its follow.
        chips(a).get(2).performClick();
        shadowOf(cm).setActiveNetworkInfo(online);
        tap(DialogInterface.BUTTON_POSITIVE);
        TestApp.waitFor(() -> following("breads"));

        shadowOf(cm).setActiveNetworkInfo(null);
        chips(a).get(3).performClick();
        // Still offline, retry shows a new dialog and nothing is stored for Drinks.
        assertNotSame(tap(DialogInterface.BUTTON_POSITIVE), ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(following("drinks"));
    }

    @Test
    public void aFollowIsStoredOnlyWhenTheServerAnswersTrue() throws Exception {
        MainActivity a = getStarted(TestApp.start(false, false));
        // Set once this server has answered "false", which is five bytes against four for "true";
        // compareAndSet keeps it true after that.
        AtomicBoolean answeredFalse = new AtomicBoolean();
        // This second server, made the app's proxy, answers "true" only for the drinks category
        // and "false" for the rest.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getQuery().contains("category=drinks") ? "true" : "false").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            answeredFalse.compareAndSet(false, body.length == 5);
        });
        server.start();
        // The app's client for follows is made at the first follow, with the proxy setting of then.
        BaseValues.prefs.edit().putString("proxy", "127.0.0.1:" + server.getAddress().getPort()).commit();
        chips(a).get(0).performClick();
        // Soups is sent first and answered false; the Drinks follow, answered true, then proves
        // requests reach this server.
        TestApp.waitFor(answeredFalse::get);
        chips(a).get(3).performClick();
        TestApp.waitFor(() -> following("drinks"));
        server.stop(0);
        // The Soups follow was sent and answered, yet answering false kept it out of the database.
        assertFalse(following("soups"));
    }
}
