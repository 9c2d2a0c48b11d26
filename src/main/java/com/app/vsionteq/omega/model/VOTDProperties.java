/*
 * Holds a schedule's id, covered year and URL, all starting empty.
 */
package com.app.vsionteq.omega.model;

public class VOTDProperties {
    public String id;
    public String year_covered;
    public String votd_sched_url;


    public VOTDProperties() {
        id = "";
        year_covered = "";
        votd_sched_url = "";
    }
}
