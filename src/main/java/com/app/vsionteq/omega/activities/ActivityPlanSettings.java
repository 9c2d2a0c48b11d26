/*
 * Lets the user manage the reading-plan reminder kept in shared preferences: an on/off switch, a
 * time of day, seven weekday toggles and the Bible version used by reading plans. onCreate loads
 * the opened plan and calls modifyAlarm, which moves the current plan's day flags from the plan
 * list database into per-day prefs. It then draws the day circles from those prefs and rebuilds
 * hour_x and minute_x from the stored 12-hour time. Picking a time, tapping a day or flipping the
 * switch first writes SharedPrefsHelper and then calls setAlarm, which re-runs all seven setFor
 * methods to schedule or cancel one exact AlarmManager broadcast to AlarmReceiver per weekday.
 * Those methods share calSet and read the hour_x and minute_x fields, so the fields must hold the
 * wanted 24-hour time before setAlarm runs.
 */
package com.app.vsionteq.omega.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlanList;
import com.app.vsionteq.omega.model.BibleVersion;
import com.app.vsionteq.omega.model.Plans;
import com.app.vsionteq.omega.service.AlarmReceiver;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.grantland.widget.AutofitHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * State lives in two places. The SharedPrefsHelper keys persist: mondayAlarm through sundayAlarm
 * as 0 or 1, alarmHour in 12-hour form, alarmMinute, alarmAMPM, alarmActivated as a string, and
 * rp_bible_version. The fields below mirror those keys for this screen. setAlarm reads the day
 * keys from prefs but takes the time from hour_x and minute_x, so the two sources have to agree
 * before any scheduling call.
 */
public class ActivityPlanSettings extends Activity {
    TextView timeResult;
    AlarmManager alarmManager;
    /**
     * Captured once, when the activity object is constructed. calSet starts as a copy of it and is
     * never reassigned, so every weekday time is worked out inside the week this screen was opened
     * in.
     */
    Calendar calNow = Calendar.getInstance();
    Calendar calSet = (Calendar) calNow.clone();
    /**
     * Each weekday label also works as a toggle: circle_on with white text means the day is
     * active, and circle_off with titleColor text means it is inactive.
     */
    TextView tvMonday, tvTuesday, tvWednesday, tvThursday, tvFriday, tvSaturday, tvSunday;

    public TextView txtVersion, toolbarTitle;
    /**
     * The only id the managed time picker uses; onCreateDialog returns null for any other id.
     */
    static final int DIALOG_ID = 0;
    /**
     * Alarm hour in 24-hour form (0 to 23), as used by Calendar.HOUR_OF_DAY and the time picker.
     * onCreate derives it from the stored 12-hour alarmHour plus alarmAMPM, and the picker's
     * listener overwrites it.
     */
    int hour_x;
    int minute_x;
    RelativeLayout viewPlanSettings;
    Plans fromDBPlan;
    /**
     * Row of the opened plan. Its id decides whether setAlarm runs at all, and the day toggles and
     * updateTime edit its in-memory alarm fields.
     */
    Plans currentPlan;
    String currentPlanfile;
    /**
     * One flag per weekday, mirroring the stored day prefs. dateStatus sets each flag from
     * mondayAlarm through sundayAlarm, and each day's click listener reads its own flag to decide
     * whether a tap turns that day on or off.
     */
    public boolean stateChanged_mon = false;
    public boolean stateChanged_tue = false;
    public boolean stateChanged_wed = false;
    public boolean stateChanged_thurs = false;
    public boolean stateChanged_fri = false;
    public boolean stateChanged_sat = false;
    public boolean stateChanged_sun = false;
    TextView label;
    public TextView versionLabel;
    TextView alarmLabel;
    /**
     * Theme colors read from prefs in onCreate; titleColor is also the text color of an inactive
     * day circle.
     */
    int background, titleColor;
    /**
     * alarmLayout holds the time and day controls and is hidden whenever the switch is off.
     * rpVersion is the tappable row that opens the version chooser.
     */
    public LinearLayout alarmLayout, rpVersion;
    public SwitchCompat alarmSwitch;
    /**
     * Version chooser state. All of it is rebuilt from scratch on every tap of rpVersion, so
     * nothing carries over between openings.
     */
    RadioGroup rgRPVersions;
    Dialog rpVersionDialog;
    private List<String> listRPVersions;
    private RadioButton[] rbRP;


