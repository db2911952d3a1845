package com.garrivia.chickenfree.MainFragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;

import low.budget.recipes.app.R;

/** The user's collections from the collections store, each with an image and its recipes. */
public class CollectionsFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Category category = (Category) getArguments().getSerializable("category");
        getActivity().setTitle(category.getName());
        BaseValues baseValues = ((MainActivity) getActivity()).baseValues;

        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(24, 24, 24, 24);
        for (Collection collection : baseValues.db_sqlite_operations_collections.readAllCollections(false, "")) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(collection.getImgResource());
            list.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 160));
            ShoppingList.addText(list, collection.getName()).setTypeface(Typeface.DEFAULT_BOLD);
            for (String recipeName : baseValues.db_sqlite_operations_collections.getRecipesOfCollection(collection.getName())) {
                ShoppingList.addText(list, "\u2022 " + recipeName);
            }
        }
        if (list.getChildCount() == 0) {
            ShoppingList.addText(list, getString(R.string.collections_empty));
        }
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(list);
        return scrollView;
    }
}
