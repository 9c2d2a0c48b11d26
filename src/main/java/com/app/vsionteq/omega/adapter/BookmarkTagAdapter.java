/*
 * Shows a swipeable list of bookmark tags. Each row has a name, an entry count read from the
 * profile database, a toggle that marks whether the tag is attached to the current verse, and edit
 * and delete buttons revealed by swiping. Toggling a row forwards the tag name to
 * ActivityBookmarkFolderTags to add or remove it; adding stops once that activity's static tag
 * list holds five. Renaming runs through a popup that updates the tag table, rewrites the tag
 * string of every bookmark carrying the old name, and reloads items from the database. Deleting
 * works only for a tag with no items.
 */
package com.app.vsionteq.omega.adapter;

import android.app.Activity;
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
import com.app.vsionteq.omega.activities.ActivityBookmarkFolderTags;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.BookmarkTag;
import com.app.vsionteq.omega.model.BookmarkVerse;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.plexus.util.StringUtils;

public class BookmarkTagAdapter extends RecyclerSwipeAdapter<BookmarkTagAdapter.ViewHolder> {
    private Context ctx;
    private List<BookmarkTag> items = new ArrayList<>();
    /**
     * Set in every ViewHolder constructor from shared preferences, so they hold the values read
     * when the latest holder was built; every bind uses them.
     */
    int titleColor,descColor;
    public int count = 0;
    /**
     * newTagName holds the text of the latest rename attempt after trailing spaces are stripped;
     * the Enter-key handler and the OK handler both write and read it.
     */
    public String version,bookName,newTagName;
    public int chapter,verse;
    /**
     * Names already attached to the verse; during bind each entry is trimmed before it is compared
     * with a row's tag name.
     */
    public List<String> addedTags = new ArrayList<>();
    /**
     * Replaced by a new instance in every onCreateViewHolder; the toggle listeners read this field
     * when they fire, so they use the latest instance.
     */
    public ActivityBookmarkFolderTags activityBookmarkFolderTags;

    /**
     * Tracks which rows are swiped open; bound per position in onBindViewHolder and used to close
     * rows after edit and delete.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    /**
     * The lists are stored as passed, not copied, so the caller and this adapter share them until
     * items is replaced by a fresh database list after a rename or delete.
     */
    public BookmarkTagAdapter(Context context, List<BookmarkTag> items,
                              String version, String book, int chapter, int verse, List<String>addedTags) {
        this.ctx = context;
        this.items = items;
        this.version = version;
        this.bookName = book;
        this.chapter = chapter;
        this.verse = verse;
        this.addedTags = addedTags;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tagName,tagCount;
        public ToggleButton checkBtn;
        public Button deleteBtn, editBtn;
        public LinearLayout parent;

        public ViewHolder(View v) {
            super(v);
            tagName = v.findViewById(R.id.name);
            checkBtn = v.findViewById(R.id.folder_radio_btn);
            tagCount = v.findViewById(R.id.counter);
            deleteBtn = v.findViewById(R.id.delete);
            editBtn = v.findViewById(R.id.edit);
            parent  = v.findViewById(R.id.parentlayout);
            titleColor = (int)SharedPrefsHelper.getInstance().get("titleColor");
            descColor = (int)SharedPrefsHelper.getInstance().get("descColor");
        }
    }

