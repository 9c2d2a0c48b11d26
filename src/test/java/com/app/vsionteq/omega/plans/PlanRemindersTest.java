/*
 * Checks reminders set on the plan settings page against the test device's alarm and notification
 * services. It covers which alarms are scheduled, what firing one posts, where its notification
 * leads, when the alarm is set again, and that a stopped plan gets no reminder. reminders() keeps
 * only alarms whose intent targets AlarmReceiver, so the app's other alarms are ignored. Each test
 * fires an alarm by sending its PendingIntent, then lets the main looper run so the receiver has
 * finished before the checks.
 */
package com.app.vsionteq.omega.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.vsionteq.omega.AppStartTest;
import com.app.vsionteq.omega.AppSteps;
import com.app.vsionteq.omega.FreshAppRunner;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBiblePlan;
import com.app.vsionteq.omega.activities.ActivityPlanSettings;
import com.app.vsionteq.omega.activities.ActivityReadingPlanBible;
import com.app.vsionteq.omega.service.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Job 40: reminders and the plan's Bible version, set in the plan's settings. */
@RunWith(FreshAppRunner.class)
public class PlanRemindersTest {

    /**
     * One week in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000.
     */
    private static final long WEEK = 7L * 24 * 3600 * 1000;

    private static ActivityPlanSettings settings(ActivityBiblePlan plan) {
        plan.findViewById(R.id.btn_settings).performClick();
        return AppSteps.follow(plan);
    }

    /**
     * Rebuilt on every call, so the list reflects any rescheduling done since the last call.
     */
    private static List<ScheduledAlarm> reminders() {
        List<ScheduledAlarm> found = new ArrayList<>();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent fires = shadowOf(alarm.operation).getSavedIntent();
            if (AlarmReceiver.class.getName().equals(fires.getComponent().getClassName())) found.add(alarm);
        }
        return found;
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void mondayReminderNotifiesOpensPlanAndComesBackNextWeek() throws Exception {
        ActivityPlanSettings settings = settings(Steps.openCurrentPlan(AppStartTest.launch()));
        // The switch turns reminders on and a weekday tap adds that day's alarm, so exactly one
        // reminder exists here.
        settings.findViewById(R.id.alarmSwitch).performClick();
        settings.findViewById(R.id.txt_monday).performClick();
        ScheduledAlarm monday = reminders().get(0);

        // Sending the PendingIntent delivers what the alarm would fire; idle then lets the
        // receiver post its notification.
        monday.operation.send();
        AppSteps.idle();
        Notification shown = notifications().get(0);
        assertEquals("Whole Bible in a Year", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("It is time for today’s reading.", shown.extras.getString(Notification.EXTRA_TEXT));
        // The notification's content intent, built into a plan activity, must open the same plan.
        ActivityBiblePlan opened = Robolectric.buildActivity(ActivityBiblePlan.class,
                shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        assertEquals("Whole Bible in a Year", Steps.text(opened, R.id.txt_plan_title));
        // Firing replaces the alarm instead of adding one: there is still one reminder, due
        // exactly a week after the one that fired.
        assertEquals(1, reminders().size());
        assertEquals(monday.triggerAtTime + WEEK, reminders().get(0).triggerAtTime);
        assertTrue(shadowOf(reminders().get(0).operation).isBroadcast());

        // Chooses the version whose label starts with ESV and confirms, after which the settings
        // label shows ESV.
        settings.findViewById(R.id.btn_rp_version).performClick();
        Dialog versions = ShadowDialog.getLatestDialog();
        RadioGroup group = versions.findViewById(R.id.rg_versions);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((RadioButton) group.getChildAt(i)).getText().toString().startsWith("ESV")) group.check(i);
        }
        versions.findViewById(R.id.rg_okayButton).performClick();
        assertEquals("ESV", Steps.text(settings, R.id.txt_current_rp_version));
        settings.onBackPressed();
        ActivityBiblePlan plan = AppSteps.follow(settings);
        Steps.row(plan, R.id.rv_current_plan, 0).performClick();
        AppSteps.follow(plan);
        // The reader's first verse comes from the chosen version, so the setting reaches the
        // plan's reading.
        assertEquals("[ESV placeholder] Genesis 1:1", ActivityReadingPlanBible.readingPlanVerses.get(0).getVerseText());
    }

    @Test
    public void remindersFallOnChosenWeekdaysAtChosenTime() throws Exception {
        ActivityPlanSettings settings = settings(Steps.openCurrentPlan(AppStartTest.launch()));
        settings.findViewById(R.id.alarmSwitch).performClick();
        settings.findViewById(R.id.txt_alarm_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 19:30 on the picker is shown in 12-hour form as 7:30 PM.
        picker.updateTime(19, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("7:30 PM", Steps.text(settings, R.id.txt_alarm_time));
        int[] days = {R.id.txt_monday, R.id.txt_tuesday, R.id.txt_wednesday, R.id.txt_thursday,
                R.id.txt_friday, R.id.txt_saturday, R.id.txt_sunday};
        for (int day : days) settings.findViewById(day).performClick();

        long now = System.currentTimeMillis();
        assertEquals(7, reminders().size());
        for (ScheduledAlarm alarm : reminders()) {
            int code = shadowOf(alarm.operation).getSavedIntent().getIntExtra("code", 0);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            // The code extra gives the weekday. Code 12301 yields (0 + 1) % 7 + 1 = 2,
            // Calendar.MONDAY, and code 12307 yields (6 + 1) % 7 + 1 = 1, Calendar.SUNDAY.
            assertEquals((code - 12301 + 1) % 7 + 1, at.get(Calendar.DAY_OF_WEEK));
            assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(30, at.get(Calendar.MINUTE));
            // Each reminder falls on the next occurrence of its day and time: after now and no
            // more than a week away.
            assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + WEEK);
        }

        // Tapping a chosen day again removes it. By the formula above, 12303 is Wednesday, so its
        // alarm must be the one that is gone.
        settings.findViewById(R.id.txt_wednesday).performClick();
        assertEquals(6, reminders().size());
        for (ScheduledAlarm alarm : reminders()) {
            assertTrue(shadowOf(alarm.operation).getSavedIntent().getIntExtra("code", 0) != 12303);
        }
    }

    @Test
    public void noReminderForStoppedPlan() throws Exception {
        ActivityBiblePlan plan = Steps.openCurrentPlan(AppStartTest.launch());
        ActivityPlanSettings settings = settings(plan);
        settings.findViewById(R.id.alarmSwitch).performClick();
        settings.findViewById(R.id.txt_monday).performClick();
        settings.onBackPressed();
        plan = AppSteps.follow(settings);
        // Stops the plan after its Monday reminder was set; the settings page is then reopened
        // from the plan page.
        plan.findViewById(R.id.btn_start_plan).performClick();
        Steps.yes();
        settings = settings(AppSteps.follow(plan));
        settings.findViewById(R.id.alarmSwitch).performClick();
        ScheduledAlarm monday = reminders().get(0);

        // Firing the reminder of a stopped plan posts nothing and leaves the alarm at its old
        // time, not moved a week on.
        monday.operation.send();
        AppSteps.idle();
        assertEquals(0, notifications().size());
        assertEquals(monday.triggerAtTime, reminders().get(0).triggerAtTime);
    }
}
