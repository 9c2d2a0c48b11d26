/*
 * Holds one user comment tied to a single verse: the version, book, chapter and verse it belongs
 * to, the comment text, a creation date, and folder and tag strings. Values arrive either all at
 * once through the nine-argument constructor or one by one through setters after the empty
 * constructor, and are read back through getters; no field is checked or derived.
 */
package com.app.vsionteq.omega.model;

public class CommentVerse {
    /**
     * All seven strings are null after the empty constructor until set; dateCreated, folders and
     * tags are kept as plain strings, so any date format or separator inside them is up to the
     * caller.
     */
    private String commentID, versionAbbv, bookAbbv, commentText, dateCreated, folders, tags;
    private int chapter, verse;

    public CommentVerse() {
    }

    /**
     * Argument order differs from field order: chapter and verse come right after bookAbbv, before
     * commentText, so callers must keep that sequence.
     */
    public CommentVerse(String commentID, String versionAbbv, String bookAbbv, int chapter, int verse, String commentText, String dateCreated, String folders, String tags) {
        this.commentID = commentID;
        this.versionAbbv = versionAbbv;
        this.bookAbbv = bookAbbv;
        this.chapter = chapter;
        this.verse = verse;
        this.commentText = commentText;
        this.dateCreated = dateCreated;
        this.folders = folders;
        this.tags = tags;
    }

    public void setCommentID(String commentID) {
        this.commentID = commentID;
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

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setFolders(String folders) {
        this.folders = folders;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setVersionAbbv(String versionAbbv) {
        this.versionAbbv = versionAbbv;
    }

    public String getCommentID() {
        return commentID;
    }

    public String getBookAbbv() {
        return bookAbbv;
    }

    public int getChapter() {
        return chapter;
    }

    public int getVerse() {
        return verse;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getCommentText() {
        return commentText;
    }

    public String getFolders() {
        return folders;
    }

    public String getTags() {
        return tags;
    }

    public String getVersionAbbv() {
        return versionAbbv;
    }
}
