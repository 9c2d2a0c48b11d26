// Local stand-in for the OneDrive SDK's IOneDriveClient (library not served here).
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.authentication.MSAAuthenticator;

/**
 * A signed-in client.
 */
public interface IOneDriveClient {

    MSAAuthenticator getAuthenticator();

    OneDriveClient.DriveRequest getDrive();
}
