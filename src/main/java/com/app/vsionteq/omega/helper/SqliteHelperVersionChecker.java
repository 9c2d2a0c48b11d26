/*
 * Opens a named SQLite file in the external storage folder Omega/Temp and answers queries on it.
 * It lists book abbreviations from the bible_books table, grouped by book_testament, and runs a
 * quick integrity check. getInstance caches one helper per database name in a static map. Each
 * query method opens the database, reads every row, then closes the cursor and database. Version
 * handling changes nothing, because onUpgrade is empty and onDowngrade forwards to it.
 */
package com.app.vsionteq.omega.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.app.vsionteq.omega.App;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SqliteHelperVersionChecker extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;
    private static SqliteHelperVersionChecker mInstance;
    public SQLiteDatabase sqld_write = null;
    public SQLiteDatabase sqld_read = null;
    private static HashMap<String, SqliteHelperVersionChecker> dbMap = new HashMap<String, SqliteHelperVersionChecker>();
    /**
     * The name handed to SQLiteOpenHelper is this prefix plus dbName plus .db. For example, kjv
     * gives the external storage directory followed by Omega/Temp/kjv.db.
     */
    static final String dbPath = Environment.getExternalStorageDirectory() + File.separator + "Omega" + File.separator + "Temp" + File.separator;
    public Context ctx = null;

    private String TAG = SqliteHelperVersionChecker.class.getSimpleName();


    public SqliteHelperVersionChecker(Context context, String dbName) {

        super(context, dbPath + dbName + ".db", null, DATABASE_VERSION);
        // Opening the database in the constructor runs onCreate for a new file before getInstance
        // returns.
        sqld_write = this.getWritableDatabase();
        sqld_read = this.getReadableDatabase();
        ctx = context;
    }

    //prevents multiple instances
    public static synchronized SqliteHelperVersionChecker getInstance(String dbName) {

        // Entries are never removed, so each name keeps one helper for the life of the process.
        if(!dbMap.containsKey(dbName))
        {
            dbMap.put(dbName, new SqliteHelperVersionChecker(App.getInstance(), dbName));
        }

        return dbMap.get(dbName);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        // SQLiteOpenHelper calls this only for a newly created file, and it keeps the new handle
        // in sqld_write.
        sqld_write = db;
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Forwarding to the empty onUpgrade stops the default downgrade handling from throwing
        // when the stored version is above 1.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


     /*
         Bible Books
     */

    public List<String> getOldTestamentBooks(){

        //getting sqlite db
        SQLiteDatabase db = this.getWritableDatabase();

        // Returns book_abbv for each OT row in whatever order SQLite yields, since the query has
        // no ORDER BY. The list is empty if no row matches.
        String select = "SELECT book_abbv FROM bible_books where book_testament = 'OT'";

        List<String> bibleBooks = new ArrayList<String>();

        Cursor cursor = db.rawQuery(select, null);

        if (cursor.moveToFirst()) {

            while (cursor.isAfterLast() == false) {
                bibleBooks.add(cursor.getString(cursor.getColumnIndex("book_abbv")));
                cursor.moveToNext();
            }
        }

        db.close();
        cursor.close();

        return bibleBooks;
    }

    public List<String> getOtherTestamentBooks(){

        //getting sqlite db
        SQLiteDatabase db = this.getWritableDatabase();

        // Same as getOldTestamentBooks, but for rows whose testament is 'other'.
        String select = "SELECT book_abbv FROM bible_books where book_testament = 'other'";

        List<String> bibleBooks = new ArrayList<String>();

        Cursor cursor = db.rawQuery(select, null);

        if (cursor.moveToFirst()) {

            while (cursor.isAfterLast() == false) {
                bibleBooks.add(cursor.getString(cursor.getColumnIndex("book_abbv")));
                cursor.moveToNext();
            }
        }

        db.close();
        cursor.close();

        return bibleBooks;
    }

    public List<String> getNewTestamentBooks(){

        //getting sqlite db
        SQLiteDatabase db = this.getWritableDatabase();

        // Same as getOldTestamentBooks, but for rows whose testament is 'NT'.
        String select = "SELECT book_abbv FROM bible_books where book_testament = 'NT'";

        List<String> bibleBooks = new ArrayList<String>();

        Cursor cursor = db.rawQuery(select, null);

        if (cursor.moveToFirst()) {

            while (cursor.isAfterLast() == false) {
                bibleBooks.add(cursor.getString(cursor.getColumnIndex("book_abbv")));
                cursor.moveToNext();
            }
        }

        db.close();
        cursor.close();

        return bibleBooks;
    }

    public boolean checkDB() {

        SQLiteDatabase db = this.getWritableDatabase();

        boolean result = false;
        String value = "";

        // quick_check returns a single row reading ok when it finds no problems, and otherwise
        // returns rows describing them.
        String select = "pragma quick_check;";

        Cursor cursor = db.rawQuery(select, null);

        // Only the read is guarded, so an exception from rawQuery above propagates. A failed read
        // leaves value empty, which makes the method return false.
        try {
            cursor.moveToFirst();

            value = cursor.getString(0);

        } catch (Exception ex) {
            Log.e("error", "sqlitehelperversionchecker - checkDB()");
        }

        cursor.close();
        db.close();

        if (value.equals("ok"))
            result = true;

        return result;
    }

    @Override
    public void close() {
        // Errors from closing are logged and swallowed, so callers never see them.
        try {
            super.close();
        } catch (Exception e) {
            Log.e("error", "sqlitehelperversionchecker - close db");
        }
    }
}
