/*
 * Lists bookmark folders with their item counts for filtering bookmarks, and the row toggles act
 * as a single choice. Binding checks a row when its name is in folders and the folder is not
 * empty. Checking a toggle unchecks the previously checked one and swaps the folder held by
 * ActivityBookmarkFilters. lastCheckedRadio, mCheckedPostion and previousName carry the earlier
 * choice between clicks so it can be undone.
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
import com.app.vsionteq.omega.model.BookmarkFolders;

import java.util.ArrayList;
import java.util.List;

public class BookmarkFolderViewAdapter extends RecyclerView.Adapter<BookmarkFolderViewAdapter.ViewHolder> {
    public List<String> folders = new ArrayList<>();
    private List<BookmarkFolders> items = new ArrayList<>();
    private Context ctx;
    /**
     * Position the last checked toggle was bound to; -1 means nothing has been checked yet.
     */
    private int mCheckedPostion = -1;
    private ToggleButton lastCheckedRadio;
    /**
     * Folder most recently added to the filter, which is removed when another folder is chosen.
     */
    public String previousName = "";
    public ActivityBookmarkFilters activityBookmarkFilters;
    int titleColor, descColor;
    private int selectedPosition;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView folderName,folderCount;
        public ToggleButton checkBtn;
        private RelativeLayout itemViewer;

        public ViewHolder(View v) {
            super(v);
            itemViewer = (RelativeLayout) v.findViewById(R.id.parent_layout);
            folderName = (TextView) v.findViewById(R.id.name);
            folderCount = (TextView) v.findViewById(R.id.counter);
            checkBtn= (ToggleButton) v.findViewById(R.id.toggleButton);
            titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
            descColor = (int) SharedPrefsHelper.getInstance().get("descColor");
        }
    }

    public BookmarkFolderViewAdapter(Context context, List<BookmarkFolders> items,List<String> folders) {
        this.ctx=context;
        this.items = items;
        this.folders = folders;
    }
    @Override
    public BookmarkFolderViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recycler, parent, false);
        activityBookmarkFilters = new ActivityBookmarkFilters();
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(final BookmarkFolderViewAdapter.ViewHolder holder, final int position) {

        final BookmarkFolders folder = items.get(position);
        // The stored name "No folder" marks unfiled bookmarks and is shown with a localized label.
        if(folder.getFolderName().equals("No folder")){
            holder.folderName.setText(ctx.getResources().getString(R.string.no_folder_label));
        }else{
            holder.folderName.setText(folder.getFolderName());
        }
        holder.folderCount.setText(String.valueOf(folder.getFolderItemCount()));

        holder.folderName.setTextColor(titleColor);
        holder.folderCount.setTextColor(descColor);

        holder.checkBtn.setOnCheckedChangeListener(null);

        // A row is checked only when its name is in folders and it has items, and the check below
        // forces empty folders off regardless.
        if(folders.size() != 0){
            for (String item: folders) {
                if(item.equals(folder.getFolderName()) && folder.getFolderItemCount() != 0){
                    holder.checkBtn.setChecked(true);
                    lastCheckedRadio = holder.checkBtn;
                    mCheckedPostion = position;
                    break;
                }else{
                    holder.checkBtn.setChecked(false);
                }
            }
        }else{
            holder.checkBtn.setChecked(false);
        }

        if(folder.getFolderItemCount() == 0)
            holder.checkBtn.setChecked(false);

        // The tag records the bound position so the click handler can tell whether the remembered
        // toggle still belongs to the checked row after recycling.
        holder.checkBtn.setTag(new Integer(position));

        if (position == 0 && holder.checkBtn.isChecked()) {
            lastCheckedRadio = holder.checkBtn;
            mCheckedPostion = 0;
        }

        holder.itemViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap becomes a click on the toggle, which flips the toggle before the click
                // listener runs.
                holder.checkBtn.performClick();
            }
        });

        holder.checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickedPos = ((Integer)holder.checkBtn.getTag()).intValue();

                // isChecked is already the new state here. If "Hope" at position 2 is checked and
                // "Psalms" at 5 is tapped, Hope's toggle is unchecked if its tag still reads 2,
                // "Hope" is removed, "Psalms" is added, and mCheckedPostion becomes 5.
                if(holder.checkBtn.isChecked()) {
                    if(lastCheckedRadio != null) {
                        if(((Integer)lastCheckedRadio.getTag()).intValue() == mCheckedPostion)
                            lastCheckedRadio.setChecked(false);
                        activityBookmarkFilters.removeListOfFiltered(previousName);
                    }

                    lastCheckedRadio = holder.checkBtn;
                    lastCheckedRadio.setChecked(true);
                    previousName = folder.getFolderName();
                    mCheckedPostion = clickedPos;

                    activityBookmarkFilters.addListOfFiltered(folder.getFolderName());
                }else{
                    lastCheckedRadio = holder.checkBtn;
                    activityBookmarkFilters.removeListOfFiltered(folder.getFolderName());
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
        // Ids equal positions, so they are not tied to a particular folder.
        return position;
    }
}
