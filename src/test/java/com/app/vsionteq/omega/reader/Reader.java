package com.app.vsionteq.omega.reader;

import static com.app.vsionteq.omega.AppSteps.follow;
import static com.app.vsionteq.omega.AppSteps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.AppStartTest;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.adapter.VerseListAdapter;

import java.time.Duration;

/** The reader's tests drive the app as a user does; these are their shared steps. */
final class Reader {

    private Reader() {
    }

    /** Launches the app and opens the reader with Home's reading button. */
    static ActivityMain openReader() throws Exception {
        ActivityMain main = AppStartTest.launch();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request made at the start
        }
        main.findViewById(R.id.btn_search).performClick();
        idle(300);
        return main;
    }

    /** Picks a book (its table and index) and a chapter with the reader's own buttons. */
    static void goTo(ActivityMain main, int table, int book, int chapter) {
        main.findViewById(R.id.btn_book).performClick();
        follow(main).findViewById(table).findViewById(book).performClick();
        idle(300);
        main.findViewById(R.id.btn_chapter).performClick();
        follow(main).findViewById(chapter).performClick();
        idle(300);
    }

    /**
     * Chooses a text version in the reader's version list: the list sets it on the reader and
     * brings the one ActivityMain back to the front.
     */
    static void choose(ActivityMain main, String version) {
        main.findViewById(R.id.btn_bible_version).performClick();
        Activity list = follow(main);
        tap(list.findViewById(R.id.rv_bible_text), version);
        assertEquals(ActivityMain.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        idle(300);
    }

    /** Taps the row of a version list whose title is the given one. */
    static void tap(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, R.id.title).equals(title)) {
                row.findViewById(R.id.version_relativeLayout).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String heading(Activity main) {
        return ((TextView) main.findViewById(R.id.txt_book)).getText() + " " + ((TextView) main.findViewById(R.id.txt_chapter)).getText();
    }

    static VerseListAdapter.ViewHolder row(int position) {
        return VerseListAdapter.getViewHolder(position);
    }

    /** Opens a verse's options (tap the verse, then its options button) and taps one of them. */
    static void verseOption(int position, int option) {
        row(position).itemView.performClick();
        row(position).itemView.findViewById(R.id.btn_options).performClick();
        row(position).itemView.findViewById(option).performClick();
        idle(300);
    }

    /** A view of the last popup window that holds the id. */
    static View popup(int id) {
        View found = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View view = WindowManagerGlobal.getInstance().getRootView(name).findViewById(id);
            if (view != null) found = view;
        }
        assertNotNull(found);
        return found;
    }

    /** A finger stroke across the reader; dx > 0 draws from left to right. */
    static void swipe(ActivityMain main, float dx) {
        stroke(main.findViewById(R.id.gestureOverlayView), dx, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger drawn over a view by (dx, dy) in ten steps. */
    static void stroke(View view, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        float x = dx > 0 ? 100 : 100 - dx;
        float y = dy > 0 ? 100 : 100 - dy;
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, action, x + dx * i / 10, y + dy * i / 10, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The first child of a group whose text is the given one (links shown as plain texts). */
    static View withText(View group, String text) {
        if (group instanceof TextView && ((TextView) group).getText().toString().equals(text)) return group;
        if (group instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
                View found = withText(((ViewGroup) group).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
