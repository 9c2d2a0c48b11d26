/*
 * Reads and updates a reading-plan SQLite database whose reading_plan table holds one row per
 * reading, with a day number, book, chapter, verse range and an is_done flag. getInstance keeps
 * one helper per plan name, opening the file named plan name plus ".db" in the app's database
 * directory. Daily lists and counters let callers show progress, while the update methods set
 * is_done to 1 for one reading, for all days before a given day, or for every row.
 * resetReadingPlan clears the flags by opening a plan file directly, and dumpDB copies the file
 * chosen by the "currentReadingPlan" preference to external storage.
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
import com.app.vsionteq.omega.model.PlanChapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class SqliteHelperReadingPlan extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    /**
     * Read from the preference once, when the class is loaded, not per instance.
     */
    private static String DB_NAME = SharedPrefsHelper.getInstance().get("currentReadingPlan");
    private SQLiteDatabase sqLiteDatabase;

    public SQLiteDatabase sqld_write, sqld_read;

    String pathBible = Environment.getExternalStorageDirectory() + File.separator + "Omega" + File.separator + "database" + File.separator;
    String dbPath = "/data/data/"+ App.getInstance().getPackageName()+"/databases/RP.db";

    private static SqliteHelperReadingPlan mInstance = null;
    private static HashMap<String, SqliteHelperReadingPlan> dbMap = new HashMap<>();


    private SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance();

    /**
     * Built when the helper is created, from the current "currentReadingPlan" preference;
     * String.valueOf on a missing value gives "null", so the path then ends in null.db. dumpDB
     * copies this file, which can differ from the plan this helper was opened with.
     */
    String DB_PATH = "/data/data/"+ App.getInstance().getPackageName()+"/databases/" + String.valueOf((Object) SharedPrefsHelper.getInstance().get("currentReadingPlan")) + ".db";
    /**
     * Directory prefix to which resetReadingPlan appends a plan name and ".db".
     */
    String DB_PATH_BLANK = "/data/data/"+ App.getInstance().getPackageName()+"/databases/";

    /**
     * Opens both connections at once, so onCreate runs here for a plan file that does not exist
     * yet.
     */
    public SqliteHelperReadingPlan(Context context, String dbName) {
        super(context, dbName + ".db", null, DATABASE_VERSION);
        sqld_write = this.getWritableDatabase();
        sqld_read = this.getReadableDatabase();
    }

    /**
     * Synchronized cache keyed by plan name; repeat calls with the same name return the same
     * helper.
     */
    public static synchronized SqliteHelperReadingPlan getInstance(String dbName) {
        if (!dbMap.containsKey(dbName)){
            dbMap.put(dbName, new SqliteHelperReadingPlan(App.getInstance(), dbName));
        }

        return dbMap.get(dbName);
    }

    /**
     * Creates no tables, so the file is expected to already contain reading_plan.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        this.sqld_write = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
    /**
     * Sends downgrades to the empty onUpgrade, so SQLiteOpenHelper's default downgrade handling,
     * which throws, is not used.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Lists the readings for one day; the PlanChapter constructor takes day, book, chapter, first
     * verse, last verse and done flag in that order.
     */
    public List<PlanChapter> getDailyPlan(int day){
        List<PlanChapter> planChapters = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * from " + "reading_plan" + " WHERE day_num = '" + day + "'",null);
        if (cursor.moveToFirst()){
            while (!cursor.isAfterLast()){
                PlanChapter planChapter = new PlanChapter(cursor.getInt(cursor.getColumnIndex("day_num")), cursor.getString(cursor.getColumnIndex("book_name")),cursor.getInt(cursor.getColumnIndex("chapter")),cursor.getInt(cursor.getColumnIndex("verse_from")),cursor.getInt(cursor.getColumnIndex("verse_to")),cursor.getInt(cursor.getColumnIndex("is_done")));
                planChapters.add(planChapter);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return planChapters;
    }

    /**
     * Marks the matching reading done. update returns the number of rows changed, so the result is
     * true whenever update returns without throwing, including when no row matched.
     */
    public boolean checkChapterReadingPlan(String name, int chapter, int verseFrom, int verseTo){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_done", 1);

        long result = db.update("reading_plan", values, "book_name = ? and chapter = '" + chapter + "' and verse_from = '" + verseFrom + "' and verse_to = '" + verseTo + "'", new String[]{String.valueOf(name)});
        return result != -1;
    }

    /**
     * Counts one day's readings; together with getDailyItemIsDone it gives that day's progress,
     * e.g. 3 rows of which 2 are flagged done.
     */
    public int getItemCount(int day_num) {
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM reading_plan WHERE day_num = '" + day_num + "'", null);

        int count = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Sums is_done for the day, which counts done readings as long as the flag holds only 0 or 1,
     * as the update methods here write.
     */
    public int getDailyItemIsDone(int day_num){
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT SUM(is_done) FROM reading_plan WHERE day_num = '" + day_num + "'", null);

        int isDoneCount = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    isDoneCount = cursor.getInt(0);
                }

            } finally {
                cursor.close();
            }
        }
        return isDoneCount;
    }

    /**
     * Counts distinct day numbers, so a plan with days 1 to 365 gives 365 however many readings
     * each day has.
     */
    public int getTotalDays(){
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT COUNT(DISTINCT day_num) FROM reading_plan", null);

        int count = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Counts distinct plan_id values across the whole table.
     */
    public int getTotalRows(){
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT COUNT(DISTINCT plan_id) FROM reading_plan", null);

        int count = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Only rows with is_done = 1 are summed, so the sum equals the count of done readings across
     * all days.
     */
    public int getTotalIsDone(){
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT SUM(is_done) FROM reading_plan WHERE is_done = 1", null);

        int isDoneCount = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    isDoneCount = cursor.getInt(0);
                }

            } finally {
                cursor.close();
            }
        }
        return isDoneCount;
    }

    /**
     * Opens the named plan file directly rather than through this helper, so any plan in the
     * databases directory can be reset. Every row's is_done becomes 0; the method always returns
     * true, and failures surface as exceptions.
     */
    public boolean resetReadingPlan(String arg) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH_BLANK + arg + ".db", null, SQLiteDatabase.OPEN_READWRITE);
        String updateQuery = "UPDATE " + "reading_plan" + " SET " + "is_done" + " = 0";
        db.execSQL(updateQuery);
        db.close();
        return true;
    }

    /**
     * Logs the name of each file in the app's database directory.
     */
    public void getListOfDB(){
        String path = "/data/data/"+ App.getInstance().getPackageName()+"/databases/";
        File directory = new File(path);
        File[] files = directory.listFiles();
        for (int i = 0; i < files.length; i++)
        {
            Log.d("Files", "FileName:" + files[i].getName());
        }

    }

    /**
     * Creates the external Omega/database folder if needed and copies the DB_PATH file into it,
     * overwriting a backup with the same name; copyFile is told not to keep the source's
     * modification time. Any failure is only logged.
     */
    public void dumpDB(){
        try {
            File file = new File(pathBible);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (file.canWrite()) {
                // The backup keeps the file name of the source path, which was fixed when the
                // helper was built.
                String DATABASE_NAME = new File(DB_PATH).getName();
                File currentDB = new File(DB_PATH);
                File backupDB = new File(file, DATABASE_NAME);

                // A missing source file skips the copy without an error.
                if (currentDB.exists()) {
                    FileUtils.copyFile(currentDB, backupDB, false);
                }
            }
        }
        catch (Exception e){
            Log.d("error", "sqlitehelperreadingplan - dump - " + e.toString());
        }
    }

    /**
     * Logs every table name, then closes the cursor and the database.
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
        cursor.close();
        db.close();
    }

    /**
     * Like getDailyPlan, but keeps only the day's readings that are flagged done.
     */
    public List<PlanChapter> getDoneReadings(int day){
        List<PlanChapter> planChapters = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * from " + "reading_plan" + " WHERE day_num = '" + day + "' and is_done = '1'",null);
        if (cursor.moveToFirst()){
            while (!cursor.isAfterLast()){
                PlanChapter planChapter = new PlanChapter(cursor.getInt(cursor.getColumnIndex("day_num")), cursor.getString(cursor.getColumnIndex("book_name")),cursor.getInt(cursor.getColumnIndex("chapter")),cursor.getInt(cursor.getColumnIndex("verse_from")),cursor.getInt(cursor.getColumnIndex("verse_to")),cursor.getInt(cursor.getColumnIndex("is_done")));
                planChapters.add(planChapter);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return planChapters;
    }

    /**
     * A null where clause updates every row, marking the whole plan done.
     */
    public boolean setAllReadingsDone() {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_done", 1);

        long result = db.update("reading_plan", values, null, null);
        return result != -1;

    }

    /**
     * Marks every day strictly before dayNumber as done and returns how many rows changed; a
     * dayNumber of 5 covers days up to 4 and leaves day 5 untouched.
     */
    public long checkAllReadingPlanDaysBelow(int dayNumber) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_done", 1);

        long result = db.update("reading_plan", values, "day_num < '" + dayNumber + "'", null);
        db.close();
        return result;
    }
}
