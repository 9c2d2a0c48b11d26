/*
 * Carries one verse's location and text, the strongs_ref and strongs_ref_parallel strings, and two
 * independent selection flags, one for the main text and one for the parallel text; each flag is
 * set on its own and never changes the other.
 */
package com.app.vsionteq.omega.model;

public class BibleVerse {
    private String bookAbbv;
    private int chapter;
    private int verseNum;
    /**
     * All three strings start null, and none of the constructors sets the two reference fields;
     * only their setters do.
     */
    private String verseText, strongs_ref, strongs_ref_parallel;
    /**
     * Both flags start false for every new verse, whichever constructor runs.
     */
    private boolean isSelectedMain = false;
    private boolean isSelectedParallel = false;

    /**
     * Leaves every string null, both ints 0 and both flags false.
     */
    public BibleVerse(){

    }

    public BibleVerse(String iBookAbbv, int iChapter, int iVerseNum, String iVerseText){
        verseNum =iVerseNum;
        bookAbbv =iBookAbbv;
        chapter =iChapter;
        verseText=iVerseText;
    }

    /**
     * Without a verse number argument, verseNum stays 0 until setVerseNum is called.
     */
    public BibleVerse(String iBookAbbv, int iChapter, String iVerseText){
        bookAbbv =iBookAbbv;
        chapter =iChapter;
        verseText=iVerseText;
    }

    public String getBookAbbv() {
        return bookAbbv;
    }

    public void setBookAbbv(String bookAbbv) {
        this.bookAbbv = bookAbbv;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public int getVerseNum() {
        return verseNum;
    }

    public void setVerseNum(int verseNum) {
        this.verseNum = verseNum;
    }

    public String getVerseText() {
        return verseText;
    }

    public void setVerseText(String verseText) {
        this.verseText = verseText;
    }

    public String getStrongs_ref() {
        return strongs_ref;
    }

    public String getStrongs_ref_parallel() {
        return strongs_ref_parallel;
    }

    public void setStrongs_ref(String strongs_ref) {
        this.strongs_ref = strongs_ref;
    }

    public void setStrongs_ref_parallel(String strongs_ref_parallel) {
        this.strongs_ref_parallel = strongs_ref_parallel;
    }


    public boolean isSelectedMain() {
        return isSelectedMain;
    }

    public void setSelectedMain(boolean selectedMain) {
        isSelectedMain = selectedMain;
    }

    public boolean isSelectedParallel() {
        return isSelectedParallel;
    }

    public void setSelectedParallel(boolean selectedParallel) {
        isSelectedParallel = selectedParallel;
    }
}
