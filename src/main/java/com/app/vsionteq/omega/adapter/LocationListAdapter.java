/*
 * Lists locations as swipeable rows, each with a toggle button that acts as a single-choice radio
 * and a delete button. The selection is the selected list borrowed from ActivityLocation, and
 * every click leaves it holding at most one location name. lastCheckedRadio remembers the toggle
 * checked last so it can be unchecked when another is picked. mode decides the preselection on
 * bind: mode 2 re-checks a single stored selection once, and mode 0 checks the name in newAdded.
 * Delete first counts the location's rows in SqliteHelperNotes, and only with rows present and the
 * toggle unchecked does it confirm, call deleteLoc and ask the activity to reload through
 * showLocations(2).
 */
package com.app.vsionteq.omega.adapter;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityLocation;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.LocationItem;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends RecyclerSwipeAdapter<LocationListAdapter.ViewHolder> {

    private List<LocationItem> locationItem;
    /**
     * The toggle currently shown as checked. It is unchecked whenever another row becomes the
     * choice. Because holders are recycled, it can point at a view that now shows a different row.
     */
    private ToggleButton lastCheckedRadio;
    private Context ctx;
    private FragmentManager fm;
    public static FragmentTransaction ft;
    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);
    /**
     * mCheckedPostion is -1 until a row is checked. titleColor and descColor are filled by each
     * ViewHolder constructor, which runs before any bind that uses them.
     */
    int mCheckedPostion = -1, titleColor, descColor;
    private int numberOfCheckboxesChecked = 0, mode, selectedPosition;
    private String newAdded;
    /**
     * Stays true until the mode 2 preselection has fired once, so later binds do not force the
     * check again.
     */
    private boolean executed = true;
    private List<String> selected = new ArrayList<>();

    /**
     * ctx must be an ActivityLocation, or the casts throw ClassCastException. mode picks the
     * preselection mode: 2 re-checks the one selected location once, 0 checks the newly added one.
     */
    public LocationListAdapter(Context ctx, List<LocationItem> locationItem, int value) {
        this.ctx = ctx;
        this.locationItem = locationItem;
        mode = value;
        // This is the same list object the activity holds, so clearing or adding here changes the
        // activity's selection directly.
        selected = ((ActivityLocation) this.ctx).selected;
        // Only the String reference is copied. Clearing newAdded below resets this adapter's field
        // and leaves the activity's field unchanged.
        newAdded = ((ActivityLocation) this.ctx).newAdded;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_folder, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final LocationItem current = locationItem.get(position);
        holder.text.setText(current.getText());
        holder.text.setTextColor(titleColor);
        holder.counter.setText(current.getCounter());
        holder.counter.setTextColor(descColor);
        // The tag carries the row position into the click handler, which reads it back to find the
        // chosen item.
        holder.toggleButton.setTag(new Integer(position));
        // The checked state is recomputed from selected by name on every bind. Without this, a
        // recycled holder would keep the previous row's state.
        boolean isSelected = selected.contains(current.getText());
        holder.toggleButton.setChecked(isSelected);
        if (isSelected) {
            lastCheckedRadio = holder.toggleButton;
        }
        if (position == 0 && holder.toggleButton.isChecked()) {
            lastCheckedRadio = holder.toggleButton;
            mCheckedPostion = 0;
        }
        if (mode == 2) {
            // Runs only when exactly one name is selected and it is this row's name. It then
            // clears executed, so later binds for this row no longer force the check.
            if (executed && (selected.size() == 1 && selected.get(0).equals(current.getText()))) {
                if (!holder.toggleButton.isChecked()) {
                    lastCheckedRadio = holder.toggleButton;
                    holder.toggleButton.setChecked(true);
                }
                executed = false;
            }
        }
        else if (mode == 0) {
            // A newly added location is checked on bind, the previous check is removed, and the
            // selection is replaced with it. newAdded is then emptied so this happens only once.
            if (!newAdded.isEmpty() && newAdded.equals(current.getText())) {
                if (!holder.toggleButton.isChecked()) {
                    if (lastCheckedRadio != null) {
                        lastCheckedRadio.setChecked(false);
                    }
                    lastCheckedRadio = holder.toggleButton;
                    holder.toggleButton.setChecked(true);
                    selected.clear();
                    selected.add(current.getText());
                    newAdded = "";
                }
            }
        }
        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCheckedPostion = (Integer) holder.toggleButton.getTag();
                selectedPosition = position;
                // A ToggleButton flips its own state before onClick runs, so isChecked here is the
                // new state. Checking a row unchecks the old one and makes this the only selected
                // name.
                if (holder.toggleButton.isChecked()) {
                    if (lastCheckedRadio != null) {
                        lastCheckedRadio.setChecked(false);
                    }
                    lastCheckedRadio = holder.toggleButton;
                    lastCheckedRadio.setChecked(true);
                    selected.clear();
                    selected.add(locationItem.get(mCheckedPostion).getText());
                } else {
                    // Unchecking leaves the selection empty, so no location is chosen.
                    lastCheckedRadio = holder.toggleButton;
                    selected.clear();
                }
            }
        });
        holder.itemViewListener.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap anywhere on the row goes through the toggle, so it gets the same flip and
                // the same listener logic.
                holder.toggleButton.performClick();
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the row count is needed, so the cursor is closed straight after reading it.
                Cursor cursor = SqliteHelperNotes.getInstance().getNumberLocation(current.getText());
                boolean hasRows = cursor != null && cursor.getCount() > 0;
                if (cursor != null) {
                    cursor.close();
                }
                // Deletion is only offered when the location has rows and its toggle is unchecked.
                // A checked location shows location_checked, and a location with no rows shows
                // location_contains_items.
                if (hasRows) {
                    if (holder.toggleButton.isChecked()) {
                        Toast wrongPositionToast = Toast.makeText(ctx, ctx.getResources().getString(R.string.location_checked), Toast.LENGTH_LONG);
                        wrongPositionToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                        wrongPositionToast.show();
                    } else {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setTitle(ctx.getResources().getString(R.string.delete_location));
                        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The list is reloaded only if deleteLoc reports success. Mode 2
                                // then re-checks the remaining single selection.
                                if (SqliteHelperNotes.getInstance().deleteLoc(current.getText())){
                                    ((ActivityLocation)ctx).showLocations(2);
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {
                    Toast wrongPositionToast = Toast.makeText(ctx, R.string.location_contains_items, Toast.LENGTH_SHORT);
                    wrongPositionToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    wrongPositionToast.show();
                }
            }
        });
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return locationItem.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView text, counter;
        private ToggleButton toggleButton;
        SwipeLayout swipeLayout;
        private Button delete;
        private RelativeLayout itemViewListener;

        public ViewHolder(View itemView) {
            super(itemView);
            itemViewListener = itemView.findViewById(R.id.itemView);
            text = itemView.findViewById(R.id.text);
            counter = itemView.findViewById(R.id.counter);
            toggleButton = itemView.findViewById(R.id.toggleButton);
            delete = itemView.findViewById(R.id.edit);
            swipeLayout = itemView.findViewById(R.id.swipe);
            // The colours are read each time a holder is created and stored in adapter fields, so
            // every row uses the most recently read values.
            titleColor = SharedPrefsHelper.getInstance().get("titleColor");
            descColor = SharedPrefsHelper.getInstance().get("descColor");
            // Fixes the visibility of the row controls for this list no matter what the layout
            // defaults are. The counter text is still set on bind but stays hidden.
            toggleButton.setVisibility(View.VISIBLE);
            counter.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe;
    }

}
