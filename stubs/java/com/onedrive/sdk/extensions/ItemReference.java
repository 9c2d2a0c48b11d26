// Local stand-in for the OneDrive SDK's ItemReference (library not served here).
package com.onedrive.sdk.extensions;

/**
 * Where an item lives: its parent's id and the drive's id.
 */
public class ItemReference {
    public String id;
    public String driveId;
}
