package com.app.vsionteq.omega.model;

/**
 * One file attached to a note: its path, the name shown for it and its type (extension).
 */
public class AttachmentItem {
    private String path;
    private String name = "";
    private String type;

    public AttachmentItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
