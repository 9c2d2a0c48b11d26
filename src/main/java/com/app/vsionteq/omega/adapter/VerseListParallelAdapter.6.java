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

public class VerseListParallelAdapter extends RecyclerView.Adapter<VerseListParallelAdapter.ViewHolder> {
    public static Context ctx;
    public static int background;
    public static boolean strongsOn = false;

    public static List<HighlightVerse> highlightVerses = new ArrayList<>();
    public static List<Integer> highlightReferences = new ArrayList<>();
    /**
     * Palettes are indexed by colorPosition, so it must be 0 to 5. Background colors are partly
     * transparent (alpha 0x33 or 0x40) so the verse text stays readable; the text colors are fully
     * opaque.
     */
    private static int[] highlightColors = {0x33FFC000, 0x338BFF00, 0x3300B6FF, 0x33FF0056, 0x33B600FF, 0x333A3A3A};
    private static int[] highlightColorsDark = {0x40FFC000, 0x408BFF00, 0x4000B6FF, 0x40FF0056, 0x40B600FF, 0x33FFFFFF};
    private static int[] highlightText = {0xFFFFC000, 0xFF8BFF00, 0xFF00B6FF, 0xFFFF0056, 0xFFB600FF, 0xFF3A3A3A};
    private static int[] highlightTextDark = {0xFFFFC000, 0xFF8BFF00, 0xFF00B6FF, 0xFFFF0056, 0xFFB600FF, 0xFFFFFFFF};
    /**
     * The current selection range. When start equals end, the whole verse is highlighted.
     */
    public static int highlightStart, highlightEnd, isFullHighlight = 0;
    public static PopupWindow highlightPopupWindow;

