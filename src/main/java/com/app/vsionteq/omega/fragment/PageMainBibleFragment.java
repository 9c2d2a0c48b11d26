/*
 * Shows one chapter of the chosen Bible version in a list, and runs the reading screen around it:
 * the header bar, the multi-verse selection toolbar, swipe navigation, a split view with
 * PageParallelFragment, a font size popup and an audio player with a playlist. The reading
 * position is stored in SharedPrefsHelper under "mainVersion", "testament", "book", "chapter" and
 * "verse". Navigation writes those keys, then addBibleValues or addBibleValues2 reads them back,
 * fills the static mainBibleVerses from SqliteHelperBible and rebuilds the VerseListAdapter. Most
 * views and flags are static, so the adapter, the parallel fragment and the activity call in
 * through static methods, and those methods need onCreateView to have run first. The header hides
 * itself through handler and runnable 60 seconds after HandleRunnable last posts it, and audio is
 * a URL fetched with Volley and played by one shared MediaPlayer.
 */
package com.app.vsionteq.omega.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.vsionteq.omega.ApiHelper;
import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.ChooserArrayAdapter;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBibleVersion;
import com.app.vsionteq.omega.activities.ActivityBooks;
import com.app.vsionteq.omega.activities.ActivityChapters;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.adapter.AudioPlaylistAdapter;
import com.app.vsionteq.omega.adapter.PlaylistAdapter;
import com.app.vsionteq.omega.adapter.VerseListAdapter;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperHistory;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.AudioPlaylist;
import com.app.vsionteq.omega.model.AudioPlaylistItem;
import com.app.vsionteq.omega.model.BibleBook;
import com.app.vsionteq.omega.model.BibleVerse;
import com.app.vsionteq.omega.model.DividerItemDecorator;
import com.app.vsionteq.omega.model.History;
import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import me.grantland.widget.AutofitHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PageMainBibleFragment extends Fragment {

    /**
     * Scratch parallel fragment used to call changeFontParallel, addParallelBibleValues and
     * addParallelBibleValues2. Each assignment here builds a fresh instance that is never passed
     * to a transaction; the fragment placed in myFrame is created separately.
     */
    private static PageParallelFragment ppf;
    private RelativeLayout bibleVersionBtn,btnBook, btnChapter;
    public  MaterialRippleLayout bibleVersionRipple;
    /**
     * Set to this in onCreateView and passed to every VerseListAdapter built here, including the
     * one built by the static addBibleValues2, so swipe navigation needs a view to have been
     * created first.
     */
    public static PageMainBibleFragment pmbf;
    private static RelativeLayout bibleTab;
    private static RelativeLayout bibleTabContainer;
    public static TextView bibleVersionText,bibleReferenceText, bibleReferenceChapterText;
    private static ImageView changeFontSizeBtn;
    public static PageParallelFragment fragment;
    public static View view;
    public static FragmentManager fragmentManager;
    public static RelativeLayout toolbar;
    private LinearLayout imgCancelLong,imgCopy, imgBookmark,imgHighlight,imgComment;
    private LinearLayout img_share;
    public static Context context;
    public static Activity activity;
    /**
     * Backing field for getInstance only; onCreateView never assigns it, so it is a separate
     * object from pmbf unless the caller shows the cached one.
     */
    private static PageMainBibleFragment instance;
    /**
     * Replaced, not refilled, by each getListOfVerses call. An adapter keeps the list it was built
     * with, so after a reload the adapter must be rebuilt, which loadVerses and addBibleValues2
     * do.
     */
    public static List<BibleVerse> mainBibleVerses = new ArrayList<>();
    public static List<BibleVerse> parallelBibleVerses = new ArrayList<>();
    public static Resources res;
    public static SqliteHelperBible sqliteHelperBible;
    public static boolean parallelIsShown = false;
    public static FragmentTransaction fragmentTransaction;
    public static LinearLayout dummyMain, mainbibleLayout;
    public static String[] listOfBooks;
    /**
     * Book abbreviation taken from the testament's book list at the saved "book" index.
     */
    public static String curBook;
    public static String bookToSave;
    public static int finalToolbar;
    public static Rect finalRect;
    public static String curVersion;
    public static String curChapter;
    /**
     * "O", "N" or "OTHER", set from the saved testament on each load; the chapter navigation
     * methods branch on it instead of re-reading the preference.
     */
    public static String collection;
    public static String curVerse;
    /**
     * Auto-hide task for the header bar; built at the end of onCreateView and posted by
     * HandleRunnable with a 60000 ms delay.
     */
    public static Runnable runnable;
    public static Handler handler;
    public static int height;
    /**
     * "main" when the main list is the one being scrolled; onScrolled mirrors scrolls into the
     * parallel list only while it holds that value.
     */
    public static String currentlyActive = "main";
    public static RelativeLayout fontPopupLayout;
    public static VerseListAdapter mAdapter;
    public CoordinatorLayout mainLayout;
    private int darkOrange;
    private int colorWhite;
    public int titleColor;
    public static boolean parallelClicked;
    public static List<String> list =new ArrayList<>();
    public static FloatingActionButton parallelBtn;
    private float parallelBtnPosition;
    public static int screenHeight;
    private static int px;
    public static RecyclerView recyclerViewMain;
    private RecyclerView parallelRecycler;
    public SeekBar bibleFontSeekBar;
    public static TextView noBookFound;
    /**
     * Font size in the range 15 to 30, worked out from the font seek bar as progress plus 15.
     */
    public static int seekValue = 0;
    public static boolean adjusted = false;
    public static boolean isPlaying = false;
    private LinearLayoutManager linearLayoutManager;
    public static RelativeLayout playerBottomLayout;
    /**
     * While true, showToolbarOnly, showToolbarAgain and HandleRunnable do nothing, so the header
     * bar and its timer stay put while verses are being selected.
     */
    public static boolean multipleToolbarShown = false;
    private static int colorFrom,colorTo;
    private static boolean colorTransition = true;
    public ImageView closeBtn;
    /**
     * False while the font popup is open; checkBackgroundColor reads it to choose the next colour
     * pair.
     */
    private static boolean changeFont = true;
    private LinearLayout fontPopUp;
    /**
     * True between showAudioPopup and hideAudio; the scroll listener uses it to keep the parallel
     * button hidden.
     */
    public static boolean audioPopup = false;
    private static Resources r;
    /**
     * Static and filled only while it is 0, so the first measured visible height is kept when the
     * view is recreated.
     */
    public static int finalScreenHeight = 0;
    private static int staticDarkOrange, staticColorWhite;
    public static boolean mainContainsOtherBooks = false;
    public static boolean scrollEnabled = false;
    public static GestureLibrary gestureLib = null;
    public static GestureOverlayView gestureoverlay;
    public static GestureOverlayView.OnGesturePerformedListener gestureListener;
    final int step = 1;
    final int MIN = 15;
    final int MAX = 30;
    //audio variables
    public static ImageView btnPlaylist;
    public static RelativeLayout audioLayout, playAudio, playlistParent, playListBg;
    public RecyclerView recyclerPlaylist;
    public static Button repeatBtn;
    private Button clearAllBtn, addtoPlaylist;
    public static Button prevBtn, nextBtn;
    public static ImageView playBtn, pauseBtn,gifLoading;
    private SeekBar audioProgress;

    /**
     * Shared player. Null means nothing is loaded, and playAudio then fetches a new URL instead of
     * resuming; stopAudio releases it and sets it back to null.
     */
    public static MediaPlayer mMediaPlayer;
    private View audioView;
    String audioUrl;
    public int background;
    public boolean playlistVisible = false;
    public boolean audioPopupExists = false;
    public List<AudioPlaylist> audioPlaylist = new ArrayList<>();
    public PlaylistAdapter playlistAdapter;
    Integer dramaType = 1;
    /**
     * Position in audioPlaylist of the item playing; -1 means none, and onPause resets it to that.
     */
    Integer curplaylistIndex = -1;
    Bundle bundle;
    private Thread thread;
    private List<VerseListAdapter> items = new ArrayList<>();
    private int scrollPositionGlobal = 0;
    private String fromAudio = "";
    private List<AudioPlaylistItem> audioPlaylistItem = new ArrayList<>();
    /**
     * Toggled by the repeat button; the completion listener restarts the same track while it is
     * true.
     */
    private boolean isrepeat = false;
    public static boolean taskRunning;
    private AudioPlaylistAdapter listAdapter;
    /**
     * When true, the completion listener moves on to the next playlist item instead of just
     * stopping.
     */
    private boolean playlistMode = false;
    private Gson gson = new Gson();
    Timer timer;
    /**
     * Drives the once-a-second seek bar update; cleared in initAudioProgress and onDestroyView so
     * only one update loop runs.
     */
    private Handler mHandler = new Handler();
    boolean success;
    /**
     * Lets onResume build the verse adapter on the first resume only.
     */
    private boolean verseAdapterBuilt = false;
    private int scrollCounter = 0;
    private int maxScroll;

    public PageMainBibleFragment() {
    }
    /**
     * Lazily creates and caches one instance on first call; the check is not synchronized, so
     * calls from two threads at once could each create an instance.
     */
    public static PageMainBibleFragment getInstance() {
        if (instance == null)
            instance = new PageMainBibleFragment();
        return instance;
    }

    /**
     * Returns the verses flagged as selected, in chapter order, or an empty list when nothing is
     * selected.
     */
    public static List<BibleVerse> showHighlightedVerse() {
        List<BibleVerse> highlightedVerses = new ArrayList<>();
        for (BibleVerse verse : mainBibleVerses){
            if (verse.isSelectedMain()){
                highlightedVerses.add(verse);
            }
        }
        return highlightedVerses;
    }

    /**
     * Collects the selected verse numbers first, then looks each one up by position, which assumes
     * verse n sits at index n - 1 (verse 3 is read from index 2). Bookmarks are removed for the
     * saved main version, or the default version when none is saved.
     */
    public static void removeMultipleBookmarks(){
        List<Integer> items = new ArrayList<>();
        for (BibleVerse verse : mainBibleVerses){
            if (verse.isSelectedMain()){
                items.add(verse.getVerseNum());
            }
        }
        // Each removal passes the book, chapter and verse of the verse found at that derived
        // index.
        for (int i = 0 ; i < items.size(); i++){
            VerseListAdapter.removeBookmarks(mainBibleVerses.get(items.get(i) - 1).getBookAbbv(), mainBibleVerses.get(items.get(i) - 1 ).getChapter(), mainBibleVerses.get(items.get(i) - 1).getVerseNum(), SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
            Log.d("bookmark123", " final " + items.get(i));
        }
    }

   /**
    * Shows the multi-select toolbar and turns swipes off, so a swipe cannot change chapter while
    * verses are selected. The flag set here stops header updates until cancelMultiSelect clears
    * it.
    */
   public static void showToolbar(){
            multipleToolbarShown = true;
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setClickable(true);
            gestureOff();
    }

    /**
     * Undoes showToolbar: clears every selection flag and the adapter's static selection state,
     * redraws the list, then turns swipe navigation back on.
     */
    public static void cancelMultiSelect()
    {
        toolbar.setVisibility(View.GONE);
        // Counts in step with the loop so the same verse can be reached through its index.
        int i = 0;
        for (BibleVerse verse : mainBibleVerses){
            if (verse.isSelectedMain()){
                mainBibleVerses.get(i).setSelectedMain(false);
            }
            i++;
        }
        VerseListAdapter.isLongClick = false;
        VerseListAdapter.selectedPosition = -1;
        VerseListAdapter.multipleReference.clear();
        mAdapter.notifyDataSetChanged();
        multipleToolbarShown = false;
        gestureOn();
    }

    /**
     * Removes existing listeners first, so calling this twice does not register two listeners,
     * which would move two chapters per swipe.
     */
    public static void gestureOn() {
        gestureOff();
        gestureoverlay.addOnGesturePerformedListener(new GestureOverlayView.OnGesturePerformedListener() {
            @Override
            public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {

                ArrayList<Prediction> predictions = gestureLib.recognize(gesture);
                // Acts only when the library returns at least two predictions. If the top match is
                // named "right" it goes back a chapter; any other top name goes forward.
                if (predictions.size() > 1) {

                    if (predictions.get(0).name.equals("right")) {
                        previousChapter();
                    } else {
                        nextChapter();
                    }
                }
            }
        });
    }

    public static void gestureOff(){
        gestureoverlay.removeAllOnGesturePerformedListeners();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters below: views are found before addBibleValues uses them, listeners are
        // wired after the first load, and handler and runnable are created last. On the very first
        // creation, the HandleRunnable call made inside addBibleValues finds handler null and its
        // try/catch absorbs that.
        view = inflater.inflate(R.layout.fragment_main_bible, container, false);
        pmbf = this;
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Application context kept statically for the static helpers; dialogs below use
        // getActivity() instead.
        context = getActivity().getApplicationContext();
        activity = ActivityMain.activity;

        // The gesture set comes from a raw resource. If it fails to load, only a log line is
        // written and the overlay listener is still registered.
        gestureLib = GestureLibraries.fromRawResource(getActivity(),R.raw.gestures);

        if (!gestureLib.load()) {
            Log.d("iknowyou", "NO GESTURES!!");
        }

        gestureoverlay = (GestureOverlayView) view.findViewById(R.id.gestureOverlayView);
        // A transparent stroke colour, so swipes are recognised without drawing a trail over the
        // text.
        gestureoverlay.setGestureColor(activity.getResources().getColor(R.color.transparent));
        gestureOn();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The stored theme colour is compared with white_90; any other value gives the dark grey
        // background.
        background = SharedPrefsHelper.getInstance().get("themeBackground");
        mainLayout = (CoordinatorLayout) view.findViewById(R.id.layout_main);
        if (background == context.getResources().getColor(R.color.white_90)) {
            mainLayout.setBackgroundColor(context.getResources().getColor(R.color.white_90));
        } else {
            mainLayout.setBackgroundColor(context.getResources().getColor(R.color.grey_dark));
        }

        bibleVersionBtn = (RelativeLayout) view.findViewById(R.id.btn_bible_version);
        bibleVersionRipple = (MaterialRippleLayout) view.findViewById(R.id.btn_versionripple);
        bibleTab = (RelativeLayout) view.findViewById(R.id.view_bible_tb);
        bibleTabContainer = (RelativeLayout) view.findViewById(R.id.view_bible_container);
        bibleVersionText = (TextView) view.findViewById(R.id.txt_book_version);
        bibleVersionText.setTypeface(Typeface.createFromAsset(context.getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf")),Typeface.BOLD);

        bibleReferenceText = (TextView) view.findViewById(R.id.txt_book);
        bibleReferenceText.setTypeface(Typeface.createFromAsset(context.getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf")),Typeface.BOLD);

        bibleReferenceChapterText = (TextView) view.findViewById(R.id.txt_chapter);
        bibleReferenceChapterText.setTypeface(Typeface.createFromAsset(context.getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf")),Typeface.BOLD);

        parallelBtn = view.findViewById(R.id.parallelFloatingBtn);
        parallelBtn = view.findViewById(R.id.parallelFloatingBtn);
        changeFontSizeBtn = (ImageView) view.findViewById(R.id.btn_change_font);
        btnBook = (RelativeLayout) view.findViewById(R.id.btn_book);
        btnChapter = (RelativeLayout) view.findViewById(R.id.btn_chapter);
        toolbar = (RelativeLayout) view.findViewById(R.id.toolbarpopup);
        imgCancelLong = (LinearLayout) view.findViewById(R.id.rClose);
        imgCopy = (LinearLayout) view.findViewById(R.id.rCopy);
        img_share = (LinearLayout) view.findViewById(R.id.rShare);
        imgBookmark = (LinearLayout) view.findViewById(R.id.rBookmark);
        imgHighlight = (LinearLayout) view.findViewById(R.id.rHighlight);
        imgComment = (LinearLayout) view.findViewById(R.id.rComment);
        mainbibleLayout = (LinearLayout) view.findViewById(R.id.main_bible_layout);
        dummyMain = (LinearLayout) view.findViewById(R.id.dummyMain);
        closeBtn = (ImageView) view.findViewById(R.id.btn_close);
        playerBottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_player);
        noBookFound = (TextView) view.findViewById(R.id.no_book_found);
        if (background == getActivity().getResources().getColor(R.color.white_90)) {
            noBookFound.setTextColor(getActivity().getResources().getColor(R.color.dark_75));
        } else  {
            noBookFound.setTextColor(getActivity().getResources().getColor(R.color.white_90));
        }
        noBookFound.setText(getActivity().getResources().getString(R.string.catholic_version_prompt1));
        noBookFound.setVisibility(View.GONE);

        // When the version label renders at 70 px or larger, the version button is moved to sit
        // after the chapter button, at full parent height.
        if (bibleVersionText.getTextSize() >= 70) {
           RelativeLayout.LayoutParams btnTranslationParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            btnTranslationParam.addRule(RelativeLayout.END_OF, R.id.btn_chapterripple);
            bibleVersionRipple.setLayoutParams(btnTranslationParam);
        }
        finalRect = new Rect();
        mainbibleLayout.getWindowVisibleDisplayFrame(finalRect);

        // The visible frame is top to bottom of the window area, for example 0 to 1920 gives 1920.
        if (finalScreenHeight == 0){
            finalScreenHeight = finalRect.bottom - finalRect.top;
        }

        finalToolbar = bibleTab.getHeight();

        darkOrange = getResources().getColor(R.color.dark_orange);
        colorWhite = getResources().getColor(R.color.color_white);

        // Static copies so the static checkBackgroundColor can read the colours without an
        // instance.
        staticDarkOrange = darkOrange;
        staticColorWhite = colorWhite;

        // The button's height, saved here and later used as the translation to restore when the
        // font popup closes.
        parallelBtnPosition = parallelBtn.getHeight();

        fragment = new PageParallelFragment();

        AutofitHelper.create(bibleVersionText);

        AutofitHelper.create(bibleReferenceText);

        AutofitHelper.create(bibleReferenceChapterText);

        recyclerViewMain = (RecyclerView) view.findViewById(R.id.rv_main_verses);
        recyclerViewMain.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Fixed size and no nested scrolling: the list's height is set directly through
        // getTheHeight, not by its content.
        recyclerViewMain.setHasFixedSize(true);
        recyclerViewMain.setNestedScrollingEnabled(false);

        linearLayoutManager = (LinearLayoutManager) recyclerViewMain.getLayoutManager();


        fontPopUp = (LinearLayout) view.findViewById(R.id.font_popup);
        fontPopupLayout = (RelativeLayout) view.findViewById(R.id.fontpopupLayout);
        fontPopupLayout.setVisibility(View.INVISIBLE);
        btnPlaylist = (ImageView) view.findViewById(R.id.btn_playlist);
        audioLayout = (RelativeLayout) view.findViewById(R.id.popup_audio_layout);
        playlistParent = (RelativeLayout) view.findViewById(R.id.playlist_parent);
        playListBg = (RelativeLayout) view.findViewById(R.id.playlistbg);
        playAudio = (RelativeLayout) view.findViewById(R.id.playAudio);
        playAudio.setVisibility(View.INVISIBLE);
        playlistParent.setVisibility(View.INVISIBLE);
        audioLayout.setVisibility(View.VISIBLE);
        audioLayout.setBackgroundResource(R.color.nullColor);
        audioView = view.findViewById(R.id.popup_audio_layout);
        recyclerPlaylist = (RecyclerView) audioView.findViewById(R.id.rv_playlist);
        bibleFontSeekBar = (SeekBar) view.findViewById(R.id.fontSeekbar);
        clearAllBtn = (Button) audioView.findViewById(R.id.btn_clear_all);
        addtoPlaylist = (Button) audioView.findViewById(R.id.btn_add);
        playBtn = (ImageView) audioView.findViewById(R.id.btn_play);
        pauseBtn = (ImageView) audioView.findViewById(R.id.btn_pause);
        audioProgress = (SeekBar) audioView.findViewById(R.id.seekbar_audio);
        repeatBtn = (Button) audioView.findViewById(R.id.btn_repeat);
        gifLoading = (ImageView) audioView.findViewById(R.id.gif_loading);
        // Loading spinner shown between a play request and the player being prepared.
        Glide.with(getActivity()).load(R.drawable.loading_gif).asGif().into(gifLoading);
        prevBtn = (Button) audioView.findViewById(R.id.btn_previous);
        nextBtn = (Button) audioView.findViewById(R.id.btn_next);
        // Play and pause share one spot, so only one of them is visible at a time; pause starts
        // hidden.
        pauseBtn.setVisibility(View.INVISIBLE);
        // Loads the saved chapter into the views found above and builds the first verse adapter.
        addBibleValues();
        try {
            // If the activity has no extras, the exception is swallowed and no popup opens; a
            // missing "audio" key becomes the string "null", which also falls to the else branch.
            fromAudio = String.valueOf(getActivity().getIntent().getExtras().get("audio"));
            if (fromAudio.equals("true")) {
                showAudioPopup();
            } else {
                playAudio.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {

        }

        // Shows the header, marks the click, restarts the hide timer, opens the split view, then
        // applies the current font size to the parallel text.
        parallelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToolbarOnly();
                parallelClicked = true;
                HandleRunnable();
                showParallelReadingItself();
                ppf = new PageParallelFragment();
                ppf.changeFontParallel();
            }
        });

        changeFontSizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFontFunction();
            }
        });

        bibleVersionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentlyActive = "main";
                // Stops the pending toolbar hide while another screen is open. Request code GET_MAIN_VERSION_CODE
                // is delivered to the activity's onActivityResult, because the activity starts it.
                handler.removeCallbacks(runnable);
                Intent intent2 = new Intent(context, ActivityBibleVersion.class);
                intent2.putExtra("fromBible", "true");
                if (playAudio.getVisibility() == View.INVISIBLE){
                    getActivity().startActivityForResult(intent2, ActivityMain.GET_MAIN_VERSION_CODE);
                } else {
                    getActivity().startActivityForResult(intent2, ActivityMain.GET_MAIN_VERSION_CODE);
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ActivityMain object is built only to call bchNavigation with the hosting
                // activity and false.
                ActivityMain activityMain = new ActivityMain();
                activityMain.bchNavigation (getActivity(), false);
            }

        });

        // Keeps the header and the floating parallel button in step with scrolling. The button is
        // shown only when the split view, the player and the audio popup are all off; most
        // branches also require that the list has not yet scrolled past 20 units.
        recyclerViewMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Any movement makes the main list the active one and brings the header back if it
                // was hidden.
                if (newState != RecyclerView.SCROLL_STATE_IDLE){
                    currentlyActive = "main";
                    if (bibleTab.getVisibility() == View.GONE){
                        showToolbarOnly();
                    }
                    if (!parallelIsShown && playAudio.getVisibility() != View.VISIBLE && !audioPopup && !scrollEnabled){
                        parallelBtn.show();
                    }
                    Log.d("scroll123", "not idle " + scrollEnabled);
                }

                // Once scrolling stops, the parallel button hides if the list cannot move further
                // down, meaning the end of the chapter is reached, and shows otherwise.
                if (newState == (RecyclerView.SCROLL_STATE_IDLE)) {
                    Log.d("scroll123", "can scroll vertically: " + recyclerViewMain.canScrollVertically( Integer.MAX_VALUE )+" height: "
                            + mainLayout.getHeight() + "recycler: " + recyclerView.getHeight() + " - " + scrollEnabled);
                   // A positive direction asks about scrolling down, so false means the last verse
                   // is fully in view.
                   if (!recyclerViewMain.canScrollVertically( Integer.MAX_VALUE )) {
                       parallelBtn.hide();
                    } else {
                        if (!parallelIsShown && playAudio.getVisibility() != View.VISIBLE && !audioPopup){
                            parallelBtn.show();
                            showToolbarOnly();
                        }
                    }
                    if (!parallelIsShown && playAudio.getVisibility() != View.VISIBLE && !audioPopup && !scrollEnabled){
                        parallelBtn.show();
                    }

                }


                // A drag also restarts the header timer through showToolbarOnly.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    showToolbarOnly();
                    if (!parallelIsShown && playAudio.getVisibility() != View.VISIBLE && !audioPopup && !scrollEnabled){
                        parallelBtn.show();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Offset plus extent is the bottom edge of the viewport in scroll units. For
                // example, with range 5000, offset 4200 and extent 900 the sum is 5100, which
                // exceeds the range and hides the button.
                int scrollPosition = recyclerView.computeVerticalScrollOffset();
                maxScroll = recyclerView.computeVerticalScrollRange();
                int currentFirstVisible = recyclerView.computeVerticalScrollOffset() + recyclerView.computeVerticalScrollExtent();

                if (currentFirstVisible > maxScroll){
                    parallelBtn.hide();

                }

                // Past 20 units from the top the flag is set and stays set; later branches then
                // stop showing the parallel button.
                if (scrollPosition > 20){
                    scrollEnabled = true;
                    showToolbarOnly();
                }

                Log.d("scroll123", "current: " + currentFirstVisible + " maxScroll: " + maxScroll + " scrollpos: " + scrollPosition);

                // Every scroll also stores "comment" as "false".
                scrollPositionGlobal = scrollPosition;
                SharedPrefsHelper.getInstance().save("comment", "false");
                // Moves the parallel list by the same pixel delta, but only while currentlyActive
                // is "main", so setting another value through setCurrentlyActive stops the
                // mirroring.
                if (currentlyActive.equals("main")){
                    if (PageParallelFragment.recyclerViewParallel != null){
                        PageParallelFragment.recyclerViewParallel.scrollBy(dx, dy);
                    }

                }

        }
        });

        btnPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlaylistPopup();
            }
        });
		
        btnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the activity's changeVerse flag before the book picker opens.
                ActivityMain.changeVerse = false;
                Intent intent = new Intent(getActivity(), ActivityBooks.class);
                startActivity(intent);
            }
        });

        btnChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityChapters.class);
                // The chapter picker is blocked only when this version has no extra books and the
                // saved testament is "other"; a toast at the bottom is shown instead.
                if (!sqliteHelperBible.checkIfOtherBooksExists()){
                    if (SharedPrefsHelper.getInstance().get("testament", "OT").equals("other")){
                        Toast toast = Toast.makeText(context, R.string.catholic_version_prompt1, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                        toast.show();
                    } else {
                        startActivity(intent);
                    }
                } else {
                    startActivity(intent);
                }

            }
        });

        // parallelIsShown is static and outlives the view, so a recreated view reopens the split.
        if (parallelIsShown){
            showParallelReading("");
        }
        // A static flag on the activity can also open the player, besides the intent extra checked
        // above.
        if (ActivityMain.fromAudio){
            showAudioPopup();
        }

        // addBibleValues already recorded this position, so this call finds the same entry first
        // in the history and only refreshes its time.
        insertToHistory();

        // First run default: font size 18.
        if (!SharedPrefsHelper.getInstance().has("bibleFont")){
            SharedPrefsHelper.getInstance().save("bibleFont", 18);
        }
        bibleFontSeekBar.setMax(15);
        // The bar runs 0 to 15 and stands for sizes 15 to 30, so progress is the stored size minus
        // 15; a stored 18 gives (15 - 18) * -1 = 3.
        bibleFontSeekBar.setProgress((15 - (int) SharedPrefsHelper.getInstance().get("bibleFont", seekValue)) * -1);

        bibleFontSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 3 gives 18 and progress 15 gives 30; the value is saved at once on
                // every change, dragging included.
                seekValue = (1 * progress) + 15;
                if (progress >= 15) {
                    seekValue = seekValue;
                }
                Log.d("czartezamain3", "font "+ seekValue);
                SharedPrefsHelper.getInstance().save("bibleFont", seekValue);

                // Redraws the main list and sends the new size to the parallel text through a
                // fresh PageParallelFragment.
                mAdapter.notifyDataSetChanged();
                ppf = new PageParallelFragment();
                ppf.changeFontParallel();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                showToolbarOnly();
                Log.d("font123", "track started");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                showToolbarOnly();
                Log.d("font123", "track stopped");
            }
        });

        imgCancelLong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelMultiSelect();
            }
        });

        imgCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the selected verses with a book, chapter and version header, then leaves
                // selection mode.
                ClipboardManager mClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("copied", loopString());
                Toast toast = Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();
                mClipboard.setPrimaryClip(clip);
                cancelMultiSelect();
            }
        });

        imgBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Bookmarks each selected verse in turn, then opens the bookmark popup in
                // "multiple" mode.
                for (BibleVerse verse : mainBibleVerses){
                    if (verse.isSelectedMain()){
                        VerseListAdapter.bookmarkVerseFunction(verse.getBookAbbv(), verse.getChapter(), verse.getVerseNum());
                    }
                }

                mAdapter.notifyDataSetChanged();
                VerseListAdapter.showBookmarkPopUp("multiple");


            }
        });

        imgHighlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Highlight and comment both hand the selection to popups in the adapter, in
                // "multiple" mode.
                VerseListAdapter.showPopupHighlight("multiple");
            }
        });

        imgComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                VerseListAdapter.showCommentPopUp("multiple");
            }
        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share text includes the download link line; selection is cleared right after
                // the chooser is started.
                setShareIntent(loopStringShare());
                cancelMultiSelect();
            }
        });

        // Full-screen height in pixels, stored statically; getTheHeight reads the display metrics
        // itself.
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        recyclerViewMain.getLayoutParams().height = getTheHeight("full", context);
        noBookFound.getLayoutParams().height = getTheHeight("full", context);

        parallelClicked = false;
        // Hides the parallel toolbar, slides the header up by its own height, and once the
        // animation ends removes it and grows the list by that height. With full height 1860 and a
        // 100 px header, the list becomes 1960.
        runnable = new Runnable() {
            @Override
            public void run() {
                PageParallelFragment.hideToolbarAfter();
                bibleTab.animate().translationY(-bibleTab.getHeight()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        bibleTab.setVisibility(View.GONE);
                        parallelBtn.hide();
                        // In split view the half height is grown instead, so both panes keep their
                        // split.
                        if (parallelIsShown){
                            recyclerViewMain.getLayoutParams().height = getTheHeight("half", context) + bibleTab.getHeight();
                            noBookFound.getLayoutParams().height = getTheHeight("half", context) + bibleTab.getHeight();
                        } else {
                            recyclerViewMain.getLayoutParams().height = getTheHeight("full", context) + bibleTab.getHeight();
                            noBookFound.getLayoutParams().height = getTheHeight("full", context) + bibleTab.getHeight();
                        }
                    }
                });
            }
        };
        // Created last; until this runs, static callers see a null handler.
        handler = new Handler();
        return view;
    }

    /**
     * Shows the header and restarts its 60 s hide timer, but only when the player is hidden and no
     * multi-select is open. Removing the callback first keeps a single pending hide. When the
     * player is visible the timer is cancelled, so the header stays; before onCreateView nothing
     * happens.
     */
    public static void HandleRunnable(){
        if (playAudio != null){
            if (playAudio.getVisibility() == View.INVISIBLE){
                if (!multipleToolbarShown) {
                    try {
                        bibleTab.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 60000L);
                        PageParallelFragment.HandleRunnableParallel();
                    } catch (Exception e){

                    }
                }

            }
            else {
                // With the player open the header never auto-hides.
                handler.removeCallbacks(runnable);
            }
        }
    }


    /**
     * Builds the copied text: a header line with the localized long book name and chapter, a line
     * with the version's long name and its code in brackets, then one "\nN text" line per selected
     * verse. Book and chapter come from the first verse of the chapter, so mainBibleVerses must
     * not be empty.
     */
    public String loopString(){
        String sample= "";
        String sampleVerse = "";
        for (BibleVerse verse : mainBibleVerses){
            if (verse.isSelectedMain()){
                sample += "\n" + String.valueOf(verse.getVerseNum()) + " " + verse.getVerseText();
                sampleVerse += " " + verse.getVerseNum();
            }
        }
        // Selected lines start with "\n", so a blank line sits between the header and the verses;
        // for verses 2 and 4 the tail is "\n\n2 text\n4 text".
        sample = sqliteHelperBible.getBookLongNameLanguage(mainBibleVerses.get(0).getBookAbbv(), SharedPrefsHelper.getInstance().get("mainVersion", "KJV")) + " " +
                 mainBibleVerses.get(0).getChapter() + "\n" + SqliteHelperDownloads.getInstance().getVersionLongName(SharedPrefsHelper.getInstance().get("mainVersion", "")) + " (" + SharedPrefsHelper.getInstance().get("mainVersion", "") + ")\n" +
                 sample;
        
        return sample;
    }

    /**
     * Same text as loopString, followed by a blank line and the download line with
     * Constant.OMEGA_SHARE_LINK.
     */
    public String loopStringShare(){
        String sample= "";
        String sampleVerse = "";
        for (BibleVerse verse : mainBibleVerses){
            if (verse.isSelectedMain()){
                sample += "\n" + String.valueOf(verse.getVerseNum()) + " " + verse.getVerseText();
                sampleVerse += " " + verse.getVerseNum();
            }
        }
        sample = sqliteHelperBible.getBookLongNameLanguage(mainBibleVerses.get(0).getBookAbbv(), SharedPrefsHelper.getInstance().get("mainVersion", "KJV")) + " " +
                mainBibleVerses.get(0).getChapter() + "\n" + SqliteHelperDownloads.getInstance().getVersionLongName(SharedPrefsHelper.getInstance().get("mainVersion", "")) + " (" + SharedPrefsHelper.getInstance().get("mainVersion", "") + ")\n" +
                sample + "\n\n" + "Download OmegaDigiBible: " + Constant.OMEGA_SHARE_LINK;
        
        return sample;
    }

    /**
     * Lists every activity that accepts plain text ACTION_SEND. With two or more, a dialog shows
     * their package names; with exactly one, it is started directly; with none, nothing happens.
     */
    private void setShareIntent(String text) {
        final List<String> packages = new ArrayList<>();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        // packages is filled in the same order as resInfos, so the tapped row index picks the
        // matching ResolveInfo. An app with several matching activities appears once per activity.
        final List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(share, 0);

        for (ResolveInfo resInfo : resInfos) {
            packages.add(resInfo.activityInfo.packageName);
        }
        if (packages.size() > 1) {
            ChooserArrayAdapter adapter = new ChooserArrayAdapter(getActivity(), R.layout.app_selection_layout, android.R.id.text1, packages);
            new AlertDialog.Builder(getActivity())
                    .setTitle(getActivity().getResources().getString(R.string.share_label))
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The two package names checked here go through the share SDK's
                            // ShareDialog, with the share link as the URL and the text as the
                            // quote; other apps get a plain text intent.
                            if (packages.get(which).contains("com.facebook.katana") || packages.get(which).contains("com.facebook.lite")) {

                                ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                                        .setContentUrl(Uri.parse(Constant.OMEGA_SHARE_LINK))
                                        .setQuote(text)
                                        .build();

                                ShareDialog.show(PageMainBibleFragment.this, shareLinkContent);

                            } else {
                                invokeApplication(packages.get(which), resInfos.get(which), text);
                            }
                        }
                    })
                    .show();
        } else if (packages.size() == 1) {
            invokeApplication(packages.get(0), resInfos.get(0), text);
        }
    }

    /**
     * Names the exact package and activity, so the intent opens that app directly with no system
     * chooser.
     */
    private void invokeApplication(String packageName, ResolveInfo resolveInfos, String text) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, resolveInfos.activityInfo.name));
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(packageName);
        startActivity(intent);
    }

    /**
     * Builds a History entry from the saved position. It updates the time of the first entry
     * getHistory returns when book, chapter and verse all match; otherwise, or when the history is
     * empty, it inserts a new entry.
     */
    public static void insertToHistory() {
        List<History> histories = new ArrayList<>();
        histories = SqliteHelperHistory.getInstance().getHistory();
        History item = new History();
        item.setChapter(SharedPrefsHelper.getInstance().getInt("chapter", 0));
        item.setVerse(Integer.parseInt(String.valueOf(SharedPrefsHelper.getInstance().get("verse", 1))));
        item.setVersionAbbv(SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
        item.setDateTime(System.currentTimeMillis());
        // The book abbreviation comes from the testament's book list at the saved index;
        // "testament" is read without a default.
        if (SharedPrefsHelper.getInstance().get("testament").equals("OT")) {
            item.setBookAbbv(sqliteHelperBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)));
        } else if (SharedPrefsHelper.getInstance().get("testament").equals("other")) {
            // For "other" in a version with no extra books, nothing is recorded.
            if (!sqliteHelperBible.checkIfOtherBooksExists()) {
                return;
            }
            item.setBookAbbv(sqliteHelperBible.getOtherTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)));
        } else {
            item.setBookAbbv(sqliteHelperBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)));
        }
        item.setLongBook(bookToSave);

        History history = new History();
        if (histories.size() != 0) {
            history = histories.get(0);
            // Verse and chapter are compared as ints and the abbreviation by value, so reopening
            // the same verse only refreshes the timestamp.
            if (item.getBookAbbv().equals(history.getBookAbbv())
                    && item.getChapter() == history.getChapter()
                    && item.getVerse() == history.getVerse()) {
                SqliteHelperHistory.getInstance().updateHistory(System.currentTimeMillis(), history.getDateTime());
            } else {
                SqliteHelperHistory.getInstance().insertHistory(item);
            }
        } else {
            SqliteHelperHistory.getInstance().insertHistory(item);
        }


    }


    /**
     * Reloads everything from preferences: opens the database of the saved version, sets the
     * header, then for the saved testament validates the book, clamps the chapter, loads the
     * verses and book names, and finally rebuilds the adapter, refreshes the split view, records
     * history and shows the header.
     */
    public void addBibleValues() {
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
        res = activity.getResources();

        // Remembered statically for callers elsewhere; the branches below check it again directly.
        if (sqliteHelperBible.checkIfOtherBooksExists()){
            mainContainsOtherBooks = true;
        } else  {
            mainContainsOtherBooks = false;
        }

        bibleVersionText.setText(SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
        String bibleVersionName = SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
        bibleVersionText.setContentDescription(SharedPrefsHelper.getInstance().get("mainVersion", "KJV") + " " + bibleVersionName + " " + App.getInstance().getResources().getString(R.string.tap_bible_version));

        // Cleared up front, so if a branch loads nothing the list is left empty.
        mainBibleVerses.clear();


        // A probe: if the chapter count for the saved book cannot be read in this version, the
        // version falls back to the default, its database is reopened and the header is rewritten.
        if (SharedPrefsHelper.getInstance().get("testament", "OT").equals("OT")) {
            try {
                sqliteHelperBible.getTotalChapter(sqliteHelperBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)));
            } catch (Exception e){
                SharedPrefsHelper.getInstance().save("mainVersion", "KJV");
                sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
                bibleVersionText.setText(SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
                String bibleVersionName2 = SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
                bibleVersionText.setContentDescription(SharedPrefsHelper.getInstance().get("mainVersion", "KJV") + " " + bibleVersionName2 + " " + App.getInstance().getResources().getString(R.string.tap_bible_version));

                mainBibleVerses.clear();
            }
            // A saved chapter beyond the book's last chapter resets to 1; for example chapter 30
            // in a 28-chapter book becomes chapter 1.
            if ((int) SharedPrefsHelper.getInstance().get("chapter", 1) > sqliteHelperBible.getTotalChapter(sqliteHelperBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)))) {
                SharedPrefsHelper.getInstance().save("chapter", 1);
            }

            // Later chapter navigation reads this code rather than the preference.
            collection = "O";

            mainBibleVerses = sqliteHelperBible.getListOfVerses(sqliteHelperBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), SharedPrefsHelper.getInstance().get("chapter", 1));

            bookToSave = sqliteHelperBible.getBookLongName(sqliteHelperBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)),SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
            curBook = sqliteHelperBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0));
            bibleReferenceText.setText(curBook + " " + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)) + ":" + String.valueOf(SharedPrefsHelper.getInstance().get("verse", 1)));
            // The header shows the version's localized book abbreviation in upper case, and the
            // chapter label reads "CH " plus the number.
            bibleReferenceText.setText(sqliteHelperBible.getAbbvLangFromAbbv(curBook,SharedPrefsHelper.getInstance().get("mainVersion", "KJV") ).toUpperCase());
            bibleReferenceText.setContentDescription(sqliteHelperBible.getBookLang(curBook,SharedPrefsHelper.getInstance().get("mainVersion", "KJV")) + "." + App.getInstance().getResources().getString(R.string.tap_book));
            bibleReferenceChapterText.setText("CH " + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)));
            bibleReferenceChapterText.setContentDescription(App.getInstance().getResources().getString(R.string.chapter_title).toLowerCase() + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)) + "." + App.getInstance().getResources().getString(R.string.tap_chapter));

            mainBibleVerses = sqliteHelperBible.getListOfVerses(sqliteHelperBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), SharedPrefsHelper.getInstance().get("chapter", 1));
        } else if (SharedPrefsHelper.getInstance().get("testament", "OT").equals("other")) {
            // The extra books are loaded only when this version has them; otherwise the list is
            // hidden and the message is shown.
            if (sqliteHelperBible.checkIfOtherBooksExists()) {
                try {
                    sqliteHelperBible.getTotalChapter(sqliteHelperBible.getOtherTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)));
                } catch (Exception e){
                    SharedPrefsHelper.getInstance().save("mainVersion", "KJV");
                    sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
                    bibleVersionText.setText(SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
                    String bibleVersionName2 = SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
                    bibleVersionText.setContentDescription(SharedPrefsHelper.getInstance().get("mainVersion", "KJV") + " " + bibleVersionName2 + " " + App.getInstance().getResources().getString(R.string.tap_bible_version));

                    mainBibleVerses.clear();
                }
                if ((int) SharedPrefsHelper.getInstance().get("chapter", 1) > sqliteHelperBible.getTotalChapter(sqliteHelperBible.getOtherTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)))) {
                    SharedPrefsHelper.getInstance().save("chapter", 1);
                }

                collection = "OTHER";

                mainBibleVerses = sqliteHelperBible.getListOfVerses(sqliteHelperBible.getOtherTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), SharedPrefsHelper.getInstance().get("chapter", 1));

                bookToSave = sqliteHelperBible.getBookLongName(sqliteHelperBible.getOtherTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)),SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
                curBook = sqliteHelperBible.getOtherTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0));
                bibleReferenceText.setText(sqliteHelperBible.getAbbvLangFromAbbv(curBook,SharedPrefsHelper.getInstance().get("mainVersion", "KJV") ).toUpperCase());
                bibleReferenceText.setContentDescription(sqliteHelperBible.getBookLang(curBook,SharedPrefsHelper.getInstance().get("mainVersion", "KJV")) + "." + App.getInstance().getResources().getString(R.string.tap_book));
                bibleReferenceChapterText.setText("CH " + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)));
                bibleReferenceChapterText.setContentDescription(App.getInstance().getResources().getString(R.string.chapter_title).toLowerCase() + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)) + "." + App.getInstance().getResources().getString(R.string.tap_chapter));
                // Saved so loadVerses can still show a book name and chapter when a later version
                // has no extra books.
                SharedPrefsHelper.getInstance().save("otherBookName", bibleReferenceText.getText().toString());
                SharedPrefsHelper.getInstance().save("otherBookChapter", bibleReferenceChapterText.getText().toString());
            } else {
                //otherBooks clicked
                recyclerViewMain.setVisibility(View.GONE);
                noBookFound.setVisibility(View.VISIBLE);
            }
        } else {
            try {
                sqliteHelperBible.getTotalChapter(sqliteHelperBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)));
            } catch (Exception e){
                SharedPrefsHelper.getInstance().save("mainVersion", "KJV");
                sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
                bibleVersionText.setText(SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
                String bibleVersionName2 = SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
                bibleVersionText.setContentDescription(SharedPrefsHelper.getInstance().get("mainVersion", "KJV") + " " + bibleVersionName2 + " " + App.getInstance().getResources().getString(R.string.tap_bible_version));

                mainBibleVerses.clear();
            }

            collection = "N";

            if ((int) SharedPrefsHelper.getInstance().get("chapter", 1) > sqliteHelperBible.getTotalChapter(sqliteHelperBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)))) {
                SharedPrefsHelper.getInstance().save("chapter", 1);
            }

            mainBibleVerses = sqliteHelperBible.getListOfVerses(sqliteHelperBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), SharedPrefsHelper.getInstance().get("chapter", 1));

            bookToSave = sqliteHelperBible.getBookLongName(sqliteHelperBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)),SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
            curBook = sqliteHelperBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0));
            bibleReferenceText.setText(sqliteHelperBible.getAbbvLangFromAbbv(curBook,SharedPrefsHelper.getInstance().get("mainVersion", "KJV") ).toUpperCase());
            bibleReferenceText.setContentDescription(sqliteHelperBible.getBookLang(curBook,SharedPrefsHelper.getInstance().get("mainVersion", "KJV")) + "." + App.getInstance().getResources().getString(R.string.tap_book));
            bibleReferenceChapterText.setText("CH " + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)));
            bibleReferenceChapterText.setContentDescription(activity.getResources().getString(R.string.chapter_title).toLowerCase() + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)) + "." + activity.getResources().getString(R.string.tap_chapter));
        }


        // Kept as a string; the previous-chapter methods compare it with "1".
        curVersion = SharedPrefsHelper.getInstance().get("mainVersion", "KJV");
        curChapter = String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1));
        Log.d("handle123", "other book" + String.valueOf(SharedPrefsHelper.getInstance().get("otherBookName", "").toUpperCase()));
        loadVerses();
        // With the split open, the parallel side is refreshed for the new main chapter.
        if (parallelIsShown) {
            showParallelReading("");
        }

        // Records the load and brings the header back with a fresh hide timer.
        adjusted = true;
        insertToHistory();
        showToolbarOnly();
    }

    /**
     * Static reload used by swipe navigation. It always starts at verse 1 and has no version
     * fallback probe; it builds the adapter itself instead of calling loadVerses.
     */
    public static void addBibleValues2() {
        res = activity.getResources();
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
        bibleVersionText.setText(SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
        String bibleVersionName = SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
        bibleVersionText.setContentDescription(SharedPrefsHelper.getInstance().get("mainVersion", "KJV") + " " + bibleVersionName + " " + App.getInstance().getString(R.string.tap_bible_version));


        mainBibleVerses.clear();

        // Saving verse 1 makes history record the chapter start.
        SharedPrefsHelper.getInstance().save("verse", 1);

        if (SharedPrefsHelper.getInstance().get("testament", "OT").equals("OT")) {

            // Same clamp as in addBibleValues: a chapter past the book's count resets to 1.
            if ((int) SharedPrefsHelper.getInstance().get("chapter", 1) > sqliteHelperBible.getTotalChapter(sqliteHelperBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)))) {
                SharedPrefsHelper.getInstance().save("chapter", 1);
            }


            collection = "O";

            mainBibleVerses = sqliteHelperBible.getListOfVerses(sqliteHelperBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), SharedPrefsHelper.getInstance().get("chapter", 1));

            bookToSave = sqliteHelperBible.getBookLongName(sqliteHelperBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)),SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
            curBook = sqliteHelperBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0));
            bibleReferenceText.setText(sqliteHelperBible.getAbbvLangFromAbbv(curBook,SharedPrefsHelper.getInstance().get("mainVersion", "KJV") ).toUpperCase());
            bibleReferenceText.setContentDescription(sqliteHelperBible.getBookLang(curBook,SharedPrefsHelper.getInstance().get("mainVersion", "KJV")) + "." + App.getInstance().getResources().getString(R.string.tap_book));
            bibleReferenceChapterText.setText("CH " + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)));
            bibleReferenceChapterText.setContentDescription(App.getInstance().getResources().getString(R.string.chapter_title).toLowerCase() + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)) + "." + App.getInstance().getResources().getString(R.string.tap_chapter));

        } else if (SharedPrefsHelper.getInstance().get("testament", "OT").equals("other")) {
            if ((int) SharedPrefsHelper.getInstance().get("chapter", 1) > sqliteHelperBible.getTotalChapter(sqliteHelperBible.getOtherTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)))) {
                SharedPrefsHelper.getInstance().save("chapter", 1);
            }

            collection = "OTHER";

            mainBibleVerses = sqliteHelperBible.getListOfVerses(sqliteHelperBible.getOtherTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), SharedPrefsHelper.getInstance().get("chapter", 1));

            bookToSave = sqliteHelperBible.getBookLongName(sqliteHelperBible.getOtherTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)),SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
            curBook = sqliteHelperBible.getOtherTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0));
            bibleReferenceText.setText(sqliteHelperBible.getAbbvLangFromAbbv(curBook,SharedPrefsHelper.getInstance().get("mainVersion", "KJV") ).toUpperCase());
            bibleReferenceText.setContentDescription(sqliteHelperBible.getBookLang(curBook,SharedPrefsHelper.getInstance().get("mainVersion", "KJV")) + "." + App.getInstance().getResources().getString(R.string.tap_book));
            bibleReferenceChapterText.setText("CH " + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)));
            bibleReferenceChapterText.setContentDescription(App.getInstance().getResources().getString(R.string.chapter_title).toLowerCase() + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)) + "." + App.getInstance().getResources().getString(R.string.tap_chapter));

        } else {

            collection = "N";

            if ((int) SharedPrefsHelper.getInstance().get("chapter", 1) > sqliteHelperBible.getTotalChapter(sqliteHelperBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)))) {
                SharedPrefsHelper.getInstance().save("chapter", 1);
            }

            mainBibleVerses = sqliteHelperBible.getListOfVerses(sqliteHelperBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), SharedPrefsHelper.getInstance().get("chapter", 1));

            bookToSave = sqliteHelperBible.getBookLongName(sqliteHelperBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)),SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
            curBook = sqliteHelperBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0));
            bibleReferenceText.setText(sqliteHelperBible.getAbbvLangFromAbbv(curBook,SharedPrefsHelper.getInstance().get("mainVersion", "KJV") ).toUpperCase());
            bibleReferenceText.setContentDescription(sqliteHelperBible.getBookLang(curBook,SharedPrefsHelper.getInstance().get("mainVersion", "KJV")) + "." + res.getString(R.string.tap_book));
            bibleReferenceChapterText.setText("CH " + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)));
            bibleReferenceChapterText.setContentDescription(res.getString(R.string.chapter_title).toLowerCase() + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)) + "." + res.getString(R.string.tap_chapter));
        }


        curVersion = SharedPrefsHelper.getInstance().get("mainVersion", "KJV");
        curChapter = String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1));



        // The verses are fetched again and a new adapter is built over that list, so the adapter
        // sees the freshly loaded chapter.
        if (SharedPrefsHelper.getInstance().get("testament").equals("OT")) {
            mainBibleVerses = sqliteHelperBible.getListOfVerses(sqliteHelperBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), SharedPrefsHelper.getInstance().get("chapter", 1));
            mAdapter = new VerseListAdapter(context, mainBibleVerses, SharedPrefsHelper.getInstance().get("mainVersion", "KJV"), sqliteHelperBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), "OT", SharedPrefsHelper.getInstance().get("chapter", 1),false, pmbf, null);
        } else if (SharedPrefsHelper.getInstance().get("testament").equals("other")) {
            mainBibleVerses = sqliteHelperBible.getListOfVerses(sqliteHelperBible.getOtherTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), SharedPrefsHelper.getInstance().get("chapter", 1));
            mAdapter = new VerseListAdapter(context, mainBibleVerses, SharedPrefsHelper.getInstance().get("mainVersion", "KJV"), sqliteHelperBible.getOtherTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), "OT", SharedPrefsHelper.getInstance().get("chapter", 1),false, pmbf, null);
        } else {
            mainBibleVerses = sqliteHelperBible.getListOfVerses(sqliteHelperBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), SharedPrefsHelper.getInstance().get("chapter", 1));
            mAdapter = new VerseListAdapter(context, mainBibleVerses, SharedPrefsHelper.getInstance().get("mainVersion", "KJV"), sqliteHelperBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), "NT", SharedPrefsHelper.getInstance().get("chapter", 1),false, pmbf, null);
        }

        // Hides the list, then after 50 ms on the main looper attaches the new adapter and shows
        // it; anything reading the list's adapter within that window still gets the previous one.
        recyclerViewMain.setVisibility(View.INVISIBLE);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerViewMain.setVisibility(View.VISIBLE);
                recyclerViewMain.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        }, 50);

        // The parallel side reloads through ppf, which is created first if no earlier call has set
        // it.
        if (parallelIsShown) {
            if (ppf == null){
                ppf = new PageParallelFragment();
                ppf.addParallelBibleValues2(context);
            } else {
                ppf.addParallelBibleValues2(context);
            }

        }


        insertToHistory();
        showToolbarOnly();
    }


    //Menu

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_more, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every selection goes to the superclass.
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }


    // Parallel Reading

    public void showParallelReading(String showparallel) {
        Log.d("parallel222", "showedprallelreading");
        if (playAudio != null && playAudio.getVisibility() == View.VISIBLE){
            hideAudio();
        }
        // Read before any height change so the same verse can be put back at the top.
        int first = ((LinearLayoutManager) recyclerViewMain.getLayoutManager()).findFirstVisibleItemPosition();
        if (!parallelIsShown) {
            parallelIsShown = true;
            adjusted = false;
            parallelBtn.hide();
            // Uses the activity's framework FragmentManager, which hideParallelReading later pops.
            fragmentManager = getActivity().getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();

            recyclerViewMain.getLayoutParams().height = getTheHeight("half", context);
            noBookFound.getLayoutParams().height = getTheHeight("half", context);

            // A transaction just begun is empty, so the replace runs each time this branch is
            // reached.
            if (fragmentTransaction.isEmpty()) {
                fragmentTransaction.replace(R.id.myFrame, new PageParallelFragment(),"PageParallelFragment");
                // Added to the back stack so that popBackStack in hideParallelReading removes the
                // parallel fragment.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }

            showToolbarOnly();
            ((LinearLayoutManager) recyclerViewMain.getLayoutManager()).scrollToPositionWithOffset(first, 0);
            PageParallelFragment.updatePositionParallel(first);
            // With changeVerse false the view stays on the first visible verse; otherwise it jumps
            // to the saved verse, for example verse 5 to position 4, and the parallel side gets
            // the same position.
            if (!ActivityMain.changeVerse) {
                PageParallelFragment.scrollPosMain = first;
                recyclerViewMain.scrollToPosition(first);

            } else {
                PageParallelFragment.scrollPosMain = (int) SharedPrefsHelper.getInstance().get("verse", 1) - 1;
                recyclerViewMain.scrollToPosition((int) SharedPrefsHelper.getInstance().get("verse", 1) - 1);
            }

        } else {
            // Already open: keep the half height and reload the parallel values with the given
            // argument.
            recyclerViewMain.getLayoutParams().height = getTheHeight("half", context);
            noBookFound.getLayoutParams().height = getTheHeight("half", context);
            refreshParallelReadingValues(showparallel);
        }
    }

    /**
     * Same as showParallelReading, but it keeps the first completely visible verse, does not touch
     * the audio player and always restores that position. The saved verse scroll is overridden
     * right after by the offset scroll to that position.
     */
    public void showParallelReadingItself() {
        // -1 when no row is fully visible.
        int fp = ((LinearLayoutManager) recyclerViewMain.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        if (!parallelIsShown) {
            parallelIsShown = true;
            adjusted = false;
            parallelBtn.hide();
            fragmentManager = getActivity().getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();

            recyclerViewMain.scrollToPosition((int) SharedPrefsHelper.getInstance().get("verse", 1) - 1);
            recyclerViewMain.getLayoutParams().height = getTheHeight("half", context);
            noBookFound.getLayoutParams().height = getTheHeight("half", context);

            if (fragmentTransaction.isEmpty()) {
                fragmentTransaction.replace(R.id.myFrame, new PageParallelFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
            ((LinearLayoutManager) recyclerViewMain.getLayoutManager()).scrollToPositionWithOffset(fp, 0);
            PageParallelFragment.updatePositionParallel(fp);
            PageParallelFragment.scrollPosMain = fp;

            showToolbarOnly();
        } else {
            recyclerViewMain.getLayoutParams().height = getTheHeight("half", context);
            noBookFound.getLayoutParams().height = getTheHeight("half", context);
            refreshParallelReadingValues("");
        }
    }

    /**
     * Re-adds the parallel fragment after a resume, but only when the last transaction was not
     * empty and the split is marked shown. The log line reads recyclerViewParallel and
     * fragmentTransaction, so both must be set before this is called.
     */
    public void showParallelFromResume() {
        Log.d("parallel123", "recycler view is present " + PageParallelFragment.recyclerViewParallel.isShown() + " empty " + fragmentTransaction.isEmpty() );

            int fp = ((LinearLayoutManager) recyclerViewMain.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            if (!fragmentTransaction.isEmpty() && parallelIsShown) {

                parallelIsShown = true;
                parallelBtn.hide();
                fragmentManager = getActivity().getFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();

                recyclerViewMain.scrollToPosition((int) SharedPrefsHelper.getInstance().get("verse", 1) - 1);
                recyclerViewMain.getLayoutParams().height = getTheHeight("half", context);
                noBookFound.getLayoutParams().height = getTheHeight("half", context);

                fragmentTransaction.replace(R.id.myFrame, new PageParallelFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                ((LinearLayoutManager) recyclerViewMain.getLayoutManager()).scrollToPositionWithOffset(fp, 0);
                PageParallelFragment.updatePositionParallel(fp);
                PageParallelFragment.scrollPosMain = fp;
                showToolbarOnly();
            }
    }
    /**
     * Binds audioPlaylistItem to the playlist view with the other adapter type.
     */
    public void displayLists() {
        listAdapter = new AudioPlaylistAdapter(getActivity(), audioPlaylistItem);
        recyclerPlaylist.setAdapter(listAdapter);
    }

    /**
     * Opens the audio bar: swipes and the header timer are turned off, the parallel button hides
     * and the split view closes. Each call sets the button listeners again, which replaces the
     * earlier ones.
     */
    public void showAudioPopup() {
        gestureOff();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        parallelBtn.hide();
        audioPopup = true;

       if (parallelIsShown) {
           hideParallelReading();
      }

        // The list first gets the full height; if the player was not yet showing, it then takes
        // the playlist background's height and scrolls to the top.
        recyclerViewMain.getLayoutParams().height = getTheHeight("full", context);
        noBookFound.getLayoutParams().height = getTheHeight("full", context);
        if (playAudio.getVisibility() != View.VISIBLE){
            recyclerViewMain.getLayoutParams().height = playListBg.getHeight();
            noBookFound.getLayoutParams().height = playListBg.getHeight();
           ((LinearLayoutManager) recyclerViewMain.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
        playAudio.setVisibility(View.VISIBLE);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlAudioPlayer();
            }
        });
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlAudioPlayer();
            }
        });
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPreviousChapter();
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextChapter();
            }
        });

        // Repeat swaps the button image and the isrepeat flag; the completion listener reads the
        // flag.
        repeatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isrepeat) {
                    repeatBtn.setBackground(activity.getResources().getDrawable(R.drawable.repeat_gold));
                    isrepeat = true;
                } else {
                    repeatBtn.setBackground(activity.getResources().getDrawable(R.drawable.repeat));
                    isrepeat = false;
                }
            }
        });

    }

    /**
     * Reverses showAudioPopup: swipes on, player hidden, full height, and the parallel button back
     * unless the split view is open.
     */
    public void hideAudio() {
        gestureOn();
        playAudio.setVisibility(View.INVISIBLE);
        recyclerViewMain.getLayoutParams().height = getTheHeight("full", context);
        noBookFound.getLayoutParams().height = getTheHeight("full", context);
        audioPopup = false;
        if (!parallelIsShown){
            parallelBtn.show();
        }
    }
    // check if there is a previous chapter
    private void goToPreviousChapter() {
        // With the playlist open, the previous button steps back one playlist item, and nothing
        // happens at index 0 or below.
        if (playlistParent != null && playlistParent.getVisibility() == View.VISIBLE){
            if (curplaylistIndex >= 1) {
                --curplaylistIndex;
                gotoPlaylistItem(audioPlaylist.get(curplaylistIndex));
                playlistAdapter.notifyDataSetChanged();
                recyclerPlaylist.scrollToPosition(curplaylistIndex);

            }
        } else {
            // Otherwise playback stops, the loading spinner hides and the previous chapter is
            // chosen from the saved position.
            stopAudio();

            gifLoading.setVisibility(View.INVISIBLE);
            List<BibleBook> books = new ArrayList<>();
            books = sqliteHelperBible.getBibleBook(SharedPrefsHelper.getInstance().get("testament", "OT"));
            BibleBook curBooks = books.get(SharedPrefsHelper.getInstance().get("book", 0));

            // Below chapter 1 the chapter is decremented and reloaded; at chapter 1 the book
            // changes.
            if (!curChapter.equals("1")) {
                SharedPrefsHelper.getInstance().save("chapter", Integer.valueOf(curChapter) - 1);
                addBibleValues();
            } else {
                // Only the "N" code contains "N", so "OTHER" takes the last branch with the old
                // testament. At the first book of the "N" branch, the testament switches with the
                // fixed book and chapter saved below.
                if (collection.contains("N")) {
                    if (SharedPrefsHelper.getInstance().get("book", 0) == 0) {
                        // check OT
                        SharedPrefsHelper.getInstance().save("testament", "OT");
                        SharedPrefsHelper.getInstance().save("book", 38);
                        SharedPrefsHelper.getInstance().save("chapter", 4);
                        addBibleValues();

                    } else {
                        // The chapter is read from the previous book before "book" is decremented;
                        // from book 5, the chapter count of index 4 is saved, then book becomes 4.
                        SharedPrefsHelper.getInstance().save("chapter", books.get(SharedPrefsHelper.getInstance().get("book", 0) - 1).getChapterCount());
                        SharedPrefsHelper.getInstance().save("book", SharedPrefsHelper.getInstance().get("book", 0) - 1);

                        addBibleValues();
                    }
                } else {// old testament
                    // At the first old testament book and chapter 1 nothing changes.
                    if (SharedPrefsHelper.getInstance().get("book", 0) != 0) {
                        SharedPrefsHelper.getInstance().save("chapter", books.get(SharedPrefsHelper.getInstance().get("book", 0) - 1).getChapterCount());
                        SharedPrefsHelper.getInstance().save("book", SharedPrefsHelper.getInstance().get("book", 0) - 1);
                        addBibleValues();
                    }
                }
            }
        }

    }

    // check if there is a next chapter
    private void goToNextChapter() {

        // With the playlist open, the next button steps forward one playlist item and stops at the
        // last one.
        if (playlistParent != null && playlistParent.getVisibility() == View.VISIBLE) {
            if (curplaylistIndex < audioPlaylist.size() - 1) {
                ++curplaylistIndex;
                gotoPlaylistItem(audioPlaylist.get(curplaylistIndex));
                playlistAdapter.notifyDataSetChanged();
                recyclerPlaylist.scrollToPosition(curplaylistIndex);
            }
        } else {
            // Stops playback, then compares the current chapter with the book's chapter count from
            // the saved testament.
            stopAudio();

            gifLoading.setVisibility(View.INVISIBLE);
            List<BibleBook> books = new ArrayList<>();
            books = sqliteHelperBible.getBibleBook(SharedPrefsHelper.getInstance().get("testament", "OT"));
            // Not the last chapter: move forward one chapter in the same book.
            if (books.get(SharedPrefsHelper.getInstance().get("book", 0)).getChapterCount() != Integer.valueOf(curChapter)) {
                SharedPrefsHelper.getInstance().save("chapter", Integer.valueOf(curChapter) + 1);
                addBibleValues();
            } else {
                // At a book's last chapter: "O" moves to the next book, or to book 0 chapter 1 of
                // "NT" after its last book. "OTHER" moves to the next book until its last. Any
                // other code moves on unless the book index equals the fixed 26.
                if (collection.equals("O")) {
                    //old testament
                    if (SharedPrefsHelper.getInstance().get("book", 0) == books.size() - 1) {
                        //new testament
                        SharedPrefsHelper.getInstance().save("testament", "NT");
                        SharedPrefsHelper.getInstance().save("book", 0);
                        SharedPrefsHelper.getInstance().save("chapter", 1);
                        addBibleValues();

                    } else {
                        SharedPrefsHelper.getInstance().save("book", SharedPrefsHelper.getInstance().get("book", 0) + 1);
                        SharedPrefsHelper.getInstance().save("chapter", 1);
                        addBibleValues();
                    }
                } else if (collection.equals("OTHER")) {
                    if (SharedPrefsHelper.getInstance().get("book", 0) < books.size() - 1) {
                        SharedPrefsHelper.getInstance().save("book", SharedPrefsHelper.getInstance().get("book", 0) + 1);
                        SharedPrefsHelper.getInstance().save("chapter", 1);
                        addBibleValues();
                    }
                } else {
                    // new testament
                    if (SharedPrefsHelper.getInstance().get("book", 0) != 26) {
                        SharedPrefsHelper.getInstance().save("book", SharedPrefsHelper.getInstance().get("book", 0) + 1);
                        SharedPrefsHelper.getInstance().save("chapter", 1);
                        addBibleValues();
                    }
                }
            }
        }

    }

    /**
     * Swipe-right handler: stops audio and moves one chapter back, crossing books and testaments.
     * It then reloads through addBibleValues2, which resets the verse to 1.
     */
    public static void previousChapter() {
            checkBackgroundColor();
            stopAudio();

            gifLoading.setVisibility(View.INVISIBLE);
            List<BibleBook> books = new ArrayList<>();
            books = sqliteHelperBible.getBibleBook(SharedPrefsHelper.getInstance().get("testament", "OT"));
            BibleBook curBooks = books.get(SharedPrefsHelper.getInstance().get("book", 0));

            // The chapter check uses curChapter from the last load, but the decrement reads the
            // saved "chapter" key.
            if (!curChapter.equals("1")) {
                    SharedPrefsHelper.getInstance().save("chapter", SharedPrefsHelper.getInstance().get("chapter", 1) - 1);
            } else {
                // At the first book of "N" it goes to the last chapter of the last "OT" book, with
                // counts taken from the database.
                if (collection.equals("N")) {
                    if (SharedPrefsHelper.getInstance().get("book", 0) == 0) {
                        // check OT
                        SharedPrefsHelper.getInstance().save("testament", "OT");
                        SharedPrefsHelper.getInstance().save("book", sqliteHelperBible.returnNumBooks("OT") - 1);
                        SharedPrefsHelper.getInstance().save("chapter", sqliteHelperBible.getTotalChapter(sqliteHelperBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0))));
                    } else {
                        SharedPrefsHelper.getInstance().save("chapter", books.get(SharedPrefsHelper.getInstance().get("book", 0) - 1).getChapterCount());
                        SharedPrefsHelper.getInstance().save("book", SharedPrefsHelper.getInstance().get("book", 0) - 1);
                    }
                } else if (collection.equals("OTHER")){
                    // At the first extra book it goes to the last chapter of the last "NT" book.
                    if (SharedPrefsHelper.getInstance().get("book", 0) == 0) {
                        // check NT
                        SharedPrefsHelper.getInstance().save("testament", "NT");
                        SharedPrefsHelper.getInstance().save("book", sqliteHelperBible.returnNumBooks("NT") - 1);
                        SharedPrefsHelper.getInstance().save("chapter", sqliteHelperBible.getTotalChapter(sqliteHelperBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0))));
                    } else {
                        SharedPrefsHelper.getInstance().save("chapter", books.get(SharedPrefsHelper.getInstance().get("book", 0) - 1).getChapterCount());
                        SharedPrefsHelper.getInstance().save("book", SharedPrefsHelper.getInstance().get("book", 0) - 1);
                    }
                } else {// old testament
                    // At the first old testament book and chapter 1 the position is unchanged, yet
                    // the chapter is still reloaded below.
                    if (SharedPrefsHelper.getInstance().get("book", 0) != 0) {
                        SharedPrefsHelper.getInstance().save("chapter", books.get(SharedPrefsHelper.getInstance().get("book", 0) - 1).getChapterCount());
                        SharedPrefsHelper.getInstance().save("book", SharedPrefsHelper.getInstance().get("book", 0) - 1);
                    }
                }
            }
            SharedPrefsHelper.getInstance().save("comment", "false");
            // Reloads even when the position did not change, so a swipe at either end redraws the
            // same chapter.
            addBibleValues2();

    }

    /**
     * Swipe-left handler. The chain runs "OT" to "NT" to "other", the last step only when the
     * version has extra books; past the last chapter of the chain the position stays.
     */
    public static void nextChapter() {
            checkBackgroundColor();
            stopAudio();

            gifLoading.setVisibility(View.INVISIBLE);
            List<BibleBook> books = new ArrayList<>();
            books = sqliteHelperBible.getBibleBook(SharedPrefsHelper.getInstance().get("testament", "OT"));
            BibleBook curBooks = books.get(SharedPrefsHelper.getInstance().get("book", 0));
            // In each collection, a next chapter inside the current book wins; otherwise the book
            // changes as described for the branch.
            if (collection.equals("O")) {
                //old testament
                if ((SharedPrefsHelper.getInstance().get("chapter", 1) + 1) <= curBooks.getChapterCount()) {
                    SharedPrefsHelper.getInstance().save("chapter", SharedPrefsHelper.getInstance().get("chapter", 1) + 1);
                } else  {
                    if (SharedPrefsHelper.getInstance().get("book", 0) == books.size() - 1) {
                        //new testament
                        SharedPrefsHelper.getInstance().save("testament", "NT");
                        SharedPrefsHelper.getInstance().save("book", 0);
                        SharedPrefsHelper.getInstance().save("chapter", 1);


                    } else {
                        SharedPrefsHelper.getInstance().save("book", SharedPrefsHelper.getInstance().get("book", 0) + 1);
                        SharedPrefsHelper.getInstance().save("chapter", 1);

                    }
                }
            } else if (collection.equals("OTHER")){
                // Debug log of the saved book index and the current extra book's chapter count
                // minus one.
                Log.e("handle123", "sharedpref book = " + String.valueOf(SharedPrefsHelper.getInstance().get("book", 0)) + " --- " + (String.valueOf(sqliteHelperBible.getTotalChapter(sqliteHelperBible.getOtherTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0))) - 1)));
                if ((SharedPrefsHelper.getInstance().get("chapter", 1) + 1) <= curBooks.getChapterCount()) {
                    SharedPrefsHelper.getInstance().save("chapter", SharedPrefsHelper.getInstance().get("chapter", 1) + 1);
                } else  {
                        // At the last extra book's last chapter the position does not change.
                        if (SharedPrefsHelper.getInstance().get("book", 0) < sqliteHelperBible.returnNumBooks("other") - 1){
                            SharedPrefsHelper.getInstance().save("book", SharedPrefsHelper.getInstance().get("book", 0) + 1);
                            SharedPrefsHelper.getInstance().save("chapter", 1);

                    }
                }
            } else {
                // new testament
                if ((SharedPrefsHelper.getInstance().get("chapter", 1) + 1) <= curBooks.getChapterCount()) {
                    SharedPrefsHelper.getInstance().save("chapter", SharedPrefsHelper.getInstance().get("chapter", 1) + 1);
                } else  {
                    // From the last "NT" book it moves to the first extra book only when this
                    // version has extra books.
                    if (SharedPrefsHelper.getInstance().get("book", 0) == books.size() - 1) {
                        if (sqliteHelperBible.checkIfOtherBooksExists()){
                            SharedPrefsHelper.getInstance().save("testament", "other");
                            SharedPrefsHelper.getInstance().save("book", 0);
                            SharedPrefsHelper.getInstance().save("chapter", 1);
                        }
                    } else {
                        if (SharedPrefsHelper.getInstance().get("book", 0) < sqliteHelperBible.returnNumBooks("NT") - 1){
                            SharedPrefsHelper.getInstance().save("book", SharedPrefsHelper.getInstance().get("book", 0) + 1);
                            SharedPrefsHelper.getInstance().save("chapter", 1);
                        }

                    }
                }
            }
            SharedPrefsHelper.getInstance().save("comment", "false");
            // Same static reload as previousChapter.
            addBibleValues2();
    }

    /**
     * Toggles play and pause. Play hides the play button, and the pause button appears once
     * playAudio resumes or the player is prepared.
     */
    public void controlAudioPlayer() {

        if (!isPlaying) {
            isPlaying = true;
            playBtn.setVisibility(View.INVISIBLE);
            playAudio();

        } else {
            isPlaying = false;
            pauseAudio();
            playBtn.setVisibility(View.VISIBLE);
            pauseBtn.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Resets the flag and buttons and releases the player, so the next playAudio fetches a fresh
     * URL. pauseBtn is not null-checked, so the view must exist.
     */
    public static void stopAudio() {
        isPlaying = false;
        if (playBtn != null){
            playBtn.setVisibility(View.VISIBLE);
        }
       if (gifLoading != null){
           gifLoading.setVisibility(View.INVISIBLE);
       }
        pauseBtn.setVisibility(View.INVISIBLE);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void pauseAudio() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * An existing player resumes. Without one it checks the network, then shows the spinner and
     * asks the API for this chapter's audio URL; playNow runs when the reply arrives.
     */
    public void playAudio() {
        if (mMediaPlayer != null) {
            pauseBtn.setVisibility(View.VISIBLE);
            mMediaPlayer.start();
        } else {

            // Offline: stop everything and show a toast at the bottom.
            if(!isNetworkAvailable(context)){
                stopAudio();
                Toast toastinternet = Toast.makeText(context, R.string.check_internet, Toast.LENGTH_SHORT);
                toastinternet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toastinternet.show();
            } else {
                pauseBtn.setVisibility(View.INVISIBLE);
                gifLoading.setVisibility(View.VISIBLE);
                fetchAudioURL(Constant.API_REQUEST_AUDIO_BIBLE_URL);

            }

        }
    }

    /**
     * Replaces any current player with one streaming the given URL. Playback starts in onPrepared,
     * which also sets the seek bar to the track length in ms and starts the progress updater.
     */
    public void playNow(String url) {

        // Prayer audio is stopped first, so the two players do not overlap.
        PagePrayerFragment.stopPlayingPrayer();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mMediaPlayer.setDataSource(url);
            // Preparing is asynchronous; the prepared listener is set right after this call, on
            // the same main thread.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    pauseBtn.setVisibility(View.VISIBLE);
                    gifLoading.setVisibility(View.INVISIBLE);
                    mMediaPlayer.start();
                    audioProgress.setMax(mp.getDuration()); //sets the maximum according to the MediaPlayer object
                    initAudioProgress();
                }
            });
        } catch (IOException e) {
            // A bad data source stops the player and returns before the other listeners are
            // attached.
            e.printStackTrace();
            stopAudio();
            return;
        }

        // On a playback error a toast is shown and the player is stopped and released; returning
        // false tells MediaPlayer the error was not handled.
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

                Toast toastinternet = Toast.makeText(context, "2131755581. 2131755502.", Toast.LENGTH_SHORT);
                toastinternet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toastinternet.show();
                stopAudio();

                return false;
            }
        });

        // When a track ends: with repeat on it restarts from 0; in playlist mode it stops and
        // plays the next item if there is one; otherwise it just stops.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (isrepeat) {
                    mp.seekTo(0);
                    mp.start();
                } else if (playlistMode){
                    stopAudio();
                    if (curplaylistIndex < audioPlaylist.size() - 1){
                        ++curplaylistIndex;
                        gotoPlaylistItem(audioPlaylist.get(curplaylistIndex));
                        playlistAdapter.notifyDataSetChanged();
                    }
                } else {
                    stopAudio();
                }
            }
        });

        // Shows the buffered amount as the seek bar's secondary progress.
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                audioProgress.setSecondaryProgress(i);
            }
        });
    }

    /**
     * Starts one self-reposting task that copies the player position, in ms, to the seek bar every
     * 1000 ms. Clearing mHandler first keeps a second call from running two loops.
     */
    private void initAudioProgress() {
        mHandler.removeCallbacksAndMessages(null);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer != null) {
                    int mCurrentPosition = mMediaPlayer.getCurrentPosition();
                    audioProgress.setProgress(mCurrentPosition);
                }
                // Reposts itself even while the player is null; only mHandler being cleared ends
                // the loop.
                mHandler.postDelayed(this, 1000); // check position periodically to update the seekbar.
            }
        });
        audioProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, so the timer's own setProgress calls do not feed back into
                // seekTo.
                if (mMediaPlayer != null && fromUser) {
                    mMediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Reloads into the same list object the adapter holds, so notifyDataSetChanged is enough;
     * setupPlaylistAdapter must have run first so the adapter exists.
     */
    public void refreshPlaylist() {
        audioPlaylist.clear();
        audioPlaylist.addAll(SqliteHelperProfile.getInstance().getPlaylist());
        recyclerPlaylist.scrollToPosition(audioPlaylist.size() - 1);
        playlistAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces audioPlaylist with a fresh list from the profile database and builds a new adapter
     * over it, scrolled to the last item.
     */
    public void setupPlaylistAdapter() {
        audioPlaylist = SqliteHelperProfile.getInstance().getPlaylist();
        recyclerPlaylist.setHasFixedSize(false);
        recyclerPlaylist.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The divider is added only once, however often the popup opens.
        if (recyclerPlaylist.getItemDecorationCount() == 0) {
            recyclerPlaylist.addItemDecoration(new DividerItemDecorator(getActivity(), DividerItemDecorator.VERTICAL_LIST));
        }

        playlistAdapter = new PlaylistAdapter(context, audioPlaylist);
        recyclerPlaylist.setAdapter(playlistAdapter);
        recyclerPlaylist.scrollToPosition(audioPlaylist.size() - 1);
        playlistAdapter.setOnPlaylistItemClickListener(new PlaylistAdapter.OnPlaylistItemClickListener() {
            @Override
            public void onItemClick(View v, AudioPlaylist obj, int position) {
                // The index is set before gotoPlaylistItem because that method saves it as
                // "currentPlaying".
                curplaylistIndex = position;
                gotoPlaylistItem(obj);
                playlistMode = true;
            }
        });
        playlistAdapter.setOnDeleteItemClickListener(new PlaylistAdapter.OnDeleteItemClickListener() {
            @Override
            public void onItemClick(View v, AudioPlaylist obj, int position) {
                // The row is removed from memory and from the database by id, then the rows from
                // that position down are rebound.
                audioPlaylist.remove(position);
                SqliteHelperProfile.getInstance().deletePlaylistItem(obj.getId());
                playlistAdapter.notifyItemRangeChanged(position, audioPlaylist.size());
                playlistAdapter.notifyItemRemoved(position);
            }
        });
    }

    /**
     * Toggles the playlist panel. Opening it turns swipes off, builds the adapter, wires the
     * buttons and sets playlist mode on; closing it, from this method or a tap on the dimmed
     * background, turns swipes back on.
     */
    public void showPlaylistPopup() {
        if (!playlistVisible) {
            gestureOff();
            playlistParent.setVisibility(View.VISIBLE);
            audioLayout.setBackgroundResource(R.color.popup_bg);

            // Tapping the dimmed background closes the panel without changing playlistMode.
            playListBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playListBg.setClickable(false);
                    playlistParent.setVisibility(View.INVISIBLE);
                    audioLayout.setBackgroundResource(R.color.nullColor);
                    playlistVisible = false;
                    gestureOn();
                }
            });
            setupPlaylistAdapter();
            clearAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clear all asks for confirmation, then empties both the database table and
                    // the in-memory list.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(context.getResources().getString(R.string.delete_playlist_prompt))
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    SqliteHelperProfile.getInstance().deleteAllItemInPlaylist();
                                    audioPlaylist.clear();
                                    playlistAdapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    final AlertDialog alertDialog = builder.create();
                    // The cancel button's grey colour can only be set after the dialog is shown,
                    // because getButton returns the button only then.
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(DialogInterface arg0) {
                            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.gray));
                        }
                    });
                    alertDialog.show();
                }
            });

            addtoPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent2 = new Intent(context, ActivityBibleVersion.class);
                    intent2.putExtra("fromPlaylist", true);
                    // "openedFromPlaylist" is saved along with the extra. Request code OPEN_FROM_PLAYLIST_CODE goes
                    // to the activity's onActivityResult, because the activity starts it.
                    SharedPrefsHelper.getInstance().save("openedFromPlaylist", "true");
                    getActivity().startActivityForResult(intent2, ActivityMain.OPEN_FROM_PLAYLIST_CODE);

                }
            });



            playlistAdapter.notifyDataSetChanged();
            playlistVisible = true;
            playlistMode = true;
        } else {
            // Closing from the button also ends playlist mode, so a finished track just stops.
            gestureOn();
            playlistMode = false;
            playListBg.setClickable(false);
            playlistParent.setVisibility(View.INVISIBLE);
            audioLayout.setBackgroundResource(R.color.nullColor);
            playlistVisible = false;
        }
    }

    /**
     * Stops playback, writes the item's version, testament, book and chapter plus verse 1 into
     * preferences, and reloads the screen from them. The toggle then starts playback, since
     * stopAudio left isPlaying false, and fetches the URL for the newly saved chapter because the
     * player is null.
     */
    private void gotoPlaylistItem(AudioPlaylist obj) {
        stopAudio();

        SharedPrefsHelper.getInstance().save("mainVersion", obj.getVersion());
        SharedPrefsHelper.getInstance().save("testament", obj.getTestament());
        SharedPrefsHelper.getInstance().save("book", obj.getBook());
        SharedPrefsHelper.getInstance().save("chapter", obj.getChapter());
        SharedPrefsHelper.getInstance().save("verse", 1);
        SharedPrefsHelper.getInstance().save("currentPlaying", curplaylistIndex);

        addBibleValues();

        controlAudioPlayer();
    }

    public RecyclerView getRecyclerMain() {
        return recyclerViewMain;
    }

    public String getCurrentlyActive() {
        return currentlyActive;
    }
    /**
     * Sets the static value, so every instance and the scroll mirroring see it.
     */
    public void setCurrentlyActive(String currentlyActive){
        PageMainBibleFragment.currentlyActive = currentlyActive;
    }
    public void setRecyclerParallel(RecyclerView parallelRecycler) {
        this.parallelRecycler = parallelRecycler;
    }

    /**
     * Returns to single-list mode without touching the fragment stack, and rebuilds the verse
     * adapter.
     */
    public void returnFloatingButton(){
        parallelIsShown = false;
        currentlyActive = "main";
        parallelBtn.show();
        recyclerViewMain.getLayoutParams().height = getTheHeight("full", context);
        noBookFound.getLayoutParams().height = getTheHeight("full", context);
        refreshMainFragment();
    }

    /**
     * Does nothing until a split view has set fragmentManager. popBackStack removes the
     * transaction added by showParallelReading, and any exception is only logged.
     */
    public void hideParallelReading(){
        if (fragmentManager != null) {
           try {
               fragmentManager.popBackStack();
           } catch (Exception e) {
               Log.e("error", e.toString());
           }
            parallelIsShown = false;
            currentlyActive = "main";

            recyclerViewMain.getLayoutParams().height = getTheHeight("full", context);
            noBookFound.getLayoutParams().height = getTheHeight("full", context);
        }
    }

    /**
     * Puts item 0 at offset -scrollPos; for example 300 places item 0's top 300 px above the list
     * top.
     */
    public void mainParallelFunction(int scrollPos){
        ((LinearLayoutManager) recyclerViewMain.getLayoutManager()).scrollToPositionWithOffset(0, scrollPos * -1);
    }

    /**
     * Loads the folder and tag lists for the verse, then opens the bookmark popup after 500 ms.
     */
    public void refreshBookmarks(String bookAbbv,String version, int chapter, int verseNumber, String type){
        VerseListAdapter.getListBookmarkFolder(bookAbbv, version, chapter, verseNumber);
        VerseListAdapter.getListBookmarkTag(bookAbbv, version, chapter, verseNumber);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VerseListAdapter.showBookmarkPopUp(type);
            }
        }, 500);
    }

    public static void refreshComments(String version,String bookAbbv, int chapter, int verseNumber, String type){
        // With the player showing, the split flag is cleared before the comment popup opens.
        if (playAudio.getVisibility() == View.VISIBLE){
            parallelIsShown = false;
        }
        VerseListAdapter.getListCommentFolder(version, bookAbbv, chapter, verseNumber);
        VerseListAdapter.getListCommentTag(version, bookAbbv, chapter, verseNumber);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VerseListAdapter.showCommentPopUp(type);
            }
        }, 500);
    }

    /**
     * Loads the highlight folder for the verse and colour, then shows the highlight popup after
     * 500 ms.
     */
    public void refreshHighlights(String version,String bookAbbv, int chapter, int verseNumber, String colorStr, int verseColor, int verseTextColor, String type){
        VerseListAdapter.getListHighlightFolder(version, bookAbbv, chapter, verseNumber, colorStr, verseColor, verseTextColor);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VerseListAdapter.showPopupHighlight(type);
            }
        }, 500);
    }

    public List<BibleVerse> getParallelBibleVerses() {
        return parallelBibleVerses;
    }

    public void setParallelBibleVerses(List<BibleVerse> parallelBibleVerses) {
        PageMainBibleFragment.parallelBibleVerses = parallelBibleVerses;
    }

    /**
     * Rebuilds the adapter only once the view exists.
     */
    public void refreshMainFragment() {
        if (recyclerViewMain != null) {
            loadVerses();
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen forgets the playlist position and turns playlist mode off.
        SharedPrefsHelper.getInstance().save("currentPlaying", -1);
        curplaylistIndex = -1;
        playlistMode = false;
    }

    @Override
    public void onDestroyView() {
        // Stops the seek bar loop so it no longer touches views that are gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    public void refreshWholeFragmentBibleParallel(String showparallel) {
        // With changeVerse true, showParallelReading scrolls both panes to the saved verse.
        ActivityMain.changeVerse = true;
        addBibleValues();
        showParallelReading(showparallel);
    }

    /**
     * Detaching and attaching rebuilds the view, so onCreateView runs again and reloads
     * everything.
     */
    public void refreshWholeFragmentBible(){
        getFragmentManager().beginTransaction()
                .detach(this)
                .attach(this)
                .commit();
    }

    /**
     * Reapplies the theme background. On the first resume only, it replaces the adapter built
     * during onCreateView and scrolls to the saved verse, then restores the split view and shows
     * the header.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.v("aw", "aw");
        background = SharedPrefsHelper.getInstance().get("themeBackground");
        if (background == getActivity().getResources().getColor(R.color.white_90)) {
            mainLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white_90));
        } else {
            mainLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.grey_dark));
        }

            // The "other" branch of the chain below is used only when this version has extra
            // books; without them the "NT" list is used.
            if (!verseAdapterBuilt) {

                if (SharedPrefsHelper.getInstance().get("testament").equals("OT")) {
                    mAdapter = new VerseListAdapter(getActivity(), mainBibleVerses, SharedPrefsHelper.getInstance().get("mainVersion", "KJV"), sqliteHelperBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), "OT", SharedPrefsHelper.getInstance().get("chapter", 1), false, pmbf, null);
                } else if (SharedPrefsHelper.getInstance().get("testament").equals("other") && sqliteHelperBible.checkIfOtherBooksExists()) {
                    mAdapter = new VerseListAdapter(getActivity(), mainBibleVerses, SharedPrefsHelper.getInstance().get("mainVersion", "KJV"), sqliteHelperBible.getOtherTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), "OT", SharedPrefsHelper.getInstance().get("chapter", 1), false, pmbf, null);
                } else {
                    mAdapter = new VerseListAdapter(getActivity(), mainBibleVerses, SharedPrefsHelper.getInstance().get("mainVersion", "KJV"), sqliteHelperBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), "NT", SharedPrefsHelper.getInstance().get("chapter", 1), false, pmbf, null);
                }
                recyclerViewMain.setAdapter(mAdapter);
                recyclerViewMain.setVisibility(View.VISIBLE);
                // The saved verse is 1-based and the position is 0-based.
                recyclerViewMain.scrollToPosition(SharedPrefsHelper.getInstance().get("verse", 1) - 1);
                SharedPrefsHelper.getInstance().save("comment", "false");
            }

            // fragmentManager is only read when the split is marked shown, so a null manager
            // matters only then.
            if (parallelIsShown && fragmentManager.isDestroyed()) {
                showParallelFromResume();
                Log.d("parallel222", "fragment is destroyed");
            } else {
                if (parallelIsShown){
                    showParallelReading("");
                }
                Log.d("parallel222", "fragment is not destroyed - "+ parallelIsShown);
            }
            showToolbarOnly();
            verseAdapterBuilt = true;
    }

    public boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only with an active network that reports itself connected.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Reloads the parallel side through a fresh PageParallelFragment, and only while the split is
     * shown.
     */
    public void refreshParallelReadingValues(String showparallel) {
        if (parallelIsShown) {
            ppf = new PageParallelFragment();
            ppf.addParallelBibleValues(context, showparallel);
        }
    }

    /**
     * Derives list heights from the screen height H and header height T. Full is H - 1.4T; half is
     * 0.515H - 1.5T; "withPlayer" is full minus the bottom player's height. Any other mode string
     * gives half, and all three are 0 before the header is found.
     */
    public static int getTheHeight(String fullHalf, Context context) {

        float fullHeight = 0;
        float halfHeight = 0;
        float playerHeight = 0;

        if (bibleTab != null){
                   // For H = 2000 and T = 100, full is 2000 - 100 - 40 = 1860 and half is 1030 -
                   // 100 - 50 = 880.
                   fullHeight = (context.getResources().getDisplayMetrics().heightPixels - bibleTab.getHeight() - (bibleTab.getHeight() * 0.40f));
             halfHeight =  (context.getResources().getDisplayMetrics().heightPixels * 0.515f) - bibleTab.getHeight() - (bibleTab.getHeight() * 0.50f);
            playerHeight = fullHeight - playerBottomLayout.getHeight();
        }

        if (fullHalf.equals("full")) {
          return (int) fullHeight;
        } else if (fullHalf.equals("withPlayer")) {
            return (int) playerHeight;
        }
        else {
            return (int) halfHeight;
        }
    }


    /**
     * Toggles the font popup. Opening it turns swipes and the hide timer off, lifts the parallel
     * button above the popup and hides it when the player is showing. Closing it re-adds the swipe
     * listener, restarts the timer and restores the button and the player height.
     */
    public void changeFontFunction(){
        if (fontPopupLayout != null) {
            gestureoverlay.removeAllOnGesturePerformedListeners();
            if (bibleFontSeekBar != null){
                // Syncs the bar with the stored size, for example a stored 20 shows progress 5.
                bibleFontSeekBar.setProgress((15 - (int)SharedPrefsHelper.getInstance().get("bibleFont", seekValue)) * -1);
            }

            if(fontPopupLayout.getVisibility() == View.INVISIBLE){
                handler.removeCallbacks(runnable);
                fontPopupLayout.setVisibility(View.VISIBLE);
                parallelBtn.setTranslationY(fontPopUp.getTranslationY() - parallelBtn.getHeight());
                if (parallelIsShown){
                    recyclerViewMain.getLayoutParams().height = getTheHeight("half", context);
                    noBookFound.getLayoutParams().height = getTheHeight("half", context);
                }
                Log.d("font123", "audio popup " + audioPopup + " - playAUDIOvisibility - " +playAudio.getVisibility());
                // The player being open is remembered, so closing the popup can restore its list
                // height.
                if (playAudio.getVisibility() == View.VISIBLE){
                    audioPopupExists = true;
                    parallelBtn.hide();
                }
                changeFont = false;

            } else {
                // Same listener as gestureOn: the top match named "right" goes back a chapter and
                // any other goes forward, only with two or more predictions.
                gestureoverlay.removeAllOnGesturePerformedListeners();
                gestureoverlay.addOnGesturePerformedListener(new GestureOverlayView.OnGesturePerformedListener() {
                    @Override
                    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
                        ArrayList<Prediction> predictions = gestureLib.recognize(gesture);
                        if (predictions.size() > 1) {
                            if (predictions.get(0).name.equals("right")) {
                                previousChapter();
                            } else {
                                nextChapter();
                            }
                        }
                    }
                });

                HandleRunnable();
                fontPopupLayout.setVisibility(View.INVISIBLE);
                // Puts back the saved height value as the button's translation.
                parallelBtn.setTranslationY(parallelBtnPosition);
                if (audioPopupExists){
                    audioPopupExists = false;
                    playAudio.setVisibility(View.VISIBLE);
                    recyclerViewMain.getLayoutParams().height = playListBg.getHeight();
                    noBookFound.getLayoutParams().height = playListBg.getHeight();
                }
                changeFont = true;
            }
        }
    }

    /**
     * Asks the audio API for the current chapter's URL and passes it to playNow. Only
     * stringRequest1 is enqueued.
     */
    private void fetchAudioURL(final String url){

        Map<String, String> params2 = new HashMap<>();
        params2.put("dev_token", Constant.API_DEVTOKEN);


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, new JSONObject(params2),
                (Response.Listener<JSONObject>) response -> {
                    Log.v("t", "x");
                }, error -> {
                    Log.v("t", "x");
                }){
        };

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            Log.v("t", "x");
        }, error -> {
            Log.v("t", "x");
        });


        // Reads the reply as JSON. When "success_flag" is true, the "bible_audio" string is
        // played; a malformed reply is only printed and the spinner keeps showing.
        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.getBoolean("success_flag")) {

                        String audioUrl = responseObject.getString("bible_audio");
                        playNow(audioUrl);

                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("t", "x");
                // A network or server error stops and resets the player.
                stopAudio();
            }
        }
        ) {
            // The body is built when Volley sends the request, so it carries the preferences saved
            // at that moment: the token, the version's code from the downloads database, the book
            // abbreviation for the saved testament and the chapter.
            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();

                params.put("dev_token", Constant.API_DEVTOKEN);
                params.put("abcode", SqliteHelperDownloads.getInstance().getABCodeVersion(SharedPrefsHelper.getInstance().get("mainVersion", "KJV")));
                if (SharedPrefsHelper.getInstance().get("testament", "OT").equals("OT")) {
                    params.put("book", sqliteHelperBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 1)));
                } else if (SharedPrefsHelper.getInstance().get("testament", "OT").equals("other")) {
                    params.put("book", sqliteHelperBible.getOtherTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 1)));
                } else {
                    params.put("book", sqliteHelperBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 1)));
                }
                params.put("chapter", String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)));

                JSONObject jsonObject = new JSONObject(params);

                // The body is the JSON text as bytes, sent with the JSON content type set below.
                return jsonObject.toString().getBytes();

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Queued on the app-wide Volley queue held by ApiHelper.
        ApiHelper.getInstance().addToRequestQueue(stringRequest1);



    }

    /**
     * Animated counterpart of showToolbarOnly. It slides the header back to 0 and, once the
     * animation ends, resizes the list for split, full or player mode, then restarts both hide
     * timers.
     */
    public static void showToolbarAgain(){
        if (!multipleToolbarShown) {
            if (bibleTab != null) {
                bibleTab.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        bibleTab.setVisibility(View.VISIBLE);
                        if (parallelIsShown) {
                            recyclerViewMain.getLayoutParams().height = getTheHeight("half", context);
                            noBookFound.getLayoutParams().height = getTheHeight("half", context);
                        } else  {
                            recyclerViewMain.getLayoutParams().height = getTheHeight("full", context);
                            noBookFound.getLayoutParams().height = getTheHeight("full", context);
                            // With the player showing, the list matches the playlist background's
                            // height instead of the full height.
                            if (playAudio.getVisibility() == View.VISIBLE) {
                                if (recyclerViewMain.getLayoutParams().height != playListBg.getHeight()) {
                                    recyclerViewMain.getLayoutParams().height = playListBg.getHeight();
                                    noBookFound.getLayoutParams().height = playListBg.getHeight();
                                }
                            }
                            if (playAudio.getVisibility() == View.INVISIBLE) {
                                parallelBtn.show();
                            }
                        }
                    }
                });
            }
            try {
                PageParallelFragment.showToolbarOnly();
            } catch (Exception e) {
                Log.e("error", e.toString());
            }
            // Restarts the 60 s hide timer.
            HandleRunnable();
        }
    }

    /**
     * Picks the next colour pair. Starting from 0 or white, both are white while the font popup is
     * closed, and white to orange while it is open; from orange the next call gives orange to
     * white.
     */
    public static void checkBackgroundColor(){
        if (colorTo == staticColorWhite || colorTo == 0) {
            if (changeFont) {
                colorFrom = colorTo = staticColorWhite;
            } else {
                colorFrom = staticColorWhite;
                colorTo = staticDarkOrange;
            }
        } else if (colorTo == staticDarkOrange) {
            colorFrom = staticDarkOrange;
            colorTo = staticColorWhite;
        }
    }

    /**
     * Shows the header at once, without animation, sizes the list for the current mode and
     * restarts the hide timer; nothing happens during multi-select.
     */
    public static void showToolbarOnly(){
        if (!multipleToolbarShown) {
            // The callback is removed here so that only the one HandleRunnable posts remains
            // pending.
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
            bibleTab.setVisibility(View.VISIBLE);
            bibleTab.setTranslationY(0);
            if (parallelIsShown) {
                recyclerViewMain.getLayoutParams().height = getTheHeight("half", context);
                noBookFound.getLayoutParams().height = getTheHeight("half", context);
            } else {
                recyclerViewMain.getLayoutParams().height = getTheHeight("full", context);
                noBookFound.getLayoutParams().height = getTheHeight("full", context);
                // With the player showing, the full height is replaced by the "withPlayer" height.
                if (playAudio.getVisibility() == View.VISIBLE) {
                    recyclerViewMain.getLayoutParams().height = getTheHeight("withPlayer", context);
                    noBookFound.getLayoutParams().height = getTheHeight("withPlayer", context);
                }
                if (playAudio.getVisibility() == View.INVISIBLE) {
                    parallelBtn.show();
                }
            }
            // The parallel header is shown too; a failure there, for example with no parallel
            // view, is only logged.
            try {
                PageParallelFragment.showToolbarOnly();
            } catch (Exception e) {
                Log.e("error", e.toString());
            }
            // Posts a fresh 60 s hide, or cancels it while the player is open.
            HandleRunnable();
        }
    }


    /**
     * Cancels the main hide timer and, with the split open, the parallel one; handler must already
     * exist.
     */
    public static void stopToolbarRunnable() {
        handler.removeCallbacks(runnable);
        if (parallelIsShown){
            try {
                PageParallelFragment.handlerParallel.removeCallbacks(PageParallelFragment.runnableParallel);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new adapter over the current mainBibleVerses for the saved book and chapter,
     * attaches it, shows the list and scrolls to the saved verse (verse 1 is position 0).
     */
    public void loadVerses() {
        noBookFound.setVisibility(View.GONE);
        if (SharedPrefsHelper.getInstance().get("testament").equals("OT")) {
            mAdapter = new VerseListAdapter(getActivity(), mainBibleVerses, SharedPrefsHelper.getInstance().get("mainVersion", "KJV"), sqliteHelperBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), "OT", SharedPrefsHelper.getInstance().get("chapter", 1), false, pmbf, null);
        } else if (SharedPrefsHelper.getInstance().get("testament").equals("other")) {
            // In the "other" case with no extra books, no new adapter is built, so the earlier one
            // is attached below.
            if (sqliteHelperBible.checkIfOtherBooksExists()){
                 noBookFound.setVisibility(View.GONE);
                recyclerViewMain.setVisibility(View.VISIBLE);
                mAdapter = new VerseListAdapter(getActivity(), mainBibleVerses, SharedPrefsHelper.getInstance().get("mainVersion", "KJV"), sqliteHelperBible.getOtherTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), "OT", SharedPrefsHelper.getInstance().get("chapter", 1),false, pmbf, null);
            } else {
                noBookFound.setVisibility(View.VISIBLE);
                recyclerViewMain.setVisibility(View.GONE);
            }
        } else {
            mAdapter = new VerseListAdapter(getActivity(), mainBibleVerses, SharedPrefsHelper.getInstance().get("mainVersion", "KJV"), sqliteHelperBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), "NT", SharedPrefsHelper.getInstance().get("chapter", 1),false, pmbf, null);
        }
        // Without extra books the header falls back to the book name saved by addBibleValues.
        if (!sqliteHelperBible.checkIfOtherBooksExists() && SharedPrefsHelper.getInstance().get("testament", "OT").equals("other")){
            bibleReferenceText.setText(SharedPrefsHelper.getInstance().get("otherBookName", "").toUpperCase());
            bibleReferenceChapterText.setText("CH " + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)));
        }
        Log.d("handle123", "other book" + String.valueOf(SharedPrefsHelper.getInstance().get("otherBookName", "").toUpperCase()));
        recyclerViewMain.setAdapter(mAdapter);
        recyclerViewMain.setVisibility(View.VISIBLE);
        recyclerViewMain.scrollToPosition(SharedPrefsHelper.getInstance().get("verse", 1) - 1);
    }

    /**
     * If the split is marked shown but the parallel list is not on screen, the flag is cleared and
     * showParallelReading adds the parallel fragment again.
     */
    public void checkParallelSpace(){
        if (PageParallelFragment.recyclerViewParallel != null  && parallelIsShown){
            if (!PageParallelFragment.recyclerViewParallel.isShown()){
                parallelIsShown = false;
                showParallelReading("");
            }
        }
    }

}
