/*
 * Manages the notes folders. On create, folder usage is recounted from the notes and written to
 * the database, then the folders are loaded into SettingFolderListAdapter. The add and rename
 * popup filters what is typed and checks the name. A rename rewrites each note's ", "-separated
 * folder list before renaming the folder row, then the list is reloaded. Back goes to the back
 * button of the fragment named by the top back-stack entry, or finishes the activity once
 * showFolders has run.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.SettingFolderListAdapter;
import com.app.vsionteq.omega.fragment.FragmentCreateNotes;
import com.app.vsionteq.omega.fragment.FragmentHashBook;
import com.app.vsionteq.omega.fragment.FragmentHashChapter;
import com.app.vsionteq.omega.fragment.FragmentHashVerse;
import com.app.vsionteq.omega.fragment.FragmentSettingsContents;
import com.app.vsionteq.omega.fragment.FragmentViewNotes;
import com.app.vsionteq.omega.fragment.PageNotesFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.FolderItem;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Folder counterpart of ActivityTagSettings: lists the notes folders and lets the user add or
 * rename them through a dimmed popup. It shares the tag settings layout (fragment_tag).
 */
public class ActivityFolderSettings extends AppCompatActivity {
    private RecyclerView recyclerView;
    private PopupWindow popupWindow;
    private InputMethodManager inputMethodManager;
    private EditText folderName;
    /**
     * Replaced with a fresh database read on each showFolders call.
     */
    private List<FolderItem> folderItem = new ArrayList<>();
    public RelativeLayout toolbar;