    public static void addHighlight(final TextView textView, final RelativeLayout descriptionlayout, final String highlightIds, final int colorPosition, final String versionName, final String bookName, final int chapterNo, final int verse, final String verseText, final String highlightStatus) {

        // "multiple" clears any selection, which forces the whole-verse branch below.
        if (highlightStatus.equals("multiple")) {
            highlightStart = 0;
            highlightEnd = 0;
        }
        Log.d("high123", "highlight "+verseText.length());

        // Stores the range 0 to verseText.length() with the full flag set, but the span covers the
        // whole TextView text.
        if (highlightStart == highlightEnd) {
            HighlightVerse highlightVerse = new HighlightVerse(generateGUID(),
                    versionName, bookName, chapterNo, verse, verseText,
                    highlightIds, colorPosition, getFormattedDate(), 0, verseText.length(), 1, "");

            textView.setText(highlightColorVerse(textView, colorPosition, 1, 0, textView.length()));
            isFullHighlight = 1;

            // Looks for an exact match on verse, text and range so that re-coloring the same range
            // updates that row instead of adding another.
            if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(versionName, bookName, chapterNo, verse, verseText, 0, verseText.length()) != 0) {
                SqliteHelperProfile.getInstance().updateHighlightVersesColorExact(versionName, bookName, chapterNo, verse,
                        verseText, 0, verseText.length(), colorPosition, highlightIds);
            } else
                SqliteHelperProfile.getInstance().insertBibleHighlight(highlightVerse);


        } else {
            // A start at or past the end of the verse saves nothing and only closes the popup, so
            // highlightPopupWindow must be set here.
            if (highlightStart < verseText.length()) {
                HighlightVerse highlightVerse = new HighlightVerse(generateGUID(),
                        versionName, bookName, chapterNo, verse, verseText.substring(highlightStart, highlightEnd),
                        highlightIds, colorPosition, getFormattedDate(), highlightStart, highlightEnd, 0, "");

                textView.setText(highlightColorVerse(textView, colorPosition, 0, highlightStart, highlightEnd));
                isFullHighlight = 0;

                if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(versionName, bookName, chapterNo, verse, verseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd) != 0) {
                    SqliteHelperProfile.getInstance().updateHighlightVersesColorExact(versionName, bookName, chapterNo, verse, verseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd, colorPosition, highlightIds);
                } else
                    SqliteHelperProfile.getInstance().insertBibleHighlight(highlightVerse);

            } else {
                highlightPopupWindow.dismiss();
            }
        }

        // Any other holder of the old list sees it emptied, because the next line replaces it with
        // a new list.
        highlightVerses.clear();
        highlightReferences.clear();
        highlightVerses = SqliteHelperProfile.getInstance().getHighlightedVerses(versionName, bookName, chapterNo);
        for (int i = 0; i < highlightVerses.size(); i++) {

            Log.d("highlight123", "verse " + highlightVerses.get(i).getVerse()+" - start "+ highlightVerses.get(i).getHighlightedStarted()+" - end "+ highlightVerses.get(i).getHighlightedEnded());

            // References are zero-based positions, for example verse 3 becomes 2.
            highlightReferences.add(highlightVerses.get(i).getVerse() - 1);
        }

        // Reapplies every stored highlight of this verse onto the same text, layering its spans
        // over the ones set above. The count is queried again on each pass.
        for (int j = 0; j < SqliteHelperProfile.getInstance().countHighlightsInVerse(versionName, bookName, chapterNo, verse); j++) {
            // A local list that hides the static highlightVerses, which is left as rebuilt above.
            List<HighlightVerse> highlightVerses = new ArrayList<>();
            highlightVerses = SqliteHelperProfile.getInstance().getExactHighlightedVerses(versionName, bookName, chapterNo, verse);
            String descriptionTextTemp = (getViewHolder(verse - 1).verseText.getText().toString().trim());
            String compareText = highlightVerses.get(j).getVerseText();
            if (descriptionTextTemp.trim().equals(compareText.trim())) {
                textView.setText(highlightColorVerse(textView, highlightVerses.get(j).getHighlightColor(), highlightVerses.get(j).getIsFullHighlight(), highlightVerses.get(j).getHighlightedStarted(), highlightVerses.get(j).getHighlightedStarted() + highlightVerses.get(j).getHighlightedEnded()));
                descriptionlayout.setContentDescription(ctx.getResources().getString(R.string.edithighlight));
            } else {
                textView.setText(highlightColorVerse(textView, highlightVerses.get(j).getHighlightColor(), highlightVerses.get(j).getIsFullHighlight(), highlightVerses.get(j).getHighlightedStarted(), highlightVerses.get(j).getHighlightedEnded()));
                descriptionlayout.setContentDescription(ctx.getResources().getString(R.string.edithighlight));
            }
        }
    }

    //highlighting
    public static Spannable highlightColorVerse(TextView textView, int colorPosition, int isFullHighlight,
                                                 int highlightStart, int highlightEnd) {
        // Wraps the current text, so spans already on it stay and the new ones are added on top.
        Spannable spannableText = Spannable.Factory.getInstance().newSpannable(textView.getText());
        Log.d("cza123", "highlighted start "+highlightStart+" end "+highlightEnd);
        // A full highlight ignores the given start and end and covers the whole text.
        if (isFullHighlight == 1) {
            // Only an exact match with white_90 picks the light palette. Any other background uses
            // the dark palette.
            if (VerseListParallelAdapter.background == (ctx.getResources().getColor(R.color.white_90))) {
                spannableText.setSpan(new BackgroundColorSpan(highlightColors[colorPosition]), 0, textView.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // While strongsOn is set, only the background is colored and the font color is
                // left alone.
                if (strongsOn == false)
                    spannableText.setSpan(new FontColorSpan(highlightText[colorPosition]), 0,
                            textView.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableText.setSpan(new BackgroundColorSpan(highlightColorsDark[colorPosition]), 0, textView.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (strongsOn == false)
                    spannableText.setSpan(new FontColorSpan(highlightTextDark[colorPosition]), 0,
                            textView.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // setSpan throws when the range runs past the text.
            try {
                if (VerseListParallelAdapter.background == (ctx.getResources().getColor(R.color.white_90))) {
                    spannableText.setSpan(new BackgroundColorSpan(highlightColors[colorPosition]), highlightStart, highlightEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (strongsOn == false)
                        spannableText.setSpan(new FontColorSpan(highlightText[colorPosition]), highlightStart,
                                highlightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableText.setSpan(new BackgroundColorSpan(highlightColorsDark[colorPosition]), highlightStart, highlightEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (strongsOn == false)
                        spannableText.setSpan(new FontColorSpan(highlightTextDark[colorPosition]), highlightStart,
                                highlightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }catch (Exception e){
                // Cuts the end back to the text length when the start is still inside the text.
                // For example, with 40 characters, 30..55 becomes 30..40. If the start is outside
                // the text, nothing is added.
                if (highlightStart < textView.length() && highlightEnd > textView.length()){
                    if (VerseListParallelAdapter.background == (ctx.getResources().getColor(R.color.white_90))) {
                        spannableText.setSpan(new BackgroundColorSpan(highlightColors[colorPosition]), highlightStart, textView.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (strongsOn == false)
                            spannableText.setSpan(new FontColorSpan(highlightText[colorPosition]), highlightStart,
                                    textView.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableText.setSpan(new BackgroundColorSpan(highlightColorsDark[colorPosition]), highlightStart, textView.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (strongsOn == false)
                            spannableText.setSpan(new FontColorSpan(highlightTextDark[colorPosition]), highlightStart,
                                    textView.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

        }
        return spannableText;
    }
}
