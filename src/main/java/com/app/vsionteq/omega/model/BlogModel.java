/*
 * Plain data holder for a blog post, with private fields behind getter and setter pairs. title and
 * bookmark_date_permanent are also public. No setter checks or converts its value, so whatever the
 * database layer stores is returned unchanged.
 */
package com.app.vsionteq.omega.model;

/**
 * A blog post as stored in the blog database. isbookmark_permanent is 0 or 1; istagged_permanent
 * holds the post's tags written as a list, e.g. "[a, b]", and starts empty: callers compare and
 * cut it without a null check, and updateBookmarks stores both tag fields with String.valueOf.
 */
public class BlogModel {

    private String blogId;
    public String title;
    private String url;
    private String description;
    private String image;
    private String dateCreated;
    private String source;
    /**
     * As an int it starts at 0, so a new instance counts as not bookmarked until set to 1.
     */
    private int isbookmark_permanent;
    /**
     * It has no initial value, so it is null until set, unlike the two tag fields below.
     */
    public String bookmark_date_permanent;
    private String istagged_permanent = "";
    /**
     * Starts as "" like istagged_permanent, so a new instance has both tag fields empty rather
     * than null.
     */
    private String tagged_date_permanent = "";

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getIsbookmark_permanent() {
        return isbookmark_permanent;
    }

    public void setIsbookmark_permanent(int isbookmark_permanent) {
        this.isbookmark_permanent = isbookmark_permanent;
    }

    public String getBookmark_date_permanent() {
        return bookmark_date_permanent;
    }

    public void setBookmark_date_permanent(String bookmark_date_permanent) {
        this.bookmark_date_permanent = bookmark_date_permanent;
    }

    public String getIstagged_permanent() {
        return istagged_permanent;
    }

    /**
     * Callers cut this value without a null check, so pass "" rather than null for a post with no
     * tags.
     */
    public void setIstagged_permanent(String istagged_permanent) {
        this.istagged_permanent = istagged_permanent;
    }

    public String getTagged_date_permanent() {
        return tagged_date_permanent;
    }

    public void setTagged_date_permanent(String tagged_date_permanent) {
        this.tagged_date_permanent = tagged_date_permanent;
    }
}
