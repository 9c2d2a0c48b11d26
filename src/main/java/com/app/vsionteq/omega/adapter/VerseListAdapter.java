package com.app.vsionteq.omega.adapter;

import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityReadingPlanBible;
import com.app.vsionteq.omega.fragment.PageMainBibleFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.BibleVerse;
import com.app.vsionteq.omega.model.BookmarkVerse;
import com.app.vsionteq.omega.model.CommentVerse;
import com.app.vsionteq.omega.model.HighlightVerse;
import com.app.vsionteq.omega.model.StrongsReference;
import java.util.ArrayList;
import java.util.List;

/*
 * RecyclerView adapter for Bible verses. Holds the shared state for bookmarks,
 * comments, highlights and Strong's references of the displayed chapter.
 */
public class VerseListAdapter extends RecyclerView.Adapter<VerseListAdapter.ViewHolder> {

    /**
     * Static, so every adapter instance shares one verse list, and each new adapter replaces it
     * for all of them.
     */
    public static List<BibleVerse> items = new ArrayList<>();
    /**
     * -1 means no row is selected. The constructor resets it to this value.
     */
    public static int selectedPosition = -1;
    private static boolean optionsIsVisible = false;
    public static Context ctx;
    public static String bibleVersion;
    public static String bibleBook;
    public static String testament;
    public int bibleChapter;
    public int countHighlightedMain = 0;
    public boolean isReadingPlan = false;
    /**
     * These five arrays are parallel and indexed by the same highlight index, with one entry per
     * name. Backgrounds use partial alpha so the verse text stays readable, while text colours are
     * opaque.
     */
    private static String[] highlightName = {"Yellow", "Green", "Blue", "Red", "Violet", "Gray"};
    private static int[] highlightColors = {0x33FFC000, 0x338BFF00, 0x3300B6FF, 0x33FF0056, 0x33B600FF, 0x333A3A3A};
    private static int[] highlightColorsDark = {0x40FFC000, 0x408BFF00, 0x4000B6FF, 0x40FF0056, 0x40B600FF, 0x33FFFFFF};
    private static int[] highlightText = {0xFFFFC000, 0xFF8BFF00, 0xFF00B6FF, 0xFFFF0056, 0xFFB600FF, 0xFF3A3A3A};
    private static int[] highlightTextDark = {0xFFFFC000, 0xFF8BFF00, 0xFF00B6FF, 0xFFFF0056, 0xFFB600FF, 0xFFFFFFFF};
    Layout layout;
    Point point;
    int[] location;
    int descColor;
    int titleColor;
    private int bodySelectionEnd;
    private int selectedStart;
    private int selectedEnd;
    private View popupVerses;

    public static int background;
    public static int height;
    public static ImageView folderImgBookmark;
    public static ImageView folderImgComment;
    public static ImageView folderImgHighlight;
    public static ImageView tagImgBookmark;
    public static ImageView tagImgComment;
    public static TextView textAddFolderBookmark;
    public static TextView textAddFolderComment;
    public static TextView textAddFolderHighlight;
    public static TextView textAddTagBookmark;
    public static TextView textAddTagComment;
    public static PopupWindow highlightPopupWindow;

    private static TextView tempItemText;
    private static RelativeLayout tempOptionsBtn;
    private static LinearLayout tempOptionsMenu;
    public static int currentVerse;
    public static String currentBook = "";
    public static int currentChapter = 0;

    public static int isFullHighlight = 0;

    public static AlertDialog alert;

    public static String currentVerseText = "";

    public static List<HighlightVerse> highlightVerses = new ArrayList<>();
    public static List<BookmarkVerse> bookmarkedVerses = new ArrayList<>();
    public static List<CommentVerse> commentVerses = new ArrayList<>();
    public static List<Integer> bookmarkedReferences = new ArrayList<>();
    public static List<Integer> commentReferences = new ArrayList<>();
    public static List<Integer> highlightReferences = new ArrayList<>();
    public static int highlightStart;
    public static int highlightEnd;
    public static boolean isLongClick = false;
    public static List<Integer> multipleReference = new ArrayList<>();
    public static ArrayList<ViewHolder> myViewHolders = new ArrayList<>();
    private static View tempItemView;

    public static ViewHolder globalViewHolder;
    public static View globalView;
    public static int globalPosition;

    public static View popupStrongsView;
    public static List<StrongsReference> strongsReferences = new ArrayList<>();
    public static List<Integer> startList = new ArrayList<>();
    public static List<Integer> endList = new ArrayList<>();

    public static boolean hasPrevious = false;

    public static ViewHolder[] viewHolders;
    public static BibleVerse[] bverse;
    public static int posStrong = 0;

