/*
 * Describes one playlist entry for a recorded chapter: the constructor fills id, version, book and
 * chapter, while url, testament and the long version name are filled afterwards through setters.
 */
package com.app.vsionteq.omega.model;

public class AudioPlaylist {
    private long id;
    private String version;
    /**
     * Read and written through getVersionName and setVersionName.
     */
    private String long_version;
    private String testament;
    private String url;
    /**
     * Boxed Integer, so both stay null after the no-argument constructor rather than 0.
     */
    private Integer book,chapter;

    /**
     * Leaves id at 0 and every reference field null.
     */
    public AudioPlaylist(){

    }
    public AudioPlaylist(long id, String version, Integer book, Integer chapter){
        this.id=id;
        this.version = version;
        this.book=book;
        this.chapter=chapter;
    }

    public long getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getTestament() {
        return testament;
    }

    public String getVersionName() {
        return long_version;
    }

    public Integer getBook() {
        return book;
    }

    public String getUrl() {
        return url;
    }

    public Integer getChapter() {
        return chapter;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionName(String versionName) {
        this.long_version = versionName;
    }

    public void setTestament(String testament){
        this.testament=testament;
    }

    public void setBook(Integer book) {
        this.book = book;
    }

    public void setChapter(Integer chapter) {
        this.chapter = chapter;
    }
}
