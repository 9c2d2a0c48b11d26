/*
 * Defines, as compile-time string constants, the table and column names of the app's local
 * database, with one static nested class per table. Each nested class gives a TABLE_NAME, one
 * constant per column, and a COLUMNS array that lists those names in a fixed order, suitable as a
 * query projection. Each class implements Android's BaseColumns, so it also inherits the _ID
 * ("_id") and _COUNT ("_count") names, which no COLUMNS array includes. There is no state and
 * nothing to call, so the only rule is that code reading or writing a table uses the same strings
 * defined here.
 */
package com.app.vsionteq.omega.helper;

import android.provider.BaseColumns;

public class DBModel {

    // Empty constructor
    private DBModel() {
    }

    /**
     * Names every column of the "reading_plan_downloads" table. The table name, column names and
     * COLUMNS order are identical to DBreadingPlansDownloads below, so both classes describe one
     * table, and any change to one must be copied to the other for them to stay in agreement.
     */
    public static class DBreadingPlanList implements BaseColumns {

        /**
         * This string also appears as DBreadingPlansDownloads.TABLE_NAME, so both classes resolve
         * to the same table.
         */
        public static final String TABLE_NAME = "reading_plan_downloads";

        public static final String PLAN_ID = "plan_id";
        public static final String PLAN_FILE = "plan_file";
        public static final String PLAN_TITLE = "plan_title";
        public static final String PLAN_DESCRIPTION = "plan_description";
        public static final String PLAN_URL = "plan_url";
        public static final String PLAN_DOWNLOADED = "plan_downloaded";

        public static final String ALARM_TIME = "alarm_time";
        public static final String ALARM_MONDAY = "alarm_monday";
        public static final String ALARM_TUESDAY = "alarm_tuesday";
        public static final String ALARM_WEDNESDAY = "alarm_wednesday";
        public static final String ALARM_THURSDAY = "alarm_thursday";
        public static final String ALARM_FRIDAY = "alarm_friday";
        public static final String ALARM_SATURDAY = "alarm_saturday";
        public static final String ALARM_SUNDAY = "alarm_sunday";
        public static final String IS_FINISHED = "is_finished";

        /**
         * If passed as a projection, cursor positions follow this array: PLAN_ID is index 0,
         * ALARM_TIME index 6, the seven day flags run Monday to Sunday at indexes 7 to 13, and
         * IS_FINISHED is index 14.
         */
        public static final String[] COLUMNS = {PLAN_ID, PLAN_FILE, PLAN_TITLE, PLAN_DESCRIPTION, PLAN_URL, PLAN_DOWNLOADED, ALARM_TIME, ALARM_MONDAY, ALARM_TUESDAY, ALARM_WEDNESDAY, ALARM_THURSDAY, ALARM_FRIDAY, ALARM_SATURDAY, ALARM_SUNDAY, IS_FINISHED};

    }

    /**
     * Names the columns of the "autoSense" table, which holds per-chapter verse limits keyed by
     * book language, chapter and version.
     */
    public static class AutoSense implements BaseColumns {

        public static final String TABLE_NAME = "autoSense";

        public static final String BOOK_LANGUAGE = "book_lang";
        public static final String BOOK_ABBR_LANGUAGE = "book_abbr_lang";
        public static final String CHAPTER = "chapter";
        /**
         * This name and BOOK_VERSION are camelCase literals, unlike the snake_case names
         * elsewhere; SQL written by hand must spell them the same way, although SQLite itself
         * compares identifiers without regard to case.
         */
        public static final String MAX_VERSE_NUM = "maxVerseNum";
        public static final String BOOK_VERSION = "bookVersion";


        /**
         * Five names in declaration order, so a cursor built from this projection returns CHAPTER
         * at index 2 and MAX_VERSE_NUM at index 3.
         */
        public static final String[] COLUMNS = {BOOK_LANGUAGE,BOOK_ABBR_LANGUAGE,CHAPTER, MAX_VERSE_NUM,BOOK_VERSION};
    }

    /**
     * Names the columns of the "strongs_hebrew" table. Most column strings ("strongs_id",
     * "unicode", "translit", "pronunciation", "definition", "derivation") are shared with
     * StrongsGreek, so a join between the two tables needs table-qualified names.
     */
    public static class StrongsHebrew implements BaseColumns {

