package app.recipe.adapter;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.n_2;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.ModelClasses.UserComments;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;

import cz.msebera.android.httpclient.Header;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import low.budget.recipes.app.R;

/**
 * Adapter for the recipe detail list. Its constructor reads shopping-list state synchronously and
 * starts comment and attribute loading in the background.
 */
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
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


private int mainActivityYOffset = 0;
boolean expanded = false;
boolean exploreAdapterSet = false;
boolean relatedLoaded = false;
int emptyRelatedState = 0;
public boolean converted = false;
int attributesPosition = -1;
int adPosition = -1;
Boolean allInShoppingList = Boolean.FALSE;
ArrayList<Boolean> ingredientChecked = new ArrayList<>();
Boolean inShoppingList = Boolean.FALSE;
Boolean durationFlag;
final View rootView;
final ArrayList<Integer> ingredientIds;
final ArrayList<String> ingredientNames;
final n_2 fragmentManager;
Activity activity;
Context context;
final Recipe recipe;
private Integer cachedCount = -1;
private final CommentsDataSource commentsDataSource;
private UserComments userComments = null;
DB_Sqlite_Operations dbOperations;
public boolean forkDialogOpen = false;
ArrayList<Recipe> recipes;
RecyclerView recyclerView;
private ImageLoader imageLoader;
private final BaseValues baseValues;
DisplayImageOptions imageOptions , displayOptions;
View container;
UnifiedNativeAd nativeAd;
RecipeFragment recipeFragment;
NavController navController;

    /**
     * The context must be a MainActivity. Otherwise the cast below throws, the exception is
     * caught, and recipes stays null while mainActivityYOffset stays 0.
     */
    public RecipeDetailAdapter(Context context, Recipe recipe, ArrayList<Integer> ingredientIds, ArrayList<String> ingredientNames, int mainActivityYOffset, BaseValues baseValues, Boolean durationFlag, View view, Typeface boldFont, Typeface semiBoldFont, Typeface italicFont, Typeface lightFont, Typeface mediumFont, n_2 fragmentManager, ImageLoader imageLoader, View container, RecipeFragment recipeFragment, UnifiedNativeAd nativeAd, boolean forkDialogOpen, RecyclerView rvMethod, Activity activity, Category selectedCategory , NavController navController) {
        new ArrayList<>(2);
        new ArrayList<>(2);
        new ArrayList<>(21);
        this.context = context;
        this.durationFlag = durationFlag;
        this.ingredientIds = ingredientIds;
        this.ingredientNames = ingredientNames;
        this.baseValues = baseValues;
        this.recipe = recipe;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.forkDialogOpen = forkDialogOpen;
        this.recyclerView = rvMethod;
        this.rootView = view;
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

        commentsDataSource = new CommentsDataSource(context);
        commentsDataSource.open();
        dbOperations = baseValues.db_sqlite_operations;
        // The data source is opened just above and closed only after the last lookup below, so
        // every query must stay between open and close.
        inShoppingList = commentsDataSource.checkRecipeInShoppingList(recipe.getRecipeName());
        int ingredientsSize = recipe.getIngredientsArrayList().size();

        try {
            // durationFlag is unboxed here, so a null flag throws. That exception is caught and
            // leaves short_code_original unset.
            if(durationFlag) {
                // A forked recipe gets a suffix, e.g. short code "abc" becomes "abc-fork". This
                // value is what collection inserts and syncCollection send.
                recipe.setShort_code_original(recipe.getShortCode() + "-fork");
            }  else {
                recipe.setShort_code_original(recipe.getShortCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

// ingredientChecked ends up with one entry per ingredient, in the same order as the ingredient
// list. An entry is true only when that ingredient is already on the shopping list for this
// recipe.
if(inShoppingList)
        {
            boolean flag = false;
            try{
                for(int i = 0;i<ingredientsSize;i++)
                {           // Apostrophes are stripped from the ingredient before the shopping-list lookup
                    if(commentsDataSource.checkDuplicate((APOSTROPHE_PATTERN.matcher((CharSequence) recipe.getIngredientsArrayList().get(i)).replaceAll("")),recipe.getRecipeName())) {
                        ingredientChecked.add(i,true);
                    } else {
                        ingredientChecked.add(i,false);
                        flag  = true;
                    }
                }

                // This is true only when every ingredient matched. A recipe on the shopping list
                // with no ingredients also counts as all in.
                if(flag == false) {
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
            for(int i = 0;i<ingredientsSize;i++)
            {
                ingredientChecked.add(false);
            }
        }
commentsDataSource.close();


        try {
            // imageOptions shows the default drawable while loading, on failure and for an empty
            // URI. displayOptions has no placeholder, so its view stays blank until the bitmap
            // fades in over 800 ms.
            imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)

                    .displayer(new FadeInBitmapDisplayer(800,true,false,false)).resetViewBeforeLoading(true)
                    .showImageForEmptyUri(R.drawable.recipe_default2)
                    .showImageOnFail(R.drawable.recipe_default2).showImageOnLoading(R.drawable.recipe_default2)
                    .build();

            displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(800,true,false,false)).resetViewBeforeLoading(true)
                    .build();
        } catch (Exception e) {e.printStackTrace();}

        // Both tasks run in parallel on the thread-pool executor rather than the serial default.
        // When offline, neither task starts.
        if(BaseValues.isOnline(context,false)) {
            try {new CommentsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);} catch (Exception e) {e.printStackTrace();}
            try {new AttributesLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);} catch (Exception e) {e.printStackTrace();}

        }

    }


        /**
         * 1 means the typed collection name is non-empty and new, so tapping the card creates it.
         * 0 means tapping only hides the sheet. Reset to 0 each time the dialog opens.
         */
        int lastPosition = 0;

    /**
     * Joins su with commas, e.g. ["Soups","Quick"] gives "Soups,Quick", sent URL-encoded as
     * "Soups%2CQuick". A null or empty list sends an empty collections value.
     */
    private void syncCollection(Recipe currentRecipe, ArrayList<String> su, String collectionName, int action, String added_time) {
        try {
            String res = "";
            if(su != null && su.size() > 0) {
                for(int i = 0; i < su.size(); i++) {
                    try{
                        String pageattr = null ;
                        if(i != 0)
                        {
                            pageattr = res;
                            pageattr += ",";
                        } else {
                            pageattr = res;
                        }
                        pageattr += su.get(i);
                        res = pageattr;
                    } catch(Exception e) {e.printStackTrace();}
                }
            }
            String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw",Base64.DEFAULT))+"?code="+ URLEncoder.encode(currentRecipe.getShort_code_original())+"&added_time="+URLEncoder.encode(added_time)+baseValues.append_UrlParameters()+"&collections="+ URLEncoder.encode(res);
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
                        // Only action 1 records the sync locally, and only after a successful
                        // response. A failed request leaves no local record.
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
 * The favourite row is written locally only after the server call succeeds. This call sends
 * getShortCode, not the "-fork" code used for collections.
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

ArrayList<Collection> collections = new ArrayList<>();
ArrayList<String> collectionNames = new ArrayList<>();
boolean imageLoaded = false;
/**
 * Reuses the views inside MainActivity's collectionsView, so context must be a MainActivity. Old
 * collection rows are cleared first.
 */
private void showCollectionDialog(ArrayList<String> selectedCollectionNames) {
    try {
        final ArrayList<String> allCollectionNames = baseValues.db_sqlite_operations_collections.getAllCollectionNames();
        final EditText collectionEditText;
        lastPosition = 0;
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
            // The colour array needs at least four entries: index 3 is the cancel state and index
            // 0 marks a valid new name.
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
                    // Creation happens only when the text watcher marked the name as new.
                    // Otherwise the tap just hides the sheet.
                    if (lastPosition == 1) {
                        Collection newCollection = new Collection();
                        newCollection.setName(collectionEditText.getText().toString());
                        String added_time = String.valueOf(System.currentTimeMillis());
                        baseValues.db_sqlite_operations_collections.insertCollection(newCollection, recipe.getImgUrl(), recipe.getShort_code_original(), recipe.getRecipeName(),added_time);
                        // collectionNames keeps every name created through this adapter, so each
                        // sync sends all of them, not just the newest.
                        collectionNames.add(newCollection.getName());
                        syncCollection(recipe,collectionNames,newCollection.getName(),1,added_time);
                    }
                    ((MainActivity)context).setCollectionsSheetHidden(true);
                } catch (Exception e) {e.printStackTrace();}
            }
        });

        collectionEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A name is new when non-empty and neither it nor its lowercase form is stored.
                // For example, "Soup" is rejected if "Soup" or "soup" exists, but "SOUP" passes
                // against a stored "Soup".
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
                        lastPosition = 1;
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
                        lastPosition = 0;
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

        ((MainActivity)context).setCollectionsSheetHidden(false);
        collectionEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Posting defers the keyboard request until the view has finished handling the
                // focus change.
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
            // Requesting focus fires the listener above, which brings up the keyboard.
            collectionEditText.requestFocus();
        } catch (Exception e) {e.printStackTrace();}

    } catch (Exception e) {e.printStackTrace();}

}

 /**
  * Builds a main notification with one wearable page per direction and a final page holding a
  * share action. The fixed id 1 makes each call replace the previous watch notification.
  */
 private void shareToWatch()
{
    try {
        String imgUrl = recipe.getThumb_url();
        ArrayList<String>  directions = recipe.getDirectionsArrayList();
        NotificationCompat.Builder mainBuilder = new NotificationCompat.Builder(context,"Others")
                .setSmallIcon(2131231017)
                .setContentTitle(recipe.getRecipeName())
                .setContentText("Swipe to read directions on watch");
        try {
            //Find cached image and display on watch
            MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
            // Only a bitmap already in the memory cache is used, and nothing is downloaded. With
            // no cached bitmap, get(0) throws and the notification is sent without a large icon.
            List<Bitmap> cache = MemoryCacheUtils.findCachedBitmapsForImageUri(imgUrl, memoryCache);
            mainBuilder.setLargeIcon(cache.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<Notification> notilist = new ArrayList<>();
        for(int i=0;i<directions.size();i++)
        {
            NotificationCompat.BigTextStyle wearableStyle = new NotificationCompat.BigTextStyle();
            wearableStyle.setBigContentTitle("Step "+i+" of "+directions.size()).bigText(directions.get(i));
            notilist.add(new NotificationCompat.Builder(context,"Others").setStyle(wearableStyle).build());
        }

        //ShareIntent
        Intent sharing_intent  = new Intent(Intent.ACTION_SEND);
        sharing_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharing_intent.setType("text/plain");
        sharing_intent.putExtra(Intent.EXTRA_TEXT, "#recipes https://recipes-app.example/share #recipesapp");
        PendingIntent mpendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 on, the mutability flag is set explicitly, and Android 12 requires it
            // for apps targeting that level. FLAG_ONE_SHOT lets the intent fire only once.
            mpendingIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            mpendingIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_ONE_SHOT);
        }

        notilist.add(new NotificationCompat.Builder(context,"Others").addAction(2131231168, "share", mpendingIntent).build());
        Notification N1 = mainBuilder
                .extend(new NotificationCompat.WearableExtender().addPages(notilist))
                .build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The snackbar appears only if notify and the whole build above did not throw.
        notificationManager.notify(1, N1);
        Snackbar.make(rootView,context.getString(R.string.available_on_watch),Snackbar.LENGTH_LONG).show();

    } catch (Exception e) {e.printStackTrace();}
}
}
