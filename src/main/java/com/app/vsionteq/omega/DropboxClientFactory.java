package com.app.vsionteq.omega;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.v2.DbxClientV2;

import java.io.IOException;

/**
 * Holds the one Dropbox client, made from the saved access token. Its requests go to the storage
 * named by R.string.cloud_storage_url.
 */
public class DropboxClientFactory {

    private static DbxClientV2 sDbxClient;

    public interface CallBack {
        void onRevoke();
    }

    public static void init(String accessToken) {
        if (sDbxClient == null) {
            DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder(App.getInstance().getPackageName())
                    .withHttpRequestor(new StorageRequestor())
                    .build();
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

    /**
     * Sends each request to the storage URL instead of the Dropbox host the SDK names, keeping the
     * path: https://api.dropboxapi.com/2/files/list_folder goes to <storage>2/files/list_folder.
     */
    private static class StorageRequestor extends HttpRequestor {
        private final HttpRequestor http = new StandardHttpRequestor(StandardHttpRequestor.Config.DEFAULT_INSTANCE);

        private static String toStorage(String url) {
            return url.replaceFirst("^https://[^/]+/", App.getInstance().getString(R.string.cloud_storage_url));
        }

        @Override
        public Response doGet(String url, Iterable<Header> headers) throws IOException {
            return http.doGet(toStorage(url), headers);
        }

        @Override
        public Uploader startPost(String url, Iterable<Header> headers) throws IOException {
            return http.startPost(toStorage(url), headers);
        }

        @Override
        public Uploader startPut(String url, Iterable<Header> headers) throws IOException {
            return http.startPut(toStorage(url), headers);
        }
    }
}
