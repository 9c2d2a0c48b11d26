/*
 * Hosts a chapter page and a verse page in a non-swipeable pager for one Bible version, and can
 * queue a whole book into the audio playlist. onCreate opens the Bible database for the stored
 * main version, reads the version name and abbreviation from the intent extras, and builds the
 * pager. setArguments records the chosen book, hands it to the verse page and moves there. Back
 * steps return to the chapter page before leaving. The play-all button saves the book position and
 * reading position in shared preferences, inserts one playlist row per chapter and reopens
 * ActivityMain.
 */
package com.app.vsionteq.omega.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.PageFragmentAdapter;
import com.app.vsionteq.omega.fragment.PageChapterFragment;
import com.app.vsionteq.omega.fragment.PageVerseFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.AudioPlaylist;
import com.app.vsionteq.omega.model.BibleBook;
import com.app.vsionteq.omega.utils.ScreenUtils;
import com.app.vsionteq.omega.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * This holds the ViewPager that stores the fragments.
 * First fragment you will see inside is the "PageChapterFragment".
 * The "PageVerseFragment" is shown whenever setArguments is called with a book.
 */
public class ActivityAudioDetailed extends AppCompatActivity {

    /**
     * Bound in onCreate to the mainVersion stored at that moment; the play-all handler reads its
     * testament book lists.
     */
    private SqliteHelperBible sqliteHelperBible = null;
    public TextView versionTxtView, abbvTextView;
    LinearLayout viewAudioDetails;
    int background;
    private PageChapterFragment pageChapterFragment;
    private PageVerseFragment pageVerseFragment;
    private PageFragmentAdapter adapter;
    private Button playAllButton;
    private Toolbar toolbar;
    public CustomViewPager viewPager;
    /**
     * Version abbreviation from the intent. It drives the TAB check and is saved as mainVersion on
     * play-all.
     */
    private String abbv;
    /**
     * Null until setArguments runs. The play-all handler dereferences it, which works because the
     * button only becomes visible inside setArguments.
     */
    private BibleBook bibleBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_details);
         //Init database
         sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion",""));

        //Set the Background
        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");

        //update fonts
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle"));

        viewAudioDetails = (LinearLayout) findViewById(R.id.view_audio_details);
        viewAudioDetails.setBackgroundColor(background);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent i = getIntent();
        // getExtras must not be null, so the launching intent has to carry the version and abbv
        // extras or this line throws.
        String version = i.getExtras().getString("version");
        abbv = i.getExtras().getString("abbv");
        versionTxtView = (TextView) findViewById(R.id.txt_version);
        abbvTextView = (TextView) findViewById(R.id.txt_version_abbv);
        playAllButton = (Button) findViewById(R.id.btn_play_all);

        versionTxtView.setText(version);
        abbvTextView.setText(abbv);

        viewPager = (CustomViewPager) findViewById(R.id.customviewpager);
        // With paging off, the page changes only through the setCurrentItem calls in setArguments
        // and onBackPressed.
        viewPager.setPagingEnabled(false);
        setupViewPager(viewPager);
        // Kept hidden until a book is chosen, because the click handler needs bibleBook.
        playAllButton.setVisibility(View.INVISIBLE);


        playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A version whose abbreviation contains "TAB" gets a toast instead of a playlist.
                if(abbv.contains("TAB")){
                    Toast toast = Toast.makeText(getBaseContext(), R.string.audio_unavailable, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                }else{
                    //Updating the shared prefs before going to insert playlist
                    SharedPrefsHelper.getInstance().save("testament",bibleBook.getBookTestament());

                    //Then select that specific book then update the book shared pref value

                    List<String> testamentBooks = new ArrayList<>();

                    if(bibleBook.getBookTestament().equals("OT")){
                        testamentBooks = sqliteHelperBible.getOldTestamentBooks();
                        SharedPrefsHelper.getInstance().save("testament","OT");
                    }else{
                        testamentBooks = sqliteHelperBible.getNewTestamentBooks();
                        SharedPrefsHelper.getInstance().save("testament","NT");
                    }

                    // Finds the book's zero-based position in the testament list; for example, the
                    // third entry saves book 2. If no entry matches, the book preference keeps its
                    // previous value.
                    for(int i = 0; i < testamentBooks.size(); i++){
                        if(bibleBook.getBookAbbv().equals(testamentBooks.get(i))){
                            int index = i;
                            SharedPrefsHelper.getInstance().save("book",index);
                            break;
                        }
                    }

                    SharedPrefsHelper.getInstance().save("mainVersion",abbv);
                    SharedPrefsHelper.getInstance().save("chapter", 1);
                    SharedPrefsHelper.getInstance().save("verse", 1);

                    // Adds one row per chapter, numbered from 1 to getChapterCount(). A 5-chapter
                    // book yields chapters 1 to 5. A count of 0 adds no rows but still opens the
                    // main screen.
                    for(int i = 0; i < bibleBook.getChapterCount(); i++){
                        AudioPlaylist audioPlaylist = new AudioPlaylist();

                        // Book and testament are read back from the preferences just written; the
                        // defaults 0 and "NT" apply only if the keys were never stored.
                        audioPlaylist.setBook(SharedPrefsHelper.getInstance().get("book",0));
                        audioPlaylist.setTestament(SharedPrefsHelper.getInstance().get("testament","NT"));
                        audioPlaylist.setVersion(abbv);
                        audioPlaylist.setUrl("none");
                        audioPlaylist.setVersionName(SqliteHelperDownloads.getInstance().getVersionLongName(abbv));
                        audioPlaylist.setChapter(i+1);

                        SqliteHelperProfile.getInstance().insertToPlaylist(audioPlaylist);
                    }

                    Intent intent = new Intent(getBaseContext(), ActivityMain.class);
                    // If an ActivityMain is already in the task, CLEAR_TOP with SINGLE_TOP removes
                    // the activities above it and delivers this intent to that instance. The
                    // fromAudio extra marks where the intent came from.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("fromAudio",true);
                    startActivity(intent);
                }
            }
        });



    }

    /**
     * The order of the addFragment calls fixes the page indices: 0 is the chapter page and 1 is
     * the verse page, which onBackPressed and setArguments depend on.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new PageFragmentAdapter(getSupportFragmentManager());

        if (pageChapterFragment == null) {
            pageChapterFragment = new PageChapterFragment();
        }

        if(pageVerseFragment == null){
            pageVerseFragment = new PageVerseFragment();
        }

        adapter.addFragment(pageChapterFragment, "Chapters");
        adapter.addFragment(pageVerseFragment, "Verse");

        viewPager.setAdapter(adapter);
    }

    public void backButton(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // On the verse page, back returns to the chapter page, hides play-all and clears the verse
        // list. Only from the chapter page does the activity finish.
        if (viewPager.getCurrentItem() == 1) {
            playAllButton.setVisibility(View.INVISIBLE);
            viewPager.setCurrentItem(0);
            pageVerseFragment.audioDetailedAdapter.clear();

        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Must run after onCreate, because pageVerseFragment is created in setupViewPager. It passes
     * the book and abbreviation to the verse page, then scrolls to it with animation.
     */
    public void setArguments(BibleBook bibleBook){
        this.bibleBook = bibleBook;
        pageVerseFragment.setVerse(bibleBook, abbv);
        viewPager.setCurrentItem(1, true);

        //Get boolean with regards to if open from playlist
        String fromPlaylist = SharedPrefsHelper.getInstance().getString("openedFromPlaylist", "false");
        if(fromPlaylist.equals("true")){
            playAllButton.setVisibility(View.INVISIBLE);
        }else {
            playAllButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem pItem) {
        // The toolbar up arrow behaves like back. Every item, handled or not, is reported as
        // consumed.
        switch (pItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * The Calligraphy wrapper applies the custom fonts to this activity's views.
     */
    @Override protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
