/*
 * Pairs a bookmark folder name with a count of items in it; the count is whatever the caller
 * stores, not computed from any list here.
 */
package com.app.vsionteq.omega.model;

public class BookmarkFolders {
    private String folderName;
    private int folderItemCount;

    /**
     * Leaves the name null and the count 0.
     */
    public BookmarkFolders(){

    }

    public BookmarkFolders(String folderName, int folderItemCount){
        this.folderName=folderName;
        this.folderItemCount=folderItemCount;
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