    /**
     * False until showFolders runs and reset when the activity finishes. When no named fragment is
     * on the back stack, back does nothing while this is false.
     */
    private boolean isInsideThis = false;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_tag);

        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));

        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        findViewById(R.id.view_fragment_tag).setBackgroundColor(SharedPrefsHelper.getInstance().get("themeBackground"));
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.folders_title);

        findViewById(R.id.btn_add_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // null selects the "new folder" mode of showPopup.
                showPopup(null);
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_tags);
        recyclerView.setHasFixedSize(true);
        recyclerView.requestDisallowInterceptTouchEvent(true);

        // The recount writes its counts to the database before showFolders reads the folders back.
        recountFolderFromNotesIos();
        showFolders();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Builds a new adapter from the database on every call. It also sets isInsideThis, which
     * onBackPressed needs before it will finish the activity.
     */
    public void showFolders() {
        folderItem = SqliteHelperNotes.getInstance().getFolders();
        // The platform fragment manager passed here is the one whose back stack onBackPressed
        // inspects.
        recyclerView.setAdapter(new SettingFolderListAdapter(ActivityFolderSettings.this, folderItem, getFragmentManager()));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        isInsideThis = true;
    }

    /**
     * Opens the rename popup for the folder called name.
     */
    public void showPopupEditFolder(final String name) {
        showPopup(name);
    }

    /**
     * A null name adds a new folder; otherwise the popup renames that folder, in every note that
     * holds it and then the folder row itself.
     */
    private void showPopup(final String name) {
        View customView = LayoutInflater.from(this).inflate(R.layout.popup_layout_tag, null);

        // The field is overwritten on each call, and the cancel and ok handlers dismiss whatever
        // popup it holds when they run.
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextView labelName = (TextView) customView.findViewById(R.id.labelNameFrag);
        Button cancel = (Button) customView.findViewById(R.id.cancel);
        final Button ok = (Button) customView.findViewById(R.id.ok);
        folderName = (EditText) customView.findViewById(R.id.tagName);

        // Strips every character that is not a letter, digit or space
        InputFilter letterFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder builder = new StringBuilder(end - start);
                boolean allAllowed = true;

                for (int i = start; i < end; ++i) {
                    char c = source.charAt(i);
                    // Each typed character is tested on its own. Pasting "a_b!" keeps "ab", while
                    // "ab c" passes unchanged.
                    if (Pattern.matches("^[a-zA-Z0-9 ]+$", String.valueOf(c))) {
                        builder.append(c);
                    } else {
                        allAllowed = false;
                    }
                }
                // Per the InputFilter contract, null accepts the original input as is.
                if (allAllowed) return null;

                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(builder);
                    // Spans are copied from the start of the source range over the kept length
                    // only, since the filtered text is shorter.
                    TextUtils.copySpansFrom((Spanned) source, start, start + builder.length(), null, sp, 0);
                    return sp;
                } else {
                    return builder;
                }
            }
        };
        folderName.setFilters(new InputFilter[]{letterFilter});
        if (name == null) {
            labelName.setText(R.string.new_folder);
            folderName.setHint(R.string.action_folder);
        } else {
            labelName.setText(R.string.edit_folder);
            folderName.setText(name);
            // Places the cursor after the existing name so typing appends to it.
            folderName.setSelection(folderName.getText().length());
        }
        showSoftKeyboard();

        folderName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both the down and up events of Enter are consumed so no newline is inserted, but
                // only the down event clicks ok, so one press submits once.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        ok.performClick();
                    }
                    return true;
                }
                return false;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                hideSoftKeyboard();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newName = folderName.getText().toString();
                // Checks run in order: blank or spaces only, then duplicate or unchanged name,
                // then length. "   " is reported as empty, and an unchanged name as existing.
                if (newName.length() == 0 || newName.replace(" ", "").isEmpty()) {
                    showToast(R.string.folder_name_empty);
                } else if (SqliteHelperNotes.getInstance().folderNameHasDuplicate(newName) || newName.equals(name)) {
                    showToast(R.string.folder_exists);
                } else if (newName.length() >= 30) {
                    // Any name of 30 or more characters lands here, so accepted names are at most
                    // 29 characters.
                    showToast(R.string.folder_too_long);
                } else {
                    if (name == null) {
                        // New folders start with a count of 0. On failure the method returns
                        // early, leaving the popup open.
                        if (!SqliteHelperNotes.getInstance().insertDataFolder(newName, 0)) {
                            Log.d("Database", "FAILED Adding Folder");
                            return;
                        }
                    } else {
                        // Notes are rewritten only when the folder is in use.
                        if (SqliteHelperNotes.getInstance().GetFolderNumber(name) > 0) {
                            // Each matching note's "folder_name" value is split on ", ", keeping
                            // empty parts (limit -1), and only exact matches are replaced.
                            // Renaming "Home" to "House" turns "Work, Home" into "Work, House" but
                            // leaves "Homework" as it is.
                            Cursor cursor = SqliteHelperNotes.getInstance().GetFolderNameInsideNotes(name);
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    String folderValue = cursor.getString(cursor.getColumnIndexOrThrow("folder_name"));
                                    String refId = cursor.getString(cursor.getColumnIndexOrThrow("notes_ref_id"));
                                    String[] parts = folderValue.split(", ", -1);
                                    for (int i = 0; i < parts.length; i++) {
                                        if (parts[i].equals(name)) parts[i] = newName;
                                    }
                                    SqliteHelperNotes.getInstance().updateDataFoldersInNotes(refId, TextUtils.join(", ", parts));
                                }
                                // Closed only after every row has been rewritten.
                                cursor.close();
                            }
                        }
                        // Runs after the notes are updated. A failure here is only logged, and the
                        // list still reloads and the popup closes.
                        if (!SqliteHelperNotes.getInstance().UpdateDataFolderName(name, newName)) {
                            Log.d("Update", "Failed to update Folder");
                        }
                    }
                    showFolders();
                    popupWindow.dismiss();
                    hideSoftKeyboard();
                }
            }
        });

        // Focusable lets the EditText receive keystrokes. The ColorDrawable background, together
        // with non-outside-touchable, keeps the popup open until cancel or a valid ok.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(customView, Gravity.CENTER, 0, 0);
        // Dim the activity behind the popup; the window view is the content's parent on API 19-22
        // and its grandparent otherwise.
        View container = (View) popupWindow.getContentView().getParent();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container = (View) container.getParent();
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // Dimming is applied by updating the popup window's own layout params, with the activity
        // shown at 30% dim behind it.
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);
    }

    private void showToast(int message) {
        Toast toast = Toast.makeText(ActivityFolderSettings.this, message, Toast.LENGTH_SHORT);
        // Shown 50 pixels above the bottom edge so it stays clear of the centred popup.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
        toast.show();
    }

    @Override
    public void onBackPressed() {

        // Runs on every back press, including ones later forwarded to a fragment.
        PageNotesFragment.getInstance().callOnResume();

        String backStackName;
        // The top back-stack entry name picks the fragment, and "" is used when the stack is
        // empty.
        int count = getFragmentManager().getBackStackEntryCount();

        if (count > 0) {
            backStackName = getFragmentManager().getBackStackEntryAt(count - 1).getName();
        } else {
            backStackName = "";
        }

        // Back is forwarded to the fragment's own back button, so the fragment handles its exit.
        if (backStackName.equals("FragmentSettingsContents")) {
            FragmentSettingsContents.getInstance().btn_back.performClick();
        } else if (backStackName.equals("FragmentCreateNotes")) {
            FragmentCreateNotes.getInstance().btnBack.performClick();
        } else if (backStackName.equals("FragmentViewNotes")) {
            FragmentViewNotes.getInstance().btnBack.performClick();
        } else if (backStackName.equals("FragmentHashBook")) {
            FragmentHashBook.getInstance().btnBack.performClick();
        } else if (backStackName.equals("FragmentHashChapter")) {
            FragmentHashChapter.getInstance().btnBack.performClick();
        } else if (backStackName.equals("FragmentHashVerse")) {
            FragmentHashVerse.getInstance().btnBack.performClick();
        } else if (isInsideThis) {
            // The exception is printed and ignored so the activity still finishes.
            try {
                FragmentCreateNotes.getInstance().toolbar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onBackPressed();
            // Reset so that later back presses do nothing until showFolders runs again.
            isInsideThis = false;
            finish();
        }
    }

    private void hideSoftKeyboard() {
        // Does nothing when no view has focus.
        if (getCurrentFocus() != null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void showSoftKeyboard() {
        // Does nothing when no view has focus, so a call made before the popup is shown depends on
        // the activity's own focus.
        if (getCurrentFocus() != null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(getCurrentFocus(), 0);
        }
    }

    // Counts how often each folder occurs across the notes and stores the counts
    public void recountFolderFromNotesIos() {
        // Notes with folder texts "A, B" and "A" give names [A, B, A], storing A = 2 and B = 1. A
        // folder named in no note gets no update from this loop.
        List<String> names = new ArrayList<>();
        for (FolderItem item : SqliteHelperNotes.getInstance().getFolderItemCountFromNotesIos()) {
            // Only ", " separates folders, as in the tag recount.
            Collections.addAll(names, item.getText().split(", "));
        }
        // The set holds each distinct name once, so each folder is written a single time with its
        // full frequency.
        for (String name : new HashSet<>(names)) {
            SqliteHelperNotes.getInstance().updateDataFolderFromIos(name, Collections.frequency(names, name));
        }
    }
}
