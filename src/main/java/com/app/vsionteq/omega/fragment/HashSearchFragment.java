/*
 * Runs a verse-text search over the Bible version stored under "notesMainVersion" and shows the
 * hits with highlighting in a RecyclerView. The search can be limited to the whole version, the
 * Old or New Testament, or one book, and can match all words, any word or a phrase, with
 * case-sensitive and partial-match toggles. onCreateView restores these options from
 * SharedPrefsHelper and wires the controls; each trigger calls onSearch, which copies the toggles
 * into fields, resets the counters and starts SearchResultsLoader on the thread pool. That task
 * loads candidate rows into resultsTemp, filters them in memory, builds highlighted items for the
 * first 500 verses and only counts the rest. If more than 500 verses matched, a scroll listener
 * runs MoreResultsLoader to append later pages, guided by the shared fields lastItem and offSet.
 */
package com.app.vsionteq.omega.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.EndlessRecyclerViewScrollListener;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.adapter.NotesSearchListAdapter;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.model.SearchItem;
import com.app.vsionteq.omega.utils.ScreenUtils;
import com.app.vsionteq.omega.widget.FontColorSpan;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.grantland.widget.AutofitHelper;

public class HashSearchFragment extends Fragment {
    /**
     * ARG_FRAGMENT holds the back stack entry name that a tap on a result pops, inclusively,
     * through mfragment.
     */
    private static final String ARG_FRAGMENT = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set in onCreate to the most recently created fragment. getInstance only builds a new one
     * when this is still null.
     */
    public static HashSearchFragment instance;
    private final String TAG = this.getClass().getSimpleName();
    public int totalItems;
    public int scrollOutItems;
    public int currentItems;
    /**
     * Index in resultsTemp of the last row turned into a visible item. It is set when the 500th
     * verse is accepted, and MoreResultsLoader moves it forward when paging in non-partial mode.
     */
    public int lastItem;
    /**
     * Static, so it survives across instances. It is set true by the any-words button and by
     * doInBackground in any-words mode, and false by the all-words and phrase buttons.
     */
    public static boolean isAnyWords;
    public static boolean mHasReachedTopOnce;
    public static boolean mHasReachedBottomOnce;
    public static boolean loadMoreResults;
    public static boolean loadPreviousResults;
    public int anyWordsSearchResult;
    public ImageView backBtn;
    private ImageView btnClear, btnSearch;
    private LinearLayout viewSearch;
    private AppBarLayout appBarLayout;
    private RelativeLayout rlContent;
    private RadioButton btnAllWords, btnAnyWords, btnPhrase, btnBible, btnCol, btnOT, btnNT;
    /**
     * wordSearchOption and bookSelection hold layout view ids (for example R.id.btn_phrase), not
     * indices. The loaders compare them against those ids to pick the query and the filter, and
     * the same ids are stored in preferences under "wordSearchOption" and "bookSelection".
     */
    private int wordSearchOption, bookSelection, background, titleColor, descColor, label;
    /**
     * isCaseSensitive and isPartialMatch are copies of the toggles, taken by saveToggleButtonState
     * at each onSearch. The database call and the paging branch read these copies, while the
     * highlight and count helpers read the toggle buttons directly.
     */
    private boolean isCaseSensitive, listClicked, isPartialMatch;
    private EditText searchText;
    private RecyclerView rvSearch;
    private NotesSearchListAdapter mAdapter;
    /**
     * The list handed to a fresh adapter whenever the search text changes. onPostExecute makes
     * this field refer to the same list object as searchResults.
     */
    private List<SearchItem> saveSearchResults = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Holds the first page of up to 500 items, and MoreResultsLoader appends later pages to it.
     * onSearch replaces it with a new list, so the adapter built by the previous search keeps its
     * old list object.
     */
    private List<SearchItem> searchResults = new ArrayList<>();
    /**
     * Candidate rows returned by the database for the current mode and scope. doInBackground
     * replaces the whole list, and MoreResultsLoader reads it by index for later pages.
     */
    private List<SearchItem> resultsTemp = new ArrayList<>();
    /**
     * Query text with each character of ",;:?!.(){}" replaced by a space. It is used as the
     * phrase, and split on spaces to build finalWords.
     */
    private String filtered = "";
    /**
     * Running count of highlighted or counted occurrences across all verses, including verses past
     * the first 500. It is reset by onSearch and shown next to the verse count.
     */
    private int totalMatches = 0;
    private TextView resultsFoundText;
    private SqliteHelperBible sqliteHelperBible;
    private String currentBook;
    /**
     * Handle to the most recently started task, which is either loader. onSearch cancels it before
     * a new search starts, and each loader cancels it when it finishes.
     */
    private AsyncTask<String, String, String> srl;
    private List<String> listBooks;
    private RadioGroup rg, rgSearchBook;
    private Dialog chooseVersionDialog;
    /**
     * True from SearchResultsLoader.onPreExecute until onPostExecute or the progress dialog's
     * dismiss listener clears it. While it is true, onSearch does not start a new loader.
     */
    private boolean taskRunning = false;
    /**
     * Number of verses that passed the filter over all of resultsTemp, not only the first 500.
     * onPostExecute and the scroll listener compare it with 500 and with offSet.
     */
    private int searchResultCount;
    private String curBook;
    /**
     * One radio button per entry of listBooks, in the same order. The ids are set to the indices 0
     * to n-1.
     */
    private RadioButton[] rb;
    private List<String> listSearchVersions;
    private RadioGroup rgSearchVersions;
    private RadioButton[] rbVersions;
    /**
     * Non-empty tokens of filtered. In partial-match mode without case sensitivity they are
     * lowercased and deduplicated through a HashSet, so their order is not kept; every other mode
     * keeps duplicates and the original case.
     */
    private List<String> finalWords;
    private TextView caseSensitiveTxt;
    private TextView partialMatchTxt;

    private ToggleButton btnPartialMatch, btnCaseSensitive;

    private View view;

    /**
     * Static flags shared across instances. activeSearch turns on with an explicit search and
     * makes option changes re-run the query. btnColFirst and btnBibleFirst decide whether a tap on
     * the scope buttons opens a picker or only searches.
     */
    private static boolean btnColFirst, btnBibleFirst, activeSearch;

    private OnFragmentInteractionListener mListener;

    private String mfragment;
    private String mParam2;
    /**
     * Any edit to the query drops the shown results and the counts, so the list never shows hits
     * for text that is no longer in the box.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A new adapter is built on saveSearchResults. Because that field and searchResults
            // can be the same list after a search, the searchResults.clear() below also empties
            // the list this adapter shows, until onSearch assigns a new searchResults.
            mAdapter = new NotesSearchListAdapter(getActivity(), saveSearchResults, 2);
            rvSearch.setAdapter(mAdapter);
            resultsTemp.clear();
            searchResults.clear();
            resultsFoundText.setText("");
            // listClicked lets one text change keep the active search. Otherwise editing the query
            // ends it, so later option taps no longer re-run the search until the user searches
            // again.
            if (listClicked) {
                listClicked = false;
            } else {
                activeSearch = false;
            }

        }

    };
    /**
     * Row index in resultsTemp where the next partial-match page starts. onSearch sets it to 500,
     * MoreResultsLoader.onPostExecute adds 500 after each page, and it returns to 500 when paging
     * ends.
     */
    private int offSet;
    public LinearLayoutManager manager;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Attached by SearchResultsLoader.onPostExecute only when more than 500 verses matched.
     * onSearch removes it before each new search.
     */
    private EndlessRecyclerViewScrollListener scrollListener;


    public HashSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Gives the instance stored by onCreate. If none exists, it creates a fragment that has no
     * view until it is attached.
     */
    public static HashSearchFragment getInstance() {
        if (instance == null)
            instance = new HashSearchFragment();
        return instance;
    }

