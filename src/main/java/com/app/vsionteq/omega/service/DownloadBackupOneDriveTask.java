/*
 * Restores a backup from OneDrive on a background thread: it downloads three zip archives by item
 * id, extracts them under BackupUtils.OMEGA_DIR, copies the restored databases, then deletes the
 * archives. Progress and status go to static views of ActivityBackupOneDrive and to one
 * notification with id mId. Outcomes travel through static BackupUtils fields (message, completion
 * flags, target names), which each step reads and rewrites in turn, so every unzip and copy call
 * depends on those fields being set just before it. At the end it shows the message in a dialog,
 * signs out and restarts ActivitySettings.
 */
package com.app.vsionteq.omega.service;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.app.vsionteq.omega.NotesMediaAttachmentChecker;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBackupOneDrive;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.activities.ActivitySettings;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.utils.BackupUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

/**
 * The Integer parameters are not read, progress is a percentage carried as Double, and
 * doInBackground returns null on every path; the outcome is reported through BackupUtils.message
 * and the completion flags instead.
 */
public class DownloadBackupOneDriveTask extends AsyncTask<Integer, Double, Object> {

    @SuppressLint("StaticFieldLeak")
    private Context mContext = null;
    private Activity activity = null;
    private String mTitle = "";
    /**
     * Notification id used for the first notice, the final update and the cancel, so each later
     * call replaces or removes the same notification.
     */
    private int mId;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    SqliteHelperProfile sqliteHelperProfile;
    SqliteHelperNotes sqliteHelperNotes = null;
    SharedPrefsHelper sharedPrefsHelper;

    /**
     * OneDrive item ids and byte sizes of the three archives. This class only reads them, so the
     * caller must set them before execute; each size is the divisor for that file's progress
     * percentage.
     */
    public static String databaseId, attachmentId, mediaId;
    public static long databaseSize, attachmentSize ,mediaSize;

    /**
     * These labels are used both in the per-file result lines and as search text in unzipFolder
     * and copyDbPath, which turn "label - Success" into "label - Failed" inside
     * BackupUtils.message; both sides read the same fields, so they stay in step.
     */
    String database = "Database (Profile, Notes, Reading Plan)", attachment = "Notes Attachment",media = "Notes Media File", readingPlan = "Reading Plan";

    /**
     * Per-file outcome lines filled by downloadDB. A line stays empty if its file was never
     * attempted, and downloadTask appends all three to the final message.
     */
    String databaseResult="";
    String attachmentResult="";
    String mediaResult="";

    public DownloadBackupOneDriveTask(Activity _activity, Context _mContext, String _mTitle, int _mId) {
        this.activity = _activity;
        this.mContext = _mContext;
        this.mTitle = _mTitle;
        this.mId = _mId;
    }

    // initializing notification builder
    private void initNotification() {
        // Set here and cleared in onPostExecute, so the flag is true for the whole run.
        ActivityBackupOneDrive.isDownloading = true;
        mNotifyManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Built on the silent channel; with autoCancel the notification is removed when tapped.
        mBuilder = new NotificationCompat.Builder(mContext, Constant.SILENT_CHANNEL_ID);
        mBuilder.setContentTitle(mTitle)
                .setContentText(mContext.getResources().getString(R.string.downloading_from)+" " +
                        BackupUtils.backupTaskString + "..." )
                .setSmallIcon(R.drawable.logo)
                .setAutoCancel(true);

        // finally showing notification
        mNotifyManager.notify(mId, mBuilder.build());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d("onedrivebackup", "Download onPreExecute");

        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        sqliteHelperProfile = SqliteHelperProfile.getInstance();
        sqliteHelperNotes = new SqliteHelperNotes(mContext);
        // Creates mBuilder and mNotifyManager on the UI thread before doInBackground starts;
        // onPostExecute reuses both.
        initNotification();
    }

