/*
 * Holds one day's reading assignment in a reading plan: a book, chapter and verse range for a day
 * number, plus a completion flag. The constructor fills every field except planID, which stays
 * null until setPlanID is called.
 */
package com.app.vsionteq.omega.model;

public class PlanChapter {
    public String planID;
    /**
     * isDone is an int rather than a boolean, so callers test it as a number; nothing in this
     * class limits its range.
     */
    public int dayNum,verseFrom, verseTo, chapter, isDone;
    public String bookName;

    public PlanChapter(int daynum, String bookName, int chapter, int vfrom, int vto, int isdone) {
        dayNum = daynum;
        this.bookName = bookName;
        this.chapter = chapter;
        verseFrom = vfrom;
        verseTo = vto;
        isDone = isdone;
    }

    public void setPlanID(String planID) {
        this.planID = planID;
    }

    public void setDaynum(int daynum) {
        dayNum = daynum;
    }
    public void setBookName(String bookName) {
        this.bookName = bookName;
    }
    public void setChapter(int chapter) {
        this.chapter = chapter;
    }
    public void setVerseFrom(int verseFrom) {
        this.verseFrom = verseFrom;
    }
    public void setVerseTo(int verseTo) {
        this.verseTo = verseTo;
    }
    public void setIsDone(int isdone) {
        isDone = isdone;
    }

    public String getPlanID() {
        return planID;
    }
    public int getDayNum() {
        return dayNum;
    }
    public String getBookName() {
        return bookName;
    }
    public int getChapter() {
        return chapter;
    }
    public int getVerseFrom() {
        return verseFrom;
    }
    public int getVerseTo() {
        return verseTo;
    }
    public int getIsDone() { return isDone; }
};
