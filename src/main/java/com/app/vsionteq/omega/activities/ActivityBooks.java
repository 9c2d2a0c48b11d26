/*
 * Shows the books of the chosen version as tappable grids, five to a row, and saves the tapped
 * book as the reading position. onCreate picks the main or parallel version from preferences and
 * loads the book lists from SqliteHelperBible. It sizes the row and view arrays, builds the Old
 * and New Testament tables, and builds an extra table when the database reports other books. It
 * then highlights the saved book. Each book view's id is its index in its own list and its tag is
 * "OT", "NT" or "other", so onClick uses both to find the view. A tap moves the highlight using
 * the static currentBook and currentTestament, saves book, testament and verse 1, asks
 * ActivityMain to refresh navigation, and closes.
 */
package com.app.vsionteq.omega.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.fragment.PageSearchFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Listens for clicks on every generated book view; the back button gets its own listener.
 */
public class ActivityBooks extends AppCompatActivity implements View.OnClickListener {

    /**
     * Running indexes into the book lists, shared across all rows of a table. They start at zero
     * only here, so each create method can fill its array correctly just once per activity
     * instance.
     */
    private int countOld = 0;
    private int countNew = 0;
    private int countOthers = 0;
    /**
     * Row counts, each the ceiling of its book total divided by five, computed in onCreate before
     * the row arrays are allocated.
     */
    private int numRowsOld = 0;
    private int numRowsNew = 0;
    private int numRowsOthers = 0;
    private int totalOld = 0;
    private int totalNew = 0;
    private int totalOthers = 0;
    /**
     * Index of the highlighted book within its own group, not across all books. It is static, so
     * the value outlives this instance, and onClick reads it to clear the previous highlight.
     */
    private static int currentBook;
    /**
     * Holds "OT", "NT" or "other"; the highlight code treats any value other than "OT" or "other"
     * as New Testament.
     */
    private static String currentTestament = "OT";
    private static int chapterNum = 1;
    private static int verseNum = 1;
    /**
     * Always read from the "mainVersion" preference with an empty default, even when the screen is
     * opened for the parallel version.
     */
    public static String currentVersion = "";
    RelativeLayout btnBack;
    public List<String> oldTestamentBooks = new ArrayList<>();
    public List<String> newTestamentBooks = new ArrayList<>();
    public List<String> otherTestamentBooks = new ArrayList<>();
    /**
     * Version name passed with each book code when looking up the abbreviation and full name shown
     * in the grid.
     */
    public String version = "";
    /**
     * Theme colours read from preferences in onCreate; titleColor is also the colour restored on a
     * book when it loses its highlight.
     */
    int background;
    int titleColor;
    private TextView[] oldTesBook; //old testament book names
    private TextView[] newTesBook; //new testament book names
    private TextView[] otherTesBook;
    private TableRow[] oldTesRows; //old testament rows
    private TableRow[] newTesRows;
    private TableRow[] otherTesRows;
    private TableLayout oldTestamentTable; //old testament table
    private TableLayout newTestamentTable; //new testament table
    public LinearLayout otherBooksLayout;
    public TableLayout otherBooksTable;
    RelativeLayout viewBooks;
    /**
     * Set from checkIfOtherBooksExists in onCreate; when false, otherTesBook and otherTesRows stay
     * null.
     */
    public boolean otherExists = false;
    Bundle bundle;
    /**
     * False when the intent carries a "parallel" extra, true otherwise.
     */
    public boolean fromMain = false;
    private TextView tvOtLabel, tvNtLabel;
    public TextView tvOtherLabel;
    public TextView toolbarTitle;
    RelativeLayout toolbar;
    public SqliteHelperBible sqliteHelperBible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_books);
        // Only the presence of the "parallel" extra matters, not its value; both branches default
        // to "KJV" and open the helper for that same version, so lists and names come from one
        // database.
        if (getIntent().hasExtra("parallel")) {
            fromMain = false;
            version = SharedPrefsHelper.getInstance().get("parallelVersion", "KJV");
            sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("parallelVersion", "KJV"));

        } else {
            fromMain = true;
            version = SharedPrefsHelper.getInstance().get("mainVersion", "KJV");
            sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
        }
        // Colours are read without defaults, unlike the version and font keys.
        background = SharedPrefsHelper.getInstance().get("themeBackground");
        titleColor = SharedPrefsHelper.getInstance().get("titleColor");
        // Sets the shared font style before any view is built; each book view also loads its
        // typeface from "currentFontStyle".
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));
        btnBack = findViewById(R.id.btn_back);
        toolbar = findViewById(R.id.toolbar_books);
        tvOtLabel = findViewById(R.id.txt_ot_label);
        tvNtLabel = findViewById(R.id.txt_nt_label);
        viewBooks = findViewById(R.id.view_activity_books);
        viewBooks.setBackgroundColor(background);
        toolbarTitle = findViewById(R.id.tv_toolbar_books);
        otherBooksLayout = findViewById(R.id.other_books_layout);
        otherBooksTable = findViewById(R.id.table_other_books);
        tvOtherLabel = findViewById(R.id.txt_others_book_label);
        AutofitHelper.create(toolbarTitle);
        // Hides the third section when the version has no other books, and records the answer for
        // later steps.
        if (sqliteHelperBible.checkIfOtherBooksExists()) {
            otherBooksLayout.setVisibility(View.VISIBLE);
            otherExists = true;
        } else {
            otherBooksLayout.setVisibility(View.GONE);
            otherExists = false;
        }
        oldTestamentTable = findViewById(R.id.table_old_tes);
        newTestamentTable = findViewById(R.id.table_new_tes);
        tvNtLabel.setTextColor(titleColor);
        tvOtLabel.setTextColor(titleColor);
        tvOtherLabel.setTextColor(titleColor);

        oldTestamentBooks = getOldTestamentBooks();
        newTestamentBooks = getNewTestamentBooks();

        totalOld = oldTestamentBooks.size();
        totalNew = newTestamentBooks.size();

        //calculate the number of rows of both testaments (5 books per row) and init arrays
        if (totalOld == (totalOld / 5 * 5))
            numRowsOld = (totalOld / 5);
        else
            numRowsOld = (totalOld / 5) + 1;

        // Ceiling division by five, as for the Old Testament above. For example, 27 books gives 27
        // / 5 * 5 = 25, which is not 27, so 5 + 1 = 6 rows with two books on the last; 25 books
        // gives exactly 5 rows.
        if (totalNew == (totalNew / 5 * 5))
            numRowsNew = (totalNew / 5);
        else
            numRowsNew = (totalNew / 5) + 1;

        //old testament rows
        oldTesRows = new TableRow[numRowsOld];
        //old testament book names
        oldTesBook = new TextView[totalOld];
        //new testament rows
        newTesRows = new TableRow[numRowsNew];
        //new testament book names
        newTesBook = new TextView[totalNew];

        // The saved position is read before the tables are built; chapterNum and verseNum are
        // stored but not used later in this class.
        currentVersion = SharedPrefsHelper.getInstance().get("mainVersion", "");
        currentBook = SharedPrefsHelper.getInstance().get("book", 0);
        currentTestament = SharedPrefsHelper.getInstance().get("testament", "OT");
        chapterNum = SharedPrefsHelper.getInstance().get("chapter", 1);
        verseNum = SharedPrefsHelper.getInstance().get("verse", 1);
        //create old and new testament tables
        createOldTestament();
        // The arrays sized above must exist before the create methods run, since those methods
        // fill them by index.
        createNewTestament();

        // Other books are fetched and laid out only when present, with the same five-per-row rule.
        if (otherExists) {
            otherTestamentBooks = getOtherBooks();
            totalOthers = otherTestamentBooks.size();
            //calculate the number of rows of other books and init arrays
            if (totalOthers == (totalOthers / 5 * 5))
                numRowsOthers = (totalOthers / 5);
            else
                numRowsOthers = (totalOthers / 5) + 1;

            //other books rows
            otherTesRows = new TableRow[numRowsOthers];
            //other book names
            otherTesBook = new TextView[totalOthers];
            createOtherTestaments();
        }

        //highlight current book
        if (currentTestament.equals("OT")) {
            // The saved index may come from a version with more books than this one; then no book
            // is highlighted.
            if (currentBook < oldTesBook.length) {
                oldTesBook[currentBook].setBackgroundResource(R.drawable.circle_on);
                oldTesBook[currentBook].setTextColor(getResources().getColor(R.color.color_white));
            }
        } else if (currentTestament.equals("other")) {
            // If "other" was saved but this version has no other books, or fewer, the first Old
            // Testament book is highlighted instead.
            if (sqliteHelperBible.checkIfOtherBooksExists() && currentBook < otherTesBook.length) {
                otherTesBook[currentBook].setBackgroundResource(R.drawable.circle_on);
                otherTesBook[currentBook].setTextColor(getResources().getColor(R.color.color_white));
            } else {
                oldTesBook[0].setBackgroundResource(R.drawable.circle_on);
                oldTesBook[0].setTextColor(getResources().getColor(R.color.color_white));
            }
        } else if (currentBook < newTesBook.length) {
            // This branch covers "NT" and any other saved testament value, guarded by the New
            // Testament length.
            newTesBook[currentBook].setBackgroundResource(R.drawable.circle_on);
            newTesBook[currentBook].setTextColor(getResources().getColor(R.color.color_white));
        }

        // Routes the on-screen back button through onBackPressed, so it notifies ActivityMain the
        // same way the system back does.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds numRowsOld rows of up to five cells each. The inner loop stops adding when countOld
     * reaches totalOld, so the last row can be shorter, and every row is added to the table even
     * when it is partly empty.
     */
    public void createOldTestament() {
        for (int row = 0; row < numRowsOld; row++) {
            //create new row for old testament
            oldTesRows[row] = new TableRow(this);
            oldTesRows[row].setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            oldTesRows[row].setOrientation(LinearLayout.HORIZONTAL);

            //create the columns with the books for old testament
            for (int col = 0; col < 5; col++) {
                // With 39 books and 8 rows, the last row adds books 35 to 38 and skips its fifth
                // column.
                if (countOld < totalOld) {
                    //if there is a book create in in the card
                    oldTesBook[countOld] = new TextView(this);
                    oldTesBook[countOld].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    // Shows the version's abbreviation as the cell text and puts the full book
                    // name in the content description.
                    oldTesBook[countOld].setText(sqliteHelperBible.getAbbvLangFromAbbv(oldTestamentBooks.get(countOld), version));
                    oldTesBook[countOld].setContentDescription(sqliteHelperBible.getBookLang(oldTestamentBooks.get(countOld), version));
                    oldTesBook[countOld].setPadding(0, 20, 0, 20);
                    oldTesBook[countOld].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    oldTesBook[countOld].setTextSize(15);
                    oldTesBook[countOld].setGravity(Gravity.CENTER_HORIZONTAL);
                    oldTesBook[countOld].setOnClickListener(this);
                    // The id equals the array index, which onClick uses to index oldTesBook
                    // directly. Ids repeat across the three groups, so the tag set next tells the
                    // groups apart.
                    oldTesBook[countOld].setId(countOld);
                    oldTesBook[countOld].setTag("OT");
                    oldTesBook[countOld].setTextColor(titleColor);
                    // A new typeface is created from the asset path for every cell; the key is
                    // read without a default.
                    oldTesBook[countOld].setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle")));
                    //add card with the book to the row
                    oldTesRows[row].addView(oldTesBook[countOld]);
                    countOld++;
                }
            }
            //add row to table
            oldTestamentTable.addView(oldTesRows[row]);
        }
    }

    /**
     * Same layout as the Old Testament table, using countNew, the "NT" tag and newTestamentTable.
     */
    public void createNewTestament() {
        for (int row = 0; row < numRowsNew; row++) {
            //create new row for new testament
            newTesRows[row] = new TableRow(this);
            newTesRows[row].setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            newTesRows[row].setOrientation(LinearLayout.HORIZONTAL);

            //create the columns with the books for new testament
            for (int col = 0; col < 5; col++) {
                if (countNew < totalNew) {
                    //if there is a book create in in the card
                    newTesBook[countNew] = new TextView(this);
                    newTesBook[countNew].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    newTesBook[countNew].setText(sqliteHelperBible.getAbbvLangFromAbbv(newTestamentBooks.get(countNew), version));
                    newTesBook[countNew].setContentDescription(sqliteHelperBible.getBookLang(newTestamentBooks.get(countNew), version));
                    newTesBook[countNew].setPadding(0, 20, 0, 20);
                    // The id is the index within the New Testament list, starting again at zero.
                    newTesBook[countNew].setId(countNew);
                    newTesBook[countNew].setTextSize(15);
                    newTesBook[countNew].setTag("NT");
                    newTesBook[countNew].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    newTesBook[countNew].setGravity(Gravity.CENTER_HORIZONTAL);
                    newTesBook[countNew].setOnClickListener(this);
                    newTesBook[countNew].setTextColor(titleColor);
                    newTesBook[countNew].setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle")));
                    //add book name to the row
                    newTesRows[row].addView(newTesBook[countNew]);
                    countNew++;
                }
            }
            //add row to table
            newTestamentTable.addView(newTesRows[row]);
        }
    }

    /**
     * Same layout again for the extra books, tagged "other". Call it only after otherTesRows and
     * otherTesBook are allocated in onCreate.
     */
    public void createOtherTestaments() {
        for (int row = 0; row < numRowsOthers; row++) {
            //create new row for other books
            otherTesRows[row] = new TableRow(this);
            otherTesRows[row].setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            otherTesRows[row].setOrientation(LinearLayout.HORIZONTAL);
            //create the columns with the other books
            for (int col = 0; col < 5; col++) {
                if (countOthers < totalOthers) {
                    //if there is a book create in in the card
                    otherTesBook[countOthers] = new TextView(this);
                    otherTesBook[countOthers].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    otherTesBook[countOthers].setText(sqliteHelperBible.getAbbvLangFromAbbv(otherTestamentBooks.get(countOthers), version));
                    otherTesBook[countOthers].setContentDescription(sqliteHelperBible.getBookLang(otherTestamentBooks.get(countOthers), version));
                    otherTesBook[countOthers].setPadding(0, 20, 0, 20);
                    // The id is the index within the other-books list, so it can match an Old or
                    // New Testament id.
                    otherTesBook[countOthers].setId(countOthers);
                    otherTesBook[countOthers].setTextSize(15);
                    otherTesBook[countOthers].setTag("other");
                    otherTesBook[countOthers].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    otherTesBook[countOthers].setGravity(Gravity.CENTER_HORIZONTAL);
                    otherTesBook[countOthers].setOnClickListener(this);
                    otherTesBook[countOthers].setTextColor(titleColor);
                    otherTesBook[countOthers].setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle")));
                    //add book name to the row
                    otherTesRows[row].addView(otherTesBook[countOthers]);
                    countOthers++;
                }
            }
            //add row to table
            otherBooksTable.addView(otherTesRows[row]);
        }
    }


    /**
     * First clears the previous highlight using the static currentTestament and currentBook, then
     * highlights the tapped view and saves it, so both statics must still point at an existing
     * view.
     */
    @Override
    public void onClick(View v) {
        //reset color from top and set for selected
        if (currentTestament.equals("OT")) {
            oldTesBook[currentBook].setBackgroundResource(R.drawable.circle_off);
            oldTesBook[currentBook].setTextColor(titleColor);
        } else if (currentTestament.equals("other")) {
            // Mirrors onCreate, where the first Old Testament book is highlighted when "other" is
            // saved but the version has none.
            if (sqliteHelperBible.checkIfOtherBooksExists()) {
                otherTesBook[currentBook].setBackgroundResource(R.drawable.circle_off);
                otherTesBook[currentBook].setTextColor(titleColor);
            } else {
                oldTesBook[0].setBackgroundResource(R.drawable.circle_off);
                oldTesBook[0].setTextColor(titleColor);
            }
        } else {
            newTesBook[currentBook].setBackgroundResource(R.drawable.circle_off);
            newTesBook[currentBook].setTextColor(titleColor);
        }

        // The tag picks the array and the id the index; any tag other than "OT" or "other" is
        // handled as New Testament.
        if (v.getTag().equals("OT")) {
            currentBook = v.getId();
            currentTestament = "OT";
            oldTesBook[v.getId()].setBackgroundResource(R.drawable.circle_on);
            oldTesBook[v.getId()].setTextColor(getResources().getColor(R.color.color_white));
            // Book index and testament are saved together, since the index means nothing without
            // its group.
            SharedPrefsHelper.getInstance().save("book", currentBook);
            SharedPrefsHelper.getInstance().save("testament", "OT");
        } else if (v.getTag().equals("other")) {
            currentBook = v.getId();
            currentTestament = "other";
            otherTesBook[v.getId()].setBackgroundResource(R.drawable.circle_on);
            otherTesBook[v.getId()].setTextColor(getResources().getColor(R.color.color_white));
            SharedPrefsHelper.getInstance().save("book", currentBook);
            SharedPrefsHelper.getInstance().save("testament", "other");
        } else {
            currentBook = v.getId();
            currentTestament = "NT";
            newTesBook[v.getId()].setBackgroundResource(R.drawable.circle_on);
            newTesBook[v.getId()].setTextColor(getResources().getColor(R.color.color_white));
            SharedPrefsHelper.getInstance().save("book", currentBook);
            SharedPrefsHelper.getInstance().save("testament", "NT");
        }
        // Each new book starts at verse 1; no chapter is saved here.
        SharedPrefsHelper.getInstance().save("verse", 1);
        // Navigation refreshes after the new book is saved, so it reads the new values.
        goToChaptersOnClick();
    }

    /**
     * Tells ActivityMain to show search, sets PageSearchFragment.fromBooks, then closes this
     * screen. An exception from setting the flag is logged and does not stop the screen from
     * closing.
     */
    public void goToSearch(View v) {
        new ActivityMain().viewSearchFromBooks();
        try {
            PageSearchFragment.fromBooks = true;
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
        finish();
    }

    /**
     * Opens the chapter grid and finishes this screen, so back from chapters does not return here.
     */
    public void goToChapters(View view) {
        startActivity(new Intent(this, ActivityChapters.class));
        finish();
    }

    public void goToVerses(View view) {
        // The verse grid returns here on back, since it is told it came from the books.
        startActivity(new Intent(this, ActivityVerses.class).putExtra("fromBooks", "true"));
        // Finishing keeps this screen off the back stack, so the verse grid must reopen it itself.
        finish();
    }

    /**
     * Asks ActivityMain to refresh its navigation values from the saved position, then closes
     * without opening another screen.
     */
    public void goToChaptersOnClick() {
        new ActivityMain().refreshValuesNavigation();
        finish();
    }

    /**
     * Switches ActivityMain to its reading view before the normal back handling. The extra finish
     * call is harmless if the activity is already finishing.
     */
    @Override
    public void onBackPressed() {
        new ActivityMain().viewReading();
        super.onBackPressed();
        finish();
    }

    /**
     * Delegates to the helper opened for the selected version; the list order sets each book's
     * index and grid position.
     */
    public List<String> getOldTestamentBooks() {
        return sqliteHelperBible.getOldTestamentBooks();
    }

    /**
     * New Testament codes in helper order; each index becomes the view id.
     */
    public List<String> getNewTestamentBooks() {
        return sqliteHelperBible.getNewTestamentBooks();
    }

    /**
     * Read only when checkIfOtherBooksExists reported other books.
     */
    public List<String> getOtherBooks() {
        return sqliteHelperBible.getOtherTestamentBooks();
    }

    /**
     * Wraps the base context with Calligraphy so its font handling applies to this activity's
     * views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
