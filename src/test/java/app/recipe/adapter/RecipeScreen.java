package app.recipe.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.TestApp;

import low.budget.recipes.app.R;

/** Test helper: opens a recipe from the grid as a user does and finds the recipe screen's rows. */
public final class RecipeScreen {
    public final MainActivity activity;
    public final RecipeFragment fragment;
    public final RecyclerView list;

    private RecipeScreen(MainActivity activity, RecipeFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        this.list = activity.findViewById(R.id.recipeList);
    }

    /** Starts the app past the onboarding and taps the recipe named name on the grid. */
    public static RecipeScreen open(String name, boolean loggedIn) throws Exception {
        MainActivity activity = TestApp.start(true, loggedIn);
        RecyclerView grid = activity.findViewById(R.id.recipeGrid);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View item = itemAt(grid, i);
            if (((TextView) item.findViewById(R.id.gridName)).getText().toString().equals(name)) {
                item.performClick();
                TestApp.idle();
                return new RecipeScreen(activity, (RecipeFragment) current(activity));
            }
        }
        throw new AssertionError("no recipe " + name);
    }

    /** The fragment the navigation host shows now. */
    public static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public RecipeDetailAdapter adapter() {
        return (RecipeDetailAdapter) list.getAdapter();
    }

    /** The position of the n-th row (from 0) with this row key. */
    public int position(String key, int n) {
        for (int i = 0; i < adapter().ingredientNames.size(); i++) {
            if (adapter().ingredientNames.get(i).equals(key) && n-- == 0) {
                return i;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** The view of the first row with this key, scrolled into place and bound. */
    public View row(String key) {
        return itemAt(list, position(key, 0));
    }

    public static View itemAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        relayout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    public static void relayout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(((ViewGroup) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(((ViewGroup) view.getParent()).getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }
}
