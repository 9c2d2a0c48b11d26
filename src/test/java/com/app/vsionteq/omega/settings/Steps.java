package com.app.vsionteq.omega.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.vsionteq.omega.ApiHelper;
import com.app.vsionteq.omega.DeviceFiles;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.activities.ActivitySettings;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperHistory;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlan;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlanList;
import com.app.vsionteq.omega.utils.BackupUtils;
import com.google.android.material.tabs.TabLayout;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What a user does on the way to and inside the settings screens. */
final class Steps {

    private Steps() {
    }

    /**
     * A device starts the app afresh, but Robolectric keeps the app's classes from one test to the
     * next: this drops the helpers' singletons (they would hold the last test's files) and the main
     * screen's pages, and gives the test empty shared storage where BackupUtils resolved it. That
     * storage ignores case on a device, so omega/ and Omega/ are joined as one folder.
     */
    static void freshStart() throws Exception {
        DeviceFiles.linkDataFolder();
        for (Class<?> c : new Class<?>[]{ActivityMain.class, SharedPrefsHelper.class, ApiHelper.class,
                SqliteHelperBible.class, SqliteHelperDownloads.class, SqliteHelperHistory.class, SqliteHelperNotes.class,
                SqliteHelperProfile.class, SqliteHelperReadingPlan.class, SqliteHelperReadingPlanList.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    if (f.getType() == c || Fragment.class.isAssignableFrom(f.getType())) {
                        f.set(null, null);
                    } else if (f.get(null) instanceof Map) {
                        ((Map<?, ?>) f.get(null)).clear();
                    }
                }
            }
        }
        File storage = new File(BackupUtils.OMEGA_DIR).getParentFile();
        FileUtils.deleteDirectory(storage);
        new File(storage, "Omega").mkdirs();
        Files.createSymbolicLink(new File(storage, "omega").toPath(), new File(storage, "Omega").toPath());
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
    }

    /** From the main screen the launcher opened: the More tab, its Settings row. */
    static ActivityController<ActivitySettings> openSettings(ActivityMain main) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(6).select();
        idle();
        main.findViewById(R.id.settingsBtn).performClick();
        return Robolectric.buildActivity(ActivitySettings.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Starts a stand-in server (the app server announces the version in target/app_version.json). */
    static Process startServer(String script, int port) throws Exception {
        ProcessBuilder builder = new ProcessBuilder("python3", script, "--port", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target", port + ".log"));
        builder.environment().put("APP_VERSION", new File("target/app_version.json").getAbsolutePath());
        Process server = builder.start();
        for (int i = 0; i < 100; i++) {
            try (Socket up = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        return server;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread and the app's worker threads run until done holds, for up to 20 s. */
    static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    /** The next activity the app starts whose class or action contains name. */
    static Intent started(String name) throws Exception {
        Intent[] found = new Intent[1];
        until(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && String.valueOf(next.getComponent()).concat(String.valueOf(next.getAction())).contains(name)) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a row of the list in the latest dialog. */
    static void choose(int row) {
        ListView list = ((androidx.appcompat.app.AlertDialog) dialog()).getListView();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** The message of the latest dialog, once it shows one that contains text. */
    static String message(String text) throws Exception {
        until(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(android.R.id.message) != null
                && ((TextView) dialog().findViewById(android.R.id.message)).getText().toString().contains(text));
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }
}
