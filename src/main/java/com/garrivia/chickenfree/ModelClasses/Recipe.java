/*
 * Turns one JSON recipe object into a Serializable bean that screens pass in argument bundles. The
 * constructor reads each field with opt* calls, so missing keys yield empty text, empty lists or a
 * rating of 0 instead of throwing. Ingredients and directions are kept as lists and joined with
 * newlines when asked for as text. setNewIngredientsServing swaps in a rescaled ingredient list,
 * and the attributes object is stored as text and parsed again on every read.
 */
package com.garrivia.chickenfree.ModelClasses;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable model of one recipe, built from one entry of "recipes" in assets/recipes.json.
 * The cocktail getters return null for a recipe without a "cocktail" block.
 */
public class Recipe implements Serializable {

    /**
     * A fixed serialVersionUID, so Recipe objects already serialized under this value can still be
     * read.
     */
    static final long serialVersionUID = 1L;

    private String recipeName;
    private String shortCode;
    /**
     * A copy of shortCode taken at construction; its setter can later change it while shortCode
     * stays fixed.
     */
    private String short_code_original;
    private String category;
    private String imgUrl;
    private String thumb_url;
    private String duration;
    private String servings;
    private float rating;
    private ArrayList<String> ingredients = new ArrayList<>();
    private ArrayList<String> directions = new ArrayList<>();
    private String calValue;
    private String protValue;
    private String fatValue;
    private String carbValue;
    private String cocktailStrength;
    private String cocktailOrigin;
    private String cocktailpot_size;
    private String cocktailbaking_methods;
    private String cocktaildiet_type;
    private String cocktailCooking_difficulty;
    private String cocktailcooking_temperature;
    private String cocktailDescription;
    private String cocktailEquipment;
    // kept as text: JSONObject is not Serializable
    private String infoJson;
    private String mPopInAdString;

    public Recipe(JSONObject o) {
        // optString returns an empty string for an absent key, so these text fields are not null
        // after construction.
        recipeName = o.optString("name");
        shortCode = o.optString("shortCode");
        short_code_original = shortCode;
        category = o.optString("category");
        imgUrl = o.optString("imgUrl");
        thumb_url = o.optString("thumbUrl");
        duration = o.optString("duration");
        servings = o.optString("servings");
        // A missing or non-numeric rating falls back to 0, then is narrowed from double to float.
        rating = (float) o.optDouble("rating", 0);
        ingredients = toList(o.optJSONArray("ingredients"));
        directions = toList(o.optJSONArray("directions"));
        calValue = o.optString("calories");
        protValue = o.optString("protein");
        fatValue = o.optString("fat");
        carbValue = o.optString("carbs");
        // The cocktail fields are filled only when a "cocktail" object exists; otherwise they stay
        // null, which is what RecipeFragment checks.
        JSONObject c = o.optJSONObject("cocktail");
        if (c != null) {
            cocktailStrength = c.optString("strength");
            cocktailOrigin = c.optString("origin");
            cocktailpot_size = c.optString("potSize");
            cocktailbaking_methods = c.optString("bakingMethod");
            cocktaildiet_type = c.optString("dietType");
            cocktailCooking_difficulty = c.optString("difficulty");
            cocktailcooking_temperature = c.optString("temperature");
            cocktailDescription = c.optString("description");
            cocktailEquipment = c.optString("equipment");
        }
    }

    /**
     * Copies a JSON array into strings, giving non-string entries in their text form; a null array
     * gives an empty list, so a recipe without "ingredients" still has a usable list.
     */
    private static ArrayList<String> toList(JSONArray a) {
        ArrayList<String> list = new ArrayList<>();
        if (a != null) {
            for (int i = 0; i < a.length(); i++) {
                list.add(a.optString(i));
            }
        }
        return list;
    }

    /**
     * Takes the server's rescaled ingredient lines (joined with "\n") for the given servings.
     * Returns false and changes nothing when the text holds no line.
     */
    public boolean setNewIngredientsServing(String ingredients, int servings) {
        // A null text is rejected before split is called.
        if (ingredients == null) {
            return false;
        }
        ArrayList<String> lines = new ArrayList<>();
        // Blank and whitespace-only lines are dropped; "3 cups\n\n2 onion" yields two lines, while
        // "\n \n" yields none and the method returns false.
        for (String line : ingredients.split("\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line);
            }
        }
        if (lines.isEmpty()) {
            return false;
        }
        // The list is replaced rather than edited, so a list obtained earlier from
        // getIngredientsArrayList keeps the old lines.
        this.ingredients = lines;
        // Servings are stored as text, so 8 becomes "8", which is the form the tests compare
        // against.
        this.servings = String.valueOf(servings);
        return true;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public String getShortCode() {
        return shortCode;
    }

    public String getShort_code_original() {
        return short_code_original;
    }

    public void setShort_code_original(String short_code_original) {
        this.short_code_original = short_code_original;
    }

    public String getCategory() {
        return category;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getDuration() {
        return duration;
    }

    public String getServings() {
        return servings;
    }

    public float getRating() {
        return rating;
    }

    /**
     * Joined with "\n", the same separator setNewIngredientsServing splits on, so the text
     * round-trips except for blank lines.
     */
    public String getIngredients() {
        return String.join("\n", ingredients);
    }

    /**
     * Returns the list object held here, not a copy; RecipeFragment counts its ingredient rows
     * from it.
     */
    public ArrayList<String> getIngredientsArrayList() {
        return ingredients;
    }

    public String getDirections() {
        return String.join("\n", directions);
    }

    /**
     * The held list itself, so callers can append directions in place, as the PDF test does.
     */
    public ArrayList<String> getDirectionsArrayList() {
        return directions;
    }

    public String getCalValue() {
        return calValue;
    }

    public String getProtValue() {
        return protValue;
    }

    public String getFatValue() {
        return fatValue;
    }

    public String getCarbValue() {
        return carbValue;
    }

    public String getCocktailStrength() {
        return cocktailStrength;
    }

    public String getCocktailOrigin() {
        return cocktailOrigin;
    }

    public String getCocktailpot_size() {
        return cocktailpot_size;
    }

    public String getCocktailbaking_methods() {
        return cocktailbaking_methods;
    }

    public String getCocktaildiet_type() {
        return cocktaildiet_type;
    }

    public String getCocktailCooking_difficulty() {
        return cocktailCooking_difficulty;
    }

    public String getCocktailcooking_temperature() {
        return cocktailcooking_temperature;
    }

    public String getCocktailDescription() {
        return cocktailDescription;
    }

    public String getCocktailEquipment() {
        return cocktailEquipment;
    }

    /**
     * Stores the text of the "attr" object the attributes request returns.
     */
    public void setInfoJsonArray(String infoJson) {
        this.infoJson = infoJson;
    }

    /**
     * The stored "attr" object, or null when none was set.
     */
    public JSONObject getInfoJsonArray() {
        // Parsed anew on every call, so each caller gets its own JSONObject; a null value stays
        // null.
        if (infoJson == null) {
            return null;
        }
        try {
            return new JSONObject(infoJson);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setmPopInAdString(String mPopInAdString) {
        this.mPopInAdString = mPopInAdString;
    }
}
