package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.fragment.PageMainBibleFragment;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.BibleVerse;
import com.app.vsionteq.omega.model.BookmarkVerse;
import com.app.vsionteq.omega.model.CommentVerse;
import com.app.vsionteq.omega.model.HighlightVerse;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for the verse list. Its state is held in static fields, so every caller
 * shares one set of references, views and selection.
 */
public class VerseListAdapter extends RecyclerView.Adapter<VerseListAdapter.ViewHolder> {

    /**
     * Must be assigned before getListBookmarkFolder or getListBookmarkTag runs, because both read
     * colors through it.
     */
    public static Context ctx;

    public static boolean strongsOn = false;
    public static int globalPosition;

    public  static List<HighlightVerse> highlightVerses = new ArrayList<>();
    public  static List<BookmarkVerse> bookmarkedVerses = new ArrayList<>();
    public  static List<CommentVerse> commentVerses = new ArrayList<>();

    /**
     * Each list holds zero-based adapter positions, not verse numbers. For example, verse 1 is
     * stored as 0.
     */
    public  static List<Integer> bookmarkedReferences = new ArrayList<>();
    public  static List<Integer> commentReferences = new ArrayList<>();
    public  static List<Integer> highlightReferences = new ArrayList<>();
    /**
     * -1 means no verse is selected.
     */
    public static int selectedPosition = -1;
    public static BibleVerse[] bverse;

    /**
     * These bookmark panel views must be assigned before the getListBookmark methods run, because
     * both methods write to them.
     */
    public static TextView textAddFolderBookmark;
    public static TextView textAddTagBookmark;
    public static ImageView folderImgBookmark;
    public static ImageView tagImgBookmark;

    public static String bibleVersion;

    /**
     * For each verse, this adjusts the counts of its comment folders and tags, deletes its
     * comment, and then redraws the remaining highlights and Strong's numbers.
     */
    public static void multipleRemoveCommentFunction(List<BibleVerse> blist) {
        for (int x = 0; x < blist.size(); x++) {
            List<String> splitFolders = new ArrayList<>();
            List<String> splitTags = new ArrayList<>();
            // Folders and tags are read before deleteBookmarkComment, while the comment row still
            // exists, so each one can have its count lowered.
            if (SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion,blist.get(x).getBookAbbv(), blist.get(x).getChapter(), blist.get(x).getVerseNum(), "comments") != null) {
                splitFolders = getItemsFoldersTags(SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion,blist.get(x).getBookAbbv(), blist.get(x).getChapter(), blist.get(x).getVerseNum(), "comments"));
                for (int w = 0; w < splitFolders.size(); w++) {
                    // Only non-empty segments are counted, such as those left by a doubled or
                    // trailing separator.
                    if (!splitFolders.get(w).equals("") || !splitFolders.get(w).isEmpty()) {
                        SqliteHelperProfile.getInstance().removeCountBookmarkCommentFolders(splitFolders.get(w), "comments");
                    }
                }
            }
            if (SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(bibleVersion,blist.get(x).getBookAbbv(), blist.get(x).getChapter(), blist.get(x).getVerseNum(), "comments") != null) {
                splitTags = getItemsFoldersTags(SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(bibleVersion,blist.get(x).getBookAbbv(), blist.get(x).getChapter(), blist.get(x).getVerseNum(), "comments"));
                for (int w = 0; w < splitTags.size(); w++) {
                    if (!splitTags.get(w).equals("") || !splitTags.get(w).isEmpty()) {
                        SqliteHelperProfile.getInstance().removeCountBookmarkCommentTags(splitTags.get(w), "comments");
                    }
                }
            }

            splitFolders.clear();
            splitTags.clear();
            SqliteHelperProfile.getInstance().deleteBookmarkComment(bibleVersion, blist.get(x).getBookAbbv(), blist.get(x).getChapter(), blist.get(x).getVerseNum(), "comments");
            // Plain verse text drops the comment styling. The highlights that remain are reapplied
            // below.
            VerseListAdapter.getViewHolder(globalPosition).verseText.setText(blist.get(x).getVerseText());

