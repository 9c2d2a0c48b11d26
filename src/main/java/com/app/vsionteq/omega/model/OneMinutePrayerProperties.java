package com.app.vsionteq.omega.model;

//holds the id and audio URL of a 1 minute prayer
public class OneMinutePrayerProperties {

    /**
     * Both fields start as empty strings rather than null, so reads before assignment never return
     * null.
     */
    public String id = "";
    public String audioURL = "";
}
