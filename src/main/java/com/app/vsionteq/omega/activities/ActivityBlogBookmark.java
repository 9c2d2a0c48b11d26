/*
 * Lists saved blog entries from SqliteHelperBlog.getFromBlogPermanent in a vertical RecyclerView,
 * drawn over the theme background colour stored in preferences. onCreate reads that colour and
 * applies the font style before it calls initFuction, which needs the colour and sets up the
 * views. It then calls populateAdapter, which needs the RecyclerView to exist.
 */
package com.app.vsionteq.omega.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.BlogBookmarkAdapter;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBlog;
import com.app.vsionteq.omega.model.BlogModel;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.util.ArrayList;

import me.grantland.widget.AutofitHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityBlogBookmark extends AppCompatActivity {
     private RecyclerView mRecyclerView;
    public BlogBookmarkAdapter adapter;
    /**
     * populateAdapter replaces this with the stored entries.
     */
    private ArrayList<BlogModel> blogModels = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    public TextView toolbarTitle;
    /**
     * Colour read from the themeBackground preference in onCreate and applied in initFuction.
     */
    int background;
    LinearLayout viewBookmarkDetails;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks_details);
        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));
        initFuction();
        populateAdapter();
    }

    public void initFuction() {
        viewBookmarkDetails = findViewById(R.id.view_bookmark_details);
        viewBookmarkDetails.setBackgroundColor(background);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_bookmark_details);
        // The vertical manager set a few lines below replaces this one.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        toolbarTitle = (TextView) findViewById(R.id.txt_title);

        AutofitHelper.create(toolbarTitle);
        // The cast needs the title's layout params to be ActionBar.LayoutParams, otherwise it
        // throws ClassCastException; the margin leaves 50 px on the right.
        ActionBar.LayoutParams params = (ActionBar.LayoutParams) toolbarTitle.getLayoutParams();
        params.setMargins(0, 0, 50, 0);
        toolbarTitle.setLayoutParams(params);
    }

    public void populateAdapter() {
        blogModels = SqliteHelperBlog.getInstance().getFromBlogPermanent();
        // With a null or empty result, no adapter is attached and the list stays blank.
        if (blogModels != null) {
            if (blogModels.size() > 0) {
                adapter = new BlogBookmarkAdapter(this, blogModels);
                mRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void backButton(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the chosen font style to the views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
