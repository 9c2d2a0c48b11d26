/*
 * Drives the notes page in the running app to check three rules. A saved note keeps its bold,
 * italic and verse-reference ranges, both when it is shown and when it is edited again. Deleting
 * notes lowers their folder, tag and location counters, and an attachment file is removed only
 * when no note lists it. The reference finder returns just the references a text holds.
 */
package com.app.vsionteq.omega.notes;

import static com.app.vsionteq.omega.notes.NotesTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.ActionMode;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.FreshAppRunner;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.helper.AutoSenseHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.Notes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The rules the notes jobs rest on: what a saved note keeps, what a delete undoes, and which
 * text the verse reference finder picks out.
 */
@RunWith(FreshAppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotesRulesTest {

    /**
     * Styles text the way a user would: selects the range, starts the body's own selection action
     * mode, and clicks the menu item with that id. It then lets the looper apply the style before
     * the next step reads the text.
     */
    private static void style(EditText body, int start, int end, int item) {
        body.setSelection(start, end);
        ActionMode.Callback menu = body.getCustomSelectionActionModeCallback();
        ActionMode mode = body.startActionMode(menu);
        menu.onActionItemClicked(mode, mode.getMenu().findItem(item));
        idle();
    }

    /**
     * Passes only if a StyleSpan of that style starts and ends exactly at the range; a wider span
     * that covers the range does not count.
     */
    private static void assertStyle(Spanned text, int start, int end, int style) {
        boolean found = false;
        for (StyleSpan span : text.getSpans(start, end, StyleSpan.class)) {
            found |= span.getStyle() == style && text.getSpanStart(span) == start && text.getSpanEnd(span) == end;
        }
        assertTrue(text + " " + start + "-" + end, found);
    }

    @Test
    public void noteSavedAndReadBackWithItsSpans() throws Exception {
        ActivityMain main = openNotes().get();
        EditText body = newNote(main, "Styles", "Bold and italic ");
        // In "Bold and italic ", Bold spans 0-4 and italic spans 9-15.
        style(body, 0, 4, R.id.bold_item);
        style(body, 9, 15, R.id.italic_item);
        body.setSelection(body.length());
        click(main, R.id.img_hashtag);
        // Taps cell 0 of that table twice, then verse cell 2 (row 0, column 2); the body checked
        // below shows that these taps produce "Gen 1:3".
        clickCell(main, R.id.table_old_tes, 0);
        clickCell(main, R.id.table_old_tes, 0);
        clickCell(main, R.id.table_verses, 2);
        click(main, R.id.btn_done);
        click(main, R.id.btn_back);

        Notes saved = SqliteHelperNotes.getInstance().getAllNotes().get(0);
        assertEquals("Bold and italic Gen 1:3 ", saved.getBody());
        assertTrue(saved.getBoldTagIndexes(), saved.getBoldTagIndexes().contains("0-4"));
        assertTrue(saved.getItalicTagIndexes(), saved.getItalicTagIndexes().contains("9-15"));
        // The reference is inserted at the body's end, 16, and "Gen 1:3" has 7 characters, so it
        // spans 16-23 and leaves out the trailing space.
        assertTrue(saved.getHashtagIndexes(), saved.getHashtagIndexes().contains("16-23"));

        Spanned shown = (Spanned) ((TextView) top(main, R.id.txt_body)).getText();
        assertStyle(shown, 0, 4, Typeface.BOLD);
        assertStyle(shown, 9, 15, Typeface.ITALIC);
        assertTrue(shown.getSpans(16, 23, ClickableSpan.class).length > 0);

        // Edit must rebuild the same text and spans in et_body.
        click(main, R.id.btn_more);
        menu(R.id.menuEdit);
        EditText edited = top(main, R.id.et_body);
        assertEquals("Bold and italic Gen 1:3 ", edited.getText().toString());
        assertStyle(edited.getText(), 0, 4, Typeface.BOLD);
        assertStyle(edited.getText(), 9, 15, Typeface.ITALIC);
        assertTrue(edited.getText().getSpans(16, 23, ClickableSpan.class).length > 0);
    }

    @Test
    public void filesKeptWhileANoteListsThem() throws Exception {
        SqliteHelperNotes notes = SqliteHelperNotes.getInstance();
        notes.insertDataFolder("Work", 2);
        notes.insertDataFolder("Home", 1);
        notes.insertDataTag("Joy", 1);
        notes.insertDataLocation("Paris", 1, "48.85", "2.35");
        String now = "2024-05-01 10:00:00.000";
        // Note A uses all four records and lists shared.pdf; note B lists two attachments
        // separated by a bar, and shared.pdf is one of them.
        notes.insertDataNotes("a", now, now, "A", "a", "Paris", "Work, Home", "Joy", "plan^shared.pdf^pdf", "", "", "", "", "", "");
        notes.insertDataNotes("b", now, now, "B", "b", "", "Work", "", "map^map.png^png|plan^shared.pdf^pdf", "", "", "", "", "", "");
        File shared = new File(Environment.getExternalStorageDirectory(), "omega/notes/attachment/shared.pdf");
        shared.getParentFile().mkdirs();
        assertTrue(shared.createNewFile());
        // No note lists stray.pdf, so opening the notes page must delete it while keeping
        // shared.pdf.
        File stray = new File(shared.getParentFile(), "stray.pdf");
        assertTrue(stray.createNewFile());
        ActivityMain main = openNotes().get();
        assertFalse(stray.exists());

        deleteRow(main, "A");
        // Counters are strings. Home drops from 1 to 0 and Work from 2 to 1, so the expected
        // values put Home first in the folder list; the tag and location each drop from 1 to 0.
        assertEquals(Arrays.asList("0", "1", "0", "0"), Arrays.asList(notes.getFolders().get(0).getCounter(),
                notes.getFolders().get(1).getCounter(), notes.getTag().get(0).getCounter(), notes.getLocation().get(0).getCounter()));
        // Note B still lists shared.pdf, so the file stays.
        assertTrue(shared.exists());

        deleteRow(main, "B");
        assertEquals("0", notes.getFolders().get(1).getCounter());
        assertFalse(shared.exists());
        assertEquals(0, notes.getAllNotes().size());
    }

    /**
     * Taps the delete part of the row showing that title in the topmost notes list, then answers
     * yes on the confirmation dialog.
     */
    private static void deleteRow(ActivityMain main, String title) {
        RecyclerView list = top(main, R.id.rv_notes);
        clickRow(list, title, R.id.delete);
        confirm();
    }

    @Test
    public void referenceFinder() throws Exception {
        openNotes();
        AutoSenseHelper finder = AutoSenseHelper.getInstance("KJV");
        // Compared as sets, so order is ignored; a verse range and a verse list each count as one
        // reference.
        assertEquals(new HashSet<>(Arrays.asList("John 3:16", "1 Corinthians 13:4-7", "Psalm 23:1,4", "Gen 1:1")),
                new HashSet<>(finder.processAutoSense("Read John 3:16, 1 Corinthians 13:4-7, Psalm 23:1,4 and Gen 1:1 tonight.")));
        // A chapter word on its own and a clock time must not be taken as references.
        assertEquals(Arrays.asList(), finder.processAutoSense("Chapter 3 of my diary: nothing quoted, 10:30 am."));
        // Compared as a list, so results keep the order of the text; "Gen.1:1" comes back with a
        // space in place of the dot.
        assertEquals(Arrays.asList("Gen 1:1", "John 3:16"), finder.processAutoSense("Read Gen.1:1 and John 3:16."));
    }
}
