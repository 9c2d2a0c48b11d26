package com.app.vsionteq.omega.plans;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.AppSteps;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBiblePlan;
import com.app.vsionteq.omega.activities.ActivityMain;

import org.robolectric.shadows.ShadowDialog;

/** User steps shared by the reading-plan tests. */
final class Steps {

    private Steps() {
    }

    /** Home's reading-plan card: the current plan's screen. */
    static ActivityBiblePlan openCurrentPlan(ActivityMain main) {
        main.findViewById(R.id.readingPlanLayout).performClick();
        return AppSteps.follow(main);
    }

    /** A list's row, after the list is laid out as on a screen. */
    static View row(Activity screen, int list, int position) {
        RecyclerView rv = screen.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Presses the positive button of the dialog shown last (framework or AppCompat). */
    static void yes() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        AppSteps.idle();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
