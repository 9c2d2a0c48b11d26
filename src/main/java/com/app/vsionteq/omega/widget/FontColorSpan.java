package com.app.vsionteq.omega.widget;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import androidx.core.graphics.ColorUtils;

/**
 * The text colour laid over a highlight or a search hit, next to its BackgroundColorSpan. A
 * see-through colour tints the text rather than replacing it, so a hit stays readable.
 */
public class FontColorSpan extends ForegroundColorSpan {

    public FontColorSpan(int color) {
        super(color);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(ColorUtils.compositeColors(getForegroundColor(), paint.getColor()));
    }
}
