package com.app.vsionteq.omega.adapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Layout;
import android.util.Log;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.app.vsionteq.omega.ChooserArrayAdapter;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.fragment.PageParallelFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.BibleVerse;
import com.app.vsionteq.omega.model.HighlightVerse;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * This adapter shows verses in the parallel view. Its state is static so that static dialog
 * callbacks such as removeHighlight can reach it. All instances share that state.
 */
public class VerseListParallelAdapter extends RecyclerView.Adapter<VerseListParallelAdapter.ViewHolder> {


    private List<BibleVerse> items = new ArrayList();

    public static AlertDialog alert;

    public static Context ctx;

    public static PopupWindow highlightPopupWindow;

    /**
     * -1 means no verse is selected. It is reset to -1 after a highlight is removed.
     */
    public static int selectedPosition = -1;

    public static List<HighlightVerse> highlightVerses = new ArrayList<>();

    /**
     * These are character offsets into currentVerseText for the chosen highlight.
     * substring(highlightStart, highlightEnd) requires 0 <= start <= end <= length.
     */
    public static int highlightStart;


    public static int highlightEnd;


    Layout layout;

    public static String currentBook = "";

    public static int currentChapter = 0;

    public static int currentVerse;


    public static String currentVerseText = "";

    /**
     * This is the zero-based adapter position. The verse number stored with highlights is
     * globalPosition + 1.
     */
    public static int globalPosition;

    public static List<Integer> commentReferences = new ArrayList<>();

    public static List<Integer> highlightReferences = new ArrayList<>();


    public static PageParallelFragment pageParallelFragment;

    public static String bibleVersion;

    public static BibleVerse[] bverse;

