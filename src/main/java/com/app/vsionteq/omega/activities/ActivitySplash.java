/*
 * Shows the splash layout for about one second, then opens ActivityMain and closes itself. Before
 * that, it records in the VOTDNotif preference, as the string 'true' or 'false', whether this
 * launch came with a VOTDNotif intent extra.
 */
package com.app.vsionteq.omega.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;

public class ActivitySplash extends Activity {

    public String fromVOTD = "";

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        try {
            // Seeds the key if it is missing; the branch below then overwrites it in both cases.
            if (!SharedPrefsHelper.getInstance().has("VOTDNotif")) {
                SharedPrefsHelper.getInstance().save("VOTDNotif", "false");
            }
            // Only the extra's presence matters, not its value.
            if (getIntent().hasExtra("VOTDNotif")) {

                SharedPrefsHelper.getInstance().save("VOTDNotif", "true");
            } else {
                SharedPrefsHelper.getInstance().save("VOTDNotif", "false");
            }
        } catch (Exception e) {
            Log.e("Error", "Activity Splash - sharedpred: " + e.toString());
        }
        try {

            // A separate thread, so the wait does not block the UI thread; startActivity and
            // finish are called from this thread after the sleep.
            Thread splashTread = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(1000); //1 seconds time out
                        Intent mainIntent = new Intent(ActivitySplash.this,
                                ActivityMain.class);


                        startActivity(mainIntent);
                        finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            };

            // Launch the thread we created above
            splashTread.start();
        } catch (Exception e) {
            // If the thread cannot be created or started, the main screen is opened at once.
            Log.e("Error", "Activity Splash - thread: " + e.toString());
            Intent mainIntent = new Intent(ActivitySplash.this,
                    ActivityMain.class);
            startActivity(mainIntent);
            finish();
        }
    }
}
