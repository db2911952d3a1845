package app.recipe.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

// Adapter for a recipe's detail screen: builds the printable PDF sheet and handles the
// share, ingredient list and watch dialogs.
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    int adPosition;
    View container;
    Context context;
    final ArrayList<String> ingredientNames;
    final Recipe recipe;
    boolean enabled;
    Boolean inShoppingList;
    boolean loaded;
    NavController navController;
    private static PdfDocument createPdf(String title, String duration, String serves, String footer, Bitmap image, ArrayList<String> ingredients, ArrayList<String> directions, Context context) {
        // Below API 23 no document is built and null is returned, so callers must handle null.
        if (Build.VERSION.SDK_INT < 23) {
            return null;
        }
        // A null or "-" value becomes a space, so drawText always gets a non-null string.
        if (serves == null || serves.equals("-")) {
            serves = " ";
        }
        if (duration == null || duration.equals("-")) {
            duration = " ";
        }
        PrintAttributes attributes = new PrintAttributes.Builder().setColorMode(2).setMediaSize(PrintAttributes.MediaSize.ISO_A4).setResolution(new PrintAttributes.Resolution("ExamplePrint", "print", 300, 300)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        PrintedPdfDocument document = new PrintedPdfDocument(context, attributes);

        // Integer division truncates the page size to whole inches. For ISO A4 (8270 x 11690 mils)
        // this gives 8 * 72 = 576 by 11 * 72 = 792 points, so every later y position has to stay
        // under 792.
        int pageHeight = attributes.getMediaSize().getHeightMils() / 1000 * 72;
        int pageWidth = attributes.getMediaSize().getWidthMils() / 1000 * 72;

        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();

        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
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

            Rect imageRect = new Rect(accOffset, 0, 800, 400);
            // This replaces the bounds set just above, so the square is scaled into 450x340, from
            // (50,20) to (500,360).
            imageRect.set(accOffset, 20, 500, 360);

            canvas.drawBitmap(squareImage, null, imageRect, paint);
            Y = 360 - 80;
        }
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

        // The heading text doubles as a marker between ingredients and directions. Any entry equal
        // to it is drawn as a heading too.
        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(ingredients);
        lines.add("Directions for Preparation");
        lines.addAll(directions);

        int accNum = 0;
        int accTextLen = 70;
        int Y1 = Y + 120;
        int index = 0;
        while (index < lines.size()) {
            try {
                // start a new page when this one is full, or nearly full before the last line
                if (!lines.get(index).equals("Directions for Preparation") && ((Y1 > 690) || ((Y1 > 635) && (lines.size() == index + 1)))) {

                    document.finishPage(page);
                    page = document.startPage(pageInfo);
                    canvas = page.getCanvas();
                    // Each new page restarts its text 30 points from the top.
                    Y1 = 0 + 30;
                }
                if (lines.get(index).equals("Directions for Preparation")) {
                    paint.setTextSize(16);
                    Y1 += 44;
                    canvas.drawText("Directions for Preparation", accOffset, Y1, paint);
                    Y1 += 10; //extra spacing
                } else if (lines.get(index).length() > 70) {
                    // wrap long lines into chunks of accTextLen characters
                    accNum = lines.get(index).length() / accTextLen; //how many lines does it have?
                    accNum++;
                    int lineStart = 0; //start of the chunk printed on the current line
                    String lineText = "";
                    int accNum2 = 0; //which line number
                    int accOffset2 = accTextLen;
                    while (accNum2 < accNum) {
                        if (accNum2 == 0) {
                            Y1 += 28;
                        } else {
                            Y1 += 20;
                        }
                        try {
                            if (++accNum2 != accNum) {
                                lineText = lines.get(index).substring(lineStart, accOffset2) + "-"; // add a splitter char
                            } else {
                                lineText = lines.get(index).substring(lineStart);
                            }
                        } catch (Exception e) {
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
                    Y1 += 28;
                    paint.setTextSize(14);
                    canvas.drawText(lines.get(index), accOffset, Y1, paint);
                }
            } catch (Exception e) {
            }
            index++;
        }

        paint.setTextSize(14);
        // The footer and logo are drawn only after the loop, so they appear on the final page
        // only.
        canvas.drawText(footer, 155, 770, paint);

        int startHeight = 690;

        try {
            // The catch also covers a logo that fails to decode or draw; the PDF is still returned
            // without it.
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), com.foodsearchx.R.mipmap.ic_launcher);
            // The logo sits from y 690 to 750 and the footer at 770, both inside the 792-point
            // page height.
            Rect logoRect = new Rect(260, startHeight, 320, startHeight + 60);
            canvas.drawBitmap(logo, null, logoRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The caller owns the returned document; savePdf closes it only after a successful write.
        document.finishPage(page);

        return document;
    }
    DisplayImageOptions displayOptions;
    DisplayImageOptions imageOptions;

    private Integer cachedCount;

    UnifiedNativeAd nativeAd;

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        try {
            this.nativeAd = nativeAd;
            // If cachedCount is null, unboxing throws. The ad is still stored, but no row is
            // refreshed.
            notifyItemChanged(cachedCount);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private ImageLoader imageLoader;

    /**
     * Writes name + ".pdf" into the app's external Downloads folder. Returns false below API 23 or
     * on any exception, and in that case the document is left open.
     */
    public boolean savePdf(String fileName, PdfDocument document) {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }

        try {
            Log.d("RecipeRecyclerAdapter", "saving to disc");
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName + ".pdf");
            document.writeTo(new FileOutputStream(file));
            document.close();

            return true;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

    }

    public void shareRecipe(){
        try {

            Resources resources = context.getResources();
            String recipeUrl = "http://cookbook.example/recipe/"+recipe.getShortCode();
            String shareMessage = context.getString(low.budget.recipes.app.R.string.share_recipe_message);

            String shareText = recipe.getRecipeName()+" \n"+shareMessage+" "+context.getString(com.foodsearchx.R.string.app_name)+" \n"+recipeUrl+" \n #recipebook";

            // For English, this shorter text replaces the localized message entirely.
            if(BaseValues.selected_language.equals("en")){
                shareText = "Enjoy \'"+recipe.getRecipeName()+"\' from "+context.getString(com.foodsearchx.R.string.app_name)+".  #recipebook \n"+recipeUrl;
            }

            String subject = recipe.getRecipeName()+" "+context.getString(com.foodsearchx.R.string.app_name)+" #recipebook";



            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            PackageManager packageManager = context.getPackageManager();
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
                // These targets are matched by substring and left out of the chooser.
                if (packageName.contains("garrivia") || packageName.contains("translate") || packageName.contains("nfc")) {
                    continue;
                }
                Intent targetIntent = new Intent();
                targetIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                targetIntent.setAction(Intent.ACTION_SEND);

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

                // Bluetooth is always put first. Messaging apps go to index 1, just behind
                // whatever is first at that moment, and only when the list is not empty, so the
                // final order depends on the order in which targets are resolved.
                if (packageName.contains("bluetooth")) {
                    targetIntents.add(0, new LabeledIntent(targetIntent, packageName, resolveInfo.loadLabel(packageManager), resolveInfo.icon));
                } else if ((targetIntents.size() > 0) && (packageName.contains("messaging") || packageName.contains("whatsapp") || packageName.contains("android.talk") || packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike") || packageName.contains("viber.voip") || packageName.contains("com.tencent.mm") || packageName.contains("line.android") || packageName.contains(".android.talk"))) {
                    //Move talky apps to the top, behind Bluetooth, if it is available
                    targetIntents.add(1, new LabeledIntent(targetIntent, packageName, resolveInfo.loadLabel(packageManager), resolveInfo.icon));
                } else {
                    targetIntents.add(new LabeledIntent(targetIntent, packageName, resolveInfo.loadLabel(packageManager), resolveInfo.icon));

                }
            }

            // The first collected target becomes the chooser's main intent and the rest go in as
            // initial intents. With no targets, get(0) throws, the outer catch swallows it and no
            // chooser opens.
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
            int itemList = 1;
            IngredientAdapter dataAdapter = new IngredientAdapter(context, itemList, recipe.getIngredientsArrayList(), recipe.getIngredientsArrayList().size(), dialog);
            lv.setAdapter(dataAdapter);
            dialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void showWatchDialog(){

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(low.budget.recipes.app.R.string.open_on_watch)).setMessage(context.getString(low.budget.recipes.app.R.string.watch_tutorial))
                    .setPositiveButton(low.budget.recipes.app.R.string.continueButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                // The preference and the in-memory flag are cleared together,
                                // before shareToWatch, so they stay cleared even if sharing fails.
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
                    .setIcon(2131231196).show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are never reused across positions.
        return position;
    }

    @Override
    public int getItemCount() {
        // The row count follows ingredientNames, not the recipe's ingredient list.
        return ingredientNames.size();
    }

}
