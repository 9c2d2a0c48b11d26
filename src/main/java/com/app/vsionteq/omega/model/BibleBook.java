/*
 * Describes one book of the Bible by id, abbreviation, name, testament and chapter count; it
 * implements Serializable, and every field is a String or an int, so default Java serialization
 * covers the whole object.
 */
package com.app.vsionteq.omega.model;

import java.io.Serializable;

public class BibleBook implements Serializable {
    private String bookID;
    private String bookAbbv;
    private String bookName;
    private String bookTestament;
    /**
     * Plain int, so it reads 0 after the no-argument constructor.
     */
    private int chapterCount;

    public BibleBook(){

    }

    /**
     * Parameters are positional and four of them are strings, so swapping two compiles silently;
     * the order is id, abbreviation, name, testament, then the chapter count.
     */
    public BibleBook(String iBookID, String iBookAbbv, String iBookName,String iBookTestament,int chapterCount){
        bookID =iBookID;
        bookAbbv =iBookAbbv;
        bookName =iBookName;
        bookTestament =iBookTestament;
        this.chapterCount=chapterCount;
    }

    public String getBookID() {
        return bookID;
    }

    public String getBookAbbv() {
        return bookAbbv;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookTestament() {
        return bookTestament;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public void setBookAbbv(String bookAbbv) {
        this.bookAbbv = bookAbbv;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookTestament(String bookTestament) {
        this.bookTestament = bookTestament;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }
}
