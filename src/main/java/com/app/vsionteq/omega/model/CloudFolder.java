package com.app.vsionteq.omega.model;

/**
 * A backup folder in cloud storage. folderId is whatever the service addresses it by (a Dropbox
 * lower-case path, a Drive file id, a OneDrive item id); the name has the form
 * date_time_os.
 */
public class CloudFolder {
    private String folderId;
    private String folderName;

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFoldername() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}
