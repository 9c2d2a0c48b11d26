/*
 * Receives Firebase instance ID token refreshes, reads the current token and passes it to
 * sendRegistrationToServer. That method keeps the token in SharedPrefsHelper under the "fcmID" key
 * rather than sending it anywhere. The stored value is then logged so the saved token can be
 * checked.
 */
package com.app.vsionteq.omega.service;

import android.util.Log;

import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Handling of new Firebase Id changes.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "CsFirebaseIIDService";

    private static final String PREF_APP_VERSION = "appVersion";
    private static final String PREF_GCM_REG_ID = "registration_id";

    public static String FirebaseToken = "";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Saves the new Firebase token in the shared preferences.
     */
    private void sendRegistrationToServer(String refreshedToken) {
        // A first refresh, with no "fcmID" entry yet, stores the token directly.
        if(!SharedPrefsHelper.getInstance().has("fcmID"))
        {
            SharedPrefsHelper.getInstance().save("fcmID", refreshedToken);
        }
        else if(SharedPrefsHelper.getInstance().get("fcmID", "") != null ||
                SharedPrefsHelper.getInstance().get("fcmID", "").isEmpty())
        {
            // An existing entry is overwritten when the stored value is non-null or empty, so a
            // later refresh replaces the saved token in those cases.
            SharedPrefsHelper.getInstance().save("fcmID", refreshedToken);

        }
        Log.d("fcm123", "token -- " + SharedPrefsHelper.getInstance().get("fcmID", ""));
    }

}
