/*
 * Keeps a local record of reading plans in one SQLite table, one row per plan. Each row holds the
 * plan's file, its title, description and url, a download flag, an alarm time, seven weekday alarm
 * flags and a text is_finished value. getInstance hands out one shared helper built on the
 * application context, and its constructor opens the database at once, so the table exists before
 * any query runs. Reads and inserts go through the helper's own connection. Most updates open a
 * second connection straight on the absolute dbPath file and close it when they finish. dumpDB
 * copies that same file out to external storage.
 */
package com.app.vsionteq.omega.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.model.Plans;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Extends SQLiteOpenHelper, so the framework runs onCreate when the file is first made and
 * onUpgrade or onDowngrade when DATABASE_VERSION differs from the version stored in the file.
 */
public class SqliteHelperReadingPlanList extends SQLiteOpenHelper {

    private String TAG = SqliteHelperReadingPlanList.class.getSimpleName();

    /**
     * Changing this number in either direction runs onUpgrade, which drops and recreates every
     * table in SQL_TABLES, so all stored plans are lost on any version change.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "ReadingPlanList.db";

    /**
     * These fragments are glued together to build SQL_CREATE_QUERY. The spaces at their edges keep
     * the column names and types apart in the final statement.
     */
    private static final String CREATETABLE = "CREATE TABLE IF NOT EXISTS ";
    private static final String PRIMARY_TYPE = " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL";
    private static final String INT_TYPE = " INTEGER";
    private static final String TEXT_TYPE = " TEXT";
    private static final String PRIMARY_TYPE_TEXT = " TEXT PRIMARY KEY";
    private static final String DEFAULT_0 = " DEFAULT 0";
    private static final String PRIMARY_TYPE_INTEGER = " INTEGER PRIMARY KEY AUTOINCREMENT";
    private static final String COMMA_SEP = ",";
    private static final String PARAMSTART = " (";
    private static final String PARAMEND = " )";

    /**
     * Each entry is one complete CREATE statement. Because they use IF NOT EXISTS, createTable can
     * run them again on a live database without harm. plan_id is a TEXT primary key, so a second
     * row with the same id is rejected. The alarm flags are INTEGER, while is_finished is TEXT and
     * can hold any string.
     */
    private static final String[] SQL_CREATE_QUERY = new String[]{
            // TABLE 1
            CREATETABLE + "reading_plan_downloads" + PARAMSTART +
                    "plan_id" + PRIMARY_TYPE_TEXT + COMMA_SEP +
                    "plan_file" + TEXT_TYPE + COMMA_SEP +
                    "plan_title" + TEXT_TYPE + COMMA_SEP +
                    "plan_description" + TEXT_TYPE + COMMA_SEP +
                    "plan_url" + TEXT_TYPE + COMMA_SEP +
                    "plan_downloaded" + INT_TYPE + COMMA_SEP +
                    "alarm_time" + TEXT_TYPE + COMMA_SEP +
                    "alarm_monday" + INT_TYPE + COMMA_SEP +
                    "alarm_tuesday" + INT_TYPE + COMMA_SEP +
                    "alarm_wednesday" + INT_TYPE + COMMA_SEP +
                    "alarm_thursday" + INT_TYPE + COMMA_SEP +
                    "alarm_friday" + INT_TYPE + COMMA_SEP +
                    "alarm_saturday" + INT_TYPE + COMMA_SEP +
                    "alarm_sunday" + INT_TYPE + COMMA_SEP +
                    "is_finished" + TEXT_TYPE +
                    PARAMEND

    };

    /**
     * Lists the tables that onUpgrade and dropTableAll drop. A table added to SQL_CREATE_QUERY
     * must also be named here, or version changes will keep its old rows.
     */
    private static final String[] SQL_TABLES = {
            "reading_plan_downloads"
    };

    /**
     * Folder on external storage, ending in a separator, that dumpDB copies the database into
     * under the name DATABASE_NAME.
     */
    String pathBible = Environment.getExternalStorageDirectory() + File.separator + "Omega" + File.separator + "database" + File.separator;
    /**
     * Absolute path of the helper's own database file, built from the package name when the object
     * is created. It is used by dumpDB, by getListOfDB and by the update methods that open the
     * file directly.
     */
    String dbPath = "/data/data/" + App.getInstance().getPackageName() + "/databases/" + DATABASE_NAME;
    /**
     * Handles opened in the constructor. createTable, dropTable and dropTableAll run their SQL
     * through sqld_write.
     */
    public SQLiteDatabase sqld_write;
    public SQLiteDatabase sqld_read;