    @Override
    protected void onProgressUpdate(Double... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread; a value such as 37.0 sets the bar to 37 and the text to "37%".
        // downloadDB sets the bar's maximum to 100.
        ActivityBackupOneDrive.progressBar.setProgress(values[0].intValue());
        ActivityBackupOneDrive.tvPercentage.setText(values[0].intValue()+"%");
    }

    @Override
    protected Object doInBackground(Integer... integers) {
        Log.d("onedrivebackup", "Download doInBackground");
        // downloadTask catches every Exception itself, so a failed download does not return early
        // here; the unzip steps below then run on whatever files exist.
        try {
            //downloading latest DB and media files
            downloadTask();
        }
        catch (Exception e1) {
            Log.e("onedrivebackup", e1.toString());
            BackupUtils.message = BackupUtils.backupTaskString + " " +
                    mContext.getResources().getString(R.string.download_failed);
            return null;
        }

        // Unzipping runs even if some downloads failed. A missing or broken database.zip skips the
        // database copies; the other archives still run.
        try {
            //unzip file
            BackupUtils.targetFileName = "database.zip";
            // For the database archive targetFolderName is empty, so its entries land directly in
            // OMEGA_DIR + "database/".
            BackupUtils.targetFolderLocation = "database";
            BackupUtils.targetFolderName = "";
            unzipFolder(BackupUtils.OMEGA_DIR + BackupUtils.targetFileName, BackupUtils.OMEGA_DIR + BackupUtils.targetFolderLocation + File.separator);

            //copy the restored databases into place
            try{
                //ProfileDB.db
                BackupUtils.dbName = "ProfileDB.db";
                // copyDbPath reads BackupUtils.dbName, so it must be set before each call; each
                // copy has its own try, so one failed database does not stop the next.
                copyDbPath();
            }
            catch(Exception ex){
            }

            try{
                //NotesDB.db
                BackupUtils.dbName = "NotesDB.db";
                copyDbPath();
            }
            catch(Exception ex){
            }

            try{
                //ReadingPlanList.db
                BackupUtils.dbName = "ReadingPlanList.db";
                copyDbPath();
            }
            catch(Exception ex){
            }
        }
        catch (Exception e) {
            Log.e("onedrivebackup", "Failed to unzip: " + BackupUtils.targetFileName);
        }


        try {
            //unzip image attachment
            BackupUtils.targetFileName = "attachment.zip";
            BackupUtils.targetFolderLocation = "notes" + File.separator;
            BackupUtils.targetFolderName = "attachment";
            unzipFolder(BackupUtils.OMEGA_DIR + BackupUtils.targetFileName, BackupUtils.OMEGA_DIR + BackupUtils.targetFolderLocation + File.separator + BackupUtils.targetFolderName + File.separator);

        } catch (Exception e) {
            Log.e("onedrivebackup", "Failed to download: " + BackupUtils.targetFileName);
        }

        try {
            //unzip media files
            BackupUtils.targetFileName = "media.zip";
            BackupUtils.targetFolderLocation = "notes" + File.separator;
            BackupUtils.targetFolderName = "media";
            unzipFolder(BackupUtils.OMEGA_DIR + BackupUtils.targetFileName, BackupUtils.OMEGA_DIR + BackupUtils.targetFolderLocation + File.separator + BackupUtils.targetFolderName + File.separator);

        } catch (Exception e) {
            Log.e("onedrivebackup", "Failed to unzip: " + BackupUtils.targetFileName);
        }

        // Runs after all extraction attempts, whether or not they succeeded, so the downloaded
        // archives are always removed.
        try{
            deleteFile("attachment.zip");
            deleteFile("database.zip");
            deleteFile("media.zip");
            Log.d("onedrivebackup", "Downloaded zip files deleted successfully.");
        }
        catch(Exception ex){
            Log.e("onedrivebackup", "No existing zip files.");
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        Log.d("onedrivebackup", "Download onPostExecute");
        // Cleared first so the activity no longer treats a download as running, whatever the
        // outcome.
        ActivityBackupOneDrive.isDownloading = false;
        // All four flags false is the state downloadTask leaves after its catch, and the
        // notification is then cancelled. Otherwise the flags are reset for the next run and the
        // same notification is updated with the final message; downloadReadingPlan is never set in
        // this class.
        if (!BackupUtils.downloadDBComplete && !BackupUtils.downloadAttachmentComplete && !BackupUtils.downloadMediaComplete && !BackupUtils.downloadReadingPlan) {

            BackupUtils.loggedIn = false;
            Log.e("onedrivebackup", BackupUtils.message);
            mNotifyManager.cancel(mId);
        }
        else{
            BackupUtils.loggedIn = false;
            BackupUtils.downloadDBComplete = false;
            BackupUtils.downloadAttachmentComplete = false;
            BackupUtils.downloadMediaComplete = false;
            BackupUtils.downloadReadingPlan = false;
            Log.d("onedrivebackup", BackupUtils.message);
            mBuilder.setSmallIcon(R.drawable.logo).setContentTitle(mTitle).setContentText(BackupUtils.message);
            mNotifyManager.notify(mId, mBuilder.build());
        }

        // Hides the progress view, shows the content again and empties the OneDrive listing, so
        // the adapter is re-bound to an empty list.
        ActivityBackupOneDrive.rlOneDriveContent.setVisibility(View.VISIBLE);
        ActivityBackupOneDrive.rlProgress.setVisibility(View.GONE);
        ActivityBackupOneDrive.oneDriveFolderArrayList.clear();
        ActivityBackupOneDrive.oneDriveAdapter.notifyDataSetChanged();
        ActivityBackupOneDrive.rvOneDrive.setAdapter(ActivityBackupOneDrive.oneDriveAdapter);

        try{
            // The dialog needs the Activity passed in. If creating or showing it throws, the catch
            // below shows a Toast and does the same sign-out and restart, without the delayed
            // attachment cleanup.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(BackupUtils.message)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                            ActivitySettings.signOut();
                            // The cleanup runs 2000 ms later on the main thread, after the restart
                            // below has been requested.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    NotesMediaAttachmentChecker.getInstance().removeUnusedPhotoAttachment();
                                }
                            },2000);
                            ActivitySettings.reloadRPafterRestore = true;
                            Intent intent = new Intent(mContext.getApplicationContext(), ActivitySettings.class);
                            // NEW_TASK is needed because the start goes through the application
                            // context rather than an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            mContext.getApplicationContext().startActivity(intent);
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }
        catch(Exception e){
            Log.e("onedrivebackup", e.toString());
            Toast.makeText(mContext, BackupUtils.message, Toast.LENGTH_SHORT).show();
            ActivitySettings.signOut();
            Intent intent = new Intent(mContext.getApplicationContext(), ActivitySettings.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            mContext.getApplicationContext().startActivity(intent);
        }

        // Set as soon as the dialog is shown, so these flags are already raised before the user
        // presses OK.
        ActivityMain.fromBackup = true;
        ActivityMain.fromBackupNotes = true;
    }


    /**
     * Downloads the archives in order. downloadDB catches its own exceptions, so the completion
     * flags and the success message are set here even when a file failed. The per-file outcome
     * appears only in databaseResult, attachmentResult and mediaResult.
     */
    private void downloadTask(){
        try {
            //Download db
            downloadDB("database.zip", databaseId, databaseSize);
            //Download attachments
            downloadDB("attachment.zip", attachmentId, attachmentSize);
            //Download media files
            downloadDB("media.zip", mediaId, mediaSize);

            Log.d("onedrivebackup", "File downloaded successfully ");
            BackupUtils.downloadDBComplete = true;
            BackupUtils.downloadAttachmentComplete = true;
            BackupUtils.downloadMediaComplete = true;

            BackupUtils.message = BackupUtils.backupTaskString + " " +
                    mContext.getResources().getString(R.string.download_completed) + "\n\n\n" + databaseResult + "\n" + attachmentResult + "\n" + mediaResult;

        } catch (Exception e) {
            Log.e("onedrivebackup", e.toString());
            BackupUtils.downloadDBComplete = false;
            BackupUtils.downloadAttachmentComplete = false;
            BackupUtils.downloadMediaComplete = false;
            BackupUtils.message = BackupUtils.backupTaskString + " " +
                    mContext.getResources().getString(R.string.download_failed);
        }
    }

    //download file
    private void downloadDB(final String fileName, String fileId, final long size) {

        //update progress text
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ActivityBackupOneDrive.progressBar.setMax(100);
                ActivityBackupOneDrive.tvOnProgress.setText(mContext.getResources().getString(R.string.downloading) + "... " + fileName);
            }
        });

        InputStream is = null;
        OutputStream output = null;
        // Progress is per file: total restarts at zero for each archive, and the bar's maximum of
        // 100 is posted to the main thread first.
        try {
            is = ActivitySettings.getOneDriveClient().getDrive().getItems(fileId).getContent().buildRequest().get();
            byte data[] = new byte[1024];
            int read;
            long total = 0;
            // mkdir creates only the last folder, so the parent of OMEGA_DIR must already exist.
            File outDir = new File(BackupUtils.OMEGA_DIR);
            if(!outDir.exists()){
                outDir.mkdir();
            }
            // Writes to OMEGA_DIR + fileName, the path unzipFolder later reads; an existing file
            // of that name is overwritten.
            output = new FileOutputStream(BackupUtils.OMEGA_DIR + fileName);

            //overall progress
            while((read = is.read(data)) != -1) {
                total = total + read;
                long percentage = (int)(total*100)/size;
                // Whole-number percentage of size: 1536 bytes read of 4096 gives 153600 / 4096 =
                // 37.
                publishProgress((double)(int)(total*100/size));
                output.write(data, 0, read);
            }

            output.flush();
            output.close();
            is.close();

            // Any name other than the database or attachment archive is recorded as the media
            // result.
            if(fileName == "database.zip"){
                databaseResult = database + " - Success";
            }
            else if(fileName == "attachment.zip"){
                attachmentResult = attachment + " - Success";
            }
            else{
                mediaResult = media + " - Success";
            }
            Log.d("onedrivebackup", fileName + " successfully downloaded");
        } catch (Exception e) {
            // A failure only records "label - Failed" and is not rethrown, so the next archive
            // still downloads.
            if(fileName == "database.zip"){
                databaseResult = database + " - Failed";
            }
            else if(fileName == "attachment.zip"){
                attachmentResult = attachment + " - Failed";
            }
            else{
                mediaResult = media + " - Failed";
            }
            Log.e("onedrivebackup", e.toString());
        } finally {
            // Closes again after the explicit closes in the try; this also covers the failure
            // path, where the streams were left open.
            IOUtils.closeQuietly(output);
            IOUtils.closeQuietly(is);
        }

    }

    /**
     * Extracts each file entry of zipFile under location. Entries whose resolved path falls
     * outside location are skipped. Any error ends extraction, marks the archive Failed in the
     * message and is rethrown.
     */
    private void unzipFolder(String zipFile, String location) {
        Log.d("onedrivebackup", "unzipping... " + zipFile);
        //update progress text
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ActivityBackupOneDrive.tvOnProgress.setText(mContext.getResources().getString(R.string.unzipping) + "... " + BackupUtils.targetFileName);
            }
        });

        // Creates the target folder from the BackupUtils fields, which the caller sets to match
        // location just before the call.
        dirChecker(BackupUtils.OMEGA_DIR + BackupUtils.targetFolderLocation + BackupUtils.targetFolderName);

        ZipInputStream zin = null;
        BufferedOutputStream bufout = null;
        try {
            // A missing archive, for example one whose download failed, throws here and is handled
            // by the catch below.
            FileInputStream fin = new FileInputStream(zipFile);
            zin = new ZipInputStream(fin);
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    // Directory entries only create their folder; no data is written for them.
                    dirChecker(location + ze.getName());
                } else {
                    File outFile = new File(location + ze.getName());
                    // Canonical resolution makes an entry such as "../x" point outside location,
                    // so that entry is skipped and extraction continues.
                    if (!isInsideDirectory(new File(location), outFile)) {
                        Log.e("onedrivebackup", "Skipping entry outside target folder: " + ze.getName());
                        continue;
                    }
                    FileOutputStream fout = new FileOutputStream(outFile);
                    bufout = new BufferedOutputStream(fout);
                    byte[] buffer = new byte[1024];
                    int read = 0;
                    while ((read = zin.read(buffer)) != -1) {
                        bufout.write(buffer, 0, read);
                    }

                    // Each file entry gets its own stream, closed here; bufout keeps only the last
                    // one for the finally block.
                    zin.closeEntry();
                    bufout.close();
                    fout.close();
                }

            }
            zin.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any name not ending in database.zip or attachment.zip is treated as the media
            // archive.
            String label = zipFile.endsWith("database.zip") ? database : zipFile.endsWith("attachment.zip") ? attachment : media;
            // Changes the message only if it holds "label - Success"; a line already marked
            // Failed, or missing from the message, is left as it is.
            BackupUtils.message = BackupUtils.message.replace(label + " - Success", label + " - Failed");
            // Rethrown so doInBackground skips the steps that depend on this archive, such as the
            // database copies.
            throw new RuntimeException(e);
        } finally {
            IOUtils.closeQuietly(bufout);
            IOUtils.closeQuietly(zin);
        }

    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. An
     * IOException during resolution reaches unzipFolder's catch, which marks the archive Failed.
     */
    private boolean isInsideDirectory(File baseDir, File target) throws java.io.IOException {
        String basePath = baseDir.getCanonicalPath();
        // The trailing separator stops a sibling such as "/data/media2/x" from matching a base of
        // "/data/media".
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Creates dir and any missing parents unless it is already a directory. The result of mkdirs
     * is not checked, so a failure only shows later, when a file inside is opened.
     */
    private void dirChecker(String dir) {
        File f = new File(dir);
        String path = dir;
        Log.d("onedrivebackup", "Creating dir: " + path);

        if(path.length() >=0){
            if (!f.isDirectory()) {
                f.mkdirs();
            }
        }

    }

    /**
     * Copies BackupUtils.DB_DIR + dbName to BackupUtils.dbPathTo + dbName, with dbName set by the
     * caller. Errors are caught here and only switch the database line of the message to Failed.
     */
    public void copyDbPath() {
        try {
            File sd = new File(BackupUtils.DB_DIR);

            if (!sd.exists()) {
                sd.mkdirs();
            }

            // If DB_DIR is not writable, nothing is copied and the message stays unchanged.
            if (sd.canWrite()) {

                File currentDBPath = new File(BackupUtils.DB_DIR + BackupUtils.dbName);
                File backupDBPath = new File(BackupUtils.dbPathTo + BackupUtils.dbName);
                // A database missing from the restored archive is skipped without any change to
                // the message.
                if (currentDBPath.exists()) {
                    FileChannel src = null;
                    FileChannel dst = null;
                    try {
                        src = new FileInputStream(currentDBPath).getChannel();
                        dst = new FileOutputStream(backupDBPath).getChannel();
                        // Copies src.size() bytes starting at position 0; the destination was
                        // already truncated when its output stream was opened.
                        dst.transferFrom(src, 0, src.size());
                        src.close();
                        dst.close();
                    } finally {
                        IOUtils.closeQuietly(src);
                        IOUtils.closeQuietly(dst);
                    }
                }

            }

        } catch (Exception e) {
            Log.d("Error", e.toString());
            BackupUtils.message = BackupUtils.message.replace(database + " - Success", database + " - Failed");
        }

    }

    /**
     * Removes OMEGA_DIR + fileName. File.delete reports failure only through its return value,
     * which is not checked here.
     */
    private void deleteFile(String fileName) {
        File file = new File(BackupUtils.OMEGA_DIR + fileName );
        file.delete();
        Log.d("onedrivebackup", fileName + " deleted.");
    }
}
