/*
 * Shows the stored note folders in a list, lets the user create a folder or rename one through a
 * popup, and keeps a list of chosen folder names that is handed to FragmentCreateNotes when
 * leaving. onCreate parses the incoming selection and calls showFolders, which reloads folders
 * from SqliteHelperNotes and installs a fresh FolderListAdapter on each call. The add and rename
 * popups share the popupWindow and folderName fields, so their buttons act on whichever popup was
 * opened last. A rename first rewrites the folder string of each note that holds the old name,
 * then renames the folder row, then renames the matching entries in selected.
 */
package com.app.vsionteq.omega.activities;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.FolderListAdapter;
import com.app.vsionteq.omega.fragment.FragmentCreateNotes;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.DividerItemDecorator;
import com.app.vsionteq.omega.model.FolderItem;
import com.app.vsionteq.omega.utils.NotesUtil;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityFolder extends AppCompatActivity {
    private final String TAG = ActivityFolder.class.getSimpleName();

    private RelativeLayout viewFragmentFolder;

    /**
     * Holds only the most recently opened add or rename popup; the cancel and OK handlers of both
     * popups dismiss through this field rather than through a local.
     */
    private PopupWindow popupWindow;

    private FolderListAdapter adapter;
    /**
     * Replaced by the list returned from getFolders on each showFolders call, so after any reload
     * it mirrors the last database read.
     */
    private List<FolderItem> folderItem = new ArrayList<>();

    /**
     * EditText of the latest popup; buttonOk reads the name from here, so addNotesFolder must have
     * set it before OK is pressed.
     */
    private EditText folderName;
    private RecyclerView recyclerView;
    /**
     * Filled by hideSoftKeyboard and showSoftKeyboard; the popups use their own local managers
     * instead.
     */
    private InputMethodManager inputMethodManager;
    private RelativeLayout btn_add_folder;

    /**
     * Theme background color read from preferences in onCreate and applied to the root layout.
     */
    private int background;


    /**
     * Folder names chosen for the note, parsed from the "select" extra; a rename replaces matching
     * entries in place, and onBackPressed passes the list on.
     */
    public List<String> selected = new ArrayList<>();
    /**
     * Name of the folder created by the last successful add; stays empty until an add succeeds.
     */
    public String newAdded = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_folder);

        // The stored preference is cast straight to int, so this key must hold a color integer.
        background = ((int) SharedPrefsHelper.getInstance().get("themeBackground"));

        // Falls back to the bundled font path when no style is stored.
        String font = SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf");

        ScreenUtils.setFontStyle(font);

        viewFragmentFolder = findViewById(R.id.view_fragment_folder);
        viewFragmentFolder.setBackgroundColor(background);


        btn_add_folder = findViewById(R.id.btn_add_folder);
        btn_add_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNotesFolder();
            }
        });

        RelativeLayout btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        recyclerView = findViewById(R.id.rv_folders);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecorator(this, DividerItemDecoration.VERTICAL));
        // Asks parent views not to intercept touch events, leaving gestures to the list.
        recyclerView.requestDisallowInterceptTouchEvent(true);

        String select = getIntent().getStringExtra("select");

        selected = NotesUtil.getInstance().stringToArray(select);

        // An empty extra yields a fresh empty list, whatever stringToArray returned for it.
        if (select.isEmpty()){
            selected = new ArrayList<>();
        }

        // Mode 2 is passed for the first load; later reloads pass 1 after a rename and 0 after an
        // add.
        showFolders(2);



    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the custom font to views inflated by
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Opens the rename popup prefilled with name, the folder's current name, with the cursor at
     * its end. On OK the checks run in this order: non-empty, different from name and not already
     * stored, under 30 characters, not only spaces. The first failing check shows a toast and
     * leaves the popup open.
     */
    public void editNotesFolder(String name) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.popup_layout_tag, null);

        // MATCH_PARENT width with WRAP_CONTENT height makes the popup span the screen width and
        // size itself to its content.
        popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Adjust-resize with state-visible lets the popup resize around the keyboard and request
        // it when shown.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextView labelFrag = layout.findViewById(R.id.labelNameFrag);

        Button btn_cancel = layout.findViewById(R.id.cancel);

        final Button btn_ok = layout.findViewById(R.id.ok);

        folderName = layout.findViewById(R.id.tagName);
        folderName.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) layout.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard right away; showSoftKeyboard is also called once the popup is on
        // screen.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        // Only letters, digits and spaces are allowed in folder names
        InputFilter filter = new InputFilter() {

            // Follows the InputFilter contract: returning null keeps the inserted text as is, and
            // any returned sequence replaces the inserted range. Rejected characters are dropped,
            // so pasting "a-b c!" inserts "ab c".
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder filtered = new StringBuilder(end - start);
                boolean hasInvalidChar = false;

                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isCharAllowed(c)) filtered.append(c);
                    else hasInvalidChar = true;
                }
                if (hasInvalidChar) {
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(filtered);
                        // Copies styling spans from the source onto the shortened text, over a
                        // range measured from start by the kept length.
                        TextUtils.copySpansFrom((Spanned) source, start, start + filtered.length(), null, sp, 0);
                        return sp;
                    } else {
                        return filtered;
                    }
                } else {
                    return null;
                }
            }

            private boolean isCharAllowed(char c) {
                // Tests one character at a time, so only ASCII letters, digits and the space
                // character pass.
                Pattern ps = Pattern.compile("^[a-zA-Z0-9 ]+$");
                Matcher ms = ps.matcher(String.valueOf(c));
                return ms.matches();
            }
        };
        folderName.setFilters(new InputFilter[]{filter});
        labelFrag.setText(R.string.edit_folder);
        folderName.setText(name);
        folderName.setSelection(folderName.getText().length());
        folderName.setHint(R.string.folders_title2);

        // Enter presses OK on key down; both down and up are consumed, so the key is not passed on
        // to the EditText's own handling.
        folderName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        btn_ok.performClick();
                    }
                    return true;
                }
                return false;
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                popupWindow.dismiss();
                hideSoftKeyboard();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String edit = folderName.getText().toString();
                // Checked against the database before any other check; a match blocks the rename
                // with the folder_exists toast.
                boolean restricted = SqliteHelperNotes.getInstance().folderNameHasDuplicate(edit);
                int count;
                if (edit.length() >= 1) {
                    // Keeping the same name also lands on the folder_exists toast below.
                    if (!edit.equals(name) && !restricted) {
                        // Names of 30 or more characters are refused, so 29 is the longest
                        // accepted length.
                        if (edit.length() >= 30) {

                            Toast toast = Toast.makeText(ActivityFolder.this, R.string.folder_too_long, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                            toast.show();
                        } else {
                            // Catches names made only of spaces, such as "   ", which pass the
                            // length check.
                            if (folderName.getText().toString().replace(" ", "").isEmpty()) {
                                Toast.makeText(ActivityFolder.this, R.string.folder_name_empty, Toast.LENGTH_SHORT).show();
                            } else {

                                // The result is only compared with zero: a non-negative count
                                // takes the path that also rewrites notes, a negative one only
                                // renames the folder row.
                                count = SqliteHelperNotes.getInstance().GetFolderNumber(name);
                                if (count >= 0) {

                                    List<String> choose = new ArrayList<>();
                                    List<String> categoryitemsList = new ArrayList<>();
                                    // Each row pairs a note's stored folder string with its
                                    // notes_ref_id; the cursor is closed once read, and a null
                                    // cursor leaves both lists empty.
                                    Cursor CatItems = SqliteHelperNotes.getInstance().GetFolderNameInsideNotes(name);
                                    if (CatItems != null) {
                                        if (CatItems.getCount() > 0) {
                                            while (CatItems.moveToNext()) {
                                                choose.add(CatItems.getString(CatItems.getColumnIndexOrThrow("folder_name")));
                                                categoryitemsList.add(CatItems.getString(CatItems.getColumnIndexOrThrow("notes_ref_id")));
                                            }
                                        }
                                        CatItems.close();
                                    }

                                    // Both lists gain one entry per row in the same loop, so index
                                    // i in each refers to the same note.
                                    if (choose.size() == categoryitemsList.size()) {
                                        for (int i = 0; i < categoryitemsList.size(); i++) {
                                            // Only whole ", "-separated entries equal to the old
                                            // name are swapped in the note's stored folder value.
                                            // For example, renaming "Work" to "Job" turns
                                            // "Work, Homework" into "Job, Homework".
                                            choose.set(i, choose.get(i).replaceAll("(^|, )" + Pattern.quote(name) + "(?=, |$)", "$1" + Matcher.quoteReplacement(edit)));
                                            // Each note is updated on its own; a failed update is
                                            // only logged and the loop moves on.
                                            boolean updatefolder = SqliteHelperNotes.getInstance().updateDataFoldersInNotes(categoryitemsList.get(i), choose.get(i));
                                            if (updatefolder) {
                                                Log.d("foldernotes123", "for Success Updating Tags in Notes");
                                            } else {
                                                Log.d("foldernotes123", "for Failed to update Tags in Notes");
                                            }
                                        }

                                        // Renames the folder row after the notes, whether or not
                                        // every note update succeeded.
                                        boolean updated = SqliteHelperNotes.getInstance().UpdateDataFolderName(name, edit);
                                        if (updated) {
                                            Log.d("foldernotes123", "count>0 Success Updating Tags");
                                        } else {
                                            Log.d("foldernotes123", "count>0 Failed to update Tags");
                                        }

                                        // Keeps the chosen folders in step with the new name, so
                                        // onBackPressed hands back the renamed entry.
                                        for (int i = 0; i < selected.size(); i++) {
                                            if (selected.get(i).equals(name)) {
                                                selected.set(i, edit);
                                            }

                                        }
                                    }
                                } else {
                                    // With a negative count no notes are touched; only the folder
                                    // row and the selection are renamed.
                                    boolean updated = SqliteHelperNotes.getInstance().UpdateDataFolderName(name, edit);
                                    if (updated) {
                                        Log.d("foldernotes123", "else Success Updating Tags");
                                    } else {
                                        Log.d("foldernotes123", "else Failed to update Tags");
                                    }

                                    for (int i = 0; i < selected.size(); i++) {
                                        if (selected.get(i).equals(name)) {
                                            selected.set(i, edit);
                                        }
                                    }
                                }
                                // Reloads from the database and installs a new adapter in mode 1
                                // before the popup closes.
                                showFolders(1);
                                adapter.notifyDataSetChanged();
                                popupWindow.dismiss();
                                hideSoftKeyboard();
                            }
                        }
                    } else {
                        Toast toast = Toast.makeText(ActivityFolder.this, R.string.folder_exists, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                        toast.show();
                    }
                } else if (edit.length() == 0) {
                    Toast toast = Toast.makeText(ActivityFolder.this, R.string.folder_name_empty, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                } else {
                    Toast toast = Toast.makeText(ActivityFolder.this, R.string.folder_too_short, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                }
            }
        });

        // Focusable so the EditText inside the popup can take keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);

        // Dim the window behind the popup
        View container;
        // Taken together, these three checks mean that below KITKAT and from M upward the dim goes
        // on the content view's grandparent, while KITKAT through LOLLIPOP_MR1 use its direct
        // parent.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            container=(View) popupWindow.getContentView().getParent().getParent();
        } else {
            container=(View) popupWindow.getContentView().getParent();
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            container=(View) popupWindow.getContentView().getParent().getParent();
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            container=(View) popupWindow.getContentView().getParent().getParent();
        }

        WindowManager windowManager=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p=(WindowManager.LayoutParams)container.getLayoutParams();
        // Replaces the popup window's flags with dim-behind alone and darkens the activity by 30
        // percent; updateViewLayout applies the changed parameters.
        p.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount=0.3f;
        windowManager.updateViewLayout(container, p);
        showSoftKeyboard();
    }

    @Override
    public void onBackPressed() {
        // Passes the current selection, renames included, to FragmentCreateNotes before the
        // activity closes.
        FragmentCreateNotes.getInstance().selectedFolderTagLocation(0, selected);
        super.onBackPressed();
        finish();
    }

    /**
     * Rebuilds the list from scratch: each call creates a new adapter with mode i and a new layout
     * manager, so the previous adapter is dropped.
     */
    public void showFolders(final int i) {

        folderItem = SqliteHelperNotes.getInstance().getFolders();

        adapter = new FolderListAdapter(ActivityFolder.this, folderItem, i);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    /**
     * Opens the create popup; it repeats the rename popup's character filter and Enter handling
     * but routes OK to buttonOk.
     */
    private void addNotesFolder() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.popup_layout_tag, null);

        popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextView labelFrag = layout.findViewById(R.id.labelNameFrag);

        Button btn_cancel = layout.findViewById(R.id.cancel);

        final Button btn_ok = layout.findViewById(R.id.ok);

        folderName = layout.findViewById(R.id.tagName);
        folderName.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) layout.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        // Only letters, digits and spaces are allowed in folder names
        InputFilter filter = new InputFilter() {

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder filtered = new StringBuilder(end - start);
                boolean hasInvalidChar = false;

                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isCharAllowed(c)) filtered.append(c);
                    else hasInvalidChar = true;
                }
                if (hasInvalidChar) {
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(filtered);
                        TextUtils.copySpansFrom((Spanned) source, start, start + filtered.length(), null, sp, 0);
                        return sp;
                    } else {
                        return filtered;
                    }
                } else {
                    return null;
                }
            }

            private boolean isCharAllowed(char c) {
                Pattern ps = Pattern.compile("^[a-zA-Z0-9 ]+$");
                Matcher ms = ps.matcher(String.valueOf(c));
                return ms.matches();
            }
        };
        folderName.setFilters(new InputFilter[]{filter});
        labelFrag.setText(R.string.new_folder);
        folderName.setHint(getResources().getString(R.string.action_folder));

        folderName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        btn_ok.performClick();
                    }
                    return true;
                }
                return false;
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                buttonOk();
            }
        });

        // Unlike the rename popup, this one is not focusable.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);

        // Dim the window behind the popup
        View container;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            container=(View) popupWindow.getContentView().getParent().getParent();
        } else {
            container=(View) popupWindow.getContentView().getParent();
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            container=(View) popupWindow.getContentView().getParent().getParent();
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            container=(View) popupWindow.getContentView().getParent().getParent();
        }

        WindowManager windowManager=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p=(WindowManager.LayoutParams)container.getLayoutParams();
        p.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount=0.3f;
        windowManager.updateViewLayout(container, p);
        showSoftKeyboard();
    }

    /**
     * Checks the name typed in the add popup in the same order as a rename, without the same-name
     * test, then inserts it with 0 as the second argument.
     */
    private void buttonOk(){
        String edit = folderName.getText().toString();
        boolean restricted = SqliteHelperNotes.getInstance().folderNameHasDuplicate(edit);
        if (folderName.getText().toString().length() >= 1) {
            if (!restricted) {
                if (edit.length() >= 30) {
                    Toast toast = Toast.makeText(ActivityFolder.this, R.string.folder_too_long, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                } else {
                    if (folderName.getText().toString().replace(" ", "").isEmpty()) {
                        Toast.makeText(ActivityFolder.this, R.string.folder_name_empty, Toast.LENGTH_SHORT).show();
                    } else {
                        // A false result from the insert is reported with the same folder_exists
                        // toast as the earlier duplicate check.
                        Boolean check = SqliteHelperNotes.getInstance().insertDataFolder(edit, 0);
                        if (check) {

                            // Records the new name before reloading the list in mode 0.
                            newAdded = edit;
                            showFolders(0);
                            popupWindow.dismiss();

                        } else {
                            Toast toast = Toast.makeText(ActivityFolder.this, R.string.folder_exists, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                            toast.show();
                        }
                    }
                }
            } else {
                Toast toast = Toast.makeText(ActivityFolder.this, R.string.folder_exists, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();
            }
        } else if (folderName.getText().toString().length() == 0) {
            Toast toast = Toast.makeText(ActivityFolder.this, R.string.folder_name_empty, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        } else {
            Toast toast = Toast.makeText(ActivityFolder.this, R.string.folder_too_short, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        }
    }
    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    private void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    /**
     * Shows the keyboard for whichever view has focus; without a focused view nothing happens.
     */
    private void showSoftKeyboard() {
        if (getCurrentFocus() != null) {
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(getCurrentFocus(), 0);
        }
    }
}
