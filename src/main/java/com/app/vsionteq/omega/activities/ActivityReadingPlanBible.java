/*
 * Shows one chapter of the current reading-plan day as a verse list, marks it read, and copies or
 * shares selected verses. onCreate reads the plan code, Bible version, day, book, chapter and item
 * position from SharedPrefsHelper and loads the chapter into the static readingPlanVerses list. It
 * then starts DailyPlanLoader, which binds that list to a VerseListAdapter. The static toolbars,
 * adapter and verse list are shared with the adapter through the static showToolbar and
 * cancelMultiSelect, so those need onCreate to have run first. Done records the chapter, rewrites
 * the day's progress string, then opens either the plan screen or the success screen.
 */
package com.app.vsionteq.omega.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.VerseListAdapter;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlan;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlanList;
import com.app.vsionteq.omega.model.BibleVerse;
import com.app.vsionteq.omega.model.PlanChapter;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityReadingPlanBible extends AppCompatActivity{

    public SqliteHelperBible sqliteHelperBible;
    public SqliteHelperReadingPlan sqliteHelperReadingPlan;
    private RecyclerView rvDailyPlan;
    private Button btnDone;
    /**
     * Static so cancelMultiSelect can refresh it; it is only assigned in
     * DailyPlanLoader.onProgressUpdate, so it is null until the loader has bound the list.
     */
    private static VerseListAdapter mAdapter;
    /**
     * Guards against starting a second DailyPlanLoader; set true in onPreExecute and back to false
     * once the adapter is bound.
     */
    private boolean taskRunning = false;
    int background;
    public String currentBook;
    /**
     * Static and shared with the adapter; the selection flags on these verses drive loopString and
     * are cleared by cancelMultiSelect.
     */
    public static List<BibleVerse> readingPlanVerses = new ArrayList<>();
    private LinearLayout imgCopy, img_share, imgCancelLong;
    /**
     * Static so the static showToolbar and cancelMultiSelect can swap between the normal toolbar
     * and the copy/share toolbar.
     */
    public static RelativeLayout shareToolbar, toolbar;
    int planItemPos;
    int chapterItemCount;
    TextView tvItems,tvBookName;
    LinearLayout viewPlanReading;
    /**
     * Read from a key built from the plan code, e.g. plan "WBY" gives "daynum_WBY", defaulting to
     * day 1.
     */
    int dayNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_bible);

        ActivityMain.fromReadingPlan = true;

        // Both helpers are picked by values stored in preferences, falling back to plan "WBY" and
        // version "KJV".
        sqliteHelperReadingPlan = SqliteHelperReadingPlan.getInstance(SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"));
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV"));
        // Read without a default and cast, so the preference must already hold an int.
        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");

        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle"));

        dayNum = SharedPrefsHelper.getInstance().get("daynum_"+SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"), 1);

        tvBookName = (TextView) findViewById(R.id.txt_bookName);
        tvItems = (TextView) findViewById(R.id.txt_items);

        viewPlanReading = (LinearLayout) findViewById(R.id.view_plan_reading);
        viewPlanReading.setBackgroundColor(background);

        imgCancelLong = findViewById(R.id.rClose);
        imgCopy = findViewById(R.id.rCopy);
        img_share = findViewById(R.id.rShare);

        toolbar = findViewById(R.id.toolbar);
        shareToolbar = findViewById(R.id.toolbarpopup);

        planItemPos = (int) SharedPrefsHelper.getInstance().get("planItemPos");
        // The counter reads position over the day's item total, e.g. position 2 of 5 items shows
        // "2/5".
        chapterItemCount = sqliteHelperReadingPlan.getItemCount(dayNum);

        tvBookName.setText((CharSequence) SharedPrefsHelper.getInstance().get("planBookName"));
        tvItems.setText(planItemPos+"/"+chapterItemCount);

        rvDailyPlan = (RecyclerView) findViewById(R.id.rv_daily_plan);
        rvDailyPlan.setLayoutManager(new LinearLayoutManager(getApplication()));
        rvDailyPlan.setHasFixedSize(true);
        rvDailyPlan.setNestedScrollingEnabled(false);

        // planBook is an index into the Old or New Testament book list; any testament value other
        // than "OT" uses the New Testament list, and index 0 is the default.
        if ((SharedPrefsHelper.getInstance().get("planTestament", "OT").equals("OT"))){
            currentBook = sqliteHelperBible.getOldTestamentBooks().get((int) SharedPrefsHelper.getInstance().get("planBook", 0));
            readingPlanVerses = sqliteHelperBible.getListOfVerses(currentBook, (int) SharedPrefsHelper.getInstance().get("planChapter", 1));
        }
        else{
            currentBook = sqliteHelperBible.getNewTestamentBooks().get((int) SharedPrefsHelper.getInstance().get("planBook", 0));
            // Looks up the same book name that was just stored in currentBook.
            readingPlanVerses = sqliteHelperBible.getListOfVerses(sqliteHelperBible.getNewTestamentBooks().get((int) SharedPrefsHelper.getInstance().get("planBook", 0)), (int) SharedPrefsHelper.getInstance().get("planChapter", 1));
        }

        btnDone = (Button) findViewById(R.id.btn_done);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the chapter read with its verse range; planVerseTo defaults to 0, which
                // updateProgressTracker writes as a whole chapter.
                sqliteHelperReadingPlan.checkChapterReadingPlan(currentBook, (int) SharedPrefsHelper.getInstance().get("planChapter", 1),
                        (int) SharedPrefsHelper.getInstance().get("planVerseFrom", 1), (int) SharedPrefsHelper.getInstance().get("planVerseTo", 0));

                // Items remain for the day while the done count differs from the item count; equal
                // counts mean the day is finished.
                if (sqliteHelperReadingPlan.getDailyItemIsDone(dayNum) != sqliteHelperReadingPlan.getItemCount(dayNum)) {

                    updateProgressTracker();

                    // CLEAR_TOP with SINGLE_TOP brings back an existing plan screen in the task
                    // instead of stacking a new one above this activity.
                    Intent intent = new Intent(getApplication(), ActivityBiblePlan.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
                else {
                    // The success screen starts before the tracker is updated, but both happen
                    // before finish, so progress is still written.
                    Intent intent = new Intent(getApplication(), ActivitySuccess.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                    updateProgressTracker();

                    finish();
                }
            }
        });

        imgCancelLong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelMultiSelect();
            }
        });

        imgCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // loopString supplies the heading, selected verses and download line as one
                // plain-text clip.
                ClipData clip = ClipData.newPlainText("copied", loopString());

                Toast toast =  Toast.makeText(getApplicationContext(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();

                clipboard.setPrimaryClip(clip);

                // Copying ends selection mode and clears every verse's selected flag.
                cancelMultiSelect();
            }
        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setShareIntent(loopString());

                cancelMultiSelect();
            }
        });

        // taskRunning is a fresh instance field here, so a new activity always starts the loader;
        // the thread pool executor lets it run alongside other AsyncTasks.
        if (!taskRunning)
            new DailyPlanLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The header comes from the first verse, so readingPlanVerses must not be empty; e.g.
     * selecting verses 3 and 5 yields " 3 text3 5 text5" between the header and the download line.
     */
    public String loopString(){
        String selectedVersesText = "";
        String verseNum = "";
        for (BibleVerse verse : readingPlanVerses){
            if (verse.isSelectedMain()) {
                selectedVersesText += " " + verse.getVerseNum() + " " + verse.getVerseText();
                verseNum += " "+verse.getVerseNum();
            }
        }

        return sqliteHelperBible.getBookLongName(readingPlanVerses.get(0).getBookAbbv(),
                SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV")) +
                " " + readingPlanVerses.get(0).getChapter() + " " +
                SqliteHelperDownloads.getInstance().getVersionLongName(SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV"))+
                " ("+ SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV")+")" + "\n\n"+
                selectedVersesText+"\n\n"+
                "Download OmegaDigiBible: https://download.example/app";
    }

    /**
     * Takes a View so it can serve as a click handler; it returns to the plan screen the same way
     * Done does.
     */
    public void backButton(View view) {

        Intent intent = new Intent(getApplication(), ActivityBiblePlan.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back leads to the plan screen rather than to whatever activity sits beneath this one.
        Intent intent = new Intent(getApplication(), ActivityBiblePlan.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    /**
     * doInBackground only hands over the already loaded list; binding to the RecyclerView happens
     * in onProgressUpdate, which runs on the main thread.
     */
    private class DailyPlanLoader extends AsyncTask<String, String, String> {

        private String status = "";
        private List<BibleVerse> items = new ArrayList<>();

        @Override
        protected void onPreExecute() {

            taskRunning = true;

            items.clear();
            // The list stays hidden until an adapter has been set.
            rvDailyPlan.setVisibility(View.GONE);

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                items = readingPlanVerses;

                status = "success";

            } catch (Exception e) {
                status = "failed";
            }
            // publishProgress is what triggers the binding, so onPostExecute has nothing to do.
            publishProgress();
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {

            rvDailyPlan.setVisibility(View.VISIBLE);

            // When status is not "success" no adapter is set and the list is shown empty.
            if (status.equals("success")) {

                // The adapter receives the same version, book, testament and chapter that selected
                // the verses, plus this activity.
                mAdapter = new VerseListAdapter(getApplication(), items, SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV"),
                        currentBook, SharedPrefsHelper.getInstance().get("planTestament", "OT"), (int)SharedPrefsHelper.getInstance().get("planChapter", 1),
                        true, null, ActivityReadingPlanBible.this);
                rvDailyPlan.setAdapter(mAdapter);
            }

            // Cleared so a later loader may run.
            taskRunning = false;

            super.onProgressUpdate(values);
        }
    }

    @Override
    protected void onDestroy() {
        // These statics are shared across instances; they are cleared only if they still point at
        // this activity's toolbar, so a newer instance that already replaced them keeps its
        // references.
        if (toolbar == findViewById(R.id.toolbar)) {
            mAdapter = null;
            toolbar = null;
            shareToolbar = null;
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply custom fonts to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Needs the toolbars and mAdapter to be set, as notifyDataSetChanged is called on the adapter
     * directly.
     */
    public static void cancelMultiSelect(){
        toolbar.setVisibility(View.VISIBLE);
        shareToolbar.setVisibility(View.GONE);

        int count = 0;
        for (BibleVerse verse:readingPlanVerses) {
            if (verse.isSelectedMain()){
                // count tracks the loop index so the flag is cleared on the list entry at the same
                // position.
                readingPlanVerses.get(count).setSelectedMain(false);
            }
            count++;
        }

        // Resets the adapter's static long-press state so the next tap is treated as a normal tap.
        VerseListAdapter.isLongClick = false;
        VerseListAdapter.selectedPosition = RecyclerView.NO_POSITION;
        mAdapter.notifyDataSetChanged();
    }

    private void setShareIntent(String shareText) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.setType("text/plain");
        // Verify that the intent will resolve to an activity
        if (shareIntent.resolveActivity(getApplication().getPackageManager()) != null) {
            startActivity(Intent.createChooser(shareIntent, App.getInstance().getResources().getString(R.string.share)));
        }
    }

    /**
     * Hides the normal toolbar and shows the copy/share toolbar; like cancelMultiSelect it relies
     * on the static toolbars set in onCreate.
     */
    public static void showToolbar(){
        toolbar.setVisibility(View.GONE);
        shareToolbar.setVisibility(View.VISIBLE);
        shareToolbar.setClickable(true);
    }

    /**
     * Builds "Day-N^" followed by each done reading and a pipe, e.g. day 3 with all of Genesis 1
     * and John 3 verses 1 to 16 gives "Day-3^Genesis 1|John 3:1-16|".
     */
    public void updateProgressTracker(){
        List<PlanChapter> doneReadings = sqliteHelperReadingPlan.getDoneReadings(SharedPrefsHelper.getInstance().get("daynum_"+
                SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"), 1));

        String doneReadingsString = "";

        // This local dayNum shadows the field and is read again from preferences using the same
        // key as onCreate.
        String dayNum = "Day-" + String.valueOf(SharedPrefsHelper.getInstance().get("daynum_"+
                SharedPrefsHelper.getInstance().get("currentReadingPlan","WBY"), 1)) + "^";

        for (int i = 0; i < doneReadings.size(); i++) {
            // A verseTo of 0 means the whole chapter, so no verse range is written.
            if (doneReadings.get(i).verseTo == 0){
                doneReadingsString += doneReadings.get(i).getBookName() + " " +
                        doneReadings.get(i).getChapter() + "|";
            }else {
                doneReadingsString += doneReadings.get(i).getBookName() + " " +
                        doneReadings.get(i).getChapter() + ":" +
                        doneReadings.get(i).getVerseFrom() + "-" +
                        doneReadings.get(i).getVerseTo() + "|";
            }
        }

        doneReadingsString = dayNum + doneReadingsString;

        // The string is stored against the current plan code, replacing that plan's earlier track
        // details.
        SqliteHelperReadingPlanList.getInstance().updateReadingPlanTrackDetails(SharedPrefsHelper.getInstance().get("currentReadingPlan","WBY"), doneReadingsString);
    }
}
