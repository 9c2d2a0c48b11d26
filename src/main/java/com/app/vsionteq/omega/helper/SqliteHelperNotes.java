/*
 * Keeps notes in one SQLite file through SQLiteOpenHelper, together with three side tables that
 * each hold one row per folder, tag or location name plus a count. Rows are turned into
 * Information, Notes, FolderItem, TagItem and LocationItem objects for callers. A note stores its
 * folder, tag and location names as plain text, and one column may join several names with ", ".
 * Lookups therefore match by LIKE substring first and, in getdata, by exact name afterwards.
 * Counters move by one through the update methods that take FragmentCreateNotes.counterUp or
 * counterDown, or are overwritten by the FromIos methods; methods returning a Cursor leave closing
 * it to the caller.
 */
package com.app.vsionteq.omega.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.fragment.FragmentCreateNotes;
import com.app.vsionteq.omega.model.FolderItem;
import com.app.vsionteq.omega.model.Information;
import com.app.vsionteq.omega.model.LocationItem;
import com.app.vsionteq.omega.model.Notes;
import com.app.vsionteq.omega.model.TagItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.plexus.util.StringUtils;

import org.apache.commons.io.FileUtils;

public class SqliteHelperNotes extends SQLiteOpenHelper {


    /**
     * Any change to this number makes onUpgrade or onDowngrade run, and both drop all four tables,
     * so stored notes and counters are lost.
     */
    public static final int DATABASE_VERSION = 1;
    private static final String COMMA_SEP = ",";
    private static final String TEXT_TYPE = " TEXT";
    private static final String INT_TYPE = " INTEGER";
    private static final String CREATETABLE = "CREATE TABLE IF NOT EXISTS ";
    private static final String PARAMSTART = " (";
    private static final String PARAMEND = " )";
    private static final String PRIMARY_TYPE = " INTEGER PRIMARY KEY";
    private static final String PRIMARY_TYPE_TEXT = " TEXT PRIMARY KEY";
    private static final String AUTOINCREMENT = " AUTOINCREMENT";
    private static final String DEFAULT_0 = " DEFAULT 0";
    /**
     * An absolute path, so the helper opens this exact file rather than a name under the app's
     * database folder. It reads App.getInstance() when the class loads, so the App instance must
     * already exist when this class is first used.
     */
    public static final String DATABASE_NAME = "/data/data/" + App.getInstance().getPackageName() + "/databases/NotesDB.db";
    /**
     * Set once by getInstance. The public constructor can still build other helpers, which share
     * only the static flag below with this one.
     */
    private static SqliteHelperNotes mInstance = null;
    /**
     * These two initializers run right after the super constructor and before the constructor
     * body. Building the helper therefore opens the database at once, which runs onCreate,
     * onUpgrade or onOpen as needed.
     */
    public SQLiteDatabase sqld_write = this.getWritableDatabase();
    public SQLiteDatabase sqld_read = this.getReadableDatabase();
    /**
     * Folder on shared external storage that dumpDB copies the database into; getFoldersOLD only
     * logs whether it exists.
     */
    String pathDb = Environment.getExternalStorageDirectory()
            + File.separator + "Omega" + File.separator + "database"
            + File.separator;
    /**
     * Same path as DATABASE_NAME. getListOfDB, dumpDB and updateFolderTagsNotesFromIpad use it to
     * reach the file directly instead of through the helper.
     */
    String dbPath = "/data/data/" + App.getInstance().getPackageName() + "/databases/NotesDB.db";
    private String TAG = SqliteHelperNotes.class.getSimpleName();

    /**
     * Schema used by onCreate and createTable. The notes table has no key column, so several rows
     * may share a notes_ref_id, while each side table keys on its name column, so inserting a name
     * twice fails there. CREATE TABLE IF NOT EXISTS lets these statements run again on a database
     * that already holds the tables, without an error and without losing rows.
     */
    private static final String[] SQL_CREATE_QUERY = {
            CREATETABLE + "notes" + PARAMSTART
                    + "notes_ref_id" + TEXT_TYPE + COMMA_SEP
                    + "date_added" + TEXT_TYPE + COMMA_SEP
                    + "date_modified" + TEXT_TYPE + COMMA_SEP
                    + "note_title" + TEXT_TYPE + COMMA_SEP
                    + "note_body" + TEXT_TYPE + COMMA_SEP
                    + "location_name" + TEXT_TYPE + COMMA_SEP
                    + "folder_name" + TEXT_TYPE + COMMA_SEP
                    + "tag_name" + TEXT_TYPE + COMMA_SEP
                    + "attachment_name" + TEXT_TYPE + COMMA_SEP
                    + "photo_path" + TEXT_TYPE + COMMA_SEP
                    + "hash_tag" + TEXT_TYPE + COMMA_SEP
                    + "hash_tag_indexes" + TEXT_TYPE + COMMA_SEP
                    + "photo_tag_indexes" + TEXT_TYPE + COMMA_SEP
                    + "bold_span_indexes" + TEXT_TYPE + COMMA_SEP
                    + "italic_span_indexes" + TEXT_TYPE
                    + PARAMEND,

            CREATETABLE + "note_folder" + PARAMSTART
                    + "folder_name" + PRIMARY_TYPE_TEXT + COMMA_SEP
                    + "count" + INT_TYPE
                    + PARAMEND,

            CREATETABLE + "note_location" + PARAMSTART
                    + "location_name" + PRIMARY_TYPE_TEXT + COMMA_SEP
                    + "count" + INT_TYPE + COMMA_SEP
                    + "location_latitude" + TEXT_TYPE + COMMA_SEP
                    + "location_longitude" + TEXT_TYPE
                    + PARAMEND,

            CREATETABLE + "notes_tag" + PARAMSTART
                    + "tag_name" + PRIMARY_TYPE_TEXT + COMMA_SEP
                    + "count" + INT_TYPE
                    + PARAMEND
    };

    /**
     * Holds only the location table, so createTableLocation can add it when missing without
     * touching the other tables.
     */
    private static final String[] SQL_CREATE_QUERY_LOCATION = {

            CREATETABLE + "note_location" + PARAMSTART
                    + "location_name" + PRIMARY_TYPE_TEXT + COMMA_SEP
                    + "count" + INT_TYPE + COMMA_SEP
                    + "location_latitude" + TEXT_TYPE + COMMA_SEP
                    + "location_longitude" + TEXT_TYPE
                    + PARAMEND,
    };

    /**
     * The folder statement from SQL_CREATE_QUERY on its own, so createTableFolder adds only that
     * table.
     */
    private static final String[] SQL_CREATE_QUERY_FOLDER = {

            CREATETABLE + "note_folder" + PARAMSTART
                    + "folder_name" + PRIMARY_TYPE_TEXT + COMMA_SEP
                    + "count" + INT_TYPE
                    + PARAMEND,
    };

    /**
     * The tables dropped by onUpgrade and dropTableAll. It has to name every table
     * SQL_CREATE_QUERY makes, or a recreate would keep that table's old rows.
     */
    private static final String[] SQL_TABLES = {
            "notes"
            , "note_folder"
            , "note_location"
            , "notes_tag"
    };

    /**
     * Shared by all helpers. onOpen sets it after turning off write-ahead logging so that later
     * opens skip the call, and the constructor clears it again.
     */
    public static boolean disableHeadLogging = false;

    public SqliteHelperNotes(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // This runs after the field initializers have already opened the database. On API 28 and
        // up it undoes the flag that onOpen just set, so the next onOpen calls
        // disableWriteAheadLogging again.
        disableHeadLogging = false;
    }

    /**
     * Synchronized so that two threads calling at once get one helper. The helper is built on the
     * App instance as its context, not on any caller's context.
     */
    public static synchronized SqliteHelperNotes getInstance() {
        if (mInstance == null) {
            mInstance = new SqliteHelperNotes(App.getInstance());
        }
        return mInstance;
    }

