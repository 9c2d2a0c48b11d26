package com.app.vsionteq.omega.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.fragment.PageMainBibleFragment;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.Socket;

/** The reader's jobs that use the server (its stand-in on 127.0.0.1:8088): versions and audio. */
@RunWith(RobolectricTestRunner.class)
public class ReaderOnlineTest {

    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "8088").inheritIO().start();
        for (int i = 0; i < 100; i++) {
            try (Socket up = new Socket("127.0.0.1", 8088)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void setUp() throws Exception {
        Reader.freshInstall();
    }

    /** Plays back the audio the server names for a chapter (Robolectric's player needs its length). */
    private static void audioOf(String chapter) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8088/media/audio/ENGKJV/" + chapter + ".wav"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void choosesDownloadsAndReadsVersionsWithStrongsNumbers() throws Exception {
        ActivityMain main = Reader.openReader();
        Reader.choose(main, "ESV");
        assertEquals("ESV", Reader.text(main.getWindow().getDecorView(), R.id.txt_book_version));
        assertEquals("[ESV placeholder] Genesis 1:1", Reader.row(0).verseText.getText().toString());

        main.findViewById(R.id.btn_bible_version).performClick();
        Activity versions = Reader.next(main);
        versions.findViewById(R.id.btn_library).performClick();
        Activity library = Reader.next(versions);
        RecyclerView list = library.findViewById(R.id.rv_bible_text);
        Reader.waitFor(() -> list.getAdapter().getItemCount() == 5);
        Reader.tap(list, "KJVStr");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Reader.waitFor(() -> SqliteHelperDownloads.getInstance().getVersionDownloadedNumber("KJVStr") == 1);
        assertTrue(main.getDatabasePath("KJVStr.db").length() > 0);
        Reader.choose(main, "KJVStr");
        assertEquals("KJVStr", Reader.text(main.getWindow().getDecorView(), R.id.txt_book_version));

        assertTrue(lexicon("God").startsWith("H430 "));
        Reader.goTo(main, R.id.table_new_tes, 3, 1);
        assertTrue(lexicon("Word").startsWith("G3056 "));

        // a copy older than the server's is marked for update when the library is opened again
        SqliteHelperDownloads.getInstance().updateBibleVersionNumber("KJVStr", 0);
        main.findViewById(R.id.btn_bible_version).performClick();
        Reader.next(main).findViewById(R.id.btn_library).performClick();
        Reader.nextFromApp();
        Reader.waitFor(() -> SqliteHelperDownloads.getInstance().getVersionDownloadedNumber("KJVStr") == 2);
        assertEquals(2, SqliteHelperDownloads.getInstance().getVersionDownloadedNumber("KJVStr"));
    }

    /** Taps the Strong's number on a word of the first verse and reads the entry it opens. */
    private static String lexicon(String word) {
        TextView verse = Reader.row(0).verseText;
        Spanned text = (Spanned) verse.getText();
        for (ClickableSpan number : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(number), text.getSpanEnd(number)).toString().equals(word)) {
                number.onClick(verse);
                Reader.idle();
                return Reader.text(Reader.popup(R.id.popup_strongs), R.id.txt_strongs_ref_no);
            }
        }
        throw new AssertionError("no Strong's number on " + word);
    }

    @Test
    public void listensToAChapterAndKeepsAPlaylist() throws Exception {
        ActivityMain main = Reader.openReader();
        main.findViewById(R.id.btn_bible_version).performClick();
        Activity versions = Reader.next(main);
        versions.findViewById(R.id.btn_audio).performClick();
        RecyclerView audio = versions.findViewById(R.id.rv_bible_audio);
        Reader.waitFor(() -> audio.getAdapter().getItemCount() == 2);
        Reader.tap(audio, "KJV");
        shadowOf(main).receiveResult(versions.getIntent(), shadowOf(versions).getResultCode(), shadowOf(versions).getResultIntent());
        Reader.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.playAudio).getVisibility());
        audioOf("Gen_1");
        main.findViewById(R.id.btn_play).performClick();
        Reader.waitFor(() -> PageMainBibleFragment.mMediaPlayer != null && PageMainBibleFragment.mMediaPlayer.isPlaying());
        assertTrue(PageMainBibleFragment.mMediaPlayer.isPlaying());

        main.findViewById(R.id.btn_playlist).performClick();
        main.findViewById(R.id.btn_add).performClick();
        Activity add = Reader.next(main);
        RecyclerView adding = add.findViewById(R.id.rv_bible_audio);
        Reader.waitFor(() -> adding.getAdapter().getItemCount() == 2);
        Reader.tap(adding, "KJV");
        Activity detailed = Reader.nextFromApp();
        RecyclerView books = detailed.findViewById(R.id.chapter_recycler);
        books.getChildAt(0).performClick();
        Reader.idle();
        RecyclerView chapters = detailed.findViewById(R.id.verse_recycler);
        chapters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        chapters.layout(0, 0, 1080, 1920);
        assertEquals("Genesis 2", Reader.text(chapters.getChildAt(1), R.id.title));
        chapters.getChildAt(1).performClick();
        Intent back = shadowOf(detailed).getNextStartedActivity();
        shadowOf(main).receiveResult(add.getIntent(), Activity.RESULT_CANCELED, null);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, back);
        Reader.idle();

        RecyclerView playlist = main.findViewById(R.id.rv_playlist);
        playlist.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        playlist.layout(0, 0, 1080, 1920);
        assertEquals(1, playlist.getAdapter().getItemCount());
        audioOf("Gen_2");
        playlist.getChildAt(0).findViewById(R.id.playlistItemLayout).performClick();
        Reader.waitFor(() -> PageMainBibleFragment.mMediaPlayer != null && PageMainBibleFragment.mMediaPlayer.isPlaying());
        assertEquals("GEN CH 2", Reader.heading(main));
        assertTrue(PageMainBibleFragment.mMediaPlayer.isPlaying());
        playlist.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(0, SqliteHelperProfile.getInstance().getPlaylist().size());
        PageMainBibleFragment.stopAudio();
    }
}
