package app.recipe.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.ModelClasses.UserComments;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.List;

import low.budget.recipes.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter for the recipe detail screen, built around one recipe. The two load tasks fill that
 * recipe's comments and attributes in the background and then ask for their rows to be redrawn.
 */
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final BaseValues baseValues;
    final Recipe recipe;
    Context context;
    ArrayList<Recipe> recipes;
    DisplayImageOptions imageOptions;
    private UserComments userComments;
    /**
     * Adapter positions of the rows that CommentsLoadTask and AttributesLoadTask redraw. They must
     * match the positions those rows really occupy, or the wrong row is refreshed.
     */
    int adPosition, attributesPosition;
    /**
     * While this is true, neither load task calls notifyItemChanged when it finishes.
     */
    boolean imageLoaded = false;
    boolean expanded;

    /**
     * Fetches the comments for this recipe, keyed by its short code, into a fresh UserComments.
     */
    public class CommentsLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // A new instance is created on every run, so comments from an earlier run are not
                // carried over.
                userComments = new UserComments();
                String url = "https://recipe-api.example/api/comments.php?type=json&code=" + recipe.getShortCode() + baseValues.append_UrlParameters();
                baseValues.get_syncObj().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        // A null body leaves the new UserComments empty, with no total count set.
                        if (response != null) {
                            try {
                                JSONObject object = new JSONObject(new String(response));
                                // The count is stored as the raw string from the response. If the
                                // key is missing, parsing stops here, the exception is swallowed,
                                // and no comments are stored.
                                String total_count = object.getString("count");
                                userComments.setTotal_count(total_count);
                                JSONArray commentsArray = object.getJSONArray("comments");
                                // Each comment is stored under its index in the response array, so
                                // the order matches the server's order. An empty array stores only
                                // the count.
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

        /**
         * Runs on the main thread, where notifyItemChanged may be called. Any exception is
         * printed, not rethrown.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (!imageLoaded) {
                    notifyItemChanged(adPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() { }
    }

    /**
     * Fetches the attribute block for this recipe and stores it on the recipe as the text of the
     * "attr" JSON object.
     */
    public class AttributesLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The base address is a Base64 constant decoded with flag 0 (Base64.DEFAULT). The
                // short code and the shared URL parameters are appended to it.
                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0)) + "?page=" + recipe.getShortCode() + "&type=attr" + baseValues.append_UrlParameters();
                baseValues.get_syncObj().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        // A null body makes new String throw. That, or a missing "attr" key, is
                        // swallowed, and the recipe keeps whatever info it had before.
                        try {
                            JSONObject object = new JSONObject(new String(response));
                            JSONObject object1 = object.getJSONObject("attr");
                            recipe.setInfoJsonArray(object1.toString());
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

        /**
         * Redraws the attributes row only while imageLoaded is false. The exception handler keeps
         * a failed notify from crashing the main thread.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            try {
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

    /**
     * Builds a PDF of the recipe and saves it. The action string decides two things: "save1"
     * embeds the cached image, "print" opens printing after a successful save, and "save" shows
     * the open-file dialog. Any other value only saves.
     */
    public class PdfExportTask extends AsyncTask<Void, Void, Void> {
        PdfDocument document;
        String action;
        /**
         * Set only from the result of savePdf. It stays false if the PDF could not be built or
         * saving threw, and in that case no follow-up runs.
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
                        // Only the in-memory cache is searched; nothing is downloaded here.
                        MemoryCache memoryCache = ImageLoader.getInstance()
                                .getMemoryCache();
                        // If the image is not cached, the list is empty and get(0) throws. That
                        // exception is caught, imageBitmap stays null, and the PDF is still built
                        // without a picture.
                        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(recipe.getImgUrl(), memoryCache);
                        imageBitmap = bitmaps.get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                // imageBitmap is null for every action other than "save1". The link in the PDF is
                // built from the recipe's short code.
                document = createPdf(recipe.getRecipeName(), recipe.getDuration(), recipe.getServings(), "http://recipes.example/recipe/" + recipe.getShortCode(), imageBitmap, recipe.getIngredientsArrayList(), recipe.getDirectionsArrayList(), context);
                // A null document skips saving, so success stays false.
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
                // "save1" saves the file but triggers neither printing nor the dialog.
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
     * Holder for the header row: main image, recipe image, category, time, rating and the action
     * buttons. It only looks up the views; binding happens elsewhere.
     */
    public static class MainImageViewHolder extends RecyclerView.ViewHolder {
        ImageView mainImage;
        ImageView recipeImage;
        RatingBar ratingBar;
        TextView categoryName;
        TextView timeText;
        View mealPlanButton;
        View converterButton;
        View servingsButton;
        View favouriteButton;

        MainImageViewHolder(final View view) {
            super(view);
            categoryName = view.findViewById(R.id.category_name);
            mainImage = view.findViewById(R.id.mainimg);
            recipeImage = view.findViewById(R.id.recipe_img);
            timeText = view.findViewById(R.id.time_text_grid);
            favouriteButton = view.findViewById(R.id.favourite_button_layout);
            mealPlanButton = view.findViewById(R.id.mealplan_button_layout);
            servingsButton = view.findViewById(R.id.servings_button_layout);
            converterButton = view.findViewById(R.id.converter_button_layout);
            ratingBar = view.findViewById(R.id.ratingBar);
        }

    }

    /**
     * Holder for an image-style native ad row: a container plus its image.
     */
    public static class NativeAdImageHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adContainer;
        public ImageView adImage;

        public NativeAdImageHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.relTapNativeAd);
            adImage = itemView.findViewById(R.id.nativeAdImg);
        }
    }

    /**
     * Holder for the comments header: title, write button, description, and the layout that holds
     * the comment entries.
     */
    public static class CommentsHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView commentsTitle, writeButton, description;
        LinearLayout commentsLayout;
        View customView;

        public CommentsHeaderViewHolder(View itemView) {
            super(itemView);
            commentsTitle = itemView.findViewById(R.id.commentsTitle);
            writeButton = itemView.findViewById(R.id.commentsWriteNew);
            description = itemView.findViewById(R.id.infoTitleDesc);
            commentsLayout = itemView.findViewById(R.id.comment_rel);
            customView = itemView.findViewById(R.id.cus_view_dir);
        }
    }

    /**
     * Holder for the details card. Each value sits in its own CardView, so a whole card can be
     * shown or hidden as one unit.
     */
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

    public static class IngredientsTitleViewHolder extends RecyclerView.ViewHolder {
        public IngredientsTitleViewHolder(View itemView) {
            super(itemView);
            TextView subtitle = itemView.findViewById(R.id.subtitle);
        }
    }

    public static class DirectionsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout directionsLayout;

        public DirectionsViewHolder(View itemView) {
            super(itemView);
            TextView title = itemView.findViewById(R.id.ingretextPOP1212);
            directionsLayout = itemView.findViewById(R.id.lindir);
        }
    }

    /**
     * Holder for the nutrient split: one bar and one percentage text each for carbs, protein and
     * fat.
     */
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

    public static class ImageUploadsViewHolder extends RecyclerView.ViewHolder {
        public ImageUploadsViewHolder(View itemView) {
            super(itemView);
            // This ID comes from the com.foodsearchx R class, not from this app's R class.
            LinearLayout linearImage = itemView.findViewById(com.foodsearchx.R.id.linear);
            CardView imagesCard = itemView.findViewById(R.id.card_view);
            TextView userimages = itemView.findViewById(R.id.textView);
            TextView imageHeading = itemView.findViewById(R.id.imagesTitle);
            HorizontalScrollView scrollView = itemView.findViewById(R.id.horizontal_scroll);
        }
    }

    public static class DirectionHeaderViewHolder extends RecyclerView.ViewHolder {
        public DirectionHeaderViewHolder(View itemView) {
            super(itemView);
            TextView subtitle = itemView.findViewById(R.id.subtitledir);
        }
    }

    public static class DirectionSubtitleViewHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public DirectionSubtitleViewHolder(View itemView) {
            super(itemView);
            subtitle = itemView.findViewById(R.id.subtitledir);
        }
    }

    public static class MultiplyCountViewHolder extends RecyclerView.ViewHolder {
        public MultiplyCountViewHolder(View view) {
            super(view);
            TextView multiplyCount = view.findViewById(R.id.multiply_count);
        }
    }

    /**
     * Holder with three fixed comment slots, each a user and comment text pair, so at most three
     * comments are shown per row.
     */
    public static class CommentsViewHolder extends RecyclerView.ViewHolder {
        public CommentsViewHolder(View view) {
            super(view);
            TextView comment1 = view.findViewById(R.id.commentscomment1);
            TextView user1 = view.findViewById(R.id.commentsUser1);
            TextView comment2 = view.findViewById(R.id.commentscomment2);
            TextView user2 = view.findViewById(R.id.commentsUser2);
            TextView comment3 = view.findViewById(R.id.commentscomment3);
            TextView user3 = view.findViewById(R.id.commentsUser3);
            TextView commentHeader = view.findViewById(R.id.commentsHeader);
            TextView commentTitle = view.findViewById(R.id.commentsTitle);
            TextView commentWrite = view.findViewById(R.id.commentsWriteNew);
            RelativeLayout commentLayout1 = view.findViewById(R.id.comments_layout1);
            RelativeLayout commentLayout2 = view.findViewById(R.id.comments_layout2);
            RelativeLayout commentLayout3 = view.findViewById(R.id.comments_layout3);
            LinearLayout commentsHeaderLayout = view.findViewById(R.id.comment_rel);
        }
    }

    /**
     * Holder for a single ingredient line, with its plus icon and background layout.
     */
    public static class IngredientViewHolder extends RecyclerView.ViewHolder {
        public TextView ingredientText;
        public ImageView plusImage;
        public RelativeLayout ingredientLayout;
        public LinearLayout ingredientBackground;

        public IngredientViewHolder(View itemView) {
            super(itemView);
            plusImage = itemView.findViewById(R.id.imagePlus);
            ingredientText = itemView.findViewById(R.id.ingretextPOP);
            ingredientLayout = itemView.findViewById(R.id.rel_ingretext);
            ingredientBackground = itemView.findViewById(R.id.rel_ingretextBG);
        }
    }

    /**
     * Holder for the button strip: converter, servings, follow and favourite, plus a recipe count
     * label and image.
     */
    public static class ButtonsViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout converterButton, servingsButton, followButton, favouriteButton;
        TextView recipeCountLabel;
        ImageView recipeImage;

        public ButtonsViewHolder(View view) {
            super(view);
            recipeCountLabel = view.findViewById(R.id.recipe_count_label);
            converterButton = view.findViewById(R.id.converter_button_layout);
            followButton = view.findViewById(R.id.follow_button_layout);
            servingsButton = view.findViewById(R.id.servings_button_layout);
            favouriteButton = view.findViewById(R.id.favourite_button_layout);
            recipeImage = view.findViewById(R.id.recipe_img);
        }
    }

    /**
     * Holder for the favourite and fork buttons. Both are CardViews here, unlike the
     * RelativeLayout buttons in ButtonsViewHolder.
     */
    public static class ForkViewHolder extends RecyclerView.ViewHolder {
        CardView favouriteButton,forkButton;

        public ForkViewHolder(View view) {
            super(view);
            TextView recipeCountLabel = view.findViewById(R.id.recipe_count_label);
            TextView forkCount = view.findViewById(R.id.fork_count_label);
            favouriteButton = view.findViewById(R.id.favourite_button_layout);
            forkButton = view.findViewById(R.id.fork_button_layout);
        }
    }

    public static class ReportViewHolder extends RecyclerView.ViewHolder {
        LinearLayout reportLayout;

        ReportViewHolder(View v) {
            super(v);
            TextView reportText = v.findViewById(R.id.ingretextPOP1212);
            reportLayout = v.findViewById(R.id.report_rel);
        }
    }



    /**
     * Holder for the calorie row. Only the value views are kept; the title views are looked up and
     * dropped.
     */
    public static class CalorieViewHolder extends RecyclerView.ViewHolder {
        public TextView calories, carbs, fat, protein;

        public CalorieViewHolder(View view) {
            super(view);
            calories = view.findViewById(R.id.val_cal);
            TextView calTitle = view.findViewById(R.id.text_cal);
            fat = view.findViewById(R.id.val_fat);
            TextView fatTitle = view.findViewById(R.id.text_fat);
            protein = view.findViewById(R.id.val_protien);
            TextView proteinTitle = view.findViewById(R.id.text_protien);
            carbs = view.findViewById(R.id.val_carbs);
            TextView carbsTitle = view.findViewById(R.id.text_carbs);
        }
    }

    /**
     * Holder for a category section: a heading plus a nested RecyclerView of items.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView list;

        RelativeLayout categoryLayout;
        TextView categoryHeading;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            categoryHeading = itemView.findViewById(R.id.catHeading);
            categoryLayout = itemView.findViewById(R.id.catRelLayout);
            RelativeLayout categoryRel = itemView.findViewById(R.id.cat_rel2);
            LinearLayout gridContainer = itemView.findViewById(R.id.lin_cards_container);
            CardView categoryCard = itemView.findViewById(R.id.moreCardView);
            list = itemView.findViewById(R.id.catlist_recycleView);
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

    public static class ShareViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout shareLayout;

        public ShareViewHolder(View itemView) {
            super(itemView);
            TextView shareText = itemView.findViewById(R.id.sharerecipe_1);
            shareLayout = itemView.findViewById(R.id.shareView);
        }
    }

    /**
     * Holder for a unified native ad. adView is the UnifiedNativeAdView that contains the icon,
     * headline, price and call-to-action views.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView headline;
        public TextView price;
        public TextView callToAction;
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
