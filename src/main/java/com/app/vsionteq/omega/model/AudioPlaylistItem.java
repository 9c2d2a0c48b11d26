/*
 * Holds book, chapter and version as strings, each set once by the constructor and exposed only
 * through getters, with no setters to change them afterwards.
 */
package com.app.vsionteq.omega.model;

public class AudioPlaylistItem {

    private String book=null,chapter=null,version=null;

    public AudioPlaylistItem(String book,String chapter,String version){
        this.book=book;
        this.chapter=chapter;
        this.version=version;
    }

    public String getBook() {
        return book;
    }

    public String getChapter() {
        return chapter;
    }

    public String getVersion() {
        return version;
    }
}
