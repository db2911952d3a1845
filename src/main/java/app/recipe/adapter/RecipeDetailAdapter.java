/*
 * Renders one recipe's detail screen as a RecyclerView whose rows are picked by string keys in
 * ingredientNames. Each row position doubles as its view type, so onCreateViewHolder reads the key
 * at that position to choose a layout and onBindViewHolder switches on the same key. The
 * constructor reads the shopping-list store into ingredientChecked and, when online, starts
 * background loads for comments and attributes that later refresh their own rows. Row buttons
 * share this adapter's state: ingredientChecked and allInShoppingList are changed by
 * single-ingredient taps, the add-all and remove-all buttons, saveIngredientComments and
 * ServingsUpdateTask, while the collectionNames and collections lists drive the favourites sheet.
 * Most action buttons use a two-step "armed" flag with animateAndClick: the first tap fades the
 * view and replays the click, and the replayed call performs the action. PDF export runs createPdf
 * and savePdf in PdfExportTask, then hands the file to printPdf or showOpenFileDialog.
 */
package app.recipe.adapter;
import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.ImportActivity;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.ModelClasses.UserComments;
import com.garrivia.chickenfree.OtherFragments.AddToMealPlannerFragment;
import com.garrivia.chickenfree.OtherFragments.Tutorial_Slider;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import cz.msebera.android.httpclient.Header;
import dialogs.RecipeDialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

import low.budget.recipes.app.R;

/**
 * Adapter for the recipe detail list. Its constructor reads shopping-list state synchronously and
 * starts comment and attribute loading in the background.
 * <p>
 * Adapter for a single recipe's detail screen. It holds one Recipe, and each row's kind is a
 * string key in ingredientNames.
 */
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Literal single quote. Every shopping-list lookup, insert and delete strips apostrophes with
     * this pattern, so the stored text and the text checked later stay identical; "chef's salt" is
     * stored and looked up as "chefs salt". A new shopping-list call that skipped this step would
     * no longer match entries written by the others.
     */
    private static final Pattern APOSTROPHE_PATTERN = Pattern.compile("'", Pattern.LITERAL);

    static {
        Pattern.compile("\\*\\*");
    }

    boolean ingredientsLoaded;
    boolean directionsLoaded;
    boolean ingredientHeadingLoaded;
    boolean directionHeadingLoaded;
    boolean attributesLoaded;
    boolean userNotesLoaded;
    boolean commentsLoaded;


/**
 * Copied from MainActivity.yOffset in the constructor and used by RelatedRecipeAdapter as the
 * number of leading related recipes to skip. It stays 0 when the context is not a MainActivity,
 * because the failing cast is caught.
 */
private int mainActivityYOffset = 0;
boolean relatedAdapterSet = false;
/**
 * Set the first time the explore row attaches its CategoryGridAdapter; later binds of that row
 * then neither attach again nor hide the container.
 */
boolean exploreAdapterSet = false;
boolean relatedLoaded = false;
int emptyRelatedState = 0;
/**
 * Set to true when an ingredient in the converter dialog opens the converter page. It is public so
 * the owner of the adapter can read it.
 */
public boolean converted = false;
/**
 * Position of the "info" row, recorded when its holder is created. AttributesLoadTask refreshes
 * this position; it holds -1 until that holder exists.
 */
int attributesPosition = -1;
/**
 * Position of the "nativeAdmobAd" row, recorded in onCreateViewHolder and used by setNativeAd to
 * rebind the ad when it arrives. It holds -1 until that holder is created.
 */
int adPosition = -1;
/**
 * True when every ingredient was found on the shopping list. The "optionsMealPlan" row reads it at
 * bind time to show either the remove-all or the add-all variant of its button, and the bulk
 * actions flip it.
 */
Boolean allInShoppingList = Boolean.FALSE;
/**
 * One entry per recipe ingredient, in ingredient order, so entry i is whether ingredient i is on
 * the shopping list. The constructor fills it to exactly the ingredient count, which lets later
 * set(i, ...) calls index it directly; ingredient rows reach it through ingredientIds.
 */
ArrayList<Boolean> ingredientChecked = new ArrayList<>();
/**
 * Whether the shopping-list store holds any entry for this recipe name. Filled in the constructor
 * and refreshed by ServingsUpdateTask before it rewrites the list.
 */
Boolean inShoppingList = Boolean.FALSE;
Boolean isFork;
final View rootView;
/**
 * For each "ingredients" row, the index of the ingredient that row shows, read with the row
 * position; it is the index into both the recipe's ingredient list and ingredientChecked.
 */
final ArrayList<Integer> ingredientIds;
/**
 * One key per row; its size is the item count and the key at a position decides both the layout
 * and the binding of that row.
 */
final ArrayList<String> ingredientNames;
private final FragmentManager fragmentManager;
Activity activity;
Context context;
final Recipe recipe;
private Integer cachedCount = -1;
/**
 * Store that every shopping-list read and write goes through. Each use opens it and closes it
 * afterwards, so callers must not assume it is left open.
 */
private final CommentsDataSource commentsDataSource;
/**
 * Comments for the "comments" row. Null until CommentsLoadTask starts; the binder treats null as
 * zero comments and hides the row.
 */
private UserComments userComments = null;
DB_Sqlite_Operations dbOperations;
/**
 * When true, a tap on the favourite button shows RecipeDialog and stops, without favouriting.
 */
public boolean forkDialogOpen = false;
/**
 * Related recipes read from MainActivity.recipesList; the "related" and "RelatedTitle" rows check
 * it for null and size.
 */
ArrayList<Recipe> recipes;
RecyclerView recyclerView;
private ImageLoader imageLoader;
private final BaseValues baseValues;
DisplayImageOptions imageOptions , displayOptions;
View container;
UnifiedNativeAd nativeAd;
RecipeFragment recipeFragment;
NavController navController;
    boolean enabled;
    boolean loaded;
    /**
     * Armed flags for the two-step buttons. The first tap sets the flag and calls animateAndClick,
     * which replays the click when the fade ends; the replayed call sees the flag set, clears it
     * and performs the action. favouriteArmed is shared by the favourite and converter buttons.
     */
    boolean mealPlanArmed;
    boolean allShoppingArmed;
    boolean wearArmed;
    boolean printArmed;
    boolean shareArmed;
    boolean favouriteArmed;
    boolean directionsFlag;
    boolean isExpanded;
    boolean isLoaded;
    /**
     * Position of the "comments" row, recorded in onCreateViewHolder and refreshed by
     * CommentsLoadTask; -1 until that holder is created.
     */
    int commentsPosition = -1;
    boolean flag;

    /**
     * Must be built on the main thread, since it starts AsyncTasks. It keeps the passed
     * references, reads the related list and offset from MainActivity, derives the recipe's
     * original short code, fills ingredientChecked from the shopping-list store, builds the image
     * options and, when online, starts both loaders.
     */
    public RecipeDetailAdapter(Context context, Recipe recipe, ArrayList<Integer> ingredientIds, ArrayList<String> ingredientNames, int mainActivityYOffset, BaseValues baseValues, Boolean isFork, View view, Typeface boldFont, Typeface semiBoldFont, Typeface italicFont, Typeface lightFont, Typeface mediumFont, FragmentManager fragmentManager, ImageLoader imageLoader, View container, RecipeFragment recipeFragment, UnifiedNativeAd nativeAd, boolean forkDialogOpen, RecyclerView recyclerView, Activity activity, Category selectedCategory , NavController navController) {
        new ArrayList<>(2);
        new ArrayList<>(2);
        new ArrayList<>(21);
        this.context = context;
        this.isFork = isFork;
        this.ingredientIds = ingredientIds;
        this.ingredientNames = ingredientNames;
        this.baseValues = baseValues;
        this.recipe = recipe;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.forkDialogOpen = forkDialogOpen;
        this.recyclerView = recyclerView;
        this.rootView = view;
        // The cast to MainActivity can fail for another context; the catch leaves recipes null and
        // the offset at 0, which the related rows treat as an empty list.
        try {
            recipes = MainActivity.recipesList;
            this.mainActivityYOffset = ((MainActivity) context).yOffset;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.imageLoader = imageLoader;
        this.container = container;
        try {
            this.recipeFragment = recipeFragment;
            this.nativeAd = nativeAd;
            this.navController = navController;
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // The store is opened once here for the membership check and the per-ingredient loop, then
        // closed after the loop finishes.
        commentsDataSource = new CommentsDataSource(context);
        commentsDataSource.open();
        dbOperations = baseValues.db_sqlite_operations;
        inShoppingList = commentsDataSource.checkRecipeInShoppingList(recipe.getRecipeName());
        // The ingredient count is kept so that each branch below adds exactly one entry per
        // ingredient to ingredientChecked.
        int ingredientsSize = recipe.getIngredientsArrayList().size();

        try {
            // isFork is unboxed here, so a null flag throws. That exception is caught and
            // leaves short_code_original unset.
            if(isFork) {
                recipe.setShort_code_original(recipe.getShortCode() + "-fork");
            }  else {
                recipe.setShort_code_original(recipe.getShortCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

// Per-ingredient checks only run when the recipe has any entry on the shopping list; otherwise
// every entry starts as false without querying each ingredient.
if(inShoppingList)
        {
            boolean anyIngredientMissing = false;
            try{
                // The list starts empty, so add(i, ...) appends in order and entry i lines up with
                // ingredient i.
                for(int i = 0;i<ingredientsSize;i++)
                {           // Apostrophes are stripped from the ingredient before the shopping-list lookup
                    if(commentsDataSource.checkDuplicate((APOSTROPHE_PATTERN.matcher(recipe.getIngredientsArrayList().get(i)).replaceAll("")),recipe.getRecipeName())) {
                        ingredientChecked.add(i,true);
                    } else {
                        ingredientChecked.add(i,false);
                        anyIngredientMissing  = true;
                    }
                }

                // allInShoppingList is set only when no ingredient was missing. With five
                // ingredients all found it becomes true; one missing ingredient leaves it false
                // and shows the add-all button.
                if(anyIngredientMissing == false) {
                    allInShoppingList = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                for(int i = 0;i<ingredientsSize;i++)
                {
                    ingredientChecked.add(false);
                }
            }
        } else {
            // Recipe not on the shopping list: every ingredient starts unchecked.
            for(int i = 0;i<ingredientsSize;i++)
            {
                ingredientChecked.add(false);
            }
        }
commentsDataSource.close();


        try {
            // Main-image options: cached in memory and on disk, an 800 ms fade-in, and the default
            // recipe drawable shown while loading, for an empty URI and on failure. displayOptions
            // below has the same caching and fade but no placeholders, and is used for the docked
            // ad image.
            imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)

                    .displayer(new FadeInBitmapDisplayer(800,true,false,false)).resetViewBeforeLoading(true)
                    .showImageForEmptyUri(R.drawable.recipe_default2)
                    .showImageOnFail(R.drawable.recipe_default2).showImageOnLoading(R.drawable.recipe_default2)
                    .build();

            displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(800,true,false,false)).resetViewBeforeLoading(true)
                    .build();
        } catch (Exception e) {e.printStackTrace();}

        // Both loaders run only when online, so offline screens show no comments and no attribute
        // info. The thread-pool executor lets the two requests run side by side instead of queuing
        // on the default serial executor.
        if(BaseValues.isOnline(context,false)) {
            try {new CommentsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);} catch (Exception e) {e.printStackTrace();}
            try {new AttributesLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);} catch (Exception e) {e.printStackTrace();}

        }

    }


        /**
         * 1 when the text typed in the collection dialog is a new, non-empty name, so tapping the
         * card creates that collection; 0 makes the tap only close the sheet.
         */
        int createCollectionOnTap = 0;

    /**
     * Joins namesToSync with commas, e.g. ["Soups","Quick"] gives "Soups,Quick", sent URL-encoded as
     * "Soups%2CQuick". A null or empty list sends an empty collections value.
     */
    private void syncCollection(Recipe currentRecipe, ArrayList<String> namesToSync, String collectionName, int action, String added_time) {
        // Sends the recipe's current collection names to the server and, for an addition, records
        // the collection as synced once the request succeeds.
        try {
            String joinedNames = "";
            if(namesToSync != null && namesToSync.size() > 0) {
                for(int i = 0; i < namesToSync.size(); i++) {
                    try{
                        if(i != 0)
                            joinedNames += ",";
                        joinedNames += namesToSync.get(i);
                    } catch(Exception e) {e.printStackTrace();}
                }
            }
            // The query carries the original short code (with "-fork" for forks), the timestamp,
            // the common parameters from baseValues and the joined names, each URL-encoded.
            String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw",Base64.DEFAULT))+"?code="+ URLEncoder.encode(currentRecipe.getShort_code_original())+"&added_time="+URLEncoder.encode(added_time)+baseValues.append_UrlParameters()+"&collections="+ URLEncoder.encode(joinedNames);
            baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                }

                @Override
                public void onStart() {
                    // called before request is started
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    try {
                        // Only additions (action 1) are recorded locally on success; removals and
                        // the empty list sent on unfavourite are not recorded, and a failed
                        // request is dropped.
                        if(action == 1) {
                            baseValues.db_sqlite_operations_collections.openWritable();
                            baseValues.db_sqlite_operations_collections.insertSyncedCollections(collectionName,currentRecipe.getShort_code_original());
                            baseValues.db_sqlite_operations_collections.close();
                        }
                    } catch (Exception e) {e.printStackTrace();}
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }

            });
        } catch (Exception e) {e.printStackTrace();}

    }

/**
 * Tells the server the recipe's favourite status (1 or 0), keyed by the plain short code. On
 * success it writes the favourite locally again with 1 as the last argument; on failure the local
 * row stays as the caller wrote it.
 */
private void setFavourite(int fav_status, Recipe recipe)
{
    String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=",Base64.DEFAULT))+"?type=setFavourite&page="+recipe.getShortCode()+"&favstatus="+fav_status+baseValues.append_UrlParameters();

    baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {

        @Override
        public void onRetry(int retryNo) {
            // called when request is retried
        }

        @Override
        public void onStart() {
            // called before request is started
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {
            try {
                // The open, insert and close run together in the success callback, so the store is
                // not held open while the request is in flight.
                dbOperations.openWritable();
                dbOperations.insertFavourite(recipe,fav_status,1);
                dbOperations.close();
            } catch (Exception e) {e.printStackTrace();}
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }

    });
}

/**
 * All collections shown as cards in the favourites sheet; reloaded from the database each time the
 * favourite button builds the sheet.
 */
ArrayList<Collection> collections = new ArrayList<>();
/**
 * Names of the collections that hold this recipe. Card taps add and remove names in place,
 * showCollectionDialog appends newly created ones, and each change sends the whole list through
 * syncCollection.
 */
ArrayList<String> collectionNames = new ArrayList<>();
/**
 * When true, the next favourite tap reloads the main image and the two loaders skip refreshing
 * their rows; the favourite tap sets it back to false.
 */
boolean imageLoaded = false;
/**
 * Reuses MainActivity's collections sheet for creating a collection: clears the old cards, shows
 * the recipe image, shows the name editor, wires the card and text watcher, opens the sheet and
 * focuses the editor.
 */
