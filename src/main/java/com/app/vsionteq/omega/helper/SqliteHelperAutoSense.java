/*
 * Reads book, chapter and verse data from an autoSense table inside AutoSense.db. onCreate creates
 * nothing, so that table must already exist in the file. getInstance hands out one shared helper
 * built on the application context. Except for getAllData, each lookup opens the database, runs
 * one parameterized query, closes both cursor and database, and returns an empty string or 0 when
 * no row matches.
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

public class SqliteHelperAutoSense extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "AutoSense.db";
    public static final int DATABASE_VERSION = 1;
    /**
     * These initializers run during construction, right after the superclass constructor, so
     * creating the helper already opens the database file.
     */
    public SQLiteDatabase sqld_write = this.getWritableDatabase(), sqld_read = this.getReadableDatabase();
    String pathBible = Environment.getExternalStorageDirectory() + File.separator + "Omega" + File.separator + "database" + File.separator;
    String dbPath = "/data/data/" + App.getInstance().getPackageName() + "/databases/" + DATABASE_NAME;

    private static SqliteHelperAutoSense mInstance = null;
    private String TAG = SqliteHelperAutoSense.class.getSimpleName();

    public SqliteHelperAutoSense(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * synchronized so that concurrent first calls cannot create two helpers; the application
     * context ties the helper to the app's lifetime.
     */
    public static synchronized SqliteHelperAutoSense getInstance() {
        if (mInstance == null) {
            mInstance = new SqliteHelperAutoSense(App.getInstance());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Because onCreate is empty, a version change leaves the existing tables and data as they
        // are.
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db,oldVersion,newVersion);
    }

    public Cursor getAllData(){
        SQLiteDatabase database = this.getWritableDatabase();
        Log.d("autosense",database.getPath() + database.isOpen() + database.isReadOnly());

        // Only chapter-1 rows are selected, which gives one row per book and version when the
        // table holds one row per chapter; the caller must close the cursor.
        Cursor cursor = database.rawQuery("SELECT * FROM autoSense where chapter = 1", null);

        return cursor;
    }

    public String getAbbv(String bookName){
        SQLiteDatabase database = this.getReadableDatabase();
        String abbv = "";
        // The name must equal either the full or the abbreviated column exactly; if several rows
        // match, the loop keeps the last row's abbreviation.
        Cursor cursor = database.rawQuery("select book_abbr_lang from autoSense where (book_lang =? or book_abbr_lang =?) and chapter = 1",new String[] {bookName,bookName});
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                abbv = cursor.getString(cursor.getColumnIndex("book_abbr_lang"));
                cursor.moveToNext();
            }
        }
        cursor.close();
        database.close();
        return abbv;
    }

    public int getTotalChapter(String bookAbbv, String bookAbbv2){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Counts the rows for one book in one version; with one row per chapter, a book stored as
        // 5 rows for that version returns 5.
        Cursor cursor = sqLiteDatabase.rawQuery("select count(*) from autoSense where (book_lang =? or book_abbr_lang =?) and bookVersion =?",new String[] {bookAbbv,bookAbbv,bookAbbv2});
        int totalChapter = 0;
        if (cursor != null && cursor.moveToFirst()) {
            totalChapter = cursor.getInt(0);
        }
        cursor.close();
        sqLiteDatabase.close();
        return totalChapter;
    }

    public int getTotalVerses(String abbvBook, int bibleChapter){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // The chapter is bound as text, e.g. 3 becomes "3"; only the first matching row's
        // maxVerseNum is read.
        Cursor cursor = sqLiteDatabase.rawQuery("select maxVerseNum from autoSense where book_abbr_lang = ? and chapter = ?",new String[] {abbvBook, String.valueOf(bibleChapter)});
        int totalVerses = 0;
        if (cursor != null && cursor.moveToFirst()) {
            totalVerses = cursor.getInt(cursor.getColumnIndexOrThrow("maxVerseNum"));
        }
        cursor.close();
        sqLiteDatabase.close();
        return totalVerses;
    }

    public String getBibleVersion(String bookName){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Among the chapter-1 rows for the name, the row with the alphabetically first book_lang
        // supplies the version.
        Cursor cursor = sqLiteDatabase.rawQuery("select bookVersion from autoSense where (book_lang = ? or book_abbr_lang = ?) and chapter = 1 ORDER BY book_lang ASC LIMIT 1",new String[] {bookName, bookName});
        String bibleVersion = "";

        if (cursor != null && cursor.moveToFirst()) {
            bibleVersion = cursor.getString(0);
        }
        cursor.close();
        sqLiteDatabase.close();
        return bibleVersion;
    }

}
