/*
 * Drives More › Bookmarks on a freshly started app, through the shared Steps helpers. Verses of
 * Genesis 1 (KJV) are bookmarked in the reader, some of them filed in a folder or a tag. The tests
 * then check the category list, the details list, its filters and its dialogs against the views,
 * the shared preferences and the profile database. Each test starts from more(), and each screen
 * change goes through follow(), so the next activity exists before it is touched.
 */
package com.app.vsionteq.omega.collections;

import static com.app.vsionteq.omega.AppSteps.follow;
import static com.app.vsionteq.omega.collections.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.vsionteq.omega.FreshAppRunner;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBibleVersion;
import com.app.vsionteq.omega.activities.ActivityBlogBookmark;
import com.app.vsionteq.omega.activities.ActivityBookmarkCategory;
import com.app.vsionteq.omega.activities.ActivityBookmarkDetails;
import com.app.vsionteq.omega.activities.ActivityBookmarkFilters;
import com.app.vsionteq.omega.activities.ActivityBookmarkFolderTags;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.BookmarkVerse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Job 34: More › Bookmarks, on bookmarks made in the reader. */
@RunWith(FreshAppRunner.class)
public class BookmarksTest {

    /**
     * Common path into the verse bookmark list: closes the reader, opens the categories and taps
     * row 0, the verse category. The category screen must be finishing once the details screen has
     * started.
     */
    private static ActivityBookmarkDetails details(ActivityMain main) {
        close(main);
        main.findViewById(R.id.bookmarkBtn).performClick();
        ActivityBookmarkCategory categories = follow(main, ActivityBookmarkCategory.class);
        ((RecyclerView) categories.findViewById(R.id.rv_bookmark_categories)).getChildAt(0).performClick();
        ActivityBookmarkDetails details = follow(categories, ActivityBookmarkDetails.class);
        assertTrue(categories.isFinishing());
        return details;
    }

    @Test
    public void categoriesListOpenVerseAndBack() throws Exception {
        ActivityMain main = more();
        // Bookmarks Genesis 1:3, which gives the details list exactly one row.
        tap(main, 3, R.id.btn_bookmark);
        close(main);

        main.findViewById(R.id.bookmarkBtn).performClick();
        ActivityBookmarkCategory categories = follow(main, ActivityBookmarkCategory.class);
        RecyclerView rows = categories.findViewById(R.id.rv_bookmark_categories);
        // Two categories: row 0 opens verse bookmarks and row 1 opens blog bookmarks, which also
        // stores "Blog Posts" under bookmarkCategory.
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.getChildAt(1).performClick();
        follow(categories, ActivityBlogBookmark.class);
        assertEquals("Blog Posts", SharedPrefsHelper.getInstance().get("bookmarkCategory"));
        // The categories activity is still the one clicked after the blog screen was followed, so
        // row 0 is tapped on it directly.
        rows.getChildAt(0).performClick();
        ActivityBookmarkDetails details = follow(categories, ActivityBookmarkDetails.class);

        RecyclerView list = list(details);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Genesis 1:3 KJV", text(list, 0, R.id.text));
        // Preset to 1, so that reading 3 afterwards proves the row tap wrote the bookmarked verse
        // rather than leaving an old value.
        SharedPrefsHelper.getInstance().save("verse", 1);
        list.getChildAt(0).findViewById(R.id.bookmark_details_layout).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("fromBookmarks", false));
        // The intent to ActivityMain is delivered as onNewIntent; the pager then sits on page 2
        // with verse 3 saved.
        reenter(main, open);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(3, (int) SharedPrefsHelper.getInstance().get("verse"));

