/*
 * Holds one audio Bible version's properties as public string fields, each starting as an empty
 * string so reads give "" rather than null until a value is assigned; setters exist for some
 * fields and the rest are written by direct field access.
 */
package com.app.vsionteq.omega.model;

public class AudioBibleVersionProperties  {

    /**
     * success_flag, datetime_created, collection_code and audio_bible_description have no setter,
     * so they change only through direct assignment.
     */
    public String success_flag = "";
    public String audiobible_id = "";
    public String datetime_created = "";
    public String collection_code = "";
    public String narrated_bible_abbr = "";
    public String audio_bible_title = "";
    public String audio_bible_description = "";
    public String lang_abbr = "";
    public String language = "";
    public String cloudfiles_folder = "";
    public String is_published = "";
    public String source = "";
    public String abcode = "";

    /**
     * Writes audiobible_id; the setter name does not match the field name.
     */
    public void setId(String audiobible_id) {
        this.audiobible_id = audiobible_id;
    }
    /**
     * Writes narrated_bible_abbr, not a field called bible_abbr.
     */
    public void setBible_abbr(String narrated_bible_abbr) {
        this.narrated_bible_abbr = narrated_bible_abbr;
    }
    public void setAudio_bible_title(String audio_bible_title) {
        this.audio_bible_title = audio_bible_title;
    }
    public void setLang_abbr(String lang_abbr) {
        this.lang_abbr = lang_abbr;
    }
    public void setLanguage(String language) {
        this.language = language;
    }
    public void setCloudfiles_folder(String cloudfiles_folder) {
        this.cloudfiles_folder = cloudfiles_folder;
    }
    public void setSource(String source) {
        this.source = source;
    }
    public void setAbcode(String abcode) {
        this.abcode = abcode;
    }
    public void setIs_published(String is_published) {
        this.is_published = is_published;
    }}
