/*
 * Two tests, each with a local server from stubs/server/server.py on port 8088. One switches the
 * home tab away and back, then checks the saved registration flag and the device record in
 * devices.json. The other hands a data-only message and a message with notification fields to
 * MyFirebaseMessagingService. It then checks the posted notification, taps it, and checks that
 * ActivityMain still serves its static reading fragment after a trip to Settings.
 */
package com.app.vsionteq.omega.settings;

import static com.app.vsionteq.omega.AppSteps.started;
import static com.app.vsionteq.omega.AppSteps.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.app.vsionteq.omega.AppStartTest;
import com.app.vsionteq.omega.AppSteps;
import com.app.vsionteq.omega.FreshAppRunner;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.activities.ActivitySettings;
import com.app.vsionteq.omega.adapter.PageFragmentAdapter;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.service.MyFirebaseMessagingService;
import com.google.android.material.tabs.TabLayout;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Iterator;

/** The device's registration with the stand-in server, and a push message handed to the app. */
@RunWith(FreshAppRunner.class)
public class PushTest {
    /**
     * Read from the working directory at the path the server writes to.
     */
    private static final File DEVICES = new File("stubs/server/var/devices.json");

    @Before
    public void setUp() throws Exception {
        AppSteps.server("stubs/server/server.py", 8088);
    }

    @Test
    public void homeTabRegistersTheDeviceWithItsPushToken() throws Exception {
        // Removed first, so the file read below holds only this run's registration.
        FileUtils.deleteQuietly(DEVICES);
        ActivityMain main = AppStartTest.launch();
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(6).select();
        // Selecting tab 6 and then 0 selects the home tab afresh, and the wait below expects
        // registration to follow.
        tabs.getTabAt(0).select();
        // Registration finishes in the background, so the test polls until the flag reads 1.
        waitFor(() -> SharedPrefsHelper.getInstance().get("registrationID", 0) == 1);

        assertEquals(1, (int) SharedPrefsHelper.getInstance().get("registrationID", 0));
        JSONObject devices = new JSONObject(FileUtils.readFileToString(DEVICES, UTF_8));
        Iterator<String> ids = devices.keys();
        // Reads only the first key, relying on the file being empty before this run.
        JSONObject device = devices.getJSONObject(ids.next());
        // The server must hold the same token the app saved under fcmID.
        assertEquals(SharedPrefsHelper.getInstance().get("fcmID", "none"), device.getString("fcm_token"));
        assertEquals("Android", device.getString("os_type"));
    }

    @Test
    public void aMessageWithDataIsShownAndItsTapOpensTheApp() throws Exception {
        ActivityController<ActivityMain> main = AppStartTest.launchController();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent dataOnly = new Intent(app, MyFirebaseMessagingService.class).putExtra("from", "server").putExtra("verse", "Jhn 3:16");
        // Each message runs on a freshly built service; the start ids 1 and 2 only tell the two
        // commands apart.
        Robolectric.buildService(MyFirebaseMessagingService.class, dataOnly).create().startCommand(0, 1);
        Intent message = new Intent(dataOnly).putExtra("gcm.notification.title", "Verse of the day")
                .putExtra("gcm.notification.body", "Read John 3:16");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 2);
        // Posting is not immediate, so the test polls for the first notification.
        waitFor(() -> shadowOf(notifications).size() > 0);

        // Checked under the fixed INCOMING_MESSAGE_NOTIFICATION_ID; the title and body must come
        // from the second message.
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getNotification(MyFirebaseMessagingService.INCOMING_MESSAGE_NOTIFICATION_ID);
        assertEquals("Verse of the day", shadowOf(shown).getContentTitle());
        assertEquals("Read John 3:16", shadowOf(shown).getContentText());
        // Sending the PendingIntent only records the start, which the next lines deliver by hand.
        shown.contentIntent.send();
        // ActivityMain is singleTask and open: the tap reaches it as a new intent, then the user
        // goes to Settings and back.
        main.pause().newIntent(started("ActivityMain")).resume();
        ActivityController<ActivitySettings> settings = Steps.openSettings(main.get());
        main.pause().stop();
        settings.get().onBackPressed();
        main.restart().start().resume();
        ViewPager pager = main.get().findViewById(R.id.viewpager);
        // After Settings and back, page 2 must still be the very same static
        // ActivityMain.f_reading instance.
        assertSame(ActivityMain.f_reading, ((PageFragmentAdapter) pager.getAdapter()).getItem(2));
    }
}
