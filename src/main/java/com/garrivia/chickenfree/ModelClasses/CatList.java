/*
 * Holds one named group of Category items with its database key; setChildCatArrayList stores the
 * given list object itself.
 */
package com.garrivia.chickenfree.ModelClasses;

import java.util.ArrayList;

/**
 * A named group of categories, shown as one chip group in onboarding.
 */
public class CatList {

    private String name;
    private String dbName;
    /**
     * Starts as an empty list, so the getter returns null only if a caller has set null.
     */
    private ArrayList<Category> childCatArrayList = new ArrayList<>();

    public CatList() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public ArrayList<Category> getChildCatArrayList() {
        return childCatArrayList;
    }

    public void setChildCatArrayList(ArrayList<Category> childCatArrayList) {
        this.childCatArrayList = childCatArrayList;
    }
}
