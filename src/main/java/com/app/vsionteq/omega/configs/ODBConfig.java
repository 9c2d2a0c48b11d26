package com.app.vsionteq.omega.configs;

import android.Manifest;

public class ODBConfig {

    // Asked for at start-up; notes, attachments and backups live on external storage.
    public static final String[] PERMISSIONS_FILES = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
