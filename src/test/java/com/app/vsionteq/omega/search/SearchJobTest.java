/*
 * Drives the Search tab through the static state of PageSearchFragment. Each test types into
 * et_search and taps buttons through the Steps helpers, which wait until
 * PageSearchFragment.taskRunning clears. It then reads the results from
 * PageSearchFragment.searchResults and the txt_verses_found label. setUp launches the app and
 * selects tab 4 before every test, and caches the search fragment's view so all helpers read that
 * one view. Paging is followed through PageSearchFragment.srl, the latest AsyncTask: a test keeps
 * it, scrolls near the end of the first batch, and waits for a different task to take its place.
 */
package com.app.vsionteq.omega.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.app.vsionteq.omega.AppSteps.idle;
import static com.app.vsionteq.omega.AppSteps.waitFor;
import static com.app.vsionteq.omega.search.Steps.search;
import static com.app.vsionteq.omega.search.Steps.tap;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.vsionteq.omega.AppStartTest;
import com.app.vsionteq.omega.FreshAppRunner;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.fragment.PageSearchFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.model.SearchItem;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Full-text search (jobs.md 23) on the bundled KJV, from the Search tab. */
@RunWith(FreshAppRunner.class)
public class SearchJobTest {

    /**
     * The launched activity, read again to check the pager page and the saved position after a
     * result is tapped.
     */
    private ActivityMain main;
    /**
     * Captured once per test after the tab switch, so press and found keep reading this same view.
     */
    private View page;

    @Before
    public void setUp() throws Exception {
        main = AppStartTest.launch();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        // Lets the tab selection run on the looper before the search fragment's view is read.
        idle(20);
        page = ActivityMain.f_search.getView();
    }

    /**
     * Goes through Steps.tap, so a press that reruns the search also waits for that search to
     * finish.
     */
    private void press(int id) {
        tap(page.findViewById(id));
    }

    /**
     * Formats each result from the static list as abbreviation, chapter and verse: book "Jhn",
     * chapter 11, verse 35 gives "Jhn 11:35". The order follows searchResults, which is why its
     * index doubles as an adapter position below.
     */
    private static List<String> hits() {
        List<String> refs = new ArrayList<>();
        for (SearchItem item : PageSearchFragment.searchResults) {
            refs.add(item.getBookAbbv() + " " + item.getChapter() + ":" + item.getVerse());
        }
        return refs;
    }

    /**
     * An empty string here means no result count is on screen.
     */
    private String found() {
        return ((TextView) page.findViewById(R.id.txt_verses_found)).getText().toString();
    }

