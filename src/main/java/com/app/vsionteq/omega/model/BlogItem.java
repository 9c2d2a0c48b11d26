/*
 * Pairs display text with a counter, both strings set only by the constructor and read through
 * getters.
 */
package com.app.vsionteq.omega.model;

public class BlogItem {

    private String text;
    private String counter;

    public BlogItem(String text, String counter){
        this.text=text;
        this.counter=counter;
    }

    public String getText() {
        return text;
    }

    public String getCounter() {
        return counter;
    }
}
