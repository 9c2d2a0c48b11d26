/*
 * Runs the app's main screen: an eight-page ViewPager of fragments behind a tab bar, plus start-up
 * work that seeds preferences, copies bundled databases, moves reading plans into their newer
 * table, registers the device for push messages and checks for a newer app version. Fragments and
 * many navigation flags are static, so other screens can set a flag or call a fragment directly,
 * and this class consumes the flag later. Page changes made by tabs or by setCurrentItem both pass
 * through the tab listener. Back presses go through doExitApp, which returns to the page kept in
 * previousPosition.
 */
package com.app.vsionteq.omega.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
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
import com.app.vsionteq.omega.adapter.PageFragmentAdapter;
import com.app.vsionteq.omega.configs.ODBConfig;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.data.Tools;
import com.app.vsionteq.omega.fragment.FragmentCreateNotes;
import com.app.vsionteq.omega.fragment.FragmentHashBook;
import com.app.vsionteq.omega.fragment.FragmentHashChapter;
import com.app.vsionteq.omega.fragment.FragmentHashVerse;
import com.app.vsionteq.omega.fragment.FragmentViewNotes;
import com.app.vsionteq.omega.fragment.HashSearchFragment;
import com.app.vsionteq.omega.fragment.PageBStudyFragment;
import com.app.vsionteq.omega.fragment.PageHistoryFragment;
import com.app.vsionteq.omega.fragment.PageHomeFragment;
import com.app.vsionteq.omega.fragment.PageMainBibleFragment;
import com.app.vsionteq.omega.fragment.PageMoreFragment;
import com.app.vsionteq.omega.fragment.PageNotesFragment;
import com.app.vsionteq.omega.fragment.PageParallelFragment;
import com.app.vsionteq.omega.fragment.PagePrayerFragment;
import com.app.vsionteq.omega.fragment.PageSearchFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperHistory;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlan;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlanList;
import com.app.vsionteq.omega.model.BibleVersion;
import com.app.vsionteq.omega.model.BibleVersionNumber;
import com.app.vsionteq.omega.model.PlanChapter;
import com.app.vsionteq.omega.model.Plans;
import com.app.vsionteq.omega.utils.NotesUtil;
import com.app.vsionteq.omega.utils.NotificationUtils;
import com.app.vsionteq.omega.utils.ScreenUtils;
import com.facebook.FacebookSdk;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * onCreate stores the current instance in the static activity field and its launch intent in
 * intent. Static fields keep their values when the activity is recreated in the same process, and
 * setupViewPager relies on that to reuse fragments that already exist.
 */
