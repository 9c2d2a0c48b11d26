/*
 * Backs up a seeded bookmark, note attachment and reading-plan track through each cloud button in
 * Settings, wipes that data, restores it through the same button, and checks it came back. setUp
 * starts a local server from stubs/cloud/server.py on port 8089, prepares shared storage, opens
 * Settings and seeds the data. backUp and restore share one flow: tap the service button, pick
 * chooser item 0 or 1, answer sign-in through a Runnable, then read the message shown after
 * "upload completed" or "download completed". The OneDrive tests need no sign-in and work on the
 * dated backup folder under the app's files directory.
 */
package com.app.vsionteq.omega.settings;

import static com.app.vsionteq.omega.AppSteps.follow;
import static com.app.vsionteq.omega.AppSteps.started;
import static com.app.vsionteq.omega.AppSteps.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.AppStartTest;
import com.app.vsionteq.omega.AppSteps;
import com.app.vsionteq.omega.FreshAppRunner;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBackupDropbox;
import com.app.vsionteq.omega.activities.ActivityBackupGoogleDrive;
import com.app.vsionteq.omega.activities.ActivityBackupOneDrive;
import com.app.vsionteq.omega.activities.ActivitySettings;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlanList;
import com.app.vsionteq.omega.model.BookmarkVerse;
import com.app.vsionteq.omega.utils.BackupUtils;
import com.dropbox.core.android.AuthActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.Scope;
import com.google.api.services.drive.DriveScopes;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.zip.ZipFile;

/**
 * Settings › Dropbox / Google Drive / OneDrive › Backup, then, with the data gone, › Restore.
 * Dropbox and Google Drive store into stubs/cloud (started here), OneDrive into its stand-in's
 * local folder. The tests answer each sign-in as the service's page would.
 */
@RunWith(FreshAppRunner.class)
public class CloudBackupTest {
    /**
     * Reassigned in the older-layout test, where Settings is started again and the old controller
     * no longer holds the screen in use.
     */
    private ActivityController<ActivitySettings> settings;

    @Before
    public void setUp() throws Exception {
        // Must run before Settings opens, because the Dropbox and Google Drive flows upload to
        // this port.
        AppSteps.server("stubs/cloud/server.py", 8089);
        Steps.sharedStorage();
        settings = Steps.openSettings(AppStartTest.launch());
        SqliteHelperProfile.getInstance().insertBibleBookmark(new BookmarkVerse("bm1", "KJV", "Gen", 1, 1, "2020-01-01", "", "", ""));
        // The attachment column names photo.jpg, which matches the file written below under
        // NOTES_DIR, so the backup has an attachment to carry.
        SqliteHelperNotes.getInstance().insertDataNotes("n1", "2020-01-01", "2020-01-01", "Psalm notes", "Body", "", "", "",
                "photo^photo.jpg^jpg", "", "", "", "", "", "");
        // assertDataBack expects this exact track value back, plus daynum_WBY equal to 3.
        SqliteHelperReadingPlanList.getInstance().updateReadingPlanTrackDetails("WBY", "WBY-3^Genesis 1");
        FileUtils.writeStringToFile(new File(BackupUtils.NOTES_DIR + "attachment/photo.jpg"), "photo", UTF_8);
    }

    private void backUp(int button, Runnable signIn) throws Exception {
        settings.get().findViewById(button).performClick();
        // Item 0 of the chooser is backup and item 1 is restore, as restore below uses it.
        Steps.choose(0);
        signIn.run();
        assertTrue(Steps.message("upload completed").contains("Database (Profile, Notes, Reading plan) - Success"));
    }

