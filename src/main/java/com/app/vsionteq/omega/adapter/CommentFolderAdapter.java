/*
 * Shows comment folders in a swipeable list where each row can be ticked to attach the folder,
 * renamed through a popup, or deleted when it is empty. Binding reads each folder's name and a
 * live entry count from the profile database, and pre-ticks rows whose names appear in
 * addedFolders. Tick changes go to an ActivityCommentFolderTags instance, which enforces a limit
 * of five selected folders. A rename updates the folder in the database, rewrites the folder list
 * stored on each affected comment, notifies the activity, then reloads items from the database and
 * redraws the list.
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
import com.app.vsionteq.omega.model.CommentFolders;
import com.app.vsionteq.omega.model.CommentVerse;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.plexus.util.StringUtils;

public class CommentFolderAdapter  extends RecyclerSwipeAdapter<CommentFolderAdapter.ViewHolder> {
    private Context ctx;
    private List<CommentFolders> items = new ArrayList<>();
    public int count = 0;
    private String version;
    private String bookName;
    private int chapter;
    private int verse;
    private String newFolderName;
    /**
     * Folder names already attached; onBindViewHolder compares each trimmed entry with the row's
     * folder name to set the initial tick.
     */
    public List<String> addedFolders = new ArrayList<>();
    boolean isHighlight = false;
    public ActivityCommentFolderTags activityCommentFolderTags;
    /**
     * Tracks which swipe layouts are open by position; bindView registers each row, and closeItem
     * and closeAllItems shut rows after a delete or when the edit popup opens.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);
    /**
     * These colours are adapter fields filled in the ViewHolder constructor, so every newly
     * created holder overwrites the colours used for all rows bound afterwards.
     */
    int titleColor;
    int descColor;
    public CommentFolderAdapter(Context ctx, List<CommentFolders> items, String version, String bookName,
                         int chapter, int verse, List<String> addedFolders) {
        this.ctx = ctx;
        this.items = items;
        this.version = version;
        this.bookName = bookName;
        this.chapter = chapter;
        this.verse = verse;
        this.addedFolders = addedFolders;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView folderName;
        public ToggleButton checkBtn;
        public TextView folderCount;
        public Button deleteBtn;
        public Button editBtn;
        public LinearLayout parent;
        public ViewHolder(View itemView) {
            super(itemView);
            folderName = itemView.findViewById(R.id.name);
            checkBtn = itemView.findViewById(R.id.folder_radio_btn);
            folderCount = itemView.findViewById(R.id.counter);
            deleteBtn = itemView.findViewById(R.id.delete);
            editBtn = itemView.findViewById(R.id.edit);
            parent = itemView.findViewById(R.id.parentlayout);
            titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
            descColor = (int) SharedPrefsHelper.getInstance().get("descColor");
        }

    }
    @Override
    public CommentFolderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.row_folder_tags_add, parent, false);
        // This replaces the shared field each time a holder is created, and the listeners read the
        // field when they fire, so every row uses the most recently created instance.
        activityCommentFolderTags = new ActivityCommentFolderTags();
        return new CommentFolderAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CommentFolderAdapter.ViewHolder holder, final int position) {
        final CommentFolders item = items.get(position);
        holder.folderName.setText(item.getFolderName());
        holder.folderCount.setText(String.valueOf(SqliteHelperProfile.getInstance().getTotalFolderEntries(item.getFolderName(), "comments")));
        holder.folderName.setTextColor(titleColor);
        holder.folderCount.setTextColor(descColor);
        holder.editBtn.setTextColor(titleColor);
        holder.deleteBtn.setTextColor(titleColor);
        // The listener is detached before the tick is reset so that a recycled holder does not
        // fire the previous row's listener and add or remove a folder by accident.
        holder.checkBtn.setOnCheckedChangeListener(null);
        holder.checkBtn.setChecked(false);
        // A trimmed match ticks the row and stops the loop; an empty list leaves the row unticked
        // from the reset above.
        for (String name: addedFolders){
            if(name.trim().equals(item.getFolderName())){
                holder.checkBtn.setChecked(true);
                break;
            }else {
                holder.checkBtn.setChecked(false);
            }
        }

        // Deletes the folder only when it holds no items
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((SqliteHelperProfile.getInstance().getCommentFolders().get(position).getFolderItemCount() == 0)){
                    SqliteHelperProfile.getInstance().deleteBookmarkCommentFolder(item.getFolderName(), "comments");
                    // Reloading from the database and calling notifyDataSetChanged rebinds every
                    // row, which refreshes the positions and items captured by the listeners.
                    items = SqliteHelperProfile.getInstance().getCommentFolders();
                    notifyDataSetChanged();
                    mItemManger.closeItem(position);//when delete, make swipe layout to close immediately
                    Toast deletedToast = Toast.makeText(ctx, R.string.success_deleted_folder, Toast.LENGTH_SHORT);
                    // Shows the toast at the bottom centre, 50 pixels above the edge.
                    deletedToast.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM, 0, 50);
                    deletedToast.show();
                } else {
                    Toast deletedToast = Toast.makeText(ctx, R.string.folder_contains_items, Toast.LENGTH_SHORT);
                    deletedToast.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM, 0, 50);
                    deletedToast.show();
                }
            }
        });
        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditPopup(v, item.getFolderName(), holder);
                mItemManger.closeAllItems();//when pop up balloon, make swipe layout to close immediately
            }
        });

        // This listener fires for user taps and for every later setChecked call, including the row
        // click below and the revert inside it.
        holder.checkBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // If five folders are already listed, the tick is reverted. That revert
                    // re-enters this listener with isChecked false, so removeFolderFunction is
                    // called for this name.
                    if(activityCommentFolderTags.getFoldersList().size() < 5){
                        activityCommentFolderTags.addFolderFunction(item.getFolderName());
                    } else {
                        Toast errorToast = Toast.makeText(ctx, R.string.max_of_5_folders, Toast.LENGTH_SHORT);
                        errorToast.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM, 0, 50);
                        errorToast.show();
                        holder.checkBtn.setChecked(false);
                    }
                } else {
                    activityCommentFolderTags.removeFolderFunction(item.getFolderName());
                }
                // The count is re-read from the database after each change instead of being kept
                // in the row.
                holder.folderCount.setText(String.valueOf(SqliteHelperProfile.getInstance().getTotalFolderEntries(item.getFolderName(), "comments")));
            }
        });
        // A tap anywhere on the row flips the toggle, which runs the checked listener above.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.checkBtn.isChecked()){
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
    @Override
    public long getItemId(int position) {
        // Item ids are positions, so after a delete or rename the same id can refer to a different
        // folder.
        return position;
    }
    /**
     * Tells the swipe library which child view in each row is the swipe layout.
     */
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }
    /**
     * Opens a centred rename popup prefilled with folderName. Both the Enter key and the OK button
     * validate the text and apply the rename. Cancel and a successful rename close the popup, and
     * the dismiss listener then hides the keyboard.
     */
    public void showEditPopup(View v, String folderName, ViewHolder vh){
        View popupView = LayoutInflater.from(v.getContext()).inflate(R.layout.popup_layout_tag, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The tick state is captured before any change so it can be put back on the row after the
        // rename.
        boolean buttonChecked = vh.checkBtn.isChecked();
        final Resources resources = vh.itemView.getContext().getResources();
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        TextView labelName = popupView.findViewById(R.id.labelNameFrag);
        Button cancelButton = popupView.findViewById(R.id.cancel);
        final Button okButton = (Button) popupView.findViewById(R.id.ok);
        final EditText folderTagName = popupView.findViewById(R.id.tagName);
        folderTagName.requestFocus();
        // restrict filter characters
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Keeps only ASCII letters, digits and spaces. Returning null accepts the input
                // unchanged; otherwise only the allowed characters are returned. For example,
                // typing "a-b" yields "ab".
                StringBuilder filtered = new StringBuilder(end - start);
                boolean keepOriginal=true;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isCharAllowed(c))
                        filtered.append(c);
                    else
                        keepOriginal = false;
                }
                if (keepOriginal)
                    return null;
                else {
                    // For styled input, spans from the start of the source range are copied onto
                    // the filtered text, so styling carries over to the shortened result.
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(filtered);
                        TextUtils.copySpansFrom( (Spanned) source, start, start + filtered.length(), null, sp, 0);
                        return sp;
                    } else
                        return filtered;
                }
            }
            private boolean isCharAllowed(char c) {
                // Each character is tested on its own, so the anchors and the plus sign reduce the
                // pattern to a single-character check.
                Pattern ps = Pattern.compile("^[a-zA-Z0-9 ]+$");
                Matcher ms = ps.matcher(String.valueOf(c));
                return ms.matches();
            }
        };
        folderTagName.setFilters(new InputFilter[] { filter });
        final InputMethodManager imm = (InputMethodManager) popupView.getContext().getSystemService(

                Context.INPUT_METHOD_SERVICE);
        // Asks the input method to show the keyboard for the focused name field.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        labelName.setText(resources.getString(R.string.edit_folder));
        folderTagName.setText(folderName);
        folderTagName.setHint(ctx.getResources().getString(R.string.folders_title2));
        folderTagName.setSelection(folderTagName.getText().length());

        folderTagName.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Enter runs the same rename as OK but gives no message for duplicate or over-long
                // names. Returning true consumes the key, so no newline is inserted and no other
                // handler sees it.
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    // Only trailing spaces are removed; leading spaces stay. For example, " Notes
                    // " becomes " Notes".
                    newFolderName = StringUtils.stripEnd(folderTagName.getText().toString(), " ");
                    // Accepts lengths from 1 to 29 after stripping; anything else is ignored.
                    if (newFolderName.length() >= 1 && newFolderName.length() < 30) {
                        if (SqliteHelperProfile.getInstance().commentFolderNameHasDuplicate(newFolderName)) {
                            // A duplicate name is ignored without a message
                        } else {
                            if (newFolderName.replace(" ", "") == "") {
                                Toast.makeText(ctx, ctx.getResources().getString(R.string.folder_name_empty), Toast.LENGTH_SHORT).show();
                            } else {
                                // The rename continues only when the update does not return -1;
                                // otherwise the comments, the activity and the list are left
                                // unchanged and the popup stays open.
                                if (SqliteHelperProfile.getInstance().updateBookmarkCommentFolder(folderName, newFolderName, "comments") != -1) {
                                    // Comments are looked up by the old name inside this call, so
                                    // the folder lists stored on the comments are rewritten here
                                    // with the new name.
                                    updateFoldersAttachedToChange(folderName, newFolderName);
                                    // The cast requires the popup view's context to be an
                                    // ActivityCommentFolderTags; any other host throws
                                    // ClassCastException.
                                    ActivityCommentFolderTags tagsContext = ((ActivityCommentFolderTags) v.getContext());
                                    tagsContext.editFolderFunction(folderName, newFolderName);
                                    items = SqliteHelperProfile.getInstance().getCommentFolders();
                                    vh.folderName.setText(newFolderName);
                                    // Puts back the tick captured when the popup opened, before
                                    // the whole list is rebound.
                                    vh.checkBtn.setChecked(buttonChecked);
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
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newFolderName = StringUtils.stripEnd(folderTagName.getText().toString(), " ");
                // Unlike Enter, OK reports duplicate and over-long names with toasts. A name that
                // strips to nothing does nothing.
                if (newFolderName.length() >= 1){
                    //If duplicate, dont update
                    if(SqliteHelperProfile.getInstance().commentFolderNameHasDuplicate(newFolderName)){
                        Toast errorToast = Toast.makeText(ctx, R.string.folder_exists, Toast.LENGTH_SHORT);
                        errorToast.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM, 0, 50);
                        errorToast.show();
                    } else {
                        // Names of 30 characters or more are rejected with a long toast.
                        if(newFolderName.length() >= 30) {
                            Toast errorToast = Toast.makeText(ctx, R.string.folder_too_long, Toast.LENGTH_LONG);
                            errorToast.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM, 0, 50);
                            errorToast.show();
                        } else {
                            if (newFolderName.replace(" ", "") == "") {
                                Toast.makeText(ctx, ctx.getResources().getString(R.string.folder_name_empty), Toast.LENGTH_SHORT).show();
                            } else {
                                if (SqliteHelperProfile.getInstance().updateBookmarkCommentFolder(folderName, newFolderName, "comments") != -1) {
                                    updateFoldersAttachedToChange(folderName, newFolderName);
                                    ActivityCommentFolderTags tagsContext = ((ActivityCommentFolderTags) v.getContext());
                                    tagsContext.editFolderFunction(folderName, newFolderName);
                                    items = SqliteHelperProfile.getInstance().getCommentFolders();
                                    vh.folderName.setText(newFolderName);
                                    vh.checkBtn.setChecked(buttonChecked);
                                    notifyDataSetChanged();
                                    popupWindow.dismiss();
                                }
                            }
                        }

                    }
                }

            }
        });
        // Focusable lets the name field receive keyboard input. Because outside touches are off,
        // the popup closes through Cancel or a successful rename.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        // This runs after showAtLocation so the content view has window parents. The view whose
        // params get the dim flag is the content view's grandparent below KitKat and from
        // Marshmallow on, and its parent for API 19 to 22; the N check gives the same result as
        // the M check.
        View container;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                container = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                container = (View) popupWindow.getContentView().getParent();
            }
        } else {
            container = (View) popupWindow.getContentView().getParent();
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            container = (View) popupWindow.getContentView().getParent().getParent();
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // Dims everything behind the popup by 0.3, on a scale where 0 means no dimming and 1 means
        // fully dark.
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Hides the keyboard on every dismissal, whatever caused it.
                imm.hideSoftInputFromWindow(folderTagName.getWindowToken(),0);
            }
        });
    }
    /**
     * Rebuilds each matching comment's folder string as names joined by "|" with a trailing "|",
     * replacing only exact matches of the old name. For example, "Work|Home|" with Home renamed to
     * House becomes "Work|House|", and the comma form "Work, Home" becomes the same.
     */
    public void updateFoldersAttachedToChange(String folder, String newFolder){
        List<CommentVerse> verses = SqliteHelperProfile.getInstance().getFilteredCommentByFolder(folder);
        // Rewrite each comment's folder list with the renamed folder
        for(int i = 0; i < verses.size(); i ++){
            List<String> tagItems = getItemsFolders(verses.get(i).getFolders());
            String finalTags = "";
            for (int j = 0; j < tagItems.size(); j++) {
                if (tagItems.get(j).equals(folder)){
                    finalTags = finalTags + newFolder + '|';
                } else {
                    finalTags = finalTags + tagItems.get(j) + '|';
                }
            }
            // The comment is identified by version, book, chapter and verse under the "comments"
            // type.
            SqliteHelperProfile.getInstance().updateBookmarkCommentVersesEditedFolder(finalTags, verses.get(i).getVersionAbbv(), verses.get(i).getBookAbbv(), verses.get(i).getChapter(), verses.get(i).getVerse(), "comments");
        }
    }

    /**
     * A comma anywhere in the string selects comma splitting; otherwise "|" is the separator.
     * Parts are trimmed, and split drops trailing empty parts, so "a|b|" gives [a, b]. An empty
     * string gives one empty entry, and interior empty parts such as those in "a||b" are kept.
     */
    public List<String> getItemsFolders(String tagName){
        List<String> itemsList = new ArrayList<>();
        if(tagName.contains(",")){
            for (String item : tagName.split(",")) {
                itemsList.add(item.trim());
            }
        } else {
            for (String item : tagName.split("[|]")) {
                itemsList.add(item.trim());
            }
        }
        return itemsList;
    }
}
