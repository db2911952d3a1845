/*
 * Exercises the two local SQLite stores directly, with no screen involved. CommentsDataSource
 * holds the shopping list as ingredient lines per recipe, and DB_Sqlite_Operations holds
 * favourites, followed categories and named collections of recipes. Each case builds its store on
 * the Robolectric application context and checks it only through the store's own query methods.
 * The assertions therefore show how rows are matched and which delete removes which rows.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void shoppingListMatchesByRecipeAndIngredientAndRemoves() {
        // This store is opened before use and closed at the end, unlike DB_Sqlite_Operations
        // below.
        CommentsDataSource list = new CommentsDataSource(context);
        list.open();
        // Arguments are the ingredient line, the recipe name and the recipe code. checkDuplicate
        // matches line and recipe name together, so "2 eggs" under Bread is not a duplicate.
        list.createComment("2 eggs", "Omelette", "omelette");
        list.createComment("1 tsp bakers yeast", "Bread", "bread");
        list.createComment("3 cups flour", "Bread", "bread");
        assertTrue(list.checkDuplicate("2 eggs", "Omelette"));
        assertFalse(list.checkDuplicate("2 eggs", "Bread"));
        assertTrue(list.checkDuplicate("1 tsp bakers yeast", "Bread"));
        assertTrue(list.checkRecipeInShoppingList("Bread"));

        // deleteComment takes the recipe name first and the line second, the reverse of
        // checkDuplicate. It removes only that row, and the flour line stays.
        list.deleteComment("Bread", "1 tsp bakers yeast");
        assertFalse(list.checkDuplicate("1 tsp bakers yeast", "Bread"));
        assertTrue(list.checkDuplicate("3 cups flour", "Bread"));
        // Clears every line of Bread by recipe name. The Omelette row remains, and getAllComments
        // returns rows whose first element is the ingredient line.
        list.deleteAllComments("Bread");
        assertFalse(list.checkRecipeInShoppingList("Bread"));
        assertEquals(1, list.getAllComments().size());
        assertEquals("2 eggs", list.getAllComments().get(0)[0]);
        list.close();
    }

    @Test
    public void favouritesAndFollowingWorkWithoutOpen() throws Exception {
        // No open() call is made. Favourites and following work on a fresh instance and keep
        // working after close().
        DB_Sqlite_Operations db = new DB_Sqlite_Operations(context);
        Recipe recipe = new Recipe(new JSONObject("{\"name\":\"Soup\",\"shortCode\":\"soup\"}"));
        assertFalse(db.isFavourited(recipe));
        // One call both adds and removes: a flag of 1 marks the recipe as a favourite and 0 clears
        // it. The last argument stays 0 in this case.
        db.insertFavourite(recipe, 1, 0);
        db.close();
        assertTrue(db.isFavourited(recipe));
        db.insertFavourite(recipe, 0, 0);
        assertFalse(db.isFavourited(recipe));

        DB_Sqlite_Operations clearables = new DB_Sqlite_Operations(context);
        // true follows the category and false stops following. isFollowing looks the category up
        // by its code ("soups"), not by its display name.
        clearables.insertFollowing("soups", "Soups", true);
        assertTrue(clearables.isFollowing("soups"));
        assertFalse(clearables.isFollowing("drinks"));
        clearables.insertFollowing("soups", "Soups", false);
        assertFalse(clearables.isFollowing("soups"));
    }

    @Test
    public void collectionsKeepMembershipPerRecipe() {
        DB_Sqlite_Operations db = new DB_Sqlite_Operations(context);
        Collection weekday = new Collection();
        weekday.setName("Weekday");
        // insertCollection creates the collection together with its first recipe (image, code,
        // name and one more value). insertRecipeToCollection adds a recipe to an existing
        // collection by name.
        db.insertCollection(weekday, "img", "soup", "Soup", "100");
        db.insertRecipeToCollection("Weekday", "pasta", "img2", "Pasta", "200");
        Collection cheap = new Collection();
        cheap.setName("Cheap");
        db.insertCollection(cheap, "img2", "pasta", "Pasta", "300");

        // Names come back in alphabetical order, Cheap before Weekday, although Weekday was
        // created first.
        assertEquals(Arrays.asList("Cheap", "Weekday"), db.getAllCollectionNames());
        // With true, all collections are returned, two here, not only the ones that hold soup.
        assertEquals(2, db.readAllCollections(true, "soup").size());
        assertEquals(Collections.singletonList("Weekday"), db.getCollectionsofRecipe("soup"));
        // Recipe names of a collection come back in insertion order.
        assertEquals(Arrays.asList("Soup", "Pasta"), db.getRecipesOfCollection("Weekday"));
        db.deleteRecipeFromCollection("Weekday", "pasta");
        assertEquals(Collections.singletonList("Cheap"), db.getCollectionsofRecipe("pasta"));
        // Removing a recipe from every collection leaves the collections themselves, so both names
        // remain even though Weekday ends up empty.
        db.deleteRecipeFromAllCollections("soup");
        assertTrue(db.getCollectionsofRecipe("soup").isEmpty());
        assertEquals(2, db.getAllCollectionNames().size());
        assertTrue(db.getRecipesOfCollection("Weekday").isEmpty());
    }
}
