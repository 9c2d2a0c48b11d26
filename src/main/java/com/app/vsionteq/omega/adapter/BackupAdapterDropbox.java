/*
 * Lists Dropbox backup folders and restores one when it is tapped. Each row's label is built from
 * a folder name of the form part_h:m:s_part, with the time shown in 12-hour form, and the raw name
 * is used if parsing fails. A tap asks for confirmation, empties the shown list and lists the
 * folder through ListFolderTask. It records the paths and sizes of database.zip, attachment.zip
 * and media.zip in static fields of DownloadBackupDropboxTask, switches ActivityBackupDropbox's
 * static views to the progress state, and starts the download task. An empty folder, or one with
 * none of the three archives, gets a "folder not uploaded" dialog instead.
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.DropboxClientFactory;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBackupDropbox;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.DropboxFolder;
import com.app.vsionteq.omega.service.DownloadBackupDropboxTask;
import com.app.vsionteq.omega.service.ListFolderTask;
import com.app.vsionteq.omega.utils.BackupUtils;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupAdapterDropbox extends RecyclerView.Adapter<BackupAdapterDropbox.BackupViewHolder>{
    Context mContext;
    private ArrayList<DropboxFolder> dropboxFolderArrayList;
    /**
     * Filled in onCreateViewHolder before each holder is built, because the holder constructor
     * applies titleColor.
     */
    int titleColor,descColor;
    SharedPrefsHelper sharedPrefsHelper;
    private  static String TAG="dropboxbackup";
    Activity activity;


    // Initialize with default nulls and zeros
    String DATE = null, TIME = null, OS = null;
    /**
     * Scratch fields overwritten on every bind. updateTime's parameters share these names and
     * shadow them.
     */
    int HR = 0, MIN = 0, SEC = 0;
    SqliteHelperProfile sqliteHelperProfile;
    SqliteHelperNotes sqliteHelperNotes = null;
    Calendar calNow = Calendar.getInstance();
    /**
     * The activity hosts the dialogs shown from the listing callbacks. The list is kept by
     * reference until a restore is started.
     */
    public BackupAdapterDropbox(Activity activity, Context context, ArrayList<DropboxFolder> dropboxFolderArrayList) {
        this.mContext = context;
        this.dropboxFolderArrayList = dropboxFolderArrayList;

        this.activity = activity;
    }



    @Override
    public BackupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_backupstorage, parent, false);
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        // Both colour preferences are cast to Integer, so they must be stored as Integers.
        titleColor = (Integer) sharedPrefsHelper.get("titleColor");
        descColor = (Integer) sharedPrefsHelper.get("descColor");
        return new BackupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BackupViewHolder holder, final int position) {
        final DropboxFolder dropboxFolder = dropboxFolderArrayList.get(position);
        final String name = dropboxFolder.getFoldername();
        final String folderId = dropboxFolder.getFolderId();
        try {
            // A name such as "X_14:07:09_Y" gives the label "X 2:07:09 PM Y".
            String[] splitName = name.split("_");
            // name parts: 0 - date, 1 - time (h:m:s), 2 - suffix
            DATE = splitName[0];
            OS = splitName[2];

            String[] time = splitName[1].split(":");
            HR = Integer.parseInt(time[0]);
            MIN = Integer.parseInt(time[1]);
            SEC = Integer.parseInt(time[2]);
            String _time = updateTime(HR, MIN, SEC);

            holder.tvName.setText(DATE + " " + _time + " " + OS);
        } catch (Exception e) {
            holder.tvName.setText(name);
            Log.e("error", "backup: "+e.toString());
        }
        holder.myLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());
                // The dialog title appends the static BackupUtils.backupTaskString.
                alert.setTitle(mContext.getResources().getString(R.string.restoring_from) + " " +  BackupUtils.backupTaskString);
                alert.setMessage(mContext.getResources().getString(R.string.overwritten));
                alert.setCancelable(true);
                alert.setPositiveButton(mContext.getResources().getString(R.string.continue_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        Log.d(TAG, "Querying for files.");
                        // The adapter gets a new empty list and refreshes, so every row disappears
                        // once a restore starts. The caller's list object is left as it was.
                        dropboxFolderArrayList = new ArrayList<>();
                        BackupAdapterDropbox.this.notifyDataSetChanged();
                        // Lists the tapped folder by its id. Results arrive in onDataLoaded or
                        // onError.
                        new ListFolderTask(DropboxClientFactory.getClient(), new ListFolderTask.Callback() {
                            @Override
                            public void onDataLoaded(ListFolderResult result) {

                                // A folder with no entries at all shows the "folder not uploaded"
                                // dialog and starts nothing.
                                if(result.getEntries().size()==0){
                                    Log.d("dropboxbackup","empty folder");

                                    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                                    alert.setTitle(App.getInstance().getResources().getString(R.string.download_failed2));
                                    alert.setMessage(App.getInstance().getResources().getString(R.string.folder_not_uploaded));
                                    alert.setCancelable(true);
                                    alert.setPositiveButton(mContext.getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });

                                    alert.create().show();
                                }else {
                                // Resetting all six static fields first keeps values from an
                                // earlier restore from carrying over into this one.
                                DownloadBackupDropboxTask.databaseId = null;
                                DownloadBackupDropboxTask.databaseSize = 0L;
                                DownloadBackupDropboxTask.attachmentId = null;
                                DownloadBackupDropboxTask.attachmentSize = 0L;
                                DownloadBackupDropboxTask.mediaId = null;
                                DownloadBackupDropboxTask.mediaSize = 0L;
                                for (Metadata metadata : result.getEntries()) {
                                    // Each entry's metadata string is parsed as JSON to read its
                                    // "size". If parsing fails, fileSize stays null, and a matched
                                    // archive then needs that value to parse as a long.
                                    JSONObject obj = null;
                                    String fileSize = null;
                                    try {
                                        obj = new JSONObject(metadata.toString());
                                        fileSize = obj.getString("size");
                                        Log.d("Folder size: ", fileSize);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (metadata.getName().equals("database.zip")) {


                                        // Path and size reach the download task through its static
                                        // fields, which must be set before the task is created
                                        // below. They are cleared before the loop, so an archive
                                        // missing from this folder leaves its value unset.
                                        DownloadBackupDropboxTask.databaseId = metadata.getPathLower();
                                        DownloadBackupDropboxTask.databaseSize = Long.parseLong(fileSize);

                                    }
                                    if (metadata.getName().equals("attachment.zip")) {

                                        DownloadBackupDropboxTask.attachmentId = metadata.getPathLower();
                                        DownloadBackupDropboxTask.attachmentSize = Long.parseLong(fileSize);

                                    }
                                    if (metadata.getName().equals("media.zip")) {

                                        DownloadBackupDropboxTask.mediaId = metadata.getPathLower();
                                        DownloadBackupDropboxTask.mediaSize = Long.parseLong(fileSize);

                                    }

                                }
                                    // Any one of the three archives is enough to go on. A folder
                                    // with none of them gets the dialog and the download is not
                                    // started.
                                    if (DownloadBackupDropboxTask.databaseId == null
                                            && DownloadBackupDropboxTask.attachmentId == null
                                            && DownloadBackupDropboxTask.mediaId == null) {
                                        showFolderNotUploaded();
                                        return;
                                    }
                                    // Passes the folder name to the activity through a static
                                    // field and swaps its static content and progress views. Those
                                    // views must already be assigned by ActivityBackupDropbox.
                                    ActivityBackupDropbox.folderToDownload = name;
                                    ActivityBackupDropbox.rlDropboxContent.setVisibility(View.GONE);
                                    ActivityBackupDropbox.rlProgress.setVisibility(View.VISIBLE);
                                // Created only after all six static fields are set, since the task
                                // reads the paths and sizes from there.
                                new DownloadBackupDropboxTask(activity, mContext, "Omega DigiBible - " + BackupUtils.backupTaskString, 1)
                                        .execute();
                                }

                            }

                            @Override
                            public void onError(Exception e) {
                                // A listing failure is logged and shown as a short toast; the list
                                // stays empty.
                                Log.e(TAG, "Failed to list folder.", e);
                                Toast.makeText(mContext,
                                        "An error has occurred",
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }).execute(folderId);

                    }
                });
                alert.setNegativeButton(mContext.getResources().getString(R.string.cancel2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alert.create().show();
            }
        });

    }

    /**
     * Same dialog as the empty-folder case. The null button listener still closes the dialog when
     * OK is pressed.
     */
    private void showFolderNotUploaded() {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(App.getInstance().getResources().getString(R.string.download_failed2));
        alert.setMessage(App.getInstance().getResources().getString(R.string.folder_not_uploaded));
        alert.setCancelable(true);
        alert.setPositiveButton(mContext.getResources().getString(R.string.okay), null);
        alert.create().show();
    }

    /**
     * Converts a 24-hour time to 12-hour form: 0 gives 12 AM, 9 gives 9 AM, 12 gives 12 PM and 14
     * gives 2 PM. Minutes and seconds are padded to two digits, but the hour is not, so 14, 7, 9
     * gives "2:07:09 PM".
     */
    private String updateTime(int HR, int MIN, int SEC) {
        String message = "AM";
        if (HR > 12) {
            HR = HR - 12;
            message = "PM";
        }
        else if (HR == 0) {
            HR += 12;
            message = "AM";
        }
        else if (HR == 12)
            message = "PM";
        else
            message = "AM";


        String strHour = String.valueOf(HR);
        String strMin = (MIN < 10) ? "0" + MIN : String.valueOf(MIN);
        String strSec = (SEC < 10) ? "0" + SEC : String.valueOf(SEC);
        return strHour + ":" + strMin + ":" + strSec + " " + message;
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which is empty once a restore has been started.
        return dropboxFolderArrayList.size();
    }

    /**
     * A non-static inner class so its constructor can read the adapter's titleColor.
     */
    public class BackupViewHolder extends RecyclerView.ViewHolder {



        LinearLayout myLayout;
        TextView tvName;
        public BackupViewHolder(View view) {
            super(view);

            myLayout = (LinearLayout) view.findViewById(R.id.holder_backup);
            tvName = (TextView) view.findViewById(R.id.txt_foldername);
            tvName.setTextColor(titleColor);
        }
    }
}
