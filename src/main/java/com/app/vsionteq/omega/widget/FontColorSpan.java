package com.app.vsionteq.omega.widget;

import android.text.style.ForegroundColorSpan;

/**
 * The text colour laid over a highlight or a search hit, next to its BackgroundColorSpan.
 */
public class FontColorSpan extends ForegroundColorSpan {

    public FontColorSpan(int color) {
        super(color);
    }
}
