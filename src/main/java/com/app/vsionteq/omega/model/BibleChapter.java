/*
 * Describes one chapter by number, book abbreviation, title and verse count; it has no no-argument
 * constructor, so a chapter number is always given.
 */
package com.app.vsionteq.omega.model;

public class BibleChapter {

    private int chapter;
    private String bookAbbv;
    private String chapterTitle;
    /**
     * Holds the count the caller passes; nothing here checks it against any list of verses.
     */
    private int verseCount;

    public BibleChapter(int chapter,String iBookAbbv,String chapterTitle,int verseCount){
        this.chapter=chapter;
        bookAbbv =iBookAbbv;
        this.chapterTitle=chapterTitle;
        this.verseCount=verseCount;
    }

    /**
     * Sets only the number; bookAbbv and chapterTitle stay null and verseCount stays 0 until their
     * setters run.
     */
    public BibleChapter(int chapter){
        this.chapter=chapter;
    }

    public int getChapter() {
        return chapter;
    }

    public String getBookAbbv() {
        return bookAbbv;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public int getVerseCount() {
        return verseCount;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public void setBookAbbv(String bookAbbv) {
        this.bookAbbv = bookAbbv;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setVerseCount(int verseCount) {
        this.verseCount = verseCount;
    }
}
