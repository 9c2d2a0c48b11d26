/*
 * Describes one comment on a verse: id, version, book, chapter, verse, text, creation date, and
 * folder and tag strings. Unlike the bookmark verse record it has a no-argument constructor and a
 * setter for every field, so it can be built empty and filled step by step.
 */
package com.app.vsionteq.omega.model;

public class CommentDetails {
    private String commentID;
    private String bookAbbv;
    private String versionAbbv;
    private int chapter;
    private int verse;
    private String commentText;
    private String dateCreated;
    /**
     * Single strings; nothing here splits them into separate folder or tag names.
     */
    private String folders;
    private String tags;

    /**
     * Leaves all strings null and chapter and verse 0 until set.
     */
    public CommentDetails(){}
    /**
     * Order is id, version, book, chapter, verse, text, date, folders, tags; most are strings, so
     * a swapped pair compiles silently.
     */
    public CommentDetails(String commentID, String versionAbbv, String bookAbbv, int chapter, int verse, String commentText, String dateCreated, String folders, String tags) {
        this.commentID=commentID;
        this.versionAbbv=versionAbbv;
        this.bookAbbv=bookAbbv;
        this.chapter = chapter;
        this.verse=verse;
        this.commentText = commentText;
        this.dateCreated=dateCreated;
        this.folders=folders;
        this.tags=tags;
    }

    public void setCommentID(String commentID) {
        this.commentID = commentID;
    }

    public void setBookAbbv(String bookAbbv) {
        this.bookAbbv = bookAbbv;
    }

    public void setChapter(int chapter) { this.chapter = chapter; }

    public void setVerse(int verse) { this.verse = verse; }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public void setDateCreated(String dateCreated) { this.dateCreated = dateCreated;}

    public void setFolders(String folders) { this.folders = folders; }

    public void setTags(String tags) { this.tags = tags; }

    public void setVersionAbbv(String versionAbbv) {
        this.versionAbbv = versionAbbv;
    }

    public String getCommentID() { return commentID; }

    public String getBookAbbv() {
        return bookAbbv;
    }

    public int getChapter() {
        return chapter;
    }

    public int getVerse() {
        return verse;
    }

    public String getDateCreated() { return dateCreated; }

    public String getCommentText() {
        return commentText;
    }

    public String getFolders() { return folders; }

    public String getTags() { return tags; }

    public String getVersionAbbv() {
        return versionAbbv;
    }

}
