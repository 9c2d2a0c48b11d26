/*
 * Shows the reading plans stored in the local reading-plan table, adds any new plans the server
 * reports, and marks which plans have a database file on the device. onCreate starts a network
 * fetch when a connection is up. checkIfRPIsDownloaded then matches each row's downloaded flag to
 * the files in the app's databases folder, and showRecyclerView reloads the table into plansList
 * and binds it to the list. The fetch finishes later; if it inserts at least one plan, it runs the
 * sync and the list rebuild again. Leaving the screen by either back path first asks ActivityMain
 * to refresh its reading plan data.
 */
package com.app.vsionteq.omega.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.vsionteq.omega.ApiHelper;
import com.app.vsionteq.omega.DatabaseImporter;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.PlansAdapter;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlanList;
import com.app.vsionteq.omega.model.Plans;
import com.app.vsionteq.omega.model.ReadingPlanProperties;
import com.app.vsionteq.omega.utils.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityReadingPlans extends AppCompatActivity {

    DatabaseImporter databaseImporter;
    /**
     * Gson instance that turns each entry of the response's reading_plans array into a
     * ReadingPlanProperties.
     */
    private Gson gson = new Gson();
    /**
     * Theme background color, read from preferences in onCreate and applied to the list each time
     * it is rebuilt.
     */
    int background;
    private PlansAdapter mAdapter;
    /**
     * Static, so the latest list is shared by every instance and can be read without one;
     * showRecyclerView replaces it with a fresh read of the table each time it runs.
     */
    public static List<Plans> plansList;
    private RecyclerView mRecyclerView;
    public TextView toolbarTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_plans);
        databaseImporter = new DatabaseImporter(this.getApplicationContext());
        // The stored theme color is cast to int; no default is passed here, unlike the font lookup
        // below.
        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");

        toolbarTitle = (TextView) findViewById(R.id.txt_title);
        AutofitHelper.create(toolbarTitle);
        // Falls back to the Futura asset when no font style is stored.
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));

        // The fetch only queues a request and its result arrives later, so the two calls below
        // first work on the table as it already is.
        fetchReadingPlan();
        checkIfRPIsDownloaded();
        showRecyclerView();
    }

    /**
     * Takes a View, the form used for layout click handlers; it refreshes the main screen's plan
     * data before closing so that screen reflects changes made here.
     */
    public void backButton(View view) {
        ActivityMain.refreshReadingPlanData();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityMain.refreshReadingPlanData();
        finish();
    }

    /**
     * Rebuilds the list from scratch: reads every plan row, creates a new adapter over it and
     * attaches it. It runs on create, one second after each download sync, and after a fetch adds
     * plans.
     */
    public void showRecyclerView() {
        plansList = new ArrayList<>();
        plansList.clear();
        plansList = SqliteHelperReadingPlanList.getInstance().getAllPlans();
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_reading_plan);
        mRecyclerView.setBackgroundColor(background);
        mAdapter = new PlansAdapter(ActivityReadingPlans.this, plansList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ActivityReadingPlans.this));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the custom fonts apply to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    /**
     * Posts the developer token as JSON to the given URL. When the response's success_flag is
     * true, it inserts each listed plan whose file key is not yet in the reading-plan table.
     */
    private void fetchReadingPlans(String url) {
        // First way of using the volley library:
        HashMap hashMapParams = new HashMap();
        hashMapParams.put("dev_token", Constant.API_DEVTOKEN);

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(hashMapParams), new Response.Listener<JSONObject>() {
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
        // Second way of using the volley library:
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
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


        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A body that is not a JSON object, or that lacks success_flag, throws
                            // JSONException, which is only printed; nothing is inserted.
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success_flag = jsonObject.getBoolean("success_flag");


                            if (success_flag) {
                                // Set once any plan is inserted, so the sync and the rebuild run
                                // at most once per response, after the whole array has been
                                // processed.
                                boolean needToBeAdded = false;

                                JSONArray jsonArray = null;
                                jsonArray = jsonObject.getJSONArray("reading_plans");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each entry is read as a string and parsed by Gson on its
                                    // own, so a bad entry is skipped by the catch below without
                                    // stopping the rest.
                                    String parsedObject = jsonArray.getString(i);
                                    Plans plans = null;

                                    try {
                                        ReadingPlanProperties readingPlanProperties = gson.fromJson(parsedObject, ReadingPlanProperties.class);
                                        // The file key is the script URL with every match of
                                        // READING_PLAN_FILES removed (replaceAll treats it as a
                                        // regex), then every literal '.db' removed; if the URL is
                                        // that prefix followed by 'daily.db', the key is 'daily'.
                                        String fileName = readingPlanProperties.sqlscript_url.replaceAll(Constant.READING_PLAN_FILES, "");
                                        plans = new Plans();
                                        plans.id = readingPlanProperties.id;
                                        plans.file = fileName.replace(".db", "");
                                        plans.title = readingPlanProperties.plan_title;
                                        plans.description = readingPlanProperties.plan_description;
                                        plans.url = readingPlanProperties.sqlscript_url;
                                        // New rows start as not downloaded, with no alarm time,
                                        // each weekday alarm off and not finished; the sync pass
                                        // sets the downloaded flag later.
                                        plans.downloaded = 0;
                                        plans.alarmTime = "";
                                        plans.mondayAlarm = 0;
                                        plans.tuesdayAlarm = 0;
                                        plans.wednesdayAlarm = 0;
                                        plans.thursdayAlarm = 0;
                                        plans.fridayAlarm = 0;
                                        plans.saturdayAlarm = 0;
                                        plans.sundayAlarm = 0;
                                        plans.isFinished = "0";

                                        // Existence is checked by file key, not by id, so a stored
                                        // plan with the same key is left unchanged even if its
                                        // title or URL differ.
                                        if (SqliteHelperReadingPlanList.getInstance().readingPlanExists(plans.file)) {
                                        } else {

                                            try {
                                                SqliteHelperReadingPlanList.getInstance().insertReadingPlanDownload(plans);
                                            } catch (JsonParseException e) {
                                            }
                                            needToBeAdded = true;
                                        }


                                    } catch (JsonParseException e) {
                                    }


                                }

                                // Re-runs the download sync and rebuilds the list so new plans
                                // appear; the sync also schedules a second rebuild one second
                                // later.
                                if (needToBeAdded == true) {
                                    checkIfRPIsDownloaded();
                                    showRecyclerView();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error nothing changes, and the list keeps showing the local
                        // table.
                        Log.v("t", "x");
                    }
                }
        ) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                HashMap hashMapParams = new HashMap();
                hashMapParams.put("dev_token", Constant.API_DEVTOKEN);
                return ((new JSONObject(hashMapParams).toString()).getBytes());
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/json; charset=utf-8");
                return header;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        ApiHelper.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * True only when there is an active network and it reports connected; with no active network
     * it returns false.
     */
    public boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Without a connection the fetch is skipped, and the screen shows only what the local table
     * holds.
     */
    public void fetchReadingPlan() {
        if (isNetworkAvailable(this.getApplicationContext())) {
            fetchReadingPlans(Constant.API_REQUEST_READING_PLAN);
        }
    }

    /**
     * Returns the names of files in the app's databases directory with every '.db' removed, so
     * 'daily.db' becomes 'daily'. Returns an empty list when listFiles gives null.
     */
    public List<String> getListOfDB() {
        List<String> list = new ArrayList<String>();
        File fileTemp;
        String path = "/data/data/" + this.getApplicationContext().getPackageName() + "/databases/";
        fileTemp = new File(path);
        File[] files = fileTemp.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                Log.d("DbList", files[i].getName());

                list.add(files[i].getName().replace(".db", ""));
            }
        }

        return list;
    }

    /**
     * Matches each plan's downloaded flag to the files on disk. It clears the flag for every plan,
     * then sets it to 1 for each plan whose key equals a database file name cut at its first dot.
     * It then schedules a list rebuild one second later.
     */
    public void checkIfRPIsDownloaded() {
        List<String> listRPIdb = new ArrayList<String>();
        List<Long> listRPIId = new ArrayList<>();

        List<String> listDB = new ArrayList<String>();
        listDB = getListOfDB();
        List<Plans> planList = new ArrayList<Plans>();
        planList = SqliteHelperReadingPlanList.getInstance().getAllPlans();


        //temp update for file
        for (int i = 0; i < planList.size(); i++) {
            // planList is reloaded after this update, so rows filled here carry their new name
            // for the rest of this pass.
            if (planList.get(i).file.isEmpty() || planList.get(i).file.equals("")) {
                Log.d("plans12345678", "file: " + planList.get(i).url.replaceAll(Constant.READING_PLAN_FILES, "").replace(".db", ""));

                // Rows with no file key get one derived from their URL, in the same way
                // fetchReadingPlans derives it.
                SqliteHelperReadingPlanList.getInstance().updateReadingPlanFile(planList.get(i).id, planList.get(i).url.replaceAll(Constant.READING_PLAN_FILES, "").replace(".db", ""));
            }
        }
        planList = SqliteHelperReadingPlanList.getInstance().getAllPlans();
        // collect plan file names and reset their downloaded flag

        for (int i = 0; i < planList.size(); i++) {

            // Keys are cut at the first dot, so 'daily.db' and 'daily' both give 'daily', and the
            // matching below ignores any extension.
            listRPIdb.add(planList.get(i).file.split("[.]")[0]);

            if (planList.get(i).file.contains(".db")) {
                // Stored keys that still hold '.db' are rewritten to the cut form, so later
                // lookups by key find them.
                SqliteHelperReadingPlanList.getInstance().updateReadingPlanFileById(planList.get(i).id, planList.get(i).file.split("[.]")[0]);
            }
            // Every plan is reset to 0 first; the loop below sets 1 only where a file exists, so
            // deleting a file clears the flag.
            SqliteHelperReadingPlanList.getInstance().updateReadingPlanDownloaded(planList.get(i).file.split("[.]")[0], 0);
        }


        // -2 marks that no update has run yet; the log line below prints it until the first
        // matching file.
        long resultId = -2;
        for (int i = 0; i < listDB.size(); i++) {
            // Database names are cut at the first dot in the same way, so a file left as
            // 'daily.backup' would match the plan key 'daily'.
            String dbName = listDB.get(i).split("[.]")[0];
            if (listRPIdb.contains(dbName)) {
                resultId = SqliteHelperReadingPlanList.getInstance().updateReadingPlanDownloaded(dbName, 1);
            }
            Log.d("plan1234567", "dbname " + dbName + " result " + resultId);
        }
        // The Handler uses the calling thread's looper (the main thread, both from onCreate and
        // from a Volley response), so the rebuild runs there one second after the flag updates
        // above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showRecyclerView();
            }
        }, 1000);

        SqliteHelperReadingPlanList.getInstance().dumpDB();

    }
}
