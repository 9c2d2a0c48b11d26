// Local stand-in for the OneDrive SDK's ICallback (library not served here).
package com.onedrive.sdk.concurrency;

import com.onedrive.sdk.core.ClientException;

/**
 * Result of an asynchronous request, delivered on the main thread.
 */
public interface ICallback<T> {

    void success(T result);

    void failure(ClientException ex);
}
