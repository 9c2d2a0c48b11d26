/*
 * Drives the Prayer and Bible-study tabs of the main activity against a local HTTP server on port
 * 8088. The prayer test reads the fragment's static player, buttons and label, and reaches its
 * private static countdown timer by reflection. The study test switches the shadow network off and
 * on, then walks the form's checks one field at a time until a send goes through. The sent request
 * is read back from the last line of the server's JSON-lines log.
 */
package com.app.vsionteq.omega.home;

import static com.app.vsionteq.omega.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.vsionteq.omega.AppStartTest;
import com.app.vsionteq.omega.AppSteps;
import com.app.vsionteq.omega.FreshAppRunner;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.fragment.PageBStudyFragment;
import com.app.vsionteq.omega.fragment.PagePrayerFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The Prayer and Bible-study tabs against the stand-in server on the base URL's port (run in a
 * network namespace of its own).
 */
@RunWith(FreshAppRunner.class)
public class PrayerAndStudyTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test. The port must match the one in the media URLs that waitForPrayer
        // expects.
        AppSteps.server("stubs/server/server.py", 8088);
    }

    /**
     * Waits until the fragment's static player exists and reports playing. It then checks the
     * player's source is the WAV named by the language code, for example "EN" gives
     * media/prayer/EN.wav on port 8088, and that the pause button shows.
     */
    private static void waitForPrayer(String language) {
        waitFor(() -> PagePrayerFragment.mMediaPlayer != null && PagePrayerFragment.mMediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource("http://127.0.0.1:8088/media/prayer/" + language + ".wav"),
                shadowOf(PagePrayerFragment.mMediaPlayer).getDataSource());
        assertEquals(View.VISIBLE, PagePrayerFragment.pauseBtn.getVisibility());
    }

    @Test
    public void prayerTabPlaysTheChosenLanguagesAudioAndCountsDownTheHour() throws Exception {
        // Gives every media source a 60000 ms duration and no preparation delay, so the shadow
        // player can start at once. It is set before launch so the fragment's player uses it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityMain main = AppStartTest.launch();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        // "TL" is the language the tab plays before the user picks one.
        waitForPrayer("TL");
        PagePrayerFragment.pauseBtn.performClick();
        assertFalse(PagePrayerFragment.mMediaPlayer.isPlaying());

        // Opens the language popup and sets its picker to index 0, which the next assertion ties
        // to "EN". Done changes only the label, so play is clicked before waiting again.
        main.findViewById(R.id.btn_language).performClick();
        View languages = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) languages.findViewById(R.id.language_picker)).setValue(0);
        languages.findViewById(R.id.btn_done).performClick();
        assertEquals("EN", PagePrayerFragment.languageTxt.getText().toString());
        PagePrayerFragment.playBtn.performClick();
        waitForPrayer("EN");

        // The timer sits in a private static field, so it is read by reflection with a null
        // receiver. It is read again after finish because the fragment puts a new timer object
        // there.
        Field field = PagePrayerFragment.class.getDeclaredField("countDownTimer");
        field.setAccessible(true);
        CountDownTimer hour = (CountDownTimer) field.get(null);
        // 1480000 ms left is 1480 s, or 24 min 40 s, which the label shows as "24:40".
        shadowOf(hour).invokeTick(1480000);
        assertEquals("24:40", ((TextView) main.findViewById(R.id.countdown_prayer)).getText().toString());
        // Finishing the hour must start a new timer rather than the old one, and play the chosen
        // language again.
        shadowOf(hour).invokeFinish();
        assertTrue(shadowOf((CountDownTimer) field.get(null)).hasStarted());
        assertNotSame(hour, field.get(null));
        waitForPrayer("EN");
    }

    @Test
    public void studySignUpIsCheckedSentAndAnswered() throws Exception {
        ActivityMain main = AppStartTest.launch();
        // Keeps the live network info so it can be put back, then clears it so the app sees no
        // connection.
        ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(5).select();
        PageBStudyFragment form = ActivityMain.f_bstudy;
        assertTrue(form.noInternetSnackbar.isShown());
        form.submitBtn.performClick();
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);

        form.submitBtn.performClick();
        assertEquals("Please complete the form.", ShadowToast.getTextOfLatestToast());
        // Each of these values fails its check: a name starting with a digit, a five-digit number
        // and an email with nothing after the @. One click leaves all three verified flags false.
        form.etName.setText("1Ann");
        form.etContactNumber.setText("12345");
        form.etEmail.setText("ann@");
        form.etAddress.setText("1 Main St");
        form.submitBtn.performClick();
        assertFalse(form.nameVerified || form.numberVerified || form.emailVerified);
        // Fixing one field per click shows the order of the checks: name, then contact number,
        // then email.
        form.etName.setText("Ann O'Neil");
        form.submitBtn.performClick();
        assertEquals("Please enter a valid contact number", ShadowToast.getTextOfLatestToast());
        form.etContactNumber.setText("0917123456");
        form.submitBtn.performClick();
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        assertFalse(form.hasSubmitted);

        form.etEmail.setText("ann@example.org");
        form.submitBtn.performClick();
        // The flag is set as soon as the send starts. It is cleared again, along with the fields,
        // once the server's reply brings up the dialog.
        assertTrue(form.hasSubmitted);
        // The reply arrives asynchronously, so the test waits for an AlertDialog to appear.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Your request has been sent.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("", form.etName.getText().toString());
        assertFalse(form.hasSubmitted);
        // Reads the server's log and keeps only its last line, the record of this send. reduce((a,
        // b) -> b) returns the final element, and get() throws if the file is empty.
        String sent = Files.readAllLines(Paths.get("stubs/server/var/bible_study.jsonl")).stream().reduce((a, b) -> b).get();
        // The JSON keys are uname and uemail, written with a space after each colon.
        assertTrue(sent.contains("\"uname\": \"Ann O'Neil\"") && sent.contains("\"uemail\": \"ann@example.org\""));
    }
}
