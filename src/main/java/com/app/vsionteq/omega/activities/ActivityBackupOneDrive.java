/*
 * Shows the OneDrive backup screen: it applies theme colours from SharedPrefsHelper, binds the
 * same activity_backup layout and view ids as the Google Drive screen, prints storage usage from
 * the static byte counts and lists oneDriveFolderArrayList through a BackupAdapterOneDrive. All
 * views, the adapter and state sit in public static fields, so the list and byte counts must be
 * set before the activity is launched, and outside code can update the current screen's views
 * without a reference to it. The static isDownloading flag keeps the user here during a restore
 * and, together with an identity check in onDestroy, decides when the static views are released.
 */
package com.app.vsionteq.omega.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.BackupAdapterOneDrive;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.model.OneDriveFolder;
import com.app.vsionteq.omega.utils.BackupUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ActivityBackupOneDrive extends AppCompatActivity {
    /**
     * Replaced by every onCreate, so these statics track the newest instance until onDestroy nulls
     * them.
     */
    public static BackupAdapterOneDrive oneDriveAdapter;
    public static TextView tvTitle, tvOnProgress, tvPercentage, tvMemoryUsage;
    public static RelativeLayout rlProgress, rlOneDriveContent;
    public static RecyclerView rvOneDrive;
    public static ProgressBar progressBar;
    /**
     * Passed to the adapter once in onCreate and never cleared here, so it persists across
     * instances until reassigned.
     */
    public static ArrayList<OneDriveFolder> oneDriveFolderArrayList;
    public static boolean isDownloading; //used to check if restoring process is running
    /**
     * Formatted only in onCreate; left unset they are 0 and display as "0 Byte(s)".
     */
    public static long usedMemory;
    public static long totalMemory;
    public static String folderToDownload;
    SharedPrefsHelper sharedPrefsHelper;

    LinearLayout llView;
    int background, titleColor, descColor;

    /**
     * Global Initializer
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);

        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        background = (int) sharedPrefsHelper.get("themeBackground");
        titleColor = (int) sharedPrefsHelper.get("titleColor");
        descColor = (int) sharedPrefsHelper.get("descColor");

        llView = (LinearLayout)findViewById(R.id.view_settings);
        llView.setBackgroundColor(background);

        //initialize onedrive backup Activity
        tvTitle = (TextView) findViewById(R.id.txt_title);
        tvTitle.setText(BackupUtils.backupTaskString);

        tvMemoryUsage = (TextView) findViewById(R.id.txt_memory_usage);
        tvMemoryUsage.setTextColor(titleColor);
        rlOneDriveContent = (RelativeLayout) findViewById(R.id.backup_content);
        rlProgress = (RelativeLayout) findViewById(R.id.progress_backup);
        tvOnProgress = (TextView) findViewById(R.id.txt_progress);
        tvOnProgress.setText("");
        tvOnProgress.setTextColor(descColor);
        tvPercentage = (TextView) findViewById(R.id.txt_percentage);
        tvPercentage.setTextColor(descColor);
        progressBar = (ProgressBar) findViewById(R.id.p_backup);
        // Shrinks only the rendered height to 25%, for a thin bar; its layout bounds stay the
        // same.
        progressBar.setScaleY(0.25f);
        rvOneDrive = (RecyclerView) findViewById(R.id.rv_backup);

        //set Layout Manager for Recycler view
        rvOneDrive.setLayoutManager(new LinearLayoutManager(this));

        //Total Memory and used memory
        tvMemoryUsage.setText("Using " + bytesConverter(usedMemory) + " of " + bytesConverter(totalMemory));

        //Initialize Adapter
        oneDriveAdapter = new BackupAdapterOneDrive(this, getApplicationContext(), oneDriveFolderArrayList);
        rvOneDrive.setAdapter(oneDriveAdapter);
    }

    /**
     * Click listener for back button
     */
    public void backButton(View v) {
        onBackPressed();
    }

    /**
     * Override of onBackPressed, Moves to settings if restoring is not in progress
     */
    @Override
    public void onBackPressed() {
        // During a restore the back action is swallowed and a toast joins the two string resources
        // with a space.
        if (isDownloading) { //if restore is in action...
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.currently_restore) + " " + getApplicationContext().getResources().getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
        } else { //if not doing anything now
            super.onBackPressed();
            // Runs on every back exit that is not blocked by a restore, before Settings is
            // started; the Google Drive screen does not make this call.
            ActivitySettings.signOut();
            // super.onBackPressed() normally finishes this activity already; Settings is started
            // explicitly rather than depending on the back stack, and finish() guarantees this
            // screen closes.
            startActivity(new Intent(this, ActivitySettings.class));
            finish();
        }
    }

    /**
     * Method to convert bytes to other units
     */
    private String bytesConverter(final long bytes) {
        // Divides by powers of 1024, picking the unit from the first threshold the value is below
        // and keeping up to two decimals with locale grouping, e.g. 2048 gives 2 KB, 3221225472
        // gives 3 GB, 1500000 gives 1.43 MB; negative input lands in the Byte(s) branch.
        NumberFormat fmt = new DecimalFormat();
        fmt.setMaximumFractionDigits(2);
        try {
            //Byte(s)
            if (bytes < 1024)
                return fmt.format(bytes) + " Byte(s)";
                //KB
            else if (bytes < 1048576)
                return fmt.format((double) bytes / 1024) + " KB";
                //MB
            else if (bytes < 1073741824)
                return fmt.format((double) bytes / 1048576) + " MB";
                //GB
            else if (bytes < 1099511627776L)
                return fmt.format((double) bytes / 1073741824) + " GB";
                //TB
            else
                return fmt.format((double) bytes / 1099511627776L) + " TB";
        } catch (Exception ignored) {
        }
        // Reached only if formatting throws, returning the unformatted count.
        return bytes + " Byte(s)";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drop the static references to this screen's views and adapter, unless a restore still
        // updates them or a newer instance owns them.
        if (!isDownloading && rvOneDrive == findViewById(R.id.rv_backup)) {
            // Just the view and adapter fields are nulled; the folder list, byte counts,
            // folderToDownload and isDownloading survive for the next instance.
            tvTitle = null;
            tvMemoryUsage = null;
            tvOnProgress = null;
            tvPercentage = null;
            progressBar = null;
            oneDriveAdapter = null;
            rvOneDrive = null;
            rlOneDriveContent = null;
            rlProgress = null;
        }
    }

    /**
     * Overridden method, only calls the superclass
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
