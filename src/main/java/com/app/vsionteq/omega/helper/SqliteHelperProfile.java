package com.app.vsionteq.omega.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.model.AudioPlaylist;
import com.app.vsionteq.omega.model.BookmarkFolders;
import com.app.vsionteq.omega.model.BookmarkTag;
import com.app.vsionteq.omega.model.BookmarkVerse;
import com.app.vsionteq.omega.model.CommentFolders;
import com.app.vsionteq.omega.model.CommentTag;
import com.app.vsionteq.omega.model.CommentVerse;
import com.app.vsionteq.omega.model.HighlightFolders;
import com.app.vsionteq.omega.model.HighlightVerse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.plexus.util.StringUtils;

import org.apache.commons.io.FileUtils;

/**
 * Extends SQLiteOpenHelper, so the platform calls onCreate when ProfileDB.db has no tables yet,
 * and calls onUpgrade or onDowngrade when DATABASE_VERSION differs from the version stored in the
 * file. Each instance opens the database as soon as it is built, through the sqld_write and
 * sqld_read field initializers, so construction is not a cheap step.
 */
public class SqliteHelperProfile extends SQLiteOpenHelper {

    /**
     * Filled with the application context on every getInstance call and used only by the rename
     * methods to show their conflict toasts. It stays null when an instance comes from the public
     * constructor and getInstance has never run, because the constructor parameter of the same
     * name does not assign it.
     */
    public static Context context;

    /**
     * Passed to the superclass constructor. Changing it makes the next open run onUpgrade or
     * onDowngrade, and both of those drop and rebuild every table.
     */
    public static final int DATABASE_VERSION = 1;
    /**
     * File name in the app's database directory. The helper opens this name, dbPath builds its
     * absolute path from it, and dumpDB uses it as the backup's file name.
     */
    public static final String DATABASE_NAME = "ProfileDB.db";

    private String TAG = SqliteHelperProfile.class.getSimpleName();

    /**
     * Built lazily by getInstance while it holds the class lock, so all callers of getInstance
     * share one helper and its cached connection.
     */
    private static SqliteHelperProfile mInstance = null;

    /**
     * Backup directory on shared external storage. dumpDB creates it when it is missing and copies
     * the database file into it.
     */
    String pathBible = Environment.getExternalStorageDirectory() + File.separator + "Omega" + File.separator + "database" + File.separator;
    /**
     * Absolute path that the update and count methods open directly with
     * SQLiteDatabase.openDatabase. It must name the same file the helper opens, or the two
     * connections would see different tables. As a field initializer it calls App.getInstance(),
     * so the application object must exist before any instance is constructed.
     */
    String dbPath = "/data/data/" + App.getInstance().getPackageName() + "/databases/" + DATABASE_NAME;

    /**
     * Field initializers run after the superclass constructor, so this call opens the file, and
     * creates it through onCreate on first use, during construction. onCreate also assigns this
     * field, and the initializer then stores the handle that getWritableDatabase returns.
     */
    public SQLiteDatabase sqld_write = this.getWritableDatabase();
    /**
     * Once a writable connection is open, the helper hands back that same connection for read
     * requests, so both fields normally hold one object. Any method here that closes the helper's
     * database therefore closes both cached handles.
     */
    public SQLiteDatabase sqld_read = this.getReadableDatabase();

    /**
     * Fragments that are concatenated into the CREATE TABLE statements. The type and bracket
     * fragments begin with a space so a column name joins its type into valid SQL; for example
     * "chapter_num" + INT_TYPE gives chapter_num INTEGER.
     */
    private static final String PRIMARY_TYPE_INTEGER = " INTEGER PRIMARY KEY AUTOINCREMENT";
    /**
     * Used for the folder and tag tables, where the name itself is the key. Inserting a name that
     * already exists is rejected, and with the default binary collation Work and work count as
     * different names.
     */
    private static final String PRIMARY_TYPE_TEXT = " TEXT PRIMARY KEY";
    private static final String PARAMSTART = " (";
    private static final String PARAMEND = " )";
    private static final String TEXT_TYPE = " TEXT";
    private static final String INT_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";

    private static final String PRIMARY_TYPE = PRIMARY_TYPE_INTEGER + " NOT NULL";
    private static final String DEFAULT_0 = " DEFAULT 0";

    /**
     * IF NOT EXISTS lets createTable run the full list against a database that already has some or
     * all of the tables. Only the missing tables are created, and existing rows are kept.
     */
    private static final String CREATETABLE = "CREATE TABLE IF NOT EXISTS ";

    /**
     * One statement per table, run in array order by onCreate and createTable. Verse tables take a
     * caller-supplied TEXT id as primary key and put no uniqueness on verse position, so one verse
     * can hold several rows. Playlist columns are declared INTEGER, but SQLite's INTEGER affinity
     * still stores non-numeric text such as a URL as text, which is why getPlaylist can read those
     * columns back with getString.
     */
    private static final String[] SQL_CREATE_QUERY = new String[]{
            CREATETABLE + "bible_bookmarks" + PARAMSTART +
                    "bookmark_id" + PRIMARY_TYPE_TEXT + COMMA_SEP +
                    "version_abbv" + TEXT_TYPE + COMMA_SEP +
                    "book_abbv" + TEXT_TYPE + COMMA_SEP +
                    "chapter_num" + INT_TYPE + COMMA_SEP +
                    "verse_num" + INT_TYPE + COMMA_SEP +
                    "date_created" + TEXT_TYPE + COMMA_SEP +
                    "bookmark_folders" + TEXT_TYPE + COMMA_SEP +
                    "bookmark_tags" + TEXT_TYPE + COMMA_SEP +
                    "bookmark_category" + TEXT_TYPE + PARAMEND,

            CREATETABLE + "bookmark_folder" + PARAMSTART +
                    "bookmark_folder_name" + PRIMARY_TYPE_TEXT + COMMA_SEP +
                    "bookmark_folder_count" + INT_TYPE + PARAMEND,

            CREATETABLE + "bookmark_tag" + PARAMSTART +
                    "bookmark_tag_name" + PRIMARY_TYPE_TEXT + COMMA_SEP +
                    "bookmark_tag_count" + INT_TYPE + PARAMEND,

            CREATETABLE + "bible_comments" + PARAMSTART +
                    "comment_id" + PRIMARY_TYPE_TEXT + COMMA_SEP +
                    "version_abbv" + TEXT_TYPE + COMMA_SEP +
                    "book_abbv" + TEXT_TYPE + COMMA_SEP +
                    "chapter_num" + INT_TYPE + COMMA_SEP +
                    "verse_num" + INT_TYPE + COMMA_SEP +
                    "comment_text" + TEXT_TYPE + COMMA_SEP +
                    "date_created" + TEXT_TYPE + COMMA_SEP +
                    "comment_folders" + TEXT_TYPE + COMMA_SEP +
                    "comment_tags" + TEXT_TYPE + PARAMEND,

            CREATETABLE + "comment_folder" + PARAMSTART +
                    "comment_folder_name" + PRIMARY_TYPE_TEXT + COMMA_SEP +
                    "comment_folder_count" + INT_TYPE + PARAMEND,

            CREATETABLE + "comment_tag" + PARAMSTART +
                    "comment_tag_name" + PRIMARY_TYPE_TEXT + COMMA_SEP +
                    "comment_tag_count" + INT_TYPE + PARAMEND,

            CREATETABLE + "bible_highlights" + PARAMSTART +
                    "highlights_id" + PRIMARY_TYPE_TEXT + COMMA_SEP +
                    "version_abbv" + TEXT_TYPE + COMMA_SEP +
                    "book_abbv" + TEXT_TYPE + COMMA_SEP +
                    "chapter_num" + INT_TYPE + COMMA_SEP +
                    "verse_num" + INT_TYPE + COMMA_SEP +
                    "verse_text" + TEXT_TYPE + COMMA_SEP +
                    "highlight_name" + TEXT_TYPE + COMMA_SEP +
                    "highlight_color" + INT_TYPE + COMMA_SEP +
                    "date_created" + TEXT_TYPE + COMMA_SEP +
                    "highlight_started" + INT_TYPE + COMMA_SEP +
                    "highlight_ended" + INT_TYPE + COMMA_SEP +
                    "is_full_highlight" + INT_TYPE + COMMA_SEP +
                    "highlight_folders" + TEXT_TYPE + PARAMEND,

            CREATETABLE + "highlight_folder" + PARAMSTART +
                    "highlight_folder_name" + PRIMARY_TYPE_TEXT + COMMA_SEP +
                    "highlight_folder_count" + INT_TYPE + PARAMEND,

            CREATETABLE + "playlist" + PARAMSTART +
                    "playlist_id" + PRIMARY_TYPE_INTEGER + COMMA_SEP +
                    "version_abbv" + INT_TYPE + COMMA_SEP +
                    "version_name" + INT_TYPE + COMMA_SEP +
                    "chapter_num" + INT_TYPE + COMMA_SEP +
                    "book_name" + INT_TYPE + COMMA_SEP +
                    "testament" + INT_TYPE + COMMA_SEP +
                    "audio_url" + INT_TYPE + PARAMEND};

    /**
     * Table names in the same order that SQL_CREATE_QUERY creates them, used by onUpgrade and
     * dropTableAll to drop everything. A table added only to SQL_CREATE_QUERY would survive a
     * reset with its rows. A table added only here would be dropped and then not recreated.
     */
    private static final String SQL_TABLES[] = new String[]{
            "bible_bookmarks",
            "bookmark_folder",
            "bookmark_tag",
            "bible_comments",
            "comment_folder",
            "comment_tag",
            "bible_highlights",
            "highlight_folder",
            "playlist"
    };

    /**
     * Public, so code can build extra helpers next to the shared one from getInstance. Each extra
     * helper opens the database in its field initializers and has its own cached connection. The
     * context argument goes only to the superclass and does not set the static context field.
     */
    public SqliteHelperProfile(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot both see mInstance as
     * null and build two helpers with separate connections.
     */
    public static synchronized SqliteHelperProfile getInstance() {
        if (mInstance == null) mInstance = new SqliteHelperProfile(App.getInstance());

        // Reassigned on every call, even when the instance already exists, so the toast-showing
        // rename methods have a non-null context once any caller has gone through here.
        context = App.getInstance().getApplicationContext();

        return mInstance;
    }

    /**
     * The platform calls this inside its own open, with the database it is creating. The method
     * uses that handle and does not call getWritableDatabase, because calling getWritableDatabase
     * from inside onCreate fails as a recursive open.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Points sqld_write at the connection being created. The field initializer that caused
        // this open then assigns the same handle again once getWritableDatabase returns.
        sqld_write = db;

        for (String aSQL_CREATE_QUERY : SQL_CREATE_QUERY) {
            // Logs each statement at verbose level before running it, so when a statement fails,
            // its full SQL text is in the log just above the exception.
            Log.v("ERROR SQL", aSQL_CREATE_QUERY);
            db.execSQL(aSQL_CREATE_QUERY);
        }
    }

    /**
     * Runs whenever the stored version differs from DATABASE_VERSION. It drops every table named
     * in SQL_TABLES and rebuilds them empty through onCreate. Stored highlights, bookmarks,
     * comments, folders, tags and playlist rows are therefore discarded, not migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : SQL_TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    /**
     * A DATABASE_VERSION lower than the file's version takes the same drop-and-recreate path.
     * Without this override the base helper throws when it finds a downgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Runs every create statement on the cached sqld_write handle. Because the statements use IF
     * NOT EXISTS, existing tables keep their rows. An exception is logged and not thrown, and it
     * ends the loop, so statements after the failing one do not run and the caller gets no signal.
     */
    public void createTable() {
        try {
            for (String aSQL_CREATE_QUERY : SQL_CREATE_QUERY) {
                sqld_write.execSQL(aSQL_CREATE_QUERY);
            }
        } catch (Exception e) {
            Log.v(TAG, "fatal error : " + e.toString());
        }
    }

    /**
     * Drops one table by name and then reruns the full create list, which recreates that table
     * empty and leaves the others as they were. The name is spliced into the SQL text, so it has
     * to be one of the names in SQL_TABLES.
     */
    public void dropTable(String tableToBeDeleted) {
        String DELETE_TABLE = "DROP TABLE IF EXISTS " + tableToBeDeleted;
        // Fetches the helper's connection again before using it. Many query methods here close the
        // helper's database, and the cached sqld_write would then be closed too. createTable below
        // runs on this refreshed handle.
        sqld_write = this.getWritableDatabase();
        sqld_write.execSQL(DELETE_TABLE);

        createTable();
    }

    /**
     * Resets the whole profile store. It drops each table in SQL_TABLES on a freshly fetched
     * connection, and createTable then rebuilds all of them empty.
     */
    public void dropTableAll() {
        sqld_write = this.getWritableDatabase();
        for (String table : SQL_TABLES) {
            String DELETE_TABLE = "DROP TABLE IF EXISTS " + table;
            sqld_write.execSQL(DELETE_TABLE);
        }

        createTable();
    }

    /**
     * Debug helper that logs how many files sit in the directory containing dbPath, then logs each
     * file name.
     */
    public void getListOfDB() {
        File directory = new File(dbPath).getParentFile();
        File[] files = directory.listFiles();

        Log.d("Files", "Size: " + files.length);

        for (int i = 0; i < files.length; i++) {
            Log.d("Files", "FileName:" + files[i].getName());
        }
    }

    /**
     * Debug helper that reads table names from sqlite_master and logs them. sqlite_master also
     * lists tables the profile code never creates, such as android_metadata, which the platform
     * adds, and sqlite_sequence, which the AUTOINCREMENT playlist key needs, so the log shows more
     * than nine names.
     */
    public void getTables() {

        SQLiteDatabase db = this.getWritableDatabase();
        List<String> tables = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                tables.add(cursor.getString(cursor.getColumnIndex("name")));
                cursor.moveToNext();
            }
        }

