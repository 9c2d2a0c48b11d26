/*
 * Shows each highlight color as a row with the number of highlights stored under it, read from the
 * profile database. onCreate applies the saved background color and font, sets up the RecyclerView
 * and calls refreshData. onResume calls refreshData again, so the counts pick up changes made in
 * other screens. refreshData walks three arrays by the same index: display names from resources,
 * drawable ids, and the colorBasis keys used for counting.
 */
package com.app.vsionteq.omega.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.HighlightColorAdapter;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.HighlightColors;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityHighlighters extends AppCompatActivity {
    int background;
    public static String[] highlight;
    ListView list;


    /**
     * Keys passed to countColorHighlights, matched by position to imageId and to the resource
     * names; index 3 pairs "Red" with the pink drawable.
     */
    public String[] colorBasis = {"Yellow", "Green", "Blue", "Red", "Violet", "Gray"};

    RelativeLayout viewHighlighters;

    Integer[] imageId = {
            R.drawable.highlight_yellow,
            R.drawable.highlight_green,
            R.drawable.highlight_blue,
            R.drawable.highlight_pink,
            R.drawable.highlight_violet,
            R.drawable.highlight_gray};

    public static HighlightColorAdapter adapter;
    public static RecyclerView rvHighlightColors;

    public List<HighlightColors> colorsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_highlighters);

        // The saved theme color is cast to int before it paints the root layout.
        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");
        highlight = getResources().getStringArray(R.array.highlight_colors);

        String currentFontStyle = SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf");
        ScreenUtils.setFontStyle(currentFontStyle);

        viewHighlighters = findViewById(R.id.view_highlighters);
        viewHighlighters.setBackgroundColor(background);

        rvHighlightColors = findViewById(R.id.rv_highlight);
        rvHighlightColors.setLayoutManager(new LinearLayoutManager(getApplication()));
        rvHighlightColors.setHasFixedSize(true);
        rvHighlightColors.setNestedScrollingEnabled(false);

        refreshData();
    }

    public void refreshData() {

        // Cleared first so that each refresh rebuilds the rows instead of appending to the
        // previous ones.
        colorsList.clear();

        // The loop length comes from the resource array, so that array must have no more entries
        // than the six in imageId and colorBasis.
        for (int i = 0; i < highlight.length; i++) {

            HighlightColors colors = new HighlightColors();
            colors.colorName = highlight[i];
            colors.color = imageId[i];
            colors.colorCount = SqliteHelperProfile.getInstance().countColorHighlights(colorBasis[i]);
            colorsList.add(colors);

        }
        // A new adapter is built on every refresh and stored in the static field, replacing the
        // one the RecyclerView held.
        adapter = new HighlightColorAdapter(this, colorsList);

        rvHighlightColors.setAdapter(adapter);
    }


    public void doOnClick(View view) {
        startActivity(new Intent(this, ActivityColorHighlights.class));

    }

    public void backButton(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        new ActivityMain().viewMore();
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * onResume also runs right after onCreate, so the list is built twice on first launch; later
     * resumes show fresh highlight counts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }
}
