/*
 * Shows the highlight folders for one colour as a selectable list and returns the chosen folder to
 * the caller. On creation it first rewrites each stored highlight folder string that lacks a
 * trailing "|", then loads the folders for the colour given in the "color" extra and appends a "No
 * folder" row with its own count. The static listOfItems is handed to the folder adapter and is
 * changed through addListOfFiltered and removeListOfFiltered. The show button joins it into a
 * "|"-terminated string and returns it as the "filterHighlight" result with RESULT_OK.
 */
package com.app.vsionteq.omega.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.HighlightFolderViewAdapter;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.HighlightFolders;
import com.app.vsionteq.omega.model.HighlightVerse;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityHighlightFilters extends AppCompatActivity {

    /**
     * Static, so selections survive between instances of this activity. onCreate never empties it,
     * and the same list object is handed to the folder adapter.
     */
    public static List<String> listOfItems = new ArrayList<>();
    private RecyclerView rvFiltered;
    private boolean taskRunning = false;
    public List<String> listHighlightsToView;

    public Intent intent;
    public TextView txtBookmarkFilter;
    public String list;
    private Button showHighlightBtn;

    int background;
    int titleColor;
    private HighlightFolderViewAdapter folderAdapter;
    public List<HighlightFolders> highlightFolders;
    RelativeLayout viewHighlightFilter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_highlights_filtered);
        intent = getIntent();

        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");
        titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");

        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));

        // Runs before the folders are read, so every non-empty stored folder string ends in "|" by
        // the time counts and filters are computed.
        refactorHighlightFolderFromIpad();

        listHighlightsToView = new ArrayList<>();
        viewHighlightFilter = (RelativeLayout) findViewById(R.id.view_highlight_filter);
        viewHighlightFilter.setBackgroundColor(background);
        showHighlightBtn = (Button) findViewById(R.id.btn_show_highlights);

        rvFiltered = (RecyclerView) findViewById(R.id.rv_highlight_filters);
        rvFiltered.setLayoutManager(new LinearLayoutManager(getApplication()));

        txtBookmarkFilter = (TextView) findViewById(R.id.txt_filter_label);
        txtBookmarkFilter.setTextColor(titleColor);
        list = "";
        txtBookmarkFilter.setText(R.string.folders_title);

        // Without a "color" extra only the "No folder" row is listed; getStringExtra then yields
        // null, and that null is what the no-folder count query receives.
        if(getIntent().hasExtra("color")) {
            highlightFolders = SqliteHelperProfile.getInstance().getHighlightFoldersByColor(getIntent().getStringExtra("color"));
        } else {
            highlightFolders = new ArrayList<>();
        }

        // Appended after the queried folders, so it is always the last row.
        HighlightFolders folders = new HighlightFolders("No folder", SqliteHelperProfile.getInstance().getNumHighlightsWithNoFolders(getIntent().getStringExtra("color")));

        highlightFolders.add(folders);

        for(int i = 0; i < highlightFolders.size(); i++){
            Log.d("highlightfolders123", "folder " + i + ": " + highlightFolders.get(i).getFolderName());
        }

        folderAdapter = new HighlightFolderViewAdapter(getApplication(), highlightFolders, listOfItems);
        rvFiltered.setAdapter(folderAdapter);


        showHighlightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the selections with a trailing separator, e.g. [Work] becomes "Work|"; an
                // empty selection returns an empty string.
                String list = "";
                for (int i = 0; i < listOfItems.size(); i++) {
                    list += listOfItems.get(i) + "|";
                }
                Intent data = new Intent();
                data.putExtra("filterHighlight", list);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * A new item clears the list first, so selecting through this method keeps one folder at a
     * time. Selecting an item already present changes nothing.
     */
    public void addListOfFiltered(String item) {
        if (!listOfItems.contains(item)) {
            listOfItems.clear();
            listOfItems.add(item);
        }
    }

    public void removeListOfFiltered(String item) {
        if (listOfItems.contains(item)) {
            listOfItems.remove(item);
        }
    }

    public void backButton(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Commas take precedence over "|" as separator. "A, B" gives [A, B]; "A|B|" gives [A, B]
     * because split drops trailing empty pieces; an empty string gives a single empty entry.
     */
    public List<String> getItemsFoldersTags(String list) {
        List<String> listItems = new ArrayList<>();
        if (list.contains(",")) {
            String[] selectedArray = list.split(",");
            for (int i = 0; i < selectedArray.length; i++) {
                listItems.add(selectedArray[i].trim());
            }
        } else {
            String[] selectedArray = list.split("[|]");
            for (int i = 0; i < selectedArray.length; i++) {
                listItems.add(selectedArray[i].trim());
            }
        }
        return listItems;
    }


    // Appends the trailing "|" separator to folder lists that lack one
    public void refactorHighlightFolderFromIpad(){
        List<HighlightVerse> highlightVerses;
        highlightVerses = SqliteHelperProfile.getInstance().getAllHighlightedVerses();
        for(int i = 0; i < highlightVerses.size(); i++){
            // Empty folder strings are skipped, which also keeps the substring call below from
            // reading index -1.
            if(!highlightVerses.get(i).getFolders().isEmpty() || !highlightVerses.get(i).getFolders().equals("")){
                // Compares only the last character; e.g. "Work|Home" is stored back as
                // "Work|Home|", keyed by the highlight ID as text.
                if(!highlightVerses.get(i).getFolders().substring(highlightVerses.get(i).getFolders().length() - 1).equals("|")) {
                    SqliteHelperProfile.getInstance().updateHighlightFolderFromIpad(String.valueOf(highlightVerses.get(i).getHighlightID()), highlightVerses.get(i).getFolders() + "|");
                }
            }
        }
    }

}
