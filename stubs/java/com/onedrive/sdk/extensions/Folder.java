// Local stand-in for the OneDrive SDK's Folder (library not served here).
package com.onedrive.sdk.extensions;

/**
 * Marks an item as a folder.
 */
public class Folder {
}
