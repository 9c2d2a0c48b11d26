/*
 * Describes one Bible text version: its id, abbreviation, name, language and language
 * abbreviation, URL, a downloaded marker and a version number. Values are set either together
 * through the eight-argument constructor or one by one through setters on an empty instance.
 */
package com.app.vsionteq.omega.model;

public class BibleVersion {
    private String versionID;
    private String versionAbbv;
    private String versionName;
    private String versionLanguage;
    private  String versionLanguageAbbv;
    private String versionURL;
    /**
     * Kept as an int rather than a boolean, so callers compare it as a number; the no-argument
     * constructor leaves it 0.
     */
    private int isDownloaded;
    /**
     * Also 0 after the no-argument constructor.
     */
    private int  versionNumber;

    public BibleVersion(){

    }

    /**
     * The six leading strings are positional, so two swapped strings compile silently; the order
     * is id, abbreviation, name, language, language abbreviation, URL, then isDownloaded and
     * versionNumber.
     */
    public BibleVersion(String versionID, String versionAbbv, String versionName, String versionLanguage,  String versionLanguageAbbv,String versionURL, int isDownloaded, int versionNumber){
        this.versionID=versionID;
        this.versionAbbv=versionAbbv;
        this.versionName=versionName;
        this.versionLanguage=versionLanguage;
        this.versionLanguageAbbv=versionLanguageAbbv;
        this.versionURL=versionURL;
        this.isDownloaded=isDownloaded;
        this.versionNumber=versionNumber;
    }

    public String getVersionID() {
        return versionID;
    }

    public String getVersionAbbv() {
        return versionAbbv;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionLanguage() {
        return versionLanguage;
    }

    public String getVersionLanguageAbbv() {
        return versionLanguageAbbv;
    }

    public String getVersionURL() {
        return versionURL;
    }

    public int getIsDownloaded() {
        return isDownloaded;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public void setVersionID(String versionID) {
        this.versionID = versionID;
    }

    public void setVersionAbbv(String versionAbbv) {
        this.versionAbbv = versionAbbv;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionLanguage(String versionLanguage) {
        this.versionLanguage = versionLanguage;
    }

    public void setVersionLanguageAbbv(String versionLanguageAbbv) {
        this.versionLanguageAbbv = versionLanguageAbbv;
    }

    public void setVersionURL(String versionURL) {
        this.versionURL = versionURL;
    }

    public void setIsDownloaded(int isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }
}
