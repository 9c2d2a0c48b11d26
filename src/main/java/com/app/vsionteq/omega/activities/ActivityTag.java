/*
 * Lets the user pick, add and rename note tags, and hands the picked tag names back to the note
 * editor. The "select" extra is parsed into the selected list. showTag reloads every tag from
 * SqliteHelperNotes into a new TagListAdapter, passing a mode code: 2 on start, 0 after an add, 1
 * after a rename. The add and edit popups share the popupWindow and tagName fields, so only one of
 * them can be open at a time. Add and edit also write a code into
 * FragmentCreateNotes.type_add_or_back. On back, the selected list goes to
 * FragmentCreateNotes.selectedFolderTagLocation before the activity closes.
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
import com.app.vsionteq.omega.adapter.TagListAdapter;
import com.app.vsionteq.omega.fragment.FragmentCreateNotes;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.TagItem;
import com.app.vsionteq.omega.utils.NotesUtil;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityTag extends AppCompatActivity {

    private RecyclerView recyclerView;
    private InputMethodManager inputMethodManager;
    /**
     * Holds whichever popup was opened last. The cancel and ok handlers dismiss it through this
     * field.
     */
    private PopupWindow popupWindow;
    /**
     * The text box of the currently open popup. buttonOk reads its text, so it must refer to the
     * add popup's field when buttonOk runs.
     */
    private EditText tagName;
    private TagListAdapter adapter;
    public static String TAG = "ActivityTag";
    private List<TagItem> tagItem = new ArrayList<>();
    /**
     * Codes written into FragmentCreateNotes.type_add_or_back to record whether the last action
     * here was an add or a rename.
     */
    public static int add = 1, back = 2, editName = 3;
    private int background;
    /**
     * Name of the most recently inserted tag. Set only by buttonOk after a successful insert.
     */
    public String newAdded = "";
    /**
     * Tag names currently selected for the note. A rename replaces matching entries here so the
     * selection follows the new name.
     */
    public List<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tag);

        //Theme Background
        background = SharedPrefsHelper.getInstance().get("themeBackground");
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));

        RelativeLayout layout = findViewById(R.id.view_fragment_tag);
        layout.setBackgroundColor(background);

        RelativeLayout btn_add = findViewById(R.id.btn_add_tag);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add code is recorded on the note editor before the popup opens, even if the
                // user then cancels.
                FragmentCreateNotes.getInstance().type_add_or_back = add;
                addNotesTag();
            }
        });

        RelativeLayout btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //Rv
        recyclerView = findViewById(R.id.rv_tags);
        recyclerView.setHasFixedSize(true);
        recyclerView.requestDisallowInterceptTouchEvent(true);

        // The extra holds the selected tags as a single string, which NotesUtil turns into a list.
        String input = getIntent().getStringExtra("select");
        selected = NotesUtil.getInstance().stringToArray(input);

        // An empty extra is replaced by a fresh empty list, so no selection from the parse is
        // kept.
        if (input.isEmpty()) {
            selected = new ArrayList<>();
        }

        //Show
        showTag(2);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // The selection is handed to the note editor before the activity finishes, so the editor
        // has it when it becomes visible again.
        FragmentCreateNotes.getInstance().selectedFolderTagLocation(1, selected);
        super.onBackPressed();
        finish();
    }

    //Edit Tag
    public void editNotesTag(String name) {
        // Opens a popup prefilled with an existing tag name. On OK, the new name is validated,
        // then the tag is renamed in the tag table, in every note's stored tag string and in the
        // selected list, and the list is reloaded.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupView = layoutInflater.inflate(R.layout.popup_layout_tag,
                null);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The keyboard starts hidden for this window. It is raised explicitly below and again by
        // showSoftKeyboard after the popup is shown.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        TextView labelName = popupView.findViewById(R.id.labelNameFrag);
        Button cancel = popupView.findViewById(R.id.cancel);
        Button ok = popupView.findViewById(R.id.ok);
        tagName = popupView.findViewById(R.id.tagName);

        tagName.requestFocus();
        InputMethodManager imm = (InputMethodManager) popupView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        // Removes any character other than ASCII letters, digits and space from typed or pasted
        // text. Example: pasting "a-b!" inserts "ab".
        InputFilter filterTag = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder filteredBuilder = new StringBuilder(end - start);
                boolean keepOriginal = true;

                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isCharAllowed(c)) {
                        filteredBuilder.append(c);
                    } else {
                        keepOriginal = false;
                    }
                }

                // Returning null tells the EditText to accept the source unchanged. This happens
                // only when every character passed the check.
                if (keepOriginal) {
                    return null;
                } else {
                    // For styled input, spans from the start of the source range are copied onto
                    // the filtered text so that formatting is kept.
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(filteredBuilder);
                        TextUtils.copySpansFrom((Spanned) source, start, start + filteredBuilder.length(), null, sp, 0);
                        return sp;
                    } else {
                        return filteredBuilder;
                    }
                }
            }

            // Each character is tested alone against a one-or-more pattern, so this acts as a
            // single-character class test.
            private boolean isCharAllowed(char c) {
                Pattern ps = Pattern.compile("^[a-zA-Z0-9 ]+$");
                Matcher ms = ps.matcher(String.valueOf(c));
                return ms.matches();
            }
        };

        tagName.setFilters(new InputFilter[]{filterTag});

        labelName.setText(R.string.edit_tag);
        tagName.setText(name);
        // Puts the cursor at the end of the prefilled name.
        tagName.setSelection(tagName.getText().length());

        //ok button action
        tagName.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // An Enter key press (its down event) is routed to the OK button's click handler.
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
            public void onClick(View v) {
                // Cancel only closes the popup and keyboard. Nothing is written to the database.
                popupWindow.dismiss();
                hideSoftKeyboard();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newName = tagName.getText().toString();
                // Asks the database whether the typed name is already used by a tag. A true result
                // leads to the tag_exists toast further down.
                boolean status = SqliteHelperNotes.getInstance().tagNameHasDuplicate(newName);


                // A valid new name must pass several checks in order: it is non-empty, not already
                // a tag, different from the old name, under 30 characters, and not made only of
                // spaces. For example, "Work Notes" (10 chars) passes, while "   " fails the last
                // check.
                if (newName.length() >= 1) {
                    if (!status) {
                        // Leaving the name unchanged is reported with the same tag_exists message
                        // as a duplicate name.
                        if (newName.equals(name)) {
                            Toast toast = Toast.makeText(ActivityTag.this, getApplicationContext().getResources().getString(R.string.tag_exists), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                            toast.show();
                        } else {
                            if (newName.length() < 30) {

                                // Spaces are stripped only for this emptiness test. The name saved
                                // keeps its spaces.
                                String tagNameString = tagName.getText().toString().replace(" ", "");
                                if (!tagNameString.isEmpty()) {
                                    // When the tag number for the old name is zero or more, the
                                    // notes that carry the tag are rewritten as well. Otherwise
                                    // only the tag table and the selection are renamed.
                                    int cek = SqliteHelperNotes.getInstance().GetTagNumber(name);

                                    if (cek >= 0) {
                                        List<String> tag_names = new ArrayList<>();
                                        List<String> notes_ref_ids = new ArrayList<>();

                                        // Each row gives one note's id together with its full tag
                                        // string. The two lists are filled in parallel, so index i
                                        // of each refers to the same note.
                                        Cursor cursor1 = SqliteHelperNotes.getInstance().GetTagNameInsideNotes(name);

                                        if (cursor1 != null && cursor1.getCount() > 0) {
                                            while (cursor1.moveToNext()) {
                                                String tag_name = cursor1.getString(cursor1.getColumnIndexOrThrow("tag_name"));
                                                String notes_ref_id = cursor1.getString(cursor1.getColumnIndexOrThrow("notes_ref_id"));

                                                tag_names.add(tag_name);
                                                notes_ref_ids.add(notes_ref_id);
                                            }
                                        }
                                        if (cursor1 != null) {
                                            cursor1.close();
                                        }

                                        if (tag_names.size() == notes_ref_ids.size()) {
                                            // Example: renaming "Work" to "Job" turns "Home, Work,
                                            // Workout" into "Home, Job, Workout". "Workout" is
                                            // left alone because it is not followed by ", " or the
                                            // end of the string. Quoting keeps regex characters in
                                            // either name literal.
                                            for (int i = 0; i < notes_ref_ids.size(); i++) {
                                                // Every whole ", "-separated entry equal to the old
                                                // name in the note's stored tag string is replaced,
                                                // and that string is written back for the note.
                                                tag_names.set(i, tag_names.get(i).replaceAll("(^|, )" + Pattern.quote(name) + "(?=, |$)", "$1" + Matcher.quoteReplacement(newName)));

                                                boolean check = SqliteHelperNotes.getInstance().updateDataTagsInNotes(notes_ref_ids.get(i), tag_names.get(i));
                                                if (check) {
                                                    Log.d("Update", "Success Updating Tags in Notes");
                                                } else {
                                                    Log.d("Update", "Failed to update Tags");
                                                }
                                            }

                                            // The tag table itself is renamed only after the
                                            // notes' tag strings are updated. Failures are only
                                            // logged, and the flow continues either way.
                                            boolean checkUpdate = SqliteHelperNotes.getInstance().UpdateDataTagName(name, newName);
                                            if (checkUpdate) {
                                                Log.d("Update", "Success Updating Tags");
                                            } else {
                                                Log.d("Update", "Failed to update Tags");
                                            }

                                            // Every entry equal to the old name is replaced,
                                            // including duplicates.
                                            for (int i = 0; i < selected.size(); i++) {
                                                if (selected.get(i).equals(name)) {
                                                    selected.set(i, newName);
                                                }
                                            }

                                        }
                                    } else {
                                        boolean checkUpdate = SqliteHelperNotes.getInstance().UpdateDataTagName(name, newName);
                                        if (checkUpdate) {
                                            Log.d("Update", "Success Updating Tags");
                                        } else {
                                            Log.d("Update", "Failed to update Tags");
                                        }

                                        for (int i = 0; i < selected.size(); i++) {
                                            if (selected.get(i).equals(name)) {
                                                selected.set(i, newName);
                                            }
                                        }
                                    }

                                    //result
                                    FragmentCreateNotes.getInstance().type_add_or_back = editName;
                                    // Rebuilds the list with mode 1 from the updated tag table.
                                    showTag(1);

                                    // The adapter here is the new one that showTag just created.
                                    adapter.notifyDataSetChanged();
                                    popupWindow.dismiss();
                                    hideSoftKeyboard();

                                } else {
                                    Toast.makeText(ActivityTag.this, R.string.tag_must_not_empty, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast toast = Toast.makeText(ActivityTag.this, R.string.tag_too_long, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                                toast.show();

                            }
                        }
                    } else {
                        Toast toast = Toast.makeText(ActivityTag.this, getApplicationContext().getResources().getString(R.string.tag_exists), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                        toast.show();
                    }

                } else if (newName.length() == 0) {
                    Toast toast = Toast.makeText(ActivityTag.this, R.string.tag_must_not_empty, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                } else {
                    Toast toast = Toast.makeText(ActivityTag.this, R.string.tag_too_short, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                }
            }
        });

        // Focusable lets the popup's EditText take keyboard input. The non-null background
        // drawable and the disabled outside touch keep the popup up until cancel or OK closes it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        View container;
        // Chooses the view whose layout params are the popup's window params. On API 19 to 22 that
        // is the content's parent, and on all other levels it is the grandparent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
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

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The cast requires the container to be the popup window's root, whose layout params are
        // WindowManager.LayoutParams.
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // FLAG_DIM_BEHIND is added to the popup window's flags. A dim of 0.3 darkens what lies
        // behind by 30 percent.
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        windowManager.updateViewLayout(container, p);
        // Runs after the popup is shown, when its EditText can hold focus for the keyboard.
        showSoftKeyboard();
    }

    //Add Tag
    private void addNotesTag() {
        // Builds the new-tag popup using the same layout, filter and dimming as editNotesTag. OK
        // and Enter both go through buttonOk.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupView = layoutInflater.inflate(R.layout.popup_layout_tag,
                null);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unlike the edit popup, this one asks for the keyboard to be visible as soon as the
        // window appears.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        TextView labelName = popupView.findViewById(R.id.labelNameFrag);
        Button cancel = popupView.findViewById(R.id.cancel);
        Button ok = popupView.findViewById(R.id.ok);
        tagName = popupView.findViewById(R.id.tagName);
        tagName.requestFocus();

        InputMethodManager imm = (InputMethodManager) popupView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        //ok button action
        tagName.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        ok.performClick();
                    }
                    return true;
                }
                return false;
            }
        });

        labelName.setText(getResources().getString(R.string.new_tag));
        tagName.setHint(getResources().getString(R.string.action_tag));

        InputFilter filterTag = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder filteredBuilder = new StringBuilder(end - start);
                boolean keepOriginal = true;

                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isCharAllowed(c)) {
                        filteredBuilder.append(c);
                    } else {
                        keepOriginal = false;
                    }
                }

                if (keepOriginal) {
                    return null;
                } else {
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(filteredBuilder);
                        TextUtils.copySpansFrom((Spanned) source, start, start + filteredBuilder.length(), null, sp, 0);
                        return sp;
                    } else {
                        return filteredBuilder;
                    }
                }
            }

            private boolean isCharAllowed(char c) {
                Pattern ps = Pattern.compile("^[a-zA-Z0-9 ]+$");
                Matcher ms = ps.matcher(String.valueOf(c));
                return ms.matches();
            }
        };

        tagName.setFilters(new InputFilter[]{filterTag});

        // Enter here calls buttonOk directly, without hiding the keyboard as the OK click handler
        // does.
        tagName.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        buttonOk();
                    }
                    return true;
                }
                return false;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                hideSoftKeyboard();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonOk();
                hideSoftKeyboard();
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        View container;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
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

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        windowManager.updateViewLayout(container, p);
        showSoftKeyboard();
    }

    /**
     * Validates the name in tagName and inserts it as a new tag with 0 as the second argument. On
     * success, it records the name in newAdded, reloads the list in mode 0 and closes the popup.
     * Every failure shows a toast and leaves the popup open.
     */
    private void buttonOk() {
        String name = tagName.getText().toString();
        boolean status = SqliteHelperNotes.getInstance().tagNameHasDuplicate(name);

        if (tagName.getText().toString().length() >= 1) {
            if (!status) {
                // Names must be 1 to 29 characters long. For example, a 30-character name gets the
                // tag_too_long toast.
                if (name.length() < 30) {

                    String tagNameString = tagName.getText().toString().replace(" ", "");
                    if (!tagNameString.isEmpty()) {

                        // A false result from the insert is reported as an existing tag and is
                        // also logged.
                        boolean check = SqliteHelperNotes.getInstance().insertDataTag(name, 0);
                        if (check) {

                            newAdded = name;
                            showTag(0);
                            popupWindow.dismiss();

                        } else {
                            Toast toast = Toast.makeText(this, R.string.tag_exists, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                            toast.show();
                            Log.d("Database", "FAILED Adding Tag");
                        }
                    } else {
                        Toast.makeText(this, R.string.tag_must_not_empty, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast toast = Toast.makeText(this, R.string.tag_too_long, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                }
            } else {
                Toast toast = Toast.makeText(this, getApplicationContext().getResources().getString(R.string.tag_exists), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();
            }
        } else if (tagName.getText().toString().length() == 0) {
            Toast toast = Toast.makeText(this, R.string.tag_must_not_empty, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        } else {
            Toast toast = Toast.makeText(this, R.string.tag_too_short, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        }
    }

    //show all Tag
    public void showTag(int add_or_back) {
        // Each call replaces tagItem with a fresh query of every tag. It also builds a new adapter
        // and layout manager, so the list always shows the current database contents.
        tagItem = SqliteHelperNotes.getInstance().getTag();

        adapter = new TagListAdapter(this, tagItem, add_or_back);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    private void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Asks for the keyboard on whatever view currently has focus. Nothing happens if none does.
     */
    private void showSoftKeyboard() {
        if (getCurrentFocus() != null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(getCurrentFocus(), 0);
        }
    }


}
