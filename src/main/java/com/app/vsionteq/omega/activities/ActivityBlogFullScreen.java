/*
 * Shows one blog post in a WebView and also holds a question form that is sent to a remote API
 * through Volley. Each onResume reads the intent extras and finds the BlogModel by title. loadData
 * then picks where the body comes from: the stored BlogAPI record, the intent's description or a
 * network fetch. initView renders that body as HTML with injected CSS and wires the bookmark and
 * share handlers. Verse links inside the page are caught by MyWebViewClient, which saves the book,
 * chapter and verses in shared preferences and opens initPopup. The version dialog rewrites the
 * preferred version and reopens the popup from those saved values. initFunctionXML must run in
 * onCreate before the first onResume, because initView and initPopup use the views and popup it
 * binds.
 */
package com.app.vsionteq.omega.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.vsionteq.omega.ApiHelper;
import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.ChooserArrayAdapter;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperBlog;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.model.BlogAPI;
import com.app.vsionteq.omega.model.BlogModel;
import com.app.vsionteq.omega.utils.ScreenUtils;
import com.app.vsionteq.omega.view.DateUtils;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Keeps the question-form state and the displayed-blog state together as fields, so callbacks that
 * arrive later (Volley listeners, WebView callbacks, dialog buttons) read whatever the fields hold
 * at that moment.
 */
public class ActivityBlogFullScreen extends AppCompatActivity {
    public EditText etName, etEmail, etQuestion;
    public TextView blogTitle;
    public View blogDivider;
    public RelativeLayout blogLayout;

    /**
     * Filled by the submit click handler and read later by getParams inside submitQuestion, so
     * they must be assigned before the request is queued.
     */
    String name, email, question, deviceId, deviceType, devToken, complete, keyLabel, valueLabel, descLabel;
    /**
     * popupBook, popupVerse and popupChapter are reloaded from shared preferences when the user
     * picks another version; curBlogVersion holds the long name of the saved version abbreviation.
     */
    String popupBook, popupVerse, popupChapter, EXTRACTED_THREE, curBlogVersion;
    ProgressDialog mDialog;
    Button btnSubmit;
    TextView tvChars, tvBlogTitle;
    /**
     * Used by the input filter and by the live counter; the first counter text in onCreate writes
     * 250 directly, so a new limit must be changed in both places.
     */
    int maxLength = 250;

    //Blog Versions
    private List<String> listBlogVersions;
    RadioGroup rgBlogVersions;
    RadioButton[] rbBlog;
    private String result, resultDesc;
    /**
     * Starts as an empty BlogModel and is replaced on every resume by the database row that
     * matches the intent's title.
     */
    private BlogModel BlogItem = new BlogModel();
    private TextView txtDate;
    private TextView txTag;
    private ImageView tag;
    private RelativeLayout mRelative, mRelativeTag;
    private ImageView imgBookmark;
    /**
     * The HTML body rendered in the WebView and also the source of the share text; an empty value
     * makes the share button show a toast instead.
     */
    private String content = "";

    Dialog blogVersionDialog;
    /**
     * BlogAPI record for the current title; the API callbacks change it in place and then call
     * initView, so it must be non-null before those callbacks run.
     */
    private BlogAPI ObjectblogModel;

    private PopupWindow popupWindow;
    private TextView tvContent, tvSource, tvSource2;
    private View popupView;
    private SqliteHelperBible mDbHelperBible;

    private ProgressDialog progressBar;
    private final Gson gson = new Gson();
    /**
     * Holds the last BlogAPI parsed by Gson from APIsearch or fetchBlogFromAPI; it is overwritten
     * for each array element.
     */
    private BlogAPI props = null;
    private WebView webViewx;

