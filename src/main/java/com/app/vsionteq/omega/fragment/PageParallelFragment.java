/*
 * Shows a second Bible version as a scrolling verse list beneath the main Bible pane and keeps it
 * in step with PageMainBibleFragment. Both panes read the same SharedPrefsHelper keys
 * ("testament", "book" index, "chapter", "verse"), so addParallelBibleValues fills the static
 * parallelVerses list for that position from SqliteHelperParallelBible, and loadParallelVerses
 * wraps it in a new VerseListParallelAdapter. previousChapter and nextChapter rewrite those keys
 * and then reload through addParallelBibleValues2. Drag scrolls here are replayed on the main
 * list, and each toolbar show restarts a 60-second timer whose runnable slides the toolbar away.
 * Verse selections are flags on the BibleVerse objects, which the multi-select toolbar reads for
 * copy, share, bookmark, highlight and comment.
 */
package com.app.vsionteq.omega.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.ChooserArrayAdapter;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBibleVersion;
import com.app.vsionteq.omega.activities.ActivityBooks;
import com.app.vsionteq.omega.activities.ActivityChapters;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.adapter.VerseListParallelAdapter;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperParallelBible;
import com.app.vsionteq.omega.model.BibleBook;
import com.app.vsionteq.omega.model.BibleVerse;
import com.balysv.materialripple.MaterialRippleLayout;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitHelper;

public class PageParallelFragment extends Fragment {
    private static int px;
    /**
     * Static so the adapter and the main pane can reach it. It stays null until onCreateView runs,
     * which is why the static helpers check it before use.
     */
    public static RecyclerView recyclerViewParallel;
    /**
     * Replaced with a new adapter on every reload. cancelMultiSelect, changeFontParallel's callers
     * and the refresh helpers call it directly, so one load must have happened first.
     */
    public static VerseListParallelAdapter mAdapter;
    /**
     * Created in onCreateView, which runs on the main thread, so runnableParallel is posted to the
     * UI looper.
     */
    public static Handler handlerParallel;
    /**
     * Verses of the chapter currently shown. Each load reassigns it, which drops the selection
     * flags of the previous chapter, and the copy, share and bookmark loops read selections from
     * here.
     */
    public static List<BibleVerse> parallelVerses = new ArrayList<>();
    /**
     * Set to the most recently created instance; it is passed to every adapter so row callbacks
     * reach this fragment.
     */
    public static PageParallelFragment ppf;
    public Resources res;
    /**
     * True between onPreExecute and onProgressUpdate of ParallelVerseLoader.
     */
    public boolean taskRunning = false;
    public boolean isMainRecyclerActive = false;
    public static TextView bibleVersionText;
    public static TextView bibleReferenceChapterText;
    public static TextView noBookFoundText;
    /**
     * colorFrom and colorTo form a from/to colour pair that checkBackgroundColor and
     * addParallelBibleValues2 adjust. A colorTo of zero counts as not yet set.
     */
    private static Resources r;
    private static int colorTo;
    private static int colorFrom;
    /**
     * String copy of the "chapter" preference; previousChapter compares it with "1" and converts
     * it back with Integer.valueOf.
     */
    public String curChapter;
    /**
     * "O", "N" or "Other", set by the load methods. The paging methods test it with contains, and
     * since "Other" contains a capital O, nextChapter takes the same branch for it as for "O". It
     * stays null until a load with an OT, NT or present other collection sets it.
     */
    public String collection;

    public static TextView bibleReferenceText;
    public static String[] listOfBooks;
    public static List<String> list = new ArrayList<>();
    /**
     * Where the last reload came from. "votd", "history" and "search" make loadParallelVerses jump
     * both lists to the saved verse.
     */
    public String parallelFrom = "";
    /**
     * Hides the toolbar when run; assigned at the end of onCreateView and posted by
     * HandleRunnableParallel.
     */
    public static Runnable runnableParallel;
    /**
     * Created with new in onCreateView; used to reach main-pane helpers, its handler and runnable,
     * and its currentlyActive flag, which decides which pane drives scrolling.
     */
    public PageMainBibleFragment pmbf;
    public static boolean adjusted = false;
    private View view;
    private RelativeLayout btnBook;
    private RelativeLayout btnChapter;
    public RelativeLayout bibleVersionBtn;
    public static RelativeLayout parallelToolbarTab;
    public static RelativeLayout parallelToolbar;
    public static RelativeLayout parallelDivider;
    public static RelativeLayout shareMultiToolbar;
    private LinearLayout imgCopy;
    private static ImageView closeBtn;
    private LinearLayout img_share;
    private LinearLayout imgBookmark;
    private LinearLayout imgCancelLong;
    private LinearLayout imgHighlight;
    private LinearLayout imgComment;
    private LinearLayout parallelToolbarContainer;
    private LinearLayout gapLayout;
    /**
     * While true, showToolbarAgain and showToolbarOnly leave the normal toolbar alone so it
     * doesn't cover the multi-select toolbar.
     */
    public static boolean multipleToolbarShown = false;
    /**
     * Last vertical scroll offset of the parallel list in pixels, updated in onScrolled.
     */
    private int scrollPositionGlobal = 0;
    private int scrollCounter = 0;
    public int background;
    public MaterialRippleLayout bibleVersionRipple;
    private static int staticColorWhite;
    private static int staticDarkOrange;
    private int colorWhite;
    private int darkOrange;
    public static SqliteHelperParallelBible sqliteHelperParallelBible;
    /**
     * Adapter position that updatePositionParallel scrolls both lists to, with the row's top at
     * the top edge.
     */
    public static int scrollPosMain = 0;
    private static boolean colorTransition = true;
    /**
     * Toggled by disableShrinkToolbar and enableShrinkToolbar.
     */
    private static boolean changeFont = true;
    /**
     * Set by loadParallelVerses. When false the list is hidden and the "no book found" prompt is
     * shown instead.
     */
    public boolean showVerses = false;

