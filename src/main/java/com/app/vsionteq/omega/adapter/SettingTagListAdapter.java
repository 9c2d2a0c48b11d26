/*
 * Shows a swipeable list of tags on a tag settings screen, with one row_tag row per TagItem.
 * Tapping a row adds a FragmentSettingsContents for that tag on top of R.id.container and records
 * it on the back stack. The edit button asks the hosting ActivityTagSettings to open its edit
 * popup. The delete button checks SqliteHelperNotes before confirming, and after a successful
 * delete the activity reloads the tags. Each ViewHolder reads the colors from SharedPrefsHelper
 * into adapter fields that binding then applies.
 */
package com.app.vsionteq.omega.adapter;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityTagSettings;
import com.app.vsionteq.omega.fragment.FragmentSettingsContents;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.TagItem;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import java.util.List;

public class SettingTagListAdapter extends RecyclerSwipeAdapter<SettingTagListAdapter.ViewHolder> {

    private FragmentManager fm;
    public static FragmentTransaction ft;
    /**
     * Description color for all rows, set by the ViewHolder constructor.
     */
    int descColor;
    private List<TagItem> tagItem;
    private Context ctx;

    /**
     * Tracks swipe state. Each bound row is registered with it at the end of onBindViewHolder.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    /**
     * Position of the last row tapped or edited, used only to fetch that item's text.
     */
    private int selectedPosition;

    /**
     * Title color for the text and both action buttons, set by the ViewHolder constructor.
     */
    int titleColor;

    /**
     * ctx must be an ActivityTagSettings, because delete and edit cast it. The list is held by
     * reference.
     */
    public SettingTagListAdapter(Context ctx, List<TagItem> TagItem,
                                 FragmentManager fm) {
        this.ctx = ctx;
        tagItem = TagItem;
        this.fm = fm;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates row_tag. Constructing the holder refreshes the shared colors first.
        return new ViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.row_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final TagItem current = tagItem.get(position);
        holder.text.setText(current.getText());
        holder.text.setTextColor(titleColor);
        holder.counter.setText(current.getCounter());
        holder.counter.setTextColor(descColor);
        // The action buttons take the title color, so they match the row text.
        holder.edit.setTextColor(titleColor);
        holder.delete.setTextColor(titleColor);

        holder.itemViewListener.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {


                selectedPosition = position;
                // The fragment receives the query type "typeOfQueryTag" and this tag's text. The
                // position used is the one captured when the row was bound.
                FragmentSettingsContents fragmentReplace = FragmentSettingsContents.newInstance("typeOfQueryTag", tagItem.get(selectedPosition).getText());
                FragmentTransaction ft = fm.beginTransaction();
                // add stacks the new fragment over what the container already shows, rather than
                // replacing it. The back stack entry removes it again on back.
                ft.add(R.id.container, fragmentReplace, "FragmentSettingsContents");

                // A failed commit is only printed, and the tap then has no effect.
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

                // The cursor is closed as soon as its row count is known. A null cursor is treated
                // as zero rows.
                Cursor cursor = SqliteHelperNotes.getInstance().getNumberTag(current.getText());
                boolean hasRows = cursor != null && cursor.getCount() > 0;
                if (cursor != null) {
                    cursor.close();
                }

                // The confirmation dialog appears only when the query returned rows. Otherwise the
                // tag_contains_items toast is shown.
                if (hasRows) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle(ctx.getResources().getString(R.string.delete_tag));

                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // The activity reloads the tags only when deleteTag returns true. The
                            // dialog is dismissed in every case.
                            if (SqliteHelperNotes.getInstance().deleteTag(current.getText())) {

                                ((ActivityTagSettings) ctx).showTag();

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

                    Toast toast = Toast.makeText(ctx, R.string.tag_contains_items, Toast.LENGTH_SHORT);
                    // Shown at the bottom center, 50 pixels up.
                    toast.setGravity(Gravity.CENTER | Gravity.BOTTOM, 0, 50);
                    toast.show();
                }

            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag's text goes to the activity, which opens the edit popup.
                selectedPosition = position;
                ((ActivityTagSettings) ctx).showPopupEditTag(tagItem.get(selectedPosition).getText());

            }

        });
        // Hooks this row's swipe layout into the manager for this position.
        mItemManger.bindView(holder.itemView, position);

    }

    @Override
    public int getItemCount() {
        return tagItem.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an id belongs to a position, not to a tag.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses R.id.swipe as its swipe layout.
        return R.id.swipe;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only ever reused for the position it
        // was created for.
        return position;
    }

    /**
     * Holds a row's views and sets the settings layout: counter and delete shown, toggle hidden.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView text;
        protected TextView counter;
        private ToggleButton toggleButton;
        private LinearLayout itemViewListener;
        private Button delete;
        private Button edit;
        SwipeLayout swipeLayout;

        public ViewHolder(View view) {
            super(view);
            itemViewListener = (LinearLayout) view.findViewById(R.id.itemView);

            text = (TextView) view.findViewById(R.id.text);
            counter = (TextView) view.findViewById(R.id.counter);
            toggleButton = (ToggleButton) view.findViewById(R.id.toggleButton);
            delete = (Button) view.findViewById(R.id.delete);
            edit = (Button) view.findViewById(R.id.edit);
            swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
            // Sets the enclosing adapter's shared color fields each time a holder is built.
            titleColor = (int) (SharedPrefsHelper.getInstance().get("titleColor"));
            descColor = (int) (SharedPrefsHelper.getInstance().get("descColor"));
            counter.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            toggleButton.setVisibility(View.GONE);


        }
    }
}