    // converts dp to pixels
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_full_screen);
        // Font path comes from preferences, and the default path is used when nothing is saved.
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));

        SqliteHelperDownloads dB = SqliteHelperDownloads.getInstance();
        String mainVer = SharedPrefsHelper.getInstance().get("blogMainVersion", "");
        // Turns the saved version abbreviation into its long name, using the downloads database.
        curBlogVersion = dB.getVersionLongName(mainVer);

        // Must come before onResume, because initView and initPopup use the views, the Bible
        // helper and the popup that this builds.
        initFunctionXML();

        etName = (EditText) findViewById(R.id.et_name_entry);
        etEmail = (EditText) findViewById(R.id.et_email_entry);
        etQuestion = (EditText) findViewById(R.id.et_question_entry);

        // LengthFilter cuts typed or pasted text at 250 characters, so the counter below never
        // shows more than 250/250.
        etQuestion.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        tvChars = (TextView) findViewById(R.id.tv_chars_label);
        // Starting value only; the question field's TextWatcher rewrites it on every change.
        tvChars.setText("0/250 " + getResources().getString(R.string.characters_label));

        tvBlogTitle = (TextView) findViewById(R.id.tv_blog_title);
        tvBlogTitle.setTypeface(tvBlogTitle.getTypeface(), Typeface.BOLD);

        btnSubmit = (Button) findViewById(R.id.btn_submit);

        blogLayout = (RelativeLayout) findViewById(R.id.blog_layout);
        blogDivider = findViewById(R.id.blog_divider);
        blogTitle = findViewById(R.id.textView2);
        AutofitHelper.create(blogTitle);
        // The divider and layout stay hidden until MyWebViewClient.onPageFinished shows them two
        // seconds after the page loads.
        blogDivider.setVisibility(View.INVISIBLE);
        blogLayout.setVisibility(View.INVISIBLE);
        Log.d("jbeeBlog", "title: " + blogTitle);

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Puts back the normal colour after the invalid-email alert turned the text red;
                // it runs on the first edit after that alert.
                etEmail.setTextColor(getApplicationContext().getResources().getColor(R.color.black_75));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etQuestion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the number of characters typed so far, not the number left, e.g. 37 typed
                // gives "37/250" followed by the localized label.
                String remaining = String.valueOf(etQuestion.length());
                tvChars.setText(remaining + "/" + maxLength + " " + getResources().getString(R.string.characters_label));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyLabel = "key";
                valueLabel = "value";
                descLabel = "description";

                // Takes a snapshot of the form at click time; getParams later sends these field
                // values, not the live EditText contents.
                devToken = Constant.API_DEVTOKEN;
                name = etName.getText().toString();
                email = etEmail.getText().toString();
                question = etQuestion.getText().toString();
                deviceType = "Android";
                // The per-device ANDROID_ID is sent as udevice_id with the question.
                deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


                // Checks run in a fixed order: network first, then email format, then required
                // fields, then the anonymous-name default; only when all pass is a request sent.
                if (!isNetworkAvailable(getApplicationContext())) {
                    Toast toast = Toast.makeText(ActivityBlogFullScreen.this.getApplicationContext(), R.string.no_internet, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                    toast.show();
                } else {
                    //Validate email
                    if (!isEmailValid(email)) {
                        // Pressing OK turns the email text red; the etEmail TextWatcher clears
                        // that on the next edit.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBlogFullScreen.this);
                        builder.setMessage(R.string.invalid_email)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, final int id) {

                                        dialog.dismiss();
                                        etEmail.setTextColor(getApplicationContext().getResources().getColor(R.color.red));

                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        // Only an empty field or one holding exactly one space counts as missing
                        // here.
                        if (email.length() == 0 || etQuestion.length() == 0 || email.equals(" ") || question.equals(" ")) {
                            Toast toast = Toast.makeText(ActivityBlogFullScreen.this.getApplicationContext(), R.string.fill_in_required_field, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                            toast.show();
                        } else {
                            // An empty name, or a single space, is sent as "Anonymous".
                            if (name.length() == 0 || name.equals(" ")) {
                                name = "Anonymous";
                            }
                            // A spinner that the user cannot cancel; every outcome in
                            // submitQuestion (success, server refusal, parse failure, network
                            // error) dismisses it before showing its alert.
                            mDialog = new ProgressDialog(ActivityBlogFullScreen.this);
                            mDialog.setMessage(App.getInstance().getResources().getString(R.string.please_wait));
                            mDialog.setCancelable(false);
                            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            mDialog.show();

                            submitQuestion(Constant.API_REQUEST_ASKTHEPREACHER);
                        }
                    }
                }

            }
        });
    }

    /**
     * Whole-string match against the platform email pattern; an empty string does not match.
     */
    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Sends the user's question
     */
    private void submitQuestion(String url) {

        HashMap<String, String> parms = new HashMap();
        parms.put("dev_token", Constant.API_DEVTOKEN);

        StringRequest sr = new StringRequest(Request.Method.PUT, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not JSON, or that lacks success_flag, throws here and ends
                    // in the catch below, which shows the same failure alert as a false flag.
                    JSONObject obj = new JSONObject(response);
                    boolean sucess = obj.getBoolean("success_flag");
                    if (sucess) {
                        // The form is cleared only on success, so a failed send keeps the user's
                        // text for another try.
                        etName.setText("");
                        etEmail.setText("");
                        etQuestion.setText("");

                        mDialog.dismiss();

                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBlogFullScreen.this);
                        builder.setMessage(R.string.question_submitted)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, final int id) {

                                        dialog.dismiss();

                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        mDialog.dismiss();

                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBlogFullScreen.this);
                        builder.setMessage(R.string.failed_question_submitted)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, final int id) {

                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } catch (Exception e) {
                    // Any parse or lookup exception is treated as a failed submission: the spinner
                    // is dismissed and the failure alert is shown.
                    Log.e("error", e.toString());

                    mDialog.dismiss();

                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBlogFullScreen.this);
                    builder.setMessage(R.string.failed_question_submitted)
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, final int id) {

                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                Log.d("Error.Response", error.toString());

                mDialog.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBlogFullScreen.this);
                builder.setMessage(R.string.failed_question_submitted)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {

                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("dev_token", Constant.API_DEVTOKEN);
                params.put("uname", name);
                params.put("uemail", email);
                params.put("uquestion", question);
                params.put("udevice_type", deviceType);
                params.put("udevice_id", deviceId);

                return params;
            }


        };

        // Queued on the shared request queue; Volley delivers the listeners on the main thread, so
        // they may touch views directly.
        ApiHelper.getInstance().addToRequestQueue(sr);

    }

    // Network connectivity checker
    public boolean isNetworkAvailable(android.content.Context ctx) {

        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnected());
    }

    /**
     * Binds the blog views and builds the verse popup once; later initPopup calls reuse this same
     * PopupWindow and its text views.
     */
    public void initFunctionXML() {

        txtDate = (TextView) findViewById(R.id.txt_date);
        txTag = (TextView) findViewById(R.id.txt_tag);
        tag = (ImageView) findViewById(R.id.img_tag_icon);
        imgBookmark = (ImageView) findViewById(R.id.img_bookmark);
        mRelative = (RelativeLayout) findViewById(R.id.relativeLayout11);
        mRelativeTag = (RelativeLayout) findViewById(R.id.relativeLayout15);

        webViewx = findViewById(R.id.webView);

        String selectedAbbv = SharedPrefsHelper.getInstance().get("blogMainVersion", "");
        // Bible helper for the saved version; MyWebViewClient uses it to turn book names into
        // abbreviations, and initPopup replaces it with the current choice.
        mDbHelperBible = SqliteHelperBible.getInstance(selectedAbbv);

        // Inflate the verse popup layout
        popupView = LayoutInflater.from(this).inflate(R.layout.popup_layout, null);

        // Initialize Popupwindow
        popupWindow = new PopupWindow(
                popupView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
        );
        tvContent = (TextView) popupView.findViewById(R.id.verse);
        tvSource = (TextView) popupView.findViewById(R.id.source);
        tvSource2 = (TextView) popupView.findViewById(R.id.source2);

        // Tapping the version label in the popup closes the popup and opens the version chooser.
        tvSource2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bibleVersionsOptions();
            }
        });

    }

    // Reads the intent extras and loads the selected blog
    public void getIntentfunction() {
        Intent intent = getIntent();
        result = intent.getStringExtra("stringValue");
        resultDesc = intent.getStringExtra("blogDescription");

        // The title from the "stringValue" extra is the key for the blog database lookup.
        BlogItem = SqliteHelperBlog.getInstance().getHistorybyTitle(result);

        loadData();
    }


    // Loads the blog content from the local database, the intent or the API
    public void loadData() {
        try {

            // If this lookup returns null, the getContent call below throws and the catch at the
            // end only logs it, so nothing is rendered.
            ObjectblogModel = SqliteHelperBlog.getInstance().getBlogAPITitle(BlogItem.getTitle());

            String id = BlogItem.getBlogId();
            String title = BlogItem.getTitle();
            String descrip = BlogItem.getDescription();

            Log.d("blog1234", "getBlogAPITitle id " + id + " title: " + title + " description " + descrip);

            if (ObjectblogModel.getContent().equals("")) {
                Log.d("blog1234", "it went sa equals wala");

                if (resultDesc != null && !resultDesc.equals("")) {
                    // Html.fromHtml followed by toString drops the markup, so a description shown
                    // this way renders as plain text with no links.
                    Spanned spanned = Html.fromHtml(resultDesc);
                    ObjectblogModel.setContent(spanned.toString());
                    initView();
                    Log.d("blog1234", "it went sa equals wala - wala description");
                } else {
                    if (isNetworkAvailable()) {
                        // Asynchronous; rendering happens later from the response callback in
                        // fetchBlogFromAPI, not here.
                        fetchBlogFromAPI(Constant.API_GET_SPECIFIC_BLOG, BlogItem.getBlogId());
                    } else {
                        alertShow();
                    }
                }
            } else {
                Log.d("blog1234", "init view nalang");
                initView();
            }
        } catch (Exception e) {
            Log.e("error", "blog load data: " + e.toString());
        }
    }

    /**
     * Renders the blog and wires its handlers; it can run several times for one screen (each
     * resume and each API response), and each run reloads the WebView and replaces the click
     * listeners.
     */
    public void initView() {
        txtDate.setText(DateUtils.convertDate(BlogItem.getDateCreated()));

        // Drops the first and last character of the tag value, e.g. "[Hope]" shows as "Hope"; a
        // value of two characters or fewer hides the tag row.
        if (BlogItem.getIstagged_permanent().length() <= 2) {
            mRelativeTag.setVisibility(View.GONE);
        } else {
            mRelativeTag.setVisibility(View.VISIBLE);
            txTag.setText(BlogItem.getIstagged_permanent().substring(1, BlogItem.getIstagged_permanent().length() - 1));
        }

        // The body comes from ObjectblogModel whenever it is non-null, even if its content is
        // empty; only a null record falls back to the description.
        if (ObjectblogModel != null) {
            if (!ObjectblogModel.getContent().equals("")) {
                content = ObjectblogModel.getContent();
                Log.d("blog12345", "init view empty content: " + content);
            } else {
                content = ObjectblogModel.getContent();
                Log.d("blog12345", "init view went to description empty ang content: " + content + " description "+BlogItem.getDescription());
            }
        } else {
            content = BlogItem.getDescription();
            Log.d("blog12345", "init view went to description: " + content);
        }


        tvBlogTitle.setText(BlogItem.getTitle());

        String mimeType = "text/html";
        String encoding = "UTF-8";
        // Page styles: links take a fixed colour without underline, long words wrap, and images
        // scale to the full width with their aspect ratio kept.
        String customCss= "<style> \n" +
                "*{  font-family: Futura-Normal}\n" +
                "a{\n" +
                "\tcolor: #a38100 !important;\n" +
                "\ttext-decoration:none !important;\n" +
                "}\n" +
                "p{\n" +
                "    width: 100%; \n" +
                "    word-wrap: break-word;\n" +
                "}\n" +
                "img{    " +
                "width:100%; \n" +
                "    height:auto;\n" +
                "    object-fit:contain;\n" +
                "}\n" +
                "div{\n" +
                "    width:100%; \n" +
                "    word-wrap: break-word;\n" +
                "}\n" +
                "h3{\n" +
                "    width:100%; \n" +
                "    word-wrap: break-word;\n" +
                "}\n" +
                "</style> ";

        // The content is inserted as raw HTML, so its markup and any verse links in it stay
        // active.
        String htmlText = "<html><body>" + customCss + content + "</body></html>";

        webViewx.setBackgroundColor(Color.TRANSPARENT);
        // WRAP_CONTENT lets the WebView grow with the page height inside the surrounding layout.
        webViewx.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        webViewx.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        // JavaScript and file access are enabled, and MyWebViewClient catches verse-link
        // navigation before the WebView follows it.
        webViewx.getSettings().setJavaScriptEnabled(true);
        webViewx.getSettings().setAllowFileAccess(true);
        webViewx.setWebChromeClient(new WebChromeClient());
        webViewx.setWebViewClient(new MyWebViewClient(this));
        // A null base URL means relative links in the content have no base to resolve against.
        webViewx.loadDataWithBaseURL(null, htmlText, mimeType, encoding, null);

        // The icon and accessibility text show whether a bookmark row already exists for this
        // title (second argument 0).
        if (SqliteHelperBlog.getInstance().isBookmarkExist(BlogItem.getTitle().replaceAll("'", "'"), 0)) {
            imgBookmark.setImageResource(R.drawable.bookmark_outline_home);    // Selected
            imgBookmark.setContentDescription(App.getInstance().getResources().getString(R.string.alreadybookmarkblog));
        } else {
            imgBookmark.setImageResource(R.drawable.bookmark_outline_gray);
            imgBookmark.setContentDescription(App.getInstance().getResources().getString(R.string.bookmark_blog_label));
        }

        imgBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the bookmark; insertBlogtoPermanentDB swaps the icon and writes the new
                // flag.
                insertBlogtoPermanentDB(ActivityBlogFullScreen.this.BlogItem);

                // Refreshes the list screen's adapter, when it has one, so its bookmark marks
                // match after returning.
                if (ActivityBlog.getInstance().adapter != null) {
                    ActivityBlog.getInstance().adapter.notifyDataSetChanged();
                }
            }
        });

        mRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ActivityBlogFullScreen.this.content.equals("")) {
                    Spanned spanned = Html.fromHtml(ActivityBlogFullScreen.this.content);
                    String plainText = spanned.toString();
                    // Takes characters from index 1 up to index 250 of the plain text, e.g.
                    // "Hello" gives "ello"; text of 1000 characters gives 249 characters, and
                    // empty text gives an empty excerpt.
                    String shareDescription = plainText.substring(Math.min(1, plainText.length()), Math.min(250, plainText.length()));
                    // Share text is the title, three newlines, the excerpt with an ellipsis, then
                    // a fixed invitation ending in the share link.
                    String textToShare = ActivityBlogFullScreen.this.BlogItem.getTitle() + "\n\n\n" + shareDescription + "...\n\n\nTo read the full blog download Omega DigiBible: " + Constant.OMEGA_SHARE_LINK;
                    setShareIntent(textToShare);
                } else {
                    Toast toast = Toast.makeText(ActivityBlogFullScreen.this, ActivityBlogFullScreen.this.getApplicationContext().getResources().getString(R.string.share_not_available) + "!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                    toast.show();
                }
            }
        });

    }

    /**
     * A click handler taking a View; it behaves like the back key.
     */
    public void backButton(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void FullScreeExit(View view) {
        onBackPressed();
    }

    /**
     * Opens the tag screen for this title; when the user comes back, onResume reloads and renders
     * the blog again.
     */
    public void TagBlog(View view) {
        Intent i = new Intent(ActivityBlogFullScreen.this, ActivityBlogTag.class);
        i.putExtra("blogTitle", BlogItem.getTitle());

        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getIntentfunction();
    }

    /**
     * Toggles the permanent bookmark: an existing bookmark for BlogItem's title gets flag 0,
     * otherwise flag 1, and either way today's date is stamped and updateBookmarks is called. The
     * existence check reads the BlogItem field, but the write changes the passed model; the click
     * handler passes that same object.
     */
    public void insertBlogtoPermanentDB(BlogModel blogModel) {
        BlogModel blogItem = new BlogModel();

        if (SqliteHelperBlog.getInstance().isBookmarkExist(BlogItem.getTitle(), 0)) {
            imgBookmark.setImageResource(R.drawable.bookmark_outline_gray);
            imgBookmark.setContentDescription(App.getInstance().getResources().getString(R.string.deletebookmarkblog));

            blogItem = blogModel;
            blogItem.setIsbookmark_permanent(0);
            blogItem.setBookmark_date_permanent(DateUtils.addNewDate());
            SqliteHelperBlog.getInstance().updateBookmarks(blogItem);
        } else {
            imgBookmark.setImageResource(R.drawable.bookmark_outline_home);    // Selected
            imgBookmark.setContentDescription(App.getInstance().getResources().getString(R.string.clickbookmarkblog));

            blogItem = blogModel;
            blogItem.setIsbookmark_permanent(1);
            blogItem.setBookmark_date_permanent(DateUtils.addNewDate());
            SqliteHelperBlog.getInstance().updateBookmarks(blogItem);
        }
    }

    /**
     * Shares the text through a chosen app; Facebook gets a link share with the text as quote
     */
    private void setShareIntent(String textToShare) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);

        List<String> packages = new ArrayList<String>();
        // packages and resInfos keep the same order, so a chooser index maps back to its
        // ResolveInfo.
        for (ResolveInfo resolveInfo : resInfos) {
            packages.add(resolveInfo.activityInfo.packageName);
        }


        if (packages.size() > 1) {
            ChooserArrayAdapter adapter = new ChooserArrayAdapter(ActivityBlogFullScreen.this, R.layout.app_selection_layout, android.R.id.text1, packages);
            AlertDialog dialog = new AlertDialog.Builder(ActivityBlogFullScreen.this)
                    .setTitle(getResources().getString(R.string.share_label))
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int index) {
                            final String selectedPackage = packages.get(index);
                            // The two Facebook app packages get a link share through the Facebook
                            // share SDK, with the text attached as a quote; every other package
                            // gets a plain ACTION_SEND.
                            if (selectedPackage.contains("com.facebook.katana") || selectedPackage.contains("com.facebook.lite")) {
                                ShareLinkContent content = new ShareLinkContent.Builder()
                                        .setContentUrl(Uri.parse(Constant.OMEGA_SHARE_LINK))
                                        .setQuote(textToShare)
                                        .build();
                                ShareDialog.show(ActivityBlogFullScreen.this, content);
                            } else {
                                invokeApplication(packages.get(index), resInfos.get(index), textToShare);
                            }
                        }
                    }).show();
        } else if (packages.size() == 1) {
            invokeApplication(packages.get(0), resInfos.get(0), textToShare);
        }
    }

    /**
     * An explicit component (package plus activity name) sends the text straight to the chosen
     * activity, with no system chooser.
     */
    private void invokeApplication(String packageName, ResolveInfo type, String textToShare) {
        Intent shareIntent = new Intent();
        shareIntent.setComponent(new ComponentName(packageName, type.activityInfo.name));
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
        shareIntent.setPackage(packageName);
        startActivity(shareIntent);
    }

    /**
     * Attach General Font
     *
     * @param newBase context
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Fills the verse popup and shows it dimmed. Each comma-separated entry is a single verse or a
     * range, e.g. "3, 5-7" becomes entries "3" and "5-7", which query (start 3, end 0) and (start
     * 5, end 7) through getVerseOfTheDay.
     */
    public void initPopup(String abbv, String chapter, String verses) {
        String selectedAbbv = SharedPrefsHelper.getInstance().get("blogMainVersion", "");
        mDbHelperBible = SqliteHelperBible.getInstance(selectedAbbv);

        List<String> verseList = new ArrayList();

        // Entries split on commas are trimmed; a single entry has all its spaces removed instead.
        if (verses.contains(",")) {
            String[] ver = verses.split(",");
            for (String v : ver) {
                verseList.add(v.trim());
            }
        } else {
            verses = verses.replaceAll(" ", "");
            verseList.add(verses);
        }


        tvContent.setText("");
        for (int i = 0; i < verseList.size(); i++) {
            String k = verseList.get(i);
            Log.d("webDebug2", String.valueOf(k));

            String first = null;
            String last = null;

            // The range start is the text before the first dash and the end is the text after the
            // last dash, e.g. "16-18" gives 16 and 18; a single verse uses end 0.
            if (k.contains("-")) {
                first = k.substring(0, k.indexOf("-"));
                last = k.substring(k.lastIndexOf("-") + 1, k.length());
            } else {
                first = k.substring(0, k.length());
                last = "0";
            }
            // A non-numeric part makes Integer.valueOf throw NumberFormatException, and nothing in
            // this method catches it.
            int start = Integer.valueOf(first);
            int end = Integer.valueOf(last);
            List<String> verses1 = mDbHelperBible.getVerseOfTheDay(abbv, Integer.valueOf(chapter), start, end);


            // Each pass wraps the text built so far in a new div and numbers verses from start,
            // e.g. start 5 with three rows labels them 5, 6 and 7.
            String z = "";
            for (int j = 0; j < verses1.size(); j++) {
                if (j == 0) {
                    z = "<div>" + z + "<sup><small>" + (start + j) + "</small></sup> " + verses1.get(j) + "</div>";
                } else {
                    z = "<div>" + z + "<sup><small>" + (start + j) + "</small></sup> " + verses1.get(j) + "</div>";
                }
            }
            // Appends, so several entries build up one after another after the clear above.
            tvContent.append(Html.fromHtml(z));

        }
        tvContent.scrollBy(0, 0);

        // Source label is the localized long book name, then chapter:verses as given, e.g. "...
        // 3:16-18".
        complete = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("blogMainVersion", "KJV")).getBookLongNameLanguage(abbv, SharedPrefsHelper.getInstance().get("blogMainVersion", "KJV")) + " " + chapter + ":" + verses;
        tvSource.setText(complete);

        String b = SqliteHelperDownloads.getInstance().getVersionLongName(SharedPrefsHelper.getInstance().get("blogMainVersion", ""));
        String a = SharedPrefsHelper.getInstance().get("blogMainVersion", "");
        // Version label reads as "long name (abbreviation)" and is also the tap target that opens
        // the version chooser.
        tvSource2.setText(b + " (" + a + ")");

        // The popup does not take focus and ignores outside touches; a background drawable is set
        // as well.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        // Dim the window behind the popup
        View cont;
        // The window that holds the popup sits at a different depth depending on API level. Traced
        // through the three checks: below 21 it is two parents up, at 21 and 22 one parent up, and
        // from 23 upward two parents up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            cont = (View) popupWindow.getContentView().getParent().getParent();
        } else {
            cont = (View) popupWindow.getContentView().getParent();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cont = (View) popupWindow.getContentView().getParent().getParent();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cont = (View) popupWindow.getContentView().getParent().getParent();
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) cont.getLayoutParams();
        // Replaces the window's flags with FLAG_DIM_BEHIND alone and dims the screen behind the
        // popup to 30%; updateViewLayout applies this to the live popup window.
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.30f;
        wm.updateViewLayout(cont, p);

    }

    /**
     * Closes the verse popup and opens a dialog with one radio button per downloaded version
     * except "KJVStr". OK saves the chosen abbreviation and long name and rebuilds the popup from
     * the passage stored in preferences.
     */
    private void bibleVersionsOptions() {
        popupWindow.dismiss();

        blogVersionDialog = new Dialog(this);
        blogVersionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        blogVersionDialog.setContentView(R.layout.dialog_choose_version);
        blogVersionDialog.show();

        TextView tvDialogTitle = (TextView) blogVersionDialog.findViewById(R.id.txt_dialog_version_title);
        tvDialogTitle.setText(getApplicationContext().getResources().getString(R.string.blog_dialog_title));

        rgBlogVersions = (RadioGroup) blogVersionDialog.findViewById(R.id.rg_versions);
        Button cancelButton = (Button) blogVersionDialog.findViewById(R.id.rg_cancelButton);
        Button okayButton = (Button) blogVersionDialog.findViewById(R.id.rg_okayButton);

        listBlogVersions = new ArrayList<String>();
        listBlogVersions.clear();
        for (int i = 0; i < SqliteHelperDownloads.getInstance().getVersionDownloadedList().size(); i++) {
            if (!SqliteHelperDownloads.getInstance().getVersionDownloadedList().get(i).equalsIgnoreCase("KJVStr")) {
                listBlogVersions.add(SqliteHelperDownloads.getInstance().getVersionDownloadedList().get(i));
            }
        }


        rbBlog = new RadioButton[listBlogVersions.size()];

        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < listBlogVersions.size(); i++) {
            rbBlog[i] = new RadioButton(this);
            rbBlog[i].setLayoutParams(rprms);
            rbBlog[i].setPadding(20, 20, 20, 20);
            // A button's id equals its list index, so the id lookup and indexOfChild in the OK
            // handler lead back to the same button.
            rbBlog[i].setId(i);
            rbBlog[i].setText(SqliteHelperDownloads.getInstance().getVersionAbbvName(listBlogVersions.get(i)) + " - " + SqliteHelperDownloads.getInstance().getVersionLongName(listBlogVersions.get(i)));
            // Checks the button whose "abbreviation - long name" text matches the saved pair;
            // String.valueOf turns a missing preference into the text "null", which matches no
            // button.
            rbBlog[i].setChecked(rbBlog[i].getText().equals(String.valueOf((Object) SharedPrefsHelper.getInstance().get("blogMainVersion")) + " - " + String.valueOf((Object) SharedPrefsHelper.getInstance().get("blogLongMainVersion"))));
            rgBlogVersions.addView(rbBlog[i]);
        }

        okayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = rgBlogVersions.getCheckedRadioButtonId();
                // Nothing checked means OK does nothing and the dialog stays open.
                if (selectedId == View.NO_ID) {
                    return;
                }
                View radioButton = rgBlogVersions.findViewById(selectedId);
                int idx = rgBlogVersions.indexOfChild(radioButton);

                RadioButton r = (RadioButton) rgBlogVersions.getChildAt(idx);
                String selectedText = r.getText().toString();

                // The abbreviation is the text before the first " - " and the long name is the
                // piece after it, up to any further " - ".
                String[] selectedSplit = selectedText.split(" - ");
                String versionAbbv = selectedSplit[0];
                String versionLongName = selectedSplit[1];

                SharedPrefsHelper.getInstance().save("blogMainVersion", versionAbbv);
                SharedPrefsHelper.getInstance().save("blogLongMainVersion", versionLongName);

                // These were saved by MyWebViewClient when the verse link was tapped, so the popup
                // reopens on the same passage in the newly chosen version.
                popupBook = SharedPrefsHelper.getInstance().get("blogBookPopup");
                popupVerse = SharedPrefsHelper.getInstance().get("blogVersePopup");
                popupChapter = SharedPrefsHelper.getInstance().get("blogChapterPopup");

                initPopup(popupBook, popupChapter, popupVerse);
                blogVersionDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blogVersionDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webViewx.canGoBack()) {
                webViewx.goBack();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same check as the public overload but uses this activity's own context; loadData calls this
     * one.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * POSTs a JSON body with dev_token and the search text. For each blog in the reply it puts
     * that blog's plain-text content into ObjectblogModel and calls initView, so the last element
     * is the one left on screen; the progress dialog closes on every path.
     */
    public void APIsearch(String searched) {
        progressBar = ProgressDialog.show(this, null, "Searching blog from API please wait...");

        StringRequest sr = new StringRequest(Request.Method.POST, Constant.API_REQUEST_BLOG_SEARCH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);
                    boolean sucess = obj.getBoolean("success_flag");

                    if (sucess) {
                        JSONArray jsonArray = obj.getJSONArray("blogs");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String userObject = null;
                            try {
                                userObject = jsonArray.getString(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                // An element Gson cannot parse is skipped, and the loop moves on
                                // to the next one.
                                props = gson.fromJson(userObject, BlogAPI.class);

                                Spanned spanned = Html.fromHtml(props.getContent());
                                ObjectblogModel.setContent(spanned.toString());

                                initView();
                            } catch (JsonParseException e) {
                            }
                        }
                    }
                    progressBar.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.dismiss();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v("t", "x");
                        progressBar.dismiss();
                    }
                }
        ) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("dev_token", Constant.API_DEVTOKEN);
                params.put("search", searched);

                JSONObject jsonObject = new JSONObject(params);
                return jsonObject.toString().getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("Content-Type", "application/json; charset=utf-8");
                return headerMap;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        ApiHelper.getInstance().addToRequestQueue(sr);
    }

    /**
     * Shown by loadData when there is no stored content, no description and no connection; its
     * single button only closes it.
     */
    public void alertShow() {

        // Build an AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.no_internet);
        builder.setMessage(R.string.blog_is_outdated);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Catches verse links in the rendered HTML to open the verse popup, and shows the blog layout
     * once the page has loaded.
     */
    public class MyWebViewClient extends WebViewClient {

        private Context context;

        public MyWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            String k = null;
            if (url.contains("hrupin://verse")) {

                if (url.contains("%20")) {
                    url = url.replaceAll("%20", " ");
                }

                k = url.substring(url.indexOf("_") + 1, url.length());

                String selectedBook = k.substring(0, k.indexOf("/")); // book name before the slash

                k = k.substring(k.indexOf("/") + 1, k.length());
                String chapter = k.substring(0, k.indexOf(":")); // chapter number before the colon
                String usName = k.substring(k.indexOf(":") + 1, k.length());    // remaining verses

                //get abbv
                String bookAbbv = mDbHelperBible.getAbbv(selectedBook.trim().toLowerCase());

                // Saved so the version chooser can reopen the same passage later.
                SharedPrefsHelper.getInstance().save("blogBookPopup", bookAbbv);
                SharedPrefsHelper.getInstance().save("blogVersePopup", usName);
                SharedPrefsHelper.getInstance().save("blogChapterPopup", chapter);

                initPopup(bookAbbv, chapter, usName);
            }

            return url.contains("hrupin://verse");
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Delays showing the layout by 2000 ms on the main thread; onPageFinished runs after
            // every load, including re-renders from initView.
            Handler handle = new Handler(Looper.getMainLooper());
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    blogDivider.setVisibility(View.VISIBLE);
                    blogLayout.setVisibility(View.VISIBLE);
                }
            }, 2000);

        }
    }

    /**
     * POSTs a JSON body with dev_token, blog_guid and published "1" to the given URL. On
     * success_flag true it copies each returned blog's fields into ObjectblogModel, keeping the
     * content as HTML, and renders again; a false flag, a parse error or a network error only
     * logs.
     */
    private void fetchBlogFromAPI(String url, final String GUID) {

        HashMap<String, String> parms = new HashMap();
        parms.put("dev_token", Constant.API_DEVTOKEN);
        JSONObject jsonBody = new JSONObject(parms);

        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.v("t", "x");

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("t", "x");
            }
        });


        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("t", "x");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("t", "x");
            }
        });


        // This is the request that is queued; its listener renders the result.
        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject obj = new JSONObject(response);
                            Log.d("blog1234", "response: " + response + " - " + GUID);
                            boolean sucess = obj.getBoolean("success_flag");

                            if (sucess) {

                                JSONArray jsonArray = obj.getJSONArray("blogs");
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    String userObject = null;
                                    try {
                                        userObject = jsonArray.getString(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        props = gson.fromJson(userObject, BlogAPI.class);
                                        Spanned spanneditem = Html.fromHtml(props.getContent());
                                        // Changes only the in-memory record; nothing in this
                                        // method writes it back to the blog database.
                                        ObjectblogModel.setGuid(props.getGuid());
                                        ObjectblogModel.setDatetime_created(props.getDatetime_created());
                                        ObjectblogModel.setTitle(props.getTitle());
                                        ObjectblogModel.setSeo_keywords(props.getSeo_keywords());
                                        ObjectblogModel.setContent(props.getContent());
                                        ObjectblogModel.setIsPublished(props.getIsPublished());
                                        ObjectblogModel.setLang_abbr(props.getLang_abbr());
                                        ObjectblogModel.setLanguage(props.getLanguage());
                                        ObjectblogModel.setDatetime_published(props.getDatetime_published());

                                        initView();

                                        Log.d("blog1234567", "Content: " + ObjectblogModel.getContent());
                                    } catch (JsonParseException e) {
                                    }
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v("t", "x");
                    }
                }
        ) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("dev_token", Constant.API_DEVTOKEN);
                params.put("blog_guid", GUID);
                params.put("published", "1");

                JSONObject jsonObject = new JSONObject(params);
                return jsonObject.toString().getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("Content-Type", "application/json; charset=utf-8");
                return headerMap;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        ApiHelper.getInstance().addToRequestQueue(sr);

    }

    /**
     * On a background thread, POSTs the JSON string in params[0] to the ask endpoint and returns
     * the reply with one newline after each line read. It returns null for an empty reply or an
     * IOException.
     */
    class SendJsonDataToServer extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String JsonResponse = null;
            String JsonDATA = params[0];
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(Constant.API_REQUEST_ASKTHEPREACHER);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");

                // The request body is written as UTF-8; closing the writer sends it before the
                // response stream is opened.
                Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                writer.write(JsonDATA);
                // json data
                writer.close();
                InputStream inputStream = urlConnection.getInputStream();
                //input stream
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String inputLine;
                while ((inputLine = reader.readLine()) != null)
                    buffer.append(inputLine + "\n");
                if (buffer.length() == 0) {
                    // Stream was empty. No point in parsing.
                    return null;
                }
                JsonResponse = buffer.toString();
                //response data
                Log.i("jbee", JsonResponse);
                return JsonResponse;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs whether the request succeeded or not: it disconnects and closes the reader,
                // only logging a failed close.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.e("Error", "Error closing stream", e);
                    }
                }
            }
            return null;
        }
    }

}
