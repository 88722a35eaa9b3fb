/*
 * Defines the events table, a text content column keyed by an autoincrement _id, and creates it
 * when the database is first made. AUTOINCREMENT keeps ids rising and never reuses a deleted id,
 * which lets callers delete by id range. Any version change drops the table, discarding stored
 * rows, and then recreates it.
 */
package com.ximalaya.ting.android.xmtrace.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "events";
    public static final String CUM_ID = "_id";
    public static final String CONTENT = "content";
    public static final String Create_Events = "create table if not exists " + TABLE_NAME + "(" + CUM_ID + " integer primary key autoincrement," + CONTENT + " text)";


    public Context mContext;

    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Create_Events);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists " + TABLE_NAME);
        onCreate(db);
    }

}
