/*
 * Wraps DB_Sqlite_Helper with the reads and writes for favourites, collections, collection members
 * and followed categories. Each method gets the writable database through db(). The helper opens
 * that database on first use and keeps it until close, so opening it first is optional. Inserts
 * pick a conflict rule per table: favourites, members and follows replace an existing row, while a
 * collection whose name is taken is ignored.
 */
package com.garrivia.chickenfree.SqliteClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.util.ArrayList;

/**
 * Favourites, collections and followed categories. Every method opens the database itself when
 * needed, so a call works with or without openReadable/openWritable first.
 */
public class DB_Sqlite_Operations {

    private final DB_Sqlite_Helper helper;

    public DB_Sqlite_Operations(Context context) {
        helper = new DB_Sqlite_Helper(context);
    }

    public void openReadable() {
        helper.getReadableDatabase();
    }

    public void openWritable() {
        helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /**
     * Always the writable handle, even for queries; SQLiteOpenHelper hands back the same open
     * database on later calls.
     */
    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /**
     * Reads column 0 of each row into a list, then closes the cursor; an empty result gives an
     * empty list.
     */
    private static ArrayList<String> firstColumn(Cursor cursor) {
        ArrayList<String> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    /**
     * Status 1 marks the recipe a favourite, 0 un-marks it; synced tells whether the server knows.
     */
    public void insertFavourite(Recipe recipe, int status, int synced) {
        ContentValues values = new ContentValues();
        values.put("short_code", recipe.getShortCode());
        values.put("name", recipe.getRecipeName());
        values.put("img_url", recipe.getImgUrl());
        // Ingredients go in as one newline-joined text, the same form updateIngredientsServings
        // writes later.
        values.put("ingredients", recipe.getIngredients());
        values.put("servings", recipe.getServings());
        values.put("status", status);
        values.put("synced", synced);
        // REPLACE rewrites the whole row for this short_code, so un-favouriting leaves a row with
        // status 0 rather than removing it.
        db().insertWithOnConflict("favourites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean isFavourited(Recipe recipe) {
        // Counts only rows with status 1, so a recipe stored as un-favourited reads false, as does
        // one never stored.
        return DatabaseUtils.queryNumEntries(db(), "favourites", "short_code = ? AND status = 1",
                new String[]{recipe.getShortCode()}) > 0;
    }

    /**
     * Keeps a saved favourite's ingredients in step with a servings change.
     */
    public void updateIngredientsServings(String ingredients, String servings, String shortCode) {
        ContentValues values = new ContentValues();
        values.put("ingredients", ingredients);
        values.put("servings", servings);
        // Matches on short_code only; when no favourite row has that code, nothing changes and no
        // row is created.
        db().update("favourites", values, "short_code = ?", new String[]{shortCode});
    }

    /**
     * Every collection, newest first, whatever the arguments; membership is read separately
     * through getCollectionsofRecipe.
     */
    public ArrayList<Collection> readAllCollections(boolean all, String shortCodeOriginal) {
        ArrayList<Collection> collections = new ArrayList<>();
        // Sorted on added_time as text, so newest-first holds as long as the stored times sort
        // correctly as strings.
        Cursor cursor = db().query("collections", new String[]{"name", "img_url", "added_time"},
                null, null, null, null, "added_time DESC");
        while (cursor.moveToNext()) {
            Collection collection = new Collection();
            collection.setName(cursor.getString(0));
            collection.setImgUrl(cursor.getString(1));
            collection.setAdded_time(cursor.getString(2));
            collections.add(collection);
        }
        cursor.close();
        return collections;
    }

    public ArrayList<String> getAllCollectionNames() {
        // Uses the same newest-first order as readAllCollections.
        return firstColumn(db().query("collections", new String[]{"name"}, null, null, null, null, "added_time DESC"));
    }

    public ArrayList<String> getCollectionsofRecipe(String shortCodeOriginal) {
        // Lists every collection that holds the code; no ORDER BY is given, so the order is not
        // fixed.
        return firstColumn(db().query("collection_recipes", new String[]{"collection"}, "short_code = ?",
                new String[]{shortCodeOriginal}, null, null, null));
    }

    /**
     * The names of the recipes in a collection, in the order added.
     */
    public ArrayList<String> getRecipesOfCollection(String collectionName) {
        // A collection with no members, or an unknown name, gives an empty list.
        return firstColumn(db().query("collection_recipes", new String[]{"recipe_name"}, "collection = ?",
                new String[]{collectionName}, null, null, "added_time"));
    }

    /**
     * Creates the collection with the recipe as its first member.
     */
    public void insertCollection(Collection collection, String imgUrl, String shortCode, String recipeName, String addedTime) {
        ContentValues values = new ContentValues();
        values.put("name", collection.getName());
        values.put("img_url", imgUrl);
        values.put("added_time", addedTime);
        // IGNORE keeps an existing collection's image and time when the name is taken, yet the
        // next line still adds the recipe to it.
        db().insertWithOnConflict("collections", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        insertRecipeToCollection(collection.getName(), shortCode, imgUrl, recipeName, addedTime);
    }

    public void insertRecipeToCollection(String collectionName, String shortCodeOriginal, String imgUrl, String recipeName, String addedTime) {
        ContentValues values = new ContentValues();
        values.put("collection", collectionName);
        values.put("short_code", shortCodeOriginal);
        values.put("img_url", imgUrl);
        values.put("recipe_name", recipeName);
        values.put("added_time", addedTime);
        // REPLACE on the (collection, short_code) key rewrites an earlier entry, and synced is not
        // set here, so it goes back to the column default of 0.
        db().insertWithOnConflict("collection_recipes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteRecipeFromCollection(String collectionName, String shortCodeOriginal) {
        // The composite key means at most one row is removed; finding no match is not an error.
        db().delete("collection_recipes", "collection = ? AND short_code = ?", new String[]{collectionName, shortCodeOriginal});
    }

    public void deleteRecipeFromAllCollections(String shortCodeOriginal) {
        // Removes the recipe from every collection it is in, while the collection rows themselves
        // stay.
        db().delete("collection_recipes", "short_code = ?", new String[]{shortCodeOriginal});
    }

    /**
     * Marks the recipe's place in the collection as known to the server.
     */
    public void insertSyncedCollections(String collectionName, String shortCodeOriginal) {
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        // Only sets synced on an existing membership; it adds nothing when the pair is absent.
        db().update("collection_recipes", values, "collection = ? AND short_code = ?", new String[]{collectionName, shortCodeOriginal});
    }

    public void insertFollowing(String dbname, String name, boolean follow) {
        ContentValues values = new ContentValues();
        values.put("dbname", dbname);
        values.put("name", name);
        values.put("follow", follow ? 1 : 0);
        // Replacing by dbname stores an unfollow as follow 0, so the row stays and isFollowing
        // then reads false.
        db().insertWithOnConflict("following", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean isFollowing(String dbname) {
        return DatabaseUtils.queryNumEntries(db(), "following", "dbname = ? AND follow = 1", new String[]{dbname}) > 0;
    }
}
