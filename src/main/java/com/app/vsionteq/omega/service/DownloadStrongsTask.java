/*
 * Installs the KJV Strongs Bible in the background: it copies two database files through
 * DatabaseImporter, then, back on the UI thread, records the version in the downloads database.
 * The success field carries the outcome from doInBackground to onPostExecute, and nothing is
 * recorded when a copy throws.
 */
package com.app.vsionteq.omega.service;

import android.content.Context;
import android.os.AsyncTask;

import com.app.vsionteq.omega.DatabaseImporter;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.model.BibleVersion;

import java.io.IOException;

public class DownloadStrongsTask extends AsyncTask<String, String, String> {

    private Context context;
    private Boolean success = false;
    SqliteHelperDownloads sqliteHelperDownloads;

    public DownloadStrongsTask(Context context){
        this.context = context;
        // Fetched once here and used only in onPostExecute, on the UI thread.
        sqliteHelperDownloads = SqliteHelperDownloads.getInstance();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... strings) {

        // the importer is set up by its constructor before the static copy calls
        new DatabaseImporter(context.getApplicationContext());
        try {
            // Both copies share one try, so if the first throws, the second is skipped and success
            // stays false.
            DatabaseImporter.copyDataBase("KJVStrongs.db");
            DatabaseImporter.copyStrongsDataBase("Strongs.db");
            success=true;
        } catch (IOException e) {
            success=false;
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if(success){
            BibleVersion bibleStrongs = new BibleVersion("KJVStrongs","KJVStrongs","King James Version w/ Strongs","English", "EN", "", 1 , 0);
            sqliteHelperDownloads.insertBibleDownload(bibleStrongs);
        }
    }
}
