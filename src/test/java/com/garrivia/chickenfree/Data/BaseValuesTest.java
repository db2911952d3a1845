/*
 * Checks BaseValues under Robolectric: the query parameters it builds from the stored language,
 * the SIM country and the device kind; the print trial count it reloads from shared preferences;
 * and the "proxy" preference, which sends its HTTP requests through a local RecipeServer. Each
 * case first writes a preference and then builds a fresh BaseValues, so the constructor reads the
 * new value. Several assertions read static fields of BaseValues, which a case either sets
 * directly or expects the constructor to refill.
 */
package com.garrivia.chickenfree.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;

import cz.msebera.android.httpclient.Header;
import server.RecipeServer;

@RunWith(RobolectricTestRunner.class)
public class BaseValuesTest {
    /**
     * The Robolectric application; its preferences file is named after the package and opened in
     * private mode, matching what BaseValues is expected to read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes one string preference, then constructs BaseValues. commit() rather than apply() makes
     * the write finish before the constructor reads preferences.
     */
    private BaseValues baseValues(String key, String value) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(key, value).commit();
        return new BaseValues(context, null, null);
    }

    /**
     * Runs a GET through the client from get_syncObj and returns the body, or null on failure. The
     * body is read as soon as get() returns, so the result depends on that client finishing the
     * request first. The one-element array lets the anonymous handler store a value the method can
     * return.
     */
    private static String syncGet(BaseValues baseValues, String url) {
        final String[] body = {null};
        baseValues.get_syncObj().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                body[0] = new String(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
        return body[0];
    }

    /**
     * Polls the condition up to 200 times, idling the main looper so posted callbacks run and
     * sleeping 25 ms between polls, so it waits about 5 seconds at most. The final assertTrue
     * turns a timeout into a test failure instead of a silent return.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    @Test
    public void urlParametersCarryLanguageCountryAndDevice() {
        // With no "lang" preference stored, the parameters begin with lang=en. The leading & lets
        // the string follow an existing query.
        assertTrue(baseValues("unrelated", "x").append_UrlParameters().startsWith("&lang=en&"));
        BaseValues baseValues = baseValues("lang", "fr");
        // simcountry and isPhone are static and set here directly, so country=in and device=tablet
        // come from these two lines and not from the device.
        BaseValues.simcountry = "in";
        BaseValues.isPhone = false;
        assertEquals("&lang=fr&country=in&device=tablet", baseValues.append_UrlParameters());
        // The same pairs with ? in place of the leading &, for a URL that has no query yet.
        assertEquals("?lang=fr&country=in&device=tablet", baseValues.getUrlParameters());
    }

    @Test
    public void printTrialsCountDownKeptInPrefsAndNeverBelowZero() {
        // A first construction for a user who is neither premium nor ad-free starts the count at
        // 3.
        new BaseValues(context, null, null);
        assertFalse(BaseValues.premium || BaseValues.removeads_IAP);
        assertEquals(3, BaseValues.trialLeftPrint);
        // DecrementTrialsCountPrint is static. A new BaseValues is built after it to read the
        // stored count back, which goes from 3 to 2.
        BaseValues.DecrementTrialsCountPrint();
        new BaseValues(context, null, null);
        assertEquals(2, BaseValues.trialLeftPrint);
        // Three more decrements from 2 would reach -1, but the count read back is 0.
        for (int i = 0; i < 3; i++)
            BaseValues.DecrementTrialsCountPrint();
        new BaseValues(context, null, null);
        assertEquals(0, BaseValues.trialLeftPrint);
    }

    @Test
    public void proxySettingSendsBothClientsToTheServerAndUnsetGoesDirect() throws Exception {
        // The port in use is read back with getPort() rather than fixed in the test.
        final RecipeServer server = RecipeServer.start(0, null);
        try {
            String comments = "/api/comments.php?type=json&code=red-lentil-soup";
            // An empty proxy leaves the client direct, so the server answers only when it is
            // addressed by its own host and port.
            assertTrue(syncGet(baseValues("proxy", ""), "http://127.0.0.1:" + server.getPort() + comments).contains("Cheap and filling"));

            BaseValues proxied = baseValues("proxy", "127.0.0.1:" + server.getPort());
            // With the proxy set to the server's host:port, a request to another hostname still
            // returns the server's comments for the recipe, so the request went through the proxy.
            assertTrue(syncGet(proxied, "https://recipe-api.example" + comments + proxied.append_UrlParameters()).contains("Cheap and filling"));
            // sendShoppingListData returns before the server has the data, so await polls the
            // server's record. true adds the line; the later false call with "1" leaves the
            // recipe's list empty.
            proxied.sendShoppingListData(context, "red-lentil-soup", "1/2 tsp cumin", true);
            await(() -> server.shoppingList.get("red-lentil-soup") != null && server.shoppingList.get("red-lentil-soup").contains("1/2 tsp cumin"));
            proxied.sendShoppingListData(context, "red-lentil-soup", "1", false);
            await(() -> server.shoppingList.get("red-lentil-soup").isEmpty());
            // The meal-planner report goes through the same proxy. The server records exactly one
            // plan, whose "event" field is Lunch, taken from the event parameter.
            proxied.sendMealPlannerData("https://planner.example/usage.php?src=x&mealplanner&event=Lunch&code=red-lentil-soup" + proxied.append_UrlParameters());
            await(() -> server.mealPlans.size() == 1 && server.mealPlans.get(0).get("event").equals("Lunch"));
        } finally {
            // Stopped in finally so the server is shut down even when an assertion fails.
            server.stop();
        }
    }
}
