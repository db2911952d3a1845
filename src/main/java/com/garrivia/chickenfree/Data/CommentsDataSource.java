package com.garrivia.chickenfree.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The shopping list: one row per ingredient of a recipe.
 */
public class CommentsDataSource {

    private final LocalDbHelper helper;

    public CommentsDataSource(Context context) {
        helper = new LocalDbHelper(context);
    }

    public void open() {
        helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    public void createComment(String ingredient, String recipeName, String shortCode) {
        ContentValues values = new ContentValues();
        values.put("ingredient", ingredient);
        values.put("recipe_name", recipeName);
        values.put("short_code", shortCode);
        db().insert("shopping_list", null, values);
    }

    public boolean checkDuplicate(String ingredient, String recipeName) {
        return DatabaseUtils.queryNumEntries(db(), "shopping_list", "ingredient = ? AND recipe_name = ?",
                new String[]{ingredient, recipeName}) > 0;
    }

    public void deleteComment(String recipeName, String ingredient) {
        db().delete("shopping_list", "recipe_name = ? AND ingredient = ?", new String[]{recipeName, ingredient});
    }

    public void deleteAllComments(String recipeName) {
        db().delete("shopping_list", "recipe_name = ?", new String[]{recipeName});
    }

    public boolean checkRecipeInShoppingList(String recipeName) {
        return DatabaseUtils.queryNumEntries(db(), "shopping_list", "recipe_name = ?", new String[]{recipeName}) > 0;
    }

    /**
     * Every row as {ingredient, recipeName, shortCode}, grouped by recipe, in the order added.
     */
    public ArrayList<String[]> getAllComments() {
        ArrayList<String[]> rows = new ArrayList<>();
        Cursor cursor = db().query("shopping_list", new String[]{"ingredient", "recipe_name", "short_code"},
                null, null, null, null, "recipe_name, _id");
        while (cursor.moveToNext()) {
            rows.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
        }
        cursor.close();
        return rows;
    }
}
