// Local stand-in for the OneDrive SDK's IItemCollectionPage (library not served here).
package com.onedrive.sdk.extensions;

import java.util.List;

/**
 * The children of a folder item.
 */
public interface IItemCollectionPage {

    List<Item> getCurrentPage();
}
