/*
 * Lists reading plans in a RecyclerView, opens a plan that is installed and downloads one that is
 * not, and keeps the plan list database in step with the files on disk. Each row's look comes from
 * the plan's downloaded flag and its finished flag. The downloaded flag is 0 when absent, 1 when
 * installed and 2 while downloading. Tapping an installed plan saves it as "openedReadingPlan" and
 * starts ActivityBiblePlan. Tapping an absent plan asks for confirmation, checks the network and
 * runs DownloadTask, which writes the file, reports percent progress and hands a finished transfer
 * to resultDownloaded. resultDownloaded probes the new database, records the outcome in the plan
 * list database, reloads the list and rebinds every row, while the static
 * isCurrentDownloadingPlans flag blocks taps while a download runs.
 */
package com.app.vsionteq.omega.adapter;

import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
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
import com.app.vsionteq.omega.activities.ActivityBiblePlan;
import com.app.vsionteq.omega.activities.ActivityReadingPlans;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlan;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlanList;
import com.app.vsionteq.omega.model.Plans;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOError;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

public class PlansAdapter extends RecyclerView.Adapter<PlansAdapter.ViewHolder> {

    /**
     * Used for resources, the confirmation dialog, toasts, system services and the DownloadTask's
     * ProgressDialog.
     */
    private Context ctx;
    /**
     * Both the display source and the list replaced by resultDownloaded; getItemCount and every
     * bind read it by position.
     */
    public List<Plans> plansList;
    AlertDialog.Builder builder;
    /**
     * Meant to point at the opened plan's database, but onCreateViewHolder and resultDownloaded
     * also use it to probe other plan files, then point it back.
     */
    SqliteHelperReadingPlan sqliteHelperReadingPlan;
    public static FragmentTransaction ft;
    /**
     * Assigned from the tapped plan in the confirm dialog just before DownloadTask is built; the
     * task copies them in its field initializers, so they must be set first.
     */
    public String plan_url,plan_db;
    /**
     * Position of the row most recently tapped.
     */
    public int globalPosition = 0;
    /**
     * Notification id; every download posts under the same id, so a later notification replaces an
     * earlier one.
     */
    private int id = 0;

    /**
     * Adapter-wide colors, read from preferences when holders are created and applied to each row
     * in onBindViewHolder.
     */
    int titleColor, descColor;


    /**
     * 1 while a DownloadTask runs and 0 otherwise; being static, it holds across adapter
     * instances, and the row click handler ignores taps while it is 1.
     */
    public static int isCurrentDownloadingPlans = 0;
    /**
     * Null until showProgressNotification creates it, so DownloadTask and resultDownloaded only
     * work after a download has been started through that method.
     */
    public static NotificationManager mNotifyManager;
    public static NotificationCompat.Builder mBuilder;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPlanTitle, tvPlanDesc, installedTxt;
        ProgressBar mProgressDownload;
        ImageView imgStatus;
        LinearLayout rl_readingPlans;
        /**
         * Copied from the bound plan in onBindViewHolder.
         */
        String link;
        String plan_id;


