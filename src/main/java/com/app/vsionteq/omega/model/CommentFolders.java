/*
 * Pairs a comment folder name with its item count; the count is stored as given and not derived
 * from any list here.
 */
package com.app.vsionteq.omega.model;

public class CommentFolders {
    private String folderName;
    private int folderItemCount;

    /**
     * Leaves the name null and the count 0.
     */
    public CommentFolders(){

    }

    public CommentFolders(String folderName, int folderItemCount){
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
