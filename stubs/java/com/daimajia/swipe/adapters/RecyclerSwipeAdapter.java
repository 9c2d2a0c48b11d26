// Local stand-in for AndroidSwipeLayout's RecyclerSwipeAdapter (library not served here).
package com.daimajia.swipe.adapters;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter whose rows hold a SwipeLayout; the id it names is looked up in each row
 * by the item manager.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract int getSwipeLayoutResourceId(int position);
}
