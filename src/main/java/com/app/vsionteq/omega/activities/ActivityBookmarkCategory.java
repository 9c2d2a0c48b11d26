/*
 * Shows the bookmark categories defined in a string array resource as a list, on the theme
 * background colour and font stored in shared preferences. Each entry pairs its array index with
 * its label, and BookmarkCategoryAdapter renders them. Going back also calls viewMore on an
 * ActivityMain object before finishing.
 */
package com.app.vsionteq.omega.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.BookmarkCategoryAdapter;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.model.BookmarkCategory;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityBookmarkCategory extends AppCompatActivity {

    RelativeLayout viewBookmarkCat;
    int background;

    private boolean taskRunning = false;
    private RecyclerView rvCategories;
    private BookmarkCategoryAdapter mAdapter;
    public TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks_categories);

        // Set background to screen with sharedpreferences resources
        background = (int)SharedPrefsHelper.getInstance().get("themeBackground");
        //Set font
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));

        viewBookmarkCat = findViewById(R.id.view_bookmarks_categories);
        viewBookmarkCat.setBackgroundColor(background);

        rvCategories = findViewById(R.id.rv_bookmark_categories);
        rvCategories.setLayoutManager(new LinearLayoutManager(getApplication()));

        toolbarTitle = findViewById(R.id.txt_title);

        String[] data = getApplicationContext().getResources().getStringArray(R.array.bookmark_category);
        List<BookmarkCategory> mCategory = new ArrayList<>();
        // The array index becomes each category's id, so for items A and B the ids are 0 and 1,
        // and reordering the resource changes them.
        for (int i = 0; i < data.length; i++) {
            mCategory.add(new BookmarkCategory(i, data[i]));
        }

        mAdapter = new BookmarkCategoryAdapter(ActivityBookmarkCategory.this, mCategory);
        rvCategories.setAdapter(mAdapter);

        // AutofitHelper shrinks the title text so it fits its view.
        AutofitHelper.create(toolbarTitle);
    }

    public void backButton(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // viewMore is called on a newly constructed ActivityMain object, not on an existing
        // activity instance.
        new ActivityMain().viewMore();
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy's wrapper so its fonts apply here.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
