/*
 * Holds a bookmark's book name, chapter and verse numbers, date, id and version name, all as
 * strings.
 */
package com.app.vsionteq.omega.model;

public class BookmarkDetails {
    private String bookName;
    /**
     * Chapter and verse are strings, not ints, so any text the caller passes is kept as is.
     */
    private String chapterNum;
    private String verseNum;
    private String date;
    private String id;
    private String versionName;

    public BookmarkDetails(){

    }

    /**
     * Argument order is id, book name, chapter, verse, date; all five are strings, so a swap
     * compiles silently.
     */
    public BookmarkDetails(String id, String bookName, String chapterNum, String verseNum,String date) {
        this.id=id;
        this.versionName=versionName;
        this.bookName = bookName;
        this.chapterNum = chapterNum;
        this.verseNum = verseNum;
        this.date = date;
    }

    public String getBookName() {
        return bookName;
    }

    public String getChapterNum() {
        return chapterNum;
    }

    public String getVerseNum() {
        return verseNum;
    }

    public String getDate() {
        return date;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setChapterNum(String chapterNum) {
        this.chapterNum = chapterNum;
    }

    public void setVerseNum(String verseNum) {
        this.verseNum = verseNum;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
