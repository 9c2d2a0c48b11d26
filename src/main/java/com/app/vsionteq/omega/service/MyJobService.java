/*
 * Defines the job that FirebaseJobDispatcher runs: starting it only logs a message, and both
 * callbacks return false, so no work stays running or is rescheduled.
 */
package com.app.vsionteq.omega.service;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Job Service scheduled through the FirebaseJobDispatcher.
 */
public class MyJobService extends JobService{

    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d(TAG, "Performing long running task in scheduled job");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }

}
