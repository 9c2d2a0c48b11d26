// Local stand-in for AndroidSwipeLayout's SimpleSwipeListener (library not served here).
package com.daimajia.swipe;

/**
 * Callbacks of a {@link SwipeLayout}; override the ones needed.
 */
public class SimpleSwipeListener {

    /** The row has become fully open. */
    public void onOpen(SwipeLayout layout) {
    }

    /** The row has become fully closed. */
    public void onClose(SwipeLayout layout) {
    }
}
