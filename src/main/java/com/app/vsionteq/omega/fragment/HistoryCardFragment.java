/*
 * Shows one reading-history entry as a card with its date, verse reference and verse text, plus
 * buttons to bookmark the verse, open it in parallel reading, share it and change the text size.
 * The entry comes in through the fragment arguments, and onCreateView reads the verse from that
 * entry's version database when that version's text is downloaded, otherwise from KJV. Shared
 * preferences tie the pieces together: "mainVersion" picks the bookmark table and Bible helper,
 * "vofd_font_size_history" holds the text size, and parallel reading writes testament, book,
 * chapter and verse before handing off to ActivityMain. The static seekValue carries the pending
 * font size from the slider to the OK button.
 */
package com.app.vsionteq.omega.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.ChooserArrayAdapter;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.BookmarkVerse;
import com.app.vsionteq.omega.model.History;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * All views and listeners are set up in onCreateView, so the view fields stay null until the view
 * has been created.
 */
public class HistoryCardFragment extends Fragment {

    /**
     * Replaced by the parcelable from the arguments in onCreateView, so this empty instance is
     * only a placeholder before then.
     */
    public History history = new History();
    /**
     * Bound to the "mainVersion" preference at the moment the view is created, and used later by
     * getTheNumOfBook for the testament book lists.
     */
    private SqliteHelperBible sqliteHelperBible;




    public ImageButton bookmarkBtn;

    public ImageButton parallelReadingBtn;

    public ImageButton shareBtn;

    public ImageButton settingsBtn;

    public LinearLayout cardLayout;


    /**
     * Filled from whichever version supplied the verse (the entry's own or KJV); the share
     * listener reuses verseText and versionName rather than querying again.
     */
    public String verseDetail;
    public String verseText;
    public String versionName;


    /**
     * Copies of the entry's reference that the bookmark and parallel-reading listeners read.
     */
    public String curBook;
    public int curChapter;
    public int curVerse;

    public TextView verse_date;
    public TextView verse_text;
    public TextView verse_detail;

    /**
     * Static, so every card shares one value; the last slider move or popup opening on any card
     * decides what OK saves.
     */
    public static int seekValue;



    /**
     * Packs the entry and two extra values into the argument bundle under fixed keys; onCreateView
     * depends on "history" being present, so cards should be built here.
     */
    public static Fragment newInstance(Context context, int pos, float scale, History bookmarkVerse) {
        Bundle b = new Bundle();
        b.putParcelable("history", bookmarkVerse);
        b.putInt("pos", pos);
        b.putFloat("scale", scale);
        return Fragment.instantiate(context, HistoryCardFragment.class.getName(), b);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_history_card, container, false);


        // Uses an empty version key when "mainVersion" has never been saved.
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion", ""));

        this.verse_text = linearLayout.findViewById(R.id.verse_text);
        verse_text.setTextColor(getContext().getResources().getColor(R.color.black_75));

        this.verse_date = linearLayout.findViewById(R.id.verse_date);
        verse_date.setTextColor(getContext().getResources().getColor(R.color.dark_68));


        this.verse_detail = linearLayout.findViewById(R.id.txt_verse_details);
        verse_detail.setTextColor(getContext().getResources().getColor(R.color.dark_50));

        this.bookmarkBtn = linearLayout.findViewById(R.id.btn_bookmark);
        this.parallelReadingBtn = linearLayout.findViewById(R.id.btn_parallel);
        this.shareBtn = linearLayout.findViewById(R.id.btn_share);
        this.settingsBtn = linearLayout.findViewById(R.id.btn_font_settings);

        this.cardLayout = linearLayout.findViewById(R.id.content);



        // getArguments is assumed non-null, which holds only when the fragment came from
        // newInstance.
        history = getArguments().getParcelable("history");

        Calendar calendar = Calendar.getInstance();
        // With no stored time the calendar keeps the current time, so the card shows today's date.
        if (history.getDateTime() != null) calendar.setTimeInMillis(history.getDateTime());


        // Seeds the default size of 18 once, so that the read further down and the slider popup
        // always find a stored value.
        if (!SharedPrefsHelper.getInstance().has("vofd_font_size_history")) {
            SharedPrefsHelper.getInstance().save("vofd_font_size_history", 18);
        }

        SimpleDateFormat formattedDate = new SimpleDateFormat("EEE");
        // Gives a full label such as "Monday, Mar 4, 2024".
        String theDate = new SimpleDateFormat("EEEE, MMM d, yyyy").format(calendar.getTime());

        this.verse_date.setText(theDate);

