package com.app.vsionteq.omega.adapter;
import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;

/**
 * Views and context are static, so each method below writes into whichever widgets were last
 * assigned; all must be set, and ctx non-null, before any call.
 */
public class VerseListAdapter extends RecyclerView.Adapter<VerseListAdapter.ViewHolder> {
    public static ImageView folderImgComment;
    public static ImageView tagImgComment;
    public static TextView textAddFolderComment;
    public static TextView textAddTagComment;
    public static ImageView folderImgHighlight;
    public static TextView textAddFolderHighlight;
    public static Context ctx;

    /**
     * Shows the folder names stored for the comment on this verse range, or the add-folder prompt
     * when none are stored.
     */
    public static void getListCommentFolder(String thebook, String thechapter, int verse, int verse2) {

        if (SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(thebook, thechapter, verse, verse2, "comments") != null) {

            String Data = SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(thebook, thechapter, verse, verse2, "comments");
            // The pipe is escaped because split takes a regex, where a bare "|" is alternation and
            // would split between every character.
            String[] DataCommentFolder = Data.split("\\|");
            String DataCombine = "";
            for (int i = 0; i < DataCommentFolder.length; i++) {
                // Joins with ", " and none after the last, e.g. "Home|Study|Notes" becomes "Home,
                // Study, Notes".
                if (i < DataCommentFolder.length - 1)
                    DataCombine += DataCommentFolder[i] + ", ";
                else
                    DataCombine += DataCommentFolder[i];
            }

            // An empty entry string splits into one empty element, so this sets blank text; the
            // empty check after the if/else must stay after it to replace that with the prompt.
            textAddFolderComment.setText(DataCombine);
            textAddFolderComment.setTextColor(ctx.getResources().getColor(R.color.warm_grey));
            folderImgComment.setImageResource(R.drawable.folder);

        } else {

            textAddFolderComment.setText(R.string.add_folder_label);
            textAddFolderComment.setTextColor(ctx.getResources().getColor(R.color.maryGold));
            folderImgComment.setImageResource(R.drawable.addfolder_small);

        }
        // an empty entry list also means no folder is assigned
        if (SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(thebook, thechapter, verse, verse2, "comments") != null && SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(thebook, thechapter, verse, verse2, "comments").isEmpty()) {

            textAddFolderComment.setText(R.string.add_folder_label);
            textAddFolderComment.setTextColor(ctx.getResources().getColor(R.color.maryGold));
            folderImgComment.setImageResource(R.drawable.addfolder_small);


        }

    }

