/*
 * Lists Bible versions, shows which are installed or have an update, and downloads a version's
 * SQLite database when its row is tapped. A tap either opens the version, through the listener in
 * parallel mode or by starting ActivityMain, or asks to download or update it. Confirming stores
 * the abbreviation and URL in static fields and calls showProgressNotification, which starts
 * DownloadTask or DownloadTaskUpdate. DownloadTask writes into the app's databases directory and
 * ends in resultDownloaded; DownloadTaskUpdate writes to a temporary folder that
 * moveSuccessfullyUpdatedDB checks and copies into place. The list, mode flags, download state and
 * notification builder are static and shared by every instance.
 */
package com.app.vsionteq.omega.adapter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBibleVersion;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperVersionChecker;
import com.app.vsionteq.omega.model.BibleVersion;
import com.app.vsionteq.omega.utils.NotificationUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class VersionAdapter extends RecyclerView.Adapter<VersionAdapter.ViewHolder> {

    /**
     * Text colours read from preferences each time a ViewHolder is built and applied in
     * onBindViewHolder; they live on the adapter, so the last holder created sets them for every
     * row.
     */
    int titleColor, descColor;
    private Context ctx;
    /**
     * Notification id; nothing in this class changes it from 0, so every notify call here updates
     * one and the same notification, and a later download replaces an earlier one's notification.
     */
    private int id = 0;
    public AlertDialog.Builder builder;
    /**
     * Mode flags and the row list are static, so each new adapter overwrites them for every other
     * instance. fromBible shows only installed versions and makes a tap open rather than download;
     * fromParallel sends the chosen abbreviation to the listener instead of starting ActivityMain.
     */
    public static boolean fromBible = false;
    public static boolean fromParallel = false;
    public static List<BibleVersion> items = new ArrayList<>();
    private OnVersionClickListener onVersionClickListener;
    public static Notification.Builder notification;
    /**
     * Set by showProgressNotification and read by both download tasks and resultDownloaded, so a
     * task must not run before showProgressNotification has built them.
     */
    public static NotificationManager mNotifyManager;
    public static NotificationCompat.Builder mBuilder;
    /**
     * 1 while a download or update runs, 0 otherwise; a tap on a version that is not installed
     * only offers a download when it is 0. Both tasks set it in onPreExecute and reset it in
     * onPostExecute.
     */
    public static int isCurrentDownloadingVersion = 0;
    /**
     * Chooses the task in showProgressNotification, true for DownloadTaskUpdate and false for
     * DownloadTask; resultDownloaded also reads it to pick the status written after a failed
     * check.
     */
    public static boolean toUpdate = false;
    /**
     * Row last tapped; the dialog buttons read it when pressed, not when the dialog was built.
     */
    private int selectedPosition;

    /**
     * Abbreviation and URL of the version being fetched, set just before showProgressNotification.
     * The tasks copy the URL when constructed but read the abbreviation from here for the file
     * name and every status write.
     */
    public static String versionAbbv, versionUrl;
    public static int version_number, is_download;
    /**
     * List position of a first-time download in progress, or -1; tapping that row to open it shows
     * the in-progress toast instead. DownloadTaskUpdate clears it at start and DownloadTask clears
     * it when done.
     */
    public static int currentVersionDownloading = -1;
    /**
     * Shared helper for the open Bible database: onCreateViewHolder points it at the main version,
     * and resultDownloaded points it at the new version to verify it, then back at the main
     * version if that fails.
     */
    public static SqliteHelperBible sqliteHelperBible;

    /**
     * Callback for parallel mode, receiving the tapped row's view and the version abbreviation.
     */
    public interface OnVersionClickListener {
        void onItemClick(View view, String versionName);
    }

    public void setOnVersionClickListener(OnVersionClickListener onVersionClickListener) {
        this.onVersionClickListener = onVersionClickListener;
    }

    /**
     * Replaces the shared static list and mode flags, so the newest adapter decides what every
     * instance shows and how taps behave.
     */
    public VersionAdapter(Context context, List<BibleVersion> versions, boolean isFromBible, boolean isFromParallel){
        this.ctx = context;
        items = versions;
        fromBible = isFromBible;
        fromParallel = isFromParallel;
    }

    /**
     * Holds a row's views; a download task keeps a reference and updates its progress bar, labels
     * and layout while it runs.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView abbreviation, versionName, installedTxt, tvUpdateLabel;
        public LinearLayout relativeLayout, installedTxtLayout;
        public ImageView statusIcon, statusIcon2;
        public ProgressBar mProgressBar;

        public ViewHolder(View itemView) {
            super(itemView);

            relativeLayout = (LinearLayout) itemView.findViewById(R.id.version_relativeLayout);
            abbreviation = (TextView) itemView.findViewById(R.id.title);
            versionName = (TextView) itemView.findViewById(R.id.subtitle);
            statusIcon = (ImageView) itemView.findViewById(R.id.statusIcon);
            statusIcon2 = (ImageView) itemView.findViewById(R.id.statusIcon2);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_download);
            installedTxt = itemView.findViewById(R.id.installedText);
            tvUpdateLabel = itemView.findViewById(R.id.txt_update_label);
            installedTxtLayout = itemView.findViewById(R.id.layout_installText);
            // Stored on the adapter rather than the holder, so each new holder refreshes the
            // colours every row uses.
            titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
            descColor = (int) SharedPrefsHelper.getInstance().get("descColor");

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_version, parent, false);

        // Resets the shared Bible helper to the main version, defaulting to KJV, each time a row
        // view is created.
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
        // Seeds the preference with 0 on first use so later reads find a value; DownloadTaskUpdate
        // writes 0 back when it finishes.
        if (!SharedPrefsHelper.getInstance().has("isCurrentDownloadingVersion")) {
            SharedPrefsHelper.getInstance().save("isCurrentDownloadingVersion", 0);
        }

        return new ViewHolder(v);
    }

    /**
     * The position doubles as the item id.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position, and a task holding a ViewHolder keeps updating the row it started on.
        return position;
    }

    /**
     * Binds text and colours, shows the update label when the downloads table reports status 2,
     * attaches the tap handler, then sets the status widgets and label weight according to mode
     * and install state.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final BibleVersion bibleVersion = items.get(position);
        holder.abbreviation.setText(bibleVersion.getVersionAbbv());
        holder.abbreviation.setTextColor(titleColor);
        holder.versionName.setText(bibleVersion.getVersionName());
        holder.versionName.setTextColor(descColor);
        holder.installedTxt.setTextColor(descColor);
        holder.tvUpdateLabel.setText(App.getInstance().getResources().getString(R.string.update_available));

        // Any value other than 2 hides the label; failed updates write 2 back to the table, so the
        // label returns after a failure.
        int versionStatus = SqliteHelperDownloads.getInstance().getVersionDownloadedNumber(bibleVersion.getVersionAbbv());
        if (versionStatus == 2) {
            holder.tvUpdateLabel.setVisibility(View.VISIBLE);
        } else holder.tvUpdateLabel.setVisibility(View.GONE);

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Saved so the dialog callbacks below act on this row.
                selectedPosition = position;
                // Installed versions outside fromBible mode: status 2 in the downloads table
                // raises the update dialog, anything else opens the version. Example: model status
                // 1 with table status 2 shows the dialog; table status 1 goes straight to the open
                // branch.
                if (items.get(selectedPosition).getIsDownloaded() >= 1 && !fromBible) {
                    if (SqliteHelperDownloads.getInstance().getVersionDownloadedNumber(bibleVersion.getVersionAbbv()) == 2) {
                        builder = new AlertDialog.Builder(v.getContext());
                        builder.setTitle(App.getInstance().getResources().getString(R.string.new_version_available));
                        builder.setMessage(App.getInstance().getResources().getString(R.string.prompt_new_version1) + " " +
                                bibleVersion.getVersionName() + App.getInstance().getResources().getString(R.string.prompt_new_version2));
                        builder.setCancelable(true);

                        builder.setPositiveButton(R.string.update_label_version,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Routes showProgressNotification to DownloadTaskUpdate.
                                        toUpdate = true;

                                        versionAbbv = items.get(selectedPosition).getVersionAbbv();
                                        versionUrl = items.get(selectedPosition).getVersionURL();
                                        is_download = items.get(selectedPosition).getIsDownloaded();

                                        // With no connected network only a toast is shown; the
                                        // stored abbreviation, URL and toUpdate stay set but no
                                        // task starts.
                                        if (!isNetworkAvailable(ctx)) {
                                            Toast t = Toast.makeText(ctx, R.string.no_internet, Toast.LENGTH_SHORT);
                                            t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                                            t.show();
                                        } else {
                                            // Set before the task starts so a tap on an
                                            // uninstalled row during the update sees a download in
                                            // progress.
                                            isCurrentDownloadingVersion = 1;
                                            showProgressNotification(holder, items.get(selectedPosition));
                                        }
                                        dialog.dismiss();
                                    }
                                }
                        ).setNegativeButton(R.string.continue_using_version,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Continue with the installed copy, using the same open
                                        // logic as for versions without an update.
                                        toUpdate = false;
                                        if (fromParallel) {
                                            if (onVersionClickListener != null) {
                                                onVersionClickListener.onItemClick(v, items.get(selectedPosition).getVersionAbbv());
                                                Log.d("repeater", "repeater");
                                            }
                                        } else {
                                            // Refuses to open the row whose first download is
                                            // still running; any other row starts ActivityMain and
                                            // hands its abbreviation to getmorecode.
                                            if (currentVersionDownloading != selectedPosition) {
                                                Intent intent = new Intent(ctx, ActivityMain.class);
                                                v.getContext().startActivity(intent);
                                                new ActivityMain().getmorecode(items.get(selectedPosition).getVersionAbbv());
                                            } else {
                                                Toast t = Toast.makeText(ctx, R.string.download_inprog, Toast.LENGTH_SHORT);
                                                t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                                                t.show();
                                            }
                                        }
                                        dialog.cancel();
                                        dialog.dismiss();
                                    }
                                }
                        );
                        builder.show();
                    } else {
                        // Installed with no update waiting: open it.
                        toUpdate = false;
                        if (fromParallel) {
                            if (onVersionClickListener != null) {
                                onVersionClickListener.onItemClick(v, items.get(selectedPosition).getVersionAbbv());
                                Log.d("repeater", "repeater");
                            }
                        } else {
                            if (currentVersionDownloading != selectedPosition) {
                                Intent intent = new Intent(ctx, ActivityMain.class);
                                v.getContext().startActivity(intent);
                                new ActivityMain().getmorecode(items.get(selectedPosition).getVersionAbbv());
                            } else {
                                Toast t = Toast.makeText(ctx, R.string.download_inprog, Toast.LENGTH_SHORT);
                                t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                                t.show();
                            }
                        }
                    }
                } else if (!fromBible) {
                    // One download at a time: while a task runs, the tap only shows the
                    // in-progress toast.
                    if (isCurrentDownloadingVersion == 0) {
                        try {
                            builder = new AlertDialog.Builder(ctx);
                            builder.setTitle(R.string.download);
                            builder.setMessage(R.string.download_message);
                            builder.setCancelable(true);

                            builder.setPositiveButton(R.string.okay,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            versionAbbv = items.get(selectedPosition).getVersionAbbv();
                                            versionUrl = items.get(selectedPosition).getVersionURL();
                                            // Recorded so the open logic refuses this row until
                                            // DownloadTask finishes and resets it to -1.
                                            currentVersionDownloading = selectedPosition;
                                            is_download = items.get(selectedPosition).getIsDownloaded();

                                            if (!isNetworkAvailable(ctx)) {
                                                Toast.makeText(ctx, R.string.no_internet, Toast.LENGTH_SHORT).show();
                                            } else {
                                                isCurrentDownloadingVersion = 1;
                                                showProgressNotification(holder, items.get(selectedPosition));
                                            }
                                            dialog.dismiss();
                                        }
                                    }
                            ).setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            dialog.dismiss();
                                        }
                                    }
                            );
                            builder.show();
                        } catch (IOError error) {
                            Log.d("Error", error.toString());
                        }
                    } else {
                        Toast t = Toast.makeText(ctx, R.string.download_inprog, Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                        t.show();
                    }

                } else {
                    // In fromBible mode a tap always opens the version, since rows with status 0
                    // are hidden there.
                    toUpdate = false;
                    if (fromParallel) {
                        if (onVersionClickListener != null) {
                            onVersionClickListener.onItemClick(v, items.get(selectedPosition).getVersionAbbv());
                            Log.d("repeater", "repeater");
                        }
                    } else {
                        if (currentVersionDownloading != selectedPosition) {
                            Intent intent = new Intent(ctx, ActivityMain.class);
                            v.getContext().startActivity(intent);
                            new ActivityMain().getmorecode(items.get(selectedPosition).getVersionAbbv());
                        } else {
                            Toast t = Toast.makeText(ctx, R.string.download_inprog, Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                            t.show();
                        }
                    }
                }
            }

        });
        // Keeps the label area's current width and height so only its weight changes below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                holder.installedTxtLayout.getLayoutParams().width,
                holder.installedTxtLayout.getLayoutParams().height);
        // fromBible mode hides versions with status 0; installed ones show the installed text and
        // no icons.
        if (fromBible) {
            if (bibleVersion.getIsDownloaded() == 0) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.statusIcon.setVisibility(View.GONE);
                holder.statusIcon2.setVisibility(View.GONE);
                holder.installedTxt.setVisibility(View.VISIBLE);
                params.weight = 1f;
                holder.installedTxtLayout.setLayoutParams(params);
            }


        } else {
            // Outside fromBible mode the downloads table decides the row: not installed shows the
            // download icon with its spoken description, installed shows the installed text.
            boolean isDownloaded = SqliteHelperDownloads.getInstance().checkIfVersionDownloadedText(bibleVersion.getVersionAbbv());
            if (!isDownloaded) {
                holder.statusIcon.setContentDescription(App.getInstance().getResources().getString(R.string.taptodownload));
                holder.itemView.setVisibility(View.VISIBLE);
                holder.statusIcon.setBackgroundResource(R.drawable.downloaded);
                holder.installedTxt.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon2.setVisibility(View.GONE);
                params.weight = 1f;
                holder.installedTxtLayout.setLayoutParams(params);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.statusIcon.setVisibility(View.GONE);
                holder.statusIcon2.setVisibility(View.GONE);
                if (bibleVersion.getIsDownloaded() == 2) {
                    params.weight = 1f;
                    holder.installedTxt.setVisibility(View.VISIBLE);
                    holder.installedTxtLayout.setLayoutParams(params);
                } else {
                    holder.installedTxt.setVisibility(View.VISIBLE);
                    params.weight = 1f;
                    holder.installedTxtLayout.setLayoutParams(params);
                }
            }
        }
    }


    /**
     * Checks a finished first download and records the result. Verification opens the new database
     * and reads the chapter count of the Old Testament book at the saved book index (0 if unset);
     * any exception marks it failed. Success saves the version number, sets status 1 and reports
     * completion; failure resets status and returns the helper to the main version. Either way the
     * list is reloaded from the downloads table.
     */
    public void resultDownloaded(String mcurrenttranslation, final ViewHolder holder) {
        boolean verifyFailed = false;
        String mainVersion = SharedPrefsHelper.getInstance().get("mainVersion", "KJV");
        try {
            // Opening the new database and reading a chapter count verifies the download
            sqliteHelperBible = SqliteHelperBible.getInstance(mcurrenttranslation);
            int book = SharedPrefsHelper.getInstance().get("book", 0);
            List<String> oldTestamentBooks = sqliteHelperBible.getOldTestamentBooks();
            // Any exception from here on, including a saved index past the end of the Old
            // Testament list, counts as a failed download.
            String currentTitle = oldTestamentBooks.get(book);
            sqliteHelperBible.getTotalChapter(currentTitle);
        } catch (Exception e) {
            Log.d("Download error:", "" + e.toString());
            verifyFailed = true;
        }

        if (!verifyFailed) {
            // Copies the version number from the downloads table into preferences under
            // "<abbv>_versionnumber", where DownloadTaskUpdate also reads it.
            SharedPrefsHelper.getInstance().save(versionAbbv + "_versionnumber", SqliteHelperDownloads.getInstance().getVersionNumber(versionAbbv));
            SqliteHelperDownloads.getInstance().updateBibleVersionDownloaded(mcurrenttranslation, 1);
            SqliteHelperDownloads.getInstance().updateBibleVersionNumber(versionAbbv, SharedPrefsHelper.getInstance().get(versionAbbv + "_versionnumber"));
            Toast t = Toast.makeText(ctx, R.string.success_version_download, Toast.LENGTH_SHORT);
            t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            t.show();
            // setProgress(0, 0, false) removes the bar from the notification.
            mBuilder.setContentText(ctx.getResources().getString(R.string.download_complete));
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    holder.installedTxtLayout.getLayoutParams().width,
                    holder.installedTxtLayout.getLayoutParams().height);
            params.weight = 1f;
            holder.installedTxtLayout.setLayoutParams(params);
            notifyDataSetChanged();
        } else {
            // The toUpdate check below overwrites this, leaving 2 (update still offered) after a
            // failed update and 0 (not installed) after a failed first download.
            SqliteHelperDownloads.getInstance().updateBibleVersionDownloaded(mcurrenttranslation, 2);
            mBuilder.setContentText(ctx.getResources().getString(R.string.error_version_download));
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());

            if (toUpdate) {
                SqliteHelperDownloads.getInstance().updateBibleVersionDownloaded(mcurrenttranslation, 2);

            } else {
                SqliteHelperDownloads.getInstance().updateBibleVersionDownloaded(mcurrenttranslation, 0);
            }

            // Points the shared helper back at the main version read before verification.
            sqliteHelperBible = SqliteHelperBible.getInstance(mainVersion);
            Toast t = Toast.makeText(ctx, R.string.error_version_download, Toast.LENGTH_SHORT);
            t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            t.show();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    holder.installedTxtLayout.getLayoutParams().width,
                    holder.installedTxtLayout.getLayoutParams().height);
            // Failures give the label area weight 0.5; successes give it 1.
            params.weight = 0.5f;
            holder.installedTxtLayout.setLayoutParams(params);

        }
        // Reloads the rows from the downloads table so the new statuses show; this replaces the
        // static list seen by every instance.
        items = SqliteHelperDownloads.getInstance().getBibleVersions();
        notifyDataSetChanged();
    }

    /**
     * True only when an active network exists and reports connected; getActiveNetworkInfo returns
     * null when there is none.
     */
    public boolean isNetworkAvailable(final Context mcontext) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) mcontext.getSystemService(Context.CONNECTIVITY_SERVICE));
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }


    /**
     * Builds the download notification and starts the matching task. Tapping the notification
     * opens ActivityBibleVersion, reusing an instance already on top because of CLEAR_TOP and
     * SINGLE_TOP. mBuilder and mNotifyManager are replaced on each call, so running tasks post to
     * whichever builder was set last.
     */
    public void showProgressNotification(ViewHolder holder, BibleVersion bibleVersion) {

        Intent resultIntent = new Intent(ctx, ActivityBibleVersion.class);

        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(ctx, 0, resultIntent, 0);
        // Channels are created before the builder refers to Constant.SILENT_CHANNEL_ID.
        NotificationUtils.createChannels(ctx);

        mNotifyManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(ctx, Constant.SILENT_CHANNEL_ID);

        mBuilder.setContentTitle(bibleVersion.getVersionName())
                .setContentText(ctx.getResources().getString(R.string.downloading))
                .setSmallIcon(R.drawable.omega_logo)
                .setContentIntent(resultPendingIntent).build();
        Notification notification = mBuilder.getNotification();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mBuilder.setAutoCancel(true);

        // The thread pool executor lets the task run without queuing behind other AsyncTasks on
        // the default serial executor.
        if (!toUpdate) {
            new DownloadTask(holder, bibleVersion).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new DownloadTaskUpdate(holder, bibleVersion).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Fetches a new copy of an installed version into a temporary folder on external storage,
     * leaving the installed database in place until the new file passes the size check and
     * moveSuccessfullyUpdatedDB. Network and file work run in the background; the pre, progress
     * and post steps update the row and notification on the main thread.
     */
    private class DownloadTaskUpdate extends AsyncTask<String, Integer, String> {
        private ViewHolder viewHolder;
        private BibleVersion bibleVersion;

        public DownloadTaskUpdate(ViewHolder viewHolder, BibleVersion bibleVersion) {
            this.viewHolder = viewHolder;
            this.bibleVersion = bibleVersion;
        }

        /**
         * Captured when the task is built, so later changes to versionUrl don't redirect it.
         */
        String myLink = versionUrl;

        private ProgressDialog dialog = new ProgressDialog(ctx);

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
            viewHolder.mProgressBar.setVisibility(View.VISIBLE);
            // Sets only the model's status to 2 while the update runs; the downloads table is
            // written in onPostExecute.
            bibleVersion.setIsDownloaded(2);
            isCurrentDownloadingVersion = 1;
            // -1 matches no position, so no row is blocked from opening during an update.
            currentVersionDownloading = -1;
        }

        /**
         * Streams the URL into the Temp folder as <abbv>.db, overwriting any older temp file, and
         * publishes whole-percent progress. Errors are only logged and null is always returned, so
         * onPostExecute judges the result from the file itself.
         */
        @Override
        protected String doInBackground(String... args) {
            InputStream input = null;
            OutputStream output = null;
            try {
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                URL url = new URL(myLink);
                URLConnection connection = url.openConnection();
                connection.connect();

                // The file name comes from the static versionAbbv, not from the bibleVersion
                // passed in.
                String filepath = versionAbbv + ".db";

                // -1 when the server sends no length; the progress test below then yields -1 and
                // nothing is published.
                int fileLength = connection.getContentLength();

                // Updates are downloaded to a temporary folder first and moved after validation
                String tempDirectory = Environment.getExternalStorageDirectory() + File.separator + "Omega" + File.separator + "Temp" + File.separator;

                File projDir = new File(tempDirectory);

                if (!projDir.exists()) {
                    projDir.mkdirs();
                }
                File file = new File(tempDirectory + filepath);
                boolean exists = file.exists();

                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(tempDirectory + filepath, false);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // Integer percent taken modulo 20, so only multiples of 20 are published.
                    // Example: length 5000 and total 1024 give 102400 / 5000 = 20, and 20 % 20 =
                    // 0, so 20 is published; total 2048 gives 40. Several chunks can land on the
                    // same percent and publish it again.
                    int progress = fileLength > 0 ? (int) ((total * 100) / fileLength % 20) : -1;
                    if (progress == 0) {
                        publishProgress((int) ((total * 100) / fileLength));
                    }
                    output.write(data, 0, count);

                }
                output.flush();
                output.close();
                input.close();

            } catch (Exception e) {
                Log.d("Error", e.toString());

            } finally {
                // Closes the streams when an exception skips the explicit close calls;
                // closeQuietly ignores errors from closing.
                IOUtils.closeQuietly(output);
                IOUtils.closeQuietly(input);
            }
            return null;
        }

        /**
         * Runs on the main thread with the published percent, moving both the notification bar and
         * the row's bar, and relabels the row as downloading while toUpdate is set.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            mBuilder.setProgress(100, progress[0], false);
            mNotifyManager.notify(id, mBuilder.build());
            viewHolder.mProgressBar.setProgress(progress[0]);
            if (toUpdate) {
                viewHolder.tvUpdateLabel.setText(App.getInstance().getResources().getString(R.string.downloading_bible_version));
            }

        }


        /**
         * Accepts the update only if the temp file exceeds 1,000,000 bytes and
         * moveSuccessfullyUpdatedDB validates and copies it; otherwise status 2 is written so the
         * update stays on offer and the row shows the update label again. The download flag is
         * cleared in memory and in preferences either way.
         */
        @Override
        protected void onPostExecute(final String s) {
            viewHolder.mProgressBar.setVisibility(View.GONE);
            viewHolder.mProgressBar.setProgress(0);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    viewHolder.installedTxtLayout.getLayoutParams().width,
                    viewHolder.installedTxtLayout.getLayoutParams().height);
            params.weight = 1f;
            viewHolder.installedTxtLayout.setLayoutParams(params);

            // A missing file gives 0. Example: a 900,000-byte file takes the failure branch
            // without being opened.
            double ld = getFileSize(versionAbbv);
            if (ld > 1000000.0) {
                boolean isSuccessfullyUpdated = moveSuccessfullyUpdatedDB(versionAbbv);
                if (isSuccessfullyUpdated) {
                    // Status and version number are written only when the downloads table already
                    // has a row for this abbreviation; the list is reloaded either way.
                    if (SqliteHelperDownloads.getInstance().bibleVersionExists(versionAbbv)) {
                        SqliteHelperDownloads.getInstance().updateBibleVersionDownloaded(versionAbbv, 1);
                        // The version number is read from preferences under
                        // "<abbv>_versionnumber", the key resultDownloaded writes.
                        SqliteHelperDownloads.getInstance().updateBibleVersionNumber(versionAbbv, SharedPrefsHelper.getInstance().get(versionAbbv + "_versionnumber"));
                        Toast t = Toast.makeText(ctx, R.string.success_version_download, Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                        t.show();
                        mBuilder.setContentText(ctx.getResources().getString(R.string.download_complete));
                        mBuilder.setProgress(0, 0, false);
                        mNotifyManager.notify(id, mBuilder.build());
                        params.weight = 1f;
                        viewHolder.installedTxtLayout.setLayoutParams(params);
                    }
                    items = SqliteHelperDownloads.getInstance().getBibleVersions();
                    notifyDataSetChanged();
                } else {
                    viewHolder.tvUpdateLabel.setVisibility(View.VISIBLE);
                    SqliteHelperDownloads.getInstance().updateBibleVersionDownloaded(versionAbbv, 2);
                    Toast t = Toast.makeText(ctx, R.string.error_updating_version_download, Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    t.show();
                    params.weight = 0.5f;
                    viewHolder.installedTxtLayout.setLayoutParams(params);
                    viewHolder.tvUpdateLabel.setText(App.getInstance().getResources().getString(R.string.update_available));
                    mBuilder.setContentText(ctx.getResources().getString(R.string.error_version_download));
                    mBuilder.setProgress(0, 0, false);
                    mNotifyManager.notify(id, mBuilder.build());
                }
            } else {
                viewHolder.tvUpdateLabel.setText(App.getInstance().getResources().getString(R.string.update_available));
                SqliteHelperDownloads.getInstance().updateBibleVersionDownloaded(versionAbbv, 2);
                Toast t = Toast.makeText(ctx, R.string.error_updating_version_download, Toast.LENGTH_SHORT);
                t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                t.show();
                params.weight = 0.5f;
                viewHolder.installedTxtLayout.setLayoutParams(params);
                mBuilder.setContentText(ctx.getResources().getString(R.string.error_version_download));
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
            }
            SharedPrefsHelper.getInstance().save("isCurrentDownloadingVersion", 0);
            isCurrentDownloadingVersion = 0;

        }
    }

    /**
     * Validates a downloaded version through SqliteHelperVersionChecker: checkDB must pass and
     * reading both Testament book lists must not throw. If so, the temp file is copied over
     * <abbv>.db in the app's databases directory, the Temp folder is deleted and true is returned.
     * A failed check deletes the Temp folder and returns false; an IOException while copying
     * returns false and leaves it.
     */
    public boolean moveSuccessfullyUpdatedDB(String versionAbbriviation) {
        String tempDirectory = Environment.getExternalStorageDirectory() + File.separator + "Omega" + File.separator + "Temp" + File.separator;
        String tempFilePath = Environment.getExternalStorageDirectory() + File.separator + "Omega" + File.separator + "Temp" + File.separator + versionAbbriviation + ".db";
        String directory = "/data/data/" + App.getInstance().getPackageName() + "/databases/";
        String path = directory + versionAbbriviation + ".db";
        SqliteHelperVersionChecker sqliteHelperVersionChecker = SqliteHelperVersionChecker.getInstance(versionAbbriviation);
        boolean is_db_fine = sqliteHelperVersionChecker.checkDB();
        boolean is_fine = true;
        try {
            // Only whether these reads throw matters; the lists themselves are not used.
            List<String> oldTestamentBooks = sqliteHelperVersionChecker.getOldTestamentBooks();
            List<String> newTestamentBooks = sqliteHelperVersionChecker.getNewTestamentBooks();
            is_fine = true;
        } catch (Exception e) {
            Log.e("error", "database is corrupt " + e.toString());
            is_fine = false;
        }

        if (is_db_fine && is_fine) {
            InputStream in = null;
            OutputStream out = null;
            try {
                File fileTemp = new File(tempFilePath);

                in = new FileInputStream(fileTemp);
                out = new FileOutputStream(path);

                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }

                in.close();
                out.close();

                File projDir = new File(tempDirectory);
                try {
                    // A failed delete is only logged; the copy still counts as successful.
                    FileUtils.deleteDirectory(projDir);
                } catch (IOException e) {
                    e.printStackTrace();
                }


                System.out.println("File is copied successful!");
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("version123", e.toString());
            } finally {
                // Closes the streams left open when the copy throws.
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(out);
            }
            return false;
        } else {
            File projDir = new File(tempDirectory);
            try {
                FileUtils.deleteDirectory(projDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Returns the temp download's length in bytes as a double, or 0 when the file is missing;
     * DownloadTaskUpdate compares it against 1,000,000.
     */
    public double getFileSize(String versionAbbr) {
        String filePath = Environment.getExternalStorageDirectory() + File.separator + "Omega" + File.separator + "Temp" + File.separator + versionAbbr + ".db";
        File file = new File(filePath);
        double bytes = 0;
        if (file.exists()) {
            bytes = file.length();
            Log.d("version123", "bytes : " + bytes);
        } else {
            Log.d("version123", "File does not exist");
        }
        return bytes;
    }


    /**
     * Fetches a version that is not yet installed straight into the app's databases directory,
     * overwriting any file of the same name, then hands the result to resultDownloaded. Progress
     * is published with the same multiple-of-20 rule as DownloadTaskUpdate.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        private ViewHolder viewHolder;
        private BibleVersion bibleVersion;

        public DownloadTask(ViewHolder viewHolder, BibleVersion bibleVersion) {

            this.viewHolder = viewHolder;
            this.bibleVersion = bibleVersion;
        }

        /**
         * Captured at construction, as in the update task.
         */
        String myLink = versionUrl;

        private ProgressDialog dialog = new ProgressDialog(ctx);

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
            viewHolder.mProgressBar.setVisibility(View.VISIBLE);
            // Sets only the model's status to 2 while the first download runs; resultDownloaded
            // writes the table.
            bibleVersion.setIsDownloaded(2);
            isCurrentDownloadingVersion = 1;

        }

        @Override
        protected String doInBackground(String... args) {
            InputStream input = null;
            OutputStream output = null;
            try {
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                URL url = new URL(myLink);
                URLConnection connection = url.openConnection();
                connection.connect();

                String filepath = versionAbbv + ".db";

                int fileLength = connection.getContentLength();

                String directory = "/data/data/" + App.getInstance().getPackageName() + "/databases/";

                File projDir = new File(directory);
                if (!projDir.exists()) {
                    projDir.mkdir();
                }
                File file = new File(directory + filepath);
                boolean exists = file.exists();

                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(directory + filepath, false);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // Example: length 5000 and total 3072 give 307200 / 5000 = 61, and 61 % 20 =
                    // 1, so that chunk publishes nothing.
                    int progress = fileLength > 0 ? (int) ((total * 100) / fileLength % 20) : -1;
                    if (progress == 0) {
                        publishProgress((int) ((total * 100) / fileLength));
                    }
                    output.write(data, 0, count);

                }
                output.flush();
                output.close();
                input.close();

            } catch (Exception e) {
                Log.d("Error", e.toString());

            } finally {
                IOUtils.closeQuietly(output);
                IOUtils.closeQuietly(input);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            mBuilder.setProgress(100, progress[0], false);
            mNotifyManager.notify(id, mBuilder.build());
            viewHolder.mProgressBar.setProgress(progress[0]);

        }


        /**
         * Verification and status writes happen only when the downloads table has a row for
         * versionAbbv; otherwise the file stays on disk with no status recorded. Both download
         * markers are cleared afterwards, so another download can start and the row can be opened.
         */
        @Override
        protected void onPostExecute(final String s) {
            viewHolder.mProgressBar.setVisibility(View.GONE);
            viewHolder.mProgressBar.setProgress(0);
            if (SqliteHelperDownloads.getInstance().bibleVersionExists(versionAbbv)) {
                resultDownloaded(versionAbbv, viewHolder);

            }

            isCurrentDownloadingVersion = 0;
            currentVersionDownloading = -1;

        }
    }
}
