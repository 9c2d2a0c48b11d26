package com.app.vsionteq.omega;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;

/**
 * OneDrive callback that does nothing on success and reports a failure in the log and a toast.
 * Callers override success and may call super.failure.
 */
public class DefaultCallback<T> implements ICallback<T> {
    private final Activity mActivity;

    public DefaultCallback(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void success(T result) {
    }

    @Override
    public void failure(final ClientException error) {
        Log.e("DefaultCallback", "OneDrive request failed", error);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
