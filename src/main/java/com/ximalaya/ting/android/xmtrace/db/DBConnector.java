/*
 * Stores text rows in a local SQLite table and reads them back in id order, so they can be removed
 * in batches afterwards. A single shared instance is made lazily by getInstance, which opens the
 * database once through DBOpenHelper and keeps the writable handle in db for later calls. Rows are
 * added by InsertValues and read oldest first by QueryValues or QueryThousandValues, which also
 * report the last id read. DeleteValues then removes every row up to that id. Most methods are
 * synchronized on the instance, so among those methods one call finishes before another starts.
 */
package com.ximalaya.ting.android.xmtrace.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class DBConnector {

    public static final String DB_NAME = "TraceDb.db";
    public final int version = 2; //版本情况
    public DBOpenHelper dbHelper;
    public SQLiteDatabase db;

    /**
     * Volatile, so the unlocked read in getInstance sees a fully constructed object.
     */
    public static volatile DBConnector instance;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists. The
     * inner test, made under the class lock, stops two threads that both saw null from each
     * creating one. Only the context from the first call is used; later contexts are ignored.
     */
    public static DBConnector getInstance(Context context) {
        if (instance == null) {
            synchronized (DBConnector.class) {
                if (instance == null) {
                    instance = new DBConnector(context);
                }
            }
        }
        return instance;
    }

    public DBConnector(Context context) {
        dbHelper = new DBOpenHelper(context, DB_NAME, null, version);
        // If opening fails, db stays null. SQLiteFullException is dropped without output, while
        // other exceptions are printed.
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteFullException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This call has no try block, so a SQL failure reaches the caller, unlike the other delete
     * methods.
     */
    synchronized public void DeleteAllRows() {
        String sql = "delete from " + DBOpenHelper.TABLE_NAME;
        SQLiteStatement statement = db.compileStatement(sql);
        statement.executeUpdateDelete();
    }


    /**
     * Returns true only when a row with exactly this id existed and was removed. Errors are
     * printed and give false.
     */
    synchronized public boolean DeleteValue(long id) {
        int rows;
        String sql = "delete from " + DBOpenHelper.TABLE_NAME + " where " + DBOpenHelper.CUM_ID + " = " + id;
        try {
            SQLiteStatement statement = db.compileStatement(sql);
            rows = statement.executeUpdateDelete();
            if (rows > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The argument is compared with _id and is not a row count: every row whose id is at most this
     * value is removed. For example, ids 3, 4 and 9 with count 4 leave only 9. This matches the id
     * that QueryValues reports for the last row it read.
     */
    synchronized public boolean DeleteValues(int count) {
        int rows;
        String sql = "delete from " + DBOpenHelper.TABLE_NAME + " where " + DBOpenHelper.CUM_ID + " <= " + count;
        try {
            SQLiteStatement statement = db.compileStatement(sql);
            rows = statement.executeUpdateDelete();
            if (rows > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the new row's _id from executeInsert, or -1 when the insert fails or throws.
     */
    synchronized public long InsertValues(String value) {
        long rows = -1l;
        try {
            String sql = "insert into " + DBOpenHelper.TABLE_NAME + "(" + DBOpenHelper.CONTENT + ") values(?)";
            SQLiteStatement statement = db.compileStatement(sql);
            statement.bindString(1, value);
            rows = statement.executeInsert();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * Reads up to nums rows newest first, by descending _id, and returns only their content. If an
     * exception occurs partway, the rows already added stay in the list.
     */
    public List<String> queryAllValues(int nums) {
        List<String> list = new ArrayList<String>(50);
        try {
            String sql = "select * from " + DBOpenHelper.TABLE_NAME + " order by " + DBOpenHelper.CUM_ID + " desc Limit " + nums;
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(cursor.getColumnIndex(DBOpenHelper.CONTENT)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Works the same way as QueryValues, with the limit fixed at 1000.
     */
    synchronized public Parameters QueryThousandValues() {
        Parameters result = new Parameters();
        try {
            String sql = "select * from " + DBOpenHelper.TABLE_NAME + " order by " + DBOpenHelper.CUM_ID + " asc Limit 1000";
            Cursor cursor = db.rawQuery(sql, null);
            StringBuilder sb = new StringBuilder();
            int id = 0;
            if (cursor.moveToFirst()) {
                do {
                    String content = cursor.getString(cursor.getColumnIndex(DBOpenHelper.CONTENT));
                    id = cursor.getInt(cursor.getColumnIndex(DBOpenHelper.CUM_ID));
                    sb.append(content).append('\n');
                } while (cursor.moveToNext());
            }
            result.setContents(sb.toString());
            result.setId(id);
            cursor.close();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Joins the content of the oldest nums rows in ascending _id order, putting '\n' after each
     * one, and records the _id of the last row read, which is the largest in the batch. For
     * example, ids 5, 6 and 7 holding a, b and c with nums 2 give contents "a\nb\n" and id 6. An
     * empty table gives "" and id 0. Exceptions are swallowed and the Parameters is returned as it
     * stands.
     */
    synchronized public Parameters QueryValues(long nums) {
        Parameters result = new Parameters();
        try {
            String sql = "select * from " + DBOpenHelper.TABLE_NAME + " order by " + DBOpenHelper.CUM_ID + " asc Limit " + nums;
            Cursor cursor = db.rawQuery(sql, null);
            StringBuilder sb = new StringBuilder();
            int id = 0;
            if (cursor.moveToFirst()) {
                do {
                    String content = cursor.getString(cursor.getColumnIndex(DBOpenHelper.CONTENT));
                    id = cursor.getInt(cursor.getColumnIndex(DBOpenHelper.CUM_ID));
                    sb.append(content).append('\n');
                } while (cursor.moveToNext());
            }
            result.setContents(sb.toString());
            result.setId(id);
            cursor.close();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Rewrites content on every row whose content equals key; a null value stores SQL NULL. There
     * is no try block, so errors propagate.
     */
    synchronized public void UpdateValues(String key, String value) {
        String sql = "update " + DBOpenHelper.TABLE_NAME + " set " + DBOpenHelper.CONTENT + "=? where " + DBOpenHelper.CONTENT + " = ?";
        SQLiteStatement statement = db.compileStatement(sql);
        if (value == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, value);
        }
        statement.bindString(2, key);
        statement.executeUpdateDelete();
    }

    /**
     * The subquery selects the count highest ids, so the newest count rows are deleted. Returns
     * true if any row was removed.
     */
    public boolean deleteLatestValue(int count) {
        int rows = 0;
        String sql = "delete from " + DBOpenHelper.TABLE_NAME + " where " + DBOpenHelper.CUM_ID + " in (select " + DBOpenHelper.CUM_ID + " from " + DBOpenHelper.TABLE_NAME + " order by " + DBOpenHelper.CUM_ID + " desc limit " + count + ")";
        try {
            SQLiteStatement statement = db.compileStatement(sql);
            rows = statement.executeUpdateDelete();
            if (rows > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Counts by loading every row with select * and taking the cursor size; any error yields 0.
     */
    synchronized public long getCount() {
        Cursor c = null;
        long count = 0l;
        try {
            String sql = "select * from " + DBOpenHelper.TABLE_NAME;
            c = db.rawQuery(sql, null);
            if (c == null) {
                return 0;
            }
            count = c.getCount();
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            count = 0l;
        }
        return count;

    }

    /**
     * return the newest id in the local db
     */
    synchronized public long getCurId() {
        // Takes a readable handle from the helper rather than using the db field. The max()
        // aggregate returns one row, so the default of 1 applies only when moveToFirst finds no
        // row.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select max(" + DBOpenHelper.CUM_ID + ") from " + DBOpenHelper.TABLE_NAME;
        Cursor cursor = db.rawQuery(sql, null);
        long count = 1;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

}
