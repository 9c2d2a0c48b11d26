/*
 * Records the version number of a Bible version, keyed by version id and abbreviation, together
 * with its created and updated dates.
 */
package com.app.vsionteq.omega.model;

public class BibleVersionNumber {
    private String versionID;
    private String versionAbbv;
    private int versionNumber;
    /**
     * Both dates are plain strings; nothing here parses, validates or compares them, so their
     * format is whatever the caller passes.
     */
    private String dateCreated;
    private String dateUpdated;

    public BibleVersionNumber(){

    }

    /**
     * Positional: id, abbreviation, number, created date, updated date; swapping the two date
     * strings would still compile.
     */
    public BibleVersionNumber(String versionID, String versionAbbv, int versionNumber, String dateCreated, String dateUpdated){
        this.versionID=versionID;
        this.versionAbbv=versionAbbv;
        this.versionNumber=versionNumber;
        this.dateCreated=dateCreated;
        this.dateUpdated=dateUpdated;
    }

    public String getVersionID() {
        return versionID;
    }

    public String getVersionAbbv() {
        return versionAbbv;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setVersionID(String versionID) {
        this.versionID = versionID;
    }

    public void setVersionAbbv(String versionAbbv) {
        this.versionAbbv = versionAbbv;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }
}
