/*
 * Puts both touch paths of ViewPager behind one flag, which starts enabled. When the flag is off,
 * the pager neither handles nor intercepts touches, so its children still get them.
 */
package com.app.vsionteq.omega.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off; pages then change only from code.
 */
public class CustomViewPager extends ViewPager {
    private boolean enabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return enabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here keeps the pager from taking a drag away from its child views.
        return enabled && super.onInterceptTouchEvent(event);
    }
}
