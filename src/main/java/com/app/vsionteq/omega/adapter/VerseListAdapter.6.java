package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.HighlightVerse;
import com.app.vsionteq.omega.widget.FontColorSpan;
import java.util.ArrayList;
import java.util.List;

//    For RecyclerView
public class VerseListAdapter extends RecyclerView.Adapter<VerseListAdapter.ViewHolder> {

    /**
     * Shared static state: addHighlight reads highlightStart/highlightEnd and dismisses this
     * popup, so these must be set before it is called.
     */
    public static PopupWindow highlightPopupWindow;

    public static boolean strongsOn = false;
    public static Context ctx;
    public static int background;
    // for highlights
    public static int highlightStart;
    public static int highlightEnd;
    public static List<HighlightVerse> highlightVerses = new ArrayList<>();
    public static List<Integer> highlightReferences = new ArrayList<>();
    public static int isFullHighlight = 0;
    /**
     * The four arrays are parallel and indexed by highlightColor, so a color index must be 0 to 5.
     * The Colors arrays are backgrounds and the Text arrays are font colors.
     */
    private static int [] highlightColors = {872398848, 864812800, 855684863, 872349782, 867565823, 859454010};
    private static int [] highlightColorsDark = {1090502656, 1082916608, 1073788671, 1090453590, 1085669631, 872415231};
    private static int [] highlightText = {-16384, -7602432, -16730369, -65450, -4849409, -12961222};
    private static int [] highlightTextDark = {-16384, -7602432, -16730369, -65450, -4849409, -1};

