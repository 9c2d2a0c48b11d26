/*
 * Swipeable list of comment tags, where each row shows the tag name, a count of "comments" entries
 * read from SqliteHelperProfile, a toggle, and edit and delete buttons revealed by swiping. Each
 * toggle's starting state comes from addedTags. Toggle changes go to an ActivityCommentFolderTags
 * instance (addTagFunction or removeTagFunction), with at most 5 tags allowed by its static
 * getTagsList. Editing opens a popup that renames the tag in the database. It then rewrites the
 * tag string of every comment verse that carried the old name, notifies the hosting activity and
 * reloads items. Delete proceeds only when the tag's item count is zero, after which items is
 * reloaded from the database.
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityCommentFolderTags;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.CommentTag;
import com.app.vsionteq.omega.model.CommentVerse;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.plexus.util.StringUtils;

public class CommentTagAdapter extends RecyclerSwipeAdapter<CommentTagAdapter.ViewHolder> {

    /**
     * Rows are bound from this list, which is replaced by a fresh getCommentTags() query after a
     * delete or rename rather than edited in place.
     */
    private List<CommentTag> items = new ArrayList<>();
    public int count = 0;
    /**
     * Names of tags already attached; onBindViewHolder compares each entry, after trimming, to a
     * row's tag name to set its toggle.
     */
    public List<String> addedTags = new ArrayList<>();

    /**
     * Tracks which rows are swiped open: bindView registers each row, the edit button closes all
     * rows, and delete closes the deleted row's position.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);
    private Context ctx;

    private String version;
    private String bookName;
    private int chapter;
    private int verse;

    /**
     * Text of the latest rename attempt with trailing spaces stripped; the Enter-key and OK
     * handlers both write it.
     */
    public String newTagName;

    /**
     * Written by every ViewHolder constructor from SharedPrefsHelper, so these are adapter-wide
     * and hold whatever values were read when the last holder was created.
     */
    int titleColor;
    int descColor;

    /**
     * Recreated in each onCreateViewHolder; the toggle listeners read this field when they fire,
     * so every row talks to the most recently created instance.
     */
    public ActivityCommentFolderTags activityCommentFolderTags;

    public CommentTagAdapter(Context ctx, List<CommentTag> items, String version, String bookName, int chapter, int verse, List<String> addedTags) {
        this.ctx = ctx;
        this.items = items;
        this.version = version;
        this.bookName = bookName;
        this.chapter = chapter;
        this.verse = verse;
        this.addedTags = addedTags;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tagName;
        public ToggleButton checkBtn;
        public TextView tagCount;
        public Button deleteBtn;
        public Button editBtn;
        public LinearLayout parent;

        public ViewHolder(View itemView) {
            super(itemView);
            tagName = itemView.findViewById(R.id.name);
            checkBtn = itemView.findViewById(R.id.folder_radio_btn);
            tagCount = itemView.findViewById(R.id.counter);
            deleteBtn = itemView.findViewById(R.id.delete);
            editBtn = itemView.findViewById(R.id.edit);
            parent = itemView.findViewById(R.id.parentlayout);

            // The (int) cast unboxes, so the prefs must hold Integer values under "titleColor" and
            // "descColor".
            titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
            descColor = (int) SharedPrefsHelper.getInstance().get("descColor");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_folder_tags_add, parent, false);
        activityCommentFolderTags = new ActivityCommentFolderTags();
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CommentTag tag = items.get(position);

        holder.tagName.setText(tag.getTagName());
        // The counter is queried from the database on each bind, not taken from the CommentTag
        // model.
        int totalTags = SqliteHelperProfile.getInstance().getTotalTagEntries(tag.getTagName(), "comments");
        holder.tagCount.setText(String.valueOf(totalTags));

        holder.tagName.setTextColor(titleColor);
        holder.tagCount.setTextColor(descColor);
        holder.editBtn.setTextColor(titleColor);
        holder.deleteBtn.setTextColor(titleColor);

        // The old listener is cleared before the toggle is restored below, so that setting a
        // recycled row's state does not call addTagFunction or removeTagFunction.
        holder.checkBtn.setOnCheckedChangeListener(null);

        // Starts unchecked, then is checked if any addedTags entry matches after trimming; e.g.
        // addedTags [" Faith", "Hope"] checks the "Faith" row.
        holder.checkBtn.setChecked(false);
        for (String tags : addedTags) {
            if (tags.trim().equals(tag.getTagName())) {
                holder.checkBtn.setChecked(true);
                break;
            } else {
                holder.checkBtn.setChecked(false);
            }
        }
        holder.checkBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // With 5 tags already listed, checking a sixth shows a toast and unchecks the
                    // toggle. That setChecked(false) re-enters this listener with b false, so
                    // removeTagFunction is called for that name as well.
                    if (ActivityCommentFolderTags.getTagsList().size() < 5) {
                        activityCommentFolderTags.addTagFunction(tag.getTagName());
                    } else {
                        Toast toast = Toast.makeText(ctx, R.string.max_of_5_tags, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                        toast.show();
                        holder.checkBtn.setChecked(false);
                    }
                } else {
                    activityCommentFolderTags.removeTagFunction(tag.getTagName());
                }
                // The count is read again after the add or remove call instead of being adjusted
                // locally.
                int totalTags = SqliteHelperProfile.getInstance().getTotalTagEntries(tag.getTagName(), "comments");
                holder.tagCount.setText(String.valueOf(totalTags));
            }
        });

        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder is passed so a successful rename can update this row's name and
                // toggle directly; any swiped-open rows are then closed.
                showEditPopup(view, tag.getTagName(), holder);
                mItemManger.closeAllItems();
            }
        });

        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the tag list from the database and looks up the entry at the position
                // captured at bind time; only a zero item count allows deletion.
                CommentTag currentItem = SqliteHelperProfile.getInstance().getCommentTags().get(position);
                if ((currentItem.getTagItemCount()) == 0) {
                    SqliteHelperProfile.getInstance().deleteBookmarkCommentTag(tag.getTagName(), "comments");
                    items = SqliteHelperProfile.getInstance().getCommentTags();
                    notifyDataSetChanged();
                    mItemManger.closeItem(position);

                    Toast toast = Toast.makeText(ctx, R.string.success_deleted_tag, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                    toast.show();

                } else {
                    Toast toast = Toast.makeText(ctx, R.string.tag_contains_items, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                    toast.show();
                }
            }
        });

        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the row flips the toggle, which runs the checked-change
                // listener above.
                if (holder.checkBtn.isChecked()) {
                    holder.checkBtn.setChecked(false);
                } else {
                    holder.checkBtn.setChecked(true);
                }
            }
        });

        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every row uses the same view id as its swipe layout.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Ids are plain positions, so they shift when a tag is deleted or the list is reloaded.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rename popup, prefilled with the current name. Both the Enter key and OK rename the tag.
     * Both reject names of 30 or more characters; only OK reports them and duplicates with a toast.
     */
    public void showEditPopup(final View v, final String tagName, final ViewHolder viewHolder) {
        LayoutInflater layoutInflater = LayoutInflater.from(v.getContext());
        final View popupView = layoutInflater.inflate(R.layout.popup_layout_tag, null);
        // Full screen width, height wrapped to the popup's content.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Captured before the rename so the row's toggle can be restored afterwards; setting the
        // same value fires no change event.
        final boolean isChecked = viewHolder.checkBtn.isChecked();
        Resources resources = viewHolder.itemView.getContext().getResources();

        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextView label = popupView.findViewById(R.id.labelNameFrag);
        Button cancelBtn = popupView.findViewById(R.id.cancel);
        Button okBtn = popupView.findViewById(R.id.ok);
        final EditText tagEditText = popupView.findViewById(R.id.tagName);
        tagEditText.requestFocus();

        // Only letters, digits and spaces are accepted in tag names
        InputFilter filter = new InputFilter() {
            // Per the InputFilter contract, returning null keeps the inserted text unchanged;
            // otherwise the inserted text is replaced with only its allowed characters. For
            // example, pasting "ab-c" inserts "abc", and spans are copied when the source is
            // Spanned.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                boolean keepOriginal = true;
                StringBuilder sb = new StringBuilder(end - start);
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isCharAllowed(c))
                        sb.append(c);
                    else
                        keepOriginal = false;
                }
                if (keepOriginal)
                    return null;
                else {
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(sb);
                        TextUtils.copySpansFrom((Spanned) source, start, start + sb.length(), null, sp, 0);
                        return sp;
                    } else {
                        return sb;

                    }
                }
            }

            private boolean isCharAllowed(char c) {
                // Each character is matched alone against ASCII letters, digits and space, so an
                // accented letter such as "é" is dropped.
                Pattern ps = Pattern.compile("^[a-zA-Z0-9 ]+$");
                Matcher ms = ps.matcher(String.valueOf(c));
                return ms.matches();
            }
        };


        // setFilters replaces any filters already on the view, so tag length is limited only by
        // the checks in the Enter and OK handlers.
        tagEditText.setFilters(new InputFilter[]{filter});

        final InputMethodManager imm = (InputMethodManager) popupView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        label.setText(resources.getString(R.string.edit_tag));
        tagEditText.setText(tagName);
        // Prefills the current name and places the cursor after its last character.
        tagEditText.setSelection(tagEditText.getText().length());

        tagEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Trailing spaces are stripped first, so "Faith  " becomes "Faith". The rename
                // runs only for 1 to 29 characters and a name with no duplicate; otherwise Enter
                // does nothing visible but is still consumed.
                if (i == KeyEvent.KEYCODE_ENTER) {
                    newTagName = StringUtils.stripEnd(tagEditText.getText().toString(), " ");
                    if (newTagName.length() >= 1 && newTagName.length() < 30 && !SqliteHelperProfile.getInstance().commentTagNameHasDuplicate(newTagName)) {

                        if (newTagName.replace(" ", "") == "") {
                            Toast.makeText(ctx, ctx.getResources().getString(R.string.tag_must_not_empty), Toast.LENGTH_SHORT).show();
                        } else if (SqliteHelperProfile.getInstance().updateBookmarkCommentTag(tagName, newTagName, "comments") != -1) {
                            updateTagsAttachedToChange(tagName, newTagName);
                            ((ActivityCommentFolderTags) view.getContext()).editTagFunction(tagName, newTagName);
                            items = SqliteHelperProfile.getInstance().getCommentTags();
                            viewHolder.tagName.setText(newTagName);
                            viewHolder.checkBtn.setChecked(isChecked);
                            notifyDataSetChanged();
                            popupWindow.dismiss();
                        }
                    }
                    // Returning true consumes Enter, so it never reaches the text field as input.
                    return true;
                }
                return false;
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: empty text does nothing, a duplicate shows tag_exists,
                // 30 or more characters shows tag_too_long, and otherwise the rename runs as in
                // the Enter handler.
                newTagName = StringUtils.stripEnd(tagEditText.getText().toString(), " ");

                if (newTagName.length() >= 1) {
                    if (!SqliteHelperProfile.getInstance().commentTagNameHasDuplicate(newTagName)) {

                        if (newTagName.length() >= 30) {
                            Toast toast = Toast.makeText(ctx, R.string.tag_too_long, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                            toast.show();
                        } else if (newTagName.replace(" ", "") == "") {
                            Toast.makeText(ctx, ctx.getResources().getString(R.string.tag_must_not_empty), Toast.LENGTH_SHORT).show();
                        } else if (SqliteHelperProfile.getInstance().updateBookmarkCommentTag(tagName, newTagName, "comments") != -1) {
                            updateTagsAttachedToChange(tagName, newTagName);
                            ((ActivityCommentFolderTags) view.getContext()).editTagFunction(tagName, newTagName);
                            items = SqliteHelperProfile.getInstance().getCommentTags();
                            viewHolder.tagName.setText(newTagName);
                            viewHolder.checkBtn.setChecked(isChecked);
                            notifyDataSetChanged();
                            popupWindow.dismiss();
                        }
                    } else {
                        Toast toast = Toast.makeText(ctx, R.string.tag_exists, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                        toast.show();
                    }
                }
            }
        });

        // Focusable is needed for the EditText inside the PopupWindow to receive keyboard input;
        // touches outside do not dismiss the popup.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);

        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        // Dim the window behind the popup
        View container;
        // Picks the ancestor of the content view that holds the popup window's layout params. The
        // effective result is the grandparent below KitKat, the parent from KitKat up to Lollipop
        // MR1, and the grandparent from M on, since the M check also covers N.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                container = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                container = (View) popupWindow.getContentView().getParent();
            }
        } else {
            container = (View) popupWindow.getContentView().getParent();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // The cast requires the chosen container to be the popup window's root view, whose params
        // are WindowManager.LayoutParams.
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // The dim flag is OR-ed into the existing flags. A dimAmount of 0.3 is on the scale where 0
        // means no dimming and 1 means fully black.
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        // The changed flags and dim amount take effect only after being pushed back through the
        // WindowManager.
        wm.updateViewLayout(container, p);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Cancel, a rename and any other dismissal all hide the keyboard here.
                imm.hideSoftInputFromWindow(tagEditText.getWindowToken(), 0);
            }
        });

    }

    /**
     * Rebuilds the tag string of each comment verse that has oldVal and writes it back keyed by
     * version, book, chapter and verse. Every name is followed by "|" and exact matches are
     * swapped, so "Faith, Hope" renamed Hope to Grace becomes "Faith|Grace|".
     */
    public void updateTagsAttachedToChange(String oldVal, String newVal) {
        List<CommentVerse> verses = SqliteHelperProfile.getInstance().getFilteredCommentByTag(oldVal);
        String newValWithPipe = newVal + "|";

        for (int id = 0; id < verses.size(); id++) {
            List<String> itemTags = getItemsTags(verses.get(id).getTags());
            String tmpTags = "";
            for (int j = 0; j < itemTags.size(); j++) {
                if (itemTags.get(j).equals(oldVal)) {
                    tmpTags = tmpTags + newValWithPipe;
                } else {
                    tmpTags = tmpTags + itemTags.get(j) + "|";
                }
            }
            SqliteHelperProfile.getInstance().updateBookmarkCommentVersesEditedTag(tmpTags, verses.get(id).getVersionAbbv(), verses.get(id).getBookAbbv(), verses.get(id).getChapter(), verses.get(id).getVerse(), "comments");
        }
    }

    /**
     * A comma anywhere selects comma splitting, otherwise "|" is used; each part is trimmed.
     * "a|b|" gives [a, b] because String.split drops trailing empty strings, while "" gives a
     * single empty entry.
     */
    public List<String> getItemsTags(String tags) {
        List<String> tagsItems = new ArrayList<>();
        if (tags.contains(",")) {
            String[] values = tags.split(",");
            for (int i = 0; i < values.length; i++) {
                tagsItems.add(values[i].trim());
            }
        } else {
            String[] values = tags.split("[|]");
            for (int i = 0; i < values.length; i++) {
                tagsItems.add(values[i].trim());
            }
        }
        return tagsItems;
    }
}
