/*
 * Single-choice list of comment tags used to pick a filter, where each row shows the tag name (a
 * localized label for "No tag"), the model's item count and a toggle. Starting states come from
 * the tags list, and rows with zero items never start checked. Checking a row unchecks the
 * previously checked toggle, removes the previous name from an ActivityCommentFilters instance and
 * adds the new one, while unchecking removes only that row's name.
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
import com.app.vsionteq.omega.activities.ActivityCommentFilters;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.model.CommentTag;

import java.util.ArrayList;
import java.util.List;

public class CommentTagViewAdapter extends RecyclerView.Adapter<CommentTagViewAdapter.ViewHolder> {

    private List<CommentTag> items = new ArrayList<>();
    private Context ctx;
    public List<String> tags;
    /**
     * The toggle and position of the one checked row, used to uncheck it when another row is
     * checked.
     */
    private ToggleButton lastCheckedRadio = null;
    private int mCheckedPostion = -1;

    /**
     * Tag name last added to the filter; it is removed when another row is checked and stays ""
     * until the first check by click.
     */
    public String previousName = "";

    int titleColor;
    int descColor;

    public ActivityCommentFilters activityCommentFilters;

    public CommentTagViewAdapter(Context ctx, List<CommentTag> items, List<String> tags) {
        this.ctx = ctx;
        this.items = items;
        this.tags = tags;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tagName;
        public ToggleButton checkBtn;
        public TextView tagCount;
        private RelativeLayout itemViewer;

        public ViewHolder(View itemView) {
            super(itemView);
            itemViewer = itemView.findViewById(R.id.parent_layout);
            tagName = itemView.findViewById(R.id.name);
            tagCount = itemView.findViewById(R.id.counter);
            checkBtn = itemView.findViewById(R.id.toggleButton);

            titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
            descColor = (int) SharedPrefsHelper.getInstance().get("descColor");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recycler, parent, false);
        // Recreated per onCreateViewHolder; click handlers read this field when they fire.
        activityCommentFilters = new ActivityCommentFilters();
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CommentTag tag = items.get(position);

        if (tag.getTagName().equals("No tag")) {
            holder.tagName.setText(ctx.getResources().getString(R.string.no_tag_label));
        } else {
            holder.tagName.setText(tag.getTagName());
        }

        holder.tagName.setTextColor(titleColor);

        // The count comes from the model, unlike the folder-tag adapter, which queries the
        // database.
        holder.tagCount.setText(String.valueOf(tag.getTagItemCount()));
        holder.tagCount.setTextColor(descColor);

        holder.checkBtn.setOnCheckedChangeListener(null);

        if(tags.size() != 0){
            for (String tagName : tags) {
                // A row starts checked only if a tags entry matches after trimming and the tag has
                // items, and it is then recorded as the last checked row.
                if (tagName.trim().equals(tag.getTagName()) && tag.getTagItemCount() != 0) {
                    holder.checkBtn.setChecked(true);
                    lastCheckedRadio = holder.checkBtn;
                    mCheckedPostion = position;
                    break;
                } else{
                    holder.checkBtn.setChecked(false);
                }
            }
        } else{
            holder.checkBtn.setChecked(false);
        }

        if (tag.getTagItemCount() == 0) {
            holder.checkBtn.setChecked(false);
        }

        // The bound position is stored on the toggle so the click handler reads the current
        // position of a recycled view.
        holder.checkBtn.setTag(new Integer(position));
        if(position == 0 && holder.checkBtn.isChecked()){
            lastCheckedRadio = holder.checkBtn;
            mCheckedPostion = 0;
        }

        holder.itemViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing the row tap through performClick makes ToggleButton flip its state
                // before its click listener runs, so isChecked below already shows the new state.
                holder.checkBtn.performClick();
            }
        });

        holder.checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int clickedPos = ((Integer)holder.checkBtn.getTag()).intValue();
                if(holder.checkBtn.isChecked()) {
                    if(lastCheckedRadio != null) {
                        // The old toggle is unchecked only if its stored position still equals
                        // mCheckedPostion, i.e. it has not been rebound to another row. For
                        // example, with row 2 checked, clicking row 5 unchecks row 2 and swaps the
                        // filter name.
                        if (((Integer) lastCheckedRadio.getTag()).intValue() == mCheckedPostion) {
                            lastCheckedRadio.setChecked(false);
                        }
                        activityCommentFilters.removeListOfFiltered(previousName);
                    }
                    lastCheckedRadio = holder.checkBtn;
                    lastCheckedRadio.setChecked(true);
                    previousName = tag.getTagName();
                    mCheckedPostion = clickedPos;
                    activityCommentFilters.addListOfFiltered(tag.getTagName());
                } else{
                    // Unchecking removes only this row's name and leaves previousName unchanged.
                    lastCheckedRadio = holder.checkBtn;
                    activityCommentFilters.removeListOfFiltered(tag.getTagName());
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
