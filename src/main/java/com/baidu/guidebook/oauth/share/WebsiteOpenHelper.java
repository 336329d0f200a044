package com.baidu.guidebook.oauth.share;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The "website" table: one row per bound site, with its user id and access token and secret.
 */
public class WebsiteOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "website.db";
    /**
     * Raising this runs onUpgrade, which drops every stored token, so users must bind their sites
     * again.
     */
    private static final int DATABASE_VERSION = 1;

    public WebsiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, so there is at most one row per site.
        db.execSQL("create table website (name text primary key, userid text, token text, secret text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS website");
        onCreate(db);
    }
}
