/*
 * Shows the chapters of one book as a grid of numbered TextViews, five to a row, and opens or
 * updates the verse screen when a number is tapped. newInstance packs book, chapter, version,
 * testament, caller name and book index into arguments, which onCreate copies into fields;
 * onCreateView reads theme colours and font from SharedPrefsHelper, opens the Bible database,
 * counts chapters with getNumChapter and builds the grid with createChapterList. Each chapter
 * view's id equals its chapter number, so onClick, resume and the highlight code all index
 * chapternum with id - 1. Other screens reach the most recently created fragment through
 * getInstance and call callOnResume to rebuild the grid for another book or to restore the
 * highlight.
 */
package com.app.vsionteq.omega.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.utils.ScreenUtils;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

public class FragmentHashChapter extends Fragment implements View.OnClickListener{
    private static final String ARG_BOOK = "param1";
    private static final String ARG_CHAPTER = "param2";
    private static final String ARG_VERSION = "param3";
    private static final String ARG_TESTAMENT = "param4";
    private static final String ARG_FRAGMENT = "param5";
    private static final String ARG_NUMBER_BOOK = "param6";
    private String mbook;
    private String mchapter;
    private String mversion;
    private String mtestament;
    private int mnumbook;
    private String mfragment;

    private OnFragmentInteractionListener mListener;

    /**
     * Replaced in every onCreate, so getInstance returns the most recently created fragment, or
     * builds a bare one with no arguments and no view if none was created yet.
     */
    private static FragmentHashChapter instance = null;
    public static FragmentHashChapter getInstance() {
        if (instance == null ) {
            instance = new FragmentHashChapter();
        }

        return instance;
    }

    private View view;
    private TableLayout tb_chapter;
    private int n_chapter;
    private static int currentchapter;
    private static int chosenbook;
    private static String currentversion = "";
    private static String choosentestament = "";
    public ScrollView viewChapter;
    ScrollView scroll_choose_chapter;
    /**
     * Blocks repeat taps: onClick sets it false before navigating, and the shown code sets it true
     * again only in callOnResume's non-verse branch.
     */
    public boolean clickable = true;
    public RelativeLayout btnBack;
    public LinearLayout chooseBookLayout;
    int background,titlecolor;
    public SqliteHelperBible sqliteHelperBible;
    int selectedChapter = 0;

