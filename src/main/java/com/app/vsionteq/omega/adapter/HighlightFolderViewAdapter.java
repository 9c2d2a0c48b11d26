/*
 * Lists highlight folders with their item counts as toggles that set the filter in
 * ActivityHighlightFilters, with at most one selected by a click. Binding checks a toggle when its
 * folder name is in folders and the folder has items, and remembers the checked toggle. Clicking a
 * toggle unchecks the previously remembered one, removes that folder's filter, and adds the new
 * one. The shared lastCheckedRadio and previousName fields carry the selection from one click to
 * the next.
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
import com.app.vsionteq.omega.activities.ActivityHighlightFilters;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.model.HighlightFolders;

import java.util.ArrayList;
import java.util.List;

public class HighlightFolderViewAdapter extends RecyclerView.Adapter<HighlightFolderViewAdapter.ViewHolder> {

    public List<String> folders = new ArrayList<>();
    /**
     * Set from SharedPrefsHelper in each ViewHolder constructor and read by every bind.
     */
    int titleColor,descColor;
    public ActivityHighlightFilters activityHighlightFilters;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemViewer;
        public TextView folderName;
        public TextView folderCount;
        public ToggleButton checkBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            itemViewer = (RelativeLayout) itemView.findViewById(R.id.parent_layout);
            folderName = (TextView) itemView.findViewById(R.id.name);
            folderCount = (TextView) itemView.findViewById(R.id.counter);
            checkBtn =(ToggleButton)itemView.findViewById(R.id.toggleButton);

            titleColor = (int)SharedPrefsHelper.getInstance().get("titleColor");
            descColor = (int)SharedPrefsHelper.getInstance().get("descColor");
        }
    }

    private int selectedPosition;
    private List<HighlightFolders> items = new ArrayList<>();

    public HighlightFolderViewAdapter(Context ctx, List<HighlightFolders> items, List<String> folders) {
        this.ctx = ctx;
        this.items = items;
        this.folders = folders;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recycler, parent, false);
        activityHighlightFilters = new ActivityHighlightFilters();
        return new ViewHolder(view);
    }

    private Context ctx;
    /**
     * Position of the last folder selected by a click or found checked at position 0; -1 until
     * then.
     */
    private int mCheckedPostion = -1;
    /**
     * The toggle that a new selection unchecks; set both by binding and by clicks.
     */
    private ToggleButton lastCheckedRadio;
    /**
     * Folder whose filter gets removed when a different folder is selected.
     */
    public String previousName = "";

    /**
     * This method should update UI based on position and selected state
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final HighlightFolders p = items.get(position);

        // Only the label is localized; comparisons and filters still use the stored name.
        if(p.getFolderName().equals("No folder")){
            holder.folderName.setText(ctx.getResources().getString(R.string.no_folder_label));
        }else{
            holder.folderName.setText(p.getFolderName());
        }

        holder.folderName.setTextColor(titleColor);

        holder.folderCount.setText(String.valueOf(p.getFolderItemCount()));
        holder.folderCount.setTextColor(descColor);

        // Detached first so setChecked during binding does not reach any earlier listener.
        holder.checkBtn.setOnCheckedChangeListener(null);

        if(folders.size() != 0) {
            for (String s : folders) {
                if (s.equals(p.getFolderName())) {
                    holder.checkBtn.setChecked(true);
                    lastCheckedRadio = holder.checkBtn;
                    break;
                } else {
                    holder.checkBtn.setChecked(false);
                }
            }
        }else{
            holder.checkBtn.setChecked(false);
        }

        // An empty folder always shows unchecked, even when its name is in folders.
        if(p.getFolderItemCount() == 0){
            holder.checkBtn.setChecked(false);
        }

        // The position is stored on the toggle, and the click handler reads it back from there.
        holder.checkBtn.setTag(new Integer(position));
        if (position == 0 && holder.checkBtn.isChecked()) {
            lastCheckedRadio = holder.checkBtn;
            mCheckedPostion = 0;
        }

        holder.itemViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row tap goes through performClick, so the toggle flips before the listener
                // below runs.
                holder.checkBtn.performClick();
            }
        });

        holder.checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int clickedPos = ((Integer)holder.checkBtn.getTag()).intValue();

                // The toggle has already flipped here, so true means the click just selected this
                // folder.
                if(holder.checkBtn.isChecked()) {
                    if (lastCheckedRadio != null) {
                        lastCheckedRadio.setChecked(false);
                        activityHighlightFilters.removeListOfFiltered(previousName);
                    }

                    lastCheckedRadio = holder.checkBtn;
                    lastCheckedRadio.setChecked(true);

                    previousName = p.getFolderName();

                    mCheckedPostion = clickedPos;
                    activityHighlightFilters.addListOfFiltered(p.getFolderName());
                }else{
                    lastCheckedRadio = holder.checkBtn;
                    activityHighlightFilters.removeListOfFiltered(p.getFolderName());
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
