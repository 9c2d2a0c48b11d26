package com.app.vsionteq.omega.utils;

import com.app.vsionteq.omega.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ScreenUtils {

    /**
     * Makes fontPath (an asset path such as "fonts/futuranormal.ttf") the default font of views
     * inflated from now on. A path that names no asset leaves those views in the system font.
     */
    public static void setFontStyle(String fontPath) {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(fontPath)
                .setFontAttrId(R.attr.fontPath)
                .build());
    }
}
