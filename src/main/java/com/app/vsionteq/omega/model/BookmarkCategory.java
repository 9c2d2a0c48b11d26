package com.app.vsionteq.omega.model;

/**
 * One row of the bookmark category list: its index in R.array.bookmark_category and its name.
 */
public class BookmarkCategory {
    private int id;
    private String name;

    public BookmarkCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
