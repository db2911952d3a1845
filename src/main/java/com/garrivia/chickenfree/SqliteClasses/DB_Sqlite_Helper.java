/*
 * Creates the local SQLite schema the first time the database file is opened. It holds four
 * tables: favourites, collections, the recipes in each collection, and followed categories. The
 * version is 1 and onUpgrade is empty, so the schema is set only at creation.
 */
package com.garrivia.chickenfree.SqliteClasses;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of favourites, collections and followed categories.
 */
public class DB_Sqlite_Helper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "recipes_local.db";
    /**
     * SQLiteOpenHelper calls onUpgrade only when this number is higher than the version stored in
     * the file.
     */
    private static final int DATABASE_VERSION = 1;

    public DB_Sqlite_Helper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // short_code is the primary key, so a second favourite with the same code conflicts;
        // DB_Sqlite_Operations uses REPLACE to overwrite it.
        db.execSQL("CREATE TABLE favourites (short_code TEXT PRIMARY KEY, name TEXT, img_url TEXT,"
                + " ingredients TEXT, servings TEXT, status INTEGER, synced INTEGER)");
        db.execSQL("CREATE TABLE collections (name TEXT PRIMARY KEY, img_url TEXT, added_time TEXT)");
        // The composite key lets a recipe sit in many collections but only once in each.
        db.execSQL("CREATE TABLE collection_recipes (collection TEXT, short_code TEXT, img_url TEXT,"
                + " recipe_name TEXT, added_time TEXT, synced INTEGER DEFAULT 0, PRIMARY KEY (collection, short_code))");
        db.execSQL("CREATE TABLE following (dbname TEXT PRIMARY KEY, name TEXT, follow INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
