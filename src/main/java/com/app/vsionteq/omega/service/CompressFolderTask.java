/*
 * Runs a backup off the main thread. It dumps the profile, notes and reading-plan databases, zips
 * the database, note attachment and note media folders into three files under
 * BackupUtils.OMEGA_DIR, then starts the upload. A spinner kept in the static
 * ActivitySettings.mDialog is shown before the work and dismissed after it, so this task shares
 * that field with the settings screen. Each zip step has its own try, so a failing folder doesn't
 * stop the others.
 */
package com.app.vsionteq.omega.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivitySettings;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlanList;
import com.app.vsionteq.omega.utils.BackupUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CompressFolderTask  extends AsyncTask {
    private String TAG = "Compress files";
    public Context mContext;
    SqliteHelperProfile sqliteHelperProfile;
    SqliteHelperReadingPlanList sqliteHelperReadingPlanList;
    public CompressFolderTask(Context mContext,SqliteHelperProfile sqliteHelperProfile,SqliteHelperReadingPlanList sqliteHelperReadingPlanList) {
        this.mContext = mContext;
        this.sqliteHelperProfile = sqliteHelperProfile;
        this.sqliteHelperReadingPlanList = sqliteHelperReadingPlanList;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(TAG, "Upload onPreExecute");
        // onPreExecute runs on whichever thread called execute, so the dialog work is posted to
        // the main looper, where UI calls are allowed.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // An earlier dialog left in the shared field is dismissed first so it isn't
                    // left on screen behind the new one.
                    if (ActivitySettings.mDialog != null)
                        ActivitySettings.mDialog.dismiss();

                    ActivitySettings.mDialog = new ProgressDialog(mContext);
                    ActivitySettings.mDialog.setMessage(mContext.getResources().getString(R.string.compressing));
                    ActivitySettings.mDialog.setCancelable(false);
                    ActivitySettings.mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    ActivitySettings.mDialog.show();
                }
                catch (Exception ex) {
                    Log.e(TAG, "error progress dialog " + ex.toString());
                }
            }
        });
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            // dump sqlite files first
            sqliteHelperProfile.dumpDB();
            SqliteHelperNotes.getInstance().dumpDB();
            sqliteHelperReadingPlanList.dumpDB();
            zipFolder(BackupUtils.DB_DIR, BackupUtils.OMEGA_DIR +"database.zip");
        } catch (Exception e) {
            Log.e(TAG, "Error zipping files: " + e.toString());
        }
        try {
            zipFolder(BackupUtils.NOTES_DIR + "attachment" + File.separator, BackupUtils.OMEGA_DIR + "attachment.zip");
        } catch (Exception e) {
            Log.e(TAG, "Error zipping files: " + e.toString());
        }
        try {
            zipFolder(BackupUtils.NOTES_DIR + "media" + File.separator, BackupUtils.OMEGA_DIR + "media.zip");
        } catch (Exception e) {
            Log.e(TAG, "Error zipping files: " + e.toString());
        }
        // Logged even when a step above failed, because each failure is only logged.
        Log.d(TAG,"Zipping of files successful!");

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        Log.d(TAG, "Upload onPostExecute");
        try {
            // Any exception from this static upload call is caught and logged as missing zip
            // files.
            ActivitySettings.initUploadFile();
            Log.d(TAG, "Uploading zip files.");
        } catch (Exception ex) {
            Log.e(TAG, "No existing zip files.");
        }
        if(ActivitySettings.mDialog.isShowing()) ActivitySettings.mDialog.dismiss();

    }

    /**
     * Writes every file directly inside srcFolder into destZipFile under its bare name; subfolders
     * are not walked. If the folder is missing, listFiles returns null and reading its length
     * throws NullPointerException, which the IOException catch doesn't handle, so it reaches the
     * caller's catch-all.
     */
    private void zipFolder(String srcFolder, String destZipFile) {
        ZipOutputStream zip = null;
        FileOutputStream fileWriter = null;

        try {
            fileWriter = new FileOutputStream(destZipFile);
            zip = new ZipOutputStream(fileWriter);
            File srcFile = new File(srcFolder);
            File[] files = srcFile.listFiles();

            int length = files.length;

            for (int i = 0; i < length; i++) {
                byte[] buffer = new byte[1024];
                FileInputStream instream = new FileInputStream(files[i]);
                // The inner finally closes each input stream even when writing its entry throws.
                try {
                    zip.putNextEntry(new ZipEntry(files[i].getName()));

                    int len;
                    while ((len = instream.read(buffer)) > 0) {
                        zip.write(buffer, 0, len);
                    }
                    zip.closeEntry();
                } finally {
                    instream.close();
                }
            }
            // Closing writes the zip's central directory, without which the archive can't be read.
            zip.close();
        } catch (IOException ex) {
            Log.e(BackupUtils.backupTag, ex.toString());
        } finally {
            // Each close has its own try, so a failure closing the zip stream still lets the file
            // stream close.
            try {
                if (zip != null) zip.close();
            } catch (IOException ex) {
                Log.e(BackupUtils.backupTag, ex.toString());
            }
            try {
                if (fileWriter != null) fileWriter.close();
            } catch (IOException ex) {
                Log.e(BackupUtils.backupTag, ex.toString());
            }
        }
    }
}
