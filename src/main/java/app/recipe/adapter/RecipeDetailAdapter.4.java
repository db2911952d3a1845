package app.recipe.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.snackbar.Snackbar;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import low.budget.recipes.app.R;

/**
 * Adapter for the recipe detail page. Each row is driven by a type name in ingredientNames, and
 * row state such as ingredient checks is held here.
 */
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Compiled once with LITERAL, so the apostrophe is matched as plain text by every matcher made
     * in saveIngredientComments.
     */
    private static final Pattern APOSTROPHE_PATTERN = Pattern.compile("'", Pattern.LITERAL);
    Boolean allInShoppingList;
    /**
     * Indexed in step with recipe.getIngredientsArrayList(), so it must be at least as long as
     * that list.
     */
    ArrayList<Boolean> ingredientChecked;
    boolean isExpanded;
    boolean isLoaded;
    int lastPosition;
    int attributesPosition;
    int commentsPosition;
    private Integer adPosition;
    Context context;
    final ArrayList<String> ingredientNames;
    final Recipe recipe;
    final View rootView;
    final ArrayList<Integer> ingredientIds;
    private final CommentsDataSource commentsDataSource;

    public static class MultiplyCountViewHolder extends RecyclerView.ViewHolder {

        public MultiplyCountViewHolder(View itemView) {
            super(itemView);
            TextView multiplyCount = (TextView) itemView
                    .findViewById(R.id.multiply_count);
        }
    }



    /**
     * viewType is used as an index into ingredientNames, so it must be a valid position in that
     * list. The type name stored there picks the layout and holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every entry in ingredientNames must be one of the names below. Any other name reaches
        // the default branch.
        String type = ingredientNames.get(viewType);
       View v;
        switch (type) {
            case "nativeAdmobAd":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_recipe_page_nativead, parent, false);
                AdViewHolder adViewHolder = new AdViewHolder(v);
                try {
                    // Records the index of the last ad row created. Plain int assignment, so the
                    // catch never runs here.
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
                return new CocktailInfoHolder(v);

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
                // The index of the comments row is kept so later code can find that row without
                // searching the list again.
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

            // "related" shares the layout and holder of "explore".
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
                // The "info" row uses CommentsHeaderViewHolder, and its index is kept separately
                // from commentsPosition.
                attributesPosition=viewType;
                return commentsHeaderViewHolder;
            case "dmca":
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.report_layout, parent, false);
                return new ReportViewHolder(v);

            // Type names not listed above get no holder.
            default:
                return null;
        }
    }

    // Fades the view out briefly, then performs its click
    void animateAndClick(final View view){
        try{

            // Fades from full opacity to 25% over 200 ms. With the default fill setting, the view
            // returns to full opacity once the fade ends.
            AlphaAnimation anim=new AlphaAnimation(1.0f,0.25f);
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try{
                        // The click runs only when the fade finishes, so its handler starts about
                        // 200 ms after the tap.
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
        // The analytics call is wrapped on its own, so a failure there still lets the PDF step
        // below run.
        try{
            BaseValues.logAnalytics("Improvements",type+" pdf generated",recipe.getRecipeName(),false);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // PDF saving runs only on API 23 and above. Older versions only see a notice.
            if (Build.VERSION.SDK_INT >= 23) {
                Snackbar.make(rootView, context.getString(R.string.pleasewait), Snackbar.LENGTH_SHORT)
                        .Q();
                // The type string is passed through unchanged. printPdf also uses it to name the
                // PDF file.
                PdfSaveTask task = new PdfSaveTask(type);
                task.execute();
            }else {
                Snackbar.make(rootView, context.getString(R.string.featurenotavailable), Snackbar.LENGTH_LONG)
                        .Q();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies every unchecked ingredient into the comments store, then marks it checked. A second
     * call only adds ingredients that were not saved before. Any exception ends the work and is
     * only logged, and then the flag and refresh below do not happen.
     */
    public void saveIngredientComments() {
        try {
            commentsDataSource.open();
            Matcher matcher;
            int count=0;
            for (String ingredient : recipe.getIngredientsArrayList()) {
                if (!ingredientChecked.get(count)) {

                    // Apostrophes are removed before storing, e.g. "baker's yeast" becomes "bakers
                    // yeast".
                    matcher = APOSTROPHE_PATTERN.matcher(ingredient);
                    commentsDataSource.createComment(matcher.replaceAll(""), recipe.getRecipeName(), recipe.getShortCode());
                    ingredientChecked.set(count, Boolean.valueOf(true));
                }
                count++;
            }
            commentsDataSource.close();
            // Set only after the loop has gone through every ingredient.
            allInShoppingList = true;
            Log.e("notify", "notify data set changed");
            // A full refresh, because any ingredient row may have changed its checked state.
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the same API 23 gate as generatePdf, so the prompt only appears where saving is
     * offered.
     */
    public void showOpenFileDialog(){
        if(Build.VERSION.SDK_INT >= 23) {
            try {
                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(context);
                    alert.k("Recipe Saved to Downloads.");


                alert.f("Do you want to open the file ?");
                alert.i("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            openPdf();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Choosing "No" only dismisses the dialog.
                alert.g("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                alert.a().show();
            }catch (Exception e){

            }
        }
    }
    public void openPdf(){
        if(Build.VERSION.SDK_INT >= 23) {
            try {
                // The file is expected in the app's external Downloads folder, named after the
                // recipe with a ".pdf" suffix.
                File outputFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),recipe.getRecipeName()+".pdf");
                // The authority is the package name plus ".provider". It must match the
                // FileProvider declared for the app, or getUriForFile throws.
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
                        // Grants read access on the content URI to every app that can view PDFs.
                        // This grant does not rely on the intent flag.
                        List<ResolveInfo> resInfoList =
                                context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // setFlags replaces the flags added above, including
                    // FLAG_GRANT_READ_URI_PERMISSION. From here on, read access rests on the
                    // grantUriPermission calls. NO_HISTORY keeps the viewer out of the back stack
                    // once the user leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    context.startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Printing runs only on API 23 and above, even though the annotation names KitKat.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void printPdf(final Context context, final String type) {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Get a PrintManager instance
                PrintManager printManager = (PrintManager) context
                        .getSystemService(Context.PRINT_SERVICE);


                // Example job name: app name "X" with type "recipe" gives "X recipe".
                String jobName = context.getString(com.foodsearchx.R.string.app_name) + " " + type;

                printManager.print(jobName, new PrintDocumentAdapter() {

                    @Override
                    public void onLayout(PrintAttributes printAttributes,
                                         PrintAttributes printAttributes2,
                                         CancellationSignal cancellationSignal,
                                         LayoutResultCallback layoutResultCallback,
                                         Bundle bundle) {
                        // Honours a cancelled layout before doing any work, as the print framework
                        // expects.
                        if (cancellationSignal.isCanceled()) {
                            layoutResultCallback.onLayoutCancelled();
                            return;
                        }

                        // The document info says nothing about page count. The document name given
                        // to the print system is the fixed text shown.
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
                            // adapter's own context is named here. The file read is "<type>.pdf"
                            // in the external Downloads folder.
                            File outputFile = new File(RecipeDetailAdapter.this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                                    type + ".pdf");

                            input = new FileInputStream(outputFile);
                            output = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());

                            // Copies the file in 1 KB chunks, e.g. a 2500-byte file takes three
                            // reads of 1024, 1024 and 452 bytes.
                            byte[] buf = new byte[1024];
                            int bytesRead;

                            // read returns -1 at end of file, which stops the loop.
                            while ((bytesRead = input.read(buf)) > 0) {
                                output.write(buf, 0, bytesRead);
                            }

                            // All pages are reported as written, whatever ranges were requested.
                            writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});


                        } catch (FileNotFoundException ee) {
                        } catch (Exception e) {
                        } finally {
                            // Both streams are closed here on success and on every caught
                            // exception.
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

    /**
     * Holder for both "explore" and "related" rows. Only the heading, container and inner list are
     * kept for binding.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView list;
        public TextView heading;
        public RelativeLayout container;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            heading = (TextView) itemView.findViewById(R.id.catHeading);
            container = (RelativeLayout) itemView.findViewById(R.id.catRelLayout);
            RelativeLayout container2 = (RelativeLayout) itemView.findViewById(R.id.cat_rel2);
            LinearLayout linesContainer = (LinearLayout) itemView.findViewById(R.id.lin_cards_container);
            CardView moreCard = (CardView) itemView
                    .findViewById(R.id.moreCardView);
            list = (RecyclerView) itemView.findViewById(R.id.catlist_recycleView);

        }
    }

    /**
     * Holder for the "RelatedTitle" row.
     */
    public static class DirectionSubtitleViewHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;
        public DirectionSubtitleViewHolder(View itemView) {
            super(itemView);
            subtitle = (TextView) itemView
                    .findViewById(R.id.subtitledir);
        }
    }

    /**
     * Holder for the "nativead" row. It keeps the tap area and the ad image.
     */
    public static class NativeAdImageHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public RelativeLayout container;

        public NativeAdImageHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView
                    .findViewById(R.id.relTapNativeAd);
            image = (ImageView) itemView
                    .findViewById(R.id.nativeAdImg);
        }
    }

    public static class ImageUploadsViewHolder extends RecyclerView.ViewHolder {
        public ImageUploadsViewHolder(View itemView) {
            super(itemView);
            LinearLayout directionsLayout=(LinearLayout) itemView.findViewById(com.foodsearchx.R.id.linear);
            CardView mCardView = (CardView) itemView.findViewById(R.id.card_view);
            TextView directionText = (TextView) itemView
                    .findViewById(R.id.textView);
            TextView imagesTitle=(TextView) itemView
                    .findViewById(R.id.imagesTitle);
            HorizontalScrollView horizontalScrollView=(HorizontalScrollView) itemView
                    .findViewById(R.id.horizontal_scroll);

        }
    }

    /**
     * Holder for the "info" row, despite its name. It keeps the title, description, write button,
     * comment area and a spacer view.
     */
    public static class CommentsHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView commentsTitle;
        public TextView description;
        public TextView writeButton;
        LinearLayout commentsLayout;
        View customView;

        public CommentsHeaderViewHolder(View itemView) {
            super(itemView);
            commentsTitle = (TextView) itemView.findViewById(R.id.commentsTitle);
            writeButton = (TextView) itemView.findViewById(R.id.commentsWriteNew);
            description = (TextView) itemView.findViewById(R.id.infoTitleDesc);
            commentsLayout = (LinearLayout) itemView.findViewById(R.id.comment_rel);
            customView = itemView.findViewById(R.id.cus_view_dir);
        }
    }

    /**
     * Holder for the "dmca" row. Only the tappable layout is kept.
     */
    public static class ReportViewHolder extends RecyclerView.ViewHolder {
        LinearLayout reportLayout;

        ReportViewHolder(View itemView) {
            super(itemView);
            TextView reportText = (TextView) itemView
                    .findViewById(R.id.ingretextPOP1212);
            reportLayout = (LinearLayout) itemView.findViewById(R.id.report_rel);

        }
    }


    /**
     * Holder for the "share" row. Only the tappable layout is kept.
     */
    public static class ShareViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout shareLayout;

        public ShareViewHolder(View itemView) {
            super(itemView);
            TextView share_to = (TextView) itemView
                    .findViewById(R.id.sharerecipe_1);
            shareLayout=(RelativeLayout)itemView.findViewById(R.id.shareView);
        }
    }


    public static class DirectionsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout directionsLayout;

        public DirectionsViewHolder(View itemView) {
            super(itemView);
            TextView directionText = (TextView) itemView
                    .findViewById(R.id.ingretextPOP1212);
            directionsLayout=(LinearLayout)itemView.findViewById(R.id.lindir);

        }
    }

    public static class DirectionHeaderViewHolder extends RecyclerView.ViewHolder {

        public DirectionHeaderViewHolder(View itemView) {
            super(itemView);
            TextView subtitle = (TextView) itemView
                    .findViewById(R.id.subtitledir);
        }
    }


    public static class IngredientsTitleViewHolder extends RecyclerView.ViewHolder {

        public IngredientsTitleViewHolder(View itemView) {
            super(itemView);
            TextView subtitle = (TextView) itemView
                    .findViewById(R.id.subtitle);
        }
    }


}
