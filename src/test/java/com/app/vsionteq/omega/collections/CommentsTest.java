/*
 * Drives More › Comments: verses are commented in the reader's popup, optionally filed in a folder
 * or a tag, then listed, opened, edited, deleted and filtered. The tests check the results in the
 * views, the preferences and the profile database. Unlike bookmarks, the comment list opens
 * straight from the More page, without a category screen.
 */
package com.app.vsionteq.omega.collections;

import static com.app.vsionteq.omega.AppSteps.follow;
import static com.app.vsionteq.omega.collections.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.vsionteq.omega.FreshAppRunner;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityCommentDetails;
import com.app.vsionteq.omega.activities.ActivityCommentFilters;
import com.app.vsionteq.omega.activities.ActivityCommentFolderTags;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 36: More › Comments, on comments made in the reader. */
@RunWith(FreshAppRunner.class)
public class CommentsTest {

    /**
     * Closes the reader and opens the comment list directly from the More page.
     */
    private static ActivityCommentDetails details(ActivityMain main) {
        close(main);
        main.findViewById(R.id.commentsBtn).performClick();
        return follow(main, ActivityCommentDetails.class);
    }

    @Test
    public void listOpenEditBackAndDelete() throws Exception {
        ActivityMain main = more();
        comment(main, 2, "Deep waters");
        ActivityCommentDetails details = details(main);
        assertEquals("Comments", details.toolbarTitle.getText().toString());
        RecyclerView list = list(details);
        assertEquals(1, list.getAdapter().getItemCount());

        // Preset to 1, so that the later value 2 shows the row tap saved the commented verse.
        SharedPrefsHelper.getInstance().save("verse", 1);
        row(list, "Genesis 1:2 KJV").findViewById(R.id.bookmark_details_layout).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("fromComments", false));
        reenter(main, open);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(2, (int) SharedPrefsHelper.getInstance().get("verse"));
        // Reopening verse 2's popup shows the stored text, and setting new text alone updates the
        // database; there is no save step.
        tap(main, 2, R.id.btn_comment);
        assertEquals("Deep waters", ((EditText) popup(R.id.et_comment)).getText().toString());
        ((EditText) popup(R.id.et_comment)).setText("Deep waters, dark");
        assertEquals("Deep waters, dark", SqliteHelperProfile.getInstance().getCommentVerses().get(0).getCommentText());

        // Since the reading came from comments, closing the reader starts the comment list again.
        close(main);
        details = follow(main, ActivityCommentDetails.class);
        list = list(details);
        row(list, "Genesis 1:2 KJV").findViewById(R.id.delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(SqliteHelperProfile.getInstance().getCommentVerses().isEmpty());
        // Back from the emptied list returns to pager page 6, the More tab that more() opens.
        details.onBackPressed();
        assertEquals(6, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void filtersByFolderTagOrNone() throws Exception {
        ActivityMain main = more();
        // Comments are written first, so that file() finds an existing comment on each verse to
        // file.
        for (int verse = 1; verse <= 4; verse++) comment(main, verse, "Comment " + verse);
        file(main, 1, R.id.btn_comment, R.id.addfolder_layout, ActivityCommentFolderTags.class, "Work");
        file(main, 2, R.id.btn_comment, R.id.addtag_layout, ActivityCommentFolderTags.class, "Hope");
        file(main, 4, R.id.btn_comment, R.id.addfolder_layout, ActivityCommentFolderTags.class, "Homework");
        ActivityCommentDetails details = details(main);
        assertEquals(4, list(details).getAdapter().getItemCount());

        int folder = R.id.filter_folder_btn, tag = R.id.filter_tag_btn;
        int rows = R.id.rv_bookmark_filters, show = R.id.btn_show_bookmarks;
        // Only verse 1 sits in Work; "Homework" is not matched by the name.
        assertEquals(1, filter(details, folder, ActivityCommentFilters.class, rows, show, "Work"));
        assertEquals("Genesis 1:1 KJV", text(list(details), 0, R.id.text));
        // Ticking Work a second time unticks it, and all four comments show again.
        assertEquals(4, filter(details, folder, ActivityCommentFilters.class, rows, show, "Work"));
        // Verses 2 and 3 have no folder; only verse 2 has Hope; verses 1, 3 and 4 have no tag.
        assertEquals(2, filter(details, folder, ActivityCommentFilters.class, rows, show, "No folder"));
        assertEquals(1, filter(details, tag, ActivityCommentFilters.class, rows, show, "Hope"));
        assertEquals(3, filter(details, tag, ActivityCommentFilters.class, rows, show, "No tag"));
        assertEquals(4, filter(details, folder, ActivityCommentFilters.class, rows, show, null));
    }
}
