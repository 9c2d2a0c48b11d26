/*
 * Reads Bible text and book metadata from SQLite files, one file per Bible version, using three
 * tables: bible_books holds names, abbreviations, testament and chapter counts; bible_chapters
 * holds verse counts; bible_verse holds the verse text. getInstance caches one helper per version
 * name, and that helper's own database serves most queries. Each query fetches the database
 * through getWritableDatabase or getReadableDatabase, copies cursor rows into lists or single
 * values, and mostly closes it before returning. Methods that take a bible argument instead open
 * dbPath plus that name plus ".db" directly and record the name in currentDB. Many lookups first
 * query optional columns such as book_lang or book_lang_abbv and fall back to plainer queries, or
 * to the KJV file, when the query throws.
 */
package com.app.vsionteq.omega.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.model.BibleBook;
import com.app.vsionteq.omega.model.BibleVerse;
import com.app.vsionteq.omega.model.SearchItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An SQLiteOpenHelper whose database file is named after the version, plus ".db". It creates and
 * migrates no schema, so it depends on the file already holding bible_books, bible_chapters and
 * bible_verse.
 */
public class SqliteHelperBible extends SQLiteOpenHelper {
    /**
     * Passed to the superclass constructor. onUpgrade and onDowngrade do nothing, so changing this
     * number only changes the version recorded in each file.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "bibles/KJV.db";
    /**
     * The constructor fills both fields from the helper. The query methods close the helper's
     * database, so these references can point at a closed connection after any query. The next
     * getWritableDatabase or getReadableDatabase call opens the file again.
     */
    public SQLiteDatabase sqld_write, sqld_read;
    private static SqliteHelperBible mInstance = null;
    /**
     * Keyed by the exact version string passed to getInstance, so "KJV" and "kjv" would be
     * separate helpers. Entries are only added, never removed, so each helper stays cached for the
     * life of the process.
     */
    private static HashMap<String, SqliteHelperBible> dbMap = new HashMap<>();
    String pathBible = Environment.getExternalStorageDirectory() + File.separator +
            "Omega" + File.separator + "database" + File.separator;
    /**
     * The directory searched by every method that takes a bible argument, as dbPath + bible +
     * ".db". For example, bible "KJV" opens dbPath + "KJV.db".
     */
    String dbPath = "/data/data/" + App.getInstance().getPackageName() + "/databases/";
    /**
     * The constructor sets this to the directory path dbPath. The bible-taking methods and the KJV
     * fallbacks overwrite it with a bare version name. Because the helper is shared, getCurrentDB
     * returns whichever value any caller wrote last.
     */
    public String currentDB = "";
    private static final String[] SQL_TABLES = {"bible_books", "bible_chapters", "bible_verse"};
    private String TAG = SqliteHelperBible.class.getSimpleName();

    /**
     * Synchronized so two threads asking for the same new version cannot both construct and store
     * a helper. The first call for a name builds the helper, which opens its database at once.
     * Later calls return the cached object.
     */
    public static synchronized SqliteHelperBible getInstance(String bible) {
        if (!dbMap.containsKey(bible)) {
            dbMap.put(bible, new SqliteHelperBible(App.getInstance(), bible));
        }
        return dbMap.get(bible);
    }

    /**
     * Opens the database during construction, so opening the file and recording its version happen
     * here rather than at the first query. A failure to open therefore comes out of this
     * constructor and out of getInstance.
     */
    public SqliteHelperBible(Context context, String bible) {
        super(context, bible+".db", null, DATABASE_VERSION);
        SQLiteDatabase db = getWritableDatabase();
        sqld_write = db;
        sqld_read = getReadableDatabase();
        // Stores the directory path, not a version name; see currentDB.
        currentDB = dbPath;
    }

