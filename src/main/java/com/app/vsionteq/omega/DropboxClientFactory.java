package com.app.vsionteq.omega;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;

/**
 * Holds the one Dropbox client, made from the saved access token.
 */
public class DropboxClientFactory {

    private static DbxClientV2 sDbxClient;

    public interface CallBack {
        void onRevoke();
    }

    public static void init(String accessToken) {
        if (sDbxClient == null) {
            DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder(App.getInstance().getPackageName()).build();
            sDbxClient = new DbxClientV2(requestConfig, accessToken);
        }
    }

    public static DbxClientV2 getClient() {
        return sDbxClient;
    }

    /**
     * Revokes the client's token off the UI thread and drops the client; callBack then runs on the
     * UI thread.
     */
    public static void revokeClient(final CallBack callBack) {
        final DbxClientV2 client = sDbxClient;
        sDbxClient = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (client != null) {
                    try {
                        client.auth().tokenRevoke();
                    } catch (DbxException e) {
                        Log.e("DropboxClientFactory", e.toString());
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onRevoke();
                    }
                });
            }
        }).start();
    }
}
