/*
 * Runs each notes job from the main activity: writing, listing, searching, styling, deleting,
 * verse references, photos and file attachments, folders, tags and places, PDF export and sharing,
 * and notes settings. Each test starts from openNotes, then taps and looks up views through the
 * static helpers of NotesTestSupport. Results are checked both on screen and in the
 * SqliteHelperNotes singleton. Child screens are built by hand from the intent the caller started.
 * Their results are fed back with receiveResult, between pause and resume of the main activity's
 * controller where a test holds one. Device files, a media provider and the place picker's input
 * are set up by the tests themselves.
 */
package com.app.vsionteq.omega.notes;

import static com.app.vsionteq.omega.notes.NotesTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.FreshAppRunner;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityFolder;
import com.app.vsionteq.omega.activities.ActivityFolderSettings;
import com.app.vsionteq.omega.activities.ActivityLocation;
import com.app.vsionteq.omega.activities.ActivityLocationSettings;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.activities.ActivityNotesSettings;
import com.app.vsionteq.omega.activities.ActivitySearchFile;
import com.app.vsionteq.omega.activities.ActivityTag;
import com.app.vsionteq.omega.activities.ActivityTagSettings;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.Notes;
import com.google.android.gms.location.places.ui.PlacePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Each notes job, from the launcher: Home's notes button, then the notes screens as a user
 * taps through them.
 */
