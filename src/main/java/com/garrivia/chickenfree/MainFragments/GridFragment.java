package com.garrivia.chickenfree.MainFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import low.budget.recipes.app.R;

/** The recipes of the "category" argument (all of them when there is none), two to a row. */
public class GridFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Category category = getArguments() == null ? null : (Category) getArguments().getSerializable("category");
        final ArrayList<Recipe> recipes = new ArrayList<>();
        for (Recipe recipe : MainActivity.recipesList) {
            if (category == null || category.getDbname().equals(recipe.getCategory())) {
                recipes.add(recipe);
            }
        }
        getActivity().setTitle(category == null ? getString(R.string.app_name) : category.getName());
        RecyclerView grid = new RecyclerView(inflater.getContext());
        grid.setId(R.id.recipeGrid);
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 2));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false)) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final Recipe recipe = recipes.get(position);
                ((TextView) holder.itemView.findViewById(R.id.gridName)).setText(recipe.getRecipeName());
                ImageLoader.getInstance().displayImage(recipe.getThumb_url(), (ImageView) holder.itemView.findViewById(R.id.gridImage));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("recipe", recipe);
                        NavHostFragment.findNavController(GridFragment.this).navigate(R.id.recipeFragmentDestination, bundle);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return recipes.size();
            }
        });
        return grid;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).updateToolbarState(true, true, true);
    }
}
