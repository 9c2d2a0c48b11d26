/*
 * Pairs a blog id with a category name and an item count.
 */
package com.app.vsionteq.omega.model;

public class BlogCategoryModel {

    public int blogId=0;
    int itemCount=0;
    /**
     * Public and capitalised, unlike the other fields, and starts null because it has no
     * initializer.
     */
    public String Category;

    public int getBlogId() {
        return blogId;
    }

    public void setBlogId(int blogId) {
        this.blogId = blogId;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public int getItemCount() { return itemCount; }

    public void setItemCount(int itemCount) { this.itemCount = itemCount; }
}
