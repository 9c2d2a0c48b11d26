/*
 * Lists note folders as swipeable rows showing a name and a counter, with edit and delete buttons
 * behind the swipe. Tapping a row replaces the container with a contents fragment for that folder
 * and adds it to the back stack. Edit and delete call back into the hosting activity, so the
 * context passed in must be an ActivityFolderSettings. Delete first asks the notes database for
 * rows under the folder name and offers a confirmation dialog only when there are some, then
 * refreshes the folder list after a successful deletion.
 */
package com.app.vsionteq.omega.adapter;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityFolderSettings;
import com.app.vsionteq.omega.fragment.FragmentSettingsContents;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.FolderItem;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import java.util.Iterator;
import java.util.List;

public class SettingFolderListAdapter extends RecyclerSwipeAdapter<SettingFolderListAdapter.ViewHolder> {


    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);
    public static FragmentTransaction ft;
    /**
     * These are adapter-wide; each ViewHolder constructor reloads them from the "titleColor" and
     * "descColor" preferences, and binding applies them.
     */
    int titleColor, descColor;
    private Context ctx;
    private List<FolderItem> folderItem;
    private FragmentManager fm;
    /**
     * Set to the bound position on a row or edit tap, then used at once to look up the folder
     * name.
     */
    private int selectedPosition;

    public SettingFolderListAdapter(Context ctx, List<FolderItem> folderItem, FragmentManager fm) {
        this.ctx = ctx;
        this.folderItem = folderItem;
        this.fm = fm;

    }

    /**
     * Treats null and a zero-length string alike.
     */
    public static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tag, parent, false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final FolderItem current = folderItem.get(position);
        holder.text.setText(current.getText());
        holder.text.setTextColor(titleColor);
        holder.counter.setText(current.getCounter());
        holder.counter.setTextColor(descColor);
        holder.edit.setTextColor(titleColor);
        holder.delete.setTextColor(titleColor);
        // Hides the soft keyboard on any touch of the row. Returning false lets the touch
        // continue, so the click listener below still fires.
        holder.itemViewListener.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return false;
            }
        });
        holder.itemViewListener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // Passes the folder name to the new fragment together with the "typeOfQueryFolder"
                // key.
                FragmentSettingsContents sf = FragmentSettingsContents.newInstance("typeOfQueryFolder", folderItem.get(selectedPosition).getText());
                android.app.FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.container, sf, "FragmentSettingsContents");
                // A commit failure is only printed, and the list stays on screen.
                try {
                    ft.addToBackStack("FragmentSettingsContents");
                    ft.commit();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cursor res = SqliteHelperNotes.getInstance().getNumberFolde(current.getText());
                // The count is read before the cursor is closed, so the cursor is released whether
                // or not the dialog opens.
                boolean hasRows = res != null && res.getCount() > 0;
                if (res != null) {
                    res.close();
                }
                // When the cursor holds no rows, no dialog opens and a short toast appears near
                // the bottom centre instead.
                if (hasRows) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
                    dialog.setTitle(ctx.getResources().getString(R.string.delete_folder));
                    dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // If deleteFolder returns false, the list is left as it is. If it
                            // returns true, the activity reloads the folders, which rebuilds the
                            // rows.
                            boolean del = SqliteHelperNotes.getInstance().deleteFolder(current.getText());
                            if (del) {
                                 ((ActivityFolderSettings) ctx).showFolders();
                            }

                            dialogInterface.dismiss();
                        }
                    });
                    dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    dialog.create().show();
                } else {
                    Toast t = Toast.makeText(ctx, R.string.folder_contains_items, Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 50);
                    t.show();
                }
            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The folder name goes to the activity's edit popup, and the cast fails unless the
                // context is an ActivityFolderSettings.
                selectedPosition = position;
                ((ActivityFolderSettings) ctx).showPopupEditFolder(folderItem.get(selectedPosition).getText());


            }
        });


        // Registers the row with the swipe manager so its open or closed state is kept per
        // position.
        mItemManger.bindView(holder.itemView, position);

    }

    @Override
    public int getItemViewType(int position) {

        // Each position gets its own view type, so RecyclerView never reuses a row's holder for a
        // different position and every row is inflated separately.
        return position;
    }

    @Override
    public int getItemCount() {
        return folderItem.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when rows are inserted or removed.
        return position;
    }

    // Only the first entry of the list is checked for emptiness.
    private boolean normalize(List<String> c) {
        if (c == null) {
            Log.d("perze", "Bad");
        } else if (c.size() == 0) {
            Log.d("perze", "Bad");
        }
        Iterator<String> iterator = c.iterator();
        if (iterator.hasNext() && empty(iterator.next())) {
            Log.d("perze", "Empty");
            return true;
        }
        return false;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView text, counter;
        private LinearLayout itemViewListener;
        private ToggleButton toggleButton;
        private Button delete,edit;
        SwipeLayout swipeLayout;

        /**
         * Setup that is the same for every folder row is done here once: the counter and delete
         * button are shown and the toggle is hidden.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            itemViewListener = itemView.findViewById(R.id.itemView);
            text = itemView.findViewById(R.id.text);
            counter = itemView.findViewById(R.id.counter);
            toggleButton = itemView.findViewById(R.id.toggleButton);
            delete = itemView.findViewById(R.id.delete);
            edit = itemView.findViewById(R.id.edit);
            swipeLayout = itemView.findViewById(R.id.swipe);
            titleColor = SharedPrefsHelper.getInstance().get("titleColor");
            descColor = SharedPrefsHelper.getInstance().get("descColor");
            counter.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            toggleButton.setVisibility(View.GONE);
        }

    }
}
