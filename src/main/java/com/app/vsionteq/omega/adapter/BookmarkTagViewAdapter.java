/*
 * Shows bookmark tags as rows with a name, an item count and a toggle, and acts as a single-choice
 * filter. Checking a row unchecks the previously checked toggle, removes the previously added name
 * from ActivityBookmarkFilters and adds the new one. Unchecking removes that tag's name. A tag
 * with zero items is always bound unchecked. lastCheckedRadio, mCheckedPostion and previousName
 * carry the selection across binds and clicks.
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBookmarkFilters;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.model.BookmarkTag;

import java.util.ArrayList;
import java.util.List;

public class BookmarkTagViewAdapter extends RecyclerView.Adapter<BookmarkTagViewAdapter.ViewHolder> {
    /**
     * Names selected when the adapter is built; during bind each is trimmed before it is compared
     * with a row's tag name.
     */
    public List<String> tags = new ArrayList<>();

    public List<String> folders = new ArrayList<>();

    int titleColor,descColor;
    private Context ctx;
    public ActivityBookmarkFilters activityBookmarkFilters;
    private List<BookmarkTag> items = new ArrayList<>();
    /**
     * Toggle of the row last checked or clicked. mCheckedPostion is its position, with -1 until
     * one is recorded.
     */
    private ToggleButton lastCheckedRadio;
    private int mCheckedPostion = -1;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tagName,tagCount;
        public ToggleButton checkBtn;
        private RelativeLayout itemViewer;

        public ViewHolder(View v) {
            super(v);
            itemViewer = v.findViewById(R.id.parent_layout);
            tagName = v.findViewById(R.id.name);
            tagCount = v.findViewById(R.id.counter);
            checkBtn = v.findViewById(R.id.toggleButton);
        }
    }

    public BookmarkTagViewAdapter(Context context, List<BookmarkTag> items, List<String> tags) {
        this.ctx = context;
        this.items = items;
        this.tags = tags;
    }

    @Override
    public BookmarkTagViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recycler, parent, false);
        // A new instance on every create; the click listener calls the filter methods on whichever
        // instance this field holds when it fires.
        activityBookmarkFilters = new ActivityBookmarkFilters();
        titleColor = (int)SharedPrefsHelper.getInstance().get("titleColor");
        descColor = (int)SharedPrefsHelper.getInstance().get("descColor");
        return new BookmarkTagViewAdapter.ViewHolder(v);
    }

    /**
     * Name added by the latest checking click; it is removed from the filter when another row is
     * checked.
     */
    public String previousName = "";
    @Override
    public void onBindViewHolder(final BookmarkTagViewAdapter.ViewHolder holder, final int position) {
        final BookmarkTag tag = items.get(position);
        // Only the display changes for the literal "No tag" entry; the filter calls still receive
        // the raw name.
        if (tag.getTagName().equals("No tag")){
            holder.tagName.setText(ctx.getResources().getString(R.string.no_tag_label));
        }else {
            holder.tagName.setText(tag.getTagName());
        }

        holder.tagName.setTextColor(titleColor);
        holder.tagCount.setText(String.valueOf(tag.getTagItemCount()));
        holder.tagCount.setTextColor(descColor);

        holder.checkBtn.setOnCheckedChangeListener(null);

        // A row is bound checked only when a trimmed entry matches its name and its tag has items;
        // that row becomes the remembered checked one.
        if (tags.size() != 0) {
            for (String atag : tags) {
                if (atag.trim().equals(tag.getTagName()) && tag.getTagItemCount() != 0) {
                    holder.checkBtn.setChecked(true);
                    lastCheckedRadio = holder.checkBtn;
                    mCheckedPostion = position;
                    break;
                } else {
                    holder.checkBtn.setChecked(false);
                }
            }
        }else {
            holder.checkBtn.setChecked(false);
        }

        if (tag.getTagItemCount() == 0){
            holder.checkBtn.setChecked(false);
        }

        // The bound position is stored on the toggle so the click listener reads the position of
        // the row it currently shows.
        holder.checkBtn.setTag(new Integer(position));

        if (position == 0 && holder.checkBtn.isChecked()){
            lastCheckedRadio = holder.checkBtn;
            mCheckedPostion = 0;
        }

        holder.itemViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // performClick flips the toggle before its click listener runs, so the listener
                // sees the new state either way.
                holder.checkBtn.performClick();
            }
        });

        holder.checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int clickedPos =  (Integer)holder.checkBtn.getTag();
                if(holder.checkBtn.isChecked()){
                    if(lastCheckedRadio!=null){
                        // The old toggle is cleared only if its stored position still equals the
                        // remembered one, because a recycled view may now show another row.
                        if(((Integer)lastCheckedRadio.getTag()).intValue() == mCheckedPostion)
                            lastCheckedRadio.setChecked(false);
                        activityBookmarkFilters.removeListOfFiltered(previousName);
                    }
                    lastCheckedRadio = holder.checkBtn;
                    lastCheckedRadio.setChecked(true);
                    previousName = tag.getTagName();
                    mCheckedPostion = clickedPos;
                    activityBookmarkFilters.addListOfFiltered(tag.getTagName());
                } else {
                    // Unchecking keeps this toggle as the last one and removes only this tag's
                    // name from the filter.
                    lastCheckedRadio = holder.checkBtn;
                    activityBookmarkFilters.removeListOfFiltered(tag.getTagName());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
