/*
 * Keeps a local SQLite record of Bible text versions, audio Bible versions and per-version version
 * numbers. The record lives in three tables: bible_downloads, bible_audio_downloads and
 * bible_version. Callers reach one shared helper through getInstance, and each query method
 * fetches its connection from getWritableDatabase. Many of those methods close that connection
 * afterwards, so the next call reopens it. Some update methods open their own connection on dbPath
 * instead, and dumpDB copies the database file to external storage. onCreate builds only the first
 * two tables, so bible_version exists only after createTableBibleVersion has run.
 */
package com.app.vsionteq.omega.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.model.AudioBibleVersionProperties;
import com.app.vsionteq.omega.model.BibleVersion;
import com.app.vsionteq.omega.model.BibleVersionNumber;
import com.app.vsionteq.omega.model.Plans;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class SqliteHelperDownloads extends SQLiteOpenHelper {

    /**
     * These fragments are joined into CREATE statements. IF NOT EXISTS means that rerunning a
     * statement against an existing table does nothing and keeps its rows.
     */
    private static final String CREATETABLE = "CREATE TABLE IF NOT EXISTS ";
    private static final String PRIMARY_TYPE_TEXT = " TEXT PRIMARY KEY";
    private static final String TEXT_TYPE = " TEXT";
    private static final String INT_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";
    private static final String PARAMSTART = " (";
    private static final String PARAMEND = " )";
    /**
     * The first entry expands to "CREATE TABLE IF NOT EXISTS bible_downloads (version_id TEXT
     * PRIMARY KEY,version_abbv TEXT,...,is_downloaded INTEGER )". version_id is the key, so two
     * rows may share the same version_abbv.
     */
    private static final String[] SQL_CREATE_QUERY = {
        CREATETABLE + "bible_downloads" + PARAMSTART + "version_id" + PRIMARY_TYPE_TEXT + COMMA_SEP
                + "version_abbv" + TEXT_TYPE + COMMA_SEP
                + "version_name" + TEXT_TYPE + COMMA_SEP
                + "version_language" + TEXT_TYPE + COMMA_SEP
                + "version_language_abbv" + TEXT_TYPE + COMMA_SEP
                + "version_url" + TEXT_TYPE + COMMA_SEP
                + "is_downloaded" + INT_TYPE + PARAMEND,

        CREATETABLE + "bible_audio_downloads" + PARAMSTART + "version_id" + PRIMARY_TYPE_TEXT + COMMA_SEP
                + "version_abbv" + TEXT_TYPE + COMMA_SEP
                + "version_name" + TEXT_TYPE + COMMA_SEP
                + "version_language" + TEXT_TYPE + COMMA_SEP
                + "version_language_abbv" + TEXT_TYPE + COMMA_SEP
                + "version_url" + TEXT_TYPE + COMMA_SEP
                + "date_created" + TEXT_TYPE + COMMA_SEP
                + "source" + TEXT_TYPE + COMMA_SEP
                + "abcode" + TEXT_TYPE + COMMA_SEP
                + "is_published" + INT_TYPE + PARAMEND
    };


    /**
     * Holds the same statement as the second entry of SQL_CREATE_QUERY. A change to the audio
     * columns has to be made in both places, or dropTableAudio and onCreate will build different
     * tables.
     */
    private static final String[] SQL_CREATE_QUERY_AUDIO = {

            CREATETABLE + "bible_audio_downloads" + PARAMSTART + "version_id" + PRIMARY_TYPE_TEXT + COMMA_SEP
                    + "version_abbv" + TEXT_TYPE + COMMA_SEP
                    + "version_name" + TEXT_TYPE + COMMA_SEP
                    + "version_language" + TEXT_TYPE + COMMA_SEP
                    + "version_language_abbv" + TEXT_TYPE + COMMA_SEP
                    + "version_url" + TEXT_TYPE + COMMA_SEP
                    + "date_created" + TEXT_TYPE + COMMA_SEP
                    + "source" + TEXT_TYPE + COMMA_SEP
                    + "abcode" + TEXT_TYPE + COMMA_SEP
                    + "is_published" + INT_TYPE + PARAMEND
    };

    /**
     * This statement is absent from SQL_CREATE_QUERY, so neither onCreate nor createTable creates
     * bible_version. Only createTableBibleVersion does.
     */
    private static final String[] SQL_CREATE_QUERY_BIBLE_VERSION = {

            CREATETABLE + "bible_version" + PARAMSTART + "version_id" + PRIMARY_TYPE_TEXT + COMMA_SEP
                    + "version_abbv" + TEXT_TYPE + COMMA_SEP
                    + "version_number" + INT_TYPE + COMMA_SEP
                    + "date_created" + TEXT_TYPE + COMMA_SEP
                    + "date_updated" + TEXT_TYPE + PARAMEND
    };


    /*
     * Tables dropped on upgrade and by dropTableAll
     */
    private static final String[] SQL_TABLES = {
            "bible_downloads",
            "bible_audio_downloads",
            "bible_version"
    };
    /**
     * Raising or lowering this number makes SQLiteOpenHelper call onUpgrade or onDowngrade on the
     * next open. Both of them drop every table in SQL_TABLES, so all stored rows are lost.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "DownloadsDB.db";
    private String TAG = SqliteHelperDownloads.class.getSimpleName();
    /**
     * Holds the single instance created by getInstance. It is public and static, so any code can
     * replace it directly.
     */
    public static SqliteHelperDownloads mInstance = null;
    /**
     * Names the folder on external storage that dumpDB copies the database file into. The folder
     * is created there if it does not exist.
     */
    String pathBible = Environment.getExternalStorageDirectory() + File.separator + "Omega" + File.separator + "database" + File.separator;
    /**
     * Gives the absolute file path of this database. The update methods open their own connections
     * on this path, and dumpDB reads the file from it.
     */
    String dbPath = "/data/data/" + App.getInstance().getPackageName() + "/databases/" + DATABASE_NAME;
    /**
     * Field initializers run after the super constructor has stored the name and version. This
     * call therefore opens, and if needed creates, the database as soon as the object is built,
     * with onCreate running on first install.
     */
    public SQLiteDatabase sqld_write = this.getWritableDatabase();
    public SQLiteDatabase sqld_read = this.getReadableDatabase();

    /**
     * Lazily builds one helper on the application context and returns it to every later caller.
     * The method is synchronized, so two threads calling it at the same moment cannot each create
     * an instance.
     */
    public static synchronized SqliteHelperDownloads getInstance() {
        if (mInstance == null) {
            mInstance = new SqliteHelperDownloads(App.getInstance());
        }
        return mInstance;
    }

    /**
     * Only records the name and version in the superclass. The database itself is opened by the
     * field initializers that run after this constructor.
     */
    public SqliteHelperDownloads(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is new. It creates bible_downloads
     * and bible_audio_downloads, while bible_version is left for createTableBibleVersion.
     */
    public void onCreate(SQLiteDatabase db) {
        sqld_write = db;

        // Each statement is logged at verbose level before it runs. A failing statement throws out
        // of onCreate, and the helper rolls back the create.
        for (String SQL_CREATE_ENTRY : SQL_CREATE_QUERY) {
            Log.v("ERROR SQL", SQL_CREATE_ENTRY);
            db.execSQL(SQL_CREATE_ENTRY);
        }
    }

    /*
     * Drops all tables and recreates them
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all three tables, including bible_version. onCreate then recreates only the first
        // two, so callers must run createTableBibleVersion again before using version numbers.
        for (String table : SQL_TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);

    }

    /**
     * Handles a lower version the same way as a higher one, by dropping and rebuilding. Without
     * this override, SQLiteOpenHelper throws when the stored version is newer than
     * DATABASE_VERSION.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Table names cannot be bound as ? parameters, so the name is joined into the SQL text. IF
     * EXISTS makes a missing table a no-op instead of an error.
     */
    public void dropTable(String tablename) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + tablename);
    }

    /**
     * Drops every table in SQL_TABLES and then calls createTable. Afterwards bible_downloads and
     * bible_audio_downloads are empty, and bible_version is absent until createTableBibleVersion
     * runs.
     */
    public void dropTableAll() {
        String SQL_DELETE_ENTRIES;
        sqld_write = this.getWritableDatabase();
        for (String table : SQL_TABLES) {
            SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + table;
            sqld_write.execSQL(SQL_DELETE_ENTRIES);
        }
        createTable();

    }

    /**
     * Clears every audio row by dropping the table and rebuilding it empty from
     * SQL_CREATE_QUERY_AUDIO.
     */
    public void dropTableAudio() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DROP TABLE IF EXISTS " + "bible_audio_downloads");

        createTableAudio();
    }

    /**
     * Any failure in a create statement is logged and swallowed. The caller cannot tell whether
     * the table was made.
     */
    public void createTableAudio() {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();
        String SQL_CREATE_ENTRY;

        try {
            for (String SQL_CREATE_ENTRY2 : SQL_CREATE_QUERY_AUDIO) {
                SQL_CREATE_ENTRY = SQL_CREATE_ENTRY2;
                db.execSQL(SQL_CREATE_ENTRY);
            }
        } catch (Exception e) {
            Log.v(TAG, "fatal error : " + e.toString());
        }
    }

    /**
     * Builds bible_version if it is missing. Because of IF NOT EXISTS, calling this when the table
     * already exists leaves its rows untouched.
     */
    public void createTableBibleVersion() {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();
        String SQL_CREATE_ENTRY;

        try {
            for (String SQL_CREATE_ENTRY2 : SQL_CREATE_QUERY_BIBLE_VERSION) {
                SQL_CREATE_ENTRY = SQL_CREATE_ENTRY2;
                db.execSQL(SQL_CREATE_ENTRY);
            }
        } catch (Exception e) {
            Log.v(TAG, "fatal error : " + e.toString());
        }
    }

    /**
     * Reruns the statements that onCreate uses, and stores the connection in sqld_write. Any error
     * is logged instead of thrown.
     */
    public void createTable() {
        sqld_write = this.getWritableDatabase();
        try {
            for (String SQL_CREATE_ENTRY2 : SQL_CREATE_QUERY) {
                String SQL_CREATE_ENTRY = SQL_CREATE_ENTRY2;
                sqld_write.execSQL(SQL_CREATE_ENTRY);
            }
        } catch (Exception e) {
            Log.v(TAG, "fatal error : " + e.toString());
        }
    }

    /**
     * Writes one row of version numbers. SQLiteDatabase.insert returns -1 instead of throwing on
     * most errors, so a duplicate version_id or a missing bible_version table usually fails
     * silently. The row ID is not returned here.
     */
    public void insertBibleVersionNumber(BibleVersionNumber bibleVersionNumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        try {

            contentValues.put("version_id", bibleVersionNumber.getVersionID());
            contentValues.put("version_abbv", bibleVersionNumber.getVersionAbbv());
            contentValues.put("version_number", bibleVersionNumber.getVersionNumber());
            contentValues.put("date_created", bibleVersionNumber.getDateCreated());
            contentValues.put("date_updated", bibleVersionNumber.getDateUpdated());

            db.insert("bible_version", null, contentValues);
        } catch (SQLException e) {
            Log.d(TAG, "fatal error : " + e.toString());
        }
    }


    /**
     * Returns the new row ID, or -1 if the insert failed. One case is a version_id that already
     * exists, since insert neither replaces nor updates the existing row.
     */
    public long insertBibleDownload(BibleVersion bibleVersion) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("version_id", bibleVersion.getVersionID());
        contentValues.put("version_abbv", bibleVersion.getVersionAbbv());
        contentValues.put("version_name", bibleVersion.getVersionName());
        contentValues.put("version_language", bibleVersion.getVersionLanguage());
        contentValues.put("version_language_abbv", bibleVersion.getVersionLanguageAbbv());
        contentValues.put("version_url", bibleVersion.getVersionURL());
        contentValues.put("is_downloaded", bibleVersion.getIsDownloaded());

        return db.insert("bible_downloads", null, contentValues);
    }


    /**
     * Maps audio properties onto the shared column names. For example, narrated_bible_abbr goes
     * into version_abbv and cloudfiles_folder into version_url. The method returns the row ID, or
     * -1 on failure.
     */
    public long insertaudioBibleDownload(AudioBibleVersionProperties audioBibleVersionProperties) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("version_id", audioBibleVersionProperties.audiobible_id);
        contentValues.put("version_abbv", audioBibleVersionProperties.narrated_bible_abbr);
        contentValues.put("version_name", audioBibleVersionProperties.audio_bible_title);
        contentValues.put("version_language", audioBibleVersionProperties.language);
        contentValues.put("version_language_abbv", audioBibleVersionProperties.lang_abbr);
        contentValues.put("version_url", audioBibleVersionProperties.cloudfiles_folder);
        contentValues.put("date_created", audioBibleVersionProperties.datetime_created);
        contentValues.put("source", audioBibleVersionProperties.source);
        contentValues.put("abcode", audioBibleVersionProperties.abcode);
        contentValues.put("is_published", audioBibleVersionProperties.is_published);

        return db.insert("bible_audio_downloads", null, contentValues);
    }


    /**
     * Builds a map from abbreviation to full name. If two rows share an abbreviation, the later
     * row overwrites the earlier one, and HashMap keeps no row order.
     */
    public Map<String, String> getListOfBooks() {
        SQLiteDatabase db = this.getWritableDatabase();
        Map<String, String> bookList = new HashMap<>();

        // return bible book list
        Cursor c = db.rawQuery("SELECT * FROM bible_downloads", null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                bookList.put(
                        c.getString(c.getColumnIndex("version_abbv")),
                        c.getString(c.getColumnIndex("version_name"))
                );
                c.moveToNext();
            }
        }
        c.close();
        db.close();

        return bookList;
    }

    /**
     * Returns the name from the first matching row. With no match, moveToFirst fails, getString
     * throws, the error is logged, and the empty string set above is returned.
     */
    public String getVersionLongName(String version){
        SQLiteDatabase db = this.getWritableDatabase();
        String version_name = "";
        Cursor cursor = db.rawQuery("SELECT version_name FROM bible_downloads where version_abbv = ?", new String[]{String.valueOf(version)});
        if (cursor!=null) {

            cursor.moveToFirst();
            try {
                version_name = cursor.getString(0);
            } catch (Exception e) {
                Log.e("error", "sqlitehelperdownloads - getVersionLongName " + e.toString());
            }
            cursor.close();
        }

        db.close();

        return version_name;
    }

    /**
     * Selects the same column it filters on, so a hit returns the argument unchanged. A miss logs
     * the error and returns an empty string, which makes this an existence check in practice.
     */
    public String getVersionAbbvName(String version){
        SQLiteDatabase db = this.getWritableDatabase();
        String version_abbv = "";
        Cursor cursor = db.rawQuery("SELECT version_abbv FROM bible_downloads where version_abbv = ?", new String[]{String.valueOf(version)});
        if (cursor!=null) {

            cursor.moveToFirst();
            try {
                version_abbv = cursor.getString(0);
            } catch (Exception e) {
                Log.e("error", "sqlitehelperdownloads - getVersionAbbvName " + e.toString());
            }
            cursor.close();
        }

        db.close();

        return version_abbv;
    }

    /**
     * Works like getVersionLongName but skips rows whose is_downloaded is -1 or lower. Such a row
     * gives the empty string, just as an unknown abbreviation does.
     */
    public String getBibleVersionName(String version_abbv){

        SQLiteDatabase db = this.getWritableDatabase();
        // version_name
        String version_name = "";

        Cursor cursor = db.rawQuery("SELECT version_name FROM bible_downloads " +
                "WHERE is_downloaded > -1 " +
                "AND version_abbv = ?", new String[]{String.valueOf(version_abbv)});
        if (cursor!=null) {

            cursor.moveToFirst();
            try {
                version_name = cursor.getString(0);
            } catch (Exception e) {
                Log.e("error", e.toString());
            }
            cursor.close();
        }
        db.close();
        return version_name;
    }

    /**
     * LIKE without added wildcards matches the whole abbreviation, ignoring ASCII case. With
     * several matches, the first row SQLite returns is used. A % or _ inside the argument acts as
     * a wildcard. With no match the result is 0.
     */
    public int getVersionNumber(String version_abbv){
        SQLiteDatabase db = this.getWritableDatabase();

        int versionNumber = 0;
        String query = "SELECT version_number from bible_version WHERE version_abbv like ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(version_abbv)});
        if (cursor!=null) {
            // With no matching row, or a missing bible_version table that makes rawQuery throw
            // first, versionNumber is not set here. For example, an unknown abbreviation gives 0.
            if (cursor.moveToFirst()) {
                versionNumber = cursor.getInt(0);
            }
            cursor.close();
        }
        db.close();
        return versionNumber;
    }

    /**
     * Returns true when at least one bible_downloads row has this exact abbreviation. The
     * comparison is case-sensitive, unlike the LIKE match in getVersionNumber.
     */
    public boolean bibleVersionExists(String version_abbv) {
        // Open the database
        SQLiteDatabase database = this.getWritableDatabase();

        int count = 0;
        // count(*) always yields exactly one row, so moveToFirst succeeds and getInt(0) reads the
        // count, which is 0 when nothing matches.
        Cursor cursor = database.rawQuery("SELECT count(*) from bible_downloads  where version_abbv = ?", new String[]{String.valueOf(version_abbv)});
        try {
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        }
        finally {
            cursor.close();
        }

        database.close();
        return count != 0;
    }

    /**
     * Checks bible_version instead of bible_downloads. The query throws if that table has not been
     * created yet.
     */
    public boolean checkIfVersionInfoExists(String version_abbv) {
        // Open the database
        SQLiteDatabase database = this.getWritableDatabase();
        int count = 0;
        Cursor cursor = database.rawQuery("SELECT count(*) from bible_version  where version_abbv = ?", new String[]{String.valueOf(version_abbv)});
        if (cursor != null) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
        }
        cursor.close();
        database.close();
        return count != 0;
    }

    /**
     * Uses the same count(*) check against the audio table. A result above 0, such as 2 for
     * duplicated abbreviations, gives true.
     */
    public boolean AudioBibleVersionExists(String version_abbv) {
        // Open the database
        SQLiteDatabase database = this.getWritableDatabase();
        int count = 0;
        Cursor cursor = database.rawQuery("SELECT count(*) from bible_audio_downloads  where version_abbv = ?", new String[]{String.valueOf(version_abbv)});
        if (cursor != null) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
        }
        cursor.close();
        database.close();
        return count != 0;
    }

    /**
     * Reads is_published from the first matching audio row. With no match, moveToFirst fails and
     * getInt throws, and that exception is not caught here.
     */
    public int currentIsPublishedValue(String abbr){
        SQLiteDatabase db = this.getWritableDatabase();

        int is_published = 0;
        String query = "SELECT is_published from bible_audio_downloads " +
                "WHERE version_abbv = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(abbr)});
        if (cursor!=null) {
            cursor.moveToFirst();
            is_published = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return is_published;
    }

    /**
     * Opens a separate read-write connection on dbPath and closes it afterwards, leaving the
     * helper's own connection alone. It returns the number of rows changed, which is 0 for an
     * unknown abbreviation.
     */
    public long updateIsPublishedAudio(String bible_code, int isPublished) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_published", isPublished);
        long update = db.update("bible_audio_downloads", contentValues,
                "version_abbv = ?", new String[]{String.valueOf(bible_code)});
        db.close();
        return update;
    }

    /**
     * Reads every column of reading_plan_downloads into Plans objects, ordered so that the highest
     * plan_downloaded values come first. getColumnIndex returns -1 for a missing column, and the
     * getter then throws.
     */
    public List<Plans> getAllPlans() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<Plans> plansList = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT * FROM reading_plan_downloads ORDER BY plan_downloaded DESC", null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Plans plans = new Plans();

                plans.id = cursor.getString(cursor.getColumnIndex("plan_id"));
                plans.file = cursor.getString(cursor.getColumnIndex("plan_file"));
                plans.title = cursor.getString(cursor.getColumnIndex("plan_title"));
                plans.description = cursor.getString(cursor.getColumnIndex("plan_description"));
                plans.url = cursor.getString(cursor.getColumnIndex("plan_url"));
                plans.downloaded = cursor.getInt(cursor.getColumnIndex("plan_downloaded"));
                plans.alarmTime = cursor.getString(cursor.getColumnIndex("alarm_time"));
                plans.mondayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_monday"));
                plans.tuesdayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_tuesday"));
                plans.wednesdayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_wednesday"));
                plans.thursdayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_thursday"));
                plans.fridayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_friday"));
                plans.saturdayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_saturday"));
                plans.sundayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_sunday"));
                plans.isFinished = cursor.getString(cursor.getColumnIndex("is_finished"));

                plansList.add(plans);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return plansList;
    }

    /**
     * Sets is_downloaded on every row with this abbreviation and returns how many rows changed.
     * The other queries read this value as follows: -1 or lower hides a row from the lists, and 1
     * or higher counts it as downloaded.
     */
    public long updateBibleVersionDownloaded(String version_abbv, int downloaded) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_downloaded", downloaded);
        long update = db.update("bible_downloads", contentValues,
                "version_abbv = ?", new String[]{String.valueOf(version_abbv)});
        db.close();
        return update;
    }

    /**
     * Uses its own connection, which is closed in finally even when the update throws.
     * SQLException is logged, and no row count is returned.
     */
    public void updateBibleVersionNumber(String version_abbv, int version_number) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues contentValues = new ContentValues();

        try {
            contentValues.put("version_number", version_number);

            db.update("bible_version", contentValues,
                    "version_abbv = ?", new String[]{String.valueOf(version_abbv)});

        } catch (SQLException e) {
            Log.d("error", "sqlitehelperdownloads - updateBibleVersionNumber " + e.toString());
        } finally {
            db.close();
        }
    }

    /**
     * Matches updateURL except that it runs on a separate connection opened on dbPath instead of
     * the helper's connection.
     */
    public long updateBibleVersionURL(String version_abbv, String version_url) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues contentValues = new ContentValues();
        contentValues.put("version_url", version_url);
        long update = db.update("bible_downloads", contentValues,
                "version_abbv = ?", new String[]{String.valueOf(version_abbv)});
        db.close();
        return update;
    }

    /**
     * Returns true when one or more rows were removed. Every row sharing the abbreviation is
     * deleted, because version_abbv is not unique.
     */
    public boolean deleteBible(String versionAbbv) {
        SQLiteDatabase db = this.getWritableDatabase();

        int deletedRow = db.delete("bible_downloads", "version_abbv= ?", new String[]{String.valueOf(versionAbbv)});
        return deletedRow > 0;
    }

    /**
     * Copies the database file into pathBible without keeping its modification date, creating the
     * folder first if needed. Nothing happens if the folder is not writable or the file is absent,
     * and any exception is logged and swallowed.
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
                    FileUtils.copyFile(currentDB, backupDB, false);
                }
            }
        } catch (Exception e) {
            Log.d("error", "sqlitehelperdownloads - dump " + e.toString());
        }
    }

    /**
     * Lists the versions that are not hidden, with downloaded ones first. This connection is left
     * open for later calls.
     */
    public List<BibleVersion> getBibleVersions() {
        List<BibleVersion> bibleVersions = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        // "is_downloaded > 0" evaluates to 1 or 0, so the sort puts every downloaded row first and
        // then sorts by abbreviation. Take KJV=0, ASV=2, NIV=1, ESV=-1: ESV is dropped, and the
        // order is ASV, NIV, KJV.
        Cursor c = db.rawQuery("SELECT * FROM bible_downloads WHERE is_downloaded > -1 order by is_downloaded > 0 DESC,version_abbv ASC", null);
        while (c.moveToNext()) {
            BibleVersion bibleVersion = new BibleVersion();
            bibleVersion.setVersionID(c.getString(c.getColumnIndex("version_id")));
            bibleVersion.setVersionAbbv(c.getString(c.getColumnIndex("version_abbv")));
            bibleVersion.setVersionName(c.getString(c.getColumnIndex("version_name")));
            bibleVersion.setVersionLanguage(c.getString(c.getColumnIndex("version_language")));
            bibleVersion.setVersionLanguageAbbv(c.getString(c.getColumnIndex("version_language_abbv")));
            bibleVersion.setVersionURL(c.getString(c.getColumnIndex("version_url")));
            bibleVersion.setIsDownloaded(c.getInt(c.getColumnIndex("is_downloaded")));
            bibleVersions.add(bibleVersion);
        }
        c.close();
        return bibleVersions;
    }

    /**
     * The join returns only versions that have rows in both tables. Sorting by the raw
     * is_downloaded value puts 2 before 1 before 0, with abbreviation order breaking ties.
     */
    public List<BibleVersionNumber> getBibleVersionsWithVersionNumber() {
        List<BibleVersionNumber> bibleversionNumbers = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT v.* FROM bible_version v JOIN bible_downloads d ON v.version_abbv = d.version_abbv WHERE d.is_downloaded > -1 order by d.is_downloaded DESC,v.version_abbv ASC", null);

        while (c.moveToNext()) {
            BibleVersionNumber bibleVersionNumber = new BibleVersionNumber();
            bibleVersionNumber.setVersionID(c.getString(c.getColumnIndex("version_id")));
            bibleVersionNumber.setVersionAbbv(c.getString(c.getColumnIndex("version_abbv")));
            bibleVersionNumber.setVersionNumber(c.getInt(c.getColumnIndex("version_number")));
            bibleVersionNumber.setDateCreated(c.getString(c.getColumnIndex("date_created")));
            bibleVersionNumber.setDateUpdated(c.getString(c.getColumnIndex("date_updated")));


            bibleversionNumbers.add(bibleVersionNumber);
        }
        c.close();
        return bibleversionNumbers;
    }

    /**
     * Returns only the rows counted as downloaded, in whatever order SQLite yields them.
     */
    public List<BibleVersion> getBibleVersionsFilteredDownloaded() {
        List<BibleVersion> bibleVersions = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        // The INTEGER affinity of is_downloaded makes SQLite treat the text '1' as the number 1,
        // so this is a numeric test. For example, 2 passes while 0 and -1 do not.
        Cursor c = db.rawQuery("SELECT * FROM bible_downloads WHERE is_downloaded >= '1'", null);
        while (c.moveToNext()) {
            BibleVersion bibleVersion = new BibleVersion();
            bibleVersion.setVersionID(c.getString(c.getColumnIndex("version_id")));
            bibleVersion.setVersionAbbv(c.getString(c.getColumnIndex("version_abbv")));
            bibleVersion.setVersionName(c.getString(c.getColumnIndex("version_name")));
            bibleVersion.setVersionLanguage(c.getString(c.getColumnIndex("version_language")));
            bibleVersion.setVersionLanguageAbbv(c.getString(c.getColumnIndex("version_language_abbv")));
            bibleVersion.setVersionURL(c.getString(c.getColumnIndex("version_url")));
            bibleVersion.setIsDownloaded(c.getInt(c.getColumnIndex("is_downloaded")));
            bibleVersions.add(bibleVersion);
        }
        c.close();
        return bibleVersions;
    }

    /**
     * Collects the abbreviations whose is_downloaded is above 0, using the same affinity
     * conversion for '0'. It closes the connection before returning.
     */
    public List<String> getVersionDownloadedList() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<String> downloadedBible = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT version_abbv FROM bible_downloads where is_downloaded > '0'", null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                downloadedBible.add(cursor.getString(cursor.getColumnIndex("version_abbv")));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return downloadedBible;
    }

    /**
     * Reads every matching row and keeps the value from the last one, so with duplicate
     * abbreviations the last row SQLite returns wins. If nothing matches, it returns 0.
     */
    public int getVersionDownloadedNumber(String version) {
        SQLiteDatabase db = this.getWritableDatabase();
        int data = 0;
        Cursor cursor = db.rawQuery("SELECT is_downloaded FROM bible_downloads where version_abbv = ?", new String[]{String.valueOf(version)});
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                data = cursor.getInt(0);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return data;
    }

    /**
     * Returns every abbreviation in bible_downloads, whatever its is_downloaded value, including
     * hidden rows and any duplicates.
     */
    public List<String> getAbbvVersionList() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<String> downloadedBible = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT version_abbv FROM bible_downloads", null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                downloadedBible.add(cursor.getString(cursor.getColumnIndex("version_abbv")));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return downloadedBible;
    }

    /**
     * Lists all audio versions with the highest is_published first. is_published is passed on as a
     * string, so a stored 1 becomes "1".
     */
    public List<AudioBibleVersionProperties> getAudioBibleVersions() {
        List<AudioBibleVersionProperties> bibleVersions = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM bible_audio_downloads order by is_published DESC", null);
        while (c.moveToNext()) {
            AudioBibleVersionProperties bibleVersion = new AudioBibleVersionProperties();
            bibleVersion.setId(c.getString(c.getColumnIndex("version_id")));
            bibleVersion.setBible_abbr(c.getString(c.getColumnIndex("version_abbv")));
            bibleVersion.setAudio_bible_title(c.getString(c.getColumnIndex("version_name")));
            bibleVersion.setLanguage(c.getString(c.getColumnIndex("version_language")));
            bibleVersion.setLang_abbr(c.getString(c.getColumnIndex("version_language_abbv")));
            bibleVersion.setCloudfiles_folder(c.getString(c.getColumnIndex("version_url")));
            bibleVersion.setSource(c.getString(c.getColumnIndex("source")));
            bibleVersion.setAbcode(c.getString(c.getColumnIndex("abcode")));
            bibleVersion.setIs_published(c.getString(c.getColumnIndex("is_published")));
            bibleVersions.add(bibleVersion);
        }
        c.close();
        return bibleVersions;
    }

    /**
     * Returns a fresh empty object when nothing matches. When several rows match, the loop
     * overwrites the object each time, so the last row is returned.
     */
    public AudioBibleVersionProperties getSpecificAudioBibleVersion(String version_abbv) {
        AudioBibleVersionProperties bibleVersion = new AudioBibleVersionProperties();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM bible_audio_downloads where version_abbv = ?", new String[]{String.valueOf(version_abbv)});
        while (c.moveToNext()) {
            bibleVersion = new AudioBibleVersionProperties();
            bibleVersion.setId(c.getString(c.getColumnIndex("version_id")));
            bibleVersion.setBible_abbr(c.getString(c.getColumnIndex("version_abbv")));
            bibleVersion.setAudio_bible_title(c.getString(c.getColumnIndex("version_name")));
            bibleVersion.setLanguage(c.getString(c.getColumnIndex("version_language")));
            bibleVersion.setLang_abbr(c.getString(c.getColumnIndex("version_language_abbv")));
            bibleVersion.setCloudfiles_folder(c.getString(c.getColumnIndex("version_url")));
            bibleVersion.setIs_published(c.getString(c.getColumnIndex("is_published")));

        }
        c.close();
        return bibleVersion;
    }

    /**
     * Reads is_downloaded from the first matching row. A missing row makes getInt throw, the error
     * is logged, and the method returns false.
     */
    public boolean checkIfVersionDownloadedText(String version_abbv) {
        SQLiteDatabase db = this.getWritableDatabase();

        int given_count = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT is_downloaded FROM bible_downloads WHERE version_abbv = ?", new String[]{String.valueOf(version_abbv)});
            if (cursor != null) {
                cursor.moveToFirst();
                given_count = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e("error", "sqlitehelperdownloads - checkIfVersionDownloadedText " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        db.close();

        // The first condition is implied by the second, so the method returns true exactly when
        // the value is at least 1. For example, 2 gives true, while 0 and -1 give false.
        return given_count != 0 && given_count >= 1;
    }

    /**
     * Reads abcode from the first row only, through getInt. If rawQuery throws, cursor stays null,
     * the read is skipped, and the method returns false.
     */
    public boolean checkIfABExists() {
        SQLiteDatabase db = this.getWritableDatabase();

        int abcode = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT abcode FROM bible_downloads", null);
        } catch (Exception e) {
            Log.e("error", "sqlitehelperdownloads - checkIfABExists " + e.toString());
        }
        if (cursor != null) {
            cursor.moveToFirst();
            abcode = cursor.getInt(0);
            cursor.close();
        }
        db.close();
        return abcode == 0 ? false : true;
    }

    /**
     * Returns the audio row's abcode as text. With no match, moveToFirst fails, getString throws,
     * the error is logged, and the method returns an empty string.
     */
    public String getABCodeVersion(String version_abbv) {
        SQLiteDatabase db = this.getWritableDatabase();

        String abcode = "";
        Cursor cursor = db.rawQuery("SELECT abcode FROM bible_audio_downloads where version_abbv = ?", new String[]{String.valueOf(version_abbv)});
        if (cursor != null) {
            cursor.moveToFirst();
            try {
                abcode = cursor.getString(0);
            } catch (Exception e) {
                Log.e("error", "sqlitehelperdownloads - getABCodeVersion " + e.toString());
            }
            cursor.close();
        }
        db.close();
        return abcode;
    }

    /**
     * Returns the URL of the first matching row, or an empty string when getString throws because
     * nothing matched.
     */
    public String getVersionURL(String version_abbv) {
        SQLiteDatabase db = this.getWritableDatabase();

        String versionUrl = "";

        Cursor cursor = db.rawQuery("SELECT version_url FROM bible_downloads where version_abbv = ?", new String[]{String.valueOf(version_abbv)});
        if (cursor != null) {
            cursor.moveToFirst();
            try {
                versionUrl = cursor.getString(0);
            } catch (Exception e) {
                Log.e("error", "sqlitehelperdownloads - getVersionURL " + e.toString());
            }
        }
        cursor.close();
        db.close();
        return versionUrl;
    }

    /**
     * Runs the same update as updateBibleVersionURL through the helper connection, then closes it.
     * It returns the number of rows changed.
     */
    public long updateURL(String version_abbv, String version_url) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("version_url", version_url);
        long update = db.update("bible_downloads", contentValues,
                "version_abbv = ?", new String[]{String.valueOf(version_abbv)});
        db.close();
        return update;
    }

    /**
     * Lists the names of every table in sqlite_master and looks for bible_version among them. It
     * returns true only when that exact name is present, which can tell a caller whether
     * createTableBibleVersion has already run.
     */
    public boolean bibleVersionTableExists(){
        SQLiteDatabase db = this.getWritableDatabase();
        List<String> tablesAvailable = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'",null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                tablesAvailable.add(cursor.getString(cursor.getColumnIndex("name")));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        if (tablesAvailable.contains("bible_version")){
            return true;
        }else{
            return false;
        }
    }
}