        public static final String TABLE_NAME = "strongs_hebrew";

        public static final String STRONGS_ID = "strongs_id";
        public static final String STRONGS_UNICODE = "unicode";
        public static final String STRONGS_TRANSLIT = "translit";
        public static final String STRONGS_PRONUNCIATION = "pronunciation";
        public static final String STRONGS_DEFINITION = "definition";
        /**
         * XML_LANG and USAGE are specific to this table; StrongsGreek has KJV_DEF, STRONGS_SEE and
         * STRONGS_DERIVATION_LANG in their place.
         */
        public static final String STRONGS_XML_LANG = "xml_lang";
        public static final String STRONGS_USAGE = "usage";
        public static final String STRONGS_DERIVATION = "derivation";



        public static final String[] COLUMNS = {STRONGS_ID,STRONGS_UNICODE,STRONGS_TRANSLIT,STRONGS_PRONUNCIATION,STRONGS_DEFINITION,STRONGS_XML_LANG,STRONGS_USAGE,STRONGS_DERIVATION};
    }

    /**
     * Names the columns of the "strongs_greek" table. It has nine columns against Hebrew's eight,
     * so code shared between the two tables cannot rely on matching COLUMNS indexes beyond index
     * 4, which is STRONGS_DEFINITION in both.
     */
    public static class StrongsGreek implements BaseColumns {

        public static final String TABLE_NAME = "strongs_greek";

        public static final String STRONGS_ID = "strongs_id";
        public static final String STRONGS_UNICODE = "unicode";
        public static final String STRONGS_TRANSLIT = "translit";
        public static final String STRONGS_PRONUNCIATION = "pronunciation";
        public static final String STRONGS_DEFINITION = "definition";
        public static final String KJV_DEF = "kjv_def";
        public static final String STRONGS_SEE = "see";
        public static final String STRONGS_DERIVATION = "derivation";
        public static final String STRONGS_DERIVATION_LANG = "derivation_lang";



        /**
         * KJV_DEF sits at index 5, and STRONGS_DERIVATION_LANG is the last entry, at index 8.
         */
        public static final String[] COLUMNS = {STRONGS_ID,STRONGS_UNICODE,STRONGS_TRANSLIT,STRONGS_PRONUNCIATION,STRONGS_DEFINITION,KJV_DEF,STRONGS_SEE,STRONGS_DERIVATION,STRONGS_DERIVATION_LANG};
    }


    /**
     * Names the columns of the "blog_temporary" table. Each column name ends in "_api", except
     * BLOG_DATETIME_CREATED. This table is distinct from "blog_temp" in DBBlogTemp, despite the
     * similar names.
     */
    public static class DBBlogAPI implements BaseColumns {

        public static final String TABLE_NAME = "blog_temporary";

        public static final String BLOG_ID_API = "blog_id_api";
        public static final String BLOG_GUID_API = "blog_guid_api";
        public static final String BLOG_DATETIME_CREATED = "blog_datetime_created";
        public static final String BLOG_TITLE_API = "blog_title_api";
        public static final String BLOG_SEO_KEYWORDS_API = "blog_seo_keywords_api";
        public static final String BLOG_CONTENT_API = "blog_content_api";
        public static final String BLOG_IS_PUBLISHED_API = "blog_is_published_api";
        public static final String BLOG_LANG_ABBR_API="blog_lang_abbr_api";
        public static final String BLOG_LANGUAGE_API ="blog_language_api";

        /**
         * Nine entries in declaration order. BLOG_IS_PUBLISHED_API is index 6, and the two
         * language columns are indexes 7 and 8.
         */
        public static final String[] COLUMNS = {BLOG_ID_API,BLOG_GUID_API,BLOG_DATETIME_CREATED,BLOG_TITLE_API,BLOG_SEO_KEYWORDS_API,BLOG_CONTENT_API,BLOG_IS_PUBLISHED_API,BLOG_LANG_ABBR_API,BLOG_LANGUAGE_API};
    }

