/*
 * Offers name and count lookups over the same autoSense table in AutoSense.db as
 * SqliteHelperAutoSense, but matches with LIKE patterns instead of equality. Two methods list the
 * distinct full and abbreviated book names. The others resolve a name to an abbreviation, a
 * chapter count, a verse count or a version. As in the sibling helper, onCreate creates nothing
 * and getInstance shares one instance built on the application context. Each query method closes
 * the database before it returns a plain value.
 */
package com.app.vsionteq.omega.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.vsionteq.omega.App;

import java.util.ArrayList;
import java.util.List;

public class SqliteHelperAutoSenseNotes extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "AutoSense.db";
    public static Context context;
    public static final int DATABASE_VERSION = 1;
    /**
     * Opening both handles here means that constructing the helper opens AutoSense.db at once.
     */
    public SQLiteDatabase sqld_write = this.getWritableDatabase(), sqld_read = this.getReadableDatabase();

    private static SqliteHelperAutoSenseNotes mInstance = null;
    String dbPath = "/data/data/omegatablet.vsionteq.app.com.autosensetest/databases/AutoSense.db";
    private String TAG = SqliteHelperAutoSenseNotes.class.getSimpleName();
    public SqliteHelperAutoSenseNotes(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized SqliteHelperAutoSenseNotes getInstance() {
        if (mInstance == null) {
            mInstance = new SqliteHelperAutoSenseNotes(App.getInstance());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db,oldVersion,newVersion);
    }

    public List<String> getBookAbbv(){
        SQLiteDatabase database = this.getWritableDatabase();
        List<String> getAbbv = new ArrayList<>();
        // DISTINCT lists a book stored in several chapter rows only once; without ORDER BY, SQLite
        // guarantees no particular order for the list.
        Cursor cursor = database.rawQuery("SELECT DISTINCT book_abbr_lang FROM autoSense",null);
        if(cursor.moveToFirst()){
            while(!cursor.isAfterLast()){
                getAbbv.add(cursor.getString(cursor.getColumnIndex("book_abbr_lang")));
                cursor.moveToNext();
            }
        }
        database.close();
        cursor.close();
        return getAbbv;
    }

    public List<String> getBookLongName(){
        SQLiteDatabase database = this.getWritableDatabase();
        List<String> getLongName = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT DISTINCT book_lang FROM autoSense",null);
        if(cursor.moveToFirst()){
            while(!cursor.isAfterLast()){
                getLongName.add(cursor.getString(cursor.getColumnIndex("book_lang")));
                cursor.moveToNext();
            }
        }
        database.close();
        cursor.close();
        return getLongName;
    }


    public String getAbbv(String bookName){
        SQLiteDatabase database = this.getReadableDatabase();

        String abbv = "";
        // With no wildcards, LIKE compares the whole string, and SQLite's LIKE ignores ASCII case,
        // so "john" matches "John". Any % or _ inside bookName still acts as a wildcard. The
        // column returned is book_abbv, not book_abbr_lang.
        Cursor cursor = database.rawQuery("select book_abbv from autoSense where book_abbr_lang like ? or book_lang like ? limit 1;",new String[] {bookName, bookName});
        if (cursor.moveToFirst()) {
            abbv = cursor.getString (0);
        }
        cursor.close();
        database.close();
        return abbv;
    }

    public int getTotalChapters(String bookName){
        SQLiteDatabase database = this.getWritableDatabase();
        // The leading "%" makes this a suffix match: "John" also matches "1 John". The total is
        // the row count (one row a chapter) of the first book and version group.
        Cursor cursor = database.rawQuery("select count(*) from autoSense where book_lang like ? OR book_abbr_lang like ? group by book_lang, bookVersion limit 1",new String[] {"%" + bookName, "%" + bookName});
        int totalChapter = 0;
        if (cursor != null && cursor.moveToFirst()) {
            totalChapter = cursor.getInt(0);
        }
        cursor.close();
        database.close();
        return totalChapter;
    }

    /**
     * bibleChapter is a String so that it can be bound directly as the LIKE pattern.
     */
    public int getTotalVerses(String bookName, String bibleChapter){
        SQLiteDatabase database = this.getWritableDatabase();
        // The chapter must match exactly, so "1" matches chapter 1 only. Only the first
        // grouped row's maxVerseNum is returned.
        Cursor cursor = database.rawQuery("select maxVerseNum from autoSense where (book_lang like ? OR book_abbr_lang like ?) AND chapter like ? group by book_lang, bookVersion limit 1",new String[] {"%" + bookName, "%" + bookName, bibleChapter});
        int totalVerses = 0;
        if (cursor != null && cursor.moveToFirst()) {
            totalVerses = cursor.getInt(0);
        }
        cursor.close();
        database.close();
        return totalVerses;
    }

    public String getVersion(String bookname){
        SQLiteDatabase database = this.getWritableDatabase();
        String bibleVersion = "";
        // Uses the same filter and grouping as getTotalChapters, so the version comes from a first
        // book-and-version group chosen the same way.
        Cursor cursor = database.rawQuery("select bookVersion from autoSense where (book_lang like ? OR book_abbr_lang like ?) group by book_lang, bookVersion limit 1",new String[] {"%" + bookname, "%" + bookname});
        // GROUP BY with LIMIT 1 yields at most one row, so the loop assigns at most once; when
        // nothing matches, the empty string is returned.
        if(cursor.moveToFirst()){
            while(!cursor.isAfterLast()){
                bibleVersion  = cursor.getString(0);
                cursor.moveToNext();
            }
        }
        database.close();
        cursor.close();
        return bibleVersion;
    }

}