    /**
     * Returns true only when every character is whitespace. Examples: null gives false, "" gives
     * true because the loop never runs, " \t" gives true and " a" gives false.
     */
    public static boolean isWhitespace(String str) {
        if (str == null) {
            return false;
        }

        int sz = str.length();

        for (int i = 0; i < sz; i++) {
            if ((Character.isWhitespace(str.charAt(i)) == false)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Works on the caller's list in place. With value 1 it looks only at the first element, and if
     * that is empty or blank the whole list is cleared, so ["  ", "Work"] becomes []. With value 0
     * the list is left as it is and only log lines are written; any other value does nothing.
     */
    public static void terminateWhitespace(int value, List<String> str) {
        if (value == 0) {
            Log.d("CheckHere", "selectedFolders: 0000");
            List<String> lines = str;
            if (Arrays.asList(lines).contains(" ")) {
                Log.d("CheckHere", "selectedFolders: 00000");
            }
        } else if (value == 1) {
            // str.get(0) throws IndexOutOfBoundsException on an empty list, so a caller passing 1
            // needs at least one element.
            if (isWhitespace(str.get(0))) {
                str.clear();
                Log.d("CheckHere", "selectedFolders: TRUE");
            } else {
                Log.d("CheckHere", "selectedFolders: FALSE");
            }
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Only on Android 9 (API 28) and newer; older versions keep whatever journal mode the
        // database opens with.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            // The static flag limits the call to the first open after the flag was cleared,
            // instead of every open.
            if(!disableHeadLogging) {
                disableHeadLogging = true;
                db.disableWriteAheadLogging();
                Log.d("notes123","it went here sa sqlitehelpernotes");
            }
        }
    }

    /**
     * The helper calls this only for a database with no schema version yet. It also stores db in
     * sqld_write, which the field initializer then sets again from getWritableDatabase.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        sqld_write = db;
        // Runs the four statements in SQL_CREATE_QUERY order. The helper wraps onCreate in a
        // transaction, so a statement that throws leaves no partial schema and no version behind.
        for (String query : SQL_CREATE_QUERY) {
            Log.v("ERROR SQL", query);
            db.execSQL(query);
        }
    }

    /**
     * Version changes in either direction end here. Every table in SQL_TABLES is dropped and the
     * schema is rebuilt empty, so no note or counter survives a version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        for (String tbName : SQL_TABLES)
            db.execSQL("DROP TABLE IF EXISTS " + tbName);
        onCreate(db);
    }

    /**
     * Routing downgrades to onUpgrade stops SQLiteOpenHelper from throwing when DATABASE_VERSION
     * goes down, at the same cost of wiping all tables.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Logs the count and the names of the files in the folder that holds dbPath, such as the
     * database and any journal files next to it.
     */
    public void getListOfDB(){
        File folder = new File(dbPath).getParentFile();
        // listFiles returns null when the folder is missing or unreadable, and reading length
        // below then throws NullPointerException.
        File[] listOfFiles = folder.listFiles();
        Log.d("Files", "Size: "+ listOfFiles.length);
        for (int i = 0; i < listOfFiles.length; i++) {
            Log.d("Files", "FileName:" + listOfFiles[i].getName());
        }
    }

    /**
     * tableName is joined into the SQL text as given, so it must be a plain table name. SQLite
     * cannot bind a table name as a parameter.
     */
    public void dropTable(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        // The SQLiteDatabase closed here is the object also held in sqld_write and sqld_read. Only
        // code that asks getWritableDatabase again gets a freshly opened one.
        db.close();

    }

    // Drop All Tables
    public void dropTableAll() {
        // sqld_write is refreshed from getWritableDatabase first, since an earlier close may have
        // left it closed.
        sqld_write = this.getWritableDatabase();
        // Drops the tables in SQL_TABLES order. No foreign keys join them, so the order has no
        // effect.
        for (String tbName : SQL_TABLES) {
            String sql = "DROP TABLE IF EXISTS " + tbName;
            sqld_write.execSQL(sql);
        }
        // Recreating right away leaves all four tables present but empty rather than missing, so
        // later queries on them still run.
        createTable();
    }

    /**
     * Unlike onCreate, failures are caught and only logged. A failing statement stops the loop,
     * keeps the tables created before it, and the caller is not told.
     */
    public void createTable() {
        sqld_write = this.getWritableDatabase();
        try {
            for (int i = 0; i < SQL_CREATE_QUERY.length; i++) {
                sqld_write.execSQL(SQL_CREATE_QUERY[i]);
            }
            Log.v(TAG, "Table Created");
        } catch (Exception e) {
            Log.v(TAG, "fatal error : " + e.toString());
        }
    }

    // TABLE FOR LOCATION DATABASE
    public void createTableLocation() {
        // Adds note_location when it is missing. Because the statement uses IF NOT EXISTS, an
        // existing table keeps its rows.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            for (String query : SQL_CREATE_QUERY_LOCATION) {
                db.execSQL(query);
            }
        } catch (Exception e) {
            Log.v(TAG, "fatal error : " + e.toString());
        }
    }

    // TABLE FOR FOLDER
    public void createTableFolder() {
        // Works like createTableLocation, for note_folder.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            for (String query : SQL_CREATE_QUERY_FOLDER) {
                db.execSQL(query);
            }
        } catch (Exception e) {
            Log.v(TAG, "fatal error : " + e.toString());
        }
    }

    /**
     * value 2 counts note_location rows, and every other value counts notes rows. The cursor comes
     * back already on its single row, so a caller reads the number with getInt(0) and must close
     * the cursor itself.
     */
    public Cursor check(int value) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery;
        if (value == 1) {
            selectQuery = "SELECT count(*) FROM notes";
        } else if (value == 2) {
            selectQuery = "SELECT count(*) FROM note_location";
        } else {
            selectQuery = "SELECT count(*) FROM notes";
        }
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        Log.d("sqlitedatabase", "database " + cursor);
        return cursor;
    }

    /**
     * Reads every table name from sqlite_master. That also lists tables that SQLite or Android
     * add, such as android_metadata, so the list can be longer than SQL_TABLES. getFoldersOLD and
     * getLocationOLD use it to test for a table before querying it.
     */
    public ArrayList<String> getTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<String> tables = new ArrayList<String>();
        Cursor cur = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table';",null);
        if  (cur.moveToFirst()) {
            while (!cur.isAfterLast()) {
                tables.add(cur.getString(cur.getColumnIndex("name")));
                cur.moveToNext();
            }
        }
        cur.close();

        for(int i = 0; i < tables.size(); i++){
            Log.d("sqlitedatabase",tables.get(i));
        }

        return tables;
    }

    /**
     * Adds one note row filling all fifteen columns. notes has no key, so a second insert with the
     * same notes_ref_id adds another row instead of failing; ReferenceHadDuplicate can check for
     * that beforehand.
     */
    public boolean insertDataNotes(String notes_ref_id, String date_added, String date_modified, String note_title
            , String note_body, String note_location, String note_folder, String note_tag, String attachment_name
            , String note_path, String hash_tag, String hash_tag_indexes, String photo_tag_indexes, String boldspan_indexes, String italicspan_indexes) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("notes_ref_id", notes_ref_id);
        cv.put("date_added", date_added);
        cv.put("date_modified", date_modified);
        cv.put("note_title", note_title);
        cv.put("note_body", note_body);
        cv.put("location_name", note_location);
        cv.put("folder_name", note_folder);
        cv.put("tag_name", note_tag);
        cv.put("attachment_name", attachment_name);
        cv.put("photo_path", note_path);
        cv.put("hash_tag", hash_tag);
        cv.put("hash_tag_indexes", hash_tag_indexes);
        cv.put("photo_tag_indexes", photo_tag_indexes);
        cv.put("bold_span_indexes", boldspan_indexes);
        cv.put("italic_span_indexes", italicspan_indexes);

        long result = db.insert("notes", null, cv);
        db.close();

        // SQLiteDatabase.insert reports failure as -1 instead of throwing, so this value is the
        // only failure signal.
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds one Information per matching note. selection picks the query and must be one of the
     * five typeOfQuery... strings; any other value leaves res null, and the log line below throws
     * NullPointerException. The tag and folder modes first read the stored counter for get_text,
     * then fetch notes whose column contains get_text anywhere. They keep only notes that hold
     * get_text as an exact entry in their ", "-joined list, stopping once the counter is reached.
     */
    public List<Information> getdata(String selection, String get_text) {
        List<Information> data_arr = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        int typeOfQueryNotes = 0;
        int typeOfQueryTag = 1;
        int typeOfQueryFolder = 2;
        int typeOfQueryLocation = 3;
        int typeOfQueryFolderContents = 4;

        String sqlQuery;
        Cursor res = null;
        // queryType selects which filter the row loop applies. CountFolder takes the counter from
        // notes_tag or note_folder, caps how many rows the tag and folder modes return, and stays
        // 0 in the other modes.
        int queryType = 0;
        int CountFolder = 0;

        Log.d("Database", "Count Folder: " + CountFolder);

        if (selection.equals("typeOfQueryNotes")) {
            // date_modified is sorted as text, so this is newest first only while all stamps share
            // one sortable format.
            sqlQuery = "SELECT * FROM notes ORDER BY date_modified DESC";
            queryType = typeOfQueryNotes;
            res = db.rawQuery(sqlQuery, null);

        } else if (selection.equals("typeOfQueryLocation")) {
            // Exact match on the whole column, so a note whose location_name holds several names
            // is not found by just one of them.
            sqlQuery = "SELECT * FROM notes WHERE location_name =? "
                    + " ORDER BY location_name";
            queryType = typeOfQueryLocation;

            res = db.rawQuery(sqlQuery, new String[]{String
                    .valueOf(get_text)});
        } else if (selection.equals("typeOfQueryTag")) {
            sqlQuery = "SELECT count FROM notes_tag WHERE tag_name = ? ORDER BY tag_name";
            queryType = typeOfQueryTag;
            Cursor CountRES = db.rawQuery(sqlQuery, new String[]{String.valueOf(get_text)});

            // A tag with no counter row skips this loop and leaves CountFolder at 0, so the filter
            // below returns no notes at all.
            while (CountRES.moveToNext()) {
                CountFolder = CountRES.getInt(CountRES
                        .getColumnIndexOrThrow("count"));
            }
            CountRES.close();
            // LIKE with %...% finds the name anywhere in the column, so "work" also matches
            // "homework"; the split in the row loop drops such notes. LIKE also ignores ASCII case
            // and treats % and _ inside get_text as wildcards.
            res = db
                    .rawQuery("SELECT * FROM notes WHERE tag_name LIKE ? "
                                    + " ORDER BY tag_name DESC",
                            new String[]{"%"+get_text+"%"});
        } else if (selection.equals("typeOfQueryFolder")) {
            // Follows the same steps as the tag mode, using the note_folder counter and the
            // folder_name column.
            sqlQuery = "SELECT count FROM note_folder WHERE folder_name = ? ORDER BY folder_name";
            queryType = typeOfQueryFolder;
            Cursor CountRES = db.rawQuery(sqlQuery, new String[]{String.valueOf(get_text)});
            while (CountRES.moveToNext()) {
                CountFolder = CountRES.getInt(CountRES
                        .getColumnIndexOrThrow("count"));
            }
            CountRES.close();
            res = db
                    .rawQuery("SELECT * FROM notes WHERE folder_name LIKE ? "
                                    + " ORDER BY folder_name DESC",
                            new String[]{"%"+get_text+"%"});

        } else if (selection.equals("typeOfQueryFolderContents")) {
            // Exact match on the whole folder_name value, with no counter cap. Unlike
            // typeOfQueryFolder, a note whose folder column lists several folders is left out.
            sqlQuery = "SELECT * FROM notes WHERE folder_name =? ";

            queryType = typeOfQueryFolderContents;

            res = db.rawQuery(sqlQuery, new String[]{get_text});
        }

        // Checker and Debugger
        Log.d("notes123","cursor: " + res.toString());
        Log.d("notes123","cursor: SELECT * FROM notes ORDER BY date_modified DESC");

        StringBuffer stringBuffer = new StringBuffer();

        int count = 0;
        while (res.moveToNext()) {
            Information information = new Information();

            String reference = res.getString(res.getColumnIndexOrThrow("notes_ref_id"));
            String title = res.getString(res.getColumnIndexOrThrow("note_title"));
            String body = res.getString(res.getColumnIndexOrThrow("note_body"));
            String time = res.getString(res.getColumnIndex("date_added"));
            String dateModi = res.getString(res.getColumnIndexOrThrow("date_modified"));
            String folder = res.getString(res.getColumnIndexOrThrow("folder_name"));
            String file = res.getString(res.getColumnIndexOrThrow("attachment_name"));
            String location = res.getString(res.getColumnIndexOrThrow("location_name"));
            String tags = res.getString(res.getColumnIndexOrThrow("tag_name"));
            String note_path = res.getString(res.getColumnIndexOrThrow("photo_path"));
            String hashTag = res.getString(res.getColumnIndexOrThrow("hash_tag"));
            String hashTagIndex = res.getString(res.getColumnIndexOrThrow("hash_tag_indexes"));
            String photoTagIndex = res.getString(res.getColumnIndexOrThrow("photo_tag_indexes"));
            String boldspan_indexes = res.getString(res.getColumnIndexOrThrow("bold_span_indexes"));
            String italicspan_indexes = res.getString(res.getColumnIndexOrThrow("italic_span_indexes"));

            // an empty attachment falls back to the photo paths
            boolean mediaSizeAvailable;
            // The ternary gives false for null, because file != null is false there, and true only
            // for "". A null attachment therefore does not fall back to the photo paths.
            if (file == null ? (file != null) : (file.length() == 0 || file.isEmpty())) {
                mediaSizeAvailable = true;
            } else {
                mediaSizeAvailable = false;
            }

            StringTokenizer str = null;
            String regex1 = "jpg";
            String regex2 = "jpeg";
            String regex3 = "png";
            String regex4 = "gif";
            String regex5 = "webp";

            // new StringTokenizer throws NullPointerException on a null string, so a note with an
            // empty attachment needs a non-null photo_path.
            if (mediaSizeAvailable) {
                str = new StringTokenizer(note_path, "|");
                file = note_path;
            } else {
                // A null attachment becomes "", which leaves str null and sends the row to the
                // count of 0 below.
                if (file != null) {
                    str = new StringTokenizer(file, "|");
                } else {
                    file = "";
                }
            }

            // The file count is the number of "|"-separated entries minus the number of times any
            // of the five image extensions appears as a substring. Example: "report.pdf|cat.jpg"
            // has 2 entries and one "jpg", so setFile gets "1", while "cat.jpg|dog.png" gives "0".
            // Matching is case-sensitive, so "CAT.JPG" is counted as a file.
            int count_fileRegex = 0;
            if (!file.isEmpty()) {
                String reg_arr[] = {regex1, regex2, regex3, regex4, regex5};
                for (int i = 0; i < reg_arr.length; i++) {
                    Pattern option = Pattern.compile(reg_arr[i]);
                    Matcher mf = option.matcher(file);
                    while (mf.find()) {
                        count_fileRegex++;
                    }
                }
                // str is not null here: a non-empty file came either from note_path or from a
                // non-null attachment, and str was built on it in both cases.
                information.setFile(String
                    .valueOf((str.countTokens() - count_fileRegex)));
            } else {
                information.setFile(String.valueOf(0));
            }

            // A null photo_tag_indexes leaves the photo tag count and list unset on the
            // Information. An empty string gives "0".
            if (photoTagIndex != null) {
                StringTokenizer str2 = new StringTokenizer(photoTagIndex, "|");
                information.setNumberPhotoTags(String.valueOf(str2.countTokens()));
                information.setPhotoTags(photoTagIndex);
            }

            information.setReference(reference);
            information.setTitle(title);
            information.setBody(body);
            Log.d("notes123","sqlitehelpernotes timestamp "+ time);
            information.setTimestamp(time);
            information.setDateModified(dateModi);
            information.setFolder(folder);
            information.setLocation(location);
            information.setTags(tags);
            information.setHashTags(hashTag);
            information.setHashIndex(hashTagIndex);
            information.setBoldTags(boldspan_indexes);
            information.setItalicTags(italicspan_indexes);

            stringBuffer.append(information);

            // count is checked before each row is filtered. Example: with CountFolder 2 and notes
            // tagged "work", "work, home" and "work" in query order, only the first two are
            // returned.
            if (count < CountFolder && queryType == typeOfQueryTag) {
                // tags cannot be null here, because LIKE does not match a NULL column.
                String tagNames[] = tags.split(", ");
                for (int i = 0; i < tagNames.length; i++) {
                    if (tagNames[i].equals(get_text)) {
                        data_arr.add(information);
                        count++;
                    }
                }
            } else if (count < CountFolder && queryType == typeOfQueryFolder) {
                String folderNames[] = folder.split(", ");
                for (int i = 0; i < folderNames.length; i++) {
                    if (folderNames[i].equals(get_text)) {
                        data_arr.add(information);
                        count++;
                    }
                }

            } else if (queryType == typeOfQueryNotes || queryType == typeOfQueryLocation
                    || queryType == typeOfQueryFolderContents) {
                data_arr.add(information);
            }

        }
        // Only res is closed; the connection stays open for the next call.
        res.close();

        return data_arr;
    }

    /**
     * Overwrites every editable column of each note with this notes_ref_id, leaving notes_ref_id
     * and date_added as they were. Returns false when no row has that id, and no row is inserted
     * in that case.
     */
    public boolean updateDataNotes(String notes_ref_id, String date_modified, String note_title, String note_body
            , String note_location, String note_folder, String note_tag, String attachment_name, String note_path
            , String hash_tag, String hash_tag_indexes, String photo_tag_indexes, String boldspan_indexes, String italicspan_indexes) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("date_modified", date_modified);
        cv.put("note_title", note_title);
        cv.put("note_body", note_body);
        cv.put("location_name", note_location);
        cv.put("folder_name", note_folder);
        cv.put("tag_name", note_tag);
        cv.put("attachment_name", attachment_name);
        cv.put("photo_path", note_path);
        cv.put("hash_tag", hash_tag);
        cv.put("hash_tag_indexes", hash_tag_indexes);
        cv.put("photo_tag_indexes", photo_tag_indexes);
        cv.put("bold_span_indexes", boldspan_indexes);
        cv.put("italic_span_indexes", italicspan_indexes);

        int result = db.update("notes", cv,"notes_ref_id =?",
                new String[]{String.valueOf(notes_ref_id)});
        db.close();

        if (result > 0) {
            Log.d("Database","Success Updates in Data");
            return true;
        }
        else{
            return false;
        }
    }

    // INSERT FOLDER NAME AND COUNT to DB
    public boolean insertDataFolder(String folderName, int Count) {

        // Adds a folder with its starting count. folder_name is the table's primary key, so adding
        // an existing name fails and returns false instead of changing its count.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("folder_name", folderName);
        cv.put("count", Count);

        long result = db.insert("note_folder", null,
                cv);
        db.close();
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    // UPDATE FOLDER COUNT
    public boolean updateDataFolder(String folder_name, String counter) {
        // Moves the folder's count by one: the current count is read first and the new value is
        // written in a second step. A name with no row leaves countFolder at 0, the update changes
        // nothing and false comes back. Example: count 3 with counterUp stores 4 and with
        // counterDown stores 2; count 0 with counterDown gives -1, so nothing is written and false
        // comes back.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        String sqlQuery = "SELECT count FROM note_folder WHERE folder_name = ?";
        Cursor Countres = db.rawQuery(sqlQuery, new String[]{String.valueOf(folder_name)});
        int countFolder = 0;
        int result = 0;

        // counter is compared by equals with the two FragmentCreateNotes constants. Any other
        // value writes nothing and returns false.
        if (counter.equals(FragmentCreateNotes.counterUp)) {

            while (Countres.moveToNext()) {
                countFolder = Countres.getInt(Countres
                        .getColumnIndexOrThrow("count")) + 1;
            }
            cv.put("count", countFolder);
            Log.d("Database", "Folder Value: " + cv);
            result = db.update(
                    "note_folder",
                    cv,
                    "folder_name =?",
                    new String[]{String.valueOf(folder_name)});

        } else if (counter.equals(FragmentCreateNotes.counterDown)) {

            try {
                while (Countres.moveToNext()) {
                    countFolder = Countres.getInt(Countres
                            .getColumnIndexOrThrow("count")) - 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // never store a negative count

            if (countFolder >= 0) {

                cv.put("count", countFolder);

                Log.d("Database", "Folder Value: " + cv);
                result = db.update(
                        "note_folder",
                        cv,
                        "folder_name =?",
                        new String[]{String.valueOf(folder_name)});
            }

        }

        Countres.close();
        if (result > 0) {
            return true;
        } else {
            Log.d("DatabaseTest", "FAILED UPDATE FOLDER");
            Log.d("DatabaseTest", "FAILED UPDATE FOLDER " + folder_name + " == folder_name counter: " + countFolder + " TypeCounter: " + counter);
            return false;
        }

    }

    // GET Folders FOR RETRIEVING

    public List<FolderItem> getFolders() {
        // Returns all folder rows with their stored counts, sorted by name in SQLite's default
        // binary order, so upper-case names come before lower-case ones.
        List<FolderItem> data_arr = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String sql_query = "SELECT * FROM note_folder ORDER BY folder_name";
        Cursor res = db.rawQuery(sql_query, null);
        StringBuffer stringBuffer = new StringBuffer();

        while (res.moveToNext()) {
            FolderItem folderItem = new FolderItem();
            String folder_name = res.getString(res
                    .getColumnIndexOrThrow("folder_name"));
            int count = res.getInt(res.getColumnIndexOrThrow("count"));

            folderItem.setText(folder_name);
            folderItem.setCounter(count);

            stringBuffer.append(folderItem);
            data_arr.add(folderItem);

        }
        res.close();
        return data_arr;
    }

    /**
     * Returns the same list as getFolders(), built from the same query.
     */
    public List<FolderItem> getFoldersDisplayContents() {

        List<FolderItem> data_arr = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String sql_query = "SELECT * FROM note_folder ORDER BY folder_name";
        Cursor res = db.rawQuery(sql_query, null);
        StringBuffer stringBuffer = new StringBuffer();

        while (res.moveToNext()) {
            FolderItem folderItem = new FolderItem();
            String folder_name = res.getString(res
                    .getColumnIndexOrThrow("folder_name"));
            int count = res.getInt(res.getColumnIndexOrThrow("count"));

            folderItem.setText(folder_name);
            folderItem.setCounter(count);

            stringBuffer.append(folderItem);
            data_arr.add(folderItem);

        }
        res.close();
        return data_arr;
    }

    /**
     * Get folder item count from iOS For Compatibility
     *
     * @return List of folder items
     */
    public List<FolderItem> getFolderItemCountFromNotesIos() {
        // Builds one FolderItem per note row, carrying only that note's raw folder_name, which may
        // be null, empty or a ", "-joined list. Counters are left unset, and a folder used by
        // several notes appears once per note.
        List<FolderItem> data_arr = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String sql_query = "SELECT folder_name FROM notes";
        Cursor res = db.rawQuery(sql_query, null);
        StringBuffer stringBuffer = new StringBuffer();

        while (res.moveToNext()) {
            FolderItem folderItem = new FolderItem();
            String folder_name = res.getString(res
                    .getColumnIndexOrThrow("folder_name"));

            folderItem.setText(folder_name);
            stringBuffer.append(folderItem);
            data_arr.add(folderItem);

        }
        res.close();
        return data_arr;
    }

    /**
     * Update Folder item counter from iOS For Compatibility
     */
    public boolean updateDataFolderFromIos(String folder_name, int count) {
        // Writes count as the new absolute value instead of adding to it, and leaves the
        // connection open. Returns false when no folder row has that name; no row is created then.
        Log.d("updateDataFolderFromIos", folder_name + " " + count);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("count", count);
        int result = db.update("note_folder", cv,
                "folder_name =?", new String[]{String.valueOf(folder_name)});

        if (result > 0) {
            return true;
        }
        Log.d("DatabaseTest", "FAILED UPDATE FOLDER");
        Log.d("DatabaseTest", "FAILED UPDATE FOLDER " + folder_name + " == folder_name counter: " + count);

        return false;


    }

    // INSERT TAG NAME AND COUNT
    public boolean insertDataTag(String tag_name, int count) {

        // Adds a tag with its starting count. tag_name is the primary key, so an existing name
        // returns false.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("tag_name", tag_name);
        cv.put("count", count);

        long result = db.insert("notes_tag", null, cv);
        db.close();

        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    // UPDATE TAG COUNT
    public boolean updateDataTag(String tag_name, String counter) {
        // Takes the same read-then-write step of one as updateDataFolder, on notes_tag. Example:
        // count 1 with counterDown stores 0, and count 0 with counterDown stores nothing and
        // returns false.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        String sqlQuery = "SELECT count FROM notes_tag WHERE tag_name = ?";
        Cursor Countres = db.rawQuery(sqlQuery, new String[]{String.valueOf(tag_name)});
        int countTag = 0;
        int result = 0;

        if (counter.equals(FragmentCreateNotes.counterUp)) {

            while (Countres.moveToNext()) {
                countTag = Countres.getInt(Countres
                        .getColumnIndexOrThrow("count")) + 1;
            }
            cv.put("count", countTag);
            Log.d("Database", "Tag Value: " + cv);

            result = db.update(
                    "notes_tag",
                    cv,
                    "tag_name =?", new String[]{String.valueOf(tag_name)});

        } else if (counter.equals(FragmentCreateNotes.counterDown)) {

            try {
                while (Countres.moveToNext()) {
                    countTag = Countres.getInt(Countres
                            .getColumnIndexOrThrow("count")) - 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (countTag >= 0) {
                cv.put("count", countTag);

                Log.d("Database", "Tag Value: " + cv);
                result = db.update(
                        "notes_tag",
                        cv,
                        "tag_name =?", new String[]{String.valueOf(tag_name)});
            }
        }

        Countres.close();
        if (result > 0) {
            Log.d("Database", String.valueOf(result));
            return true;
        } else {
            Log.d("DatabaseTest", "FAILED UPDATE TAG");
            return false;
        }
    }

    /**
     * Renames the tag in notes_tag only and keeps its count. Notes still hold the old name in
     * tag_name until updateDataTagsInNotes rewrites each of them.
     */
    public boolean UpdateDataTagName(String TagName, String NewTagName) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("tag_name", NewTagName);

        int result = db.update("notes_tag", cv,
                "tag_name =?", new String[]{String.valueOf(TagName)});
        db.close();

        if (result > 0) {
            Log.d("Database","Success Updates in Data");
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Substring match on tag_name, oldest first. The result includes names found inside longer
     * ones, so the caller must check each entry and close the cursor.
     */
    public Cursor GetTagNameInsideNotes(String OldTagName) {
        SQLiteDatabase db = this.getWritableDatabase();
        String qry = "SELECT * FROM notes WHERE tag_name LIKE ? ORDER BY date_added";

        return db.rawQuery(qry, new String[]{"%" + OldTagName + "%"});
    }

    /**
     * Returns the stored count for the tag, or 0 when the tag has no row; a 0 alone does not tell
     * which case it is.
     */
    public int GetTagNumber(String oldName) {
        int count = 0;
        SQLiteDatabase db = this.getWritableDatabase();

        String sqlQuery = "SELECT count FROM notes_tag WHERE tag_name = ?";
        Cursor CountRES = db.rawQuery(sqlQuery, new String[]{String.valueOf(oldName)});

        while (CountRES.moveToNext()) {
            count = CountRES.getInt(CountRES
                    .getColumnIndexOrThrow("count"));
        }
        CountRES.close();
        return count;

    }

    // CHECK DUPLICATE TAG NAME
    public boolean tagNameHasDuplicate(String tag) {
        // Only trailing spaces are removed, so "work  " finds "work" but " work" does not. The
        // compare after that is exact and case-sensitive.
        String tagName = StringUtils.stripEnd(tag, " ");
        SQLiteDatabase db = this.getWritableDatabase();
        String qry = "SELECT tag_name FROM notes_tag WHERE tag_name = ?";

        Cursor res = db.rawQuery(qry, new String[]{String.valueOf(tagName)});
        if (res.getCount() > 0) {
            res.close();
            return true;
        } else {
            res.close();
            return false;
        }
    }

    /**
     * Counts the note rows whose attachment or photo column holds filename anywhere, also inside
     * a "|"-joined list of "name^file^ext" entries. It returns 0 when none match.
     */
    public int FileHasDuplicate(String filename) {
        // filename is wrapped in %...% for both columns, so "cat.jpg" also matches "mycat.jpg".
        // LIKE ignores ASCII case, and % or _ in the name act as wildcards.
        SQLiteDatabase db = this.getWritableDatabase();
        String qry = "SELECT attachment_name,photo_path FROM notes"
                + " WHERE attachment_name LIKE ? OR photo_path LIKE ?";
        Cursor res = db.rawQuery(qry, new String[] { "%" + filename + "%", "%" + filename + "%" });
        // The moveToFirst result is not used; getCount alone gives the number.
        res.moveToFirst();
        int size = res.getCount();
        res.close();
        return size;
    }

    /**
     * Counts rows with exactly this notes_ref_id: 0 means the id is unused, 1 means one note has
     * it, and more means it was inserted several times.
     */
    public int ReferenceHadDuplicate(String ref){
        SQLiteDatabase db = this.getWritableDatabase();
        String qry = "SELECT notes_ref_id FROM notes WHERE notes_ref_id =? ";

        Cursor res = db.rawQuery(qry, new String[] { ref });
        res.moveToFirst();
        int size = res.getCount();
        res.close();
        return size;
    }

    /**
     * Returns all tag rows with their counts, sorted by name.
     */
    public List<TagItem> getTag() {
        List<TagItem> data_arr = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        String sql_query = "SELECT * FROM notes_tag ORDER BY tag_name";

        Cursor res = db.rawQuery(sql_query, null);
        StringBuffer stringBuffer = new StringBuffer();
        while (res.moveToNext()) {
            TagItem tagItem = new TagItem();
            String tag_name = res.getString(res
                    .getColumnIndexOrThrow("tag_name"));
            int count = res.getInt(res.getColumnIndexOrThrow("count"));

            tagItem.setText(tag_name);
            tagItem.setCounter(count);

            stringBuffer.append(tagItem);
            data_arr.add(tagItem);

        }
        res.close();
        return data_arr;
    }

    /**
     * Builds one TagItem per note with only that note's raw tag_name text and no counter, just as
     * getFolderItemCountFromNotesIos does for folders.
     */
    public List<TagItem> getTagItemCountFromNotesIos() {
        List<TagItem> data_arr = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        String sql_query = "SELECT tag_name FROM notes";

        Cursor res = db.rawQuery(sql_query, null);
        StringBuffer stringBuffer = new StringBuffer();
        while (res.moveToNext()) {
            TagItem tagItem = new TagItem();
            String tag_name = res.getString(res
                    .getColumnIndexOrThrow("tag_name"));

            tagItem.setText(tag_name);

            stringBuffer.append(tagItem);
            data_arr.add(tagItem);

        }
        res.close();
        return data_arr;
    }

    /**
     * Update Tag item counter from iOS For Compatibility
     */
    public boolean updateDataTagFromIos(String tag_name, int count) {
        // Sets the absolute count. No row is created for an unknown tag.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("count", count);
        int result = db.update("notes_tag", cv,
                "tag_name =?", new String[]{String.valueOf(tag_name)});
        if (result > 0) {
            return true;
        }
        Log.d("DatabaseTest", "FAILED UPDATE TAG");
        Log.d("DatabaseTest", "FAILED UPDATE TAG " + tag_name + " == tag_name counter: " + count);
        return false;


    }

    // INSERT LOCATION NAME AND COUNT to LOCATION DATABASE
    public boolean insertDataLocation(String location_name, int Count, String latitude, String longitude) {

        // location_name is the primary key, so a second insert of the same name returns false and
        // keeps the first coordinates and count.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("location_name", location_name);
        cv.put("count", Count);
        cv.put("location_latitude", latitude);
        cv.put("location_longitude", longitude);

        long result = db.insert("note_location", null, cv);
        db.close();
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    // CHECK DUPLICATE LOCATION NAME
    public boolean LocationNameHasDuplicate(String locationName) {
        // Unlike tagNameHasDuplicate and folderNameHasDuplicate, the name is not trimmed, so "Home
        // " and "Home" are treated as different names.
        SQLiteDatabase db = this.getWritableDatabase();
        String qry = "SELECT location_name FROM note_location WHERE location_name =?";

        Cursor res = db.rawQuery(qry, new String[] { String.valueOf(locationName) });
        if (res.getCount() > 0) {
            res.close();
            return true;
        } else {
            res.close();
            return false;
        }
    }

    // UPDATE LOCATION COUNT
    public boolean updateDataLocation(String location_name, String counter) {
        // Takes the same read-then-write step of one as updateDataFolder, on note_location.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        String sqlQuery = "SELECT count FROM note_location WHERE location_name =?";
        Cursor Countres = db.rawQuery(sqlQuery, new String[] { String.valueOf(location_name) });
        int countLoc = 0;
        int result = 0;

        if (counter.equals(FragmentCreateNotes.counterUp)) {
            while (Countres.moveToNext()) {
                // getColumnIndex here behaves the same as getColumnIndexOrThrow, because the query
                // always selects count.
                countLoc = Countres.getInt(Countres.getColumnIndex("count")) + 1;
            }
            cv.put("count", countLoc);
            Log.d("Database", "Location Value: counterup" + cv);
            result = db.update(
                    "note_location",
                    cv,
                    "location_name =?", new String[] { String.valueOf(location_name) });
            Log.d("tracing database up", "note_locationlocation_name = '" + location_name + "'");
        } else if (counter.equals(FragmentCreateNotes.counterDown)) {
            try {
                while (Countres.moveToNext()) {
                    countLoc = Countres.getInt(Countres.getColumnIndex("count")) - 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // never store a negative count
            if (countLoc >= 0) {
                cv.put("count", countLoc);

                Log.d("Database", "Location Value: counterdown" + cv);
                Log.d("tracing database down", "note_locationlocation_name = '" + location_name + "'");
                result = db.update(
                        "note_location",
                        cv,
                        "location_name =?", new String[] { String.valueOf(location_name) });
            }

        }

        Countres.close();
        if (result > 0) {
            Log.d("Database", String.valueOf(result));
            return true;
        } else {
            Log.d("DatabaseTest", "FAILED UPDATE LOCATION");
            return false;
        }
    }

    // GET LOCATIONS FOR RETRIEVING
    public List<LocationItem> getLocation() {
        // Returns every location row with its count and its coordinates as stored text, sorted by
        // name.
        List<LocationItem> data_arr = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String sql_query = "SELECT * FROM note_location ORDER BY location_name";
        Cursor res = db.rawQuery(sql_query, null);
        StringBuffer stringBuffer = new StringBuffer();

        while (res.moveToNext()) {
            LocationItem locationItem = new LocationItem();
            String location_name = res.getString(res.getColumnIndexOrThrow("location_name"));
            int count = res.getInt(res.getColumnIndexOrThrow("count"));
            String latitude = res.getString(res.getColumnIndexOrThrow("location_latitude"));
            String longtitude = res.getString(res.getColumnIndexOrThrow("location_longitude"));

            locationItem.setText(location_name);
            locationItem.setCounter(count);
            locationItem.setLatitude(latitude);
            locationItem.setLongitude(longtitude);

            stringBuffer.append(locationItem);
            data_arr.add(locationItem);
            Log.d("DatabaseTest", location_name + " : " + count);

        }
        return data_arr;
    }

    /**
     * Copies the database file to NotesDB.db inside the pathDb folder on external storage,
     * replacing an older copy there. Exceptions are only logged, so the caller cannot tell whether
     * a copy was made.
     */
    public void dumpDB() {

        try {

            File sd = new File(pathDb);

            if (!sd.exists()) {
                sd.mkdirs();
            }

            // If mkdirs failed or the folder is not writable, nothing is copied and nothing is
            // logged.
            if (sd.canWrite() && sd.exists()) {
                File currentDB = new File(dbPath);
                File backupDB = new File(sd, "NotesDB.db");

                if (currentDB.exists()) {
                    // The third argument, false, makes FileUtils give the copy the current time
                    // instead of the source file's date. Only the main file is copied, not any
                    // journal file next to it.
                    FileUtils.copyFile(currentDB, backupDB, false);
                }

            }
        } catch (Exception e) {
            Log.d("error", e.toString());
        }

    }

    /**
     * Returns one Notes per row with this reference, holding only photo_path and attachment_name.
     * An unknown reference gives an empty list.
     */
    public List<Notes> getImages2(String reference) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res;

        res = db.rawQuery("SELECT * FROM notes WHERE notes_ref_id =? ", new String[] {String.valueOf(reference)});

        List<Notes> list = new ArrayList<>();
        if (res.moveToFirst()) {
            while (res.isAfterLast() == false) {
                Notes note = new Notes();

                note.setPhotoPath(res.getString(res.getColumnIndexOrThrow("photo_path")));
                note.setAttachmentName(res.getString(res.getColumnIndexOrThrow("attachment_name")));

                list.add(note);
                res.moveToNext();
            }
        }
        db.close();
        return list;
    }

    /**
     * Returns location_name for each note with this reference; the caller reads and closes the
     * cursor.
     */
    public Cursor getLocation(String ref) {
        SQLiteDatabase db = this.getWritableDatabase();
        String qry = "SELECT location_name FROM notes WHERE notes_ref_id =? ORDER BY date_added";

        return db.rawQuery(qry, new String[] { String.valueOf(ref) });
    }

    /**
     * Runs the same query as getLocation(String) and turns each row into a Notes object carrying
     * only the location.
     */
    public List<Notes> getLocation2(String reference) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res;
        res = db.rawQuery("SELECT location_name FROM notes WHERE notes_ref_id =? ORDER BY date_added",
                new String[] {String.valueOf(reference)});
        List<Notes> list = new ArrayList<>();
        if (res.moveToFirst()) {
            while (res.isAfterLast() == false) {
                Notes note = new Notes();
                note.setLocation(res.getString(res.getColumnIndexOrThrow("location_name")));
                list.add(note);
                res.moveToNext();
            }
        }
        db.close();
        return list;
    }

    /**
     * Get location item count from iOS For Compatibility
     *
     * @return List of location items
     */
    public List<LocationItem> getLocationItemCountFromNotesIos() {
        // Builds one LocationItem per note with its raw location_name, without a counter or
        // coordinates.
        List<LocationItem> data_arr = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        String sql_query = "SELECT location_name FROM notes";

        Cursor res = db.rawQuery(sql_query, null);
        StringBuffer stringBuffer = new StringBuffer();
        while (res.moveToNext()) {
            LocationItem locationItem = new LocationItem();
            String location_name = res.getString(res
                    .getColumnIndexOrThrow("location_name"));

            locationItem.setText(location_name);

            stringBuffer.append(locationItem);
            data_arr.add(locationItem);

        }
        res.close();
        return data_arr;
    }

    /**
     * Update Location item counter from iOS For Compatibility
     */
    public boolean updateDataLocationFromIos(String location_name, int count) {
        // Sets the absolute count for the location. An unknown name returns false and adds
        // nothing.
        Log.d("updateDataFolderFromIos", location_name + " " + location_name);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("count", count);
        int result = db.update("note_location", cv,
                "location_name =?", new String[]{String.valueOf(location_name)});

        if (result > 0) {
            return true;
        }
        Log.d("DatabaseTest", "FAILED UPDATE LOCATION");
        Log.d("DatabaseTest", "FAILED UPDATE LOCATION " + location_name + " == location_name counter: " + count);

        return false;


    }

    // this function is for compatibility of ios, update photo index
    public boolean updatePhotoTagIndexFromIos(){
        // Clears photo_tag_indexes to "" on every note at once, and returns false only when the
        // notes table is empty. Afterwards getdata reports 0 photo tags for every note, because an
        // empty string gives no tokens.
        Log.d("mediaSizeAvailable", "it went here updatePhotoTagIndexFromIos");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("photo_tag_indexes", "");
        int result = db.update("notes", cv,
                null, null);

        if (result > 0) {
            return true;
        }
        Log.d("mediaSizeAvailable", "FAILED UPDATE PHOTO TAG INDEX");
        return false;
    }

    /**
     * Returns folder_name for each note with this reference, oldest first; the caller closes the
     * cursor.
     */
    public Cursor getFolders(String ref) {
        SQLiteDatabase db = this.getWritableDatabase();
        String qry = "SELECT folder_name FROM notes WHERE notes_ref_id =? ORDER BY date_added";

        return db.rawQuery(qry, new String[] { String.valueOf(ref) });
    }

    /**
     * Runs the same query as getFolders(String) and turns each row into a Notes object with only
     * the folder set.
     */
    public List<Notes> getFolders2(String reference) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res;

        res = db.rawQuery("SELECT folder_name FROM notes WHERE notes_ref_id =? ORDER BY date_added",
                new String[] {String.valueOf(reference)});

        List<Notes> list = new ArrayList<>();
        if (res.moveToFirst()) {
            while (res.isAfterLast() == false) {
                Notes note = new Notes();
                note.setFolder(res.getString(res.getColumnIndexOrThrow("folder_name")));
                list.add(note);
                res.moveToNext();
            }
        }
        db.close();
        return list;
    }

    /**
     * Returns tag_name for each note with this reference; the caller closes the cursor.
     */
    public Cursor getTags(String ref) {
        SQLiteDatabase db = this.getWritableDatabase();
        String qry = "SELECT tag_name FROM notes WHERE notes_ref_id =? ORDER BY date_added";

        return db.rawQuery(qry, new String[] { String.valueOf(ref) });
    }

    /**
     * Runs the same query as getTags(String) and turns each row into a Notes object with only the
     * tag text set.
     */
    public List<Notes> getTags2(String reference) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("SELECT tag_name FROM notes WHERE notes_ref_id =? ORDER BY date_added",
                new String[] {String.valueOf(reference)});

        List<Notes> list = new ArrayList<>();
        if (res.moveToFirst()) {
            while (res.isAfterLast() == false) {
                Notes note = new Notes();
                note.setTag(res.getString(res.getColumnIndexOrThrow("tag_name")));
                list.add(note);
                res.moveToNext();
            }
        }
        db.close();
        return list;
    }

    /**
     * Returns every column of each note with this reference, oldest first; the caller closes the
     * cursor.
     */
    public Cursor getPaths(String reference) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("SELECT * FROM notes WHERE notes_ref_id =? ORDER BY date_added", new String[] {String.valueOf(reference)});
    }

    /**
     * Gives the same result as getImages2: photo_path and attachment_name for each matching row.
     */
    public List<Notes> getPaths2(String reference) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor res = db.rawQuery("SELECT * FROM notes WHERE notes_ref_id =?", new String[] {reference});
        List<Notes> list = new ArrayList<>();
        if (res.moveToFirst()) {
            while (res.isAfterLast() == false) {
                Notes notes = new Notes();
                notes.setPhotoPath(res.getString(res.getColumnIndexOrThrow("photo_path")));
                notes.setAttachmentName(res.getString(res.getColumnIndexOrThrow("attachment_name")));
                list.add(notes);
                res.moveToNext();
            }
        }
        db.close();
        return list;
    }

    /**
     * Returns photo_tag_indexes for each note with this reference; the caller closes the cursor.
     */
    public Cursor getPhotoTags(String reference) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("SELECT photo_tag_indexes FROM notes WHERE notes_ref_id =? ORDER BY date_added",
                new String[] {String.valueOf(reference)});
    }

    /**
     * Runs the same query as getPhotoTags and turns each row into a Notes object holding only
     * photo_tag_indexes.
     */
    public List<Notes> getPhotoTags2(String reference) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("SELECT photo_tag_indexes FROM notes WHERE notes_ref_id =? ORDER BY date_added",
                new String[] {String.valueOf(reference)});

        List<Notes> list = new ArrayList<>();
        if (res.moveToFirst()) {
            while (res.isAfterLast() == false) {
                Notes note = new Notes();
                note.setPhotoTagIndexes(res.getString(res.getColumnIndexOrThrow("photo_tag_indexes")));
                list.add(note);
                res.moveToNext();
            }
        }
        db.close();
        return list;
    }

    /**
     * Returns one Notes per note row, in table order, holding only photo_tag_indexes, which may be
     * null.
     */
    public List<Notes> getAllPhotoTags() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("SELECT photo_tag_indexes FROM notes",
                null);

        List<Notes> list = new ArrayList<>();
        if (res.moveToFirst()) {
            while (res.isAfterLast() == false) {
                Notes note = new Notes();
                note.setPhotoTagIndexes(res.getString(res.getColumnIndexOrThrow("photo_tag_indexes")));
                list.add(note);
                res.moveToNext();
            }
        }
        db.close();
        return list;
    }

    /**
     * Returns one Notes per note row holding only attachment_name, which may be null.
     */
    public List<Notes> getAllAttachment() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("SELECT attachment_name FROM notes",
                null);

        List<Notes> list = new ArrayList<>();
        if (res.moveToFirst()) {
            while (res.isAfterLast() == false) {
                Notes note = new Notes();
                note.setAttachmentName(res.getString(res.getColumnIndexOrThrow("attachment_name")));
                list.add(note);
                res.moveToNext();
            }
        }
        db.close();
        return list;
    }

    /**
     * Returns a row only when the tag exists and its count is exactly 0, so an empty cursor means
     * the tag is missing or still counted. The caller closes the cursor.
     */
    public Cursor getNumberTag(String tagName) {
        SQLiteDatabase db = this.getWritableDatabase();
        String qry = "SELECT tag_name FROM notes_tag WHERE tag_name = ?"
                + " AND count = 0  ORDER BY tag_name";
        return db.rawQuery(qry, new String[] { String.valueOf(tagName) });
    }

    /**
     * Deletes only the tag's counter row; notes that name the tag keep it in tag_name. Returns
     * true when a row was removed.
     */
    public boolean deleteTag(String tagName) {
        SQLiteDatabase db = this.getWritableDatabase();

        boolean result = db.delete("notes_tag",
                "tag_name =?", new String[] { tagName })
                > 0;
        db.close();

        return result;
    }

    /**
     * Returns a row only when the folder exists with count 0; an empty cursor covers both a
     * missing folder and a non-zero count.
     */
    public Cursor getNumberFolde(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        String qry = "SELECT folder_name FROM note_folder WHERE folder_name = ?"
                + " AND count = 0  ORDER BY folder_name";
        return db.rawQuery(qry, new String[] { String.valueOf(name) });
    }

    /**
     * Deletes only the folder's counter row; notes keep the name in folder_name.
     */
    public boolean deleteFolder(String name) {
        SQLiteDatabase db = this.getWritableDatabase();

        boolean result = db.delete("note_folder",
                "folder_name =?", new String[] { name })
                > 0;
        db.close();

        return result;
    }

    /**
     * Returns a row only when the location exists with count 0; the caller closes the cursor.
     */
    public Cursor getNumberLocation(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        String qry = "SELECT location_name FROM note_location WHERE location_name =?"
                + " AND count = 0  ORDER BY location_name";
        return db.rawQuery(qry, new String[] { name });
    }

    /**
     * Deletes only the location row with its coordinates; notes keep the name in location_name.
     */
    public boolean deleteLoc(String location) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean result = db.delete("note_location",
                "location_name =?",
                new String[] { location }) > 0;
        db.close();

        return result;
    }

    /**
     * Deletes every note row with this reference and returns true if any was removed. The folder,
     * tag and location counters are not changed here.
     */
    public boolean deleteNotes(String reference) {

        SQLiteDatabase db = this.getWritableDatabase();

        boolean result = db.delete("notes",
                "notes_ref_id =?",
                new String[] { reference }) > 0;
        db.close();

        return result;
    }

    //---------------------------SEARCH SECTION-----------------------------//
    public Cursor getCursorSearchIndex(String searchText) {
        // Returns titles that contain searchText anywhere, with LIKE ignoring ASCII case, ordered
        // by notes_ref_id compared as text.
        SQLiteDatabase db = this.getWritableDatabase();
        String SEARCHDB = "SELECT note_title FROM notes"
                + " WHERE note_title LIKE ? ORDER BY notes_ref_id";
        return db.rawQuery(SEARCHDB, new String[]{"%"+searchText+"%"});
    }

    /**
     * Builds an Information for each note whose title or body contains searchText, in table order.
     * It fills the same fields as getdata but counts files from photo_path alone, so
     * attachment_name is read and then discarded.
     */
    public List<Information> getSearchIndex(String searchText){
        List<Information> list = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        String SEARCHDB = "SELECT * FROM notes"
                + " WHERE note_title LIKE ? or note_body LIKE ?";
        Cursor res = db.rawQuery(SEARCHDB, new String[]{"%"+searchText+"%", "%"+searchText+"%"});
        StringBuffer stringBuffer = new StringBuffer();

        while (res.moveToNext()){
            Information information = new Information();

            String reference = res.getString(res.getColumnIndexOrThrow("notes_ref_id"));
            String title = res.getString(res.getColumnIndexOrThrow("note_title"));
            String body = res.getString(res.getColumnIndexOrThrow("note_body"));
            String time = res.getString(res.getColumnIndex("date_added"));
            String dateModi = res.getString(res.getColumnIndexOrThrow("date_modified"));
            String folder = res.getString(res.getColumnIndexOrThrow("folder_name"));
            res.getString(res.getColumnIndexOrThrow("attachment_name"));
            String location = res.getString(res.getColumnIndexOrThrow("location_name"));
            String tags = res.getString(res.getColumnIndexOrThrow("tag_name"));
            String note_path = res.getString(res.getColumnIndexOrThrow("photo_path"));
            String hashTag = res.getString(res.getColumnIndexOrThrow("hash_tag"));
            String hashTagIndex = res.getString(res.getColumnIndexOrThrow("hash_tag_indexes"));
            String photoTagIndex = res.getString(res.getColumnIndexOrThrow("photo_tag_indexes"));
            String boldspan_indexes = res.getString(res.getColumnIndexOrThrow("bold_span_indexes"));
            String italicspan_indexes = res.getString(res.getColumnIndexOrThrow("italic_span_indexes"));

            // photo_path and photo_tag_indexes must both be non-null on every matching row, since
            // a StringTokenizer built on null throws NullPointerException.
            StringTokenizer str = new StringTokenizer(note_path, "|");
            int count_fileRegex = 0;
            String regex1 = "jpg";
            String regex2 = "jpeg";
            String regex3 = "png";
            String regex4 = "gif";
            String regex5 = "webp";

            // Uses the same count as getdata: entries minus image-extension matches, or "0" for an
            // empty path.
            if (!note_path.isEmpty()) {
                String reg_arr[] = {regex1, regex2, regex3, regex4, regex5};
                for (int i = 0; i < reg_arr.length; i++) {
                    Pattern option = Pattern.compile(reg_arr[i]);
                    Matcher mf = option.matcher(note_path);
                    while (mf.find()) {
                        count_fileRegex++;
                    }
                }
                information.setFile(String
                        .valueOf((str.countTokens() - count_fileRegex)));
            } else {
                information.setFile(String.valueOf(0));
            }

            // Example: "1|4|9" gives 3 photo tags, and "" gives 0.
            StringTokenizer str2 = new StringTokenizer(photoTagIndex, "|");

            information.setNumberPhotoTags(String.valueOf(str2.countTokens()));
            information.setPhotoTags(photoTagIndex);

            information.setReference(reference);
            information.setTitle(title);
            information.setBody(body);
            information.setTimestamp(time);
            information.setDateModified(dateModi);
            information.setFolder(folder);
            information.setLocation(location);
            information.setTags(tags);
            information.setHashTags(hashTag);
            information.setHashIndex(hashTagIndex);
            information.setBoldTags(boldspan_indexes);
            information.setItalicTags(italicspan_indexes);

            stringBuffer.append(information);
            list.add(information);
        }
        res.close();
        return list;
    }

    /**
     * Returns null when rawQuery throws, so callers must check for null before reading and must
     * close any cursor they get.
     */
    public Cursor getAllData2(String ref) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor res = null;
        try {
            res = db.rawQuery(
                    "SELECT * FROM notes WHERE notes_ref_id =?",
                    new String[] {ref});
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
        return res;
    }

    /**
     * Builds full Notes objects for this reference from every column except notes_ref_id. An
     * unknown reference gives an empty list.
     */
    public List<Notes> getAllData(String ref) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor res;
        res = db.rawQuery("SELECT * FROM notes WHERE notes_ref_id =?", new String[] {ref});

        List<Notes> list = new ArrayList<>();
        if (res.moveToFirst()) {
            while (res.isAfterLast() == false) {
                Notes notes = new Notes();
                notes.setBody(res.getString(res.getColumnIndexOrThrow("note_body")));
                notes.setHashtag(res.getString(res.getColumnIndexOrThrow("hash_tag")));
                notes.setHashtagIndexes(res.getString(res.getColumnIndexOrThrow("hash_tag_indexes")));
                notes.setPhotoTagIndexes(res.getString(res.getColumnIndexOrThrow("photo_tag_indexes")));
                notes.setBoldTagIndexes(res.getString(res.getColumnIndexOrThrow("bold_span_indexes")));
                notes.setItalicTagIndexes(res.getString(res.getColumnIndexOrThrow("italic_span_indexes")));
                notes.setTitle(res.getString(res.getColumnIndexOrThrow("note_title")));
                notes.setDateAdded(res.getString(res.getColumnIndexOrThrow("date_added")));
                notes.setDateModified(res.getString(res.getColumnIndexOrThrow("date_modified")));
                notes.setLocation(res.getString(res.getColumnIndexOrThrow("location_name")));
                notes.setTag(res.getString(res.getColumnIndexOrThrow("tag_name")));
                notes.setFolder(res.getString(res.getColumnIndexOrThrow("folder_name")));
                notes.setAttachmentName(res.getString(res.getColumnIndexOrThrow("attachment_name")));
                notes.setPhotoPath(res.getString(res.getColumnIndexOrThrow("photo_path")));
                list.add(notes);
                res.moveToNext();
            }
        }
        db.close();
        return list;
    }

    // Replace the tag names of a note
    public boolean updateDataTagsInNotes(String notes_ref_id, String note_tag) {
        // Replaces the whole tag_name text of the note, so callers pass the complete ", "-joined
        // list rather than a single tag to add.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();


        cv.put("tag_name", note_tag);

        int result = db.update("notes", cv,"notes_ref_id =?" , new String[]{String.valueOf(notes_ref_id)});
        db.close();

        if (result > 0) {
            Log.d("Database","Success Updates in Data");
            return true;
        }
        else{
            return false;
        }
    }

    // for Folder update
    public Cursor GetFolderNameInsideNotes(String OldFolderName) {
        // Substring match on folder_name, oldest first. Names found inside longer names are
        // included, so the caller must check each entry and close the cursor.
        SQLiteDatabase db = this.getWritableDatabase();
        String qry = "SELECT * FROM notes WHERE folder_name LIKE ? ORDER BY date_added";

        return db.rawQuery(qry, new String[]{"%" + OldFolderName + "%"});
    }

    /**
     * Returns the stored folder count, or 0 when the folder has no row.
     */
    public int GetFolderNumber(String oldName) {
        int count = 0;
        SQLiteDatabase db = this.getWritableDatabase();

        String sqlQuery = "SELECT count FROM note_folder WHERE folder_name = ?";
        Cursor CountRES = db.rawQuery(sqlQuery, new String[]{String.valueOf(oldName)});

        while (CountRES.moveToNext()) {
            count = CountRES.getInt(CountRES
                    .getColumnIndexOrThrow("count"));
        }
        CountRES.close();
        return count;

    }

    private int GetNotesWithoutFolder() {
        int count = 0;
        SQLiteDatabase db = this.getWritableDatabase();

        // Counts notes whose folder_name is exactly the empty string. Notes with a NULL
        // folder_name are not counted, because NULL = '' is not true in SQL.
        String sqlQuery = "SELECT folder_name FROM notes WHERE folder_name = '" + "" + "'";
        Cursor CountRES = db.rawQuery(sqlQuery, null);
        count = CountRES.getCount();
        CountRES.close();

        return count;

    }

    // CHECK DUPLICATE FOLDER NAME
    public boolean folderNameHasDuplicate(String folder) {
        // Only trailing spaces are stripped before the exact, case-sensitive compare, as in
        // tagNameHasDuplicate.
        String folderName = StringUtils.stripEnd(folder, " ");
        SQLiteDatabase db = this.getWritableDatabase();

        String qry = "SELECT folder_name FROM note_folder WHERE folder_name = ?";

        Cursor res = db.rawQuery(qry, new String[]{String.valueOf(folderName)});
        if (res.getCount() > 0) {
            res.close();
            return true;
        } else {
            res.close();
            return false;
        }
    }

    /**
     * Replaces the whole folder_name text of the note, so the caller passes the full ", "-joined
     * list.
     */
    public boolean updateDataFoldersInNotes(String notes_ref_id, String note_folder) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("folder_name", note_folder);

        int result = db.update("notes", cv,
                "notes_ref_id =?" , new String[]{String.valueOf(notes_ref_id)});
        db.close();

        if (result > 0) {
            Log.d("Database","Success Updates in Data");
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Renames the folder in note_folder only and keeps its count. Notes keep the old name until
     * updateDataFoldersInNotes rewrites each of them.
     */
    public boolean UpdateDataFolderName(String OldFolderName, String NewFolderName) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("folder_name", NewFolderName);

        int result = db.update("note_folder", cv,
                "folder_name =?", new String[]{String.valueOf(OldFolderName)});
        db.close();

        if (result > 0) {
            Log.d("Database","Success Updates in Data");
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Updates the text and formatting columns plus location_name and date_modified. Unlike
     * updateDataNotes, it leaves folder, tags, attachment and photo_path unchanged.
     */
    public boolean updateTitleBodyNotes(String NoteTitle, String NoteBody, String ref, String DateMod
            , String hash_tag, String hash_tag_indexes, String photo_tag_indexes, String boldspan_indexes
            , String italicspan_indexes, String location){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("note_title", NoteTitle);
        cv.put("note_body", NoteBody);
        cv.put("date_modified", DateMod);
        cv.put("hash_tag", hash_tag);
        cv.put("hash_tag_indexes", hash_tag_indexes);
        cv.put("photo_tag_indexes", photo_tag_indexes);
        cv.put("bold_span_indexes", boldspan_indexes);
        cv.put("italic_span_indexes", italicspan_indexes);
        cv.put("location_name", location);

        int result = db.update("notes", cv,
                "notes_ref_id =?", new String[]{String.valueOf(ref)});
        db.close();

        if (result > 0) {
            Log.d("Database","Success Updates in Data");
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Reads rows from a table named notes_folder, a different name from the note_folder table
     * created here, and returns an empty list when the database has no such table. The external
     * folder check only writes a log line.
     */
    public List<FolderItem> getFoldersOLD() {
        List<FolderItem> data_arr = new ArrayList<>();
        Log.d("sqlitedatabase", "---------");
        File folder = new File(pathDb);
        if (folder.exists()) {
            Log.i("sqlitedatabase", "Found");
        } else {
            Log.i("sqlitedatabase", "Not Found");
        }
        // getTables queries sqlite_master first, so each call reads the table list before any
        // folder row.
        ArrayList<String> tableArray = getTables();
        if (tableArray.contains("notes_folder")) {
            SQLiteDatabase db = this.getWritableDatabase();

            String sql_query = "SELECT * FROM notes_folder";
            Cursor res = db.rawQuery(sql_query, null);
            StringBuffer stringBuffer = new StringBuffer();
            while (res.moveToNext()) {
                FolderItem folderItem = new FolderItem();
                String folder_name = res.getString(res
                        .getColumnIndexOrThrow("folder_name"));
                int count = res.getInt(res.getColumnIndexOrThrow("count"));

                folderItem.setText(folder_name);
                folderItem.setCounter(count);

                stringBuffer.append(folderItem);
                data_arr.add(folderItem);

            }
        }
        return data_arr;


    }

    /**
     * Works like getFoldersOLD, for a table named notes_location, returning an empty list when
     * that table does not exist.
     */
    public List<LocationItem> getLocationOLD() {
        List<LocationItem> data_arr = new ArrayList<>();
        ArrayList<String> tableArray = getTables();
        if (tableArray.contains("notes_location")) {
            SQLiteDatabase db = this.getWritableDatabase();
            String sql_query = "SELECT * FROM notes_location";
            Cursor res = db.rawQuery(sql_query, null);
            StringBuffer stringBuffer = new StringBuffer();
            while (res.moveToNext()) {
                LocationItem locationItem = new LocationItem();
                String location_name = res.getString(res.getColumnIndexOrThrow("location_name"));
                int count = res.getInt(res.getColumnIndexOrThrow("count"));
                String latitude = res.getString(res.getColumnIndexOrThrow("location_latitude"));
                String longitude = res.getString(res.getColumnIndexOrThrow("location_longitude"));

                locationItem.setText(location_name);
                locationItem.setCounter(count);
                locationItem.setLatitude(latitude);
                locationItem.setLongitude(longitude);

                stringBuffer.append(locationItem);
                data_arr.add(locationItem);
                Log.d("DatabaseTest", location_name + " : " + count);
            }
        }
        return data_arr;
    }

    /**
     * Returns date_added of the first row with this reference, or "" when none exists, then closes
     * both the cursor and the connection.
     */
    public String getDateCreatedNotes(String reference){
        String sSelection;

        SQLiteDatabase db = this.getWritableDatabase();
        String sqlQuery;

        sqlQuery = "SELECT date_added FROM notes where notes_ref_id = ?";
        Cursor c = db.rawQuery(sqlQuery, new String[]{String.valueOf(reference)});

        if (c != null && c.moveToFirst()) {
            sSelection = c.getString(0);
        } else {
            sSelection = "";
        }
        c.close();
        db.close();

        return sSelection;
    }

    /**
     * Builds one Notes per row, passing fourteen values to the Notes constructor in this exact
     * order; date_modified is not read.
     */
    public List<Notes> getAllNotes(){
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor res = db.rawQuery("SELECT * FROM notes", null);

        List<Notes> list = new ArrayList<>();
        if  (res.moveToFirst()) {
            while (res.isAfterLast() == false) {
                list.add(new Notes(res.getString(res.getColumnIndex("notes_ref_id")),
                        res.getString(res.getColumnIndex("note_body")),
                        res.getString(res.getColumnIndex("note_title")),
                        res.getString(res.getColumnIndex("hash_tag")),
                        res.getString(res.getColumnIndex("location_name")),
                        res.getString(res.getColumnIndex("date_added")),
                        res.getString(res.getColumnIndex("tag_name")),
                        res.getString(res.getColumnIndex("folder_name")),
                        res.getString(res.getColumnIndex("attachment_name")),
                        res.getString(res.getColumnIndex("photo_path")),
                        res.getString(res.getColumnIndex("hash_tag_indexes")),
                        res.getString(res.getColumnIndex("photo_tag_indexes")),
                        res.getString(res.getColumnIndex("bold_span_indexes")),
                        res.getString(res.getColumnIndex("italic_span_indexes"))));
                res.moveToNext();
            }
        }
        db.close();
        return list;
    }

    public long updateFolderTagsNotesFromIpad(String notes_ref_id, String folTag, String type){
        // Opens a separate read-write connection to dbPath instead of using the helper's, so
        // onOpen does not run for it. type "folder" writes folder_name and any other value writes
        // tag_name. Returns the number of rows changed, which is 0 when no note has that
        // reference.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                dbPath, null, SQLiteDatabase.OPEN_READWRITE);

        ContentValues cv = new ContentValues();

        if(type.equals("folder")){ //for Folder
            cv.put("folder_name", folTag);
        }else{ //for Tags
            cv.put("tag_name", folTag);
        }

        long result = db.update("notes", cv, "notes_ref_id = ?", new String[]{String.valueOf(notes_ref_id)});
        db.close();

        return result;
    }
}
