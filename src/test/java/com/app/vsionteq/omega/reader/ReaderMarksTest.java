/*
 * Drives the reader's verse options with Robolectric and checks what each one leaves behind:
 * clipboard text, a share intent, bookmark markers, highlight spans, comment icons and profile
 * database rows. Every test opens the reader with Reader.openReader, works on verse rows through
 * Reader.verseOption and Reader.popup, and uses addName to create a folder or tag on the screen a
 * popup opens. Before its final checks, each test except the copy one calls readAgain, which
 * rebuilds the verse rows, so the marks are checked as reloaded from storage and not as the tapped
 * views left them.
 */
package com.app.vsionteq.omega.reader;

import static com.app.vsionteq.omega.AppSteps.follow;
import static com.app.vsionteq.omega.AppSteps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;

import com.app.vsionteq.omega.FreshAppRunner;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Selecting, copying, sharing, bookmarking, highlighting and commenting verses in the reader. */
@RunWith(FreshAppRunner.class)
public class ReaderMarksTest {

    /**
     * Reads the first item of the primary clip as text, so it only works after a copy action has
     * filled the clipboard.
     */
    private static String clip(Activity activity) {
        return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Adds a new folder or tag on a folder/tag screen (it is ticked for the verse) and goes back. */
    private static void addName(Activity screen, String name) {
        // The add button opens a popup window and not a dialog, so the name field and OK button
        // are found with Reader.popup, which searches every window root. Back then closes the
        // folder or tag screen, and idle lets the reader settle before the next step.
        screen.findViewById(R.id.btn_add_folder).performClick();
        ((EditText) Reader.popup(R.id.tagName)).setText(name);
        Reader.popup(R.id.ok).performClick();
        screen.onBackPressed();
        idle(300);
    }

    /**
     * A swipe of -400 draws right to left and moves to the next chapter, and 400 comes back. The
     * rows are then bound again, so any mark the test sees afterwards comes from saved data.
     */
    private static void readAgain(ActivityMain main) {
        Reader.swipe(main, -400);
        Reader.swipe(main, 400);
    }

    @Test
    public void copiesAndSharesOneOrSeveralVerses() throws Exception {
        ActivityMain main = Reader.openReader();
        Reader.verseOption(0, R.id.btn_copy_verses);
        // One verse copies as its text, a blank line, the reference and the version's full name.
        assertEquals("In the beginning God created the heaven and the earth.\n\nGenesis 1:1\nKing James Version (KJV)", clip(main));

        // Multiple-verse mode starts with row 1 selected, and tapping row 2 adds it and shows the
        // toolbar popup. The copy holds a chapter heading and each verse prefixed by its number,
        // which is position plus one: row 1 gives "2 …" and row 2 gives "3 …".
        Reader.verseOption(1, R.id.btn_multiple_verses);
        Reader.row(2).itemView.performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbarpopup).getVisibility());
        main.findViewById(R.id.rCopy).performClick();
        assertEquals("Genesis 1\nKing James Version (KJV)\n\n2 " + Reader.row(1).verseText.getText() + "\n3 " + Reader.row(2).verseText.getText(), clip(main));

