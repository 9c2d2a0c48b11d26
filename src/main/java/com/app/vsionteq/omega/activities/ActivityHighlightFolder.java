/*
 * Lets the user choose which folders a single highlighted verse span belongs to, and create new
 * folders for it. onCreate reads the span's stored folder string, falling back through three
 * lookups, and splits it into the static addedFolderList. refreshRecyclers then lists all folders
 * through an AsyncTask that installs an adapter receiving addedFolderList. New folders come from a
 * popup whose OK path inserts the folder and attaches it to the span. On back, addedFolderList is
 * joined with "|" and written to the span, and the bible fragments and the colour-highlight
 * adapter are refreshed.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.HighlightFolderAdapter;
import com.app.vsionteq.omega.fragment.PageMainBibleFragment;
import com.app.vsionteq.omega.fragment.PageParallelFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.HighlightFolders;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityHighlightFolder extends AppCompatActivity {

    /**
     * Static and rebuilt by both refresh paths; onDestroy clears it only when rvFolder still
     * belongs to this instance.
     */
    public static HighlightFolderAdapter highlightFolderAdapter;

    /**
     * Folder names attached to the current span, in the order they are written back on exit. It is
     * replaced with a fresh list in each onCreate.
     */
    public static List<String> addedFolderList;
    public boolean taskRunning = false;
    public static RecyclerView rvFolder;
    public static List<HighlightFolders> highlightFolders = new ArrayList<>();
    public RelativeLayout addFolderBtn;
    public PopupWindow popupWindow;
    public EditText folderName;

    public int width;
    public TextView textLabel;
    LinearLayout viewBookmarkFolder;
    public String version;
    public String bookName;
    public int chapter;
    public int verse;
    public int start;
    public int end;
    public String verseText;
    public static String currentFolderList;
    public SqliteHelperBible sqliteHelperBible;
    int background;
    public int isFullHighlight;
    String type;
    String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_bookmark_folder);

        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion", ""));

        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");

        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));
        Intent intent = getIntent();
        version = intent.getStringExtra("version");
        bookName = intent.getStringExtra("book");
        // Missing int extras default to 0, so chapter, verse and the span bounds are 0 when the
        // caller omits them.
        chapter = intent.getIntExtra("chapter", 0);
        verse = intent.getIntExtra("verse", 0);
        verseText =  intent.getStringExtra("verseText");
        start = intent.getIntExtra("highlightStart", 0);
        end = intent.getIntExtra("highlightEnd", 0);
        isFullHighlight = intent.getIntExtra("isFullHighlight",0);
        type = intent.getStringExtra("type");
        from = intent.getStringExtra("from");


        viewBookmarkFolder = (LinearLayout) findViewById(R.id.view_bookmark_folder);
        viewBookmarkFolder.setBackgroundColor(background);
        textLabel = (TextView) findViewById(R.id.txt_title);
        textLabel.setText(R.string.folders_title);

        rvFolder = (RecyclerView) findViewById(R.id.rv_folders);
        rvFolder.setLayoutManager(new LinearLayoutManager(getApplication()));
        rvFolder.setHasFixedSize(true);
        rvFolder.setNestedScrollingEnabled(false);
        addFolderBtn = (RelativeLayout) findViewById(R.id.btn_add_folder);

        addedFolderList = new ArrayList<>();

        // The exact span lookup runs first. Only when it returns an empty, non-null string is the
        // WholeExceeds lookup tried, and only when that is empty too the PartialHighlight lookup.
        // A null at any step ends the chain and leaves addedFolderList empty.
        currentFolderList = SqliteHelperProfile.getInstance().getHighlightFolderEntries(version, bookName, chapter, verse, verseText, start, end);


        if(currentFolderList!=null) {

            if(currentFolderList.length()==0){
                currentFolderList = SqliteHelperProfile.getInstance().getHighlightFolderEntriesWholeExceeds(version, bookName, chapter, verse, verseText, start, end);
                if(currentFolderList!=null) {
                    if (currentFolderList.length() == 0) {
                        currentFolderList = SqliteHelperProfile.getInstance().getHighlightFolderEntriesPartialHighlight(version, bookName, chapter, verse, verseText, start, end);
                    }

                }


            }

            if(currentFolderList!=null){
            // E.g. "Work|Home|" becomes [Work, Home].
            if (!currentFolderList.isEmpty())
                addedFolderList = getPerFolder(currentFolderList);
        }

        }


        // Runs after addedFolderList is filled, so the adapter built by the loader receives the
        // span's current folders.
        refreshRecyclers();


        addFolderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup();
            }
        });

    }


    /**
     * Commas take precedence over "|"; "A|B|" gives [A, B] because split drops trailing empty
     * pieces. onCreate only calls it with a non-empty string.
     */
    public List<String> getPerFolder(String list) {
        List<String> listItems = new ArrayList<>();
        if (list.contains(",")) {
            String[] selectedArray = list.split(",");
            for (int i = 0; i < selectedArray.length; i++) {
                listItems.add(selectedArray[i].trim());
            }
        } else {
            String[] selectedArray = list.split("[|]");
            for (int i = 0; i < selectedArray.length; i++) {
                listItems.add(selectedArray[i].trim());
            }
        }
        return listItems;
    }

    public void showPopup() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popup = layoutInflater.inflate(R.layout.popup_layout_tag, null);
        popupWindow = new PopupWindow(popup, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        TextView labelNameFrag = (TextView) popup.findViewById(R.id.labelNameFrag);
        Button cancelButton = (Button) popup.findViewById(R.id.cancel);
        Button okButton = (Button) popup.findViewById(R.id.ok);
        folderName = (EditText) popup.findViewById(R.id.tagName);

        folderName.requestFocus();

        // Returning null accepts the typed text unchanged; otherwise only the allowed characters
        // are kept, e.g. pasting "a-b" inserts "ab", with spans copied from the source when it has
        // them.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder filteredStringBuilder = new StringBuilder(end - start);
                boolean allCharactersAllowed = true;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isCharAllowed(c)) {
                        filteredStringBuilder.append(c);
                    } else {
                        allCharactersAllowed = false;
                    }
                }
                if (allCharactersAllowed) {
                    return null;
                } else {
                    if (source instanceof Spanned) {
                        SpannableString ss = new SpannableString(filteredStringBuilder);
                        TextUtils.copySpansFrom((Spanned) source, start, start + filteredStringBuilder.length(), null, ss, 0);
                        return ss;
                    } else {
                        return filteredStringBuilder;
                    }
                }
            }

            // Allows ASCII letters, digits and space only; anything else, including accented
            // letters, is dropped.
            private boolean isCharAllowed(char c) {
                Pattern ps = Pattern.compile("^[a-zA-Z0-9 ]+$");
                Matcher ms = ps.matcher(String.valueOf(c));
                return ms.matches();
            }
        };

        folderName.setFilters(new InputFilter[]{inputFilter});
        InputMethodManager imm = (InputMethodManager) popup.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        labelNameFrag.setText(getApplicationContext().getResources().getString(R.string.new_folder));
        folderName.setHint(getApplicationContext().getResources().getString(R.string.action_folder));
        // Enter is consumed on both key down and key up, but only key down calls ButtonOk, so one
        // press runs it once.
        folderName.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        ButtonOk();
                    }
                    return true;
                }
                return false;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ButtonOk();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(popup, Gravity.CENTER, 0, 0);
        // Picks the view that carries the popup's window layout params: the content view's
        // grandparent below KitKat and from Marshmallow on, and its direct parent in between. The
        // cast to WindowManager.LayoutParams and updateViewLayout rely on getting that window
        // view.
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
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // Adds dim-behind to the window flags. dimAmount 0.3 darkens the screen behind the popup
        // to 30 percent.
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);

        // Hides the keyboard that was opened when the popup was shown, however the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imm.hideSoftInputFromWindow(folderName.getWindowToken(), 0);
            }
        });
    }

    /**
     * Trimmed names of 1 to 29 characters proceed; 30 or more shows a too-long toast, and an empty
     * name does nothing.
     */
    private void ButtonOk() {

        if (folderName.getText().toString().trim().length() >= 1 && folderName.getText().toString().trim().length() < 30) {


            // The duplicate check and the insert both use the trimmed name. A failed insert shows
            // the same folder-exists message as a duplicate.
            if (SqliteHelperProfile.getInstance().highlightFolderNameHasDuplicate(folderName.getText().toString().trim())) {
                Toast toast = Toast.makeText(this, R.string.folder_exists, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();
            } else {
                Boolean isSucessfullyInserted = SqliteHelperProfile.getInstance().insertHighlightFolder(folderName.getText().toString().trim(), 0);
                if (isSucessfullyInserted) {
                    Toast.makeText(this, R.string.success_added_folder, Toast.LENGTH_SHORT).show();
                    // A span gets at most five folders through this path: with five already
                    // attached, the folder is still created but not linked to the span.
                    if(addedFolderList.size()<5) {

                        // Appends the new name plus "|" to the span's stored folder string. If no
                        // row matched the exact span, the update is retried with the end set to
                        // the full verse text length.
                        long exact = SqliteHelperProfile.getInstance().updateHighlightVersesFolderExact(version, bookName, chapter, verse, verseText, start, end, SqliteHelperProfile.getInstance().getHighlightFolderEntries(version, bookName, chapter, verse, verseText, start, end)+folderName.getText().toString().trim() + "|");
                        if(exact<=0){

                            SqliteHelperProfile.getInstance().updateHighlightVersesFolderExactExceeds(version, bookName, chapter, verse, verseText, start, verseText.length(), SqliteHelperProfile.getInstance().getHighlightFolderEntries(version, bookName, chapter, verse, verseText, start, verseText.length())+folderName.getText().toString().trim() + "|");

                        }

                        // Adds the name to addedFolderList and increments its count only if it is
                        // not already listed.
                        addFolderFunction(folderName.getText().toString().trim());

                    }
                    // Rebuilds the adapter right away on the UI thread with the fresh folder list,
                    // whether or not the span was linked.
                    refreshRecyclersSync();



                    popupWindow.dismiss();

                } else {
                    Toast.makeText(this, R.string.folder_exists, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (folderName.getText().toString().trim().length() >= 30) {
            Toast toast = Toast.makeText(this, R.string.tag_too_long, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        }
    }

    /**
     * Empties the previous folder list object before swapping in a fresh query result. No loader
     * starts while an earlier one has not yet published.
     */
    public void refreshRecyclers() {
        highlightFolders.clear();
        highlightFolders = SqliteHelperProfile.getInstance().getHighlightFolders();

        if (!taskRunning)
            new HighlightFolderLoader().execute("");
    }

    /**
     * Unlike refreshRecyclers, builds the adapter directly with the activity as context and does
     * not hide the list.
     */
    public void refreshRecyclersSync() {
        highlightFolders = SqliteHelperProfile.getInstance().getHighlightFolders();
        highlightFolderAdapter = new HighlightFolderAdapter(this, highlightFolders, version, bookName, chapter, verse, addedFolderList);

        rvFolder.setAdapter(highlightFolderAdapter);
        highlightFolderAdapter.notifyDataSetChanged();
    }

    /**
     * Only renames a folder already attached to the span. The new name moves to the end of the
     * list, which changes the order written on exit.
     */
    public void editFolderFunction(String old, String newName) {
        if (addedFolderList.contains(old)) {
            addedFolderList.remove(old);
            addedFolderList.add(newName);
        }
    }

    public void addFolderFunction(String item) {
        if (!addedFolderList.contains(item)) {
            addedFolderList.add(item);
            SqliteHelperProfile.getInstance().addCountHighlightFolders(item);
        }
    }

    /**
     * Decrements the folder's count even when the name was not in addedFolderList.
     */
    public void removeFolderFunction(String item) {
        addedFolderList.remove(item);
        SqliteHelperProfile.getInstance().removeCountHighlightFolders(item);
    }


    public void backButton(View v) {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {



        // E.g. [Work, Home] is joined to "Work|Home|"; an empty list writes an empty string,
        // detaching the span from all folders.
        String list = "";
        for (int i = 0; i < addedFolderList.size(); i++) {
            list += addedFolderList.get(i) + "|";
        }

        // Same fallback as ButtonOk: if the exact span update changes no row, it retries with the
        // end at the full verse text length.
        long exact = SqliteHelperProfile.getInstance().updateHighlightVersesFolderExact(version, bookName, chapter, verse, verseText, start, end, list);
            if(exact<=0){
             SqliteHelperProfile.getInstance().updateHighlightVersesFolderExactExceeds(version, bookName, chapter, verse, verseText, start, verseText.length(), list);
            }

        // The "from" extra picks which fragment reloads its highlights; any value other than
        // "main" goes to the parallel fragment.
        if(from.equals("main")){
            new PageMainBibleFragment().refreshHighlights(version, bookName, chapter, verse, verseText, start, end, type);
        }else{
            new PageParallelFragment().refreshHighlights(version, bookName, chapter, verse, verseText, start, end, type);
        }


        super.onBackPressed();
        // Runs after super.onBackPressed; the colour-highlight list is notified only when its
        // adapter exists.
        if (ActivityColorHighlights.getInstance().mAdapter != null) {
            ActivityColorHighlights.getInstance().mAdapter.notifyDataSetChanged();
        }

        finish();
    }

    public static List<String> getFoldersList(){
        return addedFolderList;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static references, so they are cleared
        // only when rvFolder still points at this activity's own view.
        if (rvFolder == findViewById(R.id.rv_folders)) {
            rvFolder = null;
            highlightFolderAdapter = null;
        }
        super.onDestroy();
    }


    //AsyncTask for Loading Highlight Folders (HighlightFolderLoader)
    private class HighlightFolderLoader extends AsyncTask<String, String, String> {

        /**
         * Starts empty and is replaced by the shared highlightFolders reference in doInBackground.
         */
        private List<HighlightFolders> items = new ArrayList<HighlightFolders>();
        private String status = "";

        @Override
        protected void onPreExecute() {
            taskRunning = true;
            items.clear();
            // The list stays hidden until onProgressUpdate installs the new adapter, and
            // taskRunning blocks a second loader meanwhile.
            rvFolder.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Only a reference assignment happens off the UI thread; the folders were already
            // queried in refreshRecyclers.
            try {
                items = highlightFolders;
                status = "success";
            } catch (Exception e) {
                status = "failed";
            }

            // publishProgress hands control to onProgressUpdate on the UI thread, where views may
            // be touched.
            publishProgress();
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            rvFolder.setVisibility(View.VISIBLE);
            // On failure the list is shown again with whatever adapter it already had.
            if (status.equals("success")) {
                highlightFolderAdapter = new HighlightFolderAdapter(getApplication(), items, version, bookName, chapter, verse, addedFolderList);
                rvFolder.setAdapter(highlightFolderAdapter);
            }
            taskRunning = false;
            super.onProgressUpdate(values);
        }

    }
}
