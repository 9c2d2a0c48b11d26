/*
 * Manages note tags: lists them, adds new ones and renames existing ones, storing everything
 * through SqliteHelperNotes. onCreate first rewrites each tag's count from the tag text found in
 * imported notes, then showTag reads the tag list into SettingTagListAdapter. The add button opens
 * showPopup, whose OK button or Enter key runs buttonOk; showPopupEditTag opens the same popup
 * layout to rename a tag and also rewrites that tag inside every note using it. Both popups share
 * the popupWindow and tagName fields, so only the most recently opened popup is reachable through
 * them. onBackPressed either hands the press to a fragment on the back stack or closes the
 * activity.
 */
package com.app.vsionteq.omega.activities;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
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
import com.app.vsionteq.omega.adapter.SettingTagListAdapter;
import com.app.vsionteq.omega.fragment.FragmentCreateNotes;
import com.app.vsionteq.omega.fragment.FragmentHashBook;
import com.app.vsionteq.omega.fragment.FragmentHashChapter;
import com.app.vsionteq.omega.fragment.FragmentHashVerse;
import com.app.vsionteq.omega.fragment.FragmentSettingsContents;
import com.app.vsionteq.omega.fragment.FragmentViewNotes;
import com.app.vsionteq.omega.fragment.PageNotesFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.TagItem;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityTagSettings extends AppCompatActivity {
    private final String TAG = "ActivityTagSettings";
    private RecyclerView recyclerView;
    private SettingTagListAdapter adapter;
    private RelativeLayout btn_add_tag;
    private PopupWindow popupWindow;
    private InputMethodManager inputMethodManager;
    private EditText tagName;
    /**
     * Replaced on every showTag call, and briefly by recountTagFromNotesIos with its own query
     * result.
     */
    private List<TagItem> tagItem = new ArrayList<>();
    private RelativeLayout viewFragmentTag;
    private int background;
    public RelativeLayout toolbar;
    public static boolean isDownloadSuccess;

    /**
     * Set by showTag; onBackPressed closes the activity itself only while this is true, and clears
     * it when it does.
     */
    private boolean isInsideThis = false;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_tag);

        background = SharedPrefsHelper.getInstance().get("themeBackground");
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));

        // Hides any keyboard still open, which only takes effect when some view already has focus.
        hideSoftKeyboard();

        toolbar = (RelativeLayout)findViewById(R.id.toolbar);
        viewFragmentTag = (RelativeLayout) findViewById(R.id.view_fragment_tag);
        viewFragmentTag.setBackgroundColor(background);


        btn_add_tag = (RelativeLayout) findViewById(R.id.btn_add_tag);
        btn_add_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup();
            }
        });

        RelativeLayout btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_tags);
        recyclerView.setHasFixedSize(true);
        recyclerView.requestDisallowInterceptTouchEvent(true);

        isDownloadSuccess = true;
        isDownloadSuccess = false;
        // Counts are rewritten before showTag loads the tag list, so the list is read after the
        // update.
        recountTagFromNotesIos();
        showTag();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Builds a new adapter from a fresh database read each time, so calling it after an insert or
     * rename is how the list refreshes; the adapter also receives the platform FragmentManager.
     */
    public void showTag() {
        FragmentManager fm = getFragmentManager();
        tagItem = SqliteHelperNotes.getInstance().getTag();
        adapter = new SettingTagListAdapter(ActivityTagSettings.this, tagItem, fm);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        isInsideThis = true;
    }

    /**
     * Opens the rename popup for the tag called name, prefilled with that name and with the cursor
     * placed after its last character.
     */
    public void showPopupEditTag (final String name) {
        View customView = LayoutInflater.from(this).inflate(R.layout.popup_layout_tag, null);

        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextView labelName = (TextView) customView.findViewById(R.id.labelNameFrag);

        Button cancel = (Button) customView.findViewById(R.id.cancel);
        Button ok = (Button) customView.findViewById(R.id.ok);

        tagName = (EditText) customView.findViewById(R.id.tagName);

        // Strips every character that is not a letter, digit or space
        InputFilter letterFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Example: pasting "ab#c" yields "abc". Returning null when every character passes
                // tells the EditText to keep the input exactly as typed.
                StringBuilder builder = new StringBuilder(end - start);

                boolean allAllowed = true;

                for (int i = start; i < end; ++i) {
                    char c = source.charAt(i);

                    if (isCharAllowed(c)) {
                        builder.append(c);
                    } else {
                        allAllowed = false;
                    }
                }
                if (allAllowed) return null;

                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(builder);

                    // Spans lying in the first builder.length() characters of the source range are
                    // copied onto the filtered text.
                    TextUtils.copySpansFrom((Spanned) source, start, start + builder.length(), null, sp, 0);
                    return sp;
                } else {
                    return builder;
                }
            }
            private boolean isCharAllowed(char c) {
                // Only ASCII letters, digits and the space pass, so accented letters and
                // punctuation are removed; the pattern is compiled anew for every character
                // checked.
                Pattern pt = Pattern.compile("^[a-zA-Z0-9 ]+$");
                Matcher ms = pt.matcher(String.valueOf(c));
                return ms.matches();
            }
        };
        tagName.setFilters(new InputFilter[]{letterFilter});
        labelName.setText(R.string.edit_tag);
        tagName.setText(name);
        tagName.setSelection(tagName.getText().length());
        showSoftKeyboard();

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
                Log.d("changename", name);

                String newName = tagName.getText().toString();
                // The duplicate lookup runs before any length check, including for empty input.
                boolean hasDuplicate = SqliteHelperNotes.getInstance().tagNameHasDuplicate(newName);
                // Non-empty text goes on to the duplicate and length checks; empty text gets the
                // tag_must_not_empty toast.
                if (newName.length() >= 1) {
                    // A name that already exists, or that equals the current name, ends in the
                    // tag_exists toast and the popup stays open.
                    if (!hasDuplicate && !newName.equals(name)) {
                        // Thirty characters or more are refused; 29 is the longest name accepted.
                        if (tagName.length() >= 30) {
                            Toast toast = Toast.makeText(ActivityTagSettings.this, R.string.tag_too_long, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 50);
                            toast.show();
                        } else if (tagName.getText().toString().replace(" ", "").isEmpty())
                        {
                            // A name made only of spaces is refused as empty even though its
                            // length is at least 1.
                            Toast.makeText(ActivityTagSettings.this, R.string.tag_must_not_empty, Toast.LENGTH_SHORT).show();
                        }else {
                            // When GetTagNumber gives more than zero for the old name, the notes
                            // holding it are rewritten before the tag row is renamed; otherwise
                            // only the tag row is renamed.
                            if (SqliteHelperNotes.getInstance().GetTagNumber(name)>0){
                                List<String> tagOnNotes = new ArrayList<>();
                                List<String> tagNotesRefId = new ArrayList<>();
                                // Each cursor row gives one note's tag_name text and its
                                // notes_ref_id; both are added in the same step, so index i in the
                                // two lists refers to the same note.
                                Cursor cursor = SqliteHelperNotes.getInstance().GetTagNameInsideNotes(name);

                                if (cursor != null) {
                                    if (cursor.getCount() > 0) {
                                        while (cursor.moveToNext()) {
                                            String tagValue = cursor.getString(cursor.getColumnIndexOrThrow("tag_name"));
                                            String tagRefId = cursor.getString(cursor.getColumnIndexOrThrow("notes_ref_id"));
                                            tagOnNotes.add(tagValue);
                                            tagNotesRefId.add(tagRefId);
                                        }
                                    }
                                    cursor.close();
                                }

                                // Rename the tag inside every note that uses it, then rename the tag itself
                                if (tagOnNotes.size() == tagNotesRefId.size()){
                                    for (int i = 0; i < tagNotesRefId.size();i++){
                                        // The name is replaced only as a whole entry of the ",
                                        // "-separated list: renaming "work" to "job" turns "work,
                                        // homework, work 2" into "job, homework, work 2".
                                        // Pattern.quote and Matcher.quoteReplacement keep both
                                        // names literal in the regex and the replacement.
                                        tagOnNotes.set(i,tagOnNotes.get(i).replaceAll("(^|, )" + Pattern.quote(name) + "(?=, |$)", "$1" + Matcher.quoteReplacement(newName)));
                                        Log.d("changename", tagOnNotes.get(i));
                                        // A failed note update is only logged; the loop goes on
                                        // and the tag row is still renamed afterwards.
                                        if (SqliteHelperNotes.getInstance().updateDataTagsInNotes(tagNotesRefId.get(i), tagOnNotes.get(i))){
                                            Log.d("Update", "Success Updating Tags in Notes");
                                        } else{
                                            Log.d("Update", "Failed to update Tags in Notes");
                                        }
                                    }

                                    if (SqliteHelperNotes.getInstance().UpdateDataTagName(name, newName)) {
                                        Log.d("Update", "Success Updating Tags");
                                    } else {
                                        Log.d("Update", "Failed to update Tags");
                                    }
                                }
                            }
                            else if (SqliteHelperNotes.getInstance().UpdateDataTagName(name, newName)) {
                                    Log.d("Update", "Success Updating Tags");
                            }else {
                                    Log.d("Update", "Failed to update Tags");
                            }

                            // Refreshing the list, dismissing the popup and hiding the keyboard
                            // happen only on this accepted path; refused input leaves the popup
                            // open for correction.
                            showTag();
                            popupWindow.dismiss();
                            hideSoftKeyboard();
                        }
                    }
                    else {
                        Toast toast = Toast.makeText(ActivityTagSettings.this, R.string.tag_exists, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 50);
                        toast.show();
                    }
                } else if (newName.length() == 0) {
                    Toast toast = Toast.makeText(ActivityTagSettings.this, R.string.tag_must_not_empty, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                }else {
                    Toast toast = Toast.makeText(ActivityTagSettings.this, R.string.tag_too_short, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                }
            }
        });

        // The popup is shown unfocusable, and touches outside it do not dismiss it.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(customView, Gravity.CENTER, 0, 0);
        // Find the popup's window view so the activity behind it can be dimmed
        View container;
        // The window view whose layout params carry the dim is the content view's grandparent
        // below KitKat, its parent from KitKat through Lollipop MR1, and its grandparent from M
        // on; the M check also covers N and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                container = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                container = (View) popupWindow.getContentView().getParent();
            }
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
        // Assigning replaces all of the window's flags with FLAG_DIM_BEHIND; a dimAmount of 0.3
        // darkens what lies behind on the 0 to 1 scale.
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);
    }

    /**
     * Passes the press to the back button of whichever known fragment is on top of the back stack,
     * matched by entry name. With none of them on top it closes the activity only while
     * isInsideThis is true, and otherwise does nothing.
     */
    @Override
    public void onBackPressed() {

        // Runs on every back press, before any of the branches below.
        PageNotesFragment.getInstance().callOnResume();

        String backStackName;

        int count = getFragmentManager().getBackStackEntryCount();

        if (count > 0) {
            backStackName = getFragmentManager().getBackStackEntryAt(count - 1).getName();
        } else {
            backStackName = "";
        }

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
        } else if (isInsideThis == true ){
            // Any exception from showing the FragmentCreateNotes toolbar is printed and ignored,
            // so the activity still closes.
            try
            {
                FragmentCreateNotes.getInstance().toolbar.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }
            super.onBackPressed();
            isInsideThis = false;
            finish();
        }
    }

    /**
     * Checks the add popup's text and inserts it as a new tag with count 0. On success the list is
     * reloaded and the popup dismissed; otherwise the popup stays open with a toast or a log
     * entry. The 30-character and spaces-only rules match the rename popup, and a name is refused
     * as existing only through the duplicate lookup.
     */
    private void buttonOk() {
        String newTag = tagName.getText().toString();
        boolean hasDuplicate = SqliteHelperNotes.getInstance().tagNameHasDuplicate(newTag);
        if (tagName.getText().toString().length() >= 1)
        {
            if (!hasDuplicate)
            {
                if (newTag.length()>= 30) {
                    Toast toast = Toast.makeText(this,
                            R.string.tag_too_long, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                }else  if (tagName.getText().toString().replace(" ", "").isEmpty())
                {
                    Toast.makeText(this, R.string.tag_must_not_empty, Toast.LENGTH_SHORT).show();
                }else
                {
                    if (SqliteHelperNotes.getInstance().insertDataTag(newTag, 0))
                    {
                        showTag();
                        popupWindow.dismiss();
                    } else  {
                        Log.d("Database", "FAILED Adding Tag");
                    }
                }
            }
            else
                {
                Toast toast = Toast.makeText(this,
                        getApplicationContext().getResources().getString(R.string.tag_exists), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();
            }
        }else if (tagName.getText().toString().length() == 0) {
            Toast toast = Toast.makeText(ActivityTagSettings.this, R.string.tag_must_not_empty, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        }else {
            Toast toast = Toast.makeText(ActivityTagSettings.this, R.string.tag_too_short, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        }
    }

    /**
     * Both keyboard helpers act on the activity's currently focused view and do nothing when none
     * has focus; the InputMethodManager is fetched again on each call.
     */
    private void hideSoftKeyboard() {
        if(getCurrentFocus() != null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void showSoftKeyboard() {
        if(getCurrentFocus() != null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(getCurrentFocus(), 0);
        }
    }

    /**
     * Opens the add-tag popup with an empty field and the action_tag hint; the OK button or the
     * Enter key submits through buttonOk.
     */
    private void showPopup() {
        View customView = LayoutInflater.from(this).inflate(R.layout.popup_layout_tag, null);

        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextView labelName = (TextView) customView.findViewById(R.id.labelNameFrag);

        Button cancel = (Button) customView.findViewById(R.id.cancel);
        Button ok = (Button) customView.findViewById(R.id.ok);

        tagName = (EditText) customView.findViewById(R.id.tagName);

        // Strips every character that is not a letter, digit or space
        InputFilter letterFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Same filter as in the rename popup: null keeps the input as typed, otherwise the
                // filtered text replaces it.
                StringBuilder builder = new StringBuilder(end - start);

                boolean allAllowed = true;

                for (int i = start; i < end; ++i) {
                    char c = source.charAt(i);

                    if (isCharAllowed(c)) {
                        builder.append(c);
                    } else {
                        allAllowed = false;
                    }
                }
                if (allAllowed) return null;

                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(builder);

                    TextUtils.copySpansFrom((Spanned) source, start, start + builder.length(), null, sp, 0);
                    return sp;
                } else {
                    return builder;
                }
            }
            private boolean isCharAllowed(char c) {
                Pattern pt = Pattern.compile("^[a-zA-Z0-9 ]+$");
                Matcher ms = pt.matcher(String.valueOf(c));
                return ms.matches();
            }
        };
        tagName.setFilters(new InputFilter[]{letterFilter});
        labelName.setText(R.string.new_tag);
        tagName.setHint(R.string.action_tag);

        tagName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on both key down and key up, but buttonOk runs only on key
                // down, so one press submits once.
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
            public void onClick(View view) {
                popupWindow.dismiss();
                hideSoftKeyboard();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // buttonOk leaves the popup open when the input is refused; the keyboard is hidden
               // either way.
               buttonOk();
                hideSoftKeyboard();
            }
        });

        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(customView, Gravity.CENTER, 0, 0);
        // Find the popup's window view so the activity behind it can be dimmed
        View container;
        // Same API-level choice of the window view to dim as in the rename popup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                container = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                container = (View) popupWindow.getContentView().getParent();
            }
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
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);
    }

    // Counts how often each tag occurs across the imported notes and stores the counts
    public void recountTagFromNotesIos(){
        // Each item's text is a ", "-separated tag list, and every entry goes into this list with
        // repeats kept. Example: texts "a, b" and "b" give [a, b, b], so a is stored with 1 and b
        // with 2.
        List<String> tagName = new ArrayList<>();
        tagItem = SqliteHelperNotes.getInstance().getTagItemCountFromNotesIos();
        if (!tagItem.isEmpty() || tagItem != null){
                for (int i = 0;i<tagItem.size();i++){
                    String[] tagParts = tagItem.get(i).getText().split(", ");
                    for (String s : tagParts){
                        tagName.add(s);
                    }
                }
        }
        // The set yields each distinct name once, and Collections.frequency counts its repeats in
        // the full list; iteration order does not matter because each name is written separately.
        final Set<String> finalItems = new HashSet<>(tagName);

        for (String newTagName : finalItems) {
            final int frequency = Collections.frequency(tagName,newTagName);
            // Only successful writes are logged; a failed write is passed over without a message.
            if (SqliteHelperNotes.getInstance().updateDataTagFromIos(newTagName, frequency)){
                Log.d("DatabaseTestFT", "tag true");
            }
        }

    }
}