    /**
     * A two-column table pairing a tag id with a category string. Its COLUMNS array omits the
     * inherited _ID, so the id here is BLOG_TAGS_ID ("blog_tag_id").
     */
    public static class DBBlogTags implements BaseColumns {

        public static final String TABLE_NAME = "blog_tags";

        public static final String BLOG_TAGS_ID ="blog_tag_id";
        public static final String BLOG_TAGS_CATEGORY = "blog_tag_category";

        public static final String[] COLUMNS = {BLOG_TAGS_ID,BLOG_TAGS_CATEGORY};
    }



    /**
     * Names the columns of "blog_temp". Every column has the same base name as a column in DBBlog,
     * with "_temp" added, so moving a row from here into "blog" requires mapping each name, not
     * copying column strings.
     */
    public static class DBBlogTemp implements BaseColumns {

        public static final String TABLE_NAME = "blog_temp";

        public static final String BLOG_ID = "blog_id_temp";
        public static final String BLOG_TITLE = "blog_title_temp";
        public static final String BLOG_URL = "blog_url_temp";
        public static final String BLOG_DESCRIPTION = "blog_description_temp";
        public static final String BLOG_IMAGES = "blog_images_temp";
        public static final String DATE_CREATED = "date_created_temp";
        public static final String SOURCE = "source_temp";

        /**
         * Same seven-column order as the first seven entries of DBBlog.COLUMNS, so index i here
         * matches index i there for i from 0 to 6.
         */
        public static final String[] COLUMNS = {BLOG_ID,BLOG_TITLE,BLOG_URL,BLOG_DESCRIPTION,BLOG_IMAGES,DATE_CREATED,SOURCE};
    }

    /**
     * Names the columns of the "blog" table: the seven blog columns in DBBlogTemp without the
     * suffix, followed by bookmark and tag flags with their dates.
     */
    public static class DBBlog implements BaseColumns {

        public static final String TABLE_NAME = "blog";

        public static final String BLOG_ID = "blog_id";
        public static final String BLOG_TITLE = "blog_title";
        public static final String BLOG_URL = "blog_url";
        public static final String BLOG_DESCRIPTION = "blog_description";
        public static final String BLOG_IMAGES = "blog_images";
        public static final String DATE_CREATED = "date_created";
        public static final String SOURCE = "source";
        /**
         * The four columns from here to BLOG_TAGGED_DATE use a "blog_permanent_" prefix in their
         * strings, which the constant names leave out, so SQL written by hand must use the
         * strings, not the constant names.
         */
        public static final String BLOG_IS_BOOKMARK = "blog_permanent_is_bookmark";
        public static final String BLOG_BOOKMARK_DATE = "blog_permanent_bookmark_date";
        public static final String BLOG_IS_TAGGED = "blog_permanent_is_tagged";
        public static final String BLOG_TAGGED_DATE = "blog_permanent_tagged_date";

        /**
         * Eleven entries. The bookmark and tag columns occupy indexes 7 to 10, after the seven
         * columns shared in order with DBBlogTemp.
         */
        public static final String[] COLUMNS = {BLOG_ID,BLOG_TITLE,BLOG_URL,BLOG_DESCRIPTION,BLOG_IMAGES,DATE_CREATED,SOURCE,BLOG_IS_BOOKMARK,BLOG_BOOKMARK_DATE,BLOG_IS_TAGGED,BLOG_TAGGED_DATE};
    }


    /**
     * Names the columns of the "playlist" table, one row per chapter with its audio URL.
     * "version_abbv", "version_name" and "chapter_num" are also column strings in DBHistory, so
     * joining these tables needs qualified names.
     */
    public static class DBPlaylist implements BaseColumns {

        public static final String TABLE_NAME = "playlist";

        public static final String PLAYLIST_ID = "playlist_id";
        public static final String VERSION_ABBV = "version_abbv";
        public static final String VERSION_NAME = "version_name";
        public static final String BOOK_NAME = "book_name";
        public static final String CHAPTER_NUM = "chapter_num";
        public static final String TESTAMENT = "testament";
        public static final String AUDIO_URL = "audio_url";

        public static final String[] COLUMNS = {PLAYLIST_ID, VERSION_ABBV, VERSION_NAME, BOOK_NAME, CHAPTER_NUM, TESTAMENT, AUDIO_URL};

    }

