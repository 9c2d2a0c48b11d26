/*
 * Shows the Google Drive backup screen: it applies theme colours from SharedPrefsHelper, binds the
 * activity_backup layout, prints storage usage from the static byte counts and lists
 * googleDriveFolderArrayList through a BackupAdapterGoogleDrive. Views, adapter and state are
 * public static fields, so the folder list and byte counts must be assigned before the activity
 * starts, and code outside can reach the current screen's views without holding the activity. The
 * static isDownloading flag blocks leaving the screen and, with an identity check in onDestroy,
 * decides whether the static view references are released.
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
import com.app.vsionteq.omega.adapter.BackupAdapterGoogleDrive;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.model.GoogleDriveFolder;
import com.app.vsionteq.omega.utils.BackupUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ActivityBackupGoogleDrive extends AppCompatActivity {

    /**
     * Each onCreate overwrites these statics with the newest instance's objects, so they always
     * point at the most recently created screen until onDestroy clears them.
     */
    public static BackupAdapterGoogleDrive googleDriveAdapter;
    public static TextView tvTitle, tvOnProgress, tvPercentage, tvMemoryUsage;
    public static RelativeLayout rlProgress, rlGoogleDriveContent;
    public static RecyclerView rvGoogleDrive;
    public static ProgressBar progressBar;
    /**
     * Read once in onCreate and handed to the adapter; onDestroy does not clear it, so it keeps
     * the last list until reassigned.
     */
    public static ArrayList<GoogleDriveFolder> googleDriveFolderArrayList;
    public static boolean isDownloading; //used to check if restoring process is running
    /**
     * Only turned into text in onCreate, so later changes show only after the screen is recreated;
     * if never set they stay 0 and read "0 Byte(s)".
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

        //initialize google backup Activity
        tvTitle = (TextView) findViewById(R.id.txt_title);
        tvTitle.setText(BackupUtils.backupTaskString);

        tvMemoryUsage = (TextView) findViewById(R.id.txt_memory_usage);
        tvMemoryUsage.setTextColor(titleColor);
        rlGoogleDriveContent = (RelativeLayout) findViewById(R.id.backup_content);
        rlProgress = (RelativeLayout) findViewById(R.id.progress_backup);
        tvOnProgress = (TextView) findViewById(R.id.txt_progress);
        tvOnProgress.setText("");
        tvOnProgress.setTextColor(descColor);
        tvPercentage = (TextView) findViewById(R.id.txt_percentage);
        tvPercentage.setTextColor(descColor);
        progressBar = (ProgressBar) findViewById(R.id.p_backup);
        // Scales only the drawn height to a quarter, giving a thin bar, while the space it takes
        // in the layout is unchanged.
        progressBar.setScaleY(0.25f);
        rvGoogleDrive = (RecyclerView) findViewById(R.id.rv_backup);

        //set Layout Manager for Recycler view
        rvGoogleDrive.setLayoutManager(new LinearLayoutManager(this));

        //Total Memory and used memory
        tvMemoryUsage.setText("Using " + bytesConverter(usedMemory) + " of " + bytesConverter(totalMemory));

        //Initialize Adapter
        googleDriveAdapter = new BackupAdapterGoogleDrive(this, getApplicationContext(), googleDriveFolderArrayList);
        rvGoogleDrive.setAdapter(googleDriveAdapter);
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
        // While isDownloading is true the screen stays open and only a toast is shown, built from
        // the two string resources joined by a space.
        if (isDownloading) { //if restore is in action...
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.currently_restore) + " " + getApplicationContext().getResources().getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
        } else { //if not doing anything now
            // super.onBackPressed() normally finishes this activity; Settings is then started
            // explicitly instead of relying on what sits below in the back stack, and finish()
            // makes sure this screen closes.
            super.onBackPressed();
            startActivity(new Intent(this, ActivitySettings.class));
            finish();
        }
    }

    /**
     * Method to convert bytes to other units
     */
    private String bytesConverter(final long bytes) {
        // Uses powers of 1024: the first threshold the value stays under picks the unit, and the
        // value is divided by the unit below that threshold, with at most two decimals and locale
        // grouping from DecimalFormat, e.g. 1536 gives 1.5 KB, 1073741824 gives 1 GB, 5000000
        // gives 4.77 MB; negative values fall into the Byte(s) branch.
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
        // Reached only if formatting throws; the raw count is then returned without formatting.
        return bytes + " Byte(s)";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drop the static references to this screen's views and adapter, unless a restore still
        // updates them or a newer instance owns them.
        if (!isDownloading && rvGoogleDrive == findViewById(R.id.rv_backup)) {
            // Only view and adapter fields are cleared; the folder list, byte counts,
            // folderToDownload and isDownloading keep their values for the next instance.
            tvTitle = null;
            tvMemoryUsage = null;
            tvOnProgress = null;
            tvPercentage = null;
            progressBar = null;
            googleDriveAdapter = null;
            rvGoogleDrive = null;
            rlGoogleDriveContent = null;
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
