/*
 * Pairs a highlight folder name with an item count, set through the two-argument constructor or
 * the setters.
 */
package com.app.vsionteq.omega.model;

public class HighlightFolders {
    private String folderName;
    /**
     * The count is stored as given; nothing here keeps it in step with a folder's actual contents.
     */
    private int folderItemCount;

    public HighlightFolders() {
    }

    public HighlightFolders(String folderName, int folderItemCount) {
        this.folderName = folderName;
        this.folderItemCount = folderItemCount;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getFolderItemCount() {
        return folderItemCount;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setFolderItemCount(int folderItemCount) {
        this.folderItemCount = folderItemCount;
    }
}
