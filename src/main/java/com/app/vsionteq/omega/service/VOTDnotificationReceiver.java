/*
 * Shows the verse-of-the-day notification when its alarm broadcast arrives and re-arms the next
 * alarm from the schedule kept in SharedPrefsHelper. onReceive must store the context in ctx
 * first, because setVOTDAlarm and cancelVOTDNotif read it and would find it null otherwise. A tap
 * on the notification opens ActivitySplash with the verse, the time and a "VOTDNotif" flag.
 * setVOTDAlarm cancels any pending alarm for request code 123456. When "votdSwitchOn" is "true",
 * it then sets a daily repeating RTC_WAKEUP alarm back to this receiver at the stored hour and
 * minute.
 */
package com.app.vsionteq.omega.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivitySplash;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;

import java.util.Calendar;

public class VOTDnotificationReceiver extends BroadcastReceiver {

        /**
         * Set by onReceive and used to reach system services and resources; null until a broadcast
         * has arrived.
         */
        Context ctx;


        @Override
        public void onReceive(Context context, Intent intent) {

            ActivityManager.RunningAppProcessInfo aProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(aProcessInfo);
            boolean isInBackground = (aProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);

            ctx = context;
            String _message = intent.getStringExtra("verse");
            // A missing time extra reads as 0.
            long _notifTime = intent.getLongExtra("votdNotifTime",0);

            Intent i = new Intent(context, ActivitySplash.class);
            i.putExtra("verse", _message);
            i.putExtra("votdNotifTime", _notifTime);
            // The flag is passed as the string "true", not as a boolean.
            i.putExtra("VOTDNotif", "true");
            // Re-arming on every receipt rebuilds the next alarm from the current preferences.
            setVOTDAlarm();
            // Request code 123456 is also used for the alarm broadcast, but this is an activity
            // PendingIntent, so the two do not match each other.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 123456, i, PendingIntent.FLAG_UPDATE_CURRENT);

            if(isInBackground)
            {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constant.ALARM_CHANNEL_ID)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(_message)
                        .setSmallIcon(R.drawable.omega_logo)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification _not = builder.build();
                // The fixed id 123456 replaces the previous verse notification.
                manager.notify(123456, _not);

            }
            else
            {


                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constant.ALARM_CHANNEL_ID)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(_message)
                        .setSmallIcon(R.drawable.omega_logo)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification _not = builder.build();
                manager.notify(123456, _not);
                // Unlike the background branch, this one also wakes a dark screen.
                wakeUpScreen(context);
            }

        }

        public void setVOTDAlarm() {

            // Cancelling first means a changed schedule, or a switch turned off, leaves no older
            // alarm behind.
            cancelVOTDNotif();

            Calendar calendar = Calendar.getInstance();
            // Only the value "PM" takes this branch; any other value uses the AM rule.
            boolean isPM = SharedPrefsHelper.getInstance().get("votdSchedAMPM").equals("PM");
            if(isPM)
            {
                // The stored hour is on a 12-hour clock, defaulting to 9: 9 PM gives 9 + 12 = 21,
                // and 12 PM gives 24, which is set to 12 (noon) below.
                calendar.set(Calendar.HOUR_OF_DAY, SharedPrefsHelper.getInstance().get("votdSchedHour", 9) + 12);
                if(SharedPrefsHelper.getInstance().get("votdSchedHour", 9) + 12 == 24)
                {
                    calendar.set(Calendar.HOUR_OF_DAY, 12);
                }
            }
            else
            {
                // 12 AM is midnight, hour 0.
                calendar.set(Calendar.HOUR_OF_DAY, SharedPrefsHelper.getInstance().get("votdSchedHour", 9) % 12);
            }

            // The minute defaults to 0.
            calendar.set(Calendar.MINUTE, SharedPrefsHelper.getInstance().get("votdSchedMinute", 0));
            calendar.set(Calendar.SECOND, 0);

            Calendar current = Calendar.getInstance();
            int dayWeek = current.get(Calendar.DAY_OF_WEEK);
            int hours = current.get(Calendar.HOUR_OF_DAY);
            int min = current.get(Calendar.MINUTE);

            // Example: at 21:30 with a 21:00 schedule the time has passed, so the alarm moves to
            // 21:00 tomorrow; an equal time also moves forward.
            if(calendar.compareTo(current) <= 0){
                /*
                Today Set time passed, count to tomorrow
                */
                calendar.add(Calendar.DATE, 1);
            }

            if(SharedPrefsHelper.getInstance().get("votdSwitchOn").equals("true")) {

                Intent intent = new Intent(ctx, VOTDnotificationReceiver.class);
                // Each scheduled broadcast carries the fixed read_votd_label text, which onReceive
                // shows as the notification text.
                intent.putExtra("verse", ctx.getResources().getString(R.string.read_votd_label));
                long _notifTime = calendar.getTimeInMillis();
                intent.putExtra("votdNotifTime", _notifTime);
                // Same class and request code as in cancelVOTDNotif, so that cancel finds this
                // PendingIntent.
                PendingIntent votdPendingIntent = PendingIntent
                        .getBroadcast(ctx, 123456, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

                long INTERVAL = AlarmManager.INTERVAL_DAY;

                // The alarm repeats every INTERVAL_DAY from the computed start time.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        _notifTime, INTERVAL, votdPendingIntent);

                }
            }

        public void cancelVOTDNotif()
        {
            AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(ctx, VOTDnotificationReceiver.class);
            // FLAG_NO_CREATE returns null when no matching PendingIntent exists, and extras are
            // not part of matching, so this finds the alarm set with a verse extra.
            PendingIntent votdPendingIntent = PendingIntent.getBroadcast(ctx, 123456, intent, PendingIntent.FLAG_NO_CREATE);
            if(votdPendingIntent != null) {
                alarmMgr.cancel(votdPendingIntent);
            }
        }

    private void wakeUpScreen(Context context) {

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Wake locks are taken only while the screen is off.
        if (!pm.isScreenOn()) {
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "omegadigibible:votd");
            // Both locks time out after 10000 ms, so they are released without an explicit release
            // call.
            wl.acquire(10000);
            PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "omegadigibible:votdcpu");
            wl_cpu.acquire(10000);
        }
    }


    }
