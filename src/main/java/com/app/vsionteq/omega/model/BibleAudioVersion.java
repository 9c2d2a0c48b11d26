/*
 * Pairs a numeric id with a version abbreviation and its full name; built either all at once
 * through the three-argument constructor or empty and filled by setters.
 */
package com.app.vsionteq.omega.model;

public class BibleAudioVersion {
    private long id;
    private String versionAbv;
    private String versionName;

    /**
     * Leaves id at 0 and both names null.
     */
    public BibleAudioVersion(){}

    public BibleAudioVersion(long id, String versionAbv, String versionName){
        this.id=id;
        this.versionAbv=versionAbv;
        this.versionName=versionName;
    }

    public long getId() {
        return id;
    }

    public String getVersionAbv() {
        return versionAbv;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setVersionAbv(String versionAbv) {
        this.versionAbv = versionAbv;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
