package com.app.vsionteq.omega.search;

import static com.app.vsionteq.omega.AppSteps.idle;
import static com.app.vsionteq.omega.AppSteps.waitFor;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.fragment.PageSearchFragment;

/** The search tests' steps: rows of a list, and taps that may start a search. */
final class Steps {

    private Steps() {
    }

    /** The view of a list's row, scrolled into sight. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(20);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a view, then waits for the search it may start. */
    static void tap(View view) {
        view.performClick();
        waitFor(() -> !PageSearchFragment.taskRunning);
        idle(20);
    }

    static void search(String text) {
        View page = ActivityMain.f_search.getView();
        ((EditText) page.findViewById(R.id.et_search)).setText(text);
        tap(page.findViewById(R.id.btn_search));
    }
}
