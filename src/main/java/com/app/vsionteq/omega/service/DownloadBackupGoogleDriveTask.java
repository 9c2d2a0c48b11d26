/*
 * Restores a backup from Google Drive as an AsyncTask. On the background thread it streams three
 * zip archives (database, attachment, media) by their Drive file ids into OMEGA_DIR, unzips each
 * into its folder, copies three database files and deletes the zips. Before execute, the static
 * ids and sizes must be set and ActivitySettings.mDriveServiceHelper must hold a Drive service.
 * Progress, status text and the final dialog go to static views of ActivityBackupGoogleDrive on
 * the main thread. The outcome travels through static BackupUtils state: the message text, whose
 * per-archive Success lines later steps may rewrite to Failed, and completion flags that
 * onPostExecute reads and clears.
 */
package com.app.vsionteq.omega.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.app.vsionteq.omega.NotesMediaAttachmentChecker;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBackupGoogleDrive;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.activities.ActivitySettings;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.fragment.PageNotesFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.utils.BackupUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

/**
 * The Integer params are not read, each Double progress value is a whole percent of the file
 * currently downloading, and the result is always null.
 */
public class DownloadBackupGoogleDriveTask extends AsyncTask<Integer, Double, Object> {

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private String mTitle;
    private int mId;
    private Activity activity;
    private Context mContext;
    SqliteHelperNotes sqliteHelperNotes = null;
    SharedPrefsHelper sharedPrefsHelper;
    SqliteHelperProfile sqliteHelperProfile;

    /**
     * These labels start each result line and are also the exact search text for the
     * Success-to-Failed rewrites in unzipFolder and copyDbPath, so a changed label changes both
     * sides.
     */
    String database = "Database (Profile, Notes, Reading Plan)";
    String attachment = "Notes Attachment";
    String media = "Notes Media File";
    String readingPlan = "Reading Plan";

    /**
     * Drive file ids and byte sizes of the three archives, set before execute; each size is the
     * divisor for that file's progress percent.
     */
    public static String databaseId, attachmentId, mediaId;
    /**
     * Set to true by downloadDB when that archive's download fails; this class does not clear
     * them.
     */
    public static boolean databaseRestoreFailed, attachmentRestoreFailed, mediaRestoreFailed;
    public static long databaseSize, attachmentSize, mediaSize;

    /**
     * Each holds "<label> - Success" or "<label> - Failed" once downloadDB has run for its
     * archive, and all three are joined into the completion message.
     */
    String databaseResult = "", attachmentResult = "", mediaResult = "";

    public DownloadBackupGoogleDriveTask(Activity activity, Context context, String title, int id) {
        this.activity = activity;
        this.mContext = context;
        this.mTitle = title;
        this.mId = id;
    }

    private void initNotification() {
        // Set here and cleared at the start of onPostExecute, so it spans the whole task.
        ActivityBackupGoogleDrive.isDownloading = true;
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(mContext, Constant.SILENT_CHANNEL_ID)
                .setContentTitle(mTitle)
                .setContentText(mContext.getResources().getString(R.string.downloading_from) + " " + BackupUtils.backupTaskString + "...")
                .setSmallIcon(R.drawable.logo)
                .setAutoCancel(true);

        // The same mId is used later to update or cancel this notification.
        mNotifyManager.notify(mId, mBuilder.build());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(BackupUtils.backupTag, "Download onPreExecute");

        // onPreExecute runs on the main thread before doInBackground, so the helpers and the
        // notification exist before any background work starts.
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        sqliteHelperProfile = SqliteHelperProfile.getInstance();
        sqliteHelperNotes = new SqliteHelperNotes(mContext);

        initNotification();
    }

    @Override
    protected void onProgressUpdate(Double... values) {
        super.onProgressUpdate(values);
        // Runs on the main thread, and values[0] already has no fraction, so intValue loses
        // nothing.
        ActivityBackupGoogleDrive.progressBar.setProgress(values[0].intValue());
        ActivityBackupGoogleDrive.tvPercentage.setText(values[0].intValue() + "%");
    }

