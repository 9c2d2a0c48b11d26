package com.app.vsionteq.omega.notes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.app.vsionteq.omega.AppStartTest;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/**
 * Opens the notes page from the launcher, and finds views on the screen.
 */
final class NotesTestSupport {

    private NotesTestSupport() {
    }

    /** Home's notes button opens the notes page. */
    static ActivityController<ActivityMain> openNotes() throws Exception {
        ActivityController<ActivityMain> main = AppStartTest.launchController();
        main.get().findViewById(R.id.btn_prayer).performClick();
        idle();
        return main;
    }

    /** Runs what the main thread has to do, frames (layout passes) included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** The view with that id drawn last on the screen (not on a page scrolled aside): the one on top. */
    @SuppressWarnings("unchecked")
    static <T extends View> T top(Activity activity, int id) {
        return (T) top(activity.getWindow().getDecorView(), id);
    }

    static View top(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        View found = root.getId() == id && root.getGlobalVisibleRect(new android.graphics.Rect()) ? root : null;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int k = 0; k < g.getChildCount(); k++) {
                View f = top(g.getChildAt(k), id);
                if (f != null) {
                    found = f;
                }
            }
        }
        return found;
    }

    static void click(Activity activity, int id) {
        top(activity, id).performClick();
        idle();
    }

    /** An app on the device that takes this intent (a viewer, a share target, the chooser). */
    static void installAppFor(Intent intent) {
        android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "org.example.viewer";
        app.activityInfo.name = "org.example.viewer.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** Picks an item of the popup menu shown last. */
    static void menu(int item) {
        android.widget.PopupMenu shown = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(shown).getOnMenuItemClickListener().onMenuItemClick(shown.getMenu().findItem(item));
        idle();
    }

    /** Yes on the confirmation dialog shown last. */
    static void confirm() {
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        int yes = android.content.DialogInterface.BUTTON_POSITIVE;
        (shown instanceof android.app.AlertDialog ? ((android.app.AlertDialog) shown).getButton(yes)
                : ((androidx.appcompat.app.AlertDialog) shown).getButton(yes)).performClick();
        idle();
    }

    /** The add button, then a title and a body typed with the cursor left at its end. */
    static android.widget.EditText newNote(Activity main, String title, String body) {
        click(main, R.id.btn_add_note);
        ((android.widget.EditText) top(main, R.id.et_title)).setText(title);
        android.widget.EditText b = top(main, R.id.et_body);
        b.requestFocus();
        b.setText(body);
        b.setSelection(b.length());
        idle();
        return b;
    }

    /** The row shown at that position of a list. */
    static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row that shows that text, on its part with that id (0: the whole row). */
    static void clickRow(androidx.recyclerview.widget.RecyclerView list, String text, int id) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                (id == 0 ? row : row.findViewById(id)).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Cell i of a table of rows built in code (books, chapters, verses: five to a row). */
    static void clickCell(Activity activity, int table, int i) {
        ViewGroup rows = top(activity, table);
        ((ViewGroup) rows.getChildAt(i / 5)).getChildAt(i % 5).performClick();
        idle();
    }
}
