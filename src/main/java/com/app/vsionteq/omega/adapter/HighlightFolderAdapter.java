/*
 * Shows the highlight folders as swipeable rows, each with a toggle, an item count from the
 * profile database, and hidden edit and delete buttons. Binding sets each toggle from addedFolders
 * with the listener detached, then attaches listeners that add or remove the folder through
 * ActivityHighlightFolder, capped at five. Delete and rename write to SqliteHelperProfile and then
 * reload items from it. A rename also rewrites the folder string of every highlight filed under
 * the old name. The rename popup's OK button and the Enter key run near-identical checks, and both
 * rely on the holder and folder name captured when the popup opens.
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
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
import com.app.vsionteq.omega.activities.ActivityHighlightFolder;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.HighlightFolders;
import com.app.vsionteq.omega.model.HighlightVerse;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.plexus.util.StringUtils;

public class HighlightFolderAdapter extends RecyclerSwipeAdapter<HighlightFolderAdapter.ViewHolder> {

    /**
     * Rows to display, one per folder; replaced wholesale by a fresh database read after each
     * delete or rename.
     */
    public List<HighlightFolders> items = new ArrayList<>();
    public ActivityHighlightFolder activityHighlightFolder;

    /**
     * Shared by all rows; every ViewHolder constructor reloads both colours from SharedPrefsHelper
     * before any bind reads them.
     */
    int titleColor,descColor;

    public String version, bookName;
    public int chapter, verse;

    /**
     * Last name typed in the rename popup; both the Enter and the OK handlers overwrite it before
     * validating.
     */
    public String newFolderName;

    /**
     * Folder names to show as checked; compared after trimming, so an entry " Work" still checks
     * the row named "Work".
     */
    public List<String> addedFolders = new ArrayList<>();

    public int count = 0;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView folderName;
        public ToggleButton checkBtn;
        public TextView folderCount;
        public Button deleteBtn;
        public Button editBtn;
        public LinearLayout parent;

        public ViewHolder(View itemView) {
            super(itemView);
            folderName = (TextView) itemView.findViewById(R.id.name);
            checkBtn =(ToggleButton)itemView.findViewById(R.id.folder_radio_btn);
            folderCount = (TextView) itemView.findViewById(R.id.counter);
            deleteBtn = (Button) itemView.findViewById(R.id.delete);
            editBtn = (Button) itemView.findViewById(R.id.edit);
            parent = (LinearLayout)itemView.findViewById(R.id.parentlayout);

            titleColor = (int)SharedPrefsHelper.getInstance().get("titleColor");
            descColor = (int)SharedPrefsHelper.getInstance().get("descColor");
        }
    }

    public HighlightFolderAdapter(){}

    public HighlightFolderAdapter(Context ctx, List<HighlightFolders> items,String version, String bookName, int chapter, int verse, List<String> addedFolders) {
        this.ctx = ctx;
        this.items = items;
        this.version = version;
        this.bookName = bookName;
        this.chapter = chapter;
        this.verse = verse;
        this.addedFolders = addedFolders;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row layout holds the swipe container that getSwipeLayoutResourceId points to, plus
        // the edit and delete buttons it reveals.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_folder_tags_add, parent, false);
        activityHighlightFolder = new ActivityHighlightFolder();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The deletion target and the rename source are taken from this bound item, not from the
        // position at click time.
        final HighlightFolders p = items.get(position);
        holder.folderName.setText(p.getFolderName());
        holder.folderCount.setText(String.valueOf(SqliteHelperProfile.getInstance().getTotalHighlightFolderEntries(p.getFolderName())));

        holder.folderName.setTextColor(titleColor);
        holder.folderCount.setTextColor(descColor);

        holder.editBtn.setTextColor(titleColor);
        holder.deleteBtn.setTextColor(titleColor);

        // Detaching the listener first keeps the setChecked calls below from reaching
        // addFolderFunction or removeFolderFunction for a recycled row.
        holder.checkBtn.setOnCheckedChangeListener(null);

        // The toggle is checked only when a name matches. It starts unchecked, so an empty
        // addedFolders leaves it unchecked rather than keeping the recycled view's state.
        holder.checkBtn.setChecked(false);
        for(String s : addedFolders){
            if(s.trim().equals(p.getFolderName())){
                holder.checkBtn.setChecked(true);
                break;
            }else{
                holder.checkBtn.setChecked(false);
            }
        }

        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the item-count check uses this fresh database list at the bound position;
                // the delete itself goes by the bound folder's name.
                HighlightFolders p2 = SqliteHelperProfile.getInstance().getHighlightFolders().get(position);
                if (p2.getFolderItemCount() == 0){
                    SqliteHelperProfile.getInstance().deleteHighlightFolder(p.getFolderName());
                    // Reloading items and refreshing the whole list keeps getItemCount in step
                    // after the row disappears.
                    items = SqliteHelperProfile.getInstance().getHighlightFolders();
                    notifyDataSetChanged();
                    // Closes the swipe state held for this position so the next row moved into it
                    // does not show revealed buttons.
                    mItemManger.closeItem(position);
                    Toast toast =  Toast.makeText(ctx, R.string.success_deleted_folder, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0,50);
                    toast.show();
                }else{
                    Toast toast =  Toast.makeText(ctx, R.string.folder_contains_items, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0,50);
                    toast.show();
                }
            }
        });

        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditPopup(view,p.getFolderName(),holder);
                // Closing every open swipe row leaves only the popup active.
                mItemManger.closeAllItems();
            }
        });

        holder.checkBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {

                    // The limit comes from the activity's static list: with four folders it adds a
                    // fifth, and with five it refuses a sixth.
                    if (ActivityHighlightFolder.getFoldersList().size() < 5) {
                    activityHighlightFolder.addFolderFunction(p.getFolderName());
                    }else{
                        Toast toast = Toast.makeText(ctx, R.string.max_of_5_folders, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0,50);
                        toast.show();
                        // The listener is still attached, so unchecking here runs onCheckedChanged
                        // again with false, which calls removeFolderFunction for this name and
                        // refreshes the count.
                        holder.checkBtn.setChecked(false);
                    }
                } else {
                    activityHighlightFolder.removeFolderFunction(p.getFolderName());
                }
                // Recounted after each add or remove because the change alters how many entries
                // the database holds for this folder.
                holder.folderCount.setText(String.valueOf(SqliteHelperProfile.getInstance().getTotalHighlightFolderEntries(p.getFolderName())));
            }
        });

        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the row flips the toggle, which fires the same listener as
                // tapping the toggle itself.
                if(holder.checkBtn.isChecked()){
                    holder.checkBtn.setChecked(false);
                }else{
                    holder.checkBtn.setChecked(true);
                }
            }
        });

        // Registers this row with the swipe manager so its open or closed state follows the
        // position across recycling.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Tracks which rows are swiped open; bound per row above and closed by the delete and edit
     * handlers.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    private Context ctx;

    /**
     * Opens a centred rename popup for folderName. On success it updates the database and this
     * row, and it dims the window behind it while shown.
     */
    public void showEditPopup(View v, final String folderName, final ViewHolder viewHolder){
        // inflate the layout of the popup window
        View popupView = LayoutInflater.from(v.getContext()).inflate(R.layout.popup_layout_tag, null);

        // create the popup window
        int width =  LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height);

        // Captured before the popup opens so a successful rename can restore the same toggle state
        // on the holder.
        final boolean isChecked = viewHolder.checkBtn.isChecked();

        // Resizes the window for the keyboard and asks for it to appear, together with the
        // toggleSoftInput call below.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextView labelView =(TextView) popupView.findViewById(R.id.labelNameFrag);
        Button cancel =(Button) popupView.findViewById(R.id.cancel);
        Button ok =(Button) popupView.findViewById(R.id.ok);
        final EditText folderTagName =(EditText) popupView.findViewById(R.id.tagName);
        folderTagName.requestFocus();

        // Keeps only ASCII letters, digits and spaces: typing or pasting "My-List!" leaves
        // "MyList". Returning null accepts the input as is, and for Spanned input the spans are
        // carried onto the filtered text.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder filteredStringBuilder = new StringBuilder(end - start);
                boolean keepOriginal = true;
                for (int i = start; i < end; i++) {
                    char sourceChar = source.charAt(i);
                    if (isCharAllowed(sourceChar))
                        filteredStringBuilder.append(sourceChar);
                    else
                        keepOriginal = false;
                }
                if (keepOriginal)
                    return null;
                else {
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(filteredStringBuilder);
                        TextUtils.copySpansFrom((Spanned) source, start, start + filteredStringBuilder.length(), null, sp, 0);
                        return sp;
                    } else {
                        return filteredStringBuilder;
                    }
                }
            }

            // Each character is matched on its own against a one-or-more pattern, so a single
            // letter, digit or space passes.
            private boolean isCharAllowed(char c) {
                Pattern ps = null;
                ps = Pattern.compile("^[a-zA-Z0-9 ]+$");
                Matcher ms = ps.matcher(String.valueOf(c));
                return ms.matches();
            }

        };
        folderTagName.setFilters(new InputFilter[]{filter});

        final InputMethodManager imm = (InputMethodManager)popupView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        labelView.setText(ctx.getResources().getString(R.string.edit_folder));
        folderTagName.setText(folderName);
        folderTagName.setHint(ctx.getResources().getString(R.string.folders_title2));
        // Places the cursor after the prefilled current name.
        folderTagName.setSelection(folderTagName.getText().length());
        // Enter key path. An empty or duplicate name is ignored silently; the key is still
        // consumed. Like OK, a name of 30 or more characters is refused with a toast.
        folderTagName.setOnKeyListener( new View.OnKeyListener()
        {
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if ( keyCode == KeyEvent.KEYCODE_ENTER )
                {
                    newFolderName = folderTagName.getText().toString();
                    // Only trailing spaces are stripped; leading spaces stay and count toward the
                    // 30-character limit.
                    newFolderName = StringUtils.stripEnd(newFolderName," ");
                    if(newFolderName.length() < 1){
                        return true;
                    }else if(SqliteHelperProfile.getInstance().highlightFolderNameHasDuplicate(newFolderName)){
                        return true;
                    }else if(newFolderName.replace(" ","") == ""){
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.folder_name_empty), Toast.LENGTH_SHORT).show();
                        return true;
                    }else if(newFolderName.length() >= 30){
                        Toast toast =  Toast.makeText(ctx, R.string.folder_too_long, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0,50);
                        toast.show();
                        return true;
                    }else if(SqliteHelperProfile.getInstance().updateHighlightFolder(folderName, newFolderName) != -1){
                        // The highlight rows are rewritten before the folder rename reaches the
                        // activity and before the adapter reloads.
                        updateFoldersAttachedToChange(folderName,newFolderName);
                        ((ActivityHighlightFolder)v.getContext()).editFolderFunction(folderName,newFolderName);
                        items = SqliteHelperProfile.getInstance().getHighlightFolders(); // re-populate the adapter based on new updated data
                        viewHolder.folderName.setText(newFolderName);
                        viewHolder.checkBtn.setChecked(isChecked);
                        notifyDataSetChanged();
                        popupWindow.dismiss();
                    }
                    return true;
                }
                return false;
            }
        } );

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same checks as the Enter path, in a different order: a duplicate name gets a
                // toast here, while Enter ignores it silently.
                newFolderName = folderTagName.getText().toString();
                newFolderName = StringUtils.stripEnd(newFolderName," ");

                if(newFolderName.length() < 1){
                    return;
                }else if(SqliteHelperProfile.getInstance().highlightFolderNameHasDuplicate(newFolderName)){
                    Toast toast =  Toast.makeText(ctx, R.string.folder_exists, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0,50);
                    toast.show();
                    return;
                }else if(newFolderName.length() >= 30){
                    Toast toast =  Toast.makeText(ctx, R.string.folder_too_long, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0,50);
                    toast.show();
                    return;
                }else if(newFolderName.replace(" ","") == ""){
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.folder_name_empty), Toast.LENGTH_SHORT).show();
                    return;
                }else if(SqliteHelperProfile.getInstance().updateHighlightFolder(folderName, newFolderName) != -1){
                    updateFoldersAttachedToChange(folderName,newFolderName);
                    ((ActivityHighlightFolder)v.getContext()).editFolderFunction(folderName,newFolderName);
                    items = SqliteHelperProfile.getInstance().getHighlightFolders(); // re-populate the adapter based on new updated data
                    viewHolder.folderName.setText(newFolderName);
                    viewHolder.checkBtn.setChecked(isChecked);
                    notifyDataSetChanged();
                    popupWindow.dismiss();
                }
            }

        });

        // Focusable lets the EditText take keyboard input and key events inside the popup.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // touches outside the popup don't dismiss it
        popupWindow.setOutsideTouchable(false);
        // show the popup window
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        // Finds the popup's window view for the dim change below. Below KitKat, and from
        // Marshmallow on, that is the content view's grandparent; from KitKat through Lollipop it
        // is the parent.
        View container;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            container = (View)popupWindow.getContentView().getParent().getParent();
        }else {
            container = (View)popupWindow.getContentView().getParent();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            container = (View)popupWindow.getContentView().getParent().getParent();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container = (View)popupWindow.getContentView().getParent().getParent();
        }

        // dim the content behind the popup
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // FLAG_DIM_BEHIND is added to the existing window flags, at 30% dim.
        WindowManager.LayoutParams p = (WindowManager.LayoutParams)container.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);

        // Hides the keyboard however the popup closes, whether by Cancel or by a successful
        // rename.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                imm.hideSoftInputFromWindow(folderTagName.getWindowToken(), 0);
            }
        });
    }

    /**
     * Rewrites the folder string of every highlight filed under folderName so it names
     * newFolderName instead. Each string is rebuilt pipe-joined with a trailing pipe, so
     * "Work|Old|" becomes "Work|New|" and "Work, Old" becomes "Work|New|".
     */
    public void updateFoldersAttachedToChange(String folderName, String newFolderName){
        List<HighlightVerse> folderToUpdate = SqliteHelperProfile.getInstance().getFilteredHighlightsByFolder(folderName);

        for(int i=0; i<folderToUpdate.size(); i++){
            List<String> itemFolders = getItemsFolders(folderToUpdate.get(i).getFolders());
            String folders = "";

            for(int z=0; z<itemFolders.size(); z++){
                if(itemFolders.get(z).equals(folderName)){
                    folders+=newFolderName+"|";
                }else{
                    folders+=itemFolders.get(z)+"|";
                }
            }

            // The highlight's other fields are passed back unchanged so the update can locate the
            // row and change only its folder string.
            SqliteHelperProfile.getInstance().updateHighlightVersesFolderExact(
                    folderToUpdate.get(i).getVersionAbbv(),
                    folderToUpdate.get(i).getBookAbbv(),
                    folderToUpdate.get(i).getChapter(),
                    folderToUpdate.get(i).getVerse(),
                    folderToUpdate.get(i).getVerseText(),
                    folderToUpdate.get(i).getHighlightedStarted(),
                    folderToUpdate.get(i).getHighlightedEnded(),
                    folders
            );
        }
    }

    /**
     * Splits a stored folder string on commas if any are present, otherwise on pipes, and trims
     * each part. "A|B|" gives [A, B] because split drops the trailing empty part, while "" gives a
     * single empty name.
     */
    public List<String> getItemsFolders(String items){
        List<String> spaceSeparatedItemsList = new ArrayList<>();

        if(items.contains(",")){
            String [] spaceSeparatedItems = items.split(",");
            for(int i=0; i<spaceSeparatedItems.length; i++){
                spaceSeparatedItemsList.add(spaceSeparatedItems[i].trim());
            }
        }else{
            String [] spaceSeparatedItems = items.split("[|]");
            for(int i=0; i<spaceSeparatedItems.length; i++){
                spaceSeparatedItemsList.add(spaceSeparatedItems[i].trim());
            }

        }

        return spaceSeparatedItemsList;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells the swipe manager which view in each row is the swipe layout.
        return R.id.swipe;
    }
}
