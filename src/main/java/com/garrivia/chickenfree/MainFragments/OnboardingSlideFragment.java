/*
 * Runs the first-launch onboarding as a paged flow whose pages move only from code: a welcome
 * page, a page where the user picks recipe categories to follow, and a sign-in page. A shorter
 * one-page sign-in variant is used when the "signUp" argument is "true". LoadTopChipsTask fetches
 * the category groups into topChips and sets loadState, and notifying the adapter then rebuilds
 * the category page from that list. Each chip tap updates selectedCategories and calls
 * setCategoryFollowed, which stores the follow locally only after the server accepts it. Every
 * exit goes through finishOnboarding, which either pops back (signup mode) or marks onboarding
 * done in preferences and restarts MainActivity.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.login.widget.LoginButton;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.CatList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.util.CustomViewPager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import low.budget.recipes.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the onboarding or signup pages, keeps the category choices and load state they share, and
 * decides when the flow ends.
 */
public class OnboardingSlideFragment extends Fragment {

    /**
     * The pager shared by both adapters; paging by swipe is turned off in onViewCreated, so only
     * setCurrentItem calls move between pages.
     */
    public CustomViewPager viewPager;
    /**
     * Holds the dbname of each chosen category, never the display name; it is also seeded from
     * categories the local database already marks as followed, and its size is checked against
     * minSelections.
     */
    ArrayList<String> selectedCategories = new ArrayList<>();
    // 0 = loading, 1 = loaded, 2 = failed
    int loadState = 0;
    /**
     * Set from the "signUp" fragment argument; when true the one-page SignupPagerAdapter is used,
     * no categories are loaded, and finishOnboarding just goes back instead of restarting
     * MainActivity.
     */
    public boolean signUpMode = false;
    /**
     * Keeps MainActivity.showLoginPrompt to at most one call per fragment instance, whichever
     * pager triggers it first.
     */
    boolean loginPromptShown = false;
    /**
     * Indefinite "please wait" bar shown by startAutoAdvance while categories are still loading
     * and dismissed once loading ends either way.
     */
    Snackbar snackbar;
    /**
     * Starts at 10 but is reset to 0 and summed over all child categories when the load succeeds;
     * its total decides whether minSelections drops to 3.
     */
    int chipCount = 10;
    // minimum number of categories to follow before continuing
    int minSelections = 5;

    /**
     * Stays null until a response parses; while it is null or empty the category page shows only
     * its progress wheel.
     */
    ArrayList<CatList> topChips = null;
    DisplayImageOptions imageOptions;
    ImageLoader imageLoader;
    BaseValues baseValues;
    /**
     * Built in every mode, so it also serves as the fallback adapter if the signup adapter cannot
     * be set up.
     */
    OnboardingPagerAdapter onboardingPagerAdapter;
    SignupPagerAdapter signupPagerAdapter;

    /**
     * Sends one follow or unfollow request for a category and, on a positive reply, writes the
     * state into the local following table; selectedCategories and chip colours are already
     * changed by the caller and are not touched here.
     */
    private void setCategoryFollowed(final boolean follow, final String category, final String name) {
        try {
            // Both branches build the same query and differ only in the true or false values. follow
            // drives both followCat and follow.
            String urlAdded = "&follow=true";
            if(!follow)
                urlAdded = "&follow=false";
            // The endpoint base address is kept Base64-encoded and decoded on each call; the same
            // base also serves the onboarding images.
            String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw",  Base64.DEFAULT));
            if(follow)
                url = url + "?followCat=true&category=" + URLEncoder.encode(category) + urlAdded + baseValues.append_UrlParameters();
            else
                url = url + "?followCat=false&category=" + URLEncoder.encode(category) + urlAdded + baseValues.append_UrlParameters();
            // When offline, nothing is sent. The retry dialog keeps follow, category and name so the
            // same request can be sent again.
            if(BaseValues.isOnline(getContext(),true)){

                // Asynchronous request; the handler runs later, so the method returns before
                // anything is stored locally.
                baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // called before request is started
                    }

                    @Override
                    public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] response) {
                        try{
                            // The reply counts as success only if its text, lower-cased, contains
                            // "true" anywhere; any other body, and onFailure, leave the local
                            // table unchanged.
                            if(new String(response).toLowerCase().contains("true")) {
                                try{
                                    // The database is opened for writing only around the single
                                    // insert and closed right after, so no handle stays open
                                    // between chip taps.
                                    baseValues.db_sqlite_operations_clearables.openWritable();
                                    baseValues.db_sqlite_operations_clearables.insertFollowing(category, name, follow);
                                    baseValues.db_sqlite_operations_clearables.close();
                                }
                                catch (Exception e){e.printStackTrace();}
                            }

                        }
                        catch (Exception e){e.printStackTrace();}
                    }