    /** The phone loses the data: the rows, the dumps and the notes' files. */
    private void loseData() throws Exception {
        // Deletes rows rather than dropping tables, so restore replaces the contents of an
        // existing schema.
        SqliteHelperProfile.getInstance().getWritableDatabase().execSQL("DELETE FROM bible_bookmarks");
        SqliteHelperNotes.getInstance().getWritableDatabase().execSQL("DELETE FROM notes");
        // Resets the track to "0" instead of deleting it, so the restored value can be told apart.
        SqliteHelperReadingPlanList.getInstance().updateReadingPlanTrackDetails("WBY", "0");
        // Empties OMEGA_DIR, which also removes the attachment under NOTES_DIR that assertDataBack
        // checks.
        FileUtils.cleanDirectory(new File(BackupUtils.OMEGA_DIR));
        // Confirms the wipe took effect, so the later asserts prove the restore.
        assertEquals(0, SqliteHelperProfile.getInstance().getBookmarkedVerses().size());
    }

    /** Restore, the list screen, a tap on the row named folder, Continue, then OK: the message. */
    private String restore(int button, Runnable signIn, Class<? extends Activity> listScreen, String folder) throws Exception {
        settings.get().findViewById(button).performClick();
        Steps.choose(1);
        signIn.run();
        Activity list = follow(started(listScreen.getSimpleName()));
        RecyclerView rows = list.findViewById(R.id.rv_backup);
        // The list is measured and laid out by hand so that getChildAt returns a real row view.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Exactly one backup is expected; the folder prefix is "" for the cloud services and the
        // dated folder name for OneDrive.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.txt_foldername)).getText().toString().startsWith(folder));
        rows.getChildAt(0).findViewById(R.id.holder_backup).performClick();
        // button1 is the dialog's positive button, here Continue.
        Steps.dialog().findViewById(android.R.id.button1).performClick();
        String shown = Steps.message("download completed");
        assertTrue(shown.contains("Database (Profile, Notes, Reading Plan) - Success"));
        Steps.dialog().findViewById(android.R.id.button1).performClick();
        // OK schedules the app's sweep of attachments no note names, 2 s on: let it run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        follow(started("ActivitySettings"));
        return shown;
    }

    private void assertDataBack() throws Exception {
        assertEquals("bm1", SqliteHelperProfile.getInstance().getBookmarkedVerses().get(0).getBookmarkID());
        assertEquals("Psalm notes", SqliteHelperNotes.getInstance().getAllNotes().get(0).getTitle());
        assertEquals("WBY-3^Genesis 1", SqliteHelperReadingPlanList.getInstance().getIsFinishedValue("WBY"));
        // Polls, because the preference may not yet hold 3 when the restore message is read.
        waitFor(() -> SharedPrefsHelper.getInstance().get("daynum_WBY", 1) == 3);
        assertEquals(3, (int) SharedPrefsHelper.getInstance().get("daynum_WBY", 1));
        assertTrue(new File(BackupUtils.NOTES_DIR + "attachment/photo.jpg").exists());
    }

