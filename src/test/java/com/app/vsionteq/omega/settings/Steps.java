package com.app.vsionteq.omega.settings;

import static com.app.vsionteq.omega.AppSteps.idle;
import static com.app.vsionteq.omega.AppSteps.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.activities.ActivitySettings;
import com.app.vsionteq.omega.utils.BackupUtils;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** What a user does on the way to and inside the settings screens. */
final class Steps {

    private Steps() {
    }

    /**
     * The shared storage where BackupUtils resolved it. It ignores case on a device, so omega/ and
     * Omega/ are joined as one folder.
     */
    static void sharedStorage() throws Exception {
        File storage = new File(BackupUtils.OMEGA_DIR).getParentFile();
        new File(storage, "Omega").mkdirs();
        Files.createSymbolicLink(new File(storage, "omega").toPath(), new File(storage, "Omega").toPath());
    }

    /** From the main screen the launcher opened: the More tab, its Settings row. */
    static ActivityController<ActivitySettings> openSettings(ActivityMain main) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(6).select();
        idle();
        main.findViewById(R.id.settingsBtn).performClick();
        return Robolectric.buildActivity(ActivitySettings.class, shadowOf(main).getNextStartedActivity()).setup();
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
    static String message(String text) {
        waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(android.R.id.message) != null
                && ((TextView) dialog().findViewById(android.R.id.message)).getText().toString().contains(text));
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }
}
