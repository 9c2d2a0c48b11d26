/*
 * Checks the bundled one-year plan through its screens: stopping and restarting it, reading day
 * 1's three passages until the day advances, and finishing the last day. After each tap,
 * AppSteps.follow gets the activity that the tap started. Progress is read both from the screens
 * and from the saved day number and finish flag, so the shown state and the stored state must
 * agree.
 */
package com.app.vsionteq.omega.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.AppStartTest;
import com.app.vsionteq.omega.AppSteps;
import com.app.vsionteq.omega.FreshAppRunner;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBiblePlan;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.activities.ActivityReadingPlanBible;
import com.app.vsionteq.omega.activities.ActivityReadingPlans;
import com.app.vsionteq.omega.activities.ActivitySuccess;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlanList;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Jobs 38 and 39 on the bundled plan (Whole Bible in a Year), reached from Home's plan card. */
@RunWith(FreshAppRunner.class)
public class BiblePlanTest {

    @Test
    public void stopAndStartPlanFromHome() throws Exception {
        ActivityMain main = AppStartTest.launch();
        ActivityBiblePlan plan = Steps.openCurrentPlan(main);
        assertEquals("Whole Bible in a Year", Steps.text(plan, R.id.txt_plan_title));
        assertEquals("Day 1 of 365", Steps.text(plan, R.id.txt_day_progress));
        assertEquals("Stop plan", Steps.text(plan, R.id.btn_start_plan));

        // While the plan is current the button reads Stop plan. After confirming, the current-plan
        // preference is cleared and Home's card falls back to its prompt.
        plan.findViewById(R.id.btn_start_plan).performClick();
        Steps.yes();
        plan = AppSteps.follow(plan);
        assertEquals("", SharedPrefsHelper.getInstance().get("currentReadingPlan"));
        assertEquals("Start plan", Steps.text(plan, R.id.btn_start_plan));
        assertEquals("Select a reading plan", Steps.text(main, R.id.home_planTitle));

        // Starting the plan again takes two confirmations before it becomes current once more.
        plan.findViewById(R.id.btn_start_plan).performClick();
        Steps.yes();
        Steps.yes();
        plan = AppSteps.follow(plan);
        assertEquals("WBY", SharedPrefsHelper.getInstance().get("currentReadingPlan"));
        assertEquals("Stop plan", Steps.text(plan, R.id.btn_start_plan));
        assertEquals("Whole Bible in a Year", Steps.text(main, R.id.home_planTitle));
    }

    @Test
    public void readDayPassagesAndMarkDone() throws Exception {
        ActivityMain main = AppStartTest.launch();
        ActivityBiblePlan plan = Steps.openCurrentPlan(main);
        // Day 1 holds three passages, Genesis 1 to 3, and each is opened in order and marked done.
        for (int item = 0; item < 3; item++) {
            Steps.row(plan, R.id.rv_current_plan, item).performClick();
            ActivityReadingPlanBible reader = AppSteps.follow(plan);
            assertEquals("Genesis " + (item + 1), Steps.text(reader, R.id.txt_bookName));
            assertEquals((item + 1) + "/3", Steps.text(reader, R.id.txt_items));
            // More than 20 verse rows shows that the chapter's text was loaded, not only its
            // title.
            assertTrue(((RecyclerView) reader.findViewById(R.id.rv_daily_plan)).getAdapter().getItemCount() > 20);
            reader.findViewById(R.id.btn_done).performClick();
            // Finishing any passage but the last returns to the plan page, with that row ticked
            // and the day unchanged.
            if (item < 2) {
                plan = AppSteps.follow(reader);
                assertTrue(((CheckBox) Steps.row(plan, R.id.rv_current_plan, item).findViewById(R.id.checkbox)).isChecked());
                assertEquals("Day 1 of 365", Steps.text(plan, R.id.txt_day_progress));
            } else {
                // The third done finishes the day: the success page appears and the saved day
                // number becomes 2.
                ActivitySuccess success = AppSteps.follow(reader);
                assertEquals(2, (int) SharedPrefsHelper.getInstance().get("daynum_WBY"));
                success.findViewById(R.id.btnProceedReading).performClick();
                plan = AppSteps.follow(success);
            }
        }
        // Day 2 starts at Genesis 4, where day 1 stopped.
        assertEquals("Day 2 of 365", Steps.text(plan, R.id.txt_day_progress));
        assertEquals("Genesis 4", Steps.text(Steps.row(plan, R.id.rv_current_plan, 0), R.id.tv_plan_bookname));
    }

    @Test
    public void lastDayFinishesPlan() throws Exception {
        ActivityMain main = AppStartTest.launch();
        // Jumps straight to the plan's last day by saving its day number before the plan page
        // opens.
        SharedPrefsHelper.getInstance().save("daynum_WBY", 365);
        ActivityBiblePlan plan = Steps.openCurrentPlan(main);
        assertEquals("Day 365 of 365", Steps.text(plan, R.id.txt_day_progress));
        int items = ((RecyclerView) plan.findViewById(R.id.rv_current_plan)).getAdapter().getItemCount();
        // Every passage but the last is marked done without checking where done leads; only the
        // last one must show the success page.
        for (int item = 0; item < items - 1; item++) {
            Steps.row(plan, R.id.rv_current_plan, item).performClick();
            AppSteps.follow(plan).findViewById(R.id.btn_done).performClick();
        }
        Steps.row(plan, R.id.rv_current_plan, items - 1).performClick();
        ActivityReadingPlanBible reader = AppSteps.follow(plan);
        reader.findViewById(R.id.btn_done).performClick();
        ActivitySuccess success = AppSteps.follow(reader);
        // On day 365 the plan is marked finished, and the day number stays at 365 instead of going
        // past it.
        assertEquals("DONE", SqliteHelperReadingPlanList.getInstance().getIsFinishedValue("WBY"));
        assertEquals(365, (int) SharedPrefsHelper.getInstance().get("daynum_WBY"));

        success.findViewById(R.id.btnProceedReading).performClick();
        ActivityReadingPlans plans = AppSteps.follow(success);
        // The success page leads to the plan list, whose first row reopens this plan at 100%.
        Steps.row(plans, R.id.rv_reading_plan, 0).performClick();
        plan = AppSteps.follow(plans);
        assertEquals("100%", Steps.text(plan, R.id.txt_plan_progress));
        assertEquals("Day 365 of 365", Steps.text(plan, R.id.txt_day_progress));
    }
}
