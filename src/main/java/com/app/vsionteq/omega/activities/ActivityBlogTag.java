/*
 * Lets the user pick, create and rename tags for one blog entry, whose title arrives in the
 * "blogTitle" intent extra. onCreate loads the entry's saved tags into the static undoRedoUnselect
 * list, counts how many entries carry each tag and hands the categories to BlogTagPickerAdapter.
 * The add button and a row tap both open one shared popup, whose OK button routes to addCount for
 * a new tag or to edit for a rename. Tags are stored on an entry as a bracketed, comma-separated
 * string such as "[news, travel]", written with String.valueOf on a list and parsed back by
 * dropping the brackets and splitting on commas. backButton writes the selection back to the entry
 * and clears the list, so leaving through another path does not save it.
 */
package com.app.vsionteq.omega.activities;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.Listeners.OnItemClicked;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.BlogTagPickerAdapter;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBlog;
import com.app.vsionteq.omega.model.BlogCategoryModel;
import com.app.vsionteq.omega.model.BlogModel;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.codehaus.plexus.util.StringUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityBlogTag extends AppCompatActivity {
    /**
     * Only created in onCreate when blogTitle is non-empty; addCount and edit refresh it after
     * changing blogCategoryModel.
     */
    private BlogTagPickerAdapter adapter2;
    /**
     * One popup, built once in onCreate and reused for both adding and renaming; showPopup rewires
     * its buttons on every call.
     */
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * In-memory tag list shown by the adapter; edit indexes it by position, so it must keep the
     * same order as SqliteHelperBlog.getBlogCategory().
     */
    private ArrayList<BlogCategoryModel> blogCategoryModel = new ArrayList<>();
    private InputMethodManager inputMethodManager;
    private String blogTitle;
    /**
     * Static, so the selected tag names of the current entry are shared through the class rather
     * than one instance; it is cleared when an entry is opened and after backButton saves it.
     */
    public static ArrayList<String> undoRedoUnselect = new ArrayList<>();
    private String newTagName;
    private Button btn_cancel, btn_ok;
    private RecyclerView recyclerView;
    private TextView label;
    private EditText tagName;
    private RelativeLayout btn_add_tag, viewFragmentTag;
    /**
     * Colour int read from the "themeBackground" preference and applied to the root layout.
     */
    int background;
    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tag);


        // The font preference is applied before any view text is shown, falling back to
        // futuranormal when none is stored.
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));
        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");
        viewFragmentTag = findViewById(R.id.view_fragment_tag);
        viewFragmentTag.setBackgroundColor(background);
        recyclerView = findViewById(R.id.rv_tags);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        btn_add_tag = findViewById(R.id.btn_add_tag);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The popup layout is inflated without a parent because PopupWindow hosts it in its own
        // window.
        popupView = layoutInflater.inflate(R.layout.popup_layout_tag, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        label = popupView.findViewById(R.id.labelNameFrag);
        btn_cancel = popupView.findViewById(R.id.cancel);
        btn_ok = popupView.findViewById(R.id.ok);
        tagName = popupView.findViewById(R.id.tagName);
        tagName.requestFocus();
        // Restricts the tag field to ASCII letters, digits and spaces; for example typing or
        // pasting "a#b" leaves "ab".
        InputFilter filter = new InputFilter() {

            // Walks only the inserted range start..end and keeps each allowed char; the existing
            // text in dest is never touched.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder filtered = new StringBuilder(end - start);
                boolean hasInvalidChar = false;

                for (int i = start; i < end; i++) {
                    char character = source.charAt(i);
                    if (isCharAllowed(character))
                        filtered.append(character);
                    else
                        hasInvalidChar = true;
                }

                // If all char valid, return null
                if (!hasInvalidChar) return null;

                // Styled input keeps its spans by copying them from the source onto the shortened
                // text; plain input gets the bare builder.
                if (source instanceof Spanned) {

                    SpannableString result = new SpannableString(filtered);

                    TextUtils.copySpansFrom((Spanned) source, start, start + filtered.length(), null, result, 0);

                    return result;

                } else {

                    return filtered;

                }
            }

            // Tests one char at a time against the pattern, so "+" in it only requires that single
            // char to match.
            private boolean isCharAllowed(char character) {
                Pattern nameCheck = Pattern.compile("^[a-zA-Z0-9 ]+$");
                return nameCheck.matcher(String.valueOf(character)).matches();
            }
        };
        tagName.setFilters(new InputFilter[]{filter});


        // getExtras() is read without a null check, so the caller must always pass the "blogTitle"
        // extra.
        blogTitle = getIntent().getExtras().getString("blogTitle");
        blogCategoryModel = SqliteHelperBlog.getInstance().getBlogCategory();

        btn_add_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(getResources().getString(R.string.new_tag), getResources().getString(R.string.tag));
            }
        });
        // An empty title skips loading selections, counts and the adapter, leaving adapter2 null.
        if (!blogTitle.equals("")) {
            undoRedoUnselect.clear();
            BlogModel blogModel = SqliteHelperBlog.getInstance().getHistorybyTitle(blogTitle);
            if (blogModel != null) {
                if (!blogModel.getIstagged_permanent().equals("")) {
                    // Strips the surrounding brackets and splits on commas, then trims, so "[news,
                    // travel]" yields "news" and "travel".
                    String[] noTag = blogModel.getIstagged_permanent().substring(1, blogModel.getIstagged_permanent().length() - 1).split(",");
                    if (noTag.length > 0) {
                        for (String withoutTag : noTag) {
                            undoRedoUnselect.add(withoutTag.trim());
                        }
                    }
                }

            }
            // count tracks the position in blogCategoryModel matching the category being
            // processed.
            int count = 0;
            for (BlogCategoryModel categoryModel : blogCategoryModel) {
                int itemCount = 0;
                // For each category, counts the entries in that category whose tag string contains
                // the exact name; an entry tagged "[news, travel]" adds one to both "news" and
                // "travel".
                ArrayList<BlogModel> blogModel2 = SqliteHelperBlog.getInstance().getHistoryByCategory(categoryModel.getCategory());
                for (BlogModel noCategory2 : blogModel2) {
                    String[] noTag = noCategory2.getIstagged_permanent().substring(1, noCategory2.getIstagged_permanent().length() - 1).split(",");
                    if (noTag.length > 0) {
                        for (String tag : noTag) {
                            if (tag.trim().equals(categoryModel.getCategory())) {
                                itemCount++;
                            }
                        }
                    }
                }
                blogCategoryModel.get(count).setItemCount(itemCount);
                count++;
            }
            // A row click passes the tag name, which becomes the popup's text to edit and later
            // the before value for edit.
            adapter2 = new BlogTagPickerAdapter(ActivityBlogTag.this, blogCategoryModel, new OnItemClicked() {
                @Override
                public void onItemClick(View view, String object) {
                    String reclick = object;
                    showPopup(getResources().getString(R.string.edit_tag), reclick);
                }
            });
            recyclerView.setAdapter(adapter2);
            adapter2.notifyDataSetChanged();
        }
    }

    /**
     * Validates and creates a new tag; names are measured after trailing spaces are removed, so
     * "abc   " counts as three chars.
     */
    public void addCount(String c) {
        newTagName = StringUtils.stripEnd(c, " ");
        // Thirty chars or more is rejected; twenty-nine is the longest accepted.
        if (newTagName.length() >= 30) {
            Toast toast = Toast.makeText(this, getApplicationContext().getResources().getString(R.string.tag_too_long), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        } else if (newTagName.length() >= 1) {
            // Duplicate names are refused before anything is inserted, with the typed text
            // repeated in the toast.
            if (!SqliteHelperBlog.getInstance().isTagExist(newTagName)) {
                if (newTagName.replace(" ", "") == "") {
                    Toast.makeText(getApplication(),
                            getApplication().getResources().getString(R.string.tag_must_not_empty),
                            Toast.LENGTH_SHORT).show();
                } else {
                    BlogCategoryModel blogData = new BlogCategoryModel();
                    blogData.setCategory(newTagName);
                    blogData.setItemCount(1);
                    // The new tag is appended to the list first and then stored; a failed insert
                    // (negative result) only shows a toast, and the tag stays in the list.
                    blogCategoryModel.add(blogData);
                    long result = SqliteHelperBlog.getInstance().insertTagCategory(blogData);
                    // The new tag is auto-selected while fewer than five are selected: with four
                    // it becomes the fifth, with five it stays unselected and its count is set to
                    // 0. The insert above has already run with count 1, so that change reaches
                    // only the in-memory object.
                    if (undoRedoUnselect.size() < 5) {
                        undoRedoUnselect.add(blogData.getCategory());
                    } else {
                        blogData.setItemCount(0);
                    }
                    if (result < 0) {
                        Toast toast = Toast.makeText(this, getApplicationContext().getResources().getString(R.string.failed_to_insert), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                        toast.show();
                    }
                    // The try catches any exception raised while refreshing the list, such as when
                    // adapter2 was never created for an empty title.
                    try {
                        recyclerView.setAdapter(adapter2);
                        adapter2.notifyItemChanged(blogCategoryModel.size());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Clearing the field before dismissing means the next add starts empty.
                    tagName.setText("");
                    popupWindow.dismiss();
                }
            } else {
                Toast toast = Toast.makeText(this,
                        getApplicationContext().getResources().getString(R.string.you_already_have)
                                + ": " + c + " " + getApplicationContext().getResources().getString(R.string.in_your_folder), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();
            }
        } else if (newTagName.length() == 0 || newTagName.equals("")) {
            Toast toast = Toast.makeText(this, getApplicationContext().getResources().getString(R.string.tag_must_not_empty), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        } else {
            Toast toast = Toast.makeText(this, getApplicationContext().getResources().getString(R.string.tag_too_short), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        }

    }

    /**
     * labeled picks the mode: when it equals the new_tag string the field starts empty, otherwise
     * hint is the existing tag name, prefilled with the cursor at its end.
     */
    public void showPopup(final String labeled, final String hint) {
        final InputMethodManager imm = (InputMethodManager) popupView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        tagName.requestFocus();

        label.setText(labeled);
        if (labeled.equals(getResources().getString(R.string.new_tag))) {
            tagName.setHint(getResources().getString(R.string.tag));
            tagName.setText("");
        } else {
            tagName.setText(hint);
            tagName.setSelection(tagName.getText().length());
            tagName.setHint(getResources().getString(R.string.tag));
        }

        newTagName = tagName.getText().toString();
        newTagName = StringUtils.stripEnd(newTagName, " ");

        // Enter is consumed so the single-line tag cannot get a line break; the OK button is the
        // only way to submit.
        tagName.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        btn_cancel.setText(getResources().getString(R.string.cancel));

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                hideSoftKeyboard();
            }
        });

        btn_ok.setText(getResources().getString(R.string.ok));
        // Listeners are set anew on each call so the closure sees this call's labeled and hint,
        // the old name used by edit.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (labeled.equals(getResources().getString(R.string.new_tag))) {
                    addCount(tagName.getText().toString());

                } else {
                    // Rename input is checked here for empty and thirty-plus chars on the raw
                    // text; edit then strips trailing spaces and checks for duplicates.
                    if (tagName.getText().toString().isEmpty() || tagName.getText().toString().equals("")) {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                getApplicationContext().getResources().getString(R.string.tag_must_not_empty), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                        toast.show();
                    } else if (tagName.getText().toString().length() >= 30) {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                getApplicationContext().getResources().getString(R.string.tag_too_long), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                        toast.show();
                    } else
                        edit(hint, tagName.getText().toString());
                }
                hideSoftKeyboard();
            }
        });
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        // Picks the popup's window root, whose params are WindowManager.LayoutParams: below API 19
        // the grandparent, API 19 to 22 the parent, and API 23 or later the grandparent again via
        // the two checks below.
        View container = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                ? (View) popupWindow.getContentView().getParent().getParent()
                : (View) popupWindow.getContentView().getParent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }
        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();

        // dim the activity behind the popup
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // 0.3 darkens the activity lightly; FLAG_DIM_BEHIND must be set for dimAmount to apply,
        // and updateViewLayout pushes both to the live window.
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);
        // Closing the popup by any route hides the keyboard using the tag field's window token.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imm.hideSoftInputFromWindow(tagName.getWindowToken(), 0);
            }
        });
    }

    /**
     * Only acts when some view has focus, since the keyboard is hidden through that view's window
     * token.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            inputMethodManager =
                    (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Saves the selection onto the entry, stamps it with today's date as day, short month and
     * four-digit year, then leaves the screen.
     */
    public void backButton(View view) {
        try {
            Calendar cl = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy");
            String item3 = sdf.format(cl.getTime());
            BlogModel blogModel = SqliteHelperBlog.getInstance().getHistorybyTitle(blogTitle);
            if (blogModel != null) {
                blogModel.setTagged_date_permanent(item3);
                // An empty selection is stored as "" rather than "[]"; onCreate skips "" when
                // reading the entry's tags back.
                if (undoRedoUnselect.size() > 0) {
                    blogModel.setIstagged_permanent(String.valueOf(undoRedoUnselect));
                } else {
                    blogModel.setIstagged_permanent("");
                }
                SqliteHelperBlog.getInstance().updateBookmarks(blogModel);
            }
            // The static list is cleared only after saving, so the next entry opened does not
            // inherit these tags.
            undoRedoUnselect.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply custom fonts to views
        // inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Renames tag before to after in three places: the tag strings of entries in that category,
     * the category table and the selected list.
     */
    public void edit(String before, String after) {
        newTagName = after;
        newTagName = StringUtils.stripEnd(newTagName, " ");
        if (!before.equals("")) {
            // A name already present is refused, including leaving the name unchanged, since
            // before itself exists.
            if (!SqliteHelperBlog.getInstance().isTagExist(newTagName)) {
                if (newTagName.replace(" ", "").isEmpty()) {
                    Toast.makeText(getApplication(),
                            getApplication().getResources().getString(R.string.tag_must_not_empty),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Each matching entry gets its tags rebuilt with the old name swapped, so
                    // "[news, travel]" renamed travel to trips becomes "[news, trips]" and is
                    // saved.
                    ArrayList<BlogModel> blogData = SqliteHelperBlog.getInstance().getHistoryByCategory(before);
                    if (blogData.size() > 0 && blogData != null) {
                        for (BlogModel item : blogData) {
                            String[] bl = item.getIstagged_permanent().substring(1, item.getIstagged_permanent().length() - 1).split(",");
                            if (bl.length > 0) {
                                for (String st : bl) {
                                    if (st.trim().equals(before)) {
                                        ArrayList<String> renamed = new ArrayList<>();
                                        for (String t : bl) {
                                            renamed.add(t.trim().equals(before) ? newTagName : t.trim());
                                        }
                                        item.setIstagged_permanent(String.valueOf(renamed));
                                        SqliteHelperBlog.getInstance().updateBookmarks(item);
                                    }
                                }
                            }
                        }
                    }
                    int count = 0;
                    // Walks the stored categories in order and uses count as the index into
                    // blogCategoryModel, so both lists must hold the same tags in the same order
                    // for the kept item count to be right.
                    ArrayList<BlogCategoryModel> blogData2 = SqliteHelperBlog.getInstance().getBlogCategory();
                    for (BlogCategoryModel item2 : blogData2) {
                        if (item2.getCategory().equals(before)) {
                            item2.setCategory(newTagName);
                            int itemCount = blogCategoryModel.get(count).getItemCount();
                            item2.setItemCount(itemCount);
                            blogCategoryModel.set(count, item2);
                            SqliteHelperBlog.getInstance().updateTagCategory(item2);
                            adapter2.notifyDataSetChanged();
                            // Selected names are renamed only while at most five are selected,
                            // keeping the selection in step with the new name.
                            if (undoRedoUnselect.size() <= 5) {
                                int in = 0;
                                for (String st : undoRedoUnselect) {
                                    if (st.equals(before)) {
                                        undoRedoUnselect.set(in, newTagName);
                                    }
                                    in++;
                                }
                            }
                        }
                        count++;
                    }
                    // The field is cleared and the popup closed only after a successful rename;
                    // rejected names leave the popup open.
                    tagName.setText("");
                    popupWindow.dismiss();
                }
            } else {
                Toast toast = Toast.makeText(this,
                        getApplicationContext().getResources().getString(R.string.you_already_have)
                                + ": " + newTagName + " " + getApplicationContext().getResources().getString(R.string.in_your_folder), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();
            }


        }

    }


}
