/*
 * Drives the Home page: the verse-of-the-day pager, the version dialog, the card buttons and the
 * shortcuts below the cards. Cards are reached as MyFragment instances held by
 * PageHomeFragment.fm, and much of their state is read from static arrays indexed by card
 * position, with card 1 being today. A separate test reads the raw verse-of-the-day file and
 * matches each dated line with the slots VOTDHelper fills. Share targets are fake packages
 * registered with the shadow package manager, so the chooser and the started intents can be
 * checked.
 */
package com.app.vsionteq.omega.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.AppStartTest;
import com.app.vsionteq.omega.FreshAppRunner;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBiblePlan;
import com.app.vsionteq.omega.activities.ActivityBlog;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.fragment.MyFragment;
import com.app.vsionteq.omega.fragment.PageHomeFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.helper.VOTDHelper;
import com.facebook.FacebookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** Home: the verse-of-the-day cards, their buttons and the shortcuts below them. */
@RunWith(FreshAppRunner.class)
public class HomeTest {

    /**
     * Returns the card whose pos_votd equals pos, or throws AssertionError; every fragment in that
     * manager is cast to MyFragment.
     */
    private static MyFragment card(int pos) {
        for (Fragment f : PageHomeFragment.fm.getFragments()) {
            if (((MyFragment) f).pos_votd == pos) return (MyFragment) f;
        }
        throw new AssertionError("no card " + pos);
    }

    /**
     * True when the profile database holds a bookmark for the card's book and chapter at the given
     * verse, in the version chosen for the cards (KJV when none is stored).
     */
    private static boolean bookmarked(int pos, int verse) {
        return SqliteHelperProfile.getInstance().bookmarkCommentExisting(SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV"),
                MyFragment.curBook[pos], MyFragment.curChapter[pos], verse, "bookmarks");
    }

