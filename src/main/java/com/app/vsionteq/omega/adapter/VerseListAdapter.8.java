package com.app.vsionteq.omega.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.BibleVerse;
import com.app.vsionteq.omega.model.HighlightVerse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class VerseListAdapter extends RecyclerView.Adapter<VerseListAdapter.ViewHolder> {
    public static String currentBook = "";
    public static int currentChapter = 0;
    public static int currentVerse;
    public static String currentVerseText = "";
    public static String bibleVersion;
    public static Context ctx;
    public static BibleVerse[] bverse;
    public static AlertDialog alert;
    public static int selectedPosition = -1; // no position selected
    /**
     * highlightStart and highlightEnd are character offsets into currentVerseText. A value of 0
     * for both, or equal values, means there is no selection.
     */
    public static int globalPosition, highlightStart, highlightEnd;
    public static List<HighlightVerse> highlightVerses = new ArrayList<>();
    public static List<Integer> commentReferences = new ArrayList<>();
    public static List<Integer> highlightReferences = new ArrayList<>();
    public static int background;
    public static boolean strongsOn = false;
    // Popup with the highlight options
    public static PopupWindow highlightPopupWindow;
    private static View tempItemView;
    private static RelativeLayout tempOptionsBtn;
    private static LinearLayout tempOptionsMenu;
    private static TextView tempItemText;

    /**
     * A type of "single" removes the highlight on the current verse. Any other value removes the
     * highlights on all given items. Nothing is changed until Yes is tapped.
     */
    public static void removeHighlight(final String type, final List<BibleVerse> items) {
        AlertDialog.Builder deleteHighlightDialog = new AlertDialog.Builder(ctx);
        deleteHighlightDialog.setTitle(ctx.getResources().getString(R.string.delete_highlight));
        deleteHighlightDialog.setCancelable(true); // the user may cancel the dialog

        // Yes button clicked
        deleteHighlightDialog.setPositiveButton(
                ctx.getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Remove single highlighted text
                        if (type.equals("single")) {
                            List<String> folderTagsCount = new ArrayList<String>();
                            // No selection range, or the whole verse is selected
                            if (((highlightStart == 0) && (highlightEnd == 0)) || (highlightStart == highlightEnd) || ((highlightStart == 0) && (highlightEnd == currentVerseText.length()))) {
                                // Folder counts are looked up and decremented before the delete
                                // below, using the same verse, text and range arguments as that
                                // delete.
                                if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length()) != null) {
                                    folderTagsCount = getItemsFoldersTags(SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length()));
                                    for (int i = 0; i < folderTagsCount.size(); i++)
                                        if (!folderTagsCount.get(i).equals("") || !folderTagsCount.get(i).isEmpty())
                                            SqliteHelperProfile.getInstance().removeCountHighlightFolders(folderTagsCount.get(i));
                                }
                                // Do delete from highlight entry with current verse text (exact match) first
                                if (!SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length())) {
                                    // No exact match: retry with a range two characters longer than the verse text
                                    if (SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length() + 2)) {
                                        // Nothing to do
                                    } else {
                                        // This runs only when neither the exact range nor the
                                        // range two characters longer matched a row.
                                        if (SqliteHelperProfile.getInstance().getHighlightFolderEntriesWholeExceeds(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length()) != null) {
                                            folderTagsCount = getItemsFoldersTags(SqliteHelperProfile.getInstance().getHighlightFolderEntriesWholeExceeds(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length()));
                                            for (int i = 0; i < folderTagsCount.size(); i++)
                                                if (!folderTagsCount.get(i).isEmpty() || !folderTagsCount.get(i).equals(""))
                                                    SqliteHelperProfile.getInstance().removeCountHighlightFolders(folderTagsCount.get(i));
                                        }
                                        // then delete the full highlight of this verse
                                        SqliteHelperProfile.getInstance().deleteFullHighlight(bibleVersion, currentBook, currentChapter, globalPosition + 1, currentVerseText, highlightStart);
                                    }
                                }
                            } else {
                                // Partial selection: go through the highlights stored for this verse
                                for (int ch = 0; ch < SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, currentBook, currentChapter, currentVerse); ch++) {
                                    // This local items hides the method parameter only inside this
                                    // loop. multipleRemoveHighlightFunction below still gets the
                                    // parameter.
                                    List<HighlightVerse> items = new ArrayList<>();
                                    items = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, currentBook, currentChapter, currentVerse);
                                    Log.d("high123", "verse " + currentVerseText + " - " + items.get(ch).getVerseText());
                                    if (VerseListAdapter.currentVerseText.trim().equals(items.get(ch).getVerseText().trim())) {
                                        // On a matching verse the range is passed as start and
                                        // length, for example 4 and 6 for a selection from 4 to
                                        // 10. The else branch below passes start and end, 4 and
                                        // 10.
                                        if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd - highlightStart) != null) {
                                            folderTagsCount = getItemsFoldersTags(SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd - highlightStart));
                                            for (int i = 0; i < folderTagsCount.size(); i++)
                                                if (!folderTagsCount.get(i).isEmpty() || !folderTagsCount.get(i).equals(""))
                                                    SqliteHelperProfile.getInstance().removeCountHighlightFolders(folderTagsCount.get(i));
                                        }
                                        // substring requires 0 <= highlightStart <= highlightEnd
                                        // <= the verse text length, or it throws.
                                        SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd - highlightStart);
                                    } else {
                                        if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd) != null) {
                                            folderTagsCount = getItemsFoldersTags(SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd));
                                            for (int i = 0; i < folderTagsCount.size(); i++)
                                                if (!folderTagsCount.get(i).equals("") || !folderTagsCount.get(i).isEmpty())
                                                    SqliteHelperProfile.getInstance().removeCountHighlightFolders(folderTagsCount.get(i));
                                        }
                                        if (!SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd)) {
                                            // If the exact partial range matched no row, the range
                                            // is widened to run from highlightStart to the end of
                                            // the verse text.
                                            if (SqliteHelperProfile.getInstance().getHighlightFolderEntriesPartialHighlight(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, currentVerseText.length()) != null) {
                                                folderTagsCount = getItemsFoldersTags(SqliteHelperProfile.getInstance().getHighlightFolderEntriesPartialHighlight(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, currentVerseText.length()));
                                                for (int i = 0; i < folderTagsCount.size(); i++)
                                                    if (!folderTagsCount.get(i).isEmpty() || !folderTagsCount.get(i).equals(""))
                                                        SqliteHelperProfile.getInstance().removeCountHighlightFolders(folderTagsCount.get(i));
                                            }
                                            SqliteHelperProfile.getInstance().deletePartialExceeding(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, currentVerseText.length());
                                        }
                                    }
                                }
                            }
                            folderTagsCount.clear();

                            // Redraw the verse text and clear the selection
                            if (commentReferences.contains(globalPosition)) {
                                // Setting the text from its plain String drops every span on the
                                // verse, so the highlights still in SQLite are reapplied from
                                // scratch below.
                                getViewHolder(globalPosition).verseText.setText(getViewHolder(globalPosition).verseText.getText().toString());
                                selectedPosition = -1;
                                String verseText = getViewHolder(globalPosition).verseText.getText().toString();
                                // The last two characters of the shown text are cut off before
                                // addCommentIcon runs again. The text must be at least two
                                // characters long, or substring throws.
                                String verseTextNotes = verseText.substring(0, verseText.length() - 2);
                                SharedPrefsHelper.getInstance().save("comment", "false");
                                addCommentIcon(getViewHolder(globalPosition).verseText, verseTextNotes);
                            } else {
                                getViewHolder(globalPosition).verseText.setText(getViewHolder(globalPosition).verseText.getText().toString());
                                selectedPosition = -1;
                            }

                            // Update highlight object list
                            highlightReferences.clear();
                            highlightVerses.clear();
                            highlightVerses = SqliteHelperProfile.getInstance().getHighlightedVerses(bibleVersion, currentBook, currentChapter);
                            for (int i = 0; i < highlightVerses.size(); i++) {
                                // Verse numbers are one-based and adapter positions zero-based, so
                                // verse 5 is stored as position 4.
                                highlightReferences.add(highlightVerses.get(i).getVerse() - 1);
                            }
                            // Reapply the remaining highlights stored in SQLite
                            for (int c = 0; c < SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, currentBook, currentChapter, globalPosition + 1); c++) {
                                List<HighlightVerse> items = new ArrayList<>();
                                items = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, currentBook, currentChapter, globalPosition + 1);
                                // Check if this whole verse text is highlighted
                                if (getViewHolder(globalPosition).verseText.getText().toString().trim().equals(items.get(c).getVerseText().trim())) {
                                    // When the stored text equals the shown text,
                                    // getHighlightedEnded is a length and is added to the start;
                                    // otherwise it is used as the end offset itself. Example:
                                    // started 4, ended 6 gives the span 4 to 10 on a matching
                                    // verse.
                                    getViewHolder(globalPosition).verseText.setText(highlightColorVerse(getViewHolder(globalPosition).verseText, items.get(c).getHighlightColor(), items.get(c).getIsFullHighlight(), items.get(c).getHighlightedStarted(), items.get(c).getHighlightedStarted() + items.get(c).getHighlightedEnded()));
                                } else {
                                    getViewHolder(globalPosition).verseText.setText(highlightColorVerse(getViewHolder(globalPosition).verseText, items.get(c).getHighlightColor(), items.get(c).getIsFullHighlight(), items.get(c).getHighlightedStarted(), items.get(c).getHighlightedEnded()));
                                }
                            }

                            if (strongsOn) {
                                // Strong's numbers are inserted last, into text that already has
                                // its highlights.
                                VerseListAdapter.insertStrongs(getViewHolder(globalPosition).verseText, bverse[globalPosition]);
                            }
                            getViewHolder(globalPosition).btnHighlight.setContentDescription(ctx.getResources().getString(R.string.highlight_verse_label));
                        } else {
                            // Remove multiple highlighted text
                            multipleRemoveHighlightFunction(items, 0, 0);
                        }

                        // The popup is dismissed only on Yes. No closes the dialog and leaves the
                        // popup open.
                        highlightPopupWindow.dismiss();
                    }
                }
        );
        // No button closes the dialog
        deleteHighlightDialog.setNegativeButton(
                ctx.getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }
        );
        // The dialog is kept in the static alert so other code can reach it.
        alert = deleteHighlightDialog.create();
        alert.show();
    }

    /**
     * A comma takes precedence over a pipe as the separator. "a, b" and "a|b" both give [a, b],
     * "a,b|c" gives [a, b|c], null gives an empty list and "" gives one empty tag.
     */
    public static List<String> getItemsFoldersTags(String stringItems) {
        List<String> items = new ArrayList<String>();
        if (stringItems != null) {
            if (stringItems.contains(",")) {
                String[] listItems = stringItems.split(",");
                for (int i = 0; i < listItems.length; i++)
                    items.add(listItems[i].trim());
            } else {
                // The pipe is put in a character class because a bare | is regex alternation.
                String[] listItems = stringItems.split("[|]");
                for (int i = 0; i < listItems.length; i++)
                    items.add(listItems[i].trim());
            }
        }
        return items;
    }

    /**
     * The ID is the 36-character UUID with the epoch seconds appended and no separator. With a
     * 10-digit seconds value the ID is 46 characters.
     */
    public static String generateGUID() {
        UUID creationID = UUID.randomUUID();
        long curtime = System.currentTimeMillis() / 1000;
        String timeStr = Long.valueOf(curtime).toString();
        String creationId = creationID.toString() + timeStr;
        return creationId;
    }

    // current date and time as text
    public static String getFormattedDate() {
        Calendar cal = Calendar.getInstance();
        // The pattern is day-first, in the local time zone and with milliseconds, so these strings
        // do not sort by time as text. A new formatter is made on each call, so no instance is
        // shared.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS");
        return sdf.format(cal.getTime());
    }

    // hides the options menu of the last clicked verse
    public static void hideOptionsMenuMain() {
        // Only tempOptionsBtn is checked. The other temp views are expected to be set together
        // with it.
        if (tempOptionsBtn != null) {
            tempOptionsBtn.setVisibility(View.INVISIBLE);
            tempOptionsMenu.setVisibility(View.INVISIBLE);
            // A radius of 0 removes the text shadow.
            tempItemText.setShadowLayer(0, 0, 0, R.color.color_white);
            tempItemText.setTextIsSelectable(true);
            tempItemText.setLongClickable(false);

            if (ctx != null) {
                // The row goes back to white_90 when that is the current background, and to
                // grey_dark otherwise.
                if (background == ctx.getResources().getColor(R.color.white_90)) {
                    tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.white_90));
                } else {
                    tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_dark));
                }
            }
            selectedPosition = -1;
        }
    }

    // Hide the soft keyboard if a view has focus
    public static void hideSoftKeyboard() {
        try {
            // A ctx that is null or not an Activity throws here. The catch only logs the
            // exception, so the keyboard stays open.
            Activity a = (Activity) ctx;
            View view = a.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("verselist123", e.toString());
        }
    }
}
