/*
 * Shows a tappable grid of Bible book abbreviations for the notes feature and routes a tapped book
 * to a chapter picker. The grid is built from the book lists of the saved "notesMainVersion", read
 * through SqliteHelperBible. Old, new and optional other books each become five-per-row tables of
 * TextViews, and each cell's view id equals its list position. onClick uses that id together with
 * the cell's tag to find the cell to highlight and the book to pass on through the index-to-book
 * maps. A version dialog saves a new version to SharedPrefsHelper and relabels the existing cells
 * in place. The clickiable flag blocks further taps until clickable() or clickableResume() resets
 * it.
 */
package com.app.vsionteq.omega.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.utils.NotesUtil;
import com.app.vsionteq.omega.utils.ScreenUtils;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each book cell shares this fragment as its click listener, so one onClick serves all three
 * tables, and the cell's tag tells them apart.
 */
public class FragmentHashBook extends Fragment implements View.OnClickListener {
    /**
     * Index of the highlighted cell within the table named by mcurrentTestament. It is static, so
     * every instance of this class reads and writes the same value.
     */
    public static int currentBook;
    public SqliteHelperBible sqliteHelperBible;
    /**
     * Set to false on the first accepted tap in onClick. Only clickable() and clickableResume()
     * set it back to true, and until then every tap on a book cell is ignored.
     */
    public boolean clickiable = true;
    /**
     * Bundle keys
     */
    private static final String ARG_VERSION = "param1";
    private static final String ARG_FRAGMENT = "param2";
    private static final String ARG_TESTAMENT = "param3";
    private static final String ARG_NUMBER_BOOK = "param4";
    /**
     * Book abbreviations in database order. Position i matches the cell whose id is i, and the
     * relabel loops index these lists by that same position.
     */
    private List<String> oldTestamentBooks = new ArrayList<>();
    private List<String> newTestamentBooks = new ArrayList<>();
    private List<String> otherTestamentBooks = new ArrayList<>();
    /**
     * Position-to-book maps filled by getTheNumOfBook(). onClick looks up the tapped cell's id
     * here to get the book it passes to the chapter screen. put() overwrites by index and the maps
     * are never cleared.
     */
    private HashMap<Integer, String> bookOTMap = new HashMap<>();
    private HashMap<Integer, String> bookNTMap = new HashMap<>();
    private HashMap<Integer, String> bookOtherMap = new HashMap<>();
    private OnFragmentInteractionListener mListener;
    private RadioGroup rgNotesVersions;
    /**
     * One radio button per downloaded version in the dialog. Each button's id is its list index.
     */
    private RadioButton[] rbNotes;
    private List<String> listNotesVersion;
    private Dialog notesVersionDialog;
    public RelativeLayout btnBack;
    private View view;
    /**
     * Theme colours read from preferences in onCreateView. titleColor is the unselected text
     * colour that onClick restores when it clears a highlight.
     */
    private int background;
    private int titleColor;
    private AppBarLayout statusbar;
    private LinearLayout viewChooseBook;
    private TextView versionLabel;
    private TextView otLabel;
    private TextView ntLabel;
    private TextView tvOtherLabel;
    private TableLayout oldTestamentTable;
    private TableLayout newTestamentTable;
    private TableLayout otherBooksTable;
    private LinearLayout otherBooksLayout;

    /**
     * Table row
     */
    private TableRow[] oldTesRows;
    private TableRow[] newTesRows;
    private TableRow[] otherTesRows;

    /**
     * Text view books
     */
    private TextView[] oldTesBook;
    private TextView[] newTesBook;
    private TextView[] otherTesBook;

    /**
     * Set in onCreate, so getInstance() returns the most recently created fragment of this class.
     */
    private static FragmentHashBook instance;

    /**
     * mfragment picks the navigation path. "FragmentHashVerse" pops the back stack, and any other
     * value pushes new fragments. mcurrentTestament holds "OT", "NT", "other" or "" when nothing
     * has been selected.
     */
    private String mversion;
    private String mfragment;
    private String mcurrentTestament = "";

    /**
     * Book index handed to FragmentHashChapter. It is set from the bundle, from a name match in
     * getTheNumOfBook(String), or from a tap.
     */
    private int selCurrentBook = 0;
    /**
     * Running cell indexes while the tables are built. countOld and countNew must start at 0,
     * which setupBooks ensures. createOtherTestaments resets countOthers itself.
     */
    private int countOld = 0;
    private int countNew = 0;
    /**
     * Row counts are the ceiling of the book count divided by five.
     */
    private int numRowsOld = 0;
    private int numRowsNew = 0;

