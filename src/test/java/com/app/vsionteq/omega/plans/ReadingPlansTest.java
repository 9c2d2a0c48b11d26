/*
 * Browses the plan catalogue served by a local script, downloads one plan and opens it. The test
 * polls the static plansList of ActivityReadingPlans and the static download counter of
 * PlansAdapter to tell when loading and downloading are done.
 */
package com.app.vsionteq.omega.plans;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.app.vsionteq.omega.AppStartTest;
import com.app.vsionteq.omega.AppSteps;
import com.app.vsionteq.omega.FreshAppRunner;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBiblePlan;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.activities.ActivityReadingPlans;
import com.app.vsionteq.omega.adapter.PlansAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

/** Job 37: the plan catalogue and a plan's download come from the stand-in server (stubs/server). */
@RunWith(FreshAppRunner.class)
public class ReadingPlansTest {

    @Before
    public void setUp() throws Exception {
        // Before each test, a server script is started on port 8088 to supply the catalogue and
        // the downloads.
        AppSteps.server("stubs/server/server.py", 8088);
    }

    /**
     * Finds a plan's list index by its file name, or -1 while it is not listed yet, so the test
     * does not rely on list order.
     */
    private static int row(String file) {
        for (int i = 0; i < ActivityReadingPlans.plansList.size(); i++) {
            if (ActivityReadingPlans.plansList.get(i).file.equals(file)) return i;
        }
        return -1;
    }

    @Test
    public void browseDownloadAndOpenPlan() throws Exception {
        ActivityMain main = AppStartTest.launch();
        ActivityMain.tabLayout.getTabAt(6).select();
        main.findViewById(R.id.readingPlanBtn).performClick();
        ActivityReadingPlans plans = AppSteps.follow(main);
        AppSteps.waitFor(() -> row("PSALMS30") >= 0);
        AppSteps.idle(1200);
        assertEquals(4, ActivityReadingPlans.plansList.size());
        View psalms = Steps.row(plans, R.id.rv_reading_plan, row("PSALMS30"));
        assertEquals("Psalms in 30 Days", Steps.text(psalms, R.id.tv_plans_title));

        psalms.performClick();
        Steps.yes();
        // The download counts as done once the plan's database file exists and no download is
        // still counted as running.
        AppSteps.waitFor(() -> new File("/data/data/com.app.vsionteq.omega/databases/PSALMS30.db").exists()
                && PlansAdapter.isCurrentDownloadingPlans == 0);
        AppSteps.idle(1200);
        // The row is fetched again after the list refreshes, so its new Installed label can be
        // read.
        psalms = Steps.row(plans, R.id.rv_reading_plan, row("PSALMS30"));
        assertEquals("Installed", Steps.text(psalms, R.id.installedTxt));

        psalms.performClick();
        ActivityBiblePlan plan = AppSteps.follow(plans);
        assertEquals("Psalms in 30 Days", Steps.text(plan, R.id.txt_plan_title));
        assertEquals("Day 1 of 30", Steps.text(plan, R.id.txt_day_progress));
        // A downloaded plan is not current yet, so it offers Start plan.
        assertEquals("Start plan", Steps.text(plan, R.id.btn_start_plan));
        assertEquals("Psalm 1", Steps.text(Steps.row(plan, R.id.rv_current_plan, 0), R.id.tv_plan_bookname));
    }
}
