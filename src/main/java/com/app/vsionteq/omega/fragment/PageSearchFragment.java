/*
 * Runs verse searches over a Bible text database inside a fragment. The user types terms and picks
 * all-words, any-words or phrase matching, a scope (the whole version, one testament or one book)
 * and case-sensitive and partial-match toggles; these are saved through SharedPrefsHelper and
 * mirrored into static fields. onSearch cancels the previous loader, stores the toggles, replaces
 * punctuation in the input to form filtered, and starts SearchResultsLoader on the thread pool
 * unless one is already marked running. That loader queries SqliteHelperBible into resultsTemp,
 * highlights up to 500 kept verses into searchResults and counts every kept verse and match. When
 * more than 500 verses are kept, an endless scroll listener starts MoreResultsLoader to append
 * batches, and dialogs for choosing a book or version rerun an active search.
 */
package com.app.vsionteq.omega.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.EndlessRecyclerViewScrollListener;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBooks;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.adapter.SearchListAdapter;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.model.BibleVersion;
import com.app.vsionteq.omega.model.SearchItem;
import com.app.vsionteq.omega.utils.ScreenUtils;
import com.app.vsionteq.omega.widget.FontColorSpan;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.grantland.widget.AutofitHelper;

/**
 * Most views, options and result lists are static, so every instance shares them and they survive
 * view recreation. Each time the view is built, initView and onCreateView reassign the views and
 * reload the options, and the two inner AsyncTask classes read and write these fields directly.
 */
public class PageSearchFragment extends Fragment {

    /**
     * The three word-mode buttons and the four scope buttons. btnBible is the whole-version scope
     * and btnCol the single-book scope; their labels show the chosen version and book.
     */
    public static RadioButton btnAllWords, btnAnyWords, btnPhrase, btnOT, btnNT, btnCol, btnBible;
    /**
     * The matching and highlighting code reads their checked state directly, including on the
     * background thread, alongside the isCaseSensitive and isPartialMatch copies.
     */
    public static ToggleButton btnCaseSensitive, btnPartialMatch;
    private RadioGroup rg, rgSearchBook;
    RadioGroup rgSearchVersions;
    /**
     * Book abbreviation that the book dialog pre-checks; set by setBookSearchDialog.
     */
    public String curBook;
    /**
     * Abbreviation of the book for the single-book scope, shown on btnCol and passed to every
     * query. Only onCreateView and setCurrentBookValue assign it.
     */
    private String currentBook;
    /**
     * Spinner shown while SearchResultsLoader runs; closing it also cancels srl.
     */
    public static ProgressDialog progressDialog;
    /**
     * btnColFirst and btnBibleFirst decide whether a tap on btnCol or btnBible reruns the search
     * or opens its chooser dialog. onSearch sets the flag of whichever scope button is checked,
     * and switching scope resets the flag of the button being left.
     */
    private static boolean btnColFirst, btnBibleFirst, setBookSearchClick, activeSearch = false; // Indicates if either btnSearch or search options have been used
    private RecyclerView rvSearch; // Recycler view used to display search results
    public static EditText searchText; // Name of search term entered
    public static TextView resultsFoundText; // Number of verses and matches found
    View view;
    public static ImageView btnSearch, btnClear; // Search and clear
    /**
     * Holds the loader started last, whether a first search or a scroll batch, so onSearch and the
     * text watcher can cancel it.
     */
    public static  AsyncTask<String, String, String> srl; // Multithreaded search
    public LinearLayoutManager manager;
    /**
     * onSearch resets it to 500. With partial match it is the resultsTemp index where the next
     * scroll batch starts, and it grows by 500 after each batch.
     */
    private int offSet; // Number of verses to search through at a time
    /**
     * Hold the R.id values of the selected buttons, not positions; the loaders compare them
     * against those ids.
     */
    public static int bookSelection, wordSearchOption; // Current options selected by user
    /**
     * Once SearchResultsLoader finishes, this refers to the same list object as searchResults; the
     * text watcher hands it to a fresh adapter.
     */
    public static List<SearchItem> saveSearchResults = new ArrayList<>();
    /**
     * taskRunning is true from SearchResultsLoader.onPreExecute until its onPostExecute or the
     * dismissal of its progress dialog, and it blocks a second first-pass search. listClicked lets
     * one text change pass without clearing activeSearch.
     */
    public static boolean taskRunning = false, curPopUpShown, listClicked = false, biblePopupShown = false;
    /**
     * onSearch replaces this with a new list, and MoreResultsLoader appends its batches to it on
     * the main thread.
     */
    public static List<SearchItem> searchResults = new ArrayList<>(); // Information needed for list to display search results
    private SearchListAdapter adapter;
    private SearchListAdapter mAdapter;
    /**
     * The typed text with , ; : ? ! . ( ) { } replaced by spaces. It is used as the phrase to
     * match and shown in the progress message.
     */
    public static String filtered = ""; // The search term used by the user
    /**
     * The count and highlight helpers of both loaders add to it; only
     * SearchResultsLoader.onPostExecute writes it to the screen.
     */
    public static int totalMatches = 0; // Total number of matches found in the search
    /**
     * lastItem is the resultsTemp index after which the next non-partial scroll batch resumes: the
     * 500th kept verse after the first pass, then the last kept verse of each batch.
     */
    public int searchedsize, lastItem;
    public SqliteHelperBible sqliteHelperBible;
    /**
     * Raw rows returned by the database query for the current search. onSearch and the text
     * watcher replace it with a new list instead of clearing it.
     */
    public static List<SearchItem> resultsTemp = new ArrayList<>(); //used to get results from db
    /**
     * Created only when a search keeps more than 500 verses; onSearch removes it before the next
     * search.
     */
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * saveToggleButtonState copies the toggles into isCaseSensitive and isPartialMatch, and create
     * and resume restore them from preferences. fromBooks makes the back button open
     * ActivityBooks.
     */
    public static boolean isCaseSensitive, isPartialMatch, fromBooks = false, loadMoreResults = false, isAnyWords = false; // Values required for search options selected
    /**
     * Shared by the RecyclerView and the endless scroll listener, which reads its positions.
     */
    private LinearLayoutManager linearLayoutManager;
    public TextView partialMatchTxt, caseSensitiveTxt;
    int titleColor, descColor, background, label;
    Dialog chooseVersionDialog;
    RadioButton[] rbVersions;
    /**
     * finalWords is built from filtered in SearchResultsLoader.doInBackground and read by the
     * matching, counting and highlighting helpers of both loaders.
     */
    private List<String> listSearchVersions, finalWords;
    /**
     * Book abbreviations in dialog order; the child index of the checked radio button picks the
     * entry.
     */
    public List<String> listBooks;
    private ImageView backBtn;
    RelativeLayout rlContent;
    LinearLayout viewSearch;
    private RecyclerView recyclerView;
    /**
     * Counts every kept verse, including those past the first 500 that are only counted, and it
     * drives the scroll paging.
     */
    private int searchResultCount; // Number of search results found
    AppBarLayout appBarLayout;

    /**
     * Radio buttons of the book dialog; each button's id equals its index in listBooks.
     */
    public RadioButton[] rb;


    /**
     * Any edit to the search text discards the shown results, empties the count text and cancels a
     * running loader.
     */
    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // After a search has finished, and until onSearch replaces searchResults,
            // saveSearchResults is that same list, so the clear below also empties what this
            // adapter shows.
            mAdapter = new SearchListAdapter(getActivity(), saveSearchResults, 1);
            rvSearch.setAdapter(mAdapter);

            // A batch still loading is dropped; it keeps paging through the list it started on.
            if (srl != null) {
                srl.cancel(true);
            }
            // If the old scroll listener fires later, MoreResultsLoader clamps its range to this
            // empty list and adds nothing.
            resultsTemp = new ArrayList<>();
            searchResults.clear();
            resultsFoundText.setText("");

