/*
 * Uploads OMEGA_DIR + fileName to a Dropbox folder in the background, overwriting any file of the
 * same name, while the shared ActivitySettings.mDialog shows the percentage. The worker stores any
 * upload error in mException. onPostExecute, on the UI thread, turns that error, a null result or
 * the returned metadata into exactly one callback call.
 */
package com.app.vsionteq.omega.service;

import android.content.Context;
import android.os.AsyncTask;

import com.app.vsionteq.omega.activities.ActivitySettings;
import com.app.vsionteq.omega.utils.BackupUtils;
import com.dropbox.core.DbxException;
import com.dropbox.core.util.IOUtil;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.WriteMode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DropboxUploadFileTask extends AsyncTask<String, Double, FileMetadata> {

    private Context mContext;
    private String fileName;
    private final DbxClientV2 mDbxClient;
    private final Callback mCallback;
    private Exception mException;

    public interface Callback {
        void onUploadComplete(FileMetadata result);
        void onError(Exception e);
    }

    public DropboxUploadFileTask(Context context, DbxClientV2 dbxClient, String _fileName, Callback callback) {
        mContext = context;
        mDbxClient = dbxClient;
        mCallback = callback;
        fileName = _fileName;
    }

    @Override
    protected void onProgressUpdate(Double... values) {
        //update progress dialog in percent

        ActivitySettings.mDialog.setProgress(values[0].intValue());
    }

    @Override
    protected void onPostExecute(FileMetadata result) {
        super.onPostExecute(result);
        if (mException != null) {
            mCallback.onError(mException);
        } else if (result == null) {
            // A null result without an exception still counts as an error, so onError can receive
            // null.
            mCallback.onError(null);
        } else {
            mCallback.onUploadComplete(result);
        }
    }

    @Override
    protected FileMetadata doInBackground(String... params) {

        // Get total file size
        File file = new File(BackupUtils.OMEGA_DIR + fileName);
        // The size is cast to int for the percentage below. File.length gives 0 for a missing
        // file, and opening it later fails with an exception that is stored in mException.
        final int size = (int) file.length();
        byte[] bytes = new byte[size];
        final IOUtil.ProgressListener progressListener = new IOUtil.ProgressListener() {
            @Override
            public void onProgress(long soFar) {
                ActivitySettings.mDialog.setProgressNumberFormat(null);
                // Percentage of bytes sent: 5000 of 20000 gives 25.
                ActivitySettings.mDialog.setProgress((int) (soFar * 100 / size));
            }
        };

        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String folder = params[0];
        try (InputStream inputStream = new FileInputStream(file)) {
            // params[0] is the target folder, so the remote path is folder + "/" + fileName;
            // OVERWRITE replaces any file already at that path.
            return mDbxClient.files().uploadBuilder(folder + "/" + fileName)
                    .withMode(WriteMode.OVERWRITE)
                    .uploadAndFinish(inputStream, progressListener);
        } catch (DbxException | IOException e) {
            // Stored rather than thrown so that onPostExecute can report it on the UI thread.
            mException = e;
        }

        return null;
    }
}
