package com.app.vsionteq.omega.collections;

import static com.app.vsionteq.omega.AppSteps.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.AppStartTest;
import com.app.vsionteq.omega.AppSteps;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a user does on the way to the bookmarks, highlights and comments: the More page, the
 * reader's verse buttons and popups, the screens they start, dialogs and filters.
 */
final class Steps {

    private Steps() {
    }

    /** Starts the app from the launcher and opens the More tab. */
    static ActivityMain more() throws Exception {
        ActivityMain main = AppStartTest.launch();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(6).performClick();
        idle();
        return main;
    }

    /** More › Recent Bible (Genesis 1, KJV), then a tap on a button of one verse's row. */
    static void tap(ActivityMain main, int verse, int button) {
        main.findViewById(R.id.recentBibleBtn).performClick();
        idle();
        RecyclerView verses = main.findViewById(R.id.rv_main_verses);
        verses.findViewHolderForAdapterPosition(verse - 1).itemView.findViewById(button).performClick();
        idle();
    }

    static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Comments a verse in the reader's comment popup. */
    static void comment(ActivityMain main, int verse, String text) {
        tap(main, verse, R.id.btn_comment);
        ((EditText) popup(R.id.et_comment)).setText(text);
        idle();
    }

    /**
     * Files a verse's bookmark or comment (button) in a new folder or tag: the popup's item opens
     * screen, where the name is added and back saves it.
     */
    static void file(ActivityMain main, int verse, int button, int item, Class<? extends Activity> screen, String name) {
        tap(main, verse, button);
        popup(item).performClick();
        Activity s = AppSteps.follow(main, screen);
        s.findViewById(R.id.btn_add_folder).performClick();
        idle();
        ((EditText) popup(R.id.tagName)).setText(name);
        popup(R.id.ok).performClick();
        s.onBackPressed();
        idle();
    }

    /** The reader's close button, back to where the reading came from. */
    static void close(ActivityMain main) {
        main.findViewById(R.id.btn_close).performClick();
        idle();
    }

    /** An intent to the running ActivityMain (CLEAR_TOP | SINGLE_TOP) arrives as onNewIntent. */
    static void reenter(ActivityMain main, Intent intent) {
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        idle();
    }

    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.rv_bookmark_details);
    }

    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The row of a list whose title (R.id.text) reads title. */
    static View row(RecyclerView list, String title) {
        int i = 0;
        while (!text(list, i, R.id.text).equals(title)) i++;
        return list.getChildAt(i);
    }

    /**
     * Opens a filter from the list's menu, ticks the row named pick (none if null), shows the
     * result and returns how many rows the list then has.
     */
    static int filter(Activity screen, int menuItem, Class<? extends Activity> filters, int rows, int show, String pick) {
        shadowOf(screen).clickMenuItem(menuItem);
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity f = Robolectric.buildActivity(filters, request).setup().get();
        idle();
        RecyclerView names = f.findViewById(rows);
        for (int i = 0; i < names.getChildCount(); i++) {
            if (text(names, i, R.id.name).equals(pick)) names.getChildAt(i).performClick();
        }
        f.findViewById(show).performClick();
        shadowOf(screen).receiveResult(request, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        idle();
        return list(screen).getAdapter().getItemCount();
    }
}
