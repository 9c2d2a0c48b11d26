package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;

/**
 * Fills the comment and tag labels and the highlight folder labels for a verse row,
 * using the saved entries from the profile database.
 */
public class VerseListParallelAdapter extends RecyclerView.Adapter<VerseListParallelAdapter.ViewHolder> {

    /**
     * These static fields are shared by every row. Set ctx and the six views before each call,
     * because the methods write into whichever row assigned them last.
     */
    public static Context ctx;
    public static TextView textAddFolderComment, textAddTagComment, textAddFolderHighlight;
    public static ImageView folderImgComment, tagImgComment, folderImgHighlight;

    /**
     * Shows the comment folders saved for the verse range. A null lookup shows the add-folder
     * prompt, and the second check below also sends an empty result to that prompt.
     */
    public static void getListCommentFolder(String bookTitle, String chapterNo, int verseStart,int verseEnd) {

        if(SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bookTitle,chapterNo,verseStart,verseEnd, "comments")!= null){
            // Each condition and branch runs the database lookup again instead of reusing the
            // first result.
            String item[] = SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bookTitle,chapterNo,verseStart,verseEnd, "comments").split("\\|");
            String getFolder = "";
            // Joins the pipe-separated names for display, so "Work|Home" becomes "Work, Home".
            // Java's split drops trailing empty pieces, so "Work|" shows only "Work".
            for (int index = 0; index < item.length; index++) {
                if (index < item.length - 1) {
                    getFolder += (item[index] + ", ");

                } else {
                    getFolder += (item[index]);
                }
            }
            textAddFolderComment.setText(getFolder);
            textAddFolderComment.setTextColor(ctx.getResources().getColor(R.color.warm_grey));
            folderImgComment.setImageResource(R.drawable.folder);
        }
        else{
            textAddFolderComment.setText(R.string.add_folder_label);
            textAddFolderComment.setTextColor(ctx.getResources().getColor(R.color.maryGold));
            folderImgComment.setImageResource(R.drawable.addfolder_small);
        }

        // This has to run after the branch above. An empty string splits into one empty item,
        // which would leave a blank label next to the filled folder icon, so it is reset to the
        // prompt here.
        if(SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bookTitle,chapterNo,verseStart,verseEnd, "comments") != null && SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bookTitle,chapterNo,verseStart,verseEnd, "comments").isEmpty()){
            textAddFolderComment.setText(R.string.add_folder_label);
            textAddFolderComment.setTextColor(ctx.getResources().getColor(R.color.maryGold));
            folderImgComment.setImageResource(R.drawable.addfolder_small);
        }
    }

    /**
     * Tries four lookups in order and shows the first non-empty result: the exact color range, the
     * range with its end moved by two, the highlighted substring as the verse text, and a partial
     * match that runs to the end of the verse. Here an empty result counts as no match and falls
     * through to the next lookup.
     */
    public static void getListHighlightFolder(String bookTitle, String chapterNo, int verseStart,
                                              int verseEnd, String verseText, int ColorStart, int ColorEnd) {
        // If ColorStart or ColorEnd lies outside verseText, substring throws. The catch below only
        // logs it, so the highlight label and icon keep whatever was set before.
        try{
        if(SqliteHelperProfile.getInstance().getHighlightFolderEntries(bookTitle,chapterNo,verseStart,verseEnd, verseText, ColorStart, ColorEnd)!= null
            && !SqliteHelperProfile.getInstance().getHighlightFolderEntries(bookTitle,chapterNo,verseStart,verseEnd, verseText, ColorStart, ColorEnd).isEmpty()){
            String item[] = SqliteHelperProfile.getInstance().getHighlightFolderEntries(bookTitle,chapterNo,verseStart,verseEnd, verseText, ColorStart, ColorEnd).split("\\|");
            String getFolder = "";
            for (int index = 0; index < item.length; index++) {
                if (index < item.length - 1) {
                    getFolder += (item[index] + ", ");

                } else {
                    getFolder += (item[index]);
                }
            }
            textAddFolderHighlight.setText(getFolder);
            textAddFolderHighlight.setTextColor(ctx.getResources().getColor(R.color.warm_grey));
            folderImgHighlight.setImageResource(R.drawable.folder);
        }
        else if(SqliteHelperProfile.getInstance().getHighlightFolderEntries(bookTitle,chapterNo,verseStart,verseEnd, verseText, ColorStart, ColorEnd+2)!= null
                && !SqliteHelperProfile.getInstance().getHighlightFolderEntries(bookTitle,chapterNo,verseStart,verseEnd, verseText, ColorStart,
                ColorEnd+2).isEmpty()){
            // retry with the highlight end shifted by two characters
            String item[] = SqliteHelperProfile.getInstance().getHighlightFolderEntries(bookTitle,chapterNo,verseStart,verseEnd, verseText, ColorStart, ColorEnd+2).split("\\|");
            String getFolder = "";
            for (int index = 0; index < item.length; index++) {
                if (index < item.length - 1) {
                    getFolder += (item[index] + ", ");

                } else {
                    getFolder += (item[index]);
                }
            }
            textAddFolderHighlight.setText(getFolder);
            textAddFolderHighlight.setTextColor(ctx.getResources().getColor(R.color.warm_grey));
            folderImgHighlight.setImageResource(R.drawable.folder);
        }

        else if(SqliteHelperProfile.getInstance().getHighlightFolderEntries(bookTitle,chapterNo,verseStart,verseEnd, verseText.substring(ColorStart, ColorEnd), ColorStart, ColorEnd) != null
                && !SqliteHelperProfile.getInstance().getHighlightFolderEntries(bookTitle,chapterNo,verseStart,verseEnd,verseText.substring(ColorStart, ColorEnd), ColorStart,
                ColorEnd).isEmpty()){

            // Passes only the colored slice of the verse as the text. For example, ColorStart 4
            // and ColorEnd 9 pass characters 4 through 8.
            String item[] = SqliteHelperProfile.getInstance().getHighlightFolderEntries(bookTitle,chapterNo,verseStart,verseEnd, verseText.substring(ColorStart, ColorEnd), ColorStart, ColorEnd).split("\\|");
            String getFolder = "";
            for (int index = 0; index < item.length; index++) {
                if (index < item.length - 1) {
                    getFolder += (item[index] + ", ");

                } else {
                    getFolder += (item[index]);
                }
            }
            textAddFolderHighlight.setText(getFolder);
            textAddFolderHighlight.setTextColor(ctx.getResources().getColor(R.color.warm_grey));
            folderImgHighlight.setImageResource(R.drawable.folder);
        }

        else if(SqliteHelperProfile.getInstance().getHighlightFolderEntriesPartialHighlight(bookTitle,chapterNo,verseStart,verseEnd, verseText.substring(ColorStart, ColorEnd), ColorStart, verseText.length()) != null
                && !SqliteHelperProfile.getInstance().getHighlightFolderEntriesPartialHighlight(bookTitle,chapterNo,verseStart,verseEnd, verseText.substring(ColorStart, ColorEnd), ColorStart, verseText.length()).isEmpty()){
        // condition for partial highlight
            String item[] = SqliteHelperProfile.getInstance().getHighlightFolderEntriesPartialHighlight(bookTitle,chapterNo,verseStart,verseEnd, verseText.substring(ColorStart, ColorEnd), ColorStart, verseText.length()).split("\\|");
            String getFolder = "";
            for (int index = 0; index < item.length; index++) {
                if (index < item.length - 1) {
                    getFolder += (item[index] + ", ");

                } else {
                    getFolder += (item[index]);
                }
            }
            textAddFolderHighlight.setText(getFolder);
            textAddFolderHighlight.setTextColor(ctx.getResources().getColor(R.color.warm_grey));
            folderImgHighlight.setImageResource(R.drawable.folder);
        }
        else{
            textAddFolderHighlight.setText(R.string.add_folder_label);
            textAddFolderHighlight.setTextColor(ctx.getResources().getColor(R.color.maryGold));
            folderImgHighlight.setImageResource(R.drawable.addfolder_small);
        }
        }catch (Exception e){
            // Every failure in the lookup chain ends here, including database errors and bad
            // substring bounds.
            Log.e("error","error: "+e.toString());
        }
    }

    /**
     * Works the same way as getListCommentFolder, but for comment tags, with the tag icons and
     * add-tag prompt.
     */
    public static void getListCommentTag(String bookTitle, String chapterNo, int verseStart, int verseStop) {

        if(SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(bookTitle,chapterNo,verseStart,verseStop, "comments")!= null){
            String item[] = SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(bookTitle,chapterNo,verseStart,verseStop, "comments").split("\\|");
            String getTag = "";
            for (int index = 0; index < item.length; index++) {
                if (index < item.length - 1) {
                    getTag += (item[index] + ", ");

                } else {
                    getTag += (item[index]);
                }
            }
            textAddTagComment.setText(getTag);
            textAddTagComment.setTextColor(ctx.getResources().getColor(R.color.warm_grey));
            tagImgComment.setImageResource(R.drawable.tag);
        }
        else{
            textAddTagComment.setText(R.string.add_tag_label);
            textAddTagComment.setTextColor(ctx.getResources().getColor(R.color.maryGold));
            tagImgComment.setImageResource(R.drawable.tag_small_orange);
        }

        // Runs after the branch above so that an empty tag string shows the add-tag prompt instead
        // of a blank label.
        if(SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(bookTitle,chapterNo,verseStart,verseStop, "comments")!= null && SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(bookTitle,chapterNo,verseStart,verseStop, "comments").isEmpty()){
            textAddTagComment.setText(R.string.add_tag_label);
            textAddTagComment.setTextColor(ctx.getResources().getColor(R.color.maryGold));
            tagImgComment.setImageResource(R.drawable.tag_small_orange);
        }
    }

}
