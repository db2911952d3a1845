package com.garrivia.chickenfree.Data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The shopping-list and meal-plan database.
 */
public class LocalDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "shopping_planner.db";
    private static final int DATABASE_VERSION = 1;

    public LocalDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE shopping_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, ingredient TEXT,"
                + " recipe_name TEXT, short_code TEXT)");
        db.execSQL("CREATE TABLE meal_plans (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_name TEXT,"
                + " recipe_name TEXT, short_code TEXT, event_date TEXT, event_time TEXT, img_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