    /**
     * numbook is an index into the testament's book list, not a chapter; param5 names the calling
     * screen and decides the navigation in onClick and on back.
     */
    public static FragmentHashChapter newInstance(int numbook,String param1, String param2, String param3, String param4, String param5) {
        FragmentHashChapter fragment = new FragmentHashChapter();
        Bundle args = new Bundle();
        args.putString(ARG_BOOK, param1);
        args.putString(ARG_CHAPTER, param2);
        args.putString(ARG_VERSION, param3);
        args.putString(ARG_TESTAMENT, param4);
        args.putString(ARG_FRAGMENT, param5);
        args.putInt(ARG_NUMBER_BOOK, numbook);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentHashChapter() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (getArguments() != null) {
            mbook = getArguments().getString(ARG_BOOK);
            mchapter = getArguments().getString(ARG_CHAPTER);
            mversion = getArguments().getString(ARG_VERSION);
            mtestament = getArguments().getString(ARG_TESTAMENT);
            mfragment = getArguments().getString(ARG_FRAGMENT);
            mnumbook = getArguments().getInt(ARG_NUMBER_BOOK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_hash_layout, container, false);
        statusbar = view.findViewById(R.id.statusbar);
        // The status bar is shown only when the notes page reports it is displayed as an activity.
        if (PageNotesFragment.getInstance().display.equals("activity")){
            statusbar.setVisibility(View.VISIBLE);
        }
        // Both preference values are cast to int, so these keys must already hold integer colours.
        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");
        titlecolor = (int) SharedPrefsHelper.getInstance().get("titleColor");
        // A default font path is stored first because createChapterList reads "currentFontStyle"
        // without a fallback when it builds each typeface.
        if(!SharedPrefsHelper.getInstance().has("currentFontStyle")){
            SharedPrefsHelper.getInstance().save("currentFontStyle","fonts/futuranormal.ttf");
        }

        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle","fonts/futuranormal.ttf"));

        // The database is picked by the "notesMainVersion" preference rather than the version
        // argument; callOnResume later switches it to mversion.
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("notesMainVersion",""));
        FragmentCreateNotes.getInstance().typeBackStack = 2;
        // getNumChapter needs sqliteHelperBible and mtestament, so it must run after the database
        // is opened here and after onCreate read the arguments.
        n_chapter = getNumChapter();
        ((TextView) view.findViewById(R.id.txt_title)).setText(getResources().getString(R.string.choose_chapter_title));
        tb_chapter = (TableLayout)view.findViewById(R.id.table_old_tes);
        statusbar = view.findViewById(R.id.statusbar);
        viewChapter = (ScrollView)view.findViewById(R.id.scrollview);
        viewChapter.setBackgroundColor(background);
        chooseBookLayout = (LinearLayout)view.findViewById(R.id.view_fragment_choose_book);
        chooseBookLayout.setBackgroundColor(background);
        // Five chapters per row
        if (n_chapter < 5)
            n_row = 1;
        else if ( n_chapter % 5 == 0 )
            n_row = n_chapter/5 ;
        else
            n_row = n_chapter/5 + 1;
        // Arrays are sized before createChapterList fills them, and counter is reset because that
        // method continues from its value; e.g. 23 chapters gives 23/5 + 1 = 5 rows and 23 views,
        // with 3 in the last row.
        chapterrow = new TableRow[n_row];
        chapternum = new TextView[n_chapter];
        counter = 0;
        createChapterList();
        // Coming from the verse screen, the current chapter string has its spaces removed and is
        // highlighted; a value of "3" colours chapternum[2]. mfragment must be non-null here.
        if(mfragment.equals("FragmentHashVerse") && mchapter != null){
            chapternum[Integer.valueOf(mchapter.replaceAll(" ","")) - 1].setBackgroundResource(R.drawable.circle_on);
            chapternum[Integer.valueOf(mchapter.replaceAll(" ","")) - 1].setTextColor(getResources().getColor(R.color.color_white));
        }

        btnBack = (RelativeLayout)view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                // From the verse screen, back adds a new book picker on top instead of popping;
                // otherwise it pops this screen and re-enables taps on the book picker.
                if(mfragment.equals("FragmentHashVerse")){
                    FragmentHashBook hashBook = FragmentHashBook.newInstance(mnumbook,mversion,mtestament,"FragmentHashVerse");
                    FragmentManager manager = getActivity().getFragmentManager();
                    FragmentTransaction trans = manager.beginTransaction();
                    trans.setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_in_right);
                    trans.add(R.id.container,hashBook,"FragmentHashBook");
                    trans.addToBackStack("FragmentHashBook");
                    trans.commit();
                } else{
                    getFragmentManager().popBackStackImmediate();
                    FragmentHashBook.getInstance().clickiable = true;
                }
            }
        });

        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        resume();
        Log.d("notes1234","fragmentchapter resumed");
    }

    TableRow[] chapterrow;
    TextView[] chapternum;
    int n_row = 0;
    @SuppressLint("ResourceType")
    @Override
    public void onClick(View view) {
        if(clickable) {
            clickable = false;
            selectedChapter = view.getId();
            // Ids start at 1, so oldpressed 0 means no highlight to clear; e.g. tapping 7 after 3
            // turns chapternum[2] off, chapternum[6] on, and sets oldpressed to 7.
            currentpressed = view.getId();
            if(oldpressed > 0) {
                chapternum[oldpressed - 1].setBackgroundResource(R.drawable.circle_off);
                chapternum[oldpressed - 1].setTextColor(titlecolor);
            }
            if(selectedChapter > 0) {
                chapternum[view.getId() - 1].setBackgroundResource(R.drawable.circle_on);
                chapternum[view.getId() - 1].setTextColor(getResources().getColor(R.color.color_white));
            }
            oldpressed = currentpressed;
            // The chosen chapter number is stored as an int under "chapter".
            SharedPrefsHelper.getInstance().save("chapter", view.getId());
            // The verse screen already exists in this case: this fragment is popped and the
            // existing verse fragment is told to load the new chapter.
            if (mfragment.equals("FragmentHashVerse")){
                mchapter = String.valueOf(currentpressed);
                getFragmentManager().popBackStack();
                FragmentHashVerse.getInstance().callOnResume(mbook, mchapter,"",mversion,mtestament,mfragment);
            }
            else {
                FragmentManager manager = getActivity().getFragmentManager();
                Log.d("taz",mbook +" version chapter:");
                // The chapter is passed as a string, with an empty third argument.
                FragmentHashVerse fragment = FragmentHashVerse.newInstance(mbook,String.valueOf(selectedChapter),"",mversion, mtestament,mfragment);
                FragmentTransaction trans = manager.beginTransaction();
                trans.setCustomAnimations(R.anim.slide_in_left, 0,0,
                        R.anim.slide_in_right);
                trans.add(R.id.container, fragment, "FragmentHashVerse");
                // A failing add or commit is only logged, so the tap then leaves this screen in
                // place.
                try {
                    trans.addToBackStack("FragmentHashVerse");
                    trans.commit();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Invoked by other fragments, not by the lifecycle; it calls the superclass onResume directly.
     * With "FragmentHashVerse" it reloads the database and book and rebuilds the grid, otherwise
     * it re-enables taps and restores the highlight.
     */
    public void callOnResume(int numbook,String book,String version,String testament,String fragment){
        super.onResume();
        Log.d("chapter show",fragment + " " + testament + " "+ version + " "+book+ " "+ numbook);
        if (fragment.equals("FragmentHashVerse")) {
            mversion = version;
            sqliteHelperBible = SqliteHelperBible.getInstance(mversion);
            mtestament = testament;
            mbook = book;
            mnumbook = numbook;
            n_chapter = getNumChapter();
            if (n_chapter < 5)
                n_row = 1;
            else if (n_chapter % 5 == 0)
                n_row = n_chapter / 5;
            else
                n_row = n_chapter / 5 + 1;
            chapterrow = new TableRow[n_row];
            chapternum = new TextView[n_chapter];
            counter = 0;
            // Old rows must be removed before createChapterList appends the new book's rows to the
            // same table.
            tb_chapter.removeAllViewsInLayout();
            createChapterList();
        }
        else{
         clickable = true;
         resume();
        }
    }
    /**
     * Re-highlights the last tapped chapter; errors such as an index past the end after the grid
     * was rebuilt for a shorter book, e.g. chapter 50 against 4 views, are caught and logged.
     */
    public void resume(){
        if(currentpressed >= 0){
            try {
                chapternum[currentpressed - 1].setBackgroundResource(R.drawable.circle_on);
                chapternum[currentpressed - 1].setTextColor(getResources().getColor(R.color.color_white));
                oldpressed = currentpressed;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * currentpressed is -1 until a chapter is tapped; counter is the shared write position into
     * chapternum used by createChapterList.
     */
    int currentpressed = -1, counter = 0, oldpressed = 0;
    /**
     * Fills each row with up to five chapter views and stops at n_chapter, so only the last row
     * can be short; each view gets its chapter number as text and id, a lowercased "chapter" label
     * plus number as content description, and this fragment as click listener.
     */
    private void createChapterList(){
        for (int row = 0; row < n_row; row++ ){
            chapterrow[row] = new TableRow(getActivity());
            TableLayout.LayoutParams param = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.MATCH_PARENT);
            chapterrow[row].setLayoutParams(param);
            chapterrow[row].setOrientation(LinearLayout.HORIZONTAL);
            for (int chap=0;chap<5;chap++){
                if (counter >= n_chapter) break;
                chapternum[counter] = new TextView(getActivity());
                chapternum[counter].setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT));
                chapternum[counter].setText(String.valueOf(counter+1));
                chapternum[counter].setContentDescription(App.getInstance().getResources().getString(R.string.chapter_title).toLowerCase() + (counter + 1));
                chapternum[counter].setTextColor(titlecolor);
                chapternum[counter].setPadding(0,20,0,20);
                chapternum[counter].setId(counter+1);
                chapternum[counter].setOnClickListener(this);
                chapternum[counter].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                chapternum[counter].setGravity(Gravity.CENTER_HORIZONTAL);
                chapternum[counter].setTypeface(Typeface.createFromAsset(getActivity().getAssets(),SharedPrefsHelper.getInstance().get("currentFontStyle")));
                chapterrow[row].addView(chapternum[counter]);
                counter++;
            }
            tb_chapter.addView(chapterrow[row]);
        }


    }
    /**
     * "OT" and "NT" choose their book lists and any other testament value uses the third list;
     * mnumbook must be a valid index into the chosen list.
     */
    private int getNumChapter(){
        if (mtestament.equals("OT"))
            return sqliteHelperBible.getTotalChapter(getOldTestamentBooks().get(mnumbook));
        else if (mtestament.equals("NT"))
            return sqliteHelperBible.getTotalChapter(getNewTestamentBooks().get(mnumbook));
        else
            return sqliteHelperBible.getTotalChapter(getOtherTestamentBooks().get(mnumbook));
    }

    private List<String> getOldTestamentBooks() {
        return sqliteHelperBible.getOldTestamentBooks();
    }

    private List<String> getNewTestamentBooks() {
        return sqliteHelperBible.getNewTestamentBooks();
    }
    public List<String> getOtherTestamentBooks() {
        return sqliteHelperBible.getOtherTestamentBooks();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    private AppBarLayout statusbar;
}
