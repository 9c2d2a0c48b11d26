package com.app.vsionteq.omega.view;

import android.os.Environment;

import java.io.File;

/**
 * Files of the notes live under "omega" on external storage.
 */
public class FileUtil {

    private static final String APP_DIR = "/omega/";

    /**
     * Returns what follows the last '.' of the name, without the dot, or "" when there is none.
     */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot < name.lastIndexOf('/')) {
            return "";
        }
        return name.substring(dot + 1);
    }

    /**
     * Makes (if needed) and returns the folder path inside the app folder on external storage. A
     * path that already starts with the app folder is not nested in it twice.
     */
    public static File makeDirectory(String path) {
        if (path.startsWith(APP_DIR)) {
            path = path.substring(APP_DIR.length());
        }
        File dir = new File(Environment.getExternalStorageDirectory() + APP_DIR, path);
        dir.mkdirs();
        return dir;
    }

    /**
     * Returns the file name in dir as the first element; the file itself is not created.
     */
    public static File[] setFilename(File dir, String name) {
        return new File[]{new File(dir, name)};
    }
}