@RunWith(FreshAppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotesJobsTest {

    @Test
    public void listAndSearchNotes() throws Exception {
        ActivityMain main = openNotes().get();
        // Two notes are made, one closed with an explicit save and one left by back alone. The
        // list must then show both.
        newNote(main, "Morning", "Psalm reading");
        click(main, R.id.txt_save);
        click(main, R.id.btn_back);
        newNote(main, "Evening", "Prayer list");
        click(main, R.id.btn_back);
        click(main, R.id.btn_back);
        RecyclerView list = top(main, R.id.rv_notes);
        assertEquals(2, list.getAdapter().getItemCount());
        EditText search = top(main, R.id.search);
        // "Prayer" appears only in the second note's body, not in either title, so filtering by
        // body text leaves one row, titled Evening. idle lets the filter's queued work run before
        // the list is read again.
        search.setText("Prayer");
        idle();
        list = top(main, R.id.rv_notes);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Evening", ((TextView) row(list, 0).findViewById(R.id.diary_title)).getText().toString());
        // Clearing the query brings back the full list of two.
        search.setText("");
        idle();
        assertEquals(2, ((RecyclerView) top(main, R.id.rv_notes)).getAdapter().getItemCount());
    }

    @Test
    public void writeNoteWithStylesUndoRedo() throws Exception {
        ActivityMain main = openNotes().get();
        EditText body = newNote(main, "Morning", "Hello world");
        // Selects "Hello", characters 0 to 5. The bold item is then run by calling the editor's
        // custom selection callback directly.
        body.setSelection(0, 5);
        ActionMode.Callback menu = body.getCustomSelectionActionModeCallback();
        ActionMode mode = body.startActionMode(menu);
        menu.onActionItemClicked(mode, mode.getMenu().findItem(R.id.bold_item));
        idle();
        // Appending to the editor's text is already stored, as the first saved note's body shows,
        // with no save tap.
        body.getText().append("!");
        assertEquals("Hello world!", SqliteHelperNotes.getInstance().getAllNotes().get(0).getBody());
        // Undo removes the appended "!" and redo puts it back.
        click(main, R.id.img_undo);
        assertEquals("Hello world", body.getText().toString());
        click(main, R.id.img_redo);
        assertEquals("Hello world!", body.getText().toString());
        // Back shows the note in txt_body. The bold StyleSpan must still cover characters 0 to 5,
        // so styling survives saving and reloading.
        main.onBackPressed();
        idle();
        TextView shown = top(main, R.id.txt_body);
        assertEquals("Hello world!", shown.getText().toString());
        StyleSpan[] bold = ((Spanned) shown.getText()).getSpans(0, 5, StyleSpan.class);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        // A second back reaches the list, which holds one note.
        main.onBackPressed();
        idle();
        assertEquals(1, ((RecyclerView) top(main, R.id.rv_notes)).getAdapter().getItemCount());
    }

    @Test
    public void insertVerseReference() throws Exception {
        ActivityMain main = openNotes().get();
        EditText body = newNote(main, "Creation", "Read");
        // Opens the verse picker, taps the first old-testament cell twice and the first verse
        // cell, then Done. The result is "Gen 1:1 " added after "Read ".
        click(main, R.id.img_hashtag);
        clickCell(main, R.id.table_old_tes, 0);
        clickCell(main, R.id.table_old_tes, 0);
        clickCell(main, R.id.table_verses, 0);
        click(main, R.id.btn_done);
        assertEquals("Read Gen 1:1 ", body.getText().toString());
        // "Read " is 5 characters, so the 7-character "Gen 1:1" sits at 5 to 12. Clicking its span
        // opens a popup with the verse text, and the message shows that text if the check fails.
        ClickableSpan[] ref = body.getText().getSpans(5, 12, ClickableSpan.class);
        ref[0].onClick(body);
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView verse = popup.getContentView().findViewById(R.id.verse);
        assertTrue(verse.getText().toString(), verse.getText().toString().contains("In the beginning God created"));
        popup.dismiss();

        // Moves the cursor to the end so the second reference is added there. The first search
        // click opens search, and the second runs it for "shepherd".
        body.setSelection(body.length());
        click(main, R.id.img_hashtag);
        click(main, R.id.btn_search);
        ((EditText) top(main, R.id.et_search)).setText("shepherd");
        click(main, R.id.btn_search);
        RecyclerView found = null;
        // Polls up to 100 times, 50 ms apart, about 5 s in all. The looper is idled each time
        // until the results list exists and has rows, because the search answers asynchronously.
        for (int i = 0; i < 100 && (found == null || found.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            idle();
            found = top(main, R.id.rv_results_search);
        }
        clickRow(found, "Psalm 23:1", R.id.displayResults);
        // "Psa 23:1 " begins at 13, right after "Read Gen 1:1 ", so its span lies within 13 to 21.
        assertEquals("Read Gen 1:1 Psa 23:1 ", body.getText().toString());
        assertTrue(body.getText().getSpans(13, 21, ClickableSpan.class).length > 0);
    }

    @Test
    public void attachPhotosAndFile() throws Exception {
        ActivityController<ActivityMain> c = openNotes();
        ActivityMain main = c.get();
        // Grants storage and camera permissions up front so no permission prompt interrupts the
        // taps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1L << 30 is 1073741824 bytes (1 GiB) available, and 2L << 30 is 2 GiB total.
        memory.availMem = 1L << 30;
        memory.totalMem = 2L << 30;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Makes a small PNG in DCIM and a text file starting "%PDF-1.4" in Documents. mediaStore
        // makes every media lookup resolve to the PNG.
        File photo = file("DCIM/sky.png", null);
        File doc = file("Documents/plan.pdf", "%PDF-1.4");
        mediaStore(photo);
        installAppFor(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        installAppFor(new Intent(Intent.ACTION_CHOOSER));

        EditText body = newNote(main, "Trip", "Look");
        // Each of the photo dialog's first two choices starts an activity for result. Its result
        // URI uses media id 7, the same id the provider's insert returns. It is delivered between
        // pause and resume, as a real return would be.
        for (int choice = 0; choice < 2; choice++) {
            click(main, R.id.img_camera);
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
            Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
            c.pause();
            shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
            c.resume();
            idle();
        }
        // Both photos become ImageSpans in the body, and each gets its own file copied under
        // omega/notes/media.
        assertEquals(2, body.getText().getSpans(0, body.length(), ImageSpan.class).length);
        assertEquals(2, new File(Environment.getExternalStorageDirectory(), "omega/notes/media").list().length);
        // Tapping the clickable span under the second image opens its dialog. Delete, then
        // confirm, removes that image.
        ImageSpan second = body.getText().getSpans(0, body.length(), ImageSpan.class)[1];
        body.getText().getSpans(body.getText().getSpanStart(second), body.getText().getSpanEnd(second), ClickableSpan.class)[0].onClick(body);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        confirm();
        assertEquals(1, body.getText().getSpans(0, body.length(), ImageSpan.class).length);
        // The stored photo indexes are joined by "|", so one entry must remain.
        assertEquals(1, SqliteHelperNotes.getInstance().getAllNotes().get(0).getPhotoTagIndexes().split("\\|").length);

        // The files button starts ActivitySearchFile for result. Tapping Documents and then
        // plan.pdf sets that screen's result, which is handed back to main.
        click(main, R.id.img_files);
        Intent files = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivitySearchFile picker = Robolectric.buildActivity(ActivitySearchFile.class, files).setup().get();
        RecyclerView dirs = picker.findViewById(R.id.rv_folders);
        clickRow(dirs, "Documents", 0);
        clickRow(dirs, "plan.pdf", 0);
        c.pause();
        shadowOf(main).receiveResult(files, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        c.resume();
        idle();
        // One copy is expected under omega/notes/attachment, its name ending in plan.pdf.
        String[] copied = new File(Environment.getExternalStorageDirectory(), "omega/notes/attachment").list();
        assertTrue(copied[0].endsWith("plan.pdf"));

        // Tapping the first item in the attachment strip opens an action dialog. Open starts a
        // chooser whose wrapped intent reaches the file through a content URI, not a file URI.
        RecyclerView strip = top(main, R.id.rv_note_images);
        ((ViewGroup) row(strip, 0)).getChildAt(0).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action_open).performClick();
        Intent view = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", view.getData().getScheme());
        assertTrue(view.getData().getPath().endsWith("plan.pdf"));

        // After back, the read view still shows one image and can still open the attachment.
        click(main, R.id.btn_back);
        TextView shown = top(main, R.id.txt_body);
        assertEquals(1, ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length);
        strip = top(main, R.id.rv_note_images);
        ((ViewGroup) row(strip, 0)).getChildAt(0).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action_open).performClick();
        view = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(view.getData().getPath().endsWith("plan.pdf"));

        // From edit mode, deleting the attachment leaves the stored attachment name empty.
        click(main, R.id.btn_more);
        menu(R.id.menuEdit);
        ((ViewGroup) row(top(main, R.id.rv_note_images), 0)).getChildAt(0).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action_delete).performClick();
        confirm();
        assertEquals("", SqliteHelperNotes.getInstance().getAllNotes().get(0).getAttachmentName());
    }

    /** A file on the device's storage: a small picture, or the given text. */
    private static File file(String path, String text) throws Exception {
        // Paths are relative to external storage. mkdirs creates folders such as DCIM or Documents
        // when missing.
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (text == null) {
                // With no text given, writes a 40x30 PNG. The class runs in native graphics mode,
                // so compress writes real PNG bytes.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(text.getBytes());
            }
        }
        return f;
    }

    /** The device's media store: every picture it is asked about is that file. */
    private static void mediaStore(File picture) {
        // Registers a provider for the "media" authority, so media content URIs resolve here.
        // Every query returns one row whose _data column holds the picture's path. insert appends
        // id 7, matching the result URI in the photo test, and delete and update change nothing.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor rows = new MatrixCursor(new String[]{"_data"});
                rows.addRow(new Object[]{picture.getPath()});
                return rows;
            }
            public String getType(Uri u) { return "image/png"; }
            public Uri insert(Uri u, ContentValues v) { return Uri.withAppendedPath(u, "7"); }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    @Test
    public void setFolderTagAndPlace() throws Exception {
        ActivityController<ActivityMain> c = openNotes();
        ActivityMain main = c.get();
        newNote(main, "Walk", "Park");

        // Each of the three screens is built from the intent main started while main is paused.
        // The asserts below show that adding an entry while a note is open files the note under it
        // and counts it.
        click(main, R.id.img_folders);
        c.pause();
        ActivityFolder folders = Robolectric.buildActivity(ActivityFolder.class, shadowOf(main).getNextStartedActivity()).setup().get();
        folders.findViewById(R.id.btn_add_folder).performClick();
        popupOk("Journal");
        folders.findViewById(R.id.btn_back).performClick();
        c.resume();
        idle();

        click(main, R.id.img_tags);
        c.pause();
        ActivityTag tags = Robolectric.buildActivity(ActivityTag.class, shadowOf(main).getNextStartedActivity()).setup().get();
        tags.findViewById(R.id.btn_add_tag).performClick();
        popupOk("Hope");
        tags.findViewById(R.id.btn_back).performClick();
        c.resume();
        idle();

        click(main, R.id.img_location);
        c.pause();
        ActivityLocation places = Robolectric.buildActivity(ActivityLocation.class, shadowOf(main).getNextStartedActivity()).setup().get();
        places.findViewById(R.id.btn_add_location).performClick();
        pickPlace(places, "Central Park");
        places.findViewById(R.id.btn_back).performClick();
        c.resume();
        idle();

        // Counters are stored as strings, so one filed note reads "1".
        Notes saved = SqliteHelperNotes.getInstance().getAllNotes().get(0);
        assertEquals("Journal", saved.getFolder());
        assertEquals("Hope", saved.getTag());
        assertEquals("Central Park", saved.getLocation());
        assertEquals("1", SqliteHelperNotes.getInstance().getFolders().get(0).getCounter());
        assertEquals("1", SqliteHelperNotes.getInstance().getTag().get(0).getCounter());
        assertEquals("1", SqliteHelperNotes.getInstance().getLocation().get(0).getCounter());
    }

    private static void popupOk(String name) {
        // Idles first so the popup the button posted exists. It then types into tagName, presses
        // ok, and idles again so the handlers run. Adding and renaming folders and tags both use
        // this.
        idle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.tagName)).setText(name);
        popup.findViewById(R.id.ok).performClick();
        idle();
    }

    @Test
    public void viewNoteWithReferences() throws Exception {
        ActivityMain main = openNotes().get();
        // The reference is typed as plain text, so the read view must find "John 3:16" by itself
        // once the note is opened from the list.
        newNote(main, "Love", "Read John 3:16 tonight");
        click(main, R.id.btn_back);
        click(main, R.id.btn_back);
        row((RecyclerView) top(main, R.id.rv_notes), 0).findViewById(R.id.itemView).performClick();
        idle();
        TextView body = top(main, R.id.txt_body);
        // Exactly one clickable span must exist, covering only "John 3:16". Clicking it opens the
        // verse popup.
        ClickableSpan[] refs = ((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class);
        assertEquals(1, refs.length);
        assertEquals("John 3:16", body.getText().subSequence(((Spanned) body.getText()).getSpanStart(refs[0]),
                ((Spanned) body.getText()).getSpanEnd(refs[0])).toString());
        refs[0].onClick(body);
        idle();
        TextView verse = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.verse);
        assertTrue(verse.getText().toString(), verse.getText().toString().contains("For God so loved the world"));
    }

    @Test
    public void exportNoteToPdfAndShare() throws Exception {
        ActivityMain main = openNotes().get();
        newNote(main, "Psalms", "The Lord is my shepherd");
        click(main, R.id.btn_back);
        // The export is expected at omega/sharedfiles/ followed by the note's id and ".pdf".
        File pdf = new File(Environment.getExternalStorageDirectory(),
                "omega/sharedfiles/" + SqliteHelperNotes.getInstance().getAllNotes().get(0).getID() + ".pdf");
        click(main, R.id.btn_more);
        menu(R.id.menuShare);
        assertTrue(pdf.length() > 0);
        // Reads page 1 with iText's PdfTextExtractor to confirm the note's body was written into
        // the PDF.
        String text = com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(new com.itextpdf.text.pdf.PdfReader(pdf.getPath()), 1);
        assertTrue(text, text.contains("The Lord is my shepherd"));
        // With a handler for PDF sends present, the next started activity is a chooser. Its
        // wrapped send intent has type application/pdf and the PDF's file URI as the stream.
        installAppFor(new Intent(Intent.ACTION_SEND).setType("application/pdf"));
        click(main, R.id.btn_more);
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        assertEquals(Uri.fromFile(pdf), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Deleting the file first proves that the list's share button writes it again. idleFor
        // runs 6 s of the main looper's delayed tasks.
        assertTrue(pdf.delete());
        click(main, R.id.btn_back);
        click(main, R.id.btn_back);
        row(top(main, R.id.rv_notes), 0).findViewById(R.id.share).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertTrue(pdf.length() > 0);
        click(main, R.id.btn_more);
        send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(pdf), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteNotesFromListAndViewer() throws Exception {
        ActivityMain main = openNotes().get();
        // Note One is left with two backs and note Two with one, so the more menu's delete acts on
        // Two.
        newNote(main, "One", "first");
        click(main, R.id.btn_back);
        click(main, R.id.btn_back);
        newNote(main, "Two", "second");
        click(main, R.id.btn_back);
        click(main, R.id.btn_more);
        menu(R.id.menuDel);
        confirm();
        idle();
        RecyclerView list = top(main, R.id.rv_notes);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row's delete button, after confirm, removes the last note from both the list and the
        // database.
        row(list, 0).findViewById(R.id.delete).performClick();
        confirm();
        idle();
        assertEquals(0, ((RecyclerView) top(main, R.id.rv_notes)).getAdapter().getItemCount());
        assertEquals(0, SqliteHelperNotes.getInstance().getAllNotes().size());
    }

    @Test
    public void manageFoldersTagsPlaces() throws Exception {
        // Seeds a folder, a tag and a place directly in the database, plus two notes. Note "a" is
        // filed under Work, Joy and Paris. Note "b"'s folder field holds the list "Bible Work,
        // Work".
        SqliteHelperNotes notes = SqliteHelperNotes.getInstance();
        notes.insertDataFolder("Work", 1);
        notes.insertDataTag("Joy", 1);
        notes.insertDataLocation("Paris", 1, "48.85", "2.35");
        String now = "2024-05-01 10:00:00.000";
        notes.insertDataNotes("a", now, now, "Plan", "Tasks", "Paris", "Work", "Joy", "", "", "", "", "", "", "");
        notes.insertDataNotes("b", now, now, "Sums", "Maths", "", "Bible Work, Work", "", "", "", "", "", "", "", "");
        ActivityMain main = openNotes().get();

        click(main, R.id.settings);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_folder).performClick();
        ActivityFolderSettings folders = Robolectric.buildActivity(ActivityFolderSettings.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Renaming Work to Office rewrites whole list entries only. Note "b" becomes "Bible Work,
        // Office", and the "Work" inside "Bible Work" is kept.
        row(folders.findViewById(R.id.rv_tags), 0).findViewById(R.id.edit).performClick();
        popupOk("Office");
        assertEquals("Office", notes.getAllNotes().get(0).getFolder());
        assertEquals("Bible Work, Office", notes.getAllNotes().get(1).getFolder());
        // Opening Office lists its notes, and the first one shows the body "Tasks".
        clickRow(folders.findViewById(R.id.rv_tags), "Office", R.id.itemView);
        RecyclerView contents = folders.findViewById(R.id.rv_location_contents);
        row(contents, 0).findViewById(R.id.itemView).performClick();
        idle();
        assertEquals("Tasks", ((TextView) top(folders, R.id.txt_body)).getText().toString());

        click(main, R.id.settings);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_tag).performClick();
        ActivityTagSettings tags = Robolectric.buildActivity(ActivityTagSettings.class, shadowOf(main).getNextStartedActivity()).setup().get();
        row(tags.findViewById(R.id.rv_tags), 0).findViewById(R.id.edit).performClick();
        popupOk("Peace");
        // Only note "a" has the renamed tag, so the tag's contents list one note.
        assertEquals("Peace", notes.getAllNotes().get(0).getTag());
        clickRow(tags.findViewById(R.id.rv_tags), "Peace", R.id.itemView);
        assertEquals(1, ((RecyclerView) tags.findViewById(R.id.rv_location_contents)).getAdapter().getItemCount());

        click(main, R.id.settings);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_location).performClick();
        ActivityLocationSettings places = Robolectric.buildActivity(ActivityLocationSettings.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Adding a place through the picker makes two places. Paris still lists only note "a".
        places.findViewById(R.id.btn_add_location).performClick();
        pickPlace(places, "Central Park");
        assertEquals(2, ((RecyclerView) places.findViewById(R.id.rv_location)).getAdapter().getItemCount());
        clickRow(places.findViewById(R.id.rv_location), "Paris", R.id.itemView);
        assertEquals(1, ((RecyclerView) places.findViewById(R.id.rv_location_contents)).getAdapter().getItemCount());
    }

    /** The place picker stand-in: a name and coordinates typed in, then OK. */
    private static void pickPlace(Activity caller, String name) {
        // Builds PlacePickerActivity from the intent the caller started for result. It fills the
        // first three EditTexts of its root layout with the name and the coordinates 40.78 and
        // -73.97, then clicks the fourth child. The picker's result code and intent go back to the
        // caller.
        Intent pick = shadowOf(caller).getNextStartedActivityForResult().intent;
        PlacePickerActivity picker = Robolectric.buildActivity(PlacePickerActivity.class, pick).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        ((EditText) form.getChildAt(1)).setText("40.78");
        ((EditText) form.getChildAt(2)).setText("-73.97");
        form.getChildAt(3).performClick();
        shadowOf(caller).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    @Test
    public void notesSettings() throws Exception {
        ActivityMain main = openNotes().get();
        click(main, R.id.btn_notes_settings);
        ActivityNotesSettings settings = Robolectric.buildActivity(ActivityNotesSettings.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((View) settings.findViewById(R.id.txt_font_size).getParent()).performClick();
        Dialog sizes = ShadowDialog.getLatestDialog();
        // Choosing extra large and OK stores 24 under currentNotesFontSize.
        sizes.findViewById(R.id.rb_xlarge_font).performClick();
        sizes.findViewById(R.id.rg_okayButton).performClick();
        assertEquals(24, (int) SharedPrefsHelper.getInstance().get("currentNotesFontSize"));
        settings.findViewById(R.id.btn_notes_version).performClick();
        Dialog versions = ShadowDialog.getLatestDialog();
        ViewGroup list = versions.findViewById(R.id.rg_versions);
        View esv = null;
        // Keeps the last radio whose label starts with "ESV".
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().startsWith("ESV")) {
                esv = list.getChildAt(i);
            }
        }
        esv.performClick();
        versions.findViewById(R.id.rg_okayButton).performClick();
        assertEquals("ESV", SharedPrefsHelper.getInstance().get("notesMainVersion"));
        assertEquals("ESV", ((TextView) settings.findViewById(R.id.txt_current_notes_version)).getText().toString());
        settings.findViewById(R.id.btn_back).performClick();
        EditText body = newNote(main, "Big", "text");
        // getTextSize is in pixels, so 24 is expected times the display density: 48 at density
        // 2.0. This equals sp scaling only at font scale 1.
        assertEquals(24 * main.getResources().getDisplayMetrics().density, body.getTextSize(), 0.01);
    }
}