    /**
     * Names the columns of the "history" table, which records a verse position by version, book
     * abbreviation, chapter and verse, plus a timestamp and LONG_NAME.
     */
    public static class DBHistory implements BaseColumns {

        public static final String TABLE_NAME = "history";

        public static final String HISTORY_ID = "history_id";
        public static final String VERSION_ABBV = "version_abbv";
        public static final String VERSION_NAME = "version_name";
        public static final String BOOK_ABBV = "book_abbv";
        public static final String CHAPTER_NUM = "chapter_num";
        public static final String VERSE_NUM = "verse_num";
        public static final String DATE_TIME = "date_time";
        public static final String LONG_NAME = "long_name";

        /**
         * HISTORY_ID is index 0 and LONG_NAME index 7, the last entry, so a cursor projected with
         * this array reads them at those positions.
         */
        public static final String[] COLUMNS = {HISTORY_ID, VERSION_ABBV, VERSION_NAME, BOOK_ABBV, CHAPTER_NUM, VERSE_NUM, DATE_TIME, LONG_NAME};

    }

    /**
     * Same table and columns as DBreadingPlanList above. Either class can be used to reach
     * "reading_plan_downloads", so a schema change has to be made in both.
     */
    public static class DBreadingPlansDownloads implements BaseColumns {

        public static final String TABLE_NAME = "reading_plan_downloads";

        public static final String PLAN_ID = "plan_id";
        public static final String PLAN_FILE = "plan_file";
        public static final String PLAN_TITLE = "plan_title";
        public static final String PLAN_DESCRIPTION = "plan_description";
        public static final String PLAN_URL = "plan_url";
        public static final String PLAN_DOWNLOADED = "plan_downloaded";

        public static final String ALARM_TIME = "alarm_time";
        public static final String ALARM_MONDAY = "alarm_monday";
        public static final String ALARM_TUESDAY = "alarm_tuesday";
        public static final String ALARM_WEDNESDAY = "alarm_wednesday";
        public static final String ALARM_THURSDAY = "alarm_thursday";
        public static final String ALARM_FRIDAY = "alarm_friday";
        public static final String ALARM_SATURDAY = "alarm_saturday";
        public static final String ALARM_SUNDAY = "alarm_sunday";
        public static final String IS_FINISHED = "is_finished";

        public static final String[] COLUMNS = {PLAN_ID, PLAN_FILE, PLAN_TITLE, PLAN_DESCRIPTION, PLAN_URL, PLAN_DOWNLOADED, ALARM_TIME, ALARM_MONDAY, ALARM_TUESDAY, ALARM_WEDNESDAY, ALARM_THURSDAY, ALARM_FRIDAY, ALARM_SATURDAY, ALARM_SUNDAY, IS_FINISHED};

    }


    /**
     * Names the columns of "reading_plan", which holds readings for a plan by day, book, chapter
     * and verse range. PLAN_ID is the same string as the plan id column in
     * "reading_plan_downloads".
     */
    public static class DBreadingPlans implements BaseColumns {

        public static final String TABLE_NAME = "reading_plan";

        public static final String PLAN_ID = "plan_id";
        /**
         * READING_ID, PLAN_TITLE, PLAN_DESCRIPTION and PLAN_LINK are declared but are not in
         * COLUMNS, so a query projected with COLUMNS returns none of them.
         */
        public static final String READING_ID = "reading_id";
        public static final String PLAN_DAY_NUM = "day_num";
        public static final String PLAN_BOOK_NAME = "book_name";
        public static final String PLAN_CHAPTER = "chapter";
        public static final String PLAN_VERSE_FROM = "verse_from";
        public static final String PLAN_VERSE_TO = "verse_to";
        public static final String PLAN_IS_DONE = "is_done";
        public static final String PLAN_TITLE = "plan_title";
        public static final String PLAN_DESCRIPTION = "plan_description";
        public static final String PLAN_LINK = "plan_link";

