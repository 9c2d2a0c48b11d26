package com.app.vsionteq.omega.service;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FolderMetadata;

/**
 * Creates the folder folderName inside the Dropbox path given to execute ("" for the app folder's
 * root) off the UI thread. The new folder's metadata, or the DbxException, is delivered to the
 * callback on the UI thread.
 */
public class CreateFolderTask extends AsyncTask<String, Void, FolderMetadata> {

    private final DbxClientV2 mDbxClient;
    private final String mFolderName;
    private final Callback mCallback;
    private Exception mException;

    public interface Callback {
        void onDataLoaded(FolderMetadata result);
        void onError(Exception e);
    }

    public CreateFolderTask(DbxClientV2 dbxClient, String folderName, Callback callback) {
        mDbxClient = dbxClient;
        mFolderName = folderName;
        mCallback = callback;
    }

    @Override
    protected void onPostExecute(FolderMetadata result) {
        super.onPostExecute(result);

        if (mException != null) {
            mCallback.onError(mException);
        } else {
            mCallback.onDataLoaded(result);
        }
    }

    @Override
    protected FolderMetadata doInBackground(String... params) {
        try {
            return mDbxClient.files().createFolderV2(params[0] + "/" + mFolderName).getMetadata();
        } catch (DbxException e) {
            mException = e;
        }

        return null;
    }

}
