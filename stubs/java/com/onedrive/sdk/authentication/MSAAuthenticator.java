// Local stand-in for the OneDrive SDK's MSAAuthenticator (library not served here).
package com.onedrive.sdk.authentication;

import android.os.Handler;
import android.os.Looper;

import com.onedrive.sdk.concurrency.ICallback;

/**
 * Microsoft account sign-in. Here no account is asked for: the local drive is always signed in
 * as a Microsoft account, and logout just reports success.
 */
public abstract class MSAAuthenticator {

    public abstract String getClientId();

    public abstract String[] getScopes();

    public IAccountInfo getAccountInfo() {
        return () -> AccountType.MicrosoftAccount;
    }

    public void logout(final ICallback<Void> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.success(null));
    }
}
