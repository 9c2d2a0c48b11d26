/*
 * Records one reading-history entry (id, version, book, chapter, verse, a long book name and a
 * Long timestamp) and lets it pass between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must use the same order (id as a string, two strings, two ints, then
 * longbook), or values land in the wrong fields. dateTime is not written to the parcel, so an
 * instance rebuilt through CREATOR has a null dateTime.
 */
package com.app.vsionteq.omega.model;

import android.os.Parcel;
import android.os.Parcelable;

public class History implements Parcelable {
    private int historyID, chapter, verse;
    private String versionAbbv, bookAbbv, longbook;
    private Long dateTime;

    public static final Parcelable.Creator<History> CREATOR = new Parcelable.Creator<History>() {

        @Override
        public History createFromParcel(Parcel parcel) {
            return new History(parcel);
        }

        @Override
        public History[] newArray(int size) {
            return new History[size];
        }

    };


    public History() {

    }

    /**
     * longbook is not set here and stays null until setLongBook.
     */
    public History(int historyID, String versionAbbv, String bookAbbv, int chapter, int verse, Long dateTime) {
        this.historyID = historyID;
        this.versionAbbv = versionAbbv;
        this.bookAbbv = bookAbbv;
        this.chapter = chapter;
        this.verse = verse;
        this.dateTime = dateTime;
    }

    protected History(Parcel parcel) {
        // historyID travels as its decimal string, so 42 is written as "42" and parsed back to 42;
        // parseInt throws NumberFormatException if the string read is not a number.
        historyID = Integer.parseInt(parcel.readString());
        versionAbbv = parcel.readString();
        bookAbbv = parcel.readString();
        chapter = parcel.readInt();
        verse = parcel.readInt();
        longbook = parcel.readString();
    }

    public int getHistoryID() {
        return historyID;
    }

    public String getVersionAbbv() {
        return versionAbbv;
    }

    public String getBookAbbv() {
        return bookAbbv;
    }

    public String getLongBook() {
        return longbook;
    }

    public int getChapter() {
        return chapter;
    }

    public int getVerse() {
        return verse;
    }

    public Long getDateTime() {
        return dateTime;
    }

    public void setVersionAbbv(String versionAbbv) {
        this.versionAbbv = versionAbbv;
    }

    public void setBookAbbv(String bookKey) {
        this.bookAbbv = bookKey;
    }

    public void setLongBook(String longBook) {
        this.longbook = longBook;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public void setVerse(int verse) {
        this.verse = verse;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    public void setHistoryID(int historyID) {
        this.historyID = historyID;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(String.valueOf(historyID));
        parcel.writeString(versionAbbv);
        parcel.writeString(bookAbbv);
        parcel.writeInt(chapter);
        parcel.writeInt(verse);
        parcel.writeString(longbook);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no special objects such as file descriptors.
        return 0;
    }
}
