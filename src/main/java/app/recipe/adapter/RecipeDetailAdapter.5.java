package app.recipe.adapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;

import cz.msebera.android.httpclient.Header;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;
import low.budget.recipes.app.R;
import org.json.JSONObject;

public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final ArrayList<String> ingredientNames;
    private final static Pattern APOSTROPHE_PATTERN = Pattern.compile("'", Pattern.LITERAL);
    private final FragmentManager fragmentManager;
    private final CommentsDataSource commentsDataSource;
    private final BaseValues baseValues;
    private ImageLoader imageLoader;
    Context context;

    public boolean converted = false;

    ArrayList<Recipe> recipes;
    ArrayList<Collection> collections = new ArrayList<>();
    NavController navController;
    boolean imageLoaded = false;
    RecipeFragment recipeFragment;
    final Recipe recipe;


    UnifiedNativeAd nativeAd;

    Boolean inShoppingList;

    ArrayList<String> collectionNames = new ArrayList<>();
    Boolean durationFlag;
    boolean flag;


    private int mainActivityYOffset = 0;

    ArrayList<Boolean> ingredientChecked;

    // Asks the server to rescale the ingredients for a new serving count, then updates
    // the stored recipe and, if the recipe is in it, the shopping list.
    public class ServingsUpdateTask extends AsyncTask<Void, Void, Void> {

        int servings;

        boolean updated = false;

        public ServingsUpdateTask(int s) {
            servings = s;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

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
                String toastMessage = context.getString(R.string.serves_changed);

                try {
                    if (updated) {
                        commentsDataSource.open();
                        if (!commentsDataSource.checkRecipeInShoppingList(recipe.getRecipeName())) {
                            inShoppingList = false;
                        } else {
                            inShoppingList = true;
                        }
                        commentsDataSource.close();

                        try {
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
                        toastMessage = "Sorry, Failed to update servings";
                        ((MainActivity) context).showMessage(toastMessage, false, null, "", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                ((MainActivity) context).showMessage(context.getString(R.string.calculating), false, null, "", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class RelatedRecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<Recipe> recipes;
        int visibleCount = 0;
        boolean useOffset = true;

        public RelatedRecipeAdapter(ArrayList<Recipe> items) {
            recipes = items;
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
            return position;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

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
                                    if (recipes.get(idx).getShortCode().contains("recipe-links.example")) {
                                        ((MainActivity) context).openLink(recipes.get(idx).getShortCode(), recipes.get(idx).getRecipeName(), false, navController);
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }

                                try {
                                    if (BaseValues.newTransition) {

                                        Bundle bundle = new Bundle();
                                        Recipe r = RecipeDetailAdapter.this.recipes.get(idx);
                                        try {
                                            r.setmPopInAdString(recipeFragment.popInAd.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        bundle.putSerializable("recipe", r);
                                        navController.navigate(R.id.recipeFragmentDestination, bundle,
                                                new NavOptions.Builder()
                                                        .b(android.R.anim.fade_in)
                                                        .c(android.R.anim.fade_out).build());
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }

                                try {
                                    FragmentTransaction fragmentTransaction = fragmentManager.m();

                                    RecipeFragment recipeFragment = new RecipeFragment();
                                    try {
                                        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    Bundle bundle = new Bundle();
                                    Recipe r = RecipeDetailAdapter.this.recipes.get(idx);
                                    try {
                                        r.setmPopInAdString(RecipeDetailAdapter.this.recipeFragment.popInAd.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    bundle.putSerializable("recipe", r);

                                    recipeFragment.setArguments(bundle);
                                    fragmentTransaction.r(R.id.frame_container, recipeFragment);

                                    fragmentTransaction.h(r.getRecipeName());

                                    try {
                                        BaseValues.logAnalytics("Recipe interactions", "Related recipe loaded", "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        ((MainActivity) context).relatedRecipePosition = idx + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    fragmentTransaction.i();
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
            Log.d("equipments", items.size() + " is total  size");
            equipments = items;
        }

        @Override
        public int getItemCount() {
            return equipments.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            EquipmentViewHolder ingredientViewHolder = (EquipmentViewHolder) holder;
            ingredientViewHolder.equipText.setText(equipments.get(position));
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
            return position;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            try {
                CategoryViewHolder gridFragmentHolder = (CategoryViewHolder) holder;
                gridFragmentHolder.favouriteLayout.setVisibility(View.VISIBLE);

                try {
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
                                    if (categories.get(position).getDbname().contains("recipe-links.example")) {
                                        ((MainActivity) context).openLink(categories.get(position).getDbname(), categories.get(position).getName(), false, navController);
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }

                                try {
                                    if (BaseValues.newTransition) {

                                        Bundle bundle = new Bundle();
                                        Category c = categories.get(position);
                                        Log.d("itemcat", "mcategory: " + c.getDbname());
                                        Log.d("itemcat", "mcategory: " + c.getName());

                                        bundle.putSerializable("category", c);
                                        bundle.putString("type", "category");

                                        navController.navigate(R.id.gridFragmentDestination, bundle,
                                                new NavOptions.Builder()
                                                        .b(android.R.anim.fade_in)
                                                        .c(android.R.anim.fade_out).build());
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }

                                try {
                                    FragmentTransaction fragmentTransaction = fragmentManager.m();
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
                                    fragmentTransaction.r(R.id.frame_container, gridFragment);
                                    fragmentTransaction.h(c.getName());


                                    try {
                                        BaseValues.logAnalytics("Recipe interactions", "Related category loaded", "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    fragmentTransaction.i();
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
        final int count;
        ArrayList<String> items;
        Dialog dialog;

        public IngredientDialogAdapter(Context context, int resourceId, ArrayList<String> items, int size, Dialog dialog1) {
            super(context, resourceId, items);
            this.count = size;
            this.items = items;
            this.dialog = dialog1;
        }

        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

                if (position % 2 == 0) {
                    convertView.setBackgroundColor(Color.parseColor("#f7f7f7"));
                }
                final String ing2 = ing;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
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

                                String encoded_Converter = converterURL + "&ing=" + URLEncoder.encode(ing2, "UTF-8") + "&code=" + recipe.getShortCode() + baseValues.append_UrlParameters();

                                bundle.putString("url", encoded_Converter);

                                try {
                                    boolean debugging = BaseValues.debugging;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                bundle.putString("title", context.getString(R.string.convert));

                                navController.navigate(R.id.webViewFragmentDestination, bundle,
                                        new NavOptions.Builder()
                                                .b(android.R.anim.fade_in)
                                                .c(android.R.anim.fade_out).build());
                            } else {

                                WebViewFragment webViewFragment = new WebViewFragment();
                                String converterURL = new String(Base64.decode(("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3" +
                                        "RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVl" +
                                        "JmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU="), 0));


                                String encoded_Converter = converterURL + "&ing=" + URLEncoder.encode(ing2, "UTF-8") + "&code=" + recipe.getShortCode() + baseValues.append_UrlParameters();

                                Bundle bundle = new Bundle();
                                bundle.putString("url", encoded_Converter);
                                try {
                                    boolean debugging = BaseValues.debugging;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                bundle.putString("title", context.getString(R.string.convert));
                                webViewFragment.setArguments(bundle);

                                FragmentTransaction trans = fragmentManager.m();
                                trans.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                                trans.s(R.id.frame_container, webViewFragment, "Convert");
                                trans.h("Convert");
                                trans.i();

                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }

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
}
