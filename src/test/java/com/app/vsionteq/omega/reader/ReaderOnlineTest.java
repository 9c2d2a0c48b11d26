package com.app.vsionteq.omega.reader;

import static com.app.vsionteq.omega.AppSteps.follow;
import static com.app.vsionteq.omega.AppSteps.idle;
import static com.app.vsionteq.omega.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.app.vsionteq.omega.AppSteps;
import com.app.vsionteq.omega.FreshAppRunner;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.fragment.PageMainBibleFragment;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The reader's jobs that use the server (its stand-in on 127.0.0.1:8088): versions and audio. */
@RunWith(FreshAppRunner.class)
public class ReaderOnlineTest {

    @Before
    public void setUp() throws Exception {
        // Starts the server script on port 8088 before each test; the version lists and the audio
        // URLs built in audioOf use this port.
        AppSteps.server("stubs/server/server.py", 8088);
    }

    /** Plays back the audio the server names for a chapter (Robolectric's player needs its length). */
    private static void audioOf(String chapter) {
        // Registers a length of 1000 ms and no preparation delay for the chapter's wav URL, such
        // as …/ENGKJV/Gen_1.wav for "Gen_1". Robolectric's player rejects a data source it has no
        // media info for, so this must run before play is pressed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8088/media/audio/ENGKJV/" + chapter + ".wav"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void choosesDownloadsAndReadsVersionsWithStrongsNumbers() throws Exception {
        ActivityMain main = Reader.openReader();
        // ESV can be chosen without a download, and its verses are the placeholder text asserted
        // below.
        Reader.choose(main, "ESV");
        assertEquals("ESV", Reader.text(main.getWindow().getDecorView(), R.id.txt_book_version));
        assertEquals("[ESV placeholder] Genesis 1:1", Reader.row(0).verseText.getText().toString());

        main.findViewById(R.id.btn_bible_version).performClick();
        Activity versions = follow(main);
        versions.findViewById(R.id.btn_library).performClick();
        Activity library = follow(versions);
        RecyclerView list = library.findViewById(R.id.rv_bible_text);
        // The library list fills from the server in the background, so the test waits for all 5
        // rows before tapping one.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        Reader.tap(list, "KJVStr");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The downloaded number turns to 1 once the download has finished; the database file must
        // then exist with content.
        waitFor(() -> SqliteHelperDownloads.getInstance().getVersionDownloadedNumber("KJVStr") == 1);
        assertTrue(main.getDatabasePath("KJVStr.db").length() > 0);
        Reader.choose(main, "KJVStr");
        assertEquals("KJVStr", Reader.text(main.getWindow().getDecorView(), R.id.txt_book_version));

        // God in Genesis 1:1 opens H430. After moving to John 1 (index 3 of the New Testament
        // table), Word opens G3056.
        assertTrue(lexicon("God").startsWith("H430 "));
        Reader.goTo(main, R.id.table_new_tes, 3, 1);
        assertTrue(lexicon("Word").startsWith("G3056 "));

        // a copy older than the server's (number 0, a changed verse) is marked for update when the
        // library is opened again; updating it puts the server's file and number in its place
        SqliteHelperDownloads.getInstance().updateBibleVersionNumber("KJVStr", 0);
        // Changes Genesis 1:1 in the local copy to "old", so the later assert on the full verse
        // proves the file was replaced.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(main.getDatabasePath("KJVStr.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("UPDATE bible_verse SET verse_text = ? WHERE book_abbv = ? AND book_chapter = 1 AND verse_number = 1", new Object[]{"old", "Gen"});
        old.close();
        main.findViewById(R.id.btn_bible_version).performClick();
        follow(main).findViewById(R.id.btn_library).performClick();
        RecyclerView updating = follow(main.getApplication()).findViewById(R.id.rv_bible_text);
        // Opening the library again turns the downloaded number to 2 for this older copy, and only
        // then is it tapped to update.
        waitFor(() -> SqliteHelperDownloads.getInstance().getVersionDownloadedNumber("KJVStr") == 2);
        Reader.tap(updating, "KJVStr");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> SqliteHelperDownloads.getInstance().getVersionDownloadedNumber("KJVStr") == 1);
        assertEquals(1, SqliteHelperDownloads.getInstance().getVersionNumber("KJVStr"));
        Reader.choose(main, "KJVStr");
        // The reader was left on John 1, so it returns to Genesis 1 (Old Testament index 0) before
        // reading verse 1.
        Reader.goTo(main, R.id.table_old_tes, 0, 1);
        assertEquals("In the beginning God created the heaven and the earth.", Reader.row(0).verseText.getText().toString());
        assertTrue(lexicon("God").startsWith("H430 "));
    }

    /** Taps the Strong's number on a word of the first verse and reads the entry it opens. */
    private static String lexicon(String word) {
        // Searches only the first verse for a ClickableSpan whose covered text equals the word,
        // calls its onClick directly and reads the reference from the Strong's popup. The first
        // match wins, and a word without a span fails the test.
        TextView verse = Reader.row(0).verseText;
        Spanned text = (Spanned) verse.getText();
        for (ClickableSpan number : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(number), text.getSpanEnd(number)).toString().equals(word)) {
                number.onClick(verse);
                idle(300);
                return Reader.text(Reader.popup(R.id.popup_strongs), R.id.txt_strongs_ref_no);
            }
        }
        throw new AssertionError("no Strong's number on " + word);
    }

    @Test
    public void listensToAChapterAndKeepsAPlaylist() throws Exception {
        ActivityMain main = Reader.openReader();
        main.findViewById(R.id.btn_bible_version).performClick();
        Activity versions = follow(main);
        versions.findViewById(R.id.btn_audio).performClick();
        RecyclerView audio = versions.findViewById(R.id.rv_bible_audio);
        // The audio list has 2 rows once loaded. Tapping KJV sets a result on the versions screen,
        // and the test passes it to main under the versions screen's own intent.
        waitFor(() -> audio.getAdapter().getItemCount() == 2);
        Reader.tap(audio, "KJV");
        shadowOf(main).receiveResult(versions.getIntent(), shadowOf(versions).getResultCode(), shadowOf(versions).getResultIntent());
        idle(300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.playAudio).getVisibility());
        audioOf("Gen_1");
        main.findViewById(R.id.btn_play).performClick();
        // The player is a static field of PageMainBibleFragment, created only when play starts, so
        // the wait checks for null before isPlaying.
        waitFor(() -> PageMainBibleFragment.mMediaPlayer != null && PageMainBibleFragment.mMediaPlayer.isPlaying());
        assertTrue(PageMainBibleFragment.mMediaPlayer.isPlaying());

        main.findViewById(R.id.btn_playlist).performClick();
        main.findViewById(R.id.btn_add).performClick();
        Activity add = follow(main);
        RecyclerView adding = add.findViewById(R.id.rv_bible_audio);
        waitFor(() -> adding.getAdapter().getItemCount() == 2);
        Reader.tap(adding, "KJV");
        // In the detailed screen, the first book row is tapped. The chapter list is then measured
        // and laid out at 1080×1920 so getChildAt returns bound rows, and child 1 is Genesis 2.
        Activity detailed = follow(main.getApplication());
        RecyclerView books = detailed.findViewById(R.id.chapter_recycler);
        books.getChildAt(0).performClick();
        idle(300);
        RecyclerView chapters = detailed.findViewById(R.id.verse_recycler);
        chapters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        chapters.layout(0, 0, 1080, 1920);
        assertEquals("Genesis 2", Reader.text(chapters.getChildAt(1), R.id.title));
        chapters.getChildAt(1).performClick();
        // The chapter tap starts an intent back to main. The test cancels the add screen's result
        // and delivers that intent with callActivityOnNewIntent, which adds the chapter to the
        // playlist.
        Intent back = shadowOf(detailed).getNextStartedActivity();
        shadowOf(main).receiveResult(add.getIntent(), Activity.RESULT_CANCELED, null);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, back);
        idle(300);

        RecyclerView playlist = main.findViewById(R.id.rv_playlist);
        playlist.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        playlist.layout(0, 0, 1080, 1920);
        assertEquals(1, playlist.getAdapter().getItemCount());
        // Gen_2 is registered before the playlist row is tapped, because the tap plays that
        // chapter and moves the heading to GEN CH 2.
        audioOf("Gen_2");
        playlist.getChildAt(0).findViewById(R.id.playlistItemLayout).performClick();
        waitFor(() -> PageMainBibleFragment.mMediaPlayer != null && PageMainBibleFragment.mMediaPlayer.isPlaying());
        assertEquals("GEN CH 2", Reader.heading(main));
        assertTrue(PageMainBibleFragment.mMediaPlayer.isPlaying());
        // Deleting the row also empties the playlist in the profile database.
        playlist.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(0, SqliteHelperProfile.getInstance().getPlaylist().size());
        // Stops the static player this test started.
        PageMainBibleFragment.stopAudio();
    }
}