        /**
         * Seven of the eleven declared columns: PLAN_ID 0, PLAN_DAY_NUM 1, PLAN_BOOK_NAME 2,
         * PLAN_CHAPTER 3, PLAN_VERSE_FROM 4, PLAN_VERSE_TO 5, PLAN_IS_DONE 6.
         */
        public static final String[] COLUMNS = {PLAN_ID, PLAN_DAY_NUM, PLAN_BOOK_NAME, PLAN_CHAPTER, PLAN_VERSE_FROM, PLAN_VERSE_TO, PLAN_IS_DONE};

    }

    /**
     * A name-and-count table of highlight folders, parallel to the folder and tag tables for
     * comments and bookmarks below.
     */
    public static class DBProfileHighlightFolders implements BaseColumns {

        public static final String TABLE_NAME = "highlight_folder";

        public static final String HIGHLIGHT_FOLDER_NAME = "highlight_folder_name";
        public static final String HIGHLIGHT_FOLDER_COUNT = "highlight_folder_count";

        public static final String[] COLUMNS = {HIGHLIGHT_FOLDER_NAME, HIGHLIGHT_FOLDER_COUNT};

    }

    /**
     * Names the columns of "bible_highlights". A highlight covers a verse identified by version,
     * book abbreviation, chapter and verse number, and stores start and end positions as well as a
     * full-highlight flag.
     */
    public static class DBProfileHighlights implements BaseColumns {

        public static final String TABLE_NAME = "bible_highlights";

        public static final String HIGHLIGHT_ID = "highlights_id";
        public static final String VERSION_ABBV = "version_abbv";
        public static final String BOOK_ABBV = "book_abbv";
        public static final String CHAPTER_NUMBER = "chapter_num";
        public static final String VERSE_NUMBER = "verse_num";
        public static final String VERSE_TEXT = "verse_text";
        public static final String HIGHLIGHT_NAME = "highlight_name";
        public static final String HIGHLIGHT_COLOR = "highlight_color";
        /**
         * Folder names for a highlight are held in this single column of the highlight row; the
         * order of these declarations differs from COLUMNS.
         */
        public static final String HIGHLIGHT_FOLDERS = "highlight_folders";
        public static final String DATE_CREATED = "date_created";
        public static final String HIGHLIGHT_STARTED = "highlight_started";
        public static final String HIGHLIGHT_ENDED = "highlight_ended";
        public static final String IS_FULL_HIGHLIGHT = "is_full_highlight";

        /**
         * The order differs from the declarations: HIGHLIGHT_FOLDERS is declared ninth but is the
         * last entry, index 12, while DATE_CREATED takes index 8. Code that reads by position must
         * use these indexes.
         */
        public static final String[] COLUMNS = {HIGHLIGHT_ID, VERSION_ABBV, BOOK_ABBV, CHAPTER_NUMBER, VERSE_NUMBER, VERSE_TEXT, HIGHLIGHT_NAME, HIGHLIGHT_COLOR, DATE_CREATED, HIGHLIGHT_STARTED, HIGHLIGHT_ENDED, IS_FULL_HIGHLIGHT, HIGHLIGHT_FOLDERS};

    }

    /**
     * Name-and-count table for comment tags; it uses the same two-column layout as comment
     * folders, bookmark tags and bookmark folders.
     */
    public static class DBProfileCommentsTags implements BaseColumns {

        public static final String TABLE_NAME = "comment_tag";

        public static final String COMMENT_TAG_NAME = "comment_tag_name";
        public static final String COMMENT_TAG_COUNT = "comment_tag_count";

        public static final String[] COLUMNS = {COMMENT_TAG_NAME, COMMENT_TAG_COUNT};

    }

    public static class DBProfileCommentsFolders implements BaseColumns {

        public static final String TABLE_NAME = "comment_folder";

        public static final String COMMENT_FOLDER_NAME = "comment_folder_name";
        public static final String COMMENT_FOLDER_COUNT = "comment_folder_count";

        public static final String[] COLUMNS = {COMMENT_FOLDER_NAME, COMMENT_FOLDER_COUNT};

    }

    /**
     * Names the columns of "bible_comments". The verse key columns use the same strings
     * ("version_abbv", "book_abbv", "chapter_num", "verse_num") as highlights and bookmarks, so
     * one verse can be matched across all three tables.
     */
    public static class DBProfileComments implements BaseColumns {

        public static final String TABLE_NAME = "bible_comments";

