package com.app.vsionteq.omega;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the databases bundled in the assets into the app's databases folder, replacing any file
 * of the same name. Bibles come from assets/bibles, the Strongs dictionary from the assets root,
 * reading plans from assets/readingPlan.
 */
public class DatabaseImporter {
    private static Context mContext;

    public DatabaseImporter(Context context) {
        mContext = context;
    }

    public static void copyDataBase(String fileName) throws IOException {
        copyAsset("bibles/" + fileName, fileName);
    }

    public static void copyStrongsDataBase(String fileName) throws IOException {
        copyAsset(fileName, fileName);
    }

    public static void copyDataBasePlans(String fileName) throws IOException {
        copyAsset("readingPlan/" + fileName, fileName);
    }

    private static void copyAsset(String assetPath, String fileName) throws IOException {
        // Static callers may come before any instance was made.
        Context context = mContext != null ? mContext : App.getInstance();
        File dir = new File("/data/data/" + context.getPackageName() + "/databases/");
        dir.mkdirs();

        InputStream in = context.getAssets().open(assetPath);
        try {
            OutputStream out = new FileOutputStream(new File(dir, fileName));
            try {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                out.flush();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
