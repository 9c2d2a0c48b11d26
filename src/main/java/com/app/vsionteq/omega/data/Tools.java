/*
 * Holds a single static helper that changes an activity's window; it keeps no state between calls.
 */
package com.app.vsionteq.omega.data;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

public class Tools {

    /**
     * Colours the status bar with the theme's colorPrimaryDark (API 21 and 22 only).
     */
    public static void systemBarLolipop(Activity act) {
        Window window = act.getWindow();
        // The colour set below shows only with this flag on and the translucent flag off.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        TypedValue value = new TypedValue();
        // resolveRefs true follows references, so value.data holds the colour itself.
        act.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, value, true);
        window.setStatusBarColor(value.data);
    }
}