    private void dropboxSignIn() {
        // Builds the Dropbox auth screen from the intent the app started, then reads the state of
        // the browser page it opened.
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class, started("AuthActivity")).setup();
        Uri page = started("VIEW").getData();
        // Sends back a redirect carrying that same state value, so the auth screen accepts the
        // answer.
        auth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("db-YOUR_DROPBOX_APP_KEY://1/connect?oauth_token=oauth2:"
                + "&oauth_token_secret=token&uid=1&state=" + page.getQueryParameter("state"))));
        // Settings picks up the finished sign-in when it resumes.
        settings.pause().resume();
    }

    private void googleSignIn() {
        // Answers the sign-in request with RESULT_OK and an account holding the Drive file scope.
        shadowOf(settings.get()).receiveResult(started("SignInHubActivity"), Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", GoogleSignIn.getAccountForScopes(settings.get(), new Scope(DriveScopes.DRIVE_FILE))));
    }

    @Test
    public void dropboxBackupRestoresBookmarksNotesPlanAndAttachments() throws Exception {
        backUp(R.id.btn_dropbox, this::dropboxSignIn);
        loseData();
        restore(R.id.btn_dropbox, this::dropboxSignIn, ActivityBackupDropbox.class, "");
        assertDataBack();
    }

    @Test
    public void googleDriveBackupOnAnEmptyDriveRestoresTheData() throws Exception {
        backUp(R.id.btn_google_drive, this::googleSignIn);
        loseData();
        restore(R.id.btn_google_drive, this::googleSignIn, ActivityBackupGoogleDrive.class, "");
        assertDataBack();
    }

    @Test
    public void oneDriveBackupZipsTheThreeDatabasesAndRestoresThem() throws Exception {
        backUp(R.id.btn_one_drive, () -> { });
        // Each backup writes one dated folder, and this backup is the only one made, so it is
        // element 0.
        File[] dated = new File(settings.get().getFilesDir(), "onedrive/OmegaDigiBible_Backup").listFiles();
        // Checks that database.zip holds all three database files under their own names.
        try (ZipFile zip = new ZipFile(new File(dated[0], "database.zip"))) {
            assertTrue(Collections.list(zip.entries()).toString(), zip.getEntry("ProfileDB.db") != null
                    && zip.getEntry("NotesDB.db") != null && zip.getEntry("ReadingPlanList.db") != null);
        }
        loseData();
        restore(R.id.btn_one_drive, () -> { }, ActivityBackupOneDrive.class, dated[0].getName());
        assertDataBack();
    }

    /** A backup whose upload stopped after database.zip: the data comes back, the rest Failed. */
    @Test
    public void restoreOfAnUnfinishedBackupTellsTheMissingFilesFailed() throws Exception {
        backUp(R.id.btn_one_drive, () -> { });
        File dated = new File(settings.get().getFilesDir(), "onedrive/OmegaDigiBible_Backup").listFiles()[0];
        // The && runs the second delete only if the first succeeded, and both must succeed.
        assertTrue(new File(dated, "attachment.zip").delete() && new File(dated, "media.zip").delete());
        loseData();
        String shown = restore(R.id.btn_one_drive, () -> { }, ActivityBackupOneDrive.class, dated.getName());
        assertTrue(shown, shown.contains("Notes Attachment - Failed") && shown.contains("Notes Media File - Failed"));
        // The database restore still succeeds even though the other two zips are missing.
        assertEquals("bm1", SqliteHelperProfile.getInstance().getBookmarkedVerses().get(0).getBookmarkID());
    }

    /**
     * The older layout kept the three zips straight in OmegaDigiBible_Backup. The first restore
     * moves them into OldVersion_Android (and lists nothing); the next one offers that folder.
     */
    @Test
    public void restoreOfABackupInTheOlderLayout() throws Exception {
        backUp(R.id.btn_one_drive, () -> { });
        File backups = new File(settings.get().getFilesDir(), "onedrive/OmegaDigiBible_Backup");
        File dated = backups.listFiles()[0];
        // Moves every zip up out of the dated folder to recreate the older layout.
        for (File zip : dated.listFiles()) {
            FileUtils.moveFileToDirectory(zip, backups, false);
        }
        FileUtils.deleteDirectory(dated);
        loseData();

        settings.get().findViewById(R.id.btn_one_drive).performClick();
        Steps.choose(1);
        Activity empty = follow(started("ActivityBackupOneDrive"));
        // The first restore offers nothing, while the app moves the loose zips into
        // OldVersion_Android in the background.
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.rv_backup)).getAdapter().getItemCount());
        // Waits for that move before leaving, so the next restore lists the folder.
        waitFor(() -> new File(backups, "OldVersion_Android/database.zip").exists());
        empty.onBackPressed();
        // Settings is started again from the intent it sent, and the controller is rebuilt so
        // later lookups find the new screen.
        settings = Robolectric.buildActivity(ActivitySettings.class, started("ActivitySettings")).setup();

        restore(R.id.btn_one_drive, () -> { }, ActivityBackupOneDrive.class, "OldVersion_Android");
        assertDataBack();
    }
}