    /**
     * Inflates the layout, binds the static view fields, loads the current chapter and wires the
     * listeners. ppf is assigned before any load so the adapters built during this call receive
     * this instance. runnableParallel is created last, so the hide timer can't fire before the
     * toolbar views exist.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_parallel_bible, container, false);
        ppf = this;
        res = getActivity().getResources();
        pmbf = new PageMainBibleFragment();
        setHasOptionsMenu(true);
        recyclerViewParallel = (RecyclerView) view.findViewById(R.id.rv_parallel_verses);
        recyclerViewParallel.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewParallel.setHasFixedSize(true);
        // Keeps scroll gestures on this RecyclerView instead of handing them to a parent, so
        // onScrolled sees the full deltas it mirrors to the main list.
        recyclerViewParallel.setNestedScrollingEnabled(false);
        handlerParallel = new Handler();
        btnBook = (RelativeLayout) view.findViewById(R.id.btn_book_parallel);
        btnChapter = (RelativeLayout) view.findViewById(R.id.btn_chapter_parallel);
        closeBtn = (ImageView) view.findViewById(R.id.btn_close);
        gapLayout = (LinearLayout) view.findViewById(R.id.gap_layout);
        bibleVersionBtn = (RelativeLayout) view.findViewById(R.id.btn_bible_version_parallel);
        bibleVersionRipple = (MaterialRippleLayout) view.findViewById(R.id.btn_versionripple);
        bibleVersionText = (TextView) view.findViewById(R.id.txt_book_version_parallel);
        // The font is an asset path stored under "currentFontStyle"; the same bold face is applied
        // to all three header labels so they match.
        bibleVersionText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle")), Typeface.BOLD);
        bibleReferenceText = (TextView) view.findViewById(R.id.txt_book_parallel);
        bibleReferenceText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle")), Typeface.BOLD);
        bibleReferenceChapterText = (TextView) view.findViewById(R.id.txt_chapter_parallel);
        bibleReferenceChapterText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle")), Typeface.BOLD);
        parallelToolbar = (RelativeLayout) view.findViewById(R.id.parallel_toolbar);
        parallelToolbarTab = (RelativeLayout) view.findViewById(R.id.parallel_toolbar_tab);
        parallelToolbarContainer = (LinearLayout) view.findViewById(R.id.parallel_toolbar_container);
        shareMultiToolbar = (RelativeLayout) view.findViewById(R.id.shareMultiToolbar);
        imgCancelLong = (LinearLayout) view.findViewById(R.id.rClose);
        imgCopy = (LinearLayout) view.findViewById(R.id.rCopy);
        img_share = (LinearLayout) view.findViewById(R.id.rShare);
        imgBookmark = (LinearLayout) view.findViewById(R.id.rBookmark);
        imgHighlight = (LinearLayout) view.findViewById(R.id.rHighlight);
        imgComment = (LinearLayout) view.findViewById(R.id.rComment);

        parallelDivider = (RelativeLayout) view.findViewById(R.id.parallelDivider);
        noBookFoundText = (TextView) view.findViewById(R.id.no_book_found);
        // This prompt is shown in place of the list when the main pane is in the extra books and
        // the parallel version lacks them.
        noBookFoundText.setText(getActivity().getResources().getString(R.string.catholic_version_prompt1));
        background = SharedPrefsHelper.getInstance().get("titleColor");

        // The prompt text colour follows the title colour: white_90 when the title is white_90,
        // otherwise dark_75, so it contrasts with the header.
        if(background == getActivity().getResources().getColor(R.color.white_90)) {
            noBookFoundText.setTextColor(getActivity().getResources().getColor(R.color.white_90));
        } else {
            noBookFoundText.setTextColor(getActivity().getResources().getColor(R.color.dark_75));
        }

        // getTextSize returns pixels, so this triggers on large font settings or dense screens.
        // The version button is then laid out after the chapter button's ripple so the wider
        // labels don't overlap.
        if(bibleVersionText.getTextSize() >= 70){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.END_OF, R.id.btn_chapterripple);
            bibleVersionRipple.setLayoutParams(lp);
        }


        // Static copies are kept because checkBackgroundColor and addParallelBibleValues2 are
        // static or use static fields and can't reach these instance values.
        darkOrange = getActivity().getResources().getColor(R.color.dark_orange);
        colorWhite = getActivity().getResources().getColor(R.color.color_white);
        staticDarkOrange = darkOrange;
        staticColorWhite = colorWhite;

        // AutofitHelper shrinks each label's text to fit its width, so long book abbreviations or
        // version names stay on one line.
        AutofitHelper.create(bibleVersionText);
        AutofitHelper.create(bibleReferenceText);
        AutofitHelper.create(bibleReferenceChapterText);

        // Initial load with no source tag, so no jump to a saved verse. Because bibleReferenceText
        // is already bound, this also reaches loadParallelVerses through refreshParallelFragment.
        addParallelBibleValues(getActivity(), "");

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the pending hide, restarts the main pane's timer and clears the parallel
                // flag before popping the back stack. Without this, runnableParallel could run
                // against this fragment's views after it is gone.
                handlerParallel.removeCallbacks(runnableParallel);
                pmbf.HandleRunnable();
                PageMainBibleFragment.parallelClicked = false;
                pmbf.returnFloatingButton();
                getFragmentManager().popBackStack();
            }
        });

        bibleVersionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks this pane active and cancels both hide timers so neither toolbar slides
                // away while the version picker is open.
                pmbf.currentlyActive = "parallel";
                handlerParallel.removeCallbacks(runnableParallel);
                pmbf.handler.removeCallbacks(pmbf.runnable);
                Intent Version = new Intent(getActivity(), ActivityBibleVersion.class);
                Version.putExtra("fromBible", "true");
                Version.putExtra("fromParallel", "true");
                // The picker's result comes back through onActivityResult under request code GET_PARALLEL_VERSION_CODE.
                startActivityForResult(Version, ActivityMain.GET_PARALLEL_VERSION_CODE);
            }
        });

        // The spacer height is the main fragment's "half" height, in whole pixels.
        int intPageMainHeight = pmbf.getTheHeight("half", getActivity());

        // The spacer takes the main pane's half height, so the parallel list starts below the area
        // the main pane covers.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gapLayout.getLayoutParams();
        lp.height = intPageMainHeight;
        gapLayout.setLayoutParams(lp);

        // Rebuilds the adapter from parallelVerses now that the spacer height is set; the earlier
        // load already filled the list.
        loadParallelVerses();

        //scroll listener for parallel versions
        recyclerViewParallel.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // A drag means the user touched this list. Marking it active lets onScrolled
                // forward the movement to the main list, and both toolbars are brought back.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    pmbf.currentlyActive = "parallel";
                    showToolbarOnly();
                    pmbf.showToolbarOnly();
                }

                // Covers dragging and settling (fling). The toolbars are re-shown if the hide
                // timer had hidden the parallel one mid-scroll.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if(parallelToolbar.getVisibility() == View.INVISIBLE) {
                        showToolbarOnly();
                        pmbf.showToolbarOnly();
                    }

                    Log.d("scroll123", "not idle");
                }

                // When scrolling stops, showToolbarOnly restarts the 60-second hide timer from
                // this moment.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showToolbarOnly();
                    pmbf.showToolbarOnly();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The offset is measured in pixels from the top of the list content.
                int verticalOffset = recyclerView.computeVerticalScrollOffset();
                scrollPositionGlobal = verticalOffset;
                int scrollFactor = getActivity().MODE_PRIVATE;
                Log.d("scroll position", "position " + scrollPositionGlobal);
                Log.d("scroll counter", "counter " + scrollCounter);

                // Clears the "commentParallel" flag on each scroll step.
                SharedPrefsHelper.getInstance().save("commentParallel", "false");

                //scroll the main bible along with the parallel one
                if(pmbf.currentlyActive.equals("parallel")) {
                    // Only scrolling that started in this pane is forwarded, with the same pixel
                    // deltas. The try block covers a main list that is not yet created.
                    try {
                        PageMainBibleFragment.recyclerViewMain.scrollBy(dx, dy);
                    } catch (Exception e) {
                        Log.e("error", e.toString());
                    }
                }

            }
        });



        btnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops both hide timers and clears ActivityMain.changeVerse before opening the
                // book picker. The "parallel" extra tells the picker the request came from this
                // pane, and it is started without a result code.
                handlerParallel.removeCallbacks(runnableParallel);
                pmbf.handler.removeCallbacks(pmbf.runnable);
                ActivityMain.changeVerse = false;
                Intent bibleBookQueryIntent = new Intent(getActivity(), ActivityBooks.class);
                bibleBookQueryIntent.putExtra("parallel", "true");
                startActivity(bibleBookQueryIntent);

            }
        });

        btnChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same preparation as the book button, but the chapter picker is opened without
                // the "parallel" extra.
                handlerParallel.removeCallbacks(runnableParallel);
                pmbf.handler.removeCallbacks(pmbf.runnable);
                ActivityMain.changeVerse = false;
                Intent bibleChapterIntent = new Intent(getActivity(), ActivityChapters.class);
                startActivity(bibleChapterIntent);
            }
        });

        imgCancelLong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelMultiSelect();
            }
        });

        imgCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loopString runs before the toast and the clip. cancelMultiSelect runs last
                // because it clears the selection flags that loopString reads.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("copied", loopString());
                // The toast sits at the bottom centre, lifted 50 pixels from the edge.
                Toast toast = Toast.makeText(getActivity().getBaseContext(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();
                clipboard.setPrimaryClip(clip);
                cancelMultiSelect();
            }
        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is built before cancelMultiSelect, which clears the selections it
                // depends on.
                String toShare = loopStringShare();
                setShareIntent(toShare);
                cancelMultiSelect();
            }
        });

        imgBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selected verse is bookmarked by book abbreviation, chapter and verse
                // number. The selection is kept, and the adapter's popup opens in "multiple" mode
                // afterwards.
                for (BibleVerse x : parallelVerses) {
                    if (x.isSelectedParallel()) {
                        mAdapter.bookmarkVerseFunction(x.getBookAbbv(), x.getChapter(), x.getVerseNum());
                    }
                }

                mAdapter.notifyDataSetChanged();
                VerseListParallelAdapter.showBookmarkPopUp("multiple");
            }
        });

        imgHighlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the adapter's highlight popup in its "multiple" mode; the selection is
                // left as is.
                VerseListParallelAdapter.showPopupHighlight("multiple");
            }
        });



        imgComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the adapter's comment popup in "multiple" mode; the selection is left as
                // is.
                VerseListParallelAdapter.showCommentPopUp("multiple");
            }
        });

        // Posted by HandleRunnableParallel 60 seconds after the last toolbar show; running it
        // slides the toolbar away.
        runnableParallel = new Runnable() {
            @Override
            public void run() {
                hideToolbarAfter();
            }
        };

        return view;
    }

    /**
     * Reads "parallelVersion" (default KJV), "testament" (default OT), "book" index (default 0)
     * and "chapter" (default 1), updates the three labels and their spoken descriptions, loads
     * that chapter into parallelVerses, then hands fromActivity to refreshParallelFragment. For
     * example, testament NT, book 0, chapter 3 shows the first NT book's language abbreviation in
     * upper case, shows "CH 3", and loads that chapter's verses.
     */
    public void addParallelBibleValues(Context context, String fromActivity) {
        res = context.getResources();
        // getInstance takes the version name, so switching "parallelVersion" switches which
        // database the queries below read.
        sqliteHelperParallelBible = SqliteHelperParallelBible.getInstance(SharedPrefsHelper.getInstance().get("parallelVersion", "KJV"));

        // The labels are bound in onCreateView. Before that nothing is updated or reloaded, so a
        // call from another screen before the view exists has no effect.
        if(bibleReferenceText != null) {
            bibleVersionText.setText(SharedPrefsHelper.getInstance().get("parallelVersion", "KJV"));

            //get bible version long name
            String bvName = SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("parallelVersion", "KJV"));

            //add content description to the version of bible
            String bVtitle = SharedPrefsHelper.getInstance().get("parallelVersion", "KJV") + " " + bvName + " " + App.getInstance().getResources().getString(R.string.tap_pbible_version);
            bibleVersionText.setContentDescription(bVtitle);

            // Three cases: "OT", "other", and anything else, which is treated as NT.
            if(SharedPrefsHelper.getInstance().get("testament", "OT").equals("OT")) {
                collection = "O";
                // The "book" preference is an index into the testament's book list, so an index
                // past the list end makes List.get throw IndexOutOfBoundsException.
                bibleReferenceText.setText(sqliteHelperParallelBible.getAbbvLangFromAbbv(sqliteHelperParallelBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0))).toUpperCase());

