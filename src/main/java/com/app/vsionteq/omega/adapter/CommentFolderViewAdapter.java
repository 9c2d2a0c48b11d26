/*
 * Lists comment folders with their entry counts so one folder can be chosen as a filter, in the
 * manner of a radio group. Binding ticks a row when its name is in folders and the folder has
 * entries. A tap moves the tick from the last ticked toggle to the new one, removes the previous
 * name from the filter, and adds the new name on an ActivityCommentFilters instance. Folders with
 * a zero count are shown unticked.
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
import com.app.vsionteq.omega.model.CommentFolders;

import java.util.ArrayList;
import java.util.List;

public class CommentFolderViewAdapter  extends RecyclerView.Adapter<CommentFolderViewAdapter.ViewHolder> {
    private Context ctx;
    private List<CommentFolders> items = new ArrayList<>();
    public List<String> folders = new ArrayList<>();
    public ActivityCommentFilters activityCommentFilters;
    /**
     * The toggle and the position last ticked. The click handler unticks that toggle only when its
     * tag still equals the remembered position, because a recycled holder may now show a different
     * row.
     */
    private ToggleButton lastCheckedRadio;
    private int mCheckedPostion = -1;// For remembering the checked item
    /**
     * The name removed from the filter when another folder is ticked; it is empty until the first
     * tick.
     */
    public String previousName = "";
    int titleColor;
    int descColor;
    public CommentFolderViewAdapter(Context ctx, List<CommentFolders> items, List<String> folders) {
        this.ctx = ctx;
        this.items = items;
        this.folders = folders;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView folderName;
        public ToggleButton checkBtn;
        public TextView folderCount;
        private RelativeLayout itemViewer;

        public ViewHolder(View itemView) {
            super(itemView);
            itemViewer = itemView.findViewById(R.id.parent_layout);
            folderName = itemView.findViewById(R.id.name);
            folderCount = itemView.findViewById(R.id.counter);
            checkBtn = itemView.findViewById(R.id.toggleButton);
            titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
            descColor = (int) SharedPrefsHelper.getInstance().get("descColor");
        }

    }
    @Override
    public CommentFolderViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.row_recycler, parent, false);
        activityCommentFilters = new ActivityCommentFilters();

        return new CommentFolderViewAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CommentFolderViewAdapter.ViewHolder holder, final int position) {
        final CommentFolders item = items.get(position);
        // The stored literal name "No folder" is shown with a localized label, but the comparisons
        // below still use the raw name.
        if(item.getFolderName().equals("No folder")){
            holder.folderName.setText(ctx.getResources().getString(R.string.no_folder_label));
        } else {
            holder.folderName.setText(item.getFolderName());
        }
        holder.folderCount.setTextColor(descColor);
        holder.folderCount.setText(String.valueOf(item.getFolderItemCount()));
        holder.folderName.setTextColor(titleColor);
        // Clearing the checked-change listener means the setChecked calls below only change what
        // is shown; selection logic runs through the click listener.
        holder.checkBtn.setOnCheckedChangeListener(null);

        if(folders.size() != 0){
            for (String name: folders){
                // A folder with zero entries is never ticked, even when its name is in folders.
                if(name.trim().equals(item.getFolderName()) && item.getFolderItemCount() != 0){
                    holder.checkBtn.setChecked(true);
                    lastCheckedRadio = holder.checkBtn;
                    mCheckedPostion = position;
                    break;
                } else {
                    holder.checkBtn.setChecked(false);

                }
            }
        } else {
            holder.checkBtn.setChecked(false);
        }
        if(item.getFolderItemCount() == 0){
            holder.checkBtn.setChecked(false);
        }

        // The tag holds the bound position, so the click handler reads the row currently shown
        // even after the holder is recycled.
        holder.checkBtn.setTag(new Integer(position));
        if (position == 0 && holder.checkBtn.isChecked()){
            lastCheckedRadio = holder.checkBtn;
            mCheckedPostion = 0;
        }
        holder.itemViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps go through performClick, so they flip the toggle and run its click
                // listener just as a direct tap does.
                holder.checkBtn.performClick();
            }
        });
        holder.checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //For keeping track of previously checked
                int pos = (Integer)holder.checkBtn.getTag();
                // A ToggleButton flips its state before its click listener runs, so isChecked here
                // is the new state.
                if(holder.checkBtn.isChecked()){
                    if (lastCheckedRadio != null){
                        if (((Integer) lastCheckedRadio.getTag()).intValue() == mCheckedPostion) {
                            lastCheckedRadio.setChecked(false);
                        }
                        activityCommentFilters.removeListOfFiltered(previousName);
                    }
                    lastCheckedRadio = holder.checkBtn;
                    lastCheckedRadio.setChecked(true);
                    previousName = item.getFolderName();
                    mCheckedPostion = pos;
                    activityCommentFilters.addListOfFiltered(item.getFolderName());
                } else {
                    // Unticking removes this folder from the filter and records this toggle as the
                    // last one touched.
                    lastCheckedRadio = holder.checkBtn;
                    activityCommentFilters.removeListOfFiltered(item.getFolderName());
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
