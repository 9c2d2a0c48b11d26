/*
 * Binds one chapter's verse rows in a RecyclerView and layers on each row what the profile
 * database stores for it: highlight colour spans, a comment icon, a bookmark marker and, for the
 * "KJVStr" version, clickable Strong's number spans. Nearly all state is static and shared: the
 * context, the row holders indexed by position, the verse a popup acts on (currentBook,
 * currentChapter, currentVerse, globalPosition), the selection offsets and lists of zero-based row
 * positions. onCreateViewHolder reloads those lists, onBindViewHolder records each holder and
 * applies the decorations, and each row button sets the current verse before opening the bookmark,
 * comment or highlight popup that reads it. After a change the popups redraw the row by resetting
 * its text and reapplying the comment icon, the stored highlights and the Strong's spans. Tapping
 * a Strong's span opens a detail popup whose definition text gets further links from
 * setSpanSpecial or setSpanSpecial2.
 */
package com.app.vsionteq.omega.adapter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.ChooserArrayAdapter;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBookmarkFolderTags;
import com.app.vsionteq.omega.activities.ActivityCommentFolderTags;
import com.app.vsionteq.omega.activities.ActivityHighlightFolder;
import com.app.vsionteq.omega.activities.ActivityReadingPlanBible;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.fragment.PageMainBibleFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.helper.SqliteHelperStrongs;
import com.app.vsionteq.omega.model.BibleVerse;
import com.app.vsionteq.omega.model.BookmarkVerse;
import com.app.vsionteq.omega.model.CommentVerse;
import com.app.vsionteq.omega.model.HighlightVerse;
import com.app.vsionteq.omega.model.StrongsReference;
import com.app.vsionteq.omega.widget.FontColorSpan;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//Adapter that inflates verses from bible
//    For RecyclerView
// RecyclerView adapter that creates and binds verse rows, including highlight,
// bookmark, comment, strong's and share/copy handling.
/*
 * RecyclerView adapter for Bible verses. Holds the shared state for bookmarks,
 * comments, highlights and Strong's references of the displayed chapter.
 *
 * Views and context are static, so each method below writes into whichever widgets were last
 * assigned; all must be set, and ctx non-null, before any call.
 *
 * RecyclerView adapter for the verse list. Its state is held in static fields, so every caller
 * shares one set of references, views and selection.
 *
 * show verses, feature highlighting verses texts
 *
 * RecyclerView adapter for Bible verses. Selection and share state is held in static fields, so it
 * is shared by every instance and read by other classes.
 *
 * Adapter for the verse rows of the bible view. Also places the clickable Strong's
 * number spans in verse text and shows their popup.
 */
public class VerseListAdapter extends RecyclerView.Adapter<VerseListAdapter.ViewHolder> {

    /**
     * Static, so every adapter instance shares one verse list, and each new adapter replaces it
     * for all of them.
     *
     * These lists are static, so all adapter instances share them and the last chapter loaded
     * wins.
     */
    public static List<BibleVerse> items = new ArrayList<>();
    // Keep track for comments
    /**
     * -1 means no row is selected. The constructor resets it to this value.
     *
     * -1 means no verse is selected.
     *
     * -1 means no row is selected.
     */
    public static int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Shared by every row. The options button of any row flips it, and selectingRows sets it back
     * to false when a new row is selected, so the next tap on an options button opens the menu.
     */
    private static boolean optionsIsVisible = false;
    /**
     * Every static popup and span method inflates layouts and resolves resources through it. The
     * constructor sets it, and onCreateViewHolder replaces it with the RecyclerView's context.
     */
    public static Context ctx;
    /**
     * Translation used as the version key in every profile database query and in popup titles, so
     * it must match the version of the verses in items.
     */
    public static String bibleVersion;
    public static String bibleBook;
    /**
     * Compared with "OT" in setSpanSpecial and setSpanSpecial2. For that value the language index
     * stays on its first entry.
     */
    public static String testament;
    /**
     * Per instance, unlike the static book. onCreateViewHolder uses it with bibleBook to reload
     * the bookmark, comment and highlight lists.
     */
    public int bibleChapter;
    /**
     * Number of rows selected in multi-select mode. The multi-select button sets it to 1,
     * selectingRows adds or subtracts one for each toggled row, and reaching 0 cancels
     * multi-select.
     */
    public int countHighlightedMain = 0;
    /**
     * In reading-plan mode the Strong's check and the share text read the "rp_bible_version"
     * preference, and the multi-select button is hidden.
     */
    public boolean isReadingPlan = false;
    /**
     * These five arrays are parallel and indexed by the same highlight index, with one entry per
     * name. Backgrounds use partial alpha so the verse text stays readable, while text colours are
     * opaque.
     *
     * The array position is the color code passed to addHighlight, so reordering it changes which
     * code each name is stored with.
     */
    private static String[] highlightName = {"Yellow", "Green", "Blue", "Red", "Violet", "Gray"};
    /**
     * The light set applies when background equals the white_90 colour. Any other background uses
     * highlightColorsDark and highlightTextDark.
     */
    private static int[] highlightColors = {0x33FFC000, 0x338BFF00, 0x3300B6FF, 0x33FF0056, 0x33B600FF, 0x333A3A3A};
    private static int[] highlightColorsDark = {0x40FFC000, 0x408BFF00, 0x4000B6FF, 0x40FF0056, 0x40B600FF, 0x33FFFFFF};
    private static int[] highlightText = {0xFFFFC000, 0xFF8BFF00, 0xFF00B6FF, 0xFFFF0056, 0xFFB600FF, 0xFF3A3A3A};
    private static int[] highlightTextDark = {0xFFFFC000, 0xFF8BFF00, 0xFF00B6FF, 0xFFFF0056, 0xFFB600FF, 0xFFFFFFFF};
    Layout layout;
    Point point;
    int[] location;
    /**
     * Read from preferences in each ViewHolder constructor. onBindViewHolder applies descColor to
     * the verse number and titleColor to the verse text.
     */
    int descColor;
    int titleColor;
    private int bodySelectionEnd;
    private int selectedStart;
    private int selectedEnd;
    //popup related verse
    private View popupVerses;

    /**
     * Theme background read from preferences by every ViewHolder constructor. Comparisons with
     * white_90 throughout pick light or dark colours, and unselected rows are painted with it.
     */
    public static int background;
    /**
     * Display height in pixels. Each popup writes it just before comparing the space below the row
     * with the popup height.
     */
    public static int height;
    /**
     * These widgets are assigned when showBookmarkPopUp, showCommentPopUp or showPopupHighlight
     * inflates its layout. The getList...Folder and getList...Tag methods write into them, so they
     * can only run after the matching popup has assigned them.
     */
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
    // Popup with the highlight options
    public static PopupWindow highlightPopupWindow;

    /**
     * The three temp fields and tempItemView hold the row last selected by selectingRows. That row
     * is restored when another row is selected or when hideOptionsMenuMain runs.
     */
    private static TextView tempItemText;
    private static RelativeLayout tempOptionsBtn;
    private static LinearLayout tempOptionsMenu;
    /**
     * One-based number of the verse the open popup acts on. The row buttons set it before showing
     * a popup, and currentVerse - 1 is used as that verse's row position.
     */
    public static int currentVerse;
    /**
     * Book abbreviation and chapter of the verse an open popup acts on, set together with
     * currentVerse.
     */
    public static String currentBook = "";
    public static int currentChapter = 0;

    /**
     * Written by addHighlight: 1 after a whole-verse highlight, 0 after a partial one.
     */
    public static int isFullHighlight = 0;

    /**
     * Last confirmation dialog built by the bookmark, comment or highlight removal handlers.
     */
    public static AlertDialog alert;

    /**
     * Verse text that the highlight and comment popups measure ranges against. btnComment and
     * selectingRows store it trimmed; btnHighlight and StyleCallback store it untrimmed.
     */
    public static String currentVerseText = "";

    /**
     * Each list of verse objects is paired with a list of integers holding verse - 1 for each
     * entry. onBindViewHolder tests those integers with contains(position).
     */
    public static List<HighlightVerse> highlightVerses = new ArrayList<>();
    public static List<BookmarkVerse> bookmarkedVerses = new ArrayList<>();
    public static List<CommentVerse> commentVerses = new ArrayList<>();
    public static List<Integer> bookmarkedReferences = new ArrayList<>();
    public static List<Integer> commentReferences = new ArrayList<>();
    public static List<Integer> highlightReferences = new ArrayList<>();
    // for highlights
    public static int highlightStart;
    /**
     * Together with highlightStart, filled from the TextView selection by the highlight button and
     * by StyleCallback. addHighlight zeroes both in multiple mode so the whole verse is used.
     */
    public static int highlightEnd;
    /**
     * True while multi-select is active. The multi-select button sets it, and while it is true the
     * popups' dismiss listeners cancel multi-select in the fragment.
     */
    public static boolean isLongClick = false;
    /**
     * One-based verse numbers of the rows picked in multi-select, added and removed by
     * selectingRows.
     */
    public static List<Integer> multipleReference = new ArrayList<>();
    public static ArrayList<ViewHolder> myViewHolders = new ArrayList<>();
    private static View tempItemView;

    /**
     * Holder and view most recently created by onCreateViewHolder.
     */
    public static ViewHolder globalViewHolder;
    public static View globalView;
    /**
     * Adapter position of the selected row, used to find its view holder and its screen position.
     *
     * highlightStart and highlightEnd are character offsets into currentVerseText. A value of 0
     * for both, or equal values, means there is no selection.
     */
    public static int globalPosition;

    /**
     * Inflated anew on each ClickableStrong tap. displayGreek and displayHebrew find their text
     * views inside it, so they must run after that inflation.
     */
    public static View popupStrongsView;
    /**
     * insertStrongs appends to these three lists in step. A ClickableStrong built with an int
     * looks up its reference in strongsReferences by that index.
     */
    public static List<StrongsReference> strongsReferences = new ArrayList<>();
    public static List<Integer> startList = new ArrayList<>();
    public static List<Integer> endList = new ArrayList<>();

    /**
     * False until selectingRows first records a row in the temp fields. After that, every new
     * selection restores the recorded row first.
     */
    public static boolean hasPrevious = false;

    /**
     * Both arrays are sized to the verse count in the constructor and filled per position in
     * onBindViewHolder. Entries for rows not yet bound are null.
     */
    public static ViewHolder[] viewHolders;
    public static BibleVerse[] bverse;
    /**
     * Position of the row last touched on a Strong's-enabled verse. The touch listener sets it
     * before the span's click runs, and the Strong's popup is anchored on that row.
     */
    public static int posStrong = 0;

    /**
     * Set in onCreateViewHolder from the version preferences. When true, highlights add no text
     * colour, rows keep selectable text and insertStrongs adds number spans.
     */
    public static boolean strongsOn = false;
    /**
     * Stored by the constructor. The share dialog opens the Facebook share on the fragment when
     * one is present, otherwise on this activity.
     */
    private static ActivityReadingPlanBible activityReadingPlanBible;
    private static PageMainBibleFragment pageMainBibleFragment;

    private int baselineVerse = 0;
    public static FragmentTransaction ft;

    /**
     * Stores its arguments in static fields, so a new adapter replaces the context, verses and
     * book for every earlier adapter. It also clears the selection and allocates empty holder and
     * verse arrays for items.size() rows.
     */
    public VerseListAdapter(Context ctx, List<BibleVerse> items, String bibleVersion, String bibleBook, String testament, int bibleChapter, boolean isReadingPlan, PageMainBibleFragment pageMainBibleFragment, ActivityReadingPlanBible activityReadingPlanBible) {
        VerseListAdapter.ctx = ctx;
        VerseListAdapter.items = items;
        VerseListAdapter.bibleVersion = bibleVersion;
        VerseListAdapter.bibleBook = bibleBook;
        VerseListAdapter.testament = testament;
        this.bibleChapter = bibleChapter;
        this.isReadingPlan = isReadingPlan;
        // Any selection left from a previous chapter is dropped.
        selectedPosition = RecyclerView.NO_POSITION;
        viewHolders = new ViewHolder[items.size()];
        bverse = new BibleVerse[items.size()];
        VerseListAdapter.pageMainBibleFragment = pageMainBibleFragment;
        VerseListAdapter.activityReadingPlanBible = activityReadingPlanBible;
    }

    /**
     * Returns the holder last bound at the position, or null if that row was never bound.
     * RecyclerView reuses holders, so the result is whichever holder most recently showed that
     * row.
     */
    public static ViewHolder getViewHolder(int position) {
        return viewHolders[position];
    }

    /**
     * Inserts a bookmark for the verse unless one already exists. It then reloads the chapter's
     * bookmarks and rebuilds bookmarkedReferences so onBindViewHolder shows the marker.
     */
    public static void bookmarkVerseFunction(String bibleBook, int bibleChapter, int currentVerse) {
        // The existence check stops repeated taps on the bookmark button from inserting duplicate
        // rows.
        if (!SqliteHelperProfile.getInstance().bookmarkCommentExisting(bibleVersion, bibleBook, bibleChapter, currentVerse, "bookmarks")) {
            BookmarkVerse bookmarked = new BookmarkVerse(generateGUID(), bibleVersion, bibleBook, bibleChapter, currentVerse, getFormattedDate(), "Bible Verses", "", "");
            SqliteHelperProfile.getInstance().insertBibleBookmark(bookmarked);
        }

        bookmarkedReferences.clear();
        bookmarkedVerses.clear();

        // Reassigning replaces the cleared list object, so callers must read the static field
        // again rather than keep an earlier reference.
        bookmarkedVerses = SqliteHelperProfile.getInstance().getBookmarkedVersesBible(bibleBook, bibleChapter, bibleVersion);

        // references are zero-based adapter positions
        for (int i = 0; i < bookmarkedVerses.size(); i++) {
            bookmarkedReferences.add(bookmarkedVerses.get(i).getVerse() - 1);
        }
    }

