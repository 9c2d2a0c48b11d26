/*
 * Holds one note as fifteen strings: its id, text and title, dates, location, tag and folder, an
 * attachment name and photo path, and index strings for hashtags, photo tags, bold and italic
 * marks. The fourteen-argument constructor takes the id first; the thirteen-argument one omits it,
 * leaving id null until setID. Neither constructor sets datemodified, so it gets a value only
 * through setDateModified. Every getter and setter passes its value through unchanged.
 */
package com.app.vsionteq.omega.model;

public class Notes {
    /**
     * All fields start as null with the empty constructor.
     */
    private String id, body, title, dateadded, datemodified, hashtag, location, tag, folder, attachmentName, photoPath, hashtagIndexes, photoTagIndexes, boldTagIndexes, italicTagIndexes;

    public Notes() {
    }

    /**
     * Parameter order differs from field order: after body and title come hashtag and location,
     * and only then dateadded, so two adjacent String arguments swapped by mistake still compile
     * and land in the wrong fields.
     */
    public Notes(String id, String body, String title, String hashtag, String location, String dateadded, String tag, String folder, String attachmentName, String photoPath, String hashtagIndexes, String photoTagIndexes, String boldTagIndexes, String italicTagIndexes) {
        this.id = id;
        this.body = body;
        this.title = title;
        this.hashtag = hashtag;
        this.location = location;
        this.dateadded = dateadded;
        this.tag = tag;
        this.folder = folder;
        this.attachmentName = attachmentName;
        this.photoPath = photoPath;
        this.hashtagIndexes = hashtagIndexes;
        this.photoTagIndexes = photoTagIndexes;
        this.boldTagIndexes = boldTagIndexes;
        this.italicTagIndexes = italicTagIndexes;
    }

    /**
     * Same parameter order as the fourteen-argument form without the leading id.
     */
    public Notes(String body, String title, String hashtag, String location, String dateadded, String tag, String folder, String attachmentName, String photoPath, String hashtagIndexes, String photoTagIndexes, String boldTagIndexes, String italicTagIndexes) {
        this.body = body;
        this.title = title;
        this.hashtag = hashtag;
        this.location = location;
        this.dateadded = dateadded;
        this.tag = tag;
        this.folder = folder;
        this.attachmentName = attachmentName;
        this.photoPath = photoPath;
        this.hashtagIndexes = hashtagIndexes;
        this.photoTagIndexes = photoTagIndexes;
        this.boldTagIndexes = boldTagIndexes;
        this.italicTagIndexes = italicTagIndexes;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getID() {
        return this.id;
    }

    public void setBody(String body) {this.body = body;}

    public String getBody() {return this.body;}

    public void setTitle(String title) {this.title = title;}

    public String getTitle() {return this.title;}

    public void setHashtag(String hashtag) {this.hashtag = hashtag;}

    public String getHashtag() {return this.hashtag;}

    public void setLocation(String location) {this.location = location;}

    public String getLocation() {return this.location;}

    public void setDateAdded(String dateadded) {this.dateadded = dateadded;}

    public String getDateAdded() {return this.dateadded;}

    public void setDateModified(String datemodified) {this.datemodified = datemodified;}

    public String getDateModified() {return this.datemodified;}

    public void setTag(String tag) {this.tag = tag;}

    public String getTag() {return this.tag;}

    public void setFolder(String folder) {this.folder = folder;}

    public String getFolder() {return this.folder;}

    public void setAttachmentName(String attachmentName) {this.attachmentName = attachmentName;}

    public String getAttachmentName() {return this.attachmentName;}

    public void setPhotoPath(String photoPath) {this.photoPath = photoPath;}

    public String getPhotoPath() {return this.photoPath;}

    /**
     * The four index fields are plain strings; their contents are neither parsed nor checked here,
     * so whatever encoding callers write is returned as is.
     */
    public void setHashtagIndexes(String hashtagIndexes) {this.hashtagIndexes = hashtagIndexes;}

    public String getHashtagIndexes() {return this.hashtagIndexes;}

    public void setPhotoTagIndexes(String photoTagIndexes) {this.photoTagIndexes = photoTagIndexes;}

    public String getPhotoTagIndexes() {return this.photoTagIndexes;}

    public void setBoldTagIndexes(String boldTagIndexes) {this.boldTagIndexes = boldTagIndexes;}

    public String getBoldTagIndexes() {return this.boldTagIndexes;}

    public void setItalicTagIndexes(String italicTagIndexes) {this.italicTagIndexes = italicTagIndexes;}

    public String getItalicTagIndexes() {return this.italicTagIndexes;}

}
