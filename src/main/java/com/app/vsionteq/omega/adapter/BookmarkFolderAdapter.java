/*
 * Shows the user's bookmark folders as swipeable rows, each with a toggle that attaches or
 * detaches the folder for the current verse, a bookmark count, and swipe-revealed edit and delete
 * buttons. onBindViewHolder fills each row from items and addedFolders, then wires listeners that
 * go through SqliteHelperProfile and the ActivityBookmarkFolderTags screen. A rename goes through
 * showEditPopup, is written to the database, is copied into each affected bookmark by
 * updateFoldersAttachedToChange, and ends with items being reloaded from the database. mItemManger
 * tracks which rows are swiped open, so it must bind every row and close rows after a delete or
 * edit.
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
import com.app.vsionteq.omega.activities.ActivityBookmarkFolderTags;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.BookmarkFolders;
import com.app.vsionteq.omega.model.BookmarkVerse;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.codehaus.plexus.util.StringUtils;

public class BookmarkFolderAdapter extends RecyclerSwipeAdapter<BookmarkFolderAdapter.ViewHolder> {
    /**
     * Rows on screen; after a delete or rename this list is replaced by a fresh database read, so
     * positions follow the database order.
     */
    public List<BookmarkFolders> items = new ArrayList<>();
    /**
     * Names of folders already attached to the verse; a row starts checked when its folder name
     * equals one of these after trimming.
     */
    public List<String> addedFolders = new ArrayList<>();
    private Context ctx;
    public String bookName;
    public int chapter;
    public int verse;
    public ActivityBookmarkFolderTags activityBookmarkFolderTags;
    public String version;
    public String newFolderName;
    public List<BookmarkFolders> bookmarkFolders = new ArrayList<>();
    public List<String> checkedFolders = new ArrayList<>();
    public int count = 0;
    /**
     * Swipe-state manager from the swipe library; closeItem and closeAllItems only reach rows it
     * has seen through bindView.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);
    /**
     * Text colours shared by every row, read from shared preferences when a holder is built.
     */
    int titleColor, descColor;


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView folderName, folderCount;
        public ToggleButton checkBtn;
        public Button deleteBtn, editBtn;
        public LinearLayout parent;

        public ViewHolder(View v) {
            super(v);
            folderName = (TextView) v.findViewById(R.id.name);
            checkBtn = (ToggleButton) v.findViewById(R.id.folder_radio_btn);
            folderCount = (TextView) v.findViewById(R.id.counter);
            deleteBtn = (Button) v.findViewById(R.id.delete);
            editBtn = (Button) v.findViewById(R.id.edit);
            parent = (LinearLayout) v.findViewById(R.id.parentlayout);
            // These write the adapter's fields, not the holder's, so the most recently created
            // holder sets the colours used for all rows.
            titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
            descColor = (int) SharedPrefsHelper.getInstance().get("descColor");
        }
    }

    public BookmarkFolderAdapter(){

    }

    /**
     * The lists are kept by reference, so the caller's items and addedFolders are the ones this
     * adapter reads.
     */
    public BookmarkFolderAdapter(Context context, List<BookmarkFolders> items, String version, String bookName, int chapter, int verse, List<String> addedFolders) {
        this.ctx = context;
        this.items = items;
        this.version = version;
        this.bookName = bookName;
        this.chapter = chapter;
        this.verse = verse;
        this.addedFolders = addedFolders;
    }

    @Override
    public BookmarkFolderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_folder_tags_add, parent, false);
        // Each new holder replaces this instance, which the toggle listener uses to add or remove
        // folders.
        activityBookmarkFolderTags = new ActivityBookmarkFolderTags();
        return new BookmarkFolderAdapter.ViewHolder(v);
    }


    @Override
    public int getSwipeLayoutResourceId(int position) {
        // R.id.swipe is the swipe layout inside each row that the swipe manager opens and closes.
        return R.id.swipe;
    }

    @Override
    public void onBindViewHolder(final BookmarkFolderAdapter.ViewHolder holder, final int position) {

        final BookmarkFolders folder = items.get(position);
        holder.folderName.setText(folder.getFolderName());
        // The count is queried from the database on every bind rather than taken from the model.
        holder.folderCount.setText(String.valueOf(SqliteHelperProfile.getInstance().getTotalFolderEntries(folder.getFolderName(), "bookmarks")));
        holder.folderName.setTextColor(titleColor);
        holder.folderCount.setTextColor(descColor);
        holder.editBtn.setTextColor(titleColor);
        holder.deleteBtn.setTextColor(titleColor);

        // The old listener is cleared first so that resetting a recycled row's toggle does not add
        // or remove the previous row's folder.
        holder.checkBtn.setOnCheckedChangeListener(null);
        holder.checkBtn.setChecked(false);

        // The loop stops at the first match. With addedFolders ["Psalms ", "Hope"] and folder
        // "Psalms", the first entry trims to a match and the toggle is checked. An empty list
        // leaves it unchecked.
        for (String item: addedFolders) {
            if(item.trim().equals(folder.getFolderName())){
                holder.checkBtn.setChecked(true);
                break;
            }else{
                holder.checkBtn.setChecked(false);
            }
        }

        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting is allowed only when the folder holds no items; the count comes from a
                // fresh getBookmarkFolders list indexed by this row's position.
                if (SqliteHelperProfile.getInstance().getBookmarkFolders().get(position).getFolderItemCount() == 0) {
                    SqliteHelperProfile.getInstance().deleteBookmarkCommentFolder(folder.getFolderName(), "bookmarks");
                    // The list is reloaded so the deleted row disappears, and then the swipe at
                    // that position is closed.
                    items = SqliteHelperProfile.getInstance().getBookmarkFolders();
                    notifyDataSetChanged();
                    mItemManger.closeItem(position);

                    Toast toast= Toast.makeText(ctx,
                            R.string.success_deleted_folder, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM| Gravity.CENTER, 0,50);
                    toast.show();
                } else {
                    Toast toast= Toast.makeText(ctx,
                            R.string.folder_contains_items, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM| Gravity.CENTER, 0,50);
                    toast.show();
                }
            }
        });

        holder.editBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEditPopup(v,folder.getFolderName(),holder);
                // Any row left swiped open slides shut once the popup is showing.
                mItemManger.closeAllItems();
            }
        });

        holder.checkBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // The activity's static folder list caps a verse at five folders. A sixth
                    // check is refused, and the setChecked(false) below re-enters this listener
                    // with isChecked false, which calls removeFolderFunction for the same name.
                    if(ActivityBookmarkFolderTags.getFoldersList().size() < 5){
                        activityBookmarkFolderTags.addFolderFunction(folder.getFolderName());
                    }
                    else{
                        Toast toast= Toast.makeText(ctx,
                                R.string.max_of_5_folders, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM| Gravity.CENTER, 0,50);
                        toast.show();

                        holder.checkBtn.setChecked(false);
                    }
                } else {
                    activityBookmarkFolderTags.removeFolderFunction(folder.getFolderName());
                }
                // The count is refreshed after every toggle change, accepted or refused.
                holder.folderCount.setText(String.valueOf(SqliteHelperProfile.getInstance().getTotalFolderEntries(folder.getFolderName(), "bookmarks")));
            }

        });

        // A tap anywhere on the row flips the toggle and so runs the checked-change listener
        // above.
        holder.parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(holder.checkBtn.isChecked()){
                    holder.checkBtn.setChecked(false);
                }else{
                    holder.checkBtn.setChecked(true);
                }
            }
        });

        // This runs on every bind so the swipe manager maps a recycled view to its new position.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not stay with a folder when rows are deleted or
        // reordered.
        return position;
    }

    /**
     * Opens a rename popup for folderName. The Enter key and the OK button both validate the
     * trimmed name and apply the rename, and viewHolder lets the row show the new name straight
     * away.
     */
    public void showEditPopup(View anchorView, String folderName, ViewHolder viewHolder) {
        View popupView = LayoutInflater.from(anchorView.getContext()).inflate(R.layout.popup_layout_tag, null);

        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The toggle state is captured before the popup opens so it can be put back on the row
        // after the rename.
        final boolean isChecked = viewHolder.checkBtn.isChecked();
        Resources masterRes = viewHolder.itemView.getContext().getResources();
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        TextView header = popupView.findViewById(R.id.labelNameFrag);
        Button cancel = popupView.findViewById(R.id.cancel);
        Button ok = popupView.findViewById(R.id.ok);
        final EditText editFolderName = popupView.findViewById(R.id.tagName);
        editFolderName.requestFocus();

        // Drops every character that is not an ASCII letter, digit or space. It returns null when
        // all characters pass, which accepts the input unchanged, so pasting "My-Folder!" gives
        // "MyFolder".
        InputFilter filter = new InputFilter() {
            // Only letters, digits and spaces are allowed
            private Pattern pattern = Pattern.compile("^[a-zA-Z0-9 ]+$");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder filteredStringBuilder = new StringBuilder(end - start);
                boolean allCharactersAllowed = true;

                for (int i = start; i < end; i++) {
                    char currentChar = source.charAt(i);
                    if (isCharAllowed(currentChar)) {
                        filteredStringBuilder.append(currentChar);
                    } else {
                        allCharactersAllowed = false;
                    }
                }

                if (allCharactersAllowed) {
                    return null; // Let the input filter accept the change
                } else {
                    if (source instanceof Spanned) {
                        // Preserve existing spans
                        SpannableString sp = new SpannableString(filteredStringBuilder);
                        // Spans are copied only over the filtered length, because removed
                        // characters make the result shorter than the source.
                        TextUtils.copySpansFrom((Spanned) source, start, start + filteredStringBuilder.length(), null, sp, 0);
                        return sp;
                    } else {
                        // Return the filtered string
                        return filteredStringBuilder;
                    }
                }
            }

            private boolean isCharAllowed(char c) {
                return pattern.matcher(String.valueOf(c)).matches();
            }

        };

        editFolderName.setFilters(new InputFilter[]{filter});

        final InputMethodManager imm = (InputMethodManager) popupView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the soft keyboard for the focused name field as the popup appears.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        header.setText(masterRes.getString(R.string.edit_folder));
        editFolderName.setText(folderName);
        editFolderName.setHint(ctx.getResources().getString(R.string.folders_title2));
        // The cursor goes to the end of the current name.
        editFolderName.setSelection(editFolderName.getText().length());
        editFolderName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Same checks as the OK button, but a duplicate name consumes the key and keeps
                // the popup open without any message.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {

                    // Only trailing spaces are stripped, so "Hope  " becomes "Hope". A name needs
                    // 1 to 29 characters after stripping, and 30 or more shows folder_too_long.
                    newFolderName = StringUtils.stripEnd(editFolderName.getText().toString(), " ");
                    if (newFolderName.length() >= 1) {

                        if (newFolderName.length() >= 30) {
                            Toast toast = Toast.makeText(ctx,
                                    R.string.folder_too_long, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.BOTTOM| Gravity.CENTER, 0,50);
                            toast.show();
                        } else {

                            if (SqliteHelperProfile.getInstance().bookmarkFolderNameHasDuplicate(newFolderName)) {
                                return true;
                            }
                            // A result of -1 from the update means it failed, and in that case the
                            // popup stays open.
                            if (SqliteHelperProfile.getInstance().updateBookmarkCommentFolder(folderName, newFolderName, "bookmarks") != -1) {
                                // The folder row is renamed first, then every bookmark listing the
                                // old name is rewritten, and then the activity is told so its
                                // selected-folder list follows.
                                updateFoldersAttachedToChange(folderName, newFolderName);

                                // The cast requires the row's context, which the popup inherits,
                                // to be the ActivityBookmarkFolderTags screen.
                                ActivityBookmarkFolderTags act = ((ActivityBookmarkFolderTags) v.getContext());
                                act.editFolderFunction(folderName, newFolderName);

                                items = SqliteHelperProfile.getInstance().getBookmarkFolders();
                                viewHolder.folderName.setText(newFolderName);
                                viewHolder.checkBtn.setChecked(isChecked);
                                notifyDataSetChanged();
                                popupWindow.dismiss();
                            }
                        }
                    }
                    // Enter is always consumed, so it never inserts a line break into the name.
                    return true;
                } else {
                    return false;
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                newFolderName = StringUtils.stripEnd(editFolderName.getText().toString(), " ");
                if (newFolderName.length() >= 1) {

                    if (newFolderName.length() >= 30) {
                        Toast toast = Toast.makeText(ctx,
                                R.string.folder_too_long, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM| Gravity.CENTER, 0,50);
                        toast.show();
                    } else {

                        if (SqliteHelperProfile.getInstance().bookmarkFolderNameHasDuplicate(newFolderName)) {
                            Toast toast= Toast.makeText(ctx,
                                    R.string.folder_exists, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM| Gravity.CENTER, 0,50);
                            toast.show();
                        } else {

                            if (newFolderName.replace(" ", "") == "")
                                Toast.makeText(ctx,
                                        ctx.getResources().getString(R.string.folder_name_empty), Toast.LENGTH_SHORT).show();
                            else {

                                if (SqliteHelperProfile.getInstance().updateBookmarkCommentFolder(folderName, newFolderName, "bookmarks") != -1) {
                                    updateFoldersAttachedToChange(folderName, newFolderName);

                                    ActivityBookmarkFolderTags act = ((ActivityBookmarkFolderTags) v.getContext());
                                    act.editFolderFunction(folderName, newFolderName);

                                    items = SqliteHelperProfile.getInstance().getBookmarkFolders();
                                    viewHolder.folderName.setText(newFolderName);
                                    viewHolder.checkBtn.setChecked(isChecked);
                                    notifyDataSetChanged();
                                    popupWindow.dismiss();
                                }
                            }
                        }
                    }
                }

            }
        });

        // Focus is needed so the text field receives keyboard input.
        popupWindow.setFocusable(true);

        // The popup gets a background drawable, and touches outside it are set not to dismiss it.
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        // The popup's window root view sits at a depth that varies by API level. Tracing the
        // checks below, levels 19 to 22 use the content view's parent, and all other levels use
        // its grandparent.
        View container = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {//below 19
            container = (View) popupWindow.getContentView().getParent().getParent();

        } else {
            container = (View) popupWindow.getContentView().getParent();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //24 & above
            container = (View) popupWindow.getContentView().getParent().getParent();
        }
        // api 23+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // The cast to WindowManager.LayoutParams only holds when container is the popup window's
        // root view.
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // FLAG_DIM_BEHIND is added to the existing window flags. The content behind is dimmed to
        // 30%.
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);

        // The keyboard is hidden on every dismissal: cancel, a successful rename, or back.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imm.hideSoftInputFromWindow(editFolderName.getWindowToken(), 0);
            }
        });


    }

    /**
     * Rebuilds the folder string of each bookmark filed under oldName, ending every name with "|"
     * and swapping exact matches. For example, "Hope|Psalms|" with Psalms renamed to Praise splits
     * to [Hope, Psalms] and is saved as "Hope|Praise|", and the comma form "Hope, Psalms" is saved
     * the same way.
     */
    public void updateFoldersAttachedToChange(String oldName, String newName) {
        List<BookmarkVerse> verseList = SqliteHelperProfile.getInstance().getFilteredBookmarksByFolder(oldName);
        String folderList;

        for (int i = 0; i < verseList.size(); i++) {
            folderList = "";
            List<String> foldersList = getItemsFolders(verseList.get(i).getFolders());
            for (int x = 0; x < foldersList.size(); x++) {
                if (foldersList.get(x).equals(oldName))
                    folderList += newName + "|";
                else
                    folderList += foldersList.get(x) + "|";
            }
            SqliteHelperProfile.getInstance().updateBookmarkCommentVersesEditedFolder(folderList, verseList.get(i).getVersionAbbv(), verseList.get(i).getBookAbbv(), verseList.get(i).getChapter(), verseList.get(i).getVerse(), "bookmarks");
        }

    }

    /**
     * Splits on commas when any comma is present and on "|" otherwise, trimming each part.
     * Trailing empty parts are dropped by split, while an empty string yields a single empty
     * entry.
     */
    public List<String> getItemsFolders(String folders) {
        List<String> index = new ArrayList<String>();

        if (folders.contains(",")) {
            String[] bar = folders.split(",");

            for (int i = 0; i < bar.length; i++) {
                index.add(bar[i].trim());
            }
        } else {
            // The bar sits in a character class because a bare "|" is an empty regex alternation
            // that would split between every character.
            String[] bar = folders.split("[|]");

            for (int i = 0; i < bar.length; i++) {
                index.add(bar[i].trim());
            }
        }

        return index;
    }

}