    /**
     * Shows the folder names for a highlight, trying four lookups in order and stopping at the
     * first that returns a non-empty string; the prompt shows only when all four come back null or
     * empty.
     */
    public static void getListHighlightFolder(String thebook, String thechapter, int verse, int verse2, String vMain, int startWord, int endWord) {
        // substring throws if startWord or endWord lies outside vMain or startWord exceeds
        // endWord; the catch then leaves the highlight views as they were.
        try {
            // try the exact range, then the range extended by two, then the selected text alone, then a partial highlight
            if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(thebook, thechapter, verse, verse2, vMain, startWord, endWord) != null && !SqliteHelperProfile.getInstance().getHighlightFolderEntries(thebook, thechapter, verse, verse2, vMain, startWord, endWord).isEmpty()) {

                String Data = SqliteHelperProfile.getInstance().getHighlightFolderEntries(thebook, thechapter, verse, verse2, vMain, startWord, endWord);
                String[] DataHighlightFolder = Data.split("\\|");
                String DataCombine = "";
                for (int i = 0; i < DataHighlightFolder.length; i++) {
                    if (i < DataHighlightFolder.length - 1)
                        DataCombine += DataHighlightFolder[i] + ", ";
                    else
                        DataCombine += DataHighlightFolder[i];
                }

                textAddFolderHighlight.setText(DataCombine);
                textAddFolderHighlight.setTextColor(ctx.getResources().getColor(R.color.warm_grey));
                folderImgHighlight.setImageResource(R.drawable.folder);

            } else if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(thebook, thechapter, verse, verse2, vMain, startWord, endWord + 2) != null && !SqliteHelperProfile.getInstance().getHighlightFolderEntries(thebook, thechapter, verse, verse2, vMain, startWord, endWord + 2).isEmpty()) {
                // Same lookup with the end position widened by 2, so a stored end up to two
                // characters past endWord can match.
                String Data = SqliteHelperProfile.getInstance().getHighlightFolderEntries(thebook, thechapter, verse, verse2, vMain, startWord, endWord + 2);
                String[] DataHighlightFolder = Data.split("\\|");
                String DataCombine = "";
                for (int i = 0; i < DataHighlightFolder.length; i++) {
                    if (i < DataHighlightFolder.length - 1)
                        DataCombine += DataHighlightFolder[i] + ", ";
                    else
                        DataCombine += DataHighlightFolder[i];
                }

                textAddFolderHighlight.setText(DataCombine);
                textAddFolderHighlight.setTextColor(ctx.getResources().getColor(R.color.warm_grey));
                folderImgHighlight.setImageResource(R.drawable.folder);


            } else if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(thebook, thechapter, verse, verse2, vMain.substring(startWord, endWord), startWord, endWord) != null && !SqliteHelperProfile.getInstance().getHighlightFolderEntries(thebook, thechapter, verse, verse2, vMain.substring(startWord, endWord), startWord, endWord).isEmpty()) {

                // Looks up by the selected text alone rather than the whole verse string.
                String Data = SqliteHelperProfile.getInstance().getHighlightFolderEntries(thebook, thechapter, verse, verse2, vMain.substring(startWord, endWord), startWord, endWord);
                String[] DataHighlightFolder = Data.split("\\|");
                String DataCombine = "";
                for (int i = 0; i < DataHighlightFolder.length; i++) {
                    if (i < DataHighlightFolder.length - 1)
                        DataCombine += DataHighlightFolder[i] + ", ";
                    else
                        DataCombine += DataHighlightFolder[i];
                }

                textAddFolderHighlight.setText(DataCombine);
                textAddFolderHighlight.setTextColor(ctx.getResources().getColor(R.color.warm_grey));
                folderImgHighlight.setImageResource(R.drawable.folder);

            } else if (SqliteHelperProfile.getInstance().getHighlightFolderEntriesPartialHighlight(thebook, thechapter, verse, verse2, vMain.substring(startWord, endWord), startWord, vMain.length()) != null && !SqliteHelperProfile.getInstance().getHighlightFolderEntriesPartialHighlight(thebook, thechapter, verse, verse2, vMain.substring(startWord, endWord), startWord, vMain.length()).isEmpty()) {

                // This partial lookup passes vMain.length() as the end position, not endWord.
                String Data = SqliteHelperProfile.getInstance().getHighlightFolderEntriesPartialHighlight(thebook, thechapter, verse, verse2, vMain.substring(startWord, endWord), startWord, vMain.length());
                String[] DataHighlightFolder = Data.split("\\|");
                String DataCombine = "";
                for (int i = 0; i < DataHighlightFolder.length; i++) {
                    if (i < DataHighlightFolder.length - 1)
                        DataCombine += DataHighlightFolder[i] + ", ";
                    else
                        DataCombine += DataHighlightFolder[i];
                }

                textAddFolderHighlight.setText(DataCombine);
                textAddFolderHighlight.setTextColor(ctx.getResources().getColor(R.color.warm_grey));
                folderImgHighlight.setImageResource(R.drawable.folder);

            } else {

                textAddFolderHighlight.setText(R.string.add_folder_label);
                textAddFolderHighlight.setTextColor(ctx.getResources().getColor(R.color.maryGold));
                folderImgHighlight.setImageResource(R.drawable.addfolder_small);
            }
        } catch (Exception e) {
            // Any exception, including from a null static view or ctx, is logged and swallowed, so
            // callers get no signal that the views were not updated.
            Log.e("error", "error: " + e.toString());
        }


    }

    /**
     * Shows the tag names stored for the comment on this verse range, or the add-tag prompt when
     * none are stored.
     */
    public static void getListCommentTag(String thebook, String thechapter, int verse, int verse2) {
        if (SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(thebook, thechapter, verse, verse2, "comments") != null) {

            String Data = SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(thebook, thechapter, verse, verse2, "comments");
            String[] DataCommentTag = Data.split("\\|");
            String DataCombine = "";
            for (int i = 0; i < DataCommentTag.length; i++) {
                if (i < DataCommentTag.length - 1)
                    DataCombine += DataCommentTag[i] + ", ";
                else
                    DataCombine += DataCommentTag[i];
            }
            // For an empty entry string this sets blank text; the empty check after the if/else
            // replaces it with the prompt.
            textAddTagComment.setText(DataCombine);

            textAddTagComment.setTextColor(ctx.getResources().getColor(R.color.warm_grey));
            tagImgComment.setImageResource(R.drawable.tag);

        } else {
            textAddTagComment.setText(R.string.add_tag_label);
            textAddTagComment.setTextColor(ctx.getResources().getColor(R.color.maryGold));
            tagImgComment.setImageResource(R.drawable.tag_small_orange);
        }

        // an empty entry list also means no tag is assigned
        if (SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(thebook, thechapter, verse, verse2, "comments") != null && SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(thebook, thechapter, verse, verse2, "comments").isEmpty()) {

            textAddTagComment.setText(R.string.add_tag_label);
            textAddTagComment.setTextColor(ctx.getResources().getColor(R.color.maryGold));
            tagImgComment.setImageResource(R.drawable.tag_small_orange);
        }

    }
}
