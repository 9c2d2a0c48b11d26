package com.app.vsionteq.omega;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The app opens some databases through its SQLiteOpenHelpers (Robolectric's data folder) and
 * others by the literal device path /data/data/<package>/databases. On a device both are one
 * folder: this joins them here, for each test's fresh data folder.
 */
public final class DeviceFiles {

    private DeviceFiles() {
    }

    public static void linkDataFolder() throws IOException {
        File link = new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName());
        File dataDir = RuntimeEnvironment.getApplication().getDataDir();
        new File(dataDir, "databases").mkdirs();
        link.getParentFile().mkdirs();
        Files.deleteIfExists(link.toPath());
        Files.createSymbolicLink(link.toPath(), dataDir.toPath());
    }

}
