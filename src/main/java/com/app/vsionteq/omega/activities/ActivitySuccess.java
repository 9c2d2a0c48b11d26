/*
 * Closes out one day of the current reading plan and decides where the user goes next. onCreate
 * first saves the plan's progress percentage and text, then either advances the plan's stored day
 * number or marks the plan finished. The outcome is kept in isFinished, which the proceed button,
 * backButton and onBackPressed read to choose the next screen. Every SharedPrefsHelper key that
 * belongs to a plan uses the "currentReadingPlan" preference, which defaults to "WBY".
 */
package com.app.vsionteq.omega.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlan;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlanList;
import com.app.vsionteq.omega.utils.ScreenUtils;

import me.grantland.widget.AutofitHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivitySuccess extends AppCompatActivity {


    public Button btnProceedReading;
    public TextView congratsText;
    public SqliteHelperReadingPlan sqliteHelperReadingPlan;
    /**
     * Set once in onCreate. It is true only when the stored day number had already reached the
     * plan's total days. The navigation handlers read it.
     */
    public boolean isFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);

        // Opens the reading-plan helper for the plan named by "currentReadingPlan". Both the
        // percentage and the total-days check below read from it.
        sqliteHelperReadingPlan = SqliteHelperReadingPlan.getInstance(SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"));


        congratsText = findViewById(R.id.txt_congratulations);
        AutofitHelper.create(congratsText);
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));

        // Runs before the day number is advanced, so the saved percentage reflects the rows done
        // so far.
        percentComputation();

        // The day number is stored per plan under "daynum_" plus the plan key, and a missing entry
        // counts as day 1. Example: day 3 of a 30-day plan saves 4 and leaves isFinished false.
        // Day 30 of 30 takes the else branch.
        if (((int) SharedPrefsHelper.getInstance().get("daynum_" + SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"), 1) < sqliteHelperReadingPlan.getTotalDays())
        ) {
            SharedPrefsHelper.getInstance().save("daynum_" + SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"), (int) SharedPrefsHelper.getInstance().get("daynum_" + SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"), 1) + 1);
            isFinished = false;
        } else {
            // Marks the plan finished in the plan list. It also overwrites the progress values
            // that percentComputation just saved with a flat 100 and "100".
            SqliteHelperReadingPlanList.getInstance().updateReadingPlanFinished(SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"));
            SharedPrefsHelper.getInstance().save("currentPlanProgressBar", 100.0f);
            SharedPrefsHelper.getInstance().save("currentPlanTxtProgress", String.format("%.0f",100.0f));
            isFinished = true;

        }

        Log.d("plan123", "from success" + SharedPrefsHelper.getInstance().get("daynum_" + SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY")));
        btnProceedReading = findViewById(R.id.btnProceedReading);
        btnProceedReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int dayNum = (int) SharedPrefsHelper.getInstance().get("daynum_" + SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"), 1);
                if (isFinished) {
                    Intent intent = new Intent(getApplicationContext(), ActivityReadingPlans.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity
                    // in the task and removes the activities above it, instead of stacking a new
                    // copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(getApplicationContext(), ActivityBiblePlan.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });


    }

    /**
     * When "readingPlanFrom" is anything other than "more", the activity just closes. From "more",
     * a finished plan opens ActivityBiblePlan, and an unfinished one returns to
     * ActivityReadingPlans with the task above it cleared.
     */
    public void backButton(View v) {
        int dayNum = (int) SharedPrefsHelper.getInstance().get("daynum_" + SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"), 1);
        if (isFinished) {
            if (!SharedPrefsHelper.getInstance().get("readingPlanFrom").equals("more")) {
                finish();
            } else {
                startActivity(new Intent(getApplicationContext(), ActivityBiblePlan.class));
                finish();
            }
        } else {
            if (!SharedPrefsHelper.getInstance().get("readingPlanFrom").equals("more")) {
                finish();
            } else {
                Intent intent = new Intent(getApplicationContext(), ActivityReadingPlans.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }

        }
    }

    /**
     * Applies the same routing as backButton, so the system back key and the on-screen back button
     * behave identically.
     */
    @Override
    public void onBackPressed() {
        int dayNum = (int) SharedPrefsHelper.getInstance().get("daynum_" + SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"), 1);
        if (isFinished) {
            if (!SharedPrefsHelper.getInstance().get("readingPlanFrom").equals("more")) {
                finish();
            } else {
                startActivity(new Intent(getApplicationContext(), ActivityBiblePlan.class));
                finish();
            }
        } else {
            if (!SharedPrefsHelper.getInstance().get("readingPlanFrom").equals("more")) {
                finish();
            } else {
                Intent intent = new Intent(getApplicationContext(), ActivityReadingPlans.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }

        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply custom fonts to the views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }



    public void percentComputation() {
        // The percentage is done rows over total rows. Example: 7 done of 10 rows gives 70.0,
        // saved with the text "70".
        float currentPercent = Float.valueOf(sqliteHelperReadingPlan.getTotalIsDone()) / Float.valueOf(sqliteHelperReadingPlan.getTotalRows()) * 100.0f;
        String txtProgress = String.format("%.0f", currentPercent);
        // "%.0f" rounds, so 199 of 200 (99.5) would be shown as "100". The text is clamped to "99"
        // so that "100" appears only when every row is done.
        if (currentPercent > 99F && currentPercent < 100F) {
            txtProgress = "99";
        }

        SharedPrefsHelper.getInstance().save("currentPlanProgressBar", currentPercent);
        SharedPrefsHelper.getInstance().save("currentPlanTxtProgress", txtProgress);
    }


}
