package com.app.vsionteq.omega.service;

import android.util.Log;

import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.utils.NotificationUtils;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * This handles messages from the Firebase Messaging Service.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Shared by every incoming message and passed to NotificationUtils.notify as the notification
     * ID.
     */
    public static final int INCOMING_MESSAGE_NOTIFICATION_ID = 2;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0 && remoteMessage.getNotification() != null) {
            // Runs only when the message carries both a data payload and a notification block; a
            // data-only message shows nothing and schedules no job.
            String messageBody = remoteMessage.getNotification().getBody();
            String messageTitle = remoteMessage.getNotification().getTitle();
            Log.d(TAG, "Message data payload: " + remoteMessage.getData()+messageBody);

            sendNotification(messageTitle,messageBody);
            // The job is scheduled only after the notification has been posted.
            scheduleJob();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }
    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        // The Google Play driver depends on Google Play services being present on the device.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    /**
     * Handle job if app does not require Long Running Tasks
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param msgTitle FCM message title received.
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String msgTitle,String messageBody) {

        // The static ActivityMain pages are left as they are: a running ActivityMain still shows
        // them, and the notification's tap brings it back through onNewIntent, not onCreate.
        NotificationUtils.notify(
                this,
                msgTitle,
                messageBody,
                INCOMING_MESSAGE_NOTIFICATION_ID,
                ActivityMain.getNotificationPendingIntent(
                        this,
                        msgTitle,
                        messageBody
                )
        );
    }
}
