/*
 * Lists Google Drive backup folders in a RecyclerView and restores from one when the user taps it.
 * onBindViewHolder formats each folder name for display and sets a click listener. That listener
 * checks connectivity, asks for confirmation, then lists the folder's files through the static
 * Drive helper on ActivitySettings. For database.zip, attachment.zip and media.zip it stores each
 * file id and requests the size in a separate metadata query, writing both into static fields of
 * DownloadBackupGoogleDriveTask. Every metadata reply calls startDownloadTask, which uses flags
 * shared across those callbacks to launch the download only once the database size and every
 * expected optional size are known.
 */
package com.app.vsionteq.omega.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBackupGoogleDrive;
import com.app.vsionteq.omega.activities.ActivitySettings;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.GoogleDriveFolder;
import com.app.vsionteq.omega.service.DownloadBackupGoogleDriveTask;
import com.app.vsionteq.omega.utils.BackupUtils;
import com.google.api.services.drive.model.File;

import java.util.ArrayList;
import java.util.Calendar;

public class BackupAdapterGoogleDrive extends RecyclerView.Adapter<BackupAdapterGoogleDrive.BackupViewHolder> {

    private ArrayList<GoogleDriveFolder> googleDriveFolderArrayList;
    SharedPrefsHelper sharedPrefsHelper;
    Context mContext;
    Activity activity;
    String OS, TIME, DATE;
    int HR, MIN, SEC;
    SqliteHelperProfile sqliteHelperProfile;
    SqliteHelperNotes sqliteHelperNotes = null;
    int titleColor, descColor;
    private static String TAG = "googledrivebackup";
    /**
     * Each flag is set by a metadata reply once the matching size has been stored.
     * startDownloadTask reads them to decide whether all sizes are in, and clears at least the
     * database flag after launching so a later reply cannot launch again.
     */
    private boolean databaseSizeAvailable = false, mediaSizeAvailable = false, attachmentSizeAvailble = false;
    /**
     * True only when the folder listing contained attachment.zip or media.zip. The flag is cleared
     * again if that file's metadata query fails, so startDownloadTask stops waiting for a size
     * that will not arrive.
     */
    private boolean attachmentExpected = false, mediaExpected = false;
    /**
     * Held in a field so the delayed Runnable in the click handler can dismiss it.
     */
    public ProgressDialog mDialog;

    Calendar calNow = Calendar.getInstance();

    public BackupAdapterGoogleDrive(Activity activity, Context context, ArrayList<GoogleDriveFolder> googleDriveFolderArrayList) {
        this.mContext = context;
        this.googleDriveFolderArrayList = googleDriveFolderArrayList;
        this.activity = activity;

    }

    /**
     * Row holder whose text color comes from titleColor, which onCreateViewHolder loads just
     * before building it.
     */
    public class BackupViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        LinearLayout myLayout;

