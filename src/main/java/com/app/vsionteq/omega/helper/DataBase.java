/*
 * Stores diary notes in a single SQLite table and reads them back. insertData writes one row and
 * reports whether it succeeded, check returns a cursor on the row count, getAllData returns a raw
 * cursor over every row, and getdata turns every row into an Information object. Each method gets
 * the database through the helper, so onCreate builds the table on the first open.
 */
package com.app.vsionteq.omega.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.vsionteq.omega.model.Information;

import java.util.ArrayList;
import java.util.List;

public class DataBase extends SQLiteOpenHelper {


    private static final String DATABASE_NAME = "diary.db";
    private static final String TABLE_NAME = "notes";
    private static final String COL_ID = "id";
    private static final String COL_TITLE = "title";
    private static final String COL_BODY = "body";
    private static final String COL_DATE = "date";
    private static final String COL_DAY = "day";
    private static final String COL_LOCATION = "location";
    private static final String COL_PHOTO = "photo";
    private static final String COL_FOLDER = "folder";
    private static final String COL_TAG = "tag";
    private static final String COL_DATEMODIFIED = "date_modified";
    private static final String COL_FILES = "files";
    private static final String COL_LATITUDE = "latitude";
    private static final String COL_LONGITUDE = "longitude";
    private static final String COL_TIME = "time";
    /**
     * Version 1 is passed to the helper; raising it makes onUpgrade run, which drops and recreates
     * the notes table.
     */
    private static final int DATABASE_VERSION = 1;

    public DataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite fills id itself, so inserts never set it. Every other column is TEXT, including
        // latitude and longitude, so coordinates are stored as strings.
        db.execSQL("CREATE TABLE " +TABLE_NAME +" ( id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, body TEXT, date TEXT, day TEXT, location TEXT, photo TEXT, folder TEXT, tag TEXT, files TEXT,latitude TEXT,longitude TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping first discards every stored note on a version change, and it lets the plain
        // CREATE TABLE in onCreate succeed because the table is gone.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean insertData(String title,String body, String date,String day, String location, String tag, String imgPath,String folder,String file, String latitude,String longitude){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_TITLE,title);
        contentValues.put(COL_BODY,body);
        contentValues.put(COL_DATE,date);
        contentValues.put(COL_DAY,day);
        contentValues.put(COL_LOCATION,location);
        contentValues.put(COL_TAG,tag);
        contentValues.put(COL_PHOTO,imgPath);
        contentValues.put(COL_FOLDER,folder);
        contentValues.put(COL_FILES,file);
        contentValues.put(COL_LATITUDE,latitude);
        contentValues.put(COL_LONGITUDE,longitude);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so the
        // boolean is true exactly when a row was written.
        long result = db.insert(TABLE_NAME,null,contentValues);
        // The database is closed after each insert; the next getWritableDatabase call reopens it.
        db.close();
        if(result == -1){
            return false;
        } else {
            return true;
        }

    }

    /**
     * Returns the cursor already on its single row, so the caller can read the count with
     * getInt(0) directly, e.g. 0 for an empty table. The cursor stays open for the caller to
     * close.
     */
    public Cursor check(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT count(*) FROM notes",null);
        cursor.moveToFirst();
        return cursor;
    }

    public Cursor getAllData(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Rows come in ascending id order; the caller owns the returned cursor and must close it.
        return db.rawQuery("SELECT * FROM " +TABLE_NAME + " ORDER BY id",null);
    }

    public List<Information> getdata(){
        List<Information> getInfo = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM notes ORDER BY id",null);
        StringBuffer stringBuffer = new StringBuffer();
        // On a fresh cursor, moveToNext moves to the first row, so an empty table yields an empty
        // list.
        while(cursor.moveToNext()){
            Information information = new Information();
            // getColumnIndexOrThrow throws if a column name is absent from the result instead of
            // returning -1. Latitude and longitude are not copied into Information.
            String title = cursor.getString(cursor.getColumnIndexOrThrow(COL_TITLE));
            String body = cursor.getString(cursor.getColumnIndexOrThrow(COL_BODY));
            String day = cursor.getString(cursor.getColumnIndexOrThrow(COL_DAY));
            String date = cursor.getString(cursor.getColumnIndexOrThrow(COL_DATE));
            String folder = cursor.getString(cursor.getColumnIndexOrThrow(COL_FOLDER));
            String file = cursor.getString(cursor.getColumnIndexOrThrow(COL_FILES));
            String location = cursor.getString(cursor.getColumnIndexOrThrow(COL_LOCATION));
            String tags = cursor.getString(cursor.getColumnIndexOrThrow(COL_TAG));
            String photo = cursor.getString(cursor.getColumnIndexOrThrow(COL_PHOTO));
            information.setTitle(title);
            information.setBody(body);
            information.setDay(day);
            information.setDate(date);
            information.setFolder(folder);
            information.setFile(file);
            information.setLocation(location);
            information.setTags(tags);
            information.setPhotos(photo);
            stringBuffer.append(information);
            getInfo.add(information);
        }
        cursor.close();
        return getInfo;
    }
}
