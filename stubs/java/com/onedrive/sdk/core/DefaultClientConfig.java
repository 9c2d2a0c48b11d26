// Local stand-in for the OneDrive SDK's DefaultClientConfig (library not served here).
package com.onedrive.sdk.core;

import com.onedrive.sdk.authentication.MSAAuthenticator;
import com.onedrive.sdk.logger.ILogger;

/**
 * Client configuration around the given authenticator.
 */
public class DefaultClientConfig implements IClientConfig {
    private final MSAAuthenticator authenticator;
    // Nothing is sent anywhere, so there is nothing to log.
    private final ILogger logger = level -> { };

    private DefaultClientConfig(MSAAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    public static IClientConfig createWithAuthenticator(MSAAuthenticator authenticator) {
        return new DefaultClientConfig(authenticator);
    }

    @Override
    public MSAAuthenticator getAuthenticator() {
        return authenticator;
    }

    @Override
    public ILogger getLogger() {
        return logger;
    }
}
