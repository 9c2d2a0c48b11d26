package com.app.vsionteq.omega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.activities.ActivitySplash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher icon does: ActivitySplash, then ActivityMain. Also the README's
 * start command, which leaves a picture of the screen in target/screen-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        DeviceFiles.linkDataFolder();
    }

    public static ActivityMain launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, launcher).setup().get();
        Thread.sleep(1500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class, next).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.get();
    }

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

    @Test
    public void launcherOpensHome() throws Exception {
        ActivityMain main = launch();
        screenshot(main, "screen-main.png");
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
