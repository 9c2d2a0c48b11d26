/*
 * Drives More › Highlights: highlights are written straight into the profile database, then the
 * per-colour counts, the colour lists, opening a verse, deleting and folder filtering are checked.
 * Colour index 0 is Yellow and index 1 is Green, as the toolbar titles show. Closing the reader
 * returns to the colour list it came from, identified by the colour's name and position.
 */
package com.app.vsionteq.omega.collections;

import static com.app.vsionteq.omega.AppSteps.follow;
import static com.app.vsionteq.omega.collections.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.FreshAppRunner;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityColorHighlights;
import com.app.vsionteq.omega.activities.ActivityHighlightFilters;
import com.app.vsionteq.omega.activities.ActivityHighlighters;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.HighlightVerse;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 35: More › Highlights, per colour. */
@RunWith(FreshAppRunner.class)
public class HighlightsTest {

    /**
     * A whole-verse highlight of Genesis 1 in KJV, stored as the reader's highlight popup stores
     * one (colour index and its name, the verse's text and length, folders "Name|").
     */
    private static void highlight(int verse, int color, String folders) {
        // The whole verse text comes from the KJV database, and its length is the end offset, so
        // the highlight spans the full verse; the date is only well formed for verses 1 to 9.
        String text = SqliteHelperBible.getInstance("KJV").getVerse("Gen", 1, verse);
        SqliteHelperProfile.getInstance().insertBibleHighlight(new HighlightVerse("h" + verse, "KJV", "Gen", 1, verse, text,
                ActivityColorHighlights.colorBasis[color], color, "2020-01-0" + verse, 0, text.length(), 1, folders));
    }

    /**
     * Opens the colour list and taps row 1, the Green colour.
     */
    private static ActivityColorHighlights green(ActivityMain main) {
        main.findViewById(R.id.highlightBtn).performClick();
        ActivityHighlighters colors = follow(main, ActivityHighlighters.class);
        ((RecyclerView) colors.findViewById(R.id.rv_highlight)).getChildAt(1).performClick();
        return follow(colors, ActivityColorHighlights.class);
    }

    @Test
    public void countsListOpenVerseBackAndDelete() throws Exception {
        ActivityMain main = more();
        // Two green highlights (verses 1 and 2) and one yellow (verse 3) make the counters read
        // "1" for row 0 and "2" for row 1.
        highlight(1, 1, "");
        highlight(2, 1, "");
        highlight(3, 0, "");
        main.findViewById(R.id.highlightBtn).performClick();
        ActivityHighlighters colors = follow(main, ActivityHighlighters.class);
        RecyclerView counts = colors.findViewById(R.id.rv_highlight);
        assertEquals("1", text(counts, 0, R.id.counter));
        assertEquals("2", text(counts, 1, R.id.counter));
        counts.getChildAt(1).performClick();
        ActivityColorHighlights green = follow(colors, ActivityColorHighlights.class);
        assertEquals("Green", green.toolbarTitle.getText().toString());
        RecyclerView list = list(green);
        assertEquals(2, list.getAdapter().getItemCount());

        // Opening verse 2 from the green list is delivered to the reader as a new intent and saves
        // verse 2.
        row(list, "Genesis 1:2 KJV").findViewById(R.id.bookmark_details_layout).performClick();
        reenter(main, shadowOf(green).getNextStartedActivity());
        assertEquals(2, (int) SharedPrefsHelper.getInstance().get("verse"));
        close(main);
        // Closing the reader restarts the colour list, carrying the colour name "Green" and
        // position 1.
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals("Green", back.getStringExtra("color"));
        assertEquals(1, back.getIntExtra("position", 0));

        // Deleting verse 2 leaves one green row; back starts the colour list again, where the
        // green counter now reads "1".
        row(list, "Genesis 1:2 KJV").findViewById(R.id.delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getItemCount());
        green.onBackPressed();
        colors = follow(green, ActivityHighlighters.class);
        assertEquals("1", text((RecyclerView) colors.findViewById(R.id.rv_highlight), 1, R.id.counter));

        // The header's "Colors" opens the first colour.
        colors.doOnClick(null);
        ActivityColorHighlights yellow = follow(colors, ActivityColorHighlights.class);
        assertEquals("Yellow", yellow.toolbarTitle.getText().toString());
        // The yellow list holds only verse 3.
        assertEquals(1, list(yellow).getAdapter().getItemCount());
    }

    @Test
    public void filtersByFolderOrNone() throws Exception {
        ActivityMain main = more();
        // Green verses 1 (Work), 2 (Homework) and 3 (no folder), plus yellow verse 4 (Work); the
        // folder rows record counts of 2 and 1, one for each highlight filed in them.
        highlight(1, 1, "Work|");
        highlight(2, 1, "Homework|");
        highlight(3, 1, "");
        highlight(4, 0, "Work|");
        SqliteHelperProfile.getInstance().insertHighlightFolder("Work", 2);
        SqliteHelperProfile.getInstance().insertHighlightFolder("Homework", 1);
        ActivityColorHighlights green = green(main);
        // The yellow verse 4 is excluded, so the green list has three rows.
        assertEquals(3, list(green).getAdapter().getItemCount());
        // Highlights offer no tag filter, so that menu item is hidden.
        assertFalse(((Toolbar) green.findViewById(R.id.toolbar)).getMenu().findItem(R.id.filter_tag_btn).isVisible());

        int folder = R.id.filter_folder_btn, rows = R.id.rv_highlight_filters, show = R.id.btn_show_highlights;
        // Work keeps only verse 1: neither Homework's verse 2 nor yellow verse 4.
        assertEquals(1, filter(green, folder, ActivityHighlightFilters.class, rows, show, "Work"));
        assertEquals("Genesis 1:1 KJV", text(list(green), 0, R.id.text));
        assertEquals(1, filter(green, folder, ActivityHighlightFilters.class, rows, show, "No folder"));
        assertEquals("Genesis 1:3 KJV", text(list(green), 0, R.id.text));
        // Ticking the chosen folder again clears the filter.
        assertEquals(3, filter(green, folder, ActivityHighlightFilters.class, rows, show, "No folder"));
    }
}