        public static final String COMMENT_ID = "comment_id";
        public static final String VERSION_ABBV = "version_abbv";
        public static final String BOOK_ABBV = "book_abbv";
        public static final String CHAPTER_NUMBER = "chapter_num";
        public static final String VERSE_NUMBER = "verse_num";
        public static final String COMMENT_TEXT = "comment_text";
        public static final String DATE_CREATED = "date_created";
        /**
         * Folders and tags for a comment are each held in a single column of the comment row, not
         * in rows of their own.
         */
        public static final String COMMENT_FOLDERS = "comment_folders";
        public static final String COMMENT_TAGS = "comment_tags";

        public static final String[] COLUMNS = {COMMENT_ID, VERSION_ABBV, BOOK_ABBV, CHAPTER_NUMBER, VERSE_NUMBER, COMMENT_TEXT, DATE_CREATED, COMMENT_FOLDERS, COMMENT_TAGS};

    }

    /**
     * Name-and-count table for bookmark tags, the bookmark counterpart of DBProfileCommentsTags.
     */
    public static class DBProfileBookmarkTags implements BaseColumns {

        public static final String TABLE_NAME = "bookmark_tag";

        public static final String BOOKMARK_TAG_NAME = "bookmark_tag_name";
        public static final String BOOKMARK_TAG_COUNT = "bookmark_tag_count";

        public static final String[] COLUMNS = {BOOKMARK_TAG_NAME, BOOKMARK_TAG_COUNT};

    }

    public static class DBProfileBookmarkFolders implements BaseColumns {

        public static final String TABLE_NAME = "bookmark_folder";

        public static final String BOOKMARK_FOLDER_NAME = "bookmark_folder_name";
        public static final String BOOKMARK_FOLDER_COUNT = "bookmark_folder_count";

        public static final String[] COLUMNS = {BOOKMARK_FOLDER_NAME, BOOKMARK_FOLDER_COUNT};

    }

    /**
     * Names the columns of "bible_bookmarks": the shared verse key, a creation date, and folder,
     * tag and category columns.
     */
    public static class DBProfileBookmarks implements BaseColumns {

        public static final String TABLE_NAME = "bible_bookmarks";

        public static final String BOOKMARK_ID = "bookmark_id";
        public static final String VERSION_ABBV = "version_abbv";
        public static final String BOOK_ABBV = "book_abbv";
        public static final String CHAPTER_NUMBER = "chapter_num";
        public static final String VERSE_NUMBER = "verse_num";
        public static final String DATE_CREATED = "date_created";
        public static final String BOOKMARK_FOLDERS = "bookmark_folders";
        public static final String BOOKMARK_TAGS = "bookmark_tags";
        public static final String BOOKMARK_CATEGORY = "bookmark_category";

        /**
         * Nine entries in declaration order, with BOOKMARK_FOLDERS at index 6, BOOKMARK_TAGS at 7
         * and BOOKMARK_CATEGORY at 8.
         */
        public static final String[] COLUMNS = {BOOKMARK_ID, VERSION_ABBV, BOOK_ABBV, CHAPTER_NUMBER, VERSE_NUMBER, DATE_CREATED, BOOKMARK_FOLDERS, BOOKMARK_TAGS, BOOKMARK_CATEGORY};

    }

    /**
     * Names the columns of "note_location": a location name with a count and a latitude and
     * longitude.
     */
    public static class DBnotesLocation implements BaseColumns {

        public static final String TABLE_NAME = "note_location";

        public static final String LOCATION_NAME = "location_name";
        /**
         * The string "count" is also the count column in DBnotesTag and DBnotesFolder, so a join
         * among these tables must qualify it with the table name.
         */
        public static final String COUNT = "count";
        public static final String LOCATION_LATITUDE = "location_latitude";
        public static final String LOCATION_LONGITUDE = "location_longitude";

        public static final String[] COLUMNS = {LOCATION_NAME, COUNT, LOCATION_LATITUDE, LOCATION_LONGITUDE};

    }

    /**
     * Tag name-and-count table for notes. TAG_NAME is the same string as DBnotes.TAG_NAME, so a
     * note row and its tag row can be matched on "tag_name".
     */
    public static class DBnotesTag implements BaseColumns {

