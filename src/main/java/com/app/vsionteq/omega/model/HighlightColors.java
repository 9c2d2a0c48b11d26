/*
 * Serializable holder of a color name, a color int and a count, all as public fields.
 */
package com.app.vsionteq.omega.model;

import java.io.Serializable;

public class HighlightColors implements Serializable {
    public String colorName;
    public int color;
    public int colorCount;
}
