/*
 * Builds the recipe detail screen as a single RecyclerView. onCreateView reads the Recipe from the
 * "recipe" argument and lays out an ordered list of row keys, with a parallel list of ingredient
 * indices, through addRows. It then hands both lists to RecipeDetailAdapter along with state taken
 * from MainActivity. Optional rows appear only when their data exists: the cocktail row needs
 * equipment on the recipe, and the promo row needs adImageUrl. onResume re-applies the toolbar
 * state every time the screen comes back.
 */
package com.garrivia.chickenfree.MainFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;

import app.recipe.adapter.RecipeDetailAdapter;
import low.budget.recipes.app.R;

/**
 * The recipe screen: RecipeDetailAdapter over one row key per row. ingredientIds gives each row
 * its index in the recipe's ingredient list (0 for the other rows).
 */
public class RecipeFragment extends Fragment {
    /** The in-house ad this screen passes on, and the promo row's image, link and kind; none is served here. */
    public JSONObject popInAd;
    public String adImageUrl, adDeeplink, adType;

    public RecipeFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast assumes MainActivity hosts this fragment; the adapter below also reads yOffset,
        // baseValues and the fragment manager from it.
        MainActivity activity = (MainActivity) getActivity();
        // The arguments must hold a Serializable Recipe under "recipe", otherwise this line fails
        // before any row is built.
        Recipe recipe = (Recipe) getArguments().getSerializable("recipe");
        activity.setTitle(recipe.getRecipeName());
        ArrayList<String> ingredientNames = new ArrayList<>();
        ArrayList<Integer> ingredientIds = new ArrayList<>();
        // Keys and indices grow in lockstep, so position n of one list always matches position n
        // of the other; here the first five keys all get index 0.
        addRows(ingredientNames, ingredientIds, 0, "mainImg", "info", "optionsMealPlan", "calorie", "composition");
        // Recipe leaves the equipment null when its JSON had no "cocktail" block, so such recipes
        // get no cocktail row.
        if (recipe.getCocktailEquipment() != null) {
            addRows(ingredientNames, ingredientIds, 0, "cocktailItem");
        }
        addRows(ingredientNames, ingredientIds, 0, "ingredientsTitle");
        // Each ingredient gets its own row tagged with its index, so three ingredients give rows
        // ingredients/0, ingredients/1 and ingredients/2.
        for (int i = 0; i < recipe.getIngredientsArrayList().size(); i++) {
            addRows(ingredientNames, ingredientIds, i, "ingredients");
        }
        addRows(ingredientNames, ingredientIds, 0, "directionsTitle", "directions", "optionsStartCooking", "comments", "share", "nativeAdmobAd");
        // The promo row is added only if a caller set adImageUrl before onCreateView runs.
        if (adImageUrl != null) {
            addRows(ingredientNames, ingredientIds, 0, "nativead");
        }
        addRows(ingredientNames, ingredientIds, 0, "RelatedTitle", "related", "explore", "dmca");

        // The list is created in code rather than inflated, and the fixed id lets Android save and
        // restore the view's state.
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setId(R.id.recipeList);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The same RecyclerView is passed twice, and the argument order must match
        // RecipeDetailAdapter's constructor exactly; the nulls leave those adapter inputs empty.
        RecipeDetailAdapter adapter = new RecipeDetailAdapter(activity, recipe, ingredientIds, ingredientNames, activity.yOffset, activity.baseValues,
                false, list, null, null, null, null, null, activity.getSupportFragmentManager(), ImageLoader.getInstance(),
                container, this, null, false, list, activity, null, NavHostFragment.findNavController(this));
        list.setAdapter(adapter);
        return list;
    }

    /**
     * Appends every key to names and the same id to ids, so both lists stay the same length; with
     * no keys it adds nothing.
     */
    private static void addRows(ArrayList<String> names, ArrayList<Integer> ids, int id, String... keys) {
        for (String key : keys) {
            names.add(key);
            ids.add(id);
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, not only the first, so the toolbar is set again when the user
        // comes back from another screen.
        super.onResume();
        ((MainActivity) getActivity()).updateToolbarState(true, false, false);
    }
}
