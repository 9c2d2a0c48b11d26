/*
 * Binds blog categories to swipeable rows with a name, a count and a toggle. Each bind reads the
 * toggle state from the static ActivityBlogTag.undoRedoUnselect, because holders are reused.
 * Tapping the row clicks the toggle, which adds or removes the category and moves the model's
 * count up or down by one. The edit button passes the category to the OnItemClicked listener and
 * closes the swiped row.
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.Listeners.OnItemClicked;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBlogTag;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.model.BlogCategoryModel;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import java.util.ArrayList;

/**
 * Blog tag picker. A checked row's tag is in ActivityBlogTag.undoRedoUnselect, which holds at
 * most numCheck tags. Swiping a row reveals the edit button.
 */
public class BlogTagPickerAdapter extends RecyclerSwipeAdapter<BlogTagPickerAdapter.ViewHolder> {

    private Context ctx;
    /**
     * Set by the ViewHolder constructor from prefs, which always runs before any bind uses them.
     */
    int titleColor, descColor;
    OnItemClicked listener;
    /**
     * At most 5 tags may be checked at once.
     */
    private int numCheck = 5;

    private ArrayList<BlogCategoryModel> blogCategoryModels;

    /**
     * Tracks which rows are swiped open. bindView must be called at the end of each bind to
     * restore a row's open or closed state.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    public BlogTagPickerAdapter(Context ctx, ArrayList<BlogCategoryModel> blogCategoryModels, OnItemClicked listener) {
        this.ctx = ctx;
        this.blogCategoryModels = blogCategoryModels;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final BlogCategoryModel blog = blogCategoryModels.get(position);
        holder.text.setText(blog.getCategory());
        holder.text.setTextColor(titleColor);
        holder.counter.setText(blog.getItemCount() + "");
        holder.counter.setTextColor(descColor);
        holder.edit.setTextColor(titleColor);

        // Recomputed on every bind so a reused holder does not keep another category's state.
        holder.toggleButton.setChecked(ActivityBlogTag.undoRedoUnselect.contains(blog.getCategory()));

        // Row taps go through the toggle, so they follow the same limit.
        holder.itemViewListener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.toggleButton.performClick();
            }
        });

        // The toggle has already flipped when onClick runs. The count shown follows the selection.
        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.toggleButton.isChecked()) {
                    // With 5 tags already checked, a sixth tap unticks the toggle and leaves the
                    // count and set unchanged.
                    if (ActivityBlogTag.undoRedoUnselect.size() >= numCheck) {
                        holder.toggleButton.setChecked(false);
                    } else {
                        ActivityBlogTag.undoRedoUnselect.add(blog.getCategory());
                        // The count lives in the model, so a later rebind shows the adjusted
                        // number.
                        blog.setItemCount(blog.getItemCount() + 1);
                    }
                } else if (ActivityBlogTag.undoRedoUnselect.remove(blog.getCategory())) {
                    // remove returns true only when the tag was present, so the count drops only
                    // for tags actually removed.
                    blog.setItemCount(blog.getItemCount() - 1);
                }
                holder.counter.setText(blog.getItemCount() + "");
            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // If the listener throws BadTokenException, it is logged and closeItem is
                    // skipped, so the row stays open.
                    listener.onItemClick(v, blog.getCategory());
                    mItemManger.closeItem(position);
                } catch (WindowManager.BadTokenException e) {
                    Log.e("WindowManagerBad ", e.toString());
                }
            }
        });

        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return blogCategoryModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tag, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView text;
        protected TextView counter;
        private ToggleButton toggleButton;
        private LinearLayout itemViewListener;
        private Button edit;
        SwipeLayout swipeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            itemViewListener = itemView.findViewById(R.id.itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            counter = (TextView) itemView.findViewById(R.id.counter);
            toggleButton = (ToggleButton) itemView.findViewById(R.id.toggleButton);
            // Revealed by swiping, through the SwipeLayout whose id getSwipeLayoutResourceId
            // returns.
            edit = (Button) itemView.findViewById(R.id.edit);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            // Writes the adapter's colour fields, so each new holder refreshes them for all rows.
            titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
            descColor = (int) SharedPrefsHelper.getInstance().get("descColor");
            toggleButton.setVisibility(View.VISIBLE);
            counter.setVisibility(View.VISIBLE);
            // Tags are deleted from the tag list screen (BlogListAdapter), not here.
            itemView.findViewById(R.id.delete).setVisibility(View.GONE);
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Must match the SwipeLayout id looked up in the ViewHolder for mItemManger to open and
        // close rows.
        return R.id.swipe;
    }
}
