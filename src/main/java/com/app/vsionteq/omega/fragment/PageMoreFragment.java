/*
 * Builds a menu page of links. It finds the buttons and labels, colours them from the saved theme,
 * and wires each button either to open an activity or to switch the main activity's page. initView
 * has to run before initTheme and the click wiring, because both use the views it looks up.
 * onResume repeats initTheme, so theme changes made elsewhere appear when the user returns. A
 * single instance is kept in a static field and returned by getInstance.
 */
package com.app.vsionteq.omega.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityAbout;
import com.app.vsionteq.omega.activities.ActivityBibleVersion;
import com.app.vsionteq.omega.activities.ActivityBookmarkCategory;
import com.app.vsionteq.omega.activities.ActivityCommentDetails;
import com.app.vsionteq.omega.activities.ActivityHighlighters;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.activities.ActivityReadingPlans;
import com.app.vsionteq.omega.activities.ActivitySettings;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;

public class PageMoreFragment extends Fragment {

    private static com.app.vsionteq.omega.fragment.PageMoreFragment instance;
    private View view;

    private RelativeLayout highlightBtn;
    private RelativeLayout readingPlanBtn;
    private RelativeLayout recentBibleBtn;
    private RelativeLayout libraryBtn;
    private RelativeLayout commentsBtn;
    private RelativeLayout bookmarkBtn;
    private RelativeLayout aboutBtn;
    private RelativeLayout settingsBtn;
    private RelativeLayout bibleStudyBtn;
    TableLayout viewMoreFragment;
    TextView tvRecentBible, tvLibrary, tvHighlight, tvComment, tvBookmark, tvReadingPlan, tvAbout, tvSettings, tvBibleStudy;
    /**
     * Colour ints read from preferences under "titleColor" and "themeBackground"; initTheme reads
     * both again each time it runs.
     */
    int titleColor;
    int background;

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static com.app.vsionteq.omega.fragment.PageMoreFragment getInstance() {
        if (instance == null) {
            instance = new com.app.vsionteq.omega.fragment.PageMoreFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.page_fragment_more, container, false);

        // These reads are repeated inside initTheme, which overwrites both fields before any view
        // uses them.
        background = SharedPrefsHelper.getInstance().get("themeBackground");
        titleColor = SharedPrefsHelper.getInstance().get("titleColor");

        setHasOptionsMenu(true);
        // initView must come first, because initTheme and every listener below use the views it
        // assigns; calling them earlier would hit null fields.
        initView();
        initTheme();

        highlightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityHighlighters.class);
                startActivity(intent);
            }
        });
        readingPlanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves "more" under readingPlanFrom before starting the activity, which records
                // this page as the place the reading plans were opened from.
                SharedPrefsHelper.getInstance().save("readingPlanFrom", "more");
                Intent intent = new Intent(getActivity(), ActivityReadingPlans.class);
                // With CLEAR_TOP and SINGLE_TOP together, if the reading plans activity is already
                // in the task, the activities above it are closed and that existing instance
                // receives the intent instead of a new one being created.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivitySettings.class);
                startActivity(intent);
            }
        });
        aboutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityAbout.class);
                startActivity(intent);
            }
        });
        bookmarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityBookmarkCategory.class);
                startActivity(intent);
            }
        });
        commentsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityCommentDetails.class);
                startActivity(intent);
            }
        });


        libraryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityBibleVersion.class);
                // Started from the host activity, so the result with request code GET_MAIN_VERSION_MORE_CODE goes to the
                // activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent, ActivityMain.GET_MAIN_VERSION_MORE_CODE);
            }
        });

        bibleStudyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the main activity to its history page through a static call, without
                // starting a new activity, even though the button is labelled as Bible study.
                ActivityMain.moveToHistory();
            }
        });

        recentBibleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the main activity to its Bible page through a static call, without
                // starting a new activity.
                ActivityMain.moveToBible();
            }
        });


        return view;
    }

    /**
     * Every lookup goes through view, so this works only after onCreateView has inflated the
     * layout; a missing id leaves its field null.
     */
    private void initView(){
        highlightBtn = (RelativeLayout) view.findViewById(R.id.highlightBtn);
        readingPlanBtn = (RelativeLayout) view.findViewById(R.id.readingPlanBtn);
        recentBibleBtn = (RelativeLayout) view.findViewById(R.id.recentBibleBtn);
        libraryBtn = (RelativeLayout) view.findViewById(R.id.libraryBtn);
        commentsBtn = (RelativeLayout) view.findViewById(R.id.commentsBtn);
        bookmarkBtn = (RelativeLayout) view.findViewById(R.id.bookmarkBtn);
        aboutBtn = (RelativeLayout) view.findViewById(R.id.aboutBtn);
        settingsBtn = (RelativeLayout) view.findViewById(R.id.settingsBtn);
        bibleStudyBtn = (RelativeLayout) view.findViewById(R.id.bibleStudyBtn);

        viewMoreFragment = (TableLayout) view.findViewById(R.id.view_more_fragment);
        tvRecentBible = (TextView) view.findViewById(R.id.txt_recent_bible);
        tvLibrary = (TextView) view.findViewById(R.id.txt_library);
        tvHighlight = (TextView) view.findViewById(R.id.txt_highlight);
        tvComment = (TextView) view.findViewById(R.id.txt_comment);
        tvBookmark = (TextView) view.findViewById(R.id.txt_bookmark);
        tvReadingPlan = (TextView) view.findViewById(R.id.txt_reading_plan);
        tvAbout = (TextView) view.findViewById(R.id.txt_about);
        tvSettings = (TextView) view.findViewById(R.id.txt_settings);
        tvBibleStudy = (TextView) view.findViewById(R.id.txt_bible_study);
    }

    /**
     * Rereads both colours from preferences on every call, so a theme changed in settings takes
     * effect. It then paints the table root with the background colour and each of the nine labels
     * with the title colour.
     */
    private void initTheme(){

        background = SharedPrefsHelper.getInstance().get("themeBackground");
        titleColor = SharedPrefsHelper.getInstance().get("titleColor");
        viewMoreFragment.setBackgroundColor(background);
        tvRecentBible.setTextColor(titleColor);
        tvLibrary.setTextColor(titleColor);
        tvHighlight.setTextColor(titleColor);
        tvComment.setTextColor(titleColor);
        tvBookmark.setTextColor(titleColor);
        tvReadingPlan.setTextColor(titleColor);
        tvAbout.setTextColor(titleColor);
        tvSettings.setTextColor(titleColor);
        tvBibleStudy.setTextColor(titleColor);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // view stays null until onCreateView has run, so initTheme is skipped until then, because
        // the labels it colours have not been found yet; after that, every resume reapplies the
        // theme.
        if (view != null) {
            initTheme();
        }
    }
}
