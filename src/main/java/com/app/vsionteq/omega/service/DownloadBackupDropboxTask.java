/*
 * Restores a Dropbox backup in the background. It downloads three zip archives by file id
 * (database, attachment and media) into BackupUtils.OMEGA_DIR, unpacks each into its target
 * folder, copies the three database files from DB_DIR to dbPathTo, and deletes the zips. It then
 * reports the outcome through a notification and a dialog before opening settings. Callers must
 * set the static ids and sizes before execute, because downloadTask reads them. Steps pass state
 * through static BackupUtils fields (target names, dbName, message, completion flags), and
 * progress goes to static ActivityBackupDropbox views.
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
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.app.vsionteq.omega.DropboxClientFactory;
import com.app.vsionteq.omega.NotesMediaAttachmentChecker;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBackupDropbox;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.activities.ActivitySettings;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.utils.BackupUtils;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;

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

public class DownloadBackupDropboxTask extends AsyncTask<FileMetadata, Double, File> {
    /**
     * Not used by most methods, which log under BackupUtils.backupTag; only the Dropbox download
     * error in downloadDB logs under this tag.
     */
    private static String TAG = DownloadBackupDropboxTask.class.getSimpleName();
    private Context mContext;
    private Activity activity;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private int mId;
    private String mTitle;
    SqliteHelperNotes sqliteHelperNotes = null;
    SqliteHelperProfile sqliteHelperProfile;

    FileMetadata fileMetaData;
    SharedPrefsHelper sharedPrefsHelper;
    /**
     * Dropbox file ids read by downloadTask; each must be set before execute, or download receives
     * the string "null".
     */
    public static String databaseId, mediaId, attachmentId;
    /**
     * Byte sizes used as the divisor for percent progress in downloadDB; a size of 0 makes the
     * long division throw, and that file is reported as Failed.
     */
    public static long databaseSize, mediaSize, attachmentSize;
    /**
     * The three result strings start empty, so a part never reached leaves a blank line in the
     * final message.
     */
    String database="Database (Profile, Notes, Reading Plan)",
            attachment="Notes Attachment",
            media="Notes Media File",
            readingPlan="Reading Plan",
            databaseResult="", attachmentResult="", mediaResult="";



    /**
     * The activity hosts the result dialog, and the context supplies resources and the
     * notification service. mId identifies the notification that onPostExecute later updates or
     * cancels.
     */
    public DownloadBackupDropboxTask(Activity activity, Context context, String mTitle, int mId) {
        this.activity = activity;
        this.mContext = context;
        this.mTitle=mTitle;
        this.mId=mId;
    }

    private void initNotification(){
        // Marks a download as running until onPostExecute clears the flag.
        ActivityBackupDropbox.isDownloading=true;
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(mContext,Constant.SILENT_CHANNEL_ID)
                .setContentTitle(mTitle)
                .setContentText(mContext.getResources().getString(R.string.downloading_from)+" "+BackupUtils.backupTaskString+"...")
                .setSmallIcon(R.drawable.logo)
                .setAutoCancel(true);
        mNotifyManager.notify(mId, mBuilder.build());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Log.d(BackupUtils.backupTag,"Download onPreExecute");
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        sqliteHelperProfile = SqliteHelperProfile.getInstance();
        sqliteHelperNotes = new SqliteHelperNotes(mContext);
        initNotification();

    }

    /**
     * Runs on the main thread; the int cast truncates, so 49.9 shows as 49%.
     */
    @Override
    protected void onProgressUpdate(Double... progress) {
        super.onProgressUpdate(progress);
        ActivityBackupDropbox.progressBar.setProgress(progress[0].intValue());
        ActivityBackupDropbox.tvPercentage.setText(progress[0].intValue() + "%");
    }

    @Override
    protected File doInBackground(FileMetadata... params) {
        Log.d(BackupUtils.backupTag,"Download doInBackground");

        // Only exceptions escaping downloadTask end the run here. downloadTask catches its own, so
        // the unzip steps below still run after failed downloads; a missing zip then makes
        // unzipFolder throw inside its own block.
        try{
            downloadTask();
        }
         catch (Exception e){
            Log.e(BackupUtils.backupTag,e.toString());
            BackupUtils.message= BackupUtils.backupTaskString+" "+mContext.getResources().getString(R.string.download_failed);
            return null;
        }

        try{
            // unzipFolder reads these statics to build the folder it creates and the progress
            // label, so they must be set before each call.
            BackupUtils.targetFileName = "database.zip";
            BackupUtils.targetFolderLocation = "database";
            BackupUtils.targetFolderName = "";

            unzipFolder(BackupUtils.OMEGA_DIR+BackupUtils.targetFileName, BackupUtils.OMEGA_DIR+BackupUtils.targetFolderLocation+File.separator);

            // Each database copy has its own try, so one failing file does not stop the others.
            // dbName must be set first because copyDbPath reads it.
            try {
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
        }catch (Exception e){
            Log.e(BackupUtils.backupTag, "Failed to unzip: "+BackupUtils.targetFileName);
            BackupUtils.message= BackupUtils.backupTaskString+" "+mContext.getResources().getString(R.string.download_failed);
        }

        // Attachment and media failures only log and leave BackupUtils.message unchanged, unlike a
        // database unzip failure.
        try{
            BackupUtils.targetFileName = "attachment.zip";
            BackupUtils.targetFolderLocation = "notes"+File.separator;
            BackupUtils.targetFolderName = "attachment";

            unzipFolder(BackupUtils.OMEGA_DIR+BackupUtils.targetFileName, BackupUtils.OMEGA_DIR+BackupUtils.targetFolderLocation+File.separator+"attachment"+File.separator);
        }catch (Exception e){
            Log.e(BackupUtils.backupTag, "Failed to download: "+BackupUtils.targetFileName);
        }

        try{
            BackupUtils.targetFileName = "media.zip";
            BackupUtils.targetFolderLocation = "notes"+File.separator;
            BackupUtils.targetFolderName = "media";

            unzipFolder(BackupUtils.OMEGA_DIR+BackupUtils.targetFileName, BackupUtils.OMEGA_DIR+BackupUtils.targetFolderLocation+File.separator+"media"+File.separator);
        }catch (Exception e){
            Log.e(BackupUtils.backupTag, "Failed to unzip: "+BackupUtils.targetFileName);
        }

        // File.delete just returns false for a missing zip, so a missing file does not reach this
        // catch.
        try{
            deleteFile("attachment.zip");
            deleteFile( "database.zip");
            deleteFile( "media.zip");

            Log.d(BackupUtils.backupTag,"Downloaded zip files deleted successfully.");
        }catch (Exception e){
            Log.e(BackupUtils.backupTag,"No existing zip files.");
        }

        // The result is always null; onPostExecute relies on the static BackupUtils flags and
        // message instead.
        return null;
    }


    @Override
    protected void onPostExecute(File result) {
        Log.d(BackupUtils.backupTag,"Download onPostExecute");

        ActivityBackupDropbox.isDownloading=false;

        // downloadTask sets the first three flags whenever it finishes, so this branch runs even
        // if individual files failed. downloadReadingPlan is only reset here.
        if (BackupUtils.downloadDBComplete || BackupUtils.downloadAttachmentComplete || BackupUtils.downloadMediaComplete || BackupUtils.downloadReadingPlan) {
            // The flags are cleared so the next restore starts from false.
            BackupUtils.loggedIn=false;
            BackupUtils.downloadDBComplete=false;
            BackupUtils.downloadAttachmentComplete=false;
            BackupUtils.downloadMediaComplete=false;
            BackupUtils.downloadReadingPlan=false;
            Log.d(BackupUtils.backupTag,BackupUtils.message);
            mBuilder.setSmallIcon(R.drawable.logo)
                    .setContentTitle(mTitle)
                    .setContentText(BackupUtils.message);
            mNotifyManager.notify(mId, mBuilder.build());
        } else {
            BackupUtils.loggedIn=false;
            Log.e(BackupUtils.backupTag,BackupUtils.message);
            // With no completion flag set, the progress notification is removed rather than left
            // showing stale text.
            mNotifyManager.cancel(mId);
        }

        ActivityBackupDropbox.rlDropboxContent.setVisibility(View.VISIBLE);
        ActivityBackupDropbox.rlProgress.setVisibility(View.GONE);

        // Clears the listed Dropbox folders and resets the adapter, returning the screen to its
        // content view.
        ActivityBackupDropbox.dropboxFolderArrayList.clear();
        ActivityBackupDropbox.dropboxAdapter.notifyDataSetChanged();
        ActivityBackupDropbox.rvDropbox.setAdapter( ActivityBackupDropbox.dropboxAdapter);

        // show() can throw when the activity is no longer valid; the catch then falls back to a
        // toast and opens settings directly.
        try{
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(BackupUtils.message)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                            Handler handler = new Handler(Looper.getMainLooper());
                            // After two seconds, photo attachments that are no longer in use are
                            // removed, giving the restored data time to settle first.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    NotesMediaAttachmentChecker noteAttachment = NotesMediaAttachmentChecker.getInstance();
                                    noteAttachment.removeUnusedPhotoAttachment();
                                }
                            }, 2000);
                            // Set before starting ActivitySettings so that it reloads the reading
                            // plan on creation.
                            ActivitySettings.reloadRPafterRestore = true;
                            Intent intent = new Intent(mContext.getApplicationContext(), ActivitySettings.class);
                            // NEW_TASK is required because the activity is started from the
                            // application context rather than an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            mContext.getApplicationContext().startActivity(intent);
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }
        catch (Exception e){
            Log.e(BackupUtils.backupTag,e.toString());
            Toast.makeText(mContext, BackupUtils.message, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(mContext.getApplicationContext(), ActivitySettings.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            mContext.getApplicationContext().startActivity(intent);
        }

        // Both flags are set for ActivityMain whether the restore succeeded or not.
        ActivityMain.fromBackup =true;
        ActivityMain.fromBackupNotes= true;

    }

    /**
     * Downloads the three archives one after another on the background thread. Each downloadDB
     * call records Success or Failed in its own result string, and those strings are appended to
     * the completion message.
     */
    private void downloadTask(){
        try {
            downloadDB("database.zip", databaseId, databaseSize);
            downloadDB("attachment.zip", attachmentId, attachmentSize);
            downloadDB("media.zip", mediaId, mediaSize);
            Log.d(BackupUtils.backupTag, "File downloaded successfully ");
            // downloadDB catches its own errors, so these flags are set even when a file failed;
            // per-file results live only in databaseResult, attachmentResult and mediaResult.
            BackupUtils.downloadDBComplete = true;
            BackupUtils.downloadAttachmentComplete = true;
            BackupUtils.downloadMediaComplete = true;
            BackupUtils.message= BackupUtils.backupTaskString+" "+mContext.getResources().getString(R.string.download_completed)+"\n\n\n"+databaseResult+"\n"+attachmentResult+"\n"+mediaResult;
        }  catch (Exception e) {
            Log.e(BackupUtils.backupTag, e.toString());
            BackupUtils.downloadDBComplete = false;
            BackupUtils.downloadAttachmentComplete = false;
            BackupUtils.downloadMediaComplete = false;
            BackupUtils.message= BackupUtils.backupTaskString+" "+mContext.getResources().getString(R.string.download_failed);
        }
    }

    /**
     * Streams one Dropbox file into OMEGA_DIR under the given name while publishing percent
     * progress. Any exception inside, including a null stream after a DbxException, marks that
     * file Failed instead of propagating.
     */
    private void downloadDB(final String filename, String fileId, long fileSize) {

        // The label is a view, so its text is posted to the main looper rather than set from this
        // worker thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActivityBackupDropbox.tvOnProgress.setText(mContext.getResources().getString(R.string.downloading)+"... "+ filename);
            }
        });
        try {
            DbxClientV2 dbxClient = DropboxClientFactory.getClient();

            InputStream inputStream=null;
            OutputStream outputStream=null;
            try {
                // On DbxException the stream stays null; the read loop then throws
                // NullPointerException, which the outer catch records as Failed.
                inputStream = dbxClient.files().download(String.valueOf(fileId)).getInputStream();
            } catch (DbxException e) {
                Log.e(TAG,e.toString());
            }

            try {
            File folder = new File(BackupUtils.OMEGA_DIR);
            if (!folder.exists()) {
                // Only the last path element is created, so OMEGA_DIR's parent must already exist.
                folder.mkdir();
            }
            outputStream = new FileOutputStream(BackupUtils.OMEGA_DIR + filename);
            byte[] buffer = new byte[1024];
            int bytesRead;
            long totalRead = 0;
            long progress;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                totalRead = totalRead + bytesRead;
                // Progress is multiplied by 100 before dividing to keep integer precision. For a
                // 2048-byte file, the first 1024 bytes give 102400 / 2048 = 50, which is published
                // as 50.0.
                progress = 100 * totalRead;
                double percent = (int) (progress / fileSize);
                publishProgress(percent);
                outputStream.write(buffer, 0, bytesRead);
            }

            outputStream.flush();
            outputStream.close();
            inputStream.close();
            } finally {
                IOUtils.closeQuietly(outputStream);
                IOUtils.closeQuietly(inputStream);
            }

            // The == check matches only because downloadTask passes string literals, which Java
            // interns. Any other name falls through to the media branch.
            if(filename=="database.zip")
                databaseResult=database+" - Success";
            else if(filename=="attachment.zip")
                attachmentResult=attachment+" - Success";
            else
                mediaResult=media+" - Success";

            Log.d( BackupUtils.backupTag, filename+" successfully downloaded");

        } catch (Exception e) {
            if(filename=="database.zip")
                databaseResult=database+" - Failed";
            else if(filename=="attachment.zip")
                attachmentResult=attachment+" - Failed";
            else
                mediaResult=media+" - Failed";
            Log.e(BackupUtils.backupTag, e.toString());
        }
    }

    /**
     * Extracts every entry of the zip at source under destination, creating directories as listed.
     * Any failure is rethrown as a RuntimeException, so the calling block in doInBackground
     * handles it.
     */
    private void unzipFolder(final String source, String destination) {
        Log.d(BackupUtils.backupTag,"unzipping... "+source);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActivityBackupDropbox.tvOnProgress.setText(mContext.getResources().getString(R.string.unzipping)+"... "+ BackupUtils.targetFileName);
            }
        });
        // Create target location folder if not exist
        dirChecker(BackupUtils.OMEGA_DIR +BackupUtils.targetFolderLocation+BackupUtils.targetFolderName);

        ZipInputStream zin = null;
        FileOutputStream fout = null;
        try {
            FileInputStream fin = new FileInputStream(source);
            zin = new ZipInputStream(fin);
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                // Entries whose resolved path leaves destination, such as "../x", are skipped
                // rather than written.
                if (!isInsideFolder(destination, ze.getName())) {
                    Log.e(BackupUtils.backupTag, "Skipping zip entry outside target folder: " + ze.getName());
                    continue;
                }
                if (ze.isDirectory()) {
                    dirChecker(destination + ze.getName());
                } else {
                    // The parent folder must already exist, from destination itself or an earlier
                    // directory entry. Otherwise the stream constructor throws and the whole
                    // archive fails.
                    fout = new FileOutputStream(destination + ze.getName());
                    BufferedOutputStream bufout = new BufferedOutputStream(fout);
                    byte[] buffer = new byte[1024];
                    int read = 0;
                    while ((read = zin.read(buffer)) != -1) {
                        bufout.write(buffer, 0, read);
                    }
                    // Closing the entry before the next getNextEntry advances past it; closing
                    // bufout flushes its buffered bytes to fout.
                    zin.closeEntry();
                    bufout.close();
                    fout.close();
                }

            }
            zin.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            IOUtils.closeQuietly(fout);
            IOUtils.closeQuietly(zin);
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. The separator
     * suffix keeps a sibling such as "database2" from matching the base "database"; an entry
     * naming the base itself counts as inside.
     */
    private boolean isInsideFolder(String destination, String entryName) throws IOException {
        String base = new File(destination).getCanonicalPath();
        String target = new File(destination, entryName).getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    /**
     * mkdirs also creates missing parents, and nothing happens when the directory already exists.
     */
    private void dirChecker(String dir) {
        File f = new File(dir);
        Log.i(BackupUtils.backupTag, "Creating dir: "+dir);
        if(dir.length()>=0 && !f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Copies DB_DIR + dbName to dbPathTo + dbName in one channel transfer, overwriting the target.
     * If DB_DIR is not writable or the file is missing, nothing is copied and no error is set.
     * Exceptions only set the failure message, so the completion flags stay as they were.
     */
    public void copyDbPath(){
        try {
            File sd = new File(BackupUtils.DB_DIR);

            if (!sd.exists()) {
                sd.mkdirs();
            }
            if (sd.canWrite()) {
                String currentDbPath = BackupUtils.dbName;
                File currentDB = new File(BackupUtils.DB_DIR + currentDbPath);
                File backupDB = new File(BackupUtils.dbPathTo+currentDbPath);

                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = null;
                    try {
                        dst = new FileOutputStream(backupDB).getChannel();
                        // transferFrom copies from position 0 up to the source size in a single
                        // call.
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
            BackupUtils.message= BackupUtils.backupTaskString+" "+mContext.getResources().getString(R.string.download_failed);
        }
    }

    /**
     * The delete result is ignored, so "deleted." is logged even when the file did not exist.
     */
    private void deleteFile(String txt_filename){
        File file = new File(BackupUtils.OMEGA_DIR+txt_filename);
        file.delete();
        Log.i(BackupUtils.backupTag,txt_filename+" deleted.");
    }

}
