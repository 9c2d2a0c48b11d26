/*
 * Lists folders as swipeable rows, each with a toggle for selection and edit and delete buttons
 * revealed by the swipe. The selection is ActivityFolder's own "selected" list, so every check and
 * uncheck here changes the activity's list, and the context must be an ActivityFolder because
 * several calls cast it. numberOfCheckboxesChecked counts checked toggles and is kept at or below
 * numCheck by the checked-change listener. Binding first restores checks for the current mode,
 * then attaches the listeners. Delete first queries SqliteHelperNotes, then asks for confirmation
 * and finally has the activity reload through showFolders(2).
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityFolder;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.FolderItem;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import java.util.ArrayList;
import java.util.List;

public class FolderListAdapter extends RecyclerSwipeAdapter<FolderListAdapter.ViewHolder> {

    private List<FolderItem> folderItems;
    /**
     * Replaced in the constructor by the activity's list, so adds and removes here are seen by
     * ActivityFolder.
     */
    private List<String> selecteditem = new ArrayList<>();
    private Context ctx;
    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    /**
     * Running count of checked toggles; it can briefly rise to numCheck + 1 inside the
     * checked-change listener before the forced uncheck brings it back.
     */
    private int numberOfCheckboxesChecked = 0;
    /**
     * Maximum number of folders that can be checked at once.
     */
    private int numCheck = 5;
    /**
     * mode picks the bind mode. 1 and 2 only restore checks from the selection, 0 also auto-checks
     * newAdded, and any other value restores nothing.
     */
    private int mode;

    int titleColor;
    int descColor;
    /**
     * Name of a folder to check automatically in mode 0; it is set to "" once that folder has been
     * checked, so later binds do not check it again.
     */
    private String newAdded;
    private int selectedPosition;
    /**
     * Shared between binds and listeners and recomputed before each use.
     */
    private boolean exist;


    public FolderListAdapter(Context context, List<FolderItem> items, int mode) {
        ctx = context;
        folderItems = items;
        this.mode = mode;
        selecteditem = ((ActivityFolder) ctx).selected;
        newAdded = ((ActivityFolder) ctx).newAdded;
    }

    @NonNull
    @Override
    public FolderListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tag, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        final FolderItem current = folderItems.get(position);
        holder.text.setText(current.getText());
        holder.text.setTextColor(titleColor);

        holder.counter.setText(current.getCounter());
        holder.counter.setTextColor(descColor);

        holder.edit.setTextColor(titleColor);
        holder.delete.setTextColor(titleColor);

        // The old listener is removed first so that setChecked calls while restoring state do not
        // run the previous row's handler and change the count or the selection.
        holder.toggleButton.setOnCheckedChangeListener(null);
        exist = useLoop(selecteditem,current.getText());
        if (mode == 2 || mode == 1) {
            int size = selecteditem.size();

            if (size > 0) {
                // A toggle is checked and counted only when it is not already checked, so a name
                // listed twice in the selection still adds one to the count.
                for (int i = 0; i < size; i++) {
                    if (current.getText().equals(selecteditem.get(i))) {
                        if (!holder.toggleButton.isChecked()) {
                            holder.toggleButton.setChecked(true);
                            numberOfCheckboxesChecked++;
                        }
                        if (!exist){ selecteditem.add(current.getText());}

                    }
                }
            }
        } else if (mode == 0) {

            for (int i = 0; i < selecteditem.size(); i++) {
                if ((current.getText().equals(selecteditem.get(i)))) {
                    if(!holder.toggleButton.isChecked()){holder.toggleButton.setChecked(true); numberOfCheckboxesChecked++;}


                }
            }
            // Example: with four folders checked, the newly added folder is checked, the count
            // becomes 5 and newAdded is cleared; with five already checked, or five names in the
            // selection, it is left unchecked.
            if (newAdded.equals(current.getText())) {

                if (numberOfCheckboxesChecked >= numCheck || numberOfCheckboxesChecked < 0 || selecteditem.size() >= numCheck) {
                    holder.toggleButton.setChecked(false);

                } else {
                    if (!holder.toggleButton.isChecked()) {
                        holder.toggleButton.setChecked(true);
                        numberOfCheckboxesChecked++;
                        if (!exist){selecteditem.add(current.getText());}
                        newAdded = "";
                    }
                }


            }
        }
    // A tap anywhere on the row goes through performClick, so it runs the same checked-change
    // logic as a tap on the toggle.
    holder.itemViewListener.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            holder.toggleButton.performClick();
        }
    });

    // Example at the cap: with a count of 5, checking raises it to 6, and setChecked(false)
    // re-enters this listener with isChecked false, which removes the name and brings the count
    // back to 5.
    holder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            selectedPosition = position;
            String text = folderItems.get(selectedPosition).getText();
            exist = useLoop(selecteditem,text);
            if (isChecked) {

                if (numberOfCheckboxesChecked >= numCheck) {
                    numberOfCheckboxesChecked++;
                    holder.toggleButton.setChecked(false);
                } else if (numberOfCheckboxesChecked < numCheck && numberOfCheckboxesChecked >= 0){

                    // Below the cap the toggle is already checked at this point, so the count goes
                    // up by one and the name is added only if it is not already in the selection.
                    boolean exist = useLoop(selecteditem,text);

                    if (holder.toggleButton.isChecked()) {
                        numberOfCheckboxesChecked++;
                    } else {
                        holder.toggleButton.setChecked(true);
                        numberOfCheckboxesChecked++;
                    }
                    if (!exist){selecteditem.add(text);}
                }


            }
            // Unchecking removes the first matching name from the shared selection and lowers the
            // count.
            if (!isChecked) {
                selecteditem.remove(text);
                numberOfCheckboxesChecked--;
            }
        }
    });

    holder.delete.

    setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Only the row count of the cursor matters, so it is closed at once; a null or empty
            // result shows the folder_contains_items message instead of the delete flow.
            Cursor cursor = SqliteHelperNotes.getInstance().getNumberFolde(current.getText());
            boolean hasRows = cursor != null && cursor.getCount() > 0;
            if (cursor != null) {
                cursor.close();
            }
            if (hasRows) {

                // A folder whose toggle is checked cannot be deleted; the user is told to uncheck
                // it first.
                if (holder.toggleButton.isChecked()) {
                    Toast toast = Toast.makeText(ctx, ctx.getResources().getString(R.string.folder_checked), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle(ctx.getResources().getString(R.string.delete_folder));
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The list is reloaded through the activity only when deleteFolder
                            // returns true; the dialog closes either way.
                            if (SqliteHelperNotes.getInstance().deleteFolder(current.getText())) {
                                ((ActivityFolder) ctx).showFolders(2);

                            }
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();

                }
            } else {


                Toast toast = Toast.makeText(ctx, R.string.folder_contains_items, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();


            }
        }
    });

    holder.edit.

    setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The folder's current name is handed to the activity, which handles the editing.
            selectedPosition = position;
            ((ActivityFolder) ctx).editNotesFolder(folderItems.get(selectedPosition).getText());


        }
    });

        // Registers this row's swipe layout with the swipe manager so it can track the open or
        // closed state of each position.
        mItemManger.

    bindView(holder.itemView, position);

}

    @Override
    public int getItemCount() {

        return folderItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position
        // and its toggle state does not move to another row.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {

        // The swipe manager finds each row's SwipeLayout by this id.
        return R.id.swipe;

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView text;
        protected TextView counter;
        private ToggleButton toggleButton;
        private Button delete;
        private Button edit;
        private SwipeLayout swipeLayout;
        private LinearLayout itemViewListener;



        /**
         * Along with binding the views, the constructor refreshes the adapter colours from
         * preferences and hides the counter, so the counter text set in onBindViewHolder is not
         * shown.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            itemViewListener = (LinearLayout) itemView.findViewById(R.id.itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            counter = (TextView) itemView.findViewById(R.id.counter);
            toggleButton = (ToggleButton) itemView.findViewById(R.id.toggleButton);
            delete = (Button) itemView.findViewById(R.id.delete);
            edit = (Button) itemView.findViewById(R.id.edit);
            swipeLayout = itemView.findViewById(R.id.swipe);
            titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
            descColor = (int) SharedPrefsHelper.getInstance().get("descColor");

            toggleButton.setVisibility(View.VISIBLE);
            counter.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
        }


    }

    //Loops through strinlist to look if string already exists
    //avoids adding same string multiple times to stringlist
    private boolean useLoop(List<String> arrayList, String searchedValue) {
        // Compares with equals, which gives the same answer as contains for lists without null
        // entries.
        for (String s: arrayList) {
            if (s.equals(searchedValue)) {
                return true;
            }
        }
        return false;
    }


}