        for (int i = 0; i < tables.size(); i++) {
            Log.d("sqlitedatabase", tables.get(i));
        }

        // Closing the helper's own connection is undone by the next getWritableDatabase call,
        // which opens a new one. The handles cached in sqld_write and sqld_read stay closed until
        // dropTable or dropTableAll fetch the connection again.
        db.close();
    }

    /**
     * Copies the database file to Omega/database/ProfileDB.db on external storage. The directory
     * is created if needed. The copy is skipped when the directory cannot be written or the source
     * file does not exist, and any exception, including one from mkdirs or the copy, is only
     * logged.
     */
    public void dumpDB() {

        try {

            File sd = new File(pathBible);

            if (!sd.exists()) {
                sd.mkdirs();
            }

            if (sd.canWrite()) {
                File currentDB = new File(dbPath);
                File backupDB = new File(sd, DATABASE_NAME);

                if (currentDB.exists()) {
                    // The final false tells FileUtils not to keep the source file's modification
                    // time, so the backup carries the time of the copy.
                    FileUtils.copyFile(currentDB, backupDB, false);
                }
            }
        } catch (Exception e) {
            Log.d("error", e.toString());
        }
    }

    /**
     * Resolves dbPath through the given context and reports whether that file exists. The
     * parameter hides the static context field inside this method.
     */
    public boolean databaseExists(Context context) {
        File dbFile = context.getDatabasePath(dbPath);
        return dbFile.exists();
    }

    /**
     * Reads every playlist row, in storage order, into AudioPlaylist objects. The while
     * (moveToNext) loop starts before the first row, so an empty table returns an empty list
     * without reading any column.
     */
    public List<AudioPlaylist> getPlaylist() {
        List<AudioPlaylist> audioPlaylist = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM playlist", null);
        while (cursor.moveToNext()) {
            AudioPlaylist mAudioPlaylist = new AudioPlaylist();
            mAudioPlaylist.setId(cursor.getLong(cursor.getColumnIndex("playlist_id")));
            // version_abbv, version_name and audio_url are declared INTEGER, but non-numeric text
            // stored in them stays text, so getString returns what insertToPlaylist wrote.
            mAudioPlaylist.setVersion(cursor.getString(cursor.getColumnIndex("version_abbv")));
            mAudioPlaylist.setVersionName(cursor.getString(cursor.getColumnIndex("version_name")));
            mAudioPlaylist.setChapter(cursor.getInt(cursor.getColumnIndex("chapter_num")));
            mAudioPlaylist.setBook(cursor.getInt(cursor.getColumnIndex("book_name")));
            mAudioPlaylist.setUrl(cursor.getString(cursor.getColumnIndex("audio_url")));
            mAudioPlaylist.setTestament(cursor.getString(cursor.getColumnIndex("testament")));

            audioPlaylist.add(mAudioPlaylist);
        }
        // Closes only the cursor and leaves the helper's connection open, unlike most readers in
        // this class, which close the connection.
        cursor.close();

        return audioPlaylist;
    }

    /**
     * Adds one playlist row. playlist_id is left out so SQLite assigns the next AUTOINCREMENT id.
     * The method returns that id, or -1 when the insert fails.
     */
    public long insertToPlaylist(AudioPlaylist audioPlaylist) {
        ContentValues content = new ContentValues();

        SQLiteDatabase db = this.getWritableDatabase();

        content.put("version_abbv", audioPlaylist.getVersion());
        content.put("version_name", audioPlaylist.getVersionName());
        content.put("chapter_num", audioPlaylist.getChapter());
        content.put("book_name", audioPlaylist.getBook());
        content.put("audio_url", audioPlaylist.getUrl());
        content.put("testament", audioPlaylist.getTestament());

        return db.insert("playlist", null, content);
    }

    /**
     * Returns true only when delete reports at least one removed row. The id is written into the
     * where clause text between quotes and is not passed as a bound argument.
     */
    public boolean deletePlaylistItem(long id) {
        SQLiteDatabase db = this.getWritableDatabase();

        return db.delete("playlist", "playlist_id= '" + "   " + id + "'", null) > 0;
    }


    /**
     * Empties the playlist but keeps the table. Because playlist_id is AUTOINCREMENT, SQLite keeps
     * counting from the highest id ever used, so after clearing a list that reached id 12, the
     * next insert gets 13, not 1.
     */
    public void deleteAllItemInPlaylist() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("delete from playlist");
    }

    /**
     * Inserts one highlight whose caller-supplied highlights_id is the TEXT primary key. Reusing
     * an id, or any other insert error, returns -1; success returns the new rowid. One verse can
     * hold several highlights with different highlight_started and highlight_ended values, and the
     * exact and exceeds methods below tell them apart by those offsets.
     */
    public long insertBibleHighlight(HighlightVerse highlightVerse) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("highlights_id", highlightVerse.getHighlightID());
        values.put("version_abbv", highlightVerse.getVersionAbbv());
        values.put("book_abbv", highlightVerse.getBookAbbv());
        values.put("chapter_num", highlightVerse.getChapter());
        values.put("verse_num", highlightVerse.getVerse());
        values.put("verse_text", highlightVerse.getVerseText());
        values.put("highlight_name", highlightVerse.getHighlightName());
        values.put("highlight_color", highlightVerse.getHighlightColor());
        values.put("date_created", highlightVerse.getDateCreated());
        values.put("highlight_started", highlightVerse.getHighlightedStarted());
        values.put("highlight_ended", highlightVerse.getHighlightedEnded());
        values.put("is_full_highlight", highlightVerse.getIsFullHighlight());
        values.put("highlight_folders", highlightVerse.getFolders());

        return db.insert("bible_highlights", null, values);
    }

    /**
     * Creates a highlight folder with the given starting count and returns true on success.
     * Because the name is the primary key, a name that already exists makes insert return -1, and
     * the method then returns false without touching the existing row.
     */
    public boolean insertHighlightFolder(String name, int count) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("highlight_folder_name", name);
        values.put("highlight_folder_count", count);

        return db.insert("highlight_folder", null, values) != -1;
    }

    /**
     * Exact, case-sensitive comparison on the folder name that returns true when at least one row
     * matches. Checking this first avoids the primary-key rejection in insertHighlightFolder and
     * the exception in updateHighlightFolder.
     */
    public boolean highlightFolderNameHasDuplicate(String name) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor data = db.rawQuery("SELECT highlight_folder_name FROM highlight_folder WHERE highlight_folder_name = ?",
                new String[]{String.valueOf(name)});

        // getCount is 0 for an unused name, and 1 otherwise, because the name is the primary key.
        // The cursor is closed on both branches, but the connection is left open.
        if (data.getCount() <= 0) {
            data.close();
            return false;
        } else {
            data.close();
            return true;
        }
    }

    /**
     * Deletes only the folder's row. The highlight_folders text in bible_highlights still names
     * the folder until callers rewrite it, for example through updateHighlightFolderFromIpad or
     * the folder update methods.
     */
    public boolean deleteHighlightFolder(String name) {

        SQLiteDatabase db = this.getWritableDatabase();

        return db.delete("highlight_folder", "highlight_folder_name= ?", new String[]{String.valueOf(name)}) > 0;
    }

    /**
     * Renames a highlight folder through a separate connection opened on dbPath. The result is the
     * number of rows renamed, which is 1 on success and 0 when oldName does not exist. Highlight
     * rows keep the old name in their highlight_folders text, because only the folder table is
     * updated here.
     */
    public long updateHighlightFolder(String oldName, String newName) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        long returnValue = -1;
        ContentValues args = new ContentValues();

        args.put("highlight_folder_name", newName);

        try {
            // A newName that another folder already uses breaks the primary key, so update throws
            // instead of returning a count. The catch then shows the folder_exists toast and
            // returnValue stays -1.
            returnValue = db.update("highlight_folder", args, "highlight_folder_name = ?", new String[]{String.valueOf(oldName)});
        } catch (Exception e) {
            // The toast uses the static context, so getInstance must have run at least once before
            // a conflicting rename.
            Toast toast = Toast.makeText(context, R.string.folder_exists, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        }
        // Closes only the separate connection opened above. The helper's own connection is not
        // affected.
        db.close();

        return returnValue;
    }

    /**
     * Returns the stored highlight_folder_count for the named folder, which is maintained by
     * addCountHighlightFolders and removeCountHighlightFolders, not a live count of highlights.
     * The folder must exist: with no matching row the cursor has no first row and getInt throws.
     * The helper's connection is closed afterwards.
     */
    public int getTotalHighlightFolderEntries(String name) {
        int count = 0;
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor mCursor = db.rawQuery("SELECT highlight_folder_count FROM highlight_folder where highlight_folder_name = ?",
                new String[]{String.valueOf(name)});

        if (mCursor != null) {
            mCursor.moveToFirst();
            count = mCursor.getInt(0);
        }

        db.close();

        return count;
    }

    /**
     * Recolours the single highlight found by verse position plus its exact start and end offsets,
     * setting both highlight_name and the integer highlight_color. Returns the number of rows
     * changed, which is 0 when no highlight has exactly those offsets. It uses a separate
     * connection and closes it.
     */
    public long updateHighlightVersesColorExact(String version_abbv, String book_abbv, int chapter_num,
                                                int verse_num, String verse_text, int highlight_started, int highlight_ended, int color, String highlight_name) {

        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);

        ContentValues args = new ContentValues();

        String whereClause = "version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ? and highlight_started = ? and highlight_ended = ?";

        String[] whereArgs = new String[]{version_abbv, book_abbv, String.valueOf(chapter_num), String.valueOf(verse_num), String.valueOf(highlight_started), String.valueOf(highlight_ended)};

        args.put("highlight_name", highlight_name);
        args.put("highlight_color", color);

        long returnValue = db.update("bible_highlights", args, whereClause, whereArgs);
        db.close();

        return returnValue;
    }

    /**
     * Replaces the whole highlight_folders text of the highlight with these exact offsets. Callers
     * therefore pass the complete new folder list, not one folder to add. Returns the number of
     * rows changed.
     */
    public long updateHighlightVersesFolderExact(String version_abbv, String book_abbv, int chapter_num,
                                                 int verse_num, String verse_text, int highlight_started, int highlight_ended, String folder) {

        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);

        ContentValues args = new ContentValues();

        String whereClause = "version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ? and highlight_started = ? and highlight_ended = ?";

        String[] whereArgs = new String[]{version_abbv, book_abbv, String.valueOf(chapter_num), String.valueOf(verse_num), String.valueOf(highlight_started), String.valueOf(highlight_ended)};

        args.put("highlight_folders", folder);

        long returnValue = db.update("bible_highlights", args, whereClause, whereArgs);
        db.close();

        return returnValue;
    }

    /**
     * Makes the same replacement as updateHighlightVersesFolderExact, but for highlights that
     * start at highlight_started and end after highlight_ended. For example, with started 0 and
     * ended 10, rows spanning (0,15) and (0,40) are updated and (0,10) is not.
     */
    public long updateHighlightVersesFolderExactExceeds(String version_abbv, String book_abbv, int chapter_num,
                                                        int verse_num, String verse_text, int highlight_started, int highlight_ended, String folder) {

        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);

        ContentValues args = new ContentValues();

        // The end offset is written into the clause as a number because it uses > instead of =, so
        // whereArgs carries only the five equality values, in placeholder order.
        String whereClause = "version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ? and highlight_started = ? and highlight_ended > " + highlight_ended;

        String[] whereArgs = new String[]{version_abbv, book_abbv, String.valueOf(chapter_num), String.valueOf(verse_num), String.valueOf(highlight_started)};

        args.put("highlight_folders", folder);

        long returnValue = db.update("bible_highlights", args, whereClause, whereArgs);
        db.close();

        return returnValue;
    }

    /**
     * Returns every highlight of one chapter in one version, in storage order. Each row becomes a
     * HighlightVerse built from thirteen values passed by position, so the constructor's parameter
     * order must match this call and the other highlight readers that copy it.
     */
    public List<HighlightVerse> getHighlightedVerses(String version, String bookAbv, int chapterNum) {

        SQLiteDatabase db = this.getWritableDatabase();

        List<HighlightVerse> highlightVerses = new ArrayList<>();

        // chapterNum is bound as text. SQLite applies the column's INTEGER affinity to a bound
        // text value in a comparison, so '3' is compared as 3 and still matches chapter_num. The
        // placeholders are bound in book, chapter, version order.
        Cursor casor = db.rawQuery("SELECT * FROM bible_highlights WHERE book_abbv = ? and chapter_num = ? and version_abbv = ?",
                new String[]{String.valueOf(bookAbv), String.valueOf(chapterNum), String.valueOf(version)});

        if (casor.moveToFirst()) {
            while (!casor.isAfterLast()) {

                String highlight_id = casor.getString(casor.getColumnIndex("highlights_id"));
                String version_abbv = casor.getString(casor.getColumnIndex("version_abbv"));
                String book_abbv = casor.getString(casor.getColumnIndex("book_abbv"));
                int chapter_num = casor.getInt(casor.getColumnIndex("chapter_num"));
                int verse_num = casor.getInt(casor.getColumnIndex("verse_num"));
                String verse_text = casor.getString(casor.getColumnIndex("verse_text"));
                String highlight_name = casor.getString(casor.getColumnIndex("highlight_name"));
                int color = casor.getInt(casor.getColumnIndex("highlight_color"));
                String date_created = casor.getString(casor.getColumnIndex("date_created"));
                int started = casor.getInt(casor.getColumnIndex("highlight_started"));
                int ended = casor.getInt(casor.getColumnIndex("highlight_ended"));
                int is_full = casor.getInt(casor.getColumnIndex("is_full_highlight"));
                String folder = casor.getString(casor.getColumnIndex("highlight_folders"));

                HighlightVerse mHighlightVerse = new HighlightVerse(highlight_id, version_abbv, book_abbv, chapter_num, verse_num, verse_text, highlight_name, color, date_created, started, ended, is_full, folder);

                highlightVerses.add(mHighlightVerse);

                casor.moveToNext();
            }
        }

        // Closes the cursor before the connection. Most other readers here close only the
        // connection.
        casor.close();
        db.close();
        return highlightVerses;
    }

    /**
     * Returns every highlight across all versions and books, unsorted, using the same
     * column-to-constructor mapping as getHighlightedVerses.
     */
    public List<HighlightVerse> getAllHighlightedVerses() {

        SQLiteDatabase db = this.getWritableDatabase();

        List<HighlightVerse> highlightVerses = new ArrayList<>();

        Cursor casor = db.rawQuery("SELECT * FROM bible_highlights", null);

        if (casor.moveToFirst()) {
            while (!casor.isAfterLast()) {

                String highlight_id = casor.getString(casor.getColumnIndex("highlights_id"));
                String version_abbv = casor.getString(casor.getColumnIndex("version_abbv"));
                String book_abbv = casor.getString(casor.getColumnIndex("book_abbv"));
                int chapter_num = casor.getInt(casor.getColumnIndex("chapter_num"));
                int verse_num = casor.getInt(casor.getColumnIndex("verse_num"));
                String verse_text = casor.getString(casor.getColumnIndex("verse_text"));
                String highlight_name = casor.getString(casor.getColumnIndex("highlight_name"));
                int color = casor.getInt(casor.getColumnIndex("highlight_color"));
                String date_created = casor.getString(casor.getColumnIndex("date_created"));
                int started = casor.getInt(casor.getColumnIndex("highlight_started"));
                int ended = casor.getInt(casor.getColumnIndex("highlight_ended"));
                int is_full = casor.getInt(casor.getColumnIndex("is_full_highlight"));
                String folder = casor.getString(casor.getColumnIndex("highlight_folders"));

                HighlightVerse mHighlightVerse = new HighlightVerse(highlight_id, version_abbv, book_abbv, chapter_num, verse_num, verse_text, highlight_name, color, date_created, started, ended, is_full, folder);

                highlightVerses.add(mHighlightVerse);

                casor.moveToNext();
            }
        }

        db.close();
        return highlightVerses;
    }

    /**
     * Returns the highlights of one verse with whole-verse highlights first. ORDER BY
     * is_full_highlight DESC puts larger flag values first, so a row with 1 comes before a row
     * with 0.
     */
    public List<HighlightVerse> getExactHighlightedVerses(String version_abbv, String book_abbv,
                                                          int chapter_num, int verse_num) {

        SQLiteDatabase db = this.getWritableDatabase();
        List<HighlightVerse> highlightVerses = new ArrayList<>();

        Cursor casor = db.rawQuery("SELECT * FROM bible_highlights WHERE book_abbv = ? and chapter_num = ? and version_abbv = ? and verse_num = ? order by is_full_highlight DESC",
                new String[]{String.valueOf(book_abbv), String.valueOf(chapter_num), String.valueOf(version_abbv), String.valueOf(verse_num)});

        if (casor.moveToFirst()) {
            while (!casor.isAfterLast()) {

                String highlight_id = casor.getString(casor.getColumnIndex("highlights_id"));
                // Locals end in an underscore because the method's parameters already use the
                // plain column names.
                String version_abbv_ = casor.getString(casor.getColumnIndex("version_abbv"));
                String book_abbv_ = casor.getString(casor.getColumnIndex("book_abbv"));
                int chapter_num_ = casor.getInt(casor.getColumnIndex("chapter_num"));
                int verse_num_ = casor.getInt(casor.getColumnIndex("verse_num"));
                String verse_text = casor.getString(casor.getColumnIndex("verse_text"));
                String highlight_name = casor.getString(casor.getColumnIndex("highlight_name"));
                int color = casor.getInt(casor.getColumnIndex("highlight_color"));
                String date_created = casor.getString(casor.getColumnIndex("date_created"));
                int started = casor.getInt(casor.getColumnIndex("highlight_started"));
                int ended = casor.getInt(casor.getColumnIndex("highlight_ended"));
                int is_full = casor.getInt(casor.getColumnIndex("is_full_highlight"));
                String folder = casor.getString(casor.getColumnIndex("highlight_folders"));

                HighlightVerse mHighlightVerse = new HighlightVerse(highlight_id, version_abbv_, book_abbv_, chapter_num_, verse_num_, verse_text, highlight_name, color, date_created, started, ended, is_full, folder);
                highlightVerses.add(mHighlightVerse);

                casor.moveToNext();
            }
        }

        db.close();
        return highlightVerses;
    }

    /**
     * The argument is compared with the text column highlight_name, not the integer
     * highlight_color, and rows come in descending date_created order. date_created is TEXT, so
     * this is a text sort. It matches time order only when the stored format sorts that way, for
     * example a year-first date.
     */
    public List<HighlightVerse> getHighlightedVerseByColor(String color) {

        SQLiteDatabase db = this.getWritableDatabase();

        List<HighlightVerse> highlightVerses = new ArrayList<>();

        Cursor casor = db.rawQuery("SELECT * FROM bible_highlights WHERE highlight_name = ? ORDER BY date_created DESC",
                new String[]{String.valueOf(color)});
        // Logs the query with the value written in, for reading in the log. The query that
        // actually runs above binds the value as an argument.
        Log.d("czartezamain1", "SELECT * FROM bible_highlights WHERE highlight_name = '" + color + "'");

        if (casor.moveToFirst()) {
            while (!casor.isAfterLast()) {

                String highlight_id = casor.getString(casor.getColumnIndex("highlights_id"));
                String version_abbv_ = casor.getString(casor.getColumnIndex("version_abbv"));
                String book_abbv_ = casor.getString(casor.getColumnIndex("book_abbv"));
                int chapter_num_ = casor.getInt(casor.getColumnIndex("chapter_num"));
                int verse_num_ = casor.getInt(casor.getColumnIndex("verse_num"));
                String verse_text = casor.getString(casor.getColumnIndex("verse_text"));
                String highlight_name = casor.getString(casor.getColumnIndex("highlight_name"));
                int color_ = casor.getInt(casor.getColumnIndex("highlight_color"));
                String date_created = casor.getString(casor.getColumnIndex("date_created"));
                int started = casor.getInt(casor.getColumnIndex("highlight_started"));
                int ended = casor.getInt(casor.getColumnIndex("highlight_ended"));
                int is_full = casor.getInt(casor.getColumnIndex("is_full_highlight"));
                String folder = casor.getString(casor.getColumnIndex("highlight_folders"));

                HighlightVerse mHighlightVerse = new HighlightVerse(highlight_id, version_abbv_, book_abbv_, chapter_num_, verse_num_, verse_text, highlight_name, color_, date_created, started, ended, is_full, folder);
                highlightVerses.add(mHighlightVerse);

                casor.moveToNext();
            }
        }

        db.close();
        return highlightVerses;
    }

    /**
     * Filters by equality on both highlight_name and highlight_folders, not by the substring match
     * of getFilteredHighlightsByFolder. The folder text must therefore equal the whole stored
     * highlight_folders value to match.
     */
    public List<HighlightVerse> getHighlightedVerseWithoutFolder(String color, String folder) {

        SQLiteDatabase db = this.getWritableDatabase();

        List<HighlightVerse> highlightVerses = new ArrayList<>();

        Cursor casor = db.rawQuery("SELECT * FROM bible_highlights WHERE highlight_name = ? and highlight_folders = ?",
                new String[]{String.valueOf(color), String.valueOf(folder)});

        if (casor.moveToFirst()) {
            while (!casor.isAfterLast()) {

                String highlight_id = casor.getString(casor.getColumnIndex("highlights_id"));
                String version_abbv_ = casor.getString(casor.getColumnIndex("version_abbv"));
                String book_abbv_ = casor.getString(casor.getColumnIndex("book_abbv"));
                int chapter_num_ = casor.getInt(casor.getColumnIndex("chapter_num"));
                int verse_num_ = casor.getInt(casor.getColumnIndex("verse_num"));
                String verse_text = casor.getString(casor.getColumnIndex("verse_text"));
                String highlight_name = casor.getString(casor.getColumnIndex("highlight_name"));
                int color_ = casor.getInt(casor.getColumnIndex("highlight_color"));
                String date_created = casor.getString(casor.getColumnIndex("date_created"));
                int started = casor.getInt(casor.getColumnIndex("highlight_started"));
                int ended = casor.getInt(casor.getColumnIndex("highlight_ended"));
                int is_full = casor.getInt(casor.getColumnIndex("is_full_highlight"));
                String folders = casor.getString(casor.getColumnIndex("highlight_folders"));

                HighlightVerse mHighlightVerse = new HighlightVerse(highlight_id, version_abbv_, book_abbv_, chapter_num_, verse_num_, verse_text, highlight_name, color_, date_created, started, ended, is_full, folders);
                highlightVerses.add(mHighlightVerse);

                casor.moveToNext();
            }
        }

        db.close();
        return highlightVerses;
    }

    /**
     * Overload of the no-argument getAllHighlightedVerses that filters on highlight_name and sorts
     * by date_created descending. It runs the same query as getHighlightedVerseByColor, without
     * the log line.
     */
    public List<HighlightVerse> getAllHighlightedVerses(String color) {

        SQLiteDatabase db = this.getWritableDatabase();

        List<HighlightVerse> highlightVerses = new ArrayList<>();

        Cursor casor = db.rawQuery("SELECT * FROM bible_highlights WHERE highlight_name = ? ORDER BY date_created DESC",
                new String[]{String.valueOf(color)});

        if (casor.moveToFirst()) {
            while (!casor.isAfterLast()) {

                String highlight_id = casor.getString(casor.getColumnIndex("highlights_id"));
                String version_abbv_ = casor.getString(casor.getColumnIndex("version_abbv"));
                String book_abbv_ = casor.getString(casor.getColumnIndex("book_abbv"));
                int chapter_num_ = casor.getInt(casor.getColumnIndex("chapter_num"));
                int verse_num_ = casor.getInt(casor.getColumnIndex("verse_num"));
                String verse_text = casor.getString(casor.getColumnIndex("verse_text"));
                String highlight_name = casor.getString(casor.getColumnIndex("highlight_name"));
                int color_ = casor.getInt(casor.getColumnIndex("highlight_color"));
                String date_created = casor.getString(casor.getColumnIndex("date_created"));
                int started = casor.getInt(casor.getColumnIndex("highlight_started"));
                int ended = casor.getInt(casor.getColumnIndex("highlight_ended"));
                int is_full = casor.getInt(casor.getColumnIndex("is_full_highlight"));
                String folder = casor.getString(casor.getColumnIndex("highlight_folders"));

                HighlightVerse mHighlightVerse = new HighlightVerse(highlight_id, version_abbv_, book_abbv_, chapter_num_, verse_num_, verse_text, highlight_name, color_, date_created, started, ended, is_full, folder);
                highlightVerses.add(mHighlightVerse);

                casor.moveToNext();
            }
        }

        db.close();
        return highlightVerses;
    }

    /**
     * count(*) always returns exactly one row, so moveToFirst succeeds and getInt(0) gives 0 for a
     * verse without highlights instead of throwing.
     */
    public int countHighlightsInVerse(String version_abbv, String book_abbv, int chapter_num, int verse_num) {
        int count = 0;
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor mCursor = db.rawQuery("SELECT count(*) FROM bible_highlights WHERE book_abbv = ? and chapter_num = ? and version_abbv = ? and verse_num = ?",
                new String[]{String.valueOf(book_abbv), String.valueOf(chapter_num), String.valueOf(version_abbv), String.valueOf(verse_num)});

        if (mCursor != null) {
            mCursor.moveToFirst();
            count = mCursor.getInt(0);
        }

        db.close();
        return count;
    }

    /**
     * Counts highlights whose highlight_name equals the argument. It relies on the same single-row
     * count(*) result as countHighlightsInVerse, so an unused name gives 0.
     */
    public int countColorHighlights(String color) {
        int count = 0;
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor mCursor = db.rawQuery("SELECT count(*) FROM bible_highlights WHERE highlight_name = ?",
                new String[]{String.valueOf(color)});

        if (mCursor != null) {
            mCursor.moveToFirst();
            count = mCursor.getInt(0);
        }

        db.close();

        return count;
    }

    /**
     * Returns how many highlights sit at this verse with exactly these start and end offsets,
     * using getCount on a query over the column list from DBModel.DBProfileHighlights. Any query
     * error is logged and reported as 0, which callers cannot tell apart from no match. It runs on
     * a separate connection and closes it.
     */
    public int checkIfHighlightExistsExact(String version_abbv, String book_abbv, int chapter_num,
                                           int verse_num, String verse_text, int highlight_started, int highlight_ended) {

        int count = 0;

        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);

        String whereClause = "version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ? and highlight_started = ? and highlight_ended = ?";
        String[] whereArgs = new String[]{version_abbv, book_abbv, String.valueOf(chapter_num), String.valueOf(verse_num), String.valueOf(highlight_started), String.valueOf(highlight_ended)};
        try {
            Cursor mCursor = db.query("bible_highlights", DBModel.DBProfileHighlights.COLUMNS, whereClause, whereArgs, null, null, null);

            if (mCursor != null) {
                mCursor.moveToFirst();
                // getCount is the total number of matched rows no matter where the cursor is, so
                // the moveToFirst before it does not change the result.
                count = mCursor.getCount();
                mCursor.close();
            }
        } catch (Exception e) {
            Log.v("ERROR", e.toString());
        }
        db.close();

        return count;
    }

    /**
     * Counts highlights with the same verse and start offset that end after highlight_ended. With
     * ended 10, rows ending at 11 or 40 are counted and a row ending at 10 is not.
     */
    public int checkIfHighlightExistsExactExceeds(String version_abbv, String book_abbv, int chapter_num,
                                                  int verse_num, String verse_text, int highlight_started, int highlight_ended) {

        int count = 0;

        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);

        String whereClause = "version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ? and highlight_started = ? and highlight_ended > " + highlight_ended;
        String[] whereArgs = new String[]{version_abbv, book_abbv, String.valueOf(chapter_num), String.valueOf(verse_num), String.valueOf(highlight_started)};
        try {
            Cursor mCursor = db.query("bible_highlights", DBModel.DBProfileHighlights.COLUMNS, whereClause, whereArgs, null, null, null);

            if (mCursor != null) {
                mCursor.moveToFirst();
                count = mCursor.getCount();
                mCursor.close();
            }
        } catch (Exception e) {
            Log.v("ERROR", e.toString());
        }
        db.close();

        return count;
    }

    /**
     * Lists every highlight folder with its stored count, in table order, and closes the helper's
     * connection.
     */
    public List<HighlightFolders> getHighlightFolders() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<HighlightFolders> highlightFolders = new ArrayList<>();

        Cursor mCursor = db.rawQuery("SELECT * FROM highlight_folder", null);

        if (mCursor.moveToFirst()) {
            while (!mCursor.isAfterLast()) {

                String name = mCursor.getString(mCursor.getColumnIndex("highlight_folder_name"));
                int count = mCursor.getInt(mCursor.getColumnIndex("highlight_folder_count"));

                HighlightFolders mHighlightFolders = new HighlightFolders(name, count);

                highlightFolders.add(mHighlightFolders);

                mCursor.moveToNext();
            }
        }

        db.close();

        return highlightFolders;
    }

    /**
     * Builds the folder list for one highlight name. Each folder's count is recomputed by
     * getHighlightFolderCount instead of being read from highlight_folder_count, so the numbers
     * reflect only highlights of that name.
     */
    public List<HighlightFolders> getHighlightFoldersByColor(String color) {
        SQLiteDatabase db = this.getWritableDatabase();
        List<HighlightFolders> highlightFolders = new ArrayList<>();

        Cursor mCursor = db.rawQuery("SELECT * FROM highlight_folder", null);
        Log.d("highlightfolders123", "SELECT * FROM highlight_folder");

        if (mCursor.moveToFirst()) {
            while (!mCursor.isAfterLast()) {

                String name = mCursor.getString(mCursor.getColumnIndex("highlight_folder_name"));

                // only folders holding highlights of this color are listed
                int wantedcount = getHighlightFolderCount(name, color);
                // For example, a folder Study holding 3 highlights, 2 of them under the requested
                // name, is listed with 2, and a folder with none of them is left out.
                if (wantedcount > 0) {
                    HighlightFolders mHighlightFolders = new HighlightFolders(name, wantedcount);
                    highlightFolders.add(mHighlightFolders);
                }
                mCursor.moveToNext();
            }
        }

        db.close();

        return highlightFolders;
    }

    /**
     * Counts highlights whose highlight_folders text contains the first argument followed by a
     * pipe, and whose highlight_name equals the second argument. getHighlightFoldersByColor passes
     * the folder name first. Folder Study gives the pattern %Study|%, which matches the text
     * Notes|Study|, so folder entries need a trailing pipe to be counted.
     */
    public Integer getHighlightFolderCount(String verse_color, String verse_data) {
        SQLiteDatabase db = this.getWritableDatabase();

        Integer toreturn = 0;
        String wildcard = "%";
        String bulo = wildcard + verse_color + "|" + wildcard;

        String dataline = "SELECT * FROM bible_highlights where highlight_folders like ? and highlight_name = ?";
        Cursor mCursor = db.rawQuery(dataline, new String[]{bulo, String.valueOf(verse_data)});

        // getCount on the SELECT * result is the number of matching highlights. The cursor is not
        // read row by row, and the helper's connection is closed afterwards.
        toreturn = mCursor.getCount();

        db.close();

        return toreturn;
    }

    /**
     * Returns the highlight_folders text of the highlight at these exact offsets. With no matching
     * row, getString has no row to read and throws. The catch then returns null, so callers must
     * handle null as well as whatever folder text is stored.
     */
    public String getHighlightFolderEntries(String version_abbv, String book_abbv, int chapter_num,
                                            int verse_num, String verse_text, int highlight_started, int highlight_ended) {
        SQLiteDatabase db = this.getWritableDatabase();
        String folders = "";

        String columns[] = new String[]{"highlight_folders"};
        String whereClause = "version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ? and highlight_started = ? and highlight_ended = ?";
        String[] whereArgs = new String[]{version_abbv, book_abbv, String.valueOf(chapter_num), String.valueOf(verse_num), String.valueOf(highlight_started), String.valueOf(highlight_ended)};
        try {
            Cursor mCursor = db.query("bible_highlights", columns, whereClause, whereArgs, null, null, null);

            if (mCursor != null) {
                mCursor.moveToFirst();
                folders = mCursor.getString(0);
            }
        } catch (Exception e) {
            Log.v("error", "sqlitehelperprofile - getHighlightFolderEntries - " + e.toString());
            folders = null;
        }

        return folders;
    }

    /**
     * The same lookup for a highlight that starts at highlight_started and ends after
     * highlight_ended. When several rows match, only the first row's folders are returned, and
     * when none match the result is null.
     */
    public String getHighlightFolderEntriesWholeExceeds(String version_abbv, String book_abbv, int chapter_num,
                                                        int verse_num, String verse_text, int highlight_started, int highlight_ended) {
        SQLiteDatabase db = this.getWritableDatabase();
        String folders = "";

        String columns[] = new String[]{"highlight_folders"};
        String whereClause = "version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ? and highlight_started = ? and highlight_ended > " + highlight_ended;
        String[] whereArgs = new String[]{version_abbv, book_abbv, String.valueOf(chapter_num), String.valueOf(verse_num), String.valueOf(highlight_started)};
        try {
            Cursor mCursor = db.query("bible_highlights", columns, whereClause, whereArgs, null, null, null);

            if (mCursor != null) {
                mCursor.moveToFirst();
                folders = mCursor.getString(0);
            }
        } catch (Exception e) {
            Log.v("error", "sqlitehelperprofile - getHighlightFolderEntriesWholeExceeds - " + e.toString());
            folders = null;
        }

        return folders;
    }

    /**
     * Runs the same query as getHighlightFolderEntriesWholeExceeds and returns the same value,
     * including null when nothing matches.
     */
    public String getHighlightFolderEntriesPartialHighlight(String version_abbv, String book_abbv, int chapter_num,
                                                            int verse_num, String verse_text, int highlight_started, int highlight_ended) {
        SQLiteDatabase db = this.getWritableDatabase();
        String folders = "";

        String columns[] = new String[]{"highlight_folders"};
        String whereClause = "version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ? and highlight_started = ? and highlight_ended > " + highlight_ended;
        String[] whereArgs = new String[]{version_abbv, book_abbv, String.valueOf(chapter_num), String.valueOf(verse_num), String.valueOf(highlight_started)};
        try {
            Cursor mCursor = db.query("bible_highlights", columns, whereClause, whereArgs, null, null, null);

            if (mCursor != null) {
                mCursor.moveToFirst();
                folders = mCursor.getString(0);
            }
        } catch (Exception e) {
            Log.v("error", "sqlitehelperprofile - getHighlightFolderEntriesPartialHighlight - " + e.toString());
            folders = null;
        }

        return folders;
    }

    /**
     * Exact-offset lookup like getHighlightFolderEntries, but a missing row yields an empty string
     * instead of null, and the helper's connection is closed before returning.
     */
    public String getHighlightFolderEntriesPartial(String version_abbv, String book_abbv, int chapter_num, int verse_num,
                                                   int highlight_started, int highlight_ended) {
        SQLiteDatabase db = this.getWritableDatabase();
        String folders = "";

        Cursor mCursor = db.rawQuery("SELECT highlight_folders FROM bible_highlights where version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ? and highlight_started = ? and highlight_ended = ?",
                new String[]{String.valueOf(version_abbv), String.valueOf(book_abbv), String.valueOf(chapter_num),
                        String.valueOf(verse_num), String.valueOf(highlight_started), String.valueOf(highlight_ended)});

        if (mCursor != null) {
            mCursor.moveToFirst();

            try {
                folders = mCursor.getString(0);
            } catch (Exception e) {
                Log.e("error", "sqlitehelperprofile - getHighlightFolderEntriesPartial - " + e.toString());
                folders = "";
            }
        }

        db.close();
        return folders;
    }

    /**
     * Increments a folder's stored count in two steps, not with one SQL increment. It reads the
     * value through getTotalHighlightFolderEntries on the helper's connection, then writes count
     * plus one on a separate connection, so a count of 4 becomes 5. The read needs the folder to
     * exist. The result is the number of rows updated, at most 1 because the name is the primary
     * key.
     */
    public long addCountHighlightFolders(String name) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);

        int count = getTotalHighlightFolderEntries(name) + 1;

        ContentValues values = new ContentValues();
        values.put("highlight_folder_count", count);

        long result = db.update("highlight_folder", values, "highlight_folder_name = ?", new String[]{String.valueOf(name)});
        db.close();

        return result;
    }

    /**
     * Decrements the stored count with a floor of zero. A count of 3 becomes 2, while 1 and an
     * already-zero count both store 0, so this method never writes a negative count.
     */
    public long removeCountHighlightFolders(String name) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);

        int count = getTotalHighlightFolderEntries(name) - 1;

        ContentValues values = new ContentValues();
        // The branch clamps the value: from 0 the subtraction gives -1, and 0 is stored instead.
        if (count > 0)
            values.put("highlight_folder_count", count);
        else
            values.put("highlight_folder_count", 0);

        long result = db.update("highlight_folder", values, "highlight_folder_name = ?", new String[]{String.valueOf(name)});
        db.close();

        return result;
    }

    /**
     * Returns highlights whose highlight_folders text contains the folder name anywhere. SQLite's
     * LIKE ignores case for ASCII letters, and a % or _ inside the name acts as a wildcard, not a
     * literal character.
     */
    public List<HighlightVerse> getFilteredHighlightsByFolder(String folder) {
        SQLiteDatabase db = this.getWritableDatabase();
        List<HighlightVerse> highlightVerses = new ArrayList<>();

        Cursor casor = db.rawQuery("SELECT * FROM bible_highlights WHERE highlight_folders like ?",
                new String[]{"%" + folder + "%"});

        if (casor.moveToFirst()) {
            while (!casor.isAfterLast()) {

                String highlight_id = casor.getString(casor.getColumnIndex("highlights_id"));
                String version_abbv = casor.getString(casor.getColumnIndex("version_abbv"));
                String book_abbv = casor.getString(casor.getColumnIndex("book_abbv"));
                int chapter_num = casor.getInt(casor.getColumnIndex("chapter_num"));
                int verse_num = casor.getInt(casor.getColumnIndex("verse_num"));
                String verse_text = casor.getString(casor.getColumnIndex("verse_text"));
                String highlight_name = casor.getString(casor.getColumnIndex("highlight_name"));
                int color = casor.getInt(casor.getColumnIndex("highlight_color"));
                String date_created = casor.getString(casor.getColumnIndex("date_created"));
                int started = casor.getInt(casor.getColumnIndex("highlight_started"));
                int ended = casor.getInt(casor.getColumnIndex("highlight_ended"));
                int is_full = casor.getInt(casor.getColumnIndex("is_full_highlight"));
                String folders = casor.getString(casor.getColumnIndex("highlight_folders"));

                HighlightVerse mHighlightVerse = new HighlightVerse(highlight_id, version_abbv, book_abbv, chapter_num, verse_num, verse_text, highlight_name, color, date_created, started, ended, is_full, folders);
                highlightVerses.add(mHighlightVerse);

                casor.moveToNext();
            }
        }

        db.close();

        return highlightVerses;
    }

    /**
     * Both filters are substring LIKE matches: the folder within highlight_folders and the colour
     * within highlight_name. A colour string that appears inside a longer highlight name also
     * matches.
     */
    public List<HighlightVerse> getFilteredHighlightsByFolderAndColor(String folder, String color) {
        SQLiteDatabase db = this.getWritableDatabase();

        List<HighlightVerse> highlightVerses = new ArrayList<>();

        Cursor casor = db.rawQuery("SELECT * FROM bible_highlights WHERE highlight_folders like ? and highlight_name like ? ",
                new String[]{"%" + folder + "%", "%" + color + "%"});

        if (casor.moveToFirst()) {
            while (!casor.isAfterLast()) {

                String highlight_id = casor.getString(casor.getColumnIndex("highlights_id"));
                String version_abbv = casor.getString(casor.getColumnIndex("version_abbv"));
                String book_abbv = casor.getString(casor.getColumnIndex("book_abbv"));
                int chapter_num = casor.getInt(casor.getColumnIndex("chapter_num"));
                int verse_num = casor.getInt(casor.getColumnIndex("verse_num"));
                String verse_text = casor.getString(casor.getColumnIndex("verse_text"));
                String highlight_name = casor.getString(casor.getColumnIndex("highlight_name"));
                int color_ = casor.getInt(casor.getColumnIndex("highlight_color"));
                String date_created = casor.getString(casor.getColumnIndex("date_created"));
                int started = casor.getInt(casor.getColumnIndex("highlight_started"));
                int ended = casor.getInt(casor.getColumnIndex("highlight_ended"));
                int is_full = casor.getInt(casor.getColumnIndex("is_full_highlight"));
                String folders = casor.getString(casor.getColumnIndex("highlight_folders"));

                HighlightVerse mHighlightVerse = new HighlightVerse(highlight_id, version_abbv, book_abbv, chapter_num, verse_num, verse_text, highlight_name, color_, date_created, started, ended, is_full, folders);
                highlightVerses.add(mHighlightVerse);

                casor.moveToNext();
            }
        }

        db.close();

        return highlightVerses;
    }

    /**
     * Deletes every highlight on the verse, whatever its offsets, and returns true when at least
     * one row was removed.
     */
    public boolean deleteAllHighlight(String version_abbv, String book_abbv, int chapter_num, int verse_num) {
        SQLiteDatabase db = this.getWritableDatabase();

        return db.delete("bible_highlights", "book_abbv= ? and chapter_num = ? and verse_num = ? and version_abbv = ?",
                new String[]{String.valueOf(book_abbv), String.valueOf(chapter_num), String.valueOf(verse_num), String.valueOf(version_abbv)}) > 0;
    }

    /**
     * Deletes only the highlight with exactly these start and end offsets. Other highlights on the
     * same verse are kept.
     */
    public boolean deleteHighlight(String version_abbv, String book_abbv, int chapter_num, int verse_num, String verse_text, int started, int ended) {

        SQLiteDatabase db = this.getWritableDatabase();

        String whereClause = "version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ? and highlight_started = ? and highlight_ended = ?";
        String[] whereArgs = new String[]{version_abbv, book_abbv, String.valueOf(chapter_num), String.valueOf(verse_num), String.valueOf(started), String.valueOf(ended)};

        return db.delete("bible_highlights", whereClause, whereArgs) > 0;
    }

    /**
     * Deletes highlights that start at started, whose verse_text contains the given text, and
     * whose end reaches at least that text's length. A 42-character verse_text produces
     * highlight_ended >= 42, so a highlight spanning 0 to 42 is removed and one spanning 0 to 20
     * is not. A null verse_text throws when length() is called.
     */
    public boolean deleteFullHighlight(String version_abbv, String book_abbv, int chapter_num, int verse_num, String verse_text, int started) {
        SQLiteDatabase db = this.getWritableDatabase();

        String whereClause = "version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ? and verse_text like ? and highlight_started = ? and highlight_ended >= " + verse_text.length();
        String[] whereArgs = new String[]{version_abbv, book_abbv, String.valueOf(chapter_num), String.valueOf(verse_num), "%" + verse_text + "%", String.valueOf(started)};

        return db.delete("bible_highlights", whereClause, whereArgs) > 0;
    }

    /**
     * Deletes highlights on the verse that start at started and end after ended. With started 5
     * and ended 20, a highlight spanning (5,30) is removed and one spanning (5,20) is kept.
     */
    public boolean deletePartialExceeding(String version_abbv, String book_abbv, int chapter_num, int verse_num, String verse_text, int started, int ended) {
        SQLiteDatabase db = this.getWritableDatabase();

        String whereClause = "version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ? and highlight_started = ? and highlight_ended > " + ended;
        String whereArgs[] = new String[]{version_abbv, book_abbv, String.valueOf(chapter_num), String.valueOf(verse_num), String.valueOf(started)};

        return db.delete("bible_highlights", whereClause, whereArgs) > 0;
    }

    /**
     * Removes the same rows as deleteHighlight, found without the verse text. Its where clause
     * lists book before version, and the argument array follows that order.
     */
    public boolean deleteHighlightFromView(String version_abbv, String book_abbv, int chapter_num, int verse_num,
                                           int started, int ended) {

        SQLiteDatabase db = this.getWritableDatabase();

        return db.delete("bible_highlights", "book_abbv= ? and chapter_num = ? and verse_num = ? and version_abbv = ? and highlight_started = ? and highlight_ended = ?",
                new String[]{String.valueOf(book_abbv), String.valueOf(chapter_num), String.valueOf(verse_num), String.valueOf(version_abbv), String.valueOf(started), String.valueOf(ended)}) > 0;
    }

    /**
     * Counts by stepping through the matched rows one at a time. Only highlights whose
     * highlight_folders equals the empty string are counted, not NULL ones, whereas the bookmark
     * and comment counters also accept NULL.
     */
    public int getNumHighlightsWithNoFolders(String color) {
        SQLiteDatabase db = this.getWritableDatabase();

        int count = 0;

        Cursor mCursor = db.rawQuery("SELECT * from bible_highlights where highlight_folders = '' and highlight_name = ?",
                new String[]{String.valueOf(color)});

        if (mCursor.moveToFirst()) {
            while (!mCursor.isAfterLast()) {
                count++;
                mCursor.moveToNext();
            }
        }

        db.close();

        return count;
    }

    /**
     * Inserts one bookmark whose caller-supplied bookmark_id is the TEXT primary key. Returns the
     * rowid, or -1 when the id already exists or the insert fails. Nothing stops a second bookmark
     * on the same verse, so callers can check bookmarkCommentExisting first.
     */
    public long insertBibleBookmark(BookmarkVerse bookmark) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("bookmark_id", bookmark.getBookmarkID());
        values.put("version_abbv", bookmark.getVersionAbbv());
        values.put("book_abbv", bookmark.getBookAbbv());
        values.put("chapter_num", bookmark.getChapter());
        values.put("verse_num", bookmark.getVerse());
        values.put("date_created", bookmark.getDateCreated());
        values.put("bookmark_category", bookmark.getCategory());
        values.put("bookmark_folders", bookmark.getFolders());
        values.put("bookmark_tags", bookmark.getTags());

        return db.insert("bible_bookmarks", null, values);
    }

    /**
     * Inserts one comment keyed by its caller-supplied comment_id. It returns -1 on a repeated id
     * or any insert failure. As with bookmarks, the table itself allows several comments on one
     * verse.
     */
    public long insertBibleComment(CommentVerse comment) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("comment_id", comment.getCommentID());
        values.put("version_abbv", comment.getVersionAbbv());
        values.put("book_abbv", comment.getBookAbbv());
        values.put("chapter_num", comment.getChapter());
        values.put("verse_num", comment.getVerse());
        values.put("comment_text", comment.getCommentText());
        values.put("date_created", comment.getDateCreated());
        values.put("comment_folders", comment.getFolders());
        values.put("comment_tags", comment.getTags());

        return db.insert("bible_comments", null, values);
    }

    /**
     * Creates a tag in bookmark_tag when mode is "bookmarks", or in comment_tag when mode is
     * "comments". Any other mode inserts nothing and returns false, the same answer a name that
     * already exists gives.
     */
    public boolean insertBookmarkCommentTag(String name, int count, String mode) {
        SQLiteDatabase db = this.getWritableDatabase();
        long returnValue = -1;
        ContentValues values = new ContentValues();

        if (mode.equals("bookmarks")) {
            values.put("bookmark_tag_name", name);
            values.put("bookmark_tag_count", count);
            returnValue = db.insert("bookmark_tag", null, values);
        } else if (mode.equals("comments")) {
            values.put("comment_tag_name", name);
            values.put("comment_tag_count", count);
            returnValue = db.insert("comment_tag", null, values);
        }
        // returnValue starts at -1, so an unmatched mode falls through to false without touching
        // the database.
        return returnValue != -1;
    }

    /**
     * Folder counterpart of insertBookmarkCommentTag. The name is the primary key, unmatched modes
     * return false, and a name already present is rejected and reported as false.
     */
    public boolean insertBookmarkCommentFolder(String name, int count, String mode) {
        SQLiteDatabase db = this.getWritableDatabase();
        long returnValue = -1;
        ContentValues values = new ContentValues();

        if (mode.equals("bookmarks")) {
            values.put("bookmark_folder_name", name);
            values.put("bookmark_folder_count", count);
            returnValue = db.insert("bookmark_folder", null, values);
        } else if (mode.equals("comments")) {
            values.put("comment_folder_name", name);
            values.put("comment_folder_count", count);
            returnValue = db.insert("comment_folder", null, values);
        }
        return returnValue != -1;
    }

    /**
     * Replaces comment_text on every comment at this verse, because rows are found by position
     * rather than by comment_id. Returns the number of rows changed and closes its separate
     * connection.
     */
    public long updateCommentText(String version_abbv, String book_abbv, int chapter_num, int verse_num, String comment_data) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);

        ContentValues args = new ContentValues();
        args.put("comment_text", comment_data);

        long returnValue = db.update("bible_comments", args,
                "version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ?",
                new String[]{String.valueOf(version_abbv), String.valueOf(book_abbv), String.valueOf(chapter_num), String.valueOf(verse_num)});
        db.close();

        return returnValue;
    }

    /**
     * Sets highlight_folders on the one highlight whose highlights_id matches, instead of locating
     * it by verse and offsets. Returns 0 when the id is not found.
     */
    public long updateHighlightFolderFromIpad(String highlightId, String folders) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);

        ContentValues args = new ContentValues();
        args.put("highlight_folders", folders);

        long returnValue = db.update("bible_highlights", args, "highlights_id = ?", new String[]{String.valueOf(highlightId)});
        db.close();

        return returnValue;
    }

    /**
     * Returns every comment in descending date_created order, which is a text sort. Each row is
     * passed to CommentVerse as nine values by position.
     */
    public List<CommentVerse> getCommentVerses() {

        SQLiteDatabase db = this.getWritableDatabase();

        List<CommentVerse> Comments = new ArrayList<>();

        Cursor casor = db.rawQuery("SELECT * FROM bible_comments ORDER BY date_created DESC", null);

        if (casor.moveToFirst()) {
            while (!casor.isAfterLast()) {

                String comment_id = casor.getString(casor.getColumnIndex("comment_id"));
                String version_abbv = casor.getString(casor.getColumnIndex("version_abbv"));
                String book_abbv = casor.getString(casor.getColumnIndex("book_abbv"));
                int chapter_num = casor.getInt(casor.getColumnIndex("chapter_num"));
                int verse_num = casor.getInt(casor.getColumnIndex("verse_num"));
                String comment_text = casor.getString(casor.getColumnIndex("comment_text"));
                String date_created = casor.getString(casor.getColumnIndex("date_created"));
                String folder = casor.getString(casor.getColumnIndex("comment_folders"));
                String tags = casor.getString(casor.getColumnIndex("comment_tags"));

                CommentVerse mCommentVerse = new CommentVerse(comment_id, version_abbv, book_abbv, chapter_num, verse_num, comment_text, date_created, folder, tags);

                Comments.add(mCommentVerse);

                casor.moveToNext();
            }
        }

        db.close();

        return Comments;
    }

    /**
     * Comments for one chapter of one version, unsorted. It closes the cursor and then the
     * helper's connection.
     */
    public List<CommentVerse> getCommentVersesBible(String book, int chapter, String version) {

        SQLiteDatabase db = this.getWritableDatabase();

        List<CommentVerse> Comments = new ArrayList<>();

        Cursor casor = db.rawQuery("SELECT * FROM bible_comments WHERE book_abbv = ? and chapter_num = ? and version_abbv = ?",
                new String[]{String.valueOf(book), String.valueOf(chapter), String.valueOf(version)});

        if (casor.moveToFirst()) {
            while (!casor.isAfterLast()) {

                String comment_id = casor.getString(casor.getColumnIndex("comment_id"));
                String version_abbv = casor.getString(casor.getColumnIndex("version_abbv"));
                String book_abbv = casor.getString(casor.getColumnIndex("book_abbv"));
                int chapter_num = casor.getInt(casor.getColumnIndex("chapter_num"));
                int verse_num = casor.getInt(casor.getColumnIndex("verse_num"));
                String comment_text = casor.getString(casor.getColumnIndex("comment_text"));
                String date_created = casor.getString(casor.getColumnIndex("date_created"));
                String folder = casor.getString(casor.getColumnIndex("comment_folders"));
                String tags = casor.getString(casor.getColumnIndex("comment_tags"));

                CommentVerse mCommentVerse = new CommentVerse(comment_id, version_abbv, book_abbv, chapter_num, verse_num, comment_text, date_created, folder, tags);
                Comments.add(mCommentVerse);

                casor.moveToNext();
            }
        }
        casor.close();

        db.close();

        return Comments;
    }

    /**
     * Returns a list rather than one comment, because the schema does not limit a verse to a
     * single comment.
     */
    public List<CommentVerse> getCommentExactVerse(String version, String book, int chapter, int verse) {

        SQLiteDatabase db = this.getWritableDatabase();

        List<CommentVerse> Comments = new ArrayList<>();

        Cursor casor = db.rawQuery("SELECT * FROM bible_comments WHERE book_abbv = ? and chapter_num = ? and version_abbv = ? and verse_num = ?",
                new String[]{String.valueOf(book), String.valueOf(chapter), String.valueOf(version), String.valueOf(verse)});

        if (casor.moveToFirst()) {
            while (!casor.isAfterLast()) {

                String comment_id = casor.getString(casor.getColumnIndex("comment_id"));
                String version_abbv = casor.getString(casor.getColumnIndex("version_abbv"));
                String book_abbv = casor.getString(casor.getColumnIndex("book_abbv"));
                int chapter_num = casor.getInt(casor.getColumnIndex("chapter_num"));
                int verse_num = casor.getInt(casor.getColumnIndex("verse_num"));
                String comment_text = casor.getString(casor.getColumnIndex("comment_text"));
                String date_created = casor.getString(casor.getColumnIndex("date_created"));
                String folder = casor.getString(casor.getColumnIndex("comment_folders"));
                String tags = casor.getString(casor.getColumnIndex("comment_tags"));

                CommentVerse mCommentVerse = new CommentVerse(comment_id, version_abbv, book_abbv, chapter_num, verse_num, comment_text, date_created, folder, tags);
                Comments.add(mCommentVerse);

                casor.moveToNext();
            }
        }

        db.close();

        return Comments;
    }

    /**
     * Returns every bookmark in descending date_created order. BookmarkVerse takes the category
     * before folders and tags, which is not the table's column order. Reading each value by column
     * name keeps them in the right constructor slots.
     */
    public List<BookmarkVerse> getBookmarkedVerses() {

        SQLiteDatabase db = this.getWritableDatabase();

        List<BookmarkVerse> bookmarkVerses = new ArrayList<>();

        Cursor casor = db.rawQuery("SELECT * FROM bible_bookmarks ORDER BY date_created DESC", null);

        if (casor.moveToFirst()) {
            while (!casor.isAfterLast()) {

                String bookmark_id = casor.getString(casor.getColumnIndex("bookmark_id"));
                String version_abbv = casor.getString(casor.getColumnIndex("version_abbv"));
                String book_abbv = casor.getString(casor.getColumnIndex("book_abbv"));
                int chapter_num = casor.getInt(casor.getColumnIndex("chapter_num"));
                int verse_num = casor.getInt(casor.getColumnIndex("verse_num"));
                String date_created = casor.getString(casor.getColumnIndex("date_created"));
                String category = casor.getString(casor.getColumnIndex("bookmark_category"));
                String folder = casor.getString(casor.getColumnIndex("bookmark_folders"));
                String tags = casor.getString(casor.getColumnIndex("bookmark_tags"));

                BookmarkVerse mBookmarkVerse = new BookmarkVerse(bookmark_id, version_abbv, book_abbv, chapter_num, verse_num, date_created, category, folder, tags);

                bookmarkVerses.add(mBookmarkVerse);

                casor.moveToNext();
            }
        }

        db.close();
        return bookmarkVerses;
    }

    /**
     * Bookmarks for one chapter of one version, unsorted, with the same column mapping as
     * getBookmarkedVerses.
     */
    public List<BookmarkVerse> getBookmarkedVersesBible(String bookAbv, int chapterNum, String version) {

        SQLiteDatabase db = this.getWritableDatabase();

        List<BookmarkVerse> bookmarkVerses = new ArrayList<>();

        Cursor casor = db.rawQuery("SELECT * FROM bible_bookmarks WHERE book_abbv = ? and chapter_num = ? and version_abbv = ?",
                new String[]{String.valueOf(bookAbv), String.valueOf(chapterNum), String.valueOf(version)});

        if (casor.moveToFirst()) {
            while (!casor.isAfterLast()) {

                String bookmark_id = casor.getString(casor.getColumnIndex("bookmark_id"));
                String version_abbv = casor.getString(casor.getColumnIndex("version_abbv"));
                String book_abbv = casor.getString(casor.getColumnIndex("book_abbv"));
                int chapter_num = casor.getInt(casor.getColumnIndex("chapter_num"));
                int verse_num = casor.getInt(casor.getColumnIndex("verse_num"));
                String date_created = casor.getString(casor.getColumnIndex("date_created"));
                String category = casor.getString(casor.getColumnIndex("bookmark_category"));
                String folder = casor.getString(casor.getColumnIndex("bookmark_folders"));
                String tags = casor.getString(casor.getColumnIndex("bookmark_tags"));

                BookmarkVerse mBookmarkVerse = new BookmarkVerse(bookmark_id, version_abbv, book_abbv, chapter_num, verse_num, date_created, category, folder, tags);

                bookmarkVerses.add(mBookmarkVerse);

                casor.moveToNext();
            }
        }

        db.close();

        return bookmarkVerses;
    }

    /**
     * Reports whether any bookmark ("bookmarks") or comment ("comments") sits on the verse.
     * count(*) always returns one row, so a bare verse gives 0 and false. Any other mode leaves
     * the cursor null, count stays 0, and the answer is false.
     */
    public boolean bookmarkCommentExisting(String version_abbv, String book_abbv, int chapter_num, int verse_num, String mode) {

        SQLiteDatabase db = this.getWritableDatabase();

        int count = 0;
        Cursor mCursor = null;

        if (mode.equals("bookmarks")) {
            mCursor = db.rawQuery("SELECT count(*) FROM bible_bookmarks where version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ?",
                    new String[]{String.valueOf(version_abbv), String.valueOf(book_abbv), String.valueOf(chapter_num), String.valueOf(verse_num)});
        } else if (mode.equals("comments")) {
            mCursor = db.rawQuery("SELECT count(*) FROM bible_comments where version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ?",
                    new String[]{String.valueOf(version_abbv), String.valueOf(book_abbv), String.valueOf(chapter_num), String.valueOf(verse_num)});
        }

        if (mCursor != null) {
            mCursor.moveToFirst();
            count = mCursor.getInt(0);
        }

        db.close();

        return count != 0;
    }

    /**
     * "bookmarks" deletes from bible_bookmarks, and every other mode deletes from bible_comments.
     * All rows at the verse go, and the result is true when at least one was removed.
     */
    public boolean deleteBookmarkComment(String version_abbv, String book_abbv, int chapter_num, int verse_num, String mode) {

        SQLiteDatabase db = this.getWritableDatabase();

        if (mode.equals("bookmarks")) {
            return db.delete("bible_bookmarks", "book_abbv= ? and chapter_num = ? and verse_num = ? and version_abbv = ?",
                    new String[]{String.valueOf(book_abbv), String.valueOf(chapter_num), String.valueOf(verse_num), String.valueOf(version_abbv)}) > 0;
        } else {
            return db.delete("bible_comments", "book_abbv= ? and chapter_num = ? and verse_num = ? and version_abbv = ?",
                    new String[]{String.valueOf(book_abbv), String.valueOf(chapter_num), String.valueOf(verse_num), String.valueOf(version_abbv)}) > 0;
        }
    }

    /**
     * Exact, case-sensitive check for an existing comment folder name. It closes the cursor and
     * leaves the connection open.
     */
    public boolean commentFolderNameHasDuplicate(String name) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor data = db.rawQuery("SELECT comment_folder_name FROM comment_folder WHERE comment_folder_name = ?",
                new String[]{String.valueOf(name)});

        if (data.getCount() <= 0) {
            data.close();
            return false;
        } else {
            data.close();
            return true;
        }
    }

    /**
     * Exact, case-sensitive check for an existing comment tag name, with the same cursor handling
     * as the folder checks.
     */
    public boolean commentTagNameHasDuplicate(String name) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor data = db.rawQuery("SELECT comment_tag_name FROM comment_tag WHERE comment_tag_name = ?",
                new String[]{String.valueOf(name)});

        if (data.getCount() <= 0) {
            data.close();
            return false;
        } else {
            data.close();
            return true;
        }
    }

    /**
     * Deletes only the folder row from the table chosen by mode. The folder text stored on
     * bookmark or comment rows is not rewritten here.
     */
    public boolean deleteBookmarkCommentFolder(String name, String mode) {

        SQLiteDatabase db = this.getWritableDatabase();

        if (mode.equals("bookmarks")) {
            return db.delete("bookmark_folder", "bookmark_folder_name= ?", new String[]{String.valueOf(name)}) > 0;
        } else {
            return db.delete("comment_folder", "comment_folder_name= ?", new String[]{String.valueOf(name)}) > 0;
        }
    }

    /**
     * Exact, case-sensitive check for an existing bookmark folder name.
     */
    public boolean bookmarkFolderNameHasDuplicate(String name) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor data = db.rawQuery("SELECT bookmark_folder_name FROM bookmark_folder WHERE bookmark_folder_name = ?",
                new String[]{String.valueOf(name)});

        if (data.getCount() <= 0) {
            data.close();
            return false;
        } else {
            data.close();
            return true;
        }
    }

    /**
     * Deletes only the tag row. The tag text stored on bookmark or comment rows stays as it is.
     */
    public boolean deleteBookmarkCommentTag(String name, String mode) {

        SQLiteDatabase db = this.getWritableDatabase();

        if (mode.equals("bookmarks")) {
            return db.delete("bookmark_tag", "bookmark_tag_name= ?", new String[]{String.valueOf(name)}) > 0;
        } else {
            return db.delete("comment_tag", "comment_tag_name= ?", new String[]{String.valueOf(name)}) > 0;
        }
    }

    public boolean bookmarkTagNameHasDuplicate(String name) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Trailing spaces are removed before the lookup, so "faith  " is checked as "faith". No
        // other duplicate check or insert in this class strips the name.
        name = StringUtils.stripEnd(name, " ");

        Cursor data = db.rawQuery("SELECT bookmark_tag_name FROM bookmark_tag WHERE bookmark_tag_name = ?",
                new String[]{String.valueOf(name)});

        if (data.getCount() <= 0) {
            data.close();
            return false;
        } else {
            data.close();
            return true;
        }
    }

    /**
     * Returns the stored count of a bookmark folder ("bookmarks") or comment folder (any other
     * mode). The row must exist, because an empty result leaves getInt with no row to read.
     */
    public int getTotalFolderEntries(String name, String mode) {
        int count = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor mCursor;

        if (mode.equals("bookmarks")) {

            mCursor = db.rawQuery("SELECT bookmark_folder_count FROM bookmark_folder where bookmark_folder_name = ?",
                    new String[]{String.valueOf(name)});
        } else {
            mCursor = db.rawQuery("SELECT comment_folder_count FROM comment_folder where comment_folder_name = ?",
                    new String[]{String.valueOf(name)});
        }

        if (mCursor != null) {
            mCursor.moveToFirst();
            count = mCursor.getInt(0);
        }

        db.close();
        return count;
    }

    /**
     * Tag counterpart that tolerates a missing tag. getInt on the empty cursor throws, the catch
     * logs the error, and the method returns 0.
     */
    public int getTotalTagEntries(String name, String mode) {
        int count = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor mCursor;

        if (mode.equals("bookmarks")) {

            mCursor = db.rawQuery("SELECT bookmark_tag_count FROM bookmark_tag where bookmark_tag_name = ?",
                    new String[]{String.valueOf(name)});
        } else {
            mCursor = db.rawQuery("SELECT comment_tag_count FROM comment_tag where comment_tag_name = ?",
                    new String[]{String.valueOf(name)});
        }

        if (mCursor != null) {
            mCursor.moveToFirst();

            try {
                count = mCursor.getInt(0);
            } catch (Exception e) {
                Log.e("error", "sqlitehelperprofile - getTotalTagEntries - " + e.toString());
            }
        }

        db.close();
        return count;
    }

    /**
     * Lists every comment folder with its stored count, in table order.
     */
    public List<CommentFolders> getCommentFolders() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<CommentFolders> commentFolders = new ArrayList<>();

        Cursor mCursor = db.rawQuery("SELECT * FROM comment_folder", null);
        if (mCursor.moveToFirst()) {
            while (!mCursor.isAfterLast()) {

                String name = mCursor.getString(mCursor.getColumnIndex("comment_folder_name"));
                int count = mCursor.getInt(mCursor.getColumnIndex("comment_folder_count"));

                CommentFolders mCommentFolders = new CommentFolders(name, count);

                commentFolders.add(mCommentFolders);

                mCursor.moveToNext();
            }
        }
        db.close();

        return commentFolders;
    }

    /**
     * Lists every comment tag with its stored count, in table order.
     */
    public List<CommentTag> getCommentTags() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<CommentTag> commentTags = new ArrayList<>();

        Cursor mCursor = db.rawQuery("SELECT * FROM comment_tag", null);

        if (mCursor.moveToFirst()) {
            while (!mCursor.isAfterLast()) {

                String name = mCursor.getString(mCursor.getColumnIndex("comment_tag_name"));
                int count = mCursor.getInt(mCursor.getColumnIndex("comment_tag_count"));

                CommentTag mCommentTag = new CommentTag(name, count);

                commentTags.add(mCommentTag);

                mCursor.moveToNext();
            }
        }

        db.close();

        return commentTags;
    }

    /**
     * Lists bookmark folders with their stored counts. Unlike the other folder and tag listings,
     * this query also puts a condition on the folder name.
     */
    public List<BookmarkFolders> getBookmarkFolders() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<BookmarkFolders> bookmarkFolders = new ArrayList<>();

        Cursor mCursor = db.rawQuery("SELECT * FROM bookmark_folder WHERE bookmark_folder_name != \"\"", null);

        if (mCursor.moveToFirst()) {
            while (!mCursor.isAfterLast()) {

                String name = mCursor.getString(mCursor.getColumnIndex("bookmark_folder_name"));
                int count = mCursor.getInt(mCursor.getColumnIndex("bookmark_folder_count"));

                BookmarkFolders mBookmarkFolders = new BookmarkFolders(name, count);

                bookmarkFolders.add(mBookmarkFolders);

                mCursor.moveToNext();
            }
        }

        db.close();

        return bookmarkFolders;
    }

    /**
     * Lists every bookmark tag with its stored count, in table order.
     */
    public List<BookmarkTag> getBookmarkTags() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<BookmarkTag> bookmarkTags = new ArrayList<>();

        Cursor mCursor = db.rawQuery("SELECT * FROM bookmark_tag", null);

        if (mCursor.moveToFirst()) {
            while (!mCursor.isAfterLast()) {

                String name = mCursor.getString(mCursor.getColumnIndex("bookmark_tag_name"));
                int count = mCursor.getInt(mCursor.getColumnIndex("bookmark_tag_count"));

                BookmarkTag mBookmarkTag = new BookmarkTag(name, count);

                bookmarkTags.add(mBookmarkTag);

                mCursor.moveToNext();
            }
        }

        db.close();

        return bookmarkTags;
    }

    /**
     * Replaces the folder text on the bookmark or comment rows at this verse, through the helper's
     * connection, which it leaves open. Returns the number of rows changed.
     */
    public long saveBookmarkCommentFolders(String version_abbv, String book_abbv, int chapter_num, int verse_num,
                                           String folder, String mode) {

        SQLiteDatabase db = this.getWritableDatabase();
        long returnValue;

        ContentValues args = new ContentValues();

        if (mode.equals("bookmarks")) {
            args.put("bookmark_folders", folder);
            returnValue = db.update("bible_bookmarks", args,
                    "version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ?",
                    new String[]{String.valueOf(version_abbv), String.valueOf(book_abbv), String.valueOf(chapter_num), String.valueOf(verse_num)});
        } else {
            args.put("comment_folders", folder);
            returnValue = db.update("bible_comments", args,
                    "version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ?",
                    new String[]{String.valueOf(version_abbv), String.valueOf(book_abbv), String.valueOf(chapter_num), String.valueOf(verse_num)});
        }

        return returnValue;
    }

    /**
     * Replaces the tag text on the bookmark or comment rows at this verse. It handles mode and the
     * connection the same way as saveBookmarkCommentFolders.
     */
    public long saveBookmarkCommentTags(String version_abbv, String book_abbv, int chapter_num, int verse_num,
                                        String tag, String mode) {
        SQLiteDatabase db = this.getWritableDatabase();
        long returnValue;

        ContentValues args = new ContentValues();

        if (mode.equals("bookmarks")) {
            args.put("bookmark_tags", tag);
            returnValue = db.update("bible_bookmarks", args,
                    "version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ?",
                    new String[]{String.valueOf(version_abbv), String.valueOf(book_abbv), String.valueOf(chapter_num), String.valueOf(verse_num)});
        } else {
            args.put("comment_tags", tag);
            returnValue = db.update("bible_comments", args,
                    "version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ?",
                    new String[]{String.valueOf(version_abbv), String.valueOf(book_abbv), String.valueOf(chapter_num), String.valueOf(verse_num)});
        }

        return returnValue;
    }

    /**
     * Returns the folder text of the bookmark or comment at this verse. A missing row makes
     * getString throw, and the catch turns that into an empty string. A stored NULL comes back as
     * null.
     */
    public String getBookmarkCommentFolderEntries(String version_abbv, String book_abbv, int chapter_num,
                                                  int verse_num, String mode) {
        SQLiteDatabase db = this.getWritableDatabase();
        String folder = "";
        Cursor mCursor;

        if (mode.equals("bookmarks")) {
            mCursor = db.rawQuery("SELECT bookmark_folders FROM bible_bookmarks where version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ?",
                    new String[]{String.valueOf(version_abbv), String.valueOf(book_abbv), String.valueOf(chapter_num), String.valueOf(verse_num)});
        } else {
            mCursor = db.rawQuery("SELECT comment_folders FROM bible_comments where version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ?",
                    new String[]{String.valueOf(version_abbv), String.valueOf(book_abbv), String.valueOf(chapter_num), String.valueOf(verse_num)});
        }

        if (mCursor != null) {
            mCursor.moveToFirst();

            try {
                folder = mCursor.getString(0);
            } catch (Exception e) {
                Log.e("error", "sqlitehelperprofile - getBookmarkCommentEntries - " + e.toString());
                folder = "";
            }
        }

        db.close();
        return folder;
    }

    /**
     * Tag counterpart of getBookmarkCommentFolderEntries. A missing row gives an empty string, and
     * a NULL tag column gives null.
     */
    public String getBookmarkCommentTagEntries(String version_abbv, String book_abbv, int chapter_num,
                                               int verse_num, String mode) {
        SQLiteDatabase db = this.getWritableDatabase();
        String tags = "";
        Cursor mCursor;

        if (mode.equals("bookmarks")) {
            mCursor = db.rawQuery("SELECT bookmark_tags FROM bible_bookmarks where version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ?",
                    new String[]{String.valueOf(version_abbv), String.valueOf(book_abbv), String.valueOf(chapter_num), String.valueOf(verse_num)});
        } else {
            mCursor = db.rawQuery("SELECT comment_tags FROM bible_comments where version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ?",
                    new String[]{String.valueOf(version_abbv), String.valueOf(book_abbv), String.valueOf(chapter_num), String.valueOf(verse_num)});
        }

        if (mCursor != null) {
            mCursor.moveToFirst();

            try {
                tags = mCursor.getString(0);
            } catch (Exception e) {
                Log.e("error", "sqlitehelperprofile - getBookmarkCommentTagEntries - " + e.toString());
                tags = "";
            }
        }

        db.close();
        return tags;
    }

    /**
     * Counts bookmarks or comments whose folder text is empty or NULL, the same rows that
     * getNullFoldersBookmarks and getNullFoldersComments return. count(*) returns one row, so the
     * result is 0 rather than an error when there are none.
     */
    public int getNumBookmarkCommentWithNoFolders(String mode) {

        SQLiteDatabase db = this.getWritableDatabase();

        int count = 0;
        Cursor mCursor;

        if (mode.equals("bookmarks")) {
            mCursor = db.rawQuery("SELECT count(*) from bible_bookmarks where bookmark_folders = '' or bookmark_folders is null", null);
        } else {
            mCursor = db.rawQuery("SELECT count(*) from bible_comments where comment_folders = '' or comment_folders is null", null);
        }


        if (mCursor != null) {
            mCursor.moveToFirst();
            count = mCursor.getInt(0);
        }

        db.close();

        return count;
    }

    /**
     * Counts bookmarks or comments whose tag text is empty or NULL, matching getNullTagsBookmarks
     * and getNullTagsComment.
     */
    public int getNumBookmarkCommentWithNoTags(String mode) {

        SQLiteDatabase db = this.getWritableDatabase();

        int count = 0;
        Cursor mCursor;

        if (mode.equals("bookmarks")) {
            mCursor = db.rawQuery("SELECT count(*) from bible_bookmarks where bookmark_tags = '' or bookmark_tags is null", null);
        } else {
            mCursor = db.rawQuery("SELECT count(*) from bible_comments where comment_tags = '' or comment_tags is null", null);
        }


        if (mCursor != null) {
            mCursor.moveToFirst();
            count = mCursor.getInt(0);
        }

        db.close();

        return count;
    }

    /**
     * Increments a bookmark or comment folder's count. It reads the value through
     * getTotalFolderEntries, which needs the row to exist, then writes the value plus one on a
     * separate connection, so a count of 0 becomes 1.
     */
    public long addCountBookmarkCommentFolders(String name, String mode) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);

        int count = getTotalFolderEntries(name, mode);
        long result;

        ContentValues values = new ContentValues();

        if (mode.equals("bookmarks")) {
            values.put("bookmark_folder_count", ++count);
            result = db.update("bookmark_folder", values, "bookmark_folder_name = ?", new String[]{String.valueOf(name)});
        } else {
            values.put("comment_folder_count", ++count);
            result = db.update("comment_folder", values, "comment_folder_name = ?", new String[]{String.valueOf(name)});
        }

        db.close();

        return result;
    }

    /**
     * Tag version of the increment. A missing tag reads as 0 because getTotalTagEntries catches
     * the error, so the method writes 1, matches no row, and returns 0.
     */
    public long addCountBookmarkCommentTags(String name, String mode) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);

        int count = getTotalTagEntries(name, mode);
        long result;

        ContentValues values = new ContentValues();

        if (mode.equals("bookmarks")) {
            values.put("bookmark_tag_count", ++count);
            result = db.update("bookmark_tag", values, "bookmark_tag_name = ?", new String[]{String.valueOf(name)});
        } else {
            values.put("comment_tag_count", ++count);
            result = db.update("comment_tag", values, "comment_tag_name = ?", new String[]{String.valueOf(name)});
        }

        db.close();

        return result;
    }

    /**
     * Decrements a bookmark or comment folder's count with a floor of zero. A count of 5 stores 4,
     * while 1 and 0 both store 0.
     */
    public long removeCountBookmarkCommentFolders(String name, String mode) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);

        int count = getTotalFolderEntries(name, mode);
        long result;

        ContentValues values = new ContentValues();

        if (mode.equals("bookmarks")) {
            // count = --count leaves count exactly one lower, the same as a plain --count.
            count = --count;
            if (count > 0) values.put("bookmark_folder_count", count);
            else values.put("bookmark_folder_count", 0);
            result = db.update("bookmark_folder", values, "bookmark_folder_name = ?", new String[]{String.valueOf(name)});
        } else {
            count = --count;
            if (count > 0) values.put("comment_folder_count", count);
            else values.put("comment_folder_count", 0);
            result = db.update("comment_folder", values, "comment_folder_name = ?", new String[]{String.valueOf(name)});
        }

        db.close();

        return result;
    }

    /**
     * Tag version of the clamped decrement. A missing tag reads as 0, becomes -1, is clamped to 0,
     * and the update matches no row, so the result is 0.
     */
    public long removeCountBookmarkCommentTags(String name, String mode) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);

        int count = getTotalTagEntries(name, mode);
        long result;

        ContentValues values = new ContentValues();

        if (mode.equals("bookmarks")) {
            count = --count;
            if (count > 0) values.put("bookmark_tag_count", count);
            else values.put("bookmark_tag_count", 0);
            result = db.update("bookmark_tag", values, "bookmark_tag_name = ?", new String[]{String.valueOf(name)});
        } else {
            count = --count;
            if (count > 0) values.put("comment_tag_count", count);
            else values.put("comment_tag_count", 0);
            result = db.update("comment_tag", values, "comment_tag_name = ?", new String[]{String.valueOf(name)});
        }

        db.close();

        return result;
    }

    /**
     * Bookmarks whose tag text contains the tag as a substring, with case ignored for ASCII
     * letters, in descending date_created order.
     */
    public List<BookmarkVerse> getFilteredBookmarksByTag(String tag) {

        SQLiteDatabase db = this.getWritableDatabase();

        List<BookmarkVerse> bookmarkVerses = new ArrayList<>();

        Cursor casor = db.rawQuery("SELECT * FROM bible_bookmarks WHERE bookmark_tags like ? ORDER BY date_created DESC",
                new String[]{"%" + tag + "%"});

        if (casor.moveToFirst()) {
            while (!casor.isAfterLast()) {

                String bookmark_id = casor.getString(casor.getColumnIndex("bookmark_id"));
                String version_abbv = casor.getString(casor.getColumnIndex("version_abbv"));
                String book_abbv = casor.getString(casor.getColumnIndex("book_abbv"));
                int chapter_num = casor.getInt(casor.getColumnIndex("chapter_num"));
                int verse_num = casor.getInt(casor.getColumnIndex("verse_num"));
                String date_created = casor.getString(casor.getColumnIndex("date_created"));
                String category = casor.getString(casor.getColumnIndex("bookmark_category"));
                String folder = casor.getString(casor.getColumnIndex("bookmark_folders"));
                String tags = casor.getString(casor.getColumnIndex("bookmark_tags"));

                BookmarkVerse mBookmarkVerse = new BookmarkVerse(bookmark_id, version_abbv, book_abbv, chapter_num, verse_num, date_created, category, folder, tags);
                bookmarkVerses.add(mBookmarkVerse);

                casor.moveToNext();
            }
        }

        db.close();

        return bookmarkVerses;
    }

    /**
     * Bookmarks whose folder text contains the folder name anywhere, in descending date_created
     * order.
     */
    public List<BookmarkVerse> getFilteredBookmarksByFolder(String folder) {

        SQLiteDatabase db = this.getWritableDatabase();

        List<BookmarkVerse> bookmarkVerses = new ArrayList<>();

        Cursor casor = db.rawQuery("SELECT * FROM bible_bookmarks WHERE bookmark_folders like ? ORDER BY date_created DESC",
                new String[]{"%" + folder + "%"});

        if (casor.moveToFirst()) {
            while (!casor.isAfterLast()) {

                String bookmark_id = casor.getString(casor.getColumnIndex("bookmark_id"));
                String version_abbv = casor.getString(casor.getColumnIndex("version_abbv"));
                String book_abbv = casor.getString(casor.getColumnIndex("book_abbv"));
                int chapter_num = casor.getInt(casor.getColumnIndex("chapter_num"));
                int verse_num = casor.getInt(casor.getColumnIndex("verse_num"));
                String date_created = casor.getString(casor.getColumnIndex("date_created"));
                String category = casor.getString(casor.getColumnIndex("bookmark_category"));
                String folders = casor.getString(casor.getColumnIndex("bookmark_folders"));
                String tags = casor.getString(casor.getColumnIndex("bookmark_tags"));

                BookmarkVerse mBookmarkVerse = new BookmarkVerse(bookmark_id, version_abbv, book_abbv, chapter_num, verse_num, date_created, category, folders, tags);
                bookmarkVerses.add(mBookmarkVerse);

                casor.moveToNext();
            }
        }

        db.close();

        return bookmarkVerses;
    }

    /**
     * Bookmarks with no folder, meaning empty or NULL folder text, in descending date_created
     * order. These are the rows counted by getNumBookmarkCommentWithNoFolders("bookmarks").
     */
    public List<BookmarkVerse> getNullFoldersBookmarks() {

        SQLiteDatabase db = this.getWritableDatabase();

        List<BookmarkVerse> bookmarkVerses = new ArrayList<>();

        Cursor casor = db.rawQuery("SELECT * FROM bible_bookmarks where bookmark_folders = '' or bookmark_folders is null ORDER BY date_created DESC", null);

        if (casor.moveToFirst()) {
            while (!casor.isAfterLast()) {
                String bookmark_id = casor.getString(casor.getColumnIndex("bookmark_id"));
                String version_abbv = casor.getString(casor.getColumnIndex("version_abbv"));
                String book_abbv = casor.getString(casor.getColumnIndex("book_abbv"));
                int chapter_num = casor.getInt(casor.getColumnIndex("chapter_num"));
                int verse_num = casor.getInt(casor.getColumnIndex("verse_num"));
                String date_created = casor.getString(casor.getColumnIndex("date_created"));
                String category = casor.getString(casor.getColumnIndex("bookmark_category"));
                String folder = casor.getString(casor.getColumnIndex("bookmark_folders"));
                String tags = casor.getString(casor.getColumnIndex("bookmark_tags"));

                BookmarkVerse mBookmarkVerse = new BookmarkVerse(bookmark_id, version_abbv, book_abbv, chapter_num, verse_num, date_created, category, folder, tags);
                bookmarkVerses.add(mBookmarkVerse);

                casor.moveToNext();
            }
        }

        db.close();

        return bookmarkVerses;
    }

    /**
     * Bookmarks with no tags, meaning empty or NULL tag text, in descending date_created order.
     */
    public List<BookmarkVerse> getNullTagsBookmarks() {

        SQLiteDatabase db = this.getWritableDatabase();

        List<BookmarkVerse> bookmarkVerses = new ArrayList<>();

        Cursor casor = db.rawQuery("SELECT * FROM bible_bookmarks where bookmark_tags = '' or bookmark_tags is null ORDER BY date_created DESC", null);

        if (casor.moveToFirst()) {
            while (!casor.isAfterLast()) {

                String bookmark_id = casor.getString(casor.getColumnIndex("bookmark_id"));
                String version_abbv = casor.getString(casor.getColumnIndex("version_abbv"));
                String book_abbv = casor.getString(casor.getColumnIndex("book_abbv"));
                int chapter_num = casor.getInt(casor.getColumnIndex("chapter_num"));
                int verse_num = casor.getInt(casor.getColumnIndex("verse_num"));
                String date_created = casor.getString(casor.getColumnIndex("date_created"));
                String category = casor.getString(casor.getColumnIndex("bookmark_category"));
                String folder = casor.getString(casor.getColumnIndex("bookmark_folders"));
                String tags = casor.getString(casor.getColumnIndex("bookmark_tags"));

                BookmarkVerse mBookmarkVerse = new BookmarkVerse(bookmark_id, version_abbv, book_abbv, chapter_num, verse_num, date_created, category, folder, tags);
                bookmarkVerses.add(mBookmarkVerse);

                casor.moveToNext();
            }
        }

        db.close();

        return bookmarkVerses;
    }

    /**
     * Comments whose tag text contains the tag as a substring. Unlike the bookmark tag filter, the
     * results are unsorted.
     */
    public List<CommentVerse> getFilteredCommentByTag(String tag) {

        SQLiteDatabase db = this.getWritableDatabase();

        List<CommentVerse> Comments = new ArrayList<>();

        Cursor casor = db.rawQuery("SELECT * FROM bible_comments WHERE comment_tags like ?",
                new String[]{"%" + tag + "%"});

        if (casor.moveToFirst()) {
            while (!casor.isAfterLast()) {

                String comment_id = casor.getString(casor.getColumnIndex("comment_id"));
                String version_abbv = casor.getString(casor.getColumnIndex("version_abbv"));
                String book_abbv = casor.getString(casor.getColumnIndex("book_abbv"));
                int chapter_num = casor.getInt(casor.getColumnIndex("chapter_num"));
                int verse_num = casor.getInt(casor.getColumnIndex("verse_num"));
                String comment_text = casor.getString(casor.getColumnIndex("comment_text"));
                String date_created = casor.getString(casor.getColumnIndex("date_created"));
                String folder = casor.getString(casor.getColumnIndex("comment_folders"));
                String tags = casor.getString(casor.getColumnIndex("comment_tags"));

                CommentVerse mCommentVerse = new CommentVerse(comment_id, version_abbv, book_abbv, chapter_num, verse_num, comment_text, date_created, folder, tags);
                Comments.add(mCommentVerse);

                casor.moveToNext();
            }
        }

        db.close();

        return Comments;
    }

    /**
     * Comments whose folder text contains the folder name anywhere, unsorted.
     */
    public List<CommentVerse> getFilteredCommentByFolder(String folder) {

        SQLiteDatabase db = this.getWritableDatabase();

        List<CommentVerse> Comments = new ArrayList<>();

        Cursor casor = db.rawQuery("SELECT * FROM bible_comments WHERE comment_folders like ?",
                new String[]{"%" + folder + "%"});

        if (casor.moveToFirst()) {
            while (!casor.isAfterLast()) {

                String comment_id = casor.getString(casor.getColumnIndex("comment_id"));
                String version_abbv = casor.getString(casor.getColumnIndex("version_abbv"));
                String book_abbv = casor.getString(casor.getColumnIndex("book_abbv"));
                int chapter_num = casor.getInt(casor.getColumnIndex("chapter_num"));
                int verse_num = casor.getInt(casor.getColumnIndex("verse_num"));
                String comment_text = casor.getString(casor.getColumnIndex("comment_text"));
                String date_created = casor.getString(casor.getColumnIndex("date_created"));
                String folders = casor.getString(casor.getColumnIndex("comment_folders"));
                String tags = casor.getString(casor.getColumnIndex("comment_tags"));

                CommentVerse mCommentVerse = new CommentVerse(comment_id, version_abbv, book_abbv, chapter_num, verse_num, comment_text, date_created, folders, tags);
                Comments.add(mCommentVerse);

                casor.moveToNext();
            }
        }

        db.close();

        return Comments;
    }

    /**
     * Comments whose folder text is empty or NULL, unsorted. These are the rows counted by
     * getNumBookmarkCommentWithNoFolders for comments.
     */
    public List<CommentVerse> getNullFoldersComments() {

        SQLiteDatabase db = this.getWritableDatabase();

        List<CommentVerse> Comments = new ArrayList<>();

        Cursor casor = db.rawQuery("SELECT * FROM bible_comments where comment_folders = '' or comment_folders is null", null);

        if (casor.moveToFirst()) {
            while (!casor.isAfterLast()) {

                String comment_id = casor.getString(casor.getColumnIndex("comment_id"));
                String version_abbv = casor.getString(casor.getColumnIndex("version_abbv"));
                String book_abbv = casor.getString(casor.getColumnIndex("book_abbv"));
                int chapter_num = casor.getInt(casor.getColumnIndex("chapter_num"));
                int verse_num = casor.getInt(casor.getColumnIndex("verse_num"));
                String comment_text = casor.getString(casor.getColumnIndex("comment_text"));
                String date_created = casor.getString(casor.getColumnIndex("date_created"));
                String folder = casor.getString(casor.getColumnIndex("comment_folders"));
                String tags = casor.getString(casor.getColumnIndex("comment_tags"));

                CommentVerse mCommentVerse = new CommentVerse(comment_id, version_abbv, book_abbv, chapter_num, verse_num, comment_text, date_created, folder, tags);
                Comments.add(mCommentVerse);

                casor.moveToNext();
            }
        }

        db.close();

        return Comments;
    }

    /**
     * Comments whose tag text is empty or NULL, unsorted.
     */
    public List<CommentVerse> getNullTagsComment() {

        SQLiteDatabase db = this.getWritableDatabase();

        List<CommentVerse> Comments = new ArrayList<>();

        Cursor casor = db.rawQuery("SELECT * FROM bible_comments where comment_tags = '' or comment_tags is null", null);

        if (casor.moveToFirst()) {
            while (!casor.isAfterLast()) {

                String comment_id = casor.getString(casor.getColumnIndex("comment_id"));
                String version_abbv = casor.getString(casor.getColumnIndex("version_abbv"));
                String book_abbv = casor.getString(casor.getColumnIndex("book_abbv"));
                int chapter_num = casor.getInt(casor.getColumnIndex("chapter_num"));
                int verse_num = casor.getInt(casor.getColumnIndex("verse_num"));
                String comment_text = casor.getString(casor.getColumnIndex("comment_text"));
                String date_created = casor.getString(casor.getColumnIndex("date_created"));
                String folder = casor.getString(casor.getColumnIndex("comment_folders"));
                String tags = casor.getString(casor.getColumnIndex("comment_tags"));

                CommentVerse mCommentVerse = new CommentVerse(comment_id, version_abbv, book_abbv, chapter_num, verse_num, comment_text, date_created, folder, tags);
                Comments.add(mCommentVerse);

                casor.moveToNext();
            }
        }

        db.close();

        return Comments;
    }

    /**
     * Renames a bookmark or comment folder row through a separate connection. A newName that is
     * already taken breaks the primary key, so update throws, the catch shows a toast, and the
     * method returns -1. Only the folder table changes; updateBookmarkCommentVersesEditedFolder
     * rewrites the folder text on each verse.
     */
    public long updateBookmarkCommentFolder(String oldName, String newName, String mode) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        long returnValue = -1;
        ContentValues args = new ContentValues();

        if (mode.equals("bookmarks")) {
            args.put("bookmark_folder_name", newName);
            try {
                returnValue = db.update("bookmark_folder", args, "bookmark_folder_name = ?", new String[]{String.valueOf(oldName)});
            } catch (Exception e) {
                Toast toast = Toast.makeText(context, R.string.folder_exists, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();
            }
        } else {
            args.put("comment_folder_name", newName);
            try {
                returnValue = db.update("comment_folder", args, "comment_folder_name = ?", new String[]{String.valueOf(oldName)});
            } catch (Exception e) {
                Toast toast = Toast.makeText(context, R.string.tag_exists, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();
            }
        }

        db.close();

        return returnValue;
    }

    /**
     * Writes new folder text to the bookmark or comment rows at a verse through a separate
     * connection, then closes it. The effect is the same as saveBookmarkCommentFolders.
     */
    public long updateBookmarkCommentVersesEditedFolder(String folder, String version_abbv, String book_abbv,
                                                        int chapter_num, int verse_num, String mode) {

        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);

        ContentValues args = new ContentValues();
        long returnValue;

        if (mode.equals("bookmarks")) {
            args.put("bookmark_folders", folder);
            returnValue = db.update("bible_bookmarks", args, "version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ?",
                    new String[]{String.valueOf(version_abbv), String.valueOf(book_abbv), String.valueOf(chapter_num), String.valueOf(verse_num)});
        } else {
            args.put("comment_folders", folder);
            returnValue = db.update("bible_comments", args, "version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ?",
                    new String[]{String.valueOf(version_abbv), String.valueOf(book_abbv), String.valueOf(chapter_num), String.valueOf(verse_num)});
        }

        db.close();

        return returnValue;
    }

    /**
     * Renames a bookmark or comment tag row. A name clash is caught, shown as a toast through the
     * static context, and reported as -1. The tag text on verse rows is left unchanged.
     */
    public long updateBookmarkCommentTag(String oldName, String newName, String mode) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        long returnValue = -1;
        ContentValues args = new ContentValues();

        if (mode.equals("bookmarks")) {
            args.put("bookmark_tag_name", newName);
            try {
                returnValue = db.update("bookmark_tag", args, "bookmark_tag_name = ?", new String[]{String.valueOf(oldName)});
            } catch (Exception e) {
                Toast toast = Toast.makeText(context, R.string.tag_exists, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();
            }
        } else {
            args.put("comment_tag_name", newName);
            try {
                returnValue = db.update("comment_tag", args, "comment_tag_name = ?", new String[]{String.valueOf(oldName)});
            } catch (Exception e) {
                Toast toast = Toast.makeText(context, R.string.tag_exists, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();
            }
        }

        db.close();

        return returnValue;
    }

    /**
     * Writes new tag text to the bookmark or comment rows at a verse through a separate connection
     * and returns the number of rows changed, which is 0 when nothing sits on that verse.
     */
    public long updateBookmarkCommentVersesEditedTag(String tags, String version_abbv, String book_abbv,
                                                     int chapter_num, int verse_num, String mode) {

        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);

        ContentValues args = new ContentValues();
        long returnValue;

        if (mode.equals("bookmarks")) {
            args.put("bookmark_tags", tags);
            returnValue = db.update("bible_bookmarks", args, "version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ?",
                    new String[]{String.valueOf(version_abbv), String.valueOf(book_abbv), String.valueOf(chapter_num), String.valueOf(verse_num)});
        } else {
            args.put("comment_tags", tags);
            returnValue = db.update("bible_comments", args, "version_abbv = ? and book_abbv = ? and chapter_num = ? and verse_num = ?",
                    new String[]{String.valueOf(version_abbv), String.valueOf(book_abbv), String.valueOf(chapter_num), String.valueOf(verse_num)});
        }

        db.close();

        return returnValue;
    }
}
