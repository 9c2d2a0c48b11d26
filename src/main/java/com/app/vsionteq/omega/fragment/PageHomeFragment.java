/*
 * Sets up the home screen: it fills in default preferences, shows the current reading plan with
 * its percent progress, and hosts a looping verse-of-the-day ViewPager. onCreateView writes any
 * missing SharedPrefsHelper keys and, the first time the schedule keys are absent, sets a daily
 * notification alarm. It then installs the bundled WBY plan through writeJSON and wires up the
 * header, the pager and the buttons. refreshReadingPlanData first has checkIfEmptyButWithProgress
 * match the plan's stored isFinished string against its day rows, then recounts done rows and
 * saves the percent back into the preferences that the header reads. The pager, adapter and
 * fragment manager are static, so every instance shares them; onResume refreshes the adapter once
 * when runOnResume is true. Two AsyncTask subclasses rebuild the pager after
 * VOTDHelper.restartVOTD, and fetchVOTD posts a JSON request whose reply can start checkVotD,
 * which saves a downloaded verse list to a file.
 */
package com.app.vsionteq.omega.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.vsionteq.omega.ApiHelper;
import com.app.vsionteq.omega.DatabaseImporter;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBiblePlan;
import com.app.vsionteq.omega.activities.ActivityBlog;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.activities.ActivityReadingPlans;
import com.app.vsionteq.omega.adapter.MyPagerAdapter;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlan;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlanList;
import com.app.vsionteq.omega.helper.VOTDHelper;
import com.app.vsionteq.omega.model.PlanChapter;
import com.app.vsionteq.omega.model.Plans;
import com.app.vsionteq.omega.model.VOTDProperties;
import com.app.vsionteq.omega.service.VOTDnotificationReceiver;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.grantland.widget.AutofitHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in SharedPrefsHelper rather than in fields, so the same keys are read and
 * written by onCreateView, refreshReadingPlanData, checkIfEmptyButWithProgress and writeJSON.
 */
public class PageHomeFragment extends Fragment {

    /**
     * Header views for the current reading plan: its title, the percent text and the progress bar,
     * all filled from the currentReadingPlan, currentPlanTxtProgress and currentPlanProgressBar
     * preferences.
     */
    TextView tvCurrentPlan, tvProgressPlan;
    ProgressBar pbPlan;

    /**
     * The pager has positions 0 to 8. Positions 0 and 8 are only passed through: the scroll-state
     * listener jumps from 0 to 7 and from 8 to FIRST_PAGE, so the user settles only on positions 1
     * to 7.
     */
    public static final int PAGES = 9;
    private static final float MIN_ALPHA = .7f;
    /**
     * Starts equal to FIRST_PAGE, because verseOfTheDayAdapter opens the pager on that item before
     * any page-selected callback has fired.
     */
    private int mCurrentPosition = 1;
    private ProgressDialog progressDialog;
    /**
     * Static, so it is shared by every instance of this fragment and reassigned each time
     * onCreateView runs; the async tasks and onResume act on whichever pager was set last.
     */
    public static ViewPager pager;
    public static PagerAdapter adapter;
    public static FragmentManager fm;
    public static final int FIRST_PAGE = 1;
    public static final int lastPageIndex = PAGES - 1;
    private RelativeLayout layout_border, layout_border2, readingPlanLayout, btnBlog, btnPrayer;
    private Button btnSearch;
    private ProgressBar readingPlan;
    private ProgressBar progressbar;
    private RecyclerView recyclerView;
    private boolean taskRunning = false;
    private View view;
    private Context context;
    public VOTDHelper votdHelper;
    public AsyncTask<String, String, String> votdSync;
    /**
     * Set from the default display in onCreateView and used there to scale the pager's page
     * margin.
     */
    public static int width, height;

    // reading plan button
    public TextView rplanTitle;
    /**
     * Percent complete from 0 to 100 as a float; it is cast to int before going to the progress
     * bar, which drops the fraction (for example 99.73 becomes 99).
     */
    float progress;

    /**
     * onResume reads runOnResume and sets it back to false after one adapter refresh, so each time
     * it is set to true produces exactly one refresh.
     */
    public static boolean VOTDonResume,runOnResume;
    /**
     * Created in VOTDAsync.onPreExecute, on the main thread, and used by that task's helper thread
     * to post empty messages.
     */
    private Handler handler;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        view = inflater.inflate(R.layout.page_fragment_home, container, false);

