/*
 * Shows a swipeable, checkable list of tags inside ActivityTag and keeps the activity's
 * selected-tag list in step with the row toggles, allowing at most numCheck (5) checked tags. The
 * constructor adopts the activity's selected list and newly added tag name. Binding checks rows
 * whose text is in that list and, in mode 0, also auto-checks the new tag while there is room.
 * Each toggle's listener then adds or removes the tag text and updates numberOfCheckboxesChecked,
 * a counter shared by every row. Editing is handed to ActivityTag, and deletion depends on a
 * SqliteHelperNotes query and the toggle state.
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityTag;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.TagItem;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import java.util.ArrayList;
import java.util.List;

public class TagListAdapter extends RecyclerSwipeAdapter<TagListAdapter.ViewHolder> {
    /**
     * Description color, written by the ViewHolder constructor.
     */
    int descColor;
    private List<TagItem> tagItem;
    private Context ctx;


    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);
    private int selectedPosition;
    /**
     * Whether the current tag text is already in selecteditem. It is recomputed with useLoop on
     * every bind and every toggle change.
     */
    private boolean exist;
    /**
     * Number of checked toggles across all rows. Both binding and every row's listener read and
     * update it against numCheck.
     */
    private int numberOfCheckboxesChecked = 0;
    /**
     * Upper limit on checked tags. Checking a sixth tag is undone at once by the listener.
     */
    private int numCheck = 5;
    /**
     * Chooses the binding rule: modes 1 and 2 only restore checks from selecteditem, and mode 0
     * also auto-checks newAdded.
     */
    private int mode;
    /**
     * Replaced in the constructor by the activity's own list.
     */
    private List<String> selecteditem = new ArrayList<>();
    /**
     * Text of the tag just added. It is cleared once binding has auto-checked it, so later binds
     * leave it alone.
     */
    private String newAdded;
    /**
     * Title color for text and buttons, written by the ViewHolder constructor.
     */
    int titleColor;


    public TagListAdapter(Context ctx, List<TagItem> TagItem, int mode) {

        this.ctx = ctx;
        tagItem = TagItem;
        this.mode = mode;
        // Assigns the activity's list object itself, so adds and removes made here are seen by
        // ActivityTag. If ctx is not an ActivityTag, this cast throws ClassCastException.
        selecteditem = ((ActivityTag) this.ctx).selected;
        // Takes the activity's current String. Clearing this field later changes only the
        // adapter's copy.
        newAdded = ((ActivityTag) this.ctx).newAdded;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows use row_tag. The holder constructor refreshes the shared colors before binding.
        return new ViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.row_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final TagItem current = tagItem.get(position);

        holder.text.setText(current.getText());
        holder.text.setTextColor(titleColor);
        holder.counter.setText(current.getCounter());
        holder.counter.setTextColor(descColor);
        holder.edit.setTextColor(titleColor);
        holder.delete.setTextColor(titleColor);

        // The old listener is detached first, so the setChecked calls below only restore state and
        // do not alter selecteditem or the counter through a listener.
        holder.toggleButton.setOnCheckedChangeListener(null);
        exist = useLoop(selecteditem, current.getText());
        // Modes 2 and 1 run the same steps. A row whose text is in selecteditem is checked, and
        // the counter grows only if the toggle was not already checked, so rebinding the same
        // holder does not count the row twice.
        if (mode == 2) {

            int selectListCount = selecteditem.size();
            if (selectListCount > 0) {
                for (int i = 0; i < selectListCount; i++) {
                    if (current.getText().equals(selecteditem.get(i))) {
                        if (!holder.toggleButton.isChecked()) {
                            holder.toggleButton.setChecked(true);
                            numberOfCheckboxesChecked++;
                        }
                        if (!exist) {
                            selecteditem.add(current.getText());

                        }
                    }
                }
            }
        } else if (mode == 1) {
            int selectListCount = selecteditem.size();
            if (selectListCount > 0) {
                for (int i = 0; i < selectListCount; i++) {
                    if (current.getText().equals(selecteditem.get(i))) {
                        if (!holder.toggleButton.isChecked()) {
                            holder.toggleButton.setChecked(true);
                            numberOfCheckboxesChecked++;
                        }
                        if (!exist) {
                            selecteditem.add(current.getText());
                        }
                    }
                }
            }
        } else if (mode == 0) {

            // Mode 0 first restores checks from selecteditem in the same way.
            for (int i = 0; i < selecteditem.size(); i++) {
                if (current.getText().equals(selecteditem.get(i))) {
                    if (!holder.toggleButton.isChecked()) {
                        holder.toggleButton.setChecked(true);
                        numberOfCheckboxesChecked++;

                    }
                }
            }

            // newAdded must not be null here, because equals is called on it.
            if (newAdded.equals(current.getText())) {



                // Example: with 3 rows counted and 3 tags selected, the new tag is checked, the
                // count becomes 4, its text is appended, and newAdded is cleared. With 5 already
                // selected, the else branch leaves the row unchecked.
                if (numberOfCheckboxesChecked < numCheck && numberOfCheckboxesChecked >= 0
                        && selecteditem.size() < numCheck) {

                    if (!holder.toggleButton.isChecked()) {
                        holder.toggleButton.setChecked(true);
                        numberOfCheckboxesChecked++;

                        if (!exist) {
                            selecteditem.add(current.getText());

                        }


                        newAdded = "";

                    }

                } else {
                    holder.toggleButton.setChecked(false);

                }
            }
        }


        // A tap on the row body flips the toggle, which fires the listener below.
        holder.itemViewListener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.toggleButton.performClick();
            }
        });

        holder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Uses the position captured when this row was bound.
                selectedPosition = position;
                String text = tagItem.get(selectedPosition).getText();
                exist = useLoop(selecteditem, text);
                if (b) {
                    // Example: with the count at 5, checking a row calls setChecked(false). That
                    // re-enters this listener with b false, the text is not in the list, so remove
                    // returns false and the count stays 5.
                    if (numberOfCheckboxesChecked >= numCheck) {
                        holder.toggleButton.setChecked(false);
                    } else if (numberOfCheckboxesChecked < numCheck && numberOfCheckboxesChecked >= 0) {

                        // When b is true the toggle is already checked, so the else branch
                        // normally runs. Either way the counter rises by one.
                        boolean contains = useLoop(selecteditem, text);
                        if (!holder.toggleButton.isChecked()) {
                            holder.toggleButton.setChecked(true);
                            numberOfCheckboxesChecked++;
                        } else {
                            numberOfCheckboxesChecked++;
                        }

                        // Keeps selecteditem free of duplicates.
                        if (!contains) {
                            selecteditem.add(text);

                        }
                    }

                }
                if (!b) {
                    // The count drops only when the text was really in the list, so undoing a
                    // refused check does not lower it.
                    if (selecteditem.remove(text)) {
                        numberOfCheckboxesChecked--;
                    }
                }

            }
        });


        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the row count is needed, so the cursor is closed at once. A null cursor
                // counts as zero rows.
                Cursor cursor = SqliteHelperNotes.getInstance().getNumberTag(current.getText());
                boolean hasRows = cursor != null && cursor.getCount() > 0;
                if (cursor != null) {
                    cursor.close();
                }
                if (hasRows) {
                    // A checked tag is not offered for deletion. Instead a long tag_checked toast
                    // appears.
                    if (holder.toggleButton.isChecked()) {
                        Toast toast = Toast.makeText(ctx, ctx.getResources().getString(R.string.tag_checked), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER | Gravity.BOTTOM, 0, 50);
                        toast.show();
                    } else {

                        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setTitle(ctx.getResources().getString(R.string.delete_tag));

                        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // On a successful delete, ActivityTag reloads the tags with
                                // argument 2. The dialog is dismissed in every case.
                                if (SqliteHelperNotes.getInstance().deleteTag(current.getText())) {

                                    ((ActivityTag) ctx).showTag(2);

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
                    }

                } else {

                    // No rows from the query: only the tag_contains_items toast is shown.
                    Toast toast = Toast.makeText(ctx, R.string.tag_contains_items, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER | Gravity.BOTTOM, 0, 50);
                    toast.show();
                }

            }
        });

        // Passes this row's tag text to ActivityTag's editNotesTag.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPosition = position;
                ((ActivityTag) ctx).editNotesTag(tagItem.get(selectedPosition).getText());

            }

        });

        // Registers the row's swipe layout with the manager for this position.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return tagItem.size();
    }


    /**
     * Linear scan using equals. It returns false for an empty list and true as soon as an element
     * matches targetValue.
     */
    private boolean useLoop(List<String> arr, String targetValue) {
        for (String s : arr) if (s.equals(targetValue)) return true;
        return false;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions.
        return position;
    }


    @Override
    public int getSwipeLayoutResourceId(int position) {
        // All rows share the R.id.swipe swipe layout.
        return R.id.swipe;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means a recycled holder only comes back to its own position.
        // That keeps the toggle state the isChecked checks in binding rely on tied to the same
        // tag.
        return position;
    }

    /**
     * Holds a row's views and sets this screen's layout: toggle shown, counter hidden, delete
     * shown.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView text;
        protected TextView counter;
        private ToggleButton toggleButton;
        private LinearLayout itemViewListener;
        private Button delete;
        private Button edit;
        private SwipeLayout swipeLayout;

        public ViewHolder(View view) {
            super(view);


            itemViewListener = view.findViewById(R.id.itemView);

            text = (TextView) view.findViewById(R.id.text);
            counter = (TextView) view.findViewById(R.id.counter);
            toggleButton = (ToggleButton) view.findViewById(R.id.toggleButton);
            delete = (Button) view.findViewById(R.id.delete);
            edit = (Button) view.findViewById(R.id.edit);
            swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
            // Fills the enclosing adapter's shared color fields each time a holder is created.
            titleColor = (int) (SharedPrefsHelper.getInstance().get("titleColor"));
            descColor = (int) (SharedPrefsHelper.getInstance().get("descColor"));
            toggleButton.setVisibility(View.VISIBLE);
            counter.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);

        }

    }
}
