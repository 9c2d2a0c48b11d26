/*
 * Lets the user pick a Bible version, as text or audio, and returns the choice to the calling
 * screen as an activity result. onCreate binds the views and calls loadAct, which reads the intent
 * extras to decide which list to fill and which controls to show. loadTextVersion and
 * loadAudioVersion build fresh adapters over rows read from the downloads database. When a network
 * is available, fetchVersions posts to the text-version API and merges the reply into the database
 * and shared preferences, prunes versions the server no longer lists, and then chains into
 * fetchAudioVersion, which inserts any new audio versions. Both network callbacks can reload a
 * list after rows are added, so the list on screen may change after the screen opens.
 */
package com.app.vsionteq.omega.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.vsionteq.omega.ApiHelper;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.VersionAdapter;
import com.app.vsionteq.omega.adapter.VersionAudioAdapter;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.model.AudioBibleVersionProperties;
import com.app.vsionteq.omega.model.BibleVersion;
import com.app.vsionteq.omega.model.BibleVersionNumber;
import com.app.vsionteq.omega.model.BibleVersionProperties;
import com.app.vsionteq.omega.utils.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityBibleVersion extends AppCompatActivity {
    private static ActivityBibleVersion instance;
    public static String source = "";
    private RecyclerView versionTextRview, versionAudioRview;
    private RadioButton textBtn, audioBtn;
    private RelativeLayout libraryBtn;
    private VersionAdapter mAdapter;
    private VersionAudioAdapter audioAdapter;
    /**
     * Version rows from the downloads database. loadAct fills it with only the downloaded versions
     * when opened with the fromBible extra, and with every row otherwise.
     */
    List<BibleVersion> existingVersions = new ArrayList<>();
    public int versionNumber;
    TextView title;
    /**
     * Theme colour read from the preferences as an int and applied to the root layout in onCreate.
     */
    int background;
    LinearLayout viewBibleVersion;

    public static ActivityBibleVersion getInstance() {
        if (instance == null)
            instance = new ActivityBibleVersion();
        return instance;
    }

    /**
     * Set by loadAct from the intent extra. It decides which rows are listed, whether the library
     * button shows, and which network fetch onCreate starts.
     */
    private boolean fromBible = false;
    /**
     * Passed to VersionAdapter and carried over as an extra when the library button reopens this
     * screen.
     */
    private boolean fromParallel = false;
    private Gson gson = new Gson();
    /**
     * After loadTextVersion this holds the same list object as existingVersions; the assignment
     * does not copy it.
     */
    private List<BibleVersion> textitems = new ArrayList<>();
    /**
     * Stays empty until loadAudioVersion runs. onCreate checks its size to decide whether an audio
     * fetch is still needed.
     */
    private List<AudioBibleVersionProperties> audioitems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bible_version);
        // The saved font path, falling back to futuranormal, is applied before any list is built
        // so adapters pick up the current style.
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));
        title = (TextView) findViewById(R.id.txt_title);
        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");
        viewBibleVersion = (LinearLayout) findViewById(R.id.view_bible_version);
        viewBibleVersion.setBackgroundColor(background);

        textBtn = (RadioButton) findViewById(R.id.btn_text);
        audioBtn = (RadioButton) findViewById(R.id.btn_audio);
        libraryBtn = (RelativeLayout) findViewById(R.id.btn_library);

        versionTextRview = findViewById(R.id.rv_bible_text);
        versionTextRview.setLayoutManager(new LinearLayoutManager(getApplication()));
        versionTextRview.setHasFixedSize(true);
        versionTextRview.setNestedScrollingEnabled(false);

        versionAudioRview = findViewById(R.id.rv_bible_audio);
        versionAudioRview.setLayoutManager(new LinearLayoutManager(getApplication()));
        versionAudioRview.setHasFixedSize(true);
        versionAudioRview.setNestedScrollingEnabled(false);
        // Starts hidden because the text list is the default tab; loadAct may switch it on
        // straight away.
        versionAudioRview.setVisibility(View.INVISIBLE);


        // Must run after every findViewById above, since loadAct sets colours, checked state and
        // visibility on these views and builds the first adapter.
        loadAct();

        // Outside the Bible flow, fetchVersions runs and chains into the audio fetch itself.
        // Inside it, only the audio fetch runs here, and only if audioitems is still empty. For
        // example, opened with fromBible on the text tab, audioitems is empty, so the audio API is
        // called; the text fetch for that flow happens in loadAct on first open.
        if (isNetworkAvailable(getApplicationContext())) {
            if (!fromBible) {
                fetchVersions(Constant.API_REQUEST_BIBLE);
            }else {
                if (audioitems.size() == 0) {
                    fetchAudioVersion(Constant.API_REQUEST_AUDIO_BIBLE);
                }
            }
        }
    }

    /**
     * Reads the intent extras, loads the matching rows, picks the starting tab, and wires the
     * toggle and library buttons. A repeat call adds fresh listeners in place of the old ones.
     */
    public void loadAct() {
        Intent bibleIntent = getIntent();
        if (getIntent().hasExtra("fromBible")) {
            fromBible = true;
            existingVersions = SqliteHelperDownloads.getInstance().getBibleVersionsFilteredDownloaded();
            // ActivityMain.firstOpenForBibles is cleared before the fetch starts, so later
            // openings from the Bible screen skip this text fetch until other code sets the flag
            // again.
            if (isNetworkAvailable(getApplicationContext()) && ActivityMain.firstOpenForBibles){
                ActivityMain.firstOpenForBibles = false;
                fetchVersions(Constant.API_REQUEST_BIBLE);
            }
        } else {
            fromBible = false;
            existingVersions = SqliteHelperDownloads.getInstance().getBibleVersions();
        }

        if (getIntent().hasExtra("fromParallel")) {
            fromParallel = true;
        } else {
            fromParallel = false;
        }

        // Precedence is fromAudioDetailed, then fromPlaylist, then the text tab. With fromPlaylist
        // the toggle buttons are hidden and the title shown, so only the audio list can be
        // reached.
        if (bibleIntent.hasExtra("fromAudioDetailed")) {
            textBtn.setTextColor(getResources().getColor(R.color.color_white));
            audioBtn.setTextColor(getResources().getColor(R.color.maryGold));
            textBtn.setChecked(false);
            audioBtn.setChecked(true);
            loadAudioVersion();
        } else if (bibleIntent.hasExtra("fromPlaylist")) {
            title.setVisibility(View.VISIBLE);
            textBtn.setVisibility(View.INVISIBLE);
            audioBtn.setVisibility(View.INVISIBLE);
            audioBtn.setChecked(true);
            loadAudioVersion();
        } else {
            textBtn.setTextColor(getResources().getColor(R.color.maryGold));
            audioBtn.setTextColor(getResources().getColor(R.color.color_white));
            textBtn.setChecked(true);
            audioBtn.setChecked(false);
            loadTextVersion();
        }

        // Each tap swaps the highlight colours and visibility and rebuilds the audio adapter from
        // the database, so rows inserted by a fetch show up on the next tap.
        audioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioBtn.setTextColor(getResources().getColor(R.color.maryGold));
                textBtn.setTextColor(getResources().getColor(R.color.color_white));
                audioBtn.setChecked(true);
                textBtn.setChecked(false);
                versionTextRview.setVisibility(View.INVISIBLE);
                versionAudioRview.setVisibility(View.VISIBLE);
                loadAudioVersion();
            }
        });

        // Mirrors the audio handler: it re-reads the text versions and rebuilds their adapter on
        // every tap.
        textBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textBtn.setTextColor(getResources().getColor(R.color.maryGold));
                audioBtn.setTextColor(getResources().getColor(R.color.color_white));
                textBtn.setChecked(true);
                audioBtn.setChecked(false);
                versionTextRview.setVisibility(View.VISIBLE);
                versionAudioRview.setVisibility(View.INVISIBLE);
                loadTextVersion();
            }
        });

        libraryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new instance is started without the fromBible extra, so it lists every
                // version in the database rather than only downloaded ones.
                Intent b = new Intent(ActivityBibleVersion.this, ActivityBibleVersion.class);
                if (fromParallel) b.putExtra("fromParallel", "true");
                // FLAG_ACTIVITY_FORWARD_RESULT hands this screen's result target to the new
                // instance, so the version chosen there is delivered to the screen that started
                // this one; finish then removes this copy.
                b.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

                startActivity(b);
                finish();
            }
        });

        // The library button only makes sense inside the Bible flow, where the list is limited to
        // downloaded versions.
        if (fromBible)
            libraryBtn.setVisibility(View.VISIBLE);
        else
            libraryBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the text list and attaches a new VersionAdapter. Outside the Bible flow it re-reads
     * all versions first; inside it, it keeps the filtered list loaded by loadAct.
     */
    public void loadTextVersion() {
        versionAudioRview.setVisibility(View.GONE);
        if (!fromBible)
            existingVersions = SqliteHelperDownloads.getInstance().getBibleVersions();
        try {
            textitems = existingVersions;
        } catch (Exception e) {
        }
        versionTextRview.setVisibility(View.VISIBLE);
        // A new adapter is made on each call, so the click listener below has to be set again
        // every time.
        mAdapter = new VersionAdapter(this, textitems, fromBible, fromParallel);
        versionTextRview.setAdapter(mAdapter);

        mAdapter.setOnVersionClickListener(new VersionAdapter.OnVersionClickListener() {
            @Override
            public void onItemClick(View view, String version) {
                Intent intent = new Intent();
                try {
                    // Probes the version's database; a failure marks it as not downloaded
                    String oldBookName = SqliteHelperBible.getInstance(version).getOldTestamentBooks().get((int) SharedPrefsHelper.getInstance().get("book", 0));
                    SqliteHelperBible.getInstance(version).getTotalChapter(oldBookName);

                    intent.putExtra("bibleVersion", version);
                } catch (Exception e) {
                    // Downloaded state 0 is written for the tapped version, and KJV is sent back
                    // in its place, so the caller always receives a version name.
                    SqliteHelperDownloads.getInstance().updateBibleVersionDownloaded(version, 0);
                    intent.putExtra("bibleVersion", "KJV");
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Shows the audio list and rebuilds its adapter from the downloads database. If the read
     * throws, audioitems keeps its previous contents.
     */
    public void loadAudioVersion() {
        versionTextRview.setVisibility(View.GONE);
        try {
            audioitems = SqliteHelperDownloads.getInstance().getAudioBibleVersions();
        } catch (Exception e) {
        }
        versionAudioRview.setVisibility(View.VISIBLE);

        // Built with the application context, unlike the text adapter, which receives this
        // activity.
        audioAdapter = new VersionAudioAdapter(getApplication(), audioitems, fromBible);
        audioAdapter.setOnAudioVersionClickListener(new VersionAudioAdapter.OnAudioVersionClickListener() {
            @Override
            public void onItemClick(String audioVersion) {
                Intent intent = new Intent();
                intent.putExtra("bibleVersion", audioVersion);
                intent.putExtra("gotoAudio", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        versionAudioRview.setAdapter(audioAdapter);
    }

    public void finishActivityBibleVersion() {
        finish();
    }

    /**
     * Sends the on-screen back control through the same path as the system back key.
     */
    public void backButton(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The Calligraphy wrapper has to be applied to the base context here, before any layout is
        // inflated, for the custom fonts to reach the views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Posts to the audio-version API and inserts each audio version whose abbreviation is not yet
     * stored. A malformed entry only skips that entry, and the error listener only logs.
     */
    private void fetchAudioVersion(String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dev_token", Constant.API_DEVTOKEN);
        StringRequest bibleVersion = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            // A missing success_flag key throws JSONException, which is caught
                            // below, so no rows are touched.
                            boolean isSuccess = jsonObject.getBoolean("success_flag");
                            if (isSuccess) {
                                JSONArray jsonArray = jsonObject.getJSONArray("bible_audio");
                                boolean versionAdded = false;
                                // For example, three entries with one new abbreviation give one
                                // insert, then a single reload after the loop.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String versionJson = jsonArray.getString(i);

                                    AudioBibleVersionProperties version = null;
                                    try {
                                        version = gson.fromJson(versionJson, AudioBibleVersionProperties.class);

                                        Log.v("logsssss", version.cloudfiles_folder);

                                        if (!SqliteHelperDownloads.getInstance().AudioBibleVersionExists(version.narrated_bible_abbr)) {
                                            try {
                                                SqliteHelperDownloads.getInstance().insertaudioBibleDownload(version);
                                            } catch (JsonParseException e) {

                                            }
                                            versionAdded = true;
                                        }
                                    } catch (JsonParseException e) {

                                    }

                                }
                                // The audio list is reloaded only while the audio tab is checked,
                                // so a fetch that finishes while the text tab is showing leaves
                                // that tab alone.
                                if (versionAdded && audioBtn.isChecked())
                                    loadAudioVersion();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("t", "x");
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The request body is a JSON object holding the developer token, built here rather
                // than from the params map above.
                Map<String, String> rawParameters = new HashMap<String, String>();
                rawParameters.put("dev_token", Constant.API_DEVTOKEN);
                return new JSONObject(rawParameters).toString().getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        ApiHelper.getInstance().addToRequestQueue(bibleVersion);
    }

    /**
     * True only when there is an active network and it reports itself connected.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the isCurrentDownloadingVersion preference to 0 every time this screen is
        // destroyed, including when the library button restarts it.
        SharedPrefsHelper.getInstance().save("isCurrentDownloadingVersion", 0);
    }

    /**
     * Only the request named bibleVersion is added to the queue. Its response handler syncs the
     * text versions with the server and then starts the audio fetch.
     */
    private void fetchVersions(final String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dev_token", Constant.API_DEVTOKEN);
        JSONObject jsonBody = new JSONObject(params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("t", "x");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("t", "x");
            }
        });

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("t", "x");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("t", "x");
            }
        });

        // The reply must carry success_flag and a bible_texts array of version objects, each
        // parsed with Gson into BibleVersionProperties.
        StringRequest bibleVersion = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            boolean isSuccess = jsonObject.getBoolean("success_flag");

                            if (isSuccess) {
                                JSONArray jsonArray = jsonObject.getJSONArray("bible_texts");
                                // Collects every abbreviation in the reply, used after the loop to
                                // find local versions the server dropped.
                                List<String> fetchedVersion = new ArrayList<>();
                                List<String> existingVersionsList = new ArrayList<>();
                                fetchedVersion.clear();
                                boolean versionAdded = false;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String versionJson = jsonArray.getString(i);
                                    BibleVersionProperties version = null;
                                    String id = null;
                                    try {
                                        version = gson.fromJson(versionJson, BibleVersionProperties.class);
                                        id = version.id;

                                        BibleVersion bibleVersion = new BibleVersion(id, version.bible_abbr, version.bible_name, version.language, version.lang_abbr, version.sqlitedb_url, 0, version.version_number);
                                        // The abbreviation is recorded before any continue below,
                                        // so an entry that fails a later step still counts as
                                        // listed and is not pruned.
                                        fetchedVersion.add(version.bible_abbr);

                                        // The preference key is the abbreviation plus
                                        // _versionnumber. It is only seeded here when absent; for
                                        // downloaded versions it is overwritten further down.
                                        if (!SharedPrefsHelper.getInstance().has(version.bible_abbr + "_versionnumber")) {
                                            try {
                                                SharedPrefsHelper.getInstance().save(version.bible_abbr + "_versionnumber", version.version_number);
                                            } catch (JsonParseException e) {
                                                continue;
                                            }
                                        }

                                        // New versions are inserted, and versionAdded makes the list
                                        // reload once after the loop rather than once per row.
                                        if (!SqliteHelperDownloads.getInstance().bibleVersionExists(version.bible_abbr)) {
                                            versionAdded = true;
                                            try {
                                                SqliteHelperDownloads.getInstance().insertBibleDownload(bibleVersion);
                                            } catch (JsonParseException e) {
                                                continue;
                                            }
                                        } else if (SqliteHelperDownloads.getInstance().getVersionURL(version.bible_abbr) == null || SqliteHelperDownloads.getInstance().getVersionURL(version.bible_abbr).equals("") || SqliteHelperDownloads.getInstance().getVersionURL(version.bible_abbr).isEmpty()) {
                                            try {
                                                SqliteHelperDownloads.getInstance().updateURL(version.bible_abbr, version.sqlitedb_url);
                                            } catch (JsonParseException e) {
                                                continue;
                                            }
                                        }

                                        try {
                                            // When the server number is lower than the stored one,
                                            // the stored number is lowered to match. State 2 is
                                            // reset to 1 and the text list reloaded before the
                                            // comparison below sets it again.
                                            if (SqliteHelperDownloads.getInstance().checkIfVersionInfoExists(version.bible_abbr)) {
                                                if (SqliteHelperDownloads.getInstance().getVersionNumber(version.bible_abbr) > version.version_number) {
                                                    SqliteHelperDownloads.getInstance().updateBibleVersionNumber(version.bible_abbr, version.version_number);
                                                }

                                                if (SqliteHelperDownloads.getInstance().getVersionDownloadedNumber(version.bible_abbr) == 2) {
                                                    SqliteHelperDownloads.getInstance().updateBibleVersionDownloaded(version.bible_abbr, 1);
                                                    loadTextVersion();
                                                }
                                            } else {
                                                // The first time a version is seen, its number and
                                                // server timestamps are stored as a new
                                                // version-number row.
                                                BibleVersionNumber bibleVersionNumber = new BibleVersionNumber(version.id, version.bible_abbr, version.version_number, version.datetime_created, version.datetime_updated);
                                                SqliteHelperDownloads.getInstance().insertBibleVersionNumber(bibleVersionNumber);
                                            }

                                            // For downloaded versions, state 2 is set when the
                                            // server number exceeds the stored one, and 1
                                            // otherwise. For example, stored 3 and server 4 give
                                            // 2. On the next fetch the block above resets it to 1
                                            // and reloads, then this block sets 2 again.
                                            if (SqliteHelperDownloads.getInstance().getVersionDownloadedList().contains(version.bible_abbr)) {
                                                SharedPrefsHelper.getInstance().save(version.bible_abbr + "_versionnumber", version.version_number);
                                                if (version.version_number > SqliteHelperDownloads.getInstance().getVersionNumber(version.bible_abbr)) {
                                                    SqliteHelperDownloads.getInstance().updateBibleVersionDownloaded(version.bible_abbr, 2);
                                                    Log.d("version123", version.bible_abbr + " version must be updated true");
                                                } else {
                                                    SqliteHelperDownloads.getInstance().updateBibleVersionDownloaded(version.bible_abbr, 1);
                                                    Log.d("version123", version.bible_abbr + " version must be updated " + false);
                                                }
                                                Log.d("version123", "version number " + SqliteHelperDownloads.getInstance().getVersionNumber(version.bible_abbr));
                                                Log.d("version123", "sharedprefsnumber " + String.valueOf((Object) SharedPrefsHelper.getInstance().get(version.bible_abbr + "_versionnumber")));
                                            }
                                        } catch (JsonParseException e) {

                                        }

                                    } catch (JsonParseException e) {

                                    }
                                }
                                // After the loop, every local abbreviation is compared against the
                                // fetched set.
                                List<BibleVersion> existingAbbr = SqliteHelperDownloads.getInstance().getBibleVersions();
                                for (int i = 0; i < existingAbbr.size(); i++) {
                                    existingVersionsList.add(existingAbbr.get(i).getVersionAbbv());
                                }
                                // Removes versions the server no longer lists, keeping the built-in ones
                                for (int i = 0; i < existingVersionsList.size(); i++) {

                                    // KJV, ESV and TAB are never deleted, even when the server
                                    // omits them.
                                    if (!fetchedVersion.contains(existingVersionsList.get(i)) && !(existingVersionsList.get(i).equals("KJV") || existingVersionsList.get(i).equals("ESV") || existingVersionsList.get(i).equals("TAB"))) {
                                        // Both the database row and the on-device database file
                                        // named by the abbreviation are removed.
                                        SqliteHelperDownloads.getInstance().deleteBible(existingVersionsList.get(i));
                                        getApplicationContext().deleteDatabase(existingVersionsList.get(i));
                                        // Each preference that still points at the removed version
                                        // falls back to KJV. For the VOTD and main versions,
                                        // ActivityMain is also flagged so it can react, for
                                        // example mainVersion XYZ becomes KJV with
                                        // mainVersionChangedInSettings set to true.
                                        if (SharedPrefsHelper.getInstance().get("votdMainVersion").equals(existingVersionsList.get(i))){
                                            ActivityMain.votdFontChangedInSettings = true;
                                            SharedPrefsHelper.getInstance().save("votdMainVersion", "KJV");
                                        }
                                        if (SharedPrefsHelper.getInstance().get("blogMainVersion").equals(existingVersionsList.get(i))){
                                            SharedPrefsHelper.getInstance().save("blogMainVersion", "KJV");
                                        }
                                        if (SharedPrefsHelper.getInstance().get("notesMainVersion").equals(existingVersionsList.get(i))){
                                            SharedPrefsHelper.getInstance().save("notesMainVersion", "KJV");
                                        }
                                        if (SharedPrefsHelper.getInstance().get("parallelVersion").equals(existingVersionsList.get(i))){
                                            SharedPrefsHelper.getInstance().save("parallelVersion", "KJV");
                                        }
                                        if (SharedPrefsHelper.getInstance().get("mainVersion").equals(existingVersionsList.get(i))) {
                                            ActivityMain.mainVersionChangedInSettings = true;
                                            SharedPrefsHelper.getInstance().save("mainVersion", "KJV");
                                        }
                                        if (SharedPrefsHelper.getInstance().get("rp_bible_version").equals(existingVersionsList.get(i))){
                                            SharedPrefsHelper.getInstance().save("rp_bible_version", "KJV");
                                        }
                                    }
                                }
                                if (versionAdded) loadTextVersion();
                            }
                            // This step sits outside the success check, so the audio fetch also
                            // runs when success_flag is false. It is skipped only when parsing
                            // throws JSONException.
                            if (isNetworkAvailable(getApplicationContext())) {
                                // The audio table is dropped first whenever checkIfABExists
                                // reports false.
                                if (!SqliteHelperDownloads.getInstance().checkIfABExists())
                                    SqliteHelperDownloads.getInstance().dropTableAudio();

                                fetchAudioVersion(Constant.API_REQUEST_AUDIO_BIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("t", "x");
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, String> rawParameters = new HashMap<String, String>();
                rawParameters.put("dev_token", Constant.API_DEVTOKEN);
                return new JSONObject(rawParameters).toString().getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        ApiHelper.getInstance().addToRequestQueue(bibleVersion);
    }
}
