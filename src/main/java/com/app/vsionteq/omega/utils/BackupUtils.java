package com.app.vsionteq.omega.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;

import java.io.File;

/**
 * State shared by the backup and restore steps of every cloud service. The steps run one after
 * another and pass their file names, folders and progress through these statics.
 */
public class BackupUtils {

    // "Dropbox", "Google Drive" or "One Drive": the service every later step talks to.
    public static String backupTaskString = "";
    public static String backupTag = "Backup";
    public static String message = "";

    public static String targetFileName;
    public static String targetFolderLocation;
    public static String targetFolderName;
    public static String dbName;

    public static boolean loggedIn;
    public static boolean uploadDBComplete;
    public static boolean uploadAttachmentComplete;
    public static boolean uploadMediaComplete;
    public static boolean uploadReadingPlan;
    public static boolean downloadDBComplete;
    public static boolean downloadAttachmentComplete;
    public static boolean downloadMediaComplete;
    public static boolean downloadReadingPlan;

    // Zips are made and downloaded here. DB_DIR is where the database helpers' dumpDB writes.
    public static final String OMEGA_DIR = Environment.getExternalStorageDirectory() + File.separator + "Omega" + File.separator;
    public static final String DB_DIR = OMEGA_DIR + "database" + File.separator;
    // The notes' own files (attachment/ and media/) are zipped from here.
    public static final String NOTES_DIR = Environment.getExternalStorageDirectory() + File.separator + "omega" + File.separator + "notes" + File.separator;
    // Restored databases are copied back here.
    public static final String dbPathTo = "/data/data/" + App.getInstance().getPackageName() + "/databases/";

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isConnected();
    }

    public static void showNetworkAlert(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.no_internet)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showToast(Handler handler, final Context context, final String text, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }
}
