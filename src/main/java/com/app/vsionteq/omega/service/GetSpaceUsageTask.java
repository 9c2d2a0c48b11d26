/*
 * Fetches the Dropbox account's space usage on a background thread and delivers it through
 * Callback on the UI thread. A DbxException is kept in mException; when it is set, onPostExecute
 * calls onError instead of onDataLoaded.
 */
package com.app.vsionteq.omega.service;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.users.SpaceUsage;

public class GetSpaceUsageTask extends AsyncTask<String, Void, SpaceUsage> {

    private final DbxClientV2 mDbxClient;
    private final Callback mCallback;
    private Exception mException;

    public interface Callback {
        void onDataLoaded(SpaceUsage result);
        void onError(Exception e);
    }

    public GetSpaceUsageTask(DbxClientV2 dbxClient, Callback callback) {
        mDbxClient = dbxClient;
        mCallback = callback;
    }

    @Override
    protected void onPostExecute(SpaceUsage result) {
        super.onPostExecute(result);

        if (mException != null) {
            mCallback.onError(mException);
        } else {
            mCallback.onDataLoaded(result);
        }
    }

    @Override
    protected SpaceUsage doInBackground(String... params) {
        try {
            // params are not read; the request depends only on the account behind the client.
            return mDbxClient.users().getSpaceUsage();
        } catch (DbxException e) {
            mException = e;
        }

        return null;
    }

}
