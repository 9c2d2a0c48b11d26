/*
 * Shows the user's bookmarked Bible verses in a list, optionally narrowed to one folder or tag.
 * onCreate reads theme and filter settings from shared preferences, sets up the RecyclerView and
 * calls putValues, which queries SqliteHelperProfile and attaches a new BookmarkDetailsAdapter.
 * The filter menu starts ActivityBookmarkFilters for a result. onActivityResult splits the
 * returned pipe-separated string into filteredList, records whether it names folders or tags, and
 * calls putValues again. The activity, adapter and RecyclerView are also published through static
 * fields, which onDestroy clears.
 */
package com.app.vsionteq.omega.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.BookmarkDetailsAdapter;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.BookmarkVerse;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityBookmarkDetails extends AppCompatActivity {
    private Toolbar toolbar;
    public TextView toolbarTitle;
    public List<BookmarkVerse> bookmarkVerses = new ArrayList<>();
    /**
     * Set to the current instance in onCreate and cleared in onDestroy, but only while it still
     * points at that same instance.
     */
    public static Activity activity;
    public static BookmarkDetailsAdapter mAdapter;
    public static boolean taskRunning = false;
    public static RecyclerView bookmarksView;
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * tell a folder filter from a tag filter.
     */
    public static int FILTER_BM_FOLDER_CODE = 4000;
    public static int FILTER_BM_TAG_CODE = 4001;
    int background;
    public SqliteHelperBible sqliteHelperBible;
    /**
     * Raw filter string as saved or returned, such as "Work|"; filteredList holds the same items
     * after splitting.
     */
    public String listOfItems = "";
    public List<String> filteredList = new ArrayList<>();
    /**
     * Either "folder" or "tag"; putValues uses it to decide whether each bookmark's folders or its
     * tags are matched against filteredList.
     */
    public String category = "";
    LinearLayout viewBookmarkDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        activity = this;
        // The Bible database helper is chosen by the "mainVersion" preference, with an empty name
        // when that preference is unset.
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion", ""));

        // The stored value is cast to int and used as the background colour, so the preference is
        // expected to hold an Integer colour by this point.
        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");

        toolbarTitle = (TextView) findViewById(R.id.txt_title);
        AutofitHelper.create(toolbarTitle);

        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));


        // Seeds both filter preferences with defaults so that the reads below, and those in
        // ActivityBookmarkFilters, find a value.
        if (!SharedPrefsHelper.getInstance().has("bookmarksFiltered"))
            SharedPrefsHelper.getInstance().save("bookmarksFiltered", "");

        if (!SharedPrefsHelper.getInstance().has("bookmarkTagFolder"))
            SharedPrefsHelper.getInstance().save("bookmarkTagFolder","folder");

        category = SharedPrefsHelper.getInstance().get("bookmarkTagFolder","folder");

        bookmarkVerses.clear();

        // listOfItems is read here, but filteredList stays empty. The first putValues therefore
        // takes the unfiltered path, loads every bookmark and resets the saved filter to "".
        listOfItems = SharedPrefsHelper.getInstance().get("bookmarksFiltered", "");


        viewBookmarkDetails = (LinearLayout) findViewById(R.id.view_bookmark_details);
        viewBookmarkDetails.setBackgroundColor(background);

        bookmarksView = (RecyclerView)findViewById(R.id.rv_bookmark_details);

        bookmarksView.setLayoutManager(new LinearLayoutManager(getApplication()));

        bookmarksView.setHasFixedSize(true);

        bookmarksView.setNestedScrollingEnabled(false);

        putValues();

    }

    /**
     * Builds bookmarkVerses from filteredList and category, then attaches a new adapter. It
     * appends to bookmarkVerses, so callers clear the list first. Only categories containing
     * "Verse" are loaded; for any other category the list is set to a new empty list and the adapter is left
     * as it was.
     */
    private void putValues()
    {

        // Holds the whole result for a "No folder" or "No tag" item. It is copied into
        // bookmarkVerses and then replaced, so the next item starts empty.
        List<BookmarkVerse> filteredBookmarks = new ArrayList<>();
        filteredBookmarks.clear();

        // The category is chosen elsewhere; the default "Bible Verses" passes the "Verse" check.
        String bookmarkCategory = SharedPrefsHelper.getInstance().get("bookmarkCategory","Bible Verses");

        if(bookmarkCategory.contains("Verse"))
        {


            // A filter is applied only when at least one item was parsed; otherwise every
            // bookmarked verse is shown.
            if (filteredList.size() != 0 && category != "") {

                for (int i = 0; i < (filteredList.size() ); i++) {


                    if (category.equals("folder")) {

                        // "No folder" is the extra entry offered by ActivityBookmarkFilters. It
                        // selects bookmarks with no folder set, and they are added without the
                        // split check below.
                        if (filteredList.get(i).equals("No folder")) {

                            filteredBookmarks = SqliteHelperProfile.getInstance().getNullFoldersBookmarks();

                        } else {

                            List<BookmarkVerse> tempBookmarks = new ArrayList<>();
                            if (filteredList.get(i).equals("No folder")) {
                                tempBookmarks = SqliteHelperProfile.getInstance().getNullFoldersBookmarks();
                            } else {
                                // The query result is checked again below. Each bookmark's folders
                                // string is split, and the bookmark is kept only when one part
                                // equals the filter item exactly after trimming. For example,
                                // filter "Work" keeps a bookmark whose folders are "Home|Work" but
                                // not one whose folder is "Workshop". A bookmark is added once for
                                // each matching part.
                                tempBookmarks = SqliteHelperProfile.getInstance().getFilteredBookmarksByFolder(filteredList.get(i));
                            }
                            for (int j = 0; j < tempBookmarks.size(); j++) {
                                List<String> folderList = getItemsFoldersTags(tempBookmarks.get(j).getFolders());
                                for (int k = 0; k < folderList.size(); k++) {
                                    if (folderList.get(k).equals(filteredList.get(i))) {
                                        bookmarkVerses.add(tempBookmarks.get(j));
                                    }
                                }
                            }

                        }

                        // Copies the no-folder results. For any other item this list is empty, so
                        // nothing is added twice.
                        for(int x=0; x< filteredBookmarks.size(); x++)
                        {
                            bookmarkVerses.add(filteredBookmarks.get(x));
                        }
                        filteredBookmarks = new ArrayList<>();


                    } else {

                        // The tag branch mirrors the folder branch, with "No tag" selecting
                        // bookmarks that have no tags.
                        if (filteredList.get(i).equals("No tag")) {

                            filteredBookmarks = SqliteHelperProfile.getInstance().getNullTagsBookmarks();

                        } else {

                            List<BookmarkVerse> tempBookmarks = new ArrayList<>();
                            if (filteredList.get(i).equals("No tag")) {
                                tempBookmarks = SqliteHelperProfile.getInstance().getNullTagsBookmarks();
                            } else {
                                // As with folders, a bookmark is kept only when one of its split,
                                // trimmed tags equals the filter item exactly.
                                tempBookmarks = SqliteHelperProfile.getInstance().getFilteredBookmarksByTag(filteredList.get(i));
                            }
                            for (int j = 0; j < tempBookmarks.size(); j++) {
                                List<String> tagList = getItemsFoldersTags(tempBookmarks.get(j).getTags());
                                for (int k = 0; k < tagList.size(); k++) {
                                    if (tagList.get((k)).equals(filteredList.get(i))) {
                                        bookmarkVerses.add(tempBookmarks.get(j));
                                    }
                                }
                            }

                        }

                        for(int x=0; x<filteredBookmarks.size(); x++)
                        {
                            bookmarkVerses.add(filteredBookmarks.get(x));
                        }
                        filteredBookmarks = new ArrayList<>();

                    }


                }


            } else{
                // Replaces the list outright and clears the saved filter string, so
                // ActivityBookmarkFilters finds an empty saved selection next time.
                bookmarkVerses = SqliteHelperProfile.getInstance().getBookmarkedVerses();
                SharedPrefsHelper.getInstance().save("bookmarksFiltered","");
            }


            // A new adapter is built on every call from the list assembled above, rather than
            // updating the existing one.
            mAdapter = new BookmarkDetailsAdapter(getApplication(), bookmarkVerses);
            bookmarksView.setAdapter(mAdapter);

        }


        else{
            bookmarkVerses = new ArrayList<>();
        }

    }


    // Splits a comma- or pipe-separated list of folders/tags into trimmed items
    public List<String> getItemsFoldersTags(String itemsFolders)
    {
        // Pipes take precedence, so a string with both separators is split only on pipes. split
        // drops trailing empty parts: "Work|" gives ["Work"] and "|" gives an empty list, but ""
        // gives one empty item. itemsFolders must not be null.
        List<String> items = new ArrayList<>();

        if(itemsFolders.contains(",") && !itemsFolders.contains("|")) {
            String[] str = itemsFolders.split(",");

            for (int i = 0; i < str.length; i++)
                items.add(str[i].trim());

        }
        else
        {
            String[] str = itemsFolders.split("[|]");

            for (int i = 0; i < str.length; i++)
                items.add(str[i].trim());

        }

        return items;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bookmark_popup, menu);


        // The item is looked up by its id in the inflated menu. Its title and content description
        // are set only on API 26 and above, where MenuItem.setContentDescription exists.
        MenuItem menuBookmark = menu.findItem(R.id.action_menu_contact_more);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            menuBookmark.setContentDescription(getResources().getString(R.string.filterbookmarks));
            menuBookmark.setTitle(getResources().getString((R.string.filterbookmarks)));

        }


        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // One intent serves both buttons. The "goto" extra tells ActivityBookmarkFilters whether
        // to list folders or tags, and the request code tells onActivityResult which kind came
        // back.
        Intent intent = new Intent(getApplication(), ActivityBookmarkFilters.class);


        switch (item.getItemId())
        {

            case R.id.filter_folder_btn:
                intent.putExtra("goto","folder");
                startActivityForResult(intent,FILTER_BM_FOLDER_CODE);
                return true;



            case R.id.filter_tag_btn:
                intent.putExtra("goto","tag");
                startActivityForResult(intent,FILTER_BM_TAG_CODE);
                return true;



            default:
                return super.onOptionsItemSelected(item);
        }

    }

    public void backButton(View view)
    {
        // Takes a View so it can act as a click handler, and routes through onBackPressed so both
        // paths navigate the same way.
        onBackPressed();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, opens ActivityBookmarkCategory explicitly and finishes,
        // so going back leads to the category screen.
        Intent intent = new Intent(ActivityBookmarkDetails.this, ActivityBookmarkCategory.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops an older instance, destroyed after a newer one has taken over the static fields,
        // from nulling the newer instance's references.
        if (activity == this) {
            activity = null;
            mAdapter = null;
            bookmarksView = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result, such as going back from the filter screen, leaves the current list
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FILTER_BM_FOLDER_CODE) {

                // The extra is the string built by ActivityBookmarkFilters, with each item
                // followed by "|". For example, "Work|" splits to ["Work"].
                listOfItems = data.getStringExtra("bookmarksFiltered");
                // Cleared first because putValues appends to bookmarkVerses.
                bookmarkVerses.clear();

                // When the extra is missing, filteredList keeps its previous items.
                if (listOfItems != null) {

                    filteredList = getItemsFoldersTags(listOfItems);

                }

                // The kind is taken from the request code here, not from preferences.
                category = "folder";
                putValues();
            }

            if (requestCode == FILTER_BM_TAG_CODE) {

                listOfItems = data.getStringExtra("bookmarksFiltered");
                bookmarkVerses.clear();

                if (listOfItems != null) {
                    filteredList = getItemsFoldersTags(listOfItems);

                }

                category = "tag";
                putValues();
            }

            Log.d("bookmarks123", listOfItems);

        }

    }
}
