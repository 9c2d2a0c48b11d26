/*
 * Downloads one Dropbox file by path on a background thread and hands the open stream to a
 * Callback on the UI thread. A DbxException is stored in mException by doInBackground, and
 * onPostExecute checks it to choose between onError and onDownloadComplete.
 */
package com.app.vsionteq.omega.service;

import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;

import java.io.InputStream;

public class DownloadFileTask extends AsyncTask<String, Void, InputStream> {

    private final Context mContext;
    private final DbxClientV2 mDbxClient;
    private final Callback mCallback;
    private Exception mException;

    public interface Callback {
        void onDownloadComplete(InputStream file);
        void onError(Exception e);
    }

    DownloadFileTask(Context context, DbxClientV2 dbxClient, Callback callback) {
        mContext = context;
        mDbxClient = dbxClient;
        mCallback = callback;
    }

    @Override
    protected void onPostExecute(InputStream file) {
        super.onPostExecute(file);
        if (mException != null) {
            mCallback.onError(mException);
        } else {
            mCallback.onDownloadComplete(file);
        }
    }

    @Override
    protected InputStream doInBackground(String... params) {
        try {
            // params[0] is the Dropbox path. The returned stream is left open for the callback to
            // read.
            return mDbxClient.files().download(String.valueOf(params[0])).getInputStream();
        } catch (DbxException e) {
            mException = e;
        }
        return null;
    }

}
