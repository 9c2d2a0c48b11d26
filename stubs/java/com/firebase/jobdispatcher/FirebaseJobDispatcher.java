// Local stand-in for Firebase JobDispatcher's FirebaseJobDispatcher (library not served here).
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

/**
 * Schedules jobs with Android's JobScheduler, to run right away; a job with the same tag
 * replaces the earlier one.
 */
public class FirebaseJobDispatcher {
    private final Context context;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        context = driver.context;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void schedule(Job job) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(job.tag.hashCode(), new ComponentName(context, job.service))
                .setOverrideDeadline(0)
                .build());
    }
}
