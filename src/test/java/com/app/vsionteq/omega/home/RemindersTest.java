/*
 * Checks the daily verse-of-the-day and prayer reminders through Robolectric's shadow AlarmManager
 * and NotificationManager. alarmFor finds an alarm by the receiver class its PendingIntent
 * targets, and assertDaily works out the expected next trigger from the current clock. fire
 * delivers an alarm and reads back the notification posted under a given id. One test follows the
 * verse alarm set at first launch, and its notification's tap through the splash screen back to
 * Home. The other uses the settings switch and time pickers to set, move and cancel both alarms.
 */
package com.app.vsionteq.omega.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.app.vsionteq.omega.AppStartTest;
import com.app.vsionteq.omega.FreshAppRunner;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.activities.ActivitySettings;
import com.app.vsionteq.omega.activities.ActivitySplash;
import com.app.vsionteq.omega.service.OMPnotificationReceiver;
import com.app.vsionteq.omega.service.VOTDnotificationReceiver;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The daily verse-of-the-day and prayer reminders. */
@RunWith(FreshAppRunner.class)
public class RemindersTest {

    /**
     * Returns the first scheduled alarm whose PendingIntent's saved intent names the receiver
     * class, or null if none does. The prayer checks rely on that null when its switch is off.
     */
    private static ScheduledAlarm alarmFor(ShadowAlarmManager alarms, Class<?> receiver) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) return alarm;
        }
        return null;
    }

    /** Due today at hour:minute, or tomorrow once that time has passed, and then every day. */
    private static void assertDaily(int hour, int minute, ScheduledAlarm alarm) {
        // Builds today at hour:minute:00 from the current clock. If that time is now or earlier,
        // it moves a day ahead: at 10:00 a 9:00 reminder is due tomorrow at 9:00.
        Calendar due = Calendar.getInstance();
        due.set(Calendar.HOUR_OF_DAY, hour);
        due.set(Calendar.MINUTE, minute);
        due.set(Calendar.SECOND, 0);
        if (due.compareTo(Calendar.getInstance()) <= 0) due.add(Calendar.DATE, 1);
        // Only whole seconds are compared, because Calendar.getInstance() keeps the milliseconds
        // of when it was called.
        assertEquals(due.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
    }

    private static Notification fire(ShadowAlarmManager alarms, ScheduledAlarm alarm, int id) {
        // Fires the alarm, then idles the main looper so the broadcast reaches the receiver. The
        // notification is then looked up by the id that receiver posts under, and is null if none
        // was posted.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = InstrumentationRegistry.getInstrumentation().getTargetContext().getSystemService(NotificationManager.class);
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void verseReminderIsArmedOnFirstStartAndItsTapOpensHome() throws Exception {
        ActivityMain main = AppStartTest.launch();
        ShadowAlarmManager alarms = shadowOf(main.getSystemService(AlarmManager.class));
        // The verse alarm is set by first launch alone, at 9:00.
        assertDaily(9, 0, alarmFor(alarms, VOTDnotificationReceiver.class));
        main.viewReading();

        Notification shown = fire(alarms, alarmFor(alarms, VOTDnotificationReceiver.class), 123456);
        assertEquals("Verse of the day", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Firing leaves the verse alarm scheduled for the same daily time.
        assertDaily(9, 0, alarmFor(alarms, VOTDnotificationReceiver.class));
        // Replays the notification's tap by building a fresh ActivitySplash with its saved intent.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, tap).setup().get();
        // Gives the splash 1.5 s of real time before reading the activity it started next.
        Thread.sleep(1500);
        assertEquals(ActivityMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Resuming the existing main activity afterwards must put the pager back on page 0.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void settingsSwitchAndTimesArmBothReminders() throws Exception {
        ActivityMain main = AppStartTest.launch();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(6).select();
        main.f_more.getView().findViewById(R.id.settingsBtn).performClick();
        // Robolectric only records the start, so the settings screen is built from the intent the
        // main activity tried to start.
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowAlarmManager alarms = shadowOf(settings.getSystemService(AlarmManager.class));
        TextView prayerTime = settings.findViewById(R.id.txt_omp_sched_time);
        // The prayer time shows 9:00 AM by default, and no prayer alarm exists while its switch is
        // off.
        assertEquals("9:00 AM", prayerTime.getText().toString());
        assertNull(alarmFor(alarms, OMPnotificationReceiver.class));

        settings.ompNotifSwitch.setChecked(true);
        assertDaily(9, 0, alarmFor(alarms, OMPnotificationReceiver.class));
        prayerTime.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime(13, 5) followed by the positive button picks 13:05. The label shows it in
        // 12-hour form as "1:05 PM", and the alarm moves to 13:05.
        picker.updateTime(13, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("1:05 PM", prayerTime.getText().toString());
        assertDaily(13, 5, alarmFor(alarms, OMPnotificationReceiver.class));
        Notification shown = fire(alarms, alarmFor(alarms, OMPnotificationReceiver.class), 654321);
        assertEquals("One minute prayer", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(settings.getString(R.string.omp_reminder), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the prayer notification opens the splash screen.
        assertEquals(ActivitySplash.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // Turning the switch off cancels the prayer alarm.
        settings.ompNotifSwitch.setChecked(false);
        assertNull(alarmFor(alarms, OMPnotificationReceiver.class));

        TextView verseTime = settings.findViewById(R.id.txt_votd_sched_time);
        // Each pair is a 24-hour hour and minute, with its expected 12-hour label. 12:30 checks
        // that noon shows PM, and 0:15 checks that midnight shows as 12. assertDaily rolls to
        // tomorrow whichever of these times has already passed today.
        int[][] times = {{12, 30}, {0, 15}, {21, 45}};
        String[] shownTimes = {"12:30 PM", "12:15 AM", "9:45 PM"};
        for (int i = 0; i < times.length; i++) {
            verseTime.performClick();
            // Each click opens a new picker, so the latest dialog is fetched on every pass.
            picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(times[i][0], times[i][1]);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(shownTimes[i], verseTime.getText().toString());
            assertDaily(times[i][0], times[i][1], alarmFor(alarms, VOTDnotificationReceiver.class));
        }
    }
}
