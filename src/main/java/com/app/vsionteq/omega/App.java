package com.app.vsionteq.omega;

import android.app.Application;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application object. Its instance is the Context that helpers, databases and singletons use
 * through getInstance().
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Screens change the default font later through ScreenUtils.setFontStyle.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/futuranormal.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }
}
