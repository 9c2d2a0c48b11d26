/*
 * Reads entries from the tables strongs_greek and strongs_hebrew in the Strongs.db file into
 * StrongsReference objects. One shared helper comes from getInstance. Each lookup opens the
 * database through getWritableDatabase, runs one SELECT on strongs_id, copies the columns of each
 * matching row into a single new StrongsReference, and closes the cursor and database before
 * returning. Greek lookups and getHebrewReferenceWithoutWord bind the id unchanged, while
 * getHebrewReference and getHebrewReferenceParallel first rewrite the id into H-plus-number form.
 * onCreate creates no tables, so both tables must already be in the file for the queries to
 * succeed.
 */
package com.app.vsionteq.omega.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.model.StrongsReference;

public class SqliteHelperStrongs extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "Strongs.db";
    /**
     * Raising this above the version stored in an existing file makes SQLiteOpenHelper run
     * onUpgrade on the next open. Lowering it below the stored version makes opening fail, since
     * onDowngrade is not overridden and the library default throws.
     */
    public static final int DATABASE_VERSION = 4;

    private static final String COMMA_SEP = ",";
    private static final String INT_TYPE = " INTEGER";
    private static final String PRIMARY_TYPE = " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL";
    private static final String PRIMARY_TYPE_TEXT = " TEXT PRIMARY KEY";
    private static final String PRIMARY_TYPE_INTEGER = " INTEGER PRIMARY KEY AUTOINCREMENT";
    private static final String TEXT_TYPE = " TEXT";
    private static final String PARAMSTART = " (";
    private static final String PARAMEND = " )";
    private static final String CREATETABLE = "CREATE TABLE IF NOT EXISTS ";
    /**
     * Shared helper, built lazily by getInstance and held for the life of the process.
     */
    private static SqliteHelperStrongs mInstance;

    public SqliteHelperStrongs(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here creates or version-checks the file during construction, so onUpgrade runs
        // inside this constructor when the stored version is below 4.
        SQLiteDatabase db = this.getWritableDatabase();
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the StrongsMiniDB table is dropped. strongs_greek and strongs_hebrew stay in place,
        // and onCreate adds nothing back.
        db.execSQL("DROP TABLE IF EXISTS " + "StrongsMiniDB");
        onCreate(db);
    }

    //prevents multiple instances
    public static synchronized SqliteHelperStrongs getInstance() {

        // The method is synchronized on the class, so two threads making the first call at once
        // still get one helper. App.getInstance() supplies the Context.
        if (mInstance == null) {
            mInstance = new SqliteHelperStrongs(App.getInstance());
        }
        return mInstance;
    }

    /**
     * Looks up strongs_id in strongs_greek by exact text match and returns a StrongsReference
     * whose origin is basicText. When no row matches, the new object is returned with no setter
     * called, so it carries only what StrongsReference sets by default, and origin is left unset
     * too.
     */
    public StrongsReference getGreekReference(String strongs,String basicText){

        StrongsReference strongsReference = new StrongsReference();

        SQLiteDatabase db = this.getWritableDatabase();
        String select = "SELECT * FROM strongs_greek where strongs_id = ?";
        // The id is bound as a ? argument, so it is compared as text. String.valueOf turns a null
        // id into the text "null".
        Cursor cursor = db.rawQuery(select,new String[]{String.valueOf(strongs)});

        if(cursor.moveToFirst()) {
            // Each matching row is copied into the same object, so if strongs_id is not unique,
            // the last row read wins. getColumnIndex gives -1 for a column the table lacks, and
            // getString then throws.
            while(cursor.isAfterLast() == false) {
                strongsReference.setOrigin(basicText);
                strongsReference.setDefinition(cursor.getString(cursor.getColumnIndex("definition")));
                strongsReference.setDerivation(cursor.getString(cursor.getColumnIndex("derivation")));
                strongsReference.setDerivation_lang(cursor.getString(cursor.getColumnIndex("derivation_lang")));
                strongsReference.setKjv_def(cursor.getString(cursor.getColumnIndex("kjv_def")));
                strongsReference.setPronunciation(cursor.getString(cursor.getColumnIndex("pronunciation")));
                strongsReference.setTranslit(cursor.getString(cursor.getColumnIndex("translit")));
                strongsReference.setSee(cursor.getString(cursor.getColumnIndex("see")));
                strongsReference.setStrongs_id(cursor.getString(cursor.getColumnIndex("strongs_id")));
                strongsReference.setUnicode(cursor.getString(cursor.getColumnIndex("unicode")));
                strongsReference.setType(0);  //greek
                cursor.moveToNext();
            }
        }
        cursor.close();
        // Closing the database here does not end the helper, because the next getWritableDatabase
        // call reopens it.
        db.close();
        return strongsReference;
    }

    /**
     * Uses the same query and field mapping as getGreekReference, so equal arguments give equal
     * results. ref stands where strongs does, and basic where basicText does.
     */
    public StrongsReference getGreekReferenceParallel(String ref,String basic){

        StrongsReference strongsReference = new StrongsReference();

        SQLiteDatabase dbStrongs = this.getWritableDatabase();

        String query = "SELECT * FROM strongs_greek where strongs_id = ?";

        Cursor cursorStrongs = dbStrongs.rawQuery(query,new String[]{String.valueOf(ref)});

        if(cursorStrongs.moveToFirst())
        {
            while(cursorStrongs.isAfterLast() == false)
            {
                strongsReference.setOrigin(basic);
                strongsReference.setDefinition(cursorStrongs.getString(cursorStrongs.getColumnIndex("definition")));
                strongsReference.setDerivation(cursorStrongs.getString(cursorStrongs.getColumnIndex("derivation")));
                strongsReference.setDerivation_lang(cursorStrongs.getString(cursorStrongs.getColumnIndex("derivation_lang")));
                strongsReference.setKjv_def(cursorStrongs.getString(cursorStrongs.getColumnIndex("kjv_def")));
                strongsReference.setPronunciation(cursorStrongs.getString(cursorStrongs.getColumnIndex("pronunciation")));
                strongsReference.setTranslit(cursorStrongs.getString(cursorStrongs.getColumnIndex("translit")));
                strongsReference.setSee(cursorStrongs.getString(cursorStrongs.getColumnIndex("see")));
                strongsReference.setStrongs_id(cursorStrongs.getString(cursorStrongs.getColumnIndex("strongs_id")));
                strongsReference.setUnicode(cursorStrongs.getString(cursorStrongs.getColumnIndex("unicode")));
                strongsReference.setType(0);
                cursorStrongs.moveToNext();
            }
        }

        cursorStrongs.close();
        dbStrongs.close();

        return strongsReference;
    }

    /**
     * A Greek lookup that sets no origin and otherwise maps the same columns as getGreekReference.
     */
    public StrongsReference getGreekReferenceWithoutWord(String strong) {
        StrongsReference strongsReference = new StrongsReference();

        SQLiteDatabase db = this.getWritableDatabase();
        String select = "SELECT * FROM strongs_greek where strongs_id = ?";
        Cursor cursor = db.rawQuery(select, new String[]{String.valueOf(strong)});

        if (cursor.moveToFirst ()) {

            while (cursor.isAfterLast() == false) {
                strongsReference.setDefinition(cursor.getString(cursor.getColumnIndex("definition")));
                strongsReference.setDerivation(cursor.getString(cursor.getColumnIndex("derivation")));
                strongsReference.setDerivation_lang(cursor.getString(cursor.getColumnIndex("derivation_lang")));
                strongsReference.setKjv_def(cursor.getString(cursor.getColumnIndex("kjv_def")));
                strongsReference.setPronunciation(cursor.getString(cursor.getColumnIndex("pronunciation")));
                strongsReference.setTranslit(cursor.getString(cursor.getColumnIndex("translit")));
                strongsReference.setSee(cursor.getString(cursor.getColumnIndex("see")));
                strongsReference.setStrongs_id(cursor.getString(cursor.getColumnIndex("strongs_id")));
                strongsReference.setUnicode(cursor.getString(cursor.getColumnIndex("unicode")));
                strongsReference.setType(0);  //greek
                cursor.moveToNext ();
            }

        }

        cursor.close();
        db.close();
        return strongsReference;
    }

    /**
     * Normalizes Href_id before the lookup: it removes every lowercase h, parses the rest as an
     * int, and puts H in front. For example, h0430 becomes 0430, then 430, then H430, so leading
     * zeros are dropped. Anything left that is not an integer, such as an uppercase H or an empty
     * string, makes Integer.valueOf throw NumberFormatException before any query runs.
     */
    public StrongsReference getHebrewReference(String Href_id,String basicText){

        StrongsReference strongsReference = new StrongsReference();

        SQLiteDatabase db = this.getWritableDatabase();

        String strongs = Href_id.replaceAll("h","");
        String final_link = "H" + Integer.valueOf(strongs);

        // After parsing, the value written into the SQL text is H followed by an integer.
        String select = "SELECT * FROM strongs_hebrew where strongs_id = '" + final_link + "'";
        Cursor cursor = db.rawQuery(select,null);

        if(cursor.moveToFirst())
        {
            while(cursor.isAfterLast() == false)
            {
                // Hebrew rows fill xml_lang and usage in place of the Greek derivation_lang,
                // kjv_def and see fields.
                strongsReference.setOrigin(basicText);
                strongsReference.setDefinition(cursor.getString(cursor.getColumnIndex("definition")));
                strongsReference.setDerivation(cursor.getString(cursor.getColumnIndex("derivation")));
                strongsReference.setXml_lang(cursor.getString(cursor.getColumnIndex("xml_lang")));
                strongsReference.setUsage(cursor.getString(cursor.getColumnIndex("usage")));
                strongsReference.setPronunciation(cursor.getString(cursor.getColumnIndex("pronunciation")));
                strongsReference.setTranslit(cursor.getString(cursor.getColumnIndex("translit")));
                strongsReference.setStrongs_id(cursor.getString(cursor.getColumnIndex("strongs_id")));
                strongsReference.setUnicode(cursor.getString(cursor.getColumnIndex("unicode")));
                strongsReference.setType(1);  //hebrew
                cursor.moveToNext();
            }
        }

        db.close();
        cursor.close();

        return strongsReference;
    }

    /**
     * Uses the same id normalization, query and field mapping as getHebrewReference, with ref and
     * basic in place of Href_id and basicText.
     */
    public StrongsReference getHebrewReferenceParallel(String ref,String basic){

        StrongsReference strongsReference = new StrongsReference();

        SQLiteDatabase dbStrongs = this.getWritableDatabase();

        String strongs = ref.replaceAll("h","");

        String href_values = "H" + Integer.valueOf(strongs);

        String query = "SELECT * FROM strongs_hebrew where strongs_id = '" + href_values + "'";

        Cursor cursorStrongs = dbStrongs.rawQuery(query,null);

        if(cursorStrongs.moveToFirst())
        {
            while(cursorStrongs.isAfterLast() == false)
            {
                strongsReference.setOrigin(basic);
                strongsReference.setDefinition(cursorStrongs.getString(cursorStrongs.getColumnIndex("definition")));
                strongsReference.setDerivation(cursorStrongs.getString(cursorStrongs.getColumnIndex("derivation")));
                strongsReference.setXml_lang(cursorStrongs.getString(cursorStrongs.getColumnIndex("xml_lang")));
                strongsReference.setUsage(cursorStrongs.getString(cursorStrongs.getColumnIndex("usage")));
                strongsReference.setPronunciation(cursorStrongs.getString(cursorStrongs.getColumnIndex("pronunciation")));
                strongsReference.setTranslit(cursorStrongs.getString(cursorStrongs.getColumnIndex("translit")));
                strongsReference.setStrongs_id(cursorStrongs.getString(cursorStrongs.getColumnIndex("strongs_id")));
                strongsReference.setUnicode(cursorStrongs.getString(cursorStrongs.getColumnIndex("unicode")));
                strongsReference.setType(1);  //Hebrew
                cursorStrongs.moveToNext();
            }
        }

        dbStrongs.close();

        cursorStrongs.close();

        return strongsReference;
    }

    /**
     * Unlike the other two Hebrew lookups, this binds status unchanged, so it matches only when it
     * equals the stored strongs_id text exactly, for example H430 but not h0430. No origin is set.
     */
    public StrongsReference getHebrewReferenceWithoutWord(String status) {

        StrongsReference strongsReference = new StrongsReference();

        SQLiteDatabase db = this.getWritableDatabase();
        String select = "SELECT * FROM strongs_hebrew where strongs_id = ?";

        Cursor cursor = db.rawQuery(select, new String[]{String.valueOf(status)});

        if (cursor.moveToFirst()){

            while(cursor.isAfterLast() == false){
                strongsReference.setDefinition(cursor.getString(cursor.getColumnIndex("definition")));
                strongsReference.setDerivation(cursor.getString(cursor.getColumnIndex("derivation")));
                strongsReference.setXml_lang(cursor.getString(cursor.getColumnIndex("xml_lang")));
                strongsReference.setUsage(cursor.getString(cursor.getColumnIndex("usage")));
                strongsReference.setPronunciation(cursor.getString(cursor.getColumnIndex("pronunciation")));
                strongsReference.setTranslit(cursor.getString(cursor.getColumnIndex("translit")));
                strongsReference.setStrongs_id(cursor.getString(cursor.getColumnIndex("strongs_id")));
                strongsReference.setUnicode(cursor.getString(cursor.getColumnIndex("unicode")));
                strongsReference.setType(1);  //Hebrew

                cursor.moveToNext();
            }
        }

        db.close();
        cursor.close();
        return strongsReference;
    }




}
