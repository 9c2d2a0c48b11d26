/*
 * Shows a swipeable list of locations on a settings screen, with one row_folder row per
 * LocationItem, and wires up each row's actions. Tapping a row swaps the fragment in
 * R.id.container for a FragmentSettingsContents for that location and puts it on the back stack.
 * The swipe-revealed delete button queries SqliteHelperNotes. If the query returns rows, it asks
 * for confirmation and, after a successful deleteLoc, has the hosting ActivityLocationSettings
 * reload the list; otherwise it shows a toast. Each ViewHolder reads the row colors from
 * SharedPrefsHelper into adapter fields when it is created, before any row is bound.
 */
package com.app.vsionteq.omega.adapter;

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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityLocationSettings;
import com.app.vsionteq.omega.fragment.FragmentSettingsContents;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.LocationItem;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import java.util.List;

public class SettingLocationListAdapter extends RecyclerSwipeAdapter<SettingLocationListAdapter.ViewHolder> {

    private FragmentManager fm;
    public static FragmentTransaction ft;
    /**
     * Description text color shared by all rows. It is written by the ViewHolder constructor, not
     * by the adapter, so it holds the value read by the most recently created holder.
     */
    int descColor;
    private List<LocationItem> locationItem;
    private Context ctx;
    /**
     * Position of the last tapped row. It is only used to look up the item whose text is passed to
     * the settings fragment.
     */
    private int selectedPosition;
    /**
     * Tracks the swipe state of rows. Each row is registered with it at the end of
     * onBindViewHolder.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);
    int mCheckedPostion = -1;
    private ToggleButton lastCheckedRadio;
    /**
     * Title text color shared by all rows. Like descColor, it is set in the ViewHolder
     * constructor.
     */
    int titleColor;

    /**
     * ctx must be an ActivityLocationSettings, because the delete confirmation casts it to reload
     * the list. The list is kept by reference, not copied.
     */
    public SettingLocationListAdapter(Context ctx, List<LocationItem> LocationItem,
                                      FragmentManager fm) {
        this.ctx = ctx;
        locationItem = LocationItem;
        this.fm = fm;
    }

    @Override
    public SettingLocationListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses row_folder whatever the viewType. Creating the holder also refreshes the
        // shared colors before this row is bound.
        return new SettingLocationListAdapter.ViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.row_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(SettingLocationListAdapter.ViewHolder holder, final int position) {
        final LocationItem current = locationItem.get(position);
        holder.text.setText(current.getText());
        // titleColor and descColor are already set here, because the holder passed in was
        // constructed first.
        holder.text.setTextColor(titleColor);
        holder.counter.setText(current.getCounter());
        holder.counter.setTextColor(descColor);

        // The toggle is hidden in this list, but a click on it is handled as a tap on the row
        // body.
        holder.toggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                holder.itemViewListener.performClick();
            }
        });
        holder.itemViewListener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the value captured when this row was bound.
                selectedPosition = position;
                // The fragment gets the query type "typeOfQueryLocation" and the location's text.
                FragmentSettingsContents fragmentReplace = FragmentSettingsContents.newInstance("typeOfQueryLocation", locationItem.get(selectedPosition).getText());
                FragmentTransaction ft = fm.beginTransaction();

                // replace removes whatever is in the container. addToBackStack lets back
                // navigation restore it.
                ft.replace(R.id.container, fragmentReplace, "FragmentSettingsContents");
                // If commit throws, for example after the activity's state has been saved, the
                // exception is printed and no navigation happens.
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

                // Only the row count matters, so the cursor is closed straight away. A null cursor
                // counts as no rows.
                Cursor cursor = SqliteHelperNotes.getInstance().getNumberLocation(current.getText());
                boolean hasRows = cursor != null && cursor.getCount() > 0;
                if (cursor != null) {
                    cursor.close();
                }
                // The confirmation dialog is offered only when the query returned at least one
                // row. With zero rows or a null cursor, the toast below is shown instead.
                if (hasRows) {

                    final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle(ctx.getResources().getString(R.string.delete_location));

                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // The list is reloaded only if deleteLoc reports success. The dialog
                            // is dismissed either way.
                            if (SqliteHelperNotes.getInstance().deleteLoc(current.getText())) {

                                ((ActivityLocationSettings) ctx).showLocations();

                            }

                            dialogInterface.dismiss();
                        }
                    });

                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();

                } else {

                    Toast toast = Toast.makeText(ctx, R.string.location_contains_items, Toast.LENGTH_SHORT);
                    // Places the toast at the bottom center, lifted 50 pixels.
                    toast.setGravity(Gravity.CENTER | Gravity.BOTTOM, 0, 50);
                    toast.show();

                }

            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


            }
        });

        // Lets the swipe manager track this row's swipe layout for this position.
        mItemManger.bindView(holder.itemView, position);

    }

    @Override
    public int getItemCount() {
        // This is the size of the caller's list. Changes the caller makes to that list show up
        // here.
        return locationItem.size();
    }
    @Override
    public int getSwipeLayoutResourceId(int position) {
        // All rows share the same swipe layout id.
        return R.id.swipe;
    }

    /**
     * Looks up a row's views once and sets this list's fixed visibility: counter and delete are
     * shown, the toggle is hidden.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView text;
        protected TextView counter;
        private ToggleButton toggleButton;
        private RelativeLayout itemViewListener;
        private Button delete;
        SwipeLayout swipeLayout;

        public ViewHolder(View view) {
            super(view);
            itemViewListener = (RelativeLayout) view.findViewById(R.id.itemView);

            text = (TextView) view.findViewById(R.id.text);
            counter = (TextView) view.findViewById(R.id.counter);
            toggleButton = (ToggleButton) view.findViewById(R.id.toggleButton);
            // In row_folder the delete action is the view with id edit.
            delete = (Button) view.findViewById(R.id.edit);
            swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
            // Writes the enclosing adapter's color fields, which onBindViewHolder then applies to
            // every row.
            titleColor = (int) (SharedPrefsHelper.getInstance().get("titleColor"));
            descColor = (int) (SharedPrefsHelper.getInstance().get("descColor"));
            counter.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            toggleButton.setVisibility(View.GONE);


        }
    }

}
