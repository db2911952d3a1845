package app.recipe.adapter;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.garrivia.chickenfree.Activities.ImportActivity;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.AddToMealPlannerFragment;
import com.garrivia.chickenfree.OtherFragments.Tutorial_Slider;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;

import dialogs.RecipeDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import low.budget.recipes.app.R;

/**
 * Adapter for a single recipe's detail screen. It holds one Recipe, and each row's kind is a
 * string key in ingredientNames.
 */
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    int emptyRelatedState;
    /**
     * Set once the explore list's adapter has been attached, so later binds neither replace it nor
     * hide its container.
     */
    boolean exploreAdapterSet;
    /**
     * Set once the related list's adapter has been attached. It works the same way as
     * exploreAdapterSet.
     */
    boolean expanded;
    /**
     * When true, the favourite button on the main image row opens RecipeDialog instead of changing
     * the favourite.
     */
    public boolean forkDialogOpen;
    private final CommentsDataSource commentsDataSource;
    Context context;
    final View rootView;
    public boolean converted = false;
    /**
     * The armed flags give these buttons a two-tap pattern. The first tap sets the flag and calls
     * animateAndClick(view), and the action runs only on a tap that finds the flag already set,
     * which also clears it.
     */
    boolean mealPlanArmed;
    boolean allShoppingArmed;
    boolean wearArmed;
    boolean printArmed;
    boolean shareArmed;
    /**
     * favouriteArmed is shared by the favourite button and the image action button, so arming
     * either one arms both.
     */
    boolean favouriteArmed;

    Activity activity;
    final Recipe recipe;
    final ArrayList<String> ingredientNames;
    final ArrayList<Integer> ingredientIds;
    ArrayList<Boolean> ingredientChecked;
    RecyclerView recyclerView;
    Boolean inShoppingList;
    Boolean allInShoppingList;
    Boolean durationFlag;
    private final FragmentManager fragmentManager;
    RecipeFragment recipeFragment;
    DB_Sqlite_Operations dbOperations;
    DisplayImageOptions imageOptions;
    DisplayImageOptions displayOptions;
    NavController navController;
    private ImageLoader imageLoader;
    private final BaseValues baseValues;
    ArrayList<Collection> collections = new ArrayList<>();
    ArrayList<String> collectionNames = new ArrayList<>();
    private int mainActivityYOffset = 0;
    private Integer cachedCount;
    int lastPosition = 0;
    boolean imageLoaded = false;
    boolean directionsFlag;
    /**
     * Compiled once with LITERAL, so the apostrophe is matched as plain text. The bulk
     * shopping-list paths use it to strip apostrophes from ingredient text.
     */
    private static final Pattern APOSTROPHE_PATTERN = Pattern.compile("'", Pattern.LITERAL);
    UnifiedNativeAd nativeAd;
    ArrayList<Recipe> recipes;

    /**
     * Used by both the "explore" and "related" rows. The container is hidden when its horizontal
     * list cannot be filled.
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

    /**
     * Holder for the "RelatedTitle" row, whose subtitle is shown or hidden by whether related
     * recipes exist.
     */
    public static class DirectionSubtitleViewHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public DirectionSubtitleViewHolder(View view) {
            super(view);
            subtitle = (TextView) view.findViewById(R.id.subtitledir);
        }
    }

    /**
     * Holder for the "nativead" row, with the promoted image and its tap area.
     */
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
     * Holder for the "info" row. Title, name and description come from the recipe's info data, and
     * customView appears only when one of them is shown.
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

    /**
     * Holder for the "dmca" row, whose tap opens the report page.
     */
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
     * Holder for the "directions" row. All steps are inflated into directionsLayout as child
     * views.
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

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The shared image loader is fetched on the first bind. If that fails it stays null, and
        // the later image calls throw inside their own try blocks.
        try {
            if (imageLoader == null) {
                imageLoader = ImageLoader.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each row's kind is the string stored at the same position in ingredientNames. The holder
        // cast in each case must match what the view type for that key created. Most casts sit
        // outside any try, so a wrong pairing throws out of the bind. Unknown keys bind nothing.
        switch (ingredientNames.get(position)) {
            case "ingredients":
                IngredientViewHolder ingredientViewHolder = (IngredientViewHolder) holder;
                // ingredientIds maps a row to its index in the recipe's ingredient list.
                // ingredientChecked is indexed by that ingredient index, not by the row position,
                // and a null entry would throw on unboxing.
                if (ingredientChecked.get(ingredientIds.get(position))) {
                    ingredientViewHolder.plusImage.setImageResource(R.drawable.mt_shoppingadded);
                } else {
                    ingredientViewHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                }
                ingredientViewHolder.ingredientText.setText(recipe.getIngredientsArrayList().get(ingredientIds.get(position)));
                // Striping follows the ingredient index, so ingredients 0, 2, 4 and so on get the
                // alternate background whatever row they sit in.
                if (ingredientIds.get(position) % 2 == 0) {
                    ingredientViewHolder.ingredientBackground.setBackgroundColor(context.getResources().getColor(R.color.new_even_color));
                }
                // The listener captures the position from this bind. It uses that position until
                // the row is bound again.
                ingredientViewHolder.ingredientLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            commentsDataSource.open();

                            // The shopping-list database decides whether this tap adds or removes,
                            // not ingredientChecked. ingredientChecked is then updated to match.
                            if (commentsDataSource.checkDuplicate(recipe.getIngredientsArrayList().get(ingredientIds.get(position)), recipe.getRecipeName())) {
                                ingredientViewHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                                commentsDataSource.deleteComment(recipe.getRecipeName(), recipe.getIngredientsArrayList().get(ingredientIds.get(position)));
                                ingredientChecked.set(ingredientIds.get(position), false);
                                // A short snackbar confirms removal. Adding uses a long one with
                                // an action that opens the shopping list.
                                Snackbar.make(rootView, context.getString(R.string.shoppinglist_removed), Snackbar.LENGTH_SHORT).show();
                                try {
                                    // Server sync is best-effort: false reports a removal and true
                                    // an addition, and a failure is only logged.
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
                                commentsDataSource.createComment(recipe.getIngredientsArrayList().get(ingredientIds.get(position)),
                                        recipe.getRecipeName(), recipe.getShortCode());
                                ingredientChecked.set(ingredientIds.get(position), true);
                                Snackbar.make(rootView, context.getString(R.string.shoppinglist_added), Snackbar.LENGTH_LONG)
                                        .setAction(context.getString(R.string.view_shop_list), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    // BaseValues.newTransition chooses between the
                                                    // navigation graph with fade animations and a manual
                                                    // fragment transaction into frame_container with
                                                    // slide animations. Every navigation in this adapter
                                                    // follows the same switch.
                                                    if(BaseValues.newTransition){
                                                        navController.navigate(R.id.shoppingFragmentDestination, null, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                                    }else{
                                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                    Fragment fragment = new ShoppingList();

                                                    try {
                                                        // Custom animations apply only to operations added
                                                        // after this call, so it has to come before replace.
                                                        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    transaction.replace(R.id.frame_container, fragment);
                                                    // The back stack entry is named with the
                                                    // shopping-list title.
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
                        // This sits outside the try, so the data source is closed even when the
                        // add or remove above throws.
                        commentsDataSource.close();
                    }
                });
                break;
            case "share":
                ShareViewHolder shareViewHolder = (ShareViewHolder) holder;
                shareViewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Share, the analytics log and the Firebase share event each have their
                        // own try, so one failing does not stop the others.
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
                            // content_type and item_id are the parameters of the standard Firebase
                            // Analytics "share" event.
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
                // If the holder already has step views it was filled on an earlier bind, and
                // returning here keeps the steps from being inflated again. A recycled holder
                // therefore keeps its first set of steps.
                if (directionsViewHolder.directionsLayout.getChildCount() > 0) {
                    return;
                }
                directionsViewHolder.directionsLayout.removeAllViews();
                for (int i = 0; i < recipe.getDirectionsArrayList().size(); i++) {
                    ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_directions_text_single, directionsViewHolder.directionsLayout, false);
                    TextView directionsText = viewGroup.findViewById(R.id.ingretextPOP1212);
                    TextView ingreCount = viewGroup.findViewById(R.id.ingreCount);
                    directionsText.setText(recipe.getDirectionsArrayList().get(i));
                    // Step numbers start at 1, so index 0 shows "1".
                    ingreCount.setText(String.valueOf(i + 1));
                    directionsViewHolder.directionsLayout.addView(viewGroup);
                }
                break;
            case "RelatedTitle":
                DirectionSubtitleViewHolder subtitleViewHolder = (DirectionSubtitleViewHolder) holder;
                // The title shows when there is at least one related recipe. The related list
                // below needs more than two before it is filled.
                if (recipes != null && recipes.size() > 0) {
                    subtitleViewHolder.subtitle.setVisibility(View.VISIBLE);
                } else {
                    subtitleViewHolder.subtitle.setVisibility(View.GONE);
                }
                break;
            case "explore":
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                try {
                    // The explore row needs MainActivity's category list to hold at least three
                    // entries. exploreAdapterSet makes sure the adapter is attached only once, so
                    // later rebinds leave the list as it is.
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
                        // The container is hidden only when no adapter has ever been attached. Any
                        // exception, for example a context that is not a MainActivity, also hides
                        // it.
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
                    // emptyRelatedState is set to 1 the first time this row binds with no related
                    // recipes, and after that it is never changed here.
                    if ((recipes == null || recipes.size() == 0) && emptyRelatedState == 0)
                        emptyRelatedState = 1;
                    // expanded plays the same role for related recipes that exploreAdapterSet
                    // plays for explore. The adapter is attached once, and only when there are at
                    // least three related recipes.
                    if (!expanded && recipes != null && (recipes.size() > 2)) {
                        relatedCategoryViewHolder.list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                        relatedCategoryViewHolder.list.setNestedScrollingEnabled(false);
                        relatedCategoryViewHolder.list.setAdapter(new RelatedRecipeAdapter(recipes));
                        expanded = true;
                    } else {
                        if (!expanded) {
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

                    if (recipe.getInfoJsonArray() != null) {
                        boolean showVisibility = false;
                        // Each key is read in its own try, so a missing or failing key skips only
                        // that one field. The fields are only ever made visible here, never
                        // hidden.
                        try {
                            if (recipe.getInfoJsonArray().getString("title") != null) {
                                commentsHeaderViewHolder.commentsTitle.setText(recipe.getInfoJsonArray().getString("title"));
                                commentsHeaderViewHolder.commentsLayout.setVisibility(View.VISIBLE);
                                commentsHeaderViewHolder.commentsTitle.setVisibility(View.VISIBLE);
                                showVisibility = true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            if (recipe.getInfoJsonArray().getString("name") != null) {
                                commentsHeaderViewHolder.writeButton.setText(recipe.getInfoJsonArray().getString("name"));
                                commentsHeaderViewHolder.commentsLayout.setVisibility(View.VISIBLE);
                                commentsHeaderViewHolder.writeButton.setVisibility(View.VISIBLE);
                                showVisibility = true;

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            if (recipe.getInfoJsonArray().getString("desc") != null) {
                                commentsHeaderViewHolder.description.setText(recipe.getInfoJsonArray().getString("desc"));
                                commentsHeaderViewHolder.commentsLayout.setVisibility(View.VISIBLE);
                                commentsHeaderViewHolder.description.setVisibility(View.VISIBLE);
                                showVisibility = true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The click target and customView are turned on only when at least one of
                        // title, name or desc was shown.
                        if (showVisibility) {
                            try {
                                commentsHeaderViewHolder.commentsLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            // The deeplink is read when the row is tapped, not
                                            // when it binds.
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
                                    // The base address is stored Base64-encoded and decoded on
                                    // each tap. The recipe code is the first query parameter, and
                                    // the output of append_UrlParameters() is appended right after
                                    // it.
                                    bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() + baseValues.append_UrlParameters());
                                    navController.navigate(R.id.webViewFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                } else {
                                    Fragment fragment = new WebViewFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() + baseValues.append_UrlParameters());
                                    fragment.setArguments(bundle);
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    // The fragment tag and the back stack name are both "Report
                                    // recipe".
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
                    // Each nutrient is hidden when its value is null or empty, and otherwise shown
                    // as the raw text.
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

                    mainImageViewHolder.categoryName.setText(recipe.getRecipeName());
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
                        // Servings count as missing when they are null, empty, "-", or "null" in
                        // any letter case. With duration "30 min" and servings "4" the text
                        // becomes "30 min | Serves 4". Without a duration it is just "Serves 4".
                        if (recipe.getServings() != null && !recipe.getServings().equals("-") && !recipe.getServings().isEmpty() && !recipe.getServings().toLowerCase().equals("null")) {
                            if (recipe.getDuration() != null && !recipe.getDuration().equals(""))
                                mainImageViewHolder.timeText.setText(recipe.getDuration() + " | Serves " + recipe.getServings());
                            else
                                mainImageViewHolder.timeText.setText("Serves " + recipe.getServings());
                        }

                        // The app name is shown only when both duration and servings are null or
                        // empty. With an empty duration and servings "-", neither branch runs and
                        // the text stays empty.
                        if ((recipe.getDuration() == null || recipe.getDuration().equals("")) && ((recipe.getServings() == null || recipe.getServings().equals(""))))
                            mainImageViewHolder.timeText.setText(context.getString(com.foodsearchx.R.string.app_name));
                    } catch (Exception e) {
                        // Any failure while building the time and servings text also falls back to
                        // the app name.
                        mainImageViewHolder.timeText.setText(context.getString(com.foodsearchx.R.string.app_name));
                        e.printStackTrace();
                    }
                    // The favourite icon is read from the database on every bind, so it follows
                    // changes made elsewhere.
                    dbOperations.openReadable();
                    if (dbOperations.isFavourited(recipe)) {
                        mainImageViewHolder.recipeImage.setImageResource(R.drawable.favred);
                    } else
                        mainImageViewHolder.recipeImage.setImageResource(R.drawable.mt_favoutline);
                    dbOperations.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    mainImageViewHolder.ratingBar.setRating(recipe.getRating());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mainImageViewHolder.recipeImage.setTag("favfav");
                mainImageViewHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {

                    private void onReviewFlowComplete(Task<Void> task) {
                        // nothing to do once the review flow has finished
                    }

                    // Only a successful request leads to launching the flow, and a failed request
                    // is dropped without notice. The Play review flow may still choose not to show
                    // any dialog. It needs the activity field to be non-null.
                    private void launchReview(ReviewManager manager, Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            ReviewInfo reviewInfo = task.getResult();
                            manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(flow -> onReviewFlowComplete(flow));
                        }
                    }

                    @Override
                    public void onClick(View view) {
                        try {
                            // While forkDialogOpen is set, this button only shows RecipeDialog and
                            // returns. It neither arms nor toggles the favourite.
                            if (forkDialogOpen) {
                                Dialog dialog = new RecipeDialog(context, recyclerView, activity);
                                dialog.create();
                                dialog.show();
                                return;
                            }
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
                                    // The image is disabled while the favourite change runs and
                                    // enabled again at the end of the handler, even when something
                                    // in between threw.
                                    mainImageViewHolder.recipeImage.setEnabled(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    MainActivity.favouritesChanged = true;
                                    MainActivity.favouritesUpdated = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Reloads the main image only when imageLoaded is set, and clears
                                // the flag so the reload happens once.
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
                                    dbOperations.openWritable();
                                    // The current database state picks the path: the add path when
                                    // the recipe is not yet a favourite, and the remove path below
                                    // when it is.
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
                                            // The filled heart is set before the database insert,
                                            // so the icon changes even if the insert fails.
                                            mainImageViewHolder.recipeImage.setImageResource(R.drawable.favred);

                                            try {
                                                // favRecipeCount goes up by one on every add and
                                                // down by one on every confirmed removal.
                                                int favViewCount = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0);
                                                favViewCount = favViewCount + 1;
                                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("favRecipeCount", favViewCount).apply();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // insertFavourite is called with 1 when adding and
                                            // with 0 when removing, paired with setFavourite(1)
                                            // and setFavourite(0).
                                            dbOperations.insertFavourite(recipe, 1, 0);
                                            // The message is chosen before IncrFavCount runs. The
                                            // first two favourites, when favcount is 0 and then 1,
                                            // get the save-offline message, and the third one
                                            // onward gets the regular message.
                                            final String snackMessage = BaseValues.favcount < 2 ? context.getString(R.string.save_fav_offline) : context.getString(R.string.fav_set_message);
                                            BaseValues.IncrFavCount();
                                            setFavourite(1, recipe);

                                            try {
                                                BaseValues.logAnalytics("Recipe interactions", "Recipe Favourited", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                BaseValues.logAnalytics("Recipe interactions", "Recipe Favourited  country-" + BaseValues.simcountry, recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // The collections sheet belongs to MainActivity, so
                                            // context must be a MainActivity. Its card row is
                                            // cleared and scrolled back to the start so cards from
                                            // an earlier recipe do not stay.
                                            LinearLayout linearLayoutCollections = ((MainActivity) context).collectionsSheet.findViewById(R.id.linCollections);

                                            try {
                                                linearLayoutCollections.removeAllViews();
                                                HorizontalScrollView scroll = ((MainActivity) context).collectionsSheet.findViewById(R.id.horizontal_scroll1);
                                                scroll.scrollTo(0, 0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            final TextView button1 = ((MainActivity) context).collectionsSheet.findViewById(R.id.catHeading2);
                                            RelativeLayout relativeLayout12 = ((MainActivity) context).collectionsSheet.findViewById(R.id.cat_rel22);

                                            // On the add path the sheet button starts as "cancel".
                                            // A tap on any collection card switches it to "done".
                                            button1.setText(R.string.cancel);

                                            LayoutInflater inflater = LayoutInflater.from(context);

                                            // Closing the sheet shows the favourite snackbar,
                                            // whose action opens the collections screen.
                                            relativeLayout12.setOnClickListener(new View.OnClickListener() {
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

                                            try {
                                                // Collections are keyed by the recipe's original
                                                // short code, not by getShortCode(). Membership is
                                                // matched by collection name.
                                                collectionNames = baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // A null result becomes an empty list so that the
                                            // contains, add and remove calls below cannot throw.
                                            if (collectionNames == null) {
                                                collectionNames = new ArrayList<>();
                                            }
                                            collections = baseValues.db_sqlite_operations_collections.readAllCollections(true, recipe.getShort_code_original());

                                            try {
                                                // The first card is always "create new collection".
                                                // It opens login for users who are not logged in,
                                                // and the collection dialog for those who are.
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

                                            for (int i = 0; i < collections.size(); i++) {
                                                final ViewGroup collectionCard = (ViewGroup) inflater.inflate(R.layout.collections_card, linearLayoutCollections, false);

                                                try {
                                                    // Any value containing ".jpg", ".webp" or "http", in
                                                    // any letter case, is loaded as an image URL. Any
                                                    // other value is taken as the name of a drawable
                                                    // resource.
                                                    if (collections.get(i).getImgUrl() != null && !collections.get(i).getImgUrl().isEmpty() && (collections.get(i).getImgUrl().toLowerCase().contains(".jpg") || collections.get(i).getImgUrl().toLowerCase().contains(".webp") || collections.get(i).getImgUrl().toLowerCase().contains("http")))
                                                        imageLoader.displayImage(collections.get(i).getImgUrl(), ((ImageView) collectionCard.findViewById(R.id.thumb1)));
                                                    else {
                                                        try {
                                                            // getIdentifier returns 0 for an unknown name
                                                            // instead of throwing, so the getImgResource
                                                            // fallback in the catch runs only when something
                                                            // else fails.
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
                                                // A card is shown as selected when its name is in
                                                // collectionNames.
                                                if (collectionNames.contains(collections.get(i).getName())) {
                                                    collectionCard.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                    ((ImageView) collectionCard.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_collectionadded);
                                                    collectionCard.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                }

                                                // Copies the loop index, because the listener can
                                                // only capture a variable that is effectively final.
                                                int finalI = i;
                                                collectionCard.findViewById(R.id.thumb1_card).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            button1.setText(R.string.done_label);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            String timeStamp = String.valueOf(System.currentTimeMillis());

                                                            int operation = 0;//0 remove 1 add
                                                            // Toggles membership. collectionNames, the card's
                                                            // look and the database row are all changed
                                                            // together.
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
                                                            // The same timestamp goes to the database insert and
                                                            // to the sync call, so the two records carry the
                                                            // same time.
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
                                            // recipeFavCount counts up only while it is below 10,
                                            // so it stops at 10 and never requests another review.
                                            // The review is requested on the step 0→1 and again on
                                            // the step 4→5.
                                            if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) < 10) {
                                                int fav = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) + 1;
                                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("recipeFavCount", fav).apply();
                                                // Reads back the value just written with apply().
                                                // apply() updates the in-memory preferences at once,
                                                // so the new count is seen here even before it
                                                // reaches disk.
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
                                        try {

                                            LinearLayout linearLayoutCollections = ((MainActivity) context).collectionsSheet.findViewById(R.id.linCollections);

                                            try {
                                                linearLayoutCollections.removeAllViews();
                                                HorizontalScrollView scroll = ((MainActivity) context).collectionsSheet.findViewById(R.id.horizontal_scroll1);
                                                scroll.scrollTo(0, 0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            final TextView button1 = ((MainActivity) context).collectionsSheet.findViewById(R.id.catHeading2);
                                            RelativeLayout relativeLayout12 = ((MainActivity) context).collectionsSheet.findViewById(R.id.cat_rel22);

                                            button1.setText(R.string.remove);

                                            LayoutInflater inflater = LayoutInflater.from(context);

                                            relativeLayout12.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    boolean doneSelected = false;
                                                    try {
                                                        // doneSelected is true only when the recipe is still
                                                        // in at least one collection and the button
                                                        // currently reads "done". In that case the tap just
                                                        // closes the sheet and the recipe stays a favourite.
                                                        if (baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original()).size() > 0) {
                                                            doneSelected = button1.getText().toString().equals(context.getString(R.string.done_label));
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        // Otherwise the tap means the user wants to
                                                        // un-favourite, and that needs an explicit yes in
                                                        // this dialog.
                                                        if (!doneSelected) {
                                                            new AlertDialog.Builder(context).setTitle(R.string.remove_from_favs).setMessage(R.string.sure_to_Remove_favs)
                                                                    .setPositiveButton(context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            try {
                                                                                int favViewCount = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0) - 1;
                                                                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("favRecipeCount", favViewCount).apply();
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                            try {
                                                                                mainImageViewHolder.recipeImage.setImageResource(R.drawable.mt_favoutline);
                                                                                dbOperations.insertFavourite(recipe, 0, 0);
                                                                                Snackbar.make(rootView, context.getString(R.string.fav_unset_message), Snackbar.LENGTH_SHORT).show();
                                                                                // refresh_favourites tells other screens to reload
                                                                                // their favourites.
                                                                                BaseValues.refresh_favourites = true;
                                                                                setFavourite(0, recipe);
                                                                                // Un-favouriting also takes the recipe out of every
                                                                                // collection. The sync call below passes null names,
                                                                                // an empty collection name and operation 0 to report
                                                                                // that removal.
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
                                                        // The sheet closes at once, before the dialog above
                                                        // is answered.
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
                                                            // The same toggle as on the add path. Here the sheet
                                                            // button is set again after each tap, from the
                                                            // number of collections that remain.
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
                                                            // Once the recipe is in no collection the button
                                                            // goes back to "remove". With at least one
                                                            // collection it reads "done", and that is the state
                                                            // doneSelected tests for.
                                                            if (collectionNames.size() == 0) {
                                                                button1.setText(R.string.remove);
                                                            } else {
                                                                button1.setText(R.string.done_label);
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
                                    // The database opened writable above is closed after either
                                    // path has finished.
                                    try {
                                        dbOperations.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Re-enables the image that was disabled at the start of this
                                    // handler.
                                    mainImageViewHolder.recipeImage.setEnabled(true);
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
                    // The image view's tag records which URL is loaded into it, so a rebind with
                    // the same URL does not load the image again. imageLoaded also blocks the load
                    // while it is set.
                    if ((mainImageViewHolder.mainImage.getTag() == null || !mainImageViewHolder.mainImage.getTag().equals(recipe.getImgUrl())) && !imageLoaded) {
                        // offline and not cached: fall back to the thumbnail
                        if (!BaseValues.isOnline(context, false) && (DiskCacheUtils.findInCache(recipe.getImgUrl(), imageLoader.getDiscCache()) == null)) {
                            imageLoader.displayImage(recipe.getThumb_url(), mainImageViewHolder.mainImage, imageOptions);
                            try {
                                // Overwrites the recipe's image URL with the thumbnail URL. Later
                                // tag comparisons and the reload in the favourite handler then use
                                // the thumbnail as well.
                                recipe.setImgUrl(recipe.getThumb_url());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The tag is set to the thumbnail URL, which matches the image URL
                            // after the overwrite above, so the next bind skips loading.
                            mainImageViewHolder.mainImage.setTag(recipe.getThumb_url());
                        } else {
                            // The normal path loads the full image and tags the view with its URL.
                            imageLoader.displayImage(recipe.getImgUrl(), mainImageViewHolder.mainImage, imageOptions);
                            mainImageViewHolder.mainImage.setTag(recipe.getImgUrl());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int serv = 1;

                boolean number = true;
                try {
                    // Strips every non-digit and parses what remains. "2 cups" gives 2, and "4-6
                    // people" gives 46. An empty result, a null servings value, or more digits
                    // than an int can hold all throw, which leaves serv at 1 and number false.
                    serv = Integer.parseInt(recipe.getServings().replaceAll("[^0-9]", ""));

                } catch (Exception e) {
                    number = false;

                }

                // The servings button is only usable for English, for a parsed number, and for a
                // count other than zero. In every other case it stays in the layout but is
                // INVISIBLE.
                if ((!BaseValues.selected_language.equals("en") || !number || serv == 0))
                    mainImageViewHolder.servingsButton.setVisibility(View.INVISIBLE);

                if (!BaseValues.selected_language.equals("en"))
                    mainImageViewHolder.servingsButton.setVisibility(View.INVISIBLE);

                mainImageViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // This handler shares favouriteArmed with the favourite button. The
                            // second tap runs handleImageAction.
                            if (!favouriteArmed) {
                                try {
                                    favouriteArmed = true;
                                    animateAndClick(view);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                favouriteArmed = false;
                                handleImageAction();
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
                            if (!mealPlanArmed) {
                                try {
                                    mealPlanArmed = true;
                                    animateAndClick(view);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                            // The flag is cleared before the login check. After a login redirect,
                            // the next attempt needs two taps again.
                            mealPlanArmed = false;
                            // Meal planning requires login. Users who are not logged in are sent
                            // to login and nothing else happens.
                            if (!BaseValues.logged_in) {
                                ((MainActivity) context).openLogin(navController);
                                return;
                            }
                            try {
                                if (BaseValues.newTransition) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("recipe", recipe);
                                    navController.navigate(R.id.addtomealPlanFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                } else {
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    Fragment fragment = new AddToMealPlannerFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("recipe", recipe);
                                    fragment.setArguments(bundle);
                                    transaction.replace(R.id.frame_container, fragment);
                                    try {
                                        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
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
                // Receives serv, which is still 1 when parsing failed, together with the number
                // flag, so the listener can tell a real count from the default.
                mainImageViewHolder.servingsButton.setOnClickListener(new ServingsClickListener(this, serv, number));
                break;
            case "optionsStartCooking":
                ForkViewHolder forkViewHolder = (ForkViewHolder) holder;
                forkViewHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (BaseValues.newTransition){
                                Bundle bundle = new Bundle();
                                // Opens cooking mode from a Base64-encoded base address, with the
                                // recipe code, hidetoolbar=true and the shared URL parameters. The
                                // cookingmode flag and the recipe title are passed along too.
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
                            // The first fork shows a tutorial prompt that cannot be dismissed
                            // without a choice. "No" skips the tutorial but still goes on to
                            // import the recipe, and "yes" opens the tutorial. Both clear
                            // first_fork.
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
                                            // Forking hands the recipe's short code to
                                            // ImportActivity with "&isnative=1" appended and the
                                            // source set to "nativeImport".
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
                                // Later forks ask for a plain confirmation before the same import.
                                alert = new AlertDialog.Builder(context).create();
                                alert.setTitle(context.getString(R.string.fork_promt_title));
                                alert.setMessage(context.getString(R.string.fork__promt));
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
                // allInShoppingList picks which action this row offers, remove-all or add-all. It
                // must be non-null before this row binds, because unboxing a null here throws
                // outside any try.
                if (allInShoppingList) {
                    buttonsViewHolder.recipeCountLabel.setText(context.getString(R.string.remove_ingredients_from_shoppinglist));
                    buttonsViewHolder.recipeImage.setImageResource(R.drawable.mt_removeshopping);
                    buttonsViewHolder.recipeCountLabel.setText(context.getString(R.string.remove_ingredients_from_shoppinglist));
                    buttonsViewHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {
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
                                                        // The data source stays open for the whole loop and
                                                        // is closed after it.
                                                        commentsDataSource.open();
                                                        int i = 0;
                                                        for (String ingredient : recipe.getIngredientsArrayList()) {

                                                            // Apostrophes are stripped from each ingredient
                                                            // before the bulk delete. The per-row toggle above
                                                            // uses the ingredient text as it is.
                                                            commentsDataSource.deleteComment(recipe.getRecipeName(), APOSTROPHE_PATTERN.matcher(ingredient).replaceAll(""));
                                                            // The counter follows ingredient order, so
                                                            // ingredientChecked must hold one entry per
                                                            // ingredient, in the same order as the recipe's
                                                            // list.
                                                            ingredientChecked.set(i, false);
                                                            i++;
                                                        }
                                                        commentsDataSource.close();

                                                        // The flag is flipped after the deletes, so the
                                                        // rebind below shows the add-all action.
                                                        allInShoppingList = false;

                                                        Snackbar.make(rootView, context.getString(R.string.shoppinglist_remove_all), Snackbar.LENGTH_SHORT).show();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        // Rebinds every row so the per-ingredient icons and
                                                        // this row's add-all or remove-all mode follow the
                                                        // new allInShoppingList.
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
                                                        // The bulk calls send "1" in place of an ingredient
                                                        // name. true means added and false means removed,
                                                        // the same as in the per-row calls.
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
                    buttonsViewHolder.recipeCountLabel.setText(context.getString(R.string.new_add_all_shopping));
                    buttonsViewHolder.recipeImage.setImageResource(R.drawable.mt_shoppinglistadd);
                    buttonsViewHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {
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

                                                                // Only ingredients not yet marked as checked are
                                                                // inserted. This keeps already-added items from
                                                                // being inserted a second time, as long as
                                                                // ingredientChecked matches the database.
                                                                if (!ingredientChecked.get(i)) {

                                                                    commentsDataSource.createComment(APOSTROPHE_PATTERN.matcher(ingredient).replaceAll(""), recipe.getRecipeName(), recipe.getShortCode());

                                                                    ingredientChecked.set(i, true);
                                                                }
                                                                i++;
                                                            }
                                                            commentsDataSource.close();

                                                            // The flag is flipped after the inserts, so the
                                                            // rebind below shows the remove-all action.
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
                buttonsViewHolder.converterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // This button shares the recipe and uses its own shareArmed flag. It
                            // logs "Middle share Button" to tell it apart from the share row at
                            // the bottom.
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

                buttonsViewHolder.followButton.setOnClickListener(new View.OnClickListener() {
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
                                    // The watch tutorial appears only until the user continues
                                    // past it once. That choice is saved to preferences and to the
                                    // static flag before sharing, so the dialog is not shown
                                    // again.
                                    if (BaseValues.firstWearNotification) {

                                        new AlertDialog.Builder(context).setTitle(context.getString(R.string.open_on_watch)).setMessage(context.getString(R.string.watch_tutorial)).setPositiveButton(R.string.continueButton, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // The persisted preference and the in-memory flag
                                                    // are both cleared, so the tutorial stays off now
                                                    // and after a restart.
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
                buttonsViewHolder.servingsButton.setOnClickListener(new View.OnClickListener() {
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
                                    // The storage permission request uses code 331, and its result
                                    // arrives in MainActivity's permission callback. The print
                                    // dialog below opens without waiting for that result.
                                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions((MainActivity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 331);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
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
                                                // Users who are not premium, where a premium option
                                                // is offered, get a trial dialog showing how many
                                                // tries remain. Both print and save-as-PDF draw on
                                                // the same trialLeftPrint count.
                                                if (!BaseValues.premium && BaseValues.premiumOptionAvailable) {

                                                    boolean debugging = BaseValues.debugging;

                                                    final AlertDialog alertDialog = new AlertDialog.Builder(context).setCancelable(true).setTitle(R.string.premiumFeature).setMessage(context.getString(R.string.youHave) + " " + BaseValues.trialLeftPrint + " " + context.getString(R.string.youHave2)).setPositiveButton(context.getString(R.string.trytxt), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                // The count is checked again before printing and
                                                                // only goes down after generatePdf returns without
                                                                // throwing.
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
                                                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                                        @Override
                                                        public void onShow(DialogInterface dialog) {
                                                            try {
                                                                // When no trials remain, the try button is disabled
                                                                // as soon as the dialog shows, which leaves only
                                                                // upgrade or dismiss.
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
                                                    // On the save path the try button calls generatePdf
                                                    // without checking the count again. It relies on the
                                                    // button being disabled when no trials remain.
                                                    final AlertDialog alertDialog1 = new AlertDialog.Builder(context).setCancelable(true).setTitle(R.string.premiumFeature).setMessage(context.getString(R.string.youHave) + " " + BaseValues.trialLeftPrint + " " + context.getString(R.string.youHave2)).setPositiveButton(context.getString(R.string.trytxt), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {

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
                    if ((recipe.getCarbValue() != null) && !recipe.getCarbValue().isEmpty()) {
                        Log.d("compoCarb", "carb val: " + recipe.getCarbValue());
                        // Integer.parseInt accepts only plain whole numbers. A value like "12.5"
                        // or "12 g" throws, and the catch below then leaves the whole composition
                        // row unset. If all three values are 0, totalCals is 0 and the division
                        // throws into the same catch.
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

                    // Converts grams to calories, using 4 per gram for carbohydrate and protein
                    // and 9 for fat. For 30 g carb, 20 g protein and 10 g fat that gives 120 + 80
                    // + 90 = 290.
                    int totalCals = carb + prot + fat;

                    if (carbFound) {
                        // Integer division rounds down. With the numbers above, carbohydrate is
                        // 120 * 100 / 290 = 41.
                        carb = carb * 100 / totalCals;
                        compositionViewHolder.carbsPercent.setText(carb + "%");
                        compositionViewHolder.carbsBar.setProgress(carb);
                    }
                    if (protFound) {
                        // Protein uses the same rounding down, so 80 * 100 / 290 = 27.
                        prot = prot * 100 / totalCals;
                        compositionViewHolder.proteinPercent.setText(prot + "%");
                        compositionViewHolder.proteinBar.setProgress(prot);
                    }
                    if (fatFound) {
                        // Fat is the remainder, not its own ratio, so the three bars always add up
                        // to 100. Here that is 100 - (41 + 27) = 32, where the true share is about
                        // 31. If carbohydrate is missing, carb stays 0 and fat becomes 100 minus
                        // the protein share.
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
                        // Adds a line break after a percent sign followed by a space, so "40% ABV"
                        // shows as "40% " on one line and "ABV" on the next.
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
                    if (recipe.getCocktailcooking_temperature() != null && !recipe.getServings().isEmpty()) {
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
                        // Equipment is split on commas without trimming, so "shaker, glass" gives
                        // "shaker" and " glass" with a leading space.
                        String array[] = recipe.getCocktailEquipment().split(",");
                        ArrayList<String> list = new ArrayList<>();
                        for (int i = 0; i < array.length; i++) {
                            list.add(i, (String) array[i]);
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

                    // A native ad is shown only when one has loaded and the user is neither
                    // premium nor has bought ad removal. In any other case the ad view is GONE.
                    if (nativeAd != null && !BaseValues.premium && !BaseValues.removeads_IAP) {
                        // The asset views are registered on the ad view before setNativeAd at the
                        // end, so the SDK tracks clicks on each registered view.
                        adViewHolder.adView.setHeadlineView(adViewHolder.headline);
                        adViewHolder.adView.setCallToActionView(adViewHolder.callToAction);
                        adViewHolder.adView.setIconView(adViewHolder.icon);
                        adViewHolder.adView.setPriceView(adViewHolder.price);

                        // The ad icon is loaded through the shared image loader from the icon's
                        // URI. If there is no icon this throws into the outer catch and the rest
                        // of the ad is not bound.
                        imageLoader.displayImage(nativeAd.getIcon().getUri().toString(), adViewHolder.icon);

                        ((TextView) adViewHolder.adView.getHeadlineView()).setText(nativeAd.getHeadline());
                        try {
                            ((TextView) adViewHolder.adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            // A missing price or star rating uses INVISIBLE rather than GONE, so
                            // the layout keeps its space.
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

                        // The ad view is made visible before setNativeAd attaches the ad.
                        adViewHolder.adView.setVisibility(View.VISIBLE);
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
                    // The image, deeplink and type all come from recipeFragment, so recipeFragment
                    // must be set before this row binds.
                    imageLoader.displayImage(recipeFragment.adImageUrl,nativeAdImageHolder.adImage,displayOptions);
                    nativeAdImageHolder.adContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                String ad_recipe_short_code = recipeFragment.adDeeplink;

                                // A null deeplink skips the code above and is passed to openUrl as
                                // it is.
                                if(recipeFragment.adType!=null && recipeFragment.adType.equals("cookingmode") && ad_recipe_short_code  !=null) {
                                    // For a cooking-mode promotion the recipe code is added as a
                                    // query parameter. It is joined with "&" if the link already
                                    // has a "?" and with "?" if not, so "page?a=1" becomes
                                    // "page?a=1&code=" followed by the code.
                                    if(ad_recipe_short_code.contains("?"))
                                        ad_recipe_short_code = ad_recipe_short_code + "&code=" + recipe.getShortCode();
                                    else
                                        ad_recipe_short_code = ad_recipe_short_code + "?code=" + recipe.getShortCode() ;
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
                                ((MainActivity) context).openUrl(ad_recipe_short_code, recipe.getRecipeName(), false, navController);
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

}
