/*
 * Keeps a reading history of book, chapter and verse visits in its own HistoryDB.db file. The
 * schema lives in SQL_CREATE_QUERY and the table names in SQL_TABLES; onCreate, onUpgrade,
 * createTable and the drop methods all work from these two arrays. onCreate stores the database it
 * receives in sqld_write, which the create and drop helpers then use. insertHistory writes through
 * a separate connection opened on dbPath, while the read, update and delete methods go through the
 * helper. dumpDB copies the file out to external storage.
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
import com.app.vsionteq.omega.model.History;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class SqliteHelperHistory extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "HistoryDB.db";
    public static final int DATABASE_VERSION = 1;

    private static SqliteHelperHistory mInstance = null;
    private String TAG = SqliteHelperHistory.class.getSimpleName();

    /**
     * Backup directory that dumpDB copies into, under the external storage root.
     */
    String pathBible = Environment.getExternalStorageDirectory() + File.separator + "Omega" + File.separator + "database" + File.separator;
    /**
     * Absolute path of this database file, used by insertHistory, dumpDB, databaseExists and
     * getListOfDB.
     */
    String dbPath = "/data/data/" + App.getInstance().getPackageName() + "/databases/" + DATABASE_NAME;
    /**
     * On first launch, opening the database here runs onCreate, which points sqld_write at the new
     * database before this assignment stores that same instance.
     */
    public SQLiteDatabase sqld_write = this.getWritableDatabase(), sqld_read = this.getReadableDatabase();

    /**
     * The column type for a String/varchar data
     */
    private static final String TEXT_TYPE = " TEXT";

    /**
     * The column type for a Bit/ int data
     */
    private static final String INT_TYPE = " INTEGER";

    /**
     * The column type for a text primary key
     */
    private static final String PRIMARY_TYPE_TEXT = " TEXT PRIMARY KEY";

    private static final String PRIMARY_TYPE_INTEGER = " INTEGER PRIMARY KEY AUTOINCREMENT";
    private static final String PRIMARY_TYPE = " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL";

    /**
     * The column to be default to 0
     */
    private static final String DEFAULT_0 = " DEFAULT 0";

    /**
     * Building block for the sql parameter block
     */
    private static final String PARAMSTART = " (";

    /**
     * Building block for the sql parameter block ending
     */
    private static final String PARAMEND = " )";

    /**
     * A comma to separate the columns
     */
    private static final String COMMA_SEP = ",";

    /**
     * Sql banner to create the table if not exists
     */
    private static final String CREATETABLE = "CREATE TABLE IF NOT EXISTS ";

    public SqliteHelperHistory(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /****
     * define final table const, build sql query and lastly put into final array.
     *******/


    private static final String SQL_CREATE_QUERY[] = {

            CREATETABLE + "history" +
                    PARAMSTART +
                    "history_id" + PRIMARY_TYPE + COMMA_SEP +
                    "version_abbv" + INT_TYPE + COMMA_SEP +
                    "book_abbv" + INT_TYPE + COMMA_SEP +
                    "chapter_num" + INT_TYPE + COMMA_SEP +
                    "verse_num" + INT_TYPE + COMMA_SEP +
                    "date_time" + INT_TYPE + COMMA_SEP +
                    "long_name" + INT_TYPE +
                    PARAMEND,
    };

    /**
     * onUpgrade and dropTableAll drop each name listed here; a table added to SQL_CREATE_QUERY
     * must also be named here before it can be dropped.
     */
    private static final String SQL_TABLES[] = {
            "history",
    };


    public static synchronized SqliteHelperHistory getInstance() {
        if (mInstance == null) {
            mInstance = new SqliteHelperHistory(App.getInstance());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Keeping db lets createTable and dropTable work on this database even while the helper is
        // still opening it.
        sqld_write = db;
        for (String query : SQL_CREATE_QUERY) {
            Log.v("ERROR SQL", query);
            // Each query uses CREATE TABLE IF NOT EXISTS, so running it against an existing table
            // changes nothing.
            db.execSQL(query);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every listed table is dropped, so all history is lost on an upgrade or a downgrade, and
        // the tables are then recreated empty.
        for (String sql : SQL_TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + sql);
        }
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db,oldVersion,newVersion);
    }

    public void createTable() {
        try {
            for (String query : SQL_CREATE_QUERY) {
                // Errors are logged and swallowed, so callers get no signal that creation failed.
                sqld_write.execSQL(query);
            }
        } catch (Exception e) {
            Log.v(TAG, "fatal error : " + e.toString());
        }
    }

    public void dropTable(String table) {
        String query = "DROP TABLE IF EXISTS " + table;
        sqld_write.execSQL(query);
        // createTable recreates every table in SQL_CREATE_QUERY. Tables that still exist are left
        // untouched, so only the dropped table comes back empty.
        createTable();
    }

    public void dropTableAll() {
        for (String table : SQL_TABLES) {
            String query = "DROP TABLE IF EXISTS " + table;
            sqld_write.execSQL(query);
        }
        createTable();
    }

    public void getListOfDB() {
        // Takes the directory that holds dbPath and logs the name of each file in it.
        File file = new File(dbPath).getParentFile();
        File[] chidren = file.listFiles();
        Log.d("Files", "Size: " + chidren.length);
        for (int i = 0; i < chidren.length; i++) {
            Log.d("Files", "FileName:" + chidren[i].getName());
        }
    }

    public void getTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<String> myArrayList = new ArrayList<>();
        // Reads sqlite_master, where SQLite records each table, and logs every table name.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                myArrayList.add(c.getString(c.getColumnIndex("name")));
                c.moveToNext();
            }
        }
        for (int i = 0; i < myArrayList.size(); i++) {
            Log.d("sqlitedatabase", myArrayList.get(i));
        }
        c.close();
    }

    public void dumpDB() {
        try {
            File backupPath = new File(pathBible);
            if (!backupPath.exists()) {
                backupPath.mkdirs();
            }
            // If the directory cannot be created or written to, the copy is skipped without
            // notice.
            if (backupPath.canWrite()) {
                File currentDB = new File(dbPath);
                File backupDB = new File(backupPath, DATABASE_NAME);
                if (currentDB.exists()) {
                    // The false argument tells commons-io not to keep the source's modification
                    // time on the copy; an existing backup is overwritten.
                    FileUtils.copyFile(currentDB, backupDB, false);
                }
            }
        } catch (Exception e) {
            Log.d("error", e.toString());
        }
    }

    public boolean databaseExists(Context ctx) {
        File dbFile = ctx.getDatabasePath(dbPath);
        return dbFile.exists();
    }

    public long insertHistory(History history) {
        // Opens its own read-write connection on dbPath instead of using the helper's, and closes
        // it after the insert.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues value = new ContentValues();
        value.put("version_abbv", history.getVersionAbbv());
        value.put("book_abbv", history.getBookAbbv());
        value.put("chapter_num", history.getChapter());
        value.put("verse_num", history.getVerse());
        // date_time is written as text, but the column's INTEGER affinity makes SQLite store a
        // numeric string as an integer. Ordering in getHistory and equality in updateHistory
        // therefore compare numbers.
        value.put("date_time", String.valueOf(history.getDateTime()));
        value.put("long_name", history.getLongBook());
        // Holds the new history_id, or -1 if the insert failed.
        long returnValue = db.insert("history", null, value);
        db.close();
        return returnValue;
    }

    public void deleteHistory() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("history", null, null);
    }

    public boolean deleteHistoryByID(String id){
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "history_id" + "= ?";
        // True when at least one row had that id; an unknown id deletes nothing and returns false.
        return db.delete("history", where, new String[]{id}) > 0;
    }

    public List<History> getHistory() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<History> list = new ArrayList<History>();
        String order = "date_time DESC";
        // Sorting by date_time descending puts the newest entries first.
        Cursor cursor = db.query("history", null, null, null, null, null, order);
        while (cursor.moveToNext()) {
            History history = new History();
            history.setHistoryID(cursor.getInt(cursor.getColumnIndex("history_id")));
            history.setDateTime(cursor.getLong(cursor.getColumnIndex("date_time")));
            history.setVersionAbbv(cursor.getString(cursor.getColumnIndex("version_abbv")));
            history.setVerse(cursor.getInt(cursor.getColumnIndex("verse_num")));
            history.setChapter(cursor.getInt(cursor.getColumnIndex("chapter_num")));
            history.setBookAbbv(cursor.getString(cursor.getColumnIndex("book_abbv")));
            history.setLongBook(cursor.getString(cursor.getColumnIndex("long_name")));
            list.add(history);
        }
        cursor.close();
        return list;
    }

    public void updateHistory(Long newDateTime, Long oldDateTime) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("date_time", newDateTime);
        // Every row whose date_time equals oldDateTime gets the new value; giving a row a later
        // time moves it ahead in getHistory's order.
        db.update("history", value, "date_time = ?", new String[]{String.valueOf(oldDateTime)});
    }

}