    /**
     * Version used for labels and content descriptions when the cells are built. The dialog's OK
     * handler replaces it with the chosen abbreviation.
     */
    private String version;
    private int totalOld = 0;
    private int totalNew = 0;
    private int totalOthers = 0;
    private int numRowsOthers = 0;
    private int countOthers = 0;


    /**
     * otherExists mirrors the last checkIfOtherBooksExists result. runAlready is set only after
     * the other-books cells have been built.
     */
    private boolean otherExists;
    private boolean runAlready;

    /**
     * Returns the instance recorded by onCreate. If none has been recorded yet, it creates a new
     * fragment that has no arguments and is not attached.
     */
    public static FragmentHashBook getInstance() {
        if (instance == null) {
            instance = new FragmentHashBook();
        }
        return instance;
    }

    public FragmentHashBook() {
        // Required empty public constructor
    }

    /**
     * Parameters are stored in a different order than they appear: param1 goes under the version
     * key, param3 under the testament key and param2 under the fragment key.
     */
    public static FragmentHashBook newInstance(int numberBook, String param1, String param3, String param2) {
        FragmentHashBook fragment = new FragmentHashBook();
        Bundle args = new Bundle();
        args.putString(ARG_VERSION, param1);
        args.putString(ARG_FRAGMENT, param2);
        args.putString(ARG_TESTAMENT, param3);
        args.putInt(ARG_NUMBER_BOOK, numberBook);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, rather than in the factory, makes getInstance() return the fragment
        // that the system actually created and attached.
        instance = this;
        // Without arguments, the fields keep their defaults: mcurrentTestament is "",
        // selCurrentBook is 0 and mfragment is null.
        if (getArguments() != null) {
            mversion = getArguments().getString(ARG_VERSION);
            mfragment = getArguments().getString(ARG_FRAGMENT);
            mcurrentTestament = getArguments().getString(ARG_TESTAMENT);
            selCurrentBook = getArguments().getInt(ARG_NUMBER_BOOK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_hash_layout, container, false);
        // The database helper is chosen by the saved notes version. Book lists and abbreviations
        // are read through it.
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("notesMainVersion", ""));

        background = ((int) SharedPrefsHelper.getInstance().get("themeBackground"));
        titleColor = ((int) SharedPrefsHelper.getInstance().get("titleColor"));
        // Sets the font style from the saved "currentFontStyle" preference before any cells are
        // created.
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "KJV"));
        version = SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV");
        RelativeLayout btnSearch = (RelativeLayout) view.findViewById(R.id.btn_search);
        btnSearch.setVisibility(View.VISIBLE);
        // Adds the search screen on top of this one. It is tagged and put on the back stack, so
        // pressing back returns here.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                HashSearchFragment fragment = HashSearchFragment.newInstance(mfragment, "");
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_in_right);
                transaction.add(R.id.container, fragment, "HashSearchFragment");
                // commit() throws IllegalStateException once the activity has saved its state. The
                // catch only prints the trace, and the search screen is then not shown.
                try {
                    transaction.addToBackStack("HashSearchFragment");
                    transaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        TextView titleLabel = (TextView) view.findViewById(R.id.txt_title);
        titleLabel.setText(getResources().getString(R.string.choose_book_title));
        otLabel = (TextView) view.findViewById(R.id.txt_ot_label);
        otLabel.setTextColor(titleColor);
        ntLabel = (TextView) view.findViewById(R.id.txt_nt_label);
        ntLabel.setTextColor(titleColor);
        versionLabel = (TextView) view.findViewById(R.id.txt_version_label);
        versionLabel.setText(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
        String longName = SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
        // The accessibility text joins the abbreviation, the long name from the downloads database
        // and a tap hint.
        versionLabel.setContentDescription(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV") + " "+longName +" " + App.getInstance().getResources().getString(R.string.tap_hbible_version));

        oldTestamentTable = (TableLayout) view.findViewById(R.id.table_old_tes);
        newTestamentTable = (TableLayout) view.findViewById(R.id.table_new_tes);
        otherBooksTable = (TableLayout) view.findViewById(R.id.table_other_books);
        otherBooksLayout = (LinearLayout) view.findViewById(R.id.other_books_layout);

        tvOtherLabel = (TextView) view.findViewById(R.id.txt_others_book_label);
        tvOtherLabel.setTextColor(titleColor);
        btnBack = (RelativeLayout) view.findViewById(R.id.btn_back);
        viewChooseBook = (LinearLayout) view.findViewById(R.id.view_fragment_choose_book);
        viewChooseBook.setBackgroundColor(background);
        statusbar = (AppBarLayout) view.findViewById(R.id.statusbar);
        // The app bar is made visible only when PageNotesFragment's display mode is "activity".
        if (PageNotesFragment.getInstance().display.equals("activity")) {
            statusbar.setVisibility(View.VISIBLE);
        }
        otLabel.setVisibility(View.VISIBLE);
        ntLabel.setVisibility(View.VISIBLE);
        versionLabel.setVisibility(View.VISIBLE);
        newTestamentTable.setVisibility(View.VISIBLE);
        // When opened from the verse screen, the back stack is popped up to and including the
        // entry named by mfragment. Otherwise only the top entry is popped. In both cases the
        // notes editor is then told to resume.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mfragment.equals("FragmentHashVerse")) {
                    getActivity().getFragmentManager().popBackStackImmediate(mfragment, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentCreateNotes.getInstance().callOnResume();
                } else {
                    getActivity().getFragmentManager().popBackStackImmediate();
                    FragmentCreateNotes.getInstance().callOnResume();
                }
            }
        });

        versionLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label stays disabled while the dialog is open, so a second tap cannot open
                // another dialog. The OK, ignore and cancel paths re-enable it.
                versionLabel.setEnabled(false);
                chooseVersion();
            }
        });

        Log.d("book123", "current version " + mversion + " sharedpref " + SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
        // This must run before setupBooks, because setupBooks builds the other-books table only
        // when otherExists is already true.
        checkIfOtherBooksExists();
        setupBooks();
        Log.d("book123", "current version " + mversion + " sharedpref " + SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
        // Runs only when typeBackStack is 2. The highlight is then restored for the book named by
        // FragmentCreateNotes.hashTagBook.
        if (FragmentCreateNotes.getInstance().typeBackStack != 1 && FragmentCreateNotes.getInstance().typeBackStack == 2) {
            // highlight the book the user clicked on
            getTheNumOfBook(FragmentCreateNotes.getInstance().hashTagBook);
            Log.d("finderror",FragmentCreateNotes.getInstance().hashTagBook);
            // Recording the restored highlight in currentBook lets the next tap's un-highlight
            // step clear this same cell.
            currentBook = selCurrentBook;
            if (mcurrentTestament.equals("OT")) {
                oldTesBook[selCurrentBook].setBackgroundResource(R.drawable.circle_on);
                oldTesBook[selCurrentBook].setTextColor(getResources().getColor(R.color.color_white));
            } else if (mcurrentTestament.equals("NT")) {
                newTesBook[selCurrentBook].setBackgroundResource(R.drawable.circle_on);
                newTesBook[selCurrentBook].setTextColor(getResources().getColor(R.color.color_white));
            } else if (mcurrentTestament.equals("other")) {
                otherTesBook[selCurrentBook].setBackgroundResource(R.drawable.circle_on);
                otherTesBook[selCurrentBook].setTextColor(getResources().getColor(R.color.color_white));
            }
        }
        // Builds the index-to-book maps that onClick needs to turn a cell id into a book.
        getTheNumOfBook();
        // Hides the keyboard that an earlier screen may have left open.
        hideSoftKeyboard();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("notes1234", "fragmentbook resumed");

    }

    @Override
    public void onDestroyView() {
        // Calls NotesUtil's freeMemory before the view is torn down.
        NotesUtil.getInstance().freeMemory();
        super.onDestroyView();
    }

    /**
     * A tap first clears the highlight of the previously selected cell, found from currentBook and
     * mcurrentTestament. It then highlights the tapped cell and opens chapters for it. For
     * example, tapping the NT cell with id 4 sets currentBook to 4, colours newTesBook[4] and
     * passes bookNTMap.get(4) on.
     */
    @Override
    public void onClick(View view) {

        // Guard against repeated clicks
        if (clickiable) {
            clickiable = false;
            //uncolor current selected book
            if (mcurrentTestament.equals("OT")) {
                oldTesBook[currentBook].setBackgroundResource(R.drawable.circle_off);
                oldTesBook[currentBook].setTextColor(titleColor);
            } else if (mcurrentTestament.equals("NT")) {

                newTesBook[currentBook].setBackgroundResource(R.drawable.circle_off);
                newTesBook[currentBook].setTextColor(titleColor);
            } else if (mcurrentTestament.equals("other")) {
                // otherTesBook stays null when the current version had no other books at build
                // time, so both the array and the cell are checked.
                if (otherTesBook != null) {
                    if (otherTesBook[currentBook]!= null){
                        Log.d("finderror", "ok : " + currentBook);
                        otherTesBook[currentBook].setBackgroundResource(R.drawable.circle_off);
                        otherTesBook[currentBook].setTextColor(titleColor);
                    } else {
                        Log.d("finderror","error : " + currentBook);
                    }
                } else if (mcurrentTestament.equals("OT")) {
                    oldTesBook[currentBook].setBackgroundResource(R.drawable.circle_off);
                    oldTesBook[currentBook].setTextColor(titleColor);
                } else {
                    newTesBook[currentBook].setBackgroundResource(R.drawable.circle_off);
                    newTesBook[currentBook].setTextColor(titleColor);
                }
            }

            // The tag set at build time names the table, and the id gives the index within it. Ids
            // repeat across tables, which is why the tag is needed.
            if (view.getTag().equals("OT")) {
                currentBook = view.getId();
                mcurrentTestament = "OT";
                selCurrentBook = currentBook;

                oldTesBook[view.getId()].setBackgroundResource(R.drawable.circle_on);
                oldTesBook[view.getId()].setTextColor(getResources().getColor(R.color.color_white));
                goToChaptersOnClick(currentBook, bookOTMap.get(currentBook));
            } else if (view.getTag().equals("NT")) {
                currentBook = view.getId();
                mcurrentTestament = "NT";
                selCurrentBook = currentBook;

                newTesBook[view.getId()].setBackgroundResource(R.drawable.circle_on);
                newTesBook[view.getId()].setTextColor(getResources().getColor(R.color.color_white));
                goToChaptersOnClick(currentBook, bookNTMap.get(currentBook));
            } else if (view.getTag().equals("other")) {
                currentBook = view.getId();
                mcurrentTestament = "other";
                selCurrentBook = currentBook;
                Log.d("currentBook", "currentBook: " + currentBook);

                if (otherTesBook[currentBook] != null) {
                    otherTesBook[currentBook].setTextColor(getResources().getColor(R.color.color_white));
                    otherTesBook[currentBook].setBackgroundResource(R.drawable.circle_on);
                }
                // Only the other-books branch writes the chosen book index and testament to
                // preferences.
                SharedPrefsHelper.getInstance().save("book",currentBook);
                SharedPrefsHelper.getInstance().save("testament",  "other");
                goToChaptersOnClick(currentBook, bookOtherMap.get(currentBook));
            }

        }
    }

    /**
     * Re-enables taps without refreshing anything.
     */
    public void clickableResume() {
        clickiable = true;
    }

    /**
     * Re-enables taps and re-syncs the grid to the saved notes version. It runs the same steps as
     * the dialog's OK handler: it reloads the helper and maps, rechecks for other books, and
     * relabels every existing cell. Relabelling uses the lists loaded in setupBooks, indexed by
     * each cell's position.
     */
    public void clickable() {
        clickiable = true;
        versionLabel.setText(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
        getTheNumOfBook();
        checkIfOtherBooksExists();

        // The loops run over the existing cell arrays, so the number of cells stays the same as
        // when they were first built.
        for (int i = 0; i < oldTesBook.length; i++) {
            String notesVersion = SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV");
            oldTesBook[i].setText(sqliteHelperBible.getAbbvLangFromAbbv(oldTestamentBooks.get(i), notesVersion));
        }
        for (int i = 0; i < newTesBook.length; i++) {
            String notesVersion = SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV");
            newTesBook[i].setText(sqliteHelperBible.getAbbvLangFromAbbv(newTestamentBooks.get(i), notesVersion));
        }

        // runAlready is true once the other-books cells are built. Otherwise the cells are built
        // here, for a version that has other books.
        if (otherExists) {
            // Once the other-books cells exist they are only relabelled. Otherwise they are built
            // here for the first time.
            if (runAlready) {
                for (int i = 0; i < otherTesBook.length; i++) {
                    String notesVersion = SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV");
                    otherTesBook[i].setText(sqliteHelperBible.getAbbvLangFromAbbv(otherTestamentBooks.get(i), notesVersion));
                }
            } else {
                otherTestamentBooks = getOtherBooks();
                totalOthers = otherTestamentBooks.size();
                // Ceiling division. With 7 books, 7 % 5 is 2, so 7 / 5 + 1 gives 2 rows. With 10
                // books the result is exactly 2 rows.
                if ((totalOthers % 5) == 0) {
                    numRowsOthers = totalOthers / 5;
                } else {
                    numRowsOthers = (totalOthers / 5) + 1;
                }
                otherTesRows = new TableRow[numRowsOthers];
                otherTesBook = new TextView[totalOthers];

                // The new cells are added to otherBooksTable, which checkIfOtherBooksExists has
                // just made visible.
                createOtherTestaments();
            }
        }


    }
    //////////////////////////////////////////////////////////////////////////
    // METHODS CHOOSE BOOK METHODS HERE AND BELOW

    private void createNewTestament() {
        // create rows for new testament books
        for (int j = 0; j < numRowsNew; j++) {
            // Fills numRowsNew rows of up to five cells. countNew carries across rows and stops at
            // totalNew, so the last row may be short. For example, 27 books give 6 rows, with 2
            // cells in the last row.
            newTesRows[j] = new TableRow(getActivity());
            newTesRows[j].setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            newTesRows[j].setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < 5; i++) {
                if (countNew < totalNew) {
                    newTesBook[countNew] = new TextView(getActivity());
                    newTesBook[countNew].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    // The label is the version's language abbreviation for the stored book
                    // abbreviation. The content description is the full book name for screen
                    // readers.
                    newTesBook[countNew].setText(sqliteHelperBible.getAbbvLangFromAbbv(newTestamentBooks.get(countNew), version));
                    // sets Content Description here.
                    newTesBook[countNew].setContentDescription(sqliteHelperBible.getBookLang(newTestamentBooks.get(countNew), version));
                    newTesBook[countNew].setTextColor(titleColor);
                    newTesBook[countNew].setPadding(0, 20, 0, 20);
                    // The view id equals the list index, and onClick relies on this to index
                    // newTesBook and bookNTMap.
                    newTesBook[countNew].setId(countNew);
                    newTesBook[countNew].setTag("NT");
                    newTesBook[countNew].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    newTesBook[countNew].setGravity(Gravity.CENTER_HORIZONTAL);
                    newTesBook[countNew].setOnClickListener(this);
                    // The typeface is loaded from the asset path saved in "currentFontStyle".
                    newTesBook[countNew].setTypeface(Typeface.createFromAsset(getActivity().getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle","KJV") ) );
                    newTesBook[countNew].setBackgroundResource(R.drawable.circle_off);
                    newTesRows[j].addView(newTesBook[countNew]);
                    countNew++;
                }
            }
            // A row is added to the table even when it holds fewer than five cells.
            newTestamentTable.addView(newTesRows[j]);

        }
    }


    /**
     * Builds the old-testament rows with the same five-per-row scheme and the id-equals-index rule
     * as the new-testament table, tagged "OT".
     */
    @SuppressLint("ResourceAsColor")
    private void createOldTestament() {
        //create rows for old testament books
        for (int j = 0; j < numRowsOld; j++) {
            oldTesRows[j] = new TableRow(getActivity());
            oldTesRows[j].setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            oldTesRows[j].setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < 5; i++) {
                if (countOld < totalOld) {
                    oldTesBook[countOld] = new TextView(getActivity());
                    oldTesBook[countOld].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    oldTesBook[countOld].setText(sqliteHelperBible.getAbbvLangFromAbbv(oldTestamentBooks.get(countOld), version));
                    // sets Content Description here.
                    oldTesBook[countOld].setContentDescription(sqliteHelperBible.getBookLang(oldTestamentBooks.get(countOld), version));
                    oldTesBook[countOld].setPadding(0, 20, 0, 20);
                    oldTesBook[countOld].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    oldTesBook[countOld].setTextColor(titleColor);
                    oldTesBook[countOld].setGravity(Gravity.CENTER_HORIZONTAL);
                    oldTesBook[countOld].setOnClickListener(this);
                    // onClick resolves a tapped "OT" cell through this id into oldTesBook and
                    // bookOTMap.
                    oldTesBook[countOld].setId(countOld);
                    oldTesBook[countOld].setTag("OT");
                    oldTesBook[countOld].setTypeface(Typeface.createFromAsset(getActivity().getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle") ) );
                    oldTesBook[countOld].setBackgroundResource(R.drawable.circle_off);
                    oldTesBook[countOld].setTextColor(titleColor);

                    oldTesRows[j].addView(oldTesBook[countOld]);
                    countOld++;
                }
            }
            oldTestamentTable.addView(oldTesRows[j]);
        }

    }

    /**
     * Uses the same five-per-row layout as the testaments, with text size 15 sp. Labels use the
     * saved version, while descriptions use the version field. The cells are counted from the
     * first again, and runAlready then records that they exist.
     */
    private void createOtherTestaments() {
        countOthers = 0;

        //create rows for other books (other than NT and OT)
        for (int j = 0; j < numRowsOthers; j++) {
            otherTesRows[j] = new TableRow(getActivity());
            otherTesRows[j].setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            otherTesRows[j].setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < 5; i++) {
                if (countOthers < totalOthers) {
                    // No circle_off background is set on these cells, so they have no circle until
                    // the first highlight sets one.
                    otherTesBook[countOthers] = new TextView(getActivity());
                    otherTesBook[countOthers].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    otherTesBook[countOthers].setText(sqliteHelperBible.getAbbvLangFromAbbv(otherTestamentBooks.get(countOthers), SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV")));
                    // sets Content Description here.
                    otherTesBook[countOthers].setContentDescription(sqliteHelperBible.getBookLang(otherTestamentBooks.get(countOthers), version));
                    otherTesBook[countOthers].setPadding(0, 20, 0, 20);
                    otherTesBook[countOthers].setId(countOthers);
                    otherTesBook[countOthers].setTextSize(15);
                    otherTesBook[countOthers].setTag("other");
                    otherTesBook[countOthers].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    otherTesBook[countOthers].setGravity(Gravity.CENTER_HORIZONTAL);
                    otherTesBook[countOthers].setOnClickListener(this);
                    otherTesBook[countOthers].setTextColor(titleColor);
                    otherTesBook[countOthers].setTypeface(Typeface.createFromAsset(getActivity().getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle") ) );
                    otherTesRows[j].addView(otherTesBook[countOthers]);
                    countOthers++;
                }
            }
            otherBooksTable.addView(otherTesRows[j]);
        }
        runAlready = true;
    }

    private List<String> getOldTestamentBooks() {
        return sqliteHelperBible.getOldTestamentBooks();
    }

    private List<String> getNewTestamentBooks() {
        return sqliteHelperBible.getNewTestamentBooks();
    }

    private List<String> getOtherBooks() {
        return sqliteHelperBible.getOtherTestamentBooks();
    }

    /**
     * Reloads the helper for the saved notes version, then maps every position to its book for all
     * three lists. It must run before a tap, because onClick reads these maps.
     */
    private void getTheNumOfBook() {
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
        List<String> oldTestamentBooks = sqliteHelperBible.getOldTestamentBooks();
        List<String> newTestamentBooks = sqliteHelperBible.getNewTestamentBooks();
        List<String> otherTestamentBooks = sqliteHelperBible.getOtherTestamentBooks();

        // map each book index to its book for every testament
        for (int i = 0; i < oldTestamentBooks.size(); i++) {
            String hashTagBook = oldTestamentBooks.get(i);
            bookOTMap.put(i, hashTagBook);
        }
        for (int i = 0; i < newTestamentBooks.size(); i++) {
            String hashTagBook = newTestamentBooks.get(i);
            bookNTMap.put(i, hashTagBook);
        }

        for (int i = 0; i < otherTestamentBooks.size(); i++) {
            String hashTagBook = otherTestamentBooks.get(i);
            bookOtherMap.put(i, hashTagBook);
        }
    }


    /**
     * Searches the three lists for an exact match of book and records its index and testament. The
     * loops run in order OT, NT, other and each match overwrites the last, so a name found in
     * several lists ends up with the later list.
     */
    private void getTheNumOfBook(String book) {
        List<String> oldTestamentBooks = sqliteHelperBible.getOldTestamentBooks();
        List<String> newTestamentBooks = sqliteHelperBible.getNewTestamentBooks();
        List<String> otherTestamentBooks = sqliteHelperBible.getOtherTestamentBooks();


        // find the index and testament of the given book
        for (int i = 0; i < oldTestamentBooks.size(); i++) {
            String hashTagBook = oldTestamentBooks.get(i);
            if (book.equals(hashTagBook)) {
                selCurrentBook = i;
                mcurrentTestament = "OT";
                break;
            }
        }
        for (int i = 0; i < newTestamentBooks.size(); i++) {
            String hashTagBook = newTestamentBooks.get(i);
            if (book.equals(hashTagBook)) {
                selCurrentBook = i;
                mcurrentTestament = "NT";
                break;
            }
        }

        for (int i = 0; i < otherTestamentBooks.size(); i++) {
            String hashTagBook = otherTestamentBooks.get(i);
            if (book.equals(hashTagBook)) {
                selCurrentBook = i;
                mcurrentTestament = "other";
                break;
            }
        }
    }


    @SuppressLint("ResourceType")
    private void goToChaptersOnClick(int currentBook, String book) {
        String version = SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV");
        if (mfragment.equals("FragmentHashVerse")) {
            // Popping reveals the chapter screen below. callOnResume then hands it the book,
            // version, testament and caller.
            getFragmentManager().popBackStackImmediate();
            FragmentHashChapter.getInstance().callOnResume(currentBook, book, version, mcurrentTestament, mfragment);
        } else {
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            // selCurrentBook equals currentBook at this point, because onClick assigns both before
            // calling here.
            FragmentHashChapter fragment = FragmentHashChapter.newInstance(selCurrentBook, book, "", version, mcurrentTestament, mfragment);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_in_right);
            transaction.add(R.id.container, fragment, "FragmentHashChapter");
            try {
                transaction.addToBackStack("FragmentHashChapter");
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows or hides the other-books section and records the result in otherExists. setupBooks,
     * clickable() and the dialog all read otherExists.
     */
    private void checkIfOtherBooksExists() {
        if (sqliteHelperBible.checkIfOtherBooksExists()) {
            otherBooksLayout.setVisibility(View.VISIBLE);
            otherExists = true;
        } else {
            otherBooksLayout.setVisibility(View.GONE);
            otherExists = false;
        }
    }

    /**
     * Loads the OT and NT lists, sizes the row and cell arrays, and builds both tables. It builds
     * the other-books table only if otherExists is already set. New rows are added to the tables
     * without removing any earlier ones.
     */
    private void setupBooks() {

        countOld = 0;
        countNew = 0;
        oldTestamentBooks = getOldTestamentBooks();
        newTestamentBooks = getNewTestamentBooks();

        totalOld = oldTestamentBooks.size();
        totalNew = newTestamentBooks.size();

        // This check is true exactly when totalOld is a multiple of 5. For example, 39 books give
        // 39 / 5 * 5 = 35, which is not 39, so 39 / 5 + 1 = 8 rows are used.
        if (totalOld == (totalOld / 5 * 5)) {
            numRowsOld = totalOld / 5;
        } else {
            numRowsOld = (totalOld / 5) + 1;
        }

        if (totalNew == (totalNew / 5 * 5)) {
            numRowsNew = totalNew / 5;
        } else {
            numRowsNew = (totalNew / 5) + 1;
        }
        oldTesRows = new TableRow[numRowsOld];
        oldTesBook = new TextView[totalOld];

        newTesRows = new TableRow[numRowsNew];
        newTesBook = new TextView[totalNew];
        createOldTestament();
        createNewTestament();


        if (otherExists) {

            otherTestamentBooks = getOtherBooks();

            totalOthers = otherTestamentBooks.size();

            if ((totalOthers % 5) == 0) {
                numRowsOthers = totalOthers / 5;
            } else {
                numRowsOthers = (totalOthers / 5) + 1;
            }

            otherTesRows = new TableRow[numRowsOthers];
            otherTesBook = new TextView[totalOthers];
            createOtherTestaments();
        }
    }

    /**
     * Opens a dialog listing the downloaded versions as radio buttons and pre-checks the saved
     * one. OK saves the choice and relabels the grid in place. Cancel, ignore and OK all re-enable
     * the version label.
     */
    private void chooseVersion() {

        notesVersionDialog = new Dialog(getActivity());
        notesVersionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notesVersionDialog.setContentView(R.layout.dialog_choose_version);
        notesVersionDialog.show();

        TextView notesTitle = (TextView) notesVersionDialog.findViewById(R.id.txt_dialog_version_title);
        notesTitle.setText(getActivity().getResources().getString(R.string.notes_dialog_title));
        rgNotesVersions = (RadioGroup) notesVersionDialog.findViewById(R.id.rg_versions);
        Button btnIgnore = (Button) notesVersionDialog.findViewById(R.id.rg_cancelButton);
        Button btnOkay = (Button) notesVersionDialog.findViewById(R.id.rg_okayButton);

        listNotesVersion = new ArrayList<>();
        listNotesVersion.clear();

        // loop through all the versions the user has downloaded
        for (int i = 0; i < SqliteHelperDownloads.getInstance().getBibleVersions().size(); i++) {
            // A version is listed only when its downloaded count is at least 1.
            if (SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getIsDownloaded() >= 1) {
                // Skip the KJVStr version.
                if (!SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getVersionAbbv().equalsIgnoreCase("KJVStr"))
                    listNotesVersion.add(SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getVersionAbbv());
            }
        }

        rbNotes = new RadioButton[listNotesVersion.size()];
        final RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < listNotesVersion.size(); i++) {
            rbNotes[i] = new RadioButton(getActivity());
            rbNotes[i].setLayoutParams(params);
            rbNotes[i].setPadding(20, 20, 20, 20);
            // Ids are list indexes, so they start at 0 and are distinct within the group.
            rbNotes[i].setId(i);
            rbNotes[i].setText(SqliteHelperDownloads.getInstance().getVersionAbbvName(listNotesVersion.get(i)) +
                    " - " + SqliteHelperDownloads.getInstance().getVersionLongName(listNotesVersion.get(i)));
            rbNotes[i].setTextColor(getActivity().getResources().getColor(R.color.black));
            // A button is pre-checked when its text matches the saved abbreviation and long name
            // joined by " - ". If no button matches, none is checked.
            if (rbNotes[i].getText().equals(SharedPrefsHelper.getInstance().get("notesMainVersion") + " - " +
                    SharedPrefsHelper.getInstance().get("notesLongMainVersion"))) {
                rbNotes[i].setChecked(true);
            } else {
                rbNotes[i].setChecked(false);
            }
            rgNotesVersions.addView(rbNotes[i]);
        }

        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedVersionId = rgNotesVersions.getCheckedRadioButtonId();
                // With nothing checked, the handler returns. The dialog stays open and the label
                // stays disabled until OK with a choice, ignore or cancel.
                if (selectedVersionId == View.NO_ID) {
                    return;
                }
                RadioButton checkedRadioButton = (RadioButton) rgNotesVersions.findViewById(selectedVersionId);
                int index = rgNotesVersions.indexOfChild(checkedRadioButton);
                RadioButton selected = (RadioButton) rgNotesVersions.getChildAt(index);

                String selVersion = (String) selected.getText();
                // The label is split back into its two saved parts. For example, "ABC - Long Name"
                // gives the abbreviation "ABC" and the long name "Long Name".
                String[] theVersion = selVersion.split(" - ");
                String abbv = theVersion[0];
                String longName = theVersion[1];

                SharedPrefsHelper.getInstance().save("notesMainVersion", abbv);
                SharedPrefsHelper.getInstance().save("notesLongMainVersion", longName);

                versionLabel.setText(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
                sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
                String longName1 = SqliteHelperDownloads.getInstance().getBibleVersionName(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
                versionLabel.setContentDescription(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV") + " "+longName1 +" " + App.getInstance().getResources().getString(R.string.tap_hbible_version));
                // Updating version here means that other-books cells built later in this handler
                // get descriptions in the chosen version.
                version = abbv;
                getTheNumOfBook();
                checkIfOtherBooksExists();
                // Relabels the cells already on screen, by position, in the newly chosen version.
                // The cells themselves are not rebuilt.
                for (int i = 0; i < oldTesBook.length; i++) {
                    String notesVersion = SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV");
                    oldTesBook[i].setText(sqliteHelperBible.getAbbvLangFromAbbv(oldTestamentBooks.get(i), notesVersion));
                }
                for (int i = 0; i < newTesBook.length; i++) {
                    String notesVersion = SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV");
                    newTesBook[i].setText(sqliteHelperBible.getAbbvLangFromAbbv(newTestamentBooks.get(i), notesVersion));
                }
                if (otherExists) {
                    // This branch is the same as the one in clickable(). It builds the other-books
                    // table the first time a version that has other books is chosen.
                    if (runAlready) {
                        for (int i = 0; i < otherTesBook.length; i++) {
                            String notesVersion = SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV");
                            otherTesBook[i].setText(sqliteHelperBible.getAbbvLangFromAbbv(otherTestamentBooks.get(i), notesVersion));
                        }
                    } else {
                        otherTestamentBooks = getOtherBooks();

                        totalOthers = otherTestamentBooks.size();

                        if ((totalOthers % 5) == 0) {
                            numRowsOthers = totalOthers / 5;
                        } else {
                            numRowsOthers = (totalOthers / 5) + 1;
                        }

                        otherTesRows = new TableRow[numRowsOthers];
                        otherTesBook = new TextView[totalOthers];
                        createOtherTestaments();
                    }
                }
                // The dialog closes and the label is re-enabled only after the grid has been
                // updated.
                notesVersionDialog.dismiss();
                versionLabel.setEnabled(true);
            }
        });

        // Closes the dialog without saving anything.
        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesVersionDialog.dismiss();
                versionLabel.setEnabled(true);
            }
        });

        // Dismissing the dialog with back or an outside tap does not reach the buttons, so the
        // label is re-enabled here as well.
        notesVersionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                versionLabel.setEnabled(true);
            }
        });
    }

    /**
     * Hides the keyboard using the focused view's window token, and only when a view has focus. If
     * the fragment has no activity, the resulting exception is caught and logged.
     */
    private void hideSoftKeyboard() {
        try {
            if (getActivity().getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("notes", e.toString());
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