        public BackupViewHolder(View itemView) {
            super(itemView);
            myLayout = (LinearLayout) itemView.findViewById(R.id.holder_backup);
            tvName = (TextView) itemView.findViewById(R.id.txt_foldername);
            // Reads the adapter's titleColor field, so it must already be loaded from preferences;
            // before that the field is still 0.
            tvName.setTextColor(titleColor);

        }
    }

    @NonNull
    @Override
    public BackupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_backupstorage, parent, false);

        // Colors are reread from preferences for every new row before the holder is constructed,
        // because the holder's constructor applies titleColor.
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        titleColor = (int) sharedPrefsHelper.get("titleColor");
        descColor = (int) sharedPrefsHelper.get("descColor");

        return new BackupViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final BackupViewHolder holder, int position) {


        final GoogleDriveFolder model = googleDriveFolderArrayList.get(position);

        // Final copies so the click listener's inner classes can use the folder's raw name and id.
        final String folderName = model.getFoldername();
        final String folderId = model.getFolderId();

        try {

            // Expects the raw name as three underscore-separated parts: name, 24-hour time and
            // system, with the time written as H:M:S. For example "Backup_14:03:09_phone" is shown
            // as "Backup 2:03:09 PM phone".
            String[] split = folderName.split("_");
            String foldername = split[0];
            String time = split[1];
            String system = split[2];

            String[] splittedTime = time.split(":");

            int hr = Integer.parseInt(splittedTime[0]);
            int min = Integer.parseInt(splittedTime[1]);
            int sec = Integer.parseInt(splittedTime[2]);

            String finalTime = updateTime(hr, min, sec);
            String finalFolderName = "";
            if (foldername != null) {
                finalFolderName = foldername + " ";
            }
            finalFolderName = finalFolderName + finalTime + " " + system;

            holder.tvName.setText(finalFolderName);

        } catch (Exception e) {
            holder.tvName.setText(folderName);
            Log.e("error", "backup: " + e.toString());
        }


        holder.myLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {


                // Connectivity is checked before the confirmation dialog and again inside the
                // Continue handler, since the network may drop while the dialog is open.
                if (!isNetworkAvailable(v.getContext())) {
                    Toast toast = Toast.makeText(v.getContext(), R.string.no_internet, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setTitle(mContext.getResources().getString(R.string.restoring_from) + " " + BackupUtils.backupTaskString);
                    builder.setMessage(mContext.getResources().getString(R.string.overwritten));
                    builder.setCancelable(true);
                    builder.setPositiveButton(mContext.getResources().getString(R.string.continue_label), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                            if (!isNetworkAvailable(v.getContext())) {
                                Toast toast = Toast.makeText(v.getContext(), R.string.no_internet, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                                toast.show();
                            } else {

                                // The spinner is bound to the activity passed in and cannot be
                                // cancelled by the user. The Handler below dismisses it after a
                                // fixed 3000 ms, whether or not the Drive queries have finished.
                                mDialog = new ProgressDialog(activity);
                                mDialog.setMessage(App.getInstance().getResources().getString(R.string.please_wait));
                                mDialog.setCancelable(false);
                                mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                mDialog.show();


                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {


                                        mDialog.dismiss();
                                    }
                                }, 3000);


                                // When the static Drive helper is null, no query is made and only
                                // the spinner appears and then goes away.
                                if (ActivitySettings.mDriveServiceHelper != null) {
                                    Log.d("mDriveServiceHelper", "Querying for files.");

                                    ActivitySettings.mDriveServiceHelper.queryFolder(folderId)
                                            .addOnSuccessListener(fileList -> {
                                                StringBuilder builder = new StringBuilder();


                                                // An empty folder means there are no backup files,
                                                // so the failure alert is shown and no download
                                                // starts.
                                                if (fileList.getFiles().isEmpty()) {
                                                    BackupAdapterGoogleDrive.this.downloadFailedAlert();
                                                } else {

                                                    // Flags and the task's static ids and sizes are
                                                    // reset before scanning, so values from an earlier
                                                    // restore cannot mix with this folder's files. A
                                                    // name that is absent keeps a null id and zero size.
                                                    databaseSizeAvailable = false;
                                                    attachmentSizeAvailble = false;
                                                    mediaSizeAvailable = false;
                                                    attachmentExpected = false;
                                                    mediaExpected = false;
                                                    DownloadBackupGoogleDriveTask.databaseId = null;
                                                    DownloadBackupGoogleDriveTask.databaseSize = 0L;
                                                    DownloadBackupGoogleDriveTask.attachmentId = null;
                                                    DownloadBackupGoogleDriveTask.attachmentSize = 0L;
                                                    DownloadBackupGoogleDriveTask.mediaId = null;
                                                    DownloadBackupGoogleDriveTask.mediaSize = 0L;
                                                    // Each of the three known names gets its id stored
                                                    // at once and its size fetched by a separate
                                                    // asynchronous metadata query. Other file names are
                                                    // only appended to the local builder.
                                                    for (File file : fileList.getFiles()) {

                                                        builder.append(file.getName()).append("\n");

                                                        // database.zip is required. If its metadata query
                                                        // fails, only a toast is shown and
                                                        // databaseSizeAvailable stays false, so neither
                                                        // check in startDownloadTask can pass.
                                                        if (file.getName().equals("database.zip")) {
                                                            DownloadBackupGoogleDriveTask.databaseId = file.getId();
                                                            ActivitySettings.mDriveServiceHelper.queryFolderMetadata(file.getId())
                                                                    .addOnSuccessListener(metadata -> {
                                                                        DownloadBackupGoogleDriveTask.databaseSize = metadata.getSize();
                                                                        databaseSizeAvailable = true;

                                                                        startDownloadTask(folderName);
                                                                    })
                                                                    .addOnFailureListener(exception -> {
                                                                        Log.e(TAG, "Unable to query databaseSize: ", exception);
                                                                        Toast.makeText(activity, R.string.download_failed2, Toast.LENGTH_SHORT).show();
                                                                    });

                                                        }
                                                        // Optional file; marking it expected makes
                                                        // startDownloadTask wait for its size.
                                                        if (file.getName().equals("attachment.zip")) {
                                                            DownloadBackupGoogleDriveTask.attachmentId = file.getId();
                                                            attachmentExpected = true;
                                                            ActivitySettings.mDriveServiceHelper.queryFolderMetadata(file.getId())
                                                                    .addOnSuccessListener(metadata -> {
                                                                        DownloadBackupGoogleDriveTask.attachmentSize = metadata.getSize();
                                                                        attachmentSizeAvailble = true;
                                                                        startDownloadTask(folderName);
                                                                        Log.d("failedrestore", "it went here attachment");

                                                                    })
                                                                    .addOnFailureListener(exception -> {
                                                                        Log.e(TAG, "Unable to query attachmentSize: ", exception);
                                                                        // On failure the attachment is no longer awaited,
                                                                        // and startDownloadTask is retried so a download
                                                                        // blocked only on this size can proceed.
                                                                        attachmentExpected = false;
                                                                        startDownloadTask(folderName);
                                                                    });

                                                        }
                                                        if (file.getName().equals("media.zip")) {
                                                            DownloadBackupGoogleDriveTask.mediaId = file.getId();
                                                            mediaExpected = true;
                                                            ActivitySettings.mDriveServiceHelper.queryFolderMetadata(file.getId())
                                                                    .addOnSuccessListener(metadata -> {
                                                                        DownloadBackupGoogleDriveTask.mediaSize = metadata.getSize();
                                                                        mediaSizeAvailable = true;

                                                                        startDownloadTask(folderName);

                                                                    })
                                                                    .addOnFailureListener(exception -> {
                                                                        Log.e(TAG, "Unable to query mediaSize: ", exception);
                                                                        // Same fallback as for attachment.zip: stop waiting
                                                                        // for the media size and retry the launch check.
                                                                        mediaExpected = false;
                                                                        startDownloadTask(folderName);
                                                                    });

                                                        }


                                                    }

                                                }


                                            })
                                            .addOnFailureListener(exception -> {
                                                    // A failure to list the folder only shows a toast;
                                                    // the spinner still closes on its timer.
                                                    Log.e("mDriveServiceHelper", "Unable to query files.", exception);
                                                    Toast.makeText(activity, R.string.download_failed2, Toast.LENGTH_SHORT).show();
                                            });

                                }
                            }
                        }
                    });
                    builder.setNegativeButton(
                            mContext.getResources().getString(R.string.cancel2),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }


        });

    }

    /**
     * Called after every metadata reply. It checks the shared flags, launches the download once
     * the needed sizes are present, then resets flags so later replies do not launch a second
     * download.
     */
    private void startDownloadTask(String folderToDownload) {
        // First case: all three sizes are known.
        if (mediaSizeAvailable && attachmentSizeAvailble && databaseSizeAvailable) {
            // The target folder and the view switch go through static fields of
            // ActivityBackupGoogleDrive, so its views must be non-null before a restore is picked.
            ActivityBackupGoogleDrive.folderToDownload = folderToDownload;
            ActivityBackupGoogleDrive.rlGoogleDriveContent.setVisibility(View.GONE);
            ActivityBackupGoogleDrive.rlProgress.setVisibility(View.VISIBLE);
            new DownloadBackupGoogleDriveTask(activity, mContext, "Omega DigiBible - " + BackupUtils.backupTaskString, 1).execute();

            // All three flags are cleared so any later call falls through both checks.
            mediaSizeAvailable = false;
            attachmentSizeAvailble = false;
            databaseSizeAvailable = false;
        } else {
            // Second case: the database size is known, and each optional file either was not in
            // the folder, failed its query, or has its size. Example: the folder holds only
            // database.zip and media.zip. After the database reply, mediaExpected is true but
            // mediaSizeAvailable is false, so nothing happens. After the media reply, this check
            // passes and the task starts.
            if (databaseSizeAvailable && (!attachmentExpected || attachmentSizeAvailble) && (!mediaExpected || mediaSizeAvailable)) {
                ActivityBackupGoogleDrive.folderToDownload = folderToDownload;
                ActivityBackupGoogleDrive.rlGoogleDriveContent.setVisibility(View.GONE);
                ActivityBackupGoogleDrive.rlProgress.setVisibility(View.VISIBLE);
                new DownloadBackupGoogleDriveTask(activity, mContext, "Omega DigiBible - " + BackupUtils.backupTaskString, 1).execute();
                // Only the database flag is cleared here. That alone blocks both checks on later
                // calls, since each requires databaseSizeAvailable.
                databaseSizeAvailable = false;
            }

        }


    }

    /**
     * Converts a 24-hour time to 12-hour text with zero-padded minutes and seconds; hours are not
     * padded. For example 0,5,7 gives "12:05:07 AM", 12,30,0 gives "12:30:00 PM" and 14,3,9 gives
     * "2:03:09 PM".
     */
    private String updateTime( int hours, int mins, int secs) {

        String timeSet = "";
        // Hours above 12 lose 12 and become PM, 0 becomes 12 AM, 12 stays as 12 PM, and 1 to 11
        // are AM.
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";

        String minutes = "";
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);

        String seconds = "";
        if (secs < 10)
            seconds = "0" + secs;
        else
            seconds = String.valueOf(secs);


        // Append in a StringBuilder
        return new StringBuilder().append(hours).append(':')
                .append(minutes).append(":").append(seconds).append(
                        " ").append(timeSet).toString();

    }

    @Override
    public int getItemCount() {
        return googleDriveFolderArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Returns true only when there is an active network and it reports itself connected; it does
     * not test whether Drive itself can be reached.
     */
    public boolean isNetworkAvailable(Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Shown when the chosen folder has no files; its only button closes it.
     */
    public void downloadFailedAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(App.getInstance().getResources().getString(R.string.download_failed2));
        builder.setMessage(App.getInstance().getResources().getString(R.string.folder_not_uploaded));
        builder.setCancelable(true);
        builder.setPositiveButton(
                mContext.getResources().getString(R.string.okay),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