    /**
     * param1 is stored under ARG_FRAGMENT and becomes mfragment, the back stack name popped when a
     * result is tapped. param2 is stored under ARG_PARAM2 and read into mParam2.
     */
    public static HashSearchFragment newInstance(String param1, String param2) {
        HashSearchFragment fragment = new HashSearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FRAGMENT, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this fragment as the shared instance before the arguments are read.
        instance = this;
        if (getArguments() != null) {
            mfragment = getArguments().getString(ARG_FRAGMENT);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_search, container, false);
        // The helper is bound to the stored version, with "KJV" as the default.
        // setBookSearchDialog and the version picker bind it again, because the version can change
        // while this screen is open.
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));

        // These four theme values are read with no default and cast to int, so the keys must
        // already hold integer values when the view is built.
        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");
        titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
        descColor = (int) SharedPrefsHelper.getInstance().get("descColor");
        label = (int) SharedPrefsHelper.getInstance().get("blogBody");
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));

        appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);
        // The app bar from the shared layout is hidden; the back control here is backBtn.
        appBarLayout.setVisibility(View.GONE);

        viewSearch = view.findViewById(R.id.view_search);
        viewSearch.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));

        rlContent = (RelativeLayout) view.findViewById(R.id.rl_content);
        rlContent.setBackgroundColor(background);

        btnClear = (ImageView) view.findViewById(R.id.btn_clear);
        btnSearch = (ImageView) view.findViewById(R.id.btn_search);
        searchText = (EditText) view.findViewById(R.id.et_search);
        btnAllWords = (RadioButton) view.findViewById(R.id.btn_all_words);
        btnAllWords.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
        btnAnyWords = (RadioButton) view.findViewById(R.id.btn_any_words);
        btnPhrase = (RadioButton) view.findViewById(R.id.btn_phrase);
        rgSearchBook = (RadioGroup) view.findViewById(R.id.rg_bible);
        btnBible = (RadioButton) view.findViewById(R.id.btn_whole_bible);
        btnBible.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
        btnBible.setText(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
        String versionName = SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
        btnBible.setContentDescription(App.getInstance().getResources().getString(R.string.searchin) + " " + SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV") + " " + versionName);

        btnOT = (RadioButton) view.findViewById(R.id.btn_ot);
        btnNT = (RadioButton) view.findViewById(R.id.btn_nt);
        btnCol = (RadioButton) view.findViewById(R.id.btn_particular_book);
        btnCaseSensitive = (ToggleButton) view.findViewById(R.id.rg_case_sensitive);
        btnPartialMatch = (ToggleButton) view.findViewById(R.id.rg_partial_match);

        rvSearch = (RecyclerView) view.findViewById(R.id.rv_results_search);
        resultsFoundText = (TextView) view.findViewById(R.id.txt_verses_found);
        resultsFoundText.setTextColor(label);
        resultsFoundText.setText("");

        backBtn = (ImageView) view.findViewById(R.id.btn_back);

        partialMatchTxt = (TextView) view.findViewById(R.id.txt_partial_match_label);
        caseSensitiveTxt = (TextView) view.findViewById(R.id.txt_case_sensitive_label);

        rvSearch.setVerticalScrollBarEnabled(true);

        AutofitHelper.create(btnBible);
        AutofitHelper.create(btnAllWords);
        AutofitHelper.create(btnAnyWords);

        AutofitHelper.create(btnPartialMatch);
        AutofitHelper.create(partialMatchTxt);
        AutofitHelper.create(caseSensitiveTxt);

        //set bible abbv and book - current

        if (SharedPrefsHelper.getInstance().get("testament", "OT").equals("OT")) {
            // The stored "book" value is an index into either the Old or the New Testament list,
            // chosen by "testament". currentBook receives that book's abbreviation, which is
            // passed to every query and labels btnCol.
            currentBook = sqliteHelperBible.getOldTestamentBooks().get(((int) SharedPrefsHelper.getInstance().get("book", 0)));
            btnCol.setText(sqliteHelperBible.getAbbvLangFromAbbv(currentBook, SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV")));
            btnCol.setContentDescription(App.getInstance().getResources().getString(R.string.searchin) + " " + sqliteHelperBible.getBookLang(currentBook, SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV")));
        } else {
            currentBook = sqliteHelperBible.getNewTestamentBooks().get(((int) SharedPrefsHelper.getInstance().get("book", 0)));
            // The New Testament branch repeats the list lookup inline instead of reading
            // currentBook; it uses the same index, so the label names the same book.
            btnCol.setText(sqliteHelperBible.getAbbvLangFromAbbv(sqliteHelperBible.getNewTestamentBooks().get((int) SharedPrefsHelper.getInstance().get("book", 0)), SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV")));
            btnCol.setContentDescription(App.getInstance().getResources().getString(R.string.searchin) + " " + sqliteHelperBible.getBookLang(sqliteHelperBible.getNewTestamentBooks().get((int) SharedPrefsHelper.getInstance().get("book", 0)), SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV")));

        }


        // Defaults are saved on the first run so the reads below and the later saves always find
        // each key.
        if (!SharedPrefsHelper.getInstance().has("wordSearchOption")) {
            SharedPrefsHelper.getInstance().save("wordSearchOption", R.id.btn_all_words);
        }

        if (!SharedPrefsHelper.getInstance().has("bookSelection")) {
            SharedPrefsHelper.getInstance().save("bookSelection", R.id.btn_whole_bible);
        }
        if (!SharedPrefsHelper.getInstance().has("caseSensitive")) {
            SharedPrefsHelper.getInstance().save("caseSensitive", false);
        }
        if (!SharedPrefsHelper.getInstance().has("partialMatch")) {
            SharedPrefsHelper.getInstance().save("partialMatch", false);
        }

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearEditTextField();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeSearch = true;
                onSearch();
            }
        });

        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    onSearch();
                    activeSearch = true;
                    return true;
                }
                return false;
            }
        });
        searchText.addTextChangedListener(searchTextWatcher);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvSearch.setLayoutManager(linearLayoutManager);
        rvSearch.setHasFixedSize(true);

        rvSearch.setNestedScrollingEnabled(false);

        // These reads take their values from preferences, which the block above seeded if the keys
        // were missing.
        wordSearchOption = (int) SharedPrefsHelper.getInstance().get("wordSearchOption", R.id.btn_all_words);
        bookSelection = (int) SharedPrefsHelper.getInstance().get("bookSelection", R.id.btn_whole_bible);
        isCaseSensitive = (boolean) SharedPrefsHelper.getInstance().get("caseSensitive", false);
        isPartialMatch = (boolean) SharedPrefsHelper.getInstance().get("partialMatch", false);


        // The content description announces the action a tap will take, so it swaps between the
        // check and uncheck strings with the restored state.
        if (!isCaseSensitive) {
            btnCaseSensitive.setChecked(false);
            btnCaseSensitive.setContentDescription(App.getInstance().getResources().getString(R.string.searchcasesensitive));
        } else {
            btnCaseSensitive.setChecked(true);
            btnCaseSensitive.setContentDescription(App.getInstance().getResources().getString(R.string.searchcsuncheck));
        }

        if (!isPartialMatch) {
            btnPartialMatch.setChecked(false);
            btnPartialMatch.setContentDescription(App.getInstance().getResources().getString(R.string.searchpartialmatch));
        } else {
            btnPartialMatch.setChecked(true);
            btnPartialMatch.setContentDescription(App.getInstance().getResources().getString(R.string.searchpmuncheck));
        }


        // The checked word-mode button is drawn in maryGold and the others in white. A stored id
        // that matches no word-mode button falls back to all-words, and the stored value is left
        // as it was.
        if (wordSearchOption == R.id.btn_all_words) {
            btnAllWords.setTextColor(getResources().getColor(R.color.maryGold));
            btnAllWords.setChecked(true);
            btnAnyWords.setTextColor(getResources().getColor(R.color.color_white));
            btnAnyWords.setChecked(false);
            btnPhrase.setTextColor(getResources().getColor(R.color.color_white));
            btnPhrase.setChecked(false);

        } else if (wordSearchOption == R.id.btn_any_words) {
            btnAnyWords.setTextColor(getResources().getColor(R.color.maryGold));
            btnAnyWords.setChecked(true);
            btnAllWords.setTextColor(getResources().getColor(R.color.color_white));
            btnAllWords.setChecked(false);
            btnPhrase.setTextColor(getResources().getColor(R.color.color_white));
            btnPhrase.setChecked(false);
        } else if (wordSearchOption == R.id.btn_phrase) {
            btnPhrase.setTextColor(getResources().getColor(R.color.maryGold));
            btnPhrase.setChecked(true);
            btnAnyWords.setTextColor(getResources().getColor(R.color.color_white));
            btnAnyWords.setChecked(false);
            btnAllWords.setTextColor(getResources().getColor(R.color.color_white));
            btnAllWords.setChecked(false);
        } else {
            wordSearchOption = R.id.btn_all_words;
            btnAllWords.setTextColor(getResources().getColor(R.color.maryGold));
            btnAllWords.setChecked(true);
            btnAnyWords.setTextColor(getResources().getColor(R.color.color_white));
            btnAnyWords.setChecked(false);
            btnPhrase.setTextColor(getResources().getColor(R.color.color_white));
            btnPhrase.setChecked(false);
        }

        // Applies the restored scope to the four scope buttons in the same way the group listener
        // does.
        changeValuesSearchOptions(bookSelection);


        // The keyboard is hidden before popBackStackImmediate, while the activity's focused view
        // still exists to give a window token.
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentHashBook.getInstance().clickable();
                hideSoftKeyboard();
                getFragmentManager().popBackStackImmediate();

            }
        });

        // The choice is saved at once, but the query only re-runs when activeSearch is set. The
        // flags below are assigned after onSearch has already started the loader on another
        // thread.
        btnAllWords.setOnClickListener(new RadioButton.OnClickListener() {
            public void onClick(View v) {
                wordSearchOption = R.id.btn_all_words;
                btnAllWords.setTextColor(getResources().getColor(R.color.maryGold));
                btnAnyWords.setTextColor(getResources().getColor(R.color.color_white));
                btnPhrase.setTextColor(getResources().getColor(R.color.color_white));


                SharedPrefsHelper.getInstance().save("wordSearchOption", R.id.btn_all_words);

                if (activeSearch) {
                    onSearch();
                    isAnyWords = false;
                    loadMoreResults = false;
                    Log.d("isAnyWords", "btn_all_words isanywords " + isAnyWords);
                    Log.d("isAnyWords", "btn_all_words loadMoreResults" + loadMoreResults);
                }
            }
        });

        // Same pattern as the all-words button. doInBackground also sets isAnyWords true itself
        // when it runs in this mode.
        btnAnyWords.setOnClickListener(new RadioButton.OnClickListener() {
            public void onClick(View v) {
                wordSearchOption = R.id.btn_any_words;
                btnAllWords.setTextColor(getResources().getColor(R.color.color_white));
                btnAnyWords.setTextColor(getResources().getColor(R.color.maryGold));
                btnPhrase.setTextColor(getResources().getColor(R.color.color_white));


                SharedPrefsHelper.getInstance().save("wordSearchOption", R.id.btn_any_words);

                if (activeSearch) {
                    onSearch();
                    isAnyWords = true;
                    Log.d("isAnyWords", "btn_all_words" + isAnyWords);
                    Log.d("isAnyWords", "btn_all_words" + loadMoreResults);

                }
            }
        });

        // Phrase mode re-runs the search only while a search is active, and clears isAnyWords and
        // loadMoreResults afterwards.
        btnPhrase.setOnClickListener(new RadioButton.OnClickListener() {
            public void onClick(View v) {
                wordSearchOption = R.id.btn_phrase;
                btnAllWords.setTextColor(getResources().getColor(R.color.color_white));
                btnAnyWords.setTextColor(getResources().getColor(R.color.color_white));
                btnPhrase.setTextColor(getResources().getColor(R.color.maryGold));

                SharedPrefsHelper.getInstance().save("wordSearchOption", R.id.btn_phrase);

                if (activeSearch) {
                    onSearch();
                    isAnyWords = false;
                    loadMoreResults = false;

                    Log.d("isAnyWords", "btn_phrase" + isAnyWords);
                    Log.d("isAnyWords", "btn_phrase" + loadMoreResults);
                }
            }
        });


        // Scope changes are stored here. Only the testament choices re-run the search from this
        // listener; the whole-version and single-book buttons have click listeners that decide
        // between searching and opening a picker.
        rgSearchBook.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup rgSearchBook, int checkedId) {
                RadioButton checkedRadioButton = (RadioButton) view.findViewById(checkedId);
                switch (checkedRadioButton.getId()) {
                    // Choosing the whole version clears btnColFirst, so the next tap on the book
                    // button counts as a first tap.
                    case R.id.btn_whole_bible:
                        btnColFirst = false;
                        changeValuesSearchOptions(R.id.btn_whole_bible);
                        SharedPrefsHelper.getInstance().save("bookSelection", R.id.btn_whole_bible);
                        break;
                    case R.id.btn_ot:
                        changeValuesSearchOptions(R.id.btn_ot);
                        SharedPrefsHelper.getInstance().save("bookSelection", R.id.btn_ot);
                        if (activeSearch)
                            onSearch();
                        break;
                    case R.id.btn_nt:
                        changeValuesSearchOptions(R.id.btn_nt);
                        SharedPrefsHelper.getInstance().save("bookSelection", R.id.btn_nt);
                        if (activeSearch)
                            onSearch();
                        break;
                    case R.id.btn_particular_book:
                        changeValuesSearchOptions(R.id.btn_particular_book);
                        SharedPrefsHelper.getInstance().save("bookSelection", R.id.btn_particular_book);
                        // Choosing a single book clears btnBibleFirst, so the next tap on the
                        // version button counts as a first tap.
                        btnBibleFirst = false;
                        break;
                }
            }
        });

        btnBible.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until the picker closes or onSearch runs, since each
                // of those paths enables it again. If btnBibleFirst is already set, the tap opens
                // the version picker. Otherwise the tap sets the flag and either re-runs the
                // active search or, with no active search, opens the picker.
                btnBible.setEnabled(false);
                if (btnBibleFirst) {
                    chooseVersion();
                } else {
                    btnBibleFirst = true;
                    if (activeSearch) {
                        onSearch();
                    } else {
                        chooseVersion();
                    }
                }
            }
        });

        btnCol.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the version button, but it opens the book picker. getListBooks must
                // run first because setBookSearchDialog sizes its buttons from listBooks.
                btnCol.setEnabled(false);
                if (btnColFirst) {
                    getListBooks();
                    setBookSearchDialog(currentBook);
                } else {
                    btnColFirst = true;
                    if (activeSearch) {
                        onSearch();
                    } else {
                        getListBooks();
                        setBookSearchDialog(currentBook);
                    }
                }
            }
        });


        // Tapping a toggle only flips its checked state. onSearch saves that state through
        // saveToggleButtonState, so with no active search the change is stored at the next search.
        btnCaseSensitive.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeSearch) {
                    onSearch();
                }
            }
        });

        btnPartialMatch.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeSearch) {
                    onSearch();
                }
            }
        });


        return view;

    }

    /**
     * Uses the static ActivityMain.activity and its focused view as the window token. It does
     * nothing when the static is null.
     */
    private void hideSoftKeyboard() {
        if (ActivityMain.activity != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) ActivityMain.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    ActivityMain.activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Builds a picker with one radio button per listBooks entry and checks the one equal to
     * curBook. OK with a selection moves currentBook and re-runs an active search. OK with no
     * selection, Cancel and a dismiss by back press all enable both scope buttons again.
     */
    private void setBookSearchDialog(String curBook) {
        this.curBook = curBook;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View dialog = layoutInflater.inflate(R.layout.dialog_book_search, null);
        // Bound again to the stored version, so the long book names below follow a version chosen
        // since onCreateView.
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));

        rg = (RadioGroup) dialog.findViewById(R.id.rg_size);

        rb = new RadioButton[listBooks.size()];

        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

        for (int j = 0; j < listBooks.size(); j++) {
            rb[j] = new RadioButton(getActivity());
            rb[j].setLayoutParams(params);
            rb[j].setPadding(20, 20, 20, 20);
            // The ids are the loop indices. The OK handler gets the index back through
            // indexOfChild, which gives the same number because the buttons are added in order.
            rb[j].setId(j);
            rb[j].setText(sqliteHelperBible.getBookLongNameLanguage(listBooks.get(j), SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV")));

            // Exactly the button whose abbreviation equals curBook starts checked. If none
            // matches, nothing is checked and OK takes the NO_ID path.
            rb[j].setChecked(this.curBook.equals(listBooks.get(j)));
            rg.addView(rb[j]);
        }
        builder.setView(dialog)
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        int selectedId = rg.getCheckedRadioButtonId();
                        if (selectedId == View.NO_ID) {
                            btnBible.setEnabled(true);
                            btnCol.setEnabled(true);
                            return;
                        }
                        View radioButton = rg.findViewById(selectedId);
                        int idx = rg.indexOfChild(radioButton);
                        // The chosen abbreviation replaces currentBook and relabels btnCol. The
                        // scope itself does not change here; btnCol was already selected by the
                        // tap that opened the picker.
                        setCurrentBookValue(listBooks.get(idx));
                        btnBible.setEnabled(true);
                        btnCol.setEnabled(true);
                        if (activeSearch) {
                            onSearch();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        btnBible.setEnabled(true);
                        btnCol.setEnabled(true);
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // A cancel, such as a back press or a tap outside, skips both buttons, so this listener
        // enables the scope buttons again.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                btnBible.setEnabled(true);
                btnCol.setEnabled(true);
            }
        });

    }


    private void clearEditTextField() {
        // Setting empty text fires searchTextWatcher, which also clears the results and the count
        // text.
        searchText.setText("");
    }


    private void onSearch() {

        // The first page holds at most 500 verses, so partial-match paging always starts at row
        // 500, because in that mode every row is accepted.
        offSet = 500;
        if (srl != null) {
            // Cancels the previous loader, requesting an interrupt, so its results do not land
            // after the new search starts.
            srl.cancel(true);
        }


        // Records that the scope button already in use has been searched with. The next tap on it
        // then opens its picker instead of searching again.
        if (btnCol.isChecked())
            btnColFirst = true;
        if (btnBible.isChecked())
            btnBibleFirst = true;

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        // The toggles are copied into isCaseSensitive and isPartialMatch before the loader reads
        // them, so the query and the paging branch use the state in force at this tap.
        saveToggleButtonState();
        // A new list is assigned rather than cleared, so the adapter still holding the previous
        // results keeps its items until onPostExecute replaces it.
        searchResults = new ArrayList<>();
        resultsTemp.clear();
        searchResults.clear();
        totalMatches = 0;
        searchResultCount = 0;

        // Each listed punctuation mark becomes a space. For example, "love, joy." becomes "love
        // joy ", and the split in doInBackground later drops the empty tokens.
        filtered = searchText.getText().toString().replaceAll("[,;:?!.(){}]", " ");
        // No task starts for empty input or for a lone space, which is what a single punctuation
        // mark turns into.
        if (!filtered.isEmpty() || filtered.length() != 0) {
            if (!filtered.equals(" ")) {
                if (!taskRunning)
                    srl = new SearchResultsLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }


        // The old paging listener is removed so it cannot load pages from the previous
        // resultsTemp; onPostExecute attaches a new one if needed.
        if (scrollListener != null) {
            rvSearch.removeOnScrollListener(scrollListener);
        }


        // Enables the scope buttons that the version and book click listeners disable on a tap.
        btnBible.setEnabled(true);
        btnCol.setEnabled(true);
    }

    /**
     * Highlights the query inside one verse and adds each highlight to totalMatches. With neither
     * toggle checked it looks for the query as a whole word on lowercased text; with
     * case-sensitive only it does the same on the original text. In both of those modes the while
     * loop below adds no spans and only walks indexOf forward until -1. With partial-match only it
     * highlights every lowercase occurrence; with both toggles it highlights exact occurrences.
     * Example, no toggles: "Love is love" with "love" gets spans at 0 and 8, so totalMatches rises
     * by 2.
     */
    public Spannable highlightPhraseOnly(String text, String word) {
        int startPos = 0;
        Spannable wordToSpan = new SpannableString(text);
        if (!btnCaseSensitive.isChecked() && !btnPartialMatch.isChecked()) {
            String spanString = wordToSpan.toString().toLowerCase();
            // Quoting the query keeps regex characters in the user's text literal, and \b limits
            // the hits to whole words.
            Pattern pattern = Pattern.compile("\\b" + Pattern.quote(word.toLowerCase()) + "\\b");
            Matcher matcher = pattern.matcher(spanString);
            while (matcher.find()) {
                startPos = matcher.start();
                // Each span starts at the match and covers word.length() characters, measured on
                // the lowercased copy.
                int endPos = matcher.start();
                wordToSpan.setSpan(new BackgroundColorSpan(-2130714869), endPos, endPos + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordToSpan.setSpan(new FontColorSpan(1509943808), endPos, endPos + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalMatches++;
            }
        } else if (btnCaseSensitive.isChecked() && btnPartialMatch.isChecked()) {
            // In the mode with both toggles, only the first exact occurrence is found here; the
            // loop below highlights it and then the later ones.
            startPos = TextUtils.indexOf(wordToSpan.toString(), word);
        } else if (btnCaseSensitive.isChecked()) {
            String spanString = wordToSpan.toString();
            Pattern pattern = Pattern.compile("\\b" + Pattern.quote(word) + "\\b");
            Matcher matcher = pattern.matcher(spanString);
            while (matcher.find()) {
                startPos = matcher.start();
                int endPos = matcher.start();
                wordToSpan.setSpan(new BackgroundColorSpan(-2130714869), endPos, endPos + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordToSpan.setSpan(new FontColorSpan(1509943808), endPos, endPos + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalMatches++;
            }
        } else if (btnPartialMatch.isChecked()) {
            startPos = TextUtils.indexOf(wordToSpan.toString().toLowerCase(), word.toLowerCase());
        }

        while (startPos >= 0) {
            if (btnCaseSensitive.isChecked() && btnPartialMatch.isChecked()) {
                // The tested character is the last character of the matched span. Since the match
                // is exact, that is the query's last character, so the check passes for every
                // occurrence when the query ends in a letter and for none otherwise.
                if (Character.isLetter(wordToSpan.charAt(startPos + word.length() - 1))) {
                    wordToSpan.setSpan(new BackgroundColorSpan(-2130714869), startPos, startPos + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    wordToSpan.setSpan(new FontColorSpan(1509943808), startPos, startPos + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalMatches++;
                }
            } else if (btnPartialMatch.isChecked()) {
                wordToSpan.setSpan(new BackgroundColorSpan(-2130714869), startPos, startPos + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordToSpan.setSpan(new FontColorSpan(1509943808), startPos, startPos + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalMatches++;
            }
            // Each search resumes after the previous hit, so hits never overlap. For example,
            // "aaa" with "aa" is highlighted once, at 0.
            if (btnCaseSensitive.isChecked()) {
                startPos = TextUtils.indexOf(wordToSpan, word, startPos + word.length());
            } else {
                startPos = TextUtils.indexOf(wordToSpan.toString().toLowerCase(), word.toLowerCase(), startPos + word.length());

            }

        }

        return wordToSpan;
    }

    /**
     * Only currentBook and btnCol's label change; the saved "book" preference is left as it was.
     */
    private void setCurrentBookValue(String value) {
        this.currentBook = value;
        btnCol.setText(sqliteHelperBible.getAbbvLangFromAbbv(this.currentBook, SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV")));

    }

    /**
     * The list order is Old Testament, then New Testament, then, only for the "WEB" version, the
     * other books. The book picker relies on this order to map a radio index back to a book.
     */
    private void getListBooks() {
        listBooks = new ArrayList<>();
        listBooks.clear();
        for (int i = 0; i < sqliteHelperBible.getOldTestamentBooks().size(); i++) {
            listBooks.add(sqliteHelperBible.getOldTestamentBooks().get(i));
        }

        for (int j = 0; j < sqliteHelperBible.getNewTestamentBooks().size(); j++) {
            listBooks.add(sqliteHelperBible.getNewTestamentBooks().get(j));

        }
        if (SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV").equals("WEB")) {
            for (int i = 0; i < sqliteHelperBible.getOtherTestamentBooks().size(); i++) {
                listBooks.add(sqliteHelperBible.getOtherTestamentBooks().get(i));
            }
        }
    }

    /**
     * Checks exactly one of the four scope buttons, colours it maryGold and the rest white, and
     * sets bookSelection to match. The whole-version case also adds the tap_bible_version2 text to
     * btnBible's description. Any other id falls back to the whole version.
     */
    private void changeValuesSearchOptions(int value) {
        if (value == R.id.btn_whole_bible) {
            bookSelection = R.id.btn_whole_bible;
            btnBible.setTextColor(getResources().getColor(R.color.maryGold));
            btnBible.setContentDescription(App.getInstance().getResources().getString(R.string.searchin) + " " + SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV") + " " + SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV")) + " " + App.getInstance().getResources().getString(R.string.tap_bible_version2));
            btnBible.setChecked(true);
            btnOT.setTextColor(getResources().getColor(R.color.color_white));
            btnOT.setChecked(false);
            btnNT.setTextColor(getResources().getColor(R.color.color_white));
            btnNT.setChecked(false);
            btnCol.setTextColor(getResources().getColor(R.color.color_white));
            btnCol.setChecked(false);
        } else if (value == R.id.btn_ot) {
            bookSelection = R.id.btn_ot;
            btnBible.setTextColor(getResources().getColor(R.color.color_white));
            btnBible.setContentDescription(App.getInstance().getResources().getString(R.string.searchin) + " " + SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV") + " " + SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV")));
            btnBible.setChecked(false);
            btnOT.setTextColor(getResources().getColor(R.color.maryGold));
            btnOT.setChecked(true);
            btnNT.setTextColor(getResources().getColor(R.color.color_white));
            btnNT.setChecked(false);
            btnCol.setTextColor(getResources().getColor(R.color.color_white));
            btnCol.setChecked(false);
        } else if (value == R.id.btn_nt) {
            bookSelection = R.id.btn_nt;
            btnBible.setTextColor(getResources().getColor(R.color.color_white));
            btnBible.setContentDescription(App.getInstance().getResources().getString(R.string.searchin) + " " + SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV") + " " + SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV")));
            btnBible.setChecked(false);
            btnOT.setTextColor(getResources().getColor(R.color.color_white));
            btnOT.setChecked(false);
            btnNT.setTextColor(getResources().getColor(R.color.maryGold));
            btnNT.setChecked(true);
            btnCol.setTextColor(getResources().getColor(R.color.color_white));
            btnCol.setChecked(false);
        } else if (value == R.id.btn_particular_book) {
            bookSelection = R.id.btn_particular_book;
            btnBible.setTextColor(getResources().getColor(R.color.color_white));
            btnBible.setContentDescription(App.getInstance().getResources().getString(R.string.searchin) + " " + SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV") + " " + SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV")));
            btnBible.setChecked(false);
            btnOT.setTextColor(getResources().getColor(R.color.color_white));
            btnOT.setChecked(false);
            btnNT.setTextColor(getResources().getColor(R.color.color_white));
            btnNT.setChecked(false);
            btnCol.setTextColor(getResources().getColor(R.color.maryGold));
            btnCol.setChecked(true);
        } else {
            bookSelection = R.id.btn_whole_bible;
            btnBible.setTextColor(getResources().getColor(R.color.maryGold));
            btnBible.setContentDescription(App.getInstance().getResources().getString(R.string.searchin) + " " + SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV") + " " + SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV")));
            btnBible.setChecked(true);
            btnOT.setTextColor(getResources().getColor(R.color.color_white));
            btnOT.setChecked(false);
            btnNT.setTextColor(getResources().getColor(R.color.color_white));
            btnNT.setChecked(false);
            btnCol.setTextColor(getResources().getColor(R.color.color_white));
            btnCol.setChecked(false);
        }
    }


    /**
     * Lists every downloaded version except "KJVStr", compared without regard to case. Each row
     * reads "ABBV - long name", and the row matching the stored version and long name starts
     * checked. OK saves the choice, binds the database helper again and relabels both scope
     * buttons; Cancel and a dismiss only enable the buttons again.
     */
    private void chooseVersion() {
        chooseVersionDialog = new Dialog(getActivity()); //Blank dialogbox
        chooseVersionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        chooseVersionDialog.setContentView(R.layout.dialog_choose_version); //Reference to the form that is used
        chooseVersionDialog.show();

        TextView tvTitle = (TextView) chooseVersionDialog.findViewById(R.id.txt_dialog_version_title);
        tvTitle.setText(getActivity().getResources().getString(R.string.search_version_dialog_title));

        rgSearchVersions = (RadioGroup) chooseVersionDialog.findViewById(R.id.rg_versions);
        Button rgCancelButton = (Button) chooseVersionDialog.findViewById(R.id.rg_cancelButton);
        Button rgOkayButton = chooseVersionDialog.findViewById(R.id.rg_okayButton);

        listSearchVersions = new ArrayList<>();

        listSearchVersions.clear();

        // The downloaded list is fetched from SqliteHelperDownloads again on each pass, for the
        // size check and for each read.
        for (int i = 0; i < SqliteHelperDownloads.getInstance().getVersionDownloadedList().size(); i++) {
            if (!SqliteHelperDownloads.getInstance().getVersionDownloadedList().get(i).equalsIgnoreCase("KJVStr")) {
                listSearchVersions.add(SqliteHelperDownloads.getInstance().getVersionDownloadedList().get(i));
            }
        }

        rbVersions = new RadioButton[listSearchVersions.size()];

        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

        for (int j = 0; j < listSearchVersions.size(); j++) {
            rbVersions[j] = new RadioButton(getActivity());
            rbVersions[j].setLayoutParams(params);
            rbVersions[j].setPadding(20, 20, 20, 20);
            rbVersions[j].setId(j);
            rbVersions[j].setText(SqliteHelperDownloads.getInstance().getVersionAbbvName(listSearchVersions.get(j)) + " - " + SqliteHelperDownloads.getInstance().getVersionLongName(listSearchVersions.get(j)));
            // Matches on the full display text, so both the abbreviation and the long name must
            // agree with the stored pair for a row to start checked.
            rbVersions[j].setChecked(rbVersions[j].getText().equals(SharedPrefsHelper.getInstance().get("notesMainVersion") + " - " + SharedPrefsHelper.getInstance().get("notesLongMainVersion")));
            rgSearchVersions.addView(rbVersions[j]);
        }

        rgOkayButton.setOnClickListener(new RadioGroup.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = rgSearchVersions.getCheckedRadioButtonId();
                View radioButton = rgSearchVersions.findViewById(selectedId);
                int selected = rgSearchVersions.indexOfChild(radioButton);
                RadioButton activeVersion = (RadioButton) rgSearchVersions.getChildAt(selected);
                // With no row checked, findViewById gives null, indexOfChild gives -1 and
                // getChildAt(-1) gives null. OK then returns early and the dialog stays open.
                if (activeVersion == null) {
                    return;
                }

                String selectedVersion = activeVersion.getText().toString();
                // The label is split back on " - ". temp[0] is the abbreviation, and temp[1] keeps
                // only the text up to any further " - " in the long name.
                String[] temp = selectedVersion.split(" - ");
                String abbv = temp[0];
                String longName = temp[1];


                SharedPrefsHelper.getInstance().save("notesMainVersion", abbv);
                SharedPrefsHelper.getInstance().save("notesLongMainVersion", longName);

                btnBible.setText(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
                String versionName = SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
                btnBible.setContentDescription(App.getInstance().getResources().getString(R.string.searchin) + " " + SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV") + " " + versionName);
                // Later queries and book abbreviations must come from the new version, so the
                // helper is rebound before btnCol is relabeled with the same currentBook.
                sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
                btnCol.setText(sqliteHelperBible.getAbbvLangFromAbbv(currentBook, SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV")));
                chooseVersionDialog.dismiss();
                btnBible.setEnabled(true);
                btnCol.setEnabled(true);
                if (activeSearch) {
                    onSearch();
                }
            }
        });
        rgCancelButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseVersionDialog.dismiss();
                btnBible.setEnabled(true);
                btnCol.setEnabled(true);
            }
        });
        chooseVersionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                btnBible.setEnabled(true);
                btnCol.setEnabled(true);
            }
        });


    }


    /**
     * The first search pass. It takes no parameters and reads filtered, the modes and the toggles
     * from the fragment. It writes resultsTemp, finalWords, searchResults, lastItem and the
     * counters, which onPostExecute then reads on the UI thread.
     */
    private class SearchResultsLoader extends AsyncTask<String, String, String> {
        Thread thread;

        @Override
        protected void onPreExecute() {
            // taskRunning is set first, so a second onSearch during the query does not start
            // another loader.
            taskRunning = true;
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMax(100);
            progressDialog.setTitle(getActivity().getResources().getString(R.string.loading_results_label));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            progressDialog.setMessage(getActivity().getResources().getString(R.string.searching_for_word) + ": " + filtered);
            progressDialog.show();

            // onPostExecute dismisses this dialog and then clears taskRunning. The zero-results
            // text is written only when the listener runs while taskRunning is still true, as when
            // the user dismisses the dialog mid-search.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (taskRunning) {
                        resultsFoundText.setText("0 Verses found, 0 Matches");
                    }
                    taskRunning = false;
                    srl.cancel(true);
                }
            });
            // The list stays hidden until publishProgress at the end of doInBackground shows it.
            rvSearch.setVisibility(View.GONE);
            viewSearch.setBackgroundColor(background);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(
                final String... params) {
            // Splitting on single spaces gives empty tokens for runs of spaces, and those are
            // skipped. For example, "love  joy " gives ["love", "joy"].
            String[] words = filtered.split(" ");
            finalWords = new ArrayList<>();
            finalWords.clear();

            for (int j = 0; j < words.length; j++) {
                if (!words[j].isEmpty()) {
                    // The first two branches and the last one add the token unchanged. Only
                    // partial-match without case sensitivity lowercases and deduplicates, so "Love
                    // love" becomes ["love"].
                    if (btnPartialMatch.isChecked() && btnCaseSensitive.isChecked()) {
                        finalWords.add(words[j]);
                    } else if (btnCaseSensitive.isChecked()) {
                        finalWords.add(words[j]);
                    } else if (btnPartialMatch.isChecked()) {
                        finalWords.add(words[j].toLowerCase());
                        Set<String> uniqueStrings = new HashSet<>(finalWords);
                        finalWords.clear();
                        finalWords.addAll(uniqueStrings);
                    } else {
                        finalWords.add(words[j]);
                    }
                }
            }

            // The query function is chosen by word mode and the scope string by bookSelection,
            // with "Current book" as the fallback for the single-book case. Every call passes
            // filtered, currentBook and the case flag, and the rows then pass through the
            // in-memory checks below.
            if (wordSearchOption == R.id.btn_phrase) {
                if (bookSelection == R.id.btn_whole_bible) {
                    resultsTemp = sqliteHelperBible.getPhraseSearchResults("Bible", filtered, currentBook, isCaseSensitive);
                } else if (bookSelection == R.id.btn_ot) {
                    resultsTemp = sqliteHelperBible.getPhraseSearchResults("OT", filtered, currentBook, isCaseSensitive);
                } else if (bookSelection == R.id.btn_nt) {
                    resultsTemp = sqliteHelperBible.getPhraseSearchResults("NT", filtered, currentBook, isCaseSensitive);
                } else {
                    resultsTemp = sqliteHelperBible.getPhraseSearchResults("Current book", filtered, currentBook, isCaseSensitive);
                }
            } else if (wordSearchOption == R.id.btn_all_words) {
                if (bookSelection == R.id.btn_whole_bible) {
                    resultsTemp = sqliteHelperBible.getAllWordsSearchResults("Bible", filtered, currentBook, isCaseSensitive);
                } else if (bookSelection == R.id.btn_ot) {
                    resultsTemp = sqliteHelperBible.getAllWordsSearchResults("OT", filtered, currentBook, isCaseSensitive);
                } else if (bookSelection == R.id.btn_nt) {
                    resultsTemp = sqliteHelperBible.getAllWordsSearchResults("NT", filtered, currentBook, isCaseSensitive);
                } else {
                    resultsTemp = sqliteHelperBible.getAllWordsSearchResults("Current book", filtered, currentBook, isCaseSensitive);
                }
            } else if (wordSearchOption == R.id.btn_any_words) {
                isAnyWords = true;
                if (bookSelection == R.id.btn_whole_bible) {
                    resultsTemp = sqliteHelperBible.getAnyWordsSearchResults("Bible", filtered, currentBook, isCaseSensitive);
                } else if (bookSelection == R.id.btn_ot) {
                    resultsTemp = sqliteHelperBible.getAnyWordsSearchResults("OT", filtered, currentBook, isCaseSensitive);
                } else if (bookSelection == R.id.btn_nt) {
                    resultsTemp = sqliteHelperBible.getAnyWordsSearchResults("NT", filtered, currentBook, isCaseSensitive);
                } else {
                    resultsTemp = sqliteHelperBible.getAnyWordsSearchResults("Current book", filtered, currentBook, isCaseSensitive);
                }
            }


            // Second pass over the returned rows. Verses from 1 to 500 become highlighted
            // SearchItems, and later verses only add to totalMatches through the continue methods.
            // searchResultCount counts every accepted verse.
            if (wordSearchOption == R.id.btn_phrase) {

                for (int i = 0; i < resultsTemp.size(); i++) {

                    if (!isPartialMatch) {

                        // Joining finalWords collapses runs of spaces, so "love  one" is tested as
                        // "love one". The highlight call below still receives filtered unchanged.
                        String phraseToFind = TextUtils.join(" ", finalWords);

                        if (!btnCaseSensitive.isChecked()) {
                            // String.matches needs the whole string to match, so the pattern is
                            // wrapped in ".*" on both sides, and the \b anchors keep "one" from
                            // matching inside "none".
                            if (resultsTemp.get(i).getVerseText().toLowerCase().matches(".*\\b" + Pattern.quote(phraseToFind.toLowerCase()) + "\\b.*")) {
                                searchResultCount++;
                                if (searchResultCount <= 500) {
                                    SearchItem item = new SearchItem(
                                            resultsTemp.get(i).getBookAbbv(),
                                            resultsTemp.get(i).getChapter(),
                                            resultsTemp.get(i).getVerse(),
                                            highlightPhraseOnly(resultsTemp.get(i).getVerseText(), filtered));
                                    searchResults.add(item);

                                    // Row i is the 500th accepted verse. MoreResultsLoader's
                                    // non-partial paging resumes scanning at row i + 1.
                                    if (searchResultCount == 500) {
                                        lastItem = i;
                                    }
                                } else {
                                    continuePhraseCount(resultsTemp.get(i).getVerseText(), filtered);
                                }
                            }
                        } else {
                            if (resultsTemp.get(i).getVerseText().matches(".*\\b" + Pattern.quote(phraseToFind) + "\\b.*")) {
                                searchResultCount++;
                                if (searchResultCount <= 500) {
                                    SearchItem item = new SearchItem(
                                            resultsTemp.get(i).getBookAbbv(),
                                            resultsTemp.get(i).getChapter(),
                                            resultsTemp.get(i).getVerse(),
                                            highlightPhraseOnly(resultsTemp.get(i).getVerseText(), filtered));
                                    searchResults.add(item);
                                    if (searchResultCount == 500) {
                                        lastItem = i;
                                    }
                                } else {
                                    continuePhraseCount(resultsTemp.get(i).getVerseText(), filtered);
                                }
                            }
                        }
                    } else {
                        // In partial phrase mode every returned row is accepted with no in-memory
                        // check, so accepted verse n is row n - 1. That is why paging in this mode
                        // uses offSet rather than lastItem.
                        searchResultCount++;
                        if (searchResultCount <= 500) {
                            SearchItem item = new SearchItem(resultsTemp.get(i).getBookAbbv(), resultsTemp.get(i).getChapter(), resultsTemp.get(i).getVerse(), highlightPhraseOnly(resultsTemp.get(i).getVerseText(), filtered));
                            searchResults.add(item);
                        } else {
                            continuePhraseCount(resultsTemp.get(i).getVerseText(), filtered);
                        }

                    }

                }
            } else if (wordSearchOption == R.id.btn_all_words) {

                for (int i = 0; i < resultsTemp.size(); i++) {
                    if (!isPartialMatch) {
                        // In all-words mode checkNotPartialMatch requires each query word to
                        // appear as a whole token. For example, "love one another" passes for
                        // ["one", "love"] and fails for ["one", "other"].
                        if (checkNotPartialMatch(resultsTemp.get(i).getVerseText(), finalWords)) {
                            searchResultCount++;
                            if (searchResultCount <= 500) {
                                SearchItem item = new SearchItem(
                                        resultsTemp.get(i).getBookAbbv(),
                                        resultsTemp.get(i).getChapter(),
                                        resultsTemp.get(i).getVerse(),
                                        highlightNotPartialNotCaseSensitive(resultsTemp.get(i).getVerseText(), finalWords));
                                searchResults.add(item);

                                if (searchResultCount == 500) {
                                    Log.d("resultcount", "getlastitem: " + i);
                                    lastItem = i;
                                }
                            } else {
                                continueMatchCount(resultsTemp.get(i).getVerseText(), finalWords);
                            }
                        }
                    } else {
                        // As in the partial phrase branch, every row is accepted, and the
                        // highlighter adds each occurrence of each word to totalMatches.
                        searchResultCount++;
                        if (searchResultCount <= 500) {
                            SearchItem item = new SearchItem(
                                    resultsTemp.get(i).getBookAbbv(),
                                    resultsTemp.get(i).getChapter(),
                                    resultsTemp.get(i).getVerse(),
                                    highlightPartialNotCaseSensitive(resultsTemp.get(i).getVerseText(), finalWords));
                            searchResults.add(item);
                        } else {
                            continuePartialCount(resultsTemp.get(i).getVerseText(), finalWords);
                        }

                    }
                }
            } else if (wordSearchOption == R.id.btn_any_words) {

                for (int i = 0; i < resultsTemp.size(); i++) {

                    if (!isPartialMatch) {
                        // The same check in any-words mode: one whole-token hit of any query word
                        // is enough.
                        if (checkNotPartialMatch(resultsTemp.get(i).getVerseText(), finalWords)) {
                            searchResultCount++;
                            if (searchResultCount <= 500) {
                                SearchItem item = new SearchItem(
                                        resultsTemp.get(i).getBookAbbv(),
                                        resultsTemp.get(i).getChapter(),
                                        resultsTemp.get(i).getVerse(),
                                        highlightNotPartialNotCaseSensitive(resultsTemp.get(i).getVerseText(), finalWords));
                                searchResults.add(item);

                                if (searchResultCount == 500) {
                                    Log.d("resultcount", "getlastitem: " + i);
                                    lastItem = i;
                                }
                            } else {
                                continueMatchCount(resultsTemp.get(i).getVerseText(), finalWords);
                            }

                        }
                    } else {
                        searchResultCount++;
                        if (searchResultCount <= 500) {
                            SearchItem item = new SearchItem(
                                    resultsTemp.get(i).getBookAbbv(),
                                    resultsTemp.get(i).getChapter(),
                                    resultsTemp.get(i).getVerse(),
                                    highlightPartialNotCaseSensitive(resultsTemp.get(i).getVerseText(), finalWords));
                            searchResults.add(item);
                        } else {
                            continuePartialCount(resultsTemp.get(i).getVerseText(), finalWords);

                        }

                    }
                }
            }

            // Makes the list visible through onProgressUpdate before onPostExecute installs the
            // new adapter.
            publishProgress();
            return null;
        }




        /**
         * Counts occurrences of the phrase in a verse past the first 500 without building spans.
         * Case-sensitive counts exact occurrences, partial-match counts lowercase occurrences, and
         * otherwise it counts whole-word regex hits. The loop adds one for each step, including
         * the step that reaches -1, so the total equals the number of occurrences. Example: hits
         * at 5 and 12 step 5 to 12, then 12 to -1, adding 2.
         */
        public void continuePhraseCount(String resultText, String text) {
            int startPos = 0;
            if (btnCaseSensitive.isChecked()) {
                startPos = TextUtils.indexOf(resultText, text);
            } else if (btnPartialMatch.isChecked()) {
                startPos = TextUtils.indexOf(resultText.toString().toLowerCase(), text.toLowerCase());
            } else {
                String spanString = resultText.toString().toLowerCase();
                Pattern pattern = Pattern.compile("\\b" + Pattern.quote(text.toLowerCase()) + "\\b");
                Matcher matcher = pattern.matcher(spanString);
                while (matcher.find()) {
                    totalMatches++;
                }
            }
            if (btnCaseSensitive.isChecked() || btnPartialMatch.isChecked()) {
                while (startPos >= 0) {
                    if (btnCaseSensitive.isChecked()) {
                        startPos = TextUtils.indexOf(resultText, text, startPos + text.length());
                    } else {
                        startPos = TextUtils.indexOf(resultText.toString().toLowerCase(), text.toLowerCase(), startPos + text.length());
                    }
                    totalMatches++;
                }
            }
        }

        /**
         * Counts the tokens of a verse, split on single spaces, that equal a query word once
         * punctuation is stripped. Case-sensitive compares exactly and the other mode ignores
         * case. Each token counts at most once even if it equals several query words. Example,
         * case ignored: "Love, love me." with ["love"] adds 2.
         */
        public void continueMatchCount(String resultText, List<String> words) {
            String[] stringParts;
            String[] stringTag;
            stringParts = resultText.split(" ");
            stringTag = resultText.split(" ");

            int[] check = new int[stringParts.length];
            int[] checkWord = new int[stringParts.length];

            for (int k = 0; k < check.length; k++) {
                check[k] = 0;
            }

            for (int j = 0; j < stringParts.length; j++) {
                stringTag[j] = stringParts[j];

                for (int k = 0; k < words.size(); k++) {
                    if (btnCaseSensitive.isChecked()) {
                        if ((stringParts[j].replaceAll("[,;:?!.(){}]", "").equals(words.get(k)))) {
                            stringParts[j] = stringParts[j].replaceAll("[,;:?!.(){}]", "");
                            if (check[j] != 1) {
                                check[j] = 1;
                                checkWord[j] = k;
                            }
                        }
                    } else {
                        if ((stringParts[j].replaceAll("[,;:?!.(){}]", "").equalsIgnoreCase(words.get(k)))) {
                            if (check[j] != 1) {
                                check[j] = 1;
                                checkWord[j] = k;
                            }

                        }
                    }
                }

            }


            for (int j = 0; j < stringParts.length; j++) {
                if (check[j] == 1) {
                    if (check[j] == 1) {
                        totalMatches++;
                    }
                }
            }
        }

        /**
         * For each query word, counts its non-overlapping occurrences in the verse, exact when
         * case-sensitive and lowercase otherwise. Example: "lovely love" with ["lov"] finds 0,
         * then 7, then -1, adding 2.
         */
        public void continuePartialCount(String resultText, List<String> words) {

            for (int j = 0; j < words.size(); j++) {
                int startPos = 0;
                if (btnPartialMatch.isChecked() && btnCaseSensitive.isChecked()) {
                    startPos = TextUtils.indexOf(resultText, words.get(j));
                } else if (btnCaseSensitive.isChecked()) {
                    startPos = TextUtils.indexOf(resultText, words.get(j));
                } else if (btnPartialMatch.isChecked()) {
                    startPos = TextUtils.indexOf(resultText.toLowerCase(), words.get(j).toLowerCase());
                }

                while (startPos >= 0) {
                    if (btnCaseSensitive.isChecked()) {
                        startPos = TextUtils.indexOf(resultText, words.get(j), startPos + words.get(j).length());
                    } else if (btnPartialMatch.isChecked() && btnCaseSensitive.isChecked()) {
                        startPos = TextUtils.indexOf(resultText, words.get(j), startPos + words.get(j).length());
                    } else if (btnPartialMatch.isChecked()) {
                        startPos = TextUtils.indexOf(resultText.toLowerCase(), words.get(j).toLowerCase(), startPos + words.get(j).length());
                    }
                    totalMatches++;
                }
            }
        }


        //not partial no case
        public Spannable highlightNotPartialNotCaseSensitive(String word, List<String> words) {
            String[] tempWord;
            String[] tagWord;

            tempWord = word.split(" ");
            tagWord = word.split(" ");


            int[] check = new int[tempWord.length];
            int[] checkWord = new int[tempWord.length];

            SpannableStringBuilder builder = new SpannableStringBuilder();
            Spannable wordToSpan = new SpannableString("");

            for (int i = 0; i < check.length; i++) {
                check[i] = 0;
            }

            for (int j = 0; j < tempWord.length; j++) {
                tagWord[j] = tempWord[j];

                for (int k = 0; k < words.size(); k++) {
                    if (btnCaseSensitive.isChecked()) {
                        // Case-sensitive matches replace tempWord[j] with the stripped token. The
                        // length test below then tells whether punctuation was removed.
                        if ((tempWord[j].replaceAll("[,;:?!.(){}]", "").equals(words.get(k)))) {

                            tempWord[j] = tempWord[j].replaceAll("[,;:?!.(){}]", "");
                            if (check[j] != 1) {
                                check[j] = 1;
                                checkWord[j] = k;
                            }
                        }
                    } else {
                        if ((tempWord[j].replaceAll("[,;:?!.(){}]", "").equalsIgnoreCase(words.get(k)))) {
                            if (check[j] != 1) {
                                check[j] = 1;
                                checkWord[j] = k;
                            }
                        }
                    }
                }
            }


            for (int n = 0; n < tempWord.length; n++) {

                if (check[n] == 1) {


                    if (check[n] == 1) {
                        wordToSpan = Spannable.Factory.getInstance().newSpannable(tagWord[n] + " ");

                        int output = 0;

                        // Equal lengths mean nothing was stripped, so the highlight covers the
                        // full token and leaves out the added space.
                        if (wordToSpan.toString().length() - 1 == tempWord[n].length()) {


                            output = wordToSpan.toString().length() - 1;

                        } else {

                            if (btnCaseSensitive.isChecked()) {

                                if (!tagWord[n].replaceAll("[,;:?!.(){}]", "").equals(tempWord[n])) {
                                    output = 0;
                                } else {
                                    output = (wordToSpan.toString().length()) - 2;
                                }

                            } else {
                                output = (wordToSpan.toString().length()) - 2;
                            }
                        }

                        wordToSpan.setSpan(new BackgroundColorSpan(-2130714869), 0, output, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        wordToSpan.setSpan(new FontColorSpan(1509943808), 0, output, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        totalMatches++;
                    }
                } else {
                    wordToSpan = Spannable.Factory.getInstance().newSpannable(tagWord[n] + " ");
                }
                builder.append(wordToSpan);
            }


            return builder;
        }

        //partial but not case sensitive
        public Spannable highlightPartialNotCaseSensitive(String word, List<String> words) {
            Spannable wordToSpan = new SpannableString(word);
            for (int i = 0; i < words.size(); i++) {
                int startPos = 0;
                if (btnPartialMatch.isChecked() && btnCaseSensitive.isChecked()) {
                    startPos = TextUtils.indexOf(wordToSpan.toString(), words.get(i));
                } else if (btnCaseSensitive.isChecked()) {
                    startPos = TextUtils.indexOf(wordToSpan.toString(), words.get(i));
                } else if (btnPartialMatch.isChecked()) {
                    startPos = TextUtils.indexOf(wordToSpan.toString().toLowerCase(), words.get(i).toLowerCase());
                }
                while (startPos >= 0) {
                    wordToSpan.setSpan(new BackgroundColorSpan(-2130714869), startPos, startPos + words.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    wordToSpan.setSpan(new FontColorSpan(1509943808), startPos, startPos + words.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (btnCaseSensitive.isChecked()) {
                        startPos = TextUtils.indexOf(wordToSpan.toString(), words.get(i), startPos + words.get(i).length());
                    } else if (btnPartialMatch.isChecked() && btnCaseSensitive.isChecked()) {
                        startPos = TextUtils.indexOf(wordToSpan.toString(), words.get(i), startPos + words.get(i).length());
                    } else if (btnPartialMatch.isChecked()) {
                        startPos = TextUtils.indexOf(wordToSpan.toString().toLowerCase(), words.get(i).toLowerCase(), startPos + words.get(i).length());
                    }
                    totalMatches++;
                }

            }


            return wordToSpan;
        }


        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the UI thread after publishProgress, making the list visible before the new
            // adapter is set.
            rvSearch.setVisibility(View.VISIBLE);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String param) {
            // A new adapter wraps searchResults, the list MoreResultsLoader later appends to. The
            // click listener is only registered when there are results.
            mAdapter = new NotesSearchListAdapter(getActivity(), searchResults, 2);
            if (searchResults.size() > 0) {
                mAdapter.setOnVersionClickListener(new NotesSearchListAdapter.OnSearchClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Any tap, whatever its position, pops the back stack up to and including
                        // the entry named mfragment, then calls
                        // FragmentCreateNotes.getInstance().callOnResume().
                        getActivity().getFragmentManager().popBackStackImmediate(mfragment, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        FragmentCreateNotes.getInstance().callOnResume();
                    }
                });
            }
            rvSearch.setAdapter(mAdapter);

            //save results
            saveSearchResults = searchResults;

            // The counts cover every accepted verse, not only the 500 shown. For example, 612
            // verses with 700 counted hits read "612 … , 700 …".
            resultsFoundText.setText(searchResultCount + " " + getActivity().getResources().getString(R.string.verses_found) + ", " + totalMatches + " " + getActivity().getResources().getString(R.string.matches));


            // Paging is needed only past 500 verses. onLoadMore stops once searchResultCount is
            // below offSet. Example, partial mode with 1200 verses: offSet 500 loads rows 500 to
            // 999, offSet becomes 1000, then rows 1000 to 1199 load and the listener is removed.
            if (searchResultCount > 500) {
                scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                        if (searchResultCount < offSet) {
                            rvSearch.removeOnScrollListener(scrollListener);
                            offSet = 500;
                        } else {
                            srl = new MoreResultsLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                };


                rvSearch.addOnScrollListener(scrollListener);
            }

            // Dismiss comes before taskRunning is cleared. The dismiss listener tests taskRunning
            // to decide whether to write the zero-results text.
            progressDialog.dismiss();
            taskRunning = false;

            srl.cancel(true);
            super.onPostExecute(param);

        }

    }

    /**
     * Loads one more page after the first 500 verses when the list is scrolled to its end, and
     * appends it to searchResults. Non-partial mode re-filters rows from lastItem + 1, while
     * partial mode takes rows starting at offSet.
     */
    private class MoreResultsLoader extends AsyncTask<String, String, String> {
        private final List<SearchItem> moreResults = new ArrayList<>();


        Thread thread;

        @Override
        protected void onPreExecute() {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // The toast sits at the bottom centre, 50 pixels up, while the page loads in the
            // background.
            Toast toast = Toast.makeText(getActivity().getBaseContext(), "Loading more results...", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {

            if (!isPartialMatch) {
                // The window is 500 rows of resultsTemp, not 500 matches, clamped to the list
                // size. Example: lastItem 812 and 1000 rows give windowEnd 1000, so rows 813 to
                // 999 are scanned, and lastItem moves to the last row accepted.
                int windowEnd = lastItem + 500 > resultsTemp.size() ? resultsTemp.size() : lastItem + 500;
                for (int i = lastItem + 1; i < windowEnd; i++) {
                    if (checkNotPartialMatch(resultsTemp.get(i).getVerseText(), finalWords)) {
                        // Phrase mode is detected from the button's checked state.
                        // checkNotPartialMatch in phrase mode also requires case-insensitive words
                        // to follow one another.
                        if (btnPhrase.isChecked()) {
                            SearchItem item = new SearchItem(resultsTemp.get(i).getBookAbbv(), resultsTemp.get(i).getChapter(), resultsTemp.get(i).getVerse(), highlightMorePhraseOnly(resultsTemp.get(i).getVerseText(), filtered));
                            moreResults.add(item);
                            // lastItem moves to each accepted row, so the next page starts right
                            // after the last row shown.
                            lastItem = i;
                        } else {
                            SearchItem item = new SearchItem(resultsTemp.get(i).getBookAbbv(), resultsTemp.get(i).getChapter(), resultsTemp.get(i).getVerse(), highlightNotPartialNotCaseSensitive(resultsTemp.get(i).getVerseText(), finalWords));
                            moreResults.add(item);
                            lastItem = i;
                        }
                    }
                }

            } else {
                // windowEnd is only the loop bound. Example: offSet 500 and 1200 rows load rows 500
                // to 999, and onPostExecute then moves offSet to 1000.
                int windowEnd = offSet + 500 > resultsTemp.size() ? resultsTemp.size() : offSet + 500;

                // Every row in the window is accepted with no check, matching the first pass's
                // partial-mode rule, so row i is verse i + 1.
                for (int i = offSet; i < windowEnd; i++) {
                    if (btnPhrase.isChecked()) {
                        SearchItem item = new SearchItem(resultsTemp.get(i).getBookAbbv(), resultsTemp.get(i).getChapter(), resultsTemp.get(i).getVerse(), highlightMorePhraseOnly(resultsTemp.get(i).getVerseText(), filtered));
                        moreResults.add(item);
                    } else {
                        SearchItem item = new SearchItem(resultsTemp.get(i).getBookAbbv(), resultsTemp.get(i).getChapter(), resultsTemp.get(i).getVerse(), highlightPartialNotCaseSensitive(resultsTemp.get(i).getVerseText(), finalWords));
                        moreResults.add(item);
                    }

                }

            }


            publishProgress();

            return null;
        }


        /**
         * Same token-by-token rebuild as the first pass's method. This copy also strips tempWord
         * in case-insensitive matches, so "Love," with ["love"] highlights only "Love", the first
         * 4 characters. Each highlighted token adds one to totalMatches, but resultsFoundText is
         * not rewritten after paging.
         */
        public Spannable highlightNotPartialNotCaseSensitive(String resultText, List<String> words) {
            String[] tempWord;
            String[] tempWord2;

            tempWord = resultText.split(" ");
            tempWord2 = resultText.split(" ");


            int[] check = new int[tempWord.length];
            int[] checkWord = new int[tempWord.length];

            SpannableStringBuilder builder = new SpannableStringBuilder();
            Spannable wordToSpan = new SpannableString("");

            for (int i = 0; i < check.length; i++) {
                check[i] = 0;
            }

            for (int j = 0; j < tempWord.length; j++) {
                tempWord2[j] = tempWord[j];

                for (int k = 0; k < words.size(); k++) {
                    if (btnCaseSensitive.isChecked()) {
                        if ((tempWord[j].replaceAll("[,;:?!.(){}]", "").equals(words.get(k)))) {

                            tempWord[j] = tempWord[j].replaceAll("[,;:?!.(){}]", "");
                            if (check[j] != 1) {
                                check[j] = 1;
                                checkWord[j] = k;
                            }
                        }
                    } else {
                        if ((tempWord[j].replaceAll("[,;:?!.(){}]", "").equalsIgnoreCase(words.get(k)))) {
                            tempWord[j] = tempWord[j].replaceAll("[,;:?!.(){}]", "");
                            if (check[j] != 1) {
                                check[j] = 1;
                                checkWord[j] = k;
                            }
                        }
                    }
                }
            }


            for (int n = 0; n < tempWord.length; n++) {

                if (check[n] == 1) {


                    if (check[n] == 1) {
                        wordToSpan = Spannable.Factory.getInstance().newSpannable(tempWord2[n] + " ");

                        int output = 0;

                        if (wordToSpan.toString().length() - 1 == tempWord[n].length()) {

                            output = wordToSpan.toString().length() - 1;

                        } else {

                            if (btnCaseSensitive.isChecked()) {

                                if (!tempWord2[n].replaceAll("[,;:?!.(){}]", "").equals(tempWord[n])) {
                                    output = 0;
                                } else {
                                    output = (wordToSpan.toString().length()) - 2;
                                }

                            } else {
                                output = (wordToSpan.toString().length()) - 2;
                            }
                        }

                        wordToSpan.setSpan(new BackgroundColorSpan(-2130714869), 0, output, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        wordToSpan.setSpan(new FontColorSpan(1509943808), 0, output, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        totalMatches++;
                    }
                } else {
                    wordToSpan = Spannable.Factory.getInstance().newSpannable(tempWord2[n] + " ");
                }
                builder.append(wordToSpan);
            }


            return builder;
        }

        /**
         * Highlights every non-overlapping occurrence of each query word, like the first pass's
         * method. It does not add to totalMatches, because continuePartialCount already counted
         * these rows during the first pass.
         */
        public Spannable highlightPartialNotCaseSensitive(String word, List<String> words) {
            Spannable wordToSpan = new SpannableString(word);
            for (int i = 0; i < words.size(); i++) {
                int startPos = 0;

                if (btnPartialMatch.isChecked() && btnCaseSensitive.isChecked()) {
                    startPos = TextUtils.indexOf(wordToSpan.toString(), words.get(i));
                } else if (btnCaseSensitive.isChecked()) {
                    startPos = TextUtils.indexOf(wordToSpan.toString(), words.get(i));
                } else if (btnPartialMatch.isChecked()) {
                    startPos = TextUtils.indexOf(wordToSpan.toString().toLowerCase(), words.get(i).toLowerCase());
                }
                while (startPos >= 0) {
                    wordToSpan.setSpan(new BackgroundColorSpan(-2130714869), startPos, startPos + words.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    wordToSpan.setSpan(new FontColorSpan(1509943808), startPos, startPos + words.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (btnCaseSensitive.isChecked()) {
                        startPos = TextUtils.indexOf(wordToSpan.toString(), words.get(i), startPos + words.get(i).length());
                    } else if (btnPartialMatch.isChecked() && btnCaseSensitive.isChecked()) {
                        startPos = TextUtils.indexOf(wordToSpan.toString(), words.get(i), startPos + words.get(i).length());
                    } else if (btnPartialMatch.isChecked()) {
                        startPos = TextUtils.indexOf(wordToSpan.toString().toLowerCase(), words.get(i).toLowerCase(), startPos + words.get(i).length());
                    }
                }

            }


            return wordToSpan;
        }


        /**
         * Same four-mode phrase highlighting as highlightPhraseOnly, applied to rows loaded while
         * paging. It adds each highlight to totalMatches, though the count text is not updated
         * after paging.
         */
        public Spannable highlightMorePhraseOnly(String text, String word) {
            int startPos = 0;
            Spannable wordToSpan = new SpannableString(text);
            if (!btnCaseSensitive.isChecked() && !btnPartialMatch.isChecked()) {
                String spanString = wordToSpan.toString().toLowerCase();
                Pattern pattern = Pattern.compile("\\b" + Pattern.quote(word.toLowerCase()) + "\\b");
                Matcher matcher = pattern.matcher(spanString);
                while (matcher.find()) {
                    startPos = matcher.start();
                    int endPos = matcher.start();
                    wordToSpan.setSpan(new BackgroundColorSpan(-2130714869), endPos, endPos + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    wordToSpan.setSpan(new FontColorSpan(1509943808), endPos, endPos + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalMatches++;
                }
            } else if (btnCaseSensitive.isChecked() && btnPartialMatch.isChecked()) {
                // With both toggles checked, the while loop below highlights each exact
                // occurrence, and only when the query's last character is a letter.
                startPos = TextUtils.indexOf(wordToSpan.toString(), word);
            } else if (btnCaseSensitive.isChecked()) {
                String spanString = wordToSpan.toString();
                Pattern pattern = Pattern.compile("\\b" + Pattern.quote(word) + "\\b");
                Matcher matcher = pattern.matcher(spanString);
                while (matcher.find()) {
                    startPos = matcher.start();
                    int endPos = matcher.start();
                    wordToSpan.setSpan(new BackgroundColorSpan(-2130714869), endPos, endPos + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    wordToSpan.setSpan(new FontColorSpan(1509943808), endPos, endPos + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalMatches++;
                }
            } else if (btnPartialMatch.isChecked()) {
                startPos = TextUtils.indexOf(wordToSpan.toString().toLowerCase(), word.toLowerCase());
            }

            while (startPos >= 0) {
                if (btnCaseSensitive.isChecked() && btnPartialMatch.isChecked()) {
                    if (Character.isLetter(wordToSpan.charAt(startPos + word.length() - 1))) {
                        wordToSpan.setSpan(new BackgroundColorSpan(-2130714869), startPos, startPos + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        wordToSpan.setSpan(new FontColorSpan(1509943808), startPos, startPos + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        totalMatches++;
                    }
                } else if (btnPartialMatch.isChecked()) {
                    wordToSpan.setSpan(new BackgroundColorSpan(-2130714869), startPos, startPos + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    wordToSpan.setSpan(new FontColorSpan(1509943808), startPos, startPos + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalMatches++;
                }
                if (btnCaseSensitive.isChecked()) {
                    // Resuming after the previous hit keeps the hits from overlapping, in the same
                    // way as in highlightPhraseOnly.
                    startPos = TextUtils.indexOf(wordToSpan, word, startPos + word.length());
                } else {
                    startPos = TextUtils.indexOf(wordToSpan.toString().toLowerCase(), word.toLowerCase(), startPos + word.length());

                }
            }

            return wordToSpan;
        }


        @Override
        protected void onProgressUpdate(String... values) {
            rvSearch.setVisibility(View.VISIBLE);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String param) {

            // The new items are appended to searchResults, the list mAdapter was built on.
            searchResults.addAll(moreResults);
            // Only the shared list changes, so notifying the existing adapter is enough to show
            // the new rows.
            mAdapter.notifyDataSetChanged();

            // Only partial mode moves offSet. Example: offSet 1000 and 1200 verses means 1200 >
            // 1000, so offSet becomes 1500, and the next onLoadMore sees 1200 < 1500 and removes
            // the listener.
            if (isPartialMatch) {
                if (searchResultCount <= offSet) {
                    rvSearch.removeOnScrollListener(scrollListener);
                    offSet = 500;
                } else {
                    offSet = offSet + 500;
                }
            }

            // Called after the work is done, without an interrupt, and srl still refers to this
            // task unless a new search has replaced it.
            srl.cancel(false);
            super.onPostExecute(param);
        }
    }

    /**
     * Tests one verse against the query words using whole tokens: punctuation is stripped, the
     * text is split on spaces, and empty tokens are dropped. Any-words mode returns true as soon
     * as one word occurs. The other modes return true only when every word occurs, and an empty
     * words list returns true there and false in any-words mode.
     */
    private boolean checkNotPartialMatch(String resultText, List<String> words) {

        resultText = resultText.replaceAll("[,;?!:.(){}]", "");
        String[] tempWord = resultText.split(" ");
        List<String> realTempWord = new ArrayList<>();
        for (int i = 0; i < tempWord.length; i++) {
            if (!tempWord[i].isEmpty()) {
                realTempWord.add(tempWord[i]);
            }
        }
        int check[] = new int[words.size()];
        // index of the last matched word, used to require consecutive words in phrase mode
        int k = -1;


        for (int j = 0; j < words.size(); j++) {

            check[j] = 0;

            // In case-insensitive phrase mode, after the first hit, a word counts only when it
            // sits right after the previous hit. Example: "one loves another" with ["one",
            // "another"] puts "one" at 0, then "another" at 2 is not at 1, so the check fails. The
            // case-sensitive branch counts every equal token without this adjacency test.
            for (int i = 0; i < realTempWord.size(); i++) {
                if (btnCaseSensitive.isChecked()) {
                    if ((realTempWord.get(i).equals(words.get(j)))) {
                        check[j] = check[j] + 1;
                        k = i;
                    }
                } else {
                    if (realTempWord.get(i).equalsIgnoreCase(words.get(j))) {
                        if ((k >= 0) && (wordSearchOption == R.id.btn_phrase)) {
                            if (k == (i - 1)) {
                                check[j] = check[j] + 1;
                                k = i;
                            }
                        } else {
                            check[j] = check[j] + 1;
                            k = i;
                        }
                    }
                }
            }
        }

        boolean allWords = true;

        // The starting value decides the result when no hit changes it: false for any-words, which
        // needs one hit, and true for the other modes, which need all words.
        if (wordSearchOption != R.id.btn_any_words) {
            allWords = true;
        } else {
            allWords = false;
        }

        for (int i = 0; i < check.length; i++) {
            if (wordSearchOption == R.id.btn_any_words) {
                if (check[i] != 0) {
                    allWords = true;
                    break;
                }
            } else {
                if (check[i] == 0) {
                    allWords = false;
                }
            }
        }

        return allWords;
    }


    /**
     * Copies both toggles into the fields the loaders read, saves them to preferences, and updates
     * each content description to announce the opposite action.
     */
    private void saveToggleButtonState() {

        if (btnCaseSensitive.isChecked()) {
            isCaseSensitive = true;
            SharedPrefsHelper.getInstance().save("caseSensitive", true);
            btnCaseSensitive.setContentDescription(App.getInstance().getResources().getString(R.string.searchcsuncheck));
        } else {
            isCaseSensitive = false;
            SharedPrefsHelper.getInstance().save("caseSensitive", false);
            btnCaseSensitive.setContentDescription(App.getInstance().getResources().getString(R.string.searchcasesensitive));
        }

        if (btnPartialMatch.isChecked()) {
            isPartialMatch = true;
            SharedPrefsHelper.getInstance().save("partialMatch", true);
            btnPartialMatch.setContentDescription(App.getInstance().getResources().getString(R.string.searchpmuncheck));
        } else {
            isPartialMatch = false;
            SharedPrefsHelper.getInstance().save("partialMatch", false);
            btnPartialMatch.setContentDescription(App.getInstance().getResources().getString(R.string.searchpartialmatch));
        }


    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