        // Keeps the soft keyboard hidden while the home screen is shown.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        float density = getActivity().getResources().getDisplayMetrics().density;
        // Every has/save pair below writes a default only when the key is absent, so values the
        // user has already chosen are never overwritten.
        if (!SharedPrefsHelper.getInstance().has("currentFontStyle")) {
            SharedPrefsHelper.getInstance().save("currentFontStyle", "fonts/futuranormal.ttf");
        }
        if (!SharedPrefsHelper.getInstance().has("readingPlanFrom")) {
            SharedPrefsHelper.getInstance().save("readingPlanFrom", "home");
        }
        if(!SharedPrefsHelper.getInstance().has("votdBg"))
        {
            SharedPrefsHelper.getInstance().save("votdBg",0);
        }
        if (!SharedPrefsHelper.getInstance().has("alarmActivated")) {
            SharedPrefsHelper.getInstance().save("alarmActivated", "false");
        }
        if (!SharedPrefsHelper.getInstance().has("alarmHour")) {
            SharedPrefsHelper.getInstance().save("alarmHour", 0);
        }
        if (!SharedPrefsHelper.getInstance().has("alarmMinute")) {
            SharedPrefsHelper.getInstance().save("alarmMinute", 0);
        }
        if (!SharedPrefsHelper.getInstance().has("alarmAMPM")) {
            SharedPrefsHelper.getInstance().save("alarmAMPM", "AM");
        }
        if (!SharedPrefsHelper.getInstance().has("votdSwitchOn")) {
            SharedPrefsHelper.getInstance().save("votdSwitchOn", "true");
        }
        if (!SharedPrefsHelper.getInstance().has("votdSchedHour")) {
            SharedPrefsHelper.getInstance().save("votdSchedHour", 9);
        }
        if (!SharedPrefsHelper.getInstance().has("votdSchedMinute")) {
            SharedPrefsHelper.getInstance().save("votdSchedMinute", 0);
        }
        // The alarm is set only inside this block, so it is scheduled just once: the first time
        // votdSchedAMPM is missing. Later runs leave whatever schedule is already in place.
        if (!SharedPrefsHelper.getInstance().has("votdSchedAMPM")) {
            SharedPrefsHelper.getInstance().save("votdSchedAMPM", "AM");
            Calendar calendar = Calendar.getInstance();

            // HOUR_OF_DAY is the 24-hour field, so the stored default of 9 means 09:00; the
            // seconds are cleared so the alarm fires on the minute.
            calendar.set(Calendar.HOUR_OF_DAY, SharedPrefsHelper.getInstance().get("votdSchedHour", 9));
            calendar.set(Calendar.MINUTE, SharedPrefsHelper.getInstance().get("votdSchedMinute", 0));
            calendar.set(Calendar.SECOND, 0);
            Calendar currentCal = Calendar.getInstance();

            int hour = currentCal.get(Calendar.HOUR_OF_DAY);
            int minute = currentCal.get(Calendar.MINUTE);

            // A target time that is not after the current time is moved to the next day. For
            // example, at 10:30 a target of 09:00 becomes 09:00 tomorrow, so the first trigger is
            // never in the past.
            if(calendar.compareTo(currentCal)<=0) {
                calendar.add(Calendar.DATE, 1);
            }

            // The receiver gets the read-verse label as "verse" and the planned trigger time in
            // milliseconds as "votdNotifTime".
            Intent myIntent = new Intent(getActivity().getApplicationContext(), VOTDnotificationReceiver.class);
            myIntent.putExtra("verse",context.getResources().getString(R.string.read_votd_label));
            long milTime = calendar.getTimeInMillis();
            myIntent.putExtra("votdNotifTime", milTime);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);

            // Repeats every day. Request code 123456 with FLAG_UPDATE_CURRENT
            // reuses the same PendingIntent and only refreshes its extras. This does not add a
            // second one.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,milTime, AlarmManager.INTERVAL_DAY,PendingIntent.getBroadcast(context, 123456, myIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        }
        // The reading-plan Bible version is copied from mainVersion the first time; the value
        // "KJVStr" is stored as "KJV", and any other value is copied as it is.
        if(!SharedPrefsHelper.getInstance().has("rp_bible_version"))
        {
            if(SharedPrefsHelper.getInstance().get("mainVersion","KJV").equals("KJVStr")){
                SharedPrefsHelper.getInstance().save("rp_bible_version","KJV");
            }else {
                SharedPrefsHelper.getInstance().save("rp_bible_version",(SharedPrefsHelper.getInstance().get("mainVersion","KJV")));
            }
        }
        // Runs before the daynum key below is built, so on a fresh install writeJSON has already
        // made WBY the currentReadingPlan.
        writeJSON();
        // The day counter is kept per plan under "daynum_" plus the plan name, with WBY as the
        // name when none is stored, and starts at day 1.
        if(!SharedPrefsHelper.getInstance().has("daynum_"+SharedPrefsHelper.getInstance().get("currentReadingPlan","WBY"))) //day number
        {
            SharedPrefsHelper.getInstance().save("daynum_"+SharedPrefsHelper.getInstance().get("currentReadingPlan","WBY"),1);
        }
        votdHelper = VOTDHelper.getInstance();

        Log.d("pagehomefragment", "pagehomefragment");
        pager = view.findViewById(R.id.viewpager);
        readingPlanLayout = view.findViewById(R.id.readingPlanLayout);
        btnPrayer = view.findViewById(R.id.btn_prayer);
        btnSearch = view.findViewById(R.id.btn_search);
        btnBlog = view.findViewById(R.id.btn_blog);

