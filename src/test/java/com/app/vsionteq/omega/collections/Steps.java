package com.app.vsionteq.omega.collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.AppStartTest;
import com.app.vsionteq.omega.DeviceFiles;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What a user does on the way to the bookmarks, highlights and comments: the More page, the
 * reader's verse buttons and popups, the screens they start, dialogs and filters.
 */
final class Steps {

    private Steps() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the app from the launcher and opens the More tab. The helper singletons and
     * ActivityMain's pages are dropped first: a sandbox keeps them from an earlier test, holding
     * that test's databases, prefs and activity.
     */
    static ActivityMain more() throws Exception {
        List<Class<?>> kept = new ArrayList<>(Collections.singletonList(ActivityMain.class));
        for (String name : new File("target/classes/com/app/vsionteq/omega/helper").list()) {
            kept.add(Class.forName("com.app.vsionteq.omega.helper." + name.replace(".class", "")));
        }
        for (Class<?> c : kept) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
                f.setAccessible(true);
                if (f.getType() == c || Fragment.class.isAssignableFrom(f.getType())) f.set(null, null);
                else if (f.get(null) instanceof Map) ((Map<?, ?>) f.get(null)).clear();
            }
        }
        DeviceFiles.linkDataFolder();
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
        Activity s = follow(main, screen);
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

    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T started = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        return started;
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