    @Test
    public void searchPagesResultsAndOpensTheTappedVerse() throws Exception {
        search("Jesus");
        // The label reports the full total of 935, while the adapter below holds only the first
        // batch of 500.
        assertTrue(found(), found().startsWith("935 verses found"));
        RecyclerView list = page.findViewById(R.id.rv_results_search);
        assertEquals(500, list.getAdapter().getItemCount());

        // A batch that is still loading when the text is edited adds nothing to the emptied list.
        AsyncTask<?, ?, ?> searched = PageSearchFragment.srl;
        // Row 480 lies near the end of the 500 loaded rows, and reaching it starts the next batch.
        list.scrollToPosition(480);
        waitFor(() -> PageSearchFragment.srl != searched);
        // Blocks until that batch's background work is done, so the edit below lands while its
        // result is still to be delivered.
        PageSearchFragment.srl.get();
        ((EditText) page.findViewById(R.id.et_search)).setText("Jesus wept");
        idle(100);
        assertEquals(0, list.getAdapter().getItemCount());

        search("Jesus");
        AsyncTask<?, ?, ?> firstPage = PageSearchFragment.srl;
        list.scrollToPosition(480);
        // Needs both a new task and its FINISHED status. Only then does the adapter hold 500 + 435
        // = 935 rows.
        waitFor(() -> PageSearchFragment.srl != firstPage && PageSearchFragment.srl.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(935, list.getAdapter().getItemCount());

        // Steps.row scrolls the row into view first, because findViewHolderForAdapterPosition
        // finds only laid-out rows.
        Steps.row(list, hits().indexOf("Jhn 11:35")).performClick();
        idle(20);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("NT", SharedPrefsHelper.getInstance().get("testament", ""));
        // 3 is the zero-based place of John among the New Testament books, after Matthew, Mark and
        // Luke.
        assertEquals(3, SharedPrefsHelper.getInstance().getInt("book", 0));
        assertEquals(11, SharedPrefsHelper.getInstance().getInt("chapter", 0));
        assertEquals(35, SharedPrefsHelper.getInstance().getInt("verse", 0));
    }

    @Test
    public void allWordsAnyWordsAndPhrase() throws Exception {
        // In the default all-words mode a verse must hold both names, and none does.
        search("Nimrod Methuselah");
        assertEquals(0, hits().size());
        // Switching mode reruns the current text: any-words gives the union of the verses for each
        // name.
        press(R.id.btn_any_words);
        assertEquals(Arrays.asList("Gen 5:21", "Gen 5:22", "Gen 5:25", "Gen 5:26", "Gen 5:27",
                "Gen 10:8", "Gen 10:9", "1Ch 1:3", "1Ch 1:10", "Mic 5:6"), hits());

        ((EditText) page.findViewById(R.id.et_search)).setText("wept Jesus");
        press(R.id.btn_all_words);
        // Changing the text and then the mode shows no count, so the new text is searched only by
        // btn_search.
        assertEquals("", found());
        press(R.id.btn_search);
        // All-words ignores word order, so "wept Jesus" still finds these three verses.
        assertEquals(Arrays.asList("Mat 26:75", "Mrk 14:72", "Jhn 11:35"), hits());
        press(R.id.btn_phrase);
        // Phrase mode keeps the typed order, and "wept Jesus" appears in no verse.
        assertEquals(0, hits().size());
        search("Jesus wept");
        assertEquals(Arrays.asList("Jhn 11:35"), hits());
        // Past the first 500 rows, a verse with "the" before the phrase is kept too.
        search("the children of Israel");
        assertTrue(found(), found().startsWith("594 verses found"));
        AsyncTask<?, ?, ?> firstPage = PageSearchFragment.srl;
        RecyclerView list = page.findViewById(R.id.rv_results_search);
        list.scrollToPosition(480);
        waitFor(() -> PageSearchFragment.srl != firstPage && PageSearchFragment.srl.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(594, list.getAdapter().getItemCount());

        // After the two searches below, the same task must still be current: empty text and "?"
        // start no search, and they clear the count.
        Object lastTask = PageSearchFragment.srl;
        search("");
        search("?");
        assertSame(lastTask, PageSearchFragment.srl);
        assertEquals("", found());
    }

    @Test
    public void wholeBibleTestamentsOneBookAndVersion() throws Exception {
        search("Esau");
        // 78 = 75 in the Old Testament + 3 in the New.
        assertEquals(78, hits().size());
        press(R.id.btn_ot);
        assertEquals(75, hits().size());
        press(R.id.btn_whole_bible);
        assertEquals(78, hits().size());
        press(R.id.btn_ot);
        assertEquals(75, hits().size());
        press(R.id.btn_nt);
        assertEquals(Arrays.asList("Rom 9:13", "Heb 11:20", "Heb 12:16"), hits());
        press(R.id.btn_particular_book);
        // The first press filters to the book already chosen, without a dialog.
        assertEquals(56, hits().size());

        // A second press on the same button opens the book list instead.
        press(R.id.btn_particular_book);
        Dialog books = ShadowDialog.getLatestDialog();
        RadioGroup group = books.findViewById(R.id.rg_size);
        ((RadioButton) group.getChildAt(38)).setChecked(true);
        tap(((android.app.AlertDialog) books).getButton(Dialog.BUTTON_POSITIVE));
        assertEquals(Arrays.asList("Mal 1:2", "Mal 1:3"), hits());

        press(R.id.btn_whole_bible);
        assertEquals(78, hits().size());
        // As with the book button, pressing whole Bible while it is already chosen opens the
        // version dialog.
        press(R.id.btn_whole_bible);
        Dialog versions = ShadowDialog.getLatestDialog();
        RadioGroup rows = versions.findViewById(R.id.rg_versions);
        for (int i = 0; i < rows.getChildCount(); i++) {
            RadioButton row = (RadioButton) rows.getChildAt(i);
            // Checks only the row whose label starts with ESV and unchecks every other row.
            row.setChecked(row.getText().toString().startsWith("ESV"));
        }
        tap(versions.findViewById(R.id.rg_okayButton));
        assertEquals("ESV", SharedPrefsHelper.getInstance().get("searchMainVersion", ""));
        // Changing the version clears the list until the next search.
        assertEquals(0, hits().size());
        search("Genesis");
        assertTrue(found(), found().startsWith("1533 verses found"));
    }

    @Test
    public void caseSensitiveAndPartialMatch() throws Exception {
        search("nimrod");
        // By default matching ignores case, so "nimrod" finds the four Nimrod verses.
        assertEquals(4, hits().size());
        press(R.id.rg_case_sensitive);
        // The toggle reruns the lower-case text, which now matches nothing.
        assertEquals(0, hits().size());
        search("Nimrod");
        assertEquals(Arrays.asList("Gen 10:8", "Gen 10:9", "1Ch 1:10", "Mic 5:6"), hits());
        press(R.id.rg_case_sensitive);

        search("Methusel");
        // Whole-word matching rejects a word that is only a prefix.
        assertEquals(0, hits().size());
        press(R.id.rg_partial_match);
        assertEquals(6, hits().size());

        press(R.id.btn_phrase);
        search("wept");
        // Partial matching in phrase mode also finds "wept" inside longer words, as in Jdg 5:21.
        // Turning it off drops 72 − 68 = 4 such verses.
        assertEquals(72, hits().size());
        assertTrue(hits().contains("Jdg 5:21"));
        press(R.id.rg_partial_match);
        assertEquals(68, hits().size());
    }
}