    public static boolean strongsOn = false;
    private static ActivityReadingPlanBible activityReadingPlanBible;
    private static PageMainBibleFragment pageMainBibleFragment;

    private int baselineVerse = 0;
    public static FragmentTransaction ft;

    /**
     * Most fields set here are static, so the adapter constructed last decides the version, book,
     * testament and context for every caller.
     */
    public VerseListAdapter(Context ctx, List<BibleVerse> items, String bibleVersion, String bibleBook, String testament, int bibleChapter, boolean isReadingPlan, PageMainBibleFragment pageMainBibleFragment, ActivityReadingPlanBible activityReadingPlanBible) {
        VerseListAdapter.ctx = ctx;
        VerseListAdapter.items = items;
        VerseListAdapter.bibleVersion = bibleVersion;
        VerseListAdapter.bibleBook = bibleBook;
        VerseListAdapter.testament = testament;
        this.bibleChapter = bibleChapter;
        this.isReadingPlan = isReadingPlan;
        selectedPosition = -1;
        // Both arrays are sized to the chapter's verse count, so valid positions run from 0 to
        // items.size() - 1.
        viewHolders = new ViewHolder[items.size()];
        bverse = new BibleVerse[items.size()];
        VerseListAdapter.pageMainBibleFragment = pageMainBibleFragment;
        VerseListAdapter.activityReadingPlanBible = activityReadingPlanBible;
    }

    /**
     * This returns null for a position whose holder has not been stored yet. A position outside
     * the array throws.
     */
    public static ViewHolder getViewHolder(int position) {
        return viewHolders[position];
    }

    /**
     * A bookmark is inserted only when none exists, so repeated calls never duplicate it. The
     * cache lists are rebuilt from the database either way.
     */
    public static void bookmarkVerseFunction(String bibleBook, int bibleChapter, int currentVerse) {
        if (!SqliteHelperProfile.getInstance().bookmarkCommentExisting(bibleVersion, bibleBook, bibleChapter, currentVerse, "bookmarks")) {
            BookmarkVerse bookmarked = new BookmarkVerse(generateGUID(), bibleVersion, bibleBook, bibleChapter, currentVerse, getFormattedDate(), "Bible Verses", "", "");
            SqliteHelperProfile.getInstance().insertBibleBookmark(bookmarked);
        }

        // bookmarkedReferences is cleared in place, so code holding that list sees the refreshed
        // contents. bookmarkedVerses is replaced with a new list below.
        bookmarkedReferences.clear();
        bookmarkedVerses.clear();

        bookmarkedVerses = SqliteHelperProfile.getInstance().getBookmarkedVersesBible(bibleBook, bibleChapter, bibleVersion);

        // references are zero-based adapter positions
        for (int i = 0; i < bookmarkedVerses.size(); i++) {
            // For example, verse 5 maps to position 4.
            bookmarkedReferences.add(bookmarkedVerses.get(i).getVerse() - 1);
        }
    }

    /**
     * The text must not be empty, because the icon span starts at length - 1.
     */
    public static void addCommentIcon(TextView body, String addedText) {
        Drawable drawable = ctx.getResources().getDrawable(R.drawable.comment_icon);
        drawable.setBounds(0, 0, Math.round(body.getLineHeight() * 0.75f), Math.round(body.getLineHeight() * 0.75f));

        // With "false", the text is reset to addedText plus two spaces: the last space becomes the
        // icon and the other keeps a gap. Otherwise the current text is reused and its last
        // character is covered.
        if (((String) SharedPrefsHelper.getInstance().get("comment", "false")).equals("false")) {
            body.setText(addedText + "  ");
        }
        Spannable spannableString = Spannable.Factory.getInstance().newSpannable(body.getText());

        // the icon replaces the last character of the text
        spannableString.setSpan(new ImageSpan(ctx, R.drawable.comment_icon, ImageSpan.ALIGN_BASELINE), body.getText().length() - 1, body.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (((String) SharedPrefsHelper.getInstance().get("comment", "false")).equals("true")) {
            ClickableSpan myClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showCommentPopUp("single");
                    // The selection is cleared after the popup opens, so the next tap starts
                    // fresh.
                    selectedPosition = -1;
                }
            };
            // The click span covers the same character as the icon, so tapping the icon opens the
            // comment popup.
            spannableString.setSpan(myClickableSpan, body.getText().length() - 1, body.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        body.setText(spannableString);
        MovementMethod m = body.getMovementMethod();

        // ClickableSpan only receives taps under LinkMovementMethod. The existing method is kept
        // if it is already one.
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            body.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // setText above replaced the styled text, so Strong's markup is applied again.
        // globalPosition must be the row that owns body.
        if (strongsOn) {
            insertStrongs(getViewHolder(globalPosition).verseText, bverse[globalPosition]);
        }
    }
}
