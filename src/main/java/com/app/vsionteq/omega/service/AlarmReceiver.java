/*
 * Handles a reading-plan reminder broadcast: when reminders and the current plan are both switched
 * on, it posts a notification that opens ActivityBiblePlan, re-arms the same alarm exactly one
 * week later, and wakes the screen. The incoming intent carries a request code and the trigger
 * time in milliseconds; both are passed to the notification's activity intent, and the trigger
 * time is advanced and written back into the same intent for next week. changeToLanguage turns
 * stored English plan names into localized strings for the notification title.
 */
package com.app.vsionteq.omega.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBiblePlan;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlanList;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String plan = "";
        NotificationManager mNotifyMgr;
        Integer code = 0;
        long alarmhr = 0;
        Intent planIntent;
        int importance = 0;
        // The local flag becomes 1 whenever this process is not in the foreground.
        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(runningAppProcessInfo);
        if (runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
            importance = 1;
        plan = intent.getStringExtra("plan");
        // code defaults to 0 when the extra is absent, so alarms sent without it would share
        // request code 0.
        code = intent.getIntExtra("code", 0);

        // alarmhr is an absolute wall-clock time in milliseconds, matching the RTC_WAKEUP
        // scheduling below.
        alarmhr = intent.getLongExtra("alarmhr", 0);

        // Both preferences are compared with the string "true". The per-plan key is built from the
        // current plan id, which defaults to WBY, giving planIsActive_WBY. If either check fails,
        // the method returns without notifying and without scheduling the next alarm, so the
        // weekly chain ends there.
        if (SharedPrefsHelper.getInstance().get("alarmActivated").equals("true") && SharedPrefsHelper.getInstance().get("planIsActive_" + SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY")).equals("true")) {
            planIntent = new Intent(context, ActivityBiblePlan.class);
            // The activity gets the current plan from preferences, not the plan extra of the
            // incoming intent.
            planIntent.putExtra("plan",SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"));
            planIntent.putExtra("code",code);
            planIntent.putExtra("alarmhr",alarmhr);
            // code is the request code, which keeps PendingIntents for different alarms apart.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
            // code.
            PendingIntent contentIntent = PendingIntent.getActivity(context, code, planIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // importance is nonzero when the app is in the background; that branch builds the
            // notification without a priority, while the foreground branch adds PRIORITY_HIGH.
            if (importance != 0) {
                // The title looks up the current plan's stored name and passes it through
                // changeToLanguage; the notification plays the alarm sound and clears itself when
                // tapped.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context , Constant.ALARM_CHANNEL_ID)
                        .setContentTitle(changeToLanguage(context, SqliteHelperReadingPlanList.getInstance().getPlanName(SharedPrefsHelper.getInstance().get("currentReadingPlan","WBY"))))
                        .setContentText(context.getResources().getString(R.string.time_to_read))
                        .setTicker(context.getResources().getString(R.string.reading_plans2_title) + " " + context.getResources().getString(R.string.reminder_label))
                        .setSmallIcon(R.drawable.omega_logo)
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));

//Display notification
                mNotifyMgr =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // A fixed notification id makes each reminder replace any earlier one still shown
                // instead of stacking.
                mNotifyMgr.notify(123456, mBuilder.build());

            } else {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context , Constant.ALARM_CHANNEL_ID)
                        .setContentTitle(changeToLanguage(context, SqliteHelperReadingPlanList.getInstance().getPlanName(SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"))))
                        .setContentText(context.getResources().getString(R.string.time_to_read))
                        .setTicker(context.getResources().getString(R.string.reading_plans2_title) + " " + context.getResources().getString(R.string.reminder_label))
                        .setSmallIcon(R.drawable.omega_logo)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));


                //Display notification
                mNotifyMgr =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Same id as the background branch, so this receiver shows at most one reminder
                // notification at a time.
                mNotifyMgr.notify(123456, mBuilder.build());
            }

            // Adding 168 hours to the previous trigger time, not to the current time, keeps the
            // same weekday and hour each week.
            alarmhr = alarmhr + (168l * AlarmManager.INTERVAL_HOUR); // 1 week
            // The one-week step above is 168 × 3,600,000 = 604,800,000 ms, so a Monday 07:00
            // trigger moves to the next Monday 07:00.
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The next alarm fires this receiver again, under the same code, so next week's
            // reminder is a notification too.
            intent.putExtra("alarmhr", alarmhr);
            // Reusing the incoming intent and request code with FLAG_UPDATE_CURRENT replaces this
            // alarm's PendingIntent rather than adding a second one. setExact fires only once, so
            // each delivery must schedule the next, and RTC_WAKEUP wakes the device for it.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmhr, PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            wakeUpScreen(context);
        }
    }

    /**
     * Turns the screen on only when it is off, using a full wake lock with ACQUIRE_CAUSES_WAKEUP
     * plus a partial CPU lock. Both locks are acquired with a 10,000 ms timeout, so they release
     * themselves after ten seconds with no explicit release call; ON_AFTER_RELEASE keeps the
     * screen lit briefly after that.
     */
    private void wakeUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm.isScreenOn() == false) {
            PowerManager.WakeLock wl = pm.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                    "MyLock");
            wl.acquire(10000);
            PowerManager.WakeLock wl_cpu = pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    "MyCpuLock");
            wl_cpu.acquire(10000);
        }
    }

    /**
     * Maps a plan title or description stored in English to its string resource, so the
     * notification follows the device language. Matching ignores case, so "psalms in 30 days"
     * returns psalms_in_thirty_days_title, and any text not listed comes back unchanged. s must
     * not be null, since equalsIgnoreCase is called on it.
     */
    public String changeToLanguage(Context mContext, String s) {
        if (s.equalsIgnoreCase("Whole Bible in a Year"))
            return mContext.getResources().getString(R.string.whole_bible_in_a_year_title);
        else if (s.equalsIgnoreCase("Read the whole bible in a year"))
            return mContext.getResources().getString(R.string.whole_bible_in_a_year_description);
        else if (s.equalsIgnoreCase("Bible in a Year, Old and New Testament Each Day"))
            return mContext.getResources().getString(R.string.bible_in_a_year_OT_NT_each_day_title);
        else if (s.equalsIgnoreCase("Read the Bible in a Year, Old and New Testament Each Day"))
            return mContext.getResources().getString(R.string.bible_in_a_year_OT_NT_each_day_description);
        else if (s.equalsIgnoreCase("New Testament Letters 3 Times in a Year"))
            return mContext.getResources().getString(R.string.new_testament_letters_three_times_a_year_title);
        else if (s.equalsIgnoreCase("Read the New Testament Letters 3 Times in a Year"))
            return mContext.getResources().getString(R.string.new_testament_letters_three_times_a_year_description);
        else if (s.equalsIgnoreCase("Words of Jesus 4 Times in a Year"))
            return mContext.getResources().getString(R.string.words_of_Jesus_four_times_in_a_year_title);
        else if (s.equalsIgnoreCase("Gospels in a Month"))
            return mContext.getResources().getString(R.string.gospels_in_a_month_title);
        else if (s.equalsIgnoreCase("Read the Gospels in a month"))
            return mContext.getResources().getString(R.string.gospels_in_a_month_description);
        else if (s.equalsIgnoreCase("Old Testament in 2 Years"))
            return mContext.getResources().getString(R.string.old_testament_in_two_years_title);
        else if (s.equalsIgnoreCase("Read the Old Testament in 2 Years"))
            return mContext.getResources().getString(R.string.old_testament_in_two_years_description);
        else if (s.equalsIgnoreCase("Psalms in 30 Days"))
            return mContext.getResources().getString(R.string.psalms_in_thirty_days_title);
        else if (s.equalsIgnoreCase("Read Psalms in 30 days"))
            return mContext.getResources().getString(R.string.psalms_in_thirty_days_description);
        else if (s.equalsIgnoreCase("Proverbs in 30 Days"))
            return mContext.getResources().getString(R.string.proverbs_in_thirty_days_title);
        else if (s.equalsIgnoreCase("Read Proverbs in 30 days"))
            return mContext.getResources().getString(R.string.proverbs_in_thirty_days_description);
        else if (s.equalsIgnoreCase("One Year Chronological"))
            return mContext.getResources().getString(R.string.one_year_chronological_title);
        else if (s.equalsIgnoreCase("Read the bible in a year chronologically"))
            return mContext.getResources().getString(R.string.one_year_chronological_description);
        else if (s.equalsIgnoreCase("Old Testament in a Year"))
            return mContext.getResources().getString(R.string.old_testament_in_a_year_title);
        else if (s.equalsIgnoreCase("Read the Old Testament in a year"))
            return mContext.getResources().getString(R.string.old_testament_in_a_year_description);
        else if (s.equalsIgnoreCase("New Testament in a Year"))
            return mContext.getResources().getString(R.string.new_testament_in_a_year_title);
        else if (s.equalsIgnoreCase("Read the New Testament in a year"))
            return mContext.getResources().getString(R.string.new_testament_in_a_year_description);
        else if (s.equalsIgnoreCase("New Testament in 30 Days"))
            return mContext.getResources().getString(R.string.new_testament_in_thirty_days_title);
        else if (s.equalsIgnoreCase("Read the New Testament in 30 Days"))
            return mContext.getResources().getString(R.string.new_testament_in_thirty_days_description);
        else
            return s;
    }

}