    /**
     * Receives the picked time in 24-hour form (hourOfDay 0 to 23) from the dialog built in
     * onCreateDialog. The fields are assigned before updateTime runs because updateTime ends with
     * setAlarm, which schedules from hour_x and minute_x rather than from its own arguments.
     */
    protected TimePickerDialog.OnTimeSetListener TimePickerListener =
            new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay,
                                      int minute) {
                    hour_x = hourOfDay;
                    minute_x = minute;
                    updateTime(hour_x, minute_x);

                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_settings);
        // The plan shown here is looked up under the openedReadingPlan key, with WBY as the
        // fallback. modifyAlarm and setForMonday read a different key, currentReadingPlan.
        currentPlanfile = SharedPrefsHelper.getInstance().getString("openedReadingPlan", "WBY");
        currentPlan = SqliteHelperReadingPlanList.getInstance().getSpecificPlan(currentPlanfile);
        fromDBPlan = SqliteHelperReadingPlanList.getInstance().getSpecificPlan(currentPlanfile);
        // These theme values are cast straight to int, so the prefs have to hold Integer values.
        // The background color fills the whole screen and titleColor colors each label set up
        // below.
        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");
        titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));
        alarmLayout = findViewById(R.id.alarm_layout);
        viewPlanSettings = (RelativeLayout) findViewById(R.id.view_plan_settings);
        rpVersion = findViewById(R.id.btn_rp_version);
        viewPlanSettings.setBackgroundColor(background);
        // This instance is never used by the scheduling code; each setFor method fetches its own
        // AlarmManager from the application context.
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        tvMonday = (TextView) findViewById(R.id.txt_monday);
        tvTuesday = (TextView) findViewById(R.id.txt_tuesday);
        tvWednesday = (TextView) findViewById(R.id.txt_wednesday);
        tvThursday = (TextView) findViewById(R.id.txt_thursday);
        tvFriday = (TextView) findViewById(R.id.txt_friday);
        tvSaturday = (TextView) findViewById(R.id.txt_saturday);
        tvSunday = (TextView) findViewById(R.id.txt_sunday);

        timeResult = (TextView) findViewById(R.id.txt_alarm_time);
        timeResult.setTextColor(titleColor);
        toolbarTitle = findViewById(R.id.txt_title);
        alarmLabel = findViewById(R.id.txt_alarm_label);
        alarmLabel.setTextColor(titleColor);
        txtVersion = findViewById(R.id.txt_current_rp_version);
        txtVersion.setTextColor(titleColor);
        versionLabel = findViewById(R.id.txt_rp_label);
        versionLabel.setTextColor(titleColor);
        alarmLabel.setTextColor(titleColor);
        label = (TextView) findViewById(R.id.txt_label);
        alarmSwitch = findViewById(R.id.alarmSwitch);
        label.setTextColor(titleColor);
        // AutofitHelper shrinks the text size of these three labels so that long titles and
        // version names fit within their width.
        AutofitHelper.create(toolbarTitle);
        AutofitHelper.create(versionLabel);
        AutofitHelper.create(txtVersion);
        // modifyAlarm runs before setUpDayToggles, so dateStatus draws the day circles from any day
        // prefs it has just set.
        modifyAlarm();

        // Shows the stored reading-plan version abbreviation, or KJV when none is stored. The
        // content description, read out by screen readers, adds the long name from the downloads
        // database and the tap hint.
        txtVersion.setText(SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV"));
        String longname = SqliteHelperDownloads.getInstance().getBibleVersionName(
                SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV"));
        txtVersion.setContentDescription(SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV") + " - " + longname + " " + App.getInstance().getResources().getString(R.string.tap_rp_version));

        // A temporary label that shows the current clock time in the h:mm a pattern, for example
        // 7:05 PM. It is replaced further down by the stored alarm time once that has been
        // formatted.
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
        timeResult.setText(currentDateandTime);

        setUpDayToggles();
        calNow.get(Calendar.DAY_OF_WEEK);
        calNow.get(Calendar.HOUR_OF_DAY);
        calNow.get(Calendar.MINUTE);

        String min;

        // Pads the minutes to two digits for display: a stored 5 becomes 05, while 30 stays 30.
        if((int)SharedPrefsHelper.getInstance().get("alarmMinute", 0) < 10)
        {
             min = "0" + String.valueOf((Object) SharedPrefsHelper.getInstance().get("alarmMinute"));
        }
        else
        {
            min = SharedPrefsHelper.getInstance().get("alarmMinute").toString();
        }
        // The stored hour is in 12-hour form; convert it back to 24-hour form
        if( SharedPrefsHelper.getInstance().get("alarmAMPM").equals("PM") )
        {
            // PM branch: hours 1 to 11 gain 12 (7 PM becomes 19), while 12 PM stays 12, which is
            // noon in HOUR_OF_DAY.
            this.hour_x = (int) SharedPrefsHelper.getInstance().get("alarmHour");
            Log.d("alarm123", "intro " + this.hour_x + " - " + String.valueOf((Object) SharedPrefsHelper.getInstance().get("alarmAMPM")));
            if(this.hour_x != 12)
            {
                this.hour_x += 12;
            }
        }
        else
        {
            Log.d("alarm123", "intro else " + this.hour_x + " - " + String.valueOf((Object) SharedPrefsHelper.getInstance().get("alarmAMPM")));
            // AM branch: 12 AM becomes 0, which is midnight, and hours 1 to 11 keep their value,
            // so 7 AM stays 7.
            this.hour_x = (int) SharedPrefsHelper.getInstance().get("alarmHour");
            if(this.hour_x == 12)
            {
                this.hour_x = 0;
            }
        }

        // Converts back to 12-hour form for the label. Hours 13 to 23 lose 12, 0 shows as 12, and
        // 1 to 12 are unchanged. For a stored 7, 5 and PM, hour_x is 19, hour becomes 7 and the
        // label reads 7:05 PM.
        int hour = this.hour_x;
        if (this.hour_x > 12) {
            hour = this.hour_x - 12;
        } else if (this.hour_x == 0) {
            hour = this.hour_x + 12;
        }
        // Loaded so that the picker opens at the stored minute and setAlarm later schedules with
        // it.
        this.minute_x = (int) SharedPrefsHelper.getInstance().get("alarmMinute");

        // The suffix falls back to AM when alarmAMPM is absent, although the branch above has
        // already read that key without a default.
        String currentTime = hour + ":" + min +
                " " + SharedPrefsHelper.getInstance().get("alarmAMPM", "AM");

        timeResult.setText(currentTime);

        // Tapping the time opens the managed dialog that onCreateDialog creates.
        timeResult.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(DIALOG_ID);
            }
        });

        // Builds a fresh version chooser on each tap, listing only the Bible versions that are
        // downloaded. Nothing is saved until OK is pressed.
        rpVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rpVersionDialog = new Dialog(ActivityPlanSettings.this);
                rpVersionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                rpVersionDialog.setContentView(R.layout.dialog_choose_version);
                TextView title = rpVersionDialog.findViewById(R.id.txt_dialog_version_title);
                title.setText(getApplicationContext().getResources().getString(R.string.rp_dialog_title));
                rgRPVersions = rpVersionDialog.findViewById(R.id.rg_versions);
                Button cancelButton = rpVersionDialog.findViewById(R.id.rg_cancelButton);
                Button okButton = rpVersionDialog.findViewById(R.id.rg_okayButton);
                listRPVersions = new ArrayList<>();
                listRPVersions.clear();
                // Keeps only the versions whose getIsDownloaded() is 1 or more and collects their
                // abbreviations in the order the database returns them.
                for (int i = 0; i < SqliteHelperDownloads.getInstance().getBibleVersions().size(); i++)
                {
                    if (SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getIsDownloaded() >= 1)
                    {
                        listRPVersions.add(SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getVersionAbbv());
                    }
                }
                new RadioButton(getApplicationContext());
                rgRPVersions.clearCheck();
                // Creates one radio button per downloaded version. Each button's view id is its
                // list position, so ids run from 0 to n-1 within this group. With no downloaded
                // version the group stays empty and OK does nothing.
                rbRP = new RadioButton[listRPVersions.size()];
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT
                );
                for(int i = 0; i < listRPVersions.size(); i++)
                {
                    rbRP[i] = new RadioButton(ActivityPlanSettings.this);
                    rbRP[i].setLayoutParams(params);
                    rbRP[i].setPadding(20, 20, 20, 20);
                    rbRP[i].setId(i);
                    rbRP[i].setHighlightColor(getResources().getColor(R.color.black));
                    // The label has the form abbreviation name, then " - ", then long name. The OK
                    // handler below relies on that separator to recover the abbreviation.
                    rbRP[i].setText(SqliteHelperDownloads.getInstance().getVersionAbbvName(listRPVersions.get(i)) + " - " +
                            SqliteHelperDownloads.getInstance().getVersionLongName(listRPVersions.get(i)));
                    rbRP[i].setTextColor(Color.BLACK);
                    // A button starts checked only when its label equals the stored
                    // rp_bible_version, followed by " - " and that version's long name.
                    rbRP[i].setChecked(rbRP[i].getText().equals(SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV") + " - " +
                            SqliteHelperDownloads.getInstance().getVersionLongName(SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV"))));
                    rgRPVersions.addView(rbRP[i]);
                }
                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // View.NO_ID means no button is checked. Returning here leaves the dialog
                        // open and the saved version unchanged.
                        int selectedId = rgRPVersions.getCheckedRadioButtonId();
                        if (selectedId == View.NO_ID)
                            return;
                        // Because ids equal list positions, findViewById, indexOfChild and
                        // getChildAt all resolve back to the checked button.
                        View radioButton = rgRPVersions.findViewById(selectedId);
                        int radioId = rgRPVersions.indexOfChild(radioButton);
                        RadioButton btn = (RadioButton) rgRPVersions.getChildAt(radioId);
                        String selection = btn.getText().toString();
                        // The abbreviation is the text before the first " - ", so a label of the
                        // form X - Y yields X. It is saved to rp_bible_version, and then the label
                        // and its spoken description are refreshed to match.
                        String[] temp = selection.split(" - ");
                        SharedPrefsHelper.getInstance().save("rp_bible_version", temp[0]);
                        txtVersion.setText(temp[0]);
                        String longname = SqliteHelperDownloads.getInstance().getBibleVersionName(temp[0]);
                        txtVersion.setContentDescription(temp[0] + " - " + longname + " " + getResources().getString(R.string.tap_rp_version));
                        rpVersionDialog.dismiss();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancel closes the chooser without touching rp_bible_version.
                        rpVersionDialog.dismiss();
                    }
                });
                rpVersionDialog.show();
            }
        });

        // Restores the switch and shows or hides the controls from alarmActivated, which is stored
        // as the string true or false. This runs before the listener below is attached, so
        // restoring the saved state does not trigger setAlarm.
        if(SharedPrefsHelper.getInstance().get("alarmActivated").equals("true")) {
            alarmSwitch.setChecked(true);
            alarmLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            alarmSwitch.setChecked(false);
            alarmLayout.setVisibility(View.GONE);
        }

        // Saves the new state as a string so that the check in onCreate can read it back, shows or
        // hides alarmLayout, and then reschedules from the current day prefs and time.
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    SharedPrefsHelper.getInstance().save("alarmActivated", "true");
                    alarmLayout.setVisibility(View.VISIBLE);
                }
                else {
                    SharedPrefsHelper.getInstance().save("alarmActivated", "false");
                    alarmLayout.setVisibility(View.GONE);
                }
                setAlarm();
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // This is a managed dialog: the Activity calls this method only the first time DIALOG_ID
        // is shown and reuses the returned dialog on later showDialog calls. So hour_x and
        // minute_x seed only the first opening. Passing false selects the AM/PM picker instead of
        // the 24-hour one.
        switch(id){
            case DIALOG_ID:
                return new TimePickerDialog(this, TimePickerListener, hour_x, minute_x, false);
        }
        return null;
    }


    /**
     * Converts the picked 24-hour time into the 12-hour text and prefs this screen stores, then
     * reschedules. hours is a local copy, so hour_x keeps its 24-hour value for setAlarm.
     */
    private void updateTime(int hours, int mins) {
        String paddedMinutes = "";
        String ampm = "AM";

        // Mapping: 0 becomes 12 AM, 1 to 11 stay AM, 12 becomes 12 PM, and 13 to 23 lose 12 and
        // become PM. For example, hours 0 and mins 7 give 12:07 AM, and hours 18 and mins 30 give
        // 6:30 PM.
        if (hours > 12) {
            hours -= 12;
            ampm = "PM";
        } else if (hours == 0) {
            hours += 12;
            ampm = "AM";
        } else if (hours == 12) {
            ampm = "PM";
        }

        if (mins < 10)
            paddedMinutes = "0" + mins;
        else
            paddedMinutes = String.valueOf(mins);

        String currentTime = hours + ":"
                + paddedMinutes + " " + ampm;
        // The formatted text goes to the plan object and to alarmTime. alarmHour (12-hour),
        // alarmMinute and alarmAMPM are what onCreate reads back to rebuild hour_x the next time
        // the screen opens.
        currentPlan.alarmTime = currentTime;
        SharedPrefsHelper.getInstance().save("alarmTime", currentTime);
        Log.d("alarm123", "hours " + hours + " ampm " + ampm);
        timeResult.setText(currentTime);
        SharedPrefsHelper.getInstance().save("alarmHour", hours);
        SharedPrefsHelper.getInstance().save("alarmMinute", mins);
        SharedPrefsHelper.getInstance().save("alarmAMPM", ampm);
        setAlarm();
    }

    /**
     * Calls dateStatus first so that each stateChanged flag matches storage before any tap. Each
     * listener then flips its flag, circle, text color and day pref between 1 and 0, and calls
     * setAlarm so that all seven weekday broadcasts follow the new prefs.
     */
    public void setUpDayToggles() {

        dateStatus();

        tvMonday.setOnClickListener(new View.OnClickListener() {
            private boolean mon = ActivityPlanSettings.this.stateChanged_mon;

            @Override
            public void onClick(View v) {

                // A tap on an active Monday turns it off: the flag becomes false, the circle goes
                // to circle_off, the text takes titleColor, the pref becomes 0 and the plan's
                // mondayAlarm is cleared. Otherwise the tap turns Monday on with pref 1. setAlarm
                // then sets or cancels the Monday broadcast, request code 12301, from that pref.
                if (ActivityPlanSettings.this.stateChanged_mon) {
                    ActivityPlanSettings.this.stateChanged_mon = false;
                    currentPlan.mondayAlarm = 0;
                    tvMonday.setBackgroundResource(R.drawable.circle_off);
                    tvMonday.setTextColor(titleColor);
                    SharedPrefsHelper.getInstance().save("mondayAlarm", 0);
                } else {
                    ActivityPlanSettings.this.stateChanged_mon = true;
                    tvMonday.setBackgroundResource(R.drawable.circle_on);
                    tvMonday.setTextColor(getResources().getColor(R.color.color_white));
                    SharedPrefsHelper.getInstance().save("mondayAlarm", 1);
                }
                setAlarm();
            }
        });
        tvTuesday.setOnClickListener(new View.OnClickListener() {
            private boolean tue = ActivityPlanSettings.this.stateChanged_tue;

            @Override
            public void onClick(View v) {

                // The same toggle as Monday, applied to Tuesday; the tuesdayAlarm pref drives
                // request code 12302.
                if (ActivityPlanSettings.this.stateChanged_tue) {
                    ActivityPlanSettings.this.stateChanged_tue = false;
                    currentPlan.tuesdayAlarm = 0;
                    tvTuesday.setBackgroundResource(R.drawable.circle_off);
                    tvTuesday.setTextColor(titleColor);
                    SharedPrefsHelper.getInstance().save("tuesdayAlarm", 0);
                } else {
                    ActivityPlanSettings.this.stateChanged_tue = true;
                    tvTuesday.setBackgroundResource(R.drawable.circle_on);
                    tvTuesday.setTextColor(getResources().getColor(R.color.color_white));
                    SharedPrefsHelper.getInstance().save("tuesdayAlarm", 1);
                }
                setAlarm();
            }
        });

        tvWednesday.setOnClickListener(new View.OnClickListener() {
            private boolean wed = ActivityPlanSettings.this.stateChanged_wed;

            @Override
            public void onClick(View v) {

                // The same toggle, applied to Wednesday; the wednesdayAlarm pref drives request
                // code 12303.
                if (ActivityPlanSettings.this.stateChanged_wed) {
                    ActivityPlanSettings.this.stateChanged_wed = false;
                    currentPlan.wednesdayAlarm = 0;
                    tvWednesday.setBackgroundResource(R.drawable.circle_off);
                    tvWednesday.setTextColor(titleColor);
                    SharedPrefsHelper.getInstance().save("wednesdayAlarm", 0);
                } else {
                    ActivityPlanSettings.this.stateChanged_wed = true;
                    tvWednesday.setBackgroundResource(R.drawable.circle_on);
                    tvWednesday.setTextColor(getResources().getColor(R.color.color_white));
                    SharedPrefsHelper.getInstance().save("wednesdayAlarm", 1);
                }
                setAlarm();
            }
        });
        tvThursday.setOnClickListener(new View.OnClickListener() {
            private boolean thurs = ActivityPlanSettings.this.stateChanged_thurs;

            @Override
            public void onClick(View v) {

                // The same toggle, applied to Thursday; the thursdayAlarm pref drives request code
                // 12304.
                if (ActivityPlanSettings.this.stateChanged_thurs) {
                    ActivityPlanSettings.this.stateChanged_thurs = false;
                    currentPlan.thursdayAlarm = 0;
                    tvThursday.setBackgroundResource(R.drawable.circle_off);
                    tvThursday.setTextColor(titleColor);
                    SharedPrefsHelper.getInstance().save("thursdayAlarm", 0);
                } else {
                    ActivityPlanSettings.this.stateChanged_thurs = true;
                    tvThursday.setBackgroundResource(R.drawable.circle_on);
                    tvThursday.setTextColor(getResources().getColor(R.color.color_white));
                    SharedPrefsHelper.getInstance().save("thursdayAlarm", 1);
                }
                setAlarm();
            }
        });
        tvFriday.setOnClickListener(new View.OnClickListener() {
            private boolean fri = ActivityPlanSettings.this.stateChanged_fri;

            @Override
            public void onClick(View v) {

                // The same toggle, applied to Friday; the fridayAlarm pref drives request code
                // 12305.
                if (ActivityPlanSettings.this.stateChanged_fri) {
                    ActivityPlanSettings.this.stateChanged_fri = false;
                    currentPlan.fridayAlarm = 0;
                    tvFriday.setBackgroundResource(R.drawable.circle_off);
                    tvFriday.setTextColor(titleColor);
                    SharedPrefsHelper.getInstance().save("fridayAlarm", 0);
                } else {
                    ActivityPlanSettings.this.stateChanged_fri = true;
                    tvFriday.setBackgroundResource(R.drawable.circle_on);
                    tvFriday.setTextColor(getResources().getColor(R.color.color_white));
                    SharedPrefsHelper.getInstance().save("fridayAlarm", 1);
                }
                setAlarm();
            }
        });
        tvSaturday.setOnClickListener(new View.OnClickListener() {
            private boolean sat = ActivityPlanSettings.this.stateChanged_sat;

            @Override
            public void onClick(View v) {

                // The same toggle, applied to Saturday; the saturdayAlarm pref drives request code
                // 12306.
                if (ActivityPlanSettings.this.stateChanged_sat) {
                    ActivityPlanSettings.this.stateChanged_sat = false;
                    currentPlan.saturdayAlarm = 0;
                    tvSaturday.setBackgroundResource(R.drawable.circle_off);
                    tvSaturday.setTextColor(titleColor);
                    SharedPrefsHelper.getInstance().save("saturdayAlarm", 0);
                } else {
                    ActivityPlanSettings.this.stateChanged_sat = true;
                    tvSaturday.setBackgroundResource(R.drawable.circle_on);
                    tvSaturday.setTextColor(getResources().getColor(R.color.color_white));
                    SharedPrefsHelper.getInstance().save("saturdayAlarm", 1);
                }
                setAlarm();
            }
        });
        tvSunday.setOnClickListener(new View.OnClickListener() {
            private boolean sun = ActivityPlanSettings.this.stateChanged_sun;

            @Override
            public void onClick(View v) {

                // The same toggle, applied to Sunday; the sundayAlarm pref drives request code
                // 12307.
                if (ActivityPlanSettings.this.stateChanged_sun) {
                    ActivityPlanSettings.this.stateChanged_sun = false;
                    currentPlan.sundayAlarm = 0;
                    tvSunday.setBackgroundResource(R.drawable.circle_off);
                    tvSunday.setTextColor(titleColor);
                    SharedPrefsHelper.getInstance().save("sundayAlarm", 0);
                } else {
                    ActivityPlanSettings.this.stateChanged_sun = true;
                    tvSunday.setBackgroundResource(R.drawable.circle_on);
                    tvSunday.setTextColor(getResources().getColor(R.color.color_white));
                    SharedPrefsHelper.getInstance().save("sundayAlarm", 1);
                }
                setAlarm();
            }
        });

    }

    /**
     * Each day pref is read with a default of 0. Any value other than 0 counts as active, so the
     * circle, the text color and the stateChanged flag all follow the stored value, and an absent
     * key shows as off.
     */
    public void dateStatus() {
        if (SharedPrefsHelper.getInstance().get("mondayAlarm", 0) == 0) {
            ActivityPlanSettings.this.stateChanged_mon = false;
            tvMonday.setBackgroundResource(R.drawable.circle_off);
            tvMonday.setTextColor(titleColor);
        } else {
            ActivityPlanSettings.this.stateChanged_mon = true;
            tvMonday.setBackgroundResource(R.drawable.circle_on);
            tvMonday.setTextColor(getResources().getColor(R.color.color_white));
        }

        if (SharedPrefsHelper.getInstance().get("tuesdayAlarm", 0) == 0) {
            ActivityPlanSettings.this.stateChanged_tue = false;
            tvTuesday.setBackgroundResource(R.drawable.circle_off);
            tvTuesday.setTextColor(titleColor);
        } else {
            ActivityPlanSettings.this.stateChanged_tue = true;
            tvTuesday.setBackgroundResource(R.drawable.circle_on);
            tvTuesday.setTextColor(getResources().getColor(R.color.color_white));
        }

        if (SharedPrefsHelper.getInstance().get("wednesdayAlarm", 0) == 0) {
            ActivityPlanSettings.this.stateChanged_wed = false;
            tvWednesday.setBackgroundResource(R.drawable.circle_off);
            tvWednesday.setTextColor(titleColor);
        } else {
            ActivityPlanSettings.this.stateChanged_wed = true;
            tvWednesday.setBackgroundResource(R.drawable.circle_on);
            tvWednesday.setTextColor(getResources().getColor(R.color.color_white));
        }

        if (SharedPrefsHelper.getInstance().get("thursdayAlarm", 0) == 0) {
            ActivityPlanSettings.this.stateChanged_thurs = false;
            tvThursday.setBackgroundResource(R.drawable.circle_off);
            tvThursday.setTextColor(titleColor);
        } else {
            ActivityPlanSettings.this.stateChanged_thurs = true;
            tvThursday.setBackgroundResource(R.drawable.circle_on);
            tvThursday.setTextColor(getResources().getColor(R.color.color_white));
        }

        if (SharedPrefsHelper.getInstance().get("fridayAlarm", 0) == 0) {
            ActivityPlanSettings.this.stateChanged_fri = false;
            tvFriday.setBackgroundResource(R.drawable.circle_off);
            tvFriday.setTextColor(titleColor);
        } else {
            ActivityPlanSettings.this.stateChanged_fri = true;
            tvFriday.setBackgroundResource(R.drawable.circle_on);
            tvFriday.setTextColor(getResources().getColor(R.color.color_white));
        }

        if (SharedPrefsHelper.getInstance().get("saturdayAlarm", 0) == 0) {
            ActivityPlanSettings.this.stateChanged_sat = false;
            tvSaturday.setBackgroundResource(R.drawable.circle_off);
            tvSaturday.setTextColor(titleColor);
        } else {
            ActivityPlanSettings.this.stateChanged_sat = true;
            tvSaturday.setBackgroundResource(R.drawable.circle_on);
            tvSaturday.setTextColor(getResources().getColor(R.color.color_white));
        }

        if (SharedPrefsHelper.getInstance().get("sundayAlarm", 0) == 0) {
            ActivityPlanSettings.this.stateChanged_sun = false;
            tvSunday.setBackgroundResource(R.drawable.circle_off);
            tvSunday.setTextColor(titleColor);
        } else {
            ActivityPlanSettings.this.stateChanged_sun = true;
            tvSunday.setBackgroundResource(R.drawable.circle_on);
            tvSunday.setTextColor(getResources().getColor(R.color.color_white));
        }
    }


    @Override
    public void onBackPressed() {
        // Back does more than pop this screen: it starts the plan activity fresh and finishes this
        // one, the same as backButton.
        Intent i = new Intent(getApplicationContext(), ActivityBiblePlan.class);
        startActivity(i);
        finish();
    }

    /**
     * Public with a single View argument, which is the form a layout onClick attribute needs. It
     * does the same as the system back action.
     */
    public void backButton(View view) {
        Intent i = new Intent(getApplicationContext(), ActivityBiblePlan.class);
        startActivity(i);
        finish();
    }

    /**
     * Schedules or cancels the Monday broadcast to AlarmReceiver. Request code 12301 identifies
     * that broadcast; the other days use 12302 to 12307, and modifyAlarm cancels these same codes
     * for plans other than the current one.
     */
    public void setForMonday(){

            // calSet is shared by all seven setFor methods. Each sets its DAY_OF_WEEK within
            // calNow's week, and a day already past moves on a week below.
            calSet.set(Calendar.HOUR_OF_DAY, hour_x);
            calSet.set(Calendar.MINUTE, minute_x);
            calSet.set(Calendar.SECOND, 0);
            calSet.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

            Intent myIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
            // The plan extra for Monday comes from the currentReadingPlan pref, while the other
            // six days pass currentPlan.title.
            String plan = SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY");
            myIntent.putExtra("plan", plan);
            Integer code;
            // Integer.valueOf requires the id to be numeric unless it is the literal ID; any other
            // non-numeric id throws NumberFormatException here.
            if (currentPlan.id.equals("ID"))
                code = 0;
            else
                code = Integer.valueOf(currentPlan.id);
            code = 12301;
            // Trigger time in epoch milliseconds. For example, if the screen was opened on a
            // Wednesday and 08:00 is chosen, Monday 08:00 of that week is already past, so 7 days
            // (604,800,000 ms) are added and the alarm lands on the next Monday.
            long time = calSet.getTimeInMillis();
            // Only one week is added, so the trigger lands in the future only when time was less
            // than a week behind the clock.
            if(time < System.currentTimeMillis() )time = time + 7 * AlarmManager.INTERVAL_DAY;
            // AlarmReceiver receives the plan, the trigger time and the request code as extras.
            myIntent.putExtra("alarmhr", time);
            myIntent.putExtra("code", code);

            Log.d("rplan123", "monday code = " + code);

            // Enabled day: any existing broadcast with this code is cancelled first, then a new
            // one is set. The lookup Intent has no extras, but it still matches, because
            // PendingIntent matching ignores extras. FLAG_NO_CREATE makes getBroadcast return null
            // instead of creating a PendingIntent when none exists.
            if ( (int) SharedPrefsHelper.getInstance().get("mondayAlarm", 0) == 1){
                AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), code, intent, PendingIntent.FLAG_NO_CREATE);
                if (pendingIntent != null)
                    alarmManager.cancel(pendingIntent);
                // setExact with RTC fires at the wall-clock time but does not wake a sleeping
                // device. FLAG_UPDATE_CURRENT replaces the stored extras with this Intent's
                // extras. setExact fires once, not weekly.
                alarmManager.setExact(AlarmManager.RTC, time, PendingIntent.getBroadcast(getApplicationContext(), code, myIntent, PendingIntent.FLAG_UPDATE_CURRENT) );
            }
            else{
                AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), code, intent, PendingIntent.FLAG_NO_CREATE);
                if (pendingIntent != null)
                    alarmManager.cancel(pendingIntent);
            }
    }

    /**
     * Same as setForMonday, but for Tuesday: it reads tuesdayAlarm and uses request code 12302.
     */
    public void setForTuesday(){

        calSet.set(Calendar.HOUR_OF_DAY, hour_x);
        calSet.set(Calendar.MINUTE, minute_x);
        calSet.set(Calendar.SECOND, 0);
        // calSet still holds the date that the previous weekday call gave it, and setting
        // DAY_OF_WEEK moves it within that same week. The one-week shift below changes only the
        // local time value, not calSet.
        calSet.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);

        Intent myIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
        myIntent.putExtra("plan", currentPlan.title);
        Integer code;
        if (currentPlan.id.equals("ID"))
            code = 0;
        else
            code = Integer.valueOf(currentPlan.id);

        code = 12302;
        myIntent.putExtra("code", code);
        long time = calSet.getTimeInMillis();
        if(time < System.currentTimeMillis() )time = time + 7 * AlarmManager.INTERVAL_DAY;


        myIntent.putExtra("alarmhr", time);
        Log.d("rplan123", "tuesday code = " + code);
        if ( (int) SharedPrefsHelper.getInstance().get("tuesdayAlarm", 0) == 1){
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), code, intent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null)
                alarmManager.cancel(pendingIntent);
            alarmManager.setExact(AlarmManager.RTC, time, PendingIntent.getBroadcast(getApplicationContext(), code, myIntent, PendingIntent.FLAG_UPDATE_CURRENT) );
        }
        else{
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), code, intent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null)
                alarmManager.cancel(pendingIntent);
        }
    }
    /**
     * Same as setForMonday, but for Wednesday: it reads wednesdayAlarm and uses request code
     * 12303.
     */
    public void setForWednesday(){

        calSet.set(Calendar.HOUR_OF_DAY, hour_x);
        calSet.set(Calendar.MINUTE, minute_x);
        calSet.set(Calendar.SECOND, 0);
        calSet.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);

        Intent myIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
        myIntent.putExtra("plan", currentPlan.title);
        Integer code;
        if (currentPlan.id.equals("ID"))
            code = 0;
        else
            code = Integer.valueOf(currentPlan.id);

        code = 12303;
        myIntent.putExtra("code", code);
        long time = calSet.getTimeInMillis();
        if(time < System.currentTimeMillis() )time = time + 7 * AlarmManager.INTERVAL_DAY;

        myIntent.putExtra("alarmhr", time);
        if ( (int) SharedPrefsHelper.getInstance().get("wednesdayAlarm", 0) == 1){
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), code, intent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null)
                alarmManager.cancel(pendingIntent);
            alarmManager.setExact(AlarmManager.RTC, time, PendingIntent.getBroadcast(getApplicationContext(), code, myIntent, PendingIntent.FLAG_UPDATE_CURRENT) );
        }
        else{

            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), code, intent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null)
                alarmManager.cancel(pendingIntent);
        }
    }
    /**
     * Same as setForMonday, but for Thursday: it reads thursdayAlarm and uses request code 12304.
     */
    public void setForThursday(){

        calSet.set(Calendar.HOUR_OF_DAY, hour_x);
        calSet.set(Calendar.MINUTE, minute_x);
        calSet.set(Calendar.SECOND, 0);
        calSet.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);

        Intent myIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
        myIntent.putExtra("plan", currentPlan.title);
        Integer code;
        if (currentPlan.id.equals("ID"))
            code = 0;
        else
            code = Integer.valueOf(currentPlan.id);

        code = 12304;
        myIntent.putExtra("code", code);
        long time = calSet.getTimeInMillis();
        if(time < System.currentTimeMillis() )time = time + 7 * AlarmManager.INTERVAL_DAY;
        myIntent.putExtra("alarmhr", time);
        if ( (int) SharedPrefsHelper.getInstance().get("thursdayAlarm", 0) == 1){
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), code, intent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null)
                alarmManager.cancel(pendingIntent);
            alarmManager.setExact(AlarmManager.RTC, time, PendingIntent.getBroadcast(getApplicationContext(), code, myIntent, PendingIntent.FLAG_UPDATE_CURRENT) );
        }
        else{

            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), code, intent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null)
                alarmManager.cancel(pendingIntent);
        }
    }
    /**
     * Same as setForMonday, but for Friday: it reads fridayAlarm and uses request code 12305.
     */
    public void setForFriday(){

        calSet.set(Calendar.HOUR_OF_DAY, hour_x);
        calSet.set(Calendar.MINUTE, minute_x);
        calSet.set(Calendar.SECOND, 0);
        calSet.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);

        Intent myIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
        myIntent.putExtra("plan", currentPlan.title);
        Integer code;
        if (currentPlan.id.equals("ID"))
            code = 0;
        else
            code = Integer.valueOf(currentPlan.id);

        code = 12305;
        long time = calSet.getTimeInMillis();
        if(time < System.currentTimeMillis() )time = time + 7 * AlarmManager.INTERVAL_DAY;
        myIntent.putExtra("alarmhr", time);
        myIntent.putExtra("code", code);
        if ( (int) SharedPrefsHelper.getInstance().get("fridayAlarm", 0) == 1){
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), code, intent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null)
                alarmManager.cancel(pendingIntent);
            alarmManager.setExact(AlarmManager.RTC, time, PendingIntent.getBroadcast(getApplicationContext(), code, myIntent, PendingIntent.FLAG_UPDATE_CURRENT) );
        }
        else{

            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), code, intent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null)
                alarmManager.cancel(pendingIntent);
        }
    }
    /**
     * Same as setForMonday, but for Saturday: it reads saturdayAlarm and uses request code 12306.
     */
    public void setForSaturday(){

        calSet.set(Calendar.HOUR_OF_DAY, hour_x);
        calSet.set(Calendar.MINUTE, minute_x);
        calSet.set(Calendar.SECOND, 0);
        calSet.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);

        Intent myIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
        myIntent.putExtra("plan", currentPlan.title);
        Integer code;
        if (currentPlan.id.equals("ID"))
            code = 0;
        else
            code = Integer.valueOf(currentPlan.id);

        code = 12306;
        long time = calSet.getTimeInMillis();
        if(time < System.currentTimeMillis() )time = time + 7 * AlarmManager.INTERVAL_DAY;
        myIntent.putExtra("alarmhr", time);
        myIntent.putExtra("code", code);
        if ( (int) SharedPrefsHelper.getInstance().get("saturdayAlarm", 0) == 1){
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), code, intent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null)
                alarmManager.cancel(pendingIntent);
            alarmManager.setExact(AlarmManager.RTC, time, PendingIntent.getBroadcast(getApplicationContext(), code, myIntent, PendingIntent.FLAG_UPDATE_CURRENT) );
        }
        else{

            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), code, intent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null)
                alarmManager.cancel(pendingIntent);
        }
    }
    /**
     * Same as setForMonday, but for Sunday: it reads sundayAlarm and uses request code 12307.
     */
    public void setForSunday(){

        calSet.set(Calendar.HOUR_OF_DAY, hour_x);
        calSet.set(Calendar.MINUTE, minute_x);
        calSet.set(Calendar.SECOND, 0);
        calSet.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

        Intent myIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
        myIntent.putExtra("plan", currentPlan.title);
        Integer code;
        if (currentPlan.id.equals("ID"))
            code = 0;
        else
            code = Integer.valueOf(currentPlan.id);

        code = 12307;
        long time = calSet.getTimeInMillis();
        if(time < System.currentTimeMillis() )time = time + 7 * AlarmManager.INTERVAL_DAY;
        myIntent.putExtra("alarmhr", time);
        myIntent.putExtra("code", code);
        if ( (int) SharedPrefsHelper.getInstance().get("sundayAlarm", 0) == 1){
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), code, intent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null)
                alarmManager.cancel(pendingIntent);
            alarmManager.setExact(AlarmManager.RTC, time, PendingIntent.getBroadcast(getApplicationContext(), code, myIntent, PendingIntent.FLAG_UPDATE_CURRENT) );
        }
        else{

            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), code, intent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null)
                alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Reschedules or cancels all seven weekday alarms from the per-day prefs and hour_x/minute_x.
     * Day toggles, time changes and the switch all come through here. Nothing runs while
     * currentPlan.id is null.
     */
    private void setAlarm(){

        if (currentPlan.id != null) {
            setForMonday();
            setForTuesday();
            setForWednesday();
            setForThursday();
            setForFriday();
            setForSaturday();
            setForSunday();
        }

    }
    /**
     * Wrapping the base context lets the Calligraphy library apply the custom fonts to the views
     * this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Moves alarm days stored per plan in the plan list database into the per-day prefs. If any
     * plan has a day flag set, the plan whose file matches currentReadingPlan has its flags copied
     * into mondayAlarm through sundayAlarm, cleared and saved back, and then setAlarm reschedules.
     * Every other plan has its flagged broadcasts cancelled and resetAllInactiveAlarms called on
     * its file. When no plan has any flag, only the default prefs are written.
     */
    private void modifyAlarm() {
        // Seeds any missing day prefs with 0 first, so the reads in dateStatus and the setFor
        // methods find stored values.
        createNewSharedPrefs();
        List<Plans> plans = SqliteHelperReadingPlanList.getInstance().getAllPlans();
        // Becomes 1 once any plan has any day flag at 1. If it stays 0, the whole migration below
        // is skipped.
        int alarmInCollectionOn = 0;
        for (int i = 0; i < plans.size(); i++) {
            if (plans.get(i).mondayAlarm == 1 || plans.get(i).tuesdayAlarm == 1 || plans.get(i).wednesdayAlarm == 1 || plans.get(i).thursdayAlarm == 1 || plans.get(i).fridayAlarm == 1 || plans.get(i).saturdayAlarm == 1 || plans.get(i).sundayAlarm == 1)
                alarmInCollectionOn = 1;
        }
        if(alarmInCollectionOn == 1) {
            // Starts from the opened plan's id (the literal ID maps to 0) and is replaced by the
            // matching plan's id inside the loop. A non-numeric id other than ID makes
            // Integer.valueOf throw.
            Integer planId;
            if (currentPlan.id.equals("ID"))
                planId = 0;
            else
                planId = Integer.valueOf(currentPlan.id);
            for (int i = 0; i < plans.size(); i++) {
                if (SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY").equals(plans.get(i).file)) { //If this is the current reading plan
                    planId = plans.get(i).id.equals("ID") ? 0 : Integer.valueOf(plans.get(i).id);
                    // Each set flag is copied into its day pref and cleared on this plan.
                    // This plan is written back to the DB below.
                    if (plans.get(i).mondayAlarm == 1) {
                        SharedPrefsHelper.getInstance().save("mondayAlarm", 1);
                        plans.get(i).mondayAlarm = 0;
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
                        // These cancels use the per-plan code planId * 1000 plus the day number,
                        // Monday 1 through Sunday 7. For example, plan id 3 gives 3001 for Monday
                        // and 3007 for Sunday; these differ from the fixed 12301 to 12307 that
                        // setAlarm uses.
                        PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), (planId * 1000) + 1, intent, PendingIntent.FLAG_NO_CREATE);
                        if (alarmIntent != null)
                            alarmManager.cancel(alarmIntent);
                    }

                    if (plans.get(i).tuesdayAlarm == 1) {
                        SharedPrefsHelper.getInstance().save("tuesdayAlarm", 1);
                        plans.get(i).tuesdayAlarm = 0;
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
                        PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), (planId * 1000) + 2, intent, PendingIntent.FLAG_NO_CREATE);
                        if (alarmIntent != null)
                            alarmManager.cancel(alarmIntent);
                    }

                    if (plans.get(i).wednesdayAlarm == 1) {
                        SharedPrefsHelper.getInstance().save("wednesdayAlarm", 1);
                        plans.get(i).wednesdayAlarm = 0;
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
                        PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), (planId * 1000) + 3, intent, PendingIntent.FLAG_NO_CREATE);
                        if (alarmIntent != null)
                            alarmManager.cancel(alarmIntent);
                    }

                    if (plans.get(i).thursdayAlarm == 1) {
                        SharedPrefsHelper.getInstance().save("thursdayAlarm", 1);
                        plans.get(i).thursdayAlarm = 0;
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
                        PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), (planId * 1000) + 4, intent, PendingIntent.FLAG_NO_CREATE);
                        if (alarmIntent != null)
                            alarmManager.cancel(alarmIntent);
                    }

                    if (plans.get(i).fridayAlarm == 1) {
                        SharedPrefsHelper.getInstance().save("fridayAlarm", 1);
                        plans.get(i).fridayAlarm = 0;
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
                        PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), (planId * 1000) + 5, intent, PendingIntent.FLAG_NO_CREATE);
                        if (alarmIntent != null)
                            alarmManager.cancel(alarmIntent);
                    }

                    if (plans.get(i).saturdayAlarm == 1) {
                        SharedPrefsHelper.getInstance().save("saturdayAlarm", 1);
                        plans.get(i).saturdayAlarm = 0;
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
                        PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), (planId * 1000) + 6, intent, PendingIntent.FLAG_NO_CREATE);
                        if (alarmIntent != null)
                            alarmManager.cancel(alarmIntent);
                    }

                    if (plans.get(i).sundayAlarm == 1) {
                        SharedPrefsHelper.getInstance().save("sundayAlarm", 1);
                        plans.get(i).sundayAlarm = 0;
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
                        PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), (planId * 1000) + 7, intent, PendingIntent.FLAG_NO_CREATE);
                        if (alarmIntent != null)
                            alarmManager.cancel(alarmIntent);
                    }
                    // This plan with its cleared flags is saved before setAlarm reschedules from
                    // the prefs just written.
                    SqliteHelperReadingPlanList.getInstance().updateReadingPlanAlarm(plans.get(i));
                    setAlarm();
                }
                else { //For the other reading plans in the ReadingPlanList DB
                    // Other plans: each flagged day's broadcast is cancelled under the same fixed
                    // code setAlarm uses for that day (12301 for Monday here), or under 0 for a
                    // plan whose id is ID.
                    if (plans.get(i).mondayAlarm == 1) {
                        Integer code;
                        if (plans.get(i).id.equals("ID"))
                            code = 0;
                        else
                            code = 12301;
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
                        PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), code, intent, PendingIntent.FLAG_NO_CREATE);
                        if (alarmIntent != null)
                            alarmManager.cancel(alarmIntent);
                    }

                    if (plans.get(i).tuesdayAlarm == 1) {
                        Integer code;
                        if (plans.get(i).id.equals("ID"))
                            code = 0;
                        else
                            code = 12302;
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
                        PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), code, intent, PendingIntent.FLAG_NO_CREATE);
                        if (alarmIntent != null)
                            alarmManager.cancel(alarmIntent);
                    }

                    if (plans.get(i).wednesdayAlarm == 1) {
                        Integer code;
                        if (plans.get(i).id.equals("ID"))
                            code = 0;
                        else
                            code = 12303;

                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
                        PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), code, intent, PendingIntent.FLAG_NO_CREATE);
                        if (alarmIntent != null)
                            alarmManager.cancel(alarmIntent);
                        Log.d("rpan123", plans.get(i).file + " code - " + code);
                    }

                    if (plans.get(i).thursdayAlarm == 1) {
                        Integer code;
                        if (plans.get(i).id.equals("ID"))
                            code = 0;
                        else
                            code = 12304;
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
                        PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), code, intent, PendingIntent.FLAG_NO_CREATE);
                        if (alarmIntent != null)
                            alarmManager.cancel(alarmIntent);
                        Log.d("rpan123", plans.get(i).file + " code - " + code);
                    }

                    if (plans.get(i).fridayAlarm == 1) {
                        Integer code;
                        if (plans.get(i).id.equals("ID"))
                            code = 0;
                        else
                            code = 12305;
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
                        PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), code, intent, PendingIntent.FLAG_NO_CREATE);
                        if (alarmIntent != null)
                            alarmManager.cancel(alarmIntent);
                        Log.d("rpan123", plans.get(i).file + " code - " + code);
                    }

                    if (plans.get(i).saturdayAlarm == 1) {
                        Integer code;
                        if (plans.get(i).id.equals("ID"))
                            code = 0;
                        else
                            code = 12306;
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
                        PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), code, intent, PendingIntent.FLAG_NO_CREATE);
                        if (alarmIntent != null)
                            alarmManager.cancel(alarmIntent);
                        Log.d("rpan123", plans.get(i).file + " code - " + code);
                    }

                    if (plans.get(i).sundayAlarm == 1) {
                        Integer code;
                        if (plans.get(i).id.equals("ID"))
                            code = 0;
                        else
                            code = 12307;
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
                        PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), code, intent, PendingIntent.FLAG_NO_CREATE);

                        if (alarmIntent != null)
                            alarmManager.cancel(alarmIntent);
                        Log.d("rpan123", plans.get(i).file + " code - " + code);
                    }
                    // Runs for every plan other than the current one, whether or not that plan had
                    // any day flag set.
                    SqliteHelperReadingPlanList.getInstance().resetAllInactiveAlarms(plans.get(i).file);
                }
            }
        }
    }

    /**
     * Adds each day key with 0, and alarmTime, only when the key is absent. So existing choices
     * survive, and opening the screen many times resets nothing.
     */
    public void createNewSharedPrefs()
    {
        if(!SharedPrefsHelper.getInstance().has("mondayAlarm"))
            SharedPrefsHelper.getInstance().save("mondayAlarm", 0);
        if(!SharedPrefsHelper.getInstance().has("tuesdayAlarm"))
            SharedPrefsHelper.getInstance().save("tuesdayAlarm", 0);
        if(!SharedPrefsHelper.getInstance().has("wednesdayAlarm"))
            SharedPrefsHelper.getInstance().save("wednesdayAlarm", 0);
        if(!SharedPrefsHelper.getInstance().has("thursdayAlarm"))
            SharedPrefsHelper.getInstance().save("thursdayAlarm", 0);
        if(!SharedPrefsHelper.getInstance().has("fridayAlarm"))
            SharedPrefsHelper.getInstance().save("fridayAlarm", 0);
        if(!SharedPrefsHelper.getInstance().has("saturdayAlarm"))
            SharedPrefsHelper.getInstance().save("saturdayAlarm", 0);
        if(!SharedPrefsHelper.getInstance().has("sundayAlarm"))
            SharedPrefsHelper.getInstance().save("sundayAlarm", 0);
        if(!SharedPrefsHelper.getInstance().has("alarmTime"))
            SharedPrefsHelper.getInstance().save("alarmTime", "");
    }
}
