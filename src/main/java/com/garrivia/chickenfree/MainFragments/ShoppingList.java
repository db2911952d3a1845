/*
 * Builds the shopping-list screen in code. It reads every stored row from CommentsDataSource and
 * closes the source. It then writes a bold heading each time the recipe name changes, with one
 * bulleted line per ingredient beneath it. The grouping relies on the rows arriving with each
 * recipe's lines next to each other.
 */
package com.garrivia.chickenfree.MainFragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.garrivia.chickenfree.Data.CommentsDataSource;

import java.util.ArrayList;

import low.budget.recipes.app.R;

/** The shopping list: each recipe's name, then the ingredients kept for it. */
public class ShoppingList extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.shopping_list_title);
        CommentsDataSource dataSource = new CommentsDataSource(getContext());
        // The source is opened, read in full and closed before any view is made, so no database
        // handle outlives this call.
        dataSource.open();
        ArrayList<String[]> rows = dataSource.getAllComments();
        dataSource.close();

        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(24, 24, 24, 24);
        // Starts as null so the first row always gets a heading.
        String recipeName = null;
        for (String[] row : rows) {
            // row[1] holds the recipe name and row[0] the ingredient line; rows A,A,B give
            // headings A and B, but A,B,A would print heading A twice.
            if (!row[1].equals(recipeName)) {
                recipeName = row[1];
                addText(list, recipeName).setTypeface(Typeface.DEFAULT_BOLD);
            }
            addText(list, "\u2022 " + row[0]);
        }
        // With no rows, only the empty-state message is shown.
        if (rows.isEmpty()) {
            addText(list, getString(R.string.shopping_list_empty));
        }
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(list);
        return scrollView;
    }

    /**
     * Adds a padded TextView to parent and returns it, so the caller can style it further, as the
     * bold headings do.
     */
    static TextView addText(LinearLayout parent, String text) {
        TextView textView = new TextView(parent.getContext());
        textView.setText(text);
        textView.setPadding(0, 8, 0, 8);
        parent.addView(textView);
        return textView;
    }
}