    @Override
    public BookmarkTagAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_folder_tags_add, parent, false);
        activityBookmarkFolderTags = new ActivityBookmarkFolderTags();
        return new BookmarkTagAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final BookmarkTagAdapter.ViewHolder holder, final int position) {
        final BookmarkTag tag = items.get(position);
        String tagTitle = tag.getTagName();
        holder.tagName.setText(tagTitle);
        holder.tagName.setTextColor(titleColor);
        // Runs a database count for the "bookmarks" table on every bind rather than using a cached
        // value on the tag.
        holder.tagCount.setText(String.valueOf(SqliteHelperProfile.getInstance().getTotalTagEntries(tag.getTagName(),"bookmarks")));
        holder.tagCount.setTextColor(descColor);
        holder.editBtn.setTextColor(titleColor);
        holder.deleteBtn.setTextColor(titleColor);

        // The old listener is removed first so that restoring the checked state of a recycled row
        // does not fire add or remove calls for a different tag.
        holder.checkBtn.setOnCheckedChangeListener(null);

        // A row is checked when any trimmed entry of addedTags equals the tag name. The toggle is
        // cleared first, so an empty addedTags leaves the row unchecked.
        holder.checkBtn.setChecked(false);
        for (String atag: addedTags) {
            if (atag.trim().equals(tag.getTagName())){
                holder.checkBtn.setChecked(true);
                break;
            }else {
                holder.checkBtn.setChecked(false);
            }
        }

        // Checking adds the tag only while fewer than five are held. Example: with five held,
        // checking a sixth shows the max_of_5_tags toast; setChecked(false) then calls this
        // listener again with isChecked false, which calls removeTagFunction for that name.
        holder.checkBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    if (ActivityBookmarkFolderTags.getTagsList().size()  < 5){
                        activityBookmarkFolderTags.addTagFunction(tag.getTagName());
                    }else {
                        Toast toast = Toast.makeText(ctx,R.string.max_of_5_tags,Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0,50);
                        toast.show();
                        holder.checkBtn.setChecked(false);
                    }
                }else{
                    activityBookmarkFolderTags.removeTagFunction(tag.getTagName());
                }

                // Recounts after either branch, since adding or removing the tag can change the
                // number of entries.
                holder.tagCount.setText(String.valueOf(SqliteHelperProfile.getInstance().getTotalTagEntries(tag.getTagName(),"bookmarks")));
            }
        });

        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditPopup(view,tag.getTagName(),holder);
                // Closes every swiped-open row so the edited row does not stay slid open under the
                // popup.
                mItemManger.closeAllItems();
            }
        });

        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion is allowed only when the item count is zero. The count comes from a
                // fresh getBookmarkTags list, indexed by the position captured at bind time.
                if (SqliteHelperProfile.getInstance().getBookmarkTags().get(position).getTagItemCount() == 0){
                    SqliteHelperProfile.getInstance().deleteBookmarkCommentTag(tag.getTagName(),"bookmarks");
                    // Reloads from the database and rebinds all rows, so positions and counts
                    // reflect the removed tag.
                    items = SqliteHelperProfile.getInstance().getBookmarkTags();
                    notifyDataSetChanged();
                    mItemManger.closeItem(position);

                    Toast toast = Toast.makeText(ctx, R.string.success_deleted_tag, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                }else {
                    Toast toast = Toast.makeText(ctx, R.string.tag_contains_items, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                }

            }
        });

        // Tapping the row body flips the toggle, which runs the checked-change listener above just
        // as a direct tap would.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.checkBtn.isChecked()){
                    holder.checkBtn.setChecked(false);
                }else {
                    holder.checkBtn.setChecked(true);
                }

            }
        });

        // Must run on every bind so the swipe manager ties this row view to its current position's
        // open or closed state.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Opens a popup to rename tagName. The Enter key and the OK button both rename, and both strip
     * trailing spaces and reject names that bookmarkTagNameHasDuplicate reports. Both enforce the
     * length limit; only OK shows the tag_too_long and tag_exists messages.
     */
    public void showEditPopup(View view, final String tagName, final ViewHolder viewHolder) {
        View popupView = LayoutInflater.from(view.getContext()).inflate(R.layout.popup_layout_tag, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Captured before the popup opens so it can be put back on the holder after a rename, when
        // the row text changes and the list is rebound.
        final boolean checkState = viewHolder.checkBtn.isChecked();

        Resources resources = viewHolder.itemView.getContext().getResources();

        // Shows the keyboard with the popup and resizes the window so the keyboard does not cover
        // the fields.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        final TextView labelNameFrag = popupView.findViewById(R.id.labelNameFrag);
        final Button cancelPopup = popupView.findViewById(R.id.cancel);
        final Button ok = popupView.findViewById(R.id.ok);
        final EditText tagEditText = popupView.findViewById(R.id.tagName);
        tagEditText.requestFocus();

        // Drops every character that is not a letter, digit or space
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Sized to the inserted range, which is the most it can hold after dropping
                // characters.
                StringBuilder builder = new StringBuilder(end - start);
                boolean allCharactersValid = true;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isCharAllowed(c))
                        builder.append(c);
                    else
                        allCharactersValid = false;
                }
                // Returning null tells the EditText to keep the input unchanged. Otherwise only
                // the kept characters are inserted: pasting "ab-c" inserts "abc".
                if (allCharactersValid) {
                    return null;
                } else {
                    // When the source carries spans, they are copied onto the filtered text so
                    // styled input keeps its spans.
                    if (source instanceof Spanned) {
                        SpannableString spannableString = new SpannableString(builder);
                        TextUtils.copySpansFrom((Spanned) source, start, start + builder.length(), null, spannableString, 0);
                        return spannableString;
                    } else {
                        return builder;
                    }

                }
            }

            private boolean isCharAllowed(char c){
                // Tests a one-character string, so only ASCII letters, digits and space pass;
                // accented letters and punctuation are dropped.
                Pattern ps = Pattern.compile("^[a-zA-Z0-9 ]+$");
                Matcher ms = ps.matcher(String.valueOf(c));
                return ms.matches();
            }
        };

        tagEditText.setFilters(new InputFilter[]{filter});


        final InputMethodManager imm = (InputMethodManager) popupView.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Asks for the keyboard to be shown along with the popup.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        labelNameFrag.setText(resources.getString(R.string.edit_tag));
        // Prefills the current name and moves the cursor to its end so typing appends.
        tagEditText.setText(tagName);
        tagEditText.setSelection(tagEditText.getText().length());

        tagEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Matches on the key code for every key action, not only key-down, and returning
                // true consumes Enter so it never reaches the EditText.
                if (i == KeyEvent.KEYCODE_ENTER) {
                    // Only trailing spaces are stripped; leading spaces stay. "Psalms  " becomes
                    // "Psalms".
                    newTagName = StringUtils.stripEnd(tagEditText.getText().toString(), " ");

                    // Accepts 1 to 29 characters; a name of 30 or more, or an empty one, is
                    // ignored without a message on this path.
                    if (newTagName.length() >= 1 && newTagName.length() < 30) {
                        if (!SqliteHelperProfile.getInstance().bookmarkTagNameHasDuplicate(newTagName)) {

                            if (newTagName.replace(" ", "") == ""){
                                Toast.makeText(ctx,ctx.getResources().getString(R.string.tag_must_not_empty),Toast.LENGTH_SHORT).show();
                            }else {
                                // Only after the tag row is renamed (a result other than -1) are
                                // the bookmarks' tag strings, the activity's list and this
                                // adapter's items updated, in that order.
                                if (SqliteHelperProfile.getInstance().updateBookmarkCommentTag(tagName, newTagName,"bookmarks")!= -1) {

                                    updateTagsAttachedToChange(tagName, newTagName);

                                    // The cast requires the popup to be opened from a view whose
                                    // context is ActivityBookmarkFolderTags.
                                    ActivityBookmarkFolderTags activity = (ActivityBookmarkFolderTags) view.getContext();
                                    activity.editTagFunction(tagName, newTagName);

                                    // Reloads from the database so the list shows the new name;
                                    // setting the holder text and checked state makes the row
                                    // correct at once.
                                    items = SqliteHelperProfile.getInstance().getBookmarkTags();
                                    viewHolder.tagName.setText(newTagName);
                                    viewHolder.checkBtn.setChecked(checkState);
                                    notifyDataSetChanged();
                                    popupWindow.dismiss();
                                }
                            }
                        }
                    }

                    return true;
                }
                return false;
            }
        });

        cancelPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stripping as the Enter path. Checks run in order: empty names are ignored,
                // duplicates show tag_exists, 30 or more characters show tag_too_long, and only
                // then is the rename attempted.
                newTagName = StringUtils.stripEnd(tagEditText.getText().toString(), " ");

                if (newTagName.length() >= 1) {
                    if (!SqliteHelperProfile.getInstance().bookmarkTagNameHasDuplicate(newTagName)) {
                        if (newTagName.length() >= 30) {
                            Toast toast = Toast.makeText(ctx,R.string.tag_too_long,Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                            toast.show();
                        } else {
                            if (newTagName.replace(" ", "") == ""){
                                Toast.makeText(ctx,ctx.getResources().getString(R.string.tag_must_not_empty),Toast.LENGTH_SHORT).show();
                            }else {
                                if (SqliteHelperProfile.getInstance().updateBookmarkCommentTag(tagName, newTagName,"bookmarks") != -1) {

                                    updateTagsAttachedToChange(tagName, newTagName);

                                    ActivityBookmarkFolderTags activity = (ActivityBookmarkFolderTags) v.getContext();
                                    activity.editTagFunction(tagName, newTagName);

                                    items = SqliteHelperProfile.getInstance().getBookmarkTags();
                                    viewHolder.tagName.setText(newTagName);
                                    viewHolder.checkBtn.setChecked(checkState);
                                    notifyDataSetChanged();
                                    popupWindow.dismiss();
                                }
                            }
                        }
                    } else {
                        Toast toast = Toast.makeText(ctx,R.string.tag_exists,Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                        toast.show();
                    }
                }
            }
        });

        // Focusable lets the EditText in the popup take keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        // The popup's window root sits at a different depth depending on the platform version
        View container;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                container = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                container = (View) popupWindow.getContentView().getParent();
            }
        } else {
            container = (View) popupWindow.getContentView().getParent();
        }
        // These later checks override the earlier choice: the root is the grandparent below API
        // 19, the parent on API 19 to 22, and the grandparent again from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // The cast needs container to be the popup's window root, whose layout params are
        // WindowManager.LayoutParams.
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // FLAG_DIM_BEHIND is added to the popup window's flags. A dimAmount of 0.3 darkens what
        // lies behind the popup.
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        // Applies the changed flags and dim amount to the window that is already shown.
        wm.updateViewLayout(container, p);

        // However the popup closes (cancel, a successful rename, or the system), the keyboard is
        // hidden.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                imm.hideSoftInputFromWindow(tagEditText.getWindowToken(),0);
            }
        });
    }

    /**
     * For each bookmark returned for oldName, the tag string is split, exact matches of oldName
     * are replaced, and the result is rejoined with "|" and saved. Example: "Faith, Hope" renaming
     * Hope to Love is saved as "Faith|Love|". Output always uses pipes with a trailing pipe, even
     * if the input used commas. When no bookmarks match, nothing is written.
     */
    public void updateTagsAttachedToChange(String oldName, String newName) {
        List<BookmarkVerse> verses = SqliteHelperProfile.getInstance().getFilteredBookmarksByTag(oldName);
        String newTags = "";
        for (int i = 0; i < verses.size(); i++) {
            String tags = verses.get(i).getTags();
            List<String> list = getItemsTags(tags);

            // Reset for each verse so tags from the previous verse do not carry over.
            newTags = "";

            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).equals(oldName)) {
                    newTags += newName + "|";
                } else {
                    newTags += list.get(j) + "|";
                }
            }

            // Writes the rebuilt string back to the row keyed by version, book, chapter and verse
            // in "bookmarks".
            SqliteHelperProfile.getInstance().updateBookmarkCommentVersesEditedTag(
                    newTags, verses.get(i).getVersionAbbv(), verses.get(i).getBookAbbv(),
                    verses.get(i).getChapter(), verses.get(i).getVerse(),"bookmarks");
        }
    }


    /**
     * A comma anywhere decides the separator. "a|b,c" splits only on commas into "a|b" and "c".
     * Otherwise the string splits on pipes, and trailing empty pieces are dropped, so "a|b|" gives
     * "a" and "b". Each piece is trimmed.
     */
    public List<String> getItemsTags(String tagString) {
        List<String> tagsList = new ArrayList<>();
        if (tagString.contains(",")) {
            String[] tags = tagString.split(",");
            for (int i = 0; i < tags.length; i++) {
                tagsList.add(tags[i].trim());
            }
        } else {
            // The pipe sits in a character class because a bare | in a regex means alternation.
            String[] tags = tagString.split("[|]");
            for (int i = 0; i < tags.length; i++) {
                tagsList.add(tags[i].trim());
            }
        }

        return tagsList;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id.
        return R.id.swipe;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so a row's id changes when rows above it are removed.
        return position;
    }
}
