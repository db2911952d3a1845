package com.garrivia.chickenfree;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.RecipeServer;

/** Starts the app as a user does: MainActivity, with the recipe server stand-in as its proxy. */
public final class TestApp {
    public static RecipeServer server;

    private TestApp() {
    }

    /** A fresh start; onboarded skips the first-run onboarding, loggedIn signs in with Google first. */
    public static MainActivity start(boolean onboarded, boolean loggedIn) throws Exception {
        if (server == null) {
            server = RecipeServer.start(0, null);
        }
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("proxy", "127.0.0.1:" + server.getPort()).putBoolean("onboarding", onboarded).commit();
        BaseValues.logged_in = BaseValues.google_logged_in = loggedIn;
        BaseValues.fb_logged_in = false;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an "armed" button: the tap fades it for 200 ms, then it clicks itself. */
    public static void tapArmed(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The Snackbar shown last on the coordinator layout. */
    public static View snackbar(MainActivity activity) {
        ViewGroup coordinator = (ViewGroup) activity.coordinatorLayout;
        View last = null;
        for (int i = 0; i < coordinator.getChildCount(); i++) {
            if (coordinator.getChildAt(i).findViewById(com.google.android.material.R.id.snackbar_text) != null) {
                last = coordinator.getChildAt(i);
            }
        }
        return last;
    }

    /** Runs the main looper until the condition holds (background tasks and HTTP calls finish meanwhile). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(20);
        }
    }

    /** The texts of the TextViews shown on screen under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE || !root.getGlobalVisibleRect(new Rect())) {
            return texts;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
