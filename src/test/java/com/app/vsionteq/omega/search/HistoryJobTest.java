/*
 * Checks the reading-history page reached from the More tab: its list of read chapters, the card
 * view with share, bookmark, font and open actions, and deleting one or all entries. Each test
 * launches the app fresh, with one Genesis 1:1 entry already in the history. openHistory goes to
 * the page through tab 6 and the More fragment's button, which brings the pager to page 7. Rows
 * are read through the search package's Steps.row after a layout pass, and the history database
 * and shared preferences are checked after each action.
 */
package com.app.vsionteq.omega.search;

import static com.app.vsionteq.omega.AppSteps.idle;
import static com.app.vsionteq.omega.search.Steps.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.vsionteq.omega.AppStartTest;
import com.app.vsionteq.omega.FreshAppRunner;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperHistory;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.History;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Reading history (jobs.md 22): More › history, each chapter the reader opened. */
@RunWith(FreshAppRunner.class)
public class HistoryJobTest {

    /**
     * Both fields are set in setUp before every test.
     */
    private ActivityMain main;
    private ViewPager pages;

    @Before
    public void setUp() throws Exception {
        main = AppStartTest.launch();
        pages = main.findViewById(R.id.viewpager);
    }

    /**
     * Selects tab 6, then taps the More fragment's button, so the pager must stand on page 7. The
     * page view comes from the static f_history fragment.
     */
    private View openHistory() {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(6).select();
        idle(20);
        main.f_more.getView().findViewById(R.id.bibleStudyBtn).performClick();
        idle(20);
        assertEquals(7, pages.getCurrentItem());
        return ActivityMain.f_history.getView();
    }

    /**
     * Joins a row's book, chapter and verse as "Genesis 1:1".
     */
    private static String row(RecyclerView list, int position) {
        View row = Steps.row(list, position);
        return ((TextView) row.findViewById(R.id.book)).getText() + " " + ((TextView) row.findViewById(R.id.chapter)).getText()
                + ":" + ((TextView) row.findViewById(R.id.verse)).getText();
    }

    @Test
    public void chaptersReadAreListedNewestFirstAndReopen() throws Exception {
        View page = openHistory();
        RecyclerView list = page.findViewById(R.id.rv_history);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Genesis 1:1", row(list, 0));

        // The history page's search button leads to page 4. The third search hit (position 2)
        // opens the reader on page 2. Back then returns to page 4 and then to page 7.
        page.findViewById(R.id.btn_search).performClick();
        idle(20);
        assertEquals(4, pages.getCurrentItem());
        search("Jesus wept");
        RecyclerView hits = ActivityMain.f_search.getView().findViewById(R.id.rv_results_search);
        Steps.row(hits, 2).performClick();
        idle(20);
        assertEquals(2, pages.getCurrentItem());
        main.onBackPressed();
        idle(20);
        assertEquals(4, pages.getCurrentItem());
        main.onBackPressed();
        idle(20);
        assertEquals(7, pages.getCurrentItem());

        // The chapter opened from search is now listed first, ahead of the launch entry.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("John 11:35", row(list, 0));
        assertEquals("Genesis 1:1", row(list, 1));
        // Reopening the Genesis entry shows the reader page and stores testament "OT", book index
        // 0 and chapter 1 in preferences.
        Steps.row(list, 1).findViewById(R.id.historyLayout).performClick();
        idle(20);
        assertEquals(2, pages.getCurrentItem());
        assertEquals("OT", SharedPrefsHelper.getInstance().get("testament", ""));
        assertEquals(0, SharedPrefsHelper.getInstance().getInt("book", -1));
        assertEquals(1, SharedPrefsHelper.getInstance().getInt("chapter", -1));
    }

    @Test
    public void cardSharesBookmarksSizesAndOpensTheVerse() throws Exception {
        View page = openHistory();
        // Switches the page to its card view, which shows the newest verse.
        page.findViewById(R.id.rg_cards).performClick();
        idle(20);
        View card = page.findViewById(R.id.viewpager);
        assertEquals("In the beginning God created the heaven and the earth.",
                ((TextView) card.findViewById(R.id.verse_text)).getText().toString());

        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.share";
        target.activityInfo.name = "Share";
        // Registers one text/plain share target; the started intent, taken from the application,
        // must be aimed at that package.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        card.findViewById(R.id.btn_share).performClick();
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.share", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("In the beginning God created the heaven and the earth.\n\nGenesis 1:1\n"));

        // The bookmark button toggles: the first press saves a bookmark for Genesis 1:1 and the
        // second removes it.
        card.findViewById(R.id.btn_bookmark).performClick();
        assertTrue(SqliteHelperProfile.getInstance().bookmarkCommentExisting("KJV", "Gen", 1, 1, "bookmarks"));
        card.findViewById(R.id.btn_bookmark).performClick();
        assertFalse(SqliteHelperProfile.getInstance().bookmarkCommentExisting("KJV", "Gen", 1, 1, "bookmarks"));

        card.findViewById(R.id.btn_font_settings).performClick();
        View sizes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((SeekBar) sizes.findViewById(R.id.seekbar_font)).setProgress(4);
        sizes.findViewById(R.id.btn_font_ok).performClick();
        assertEquals(22, SharedPrefsHelper.getInstance().getInt("vofd_font_size_history", 0));

        // The card's parallel button returns to the reader page.
        card.findViewById(R.id.btn_parallel).performClick();
        idle(20);
        assertEquals(2, pages.getCurrentItem());
    }

    @Test
    public void swipeDeletesOneAndDeleteClearsAll() throws Exception {
        // Adds Psalm 23:1 stamped a minute ahead, so it sorts before the launch entry in the
        // newest-first list.
        SqliteHelperHistory.getInstance().insertHistory(new History(0, "KJV", "Psa", 23, 1, System.currentTimeMillis() + 60000));
        View page = openHistory();
        RecyclerView list = page.findViewById(R.id.rv_history);
        assertEquals("Psalm 23:1", row(list, 0));

        // The row's delete removes just that entry, leaving Genesis 1:1 at the top.
        Steps.row(list, 0).findViewById(R.id.delete).performClick();
        idle(20);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Genesis 1:1", row(list, 0));

        // Deleting all asks for confirmation first, and the positive button clears both the list
        // and the database.
        page.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(20);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(SqliteHelperHistory.getInstance().getHistory().isEmpty());
    }
}
