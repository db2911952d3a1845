package com.garrivia.chickenfree.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * The meal plans: one row per planned event with its recipe.
 */
public class mealplanner_SqlOperations {

    private final LocalDbHelper helper;

    public mealplanner_SqlOperations(Context context) {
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

    public boolean checkPlannerExist(String name) {
        return DatabaseUtils.queryNumEntries(db(), "meal_plans", "event_name = ?", new String[]{name}) > 0;
    }

    public void insert_mealplan(String eventName, String recipeName, String shortCode, String eventDate, String eventTime, String imgUrl) {
        ContentValues values = new ContentValues();
        values.put("event_name", eventName);
        values.put("recipe_name", recipeName);
        values.put("short_code", shortCode);
        values.put("event_date", eventDate);
        values.put("event_time", eventTime);
        values.put("img_url", imgUrl);
        db().insert("meal_plans", null, values);
    }
}