public class ActivityMain extends AppCompatActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult matches each one to decide how
     * the reading page uses the returned data.
     */
    public static final int GET_MAIN_VERSION_CODE = 1000;
    public static final int OPEN_FROM_PLAYLIST_CODE = 1001;
    public static final int GET_PARALLEL_VERSION_CODE = 1002;
    public static final int GET_MAIN_VERSION_MORE_CODE = 1003;
    public static final int GET_SEARCH_CODE = 1004;
    public static final int GET_VERSE_NAVIGATION = 1005;
    /**
     * Wallpaper id last applied by selectBackground; initFunc compares it with the stored
     * preference on each resume.
     */
    public String wallpaper = "0";
    /**
     * Set in onCreate to this instance and its launch intent; onNewIntent does not update intent.
     */
    public static Activity activity;
    public static Intent intent;
    public boolean initfunction = false;
    public AlertDialog versionDialog;
    public ImageView bg_main;
    public View parent_view;
    public SqliteHelperBible sqliteHelperBible;
    public static SqliteHelperReadingPlanList sqliteHelperReadingPlanList;

    public static boolean firstOpenForBibles = true;

    public static final int READ_TIMEOUT = 15000;
    public static final int CONNECTION_TIMEOUT = 10000;

    /**
     * Static so other classes can read the current versions; onCreate reloads both from
     * preferences.
     */
    public static String mainVersion;
    public static String parallelVersion = "";
    /**
     * True until the prayer tab is first shown. Case 3 of the tab listener clears it and starts
     * prayer playback that one time, and setVersionDefault stops prayer playback when the activity
     * is recreated after that.
     */
    public static boolean firstOpen = true;

    /**
     * Flags set by other screens or by the navigation helpers below to record where the user came
     * from; each one is cleared by the code that consumes it.
     */
    public static boolean changeVerse = false;
    public static boolean fromSearch = false;
    public static boolean fromSearchHistory = false;
    public static boolean fromSearchReading = false;

    /**
     * Reading position loaded from preferences by setBibleDefault; book counts from 0, while
     * chapter and verse count from 1.
     */
    public int verse = 1;
    public int chapter;
    public int book = 0;
    public String testament = "OT";
    public static boolean isFromViewNotes = false;
    public static String prevHighlightColor = "";
    public static int prevHighlightColorPosition = 0;
    /**
     * Set when the user leaves through the forced-update dialog's Update button; onResume then
     * checks the server again.
     */
    public static boolean fromForce = false;

    public static boolean fromAudio = false, votdFontChangedInSettings = false;
    public static boolean mainVersionChangedInSettings = false;
    public static boolean fromBackup = false;
    public static boolean fromReadingPlan = false;
    public static boolean fromBackupNotes = false;
    public static boolean fromBookmarks = false;
    public static boolean fromComments = false;
    public static boolean fromHighlights = false;

    private boolean destroyed = false;
    private static ViewPager viewPager;
    private static RelativeLayout toolbar;
    public static TabLayout tabLayout;

    private PageFragmentAdapter adapter;

    /**
     * Page fragments kept static so setupViewPager can reuse them when the activity is recreated
     * and other classes can call them. Their order in the pager is fixed by setupViewPager, not by
     * this list.
     */
    public static PageHomeFragment f_home;
    public static PageNotesFragment f_notes;
    public static PageMainBibleFragment f_reading;
    public PageMoreFragment f_more;
    public static PagePrayerFragment f_prayer;
    public static PageHistoryFragment f_history;
    public static PageBStudyFragment f_bstudy;
    public static PageSearchFragment f_search;


    /**
     * position is the last selected tab and previousPosition the page shown before it.
     * previousPositionFromReading holds what previousPosition was before the last non-reading
     * selection. Back navigation and viewHome route on these values.
     */
    public static int position, previousPosition, previousPositionFromReading;

    /**
     * Time in milliseconds of the last exit toast. Zero means no toast yet, so the first back
     * press on home always shows the toast.
     */
    private long exitTime = 0;


    /**
     * Tab icons by pager index: home, notes, reading, prayer, search, study, more, history.
     * setupTabIcons uses only the first seven.
     */
    private int[] imageResId = {
            R.drawable.tab_home,
            R.drawable.tab_notes,
            R.drawable.tab_reading,
            R.drawable.tab_prayer,
            R.drawable.search,
            R.drawable.tab_bstudy,
            R.drawable.tab_more,
            R.drawable.tab_history,
    };

    /**
     * Page index 2 is the reading page; smoothScroll false jumps without animation. The static
     * viewPager must already be set by setupMain.
     */
    public static void moveToBible() {
        viewPager.setCurrentItem(2, false);
    }

    /**
     * Index 7 is the history page, which has no visible tab.
     */
    public static void moveToHistory() {
        viewPager.setCurrentItem(7, false);
    }

    /**
     * Does nothing until setupViewPager has created the home fragment.
     */
    public static void refreshReadingPlanData() {
        if (f_home != null) {
            f_home.refreshReadingPlanData();
        }
    }


    Handler hideBarHandler;
    Runnable hideBarsRunnable;


    /**
     * Builds a one-shot PendingIntent that opens this activity with NEW_TASK and CLEAR_TOP.
     * FLAG_UPDATE_CURRENT replaces the extras of an earlier matching PendingIntent, and request
     * code 0 is shared by every call.
     */
    public static PendingIntent getNotificationPendingIntent(Context context, String title, String description) {
        Intent openActivityIntent = new Intent(context, ActivityMain.class);
        openActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return PendingIntent.getActivities(
                context,
                0,
                new Intent[]{openActivityIntent},
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Start-up order matters. The reading-plan list helper is set before transferRPFromOldToNew
     * uses it. setupMain builds the pager and fragments before setVersionDefault and the fromAudio
     * branch touch them. setBibleDefault fills missing preferences before mainVersion and
     * parallelVersion are read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // Lets content draw behind the status bar; updateStatusBarColor later paints the bar for
        // each page.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        activity = this;
        intent = getIntent();
        // Must be assigned before transferRPFromOldToNew and checkIfRPIsDownloaded, which use this
        // static field.
        sqliteHelperReadingPlanList = SqliteHelperReadingPlanList.getInstance();
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion", ""));

        //initialization of notes db
        SqliteHelperNotes.getInstance().createTable();
        Log.d("diary123", "from activity path " + getDatabasePath("NotesDB.db").getPath());

        new SqliteHelperHistory(this);

        //initialization for font style
        if (!SharedPrefsHelper.getInstance().has("currentFontStyle")) {
            // On first run, Futura is stored as the default font style.
            SharedPrefsHelper.getInstance().save("currentFontStyle", "fonts/futuranormal.ttf");
        } else {
            // A stored antiochtext choice is replaced with Arial; any other stored font is kept.
            if (SharedPrefsHelper.getInstance().get("currentFontStyle").equals("fonts/antiochtext.ttf")) {
                SharedPrefsHelper.getInstance().save("currentFontStyle", "fonts/Arial.ttf");
            }
        }

        if (!SharedPrefsHelper.getInstance().has("currentNotesFontSize")) {
            SharedPrefsHelper.getInstance().save("currentNotesFontSize", 18);
        }

        // The theme colors are seeded together, and only when themeBackground is missing, so a
        // partly stored theme is not completed here.
        if (!SharedPrefsHelper.getInstance().has("themeBackground")) {
            SharedPrefsHelper.getInstance().save("themeBackground", getApplicationContext().getResources().getColor(R.color.white_90));
            SharedPrefsHelper.getInstance().save("titleColor", getApplicationContext().getResources().getColor(R.color.black_75));
            SharedPrefsHelper.getInstance().save("descColor", getApplicationContext().getResources().getColor(R.color.warm_grey));
            SharedPrefsHelper.getInstance().save("blogBody", getApplicationContext().getResources().getColor(R.color.dark_75));
            SharedPrefsHelper.getInstance().save("blogTagsTitle", getApplicationContext().getResources().getColor(R.color.dark));
            SharedPrefsHelper.getInstance().save("settingsTitle", getApplicationContext().getResources().getColor(R.color.black_70));
        }

        SharedPrefsHelper.getInstance().get("themeBackground");
        SharedPrefsHelper.getInstance().get("titleColor");
        SharedPrefsHelper.getInstance().get("descColor");
        SharedPrefsHelper.getInstance().get("blogBody");
        SharedPrefsHelper.getInstance().get("blogTagsTitle");
        SharedPrefsHelper.getInstance().get("settingsTitle");

        // Read after the default was stored above and applied before setContentView inflates the
        // layout.
        String currentFontStyle = SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf");


        ScreenUtils.setFontStyle(currentFontStyle);
        SharedPrefsHelper.getInstance().get("currentNotesFontSize");

        setContentView(R.layout.activity_main);

        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Asks for the permissions in ODBConfig.PERMISSIONS_FILES with request code 0. The request
        // is asynchronous, so start-up continues without waiting for the answer.
        checkPermissions();
        parent_view = findViewById(android.R.id.content);
        Log.d("fcmfixes", "it went here");
        // Runs before initializeBibleVersions; it reads plans from the downloads database and
        // fills the reading-plan list database.
        transferRPFromOldToNew();
        setupMain();
        initializeBibleVersions();

        getListOfDB();


        // Extra system bar styling is applied only on API 21 and 22; any failure is logged and
        // ignored.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                Tools.systemBarLolipop(this);
            } catch (Exception e) {
                Log.e("error", e.toString());
            }
        }
        // setBibleDefault fills missing reading-position and version keys. setVersionDefault comes
        // after setupMain because it may call f_prayer.
        setBibleDefault();
        setVersionDefault();


        // An intent carrying fromAudio opens the reading page at once; the static fromAudio
        // records whether this launch carried that extra.
        if (intent.hasExtra("fromAudio")) {
            fromAudio = true;
            viewPager.setCurrentItem(2, false);
        } else {
            fromAudio = false;
        }

        // Read after setBibleDefault, so the stored choices are used; KJV and ESV are only
        // fallbacks here.
        mainVersion = SharedPrefsHelper.getInstance().get("mainVersion", "KJV");
        parallelVersion = SharedPrefsHelper.getInstance().get("parallelVersion", "ESV");

        // The version check is skipped when offline, and onCreate does not retry it.
        if (isNetworkAvailable(getApplicationContext())) {
            checkIfThereIsNewVersion(Constant.API_CHECK_APP_VERSION);
        }

        String currentPlan = SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY");

        Log.d("plan123", "sharedpref plan " + currentPlan);

        //initializes notification channels
        NotificationUtils.createChannels(this);
    }

    /**
     * Each feature (verse of the day, blog, notes, search) keeps its own pair of short and long
     * version names. A missing short key gets KJV and King James Version, and existing choices are
     * left untouched.
     */
    private void setVersionDefault(){

        //if shared preferences of votd version yet does not exist then set default value for displaying verse of the day
        if (!SharedPrefsHelper.getInstance().has("votdMainVersion")) {
            SharedPrefsHelper.getInstance().save("votdMainVersion", "KJV");
            SharedPrefsHelper.getInstance().save("votdLongMainVersion", "King James Version");
        }

        //if shared preferences of blog version yet does not exist then set default value for the blog
        if (!SharedPrefsHelper.getInstance().has("blogMainVersion")) {
            SharedPrefsHelper.getInstance().save("blogMainVersion", "KJV");
            SharedPrefsHelper.getInstance().save("blogLongMainVersion", "King James Version");
        }

        if (!SharedPrefsHelper.getInstance().has("notesMainVersion")) {
            SharedPrefsHelper.getInstance().save("notesMainVersion", "KJV");
            SharedPrefsHelper.getInstance().save("notesLongMainVersion", "King James Version");
        }

        if (!SharedPrefsHelper.getInstance().has("searchMainVersion")) {
            SharedPrefsHelper.getInstance().save("searchMainVersion", "KJV");
            SharedPrefsHelper.getInstance().save("searchLongMainVersion", "King James Version");
        }

        // When firstOpen is false, the prayer tab was opened earlier in this process, so a
        // recreated activity stops prayer playback. f_prayer exists because setupMain ran first.
        if (!firstOpen) {
            f_prayer.stop();
        }

    }

    /**
     * Must run before any use of viewPager, tabLayout or toolbar. Tab icons and the listener need
     * the tabs that setupWithViewPager creates from the adapter's pages.
     */
    public void setupMain() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        bg_main = (ImageView) findViewById(R.id.bg_main);

        toolbar = (RelativeLayout) findViewById(R.id.main_toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // Creates one tab per adapter page, eight in all, and links tab selection and page
        // selection both ways.
        tabLayout.setupWithViewPager(viewPager);

        // The screen starts with the toolbar hidden and the tabs shown; the tab listener changes
        // both for each page.
        toolbar.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);

        setupTabIcons();

        setupTabClick();


    }

    private void checkPermissions() {
        //Runtime grant permission
        //Needed for files
        ActivityCompat.requestPermissions(this, ODBConfig.PERMISSIONS_FILES, 0);
    }


    /**
     * Stores defaults only for missing keys, then loads book, testament, chapter and verse into
     * the fields. bibleFrom is reset to main on every call.
     */
    public void setBibleDefault() {
        if (!SharedPrefsHelper.getInstance().has("mainVersion")) {
            SharedPrefsHelper.getInstance().save("mainVersion", "KJV");
        }

        if (!SharedPrefsHelper.getInstance().has("parallelVersion")) {
            SharedPrefsHelper.getInstance().save("parallelVersion", "ESV");
        }

        if (!SharedPrefsHelper.getInstance().has("book")) {
            SharedPrefsHelper.getInstance().save("book", 0);
        }
        if (!SharedPrefsHelper.getInstance().has("testament")) {
            SharedPrefsHelper.getInstance().save("testament", "OT");
        }
        if (!SharedPrefsHelper.getInstance().has("chapter")) {
            SharedPrefsHelper.getInstance().save("chapter", 1);
        }
        if (!SharedPrefsHelper.getInstance().has("verse")) {
            SharedPrefsHelper.getInstance().save("verse", 1);
        }

        if (!SharedPrefsHelper.getInstance().has("otherBookName")) {
            SharedPrefsHelper.getInstance().save("otherBookName", "");
        }
        if (!SharedPrefsHelper.getInstance().has("otherBookChapter")) {
            SharedPrefsHelper.getInstance().save("otherBookChapter", 1);
        }

        book = SharedPrefsHelper.getInstance().get("book", 0);
        testament = SharedPrefsHelper.getInstance().get("testament", "OT");
        chapter = SharedPrefsHelper.getInstance().get("chapter", 1);
        verse = SharedPrefsHelper.getInstance().get("verse", 1);
        SharedPrefsHelper.getInstance().save("bibleFrom", "main");
    }


    /**
     * Pages are added in a fixed order: home 0, notes 1, reading 2, prayer 3, search 4, study 5,
     * more 6, history 7. The numeric page indexes used throughout this class and the imageResId
     * array depend on this order.
     */
    public void setupViewPager(ViewPager v) {
        adapter = new PageFragmentAdapter(getSupportFragmentManager());

        // Existing static fragments are reused, so a recreated activity shows the same instances.
        if (f_home == null)
            f_home = new PageHomeFragment();
        if (f_notes == null)
            f_notes = new PageNotesFragment();
        if (f_reading == null)
            f_reading = new PageMainBibleFragment();
        if (f_history == null)
            f_history = new PageHistoryFragment();
        if (f_bstudy == null)
            f_bstudy = new PageBStudyFragment();
        if (f_more == null)
            f_more = new PageMoreFragment();
        if (f_prayer == null)
            f_prayer = new PagePrayerFragment();
        if (f_search == null)
            f_search = new PageSearchFragment();

        adapter.addFragment(f_home, null);
        adapter.addFragment(f_notes, null);
        adapter.addFragment(f_reading, null);
        adapter.addFragment(f_prayer, null);
        adapter.addFragment(f_search, null);
        adapter.addFragment(f_bstudy, null);
        adapter.addFragment(f_more, null);
        adapter.addFragment(f_history, null);
        v.setAdapter(adapter);

        // With eight pages, a limit of 7 keeps all pages attached once the pager has built them,
        // instead of destroying distant ones.
        v.setOffscreenPageLimit(7);

    }

    /**
     * tabLayout.getChildAt(0) is the tab strip. Its children 1, 2 and 7 (notes, reading, history)
     * are hidden, so code must navigate to those pages. Tab 7 never gets an icon.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(imageResId[0]).setContentDescription(R.string.home_label);
        tabLayout.getTabAt(1).setIcon(imageResId[1]);
        tabLayout.getTabAt(2).setIcon(imageResId[2]);
        tabLayout.getTabAt(3).setIcon(imageResId[3]).setContentDescription(R.string.oneminuteprayer);
        tabLayout.getTabAt(4).setIcon(imageResId[4]).setContentDescription(R.string.biblesearch);
        tabLayout.getTabAt(5).setIcon(imageResId[5]).setContentDescription(R.string.book_bstuday_label);
        tabLayout.getTabAt(6).setIcon(imageResId[6]).setContentDescription(R.string.othermenu);
        ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
        ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
        ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(7).setVisibility(View.GONE);

    }


    /**
     * Page most recently selected through the tab listener; previousPosition takes its old value
     * on each selection.
     */
    public int globalPosition = 0;

    /**
     * Because setupWithViewPager links the pager to the tabs, setCurrentItem calls elsewhere also
     * select a tab and run this listener. The per-page switch below therefore applies status bar
     * color, bar visibility and page refreshes for every page change.
     */
    private void setupTabClick() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                position = tab.getPosition();


                // This shift is skipped when entering reading. For example, going home 0, then
                // search 4, then reading 2 leaves previousPosition at 4, while this field keeps
                // what previousPosition held before search was selected.
                if (position != 2) {
                    previousPositionFromReading = previousPosition;
                }


                // Shifts the history. From home (0) to more (6), previousPosition becomes 0 and
                // globalPosition 6. Going on to reading (2) makes them 6 and 2, and bchNavigation
                // then uses the 6 to return to more.
                previousPosition = globalPosition;
                globalPosition = position;
                Log.d("main123", globalPosition + " " + position);

                viewPager.setCurrentItem(position, false);
                tabLayout.setVisibility(View.VISIBLE);

                if (getCurrentFocus() != null) {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }


                // When search was opened from the book list, previousPosition is forced to home
                // (0). Cases other than 4 clear fromBooks again.
                if (f_search.fromBooks) {
                    previousPosition = 0;
                }

                switch (position) {
                    // Home re-reads the databases directory, registers for push messages if
                    // needed, and reloads the verse-of-the-day and reading-plan data.
                    case 0:
                        getListOfDB();
                        checkIfRegistered();
                        updateStatusBarColor(R.color.black_10);
                        tabLayout.setVisibility(View.VISIBLE);
                        // The verse of the day is reloaded once after a font change, and the flag
                        // is cleared.
                        if (votdFontChangedInSettings) {
                            refreshVotdVerseValues();
                            votdFontChangedInSettings = false;
                        }
                        if (f_search != null) {
                            f_search.fromBooks = false;
                        }
                        refreshReadingPlanData();
                        break;
                    case 1:
                        // The notes page uses colorPrimary while a note view is open and black_10
                        // otherwise.
                        if (!f_notes.getInstance().viewNotes) {
                            updateStatusBarColor(R.color.black_10);

                            Log.d("TabLayout", "SatusBar: Black 10 " + position + " " + !f_notes.getInstance().viewNotes);
                        } else if (f_notes.getInstance().viewNotes) {
                            updateStatusBarColor(R.color.colorPrimary);
                            Log.d("TabLayout", "SatusBar: colorPrimary " + position + " " + f_notes.getInstance().viewNotes);
                        }

                        if (f_search != null) {
                            f_search.fromBooks = false;
                        }

                        break;
                    case 2:
                        // Reading hides the tab bar and shows only its own toolbar. Pending flags
                        // from settings, reading plans or note views are applied here and cleared.
                        updateStatusBarColor(R.color.dark_orange);
                        tabLayout.setVisibility(View.GONE);
                        f_reading.showToolbarOnly();

                        if (f_search != null) {
                            f_search.fromBooks = false;
                        }


                        //if version was changed in settings, change bible main version
                        if (mainVersionChangedInSettings) {


                            f_reading.addBibleValues();
                            mainVersionChangedInSettings = false;

                        }

                        // Reloads both main and parallel text after a reading plan opened the
                        // page. If an exception occurs, fromReadingPlan stays set, so the reload
                        // is tried again on the next visit.
                        if (fromReadingPlan) {
                            try {
                                f_reading.addBibleValues();
                                f_reading.refreshParallelReadingValues("");
                                fromReadingPlan = false;
                            } catch (Exception e) {
                                Log.e("error", e.toString());
                            }
                        }

                        // Coming back from a note view re-checks the parallel layout space, but
                        // only when the parallel view is shown.
                        if (isFromViewNotes) {
                            isFromViewNotes = false;
                            if (f_reading.parallelIsShown) {
                                f_reading.checkParallelSpace();
                            }
                        }
                        break;
                    case 3:
                        updateStatusBarColor(R.color.black_10);
                        tabLayout.setVisibility(View.VISIBLE);
                        // Prayer playback starts only on the first visit in this process.
                        if (firstOpen) {
                            firstOpen = false;
                            f_prayer.playFunction();
                        }
                        if (f_search != null) {
                            f_search.fromBooks = false;
                        }

                        break;
                    case 4:

                        // Search takes the full screen: the tab bar and toolbar are hidden, and
                        // fromBooks is kept for back handling.
                        updateStatusBarColor(R.color.dark_orange);
                        tabLayout.setVisibility(View.GONE);
                        toolbar.setVisibility(View.GONE);


                        break;
                    case 5:
                        updateStatusBarColor(R.color.dark_orange);
                        tabLayout.setVisibility(View.VISIBLE);
                        toolbar.setVisibility(View.GONE);
                        if (f_search != null) {
                            f_search.fromBooks = false;
                        }
                        break;
                    case 6:
                        updateStatusBarColor(R.color.dark_orange);
                        tabLayout.setVisibility(View.VISIBLE);
                        toolbar.setVisibility(View.GONE);
                        if (f_search != null) {
                            f_search.fromBooks = false;
                        }
                        break;
                    case 7:
                        // History rebuilds its adapter and reloads its entries on each visit.
                        // Errors are logged so the rest of the page change still runs.
                        if (f_history != null) {
                            try {
                                f_history.initAdapter();
                                f_history.refreshHistoryValues();
                            } catch (Exception e) {
                                Log.e("error", "history - activity main - " + e.toString());
                            }
                        }
                        updateStatusBarColor(R.color.black_10);
                        tabLayout.setVisibility(View.GONE);
                        toolbar.setVisibility(View.GONE);
                        if (f_search != null) {
                            f_search.fromBooks = false;
                        }
                        break;
                    default:
                        updateStatusBarColor(R.color.black_10);
                        tabLayout.setVisibility(View.VISIBLE);
                        toolbar.setVisibility(View.GONE);
                        break;

                }
                // Cross-page cleanup runs after the switch: prayer popups close away from page 3,
                // reading audio stops away from page 2, and the study page's no-internet snackbar
                // shows only on page 5.
                if (position != 3) {
                    f_prayer.hidePopups();
                }

                if (position != 2) {
                    f_reading.stopAudio();
                }

                if (position == 5) {
                    f_bstudy.snackbarNoInternetBStudy();
                } else {
                    f_bstudy.hideSnackbarNoInternetBStudy();
                }

                hideSoftKeyboard();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Hiding the keyboard needs a focused view for its window token; with nothing focused, the
     * call is skipped.
     */
    private void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {

            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Returns the names in the app databases directory with ".db" removed. A missing or unreadable
     * directory gives an empty list. Every literal ".db" is removed: "KJV.db" gives "KJV", and
     * "KJV.db-journal" gives "KJV-journal".
     */
    public List<String> getListOfDB() {
        List<String> files = new ArrayList<>();

        File database = new File("/data/data/" + getApplicationContext().getPackageName() + "/databases/");
        File[] dbList = database.listFiles();
        if (dbList != null) {
            for (int i = 0; i < dbList.length; i++) {
                Log.d("dblist", dbList[i].getName());
                files.add(dbList[i].getName().replace(".db", ""));
            }
        }
        return files;
    }

    /**
     * Handles back presses page by page. The name of the top entry on the framework
     * FragmentManager back stack identifies any open nested notes screen. On any page but home,
     * reading audio stops and the user moves back one level. On home, a second press within 2000
     * ms of the toast finishes the activity.
     */
    public void doExitApp() {
        int fragmentEntries = getFragmentManager().getBackStackEntryCount();
        String fragmentTag = "";
        // An empty back stack or an entry without a name both leave fragmentTag empty, which
        // matches none of the screens below.
        if (fragmentEntries > 0)
            fragmentTag = getFragmentManager().getBackStackEntryAt(fragmentEntries - 1).getName();
        if (fragmentTag == null)
            fragmentTag = "";

        if (globalPosition != 0) {

            f_reading.stopAudio();

            if (globalPosition == 1) {
                Log.d("MainBackSpace", "!PageNotesFragment.viewNotes: " + !f_notes.getInstance().viewNotes);
                Log.d("MainBackSpace", "fragmentTag: " + fragmentTag);
                if (fragmentTag.equals("FragmentHashBook")) {

                    // Each nested notes screen is closed by clicking its own back button, so that
                    // screen's back logic runs as if the user had tapped it.
                    FragmentHashBook.getInstance().btnBack.performClick();


                } else if (fragmentTag.equals("FragmentHashChapter")) {
                    Log.d("MainBackSpace", "GGG" + fragmentTag);
                    FragmentHashChapter.getInstance().btnBack.performClick();

                } else if (fragmentTag.equals("FragmentHashVerse")) {

                    FragmentHashVerse.getInstance().btnBack.performClick();

                } else if (fragmentTag.equals("FragmentCreateNotes")) {

                    FragmentCreateNotes.getInstance().btnBack.performClick();

                } else if (fragmentTag.equals("FragmentViewNotes")) {

                    FragmentViewNotes.getInstance().btnBack.performClick();

                } else if (fragmentTag.equals("HashSearchFragment")) {

                    HashSearchFragment.getInstance().backBtn.performClick();

                } else {
                    //check if notes is in main page
                    if (!f_notes.getInstance().viewNotes) {
                        // With no nested screen open and the notes list showing, the pager returns
                        // to the page recorded before notes.
                        viewPager.setCurrentItem(previousPosition, false);
                    }
                }
            } else if (globalPosition == 2) {

                // Leaving reading re-checks the bundled Bible databases, then routes through
                // bchNavigation with backNavigation true so the notes status bar color is set from
                // the fragment tag.
                initializeBibleVersions();

                bchNavigation(this, true);


            } else if (viewPager.getCurrentItem() == 4) {

                // Search returns to where it was entered: the book list activity, history, or
                // home. The flags set by viewSearchFromBooks or viewSearchFromHistory are cleared
                // once used.
                if (fromSearchReading) {
                    Intent intent = new Intent(this, ActivityBooks.class);
                    startActivity(intent);
                    fromSearchReading = false;

                } else if (fromSearchHistory) {
                    viewPager.setCurrentItem(7, false);
                    fromSearchHistory = false;
                } else {
                    viewPager.setCurrentItem(0, false);
                }
            } else if (viewPager.getCurrentItem() == 7) {
                // History steps back to the more page and restores the tab bar that the history
                // case hid.
                viewPager.setCurrentItem(6, false);
                tabLayout.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.GONE);
            } else if (viewPager.getCurrentItem() == 1) {
                // An open FragmentViewNotes is popped off the back stack and the plain status bar
                // is restored; otherwise the pager goes home.
                FragmentViewNotes currentFragment = (FragmentViewNotes) getFragmentManager().findFragmentByTag("FragmentViewNotes");
                if (currentFragment != null && currentFragment.isVisible()) {
                    updateStatusBarColor(R.color.black_10);
                    getFragmentManager().popBackStack();
                } else {
                    viewPager.setCurrentItem(0, false);
                }
            } else {
                viewPager.setCurrentItem(0, false);
            }
        } else {
            // Double press to exit. A press at 10000 ms shows the toast and stores exitTime. A
            // press at 11500 ms, 1500 later, finishes the activity, while one at 12500 ms shows
            // the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {

                Toast toast = Toast.makeText(this, R.string.press_again_exit_app, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();
                exitTime = System.currentTimeMillis();

                if (globalPosition == 2) {
                    tabLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Temporary note files are deleted before finishing; finish still runs if the
                // deletion throws.
                try {
                    NotesUtil.getInstance().deleteFiles(1, "");
                    NotesUtil.getInstance().deleteFiles(4, "");
                    finish();
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                    finish();
                }


            }

        }
    }


    /**
     * Does nothing within 2000 ms of the exit toast; after that it hides the reading toolbar.
     */
    public void hideToolbar() {

        if ((System.currentTimeMillis() - exitTime) > 2000) {

            toolbar.setVisibility(View.GONE);

        }

    }

    public void hideTab() {
        tabLayout.setVisibility(View.GONE);
    }


    /**
     * Uses the same 2000 ms guard as hideToolbar, after the exit toast.
     */
    public void showToolbar() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This sets the tab bar to VISIBLE, and only outside the 2000 ms exit window.
     */
    public void showTab() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * id is a color resource. On API 21 and later, the window is told to draw its own system bar
     * background so that setStatusBarColor takes effect. An unknown resource id throws
     * Resources.NotFoundException, which is logged.
     */
    public void updateStatusBarColor(int id) {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getApplicationContext().getResources().getColor(id));
            }
        } catch (Exception ex) {
            Log.e("errorstatusbar", ex.toString());
        }
    }


    @Override
    public void onBackPressed() {
        doExitApp();
    }

    /**
     * Reapplies the wallpaper, refreshes the playlist, and consumes flags set while the activity
     * was away. After a backup restore it re-checks plan files and note tables, a verse-of-the-day
     * notification returns to home, and a forced update re-checks the server.
     */
    @Override
    protected void onResume() {
        super.onResume();

        initFunc();


        if (f_reading.playlistVisible) {
            f_reading.refreshPlaylist();
        }

        if (fromBackup) {
            checkIfRPIsDownloaded();
            f_notes.alterTableName();

            fromBackup = false;
        }

        // VOTDNotif is a string preference. Only the exact text true opens home, and it is reset
        // to false so it acts once.
        if (SharedPrefsHelper.getInstance().get("VOTDNotif", "false").equals("true")) {
            viewPager.setCurrentItem(0, false);
            SharedPrefsHelper.getInstance().save("VOTDNotif", "false");
        }

        if (fromForce) {
            fromForce = false;
            if (isNetworkAvailable(getApplicationContext())) {
                checkIfThereIsNewVersion(Constant.API_CHECK_APP_VERSION);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("f_notes", "onpause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("f_notes", "onDestroy");
    }

    public void moveToBibleWithRefreshParallel(String statement) {
        // Refreshes the reading fragment first, then jumps to page 2, which runs case 2 of the tab
        // listener.
        f_reading.refreshWholeFragmentBibleParallel(statement);
        viewPager.setCurrentItem(2, false);
    }

    public void moveToBibleWithRefresh() {
        f_reading.refreshWholeFragmentBible();
        viewPager.setCurrentItem(2, false);
    }


    /**
     * Reapplies the background only when the stored wallpaper id differs from the one last
     * applied; the default id is 0.
     */
    private void initFunc() {
        initfunction = true;
        String wallpaper_temp = SharedPrefsHelper.getInstance().get("wallpaper", "0");
        if (wallpaper != wallpaper_temp) {
            wallpaper = wallpaper_temp;
            selectBackground(wallpaper);
        }
    }

    /**
     * id must be a decimal integer string, because Integer.parseInt throws NumberFormatException
     * otherwise. Values 1 to 5 pick a wallpaper; 0 or any other number gives the plain background.
     */
    public void selectBackground(String id) {
        if (destroyed) return;
        switch (Integer.parseInt(id)) {
            case 1:
                bg_main.setBackground(getResources().getDrawable(R.drawable.wallpaper_1));
                break;
            case 2:
                bg_main.setBackground(getResources().getDrawable(R.drawable.wallpaper_2));
                break;
            case 3:
                bg_main.setBackground(getResources().getDrawable(R.drawable.wallpaper_3));
                break;
            case 4:
                bg_main.setBackground(getResources().getDrawable(R.drawable.wallpaper_4));
                break;
            case 5:
                bg_main.setBackground(getResources().getDrawable(R.drawable.wallpaper_5));
                break;
            default:
                bg_main.setBackground(getResources().getDrawable(R.drawable.background));
                break;
        }
    }


    /**
     * Reloads the main text, then the parallel text with an empty statement.
     */
    public void refreshVersesList() {
        PageMainBibleFragment f_reading = ActivityMain.f_reading;
        f_reading.refreshMainFragment();
        f_reading.refreshParallelReadingValues("");
    }

    public void refreshListNotes() {

        f_notes.onResume();

    }

    /**
     * Used after a new passage is chosen: jump to reading, set changeVerse, stop audio, reload the
     * main text, then reload the parallel text with the search statement. The null check covers
     * calls made before setupMain has set the static pager.
     */
    public void refreshValuesNavigation() {

        if (viewPager != null) {
            viewPager.setCurrentItem(2, false);
        }
        changeVerse = true;
        f_reading.stopAudio();
        f_reading.addBibleValues();
        f_reading.refreshParallelReadingValues("search");
    }

    public void refreshVerseOfTheDay() {
        f_home.verseOfTheDayAdapter();
    }

    public void refreshVotdVerseValues() {
        f_home.refreshVotdVersion();
    }


    /**
     * Only RESULT_OK results change the reading page, and in that branch data and its extras must
     * be non-null because getExtras is dereferenced. Other results only restore playlist state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {


            // Main version picker: stores the version and reloads navigation, then opens the audio
            // popup when gotoAudio was returned, or stops and hides audio otherwise.
            if (requestCode == GET_MAIN_VERSION_CODE) {

                Bundle bundle = data.getExtras();
                String bibleVersion = bundle.getString("bibleVersion");
                SharedPrefsHelper.getInstance().save("mainVersion", bibleVersion);
                viewPager.setCurrentItem(2, false);
                refreshValuesNavigation();
                if (data.hasExtra("gotoAudio")) {
                    f_reading.showAudioPopup();
                } else {
                    f_reading.stopAudio();
                    f_reading.hideAudio();
                }
                f_reading.showToolbarOnly();

            } else if (requestCode == OPEN_FROM_PLAYLIST_CODE) {
                // Playlist launch: stores the returned version, rebuilds the playlist and reloads
                // the text with audio hidden.
                Bundle bundle = data.getExtras();
                String bibleVersion = bundle.getString("bibleVersion");
                SharedPrefsHelper.getInstance().save("mainVersion", bibleVersion);
                viewPager.setCurrentItem(2, false);
                f_reading.setupPlaylistAdapter();
                f_reading.hideAudio();
                f_reading.addBibleValues();
                f_reading.showToolbarOnly();


            } else if (requestCode == GET_MAIN_VERSION_MORE_CODE) {
                // The returned version goes to whichever pane is active; see getmorecode.
                Bundle bundle = data.getExtras();
                String bibleVersion = bundle.getString("bibleVersion");
                getmorecode(bibleVersion);
            } else if (requestCode == GET_SEARCH_CODE) {

                // A search result was picked; fromSearch makes viewHome return to the search page
                // later.
                viewPager.setCurrentItem(2, false);
                fromSearch = true;
                refreshValuesNavigation();

            } else if (requestCode == GET_VERSE_NAVIGATION) {
                viewPager.setCurrentItem(2, false);
                f_reading.addBibleValues();
            }
        } else {

            // Cancelled playlist launch: the playlist is rebuilt and openedFromPlaylist cleared,
            // but only when its adapter exists. In other cases, a playlist popup that was visible
            // is shown again.
            if (requestCode == OPEN_FROM_PLAYLIST_CODE) {
                if (f_reading.playlistAdapter != null) {
                    f_reading.setupPlaylistAdapter();
                    SharedPrefsHelper.getInstance().save("openedFromPlaylist", "false");
                }
            } else if (f_reading.playlistVisible) {
                f_reading.showPlaylistPopup();
            }

        }
    }


    /**
     * If currentlyActive equals main, the version is stored as mainVersion; any other value stores
     * it as parallelVersion. The reading page then reloads its text with audio stopped and hidden.
     */
    public void getmorecode(String bibleVersion) {
        if (f_reading.currentlyActive.equals("main")) {
            SharedPrefsHelper.getInstance().save("mainVersion", bibleVersion);
        } else {
            SharedPrefsHelper.getInstance().save("parallelVersion", bibleVersion);
        }
        viewPager.setCurrentItem(2, false);
        updateStatusBarColor(R.color.dark_orange);
        f_reading.addBibleValues();
        f_reading.stopAudio();
        f_reading.hideAudio();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply custom fonts to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    public void setFromSearchFalse() {
        fromSearch = false;
    }


    /**
     * Handles relaunches of the running activity. Bookmark, highlight or comment extras reload the
     * passage. The activity's stored intent is not replaced here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.getBooleanExtra("fromBookmarks", false) || intent.getBooleanExtra("fromHighlights", false) || intent.getBooleanExtra("fromComments", false)) {
            refreshValuesNavigation();
        }

        // Audio relaunch: after reloading, opens the audio popup and hides parallel reading.
        if (intent.getBooleanExtra("fromAudio", false)) {
            refreshValuesNavigation();
            f_reading.showAudioPopup();
            f_reading.hideParallelReading();
        }
    }

    /**
     * Makes sure the three bundled Bibles, ESV, KJV and TAB, are copied into the databases
     * directory and registered in the downloads tables. It runs from onCreate and on each back
     * press from reading, then refreshes the KJV and Strongs database files as their preference
     * flags direct.
     */
    public void initializeBibleVersions() {
        DatabaseImporter databaseImporter = new DatabaseImporter(getApplicationContext());
        try {

            //check if has available downloaded bibles
            if (SqliteHelperDownloads.getInstance().getListOfBooks().isEmpty()) {

                String assetName[] = getAssets().list("bibles");
                for (int i = 0; i < assetName.length; i++) {
                    DatabaseImporter.copyDataBase(assetName[i]);
                }

                BibleVersion esv = new BibleVersion("ESV", "ESV", "English Standard Version", "English", "EN", "", 1, 0);
                BibleVersion kjv = new BibleVersion("KJV", "KJV", "King James Version", "English", "EN", "", 1, 0);
                BibleVersion tab = new BibleVersion("TAB", "TAB", "Tagalog (Ang Dating Biblia) (1905)", "Tagalog", "TL", "", 1, 0);
                SqliteHelperDownloads.getInstance().createTable();
                SqliteHelperDownloads.getInstance().createTableBibleVersion();
                SqliteHelperDownloads.getInstance().insertBibleDownload(esv);
                SqliteHelperDownloads.getInstance().insertBibleDownload(kjv);
                SqliteHelperDownloads.getInstance().insertBibleDownload(tab);

                BibleVersionNumber bibleVersionNumber1 = new BibleVersionNumber("ESV", "ESV", 0, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "");
                BibleVersionNumber bibleVersionNumber2 = new BibleVersionNumber("KJV", "KJV", 0, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "");
                BibleVersionNumber bibleVersionNumber3 = new BibleVersionNumber("TAB", "TAB", 0, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "");
                SqliteHelperDownloads.getInstance().insertBibleVersionNumber(bibleVersionNumber1);
                SqliteHelperDownloads.getInstance().insertBibleVersionNumber(bibleVersionNumber2);
                SqliteHelperDownloads.getInstance().insertBibleVersionNumber(bibleVersionNumber3);

            } else {
                try {
                    SqliteHelperDownloads.getInstance().getBibleVersionsFilteredDownloaded();
                } catch (Exception ex) {
                    Log.d("additional123", "adding table");
                }

                // Otherwise, each of the three versions is copied and registered only when it is
                // missing, so existing entries are not inserted twice.
                if (!SqliteHelperDownloads.getInstance().bibleVersionExists("ESV")) {

                    DatabaseImporter.copyDataBase("ESV.db");

                    BibleVersion esv = new BibleVersion("ESV", "ESV", "English Standard Version", "English", "EN", "", 1, 0);
                    SqliteHelperDownloads.getInstance().insertBibleDownload(esv);
                }

                if (!SqliteHelperDownloads.getInstance().bibleVersionExists("KJV")) {
                    DatabaseImporter.copyDataBase("KJV.db");

                    BibleVersion kjv = new BibleVersion("KJV", "KJV", "King James Version", "English", "EN", "", 1, 0);
                    SqliteHelperDownloads.getInstance().insertBibleDownload(kjv);
                }

                if (!SqliteHelperDownloads.getInstance().bibleVersionExists("TAB")) {
                    DatabaseImporter.copyDataBase("TAB.db");

                    BibleVersion tab = new BibleVersion("TAB", "TAB", "Tagalog (Ang Dating Biblia) (1905)", "Tagalog", "TL", "", 1, 0);
                    SqliteHelperDownloads.getInstance().insertBibleDownload(tab);
                }

                // The version-number table is created and filled only when it does not exist.
                if (!SqliteHelperDownloads.getInstance().bibleVersionTableExists()) {

                    SqliteHelperDownloads.getInstance().createTableBibleVersion();

                    BibleVersionNumber bibleVersionNumber1 = new BibleVersionNumber("ESV", "ESV", 0, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "");
                    BibleVersionNumber bibleVersionNumber2 = new BibleVersionNumber("KJV", "KJV", 0, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "");
                    BibleVersionNumber bibleVersionNumber3 = new BibleVersionNumber("TAB", "TAB", 0, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "");

                    SqliteHelperDownloads.getInstance().insertBibleVersionNumber(bibleVersionNumber1);
                    SqliteHelperDownloads.getInstance().insertBibleVersionNumber(bibleVersionNumber2);
                    SqliteHelperDownloads.getInstance().insertBibleVersionNumber(bibleVersionNumber3);
                }
            }

            // KJV_versionnumber stands in for all three: when it is missing, all three version
            // numbers are set to 0.
            if (!SharedPrefsHelper.getInstance().has("KJV_versionnumber")) {
                //add default bible version numbers
                SharedPrefsHelper.getInstance().save("KJV_versionnumber", 0);
                SharedPrefsHelper.getInstance().save("ESV_versionnumber", 0);
                SharedPrefsHelper.getInstance().save("TAB_versionnumber", 0);
            }

        } catch (IOException e) {
            // An IOException from listing or copying assets skips the rest of the try block,
            // including the version-number defaults, and is only printed.
            e.printStackTrace();
        }

        //check if the KJV db has been updated
        if (!SharedPrefsHelper.getInstance().has("hasUpdatedKJVdb")) {
            SharedPrefsHelper.getInstance().save("hasUpdatedKJVdb", "false");

            try {
                DatabaseImporter.copyDataBase("KJV.db");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (SharedPrefsHelper.getInstance().get("hasUpdatedKJVdb", "false").equals("false")) {
            SharedPrefsHelper.getInstance().save("hasUpdatedKJVdb", "true");
        }


        //check if updated Strongs - initialization of strongs dictionary
        if (SharedPrefsHelper.getInstance().has("updateStrongs")) {
            SharedPrefsHelper.getInstance().save("updateStrongs", "false");
        }

        // Copies Strongs.db from the assets when no file named exactly Strongs.db is in the
        // databases directory.
        if (!checkDBIfExists("Strongs")) {
            try {
                DatabaseImporter.copyStrongsDataBase("Strongs.db");

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (SharedPrefsHelper.getInstance().get("updateStrongs", "false").equals("false")) {
                try {
                    DatabaseImporter.copyStrongsDataBase("Strongs.db");
                    SharedPrefsHelper.getInstance().save("updateStrongs", "true");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }


        //check if updated Strongs2 - initialization of strongs dictionary
        if (SharedPrefsHelper.getInstance().has("updateStrongs2")) {
            SharedPrefsHelper.getInstance().save("updateStrongs2", "false");
        }

        if (!checkDBIfExists("Strongs")) {
            try {
                DatabaseImporter.copyStrongsDataBase("Strongs.db");

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (SharedPrefsHelper.getInstance().get("updateStrongs2", "false").equals("false")) {
                try {
                    DatabaseImporter.copyStrongsDataBase("Strongs.db");
                    SharedPrefsHelper.getInstance().save("updateStrongs2", "true");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }


    }


    /**
     * Called on each visit to home. Fetches the push token when it is missing or empty, then
     * registers with the API while registrationID is 0. Trace: the first run stores reregisterAll
     * 0 and registrationID 0, then registers. Once a response sets registrationID to 1, the next
     * call finds reregisterAll 0, resets registrationID to 0, sets reregisterAll to 1 and
     * registers once more. After that success it stops.
     */
    public void checkIfRegistered() {
        //check if fcm has initialized
        if (!SharedPrefsHelper.getInstance().has("fcmID")) {
            try {


                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                SharedPrefsHelper.getInstance().save("fcmID", refreshedToken);

            } catch (Exception e) {
                // Any exception while getting the token is logged and leaves fcmID as it was, so
                // the next home visit tries again.
                Log.e("fcmerror", "fcm error: " + e.toString());
            }
        } else {
            // A stored empty fcmID is treated like a missing one and fetched again.
            if (SharedPrefsHelper.getInstance().get("fcmID", "") == null || SharedPrefsHelper.getInstance().get("fcmID", "").isEmpty()) {
                try {

                    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                    SharedPrefsHelper.getInstance().save("fcmID", refreshedToken);

                } catch (Exception e) {
                    Log.e("fcmerror", "fcm error: " + e.toString());
                }
            }
        }

        if (!SharedPrefsHelper.getInstance().has("reregisterAll")) {
            SharedPrefsHelper.getInstance().save("reregisterAll", 0);
        }


        if (!SharedPrefsHelper.getInstance().has("registrationID")) {
            SharedPrefsHelper.getInstance().save("registrationID", 0);

        } else {
            // A reregisterAll of 0 forces one more registration by resetting registrationID; it is
            // then set to 1, so this happens only once.
            if (SharedPrefsHelper.getInstance().get("reregisterAll", 0) == 0) {
                SharedPrefsHelper.getInstance().save("registrationID", 0);
                SharedPrefsHelper.getInstance().save("reregisterAll", 1);
            }

        }


        if (SharedPrefsHelper.getInstance().get("registrationID", 0) == 0) {
            //registers device to the api
            subscribeDevice(Constant.API_REQUEST_REGISTER_DEVICE);

        }

    }

    /**
     * Only strReq is queued. Its JSON body is built in getBody when the request is sent, so it
     * carries the fcmID stored at that moment.
     */
    private void subscribeDevice(String API_SERVER_URL) {
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("dev_token", Constant.API_DEVTOKEN);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                API_SERVER_URL, new JSONObject(postParams), new Response.Listener<JSONObject>() {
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

        StringRequest stringRequest = new StringRequest(Request.Method.POST, API_SERVER_URL,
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
        StringRequest strReq = new StringRequest(Request.Method.POST, API_SERVER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success_flag = jsonObject.getBoolean("success_flag");
                    // A true success_flag stores registrationID 1, so later checkIfRegistered
                    // calls stop. A false flag, a non-JSON reply or a missing key leaves it 0, and
                    // the next home visit retries.
                    if (success_flag) {
                        SharedPrefsHelper.getInstance().save("registrationID", 1);
                        Log.d("fcm123", "registered");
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
            public String getBodyContentType() {
                // Overrides Volley's default form-encoded content type so the body is sent as
                // JSON.
                return "application/json";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // ANDROID_ID is read when the body is built and sent as unique_device_id.
                String android_id = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                HashMap<String, String> postJsonParams = new HashMap<String, String>();
                postJsonParams.put("devtoken", Constant.API_DEVTOKEN);
                postJsonParams.put("os_type", "Android");
                postJsonParams.put("unique_device_id", android_id);
                postJsonParams.put("fcm_token", SharedPrefsHelper.getInstance().get("fcmID", ""));
                postJsonParams.put("apn_udid", "lala");
                postJsonParams.put("gcm_push_token", "lala");
                postJsonParams.put("member_code", "lala");
                postJsonParams.put("device_id", "lala");
                Log.d("fcm123", "registered " + String.valueOf(SharedPrefsHelper.getInstance().get("registrationID", 0)));
                return new JSONObject(postJsonParams).toString().getBytes();
            }

            /**
             * Passing some request headers
             * */


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("devtoken", "YOUR_DEV_TOKEN");
                return headers;
            }
        };

        ApiHelper.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Returns false when there is no active network, for example in airplane mode, and true only
     * when the active network reports a connection.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isConnected();
    }

    public void viewReading() {
        // Jumps to reading and hides the tab bar; case 2 of the tab listener hides it as well.
        viewPager.setCurrentItem(2, false);
        tabLayout.setVisibility(View.GONE);
    }

    public void viewNotes() {
        viewPager.setCurrentItem(1, false);
        tabLayout.setVisibility(View.GONE);

    }

    public void clickedFromSearch() {
        // Same path as a GET_SEARCH_CODE result: fromSearch is set so viewHome later returns to
        // the search page.
        viewPager.setCurrentItem(2, false);
        fromSearch = true;
        refreshValuesNavigation();
    }

    /**
     * Leaves the reading page. With fromSearch set, it goes back to search and clears the flag.
     * Otherwise it goes to more or history when previousPosition is 6 or 7, and to home for any
     * other value.
     */
    public void viewHome(Context context) {
        Log.d("fromsearch", "previous position " + previousPosition + " current " + globalPosition + " - " + previousPositionFromReading);

        if (fromSearch) {
            viewPager.setCurrentItem(4, false);
            fromSearch = false;
        } else {
            if (previousPosition == 6) {
                viewPager.setCurrentItem(6, false);
                tabLayout.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.GONE);
            } else if (previousPosition == 7) {
                viewPager.setCurrentItem(7, false);
                tabLayout.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.GONE);
            } else {
                viewPager.setCurrentItem(0, false);
                tabLayout.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.GONE);
            }
        }
    }

    public void viewMore() {
        viewPager.setCurrentItem(6, false);
        tabLayout.setVisibility(View.VISIBLE);
        updateStatusBarColor(R.color.dark_orange);
    }

    public void viewSearchFromBooks() {
        // fromSearchReading makes a back press on the search page start ActivityBooks instead of
        // going home.
        fromSearchReading = true;
        viewPager.setCurrentItem(4, false);
        updateStatusBarColor(R.color.dark_orange);
        tabLayout.setVisibility(View.GONE);
    }

    public void viewSearchFromHistory() {
        // fromSearchHistory makes a back press on the search page return to history.
        fromSearchHistory = true;
        viewPager.setCurrentItem(4, false);
        updateStatusBarColor(R.color.dark_orange);
        tabLayout.setVisibility(View.GONE);
    }

    /**
     * Matches the exact file name versionAbb plus .db: Strongs matches Strongs.db but not
     * Strongs.db-journal. A missing directory gives false.
     */
    public boolean checkDBIfExists(String versionAbb) {

        File databasesDir = new File("/data/data/" + getApplication().getPackageName() + "/databases/");
        File[] databaseFiles = databasesDir.listFiles();
        if (databaseFiles != null) {
            for (int i = 0; i < databaseFiles.length; i++) {
                String retName = databaseFiles[i].getName();
                boolean isMatch = retName.equals(versionAbb + ".db");
                if (isMatch) {

                    return true;
                }

            }

        }
        return false;
    }

    /**
     * Posts dev_token and os_type as JSON. On a true success_flag, it compares the reported
     * app_version with the version name written below. A newer version shows an update dialog: a
     * forced update blocks use until the user updates or closes the app, while other updates can
     * be deferred.
     */
    public void checkIfThereIsNewVersion(String API_SERVER_URL) {
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("dev_token", Constant.API_DEVTOKEN);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                API_SERVER_URL, new JSONObject(postParams), new Response.Listener<JSONObject>() {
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

        StringRequest stringRequest = new StringRequest(Request.Method.POST, API_SERVER_URL,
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
        StringRequest strReq = new StringRequest(Request.Method.POST, API_SERVER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("api123", response.toString());

                    if (jsonObject.getBoolean("success_flag")) {


                        // DefaultArtifactVersion compares Maven-style, numerically by part:
                        // 1.19.10 is newer than 1.19.2 because 10 > 2, where plain string order
                        // would rank it lower.
                        DefaultArtifactVersion latestAppVersion = new DefaultArtifactVersion(jsonObject.getString("app_version"));
                        //current version name
                        String VERSION_NAME = "1.19.2";

                        //compare versions in string
                        if (latestAppVersion.compareTo(new DefaultArtifactVersion(VERSION_NAME)) > 0) {

                            // is_forceupdate exactly 1 means forced; any other value means
                            // non-forced. Missing keys throw JSONException, which is printed, and
                            // no dialog shows.
                            JSONObject jsonsub = jsonObject.getJSONObject("version_details");
                            Log.d("api123", "success - " + jsonsub.getString("is_forceupdate").equals("1"));

                            //if force update do force update - cannot use app if not updated

                            if (jsonsub.getString("is_forceupdate").equals("1")) {

                                //force update and show updates
                                String updateTitle = jsonsub.getString("message_title");
                                String updateDescription = jsonsub.getString("custom_message");

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityMain.this);
                                alertDialogBuilder.setTitle(updateTitle);
                                alertDialogBuilder.setMessage(updateDescription);
                                // The dialog is not cancelable, so back presses and outside taps
                                // cannot dismiss it; only its two buttons close it.
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.setPositiveButton(R.string.update_label, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        final String appPackageName = getPackageName();
                                        try {
                                            // Opens the store listing through the market scheme.
                                            // If no app handles that scheme,
                                            // ActivityNotFoundException falls back to the web
                                            // listing.
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }

                                        // fromForce makes onResume run this check again when the
                                        // user returns, so the forced dialog reappears while the
                                        // server still reports a newer version.
                                        fromForce = true;

                                        dialog.dismiss();
                                    }
                                });


                                alertDialogBuilder.setNegativeButton(R.string.close_label, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Closing a forced update ends the activity and then the
                                        // whole process.
                                        ActivityMain.this.finish();
                                        System.exit(0);
                                    }
                                });
                                versionDialog = alertDialogBuilder.create();
                                versionDialog.show();
                            } else {
                                String updateTitle, updateDescription;

                                // if no message will complete here
                                if (jsonsub.getString("custom_message").isEmpty()) {
                                    updateTitle = getApplicationContext().getResources().getString(R.string.new_version_label);
                                    updateDescription = getApplicationContext().getResources().getString(R.string.new_version_description);
                                } else {
                                    // if there is customized message
                                    updateTitle = jsonsub.getString("message_title");
                                    updateDescription = jsonsub.getString("custom_message");
                                }


                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityMain.this);
                                alertDialogBuilder.setTitle(updateTitle);
                                alertDialogBuilder.setMessage(updateDescription);
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.setPositiveButton(R.string.update_label, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        final String appPackageName = getPackageName();
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }


                                        dialog.dismiss();
                                    }
                                });


                                alertDialogBuilder.setNegativeButton(R.string.later_label, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }


                        } else {
                            // The app is current, so any pending re-check is cleared.
                            fromForce = false;
                        }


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
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {

                HashMap<String, String> postJsonParams = new HashMap<String, String>();
                // The version check sends only dev_token and os_type.
                postJsonParams.put("dev_token", Constant.API_DEVTOKEN);
                postJsonParams.put("os_type", "Android");


                return new JSONObject(postJsonParams).toString().getBytes();
            }

            /**
             * Passing some request headers
             * */


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        ApiHelper.getInstance().addToRequestQueue(strReq);
    }


    /**
     * Copies reading plans from the downloads database into the reading-plan list database,
     * skipping plans whose file is already there. Finished state is carried over, and for
     * downloaded plans so is progress on the current day. After the loop, a true dumpDB() lets the
     * old reading_plan_downloads table be dropped. Any exception is logged, and dumpDB() runs once
     * more afterwards.
     */
    public void transferRPFromOldToNew() {

        List<Plans> plansList = new ArrayList<>();
        try {
            plansList = SqliteHelperDownloads.getInstance().getAllPlans();

            for (int i = 0; i < plansList.size(); i++) {
                if (!sqliteHelperReadingPlanList.readingPlanExists(plansList.get(i).file)) {
                    sqliteHelperReadingPlanList.insertReadingPlanDownload(plansList.get(i));

                    if (plansList.get(i).isFinished.equals("1")) {
                        sqliteHelperReadingPlanList.updateReadingPlanFinished(plansList.get(i).file);
                    }

                    if (plansList.get(i).downloaded == 1) {
                        // Done readings are read for the day number stored under daynum_ plus the
                        // plan file, defaulting to day 1.
                        List<PlanChapter> chapterList = SqliteHelperReadingPlan.getInstance(plansList.get(i).file).getDoneReadings(SharedPrefsHelper.getInstance().get("daynum_" + plansList.get(i).file, 1));
                        // Track string: Day-N^, then one entry per reading, each ending in |. A
                        // whole chapter (verseTo 0) gives Book C; a range gives Book C:F-T. For
                        // example, day 3 with Genesis 1 and John 3:16-18 gives Day-3^Genesis
                        // 1|John 3:16-18|.
                        String dayNum = "Day-" + String.valueOf(SharedPrefsHelper.getInstance().get("daynum_" + plansList.get(i).file, 1)) + "^";
                        String completedReadings = "";
                        for (int i2 = 0; i2 < chapterList.size(); i2++) {
                            if (chapterList.get(i2).verseTo == 0) {
                                completedReadings = completedReadings + chapterList.get(i2).getBookName() + " " + chapterList.get(i2).getChapter() + "|";
                            } else {
                                completedReadings = completedReadings + chapterList.get(i2).getBookName() + " " +
                                        chapterList.get(i2).getChapter() + ":" + chapterList.get(i2).getVerseFrom()
                                        + "-" + chapterList.get(i2).getVerseTo() + "|";
                            }
                        }
                        sqliteHelperReadingPlanList.updateReadingPlanTrackDetails(plansList.get(i).file, dayNum + completedReadings);
                    }
                }
            }
            if (sqliteHelperReadingPlanList.dumpDB()) {
                SqliteHelperDownloads.getInstance().dropTable("reading_plan_downloads");
            }

        } catch (Exception ex) {
            Log.e("error", ex.toString());
        }

        // Runs again after the try, so it also happens when the transfer threw.
        sqliteHelperReadingPlanList.dumpDB();

    }

    /**
     * Handles back navigation out of the reading page, driven by previousPosition. From more (6),
     * it reopens the bookmark, comment or highlight detail screen whose flag is set and clears
     * that flag, or else shows more. From history (7), it shows history. Otherwise it closes the
     * font popup if it is open, or returns to previousPosition.
     */
    public void bchNavigation(Activity activity, boolean backNavigation) {

        String fragmentTag = "";

        if (backNavigation) {

            // The fragment tag is read only for back navigation; it decides the notes page status
            // bar color below.
            int fragmentEntries = getFragmentManager().getBackStackEntryCount();
            if (fragmentEntries > 0)
                fragmentTag = getFragmentManager().getBackStackEntryAt(fragmentEntries - 1).getName();

            if (fragmentTag == null) {
                fragmentTag = "";
            }
        }


        if (previousPosition == 6) {
            if (fromBookmarks) {
                Intent intent = new Intent(activity, ActivityBookmarkDetails.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                fromBookmarks = false;
            } else if (fromComments) {
                Intent intent = new Intent(activity, ActivityCommentDetails.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                fromComments = false;
            } else if (fromHighlights) {
                Intent intent = new Intent(activity, ActivityColorHighlights.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Restores the highlight color and list position kept in prevHighlightColor and
                // prevHighlightColorPosition.
                intent.putExtra("color", prevHighlightColor);
                intent.putExtra("position", prevHighlightColorPosition);
                activity.startActivity(intent);
                fromHighlights = false;
            } else {
                viewPager.setCurrentItem(6, false);
            }
        } else if (previousPosition == 7) {
            viewPager.setCurrentItem(7, false);
        } else {
            if (f_reading.fontPopupLayout.getVisibility() == View.VISIBLE) {
                f_reading.changeFontFunction();
            } else {
                int backFlag = previousPosition;
                //first open home
                Log.d("previous123", "prev " + previousPosition);
                viewPager.setCurrentItem(previousPosition, false);
                if (backFlag == 0) {
                    // Returning to home sets runOnResume and calls the home fragment's onResume
                    // directly.
                    f_home.runOnResume = true;
                    f_home.onResume();


                } else if (backFlag == 1) {

                    if (backNavigation) {
                        // An open note view or note editor gets colorPrimary; anything else gets
                        // black_10.
                        if (fragmentTag.equals("FragmentViewNotes") || fragmentTag.equals("FragmentCreateNotes")) {
                            updateStatusBarColor(R.color.colorPrimary);
                        } else {
                            updateStatusBarColor(R.color.black_10);
                        }
                    }

                }
            }
        }
    }

    /**
     * Recomputes each reading plan's downloaded flag from the database files present. It first
     * fills an empty file field from the url. It then strips any extension from stored file names
     * and sets every plan to not downloaded. Finally it marks as downloaded each plan whose name
     * matches a file in the databases directory. Example: a plan file plan1.db is stored as plan1,
     * and a databases file plan1.db comes back from getListOfDB as plan1, so plan1 gets downloaded
     * 1.
     */
    public void checkIfRPIsDownloaded() {
        List<String> files = new ArrayList<>();
        List<List<String>> urls = new ArrayList<>();

        List<String> downloadedReadingPlans = new ArrayList<>();

        downloadedReadingPlans = getListOfDB();


        List<Plans> plansList = sqliteHelperReadingPlanList.getAllPlans();

        for (int i = 0; i < plansList.size(); i++) {
            if (plansList.get(i).file.isEmpty() || plansList.get(i).file.equals("")) {
                // replaceAll treats READING_PLAN_FILES as a regular expression; removing it and
                // .db from the url leaves the plan's file name.
                String id = plansList.get(i).url.replaceAll(Constant.READING_PLAN_FILES, "").replace(".db", "");
                Log.d("plans12345678", "file: " + id);

                sqliteHelperReadingPlanList.updateReadingPlanFile(plansList.get(i).id, plansList.get(i).url.replaceAll(Constant.READING_PLAN_FILES, "").replace(".db", ""));
                plansList.get(i).file = id;
            }
        }


        for (int i = 0; i < plansList.size(); i++) {

            // Only the part before the first dot is kept, so a.b.db gives a.
            files.add(plansList.get(i).file.split("[.]")[0]);
            if (plansList.get(i).file.contains(".db")) {
                sqliteHelperReadingPlanList.updateReadingPlanFileById(plansList.get(i).id, plansList.get(i).file.split("[.]")[0]);
            }
            sqliteHelperReadingPlanList.updateReadingPlanDownloaded(plansList.get(i).file.split("[.]")[0], 0); //downloaded is equals to false
        }

        for (int i = 0; i < downloadedReadingPlans.size(); i++) {
            String removedExtension = downloadedReadingPlans.get(i).split("[.]")[0];
            if (files.contains(removedExtension)) {
                sqliteHelperReadingPlanList.updateReadingPlanDownloaded(removedExtension, 1);
            }
        }

        // Home reloads its reading-plan view from the updated flags.
        refreshReadingPlanData();


    }

}
