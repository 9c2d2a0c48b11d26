package com.app.vsionteq.omega.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.vsionteq.omega.AppStartTest;
import com.app.vsionteq.omega.DeviceFiles;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.fragment.PageSearchFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;

/**
 * Tests share one process, but each has a fresh data folder. So the app's last run is exited (its
 * pages are static and would stay on the old screen), the helpers in helper/ (preferences and
 * databases, all singletons) are dropped as a new process would, then the app starts from the
 * launcher.
 */
final class Relaunch {

    private Relaunch() {
    }

    static ActivityMain app() throws Exception {
        Activity last = ActivityMain.activity;
        if (last != null && !last.isDestroyed()) {
            last.finish();
            Instrumentation lifecycle = InstrumentationRegistry.getInstrumentation();
            lifecycle.callActivityOnPause(last);
            lifecycle.callActivityOnStop(last);
            lifecycle.callActivityOnDestroy(last);
        }
        String helpers = "com.app.vsionteq.omega.helper.";
        for (String name : new File("target/classes/" + helpers.replace('.', '/')).list()) {
            for (Field field : Class.forName(helpers + name.replace(".class", "")).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    if (field.get(null) instanceof Map) {
                        ((Map<?, ?>) field.get(null)).clear();
                    } else if (field.getType() == field.getDeclaringClass()) {
                        field.set(null, null);
                    }
                }
            }
        }
        DeviceFiles.linkDataFolder();
        return AppStartTest.launch();
    }

    /** Runs the main thread, a frame at a time, so that lists lay out their rows. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The view of a list's row, scrolled into sight. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a view, then waits for the search it may start. */
    static void tap(View view) throws InterruptedException {
        view.performClick();
        for (int i = 0; i < 600 && PageSearchFragment.taskRunning; i++) {
            Thread.sleep(50);
            idle();
        }
        idle();
    }

    static void search(String text) throws InterruptedException {
        View page = ActivityMain.f_search.getView();
        ((EditText) page.findViewById(R.id.et_search)).setText(text);
        tap(page.findViewById(R.id.btn_search));
    }
}
