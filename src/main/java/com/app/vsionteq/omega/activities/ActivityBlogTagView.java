/*
 * Lists the user's blog tag categories with a count of tagged blogs for each, lets the user rename
 * a tag through a popup, and searches blogs by title. onResume reloads the categories from
 * SqliteHelperBlog, and PopulateAdapter counts matches in each blog's bracketed tag list. A tap on
 * a category opens showPopup after a delay, and its OK button validates the name and calls edit,
 * which rewrites the tag in stored blogs and in the category list. Typing in the search box swaps
 * the list for title results: from the local database when offline, or from a Volley POST through
 * APIsearch when online. Emptying the box restores the categories.
 */
package com.app.vsionteq.omega.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.vsionteq.omega.ApiHelper;
import com.app.vsionteq.omega.Listeners.OnItemClicked;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.BlogListAdapter;
import com.app.vsionteq.omega.adapter.BlogPerCategoryAdapter;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBlog;
import com.app.vsionteq.omega.model.BlogAPI;
import com.app.vsionteq.omega.model.BlogCategoryModel;
import com.app.vsionteq.omega.model.BlogModel;
import com.app.vsionteq.omega.utils.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.plexus.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityBlogTagView extends AppCompatActivity {
    RelativeLayout viewBlogTag;

    private RecyclerView mRecyclerview;
    private EditText etSearch;
    private ImageView btnSearch;
    private ProgressDialog progressBar;
    /**
     * Categories shown in the list; replaced from the database in onResume and whenever the search
     * box is emptied. The same list is handed to BlogListAdapter in PopulateAdapter, and edit
     * renames its elements before calling notifyDataSetChanged.
     */
    private ArrayList<BlogCategoryModel> blogCategoryModel;
    public BlogListAdapter adapter;
    private Gson gson = new Gson();
    private PopupWindow popupWindow;
    private TextView label;
    private InputMethodManager inputMethodManager;
    private Button btn_ok;
    private Button btn_cancel;
    private EditText tagName;
    /**
     * Requested new tag name with trailing spaces removed, set by edit.
     */
    private String newTagName;
    int background;
    private EditText blogSearch;
    /**
     * Latest search results, from the database or the API, passed to populateSearch.
     */
    private ArrayList<BlogModel> bm_search;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Static, so it is shared by every instance of this activity; onDestroy nulls it, and the
     * delayed click callback in PopulateAdapter opens the popup only while it is non-null.
     */
    public static View popupView;
    public BlogPerCategoryAdapter adapter_search;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_tag);

        // Set background to screen with sharedpreferences resources
        background = (int)SharedPrefsHelper.getInstance().get("themeBackground");
        //Set font
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));

        initializeView();
        // The box is cleared before searchBlog attaches its text watcher, so this does not trigger
        // a search; the category list itself is filled by onResume, which runs after onCreate.
        blogSearch.setText("");
        searchBlog();

    }

    /**
     * Finds the views and builds the edit-tag popup once; showPopup reuses popupWindow and its
     * child views, so this must run before any popup is shown.
     */
    public void initializeView() {
        viewBlogTag = findViewById(R.id.view_blog_tag);
        viewBlogTag.setBackgroundColor(background);

        mRecyclerview = findViewById(R.id.rv_blog_search);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getApplication()));
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setNestedScrollingEnabled(false);

        etSearch = findViewById(R.id.et_blog_search);
        btnSearch = findViewById(R.id.btn_search);

        blogCategoryModel = new ArrayList<>();
        // Same view id as etSearch, so both fields refer to one EditText.
        blogSearch = findViewById(R.id.et_blog_search);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Replaces the layout manager set above; this vertical manager is the one in effect.
        mRecyclerview.setLayoutManager(linearLayoutManager);

        // Inflated with a null parent because the view becomes the popup window's root, not part
        // of this activity's layout.
        popupView = LayoutInflater.from(this).inflate(R.layout.popup_layout_tag, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        label = popupView.findViewById(R.id.labelNameFrag);
        btn_cancel = popupView.findViewById(R.id.cancel);
        btn_ok = popupView.findViewById(R.id.ok);
        tagName = popupView.findViewById(R.id.tagName);

        // Enter runs a search at once, online or offline, whereas the text watcher in searchBlog
        // only binds the search button when online.
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down Enter is handled and consumed; every other key event returns false
                // so the EditText processes it normally.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    final String x = blogSearch.getText().toString();
                    // Blank or whitespace-only text is ignored, though the Enter is still
                    // consumed.
                    if (x.trim().length() == 0) {} else {
                        // Check network connection, if available use API implementation, if not use database
                        if (isNetworkAvailable()) {
                            // The dialog is kept in progressBar because both the response and
                            // error callbacks in APIsearch dismiss it.
                            progressBar = ProgressDialog.show(ActivityBlogTagView.this, null,
                                    getApplicationContext().getResources().getString(R.string.searching_blog_from_API));
                            APIsearch(x);
                        } else {
                            bm_search = SqliteHelperBlog.getInstance().getHistorybyTitleList(x);
                            populateSearch(bm_search);
                        }
                    }

                    return true;
                }
                return false;
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up database changes made while the activity was away, and clearing
        // the box brings back the category list in place of any search results.
        blogCategoryModel = SqliteHelperBlog.getInstance().getBlogCategory();
        blogSearch.setText("");
        PopulateAdapter(blogCategoryModel);
    }

    @Override
    protected void onDestroy() {
        // A popup still showing is dismissed before the activity goes away; nulling the static
        // popupView makes any pending delayed click skip showPopup.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupView = null;
        super.onDestroy();
    }

    /**
     * For each category, counts the blogs carrying that tag, stores the count on the category,
     * then installs a fresh BlogListAdapter over the same list.
     */
    public void PopulateAdapter(ArrayList<BlogCategoryModel> list) {
        int temp = 0;
        int counter = 0;
        for (BlogCategoryModel blog : list) {
            counter = 0;
            ArrayList<BlogModel> bm_list = SqliteHelperBlog.getInstance().getHistoryByCategory(blog.getCategory());
            for (BlogModel x : bm_list) {
                // Tags are stored as a bracketed list such as "[news, sport]": dropping the first
                // and last characters gives "news, sport", splitting gives "news" and " sport",
                // and trim makes them comparable. For category "sport" this blog adds 1 to
                // counter.
                String[] arrSplit = x.getIstagged_permanent().substring(1, x.getIstagged_permanent().length() - 1).split(",");
                if (arrSplit.length > 0) {
                    for (String s : arrSplit) {
                        if (s.trim().equals(blog.getCategory())) {
                            counter++;
                        }
                    }
                }
            }
            // temp follows the index of the for-each element, so each count goes to the category
            // it was computed for.
            list.get(temp).setItemCount(counter);
            temp++;
        }

        try {
            adapter = new BlogListAdapter(this, SqliteHelperBlog.getInstance(), list, new OnItemClicked() {

                public void onItemClick(View view, String currentTitle) {
                    // The popup opens 500 ms after the tap, and only while popupView is still set,
                    // so a tap just before the activity is destroyed does not show it.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    try {
                                        if (popupView != null) showPopup(currentTitle);

                                    } catch (WindowManager.BadTokenException e) {
                                        Log.e("WindowManagerBad ", e.toString());
                                    }
                                }
                            },
                            500);
                }
            });
        } catch (WindowManager.BadTokenException e) {
            Log.e("WindowManagerBad ", e.toString());
        }

        // Replaces any BlogPerCategoryAdapter installed by populateSearch.
        mRecyclerview.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    /**
     * A null list leaves the current adapter in place; otherwise the category list is swapped for
     * a BlogPerCategoryAdapter over the results, which PopulateAdapter later swaps back.
     */
    public void populateSearch(ArrayList<BlogModel> list) {

        if(list != null) {
            adapter_search = new BlogPerCategoryAdapter(this, list, "");
            mRecyclerview.setAdapter(adapter_search);

            adapter_search.notifyDataSetChanged();
        }
    }

    /**
     * Prefills the popup with the tag being renamed and rebinds the OK and Cancel listeners on
     * each call, so they capture this call's currentTitle2.
     */
    public void showPopup(final String currentTitle2) {

        InputMethodManager imm = (InputMethodManager) popupView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Brings up the soft keyboard for the tag name field.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        label.setText(R.string.edit_tag);
        tagName.setText(currentTitle2);
        tagName.requestFocus();

        // Only letters, digits and spaces are accepted in a tag name
        InputFilter filter = new InputFilter() {
            // Under the InputFilter contract, returning null keeps the typed text as is; otherwise
            // the returned text replaces source from start to end, so pasting "a-b c!" yields "ab
            // c".
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder builder = new StringBuilder(end - start);
                boolean isKeepOriginal = true;
                for (int i = start;i<end;i++)
                {
                    char currentChar = source.charAt(i);
                    if (isCharAllowed(currentChar))
                        builder.append(currentChar);
                    else
                        isKeepOriginal = false;
                }
                if (isKeepOriginal)
                    return null;
                else
                {
                    if (source instanceof Spanned)
                    {
                        SpannableString sp = new SpannableString(builder);
                        // Spans are copied onto the filtered text from the same number of leading
                        // source positions, start up to start plus the kept length.
                        TextUtils.copySpansFrom((Spanned)source,start,start + builder.length(),null,sp,0);
                        return sp;
                    }
                    else
                    {
                        return builder;
                    }
                }
            }
            private boolean isCharAllowed(char c)
            {
                // Matches one ASCII letter, digit or space; any other character, accented letters
                // included, is dropped.
                Pattern pattern = Pattern.compile("^[a-zA-Z0-9 ]+$");
                Matcher matcher = pattern.matcher(String.valueOf(c));
                if (matcher.matches())
                    return true;
                else
                    return false;
            }
        };
        tagName.setFilters(new InputFilter[]{filter});

        tagName.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes Enter, both down and up, so the EditText never receives it.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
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
            public void onClick(View v) {
                // Requires a non-empty name shorter than 30 characters, so 29 is the longest
                // accepted; the length is checked before edit strips trailing spaces, and the
                // popup stays open on either error.
                if (tagName.getText().toString().isEmpty() || tagName.getText().toString().equals("")) {
                    Toast toast = Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.tag_must_not_empty), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                    toast.show();
                } else if (tagName.getText().toString().length() >= 30) {
                    Toast toast = Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.tag_too_long), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                    toast.show();
                } else {
                    // edit closes the popup only when the rename succeeds.
                    edit(currentTitle2, tagName.getText().toString());
                    hideSoftKeyboard();
                }
            }
        });

        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        // Picks the view added to the window manager, whose layout params are
        // WindowManager.LayoutParams: the content view's grandparent below API 19, its parent on
        // API 19 to 22, and the grandparent again from API 23. On API 21 the parent is used; on
        // API 29 each of the three later checks assigns the grandparent.
        View container = null;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        } else {
            container = (View) popupWindow.getContentView().getParent();
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }

        // Dim the screen behind the popup
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // Plain assignment, so FLAG_DIM_BEHIND replaces every flag the popup window had rather
        // than being added; dimAmount 0.3 sits on the scale from 0 (no dimming) to 1 (fully dark).
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);
    }

    /**
     * Needs a focused view for its window token; with nothing focused the keyboard is left as it
     * is.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            //Remove soft keyboard if opened
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Renames tag name to editName in every stored blog tagged with it and in the category list,
     * after rejecting an empty, existing or blank new name; an empty name only hides the keyboard.
     */
    public void edit(String name, String editName) {

        int position = 0;

        // Only trailing spaces are removed: "Travel  " becomes "Travel", while leading spaces
        // stay.
        newTagName = StringUtils.stripEnd(editName, " ");
        if (!name.equals("")) {
            if (newTagName.length() < 1) {
                Toast toast = Toast.makeText(ActivityBlogTagView.this, getApplicationContext().getResources().getString(R.string.tag_too_short), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                toast.show();
            } else if (SqliteHelperBlog.getInstance().isTagExist(newTagName)) {
                Toast toast = Toast.makeText(ActivityBlogTagView.this, getApplicationContext().getResources().getString(R.string.you_already_have) + " " + newTagName + " " + getApplicationContext().getResources().getString(R.string.in_your_folder), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                toast.show();
            } else if (newTagName.replace(" ", "") == "") {
                Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.tag_must_not_empty), Toast.LENGTH_SHORT).show();
            } else {
                // Blogs the database lists under the old category; each is rewritten only if its
                // own tag list contains the old name.
                ArrayList<BlogModel> bm_list1 = SqliteHelperBlog.getInstance().getHistoryByCategory(name);
                if ((bm_list1.size() > 0) && (bm_list1 != null)) {
                    for (BlogModel blog : bm_list1) {
                        String[] arrSplit = blog.getIstagged_permanent().substring(1, blog.getIstagged_permanent().length() - 1).split(",");
                        if (arrSplit.length > 0) {
                            for (String s : arrSplit) {
                                if (s.trim().equals(name)) {
                                    // Splitting the raw value keeps the brackets and spaces:
                                    // "[news, sport]" gives "[news" and " sport]". One leading
                                    // space of each later element and the brackets are removed below, leaving "news" and
                                    // "sport".
                                    List<String> i_list = Arrays.asList(blog.getIstagged_permanent().split(","));
                                    List<String> i_list1 = new ArrayList<>();
                                    for (int k = 0; k < i_list.size(); k++) {
                                        String string = (k > 0 ? i_list.get(k).replaceFirst(" ", "") : i_list.get(k)).replace("[", "").replace("]", "");

                                        if (string.equals(name)) {
                                            // Only exact matches are renamed: with tags "[news,
                                            // sport]" and sport renamed to games, the list becomes
                                            // [news, games], and List.toString restores the
                                            // bracketed, comma-space form that PopulateAdapter
                                            // parses.
                                            i_list1.add(string.replace(name, newTagName));
                                        } else {
                                            i_list1.add(string);
                                        }
                                    }
                                    Log.d("updateBookmarks123", "" + i_list1);
                                    blog.setIstagged_permanent(i_list1.toString());
                                    // Persists the blog with its rewritten tag string.
                                    SqliteHelperBlog.getInstance().updateBookmarks(blog);
                                }
                            }
                        }
                    }
                }
                // position follows the index of obj, so set writes the renamed element back to its
                // own slot; the category is then saved and the adapter refreshed.
                for (BlogCategoryModel obj : blogCategoryModel) {
                    if (obj.getCategory().equals(name)) {
                        obj.setCategory(newTagName);

                        blogCategoryModel.set(position, obj);
                        SqliteHelperBlog.getInstance().updateTagCategory(obj);
                        adapter.notifyDataSetChanged();
                    }
                    position++;
                }
                // The popup closes only on this success path; each validation failure above leaves
                // it open for another try.
                tagName.setText("");
                popupWindow.dismiss();
            }
        }
        hideSoftKeyboard();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void backButton(View view) {
        onBackPressed();
    }

    /**
     * Installs the search box's text watcher; it must run after initializeView, which assigns
     * blogSearch, btnSearch and blogCategoryModel.
     */
    public void searchBlog() {

        // Empties the list created in initializeView; onResume then assigns a freshly loaded one.
        blogCategoryModel.clear();

        TextWatcher filterBlogTextWatcher = new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied box restores the category list from the database.
                if (blogSearch.getText().toString().isEmpty()) {
                    blogCategoryModel = SqliteHelperBlog.getInstance().getBlogCategory();
                    PopulateAdapter(blogCategoryModel);
                } else {

                    final String result = blogSearch.getText().toString();
                    // Check network connection, if available use API implementation, if not use database
                    if (isNetworkAvailable()) {
                        btnSearch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                progressBar = ProgressDialog.show(ActivityBlogTagView.this, null,
                                        getApplicationContext().getResources().getString(R.string.searching_blog_from_API));
                                APIsearch(result);
                            }
                        });
                    } else {
                        bm_search = SqliteHelperBlog.getInstance().getHistorybyTitleList(result);
                        populateSearch(bm_search);
                    }

                }
            }
            public void afterTextChanged(Editable s) {

            }
        };

        blogSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blogSearch.clearFocus();
            }
        });
        blogSearch.addTextChangedListener(filterBlogTextWatcher);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy's wrapper, which that library needs to apply its
        // fonts to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Posts the search term to the blog search endpoint and, when success_flag is true, maps each
     * returned blog into a BlogModel and shows the results with populateSearch. Callers must set
     * progressBar first, since both callbacks dismiss it.
     */
    public void APIsearch(final String searched) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.API_REQUEST_BLOG_SEARCH,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        progressBar.dismiss();
                        bm_search = new ArrayList<>();
                        try {
                            JSONObject js = new JSONObject(response);
                            // When success_flag is false the results are not shown and the list
                            // keeps its previous adapter; a missing key raises JSONException,
                            // which is only logged.
                            boolean success = js.getBoolean("success_flag");
                            if(success) {
                                JSONArray jsonArray = js.getJSONArray("blogs");
                                for(int j=0;j<jsonArray.length();j++){
                                    String blogJson = null;
                                    try {
                                        blogJson = jsonArray.getString(j);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // Maps API fields onto BlogModel: guid to blog id,
                                        // datetime_published to creation date, language to source
                                        // and content to description. An element Gson cannot parse
                                        // is skipped.
                                        BlogAPI blogAPI = gson.fromJson(blogJson, BlogAPI.class);
                                        BlogModel blogModel = new BlogModel();
                                        blogModel.setBlogId(blogAPI.getGuid());
                                        blogModel.setTitle(blogAPI.getTitle());
                                        blogModel.setDateCreated(blogAPI.getDatetime_published());
                                        blogModel.setSource(blogAPI.getLanguage());
                                        blogModel.setDescription(blogAPI.getContent());
                                        bm_search.add(blogModel);
                                    } catch (JsonParseException e) {

                                    }

                                }
                                progressBar.dismiss();
                                populateSearch(bm_search);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v("t", "x");
                        progressBar.dismiss();
                    }
                }
        )
        {
            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("dev_token", Constant.API_DEVTOKEN);
                params.put("search", searched);
                // Sends a JSON object body with the keys dev_token and search, not form
                // parameters.
                return new JSONObject(params).toString().getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        ApiHelper.getInstance().addToRequestQueue(postRequest);
    }


    /**
     * True only when an active network exists and reports connected; both search paths use it to
     * choose between the API and the local database.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


}