    private static SqliteHelperReadingPlanList mInstance = null;

    /**
     * Synchronized so that two threads asking for the first time still end up sharing one
     * instance. The helper is built with the application context, so it is not tied to any single
     * screen.
     */
    public static synchronized SqliteHelperReadingPlanList getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new SqliteHelperReadingPlanList(App.getInstance());
        }
        return mInstance;
    }

    /**
     * Calling getWritableDatabase here creates or opens the file right away, which runs onCreate
     * on first use. Building the helper therefore does disk work.
     */
    public SqliteHelperReadingPlanList(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        sqld_write = this.getWritableDatabase();
        sqld_read = this.getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs each CREATE statement in order, logging its text first, on the connection the
        // framework is creating.
        sqld_write = db;
        for (int i=0; i<SQL_CREATE_QUERY.length; i++){
            Log.v("ERROR SQL", SQL_CREATE_QUERY[i]);
            db.execSQL(SQL_CREATE_QUERY[i]);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every listed table and then calls onCreate again, leaving an empty table with the
        // current schema.
        for (String tbl : SQL_TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + tbl);
        }
        onCreate(db);
    }

    /**
     * Sends downgrades to onUpgrade so they also wipe and rebuild the table. Without this
     * override, the framework's default onDowngrade throws an exception instead.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    public void createTable(){
        // Any error from the CREATE statements is only logged and then swallowed, so callers get
        // no sign that it failed.
        try {
            for (int i=0; i<SQL_CREATE_QUERY.length; i++){
                sqld_write.execSQL(SQL_CREATE_QUERY[i]);
            }
        }catch (Exception ex){
            Log.v(TAG, "fatal error : " + ex.toString());
        }
    }

    /**
     * The table name is pasted into the SQL as is. After the drop, createTable rebuilds every
     * table in SQL_CREATE_QUERY, so dropping reading_plan_downloads leaves it present but empty.
     */
    public void dropTable(String TableName){
        String sql = "DROP TABLE IF EXISTS " + TableName;
        sqld_write = this.getWritableDatabase();
        sqld_write.execSQL(sql);
        createTable();
    }

    /**
     * Empties the store. Each listed table is dropped and then recreated by createTable with no
     * rows.
     */
    public void dropTableAll(){
        sqld_write = this.getWritableDatabase();
        for (String tbl : SQL_TABLES) {
            String sql = "DROP TABLE IF EXISTS " + tbl;
            sqld_write.execSQL(sql);
        }
        createTable();
    }

    /**
     * Logs how many files sit in the folder that holds dbPath, then logs the name of each one.
     */
    public void getListOfDB(){
        File filePath = new File(dbPath).getParentFile();
        File f[] = filePath.listFiles();
        Log.d("Files", "Size: "+ f.length);
        for(int i=0; i < f.length; i++)
        {
            Log.d("Files", "FileName:" + f[i].getName());
        }
    }

    /**
     * Reads every table name from sqlite_master and logs them, including any tables the platform
     * adds itself. Then it closes the helper's database.
     */
    public void getTables(){
        SQLiteDatabase db = this.getWritableDatabase();

        List tables = new ArrayList();

        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'",null);
        if (cursor.moveToFirst()) {
            while ( !cursor.isAfterLast() ) {
                tables.add(cursor.getString( cursor.getColumnIndex("name")));
                cursor.moveToNext();
            }
        }
        cursor.close();

        for (int i = 0; i < tables.size(); i++) {
            Log.d("sqlitedatabase",tables.get(i).toString());
        }
        db.close();
    }

    // Copies the internal application database to the external backup folder.
    public boolean dumpDB(){

        // The backup folder is created when missing. The copy only happens when that folder is
        // writable and the source file exists, so the method returns true even when nothing was
        // copied. It returns false only when an exception is thrown.
        try {
            File sd = new File(pathBible);

            if (!sd.exists()) {
                sd.mkdirs();
            }

            if (sd.canWrite()) {
                String backupDBPath = DATABASE_NAME;
                File currentDB = new File(dbPath);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                    // Passing false means the copy gets a fresh modified time instead of the
                    // source's. Any backup already in the folder is overwritten.
                    FileUtils.copyFile(currentDB, backupDB, false);
                }
            }
        } catch (Exception e) {
            Log.d("error", "sqlitehelperreadingplanlist - dump - "+ e.toString());
            return false;
        }

        return true;
    }

    /**
     * Reports whether the file that the context resolves from dbPath is present.
     */
    public boolean databaseExists(Context mContext) {
        File dbFile = mContext.getDatabasePath(dbPath);
        return dbFile.exists();
    }

    /**
     * Inserting a downloaded Reading Plan
     * */
    public long insertReadingPlanDownload(Plans plan) {
        // Returns the new row id, or -1 when the insert fails, for example when a row with the
        // same plan_id is already stored. This method leaves the connection open.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("plan_id", plan.id);
        values.put("plan_file", plan.file);
        values.put("plan_title", plan.title);
        values.put("plan_description", plan.description);
        values.put("plan_url", plan.url);
        values.put("plan_downloaded", plan.downloaded);
        values.put("alarm_time", plan.alarmTime);
        values.put("alarm_monday", plan.mondayAlarm);
        values.put("alarm_tuesday", plan.tuesdayAlarm);
        values.put("alarm_wednesday", plan.wednesdayAlarm);
        values.put("alarm_thursday", plan.thursdayAlarm);
        values.put("alarm_friday", plan.fridayAlarm);
        values.put("alarm_saturday", plan.saturdayAlarm);
        values.put("alarm_sunday", plan.sundayAlarm);
        values.put("is_finished", plan.isFinished);

        // Inserting Row
        return db.insert("reading_plan_downloads", null, values);
    }

    /**
     * Returns the total number of rows. A count query always yields exactly one row, so
     * moveToFirst succeeds, and an empty table gives 0.
     */
    public int readingPlanHasFiles(){
        SQLiteDatabase db = this.getWritableDatabase();
        int count = 0;

        String countQuery = "SELECT count(*) from reading_plan_downloads";
        Cursor cursor = db.rawQuery(countQuery, null);
        if(cursor != null)
        {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        db.close();

        return count;
    }

    /**
     * Matches on plan_file, not plan_id, and returns true for one or more matches. String.valueOf
     * turns a null file into the text "null", so a null argument only matches a row whose
     * plan_file is literally that text.
     */
    public boolean readingPlanExists(String file){
        SQLiteDatabase db = this.getWritableDatabase();
        int count = 0;

        String countQuery = "SELECT count(*) from reading_plan_downloads  where plan_file = ?";
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(file)});
        if(cursor != null)
        {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        db.close();

        if (count != 0)
            return true;
        else
            return false;
    }

    /**
     * Sorting by plan_downloaded DESC puts downloaded plans first. Stored flags of 0, 1 and 1 come
     * back as the two 1 rows, then the 0 row. An empty table gives an empty list. Columns are
     * looked up by name, so their order in the table does not matter.
     */
    public List<Plans> getAllPlans() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<Plans> listData = new ArrayList<Plans>();

        // Select All Query
        String selectQuery = "SELECT * FROM reading_plan_downloads ORDER BY plan_downloaded DESC";

        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Plans bi = new Plans();
                bi.id = cursor.getString(cursor.getColumnIndex("plan_id"));
                bi.file = cursor.getString(cursor.getColumnIndex("plan_file"));
                bi.title = cursor.getString(cursor.getColumnIndex("plan_title"));
                bi.description = cursor.getString(cursor.getColumnIndex("plan_description"));
                bi.url = cursor.getString(cursor.getColumnIndex("plan_url"));
                bi.downloaded = cursor.getInt(cursor.getColumnIndex("plan_downloaded"));
                bi.alarmTime = cursor.getString(cursor.getColumnIndex("alarm_time"));
                bi.mondayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_monday"));
                bi.tuesdayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_tuesday"));
                bi.wednesdayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_wednesday"));
                bi.thursdayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_thursday"));
                bi.fridayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_friday"));
                bi.saturdayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_saturday"));
                bi.sundayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_sunday"));
                bi.isFinished = cursor.getString(cursor.getColumnIndex("is_finished"));
                // Adding to list
                listData.add(bi);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listData;
    }

    /**
     * The text '1' is compared against an INTEGER column. SQLite converts it to the number 1, so
     * rows stored with plan_downloaded 1 match. No ORDER BY is given, so the row order is not
     * fixed.
     */
    public List<Plans> getAllPlansDownloaded() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<Plans> listData = new ArrayList<Plans>();

        // Select downloaded plans
        String selectQuery = "SELECT * FROM reading_plan_downloads WHERE plan_downloaded = '1'";

        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Plans bi = new Plans();
                bi.id = cursor.getString(cursor.getColumnIndex("plan_id"));
                bi.file = cursor.getString(cursor.getColumnIndex("plan_file"));
                bi.title = cursor.getString(cursor.getColumnIndex("plan_title"));
                bi.description = cursor.getString(cursor.getColumnIndex("plan_description"));
                bi.url = cursor.getString(cursor.getColumnIndex("plan_url"));
                bi.downloaded = cursor.getInt(cursor.getColumnIndex("plan_downloaded"));
                bi.alarmTime = cursor.getString(cursor.getColumnIndex("alarm_time"));
                bi.mondayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_monday"));
                bi.tuesdayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_tuesday"));
                bi.wednesdayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_wednesday"));
                bi.thursdayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_thursday"));
                bi.fridayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_friday"));
                bi.saturdayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_saturday"));
                bi.sundayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_sunday"));
                bi.isFinished = cursor.getString(cursor.getColumnIndex("is_finished"));
                // Adding to list
                listData.add(bi);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listData;
    }

    /**
     * When no row matches, the blank Plans built before the query is returned. Callers always get
     * an object, never null.
     */
    public Plans getSpecificPlan(String file) {
        SQLiteDatabase db = this.getWritableDatabase();
        Plans bi = new Plans();

        // Select Query
        String selectQuery = "SELECT * FROM reading_plan_downloads where plan_file = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(file)});
        // the last matching row wins
        if (cursor.moveToFirst()) {
            do {
                bi = new Plans();
                bi.id = cursor.getString(cursor.getColumnIndex("plan_id"));
                bi.file = cursor.getString(cursor.getColumnIndex("plan_file"));
                bi.title = cursor.getString(cursor.getColumnIndex("plan_title"));
                bi.description = cursor.getString(cursor.getColumnIndex("plan_description"));
                bi.url = cursor.getString(cursor.getColumnIndex("plan_url"));
                bi.downloaded = cursor.getInt(cursor.getColumnIndex("plan_downloaded"));
                bi.alarmTime = cursor.getString(cursor.getColumnIndex("alarm_time"));
                bi.mondayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_monday"));
                bi.tuesdayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_tuesday"));
                bi.wednesdayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_wednesday"));
                bi.thursdayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_thursday"));
                bi.fridayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_friday"));
                bi.saturdayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_saturday"));
                bi.sundayAlarm = cursor.getInt(cursor.getColumnIndex("alarm_sunday"));
                bi.isFinished = cursor.getString(cursor.getColumnIndex("is_finished"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return bi;
    }

    /**
     * Sets plan_downloaded on every row with this plan_file. The result is the number of rows
     * changed, so 0 means the file was not found.
     */
    public long updateReadingPlanDownloaded(String file, int result) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null,
                SQLiteDatabase.OPEN_READWRITE);

        ContentValues values = new ContentValues();
        values.put("plan_downloaded", result);

        // updating row
        long rows = db.update("reading_plan_downloads", values, "plan_file = ?",
                new String[]{String.valueOf(file)});
        db.close();
        return rows;
    }

    /**
     * Matches on plan_id, the primary key, so the result is either 0 or 1.
     */
    public long updateReadingPlanDownloadedById(String id, int result) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null,
                SQLiteDatabase.OPEN_READWRITE);

        ContentValues values = new ContentValues();
        values.put("plan_downloaded", result);

        // updating row
        long rows = db.update("reading_plan_downloads", values, "plan_id = ?",
                new String[]{String.valueOf(id)});
        db.close();
        return rows;
    }

    /**
     * Clears all seven weekday flags to 0 but leaves alarm_time as it is. Returns the number of
     * rows changed.
     */
    public long resetAllInactiveAlarms(String file){
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null,
                SQLiteDatabase.OPEN_READWRITE);

        ContentValues values = new ContentValues();
        values.put("alarm_monday", 0);
        values.put("alarm_tuesday", 0);
        values.put("alarm_wednesday", 0);
        values.put("alarm_thursday", 0);
        values.put("alarm_friday", 0);
        values.put("alarm_saturday", 0);
        values.put("alarm_sunday", 0);
        long rows = db.update("reading_plan_downloads", values, "plan_file = ?",
                new String[]{String.valueOf(file)});
        db.close();
        return rows;
    }

    /**
     * Marks the plan finished by writing the text DONE into is_finished.
     */
    public long updateReadingPlanFinished(String file) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null,
                SQLiteDatabase.OPEN_READWRITE);

        ContentValues values = new ContentValues();
        values.put("is_finished", "DONE");

        // updating row
        long rows = db.update("reading_plan_downloads", values, "plan_file = ?",
                new String[]{String.valueOf(file)});
        db.close();
        return rows;
    }

    /**
     * Writes any caller-supplied string into is_finished. Together with DONE and
     * resetReadingPlan's '0', this column holds progress text as well as the finished state. Read
     * it back with getIsFinishedValue.
     */
    public long updateReadingPlanTrackDetails(String file, String track) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null,
                SQLiteDatabase.OPEN_READWRITE);

        ContentValues values = new ContentValues();
        values.put("is_finished", track);

        // updating row
        long rows = db.update("reading_plan_downloads", values, "plan_file = ?",
                new String[]{String.valueOf(file)});
        db.close();
        return rows;
    }

    /**
     * Update Reading Plan Alarm Details
     */
    public long updateReadingPlanAlarm(Plans plans) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null,
                SQLiteDatabase.OPEN_READWRITE);

        ContentValues values = new ContentValues();
        values.put("plan_id", plans.id);
        values.put("plan_file", plans.file);
        values.put("plan_title", plans.title);
        values.put("plan_description", plans.description);
        values.put("plan_url", plans.url);
        values.put("plan_downloaded", plans.downloaded);
        values.put("alarm_time", plans.alarmTime);
        values.put("alarm_monday", plans.mondayAlarm);
        values.put("alarm_tuesday", plans.tuesdayAlarm);
        values.put("alarm_wednesday", plans.wednesdayAlarm);
        values.put("alarm_thursday", plans.thursdayAlarm);
        values.put("alarm_friday", plans.fridayAlarm);
        values.put("alarm_saturday", plans.saturdayAlarm);
        values.put("alarm_sunday", plans.sundayAlarm);
        values.put("is_finished", plans.isFinished);

        // updating row
        long rows = db.update("reading_plan_downloads", values, "plan_file = ?",
                new String[]{String.valueOf(plans.file)}); // return num of affected row, 0 : if no row affected
        db.close();
        return rows;
    }

    /**
     * Sets is_finished back to the text '0' through the helper's connection. It returns true even
     * when no row has this file.
     */
    public boolean resetReadingPlan(String file){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("UPDATE reading_plan_downloads SET is_finished = '0' WHERE plan_file =?", new Object[]{String.valueOf(file)});
        db.close();
        return true;
    }

    /***
     * Get title of plan
     **/
    public String getPlanName(String file) {
        // Returns the empty string when nothing matches. In that case moveToFirst finds no row,
        // getString throws, the catch logs it, and planTitle keeps its starting value.
        SQLiteDatabase db = this.getWritableDatabase();
        String planTitle = "";

        // Select Query
        String selectQuery = "SELECT plan_title FROM reading_plan_downloads where plan_file = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(file)});
        // return title
        if(cursor != null)
        {
            cursor.moveToFirst();

            try{
                planTitle = cursor.getString(cursor.getColumnIndex("plan_title"));
            } catch (Exception e){
                Log.e("error", "sqlitehelperreadingplanlist - getPlanName - "+ e.toString());
            }
            cursor.close();
        }

        db.close();
        return planTitle;
    }

    /***
     * Get is_finished value
     * */
    public String getIsFinishedValue(String file) {
        // Returns "" when no row matches, in the same way getPlanName does, and returns null when
        // the stored is_finished is NULL. Column 0 is read because the query selects only one
        // column.
        SQLiteDatabase db = this.getWritableDatabase();
        String finishValue = "";

        String selectQuery = "SELECT is_finished FROM reading_plan_downloads where plan_file = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(file)});
        if(cursor != null)
        {
            cursor.moveToFirst();

            try{
                finishValue = cursor.getString(0);
            } catch (Exception e){
                Log.e("error", "sqlitehelperreadingplanlist - getIsFinishedValue - "+ e.toString());
            }
            cursor.close();
        }

        db.close();
        return finishValue;
    }

    /***
     * Update file name of the plan with the given id
     * */
    public long updateReadingPlanFile(String id, String file) {
        // Renames the file recorded for the plan with this id. After this, methods keyed on
        // plan_file must be given the new name to find the row.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null,
                SQLiteDatabase.OPEN_READWRITE);

        ContentValues values = new ContentValues();
        values.put("plan_file", file);

        // updating row
        long rows = db.update("reading_plan_downloads", values, "plan_id = ?",
                new String[]{String.valueOf(id)});
        db.close();
        return rows;
    }

    /**
     * Runs the same update as updateReadingPlanFile, setting plan_file on the row whose plan_id
     * matches, and returns 0 or 1.
     */
    public long updateReadingPlanFileById(String id, String file) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null,
                SQLiteDatabase.OPEN_READWRITE);

        ContentValues values = new ContentValues();
        values.put("plan_file", file);

        // updating row
        long rows = db.update("reading_plan_downloads", values, "plan_id = ?",
                new String[]{String.valueOf(id)});
        db.close();
        return rows;
    }

}
