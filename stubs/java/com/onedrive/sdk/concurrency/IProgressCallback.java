// Local stand-in for the OneDrive SDK's IProgressCallback (library not served here).
package com.onedrive.sdk.concurrency;

/**
 * A callback that also hears how far an upload has come.
 */
public interface IProgressCallback<T> extends ICallback<T> {

    void progress(long current, long max);
}