private void showCollectionDialog(ArrayList<String> selectedCollectionNames) {
    try {
        // Existing names are read once per dialog; the text watcher compares each edit against
        // this snapshot.
        final ArrayList<String> allCollectionNames = baseValues.db_sqlite_operations_collections.getAllCollectionNames();
        final EditText collectionEditText;
        // Reset so a new name typed in an earlier dialog cannot make this dialog's first tap
        // create a collection.
        createCollectionOnTap = 0;
        LinearLayout linearLayout = (LinearLayout) ((MainActivity)context).collectionsView.findViewById(R.id.linCollections);
        try {
            linearLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            imageLoader.displayImage(recipe.getImgUrl(), (ImageView) ((MainActivity)context).collectionsView.findViewById(R.id.newCollectionImageView));
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView doneTextview = (TextView) ((MainActivity)context).collectionsView.findViewById(R.id.moreButton);
        final TextView catHeading = (TextView) ((MainActivity)context).collectionsView.findViewById(R.id.catHeading);
        final CardView collectionCardView = (CardView) ((MainActivity)context).collectionsView.findViewById(R.id.moreCardView);
        try {
            // Index 3 of topchip_colors is the card's idle colour; the watcher switches to index 0
            // while a valid new name is typed.
            collectionCardView.setCardBackgroundColor(context.getResources().getIntArray(R.array.topchip_colors)[3]);
        }catch (Exception e) {
            e.printStackTrace();
        }
        collectionEditText = (EditText) ((MainActivity)context).collectionsView.findViewById(R.id.newCollectionEdittext);
        try {
            collectionEditText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LayoutInflater mInflater = LayoutInflater.from(context);
        collectionCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With a valid new name, the collection is created with this recipe as its
                    // first entry, the name is appended to collectionNames and the whole list is
                    // synced with action 1, so a successful request marks it synced. Either way
                    // the tap then closes the sheet.
                    if (createCollectionOnTap == 1) {
                        Collection newCollection = new Collection();
                        newCollection.setName(collectionEditText.getText().toString());
                        // The same millisecond timestamp goes to the local insert and to the sync,
                        // so both record the same time.
                        String added_time = String.valueOf(System.currentTimeMillis());
                        baseValues.db_sqlite_operations_collections.insertCollection(newCollection, recipe.getImgUrl(), recipe.getShort_code_original(), recipe.getRecipeName(),added_time);
                        collectionNames.add(newCollection.getName());
                        syncCollection(recipe,collectionNames,newCollection.getName(),1,added_time);
                    }
                    ((MainActivity)context).toggleCollectionsSheet(true);
                } catch (Exception e) {e.printStackTrace();}
            }
        });

        collectionEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A name counts as existing if the typed text or its lower-cased form is in the
                // list. With "soups" stored, typing "Soups" matches and shows cancel; with "Soups"
                // stored, typing "soups" matches neither form and is accepted as new. Empty text
                // always shows cancel.
                if (!s.toString().isEmpty() && !allCollectionNames.contains(s.toString()) && !allCollectionNames.contains(s.toString().toLowerCase())) {
                    try {
                        doneTextview.setText(R.string.done_label);
                    } catch (Exception ex) {
                        try {
                            ex.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                    try {
                        createCollectionOnTap = 1;
                        collectionCardView.setCardBackgroundColor(context.getResources().getIntArray(R.array.topchip_colors)[0]);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        doneTextview.setText(R.string.cancel);
                    } catch (Exception ex) {
                        try {
                            ex.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    try {
                        createCollectionOnTap = 0;
                        collectionCardView.setCardBackgroundColor(context.getResources().getIntArray(R.array.topchip_colors)[3]);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ((MainActivity)context).toggleCollectionsSheet(false);
        // The keyboard request is posted so it runs after the focus change has finished;
        // requestFocus below triggers this listener.
        collectionEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                collectionEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(collectionEditText, InputMethodManager.SHOW_IMPLICIT);
                        } catch (Exception ex) {ex.printStackTrace();}
                    }
                });
            }
        });

        try {
            collectionEditText.requestFocus();
        } catch (Exception e) {e.printStackTrace();}

    } catch (Exception e) {e.printStackTrace();}

}

 /**
  * Posts one notification for a wearable: the recipe name with swipeable pages, one per direction,
  * and a last page with a share action.
  */
 private void shareToWatch()
{
    try {
        // The thumbnail URL is the cache key used to find a bitmap for the large icon.
        String imgUrl = recipe.getThumb_url();
        ArrayList<String>  directions = recipe.getDirectionsArrayList();
        NotificationCompat.Builder mainBuilder = new NotificationCompat.Builder(context,"Others")
                .setSmallIcon(R.drawable.stat_foody)
                .setContentTitle(recipe.getRecipeName())
                .setContentText("Swipe to read directions on watch");
        try {
            //Find cached image and display on watch
            MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
            // Takes the first bitmap cached for that URL; with none cached, get(0) throws, the
            // catch runs and the notification goes out without a large icon.
            List<Bitmap> cache = MemoryCacheUtils.findCachedBitmapsForImageUri(imgUrl, memoryCache);
            mainBuilder.setLargeIcon(cache.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<Notification> notilist = new ArrayList<>();
        // One page per direction; with three directions the pages are titled "Step 1 of 3", "Step
        // 2 of 3" and "Step 3 of 3", each showing that step's full text.
        for(int i=0;i<directions.size();i++)
        {
            NotificationCompat.BigTextStyle wearableStyle = new NotificationCompat.BigTextStyle();
            wearableStyle.setBigContentTitle("Step "+(i+1)+" of "+directions.size()).bigText(directions.get(i));
            notilist.add(new NotificationCompat.Builder(context,"Others").setStyle(wearableStyle).build());
        }

        //ShareIntent
        Intent sharing_intent  = new Intent(Intent.ACTION_SEND);
        // The share intent is launched from a notification, outside any activity, which is why it
        // carries FLAG_ACTIVITY_NEW_TASK.
        sharing_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharing_intent.setType("text/plain");
        sharing_intent.putExtra(Intent.EXTRA_TEXT, "#recipes https://recipes-app.example/share #recipesapp");
        PendingIntent mpendingIntent;
        // FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_ONE_SHOT alone; both
        // forms let the pending intent fire once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mpendingIntent = PendingIntent.getActivity(context, 0, sharing_intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            mpendingIntent = PendingIntent.getActivity(context, 0, sharing_intent, PendingIntent.FLAG_ONE_SHOT);
        }

        // The share action sits on its own page, after all the direction pages.
        notilist.add(new NotificationCompat.Builder(context,"Others").addAction(R.drawable.mt_share, "share", mpendingIntent).build());
        Notification watchNotification = mainBuilder
                .extend(new NotificationCompat.WearableExtender().addPages(notilist))
                .build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The fixed id 1 means a later call replaces the notification from the previous recipe
        // instead of adding another.
        notificationManager.notify(1, watchNotification);
        Snackbar.make(rootView,context.getString(R.string.available_on_watch),Snackbar.LENGTH_LONG).show();

    } catch (Exception e) {e.printStackTrace();}
}
    /**
     * Static and free of adapter state, so PdfExportTask can call it off the main thread. It
     * returns null below API 23, which the caller treats as nothing to save; otherwise it returns
     * the finished document still open, for savePdf to write and close.
     */
    private static PdfDocument createPdf(String title, String duration, String serves, String footer, Bitmap image, ArrayList<String> ingredients, ArrayList<String> directions, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        // Null or "-" becomes a single space, so drawText never receives null and no placeholder
        // dash is printed.
        if (serves == null || serves.equals("-")) {
            serves = " ";
        }
        if (duration == null || duration.equals("-")) {
            duration = " ";
        }
        // A4 in colour at 300 dpi with no margins; the resolution id and label are free text.
        PrintAttributes attributes = new PrintAttributes.Builder().setColorMode(PrintAttributes.COLOR_MODE_COLOR).setMediaSize(PrintAttributes.MediaSize.ISO_A4).setResolution(new PrintAttributes.Resolution("ExamplePrint", "print", 300, 300)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        PrintedPdfDocument document = new PrintedPdfDocument(context, attributes);

        // Mils to points: ISO A4 (8270 x 11690 mils) gives 595 by 841 points.
        int pageHeight = attributes.getMediaSize().getHeightMils() * 72 / 1000;
        int pageWidth = attributes.getMediaSize().getWidthMils() * 72 / 1000;

        // Every page reuses this PageInfo, so all pages share its size and page number.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();

        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // accOffset is the left margin of 50 points for all text; Y is the title baseline, 80
        // without an image.
        int accOffset = 50;
        int Y = 80;
        if (image != null) {
            Bitmap squareImage = image;
            // crop the image to a centered square
            if (image.getWidth() >= image.getHeight()) {

                squareImage = Bitmap.createBitmap(
                        image,
                        image.getWidth() / 2 - image.getHeight() / 2,
                        0,
                        image.getHeight(),
                        image.getHeight()
                );

            }else{

                squareImage = Bitmap.createBitmap(
                        image,
                        0,
                        image.getHeight()/2 - image.getWidth()/2,
                        image.getWidth(),
                        image.getWidth()
                );
            }

            // The rectangle ends up as (50, 20) to (500, 360), a 450 by 340 box, and the square
            // crop is scaled to fill it.
            Rect imageRect = new Rect(accOffset, 0, 800, 400);
            imageRect.set(accOffset, 20, 500, 360);

            canvas.drawBitmap(squareImage, null, imageRect, paint);
            // With an image the title baseline moves from 80 to 280.
            Y = 360 - 80;
        }
        // The header block hangs off Y: title at Y, duration at Y + 40, serves at Y + 70 and the
        // "Ingredients required" heading at Y + 110, with the values at x = 120. Without an image
        // that is 80, 120, 150 and 190.
        paint.setTextSize(18);
        canvas.drawText(title, accOffset, Y, paint);

        paint.setTextSize(14);
        canvas.drawText("Duration - ", accOffset, Y + 40, paint);
        paint.setTextSize(14);
        canvas.drawText(duration, 120, Y + 40, paint);

        paint.setTextSize(14);
        canvas.drawText("Serves   - ", accOffset, Y + 70, paint);
        paint.setTextSize(12);
        canvas.drawText(serves, 120, Y + 70, paint);

        paint.setTextSize(16);
        canvas.drawText("Ingredients required", accOffset, Y + 110, paint);

        // Ingredients and directions go into one list, with the heading text between them as a
        // marker; the loop draws the heading when it reaches that marker, and any line whose text
        // equals it is drawn as the heading too.
        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(ingredients);
        lines.add("Directions for Preparation");
        lines.addAll(directions);

        int accNum = 0;
        int accTextLen = 70;
        // Y1 is the baseline of the last drawn line; each plain line adds 28 before drawing, so
        // the first ingredient sits at Y + 148.
        int Y1 = Y + 120;
        int index = 0;
        while (index < lines.size()) {
            try {
                // start a new page when this one is full, or nearly full before the last line
                if (!lines.get(index).equals("Directions for Preparation") && ((Y1 > 690) || ((Y1 > 635) && (lines.size() == index + 1)))) {

                    // A page break needs the baseline past 690, or past 635 when this is the last
                    // line, and never happens at the heading itself. The new page starts at 30, so
                    // the next plain line lands at 58.
                    document.finishPage(page);
                    page = document.startPage(pageInfo);
                    canvas = page.getCanvas();
                    Y1 = 0 + 30;
                }
                // The heading adds 44 before and 10 after, so the first direction after it lands
                // 82 points below the last ingredient.
                if (lines.get(index).equals("Directions for Preparation")) {
                    paint.setTextSize(16);
                    Y1 += 44;
                    canvas.drawText("Directions for Preparation", accOffset, Y1, paint);
                    Y1 += 10; //extra spacing
                } else if (lines.get(index).length() > 70) {
                    // wrap long lines into chunks of accTextLen characters
                    accNum = lines.get(index).length() / accTextLen; //how many lines does it have?
                    // Chunk count for a long line. A 150-character line gives 150 / 70 = 2, plus
                    // 1, so 3 chunks: characters 0 to 70 and 70 to 140 each with a trailing "-",
                    // then 140 to the end.
                    accNum++;
                    int lineStart = 0; //start of the chunk printed on the current line
                    String lineText = "";
                    int accNum2 = 0; //which line number
                    int accOffset2 = accTextLen;
                    while (accNum2 < accNum) {
                        // The first chunk moves down 28 like any line; later chunks move 20, or
                        // start a new page at 50 once the baseline is past 690.
                        if (accNum2 == 0) {
                            Y1 += 28;
                        } else if (Y1 > 690) {
                            // a wrapped line that would run past the page goes on a new page
                            document.finishPage(page);
                            page = document.startPage(pageInfo);
                            canvas = page.getCanvas();
                            Y1 = 30 + 20;
                        } else {
                            Y1 += 20;
                        }
                        try {
                            // accNum2 counts chunks drawn; every chunk except the last takes 70
                            // characters plus a hyphen, and the last takes the rest of the line.
                            if (++accNum2 != accNum) {
                                lineText = lines.get(index).substring(lineStart, accOffset2) + "-"; // add a splitter char
                            } else {
                                lineText = lines.get(index).substring(lineStart);
                            }
                        } catch (Exception e) {
                            // A substring failure ends the wrap for this line and the loop moves
                            // on to the next line.
                            break;
                        }
                        try {
                            paint.setTextSize(14);
                            canvas.drawText(lineText, accOffset, Y1, paint);
                            //adjust range variable
                            lineStart = accOffset2;
                            accOffset2 += accTextLen;
                        } catch (Exception e) {
                            break;
                        }
                    }
                } else {
                    // Lines of 70 characters or fewer are drawn whole, 28 points below the
                    // previous one.
                    Y1 += 28;
                    paint.setTextSize(14);
                    canvas.drawText(lines.get(index), accOffset, Y1, paint);
                }
            } catch (Exception e) {
            }
            index++;
        }

        // Drawn after the loop, so the footer and the logo appear only on the final page, at fixed
        // positions.
        paint.setTextSize(14);
        canvas.drawText(footer, 155, 770, paint);

        int startHeight = 690;

        try {
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            // The logo sits from y 690 to 750 and the footer at 770, both inside the 841-point
            // page height.
            Rect logoRect = new Rect(260, startHeight, 320, startHeight + 60);
            canvas.drawBitmap(logo, null, logoRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The last page is finished here; pages finished earlier were closed at each page break.
        document.finishPage(page);

        return document;
    }

    /**
     * Stores an ad that arrived after the adapter was built and rebinds the ad row at adPosition,
     * which is -1 if that row's holder does not exist yet.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        try {
            this.nativeAd = nativeAd;
            notifyItemChanged(adPosition);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the document to "<fileName>.pdf" in the app's external Downloads folder and closes
     * it. It returns true only after both succeed, and false below API 23 or on any failure.
     */
    public boolean savePdf(String fileName, PdfDocument document) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        try {
            Log.d("RecipeRecyclerAdapter", "saving to disc");
            // openPdf and printPdf rebuild this same path from the recipe name, so all three must
            // receive the same name for the file to be found.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName + ".pdf");
            try (FileOutputStream out = new FileOutputStream(file)) {
                document.writeTo(out);
            }
            document.close();

            return true;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

    }

    /**
     * Builds a chooser of every app that accepts plain-text sends, with text and type tuned per
     * app and a preferred order: Bluetooth first, then messaging apps, then the rest.
     */
    public void shareRecipe(){
        try {

            Resources resources = context.getResources();
            String recipeUrl = "http://cookbook.example/recipe/"+recipe.getShortCode();
            String shareMessage = context.getString(low.budget.recipes.app.R.string.share_recipe_message);

            // Default text: recipe name, the share message with the app name, the recipe link and
            // a hashtag. English replaces it with "Enjoy '<name>' from <app name>." followed by
            // the hashtag and the link.
            String shareText = recipe.getRecipeName()+" \n"+shareMessage+" "+context.getString(R.string.app_name)+" \n"+recipeUrl+" \n #recipebook";

            if(BaseValues.selected_language.equals("en")){
                shareText = "Enjoy \'"+recipe.getRecipeName()+"\' from "+context.getString(R.string.app_name)+".  #recipebook \n"+recipeUrl;
            }

            String subject = recipe.getRecipeName()+" "+context.getString(R.string.app_name)+" #recipebook";



            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            PackageManager packageManager = context.getPackageManager();
            // Every activity that handles a plain-text send; each becomes its own labelled intent
            // aimed at that component.
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(sendIntent, 0);

            List<LabeledIntent> targetIntents = new ArrayList<LabeledIntent>();

            try{
                DiskCacheUtils.findInCache(recipe.getImgUrl(), imageLoader.getDiscCache());
            }catch (Exception e){
                e.printStackTrace();
            }

            for (int i = 0; i < resolveInfos.size(); i++) {
                ResolveInfo resolveInfo = resolveInfos.get(i);
                String packageName = resolveInfo.activityInfo.packageName;
                // Packages whose names contain any of the three listed substrings are left out of
                // the chooser.
                if (packageName.contains("garrivia") || packageName.contains("translate") || packageName.contains("nfc")) {
                    continue;
                }
                Intent targetIntent = new Intent();
                targetIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                targetIntent.setAction(Intent.ACTION_SEND);

                // Apps matching the first pair of substrings get plain text only; the two mail
                // clients also get the subject and the message/rfc822 type; every other app gets
                // plain text.
                if(packageName.contains("facebook") || packageName.contains("twitter")){
                    targetIntent.setType("text/plain");
                    targetIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                }else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                    targetIntent.setAction(Intent.ACTION_SEND);
                    targetIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    targetIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    targetIntent.setType("message/rfc822");
                } else {

                    try{
                        targetIntent.setType("text/plain");
                    }catch (Exception e){
                        targetIntent.setType("text/plain");
                        e.printStackTrace();
                    }
                    targetIntent.putExtra(Intent.EXTRA_TEXT, shareText);


                }

                // Bluetooth goes to index 0 and messaging apps to index 1 once the list is
                // non-empty. Found in the order mail, a messaging app, Bluetooth, the list becomes
                // [mail], then [mail, messaging], then [Bluetooth, mail, messaging]. A messaging
                // app found first is simply appended.
                if (packageName.contains("bluetooth")) {
                    targetIntents.add(0, new LabeledIntent(targetIntent, packageName, resolveInfo.loadLabel(packageManager), resolveInfo.icon));
                } else if ((targetIntents.size() > 0) && (packageName.contains("messaging") || packageName.contains("whatsapp") || packageName.contains("android.talk") || packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike") || packageName.contains("viber.voip") || packageName.contains("com.tencent.mm") || packageName.contains("line.android") || packageName.contains(".android.talk"))) {
                    //Move talky apps to the top, behind Bluetooth, if it is available
                    targetIntents.add(1, new LabeledIntent(targetIntent, packageName, resolveInfo.loadLabel(packageManager), resolveInfo.icon));
                } else {
                    targetIntents.add(new LabeledIntent(targetIntent, packageName, resolveInfo.loadLabel(packageManager), resolveInfo.icon));

                }
            }

            // The first entry becomes the chooser's main intent and is removed so it is not listed
            // twice; the others become initial intents. With no targets, get(0) throws, the outer
            // catch runs and no chooser opens.
            Intent chooser = Intent.createChooser(targetIntents.get(0), resources.getString(low.budget.recipes.app.R.string.share_Recipe));
            targetIntents.remove(0);
            // add the rest of the possible share targets to the intent
            LabeledIntent[] initialIntents = targetIntents.toArray(new LabeledIntent[targetIntents.size()]);

            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents);
            context.startActivity(chooser);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows every ingredient in a dialog through IngredientDialogAdapter; tapping one closes the
     * dialog and opens the converter page for it.
     */
    public void showIngredients(){
        try {
            final Dialog dialog = new Dialog(context);
            try{
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }catch (Exception e){
                e.printStackTrace();
            }
            dialog.setCancelable(true);
            dialog.setContentView(low.budget.recipes.app.R.layout.converter_chooser_list);
            try{
                TextView catHeading = (TextView) dialog.findViewById(low.budget.recipes.app.R.id.catHeading);
            }catch (Exception e){
                e.printStackTrace();
            }
            ListView lv = (ListView) dialog.findViewById(low.budget.recipes.app.R.id.listView_ingredients);
            // The count passed is the ingredient list size, which IngredientDialogAdapter returns
            // from getCount.
            IngredientDialogAdapter dataAdapter = new IngredientDialogAdapter(context, 1, recipe.getIngredientsArrayList(), recipe.getIngredientsArrayList().size(), dialog);
            lv.setAdapter(dataAdapter);
            dialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * One-time tutorial before the first wearable notification. Continue clears the flag in both
     * the preferences and the static field, so the watch button skips this dialog afterwards, then
     * posts the notification.
     */
    public void showWatchDialog(){

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(low.budget.recipes.app.R.string.open_on_watch)).setMessage(context.getString(low.budget.recipes.app.R.string.watch_tutorial))
                    .setPositiveButton(low.budget.recipes.app.R.string.continueButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                BaseValues.prefs.edit().putBoolean("firstWearNotification", false).apply();
                                BaseValues.firstWearNotification = false;
                                shareToWatch();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(low.budget.recipes.app.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setIcon(R.drawable.watch_full).show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView never hands a
     * holder built for one position to another; onCreateViewHolder turns the type back into the
     * row key. Binding state left on a holder, such as filled directions or a shaded background,
     * therefore stays with its own row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * One row per key in ingredientNames.
     */
    @Override
    public int getItemCount() {
        return ingredientNames.size();
    }

    /**
     * Holder for the "explore" and "related" rows: a heading, a container that is hidden when
     * there is nothing to show, and a horizontal list that gets its adapter once.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView heading;
        public RelativeLayout container;
        public RecyclerView list;

        public CategoryViewHolder(View view) {
            super(view);
            heading = (TextView) view.findViewById(R.id.catHeading);
            container = (RelativeLayout) view.findViewById(R.id.catRelLayout);
            RelativeLayout secondRow = (RelativeLayout) view.findViewById(R.id.cat_rel2);
            LinearLayout cardsContainer = (LinearLayout) view.findViewById(R.id.lin_cards_container);
            CardView moreCard = (CardView) view.findViewById(R.id.moreCardView);
            list = (RecyclerView) view.findViewById(R.id.catlist_recycleView);
        }
    }

    public static class MultiplyCountViewHolder extends RecyclerView.ViewHolder {
        public MultiplyCountViewHolder(View view) {
            super(view);
            TextView multiplyCount = (TextView) view.findViewById(R.id.multiply_count);
        }
    }

    public static class DirectionSubtitleViewHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public DirectionSubtitleViewHolder(View view) {
            super(view);
            subtitle = (TextView) view.findViewById(R.id.subtitledir);
        }
    }

    public static class NativeAdImageHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adContainer;
        public ImageView adImage;

        public NativeAdImageHolder(View view) {
            super(view);
            adContainer = (RelativeLayout) view.findViewById(R.id.relTapNativeAd);
            adImage = (ImageView) view.findViewById(R.id.nativeAdImg);
        }
    }

    /**
     * Used by the "info" row, whose title, name and description come from the recipe's attribute
     * JSON.
     */
    public static class CommentsHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView commentsTitle;
        public TextView writeButton;
        public TextView description;
        LinearLayout commentsLayout;
        View customView;

        public CommentsHeaderViewHolder(View view) {
            super(view);
            commentsTitle = (TextView) view.findViewById(R.id.commentsTitle);
            writeButton = (TextView) view.findViewById(R.id.commentsWriteNew);
            description = (TextView) view.findViewById(R.id.infoTitleDesc);
            commentsLayout = (LinearLayout) view.findViewById(R.id.comment_rel);
            customView = view.findViewById(R.id.cus_view_dir);
        }
    }

    public static class ReportViewHolder extends RecyclerView.ViewHolder {
        LinearLayout reportLayout;

        ReportViewHolder(View view) {
            super(view);
            TextView reportText = (TextView) view.findViewById(R.id.ingretextPOP1212);
            reportLayout = (LinearLayout) view.findViewById(R.id.report_rel);
        }
    }

    public static class ShareViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout shareLayout;

        public ShareViewHolder(View view) {
            super(view);
            TextView shareText = (TextView) view.findViewById(R.id.sharerecipe_1);
            shareLayout = (RelativeLayout) view.findViewById(R.id.shareView);
        }
    }

    /**
     * Container that the "directions" row fills with one inflated view per direction.
     */
    public static class DirectionsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout directionsLayout;

        public DirectionsViewHolder(View view) {
            super(view);
            TextView directionText = (TextView) view.findViewById(R.id.ingretextPOP1212);
            directionsLayout = (LinearLayout) view.findViewById(R.id.lindir);
        }
    }

    public static class DirectionHeaderViewHolder extends RecyclerView.ViewHolder {
        public DirectionHeaderViewHolder(View view) {
            super(view);
            TextView subtitle = (TextView) view.findViewById(R.id.subtitledir);
        }
    }

    /**
     * Switches on the row key. Keys without a case here, such as "mainVideo" and "imageUploads",
     * get a holder but no binding; most click handlers are set again on each bind, replacing the
     * previous ones.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Falls back to the ImageLoader singleton when the adapter was given none.
            if (imageLoader == null) {
                imageLoader = ImageLoader.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (ingredientNames.get(position)) {
            case "ingredients":
                IngredientViewHolder ingredientViewHolder = (IngredientViewHolder) holder;
                // ingredientIds turns the row into an ingredient index. A row whose id is 2 shows
                // ingredient 2 and reads ingredientChecked entry 2 for its added or not-added
                // icon.
                if (ingredientChecked.get(ingredientIds.get(position))) {
                    ingredientViewHolder.plusImage.setImageResource(R.drawable.mt_shoppingadded);
                } else {
                    ingredientViewHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                }
                ingredientViewHolder.ingredientText.setText(recipe.getIngredientsArrayList().get(ingredientIds.get(position)));
                // Even ingredient indices get the shaded background and odd ones keep the layout
                // default; no reset is needed because a holder only ever binds its own position.
                if (ingredientIds.get(position) % 2 == 0) {
                    ingredientViewHolder.ingredientBackground.setBackgroundColor(context.getResources().getColor(R.color.new_even_color));
                }
                // A tap decides add or remove from the store, not from ingredientChecked, then
                // updates the icon, the store, ingredientChecked, a snackbar, the server and
                // analytics to match.
                ingredientViewHolder.ingredientLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            commentsDataSource.open();

                            // The check, the delete and the insert below all use the
                            // apostrophe-stripped text, so they refer to the same stored entry.
                            if (commentsDataSource.checkDuplicate(APOSTROPHE_PATTERN.matcher(recipe.getIngredientsArrayList().get(ingredientIds.get(position))).replaceAll(""), recipe.getRecipeName())) {
                                ingredientViewHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                                commentsDataSource.deleteComment(recipe.getRecipeName(), APOSTROPHE_PATTERN.matcher(recipe.getIngredientsArrayList().get(ingredientIds.get(position))).replaceAll(""));
                                ingredientChecked.set(ingredientIds.get(position), false);
                                Snackbar.make(rootView, context.getString(R.string.shoppinglist_removed), Snackbar.LENGTH_SHORT).show();
                                try {
                                    baseValues.sendShoppingListData(context, recipe.getShortCode(), recipe.getIngredientsArrayList().get(ingredientIds.get(position)), false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Removed from ShoppingList", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                ingredientViewHolder.plusImage.setImageResource(R.drawable.mt_shoppingadded);
                                commentsDataSource.createComment(APOSTROPHE_PATTERN.matcher(recipe.getIngredientsArrayList().get(ingredientIds.get(position))).replaceAll(""),
                                        recipe.getRecipeName(), recipe.getShortCode());
                                ingredientChecked.set(ingredientIds.get(position), true);
                                // The snackbar action opens the shopping list, through the
                                // navigation graph when newTransition is set, or through a
                                // fragment transaction with a back-stack entry otherwise.
                                Snackbar.make(rootView, context.getString(R.string.shoppinglist_added), Snackbar.LENGTH_LONG)
                                        .setAction(context.getString(R.string.view_shop_list), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    if(BaseValues.newTransition){
                                                        navController.navigate(R.id.shoppingFragmentDestination, null, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                                    }else{
                                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                    Fragment fragment = new ShoppingList();

                                                    try {
                                                        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    transaction.replace(R.id.frame_container, fragment);
                                                    transaction.addToBackStack(BaseValues.shoppingListTitle);
                                                    transaction.commit();
                                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                                }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).show();
                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Added to ShoppingList", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    baseValues.sendShoppingListData(context, recipe.getShortCode(), recipe.getIngredientsArrayList().get(ingredientIds.get(position)), true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Outside the try, so the store is closed even when the toggle failed part
                        // way.
                        commentsDataSource.close();
                    }
                });
                break;
            case "share":
                // Bottom share row: shares at once, without the armed step, and logs the share to
                // both analytics sinks.
                ShareViewHolder shareViewHolder = (ShareViewHolder) holder;
                shareViewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            shareRecipe();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            BaseValues.logAnalytics("Recipe interactions", "Recipe share invoked", "Bottom share Button", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("content_type", "recipe");
                            bundle.putString("item_id", recipe.getRecipeName());
                            ((MainActivity) context).firebaseAnalytics.logEvent("share", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
                break;
            case "directionsTitle":
                DirectionHeaderViewHolder directionHeaderViewHolder = (DirectionHeaderViewHolder) holder;
                try {
                    if (!directionsFlag) {
                        directionsFlag = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case "directions":
                DirectionsViewHolder directionsViewHolder = (DirectionsViewHolder) holder;
                // Binding can run again on the same holder, for example after
                // notifyDataSetChanged; returning when the container is already filled keeps the
                // directions from being appended twice.
                if (directionsViewHolder.directionsLayout.getChildCount() > 0) {
                    return;
                }
                directionsViewHolder.directionsLayout.removeAllViews();
                // One inflated view per direction, numbered from 1; three directions show the
                // counts 1, 2 and 3.
                for (int i = 0; i < recipe.getDirectionsArrayList().size(); i++) {
                    ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_directions_text_single, directionsViewHolder.directionsLayout, false);
                    TextView directionsText = viewGroup.findViewById(R.id.ingretextPOP1212);
                    TextView ingreCount = viewGroup.findViewById(R.id.ingreCount);
                    directionsText.setText(recipe.getDirectionsArrayList().get(i));
                    ingreCount.setText(String.valueOf(i + 1));
                    directionsViewHolder.directionsLayout.addView(viewGroup);
                }
                break;
            case "RelatedTitle":
                DirectionSubtitleViewHolder subtitleViewHolder = (DirectionSubtitleViewHolder) holder;
                // The "Related" title shows only when there is at least one related recipe.
                if (recipes != null && recipes.size() > 0) {
                    subtitleViewHolder.subtitle.setVisibility(View.VISIBLE);
                } else {
                    subtitleViewHolder.subtitle.setVisibility(View.GONE);
                }
                break;
            case "explore":
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                try {
                    // The explore list needs at least three categories and is attached once;
                    // before that, a shorter or missing list hides the container, and after it
                    // later binds leave the row alone.
                    if (((MainActivity) context).categoryList != null && !exploreAdapterSet && (((MainActivity) context).categoryList.size() > 2)) {
                        exploreAdapterSet = true;
                        try {
                            categoryViewHolder.heading.setText(context.getString(R.string.new_explore_recipes));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        categoryViewHolder.list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                        categoryViewHolder.list.setNestedScrollingEnabled(false);
                        categoryViewHolder.list.setAdapter(new CategoryGridAdapter(((MainActivity) context).categoryList));
                    } else {
                        if (!exploreAdapterSet) {
                            try {
                                categoryViewHolder.container.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (Exception ex) {

                    try {
                        categoryViewHolder.container.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ex.printStackTrace();
                }
                break;
            case "related":
                CategoryViewHolder relatedCategoryViewHolder = (CategoryViewHolder) holder;
                try {
                    if ((recipes == null || recipes.size() == 0) && emptyRelatedState == 0)
                        emptyRelatedState = 1;
                    // relatedAdapterSet plays the same role for related recipes that exploreAdapterSet
                    // plays for explore. The adapter is attached once, and only when there are at
                    // least three related recipes.
                    if (!relatedAdapterSet && recipes != null && (recipes.size() > 2)) {
                        // The related list is horizontal and does not nest scrolling, so the outer
                        // list keeps vertical scroll.
                        relatedCategoryViewHolder.list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                        relatedCategoryViewHolder.list.setNestedScrollingEnabled(false);
                        relatedCategoryViewHolder.list.setAdapter(new RelatedRecipeAdapter(recipes));
                        relatedAdapterSet = true;
                    } else {
                        if (!relatedAdapterSet) {
                            try {
                                relatedCategoryViewHolder.container.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (Exception ex) {

                    try {
                        relatedCategoryViewHolder.container.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ex.printStackTrace();
                }
                break;

            case "info":
                CommentsHeaderViewHolder commentsHeaderViewHolder = (CommentsHeaderViewHolder) holder;
                try {

                    // Each of "title", "name" and "desc" is read on its own; getString throws for
                    // a missing key, so a missing field is skipped and stays as the layout leaves
                    // it while the others still show.
                    if (recipe.getInfoJsonArray() != null) {
                        boolean anyFieldShown = false;
                        try {
                            if (recipe.getInfoJsonArray().getString("title") != null) {
                                commentsHeaderViewHolder.commentsTitle.setText(recipe.getInfoJsonArray().getString("title"));
                                commentsHeaderViewHolder.commentsLayout.setVisibility(View.VISIBLE);
                                commentsHeaderViewHolder.commentsTitle.setVisibility(View.VISIBLE);
                                anyFieldShown = true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            if (recipe.getInfoJsonArray().getString("name") != null) {
                                commentsHeaderViewHolder.writeButton.setText(recipe.getInfoJsonArray().getString("name"));
                                commentsHeaderViewHolder.commentsLayout.setVisibility(View.VISIBLE);
                                commentsHeaderViewHolder.writeButton.setVisibility(View.VISIBLE);
                                anyFieldShown = true;

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            if (recipe.getInfoJsonArray().getString("desc") != null) {
                                commentsHeaderViewHolder.description.setText(recipe.getInfoJsonArray().getString("desc"));
                                commentsHeaderViewHolder.commentsLayout.setVisibility(View.VISIBLE);
                                commentsHeaderViewHolder.description.setVisibility(View.VISIBLE);
                                anyFieldShown = true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The click handler and the extra view are set only when at least one
                        // field was shown.
                        if (anyFieldShown) {
                            try {
                                commentsHeaderViewHolder.commentsLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            // The deeplink is read at tap time, so it reflects the
                                            // attributes in the recipe at that moment.
                                            if (recipe.getInfoJsonArray().getString("deeplink") != null) {
                                                ((MainActivity) context).openUrl(recipe.getInfoJsonArray().getString("deeplink"), "", false, navController);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                commentsHeaderViewHolder.customView.setVisibility(View.VISIBLE);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            // The report row opens the report page for this short code, through the navigation
            // graph or a tagged fragment transaction with back-stack entry "Report recipe".
            case "dmca":
                try {
                    ReportViewHolder reportViewHolder = (ReportViewHolder) holder;
                    reportViewHolder.reportLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Recipe Reported", recipe.getRecipeName() + " #" + recipe.getShortCode(), true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                if (BaseValues.newTransition) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() + baseValues.append_UrlParameters());
                                    navController.navigate(R.id.webViewFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                } else {
                                    Fragment fragment = new WebViewFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() + baseValues.append_UrlParameters());
                                    fragment.setArguments(bundle);
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    transaction.replace(R.id.frame_container, fragment, "Report recipe");
                                    transaction.addToBackStack("Report recipe");
                                    transaction.commit();
                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "calorie":
                try {
                    CalorieViewHolder calorieViewHolder = (CalorieViewHolder) holder;
                    // Each nutrient value is shown as stored when non-empty, otherwise its text
                    // view is hidden.
                    if (recipe.getCalValue() != null && !recipe.getCalValue().isEmpty()) {
                        calorieViewHolder.calorieText.setText(recipe.getCalValue());
                    } else {
                        calorieViewHolder.calorieText.setVisibility(View.GONE);
                    }
                    if (recipe.getProtValue() != null && !recipe.getProtValue().isEmpty()) {
                        calorieViewHolder.proteinText.setText(recipe.getProtValue());
                    } else {
                        calorieViewHolder.proteinText.setVisibility(View.GONE);
                    }
                    if (recipe.getFatValue() != null && !recipe.getFatValue().isEmpty()) {
                        calorieViewHolder.fatText.setText(recipe.getFatValue());
                    } else {
                        calorieViewHolder.fatText.setVisibility(View.GONE);
                    }
                    if (recipe.getCarbValue() != null && !recipe.getCarbValue().isEmpty()) {
                        calorieViewHolder.carbText.setText(recipe.getCarbValue());
                    } else {
                        calorieViewHolder.carbText.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case "mainImg":
                final MainImageViewHolder mainImageViewHolder = (MainImageViewHolder) holder;
                try {

                    // The header row shows name, time and servings, favourite state and rating,
                    // and wires the favourite, converter, meal-plan and servings buttons.
                    mainImageViewHolder.recipeName.setText(recipe.getRecipeName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    try {
                        mainImageViewHolder.timeText.setText(recipe.getDuration());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Time text. Duration "20 min" with servings "4" gives "20 min | Serves
                        // 4"; no duration gives "Serves 4"; servings of "-", empty or "null" leave
                        // the plain duration from above.
                        if (recipe.getServings() != null && !recipe.getServings().equals("-") && !recipe.getServings().isEmpty() && !recipe.getServings().toLowerCase().equals("null")) {
                            if (recipe.getDuration() != null && !recipe.getDuration().equals(""))
                                mainImageViewHolder.timeText.setText(recipe.getDuration() + " | Serves " + recipe.getServings());
                            else
                                mainImageViewHolder.timeText.setText("Serves " + recipe.getServings());
                        }

                        // With both duration and servings null or empty, the app name is shown
                        // instead.
                        if ((recipe.getDuration() == null || recipe.getDuration().equals("")) && ((recipe.getServings() == null || recipe.getServings().equals(""))))
                            mainImageViewHolder.timeText.setText(context.getString(R.string.app_name));
                    } catch (Exception e) {
                        mainImageViewHolder.timeText.setText(context.getString(R.string.app_name));
                        e.printStackTrace();
                    }
                    // The favourite icon comes from the local database, opened read-only just for
                    // this check.
                    dbOperations.openReadable();
                    if (dbOperations.isFavourited(recipe)) {
                        mainImageViewHolder.favouriteIcon.setImageResource(R.drawable.favred);
                    } else
                        mainImageViewHolder.favouriteIcon.setImageResource(R.drawable.mt_favoutline);
                    dbOperations.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    mainImageViewHolder.ratingBar.setRating(recipe.getRating());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mainImageViewHolder.favouriteIcon.setTag("favfav");
                mainImageViewHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {

                    private void onReviewFlowComplete(Task<Void> task) {
                        // nothing to do once the review flow has finished
                    }

                    // The review flow is launched only when its request succeeded; what happens
                    // after it finishes is ignored.
                    private void launchReview(ReviewManager manager, Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            ReviewInfo reviewInfo = task.getResult();
                            manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(flow -> onReviewFlowComplete(flow));
                        }
                    }

                    @Override
                    public void onClick(View view) {
                        try {
                            // While the fork dialog flag is set, the tap shows RecipeDialog and
                            // does not favourite.
                            if (forkDialogOpen) {
                                Dialog dialog = new RecipeDialog(context, recyclerView, activity);
                                dialog.create();
                                dialog.show();
                                return;
                            }
                            // First tap: arm and replay the click after the fade. The replayed
                            // call takes the else branch and does the work.
                            if (!favouriteArmed) {
                                try {
                                    favouriteArmed = true;
                                    animateAndClick(view);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                favouriteArmed = false;
                                try {
                                    // The icon is disabled while the toggle runs and enabled again
                                    // at the end of this handler.
                                    mainImageViewHolder.favouriteIcon.setEnabled(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // Both static MainActivity flags are set before the toggle,
                                    // whichever way it goes.
                                    MainActivity.favouritesChanged = true;
                                    MainActivity.favouritesUpdated = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // When imageLoaded is set, the main image is reloaded with
                                // imageOptions and re-tagged with its URL, and the flag is
                                // cleared.
                                if (imageLoaded) {
                                    imageLoaded = false;
                                    try {
                                        imageLoader.displayImage(recipe.getImgUrl(), mainImageViewHolder.mainImage, imageOptions);
                                        mainImageViewHolder.mainImage.setTag(recipe.getImgUrl());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                try {
                                    // Opened writable because both branches write; it stays open
                                    // across the whole branch and is closed after it.
                                    dbOperations.openWritable();
                                    boolean favourited = dbOperations.isFavourited(recipe);
                                    if (!favourited) {
                                        try {
                                            SharedPreferences sharedPreferences5 = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                                            if (sharedPreferences5.getInt("favRecipeCount", 0) >= 1) {
                                                if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false)) {
                                                    if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false)) {
                                                        if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false)) {
                                                            // the result is not acted upon here
                                                            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false);
                                                        }
                                                    }
                                                }
                                            }
                                            mainImageViewHolder.favouriteIcon.setImageResource(R.drawable.favred);

                                            try {
                                                // favRecipeCount goes up by one per favourite here
                                                // and down by one when a favourite is removed
                                                // through the confirm dialog.
                                                int favViewCount = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0);
                                                favViewCount = favViewCount + 1;
                                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("favRecipeCount", favViewCount).apply();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // The favourite is stored locally with 0 as the last
                                            // argument first; setFavourite then tells the server
                                            // and rewrites it with 1 on success.
                                            dbOperations.insertFavourite(recipe, 1, 0);
                                            // favcount is read before IncrFavCount, so the message
                                            // choice uses the count from before this favourite:
                                            // below 2 gives the offline-save message, otherwise
                                            // the general one.
                                            final String snackMessage = BaseValues.favcount < 2 ? context.getString(R.string.save_fav_offline) : context.getString(R.string.fav_set_message);
                                            BaseValues.IncrFavCount();
                                            setFavourite(1, recipe);

                                            try {
                                                BaseValues.logAnalytics("Recipe interactions", "Recipe Favourited", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                BaseValues.logAnalytics("Recipe interactions", "Recipe Favourited  country-" + BaseValues.simcountry, recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // The collections sheet is shared, so old cards are
                                            // removed and the scroll reset before this recipe's
                                            // cards are added.
                                            LinearLayout linearLayoutCollections = ((MainActivity) context).collectionsView.findViewById(R.id.linCollections);

                                            try {
                                                linearLayoutCollections.removeAllViews();
                                                HorizontalScrollView scroll = ((MainActivity) context).collectionsView.findViewById(R.id.horizontal_scroll1);
                                                scroll.scrollTo(0, 0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            final TextView sheetButton = ((MainActivity) context).collectionsView.findViewById(R.id.catHeading2);
                                            RelativeLayout sheetButtonRow = ((MainActivity) context).collectionsView.findViewById(R.id.cat_rel22);

                                            sheetButton.setText(R.string.cancel);

                                            LayoutInflater inflater = LayoutInflater.from(context);

                                            // The sheet button reads cancel. Tapping it closes the
                                            // sheet and shows the favourite snackbar, whose action
                                            // opens the collections screen.
                                            sheetButtonRow.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                    try {
                                                        ((MainActivity) context).toggleCollectionsSheet(true);
                                                        Snackbar.make(mainImageViewHolder.mainImage, snackMessage, Snackbar.LENGTH_LONG).setAction(context.getString(R.string.view_all), new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                try {
                                                                    if (BaseValues.newTransition){
                                                                        Bundle bundle = new Bundle();
                                                                        Category category = new Category();
                                                                        category.setDbname(context.getString(R.string.collections));
                                                                        category.setName(context.getString(R.string.collections));
                                                                        bundle.putSerializable("category", category);
                                                                        bundle.putString("type","collections");
                                                                        navController.navigate(R.id.collectionFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                                                    }else {
                                                                        FragmentTransaction fragmentTransaction1 = fragmentManager.beginTransaction();
                                                                        Fragment fragment = new CollectionsFragment();
                                                                        Bundle bundle1 = new Bundle();
                                                                        Category category = new Category();
                                                                        category.setDbname(context.getString(R.string.collections));
                                                                        category.setName(context.getString(R.string.collections));
                                                                        bundle1.putSerializable("category", category);
                                                                        bundle1.putString("type","collections");

                                                                        fragment.setArguments(bundle1);
                                                                        try {
                                                                            fragmentTransaction1.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        fragmentTransaction1.replace(R.id.frame_container, fragment, context.getString(R.string.fav_tiles));
                                                                        fragmentTransaction1.addToBackStack(category.getName());
                                                                        fragmentTransaction1.commit();
                                                                        Log.e("fragmenttransaction", "fragmenttransaction");

                                                                    }

                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }).show();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                            // Collections that already hold this recipe, looked up
                                            // by its original short code; null becomes an empty
                                            // list so contains and add below are safe.
                                            try {
                                                collectionNames = baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            if (collectionNames == null) {
                                                collectionNames = new ArrayList<>();
                                            }
                                            // The cards shown come from readAllCollections for
                                            // this recipe's original short code.
                                            collections = baseValues.db_sqlite_operations_collections.readAllCollections(true, recipe.getShort_code_original());

                                            try {
                                                // The first card always creates a new collection: it
                                                // closes the sheet, sends a logged-out user to
                                                // login, and otherwise opens showCollectionDialog.
                                                ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.collections_card, linearLayoutCollections, false);

                                                viewGroup.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                TextView textViewName1 = viewGroup.findViewById(R.id.dishname);

                                                textViewName1.setText(R.string.createNewCollection);
                                                viewGroup.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                viewGroup.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            ((MainActivity) context).toggleCollectionsSheet(true);
                                                            if (!BaseValues.logged_in) {
                                                                try {
                                                                    ((MainActivity) context).openLogin(navController);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                            } else {
                                                                showCollectionDialog(collectionNames);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                });
                                                linearLayoutCollections.addView(viewGroup);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // One card per collection; a collection that already
                                            // holds the recipe shows the added mark and the grey
                                            // layer.
                                            for (int i = 0; i < collections.size(); i++) {
                                                final ViewGroup collectionCard = (ViewGroup) inflater.inflate(R.layout.collections_card, linearLayoutCollections, false);

                                                try {
                                                    // A URL holding ".jpg", ".webp" or "http" is loaded
                                                    // by the image loader; anything else is treated as a
                                                    // drawable name. A value such as "soup_icon" is
                                                    // looked up with getIdentifier, which gives 0 when
                                                    // no drawable has that name.
                                                    if (collections.get(i).getImgUrl() != null && !collections.get(i).getImgUrl().isEmpty() && (collections.get(i).getImgUrl().toLowerCase().contains(".jpg") || collections.get(i).getImgUrl().toLowerCase().contains(".webp") || collections.get(i).getImgUrl().toLowerCase().contains("http")))
                                                        imageLoader.displayImage(collections.get(i).getImgUrl(), ((ImageView) collectionCard.findViewById(R.id.thumb1)));
                                                    else {
                                                        try {
                                                            int resourceInt = context.getResources().getIdentifier(collections.get(i).getImgUrl(), "drawable", context.getPackageName());
                                                            ((ImageView) collectionCard.findViewById(R.id.thumb1)).setImageResource(resourceInt);
                                                        } catch (Exception e) {
                                                            ((ImageView) collectionCard.findViewById(R.id.thumb1)).setImageResource(collections.get(i).getImgResource());
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                TextView textViewName = collectionCard.findViewById(R.id.dishname);
                                                textViewName.setText(collections.get(i).getName());
                                                collectionCard.findViewById(R.id.plusimg).setVisibility(View.GONE);
                                                collectionCard.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);
                                                if (collectionNames.contains(collections.get(i).getName())) {
                                                    collectionCard.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                    ((ImageView) collectionCard.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_collectionadded);
                                                    collectionCard.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                }

                                                // The loop index is copied to an effectively final
                                                // variable for the listener.
                                                int finalI = i;
                                                collectionCard.findViewById(R.id.thumb1_card).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            // Any card tap in the new-favourite sheet turns the
                                                            // sheet button to the done label.
                                                            sheetButton.setText(R.string.done_label);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            String timeStamp = String.valueOf(System.currentTimeMillis());

                                                            int operation = 0;//0 remove 1 add
                                                            // The tap toggles membership: a recipe already in
                                                            // the collection is removed from the list, the view
                                                            // and the database as operation 0; otherwise it is
                                                            // added as operation 1 with the tap's timestamp.
                                                            if ((collectionNames.contains(collections.get(finalI).getName()))) {
                                                                collectionNames.remove(collections.get(finalI).getName());
                                                                ((ImageView) collectionCard.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_collectionadded);
                                                                collectionCard.findViewById(R.id.plusimg).setVisibility(View.INVISIBLE);
                                                                collectionCard.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);
                                                                baseValues.db_sqlite_operations_collections.deleteRecipeFromCollection(collections.get(finalI).getName(), recipe.getShort_code_original());
                                                                operation = 0;
                                                            } else {

                                                                collectionNames.add(collections.get(finalI).getName());
                                                                ((ImageView) collectionCard.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_collectionadded);
                                                                collectionCard.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                                collectionCard.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                                baseValues.db_sqlite_operations_collections.insertRecipeToCollection(collections.get(finalI).getName(), recipe.getShort_code_original(), recipe.getImgUrl(), recipe.getRecipeName(), timeStamp);

                                                                operation = 1;
                                                            }
                                                            // The full updated list is synced, so the server
                                                            // receives every current collection, not just the
                                                            // one tapped.
                                                            syncCollection(recipe, collectionNames, collections.get(finalI).getName(), operation, timeStamp);

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                });

                                                linearLayoutCollections.addView(collectionCard);
                                            }
                                            ((MainActivity) context).toggleCollectionsSheet(false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // ask for an in-app review on the first and fifth favourite
                                        try {
                                            // recipeFavCount counts favourites only up to 10 and
                                            // then stops. A review is requested when the new count
                                            // is 1 or 5: going from 0 to 1 or from 4 to 5 asks,
                                            // and other counts do not.
                                            if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) < 10) {
                                                int fav = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) + 1;
                                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("recipeFavCount", fav).apply();
                                                if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) == 5
                                                        || context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) == 1) {
                                                    ReviewManager manager = ReviewManagerFactory.create(context);
                                                    manager.requestReviewFlow().addOnCompleteListener(task -> launchReview(manager, task));
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Already favourited: the same sheet is built, but its
                                        // button starts as remove and leads to a confirm dialog.
                                        try {

                                            LinearLayout linearLayoutCollections = ((MainActivity) context).collectionsView.findViewById(R.id.linCollections);

                                            try {
                                                linearLayoutCollections.removeAllViews();
                                                HorizontalScrollView scroll = ((MainActivity) context).collectionsView.findViewById(R.id.horizontal_scroll1);
                                                scroll.scrollTo(0, 0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            final TextView sheetButton = ((MainActivity) context).collectionsView.findViewById(R.id.catHeading2);
                                            RelativeLayout sheetButtonRow = ((MainActivity) context).collectionsView.findViewById(R.id.cat_rel22);

                                            sheetButton.setText(R.string.remove);

                                            LayoutInflater inflater = LayoutInflater.from(context);

                                            sheetButtonRow.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // doneSelected is true only when the recipe is still
                                                    // in at least one collection and the button reads
                                                    // done; then the tap just closes the sheet. In every
                                                    // other case it asks whether to remove the
                                                    // favourite.
                                                    boolean doneSelected = false;
                                                    try {
                                                        if (baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original()).size() > 0) {
                                                            doneSelected = sheetButton.getText().toString().equals(context.getString(R.string.done_label));
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        if (!doneSelected) {
                                                            new AlertDialog.Builder(context).setTitle(R.string.remove_from_favs).setMessage(R.string.sure_to_Remove_favs)
                                                                    .setPositiveButton(context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            try {
                                                                                // Undoes the increment made when favouriting.
                                                                                int favViewCount = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0) - 1;
                                                                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("favRecipeCount", favViewCount).apply();
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                            try {
                                                                                mainImageViewHolder.favouriteIcon.setImageResource(R.drawable.mt_favoutline);
                                                                                // Marks the recipe unfavourited locally, tells the
                                                                                // server, removes it from every local collection and
                                                                                // syncs an empty collection list.
                                                                                dbOperations.insertFavourite(recipe, 0, 0);
                                                                                Snackbar.make(rootView, context.getString(R.string.fav_unset_message), Snackbar.LENGTH_SHORT).show();
                                                                                BaseValues.refresh_favourites = true;
                                                                                setFavourite(0, recipe);
                                                                                baseValues.db_sqlite_operations_collections.deleteRecipeFromAllCollections(recipe.getShort_code_original());
                                                                                String timeStamp = String.valueOf(System.currentTimeMillis());
                                                                                syncCollection(recipe, null, "", 0, timeStamp);
                                                                                try {
                                                                                    BaseValues.logAnalytics("Recipe interactions", "Recipe Un-Favourited", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    }).setNegativeButton(context.getString(R.string.share_no), null).show();
                                                        }
                                                        try {
                                                            ((MainActivity) context).toggleCollectionsSheet(true);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                            try {
                                                collectionNames = baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            if (collectionNames == null) {
                                                collectionNames = new ArrayList<>();
                                            }
                                            collections = baseValues.db_sqlite_operations_collections.readAllCollections(true, recipe.getShort_code_original());

                                            try {
                                                ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.collections_card, linearLayoutCollections, false);

                                                viewGroup.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                TextView textViewName1 = viewGroup.findViewById(R.id.dishname);

                                                textViewName1.setText(context.getString(R.string.createNewCollection));
                                                viewGroup.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                viewGroup.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            ((MainActivity) context).toggleCollectionsSheet(true);
                                                            if (!BaseValues.logged_in) {
                                                                try {
                                                                    ((MainActivity) context).openLogin(navController);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                            } else {
                                                                showCollectionDialog(collectionNames);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                });
                                                linearLayoutCollections.addView(viewGroup);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            for (int i = 0; i < collections.size(); i++) {
                                                final ViewGroup collectionCard = (ViewGroup) inflater.inflate(R.layout.collections_card, linearLayoutCollections, false);

                                                try {
                                                    if (collections.get(i).getImgUrl() != null && !collections.get(i).getImgUrl().isEmpty() && (collections.get(i).getImgUrl().toLowerCase().contains(".jpg") || collections.get(i).getImgUrl().toLowerCase().contains(".webp") || collections.get(i).getImgUrl().toLowerCase().contains("http")))
                                                        imageLoader.displayImage(collections.get(i).getImgUrl(), ((ImageView) collectionCard.findViewById(R.id.thumb1)));
                                                    else {
                                                        try {
                                                            int resourceInt = context.getResources().getIdentifier(collections.get(i).getImgUrl(), "drawable", context.getPackageName());
                                                            ((ImageView) collectionCard.findViewById(R.id.thumb1)).setImageResource(resourceInt);
                                                        } catch (Exception e) {
                                                            ((ImageView) collectionCard.findViewById(R.id.thumb1)).setImageResource(collections.get(i).getImgResource());
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                TextView textViewName = collectionCard.findViewById(R.id.dishname);
                                                textViewName.setText(collections.get(i).getName());
                                                collectionCard.findViewById(R.id.plusimg).setVisibility(View.GONE);
                                                collectionCard.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);
                                                if (collectionNames.contains(collections.get(i).getName())) {
                                                    collectionCard.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                    ((ImageView) collectionCard.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_collectionadded);
                                                    collectionCard.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                }

                                                int finalI = i;
                                                collectionCard.findViewById(R.id.thumb1_card).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            String timeStamp = String.valueOf(System.currentTimeMillis());

                                                            int operation = 0;//0 remove 1 add
                                                            if ((collectionNames.contains(collections.get(finalI).getName()))) {
                                                                collectionNames.remove(collections.get(finalI).getName());
                                                                ((ImageView) collectionCard.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_collectionadded);
                                                                collectionCard.findViewById(R.id.plusimg).setVisibility(View.INVISIBLE);
                                                                collectionCard.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);
                                                                baseValues.db_sqlite_operations_collections.deleteRecipeFromCollection(collections.get(finalI).getName(), recipe.getShort_code_original());
                                                                operation = 0;
                                                            } else {

                                                                collectionNames.add(collections.get(finalI).getName());
                                                                ((ImageView) collectionCard.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_collectionadded);
                                                                collectionCard.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                                collectionCard.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                                baseValues.db_sqlite_operations_collections.insertRecipeToCollection(collections.get(finalI).getName(), recipe.getShort_code_original(), recipe.getImgUrl(), recipe.getRecipeName(), timeStamp);

                                                                operation = 1;
                                                            }
                                                            syncCollection(recipe, collectionNames, collections.get(finalI).getName(), operation, timeStamp);

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            // After a card tap the button reads remove when the
                                                            // recipe is in no collection and done otherwise,
                                                            // which sets what the next sheet-button tap does.
                                                            if (collectionNames.size() == 0) {
                                                                sheetButton.setText(R.string.remove);
                                                            } else {
                                                                sheetButton.setText(R.string.done_label);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });

                                                linearLayoutCollections.addView(collectionCard);
                                            }
                                            ((MainActivity) context).toggleCollectionsSheet(false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    try {
                                        // Closes the database opened for the favourite check,
                                        // after either branch.
                                        dbOperations.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Re-enables the icon disabled at the start of the toggle.
                                    mainImageViewHolder.favouriteIcon.setEnabled(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                try {
                    // The tag records which URL the image holds, so rebinding the row does not
                    // reload it; a load happens only when the tag differs and imageLoaded is
                    // false.
                    if ((mainImageViewHolder.mainImage.getTag() == null || !mainImageViewHolder.mainImage.getTag().equals(recipe.getImgUrl())) && !imageLoaded) {
                        // offline and not cached: fall back to the thumbnail
                        if (!BaseValues.isOnline(context, false) && (DiskCacheUtils.findInCache(recipe.getImgUrl(), imageLoader.getDiscCache()) == null)) {
                            imageLoader.displayImage(recipe.getThumb_url(), mainImageViewHolder.mainImage, imageOptions);
                            try {
                                // The recipe's image URL is swapped for the thumbnail, so later
                                // loads such as the favourite reload and new collection cards use
                                // the thumbnail.
                                recipe.setImgUrl(recipe.getThumb_url());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mainImageViewHolder.mainImage.setTag(recipe.getThumb_url());
                        } else {
                            imageLoader.displayImage(recipe.getImgUrl(), mainImageViewHolder.mainImage, imageOptions);
                            mainImageViewHolder.mainImage.setTag(recipe.getImgUrl());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Default of 1 when servings cannot be parsed; the existing comment below gives
                // the parse rules.
                int serv = 1;

                boolean isNumber = true;
                try {
                    // Parses the first run of digits. "2 cups" gives 2, and "4-6 people" gives 4. No
                    // digits, a null servings value, or more digits than an int can hold all
                    // throw, which leaves serv at 1 and isNumber false.
                    serv = Integer.parseInt(recipe.getServings().replaceFirst("(?s)^\\D*(\\d+).*$", "$1"));

                } catch (Exception e) {
                    isNumber = false;

                }

                // The servings button stays visible only for English with a parsed, non-zero
                // count: "4" shows it, "serves a few" hides it because parsing fails, and "0"
                // hides it.
                if ((!BaseValues.selected_language.equals("en") || !isNumber || serv == 0))
                    mainImageViewHolder.servingsButton.setVisibility(View.INVISIBLE);

                if (!BaseValues.selected_language.equals("en"))
                    mainImageViewHolder.servingsButton.setVisibility(View.INVISIBLE);

                mainImageViewHolder.converterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // This handler shares favouriteArmed with the favourite button. The
                            // second tap runs showIngredients.
                            if (!favouriteArmed) {
                                try {
                                    favouriteArmed = true;
                                    animateAndClick(view);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                favouriteArmed = false;
                                showIngredients();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                mainImageViewHolder.mealPlanButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Armed two-step like the other buttons; the replayed call clears the
                            // flag and carries on.
                            if (!mealPlanArmed) {
                                try {
                                    mealPlanArmed = true;
                                    animateAndClick(view);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                            mealPlanArmed = false;
                            // Planning a meal requires login; a logged-out user goes to the login
                            // screen instead.
                            if (!BaseValues.logged_in) {
                                ((MainActivity) context).openLogin(navController);
                                return;
                            }
                            try {
                                if (BaseValues.newTransition) {
                                    Bundle bundle = new Bundle();
                                    // The recipe goes to the meal planner as a Serializable under
                                    // "recipe", the same on both navigation paths.
                                    bundle.putSerializable("recipe", recipe);
                                    navController.navigate(R.id.addtomealPlanFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                } else {
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    Fragment fragment = new AddToMealPlannerFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("recipe", recipe);
                                    fragment.setArguments(bundle);
                                    try {
                                        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    transaction.replace(R.id.frame_container, fragment);
                                    transaction.addToBackStack(BaseValues.sheduleMealTitle);
                                    transaction.commit();
                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                }
                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Meal Plan opened", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Receives serv, which is still 1 when parsing failed, together with the isNumber
                // flag, so the listener can tell a real count from the default.
                mainImageViewHolder.servingsButton.setOnClickListener(new ServingsClickListener(this, serv, isNumber));
                break;
            case "optionsStartCooking":
                ForkViewHolder forkViewHolder = (ForkViewHolder) holder;
                forkViewHolder.cookingModeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (BaseValues.newTransition){
                                Bundle bundle = new Bundle();
                                // Cooking mode is a web page opened with the recipe's short code,
                                // a hide-toolbar flag and the common parameters, plus the recipe
                                // title and a cookingmode flag.
                                bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvY29va2luZy1tb2RlLnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() + "&hidetoolbar="+"true"+ baseValues.append_UrlParameters());
                                bundle.putString("title", recipe.getRecipeName());
                                bundle.putBoolean("cookingmode",true);
                                navController.navigate(R.id.webViewFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            }else {
                                Fragment fragment = new WebViewFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvY29va2luZy1tb2RlLnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() + "&hidetoolbar="+"true"+ baseValues.append_UrlParameters());
                                bundle.putString("title", recipe.getRecipeName());
                                bundle.putBoolean("cookingmode",true);
                                fragment.setArguments(bundle);
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                transaction.replace(R.id.frame_container, fragment, "Cooking mode");
                                transaction.addToBackStack("Cooking mode");
                                transaction.commit();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }

                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Start cooking", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                forkViewHolder.forkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            AlertDialog alert;
                            // First fork: a tutorial prompt that cannot be dismissed by back. Both
                            // buttons clear first_fork; "no" goes straight to the import screen
                            // and "yes" opens the tutorial slider.
                            if (BaseValues.first_fork) {
                                alert = new AlertDialog.Builder(context).create();
                                alert.setTitle(context.getString(R.string.fork_tutorial_promt_title));
                                alert.setMessage(context.getString(R.string.fork_tutorial_promt));
                                alert.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.share_no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {

                                            alert.cancel();
                                            BaseValues.setFirstFork(false);

                                            Map<String, String> map = new HashMap<>();
                                            map.put("recipe name", recipe.getRecipeName());
                                            map.put("recipe url", recipe.getShortCode());
                                            map.put("country", BaseValues.simcountry);
                                            try {
                                                BaseValues.logAnalytics("Forking", "New native fork Invoked", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            Intent i = new Intent(context, ImportActivity.class);
                                            i.putExtra("title", context.getString(R.string.import_edit_title));
                                            i.putExtra("source", "nativeImport");
                                            // Import is passed the short code followed by
                                            // "&isnative=1", for example "abc123&isnative=1".
                                            i.putExtra("url", recipe.getShortCode() + "&isnative=1");
                                            context.startActivity(i);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                    }
                                });
                                alert.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            BaseValues.setFirstFork(false);
                                            Intent intent = new Intent(context, Tutorial_Slider.class);
                                            context.startActivity(intent);
                                            alert.cancel();
                                            BaseValues.logAnalytics("Tutorials", "Forks tutorials opened from recipe page", BaseValues.selected_language, false);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                });
                                alert.setIcon(R.drawable.fork2);
                                alert.setCancelable(false);
                            } else {
                                alert = new AlertDialog.Builder(context).create();
                                alert.setTitle(context.getString(R.string.fork_promt_title));
                                alert.setMessage(context.getString(R.string.fork__promt));
                                // Later forks: continue opens the import screen and cancel only
                                // closes the dialog.
                                alert.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.continueButton), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alert.cancel();
                                        Map<String, String> map = new HashMap<>();
                                        map.put("recipe name", recipe.getRecipeName());
                                        map.put("recipe url", recipe.getShortCode());
                                        map.put("country", BaseValues.simcountry);
                                        try {
                                            BaseValues.logAnalytics("Forking", "New native fork Invoked", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        Intent i = new Intent(context, ImportActivity.class);
                                        i.putExtra("title", context.getString(R.string.import_edit_title));
                                        i.putExtra("source", "nativeImport");
                                        i.putExtra("url", recipe.getShortCode() + "&isnative=1");
                                        context.startActivity(i);
                                    }
                                });
                                alert.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            alert.cancel();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                alert.setCancelable(false);
                                alert.setIcon(R.drawable.fork2);
                            }
                            alert.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;

            case "optionsMealPlan":
                ButtonsViewHolder buttonsViewHolder = (ButtonsViewHolder) holder;
                // The button variant is fixed at bind time. Both bulk actions call
                // notifyDataSetChanged, so this row rebinds and shows the other variant.
                if (allInShoppingList) {
                    buttonsViewHolder.shoppingListLabel.setText(context.getString(R.string.remove_ingredients_from_shoppinglist));
                    buttonsViewHolder.shoppingListIcon.setImageResource(R.drawable.mt_removeshopping);
                    buttonsViewHolder.shoppingListLabel.setText(context.getString(R.string.remove_ingredients_from_shoppinglist));
                    buttonsViewHolder.shoppingListButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (!allShoppingArmed) {
                                    try {
                                        allShoppingArmed = true;
                                        animateAndClick(view);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    allShoppingArmed = false;
                                    new AlertDialog.Builder(context).setTitle(context.getString(R.string.remove_all_ing)).setMessage(context.getString(R.string.shoppinglist_remove_all_confirm))

                                            .setPositiveButton(context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    try {
                                                        // Deletes each ingredient's stripped text for this
                                                        // recipe and clears the matching ingredientChecked
                                                        // entry, with i walking both lists in step.
                                                        commentsDataSource.open();
                                                        int i = 0;
                                                        for (String ingredient : recipe.getIngredientsArrayList()) {

                                                            // Apostrophes are stripped from each ingredient
                                                            // before the bulk delete, as in the per-row toggle above.
                                                            commentsDataSource.deleteComment(recipe.getRecipeName(), APOSTROPHE_PATTERN.matcher(ingredient).replaceAll(""));
                                                            ingredientChecked.set(i, false);
                                                            i++;
                                                        }
                                                        commentsDataSource.close();

                                                        allInShoppingList = false;

                                                        Snackbar.make(rootView, context.getString(R.string.shoppinglist_remove_all), Snackbar.LENGTH_SHORT).show();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        notifyDataSetChanged();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        BaseValues.logAnalytics("Recipe interactions", "Remove all from shoppinglist", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        // The bulk removal is sent with "1" in place of an
                                                        // ingredient name.
                                                        baseValues.sendShoppingListData(context, recipe.getShortCode(), "1", false);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            })
                                            .setNegativeButton(context.getString(R.string.share_no), null).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    buttonsViewHolder.shoppingListLabel.setText(context.getString(R.string.new_add_all_shopping));
                    buttonsViewHolder.shoppingListIcon.setImageResource(R.drawable.mt_shoppinglistadd);
                    buttonsViewHolder.shoppingListButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (!allShoppingArmed) {
                                    try {
                                        allShoppingArmed = true;
                                        animateAndClick(view);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    allShoppingArmed = false;
                                    try {
                                        new AlertDialog.Builder(context).setTitle(context.getString(R.string.add_all_ing)).setMessage(context.getString(R.string.shoppinglist_add_all_confirm))
                                                .setPositiveButton(context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        try {

                                                            commentsDataSource.open();
                                                            int i = 0;
                                                            for (String ingredient : recipe.getIngredientsArrayList()) {

                                                                // Only unchecked ingredients are inserted, so
                                                                // ingredients already on the list are not added
                                                                // twice.
                                                                if (!ingredientChecked.get(i)) {

                                                                    commentsDataSource.createComment(APOSTROPHE_PATTERN.matcher(ingredient).replaceAll(""), recipe.getRecipeName(), recipe.getShortCode());

                                                                    ingredientChecked.set(i, true);
                                                                }
                                                                i++;
                                                            }
                                                            commentsDataSource.close();

                                                            allInShoppingList = true;

                                                            Snackbar.make(rootView, context.getString(R.string.shoppinglist_add_all), Snackbar.LENGTH_LONG).setAction(context.getString(R.string.view_shop_list), new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    try {
                                                                        if(BaseValues.newTransition){
                                                                            navController.navigate(R.id.shoppingFragmentDestination, null, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                                                        }else {
                                                                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                                            Fragment fragment = new ShoppingList();

                                                                            try {
                                                                                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                            transaction.replace(R.id.frame_container, fragment);
                                                                            transaction.addToBackStack(BaseValues.shoppingListTitle);
                                                                            transaction.commit();
                                                                            Log.e("fragmenttransaction", "fragmenttransaction");

                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }).show();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            notifyDataSetChanged();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            BaseValues.logAnalytics("Recipe interactions", "Add All to ShoppingList", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            // The bulk addition is sent the same way as the bulk
                                                            // removal, with true.
                                                            baseValues.sendShoppingListData(context, recipe.getShortCode(), "1", true);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                })
                                                .setNegativeButton(context.getString(R.string.share_no), null).show();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                buttonsViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Middle share button: armed two-step, then the same share and logging
                            // as the bottom share row.
                            if (!shareArmed) {
                                try {
                                    shareArmed = true;
                                    animateAndClick(view);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                shareArmed = false;
                                try {
                                    shareRecipe();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Recipe share invoked", "Middle share Button", false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("content_type", "recipe");
                                    bundle.putString("item_id", recipe.getRecipeName());
                                    ((MainActivity) context).firebaseAnalytics.logEvent("share", bundle);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                buttonsViewHolder.watchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (!wearArmed) {
                                try {
                                    wearArmed = true;
                                    animateAndClick(view);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                wearArmed = false;
                                try {
                                    // The first use goes through the tutorial dialog; after it has
                                    // been confirmed once, shareToWatch runs directly.
                                    if (BaseValues.firstWearNotification) {

                                        new AlertDialog.Builder(context).setTitle(context.getString(R.string.open_on_watch)).setMessage(context.getString(R.string.watch_tutorial)).setPositiveButton(R.string.continueButton, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    BaseValues.prefs.edit().putBoolean("firstWearNotification", false).apply();
                                                    BaseValues.firstWearNotification = false;
                                                    shareToWatch();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    dialog.cancel();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }).setIcon(R.drawable.watch_full).show();
                                    } else
                                        shareToWatch();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Android Wear Button", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                buttonsViewHolder.printButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (!printArmed) {
                                try {
                                    printArmed = true;
                                    animateAndClick(view);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                printArmed = false;
                                try {
                                    // Storage permission is requested with code 331 when missing,
                                    // but the print dialog opens right away without waiting for
                                    // the answer.
                                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions((MainActivity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 331);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Two choices: print (positive) or save as PDF (negative), each
                                // passing the action string to generatePdf.
                                new AlertDialog.Builder(context).setCancelable(true).setMessage(context.getString(R.string.you_can_options_print)).setPositiveButton(context.getString(R.string.print), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            try {
                                                BaseValues.logAnalytics("Improvements", "print clicked", recipe.getRecipeName(), false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                // Without premium, and when premium is offered, a
                                                // trial dialog shows the prints left; otherwise the
                                                // PDF is generated directly.
                                                if (!BaseValues.premium && BaseValues.premiumOptionAvailable) {

                                                    boolean debugging = BaseValues.debugging;

                                                    final AlertDialog alertDialog = new AlertDialog.Builder(context).setCancelable(true).setTitle(R.string.premiumFeature).setMessage(context.getString(R.string.youHave) + " " + BaseValues.trialLeftPrint + " " + context.getString(R.string.youHave2)).setPositiveButton(context.getString(R.string.trytxt), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                // Print generates and uses up a trial only while
                                                                // trials remain.
                                                                if (BaseValues.trialLeftPrint != 0) {
                                                                    generatePdf("print");
                                                                    BaseValues.DecrementTrialsCountPrint();
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }).setNegativeButton(context.getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                dialog.cancel();
                                                                ((MainActivity) context).openUrl("recipes.example/premium", context.getString(R.string.premium_title), false,navController);
                                                                try {
                                                                    BaseValues.logAnalytics("Improvements", "Upgrade to premium button clicked", "from print recipe trial", false);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }).create();
                                                    // With no trials left, the try button is disabled
                                                    // once the dialog shows, so only upgrade or dismiss
                                                    // remain.
                                                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                                        @Override
                                                        public void onShow(DialogInterface dialog) {
                                                            try {
                                                                if (BaseValues.trialLeftPrint == 0) {
                                                                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    alertDialog.show();
                                                } else {
                                                    try {
                                                        generatePdf("print");
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).setNegativeButton(context.getString(R.string.downloadPDF), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            try {
                                                BaseValues.logAnalytics("Improvements", "save as pdf clicked", recipe.getRecipeName(), false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                if (!BaseValues.premium && BaseValues.premiumOptionAvailable) {
                                                    boolean debugging = BaseValues.debugging;
                                                    final AlertDialog alertDialog1 = new AlertDialog.Builder(context).setCancelable(true).setTitle(R.string.premiumFeature).setMessage(context.getString(R.string.youHave) + " " + BaseValues.trialLeftPrint + " " + context.getString(R.string.youHave2)).setPositiveButton(context.getString(R.string.trytxt), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {

                                                                // The save path decrements without its own check; it
                                                                // relies on the try button being disabled when no
                                                                // trials remain.
                                                                generatePdf("save");
                                                                BaseValues.DecrementTrialsCountPrint();

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }).setNegativeButton(context.getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                dialog.cancel();
                                                                ((MainActivity) context).openUrl("recipes.example/premium", context.getString(R.string.premium_title), false,navController);
                                                                try {
                                                                    BaseValues.logAnalytics("Improvements", "Upgrade to premium button clicked", "from save as pdf trial", false);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }).create();
                                                    alertDialog1.setOnShowListener(new DialogInterface.OnShowListener() {
                                                        @Override
                                                        public void onShow(DialogInterface dialog) {
                                                            try {
                                                                if (BaseValues.trialLeftPrint == 0) {
                                                                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    alertDialog1.show();
                                                } else {
                                                    try {
                                                        generatePdf("save");

                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).create().show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case "composition":
                try {
                    CompositionViewHolder compositionViewHolder = (CompositionViewHolder) holder;
                    boolean carbFound = false, protFound = false, fatFound = false;
                    int carb = 0, prot = 0, fat = 0;
                    // Grams become calories: 4 per gram of carbs and protein, 9 per gram of fat.
                    // Carbs 30, protein 20 and fat 10 give 120, 80 and 90, a total of 290.
                    if ((recipe.getCarbValue() != null) && !recipe.getCarbValue().isEmpty()) {
                        Log.d("compoCarb", "carb val: " + recipe.getCarbValue());
                        // Values must be whole numbers; "12.5" makes parseInt throw, the catch
                        // ends the binding, and the row keeps whatever was already set.
                        carb = Integer.parseInt(recipe.getCarbValue()) * 4;
                        carbFound = true;
                    }
                    if ((recipe.getProtValue() != null) && !recipe.getProtValue().isEmpty()) {
                        prot = Integer.parseInt(recipe.getProtValue()) * 4;
                        protFound = true;
                    }
                    if ((recipe.getFatValue() != null)
                            && !recipe.getFatValue().isEmpty()) {
                        fat = Integer.parseInt(recipe.getFatValue()) * 9;
                        fatFound = true;
                    }

                    int totalCals = carb + prot + fat;

                    if (carbFound) {
                        // Integer percentages of the total: carbs 120 * 100 / 290 = 41 and protein
                        // 80 * 100 / 290 = 27.
                        carb = carb * 100 / totalCals;
                        compositionViewHolder.carbsPercent.setText(carb + "%");
                        compositionViewHolder.carbsBar.setProgress(carb);
                    }
                    if (protFound) {
                        prot = prot * 100 / totalCals;
                        compositionViewHolder.proteinPercent.setText(prot + "%");
                        compositionViewHolder.proteinBar.setProgress(prot);
                    }
                    if (fatFound) {
                        // Fat is the remainder, 100 - (41 + 27) = 32, so when all three are
                        // present the bars add up to exactly 100 despite rounding down.
                        fat = 100 - (carb + prot);
                        compositionViewHolder.fatPercent.setText(fat + "%");
                        compositionViewHolder.fatBar.setProgress(fat);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case "cocktailItem":
                CocktailDetailViewHolder cocktailDetailViewHolder = (CocktailDetailViewHolder) holder;
                try {
                    if (recipe.getCocktailStrength() != null && !recipe.getCocktailStrength().isEmpty()) {
                        cocktailDetailViewHolder.strengthCard.setVisibility(View.VISIBLE);
                        // A line break follows the percent sign: "40% ABV" shows as "40% " and
                        // "ABV" on two lines.
                        cocktailDetailViewHolder.strengthValue.setText(recipe.getCocktailStrength().replace("% ", "% \n"));
                    } else {
                        cocktailDetailViewHolder.strengthValue.setVisibility(View.GONE);
                        cocktailDetailViewHolder.strengthCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (recipe.getCocktailOrigin() != null && !recipe.getCocktailOrigin().isEmpty()) {
                        cocktailDetailViewHolder.originCard.setVisibility(View.VISIBLE);
                        cocktailDetailViewHolder.originValue.setText(recipe.getCocktailOrigin());
                    } else {
                        cocktailDetailViewHolder.originValue.setVisibility(View.GONE);
                        cocktailDetailViewHolder.originCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (recipe.getCocktailpot_size() != null && !recipe.getCocktailpot_size().isEmpty()) {
                        cocktailDetailViewHolder.potSizeCard.setVisibility(View.VISIBLE);
                        cocktailDetailViewHolder.potSizeValue.setText(recipe.getCocktailpot_size());
                    } else {
                        cocktailDetailViewHolder.potSizeValue.setVisibility(View.GONE);
                        cocktailDetailViewHolder.potSizeCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (recipe.getCocktailbaking_methods() != null && !recipe.getCocktailbaking_methods().isEmpty()) {
                        cocktailDetailViewHolder.bakingMethodCard.setVisibility(View.VISIBLE);
                        cocktailDetailViewHolder.bakingMethodValue.setText(recipe.getCocktailbaking_methods());
                    } else {
                        cocktailDetailViewHolder.bakingMethodValue.setVisibility(View.GONE);
                        cocktailDetailViewHolder.bakingMethodCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (recipe.getCocktaildiet_type() != null && !recipe.getCocktaildiet_type().isEmpty()) {
                        cocktailDetailViewHolder.dietTypeCard.setVisibility(View.VISIBLE);
                        cocktailDetailViewHolder.dietTypeValue.setText(recipe.getCocktaildiet_type());
                    } else {
                        cocktailDetailViewHolder.dietTypeValue.setVisibility(View.GONE);
                        cocktailDetailViewHolder.dietTypeCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (recipe.getCocktailCooking_difficulty() != null && !recipe.getCocktailCooking_difficulty().isEmpty()) {
                        cocktailDetailViewHolder.difficultyCard.setVisibility(View.VISIBLE);
                        cocktailDetailViewHolder.difficultyValue.setText(recipe.getCocktailCooking_difficulty());
                    } else {
                        cocktailDetailViewHolder.difficultyValue.setVisibility(View.GONE);
                        cocktailDetailViewHolder.difficultyCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (recipe.getServings() != null && !recipe.getServings().isEmpty()) {
                        cocktailDetailViewHolder.servingsValue.setText(recipe.getServings().toString());
                    } else {
                        cocktailDetailViewHolder.servingsValue.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (recipe.getCocktailcooking_temperature() != null && !recipe.getCocktailcooking_temperature().isEmpty()) {
                        cocktailDetailViewHolder.tempLayout.setVisibility(View.VISIBLE);
                        cocktailDetailViewHolder.tempValue.setText(recipe.getCocktailcooking_temperature().toString());
                    } else {
                        cocktailDetailViewHolder.tempLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (recipe.getCocktailDescription() != null && !recipe.getCocktailDescription().isEmpty()) {
                        cocktailDetailViewHolder.descriptionText.setText(recipe.getCocktailDescription().toString());
                    } else {
                        cocktailDetailViewHolder.descriptionText.setVisibility(View.GONE);
                        cocktailDetailViewHolder.heading.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (recipe.getCocktailEquipment() != null && !recipe.getCocktailEquipment().isEmpty()) {
                        // Equipment is comma-separated with no trimming: "shaker, strainer" gives
                        // "shaker" and " strainer", each as its own row of EquipmentAdapter.
                        String array[] = recipe.getCocktailEquipment().split(",");
                        ArrayList<String> list = new ArrayList<>();
                        for (int i = 0; i < array.length; i++) {
                            list.add(i, array[i]);
                        }
                        cocktailDetailViewHolder.equipmentList.setLayoutManager(new LinearLayoutManager(context));
                        cocktailDetailViewHolder.equipmentList.setNestedScrollingEnabled(false);
                        cocktailDetailViewHolder.equipmentList.setAdapter(new EquipmentAdapter(list));
                    } else {
                        cocktailDetailViewHolder.equipmentHeading.setVisibility(View.GONE);
                        cocktailDetailViewHolder.equipmentList.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "nativeAdmobAd":
                try {
                    AdViewHolder adViewHolder = (AdViewHolder) holder;

                    // The ad is shown only when one has loaded and the user has neither premium
                    // nor the remove-ads purchase; otherwise the whole ad view is hidden.
                    if (nativeAd != null && !BaseValues.premium && !BaseValues.removeads_IAP) {
                        adViewHolder.adView.setHeadlineView(adViewHolder.headline);
                        adViewHolder.adView.setCallToActionView(adViewHolder.callToAction);
                        adViewHolder.adView.setIconView(adViewHolder.icon);
                        adViewHolder.adView.setPriceView(adViewHolder.price);

                        // The ad icon is loaded by URI through the image loader, not from the ad's
                        // own drawable.
                        imageLoader.displayImage(nativeAd.getIcon().getUri().toString(), adViewHolder.icon);

                        ((TextView) adViewHolder.adView.getHeadlineView()).setText(nativeAd.getHeadline());
                        try {
                            ((TextView) adViewHolder.adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            if (nativeAd.getPrice() == null)
                                adViewHolder.adView.getPriceView().setVisibility(View.INVISIBLE);
                            else {
                                adViewHolder.adView.getPriceView().setVisibility(View.VISIBLE);
                                ((TextView) adViewHolder.adView.getPriceView()).setText(nativeAd.getPrice());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            adViewHolder.adView.setStarRatingView(adViewHolder.adView.findViewById(R.id.appinstall_stars));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            if (nativeAd.getStarRating() == null)
                                adViewHolder.adView.getStarRatingView().setVisibility(View.INVISIBLE);
                            else {
                                ((RatingBar) adViewHolder.adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                                adViewHolder.adView.getStarRatingView().setVisibility(View.VISIBLE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        adViewHolder.adView.setVisibility(View.VISIBLE);
                        // The ad object is attached after all its asset views are registered and
                        // filled.
                        adViewHolder.adView.setNativeAd(nativeAd);
                    } else {
                        adViewHolder.adView.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case "nativead":
                try {
                    NativeAdImageHolder nativeAdImageHolder = (NativeAdImageHolder) holder;
                    // The docked ad's image and link come from the owning RecipeFragment.
                    imageLoader.displayImage(recipeFragment.adImageUrl,nativeAdImageHolder.adImage,displayOptions);
                    nativeAdImageHolder.adContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                String adUrl = recipeFragment.adDeeplink;

                                // For the cooking-mode ad type the short code is appended with the
                                // right separator: "page?mode=1" becomes "page?mode=1&code=abc",
                                // and "page" becomes "page?code=abc".
                                if(recipeFragment.adType!=null && recipeFragment.adType.equals("cookingmode") && adUrl  !=null) {
                                    if(adUrl.contains("?"))
                                        adUrl = adUrl + "&code=" + recipe.getShortCode();
                                    else
                                        adUrl = adUrl + "?code=" + recipe.getShortCode() ;
                                }

                                try {
                                    BaseValues.logAnalytics("Cooking mode", "opened", "from docked", true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Cooking mode","deeplink",recipeFragment.adDeeplink,true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Cooking mode","imageurl",recipeFragment.adImageUrl,true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                ((MainActivity) context).openUrl(adUrl, recipe.getRecipeName(), false, navController);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "ingredientsTitle":
                IngredientsTitleViewHolder ingredientsTitleViewHolder = (IngredientsTitleViewHolder) holder;
                break;

            case "comments":
                // Up to three loaded comments; the row stays empty until CommentsLoadTask has some.
                CommentsViewHolder commentsViewHolder = (CommentsViewHolder) holder;
                // At most three comments are shown: with eight loaded only the first three appear,
                // and the header shows the server's total count.
                int shown = userComments == null ? 0 : Math.min(3, userComments.getCount());
                commentsViewHolder.commentsHeaderLayout.setVisibility(shown > 0 ? View.VISIBLE : View.GONE);
                if (shown > 0) {
                    commentsViewHolder.commentHeader.setText(context.getString(R.string.comments_heading, userComments.getTotal_count()));
                }
                // All three comment slots are visited, so slots beyond the loaded count are hidden
                // even when a rebind follows a refresh with fewer comments.
                for (int i = 0; i < 3; i++) {
                    commentsViewHolder.commentLayouts[i].setVisibility(i < shown ? View.VISIBLE : View.GONE);
                    if (i < shown) {
                        commentsViewHolder.users[i].setText(userComments.getUserName(i));
                        commentsViewHolder.comments[i].setText(userComments.getUserComment(i));
                    }
                }
                break;

            case "multiplycount":
                try {
                    MultiplyCountViewHolder multiplyCountViewHolder = (MultiplyCountViewHolder) holder;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;}

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the row position returned by getItemViewType, so this is the same key the
        // binder switches on.
        String type = ingredientNames.get(viewType);
       View v;
        switch (type) {
            case "nativeAdmobAd":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_recipe_page_nativead, parent, false);
                AdViewHolder adViewHolder = new AdViewHolder(v);
                try {
                    // Records where the ad row sits so setNativeAd can rebind exactly that row.
                    adPosition = viewType;
                }catch (Exception e){
                    e.printStackTrace();
                }
                return adViewHolder;
            case "mainImg":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_detailed_img_layout, parent, false);
                return new MainImageViewHolder(v);

            case "optionsMealPlan":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_recipe_button_set2, parent, false);
                return new ButtonsViewHolder(v);
            case "optionsStartCooking":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_like_to_cook, parent, false);
                return new ForkViewHolder(v);

            case "calorie":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.calorie_strip, parent, false);
                return new CalorieViewHolder(v);
            case "composition":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.composition_strip, parent, false);
                return new CompositionViewHolder(v);

            case "cocktailItem":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cocktail_details, parent, false);
                return new CocktailDetailViewHolder(v);

            case "ingredientsTitle":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_ingredients_list, parent, false);
                return new IngredientsTitleViewHolder(v);
            case "mainVideo":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.detailed_img_layout_video, parent, false);
                return new TitleViewHolder(v);
            case "ingredients":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_ingredient_text_layout, parent, false);
                return new IngredientViewHolder(v);

            case "multiplycount":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nutrition_info_title, parent, false);
                return new MultiplyCountViewHolder(v);
            case "directionsTitle":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_directions_list, parent, false);
                return new DirectionHeaderViewHolder(v);
            case "directions":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.directions_text_layout, parent, false);
                return new DirectionsViewHolder(v);
            case "imageUploads":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.imageslide, parent, false);
                return new ImageUploadsViewHolder(v);
            case "comments":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.comments_layout, parent, false);
                CommentsViewHolder commentsViewHolder = new CommentsViewHolder(v);
                // Records where the comments row sits for CommentsLoadTask's refresh.
                commentsPosition = viewType;

                return commentsViewHolder;
            case "share":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.share_recipe, parent, false);
                return new ShareViewHolder(v);
            case "nativead":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nativead_popuplike, parent, false);
                return new NativeAdImageHolder(v);
            case "explore":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.more_recipes_list, parent, false);
                return new CategoryViewHolder(v);

            case "related":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.more_recipes_list, parent, false);
                return new CategoryViewHolder(v);
            case "RelatedTitle":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.related_title, parent, false);
                return new DirectionSubtitleViewHolder(v);
            case "info":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recipeinfo_layout, parent, false);
                CommentsHeaderViewHolder commentsHeaderViewHolder = new CommentsHeaderViewHolder(v);
                // Records where the info row sits for AttributesLoadTask's refresh.
                attributesPosition=viewType;
                return commentsHeaderViewHolder;
            case "dmca":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.report_layout, parent, false);
                return new ReportViewHolder(v);

            default:
                // An unknown key yields no holder.
                return null;
        }
    }

    // Fades the view out briefly, then performs its click
    void animateAndClick(final View view){
        try{

            // Alpha goes from 1.0 to 0.25 over 200 ms. Without fill-after the view returns to full
            // opacity when the animation ends.
            AlphaAnimation anim=new AlphaAnimation(1.0f,0.25f);
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try{
                        // Replaying the click re-enters the same listener with its armed flag
                        // already set, so the action runs now. If this callback never runs, the
                        // flag stays set and the next real tap acts at once.
                        view.callOnClick();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(anim);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void generatePdf(String type){
        try{
            BaseValues.logAnalytics("Improvements",type+" pdf generated",recipe.getRecipeName(),false);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // PDF work needs API 23; below that only a not-available message is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Snackbar.make(rootView, context.getString(R.string.pleasewait), Snackbar.LENGTH_SHORT)
                        .show();
                // The type string is passed through unchanged: "print" prints the PDF once it is
                // written, and "save" offers to open it.
                PdfExportTask task = new PdfExportTask(type);
                task.execute();
            }else {
                Snackbar.make(rootView, context.getString(R.string.featurenotavailable), Snackbar.LENGTH_LONG)
                        .show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds every unchecked ingredient to the shopping list, marks all as checked, sets
     * allInShoppingList and rebinds all rows. It does the same store work as the add-all dialog,
     * without its snackbar or server call.
     */
    public void saveIngredientComments() {
        try {
            commentsDataSource.open();
            Matcher matcher;
            int count=0;
            for (String ingredient : recipe.getIngredientsArrayList()) {
                // ingredientChecked is indexed in step with the ingredient list, so only missing
                // items are inserted.
                if (!ingredientChecked.get(count)) {

                    matcher = APOSTROPHE_PATTERN.matcher(ingredient);
                    commentsDataSource.createComment(matcher.replaceAll(""), recipe.getRecipeName(), recipe.getShortCode());
                    ingredientChecked.set(count, true);
                }
                count++;
            }
            commentsDataSource.close();
            allInShoppingList = true;
            Log.e("notify", "notify data set changed");
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Offered after a successful save; yes opens the saved PDF through openPdf and no only closes
     * the dialog.
     */
    public void showOpenFileDialog(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(context);
                    alert.setTitle("Recipe Saved to Downloads.");


                alert.setMessage("Do you want to open the file ?");
                alert.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            openPdf();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                alert.create().show();
            }catch (Exception e){

            }
        }
    }
    public void openPdf(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // The same path savePdf wrote, rebuilt from the recipe name.
                File outputFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),recipe.getRecipeName()+".pdf");
                // The file is exposed through the FileProvider whose authority is the package name
                // plus ".provider".
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider",outputFile);
                    Intent intent=new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/pdf");
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try{
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    try {
                        List<ResolveInfo> resInfoList =
                                context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                        // Read access is granted to every app that can view the PDF.
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // setFlags replaces all earlier flags, including the read grant added above,
                    // so the explicit grantUriPermission calls are what give the viewer access.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ((MainActivity) context).showMessage("Sorry, the PDF could not be opened", false, null, "", "");
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void printPdf(final Context context, final String recipeName) {
        try {

            // Runs only from API 23. The job reads the file savePdf wrote, so a save has to
            // succeed first, as PdfExportTask ensures.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Get a PrintManager instance
                PrintManager printManager = (PrintManager) context
                        .getSystemService(Context.PRINT_SERVICE);


                // Example job name: app name "X" with recipe name "Soup" gives "X Soup".
                String jobName = context.getString(R.string.app_name) + " " + recipeName;

                // The job name is the app name and recipe name joined by a space.
                printManager.print(jobName, new PrintDocumentAdapter() {

                    @Override
                    public void onLayout(PrintAttributes printAttributes,
                                         PrintAttributes printAttributes2,
                                         CancellationSignal cancellationSignal,
                                         LayoutResultCallback layoutResultCallback,
                                         Bundle bundle) {
                        // A cancelled layout is reported as cancelled and nothing is written.
                        if (cancellationSignal.isCanceled()) {
                            layoutResultCallback.onLayoutCancelled();
                            return;
                        }

                        // The document name and type are fixed, the page count is left unknown,
                        // and true marks the layout as changed so the framework goes on to call
                        // onWrite.
                        PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();

                        // Content layout reflow is complete
                        layoutResultCallback.onLayoutFinished(pdi, true);

                    }

                    @Override
                    public void onWrite(PageRange[] pageRanges,
                                        ParcelFileDescriptor parcelFileDescriptor,
                                        CancellationSignal cancellationSignal,
                                        WriteResultCallback writeResultCallback) {
                        InputStream input = null;
                        OutputStream output = null;
                        try {

                            // The outer context parameter hides the adapter field, so the
                            // adapter's own context is named here. The file read is "<recipeName>.pdf"
                            // in the external Downloads folder.
                            File outputFile = new File(RecipeDetailAdapter.this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                                    recipeName + ".pdf");

                            input = new FileInputStream(outputFile);
                            output = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());

                            // The saved PDF is copied in 1024-byte chunks into the descriptor the
                            // print framework supplied.
                            byte[] buf = new byte[1024];
                            int bytesRead;

                            while ((bytesRead = input.read(buf)) > 0) {
                                output.write(buf, 0, bytesRead);
                            }

                            // All pages are reported written, whatever ranges were requested.
                            writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});


                        } catch (FileNotFoundException e) {
                            // A missing file and any other error both report failure with the
                            // exception's message.
                            writeResultCallback.onWriteFailed(e.getMessage());
                        } catch (Exception e) {
                            writeResultCallback.onWriteFailed(e.getMessage());
                        } finally {
                            // Both streams are closed on every path; a failure while closing is
                            // only logged.
                            try {
                                if (input != null) {
                                    input.close();
                                }
                                if (output != null) {
                                    output.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    public static class ImageUploadsViewHolder extends RecyclerView.ViewHolder {
        public ImageUploadsViewHolder(View itemView) {
            super(itemView);
            LinearLayout directionsLayout=(LinearLayout) itemView.findViewById(R.id.linear);
            CardView mCardView = (CardView) itemView.findViewById(R.id.card_view);
            TextView directionText = (TextView) itemView
                    .findViewById(R.id.textView);
            TextView imagesTitle=(TextView) itemView
                    .findViewById(R.id.imagesTitle);
            HorizontalScrollView horizontalScrollView=(HorizontalScrollView) itemView
                    .findViewById(R.id.horizontal_scroll);

        }
    }


    public static class IngredientsTitleViewHolder extends RecyclerView.ViewHolder {

        public IngredientsTitleViewHolder(View itemView) {
            super(itemView);
            TextView subtitle = (TextView) itemView
                    .findViewById(R.id.subtitle);
        }
    }

    // Asks the server to rescale the ingredients for a new serving count, then updates
    // the stored recipe and, if the recipe is in it, the shopping list.
    public class ServingsUpdateTask extends AsyncTask<Void, Void, Void> {

        /**
         * The serving count sent to the server and passed to the recipe with the new ingredients.
         */
        int servings;

        /**
         * Set inside the response handler and read in onPostExecute, so it only counts as updated
         * if the request finished within doInBackground.
         */
        boolean updated = false;

        public ServingsUpdateTask(int newServings) {
            servings = newServings;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // The request sends the new serving count and the short code; the response's
                // "ingredients" string is handed to the recipe together with that count.
                baseValues.get_syncObj().get(new String(Base64.decode("aHR0cDovLzUyLjkxLjI0My4xOTQvUklBL2ZyYW1lcy9yZWNpcGUtc2NhbGVyLnBocD9hamF4JnNjYWxlT25seQ==", 0)) + "&adjust=" + servings + "&code=" + recipe.getShortCode() + baseValues.append_UrlParameters(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        try {
                            String s = new String(responseBody);
                            JSONObject jsonObject = new JSONObject(s);
                            updated = recipe.setNewIngredientsServing(jsonObject.getString("ingredients"), servings);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // The message is the servings-changed text, extended with the shopping-list note
                // when the list is rewritten.
                String toastMessage = context.getString(R.string.serves_changed);

                try {
                    if (updated) {
                        commentsDataSource.open();
                        // Membership is checked again because the list may have changed since the
                        // adapter was built.
                        if (!commentsDataSource.checkRecipeInShoppingList(recipe.getRecipeName())) {
                            inShoppingList = false;
                        } else {
                            inShoppingList = true;
                        }
                        commentsDataSource.close();

                        try {
                            // Stores the new ingredients and servings in the local recipe database
                            // under the short code.
                            baseValues.db_sqlite_operations.openWritable();
                            baseValues.db_sqlite_operations.updateIngredientsServings(recipe.getIngredients(), recipe.getServings(), recipe.getShortCode());
                            baseValues.db_sqlite_operations.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (inShoppingList) {
                            try {
                                toastMessage += " , " + context.getString(R.string.shoplist_updated);
                                commentsDataSource.open();
                                try {
                                    // The recipe's entries are deleted and rebuilt from the new
                                    // ingredient text by index, so a checked "2 eggs" at index 0
                                    // comes back as the new text at index 0.
                                    commentsDataSource.deleteAllComments(recipe.getRecipeName());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                int cc = 0;
                                for (String item : recipe.getIngredientsArrayList()) {

                                    if (ingredientChecked.get(cc)) {
                                        commentsDataSource.createComment(APOSTROPHE_PATTERN.matcher(item).replaceAll(""), recipe.getRecipeName(), recipe.getShortCode());
                                    }
                                    cc++;
                                }
                                commentsDataSource.close();

                            } catch (Exception e) {
                                commentsDataSource.close();
                                e.printStackTrace();
                            }
                            try {
                                notifyDataSetChanged();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ((MainActivity) context).showMessage(toastMessage, false, null, "", "");
                    } else {
                        // Shown when the server answer was not applied to the recipe.
                        toastMessage = "Sorry, Failed to update servings";
                        ((MainActivity) context).showMessage(toastMessage, false, null, "", "");
                    }
                } catch (Exception e) {
                    commentsDataSource.close();
                    e.printStackTrace();
                }

                // Every row rebinds so the header and ingredient rows show the new values.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // Shows a calculating message before the request starts.
            try {
                ((MainActivity) context).showMessage(context.getString(R.string.calculating), false, null, "", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class RelatedRecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<Recipe> recipes;
        /**
         * Number of cards shown, worked out from the list size and the offset in the constructor.
         */
        int visibleCount = 0;
        /**
         * Whether card positions are shifted by mainActivityYOffset when reading the list.
         */
        boolean useOffset = true;

        public RelatedRecipeAdapter(ArrayList<Recipe> items) {
            recipes = items;
            // With 10 recipes and an offset of 3, seven cards show, starting at index 3; with an
            // offset of 8 only two would remain, so all 10 show from index 0.
            visibleCount = items.size() - mainActivityYOffset;

            // Skip the offset only when at least four recipes remain after it
            if (visibleCount < 4) {
                visibleCount = items.size();
                useOffset = false;
            }
        }

        @Override
        public int getItemCount() {
            try {
                return visibleCount;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Each card is its own view type, matching the outer adapter's approach.
            return position;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            // Card position becomes list index: with the offset in use, card 0 reads recipe 3 when
            // the offset is 3.
            int index = position + mainActivityYOffset;
            try {
                if (useOffset) {
                    index = position + mainActivityYOffset;
                } else {
                    index = position;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                RelatedRecipeViewHolder relatedRecipeViewHolder = (RelatedRecipeViewHolder) holder;
                relatedRecipeViewHolder.gridCard.setVisibility(View.VISIBLE);
                try {
                    imageLoader.displayImage(recipes.get(index).getImgUrl(), relatedRecipeViewHolder.thumb);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    relatedRecipeViewHolder.dishName.setText(recipes.get(index).getRecipeName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    relatedRecipeViewHolder.timeText.setText(recipes.get(index).getDuration());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    relatedRecipeViewHolder.ratingBar.setRating(recipes.get(index).getRating());
                    relatedRecipeViewHolder.ratingBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                final int idx = index;
                relatedRecipeViewHolder.gridCard.setOnClickListener
                        (new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                try {
                                    // A short code holding the listed link marker is opened as a
                                    // URL instead of a recipe screen.
                                    if (recipes.get(idx).getShortCode().contains("recipe-links.example")) {
                                        ((MainActivity) context).openUrl(recipes.get(idx).getShortCode(), recipes.get(idx).getRecipeName(), false, navController);
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }

                                try {
                                    if (BaseValues.newTransition) {

                                        Bundle bundle = new Bundle();
                                        Recipe r = recipes.get(idx);
                                        try {
                                            // The current fragment's pop-in ad is passed on to the
                                            // next recipe; failing to do so does not stop the
                                            // navigation.
                                            r.setmPopInAdString(recipeFragment.popInAd.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        bundle.putSerializable("recipe", r);
                                        navController.navigate(R.id.recipeFragmentDestination, bundle,
                                                new NavOptions.Builder()
                                                        .setEnterAnim(android.R.anim.fade_in)
                                                        .setExitAnim(android.R.anim.fade_out).build());
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }

                                try {
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                                    RecipeFragment recipeFragment = new RecipeFragment();
                                    try {
                                        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    Bundle bundle = new Bundle();
                                    Recipe r = recipes.get(idx);
                                    try {
                                        r.setmPopInAdString(RecipeDetailAdapter.this.recipeFragment.popInAd.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    bundle.putSerializable("recipe", r);

                                    recipeFragment.setArguments(bundle);
                                    fragmentTransaction.replace(R.id.frame_container, recipeFragment);

                                    fragmentTransaction.addToBackStack(r.getRecipeName());

                                    try {
                                        BaseValues.logAnalytics("Recipe interactions", "Related recipe loaded", "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The one-based position of the opened recipe is stored on
                                    // MainActivity on this fragment-transaction path only.
                                    try {
                                        ((MainActivity) context).relatedRecipePosition = idx + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    fragmentTransaction.commit();
                                    Log.e("fragmenttransaction", "fragmenttransaction");

                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            try {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_grid_card_related, parent, false);
                viewHolder = new RelatedRecipeViewHolder(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return viewHolder;
        }

        class RelatedRecipeViewHolder extends RecyclerView.ViewHolder {
            final TextView dishName;
            final TextView timeText;
            final ImageView thumb;
            final CardView gridCard;
            final RatingBar ratingBar;

            public RelatedRecipeViewHolder(View itemView) {
                super(itemView);
                dishName = (TextView) itemView.findViewById(R.id.dishname);
                timeText = (TextView) itemView.findViewById(R.id.time_text_grid);
                ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
                thumb = (ImageView) itemView.findViewById(R.id.thumb1);
                gridCard = (CardView) itemView.findViewById(R.id.grid_card);
            }
        }
    }

    public class EquipmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<String> equipments;

        public EquipmentAdapter(ArrayList<String> items) {
            // Logs the number of equipment rows.
            Log.d("equipments", items.size() + " is total  size");
            equipments = items;
        }

        @Override
        public int getItemCount() {
            return equipments.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            EquipmentViewHolder equipmentViewHolder = (EquipmentViewHolder) holder;
            equipmentViewHolder.equipText.setText(equipments.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            try {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cocktail_equip_content, parent, false);
                viewHolder = new EquipmentViewHolder(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return viewHolder;
        }

        class EquipmentViewHolder extends RecyclerView.ViewHolder {
            final TextView equipText;

            public EquipmentViewHolder(View itemView) {
                super(itemView);
                equipText = (TextView) itemView.findViewById(R.id.cocktailEquipText);
            }
        }
    }

    public class CategoryGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<Category> categories;

        /**
         * Keeps the category list as given, without copying it.
         */
        public CategoryGridAdapter(ArrayList<Category> items) {
            categories = items;
        }

        @Override
        public int getItemCount() {
            try {
                return categories.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Each category card is its own view type.
            return position;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            try {
                CategoryViewHolder gridFragmentHolder = (CategoryViewHolder) holder;
                // Inside this adapter CategoryViewHolder means the inner class below, which hides
                // the outer one with the same name.
                gridFragmentHolder.favouriteLayout.setVisibility(View.VISIBLE);

                try {
                    // Categories without an image URL have the image hidden.
                    if ((categories.get(position).getImgUrl() != null) && !(categories.get(position).getImgUrl().isEmpty())) {
                        imageLoader.displayImage(categories.get(position).getImgUrl(), gridFragmentHolder.image);
                    } else
                        gridFragmentHolder.image.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    gridFragmentHolder.recipeCountLabel.setText(categories.get(position).getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                gridFragmentHolder.favouriteLayout.setOnClickListener
                        (new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try {
                                    // A category whose db name holds the listed link marker opens
                                    // as a URL instead of a grid.
                                    if (categories.get(position).getDbname().contains("recipe-links.example")) {
                                        ((MainActivity) context).openUrl(categories.get(position).getDbname(), categories.get(position).getName(), false, navController);
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }

                                try {
                                    // Both navigation paths pass the category under "category"
                                    // with type "category".
                                    if (BaseValues.newTransition) {

                                        Bundle bundle = new Bundle();
                                        Category c = categories.get(position);
                                        Log.d("itemcat", "mcategory: " + c.getDbname());
                                        Log.d("itemcat", "mcategory: " + c.getName());

                                        bundle.putSerializable("category", c);
                                        bundle.putString("type", "category");

                                        navController.navigate(R.id.gridFragmentDestination, bundle,
                                                new NavOptions.Builder()
                                                        .setEnterAnim(android.R.anim.fade_in)
                                                        .setExitAnim(android.R.anim.fade_out).build());
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }

                                try {
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    GridFragment gridFragment = new GridFragment();

                                    try {
                                        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    Bundle bundle = new Bundle();
                                    Category c = categories.get(position);

                                    bundle.putSerializable("category", c);
                                    bundle.putString("type", "category");

                                    gridFragment.setArguments(bundle);
                                    fragmentTransaction.replace(R.id.frame_container, gridFragment);
                                    // The back-stack entry is named after the category.
                                    fragmentTransaction.addToBackStack(c.getName());


                                    try {
                                        BaseValues.logAnalytics("Recipe interactions", "Related category loaded", "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    fragmentTransaction.commit();
                                    Log.e("fragmenttransaction", "fragmenttransaction");

                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            try {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_grid_card_explore, parent, false);
                viewHolder = new CategoryViewHolder(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return viewHolder;
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            final TextView recipeCountLabel;
            final CardView favouriteLayout;
            final ImageView image;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                recipeCountLabel = (TextView) itemView.findViewById(R.id.recipe_count_label);
                image = (ImageView) itemView.findViewById(R.id.recipe_img);
                favouriteLayout = (CardView) itemView.findViewById(R.id.favourite_button_layout);
            }

        }
    }

    public class IngredientDialogAdapter extends ArrayAdapter<String> {
        /**
         * Row count fixed at construction, returned by getCount instead of the list size.
         */
        final int count;
        ArrayList<String> items;
        Dialog dialog;

        public IngredientDialogAdapter(Context context, int resourceId, ArrayList<String> items, int size, Dialog dialog) {
            super(context, resourceId, items);
            this.count = size;
            this.items = items;
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh view is inflated for each row and the recycled one is ignored, which suits
            // the dialog's short list.
            convertView = new View(context);

            convertView = inflater.inflate(R.layout.converter_text_layout, null);
            try {
                String ing = items.get(position);

                TextView textView;
                textView = (TextView) convertView.findViewById(R.id.ingretextPOP);
                try {
                    convertView.findViewById(R.id.imagePlus).setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                textView.setText(ing);

                // Even rows get a light grey background.
                if (position % 2 == 0) {
                    convertView.setBackgroundColor(Color.parseColor("#f7f7f7"));
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // The dialog closes before navigation, on both paths.
                            dialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {

                            if (BaseValues.newTransition) {


                                Bundle bundle = new Bundle();

                                String converterURL = new String(Base64.decode(("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3" +
                                        "RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVl" +
                                        "JmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU="), 0));

                                // The ingredient is URL-encoded as UTF-8, so "1 cup milk" is sent
                                // as "1+cup+milk", followed by the short code and the common
                                // parameters.
                                String encoded_Converter = converterURL + "&ing=" + URLEncoder.encode(ing, "UTF-8") + "&code=" + recipe.getShortCode() + baseValues.append_UrlParameters();

                                bundle.putString("url", encoded_Converter);

                                try {
                                    boolean debugging = BaseValues.debugging;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                bundle.putString("title", context.getString(R.string.convert));

                                navController.navigate(R.id.webViewFragmentDestination, bundle,
                                        new NavOptions.Builder()
                                                .setEnterAnim(android.R.anim.fade_in)
                                                .setExitAnim(android.R.anim.fade_out).build());
                            } else {

                                WebViewFragment webViewFragment = new WebViewFragment();
                                String converterURL = new String(Base64.decode(("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3" +
                                        "RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVl" +
                                        "JmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU="), 0));


                                String encoded_Converter = converterURL + "&ing=" + URLEncoder.encode(ing, "UTF-8") + "&code=" + recipe.getShortCode() + baseValues.append_UrlParameters();

                                Bundle bundle = new Bundle();
                                bundle.putString("url", encoded_Converter);
                                try {
                                    boolean debugging = BaseValues.debugging;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                bundle.putString("title", context.getString(R.string.convert));
                                webViewFragment.setArguments(bundle);

                                FragmentTransaction trans = fragmentManager.beginTransaction();
                                trans.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                                trans.replace(R.id.frame_container, webViewFragment, "Convert");
                                trans.addToBackStack("Convert");
                                trans.commit();

                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }

                            // Set after either navigation path succeeds, so the adapter's owner
                            // can see that the converter was used.
                            converted = true;

                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Convert", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    /**
     * Loads this recipe's comments in the background and then refreshes the comments row.
     */
    public class CommentsLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // A fresh object replaces the previous one before the request, so the row shows no
                // comments until the response fills it.
                userComments = new UserComments();
                String url = "https://recipe-api.example/api/comments.php?type=json&code=" + recipe.getShortCode() + baseValues.append_UrlParameters();
                // The handler fills the comments directly; onPostExecute refreshes the row and
                // assumes this work is done by then.
                baseValues.get_syncObj().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        if (response != null) {
                            try {
                                JSONObject object = new JSONObject(new String(response));
                                // The total count is stored as given; then each comment's name and
                                // value is stored at its array index.
                                String total_count = object.getString("count");
                                userComments.setTotal_count(total_count);
                                JSONArray commentsArray = object.getJSONArray("comments");
                                for (int i = 0; i < commentsArray.length(); i++) {
                                    JSONObject userObject = commentsArray.getJSONObject(i);
                                    String name = userObject.getString("name");
                                    String value = userObject.getString("value");
                                    userComments.setUserComment(name, value, i);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // The refresh is skipped while imageLoaded is set; commentsPosition is -1 if that
                // holder was never created.
                if (!imageLoaded) {
                    notifyItemChanged(commentsPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() { }
    }

    /**
     * Loads extra recipe attributes in the background and then refreshes the "info" row.
     */
    public class AttributesLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0)) + "?page=" + recipe.getShortCode() + "&type=attr" + baseValues.append_UrlParameters();
                baseValues.get_syncObj().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try {
                            JSONObject object = new JSONObject(new String(response));
                            // The "attr" object is stored on the recipe as a string; the "info"
                            // binder reads its title, name, desc and deeplink keys. A malformed or
                            // missing answer is ignored.
                            recipe.setInfoJsonArray(object.getJSONObject("attr").toString());
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Like the comments refresh, skipped while imageLoaded is set.
                if (!imageLoaded) {
                    notifyItemChanged(attributesPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() { }
    }

    public class PdfExportTask extends AsyncTask<Void, Void, Void> {
        /**
         * Built off the main thread, then written and closed by savePdf.
         */
        PdfDocument document;
        /**
         * "print" or "save", passed through from generatePdf and checked in onPostExecute.
         */
        String action;
        /**
         * Set only when savePdf wrote and closed the file; nothing is printed or offered
         * otherwise.
         */
        boolean success = false;

        public PdfExportTask(String action) {
            this.action = action;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                Bitmap imageBitmap = null;
                // Only the "save1" action embeds the already cached recipe image
                if (action.equals("save1"))
                    try {
                        MemoryCache memoryCache = ImageLoader.getInstance()
                                .getMemoryCache();
                        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(recipe.getImgUrl(), memoryCache);
                        imageBitmap = bitmaps.get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                // The footer is the recipe link built from the short code; title, duration,
                // servings and both lists come straight from the recipe.
                document = createPdf(recipe.getRecipeName(), recipe.getDuration(), recipe.getServings(), "http://recipes.example/recipe/" + recipe.getShortCode(), imageBitmap, recipe.getIngredientsArrayList(), recipe.getDirectionsArrayList(), context);
                // createPdf returns null below API 23, in which case nothing is saved and success
                // stays false.
                if (document != null)
                    success = savePdf(recipe.getRecipeName(), document);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // After a successful save, "print" sends the file to the print framework and
                // "save" offers to open it.
                if (success)
                    if (action.equals("print"))
                        printPdf(context, recipe.getRecipeName());
                    else if (action.equals("save"))
                        showOpenFileDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Holder for the header row: main image, favourite icon, recipe name, time, rating and the action
     * buttons. It only looks up the views; binding happens elsewhere.
     */
    public static class MainImageViewHolder extends RecyclerView.ViewHolder {
        ImageView mainImage;
        ImageView favouriteIcon;
        RatingBar ratingBar;
        TextView recipeName;
        TextView timeText;
        View mealPlanButton;
        View converterButton;
        View servingsButton;
        View favouriteButton;

        MainImageViewHolder(final View view) {
            super(view);
            recipeName = view.findViewById(R.id.category_name);
            mainImage = view.findViewById(R.id.mainimg);
            favouriteIcon = view.findViewById(R.id.recipe_img);
            timeText = view.findViewById(R.id.time_text_grid);
            favouriteButton = view.findViewById(R.id.favourite_button_layout);
            mealPlanButton = view.findViewById(R.id.mealplan_button_layout);
            servingsButton = view.findViewById(R.id.servings_button_layout);
            converterButton = view.findViewById(R.id.converter_button_layout);
            ratingBar = view.findViewById(R.id.ratingBar);
        }

    }

    public static class CocktailDetailViewHolder extends RecyclerView.ViewHolder {
        public TextView heading, descriptionText, strengthValue, originValue, potSizeValue, bakingMethodValue, dietTypeValue, difficultyValue, servingsValue, equipmentHeading,tempValue;
        CardView strengthCard, originCard, potSizeCard, bakingMethodCard, dietTypeCard, difficultyCard;
        RecyclerView equipmentList;
        LinearLayout tempLayout;

        public CocktailDetailViewHolder(View itemView) {
            super(itemView);
            descriptionText = itemView.findViewById(R.id.descCocktailsText);
            strengthValue = itemView.findViewById(R.id.strength__cock_Val);
            originValue = itemView.findViewById(R.id.val_cock_origin);
            potSizeValue = itemView.findViewById(R.id.pot_size_Val);
            bakingMethodValue = itemView.findViewById(R.id.baking_method_Val);
            dietTypeValue = itemView.findViewById(R.id.diet_type_Val);
            difficultyValue = itemView.findViewById(R.id.val_difficulty);
            servingsValue = itemView.findViewById(R.id.val_cock_Serves);
            equipmentHeading = itemView.findViewById(R.id.equipHeadingText);
            equipmentList = itemView.findViewById(R.id.cocktailEquips);
            RelativeLayout strengthLayout = itemView.findViewById(R.id.strength_layout);
            strengthCard=itemView.findViewById(R.id.strength_card);
            originCard=itemView.findViewById(R.id.origin_card);
            potSizeCard=itemView.findViewById(R.id.pot_size_card);
            bakingMethodCard=itemView.findViewById(R.id.baking_method_card);
            dietTypeCard=itemView.findViewById(R.id.diet_type_card);
            difficultyCard=itemView.findViewById(R.id.difficulty_card);
            heading=itemView.findViewById(R.id.headingText);
            TextView titleTemp=itemView.findViewById(R.id.tempText);
            tempValue=itemView.findViewById(R.id.tempValText);
            tempLayout=itemView.findViewById(R.id.tempLayout);
        }
    }

    public static class CompositionViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar carbsBar, proteinBar, fatBar;
        public TextView carbsPercent, proteinPercent, fatPercent;


        public CompositionViewHolder(View itemView) {
            super(itemView);
            carbsPercent = itemView.findViewById(R.id.carbs_perentage);
            carbsBar = itemView.findViewById(R.id.carbsProgressBar);
            proteinPercent = itemView.findViewById(R.id.protein_perentage);
            proteinBar = itemView.findViewById(R.id.proteinProgressBar);
            fatPercent = itemView.findViewById(R.id.fat_perentage);
            fatBar = itemView.findViewById(R.id.fatProgressBar);
            TextView heading = itemView.findViewById(R.id.compositionText);
            CardView carbsCard = itemView.findViewById(R.id.carbs_card);
            CardView proteinCard = itemView.findViewById(R.id.protein_card);
            CardView fatCard = itemView.findViewById(R.id.fat_card);
        }
    }

    public static class CommentsViewHolder extends RecyclerView.ViewHolder {
        /**
         * The three arrays line up by index, so slot i pairs users[i], comments[i] and
         * commentLayouts[i].
         */
        TextView[] comments, users;
        RelativeLayout[] commentLayouts;
        TextView commentHeader;
        LinearLayout commentsHeaderLayout;

        public CommentsViewHolder(View view) {
            super(view);
            TextView comment1 = view.findViewById(R.id.commentscomment1);
            TextView user1 = view.findViewById(R.id.commentsUser1);
            TextView comment2 = view.findViewById(R.id.commentscomment2);
            TextView user2 = view.findViewById(R.id.commentsUser2);
            TextView comment3 = view.findViewById(R.id.commentscomment3);
            TextView user3 = view.findViewById(R.id.commentsUser3);
            commentHeader = view.findViewById(R.id.commentsHeader);
            TextView commentTitle = view.findViewById(R.id.commentsTitle);
            TextView commentWrite = view.findViewById(R.id.commentsWriteNew);
            RelativeLayout commentLayout1 = view.findViewById(R.id.comments_layout1);
            RelativeLayout commentLayout2 = view.findViewById(R.id.comments_layout2);
            RelativeLayout commentLayout3 = view.findViewById(R.id.comments_layout3);
            commentsHeaderLayout = view.findViewById(R.id.comment_rel);
            comments = new TextView[]{comment1, comment2, comment3};
            users = new TextView[]{user1, user2, user3};
            commentLayouts = new RelativeLayout[]{commentLayout1, commentLayout2, commentLayout3};
        }
    }

    public static class IngredientViewHolder extends RecyclerView.ViewHolder {
        public TextView ingredientText;
        public ImageView plusImage;
        public RelativeLayout ingredientLayout;
        public LinearLayout ingredientBackground;

        public IngredientViewHolder(View itemView) {
            super(itemView);
            // The plus image shows whether the ingredient is on the shopping list; the binder
            // swaps its drawable.
            plusImage = itemView.findViewById(R.id.imagePlus);
            ingredientText = itemView.findViewById(R.id.ingretextPOP);
            ingredientLayout = itemView.findViewById(R.id.rel_ingretext);
            ingredientBackground = itemView.findViewById(R.id.rel_ingretextBG);
        }
    }

    /**
     * Holder for the button strip: share, print, watch and add or remove all ingredients on the
     * shopping list, with that last button's label and icon.
     */
    public static class ButtonsViewHolder extends RecyclerView.ViewHolder {
        /**
         * Button fields are matched to shared layout ids: share uses the converter id, print the
         * servings id, watch the follow id and the shopping-list button the favourite id.
         */
        RelativeLayout shareButton, printButton, watchButton, shoppingListButton;
        TextView shoppingListLabel;
        ImageView shoppingListIcon;

        public ButtonsViewHolder(View view) {
            super(view);
            shoppingListLabel = view.findViewById(R.id.recipe_count_label);
            shareButton = view.findViewById(R.id.converter_button_layout);
            watchButton = view.findViewById(R.id.follow_button_layout);
            printButton = view.findViewById(R.id.servings_button_layout);
            shoppingListButton = view.findViewById(R.id.favourite_button_layout);
            shoppingListIcon = view.findViewById(R.id.recipe_img);
        }
    }

    /**
     * Holder for the cooking mode and fork buttons. Both are CardViews here, unlike the
     * RelativeLayout buttons in ButtonsViewHolder.
     */
    public static class ForkViewHolder extends RecyclerView.ViewHolder {
        CardView cookingModeButton,forkButton;

        public ForkViewHolder(View view) {
            super(view);
            TextView recipeCountLabel = view.findViewById(R.id.recipe_count_label);
            TextView forkCount = view.findViewById(R.id.fork_count_label);
            cookingModeButton = view.findViewById(R.id.favourite_button_layout);
            forkButton = view.findViewById(R.id.fork_button_layout);
        }
    }



    public static class CalorieViewHolder extends RecyclerView.ViewHolder {
        public TextView calorieText, carbText, fatText, proteinText;

        public CalorieViewHolder(View view) {
            super(view);
            calorieText = view.findViewById(R.id.val_cal);
            TextView calTitle = view.findViewById(R.id.text_cal);
            fatText = view.findViewById(R.id.val_fat);
            TextView fatTitle = view.findViewById(R.id.text_fat);
            proteinText = view.findViewById(R.id.val_protien);
            TextView proteinTitle = view.findViewById(R.id.text_protien);
            carbText = view.findViewById(R.id.val_carbs);
            TextView carbsTitle = view.findViewById(R.id.text_carbs);
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TitleViewHolder(View itemView) {
            super(itemView);
            TextView title = itemView.findViewById(R.id.maintitle);
            ImageView fav = itemView.findViewById(R.id.imagefav1sd);
            TextView time = itemView.findViewById(R.id.timetext);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView headline;
        public TextView price;
        public TextView callToAction;
        /**
         * The native ad view that the binder registers the headline, action, icon, price and star
         * views with.
         */
        public UnifiedNativeAdView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.appinstall_app_icon);

            headline = itemView.findViewById(R.id.appinstall_headline);

            price = itemView.findViewById(R.id.appinstall_price);

            RatingBar stars = itemView.findViewById(R.id.appinstall_stars);

            adView = itemView.findViewById(R.id.adviewNative);
            CardView moreCard = itemView.findViewById(R.id.moreCardView);

            callToAction = itemView.findViewById(R.id.appinstall_call_to_action);


            LinearLayout adLayout = itemView.findViewById(R.id.adviewLinear);

        }
    }
}
