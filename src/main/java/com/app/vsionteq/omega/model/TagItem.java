/*
 * Holds a tag label, a usage count and a selection flag.
 */
package com.app.vsionteq.omega.model;

public class TagItem {
    private String text;
    private int counter;
    private String counterText;
    private boolean selected;

    public TagItem() {

    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Rebuilds counterText from counter on each call, so it reflects the last setCounter value; a
     * fresh item yields "0".
     */
    public String getCounter() {
        counterText = String.valueOf(counter);
        return counterText;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

};
