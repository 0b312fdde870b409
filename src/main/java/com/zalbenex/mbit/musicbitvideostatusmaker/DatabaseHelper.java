/*
 * Keeps a one-table SQLite store of VideoId strings in MyPicStatus.db at schema version 1.
 * SQLiteOpenHelper calls onCreate on first open and onUpgrade when the version rises. Each public
 * method opens the writable database itself, so callers need no setup order.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "MyPicStatus.db";
    public static final String TABLE_NAME = "favorite";
    public static final String COL_1 = "ID";
    public static final String COL_2 = "VideoId";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID is filled by AUTOINCREMENT, so only VideoId needs a value on insert; VideoId has no
        // uniqueness rule, so the same id can be stored twice.
        db.execSQL("create table " + TABLE_NAME + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,VideoId TEXT)");
        

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade discards the table and every stored row before rebuilding it.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
        onCreate(db);
    }

    public boolean insertData(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2,name);
        long result = db.insert(TABLE_NAME,null ,contentValues);
        // SQLiteDatabase.insert returns -1 on failure, otherwise the new row id.
        if(result == -1)
            return false;
        else
            return true;
    }

    public Cursor getAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // The returned Cursor is left open for the caller to close.
        Cursor res = db.rawQuery("select * from "+TABLE_NAME,null);
        return res;
    }

    /**
     * Sets VideoId to name on every row whose VideoId equals id; false when no row matched.
     */
    public boolean updateData(String id,String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2,name);
        return db.update(TABLE_NAME, contentValues, "VideoId = ?",new String[] { id }) > 0;
    }

    public Integer deleteData (String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns how many rows were removed; every duplicate of the VideoId goes at once, and 0
        // means none matched.
        return db.delete(TABLE_NAME, "VideoId = ?",new String[] {id});
    }
}
