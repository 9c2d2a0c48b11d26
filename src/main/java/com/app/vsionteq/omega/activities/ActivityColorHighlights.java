package com.app.vsionteq.omega.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.HighlightDetailsAdapter;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.HighlightVerse;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the highlighted verses of one colour, optionally narrowed to one folder chosen in
 * ActivityHighlightFilters. The "position" extra picks the colour; "color" is only the title.
 */
public class ActivityColorHighlights extends AppCompatActivity {
    private static ActivityColorHighlights instance;
    private Toolbar toolbar;
    public TextView toolbarTitle;
    public static Activity activity;
    public static HighlightDetailsAdapter mAdapter;
    public static RecyclerView highlightsView;
    public static int FILTER_HL_FOLDER_CODE = 4004;
    /**
     * Stored highlight_name values, in the order of ActivityHighlighters.colorBasis.
     */
    public static String[] colorBasis = {"Yellow", "Green", "Blue", "Red", "Violet", "Gray"};
    public String color;
    int background;
    LinearLayout viewColorHighlights;

    public static ActivityColorHighlights getInstance() {
        if (instance == null)
            instance = new ActivityColorHighlights();
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        instance = this;
        activity = this;

        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");

        // Started without extras from ActivityHighlighters.doOnClick, so the first colour is the
        // default.
        int position = getIntent().getIntExtra("position", 0);
        color = colorBasis[position];

        toolbarTitle = (TextView) findViewById(R.id.txt_title);
        if (getIntent().hasExtra("color"))
            toolbarTitle.setText(getIntent().getStringExtra("color"));
        else
            toolbarTitle.setText(getResources().getStringArray(R.array.highlight_colors)[position]);
        AutofitHelper.create(toolbarTitle);

        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));

        viewColorHighlights = (LinearLayout) findViewById(R.id.view_bookmark_details);
        viewColorHighlights.setBackgroundColor(background);

        highlightsView = (RecyclerView) findViewById(R.id.rv_bookmark_details);
        highlightsView.setLayoutManager(new LinearLayoutManager(getApplication()));
        highlightsView.setHasFixedSize(true);
        highlightsView.setNestedScrollingEnabled(false);

        // The screen opens unfiltered, so the filter screen starts with nothing checked.
        ActivityHighlightFilters.listOfItems.clear();
        putValues("");
    }

    /**
     * folder is "" for every highlight of this colour, "No folder" for those without a folder, or
     * a folder name.
     */
    private void putValues(String folder) {
        List<HighlightVerse> highlightVerses = new ArrayList<>();

        if (folder.equals("")) {
            highlightVerses = SqliteHelperProfile.getInstance().getHighlightedVerseByColor(color);
        } else if (folder.equals("No folder")) {
            highlightVerses = SqliteHelperProfile.getInstance().getHighlightedVerseWithoutFolder(color, "");
        } else {
            // The query matches substrings, so only exact folder names are kept.
            for (HighlightVerse highlight : SqliteHelperProfile.getInstance().getFilteredHighlightsByFolderAndColor(folder, color)) {
                for (String name : highlight.getFolders().split("[|,]")) {
                    if (name.trim().equals(folder)) {
                        highlightVerses.add(highlight);
                        break;
                    }
                }
            }
        }

        mAdapter = new HighlightDetailsAdapter(getApplication(), highlightVerses);
        highlightsView.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bookmark_popup, menu);
        // Highlights are filed in folders only.
        menu.findItem(R.id.filter_tag_btn).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter_folder_btn) {
            Intent intent = new Intent(getApplication(), ActivityHighlightFilters.class);
            intent.putExtra("color", color);
            startActivityForResult(intent, FILTER_HL_FOLDER_CODE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void backButton(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Reached from the reader this screen has no ActivityHighlighters below it, so one is
        // brought to the front (or started), and its onResume refreshes the counts.
        super.onBackPressed();
        Intent intent = new Intent(ActivityColorHighlights.this, ActivityHighlighters.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The filter returns "Folder|" for one folder, or "" for none.
        if (resultCode == Activity.RESULT_OK && requestCode == FILTER_HL_FOLDER_CODE) {
            putValues(data.getStringExtra("filterHighlight").replace("|", "").trim());
        }
    }
}