        // Uses the entry's own version only when its text is downloaded; otherwise every lookup
        // below falls back to KJV with the same book, chapter and verse.
        if (SqliteHelperDownloads.getInstance().checkIfVersionDownloadedText(history.getVersionAbbv())) {

            this.versionName = SqliteHelperDownloads.getInstance().getVersionLongName(history.getVersionAbbv());

            this.verseDetail = SqliteHelperBible.getInstance(history.getVersionAbbv()).getBookLongNameLanguage(history.getBookAbbv(), history.getVersionAbbv())
                    + " " +  history.getChapter() + ":" + history.getVerse() + "\n" + this.versionName + " (" + this.history.getVersionAbbv() + ")";
            // The accessibility text spells out the words chapter and verse in place of "3:16" so
            // that screen readers speak it clearly.
            this.verse_detail.setContentDescription(SqliteHelperBible.getInstance(history.getVersionAbbv()).getBookLongNameLanguage(history.getBookAbbv(), history.getVersionAbbv()) + " " + getResources().getString(R.string.chapter) + " " + history.getChapter() + " " + getResources().getString(R.string.verse) + " " +  history.getVerse() + "\n" + this.versionName + " (" + this.history.getVersionAbbv() + ")");

            this.verseText =  SqliteHelperBible.getInstance(history.getVersionAbbv()).getVerse(history.getBookAbbv(), history.getChapter(), history.getVerse());

        }
        else {

            // The same three lookups as above, with KJV fixed in place of the entry's version.
            this.versionName = SqliteHelperDownloads.getInstance().getVersionLongName("KJV");

            this.verseDetail = SqliteHelperBible.getInstance("KJV").getBookLongNameLanguage(history.getBookAbbv(), "KJV")
                    + " " +  history.getChapter() + ":" + history.getVerse() + "\n" + this.versionName + " (KJV)";

            this.verse_detail.setContentDescription(SqliteHelperBible.getInstance("KJV").getBookLongNameLanguage(history.getBookAbbv(), "KJV") + " " + getResources().getString(R.string.chapter) + " " + history.getChapter() + " " + getResources().getString(R.string.verse) + " " +  history.getVerse() + "\n" + this.versionName + " (KJV)");

            this.verseText =  SqliteHelperBible.getInstance("KJV").getVerse(history.getBookAbbv(), history.getChapter(), history.getVerse());




        }

        this.verse_detail.setText(this.verseDetail);
        this.verse_text.setText(this.verseText);

        this.curBook = history.getBookAbbv();
        this.curChapter = history.getChapter();
        this.curVerse = history.getVerse();


        // Must run after the buttons are found above, because it attaches listeners to them.
        initListeners();

        // Built after the date, detail and text are set, so the whole card reads as a single
        // spoken description.
        this.cardLayout.setContentDescription(this.verse_date.getText() + " " + this.verse_detail.getContentDescription() + " " + this.verse_text.getText());



        this.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the download check at click time, so the shared abbreviation matches the
                // version the text was actually read from.
                String shareAbbv = SqliteHelperDownloads.getInstance().checkIfVersionDownloadedText(history.getVersionAbbv()) ? history.getVersionAbbv() : "KJV";
                // Full text for ordinary apps, with the verse, reference, version and the app
                // download link appended.
                String passage = HistoryCardFragment.this.verseText  + "\n\n" +
                        SqliteHelperBible.getInstance(shareAbbv).getBookLongName(history.getBookAbbv(), shareAbbv)
                        + " " + history.getChapter() + ":" + history.getVerse() + "\n" + HistoryCardFragment.this.versionName + " (" + shareAbbv + ")" +
                        "\n\nDownload OmegaDigiBible: " + Constant.OMEGA_SHARE_LINK;

