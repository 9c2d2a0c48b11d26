/*
 * Exercises the reader page with no server: chapter loading and swiping, the history that reading
 * writes, the font slider, the book/chapter/verse pickers, a version that lacks the open book, and
 * the parallel pane. Each test opens the reader with Reader.openReader on Genesis 1 in KJV and
 * moves with Reader.goTo and Reader.swipe. It then checks the heading, the verse adapter's count,
 * shared preferences or the history database. The counts are verse counts of the bundled text: 31
 * for Genesis 1, 25 for Genesis 2, 51 for John 1 and 36 for John 3.
 */
package com.app.vsionteq.omega.reader;

import static com.app.vsionteq.omega.AppSteps.follow;
import static com.app.vsionteq.omega.AppSteps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.FreshAppRunner;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBooks;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperHistory;
import com.app.vsionteq.omega.model.BibleVersion;
import com.app.vsionteq.omega.model.History;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

/** The reader (page 2) without the server: reading, swipes, font, history, book/chapter/verse. */
@RunWith(FreshAppRunner.class)
public class ReaderTest {

    @Test
    public void readsAChapterSwipesToTheNextAndBackAndKeepsHistory() throws Exception {
        ActivityMain main = Reader.openReader();
        RecyclerView verses = main.findViewById(R.id.rv_main_verses);
        assertEquals("GEN CH 1", Reader.heading(main));
        assertEquals(31, verses.getAdapter().getItemCount());

        // A negative dx draws right to left and opens the next chapter.
        Reader.swipe(main, -400);
        assertEquals("GEN CH 2", Reader.heading(main));
        assertEquals(25, verses.getAdapter().getItemCount());
        Reader.swipe(main, 400);
        assertEquals("GEN CH 1", Reader.heading(main));
        // History lists newest first: after reading Genesis 1, then 2, then 1 again, entry 0 is
        // chapter 1 and entry 1 is chapter 2, so revisiting a chapter does not add a second
        // Genesis 1 entry ahead of chapter 2.
        List<History> read = SqliteHelperHistory.getInstance().getHistory();
        assertEquals(1, read.get(0).getChapter());
        assertEquals(2, read.get(1).getChapter());

        main.findViewById(R.id.btn_change_font).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fontpopupLayout).getVisibility());
        ((SeekBar) main.findViewById(R.id.fontSeekbar)).setProgress(10);
        idle(300);
        assertEquals(25, (int) SharedPrefsHelper.getInstance().get("bibleFont", 0));
        assertEquals(25 * main.getResources().getDisplayMetrics().density, Reader.row(0).verseText.getTextSize(), 0.1);
    }

    @Test
    public void swipesStopAtTheFirstAndLastChapterAndCrossTheTestaments() throws Exception {
        ActivityMain main = Reader.openReader();
        // Swiping back from the first chapter leaves the reader on Genesis 1.
        Reader.swipe(main, 400);
        assertEquals("GEN CH 1", Reader.heading(main));
        // Old Testament index 38 with chapter 4 is Malachi's last chapter. A forward swipe crosses
        // to Matthew 1, and a backward swipe returns.
        Reader.goTo(main, R.id.table_old_tes, 38, 4);
        assertEquals("MAL CH 4", Reader.heading(main));
        Reader.swipe(main, -400);
        assertEquals("MAT CH 1", Reader.heading(main));
        Reader.swipe(main, 400);
        assertEquals("MAL CH 4", Reader.heading(main));
        // New Testament index 26 with chapter 22 is Revelation's last chapter, and a forward swipe
        // stays there.
        Reader.goTo(main, R.id.table_new_tes, 26, 22);
        Reader.swipe(main, -400);
        assertEquals("REV CH 22", Reader.heading(main));
    }

    @Test
    public void picksBookChapterAndVerse() throws Exception {
        ActivityMain main = Reader.openReader();
        Reader.goTo(main, R.id.table_new_tes, 3, 3);
        assertEquals("JHN CH 3", Reader.heading(main));

        main.findViewById(R.id.btn_chapter).performClick();
        Activity chapters = follow(main);
        // Verse buttons in the picker use the verse number as their view id, so for John 3 id 36
        // exists and id 37 does not.
        Reader.withText(chapters.getWindow().getDecorView(), "Verses").performClick();
        Activity verses = follow(chapters);
        assertNotNull(verses.findViewById(36));
        assertNull(verses.findViewById(37));
        verses.findViewById(16).performClick();
        idle(300);
        LinearLayoutManager list = (LinearLayoutManager) ((RecyclerView) main.findViewById(R.id.rv_main_verses)).getLayoutManager();
        assertEquals("JHN CH 3", Reader.heading(main));
        // Picking verse 16 scrolls the list so that position 15 lies within the visible range.
        assertTrue(list.findFirstVisibleItemPosition() <= 15 && list.findLastVisibleItemPosition() >= 15);

        main.findViewById(R.id.btn_book).performClick();
        Activity books = follow(main);
        // Back from a verse list reached through the book picker starts ActivityBooks again.
        Reader.withText(books.getWindow().getDecorView(), "Verses").performClick();
        verses = follow(books);
        verses.onBackPressed();
        assertEquals(ActivityBooks.class.getName(), shadowOf(verses).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVersionWithoutTheBookReadShowsThePromptInsteadOfVerses() throws Exception {
        ActivityMain main = Reader.openReader();
        // Builds a TOB database from a copy of the bundled KJV file, adds Tobit as the only book
        // in 'other' with one chapter and one verse, then registers it as downloaded so it appears
        // in the version list.
        File db = main.getDatabasePath("TOB.db");
        try (InputStream in = main.getAssets().open("bibles/KJV.db")) {
            Files.copy(in, db.toPath());
        }
        SQLiteDatabase tob = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        tob.execSQL("INSERT INTO bible_books VALUES ('Tob', 'Tobit', 'other', 1, 'Tobit', 'Tob')");
        tob.execSQL("INSERT INTO bible_chapters VALUES ('Tob', 1, 1)");
        tob.execSQL("INSERT INTO bible_verse VALUES ('Tob', 1, 1, 'I Tobit have walked all the days of my life in the ways of truth.')");
        tob.close();
        SqliteHelperDownloads.getInstance().insertBibleDownload(new BibleVersion("900", "TOB", "KJV with Tobit", "English", "EN", "", 1, 1));
        RecyclerView verses = main.findViewById(R.id.rv_main_verses);

        Reader.choose(main, "TOB");
        // Index 0 of the other-books table is Tobit; the history records it under the abbreviation
        // "Tob".
        Reader.goTo(main, R.id.table_other_books, 0, 1);
        assertEquals("TOB CH 1", Reader.heading(main));
        assertEquals(1, verses.getAdapter().getItemCount());
        assertEquals("Tob", SqliteHelperHistory.getInstance().getHistory().get(0).getBookAbbv());

        // Switching to KJV while on Tobit finds no such book. The prompt is shown, the list is
        // empty, and the chapter button starts nothing and shows a toast instead.
        Reader.choose(main, "KJV");
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_book_found).getVisibility());
        assertEquals(0, verses.getAdapter().getItemCount());
        main.findViewById(R.id.btn_chapter).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.catholic_version_prompt1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readsInParallelWithItsOwnVersionAndScrollsInStep() throws Exception {
        ActivityMain main = Reader.openReader();
        // The pane opens on ESV at the same chapter, so it also holds 31 verses.
        main.findViewById(R.id.parallelFloatingBtn).performClick();
        idle(300);
        View pane = main.findViewById(R.id.myFrame);
        RecyclerView parallel = pane.findViewById(R.id.rv_parallel_verses);
        assertEquals("ESV", Reader.text(pane, R.id.txt_book_version_parallel));
        assertEquals(31, parallel.getAdapter().getItemCount());

        pane.findViewById(R.id.btn_bible_version_parallel).performClick();
        Activity list = follow(main);
        Reader.tap(list.findViewById(R.id.rv_bible_text), "TAB");
        // The version list's result is delivered by hand. Only the pane turns to TAB, and the main
        // reader keeps KJV.
        shadowOf(main).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle(300);
        assertEquals("TAB", Reader.text(pane, R.id.txt_book_version_parallel));
        assertEquals("KJV", Reader.text(main.getWindow().getDecorView(), R.id.txt_book_version));

        pane.findViewById(R.id.btn_book_parallel).performClick();
        // Picking John in the pane also moves the main reader to John 1, with 51 verses in the
        // pane.
        follow(main).findViewById(R.id.table_new_tes).findViewById(3).performClick();
        idle(300);
        assertEquals("JHN", Reader.text(pane, R.id.txt_book_parallel));
        assertEquals("JHN CH 1", Reader.heading(main));
        assertEquals(51, parallel.getAdapter().getItemCount());

        // An upward stroke on the main list must scroll the parallel list as well.
        Reader.stroke(main.findViewById(R.id.rv_main_verses), 0, -300);
        idle(300);
        assertTrue(parallel.computeVerticalScrollOffset() > 0);
        pane.findViewById(R.id.btn_close).performClick();
        idle(300);
        // Closing removes the pane's list from the view tree.
        assertNull(main.findViewById(R.id.rv_parallel_verses));
    }
}