            Log.d("trace12345", "blist: " + blist.size());
            Log.d("trace12345", "counts: " + SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, blist.get(x).getBookAbbv(), blist.get(x).getChapter(), blist.get(x).getVerseNum()));

            // The count and the highlight list are both queried again on every pass.
            for (int b = 0; b < SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, blist.get(x).getBookAbbv(), blist.get(x).getChapter(), blist.get(x).getVerseNum()); b++) {
                List<HighlightVerse> tempHighlights = new ArrayList<>();
                tempHighlights = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, blist.get(x).getBookAbbv(), blist.get(x).getChapter(), blist.get(x).getVerseNum());

                // When the view text matches the stored highlight text, the stored end is treated
                // as a length. For example, started 5 and ended 10 colours 5 to 15. Otherwise it
                // is used as an end index, which colours 5 to 10.
                if (VerseListAdapter.getViewHolder(blist.get(x).getVerseNum() - 1).verseText.getText().toString().trim().equals(tempHighlights.get(b).getVerseText().trim()))
                    VerseListAdapter.getViewHolder(blist.get(x).getVerseNum()-1).verseText.setText(highlightColorVerse(VerseListAdapter.getViewHolder(blist.get(x).getVerseNum()-1).verseText, tempHighlights.get(b).getHighlightColor(), tempHighlights.get(b).getIsFullHighlight(), tempHighlights.get(b).getHighlightedStarted(), tempHighlights.get(b).getHighlightedStarted() + tempHighlights.get(b).getHighlightedEnded()));
                else {
                    VerseListAdapter.getViewHolder(blist.get(x).getVerseNum()-1).verseText.setText(highlightColorVerse(VerseListAdapter.getViewHolder(blist.get(x).getVerseNum()-1).verseText, tempHighlights.get(b).getHighlightColor(), tempHighlights.get(b).getIsFullHighlight(), tempHighlights.get(b).getHighlightedStarted(), tempHighlights.get(b).getHighlightedEnded()));
                }
            }

            // The chapter's comment positions are rebuilt from the database after the delete, so
            // later icon checks use current data.
            commentReferences.clear();
            commentVerses.clear();
            commentVerses = SqliteHelperProfile.getInstance().getCommentVersesBible(blist.get(x).getBookAbbv(), blist.get(x).getChapter(), bibleVersion);
            for (int w = 0; w < commentVerses.size(); w++) {

                commentReferences.add(commentVerses.get(w).getVerse() - 1);
            }
            //replace strongs
            if (strongsOn == true) {
                insertStrongs(VerseListAdapter.getViewHolder(x).verseText, bverse[x]);
            }
        }
    }

    /**
     * highlightStart and highlightEnd are character offsets into each verse's text. For a partial
     * range they must satisfy 0 <= start <= end <= text length, or substring throws.
     */
    public static void multipleRemoveHighlightFunction(List<BibleVerse> blist, int highlightStart, int highlightEnd) {

        for (int l = 0; l < blist.size(); l++) {
            List<String> splitTags = new ArrayList<>();

            // The whole verse is meant when the range is 0..0, is empty (start == end), or covers
            // 0 to the full length. For example, a 40-character verse with range 0..40.
            if ((highlightStart == 0 && highlightEnd == 0) || highlightStart == highlightEnd || (highlightStart == 0 && highlightEnd == blist.get(l).getVerseText().length())) {
                if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum(), blist.get(l).getVerseText(), 0, blist.get(l).getVerseText().length()) != null) {
                    splitTags = getItemsFoldersTags(SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum(), blist.get(l).getVerseText(), 0, blist.get(l).getVerseText().length()));
                    for (int y = 0; y < splitTags.size(); y++) {
                        if (!splitTags.get(y).equals("") || !splitTags.get(y).isEmpty()) {
                            SqliteHelperProfile.getInstance().removeCountHighlightFolders(splitTags.get(y));
                        }
                    }

                    // If deleting with end = length finds nothing, this retries with length + 2.
                    // If both attempts fail, it falls back to the "exceeds" folder lookup and
                    // deleteFullHighlight.
                    if (!SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum(), blist.get(l).getVerseText(), 0, blist.get(l).getVerseText().length())) {
                        if (!SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum(), blist.get(l).getVerseText(), 0, blist.get(l).getVerseText().length() + 2)) {
                            splitTags = getItemsFoldersTags(SqliteHelperProfile.getInstance().getHighlightFolderEntriesWholeExceeds(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum(), blist.get(l).getVerseText(), 0, blist.get(l).getVerseText().length()));
                            for (int y = 0; y < splitTags.size(); y++) {
                                if (!splitTags.get(y).equals("") || !splitTags.get(y).isEmpty()) {
                                    SqliteHelperProfile.getInstance().removeCountHighlightFolders(splitTags.get(y));
                                }
                            }

                            // deleteFullHighlight runs as an argument of this log call. Removing
                            // the line also removes that delete.
                            Log.d("trace1234", "1142 " + SqliteHelperProfile.getInstance().deleteFullHighlight(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum(), blist.get(l).getVerseText(), highlightStart) + " - chapter: "+ blist.get(l).getChapter() + " verse num: " + blist.get(l).getVerseNum() + " versetext: " + blist.get(l).getVerseText() + " start: " + highlightStart);
                        }
                    }
                    Log.d("high123", "index " + blist.get(l).getVerseText().length());

                } else {
                    if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum(), blist.get(l).getVerseText().substring(highlightStart, highlightEnd), highlightStart, highlightEnd) != null) {
                        splitTags = getItemsFoldersTags(SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum(), blist.get(l).getVerseText().substring(highlightStart, highlightEnd),highlightStart, highlightEnd));
                        for (int y = 0; y < splitTags.size(); y++) {
                            if (!splitTags.get(y).equals("") || !splitTags.get(y).isEmpty()) {
                                SqliteHelperProfile.getInstance().removeCountHighlightFolders(splitTags.get(y));
                            }
                        }
                    }

                    // If no highlight matches this exact range, this falls back to
                    // deleteFullHighlight for the same substring.
                    if (!SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum(), blist.get(l).getVerseText().substring(highlightStart, highlightEnd), highlightStart, highlightEnd))
                        SqliteHelperProfile.getInstance().deleteFullHighlight(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum(), blist.get(l).getVerseText().substring(highlightStart, highlightEnd), 0);
                }
                splitTags.clear();

                // getText().toString() drops every span, so the old highlight colours are cleared.
                // The comment icon is added back only for verses whose position is still in
                // commentReferences.
                if (commentReferences.contains(blist.get(l).getVerseNum()-1)) {
                    addCommentIcon(VerseListAdapter.getViewHolder(blist.get(l).getVerseNum()-1).verseText, VerseListAdapter.getViewHolder(blist.get(l).getVerseNum()-1).verseText.getText().toString());
                } else {
                    VerseListAdapter.getViewHolder(blist.get(l).getVerseNum()-1).verseText.setText(VerseListAdapter.getViewHolder(blist.get(l).getVerseNum()-1).verseText.getText().toString());
                    selectedPosition = -1;
                }
                highlightReferences.clear();
                highlightVerses.clear();
                // The chapter's highlight positions are rebuilt after the delete, so
                // highlightReferences reflects what is left.
                highlightVerses = SqliteHelperProfile.getInstance().getHighlightedVerses(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter());
                for (int w = 0; w < highlightVerses.size(); w++) {
                    highlightReferences.add(highlightVerses.get(w).getVerse() - 1);
                }

                // Same redraw as in multipleRemoveCommentFunction, applied to the highlights still
                // stored for the verse.
                for (int b = 0; b < SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum()); b++) {
                    List<HighlightVerse> tempHighlights = new ArrayList<>();
                    tempHighlights = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum());
                    Log.d("trace123", "blist: " + blist.size() + "temphighlight: " + tempHighlights.size() + " blist: " + blist + " countshighlights: " + SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum()));
                    if (VerseListAdapter.getViewHolder(blist.get(l).getVerseNum() - 1).verseText.getText().toString().trim().equals(tempHighlights.get(b).getVerseText().trim()))
                        VerseListAdapter.getViewHolder(blist.get(l).getVerseNum()-1).verseText.setText(highlightColorVerse(VerseListAdapter.getViewHolder(blist.get(l).getVerseNum()-1).verseText, tempHighlights.get(b).getHighlightColor(), tempHighlights.get(b).getIsFullHighlight(), tempHighlights.get(b).getHighlightedStarted(), tempHighlights.get(b).getHighlightedStarted() + tempHighlights.get(b).getHighlightedEnded()));
                    else {
                        VerseListAdapter.getViewHolder(blist.get(l).getVerseNum()-1).verseText.setText(highlightColorVerse(VerseListAdapter.getViewHolder(blist.get(l).getVerseNum()-1).verseText, tempHighlights.get(b).getHighlightColor(), tempHighlights.get(b).getIsFullHighlight(), tempHighlights.get(b).getHighlightedStarted(), tempHighlights.get(b).getHighlightedEnded()));
                    }
                }

                //replace strongs
                if (strongsOn == true) {
                    insertStrongs(VerseListAdapter.getViewHolder(l).verseText, bverse[l]);
                }
            }


        }
    }

    /**
     * Shows the verse's bookmark folders in the panel, or the "add folder" prompt when there are
     * none.
     */
    public static void getListBookmarkFolder(String version, String bookAbbv, int chapter, int verseNumber) {
        if (SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(version, bookAbbv, chapter, verseNumber, "bookmarks") != null) {
            // The entries are pipe-separated. The pipe is escaped because split takes a regex. For
            // example, "Home|Work" is shown as "Home, Work".
            String[] splitFolders = SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(version, bookAbbv, chapter, verseNumber, "bookmarks").split("\\|");
            String set = "";
            for (int xi = 0; xi < splitFolders.length; xi++) {
                if (xi < (splitFolders.length - 1)) {
                    set = set.concat(splitFolders[xi] + ", ");
                } else {
                    set = set.concat(splitFolders[xi]);
                }
            }
            textAddFolderBookmark.setText(set);
            textAddFolderBookmark.setTextColor(ctx.getResources().getColor(R.color.warm_grey));
            folderImgBookmark.setImageResource(R.drawable.folder);
        } else {
            textAddFolderBookmark.setText(R.string.add_folder_label);
            textAddFolderBookmark.setTextColor(ctx.getResources().getColor(R.color.maryGold));
            folderImgBookmark.setImageResource(R.drawable.addfolder_small);
        }

        // An empty string passes the null check above, and "".split gives one empty element, so
        // the label would be blank. This check restores the prompt.
        if(SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(version, bookAbbv, chapter, verseNumber, "bookmarks") != null &&  SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(version, bookAbbv, chapter, verseNumber, "bookmarks").isEmpty()) {
            textAddFolderBookmark.setText(R.string.add_folder_label);
            textAddFolderBookmark.setTextColor(ctx.getResources().getColor(R.color.maryGold));
            folderImgBookmark.setImageResource(R.drawable.addfolder_small);
        }
    }

    /**
     * Same as getListBookmarkFolder, but for the verse's bookmark tags.
     */
    public static void getListBookmarkTag(String version, String bookAbbv, int chapter, int verseNumber) {
        if (SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(version, bookAbbv, chapter, verseNumber, "bookmarks") != null) {
            String[] splitTags = SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(version, bookAbbv, chapter, verseNumber, "bookmarks").split("\\|");
            String set = "";
            for (int xi = 0; xi < splitTags.length; xi++) {
                if (xi < (splitTags.length - 1)) {
                    set = set.concat(splitTags[xi] + ", ");
                } else {
                    set = set.concat(splitTags[xi]);
                }
            }
            textAddTagBookmark.setText(set);
            textAddTagBookmark.setTextColor(ctx.getResources().getColor(R.color.warm_grey));
            tagImgBookmark.setImageResource(R.drawable.tag);
        } else {
            textAddTagBookmark.setText(R.string.add_tag_label);
            textAddTagBookmark.setTextColor(ctx.getResources().getColor(R.color.maryGold));
            tagImgBookmark.setImageResource(R.drawable.tag_small_orange);
        }

        // Restores the prompt for an empty tag string, for the same reason as with folders.
        if(SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(version, bookAbbv, chapter, verseNumber, "bookmarks") != null && SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(version, bookAbbv, chapter, verseNumber, "bookmarks").isEmpty()) {
            textAddTagBookmark.setText(R.string.add_tag_label);
            textAddTagBookmark.setTextColor(ctx.getResources().getColor(R.color.maryGold));
            tagImgBookmark.setImageResource(R.drawable.tag_small_orange);
        }
    }

    public static void removeBk() {
        PageMainBibleFragment.removeMultipleBookmarks();
    }

    /**
     * Deletes one verse's bookmark, rebuilds bookmarkedReferences for the chapter, and then leaves
     * multi-select mode.
     */
    public static void removeBookmarks(String bookAbbv, int chapter, int numVerse, String version) {
        SqliteHelperProfile.getInstance().deleteBookmarkComment(version, bookAbbv, chapter, numVerse, "bookmarks");

        bookmarkedReferences.clear();
        bookmarkedVerses.clear();
        // Both lists are rebuilt from the database rather than edited in place, so they always
        // match the stored bookmarks.
        bookmarkedVerses = SqliteHelperProfile.getInstance().getBookmarkedVersesBible(bookAbbv, chapter, version);
        for (int w = 0; w < bookmarkedVerses.size(); w++) {
            bookmarkedReferences.add(bookmarkedVerses.get(w).getVerse() - 1);
        }

        PageMainBibleFragment.cancelMultiSelect();
    }
}
