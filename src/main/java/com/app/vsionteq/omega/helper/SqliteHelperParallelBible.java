/*
 * Reads one bible translation's SQLite database: book lists by testament, the verses of a chapter,
 * chapter and verse counts, and localized book names and abbreviations. getInstance keeps one
 * helper per version string in a static map, and each helper opens the file named version plus
 * ".db" in the app's database directory. Each query method gets a database from the helper, runs
 * one query, copies the cursor rows into plain values, and closes the cursor and database before
 * returning. Schema changes are never applied, because the version stays at 1 and both upgrade
 * hooks do nothing.
 */
package com.app.vsionteq.omega.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.model.BibleVerse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SqliteHelperParallelBible extends SQLiteOpenHelper {

    private String TAG = SqliteHelperParallelBible.class.getSimpleName();
    private static SqliteHelperParallelBible mInstance = null;
    /**
     * Keyed by version string; an entry is built on first request and then reused, since no shown
     * code removes entries.
     */
    private static HashMap<String, SqliteHelperParallelBible> dbMap = new HashMap<>();

    String pathBible = Environment.getExternalStorageDirectory() + File.separator + "Omega" + File.separator + "database" + File.separator;
    /**
     * Resolved once per instance from the "parallelVersion" preference, with "KJV" as the default,
     * so a later preference change does not alter it for an existing helper.
     */
    String dbPath = "/data/data/"+ App.getInstance().getPackageName()+"/databases/" + SharedPrefsHelper.getInstance().get("parallelVersion", "KJV")+".db";


    /**
     * Both are opened eagerly by the constructor; onCreate also replaces sqld_write with the
     * database it is handed.
     */
    public SQLiteDatabase sqld_write, sqld_read;

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "bibles/KJV.db";

    /**
     * Passing version + ".db" makes SQLiteOpenHelper open or create that file; both getters run
     * here, so opening work, including onCreate for a new file, happens during construction.
     */
    public SqliteHelperParallelBible(Context context, String version) {
        super(context, version+".db", null, DATABASE_VERSION);
        sqld_write = this.getWritableDatabase();
        sqld_read = this.getReadableDatabase();
    }

    /**
     * Synchronized so two threads asking for the same version at once cannot both build a helper;
     * different version strings get separate helpers.
     */
    public static synchronized SqliteHelperParallelBible getInstance(String version) {
        if (!dbMap.containsKey(version)){
            dbMap.put(version, new SqliteHelperParallelBible(App.getInstance(), version));
        }

        return dbMap.get(version);
    }

    /**
     * Creates no tables, so the file is expected to already hold the bible schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        this.sqld_write = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Routing downgrades to the empty onUpgrade replaces SQLiteOpenHelper's default downgrade
     * handling, which throws, so a file with a higher stored version still opens.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Returns abbreviations of books whose testament is 'OT', in whatever order SQLite returns
     * rows because there is no ORDER BY; returns an empty list when none match.
     */
    public List<String> getOldTestamentBooks() {
        SQLiteDatabase db = getWritableDatabase();

        List<String> listOfBooks = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT book_abbv FROM bible_books where book_testament = 'OT'", null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                listOfBooks.add(cursor.getString(cursor.getColumnIndex("book_abbv")));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return listOfBooks;
    }

    /**
     * Same walk as getOldTestamentBooks, for books whose testament is 'other'.
     */
    public List<String> getOtherTestamentBooks() {
        SQLiteDatabase db = getWritableDatabase();

        List<String> listOfBooks = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT book_abbv FROM bible_books where book_testament = 'other'", null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                listOfBooks.add(cursor.getString(cursor.getColumnIndex("book_abbv")));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return listOfBooks;

    }
    public List<String> getNewTestamentBooks() {
        SQLiteDatabase db = getWritableDatabase();

        List<String> listOfBooks = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT book_abbv FROM bible_books where book_testament = 'NT'", null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                listOfBooks.add(cursor.getString(cursor.getColumnIndex("book_abbv")));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return listOfBooks;

    }

    /**
     * Builds one BibleVerse per row for the book and chapter; the book is a bound argument, while
     * the chapter is written into the SQL as a quoted literal, e.g. chapter 3 gives book_chapter =
     * '3'.
     */
    public List<BibleVerse> getListOfVerses(String abbvName, int chapter) {
        SQLiteDatabase db = getWritableDatabase();

        List<BibleVerse> listOfVerses = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM bible_verse WHERE book_abbv = ? and book_chapter = '" + chapter + "'", new String[]{String.valueOf(abbvName)});

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                BibleVerse verse = new BibleVerse();
                verse.setBookAbbv(cursor.getString(cursor.getColumnIndex("book_abbv")));
                verse.setChapter(cursor.getInt(cursor.getColumnIndex("book_chapter")));
                verse.setVerseText(cursor.getString(cursor.getColumnIndex("verse_text")));
                verse.setVerseNum(cursor.getInt(cursor.getColumnIndex("verse_number")));
                // Strong's references exist only in some bible databases
                if (cursor.getColumnIndex("strongs_ref") != -1){
                    verse.setStrongs_ref_parallel(cursor.getString(cursor.getColumnIndex("strongs_ref")));
                }
                listOfVerses.add(verse);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return listOfVerses;

    }

    /**
     * Reads chapter_count from the book's row; returns 0 when the abbreviation has no row.
     */
    public int getTotalChapter(String abbvName) {
        SQLiteDatabase db = getWritableDatabase();

        int count = 0;
        Cursor cursor = db.rawQuery("SELECT chapter_count FROM bible_books where book_abbv = ?", new String[]{String.valueOf(abbvName)});

        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return count;

    }
    /**
     * Reads verse_count for one book chapter from bible_chapters; returns 0 when that pair has no
     * row.
     */
    public int getTotalVerses(String abbvName, int chapter) {
        SQLiteDatabase db = getWritableDatabase();

        int count = 0;
        Cursor cursor = db.rawQuery("SELECT verse_count FROM bible_chapters where book_abbv = ? and book_chapter = '" + chapter + "'", new String[]{String.valueOf(abbvName)});
        // Logs the query with the abbreviation inlined for debugging; the executed query binds it
        // instead.
        Log.d("querylog","SELECT verse_count FROM bible_chapters where book_abbv = '" + abbvName + "' and book_chapter = '" + chapter + "'");
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return count;

    }

    /**
     * Logs every table name under the "sqlitedatabase" tag and returns nothing.
     */
    public void getTables() {
        SQLiteDatabase db = getWritableDatabase();

        ArrayList<String> listTables = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                listTables.add(cursor.getString(cursor.getColumnIndex("name")));
                cursor.moveToNext();
            }
        }
        for (int i = 0; i < listTables.size(); i++) {
            Log.d("sqlitedatabase", listTables.get(i));
        }
        db.close();
    }

    /**
     * Returns book_name for the abbreviation, or an empty string when no row matches.
     */
    public String getBookLongName(String abbv) {
        SQLiteDatabase db = getWritableDatabase();

        String longName = "";

        Cursor cursor = db.rawQuery("SELECT book_name FROM bible_books where book_abbv = ?", new String[]{String.valueOf(abbv)});

        if (cursor != null && cursor.moveToFirst()) {
            longName = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return longName;
    }

    /**
     * Prefers book_lang_abbv; rawQuery throws when that column is absent, and the catch then reads
     * book_abbv, which returns the input itself when the book exists. If several rows match, the
     * loop keeps the last one's value; if none match, the result stays empty.
     */
    public String getAbbvLangFromAbbv(String abbv){
        String LongName = "";
        SQLiteDatabase db = getReadableDatabase();
        try{
            Cursor cursor = db.rawQuery("select book_lang_abbv from bible_books where book_abbv = ?", new String[]{String.valueOf(abbv)});
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    LongName = cursor.getString(cursor.getColumnIndex("book_lang_abbv"));
                    cursor.moveToNext();
                }
            }

        }catch (Exception e){
            // databases without a localized abbreviation column fall back to the plain abbreviation
            Cursor cursor = db.rawQuery("select book_abbv from bible_books where book_abbv = ?", new String[]{String.valueOf(abbv)});
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    LongName = cursor.getString(cursor.getColumnIndex("book_abbv"));
                    cursor.moveToNext();
                }
            }
        }
        db.close();
        return LongName;
    }

    /**
     * Reads book_lang and falls back to book_name when the first query throws, e.g. because the
     * column is missing. With no matching row, getString on the empty cursor also throws inside
     * the try, so the fallback runs; if that finds no row either, its exception leaves the method.
     */
    public String getBookLang(String abbv){
        String Lang = "";
        SQLiteDatabase db = getReadableDatabase();
        try{
            Cursor cursor = db.rawQuery("select book_lang from bible_books where book_abbv = ?", new String[]{String.valueOf(abbv)});

            if (cursor != null) {
                cursor.moveToFirst();
                Lang = cursor.getString(0);
            }
        }catch (Exception e){
            Cursor cursor = db.rawQuery("select book_name from bible_books where book_abbv = ?", new String[]{String.valueOf(abbv)});

            if (cursor != null) {
                cursor.moveToFirst();
                Lang = cursor.getString(0);
            }
        }
        db.close();
        return Lang;
    }

    /**
     * Same lookup, fallback and empty-row behaviour as getBookLang, but opened through
     * getWritableDatabase.
     */
    public String getBookLongNameLanguage(String abbv) {
        SQLiteDatabase db = getWritableDatabase();

        String LongName = "";
        try {
            Cursor cursor = db.rawQuery("SELECT book_lang FROM bible_books where book_abbv = ?", new String[]{String.valueOf(abbv)});
            if (cursor != null) {
                cursor.moveToFirst();
                LongName = cursor.getString(0);
            }
        }catch(Exception e){
            Cursor cursor = db.rawQuery("SELECT book_name FROM bible_books where book_abbv = ?", new String[]{String.valueOf(abbv)});
            if (cursor != null) {
                cursor.moveToFirst();
                LongName = cursor.getString(0);
            }
        }
        db.close();
        return LongName;
    }

    /**
     * count(*) always yields exactly one row, so moveToFirst succeeds; the result is true when at
     * least one book has testament 'other'.
     */
    public boolean checkIfOtherBooksExists() {
        SQLiteDatabase db = getWritableDatabase();

        int count = 0;
        Cursor cursor = db.rawQuery("SELECT count(*) FROM bible_books WHERE book_testament = 'other'", null);

        if (cursor != null) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return count != 0;
    }
}