    @Test
    public void cardsShowTheDaysVersesInTheChosenVersion() throws Exception {
        AppStartTest.launch();
        // Nine cards, with the pager on card 1 (today) and card 2 reading "Tomorrow".
        assertEquals(9, PageHomeFragment.pager.getAdapter().getCount());
        assertEquals(1, PageHomeFragment.pager.getCurrentItem());
        assertTrue(MyFragment.verse_date[1].getText().toString().startsWith("Today, "));
        assertTrue(MyFragment.verse_date[2].getText().toString().startsWith("Tomorrow, "));
        // The helper's slot 2 is today, one ahead of the card index.
        assertEquals(VOTDHelper.verseOfTheDay[2], MyFragment.verse_detail[1].getText().toString());
        assertEquals("King James Version (KJV)", MyFragment.verse_detail2[1].getText().toString());
        String kjv = MyFragment.verse_text[1].getText().toString();
        assertTrue(kjv.length() > 20);

        // Picks the radio button labelled "ESV - …" in the version dialog; after OK, the card's
        // text is rebuilt in ESV.
        MyFragment.verse_detail2[1].performClick();
        Dialog versions = ShadowDialog.getLatestDialog();
        RadioGroup group = versions.findViewById(R.id.rg_versions);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((RadioButton) group.getChildAt(i)).getText().toString().startsWith("ESV - ")) group.getChildAt(i).performClick();
        }
        versions.findViewById(R.id.rg_okayButton).performClick();
        assertEquals("ESV", SharedPrefsHelper.getInstance().get("votdMainVersion"));
        assertTrue(MyFragment.verse_detail2[1].getText().toString().endsWith("(ESV)"));
        assertNotEquals(kjv, MyFragment.verse_text[1].getText().toString());
    }

    @Test
    public void votdLinesAreReadForFiveDaysAgoToTomorrow() throws Exception {
        // Restarts the helper, so that its static dates and verses are filled from the current
        // clock before being read.
        VOTDHelper.getInstance().restartVOTD();
        VOTDHelper.getInstance();
        Calendar now = Calendar.getInstance();
        // Day, then the one-based month: 5 March gives "5/3".
        assertEquals(now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH) + 1), VOTDHelper.dateToday);
        assertTrue(VOTDHelper.dateArray[2].startsWith("Today, "));
        Map<String, String> lines = new HashMap<>();
        // Year 2020 uses its own file. Each line is keyed by its first token, followed by book,
        // chapter, verse and an optional end verse.
        BufferedReader in = new BufferedReader(new InputStreamReader(App.getInstance().getResources().openRawResource(
                now.get(Calendar.YEAR) == 2020 ? R.raw.verse_of_the_day_2020 : R.raw.verse_of_the_day)));
        for (String line; (line = in.readLine()) != null; ) lines.put(line.split(" ")[0], line);
        String[] keys = {VOTDHelper.dateYesterday4, VOTDHelper.dateYesterday3, VOTDHelper.dateYesterday2,
                VOTDHelper.dateYesterday1, VOTDHelper.dateYesterday, VOTDHelper.dateToday, VOTDHelper.dateTomorrow};
        // Four days ago to yesterday land in slots 4, 5, 6, 7 and 1, today in slot 2 and tomorrow
        // in slot 3.
        int[] slots = {4, 5, 6, 7, 1, 2, 3};
        for (int i = 0; i < keys.length; i++) {
            String[] t = lines.get(keys[i]).split(" ");
            assertEquals(t[1], VOTDHelper.currentBook[slots[i]]);
            assertEquals(Integer.parseInt(t[2]), VOTDHelper.currentChapter[slots[i]]);
            assertEquals(Integer.parseInt(t[3]), VOTDHelper.currentVerse[slots[i]]);
            // A line with only four tokens means a single verse, stored as end verse 0.
            assertEquals(t.length > 4 ? Integer.parseInt(t[4]) : 0, VOTDHelper.currentVerseTo[slots[i]]);
        }
        // Slot 0 repeats today's book and slot 8 repeats yesterday's.
        assertEquals(VOTDHelper.currentBook[2], VOTDHelper.currentBook[0]);
        assertEquals(VOTDHelper.currentBook[1], VOTDHelper.currentBook[8]);
    }

    /**
     * Registers a labelled, iconed package with an activity answering ACTION_SEND for text/plain,
     * so that it shows up in the share chooser.
     */
    private static void installShareApp(String pkg, String label) throws Exception {
        ShadowPackageManager pm = shadowOf(App.getInstance().getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = pkg;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = pkg;
        app.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(app);
        pm.setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        pm.addActivityIfNotPresent(share);
        pm.addIntentFilterForActivity(share, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
    }

    /**
     * Taps share, expects a dialog titled "Share" and returns its app list.
     */
    private static ListView shareChooser(MyFragment card) {
        card.shareBtn.performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Share", ((TextView) chooser.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return chooser.getListView();
    }

    @Test
    public void cardButtonsBookmarkResizeShareAndOpenTheReader() throws Exception {
        ActivityMain main = AppStartTest.launch();
        MyFragment today = card(1);
        // The end verse is 0 for a single verse, so the max picks the right last verse: verse 16
        // with end 0 gives 16.
        int last = Math.max(MyFragment.curVerse[1], MyFragment.curVerseTo[1]);
        boolean before = bookmarked(1, MyFragment.curVerse[1]);
        // One tap toggles the bookmark across the whole range, checked at both ends, and a second
        // tap restores the earlier state.
        MyFragment.bookmarkBtn[1].performClick();
        assertEquals(!before, bookmarked(1, MyFragment.curVerse[1]));
        assertEquals(!before, bookmarked(1, last));
        MyFragment.bookmarkBtn[1].performClick();
        assertEquals(before, bookmarked(1, last));

        today.settingsBtn.performClick();
        View popup = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        ((SeekBar) popup.findViewById(R.id.seekbar_font)).setProgress(4);
        popup.findViewById(R.id.btn_font_ok).performClick();
        assertEquals(22, (int) SharedPrefsHelper.getInstance().get("vofd_font_size", 18));

        installShareApp("org.example.notes", "Notes");
        installShareApp("com.facebook.katana", "Facebook");
        ListView apps = shareChooser(today);
        // Facebook is listed first even though it was installed second; picking Notes starts its
        // Share activity with the verse, the version line and the share link.
        assertEquals(2, apps.getCount());
        assertEquals("Facebook", ((TextView) apps.getAdapter().getView(0, null, apps)).getText().toString());
        assertEquals("Notes", ((TextView) apps.getAdapter().getView(1, null, apps)).getText().toString());
        apps.performItemClick(null, 1, 1);
        Intent sent = shadowOf(main).getNextStartedActivity();
        String verse = "VERSE OF THE DAY\n\n" + MyFragment.verse_text[1].getText() + "\n\n";
        assertEquals("org.example.notes.Share", sent.getComponent().getClassName());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(verse));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("\n" + MyFragment.verse_detail2[1].getText() + "\n\n"));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(": " + Constant.OMEGA_SHARE_LINK));

        // INTERNET is granted before Facebook is picked; that route starts FacebookActivity, and
        // the feed arguments carry the share link and the verse as the quote.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        shareChooser(today).performItemClick(null, 0, 0);
        Intent facebook = shadowOf(main).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        Bundle feed = facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        assertEquals(Constant.OMEGA_SHARE_LINK, feed.getString("link"));
        assertTrue(feed.getString("quote").startsWith(verse));

        // The parallel reading button moves the pager to page 2 and saves the card's chapter and
        // verse.
        today.parallelReadingBtn.performClick();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(MyFragment.curChapter[1], (int) SharedPrefsHelper.getInstance().get("chapter", 0));
        assertEquals(MyFragment.curVerse[1], (int) SharedPrefsHelper.getInstance().get("verse", 0));
    }

    @Test
    public void shortcutsOpenThePlanNotesReaderAndBlog() throws Exception {
        ActivityMain main = AppStartTest.launch();
        View home = ActivityMain.f_home.getView();
        ViewPager pages = main.findViewById(R.id.viewpager);
        // The reading plan shortcut starts ActivityBiblePlan and stores "WBY"; prayer moves the
        // pager to page 1, and search moves it from page 0 to page 2.
        home.findViewById(R.id.readingPlanLayout).performClick();
        assertEquals(ActivityBiblePlan.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("WBY", SharedPrefsHelper.getInstance().get("openedReadingPlan"));
        home.findViewById(R.id.btn_blog).performClick();
        assertEquals(ActivityBlog.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_prayer).performClick();
        assertEquals(1, pages.getCurrentItem());
        pages.setCurrentItem(0);
        home.findViewById(R.id.btn_search).performClick();
        assertEquals(2, pages.getCurrentItem());
    }
}