        public ViewHolder(View view) {
            super(view);
            tvPlanTitle = view.findViewById(R.id.tv_plans_title);
            tvPlanDesc = view.findViewById(R.id.tv_plans_desc);
            imgStatus = view.findViewById(R.id.imgDownloadStatus);
            rl_readingPlans = view.findViewById(R.id.rl_plan_item);
            mProgressDownload = (ProgressBar) view.findViewById(R.id.progress_download);
            installedTxt = (TextView) view.findViewById(R.id.installedTxt);

            // Re-read each time a holder is created, so color changes saved in preferences reach
            // rows bound afterwards.
            titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
            descColor = (int) SharedPrefsHelper.getInstance().get("descColor");
        }
    }

    public PlansAdapter(Context context, List<Plans> testList) {
        this.ctx = context;
        plansList = testList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reading_plans, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Each plan flagged as downloaded is probed by opening its database and asking for its day
        // count; an exception clears its flag to 0 in the plan list database. Because
        // getItemViewType gives each position its own type, this scan runs for each position the
        // first time it is shown.
        boolean reloadIndex = false;
        for (int i = 0; i < plansList.size(); i++) {
            if (plansList.get(i).downloaded == 1) {
                try {
                    sqliteHelperReadingPlan = SqliteHelperReadingPlan.getInstance(plansList.get(i).file);
                    sqliteHelperReadingPlan.getTotalDays();
                    reloadIndex = false;
                } catch (Exception e) {
                    // plan database is unreadable, mark it as not downloaded
                    SqliteHelperReadingPlanList.getInstance().updateReadingPlanDownloaded(plansList.get(i).file, 0);
                    reloadIndex = true;
                }
            }
        }
        // Asks the list to rebind when a plan was reset; any exception from this call is only
        // logged and the holder is still returned.
        if (reloadIndex) {
            try {
                this.notifyDataSetChanged();
            } catch (Exception e) {
                Log.e("error", e.toString());
            }
        }
        // The probing loop left the helper on the last plan it checked, so it is pointed back at
        // the opened plan, or at "" when none is saved.
        sqliteHelperReadingPlan = SqliteHelperReadingPlan.getInstance(SharedPrefsHelper.getInstance().get("openedReadingPlan", ""));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Plans plans = plansList.get(position);

        String title = plans.title;
        String description = plans.description;

        // Only Spanish and Portuguese default locales swap the stored English text for localized
        // resources; other locales show the stored text.
        if (Locale.getDefault().getLanguage().equals("es") || Locale.getDefault().getLanguage().equals("pt")) {
            title = changeToLanguage(plans.title);
            description =  changeToLanguage(plans.description);
        }

        holder.tvPlanTitle.setText(title);
        holder.tvPlanTitle.setTextColor(titleColor);
        holder.tvPlanDesc.setText(description);
        holder.tvPlanDesc.setTextColor(descColor);
        holder.installedTxt.setTextColor(descColor);

        // Finished plans, marked "1" or "DONE", show a ribbon when installed and the download icon
        // otherwise; unfinished installed plans show a text label instead of an icon.
        if (plans.isFinished.equals("1") || plans.isFinished.equals("DONE")) {
            if(plans.downloaded == 1){
                holder.imgStatus.setImageResource(R.drawable.ribbon_icon);
                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.installedTxt.setVisibility(View.GONE);
            }else{
                holder.imgStatus.setContentDescription(App.getInstance().getResources().getString(R.string.taptodownload));
                holder.imgStatus.setImageResource(R.drawable.downloaded);
                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.installedTxt.setVisibility(View.GONE);
            }
            } else {
            if (plans.downloaded == 1) {

                // The label reads active when the plan file matches the saved current plan, which
                // defaults to "WBY", and installed otherwise.
                String currentPlan = SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY");
                if(currentPlan.equals(plans.file)){
                    holder.imgStatus.setVisibility(View.GONE);
                    holder.installedTxt.setText(ctx.getResources().getString(R.string.active_label));
                    holder.installedTxt.setVisibility(View.VISIBLE);
                }else {
                    holder.imgStatus.setVisibility(View.GONE);
                    holder.installedTxt.setText(ctx.getResources().getString(R.string.installed_label));
                    holder.installedTxt.setVisibility(View.VISIBLE);
                }
            } else {
                // Also reached with flag 2, so a plan being downloaded shows the download icon
                // beside its row progress bar.
                holder.imgStatus.setContentDescription(App.getInstance().getResources().getString(R.string.taptodownload));
                holder.imgStatus.setImageResource(R.drawable.downloaded);
                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.installedTxt.setVisibility(View.GONE);
            }
        }

        Log.d("listofplans", "rp " + plans.file + " is finished " + plans.isFinished);
        holder.link = plans.url;
        holder.plan_id = plans.id;
        holder.rl_readingPlans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalPosition = position;
                // Taps do nothing while any download runs or while this plan's flag is 2.
                if (isCurrentDownloadingPlans == 0 && plans.downloaded != 2) {

                    if (plans.downloaded == 1) {
                        Intent intent = new Intent(ctx, ActivityBiblePlan.class);
                        SharedPrefsHelper.getInstance().save("openedReadingPlan", plans.file);
                        v.getContext().startActivity(intent);
                    } else {
                        try {
                            builder = new AlertDialog.Builder(ctx);
                            builder.setTitle(R.string.download);
                            builder.setMessage(R.string.download_message);
                            builder.setCancelable(true);
                            builder.setPositiveButton(R.string.okay,

                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // These fields feed the DownloadTask created by
                                            // showProgressNotification; with no network, a toast
                                            // is shown and the dialog closes without starting
                                            // anything.
                                            plan_db = plans.file;
                                            plan_url = plans.url;
                                            if (!isNetworkAvailable(ctx)) {
                                                Toast toast = Toast.makeText(ctx, R.string.no_internet, Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                                                toast.show();
                                            } else {
                                                showProgressNotification(holder, plans);
                                            }
                                            dialog.dismiss();

                                        }
                                    }).setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                            dialog.dismiss();

                                        }
                                    });

                            builder.show();
                        } catch (IOError e) {
                            Log.d("Error", e.toString());
                        }

                    }
                }

            }
        });


    }

    /**
     * Available only when an active network exists and reports connected; the active network is
     * queried separately for each check.
     */
    public boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public boolean checkDBIfExists(String file) {
        File[] fileList = new File("/data/data/" + ctx.getPackageName() + "/databases/").listFiles();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].getName().equals(file + ".db")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return plansList.size();
    }

    /**
     * Runs after a transfer ends without error: the new file becomes the opened plan and is probed
     * through getTotalDays, and any exception marks the download as bad.
     */
    public void resultDownloaded(final String plans_db) {
        // Kept so a failed probe can restore the earlier opened plan, defaulting to "WBY".
        String previousPlan = SharedPrefsHelper.getInstance().get("openedReadingPlan", "WBY");
        boolean processFail = false;

        try {
            SharedPrefsHelper.getInstance().save("openedReadingPlan", plans_db);
            sqliteHelperReadingPlan = SqliteHelperReadingPlan.getInstance(SharedPrefsHelper.getInstance().get("openedReadingPlan", ""));
            sqliteHelperReadingPlan.getTotalDays();
        } catch (Exception e) {
            processFail = true;
        }

        // On success the plan list marks the file 1 and the notification is posted with the
        // completion text and no progress bar.
        if (!processFail) {
            SqliteHelperReadingPlanList.getInstance().updateReadingPlanDownloaded(plans_db, 1);

            Toast toast = Toast.makeText(ctx, R.string.success_plan_download, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
            mBuilder.setContentText(App.getInstance().getResources().getString(R.string.download_complete));
            // Removes the progress bar
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
        } else {
            // On failure the notification shows the error, the previous opened plan is restored,
            // the file's flag goes back to 0 and the helper is pointed at the restored plan.
            mBuilder.setContentText(App.getInstance().getResources().getString(R.string.error_plan_download));
            // Removes the progress bar
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());

            SharedPrefsHelper.getInstance().save("openedReadingPlan", previousPlan);
            SqliteHelperReadingPlanList.getInstance().updateReadingPlanDownloaded(plans_db, 0);
            sqliteHelperReadingPlan = SqliteHelperReadingPlan.getInstance(SharedPrefsHelper.getInstance().get("openedReadingPlan", ""));

            Toast toast = Toast.makeText(ctx, R.string.error_plan_download, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        }
        // Reloading replaces every Plans object, including the one DownloadTask set to 2, with the
        // database's values before all rows rebind.
        plansList = SqliteHelperReadingPlanList.getInstance().getAllPlans();
        notifyDataSetChanged();
    }

    /**
     * Builds the notification that DownloadTask and resultDownloaded update, then starts the task.
     * CLEAR_TOP with SINGLE_TOP makes a tap on the notification reuse a running
     * ActivityReadingPlans, clearing activities above it, rather than stacking a new one.
     */
    public void showProgressNotification(ViewHolder holder, Plans plan) {
        Intent notificationIntent = new Intent(ctx, ActivityReadingPlans.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);
        mNotifyManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Stored in the static builder so the task callbacks and resultDownloaded can reach it.
        mBuilder = new NotificationCompat.Builder(ctx, Constant.ALARM_CHANNEL_ID);
        mBuilder
                .setContentTitle(changeToLanguage(plan.title))
                .setContentText("Downloading")
                .setSmallIcon(R.drawable.omega_logo)
                .setContentIntent(contentIntent)
                .build();

        Notification notification = mBuilder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The notification is dismissed when the user taps it.
        mBuilder.setAutoCancel(true);
//         Start a lengthy operation in a background thread
        new DownloadTask(holder, plan).execute();
    }

    /**
     * Takes no execute arguments; the link and file name come from adapter fields. The result is
     * null on success or the exception text on failure.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * Field initializers run at construction, so this task keeps the link and name it was
         * built with even if a later tap reassigns the adapter fields.
         */
        String myLink = plan_url;
        String myDBName = plan_db;
        private ProgressDialog dialog = new ProgressDialog(ctx);
        private ViewHolder holder;
        private Plans current;

        public DownloadTask(ViewHolder holder, Plans current) {
            this.holder = holder;
            this.current = current;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the transfer, flagging the plan 2 so its row ignores
            // taps, and starts the builder's progress at 0 of 100.
            current.downloaded = 2;
            holder.mProgressDownload.setVisibility(View.VISIBLE);
            mBuilder.setProgress(100, 0, false);
        }

        @Override
        protected String doInBackground(String... params) {
            int count;
            // Set once the task is running on its background thread.
            isCurrentDownloadingPlans = 1;
            try {
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                URL url = new URL(myLink);
                // This connection supplies only the content length, -1 when the server sends none;
                // the bytes come from a second stream opened on the same URL.
                URLConnection connection = url.openConnection();
                connection.connect();

                String dbName = myDBName + ".db";
                int fileLength = connection.getContentLength();

                // The file goes straight into the app's databases directory as "<name>.db",
                // replacing any existing file; mkdir creates only that last directory level.
                String PATH_DATABASE = "/data/data/" + App.getInstance().getPackageName() + "/databases/";
                File check = new File(PATH_DATABASE);
                if (!check.exists()) {
                    check.mkdir();
                }

                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output;
                output = new FileOutputStream(PATH_DATABASE + dbName);


                // Reads in 1024-byte chunks; total is a long, so total * 100 stays within range
                // for large files.
                byte data[] = new byte[1024];
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent of bytes received. For example, with a 5000-byte file, 1024 bytes
                    // give 20 and are published. Later chunks publish only when they land exactly
                    // on a multiple of 20. An unknown or zero content length publishes nothing.
                    int perc = fileLength > 0 ? (int) ((total * 100) / fileLength) : -1;
                    if (perc % 20 == 0)
                        publishProgress((int) ((total * 100) / fileLength));
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
            } catch (Exception e) {
                // Any exception becomes the task result, which onPostExecute treats as a failed
                // download.
                Log.d("Error", e.toString());
                return e.toString();
            }
            return null;
        }

        /**
         * progress[0] is a percent from 0 to 100, applied to the row bar and to the builder's
         * 100-step progress; for example, 60 sets the bar to 60 and the builder to 60 of 100.
         */
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            holder.mProgressDownload.setProgress(progress[0]);
            mBuilder.setProgress(100, progress[0], false);
        }

        @Override
        protected void onPostExecute(String result) {
            holder.mProgressDownload.setVisibility(View.GONE);
            holder.mProgressDownload.setProgress(0);

            // A failed download is reported and the plan can be tapped again. Otherwise only plans
            // known to the plan list database are validated and marked; for others, the row's
            // progress bar is hidden and nothing else changes.
            if (result != null) {
                current.downloaded = 0;
                Toast toast = Toast.makeText(ctx, R.string.error_plan_download, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();
            } else if (SqliteHelperReadingPlanList.getInstance().readingPlanExists(myDBName)) {
                resultDownloaded(myDBName);
            }
            // Cleared last, after any resultDownloaded work, so taps are accepted again.
            isCurrentDownloadingPlans = 0;
        }
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView never hands a
     * holder created for one position to another position.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    /**
     * Maps the known English titles and descriptions, ignoring case, to string resources and
     * returns any other text unchanged. For example, "psalms in 30 days" gives
     * psalms_in_thirty_days_title, while "Daily Psalms" comes back as is. "Words of Jesus 4 Times
     * in a Year" has only a title entry, so its description always passes through unchanged.
     */
    public String changeToLanguage(String title) {
        String returnString;
        if(title.equalsIgnoreCase("Whole Bible in a Year"))
            returnString = ctx.getResources().getString(R.string.whole_bible_in_a_year_title);
        else if(title.equalsIgnoreCase("Read the whole bible in a year"))
            returnString = ctx.getResources().getString(R.string.whole_bible_in_a_year_description);
        else if(title.equalsIgnoreCase("Bible in a Year, Old and New Testament Each Day"))
            returnString = ctx.getResources().getString(R.string.bible_in_a_year_OT_NT_each_day_title);
        else if(title.equalsIgnoreCase("Read the Bible in a Year, Old and New Testament Each Day"))
            returnString = ctx.getResources().getString(R.string.bible_in_a_year_OT_NT_each_day_description);
        else if(title.equalsIgnoreCase("New Testament Letters 3 Times in a Year"))
            returnString = ctx.getResources().getString(R.string.new_testament_letters_three_times_a_year_title);
        else if(title.equalsIgnoreCase("Read the New Testament Letters 3 Times in a Year"))
            returnString = ctx.getResources().getString(R.string.new_testament_letters_three_times_a_year_description);
        else if(title.equalsIgnoreCase("Words of Jesus 4 Times in a Year"))
            returnString = ctx.getResources().getString(R.string.words_of_Jesus_four_times_in_a_year_title);
        else if(title.equalsIgnoreCase("Gospels in a Month"))
            returnString = ctx.getResources().getString(R.string.gospels_in_a_month_title);
        else if(title.equalsIgnoreCase("Read the Gospels in a month"))
            returnString = ctx.getResources().getString(R.string.gospels_in_a_month_description);
        else if(title.equalsIgnoreCase("Old Testament in 2 Years"))
            returnString = ctx.getResources().getString(R.string.old_testament_in_two_years_title);
        else if(title.equalsIgnoreCase("Read the Old Testament in 2 Years"))
            returnString = ctx.getResources().getString(R.string.old_testament_in_two_years_description);
        else if(title.equalsIgnoreCase("Psalms in 30 Days"))
            returnString = ctx.getResources().getString(R.string.psalms_in_thirty_days_title);
        else if(title.equalsIgnoreCase("Read Psalms in 30 days"))
            returnString = ctx.getResources().getString(R.string.psalms_in_thirty_days_description);
        else if(title.equalsIgnoreCase("Proverbs in 30 Days"))
            returnString = ctx.getResources().getString(R.string.proverbs_in_thirty_days_title);
        else if(title.equalsIgnoreCase("Read Proverbs in 30 days"))
            returnString = ctx.getResources().getString(R.string.proverbs_in_thirty_days_description);
        else if(title.equalsIgnoreCase("One Year Chronological"))
            returnString = ctx.getResources().getString(R.string.one_year_chronological_title);
        else if(title.equalsIgnoreCase("Read the bible in a year chronologically"))
            returnString = ctx.getResources().getString(R.string.one_year_chronological_description);
        else if(title.equalsIgnoreCase("Old Testament in a Year"))
            returnString = ctx.getResources().getString(R.string.old_testament_in_a_year_title);
        else if(title.equalsIgnoreCase("Read the Old Testament in a year"))
            returnString = ctx.getResources().getString(R.string.old_testament_in_a_year_description);
        else if(title.equalsIgnoreCase("New Testament in a Year"))
            returnString = ctx.getResources().getString(R.string.new_testament_in_a_year_title);
        else if(title.equalsIgnoreCase("Read the New Testament in a year"))
            returnString = ctx.getResources().getString(R.string.new_testament_in_a_year_description);
        else if(title.equalsIgnoreCase("New Testament in 30 Days"))
            returnString = ctx.getResources().getString(R.string.new_testament_in_thirty_days_title);
        else if(title.equalsIgnoreCase("Read the New Testament in 30 Days"))
            returnString = ctx.getResources().getString(R.string.new_testament_in_thirty_days_description);
        else
            returnString = title;
        return returnString;
    }
}
