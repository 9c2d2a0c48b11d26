/*
 * Pairs a comment tag name with its item count, stored as given rather than computed.
 */
package com.app.vsionteq.omega.model;

public class CommentTag {
    private String tagName;
    private int tagItemCount;

    /**
     * Leaves the name null and the count 0 until the setters run.
     */
    public CommentTag(){

    }

    public CommentTag(String tagName, int tagItemCount){
        this.tagName=tagName;
        this.tagItemCount=tagItemCount;
    }

    public String getTagName() {
        return tagName;
    }

    public int getTagItemCount() {
        return tagItemCount;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTagItemCount(int tagItemCount) {
        this.tagItemCount = tagItemCount;
    }
}
