package com.garrivia.chickenfree.Activities;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.garrivia.chickenfree.ModelClasses.Recipe;

/**
 * Imports a recipe for editing. Extras: "title", "source" ("nativeImport" for a fork of one of
 * the app's recipes) and "url" (the short code, then "&isnative=1"). The fork is the recipe's
 * text, ready to change.
 */
public class ImportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        String shortCode = getIntent().getStringExtra("url").split("&")[0];
        EditText editor = new EditText(this);
        editor.setId(android.R.id.edit);
        for (Recipe recipe : MainActivity.recipesList) {
            if (recipe.getShortCode().equals(shortCode)) {
                editor.setText(recipe.getRecipeName() + "\n\n" + recipe.getIngredients() + "\n\n" + recipe.getDirections());
            }
        }
        setContentView(editor);
    }
}