                // The same passage without the link, for Facebook, where the link is sent
                // separately as the content URL.
                String passage2 = HistoryCardFragment.this.verseText  + "\n\n" +
                        SqliteHelperBible.getInstance(shareAbbv).getBookLongName(history.getBookAbbv(), shareAbbv)
                        + " " + history.getChapter() + ":" + history.getVerse() + "\n" + HistoryCardFragment.this.versionName + " (" + shareAbbv + ")";
                setShareIntent(passage, passage2);
            }
        });

        // The bookmark state is looked up under the current main version, not the entry's version,
        // and the same key is used when toggling.
        if (SqliteHelperProfile.getInstance().bookmarkCommentExisting(SharedPrefsHelper.getInstance().get("mainVersion", ""), curBook, curChapter, curVerse, "bookmarks")) {


            this.bookmarkBtn.setImageResource(R.drawable.bookmark_outline_home);
            this.bookmarkBtn.setContentDescription(App.getInstance().getResources().getString(R.string.bookmarkedverse) + " " + App.getInstance().getResources().getString(R.string.unbookmarkverse));

        }
        else {
            this.bookmarkBtn.setImageResource(R.drawable.bookmark_outline_gray);
            this.bookmarkBtn.setContentDescription(App.getInstance().getString(R.string.bookmark_verse_label));
        }


        // Reads the saved size (18 by default) so every card opens at the last confirmed size.
        int font = SharedPrefsHelper.getInstance().get("vofd_font_size_history", 18);

        this.verse_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, font);


        return linearLayout;
    }

    private void initListeners() {

        this.settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                View popupView = layoutInflater.inflate(R.layout.popup_settings_vofd, null);

                // Full width, wrapped height and focusable, so the popup takes input focus while
                // it is open.
                final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

                // show the popup at the bottom of the screen
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

                Button cancelBtn = popupView.findViewById(R.id.btn_font_cancel);
                Button okBtn = popupView.findViewById(R.id.btn_font_ok);

                final TextView val = popupView.findViewById(R.id.txt_font_size);
                final SeekBar fontSizeSlider = popupView.findViewById(R.id.seekbar_font);
                // Progress 0 to 12 maps to sizes 18 to 30 through the offset below.
                fontSizeSlider.setMax(12);

                float sp = val.getTextSize();

                final float scale = getResources().getDisplayMetrics().scaledDensity;

                // The key was seeded in onCreateView, so the seekValue default does not come into
                // play here.
                val.setText(getActivity().getResources().getString(R.string.font_size) + ": " + SharedPrefsHelper.getInstance().get("vofd_font_size_history", seekValue));

                // slider progress is the offset from the base font size of 18
                fontSizeSlider.setProgress( (18 - SharedPrefsHelper.getInstance().get("vofd_font_size_history", seekValue)) * -1);
                // Runs after setProgress, which can fire onProgressChanged, so this line puts
                // seekValue back to the stored size.
                seekValue = SharedPrefsHelper.getInstance().get("vofd_font_size_history", 18);

                fontSizeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                        // Progress 5 gives 18 + 5 = 23, and progress 12 gives the maximum of 30.
                        int fontL = 18 + (1 * progress);


                        seekValue = fontL;

                        if (progress < 18) {

                            val.setText(getActivity().getResources().getString(R.string.font_size)  +  ": " + "18");
                        }
                        else {

                            seekValue = fontL;
                        }

                        // This final setText overwrites the label set in the branch above, so the
                        // label always shows seekValue.
                        val.setText(getActivity().getResources().getString(R.string.font_size)  +  ": " + seekValue);

                        // Only a live preview; nothing is stored until OK is pressed.
                        verse_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, seekValue);


                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Undoes the preview by reapplying the stored size, leaving the preference
                        // untouched.
                        verse_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPrefsHelper.getInstance().get("vofd_font_size_history", 18));

                        popupWindow.dismiss();
                    }
                });

                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // seekValue is static and is set to the stored size when the popup opens,
                        // so OK without moving the slider keeps the stored size as it is.
                        if (seekValue < 18) {
                            if (seekValue == 0) {
                                SharedPrefsHelper.getInstance().save("vofd_font_size_history", SharedPrefsHelper.getInstance().get("vofd_font_size_history", seekValue));

                            }
                            else {
                                SharedPrefsHelper.getInstance().save("vofd_font_size_history", 18);

                            }

                        }
                        else {
                            // Slider values are always 18 to 30, so a size from the slider is
                            // saved by this branch; for example, progress 5 saves 23.
                            SharedPrefsHelper.getInstance().save("vofd_font_size_history", seekValue);
                        }


                        popupWindow.dismiss();


                    }
                });



            }
        });

        this.bookmarkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A random UUID with the current epoch second appended, for example
                // "…-…1700000000", gives each bookmark a distinct id.
                String uuid = UUID.randomUUID().toString() + Long.valueOf((System.currentTimeMillis()/1000L)).toString();


                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat formattedDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS");
                String createdAt = formattedDate.format(calendar.getTime());

                // The same existence check decides whether this click inserts or deletes, so
                // repeated clicks switch between the two states and never add a duplicate.
                if (!SqliteHelperProfile.getInstance().bookmarkCommentExisting(SharedPrefsHelper.getInstance().get("mainVersion", ""), curBook, curChapter, curVerse, "bookmarks")) {

                    BookmarkVerse bookmarkVerse = new BookmarkVerse(uuid, SharedPrefsHelper.getInstance().get("mainVersion", ""),
                            curBook, curChapter, curVerse, createdAt, "Bible Verses", "", "");

                    SqliteHelperProfile.getInstance().insertBibleBookmark(bookmarkVerse);


                    bookmarkBtn.setImageResource(R.drawable.bookmark_outline_home);
                    bookmarkBtn.setContentDescription(App.getInstance().getResources().getString(R.string.bookmarkedverse)  + " " + getResources().getString(R.string.unbookmarkverse));

                }
                else {
                    // Deletes by version, book, chapter and verse under the "bookmarks" type,
                    // matching the key used for the check.
                    SqliteHelperProfile.getInstance().deleteBookmarkComment(SharedPrefsHelper.getInstance().get("mainVersion", ""), curBook, curChapter, curVerse, "bookmarks");

                    bookmarkBtn.setImageResource(R.drawable.bookmark_outline_gray);
                    bookmarkBtn.setContentDescription(App.getInstance().getResources().getString(R.string.bookmark_verse_label));

                }
            }

        });

        this.parallelReadingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Makes the entry's version the main version before ActivityMain refreshes the
                // Bible view.
                SharedPrefsHelper.getInstance().save("mainVersion", history.getVersionAbbv());

                // Stores testament and book index; the helper it reads from was bound to the
                // previous main version in onCreateView.
                getTheNumOfBook(HistoryCardFragment.this.curBook);

                SharedPrefsHelper.getInstance().save("chapter", HistoryCardFragment.this.curChapter);
                SharedPrefsHelper.getInstance().save("verse", HistoryCardFragment.this.curVerse);

                // The cast requires the fragment to be hosted by ActivityMain; any other host
                // throws a ClassCastException here.
                ActivityMain activityMain1 = (ActivityMain) HistoryCardFragment.this.getContext();
                activityMain1.moveToBibleWithRefreshParallel("history");


            }
        });

    }



    /**
     * Turns a book abbreviation into a testament tag and a zero-based index within that
     * testament's list, both saved to preferences. If the abbreviation is in neither list, nothing
     * is saved and earlier values remain.
     */
    public void getTheNumOfBook(String abb) {

        List<String> oldT = new ArrayList<>();

        List<String> newT = new ArrayList<>();

        oldT = sqliteHelperBible.getOldTestamentBooks();

        newT = sqliteHelperBible.getNewTestamentBooks();


        // The index saved is the position in the list, so the third Old Testament book is saved as
        // 2.
        for (int i = 0; i < oldT.size(); i++) {
            if (abb.equals(oldT.get(i))) {

                SharedPrefsHelper.getInstance().save("testament", "OT");

                SharedPrefsHelper.getInstance().save("book", i);
                break;
            }

        }

        // Runs even after an Old Testament match, so an abbreviation found in both lists ends up
        // saved as NT.
        for (int i = 0; i < newT.size(); i++) {

            if (abb.equals(newT.get(i))) {

                SharedPrefsHelper.getInstance().save("testament", "NT");

                SharedPrefsHelper.getInstance().save("book", i);
                break;
            }


        }


    }



    /**
     * Lists every activity that accepts plain-text ACTION_SEND and lets the user pick one in an
     * in-app dialog. Each package entry is added in the same order as resInfos, so a dialog index
     * points to the matching ResolveInfo in both lists.
     */
    private void setShareIntent(String passage, String passage2) {

        final List<ResolveInfo> resInfos;
        final List<String> packages = new ArrayList<String>();
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");

        PackageManager pm = getContext().getPackageManager();

        // A package with several matching activities appears once per activity, and each entry
        // keeps its own ResolveInfo.
        resInfos = pm.queryIntentActivities(share, 0);

        for (ResolveInfo resInfo : resInfos) {
            String packageName = resInfo.activityInfo.packageName;
            packages.add(packageName);


        }

        // The dialog appears only when there are two or more targets.
        if (packages.size() > 1) {
            ChooserArrayAdapter adapterArr = new ChooserArrayAdapter(getActivity(), R.layout.app_selection_layout, android.R.id.text1, packages);
            new AlertDialog.Builder(getActivity()).setTitle(getActivity().getResources().getString(R.string.share_label)).setAdapter(adapterArr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {

                    // Facebook app packages get the link-share dialog with passage2; every other
                    // app gets the full passage by direct intent.
                    if (!packages.get(which).contains("com.facebook.katana") && !packages.get(which).contains("com.facebook.lite")) {
                        invokeApplication(packages.get(which), resInfos.get(which), passage);
                    }
                    else {

                        // Facebook apps ignore shared text, so share the link with the passage as a quote
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(Constant.OMEGA_SHARE_LINK))
                                .setQuote(passage2)
                                .build();

                        // The share dialog is shown from this fragment, which hosts it.
                        ShareDialog.show(HistoryCardFragment.this, linkContent);
                    }


                }
            }).show();
        }
        else {


            // A single target opens directly without a dialog; when there are no targets, nothing
            // happens.
            if (packages.size() == 1) {
                invokeApplication(packages.get(0), resInfos.get(0), passage);
            }

        }



    }

    /**
     * The intent names the exact component, so the chosen activity opens without the system
     * chooser. The text argument holds the full passage text.
     */
    private void invokeApplication(String packageName, ResolveInfo resInfo, String text) {


        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(packageName);

        // If the named activity cannot be started, startActivity throws an
        // ActivityNotFoundException, which this method does not catch.
        startActivity(intent);
    }









}
