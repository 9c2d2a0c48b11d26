/*
 * Checks that Settings changes reach the screens that read them, and that About shows its content.
 * Native graphics mode makes real drawing possible, so centre can compare pixels. setUp launches
 * ActivityMain and opens Settings before every test. shows compares a view's drawable with a
 * resource, and pickInDialog picks a version row by the start of its label. The first test applies
 * font size, verse-of-the-day colour, background, night theme and typeface in order, where the
 * last two restart screens that are then followed. The second test saves default versions and
 * checks the flag that the home tab clears.
 */
package com.app.vsionteq.omega.settings;

import static com.app.vsionteq.omega.AppSteps.follow;
import static com.app.vsionteq.omega.AppSteps.idle;
import static com.app.vsionteq.omega.AppSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.vsionteq.omega.AppStartTest;
import com.app.vsionteq.omega.FreshAppRunner;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityAbout;
import com.app.vsionteq.omega.activities.ActivityChooseBackground;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.activities.ActivitySettings;
import com.app.vsionteq.omega.activities.ActivitySplash;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/** More › Settings (appearance, default versions) and More › About. */
@RunWith(FreshAppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    /**
     * Kept so the tests can check that changes reach the main screen while Settings is open.
     */
    private ActivityMain main;
    private ActivityController<ActivitySettings> settings;

    @Before
    public void setUp() throws Exception {
        main = AppStartTest.launch();
        settings = Steps.openSettings(main);
    }

    private static boolean shows(Drawable drawable, int id) {
        // Equal constant states mean both came from the same resource. A drawable built another
        // way returns false even if it looks the same.
        return drawable.getConstantState() == RuntimeEnvironment.getApplication().getDrawable(id).getConstantState();
    }

    /** The colour a view draws at its centre. */
    private static int centre(View view) {
        // The view must already be laid out, because Bitmap.createBitmap throws on a zero width or
        // height.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private void pickInDialog(int view, String startingWith) {
        settings.get().findViewById(view).performClick();
        RadioGroup versions = Steps.dialog().findViewById(R.id.rg_versions);
        for (int i = 0; i < versions.getChildCount(); i++) {
            // Checks every row whose label starts with the prefix. Since a RadioGroup keeps one
            // checked row, the last match wins, and with no match the earlier choice stays.
            if (((RadioButton) versions.getChildAt(i)).getText().toString().startsWith(startingWith)) {
                versions.check(versions.getChildAt(i).getId());
            }
        }
        Steps.dialog().findViewById(R.id.rg_okayButton).performClick();
    }

    @Test
    public void appearanceTakesEffectOnTheScreensThatReadIt() throws Exception {
        ((SeekBar) settings.get().findViewById(R.id.seekbar_font)).setProgress(6);
        // Slider position 6 is stored as font size 24.
        assertEquals(24, (int) SharedPrefsHelper.getInstance().get("bibleFont", 0));

        settings.get().findViewById(R.id.btn_votd_bg).performClick();
        ((RadioGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.radiogroup)).check(R.id.rb_green);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ok).performClick();
        // The colour shows both on the Settings swatch and on the already open main screen's
        // content.
        assertTrue(shows(((ImageView) settings.get().findViewById(R.id.img_votd_bg_color)).getDrawable(), R.drawable.highlight_green));
        assertTrue(shows(main.findViewById(R.id.content).getBackground(), R.drawable.home_bg_green));

        settings.get().findViewById(R.id.btn_choose_background).performClick();
        Intent choose = started("ActivityChooseBackground");
        Activity chooser = follow(choose);
        GridView grid = chooser.findViewById(R.id.gridview_background);
        AppStartTest.screenshot(chooser, "screen-backgrounds.png");
        View cell = grid.getChildAt(1).findViewById(R.id.image);
        // Together with the check below, this shows that the cells are sized and draw different
        // wallpapers.
        assertTrue(cell.getHeight() > 50);
        assertNotEquals(centre(cell), centre(grid.getChildAt(2).findViewById(R.id.image)));
        // Clicking position 3 selects the wallpaper checked as wallpaper_3 below.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        chooser.onBackPressed();
        // The chooser's result is handed to Settings by hand, then a pause and resume make
        // Settings refresh its preview.
        shadowOf(settings.get()).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        settings.pause().resume();
        assertTrue(shows(((ImageView) settings.get().findViewById(R.id.img_current_background)).getDrawable(), R.drawable.wallpaper_3));
        // The main screen updates its background only when it resumes, so onResume is called
        // directly.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue(shows(main.findViewById(R.id.bg_main).getBackground(), R.drawable.wallpaper_3));

        settings.get().findViewById(R.id.txt_current_theme).performClick();
        ((RadioButton) Steps.dialog().findViewById(R.id.rb_nightMode)).setChecked(true);
        Steps.dialog().findViewById(R.id.rg_okayButtonTheme).performClick();
        // Picking night mode restarts Settings, so the checks read the new instance.
        ActivitySettings dark = follow(started("ActivitySettings"));
        assertEquals("Dark mode", ((TextView) dark.findViewById(R.id.txt_current_theme)).getText().toString());
        assertEquals(dark.getColor(R.color.grey_dark), ((ColorDrawable) dark.findViewById(R.id.view_settings).getBackground()).getColor());
        assertEquals(dark.getColor(R.color.warm_grey), ((TextView) dark.findViewById(R.id.txt_current_votd_version)).getCurrentTextColor());

        dark.findViewById(R.id.txt_current_font).performClick();
        ((RadioButton) Steps.dialog().findViewById(R.id.rb_sblGreek)).setChecked(true);
        Steps.dialog().findViewById(R.id.rg_okayButton).performClick();
        // Choosing a font asks for confirmation, and the restart goes through the splash screen
        // with a cleared task.
        Steps.dialog().findViewById(android.R.id.button1).performClick();
        Intent restart = started("ActivitySplash");
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        follow(restart);
        // A real-time wait before expecting the splash to have started ActivityMain.
        Thread.sleep(1500);
        ActivityMain restarted = follow(started("ActivityMain"));
        ((TabLayout) restarted.findViewById(R.id.tabs)).getTabAt(6).select();
        idle();
        restarted.findViewById(R.id.aboutBtn).performClick();
        ActivityAbout about = follow(started("ActivityAbout"));
        // The same instance is expected, because TypefaceUtils.load returns the cached typeface
        // for the same asset path.
        assertSame(TypefaceUtils.load(about.getAssets(), "fonts/sblgreek.ttf"), ((TextView) about.findViewById(R.id.txt_version)).getTypeface());
    }

    @Test
    public void defaultVersionsForVerseOfTheDayBlogAndNotes() throws Exception {
        pickInDialog(R.id.txt_current_votd_version, "ESV");
        pickInDialog(R.id.txt_current_blog_version, "TAB");
        pickInDialog(R.id.txt_current_notes_version, "ESV");

        assertEquals("ESV", ((TextView) settings.get().findViewById(R.id.txt_current_votd_version)).getText().toString());
        assertEquals("TAB", ((TextView) settings.get().findViewById(R.id.txt_current_blog_version)).getText().toString());
        assertEquals("ESV", SharedPrefsHelper.getInstance().get("votdMainVersion"));
        assertEquals("TAB", SharedPrefsHelper.getInstance().get("blogMainVersion"));
        assertEquals("ESV", SharedPrefsHelper.getInstance().get("notesMainVersion"));
        // Saving the verse-of-the-day version sets this static flag, and the home tab clears it on
        // selection.
        assertTrue(ActivityMain.votdFontChangedInSettings);

        settings.get().onBackPressed();
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(0).select();
        idle();
        assertFalse(ActivityMain.votdFontChangedInSettings);
    }

    @Test
    public void aboutShowsTheVersionAndLinks() throws Exception {
        main.findViewById(R.id.aboutBtn).performClick();
        ActivityAbout about = follow(started("ActivityAbout"));
        AppStartTest.screenshot(about, "screen-about.png");

        assertEquals("Version: 1.19.2", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
        TextView info = about.findViewById(R.id.txt_information1);
        URLSpan[] links = ((Spanned) info.getText()).getSpans(0, info.length(), URLSpan.class);
        // The About text carries eight links; the sixth is the support mail link.
        assertEquals(8, links.length);
        assertEquals("mailto:support@reader-app.example", links[5].getURL());
        assertTrue(shows(about.findViewById(R.id.background_about).getBackground(), R.drawable.background));
        about.onBackPressed();
        // Back finishes the About screen rather than leaving it in place.
        assertTrue(about.isFinishing());
    }
}
