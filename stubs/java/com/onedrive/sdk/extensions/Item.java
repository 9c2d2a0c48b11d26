// Local stand-in for the OneDrive SDK's Item (library not served here).
package com.onedrive.sdk.extensions;

/**
 * A file or folder. Fields left null are not sent or were not asked for.
 */
public class Item {
    public String id;
    public String name;
    /** Bytes of a file, or of everything inside a folder. */
    public long size;
    public Folder folder;
    public IItemCollectionPage children;
    public ItemReference parentReference;
}
