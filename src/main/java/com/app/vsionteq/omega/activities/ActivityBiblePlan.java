/*
 * Shows one reading plan, chosen by the "openedReadingPlan" preference, with its title, day
 * counter, completion percentage and that day's chapters, and lets the user start, stop or
 * configure the plan. onCreate first repairs plan progress from the stored finished-value string
 * in checkIfEmptyButWithProgress, then may advance the saved day, then builds the views from
 * SharedPrefsHelper values and the two reading-plan SQLite helpers. Preferences keyed by plan ID
 * ("daynum_", "planIsActive_") and the plan-wide "currentReadingPlan" are the shared state.
 * startPlan and stopPlan change that state and then restart the activity so onCreate rebuilds
 * everything from it.
 */
package com.app.vsionteq.omega.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.PlanChaptersAdapter;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlan;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlanList;
import com.app.vsionteq.omega.model.PlanChapter;
import com.app.vsionteq.omega.model.Plans;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Only one plan can be current, held in "currentReadingPlan", so this screen is either the active
 * plan (stop button) or an inactive one (start button).
 */
public class ActivityBiblePlan extends AppCompatActivity {

    /**
     * Static, so it outlives a single instance; onDestroy clears it only when it still points at
     * this instance's button.
     */
    public static Button btnStartPlan;
    public RelativeLayout btnSettings;
    public SqliteHelperReadingPlan sqliteHelperReadingPlan;
    public SqliteHelperBible sqliteHelperBible;
    public RelativeLayout viewBiblePlan;
    /**
     * Theme colour read from preferences and applied to the root layout.
     */
    int background;
    /**
     * True when the opened plan is the current plan; it picks which click handler the start/stop
     * button gets.
     */
    boolean isActive;
    private String currentPlanID;
    private TextView tvPlanTitle;
    private TextView tvPlanDesc;
    private TextView tvPlanDay;
    private TextView tvPlanProgress;
    private ProgressBar planProgressBar;
    private RecyclerView mRecyclerView;
    private Plans currentPlanDetails;
    /**
     * Rounded percentage shown as text, clamped so it never reads 100 before every reading is
     * done.
     */
    private String percentText;
    private float percentage;
    private float totalIsDone;
    private float totalRows;
    private PlanChaptersAdapter mAdapter;
    private List<PlanChapter> chapterList = new ArrayList<>();
    /**
     * Day whose chapters are listed; onResume reloads the list for this same day.
     */
    private int day_num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bible_plan);

        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));

        currentPlanID = SharedPrefsHelper.getInstance().get("openedReadingPlan");

        // Both helpers are obtained per plan ID or Bible version, so the plan ID must be read
        // first.
        sqliteHelperReadingPlan = SqliteHelperReadingPlan.getInstance(currentPlanID);
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV"));

        sqliteHelperReadingPlan.getTables();

        // Can raise the saved day and mark readings done, so it must precede the day-completion
        // check below.
        checkIfEmptyButWithProgress();

        // If the value from getDailyItemIsDone for the saved day equals that day's item count, the
        // day is finished and the counter moves on; for example day 3 of 30 with 4 of 4 done
        // becomes day 4, while day 30 of 30 stays at 30.
        if (sqliteHelperReadingPlan.getDailyItemIsDone(SharedPrefsHelper.getInstance().get("daynum_" + currentPlanID, 1)) == sqliteHelperReadingPlan.getItemCount(SharedPrefsHelper.getInstance().get("daynum_" + currentPlanID, 1))) {
            Log.d("plan1234567", "sharedpref " + SharedPrefsHelper.getInstance().get("daynum_" + currentPlanID) + " - total days - " + sqliteHelperReadingPlan.getTotalDays());
            if ((int) SharedPrefsHelper.getInstance().get("daynum_" + currentPlanID, 1) < sqliteHelperReadingPlan.getTotalDays()) {
                SharedPrefsHelper.getInstance().save("daynum_" + currentPlanID, (int) SharedPrefsHelper.getInstance().get("daynum_" + currentPlanID, 1) + 1);
            }
        }

        tvPlanTitle = findViewById(R.id.txt_plan_title);
        tvPlanDesc = findViewById(R.id.txt_plan_description);
        tvPlanDay = findViewById(R.id.txt_day_progress);
        tvPlanProgress = findViewById(R.id.txt_plan_progress);
        mRecyclerView = findViewById(R.id.rv_current_plan);

        planProgressBar = findViewById(R.id.circularProgressBar);
        viewBiblePlan = findViewById(R.id.view_bible_plan);
        viewBiblePlan.setBackgroundColor(background);

        btnStartPlan = findViewById(R.id.btn_start_plan);
        btnSettings = findViewById(R.id.btn_settings);

        // Plan title and description come from the plan-list database, not from the plan's own
        // tables.
        currentPlanDetails = SqliteHelperReadingPlanList.getInstance().getSpecificPlan(currentPlanID);

        String plantitle = currentPlanDetails.title;
        String plandesc = currentPlanDetails.description;

        // Only Spanish and Portuguese locales get translated text; other languages show the stored
        // strings.
        if (Locale.getDefault().getLanguage().equals("es") || Locale.getDefault().getLanguage().equals("pt")) {
            plantitle = changeToLanguage(currentPlanDetails.title);
            plandesc = changeToLanguage(currentPlanDetails.description);
        }

        tvPlanTitle.setText(plantitle);
        tvPlanDesc.setText(plandesc);

        // Reads before this point already fall back to day 1 through the default argument; this
        // persists that value for later screens.
        if (!SharedPrefsHelper.getInstance().has("daynum_" + currentPlanID)) {
            SharedPrefsHelper.getInstance().save("daynum_" + currentPlanID, 1);
        }

        Log.d("plan123", "current plan " + currentPlanID);

        // The "planIsActive_" flag is keyed by the current plan, not the opened one, and is
        // written only when no flag exists yet.
        if (SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY").equals(SharedPrefsHelper.getInstance().get("openedReadingPlan"))) {
            isActive = true;
            if (!SharedPrefsHelper.getInstance().has("planIsActive_" + SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"))) {
                SharedPrefsHelper.getInstance().save("planIsActive_" + SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"), String.valueOf("true"));
            }
        } else {
            isActive = false;
            if (!SharedPrefsHelper.getInstance().has("planIsActive_" + SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"))) {
                SharedPrefsHelper.getInstance().save("planIsActive_" + SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"), String.valueOf("false"));
            }
        }

        mRecyclerView = findViewById(R.id.rv_current_plan);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getApplication()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);

        // Builds a label such as "Day 4 of 30" from resources, the saved day and the plan's total
        // days.
        tvPlanDay.setText(getApplicationContext().getResources().getString(R.string.day_text) + " " + String.valueOf(SharedPrefsHelper.getInstance().get("daynum_" + currentPlanID, 1)) + " " + getApplicationContext().getResources().getString(R.string.of_text) + " " + sqliteHelperReadingPlan.getTotalDays());
        day_num = (int) SharedPrefsHelper.getInstance().get("daynum_" + currentPlanID, 1);
        chapterList = sqliteHelperReadingPlan.getDailyPlan(day_num);

        Log.d("plan123", "activity bible plan - " + day_num);

        // Must run before the progress bar and label are set, since it fills percentage and
        // percentText.
        percentComputation();

        planProgressBar.setProgress((int) percentage);
        tvPlanProgress.setText(percentText + "%");

        mAdapter = new PlanChaptersAdapter(getApplication(), chapterList);
        mRecyclerView.setAdapter(mAdapter);

        // The listener is fixed here; startPlan and stopPlan only restyle the button, so the
        // restart they trigger is what rebinds it.
        if (isActive) {
            btnStartPlan.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.orangeRed));
            btnStartPlan.setText(getApplicationContext().getResources().getString(R.string.stop_plan));
            btnStartPlan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopPlan();
                }
            });
        } else {
            btnStartPlan.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.green));
            btnStartPlan.setText(getApplicationContext().getResources().getString(R.string.start_plan));
            btnStartPlan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPlan();
                }
            });
        }

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planSettings();
            }
        });

        // An empty current plan, as left by stopPlan, turns the reminder flag off.
        if ("".equals(SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"))) {
            SharedPrefsHelper.getInstance().save("alarmActivated", String.valueOf("false"));
        }

    }

    /**
     * Asks for confirmation, then makes the opened plan the current one and restarts the screen in
     * its active state.
     */
    public void startPlan() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBiblePlan.this);
        builder.setMessage(R.string.start_plan_dialog);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Clears the flag of whichever plan was current before, while "currentReadingPlan"
                // still names it.
                SharedPrefsHelper.getInstance().save("planIsActive_" + SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"), String.valueOf("false"));

                SharedPrefsHelper.getInstance().save("currentReadingPlan", currentPlanID);
                SharedPrefsHelper.getInstance().save("planIsActive_" + currentPlanID, String.valueOf("true"));

                btnStartPlan.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.orangeRed));
                btnStartPlan.setText(R.string.stop_plan);

                ActivityMain.refreshReadingPlanData();

                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBiblePlan.this);

                // The message cannot be dismissed by tapping outside, so the restart only happens
                // through OK.
                builder.setMessage(R.string.active_plan_message).setCancelable(
                        false).setPositiveButton(R.string.okay,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                dialog.dismiss();
                                // Finishing and restarting with the same intent, with transitions
                                // set to zero, reruns onCreate without visible animation so
                                // isActive and the button listener match the new state.
                                finish();
                                overridePendingTransition(0, 0);
                                startActivity(getIntent());
                                overridePendingTransition(0, 0);
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Asks for confirmation, then wipes progress for this plan in both databases and preferences
     * and leaves no plan current.
     */
    private void stopPlan() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBiblePlan.this);
        builder.setMessage(R.string.prompt_stop_plan);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SqliteHelperReadingPlanList.getInstance().resetReadingPlan(currentPlanID);

                sqliteHelperReadingPlan.resetReadingPlan(currentPlanID);

                // This handler is wired only when the opened plan is current, so the key resolves
                // to this plan; it must run before "currentReadingPlan" is blanked two lines
                // later.
                SharedPrefsHelper.getInstance().save("daynum_" + SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"), 1);
                // Cached progress values are reset so other screens reading them show zero.
                SharedPrefsHelper.getInstance().save("currentPlanTxtProgress", "0");
                SharedPrefsHelper.getInstance().save("currentPlanProgressBar", 0f);
                SharedPrefsHelper.getInstance().save("planIsActive_" + currentPlanID, String.valueOf("false"));
                SharedPrefsHelper.getInstance().save("currentReadingPlan", "");
                // Keeps this plan as the opened one so the restarted screen reloads it, now
                // inactive.
                SharedPrefsHelper.getInstance().save("openedReadingPlan", currentPlanID);

                btnStartPlan.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.green));
                btnStartPlan.setText(getApplicationContext().getResources().getString(R.string.start_plan));

                ActivityMain.refreshReadingPlanData();

                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Takes a View, so it can serve as a layout click handler; it behaves exactly like
     * onBackPressed.
     */
    public void backButton(View v) {

        // When the plan was opened from the "more" path, the plan list is brought forward;
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance and drops activities above it.
        if (SharedPrefsHelper.getInstance().get("readingPlanFrom").equals("more")) {
            Intent intent = new Intent(ActivityBiblePlan.this, ActivityReadingPlans.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        // Main screen data is refreshed before leaving so it reflects any progress change.
        ActivityMain.refreshReadingPlanData();
        finish();
    }

    @Override
    public void onBackPressed() {
        if (SharedPrefsHelper.getInstance().get("readingPlanFrom").equals("more")) {
            Intent intent = new Intent(ActivityBiblePlan.this, ActivityReadingPlans.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        ActivityMain.refreshReadingPlanData();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        chapterList = sqliteHelperReadingPlan.getDailyPlan(day_num);
        mAdapter.swap(chapterList);
    }

    @Override
    protected void onDestroy() {
        // After a restart the new instance may already have assigned the static button before this
        // one is destroyed; comparing with this instance's view keeps the newer reference.
        if (btnStartPlan == findViewById(R.id.btn_start_plan)) {
            btnStartPlan = null;
        }
        super.onDestroy();
    }

    /**
     * Opens the plan settings and finishes this screen, so it is not left behind on the stack.
     */
    public void planSettings() {
        Intent intent = new Intent(getApplicationContext(), ActivityPlanSettings.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Reconciles the plan's tables with the finished-value string stored in the plan list. That
     * string looks like "x-5^Genesis 1|Psalms 23:1-6": the number after "-" is a day and the part
     * after "^" lists finished readings separated by "|".
     */
    public void checkIfEmptyButWithProgress() {

        List<String> printContent = new ArrayList<>();
        List<String> printContent2 = new ArrayList<>();

        String dayNum = "";

        String tex = SqliteHelperReadingPlanList.getInstance().getIsFinishedValue(currentPlanID);

        // split always returns at least one element, so the loop body runs at least once; each
        // pass reparses the same parts.
        String[] tempsep = tex.split("\\^");
        String[] tempsep2 = {};

        for (int i = 0; i < tempsep.length; i++) {

            try {
                if (tempsep.length > 1) {
                    String[] firstDivider = tempsep[0].split("-");
                    dayNum = firstDivider[1];

                    tempsep2 = tempsep[1].split("\\|");
                } else if (tempsep.length == 1) {
                    String[] firstDivider = tempsep[0].split("-");
                    dayNum = firstDivider[1];
                }
            } catch (Exception e) {
                Log.e("error", "activitybibleplan - checkifemptybutwithprogress");
                dayNum = "1";
                break;
            }

        }

        for (int i = 0; i < tempsep2.length; i++) {
            printContent.add(tempsep2[i]);
        }

        // The saved day only moves forward here; a stored day smaller than the current one is
        // ignored.
        if (Integer.parseInt(dayNum) > (int) SharedPrefsHelper.getInstance().get("daynum_" + currentPlanID, 1)) {
            SharedPrefsHelper.getInstance().save("daynum_" + currentPlanID, Integer.parseInt(dayNum));
        }

        if (!dayNum.equals("")) {

            // For day 5, if the first item of day 4 is not done, every day below 5 is marked done;
            // day 1 has no earlier day and is skipped.
            if (Integer.parseInt(dayNum) - 1 != 0) {
                if (sqliteHelperReadingPlan.getDailyPlan(Integer.parseInt(dayNum) - 1).get(0).getIsDone() == 0) {
                    sqliteHelperReadingPlan.checkAllReadingPlanDaysBelow(Integer.parseInt(dayNum));
                }
            }

            List<PlanChapter> dailyplan = sqliteHelperReadingPlan.getDailyPlan(Integer.parseInt(dayNum));

            String ss = SqliteHelperReadingPlanList.getInstance().getIsFinishedValue(currentPlanID);

            String[] tempr = ss.split("\\^");
            String[] content = {};


            List<String> readinglist = new ArrayList<>();

            Log.d("plan1234567", "tempsep " + tempr.length);

            // With a single part the whole string is taken as the list, otherwise the part after
            // "^"; the loop repeats the same choice.
            for (int tp = 0; tp < tempr.length; tp++) {
                if (tempr.length == 1) {
                    content = tempr[0].split("\\|");
                } else {
                    content = tempr[1].split("\\|");
                }
            }

            for (int l = 0; l < content.length; l++) {
                readinglist.add(content[l]);
            }

            // Items are marked only while the day is not fully done, matching each against the
            // finished list built from tempsep2.
            if (dailyplan.size() != sqliteHelperReadingPlan.getDailyItemIsDone(Integer.parseInt(dayNum))) {

                for (int a = 0; a < dailyplan.size(); a++) {

                    // A verseTo of 0 means a whole chapter, stored as "Book chapter"; otherwise
                    // the key is "Book chapter:from-to", such as "Psalms 23:1-6".
                    if (dailyplan.get(a).getVerseTo() == 0) {
                        if (printContent.contains(dailyplan.get(a).getBookName() + " " + dailyplan.get(a).getChapter())) {
                            sqliteHelperReadingPlan.checkChapterReadingPlan(
                                    dailyplan.get(a).getBookName(), dailyplan.get(a).getChapter(),
                                    dailyplan.get(a).getVerseFrom(), dailyplan.get(a).getVerseTo());
                        }
                    } else {
                        if (printContent.contains(dailyplan.get(a).getBookName() + " " + dailyplan.get(a).getChapter() + ":" + dailyplan.get(a).getVerseFrom() + "-" + dailyplan.get(a).getVerseTo())) {
                            sqliteHelperReadingPlan.checkChapterReadingPlan(
                                    dailyplan.get(a).getBookName(), dailyplan.get(a).getChapter(),
                                    dailyplan.get(a).getVerseFrom(), dailyplan.get(a).getVerseTo());
                        }
                    }

                }
            }

            // A plan stored as "DONE" gets all readings marked and its day set to the last one,
            // but only if day 1's first item is not already done, so later openings skip the
            // rewrite.
            if (ss.equals("DONE")) {
                if ((sqliteHelperReadingPlan.getDailyPlan(1)).get(0).isDone != 1) {
                    sqliteHelperReadingPlan.setAllReadingsDone();
                    SharedPrefsHelper.getInstance().save("daynum_" + currentPlanID, sqliteHelperReadingPlan.getTotalDays());
                }
            }

        }

    }

    /**
     * Computes progress from done rows over all rows and caches both forms in preferences. For
     * example 364 of 365 gives 99.73, which "%.0f" rounds to "100", so values strictly between 99
     * and 100 are shown as "99". When totalRows is zero the float division yields NaN or Infinity
     * rather than throwing.
     */
    public void percentComputation() {

        totalIsDone = Float.valueOf(sqliteHelperReadingPlan.getTotalIsDone());
        totalRows = Float.valueOf(sqliteHelperReadingPlan.getTotalRows());

        percentage = (totalIsDone / totalRows) * 100;
        percentText = String.format("%.0f", percentage);

        if (percentage > 99F && percentage < 100F) {
            percentText = "99";
        }

        SharedPrefsHelper.getInstance().save("currentPlanProgressBar", percentage);
        SharedPrefsHelper.getInstance().save("currentPlanTxtProgress", percentText);


    }

    /**
     * Maps known English plan titles and descriptions, compared case-insensitively, to localized
     * string resources; any other text is returned unchanged.
     */
    public String changeToLanguage(String title) {
        String temp = title;

        if (title.equalsIgnoreCase("Whole Bible in a Year")) {
            temp = getResources().getString(R.string.whole_bible_in_a_year_title);

        } else if (title.equalsIgnoreCase("Read the whole bible in a year")) {
            temp = getResources().getString(R.string.whole_bible_in_a_year_description);

        } else if (title.equalsIgnoreCase("Bible in a Year, Old and New Testament Each Day")) {
            temp = getResources().getString(R.string.bible_in_a_year_OT_NT_each_day_title);

        } else if (title.equalsIgnoreCase("Read the Bible in a Year, Old and New Testament Each Day")) {
            temp = getResources().getString(R.string.bible_in_a_year_OT_NT_each_day_description);

        } else if (title.equalsIgnoreCase("New Testament Letters 3 Times in a Year")) {
            temp = getResources().getString(R.string.new_testament_letters_three_times_a_year_title);

        } else if (title.equalsIgnoreCase("Read the New Testament Letters 3 Times in a Year")) {
            temp = getResources().getString(R.string.new_testament_letters_three_times_a_year_description);

        } else if (title.equalsIgnoreCase("Words of Jesus 4 Times in a Year")) {
            temp = getResources().getString(R.string.words_of_Jesus_four_times_in_a_year_title);

        } else if (title.equalsIgnoreCase("Gospels in a Month")) {
            temp = getResources().getString(R.string.gospels_in_a_month_title);

        } else if (title.equalsIgnoreCase("Read the Gospels in a month")) {
            temp = getResources().getString(R.string.gospels_in_a_month_description);

        } else if (title.equalsIgnoreCase("Old Testament in 2 Years")) {
            temp = getResources().getString(R.string.old_testament_in_two_years_title);

        } else if (title.equalsIgnoreCase("Read the Old Testament in 2 Years")) {
            temp = getResources().getString(R.string.old_testament_in_two_years_description);

        } else if (title.equalsIgnoreCase("Psalms in 30 Days")) {
            temp = getResources().getString(R.string.psalms_in_thirty_days_title);

        } else if (title.equalsIgnoreCase("Read Psalms in 30 days")) {
            temp = getResources().getString(R.string.psalms_in_thirty_days_description);

        } else if (title.equalsIgnoreCase("Proverbs in 30 Days")) {
            temp = getResources().getString(R.string.proverbs_in_thirty_days_title);

        } else if (title.equalsIgnoreCase("Read Proverbs in 30 days")) {
            temp = getResources().getString(R.string.proverbs_in_thirty_days_description);

        } else if (title.equalsIgnoreCase("One Year Chronological")) {
            temp = getResources().getString(R.string.one_year_chronological_title);

        } else if (title.equalsIgnoreCase("Read the bible in a year chronologically")) {
            temp = getResources().getString(R.string.one_year_chronological_description);

        } else if (title.equalsIgnoreCase("Old Testament in a Year")) {
            temp = getResources().getString(R.string.old_testament_in_a_year_title);

        } else if (title.equalsIgnoreCase("Read the Old Testament in a year")) {
            temp = getResources().getString(R.string.old_testament_in_a_year_description);

        } else if (title.equalsIgnoreCase("New Testament in a Year")) {
            temp = getResources().getString(R.string.new_testament_in_a_year_title);

        } else if (title.equalsIgnoreCase("Read the New Testament in a year")) {
            temp = getResources().getString(R.string.new_testament_in_a_year_description);

        } else if (title.equalsIgnoreCase("New Testament in 30 Days")) {
            temp = getResources().getString(R.string.new_testament_in_thirty_days_title);

        } else if (title.equalsIgnoreCase("Read the New Testament in 30 Days")) {
            temp = getResources().getString(R.string.new_testament_in_thirty_days_description);

        }

        return temp;
    }
}
