/*
 * Lets the user assign bookmark folders or tags to one verse, keyed by version, book, chapter and
 * verse from the launching intent, with the mode chosen by the bookmarkTagFolder extra. onCreate
 * parses the verse's stored pipe- or comma-separated assignments into static lists. A loader or
 * the synchronous refresh then binds an adapter over all folders or tags from the profile database
 * together with that assigned list. A popup creates new names, and a successful create also
 * assigns the name to the verse while fewer than five are assigned. The static assigned lists are
 * the shared state that the add, remove and edit methods change and the static getters expose;
 * onBackPressed writes the current mode's list back as a pipe-joined string and asks the calling
 * page to refresh its bookmarks.
 */
package com.app.vsionteq.omega.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.BookmarkFolderAdapter;
import com.app.vsionteq.omega.adapter.BookmarkTagAdapter;
import com.app.vsionteq.omega.fragment.PageMainBibleFragment;
import com.app.vsionteq.omega.fragment.PageParallelFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.BookmarkFolders;
import com.app.vsionteq.omega.model.BookmarkTag;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityBookmarkFolderTags extends AppCompatActivity {

    public int width;
    public SqliteHelperBible sqliteHelperBible;
    public String version;
    public String bookName;
    public int chapter;
    public int verse;
    public RecyclerView rvFolderTags;
    public BookmarkFolderAdapter bookmarkFolderAdapter;
    public BookmarkTagAdapter bookmarkTagAdapter;
    /**
     * Every folder and every tag in the profile database; static, so each refresh replaces them
     * and any other instance sees the same lists.
     */
    public static  List<BookmarkFolders> bookmarkFolders= new ArrayList<>();
    public static List<BookmarkTag> bookmarkTags= new ArrayList<>();
    public RelativeLayout addTagFolderBtn;
    /**
     * Names assigned to the open verse; static and null until onCreate runs, which resets it to a
     * new list on every create. The add, remove and edit methods and getFoldersList all work on
     * this same list object.
     */
    public static List<String> addedFolderList;
    public static List<String> addedTagsList;
    public static String currentBookmarkFolderList;
    public static String currentBookmarkTagList;
    public PopupWindow popupWindow;
    /**
     * Set by a loader in onPreExecute and cleared in onProgressUpdate, so refreshRecyclers starts
     * no second loader while one is pending.
     */
    public boolean taskRunning = false;
    public TextView textLabel;
    public ImageView ivAddFolderTag;
    /**
     * FOLDERS selects folder mode; any other value selects tag mode.
     */
    public String currentFolderTag = "";
    LinearLayout viewBookmarkFolder;
    int background;
    String type;
    public EditText folderTagName;
    /**
     * The value "main" routes the refresh on exit to the main page; anything else goes to the
     * parallel page.
     */
    String from = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_bookmark_folder);
        sqliteHelperBible = SqliteHelperBible
                .getInstance(SharedPrefsHelper.getInstance().get("mainVersion"
                        , ""));
        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");
        String fontSet = SharedPrefsHelper.getInstance().get("currentFontStyle",
                "fonts/futuranormal.ttf");
        ScreenUtils.setFontStyle(fontSet);

        Intent intent = getIntent();
        // Mode and verse key come from the intent; chapter and verse default to 0, while
        // bookmarkTagFolder and from are later compared with equals and so must be supplied.
        currentFolderTag = intent.getStringExtra("bookmarkTagFolder");
        version = intent.getStringExtra("version");
        bookName = intent.getStringExtra("book");
        chapter = intent.getIntExtra("chapter",0);
        verse =  intent.getIntExtra("verse",0);
        type = intent.getStringExtra("type");
        from = intent.getStringExtra("from");

        viewBookmarkFolder = (LinearLayout) findViewById(R.id.view_bookmark_folder);
        viewBookmarkFolder.setBackgroundColor(background);

        textLabel = findViewById(R.id.txt_title);
        ivAddFolderTag = findViewById(R.id.iv_add);
        // Title and the add icon's accessibility label follow the mode.
        if(currentFolderTag.equals("FOLDERS")){

            textLabel.setText(getApplicationContext().getResources().getString(R.string.folders_title));
            ivAddFolderTag.setContentDescription(getResources().getString(R.string.add_folder_label));
        }else {
            textLabel.setText(getApplicationContext().getResources().getString(R.string.tags_title));
            ivAddFolderTag.setContentDescription(getResources().getString(R.string.add_tag_label));
        }

        rvFolderTags = (RecyclerView) findViewById(R.id.rv_folders);
        rvFolderTags.setLayoutManager(new LinearLayoutManager(getApplication()));
        rvFolderTags.setHasFixedSize(true);
        rvFolderTags.setNestedScrollingEnabled(false);
        addTagFolderBtn = (RelativeLayout) findViewById(R.id.btn_add_folder);
        // Fresh lists on every create drop assignments from an earlier visit, so they start empty
        // unless the stored strings read below are non-empty.
        addedFolderList = new ArrayList<>();
        addedTagsList = new ArrayList<>();
        // The "bookmarks" argument is passed to every profile call in this class.
        currentBookmarkFolderList = SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(version,
                bookName,
                chapter,
                verse,
                "bookmarks"

                );

        currentBookmarkTagList = SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(version,
                bookName,
                chapter,
                verse,
                "bookmarks"
        );
        // Null or empty stored values leave the empty list in place; otherwise the string is
        // parsed, e.g. "Work|Home|" gives [Work, Home].
        if(currentBookmarkFolderList != null && !currentBookmarkFolderList.isEmpty()){
            addedFolderList = getPerFolderTag(currentBookmarkFolderList);
        }
        if(currentBookmarkTagList != null && !currentBookmarkTagList.isEmpty()) {

            addedTagsList = getPerFolderTag(currentBookmarkTagList);
        }
        refreshRecyclers();

        addTagFolderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });

    }

    /**
     * Splits on commas if any comma is present, otherwise on the pipe character, trimming each
     * part. "A, B" gives [A, B]; for "Work|Home|" String.split drops the trailing empty piece and
     * gives [Work, Home]; an empty middle piece, as in "A||B", stays as an empty string. A string
     * with both separators is split on commas only, so "A|B,C" gives [A|B, C].
     */
    public List<String> getPerFolderTag(String fromSqlite){

        List<String> tagList = new ArrayList<>();
        if(fromSqlite.contains(",")){
            String[] split = fromSqlite.split(",");
            for (int x = 0; x < split.length; x++){
                tagList.add(split[x].trim());
            }
        }else {
            String[] split = fromSqlite.split("[|]");
            for (int x = 0; x < split.length; x++){
                tagList.add(split[x].trim());
            }
        }

        return tagList;
    }

    /**
     * Builds a centred, focusable popup with one text field and OK and Cancel buttons, opens the
     * keyboard and dims the activity behind it; OK or the Enter key hand the text to ButtonOk.
     */
    public void showPopup(){

        LayoutInflater inflater = LayoutInflater.from(ActivityBookmarkFolderTags.this);
        View popupView = inflater.inflate(R.layout.popup_layout_tag, null);
        popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Resize the popup for the keyboard and show the keyboard when the popup window gains
        // focus.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        TextView labelName = popupView.findViewById(R.id.labelNameFrag);
        Button cancelButton = popupView.findViewById(R.id.cancel);
        Button okButton = popupView.findViewById(R.id.ok);
        folderTagName = popupView.findViewById(R.id.tagName);
        folderTagName.requestFocus();



        // Only letters, digits and spaces are allowed in folder and tag names
        InputFilter filter = new InputFilter() {
            // Tests one character at a time against letters, digits and space.
            private boolean isCharAllowed(char c) {
                Pattern ps = Pattern.compile("^[a-zA-Z0-9 ]+$");
                Matcher ms = ps.matcher(String.valueOf(c));
                return ms.matches();
            }

            // Returns null to keep the typed text as is; otherwise it drops the disallowed
            // characters, so pasting "ab-c" yields "abc". When the source carries spans, they are
            // copied onto the shortened text.
            public CharSequence filter(CharSequence source, int sourcestart, int sourceend, Spanned Destination, int Destinationstart, int Destinationend) {
                StringBuilder filteredStringBuilder = new StringBuilder(sourceend - sourcestart);
                boolean keepOriginal = true;

                for (int i = sourcestart; i < sourceend; i++) {
                    char c = source.charAt(i);
                    if (isCharAllowed(c))
                        filteredStringBuilder.append(c);
                    else
                        keepOriginal = false;
                }

                if (keepOriginal)
                    return null;
                else {
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(filteredStringBuilder);
                        TextUtils.copySpansFrom((Spanned) source, sourcestart, sourcestart + filteredStringBuilder.length(), null, sp, 0);
                        return sp;
                    } else
                        return filteredStringBuilder;
                }
            }
        };

        // setFilters replaces any filters the layout set on this field with this single one.
        folderTagName.setFilters(new InputFilter[]{filter});

        final InputMethodManager imm = (InputMethodManager) popupView.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // Asks for the keyboard right away, in addition to the popup's soft input state.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        if(currentFolderTag.equals("FOLDERS")){

            labelName.setText(getApplicationContext().getResources().getString(R.string.new_folder));
            folderTagName.setHint(getApplicationContext().getResources().getString(R.string.action_folder));
        }else {
            labelName.setText(getApplicationContext().getResources().getString(R.string.new_tag));
            folderTagName.setHint(getApplicationContext().getResources().getString(R.string.action_tag));
        }

        folderTagName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter submits the name, and returning true keeps the key from reaching the
                // field.
                if (keyCode==KeyEvent.KEYCODE_ENTER) {
                    ButtonOk();
                    return true;
                }
                return false;
            }
        });

        // Cancel only dismisses; nothing is created or saved.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            popupWindow.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            ButtonOk();
            }
        });

        // Focusable is needed for the text field to receive keyboard input; these settings precede
        // showAtLocation so they apply when the popup is shown.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        // Picks the view that carries the popup window's layout params: the content view's
        // grandparent below KitKat and from Marshmallow on, its parent on KitKat through Lollipop
        // MR1. The first test reduces to SDK below KitKat, and since M precedes N the M test alone
        // decides for N and later.
        View container;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        } else {
            container = (View) popupWindow.getContentView().getParent();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }

        // Dim the activity behind the popup
        WindowManager windWmgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The container must be the popup window's root view, since its params are cast to
        // WindowManager.LayoutParams; this only holds after showAtLocation has attached the
        // window.
        WindowManager.LayoutParams prms = (WindowManager.LayoutParams) container.getLayoutParams();
        prms.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Dim strength on the 0 to 1 scale, where 0 leaves the activity undimmed.
        prms.dimAmount = 0.3f;
        windWmgr.updateViewLayout(container, prms);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Hides the keyboard on every dismissal, including after a successful add.
                imm.hideSoftInputFromWindow(folderTagName.getWindowToken(), 0);
            }
        });
    }

    /**
     * Validates the trimmed name and creates a folder or tag in the profile database. Empty input
     * does nothing and keeps the popup open; 30 or more characters shows a too-long message, so 29
     * is the longest accepted name. A duplicate name and a failed insert both show the exists
     * message and leave the popup open.
     */
    private void ButtonOk(){

        if(folderTagName.getText().toString().trim().length() >= 1){

            String newFolderTagName = folderTagName.getText().toString().trim();
            if(currentFolderTag.equals("FOLDERS")){

                if(folderTagName.getText().toString().trim().length() >= 30) {
                    Toast toast = Toast.makeText(ActivityBookmarkFolderTags.this,
                            R.string.folder_too_long,
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                }
                else {

                    // The duplicate check runs before the insert, and the insert result is read as
                    // a boolean; false is reported as an existing name too.
                    if (!SqliteHelperProfile.getInstance().
                            bookmarkFolderNameHasDuplicate(newFolderTagName)) {

                        boolean successAdd = Boolean.valueOf(SqliteHelperProfile.getInstance().
                                insertBookmarkCommentFolder(newFolderTagName, 0, "bookmarks"));

                        if (successAdd) {

                            Toast toast = Toast.makeText(ActivityBookmarkFolderTags.this,
                                    R.string.success_added_folder,
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);

                            toast.show();

                            // Automatic assignment stops at five: with five folders already on
                            // this verse, the new folder is still created but not added to it.
                            if(addedFolderList.size() < 5) {
                                // Re-reads the stored string and appends the new name plus a pipe,
                                // e.g. "Work|" becomes "Work|Home|"; a null stored value counts as
                                // empty.
                                String folderList = SqliteHelperProfile.getInstance().
                                        getBookmarkCommentFolderEntries(version,
                                                bookName,
                                                chapter,
                                                verse,
                                                "bookmarks"
                                        );
                                if(folderList==null){
                                    folderList="";
                                }
                                SqliteHelperProfile.getInstance().saveBookmarkCommentFolders(version,
                                        bookName,
                                        chapter,
                                        verse,
                                        folderList + newFolderTagName + "|",
                                        "bookmarks"
                                );
                                // Keeps the in-memory list and the folder's count in step with the
                                // saved string; onBackPressed later rewrites the stored value from
                                // this list.
                                addFolderFunction(newFolderTagName);
                            }

                            // Rebinds the adapter on the UI thread so the new folder shows before
                            // the popup closes.
                            refreshRecyclersSync();
                            popupWindow.dismiss();

                        } else {
                            Toast toast = Toast.makeText(ActivityBookmarkFolderTags.this,
                                    R.string.folder_exists,
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);

                            toast.show();
                        }

                    } else {
                        Toast toast = Toast.makeText(ActivityBookmarkFolderTags.this,
                                R.string.folder_exists,
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);

                        toast.show();
                    }

                }

            }else {

                if(folderTagName.getText().toString().trim().length() >= 30) {
                    Toast toast = Toast.makeText(ActivityBookmarkFolderTags.this,
                            R.string.tag_too_long,
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                }
                else {

                    if (!SqliteHelperProfile.getInstance().
                            bookmarkTagNameHasDuplicate(newFolderTagName)) {

                        boolean successAdd = Boolean.valueOf(SqliteHelperProfile.getInstance().
                                insertBookmarkCommentTag(newFolderTagName, 0, "bookmarks"));

                        if (successAdd) {

                            Toast toast = Toast.makeText(ActivityBookmarkFolderTags.this,
                                    R.string.success_added_tag,
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);

                            toast.show();

                            // Same five-item limit as for folders.
                            if(addedTagsList.size() < 5) {
                                String tagList = SqliteHelperProfile.getInstance().
                                        getBookmarkCommentTagEntries(version,
                                                bookName,
                                                chapter,
                                                verse,
                                                "bookmarks"
                                        );
                                if(tagList==null){
                                    tagList="";
                                }
                                SqliteHelperProfile.getInstance().saveBookmarkCommentTags(version,
                                        bookName,
                                        chapter,
                                        verse,
                                        tagList + newFolderTagName + "|",
                                        "bookmarks"
                                );
                                addTagFunction(newFolderTagName);
                            }

                            refreshRecyclersSync();
                            popupWindow.dismiss();

                        } else {
                            Toast toast = Toast.makeText(ActivityBookmarkFolderTags.this,
                                    R.string.tag_exists,
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);

                            toast.show();
                        }

                    } else {
                        Toast toast = Toast.makeText(ActivityBookmarkFolderTags.this,
                                R.string.tag_exists,
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);

                        toast.show();
                    }

                }


            }

        }

    }

    /**
     * Replaces the static lists with fresh database reads, then starts the loader for the current
     * mode unless one is pending. clear() runs on the old list objects before reassignment, so an
     * adapter still holding them sees them emptied.
     */
    public void refreshRecyclers (){

        bookmarkFolders.clear();
        bookmarkTags.clear();
        bookmarkFolders = SqliteHelperProfile.getInstance().getBookmarkFolders();
        bookmarkTags = SqliteHelperProfile.getInstance().getBookmarkTags();

    if(currentFolderTag.equals("FOLDERS")){

            if(!taskRunning) {
                new BookmarkFolderLoader().execute("");
            }
        }else {
            if(!taskRunning) {
                new BookmarkTagLoader().execute("");
            }
        }
    }

    /**
     * Hides the list, takes the static folder list off the UI thread, then on the UI thread shows
     * the list again and binds a new adapter built with the application context and the assigned
     * list.
     */
    private class BookmarkFolderLoader extends AsyncTask<String,String,String> {

        private String status = "";
        private List<BookmarkFolders> items = new ArrayList<BookmarkFolders>();

        @Override
        protected void onPreExecute() {
            taskRunning = true;
            items.clear();
            rvFolderTags.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                items = bookmarkFolders;
                status = "success";

            } catch (Exception e) {
                status = "failed";
            }
            // The result is delivered through publishProgress rather than onPostExecute, so the UI
            // work and clearing taskRunning happen in onProgressUpdate.
            publishProgress();
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            rvFolderTags.setVisibility(View.VISIBLE);
            // On failure the recycler becomes visible again but keeps its previous adapter.
            if(status.equals("success")){
                bookmarkFolderAdapter = new BookmarkFolderAdapter(getApplication(), items, version, bookName, chapter, verse, addedFolderList);
                rvFolderTags.setAdapter(bookmarkFolderAdapter);
            }
            taskRunning = false;
            super.onProgressUpdate(values);
        }
    }

    private class BookmarkTagLoader extends AsyncTask<String,String,String> {

        private String status = "";
        private List<BookmarkTag> items = new ArrayList<BookmarkTag>();

        @Override
        protected void onPreExecute() {
            taskRunning = true;
            items.clear();
            rvFolderTags.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Waits 200 ms before taking the list; an interrupt during the wait marks the load
                // as failed.
                Thread.sleep(200);
                items = bookmarkTags;
                status = "success";

            } catch (Exception e) {
                status = "failed";
            }
            publishProgress();
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            rvFolderTags.setVisibility(View.VISIBLE);
            if(status.equals("success")){
                bookmarkTagAdapter = new BookmarkTagAdapter(getApplication(), items, version, bookName, chapter, verse, addedTagsList);
                rvFolderTags.setAdapter(bookmarkTagAdapter);
            }
            taskRunning = false;
            super.onProgressUpdate(values);
        }
    }

    /**
     * Reloads the current mode's list and rebinds on the calling thread, with the activity as
     * adapter context; it ignores taskRunning, so it can run while a loader is pending.
     */
    public void refreshRecyclersSync (){

        if(currentFolderTag.equals("FOLDERS")){

            bookmarkFolders = SqliteHelperProfile.getInstance().getBookmarkFolders();
            bookmarkFolderAdapter = new BookmarkFolderAdapter(ActivityBookmarkFolderTags.this, bookmarkFolders, version, bookName, chapter, verse, addedFolderList);
            rvFolderTags.setAdapter(bookmarkFolderAdapter);
            bookmarkFolderAdapter.notifyDataSetChanged();

        }else {

            bookmarkTags = SqliteHelperProfile.getInstance().getBookmarkTags();
            bookmarkTagAdapter = new BookmarkTagAdapter(ActivityBookmarkFolderTags.this, bookmarkTags, version, bookName, chapter, verse, addedTagsList);
            rvFolderTags.setAdapter(bookmarkTagAdapter);
            bookmarkTagAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Renames an assigned tag: the first matching old name is removed and the new one appended, so
     * [A, B, C] with A renamed to Z becomes [B, C, Z]. Unassigned names are ignored, and no count
     * changes.
     */
    public void editTagFunction (String oldTag, String newTag){

        if (addedTagsList.contains(oldTag)){

            addedTagsList.remove(oldTag);
            addedTagsList.add(newTag);

        }

    }

    /**
     * Same rename rule for folders, again with no count change.
     */
    public void editFolderFunction (String oldFolder, String newFolder){

        if (addedFolderList.contains(oldFolder)){

            addedFolderList.remove(oldFolder);
            addedFolderList.add(newFolder);

        }

    }

    /**
     * Assigns a folder only once: a name already listed changes nothing; otherwise it is appended
     * and its usage count raised, with a database failure only logged.
     */
    public void addFolderFunction (String folderName){

            if (!addedFolderList.contains(folderName)) {

                addedFolderList.add(folderName);

                try {

                    SqliteHelperProfile.getInstance().addCountBookmarkCommentFolders(folderName, "bookmarks");

                }catch (Exception e){

                    Log.e("error", "bookmark");
                }

            }
    }

    /**
     * Removes the first matching entry, if any, and lowers the folder's count; a database failure
     * is only logged.
     */
    public void removeFolderFunction (String folderName){

            addedFolderList.remove(folderName);

        try {

            SqliteHelperProfile.getInstance().removeCountBookmarkCommentFolders(folderName, "bookmarks");

        }catch (Exception e){

            Log.e("error", "bookmark");
        }
    }

    /**
     * Like addFolderFunction but without the try block, so a failure in the count update reaches
     * the caller after the name has been added.
     */
    public void addTagFunction (String tagName){

        if (!addedTagsList.contains(tagName)){

            addedTagsList.add(tagName);

           SqliteHelperProfile.getInstance().addCountBookmarkCommentTags(tagName, "bookmarks");

        }
    }

    /**
     * Removes the first matching tag and lowers its count; exceptions reach the caller.
     */
    public void removeTagFunction (String tagName){

        addedTagsList.remove(tagName);
            SqliteHelperProfile.getInstance().removeCountBookmarkCommentTags(tagName, "bookmarks");

    }

    /**
     * Closes the screen without the save that onBackPressed performs.
     */
    public void finishActivityBookmarkDetails (){

        finish();
    }

    /**
     * Layout click handler; goes through onBackPressed so the assignments are saved.
     */
    public void backButton(View view){

        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Writes the current mode's assigned list over the stored value as a pipe-joined string:
        // [Work, Home] becomes "Work|Home|", and an empty list stores "". Only the open mode's
        // list is saved.
        if(currentFolderTag.equals("FOLDERS")){
            String saveAllFolders = "";
            for(int x = 0; x < addedFolderList.size(); x++){
                saveAllFolders += addedFolderList.get(x) + "|";
            }
            SqliteHelperProfile.getInstance().saveBookmarkCommentFolders(version,
                    bookName,
                    chapter,
                    verse,
                    saveAllFolders,
                    "bookmarks"
            );
        }else {
            String saveAllTags = "";
            for(int x = 0; x < addedTagsList.size(); x++){
                saveAllTags += addedTagsList.get(x) + "|";
            }
            SqliteHelperProfile.getInstance().saveBookmarkCommentTags(version,
                    bookName,
                    chapter,
                    verse,
                    saveAllTags,
                    "bookmarks"
            );
        }

        // The main page is refreshed through a new, unattached PageMainBibleFragment, while the
        // parallel page uses a static method.
        if(from.equals("main")){
            PageMainBibleFragment bibleFragment = new PageMainBibleFragment();
            bibleFragment.refreshBookmarks(version, bookName, chapter, verse, type);
        }else {
            PageParallelFragment.refreshBookmarks(version, bookName, chapter, verse, type);
        }

        super.onBackPressed();
        finish();
    }

    /**
     * Static access to the live assigned list, the same object handed to the adapter; null before
     * the first onCreate.
     */
    public static List<String> getFoldersList (){

        return addedFolderList;
    }

    public static List<String> getTagsList (){

        return addedTagsList;
    }

    /**
     * Wraps the base context with Calligraphy so its configured fonts apply to views inflated in
     * this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


}