        // Because the reading came from bookmarks, closing the reader starts the details list
        // again, and back from it starts the category screen.
        close(main);
        details = follow(main, ActivityBookmarkDetails.class);
        details.onBackPressed();
        follow(details, ActivityBookmarkCategory.class);
    }

    @Test
    public void filtersByFolderTagOrNone() throws Exception {
        ActivityMain main = more();
        // Verse 1 goes in folder Work, verse 2 is tagged Hope, verse 3 is only bookmarked and
        // verse 4 goes in folder Homework, giving four rows.
        file(main, 1, R.id.btn_bookmark, R.id.addfolder_layout, ActivityBookmarkFolderTags.class, "Work");
        file(main, 2, R.id.btn_bookmark, R.id.addtag_layout, ActivityBookmarkFolderTags.class, "Hope");
        tap(main, 3, R.id.btn_bookmark);
        file(main, 4, R.id.btn_bookmark, R.id.addfolder_layout, ActivityBookmarkFolderTags.class, "Homework");
        ActivityBookmarkDetails details = details(main);
        assertEquals(4, list(details).getAdapter().getItemCount());

        int folder = R.id.filter_folder_btn, tag = R.id.filter_tag_btn;
        int rows = R.id.rv_bookmark_filters, show = R.id.btn_show_bookmarks;
        // "Work" also matches "Homework" in the query; only the exact name is kept.
        assertEquals(1, filter(details, folder, ActivityBookmarkFilters.class, rows, show, "Work"));
        assertEquals("Genesis 1:1 KJV", text(list(details), 0, R.id.text));
        // Verses 2 and 3 have no folder, so two rows remain.
        assertEquals(2, filter(details, folder, ActivityBookmarkFilters.class, rows, show, "No folder"));
        assertEquals(1, filter(details, tag, ActivityBookmarkFilters.class, rows, show, "Hope"));
        // Verses 1, 3 and 4 carry no tag, giving three rows; with null nothing is ticked, and all
        // four rows come back.
        assertEquals(3, filter(details, tag, ActivityBookmarkFilters.class, rows, show, "No tag"));
        assertEquals(4, filter(details, folder, ActivityBookmarkFilters.class, rows, show, null));
    }

    @Test
    public void deleteAndVersionNotOnDevice() throws Exception {
        ActivityMain main = more();
        // Filing verse 1 in Work gives that folder one item, which the deletion below brings to 0.
        file(main, 1, R.id.btn_bookmark, R.id.addfolder_layout, ActivityBookmarkFolderTags.class, "Work");
        // A bookmark made in a version this device does not have (e.g. restored from a backup).
        SqliteHelperProfile.getInstance().insertBibleBookmark(new BookmarkVerse("niv", "NIV", "Jhn", 3, 16, "02-01-2020 10:00:00.000", "Bible Verses", "", ""));
        ActivityBookmarkDetails details = details(main);
        RecyclerView list = list(details);
        // Tapping the row of a version the device lacks raises a dialog; its negative button
        // starts ActivityBibleVersion from the application context, not from the details screen.
        row(list, "John 3:16 NIV").findViewById(R.id.bookmark_details_layout).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityBibleVersion.class.getName(), download.getComponent().getClassName());
        row(list, "John 3:16 NIV").findViewById(R.id.bookmark_details_layout).performClick();
        // The positive button opens the verse anyway: the intent is flagged fromBookmarks and the
        // preferences become KJV, "NT" and book 3.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(details).getNextStartedActivity().getBooleanExtra("fromBookmarks", false));
        assertEquals("KJV", SharedPrefsHelper.getInstance().get("mainVersion"));
        assertEquals("NT", SharedPrefsHelper.getInstance().get("testament"));
        assertEquals(3, (int) SharedPrefsHelper.getInstance().get("book"));

        // Deleting Genesis 1:1 after confirming leaves only John 3:16 in the list and in the
        // database, and empties the Work folder.
        row(list, "Genesis 1:1 KJV").findViewById(R.id.delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, SqliteHelperProfile.getInstance().getBookmarkedVerses().size());
        assertEquals(0, SqliteHelperProfile.getInstance().getBookmarkFolders().get(0).getFolderItemCount());
    }
}
