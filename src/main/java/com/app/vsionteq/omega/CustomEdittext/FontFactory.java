package com.app.vsionteq.omega.CustomEdittext;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

/**
 * Loads fonts from the assets once and keeps them. A name may be an asset path
 * ("fonts/x.ttf") or a bare file name, which is looked up under "fonts/".
 */
public class FontFactory {
    private static FontFactory instance;
    private Context context;
    private HashMap<String, Typeface> fonts = new HashMap<>();

    private FontFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FontFactory getInstance(Context context) {
        if (instance == null) {
            instance = new FontFactory(context);
        }
        return instance;
    }

    /**
     * Returns null when no asset of that name can be loaded.
     */
    public Typeface getFont(String name) {
        Typeface tf = fonts.get(name);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), name.contains("/") ? name : "fonts/" + name);
                fonts.put(name, tf);
            } catch (Exception e) {
                Log.e("FontFactory", e.toString());
            }
        }
        return tf;
    }
}