                    @Override
                    public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] errorResponse, Throwable e) {
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }
                });
            }
            else
            {
                // The dialog is built fresh for this request, carrying its three arguments into
                // the retry button.
                buildFollowRetryDialog(follow,category,name).show();

            }

        } catch (Exception e){e.printStackTrace();}
    }

    /**
     * Builds the offline dialog used when category loading cannot start; its retry restarts
     * LoadTopChipsTask and its exit closes the activity.
     */
    public AlertDialog showNoConnectionDialog() {
        return new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        try {
                            if(BaseValues.isOnline(getActivity(),true)){
                                // Loading is retried only once the device is online; the task
                                // itself resets loadState to 0 before requesting.
                                new LoadTopChipsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                            else
                            {
                                // Still offline, so a new copy of the same dialog is shown, giving
                                // a loop that ends only when the user gets online, exits or
                                // cancels.
                                showNoConnectionDialog().show();
                            }
                        }
                        catch (Exception e)
                        {e.printStackTrace();}
                    }
                })
                .setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Exit closes the whole host activity, not just this fragment.
                            getActivity().finish();
                        }
                        catch (Exception e){e.printStackTrace();}
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        try{
                            // Cancelling goes through the activity's back dispatch, which reaches
                            // the callback registered in onCreate while this fragment is active.
                            getActivity().onBackPressed();
                        }
                        catch (Exception e)
                        {e.printStackTrace();}
                    }
                })
                .create();
    }

    /**
     * Offline dialog for a single follow or unfollow tap; retry resends the same request, while a
     * second offline failure falls back to the general no-connection dialog, whose retry reloads
     * the categories instead.
     */
    public AlertDialog buildFollowRetryDialog(final boolean follow, final String category, final String name) {
        return new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        try {
                            if(BaseValues.isOnline(getActivity(),true)){
                                setCategoryFollowed(follow,category,name);
                            }
                            else
                            {
                                showNoConnectionDialog().show();
                            }
                        }
                        catch (Exception e)
                        {e.printStackTrace();}
                    }
                })
                .setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            getActivity().finish();
                        }
                        catch (Exception e){e.printStackTrace();}
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        try{
                            getActivity().onBackPressed();
                        }
                        catch (Exception e)
                        {e.printStackTrace();}
                    }
                })
                .create();
    }

    /**
     * Ends onboarding. isSignUp false is the skip path, which in normal mode asks for confirmation
     * first; isSignUp true completes at once. isFromNext only controls whether the completion
     * analytics events are logged on the direct path.
     */
    public void finishOnboarding(final boolean isSignUp, boolean isFromNext){
        try {
            try{
                // Rebuilds the signup page first so that, in signup mode, it reflects any login
                // state change; in normal mode this does nothing.
                refreshSignupPager();
            }
            catch (Exception e){e.printStackTrace();}

            // Skip path: signup mode simply returns to the previous screen, normal mode asks the
            // user to confirm skipping sign-in.
            if(!isSignUp){
                if(signUpMode)
                {
                    getActivity().onBackPressed();
                }
                else
                {
                    // Confirmation dialog; only the positive button finishes onboarding, and the
                    // negative one just closes the dialog, leaving the user on the sign-in page.
                    new AlertDialog.Builder(getContext()).setMessage(R.string.skip_signup).setPositiveButton(getString(R.string.skip), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                // Saving the "onboarding" flag before restarting is what marks
                                // onboarding as done in shared preferences.
                                BaseValues.prefs.edit().putBoolean("onboarding",true).apply();
                                Intent i = new Intent(getActivity(), MainActivity.class);
                                // CLEAR_TOP with NEW_TASK starts MainActivity afresh and clears
                                // activities above it; "target" set to "none" is passed as an
                                // extra.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtra("target","none");
                                // The current activity is finished before the new one starts, so
                                // back does not return to onboarding.
                                getActivity().finish();
                                startActivity(i);

                                try {
                                    BaseValues.logAnalytics("On boarding", "completed", BaseValues.selected_language, false);
                                    BaseValues.logAnalytics("On boarding", "signup skipped", BaseValues.selected_language, false);
                                } catch (Exception e) {e.printStackTrace();}
                            }
                            catch (Exception e){e.printStackTrace();}

                        }
                    }).setNegativeButton(getString(R.string.signup2), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).show();

                }

            }
            else{

                if(signUpMode)
                {
                    getActivity().onBackPressed();
                }
                else {
                    // Direct completion path, also taken after a failed category load via
                    // startAutoAdvance and after "Next" when the user is already logged in.
                    BaseValues.prefs.edit().putBoolean("onboarding", true).apply();
                    Intent i = new Intent(getActivity(), MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("target", "none");
                    getActivity().finish();
                    startActivity(i);
                    // startAutoAdvance passes false after a failed load, so that path ends
                    // onboarding without logging the completed events.
                    if (isFromNext) {
                        try {
                            BaseValues.logAnalytics("On boarding", "completed", BaseValues.selected_language, false);
                            BaseValues.logAnalytics("On boarding", "signup completed", BaseValues.selected_language, false);
                        } catch (Exception e) {e.printStackTrace();}
                    }
                }

            }
        }   catch (Exception e){e.printStackTrace();}
    }

    /**
     * Only the signup adapter is refreshed; because its getItemPosition returns POSITION_NONE,
     * notifying it rebuilds the page and re-reads the login flags.
     */
    public void refreshSignupPager(){
        try {
            if (signUpMode) {
                signupPagerAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Polls loadState every 500 ms after the welcome page's start card is tapped. 0 shows the wait
     * bar and re-arms itself, 1 moves to the category page, 2 ends onboarding. Each further tap
     * starts another independent timer chain.
     */
    void startAutoAdvance(){

        try{
            // 500 ms total with a 500 ms interval, so onTick does nothing useful and all work
            // happens in onFinish.
            CountDownTimer timer =    new CountDownTimer(500,500){

                @Override
                public void onFinish() {

                    try{

                        // Loaded: the wait bar is dismissed and the pager moves to the category
                        // page.
                        if(loadState == 1){

                            try{
                                snackbar.dismiss();
                            }
                            catch (Exception e){e.printStackTrace();}

                            try{
                                // With paging disabled, this call is the only way off the welcome
                                // page.
                                viewPager.setCurrentItem(1);
                            }
                            catch (Exception e){e.printStackTrace();}

                            try{
                                BaseValues.logAnalytics("On boarding","get started clicked",BaseValues.selected_language,false);                    }
                            catch (Exception e){e.printStackTrace();}                     }
                        else if(loadState == 2){

                            try{
                                snackbar.dismiss();
                            }
                            catch (Exception e){e.printStackTrace();}
                            // Loading failed or returned no groups, so the category step is
                            // skipped and onboarding completes directly, without analytics, in the
                            // same way as a finished signup.
                            finishOnboarding(true, false);
                        }
                        else if(loadState == 0){

                            try{
                                // Still loading: the bar stays up and a new 500 ms timer starts;
                                // polling continues until the task sets 1 or 2.
                                snackbar.show();
                            }
                            catch (Exception e){e.printStackTrace();}

                            startAutoAdvance();

                        }

                    }
                    catch (Exception e){e.printStackTrace();}

                }

                @Override
                public void onTick(long l) {

                }
            };
            timer.start();


        }       catch (Exception e){e.printStackTrace();}

    }

    /**
     * Registers a back handler tied to this fragment's lifecycle so back presses during onboarding
     * go to MainActivity.handleBackPress instead of the default handling.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);            try{

            // Replaces default back handling with MainActivity.handleBackPress while this fragment is
            // at least started. The dialogs' onBackPressed calls also end up here.
            OnBackPressedCallback backCallback = new OnBackPressedCallback(true /* enabled by default */) {

                @Override
                public void handleOnBackPressed() {

                    try{
                        ((MainActivity) getActivity()).handleBackPress();
                    }
                    catch (Exception e)
                    {e.printStackTrace();}

                }};

            // Add this callback to the OnBackPressedDispatcher.
            try{
                // Passing the fragment as lifecycle owner removes the callback automatically when
                // the fragment is destroyed.
                requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
            }
            catch (Exception e){e.printStackTrace();}}
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Applies the saved language before inflating so the layout's strings resolve in that locale.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {            try{
            // Reads "lang" from preferences named after the package, defaulting to "en".
            String lang = getActivity().getSharedPreferences(
                    getActivity().getPackageName(), Context.MODE_PRIVATE).
                    getString("lang", "en");
            Locale locale = new Locale(lang);
            // English is treated as the default and left unchanged; any other code is applied
            // through MainActivity.setLocale.
            if(!lang.equals("en"))
                MainActivity.setLocale(getActivity(), locale);

        }
        catch (Exception e){e.printStackTrace();              }
        return inflater.inflate(R.layout.onboarding_viewpager, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Each time the fragment resumes, the activity's top and bottom bars are hidden, the app
        // bar is collapsed without animation, and immersive mode is turned on, giving the pages
        // the full screen.
        super.onResume();            try{

            try{
                ((MainActivity)getActivity()).topBarView.setVisibility(View.GONE);
                ((MainActivity)getActivity()).bottomBarView.setVisibility(View.GONE);
                try{

                    ((MainActivity)getActivity()).appBarLayout.setExpanded(false, false);

                }
                catch (Exception e){e.printStackTrace();}

                ((MainActivity)getActivity()).getSupportActionBar().setShowHideAnimationEnabled(false);            }
            catch (Exception e){e.printStackTrace();}

            try{

                ((MainActivity)getActivity()).setImmersiveMode(true, true, true);
            }
            catch (Exception e){e.printStackTrace();}

        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Sets up shared helpers, reads the mode, starts loading categories and attaches the matching
     * adapter. The order matters because the adapters and the task read imageLoader, baseValues,
     * imageOptions and signUpMode.
     */
    @Override
    public void onViewCreated(View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try{

            try{
                // Reuses the library's global ImageLoader instance and only fetches it once per
                // fragment.
                if(imageLoader==null)
                    imageLoader = ImageLoader.getInstance();
            }
            catch (Exception e){e.printStackTrace();}

            try{
                // Built here but only shown or dismissed by startAutoAdvance; it needs
                // MainActivity's coordinatorLayout as its anchor.
                snackbar = Snackbar.make(((MainActivity)getActivity()).coordinatorLayout, R.string.pls_wait_recomendations, Snackbar.LENGTH_INDEFINITE);
            }
            catch (Exception e){e.printStackTrace();}

            try{
                // Prefers the activity's shared BaseValues and builds a local one if it is missing
                // or the cast fails, so later calls do not hit a null baseValues.
                baseValues = ((MainActivity)getActivity()).baseValues;
                if(baseValues ==null)
                    baseValues = new BaseValues(getActivity(),null, null);
            }
            catch (Exception e){baseValues = new BaseValues(getActivity(),null, null);}

            try{
                // Images are cached in memory and on disk, fade in over 800 ms, and the view is
                // reset before each load.
                imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
                        .cacheInMemory(true).displayer(new FadeInBitmapDisplayer(800,true,false,false))
                        .resetViewBeforeLoading(true)
                        .build();
            }
            catch (Exception e){e.printStackTrace();}
            try {
                // Signup mode only turns on for the exact string "true"; a missing bundle, missing
                // key or any other value leaves normal mode, with exceptions swallowed.
                if(getArguments().containsKey("signUp") && getArguments().getString("signUp") != null &&
                        getArguments().getString("signUp").equals("true"))
                    signUpMode = true;
            }
            catch (Exception e){}

            // Categories are fetched only for the full onboarding; signup mode never shows the
            // category page.
            if(!signUpMode){
                try{
                    if(BaseValues.isOnline(getContext(),true)){
                        new LoadTopChipsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else
                    {
                        showNoConnectionDialog().show();
                    }
                }
                catch (Exception e){e.printStackTrace();}

            }

            try{
                // Created before the pager is wired so both branches below, including the failure
                // fallback, can use it.
                onboardingPagerAdapter = new OnboardingPagerAdapter(getContext());
            }
            catch (Exception e){e.printStackTrace();}

            try{
                BaseValues.logAnalytics("On boarding","On boarding page shown",BaseValues.selected_language,true);                    }
            catch (Exception e){e.printStackTrace();}

            // The layout must provide a CustomViewPager with this id, since the cast and
            // setPagingEnabled rely on it.
            viewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
            if(!signUpMode){
                viewPager.setAdapter(onboardingPagerAdapter);

                // Only the scroll-state callback is used, to show the login prompt the first time
                // a page change settles.
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                        // SETTLING fires when setCurrentItem animates to a new page; the first
                        // such move shown to a logged-out user triggers the login prompt once.
                        if(state == ViewPager.SCROLL_STATE_SETTLING){
                            try
                            {
                                if(!loginPromptShown && !BaseValues.logged_in){

                                    ((MainActivity)getActivity()).showLoginPrompt();
                                    loginPromptShown = true;
                                }
                            }
                            catch (Exception e){e.printStackTrace();}
                        }
                    }
                });
            }
            else {

                try{
                    // Signup mode uses its own single-page adapter; its page triggers the login
                    // prompt itself, so the listener here has nothing to do.
                    signupPagerAdapter = new SignupPagerAdapter(getContext());
                    viewPager.setAdapter(signupPagerAdapter);

                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
                catch (Exception e){e.printStackTrace();
                    // If the signup adapter could not be created or attached, the normal
                    // three-page onboarding is shown instead.
                    viewPager.setAdapter(onboardingPagerAdapter);}
            }
            try{
                // Swiping is turned off in both modes so users cannot skip the minimum category
                // selection; moves happen only through setCurrentItem.
                viewPager.setPagingEnabled(false);}
            catch (Exception e){e.printStackTrace();}


        }
        catch (Exception e){e.printStackTrace();}

    }

    /**
     * Builds the three onboarding pages on demand. Page 0 is the welcome page, page 1 the category
     * chips, page 2 sign-in. Because getItemPosition returns POSITION_NONE, every
     * notifyDataSetChanged rebuilds the pages, which is how page 1 picks up topChips after
     * loading.
     */
    private class OnboardingPagerAdapter extends PagerAdapter {


        private Context context;

        public OnboardingPagerAdapter( Context context) {
            this.context = context;
        }

        /**
         * Inflates and adds the page for the given position and returns that view as the page key;
         * positions other than 0 to 2 return null.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            ViewGroup layout = null;   try{
                LayoutInflater inflater = LayoutInflater.from(context);

                // Welcome page: a server image, the terms and privacy links, and a start card that
                // begins polling for the category load.
                if(position == 0) {

                    layout = (ViewGroup) inflater.inflate(R.layout.onbarding_layout0, collection, false);

                    collection.addView(layout);

                    try{
                        // The image URL is the encoded base plus "?onboarding=home" and the common
                        // URL parameters.
                        imageLoader.displayImage(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw",  Base64.DEFAULT)) +
                                        "?onboarding=home" + baseValues.append_UrlParameters(),
                                ((ImageView)layout.findViewById(R.id.largeImg)),imageOptions);

                    }
                    catch (Exception e){e.printStackTrace();}

                    try{
                        TextView ourNewText = layout.findViewById(R.id.our_newTxt);
                        TextView cookbook = layout.findViewById(R.id.cookbooktxt);
                        TextView textSmall1 =  layout.findViewById(R.id.textSmall1);
                        TextView textSmall11 =  layout.findViewById(R.id.textSmall11);
                        TextView textSmall12 =  layout.findViewById(R.id.textSmall12);
                        TextView textSmall2 =  layout.findViewById(R.id.textSmall2);
                        // When the package name differs from the fixed one checked here, the
                        // heading shows this build's app_name instead of the layout's text.
                        if(!getContext().getPackageName().equals("com.garrivia.cookbook")){
                            cookbook.setText(getContext().getString(R.string.app_name));
                        }
                        textSmall1.setPaintFlags(textSmall12.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        textSmall12.setPaintFlags(textSmall12.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        // Terms link opens the terms page in the app through MainActivity.openUrl
                        // with this fragment's nav controller, then logs the tap.
                        textSmall1.setOnClickListener(new View.OnClickListener(){


                            @Override
                            public void onClick(View view) {
                                try{
                                    String title = getString(R.string.termsofuse);
                                    ((MainActivity)getActivity()).openUrl("http://recipes.example/openurl/" + "http://recipes.example/terms.php" + baseValues.getUrlParameters(),title,false, NavHostFragment.findNavController(OnboardingSlideFragment.this));            }
                                catch (Exception e){e.printStackTrace();}
                                try{
                                    BaseValues.logAnalytics("On boarding","terms of use clicked",BaseValues.selected_language,false);                    }
                                catch (Exception e){e.printStackTrace();}
                            }
                        });

                        // Privacy link works like the terms link, with the privacy page and its
                        // own title.
                        textSmall12.setOnClickListener(new View.OnClickListener(){


                            @Override
                            public void onClick(View view) {                                try{
                                String title = getString(R.string.privacy_policy);
                                ((MainActivity)getActivity()).openUrl("http://recipes.example/openurl/" + "http://recipes.example/privacy.php" + baseValues.getUrlParameters(),title,false, NavHostFragment.findNavController(OnboardingSlideFragment.this));
                            }
                            catch (Exception e){e.printStackTrace();}

                                try{
                                    BaseValues.logAnalytics("On boarding","privacy policy clicked",BaseValues.selected_language,false);                    }
                                catch (Exception e){e.printStackTrace();}
                            }
                        });

                    }
                    catch(Exception e){e.printStackTrace();}

                    try{
                        TextView title1 = (TextView) layout.findViewById(R.id.cattitletext1);

                        FrameLayout card_singleList =  layout.findViewById(R.id.cardSingleList);

                        // The start card does not move pages directly; startAutoAdvance waits for
                        // the load result first.
                        card_singleList.setOnClickListener(new View.OnClickListener(){

                            @Override
                            public void onClick(View view) {
                                try{
                                    startAutoAdvance();
                                }
                                catch (Exception e){e.printStackTrace();}
                            }
                        });
                    }
                    catch (Exception e){e.printStackTrace();}
                }
                else if(position == 1) {
                    // Category page: built from topChips as they are when this runs, so a build
                    // made before loading finishes shows only the progress wheel until the adapter
                    // is notified.
                    layout = (ViewGroup) inflater.inflate(R.layout.onbarding_layout1, collection, false);

                    ScrollView chipScrollView = (ScrollView) layout.findViewById(R.id.scrollViewChips);

                    LinearLayout chipCustomView = (LinearLayout) layout.findViewById(R.id.banner_rel_main);

                    LinearLayout single_list_view = (LinearLayout) layout.findViewById(R.id.linSingleList);

                    collection.addView(layout);

                    try{
                        TextView ourNewText = layout.findViewById(R.id.our_newTxt);
                        TextView title1 = (TextView) layout.findViewById(R.id.cattitletext1);
                        TextView subhead_atleast = layout.findViewById(R.id.subheader1);

                        TextView subheadTxt = layout.findViewById(R.id.subheadNew);

                        FrameLayout card_singleList =  layout.findViewById(R.id.cardSingleList);

                        // Remaining picks, which can be zero or negative once enough are chosen;
                        // e.g. minSelections 5 with 2 selected gives 3.
                        int countdown = minSelections -  selectedCategories.size();
                        // Three subheader states: nothing chosen asks for minSelections, at least
                        // minSelections chosen clears the text and turns the title red, otherwise
                        // the countdown is shown in grey.
                        if(selectedCategories.size() ==0){

                            subhead_atleast.setText(getString(R.string.select_atleast) + " " + minSelections + " " + getString(R.string.collections_from_above));
                            title1.setBackgroundColor(Color.parseColor("#999999"));
                        }
                        else if(selectedCategories.size() > minSelections -1){

                            subhead_atleast.setText("");
                            title1.setBackgroundColor(Color.parseColor("#FD525A"));
                        }
                        else{

                            subhead_atleast.setText(getString(R.string.please_sel) + " " + countdown + " " + getString(R.string.more_txt));
                            title1.setBackgroundColor(Color.parseColor("#999999"));
                        }

                        // "Next" card: advances only when the count is met, otherwise shows the
                        // remaining count as a toast.
                        card_singleList.setOnClickListener(new View.OnClickListener(){


                            @Override
                            public void onClick(View view) {
                                try{

                                    int countdown1 = minSelections -  selectedCategories.size();
                                    // With minSelections 5, 5 or more choices give 0 or less and
                                    // allow continuing; 4 gives 1 and shows "please select 1
                                    // more".
                                    if(countdown1 <= 0){


                                        // One-shot 500 ms delay before acting, in the same style
                                        // as startAutoAdvance.
                                        CountDownTimer timer =    new CountDownTimer(500,500){

                                            @Override
                                            public void onFinish() {
                                                try{
                                                    // Logged-out users go on to the sign-in page;
                                                    // logged-in users finish onboarding directly and the
                                                    // completion events are logged.
                                                    if(!BaseValues.logged_in){

                                                        try{
                                                            viewPager.setCurrentItem(2);
                                                        }
                                                        catch (Exception e){e.printStackTrace();}
                                                        try{
                                                            BaseValues.logAnalytics("On boarding","next clicked",BaseValues.selected_language,false);                    }
                                                        catch (Exception e){e.printStackTrace();}

                                                    }
                                                    else {

                                                        try{

                                                            finishOnboarding(true, true);
                                                        }
                                                        catch (Exception e){e.printStackTrace();}
                                                    }
                                                }
                                                catch (Exception e){e.printStackTrace();}
                                            }

                                            @Override
                                            public void onTick(long l) {
                                            }
                                        };
                                        timer.start();

                                    }
                                    else{
                                        Toast.makeText(getContext(),getString(R.string.please_sel) + " " + countdown1 + " " + getString(R.string.more_txt),Toast.LENGTH_SHORT).show();
                                    }

                                }
                                catch (Exception e){e.printStackTrace();}
                            }
                        });

                        try{

                            // Without loaded groups no chips are built and the progress wheel
                            // stays visible.
                            if(topChips!= null && topChips.size() >0){
                                for( int i=0; i< topChips.size(); i++){
                                    ViewGroup chipLayout;
                                    CatList catList;
                                    try{
                                        // Each group gets its own wrapper view; if inflating it
                                        // fails, that group is skipped and the next one is tried.
                                        chipLayout = (ViewGroup) inflater.inflate(R.layout.onboard_topchip_wrap_view,
                                                layout, false);
                                        catList = topChips.get(i);
                                    }
                                    catch (Exception e){e.printStackTrace();
                                        continue;}

                                    try{

                                        TextView chipTitle = (TextView) chipLayout.findViewById(R.id.our_newTxt);
                                        chipTitle.setText(catList.getName());
                                    }
                                    catch (Exception e){e.printStackTrace();}

                                    try{
                                        FlexboxLayout flexboxLayout = (FlexboxLayout) chipLayout.findViewById(R.id.flexibox);

                                        // One small chip per child category, added to the group's
                                        // flexbox so chips wrap across lines.
                                        for (int j = 0; j < catList.getChildCatArrayList().size(); j++) {

                                            Category category = catList.getChildCatArrayList().get(j);

                                            ViewGroup chipLayout_small = (ViewGroup) inflater.inflate(R.layout.onboard_topchip_new_chips,
                                                    flexboxLayout, false);

                                            TextView chipTitle_small = (TextView) chipLayout_small.findViewById(R.id.topchiptext);
                                            chipTitle_small.setText(category.getName());
                                            try{

                                                // Categories already followed in the local database
                                                // are added to the selection, once each, so a
                                                // rebuilt page shows earlier follows as chosen and
                                                // counts them.
                                                if(!selectedCategories.contains(category.getDbname()))
                                                    if(baseValues.db_sqlite_operations_clearables.isFollowing(category.getDbname()))
                                                        selectedCategories.add(category.getDbname());
                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                            }


                                            // Selected chips get the red background with white
                                            // text; unselected chips keep the layout's default
                                            // colours.
                                            if(selectedCategories.contains(category.getDbname())){
                                                //select
                                                chipTitle_small.setBackgroundColor(Color.parseColor("#FD525A"));
                                                chipTitle_small.setTextColor(Color.parseColor("#FFFFFF"));
                                            }

                                            CardView topchipview = chipLayout_small.findViewById(R.id.topchipview);
                                            // The card behind every chip gets the same light grey,
                                            // selected or not.
                                            topchipview.setCardBackgroundColor(Color.parseColor("#e4e4e4"));
                                            // Tapping a chip toggles its dbname in
                                            // selectedCategories, recolours it, sends the matching
                                            // follow request and refreshes the subheader and title
                                            // colour.
                                            chipLayout_small.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    try
                                                    {
                                                        // Not yet chosen: add it, mark it red and send a
                                                        // follow request.
                                                        if(!selectedCategories.contains(category.getDbname())){
                                                            selectedCategories.add(category.getDbname());
                                                            chipTitle_small.setBackgroundColor(Color.parseColor("#FD525A"));
                                                            chipTitle_small.setTextColor(Color.parseColor("#FFFFFF"));

                                                            // The request is sent even offline; in that case
                                                            // setCategoryFollowed shows a retry dialog, while
                                                            // the chip stays selected locally.
                                                            setCategoryFollowed(true,category.getDbname(),category.getName());
                                                            try{
                                                                BaseValues.logAnalytics("On boarding","top chip selected",BaseValues.selected_language,false);                    }
                                                            catch (Exception e){e.printStackTrace();}

                                                            try
                                                            {
                                                                // On the first pick, phones scroll the chip list
                                                                // down by the height of the "Next" area, so the
                                                                // button comes into view.
                                                                if(selectedCategories.size() == 1){
                                                                    if(BaseValues.isPhone){
                                                                        int height = single_list_view.getHeight();
                                                                        chipScrollView.smoothScrollBy(0,height);}
                                                                }
                                                            }
                                                            catch (Exception e){e.printStackTrace();

                                                            }

                                                        }
                                                        else{
                                                            // Already chosen: remove it, restore grey colours
                                                            // and send an unfollow request.
                                                            selectedCategories.remove(category.getDbname());
                                                            chipTitle_small.setBackgroundColor(Color.parseColor("#DDDDDD"));
                                                            chipTitle_small.setTextColor(Color.parseColor("#5A5A5A"));
                                                            setCategoryFollowed(false,category.getDbname(),category.getName());

                                                            try{
                                                                BaseValues.logAnalytics("On boarding","top chip removed",BaseValues.selected_language,false);                    }
                                                            catch (Exception e){e.printStackTrace();}

                                                        }

                                                        // Same three-state subheader update as when the page
                                                        // is built, repeated so the text follows each tap
                                                        // without rebuilding the page.
                                                        int countdown = minSelections -  selectedCategories.size();
                                                        if(selectedCategories.size() ==0){

                                                            subhead_atleast.setText(getString(R.string.select_atleast) + " " + minSelections + " " + getString(R.string.collections_from_above));
                                                            title1.setBackgroundColor(Color.parseColor("#999999"));
                                                        }
                                                        else if(selectedCategories.size() > minSelections - 1){

                                                            subhead_atleast.setText("");
                                                            title1.setBackgroundColor(Color.parseColor("#FD525A"));
                                                        }
                                                        else{

                                                            subhead_atleast.setText(getString(R.string.please_sel) + " " + countdown + " " + getString(R.string.more_txt));
                                                            title1.setBackgroundColor(Color.parseColor("#999999"));
                                                        }
                                                    }
                                                    catch (Exception e){e.printStackTrace();
                                                    }
                                                }
                                            });

                                            // Chip views are attached only after their listener is
                                            // set, and the group view after all its chips are
                                            // added.
                                            flexboxLayout.addView(chipLayout_small);
                                        }

                                        // A group is added only if its whole chip loop completes;
                                        // a failure part-way drops that group's view.
                                        chipCustomView.addView(chipLayout);
                                    }
                                    catch (Exception e){e.printStackTrace();}


                                }

                                // Once chips are built the progress wheel is hidden but keeps its
                                // space.
                                try{
                                    ((ProgressWheel)layout.findViewById(R.id.progress_wheel)).setVisibility(View.INVISIBLE);

                                }
                                catch (Exception e){e.printStackTrace();}

                            }
                            else{

                                try{
                                    ((ProgressWheel)layout.findViewById(R.id.progress_wheel)).setVisibility(View.VISIBLE);

                                }
                                catch (Exception e){e.printStackTrace();}
                            }
                        }
                        catch (Exception e){e.printStackTrace();}

                    }
                    catch (Exception e){e.printStackTrace();}

                }   else if(position == 2) {
                    // Sign-in page in normal onboarding, reached from "Next" when the user is not
                    // logged in.
                    layout = (ViewGroup) inflater.inflate(R.layout.onbarding_layout2, collection, false);

                    collection.addView(layout);

                    try{
                        // Same image source as the welcome page but with "?onboarding=signup".
                        imageLoader.displayImage(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw",  Base64.DEFAULT)) +
                                        "?onboarding=signup" + baseValues.append_UrlParameters(),
                                ((ImageView)layout.findViewById(R.id.largeImg)),imageOptions);

                    }
                    catch (Exception e){e.printStackTrace();}

                    try{
                        TextView ourNewText = layout.findViewById(R.id.our_newTxt);
                        TextView cookbook = layout.findViewById(R.id.cookbooktxt);
                        TextView textSmall1 =  layout.findViewById(R.id.textSmall1);
                        TextView textSmall11 =  layout.findViewById(R.id.textSmall11);
                        TextView textSmall12 =  layout.findViewById(R.id.textSmall12);
                        TextView textSmall2 =  layout.findViewById(R.id.textSmall2);
                        // "Skip" goes through finishOnboarding's skip path, which in normal mode
                        // asks for confirmation before completing.
                        textSmall2.setOnClickListener(new View.OnClickListener(){


                            @Override
                            public void onClick(View view) {
                                try{
                                    finishOnboarding(false,true);
                                    BaseValues.logAnalytics("On boarding","skip clicked",BaseValues.selected_language,false);                    }
                                catch (Exception e){e.printStackTrace();}
                            }
                        });

                    }
                    catch (Exception e){e.printStackTrace();}

                    try{
                        TextView fbTxt = (TextView) layout.findViewById(R.id.fbTxt);

                        FrameLayout card_fb =  layout.findViewById(R.id.cardFacebook);

                        LoginButton loginButton = (LoginButton) layout.findViewById(R.id.authButton);

                        try{
                            loginButton.setReadPermissions("email");
                            loginButton.setReadPermissions("user_friends");
                            loginButton.setReadPermissions("public_profile");

                            loginButton.setReadPermissions("user_birthday");
                            loginButton.setReadPermissions("user_location");

                        }
                        catch (Exception e){e.printStackTrace();}

                        // The list call sets all five read permissions requested by the login
                        // button.
                        loginButton.setReadPermissions(Arrays.asList(
                                "public_profile", "user_friends", "email", "user_location", "user_birthday"));


                        // The visible card forwards its tap to the login button inside the layout,
                        // so the login flow is driven by that button.
                        card_fb.setOnClickListener(new View.OnClickListener(){

                            @Override
                            public void onClick(View view) {
                                try{
                                    loginButton.performClick();
                                    try{
                                        BaseValues.logAnalytics("On boarding","fb signin clicked",BaseValues.selected_language,false);                    }
                                    catch (Exception e){e.printStackTrace();}
                                }
                                catch (Exception e){
                                    try{

                                        e.printStackTrace();
                                    }
                                    catch (Exception e1){e1.printStackTrace();}
                                }
                            }
                        });
                    }
                    catch (Exception e){e.printStackTrace();}

                    try{
                        TextView googleTxt = (TextView) layout.findViewById(R.id.googleTxt);

                        FrameLayout card_google =  layout.findViewById(R.id.cardGoogle);

                        card_google.performClick();

                        // The Google card hands sign-in to MainActivity.googleSignIn and logs the
                        // tap.
                        card_google.setOnClickListener(new View.OnClickListener(){

                            @Override
                            public void onClick(View view) {
                                try{
                                    ((MainActivity)getActivity()).googleSignIn();
                                    try{
                                        BaseValues.logAnalytics("On boarding","google sign in clicked",BaseValues.selected_language,false);                    }
                                    catch (Exception e){e.printStackTrace();}
                                }
                                catch (Exception e){e.printStackTrace();}
                            }
                        });
                    }
                    catch (Exception e){e.printStackTrace();}

                }


            }
            catch (Exception e){e.printStackTrace();}

            // May be null if inflating failed or the position is out of range.
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Removes the view that instantiateItem added, since the page key is that view.
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Works because instantiateItem returns the inflated layout itself as the page key.
            return arg0 == arg1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }


        @Override
        public int getCount() {
            // Fixed three pages, matching the positions instantiateItem builds.
            return 3;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Always reporting POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged; this is what refreshes the category page after loading.
            return POSITION_NONE;
        }

    }

    /**
     * Single-page sign-in screen for signup mode; it shows login or logout actions depending on
     * the Facebook and Google login flags and is rebuilt by refreshSignupPager.
     */
    private class SignupPagerAdapter extends PagerAdapter {


        private Context context;

        public SignupPagerAdapter( Context context) {
            this.context = context;
        }

        /**
         * Builds the only page at position 0; any other position returns null.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            ViewGroup layout = null;
            try{


                if(position == 0) {
                    try
                    {
                        // The login prompt is triggered when this page is built, since with a
                        // single page the pager never settles on a new page.
                        if(!loginPromptShown && !BaseValues.logged_in){
                            ((MainActivity)getActivity()).showLoginPrompt();
                            loginPromptShown = true;
                        }
                    }
                    catch (Exception e){e.printStackTrace();}

                    LayoutInflater inflater = LayoutInflater.from(context);
                    // Uses its own sign-in layout, separate from the normal flow's third page.
                    layout = (ViewGroup) inflater.inflate(R.layout.new_onbarding_layout2, collection, false);

                    collection.addView(layout);

                    try{
                        imageLoader.displayImage(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw",  Base64.DEFAULT)) +
                                        "?onboarding=signup" + baseValues.append_UrlParameters(),
                                ((ImageView)layout.findViewById(R.id.largeImg)),imageOptions);

                    }
                    catch (Exception e){e.printStackTrace();}

                    try{
                        TextView ourNewText = layout.findViewById(R.id.our_newTxt);
                        TextView cookbook = layout.findViewById(R.id.cookbooktxt);
                        TextView textSmall1 =  layout.findViewById(R.id.textSmall1);
                        TextView textSmall11 =  layout.findViewById(R.id.textSmall11);
                        TextView textSmall12 =  layout.findViewById(R.id.textSmall12);
                        TextView textSmall2 =  layout.findViewById(R.id.textSmall2);

                        // Skip returns to the previous screen, because finishOnboarding goes back
                        // in signup mode.
                        textSmall2.setOnClickListener(new View.OnClickListener(){


                            @Override
                            public void onClick(View view) {
                                try{
                                    finishOnboarding(false, true);
                                    BaseValues.logAnalytics("Sign in page","skip clicked",BaseValues.selected_language,false);                    }
                                catch (Exception e){e.printStackTrace();}
                            }
                        });

                    }
                    catch (Exception e){e.printStackTrace();}

                    TextView fbTxt = (TextView) layout.findViewById(R.id.fbTxt);

                    FrameLayout card_fb =  layout.findViewById(R.id.cardFacebook);


                    try{
                        LoginButton loginButton = (LoginButton) layout.findViewById(R.id.authButton);
                        try{
                            loginButton.setReadPermissions("email");
                            loginButton.setReadPermissions("user_friends");
                            loginButton.setReadPermissions("public_profile");

                            loginButton.setReadPermissions("user_birthday");
                            loginButton.setReadPermissions("user_location");

                        }
                        catch (Exception e){e.printStackTrace();}

                        // As in the normal flow, the list call leaves all five read permissions on
                        // the button.
                        loginButton.setReadPermissions(Arrays.asList(
                                "public_profile", "user_friends", "email", "user_location", "user_birthday"));


                        // Card tap triggers the hidden login button, which logs in or out
                        // according to its own state.
                        card_fb.setOnClickListener(new View.OnClickListener(){

                            @Override
                            public void onClick(View view) {
                                try{
                                    loginButton.performClick();
                                    try{
                                        BaseValues.logAnalytics("Sign in page","fb signin clicked",BaseValues.selected_language,false);
                                    }
                                    catch (Exception e){e.printStackTrace();}
                                }
                                catch (Exception e){
                                    try{

                                        e.printStackTrace();
                                    }
                                    catch (Exception e1){e1.printStackTrace();}
                                }
                            }
                        });


                    }
                    catch (Exception e){e.printStackTrace();}

                    TextView googleTxt = (TextView) layout.findViewById(R.id.googleTxt);
                    FrameLayout card_google =  layout.findViewById(R.id.cardGoogle);

                    try{
                        card_google.performClick();

                        // Depending on baseValues.google_logged_in, the Google card either signs
                        // in or signs out.
                        card_google.setOnClickListener(new View.OnClickListener(){

                            @Override
                            public void onClick(View view) {
                                try{
                                    if(!baseValues.google_logged_in){
                                        ((MainActivity)getActivity()).googleSignIn();
                                    }
                                    else{
                                        ((MainActivity)getActivity()).googleSignOut();
                                    }
                                    try{
                                        BaseValues.logAnalytics("Sign in page","google sign in clicked",BaseValues.selected_language,false);                    }
                                    catch (Exception e){e.printStackTrace();}
                                }
                                catch (Exception e){e.printStackTrace();}
                            }
                        });
                    }
                    catch (Exception e){e.printStackTrace();}


                    // Card visibility follows login state: neither logged in shows both, Facebook
                    // logged in shows only its card with logout text, Google logged in shows only
                    // its card with the same logout string. Facebook is checked first, so it wins
                    // if both flags are set.
                    if(!baseValues.google_logged_in && !baseValues.fb_logged_in)
                    {
                        card_fb.setVisibility(View.VISIBLE);
                        card_google.setVisibility(View.VISIBLE);
                    }
                    else if(baseValues.fb_logged_in)
                    {
                        card_fb.setVisibility(View.VISIBLE);
                        // INVISIBLE hides the other card but keeps its space, so the layout does
                        // not shift.
                        card_google.setVisibility(View.INVISIBLE);
                        fbTxt.setText(R.string.logout_fb);
                    }
                    else if(baseValues.google_logged_in)
                    {
                        card_fb.setVisibility(View.INVISIBLE);
                        card_google.setVisibility(View.VISIBLE);
                        googleTxt.setText(R.string.logout_fb);
                    }

                }


            }
            catch (Exception e){e.printStackTrace();}

            // Null if position is not 0 or inflating failed.
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            // Signup mode has exactly one page.
            return 1;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Forces the single page to be rebuilt on refreshSignupPager so the card visibility
            // and texts reflect the current login flags.
            return POSITION_NONE;
        }


    }


    /**
     * Fetches the onboarding category groups, fills topChips, chipCount and minSelections, and
     * sets loadState to 1 or 2 for startAutoAdvance; after it finishes, the onboarding adapter is
     * notified so the category page is rebuilt.
     */
    public class LoadTopChipsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try{

                // Request address is the encoded base with page=home and type=onboard, plus the
                // common URL parameters when they can be added.
                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=",  Base64.DEFAULT)) + "?page=home&type=onboard";
                try{
                    url = url  + baseValues.append_UrlParameters();
                } catch (Exception e){e.printStackTrace();}

                // Reset to loading before each attempt, so a retry after a failure starts polling
                // from the loading state again.
                loadState = 0;
                // Uses baseValues' sync client from this background thread, so the callbacks below
                // update loadState and topChips.
                baseValues.get_syncObj().get(getActivity(), url, new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable e) {
                        try{
                            // Any transport failure marks the load as failed, and startAutoAdvance
                            // then ends onboarding without the category page.
                            loadState = 2;
                        }
                        catch (Exception ex){ex.printStackTrace();}                  }

                    @Override
                    public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                        try{
                            // Expects an object with "home" holding a "topChips" array of groups,
                            // each with "name" and a "children" array of objects with "name" and
                            // "category".
                            JSONObject root_obj = new JSONObject(new String(responseBody));
                            JSONObject home_obj = root_obj.getJSONObject("home");

                            JSONArray temp_array = home_obj.getJSONArray("topChips");

                            // The list is replaced before parsing, so a parse error part-way
                            // leaves the groups read so far while loadState becomes 2.
                            topChips = new ArrayList<>();

                            if(temp_array!= null) {
                                // Counting restarts from 0, replacing the initial 10, and then
                                // sums the children of every group.
                                chipCount = 0;

                                for (int i = 0; i < temp_array.length(); i++) {

                                    CatList catList = new CatList();

                                    JSONObject temp_obj = temp_array.getJSONObject(i);
                                    // The group name is used as both its display name and its
                                    // dbname.
                                    catList.setName(temp_obj.getString("name"));
                                    catList.setDbName(temp_obj.getString("name"));

                                    JSONArray children_list = temp_obj.getJSONArray("children");
                                    ArrayList<Category> categories = new ArrayList<Category>();

                                    // A child missing "name" or "category" is skipped on its own,
                                    // and the rest of the group still loads.
                                    for (int j = 0; j < children_list.length(); j++) {
                                        try {
                                            Category category = new Category();
                                            category.setName(children_list.getJSONObject(j).getString("name"));
                                            category.setDbname(children_list.getJSONObject(j).getString("category"));
                                            categories.add(category);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    catList.setChildCatArrayList(categories);

                                    try{
                                        // E.g. groups with 4, 5 and 6 children give a chipCount of
                                        // 15.
                                        chipCount = chipCount + categories.size();
                                    }
                                    catch (Exception e){e.printStackTrace();}

                                    // Only fully parsed groups are added; a group missing "name"
                                    // or "children" throws and is caught below.
                                    topChips.add(catList);

                                    // Set inside the loop, once a group has been parsed.
                                    loadState = 1;


                                }
                                // An empty topChips array has no chip step, so startAutoAdvance
                                // ends onboarding as after a failed load.
                                if (topChips.isEmpty())
                                    loadState = 2;
                            }

                            // fewer categories available means fewer selections are required
                            try{
                                // E.g. a total of 15 drops the requirement to 3, while 16 or more
                                // keeps 5; a failed parse skips this, leaving minSelections
                                // unchanged.
                                if(chipCount < 16)
                                    minSelections = 3;
                            }
                            catch (Exception e){e.printStackTrace();}

                        }
                        catch (Exception e){
                            // Malformed or unexpected JSON counts as a failed load, like a network
                            // error.
                            loadState = 2;
                            e.printStackTrace();}

                    }
                });


            }
            catch (Exception e){e.printStackTrace();}

            return null;
        }




        /**
         * Runs on the UI thread after doInBackground returns; notifying the adapter rebuilds all
         * pages, so the category page is built again from the new topChips.
         */
        @Override
        protected void onPostExecute(Void result) {
            try{
                onboardingPagerAdapter.notifyDataSetChanged();
            }
            catch (Exception e){e.printStackTrace();}

        }
    }

}