        // Registers a single activity for text/plain ACTION_SEND, and the test expects the started
        // intent to name that activity's class.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "org.example.notes";
        app.activityInfo.name = "org.example.notes.Share";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
        // This selection is rows 1 and 3, so the shared text must hold both the "2" and "4" lines,
        // with verse 3 skipped.
        Reader.verseOption(1, R.id.btn_multiple_verses);
        Reader.row(3).itemView.performClick();
        main.findViewById(R.id.rShare).performClick();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals("org.example.notes.Share", sent.getComponent().getClassName());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("\n2 And the earth was without form"));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("\n4 And God saw the light"));
    }

    @Test
    public void bookmarksAVerseIntoAFolderAndATag() throws Exception {
        ActivityMain main = Reader.openReader();
        // Row 2 is verse 3; the folder and the tag are each made through a separate opening of the
        // bookmark popup.
        Reader.verseOption(2, R.id.btn_bookmark);
        Reader.popup(R.id.addfolder_layout).performClick();
        addName(follow(main.getApplication()), "Light");
        Reader.verseOption(2, R.id.btn_bookmark);
        Reader.popup(R.id.addtag_layout).performClick();
        addName(follow(main.getApplication()), "Creation");

        readAgain(main);
        // Only the bookmarked row shows its marker; an unmarked row is INVISIBLE rather than GONE,
        // and the assert depends on that exact value.
        assertEquals(View.VISIBLE, Reader.row(2).bookmarkMarker.getVisibility());
        assertEquals(View.INVISIBLE, Reader.row(1).bookmarkMarker.getVisibility());
        Reader.verseOption(2, R.id.btn_bookmark);
        // Reopening the bookmark popup shows the saved folder and tag names in its fields.
        assertEquals("Light", Reader.text(Reader.popup(R.id.bookmark_layout), R.id.txt_add_folder));
        assertEquals("Creation", Reader.text(Reader.popup(R.id.bookmark_layout), R.id.txt_add_tag));
    }

    @Test
    public void highlightsAWholeVerseAndPartOfAVerse() throws Exception {
        ActivityMain main = Reader.openReader();
        // Highlighting with no text selected colours the whole verse.
        Reader.verseOption(0, R.id.btn_highlight);
        Reader.popup(R.id.btn_yellow).performClick();

        Reader.row(3).itemView.performClick();
        // Selecting characters 4 to 7 of verse 4 before opening the options limits the highlight
        // to that range, here the word "God".
        Selection.setSelection((Spannable) Reader.row(3).verseText.getText(), 4, 7);
        Reader.row(3).itemView.findViewById(R.id.btn_options).performClick();
        Reader.row(3).itemView.findViewById(R.id.btn_highlight).performClick();
        Reader.popup(R.id.btn_green).performClick();
        Reader.popup(R.id.addfolder_layout).performClick();
        addName(follow(main.getApplication()), "Seen");

        readAgain(main);
        // The whole-verse highlight is one span from 0 to the text's end.
        Spanned whole = (Spanned) Reader.row(0).verseText.getText();
        BackgroundColorSpan[] spans = whole.getSpans(0, whole.length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, whole.getSpanStart(spans[0]));
        assertEquals(whole.length(), whole.getSpanEnd(spans[0]));
        Spanned part = (Spanned) Reader.row(3).verseText.getText();
        spans = part.getSpans(0, part.length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("God", part.subSequence(part.getSpanStart(spans[0]), part.getSpanEnd(spans[0])).toString());
        // A verse without marks is set as a plain String with no spans at all.
        assertEquals(String.class, Reader.row(2).verseText.getText().getClass());
        // The folder of a partial highlight is stored under version, book, chapter, verse, the
        // selected word and its offsets 4 and 7; here the result is the one folder name followed
        // by "|".
        assertEquals("Seen|", SqliteHelperProfile.getInstance().getHighlightFolderEntries("KJV", "Gen", 1, 4, "God", 4, 7));
    }

    @Test
    public void commentsOnAVerseWithAFolder() throws Exception {
        ActivityMain main = Reader.openReader();
        // Row 4 is verse 5; the comment text is typed before the folder is added.
        Reader.verseOption(4, R.id.btn_comment);
        ((EditText) Reader.popup(R.id.et_comment)).setText("The first day");
        Reader.popup(R.id.addfolder_layout).performClick();
        addName(follow(main.getApplication()), "Days");

        readAgain(main);
        Spanned verse = (Spanned) Reader.row(4).verseText.getText();
        // After the reload, a commented verse carries exactly one ImageSpan.
        assertEquals(1, verse.getSpans(0, verse.length(), ImageSpan.class).length);
        Reader.verseOption(4, R.id.btn_comment);
        assertEquals("The first day", ((EditText) Reader.popup(R.id.et_comment)).getText().toString());
        // The folder name is read from the same popup root that holds the comment field.
        assertEquals("Days", Reader.text(Reader.popup(R.id.et_comment).getRootView(), R.id.txt_add_folder));
    }
}
