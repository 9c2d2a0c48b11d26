/*
 * Turns a broadcast carrying "message" and "ompNotifTime" into a high-priority notification on the
 * alarm channel, and a tap on it opens ActivitySplash with those two extras. The process
 * importance is read first to tell foreground from background, but both branches build and post
 * the same notification under id 654321.
 */
package com.app.vsionteq.omega.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivitySplash;
import com.app.vsionteq.omega.data.Constant;

public class OMPnotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        ActivityManager.RunningAppProcessInfo aProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(aProcessInfo);
        // Any importance other than IMPORTANCE_FOREGROUND, such as a visible or cached process,
        // counts as background.
        boolean isInBackground = (aProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);

        String _message = intent.getStringExtra("message");
        // A missing time extra reads as 0.
        long _ompNotifTime = intent.getLongExtra("ompNotifTime",0);

        Intent i = new Intent(context, ActivitySplash.class);
        i.putExtra("message", _message);
        i.putExtra("ompNotifTime", _ompNotifTime);

        // FLAG_UPDATE_CURRENT keeps a single PendingIntent for request code 654321 and replaces
        // its extras, so the splash screen gets the message from the latest broadcast.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 654321, i, PendingIntent.FLAG_UPDATE_CURRENT);

        if(isInBackground)
        {
           NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constant.ALARM_CHANNEL_ID)
                    .setContentTitle(context.getResources().getString(R.string.omp_title))
                    .setContentText(_message)
                    .setSmallIcon(R.drawable.omega_logo)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification _not = builder.build();
            // The fixed id 654321 replaces any earlier notification from this receiver instead of
            // stacking a new one.
            manager.notify(654321, _not);

        }
        else
        {


            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constant.ALARM_CHANNEL_ID)
                    .setContentTitle(context.getResources().getString(R.string.omp_title))
                    .setContentText(_message)
                    .setSmallIcon(R.drawable.omega_logo)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification _not = builder.build();
            manager.notify(654321, _not);
        }

    }
}
