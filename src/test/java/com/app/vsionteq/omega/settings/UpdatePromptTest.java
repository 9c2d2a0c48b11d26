/*
 * Starts the app against a local server that serves the version JSON written by publish, then
 * checks the update dialog that the version check shows. Each test publishes a version before
 * launching, so the check at start reads that version. prompt waits for the latest dialog to show,
 * because the dialog appears only once the check has finished. The last test calls
 * checkIfThereIsNewVersion directly and uses ActivityMain.fromForce to tell when each check is
 * done.
 */
package com.app.vsionteq.omega.settings;

import static com.app.vsionteq.omega.AppSteps.started;
import static com.app.vsionteq.omega.AppSteps.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.vsionteq.omega.AppStartTest;
import com.app.vsionteq.omega.AppSteps;
import com.app.vsionteq.omega.FreshAppRunner;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.data.Constant;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The version check at start, against the stand-in server, which announces the version written
 * to its APP_VERSION file. The app carries 1.19.2.
 */
@RunWith(FreshAppRunner.class)
public class UpdatePromptTest {
    /**
     * Absolute, so the path handed to the server does not depend on the server's working
     * directory.
     */
    private static final File PUBLISHED = new File("target/app_version.json").getAbsoluteFile();

    @Before
    public void setUp() throws Exception {
        // Runs before each test. publish may rewrite the file between checks, and each check reads
        // whatever the file holds at that moment.
        AppSteps.server("stubs/server/server.py", 8088, "APP_VERSION", PUBLISHED.getPath());
    }

    private static void publish(String version, String forced) throws Exception {
        // The JSON is built by concatenation, so version must not contain a quote. Only a forced
        // update ("1") gets a custom message. The optional one sends an empty message, so the
        // app's own text shows.
        FileUtils.writeStringToFile(PUBLISHED, "{\"Android\": {\"app_version\": \"" + version + "\", \"version_details\": "
                + "{\"is_forceupdate\": \"" + forced + "\", \"message_title\": \"Please update\", \"custom_message\": \""
                + (forced.equals("1") ? "This version is no longer supported." : "") + "\"}}}", UTF_8);
    }

    private static Dialog prompt() {
        waitFor(() -> Steps.dialog() != null && Steps.dialog().isShowing());
        return Steps.dialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void optionalUpdateOffersUpdateOrLater() throws Exception {
        // 1.19.10 is newer than 1.19.2 only when the parts are compared as numbers: 10 > 2.
        publish("1.19.10", "0");
        AppStartTest.launch();
        Dialog dialog = prompt();
        assertEquals("A new version of the app is available. Update now?", text(dialog, android.R.id.message));
        assertEquals("Later", text(dialog, android.R.id.button2));
        dialog.findViewById(android.R.id.button1).performClick();
        // button1 is the positive button, which opens the store page for the app's package.
        assertEquals("market://details?id=com.app.vsionteq.omega", started("VIEW").getDataString());
        assertFalse(ActivityMain.fromForce);
    }

    @Test
    public void forcedUpdateCannotBeSkippedAndAsksAgainOnReturn() throws Exception {
        publish("2.0", "1");
        ActivityMain main = AppStartTest.launch();
        Dialog dialog = prompt();
        assertEquals("This version is no longer supported.", text(dialog, android.R.id.message));
        assertEquals("Close", text(dialog, android.R.id.button2));
        dialog.findViewById(android.R.id.button1).performClick();
        assertEquals("market://details?id=com.app.vsionteq.omega", started("VIEW").getDataString());
        assertFalse(dialog.isShowing());

        // Forgets the dialogs shown so far, so prompt below finds only a dialog raised after the
        // resume and not the one just closed.
        ShadowDialog.reset();
        // Pausing and resuming the activity acts as the return from the store, and a forced update
        // must ask again then.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The title comes from message_title in the published JSON.
        assertEquals("Please update", ((TextView) prompt().findViewById(androidx.appcompat.R.id.alertTitle)).getText());
    }

    @Test
    public void noPromptUnlessTheServerHasANewerVersion() throws Exception {
        publish("1.19.2", "0");
        ActivityMain main = AppStartTest.launch();
        // 1.9.20 sorts above 1.19.2 as text but is older when compared part by part (9 < 19).
        // Together with the equal and lower-patch versions, it must raise no prompt even when
        // marked forced.
        for (String version : new String[]{"1.19.2", "1.9.20", "1.19.1"}) {
            publish(version, "1");
            // Set before each check so the waitFor below can tell that the check has run: the wait
            // passes only once the check clears the flag.
            ActivityMain.fromForce = true;
            main.checkIfThereIsNewVersion(Constant.API_CHECK_APP_VERSION);
            waitFor(() -> !ActivityMain.fromForce);
            assertFalse(version, ActivityMain.fromForce);
            assertNull(version, Steps.dialog());
        }
    }
}
