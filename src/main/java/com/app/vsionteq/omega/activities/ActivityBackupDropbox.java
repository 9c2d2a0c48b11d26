/*
 * Shows the Dropbox backup folders in a list, with memory usage and a progress area for restores.
 * Its views, adapter, folder list, memory totals and the isDownloading flag are static, so they
 * can be reached without an instance. totalMemory, usedMemory and dropboxFolderArrayList must be
 * set before the screen is created, because onCreate reads them. While isDownloading is true, back
 * is refused; otherwise back opens ActivitySettings. onDestroy clears the static view references
 * only when no restore is running and this instance still owns them.
 */
package com.app.vsionteq.omega.activities;

import android.content.Context;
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
import com.app.vsionteq.omega.adapter.BackupAdapterDropbox;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.model.DropboxFolder;
import com.app.vsionteq.omega.utils.BackupUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ActivityBackupDropbox extends AppCompatActivity {

    /**
     * While true, back is refused with a toast and onDestroy keeps the static views.
     */
    public static boolean isDownloading = false;
    public static String folderToDownload;
    int background, titleColor, descColor;
    LinearLayout llView;

    //To show Total Memory
    public static long totalMemory, usedMemory;

    public static TextView tvTitle, tvMemoryUsage, tvOnProgress, tvPercentage;
    public static ProgressBar progressBar;
    public static Context mContext;
    public static BackupAdapterDropbox dropboxAdapter;
    public static ArrayList<DropboxFolder> dropboxFolderArrayList;
    public static RecyclerView rvDropbox;
    public static RelativeLayout rlDropboxContent, rlProgress;
    SharedPrefsHelper sharedPrefsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        // Stores the application context rather than the activity in the static field, so the
        // field does not keep this screen alive.
        mContext = getApplicationContext();


        //Set the Background, Title Color, Description Color
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        background =  (int) sharedPrefsHelper.get("themeBackground");
        titleColor = (int) sharedPrefsHelper.get("titleColor");
        descColor = (int) sharedPrefsHelper.get("descColor");

        //Initialize the View's Color
        llView = (LinearLayout) findViewById(R.id.view_settings);
        llView.setBackgroundColor(background);

        tvTitle = (TextView) findViewById(R.id.txt_title);
        // The title is read from BackupUtils.backupTaskString when the screen is created.
        tvTitle.setText(BackupUtils.backupTaskString);

        tvMemoryUsage = (TextView) findViewById(R.id.txt_memory_usage);
        tvMemoryUsage.setTextColor(titleColor);

        rlDropboxContent = (RelativeLayout) findViewById(R.id.backup_content);
        rlProgress = (RelativeLayout) findViewById(R.id.progress_backup);
        tvOnProgress = (TextView) findViewById(R.id.txt_progress);
        tvOnProgress.setText("");
        tvOnProgress.setTextColor(descColor);
        tvPercentage = (TextView) findViewById(R.id.txt_percentage);
        tvPercentage.setTextColor(descColor);

        progressBar = (ProgressBar) findViewById(R.id.p_backup);
        // Shrinks the progress bar to a quarter of its height.
        progressBar.setScaleY(0.25f);

        rvDropbox = (RecyclerView) findViewById(R.id.rv_backup);
        rvDropbox.setLayoutManager(new LinearLayoutManager(this));

        // Both totals default to 0, which gives "Using 0 Byte(s) of 0 Byte(s)" if they were not
        // filled in first.
        tvMemoryUsage.setText("Using " + bytesConverter(usedMemory) + " of " + bytesConverter(totalMemory));
        // The adapter receives the activity, the application context and the shared static folder
        // list.
        dropboxAdapter = new BackupAdapterDropbox(this, getApplicationContext(), dropboxFolderArrayList);
        rvDropbox.setAdapter(dropboxAdapter);

    }


    @Override
    public void onBackPressed() {
        if(isDownloading){
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.currently_restore) + " " + getApplicationContext().getResources().getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
            // Leaving always starts a fresh ActivitySettings rather than only returning to the
            // previous screen.
            Intent startSettings = new Intent(ActivityBackupDropbox.this, ActivitySettings.class);
            startActivity(startSettings);
            finish();
        }
    }

    public void backButton(View v) {
        onBackPressed();
    }

    /**
     * Picks the largest 1024-based unit the value reaches and formats it with at most two
     * decimals. For example, 1536 gives "1.5 KB", and 1500000 gives "1.43 MB" (1500000 / 1048576 ≈
     * 1.43). DecimalFormat follows the default locale, so 1000 bytes may print as "1,000 Byte(s)".
     */
    private String bytesConverter(long bytes){
        String result;
        double temp;
        double kb = 1024;
        double mb = kb * kb;
        double gb = mb * kb;
        double tb = gb * kb;
        NumberFormat formatter = new DecimalFormat();
        formatter.setMaximumFractionDigits(2);

        try {
            if (bytes < kb) {
                result = formatter.format(bytes) + " Byte(s)";
                return result;
            } else if (bytes < mb) {
                temp = (double) bytes;
                result = formatter.format(temp / kb) + " KB";
                return result;
            } else if (bytes < gb) {
                temp = (double) bytes;
                result = formatter.format(temp / mb) + " MB";
                return result;
            } else if (bytes < tb) {
                temp = (double) bytes;
                result = formatter.format(temp / gb) + " GB";
                return result;
            } else {
                temp = (double) bytes;
                result = formatter.format(temp / tb) + " TB";
                return result;
            }
        } catch (Exception e) {
        }

        // Reached only when formatting throws inside the try block.
        return bytes + " Byte(s)"; //This is just a last minute failsafe to return something
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drop the static references to this screen's views and adapter, unless a restore still
        // updates them or a newer instance owns them.
        if (!isDownloading && rvDropbox == findViewById(R.id.rv_backup)) {
            tvTitle = null;
            tvMemoryUsage = null;
            tvOnProgress = null;
            tvPercentage = null;
            progressBar = null;
            dropboxAdapter = null;
            rvDropbox = null;
            rlDropboxContent = null;
            rlProgress = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