    // Add highlight of color and value (if full or not will come as default)
    public static void addHighlight(TextView verseText, RelativeLayout verseLayout, String verseTextString, int highlightColor, String translationName, String bookName, int bookNum, int verseNum, String verseTag, String editHighlight) {

        // The "multiple" mode forces an empty range so the whole-verse branch below always runs.
        if (editHighlight.equals("multiple")) {
            highlightStart = 0;
            highlightEnd = 0;
        }
        // If there is no highlight yet
        Log.d("high123", "highlight " + verseTextString.length());
        // An empty selection (start equals end) means the whole verse is highlighted. It is stored
        // as the range 0 to the verse length with the full flag set to 1.
        if (highlightStart == highlightEnd) {
            // If highlight marks the entire verse
            HighlightVerse highlightObject = new HighlightVerse(generateGUID(), translationName, bookName, bookNum, verseNum, verseTextString, verseTag, highlightColor, getFormattedDate(), 0, verseTextString.length(), 1, "");
            verseText.setText(highlightColorVerse(verseText, highlightColor, 1, 0, verseText.length()));
            isFullHighlight = 1;

            // A nonzero count means a record with this exact range already exists. Only its color
            // is updated, so re-highlighting adds no duplicate row.
            if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(translationName, bookName, bookNum, verseNum, verseTextString, 0, verseTextString.length()) != 0) {
                SqliteHelperProfile.getInstance().updateHighlightVersesColorExact(translationName, bookName, bookNum, verseNum, verseTextString, 0, verseTextString.length(), highlightColor, verseTag);
            } else {
                SqliteHelperProfile.getInstance().insertBibleHighlight(highlightObject);
            }
        }
        else if (highlightStart < verseTextString.length()) {
            // If highlight is a single word or words of verse
            HighlightVerse highlightObject = new HighlightVerse(generateGUID(), translationName, bookName, bookNum, verseNum, verseTextString.substring(highlightStart, highlightEnd), verseTag, highlightColor, getFormattedDate(), highlightStart, highlightEnd, 0, "");
            // The substring calls in this branch need highlightStart <= highlightEnd <= the verse
            // length.
            verseText.setText(highlightColorVerse(verseText, highlightColor, 0, highlightStart, highlightEnd));
            isFullHighlight = 0;

            if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(translationName, bookName, bookNum, verseNum, verseTextString.substring(highlightStart, highlightEnd), highlightStart, highlightEnd) != 0) {
                SqliteHelperProfile.getInstance().updateHighlightVersesColorExact(translationName, bookName, bookNum, verseNum, verseTextString.substring(highlightStart, highlightEnd), highlightStart, highlightEnd, highlightColor, verseTag);
            } else {
                SqliteHelperProfile.getInstance().insertBibleHighlight(highlightObject);
            }
        } else {
            // Nothing selected
            highlightPopupWindow.dismiss();
        }


            // This list is replaced by a fresh query for the whole book, so clearing it first only
            // empties the old instance.
            highlightVerses.clear();
            highlightReferences.clear();
            highlightVerses = SqliteHelperProfile.getInstance().getHighlightedVerses(translationName, bookName, bookNum);

            // Search for verse number from highlighted verse objects
            for (int i = 0; i < highlightVerses.size(); i++) {
                Log.d("highlight123", "verse " + highlightVerses.get(i).getVerse() + " - start " + highlightVerses.get(i).getHighlightedStarted() + " - end " + highlightVerses.get(i).getHighlightedEnded());

                // Outputs value of verse(s) to highlight
                highlightReferences.add(highlightVerses.get(i).getVerse() - 1);
            }

            /** This is used to update the verses to highlight */
            for (int i = 0; i < SqliteHelperProfile.getInstance().countHighlightsInVerse(translationName, bookName, bookNum, verseNum); i++) {
                // Get and highlight the verse(s) that match this verse

                List<HighlightVerse> highlightList = new ArrayList<>();
                highlightList = SqliteHelperProfile.getInstance().getExactHighlightedVerses(translationName, bookName, bookNum, verseNum);

                // The shown verse text matches the stored highlight text
                if (getViewHolder(verseNum - 1).verseText.getText().toString().trim().equals(highlightList.get(i).getVerseText().trim())) {
                    // Here the span end is start plus end. With start 4 and end 9, the span covers
                    // 4 to 13.
                    verseText.setText(highlightColorVerse(verseText, highlightList.get(i).getHighlightColor(), highlightList.get(i).getIsFullHighlight(), highlightList.get(i).getHighlightedStarted(), (highlightList.get(i).getHighlightedStarted() + highlightList.get(i).getHighlightedEnded())));
                    verseLayout.setContentDescription(ctx.getResources().getString(R.string.edithighlight));
                } else {
                    verseText.setText(highlightColorVerse(verseText, highlightList.get(i).getHighlightColor(), highlightList.get(i).getIsFullHighlight(), highlightList.get(i).getHighlightedStarted(), highlightList.get(i).getHighlightedEnded()));
                    verseLayout.setContentDescription(ctx.getResources().getString(R.string.edithighlight));
                }
            }
    }


    // Change the color of the selected text to reflect that it has been highlighted
    public static Spannable highlightColorVerse(TextView verseText, int highlightColor, int isFullHighlight, int highlightStart, int highlightEnd) {

        // This builds on the text's current spans, so earlier highlights in the verse stay
        // visible.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(verseText.getText());
        if (isFullHighlight == 1) {
            // Only the white_90 background selects the light palette. Any other background uses
            // the dark arrays.
            if (background == ctx.getResources().getColor(R.color.white_90)) {
                spannable.setSpan(new BackgroundColorSpan(highlightColors[highlightColor]), 0, verseText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // While strongsOn is true, only the background is colored and the text color is
                // left unchanged.
                if (!strongsOn)
                    spannable.setSpan(new FontColorSpan(highlightText[highlightColor]), 0, verseText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannable.setSpan(new BackgroundColorSpan(highlightColorsDark[highlightColor]), 0, verseText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!strongsOn)
                    spannable.setSpan(new FontColorSpan(highlightTextDark[highlightColor]), 0, verseText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        } else {
            // Set highlight background
            try {
                if (background == ctx.getResources().getColor(R.color.white_90)) {
                    spannable.setSpan(new BackgroundColorSpan(highlightColors[highlightColor]), highlightStart, highlightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Set highlight text
                    if (!strongsOn)
                        spannable.setSpan(new FontColorSpan(highlightText[highlightColor]), highlightStart, highlightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannable.setSpan(new BackgroundColorSpan(highlightColorsDark[highlightColor]), highlightStart, highlightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (!strongsOn)
                        spannable.setSpan(new FontColorSpan(highlightTextDark[highlightColor]), highlightStart, highlightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                // setSpan throws when the range runs past the text. In that case a range that
                // starts inside the text is clamped to its end. For text of length 20 with a range
                // of 15 to 25, the span covers 15 to 20. Any other bad range gets no span.
                if (highlightStart < verseText.length() && highlightEnd > verseText.length()) {
                    if (background == ctx.getResources().getColor(R.color.white_90)) {
                        spannable.setSpan(new BackgroundColorSpan(highlightColors[highlightColor]), highlightStart, verseText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (!strongsOn)
                            spannable.setSpan(new FontColorSpan(highlightText[highlightColor]), highlightStart, verseText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannable.setSpan(new BackgroundColorSpan(highlightColorsDark[highlightColor]), highlightStart, verseText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (!strongsOn)
                            spannable.setSpan(new FontColorSpan(highlightTextDark[highlightColor]), highlightStart, verseText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return spannable;
    }
}
