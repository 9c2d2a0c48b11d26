/*
 * Serializable record of a reading plan's details and reminder settings, with one int per weekday
 * for the alarm and the alarm time kept as a string.
 */
package com.app.vsionteq.omega.model;

import java.io.Serializable;

public class Plans implements Serializable {
    public String id;
    public String title;
    public String description;
    public String file;
    public String url;
    public String alarmTime;
    public int mondayAlarm;
    public int tuesdayAlarm;
    public int wednesdayAlarm;
    public int thursdayAlarm;
    public int fridayAlarm;
    public int saturdayAlarm;
    public int sundayAlarm;
    public String isFinished;
    public int downloaded;
}
