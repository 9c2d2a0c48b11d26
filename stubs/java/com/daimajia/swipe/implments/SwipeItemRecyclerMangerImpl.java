// Local stand-in for AndroidSwipeLayout's SwipeItemRecyclerMangerImpl (library not served here).
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps which adapter positions are open, so recycled rows show their own state. Only one row is
 * open at a time: opening one closes the others.
 */
public class SwipeItemRecyclerMangerImpl {
    private final RecyclerSwipeAdapter<?> adapter;
    private final Set<Integer> openPositions = new HashSet<>();
    // Each bound SwipeLayout and the position it shows now.
    private final Map<SwipeLayout, Integer> boundLayouts = new WeakHashMap<>();

    public SwipeItemRecyclerMangerImpl(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    /** Ties the row's SwipeLayout to position and shows that position's open or closed state. */
    public void bindView(View view, int position) {
        final SwipeLayout layout = view.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (layout == null) {
            return;
        }
        if (!boundLayouts.containsKey(layout)) {
            layout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout opened) {
                    Integer pos = boundLayouts.get(opened);
                    for (SwipeLayout other : boundLayouts.keySet()) {
                        if (other != opened) {
                            other.close();
                        }
                    }
                    openPositions.clear();
                    if (pos != null) {
                        openPositions.add(pos);
                    }
                }

                @Override
                public void onClose(SwipeLayout closed) {
                    openPositions.remove(boundLayouts.get(closed));
                }
            });
        }
        boundLayouts.put(layout, position);
        if (openPositions.contains(position)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    public void closeItem(int position) {
        openPositions.remove(position);
        for (Map.Entry<SwipeLayout, Integer> entry : boundLayouts.entrySet()) {
            if (entry.getValue() == position) {
                entry.getKey().close();
            }
        }
    }

    public void closeAllItems() {
        openPositions.clear();
        for (SwipeLayout layout : boundLayouts.keySet()) {
            layout.close();
        }
    }
}
