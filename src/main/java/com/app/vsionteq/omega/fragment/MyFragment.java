/*
 * Shows one page of a verse-of-the-day pager. Each instance reads its slot number from its
 * arguments, registers its views into static arrays at that slot, and fills them from VOTDHelper
 * entry (slot + 1) % 9 and from the Bible database for the version saved as votdMainVersion.
 * Because the arrays are static, one page can redraw every other page: refreshVOTDVersion does
 * this after the version dialog saves a new choice, and onResume does it for the bookmark icons of
 * all slots. The page also offers a bookmark toggle for a single verse or a range, a font-size
 * popup stored as vofd_font_size, a jump to parallel reading through saved preferences, and
 * sharing through a chosen app. Accessibility text for the reference is made by replacing the
 * dash, the colon, a numeric book prefix and the spaces with localized words.
 */
package com.app.vsionteq.omega.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.ChooserArrayAdapter;
import com.app.vsionteq.omega.LinearLayout.MyLinearLayout;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.helper.VOTDHelper;
import com.app.vsionteq.omega.model.BibleVersion;
import com.app.vsionteq.omega.model.BookmarkVerse;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * One instance per pager slot. The slot is pos_votd, read from the "pos" argument in onCreateView,
 * so a slot's entries in the static arrays below exist only once that page's view has been
 * created.
 */
public class MyFragment extends Fragment {

    /**
     * Assigned by refreshVOTDVersion. The rest of the class reads VOTDHelper's static arrays
     * directly rather than through this instance.
     */
    public static VOTDHelper votdHelper;
    public List<String> b = new ArrayList<>();
    /**
     * Shared by all pages and replaced by each onCreateView and by refreshVOTDVersion, so it
     * points at the helper opened most recently, which is the one for the version saved at that
     * moment.
     */
    public static SqliteHelperBible sqliteHelperBible;
    /**
     * These arrays are static and shared by every page. Each instance owns only the slot at its
     * pos_votd, 0 to 8. refreshVOTDVersion and onResume walk all nine slots; refreshVOTDVersion
     * skips slots that are not yet filled.
     */
    public static String[] curBook = new String[PageHomeFragment.PAGES];
    public static int[] curChapter = new int[PageHomeFragment.PAGES];
    public static int[] curVerse = new int[PageHomeFragment.PAGES];
    /**
     * 0 means the slot shows a single verse. Any other value is the last verse of a range that
     * starts at curVerse.
     */
    public static int[] curVerseTo = new int[PageHomeFragment.PAGES];
    /**
     * Overwritten by every newInstance call, so it holds the slot of the page created last, not
     * necessarily the page on screen.
     */
    public static int position = 0;
    /**
     * View references per slot, all written together near the start of onCreateView.
     * refreshVOTDVersion checks only verse_detail2 and relies on the other views of that slot
     * being set as well.
     */
    public static TextView[] verse_text = new TextView[PageHomeFragment.PAGES];
    public static TextView[] verse_date = new TextView[PageHomeFragment.PAGES];
    public static TextView[] verse_detail = new TextView[PageHomeFragment.PAGES];
    public static TextView[] verse_detail2 = new TextView[PageHomeFragment.PAGES];
    public static ImageButton[] bookmarkBtn = new ImageButton[PageHomeFragment.PAGES];
    /**
     * Holds the same R.id.content view that the instance field linearLayout points to.
     */
    public static LinearLayout[] linearLayout2 = new LinearLayout[PageHomeFragment.PAGES];
    public ImageButton settingsBtn, shareBtn, parallelReadingBtn;
    public LinearLayout linearLayout;
    /**
     * Holds the most recently opened font popup. Its OK and Cancel buttons dismiss whatever this
     * field holds at the moment they are clicked.
     */
    public static PopupWindow popupWindowVOTDSettings;
    Dialog votdVersionDialog;
    RadioGroup rgVotdVersions;

    /**
     * Font size picked in the open popup. It is 18 to 30 once the bar is moved and 0 until then.
     * Because it is static, every page's popup shares it.
     */
    public static int seekValue;
    /**
     * Reset to 0 whenever a new version is saved in the version dialog.
     */
    public static int countLine = 0;

    /**
     * Rebuilt each time the version dialog opens. Index i holds the button whose view id is also
     * i.
     */
    private RadioButton[] rbVotd;
    private List<String> listVotdVersions;
    /**
     * This page's slot. Every static-array access in the instance methods uses it as the index.
     */
    public int pos_votd;
    public String[] dates;
    /**
     * Set only by update(). As a result, the background step in onResume runs on that call and not
     * on ordinary lifecycle resumes.
     */
    private boolean runOnResume = false;
    private View v = null;
    public static final int SHARE_CODE = 4321;


