/*
 * Shows the chapters of the currently selected book as a grid of numbered, tappable cells and
 * stores the chapter the user taps. onCreate reads the theme colours, font, version, testament and
 * book index from SharedPrefsHelper, asks SqliteHelperBible for the chapter count through
 * getNumChapter, sizes the row and cell arrays, and then createChapterList fills the TableLayout
 * with five cells per row. Each cell's view ID equals its chapter number, and onClick turns that
 * ID back into an array index to move the highlight, save the chapter with the verse reset to 1,
 * and close the screen. The "chapter" preference is shared state: it is read when the grid is
 * built and rewritten on a tap.
 */
package com.app.vsionteq.omega.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

import me.grantland.widget.AutofitHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityChapters extends AppCompatActivity implements View.OnClickListener {
    public SqliteHelperBible sqliteHelperBible;
    public TextView toolbarTitle;
    /**
     * Indexed by chapter minus one, with length totalChapters, so chapter n lives at
     * chaptersNum[n-1].
     */
    private TextView[] chaptersNum;
    private  TableRow[] chaptersRow;
    TableLayout chapterTable;
    /**
     * These three fields are static, so every instance of the activity shares them; onCreate
     * overwrites them from preferences each time.
     */
    private static int chosenBook;
    private static String chosenTestament = "";
    private static String currentVersion = "";
    private int totalChapters;
    /**
     * Set in onCreate before the row array is allocated, because the allocation uses it as the
     * length.
     */
    private int numRows = 0;
    /**
     * Running index of the next cell to create; nothing resets it, so createChapterList fills the
     * arrays correctly only on its first call per instance.
     */
    private int count = 0;
    RelativeLayout viewChapters;
    int background,titleColor;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_chapters);
        background=(int)SharedPrefsHelper.getInstance().get("themeBackground");
        titleColor=(int)SharedPrefsHelper.getInstance().get("titleColor");
        toolbarTitle = (TextView) findViewById(R.id.txt_title);
        AutofitHelper.create(toolbarTitle);
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle","fonts/futuranormal.ttf"));
        sqliteHelperBible=SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion",""));
        chosenBook = SharedPrefsHelper.getInstance().get("book",0);
        chosenTestament = SharedPrefsHelper.getInstance().get("testament","OT");
        currentVersion = SharedPrefsHelper.getInstance().get("mainVersion","");
        // Must come after sqliteHelperBible is assigned, because getNumChapter queries it.
        totalChapters=getNumChapter();
        // The row count below is a ceiling division by five: 23 chapters gives 23/5*5 = 20, not
        // 23, so 4+1 = 5 rows; 20 chapters gives exactly 4; fewer than five, including zero, gives
        // one row.
        chapterTable = (TableLayout) findViewById(R.id.table_chapters);
        // create a table layout to hold 5 chapter

        if(totalChapters<5)
            numRows=1;
        else if(totalChapters==totalChapters/5 * 5)
            numRows=totalChapters/5;
        else
            numRows=(totalChapters/5)+1;

        viewChapters = (RelativeLayout) findViewById(R.id.view_chapters);
        viewChapters.setBackgroundColor(background);
        //set the number of chapters depending on number of rows

        chaptersRow = new TableRow[numRows];
        // Both arrays must exist before createChapterList, which writes into them by index.
        chaptersNum = new TextView[totalChapters];
        createChapterList();
        //select the default chapter number
        if(!getIntent().hasExtra("clearChapter")){
            // With no saved chapter the default 1 highlights index 0; launching with the
            // clearChapter extra leaves every cell unhighlighted.
            chaptersNum[SharedPrefsHelper.getInstance().get("chapter", 1) - 1].setBackgroundResource(R.drawable.circle_on);
            chaptersNum[SharedPrefsHelper.getInstance().get("chapter",1) - 1].setTextColor(getResources().getColor(R.color.color_white));
        }
    }// end of onCreate

    //function to create the list of chapters in the table
    public void createChapterList() {
        // Builds one TableRow per row; the inner loop stops once count reaches totalChapters, so
        // the last row may hold fewer than five cells, e.g. 23 chapters leaves 3 cells in row
        // five.
        for(int i=0;i<numRows;i++){
            chaptersRow[i]=new TableRow(this);
            TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            chaptersRow[i].setLayoutParams(lp);
            chaptersRow[i].setOrientation(LinearLayout.HORIZONTAL);
            //set the number of column on the rows depending on the number of chapters in the book
            for(int j=0;j<5;j++){
                if(count>=totalChapters)
                    break;
                // create new textView
                chaptersNum[count]=new TextView(this);
                chaptersNum[count].setLayoutParams(new TableRow.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                //set textView text
                chaptersNum[count].setText(String.valueOf(count+1));
                // The accessibility label is the lowercased chapter_title string followed directly
                // by the chapter number, with no separator.
                chaptersNum[count].setContentDescription(App.getInstance().getResources().getString(R.string.chapter_title).toLowerCase()+(count+1));
                chaptersNum[count].setPadding(0,20,0,20);
                // The ID is the chapter number (count+1), which onClick converts back to the array
                // index with getId()-1.
                chaptersNum[count].setId(count+1);
                //set the text size on the textView
                chaptersNum[count].setTextSize(15);
                //added the onclick
                chaptersNum[count].setOnClickListener(this);
                //set the alignment of the text on the textView
                chaptersNum[count].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                //center the text
                chaptersNum[count].setGravity(Gravity.CENTER_HORIZONTAL);
                //set the text color of the textView
                chaptersNum[count].setTextColor(titleColor);
                // Reads the current font path without the default that onCreate passes for the
                // same key.
                chaptersNum[count].setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle")));
                //add numbers on the rows
                chaptersRow[i].addView(chaptersNum[count]);
                count++;
            }
            // Each row is attached after it is filled, and rows are added in order, so chapter 1
            // appears top-left.
            chapterTable.addView(chaptersRow[i]);
        }
    }//end of createChapterList

    @Override
    //function onClick
    public void onClick(View v) {
        //set the selected number
        chaptersNum[v.getId()-1].setBackgroundResource(R.drawable.circle_on);
        chaptersNum[v.getId()-1].setTextColor(getResources().getColor(R.color.color_white));
        // Clears the old highlight only when the saved chapter differs from the tapped one and its
        // index fits this book's array; e.g. a saved chapter 40 in a 5-chapter book gives index
        // 39, which is not below 5, so the step is skipped.
        if(v.getId()-1!=SharedPrefsHelper.getInstance().get("chapter",1) - 1 && SharedPrefsHelper.getInstance().get("chapter",1) - 1 < chaptersNum.length) {
            chaptersNum[SharedPrefsHelper.getInstance().get("chapter",1) - 1].setBackgroundResource(R.drawable.circle_off);
            chaptersNum[SharedPrefsHelper.getInstance().get("chapter",1) - 1].setTextColor(titleColor);
        }

        //get the chosen chapter number and set it into the Shared preference
        SharedPrefsHelper.getInstance().save("chapter", v.getId());
        // Resetting the verse to 1 on every chapter pick discards the verse saved for the previous
        // chapter.
        SharedPrefsHelper.getInstance().save("verse",1);
        // Runs after both preferences are saved, on a newly constructed ActivityMain instance, and
        // only then is the screen closed.
        new ActivityMain().refreshValuesNavigation();
        finish();
    }

    /**
     * Starts ActivityVerses and then finishes this activity, so this screen is no longer on the
     * back stack.
     */
    public void goToVerses(View view) {
        // The verse grid returns to the chapters on back.
        startActivity(new Intent(this, ActivityVerses.class));
        finish();
    }

    /**
     * Sends the back control through onBackPressed so both ways out behave the same.
     */
    public void backButtonChapters(View view){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Picks the book list by the saved testament ("OT" gives the old list, "other" the other list,
     * any other value the new list), takes the name at the saved book index (default 0), and
     * returns that book's chapter count from the database.
     */
    public int getNumChapter()
    {
        if(SharedPrefsHelper.getInstance().get("testament","OT").equals("OT"))
            return sqliteHelperBible.getTotalChapter(getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book",0)).toString());
        else if(SharedPrefsHelper.getInstance().get("testament","OT").equals("other"))
            return sqliteHelperBible.getTotalChapter(getOtherTestamentBooks().get(SharedPrefsHelper.getInstance().get("book",0)).toString());
        else
            return sqliteHelperBible.getTotalChapter(getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book",0)).toString());
    }

    public List<String> getOldTestamentBooks()
    {
        return  sqliteHelperBible.getOldTestamentBooks();
    }
    public List<String> getNewTestamentBooks()
    {
        return sqliteHelperBible.getNewTestamentBooks();
    }
    public List<String> getOtherTestamentBooks(){return sqliteHelperBible.getOtherTestamentBooks();}

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply the selected font to views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