        //reading plan button
        tvCurrentPlan = view.findViewById(R.id.home_planTitle);
        // The font path saved in currentFontStyle is loaded from assets and applied in bold, so
        // the font the user picked also styles the plan title.
        tvCurrentPlan.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                SharedPrefsHelper.getInstance().get("currentFontStyle",
                        "fonts/futuranormal.ttf")), Typeface.BOLD);

        tvProgressPlan = view.findViewById(R.id.home_txt_progress);
        pbPlan = view.findViewById(R.id.home_progressBar);

        rplanTitle = view.findViewById(R.id.rplanLabel);

        // One params object is shared by both branches; only the top margin differs.
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Antioch Text gets a 16sp title and a -3 pixel top margin on the label, and every other
        // font gets 18sp and +3 pixels. setMargins takes pixels, not dp.
        if (SharedPrefsHelper.getInstance().get("currentFontName","").equals("Antioch Text"))
        {
            tvCurrentPlan.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            relParams.setMargins(0,-3,0,0);
            rplanTitle.setLayoutParams(relParams);
        }else
        {
            tvCurrentPlan.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            relParams.setMargins(0,3,0,0);
            rplanTitle.setLayoutParams(relParams);
        }

        // AutofitHelper lets the title shrink to fit its width, starting from the size set just
        // above.
        AutofitHelper.create(tvCurrentPlan);

        // progress is set only when the key is new; otherwise the value stored in the preference
        // is loaded further down.
        if (!SharedPrefsHelper.getInstance().has("currentPlanProgressBar")) {
            SharedPrefsHelper.getInstance().save("currentPlanProgressBar", 0.0f);
            progress = 0.0f;
        }

        if (!SharedPrefsHelper.getInstance().has("currentPlanTxtProgress")) {
            SharedPrefsHelper.getInstance().save("currentPlanTxtProgress", "0");
        }
        if(!SharedPrefsHelper.getInstance().has("currentVOTDYear"))
        {
            SharedPrefsHelper.getInstance().save("currentVOTDYear","2017");
        }

        // The verse font size has a floor of 18: a missing value becomes 18, and a stored 14 is
        // raised to 18. verseOfTheDayAdapter repeats the same check.
        if(!SharedPrefsHelper.getInstance().has("vofd_font_size")){
            SharedPrefsHelper.getInstance().save("vofd_font_size",18);
        }else{
            if(SharedPrefsHelper.getInstance().get("vofd_font_size",18)<18){
                SharedPrefsHelper.getInstance().save("vofd_font_size",18);
            }
        }

        // Makes sure openedReadingPlan and currentReadingPlan both exist. An empty
        // currentReadingPlan stands for "no plan chosen" and is tested just below.
        handlingReadingPlanSharedPref();

        // With no plan chosen, the title shows the select-a-plan prompt and both progress
        // preferences are reset, so the header reads 0%.
        if("".equals(SharedPrefsHelper.getInstance().get("currentReadingPlan","WBY"))){
            tvCurrentPlan.setText(context.getResources().getString(R.string.select_readingplan_label));
            SharedPrefsHelper.getInstance().save("currentPlanProgressBar",0.0f);
            SharedPrefsHelper.getInstance().save("currentPlanTxtProgress","0");
            // The stored text is shown with a percent sign, for example "42" becomes "42%".
            tvProgressPlan.setText(String.valueOf((Object) SharedPrefsHelper.getInstance().get("currentPlanTxtProgress"))+"%");
            progress = SharedPrefsHelper.getInstance().get("currentPlanProgressBar",0.0f);

            pbPlan.setProgress((int) progress);
        }else{

            tvCurrentPlan.setText(String.valueOf(SqliteHelperReadingPlanList.getInstance().getPlanName(SharedPrefsHelper.getInstance().get("currentReadingPlan","WBY"))));
            // For Spanish and Portuguese locales, the English plan title from the database is
            // replaced with a localized string through changeToLanguage.
            if(Locale.getDefault().getLanguage().equals("es") || Locale.getDefault().getLanguage().equals("pt")) {
                tvCurrentPlan.setText(String.valueOf(changeToLanguage(String.valueOf(SqliteHelperReadingPlanList.getInstance().getPlanName(SharedPrefsHelper.getInstance().get("currentReadingPlan","WBY"))))));
            }
            tvProgressPlan.setText(String.valueOf((Object) SharedPrefsHelper.getInstance().get("currentPlanTxtProgress")) + "%");
            progress = SharedPrefsHelper.getInstance().get("currentPlanProgressBar",0.0f);

            pbPlan.setProgress((int) progress);
        }

        ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        // A negative page margin scaled to the screen width lets the neighbouring verse cards
        // overlap the current one. At 1440 px wide it is -220; at 1080 px it is -220*1080/1440 =
        // -165, with integer division truncating.
        int translatex = (-220 * width) / 1440;
        pager.setPageMargin(translatex);
        Log.d("transz", "m: "+translatex);
        // The child fragment manager is used because the pager's pages belong to this fragment; it
        // must be set before verseOfTheDayAdapter builds the adapter.
        fm = this.getChildFragmentManager();
        verseOfTheDayAdapter();
        // Opens the current plan in ActivityBiblePlan. If opening the plan database or reading its
        // day count throws, the catch opens the plan list instead.
        readingPlanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    SqliteHelperReadingPlan rPlan = SqliteHelperReadingPlan.getInstance(SharedPrefsHelper.getInstance().get("currentReadingPlan","WBY"));
                    int frequency = rPlan.getTotalDays();
                    Intent intent = new Intent(getActivity(), ActivityBiblePlan.class);
                    // Records that the plan was opened from home and which plan to show, before
                    // the activity that reads these keys starts.
                    SharedPrefsHelper.getInstance().save("readingPlanFrom","home");
                    SharedPrefsHelper.getInstance().save("openedReadingPlan",SharedPrefsHelper.getInstance().get("currentReadingPlan","WBY"));
                    startActivity(intent);
                } catch (Exception e){
                    Intent intent = new Intent(getActivity(), ActivityReadingPlans.class);
                    // CLEAR_TOP with SINGLE_TOP brings an existing ActivityReadingPlans instance
                    // to the front instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }

            }
        });

        // The cast requires the host to be ActivityMain; any other host throws ClassCastException
        // on click.
        btnPrayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityMain) getActivity()).viewNotes();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityMain) getActivity()).viewReading();
            }
        });
        btnBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent blogIntent = new Intent(context, ActivityBlog.class);
                startActivity(blogIntent);
            }
        });
        Log.d("hello", "hello");
        SqliteHelperDownloads.getInstance().dumpDB();

        // verse of the day pager
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Remembers the selected page so the scroll-state callback below can decide
                // whether to jump.
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Wrap-around: landing on position 0 jumps without animation to PAGES - 2 (7), and
                // landing on PAGES - 1 (8) jumps to FIRST_PAGE (1). For example, a swipe back from
                // page 1 reaches 0 and is moved to 7.
                if (mCurrentPosition == 0) {
                    pager.setCurrentItem(PAGES - 2, false);
                }
                if (mCurrentPosition == PAGES - 1) {
                    pager.setCurrentItem(FIRST_PAGE, false);
                }
            }

        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shows the item title followed by the clicked string in a short snackbar, then hands the
        // item on to the default handling.
        Snackbar.make(view, item.getTitle() + " " + context.getResources().getString(R.string.clicked), Snackbar.LENGTH_SHORT).show();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because onCreate runs before onCreateView, and the view setup, the alarm,
        // the click listeners and checkVotD all use this field.
        context = getContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Builds the pager adapter, which is also cast to a PageTransformer; the cast throws if
     * MyPagerAdapter does not implement that interface. Needs fm and pager to be set first.
     */
    public void verseOfTheDayAdapter()
    {

        adapter = new MyPagerAdapter(context, fm,pager);
        pager.setPageTransformer(false, (ViewPager.PageTransformer) adapter);
        pager.setAdapter(adapter);
        pager.setClipToPadding(false);
        // Same floor of 18 as in onCreateView, applied again whenever the adapter is rebuilt.
        if(SharedPrefsHelper.getInstance().get("vofd_font_size",18)<18){
            SharedPrefsHelper.getInstance().save("vofd_font_size",18);
        }
        float density = getActivity().getResources().getDisplayMetrics().density;
        int p = 1 * (int) density;

        Log.d("transz", "p: "+p);
        // Starts on FIRST_PAGE rather than 0, so the first swipe in either direction stays inside
        // the looping range.
        pager.setCurrentItem(FIRST_PAGE);
        // Seven pages kept alive on each side of the current one, which is enough to hold all nine
        // positions.
        pager.setOffscreenPageLimit(7);
    }

    /**
     * Restarts the verse of the day while a spinner dialog is shown, then puts the adapter back on
     * the pager and returns to the saved currentVotdPosition.
     */
    private class VOTDAsync extends AsyncTask<String, String, String> {
        Thread thread ;
        @Override
        protected void onPreExecute() {

            // Created here on the main thread, so messages the helper thread sends are handled on
            // the main looper.
            handler = new Handler();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMax(100);
            progressDialog.setTitle(R.string.changing_bible_version);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();

            // The helper thread keeps posting empty messages until the dialog's progress goes past
            // its maximum or an exception ends the loop. It dismisses the dialog if progress
            // equals the maximum, and onPostExecute calls interrupt on it.
            thread = new Thread( new Runnable() {
                @Override
                public void run() {
                    try {
                        while (progressDialog.getProgress() <= progressDialog.getMax()) {
                            handler.sendMessage(handler.obtainMessage());
                            if (progressDialog.getProgress() == progressDialog.getMax()) {
                                progressDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... prog) {
            // After restartVOTD, the field is read again from VOTDHelper.getInstance() so it
            // refers to whatever instance getInstance now returns.
            votdHelper.restartVOTD();
            votdHelper = VOTDHelper.getInstance();
            pager.setPageTransformer(false, (ViewPager.PageTransformer) adapter);
            publishProgress();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The static pager is looked up again in this fragment's own view before the adapter
            // is set back on it.
            pager = view.findViewById(R.id.viewpager);
            pager.setAdapter(adapter);
            pager.setClipToPadding(false);
            float density = getActivity().getResources().getDisplayMetrics().density;
            int p = 1 * (int) density;
            Log.d("transz", "p: "+p);
            try {
                // If currentVotdPosition is missing or cannot be cast to int, the catch falls back
                // to item 0.
                pager.setCurrentItem((int) SharedPrefsHelper.getInstance().get("currentVotdPosition"));
            } catch ( Exception e) {
                pager.setCurrentItem(0);
            }
            pager.setOffscreenPageLimit(7);
            progressDialog.dismiss();
            thread.interrupt();
            super.onPostExecute(s);
        }
    }

    /**
     * Does the same restart as VOTDAsync but shows no dialog. Its onPostExecute has no fallback,
     * so currentVotdPosition must already be stored as an int-castable value.
     */
    private class VOTDfromSettingsAsync extends AsyncTask<String, String, String> {
        Thread thread ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... prog) {
            votdHelper.restartVOTD();
            votdHelper = VOTDHelper.getInstance();
            pager.setPageTransformer(false, (ViewPager.PageTransformer) adapter);
            publishProgress();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            pager.setAdapter(adapter);
            pager.setClipToPadding(false);
            float density = getActivity().getResources().getDisplayMetrics().density;
            pager.setCurrentItem(((int) SharedPrefsHelper.getInstance().get("currentVotdPosition")));
            pager.setOffscreenPageLimit(7);
            super.onPostExecute(s);
        }
    }

    /**
     * Hands the version refresh to MyFragment.refreshVOTDVersion.
     */
    public void refreshVotdVersion(){
        MyFragment.refreshVOTDVersion();
    }
    /**
     * Recomputes plan progress from the plan database, stores it as a float for the bar and as
     * rounded text, then updates the header if the views exist.
     */
    public void refreshReadingPlanData(){
        //get the latest reading plan progress
        try{

            // checkIfEmptyButWithProgress runs before the counts are taken, so rows it marks as
            // done are included in the percent.
            SqliteHelperReadingPlan sp = new SqliteHelperReadingPlan(getActivity().getApplicationContext(), SharedPrefsHelper.getInstance().get("currentReadingPlan","WBY"));
            checkIfEmptyButWithProgress();
            int sqlTotalIsDone = sp.getTotalIsDone();
            int sqlTotalRows = sp.getTotalRows();
            // Float division: 73 done of 365 rows gives 0.2, so x is 20.0 and the text is "20".
            // With zero rows, 0/0 gives NaN instead of throwing, and the format produces "NaN".
            float q = Float.valueOf(sqlTotalIsDone) / Float.valueOf(sqlTotalRows);
            float x = q*100;
            String formattedNumber = String.format("%.0f",x);

            // "%.0f" rounds half up, so 99.5 would show "100" before the plan is finished. Values
            // above 99 are pinned to "99" while any row is still unread. For example, 364 of 365
            // rows gives 99.73, which shows "99".
            if(x > 99 && sqlTotalIsDone < sqlTotalRows){
                formattedNumber = "99";
            }
            // The bar stores the unrounded value while the text stores the rounded string, so the
            // bar and the text can differ by the fraction.
            SharedPrefsHelper.getInstance().save("currentPlanProgressBar", x);
            SharedPrefsHelper.getInstance().save("currentPlanTxtProgress", formattedNumber);

        }catch (Exception e){
            // Any failure above, including a bad number in the isFinished string, leaves the
            // previously stored progress, and the header below shows that.
            Log.e("error", "refresh reading plan " + e.toString());
        }

        //update the top textviews from reading plan in homescreen
        if(tvCurrentPlan!=null){

            // tvCurrentPlan is null before onCreateView has run; in that case only the preferences
            // are updated.
            tvCurrentPlan.setText(String.valueOf(SqliteHelperReadingPlanList.getInstance().getPlanName(SharedPrefsHelper.getInstance().get("currentReadingPlan","WBY"))));

            if(Locale.getDefault().getLanguage().equals("es") || Locale.getDefault().getLanguage().equals("pt")) {
                tvCurrentPlan.setText(String.valueOf(changeToLanguage(String.valueOf(SqliteHelperReadingPlanList.getInstance().getPlanName(SharedPrefsHelper.getInstance().get("currentReadingPlan","WBY"))))));
            }
            tvProgressPlan.setText(String.valueOf((Object) SharedPrefsHelper.getInstance().get("currentPlanTxtProgress")) + "%");
            progress = SharedPrefsHelper.getInstance().get("currentPlanProgressBar",0.0f);

            pbPlan.setProgress((int) progress);

            Log.d("readingplan123","tvcurrentplan not null");
        }else{
            Log.d("readingplan123","tvcurrentplan null");
        }
        // When the stored plan is an empty string, the plan name set just above is replaced by the
        // select-a-plan prompt.
        if(tvCurrentPlan!=null && SharedPrefsHelper.getInstance().has("currentReadingPlan") && SharedPrefsHelper.getInstance().get("currentReadingPlan","WBY").equals("")){
            tvCurrentPlan.setText(context.getResources().getString(R.string.select_readingplan_label));
            tvProgressPlan.setText(String.valueOf((Object) SharedPrefsHelper.getInstance().get("currentPlanTxtProgress")) + "%");
            progress = SharedPrefsHelper.getInstance().get("currentPlanProgressBar",0.0f);
            pbPlan.setProgress((int) progress);
        }
    }

    @Override
    public void onResume() {
        Log.d("plan123",
                "plan resume current - "+String.valueOf((Object) SharedPrefsHelper.getInstance().get("currentReadingPlan")));

        // Refreshes the current pager's adapter once when runOnResume is true, then clears the
        // flag.
        if(runOnResume){
            pager.getAdapter().notifyDataSetChanged();
            runOnResume = false;
        }
        super.onResume();
    }

    /**
     * Creates both plan keys as empty strings if absent, so later reads find a stored value
     * instead of the WBY default.
     */
    public void handlingReadingPlanSharedPref(){
        if(!SharedPrefsHelper.getInstance().has("openedReadingPlan")){
            SharedPrefsHelper.getInstance().save("openedReadingPlan","");
        }
        if(!SharedPrefsHelper.getInstance().has("currentReadingPlan")){
            SharedPrefsHelper.getInstance().save("currentReadingPlan","");
        }
    }


    /**
     * Parses the plan's isFinished value, shaped like "x-5^Genesis 1|Genesis 2:1-10". The number
     * after the first "-" is the day, here 5, and the "|" list after "^" names done passages. It
     * then marks matching rows in the plan database and raises the stored day counter.
     */
    public void checkIfEmptyButWithProgress(){
        //read isfinished value and get the verses that is done

        List<String> donePassage = new ArrayList<>();
        List<PlanChapter> tempPlanDone = new ArrayList<>();
        SqliteHelperReadingPlan sqlr = SqliteHelperReadingPlan.getInstance(SharedPrefsHelper.getInstance().get("currentReadingPlan","WBY"));

        String currentPlan = SharedPrefsHelper.getInstance().get("currentReadingPlan","WBY");


        String isFinishedString = (SqliteHelperReadingPlanList.getInstance().getIsFinishedValue(currentPlan));
        String tempIsFinished = "";
        String[] dp = isFinishedString.split("\\^");
        String[] finalList = {};
        for (int i = 0; i < dp.length; i++) {
            try{
                if (dp.length > 1) {
                    tempIsFinished = (dp[0].split("-")[1]);
                    finalList = (dp[1].split("\\|"));
                } else if (dp.length == 1) {
                    tempIsFinished = (dp[0].split("-")[1]);
                }
            } catch(Exception e){
                Log.e("error","activitybibleplan - checkifemptybutwithprogress");
                tempIsFinished = "1";
                break;
            }

        }


        for (int i = 0; i < finalList.length; i++) {
            donePassage.add(finalList[i]);
        }


        String isFinished = tempIsFinished;

        // The stored day counter is only ever raised to the parsed day, never lowered. A
        // non-numeric day makes parseInt throw to the caller.
        int dayNo = SharedPrefsHelper.getInstance().get("daynum_"+currentPlan, 1);

        if(Integer.parseInt(isFinished) > dayNo){
            SharedPrefsHelper.getInstance().save("daynum_"+currentPlan, Integer.parseInt(isFinished));
        }

        if(!isFinished.equals("")) {
            //mark the days below as done if the previous day is not yet done
            if((Integer.parseInt(isFinished) - 1) != 0){
                if(sqlr.getDailyPlan(Integer.parseInt(isFinished)-1).get(0).getIsDone() == 0){
                    sqlr.checkAllReadingPlanDaysBelow(Integer.parseInt(isFinished));
                }
            }
            // The current day's rows are loaded so they can be compared with the parsed
            // done-passage list below.
            tempPlanDone = sqlr.getDailyPlan(Integer.parseInt(isFinished));
            String ff = SqliteHelperReadingPlanList.getInstance().getIsFinishedValue(currentPlan);

            String[] final2 = {};
            List<String> tempSpecific = new ArrayList<>();
            String[] dp2 = ff.split("\\^");

            Log.d("plan1234567","tempsep "+String.valueOf(dp2.length));
            for (int i = 0; i < dp2.length; i++) {
                if (dp2.length == 1) {
                    final2 = (dp2[0].split("\\|"));
                } else {
                    final2 = (dp2[1].split("\\|"));
                }

            }

            for (int i = 0; i < final2.length; i++) {
                tempSpecific.add(final2[i]);
            }

            // Rows are matched only when that day's done count differs from its row count. A
            // whole-chapter row (verseTo 0) matches "Book Chapter", and a verse range matches
            // "Book Chapter:From-To", for example "Genesis 2:1-10".
            if(tempPlanDone.size() != sqlr.getDailyItemIsDone(Integer.parseInt(isFinished))){
                for (int i = 0; i < tempPlanDone.size(); i++) {
                    if (tempPlanDone.get(i).getVerseTo() == 0) {
                        if (donePassage.contains(tempPlanDone.get(i).getBookName() + " " + tempPlanDone.get(i).getChapter())) {
                            sqlr.checkChapterReadingPlan(tempPlanDone.get(i).getBookName(), tempPlanDone.get(i).getChapter(), tempPlanDone.get(i).getVerseFrom(), tempPlanDone.get(i).getVerseTo());
                        }
                    } else if (donePassage.contains(tempPlanDone.get(i).getBookName() + " " + tempPlanDone.get(i).getChapter() + ":" + tempPlanDone.get(i).getVerseFrom() + "-" + tempPlanDone.get(i).getVerseTo())) {
                        sqlr.checkChapterReadingPlan(tempPlanDone.get(i).getBookName(), tempPlanDone.get(i).getChapter(), tempPlanDone.get(i).getVerseFrom(), tempPlanDone.get(i).getVerseTo());
                    }
                }
            }
            // A value of exactly "DONE" parses as day 1 through the catch above. If day 1's first
            // row is still unread, every reading is marked done and the day counter is set to the
            // plan's total days.
            if(ff.equals("DONE")){
                List<PlanChapter> temp = sqlr.getDailyPlan(1);
                int isdone = temp.get(0).isDone;
                if(isdone != 1){
                    sqlr.setAllReadingsDone();
                    SharedPrefsHelper.getInstance().save("daynum_"+currentPlan, sqlr.getTotalDays());
                }
            }
        }

    }


    /**
     * When readingPlanHasFiles returns 0, copies the bundled WBY.db and builds its plan-list
     * record. If WBY is not already listed, it becomes the current and opened plan, is marked
     * active, and is inserted.
     */
    public void writeJSON(){
        try {
            if(SqliteHelperReadingPlanList.getInstance().readingPlanHasFiles() == 0) {
                String fileName = "WBY.db";
                DatabaseImporter.copyDataBasePlans(fileName);
                Plans plan = new Plans();
                plan.id = "ID";
                plan.file = "WBY";
                plan.title = "Whole Bible in a Year";
                plan.description = "Read the whole bible in a year";
                plan.url = "link";
                plan.downloaded = 1;
                plan.alarmTime = "";
                plan.mondayAlarm = 0;
                plan.tuesdayAlarm = 0;
                plan.wednesdayAlarm = 0;
                plan.thursdayAlarm = 0;
                plan.fridayAlarm = 0;
                plan.saturdayAlarm = 0;
                plan.sundayAlarm = 0;
                plan.isFinished = "0";

                if (!SqliteHelperReadingPlanList.getInstance().readingPlanExists(plan.file)) {
                    SharedPrefsHelper.getInstance().save("currentReadingPlan", plan.file);
                    SharedPrefsHelper.getInstance().save("openedReadingPlan",SharedPrefsHelper.getInstance().get("currentReadingPlan","WBY"));
                    SharedPrefsHelper.getInstance().save("planIsActive_"+plan.file,"true");
                    SqliteHelperReadingPlanList.getInstance().insertReadingPlanDownload(plan);

                }
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the bundled plan list asset line by line. The lines are joined without separators,
     * which JSON allows, and null is returned on an IOException.
     */
    public String loadJSONFromAsset() {
        StringBuilder builder = new StringBuilder();

        try {
            InputStream is = getActivity().getAssets().open("readingPlan/ReadingPlans_WBC.json");

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is));

            String line1;
            while ((line1 = reader.readLine()) != null) {

                builder.append(line1);
            }
            reader.close();
            Log.d("jbee","Response Ready:" + builder.toString());
            return builder.toString();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Looks in the app's databases directory for filename plus ".db", so "WBY" matches "WBY.db". A
     * directory that cannot be listed gives false.
     */
    public boolean checkDBIfExists(String filename){
        File direct = new File("/data/data/" + getActivity().getApplication().getPackageName() + "/databases/");
        File[] dirFiles = direct.listFiles();
        boolean res = false;
        if(dirFiles != null){
            for (int i = 0; i < dirFiles.length; i++) {
                if(dirFiles[i].getName().equals(filename + ".db")){
                    res = true;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Downloads the verse-of-the-day text line by line. It writes each line with a newline to
     * votd.txt in the app's files directory and returns the lines, or null on any exception.
     * fetchVOTD starts it when the stored year moves on.
     */
    class checkVotD extends AsyncTask<String, Void, List<String>> {

        @Override
        protected List<String> doInBackground(String... params) {
            List<String> da = new ArrayList<>();
            try {
                String link = "http://storage.example/verseoftheday/verse_of_the_day.txt";
                URL url = new URL(link);
                URLConnection urlConnection = url.openConnection();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                File myDirectory = new File(context.getFilesDir(),"data");
                if(!myDirectory.exists()){
                    myDirectory.mkdir();
                }
                File votdFile = new File(context.getFilesDir() + "/votd.txt");
                if(votdFile.exists()){
                    Log.v("aw","aw");
                }
                // FileWriter without the append flag truncates any existing votd.txt, so each
                // download replaces the previous list.
                FileWriter fileWriter = new FileWriter (votdFile);

                String line;
                while ((line = reader.readLine()) != null) {
                    try {
                        fileWriter.append(line + "\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    da.add(line);
                }
                fileWriter.flush();
                fileWriter.close();
                inputStream.close();
                return da;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<String> strings) {

            super.onPostExecute(strings);
        }


    }

    /**
     * Compares the English title case-insensitively against the known plan titles and returns the
     * matching localized string resource; unmatched titles come back unchanged.
     */
    public String changeToLanguage(String current){
        if(current.equalsIgnoreCase("Whole Bible in a Year")){
            current = getActivity().getResources().getString(R.string.whole_bible_in_a_year_title);
        }else if(current.equalsIgnoreCase("Bible in a Year, Old and New Testament Each Day")){
            current = getActivity().getResources().getString(R.string.bible_in_a_year_OT_NT_each_day_title);
        }else if(current.equalsIgnoreCase("New Testament Letters 3 Times in a Year")){
            current = getActivity().getResources().getString(R.string.new_testament_letters_three_times_a_year_title);
        }else if(current.equalsIgnoreCase("Words of Jesus 4 Times in a Year")){
            current = getActivity().getResources().getString(R.string.words_of_Jesus_four_times_in_a_year_title);
        }else if(current.equalsIgnoreCase("Gospels in a Month")){
            current = getActivity().getResources().getString(R.string.gospels_in_a_month_title);
        }else if(current.equalsIgnoreCase("Old Testament in 2 Years")){
            current = getActivity().getResources().getString(R.string.old_testament_in_two_years_title);
        }else if(current.equalsIgnoreCase("Psalms in 30 Days")){
            current = getActivity().getResources().getString(R.string.psalms_in_thirty_days_title);
        }else if(current.equalsIgnoreCase("Proverbs in 30 Days")){
            current = getActivity().getResources().getString(R.string.proverbs_in_thirty_days_title);
        }else if(current.equalsIgnoreCase("One Year Chronological")){
            current = getActivity().getResources().getString(R.string.one_year_chronological_title);
        }else if(current.equalsIgnoreCase("Old Testament in a Year")){
            current = getActivity().getResources().getString(R.string.old_testament_in_a_year_title);
        }else if(current.equalsIgnoreCase("New Testament in a Year")){
            current = getActivity().getResources().getString(R.string.new_testament_in_a_year_title);
        }else if(current.equalsIgnoreCase("New Testament in 30 Days")){
            current = getActivity().getResources().getString(R.string.new_testament_in_thirty_days_title);
        }
        return current;
    }

    /**
     * True only when there is an active network and it reports itself connected.
     */
    public boolean isNetworkAvailable(Context context) {

               ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();

    }

    /**
     * Posts a dev-token request for the verse schedules. The request that is sent is req, which is
     * added to ApiHelper's queue at the end.
     */
    private void fetchVOTD(String url){
        final Map<String, Object> params = new HashMap<>();
        params.put("dev_token",Constant.API_DEVTOKEN);

        JsonObjectRequest postRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("t","x");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.v("t","x");

                    }
                });

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.v("t","x");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.v("t","x");
            }
        });




        // req sends the dev token as a JSON body, with the JSON content type given both in the
        // header map and in getBodyContentType.
        StringRequest req = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // Only a reply whose success_flag is true is processed. Each
                            // year_schedules entry is parsed by Gson into VOTDProperties, and
                            // entries that fail to parse are skipped.
                            boolean success = jObj.getBoolean("success_flag");
                            if(success){

                                JSONArray jSchedules = jObj.getJSONArray("year_schedules");
                                for(int i=0;i<jSchedules.length();i++){
                                    String vofdb = jSchedules.getString(i);

                                    try {

                                        VOTDProperties vofb = gson.fromJson(vofdb, VOTDProperties.class);
                                        // A download starts only when both the stored year and the
                                        // entry's year_covered differ from the current year.
                                        // Because the current year is saved at once, later entries
                                        // fail the first test, so one reply starts at most one
                                        // checkVotD.
                                        if(!SharedPrefsHelper.getInstance().get("currentVOTDYear","2017").equals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))) && !(vofb.year_covered.equals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))))){
                                            SharedPrefsHelper.getInstance().save("currentVOTDYear", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));

                                            new checkVotD().execute();
                                        }

                                    }catch (JsonParseException e){

                                    }


                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.v("t","x");
                    }
                })
        {
            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, Object> params = new HashMap<>();
                params.put("dev_token",Constant.API_DEVTOKEN);
                return new JSONObject(params).toString().getBytes();
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> header=new HashMap<>();
                header.put("Content-Type","application/json; charset=utf-8");

                return header;
            }

                @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };


        ApiHelper.getInstance().addToRequestQueue(req);
    }
    /**
     * Created along with the fragment, so it is ready before any network reply is parsed.
     */
    private Gson gson = new Gson();
}
