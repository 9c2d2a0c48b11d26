package com.app.vsionteq.omega.model;

/**
 * A file browser row for FileArrayAdapter. image is the name of a drawable resource.
 */
public class Item {
    private String name;
    private String data;
    private String date;
    private String image;

    public Item(String name, String data, String date, String image) {
        this.name = name;
        this.data = data;
        this.date = date;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }
}
