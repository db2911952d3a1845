/*
 * Holds one recipe collection's display data as a serializable bean: name, image URL, display
 * type, added time, follower and recipe counts, deeplink and a flag for hiding text. Besides plain
 * getters and setters, it hands out a randomly chosen built-in drawable as fallback artwork.
 */
package com.garrivia.chickenfree.ModelClasses;

import java.io.Serializable;
import java.util.Random;

import low.budget.recipes.app.R;

public class Collection implements Serializable{

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class.
     */
    static final long serialVersionUID = 727566175075960653L;

    private String name;
    /**
     * The defaults keep an unset instance usable: an empty image URL, display type "all", added
     * time "0" and zero counts.
     */
    private String imgUrl="";
    private String displayType="all";
    private String added_time = "0";
    private int followingCount=0;
    private int recipeCount=0;
    private String deeplink;
    private boolean displayTextFalse = false;
    /**
     * Six drawable ids, and the first and last are the same. The array is an ordinary instance
     * field, so it is serialized with each object.
     */
    private int[] imgResource={R.drawable.planner_bbq_party,R.drawable.planner_bday_shadow,
            R.drawable.planner_morning,R.drawable.planner_dinner,R.drawable.planner_lunch,R.drawable.planner_bbq_party};

    public String getAdded_time() {
        return added_time;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getDisplayType() {
        return displayType;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public int getImgResource() {
        // With six entries, nextInt(5) gives an index from 0 to 4, so one of the first five
        // entries comes back. Each call draws afresh, so repeated calls on one object can return
        // different images.
        Random rand = new Random();
        int randindex=rand.nextInt(imgResource.length-1);
            return imgResource[randindex];
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public int getRecipeCount() {
        return recipeCount;
    }

    public void setAdded_time(String added_time) {
        this.added_time = added_time;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecipeCount(int recipeCount) {
        this.recipeCount = recipeCount;
    }

    public void setDisplayTextFalse(boolean displayTextFalse) {
        this.displayTextFalse = displayTextFalse;
    }

    public boolean isDisplayTextFalse() {
        return displayTextFalse;
    }
}
