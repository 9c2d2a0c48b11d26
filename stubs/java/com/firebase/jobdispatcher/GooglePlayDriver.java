// Local stand-in for Firebase JobDispatcher's GooglePlayDriver (library not served here).
package com.firebase.jobdispatcher;

import android.content.Context;

/**
 * Carries the context that jobs are scheduled from; the work goes to Android's JobScheduler.
 */
public class GooglePlayDriver {
    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }
}
