// Local stand-in for the OneDrive SDK's IClientConfig (library not served here).
package com.onedrive.sdk.core;

import com.onedrive.sdk.authentication.MSAAuthenticator;
import com.onedrive.sdk.logger.ILogger;

/**
 * What a client is built from: its authenticator and logger.
 */
public interface IClientConfig {

    MSAAuthenticator getAuthenticator();

    ILogger getLogger();
}