                //add content description for the book
                String contDescrBook = sqliteHelperParallelBible.getBookLang(sqliteHelperParallelBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0))) + "."
                        + App.getInstance().getResources().getString(R.string.tap_pbook);
                bibleReferenceText.setContentDescription(contDescrBook);

                // The chapter label is "CH " plus the number, e.g. "CH 12".
                bibleReferenceChapterText.setText("CH " + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)));

                //add content description for the chapter
                String contDescrChapter = App.getInstance().getResources().getString(R.string.chapter_title).toLowerCase() + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)) + "."
                        + App.getInstance().getResources().getString(R.string.tap_pchapter);
                bibleReferenceChapterText.setContentDescription(contDescrChapter);

                // Verses are looked up by the book's abbreviation and the chapter number.
                parallelVerses = sqliteHelperParallelBible.getListOfVerses(sqliteHelperParallelBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), SharedPrefsHelper.getInstance().get("chapter", 1));
            }
            else if(SharedPrefsHelper.getInstance().get("testament", "OT").equals("other")) {
                // The extra books are used only when the parallel version contains them.
                if(sqliteHelperParallelBible.checkIfOtherBooksExists()) {
                    showVerses = true;
                    collection = "Other";
                    bibleReferenceText.setText(sqliteHelperParallelBible.getAbbvLangFromAbbv(sqliteHelperParallelBible.getOtherTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0))).toUpperCase());

                    //add content description for the book
                    String contDescrBook = sqliteHelperParallelBible.getBookLang(sqliteHelperParallelBible.getOtherTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0))) + "."
                            + App.getInstance().getResources().getString(R.string.tap_pbook);
                    bibleReferenceText.setContentDescription(contDescrBook);

                    bibleReferenceChapterText.setText("CH " + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)));

                    //add content description for the chapter
                    String contDescrChapter = App.getInstance().getResources().getString(R.string.chapter_title).toLowerCase() + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)) + "."
                            + App.getInstance().getResources().getString(R.string.tap_pchapter);
                    bibleReferenceChapterText.setContentDescription(contDescrChapter);

                    parallelVerses = sqliteHelperParallelBible.getListOfVerses(sqliteHelperParallelBible.getOtherTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), SharedPrefsHelper.getInstance().get("chapter", 1));
                } else {
                    // Without the extra books the list is emptied and collection keeps its earlier
                    // value. loadParallelVerses then decides between an empty list and the prompt.
                    parallelVerses.clear();
                }
            }
            else {
                collection = "N";
                bibleReferenceText.setText(sqliteHelperParallelBible.getAbbvLangFromAbbv(sqliteHelperParallelBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0))).toUpperCase());

                //add content description for the book
                String contDescrBook = sqliteHelperParallelBible.getBookLang(sqliteHelperParallelBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0))) + "."
                        + App.getInstance().getResources().getString(R.string.tap_pbook);
                bibleReferenceText.setContentDescription(contDescrBook);

                bibleReferenceChapterText.setText("CH " + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)));

                //add content description for the chapter
                String contDescrChapter = App.getInstance().getResources().getString(R.string.chapter_title).toLowerCase() + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)) + "."
                        + App.getInstance().getResources().getString(R.string.tap_pchapter);
                bibleReferenceChapterText.setContentDescription(contDescrChapter);

                parallelVerses = sqliteHelperParallelBible.getListOfVerses(sqliteHelperParallelBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), SharedPrefsHelper.getInstance().get("chapter", 1));
            }

            // Rebuilds the adapter from the freshly loaded verses; the source tag decides whether
            // the lists jump to the saved verse.
            refreshParallelFragment(fromActivity);
        }
    }

    /**
     * Reload used by chapter paging. For OT and NT it builds the adapter itself, and the other
     * collection is handed to addParallelBibleValues.
     */
    public void addParallelBibleValues2(Context context) {

        //handle color background
        if(colorTo == staticColorWhite){
            // A white target stays white. An orange target becomes an orange-to-white pair. Any
            // other value leaves both fields unchanged.
            colorFrom = staticColorWhite;
            colorTo = staticColorWhite;
        } else if(colorTo == staticDarkOrange) {
            colorFrom = staticDarkOrange;
            colorTo = staticColorWhite;
        }

        // Looked up again so a version changed since the last load takes effect.
        sqliteHelperParallelBible = SqliteHelperParallelBible.getInstance(SharedPrefsHelper.getInstance().get("parallelVersion", "KJV"));

        // Without bound labels no new adapter is built, and the delayed block below re-attaches
        // whatever mAdapter already holds.
        if(bibleReferenceText != null) {
            bibleVersionText.setText(SharedPrefsHelper.getInstance().get("parallelVersion", "KJV"));

            //get bible version long name
            String bvName = SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("parallelVersion", "KJV"));

            //add content description to the version of bible
            String bVtitle = SharedPrefsHelper.getInstance().get("parallelVersion", "KJV") + " " + bvName + " " + App.getInstance().getResources().getString(R.string.tap_pbible_version);
            bibleVersionText.setContentDescription(bVtitle);

            // Unlike addParallelBibleValues, the OT and NT branches build the adapter here
            // directly. showVerses, the prompt and the verse jump for "votd", "history" and
            // "search" are not revisited.
            if(SharedPrefsHelper.getInstance().get("testament", "OT").equals("OT")) {
                collection = "O";
                bibleReferenceText.setText(sqliteHelperParallelBible.getAbbvLangFromAbbv(sqliteHelperParallelBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0))).toUpperCase());

                //add content description for the book
                String contDescrBook = sqliteHelperParallelBible.getBookLang(sqliteHelperParallelBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0))) + "."
                        + App.getInstance().getResources().getString(R.string.tap_pbook);
                bibleReferenceText.setContentDescription(contDescrBook);

                bibleReferenceChapterText.setText("CH " + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)));

                //add content description for the chapter
                String contDescrChapter = App.getInstance().getResources().getString(R.string.chapter_title).toLowerCase() + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)) + "."
                        + App.getInstance().getResources().getString(R.string.tap_pchapter);
                bibleReferenceChapterText.setContentDescription(contDescrChapter);

                // Same lookup as addParallelBibleValues: book by index into the OT list, then
                // chapter.
                parallelVerses = sqliteHelperParallelBible.getListOfVerses(sqliteHelperParallelBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), SharedPrefsHelper.getInstance().get("chapter", 1));

                mAdapter = new VerseListParallelAdapter(getActivity(), parallelVerses, SharedPrefsHelper.getInstance().get("parallelVersion", "KJV"),
                        sqliteHelperParallelBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)),
                        SharedPrefsHelper.getInstance().get("testament", "OT"), SharedPrefsHelper.getInstance().get("chapter", 1), ppf);
            } else if(SharedPrefsHelper.getInstance().get("testament", "OT").equals("other")) {
                // The extra books go through the full load, which sets the prompt and adapter
                // itself. The return skips the delayed swap below so it doesn't run a second time.
                addParallelBibleValues(context, "");
                return;
            } else {
                collection = "N";
                // NT branch; the same steps as OT using the NT book list.
                bibleReferenceText.setText(sqliteHelperParallelBible.getAbbvLangFromAbbv(sqliteHelperParallelBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0))).toUpperCase());

                //add content description for the book
                String contDescrBook = sqliteHelperParallelBible.getBookLang(sqliteHelperParallelBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0))) + "."
                        + App.getInstance().getResources().getString(R.string.tap_pbook);
                bibleReferenceText.setContentDescription(contDescrBook);

                bibleReferenceChapterText.setText("CH " + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)));

                //add content description for the chapter
                String contDescrChapter = App.getInstance().getResources().getString(R.string.chapter_title).toLowerCase() + String.valueOf(SharedPrefsHelper.getInstance().get("chapter", 1)) + "."
                        + App.getInstance().getResources().getString(R.string.tap_pchapter);
                bibleReferenceChapterText.setContentDescription(contDescrChapter);

                parallelVerses = sqliteHelperParallelBible.getListOfVerses(sqliteHelperParallelBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), SharedPrefsHelper.getInstance().get("chapter", 1));

                mAdapter = new VerseListParallelAdapter(getActivity(), parallelVerses, SharedPrefsHelper.getInstance().get("parallelVersion", "KJV"),
                        sqliteHelperParallelBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)),
                        SharedPrefsHelper.getInstance().get("testament", "OT"), SharedPrefsHelper.getInstance().get("chapter", 1), ppf);
            }

        }

        // The list is hidden and a main-looper runnable attaches the new adapter 50 ms later, so
        // the old chapter's rows are not visible while the change is pending.
        recyclerViewParallel.setVisibility(View.INVISIBLE);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerViewParallel.setVisibility(View.VISIBLE);
                recyclerViewParallel.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        }, 50);
    }

    /**
     * Static so other classes can call it without an instance. When colorTo is white or still zero
     * (unset), the pair becomes white to dark orange; any other colorTo is left untouched.
     */
    public static void checkBackgroundColor(){
        if(colorTo == staticColorWhite || colorTo == 0){
            colorFrom = staticColorWhite;
            colorTo = staticDarkOrange;
        }
    }

    /**
     * Steps back one chapter, using the main version's book list for chapter counts. Example:
     * chapter 5 becomes 4. At chapter 1 of NT book 3 it moves to NT book 2 at that book's last
     * chapter. At chapter 1 of NT book 0 it moves to OT book 38, chapter 4. At chapter 1 of book 0
     * in any other collection nothing changes, but the reload still happens.
     */
    public void previousChapter(){
        List<String> previousReferences = new ArrayList<String>();
        // Chapter counts come from the main version's database, so paging follows the main pane's
        // book structure.
        SqliteHelperBible sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
        List<BibleBook> testament = sqliteHelperBible.getBibleBook(SharedPrefsHelper.getInstance().get("testament", "OT"));
        BibleBook book = testament.get(SharedPrefsHelper.getInstance().get("book", 0));
        curChapter = "" + SharedPrefsHelper.getInstance().get("chapter", 1);

        // curChapter is a string, so the first chapter is detected by comparing with "1".
        if(!curChapter.equals("1")){
            SharedPrefsHelper.getInstance().save("chapter", (Integer.valueOf(curChapter) - 1));
        }else{
            // Of the three collection values, only "N" contains a capital N.
            if(collection.contains("N")){
                if(SharedPrefsHelper.getInstance().get("book", 0) == 0){
                    SharedPrefsHelper.getInstance().save("testament", "OT");
                    // Fixed OT position used when stepping back from the first NT book.
                    SharedPrefsHelper.getInstance().save("book", 38);
                    SharedPrefsHelper.getInstance().save("chapter", 4);
                } else{
                    // The chapter is set from the previous book's count before the book index is
                    // decremented, because both saves read the current "book" value. Swapping them
                    // would read the count of the book two places back.
                    SharedPrefsHelper.getInstance().save("chapter", testament.get(SharedPrefsHelper.getInstance().get("book", 0) - 1).getChapterCount());
                    SharedPrefsHelper.getInstance().save("book", SharedPrefsHelper.getInstance().get("book", 0) - 1);
                }
            } else {
                if(SharedPrefsHelper.getInstance().get("book", 0) == 0){

                } else{
                    // OT and extra books follow the same order: last chapter of the previous book,
                    // then the decremented index.
                    SharedPrefsHelper.getInstance().save("chapter", testament.get(SharedPrefsHelper.getInstance().get("book", 0) - 1).getChapterCount());
                    SharedPrefsHelper.getInstance().save("book", SharedPrefsHelper.getInstance().get("book", 0) - 1);
                }
            }
        }


        // Clears the comment flag, as each reload does.
        SharedPrefsHelper.getInstance().save("commentParallel", "false");

        Log.d("swipe123",  "this was called " + curChapter);
        // addParallelBibleValues2 rebuilds labels and adapter from the preferences just saved.
        addParallelBibleValues2(getActivity());
    }

    /**
     * Steps forward one chapter. Example: in a 50-chapter book, chapter 49 becomes 50, and chapter
     * 50 moves to the next book at chapter 1. From the last OT book it moves to NT book 0, chapter
     * 1, and NT book index 26 is the end point where nothing changes.
     */
    public void nextChapter(){
        List<String> nextReferences = new ArrayList<String>();
        SqliteHelperBible sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
        List<BibleBook> testament = sqliteHelperBible.getBibleBook(SharedPrefsHelper.getInstance().get("testament", "OT"));
        curChapter = "" + SharedPrefsHelper.getInstance().get("chapter", 1);
        // The current book's chapter count from the main version decides whether another chapter
        // follows in this book.
        if(testament.get(SharedPrefsHelper.getInstance().get("book", 0)).getChapterCount() != Integer.valueOf(curChapter)){
            SharedPrefsHelper.getInstance().save("chapter", (Integer.valueOf(curChapter) + 1));
        }else{
            // True for "O" and also for "Other", so the extra books use the OT rules, including
            // the jump into NT after the last entry of their list.
            if(collection.contains("O")){
                // The last index of the testament list is size minus one, e.g. 38 for a 39-book
                // list.
                if(SharedPrefsHelper.getInstance().get("book", 0) == (testament.size()-1)){
                    SharedPrefsHelper.getInstance().save("testament", "NT");
                    SharedPrefsHelper.getInstance().save("book", 0);
                    SharedPrefsHelper.getInstance().save("chapter", 1);
                } else{
                    // The book index moves first and the chapter resets to 1, so the new book
                    // opens at its start.
                    SharedPrefsHelper.getInstance().save("book", SharedPrefsHelper.getInstance().get("book", 0) + 1);
                    SharedPrefsHelper.getInstance().save("chapter", 1);
                }
            } else {
                // At index 26 both preferences stay as they are, but the reload below still runs.
                if(SharedPrefsHelper.getInstance().get("book", 0) == 26){

                } else{
                    SharedPrefsHelper.getInstance().save("book", SharedPrefsHelper.getInstance().get("book", 0) + 1);
                    SharedPrefsHelper.getInstance().save("chapter", 1);
                }
            }
        }

        SharedPrefsHelper.getInstance().save("commentParallel", "false");

        addParallelBibleValues2(getActivity());

    }

    /**
     * Scrolls to item 0 with a negative offset, which places the list's top that many pixels above
     * the visible edge and acts like an absolute pixel scroll. Example: position 300 puts the
     * first row's top at -300 pixels. Rows are not all laid out at once, so this is only exact
     * while the rows above are measured.
     */
    public void secondParallelFunction(int position){
        if(recyclerViewParallel != null) {
            ((LinearLayoutManager) recyclerViewParallel.getLayoutManager()).scrollToPositionWithOffset(0, position * -1);
        }

    }

    /**
     * Stores the source tag before reloading, because loadParallelVerses reads parallelFrom to
     * decide the verse jump. With no list yet only the tag is kept.
     */
    public void refreshParallelFragment(String fromActivity){
        parallelFrom = fromActivity;

        //refresh parallel versions..
        if(recyclerViewParallel != null){
            loadParallelVerses();
        }
    }

    /**
     * Handles the result of the version picker started by the version button. A non-OK result,
     * such as the user backing out, changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity currentActivity = getActivity();
        if (resultCode == currentActivity.RESULT_OK) {
            switch (requestCode) {
                case ActivityMain.GET_PARALLEL_VERSION_CODE:
                    // The result intent must carry extras with "bibleVersion". The new name is
                    // saved first so the full reload reads it.
                    String VersionName = data.getExtras().getString("bibleVersion");
                    SharedPrefsHelper.getInstance().save("parallelVersion", VersionName);
                    addParallelBibleValues(getActivity(), "");

                    break;
            }
        }
    }

    /**
     * Rebinding the rows lets them pick up a changed font. Nothing happens before the first
     * adapter exists.
     */
    public void changeFontParallel(){
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the static changeFont flag.
     */
    public void disableShrinkToolbar(){
        changeFont = false;
    }

    /**
     * Sets the static changeFont flag again.
     */
    public void enableShrinkToolbar(){
        changeFont = true;
    }

    /**
     * Background task that does no query of its own. doInBackground takes the current
     * parallelVerses reference, and publishProgress hands control to onProgressUpdate on the UI
     * thread, which builds and attaches the adapter. taskRunning brackets the run.
     */
    private class ParallelVerseLoader extends AsyncTask<String, String, String> {

        /**
         * Starts as the task's own empty list, so the clear in onPreExecute empties that list and
         * not parallelVerses; the shared list is assigned only in doInBackground.
         */
        private List<BibleVerse> items = new ArrayList<>();
        /**
         * "failed" only if the assignment throws, in which case onProgressUpdate shows the list
         * but leaves the adapter as it was.
         */
        private String status = "";


        @Override
        protected void onPreExecute() {
            taskRunning = true;
            items.clear();
            // The list is hidden while the task runs and shown again in onProgressUpdate whether
            // or not it succeeded.
            recyclerViewParallel.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                items = parallelVerses;
                status = "success";
            } catch(Exception e){
                status = "failed";
            }

            // publishProgress is called so the adapter is built on the UI thread while the
            // background thread returns.
            publishProgress();
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress)
        {

            recyclerViewParallel.setVisibility(View.VISIBLE);
            if(status.equals("success")) {
                // Any testament other than "OT" takes its book from the NT list here, including
                // "other".
                if (SharedPrefsHelper.getInstance().get("testament", "OT").equals("OT")) {
                    mAdapter = new VerseListParallelAdapter(getActivity(), items, SharedPrefsHelper.getInstance().get("parallelVersion", "KJV"),
                            sqliteHelperParallelBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)),
                            SharedPrefsHelper.getInstance().get("testament", "OT"), SharedPrefsHelper.getInstance().get("chapter", 1), ppf);
                } else {
                    mAdapter = new VerseListParallelAdapter(getActivity(), items, SharedPrefsHelper.getInstance().get("parallelVersion", "KJV"),
                            sqliteHelperParallelBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)),
                            SharedPrefsHelper.getInstance().get("testament", "OT"), SharedPrefsHelper.getInstance().get("chapter", 1), ppf);
                }

                recyclerViewParallel.setAdapter(mAdapter);
                // Aligns both panes on scrollPosMain before any jump to a saved verse.
                updatePositionParallel(scrollPosMain);

                // The saved verse is 1-based and adapter positions are 0-based, so verse 7 scrolls
                // to position 6.
                if(parallelFrom.equals("votd") || parallelFrom.equals("history") || parallelFrom.equals("search")) recyclerViewParallel.scrollToPosition(SharedPrefsHelper.getInstance().get("verse", 1)-1);
            }
            taskRunning = false;
            super.onProgressUpdate(progress);

        }
    }

    /**
     * Lists the apps that accept a plain-text ACTION_SEND. With more than one, a dialog shows
     * their package names; with one it is launched directly; with none nothing happens.
     */
    private void setShareIntent(String quote) {
        final List pkgList = new ArrayList();
        final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        // pkgList and resInfo are filled in the same order, so index which in the dialog picks the
        // matching ResolveInfo.
        final List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(sendIntent, 0);
        for (ResolveInfo ri : resInfo) {
            pkgList.add(ri.activityInfo.packageName);
        }
        // The custom chooser is built from ChooserArrayAdapter and the app_selection_layout rows.
        if(pkgList.size() > 1){
            ChooserArrayAdapter arrayAdapter = new ChooserArrayAdapter(getActivity() ,R.layout.app_selection_layout, android.R.id.text1, pkgList);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getActivity().getResources().getString(R.string.share_label));

            builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {

                    // For the two Facebook app packages the text goes through the Facebook
                    // ShareDialog as a link share carrying the text as its quote, with
                    // Constant.OMEGA_SHARE_LINK as the link. Other apps get a direct intent.
                    if (pkgList.get(which).toString().contains("com.facebook.katana") || pkgList.get(which).toString().contains("com.facebook.lite")) {
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(Constant.OMEGA_SHARE_LINK))
                                .setQuote(quote)
                                .build();
                        ShareDialog.show(PageParallelFragment.this, content);
                    } else {
                        invokeApplication(pkgList.get(which).toString(), resInfo.get(which), quote);
                    }
                }
            }).show();
        } else if(pkgList.size() == 1){
            // A single match skips the dialog.
            invokeApplication(pkgList.get(0).toString(), resInfo.get(0), quote);
        }

    }

    /**
     * Sends the text straight to one chosen app activity. The explicit component, built from the
     * package and the ResolveInfo activity name, bypasses the system chooser.
     */
    private void invokeApplication(String packageString, ResolveInfo resolveInfo, String quote) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageString, resolveInfo.activityInfo.name));
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, quote);
        intent.setPackage(packageString);
        startActivity(intent);
    }

    /**
     * Decides showVerses, then builds the adapter for the current testament and scrolls. When the
     * main pane has the extra books but this version lacks them and the user is in them, the
     * prompt is shown and the header labels are copied from the main pane. In every other
     * combination the list is shown.
     */
    public void loadParallelVerses(){
        Log.d("parallel123", "verse loaded");
        if(PageMainBibleFragment.mainContainsOtherBooks){
            // Main and parallel both have the extra books, so verses are shown.
            if(sqliteHelperParallelBible.checkIfOtherBooksExists()){
                showVerses = true;
            } else{
                //meaning user is in other books
                if(SharedPrefsHelper.getInstance().get("testament", "OT").equals("other")){
                    showVerses = false;

                    try {
                        // Copies the main pane's labels and swaps its book and chapter tap hints
                        // for the parallel ones, so screen readers announce this pane. Any
                        // exception here, for example a main label without a content description,
                        // is ignored and the labels keep their previous text.
                        bibleReferenceText.setText(PageMainBibleFragment.bibleReferenceText.getText().toString());
                        bibleReferenceText.setContentDescription(PageMainBibleFragment.bibleReferenceText.getContentDescription().toString().replace(App.getInstance().getResources().getString(R.string.tap_book), App.getInstance().getResources().getString(R.string.tap_pbook)));
                        bibleReferenceChapterText.setText(PageMainBibleFragment.bibleReferenceChapterText.getText().toString());
                        bibleReferenceChapterText.setContentDescription(PageMainBibleFragment.bibleReferenceChapterText.getContentDescription().toString().replace(App.getInstance().getResources().getString(R.string.tap_chapter), App.getInstance().getResources().getString(R.string.tap_pchapter)));
                    } catch(Exception e){

                    }
                } else{
                    // The main pane has extra books but the user is outside them, so this
                    // version's own OT or NT text can be shown.
                    showVerses = true;
                }
            }
        } else{
            // The main version has no extra books, so the list is shown.
            showVerses = true;
        }

        SharedPrefsHelper.getInstance().save("commentParallel", "false");

        if(showVerses){
            recyclerViewParallel.setVisibility(View.VISIBLE);
            noBookFoundText.setVisibility(View.GONE);
            // The adapter gets the verse list, version name, book abbreviation, testament and
            // chapter, and this fragment for callbacks.
            if(SharedPrefsHelper.getInstance().get("testament", "OT").equals("OT")) {
                mAdapter = new VerseListParallelAdapter(getActivity(), parallelVerses, SharedPrefsHelper.getInstance().get("parallelVersion", "KJV"),
                        sqliteHelperParallelBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)),
                        SharedPrefsHelper.getInstance().get("testament", "OT"), SharedPrefsHelper.getInstance().get("chapter", 1), ppf);
            }
            else if(SharedPrefsHelper.getInstance().get("testament", "OT").equals("other")) {
                // Without the extra books in this version no new adapter is made, and the previous
                // mAdapter is attached again below.
                if(sqliteHelperParallelBible.checkIfOtherBooksExists()) {
                    mAdapter = new VerseListParallelAdapter(getActivity(), parallelVerses, SharedPrefsHelper.getInstance().get("parallelVersion", "KJV"),
                            sqliteHelperParallelBible.getOtherTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)),
                            SharedPrefsHelper.getInstance().get("testament", "OT"), SharedPrefsHelper.getInstance().get("chapter", 1), ppf);
                }
            }
            else {
                mAdapter = new VerseListParallelAdapter(getActivity(), parallelVerses, SharedPrefsHelper.getInstance().get("parallelVersion", "KJV"),
                        sqliteHelperParallelBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)),
                        SharedPrefsHelper.getInstance().get("testament", "OT"), SharedPrefsHelper.getInstance().get("chapter", 1), ppf);
            }

            recyclerViewParallel.setAdapter(mAdapter);
            // Aligns both panes on scrollPosMain first, so a later jump for votd, history or
            // search takes priority.
            updatePositionParallel(scrollPosMain);

            if (parallelFrom.equals("votd") || parallelFrom.equals("history") || parallelFrom.equals("search")) {
                // Verse numbers are 1-based and positions 0-based: the saved verse 1 goes to
                // position 0. The main list jumps too, when it exists, so both panes show the same
                // verse.
                recyclerViewParallel.scrollToPosition(SharedPrefsHelper.getInstance().get("verse", 1) - 1);
                if(PageMainBibleFragment.recyclerViewMain != null) {
                    PageMainBibleFragment.recyclerViewMain.scrollToPosition(SharedPrefsHelper.getInstance().get("verse", 1) - 1);
                }
            }
        } else {
            recyclerViewParallel.setVisibility(View.GONE);
            noBookFoundText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scrolls both lists so the row at index scrollPosMain sits flush at the top edge; every shown
     * caller passes scrollPosMain itself. A list that doesn't exist yet is skipped.
     */
    public static void updatePositionParallel(int position){
        if(recyclerViewParallel != null) {
            ((LinearLayoutManager) recyclerViewParallel.getLayoutManager()).scrollToPositionWithOffset(scrollPosMain, 0);
        }

        if(PageMainBibleFragment.recyclerViewMain != null) {
            ((LinearLayoutManager) PageMainBibleFragment.recyclerViewMain.getLayoutManager()).scrollToPositionWithOffset(scrollPosMain, 0);
        }
    }

    /**
     * Swaps the normal toolbar for the multi-select one and turns off the main pane's gestures.
     * The flag set here keeps toolbar show calls from bringing the normal bar back.
     */
    public static void showToolbar(){
        multipleToolbarShown = true;
        shareMultiToolbar.setVisibility(View.VISIBLE);
        parallelToolbar.setVisibility(View.GONE);
        shareMultiToolbar.setClickable(true);
        PageMainBibleFragment.gestureOff();
    }

    /**
     * Undoes showToolbar: brings back the normal toolbar, clears every selection flag in
     * parallelVerses, resets the adapter's long-click mode and selected position to -1, redraws
     * and turns the main pane's gestures back on.
     */
    public static void cancelMultiSelect(){
        parallelToolbar.setVisibility(View.VISIBLE);
        shareMultiToolbar.setVisibility(View.GONE);
        // count follows the loop, so parallelVerses.get(count) is the same verse as x.
        int count = 0;
        for (BibleVerse x : parallelVerses) {
            if(x.isSelectedParallel()){
                parallelVerses.get(count).setSelectedParallel(false);
            }
            count++;
        }

        // These adapter statics must be reset together with the flags, or the next tap would still
        // act as a multi-select.
        VerseListParallelAdapter.isLongClickParallel = false;
        VerseListParallelAdapter.selectedPosition = -1;
        mAdapter.notifyDataSetChanged();
        multipleToolbarShown = false;
        PageMainBibleFragment.gestureOn();
    }

    /**
     * Builds the clipboard text: book long name and chapter, a line with the version long name and
     * its abbreviation in brackets, then one line per selected verse as "number text". Example
     * with verses 3 and 5 selected: "<book> 2\n<long name> (ABBV)\n\n3 <text>\n5 <text>".
     */
    public String loopString(){
        String verseText = "";
        String copyHeader = "";

        for (BibleVerse x : parallelVerses) {
            if(x.isSelectedParallel()){
                verseText  += "\n" + x.getVerseNum() + " " + x.getVerseText();
                copyHeader += " " + x.getVerseNum();
            }
        }

        // The verse numbers collected in the loop are overwritten here, so the header shows only
        // book and chapter. The book and chapter come from the list's first verse, so an empty
        // parallelVerses makes get(0) throw.
        copyHeader = sqliteHelperParallelBible.getBookLongNameLanguage(parallelVerses.get(0).getBookAbbv()) + " " + parallelVerses.get(0).getChapter();

        // An empty preference default is used for the version here, unlike the KJV default
        // elsewhere.
        String fullHeader = "\n" + SqliteHelperDownloads.getInstance().getVersionLongName(SharedPrefsHelper.getInstance().get("parallelVersion", "")) + " (" + SharedPrefsHelper.getInstance().get("parallelVersion", "") + ")\n";

        copyHeader = copyHeader + fullHeader;

        return copyHeader + verseText;
    }

    /**
     * Same text as loopString, followed by a blank line and the download line with
     * Constant.OMEGA_SHARE_LINK, so shared text carries the link.
     */
    public String loopStringShare(){
        String verseText = "";
        String copyHeader = "";

        for (BibleVerse x : parallelVerses) {
            if(x.isSelectedParallel()){
                verseText  += "\n" + x.getVerseNum() + " " + x.getVerseText();
                copyHeader += " " + x.getVerseNum();
            }
        }

        copyHeader = sqliteHelperParallelBible.getBookLongNameLanguage(parallelVerses.get(0).getBookAbbv()) + " " + parallelVerses.get(0).getChapter();

        String fullHeader = "\n" + SqliteHelperDownloads.getInstance().getVersionLongName(SharedPrefsHelper.getInstance().get("parallelVersion", "")) + " (" + SharedPrefsHelper.getInstance().get("parallelVersion", "") + ")\n";

        copyHeader = copyHeader + fullHeader;

        return copyHeader + verseText + "\n\nDownload OmegaDigiBible: " + Constant.OMEGA_SHARE_LINK;
    }

    /**
     * Removes the bookmarks of the selected verses. It looks up each verse at index verseNum - 1,
     * so it relies on the chapter list being numbered from 1 with no gaps; verse 4 is read from
     * index 3.
     */
    public static void removeMultipleBookmarks(){
        List<Integer> boolList = new ArrayList<Integer>();

        for (BibleVerse x : parallelVerses) {
            if(x.isSelectedParallel()){
                boolList.add(x.getVerseNum());
            }
        }

        for(int z = 0; z < boolList.size(); z++){
            VerseListParallelAdapter.removeBookmarks(parallelVerses.get(boolList.get(z)-1).getBookAbbv(), parallelVerses.get(boolList.get(z)-1).getChapter(), parallelVerses.get(boolList.get(z)-1).getVerseNum(), SharedPrefsHelper.getInstance().get("parallelVersion", "KJV"));
            Log.d("bookmark123", " final " + boolList.get(z));
        }
    }

    /**
     * Returns a new list of the selected verses in chapter order, or an empty list when none are
     * selected.
     */
    public static List<BibleVerse> showHighlightedVerse(){
        List<BibleVerse> boolList = new ArrayList<BibleVerse>();

        for (BibleVerse x : parallelVerses) {
            if(x.isSelectedParallel()){
                boolList.add(x);
            }
        }

        return boolList;
    }

    /**
     * Reloads the adapter's bookmark folder and tag lists for the verse. After 100 ms both lists
     * scroll to the verse (1-based, hence verse - 1), and 500 ms later the bookmark popup opens,
     * giving the rows time to lay out before it shows. The Handler uses the calling thread's
     * looper, so it must be called from the UI thread.
     */
    public static void refreshBookmarks(String parallelVersion, String bookAbbv, int chapter, int verse, String fromFolderMultipleVerses){
        mAdapter.getListBookmarkFolder(parallelVersion, bookAbbv, chapter, verse);
        mAdapter.getListBookmarkTag(parallelVersion, bookAbbv, chapter, verse);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                PageParallelFragment.recyclerViewParallel.scrollToPosition(verse-1);
                if(PageMainBibleFragment.recyclerViewMain != null) {
                    PageMainBibleFragment.recyclerViewMain.scrollToPosition(verse-1);
                }

                // The popup is posted from inside the first runnable, so it runs about 600 ms
                // after the call.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        VerseListParallelAdapter.showBookmarkPopUp(fromFolderMultipleVerses);
                    }
                }, 500);

            }
        }, 100);
    }

    /**
     * Same sequence as refreshBookmarks for comments: reload folder and tag lists, scroll both
     * panes to the verse after 100 ms, then open the comment popup 500 ms later.
     */
    public static void refreshComments(String parallelVersion, String bookAbbv, int chapter, int verse, String fromFolderMultipleVerses){
        mAdapter.getListCommentFolder(parallelVersion, bookAbbv, chapter, verse);
        mAdapter.getListCommentTag(parallelVersion, bookAbbv, chapter, verse);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                PageParallelFragment.recyclerViewParallel.scrollToPosition(verse-1);
                if(PageMainBibleFragment.recyclerViewMain != null) {
                    PageMainBibleFragment.recyclerViewMain.scrollToPosition(verse-1);
                }

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        VerseListParallelAdapter.showCommentPopUp(fromFolderMultipleVerses);
                    }
                }, 500);

            }
        }, 100);

    }

    /**
     * Same sequence for highlights, passing the folder source and the start and end positions to
     * the adapter. It is an instance method but reads only static state.
     */
    public void refreshHighlights(String parallelVersion, String bookAbbv, int chapter, int verse, String fromFolder, int startPosition, int endPosition, String fromFolderMultipleVerses){
        mAdapter.getListHighlightFolder(parallelVersion, bookAbbv, chapter, verse, fromFolder, startPosition, endPosition);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                PageParallelFragment.recyclerViewParallel.scrollToPosition(verse-1);
                if(PageMainBibleFragment.recyclerViewMain != null) {
                    PageMainBibleFragment.recyclerViewMain.scrollToPosition(verse-1);
                }

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        VerseListParallelAdapter.showPopupHighlight(fromFolderMultipleVerses);
                    }
                }, 500);

            }
        }, 100);

    }

    /**
     * Restarts the 60-second countdown to hiding the toolbar. Removing first keeps repeated calls
     * from stacking several hide posts. Before onCreateView, with no handler, it does nothing.
     */
    public static void HandleRunnableParallel() {
        if(handlerParallel != null){
            handlerParallel.removeCallbacks(runnableParallel);
            handlerParallel.postDelayed(runnableParallel, 60000);
        }
    }

    public static void showToolbarAgain(){
        // Skipped while the multi-select toolbar is up or before the views exist.
        if(parallelToolbar != null && !multipleToolbarShown) {

            try {
                PageParallelFragment.handlerParallel.removeCallbacks(runnableParallel);
            } catch(Exception e){
                Log.e("error", e.toString());
            }

            // Slides the toolbar back to its resting position. setListener replaces the listener
            // left by hideToolbarAfter on the view's shared animator, so the end callback makes
            // the bar visible instead of hiding it again.
            parallelToolbar.animate()
                    .translationY(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            parallelToolbar.setVisibility(View.VISIBLE);
                            parallelDivider.setVisibility(View.INVISIBLE);
                        }
                    });

            // Starts a new 60-second countdown once the slide-back is scheduled.
            HandleRunnableParallel();
        }
    }

    /**
     * Same as showToolbarAgain but without animation: the bar becomes visible at once, its offset
     * resets to 0 and the divider is hidden. This is what the scroll listener uses while the list
     * is moving.
     */
    public static void showToolbarOnly(){
        if(parallelToolbar != null && !multipleToolbarShown) {
            try {
                ppf.handlerParallel.removeCallbacks(runnableParallel);
            } catch(Exception e){
                Log.e("error", e.toString());
            }
            parallelToolbar.setVisibility(View.VISIBLE);
            parallelDivider.setVisibility(View.INVISIBLE);
            parallelToolbar.setTranslationY(0);
            HandleRunnableParallel();
        }
    }

    /**
     * Slides the toolbar up by its own height and, when the slide ends, hides it and shows the
     * divider in its place. Example: a 56-pixel bar moves to a translationY of -56. A bar not yet
     * laid out has height 0 and does not move.
     */
    public static void hideToolbarAfter() {
        if(parallelToolbar != null) {
            parallelToolbar.animate()
                    .translationY(-parallelToolbar.getHeight())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            parallelToolbar.setVisibility(View.INVISIBLE);
                            parallelDivider.setVisibility(View.VISIBLE);
                        }
                    });
        }


    }

    /**
     * Clears the comment flag each time the fragment comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        SharedPrefsHelper.getInstance().save("commentParallel", "false");

    }

}
