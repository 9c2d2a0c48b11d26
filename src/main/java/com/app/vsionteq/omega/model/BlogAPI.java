/*
 * Holds one blog post: id, guid, title, keywords, content, a publish marker, language and two
 * timestamps. Fields are package-private with getters and setters; every string starts empty and
 * both ints start at 0, so reads give no null until null is set.
 */
package com.app.vsionteq.omega.model;

public class BlogAPI {

    int id = 0;
    String guid = "";
    String datetime_created = "";
    String title = "";
    String seo_keywords = "";
    String content = "";
    /**
     * An int, not a boolean; the accessors pass any value through unchecked.
     */
    int isPublished = 0;
    String lang_abbr = "";
    String language = "";
    /**
     * Starts empty like the other strings, so an unpublished post reads "" here rather than null.
     */
    String datetime_published="";

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    /**
     * The guid is a string kept apart from the int id; neither is checked for uniqueness here.
     */
    public String getGuid() { return guid;  }
    public void setGuid(String guid) { this.guid = guid; }
    /**
     * getDatetime_create and setDatetime_create read and write the same datetime_created field as
     * getDatetime_created and setDatetime_created below, so a value set through either pair is
     * seen by both.
     */
    public String getDatetime_create() {
        return datetime_created;
    }
    public void setDatetime_create(String datetime_create) {
        this.datetime_created = datetime_create;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getSeo_keywords() {
        return seo_keywords;
    }
    public void setSeo_keywords(String seo_keywords) {
        this.seo_keywords = seo_keywords;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public int getIsPublished() {
        return isPublished;
    }
    public void setIsPublished(int isPublished) {
        this.isPublished = isPublished;
    }
    public String getLang_abbr() {
        return lang_abbr;
    }
    public void setLang_abbr(String lang_abbr) {
        this.lang_abbr = lang_abbr;
    }
    public String getLanguage() {
        return language;
    }
    public void setLanguage(String language) {
        this.language = language;
    }
    public String getDatetime_created() {
        return datetime_created;
    }
    public void setDatetime_created(String datetime_created) {
        this.datetime_created = datetime_created;
    }
    public String getDatetime_published() {
        return datetime_published;
    }
    public void setDatetime_published(String datetime_published) {
        this.datetime_published = datetime_published;
    }
}
