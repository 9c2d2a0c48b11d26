/*
 * Starts the app the way the launcher does and checks the home screen, the tab bar and the back
 * button. launchController builds the splash screen from the package's launch intent, then builds
 * the main screen from the intent the splash started, so the main screen gets whatever the splash
 * put in it. The other test classes reuse launch, and screenshot writes a PNG of a screen into the
 * target folder. The home check compares the verse_text views with today's row of the bundled
 * list, read from the bundled KJV database.
 */
package com.app.vsionteq.omega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.vsionteq.omega.adapter.PageFragmentAdapter;
import com.google.android.material.tabs.TabLayout;

import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.activities.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher icon does: ActivitySplash, then ActivityMain. Also the README's
 * start command, which leaves a picture of the screen in target/screen-main.png.
 */
@RunWith(FreshAppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    public static ActivityMain launch() throws Exception {
        return launchController().get();
    }

    /**
     * The 1.5 s sleep is real time and comes before the splash's started intent is read. If the
     * splash has started nothing by then, assertNotNull fails the test.
     */
    public static ActivityController<ActivityMain> launchController() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, launcher).setup().get();
        Thread.sleep(1500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class, next).setup();
        // Idling the main looper runs work the main screen posted during setup, so callers get a
        // screen whose fragments are already attached.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Measures and lays out the decor view at exactly 1080x1920 before drawing, so the PNG has the
     * same size whatever the window has. The file goes into the "target" folder relative to the
     * working directory, and FileOutputStream throws if that folder does not exist.
     */
    public static void screenshot(android.app.Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Today's line of the bundled verse-of-the-day list, read in the bundled KJV. */
    private static String todaysVerse() throws Exception {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1: on 5 March the key is "5/3 ". The
        // trailing space stops "5/3" from also matching a "5/31" line.
        String key = today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + " ";
        BufferedReader lines = new BufferedReader(new InputStreamReader(
                RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.verse_of_the_day)));
        String[] ref = null;
        // Every matching line overwrites ref, so the last match wins. With no match ref stays null
        // and ref[1] below throws. Fields 1 to 3 of the line are the book abbreviation, chapter
        // and verse number the query binds.
        for (String line; (line = lines.readLine()) != null; ) {
            if (line.startsWith(key)) ref = line.split(" ");
        }
        SQLiteDatabase kjv = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("KJV.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor verse = kjv.rawQuery("SELECT verse_text FROM bible_verse WHERE book_abbv = ? AND book_chapter = ? AND verse_number = ?",
                new String[]{ref[1], ref[2], ref[3]});
        // The result of moveToFirst is not checked, so a reference with no row makes getString
        // throw.
        verse.moveToFirst();
        String text = verse.getString(0);
        verse.close();
        kjv.close();
        return text;
    }

    /**
     * Searches the view tree depth-first and stops at the first TextView with the id verse_text
     * whose text contains the given text. TextViews with any other id are not read.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.getId() == R.id.verse_text) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void launcherOpensHomeWithTodaysVerseAndTabsOpenTheirPages() throws Exception {
        ActivityMain main = launch();
        screenshot(main, "screen-main.png");
        ViewPager pager = main.findViewById(R.id.viewpager);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(shows(main.getWindow().getDecorView(), todaysVerse()));

        // Each selection is followed by an idle so that the pager moves and the fragment for that
        // index reaches resumed before the asserts. Tabs 1 and 2 are not visited.
        for (int tab : new int[]{3, 4, 5, 6, 0}) {
            tabs.getTabAt(tab).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tab, pager.getCurrentItem());
            assertTrue(((PageFragmentAdapter) pager.getAdapter()).getItem(tab).isResumed());
        }

        tabs.getTabAt(5).select();
        // Back from tab 5 goes to page 0 instead of closing. On the home page the first back press
        // still leaves the activity open, and only the second one finishes it.
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
