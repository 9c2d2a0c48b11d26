/*
 * Lists OneDrive backup folders in a RecyclerView and restores from one when the user taps and
 * confirms it. onBindViewHolder formats each folder name for display and sets a click listener.
 * Its Continue button clears the list and requests the folder item, with expansion options, from
 * the OneDrive client held by ActivitySettings. The callback copies the ids and sizes of
 * database.zip, attachment.zip and media.zip from the returned children into static fields of
 * DownloadBackupOneDriveTask, then starts that task at once, since the sizes arrive with the
 * listing and need no extra queries.
 */
package com.app.vsionteq.omega.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.DefaultCallback;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBackupOneDrive;
import com.app.vsionteq.omega.activities.ActivitySettings;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.OneDriveFolder;
import com.app.vsionteq.omega.service.DownloadBackupOneDriveTask;
import com.app.vsionteq.omega.utils.BackupUtils;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.extensions.Item;

import java.util.ArrayList;
import java.util.Calendar;

public class BackupAdapterOneDrive extends RecyclerView.Adapter<BackupAdapterOneDrive.BackupViewHolder> {

    private ArrayList<OneDriveFolder> oneDriveFolderArrayList;

    SharedPrefsHelper sharedPrefsHelper;
    Context mContext;
    Activity activity;
    String OS, TIME, DATE;
    int HR, MIN, SEC;
    SqliteHelperProfile sqliteHelperProfile;
    SqliteHelperNotes sqliteHelperNotes = null;
    int titleColor, descColor;
    private static String TAG = "onedrivebackup";
    Calendar calNow = Calendar.getInstance();

    public BackupAdapterOneDrive(Activity activity, Context context, ArrayList<OneDriveFolder> oneDriveFolderArrayList) {
        this.mContext = context;
        this.oneDriveFolderArrayList = oneDriveFolderArrayList;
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
            tvName.setTextColor(titleColor);

        }

    }

    @NonNull
    @Override
    public BackupAdapterOneDrive.BackupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_backupstorage, parent, false);

        // Colors are reread for each new row before the holder is built, because its constructor
        // applies titleColor.
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        titleColor = (int) sharedPrefsHelper.get("titleColor");
        descColor = (int) sharedPrefsHelper.get("descColor");

        return new BackupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BackupAdapterOneDrive.BackupViewHolder holder, int position) {


        final OneDriveFolder model = oneDriveFolderArrayList.get(position);

        final String folderName = model.getFoldername();
        final String folderId = model.getFolderId();

        try {

            // Uses the same name pattern as the Google Drive list: three underscore parts with an
            // H:M:S 24-hour time. For example "Backup_09:15:00_phone" is shown as "Backup 9:15:00
            // AM phone".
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
            // Names that do not fit that pattern are shown unchanged.
            holder.tvName.setText(folderName);
            Log.e("error", "backup: " + e.toString());
        }

        // Final copy that the callback passes to the activity as the folder to download.
        final String name = folderName;
        holder.myLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No connectivity check happens before this dialog; network errors reach the
                // callback's failure path instead.
                final AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle(mContext.getResources().getString(R.string.restoring_from) + " " + BackupUtils.backupTaskString);
                builder.setMessage(mContext.getResources().getString(R.string.overwritten));
                builder.setCancelable(true);
                builder.setPositiveButton(mContext.getResources().getString(R.string.continue_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        Log.d(TAG, "Querying for files.");

                        // Replaces the list with a new empty one and refreshes, so the rows
                        // disappear and getItemCount returns 0 while the restore runs.
                        oneDriveFolderArrayList = new ArrayList<>();
                        BackupAdapterOneDrive.this.notifyDataSetChanged();
                        DefaultCallback<Item> callback = new DefaultCallback<Item>(activity) {
                            @Override
                            public void success(final Item result) {
                                Log.d("onedrivebackup", "Result " + result);
                                // A size of 0 on the folder item is treated as no uploaded backup,
                                // so the failure alert is shown instead of starting a download.
                                if (result.size == 0) {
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
                                } else {

                                    // Static ids and sizes are reset so nothing from an earlier
                                    // restore is reused. A file missing from the folder keeps a
                                    // null id and zero size.
                                    DownloadBackupOneDriveTask.databaseId = null;
                                    DownloadBackupOneDriveTask.databaseSize = 0L;
                                    DownloadBackupOneDriveTask.attachmentId = null;
                                    DownloadBackupOneDriveTask.attachmentSize = 0L;
                                    DownloadBackupOneDriveTask.mediaId = null;
                                    DownloadBackupOneDriveTask.mediaSize = 0L;
                                    // Only the current page of children in the reply is scanned;
                                    // no further page is requested.
                                    for (Item childItem : result.children.getCurrentPage()) {
                                        Log.d("onedrivebackup", "Result childItem: " + childItem);

                                        // Each known name stores both its id and its size straight
                                        // from the child item.
                                        if (childItem.name.equals("database.zip")) {
                                            DownloadBackupOneDriveTask.databaseId = childItem.id;
                                            DownloadBackupOneDriveTask.databaseSize = childItem.size;

                                        }
                                        if (childItem.name.equals("attachment.zip")) {
                                            DownloadBackupOneDriveTask.attachmentId = childItem.id;
                                            DownloadBackupOneDriveTask.attachmentSize = childItem.size;


                                        }
                                        if (childItem.name.equals("media.zip")) {
                                            DownloadBackupOneDriveTask.mediaId = childItem.id;
                                            DownloadBackupOneDriveTask.mediaSize = childItem.size;

                                        }

                                    }

                                    // The task is started whether or not database.zip was found.
                                    // The target folder and the view switch go through static
                                    // fields of ActivityBackupOneDrive, whose views must be
                                    // non-null.
                                    ActivityBackupOneDrive.folderToDownload = name;
                                    ActivityBackupOneDrive.rlOneDriveContent.setVisibility(View.GONE);
                                    ActivityBackupOneDrive.rlProgress.setVisibility(View.VISIBLE);
                                    new DownloadBackupOneDriveTask(activity, mContext, "Omega DigiBible - " + BackupUtils.backupTaskString, 1).execute();

                                }

                            }

                            @Override
                            public void failure(final ClientException ex) {
                                // The base DefaultCallback handles the failure first, then it is
                                // logged.
                                super.failure(ex);
                                Log.d(TAG, ex.toString());
                            }
                        };
                        // Fetches the folder item by id with the expansion options from
                        // ActivitySettings; the success callback reads the children from this
                        // reply.
                        ActivitySettings.getOneDriveClient().getDrive().getItems(folderId).buildRequest()
                                .expand(ActivitySettings.getExpansionOptions(ActivitySettings.getOneDriveClient()))
                                .get(callback);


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
        });

    }

    /**
     * Same 24-hour to 12-hour conversion as the Google Drive adapter. For example 23,7,5 gives
     * "11:07:05 PM", and 0 hours gives 12 AM.
     */
    private String updateTime( int hours, int mins, int secs) {

        String timeSet = "";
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

        // Minutes and seconds below 10 get a leading zero; hours do not.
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
        // The count follows whichever list is current, so it drops to 0 once a restore is
        // confirmed.
        return oneDriveFolderArrayList.size();
    }
}