        public static final String TABLE_NAME = "notes_tag";

        public static final String TAG_NAME = "tag_name";
        public static final String COUNT = "count";

        public static final String[] COLUMNS = {TAG_NAME, COUNT};

    }

    /**
     * Folder name-and-count table for notes. FOLDER_NAME matches DBnotes.FOLDER_NAME
     * ("folder_name").
     */
    public static class DBnotesFolder implements BaseColumns {

        public static final String TABLE_NAME = "note_folder";

        public static final String FOLDER_NAME = "folder_name";
        public static final String COUNT = "count";

        public static final String[] COLUMNS = {FOLDER_NAME, COUNT};

    }

    /**
     * Names the columns of "notes": note text and dates, location, folder and tag names shared
     * with the three side tables, attachment and photo paths, and index columns for hashtags,
     * photo tags and bold and italic spans.
     */
    public static class DBnotes implements BaseColumns {

        public static final String TABLE_NAME = "notes";

        public static final String NOTE_REFERENCE_ID = "notes_ref_id";
        public static final String DATE_ADDED = "date_added";
        public static final String DATE_MODIFIED = "date_modified";
        public static final String NOTE_TITLE = "note_title";
        public static final String NOTE_BODY = "note_body";
        public static final String LOCATION_NAME = "location_name";
        public static final String FOLDER_NAME = "folder_name";
        public static final String TAG_NAME = "tag_name";
        public static final String ATTACHMENT_NAME = "attachment_name";
        public static final String PHOTO_PATH = "photo_path";
        public static final String HASH_TAG_INDEXES = "hash_tag_indexes";
        public static final String PHOTO_TAG_INDEXES = "photo_tag_indexes";
        public static final String BOLD_SPAN_INDEXES = "bold_span_indexes";
        public static final String ITALIC_SPAN_INDEXES = "italic_span_indexes";
        /**
         * Declared last, but placed at index 10 in COLUMNS, right after PHOTO_PATH.
         */
        public static final String HASH_TAG = "hash_tag";

        /**
         * Positions: NOTE_REFERENCE_ID 0, NOTE_BODY 4, PHOTO_PATH 9, HASH_TAG 10, HASH_TAG_INDEXES
         * 11, PHOTO_TAG_INDEXES 12, BOLD_SPAN_INDEXES 13, ITALIC_SPAN_INDEXES 14.
         */
        public static final String[] COLUMNS = {NOTE_REFERENCE_ID, DATE_ADDED, DATE_MODIFIED, NOTE_TITLE, NOTE_BODY, LOCATION_NAME, FOLDER_NAME, TAG_NAME, ATTACHMENT_NAME, PHOTO_PATH, HASH_TAG, HASH_TAG_INDEXES, PHOTO_TAG_INDEXES, BOLD_SPAN_INDEXES, ITALIC_SPAN_INDEXES};

    }

    /**
     * Names the columns of "bible_verse". A verse row carries "book_abbv" and "book_chapter", the
     * same strings used in DBbibleChapters, which lets verses be matched to their chapter.
     */
    public static class DBbibleVerse implements BaseColumns {

        public static final String TABLE_NAME = "bible_verse";

        public static final String VERSE_ID = "verse_id";
        public static final String VERSE_NUMBER = "verse_number";
        public static final String BOOK_ABBV = "book_abbv";
        public static final String BOOK_CHAPTER = "book_chapter";
        public static final String VERSE_TEXT = "verse_text";

        public static final String[] COLUMNS = {VERSE_ID, VERSE_NUMBER, BOOK_ABBV, BOOK_CHAPTER, VERSE_TEXT};
    }

    /**
     * Names the columns of "bible_chapters". It holds a chapter title and a VERSE_COUNT for each
     * book and chapter pair.
     */
    public static class DBbibleChapters implements BaseColumns {

        public static final String TABLE_NAME = "bible_chapters";

        public static final String BOOK_CHAPTER_ID = "book_chapter_id";
        public static final String BOOK_CHAPTER = "book_chapter";
        public static final String BOOK_ABBV = "book_abbv";
        public static final String BOOK_CHAPTER_TITLE = "book_chapter_title";
        public static final String VERSE_COUNT = "verse_count";

