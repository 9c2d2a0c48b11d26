/*
 * Draws the theme's list divider drawable after each visible child of a RecyclerView, as
 * horizontal lines in a vertical list or vertical lines in a horizontal one. The constructor reads
 * the drawable from android.R.attr.listDivider and fixes the orientation through setOrientation.
 * getItemOffsets then reserves the divider's intrinsic height or width after each item, and
 * onDrawOver paints into that gap on top of the children. Both steps read the same mDivider and
 * mOrientation, so the reserved gap and the painted line have the same size.
 */
package com.app.vsionteq.omega.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecorator extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable mDivider;
    private int mOrientation;

    public DividerItemDecorator(Context context, int orientation) {
        //find divider using styles
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        //retrieve divider from styles
        mDivider = a.getDrawable(0);
        // The TypedArray must be recycled once used; the drawable has already been read out of it.
        a.recycle();
        //added passed in orientation
        setOrientation(orientation);
    }

    //set the orientation of the divider options are VERTICAL_LIST or HORIZONTAL_LIST
    public void setOrientation(int orientation) {
        /*if it is not horizontal or vertical throw exception. (this can be changed to support more
        orientations*/
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST)
            throw new IllegalArgumentException("invalid orientation");

        // Only 0 or 1 get here, since any other value throws first and leaves the stored
        // orientation unchanged.
        mOrientation = orientation;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST)
            drawVertical(c, parent);
        else
            drawHorizontal(c, parent);
    }

    //drawing the divider for veritcal
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each divider starts below the child's bottom plus its margin: a child ending at
            // y=200 with bottomMargin 8 and a 2px divider gets top 208 and bottom 210, spanning
            // the padded width.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    //drawing the divider for horizontal
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors drawVertical: the divider sits right of the child's right edge plus margin
            // and spans the padded height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //leave room after each item for a divider
        if (mOrientation == VERTICAL_LIST)
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        else
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
    }

}
