/*
 * Public-field holder for a Bible version's properties; every string starts empty rather than
 * null, and version_number starts at 0.
 */
package com.app.vsionteq.omega.model;

public class BibleVersionProperties {
    public String success_flag = "";
    public String bible_texts = "";
    public String id = "";
    public String bible_guid = "";
    public String datetime_created = "";
    public String datetime_updated = "";
    public String bible_name = "";
    public String bible_abbr = "";
    public String sqlitedb_url = "";
    public String is_published = "";
    public String lang_abbr = "";
    public String language = "";
    public int version_number;
}
