/*
 * Holds one stored record as eighteen public strings, each read and written through a get/set pair
 * that maps straight to a Db-prefixed field. Because the fields at the bottom are public, code can
 * also set them directly without the accessors; all of them are null until assigned.
 */
package com.app.vsionteq.omega.model;

public class Information {

    /**Get and set methods for the fields*/
    public String getReference(){
        return DbReference;
    }
    public void setReference(String value){
        DbReference = value;
    }

    public String getTitle(){
        return DbTitle;
    }
    public void setTitle(String value){
        DbTitle = value;
    }

    public String getDay(){
        return DbDay;
    }
    public void setDay(String value){
        DbDay = value;
    }

    /**
     * Names differ here: getDateAdded reads DbDate, which is written by setDate; there is no
     * setDateAdded.
     */
    public String getDateAdded(){
        return DbDate;
    }
    public void setDate(String value){
        DbDate = value;
    }

    public String getBody(){
        return DbBody;
    }
    public void setBody(String value){
        DbBody = value;
    }

    public String getLocation(){
        return DbLocation;
    }
    public void setLocation(String value){
        DbLocation = value;
    }

    public String getTags(){
        return DbTags;
    }
    public void setTags(String value){
        DbTags = value;
    }

    public String getPhotos(){
        return DbPhotos;
    }
    public void setPhotos(String value){
        DbPhotos = value;
    }

    public String getFolder(){
        return DbFolder;
    }
    public void setFolder(String value){
        DbFolder = value;
    }

    public String getFile(){
        return DbFile;
    }
    public void setFile(String value){
        DbFile = value;
    }

    public String getTimestamp(){
        return DbTimestamp;
    }
    public void setTimestamp(String value){
        DbTimestamp = value;
    }

    public String getDateModified() {
        return DbDateModified;
    }
    public void setDateModified(String value) {
        // DbDateModified is separate from DbDate and DbTimestamp; setting one leaves the others
        // unchanged.
        this.DbDateModified = value;
    }

    public String getPhotoTags(){
        return DbPhotoTags;
    }
    /**
     * DbNumberPhotoTags is a String, not a number, so any count it carries must be parsed by the
     * caller.
     */
    public String getNumberPhotoTags() {return DbNumberPhotoTags;}

    public void setPhotoTags(String value){
        DbPhotoTags = value;
    }
    public void setNumberPhotoTags(String value) {this.DbNumberPhotoTags = value;}


    public String getHashTags() {return DbHashTags;}
    public void setHashTags(String value){this.DbHashTags = value;}
    /**
     * DbHashIndex pairs with DbHashTags by name but is stored independently; nothing here keeps
     * the two consistent.
     */
    public String getHashIndex() {return DbHashIndex;}
    public void setHashIndex(String value){this.DbHashIndex = value;}

    public String getBoldTags() {return DbBoldTags;}
    public void setBoldTags(String value){this.DbBoldTags = value;}

    public String getItalicTags() {return DbItalicTags;}
    public void setItalicTags(String value){this.DbItalicTags = value;}

    public String DbReference, DbTitle, DbDay, DbDate, DbBody, DbLocation, DbTags, DbPhotos, DbFolder, DbFile, DbTimestamp,DbDateModified,DbPhotoTags, DbNumberPhotoTags;
    public String DbHashTags, DbHashIndex, DbBoldTags, DbItalicTags;
}
