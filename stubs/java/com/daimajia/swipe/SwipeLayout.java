// Local stand-in for AndroidSwipeLayout's SwipeLayout (library not served here).
package com.daimajia.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of two children: the first is the bottom view (the actions), the last is the surface.
 * Dragging the surface sideways, or open(), uncovers the bottom view; close() covers it again.
 * The bottom view's layout_gravity picks the edge: start/left, otherwise end/right.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        /** The bottom view stays in place under the moving surface. */
        LayDown,
        /** The bottom view slides in together with the surface. */
        PullOut
    }

    private ShowMode showMode = ShowMode.PullOut;
    private final List<SimpleSwipeListener> listeners = new ArrayList<>();
    private boolean swipeEnabled = true;
    private final int touchSlop;
    private float offset;          // surface shift in px, 0 = closed
    private boolean opened;        // open or closed, as last reported to the listeners
    private float downX, downY, startOffset;
    private boolean dragging;
    private ValueAnimator animator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        applyOffset();
    }

    public void addSwipeListener(SimpleSwipeListener listener) {
        listeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void open() {
        open(true);
    }

    public void close() {
        close(true);
    }

    public void open(boolean smooth) {
        moveTo(true, smooth);
    }

    public void close(boolean smooth) {
        moveTo(false, smooth);
    }

    private View bottom() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View surface() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    /**
     * Only a left or right edge is taken from the bottom view's gravity. The library also drags
     * from the top and bottom edges, with a bottom view for each edge.
     */
    private boolean fromLeft() {
        View b = bottom();
        if (b == null) {
            return false;
        }
        int g = Gravity.getAbsoluteGravity(((LayoutParams) b.getLayoutParams()).gravity, getLayoutDirection());
        return (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
    }

    /** Surface shift when fully open: the bottom view's width, signed by the edge. */
    private float openOffset() {
        View b = bottom();
        int width = b == null ? 0 : b.getWidth();
        return fromLeft() ? width : -width;
    }

    private void moveTo(final boolean open, boolean smooth) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        float target = open ? openOffset() : 0;
        if (!smooth || !isLaidOut() || target == offset) {
            setOffset(target);
            setOpened(open);
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                setOpened(open);
            }
        });
        animator.start();
    }

    /**
     * Only onOpen and onClose are ever called. The library's listener also gets start-open,
     * start-close, update and hand-release calls.
     */
    private void setOpened(boolean open) {
        if (open == opened) {
            return;
        }
        opened = open;
        for (SimpleSwipeListener l : new ArrayList<>(listeners)) {
            if (open) {
                l.onOpen(this);
            } else {
                l.onClose(this);
            }
        }
    }

    private void setOffset(float value) {
        offset = value;
        applyOffset();
    }

    private void applyOffset() {
        View s = surface();
        View b = bottom();
        if (s == null) {
            return;
        }
        s.setTranslationX(offset);
        if (b != null) {
            // Hidden while covered, so taps on a closed row never reach its actions.
            b.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
            b.setTranslationX(showMode == ShowMode.PullOut ? offset - openOffset() : 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keep an open row open at the bottom view's (possibly new) width.
        if (opened && animator == null) {
            offset = openOffset();
        }
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || !isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || !isEnabled()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || checkDragStart(ev)) {
                    float full = openOffset();
                    float next = startOffset + ev.getX() - downX;
                    setOffset(full < 0 ? Math.max(full, Math.min(0, next)) : Math.min(full, Math.max(0, next)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Settle to whichever end is nearer.
                    if (Math.abs(offset) > Math.abs(openOffset()) / 2) {
                        open();
                    } else {
                        close();
                    }
                } else if (opened && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    close();
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        startOffset = offset;
        dragging = false;
    }

    private boolean checkDragStart(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            if (animator != null) {
                animator.removeAllListeners();
                animator.cancel();
                animator = null;
            }
            downX = ev.getX();
            startOffset = offset;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }
}
