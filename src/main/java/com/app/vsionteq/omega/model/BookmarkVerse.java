/*
 * Describes one bookmarked verse: its id, version, book, chapter, verse, creation date, category,
 * and folder and tag strings. It can only be built through the nine-argument constructor, and
 * folders and tags have no setters, so those two are fixed once the object exists.
 */
package com.app.vsionteq.omega.model;

public class BookmarkVerse {
    private String versionAbbv;
    private String bookmarkID;
    private String bookAbbv;
    private int chapter;
    private int verse;
    private String dateCreated;
    private String category;
    /**
     * Each holds a single string for all folders or tags of the bookmark; nothing here splits or
     * parses it.
     */
    private String folders;
    private String tags;

    /**
     * bookmarkID comes before versionAbbv here, the reverse of the field order; seven of the nine
     * arguments are strings, so a misplaced argument still compiles.
     */
    public BookmarkVerse(String bookmarkID, String versionAbbv, String bookAbbv, int chapter, int verse, String dateCreated,String category,String folders,String tags){
        this.bookmarkID=bookmarkID;
        this.versionAbbv=versionAbbv;
        this.bookAbbv=bookAbbv;
        this.chapter=chapter;
        this.verse=verse;
        this.dateCreated=dateCreated;
        this.category=category;
        this.folders=folders;
        this.tags=tags;
    }

    public void setBookmarkID(String bookmarkID) {
        this.bookmarkID = bookmarkID;
    }

    public void setBookAbbv(String bookAbbv) {
        this.bookAbbv = bookAbbv;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public void setVerse(int verse) {
        this.verse = verse;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setCategory(String category) { this.category = category; }

    public void setVersionAbbv(String versionAbbv) { this.versionAbbv = versionAbbv; }

    public String getBookAbbv() {
        return bookAbbv;
    }

    public int getChapter() {
        return chapter;
    }

    public int getVerse() {
        return verse;
    }

    public String getBookmarkID() {
        return bookmarkID;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getCategory() { return category; }

    public String getFolders() { return folders; }

    public String getTags() { return tags; }

    public String getVersionAbbv() { return versionAbbv; }
}
