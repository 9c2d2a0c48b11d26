/*
 * A text view that colors link text blue, set in its single context-only constructor.
 */
package com.app.vsionteq.omega.CustomTextView;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewNotes extends AppCompatTextView {
    public TextViewNotes(Context context) {
        super(context);
        setLinkTextColor(Color.BLUE);
    }
}
