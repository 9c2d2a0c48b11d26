// Local stand-in for Firebase JobDispatcher's JobService (library not served here).
package com.firebase.jobdispatcher;

/**
 * Android JobScheduler service that passes its start and stop calls on to the app's overrides.
 * The subclass is declared in the manifest with android.permission.BIND_JOB_SERVICE.
 */
public abstract class JobService extends android.app.job.JobService {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        return onStartJob(new JobParameters());
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        return onStopJob(new JobParameters());
    }
}
