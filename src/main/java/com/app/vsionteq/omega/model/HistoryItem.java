/*
 * Holds four display strings for one history entry, set once in the constructor and exposed only
 * through getters.
 */
package com.app.vsionteq.omega.model;

//class holding one history entry
public class HistoryItem {
    private String month;
    private String chapter;
    private String verse;
    private String date;

    /**
     * Argument order is month, date, chapter, verse, which differs from the field order.
     */
    public HistoryItem(String month, String date, String chapter, String verse) {
        this.month = month;
        this.date = date;
        this.chapter = chapter;
        this.verse = verse;
    }

    public String getMonth() {
        return this.month;
    }

    public String getdate() {
        return this.date;
    }

    public String getChapter() {
        return this.chapter;
    }

    public String getVerse() {
        return this.verse;
    }
}
