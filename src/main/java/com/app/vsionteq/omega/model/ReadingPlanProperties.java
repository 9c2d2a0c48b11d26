/*
 * Describes a downloadable reading plan by id, title, description and the URL of its SQL script.
 */
package com.app.vsionteq.omega.model;

public class ReadingPlanProperties {
    public String id;
    public String datetime_created;
    public String plan_unique_id;
    public String plan_title;
    public String plan_description;
    public String sqlscript_url;

    /**
     * Every field starts as an empty string rather than null.
     */
    public ReadingPlanProperties() {
        id = "";
        datetime_created = "";
        plan_unique_id = "";
        plan_title = "";
        plan_description = "";
        sqlscript_url = "";

    }
}
