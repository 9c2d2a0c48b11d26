/*
 * Shows the verses of one chapter as a grid of numbered circles, five per row, and lets the user
 * pick verses for a note's hashtag. onCreate reads the book, chapter, preset verses, version,
 * testament and caller tag from the arguments. onCreateView counts the chapter's verses through
 * getNumVerse, builds the grid with createVerseList, and pre-marks any preset verses with
 * getClicked. Each tap goes to onClick, which updates versesSelected, folds it into compact tokens
 * in verseInSeqList such as "3-5,9", and reprints the header and verse text. Done passes that
 * string to FragmentCreateNotes and pops the back stack, while callOnResume rebuilds the same view
 * for another chapter.
 */
package com.app.vsionteq.omega.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.utils.ScreenUtils;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for taps on the verse circles it creates itself. Besides the arguments, state lives in
 * instance fields that onClick, getClicked and callOnResume all read and reset, so they must stay
 * consistent with the current grid.
 */
public class FragmentHashVerse extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_BOOK = "param1";
    /**
     * Argument keys written by newInstance and read back in onCreate; every value is stored as a
     * String, so the chapter is later parsed with Integer.parseInt.
     */
    private static final String ARG_CHAPTER = "param2";
    private static final String ARG_VERSE = "param3";
    private static final String ARG_VERSION = "param4";
    private static final String ARG_CURRENT_TESTAMENT = "param5";
    private static final String ARG_FRAGMENT = "param6";

    private final String TAG = "FragmentHashVerse";
    private OnFragmentInteractionListener mListener;
    private View view;
    private int background,titleColor;
    public RelativeLayout btnBack, btnDone,btnchain;
    private ImageView chainImg;
    private AppBarLayout statusbar;
    private ScrollView viewChooseVerse, viewVersesScroll;
    private TableLayout verseTable;
    private TextView showVersesText;
    public SqliteHelperBible sqliteHelperBible;
    /**
     * Set in onCreate to the most recently created fragment; getInstance only builds a bare one,
     * with no arguments and no view, when none exists yet.
     */
    private static FragmentHashVerse instance;
    private String mbook, mchapter, mverse, mbibleversion, mcurrenttestament,bookDisplay,mfragment;
    public String currentVersion;
    /**
     * Position of the book within its testament's book list, filled in by getNumVerse and passed
     * to FragmentHashChapter when going back.
     */
    private int numbook = 0;
    /**
     * Placeholder sizes only; both arrays are replaced with exact sizes once the verse count is
     * known.
     */
    private TableRow[] versesRow = new TableRow[7];
    private TextView[] verseNum = new TextView[35];
    private int totalVerses = 0;
    private int numRows = 0;
    /**
     * Running index into verseNum shared across all rows of createVerseList; it has to be 0 before
     * a rebuild, which callOnResume does explicitly.
     */
    private int count = 0;
    /**
     * Verse numbers in tap order, not sorted; the range folding in onClick only joins neighbours
     * in this list, so the order decides the output.
     */
    private List<Integer> versesSelected = new ArrayList<>();
    /**
     * Display tokens, each a single verse such as "7" or a range such as "3-5", joined with commas
     * for the header and the hashtag.
     */
    private List<String> verseInSeqList = new ArrayList<>();
    /**
     * Multi-select mode: when on, taps add or remove verses; when off, a tap on a new verse
     * replaces the whole selection.
     */
    private boolean chainIsOn = false;
    /**
     * Set whenever verse text is appended, so the layout listener scrolls to the bottom once and
     * then clears it.
     */
    private boolean hasNew = false;
    public static FragmentHashVerse getInstance(){
        if(instance == null){
            instance= new FragmentHashVerse();
        }
        return instance;
    }

    /**
     * mfragment serves both as the back stack name popped on Done and as the tag that picks how
     * Back behaves.
     */
    public static FragmentHashVerse newInstance(String book, String chapter, String verse, String version,String currenttestament,String mfragment) {
        FragmentHashVerse fragment = new FragmentHashVerse();
        Bundle args = new Bundle();
        args.putString(ARG_BOOK, book);
        args.putString(ARG_CHAPTER, chapter);
        args.putString(ARG_VERSE, verse);
        args.putString(ARG_VERSION, version);
        args.putString(ARG_CURRENT_TESTAMENT, currenttestament);
        args.putString(ARG_FRAGMENT, mfragment);
        fragment.setArguments(args);
        return fragment;
    }


    public FragmentHashVerse() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so other screens reach this fragment through getInstance.
        instance = this;
        if (getArguments() != null) {
            mbook = getArguments().getString(ARG_BOOK);
            mchapter = getArguments().getString(ARG_CHAPTER);
            mverse = getArguments().getString(ARG_VERSE);
            mbibleversion = getArguments().getString(ARG_VERSION);
            mcurrenttestament = getArguments().getString(ARG_CURRENT_TESTAMENT);
            mfragment = getArguments().getString(ARG_FRAGMENT);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_hash_layout, container, false);
        statusbar = (AppBarLayout) view.findViewById(R.id.statusbar);
        // The status bar is shown only when the notes page reports it is displayed as an activity.
        if (PageNotesFragment.getInstance().display.equals("activity")) {
            statusbar.setVisibility(View.VISIBLE);
        }
        // Theme colours from preferences; background is compared against white_90 later to pick
        // the text colour of deselected circles.
        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");
        titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");

        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));
        sqliteHelperBible = SqliteHelperBible.getInstance(mbibleversion);
        // Empty falls back to the saved notes version, and sqliteHelperBible is fetched again
        // for that version.
        if (mbibleversion.isEmpty()) {
            mbibleversion = SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV");
            mbibleversion =  SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV");
            sqliteHelperBible = SqliteHelperBible.getInstance(mbibleversion);

        }
        // Localised book abbreviation used as the prefix of every header line, e.g. "Gen 3:".
        bookDisplay = SqliteHelperBible.getInstance(mbibleversion).getAbbvLangFromAbbv(mbook,mbibleversion);

        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText(getResources().getString(R.string.choose_verse_title));
        showVersesText = (TextView) view.findViewById(R.id.tv_show_verses);
        showVersesText.setTextColor(titleColor);
        viewChooseVerse = (ScrollView) view.findViewById(R.id.view_fragment_choose_verse);
        viewChooseVerse.setBackgroundColor(background);
        viewVersesScroll = (ScrollView) view.findViewById(R.id.view_verses_scrollview);
        viewVersesScroll.setBackgroundColor(background);
        LinearLayout hash_verse_container = (LinearLayout) view.findViewById(R.id.hashverse_layout);
        hash_verse_container.setVisibility(View.VISIBLE);

        btnDone = (RelativeLayout) view.findViewById(R.id.btn_done);
        btnBack = (RelativeLayout) view.findViewById(R.id.btn_back);
        btnchain = (RelativeLayout) view.findViewById(R.id.btn_chain);
        chainImg = (ImageView) view.findViewById(R.id.chain_img);
        showVersesText.setTextIsSelectable(true);
        btnDone.setVisibility(View.VISIBLE);
        btnchain.setVisibility(View.VISIBLE);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until at least one verse is chosen.
                if(verseInSeqList.size() >0){
                    // The list prints as "[3-5, 9]"; removing whitespace and the brackets gives
                    // "3-5,9" for the note.
                    String presentable = verseInSeqList.toString().replaceAll("\\s", "");
                    String hashTagCreate = presentable.substring(1, presentable.length() - 1);
                    FragmentCreateNotes.getInstance().hashTagVerse = hashTagCreate;
                    FragmentCreateNotes.getInstance().hashTagChapter = mchapter;
                    FragmentCreateNotes.getInstance().hashTagBook = mbook;
                    // typeAdd 5 tells FragmentCreateNotes which kind of value was just set.
                    FragmentCreateNotes.getInstance().typeAdd = 5;

                    // Pops every entry down to and including the one named mfragment, then
                    // refreshes the notes fragment so it reads the new hashtag fields.
                    getActivity().getFragmentManager().popBackStackImmediate(mfragment, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentCreateNotes.getInstance().callOnResume();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                if(showVersesText != null){
                    showVersesText.setTextIsSelectable(false);
                }

                // When this screen was opened under the "FragmentHashVerse" tag, a new chapter
                // picker is pushed on top; otherwise it pops back and refreshes the existing
                // chapter picker.
                if(mfragment.equals("FragmentHashVerse")){
                    Log.d("showtime", mbook+" "+mchapter);
                    FragmentHashChapter chapterfrag = FragmentHashChapter.newInstance(numbook, mbook, mchapter, mbibleversion,mcurrenttestament,"FragmentHashVerse");

                    FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_in_right);
                    fragmentTransaction.add(R.id.container, chapterfrag, "FragmentHashChapter");
                    fragmentTransaction.addToBackStack("FragmentHashChapter");
                    fragmentTransaction.commit();
                }else{

                    getFragmentManager().popBackStackImmediate();
                    FragmentHashChapter.getInstance().callOnResume(0,"","","",mfragment);

                }
            }
        });



        btnchain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only switches the mode and icon; turning chain off keeps the current selection
                // until the next tap on an unselected verse clears it.
                if (chainIsOn) {
                    chainIsOn = false;
                    chainImg.setImageDrawable(
                            ResourcesCompat.getDrawable(getResources(), R.drawable.chain_gray, null));

                } else {
                    chainIsOn = true;
                    chainImg.setImageDrawable(
                            ResourcesCompat.getDrawable(getResources(), R.drawable.chain, null));
                }
            }
        });

        currentVersion = SharedPrefsHelper.getInstance().get("notesMainVersion", "");
        verseTable = (TableLayout) view.findViewById(R.id.table_verses);
        // Returns 0 when the book or chapter cannot be resolved, which leaves the grid empty.
        totalVerses = getNumVerse();

        if (totalVerses == 0) {
            Log.d("showtime", String.valueOf(totalVerses));
        }
        // Rounds up to whole rows of five: 23 verses give 23/5 = 4, and 4*5 is not 23, so 5 rows;
        // 20 gives 4 rows; 3 gives 1 row; 0 gives 0 rows.
        if (totalVerses < 5 && totalVerses != 0) {

            numRows = 1;
        } else {

            if (totalVerses == (totalVerses / 5) * 5) {
                numRows = (totalVerses) / 5;

            } else {
                numRows = (totalVerses / 5) + 1;

            }
        }
        Log.d("showtime", "TV: " + totalVerses);
        Log.d("showtime", "TV: " + totalVerses);
        // Arrays sized exactly to this chapter; createVerseList fills verseNum at positions 0 to
        // totalVerses-1.
        versesRow = new TableRow[numRows];
        verseNum = new TextView[totalVerses];

        createVerseList();


        // Header with no verses yet; getClicked and onClick replace it when something is selected.
        showVersesText.setText(Html.fromHtml("<div><font size='4'>" + bookDisplay + " " + mchapter + ":" + "</font></div>"));
        if (!mverse.isEmpty()) {
            // Preset verses arrive in the same comma and dash form that Done produces.
            getClicked(mverse);
        }
        viewVersesScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Posting defers the scroll until after layout, and the hasNew check keeps later
                // layout passes from pulling the view to the bottom again.
                viewVersesScroll.post(new Runnable() {
                    @Override
                    public void run() {

                        if (hasNew) {
                            viewVersesScroll.fullScroll(ScrollView.FOCUS_DOWN);
                            hasNew = false;
                        }

                    }
                });
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("notes1234", "fragmentverse resumed");
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {
        // Each circle's id is its verse number (count+1 in createVerseList), so verseNum[id-1] is
        // the tapped circle.
        int verse = v.getId();
        List<Integer> testlist = new ArrayList<>();
        if (chainIsOn) {
            if (!versesSelected.contains(verse)) {
                versesSelected.add(verse);
                verseNum[v.getId() - 1].setBackgroundResource(R.drawable.circle_on);
                verseNum[v.getId() - 1].setTextColor(getResources().getColor(R.color.color_white));
            } else {
                verseNum[v.getId() - 1].setBackgroundResource(R.drawable.circle_off);
             // Deselected circles get dark text on the white_90 background and light text on any
             // other background.
             if(background == getActivity().getApplicationContext().getResources().getColor(R.color.white_90)){
                 verseNum[v.getId() - 1].setTextColor(getResources().getColor(R.color.black_75));
             }else{
                 verseNum[v.getId() - 1].setTextColor(getResources().getColor(R.color.white_75));
             }
                // Boxing makes this remove by value; remove(int) would remove by index instead.
                versesSelected.remove(new Integer(verse));
            }
        } else {
            Log.d("showtime", versesSelected.toString());
            // Outside chain mode a new verse clears all earlier circles first, while tapping the
            // only selected verse just deselects it.
            if (!versesSelected.contains(verse)) {
                if (versesSelected.size() > 0) {
                    for (int i = 0; i < versesSelected.size(); i++) {
                        Log.d("showtime", "" + String.valueOf(versesSelected.get(i)));
                        verseNum[versesSelected.get(i) - 1].setBackgroundResource(R.drawable.circle_off);
                        if(background == getActivity().getApplicationContext().getResources().getColor(R.color.white_90)){
                            verseNum[versesSelected.get(i) - 1].setTextColor(getResources().getColor(R.color.black_75));
                        }else{
                            verseNum[versesSelected.get(i) - 1].setTextColor(getResources().getColor(R.color.white_75));
                        }
                    }
                    versesSelected.clear();
                }
                versesSelected.add(verse);
                verseNum[v.getId() - 1].setBackgroundResource(R.drawable.circle_on);

                verseNum[v.getId() - 1].setTextColor(getResources().getColor(R.color.color_white));
            } else {
                verseNum[v.getId() - 1].setBackgroundResource(R.drawable.circle_off);
                if(background == getActivity().getApplicationContext().getResources().getColor(R.color.white_90)){
                    verseNum[v.getId() - 1].setTextColor(getResources().getColor(R.color.black_75));
                }else{
                    verseNum[v.getId() - 1].setTextColor(getResources().getColor(R.color.white_75));
                }
                versesSelected.remove(new Integer(verse));
            }
        }
        // Rebuilds the tokens from scratch: testlist gathers a run of neighbours that differ by
        // one, and the run is written as "first-last" once it ends.
        verseInSeqList.clear();
        for (int i = 0; i < versesSelected.size(); i++) {
            boolean isDifferent = true;
            int current = versesSelected.get(i);
            int added = versesSelected.get(i) + 1;
            if (i + 1 < versesSelected.size()) {
                int next = versesSelected.get(i + 1);
                if (added == next) {
                    if (!testlist.contains(current)) {
                        testlist.add(current);

                    }

                    if (!testlist.contains(next)) {
                        testlist.add(next);

                    }

                } else {
                    // The run just ended; singles added for its members while it grew are removed
                    // before the range is added. Trace [3,4,5,9]: "3" and "4" go in as singles, at
                    // 5 the next is 9 so they become "3-5", and 9 then gives "3-5,9".
                    if (testlist.size() > 0) {
                        String chain = testlist.get(0) + "-" + testlist.get(testlist.size() - 1);
                        int start = testlist.get(0);
                        int end = testlist.get(testlist.size() - 1);
                        for (int x = start; x <= end; x++) {
                            String strX = String.valueOf(x);
                            if (verseInSeqList.contains(strX)) {
                                verseInSeqList.remove(new String(strX));
                            }
                        }
                        verseInSeqList.add(chain);
                        testlist.clear();
                        isDifferent = false;
                    }
                }
            }
            // The last element flushes any run still open, since no later step would close it.
            if (i + 1 == versesSelected.size()) {
                if (testlist.size() > 0) {
                    String chain = testlist.get(0) + "-" + testlist.get(testlist.size() - 1);
                    int start = testlist.get(0);
                    int end = testlist.get(testlist.size() - 1);
                    for (int x = start; x <= end; x++) {
                        String strX = String.valueOf(x);
                        if (verseInSeqList.contains(strX)) {
                            verseInSeqList.remove(new String(strX));
                        }
                    }
                    verseInSeqList.add(chain);
                    testlist.clear();
                    isDifferent = false;
                }
            }
            // A verse becomes a single token only if it did not just close a run and is not
            // already listed; tap order [5,3,4] thus yields "5,3-4".
            if (!verseInSeqList.contains(versesSelected.get(i).toString()) && isDifferent) {
                verseInSeqList.add(versesSelected.get(i).toString());

            }
        }
        String presentable = verseInSeqList.toString().replaceAll("\\s", "");
        String display = presentable.substring(1, presentable.length() - 1);
        showVersesText.setText(Html.fromHtml("<div><font size='4'>" + bookDisplay + " " + mchapter + ":" + display + "</font></div>"));
        // Falls back to the saved notes version when none was passed.
        if (!mbibleversion.isEmpty()) {
            sqliteHelperBible = SqliteHelperBible.getInstance(mbibleversion);
        } else {
            sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("notesMainVersion", ""));
        }
        // Prints the text of each token below the header, rereading all tokens on every tap rather
        // than only the changed one.
        for (int i = 0; i < verseInSeqList.size(); i++) {
            int start;
            int end;
            String mcurrent = verseInSeqList.get(i);
            // Range bounds are taken before the first dash and after the last dash; a single verse
            // passes 0 as the end.
            if (mcurrent.contains("-")) {
                start = Integer.valueOf(mcurrent.substring(0, mcurrent.indexOf("-")));
                end = Integer.valueOf(mcurrent.substring(mcurrent.lastIndexOf("-") + 1, mcurrent.length()));
            } else {
                start = Integer.valueOf(mcurrent.substring(0, mcurrent.length()));
                end = 0;
            }
            List<String> Verses = sqliteHelperBible.getVerseOfTheDay(mbook, Integer.parseInt(mchapter), start, end);
            String result = "";
            for (int x = 0; x < Verses.size(); x++) {
                // Each step wraps the previous result in a new div and labels the x-th returned
                // line as verse start+x.
                result = "<div>" + result + "<sup><font size='3'>" + (x + start) + "</font></sup> " + Verses.get(x) + "</div>";
            }
            showVersesText.append(Html.fromHtml(result));
            hasNew = true;

        }
    }

    /**
     * Reuses this fragment's view for another book or chapter: clears both selection lists and
     * count, then rebuilds the grid. chainIsOn is left as it was.
     */
    public void callOnResume(String book, String chapter, String verse, String version, String currenttestament,String mfragment) {
        // Runs the base onResume directly instead of waiting for the lifecycle.
        super.onResume();
        Log.d("insert321", "hashverse - callonresume");
        showVersesText.setTextIsSelectable(true);
        versesSelected.clear();
        verseInSeqList.clear();
        count = 0;
        mbook = book;
        mchapter = chapter;
        mbibleversion = version;
        sqliteHelperBible = SqliteHelperBible.getInstance(mbibleversion);
        mcurrenttestament = currenttestament;
        this.mfragment = mfragment;
        bookDisplay = SqliteHelperBible.getInstance(mbibleversion).getAbbvLangFromAbbv(mbook,mbibleversion);
        totalVerses = getNumVerse();

        if (totalVerses == 0) {
            Log.d("showtime", String.valueOf(totalVerses));
        }
        if (totalVerses < 5 && totalVerses != 0) {

            numRows = 1;
        } else {
            if (totalVerses == (totalVerses / 5) * 5) {
                numRows = (totalVerses) / 5;

            } else {
                numRows = (totalVerses / 5) + 1;

            }
        }
        versesRow = new TableRow[numRows];
        verseNum = new TextView[totalVerses];
        // Old rows must go before createVerseList adds the new ones, or both grids would show.
        verseTable.removeAllViewsInLayout();
        createVerseList();
        showVersesText.setText(Html.fromHtml("<div><font size='4'>" + bookDisplay + " " + mchapter + ":" + "</font></div>"));
    }

    /**
     * Fills numRows rows with up to five circles each, using count as the verse index across rows,
     * so the last row may be short: 23 verses give four rows of 5 and one of 3. setId(count+1) is
     * the link onClick uses to find a verse.
     */
    private void createVerseList() {
        for (int y = 0; y < numRows; y++) {
            versesRow[y] = new TableRow(getActivity());
            versesRow[y].setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            versesRow[y].setOrientation(LinearLayout.HORIZONTAL);
            for (int x = 0; x < 5; x++) {
                if (count < totalVerses) {
                    Log.d("showtime", ":count: " + String.valueOf(count));
                    verseNum[count] = new TextView(getActivity());
                    verseNum[count].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    verseNum[count].setText(String.valueOf(count + 1));
                    verseNum[count].setContentDescription(App.getInstance().getResources().getString(R.string.verse_title).toLowerCase()+(count+1));
                    verseNum[count].setTextColor(titleColor);
                    verseNum[count].setPadding(0, 20, 0, 20);
                    verseNum[count].setId(count + 1);
                    verseNum[count].setOnClickListener(this);
                    verseNum[count].setGravity(Gravity.CENTER_HORIZONTAL);
                    verseNum[count].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    // Builds a Typeface from the font path saved in preferences for each circle.
                    verseNum[count].setTypeface(Typeface.createFromAsset(getActivity().getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle")));
                    verseNum[count].setBackgroundResource(R.drawable.circle_off);
                    versesRow[y].addView(verseNum[count]);
                    count++;
                }
            }
            verseTable.addView(versesRow[y]);
        }
    }

    /**
     * Finds the book's index through getOtherBooks for "other", or through FragmentCreateNotes
     * otherwise, then asks the database for the verse count of that book and chapter. Any failure,
     * such as a missing index or an unparsable chapter, is logged and yields 0.
     */
    private int getNumVerse() {
        Log.d("", "");
        int verses = 0;
        List<String> arrayList = new ArrayList<>();
        if (mcurrenttestament.equals("other")) {
            arrayList = getOtherBooks(mbook);
        } else {
            arrayList = FragmentCreateNotes.getInstance().getTheNumOfBookTestament(mbook);
        }
        try {
            // The second element is the book's index within its testament list.
            numbook = Integer.parseInt(arrayList.get(1));
            Log.d("getNumVerse", "NT/OT/OTHER: " + mcurrenttestament + " BOOK: " + numbook + " CHAPTER " + mchapter + " VERSION: " + mbibleversion);
            if (mcurrenttestament.equals("OT")) {
                verses = sqliteHelperBible.getTotalVerses(getOldTestamentBooks().get(numbook), Integer.parseInt(mchapter));
            } else if (mcurrenttestament.equals("NT")) {
                verses = sqliteHelperBible.getTotalVerses(getNewTestamentBooks().get(numbook), Integer.parseInt(mchapter));
            } else {
                // Any testament value other than "OT" or "NT" uses the other books list.
                verses = sqliteHelperBible.getTotalVerses(getOtherTestamentBooks().get(numbook), Integer.parseInt(mchapter));
            }
        } catch (Exception ex) {
            Log.e("error", "fragment hash verse - line 514 : " + ex.toString());
        }
        return verses;
    }

    /**
     * Returns ["other", index] for the first book whose name matches, or an empty list when none
     * does, which makes getNumVerse fail and return 0.
     */
    public List<String> getOtherBooks(String currBook) {
        List<String> otherBooks = sqliteHelperBible.getOtherTestamentBooks();
        List<String> arrayList = new ArrayList<>();
        for (int x = 0; x < otherBooks.size(); x++) {
            if (currBook.equals(otherBooks.get(x))) {
                Log.d("taz", "otherBooks: " + String.valueOf(x));
                arrayList.add("other");
                arrayList.add(String.valueOf(x));
                break;

            }
        }
        return arrayList;
    }

    /**
     * Applies a preset such as "3-5,7": the tokens are kept as given in verseInSeqList, every
     * verse they cover is marked and added to versesSelected in range order, and the text is
     * printed like onClick does. Chain mode switches on when there is more than one token, so a
     * single range such as "3-5" leaves it off.
     */
    private void getClicked(String verses) {
        verseInSeqList.clear();
        List<String> versesList = new ArrayList<>();
        String[] separated = verses.split(",");
        for (int x = 0; x < separated.length; x++) {
            versesList.add(separated[x]);
            verseInSeqList.add(separated[x]);
        }

        for (int x = 0; x < versesList.size(); x++) {
            String current = versesList.get(x);
            if (current.contains("-")) {
                int start = Integer.valueOf(current.substring(0, current.indexOf("-")));
                int end = Integer.valueOf(current.substring(current.indexOf("-") + 1, current.length()));
                for (int y = start; y <= end; y++) {
                    verseNum[y - 1].setBackgroundResource(R.drawable.circle_on);
                    verseNum[y - 1].setTextColor(getResources().getColor(R.color.color_white));
                    versesSelected.add(y);

                }
            } else {
                int pos = Integer.valueOf(current);
                verseNum[pos - 1].setBackgroundResource(R.drawable.circle_on);
                verseNum[pos - 1].setTextColor(getResources().getColor(R.color.color_white));
                versesSelected.add(pos);

            }
        }
        if (versesList.size() > 1) {
            chainIsOn = true;
            chainImg.setImageDrawable(
                    ResourcesCompat.getDrawable(getResources(), R.drawable.chain, null));
        }
        // Same bracket and whitespace stripping as Done, applied to the tokens as given.
        String presentable = versesList.toString().replaceAll("\\s", "");
        String display = presentable.substring(1, presentable.length() - 1);
        showVersesText.setText(Html.fromHtml("<div><font size='4'>" + bookDisplay + " " + mchapter + ":" + display + "</font></div>"));
        for (int x = 0; x < versesList.size(); x++) {
            int start;
            int end;
            String mcurrent = versesList.get(x);
            if (mcurrent.contains("-")) {
                start = Integer.valueOf(mcurrent.substring(0, mcurrent.indexOf("-")));
                end = Integer.valueOf(mcurrent.substring(mcurrent.lastIndexOf("-") + 1, mcurrent.length()));
            } else {
                start = Integer.valueOf(mcurrent.substring(0, mcurrent.length()));
                end = 0;
            }
            List<String> Verses = sqliteHelperBible.getVerseOfTheDay(mbook, Integer.parseInt(mchapter), start, end);
            String result = "";
            for (int y = 0; y < Verses.size(); y++) {
                result = "<div>" + result + "<sup><font size='3'>" + (y + start) + "</font></sup> " + Verses.get(y) + "</div>";
            }
            showVersesText.append(Html.fromHtml(result));
            hasNew = true;
        }
    }

    /**
     * Reads from the current sqliteHelperBible, so the book lists follow whichever version was
     * last selected.
     */
    private List<String> getOldTestamentBooks() {
        return sqliteHelperBible.getOldTestamentBooks();
    }

    private List<String> getNewTestamentBooks() {
        return sqliteHelperBible.getNewTestamentBooks();
    }

    private List<String> getOtherTestamentBooks() {
        return sqliteHelperBible.getOtherTestamentBooks();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