    @Override
    protected Object doInBackground(Integer... integers) {

        Log.d(BackupUtils.backupTag, "Download doInBackground");
        try {
            // A failed file does not stop downloadTask, so unzipping always follows; a zip that is
            // missing makes unzipFolder throw, which its catch logs.
            downloadTask(); //to download files
            try {
                try {
                    // unzipFolder reads these shared BackupUtils fields for its status text and
                    // for the folder it creates, so they are set before each call.
                    BackupUtils.targetFileName = "database.zip";
                    BackupUtils.targetFolderLocation = "database";
                    BackupUtils.targetFolderName = "";
                    unzipFolder(BackupUtils.OMEGA_DIR + BackupUtils.targetFileName, BackupUtils.OMEGA_DIR + BackupUtils.targetFolderLocation + File.separator);

                    try {
                        // copyDbPath reads the name from BackupUtils.dbName, so each name is set
                        // just before its call; each copy is tried even if an earlier one failed.
                        BackupUtils.dbName = "ProfileDB.db";
                        copyDbPath();
                    } catch (Exception e) {
                    }
                    try {
                        BackupUtils.dbName = "NotesDB.db";
                        copyDbPath();
                    } catch (Exception e) {
                    }
                    try {
                        BackupUtils.dbName = "ReadingPlanList.db";
                        copyDbPath();
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                    Log.e(BackupUtils.backupTag, "Failed to unzip: " + BackupUtils.targetFileName);
                }

                try {
                    BackupUtils.targetFileName = "attachment.zip";
                    // The location already ends with a separator and another is appended, giving a
                    // doubled separator such as "notes//attachment/", which the file system
                    // resolves like a single one.
                    BackupUtils.targetFolderLocation = "notes" + File.separator;
                    BackupUtils.targetFolderName = "attachment";
                    unzipFolder(BackupUtils.OMEGA_DIR + BackupUtils.targetFileName, BackupUtils.OMEGA_DIR + BackupUtils.targetFolderLocation + File.separator + BackupUtils.targetFolderName + File.separator);

                } catch (Exception e) {
                    Log.e(BackupUtils.backupTag, "Failed to download: " + BackupUtils.targetFileName);
                }

                try {
                    BackupUtils.targetFileName = "media.zip";
                    BackupUtils.targetFolderLocation = "notes" + File.separator;
                    BackupUtils.targetFolderName = "media";
                    unzipFolder(BackupUtils.OMEGA_DIR + BackupUtils.targetFileName, BackupUtils.OMEGA_DIR + BackupUtils.targetFolderLocation + File.separator + BackupUtils.targetFolderName + File.separator);

                } catch (Exception e) {
                    Log.e(BackupUtils.backupTag, "Failed to unzip: " + BackupUtils.targetFileName);
                }

                try {
                    // Runs whether or not the unzips succeeded.
                    deleteFile("attachment.zip");
                    deleteFile("database.zip");
                    deleteFile("media.zip");
                    Log.d(BackupUtils.backupTag, "Downloaded zip files deleted successfully.");
                } catch (Exception e) {
                    Log.e(BackupUtils.backupTag, "No existing zip files.");
                }
            } catch (Exception e) {
                Log.e(BackupUtils.backupTag, e.toString());
            }
        } catch (Exception e) {
            Log.e(BackupUtils.backupTag, e.toString());
            BackupUtils.message = BackupUtils.backupTaskString + " " + mContext.getResources().getString(R.string.download_failed);
        }
        // The outcome is carried in BackupUtils.message and the completion flags, not in this
        // return value.
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        Log.d(BackupUtils.backupTag, "Download onPostExecute");
        ActivityBackupGoogleDrive.isDownloading = false;
        // downloadTask sets the first three flags true whenever it finishes without an exception,
        // even if single files failed, so the notification normally shows the message; the else
        // branch removes it.
        if (BackupUtils.downloadDBComplete || BackupUtils.downloadAttachmentComplete || BackupUtils.downloadMediaComplete || BackupUtils.downloadReadingPlan) {
            BackupUtils.loggedIn = false;
            BackupUtils.downloadDBComplete = false;
            BackupUtils.downloadAttachmentComplete = false;
            BackupUtils.downloadMediaComplete = false;
            BackupUtils.downloadReadingPlan = false;
            Log.d(BackupUtils.backupTag, BackupUtils.message);
            mBuilder.setSmallIcon(R.drawable.logo)
                    .setContentTitle(mTitle)
                    .setContentText(BackupUtils.message);
            mNotifyManager.notify(mId, mBuilder.build());
        } else {
            BackupUtils.loggedIn = false;
            Log.e(BackupUtils.backupTag, BackupUtils.message);
            mNotifyManager.cancel(mId);
        }
        ActivityBackupGoogleDrive.rlGoogleDriveContent.setVisibility(View.VISIBLE);
        ActivityBackupGoogleDrive.rlProgress.setVisibility(View.GONE);

        // Empties the Drive file list and reattaches the adapter, so the list is blank when the
        // content panel becomes visible.
        ActivityBackupGoogleDrive.googleDriveFolderArrayList.clear();
        ActivityBackupGoogleDrive.googleDriveAdapter.notifyDataSetChanged();
        ActivityBackupGoogleDrive.rvGoogleDrive.setAdapter(ActivityBackupGoogleDrive.googleDriveAdapter);
        // AlertDialog needs a live activity window; if the activity is gone, show throws and the
        // dialog is skipped without notice.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(BackupUtils.message)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // The unused-photo cleanup runs on the main thread 2000 ms after OK is
                            // pressed.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    NotesMediaAttachmentChecker.getInstance().removeUnusedPhotoAttachment();
                                }
                            }, 2000);
                            //reload reading plan fragment after restore
                            ActivitySettings.reloadRPafterRestore = true;
                            Intent intent = new Intent(mContext.getApplicationContext(), ActivitySettings.class);
                            // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the
                            // application context, which is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.getApplicationContext().startActivity(intent);
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
        }
        // These flags are set as soon as the dialog is shown, not when OK is pressed.
        ActivityMain.fromBackup = true;
        ActivityMain.fromBackupNotes = true;
    }

    /**
     * The order is fixed as database, attachment, media, and each download's outcome is
     * independent of the others.
     */
    private void downloadTask() {
        try {
            downloadDB("database.zip", databaseId, databaseSize);
            downloadDB("attachment.zip", attachmentId, attachmentSize);
            downloadDB("media.zip", mediaId, mediaSize);

            // downloadDB never throws, so this block is reached even when single files failed. The
            // per-file result is carried in databaseResult to mediaResult, which are appended to the
            // message.
            Log.d(BackupUtils.backupTag, "File downloaded successfully ");
            BackupUtils.downloadDBComplete = true;
            BackupUtils.downloadAttachmentComplete = true;
            BackupUtils.downloadMediaComplete = true;
            // For example: "<task> <download completed>", three blank lines, then "Database
            // (Profile, Notes, Reading Plan) - Success", "Notes Attachment - Failed" and "Notes
            // Media File - Success" on separate lines.
            BackupUtils.message = BackupUtils.backupTaskString + " " + mContext.getResources().getString(R.string.download_completed) + "\n\n\n" + databaseResult + "\n" + attachmentResult + "\n" + mediaResult;
            Log.d("c", BackupUtils.message);
        } catch (Exception e) {
            Log.e(BackupUtils.backupTag, e.toString());
            BackupUtils.downloadDBComplete = false;
            BackupUtils.downloadAttachmentComplete = false;
            BackupUtils.downloadMediaComplete = false;
            BackupUtils.message = BackupUtils.backupTaskString + " " + mContext.getResources().getString(R.string.download_failed);
        }
    }

    /**
     * Streams one Drive file into OMEGA_DIR and records its outcome in databaseResult, attachmentResult or
     * mediaResult. All errors are caught here, so the caller never sees a failed download as an
     * exception.
     */
    private void downloadDB(final String fileName, final String fileID, final long fileSize) {
        // Posted to the main looper because this method runs on the background thread and views
        // may only be touched from the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActivityBackupGoogleDrive.tvOnProgress.setText(mContext.getResources().getString(R.string.downloading) + "... " + fileName);
            }
        });

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Blocks until Drive returns a stream of the file's content; any error here falls to
            // the catch and marks the file Failed.
            inputStream = ActivitySettings.mDriveServiceHelper.mDriveService
                    .files()
                    .get(fileID)
                    .executeMediaAsInputStream();

            // Check if the folder exists, if not create it
            File folder = new File(BackupUtils.OMEGA_DIR);
            if (!folder.exists()) {
                // mkdir creates only the last level, so the parent of OMEGA_DIR must already
                // exist.
                folder.mkdir();
            }
            outputStream = new FileOutputStream(BackupUtils.OMEGA_DIR + fileName);
            byte[] buffer = new byte[1024];
            int bytesRead;
            long totalBytes = 0;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                totalBytes += bytesRead;
                // The percent is per file and restarts for each archive: with fileSize 4096, 1024
                // bytes read gives 25 and 4096 gives 100. A fileSize of 0 makes this division
                // throw, which lands in the catch and marks the file Failed.
                long percent = (totalBytes * 100) / fileSize;
                double currentProgress = (int) percent;
                publishProgress(currentProgress);
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();

            // Any name other than these two is recorded as media.
            if (fileName == "database.zip") {
                databaseResult = database + " - Success";
            } else if (fileName == "attachment.zip") {
                attachmentResult = attachment + " - Success";
            } else {
                mediaResult = media + " - Success";
            }
            Log.d(BackupUtils.backupTag, fileName + " successfully downloaded");
            return;
        } catch (Exception e) {
            if (fileName == "database.zip") {
                databaseResult = database + " - Failed";
                databaseRestoreFailed = true;
                // The returned instance is not used; only the static dontShowNotesList flag is
                // set.
                PageNotesFragment.getInstance();
                PageNotesFragment.dontShowNotesList = true;
            } else if (fileName == "attachment.zip") {
                // An attachment download error is reported as Failed.
                attachmentResult = attachment + " - Failed";
                attachmentRestoreFailed = true;
            } else {
                mediaResult = media + " - Failed";
                mediaRestoreFailed = true;
            }
            Log.e(BackupUtils.backupTag, e.toString());
        } finally {
            // These closes cover the exception path; after a success the streams were already
            // closed above and closing them again has no effect.
            IOUtils.closeQuietly(outputStream);
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Unpacks zipFile into targetLocation and throws a RuntimeException on any failure after
     * rewriting that archive's line in the message to Failed.
     */
    private void unzipFolder(String zipFile, String targetLocation) {
        Log.d(BackupUtils.backupTag, "unzipping... " + zipFile);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActivityBackupGoogleDrive.tvOnProgress.setText(mContext.getResources().getString(R.string.unzipping) + "... " + BackupUtils.targetFileName);
            }
        });
        // The folder created here comes from the shared BackupUtils fields, not from
        // targetLocation, so those fields must match the target path.
        dirChecker(BackupUtils.OMEGA_DIR + BackupUtils.targetFolderLocation + BackupUtils.targetFolderName);
        ZipInputStream zis = null;
        try {
            FileInputStream fis = new FileInputStream(zipFile);
            zis = new ZipInputStream(fis);
            ZipEntry zipEntry = null;
            while ((zipEntry = zis.getNextEntry()) != null) {
                if (zipEntry.isDirectory()) {
                    // Directory entries are created relative to targetLocation.
                    dirChecker(targetLocation + zipEntry.getName());
                } else {
                    File outFile = new File(targetLocation + zipEntry.getName());
                    // Entries whose canonical path leaves targetLocation, for example "../x", are
                    // skipped and the loop moves to the next entry.
                    if (!isInsideDir(new File(targetLocation), outFile)) {
                        Log.e(BackupUtils.backupTag, "Skipping entry outside target folder: " + zipEntry.getName());
                        zis.closeEntry();
                        continue;
                    }
                    FileOutputStream fos = new FileOutputStream(outFile);

                    BufferedOutputStream bos = new BufferedOutputStream(fos);

                    try {
                        byte[] bytesIn = new byte[1024];
                        int read = 0;
                        while ((read = zis.read(bytesIn)) != -1) {
                            bos.write(bytesIn, 0, read);
                        }

                        // The entry is closed before the next getNextEntry call reads the
                        // following header.
                        zis.closeEntry();
                        bos.close();
                        fos.close();
                    } finally {
                        // Closes fos on an error during the write; after a normal close this has
                        // no effect.
                        IOUtils.closeQuietly(fos);
                    }
                }
            }
            zis.close();
        } catch (Exception e) {
            // Files already extracted stay where they are. The archive is marked Failed and the
            // error rethrown, so a broken database.zip skips the database copies.
            e.printStackTrace();
            // The label is chosen by the zip name's ending, and any other name is treated as
            // media.
            String label = zipFile.endsWith("database.zip") ? database : zipFile.endsWith("attachment.zip") ? attachment : media;
            BackupUtils.message = BackupUtils.message.replace(label + " - Success", label + " - Failed");
            throw new RuntimeException(e);
        } finally {
            IOUtils.closeQuietly(zis);
        }
    }

    /**
     * With base "/data/db" the check compares against "/data/db/", so "/data/db/a" passes and
     * "/data/dbx/a" fails; canonical paths resolve ".." and symbolic links before the comparison.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    private void dirChecker(String dir) {
        File f = new File(dir);
        Log.i(BackupUtils.backupTag, "Creating dir: " + dir);
        // mkdirs also creates any missing parent folders and does nothing when the folder already
        // exists.
        if (dir.length() >= 0 && !f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Copies the file named by BackupUtils.dbName from DB_DIR to dbPathTo; copyDbPath catches its
     * own errors and reports them only through the message.
     */
    public void copyDbPath() {
        try {
            File folder = new File(BackupUtils.DB_DIR);
            // check if directory not exist, make
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // If DB_DIR is not writable, nothing is copied and the message is left unchanged.
            if (folder.canWrite()) {

                String dbName = BackupUtils.dbName;
                File currentDB = new File(BackupUtils.DB_DIR + dbName);
                File backupDB = new File(BackupUtils.dbPathTo + dbName);

                // A database missing from DB_DIR is skipped without changing the message.
                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = null;
                    try {
                        dst = new FileOutputStream(backupDB).getChannel();
                        // FileOutputStream truncates any existing target, and transferFrom copies
                        // src.size() bytes into it starting at position 0.
                        dst.transferFrom(src, 0, src.size());
                    } finally {
                        IOUtils.closeQuietly(src);
                        IOUtils.closeQuietly(dst);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Error", e.toString());
            // Rewrites the database result line from Success to Failed; if that line already reads
            // Failed, nothing changes.
            BackupUtils.message = BackupUtils.message.replace(database + " - Success", database + " - Failed");
        }
    }

    private void deleteFile(String fileName) {
        File file = new File(BackupUtils.OMEGA_DIR + fileName);
        // File.delete returns false rather than throwing when the file is missing, so the log line
        // prints either way.
        file.delete();
        Log.i(BackupUtils.backupTag, fileName + " deleted.");
    }

}
