// Local stand-in for Firebase JobDispatcher's JobParameters (library not served here).
package com.firebase.jobdispatcher;

/**
 * The running job, as handed to JobService.onStartJob / onStopJob.
 */
public class JobParameters {

    JobParameters() {
    }
}
