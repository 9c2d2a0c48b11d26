/*
 * Carries one highlight on a verse: the version, book, chapter and verse it sits on, a copy of the
 * verse text, a name and an int color, a creation date, start and end values, a full-highlight
 * flag and a folders string. It is built either with the thirteen-argument constructor or empty
 * and filled through setters, and every getter returns its stored field unchanged.
 */
package com.app.vsionteq.omega.model;

public class HighlightVerse {
    /**
     * String fields are null after the empty constructor until their setters run.
     */
    private String highlightID, versionAbbv, bookAbbv, verseText, highlightName, dateCreated, folders;
    /**
     * isFullHighlight is an int rather than a boolean, so callers compare it with numbers;
     * highlightedStarted and highlightedEnded are stored as given, with no check that start comes
     * before end.
     */
    private int chapter, verse, highlightColor, highlightedStarted, highlightedEnded, isFullHighlight;

    public HighlightVerse() {
    }

    /**
     * Argument order mixes types: chapter and verse follow bookAbbv, highlightColor follows
     * highlightName, and folders comes last, so swapping an int pair such as started and ended
     * still compiles.
     */
    public HighlightVerse(String highlightID, String versionAbbv, String bookAbbv, int chapter, int verse, String verseText, String highlightName, int highlightColor, String dateCreated, int highlightedStarted, int highlightedEnded, int isFullHighlight, String folders) {
        this.highlightID = highlightID;
        this.versionAbbv = versionAbbv;
        this.bookAbbv = bookAbbv;
        this.chapter = chapter;
        this.verse = verse;
        this.verseText = verseText;
        this.highlightName = highlightName;
        this.highlightColor = highlightColor;
        this.dateCreated = dateCreated;
        this.highlightedStarted = highlightedStarted;
        this.highlightedEnded = highlightedEnded;
        this.isFullHighlight = isFullHighlight;
        this.folders = folders;
    }

    public void setHighlightID(String highlightID) {
        this.highlightID = highlightID;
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

    public void setVerseText(String verseText) {
        this.verseText = verseText;
    }

    public void setHighlightName(String highlightName) {
        this.highlightName = highlightName;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setHighlightedStarted(int highlightedStarted) {
        this.highlightedStarted = highlightedStarted;
    }

    public void setHighlightedEnded(int highlightedEnded) {
        this.highlightedEnded = highlightedEnded;
    }

    public void setIsFullHighlight(int isFullHighlight) {
        this.isFullHighlight = isFullHighlight;
    }

    public void setFolders(String folders) {
        this.folders = folders;
    }

    public void setVersionAbbv(String versionAbbv) {
        this.versionAbbv = versionAbbv;
    }

    public String getHighlightID() {
        return highlightID;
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

    public String getVerseText() {
        return verseText;
    }

    public String getHighlightName() {
        return highlightName;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public int getHighlightedStarted() {
        return highlightedStarted;
    }

    public int getHighlightedEnded() {
        return highlightedEnded;
    }

    public int getIsFullHighlight() {
        return isFullHighlight;
    }

    public String getFolders() {
        return folders;
    }

    public String getVersionAbbv() {
        return versionAbbv;
    }
}
