// Local stand-in for the OneDrive SDK's Drive (library not served here).
package com.onedrive.sdk.extensions;

/**
 * The drive and its storage quota.
 */
public class Drive {
    public Quota quota;

    public static class Quota {
        public long total;
        public long used;
    }
}