    /**
     * Runs only when the file does not exist yet. It adds no tables, so an empty file stays
     * without bible_books, bible_chapters or bible_verse.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        sqld_write = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The default SQLiteOpenHelper downgrade throws when the file records a higher version than
     * DATABASE_VERSION. Routing to the empty onUpgrade lets such a file open unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Returns the book_abbv of every row whose testament is 'OT', in the order SQLite returns
     * them, or an empty list when none match. The 'other' and 'NT' methods below differ only in
     * that literal.
     */
    public List<String> getOldTestamentBooks(){
        SQLiteDatabase db = getWritableDatabase();
        List<String> bible_books = new ArrayList<>();
        bible_books.clear();
        Cursor c;
        c = db.rawQuery("SELECT book_abbv FROM bible_books where book_testament = 'OT'",null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                bible_books.add(c.getString(c.getColumnIndex("book_abbv")));
                c.moveToNext();
            }
        }
        c.close();
        // Closes the helper's shared connection. The next call to getWritableDatabase reopens it,
        // so callers must not keep using a database taken from this helper across calls.
        db.close();
        return bible_books;
    }

    /**
     * Matches rows whose testament is the literal 'other', the same value checkIfOtherBooksExists
     * counts.
     */
    public List<String> getOtherTestamentBooks(){
        SQLiteDatabase db = getWritableDatabase();
        List<String> bible_books = new ArrayList<>();
        bible_books.clear();
        Cursor c;
        c = db.rawQuery("SELECT book_abbv FROM bible_books where book_testament = 'other'",null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                bible_books.add(c.getString(c.getColumnIndex("book_abbv")));
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return bible_books;
    }

    /**
     * NT counterpart of getOldTestamentBooks, using the literal 'NT'.
     */
    public List<String> getNewTestamentBooks(){
        SQLiteDatabase db = getWritableDatabase();
        List<String> bible_books = new ArrayList<>();
        bible_books.clear();
        Cursor c;
        c = db.rawQuery("SELECT book_abbv FROM bible_books where book_testament = 'NT'",null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                bible_books.add(c.getString(c.getColumnIndex("book_abbv")));
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return bible_books;
    }

    /**
     * Searches for the whole text as one substring of verse_text. whichBible picks the scope:
     * "Bible" for all verses, "OT" or "NT" for one testament, or "Current book", where which_book
     * is compared with book_abbv and must therefore be an abbreviation. Results come back as
     * SearchItems.
     */
    public List<SearchItem> getPhraseSearchResults(String whichBible, String text, String which_book, boolean were_wildcards_used){
        SQLiteDatabase db = getWritableDatabase();
        List<SearchItem> bible_books = new ArrayList<>();
        bible_books.clear();
        String reg_sql = "like ?";
        String wildcard = "%";
        // GLOB mode switches both the operator and the wrapper character. SQLite's default LIKE
        // ignores ASCII case, but GLOB is case-sensitive, so the flag also changes how letter case
        // is matched.
        if (were_wildcards_used){
            reg_sql = "glob ?";
            wildcard = "*";
        }
        // Example: text "love one another" becomes "%love one another%" for LIKE, or "*love one
        // another*" for GLOB. The phrase may then sit anywhere in the verse, and any * or ? the
        // user typed keeps its GLOB meaning.
        String and_check = wildcard + text + wildcard;
        Cursor c = null;
        if (whichBible.equals("Bible")){
           c = db.rawQuery("SELECT book_abbv, book_chapter, verse_number, verse_text FROM bible_verse WHERE verse_text " + reg_sql,new String[] {and_check});
        }
        else if (whichBible.equals("OT")){
           // The "cross JOIN ... ON" pairs each verse with its book row by book_abbv, so the WHERE
           // clause can filter on book_testament. a.book_abbv is qualified because both tables
           // have that column.
           c = db.rawQuery("SELECT a.book_abbv, book_chapter, verse_number, verse_text FROM bible_verse as a cross JOIN bible_books as b ON a.book_abbv = b.book_abbv WHERE book_testament = 'OT' and verse_text " + reg_sql,new String[] {and_check});
        }
        else if (whichBible.equals("NT")){
           c = db.rawQuery("SELECT a.book_abbv, book_chapter, verse_number, verse_text FROM bible_verse as a cross JOIN bible_books as b ON a.book_abbv = b.book_abbv WHERE book_testament = 'NT' and verse_text " + reg_sql,new String[] {and_check});
        }
        else if (whichBible.equals("Current book")){
            c = db.rawQuery("SELECT book_abbv, book_chapter, verse_number, verse_text FROM bible_verse WHERE book_abbv = ? and verse_text " + reg_sql,new String[] {String.valueOf(which_book), and_check});
        }
        // Each row becomes a SearchItem of abbreviation, chapter, verse number and text. The SQL
        // has no ORDER BY, so results keep SQLite's row order.
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                SearchItem bookss = new SearchItem(
                        c.getString(c.getColumnIndex("book_abbv")),
                        c.getInt(c.getColumnIndex("book_chapter")),
                        c.getInt(c.getColumnIndex("verse_number")),
                        c.getString(c.getColumnIndex("verse_text")));
                bible_books.add(bookss);
                c.moveToNext();
            }
        }

        c.close();
        db.close();
        return bible_books;
    }

    /**
     * Returns verses that contain every word of the text. It uses the same four scopes and the
     * same LIKE/GLOB switch as the phrase search, but each word gets its own condition joined with
     * " and ".
     */
    public List<SearchItem> getAllWordsSearchResults(String whichBible, String text, String which_book, boolean were_wildcards_used){
        SQLiteDatabase db = getWritableDatabase();
        List<SearchItem> bible_books = new ArrayList<>();
        bible_books.clear();
        List<String> variables = new ArrayList<>();
        variables.clear();
        // Each character in ",;:?!.(){}" becomes a space, so "faith,hope" yields two words.
        // Quotes, hyphens and other characters stay inside words. In GLOB mode a typed ? is
        // therefore turned into a space, while a typed * survives.
        String newText = text.replaceAll("[,;:?!.(){}]", " ");
        String reg_sql = "like ?";
        String wildcard = "%";
        if (were_wildcards_used){
            reg_sql = "glob ?";
            wildcard = "*";
        }
        // Splits on single spaces, so doubled spaces produce empty strings. For example, "faith,
        // hope" becomes "faith  hope", which splits into ["faith", "", "hope"].
        String[] split = newText.split(" ");
        String andSet = "";
        int i;
        // Builds the SQL text and the argument list in step: each non-empty word adds one
        // "verse_text like ?" and one wrapped argument, so the nth ? binds the nth argument.
        // Tracing ["faith", "", "hope"]: index 0 adds a condition plus " and ", index 1 is
        // skipped, and index 2 adds a condition without a joiner. The result is "verse_text like ?
        // and verse_text like ?" with "%faith%" and "%hope%".
        for (i = 0; i < split.length; i++){
            if (!split[i].isEmpty()){
                split[i].replaceAll(" ", "");
                if (were_wildcards_used){
                    andSet += "verse_text " + reg_sql;
                    variables.add("*" + split[i] + "*");
                }else {
                    andSet += "verse_text " + reg_sql;
                    variables.add("%" + split[i] + "%");
                }
                if ((i < split.length - 1)){
                    andSet += " and ";
                }
            }
        }
        String final_sql = andSet;
        Cursor c = null;
        // rawQuery takes a String[], so the collected arguments are copied over in the same order
        // as their placeholders.
        String[] selection_args = new String[variables.size()];
        for (i = 0; i < variables.size(); i++){
            selection_args[i] = variables.get(i);
        }
        // final_sql is wrapped in parentheses so that any scope filter placed before it applies to
        // the whole word condition.
        if (whichBible.equals("Bible")){
           c = db.rawQuery("SELECT book_abbv, book_chapter, verse_number, verse_text FROM bible_verse WHERE (" + final_sql + ")", selection_args );
        }
        else if (whichBible.equals("OT")){
           c = db.rawQuery("SELECT a.book_abbv, book_chapter, verse_number, verse_text FROM bible_verse as a cross JOIN bible_books as b ON a.book_abbv = b.book_abbv WHERE book_testament = 'OT' and (" + final_sql + ")", selection_args );
        }
        else if (whichBible.equals("NT")){
           c = db.rawQuery("SELECT a.book_abbv, book_chapter, verse_number, verse_text FROM bible_verse as a cross JOIN bible_books as b ON a.book_abbv = b.book_abbv WHERE book_testament = 'NT' and (" + final_sql + ")", selection_args );
        }
        else if (whichBible.equals("Current book")){
            // the book is bound as the first argument, ahead of the search words
            String[] book_args = new String[selection_args.length + 1];
            // The book goes in slot 0 because "book_abbv = ?" is the first placeholder in the SQL
            // below. which_book must be an abbreviation, since it is compared with book_abbv.
            book_args[0] = String.valueOf(which_book);
            System.arraycopy(selection_args, 0, book_args, 1, selection_args.length);
            c = db.rawQuery("SELECT book_abbv, book_chapter, verse_number, verse_text FROM bible_verse WHERE book_abbv = ? and (" + final_sql + ")", book_args );
        }
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                SearchItem bookss = new SearchItem(
                         c.getString(c.getColumnIndex("book_abbv")),
                         c.getInt(c.getColumnIndex("book_chapter")),
                         c.getInt(c.getColumnIndex("verse_number")),
                         c.getString(c.getColumnIndex("verse_text")));
                bible_books.add(bookss);
                c.moveToNext();
            }
        }

        c.close();
        db.close();
        return bible_books;
    }

    /**
     * Returns verses that contain at least one word of the text. Tokenizing and argument binding
     * match getAllWordsSearchResults, but the word conditions are joined with " or ".
     */
    public List<SearchItem> getAnyWordsSearchResults(String whichBible, String text, String which_book, boolean were_wildcards_used){
        SQLiteDatabase db = getWritableDatabase();
        List<SearchItem> bible_books = new ArrayList<>();
        bible_books.clear();
        List<String> variables = new ArrayList<>();
        variables.clear();
        String newText = text.replaceAll("[,;:?!.(){}]", " ");
        String reg_sql = "like ?";
        String wildcard = "%";
        if (were_wildcards_used){
            reg_sql = "glob ?";
            wildcard = "*";
        }
        String[] split = newText.split(" ");
        String andSet = "";
        int i;
        for (i = 0; i < split.length; i++){
            if (!split[i].isEmpty()){
                split[i].replaceAll(" ", "");
                if (were_wildcards_used){
                    // Same per-word pattern as the all-words search: one condition and one
                    // argument for each non-empty token. Example: "faith hope" gives "verse_text
                    // like ? or verse_text like ?" with "%faith%" and "%hope%".
                    andSet += "verse_text " + reg_sql;
                    variables.add("*" + split[i] + "*");
                }else {
                    andSet += "verse_text " + reg_sql;
                    variables.add("%" + split[i] + "%");


                }
                if (!(i >= split.length - 1)){
                    andSet += " or ";
                }
            }
        }
        String final_sql = andSet;
        Cursor c = null;
        String[] selection_args = new String[variables.size()];
        for (i = 0; i < variables.size(); i++){
            selection_args[i] = variables.get(i);
        }
        if (whichBible.equals("Bible")){
           c = db.rawQuery("SELECT book_abbv, book_chapter, verse_number, verse_text FROM bible_verse WHERE (" + final_sql + ")", selection_args );
        }
        else if (whichBible.equals("OT")){
           // The parentheses matter here because AND binds tighter than OR. Without them,
           // "book_testament = 'OT' and A or B" would parse as "(book_testament = 'OT' and A) or
           // B", and NT verses matching B would be returned.
           c = db.rawQuery("SELECT a.book_abbv, book_chapter, verse_number, verse_text FROM bible_verse as a cross JOIN bible_books as b ON a.book_abbv = b.book_abbv WHERE book_testament = 'OT' and (" + final_sql + ")", selection_args );
        }
        else if (whichBible.equals("NT")){
           c = db.rawQuery("SELECT a.book_abbv, book_chapter, verse_number, verse_text FROM bible_verse as a cross JOIN bible_books as b ON a.book_abbv = b.book_abbv WHERE book_testament = 'NT' and (" + final_sql + ")", selection_args );
        }
        else if (whichBible.equals("Current book")){
            // the book is bound as the first argument, ahead of the search words
            String[] book_args = new String[selection_args.length + 1];
            // The book takes the first slot to line up with "book_abbv = ?", which precedes the OR
            // group in the SQL.
            book_args[0] = String.valueOf(which_book);
            System.arraycopy(selection_args, 0, book_args, 1, selection_args.length);
            c = db.rawQuery("SELECT book_abbv, book_chapter, verse_number, verse_text FROM bible_verse WHERE book_abbv = ? and (" + final_sql + ")", book_args );
        }
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                SearchItem bookss = new SearchItem(
                        c.getString(c.getColumnIndex("book_abbv")),
                        c.getInt(c.getColumnIndex("book_chapter")),
                        c.getInt(c.getColumnIndex("verse_number")),
                        c.getString(c.getColumnIndex("verse_text")));
                bible_books.add(bookss);
                c.moveToNext();
            }
        }
        c.close();
        return bible_books;
    }

    /**
     * Returns every verse of one chapter of one book, given by abbreviation. The chapter number is
     * concatenated into the SQL as a quoted literal; for example, chapter 3 gives book_chapter =
     * '3'. The book is bound as a parameter.
     */
    public List<BibleVerse> getListOfVerses(String book, int chapter){
        SQLiteDatabase db = getWritableDatabase();
        SharedPrefsHelper spHelper = SharedPrefsHelper.getInstance();
        List<BibleVerse> bible_books = new ArrayList<>();
        bible_books.clear();
        Cursor c;
        c = db.rawQuery("SELECT * FROM bible_verse WHERE book_abbv = ? and book_chapter = '" + chapter + "'",new String[] {String.valueOf(book)});
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                BibleVerse bookss = new BibleVerse();
                bookss.setBookAbbv(c.getString(c.getColumnIndex("book_abbv")));
                bookss.setChapter(c.getInt(c.getColumnIndex("book_chapter")));
                bookss.setVerseText(c.getString(c.getColumnIndex("verse_text")));
                bookss.setVerseNum(c.getInt(c.getColumnIndex("verse_number")));
                // getColumnIndex returns -1 when a column is absent, so strongs_ref is copied only
                // from files that have that column. Verses from other files keep BibleVerse's
                // default for it.
                if (c.getColumnIndex("strongs_ref") != -1) {
                    bookss.setStrongs_ref(c.getString(c.getColumnIndex("strongs_ref")));
                }
                bible_books.add(bookss);
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return bible_books;
    }
    /**
     * Splits on runs of whitespace, so "a  b\tc" gives ["a", "b", "c"]. Null or "" returns the
     * one-element array {""}, so callers see a length of 1 rather than 0. A leading space produces
     * a leading "" element, because String.split keeps leading empty strings.
     */
    private String[] countWordsForHashtag(String s){
        if (s == null || s.isEmpty())
        {
            String[] split = {""};
            return split;
        }
        return s.split("\\s+");
    }
    /**
     * Returns the verses of a reading-plan passage as BibleVerse objects with abbreviation,
     * chapter, number and text. An argEnd of 0 means the whole chapter, and argStart is then
     * ignored.
     */
    public List<BibleVerse> getReadingPlanVerses(String argBook, int argChapter, int argStart, int argEnd){
        SQLiteDatabase db = getWritableDatabase();
        List<BibleVerse> bible_books = new ArrayList<>();
        Cursor c;
        // s is the zero-based row offset and e is the row count. Example: verses 3 to 7 give s = 2
        // and e = 1 + (7 - 3) = 5, so rows 3 through 7 of the chapter are returned.
        int s = argStart - 1, e = (argEnd != 0 ? 1 + (argEnd - argStart) : 1 ) ;
        if (argEnd != 0){
            // LIMIT offset,count counts result rows, not verse_number values, and the query has no
            // ORDER BY. The slice therefore matches the requested verses only when the chapter's
            // rows come back in verse order with no gaps.
            c = db.rawQuery("SELECT * FROM bible_verse where book_abbv = ? and book_chapter = "+ argChapter +" limit " + s + "," + e,new String[] {String.valueOf(argBook)});

        } else {
            c = db.rawQuery("SELECT * FROM bible_verse WHERE book_abbv = ? and book_chapter = '" + argChapter + "'" ,new String[] {String.valueOf(argBook)});
        }
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                BibleVerse bookss = new BibleVerse(c.getString(c.getColumnIndex("book_abbv")),
                        c.getInt(c.getColumnIndex("book_chapter")),
                        c.getInt(c.getColumnIndex("verse_number")),
                        c.getString(c.getColumnIndex("verse_text")));
                bible_books.add(bookss);
                c.moveToNext();
            }
        }

        c.close();
        db.close();
        return bible_books;
    }

    /**
     * Returns chapter_count for a book abbreviation by reading column 0 of the first row. The
     * abbreviation must exist in bible_books for that row to be there.
     */
    public int getTotalChapter(String book){
        SQLiteDatabase db = getWritableDatabase();
        int total = 0;
        Cursor c;
        c = db.rawQuery("SELECT chapter_count FROM bible_books where book_abbv = ?",new String[] {String.valueOf(book)});
        if (c != null ) {
            c.moveToFirst();
            total = c.getInt(0);
        }
        db.close();
        return total;
    }
    /**
     * Same as getTotalChapter, but matches on the full book_name instead of the abbreviation.
     */
    public int getTotalChapterFullName(String book){
        SQLiteDatabase db = getWritableDatabase();
        int total = 0;
        Cursor c;
        c = db.rawQuery("SELECT chapter_count FROM bible_books where book_name = ?",new String[] {String.valueOf(book)});
        if (c != null ) {
            c.moveToFirst();
            total = c.getInt(0);
        }
        db.close();
        return total;
    }

    /**
     * Returns verse_count from bible_chapters for a book abbreviation and chapter number. As in
     * getTotalChapter, the first row is read, so the pair must exist.
     */
    public int getTotalVerses(String book, int chapter){
        SQLiteDatabase db = getWritableDatabase();
        int total = 0;
        Cursor c;
        c = db.rawQuery("SELECT verse_count FROM bible_chapters where book_abbv = ? and book_chapter = '" + chapter  + "'",new String[] {String.valueOf(book)});
        // Logs the query with the book inlined, to make the SQL text visible; the executed query
        // still binds the book as a parameter.
        Log.d("tvalmont","SELECT verse_count FROM bible_chapters where book_abbv = '" + book + "' and book_chapter = '" + chapter  + "'");
        if (c != null ) {
            c.moveToFirst();
            total = c.getInt(0);
        }
        db.close();
        return total;
    }


    /**
     * Looks up the verse count by full book name. The join through bible_books turns the name into
     * the book_abbv that bible_chapters is keyed by.
     */
    public int getTotalVersesFullName(String book, int chapter){
        SQLiteDatabase db = getWritableDatabase();
        int total = 0;
        Cursor c;
        c = db.rawQuery("select verse_count from bible_chapters, bible_books where bible_books.book_abbv = " +
                "bible_chapters.book_abbv and bible_books.book_name = ? and book_chapter = '" + chapter  + "'",new String[] {String.valueOf(book)});
        if (c != null ) {
            c.moveToFirst();
            total = c.getInt(0);
        }
        db.close();
        return total;
    }

    /**
     * Opens the named version's own file rather than this helper's database; flag 0 is
     * OPEN_READWRITE. Example: bible "KJV" opens dbPath + "KJV.db" and sets currentDB to "KJV".
     * Returns book_name for the given abbreviation from the first row.
     */
    public String getBookLongName(String book, String bible){
        SQLiteDatabase sqlDB = SQLiteDatabase.openDatabase(dbPath+ bible + ".db", null, 0);
        currentDB = bible;
        String bookname = "";
        Cursor c;
        c = sqlDB.rawQuery("SELECT book_name FROM bible_books where book_abbv = ?",new String[] {String.valueOf(book)});
        if (c != null ) {
            c.moveToFirst();
            bookname = c.getString(0);
        }
        sqlDB.close();
        return bookname;
    }

    /**
     * Resolves a display name through three steps, each tried only when the previous one throws.
     * First it reads book_lang from the requested version, then book_name from the same version,
     * then book_name from the KJV file. If all three throw, the input abbreviation itself is
     * returned.
     */
    public String getBookLongNameLanguage(String book, String bible){
        SQLiteDatabase sqlDB = SQLiteDatabase.openDatabase(dbPath+ bible + ".db", null, 0);
        currentDB = bible;
        String bookname = "";
        Cursor c;
        try {
            c = sqlDB.rawQuery("SELECT book_lang FROM bible_books where book_abbv = ?",new String[] {String.valueOf(book)});
            if (c != null ) {
                c.moveToFirst();
                bookname = c.getString(0);
            }
        } catch (Exception e){
            sqlDB.close();
            // The file is reopened because it was closed in the catch above, and the second query
            // runs on this new connection.
            sqlDB = SQLiteDatabase.openDatabase(dbPath+ bible + ".db", null, 0);
            try {
                c = sqlDB.rawQuery("SELECT book_name FROM bible_books where book_abbv = ?",new String[] {String.valueOf(book)});
                if (c != null ) {
                    c.moveToFirst();
                    bookname = c.getString(0);
                }
            } catch (Exception r){
                sqlDB.close();
                // Last step: switches to the KJV file and records "KJV" in currentDB, so
                // getCurrentDB reflects the fallback.
                sqlDB = SQLiteDatabase.openDatabase(dbPath+ "KJV" + ".db", null, 0);
                currentDB = "KJV";
                try {
                    c = sqlDB.rawQuery("SELECT book_name FROM bible_books where book_abbv = ?",new String[] {String.valueOf(book)});
                    Log.d("blog123", "SELECT book_name FROM bible_books where book_abbv = '" + book + "' - " + book);
                    if (c != null ) {
                        c.moveToFirst();
                        bookname = c.getString(0);
                    }
                } catch (Exception f){
                    Log.e("sql123", "sqlitehelperbible - getBookLongNameLanguage: " + e.toString());
                    sqlDB.close();
                    // Returning the input means callers get the abbreviation instead of an
                    // exception.
                    return book;
                }
            }
        }
        sqlDB.close();
        return bookname;
    }

    /**
     * Uses the same three-step fallback as getBookLongNameLanguage. Each step checks getCount
     * first, so an abbreviation that matches no row leaves "" instead of reading from an empty
     * cursor. The KJV step has no try, so an exception there reaches the caller.
     */
    public String notesGetBookLongNameLanguage(String book, String bible){
        SQLiteDatabase sqlDB = SQLiteDatabase.openDatabase(dbPath+ bible + ".db", null, 0);
        currentDB = bible;
        String bookname = "";
        Cursor c;
        try {
            c = sqlDB.rawQuery("SELECT book_lang FROM bible_books where book_abbv = ?",new String[] {String.valueOf(book)});
            if (c != null ) {
                c.moveToFirst();
                if (c.getCount() > 0){
                    bookname = c.getString(0);
                }
            }
        } catch (Exception e){
            sqlDB.close();
            sqlDB = SQLiteDatabase.openDatabase(dbPath+ bible + ".db", null, 0);
            try {
                c = sqlDB.rawQuery("SELECT book_name FROM bible_books where book_abbv = ?",new String[] {String.valueOf(book)});
                if (c != null ) {
                    c.moveToFirst();
                    if (c.getCount() > 0){
                        bookname = c.getString(0);
                    }
                }
            } catch (Exception r){
                sqlDB.close();
                sqlDB = SQLiteDatabase.openDatabase(dbPath+ "KJV" + ".db", null, 0);
                currentDB = "KJV";
                c = sqlDB.rawQuery("SELECT book_name FROM bible_books where book_abbv = ?",new String[] {String.valueOf(book)});
                if (c != null ) {
                    c.moveToFirst();
                    if (c.getCount() > 0){
                        bookname = c.getString(0);
                    }
                }
            }
        }
        if (c == null){
            return "";
        }
        sqlDB.close();
        return bookname;
    }

    /**
     * Converts a book abbreviation as used in the given version into its standard book_abbv. For
     * "KJV" the input is matched against book_abbv; for any other version it is matched against
     * book_lang_abbv. If that query throws, the input is matched against book_abbv instead. Only
     * the abbreviation is returned, not the name.
     */
    public String getAbbvFromAbbvLang(String book, String bible){
        SQLiteDatabase sqlDB = SQLiteDatabase.openDatabase(dbPath+ bible + ".db", null, 0);
        currentDB = bible;
        String bookname = "";
        Cursor c;
        String abbv = "";
        try {
            if (bible.equals("KJV")){
                c = sqlDB.rawQuery("select book_abbv, book_name from bible_books where book_abbv = ?",new String[] {String.valueOf(book)});
            } else {
                c = sqlDB.rawQuery("select book_abbv, book_name from bible_books where book_lang_abbv = ?",new String[] {String.valueOf(book)});
            }
            if (c != null ) {
                c.moveToFirst();
                abbv = c.getString(0);
                bookname = c.getString(1);
            }
        } catch (Exception e){
            c = sqlDB.rawQuery("select book_abbv, book_name from bible_books where book_abbv = ?",new String[] {String.valueOf(book)});
            if (c != null ) {
                c.moveToFirst();
                abbv = c.getString(0);
                bookname = c.getString(1);
            }
        }
        sqlDB.close();
        return abbv;
    }

    /**
     * Returns verse texts from the helper's own database by position within the chapter. The count
     * is verse_end - verse_start + 1, or 1 when verse_end is 0. Example: verses 16 to 17 give
     * offset 15 and count 2.
     */
    public List<String> getVerseOfTheDay(String book, int chapter, int verse_start, int verse_end){
        SQLiteDatabase db = getWritableDatabase();
        List<String> bible_books = new ArrayList<>();
        Cursor c;
        int count = 1;
        if (verse_end != 0){
            count = verse_end - verse_start;
            count ++;
        }
        // verse_start is 1-based while the LIMIT offset is 0-based, hence the subtraction. Like
        // getReadingPlanVerses, this counts rows, not verse_number values.
        int offset = verse_start - 1;
        c = db.rawQuery("SELECT verse_text FROM bible_verse where book_abbv = ? and book_chapter = "+ chapter +" limit " + offset + "," + count,new String[] {String.valueOf(book)});
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                bible_books.add(c.getString(c.getColumnIndex("verse_text")));
                c.moveToNext();
            }
        }

        c.close();
        db.close();
        return bible_books;
    }
    
    /**
     * Same positional slice as getVerseOfTheDay, but read from the named version's file at dbPath,
     * with currentDB set to that version.
     */
    public List<String> getVerseText(String book, int chapter, int verse_start, int verse_end, String bible){
        SQLiteDatabase sqlitedatabase = SQLiteDatabase.openDatabase(dbPath + bible + ".db", null, 0);
        currentDB = bible;
        
        List<String> bible_books = new ArrayList<>();
        Cursor c;
        int count = 1;
        if (verse_end != 0){
            count = verse_end - verse_start;
            count ++;
        }
        int offset = verse_start - 1;
        c = sqlitedatabase.rawQuery("SELECT verse_text FROM bible_verse where book_abbv = ? and book_chapter = "+ chapter +" limit " + offset + "," + count,new String[] {String.valueOf(book)});
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                bible_books.add(c.getString(c.getColumnIndex("verse_text")));
                c.moveToNext();
            }
        }

        sqlitedatabase.close();
        return bible_books;
    }

    /**
     * Returns one verse's text by exact verse_number, or "" when no row matches. If several rows
     * match, the last one read wins. If the query throws, the same lookup is repeated on the KJV
     * file and currentDB becomes "KJV".
     */
    public  String getVerse(String book, Integer chapter, Integer verse_number){
        SQLiteDatabase db = getWritableDatabase();
        List<String> bible_books = new ArrayList<>();
        bible_books.clear();
        Cursor c;
        String verse = "";
        try {
            c = db.rawQuery("SELECT verse_text FROM bible_verse where book_abbv = ? and book_chapter = "+ chapter +" and verse_number = " + verse_number,new String[] {String.valueOf(book)});
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    verse = c.getString(c.getColumnIndex("verse_text"));
                    c.moveToNext();
                }
            }
        } catch (Exception e){
            db.close();
            // The KJV connection replaces db, so the db.close() at the end closes whichever
            // connection was used last.
            db = SQLiteDatabase.openDatabase(dbPath+ "KJV" + ".db", null, 0);
            currentDB = "KJV";
            c = db.rawQuery("SELECT verse_text FROM bible_verse where book_abbv = ? and book_chapter = "+ chapter +" and verse_number = " + verse_number,new String[] {String.valueOf(book)});
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    verse = c.getString(c.getColumnIndex("verse_text"));
                    c.moveToNext();
                }
            }
        }

        db.close();
        return verse;
    }

    /**
     * Logs every table name found in sqlite_master under the tag "sqlitedatabase". It returns
     * nothing; the log is the only output.
     */
    public void getTables(){
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<String> arrTblNames = new ArrayList<String>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);

        if (c.moveToFirst()) {
            while ( !c.isAfterLast() ) {
                arrTblNames.add( c.getString( c.getColumnIndex("name")) );
                c.moveToNext();
            }
        }
        int i = 0;
        while (i < arrTblNames.size()){
            Log.d("sqlitedatabase",arrTblNames.get(i));
            i++;
        }
        db.close();
    }

    /**
     * An arg of "*" returns every book. Any other value is bound as the testament, such as "OT",
     * "NT" or "other". Each row is copied into a BibleBook.
     */
    public List<BibleBook> getBibleBook(String arg){
        SQLiteDatabase db = getWritableDatabase();
        Cursor c;
        if (arg.equals("*")){
            c = db.rawQuery("SELECT * FROM bible_books",null);
        }else {
            c = db.rawQuery("SELECT * FROM bible_books where book_testament = ?",new String[] {arg});
        }

        List<BibleBook> bible_books = new ArrayList<>();
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                BibleBook bookss = new BibleBook();
                bookss.setBookAbbv(c.getString(c.getColumnIndex("book_abbv")));
                bookss.setBookName(c.getString(c.getColumnIndex("book_name")));
                bookss.setBookTestament(c.getString(c.getColumnIndex("book_testament")));
                // chapter_count is read as a string and parsed with Integer.valueOf, which throws
                // NumberFormatException if the stored value is not a plain integer.
                bookss.setChapterCount(Integer.valueOf(c.getString(c.getColumnIndex("chapter_count"))));
                bible_books.add(bookss);
                c.moveToNext();
            }
        }

        db.close();
        return bible_books;
    }

    /**
     * Returns the abbreviation of a book whose name starts with the input; the last matching row
     * wins, and "" is returned when nothing matches.
     */
    public String getAbbv(String book) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c;
        String abbv = "";
        // String.matches must match the whole string, so only the exact input "Psalm" is
        // rewritten. It becomes "Psalms" when the notesMainVersion preference is anything other
        // than "KJV"; the preference defaults to "KJV" when unset.
        if (book.matches("Psalm")) {
            String currentVersion = SharedPrefsHelper.getInstance().get("notesMainVersion","KJV");
            if (!currentVersion.equals("KJV")){
                book = "Psalms";
            }
        }
        // The trailing % makes this a prefix match, so "Psalm" also matches names such as
        // "Psalms".
        c = db.rawQuery("select book_abbv from bible_books where book_name like ?",new String[] {book + "%"});

        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                abbv = c.getString(c.getColumnIndex("book_abbv"));
                c.moveToNext();
            }
        }
        db.close();
        return abbv;
    }

    /**
     * Matches the input against four name and abbreviation columns with LIKE. Because the pattern
     * has no % or _, LIKE acts as an equality test that ignores ASCII case. The last matching
     * row's book_abbv is returned, or "" when nothing matches.
     */
    public String getAbbvAll(String book) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c;
        String bookAbbvLang = "";
        if (book.matches("Psalm")) {
            String currentVersion = SharedPrefsHelper.getInstance().get("notesMainVersion","KJV");
            if (!currentVersion.equals("KJV")){
                book = "Psalms";
            }
        }
        try {
            c = db.rawQuery("select book_abbv from bible_books where book_name like ? or book_abbv like ? or book_lang like ? or book_lang_abbv like ?",new String[] {book, book, book, book});
        } catch (Exception e){
            // Used when the four-column query throws, such as when book_lang or book_lang_abbv
            // does not exist in this file.
            c = db.rawQuery("select book_abbv from bible_books where book_name like ? or book_abbv like ?",new String[] {book, book});
        }
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                bookAbbvLang = c.getString(c.getColumnIndex("book_abbv"));
                c.moveToNext();
            }
        }
        db.close();
        return bookAbbvLang;
    }

    /**
     * Returns the language-specific abbreviation for a standard abbreviation in the named version.
     * If the book_lang_abbv query throws, it reads book_abbv instead, so the input comes back
     * unchanged.
     */
    public String getAbbvLangFromAbbv(String abbv, String bible){
        String result = "";
        SQLiteDatabase sqlDB = SQLiteDatabase.openDatabase(dbPath+ bible + ".db", null, 0);
        currentDB = bible;
        Cursor c;
        try {
            c = sqlDB.rawQuery("select book_lang_abbv from bible_books where book_abbv = ?",new String[] {String.valueOf(abbv)});
            if (c != null ) {
                c.moveToFirst();
                result = c.getString(0);
            }
        } catch (Exception e){
            c = sqlDB.rawQuery("select book_abbv from bible_books where book_abbv = ?",new String[] {String.valueOf(abbv)});
            if (c != null ) {
                c.moveToFirst();
                result = c.getString(0);
            }
        }
        c.close();
        sqlDB.close();
        return result;
    }

    /**
     * Returns the language-specific book name from the named version, or book_name when the
     * book_lang query throws.
     */
    public String getBookLang(String abbv, String bible){
        String result = "";
        SQLiteDatabase sqldb = SQLiteDatabase.openDatabase(dbPath+ bible + ".db", null, 0);
        currentDB = bible;
        Cursor c;
        try {
            c = sqldb.rawQuery("select book_lang from bible_books where book_abbv = ?",new String[] {String.valueOf(abbv)});
            if (c != null ) {
                c.moveToFirst();
                result = c.getString(0);
            }
        } catch (Exception e){
            c = sqldb.rawQuery("select book_name from bible_books where book_abbv = ?",new String[] {String.valueOf(abbv)});
            if (c != null ) {
                c.moveToFirst();
                result = c.getString(0);
            }
        }
        sqldb.close();
        return result;
    }



    /**
     * Returns every book_name in row order, or an empty list when the table has no rows.
     */
    public List<String> getAllTestamentBooks(){
        SQLiteDatabase db = getWritableDatabase();
        Cursor c;
        c = db.rawQuery("SELECT book_name FROM bible_books",null);

        List<String> bibleBook = new ArrayList<>();

        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                String bookss = c.getString(c.getColumnIndex("book_name"));
                bibleBook.add(bookss);
                c.moveToNext();
            }
        }

        db.close();
        return bibleBook;
    }

    /**
     * Counts the books with testament 'other'. A failing query is logged and reported as false,
     * the same as a count of zero.
     */
    public boolean checkIfOtherBooksExists(){
        SQLiteDatabase db = getWritableDatabase();
        Cursor c;
        int num = 0;
        try {
            c = db.rawQuery("SELECT count(*) FROM bible_books WHERE book_testament = 'other'",null);
            if (c != null ) {
                c.moveToFirst();
                num = c.getInt(0);
            }
        } catch (Exception e){
            Log.e("error","sqlitehelperbible - checkIfOtherBooksExists - " +  e.toString());
        }
        db.close();
        return num != 0;
    }

    /**
     * Returns how many books have the given testament value, such as "OT" or "NT".
     */
    public int returnNumBooks(String test){
        SQLiteDatabase db = getWritableDatabase();
        Cursor c;
        int num = 0;
        c = db.rawQuery("SELECT count(*) FROM bible_books WHERE book_testament = ?",new String[] {String.valueOf(test)});
        if (c != null ) {
            c.moveToFirst();
            num = c.getInt(0);
        }
        db.close();
        return num;
    }

    public String getCurrentDB() {
        return currentDB;
    }

    /**
     * Returns every book_lang value. If the query throws, the error is logged and an empty list is
     * returned.
     */
    public List<String> getAllTestamentBooksLanguage(){
        SQLiteDatabase db = getWritableDatabase();
        Cursor c;
        List<String> bibleBook = new ArrayList<>();
        try {
            c = db.rawQuery("SELECT book_lang FROM bible_books",null);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String bookss = c.getString(c.getColumnIndex("book_lang"));
                    bibleBook.add(bookss);
                    c.moveToNext();
                }
            }
        } catch (Exception e){
            Log.e("error","sqlitehelperbible - getalltestamentbookslanguage: " + e.toString());
        }

        db.close();
        return bibleBook;
    }

    /**
     * Returns every book_abbv in row order. Exceptions are logged, and whatever was collected
     * before the failure is returned.
     */
    public List<String> getAllTestamentAbbv(){
        SQLiteDatabase db = getWritableDatabase();
        Cursor c;
        List<String> bibleBook = new ArrayList<>();
        try {
            c = db.rawQuery("SELECT book_abbv FROM bible_books",null);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String bookss = c.getString(c.getColumnIndex("book_abbv"));
                    bibleBook.add(bookss);
                    c.moveToNext();
                }
            }
        } catch (Exception e){
            Log.e("error","sqlitehelperbible - getAllTestamentAbbv: " + e.toString());
        }

        db.close();
        return bibleBook;
    }
    /**
     * UNION merges both columns into one aliased column and removes duplicates, so a book whose
     * book_abbv equals its book_lang_abbv appears once. Column 0 is read because of the alias.
     * Files without book_lang_abbv make the query throw, and that is logged.
     */
    public List<String> getAllAbbvAndLangAbbv(){
        SQLiteDatabase db = getWritableDatabase();
        Cursor c;
        List<String> bibleBook = new ArrayList<>();
        try {
            c = db.rawQuery("SELECT book_abbv as book FROM bible_books\n" +
                    "UNION \n" +
                    "SELECT book_lang_abbv as book FROM bible_books",null);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String bookss = c.getString(0);
                    bibleBook.add(bookss);
                    c.moveToNext();
                }
            }
        } catch (Exception e){
            Log.e("error","sqlitehelperbible - getAllTestamentAbbv: " + e.toString());
        }

        db.close();
        return bibleBook;
    }
    /**
     * Returns the deduplicated union of full names and language names, read through the aliased
     * column 0.
     */
    public List<String> getAllNameAndLangName(){
        SQLiteDatabase db = getWritableDatabase();
        Cursor c;
        List<String> bibleBook = new ArrayList<>();
        try {
            c = db.rawQuery("SELECT book_name as book FROM bible_books\n" +
                    "UNION \n" +
                    "SELECT book_lang as book FROM bible_books",null);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String bookss = c.getString(0);
                    bibleBook.add(bookss);
                    c.moveToNext();
                }
            }
        } catch (Exception e){
            Log.e("error","sqlitehelperbible - getAllTestamentAbbv: " + e.toString());
        }

        db.close();
        return bibleBook;
    }

    /**
     * Returns every book_lang_abbv; a failing query is logged and leaves the list empty.
     */
    public List<String> getAllTestamentAbbvLanguage(){
        SQLiteDatabase db = getWritableDatabase();
        Cursor c;
        List<String> bibleBook = new ArrayList<>();
        try {
            c = db.rawQuery("SELECT book_lang_abbv FROM bible_books",null);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String bookss = c.getString(c.getColumnIndex("book_lang_abbv"));
                    bibleBook.add(bookss);
                    c.moveToNext();
                }
            }
        } catch (Exception e){
            Log.e("error","sqlitehelperbible - getAllTestamentAbbvLanguage: " + e.toString());
        }

        db.close();
        return bibleBook;
    }

    /**
     * Returns chapter_count for a book given by any of its names or abbreviations. The first
     * matching row is used.
     */
    public int getTotalChapters(String book){
        SQLiteDatabase db = getWritableDatabase();
        int total = 0;
        Cursor c;
        if (book.matches("Psalm")){
            String currentVersion = SharedPrefsHelper.getInstance().get("notesMainVersion","KJV");
            if (!currentVersion.equals("KJV")){
                book = "Psalms";
            }
        }
        // The leading % makes this a suffix match. Example: "John" gives "%John", which also
        // matches names such as "1 John", so the first row SQLite returns decides the count.
        String pattern = "%" + book;
        try {
            c = db.rawQuery("select chapter_count from bible_books where book_lang like ? OR book_lang_abbv like ? or book_name like ? or book_abbv like ?", new String[] {pattern, pattern, pattern, pattern});
        } catch (Exception e){
            c = db.rawQuery("select chapter_count from bible_books where book_name like ? or book_abbv like ?",new String[] {pattern, pattern});
        }

        if (c != null ) {
            c.moveToFirst();
            total = c.getInt(0);
        }
        c.close();
        db.close();
        return total;
    }
    /**
     * Returns a chapter's verse count for a book given by name or abbreviation, using the same
     * Psalm rewrite and suffix pattern as getTotalChapters. The chapter is a string compared with
     * LIKE, so "3" matches only "3". distinct collapses equal counts, and the first row is read.
     */
    public int getTotalVerses(String book, String chapter){
        SQLiteDatabase db = getWritableDatabase();
        int total = 0;
        Cursor c;
        if (book.matches("Psalm")){
            String currentVersion = SharedPrefsHelper.getInstance().get("notesMainVersion","KJV");
            if (!currentVersion.equals("KJV")){
                book = "Psalms";
            }
        }
        String pattern = "%" + book;
        try {
            c = db.rawQuery("select distinct(verse_count) from bible_books, bible_chapters where (bible_chapters.book_abbv like ? or bible_books.book_name like ? or bible_books.book_lang like ? or bible_books.book_lang_abbv like ?) and  bible_books.book_abbv = bible_chapters.book_abbv and bible_chapters.book_chapter like ?",new String[] {pattern, pattern, pattern, pattern, String.valueOf(chapter)});
        } catch (Exception e){
            c = db.rawQuery("select distinct(verse_count) from bible_books, bible_chapters where (bible_chapters.book_abbv like ? or bible_books.book_name like ?) and  bible_books.book_abbv = bible_chapters.book_abbv and bible_chapters.book_chapter like ?",new String[] {pattern, pattern, String.valueOf(chapter)});
        }
        if (c != null ) {
            c.moveToFirst();
            total = c.getInt(0);
        }
        c.close();
        db.close();
        return total;
    }

    /**
     * Returns the testament of a book found by suffix match across the name and abbreviation
     * columns. The last matching row wins, and "" is returned when nothing matches.
     */
    public String getTestamentOfBook(String book) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c;
        String testament = "";
        String pattern = "%" + book;
        try {
            c = db.rawQuery("select book_testament from bible_books where book_name like ? OR book_abbv like ? OR book_lang like ? or book_lang_abbv like ?",new String[] {pattern, pattern, pattern, pattern});
        } catch (Exception e){
            c = db.rawQuery("select book_testament from bible_books where book_name like ? OR book_abbv like ?",new String[] {pattern, pattern});
        }

        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                testament = c.getString(c.getColumnIndex("book_testament"));
                c.moveToNext();
            }
        }
        db.close();
        return testament;
    }

    public String getExactBookLongName(String book){
        String result = "";
        SQLiteDatabase db= getWritableDatabase();
        Cursor c = null;
        String error = "";
        // This is a suffix match; rows that match the book exactly are ordered last, and the last
        // matching row wins. If both queries throw, the cursor is skipped and "" is returned.
        String pattern = "%" + book;
        try {
            // ORDER BY on a boolean sorts 0 before 1. Example: for "John", the row for "1 John"
            // scores 0 and the row for "John" scores 1. The exact row is therefore read last, and
            // its book_lang is the one returned.
            c = db.rawQuery("select book_lang from bible_books where book_name like ? OR book_abbv like ? OR book_lang like ? or book_lang_abbv like ? order by (book_name like ? OR book_abbv like ? OR book_lang like ? or book_lang_abbv like ?)", new String[] {pattern, pattern, pattern, pattern, book, book, book, book});
        } catch (Exception e){
            try {
                // book_name is aliased as book_lang so the column lookup in the loop below works
                // for either query.
                c = db.rawQuery("select book_name as book_lang from bible_books where book_name like ? OR book_abbv like ? order by (book_name like ? OR book_abbv like ?)",new String[] {pattern, pattern, book, book});
            } catch (Exception p){
                error = "none";
                Log.e("error","sqlitehelperbible - getExactBookAbbv: " + e.toString());
            }
        }
        if (!error.equals("none")) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    result = c.getString(c.getColumnIndex("book_lang"));
                    c.moveToNext();
                }
            }
        }
        db.close();
        return result;
    }

}