    public static boolean strongsOn = false;

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Asks for confirmation, then removes the selected highlight(s) and redraws the verse.
    public static void removeHighlight(final String type, List<BibleVerse> highlightedMultipleVerses) {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setTitle(ctx.getResources().getString(R.string.delete_highlight));
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(ctx.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (type.equals("single")) {
                    String foldersTags = "";
                    List<String> foldersTagsItems = new ArrayList<>();
                    // The whole verse counts as selected when nothing was picked (0 and 0), the
                    // range is empty, or it runs from 0 to the text length. For a 40-character
                    // verse, 0..40 goes down this branch and 0..12 does not.
                    if (highlightStart == 0 && highlightEnd == 0
                            || highlightStart == highlightEnd
                            || highlightStart == 0 && highlightEnd == currentVerseText.length()) {
                        // Folder counts are lowered before the highlight row is deleted, because
                        // the folder tags are looked up through that row. Blank tags from the
                        // split are skipped.
                        if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length()) != null) {
                            foldersTags = SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length());
                            foldersTagsItems = getItemsFoldersTags(foldersTags);
                            for (int folderItemsPos = 0; folderItemsPos < foldersTagsItems.size(); folderItemsPos++) {
                                if (foldersTagsItems.get(folderItemsPos).equals("") || foldersTagsItems.get(folderItemsPos).isEmpty()) {
                                } else {
                                    SqliteHelperProfile.getInstance().removeCountHighlightFolders(foldersTagsItems.get(folderItemsPos));
                                }
                            }
                        }
                        // A whole-verse record is first matched on the exact length and then on
                        // length + 2. For 40 characters that means 40, then 42. If neither delete
                        // succeeds, the record that runs past the verse is cleared by its start
                        // offset.
                        if (SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length())) {

                        } else {
                            if (SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length() + 2)) {

                            } else {
                                if (SqliteHelperProfile.getInstance().getHighlightFolderEntriesWholeExceeds(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length()) != null) {
                                    foldersTags = SqliteHelperProfile.getInstance().getHighlightFolderEntriesWholeExceeds(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length());
                                    foldersTagsItems = getItemsFoldersTags(foldersTags);
                                    for (int folderItemsPos = 0; folderItemsPos < foldersTagsItems.size(); folderItemsPos++) {
                                        if (foldersTagsItems.get(folderItemsPos).isEmpty() || foldersTagsItems.get(folderItemsPos).equals("")) {
                                        } else {
                                            SqliteHelperProfile.getInstance().removeCountHighlightFolders(foldersTagsItems.get(folderItemsPos));
                                        }
                                    }
                                }
                                // This uses the one-based verse number derived from the row
                                // position rather than currentVerse.
                                SqliteHelperProfile.getInstance().deleteFullHighlight(bibleVersion, currentBook, currentChapter, globalPosition + 1, currentVerseText, highlightStart);
                            }
                        }

                    } else {

                        // Stored ranges are read in two ways. When the record's verse text equals
                        // the displayed text, the third value is a length. Otherwise it is an end
                        // offset. With start 5 and end 12 the first form passes 7 and the second
                        // passes 12.
                        for (int hvpos = 0; hvpos < SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, currentBook, currentChapter, currentVerse); hvpos++) {
                            List<HighlightVerse> exactHighlightedVerses = new ArrayList<>();
                            exactHighlightedVerses = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, currentBook, currentChapter, currentVerse);
                            Log.d("high123", "verse " + currentVerseText + " - " + exactHighlightedVerses.get(hvpos).getVerseText());

                            if (currentVerseText.trim().equals(exactHighlightedVerses.get(hvpos).getVerseText().trim())) {

                                if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, (highlightEnd - highlightStart)) != null) {
                                    foldersTags = SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, (highlightEnd - highlightStart));
                                    foldersTagsItems = getItemsFoldersTags(foldersTags);
                                    for (int folderItemsPos = 0; folderItemsPos < foldersTagsItems.size(); folderItemsPos++) {
                                        if (foldersTagsItems.get(folderItemsPos).isEmpty() || foldersTagsItems.get(folderItemsPos).equals("")) {
                                        } else {
                                            SqliteHelperProfile.getInstance().removeCountHighlightFolders(foldersTagsItems.get(folderItemsPos));
                                        }
                                    }
                                }
                                SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, (highlightEnd - highlightStart));
                            } else {

                                if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, (highlightEnd)) != null) {
                                    foldersTags = SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, (highlightEnd));
                                    foldersTagsItems = getItemsFoldersTags(foldersTags);
                                    for (int folderItemsPos = 0; folderItemsPos < foldersTagsItems.size(); folderItemsPos++) {
                                        if (foldersTagsItems.get(folderItemsPos).equals("") || foldersTagsItems.get(folderItemsPos).isEmpty()) {
                                        } else {
                                            SqliteHelperProfile.getInstance().removeCountHighlightFolders(foldersTagsItems.get(folderItemsPos));
                                        }
                                    }
                                }
                                // If no record matches the exact range, the highlight is treated
                                // as one that runs from the selection start to the end of the
                                // verse.
                                if (SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd)) {

                                } else {
                                    if (SqliteHelperProfile.getInstance().getHighlightFolderEntriesPartialHighlight(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, currentVerseText.length()) != null) {
                                        foldersTags = SqliteHelperProfile.getInstance().getHighlightFolderEntriesPartialHighlight(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, currentVerseText.length());
                                        foldersTagsItems = getItemsFoldersTags(foldersTags);
                                        for (int folderItemsPos = 0; folderItemsPos < foldersTagsItems.size(); folderItemsPos++) {
                                            if (foldersTagsItems.get(folderItemsPos).isEmpty() || foldersTagsItems.get(folderItemsPos).equals("")) {
                                            } else {
                                                SqliteHelperProfile.getInstance().removeCountHighlightFolders(foldersTagsItems.get(folderItemsPos));
                                            }
                                        }
                                    }
                                    SqliteHelperProfile.getInstance().deletePartialExceeding(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, currentVerseText.length());
                                }

                            }


                        }


                    }
                    foldersTagsItems.clear();
                    // Rewriting the text from getText().toString() drops every span, which clears
                    // all colouring before the remaining highlights are repainted. A verse with a
                    // comment has its last two characters removed and the icon re-added, so a
                    // 42-character string is cut to 40.
                    if (commentReferences.contains(globalPosition)) {
                        getViewHolder(globalPosition).verseText.setText(getViewHolder(globalPosition).verseText.getText().toString());
                        selectedPosition = -1;
                        String removedIcon = getViewHolder(globalPosition).verseText.getText().toString();
                        String removedIconSub = removedIcon.substring(0, removedIcon.length() - 2);
                        SharedPrefsHelper.getInstance().save("commentParallel", "false");
                        addCommentIcon(getViewHolder(globalPosition).verseText, removedIconSub);
                    } else {
                        getViewHolder(globalPosition).verseText.setText(getViewHolder(globalPosition).verseText.getText().toString());
                        selectedPosition = -1;
                    }
                    // The per-chapter references are rebuilt from the database, so they reflect
                    // the deletion. They are zero-based positions, one less than the verse number.
                    highlightReferences.clear();
                    highlightVerses.clear();
                    highlightVerses = SqliteHelperProfile.getInstance().getHighlightedVerses(bibleVersion, currentBook, currentChapter);
                    for (int hvpos = 0; hvpos < highlightVerses.size(); hvpos++) {
                        highlightReferences.add(highlightVerses.get(hvpos).getVerse() - 1);
                    }
                    // This repaints the highlights still stored for this verse. It uses the same
                    // length-or-end rule as the deletion above.
                    for (int hvpos = 0; hvpos < SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, currentBook, currentChapter, globalPosition + 1); hvpos++) {
                        List<HighlightVerse> exactHighlightedVerses = new ArrayList<>();

                        exactHighlightedVerses = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, currentBook, currentChapter, globalPosition + 1);
                        if (getViewHolder(globalPosition).verseText.getText().toString().trim().equals(exactHighlightedVerses.get(hvpos).getVerseText().trim())) {
                            getViewHolder(globalPosition).verseText.setText(highlightColorVerse(getViewHolder(globalPosition).verseText, exactHighlightedVerses.get(hvpos).getHighlightColor(), exactHighlightedVerses.get(hvpos).getIsFullHighlight(), exactHighlightedVerses.get(hvpos).getHighlightedStarted(), exactHighlightedVerses.get(hvpos).getHighlightedStarted() + exactHighlightedVerses.get(hvpos).getHighlightedEnded()));
                        } else {
                            getViewHolder(globalPosition).verseText.setText(highlightColorVerse(getViewHolder(globalPosition).verseText, exactHighlightedVerses.get(hvpos).getHighlightColor(), exactHighlightedVerses.get(hvpos).getIsFullHighlight(), exactHighlightedVerses.get(hvpos).getHighlightedStarted(), exactHighlightedVerses.get(hvpos).getHighlightedEnded()));
                        }

                    }
                    // add strongs
                    if(strongsOn) {
                        insertStrongs(getViewHolder(globalPosition).verseText, bverse[globalPosition]);
                    }

                    getViewHolder(globalPosition).btnHighlight.setContentDescription(ctx.getResources().getString(R.string.highlight_verse_label));


                } else {
                    multipleRemoveHighlightFunction(highlightedMultipleVerses, 0, 0);
                }


                // The popup closes only after a confirmed removal. Choosing No leaves it open.
                highlightPopupWindow.dismiss();


            }
        });
        alertDialogBuilder.setNegativeButton(ctx.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });


        alert = alertDialogBuilder.create();

        alert.show();


    }


    /**
     * This splits a stored folder tag string. A comma takes precedence over a pipe, so "a|b,c"
     * gives ["a|b", "c"] and "Work|Home" gives ["Work", "Home"]. Entries are trimmed. Inner blanks
     * survive, as in "a,,b" giving ["a", "", "b"], so callers skip empty entries. Null or "" gives
     * an empty list.
     */
    public static List<String> getItemsFoldersTags(String items) {
        List<String> itemFolders = new ArrayList<>();
        if (items == null || items.equals("")) {

        } else {
            if (items.contains(",")) {
                String arrVals[] = items.split(",");
                for (int val = 0; val < arrVals.length; val++) {
                    itemFolders.add(arrVals[val].trim());
                }
            } else {
                String arrVals[] = items.split("[|]");
                for (int val = 0; val < arrVals.length; val++) {
                    itemFolders.add(arrVals[val].trim());
                }

            }
        }

        return itemFolders;
    }

    /**
     * The result is the 36-character UUID followed directly by the Unix time in seconds. There is
     * no separator, and the length grows with the digit count of the seconds.
     */
    public static String generateGUID() {
        // Create a new UUID
        UUID uuid = UUID.randomUUID();

        // Get the current timestamp in seconds
        long timestamp = System.currentTimeMillis() / 1000;


        // Convert the UUID and timestamp to strings
        String uuidStr = uuid.toString();
        String timestampStr = Long.valueOf(timestamp).toString();

        // Concatenate the UUID and timestamp
        String guid = uuidStr + timestampStr;

        // Return the GUID
        return guid;
    }

    /**
     * This uses the device's default time zone and locale, with milliseconds. Because the day
     * comes first, these strings do not sort chronologically as text.
     */
    public static String getFormattedDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS");
        return dateFormat.format(calendar.getTime());
    }


    /**
     * This lists every activity that accepts a plain-text send. With more than one, the user picks
     * from a dialog. With exactly one, it launches directly. With none, nothing happens.
     */
    private void setShareIntent(String textShare, String textNoLinkFB) {
        List<String> packages = new ArrayList<>();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        List<ResolveInfo> resInfos = ctx.getPackageManager().queryIntentActivities(shareIntent, 0);
        // packages and resInfos are filled in the same order, so a dialog index selects the
        // matching entry in both. One app may appear more than once if it has several share
        // activities.
        for (ResolveInfo resolveInfo : resInfos) {
            packages.add(resolveInfo.activityInfo.packageName);
        }
        if (packages.size() > 1) {
            ChooserArrayAdapter adapter = new ChooserArrayAdapter(ctx, R.layout.app_selection_layout, android.R.id.text1, packages);
            new AlertDialog.Builder(ctx)
                    .setTitle(ctx.getResources().getString(R.string.share_label))
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Facebook apps get a link share dialog instead of a plain text intent
                            if (packages.get(which).contains("com.facebook.katana") || packages.get(which).contains("com.facebook.lite")) {
                                ShareLinkContent content = new ShareLinkContent.Builder()
                                        .setContentUrl(Uri.parse(Constant.OMEGA_SHARE_LINK))
                                        .setQuote(textNoLinkFB)
                                        .build();
                                ShareDialog.show(VerseListParallelAdapter.pageParallelFragment, content);
                            } else {
                                invokeApplication(packages.get(which), resInfos.get(which), textShare);
                            }


                        }
                    }).show();
        } else if (packages.size() == 1) {
            invokeApplication(packages.get(0), resInfos.get(0), textShare);
        }
    }

    /**
     * Naming the exact component makes Android open that activity directly instead of showing its
     * own chooser again.
     */
    private void invokeApplication(String packageName, ResolveInfo componentName, String textShareMsg) {

        Intent shareIntent = new Intent();
        shareIntent.setComponent(new ComponentName(packageName, componentName.activityInfo.name));

        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, textShareMsg);
        shareIntent.setPackage(packageName);

        ctx.startActivity(shareIntent);

    }


}
