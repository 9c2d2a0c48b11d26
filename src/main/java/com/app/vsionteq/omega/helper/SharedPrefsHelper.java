package com.app.vsionteq.omega.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.vsionteq.omega.App;

/**
 * Wraps the app's one SharedPreferences file. Values are read untyped, so a key may be saved
 * with one type at one place and another type elsewhere; the caller's type decides the result.
 */
public class SharedPrefsHelper {
    private static SharedPrefsHelper instance;
    private SharedPreferences prefs;

    private SharedPrefsHelper(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefsHelper getInstance() {
        if (instance == null) {
            instance = new SharedPrefsHelper(App.getInstance());
        }
        return instance;
    }

    /**
     * Returns the stored value, or def when the key is absent.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        Object value = prefs.getAll().get(key);
        return value == null ? def : (T) value;
    }

    /**
     * Returns the stored value, or null when the key is absent.
     */
    public <T> T get(String key) {
        return get(key, (T) null);
    }

    public int getInt(String key, int def) {
        return get(key, def);
    }

    public String getString(String key, String def) {
        return get(key, def);
    }

    public boolean has(String key) {
        return prefs.contains(key);
    }

    public void save(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    public void delete(String key) {
        prefs.edit().remove(key).apply();
    }
}
