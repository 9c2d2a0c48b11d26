/*
 * Shows blog posts in a looping ViewPager and refreshes a local SQLite cache of posts from a POST
 * request when a network is available. onCreate schedules checkExistingBlog, which either fetches,
 * shows a retry snackbar, or shows the cached posts. Each loading path ends in initAdapter, which
 * rebuilds the pager from the cached row count. The FetchfromAPI task replaces the cached API rows
 * off the main thread, adds copies of the first two posts so the pager can wrap around, and drives
 * both progress bars before it calls initAdapter. PAGES, lastPageIndex and mCurrentPosition are
 * shared by initAdapter, the page listener and refreshBlogAdapter.
 */
package com.app.vsionteq.omega.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.vsionteq.omega.ApiHelper;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.BlogPagerAdapter;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBlog;
import com.app.vsionteq.omega.model.BlogAPI;
import com.app.vsionteq.omega.model.BlogModel;
import com.app.vsionteq.omega.utils.ScreenUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityBlog extends AppCompatActivity {
    private static ActivityBlog instance;
    /**
     * Set by initAdapter and reused by refreshBlogAdapter; it is static, so every instance of the
     * activity shares it.
     */
    public static FragmentManager fm;
    public static final int FIRST_PAGE = 1;
    /**
     * Cached post count read from SqliteHelperBlog; lastPageIndex is always kept at PAGES - 1.
     */
    public static int PAGES;
    private RelativeLayout background;
    private Handler mHandler = new Handler();
    public ProgressBar mProgressBar, mProgressBar2;
    /**
     * Fill level of mProgressBar2 during the offline animation; a worker thread writes it, and
     * posts to the main thread read it.
     */
    public int progressBarStatus = 0;
    public static int width, height;
    public int count = 0;
    public ViewPager pager;
    /**
     * mCurrentPosition tracks the selected page so refreshBlogAdapter can restore it;
     * mProgressStatus is the last percent drawn by onProgressUpdate.
     */
    public int mCurrentPosition = 7, lastPageIndex = 0,  mProgressStatus = 0;
    public TextView blogTitle;
    public RelativeLayout loadingContainerXML, loadingBarContainerXML;
    public PagerAdapter adapter;
    private Gson gson = new Gson();
    /**
     * Hold the first two parsed posts of a fetch until the last element, when they are stored
     * again as wrap-around copies.
     */
    public ArrayList<BlogAPI> blogAPIList = new ArrayList<>();
    public ArrayList<BlogModel> blogModelList = new ArrayList<>();
    public View parent_view;

    public static ActivityBlog getInstance() {
        if (instance == null) {
            instance = new ActivityBlog();
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog);
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle"));
        initXML();
        // Delayed by 100 ms, so the first cache check and any fetch start only after onCreate has
        // returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkExistingBlog();
            }
        }, 100);
        // The wallpaper preference is a numeric string; the default "0" falls through to the plain
        // background in selectBackground.
        selectBackground(SharedPrefsHelper.getInstance().get("wallpaper", "0"));
    }

    public void initXML() {
        background = (RelativeLayout) findViewById(R.id.blogContent);
        loadingContainerXML = (RelativeLayout) findViewById(R.id.loadingContainer);
        loadingBarContainerXML = (RelativeLayout) findViewById(R.id.loadingContainer2);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mProgressBar2 = (ProgressBar) findViewById(R.id.progressbar2);
        blogTitle = findViewById(R.id.txt_title);
        AutofitHelper.create(blogTitle);
        if (new Fragment().isAdded())  {

        }
    }

    /**
     * Routes on whether the cache has posts: with posts, an offline device can still show them;
     * without posts, the network is required.
     */
    public void checkExistingBlog() {
        count = SqliteHelperBlog.getInstance().getBlogfromAPICount();
        PAGES = count;
        // initAdapter recounts after any fetch, so these values only matter until then; an empty
        // cache gives lastPageIndex -1 here.
        lastPageIndex = PAGES - 1;
        try {
            if (count > 0) {
                checkInternet(false);
            } else {
                checkInternet(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast toast = Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        }
    }

    public void checkInternet(boolean internetCheck) {
        // When online, both values of internetCheck fetch fresh posts behind the loading overlay.
        if (isNetworkAvailable()) {
            if (internetCheck) {
                loadingContainerXML.setVisibility(View.VISIBLE);
                loadBlog();
            } else {
                loadingContainerXML.setVisibility(View.VISIBLE);
                loadBlog();
            }
        } else {
            if (internetCheck) {
                // No network and no cache leaves nothing to show, so a retry snackbar stays up
                // until it is tapped.
                showSnackbar();
            } else {
                loadingContainerXML.setVisibility(View.VISIBLE);
                // Start long running operation in a background thread
                new Thread(new Runnable() {
                    public void run() {
                        // 100 steps of about 10 ms each fill mProgressBar2 in roughly one second,
                        // which matches the 1000 ms delay before initAdapter below.
                        while (progressBarStatus < 100) {
                            try {
                                Thread.sleep(10);
                                progressBarStatus += 1;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Update the progress bar
                            mHandler.post(new Runnable() {
                                public void run() {
                                    mProgressBar2.setProgress(progressBarStatus);
                                }
                            });
                        }
                    }
                }).start();
                // Cached posts are shown without a fetch; initAdapter hides the overlay when it
                // finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initAdapter();
                    }
                }, 1000);
            }
        }
    }

    public void loadBlog() {
        fetchfromAPI(Constant.API_REQUEST_BLOG);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection at all; otherwise the connected state decides.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void TagBlog(View view) {
        startActivity(new Intent(this, ActivityBlogTagView.class));
    }

    public void backButton(View view) {
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

        // adapter is non-null only after initAdapter has run, so pager and fm are already set when
        // refreshBlogAdapter runs. On the first resume it is null, and loading is left to
        // checkExistingBlog.
        if (null != adapter) {
            Log.d("devBlog", "blog, it went here");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshBlogAdapter();
                }
            }, 100);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Builds the pager from the current cache count. It is called after a fetch, after a failed or
     * rejected response, and after the offline delay.
     */
    public void initAdapter() {
        count = SqliteHelperBlog.getInstance().getBlogfromAPICount();
        PAGES = count;
        lastPageIndex = PAGES - 1;
        pager = (ViewPager)findViewById(R.id.viewpager);
        WindowManager wm = (WindowManager)this.getSystemService(WINDOW_SERVICE);
        // Display size in pixels; width scales the page margin, and both values are kept in the
        // static fields.
        width = wm.getDefaultDisplay().getWidth();
        height =  wm.getDefaultDisplay().getHeight();

        // A negative margin makes neighbouring pages overlap the current one, scaled from -220 at
        // 1440 px wide: a 1080 px screen gives -220 * 1080 / 1440 = -165. Multiplying before
        // dividing leaves the integer truncation to the last step.
        int pageMargin = (-220 * width/1440);
        pager.setPageMargin(pageMargin);
        fm = getSupportFragmentManager();
        adapter = new BlogPagerAdapter(this, fm);
        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The cast needs BlogPagerAdapter to implement ViewPager.PageTransformer; otherwise it
        // throws ClassCastException.
        pager.setPageTransformer(false, (ViewPager.PageTransformer) adapter);
        // Starts on the second-to-last page: with PAGES = 7, lastPageIndex is 6 and the pager
        // opens at item 5.
        pager.setCurrentItem(lastPageIndex - 1);
        // Keeps every page in memory, so the wrap-around jumps below land on pages that already
        // exist.
        pager.setOffscreenPageLimit(PAGES);

        // Raises a stored blog font size below 18 up to 18.
        if (SharedPrefsHelper.getInstance().get("vofd_font_size_blog", 18) < 18) {
            SharedPrefsHelper.getInstance().save("vofd_font_size_blog", 18);
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition =  position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Wrap-around: landing on 0 jumps without animation to lastPageIndex - 1, and
                // landing on lastPageIndex jumps to FIRST_PAGE. With PAGES = 7, position 0 goes to
                // 5 and position 6 goes to 1. This lines up with the copies of the first two posts
                // that FetchfromAPI stores after the last post. The check runs on every scroll
                // state change.
                if (mCurrentPosition == 0) {
                    pager.setCurrentItem(lastPageIndex - 1, false);
                }
                if (mCurrentPosition == lastPageIndex) {
                    pager.setCurrentItem(FIRST_PAGE, false);
                }
            }
        });
        // The loading overlay stays visible until the pager is ready. A failed request, a malformed
        // response or a false success_flag builds the pager from the cached posts.
        loadingContainerXML.setVisibility(View.GONE);
    }

    private void showSnackbar() {
        // The retry runs checkExistingBlog again, so both the network and the cache are checked
        // afresh.
        parent_view = findViewById(R.id.blogContent);
        Snackbar.make(parent_view, R.string.blog_no_internet, Snackbar.LENGTH_INDEFINITE)
        .setAction(R.string.blog_retry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkExistingBlog();
            }
        }).show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply custom fonts to the inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * POSTs a JSON body holding only dev_token. Only a response with success_flag true has its
     * "blogs" array stored, and that happens off the main thread in FetchfromAPI. Any other
     * outcome shows the cached posts.
     */
    public void fetchfromAPI(String url) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A response that is not a JSON object, or that lacks success_flag or
                            // blogs, lands in the catch and shows the cache.
                            JSONObject mainObject = new JSONObject(response);
                            boolean success = mainObject.getBoolean("success_flag");
                            if (success) {
                                JSONArray data = mainObject.getJSONArray("blogs");
                                // The background task stores the posts and calls initAdapter when
                                // it is done.
                                new FetchfromAPI().execute(data);
                            } else {
                                initAdapter();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            initAdapter();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v("t", "x");
                        initAdapter();
                    }
                }
        ) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("dev_token", Constant.API_DEVTOKEN);
                // Sent as a one-key JSON object, encoded with the platform default charset.
                return new JSONObject(params).toString().getBytes();
            }

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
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

    public void selectBackground(String selectedBackground) {
         // Throws NumberFormatException on a non-numeric preference; any value outside 1 to 5,
         // including "0", picks the plain background.
         int setBackground = Integer.parseInt(selectedBackground);
         switch (setBackground) {
             case 1:
                 background.setBackground(getResources().getDrawable(R.drawable.wallpaper_1));
                 break;
             case 2:
                 background.setBackground(getResources().getDrawable(R.drawable.wallpaper_2));
                 break;
             case 3:
                 background.setBackground(getResources().getDrawable(R.drawable.wallpaper_3));
                 break;
             case 4:
                 background.setBackground(getResources().getDrawable(R.drawable.wallpaper_4));
                 break;
             case 5:
                 background.setBackground(getResources().getDrawable(R.drawable.wallpaper_5));
                 break;
             default:
                 background.setBackground(getResources().getDrawable(R.drawable.background));
         }
    }


    /**
     * Takes the blogs array as its only parameter, rewrites the cached API rows and blog entries,
     * and reports progress in percent.
     */
    private class FetchfromAPI extends AsyncTask<JSONArray, Integer, Void> {

        // A failed insert is reported from the worker thread, so the toast is posted to the UI
        // thread.
        private final Runnable notInserted = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ActivityBlog.this, R.string.data_not_inserted, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();
            }
        };

        @Override
        protected Void doInBackground(JSONArray... data) {
            JSONArray jsonArray = data[0];
            int count = 0;
            int count2 = 0;
            // Clears earlier API rows first, so afterwards the cache holds only this response plus
            // its wrap-around copies.
            SqliteHelperBlog.getInstance().deleteBlogFromApi();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    String json = null;

                    try {
                        json = jsonArray.getString(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    BlogAPI blogAPI = gson.fromJson(json, BlogAPI.class);
                    // Each post is stored with its array index as id, so ids 0 to n-1 follow the
                    // response order.
                    blogAPI.setId(i);
                    SqliteHelperBlog.getInstance().inserBlogfromAPI(blogAPI);
                    // With more than one post, the first two get ids n and n+1 after their first
                    // insert and are kept for later; for n = 5 the copies get ids 5 and 6. A
                    // single post gets no copies.
                    if (jsonArray.length() > 1) {
                        if (i < 2) {
                            blogAPI.setId(jsonArray.length()+count2);
                            blogAPIList.add(blogAPI);
                            count2++;
                        }
                    }
                    if (jsonArray.length() > 1) {
                        // Copies are written only while the last element is handled, so a parse
                        // failure on that element leaves them out.
                        if (jsonArray.length() - 1 == i) {
                            for (int j = 0; j < blogAPIList.size(); j++) {
                                SqliteHelperBlog.getInstance().inserBlogfromAPI(blogAPIList.get(j));
                            }
                        }
                    }
                    // Blog entries are matched by title: a post whose title is already stored is
                    // neither inserted nor kept for copying.
                    if (!SqliteHelperBlog.getInstance().isBlogExist(blogAPI.getTitle())) {
                        BlogModel blogModel = new BlogModel();
                        blogModel.setBlogId(blogAPI.getGuid());
                        blogModel.setTitle(blogAPI.getTitle());
                        blogModel.setDateCreated(blogAPI.getDatetime_published());
                        blogModel.setSource(blogAPI.getLanguage());


                        // A negative insert result counts as a failure.
                        if (SqliteHelperBlog.getInstance().insertBlogEntries(blogModel) < 0) {
                            runOnUiThread(notInserted);
                        }

                        if (jsonArray.length() > 1) {
                            if (i < 2) {
                                blogModelList.add(blogModel);
                            }
                        }
                        if (jsonArray.length() > 1) {
                            if (jsonArray.length() - 1 == i) {
                                // New BlogModel objects carry the same fields as the first two new
                                // entries, so each of those entries is stored a second time after
                                // the last post.
                                for (int j = 0; j < blogModelList.size(); j++) {
                                    BlogModel blogModel1 = new BlogModel();
                                    blogModel1.setBlogId(blogModelList.get(j).getBlogId());
                                    blogModel1.setTitle(blogModelList.get(j).getTitle());
                                    blogModel1.setDateCreated(blogModelList.get(j).getDateCreated());
                                    blogModel1.setSource(blogModelList.get(j).getSource());
                                    if (SqliteHelperBlog.getInstance().insertBlogEntries(blogModel1) < 0) {
                                        runOnUiThread(notInserted);
                                    }
                                }
                            }
                        }

                    }
                    count++;
                    double temp = (double) count;
                    // Percent done, truncated: after 3 of 7 posts, 3.0 / 7 * 100 = 42.86 gives 42.
                    // A post that Gson rejects skips this step, and its progress is not reported.
                    int progress = (int) ((temp / jsonArray.length()) * 100);
                    publishProgress(progress);
                } catch (JsonParseException e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // initAdapter runs on the main thread 100 ms after the task finishes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initAdapter();
                }
            }, 100);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            // Steps both bars through every value from the last reported percent up to the new
            // one; mProgressStatus records where the previous update stopped.
            for (int i = mProgressStatus; i < progress[0]; i++) {
                mProgressBar.setProgress(i);
                mProgressBar2.setProgress(i);
            }
            mProgressStatus = progress[0];
        }
    }

    /**
     * Restarts this activity with its own intent and suppresses the transition animations on both
     * the exit and the start.
     */
    public void refreshActivityBlog() {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * Rebuilds the adapter on the existing pager and fm, then restores mCurrentPosition;
     * initAdapter must have run first.
     */
    public void refreshBlogAdapter() {
        adapter = new BlogPagerAdapter(this, fm);
        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        pager.setPageTransformer(false, (ViewPager.PageTransformer) adapter);
        pager.setCurrentItem(mCurrentPosition);
        // Exceptions from the extra refresh calls are logged, not thrown.
        try {
            pager.getAdapter().notifyDataSetChanged();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("TypeFace", e.toString() );
        }

    }
}
