/*
 * Stores blog entries, user tag categories and blog records fetched from an API in a local SQLite
 * database named BlogDB.db, through one shared helper returned by getInstance. The helper opens a
 * writable handle and a readable handle when it is built. The queries, inserts, updates and
 * deletes below go through those two fields, except updateBlogTagCategory, which asks for its own
 * writable handle. Table definitions live in SQL_CREATE_QUERY and table names in SQL_TABLES;
 * onCreate, onUpgrade, dropTable and dropTableAll all rebuild from the first array, so a new table
 * belongs in both. Cursor rows are copied column by column into BlogModel, BlogCategoryModel or
 * BlogAPI objects, and dumpDB copies the raw database file to external storage.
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
import com.app.vsionteq.omega.model.BlogAPI;
import com.app.vsionteq.omega.model.BlogCategoryModel;
import com.app.vsionteq.omega.model.BlogModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.plexus.util.StringUtils;

import org.apache.commons.io.FileUtils;

public class SqliteHelperBlog extends SQLiteOpenHelper{
	/**
	 * Log tag used only by createTable; the other methods log under fixed strings.
	 */
	private String TAG = SqliteHelperBlog.class.getSimpleName();
	/**
	 * Shared instance, created lazily by getInstance; the public constructor can still build
	 * further instances.
	 */
	private static SqliteHelperBlog mInstance = null;

	/**
	 * Destination folder for dumpDB: Omega/database/ under the external storage root, ending with
	 * a separator.
	 */
	String pathBible = Environment.getExternalStorageDirectory() + File.separator + "Omega"+File.separator+"database" + File.separator;
	/**
	 * Path of the live database file that dumpDB copies, built from the app package name and
	 * DATABASE_NAME under the private /data/data databases folder.
	 */
	String dbPath = "/data/data/" + App.getInstance().getPackageName()+"/databases/"+SqliteHelperBlog.DATABASE_NAME;
	/**
	 * These fragments carry their own leading spaces, so plain concatenation gives valid SQL; for
	 * example "blog_id" + TEXT_TYPE gives "blog_id TEXT".
	 */
	private static final String TEXT_TYPE = " TEXT";
	private static final String INT_TYPE = " INTEGER";
	private static final String PRIMARY_TYPE = " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL";
	private static final String COMMA_SEP = ",";
	private static final String PARAMSTART = " (";
	private static final String PARAMEND = " )";
	private static final String CREATETABLE = "CREATE TABLE IF NOT EXISTS ";

	/**
	 * Any change to this number makes onUpgrade or onDowngrade drop and recreate every table, so
	 * stored rows are lost.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "BlogDB.db";
	/**
	 * Field initialisers run after the super constructor, so these calls open the database while
	 * the helper is being built, and on first run onCreate executes inside this call.
	 */
	public SQLiteDatabase sqld_write = this.getWritableDatabase();
	public SQLiteDatabase sqld_read = this.getReadableDatabase();
	/**
	 * One CREATE TABLE IF NOT EXISTS per table, so running it again skips tables that already
	 * exist, which createTable relies on. Only blog_tags has a key; blog and blog_temporary accept
	 * duplicate rows. The flag columns are TEXT, so SQLite column affinity stores an integer 1 as
	 * the text '1', and both "= '1'" and "= 1" match it.
	 */
	private static final String[] SQL_CREATE_QUERY = new String[]{

			CREATETABLE + "blog" + PARAMSTART +
					"blog_id" + TEXT_TYPE + COMMA_SEP +
					"blog_title" + TEXT_TYPE + COMMA_SEP +
					"blog_url" + TEXT_TYPE + COMMA_SEP +
					"blog_description" + TEXT_TYPE + COMMA_SEP +
					"blog_images" + TEXT_TYPE + COMMA_SEP +
					"date_created" + TEXT_TYPE + COMMA_SEP +
					"source" + TEXT_TYPE + COMMA_SEP +
					"blog_permanent_is_bookmark" + TEXT_TYPE + COMMA_SEP +
					"blog_permanent_bookmark_date" + TEXT_TYPE + COMMA_SEP +
					"blog_permanent_is_tagged" + TEXT_TYPE + COMMA_SEP +
					"blog_permanent_tagged_date" + TEXT_TYPE +
					PARAMEND ,

			CREATETABLE+ "blog_tags"+PARAMSTART
					+ "blog_tag_id"+PRIMARY_TYPE+COMMA_SEP
					+ "blog_tag_category"+TEXT_TYPE+
					PARAMEND,

			CREATETABLE + "blog_temporary" + PARAMSTART +
					"blog_id_api" + TEXT_TYPE + COMMA_SEP +
					"blog_guid_api" + TEXT_TYPE + COMMA_SEP +
					"blog_datetime_created" + TEXT_TYPE + COMMA_SEP +
					"blog_title_api" + TEXT_TYPE + COMMA_SEP +
					"blog_seo_keywords_api" + TEXT_TYPE + COMMA_SEP +
					"blog_content_api" + TEXT_TYPE + COMMA_SEP +
					"blog_is_published_api" + TEXT_TYPE + COMMA_SEP +
					"blog_lang_abbr_api" + TEXT_TYPE + COMMA_SEP +
					"blog_language_api" + TEXT_TYPE +
					PARAMEND ,

	};

	/**
	 * Tables dropped by onUpgrade and dropTableAll, listed in the same order as SQL_CREATE_QUERY.
	 */
	private static final String[] SQL_TABLES = new String[] {
			"blog",
			"blog_tags",
			"blog_temporary"
	};

	/**
	 * Synchronized so that two threads calling it for the first time build only one helper, which
	 * uses App.getInstance() as its context.
	 */
	public static synchronized SqliteHelperBlog getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new SqliteHelperBlog(App.getInstance());
		}
		return mInstance;
	}

	public SqliteHelperBlog(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The database being created replaces the sqld_write handle, and each statement is logged
		// at verbose level before it runs.
		sqld_write = db;
		for(String query: SQL_CREATE_QUERY){
			Log.v("ERROR SQL" , query);
			db.execSQL(query);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No migration takes place: every table is dropped and onCreate rebuilds the empty schema;
		// onDowngrade takes the same path.
		for(String delete: SQL_TABLES){
			db.execSQL("DROP TABLE IF EXISTS "+delete);
		}
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}

	public void dropTable(String nameTable){
		// The table name is concatenated into the SQL, not bound. createTable then recreates the
		// dropped table empty, while the statements for the other tables find them present and do
		// nothing.
		String syncQuery = "DROP TABLE IF EXISTS "+nameTable;
		sqld_write.execSQL(syncQuery);
		createTable();
	}
	/**
	 * Empties all data by dropping every table named in SQL_TABLES and rebuilding the schema.
	 */
	public void dropTableAll()
	{
		for(String delete: SQL_TABLES){
			String syncQuery = "DROP TABLE IF EXISTS "+delete;
			sqld_write.execSQL(syncQuery);
		}
		createTable();
	}

	public void createTable()
	{
		// Failures are logged and swallowed; an exception ends the loop, so tables later in the
		// array stay uncreated.
		try{
			for(String create: SQL_CREATE_QUERY) {
				sqld_write.execSQL(create);
			}
		}catch (Exception ex){
			Log.v(TAG,"fatal error : "+ex.toString());
		}
	}

	//delete blog
	public void deleteBlog()
	{
		// A null where clause deletes every row of blog; the tag and API tables are untouched.
		sqld_write.delete("blog",null,null);
	}

	public void deleteTemporaryBlog()
	{
		try {
			sqld_write.delete("blog_temp",null,null);
		}catch(Exception ex){
			Log.v("ERROR",ex.toString());
		}
	}

	//CREATE
	public long insertBlogEntries(BlogModel blog){
		// Copies every BlogModel field into its blog column. It returns the new row id, or -1 when
		// SQLiteDatabase.insert fails. There is no uniqueness check, so the same blog inserted
		// twice gives two rows; isBlogExist can check a title first.
		ContentValues values = new ContentValues();
		values.put("blog_id",blog.getBlogId());
		values.put("blog_title",blog.getTitle());
		values.put("blog_url",blog.getUrl());
		values.put("blog_description",blog.getDescription());
		values.put("blog_images",blog.getImage());
		values.put("date_created",blog.getDateCreated());
		values.put("source",blog.getSource());
		values.put("blog_permanent_is_bookmark",blog.getIsbookmark_permanent());
		values.put("blog_permanent_bookmark_date",blog.getBookmark_date_permanent());
		values.put("blog_permanent_is_tagged",blog.getIstagged_permanent());
		values.put("blog_permanent_tagged_date",blog.getTagged_date_permanent());

		return sqld_write.insert("blog" , null ,values);
	}

	public long insertBlogEntriesTemp(BlogModel blog){
		ContentValues values = new ContentValues();
		values.put("blog_id_temp",blog.getBlogId());
		values.put("blog_title_temp",blog.getTitle());
		values.put("blog_url_temp",blog.getUrl());
		values.put("blog_description_temp",blog.getDescription());
		values.put("blog_images_temp",blog.getImage());
		values.put("date_created_temp",blog.getDateCreated());
		values.put("source_temp",blog.getSource());

		return sqld_write.insert("blog_temp" , null ,values);
	}

	//READ
	public ArrayList<BlogModel> getAllBlog (){
		ArrayList<BlogModel> blogs = new ArrayList<>();
		try {
			// Returns an empty list when the table has no rows, and null only when the query or
			// the mapping throws, so callers see both cases.
			Cursor c = sqld_read.query("blog", DBModel.DBBlog.COLUMNS, null, null, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						BlogModel blog = new BlogModel();
						// Columns are looked up by name, so their order in DBModel.DBBlog.COLUMNS
						// does not matter. Each name read here must be in that array, though:
						// getColumnIndex gives -1 for a missing column and the getter then throws.
						blog.setBlogId(c.getString(c.getColumnIndex("blog_id")));
						blog.setTitle(c.getString(c.getColumnIndex("blog_title")));
						blog.setUrl(c.getString(c.getColumnIndex("blog_url")));
						blog.setDescription(c.getString(c.getColumnIndex("blog_description")));
						blog.setSource(c.getString(c.getColumnIndex("source")));
						blog.setDateCreated(c.getString(c.getColumnIndex("date_created")));
						blog.setImage(c.getString(c.getColumnIndex("blog_images")));
						// The flag is stored as TEXT but read as an int, so the text '1' comes
						// back as 1.
						blog.setIsbookmark_permanent(c.getInt(c.getColumnIndex("blog_permanent_is_bookmark")));
						blog.setBookmark_date_permanent(c.getString(c.getColumnIndex("blog_permanent_bookmark_date")));
						blog.setIstagged_permanent(c.getString(c.getColumnIndex("blog_permanent_is_tagged")));
						blog.setTagged_date_permanent(c.getString(c.getColumnIndex("blog_permanent_tagged_date")));
						blogs.add(blog);
					} while (c.moveToNext());
				}
				c.close();
			}
			return blogs;
		}catch(Exception ex){
			Log.v("ERROR",ex.toString());
			return null;
		}
	}

	public ArrayList<BlogModel> getFromBlogPermanent ()
	{
		BlogModel single_bookmarks;
		ArrayList<BlogModel> blogs = new ArrayList<>();
		// Returns only bookmarked rows. DISTINCT * collapses rows that are identical in every
		// column, so a blog inserted twice with the same values appears once. There is no try
		// block here, so query errors reach the caller.
		Cursor c = sqld_read.rawQuery("SELECT DISTINCT * FROM blog WHERE blog_permanent_is_bookmark = '1'",null);
		if (c.moveToFirst())
		{
			// The loop steps by hand until the cursor passes the last row; an empty result skips
			// it and returns an empty list.
			while (!c.isAfterLast())
			{
				single_bookmarks = new BlogModel();
				single_bookmarks.setBlogId(c.getString(c.getColumnIndex("blog_id")));
				single_bookmarks.setTitle(c.getString(c.getColumnIndex("blog_title")));
				single_bookmarks.setUrl(c.getString(c.getColumnIndex("blog_url")));
				single_bookmarks.setDescription(c.getString(c.getColumnIndex("blog_description")));
				single_bookmarks.setSource(c.getString(c.getColumnIndex("source")));
				single_bookmarks.setDateCreated(c.getString(c.getColumnIndex("date_created")));
				single_bookmarks.setImage(c.getString(c.getColumnIndex("blog_images")));
				single_bookmarks.setIsbookmark_permanent(c.getInt(c.getColumnIndex("blog_permanent_is_bookmark")));
				single_bookmarks.setBookmark_date_permanent(c.getString(c.getColumnIndex("blog_permanent_bookmark_date")));
				single_bookmarks.setIstagged_permanent(c.getString(c.getColumnIndex("blog_permanent_is_tagged")));
				single_bookmarks.setTagged_date_permanent(c.getString(c.getColumnIndex("blog_permanent_tagged_date")));
				blogs.add(single_bookmarks);
				c.moveToNext();
			}
		}
		c.close();
		return blogs;
	}
	//cek exist
	public boolean isBookmarkExist(String title, int is_category)
	{
		boolean isExist = false;
		String where=null;
		// is_category picks the flag column: 0 checks the bookmark flag and 1 checks the tagged
		// flag. Any other value throws ArrayIndexOutOfBoundsException here, before the try block.
		String temp_col[]={"blog_permanent_is_bookmark","blog_permanent_is_tagged"};
		where =       "blog_title = ? AND " +temp_col[is_category]+ " = 1";
		String[] args = {title};
		try {
			// Query errors are logged and reported as false instead of propagating.
			Cursor c = sqld_read.query("blog", DBModel.DBBlog.COLUMNS, where, args, null, null, null);
			if (c.moveToFirst())
			{
				isExist = true;
			}
			else
			{
				isExist = false;
			}
			c.close();
		}
		catch (Exception ex)
		{
			isExist = false;
			Log.v("ERROR",ex.toString());
		}
		return isExist;
	}

	public boolean isBlogExist(String title)
	{
		Cursor c = null;
		boolean isExist = false;

		// Exact title match; SQLite "=" with default collation is case-sensitive. There is no
		// catch, so errors propagate, but finally still closes the cursor.
		String where = "blog_title = ?";
		String[] args = {title};
		try {
			c = sqld_read.query("blog", DBModel.DBBlog.COLUMNS, where, args, null, null, null);
			if (c.moveToFirst())
			{
				isExist = true;
			}
			else
			{
				isExist = false;
			}
		}
		finally
		{
			if(c!=null)c.close();
		}
		return isExist;
	}

	public ArrayList<BlogModel> getAllBlogfromTemp (){
		ArrayList<BlogModel> blogs = new ArrayList<>();
		try {
			Cursor c = sqld_read.query("blog_temp", DBModel.DBBlogTemp.COLUMNS, null, null, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						BlogModel blog = new BlogModel();
						blog.setBlogId(c.getString(c.getColumnIndex("blog_id_temp")));
						blog.setTitle(c.getString(c.getColumnIndex("blog_title_temp")));
						blog.setUrl(c.getString(c.getColumnIndex("blog_url_temp")));
						blog.setDescription(c.getString(c.getColumnIndex("blog_description_temp")));
						blog.setSource(c.getString(c.getColumnIndex("source_temp")));
						blog.setDateCreated(c.getString(c.getColumnIndex("date_created_temp")));
						blog.setImage(c.getString(c.getColumnIndex("blog_images_temp")));
						blogs.add(blog);

					} while (c.moveToNext());
				}
				c.close();
			}
			return blogs;
		}catch(Exception ex){
			Log.v("ERROR",ex.toString());
			return null;
		}
	}

	//UPDATE
	public long updateBlog(BlogModel blog)
	{
		// Matches by title alone, so every row with that title is updated. The description is
		// blanked, and the return value is the number of rows changed.
		ContentValues values = new ContentValues();
		values.put("blog_description","");
		values.put("blog_permanent_is_bookmark", blog.getIsbookmark_permanent());
		values.put("blog_permanent_bookmark_date", blog.getBookmark_date_permanent());
		values.put("blog_permanent_is_tagged", String.valueOf(blog.getIstagged_permanent()));
		values.put("blog_permanent_tagged_date", String.valueOf(blog.getTagged_date_permanent()));

		String condition = "blog_title = ?";
		// Reads the model's title field directly rather than through getTitle.
		String[] arg = {String.valueOf(blog.title)};
		return sqld_write.update("blog",values,condition,arg);
	}

	//UPDATE
	public long updateBookmarks(BlogModel blog)
	{
		ContentValues values = new ContentValues();
		// Both blog_id and blog_title must match. The result is 0 when no row does, and the
		// description is blanked as in updateBlog.
		String condition = "blog_id = ? and blog_title = ?";
		String[] arg = {blog.getBlogId(), blog.getTitle()};
		values.put("blog_description","");
		values.put("blog_permanent_is_bookmark", blog.getIsbookmark_permanent());
		values.put("blog_permanent_bookmark_date", blog.getBookmark_date_permanent());
		values.put("blog_permanent_is_tagged", String.valueOf(blog.getIstagged_permanent()));
		values.put("blog_permanent_tagged_date", String.valueOf(blog.getTagged_date_permanent()));
		return sqld_write.update("blog",values,condition,arg);
	}

	public BlogModel getBlogfromTemp(String title)
	{
		BlogModel blog = null;
		String where = "blog_title_temp = ?";
		String[] args = {title};
		try {
			Cursor c = sqld_read.query("blog_temp", DBModel.DBBlogTemp.COLUMNS, where, args, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					blog = new BlogModel();
					blog.setBlogId(c.getString(c.getColumnIndex("blog_id_temp")));
					blog.setTitle(c.getString(c.getColumnIndex("blog_title_temp")));
					blog.setUrl(c.getString(c.getColumnIndex("blog_url_temp")));
					blog.setDescription(c.getString(c.getColumnIndex("blog_description_temp")));
					blog.setSource(c.getString(c.getColumnIndex("source_temp")));
					blog.setDateCreated(c.getString(c.getColumnIndex("date_created_temp")));
					blog.setImage(c.getString(c.getColumnIndex("blog_images_temp")));
				} else blog = null;
				c.close();
			}
			return blog;
		}catch(Exception ex){
			Log.v("ERROR",ex.toString());
			return null;
		}
	}

	public long insertTagCategory(BlogCategoryModel kategori){
		ContentValues values = new ContentValues();
		// StringUtils.stripEnd with " " removes trailing spaces only, so "News  " is stored as
		// "News"; isTagExist strips the same way, so its lookup matches. Duplicates are not
		// checked, and blog_tag_id is assigned automatically.
		values.put("blog_tag_category",StringUtils.stripEnd(kategori.getCategory(), " "));
		return sqld_write.insert("blog_tags",null,values);
	}

	public long updateTagCategory(BlogCategoryModel kategori)
	{
		ContentValues values = new ContentValues();
		values.put("blog_tag_category",kategori.getCategory());
		String condition = "blog_tag_id = ?";
		// Selects the row by its autoincrement id, which getBlogCategory puts into the model's
		// blogId field from blog_tag_id.
		String[] arg = {String.valueOf(kategori.blogId)};
		return sqld_write.update("blog_tags",values,condition,arg);
	}

	public boolean updateBlogTagCategory(String id, String categories, String name_category, String date_bookmark, String date_tagged)
	{
		SQLiteDatabase sqld = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		List<String> category_list;
		int is_bookmarks = 0;
		String tags = "";
		String dates = "";
		String dates_tags = "";

		// categories is the blog's tag list in ArrayList.toString form, such as "[Work, Home]";
		// splitting on commas gives "[Work" and " Home]".
		category_list = Arrays.asList(categories.split(","));

		// With a single entry name_category is never compared: tags and both dates become empty
		// strings and the bookmark flag becomes 0.
		if(category_list.size()==1)
		{
			is_bookmarks = 0;
			dates = "";
			dates_tags = "";
		}
		else
		{
			ArrayList<String> category_new_list = new ArrayList<>();

			// drop the removed category from the "[a, b, c]" list text
			for(int i =0 ;i<category_list.size();i++)
			{
				// Removes one leading space, then the brackets. With name_category "Home", "[Work"
				// becomes "Work" and is kept, " Home]" becomes "Home" and is dropped, and tags
				// ends up as "[Work]".
				String data_old = category_list.get(i).replaceFirst("^ ","");
				String data_new = data_old.replace("[","");
				data_new = data_new.replace("]","");
				if(!data_new.equals(name_category))
					category_new_list.add(data_new);
			}

			tags = category_new_list.toString();

			// With two or more entries the blog stays bookmarked and takes the given dates, even
			// when every entry matched name_category and tags is "[]".
			is_bookmarks = 1;
			dates = date_bookmark;
			dates_tags = date_tagged;
		}

		values.put("blog_permanent_is_bookmark", is_bookmarks);
		values.put("blog_permanent_bookmark_date", dates);
		values.put("blog_permanent_is_tagged", tags);
		values.put("blog_permanent_tagged_date", dates_tags);


		// Updates by blog_id; returns true when at least one row changed.
		int success = sqld.update("blog", values, "blog_id = ?", new String[]{String.valueOf(id)});

		if (success>0)
		{
			return true;
		}
		else
		{
			Log.d("DatabaseTestBlog","FAILED UPDATE BLOG CATEGORY");
			return false;
		}
	}

	public ArrayList<BlogCategoryModel> getBlogCategory (){
		ArrayList<BlogCategoryModel> categories = new ArrayList<>();
		try {
			// Returns every tag row in table order, an empty list when there are none, and null on
			// error.
			Cursor c = sqld_read.query("blog_tags", DBModel.DBBlogTags.COLUMNS, null, null, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						BlogCategoryModel category = new BlogCategoryModel();
						category.setBlogId(c.getInt(c.getColumnIndex("blog_tag_id")));
						category.setCategory(c.getString(c.getColumnIndex("blog_tag_category")));
						categories.add(category);
					} while (c.moveToNext());
				}
				c.close();
			}
			return categories;
		}catch(Exception ex){
			Log.v("ERROR",ex.toString());
			return null;
		}
	}

	public ArrayList<BlogCategoryModel> getBlogCategorybySearch (String category_name){
		String selection = "blog_tag_category LIKE ?";
		// Substring match: an empty name matches every tag, % and _ typed in the name act as
		// wildcards, and SQLite LIKE ignores ASCII case by default.
		String[] selectionArgs = { "%" + category_name + "%" };
		ArrayList<BlogCategoryModel> categories = new ArrayList<>();
		try {
			Cursor c = sqld_read.query("blog_tags", DBModel.DBBlogTags.COLUMNS, selection, selectionArgs, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						BlogCategoryModel category = new BlogCategoryModel();
						category.setBlogId(c.getInt(c.getColumnIndex("blog_tag_id")));
						category.setCategory(c.getString(c.getColumnIndex("blog_tag_category")));
						categories.add(category);
					} while (c.moveToNext());
				}
				c.close();
			}
			return categories;
		}catch(Exception ex){
			Log.v("ERROR",ex.toString());
			return null;
		}
	}

	public int getTaggedCount (String category_name){
		String selection = "blog_permanent_is_tagged LIKE ?";
		// Counts blog rows whose tag text contains the name anywhere, not as a whole entry, so
		// "Art" also counts a row tagged "[Smart]". The result is 0 on error as well.
		String[] selectionArgs = { "%" + category_name + "%" };
		try {
			Cursor c = sqld_read.query("blog", DBModel.DBBlog.COLUMNS, selection, selectionArgs, null, null, null);
			int count = c.getCount();
			c.close();
			return count;
		}catch(Exception ex){
			Log.v("ERROR",ex.toString());
			return 0;
		}
	}

	public BlogModel getHistorybyTitle (String title){
		String selection = "blog_title = ?";
		String[] selectionArgs = { title };
		BlogModel blog = null;
		try {
			// Every matching row is read, but each pass replaces blog, so the last row wins; the
			// result is null when nothing matches or on error.
			Cursor c = sqld_read.query("blog", DBModel.DBBlog.COLUMNS, selection, selectionArgs, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						blog = new BlogModel();
						blog.setBlogId(c.getString(c.getColumnIndex("blog_id")));
						blog.setTitle(c.getString(c.getColumnIndex("blog_title")));
						blog.setUrl(c.getString(c.getColumnIndex("blog_url")));
						blog.setDescription(c.getString(c.getColumnIndex("blog_description")));
						blog.setSource(c.getString(c.getColumnIndex("source")));
						blog.setDateCreated(c.getString(c.getColumnIndex("date_created")));
						blog.setImage(c.getString(c.getColumnIndex("blog_images")));
						blog.setIsbookmark_permanent(c.getInt (c.getColumnIndex("blog_permanent_is_bookmark")));
						blog.setBookmark_date_permanent(c.getString(c.getColumnIndex("blog_permanent_bookmark_date")));
						blog.setIstagged_permanent(c.getString(c.getColumnIndex("blog_permanent_is_tagged")));
						blog.setTagged_date_permanent(c.getString(c.getColumnIndex("blog_permanent_tagged_date")));
					} while (c.moveToNext());
				}else blog = null;
				c.close();
			}
			return blog;
		}catch(Exception ex){
			Log.v("ERROR",ex.toString());
			return null;
		}
	}

	public ArrayList<BlogModel> getHistoryByCategory (String category_name){
		// The GROUP BY text is appended to the selection, so in the raw SQL it follows the WHERE
		// clause and leaves one row per blog_id. Which row of each group comes back is not
		// specified by SQLite.
		String selection = "blog_permanent_is_tagged LIKE ? GROUP BY blog_id";
		String[] selectionArgs = { "%" + category_name + "%" };
		ArrayList<BlogModel> blogs = new ArrayList<>();
		try {
			Cursor c = sqld_read.rawQuery("SELECT DISTINCT * FROM blog where " + selection, selectionArgs);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						BlogModel blog = new BlogModel();
						blog.setBlogId(c.getString(c.getColumnIndex("blog_id")));
						blog.setTitle(c.getString(c.getColumnIndex("blog_title")));
						blog.setUrl(c.getString(c.getColumnIndex("blog_url")));
						blog.setDescription(c.getString(c.getColumnIndex("blog_description")));
						blog.setSource(c.getString(c.getColumnIndex("source")));
						blog.setDateCreated(c.getString(c.getColumnIndex("date_created")));
						blog.setImage(c.getString(c.getColumnIndex("blog_images")));
						blog.setIsbookmark_permanent(c.getInt (c.getColumnIndex("blog_permanent_is_bookmark")));
						blog.setBookmark_date_permanent(c.getString(c.getColumnIndex("blog_permanent_bookmark_date")));
						blog.setIstagged_permanent(c.getString(c.getColumnIndex("blog_permanent_is_tagged")));
						blog.setTagged_date_permanent(c.getString(c.getColumnIndex("blog_permanent_tagged_date")));
						blogs.add(blog);
					} while (c.moveToNext());
				}
				c.close();
			}
			return blogs;
		}catch(Exception ex){
			Log.v("ERROR",ex.toString());
			return null;
		}
	}

	public long deleteTagCategory(String category_name) {
		// Exact, case-sensitive match with no trailing-space strip. It returns the number of tag
		// rows deleted and leaves the tag text stored on blog rows unchanged.
		return sqld_write.delete("blog_tags", "blog_tag_category = ?"
				, new String[]{category_name});
	}

	public boolean isTagExist(String category_name)
	{
		int cnt = 0;
		boolean exists = false;
		// Strips trailing spaces the same way insertTagCategory does, so "News " finds a stored
		// "News".
		category_name = StringUtils.stripEnd(category_name, " ");

		Cursor cursor = null;
		cursor = sqld_read.rawQuery("SELECT count(*) FROM blog_tags where blog_tag_category = ?", new String[]{String.valueOf(category_name)});
		if(cursor!=null)
		{
			// count(*) always yields exactly one row, so moveToFirst succeeds and column 0 holds
			// the match count.
			cursor.moveToFirst();
			cnt = cursor.getInt(0);
			cursor.close();
		}
		if (cnt != 0) exists = true;
		return exists;
	}

	public ArrayList<BlogModel> getHistorybyTitleList (String title){
		BlogModel blog;
		String selection = "blog_title LIKE ?";
		// Substring search on the title wrapped in %, with DISTINCT dropping fully identical rows;
		// the result is an empty list when nothing matches.
		String[] selectionArgs = { "%" + title + "%" };
		ArrayList<BlogModel> blogs = new ArrayList<>();
		try {
			Cursor c = sqld_read.rawQuery("SELECT DISTINCT * FROM blog where " + selection, selectionArgs);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						blog = new BlogModel();
						blog.setBlogId(c.getString(c.getColumnIndex("blog_id")));
						blog.setTitle(c.getString(c.getColumnIndex("blog_title")));
						blog.setUrl(c.getString(c.getColumnIndex("blog_url")));
						blog.setDescription(c.getString(c.getColumnIndex("blog_description")));
						blog.setSource(c.getString(c.getColumnIndex("source")));
						blog.setDateCreated(c.getString(c.getColumnIndex("date_created")));
						blog.setImage(c.getString(c.getColumnIndex("blog_images")));
						blog.setIsbookmark_permanent(c.getInt (c.getColumnIndex("blog_permanent_is_bookmark")));
						blog.setBookmark_date_permanent(c.getString(c.getColumnIndex("blog_permanent_bookmark_date")));
						blog.setIstagged_permanent(c.getString(c.getColumnIndex("blog_permanent_is_tagged")));
						blog.setTagged_date_permanent(c.getString(c.getColumnIndex("blog_permanent_tagged_date")));
						blogs.add(blog);
					} while (c.moveToNext());
				}
				c.close();
			}
			return blogs;
		}catch(Exception ex){
			Log.v("ERROR",ex.toString());
			return null;
		}
	}

	public long inserBlogfromAPI(BlogAPI ba){
		ContentValues values = new ContentValues();
		// Writes into blog_temporary, which has no key, so storing the same API record twice keeps
		// both rows unless deleteBlogFromApi runs first.
		values.put("blog_id_api",ba.getId());
		values.put("blog_guid_api",ba.getGuid());
		values.put("blog_datetime_created",ba.getDatetime_create());
		values.put("blog_title_api",ba.getTitle());
		values.put("blog_seo_keywords_api",ba.getSeo_keywords());
		values.put("blog_content_api",ba.getContent());
		values.put("blog_is_published_api",ba.getIsPublished());
		values.put("blog_lang_abbr_api",ba.getLang_abbr());
		values.put("blog_language_api",ba.getLanguage());
		return sqld_write.insert("blog_temporary" , null ,values);
	}

	public void deleteBlogFromApi()
	{
		// A null where clause removes every API row.
		sqld_write.delete("blog_temporary",null,null);
	}

	public BlogAPI getBlogfromAPI (int id){
		// The int is concatenated into the clause, so id 42 gives "blog_id_api = 42"; the TEXT
		// affinity of the column turns 42 into '42' for the comparison. The last matching row
		// wins, and the result is null when none match.
		String selection = "blog_id_api = " + id;
		BlogAPI ba = null;
		try {
			Cursor c = sqld_read.query("blog_temporary", DBModel.DBBlogAPI.COLUMNS, selection, null, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						ba = new BlogAPI();
						ba.setId(c.getInt(c.getColumnIndex("blog_id_api")));
						ba.setGuid(c.getString(c.getColumnIndex("blog_guid_api")));
						ba.setDatetime_create(c.getString(c.getColumnIndex("blog_datetime_created")));
						ba.setTitle(c.getString(c.getColumnIndex("blog_title_api")));
						ba.setSeo_keywords(c.getString(c.getColumnIndex("blog_seo_keywords_api")));
						ba.setContent(c.getString(c.getColumnIndex("blog_content_api")));
						ba.setIsPublished(c.getInt(c.getColumnIndex("blog_is_published_api")));
						ba.setLang_abbr(c.getString(c.getColumnIndex("blog_lang_abbr_api")));
						ba.setLanguage(c.getString(c.getColumnIndex("blog_language_api")));
					} while (c.moveToNext());
				}else ba = null;
				c.close();
			}
			return ba;
		}catch(Exception ex){
			Log.v("ERROR",ex.toString());
			return null;
		}
	}
	public int getBlogfromAPICount (){
		try {
			// Counts by fetching every row of blog_temporary; errors give 0.
			Cursor c = sqld_read.query("blog_temporary", DBModel.DBBlogAPI.COLUMNS
					, null, null, null, null, null);
			int count = c.getCount();
			c.close();
			return count;

		}catch(Exception ex){
			Log.v("ERROR",ex.toString());
			return 0;
		}
	}

	public BlogAPI getBlogAPITitle (String title){
		String selection = "blog_title_api = ?";
		String[] selectionArgs = { title };
		// The object is created before the query, so an unmatched title returns an empty BlogAPI
		// rather than null. Null comes back only on an exception, and the last matching row wins.
		BlogAPI ba = new BlogAPI();
		try {
			Cursor c = sqld_read.query("blog_temporary", DBModel.DBBlogAPI.COLUMNS, selection, selectionArgs, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						ba.setId(c.getInt(c.getColumnIndex("blog_id_api")));
						ba.setGuid(c.getString(c.getColumnIndex("blog_guid_api")));
						ba.setDatetime_create(c.getString(c.getColumnIndex("blog_datetime_created")));
						ba.setTitle(c.getString(c.getColumnIndex("blog_title_api")));
						ba.setSeo_keywords(c.getString(c.getColumnIndex("blog_seo_keywords_api")));
						ba.setContent(c.getString(c.getColumnIndex("blog_content_api")));
						ba.setIsPublished(c.getInt(c.getColumnIndex("blog_is_published_api")));
						ba.setLang_abbr(c.getString(c.getColumnIndex("blog_lang_abbr_api")));
						ba.setLanguage(c.getString(c.getColumnIndex("blog_language_api")));
					} while (c.moveToNext());
				}
				c.close();
			}
			return ba;
		}catch(Exception ex){
			Log.v("ERROR",ex.toString());
			return null;
		}
	}

	public void dumpDB() {
		try {
			// Creates the target folder if needed and copies the live file only when the folder is
			// writable; otherwise nothing happens. An existing backup named DATABASE_NAME is
			// overwritten, copyFile with false does not keep the source's modification time, and
			// errors are only logged.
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
			Log.d("error",e.toString());
		}
	}
}