    /**
     * Packs the slot and scale into the arguments bundle that onCreateView reads later. The static
     * position is updated as a side effect.
     */
    public static Fragment newInstance(Context context, int pos, float scale) {
        Bundle b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);
        position = pos;
        return Fragment.instantiate(context, MyFragment.class.getName(), b);
    }

    /**
     * Calls onResume directly with the flag set, so the background preference is applied at once.
     * onResume clears the flag again, and the same call also repeats the bookmark-icon pass and
     * super.onResume.
     */
    public void update() {
        runOnResume = true;
        this.onResume();
    }

    @Override
    public void onResume() {
        if (runOnResume) {

            // votdBg selects the background. Values 0 to 3 keep the marigold version label, and 4
            // and 5 switch the label to white. Any other value changes neither the background nor
            // the label colour.
            if (SharedPrefsHelper.getInstance().get("votdBg", 0) == 0) {
                linearLayout.setBackground(getResources().getDrawable(R.drawable.home_bg));
                verse_detail2[pos_votd].setTextColor(getResources().getColor(R.color.maryGold));
            } else if (SharedPrefsHelper.getInstance().get("votdBg", 0) == 1) {
                linearLayout.setBackground(getResources().getDrawable(R.drawable.home_bg_yellow));
                verse_detail2[pos_votd].setTextColor(getResources().getColor(R.color.maryGold));
            } else if (SharedPrefsHelper.getInstance().get("votdBg", 0) == 2) {
                linearLayout.setBackground(getResources().getDrawable(R.drawable.home_bg_green));
                verse_detail2[pos_votd].setTextColor(getResources().getColor(R.color.maryGold));
            } else if (SharedPrefsHelper.getInstance().get("votdBg", 0) == 3) {
                linearLayout.setBackground(getResources().getDrawable(R.drawable.home_bg_blue));
                verse_detail2[pos_votd].setTextColor(getResources().getColor(R.color.maryGold));
            } else if (SharedPrefsHelper.getInstance().get("votdBg", 0) == 4) {
                linearLayout.setBackground(getResources().getDrawable(R.drawable.home_bg_pink));
                verse_detail2[pos_votd].setTextColor(getResources().getColor(R.color.color_white));
            } else if (SharedPrefsHelper.getInstance().get("votdBg", 0) == 5) {
                linearLayout.setBackground(getResources().getDrawable(R.drawable.home_bg_purple));
                verse_detail2[pos_votd].setTextColor(getResources().getColor(R.color.color_white));
            }

            // Cleared so that a later normal resume skips the background step.
            runOnResume = false;
        }
        try {

            // Walks every slot, not only this page's, so each page shows bookmark changes made
            // elsewhere. Only the first verse of each slot is checked, which matches how the
            // bookmark button decides for a range.
            for (int f = 0; f < bookmarkBtn.length; f++) {
                if (SqliteHelperProfile.getInstance().bookmarkCommentExisting(SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV"), MyFragment.curBook[f], MyFragment.curChapter[f], MyFragment.curVerse[f], "bookmarks")) {
                    bookmarkBtn[f].setImageResource(R.drawable.bookmark_outline_home);
                    bookmarkBtn[f].setContentDescription(App.getInstance().getResources().getString(R.string.alreadybookmark));
                } else {
                    bookmarkBtn[f].setImageResource(R.drawable.bookmark_outline_gray);
                    bookmarkBtn[f].setContentDescription(App.getInstance().getResources().getString(R.string.bookmark_verse_label));
                }

            }
        } catch (Exception e) {
            // An exception from any slot ends the loop at that slot and is logged here.
            // super.onResume below still runs afterwards.
            Log.e("error", e.toString());
        }

        super.onResume();
    }

    /**
     * Builds the page in four steps. It inflates the layout, registers the views at pos_votd and
     * attaches the listeners, then loads the verse data inside a try block. A failure during the
     * load still returns a view with working listeners. The bookmark icon and the font size are
     * set after the try block.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout linearLayout1 = null;
        // Without a container there is nowhere to attach the page. No view is created and the
        // slot's static entries stay unset.
        if (container == null) {
            return null;
        }

        linearLayout1 = (LinearLayout) inflater.inflate(R.layout.mf, container, false);
        v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_version, null);

        // Opens the Bible helper for the saved VOTD version, with KJV as the default.
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV"));

        MyLinearLayout root = (MyLinearLayout) linearLayout1.findViewById(R.id.root);
        // Both arguments come from newInstance. The scale is passed to the root layout before
        // anything is filled in.
        float scale = this.getArguments().getFloat("scale");
        root.setScaleBoth(scale);
        // Must be read before the array writes that follow, since they all index by it.
        pos_votd = this.getArguments().getInt("pos");
        verse_text[pos_votd] = (TextView) linearLayout1.findViewById(R.id.verse_text);
        verse_date[pos_votd] = (TextView) linearLayout1.findViewById(R.id.verse_date);
        verse_detail[pos_votd] = (TextView) linearLayout1.findViewById(R.id.txt_verse_details);
        verse_detail2[pos_votd] = (TextView) linearLayout1.findViewById(R.id.txt_verse_details2);
        linearLayout2[pos_votd] = (LinearLayout) linearLayout1.findViewById(R.id.content);
        // Each slot has its own bookmark button. The parallel, share and font buttons are kept
        // only in instance fields.
        bookmarkBtn[pos_votd] = (ImageButton) linearLayout1.findViewById(R.id.btn_bookmark);
        parallelReadingBtn = (ImageButton) linearLayout1.findViewById(R.id.btn_parallel);
        shareBtn = (ImageButton) linearLayout1.findViewById(R.id.btn_share);
        settingsBtn = (ImageButton) linearLayout1.findViewById(R.id.btn_font_settings);
        // The same view as linearLayout2[pos_votd]. onResume sets its background.
        linearLayout = (LinearLayout) linearLayout1.findViewById(R.id.content);

        // Tapping the version label opens the version chooser dialog.
        verse_detail2[pos_votd].setOnClickListener(view -> txtCurrentVotdVersion());

        // Each tap builds a new full-screen popup and replaces the static reference. seekValue is
        // reset to 0 here, so pressing OK without touching the bar keeps the stored size.
        settingsBtn.setOnClickListener(view -> {
            View vSettings = LayoutInflater.from(getActivity()).inflate(R.layout.popup_settings_vofd, null);
            popupWindowVOTDSettings = new PopupWindow(vSettings, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
            popupWindowVOTDSettings.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            seekValue = 0;

            Button btnCancel = (Button) vSettings.findViewById(R.id.btn_font_cancel);
            Button btnOkay = (Button) vSettings.findViewById(R.id.btn_font_ok);
            final TextView fontIndicator = (TextView) vSettings.findViewById(R.id.txt_font_size);

            final SeekBar seekBarFont = (SeekBar) vSettings.findViewById(R.id.seekbar_font);
            // The bar range 0 to 12 maps to sizes 18 to 30 sp, because a progress p means a size
            // of p + 18.
            seekBarFont.setMax(12);
            float fontSize = fontIndicator.getTextSize();
            float fontSizeDIP = getResources().getDisplayMetrics().scaledDensity;
            String fontSizeText = App.getInstance().getResources().getString(R.string.font_size);
            // The indicator starts with the stored size, 18 when nothing is saved.
            fontIndicator.setText(fontSizeText + ": " + String.valueOf(SharedPrefsHelper.getInstance().get("vofd_font_size", 18)));
            // Places the thumb at the stored size minus 18, so a stored 22 gives progress 4. The
            // listener is attached only after this call, so the initial position does not fire it
            // and seekValue stays 0.
            seekBarFont.setProgress((18 - SharedPrefsHelper.getInstance().get("vofd_font_size", 18)) * -1);
            seekBarFont.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Previews the size live. For example, progress 4 gives seekValue 22, and the
                // verse text is drawn at 22 sp before anything is saved.
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int value = progress * 1;
                    value += 18;
                    seekValue = value;
                    if (progress < 18) {
                        fontIndicator.setText(getActivity().getResources().getString(R.string.font_size) + ": " + "18");
                    } else {

                        seekValue = value;
                    }
                    // Rewrites the indicator with seekValue whichever branch above ran.
                    fontIndicator.setText(App.getInstance().getResources().getString(R.string.font_size) + ": " + String.valueOf(seekValue));
                    verse_text[pos_votd].setTextSize(TypedValue.COMPLEX_UNIT_SP, seekValue);

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restores the stored size, undoing the live preview. Nothing is saved.
                    verse_text[pos_votd].setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPrefsHelper.getInstance().get("vofd_font_size", 18));
                    popupWindowVOTDSettings.dismiss();
                }
            });

            btnOkay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A seekValue of 0 means the bar was never moved, so the stored value is
                    // written back unchanged. Values 1 to 17 are saved as 18, and 18 or above is
                    // saved as chosen.
                    if (seekValue < 18) {
                        if (seekValue == 0) {
                            SharedPrefsHelper.getInstance().save("vofd_font_size", SharedPrefsHelper.getInstance().get("vofd_font_size", 18));
                        } else {
                            SharedPrefsHelper.getInstance().save("vofd_font_size", 18);
                        }
                    } else {
                        SharedPrefsHelper.getInstance().save("vofd_font_size", seekValue);
                    }
                    popupWindowVOTDSettings.dismiss();
                }
            });
        });

        // Toggles the bookmark for the shown verse or range in the current votdMainVersion. The
        // record is tagged "Bible Verses" and stamped with the current time.
        bookmarkBtn[pos_votd].setOnClickListener(view -> {
            String timeStamp = "";
            Calendar cal = Calendar.getInstance();
            // One timestamp is taken per tap, so every verse of a range gets the same value.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS");
            timeStamp = sdf.format(cal.getTime());

            // A curVerseTo of 0 marks a single verse. The verse is added if missing or deleted if
            // present, and the icon flips to match.
            if (curVerseTo[pos_votd] == 0) {
                if (!SqliteHelperProfile.getInstance().bookmarkCommentExisting(SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV"), MyFragment.curBook[pos_votd], MyFragment.curChapter[pos_votd], MyFragment.curVerse[pos_votd], "bookmarks")) {
                    BookmarkVerse obj = new BookmarkVerse(
                            MyFragment.generateGUID(),
                            SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV"),
                            MyFragment.curBook[pos_votd],
                            MyFragment.curChapter[pos_votd],
                            MyFragment.curVerse[pos_votd],
                            timeStamp,
                            "Bible Verses",
                            "",
                            "");

                    SqliteHelperProfile.getInstance().insertBibleBookmark(obj);
                    bookmarkBtn[pos_votd].setImageResource(R.drawable.bookmark_outline_home);
                    bookmarkBtn[pos_votd].setContentDescription(App.getInstance().getResources().getString(R.string.clickbookmark));
                } else {
                    // Deletes by version, book, chapter and verse, not by the stored GUID.
                    SqliteHelperProfile.getInstance().deleteBookmarkComment(SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV"), MyFragment.curBook[pos_votd], MyFragment.curChapter[pos_votd], MyFragment.curVerse[pos_votd], "bookmarks");
                    bookmarkBtn[pos_votd].setImageResource(R.drawable.bookmark_outline_gray);
                    bookmarkBtn[pos_votd].setContentDescription(App.getInstance().getResources().getString(R.string.deletebookmark));
                }

            } else {
                // Logs the range width, which is one less than the number of verses handled.
                Log.d("votd321", "value " + (curVerseTo[pos_votd] - curVerse[pos_votd]));

                // the first verse of the range decides whether the whole range is added or removed
                boolean available = false;

                // The icon is updated first, from the first verse's state, before the per-verse
                // loop runs.
                if (SqliteHelperProfile.getInstance().bookmarkCommentExisting(SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV"), MyFragment.curBook[pos_votd], MyFragment.curChapter[pos_votd], MyFragment.curVerse[pos_votd], "bookmarks")) {
                    available = false;
                    bookmarkBtn[pos_votd].setImageResource(R.drawable.bookmark_outline_gray);
                    bookmarkBtn[pos_votd].setContentDescription(App.getInstance().getResources().getString(R.string.deletebookmark));
                } else {
                    available = true;
                    bookmarkBtn[pos_votd].setImageResource(R.drawable.bookmark_outline_home);
                    bookmarkBtn[pos_votd].setContentDescription(App.getInstance().getResources().getString(R.string.alreadybookmark));

                }

                // Loops over curVerseTo - curVerse + 1 verses. For verses 16 to 18 that gives i =
                // 0, 1, 2, i.e. verses 16, 17 and 18.
                for (int i = 0; i < (curVerseTo[pos_votd] - curVerse[pos_votd]) + 1; i++) {

                    // When adding, verses already bookmarked are left alone. When removing, verses
                    // without a bookmark are skipped. Either way, a partly bookmarked range ends
                    // fully added or fully removed.
                    if (!(SqliteHelperProfile.getInstance().bookmarkCommentExisting(SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV"), MyFragment.curBook[pos_votd], MyFragment.curChapter[pos_votd], MyFragment.curVerse[pos_votd] + i, "bookmarks"))) {
                        if (available != false) {
                            BookmarkVerse obj = new BookmarkVerse(
                                    MyFragment.generateGUID(),
                                    SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV"),
                                    MyFragment.curBook[pos_votd],
                                    MyFragment.curChapter[pos_votd],
                                    MyFragment.curVerse[pos_votd] + i,
                                    timeStamp,
                                    "Bible Verses",
                                    "",
                                    "");

                            // The insert result is only logged.
                            long result = SqliteHelperProfile.getInstance().insertBibleBookmark(obj);
                            Log.d("votd321", "i = " + i + " - " + (MyFragment.curVerse[pos_votd] + i) + " result " + result);

                        }

                    } else {
                        if (available == false) {
                            SqliteHelperProfile.getInstance().deleteBookmarkComment(SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV"), MyFragment.curBook[pos_votd], MyFragment.curChapter[pos_votd], MyFragment.curVerse[pos_votd] + i, "bookmarks");
                        }
                    }
                    Log.d("votd321", "i = " + i + " - " + (MyFragment.curVerse[pos_votd] + i));

                }

            }


        });

        // Hands the verse to the Bible reader through preferences. It saves the testament and the
        // zero-based book index, then the chapter, the verse and the VOTD version as mainVersion,
        // and only then asks ActivityMain to switch screens. The host activity must be
        // ActivityMain for the cast to succeed.
        parallelReadingBtn.setOnClickListener(view -> {
            getTheNumOfBook(curBook[pos_votd]);
            // Only the first verse is passed on, even when the slot shows a range.
            SharedPrefsHelper.getInstance().save("chapter", curChapter[pos_votd]);
            SharedPrefsHelper.getInstance().save("verse", curVerse[pos_votd]);
            SharedPrefsHelper.getInstance().save("mainVersion", SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV"));
            ((ActivityMain) getContext()).moveToBibleWithRefreshParallel("votd");
        });


        try {
            // Skips the load when the slot is beyond the dates VOTDHelper provides. In that case
            // the page keeps its layout defaults and the slot's stored reference stays unset.
            if (pos_votd < VOTDHelper.returnVerseDates().length) {
                // Reads entry (pos_votd + 1) % 9: slot 0 shows entry 1, slot 7 shows entry 8, and
                // slot 8 wraps around to entry 0.
                verse_date[pos_votd].setText(VOTDHelper.returnVerseDates()[((pos_votd + 1) % 9)]);
                // This first text is replaced further down by the text read from the database for
                // the chosen version.
                verse_text[pos_votd].setText(Html.fromHtml(VOTDHelper.verseDetails[(pos_votd + 1) % 9]));
                // The label format is "<long name> (<abbreviation>)", the same format
                // refreshVOTDVersion writes.
                verse_detail2[pos_votd].setText(SqliteHelperDownloads.getInstance().getVersionLongName(SharedPrefsHelper.getInstance().get("votdMainVersion", "")) + " (" + SharedPrefsHelper.getInstance().get("votdMainVersion", "") + ")");
                // Copying the reference into the static slot lets the bookmark, parallel, onResume
                // and refresh code find this page's verse.
                MyFragment.curBook[pos_votd] = VOTDHelper.currentBook[(pos_votd + 1) % 9];
                curChapter[pos_votd] = VOTDHelper.currentChapter[(pos_votd + 1) % 9];
                curVerse[pos_votd] = VOTDHelper.currentVerse[(pos_votd + 1) % 9];
                curVerseTo[pos_votd] = VOTDHelper.currentVerseTo[(pos_votd + 1) % 9];

                // Builds the screen-reader description. Each dash becomes the verseto string and
                // each colon the verse string. A "1 ", "2 " or "3 " becomes the first, second or
                // third book string, and the remaining spaces become the chapter string. The book
                // prefix is replaced before the spaces, so its own space is not turned into the
                // chapter word. This pass runs on the text the layout holds before the reference
                // is set below, and later passes overwrite its result.
                if (verse_detail[pos_votd].getText().toString().contains(" ")) {
                    if (verse_detail[pos_votd].getText().toString().contains("-")) {
                        if (verse_detail[pos_votd].getText().toString().contains("1 ")) {
                            verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace("-", App.getInstance().getResources().getString(R.string.verseto)).replace(":", App.getInstance().getResources().getString(R.string.verse)).replace("1 ", App.getInstance().getResources().getString(R.string.firstbook)).replace(" ", App.getInstance().getResources().getString(R.string.chapter)));
                        } else if (verse_detail[pos_votd].getText().toString().contains("2 ")) {
                            verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace("-", App.getInstance().getResources().getString(R.string.verseto)).replace(":", App.getInstance().getResources().getString(R.string.verse)).replace("2 ", App.getInstance().getResources().getString(R.string.secondbook)).replace(" ", App.getInstance().getResources().getString(R.string.chapter)));
                        } else if (verse_detail[pos_votd].getText().toString().contains("3 ")) {
                            verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace("-", App.getInstance().getResources().getString(R.string.verseto)).replace(":", App.getInstance().getResources().getString(R.string.verse)).replace("3 ", App.getInstance().getResources().getString(R.string.thirdbook)).replace(" ", App.getInstance().getResources().getString(R.string.chapter)));
                        } else {
                            verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace("-", App.getInstance().getResources().getString(R.string.verseto)).replace(":", App.getInstance().getResources().getString(R.string.verse)).replace(" ", App.getInstance().getResources().getString(R.string.chapter)));
                        }
                    } else {
                        // Without a dash, the same replacements run except the range step. A
                        // reference with no 1, 2 or 3 prefix gets no new description in this
                        // branch and keeps whatever it had before.
                        if (verse_detail[pos_votd].getText().toString().contains("1 ")) {
                            verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace(":", App.getInstance().getResources().getString(R.string.verse)).replace("1 ", App.getInstance().getResources().getString(R.string.firstbook)).replace(" ", App.getInstance().getResources().getString(R.string.chapter)));
                        } else if (verse_detail[pos_votd].getText().toString().contains("2 ")) {
                            verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace(":", App.getInstance().getResources().getString(R.string.verse)).replace("2 ", App.getInstance().getResources().getString(R.string.secondbook)).replace(" ", App.getInstance().getResources().getString(R.string.chapter)));
                        } else if (verse_detail[pos_votd].getText().toString().contains("3 ")) {
                            verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace(":", App.getInstance().getResources().getString(R.string.verse)).replace("3 ", App.getInstance().getResources().getString(R.string.thirdbook)).replace(" ", App.getInstance().getResources().getString(R.string.chapter)));
                        }
                    }
                }

                // Tells screen readers that the label can be tapped to change the version.
                verse_detail2[pos_votd].setContentDescription(verse_detail2[pos_votd].getText() + " " + getResources().getString(R.string.tap_bible_version2));
                // A single verse is written as "<book> <chapter>:<verse>" and a range adds "-<last
                // verse>". The book name comes from the helper in the language of the saved
                // version.
                if (MyFragment.curVerseTo[pos_votd] == 0) {

                    verse_detail[pos_votd].setText(sqliteHelperBible.getBookLongNameLanguage(MyFragment.curBook[pos_votd], SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV")) + " " + curChapter[pos_votd] + ":" + curVerse[pos_votd]);

                    // Recomputed now that the reference text is final.
                    if (verse_detail[pos_votd].getText().toString().contains(" ")) {
                        if (verse_detail[pos_votd].getText().toString().contains("-")) {
                            if (verse_detail[pos_votd].getText().toString().contains("1 ")) {
                                verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace("-", App.getInstance().getResources().getString(R.string.verseto)).replace(":", App.getInstance().getResources().getString(R.string.verse)).replace("1 ", App.getInstance().getResources().getString(R.string.firstbook)).replace(" ", App.getInstance().getResources().getString(R.string.chapter)));
                            } else if (verse_detail[pos_votd].getText().toString().contains("2 ")) {
                                verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace("-", App.getInstance().getResources().getString(R.string.verseto)).replace(":", App.getInstance().getResources().getString(R.string.verse)).replace("2 ", App.getInstance().getResources().getString(R.string.secondbook)).replace(" ", App.getInstance().getResources().getString(R.string.chapter)));
                            } else if (verse_detail[pos_votd].getText().toString().contains("3 ")) {
                                verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace("-", App.getInstance().getResources().getString(R.string.verseto)).replace(":", App.getInstance().getResources().getString(R.string.verse)).replace("3 ", App.getInstance().getResources().getString(R.string.thirdbook)).replace(" ", App.getInstance().getResources().getString(R.string.chapter)));
                            } else {
                                verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace("-", App.getInstance().getResources().getString(R.string.verseto)).replace(":", App.getInstance().getResources().getString(R.string.verse)).replace(" ", App.getInstance().getResources().getString(R.string.chapter)));
                            }
                        } else {
                            if (verse_detail[pos_votd].getText().toString().contains("1 ")) {
                                verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace(":", App.getInstance().getResources().getString(R.string.verse)).replace("1 ", App.getInstance().getResources().getString(R.string.firstbook)).replace(" ", App.getInstance().getResources().getString(R.string.chapter)));
                            } else if (verse_detail[pos_votd].getText().toString().contains("2 ")) {
                                verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace(":", App.getInstance().getResources().getString(R.string.verse)).replace("2 ", App.getInstance().getResources().getString(R.string.secondbook)).replace(" ", App.getInstance().getResources().getString(R.string.chapter)));
                            } else if (verse_detail[pos_votd].getText().toString().contains("3 ")) {
                                verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace(":", App.getInstance().getResources().getString(R.string.verse)).replace("3 ", App.getInstance().getResources().getString(R.string.thirdbook)).replace(" ", App.getInstance().getResources().getString(R.string.chapter)));
                            }
                        }
                    }

                } else {
                    verse_detail[pos_votd].setText(sqliteHelperBible.getBookLongNameLanguage(MyFragment.curBook[pos_votd], SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV")) + " " + curChapter[pos_votd] + ":" + curVerse[pos_votd] + "-" + curVerseTo[pos_votd]);

                    if (verse_detail[pos_votd].getText().toString().contains(" ")) {
                        if (verse_detail[pos_votd].getText().toString().contains("-")) {
                            if (verse_detail[pos_votd].getText().toString().contains("1 ")) {
                                verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace("-", App.getInstance().getString(R.string.verseto)).replace(":", App.getInstance().getString(R.string.verse)).replace("1 ", App.getInstance().getString(R.string.firstbook)).replace(" ", App.getInstance().getString(R.string.chapter)));
                            } else if (verse_detail[pos_votd].getText().toString().contains("2 ")) {
                                verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace("-", App.getInstance().getString(R.string.verseto)).replace(":", App.getInstance().getString(R.string.verse)).replace("2 ", App.getInstance().getString(R.string.secondbook)).replace(" ", App.getInstance().getString(R.string.chapter)));
                            } else if (verse_detail[pos_votd].getText().toString().contains("3 ")) {
                                verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace("-", App.getInstance().getString(R.string.verseto)).replace(":", App.getInstance().getString(R.string.verse)).replace("3 ", App.getInstance().getString(R.string.thirdbook)).replace(" ", App.getInstance().getString(R.string.chapter)));
                            } else {
                                verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace("-", App.getInstance().getString(R.string.verseto)).replace(":", App.getInstance().getString(R.string.verse)).replace(" ", App.getInstance().getString(R.string.chapter)));
                            }
                        } else {
                            if (verse_detail[pos_votd].getText().toString().contains("1 ")) {
                                verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace(":", App.getInstance().getString(R.string.verse)).replace("1 ", App.getInstance().getString(R.string.firstbook)).replace(" ", App.getInstance().getString(R.string.chapter)));
                            } else if (verse_detail[pos_votd].getText().toString().contains("2 ")) {
                                verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace(":", App.getInstance().getString(R.string.verse)).replace("2 ", App.getInstance().getString(R.string.secondbook)).replace(" ", App.getInstance().getString(R.string.chapter)));
                            } else if (verse_detail[pos_votd].getText().toString().contains("3 ")) {
                                verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace(":", App.getInstance().getString(R.string.verse)).replace("3 ", App.getInstance().getString(R.string.thirdbook)).replace(" ", App.getInstance().getString(R.string.chapter)));
                            }
                        }
                    }

                }

                // Reads the verse or range text from the database of the saved version. This
                // replaces the VOTDHelper text set earlier.
                List<String> verses = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV")).getVerseOfTheDay(MyFragment.curBook[pos_votd], curChapter[pos_votd], curVerse[pos_votd], curVerseTo[pos_votd]);
                String superScript = "";
                // When there is more than one verse, each is prefixed with its number as small
                // superscript HTML, so verses 16 to 18 carry 16, 17 and 18 before their texts. A
                // single verse is shown alone, and an empty list leaves an empty string.
                for (int i = 0; i < verses.size(); i++) {

                    if (verses.size() != 1) {
                        superScript += "<sup><small>" + (curVerse[pos_votd] + i) + "</small></sup>" + " " + verses.get(i);
                    } else {
                        superScript = verses.get(i);
                    }
                }
                verse_text[pos_votd].setText(Html.fromHtml(superScript));
                // Logs the text as rendered after HTML parsing.
                Log.d("versetext", "oncreate: " + verse_text[pos_votd].getText());

                // Runs the same replacements again on the unchanged reference text.
                if (verse_detail[pos_votd].getText().toString().contains(" ")) {
                    if (verse_detail[pos_votd].getText().toString().contains("-")) {
                        if (verse_detail[pos_votd].getText().toString().contains("1 ")) {
                            verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace("-", App.getInstance().getResources().getString(R.string.verseto)).replace(":", App.getInstance().getResources().getString(R.string.verse)).replace("1 ", App.getInstance().getResources().getString(R.string.firstbook)).replace(" ", App.getInstance().getResources().getString(R.string.chapter)));
                        } else if (verse_detail[pos_votd].getText().toString().contains("2 ")) {
                            verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace("-", App.getInstance().getResources().getString(R.string.verseto)).replace(":", App.getInstance().getResources().getString(R.string.verse)).replace("2 ", App.getInstance().getResources().getString(R.string.secondbook)).replace(" ", App.getInstance().getResources().getString(R.string.chapter)));
                        } else if (verse_detail[pos_votd].getText().toString().contains("3 ")) {
                            verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace("-", App.getInstance().getResources().getString(R.string.verseto)).replace(":", App.getInstance().getResources().getString(R.string.verse)).replace("3 ", App.getInstance().getResources().getString(R.string.thirdbook)).replace(" ", App.getInstance().getResources().getString(R.string.chapter)));
                        } else {
                            verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace("-", App.getInstance().getResources().getString(R.string.verseto)).replace(":", App.getInstance().getResources().getString(R.string.verse)).replace(" ", App.getInstance().getResources().getString(R.string.chapter)));
                        }
                    } else {
                        if (verse_detail[pos_votd].getText().toString().contains("1 ")) {
                            verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace(":", App.getInstance().getResources().getString(R.string.verse)).replace("1 ", App.getInstance().getResources().getString(R.string.firstbook)).replace(" ", App.getInstance().getResources().getString(R.string.chapter)));
                        } else if (verse_detail[pos_votd].getText().toString().contains("2 ")) {
                            verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace(":", App.getInstance().getResources().getString(R.string.verse)).replace("2 ", App.getInstance().getResources().getString(R.string.secondbook)).replace(" ", App.getInstance().getResources().getString(R.string.chapter)));
                        } else if (verse_detail[pos_votd].getText().toString().contains("3 ")) {
                            verse_detail[pos_votd].setContentDescription(verse_detail[pos_votd].getText().toString().replace(":", App.getInstance().getResources().getString(R.string.verse)).replace("3 ", App.getInstance().getResources().getString(R.string.thirdbook)).replace(" ", App.getInstance().getResources().getString(R.string.chapter)));
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Any failure during the load is logged. Views already filled keep their values, and
            // the code below still runs.
            Log.e("error", e.toString());
        }

        // The share button goes through setShareIntent, which picks the target app.
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShareIntent();
            }
        });


        // Sets the initial icon from whether the first verse is bookmarked in the saved version.
        // Single-verse and range slots are checked the same way.
        if (SqliteHelperProfile.getInstance().bookmarkCommentExisting(SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV"), MyFragment.curBook[pos_votd], MyFragment.curChapter[pos_votd], MyFragment.curVerse[pos_votd], "bookmarks")) {
            bookmarkBtn[pos_votd].setImageResource(R.drawable.bookmark_outline_home);
            bookmarkBtn[pos_votd].setContentDescription(App.getInstance().getResources().getString(R.string.alreadybookmark));
        } else {
            bookmarkBtn[pos_votd].setImageResource(R.drawable.bookmark_outline_gray);
            bookmarkBtn[pos_votd].setContentDescription(App.getInstance().getResources().getString(R.string.bookmark_verse_label));
        }

        // Applies the stored font size, 18 sp by default. It runs last so the size holds whichever
        // branch above ran.
        verse_text[pos_votd].setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPrefsHelper.getInstance().get("vofd_font_size", 18));
        return linearLayout1;
    }


    /**
     * Looks the book name up in the Old Testament list and then in the New, saving "testament" and
     * the zero-based index within that list. For example, the third name of the New Testament list
     * saves NT and 2. A name in neither list saves nothing and leaves the previous values. A name
     * in both lists ends with the New Testament values, since that search runs second.
     */
    public void getTheNumOfBook(String votdString) {
        int bookWithOffsetOT = 0;
        int bookWithOffsetNT = 0;
        List<String> booksOT = new ArrayList<String>();
        List<String> booksNT = new ArrayList<String>();
        // Both lists come from the shared static helper, in the language of the version it was
        // last opened with.
        booksOT = sqliteHelperBible.getOldTestamentBooks();
        booksNT = sqliteHelperBible.getNewTestamentBooks();

        for (int x = 0; x < booksOT.size(); x++) {
            if (votdString.equals(booksOT.get(x))) {
                SharedPrefsHelper.getInstance().save("testament", "OT");
                bookWithOffsetOT = x;
                SharedPrefsHelper.getInstance().save("book", bookWithOffsetOT);
                break;
            }
        }

        for (int y = 0; y < booksNT.size(); y++) {
            if (votdString.equals(booksNT.get(y))) {
                SharedPrefsHelper.getInstance().save("testament", "NT");
                bookWithOffsetNT = y;
                SharedPrefsHelper.getInstance().save("book", bookWithOffsetNT);
                break;
            }
        }
    }

    /**
     * Builds a new dialog listing the downloaded versions as radio buttons. On OK it saves the
     * choice and redraws every created page.
     */
    private void txtCurrentVotdVersion() {
        votdVersionDialog = new Dialog(getContext());
        votdVersionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        votdVersionDialog.setContentView(R.layout.dialog_choose_version);
        TextView voddVersionTitle = (TextView) votdVersionDialog.findViewById(R.id.txt_dialog_version_title);
        voddVersionTitle.setText(App.getInstance().getResources().getString(R.string.votd_dialog_title));

        // The group is filled by the loop below, one button per version.
        rgVotdVersions = (RadioGroup) votdVersionDialog.findViewById(R.id.rg_versions);

        Button btnVotdVersion = (Button) votdVersionDialog.findViewById(R.id.rg_cancelButton);
        Button btnVotdVersionOK = (Button) votdVersionDialog.findViewById(R.id.rg_okayButton);

        listVotdVersions = new ArrayList<>();
        listVotdVersions.clear();

        // Only versions flagged as downloaded (a value of 1 or more) are offered, and KJVStr is
        // left out in any letter case.
        for (int x = 0; x < SqliteHelperDownloads.getInstance().getBibleVersions().size(); x++) {
            if (SqliteHelperDownloads.getInstance().getBibleVersions().get(x).getIsDownloaded() >= 1) {
                if (!SqliteHelperDownloads.getInstance().getBibleVersions().get(x).getVersionAbbv().equalsIgnoreCase("KJVStr")) {
                    listVotdVersions.add(SqliteHelperDownloads.getInstance().getBibleVersions().get(x).getVersionAbbv());
                }
            }
        }

        RadioButton radioButton = new RadioButton(getActivity());
        rgVotdVersions.clearCheck();

        rbVotd = new RadioButton[listVotdVersions.size()];
        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < listVotdVersions.size(); i++) {
            rbVotd[i] = new RadioButton(getActivity());
            rbVotd[i].setLayoutParams(rprms);
            rbVotd[i].setPadding(20, 20, 20, 20);
            // The view id equals the list index, which the OK handler uses to find the button
            // again.
            rbVotd[i].setId(i);
            // The label is "<abbreviation name> - <long name>". The OK handler splits on the same
            // separator.
            rbVotd[i].setText(SqliteHelperDownloads.getInstance().getVersionAbbvName(listVotdVersions.get(i)) + " - " + SqliteHelperDownloads.getInstance().getVersionLongName(listVotdVersions.get(i)));
            // Pre-checks the button whose label equals the saved abbreviation and long name joined
            // the same way. If no label matches, nothing is checked.
            rbVotd[i].setChecked(rbVotd[i].getText().equals(SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV") + " - " + SharedPrefsHelper.getInstance().get("votdLongMainVersion")));
            rgVotdVersions.addView(rbVotd[i]);
        }

        btnVotdVersionOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing checked, the click returns and the dialog stays open.
                int selectedId = rgVotdVersions.getCheckedRadioButtonId();
                if (selectedId == View.NO_ID) {
                    return;
                }
                // The id leads to the child view, and its index in the group leads back to the
                // RadioButton whose label is read.
                View radioButton = rgVotdVersions.findViewById(selectedId);
                int radioId = rgVotdVersions.indexOfChild(radioButton);
                RadioButton btn = (RadioButton) rgVotdVersions.getChildAt(radioId);
                // button text is "<abbreviation> - <long name>"
                String[] data = btn.getText().toString().split(" - ");
                String votdMainVersion = data[0];
                String votdLongVersionName = data[1];
                // Resets the static line counter before the new version is stored.
                countLine = 0;
                SharedPrefsHelper.getInstance().save("votdMainVersion", votdMainVersion);
                SharedPrefsHelper.getInstance().save("votdLongMainVersion", votdLongVersionName);
                // refreshVOTDVersion redraws all created pages from the new preference before the
                // dialog closes.
                refreshVOTDVersion();
                votdVersionDialog.dismiss();
            }
        });
        // Cancel closes the dialog without saving anything.
        btnVotdVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                votdVersionDialog.dismiss();
            }
        });
        votdVersionDialog.show();
    }

    /**
     * This redraws all nine slots for the current votdMainVersion and updates their bookmark
     * icons. Slots whose views have not been created yet are skipped.
     */
    public static void refreshVOTDVersion() {
        // Reopens the shared Bible helper for the new version before any text is read.
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV"));
        votdHelper = VOTDHelper.getInstance();

        Resources res = App.getInstance().getResources();
        for (int i = 0; i < verse_date.length; i++) {
            if (verse_detail2[i] == null) {
                continue;
            }
            // Uses the same label and reference formats as onCreateView, so a refreshed page
            // matches a newly created one. The date view and the slot's stored reference are not
            // changed.
            verse_detail2[i].setText(SqliteHelperDownloads.getInstance().getVersionLongName(SharedPrefsHelper.getInstance().get("votdMainVersion", "")) + " (" + SharedPrefsHelper.getInstance().get("votdMainVersion", "") + ")");
            verse_detail2[i].setContentDescription(verse_detail2[i].getText() + " " + App.getInstance().getString(R.string.tap_bible_version2));
            if (MyFragment.curVerseTo[i] == 0) {
                verse_detail[i].setText(sqliteHelperBible.getBookLongNameLanguage(MyFragment.curBook[i], SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV")) + " " + curChapter[i] + ":" + curVerse[i]);
            } else {
                verse_detail[i].setText(sqliteHelperBible.getBookLongNameLanguage(MyFragment.curBook[i], SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV")) + " " + curChapter[i] + ":" + curVerse[i] + "-" + curVerseTo[i]);
            }
            // Logs each slot's rebuilt reference.
            Log.d("votd123", "from votd ito: " + verse_detail[i].getText().toString());


            List<String> b = new ArrayList<>();
            b.clear();
            // The verse text is read again in the new version and rebuilt with the same
            // superscript rule as onCreateView.
            b = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV")).getVerseOfTheDay(MyFragment.curBook[i], curChapter[i], curVerse[i], curVerseTo[i]);
            String superScript = "";
            for (int j = 0; j < b.size(); j++) {

                if (b.size() != 1) {
                    superScript += "<sup><small>" + (curVerse[i] + j) + "</small></sup>" + " " + b.get(j);
                } else {
                    superScript = b.get(j);
                }
            }

            verse_text[i].setText(Html.fromHtml(superScript));

            // A single accessibility pass with the same replacements as onCreateView, applied to
            // the rebuilt reference.
            if (verse_detail[i].getText().toString().contains(" ")) {
                if (verse_detail[i].getText().toString().contains("-")) {
                    if (verse_detail[i].getText().toString().contains("1 ")) {
                        verse_detail[i].setContentDescription(verse_detail[i].getText().toString().replace("-", res.getString(R.string.verseto)).replace(":", res.getString(R.string.verse)).replace("1 ", res.getString(R.string.firstbook)).replace(" ", res.getString(R.string.chapter)));
                    } else if (verse_detail[i].getText().toString().contains("2 ")) {
                        verse_detail[i].setContentDescription(verse_detail[i].getText().toString().replace("-", res.getString(R.string.verseto)).replace(":", res.getString(R.string.verse)).replace("2 ", res.getString(R.string.secondbook)).replace(" ", res.getString(R.string.chapter)));
                    } else if (verse_detail[i].getText().toString().contains("3 ")) {
                        verse_detail[i].setContentDescription(verse_detail[i].getText().toString().replace("-", res.getString(R.string.verseto)).replace(":", res.getString(R.string.verse)).replace("3 ", res.getString(R.string.thirdbook)).replace(" ", res.getString(R.string.chapter)));
                    } else {
                        verse_detail[i].setContentDescription(verse_detail[i].getText().toString().replace("-", res.getString(R.string.verseto)).replace(":", res.getString(R.string.verse)).replace(" ", res.getString(R.string.chapter)));
                    }
                } else {
                    if (verse_detail[i].getText().toString().contains("1 ")) {
                        verse_detail[i].setContentDescription(verse_detail[i].getText().toString().replace(":", res.getString(R.string.verse)).replace("1 ", res.getString(R.string.firstbook)).replace(" ", res.getString(R.string.chapter)));
                    } else if (verse_detail[i].getText().toString().contains("2 ")) {
                        verse_detail[i].setContentDescription(verse_detail[i].getText().toString().replace(":", res.getString(R.string.verse)).replace("2 ", res.getString(R.string.secondbook)).replace(" ", res.getString(R.string.chapter)));
                    } else if (verse_detail[i].getText().toString().contains("3 ")) {
                        verse_detail[i].setContentDescription(verse_detail[i].getText().toString().replace(":", res.getString(R.string.verse)).replace("3 ", res.getString(R.string.thirdbook)).replace(" ", res.getString(R.string.chapter)));
                    }
                }
            }

            // Bookmark state is checked again because the lookup includes the version, and the
            // version has just changed.
            if (SqliteHelperProfile.getInstance().bookmarkCommentExisting(SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV"), MyFragment.curBook[i], MyFragment.curChapter[i], MyFragment.curVerse[i], "bookmarks")) {
                bookmarkBtn[i].setImageResource(R.drawable.bookmark_outline_home);
                bookmarkBtn[i].setContentDescription(res.getString(R.string.alreadybookmark));
            } else {
                bookmarkBtn[i].setImageResource(R.drawable.bookmark_outline_gray);
                bookmarkBtn[i].setContentDescription(res.getString(R.string.bookmark_verse_label));
            }
        }
    }

    /**
     * Lists every activity that accepts a plain-text ACTION_SEND. packages and resInfos share
     * indexes, so a choice at index which refers to the same activity in both. Two or more entries
     * open a chooser, one entry is used directly, and none does nothing.
     */
    private void setShareIntent() {
        List<String> packages = new ArrayList<>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        final List<ResolveInfo> resInfos = getContext().getPackageManager().queryIntentActivities(shareIntent, 0);
        for (ResolveInfo resInfo : resInfos) {
            // An app with several share activities appears once per activity.
            packages.add(resInfo.activityInfo.packageName);
        }

        if (packages.size() > 1) {

            // The adapter receives only the package names. The dialog's click index is then used
            // to read both lists.
            ChooserArrayAdapter adapter = new ChooserArrayAdapter(getActivity(), R.layout.app_selection_layout, android.R.id.text1, packages);

            new AlertDialog.Builder(getActivity())
                    .setTitle(getActivity().getResources().getString(R.string.share_label))
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The two Facebook apps get a ShareDialog with the app link, and the
                            // verse text goes in its quote instead of a text intent.
                            if (packages.get(which).contains("com.facebook.katana") || packages.get(which).contains("com.facebook.lite")) {
                                // The reference in this text comes from VOTDHelper entry (pos_votd
                                // + 1) % 9 and shows only the first verse, without the end of a
                                // range.
                                String version = "VERSE OF THE DAY" +
                                        "\n\n" + verse_text[pos_votd].getText().toString() +
                                        Html.fromHtml(VOTDHelper.verseDetails[(pos_votd + 1) % 9]) +
                                        "\n\n" + sqliteHelperBible.getBookLongNameLanguage(VOTDHelper.currentBook[(pos_votd + 1) % 9], SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV")) + " " + VOTDHelper.currentChapter[(pos_votd + 1) % 9] + ":" + VOTDHelper.currentVerse[(pos_votd + 1) % 9] +
                                        "\n" + SqliteHelperDownloads.getInstance().getVersionLongName(SharedPrefsHelper.getInstance().get("votdMainVersion", "")) + " (" + SharedPrefsHelper.getInstance().get("votdMainVersion", "") + ")";

                                ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(Constant.OMEGA_SHARE_LINK))
                                        .setQuote(version).build();
                                ShareDialog.show(MyFragment.this, content);
                            } else {
                                invokeApplication(packages.get(which), resInfos.get(which));
                            }
                        }
                    }).show();
        } else if (packages.size() == 1) {
            // With exactly one matching activity, no chooser is shown.
            invokeApplication(packages.get(0), resInfos.get(0));
        }
    }

    /**
     * Sends the verse as plain text to exactly one activity. Both the explicit component and the
     * package name the chosen app, so the intent goes straight to that activity.
     */
    private void invokeApplication(String packageName, ResolveInfo resInfo) {
        // The text is, in order: the header, the verse text as shown, VOTDHelper's detail HTML
        // converted to plain text, the reference and version lines, and then the download link.
        String version = "VERSE OF THE DAY" +
                "\n\n" + verse_text[pos_votd].getText().toString() +
                Html.fromHtml(VOTDHelper.verseDetails[(pos_votd + 1) % 9]) +
                "\n\n" + sqliteHelperBible.getBookLongNameLanguage(VOTDHelper.currentBook[(pos_votd + 1) % 9], SharedPrefsHelper.getInstance().get("votdMainVersion", "KJV")) + " " + VOTDHelper.currentChapter[(pos_votd + 1) % 9] + ":" + VOTDHelper.currentVerse[(pos_votd + 1) % 9] +
                "\n" + SqliteHelperDownloads.getInstance().getVersionLongName(SharedPrefsHelper.getInstance().get("votdMainVersion", "")) + " (" + SharedPrefsHelper.getInstance().get("votdMainVersion", "") + ")" +
                "\n\nDownload OmegaDigiBible: " + Constant.OMEGA_SHARE_LINK;

        Intent shareIntent = new Intent();

        String py = packageName;

        shareIntent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, version);

        shareIntent.setPackage(py);
        startActivity(shareIntent);
    }


    // random UUID followed by the current unix time in seconds
    public static String generateGUID() {
        // Integer division drops the milliseconds, so a clock of 1234567 ms appends "1234". This
        // is the id of each new bookmark, and two bookmarks made in the same second still differ
        // in their UUID part.
        return UUID.randomUUID().toString() + Long.valueOf(System.currentTimeMillis() / 1000L).toString();
    }

}