            // A set listClicked absorbs this one change and leaves activeSearch as it is. Any
            // other edit turns off the automatic re-search that the option buttons trigger.
            if (listClicked) {
                listClicked = false;
            } else {
                activeSearch = false;
            }

        }
    };

    /**
     * Builds the view, opens the database helper for the saved version, restores the saved options
     * into the buttons and static fields, and wires every listener. initView must run first
     * because everything after it uses the views it assigns.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_search, container, false);


        // Opens the helper for the version saved under searchMainVersion, defaulting to KJV;
        // chooseVersion replaces it when the version changes.
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV"));
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));

        initView();
        initTheme();
        resultsFoundText.setText("");
        rvSearch.setVerticalScrollBarEnabled(true);

        // AutofitHelper shrinks the text of these labels to fit their width.
        AutofitHelper.create(btnBible);
        AutofitHelper.create(btnAllWords);
        AutofitHelper.create(btnAnyWords);
        AutofitHelper.create(btnPartialMatch);
        AutofitHelper.create(partialMatchTxt);
        AutofitHelper.create(caseSensitiveTxt);

        // Picks the current book from the saved testament and index. For example, testament NT
        // with book 2 takes the third entry of getNewTestamentBooks.
        if (SharedPrefsHelper.getInstance().get("testament", "OT").equals("OT")) {
            currentBook = sqliteHelperBible.getOldTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0));
            // The label shows the book abbreviation in the version's language, and the description
            // reads the full book name for screen readers.
            btnCol.setText(sqliteHelperBible.getAbbvLangFromAbbv(currentBook, SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV")));
            btnCol.setContentDescription(getResources().getString(R.string.searchin) + " " + sqliteHelperBible.getBookLang(currentBook, SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV")));
        } else {
            currentBook = sqliteHelperBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0));
            btnCol.setText(sqliteHelperBible.getAbbvLangFromAbbv(
                    sqliteHelperBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV")));
            btnCol.setContentDescription(getResources().getString(R.string.searchin) + " " + sqliteHelperBible.getBookLang(sqliteHelperBible.getNewTestamentBooks().get(SharedPrefsHelper.getInstance().get("book", 0)), SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV")));
        }



        // Setup saved options for searching
        if (!SharedPrefsHelper.getInstance().has("wordSearchOption")) {
            // First time use for word search options
            SharedPrefsHelper.getInstance().save("wordSearchOption", R.id.btn_all_words);
        }

        if (!SharedPrefsHelper.getInstance().has("bookSelection")) {
            // First time use for book selection options
            SharedPrefsHelper.getInstance().save("bookSelection", R.id.btn_whole_bible);
        }

        if (!SharedPrefsHelper.getInstance().has("caseSensitive")) {
            // First time use for case sensitive options
            SharedPrefsHelper.getInstance().save("caseSensitive", false);
        }

        if (!SharedPrefsHelper.getInstance().has("partialMatch")) {
            // First time use for partial match options
            SharedPrefsHelper.getInstance().save("partialMatch", false);
        }

        btnClear.setOnClickListener(new View.OnClickListener() {// When you click the x button
            @Override
            public void onClick(View v) {
                clearEditTextField();
            }
        });

        // onSearch does not read activeSearch, so the key path below, which sets it after the
        // call, has the same effect as setting it first here.
        btnSearch.setOnClickListener(new View.OnClickListener() {// When you click the enter button
            @Override
            public void onClick(View v) {
                activeSearch = true;
                onSearch();
            }
        });

        searchText.setOnKeyListener(new View.OnKeyListener() {// When the enter button is pressed on the keyboard
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter searches, so one press does not search twice;
                // returning true keeps the EditText from also handling the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    onSearch();
                    activeSearch = true;
                    return true;
                } else {
                    return false;
                }
            }
        });

        searchText.addTextChangedListener(searchTextWatcher);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvSearch.setLayoutManager(linearLayoutManager);
        // A fixed size lets the RecyclerView skip relayout of itself when the adapter contents
        // change.
        rvSearch.setHasFixedSize(true);
        rvSearch.setNestedScrollingEnabled(false);

        // The defaults match the values saved for first use just above.
        wordSearchOption = SharedPrefsHelper.getInstance().get("wordSearchOption", R.id.btn_all_words);
        bookSelection = SharedPrefsHelper.getInstance().get("bookSelection", R.id.btn_whole_bible);
        isCaseSensitive = SharedPrefsHelper.getInstance().get("caseSensitive", false);
        isPartialMatch = SharedPrefsHelper.getInstance().get("partialMatch", false);

        if (!isCaseSensitive) {
            btnCaseSensitive.setChecked(false);
        } else {
            btnCaseSensitive.setChecked(true);
        }

        if (!isPartialMatch) {
            btnPartialMatch.setChecked(false);
        } else {
            btnPartialMatch.setChecked(true);
        }

        // Only the chosen word mode is shown in gold. An unknown saved id falls back to all words
        // in the static field without being saved.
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

        // Applies the saved scope to the four scope buttons and sets bookSelection again.
        changeValuesSearchOptions(bookSelection);
        // Determine current status of pop up dialog it is showing or not
        if (bookSelection == R.id.btn_whole_bible) {
            biblePopupShown = true;
            curPopUpShown = false;
        } else if (bookSelection == R.id.btn_ot) {
            biblePopupShown = false;
            curPopUpShown = false;
        } else if (bookSelection == R.id.btn_nt) {
            biblePopupShown = false;
            curPopUpShown = false;
        } else if (bookSelection == R.id.btn_particular_book) {
            biblePopupShown = false;
            curPopUpShown = true;
        }

        // Returns to ActivityBooks when the search was opened from there, otherwise asks the host
        // to show home; the cast requires the host to be ActivityMain.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromBooks) {
                    Intent intent = new Intent(getActivity(), ActivityBooks.class);
                    startActivity(intent);
                } else {
                    ((ActivityMain) getActivity()).viewHome(getActivity().getApplicationContext());
                }
            }
        });

        // Each word-mode button saves its id and reruns the search only when results from an
        // earlier search are active.
        btnAllWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordSearchOption = R.id.btn_all_words;
                btnAllWords.setTextColor(getResources().getColor(R.color.maryGold));
                btnAnyWords.setTextColor(getResources().getColor(R.color.color_white));
                btnPhrase.setTextColor(getResources().getColor(R.color.color_white));

                SharedPrefsHelper.getInstance().save("wordSearchOption", R.id.btn_all_words);

                if (activeSearch) {// Search only if active
                    onSearch();
                    isAnyWords = false;
                    loadMoreResults = false;
                }
            }
        });

        btnAnyWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                wordSearchOption = R.id.btn_any_words;
                btnAllWords.setTextColor(getResources().getColor(R.color.color_white));
                btnAnyWords.setTextColor(getResources().getColor(R.color.maryGold));
                btnPhrase.setTextColor(getResources().getColor(R.color.color_white));

                SharedPrefsHelper.getInstance().save("wordSearchOption", R.id.btn_any_words);

                if (activeSearch) {// Search only if active
                    onSearch();
                    isAnyWords = true;
                }
            }
        });

        btnPhrase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                wordSearchOption = R.id.btn_phrase;
                btnAllWords.setTextColor(getResources().getColor(R.color.color_white));
                btnAnyWords.setTextColor(getResources().getColor(R.color.color_white));
                btnPhrase.setTextColor(getResources().getColor(R.color.maryGold));

                SharedPrefsHelper.getInstance().save("wordSearchOption", R.id.btn_phrase);

                if (activeSearch) {// Search only if active
                    onSearch();
                    isAnyWords = false;
                    loadMoreResults = false;
                }
            }
        });

        // Fires when the checked scope changes, including when changeValuesSearchOptions checks a
        // different button in code. Only the testament cases rerun the search here; btnBible and
        // btnCol do that in their own click handlers.
        rgSearchBook.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Check which radio button has been selected
                int selectedId = checkedId;


                // Looks up the checked button and switches on its id, which is checkedId itself.
                switch (((RadioButton) view.findViewById(selectedId)).getId()) {
                    case R.id.btn_whole_bible:
                        // This case resets btnColFirst, the particular-book case btnBibleFirst,
                        // and the testament cases both.
                        btnColFirst = false;
                        curPopUpShown = false;
                        changeValuesSearchOptions(R.id.btn_whole_bible);
                        SharedPrefsHelper.getInstance().save("bookSelection", R.id.btn_whole_bible);

                        break;

                    case R.id.btn_ot:

                        changeValuesSearchOptions(R.id.btn_ot);
                        SharedPrefsHelper.getInstance().save("bookSelection", R.id.btn_ot);
                        // Testament scopes clear both first-tap flags, so the next tap on btnBible
                        // or btnCol reruns an active search before it opens a dialog.
                        biblePopupShown = false;
                        curPopUpShown = false;
                        btnBibleFirst = false;
                        btnColFirst = false;
                        if (activeSearch) { // Search only if active
                            onSearch();
                        }
                        break;

                    case R.id.btn_nt:

                        changeValuesSearchOptions(R.id.btn_nt);
                        SharedPrefsHelper.getInstance().save("bookSelection", R.id.btn_nt);
                        biblePopupShown = false;
                        curPopUpShown = false;
                        btnBibleFirst = false;
                        btnColFirst = false;
                        if (activeSearch) { // Search only if active
                            onSearch();
                        }
                        break;

                    case R.id.btn_particular_book:

                        // Choosing a single book only marks the scope; the search or the book
                        // dialog comes from the btnCol click handler.
                        changeValuesSearchOptions(R.id.btn_particular_book);
                        SharedPrefsHelper.getInstance().save("bookSelection", R.id.btn_particular_book);
                        biblePopupShown = false;
                        btnBibleFirst = false;
                        break;

                }
            }
        });

        // Stays disabled until the version dialog closes or onSearch runs, so repeated taps cannot
        // open a second dialog.
        btnBible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBible.setEnabled(false);
                // With btnBibleFirst unset and an active search, the first tap only reruns the
                // search over the whole version. A later tap, or a tap with no active search,
                // opens the version chooser.
                if (btnBibleFirst) {
                    // Display select bible version
                    chooseVersion();
                }else{
                    btnBibleFirst= true;
                    if (activeSearch) {
                        onSearch();
                    } else {
                        // Display select bible version
                        chooseVersion();
                    }
                }
            }
        });

        btnCol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same scheme as btnBible: the first tap with an active search reruns it in the
                // current book, and later taps open the book dialog.
                btnCol.setEnabled(false);
                if (btnColFirst) {
                    // listBooks is rebuilt before the dialog, because the dialog creates one radio
                    // button per entry.
                    getListBooks();
                    setBookSearchDialog(currentBook);
                }else{
                    btnColFirst = true;
                    if (activeSearch) {
                        onSearch();
                    } else {
                        // Display pop up dialog for book of the bible selection
                        getListBooks();
                        setBookSearchDialog(currentBook);
                    }
                }
            }
        });

        // Without an active search, the new toggle state reaches preferences only at the next
        // onSearch, so onResume restores the last saved state.
        btnCaseSensitive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeSearch) {// Search only if active
                    onSearch();
                }
            }
        });

        btnPartialMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeSearch) {// Search only if active
                    onSearch();
                }
            }
        });

        return view;
    }

    /**
     * Assigns the views from the inflated layout into fields, several of them static, and labels
     * btnBible with the saved version and its long name for screen readers.
     */
    private void initView(){
        appBarLayout = view.findViewById(R.id.appBarLayout);
        appBarLayout.setVisibility(View.GONE);
        viewSearch = view.findViewById(R.id.view_search);
        rlContent = (RelativeLayout) view.findViewById(R.id.rl_content);
        btnClear = view.findViewById(R.id.btn_clear);
        btnSearch = view.findViewById(R.id.btn_search);
        searchText = view.findViewById(R.id.et_search);
        btnAllWords = view.findViewById(R.id.btn_all_words);
        btnAnyWords = view.findViewById(R.id.btn_any_words);
        btnPhrase = view.findViewById(R.id.btn_phrase);

        rgSearchBook = view.findViewById(R.id.rg_bible);
        btnBible = view.findViewById(R.id.btn_whole_bible);
        // The button text is the saved version abbreviation, defaulting to KJV.
        btnBible.setText(SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV"));
        // Get long name of version
        String bibleVersionName = SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV"));
        // Set desc
        btnBible.setContentDescription(getResources().getString(R.string.searchin) + " " + SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV") + " " + bibleVersionName);
        btnOT = view.findViewById(R.id.btn_ot);
        btnNT = view.findViewById(R.id.btn_nt);
        btnCol = view.findViewById(R.id.btn_particular_book);
        btnCaseSensitive = view.findViewById(R.id.rg_case_sensitive);
        btnPartialMatch = view.findViewById(R.id.rg_partial_match);
        rvSearch = view.findViewById(R.id.rv_results_search);
        resultsFoundText = view.findViewById(R.id.txt_verses_found);
        backBtn = view.findViewById(R.id.btn_back);
        partialMatchTxt = view.findViewById(R.id.txt_partial_match_label);
        caseSensitiveTxt = view.findViewById(R.id.txt_case_sensitive_label);
    }


    /**
     * Reads the theme colours saved under four keys and applies them; unlike the search options,
     * these keys have no fallback values. onResume calls it again so theme changes take effect.
     */
    private void initTheme(){
        // Theme
        background = (int)SharedPrefsHelper.getInstance().get("themeBackground");
        titleColor = (int)SharedPrefsHelper.getInstance().get("titleColor");
        descColor = (int)SharedPrefsHelper.getInstance().get("descColor");
        label = (int)SharedPrefsHelper.getInstance().get("blogBody");

        // The search bar starts white; SearchResultsLoader.onPreExecute later paints it with the
        // theme background.
        viewSearch.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));

        rlContent.setBackgroundColor(background);

        btnAllWords.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
        btnBible.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));

        resultsFoundText.setTextColor(label);

        // mAdapter is still null on the first call from onCreateView, before any search.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Rebuilds listBooks as the Old Testament books followed by the New Testament books, adding
     * the other books only when the search version is WEB. This order defines the positions in the
     * book dialog.
     */
    private void getListBooks() {
        listBooks = new ArrayList<>();
        listBooks.clear();

        for (int i = 0; i < sqliteHelperBible.getOldTestamentBooks().size(); i++) {
            listBooks.add(sqliteHelperBible.getOldTestamentBooks().get(i));
        }
        for (int i = 0; i < sqliteHelperBible.getNewTestamentBooks().size(); i++) {
            listBooks.add(sqliteHelperBible.getNewTestamentBooks().get(i));
        }

        if (SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV").equals("WEB")) {
            for (int i = 0; i < sqliteHelperBible.getOtherTestamentBooks().size(); i++) {
                listBooks.add(sqliteHelperBible.getOtherTestamentBooks().get(i));
            }
        }

    }

    /**
     * Emptying the text fires the text watcher, which drops the shown results and cancels a
     * running loader.
     */
    private void clearEditTextField() {
        // Clear search text
        searchText.setText("");
    }

    /**
     * Starts a fresh search from the current text and options; callers set activeSearch
     * themselves.
     */
    public void onSearch() {
        // Paging restarts from the first 500 results.
        offSet = 500;

        // A loader still running for the previous search is cancelled; the first-pass loops check
        // isCancelled and stop early.
        if (srl != null) {
            srl.cancel(true);
        }

        // Marks the checked scope button as already used, so its next tap opens the chooser dialog
        // instead of searching.
        if (btnCol.isChecked()) {
            btnColFirst = true;
        }
        if (btnBible.isChecked()) {
            btnBibleFirst = true;
        }

        // Hide the keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

        // Must run before the loader starts, because doInBackground reads isCaseSensitive and
        // isPartialMatch.
        saveToggleButtonState();

        // New list objects leave the lists held by an earlier adapter or batch untouched.
        searchResults = new ArrayList<>();
        resultsTemp = new ArrayList<>();
        searchResults.clear();
        // Both counters restart at zero; the loaders only ever add to them.
        totalMatches = 0;
        searchResultCount = 0;

        // Gets search text entered and then converts punctuation to spaces
        filtered = searchText.getText().toString().replaceAll("[,;:?!.(){}]", " ");

        // Only an empty result or a single space is skipped. "?" becomes " " and is skipped, but
        // "?!" becomes two spaces and still starts a search with no words; "grace, peace." becomes
        // "grace  peace " and its empty pieces are dropped later.
        if (filtered.isEmpty() || filtered.length() == 0 || filtered.equals(" ")) {
            // Empty text is not searched
        } else {
            // While a first-pass search is marked running, no second one is started.
            if (!taskRunning) {
                srl = new SearchResultsLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        // Removes the previous search's endless scroll listener so it cannot load batches into the
        // new results; onPostExecute adds a new one when needed.
        if (scrollListener != null) {
            rvSearch.removeOnScrollListener(scrollListener);
        }
        // Re-enables the scope buttons that their own click handlers disabled.
        btnBible.setEnabled(true);
        btnCol.setEnabled(true);
    }

    /**
     * Makes the given scope the only checked, gold button among the four scope buttons, stores it
     * in bookSelection and refreshes the description of btnBible. Any other id is treated as the
     * whole version.
     */
    public void changeValuesSearchOptions(int IDOfCurrentSelectedSearch) {
        // Get relevant search option values for current value changed for book selection section
        if (IDOfCurrentSelectedSearch == R.id.btn_whole_bible) {
            bookSelection = R.id.btn_whole_bible; // Book selection option
            btnBible.setTextColor(getResources().getColor(R.color.maryGold));// user selection - highlighted textview
            // Get long name of version
            String bibleVersionName = SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV"));
            // Set desc
            btnBible.setContentDescription(getResources().getString(R.string.searchin) + " " + SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV") + " " + bibleVersionName + " " + getResources().getString(R.string.tap_bible_version2));
            // The description set just above is the only one that appends the tap_bible_version2
            // string.
            btnBible.setChecked(true);
            btnOT.setTextColor(getResources().getColor(R.color.color_white));// user selection - white textview
            btnOT.setChecked(false);
            btnNT.setTextColor(getResources().getColor(R.color.color_white));// user selection - white textview
            btnNT.setChecked(false);
            btnCol.setTextColor(getResources().getColor(R.color.color_white)); // user selection - white textview
            btnCol.setChecked(false);
        } else if (IDOfCurrentSelectedSearch == R.id.btn_ot) {
            bookSelection = R.id.btn_ot; // Book selection option
            btnBible.setTextColor(getResources().getColor(R.color.color_white));// user selection - white textview
            btnBible.setChecked(false);
            // Get long name of version
            String bibleVersionName = SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV"));
            // Set desc
            btnBible.setContentDescription(getResources().getString(R.string.searchin) + " " + SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV") + " " + bibleVersionName);
            btnOT.setTextColor(getResources().getColor(R.color.maryGold)); // user selection - highlighted
            btnOT.setChecked(true);
            btnNT.setTextColor(getResources().getColor(R.color.color_white));// user selection - white textview
            btnNT.setChecked(false);
            btnCol.setTextColor(getResources().getColor(R.color.color_white));// user selection - white textview
            btnCol.setChecked(false);
        } else if (IDOfCurrentSelectedSearch == R.id.btn_nt) {
            bookSelection = R.id.btn_nt; // Book selection option
            btnBible.setTextColor(getResources().getColor(R.color.color_white));// user selection - white textview
            btnBible.setChecked(false);
            // Get long name of version
            String bibleVersionName = SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV"));
            // Set desc
            btnBible.setContentDescription(getResources().getString(R.string.searchin) + " " + SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV") + " " + bibleVersionName);
            btnOT.setTextColor(getResources().getColor(R.color.color_white));// user selection - white textview
            btnOT.setChecked(false);
            btnNT.setTextColor(getResources().getColor(R.color.maryGold));// user selection - highlighted
            btnNT.setChecked(true);
            btnCol.setTextColor(getResources().getColor(R.color.color_white));// user selection - white textview
            btnCol.setChecked(false);
        } else if (IDOfCurrentSelectedSearch == R.id.btn_particular_book) {
            bookSelection = R.id.btn_particular_book; // Book selection option
            // Get long name of version
            String bibleVersionName = SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV"));
            // Set desc
            btnBible.setContentDescription(getResources().getString(R.string.searchin) + " " + SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV") + " " + bibleVersionName);
            btnBible.setTextColor(getResources().getColor(R.color.color_white));// user selection - white textview
            btnBible.setChecked(false);
            btnOT.setTextColor(getResources().getColor(R.color.color_white));// user selection - white textview
            btnOT.setChecked(false);
            btnNT.setTextColor(getResources().getColor(R.color.color_white));// user selection - white textview
            btnNT.setChecked(false);
            btnCol.setTextColor(getResources().getColor(R.color.maryGold));// user selection - highlighted
            btnCol.setChecked(true);
        } else {
            bookSelection = R.id.btn_whole_bible; // Book selection option
            // Get long name of version
            String bibleVersionName = SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV"));
            // Set desc
            btnBible.setContentDescription(getResources().getString(R.string.searchin) + " " + SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV") + " " + bibleVersionName);
            btnBible.setTextColor(getResources().getColor(R.color.maryGold));// user selection - highlighted textview
            btnBible.setChecked(true);
            btnOT.setTextColor(getResources().getColor(R.color.color_white));// user selection - white textview
            btnOT.setChecked(false);
            btnNT.setTextColor(getResources().getColor(R.color.color_white));// user selection - white textview
            btnNT.setChecked(false);
            btnCol.setTextColor(getResources().getColor(R.color.color_white));// user selection - white textview
            btnCol.setChecked(false);
        }
    }

    /**
     * Shows a single-choice dialog of every book in listBooks with curBook pre-checked. Okay
     * stores the chosen book and reruns an active search, and every way of closing the dialog
     * re-enables btnCol and btnBible.
     */
    private void setBookSearchDialog(final String curBook) {

        this.curBook = curBook;

        AlertDialog.Builder build;
        // Only KitKat gets the default dialog theme; other releases use R.style.AlertDialogTheme.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
               /*if OS is KitKat*/
            build = new AlertDialog.Builder(getActivity());
        } else {
            build = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.dialog_book_search, null);
        rg = (RadioGroup) dialogLayout.findViewById(R.id.rg_size);

        // Requires getListBooks to have run; there is one radio button per book.
        rb = new RadioButton[listBooks.size()];

        RadioGroup.LayoutParams rprms;
        rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < listBooks.size(); i++) {
            rb[i] = new RadioButton(getActivity());
            rb[i].setLayoutParams(rprms);
            rb[i].setPadding(20, 20, 20, 20);
            // Ids equal indexes, so the okay handler can map the checked button back to listBooks.
            rb[i].setId(i);
            rb[i].setText(sqliteHelperBible.getBookLongNameLanguage(listBooks.get(i),
                    SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV")));

            // When no entry equals curBook, nothing is checked, and pressing okay without choosing
            // takes the NO_ID branch below.
            if (this.curBook.equals(listBooks.get(i))) {
                rb[i].setChecked(true);
            } else {
                rb[i].setChecked(false);
            }
            rg.addView(rb[i]);
        }
        build.setView(dialogLayout)

                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        // On click okay
                        int selectedId = rg.getCheckedRadioButtonId();
                        // No book chosen: the dialog closes without changing the book.
                        if (selectedId == View.NO_ID) {
                            curPopupIsClosed();
                            btnCol.setEnabled(true);
                            btnBible.setEnabled(true);
                            return;
                        }
                        View radioButton = rg.findViewById(selectedId);
                        // The child index matches the listBooks index because the buttons were
                        // added in list order.
                        int idx = rg.indexOfChild(radioButton);

                        // Set value to selected book when okay button is pressed
                        setCurrentBookValue(listBooks.get(idx));
                        curPopupIsClosed();

                        btnCol.setEnabled(true);
                        btnBible.setEnabled(true);

                        if (activeSearch) {// Search only if active
                            onSearch();

                        }

                    }
                })


                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // On click cancel
                        // Close current popup
                        curPopupIsClosed();
                        btnCol.setEnabled(true);
                        btnBible.setEnabled(true);
                    }
                });


        final AlertDialog szdialog = build.create();
        szdialog.show();

        // Back or outside taps cancel the dialog rather than press a button, so the buttons are
        // re-enabled here as well.
        szdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                btnBible.setEnabled(true);
                btnCol.setEnabled(true);
            }
        });
    }

    /**
     * Shows a dialog listing each downloaded version except KJVStr, with the current search
     * version checked. Okay saves the choice, switches the database helper and reruns an active
     * search.
     */
    private void chooseVersion() {
        chooseVersionDialog = new Dialog(getActivity());
        chooseVersionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        chooseVersionDialog.setContentView(R.layout.dialog_choose_version);
        chooseVersionDialog.show();

        TextView tvTitle = chooseVersionDialog.findViewById(R.id.txt_dialog_version_title);
        tvTitle.setText(getActivity().getResources().getString(R.string.search_version_dialog_title));

        rgSearchVersions = (RadioGroup) chooseVersionDialog.findViewById(R.id.rg_versions);
        Button rbCancel = (Button) chooseVersionDialog.findViewById(R.id.rg_cancelButton);
        Button rbOkay = (Button) chooseVersionDialog.findViewById(R.id.rg_okayButton);

        listSearchVersions = new ArrayList<>();
        listSearchVersions.clear();
        for (int i = 0; i < SqliteHelperDownloads.getInstance().getBibleVersions().size(); i++) {
            // A version qualifies when getIsDownloaded is at least 1 and its abbreviation is not
            // KJVStr in any letter case.
            if (SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getIsDownloaded() >= 1 && !SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getVersionAbbv().equalsIgnoreCase("KJVStr")) {
                listSearchVersions.add(SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getVersionAbbv());
            }
        }

        rbVersions = new RadioButton[listSearchVersions.size()];

        RadioGroup.LayoutParams rprms;
        rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < listSearchVersions.size(); i++) {
            rbVersions[i] = new RadioButton(getActivity());
            rbVersions[i].setLayoutParams(rprms);
            rbVersions[i].setPadding(20, 20, 20, 20);
            rbVersions[i].setId(i);
            // Each label is the abbreviation, " - ", then the long name; the okay handler splits
            // it back apart.
            rbVersions[i].setText(SqliteHelperDownloads.getInstance().getVersionAbbvName(listSearchVersions.get(i)) + " - " + SqliteHelperDownloads.getInstance().getVersionLongName(listSearchVersions.get(i)));

            // Pre-checks the version whose label equals the saved short and long names joined the
            // same way.
            if (rbVersions[i].getText().equals(SharedPrefsHelper.getInstance().get("searchMainVersion") + " - " + SharedPrefsHelper.getInstance().get("searchLongMainVersion"))) {
                rbVersions[i].setChecked(true);
            } else {
                rbVersions[i].setChecked(false);
            }

            rgSearchVersions.addView(rbVersions[i]);
        }


        rbOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = rgSearchVersions.getCheckedRadioButtonId();
                // Okay with nothing checked leaves the dialog open.
                if (selectedId == View.NO_ID) {
                    return;
                }
                View radioButton = rgSearchVersions.findViewById(selectedId);
                int idx = rgSearchVersions.indexOfChild(radioButton);
                RadioButton r = (RadioButton) rgSearchVersions.getChildAt(idx);

                String selectedText = r.getText().toString();

                // "ABC - Long Name" gives ABC and Long Name; a long name that itself contains " -
                // " keeps only the part before that separator.
                String[] items = selectedText.split(" - ");
                String shortName = items[0];
                String longName = items[1];

                SharedPrefsHelper.getInstance().save("searchMainVersion", shortName);
                SharedPrefsHelper.getInstance().save("searchLongMainVersion", longName);

                btnBible.setText(SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV"));

                // Get long name of version
                String bibleVersionName = SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV"));
                // Set desc
                btnBible.setContentDescription(getResources().getString(R.string.searchin) + " " + SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV") + " " + bibleVersionName);
                // The helper is replaced for the new version before btnCol is relabelled, so the
                // book label uses the new version's language.
                sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV"));
                btnCol.setText(sqliteHelperBible.getAbbvLangFromAbbv(currentBook, SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV")));

                chooseVersionDialog.dismiss();
                btnBible.setEnabled(true);
                btnCol.setEnabled(true);
                if (activeSearch) {

                    onSearch();
                }
            }
        });

        rbCancel.setOnClickListener(new View.OnClickListener() {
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
     * Copies both toggles into isCaseSensitive and isPartialMatch, saves them, and sets each
     * toggle's description to what the next tap will do.
     */
    public void saveToggleButtonState() {
        if (btnCaseSensitive.isChecked()) {
            // When case sensitive is checked set isCaseSensitive to true
            isCaseSensitive = true;
            // Save current toggle button state for case sensitive
            SharedPrefsHelper.getInstance().save("caseSensitive", true);

            btnCaseSensitive.setContentDescription(getResources().getString(R.string.searchcsuncheck));
        } else {
            // When case sensitive is unchecked set isCaseSensitive to false
            isCaseSensitive = false;
            // Save current toggle button state for case sensitive
            SharedPrefsHelper.getInstance().save("caseSensitive", false);

            btnCaseSensitive.setContentDescription(getResources().getString(R.string.searchcasesensitive));
        }

        if (btnPartialMatch.isChecked()) {
            // When partial match is checked set isPartialMatch to true
            isPartialMatch = true;
            // Save current toggle button state for partial match
            SharedPrefsHelper.getInstance().save("partialMatch", true);

            btnPartialMatch.setContentDescription(getResources().getString(R.string.searchpmuncheck));
        } else {
            // When partial match is unchecked set isPartialMatch to false
            isPartialMatch = false;
            // Save current toggle button state for partial match
            SharedPrefsHelper.getInstance().save("partialMatch", false);

            btnPartialMatch.setContentDescription(getResources().getString(R.string.searchpartialmatch));
        }
    }

    public void curPopupIsClosed() {
        // When current pop up dialog is closed
        curPopUpShown = false;
    }

    /**
     * Stores the chosen book and relabels btnCol with its abbreviation in the search version's
     * language.
     */
    public void setCurrentBookValue(String bookSearch) {
        // Update value of current book
        currentBook = bookSearch;
        // Set button text for current book selection section
        btnCol.setText(sqliteHelperBible.getAbbvLangFromAbbv(currentBook, SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV")));
    }

    /**
     * Reapplies the theme and saved options each time the fragment resumes. Unlike onCreateView,
     * it leaves the word-mode buttons unchanged when the saved id is none of the three.
     */
    @Override
    public void onResume() {
        super.onResume();
        initTheme();

        // Restore saved search options
        wordSearchOption = SharedPrefsHelper.getInstance().get("wordSearchOption", R.id.btn_all_words);
        bookSelection = SharedPrefsHelper.getInstance().get("bookSelection", R.id.btn_whole_bible);
        isCaseSensitive = SharedPrefsHelper.getInstance().get("caseSensitive", false);
        isPartialMatch = SharedPrefsHelper.getInstance().get("partialMatch", false);

        // The toggles also get their screen reader descriptions here, matching
        // saveToggleButtonState.
        if (!isCaseSensitive) {
            btnCaseSensitive.setChecked(false);
            btnCaseSensitive.setContentDescription(getResources().getString(R.string.searchcasesensitive));
        } else {
            btnCaseSensitive.setChecked(true);
            btnCaseSensitive.setContentDescription(getResources().getString(R.string.searchcsuncheck));
        }

        if (!isPartialMatch) {
            btnPartialMatch.setChecked(false);
            btnPartialMatch.setContentDescription(getResources().getString(R.string.searchpartialmatch));
        } else {
            btnPartialMatch.setChecked(true);
            btnPartialMatch.setContentDescription(getResources().getString(R.string.searchpmuncheck));
        }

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
        }

        // When the restored scope differs from the checked button, checking it fires the scope
        // group's listener, which saves the scope and may rerun an active search.
        changeValuesSearchOptions(bookSelection);
    }

    /**
     * Runs the first pass of a search: it queries the database in the background, keeps,
     * highlights and counts matching verses, then installs the results and the paging listener on
     * the main thread.
     */
    private class SearchResultsLoader extends AsyncTask<String, String, String> {

        Thread thread;

        @Override
        protected void onPreExecute() {

            // Set first, so that a concurrent onSearch sees the task as running.
            taskRunning = true;
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMax(100);
            progressDialog.setTitle(getActivity().getResources().getString(R.string.loading_results_label));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getActivity().getResources().getString(R.string.searching_for_word) + ": " + filtered);
            progressDialog.show();

            // The zero-count text is written only if taskRunning is still true when the listener
            // runs, which is the case when the dialog is closed before onPostExecute. Either way
            // the task is cancelled.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (taskRunning == true) {
                        resultsFoundText.setText("0 " + getActivity().getResources().getString(R.string.verses_found) + ", 0 " + getActivity().getResources().getString(R.string.matches));
                    }
                    taskRunning = false;
                    srl.cancel(true);
                }
            });

            viewSearch.setBackgroundColor(background);

            // Keep the soft keyboard hidden
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            super.onPreExecute();
        }

        /**
         * Builds finalWords, fetches candidate verses for the chosen mode and scope into
         * resultsTemp, and keeps those that pass the mode's check. The first 500 kept verses
         * become highlighted SearchItems; later ones only add to the counts.
         */
        @Override
        protected String doInBackground(String... params) {

            // Get list of search terms, put each word of the search term into an array
            final String[] words = filtered.split(" ");
            finalWords = new ArrayList<>();
            finalWords.clear();

            // Pieces left empty by repeated spaces are skipped.
            for (int f = 0; f < words.length; f++) {
                if (!words[f].isEmpty()) {
                    // With case sensitivity the words stay as typed. Partial match alone
                    // lowercases them and removes duplicates through a HashSet, which also loses
                    // their order: "Love love" gives the single word love. With both toggles off,
                    // duplicates and case are kept.
                    if (btnPartialMatch.isChecked() && btnCaseSensitive.isChecked()) {
                        finalWords.add(words[f]);
                    } else if (btnCaseSensitive.isChecked()) {
                        finalWords.add(words[f]);
                    } else if (btnPartialMatch.isChecked()) {
                        finalWords.add(words[f].toLowerCase());
                        HashSet set = new HashSet();
                        set.addAll(finalWords);
                        finalWords.clear();
                        finalWords.addAll(set);
                    } else
                        finalWords.add(words[f]);
                }

            }

            // Each mode calls its own query with a scope name (Bible, OT, NT or Current book),
            // plus currentBook and the case flag; the query output goes to resultsTemp.
            if (wordSearchOption == R.id.btn_phrase) {
                // Retrieves a list of verses for the phrase search
                if (bookSelection == R.id.btn_whole_bible) {
                    //searches the whole Bible
                    resultsTemp = sqliteHelperBible.getPhraseSearchResults("Bible", filtered, currentBook, isCaseSensitive);
                } else {
                    if (bookSelection == R.id.btn_ot) {
                        //searches the OT
                        resultsTemp = sqliteHelperBible.getPhraseSearchResults("OT", filtered, currentBook, isCaseSensitive);
                    } else if (bookSelection == R.id.btn_nt) {
                        //searches the NT
                        resultsTemp = sqliteHelperBible.getPhraseSearchResults("NT", filtered, currentBook, isCaseSensitive);
                    } else {
                        //searches the current book
                        resultsTemp = sqliteHelperBible.getPhraseSearchResults("Current book", filtered, currentBook, isCaseSensitive);
                    }
                }
            } else {
                if (wordSearchOption == R.id.btn_all_words) {
                    // Search option is to search for verses that contain all the words provided in the search string

                    if (bookSelection == R.id.btn_whole_bible) {
                        //searches the whole Bible
                        resultsTemp = sqliteHelperBible.getAllWordsSearchResults("Bible", filtered, currentBook, isCaseSensitive);

                    } else {
                        if (bookSelection == R.id.btn_ot) {
                            //searches the OT
                            resultsTemp = sqliteHelperBible.getAllWordsSearchResults("OT", filtered, currentBook, isCaseSensitive);
                        } else if (bookSelection == R.id.btn_nt) {
                            //searches the NT
                            resultsTemp = sqliteHelperBible.getAllWordsSearchResults("NT", filtered, currentBook, isCaseSensitive);
                        } else {
                            //searches the current book
                            resultsTemp = sqliteHelperBible.getAllWordsSearchResults("Current book", filtered, currentBook, isCaseSensitive);
                        }
                    }
                } else {
                    if (wordSearchOption == R.id.btn_any_words) {
                        // Search option is to search for verses that contain any the words provided in the search string
                        isAnyWords = true;
                        if (bookSelection == R.id.btn_whole_bible) {
                            //searches the whole Bible
                            resultsTemp = sqliteHelperBible.getAnyWordsSearchResults("Bible", filtered, currentBook, isCaseSensitive);

                        } else {
                            if (bookSelection == R.id.btn_ot) {
                                //searches the OT
                                resultsTemp = sqliteHelperBible.getAnyWordsSearchResults("OT", filtered, currentBook, isCaseSensitive);
                            } else if (bookSelection == R.id.btn_nt) {
                                //searches the NT
                                resultsTemp = sqliteHelperBible.getAnyWordsSearchResults("NT", filtered, currentBook, isCaseSensitive);
                            } else {
                                //searches the current book
                                resultsTemp = sqliteHelperBible.getAnyWordsSearchResults("Current book", filtered, currentBook, isCaseSensitive);

                            }
                        }
                    }
                }
            }


            // Highlight and count the matches
            if (wordSearchOption == R.id.btn_phrase) {
                // Phrase search
                // Highlights the search terms in the text on the verses
                for (int i = 0; i < resultsTemp.size() && !isCancelled(); i++) {
                    // Whole-phrase check: the words rejoined with single spaces must appear
                    // between word boundaries, so "the  lord" typed with two spaces also matches
                    // "the lord".
                    if (!isPartialMatch) {
                        // Only verses containing the whole phrase are kept
                        final String pattern2 = TextUtils.join(" ", finalWords);

                        if (!btnCaseSensitive.isChecked()) {
                            // Case is ignored by lowercasing both the verse and the phrase;
                            // Pattern.quote keeps the phrase literal.
                            if (resultsTemp.get(i).getVerseText().toLowerCase().matches(".*\\b" + Pattern.quote(pattern2.toLowerCase()) + "\\b.*")) {
                                // Every kept verse is counted, but only the first 500 are built
                                // into list items; the rest only add their matches to
                                // totalMatches.
                                searchResultCount++;
                                if (searchResultCount <= 500) {
                                    SearchItem item = new SearchItem(resultsTemp.get(i).getBookAbbv(), resultsTemp.get(i).getChapter(),
                                            resultsTemp.get(i).getVerse(), highlightPhraseOnly(resultsTemp.get(i).getVerseText(), filtered));

                                    searchResults.add(item);
                                    // The row index of the 500th kept verse is where
                                    // MoreResultsLoader resumes.
                                    if (searchResultCount == 500) {
                                        lastItem = i;
                                    }
                                } else {
                                    continuePhraseCount(resultsTemp.get(i).getVerseText(), filtered);
                                }
                            }
                        } else {
                            // Same check without lowercasing, for case-sensitive search.
                            if (resultsTemp.get(i).getVerseText().matches(".*\\b" + Pattern.quote(pattern2) + "\\b.*")) {
                                searchResultCount++;
                                if (searchResultCount <= 500) {
                                    SearchItem item = new SearchItem(resultsTemp.get(i).getBookAbbv(), resultsTemp.get(i).getChapter(),
                                            resultsTemp.get(i).getVerse(), highlightPhraseOnly(resultsTemp.get(i).getVerseText(), filtered));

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
                        // Partial match: every retrieved verse is kept
                        searchResultCount++;
                        if (searchResultCount <= 500) {
                            SearchItem item = new SearchItem(resultsTemp.get(i).getBookAbbv(), resultsTemp.get(i).getChapter(),
                                    resultsTemp.get(i).getVerse(), highlightPhraseOnly(resultsTemp.get(i).getVerseText(), filtered));

                            searchResults.add(item);
                        } else {
                            continuePhraseCount(resultsTemp.get(i).getVerseText(), filtered);
                        }
                    }
                }
            } else {

                if (wordSearchOption == R.id.btn_all_words) {
                    // All words search
                    // Highlights the search terms in the text on the verses

                    for (int e = 0; e < resultsTemp.size() && !isCancelled(); e++) {
                        // checkNotPartialMatch decides whole-word matches for both this loop and
                        // the any-words loop; wordSearchOption selects its rule.
                        if (!isPartialMatch) {
                            // Only verses containing the whole words are kept

                            if (checkNotPartialMatch(resultsTemp.get(e).getVerseText(), finalWords)) {
                                searchResultCount++;
                                if (searchResultCount <= 500) {
                                    SearchItem item = new SearchItem(resultsTemp.get(e).getBookAbbv(), resultsTemp.get(e).getChapter(),
                                            resultsTemp.get(e).getVerse(), highlightNotPartialNotCaseSensitive(resultsTemp.get(e).getVerseText(), finalWords));

                                    searchResults.add(item);
                                    if (searchResultCount == 500) {
                                        lastItem = e;
                                    }
                                } else {
                                    continueMatchCount(resultsTemp.get(e).getVerseText(), finalWords);
                                }
                            }
                        } else {
                            // Partial match: every retrieved verse is kept
                            searchResultCount++;
                            if (searchResultCount <= 500) {
                                SearchItem item = new SearchItem(resultsTemp.get(e).getBookAbbv(), resultsTemp.get(e).getChapter(),
                                        resultsTemp.get(e).getVerse(), highlightPartialNotCaseSensitive(resultsTemp.get(e).getVerseText(), finalWords));

                                searchResults.add(item);
                            } else {
                                continuePartialCount(resultsTemp.get(e).getVerseText(), finalWords);
                            }
                        }
                    }
                } else {
                    // Mirrors the all-words loop; the difference lies in checkNotPartialMatch,
                    // which needs only one term here.
                    if (wordSearchOption == R.id.btn_any_words) {
                        // Any words search
                        // Highlights the search terms in the text on the verses
                        for (int k = 0; k < resultsTemp.size() && !isCancelled(); k++) {
                            if (!isPartialMatch) {
                                // Only verses containing one of the whole words are kept

                                if (checkNotPartialMatch(resultsTemp.get(k).getVerseText(), finalWords)) {
                                    searchResultCount++;
                                    if (searchResultCount <= 500) {
                                        SearchItem item = new SearchItem(resultsTemp.get(k).getBookAbbv(), resultsTemp.get(k).getChapter(),
                                                resultsTemp.get(k).getVerse(), highlightNotPartialNotCaseSensitive(resultsTemp.get(k).getVerseText(), finalWords));

                                        searchResults.add(item);
                                        if (searchResultCount == 500) {
                                            lastItem = k;
                                        }
                                    } else {
                                        continueMatchCount(resultsTemp.get(k).getVerseText(), finalWords);
                                    }
                                }
                            } else {
                                // Partial match: every retrieved verse is kept
                                searchResultCount++;
                                if (searchResultCount <= 500) {
                                    SearchItem item = new SearchItem(resultsTemp.get(k).getBookAbbv(), resultsTemp.get(k).getChapter(),
                                            resultsTemp.get(k).getVerse(), highlightPartialNotCaseSensitive(resultsTemp.get(k).getVerseText(), finalWords));

                                    searchResults.add(item);
                                } else {
                                    continuePartialCount(resultsTemp.get(k).getVerseText(), finalWords);
                                }
                            }
                        }
                    }
                }
            }

            // publishProgress makes the list visible on the main thread before onPostExecute fills
            // it.
            publishProgress();
            return null;
        }

        /**
         * Counts phrase occurrences in a verse past the first 500 without building spans.
         * Case-sensitive search uses exact substrings, partial match lowercase substrings, and
         * otherwise a whole-phrase lowercase regex.
         */
        public void continuePhraseCount(String verseText, String filtered) {

            int index = -1;
            if (btnCaseSensitive.isChecked()) {
                index = TextUtils.indexOf(verseText, filtered);
            } else if (btnPartialMatch.isChecked()) {
                index = TextUtils.indexOf(verseText.toString().toLowerCase(), filtered.toLowerCase());
            } else {

                String stringText = verseText.toString().toLowerCase();
                Matcher matcher = Pattern.compile("\\b" + Pattern.quote(filtered.toLowerCase()) + "\\b").matcher(stringText);

                while (matcher.find()) {
                    totalMatches++;
                }

            }

            if (btnCaseSensitive.isChecked() || btnPartialMatch.isChecked()) {
                // Each pass finds the next occurrence after the current one and counts the current
                // one, so the count equals the number of occurrences; a first index of -1 counts
                // nothing.
                while (index >= 0) {
                    if (btnCaseSensitive.isChecked()) {
                        index = TextUtils.indexOf(verseText, filtered, index + filtered.length());
                    } else {
                        index = TextUtils.indexOf(verseText.toString().toLowerCase(), filtered.toLowerCase(), index + filtered.length());
                    }
                    totalMatches++;
                }
            }
        }

        /**
         * Counts the space-separated verse words that equal any search word once punctuation is
         * stripped from the verse word; a word matching several search words counts once. For
         * example, "Love, love and LOVE" with the search word love, ignoring case, gives 3.
         */
        public void continueMatchCount(String verseText, List<String> finalWords) {
            String[] itemsErased = verseText.split(" ");

            String[] itemsOriginal = verseText.split(" ");
            int[] flag = new int[itemsErased.length];
            int[] counter = new int[itemsErased.length];

            for (int j = 0; j < flag.length; j++) {
                flag[j] = 0;
            }
            //go through all items in the verse
            for (int k = 0; k < itemsErased.length; k++) {
                itemsOriginal[k] = itemsErased[k];

                //go through all the words they typed in
                for (int p = 0; p < finalWords.size(); p++) {
                    if (btnCaseSensitive.isChecked()) {
                        // Determines if the search word is equal to the word in the verse
                        // Strips of punctuation on both the word in the verse and the word they are searching for so as to determine if they are equal
                        if (itemsErased[k].replaceAll("[,;:?!.(){}]", "").equals(finalWords.get(p))) {
                            itemsErased[k] = itemsErased[k].replaceAll("[,;:?!.(){}]", "");

                            if (flag[k] != 1) {//only if the item has not already been counted is it counted
                                flag[k] = 1;
                                counter[k] = p;
                            }
                        }
                    } else {
                        // Determines if the search word is equal to the word in the verse ignoring case sensitivity
                        // Strips of punctuation on both the word in the verse and the word they are searching for so as to determine if they are equal
                        if (itemsErased[k].replaceAll("[,;:?!.(){}]", "").equalsIgnoreCase(finalWords.get(p))) {
                            itemsErased[k] = itemsErased[k].replaceAll("[,;:?!.(){}]", "");

                            if (flag[k] != 1) {//only if the item has not already been counted is it counted
                                flag[k] = 1;
                                counter[k] = p;
                            }
                        }
                    }
                }
            }

            for (int k = 0; k < itemsErased.length; k++) {
                if (flag[k] == 1) {
                    totalMatches++;
                }
            }
        }

        /**
         * Counts substring occurrences of each search word in a verse past the first 500, exact
         * when case-sensitive and otherwise with both sides lowercased. For example, "beloved
         * love" with love gives 2, at indexes 2 and 8.
         */
        public void continuePartialCount(String verseText, List<String> finalWords) {
            for (int j = 0; j < finalWords.size(); j++) {

                int index = -1;
                if (btnPartialMatch.isChecked() && btnCaseSensitive.isChecked()) {
                    index = TextUtils.indexOf(verseText, finalWords.get(j));
                } else if (btnCaseSensitive.isChecked()) {
                    index = TextUtils.indexOf(verseText, finalWords.get(j));
                } else if (btnPartialMatch.isChecked()) {
                    index = TextUtils.indexOf(verseText.toLowerCase(), finalWords.get(j).toLowerCase());
                } else {
                    index = 0;
                }

                // Counts one per occurrence in the same way as the phrase counter, searching again
                // from just past each occurrence.
                while (index >= 0) {

                    if (btnCaseSensitive.isChecked()) {
                        index = TextUtils.indexOf(verseText, finalWords.get(j), index + finalWords.get(j).length());
                    } else if (btnPartialMatch.isChecked() && btnCaseSensitive.isChecked()) {
                        index = TextUtils.indexOf(verseText, finalWords.get(j), index + finalWords.get(j).length());
                    } else if (btnPartialMatch.isChecked()) {
                        index = TextUtils.indexOf(verseText.toLowerCase(), finalWords.get(j).toLowerCase(), index + finalWords.get(j).length());
                    }
                    totalMatches++;
                }
            }
        }

        /**
         * Rebuilds the verse word by word, each word followed by one space, and highlights words
         * that equal a search word once punctuation is ignored; each highlighted word adds one to
         * totalMatches. Because the split is on single spaces, repeated spaces come back as extra
         * spaces, and the result ends with a space.
         */
        public Spannable highlightNotPartialNotCaseSensitive(String verseText, List<String> finalWords) {

            String[] itemsErased = verseText.split(" ");

            String[] itemsOriginal = verseText.split(" ");
            int[] flag = new int[itemsErased.length];
            int[] counter = new int[itemsErased.length];
            Spannable itemNew, spf = new SpannableString("");
            SpannableStringBuilder ssb = new SpannableStringBuilder();

            for (int j = 0; j < flag.length; j++) {
                flag[j] = 0;
            }
            //go through all items in the verse
            for (int k = 0; k < itemsErased.length; k++) {
                itemsOriginal[k] = itemsErased[k];

                //go through all the words they typed in
                for (int p = 0; p < finalWords.size(); p++) {
                    if (btnCaseSensitive.isChecked()) {
                        // Determines if the search word is equal to the word in the verse
                        // Strips of punctuation on both the word in the verse and the word they are searching for so as to determine if they are equal
                        if (itemsErased[k].replaceAll("[,;:?!.(){}]", "").equals(finalWords.get(p))) {
                            itemsErased[k] = itemsErased[k].replaceAll("[,;:?!.(){}]", "");

                            if (flag[k] != 1) {//only if the item has not already been counted is it counted
                                flag[k] = 1;
                                counter[k] = p;
                            }
                        }
                    } else {
                        // Determines if the search word is equal to the word in the verse ignoring case sensitivity
                        // Strips of punctuation on both the word in the verse and the word they are searching for so as to determine if they are equal
                        if (itemsErased[k].replaceAll("[,;:?!.(){}]", "").equalsIgnoreCase(finalWords.get(p))) {
                            itemsErased[k] = itemsErased[k].replaceAll("[,;:?!.(){}]", "");

                            if (flag[k] != 1) {//only if the item has not already been counted is it counted
                                flag[k] = 1;
                                counter[k] = p;
                            }
                        }
                    }
                }
            }
            for (int k = 0; k < itemsErased.length; k++) {

                if (flag[k] == 1) {
                    final String pattern = itemsOriginal[k] + " ";
                    itemNew = Spannable.Factory.getInstance().newSpannable(pattern);


                    int end = 0;
                    // A word with nothing stripped is highlighted whole; otherwise its last
                    // character is left out, so "love," gets a span over "love" and "(love)" over
                    // "(love". The case-sensitive branch gives the same end, because a flagged
                    // word's stripped form is itemsErased itself.
                    if ((itemNew.toString().length() - 1) == itemsErased[k].length()) {
                        end = itemNew.toString().length() - 1;
                    } else if (btnCaseSensitive.isChecked()) {
                        if (!itemsOriginal[k].replaceAll("[,;:?!.(){}]", "").equals(itemsErased[k])) {
                            end = 0;
                        } else {
                            end = itemNew.toString().length();
                            end = end - 2;
                        }
                    } else {
                        end = itemNew.toString().length();
                        end = end - 2;
                    }
                    // Two spans, one for the background and one for the text colour, cover the
                    // same range.
                    itemNew.setSpan(new BackgroundColorSpan(0x80FFDF0B), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    itemNew.setSpan(new FontColorSpan(0x59FFEA00), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    totalMatches++;
                } else {

                    final String pattern = itemsOriginal[k] + " ";

                    itemNew = Spannable.Factory.getInstance().newSpannable(pattern);

                }

                ssb.append(itemNew);


            }

            return ssb;

        }

        /**
         * Highlights every substring occurrence of each search word, exact when case-sensitive and
         * lowercased otherwise, with spans as long as the search word, and adds one to
         * totalMatches per occurrence. Spans of overlapping words may overlap.
         */
        public Spannable highlightPartialNotCaseSensitive(String verseText, List<String> finalWords) {
            Spannable sb = new SpannableString(verseText);


            for (int j = 0; j < finalWords.size(); j++) {
                int index = -1;
                if (btnPartialMatch.isChecked() && btnCaseSensitive.isChecked()) {
                    index = TextUtils.indexOf(sb.toString(), finalWords.get(j));
                } else if (btnCaseSensitive.isChecked()) {
                    index = TextUtils.indexOf(sb.toString(), finalWords.get(j));
                } else if (btnPartialMatch.isChecked()) {
                    //partial but not case-sensitive
                    index = TextUtils.indexOf(sb.toString().toLowerCase(), finalWords.get(j).toLowerCase());
                } else {
                    index = 0;
                }


                while (index >= 0) {
                    sb.setSpan(new BackgroundColorSpan(0x80FFDF0B), index, index + finalWords.get(j).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.setSpan(new FontColorSpan(0x59FFEA00), index, index + finalWords.get(j).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (btnCaseSensitive.isChecked()) {
                        index = TextUtils.indexOf(sb.toString(), finalWords.get(j), index + finalWords.get(j).length());
                    } else if (btnPartialMatch.isChecked() && btnCaseSensitive.isChecked()) {
                        index = TextUtils.indexOf(sb.toString(), finalWords.get(j), index + finalWords.get(j).length());
                    } else if (btnPartialMatch.isChecked()) {
                        index = TextUtils.indexOf(sb.toString().toLowerCase(), finalWords.get(j).toLowerCase(), index + finalWords.get(j).length());
                    }

                    totalMatches++;
                }
            }


            return sb;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            rvSearch.setVisibility(View.VISIBLE);
            super.onProgressUpdate(progress);
        }

        /**
         * Runs on the main thread: it shows searchResults through a new adapter, writes the
         * counts, and installs the paging listener when more than 500 verses were kept.
         */
        @Override
        protected void onPostExecute(String aVoid) {

            // A new adapter over the same searchResults list that scroll batches later append to.
            mAdapter = new SearchListAdapter(getActivity(), searchResults, 1);
            if (searchResults.size() > 0){
                // Taps on results go to ActivityMain.clickedFromSearch through the context of the
                // tapped view.
                mAdapter.setOnVersionClickListener(new SearchListAdapter.OnSearchClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        ((ActivityMain) view.getContext()).clickedFromSearch();
                    }
                });
            }

            rvSearch.setAdapter(mAdapter);

            // saveSearchResults now shares the list object with searchResults.
            saveSearchResults = searchResults;

            resultsFoundText.setText(searchResultCount + " " + getActivity().getResources().getString(R.string.verses_found) + ", " + totalMatches + " " + getActivity().getResources().getString(R.string.matches));

            // With 500 or fewer kept verses every one is already listed, so no paging is set up.
            if (searchResultCount > 500) {
                // With partial match, offSet advances by 500 per batch: for 1200 kept verses,
                // batches cover rows 500 to 999 and 1000 to 1199, then offSet 1500 exceeds 1200
                // and the listener is removed. Without partial match, offSet stays 500, so every
                // later scroll to the end starts a batch.
                scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                        // Triggered only when new data needs to be appended to the list
                        // Load more results
                        if (searchResultCount < offSet) {
                            rvSearch.removeOnScrollListener(scrollListener);
                            offSet = 500;
                        } else {
                            if (searchResultCount > offSet) {
                                // srl now points at the batch, so onSearch or an edit can cancel
                                // it.
                                srl = new MoreResultsLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }

                    }
                };

                // Adds the scroll listener to RecyclerView
                rvSearch.addOnScrollListener(scrollListener);
            }

            progressDialog.dismiss();
            taskRunning = false;
            srl.cancel(true);
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Loads the next page of results when the list is scrolled to its end. It walks further rows
     * of resultsTemp, builds highlighted items into its own list off the main thread, and appends
     * them to searchResults on the main thread.
     */
    private class MoreResultsLoader extends AsyncTask<String, String, String> {
        /**
         * Private to each batch, so searchResults changes only on the main thread.
         */
        private final List<SearchItem> moreResults = new ArrayList<>();

        Thread thread;

        @Override
        protected void onPreExecute() {

            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Toast tt = Toast.makeText(getActivity().getBaseContext(), "Loading more results...", Toast.LENGTH_LONG);
            tt.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            tt.show();

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // A new search or an edit replaces the field; this batch keeps reading its own list.
            final List<SearchItem> resultsTemp = PageSearchFragment.resultsTemp;
            int o = 0;

            if (!isPartialMatch) {
                // The window covers rows lastItem+1 up to lastItem+499, counted in resultsTemp
                // rows rather than kept verses; with lastItem 812 it scans rows 813 to 1311.
                int x = lastItem + 500;

                if (x > resultsTemp.size()) {
                    x = resultsTemp.size();
                }
                // Continue after the last verse already shown
                for (int e = lastItem + 1; e < x && !isCancelled(); e++) {
                    // Every mode, phrase included, is checked with checkNotPartialMatch here; for
                    // a case-insensitive phrase, that check requires the words to stand next to
                    // each other in order.
                    if (checkNotPartialMatch(resultsTemp.get(e).getVerseText(), finalWords)) {
                        // Reads the button rather than wordSearchOption to choose phrase
                        // highlighting.
                        if (btnPhrase.isChecked()) {
                            // Phrase search
                            SearchItem item = new SearchItem(resultsTemp.get(e).getBookAbbv(), resultsTemp.get(e).getChapter(),
                                    resultsTemp.get(e).getVerse(), highlightMorePhraseOnly(resultsTemp.get(e).getVerseText(), filtered));
                            moreResults.add(item);
                            // lastItem moves to each kept row, so the next batch starts after the
                            // last row shown.
                            lastItem = e;
                        } else {
                            SearchItem item = new SearchItem(resultsTemp.get(e).getBookAbbv(), resultsTemp.get(e).getChapter(),
                                    resultsTemp.get(e).getVerse(), highlightNotPartialNotCaseSensitive(resultsTemp.get(e).getVerseText(), finalWords));
                            moreResults.add(item);
                            lastItem = e;
                        }
                    }
                }

            } else {
                // Rows offSet up to offSet+499, clamped to the list size; in partial mode every
                // row is kept.
                int x = offSet + 500;

                if (x > resultsTemp.size()) {
                    x = resultsTemp.size();
                }

                for (o = offSet; o < x; o++) {
                    if (btnPhrase.isChecked()) {
                        // Phrase search
                        SearchItem item = new SearchItem(resultsTemp.get(o).getBookAbbv(), resultsTemp.get(o).getChapter(),
                                resultsTemp.get(o).getVerse(), highlightMorePhraseOnly(resultsTemp.get(o).getVerseText(), filtered));
                        moreResults.add(item);
                    } else {
                        SearchItem item = new SearchItem(resultsTemp.get(o).getBookAbbv(), resultsTemp.get(o).getChapter(), resultsTemp.get(o).getVerse(),
                                highlightPartialNotCaseSensitive(resultsTemp.get(o).getVerseText(), finalWords));
                        moreResults.add(item);
                    }
                }

            }

            publishProgress();
            return null;
        }

        /**
         * Same word-by-word highlighting as the SearchResultsLoader version, including its
         * totalMatches count.
         */
        public Spannable highlightNotPartialNotCaseSensitive(String verseText, List<String> finalWords) {

            String[] itemsErased = verseText.split(" ");

            String[] itemsOriginal = verseText.split(" ");
            int[] flag = new int[itemsErased.length];
            int[] counter = new int[itemsErased.length];
            Spannable itemNew, spf = new SpannableString("");
            SpannableStringBuilder ssb = new SpannableStringBuilder();

            for (int j = 0; j < flag.length; j++) {
                flag[j] = 0;
            }
            //go through all items in the verse
            for (int k = 0; k < itemsErased.length; k++) {
                itemsOriginal[k] = itemsErased[k];

                //go through all the words they typed in
                for (int p = 0; p < finalWords.size(); p++) {
                    if (btnCaseSensitive.isChecked()) {
                        // Determines if the search word is equal to the word in the verse
                        // Strips of punctuation on both the word in the verse and the word they are searching for so as to determine if they are equal
                        if (itemsErased[k].replaceAll("[,;:?!.(){}]", "").equals(finalWords.get(p))) {
                            itemsErased[k] = itemsErased[k].replaceAll("[,;:?!.(){}]", "");

                            if (flag[k] != 1) {//only if the item has not already been counted is it counted
                                flag[k] = 1;
                                counter[k] = p;
                            }
                        }
                    } else {
                        // Determines if the search word is equal to the word in the verse ignoring case sensitivity
                        // Strips of punctuation on both the word in the verse and the word they are searching for so as to determine if they are equal
                        if (itemsErased[k].replaceAll("[,;:?!.(){}]", "").equalsIgnoreCase(finalWords.get(p))) {
                            itemsErased[k] = itemsErased[k].replaceAll("[,;:?!.(){}]", "");

                            if (flag[k] != 1) {//only if the item has not already been counted is it counted
                                flag[k] = 1;
                                counter[k] = p;
                            }
                        }
                    }
                }
            }
            for (int k = 0; k < itemsErased.length; k++) {

                if (flag[k] == 1) {
                    final String pattern = itemsOriginal[k] + " ";
                    itemNew = Spannable.Factory.getInstance().newSpannable(pattern);


                    int end = 0;
                    if ((itemNew.toString().length() - 1) == itemsErased[k].length()) {
                        end = itemNew.toString().length() - 1;
                    } else if (btnCaseSensitive.isChecked()) {
                        if (!itemsOriginal[k].replaceAll("[,;:?!.(){}]", "").equals(itemsErased[k])) {
                            end = 0;
                        } else {
                            end = itemNew.toString().length();
                            end = end - 2;
                        }
                    } else {
                        end = itemNew.toString().length();
                        end = end - 2;
                    }
                    itemNew.setSpan(new BackgroundColorSpan(0x80FFDF0B), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    itemNew.setSpan(new FontColorSpan(0x59FFEA00), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    totalMatches++;
                } else {

                    final String pattern = itemsOriginal[k] + " ";
                    itemNew = Spannable.Factory.getInstance().newSpannable(pattern);


                }

                ssb.append(itemNew);


            }

            return ssb;

        }

        /**
         * Same spans as the SearchResultsLoader version, but this one does not add to
         * totalMatches.
         */
        public Spannable highlightPartialNotCaseSensitive(String verseText, List<String> finalWords) {
            Spannable sb = new SpannableString(verseText);

            for (int j = 0; j < finalWords.size(); j++) {
                int index = -1;

                if (btnPartialMatch.isChecked() && btnCaseSensitive.isChecked()) {
                    index = TextUtils.indexOf(sb.toString(), finalWords.get(j));
                } else if (btnCaseSensitive.isChecked()) {
                    index = TextUtils.indexOf(sb.toString(), finalWords.get(j));
                } else if (btnPartialMatch.isChecked()) {
                    //partial but not case-sensitive
                    index = TextUtils.indexOf(sb.toString().toLowerCase(), finalWords.get(j).toLowerCase());
                } else {
                    index = 0;
                }

                while (index >= 0) {
                    sb.setSpan(new BackgroundColorSpan(0x80FFDF0B), index, index + finalWords.get(j).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.setSpan(new FontColorSpan(0x59FFEA00), index, index + finalWords.get(j).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (btnCaseSensitive.isChecked()) {
                        index = TextUtils.indexOf(sb.toString(), finalWords.get(j), index + finalWords.get(j).length());
                    } else if (btnPartialMatch.isChecked() && btnCaseSensitive.isChecked()) {
                        index = TextUtils.indexOf(sb.toString(), finalWords.get(j), index + finalWords.get(j).length());
                    } else if (btnPartialMatch.isChecked()) {
                        index = TextUtils.indexOf(sb.toString().toLowerCase(), finalWords.get(j).toLowerCase(), index + finalWords.get(j).length());
                    }
                }
            }


            return sb;
        }

        /**
         * Same logic as the outer highlightPhraseOnly, used for phrase batches.
         */
        public Spannable highlightMorePhraseOnly(String verseText, String filtered) {

            Spannable sb = new SpannableString(verseText);
            int index = 0;
            if (btnCaseSensitive.isChecked() == true || btnPartialMatch.isChecked() == true) {
                if (btnCaseSensitive.isChecked() && btnPartialMatch.isChecked()) {
                    index = TextUtils.indexOf(sb.toString(), filtered);
                } else if (btnCaseSensitive.isChecked()) {
                    // Case sensitive whole word matching
                    String stringText = sb.toString();
                    Matcher matcher = Pattern.compile("\\b" + Pattern.quote(filtered) + "\\b").matcher(stringText);

                    while (matcher.find()) {
                        index = matcher.start();

                        int endIndex = matcher.start();
                        sb.setSpan(new BackgroundColorSpan(0x80FFDF0B), endIndex, endIndex + filtered.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sb.setSpan(new FontColorSpan(0x59FFEA00), endIndex, endIndex + filtered.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        totalMatches++;
                    }
                } else if (btnPartialMatch.isChecked()) {
                    index = TextUtils.indexOf(sb.toString().toLowerCase(), filtered.toLowerCase());
                }
            } else {


                String stringText = sb.toString().toLowerCase();
                Matcher matcher = Pattern.compile("\\b" + Pattern.quote(filtered.toLowerCase()) + "\\b").matcher(stringText);

                while (matcher.find()) {
                    index = matcher.start();

                    int endIndex = matcher.start();
                    sb.setSpan(new BackgroundColorSpan(0x80FFDF0B), endIndex, endIndex + filtered.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.setSpan(new FontColorSpan(0x59FFEA00), endIndex, endIndex + filtered.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalMatches++;
                }

            }

            while (index >= 0) {
                if (btnCaseSensitive.isChecked() && btnPartialMatch.isChecked()) {

                    if (Character.isLetter(sb.charAt((filtered.length() + index) - 1))) {

                        sb.setSpan(new BackgroundColorSpan(0x80FFDF0B), index, index + filtered.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sb.setSpan(new FontColorSpan(0x59FFEA00), index, index + filtered.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        totalMatches++;
                    }
                } else if (btnPartialMatch.isChecked()) {
                    sb.setSpan(new BackgroundColorSpan(0x80FFDF0B), index, index + filtered.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.setSpan(new FontColorSpan(0x59FFEA00), index, index + filtered.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalMatches++;
                }

                if (btnCaseSensitive.isChecked()) {
                    index = TextUtils.indexOf(sb, filtered, index + filtered.length());
                } else {
                    index = TextUtils.indexOf(sb.toString().toLowerCase(), filtered.toLowerCase(), index + filtered.length());
                }
            }

            return sb;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            rvSearch.setVisibility(View.VISIBLE);
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String aVoid) {

            // The adapter already holds searchResults, so appending the batch and notifying shows
            // the new rows.
            searchResults.addAll(moreResults);
            mAdapter.notifyDataSetChanged();
            // Only partial paging moves offSet: forward by 500 after each batch, or back to 500
            // with the listener removed once the kept count is reached.
            if (isPartialMatch == true) {
                if (searchResultCount <= offSet) {
                    rvSearch.removeOnScrollListener(scrollListener);
                    offSet = 500;
                } else {
                    offSet = offSet + 500;
                }
            }

            srl.cancel(false);
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Decides whether a verse matches the search words as whole words: punctuation is removed, the
     * verse is split on spaces, and each search term is counted against each verse word. Any-words
     * needs one term found, while all-words and phrase need every term found. With no search
     * words, all-words and phrase match every verse and any-words matches none.
     */
    public boolean checkNotPartialMatch(String verseText, List<String> finalWords) {

        boolean match = true;

        // The same punctuation set as elsewhere, but deleted rather than replaced, so "lord's"
        // stays one word and "(lord)" becomes "lord".
        final String[] itemsErased = verseText.replaceAll("[,;?!:.(){}]", "").split(" ");

        List<String> x = new ArrayList<>();
        for (int i = 0; i < itemsErased.length; i++) {
            if (!itemsErased[i].isEmpty()) {
                x.add(itemsErased[i]);
            }
        }

        // if any items in finalWords could not be found in corpus
        int[] foundItems = new int[finalWords.size()];
        // Last position that a search term was found in
        int lastPos = -1;

        // Initialize
        for (int i = 0; i < finalWords.size(); i++) {
            foundItems[i] = 0;
        }

        // In a case-insensitive phrase search, a later term counts only where the terms before it
        // stand right in front of it. Example: terms [the, lord] on "and the people of the lord".
        // "lord" counts at 5, after "the" at 4, so the verse matches.
        for (int i = 0; i < finalWords.size(); i++) {
            for (int j = 0; j < x.size(); j++) {
                // The case-sensitive branch has no order check: a phrase matches when each of its
                // words appears anywhere in the verse.
                if (btnCaseSensitive.isChecked()) {
                    // Determines if the search word is equal to the word in the verse
                    if (x.get(j).equals(finalWords.get(i))) {
                        foundItems[i] = foundItems[i] + 1;

                        lastPos = j;
                    }
                } else {
                    // Determines if the search word is equal to the word in the verse ignoring case sensitivity
                    if (x.get(j).equalsIgnoreCase(finalWords.get(i))) {
                        // lastPos < 0 means nothing has been found yet, so the first occurrence of
                        // any term counts freely. If the first term never appears, later terms may
                        // still count, but the first term's zero count fails the verse.
                        if (lastPos < 0 || wordSearchOption != R.id.btn_phrase) {
                            foundItems[i] = foundItems[i] + 1;

                            lastPos = j;
                        } else if (j >= i && TextUtils.join(" ", x.subList(j - i, j + 1)).equalsIgnoreCase(TextUtils.join(" ", finalWords.subList(0, i + 1)))) {
                            // Phrase search: the word must follow the words before it in the phrase
                            foundItems[i] = foundItems[i] + 1;

                            lastPos = j;
                        }
                    }
                }
            }
        }

        if (wordSearchOption == R.id.btn_any_words) {
            // If any words search is selected match must be false
            match = false;
        }

        // For example, with the terms grace and peace against a verse containing only grace,
        // any-words matches and all-words does not.
        for (int i = 0; i < foundItems.length; i++) {
            if (wordSearchOption == R.id.btn_any_words) {
                // If any words search is selected then any occurrence of a search term will match the verse
                if (foundItems[i] != 0) {
                    // Search term was found
                    match = true;
                }
            } else {
                if (foundItems[i] == 0) {
                    // Search term was not found
                    match = false;
                }
            }
        }

        return match;

    }

    /**
     * Highlights the phrase in a verse and adds each highlighted occurrence to totalMatches. With
     * only case sensitivity, or with neither toggle, a whole-phrase regex highlights every match
     * in the first block; with partial match that block only finds the first substring occurrence.
     * The loop below then walks forward through substring occurrences and highlights them in the
     * partial modes only.
     */
    public Spannable highlightPhraseOnly(String verseText, String filtered) {

        Spannable sb = new SpannableString(verseText);
        int index = 0;
        if (btnCaseSensitive.isChecked() == true || btnPartialMatch.isChecked() == true) {
            // Case sensitive or partial match or both is set to true
            if (btnCaseSensitive.isChecked() && btnPartialMatch.isChecked()) {
                index = TextUtils.indexOf(sb.toString(), filtered);
            } else if (btnCaseSensitive.isChecked()) {
                // Case sensitive whole word matching
                String stringText = sb.toString();
                // Pattern.quote keeps the phrase literal, and the \b anchors require a word
                // boundary at both ends.
                Matcher matcher = Pattern.compile("\\b" + Pattern.quote(filtered) + "\\b").matcher(stringText);

                while (matcher.find()) {
                    index = matcher.start();

                    int endIndex = matcher.start();
                    sb.setSpan(new BackgroundColorSpan(0x80FFDF0B), endIndex, endIndex + filtered.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.setSpan(new FontColorSpan(0x59FFEA00), endIndex, endIndex + filtered.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalMatches++;
                }
            } else if (btnPartialMatch.isChecked()) {
                index = TextUtils.indexOf(sb.toString().toLowerCase(), filtered.toLowerCase());
            }
        } else {
            // Neither case sensitive nor partial match is set


            String stringText = sb.toString().toLowerCase();
            // Lowercasing both sides makes the regex ignore case; the spans are placed at the
            // match positions in the original text.
            Matcher matcher = Pattern.compile("\\b" + Pattern.quote(filtered.toLowerCase()) + "\\b").matcher(stringText);

            while (matcher.find()) {
                index = matcher.start();

                int endIndex = matcher.start();
                sb.setSpan(new BackgroundColorSpan(0x80FFDF0B), endIndex, endIndex + filtered.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new FontColorSpan(0x59FFEA00), endIndex, endIndex + filtered.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalMatches++;
            }

        }

        // In the regex modes this loop only advances index until no occurrence remains and adds no
        // spans. When the regex found nothing, index stays 0 and the walk starts from the phrase
        // length.
        while (index >= 0) {
            if (btnCaseSensitive.isChecked() && btnPartialMatch.isChecked()) {

                // With both toggles on, an occurrence is highlighted only when the last character
                // of the phrase is a letter; the input "love?" becomes "love ", which ends with a
                // space, so nothing is highlighted.
                if (Character.isLetter(sb.charAt((filtered.length() + index) - 1))) {

                    sb.setSpan(new BackgroundColorSpan(0x80FFDF0B), index, index + filtered.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.setSpan(new FontColorSpan(0x59FFEA00), index, index + filtered.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalMatches++;
                }
            } else if (btnPartialMatch.isChecked()) {
                sb.setSpan(new BackgroundColorSpan(0x80FFDF0B), index, index + filtered.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new FontColorSpan(0x59FFEA00), index, index + filtered.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalMatches++;
            }

            if (btnCaseSensitive.isChecked()) {
                index = TextUtils.indexOf(sb, filtered, index + filtered.length());
            } else {
                index = TextUtils.indexOf(sb.toString().toLowerCase(), filtered.toLowerCase(), index + filtered.length());
            }
        }

        return sb;

    }
}
