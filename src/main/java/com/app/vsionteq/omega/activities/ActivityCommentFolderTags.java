/*
 * Lets the user choose which comment folders, or which comment tags, are attached to the comment
 * on one verse. The verse is given by the version, book, chapter and verse intent extras, and the
 * "commentsTagFolder" extra picks the mode. onCreate reads the verse's stored assignment strings
 * from the profile database into the static addedFolderList and addedTagsList, then fills a
 * RecyclerView with every folder or tag after a short AsyncTask. A popup creates new names and may
 * attach them at once, and the public add, remove and edit methods change the in-memory lists.
 * onBackPressed writes the current mode's list back as a '|'-joined string and asks the calling
 * page fragment to refresh its comments.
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

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.CommentFolderAdapter;
import com.app.vsionteq.omega.adapter.CommentTagAdapter;
import com.app.vsionteq.omega.fragment.PageMainBibleFragment;
import com.app.vsionteq.omega.fragment.PageParallelFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.CommentFolders;
import com.app.vsionteq.omega.model.CommentTag;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityCommentFolderTags extends AppCompatActivity {
    public String bookName;
    public int chapter;
    public int verse;
    public String version;

    public TextView textLabel;
    public RecyclerView rvFolderTags;
    public RelativeLayout addTagFolderBtn;
    LinearLayout viewCommentFolderTag;
    /**
     * "FOLDERS" selects folder mode. Any other value, such as a tag marker, selects tag mode in
     * every branch below.
     */
    public String currentFolderTag="";
    /**
     * Static, so these adapters, lists and raw strings are shared by every instance of this
     * activity and outlive it.
     */
    public static CommentFolderAdapter commentFolderAdapter;
    public static CommentTagAdapter commentTagAdapter;
    public static String currentCommentFolderList;
    public static String currentCommentTagList;
    /**
     * All folders and tags in the profile database, not just those on this verse. Each refresh
     * replaces them.
     */
    public static List<CommentFolders> commentFolders=new ArrayList<>();
    public static List<CommentTag> commentTags=new ArrayList<>();
    /**
     * Names attached to this verse. onBackPressed persists them, and getFoldersList and
     * getTagsList hand out these same list objects.
     */
    public static List<String> addedFolderList;
    public static List<String> addedTagsList;
    public PopupWindow popupWindow;
    public EditText folderTagName;
    public ImageView ivAddFolderTag;
    public int width;
    /**
     * Set while a loader task is between onPreExecute and onProgressUpdate, so refreshRecyclers
     * does not start a second one.
     */
    public boolean taskRunning=false;
    public SqliteHelperBible sqliteHelperBible;
    int background;
    String type;
    /**
     * "main" routes the refresh in onBackPressed to PageMainBibleFragment; anything else goes to
     * PageParallelFragment.
     */
    String from="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_comment_folder_tag);

        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion", ""));
        // The stored theme background is cast straight to an int colour and applied to the root
        // layout below.
        background  = (int)SharedPrefsHelper.getInstance().get("themeBackground");
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));
        Intent intent = getIntent();
        currentFolderTag=intent.getStringExtra("commentsTagFolder");
        version=intent.getStringExtra("version");
        bookName=intent.getStringExtra("book");
        // Chapter and verse fall back to 1 when the extras are absent.
        chapter=intent.getIntExtra("chapter",1);
        verse=intent.getIntExtra("verse",1);
        type=intent.getStringExtra("type");
        from=intent.getStringExtra("from");

        viewCommentFolderTag = (LinearLayout)findViewById(R.id.view_fragment_comment_folder_tag);
        viewCommentFolderTag.setBackgroundColor(background);
        textLabel = (TextView)findViewById(R.id.txt_title);

        ivAddFolderTag = (ImageView)findViewById(R.id.iv_add);
        if(currentFolderTag.equals("FOLDERS")){
            textLabel.setText(getApplicationContext().getResources().getString(R.string.folders_title));

            ivAddFolderTag.setContentDescription(App.getInstance().getResources().getString(R.string.add_folder_label));


        }else{
            textLabel.setText(getApplicationContext().getResources().getString(R.string.tags_title));

            ivAddFolderTag.setContentDescription(App.getInstance().getResources().getString(R.string.add_tag_label));

        }

        rvFolderTags = (RecyclerView)findViewById(R.id.rv_folders);
        rvFolderTags.setLayoutManager(new LinearLayoutManager(getApplication()));
        rvFolderTags.setHasFixedSize(true);
        rvFolderTags.setNestedScrollingEnabled(false);

        addTagFolderBtn = (RelativeLayout)findViewById(R.id.btn_add_folder);

        // Start empty so that a verse with no stored entry, or an empty one, shows nothing as
        // attached.
        addedFolderList= new ArrayList<>();
        addedTagsList = new ArrayList<>();

        // Both strings are this verse's stored assignments in the "comments" category, written
        // earlier by onBackPressed or ButtonOk.
        currentCommentFolderList = SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(version,bookName,chapter,verse,"comments");
        currentCommentTagList = SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(version,bookName,chapter,verse,"comments");
        // A null or empty string leaves the list empty, because getPerFolderTag is only called on
        // real text.
        if(currentCommentFolderList!=null){
            if(!currentCommentFolderList.isEmpty()){
                addedFolderList = getPerFolderTag(currentCommentFolderList);
            }
        }

        if(currentCommentTagList!=null){
            if(!currentCommentTagList.isEmpty()){
                addedTagsList = getPerFolderTag(currentCommentTagList);
            }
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
     * Splits a stored assignment string into trimmed names. Commas win if any are present,
     * otherwise '|' is the separator. Example: "Faith|Hope|" gives [Faith, Hope], because
     * String.split drops trailing empty strings. "A, B" gives [A, B], and a mixed "A,B|C" gives
     * [A, B|C].
     */
    public List<String> getPerFolderTag(String folder_tag){
        List<String> allFolderTags = new ArrayList<>();
        if(folder_tag.contains(",")){

            String[] arrayFolder = folder_tag.split(",");
            for(int i=0;i<arrayFolder.length;i++){
                allFolderTags.add(arrayFolder[i].trim());
            }
        }else{
            String[] arrayFolder = folder_tag.split("[|]");
            for(int i=0;i<arrayFolder.length;i++){
                allFolderTags.add(arrayFolder[i].trim());
            }
        }



        return allFolderTags;
    }
    /**
     * Builds a new popup on each call and overwrites the popupWindow and folderTagName fields,
     * which ButtonOk and the dismiss listener then use.
     */
    public void showPopup(){
        LayoutInflater inflaterFrag = LayoutInflater.from(ActivityCommentFolderTags.this);
        View viewPopup = inflaterFrag.inflate(R.layout.popup_layout_tag,null);
        popupWindow = new PopupWindow(viewPopup, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Resize the popup for the keyboard and keep the keyboard shown while it is open.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        TextView labelNameFrag = (TextView)viewPopup.findViewById(R.id.labelNameFrag);

        Button btnCancelNameFolder = (Button)viewPopup.findViewById(R.id.cancel);
        Button btnOkNameFolder = (Button)viewPopup.findViewById(R.id.ok);
        folderTagName = (EditText)viewPopup.findViewById(R.id.tagName);

        folderTagName.requestFocus();

        // Keeps only ASCII letters, digits and spaces. Returning null accepts the input unchanged;
        // otherwise the filtered text replaces it, so pasting "ab-c!" inserts "abc".
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                StringBuilder filtered = new StringBuilder(end - start);
                boolean keepOriginal = true;

                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);

                    if (isCharAllowed(c))
                        filtered.append(c);
                    else
                        keepOriginal = false;
                }

                if (keepOriginal)
                    return  null;
                else {
                    // Styled input is returned as a SpannableString with the source's spans copied
                    // over, so styling survives the filtering.
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(filtered);
                        TextUtils.copySpansFrom(
                                (Spanned) source, start, start + filtered.length(),
                                null, sp, 0);
                        return sp;
                    } else {
                        return filtered;
                    }
                }
            }

            private boolean isCharAllowed(char c) {
                // Tests one character at a time; the pattern is compiled again for every character
                // checked.
                Pattern ps = Pattern.compile("^[a-zA-Z0-9 ]+$");
                Matcher ms = ps.matcher(String.valueOf(c));
                return ms.matches();
            }
        };

        folderTagName.setFilters(new InputFilter[]{filter});
        final InputMethodManager imm= (InputMethodManager) viewPopup.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to show the keyboard so the user can type without tapping the
        // field.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        if(currentFolderTag.equals("FOLDERS")){

            labelNameFrag.setText(getApplicationContext().getResources().getString(R.string.new_folder));
            folderTagName.setHint(getApplicationContext().getResources().getString(R.string.action_folder));
        }else{
            labelNameFrag.setText(getApplicationContext().getResources().getString(R.string.new_tag));
            folderTagName.setHint(getApplicationContext().getResources().getString(R.string.action_tag));

        }
        // Enter runs the same confirm path as the OK button, and returning true consumes the key
        // so no newline reaches the field.
        folderTagName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Perform action on key press
                    ButtonOk();
                    return true;
                }

                return false;
            }
        });
        btnCancelNameFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btnOkNameFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ButtonOk();
            }
        });

        // The popup must be focusable or its EditText cannot receive keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Prevents the popup from being dismissed by clicking outside the popup window.
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(viewPopup, Gravity.CENTER, 0, 0);
        View container;

        // Find the popup's window root so the area behind it can be dimmed
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                container = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                container = (View) popupWindow.getContentView().getParent();
            }
        }
        else {
            container = (View) popupWindow.getContentView().getParent();
        }
        // This check and the next override the choice above. The net result is the grandparent
        // below KitKat, the parent on KitKat through Lollipop MR1, and the grandparent from M
        // onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The cast needs the chosen view to be the popup's window root, whose layout params are
        // WindowManager.LayoutParams.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) container.getLayoutParams();
        // The dim flag is OR-ed into the existing window flags. A dimAmount of 0.3 darkens the
        // content behind by 30%.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.3f;
        windowManager.updateViewLayout(container, layoutParams);
        // Hides the keyboard however the popup closes: Cancel, a successful OK, or the back key.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imm.hideSoftInputFromWindow(folderTagName.getWindowToken(), 0);
            }

        });


    }
    /**
     * Validates the popup text and creates a folder or tag. Empty or all-space input is ignored
     * without a message. Names of 30 or more characters are rejected, so 1 to 29 are accepted. A
     * duplicate name, or a failed insert, shows an "exists" toast and leaves the popup open.
     */
    private void ButtonOk() {
        if (folderTagName.getText().toString().trim().length() >= 1) {

            String newFolderTagName = folderTagName.getText().toString().trim();

            if (currentFolderTag.equals("FOLDERS")) {

                if (folderTagName.getText().toString().trim().length() >= 30) {
                    Toast t = Toast.makeText(ActivityCommentFolderTags.this, R.string.folder_too_long, Toast.LENGTH_LONG);
                    t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    t.show();
                }else{
                    if(!SqliteHelperProfile.getInstance().commentFolderNameHasDuplicate(newFolderTagName)){
                        // New folders are inserted with a count of 0; addFolderFunction below
                        // raises it when the folder is attached here.
                        Boolean result = SqliteHelperProfile.getInstance().insertBookmarkCommentFolder(newFolderTagName,0,"comments");
                        if(result){
                            Toast t = Toast.makeText(ActivityCommentFolderTags.this, R.string.success_added_folder, Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.BOTTOM |Gravity.CENTER_HORIZONTAL, 0, 50);
                            t.show();
                            // A new folder is attached to this verse only while fewer than five
                            // are attached. With five already attached, it is created but left
                            // unattached.
                            if(addedFolderList.size()<5){

                                String folderList= SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries( version, bookName, chapter,verse, "comments");
                                if(folderList==null){
                                    folderList="";
                                }

                                // Appends "name|" to the stored string at once, so the new folder
                                // is saved even before back is pressed. Example: "Faith|" becomes
                                // "Faith|Hope|".
                                SqliteHelperProfile.getInstance().saveBookmarkCommentFolders(version, bookName, chapter,verse, folderList+newFolderTagName + "|" , "comments");
                                addFolderFunction(newFolderTagName);
                            }

                            // Rebuilds the adapter on the spot rather than through the delayed
                            // loader, so the new row shows before the popup closes.
                            refreshRecyclersSync();
                            popupWindow.dismiss();

                        }else{
                            Toast t = Toast.makeText(ActivityCommentFolderTags.this, R.string.folder_exists, Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                            t.show();
                        }
                    }else{
                        Toast t = Toast.makeText(ActivityCommentFolderTags.this, R.string.folder_exists, Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 50);
                        t.show();
                    }
                }
            } else {
                if (folderTagName.getText().toString().trim().length() >= 30) {
                    Toast t = Toast.makeText(ActivityCommentFolderTags.this, R.string.tag_too_long, Toast.LENGTH_LONG);
                    t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    t.show();
                }else{
                    // The tag branch mirrors the folder branch: duplicate check, insert with count
                    // 0, and attach only while fewer than five tags are attached.
                    if(!SqliteHelperProfile.getInstance().commentTagNameHasDuplicate(newFolderTagName)){
                        Boolean result = SqliteHelperProfile.getInstance().insertBookmarkCommentTag(newFolderTagName,0, "comments");
                        if(result){
                            Toast t = Toast.makeText(ActivityCommentFolderTags.this, R.string.success_added_tag, Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.BOTTOM |Gravity.CENTER_HORIZONTAL, 0, 50);
                            t.show();
                            if(addedTagsList.size()<5){
                                String tagList = SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(version, bookName, chapter,verse,"comments");
                                if(tagList==null){
                                    tagList="";
                                }
                                SqliteHelperProfile.getInstance().saveBookmarkCommentTags(version, bookName, chapter,verse, tagList+ newFolderTagName + "|"  ,"comments");
                                addTagFunction(newFolderTagName);
                            }
                            refreshRecyclersSync();
                            popupWindow.dismiss();
                        }else{
                            Toast t = Toast.makeText(ActivityCommentFolderTags.this, R.string.tag_exists, Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                            t.show();
                        }
                    }else{
                        Toast t = Toast.makeText(ActivityCommentFolderTags.this, R.string.tag_exists, Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                        t.show();
                    }

                }
            }
        }
    }
    /**
     * Reloads both full lists, then starts the loader for the current mode unless one is already
     * running. clear() empties the old list objects first, which any adapter still holding them
     * will see.
     */
    public void refreshRecyclers(){
        commentFolders.clear();
        commentTags.clear();
        commentFolders = SqliteHelperProfile.getInstance().getCommentFolders();
        commentTags = SqliteHelperProfile.getInstance().getCommentTags();
        if(currentFolderTag.equals("FOLDERS")) {
            if(!taskRunning){
                new CommentFolderLoader( ).execute("");
            }
        }else{
            if(!taskRunning){
                new CommentTagLoader( ).execute("");
            }
        }
    }
    /**
     * Rebuilds only the current mode's adapter from fresh database rows. It passes the in-memory
     * attached list so each row shows whether it is attached to this verse.
     */
    public void refreshRecyclersSync(){
        if(currentFolderTag.equals("FOLDERS")) {
            commentFolders = SqliteHelperProfile.getInstance().getCommentFolders();
            commentFolderAdapter=new CommentFolderAdapter(ActivityCommentFolderTags.this,commentFolders,version,bookName,chapter,verse,addedFolderList);
            rvFolderTags.setAdapter(commentFolderAdapter);
            commentFolderAdapter.notifyDataSetChanged();
        }else{
            commentTags = SqliteHelperProfile.getInstance().getCommentTags();
            commentTagAdapter=new CommentTagAdapter(ActivityCommentFolderTags.this,commentTags,version,bookName,chapter,verse,addedTagsList);
            rvFolderTags.setAdapter(commentTagAdapter);
            commentTagAdapter.notifyDataSetChanged();
        }

    }
    /**
     * Hides the list, waits 200 ms on a background thread, then shows the list and installs a new
     * adapter on the main thread. If the sleep is interrupted, the list is made visible but no new
     * adapter is set.
     */
    private class CommentTagLoader extends AsyncTask<String,String,String> {
        private String status="";
        private List<CommentTag> items=new ArrayList<>();
        private CommentTagLoader() {

        }
        @Override
        protected void onPreExecute() {
            taskRunning=true;
            items.clear();
            rvFolderTags.setVisibility(View.GONE);
            super.onPreExecute();


        }
        @Override
        protected String doInBackground(String... args) {

            try {
                Thread.sleep(200);
                // items is the same list object as commentTags, not a copy.
                items =commentTags;
                status="success";
            } catch (Exception e) {
                status="failed";
            }

            // publishProgress runs onProgressUpdate on the main thread; the view work happens
            // there because onPostExecute is not overridden.
            publishProgress();

            return null;
        }
        @Override
        protected void onProgressUpdate(String... f) {

            rvFolderTags.setVisibility(View.VISIBLE);
            if(status.equals("success")) {
                // Built with the application context, whereas refreshRecyclersSync passes the
                // activity.
                commentTagAdapter=new CommentTagAdapter(getApplication(),items,version,bookName,chapter,verse,addedTagsList);
                rvFolderTags.setAdapter(commentTagAdapter);



            }


            // Cleared here, so a refresh requested after this point starts a new loader.
            taskRunning=false;
            super.onProgressUpdate(f);
        }


    }
    /**
     * Same flow as CommentTagLoader, but for folders and addedFolderList.
     */
    private class CommentFolderLoader extends AsyncTask<String,String,String> {
        private String status="";
        private List<CommentFolders> items=new ArrayList<>();
        private CommentFolderLoader() {

        }
        @Override
        protected void onPreExecute() {
            taskRunning=true;
            items.clear();
            rvFolderTags.setVisibility(View.GONE);
            super.onPreExecute();


        }
        @Override
        protected String doInBackground(String... args) {

            try {
                Thread.sleep(200);
                items =commentFolders;
                status="success";
            } catch (Exception e) {
                status="failed";
            }

            publishProgress();

            return null;
        }
        @Override
        protected void onProgressUpdate(String... f) {

            rvFolderTags.setVisibility(View.VISIBLE);
            if(status.equals("success")) {
                commentFolderAdapter=new CommentFolderAdapter(getApplication(),items,version,bookName,chapter,verse,addedFolderList);
                rvFolderTags.setAdapter(commentFolderAdapter);

            }

            taskRunning=false;
            super.onProgressUpdate(f);
        }


    }
    /**
     * Renames an attached tag only if the old name is in the list. The new name moves to the end
     * of the list, which sets its position in the string onBackPressed saves.
     */
    public void editTagFunction(String previousTag,String newTagName){
        if(addedTagsList.contains(previousTag)){
            addedTagsList.remove(previousTag);
            addedTagsList.add(newTagName);
        }
    }
    public void editFolderFunction(String previousFolder,String newFolderName){
        if(addedFolderList.contains(previousFolder)){
            addedFolderList.remove(previousFolder);
            addedFolderList.add(newFolderName);
        }
    }
    /**
     * Attaches a folder once; a name already in the list is ignored, so its usage count is not
     * raised twice. If the count update throws, the error is logged and the name stays attached.
     */
    public void addFolderFunction(String commentFolderName){
        if(!addedFolderList.contains(commentFolderName)){
            addedFolderList.add(commentFolderName);
            try{
                SqliteHelperProfile.getInstance().addCountBookmarkCommentFolders(commentFolderName,"comments");

            }catch(Exception e){
                Log.e("error", "comments");
            }
        }
    }
    /**
     * Removes the name and lowers its usage count even when the name was not in the list.
     */
    public void removeFolderFunction(String commentFolderName){

        addedFolderList.remove(commentFolderName);
        try{
            SqliteHelperProfile.getInstance().removeCountBookmarkCommentFolders(commentFolderName,"comments");

        }catch(Exception e){
            Log.e("error", "comments");
        }
    }
    /**
     * Same as addFolderFunction, but the count update is not wrapped, so a failure there
     * propagates after the name is added.
     */
    public void addTagFunction(String commentTagName){
        if(!addedTagsList.contains(commentTagName)){
            addedTagsList.add(commentTagName);

            SqliteHelperProfile.getInstance().addCountBookmarkCommentTags(commentTagName,"comments");

        }
    }
    /**
     * As with folders, the count is lowered whether or not the tag was attached.
     */
    public void removeTagFunction(String commentTagName){

        addedTagsList.remove(commentTagName);

        SqliteHelperProfile.getInstance().removeCountBookmarkCommentTags(commentTagName,"comments");
    }
    public void backButton(View v){
        onBackPressed();
    }

    /**
     * Returns the live static list, so changes made through it are what onBackPressed saves.
     */
    public static List<String> getFoldersList(){
        return addedFolderList;
    }
    public static List<String> getTagsList(){
        return addedTagsList;
    }
    /**
     * Overwrites the stored entry for the current mode with the in-memory list joined by '|'.
     * Example: [Faith, Hope] becomes "Faith|Hope|", which getPerFolderTag splits back into the
     * same names. The other mode's stored string is left as it is. Then the page named by "from"
     * refreshes this verse's comments before the activity closes.
     */
    @Override
    public void onBackPressed() {
        if(currentFolderTag.equals("FOLDERS")){
            String folderList="";
            for(int i=0;i<addedFolderList.size();i++){
                folderList=folderList+ addedFolderList.get(i) + "|";
            }
            SqliteHelperProfile.getInstance().saveBookmarkCommentFolders( version, bookName, chapter, verse, folderList  , "comments");

        }else{
            String tagList="";
            for(int i=0;i<addedTagsList.size();i++){
                tagList=tagList+ addedTagsList.get(i) + "|";
            }
            SqliteHelperProfile.getInstance().saveBookmarkCommentTags( version, bookName, chapter, verse, tagList  ,  "comments");
        }
        if(from.equals("main")){
            PageMainBibleFragment.refreshComments(version, bookName, chapter, verse,type);
        }else {
            PageParallelFragment.refreshComments(version, bookName, chapter, verse,type);
        }


        super.onBackPressed();
        ActivityCommentFolderTags.this.finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its custom fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
