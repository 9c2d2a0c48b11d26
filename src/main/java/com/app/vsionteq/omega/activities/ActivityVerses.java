/*
 * Shows the verses of the chapter saved in shared preferences as a grid of tappable numbers, five
 * per row. When the user taps one, it saves that verse and closes. onCreate reads the book,
 * chapter, testament and version from SharedPrefsHelper and gets the verse count through
 * getNumVerse. It then sizes the row and cell arrays and lets createVerseList fill the table. Each
 * cell's view id is its 1-based verse number, which onClick uses both to index verseNum and as the
 * value saved under "verse". Back navigation goes to ActivityBooks when the starting intent
 * carried a "fromBooks" extra, otherwise to ActivityChapters.
 */
package com.app.vsionteq.omega.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityVerses extends AppCompatActivity implements View.OnClickListener {

    int background, titleColor;
    private TableLayout verseTable;
    /**
     * These starting sizes are replaced in onCreate by arrays sized from the chapter's real verse
     * count.
     */
    private TableRow[] versesRow = new TableRow[7];
    private TextView[] verseNum = new TextView[35];
    RelativeLayout viewVerses;
    /**
     * count is the running cell index shared across rows while createVerseList builds the grid.
     */
    private int totalVerses = 0, numRows = 0, count = 0;
    public int chosenChapter = 0,
            chosenBook = 0;
    public String
                    currentVersion,
                    currentTestament = "";
    public SqliteHelperBible sqliteHelperBible;
    public boolean fromBooks = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verses);
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion",""));

        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));
        // Only the presence of the extra matters, not its value; it decides which screen the back
        // actions open.
        if (getIntent().hasExtra("fromBooks")) {
            fromBooks = true;
        } else {
            fromBooks = false;
        }
        background = SharedPrefsHelper.getInstance().get("themeBackground");
        titleColor = SharedPrefsHelper.getInstance().get("titleColor");
        chosenBook = SharedPrefsHelper.getInstance().get("book", 0);
        chosenChapter = SharedPrefsHelper.getInstance().get("chapter", 1);
        currentVersion = SharedPrefsHelper.getInstance().get("mainVersion", "");
        currentTestament = SharedPrefsHelper.getInstance().get("testament", "OT");
        verseTable = (TableLayout) findViewById(R.id.table_verses);
        viewVerses = findViewById(R.id.view_verses);
        viewVerses.setBackgroundColor(background);

        // The book, chapter and testament must be read before this call, because getNumVerse reads
        // those fields.
        totalVerses = getNumVerse();

        // Rows needed for five cells each, rounded up: 12 verses gives 12/5*5 = 10 ≠ 12, so 2+1 =
        // 3 rows; 10 verses gives exactly 2. Any count below 5, including 0, gives one row.
        if (totalVerses < 5) {
            numRows = 1;
        } else if (totalVerses == (totalVerses / 5 * 5)) {
            numRows = (totalVerses / 5);
        } else {
            numRows = (totalVerses / 5) + 1;
        }

        versesRow = new TableRow[numRows];
        verseNum = new TextView[totalVerses];

        createVerseList();
    }

    public void createVerseList() {

        // Reset so the cell index starts at verse 1 each time the grid is built.
        count = 0;

        for (int i = 0; i < numRows; i++) {
            versesRow[i] = new TableRow(this);
            versesRow[i].setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            versesRow[i].setOrientation(LinearLayout.HORIZONTAL);

            for (int j = 0; j < 5; j++) {

                // Stops filling the last row once every verse has a cell, so a 12-verse chapter's
                // third row holds only verses 11 and 12.
                if (count >= totalVerses) {
                    break;
                }

                verseNum[count] = new TextView(this);
                verseNum[count].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                verseNum[count].setText(String.valueOf(count + 1));
                verseNum[count].setContentDescription(App.getInstance().getResources().getString(R.string.verse_title).toLowerCase() + (count + 1));
                verseNum[count].setPadding(0, 20, 0, 20);
                // The id equals the verse number, and onClick subtracts 1 from it to get back to
                // this array slot.
                verseNum[count].setId(count + 1);
                verseNum[count].setTextSize(15);
                verseNum[count].setOnClickListener(this);
                verseNum[count].setGravity(Gravity.CENTER_HORIZONTAL);
                verseNum[count].setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                verseNum[count].setTextColor(titleColor);
                // The typeface is loaded from the asset path stored under "currentFontStyle", the
                // same key set through ScreenUtils in onCreate.
                verseNum[count].setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),  SharedPrefsHelper.getInstance().get("currentFontStyle")));
                versesRow[i].addView(verseNum[count]);
                count++;

            }

            verseTable.addView(versesRow[i]);
        }

        // Unless the caller passed "clearVerse", the saved verse (default 1) is highlighted; verse
        // n lives at index n-1.
        if(!getIntent().hasExtra("clearVerse")) {
            verseNum[SharedPrefsHelper.getInstance().get("verse", 1) - 1].setBackgroundResource(R.drawable.circle_on);
            verseNum[SharedPrefsHelper.getInstance().get("verse", 1) - 1].setTextColor(getResources().getColor(R.color.color_white));

        }
    }

    @Override
    public void onClick(View v) {

        // The tapped cell is highlighted first, then the old selection is dimmed below.
        verseNum[v.getId() - 1].setBackgroundResource(R.drawable.circle_on); //currentSelect
        verseNum[v.getId() - 1].setTextColor(getResources().getColor(R.color.color_white));

        // This compares against the saved "verse" before it is overwritten below. If the save came
        // first, the previous cell could no longer be found and would stay highlighted.
        if (((v.getId() - 1) != SharedPrefsHelper.getInstance().get("verse", 1) - 1) && ((SharedPrefsHelper.getInstance().get("verse", 1) - 1) < verseNum.length)) {
            verseNum[SharedPrefsHelper.getInstance().get("verse", 1) - 1].setBackgroundResource(R.drawable.circle_off); //previousSelect
            verseNum[SharedPrefsHelper.getInstance().get("verse", 1) - 1].setTextColor(getResources().getColor(R.color.dark_75));
        }

        // Stores the tapped verse number, taken from the view id, for the next screen to read.
        SharedPrefsHelper.getInstance().save("verse", v.getId());

        new ActivityMain().refreshValuesNavigation();
        finish();
    }

    public void backButtonVerse(View v) {
        Intent goBack;
        if (fromBooks) {
            goBack = new Intent(this, ActivityBooks.class);
        } else {
            goBack = new Intent(this, ActivityChapters.class);
        }
        startActivity(goBack);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent goBack;
        if (fromBooks) {
            goBack = new Intent(this, ActivityBooks.class);
        } else {
            goBack = new Intent(this, ActivityChapters.class);
        }
        startActivity(goBack);
        finish();
    }

    /**
     * chosenBook is an index into the book-name list of the saved testament ("OT" or anything else
     * for the new one). The book name and chapter go to SqliteHelperBible to get the verse count.
     */
    public int getNumVerse() {

        if (currentTestament.equals("OT")) {
            return (sqliteHelperBible.getTotalVerses(getOldTestamentBooks().get(chosenBook), chosenChapter));
        } else {
            return (sqliteHelperBible.getTotalVerses(getNewTestamentBooks().get(chosenBook), chosenChapter));
        }
    }

    public List<String> getOldTestamentBooks() {
        return sqliteHelperBible.getOldTestamentBooks();
    }

    public List<String> getNewTestamentBooks() {
        return sqliteHelperBible.getNewTestamentBooks();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
