package com.garrivia.chickenfree.Data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import java.net.URLEncoder;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.scheme.PlainSocketFactory;
import cz.msebera.android.httpclient.conn.scheme.Scheme;
import cz.msebera.android.httpclient.conn.scheme.SchemeRegistry;

/**
 * App-wide values: settings read from the app's preferences, login and purchase flags, the HTTP
 * clients, and the database helpers. MainActivity makes one in onCreate; fragments make their own
 * when the activity's copy is missing.
 */
public class BaseValues {

    public static SharedPreferences prefs;
    public static String selected_language = "en";
    public static String simcountry = "";
    public static boolean newTransition = true;
    public static boolean debugging = false;
    public static boolean isPhone = true;

    public static boolean logged_in = false;
    public static boolean google_logged_in = false;
    public static boolean fb_logged_in = false;

    public static int favcount = 0;
    public static boolean first_fork = true;
    public static boolean firstWearNotification = true;
    public static boolean mealPlanCreated = false;
    public static boolean refresh_favourites = false;
    public static String shoppingListTitle = "Shopping List";
    public static String sheduleMealTitle = "Schedule Meal";

    // Purchase state of a user who has not paid. No billing code sets these.
    public static boolean premium = false;
    public static boolean removeads_IAP = false;
    public static boolean premiumOptionAvailable = true;
    // Print/PDF tries left, kept in prefs "trialLeftPrint".
    public static int trialLeftPrint = 3;

    private static Context appContext;

    public DB_Sqlite_Operations db_sqlite_operations;
    public DB_Sqlite_Operations db_sqlite_operations_collections;
    public DB_Sqlite_Operations db_sqlite_operations_clearables;

    private AsyncHttpClient asyncHttpClient;
    private SyncHttpClient syncHttpClient;

    /**
     * The second and third parameters are not used; callers pass null.
     */
    public BaseValues(Context context, Object a, Object b) {
        appContext = context.getApplicationContext();
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        selected_language = prefs.getString("lang", "en");
        favcount = prefs.getInt("favcount", 0);
        first_fork = prefs.getBoolean("first_fork", true);
        firstWearNotification = prefs.getBoolean("firstWearNotification", true);
        trialLeftPrint = prefs.getInt("trialLeftPrint", 3);
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getSimCountryIso() != null)
                simcountry = tm.getSimCountryIso();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isPhone = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;

        db_sqlite_operations = new DB_Sqlite_Operations(context);
        db_sqlite_operations_collections = new DB_Sqlite_Operations(context);
        db_sqlite_operations_clearables = new DB_Sqlite_Operations(context);
    }

    /**
     * The client of the app's callbacks. With the pref "proxy" ("host:port") set, every request,
     * http or https, goes as plain HTTP to that proxy; unset, requests go out as written.
     */
    public AsyncHttpClient get_asyncObj() {
        if (asyncHttpClient == null) {
            String proxy = prefs.getString("proxy", "");
            if (proxy.isEmpty())
                asyncHttpClient = new AsyncHttpClient();
            else {
                asyncHttpClient = new AsyncHttpClient(plainSchemes());
                setProxy(asyncHttpClient, proxy);
            }
        }
        return asyncHttpClient;
    }

    /**
     * A blocking client for background tasks, with the same proxy setting as get_asyncObj().
     */
    public SyncHttpClient get_syncObj() {
        if (syncHttpClient == null) {
            String proxy = prefs.getString("proxy", "");
            if (proxy.isEmpty())
                syncHttpClient = new SyncHttpClient();
            else {
                syncHttpClient = new SyncHttpClient(plainSchemes());
                setProxy(syncHttpClient, proxy);
            }
        }
        return syncHttpClient;
    }

    // Both schemes on plain sockets, so an https request is sent to the proxy as plain HTTP.
    private static SchemeRegistry plainSchemes() {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", PlainSocketFactory.getSocketFactory(), 443));
        return schemeRegistry;
    }

    private static void setProxy(AsyncHttpClient client, String proxy) {
        int colon = proxy.lastIndexOf(':');
        client.setProxy(proxy.substring(0, colon), Integer.parseInt(proxy.substring(colon + 1)));
    }

    /**
     * The parameters appended to every call that already has a query string.
     */
    public String append_UrlParameters() {
        return "&" + urlParameters();
    }

    /**
     * The same parameters as the start of a query string.
     */
    public String getUrlParameters() {
        return "?" + urlParameters();
    }

    private String urlParameters() {
        return "lang=" + URLEncoder.encode(selected_language) + "&country=" + URLEncoder.encode(simcountry) + "&device=" + (isPhone ? "phone" : "tablet");
    }

    public static boolean isOnline(Context context, boolean flag) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public static void logAnalytics(String category, String action, String label, boolean flag) {
        if (appContext == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("action", action);
        bundle.putString("label", label);
        FirebaseAnalytics.getInstance(appContext).logEvent(category.replace(' ', '_'), bundle);
    }

    public static void IncrFavCount() {
        favcount++;
        prefs.edit().putInt("favcount", favcount).apply();
    }

    public static void setFirstFork(boolean b) {
        first_fork = b;
        prefs.edit().putBoolean("first_fork", b).apply();
    }

    /**
     * Uses one print/PDF try; the count never goes below 0.
     */
    public static void DecrementTrialsCountPrint() {
        if (trialLeftPrint > 0)
            trialLeftPrint--;
        prefs.edit().putInt("trialLeftPrint", trialLeftPrint).apply();
    }

    /**
     * Reports a shopping-list change: added true or false (removed), ingredient "1" for all of
     * the recipe's ingredients.
     */
    public void sendShoppingListData(Context context, String shortCode, String ingredient, boolean added) {
        String url = "https://recipe-api.example/api/shoppinglist.php?shoppinglist&code=" + URLEncoder.encode(shortCode)
                + "&ingredient=" + URLEncoder.encode(ingredient) + "&added=" + added + append_UrlParameters();
        get_asyncObj().get(url, new IgnoredResponse());
    }

    public void sendMealPlannerData(String url) {
        get_asyncObj().get(url, new IgnoredResponse());
    }

    // Reports are best-effort: the answer is not read.
    private static class IgnoredResponse extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }
    }
}
