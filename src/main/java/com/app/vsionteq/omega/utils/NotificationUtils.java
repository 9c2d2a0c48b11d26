/*
 * Posts notifications through the alarm channel and makes sure both app channels exist first.
 * notify calls createChannels every time, so callers need no setup step. Before Android O no
 * channel is made, and the channel id given to the compat builder is ignored.
 */
package com.app.vsionteq.omega.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.data.Constant;

public class NotificationUtils {

    /**
     * Creates the alarm channel (reminders, with sound) and the silent channel (downloads and
     * backups). Creating an existing channel again changes nothing, so this may run many times.
     */
    public static void createChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // High importance lets reminders make sound and appear as heads-up notifications.
            NotificationChannel alarmChannel = new NotificationChannel(Constant.ALARM_CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(alarmChannel);

            NotificationChannel silentChannel = new NotificationChannel(Constant.SILENT_CHANNEL_ID, "Downloads and backups", NotificationManager.IMPORTANCE_LOW);
            // The sound is removed explicitly, on top of what low importance already gives.
            silentChannel.setSound(null, null);
            manager.createNotificationChannel(silentChannel);
        }
    }

    public static void notify(Context context, String title, String body, int id, PendingIntent intent) {
        createChannels(context);
        // This method always uses the alarm channel; nothing here posts to the silent one.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constant.ALARM_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.omega_logo)
                .setAutoCancel(true)
                .setContentIntent(intent);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already showing replaces that notification instead of adding
        // another.
        manager.notify(id, builder.build());
    }
}