    /**
     * Puts a comment icon on the last character of body, padding the text first when needed. The
     * icon opens the single comment popup when the "comment" preference is "true". The icon
     * replaces text, so callers reapply highlights afterwards.
     */
    public static void addCommentIcon(TextView body, String addedText) {
        Drawable drawable = ctx.getResources().getDrawable(R.drawable.comment_icon);
        drawable.setBounds(0, 0, Math.round(body.getLineHeight() * 0.75f), Math.round(body.getLineHeight() * 0.75f));

        // With "false", or when addedText lacks the two-space padding, the text is reset to
        // addedText plus two spaces: the last space becomes the icon and the other keeps a gap.
        // Otherwise the current, already padded text is reused and its last character is covered.
        if (SharedPrefsHelper.getInstance().get("comment", "false").equals("false") || !addedText.endsWith("  ")) {
            body.setText(addedText + "  ");
        }
        // A new Spannable copy of the current text is built, so the icon span can be added without
        // touching body until the setText below.
        Spannable spannableString = Spannable.Factory.getInstance().newSpannable(body.getText());

        // the icon replaces the last character of the text
        spannableString.setSpan(new ImageSpan(ctx, R.drawable.comment_icon, ImageSpan.ALIGN_BASELINE), body.getText().length() - 1, body.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // selectingRows saves "true" when a row is selected, so only the icon of a selected verse
        // answers taps. Other callers set the preference to "false" before calling here.
        if (SharedPrefsHelper.getInstance().get("comment", "false").equals("true")) {
            ClickableSpan myClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showCommentPopUp("single");
                    // Clearing the selection makes the next tap on any row count as a new
                    // selection.
                    selectedPosition = RecyclerView.NO_POSITION;
                }
            };
            spannableString.setSpan(myClickableSpan, body.getText().length() - 1, body.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        body.setText(spannableString);
        MovementMethod m = body.getMovementMethod();

        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod, so any
        // other movement method is replaced.
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            body.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // setText above replaced the styled text, so Strong's markup is applied again.
        // The id of body holds its verse number, which maps to its row position.
        if (strongsOn) {
            insertStrongs(body, bverse[body.getId() - 1]);
        }
    }
    //Show comment menu pop-up
    public static void showCommentPopUp(final String type) {
        int[] location = new int[2];
        View popupView = LayoutInflater.from(ctx).inflate(R.layout.popupmenu_comment, null);
        // The popup spans the screen width.
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Resizes the window for the keyboard and opens the keyboard at once, so the comment box
        // stays visible while typing.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        final EditText commentText = popupView.findViewById(R.id.et_comment);
        final TextView title_text = popupView.findViewById(R.id.txt_verse);
        ImageView bottom_arrow = popupView.findViewById(R.id.bottom_arrow);
        ImageView top_arrow = popupView.findViewById(R.id.top_arrow);
        LinearLayout addfolder_comment = popupView.findViewById(R.id.addfolder_layout);
        LinearLayout addtag_comment = popupView.findViewById(R.id.addtag_layout);
        TextView remove_comment = popupView.findViewById(R.id.btn_remove_comment);
        textAddFolderComment = popupView.findViewById(R.id.txt_add_folder);
        textAddTagComment = popupView.findViewById(R.id.txt_add_tag);
        folderImgComment = popupView.findViewById(R.id.img_folder);
        tagImgComment = popupView.findViewById(R.id.img_tag);
        // The multi-select verses are read once when the popup opens. Both the title and the text
        // watcher use this list.
        final List<BibleVerse> multipleComment = PageMainBibleFragment.showHighlightedVerse();

        //Insert listener for inserting text real time on textbox
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable textInput) {

                // Each edit is saved. The first edit of a verse without a comment inserts a row;
                // later edits only update its text.
                if (type.equals("single")) {
                    if (SqliteHelperProfile.getInstance()
                            .bookmarkCommentExisting(bibleVersion, currentBook, currentChapter, currentVerse, "comments") == false) {

                        //Insert comments when there is text added
                        CommentVerse comment = new CommentVerse(generateGUID(), bibleVersion, currentBook, currentChapter, currentVerse,
                                commentText.getText().toString(), getFormattedDate(), "", "");
                        // The new row's id and timestamp come from generateGUID and
                        // getFormattedDate.
                        SqliteHelperProfile.getInstance().insertBibleComment(comment);

                        commentReferences.clear();
                        commentVerses.clear();
                        commentVerses = SqliteHelperProfile.getInstance().getCommentVersesBible(currentBook, currentChapter, bibleVersion);

                        //Rebuild the list of verse positions that have comments
                        for (int position = 0; position < commentVerses.size(); position++) {
                            commentReferences.add(commentVerses.get(position).getVerse() - 1);
                        }
                        // With "false" saved, addCommentIcon appends two spaces to the current
                        // text and adds a non-clickable icon. The icon is drawn only here, when
                        // the comment row is created; later keystrokes take the update branch
                        // below.
                        SharedPrefsHelper.getInstance().save("comment", "false");
                        //highlighting with comment

                        addCommentIcon(getViewHolder(currentVerse - 1).verseText, getViewHolder(currentVerse - 1).verseText.getText().toString());
                        getViewHolder(currentVerse - 1).btnComment.setContentDescription(ctx.getResources().getString(R.string.editcomment));

                        // Resetting the text in addCommentIcon dropped the highlight spans, so
                        // each stored highlight of the verse is applied again. The count and the
                        // list are queried anew on every pass.
                        for (int i = 0; i < SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, currentBook, currentChapter, currentVerse); i++) {
                            List<HighlightVerse> highlightVerses = new ArrayList<HighlightVerse>();
                            highlightVerses = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, currentBook, currentChapter, currentVerse);

                            // If the shown text equals the stored highlight text, the stored end
                            // is read as a length and added to the start; otherwise it is used as
                            // the end offset. With start 4 and stored end 6, the first case
                            // colours 4 to 10 and the second 4 to 6.
                            if (getViewHolder(currentVerse - 1).verseText.getText().toString().trim()
                                    .equals(highlightVerses.get(i).getVerseText().trim())) {
                                getViewHolder(currentVerse - 1).verseText.setText(highlightColorVerse(getViewHolder(currentVerse - 1).verseText,
                                        highlightVerses.get(i).getHighlightColor(), highlightVerses.get(i).getIsFullHighlight(),
                                        highlightVerses.get(i).getHighlightedStarted(), (highlightVerses.get(i).getHighlightedStarted()) + (highlightVerses.get(i).getHighlightedEnded())));
                                getViewHolder(currentVerse - 1).btnComment.setContentDescription(ctx.getResources().getString(R.string.editcomment));

                            } else {
                                getViewHolder(currentVerse - 1).verseText.setText(highlightColorVerse(getViewHolder(currentVerse - 1).verseText,
                                        highlightVerses.get(i).getHighlightColor(), highlightVerses.get(i).getIsFullHighlight(),
                                        highlightVerses.get(i).getHighlightedStarted(), highlightVerses.get(i).getHighlightedEnded()));
                                getViewHolder(currentVerse - 1).btnComment.setContentDescription(ctx.getResources().getString(R.string.editcomment));
                            }

                        }

                    } else {

                        //Update comment if comment exists in that verse when keystroke event is detected
                        if (commentText.getText().toString().isEmpty() || commentText.getText().toString().equals("")) {
                            // Clearing the box stores an empty text. The comment row itself stays
                            // until the remove button deletes it.
                            SqliteHelperProfile.getInstance().updateCommentText(bibleVersion, currentBook, currentChapter, currentVerse, "");
                        } else {
                            SqliteHelperProfile.getInstance().updateCommentText(bibleVersion, currentBook, currentChapter, currentVerse,
                                    commentText.getText().toString());
                        }

                    }
                } else {
                    //when user uses multi-select, comment shows for each of the highlighted verse
                    multipleCommentVerseFunction(multipleComment, commentText);
                }
            }
        });
        //get single comment text and display it into "Add comment" box
        if (type.equals("single") && SqliteHelperProfile.getInstance()
                .bookmarkCommentExisting(bibleVersion, currentBook, currentChapter, currentVerse, "comments")) {
            // The existence check above guarantees the list holds at least one entry.
            CommentVerse commentv = SqliteHelperProfile.getInstance().getCommentExactVerse(bibleVersion, currentBook, currentChapter, currentVerse).get(0);
            // The watcher is already attached, so this setText also runs afterTextChanged. That
            // takes the update branch and writes the same text back.
            commentText.setText(commentv.getCommentText());
        }

        // The labels are looked up for the current verse even in multiple mode, where their
        // layouts are hidden below.
        getListCommentFolder(bibleVersion, currentBook, currentChapter, currentVerse);
        getListCommentTag(bibleVersion, currentBook, currentChapter, currentVerse);

        //show folder and tag layouts only for a single comment
        if (type.equals("single")) {
            //Sets title of popup menu
            title_text.setText(SqliteHelperBible.getInstance(bibleVersion).getAbbvLangFromAbbv(currentBook, bibleVersion) + " " +
                    currentChapter + ":" + currentVerse + ", " + bibleVersion);
            // The visible title gives the book abbreviation in the version's language,
            // chapter:verse and the version code. This description spells out book, chapter and
            // verse for screen readers and uses the version's long name.
            title_text.setContentDescription(SqliteHelperBible.getInstance(bibleVersion).getBookLang(currentBook, SharedPrefsHelper.getInstance().get("mainVersion", "KJV")) + " " +
                    App.getInstance().getResources().getString(R.string.chapter) + " " + currentChapter + ":" + App.getInstance().getResources().getString(R.string.verse) + " " + currentVerse + ", " +
                    SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));
            addfolder_comment.setVisibility(View.VISIBLE);
            addtag_comment.setVisibility(View.VISIBLE);

        } else {
            //multiple select on comments, hide folder and tag layouts and list the selected verse numbers in the title
            addfolder_comment.setVisibility(View.GONE);
            addtag_comment.setVisibility(View.GONE);
            // Each selected verse number is appended with "-" when it directly follows the
            // previous one and with "," otherwise. So 3, 4, 5, 8 gives "3-4-5,8"; runs are not
            // collapsed.
            String verseNums = "";
            for (int j = 0; j < multipleComment.size(); j++) {
                if (j == 0) {
                    verseNums = String.valueOf(multipleComment.get(j).getVerseNum());
                } else {
                    if (multipleComment.get(j - 1).getVerseNum() == (multipleComment.get(j).getVerseNum() - 1)) {
                        verseNums += "-" + multipleComment.get(j).getVerseNum();
                    } else {
                        verseNums += "," + multipleComment.get(j).getVerseNum();
                    }
                }
            }
            // Titles of five or more characters are cut to the first five plus "...", so "3-4-5,8"
            // shows as "3-4-5...". The list must not be empty, because get(0) supplies the book
            // and chapter.
            if (verseNums.length() < 5) {
                title_text.setText(multipleComment.get(0).getBookAbbv() + " " + multipleComment.get(0).getChapter() + ":" +
                        verseNums + ", " + bibleVersion);
                title_text.setContentDescription(SqliteHelperBible.getInstance(bibleVersion).getBookLang(multipleComment.get(0).getBookAbbv(), SharedPrefsHelper.getInstance().get("mainVersion", "KJV")) + " " +
                        App.getInstance().getResources().getString(R.string.chapter) + " " + multipleComment.get(0).getChapter() + ":" + App.getInstance().getResources().getString(R.string.verse) + " " + verseNums + ", " +
                        SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));
            } else {
                title_text.setText(multipleComment.get(0).getBookAbbv() + " " + multipleComment.get(0).getChapter() + ":" +
                        verseNums.substring(0, 5) + "..., " + bibleVersion);
                title_text.setContentDescription(SqliteHelperBible.getInstance(bibleVersion).getBookLang(multipleComment.get(0).getBookAbbv(), SharedPrefsHelper.getInstance().get("mainVersion", "KJV")) + " " +
                        App.getInstance().getResources().getString(R.string.chapter) + " " + multipleComment.get(0).getChapter() + ":" + App.getInstance().getResources().getString(R.string.verse) + " " +
                        verseNums.substring(0, 5) + ", " + SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));
            }

        }

        // Both arrows start hidden, and the placement below shows the one pointing at the row.
        bottom_arrow.setVisibility(View.INVISIBLE);
        top_arrow.setVisibility(View.INVISIBLE);

        // A background drawable lets outside touches dismiss the window, and focusable lets the
        // EditText take keyboard input.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        //Function for multi-select comment
        if (type.equals("multiple")) {

            //Show pop-up at an offset of 50dp from the top of the screen.
            final int pixels =
                    (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 50, ctx.getResources().getDisplayMetrics());
            // location is still {0, 0} here, so the multiple popup sits at the left edge, 50dp
            // from the top.
            popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, location[0], pixels);
            top_arrow.setVisibility(View.VISIBLE);
            // In multiple mode the folder and tag rows are hidden and also disabled and faded.
            addfolder_comment.setEnabled(false);
            addfolder_comment.setAlpha(0.5f);
            addtag_comment.setEnabled(false);
            addtag_comment.setAlpha(0.5f);
            folderImgComment.setEnabled(false);
            folderImgComment.setAlpha(0.5f);
            tagImgComment.setEnabled(false);
            tagImgComment.setAlpha(0.5f);
        }
        //Setting the location for comment pop-up menu for single-comment.
        else {
            // Screen position of the selected row. globalPosition must name a bound row, or
            // getViewHolder returns null.
            getViewHolder(globalPosition).itemView.getLocationOnScreen(location);
            final int heightofverse = getViewHolder(globalPosition).itemView.getHeight();
            Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            height = display.getHeight();

            // Expected popup height of 330dp, for example 660 px at a density of 2.
            final float popupHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 330, ctx.getResources().getDisplayMetrics());

            // Row top minus popup height minus row height. The row height is added back when the
            // popup is shown, so it ends at the row's top edge.
            int popupTop = location[1] - Math.round(popupHeight)
                    - getViewHolder(globalPosition).itemView.getHeight();

            // Space from the row's top to the screen bottom. With height 1920, row top 1500, row
            // height 100 and popup 660, 420 is less than 760, so the popup opens above at y 840
            // with the bottom arrow. Otherwise it opens at row bottom minus 30 with the top arrow.
            int distanceToScreenBottom = height - location[1];
            // Both SDK branches place the popup the same way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (distanceToScreenBottom < popupHeight + getViewHolder(globalPosition).itemView.getHeight()) {
                    popupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP, location[0], (popupTop + getViewHolder(globalPosition).itemView.getHeight()));
                    bottom_arrow.setVisibility(View.VISIBLE);
                } else {
                    popupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP, location[0], (location[1] + getViewHolder(globalPosition).itemView.getHeight() - 30));
                    top_arrow.setVisibility(View.VISIBLE);
                }
            } else {
                if (distanceToScreenBottom < popupHeight + getViewHolder(globalPosition).itemView.getHeight()) {
                    popupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP, location[0], (popupTop + getViewHolder(globalPosition).itemView.getHeight()));
                    bottom_arrow.setVisibility(View.VISIBLE);

                } else {
                    popupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP, location[0], (location[1] + getViewHolder(globalPosition).itemView.getHeight() - 30));
                    top_arrow.setVisibility(View.VISIBLE);
                }
            }

        }

        //Dimming effect background for pop-up menu
        View popupViewGroup = null;
        // The window root to dim is the content view's grandparent from API 23 on, its parent on
        // API 19 to 22, and its grandparent before API 19. The N check only repeats the M result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupViewGroup = (View) popupWindow.getContentView().getParent();
        } else {
            popupViewGroup = (View) popupWindow.getContentView().getParent().getParent();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            popupViewGroup = (View) popupWindow.getContentView().getParent().getParent();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            popupViewGroup = (View) popupWindow.getContentView().getParent().getParent();
        }
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        // The view must be the popup window's root for its layout params to be
        // WindowManager.LayoutParams. Assigning flags replaces the window's other flags with
        // FLAG_DIM_BEHIND alone.
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) (popupViewGroup).getLayoutParams();
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Darkens what lies behind the popup by 30 percent.
        p.dimAmount = 0.3f;
        windowManager.updateViewLayout((popupViewGroup), p);

        // Captured for the dismiss listener, which needs the view's window token to close the
        // keyboard.
        final View finalpopupView = popupView;





        //Listener for adding folder in comment
        addfolder_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Folders and tags attach to an existing comment row, so the user must type a
                // comment before either screen opens.
                if (SqliteHelperProfile.getInstance()
                        .bookmarkCommentExisting(bibleVersion, currentBook, currentChapter, currentVerse, "comments")) {
                    Intent bookmark = new Intent(ctx, ActivityCommentFolderTags.class);
                    bookmark.putExtra("commentsTagFolder", "FOLDERS");
                    bookmark.putExtra("version", bibleVersion);
                    bookmark.putExtra("book", currentBook);
                    bookmark.putExtra("chapter", currentChapter);
                    bookmark.putExtra("verse", currentVerse);
                    bookmark.putExtra("type", type);
                    bookmark.putExtra("from", "main");
                    // Dismissing first runs the dismiss listener, which restores the toolbar and
                    // may cancel multi-select, before the folder screen starts.
                    popupWindow.dismiss();
                    ctx.startActivity(bookmark);
                } else {
                    Toast toast = Toast.makeText(v.getContext(), R.string.first_add_comment, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                }

            }
        });


        //Listener for adding tag in comment
        addtag_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SqliteHelperProfile.getInstance()
                        .bookmarkCommentExisting(bibleVersion, currentBook, currentChapter, currentVerse, "comments")) {
                    Intent bookmark = new Intent(ctx, ActivityCommentFolderTags.class);
                    bookmark.putExtra("commentsTagFolder", "TAGS");
                    bookmark.putExtra("version", bibleVersion);
                    bookmark.putExtra("book", currentBook);
                    bookmark.putExtra("chapter", currentChapter);
                    bookmark.putExtra("verse", currentVerse);
                    bookmark.putExtra("type", type);
                    bookmark.putExtra("from", "main");
                    popupWindow.dismiss();
                    ctx.startActivity(bookmark);
                } else {
                    Toast toast = Toast.makeText(v.getContext(), R.string.first_add_comment, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                }
            }
        });

        remove_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box means there is nothing to remove, so only a toast is shown.
                if (commentText.getText().toString().isEmpty()) {
                    Toast toast = Toast.makeText(ctx, ctx.getResources().getString(R.string.comment_blank), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle(ctx.getResources().getString(R.string.delete_comment));
                    builder.setCancelable(true);

                    builder.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // For one verse: lower the use count of each folder and tag
                                    // holding the comment, then delete the comment. Then restore
                                    // the plain verse text, reapply highlights and Strong's spans,
                                    // and rebuild commentReferences.
                                    if (type.equals("single")) {
                                        List<String> folderList = new ArrayList<String>();
                                        List<String> tagList = new ArrayList<String>();

                                        //Check number in comment folder and remove if exists
                                        if(SqliteHelperProfile.getInstance()
                                                .getBookmarkCommentFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, "comments")!=null) {

                                            // getItemsFoldersTags splits the folder entry string
                                            // on commas or "|".
                                            folderList = getItemsFoldersTags(SqliteHelperProfile.getInstance()
                                                    .getBookmarkCommentFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, "comments"));

                                            for (int i = 0; i < folderList.size(); i++) {
                                                // Only empty names are skipped; every other name has
                                                // its folder count lowered.
                                                if (!folderList.get(i).equals("") || !folderList.get(i).isEmpty()) {
                                                    SqliteHelperProfile.getInstance().removeCountBookmarkCommentFolders(folderList.get(i), "comments");
                                                }
                                            }
                                        }

                                        //Check number in comment tag and remove if exists
                                        if(SqliteHelperProfile.getInstance()
                                                .getBookmarkCommentTagEntries(bibleVersion, currentBook, currentChapter, currentVerse, "comments")!=null) {

                                            tagList = getItemsFoldersTags(SqliteHelperProfile.getInstance()
                                                    .getBookmarkCommentTagEntries(bibleVersion, currentBook, currentChapter, currentVerse, "comments"));

                                            for (int i = 0; i < tagList.size(); i++) {
                                                if (!tagList.get(i).equals("") || !tagList.get(i).isEmpty()) {
                                                    SqliteHelperProfile.getInstance().removeCountBookmarkCommentTags(tagList.get(i), "comments");
                                                }
                                            }
                                        }

                                        folderList.clear();
                                        tagList.clear();

                                        SqliteHelperProfile.getInstance().deleteBookmarkComment(bibleVersion, currentBook, currentChapter, currentVerse, "comments");
                                        // currentVerseText is the trimmed verse text, so this
                                        // drops the icon padding and all spans. The highlights and
                                        // Strong's spans are added back below.
                                        getViewHolder(globalPosition).verseText.setText(currentVerseText);

                                        // Here globalPosition + 1 serves as the verse number for
                                        // the highlight queries.
                                        for (int j = 0; j < SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, currentBook, currentChapter, globalPosition + 1); j++) {
                                            List<HighlightVerse> highlightVerses = new ArrayList<HighlightVerse>();
                                            highlightVerses = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, currentBook, currentChapter, globalPosition + 1);

                                            if (getViewHolder(globalPosition).verseText.getText().toString().trim()
                                                    .equals(highlightVerses.get(j).getVerseText().trim())) {
                                                getViewHolder(globalPosition).verseText.setText(highlightColorVerse(getViewHolder(globalPosition).verseText,
                                                        highlightVerses.get(j).getHighlightColor(), highlightVerses.get(j).getIsFullHighlight(),
                                                        highlightVerses.get(j).getHighlightedStarted(), (highlightVerses.get(j).getHighlightedStarted()) + (highlightVerses.get(j).getHighlightedEnded())));
                                            } else {
                                                getViewHolder(globalPosition).verseText.setText(highlightColorVerse(getViewHolder(globalPosition).verseText,
                                                        highlightVerses.get(j).getHighlightColor(), highlightVerses.get(j).getIsFullHighlight(),
                                                        highlightVerses.get(j).getHighlightedStarted(), highlightVerses.get(j).getHighlightedEnded()));
                                            }
                                        }
                                        commentReferences.clear();
                                        commentVerses.clear();
                                        commentVerses = SqliteHelperProfile.getInstance().getCommentVersesBible(currentBook, currentChapter, bibleVersion);

                                        for (int position = 0; position < commentVerses.size(); position++) {
                                            commentReferences.add(commentVerses.get(position).getVerse() - 1);
                                        }

                                        if (strongsOn) {
                                            insertStrongs(getViewHolder(globalPosition).verseText, bverse[globalPosition]);
                                        }
                                        getViewHolder(globalPosition).btnComment.setContentDescription(ctx.getResources().getString(R.string.comment_verse_label));
                                    } else {
                                        multipleRemoveCommentFunction(multipleComment);
                                    }

                                    // Clearing the selection and closing the popup end the action
                                    // whichever branch ran.
                                    selectedPosition = RecyclerView.NO_POSITION;
                                    popupWindow.dismiss();
                                }
                            });
                    builder.setNegativeButton(R.string.no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    alert = builder.create();
                    alert.show();
                }
            }
        });

        //Handle if comment menu is dismissed
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                // Closes the keyboard opened by SOFT_INPUT_STATE_VISIBLE.
                if (finalpopupView != null) {
                    ((InputMethodManager) finalpopupView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(finalpopupView.getWindowToken(), 0);
                }
                // Restores the toolbar that the fragment hides while a row is selected.
                PageMainBibleFragment.showToolbarOnly();

                // In multi-select mode, closing any popup ends the selection; otherwise the window
                // is dismissed.
                if (isLongClick) {
                    PageMainBibleFragment.cancelMultiSelect();
                } else {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Shows the comment's folders in the popup label, or the add-folder prompt. The stored entry
     * puts "|" between names, which are shown joined by ", ", so "Work|Home" becomes "Work, Home".
     * showCommentPopUp must already have assigned textAddFolderComment and folderImgComment.
     */
    public static void getListCommentFolder(String version, String bookAbbv, int chapter, int verse) {

        if (SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(version, bookAbbv, chapter, verse, "comments") != null) {

            String Data = SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(version, bookAbbv, chapter, verse, "comments");
            String[] DataCommentFolder = Data.split("\\|");
            String DataCombine = "";
            for (int i = 0; i < DataCommentFolder.length; i++) {
                if (i < DataCommentFolder.length - 1)
                    DataCombine += DataCommentFolder[i] + ", ";
                else
                    DataCombine += DataCommentFolder[i];
            }

            textAddFolderComment.setText(DataCombine);
            textAddFolderComment.setTextColor(ctx.getResources().getColor(R.color.warm_grey));
            folderImgComment.setImageResource(R.drawable.folder);

        } else {

            textAddFolderComment.setText(R.string.add_folder_label);
            textAddFolderComment.setTextColor(ctx.getResources().getColor(R.color.maryGold));
            folderImgComment.setImageResource(R.drawable.addfolder_small);

        }
        // an empty entry list also means no folder is assigned
        if (SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(version, bookAbbv, chapter, verse, "comments") != null && SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(version, bookAbbv, chapter, verse, "comments").isEmpty()) {

            textAddFolderComment.setText(R.string.add_folder_label);
            textAddFolderComment.setTextColor(ctx.getResources().getColor(R.color.maryGold));
            folderImgComment.setImageResource(R.drawable.addfolder_small);


        }

    }

    /**
     * Shows the highlight's folder names in the highlight popup, trying four lookups in turn. The
     * first non-empty result is shown joined by ", ", and the add-folder prompt appears when none
     * matches.
     */
    public static void getListHighlightFolder(String version, String bookAbbv, int chapter, int verse, String vMain, int startWord, int endWord) {
        try {
            // try the exact range, then the range extended by two, then the selected text alone, then a partial highlight
            if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(version, bookAbbv, chapter, verse, vMain, startWord, endWord) != null && !SqliteHelperProfile.getInstance().getHighlightFolderEntries(version, bookAbbv, chapter, verse, vMain, startWord, endWord).isEmpty()) {

                String Data = SqliteHelperProfile.getInstance().getHighlightFolderEntries(version, bookAbbv, chapter, verse, vMain, startWord, endWord);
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

            } else if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(version, bookAbbv, chapter, verse, vMain, startWord, endWord + 2) != null && !SqliteHelperProfile.getInstance().getHighlightFolderEntries(version, bookAbbv, chapter, verse, vMain, startWord, endWord + 2).isEmpty()) {
                // For example, an exact range 0 to 30 is retried as 0 to 32.
                String Data = SqliteHelperProfile.getInstance().getHighlightFolderEntries(version, bookAbbv, chapter, verse, vMain, startWord, endWord + 2);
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


            } else if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(version, bookAbbv, chapter, verse, vMain.substring(startWord, endWord), startWord, endWord) != null && !SqliteHelperProfile.getInstance().getHighlightFolderEntries(version, bookAbbv, chapter, verse, vMain.substring(startWord, endWord), startWord, endWord).isEmpty()) {

                // Here the stored text is the selected substring. substring throws if endWord
                // passes the text length, and the catch below then leaves the labels as they were.
                String Data = SqliteHelperProfile.getInstance().getHighlightFolderEntries(version, bookAbbv, chapter, verse, vMain.substring(startWord, endWord), startWord, endWord);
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

            } else if (SqliteHelperProfile.getInstance().getHighlightFolderEntriesPartialHighlight(version, bookAbbv, chapter, verse, vMain.substring(startWord, endWord), startWord, vMain.length()) != null && !SqliteHelperProfile.getInstance().getHighlightFolderEntriesPartialHighlight(version, bookAbbv, chapter, verse, vMain.substring(startWord, endWord), startWord, vMain.length()).isEmpty()) {

                String Data = SqliteHelperProfile.getInstance().getHighlightFolderEntriesPartialHighlight(version, bookAbbv, chapter, verse, vMain.substring(startWord, endWord), startWord, vMain.length());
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
            // Any failure, such as an out-of-range substring, is logged, and the labels keep their
            // last values.
            Log.e("error", "error: " + e.toString());
        }


    }

    /**
     * Tag counterpart of getListCommentFolder: "|"-separated names are shown joined by ", ", or
     * the add-tag prompt appears when the entry is null or empty.
     */
    public static void getListCommentTag(String version, String bookAbbv, int chapter, int verse) {
        if (SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(version, bookAbbv, chapter, verse, "comments") != null) {

            String Data = SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(version, bookAbbv, chapter, verse, "comments");
            String[] DataCommentTag = Data.split("\\|");
            String DataCombine = "";
            for (int i = 0; i < DataCommentTag.length; i++) {
                if (i < DataCommentTag.length - 1)
                    DataCombine += DataCommentTag[i] + ", ";
                else
                    DataCombine += DataCommentTag[i];
            }
            textAddTagComment.setText(DataCombine);

            textAddTagComment.setTextColor(ctx.getResources().getColor(R.color.warm_grey));
            tagImgComment.setImageResource(R.drawable.tag);

        } else {
            textAddTagComment.setText(R.string.add_tag_label);
            textAddTagComment.setTextColor(ctx.getResources().getColor(R.color.maryGold));
            tagImgComment.setImageResource(R.drawable.tag_small_orange);
        }

        // an empty entry list also means no tag is assigned
        if (SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(version, bookAbbv, chapter, verse, "comments") != null && SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(version, bookAbbv, chapter, verse, "comments").isEmpty()) {

            textAddTagComment.setText(R.string.add_tag_label);
            textAddTagComment.setTextColor(ctx.getResources().getColor(R.color.maryGold));
            tagImgComment.setImageResource(R.drawable.tag_small_orange);
        }

    }

    /**
     * type "single" uses currentBook, currentChapter, currentVerse and the row at globalPosition;
     * "multiple" uses the fragment's selected verses. The caller creates the bookmark before the
     * popup opens, so the popup only edits folders and tags or removes the bookmark.
     */
    public static void showBookmarkPopUp(final String type) {
        Log.d("bookmark123", "it went here sa showbookmark popup");
        LayoutInflater ll = LayoutInflater.from(ctx);
        View view = ll.inflate(R.layout.popupmenu_bookmark, null);

        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Copied now, so the remove handler resets this row even if another row is selected while
        // the popup is open.
        int rowPosition = globalPosition;


        List<BibleVerse> highlightedverse = PageMainBibleFragment.showHighlightedVerse();

        ImageView bottom_arrow = view.findViewById(R.id.bottom_arrow);
        ImageView top_arrow = view.findViewById(R.id.top_arrow);
        TextView txtVerse = view.findViewById(R.id.txt_verse);
        LinearLayout addFolder = view.findViewById(R.id.addfolder_layout);
        LinearLayout addTags = view.findViewById(R.id.addtag_layout);

        textAddFolderBookmark = view.findViewById(R.id.txt_add_folder);
        textAddTagBookmark = view.findViewById(R.id.txt_add_tag);

        folderImgBookmark = view.findViewById(R.id.img_folder);
        tagImgBookmark = view.findViewById(R.id.img_tag);


        TextView removeBookmark = view.findViewById(R.id.btn_remove_bookmark);
        LinearLayout bookmarkLayout = view.findViewById(R.id.bookmark_layout);

        // The labels are filled before any branch, so the folder and tag rows show current values.
        getListBookmarkFolder(bibleVersion, currentBook, currentChapter, currentVerse);
        getListBookmarkTag(bibleVersion, currentBook, currentChapter, currentVerse);


        if (type.equals("single")) {

            txtVerse.setText(SqliteHelperBible.getInstance(bibleVersion).getAbbvLangFromAbbv(currentBook, bibleVersion) +
                    " " + currentChapter + ":" + currentVerse + ", " + bibleVersion);


            String bookAbbvLang = SqliteHelperBible.getInstance(bibleVersion).getBookLang(currentBook, SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
            txtVerse.setContentDescription(bookAbbvLang + " " + App.getInstance().getResources().getString(R.string.chapter) + " " + currentChapter + ":" + App.getInstance().getResources().getString(R.string.verse) + " " + currentVerse + ", " + SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));

            addFolder.setVisibility(View.VISIBLE);
            addTags.setVisibility(View.VISIBLE);
        } else {


            addFolder.setVisibility(View.GONE);
            addTags.setVisibility(View.GONE);
            // Built like the comment popup title: 3, 4, 5, 8 gives "3-4-5,8", and titles of five
            // or more characters are cut to five plus "...".
            String startStopNumbers = "";
            boolean isContinuous;
            for (int i = 0; i < highlightedverse.size(); i++) {
                if (i == 0) {
                    startStopNumbers = String.valueOf(highlightedverse.get(i).getVerseNum());
                } else {
                    isContinuous = highlightedverse.get(i - 1).getVerseNum() == highlightedverse.get(i).getVerseNum() - 1;

                    if (isContinuous) {
                        startStopNumbers = startStopNumbers + "-" + highlightedverse.get(i).getVerseNum();

                    } else {
                        startStopNumbers = startStopNumbers + "," + highlightedverse.get(i).getVerseNum();
                    }
                }

            }


            if (startStopNumbers.length() < 5) {
                txtVerse.setText(highlightedverse.get(0).getBookAbbv() + " " + highlightedverse.get(0).getChapter() + ":" + startStopNumbers + ", " + bibleVersion);
                String bookAbbvLang = SqliteHelperBible.getInstance(bibleVersion).getBookLang(highlightedverse.get(0).getBookAbbv(), SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
                txtVerse.setContentDescription(bookAbbvLang + " " + App.getInstance().getResources().getString(R.string.chapter) + " " + highlightedverse.get(0).getChapter() + ":" + App.getInstance().getResources().getString(R.string.verse) + " " + startStopNumbers + ", " + SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));

            } else {


                txtVerse.setText(highlightedverse.get(0).getBookAbbv() + " " + highlightedverse.get(0).getChapter() + ":" + (startStopNumbers.substring(0, 5)) + "..., " + bibleVersion);

                String bookAbbvLang = SqliteHelperBible.getInstance(bibleVersion).getBookLang(highlightedverse.get(0).getBookAbbv(), SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
                txtVerse.setContentDescription(bookAbbvLang + " " + App.getInstance().getResources().getString(R.string.chapter) + " " + highlightedverse.get(0).getChapter() + ":" + App.getInstance().getResources().getString(R.string.verse) + " " + ((startStopNumbers.substring(0, 5))) + ", " + SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));

            }
        }
        bottom_arrow.setVisibility(View.INVISIBLE);
        top_arrow.setVisibility(View.INVISIBLE);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Not focusable, because the popup has no text field; outside touches still close it.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);

        int[] location = new int[2];

        if (type.equals("multiple")) {

            float pxDimension = 50f;
            int topoffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pxDimension, ctx.getResources().getDisplayMetrics());
            // location is still {0, 0}, so the popup opens at the left edge, 50dp from the top.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], topoffset);
            top_arrow.setVisibility(View.VISIBLE);
            addFolder.setEnabled(false);
            addFolder.setAlpha(0.5f);
            addTags.setEnabled(false);
            addTags.setAlpha(0.5f);

            folderImgBookmark.setEnabled(false);
            folderImgBookmark.setAlpha(0.5f);
            tagImgBookmark.setEnabled(false);
            tagImgBookmark.setAlpha(0.5f);
        } else {
            getViewHolder(rowPosition).itemView.getLocationOnScreen(location);
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

            height = wm.getDefaultDisplay().getHeight();
            // Expected popup height of 210dp, for example 420 px at a density of 2.
            float pxDimension = 210f;
            // Expected popup height in pixels
            float popupHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pxDimension, ctx.getResources().getDisplayMetrics());
            // Shown at y plus the row height, the popup ends at the row's top edge. pointerTop
            // puts the popup's top 30 px above the row's bottom edge.
            int y = location[1] - Math.round(popupHeight) - getViewHolder(rowPosition).itemView.getHeight();
            int pointerTop = location[1] + getViewHolder(rowPosition).itemView.getHeight() - 30;
            // If the space below the row's top is less than popup plus row height, the popup opens
            // above with the bottom arrow, otherwise below with the top arrow. Both SDK branches
            // do the same.
            int availableScreenHeight = height - location[1];

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                if (availableScreenHeight < popupHeight + getViewHolder(rowPosition).itemView.getHeight()) {
                    popupWindow.showAtLocation(getViewHolder(rowPosition).itemView, Gravity.TOP, location[0], y + getViewHolder(rowPosition).itemView.getHeight());
                    bottom_arrow.setVisibility(View.VISIBLE);
                } else {
                    popupWindow.showAtLocation(getViewHolder(rowPosition).itemView, Gravity.TOP, location[0], pointerTop);
                    top_arrow.setVisibility(View.VISIBLE);
                }

            } else {


                if (availableScreenHeight < popupHeight + getViewHolder(rowPosition).itemView.getHeight()) {
                    popupWindow.showAtLocation(getViewHolder(rowPosition).itemView, Gravity.TOP, location[0], y + getViewHolder(rowPosition).itemView.getHeight());
                    bottom_arrow.setVisibility(View.VISIBLE);
                } else {
                    popupWindow.showAtLocation(getViewHolder(rowPosition).itemView, Gravity.TOP, location[0], pointerTop);
                    top_arrow.setVisibility(View.VISIBLE);
                }
            }
        }


        View container;
        // Window root used for dimming: grandparent before API 19, parent on API 19 to 22,
        // grandparent from API 23 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        } else {
            container = (View) popupWindow.getContentView().getParent();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }

        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // Assigning flags replaces the window's other flags with FLAG_DIM_BEHIND alone. dimAmount
        // 0.3 darkens the screen behind by 30 percent.
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);

        addFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No existence check is needed, because btnBookmark inserts the bookmark before
                // opening this popup, and in multiple mode this row is hidden.
                Intent intent = new Intent(ctx, ActivityBookmarkFolderTags.class);
                intent.putExtra("bookmarkTagFolder", "FOLDERS");
                intent.putExtra("version", bibleVersion);
                intent.putExtra("book", currentBook);
                intent.putExtra("chapter", currentChapter);
                intent.putExtra("verse", currentVerse);
                intent.putExtra("type", type);
                intent.putExtra("from", "main");
                popupWindow.dismiss();
                ctx.startActivity(intent);

            }
        });

        addTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, ActivityBookmarkFolderTags.class);
                intent.putExtra("bookmarkTagFolder", "TAGS");
                intent.putExtra("version", bibleVersion);
                intent.putExtra("book", currentBook);
                intent.putExtra("chapter", currentChapter);
                intent.putExtra("verse", currentVerse);
                intent.putExtra("type", type);
                popupWindow.dismiss();
                intent.putExtra("from", "main");
                ctx.startActivity(intent);

            }
        });


        removeBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(ctx.getResources().getString(R.string.delete_bookmark));
                builder.setCancelable(true);

                builder.setPositiveButton(
                        R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {


                                // For one verse: lower the use count of each folder and tag
                                // holding the bookmark, delete the bookmark, and reset the row to
                                // show the plain verse number.
                                if (type.equals("single")) {


                                    List<String> folderItem = new ArrayList<>();
                                    List<String> tagItem = new ArrayList<>();

                                    if (SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, "bookmarks") != null) {
                                        folderItem = getItemsFoldersTags(SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, "bookmarks"));


                                        for (int i = 0; i < folderItem.size(); i++) {
                                            // Only empty names are skipped.
                                            if (!(folderItem.get(i).equals("")) || !(folderItem.get(i).isEmpty())) {
                                                SqliteHelperProfile.getInstance().removeCountBookmarkCommentFolders(folderItem.get(i), "bookmarks");

                                            }
                                        }
                                    }


                                    if (SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(bibleVersion, currentBook, currentChapter, currentVerse, "bookmarks") != null) {
                                        tagItem = getItemsFoldersTags(SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(bibleVersion, currentBook, currentChapter, currentVerse, "bookmarks"));


                                        for (int i = 0; i < tagItem.size(); i++) {
                                            if (!(tagItem.get(i).equals("")) || !(tagItem.get(i).isEmpty())) {
                                                SqliteHelperProfile.getInstance().removeCountBookmarkCommentTags(tagItem.get(i), "bookmarks");

                                            }
                                        }
                                    }

                                    folderItem.clear();
                                    tagItem.clear();

                                    // removeBookmarks also reloads bookmarkedReferences and
                                    // cancels multi-select in the fragment.
                                    removeBookmarks(currentBook, currentChapter, currentVerse, bibleVersion);
                                    // The options menu is hidden, and the row goes back to the
                                    // plain verse number without the marker.
                                    getViewHolder(rowPosition).optionsMenu.setVisibility(View.INVISIBLE);

                                    getViewHolder(rowPosition).bookmarkMarker.setVisibility(View.INVISIBLE);
                                    getViewHolder(rowPosition).versenumBookmark.setVisibility(View.INVISIBLE);
                                    getViewHolder(rowPosition).verseNum.setVisibility(View.VISIBLE);
                                    getViewHolder(rowPosition).btnBookmark.setContentDescription(ctx.getResources().getString(R.string.bookmark_verse_label));
                                } else {
                                    // The fragment removes the bookmarks of all selected verses.
                                    removeBk();
                                }

                                selectedPosition = RecyclerView.NO_POSITION;

                                popupWindow.dismiss();


                            }
                        });


                builder.setNegativeButton(
                        R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                alert = builder.create();
                alert.show();
            }
        });


        View popupView = view;
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Dismissal restores the toolbar, ends multi-select if it is active, and closes
                // any keyboard.
                PageMainBibleFragment.showToolbarOnly();
                if (isLongClick) {
                    PageMainBibleFragment.cancelMultiSelect();
                }

                if (popupView != null) {
                    InputMethodManager imm = (InputMethodManager) popupView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(popupView.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * Runs on every keystroke of the multiple comment popup. Verses without a comment get a new
     * row with the typed text and a comment icon; verses that already have one get their text
     * replaced.
     */
    public static void multipleCommentVerseFunction(List<BibleVerse> listSelectedVerse, TextView txtComment) {


        for (int x = 0; x < listSelectedVerse.size(); x++) {


            if (!(SqliteHelperProfile.getInstance().bookmarkCommentExisting(bibleVersion, listSelectedVerse.get(x).getBookAbbv(), listSelectedVerse.get(x).getChapter(), listSelectedVerse.get(x).getVerseNum(), "comments"))) {
                CommentVerse cmntBible = new CommentVerse(generateGUID(), bibleVersion, listSelectedVerse.get(x).getBookAbbv(), listSelectedVerse.get(x).getChapter(), listSelectedVerse.get(x).getVerseNum(), txtComment.getText().toString(), getFormattedDate(), "", "");
                SqliteHelperProfile.getInstance().insertBibleComment(cmntBible);

                // commentReferences is rebuilt from the chapter of the verse just handled. That
                // equals the shown chapter as long as all selected verses are in it.
                commentReferences.clear();
                commentVerses.clear();

                commentVerses = SqliteHelperProfile.getInstance().getCommentVersesBible(listSelectedVerse.get(x).getBookAbbv(), listSelectedVerse.get(x).getChapter(), bibleVersion);
                for (int y = 0; y < commentVerses.size(); y++) {

                    commentReferences.add(commentVerses.get(y).getVerse() - 1);
                }
                SharedPrefsHelper.getInstance().save("comment", "false");

                // The row is found by verse number - 1, so the selected verses must belong to the
                // shown chapter and their rows must have been bound.
                addCommentIcon(getViewHolder(listSelectedVerse.get(x).getVerseNum() - 1).verseText, getViewHolder(listSelectedVerse.get(x).getVerseNum() - 1).verseText.getText().toString());


                // As in the single popup, resetting the text for the icon dropped the spans, so
                // every stored highlight of the verse is reapplied.
                for (int z = 0; z < SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, listSelectedVerse.get(x).getBookAbbv(), listSelectedVerse.get(x).getChapter(), listSelectedVerse.get(x).getVerseNum()); z++) {

                    List<HighlightVerse> highlightedVerse_chapter = new ArrayList<>();

                    highlightedVerse_chapter = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, listSelectedVerse.get(x).getBookAbbv(), listSelectedVerse.get(x).getChapter(), listSelectedVerse.get(x).getVerseNum());
                    String verseWithoutComments = getViewHolder(listSelectedVerse.get(x).getVerseNum() - 1).verseText.getText().toString().trim();


                    String verseWithoutHighlights = highlightedVerse_chapter.get(z).getVerseText().trim();


                    // Matching text means the stored end is a length added to the start; otherwise
                    // it is used as the end offset.
                    if (verseWithoutComments.equals(verseWithoutHighlights)) {
                        Spannable spannableTxt = highlightColorVerse((getViewHolder(listSelectedVerse.get(x).getVerseNum() - 1).verseText), highlightedVerse_chapter.get(z).getHighlightColor(),
                                highlightedVerse_chapter.get(z).getIsFullHighlight(), highlightedVerse_chapter.get(z).getHighlightedStarted(),
                                highlightedVerse_chapter.get(z).getHighlightedStarted() + highlightedVerse_chapter.get(z).getHighlightedEnded());
                        getViewHolder(listSelectedVerse.get(x).getVerseNum() - 1).verseText.setText(spannableTxt);
                    } else {
                        Spannable spannableTxt = highlightColorVerse((getViewHolder(listSelectedVerse.get(x).getVerseNum() - 1).verseText), highlightedVerse_chapter.get(z).getHighlightColor(),
                                highlightedVerse_chapter.get(z).getIsFullHighlight(), highlightedVerse_chapter.get(z).getHighlightedStarted(),
                                highlightedVerse_chapter.get(z).getHighlightedEnded());
                        getViewHolder(listSelectedVerse.get(x).getVerseNum() - 1).verseText.setText(spannableTxt);
                    }

                }
            } else {
                SqliteHelperProfile.getInstance().updateCommentText(bibleVersion, listSelectedVerse.get(x).getBookAbbv(), listSelectedVerse.get(x).getChapter(), listSelectedVerse.get(x).getVerseNum(), txtComment.getText().toString());
            }
        }


    }

    /**
     * For each listed verse, lowers its folder and tag counts and deletes its comment. It then
     * restores the row's text from the verse object, reapplies stored highlights and Strong's
     * spans, and rebuilds commentReferences.
     */
    public static void multipleRemoveCommentFunction(List<BibleVerse> blist) {
        for (int x = 0; x < blist.size(); x++) {
            List<String> splitFolders = new ArrayList<>();
            List<String> splitTags = new ArrayList<>();
            if (SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion,blist.get(x).getBookAbbv(), blist.get(x).getChapter(), blist.get(x).getVerseNum(), "comments") != null) {
                splitFolders = getItemsFoldersTags(SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion,blist.get(x).getBookAbbv(), blist.get(x).getChapter(), blist.get(x).getVerseNum(), "comments"));
                for (int w = 0; w < splitFolders.size(); w++) {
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
            // Setting the verse's own text drops the icon and every span before the highlights are
            // reapplied.
            VerseListAdapter.getViewHolder(blist.get(x).getVerseNum() - 1).verseText.setText(blist.get(x).getVerseText());

            Log.d("trace12345", "blist: " + blist.size());
            Log.d("trace12345", "counts: " + SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, blist.get(x).getBookAbbv(), blist.get(x).getChapter(), blist.get(x).getVerseNum()));

            for (int b = 0; b < SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, blist.get(x).getBookAbbv(), blist.get(x).getChapter(), blist.get(x).getVerseNum()); b++) {
                List<HighlightVerse> tempHighlights = new ArrayList<>();
                tempHighlights = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, blist.get(x).getBookAbbv(), blist.get(x).getChapter(), blist.get(x).getVerseNum());

                if (VerseListAdapter.getViewHolder(blist.get(x).getVerseNum() - 1).verseText.getText().toString().trim().equals(tempHighlights.get(b).getVerseText().trim()))
                    VerseListAdapter.getViewHolder(blist.get(x).getVerseNum()-1).verseText.setText(highlightColorVerse(VerseListAdapter.getViewHolder(blist.get(x).getVerseNum()-1).verseText, tempHighlights.get(b).getHighlightColor(), tempHighlights.get(b).getIsFullHighlight(), tempHighlights.get(b).getHighlightedStarted(), tempHighlights.get(b).getHighlightedStarted() + tempHighlights.get(b).getHighlightedEnded()));
                else {
                    VerseListAdapter.getViewHolder(blist.get(x).getVerseNum()-1).verseText.setText(highlightColorVerse(VerseListAdapter.getViewHolder(blist.get(x).getVerseNum()-1).verseText, tempHighlights.get(b).getHighlightColor(), tempHighlights.get(b).getIsFullHighlight(), tempHighlights.get(b).getHighlightedStarted(), tempHighlights.get(b).getHighlightedEnded()));
                }
            }

            commentReferences.clear();
            commentVerses.clear();
            commentVerses = SqliteHelperProfile.getInstance().getCommentVersesBible(blist.get(x).getBookAbbv(), blist.get(x).getChapter(), bibleVersion);
            for (int w = 0; w < commentVerses.size(); w++) {

                commentReferences.add(commentVerses.get(w).getVerse() - 1);
            }
            //replace strongs
            if (strongsOn == true) {
                insertStrongs(VerseListAdapter.getViewHolder(blist.get(x).getVerseNum() - 1).verseText, bverse[blist.get(x).getVerseNum() - 1]);
            }
        }
    }

    /**
     * Removes the highlight of each listed verse, lowering folder counts first. Whole-verse
     * removal applies when the range is empty (0..0, or start equal to end) or covers the full
     * verse; removeHighlight always passes 0 and 0. Afterwards the row text is reset, the comment
     * icon is restored if the verse has a comment, and the remaining highlights and Strong's spans
     * are reapplied.
     */
    public static void multipleRemoveHighlightFunction(List<BibleVerse> blist, int highlightStart, int highlightEnd) {

        for (int l = 0; l < blist.size(); l++) {
            List<String> splitTags = new ArrayList<>();

            if ((highlightStart == 0 && highlightEnd == 0) || highlightStart == highlightEnd || (highlightStart == 0 && highlightEnd == blist.get(l).getVerseText().length())) {
                if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum(), blist.get(l).getVerseText(), 0, blist.get(l).getVerseText().length()) != null) {
                    splitTags = getItemsFoldersTags(SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum(), blist.get(l).getVerseText(), 0, blist.get(l).getVerseText().length()));
                    for (int y = 0; y < splitTags.size(); y++) {
                        if (!splitTags.get(y).equals("") || !splitTags.get(y).isEmpty()) {
                            SqliteHelperProfile.getInstance().removeCountHighlightFolders(splitTags.get(y));
                        }
                    }
                }

                    // Deletion tries the exact range 0..length, then 0..length + 2. Only when both
                    // fail does it lower counts for the larger stored range and call
                    // deleteFullHighlight.
                    if (!SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum(), blist.get(l).getVerseText(), 0, blist.get(l).getVerseText().length())) {
                        if (!SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum(), blist.get(l).getVerseText(), 0, blist.get(l).getVerseText().length() + 2)) {
                            splitTags = getItemsFoldersTags(SqliteHelperProfile.getInstance().getHighlightFolderEntriesWholeExceeds(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum(), blist.get(l).getVerseText(), 0, blist.get(l).getVerseText().length()));
                            for (int y = 0; y < splitTags.size(); y++) {
                                if (!splitTags.get(y).equals("") || !splitTags.get(y).isEmpty()) {
                                    SqliteHelperProfile.getInstance().removeCountHighlightFolders(splitTags.get(y));
                                }
                            }

                            // deleteFullHighlight runs while this log message is built, so
                            // removing the log line would also remove that delete.
                            Log.d("trace1234", "1142 " + SqliteHelperProfile.getInstance().deleteFullHighlight(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum(), blist.get(l).getVerseText(), highlightStart) + " - chapter: "+ blist.get(l).getChapter() + " verse num: " + blist.get(l).getVerseNum() + " versetext: " + blist.get(l).getVerseText() + " start: " + highlightStart);
                        }
                    }
                    Log.d("high123", "index " + blist.get(l).getVerseText().length());

                } else {
                    // A partial range uses the selected substring as the stored text. When the
                    // exact delete fails, deleteFullHighlight is tried with that substring and
                    // start 0.
                    if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum(), blist.get(l).getVerseText().substring(highlightStart, highlightEnd), highlightStart, highlightEnd) != null) {
                        splitTags = getItemsFoldersTags(SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum(), blist.get(l).getVerseText().substring(highlightStart, highlightEnd),highlightStart, highlightEnd));
                        for (int y = 0; y < splitTags.size(); y++) {
                            if (!splitTags.get(y).equals("") || !splitTags.get(y).isEmpty()) {
                                SqliteHelperProfile.getInstance().removeCountHighlightFolders(splitTags.get(y));
                            }
                        }
                    }

                    if (!SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum(), blist.get(l).getVerseText().substring(highlightStart, highlightEnd), highlightStart, highlightEnd))
                        SqliteHelperProfile.getInstance().deleteFullHighlight(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter(), blist.get(l).getVerseNum(), blist.get(l).getVerseText().substring(highlightStart, highlightEnd), 0);
                }
                splitTags.clear();

                // A commented verse gets its icon back through addCommentIcon. Otherwise the text
                // is reset to a plain string, which drops every span.
                if (commentReferences.contains(blist.get(l).getVerseNum()-1)) {
                    addCommentIcon(VerseListAdapter.getViewHolder(blist.get(l).getVerseNum()-1).verseText, VerseListAdapter.getViewHolder(blist.get(l).getVerseNum()-1).verseText.getText().toString());
                } else {
                    VerseListAdapter.getViewHolder(blist.get(l).getVerseNum()-1).verseText.setText(VerseListAdapter.getViewHolder(blist.get(l).getVerseNum()-1).verseText.getText().toString());
                    selectedPosition = RecyclerView.NO_POSITION;
                }
                // highlightReferences is reloaded from the database, so onBindViewHolder stops
                // colouring a row that has no highlight left.
                highlightReferences.clear();
                highlightVerses.clear();
                highlightVerses = SqliteHelperProfile.getInstance().getHighlightedVerses(bibleVersion, blist.get(l).getBookAbbv(), blist.get(l).getChapter());
                for (int w = 0; w < highlightVerses.size(); w++) {
                    highlightReferences.add(highlightVerses.get(w).getVerse() - 1);
                }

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
                    insertStrongs(VerseListAdapter.getViewHolder(blist.get(l).getVerseNum() - 1).verseText, bverse[blist.get(l).getVerseNum() - 1]);
                }


        }
    }

    /**
     * Same pattern as the comment folder label, for the bookmark popup: "|"-separated names joined
     * by ", ", or the add-folder prompt when null or empty. showBookmarkPopUp must assign
     * textAddFolderBookmark first.
     */
    public static void getListBookmarkFolder(String version, String bookAbbv, int chapter, int verseNumber) {
        if (SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(version, bookAbbv, chapter, verseNumber, "bookmarks") != null) {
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

        if(SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(version, bookAbbv, chapter, verseNumber, "bookmarks") != null &&  SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(version, bookAbbv, chapter, verseNumber, "bookmarks").isEmpty()) {
            textAddFolderBookmark.setText(R.string.add_folder_label);
            textAddFolderBookmark.setTextColor(ctx.getResources().getColor(R.color.maryGold));
            folderImgBookmark.setImageResource(R.drawable.addfolder_small);
        }
    }

    /**
     * Tag counterpart of getListBookmarkFolder, writing into textAddTagBookmark and
     * tagImgBookmark.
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
     * Deletes one bookmark, rebuilds bookmarkedReferences as verse - 1 positions, and cancels
     * multi-select in the fragment.
     */
    public static void removeBookmarks(String bookAbbv, int chapter, int numVerse, String version) {
        SqliteHelperProfile.getInstance().deleteBookmarkComment(version, bookAbbv, chapter, numVerse, "bookmarks");

        bookmarkedReferences.clear();
        bookmarkedVerses.clear();
        bookmarkedVerses = SqliteHelperProfile.getInstance().getBookmarkedVersesBible(bookAbbv, chapter, version);
        for (int w = 0; w < bookmarkedVerses.size(); w++) {
            bookmarkedReferences.add(bookmarkedVerses.get(w).getVerse() - 1);
        }

        PageMainBibleFragment.cancelMultiSelect();
    }

    // Add highlight of color and value (if full or not will come as default)
    public static void addHighlight(TextView verseText, RelativeLayout verseLayout, String colorName, int highlightColor, String translationName, String bookName, int chapter, int verseNum, String verseTextString, String editHighlight) {

        // colorName and highlightColor must share an index of highlightName (0 to 5), because
        // highlightColor also indexes the colour arrays. An empty range highlights the whole
        // verse, a range starting inside the verse highlights the substring, and a start at or
        // past the end only closes the popup. A record with the same text and range gets its
        // colour updated. In multiple mode every verse is highlighted whole.
        if (editHighlight.equals("multiple")) {
            highlightStart = 0;
            highlightEnd = 0;
        }
        // If there is no highlight yet
        Log.d("high123", "highlight " + verseTextString.length());
        // getSelectionStart and getSelectionEnd return -1 when nothing is selected, so -1 and -1
        // land here too, as do 0 and 0.
        if (highlightStart == highlightEnd) {
            // If highlight marks the entire verse
            HighlightVerse highlightObject = new HighlightVerse(generateGUID(), translationName, bookName, chapter, verseNum, verseTextString, colorName, highlightColor, getFormattedDate(), 0, verseTextString.length(), 1, "");
            // The span covers verseText.length(), which includes any comment padding, while the
            // stored range ends at the verse string's length.
            verseText.setText(highlightColorVerse(verseText, highlightColor, 1, 0, verseText.length()));
            isFullHighlight = 1;

            if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(translationName, bookName, chapter, verseNum, verseTextString, 0, verseTextString.length()) != 0) {
                SqliteHelperProfile.getInstance().updateHighlightVersesColorExact(translationName, bookName, chapter, verseNum, verseTextString, 0, verseTextString.length(), highlightColor, colorName);
            } else {
                SqliteHelperProfile.getInstance().insertBibleHighlight(highlightObject);
            }
        }
        else if (highlightStart < verseTextString.length()) {
            // If highlight is a single word or words of verse
            HighlightVerse highlightObject = new HighlightVerse(generateGUID(), translationName, bookName, chapter, verseNum, verseTextString.substring(highlightStart, highlightEnd), colorName, highlightColor, getFormattedDate(), highlightStart, highlightEnd, 0, "");
            // For example, with a 40-character verse and range 5 to 12, the stored text is
            // characters 5 to 11 and the stored end is 12.
            verseText.setText(highlightColorVerse(verseText, highlightColor, 0, highlightStart, highlightEnd));
            isFullHighlight = 0;

            if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(translationName, bookName, chapter, verseNum, verseTextString.substring(highlightStart, highlightEnd), highlightStart, highlightEnd) != 0) {
                SqliteHelperProfile.getInstance().updateHighlightVersesColorExact(translationName, bookName, chapter, verseNum, verseTextString.substring(highlightStart, highlightEnd), highlightStart, highlightEnd, highlightColor, colorName);
            } else {
                SqliteHelperProfile.getInstance().insertBibleHighlight(highlightObject);
            }
        } else {
            // Nothing selected
            highlightPopupWindow.dismiss();
        }


            // This reload also runs after the popup was dismissed with nothing saved.
            highlightVerses.clear();
            highlightReferences.clear();
            highlightVerses = SqliteHelperProfile.getInstance().getHighlightedVerses(translationName, bookName, chapter);

            // Search for verse number from highlighted verse objects
            for (int i = 0; i < highlightVerses.size(); i++) {
                Log.d("highlight123", "verse " + highlightVerses.get(i).getVerse() + " - start " + highlightVerses.get(i).getHighlightedStarted() + " - end " + highlightVerses.get(i).getHighlightedEnded());

                // Outputs value of verse(s) to highlight
                highlightReferences.add(highlightVerses.get(i).getVerse() - 1);
            }

            /** This is used to update the verses to highlight */
            for (int i = 0; i < SqliteHelperProfile.getInstance().countHighlightsInVerse(translationName, bookName, chapter, verseNum); i++) {
                // Get and highlight the verse(s) that match this verse

                List<HighlightVerse> highlightList = new ArrayList<>();
                // The list is queried again on each pass. Every stored highlight of the verse,
                // including the one just saved, is reapplied in list order, and the row's
                // highlight button gets the edit label.
                highlightList = SqliteHelperProfile.getInstance().getExactHighlightedVerses(translationName, bookName, chapter, verseNum);

                // The shown verse text matches the stored highlight text
                if (getViewHolder(verseNum - 1).verseText.getText().toString().trim().equals(highlightList.get(i).getVerseText().trim())) {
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

        // Returns a new Spannable copy of the TextView's text with a background span and, unless
        // Strong's is on, a text colour span. highlightColor indexes the colour arrays (0 to 5),
        // and the theme picks the light or dark set. The TextView is not changed; callers pass the
        // result to setText.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(verseText.getText());
        // A full highlight ignores the given offsets and covers the whole current text, padding
        // included.
        if (isFullHighlight == 1) {
            if (background == ctx.getResources().getColor(R.color.white_90)) {
                spannable.setSpan(new BackgroundColorSpan(highlightColors[highlightColor]), 0, verseText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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
                // When setSpan rejects a range that starts inside the text but ends past it, the
                // span is cut at the text end: with 20 characters, range 15 to 25 covers 15 to 20.
                // Any other bad range leaves the copy without a span.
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

    /**
     * type "single" acts on currentVerse, currentVerseText, the row at globalPosition and the
     * static selection offsets. "multiple" acts on the fragment's selected verses and hides the
     * folder row. Colour buttons call addHighlight, the remove button goes through
     * removeHighlight, and the folder row opens the folder screen for a matching stored highlight.
     */
    public static void showPopupHighlight(String type) {
        View popupView = LayoutInflater.from(ctx).inflate(R.layout.popupmenu_highlight, null);
        highlightPopupWindow = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        hideSoftKeyboard();
        LinearLayout highlightContainer = (LinearLayout) popupView.findViewById(R.id.highlight_container);
        Button btnYellow = (Button) popupView.findViewById(R.id.btn_yellow);
        Button btnGreen = (Button) popupView.findViewById(R.id.btn_green);
        Button btnBlue = (Button) popupView.findViewById(R.id.btn_blue);
        Button btnRed = (Button) popupView.findViewById(R.id.btn_pink);
        Button btnViolet = (Button) popupView.findViewById(R.id.btn_purple);
        Button btnGray = (Button) popupView.findViewById(R.id.btn_gray);
        LinearLayout layoutColor = (LinearLayout) popupView.findViewById(R.id.popup_highlight);
        LinearLayout layoutFolderCover = (LinearLayout) popupView.findViewById(R.id.addfolder_layout);
        ImageView bottomArrow = (ImageView) popupView.findViewById(R.id.bottom_arrow);
        ImageView topArrow = (ImageView) popupView.findViewById(R.id.top_arrow);
        TextView btnRemove = (TextView) popupView.findViewById(R.id.btn_remove_highlight);
        textAddFolderHighlight = (TextView) popupView.findViewById(R.id.txt_add_folder);
        folderImgHighlight = (ImageView) popupView.findViewById(R.id.img_folder);
        TextView txtVerse = (TextView) popupView.findViewById(R.id.txt_verse);
        bottomArrow.setVisibility(View.INVISIBLE);
        topArrow.setVisibility(View.INVISIBLE);
        // Read once; the colour and remove handlers below use this list in multiple mode.
        List<BibleVerse> highlightedVerse = PageMainBibleFragment.showHighlightedVerse();
        highlightPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        highlightPopupWindow.setFocusable(false);
        highlightPopupWindow.setOutsideTouchable(true);
        int[] location = new int[2];

        if (type.equals("single")) {
            txtVerse.setText(SqliteHelperBible.getInstance(bibleVersion).getAbbvLangFromAbbv(currentBook, bibleVersion) + " " + currentChapter + ":" + currentVerse + ", " + bibleVersion);
            txtVerse.setContentDescription(SqliteHelperBible.getInstance(bibleVersion).getBookLang(currentBook, SharedPrefsHelper.getInstance().get("mainVersion", "KJV")) + " " + App.getInstance().getResources().getString(R.string.chapter) + " " + currentChapter + ":" + App.getInstance().getResources().getString(R.string.verse) + " " + currentVerse + ", " + SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));
            layoutFolderCover.setVisibility(View.VISIBLE);

        } else {
            layoutFolderCover.setVisibility(View.GONE);

            String verses = "";
            for (int i = 0; i < highlightedVerse.size(); i++) {
                if (i == 0) {
                    verses = verses + highlightedVerse.get(i).getVerseNum();
                } else if (highlightedVerse.get(i - 1).getVerseNum() == highlightedVerse.get(i).getVerseNum() - 1) {
                    verses = verses + "-" + highlightedVerse.get(i).getVerseNum();
                } else {
                    verses = verses + "," + highlightedVerse.get(i).getVerseNum();
                }
            }
            // Titles of five or more characters show only the first five plus "...".
            if (verses.length() < 5) {
                txtVerse.setText(highlightedVerse.get(0).getBookAbbv() + " " + highlightedVerse.get(0).getChapter() + ":" + verses + ", " + bibleVersion);
                txtVerse.setContentDescription(SqliteHelperBible.getInstance(bibleVersion).getBookLang(highlightedVerse.get(0).getBookAbbv(), SharedPrefsHelper.getInstance().get("mainVersion", "KJV")) + " " + App.getInstance().getResources().getString(R.string.chapter) + " " + highlightedVerse.get(0).getChapter() + ":" + App.getInstance().getResources().getString(R.string.verse) + " " + verses + ", " + SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));

            } else {
                txtVerse.setText(highlightedVerse.get(0).getBookAbbv() + " " + highlightedVerse.get(0).getChapter() + ":" + verses.substring(0, 5) + "..." + ", " + bibleVersion);
                txtVerse.setContentDescription(SqliteHelperBible.getInstance(bibleVersion).getBookLang(highlightedVerse.get(0).getBookAbbv(), SharedPrefsHelper.getInstance().get("mainVersion", "KJV")) + " " + App.getInstance().getResources().getString(R.string.chapter) + " " + highlightedVerse.get(0).getChapter() + ":" + App.getInstance().getResources().getString(R.string.verse) + " " + verses.substring(0, 5) + ", " + SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));

            }

        }
        // An empty selection, or one covering the whole verse with or without the two padding
        // characters, looks up the whole-verse record.
        if (highlightStart == 0 && highlightEnd == 0 || (highlightStart == highlightEnd) || (highlightStart == 0 && highlightEnd == currentVerseText.length() + 2) || (highlightStart == 0 && highlightEnd == currentVerseText.length())) {
            getListHighlightFolder(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length());
        } else {
            // For a partial selection the label is refreshed once per stored highlight of the
            // verse, so the last lookup decides what it shows.
            for (int count = 0; count < SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, currentBook, currentChapter, currentVerse); count++) {
                List<HighlightVerse> highlightVerseList = new ArrayList<>();
                highlightVerseList = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, currentBook, currentChapter, currentVerse);
                if (highlightVerseList.get(count).getVerseText().trim().equals(currentVerseText.trim())) {
                    // When a stored highlight's text equals the whole verse, the end is passed as
                    // a length: start 4 and end 10 give 6.
                    getListHighlightFolder(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, highlightStart, highlightEnd - highlightStart);
                } else {
                    getListHighlightFolder(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, highlightStart, highlightEnd);
                }
            }
        }


        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();
        if (type.equals("multiple")) {
            highlightPopupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, location[0], (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, ctx.getResources().getDisplayMetrics()));
            topArrow.setVisibility(View.VISIBLE);
            layoutFolderCover.setEnabled(false);
            layoutFolderCover.setAlpha(.5f);
            folderImgHighlight.setEnabled(false);
            folderImgHighlight.setAlpha(.5f);
        } else {
            getViewHolder(globalPosition).itemView.getLocationOnScreen(location);
            getViewHolder(globalPosition).itemView.getHeight();
            highlightContainer.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Expected popup height of 235dp, for example 470 px at a density of 2.
            // leftTopPositionHeight subtracts this and the row height from the row top, so showing
            // the popup at that value plus the row height ends it at the row's top edge.
            float popUpMenuHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 235, ctx.getResources().getDisplayMetrics());

            // top left
            int leftTopPositionHeight = location[1] - Math.round(popUpMenuHeight) - getViewHolder(globalPosition).itemView.getHeight();


            int screenHeight = height - location[1]; // space from selected row to end

            // With less room below the row's top than popup plus row height, the popup opens above
            // with the bottom arrow. Otherwise it opens 30 px above the row bottom with the top
            // arrow. Both SDK branches do the same.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (screenHeight < popUpMenuHeight + getViewHolder(globalPosition).itemView.getHeight()) {
                    highlightPopupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP, location[0], leftTopPositionHeight + getViewHolder(globalPosition).itemView.getHeight());
                    bottomArrow.setVisibility(View.VISIBLE);
                } else {
                    highlightPopupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP, location[0], location[1] + getViewHolder(globalPosition).itemView.getHeight() - 30);
                    topArrow.setVisibility(View.VISIBLE);
                }
            } else {
                if (screenHeight < popUpMenuHeight + getViewHolder(globalPosition).itemView.getHeight()) {
                    highlightPopupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP, location[0], leftTopPositionHeight + getViewHolder(globalPosition).itemView.getHeight());
                    bottomArrow.setVisibility(View.VISIBLE);
                } else {
                    highlightPopupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP, location[0], location[1] + getViewHolder(globalPosition).itemView.getHeight() - 30);
                    topArrow.setVisibility(View.VISIBLE);
                }
            }


        }


        View container;
        // Window root used for dimming: grandparent before API 19, parent on API 19 to 22,
        // grandparent from API 23 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            container = (View) highlightPopupWindow.getContentView().getParent().getParent();
        else
            container = (View) highlightPopupWindow.getContentView().getParent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            container = (View) highlightPopupWindow.getContentView().getParent().getParent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            container = (View) highlightPopupWindow.getContentView().getParent().getParent();
        WindowManager wm2 = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p2 = (WindowManager.LayoutParams) container.getLayoutParams();
        p2.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p2.dimAmount = 0.3f;
        wm2.updateViewLayout(container, p2);




        layoutFolderCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Resources res = v.getContext().getResources();
                // A folder can only be assigned to a stored highlight. Each branch looks for a
                // matching record, and when none exists a toast asks the user to choose a colour
                // first.
                if ((highlightStart == 0 && highlightEnd == 0) || (highlightStart == highlightEnd) || (highlightStart == 0 && highlightEnd == currentVerseText.length() + 2) || (highlightStart == 0 && highlightEnd == currentVerseText.length())) {
                    {
                        if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length()) == 0 &&
                                SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length() + 2) == 0) {
                            if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExactExceeds(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length()) == 0 &&
                                    SqliteHelperProfile.getInstance().checkIfHighlightExistsExactExceeds(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length()) == 0) {
                                Toast toast = Toast.makeText(v.getContext(), res.getString(R.string.first_choose_color), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                                toast.show();
                            } else {
                                Intent intent = new Intent(ctx, ActivityHighlightFolder.class);
                                intent.putExtra("version", bibleVersion);
                                intent.putExtra("book", currentBook);
                                intent.putExtra("chapter", currentChapter);
                                intent.putExtra("verse", currentVerse);
                                intent.putExtra("verseText", currentVerseText);
                                intent.putExtra("highlightStart", 0);
                                // The folder screen receives the stored end of the matching
                                // record: length + 2 when that variant exists, otherwise the verse
                                // length.
                                if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExactExceeds(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length() + 2) != 0)
                                    intent.putExtra("highlightEnd", currentVerseText.length() + 2);
                                else
                                    intent.putExtra("highlightEnd", currentVerseText.length());
                                intent.putExtra("isFullHighlight", 1);
                                intent.putExtra("type", type);
                                intent.putExtra("from", "main");
                                highlightPopupWindow.dismiss();
                                v.getContext().startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(ctx, ActivityHighlightFolder.class);
                            intent.putExtra("version", bibleVersion);
                            intent.putExtra("book", currentBook);
                            intent.putExtra("chapter", currentChapter);
                            intent.putExtra("verse", currentVerse);
                            intent.putExtra("verseText", currentVerseText);
                            intent.putExtra("highlightStart", 0);
                            if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length() + 2) != 0) {
                                intent.putExtra("highlightEnd", currentVerseText.length() + 2);
                            } else {
                                intent.putExtra("highlightEnd", currentVerseText.length());
                            }
                            intent.putExtra("isFullHighlight", 1);
                            intent.putExtra("type", type);
                            intent.putExtra("from", "main");
                            highlightPopupWindow.dismiss();
                            v.getContext().startActivity(intent);

                        }
                    }
                } else {
                    // The end is clamped to the verse length so substring stays in range; for
                    // example, 42 becomes 40 on a 40-character verse.
                    if (highlightEnd > currentVerseText.length()) {
                        highlightEnd = currentVerseText.length();
                    }
                    // A start at or past the verse end does nothing.
                    if (highlightStart < currentVerseText.length()) {
                        if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd) != 0) {
                            Intent intent = new Intent(ctx, ActivityHighlightFolder.class);
                            intent.putExtra("version", bibleVersion);
                            intent.putExtra("book", currentBook);
                            intent.putExtra("chapter", currentChapter);
                            intent.putExtra("verse", currentVerse);
                            intent.putExtra("verseText", currentVerseText.substring(highlightStart, highlightEnd));
                            intent.putExtra("highlightStart", highlightStart);
                            intent.putExtra("highlightEnd", highlightEnd);
                            intent.putExtra("isFullHighlight", 0);
                            intent.putExtra("type", type);
                            intent.putExtra("from", "main");
                            highlightPopupWindow.dismiss();
                            v.getContext().startActivity(intent);
                        } else if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExactExceeds(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, currentVerseText.length()) != 0) {
                            Intent intent = new Intent(ctx, ActivityHighlightFolder.class);
                            intent.putExtra("version", bibleVersion);
                            intent.putExtra("book", currentBook);
                            intent.putExtra("chapter", currentChapter);
                            intent.putExtra("verse", currentVerse);
                            intent.putExtra("verseText", currentVerseText.substring(highlightStart, highlightEnd));
                            intent.putExtra("highlightStart", highlightStart);
                            intent.putExtra("highlightEnd", highlightEnd);
                            intent.putExtra("isFullHighlight", 0);
                            intent.putExtra("type", type);
                            intent.putExtra("from", "main");
                            highlightPopupWindow.dismiss();
                            v.getContext().startActivity(intent);
                        } else if (getViewHolder(currentVerse - 1).verseText.getText().toString().trim().equals(currentVerseText)) {
                            // When the row's text equals the verse, a stored record may keep its
                            // end as a length, so end - start is checked and passed on.
                            if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd - highlightStart) != 0) {
                                Intent intent = new Intent(ctx, ActivityHighlightFolder.class);
                                intent.putExtra("version", bibleVersion);
                                intent.putExtra("book", currentBook);
                                intent.putExtra("chapter", currentChapter);
                                intent.putExtra("verse", currentVerse);
                                intent.putExtra("verseText", currentVerseText.substring(highlightStart, highlightEnd));
                                intent.putExtra("highlightStart", highlightStart);
                                intent.putExtra("highlightEnd", highlightEnd - highlightStart);
                                intent.putExtra("isFullHighlight", 0);
                                intent.putExtra("type", type);
                                intent.putExtra("from", "main");
                                highlightPopupWindow.dismiss();
                                v.getContext().startActivity(intent);
                            } else {
                                Toast toast = Toast.makeText(v.getContext(), res.getString(R.string.first_choose_color), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                                toast.show();
                            }
                        } else {
                            Toast toast = Toast.makeText(v.getContext(), res.getString(R.string.first_choose_color), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                            toast.show();
                        }
                    }
                }
            }
        });

        // Each colour button passes its index into highlightName and the colour arrays, from 0 for
        // yellow to 5 for gray. In single mode the row at globalPosition is coloured. In multiple
        // mode each selected verse's row is found by verse number - 1 and highlighted whole.
        btnYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("single")) {
                    addHighlight(getViewHolder(globalPosition).verseText, getViewHolder(globalPosition).btnHighlight, highlightName[0], 0, bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, type);
                } else {
                    for (int i = 0; i < highlightedVerse.size(); i++) {
                        addHighlight(getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).verseText, getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).btnHighlight, highlightName[0], 0, bibleVersion, highlightedVerse.get(i).getBookAbbv(), highlightedVerse.get(i).getChapter(), highlightedVerse.get(i).getVerseNum(), highlightedVerse.get(i).getVerseText(), type);
                        Log.d("highlight123", "verses " + highlightedVerse.get(i).getVerseNum() + "");
                    }
                }
            }


        });
        btnGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("single")) {
                    addHighlight(getViewHolder(globalPosition).verseText, getViewHolder(globalPosition).btnHighlight, highlightName[1], 1, bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, type);
                } else {
                    for (int i = 0; i < highlightedVerse.size(); i++) {
                        addHighlight(getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).verseText, getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).btnHighlight, highlightName[1], 1, bibleVersion, highlightedVerse.get(i).getBookAbbv(), highlightedVerse.get(i).getChapter(), highlightedVerse.get(i).getVerseNum(), highlightedVerse.get(i).getVerseText(), type);
                        Log.d("highlight123", "verses " + highlightedVerse.get(i).getVerseNum() + "");
                    }
                }
            }


        });
        btnBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("single")) {
                    addHighlight(getViewHolder(globalPosition).verseText, getViewHolder(globalPosition).btnHighlight, highlightName[2], 2, bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, type);
                } else {
                    for (int i = 0; i < highlightedVerse.size(); i++) {
                        addHighlight(getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).verseText, getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).btnHighlight, highlightName[2], 2, bibleVersion, highlightedVerse.get(i).getBookAbbv(), highlightedVerse.get(i).getChapter(), highlightedVerse.get(i).getVerseNum(), highlightedVerse.get(i).getVerseText(), type);
                        Log.d("highlight123", "verses " + highlightedVerse.get(i).getVerseNum() + "");
                    }
                }
            }


        });
        btnRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("single")) {
                    addHighlight(getViewHolder(globalPosition).verseText, getViewHolder(globalPosition).btnHighlight, highlightName[3], 3, bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, type);
                } else {
                    for (int i = 0; i < highlightedVerse.size(); i++) {
                        addHighlight(getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).verseText, getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).btnHighlight, highlightName[3], 3, bibleVersion, highlightedVerse.get(i).getBookAbbv(), highlightedVerse.get(i).getChapter(), highlightedVerse.get(i).getVerseNum(), highlightedVerse.get(i).getVerseText(), type);
                        Log.d("highlight123", "verses " + highlightedVerse.get(i).getVerseNum() + "");
                    }
                }
            }


        });
        btnViolet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("single")) {
                    addHighlight(getViewHolder(globalPosition).verseText, getViewHolder(globalPosition).btnHighlight, highlightName[4], 4, bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, type);
                } else {
                    for (int i = 0; i < highlightedVerse.size(); i++) {
                        addHighlight(getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).verseText, getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).btnHighlight, highlightName[4], 4, bibleVersion, highlightedVerse.get(i).getBookAbbv(), highlightedVerse.get(i).getChapter(), highlightedVerse.get(i).getVerseNum(), highlightedVerse.get(i).getVerseText(), type);
                        Log.d("highlight123", "verses " + highlightedVerse.get(i).getVerseNum() + "");
                    }
                }
            }


        });
        btnGray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("single")) {
                    addHighlight(getViewHolder(globalPosition).verseText, getViewHolder(globalPosition).btnHighlight, highlightName[5], 5, bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, type);
                } else {
                    for (int i = 0; i < highlightedVerse.size(); i++) {
                        addHighlight(getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).verseText, getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).btnHighlight, highlightName[5], 5, bibleVersion, highlightedVerse.get(i).getBookAbbv(), highlightedVerse.get(i).getChapter(), highlightedVerse.get(i).getVerseNum(), highlightedVerse.get(i).getVerseText(), type);
                        Log.d("highlight123", "verses " + highlightedVerse.get(i).getVerseNum() + "");
                    }
                }
            }


        });

        // A whole-verse selection always goes on to the removal dialog, whichever lookup matches.
        // A partial selection goes on only when a stored record matches; otherwise a toast asks
        // for a colour first.
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.d("highlight1234", "highlight start - " + highlightStart + " text length - " + currentVerseText.length());
                Resources res = v.getContext().getResources();
                if ((highlightStart == 0 && highlightEnd == 0) || (highlightStart == highlightEnd) || (highlightStart == 0 && highlightEnd == currentVerseText.length() + 2) || (highlightStart == 0 && highlightEnd == currentVerseText.length())) {
                    if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length()) == 0 &&
                            SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length() + 2) == 0) {
                        if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExactExceeds(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length()) == 0 &&
                                SqliteHelperProfile.getInstance().checkIfHighlightExistsExactExceeds(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length()) == 0) {

                            removeHighlight(type, highlightedVerse);
                        } else {

                            removeHighlight(type, highlightedVerse);
                        }

                    } else {

                        removeHighlight(type, highlightedVerse);
                    }
                } else {
                    // Clamped so the substrings below stay inside the verse.
                    if (highlightEnd > currentVerseText.length()) {
                        highlightEnd = currentVerseText.length();
                    }
                    if (highlightStart < currentVerseText.length()) {
                        if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd) != 0) {

                            removeHighlight(type, highlightedVerse);
                        } else if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExactExceeds(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, currentVerseText.length()) != 0) {

                            removeHighlight(type, highlightedVerse);
                        } else if (getViewHolder(currentVerse - 1).verseText.getText().toString().trim().equals(currentVerseText)) {
                            // This lookup passes an empty text, since the substring runs from
                            // start to start, together with the length form of the end.
                            if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightStart), highlightStart, highlightEnd - highlightStart) != 0) {

                                removeHighlight(type, highlightedVerse);
                            } else {
                                Toast toast = Toast.makeText(v.getContext(), res.getString(R.string.first_choose_color), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                                toast.show();
                            }
                        } else {
                            Toast toast = Toast.makeText(v.getContext(), res.getString(R.string.first_choose_color), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                            toast.show();
                        }
                    }
                }
            }
        });


        final View finalPopupView = popupView;
        // Dismissal restores the toolbar, ends multi-select if it is active, and keeps the
        // keyboard hidden.
        highlightPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PageMainBibleFragment.showToolbarOnly();
                if (isLongClick) {
                    PageMainBibleFragment.cancelMultiSelect();
                }
                if (finalPopupView != null) {
                    InputMethodManager imm = (InputMethodManager) finalPopupView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(finalPopupView.getWindowToken(), 0);
                }
                highlightPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                hideSoftKeyboard();
            }
        });
        // Called once more after the popup is set up, so a keyboard opened by the verse text stays
        // closed.
        hideSoftKeyboard();
    }

    /**
     * Shows a yes-or-no dialog. On yes in single mode, the highlight at the static offsets is
     * deleted from the database and the row at globalPosition is redrawn. In multiple mode,
     * multipleRemoveHighlightFunction clears every listed verse whole. The popup closes in both
     * cases.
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
                            // Collects the folder names of the record about to be deleted, so each
                            // folder's count can be lowered.
                            List<String> folderTagsCount = new ArrayList<String>();
                            // No selection range, or the whole verse is selected
                            if (((highlightStart == 0) && (highlightEnd == 0)) || (highlightStart == highlightEnd) || ((highlightStart == 0) && (highlightEnd == currentVerseText.length()))) {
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
                                        // Counts are lowered for the record with the larger stored
                                        // range before deleteFullHighlight removes it, here with
                                        // globalPosition + 1 as the verse number.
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
                                    // When the verse text matches a record, each pass tries the
                                    // stored-length form. Otherwise it tries the end-offset form
                                    // and then deletePartialExceeding for a record that runs to
                                    // the verse end.
                                    List<HighlightVerse> items = new ArrayList<>();
                                    items = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, currentBook, currentChapter, currentVerse);
                                    Log.d("high123", "verse " + currentVerseText + " - " + items.get(ch).getVerseText());
                                    if (VerseListAdapter.currentVerseText.trim().equals(items.get(ch).getVerseText().trim())) {
                                        if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd - highlightStart) != null) {
                                            folderTagsCount = getItemsFoldersTags(SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd - highlightStart));
                                            for (int i = 0; i < folderTagsCount.size(); i++)
                                                if (!folderTagsCount.get(i).isEmpty() || !folderTagsCount.get(i).equals(""))
                                                    SqliteHelperProfile.getInstance().removeCountHighlightFolders(folderTagsCount.get(i));
                                        }
                                        SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd - highlightStart);
                                    } else {
                                        if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd) != null) {
                                            folderTagsCount = getItemsFoldersTags(SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd));
                                            for (int i = 0; i < folderTagsCount.size(); i++)
                                                if (!folderTagsCount.get(i).equals("") || !folderTagsCount.get(i).isEmpty())
                                                    SqliteHelperProfile.getInstance().removeCountHighlightFolders(folderTagsCount.get(i));
                                        }
                                        if (!SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd)) {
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
                                // Setting the plain string drops every span, so the deleted
                                // highlight's colour disappears along with the others, which are
                                // reapplied below.
                                getViewHolder(globalPosition).verseText.setText(getViewHolder(globalPosition).verseText.getText().toString());
                                selectedPosition = RecyclerView.NO_POSITION;
                                String verseText = getViewHolder(globalPosition).verseText.getText().toString();
                                // Drops the two padding characters added by addCommentIcon; a
                                // 19-character padded text becomes 17 characters.
                                String verseTextNotes = verseText.substring(0, verseText.length() - 2);
                                // With "false" saved, addCommentIcon pads the text again and adds
                                // a non-clickable icon.
                                SharedPrefsHelper.getInstance().save("comment", "false");
                                addCommentIcon(getViewHolder(globalPosition).verseText, verseTextNotes);
                            } else {
                                getViewHolder(globalPosition).verseText.setText(getViewHolder(globalPosition).verseText.getText().toString());
                                selectedPosition = RecyclerView.NO_POSITION;
                            }

                            // Update highlight object list
                            highlightReferences.clear();
                            highlightVerses.clear();
                            highlightVerses = SqliteHelperProfile.getInstance().getHighlightedVerses(bibleVersion, currentBook, currentChapter);
                            for (int i = 0; i < highlightVerses.size(); i++) {
                                highlightReferences.add(highlightVerses.get(i).getVerse() - 1);
                            }
                            // Reapply the remaining highlights stored in SQLite
                            for (int c = 0; c < SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, currentBook, currentChapter, globalPosition + 1); c++) {
                                // Only the highlights left in the database are reapplied to the
                                // row.
                                List<HighlightVerse> items = new ArrayList<>();
                                items = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, currentBook, currentChapter, globalPosition + 1);
                                // Check if this whole verse text is highlighted
                                if (getViewHolder(globalPosition).verseText.getText().toString().trim().equals(items.get(c).getVerseText().trim())) {
                                    getViewHolder(globalPosition).verseText.setText(highlightColorVerse(getViewHolder(globalPosition).verseText, items.get(c).getHighlightColor(), items.get(c).getIsFullHighlight(), items.get(c).getHighlightedStarted(), items.get(c).getHighlightedStarted() + items.get(c).getHighlightedEnded()));
                                } else {
                                    getViewHolder(globalPosition).verseText.setText(highlightColorVerse(getViewHolder(globalPosition).verseText, items.get(c).getHighlightColor(), items.get(c).getIsFullHighlight(), items.get(c).getHighlightedStarted(), items.get(c).getHighlightedEnded()));
                                }
                            }

                            if (strongsOn) {
                                VerseListAdapter.insertStrongs(getViewHolder(globalPosition).verseText, bverse[globalPosition]);
                            }
                            getViewHolder(globalPosition).btnHighlight.setContentDescription(ctx.getResources().getString(R.string.highlight_verse_label));
                        } else {
                            // Remove multiple highlighted text
                            multipleRemoveHighlightFunction(items, 0, 0);
                        }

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
        alert = deleteHighlightDialog.create();
        alert.show();
    }

    /**
     * Splits a stored folder or tag entry into trimmed names: on commas when the string has any,
     * otherwise on "|". "Home, Work" and "Home|Work" both give [Home, Work]. null gives an empty
     * list, and an empty string gives one empty name, which callers skip.
     */
    public static List<String> getItemsFoldersTags(String stringItems) {
        List<String> items = new ArrayList<String>();
        if (stringItems != null) {
            if (stringItems.contains(",")) {
                String[] listItems = stringItems.split(",");
                for (int i = 0; i < listItems.length; i++)
                    items.add(listItems[i].trim());
            } else {
                String[] listItems = stringItems.split("[|]");
                for (int i = 0; i < listItems.length; i++)
                    items.add(listItems[i].trim());
            }
        }
        return items;
    }

    /**
     * Returns a random UUID string followed by the current Unix time in whole seconds, written as
     * decimal digits.
     */
    public static String generateGUID() {
        UUID creationID = UUID.randomUUID();
        long curtime = System.currentTimeMillis() / 1000;
        String timeStr = Long.valueOf(curtime).toString();
        return creationID.toString() + timeStr;
    }

    // current date and time as text
    public static String getFormattedDate() {
        // Day, month, year, 24-hour time and milliseconds, in the device's default time zone and
        // locale.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS");
        return sdf.format(cal.getTime());
    }

    // hides the options menu of the last clicked verse
    public static void hideOptionsMenuMain() {
        // Nothing happens until selectingRows has recorded a row.
        if (tempOptionsBtn != null) {
            tempOptionsBtn.setVisibility(View.INVISIBLE);
            tempOptionsMenu.setVisibility(View.INVISIBLE);
            // A shadow radius of 0 removes any shadow from the text.
            tempItemText.setShadowLayer(0, 0, 0, R.color.color_white);
            tempItemText.setTextIsSelectable(true);
            tempItemText.setLongClickable(false);

            // The background is restored only when a context exists to resolve the colours.
            if (ctx != null) {
                if (background == ctx.getResources().getColor(R.color.white_90)) {
                    tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.white_90));
                } else {
                    tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_dark));
                }
            }
            selectedPosition = RecyclerView.NO_POSITION;
        }
    }

    // Hide the soft keyboard if a view has focus
    public static void hideSoftKeyboard() {
        try {
            // If ctx is not an Activity the cast throws, and the catch only logs it.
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

    /**
     * Each call sets strongsOn from the version preferences and reloads the chapter's bookmark,
     * comment and highlight lists, so a new holder sees the current database state. ctx then
     * becomes the RecyclerView's context.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = globalView = inflater.inflate(R.layout.item_verses, parent, false);
        // With the empty default, Strong's stays off when no main version has been saved.
        String mainVersion = SharedPrefsHelper.getInstance().get("mainVersion", "");
        if (mainVersion.equals("KJVStr")){
            strongsOn = true;
        }else {
            strongsOn = false;
        }
        // Reading-plan mode can switch Strong's on but not off.
        if (isReadingPlan) {
            String rpVersion = SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV");
            if(rpVersion.equals("KJVStr")) {
                strongsOn = true;
            }
        }
        bookmarkedReferences.clear();
        bookmarkedVerses.clear();
        commentReferences.clear();
        commentVerses.clear();
        highlightReferences.clear();
        highlightVerses.clear();

        bookmarkedVerses = SqliteHelperProfile.getInstance().getBookmarkedVersesBible(bibleBook, bibleChapter, bibleVersion);
        commentVerses = SqliteHelperProfile.getInstance().getCommentVersesBible(bibleBook, bibleChapter, bibleVersion);
        highlightVerses = SqliteHelperProfile.getInstance().getHighlightedVerses(bibleVersion, bibleBook, bibleChapter);


        for (int i =0 ;i<bookmarkedVerses.size();i++){
            bookmarkedReferences.add(bookmarkedVerses.get(i).getVerse()-1);
        }
        for (int i =0 ;i<commentVerses.size();i++){
            commentReferences.add(commentVerses.get(i).getVerse()-1);
        }
        for (int i =0; i<highlightVerses.size();i++){
            highlightReferences.add(highlightVerses.get(i).getVerse()-1);
        }
        // The ViewHolder constructor also reloads background, titleColor and descColor from
        // preferences.
        globalViewHolder = new ViewHolder(view);
        ctx = parent.getContext();
        return globalViewHolder;
    }

    /**
     * Sets the row's text from the verse and then layers on the comment icon, stored highlights,
     * bookmark marker, selection colours and Strong's spans, in that order. It also wires every
     * button of the row. The holder is stored in viewHolders so the popups can redraw this row
     * later.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final BibleVerse p = items.get(position);
        Resources r = App.getInstance().getResources();
        Log.d("str123", "reading plan" + isReadingPlan);
        // The verse number becomes the TextView's id, which addCommentIcon uses to find the row's
        // verse in bverse.
        holder.verseText.setId(p.getVerseNum());
        // Stored per position, so the popups and addCommentIcon can reach this row's holder and
        // verse later.
        viewHolders[position] = holder;
        bverse[position] = p;

        holder.verseNum.setText(String.valueOf(p.getVerseNum()));
        holder.verseNum.setTextColor(descColor);

        holder.versenumBookmark.setText(String.valueOf(p.getVerseNum()));
        // The text is trimmed, so offsets within the row count from the first non-space character
        // of the stored verse.
        holder.verseText.setText(p.getVerseText().trim());
        holder.verseText.setTextColor(titleColor);
        holder.rowVerses.setContentDescription(r.getString(R.string.verse) + " " + String.valueOf(p.getVerseNum()) + " " + p.getVerseText().trim());
        // The placeholder text stored for verses the source lacks is replaced by a localised
        // message.
        if (p.getVerseText().trim().equals("ot found in document") || p.getVerseText().trim().equals("Not found in document")) {
            holder.verseText.setText(R.string.document_not_found);
        }
        // Verse text uses the font preference (default 18), the plain number 3 less and the
        // bookmark number 8 less, so 18 gives 15 and 10.
        holder.verseText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPrefsHelper.getInstance().get("bibleFont", 18));
        holder.verseNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPrefsHelper.getInstance().get("bibleFont", 18) - 3);
        holder.bookmarkVerseNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPrefsHelper.getInstance().get("bibleFont", 18) - 8);
        holder.bookmarkVerseNum.setTypeface(Typeface.createFromAsset(App.getInstance().getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle","fonts/futuranormal.ttf")), Typeface.BOLD);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bookmarkMarker.getLayoutParams();
        // The marker side in pixels is font size / 3.75 * 10, truncated: a font of 18 gives 48,
        // and the default of 22 gives 58.
        layoutParams.width = (int) (SharedPrefsHelper.getInstance().get("bibleFont", 22) / 3.75f * 10);
        layoutParams.height = (int) (SharedPrefsHelper.getInstance().get("bibleFont", 22) / 3.75f * 10);
        holder.bookmarkMarker.setLayoutParams(layoutParams);

        if (highlightReferences.contains(position)) {

            holder.btnHighlight.setContentDescription(r.getString(R.string.edithighlight));

            // The comment icon goes on first, so the highlight loop below starts from the padded
            // text.
            if (commentReferences.contains(position)) {
                // IF THE CURRENT IS CONTAINED IN THE COMMENT STATES

                addCommentIcon(holder.verseText, holder.verseText.getText().toString());

                holder.btnComment.setContentDescription(r.getString(R.string.editcomment));


            } else {
                holder.btnComment.setContentDescription(r.getString(R.string.comment_verse_label));
            }

            // The verse number used is position + 1, so items must start at verse 1 with no gaps.
            for (int i=0;i<SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion,p.getBookAbbv(), p.getChapter(),position+1);i++){
                List<HighlightVerse> highlightVerses1 = new ArrayList<>();
                highlightVerses1 = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion,p.getBookAbbv(),p.getChapter(),position+1);
                Log.d("highlight123","verse text: " +  holder.verseText.getText().toString().trim() + " - " + highlightVerses1.get(i).getVerseText().trim());
                // Matching text means the stored end is a length added to the start; otherwise it
                // is the end offset.
                if(holder.verseText.getText().toString().trim().equals(highlightVerses1.get(i).getVerseText().trim())){
                    holder.verseText.setText(highlightColorVerse(holder.verseText,highlightVerses1.get(i).getHighlightColor(),highlightVerses1.get(i).getIsFullHighlight(), highlightVerses1.get(i).getHighlightedStarted(),highlightVerses1.get(i).getHighlightedStarted()+highlightVerses1.get(i).getHighlightedEnded()));
                }else {
                    holder.verseText.setText(highlightColorVerse(holder.verseText,highlightVerses1.get(i).getHighlightColor(),highlightVerses1.get(i).getIsFullHighlight(), highlightVerses1.get(i).getHighlightedStarted(),highlightVerses1.get(i).getHighlightedEnded()));
                }
            }



        } else {
            holder.btnHighlight.setContentDescription(r.getString(R.string.highlight_verse_label));

            if (commentReferences.contains(position)) {
                addCommentIcon(holder.verseText, holder.verseText.getText().toString());

                holder.btnComment.setContentDescription(r.getString(R.string.editcomment));

            } else {
                holder.btnComment.setContentDescription(r.getString(R.string.comment_verse_label));
            }
        }

        if (bookmarkedReferences.contains(position)) {
            holder.bookmarkMarker.setVisibility(View.VISIBLE);
            holder.versenumBookmark.setVisibility(View.VISIBLE);
            holder.verseNum.setVisibility(View.INVISIBLE);
            holder.btnBookmark.setContentDescription(r.getString(R.string.editbookmark));

        } else {
            holder.versenumBookmark.setVisibility(View.INVISIBLE);
            holder.bookmarkMarker.setVisibility(View.INVISIBLE);
            holder.verseNum.setVisibility(View.VISIBLE);
            holder.btnBookmark.setContentDescription(r.getString(R.string.bookmark_verse_label));
        }
        //========================
        // Set Default Background
        //========================

        if (selectedPosition == position) {
            // The selected row keeps selectable, long-clickable text so a range can be picked for
            // highlighting.
            holder.optionsBtn.setVisibility(View.INVISIBLE);
            holder.optionsMenu.setVisibility(View.INVISIBLE);
            holder.verseText.setTextIsSelectable(true);
            holder.verseText.setLongClickable(true);
            holder.verseText.setShadowLayer(0, 0, 0, R.color.color_white);
            if(background==ctx.getResources().getColor(R.color.white_90)) {
                holder.itemView.setBackgroundColor(ctx.getResources().getColor(R.color.white_90));

            }else {
                holder.itemView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_dark));
            }
        }
        else {
            holder.optionsBtn.setVisibility(View.INVISIBLE);
            holder.optionsMenu.setVisibility(View.INVISIBLE);
            holder.verseText.setShadowLayer(0, 0, 0, R.color.color_white);

            // With Strong's on, text stays selectable on unselected rows as well.
            if(strongsOn) {

                holder.verseText.setTextIsSelectable(true);
            }
            else{
                holder.verseText.setTextIsSelectable(false);
            }
            holder.verseText.setLongClickable(false);
                if(background==ctx.getResources().getColor(R.color.white_90)) {
                    // Black at alpha 0x0c, a faint grey wash on the light theme.
                    holder.itemView.setBackgroundColor(Color.parseColor("#0c000000"));

                }else {
                    holder.itemView.setBackgroundColor(ctx.getResources().getColor(R.color.black));
                }
        }
        if (strongsOn) {

            // insertStrongs works on the text as it now stands, after the comment icon and
            // highlight spans.
            insertStrongs(holder.verseText,p);

            // The listener returns false, so the touch still reaches LinkMovementMethod and the
            // span. It only records the row the popup is anchored to.
            holder.verseText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    posStrong = position;
                    return false;
                }
        });
        }

        //========================
        // Set Selected Background
        //========================

        if (p.isSelectedMain()) {
            // This last assignment decides the background: rows marked in multi-select get the
            // selection colour, all others the theme background.
            isRowSelected(holder, p);
        } else {
            holder.itemView.setBackgroundColor(background);
        }



        // Row taps and text taps both go to selectingRows, after the toolbar is brought back.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageMainBibleFragment.showToolbarAgain();
                selectingRows(holder, position, p);
            }

        });
        holder.verseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageMainBibleFragment.showToolbarAgain();
                selectingRows(holder, position, p);
            }
        });

        // Opening the menu stops the fragment's toolbar timer; closing it shows the toolbar again.
        // The flag is shared, so its state carries from one row to the next.
        holder.optionsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!optionsIsVisible) {
                    optionsIsVisible = true;
                    holder.optionsMenu.setVisibility(View.VISIBLE);
                    PageMainBibleFragment.stopToolbarRunnable();
                } else {

                    optionsIsVisible = false;
                    holder.optionsMenu.setVisibility(View.INVISIBLE);
                    PageMainBibleFragment.showToolbarAgain();
                }

                // Multi-select is not offered in reading-plan mode.
                if (isReadingPlan) {
                    holder.btnMultiSelect.setVisibility(View.INVISIBLE);
                }
            }
        });


        // Builds the shared text from the quoted verse, the book's long name with chapter and
        // verse, and the version's long name with its code. shareTextNoLink leaves out the closing
        // download link and serves as the quote for the Facebook share.
        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String shareText = "";
                String shareTextNoLink ="";

                if (isReadingPlan) {
                    shareText = "\"" + p.getVerseText() + "\"\n\n" + SqliteHelperBible.getInstance(bibleVersion).getBookLongNameLanguage(p.getBookAbbv(), bibleVersion) + " " + p.getChapter() + ":" + p.getVerseNum() + "\n" + SqliteHelperDownloads.getInstance().getVersionLongName(SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV")) + " (" + SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV") + ")\n\nDownload Omega: " + Constant.OMEGA_SHARE_LINK;
                    shareTextNoLink = "\"" + p.getVerseText() + "\"\n\n" + SqliteHelperBible.getInstance(bibleVersion).getBookLongNameLanguage(p.getBookAbbv(), bibleVersion) + " " + p.getChapter() + ":" + p.getVerseNum() + "\n" + SqliteHelperDownloads.getInstance().getVersionLongName(SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV")) + " (" + SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV") + ")";
                } else {
                    shareText = "\"" + p.getVerseText() + "\"\n\n" + SqliteHelperBible.getInstance(bibleVersion).getBookLongNameLanguage(p.getBookAbbv(), bibleVersion) + " " + p.getChapter() + ":" + p.getVerseNum() + "\n" + SqliteHelperDownloads.getInstance().getVersionLongName(SharedPrefsHelper.getInstance().get("mainVersion", "KJV")) + " (" + SharedPrefsHelper.getInstance().get("mainVersion", "KJV") + ")\n\nDownload Omega: " + Constant.OMEGA_SHARE_LINK;
                    shareTextNoLink = "\"" + p.getVerseText() + "\"\n\n" + SqliteHelperBible.getInstance(bibleVersion).getBookLongNameLanguage(p.getBookAbbv(), bibleVersion) + " " + p.getChapter() + ":" + p.getVerseNum() + "\n" + SqliteHelperDownloads.getInstance().getVersionLongName(SharedPrefsHelper.getInstance().get("mainVersion", "KJV")) + " (" + SharedPrefsHelper.getInstance().get("mainVersion", "KJV") + ")";
                }

                setShareIntent(shareText, shareTextNoLink);
                holder.optionsMenu.setVisibility(View.INVISIBLE);

            }
        });

        // Starts multi-select with this verse, only outside reading-plan mode and only when
        // multi-select is not already on. Later row taps add or remove verses through
        // selectingRows.
        holder.btnMultiSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isReadingPlan && !isLongClick) {
                    isLongClick = true;
                    p.setSelectedMain(true);
                    selectedPosition = RecyclerView.NO_POSITION;
                    isRowSelected(holder,p);
                    Log.d("multiple123", "verse num: " + p.getVerseNum());
                    multipleReference.add(p.getVerseNum());
                    // Rebinding every row applies isRowSelected to marked verses and clears the
                    // single-selection colours.
                    notifyDataSetChanged();
                    countHighlightedMain=1;

                    // With "false" saved, comment icons drawn from now on do not answer taps.
                    SharedPrefsHelper.getInstance().save("comment", "false");
                    if (isReadingPlan){
                        ActivityReadingPlanBible.showToolbar();
                    }else {
                        PageMainBibleFragment.showToolbar();
                    }

                }

            }
        });

        // The marker shows at once, then the bookmark is stored and the popup opens. currentBook,
        // currentChapter, currentVerse and globalPosition must be set before showBookmarkPopUp,
        // which reads them.
        holder.btnBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    holder.optionsMenu.setVisibility(View.INVISIBLE);
                    holder.bookmarkMarker.setVisibility(View.VISIBLE);

                    holder.versenumBookmark.setVisibility(View.VISIBLE);
                    holder.verseNum.setVisibility(View.INVISIBLE);

                    holder.btnBookmark.setContentDescription(ctx.getResources().getString(R.string.editbookmark));
                    currentBook = p.getBookAbbv();
                    currentChapter = p.getChapter();
                    currentVerse = p.getVerseNum();

                    bookmarkVerseFunction(p.getBookAbbv(), p.getChapter(), p.getVerseNum());
                    globalPosition = position;
                    showBookmarkPopUp("single");
            }
        });
        holder.btnHighlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.optionsMenu.setVisibility(View.INVISIBLE);

                currentBook = p.getBookAbbv();
                currentChapter = p.getChapter();
                currentVerse = p.getVerseNum();
                currentVerseText = p.getVerseText();

                // Both are zeroed first and then overwritten from the selection.
                highlightStart = 0;
                highlightEnd = 0;


                // With no selection both offsets are -1, which addHighlight and the popup treat as
                // the whole verse.
                highlightStart = holder.verseText.getSelectionStart();
                // The shown text can be longer than the verse because of the comment padding, so
                // the end is clamped: selecting to 42 on a 40-character verse gives 40.
                if (holder.verseText.getSelectionEnd() > currentVerseText.length()) {
                    highlightEnd = currentVerseText.length();
                } else {
                    highlightEnd = holder.verseText.getSelectionEnd();

                }

                globalPosition = position;

                Log.d("czartezamain1","start " + highlightStart + " end " + highlightEnd);
                showPopupHighlight("single");
            }
        });

        // Sets the target verse and row before showCommentPopUp, which reads them for its title,
        // its queries and its placement.
        holder.btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalPosition = position;
                holder.optionsMenu.setVisibility(View.INVISIBLE);
                currentBook = p.getBookAbbv();
                currentChapter = p.getChapter();
                currentVerse = p.getVerseNum();
                currentVerseText = p.getVerseText().trim();
                showCommentPopUp("single");
            }
        });

        // Copies the verse, the book's long name with chapter and verse, and the version's long
        // name and code. Unlike sharing, it takes the version from bibleVersion, not from the
        // preferences.
        holder.btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("copied", p.getVerseText() + "\n\n" + SqliteHelperBible.getInstance(bibleVersion).getBookLongNameLanguage(p.getBookAbbv(), bibleVersion) + " " + p.getChapter() + ":" + p.getVerseNum() + "\n" + SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion) + " (" + bibleVersion + ")");
                Toast toast = Toast.makeText(ctx, R.string.copied_to_clipboard, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                toast.show();
                clipboard.setPrimaryClip(clip);

            }
        });
    }

    /**
     * A tap on a new row restores the previously selected row, marks this one and shows its
     * options button. If the verse has a comment, its icon becomes tappable and the verse becomes
     * the current verse. In multi-select the tap also toggles the verse's mark. A tap on the
     * selected row clears the selection.
     */
    public void selectingRows(VerseListAdapter.ViewHolder holder, final int position, final BibleVerse verse){
        CharSequence text;



        // selectedPosition is -1 when nothing is selected, so any tapped row then counts as new.
        if(selectedPosition != position) {



            //if this is not the first selection, hide the previous clicked item
            if (!hasPrevious) {
                tempOptionsBtn = holder.optionsBtn;
                tempOptionsMenu = holder.optionsMenu;
                tempItemView = holder.itemView;
                tempItemText = holder.verseText;
                hasPrevious = true;
            } else {
                tempOptionsBtn.setVisibility(View.INVISIBLE);
                tempOptionsMenu.setVisibility(View.INVISIBLE);
                tempItemView.setBackgroundColor(background);
                if(strongsOn) {
                    tempItemText.setTextIsSelectable(true);
                } else {
                    tempItemText.setTextIsSelectable(false);
                }
                tempItemText.setLongClickable(false);
                if(background == ctx.getResources().getColor(R.color.white_90)){
                    tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.white_90));
                } else {
                    tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_dark));
                }
                text = tempItemText.getText();
                tempItemText.setText(text, TextView.BufferType.EDITABLE);

                tempOptionsBtn = holder.optionsBtn;
                tempItemView = holder.itemView;
                tempItemText = holder.verseText;
                tempOptionsMenu = holder.optionsMenu;
            }
            holder.verseText.setTextIsSelectable(true);
            holder.verseText.setLongClickable(true);
            holder.optionsBtn.setVisibility(View.VISIBLE);
            holder.optionsMenu.setVisibility(View.INVISIBLE);

            // "true" makes addCommentIcon add a clickable span, so the selected verse's icon opens
            // its comment.
            SharedPrefsHelper.getInstance().save("comment", "true");
            // The icon is re-added with a clickable span, and the current verse is set so the
            // comment popup it opens acts on this verse.
            if(commentReferences.contains(position)){
                addCommentIcon(holder.verseText, holder.verseText.getText().toString());
                globalPosition = position;
                holder.optionsMenu.setVisibility(View.INVISIBLE);

                currentBook = verse.getBookAbbv();
                currentChapter = verse.getChapter();
                currentVerse = verse.getVerseNum();
                currentVerseText = verse.getVerseText().trim();
            }

            if(background == ctx.getResources().getColor(R.color.white_90)){
                holder.itemView.setBackgroundColor(Color.parseColor("#0c000000"));
            } else {
                // tempItemView was just set to this holder's view, so the dark theme colours this
                // row too.
                tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.black));
            }

            // Text selections on this row show the custom menu, whose highlight item opens the
            // highlight popup.
            holder.verseText.setCustomSelectionActionModeCallback(new StyleCallback(holder));
            selectedPosition = position;
            optionsIsVisible = false;

            //for parallel
            VerseListParallelAdapter.hideOptionsMenuParallel();

            // In multi-select a tap flips the verse's mark. Unmarking the last verse cancels
            // multi-select and clears the list; otherwise the verse is added or removed.
            if(isLongClick) {
                if (verse.isSelectedMain()) {
                    verse.setSelectedMain(false);
                    countHighlightedMain--;

                    if (countHighlightedMain == 0) {
                        if(isReadingPlan) ActivityReadingPlanBible.cancelMultiSelect();
                        else PageMainBibleFragment.cancelMultiSelect();
                        SharedPrefsHelper.getInstance().save("comment", "false");

                        multipleReference.clear();
                    } else {
                        SharedPrefsHelper.getInstance().save("comment", "false");
                        // indexOf turns the verse number into a list index, so remove(int) drops
                        // that entry instead of the element at the verse number's index.
                        multipleReference.remove(multipleReference.indexOf(verse.getVerseNum()));
                    }

                } else {
                    verse.setSelectedMain(true);
                    countHighlightedMain++;
                    SharedPrefsHelper.getInstance().save("comment", "false");
                    multipleReference.add(verse.getVerseNum());
                }
                // Rebinding repaints every row's marked state. The selection is cleared so the
                // next tap again counts as new.
                notifyDataSetChanged();
                selectedPosition = RecyclerView.NO_POSITION;
            }


            isRowSelected(holder, verse);
            globalPosition = position;

        } else {
            // Second tap on the selected row: its options are hidden and the theme background is
            // restored.
            holder.optionsBtn.setVisibility(View.INVISIBLE);
            holder.optionsMenu.setVisibility(View.INVISIBLE);
            holder.itemView.setBackgroundColor(background);
            if(strongsOn) {
                holder.verseText.setTextIsSelectable(true);
            } else {
                holder.verseText.setTextIsSelectable(false);
            }
            holder.verseText.setLongClickable(false);

            if(background == ctx.getResources().getColor(R.color.white_90)){
                holder.itemView.setBackgroundColor(ctx.getResources().getColor(R.color.white_90));
            } else {
                holder.itemView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_dark));
            }
            selectedPosition  = RecyclerView.NO_POSITION;

        }
    }

    /**
     * Only in multi-select: paints the row grey on the light theme or black otherwise, and hides
     * its options button.
     */
    public void isRowSelected(VerseListAdapter.ViewHolder holder, BibleVerse verse){
        if(isLongClick) {
            if(background == ctx.getResources().getColor(R.color.white_90)){
                holder.itemView.setBackgroundColor(Color.parseColor("#CFD0CF"));
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#000000"));
            }
            holder.optionsBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Lists every app that accepts plain-text sends. With more than one, a dialog lists their
     * package names. Facebook's apps get a link share with the text as the quote, shown from the
     * fragment or the reading-plan activity; any other choice is launched with the full text. A
     * single app is launched directly, and with none nothing happens.
     */
    private void setShareIntent(final String shareText, final String shareTextNoLink) {

        final List<String> packages = new ArrayList<>();
        Intent shareIntent;

        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        final PackageManager packageManager = ctx.getPackageManager();
        // Flags 0: only activities matching ACTION_SEND with text/plain are returned.
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(shareIntent, 0);

        for (ResolveInfo resolveInfo : resInfos) {
            String applicationID = resolveInfo.activityInfo.packageName;
            packages.add(applicationID);
        }

        if (packages.size() > 1) {
            final ChooserArrayAdapter ca = new ChooserArrayAdapter(ctx, R.layout.app_selection_layout,android.R.id.text1, packages);

            // packages was filled from resInfos in the same order, so which indexes both lists.
            final List<ResolveInfo> finalResInfos = resInfos;
            new AlertDialog.Builder(ctx)
                    .setTitle(ctx.getResources().getString(R.string.share_label))
                    .setAdapter(ca, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            // These package names belong to the Facebook apps, which receive
                            // ShareLinkContent through the SDK's ShareDialog instead of a send
                            // intent.
                            if (packages.get(which).contains("com.facebook.katana") || packages.get(which).contains("com.facebook.lite")) {
                                ShareLinkContent content = new ShareLinkContent.Builder()
                                        .setContentUrl(Uri.parse(Constant.OMEGA_SHARE_LINK))
                                        .setQuote(shareTextNoLink)
                                        .build();

                                if(pageMainBibleFragment != null) {
                                    ShareDialog.show(pageMainBibleFragment, content);
                                } else if(activityReadingPlanBible != null) {
                                    ShareDialog.show(activityReadingPlanBible, content);
                                }
                            } else {

                                invokeApplication(packages.get(which), finalResInfos.get(which), shareText);
                            }
                        }
                    })
                    .show();
        } else if (packages.size() == 1) {
            invokeApplication(packages.get(0), resInfos.get(0), shareText);
        }
    }

    /**
     * Sends the text to the chosen activity by naming its component, so no system chooser appears.
     */
    private void invokeApplication(final String packageName,  ResolveInfo resolveInfo, String shareString) {
        Intent waIntent = new Intent();

        ComponentName name = new ComponentName(packageName, resolveInfo.activityInfo.name);



        waIntent.setComponent(name);

        waIntent.setAction(Intent.ACTION_SEND);
        waIntent.setType("text/plain");
        waIntent.putExtra(Intent.EXTRA_TEXT, shareString);
        waIntent.setPackage(packageName);
        ctx.startActivity(waIntent);
    }

    /**
     * Fills the Strong's popup for a Greek entry: reference line, origin, derivation and
     * definition. setSpanSpecial2 turns "$" references in the last two into links, using the
     * languages and numbers parsed from getSee. Any failure is logged and leaves the rest of the
     * popup empty.
     */
    public static void displayGreek(StrongsReference strongsReference){
        TextView txtOriginal = (TextView) popupStrongsView.findViewById(R.id.txt_original_word);
        TextView txtTranslitTitle = (TextView) popupStrongsView.findViewById(R.id.txt_strongs_translit_title);
        TextView txtDefinition = (TextView) popupStrongsView.findViewById(R.id.txt_strongs_definition);
        TextView txtDerivation = (TextView) popupStrongsView.findViewById(R.id.txt_strongs_derivation);
        TextView txtNumber = (TextView) popupStrongsView.findViewById(R.id.txt_strongs_number);
        TextView txtRefNo = (TextView) popupStrongsView.findViewById(R.id.txt_strongs_ref_no);

        txtDefinition.setMovementMethod(new ScrollingMovementMethod());

        // getSee is a comma-separated list of "x:y" pairs; x goes to languages and y to numbers, e.g.
        // "GREEK:25,HEBREW:7" gives languages [GREEK, HEBREW] and numbers [25, 7]. An entry without ':'
        // ends parsing, and the entries read before it are kept.
        String[] strongsIDs = strongsReference.getSee().split(",");
        List<String> languages = new ArrayList<>();
        List<String> numbers = new ArrayList<>();
        String[] spans = new String[strongsIDs.length];

        // The id's first character is dropped and the rest parsed as a number, so leading zeros
        // vanish: an id of "G00025" shows as "G25".
        txtRefNo.setText("G" + Integer.parseInt(strongsReference.getStrongs_id().substring(1, strongsReference.getStrongs_id().length())) + " " + strongsReference.getUnicode() + " " + strongsReference.getTranslit() + " (" + strongsReference.getPronunciation() + ")");
        try {
            for(int i=0; i<strongsIDs.length; i++){
                String[] s = strongsIDs[i].split(":");
                languages.add(s[0]);
                numbers.add(s[1]);
                spans[i] = s[0];
            }
        } catch (Exception e){
            Log.d("error", e.toString());
        }

        try {
            // A non-empty derivation is shown and then replaced by its linked form.
            if(strongsReference.getDerivation().length() > 0) {
                txtDerivation.setText(strongsReference.getDerivation());
                txtDerivation.setText(setSpanSpecial2(txtDerivation, languages, numbers));
            } else if(strongsReference.getDerivation() != null || !strongsReference.getDerivation().isEmpty()) {
                txtDerivation.setText(strongsReference.getDerivation());
            }

            if(strongsReference.getDefinition().length() > 0){
                // The KJV definition is appended directly to the trimmed definition, and the
                // result gets links like the derivation.
                txtDefinition.setText(strongsReference.getDefinition().trim() + strongsReference.getKjv_def());
                txtDefinition.setText(setSpanSpecial2(txtDefinition, languages, numbers));
            } else if(strongsReference.getDefinition() != null || !strongsReference.getDefinition().isEmpty()){
                txtDefinition.setText(strongsReference.getDefinition().trim() + strongsReference.getKjv_def());
            }

            txtOriginal.setText(strongsReference.getOrigin());
            txtTranslitTitle.setText(strongsReference.getUnicode());
            txtNumber.setText("G" + Integer.parseInt(strongsReference.getStrongs_id().substring(1, strongsReference.getStrongs_id().length())));
        } catch (Exception e){
            Log.e("errorstrongs", e.toString());
        }
    }

    /**
     * Fills the Strong's popup for a Hebrew entry. The one-entry array {"H"} never equals "GREEK",
     * so setSpanSpecial makes every "$" reference in derivation and definition a Hebrew link.
     */
    public static void displayHebrew(StrongsReference strongsReference){
        String[] s = {"H"};

        TextView txtOriginal = (TextView) popupStrongsView.findViewById(R.id.txt_original_word);
        TextView txtTranslitTitle = (TextView) popupStrongsView.findViewById(R.id.txt_strongs_translit_title);
        TextView txtDefinition = (TextView) popupStrongsView.findViewById(R.id.txt_strongs_definition);
        TextView txtDerivation = (TextView) popupStrongsView.findViewById(R.id.txt_strongs_derivation);
        TextView txtNumber = (TextView) popupStrongsView.findViewById(R.id.txt_strongs_number);
        TextView txtRefNo = (TextView) popupStrongsView.findViewById(R.id.txt_strongs_ref_no);

        try {
            txtDefinition.setMovementMethod(new ScrollingMovementMethod());
            txtRefNo.setText(strongsReference.getStrongs_id() + " " + strongsReference.getUnicode() + " " + strongsReference.getTranslit() + " (" + strongsReference.getPronunciation() + ")");
            txtOriginal.setText(strongsReference.getOrigin());
            txtDerivation.setText(strongsReference.getDerivation());
            txtDerivation.setText(setSpanSpecial(txtDerivation, s));
            // The definition is followed by ": - " and the usage text.
            txtDefinition.setText(strongsReference.getDefinition().trim() + ": - " + strongsReference.getUsage());
            txtDefinition.setText(setSpanSpecial(txtDefinition, s));
            txtTranslitTitle.setText(strongsReference.getUnicode());
            txtNumber.setText(strongsReference.getStrongs_id());
        } catch (Exception e){
            Log.e("strongserror", e.toString());
        }
    }

    /**
     * Turns "$" references in the TextView's text into clickable Strong's numbers and returns the
     * result. A match is "$", optional whitespace and a word, such as "$25". Word offsets come
     * from splitting on single spaces and adding each word's length plus one. A word containing
     * the next match records the offset where the word starts.
     */
    public static Spannable setSpanSpecial2(TextView textView, List<String> languages, List<String> numbers){
        String sentence = textView.getText().toString();
        SpannableStringBuilder spannable = new SpannableStringBuilder(textView.getText().toString());

        Pattern p = Pattern.compile("[$]\\s*(\\w+)");
        Matcher m = p.matcher(textView.getText().toString());
        List<String> strongsID = new ArrayList<>();
        while (m.find()) strongsID.add(m.group(0));

        String[] text = textView.getText().toString().split(" ");
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder("");
        int nth = 0;
        int characterCount = 0;
        List<Integer> wordStrongsIndex = new ArrayList<>();
        // find the character offset of each word holding a strongs reference
        for(int i=0; i<text.length; i++){
            // With no matches, the loop only walks the words.
            if(strongsID.size() != 0) {
                try {
                    // Matches are sought in order, so each word is tested only against the next
                    // unmatched reference.
                    if (text[i].contains(strongsID.get(nth))) {
                        Log.d("span123", text[i] + " contains " + strongsID.get(nth) + " num " + nth + " count " + characterCount);
                        wordStrongsIndex.add(characterCount);
                        characterCount = characterCount + text[i].length() + 1;
                        nth++;
                    } else {
                        characterCount = characterCount + text[i].length() + 1;
                    }
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
            }
        }

        if(strongsID.size() != 0 && wordStrongsIndex.size() != 0) {
            for (int i = 0, j = 0; i < wordStrongsIndex.size(); i++) {

                // The language comes from the entry whose number equals the j-th match without its
                // "$". j moves through the matches as described below.
                if (languages.get(numbers.indexOf(strongsID.get(j).replaceAll("[$]", ""))).equals("GREEK")) {

                    // "$" and "G" are one character each, so the text keeps its length and later
                    // recorded offsets stay valid.
                    spannable.replace(wordStrongsIndex.get(i), wordStrongsIndex.get(i) + strongsID.get(i).length(), strongsID.get(i).replaceAll("[$]", "G"));
                    // "$25" parses as "025", that is 25. The padding below makes the guide five
                    // digits, "00025", which ClickableStrong looks up as Greek because it has no
                    // "H".
                    int n = Integer.parseInt(strongsID.get(i).replaceAll("[$]", "0"));
                    String strG = "";

                    if (String.valueOf(n).length() == 1) {
                        strG = "0000";
                    } else if (String.valueOf(n).length() == 2) {
                        strG = "000";
                    } else if (String.valueOf(n).length() == 3) {
                        strG = "00";
                    } else if (String.valueOf(n).length() == 4) {
                        strG = "0";
                    }

                    spannable.setSpan(new ClickableStrong(strongsID.get(i).replaceAll("[$]", strG), wordStrongsIndex.get(i), wordStrongsIndex.get(i) + strongsID.get(i).length()),
                            wordStrongsIndex.get(i), wordStrongsIndex.get(i) + strongsID.get(i).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {

                    // The Hebrew number drops leading zeros, so "$0430" becomes "H430". It is
                    // placed at the first occurrence of the match in the current text, which is
                    // reread after each replacement.
                    String n = "H" + String.valueOf(Integer.parseInt(strongsID.get(i).replaceAll("[$]", "")));
                    Log.d("spannable123", "index " + sentence.indexOf(strongsID.get(i)) + " - " + (sentence.indexOf(strongsID.get(i)) + strongsID.get(i).length() + 1) + " - " + strongsID.get(i) + " = " +  n);
                    spannable.replace(sentence.toString().toString().indexOf(strongsID.get(i)), sentence.indexOf(strongsID.get(i)) + strongsID.get(i).length(), n);
                    spannable.setSpan(new ClickableStrong(n, sentence.indexOf(strongsID.get(i)), sentence.indexOf(strongsID.get(i)) + n.length()),
                            sentence.indexOf(strongsID.get(i)), sentence.indexOf(strongsID.get(i)) + n.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sentence = spannable.toString();
                    sentence.replace(strongsID.get(i), n);
                    Log.d("spannable123", "sentence " + sentence);
                }

                // In the OT j stays at 0; otherwise it advances with i but never past the last
                // entry of languages.
                if (testament.equals("OT")) {

                } else {
                    if (j + 1 == languages.size()) {

                    } else {
                        j++;
                    }
                }
            }
        }

        // The new spans only answer taps when the TextView uses LinkMovementMethod.
        MovementMethod m2 = textView.getMovementMethod();
        if ((m2 == null) || !(m2 instanceof LinkMovementMethod)) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        return spannable;
    }

    /**
     * A span over a Strong's number that opens the detail popup. An int index points into
     * strongsReferences, as made by insertStrongs. A string guide is looked up directly: as Hebrew
     * when it contains "H", as Greek otherwise.
     */
    public static class ClickableStrong extends ClickableSpan {
        private int strongRefNumber;
        private int start;
        private int end;
        private String strongGuide;

        /**
         * An empty guide marks index mode for onClick.
         */
        public ClickableStrong(int strongRefNumber, int start, int end) {
            this.strongRefNumber = strongRefNumber;
            this.start = start;
            this.end = end;
            this.strongGuide = "";
        }


        public ClickableStrong(String strongGuide, int start, int end) {
            this.strongGuide = strongGuide;
            this.start = start;
            this.end = end;
        }

        // Change text color
        @Override
        public void updateDrawState(TextPaint ds) {
            // Drawn in the pumpkin colour, without the usual link underline.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(ctx.getResources().getColor(R.color.pumpkin));
        }


        @Override
        public void onClick(View widget) {
            PageMainBibleFragment.showToolbarAgain();
            StrongsReference strongsObject;

            if (!strongGuide.isEmpty()) {
                if (strongGuide.contains("H")) {
                    strongsObject = SqliteHelperStrongs.getInstance().getHebrewReferenceWithoutWord(strongGuide);
                } else {
                    strongsObject = SqliteHelperStrongs.getInstance().getGreekReferenceWithoutWord(strongGuide);

                }
            } else {
                // Index mode relies on insertStrongs having appended the reference at this index.
                strongsObject = strongsReferences.get(strongRefNumber);
            }

            LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
            // The popup view is replaced on each tap, and displayGreek or displayHebrew fill the
            // new one.
            popupStrongsView = layoutInflater.inflate(R.layout.popup_strongs, null);
            popupStrongsView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final PopupWindow popupWindowStrongs = new PopupWindow(popupStrongsView,ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            LinearLayout strongsLayout = (LinearLayout) popupStrongsView.findViewById(R.id.popup_strongs);
            ImageView aboveArrow = (ImageView) popupStrongsView.findViewById(R.id.above_arrow);
            ImageView bottomArrow = (ImageView) popupStrongsView.findViewById(R.id.bottom_arrow);

            strongsLayout.setClickable(true);
            aboveArrow.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.GONE);

            // Tapping anywhere on the popup closes it and restores the toolbar.
            strongsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PageMainBibleFragment.showToolbarAgain();
                    popupWindowStrongs.dismiss();

                }
            });
            if (strongGuide.isEmpty()) {
                // In index mode the reference's type decides: 0 is Greek, anything else Hebrew.
                if (strongsObject.getType() == 0) {
                    displayGreek(strongsObject);
                } else {

                    displayHebrew(strongsObject);
                }
            } else {
                if (strongGuide.contains("H")) {
                    displayHebrew(strongsObject);

                }
                else
                {

                    displayGreek(strongsObject);
                }
            }

            popupWindowStrongs.setFocusable(true);
            popupWindowStrongs.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindowStrongs.setOutsideTouchable(true);

            int[] location = new int[2];
            // The popup is anchored on the row recorded by the touch listener, which must be
            // bound.
            getViewHolder(posStrong).itemView.getLocationOnScreen(location);
            //get controlheight
            int controlHeight = getViewHolder(posStrong).itemView.getHeight();

            //get height screen size
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            //get popup height
            DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
            float  dpHeight = 210;
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpHeight, displayMetrics);
            height = display.getHeight();
            int Y = location[1]; // Y position
            int heightPopUp = Math.round(px);
            int itemheight = getViewHolder(posStrong).itemView.getHeight();
            int heightReal = height;

            // Gravity.CENTER with offsets 0 and 0 centres the popup on the screen.
            popupWindowStrongs.showAtLocation(getViewHolder(posStrong).itemView, Gravity.CENTER, 0, 0);
            popupWindowStrongs.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    PageMainBibleFragment.showToolbarAgain();

                    // The fragment stored by the constructor handles the toolbar timer.
                    pageMainBibleFragment.HandleRunnable();


                }
            });
            // Dim the screen behind the popup
            View container;
            // Without a background, the window root is the content view's parent from API 23 on
            // and the content view itself before that. With a background, each is one level
            // higher.
            if (popupWindowStrongs.getBackground() == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    container = (View) popupWindowStrongs.getContentView().getParent();
                } else {
                    container = popupWindowStrongs.getContentView();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    container = (View) popupWindowStrongs.getContentView().getParent().getParent();
                } else {
                    container = (View) popupWindowStrongs.getContentView().getParent();
                }
            }
            WindowManager wm2 = (WindowManager) popupWindowStrongs.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
            // OR-ing keeps the window's other flags while adding dimming at 30 percent.
            p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            p.dimAmount = 0.3f;
            wm2.updateViewLayout(container, p);

        }
    }

    /**
     * Turns "$" references into clickable Strong's numbers like setSpanSpecial2, but reads each
     * match's language from strongsArrayRef and tracks how much earlier replacements shortened the
     * text. displayHebrew passes {"H"}, so every match becomes a Hebrew link.
     */
    public static Spannable setSpanSpecial(TextView tv,String[] strongsArrayRef) {
        final SpannableStringBuilder spanRef = new SpannableStringBuilder(tv.getText().toString());
        List<String> listSpecialMatches = new ArrayList<String>();

        Pattern regex = Pattern.compile("[$]\\s*(\\w+)");
        Matcher m = regex.matcher(tv.getText().toString());


        //iterate through matches and add words to list
        while (m.find()) {
            listSpecialMatches.add(m.group(0));
        }

        //save verse text by spaces into array
        String strText = tv.getText().toString();
        String[] wordsArray = strText.split(" ");
        String title = "";
        SpannableStringBuilder spanTitle = new SpannableStringBuilder(title);


        int countListNum = 0;
        int i = 0;
        int count = 0;
        List<Integer> listSpecialMatchesLength = new ArrayList<Integer>();

        // Each word advances the offset by its length plus one space. A word containing the next
        // match records where the word starts.
        while (i < wordsArray.length) {
            try {
                if (listSpecialMatches.size() != 0) {
                    if (wordsArray[i].contains(listSpecialMatches.get(countListNum))) {
                        Log.d("span123", wordsArray[i] + " contains " + listSpecialMatches.get(countListNum) + " num " + countListNum + " count " + count);
                        listSpecialMatchesLength.add(count);
                        count += wordsArray[i].length() + 1;
                        countListNum++;
                    } else {
                        count += wordsArray[i].length() + 1;
                    }
                }
            } catch (Exception ex) {
                Log.e("error", ex.toString());
            }
            i++;
        }

        //set clickable words
        if (listSpecialMatches.size() != 0 && listSpecialMatchesLength.size() != 0) {
            int counter = 0;
            int shift = 0;
            for (int a = 0; a < listSpecialMatchesLength.size(); a++) {
                // Earlier replacements that shortened the text move later matches back: if "$0430"
                // came first and shortened the text by 1, a match recorded at 30 is used at 29.
                listSpecialMatchesLength.set(a, listSpecialMatchesLength.get(a) - shift);

                // Any value other than "GREEK" takes the Hebrew path below.
                if (strongsArrayRef[counter].equals("GREEK")) {

                    spanRef.replace(listSpecialMatchesLength.get(a), listSpecialMatchesLength.get(a) + listSpecialMatches.get(a).length(), listSpecialMatches.get(a).replaceAll("[$]", "G"));
                    // "$25" parses as 25, and the guide is padded to five digits, "00025".
                    int strongNumber = Integer.parseInt(listSpecialMatches.get(a).replaceAll("[$]", "0"));
                    String stringStrongNumber = "";

                    if (String.valueOf(strongNumber).length() == 1) {
                        stringStrongNumber = "0000";
                    } else if (String.valueOf(strongNumber).length() == 2) {
                        stringStrongNumber = "000";
                    } else if (String.valueOf(strongNumber).length() == 3) {
                        stringStrongNumber = "00";
                    } else if (String.valueOf(strongNumber).length() == 4) {
                        stringStrongNumber = "0";
                    }

                    spanRef.setSpan(new ClickableStrong(listSpecialMatches.get(a).replaceAll("[$]", stringStrongNumber), listSpecialMatchesLength.get(a), listSpecialMatchesLength.get(a) + listSpecialMatches.get(a).length()), listSpecialMatchesLength.get(a)
                            , listSpecialMatchesLength.get(a) + listSpecialMatches.get(a).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    if (listSpecialMatches.get(a).replaceAll("[$]", "").substring(0, 1).equals("0")) {
                        // Leading zeros are dropped, for example "$0430" gives "430" and the text
                        // "H430". The replaced range is the match, later matches move back by the
                        // difference, and the span covers "H" plus the digits.
                        String strongZero = String.valueOf(Integer.parseInt(listSpecialMatches.get(a).replaceAll("[$]", "")));
                        spanRef.replace(listSpecialMatchesLength.get(a), listSpecialMatchesLength.get(a) + listSpecialMatches.get(a).length(), "H" + strongZero);
                        shift += listSpecialMatches.get(a).length() - strongZero.length() - 1;
                        spanRef.setSpan(new ClickableStrong("H" + strongZero, listSpecialMatchesLength.get(a), listSpecialMatchesLength.get(a) + strongZero.length() + 1), listSpecialMatchesLength.get(a)
                                , listSpecialMatchesLength.get(a) + strongZero.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // Without a leading zero, "H" plus the number has the same length as the
                        // match ("$430" becomes "H430"), so no shift is needed and the guide is
                        // "H430".
                        spanRef.replace(listSpecialMatchesLength.get(a), listSpecialMatchesLength.get(a) + listSpecialMatches.get(a).length(), "H" + Integer.parseInt(listSpecialMatches.get(a).replaceAll("[$]", "")));
                        spanRef.setSpan(new ClickableStrong(listSpecialMatches.get(a).replaceAll("[$]", "H"), listSpecialMatchesLength.get(a), listSpecialMatchesLength.get(a) + listSpecialMatches.get(a).length()), listSpecialMatchesLength.get(a)
                                , listSpecialMatchesLength.get(a) + listSpecialMatches.get(a).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
                // advance to the next reference, staying on the last one once reached
                if (!testament.equals("OT")) {
                    if (counter + 1 != strongsArrayRef.length) {
                        counter++;
                    }
                }


            }
        }

        final android.text.method.MovementMethod m2 = tv.getMovementMethod();
        if ((m2 == null) || !(m2 instanceof android.text.method.LinkMovementMethod)) {
            tv.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        }

        return spanRef;
    }

    /**
     * Reads the verse's Strong's reference string and adds one clickable span per entry. Entries
     * are comma-separated, each with ";"-separated fields. Field 1 is the number: Hebrew if it
     * contains "h", otherwise Greek with "g" turned into "0". Field 2 is an inclusive "from-to"
     * character range, so "x;h7225;3-11" looks up the Hebrew entry with text characters 3 to 11.
     * Any parse or lookup failure abandons the whole verse.
     */
    public static void insertStrongs(TextView tv, BibleVerse bible_verse) {
        try {
            String[] referenceGroupArray = bible_verse.getStrongs_ref().split(",");
            for (String referenceGroup : referenceGroupArray) {
                String[] referenceData = referenceGroup.split(";");

                String[] positionFromTo = referenceData[2].split("-");

                int start = Integer.valueOf(positionFromTo[0]);

                if (referenceData[1].contains("h")) {
                    // The range end is inclusive, so one is added for substring.
                    StrongsReference refHebrew = SqliteHelperStrongs.getInstance().getHebrewReference(referenceData[1], tv.getText().toString().substring(start, Integer.valueOf(positionFromTo[1]) + 1));
                    strongsReferences.add(refHebrew);

                } else {
                    StrongsReference refGreek = SqliteHelperStrongs.getInstance().getGreekReference(referenceData[1].replace("g", "0"), tv.getText().toString().substring(start, Integer.valueOf(positionFromTo[1]) + 1));
                    strongsReferences.add(refGreek);

                }

                startList.add(Integer.valueOf(positionFromTo[0]));
                endList.add(Integer.valueOf(positionFromTo[1]) + 1);

            }
            CharSequence text = tv.getText();

            // Only the entries just appended are spanned. The index passed to ClickableStrong is
            // the entry's position in the shared lists, so the span finds its reference in
            // strongsReferences.
            for (int i = startList.size() - referenceGroupArray.length; i < startList.size(); i++) {
                try {
                    int start = startList.get(i);
                    int stop = endList.get(i);
                    // text is read once before the loop. A Spannable text gets the span in place;
                    // otherwise a spanned copy replaces the TextView's text.
                    if (text instanceof Spannable) {
                        ((Spannable) text).setSpan(new ClickableStrong(i, start, stop), start, stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        SpannableString s = SpannableString.valueOf(text);
                        s.setSpan(new ClickableStrong(i, start, stop), start, stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        tv.setText(s);
                    }

                    // The spans need LinkMovementMethod to receive taps.
                    final android.text.method.MovementMethod m = tv.getMovementMethod();
                    if ((m == null) || !(m instanceof android.text.method.LinkMovementMethod)) {
                        tv.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
                    }
                } catch (Exception ex) {
                    Log.e("strongs123", "ClickableStrong: ");
                    Log.e("strongs123", ex.toString());
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.e("error", "crash strongs");
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * The row id is its position, since each row is a fixed verse of the chapter.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the views of one verse row; the option buttons live inside the popup_verses layout.
     * Each construction also refreshes background, titleColor and descColor from preferences,
     * which onBindViewHolder then uses.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView verseNum, verseText;
        public RelativeLayout btnShare;
        public RelativeLayout btnBookmark;
        public RelativeLayout btnCopy;
        public RelativeLayout btnMultiSelect;
        public RelativeLayout btnHighlight;
        public RelativeLayout btnComment;
        public RelativeLayout optionsBtn;
        public RelativeLayout rowVerses;
        public LinearLayout optionsMenu;
        public LinearLayout recyclerLayout;
        public TextView bookmarkVerseNum;
        public TextView versenumBookmark;
        public ImageView bookmarkMarker;

        public ViewHolder(View v) {
            super(v);
            // get returns an object that is cast to int, so these preferences must hold integer
            // colours.
            background = (int) SharedPrefsHelper.getInstance().get("themeBackground");
            titleColor  = (int) SharedPrefsHelper.getInstance().get("titleColor");

            descColor  = (int) SharedPrefsHelper.getInstance().get("descColor");

            rowVerses = (RelativeLayout) v.findViewById(R.id.item_verses_row);
            recyclerLayout = (LinearLayout) v.findViewById(R.id.verses_layout);




            verseNum = (TextView) v.findViewById(R.id.verse_number_plain);
            versenumBookmark = (TextView) v.findViewById(R.id.verse_number);
            bookmarkMarker = (ImageView) v.findViewById(R.id.img_bookmark_marker);

            verseText = (TextView) v.findViewById(R.id.verse_text);

            //Popup menu related
            popupVerses = v.findViewById(R.id.popup_verses);
            optionsBtn = (RelativeLayout) popupVerses.findViewById(R.id.btn_options);
            optionsMenu = (LinearLayout) popupVerses.findViewById(R.id.show_options_layout);
            btnShare = (RelativeLayout) popupVerses.findViewById(R.id.btn_share);
            btnBookmark = (RelativeLayout) popupVerses.findViewById(R.id.btn_bookmark);
            btnHighlight = (RelativeLayout) popupVerses.findViewById(R.id.btn_highlight);
            btnComment = (RelativeLayout) popupVerses.findViewById(R.id.btn_comment);
            btnMultiSelect = (RelativeLayout) popupVerses.findViewById(R.id.btn_multiple_verses);
            btnCopy = (RelativeLayout) popupVerses.findViewById(R.id.btn_copy_verses);
            // verse_number is also the id behind versenumBookmark, so both fields refer to one
            // view, and the font size set on one applies to the other.
            bookmarkVerseNum = (TextView) v.findViewById(R.id.verse_number);


            // The options menu starts hidden and is shown only by the options button.
            optionsMenu.setVisibility(View.INVISIBLE);
            ConnectivityManager connManager = (ConnectivityManager) v.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        }
    }

    /**
     * Replaces the text-selection menu of a selected row with contextual_menu, without Select All.
     * Its highlight item takes the current verse and offsets from the row at globalPosition and
     * opens the highlight popup.
     */
    class StyleCallback implements ActionMode.Callback {
        ViewHolder holder;
        public StyleCallback(ViewHolder holder){
            this.holder = holder;
        }
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.contextual_menu, menu);
            menu.removeItem(android.R.id.selectAll);
            return true;
        }
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the system the menu needs no update.
            return false;
        }
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Highlight: store the selected verse and range, then show the highlight popup
            switch (item.getItemId()) {
                case R.id.item_highlight:

                    // globalPosition, set by selectingRows, chooses the row; the holder field is
                    // not read.
                    currentBook = items.get(globalPosition).getBookAbbv();
                    currentChapter = items.get(globalPosition).getChapter();
                    currentVerse = items.get(globalPosition).getVerseNum();
                    currentVerseText = items.get(globalPosition).getVerseText();
                    highlightStart = 0;
                    highlightEnd = 0;
                    // As with the highlight button, no selection gives -1, and an end past the
                    // verse text is clamped.
                    highlightStart = getViewHolder(globalPosition).verseText.getSelectionStart();
                    if (getViewHolder(globalPosition).verseText.getSelectionEnd() > currentVerseText.length()) {
                        highlightEnd = currentVerseText.length();
                    } else {
                        highlightEnd = getViewHolder(globalPosition).verseText.getSelectionEnd();
                    }

                    showPopupHighlight("single");

                    return true;
                default:
                    return false;
            }
        }
        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }


    }

}