        public static final String[] COLUMNS = {BOOK_CHAPTER_ID, BOOK_CHAPTER, BOOK_ABBV, BOOK_CHAPTER_TITLE, VERSE_COUNT};
    }

    /**
     * Names the columns of "bible_books": book abbreviation and name, testament, chapter count,
     * and language name and abbreviation.
     */
    public static class DBbibleBooks implements BaseColumns {

        public static final String TABLE_NAME = "bible_books";

        public static final String BOOK_ID = "book_id";
        public static final String BOOK_ABBV = "book_abbv";
        public static final String BOOK_NAME = "book_name";
        public static final String BOOK_TESTAMENT = "book_testament";
        public static final String CHAPTER_COUNT = "chapter_count";
        public static final String BOOK_LANG = "book_lang";
        public static final String BOOK_LANG_ABBV = "book_lang_abbv";

        /**
         * BOOK_ABBV is index 1 and CHAPTER_COUNT index 4 in a cursor projected with this array.
         */
        public static final String[] COLUMNS = {BOOK_ID, BOOK_ABBV, BOOK_NAME, BOOK_TESTAMENT, CHAPTER_COUNT, BOOK_LANG, BOOK_LANG_ABBV};
    }

    /**
     * Names the columns of "bible_audio_downloads". Its first six column strings are identical to
     * DBbibleDownloads; it then adds date, source, ABCODE and a published flag in place of
     * IS_DOWNLOADED.
     */
    public static class DBbibleDownloadsAudio implements BaseColumns {

        public static final String TABLE_NAME = "bible_audio_downloads";

        public static final String VERSION_ID = "version_id";
        public static final String VERSION_ABBV = "version_abbv";
        public static final String VERSION_NAME = "version_name";
        public static final String VERSION_LANGUAGE = "version_language";
        public static final String VERSION_LANGUAGE_ABBV = "version_language_abbv";
        public static final String VERSION_URL = "version_url";
        public static final String DATE_CREATED = "date_created";
        public static final String SOURCE = "source";
        public static final String ABCODE = "abcode";
        public static final String IS_PUBLISHED = "is_published";

        public static final String[] COLUMNS = {VERSION_ID, VERSION_ABBV, VERSION_NAME, VERSION_LANGUAGE, VERSION_LANGUAGE_ABBV, VERSION_URL, DATE_CREATED, SOURCE, ABCODE, IS_PUBLISHED};
    }

    /**
     * Names the columns of "bible_version", which records a version number with created and
     * updated dates for each version id and abbreviation.
     */
    public static class DBbibleDownloadsVersion implements BaseColumns {

        public static final String TABLE_NAME = "bible_version";

        public static final String VERSION_ID = "version_id";
        public static final String VERSION_ABBV = "version_abbv";
        public static final String VERSION_NUMBER = "version_number";
        public static final String DATE_CREATED = "date_created";
        public static final String DATE_UPDATED = "date_updated";

        public static final String[] COLUMNS = {VERSION_ID, VERSION_ABBV, VERSION_NUMBER, DATE_CREATED, DATE_UPDATED};
    }

    /**
     * Names the columns of "bible_downloads", the text counterpart of DBbibleDownloadsAudio, with
     * the same first six columns in the same COLUMNS order.
     */
    public static class DBbibleDownloads implements BaseColumns {

        public static final String TABLE_NAME = "bible_downloads";

        public static final String VERSION_ID = "version_id";
        public static final String VERSION_ABBV = "version_abbv";
        public static final String VERSION_NAME = "version_name";
        public static final String VERSION_LANGUAGE = "version_language";
        public static final String VERSION_LANGUAGE_ABBV = "version_language_abbv";
        public static final String VERSION_URL = "version_url";
        public static final String IS_DOWNLOADED = "is_downloaded";

        /**
         * IS_DOWNLOADED is the last entry, at index 6; indexes 0 to 5 line up with
         * DBbibleDownloadsAudio.COLUMNS.
         */
        public static final String[] COLUMNS = {VERSION_ID, VERSION_ABBV, VERSION_NAME, VERSION_LANGUAGE, VERSION_LANGUAGE_ABBV, VERSION_URL, IS_DOWNLOADED};
    }

}
