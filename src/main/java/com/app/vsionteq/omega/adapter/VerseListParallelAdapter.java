/*
 * Shows one chapter of the parallel Bible version as a RecyclerView list and lays the user's saved
 * bookmarks, comments, highlights and Strong's number links over each verse row.
 * onCreateViewHolder loads the chapter's records from the profile database into static lists and
 * 0-based position lists. onBindViewHolder stores each bound holder and verse in viewHolders and
 * bverse and styles the row from those lists. The row buttons copy the verse into the static
 * current* fields and globalPosition, then open a static popup that writes to the database and
 * redraws rows reached through getViewHolder, putting back highlight spans and then Strong's spans
 * after each plain setText. Almost every field is static, so all instances and static helpers
 * share one context, version, selection and cache, and that state plus a bound row must be in
 * place before any popup opens.
 */
package com.app.vsionteq.omega.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.ChooserArrayAdapter;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBookmarkFolderTags;
import com.app.vsionteq.omega.activities.ActivityCommentFolderTags;
import com.app.vsionteq.omega.activities.ActivityHighlightFolder;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.fragment.PageMainBibleFragment;
import com.app.vsionteq.omega.fragment.PageParallelFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperParallelBible;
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

// Adapter for parallel Bible verses shown in a RecyclerView.
/**
 * Fills the comment and tag labels and the highlight folder labels for a verse row,
 * using the saved entries from the profile database.
 *
 * Static fields carry the current selection (version, book, chapter, verse and row) and the shared
 * context and database helper. showBookmarkPopUp reads them all, so they must be set before it is
 * called.
 *
 * Adapter for the parallel Bible page. The highlight popup is driven entirely by static fields,
 * which the page fills in before calling showPopupHighlight. Every listener reads them when it is
 * clicked, not when the popup is built.
 *
 * This adapter shows verses in the parallel view. Its state is static so that static dialog
 * callbacks such as removeHighlight can reach it. All instances share that state.
 *
 * Adapter for the parallel verse list. Nearly all state is static, so every instance and every
 * static helper share one selection, one context and one set of verse caches.
 */
public class VerseListParallelAdapter extends RecyclerView.Adapter<VerseListParallelAdapter.ViewHolder> {

    /**
     * Folder and tag icons of the bookmark popup being built. showBookmarkPopUp points them at its
     * freshly inflated views before getListBookmarkFolder and getListBookmarkTag change their
     * images, so those two helpers need a bookmark popup to have been built first.
     */
    public static ImageView folderImgBookmark;
    public static ImageView tagImgBookmark;

    /**
     * Folder icon of the highlight popup. showPopupHighlight assigns it before
     * getListHighlightFolder switches its image between the folder and add-folder drawables.
     */
    public static ImageView folderImgHighlight;

    /**
     * Folder and tag icons of the comment popup. showCommentPopUp assigns them just before
     * getListCommentFolder and getListCommentTag update them, and in multiple mode it disables
     * them and fades them to half alpha.
     */
    public static ImageView folderImgComment;
    public static ImageView tagImgComment;

    /**
     * There is one label per popup kind, and each popup assigns its own from the inflated layout.
     * The getList* helpers then show either the stored names joined by ", " in warm_grey, or the
     * add-folder or add-tag prompt in maryGold.
     */
    public static TextView textAddFolderHighlight;
    public static TextView textAddFolderBookmark;
    public static TextView textAddFolderComment;
    public static TextView textAddTagComment;
    public static TextView textAddTagBookmark;

    /**
     * Receives the 1-based verse number (getVerseNum) of the row on which btnMultiSelect starts
     * multi-select mode.
     */
    public static List<Integer> multipleReference = new ArrayList<>();

    /**
     * Options button of the row that selectingRows selected most recently. With tempOptionsMenu,
     * tempItemView and tempItemText it lets the next selection, or hideOptionsMenuParallel,
     * restore that row without looking it up by position.
     */
    private static RelativeLayout tempOptionsBtn;

    /**
     * Root view of the Strong's popup opened most recently. ClickableStrong.onClick inflates a new
     * one each time and assigns it here first, because displayGreek and displayHebrew find their
     * labels through this field rather than through a parameter.
     */
    public static View popupStrongsView;
    /**
     * Returns the holder last bound at this adapter position, or null if that position has not
     * been bound since the constructor created the array. A position outside 0 to items.size() - 1
     * throws ArrayIndexOutOfBoundsException. Because RecyclerView reuses holders, the holder found
     * may now show a different row; positionOfVerseText checks for that with getLayoutPosition.
     */
    public static ViewHolder getViewHolder(int position) {
        return viewHolders[position];
    }

    /**
     * Indexed by adapter position, which is the verse number minus one, so the static popups can
     * reach a row's views from currentVerse or globalPosition. The constructor allocates one slot
     * per item and onBindViewHolder fills each slot.
     */
    public static ViewHolder []viewHolders;

    // Global Variables
    public static BibleVerse []bverse;

    /**
     * Book-name lookups for share text, clipboard text and popup headers go through this helper.
     * onCreateViewHolder fetches it for the current bibleVersion, so the popups need at least one
     * holder to have been created.
     */
    public static SqliteHelperParallelBible sqliteHelperParallelBible;

    public static FragmentTransaction ft;

    /**
     * -1 means no verse is selected. It is reset to -1 after a highlight is removed.
     *
     * -1 means no row is selected.
     */
    public static int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * The chapter's verses in display order; getItemCount, onBindViewHolder and StyleCallback read
     * them by position. The constructor keeps the caller's list reference rather than a copy.
     */
    private List<BibleVerse> items = new ArrayList<>();
    /**
     * These static fields are shared by every row. Set ctx and the six views before each call,
     * because the methods write into whichever row assigned them last.
     *
     * Used for inflating, system services and intents without a null check, so it must be set
     * before the popup is shown.
     */
    public static Context ctx;
    /**
     * Most recently created holder; onCreateViewHolder overwrites it for every holder it builds.
     */
    public static ViewHolder globalViewHolder;
    Point point;
    Layout layout;
    /**
     * Theme background colour, read again from the themeBackground preference in every ViewHolder
     * constructor. Every colour choice compares it with R.color.white_90: equal selects the light
     * palettes and row colours, any other value the dark ones.
     */
    public static int background;
    /**
     * Display height in pixels, refreshed by each popup just before it is positioned. Single-verse
     * popups compare it with the row's screen y to decide whether they fit below the row.
     */
    public static int height;
    private int bodySelectionEnd;
    private int selectedStart;
    private int selectedEnd;
    /**
     * Number of rows marked while multi-select mode is on. btnMultiSelect sets it to 1 for the
     * starting row and selectingRows adds or removes one per tap; when a deselection brings it to
     * 0, multi-select is cancelled. Unlike most state here it belongs to this adapter instance.
     */
    public int countHighlightedParallel = 0;
    private int baselineVerse = 0;
    /**
     * Position of the row whose verse text was last touched in Strong's mode. The touch listener
     * writes it before the ClickableSpan fires, and ClickableStrong.onClick uses it to find the
     * row the popup is shown over.
     */
    public static int posStrong;

    /**
     * Container of a row's option buttons. Each ViewHolder constructor writes its row's container
     * here and immediately looks the buttons up inside it, so afterwards the field holds only the
     * last holder's container.
     */
    private View popupVerses;

    /**
     * Item view and verse text of the previously selected row. selectingRows restores them when
     * another row is chosen, and hideOptionsMenuParallel restores them too.
     */
    private static View tempItemView;
    private static TextView tempItemText;

    /**
     * Fragment that hosts the link-share dialog opened from setShareIntent. The constructor stores
     * it statically, so the fragment of the latest adapter is used.
     */
    public static PageParallelFragment pageParallelFragment;
    /**
     * Testament code of the book shown. setSpanSpecial and setSpanSpecial2 advance their language
     * index once per marker unless this equals "OT".
     */
    public static String testament;
    /**
     * Version code of the chapter shown, used by every static popup and database call.
     * onCreateViewHolder turns Strong's mode on when it is "KJVStr".
     */
    public static String bibleVersion;
    public static String bibleBook;
    /**
     * Chapter number used with bibleBook when onCreateViewHolder loads bookmarks, comments and
     * highlights; unlike bibleBook it belongs to the instance.
     */
    public int bibleChapter;

    /**
     * Whether the selected row's options menu is open. One flag serves all rows; optionsBtn
     * toggles it and selectingRows sets it back to false whenever it selects a new row.
     */
    private static boolean optionsIsVisible;

    /**
     * Confirmation dialog built most recently by a remove button; each new dialog replaces the
     * reference.
     */
    public static AlertDialog alert;



    /**
     * Colour names stored with highlight records. Each colour button passes index i together with
     * colour position i, so names and palette slots stay paired.
     */
    private static String []highlightName = {"Yellow","Green","Blue","Red","Violet", "Gray"};

    /**
     * Each color table has one entry per name in highlightName, in the same order.
     *
     * Palettes are indexed by colorPosition, so it must be 0 to 5. Background colors are partly
     * transparent (alpha 0x33 or 0x40) so the verse text stays readable; the text colors are fully
     * opaque.
     */
    private static int []highlightColors = {
            872398848,
            864812800,
            855684863,
            872349782,
            867565823,
            859454010,
    };


    /**
     * Background palette used when the theme background is not white_90, with one entry per colour
     * position.
     */
    private static int [] highlightColorsDark = {
            1090502656,
            1082916608,
            1073788671,
            1090453590,
            1085669631,
            872415231,
    };

    /**
     * Text colour palette for the light theme; highlightColorVerse applies it only when Strong's
     * mode is off.
     */
    private static int []highlightText = {
            -16384,
            -7602432,
            -16730369,
            -65450,
            -4849409,
            -12961222,
    };
    /**
     * Text colour palette for the dark theme, also skipped in Strong's mode; only its last slot
     * differs from the light palette.
     */
    private static int []highlightTextDark = {
            -16384,
            -7602432,
            -16730369,
            -65450,
            -4849409,
            -1,
    };


    /**
     * Options menu of the previously selected row, hidden when another row is selected.
     */
    private static LinearLayout tempOptionsMenu;

    // global variables for highlight
    public static String currentBook = "";
    /**
     * Together with currentBook and currentVerse (1-based), this names the verse every popup acts
     * on. The row buttons and StyleCallback set all three before opening a popup, and the popups
     * and their callbacks read them when they run.
     */
    public static int currentChapter = 0;
    public static int currentVerse;

    /**
     * addHighlight sets this to 1 after a whole-verse highlight and to 0 after a partial one.
     */
    public static int isFullHighlight = 0;

    /**
     * Verse text captured when a popup opens. btnHighlight and StyleCallback store it untrimmed,
     * while btnComment and selectingRows store it trimmed. Highlight offsets are checked against
     * its length and substrings are cut from it.
     */
    public static String currentVerseText = "";

    /**
     * The current selection range. When start equals end, the whole verse is highlighted.
     *
     * Character offsets into currentVerseText. Both zero means no partial selection. An end equal
     * to the text length, or to the length + 2, counts as a whole-verse selection.
     *
     * These are character offsets into currentVerseText for the chosen highlight.
     * substring(highlightStart, highlightEnd) requires 0 <= start <= end <= length.
     */
    public static int highlightStart;
    public static int highlightEnd;

    /**
     * The chapter's highlight records as last loaded. onCreateViewHolder, addHighlight,
     * removeHighlight and multipleRemoveHighlightFunction replace the list with a fresh query.
     */
    public static List<HighlightVerse> highlightVerses = new ArrayList<>();
    /**
     * The chapter's bookmark records, reloaded from the database whenever a bookmark is added or
     * removed here.
     */
    public static List<BookmarkVerse> bookmarkedVerses = new ArrayList<>();
    //Verse comments
    public static List<CommentVerse> commentVerses = new ArrayList<>();

    /**
     * Adapter positions (verse number minus one) that carry a bookmark, comment or highlight,
     * derived from the record lists so onBindViewHolder can test a row with contains. A verse with
     * several highlights appears several times, which contains ignores.
     */
    public static List<Integer> bookmarkedReferences = new ArrayList<>();
    public static List<Integer> commentReferences = new ArrayList<>();
    public static List<Integer> highlightReferences = new ArrayList<>();
    int titleColor, descColor;

    /**
     * True while multi-select mode is on; btnMultiSelect sets it. While it is true, selectingRows
     * toggles rows instead of opening options, and each popup's dismiss listener calls
     * PageParallelFragment.cancelMultiSelect.
     */
    public static boolean isLongClickParallel = false;
    /**
     * The highlight popup currently built. It is static so addHighlight can dismiss it when a
     * partial selection starts past the verse text, and removeHighlight can close it after
     * deleting.
     */
    public static PopupWindow highlightPopupWindow;

    public static List<MenuView.ItemView> parallelView = new ArrayList<>();

    /**
     * False until selectingRows records a first selected row; from then on the temp* fields point
     * at a row that can be reset.
     */
    public static boolean hasPrevious;
    /**
     * Adapter position of the row the single-verse popup is anchored to.
     *
     * This is the zero-based adapter position. The verse number stored with highlights is
     * globalPosition + 1.
     */
    public static int globalPosition;


    /**
     * Strong's entries looked up by insertStrongs, appended in step with startList and endList. An
     * index-mode ClickableStrong holds its position in this list.
     */
    public static List<StrongsReference> strongsReferences = new ArrayList<>();

    /**
     * Character offsets of each Strong's-linked word in the verse text, start inclusive and end
     * exclusive. insertStrongs adds one pair per reference; for example, "5-9" in the reference
     * string gives start 5 and end 10.
     */
    public static List<Integer> startList = new ArrayList<>();
    public static List<Integer> endList = new ArrayList<>();

    /**
     * Strong's mode, true only for the "KJVStr" version. When it is on, unselected verse text
     * stays selectable, highlightColorVerse leaves out text-colour spans, and every redraw adds
     * the Strong's spans back.
     */
    public static boolean strongsOn = false;

    /**
     * Creates an adapter with an empty item list. The static arrays and other static state keep
     * whatever an earlier adapter left, and getItemCount returns 0.
     */
    public VerseListParallelAdapter() {

    }

    /**
     * Most assignments here go to static fields through this, so creating a second adapter points
     * every static popup helper at the new version, book, testament, fragment and arrays.
     */
    public VerseListParallelAdapter(Context ctx,
                                    List<BibleVerse> items,
                                    String bibleVersion,
                                    String bibleBook,
                                    String testament,
                                    int bibleChapter,
                                    PageParallelFragment pageParallelFragment) {
        this.ctx = ctx;
        this.items = items;
        this.bibleVersion = bibleVersion;
        this.bibleBook = bibleBook;
        this.testament = testament;
        this.bibleChapter = bibleChapter;

        // One slot per verse, so getViewHolder and bverse accept positions 0 to items.size() - 1.
        viewHolders = new ViewHolder[items.size()];
        // Makes sure no row from a previously shown chapter stays selected.
        selectedPosition = RecyclerView.NO_POSITION;

        bverse = new BibleVerse[items.size()];

        this.pageParallelFragment = pageParallelFragment;
    }

    /**
     * Inflates one verse row. For every holder it creates, it reloads this chapter's bookmarks,
     * comments and highlights from the profile database, so the static lists and position lists
     * match the database before binding. It also sets Strong's mode from bibleVersion and replaces
     * ctx with the RecyclerView's own context, which the popups then inflate from.
     */
    @Override
    public VerseListParallelAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.item_verses, parent, false);
        sqliteHelperParallelBible = SqliteHelperParallelBible.getInstance(bibleVersion);

        if(bibleVersion.equals("KJVStr")) {
            strongsOn = true;
        } else {
            strongsOn = false;
        }

        // The position lists are cleared before refilling because the same list objects are
        // reused; without this, each new holder would append the chapter's positions again. The
        // record lists are cleared and then replaced by new query results.
        bookmarkedReferences.clear();
        bookmarkedVerses.clear();
        commentReferences.clear();
        commentVerses.clear();
        highlightReferences.clear();
        highlightVerses.clear();

        bookmarkedVerses = SqliteHelperProfile.getInstance().getBookmarkedVersesBible(bibleBook, bibleChapter, bibleVersion);
        commentVerses = SqliteHelperProfile.getInstance().getCommentVersesBible(bibleBook, bibleChapter, bibleVersion);
        highlightVerses = SqliteHelperProfile.getInstance().getHighlightedVerses(bibleVersion, bibleBook, bibleChapter);

        // Verse numbers are 1-based and positions 0-based; for example, a bookmark on verse 5 is
        // stored as position 4.
        for(int i = 0; i < bookmarkedVerses.size(); i++ ) {
            bookmarkedReferences.add(bookmarkedVerses.get(i).getVerse() - 1);
        }

        for(int i = 0; i < commentVerses.size(); i++ ) {
            commentReferences.add(commentVerses.get(i).getVerse() - 1);
        }

        for(int i = 0; i < highlightVerses.size(); i++ ) {
            highlightReferences.add(highlightVerses.get(i).getVerse() - 1);
        }

        VerseListParallelAdapter.ViewHolder viewHolder = new ViewHolder(view);
        globalViewHolder = viewHolder;

        // Overwrites the context passed to the constructor; all popups, toasts and intents use
        // whichever context was stored last.
        ctx = parent.getContext();

        return viewHolder;
    }

    /**
     * Fills a row in this order: plain text, sizes and fonts, comment icon and stored highlights,
     * bookmark marker, selection state, Strong's spans, multi-select colour, then listeners. Later
     * steps build on the spans made by earlier ones, and any plain String setText drops all
     * earlier spans, so reordering changes what survives.
     */
    @Override
    public void onBindViewHolder(final VerseListParallelAdapter.ViewHolder holder, final int i) {
        final BibleVerse verse = items.get(i);

        Resources resources = App.getInstance().getResources();

        // Recorded so the static popups and insertStrongs redraws can reach this row's views and
        // verse by position later.
        viewHolders[i] = holder;
        bverse[i] = verse;

        holder.verseNum.setText(String.valueOf(verse.getVerseNum()));
        holder.verseNum.setTextColor(descColor);
        holder.versenumBookmark.setText(String.valueOf(verse.getVerseNum()));
        // Trimmed here, so the displayed text can be shorter than verse.getVerseText(), which the
        // highlight code compares against.
        holder.verseText.setText(verse.getVerseText().trim());
        holder.verseText.setTextColor(titleColor);
        // Accessibility description of the row: the localized word for verse, the number and the
        // trimmed text.
        holder.rowVerses.setContentDescription( resources.getString(R.string.verse) + " " + String.valueOf(verse.getVerseNum()) + " " + verse.getVerseText().trim());

        // Either spelling of the missing-verse placeholder is replaced by the localized
        // document-not-found message.
        if(verse.getVerseText().trim().equals("ot found in document") ||
                verse.getVerseText().trim().equals("Not found in document")) {
            holder.verseText.setText(R.string.document_not_found);
        }

        // Sizes follow the bibleFont preference, default 18 dp: the text uses the value, the verse
        // number 3 less and the bookmark number 8 less, for example 18, 15 and 10.
        holder.verseText.setTextSize (TypedValue.COMPLEX_UNIT_DIP,
                SharedPrefsHelper.getInstance().get("bibleFont", 18));
        holder.verseNum.setTextSize (TypedValue.COMPLEX_UNIT_DIP,
                SharedPrefsHelper.getInstance().get("bibleFont", 18) - 3);
        holder.bookmarkVerseNum.setTextSize (TypedValue.COMPLEX_UNIT_DIP,
                SharedPrefsHelper.getInstance().get("bibleFont", 18) - 8);

        // The typeface comes from the asset path in currentFontStyle, defaulting to the bundled
        // futura file, and is applied bold.
        holder.bookmarkVerseNum.setTypeface(Typeface.createFromAsset(App.getInstance().getAssets(),
                SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf")), Typeface.BOLD);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.bookmarkMarker.getLayoutParams();

        // The marker's side in pixels is bibleFont / 3.75 * 10, with a default of 22 here rather
        // than 18. A font of 18 gives 18 / 3.75 = 4.8, times 10 = 48 px.
        params.width =  (int) (SharedPrefsHelper.getInstance().get("bibleFont", 22) / 3.75f * 10);
        params.height =  (int) (SharedPrefsHelper.getInstance().get("bibleFont", 22) / 3.75f * 10);

        holder.bookmarkMarker.setLayoutParams(params);

        // In both branches the comment icon goes on before any highlight, because addCommentIcon
        // may rebuild the text from a plain string. Highlights applied afterwards then sit on the
        // text that already carries the icon.
        if(highlightReferences.contains(i)) {
            holder.btnHighlight.setContentDescription(resources.getString(R.string.edithighlight));

            if(commentReferences.contains(i)) {
                // Passes the current text as a String; with commentParallel "false", two spaces
                // are appended and the icon takes the last one.
                addCommentIcon(holder.verseText, holder.verseText.getText().toString());
                holder.btnComment.setContentDescription(resources.getString(R.string.editcomment));

            } else {
                holder.btnComment.setContentDescription(resources.getString(R.string.comment_verse_label));

            }

            // The loop bound is queried again on each pass and the record list is fetched again
            // inside it; x indexes that list. Each pass runs highlightColorVerse on the current
            // text, so spans from earlier passes are kept and stacked.
            for(int x = 0; x < SqliteHelperProfile.getInstance().countHighlightsInVerse(
                            bibleVersion, verse.getBookAbbv(), verse.getChapter(), i + 1); x++) {
                List<HighlightVerse> tempHighlightedVerses = new ArrayList<>();
                tempHighlightedVerses = SqliteHelperProfile.getInstance().getExactHighlightedVerses
                        (bibleVersion, verse.getBookAbbv(),
                                verse.getChapter(), i + 1);

                    Log.d("highlight123", "verse text: " +
                            holder.verseText.getText().toString().trim() + " - " +
                            tempHighlightedVerses.get(x).getVerseText().trim());
                    // For a record whose text equals the whole displayed verse, its end is added
                    // to its start, so the stored end acts as a length. Other records use the
                    // stored end as an absolute offset. For a whole-verse record written by
                    // addHighlight, start 0 and end 42 give 42 either way. Trimming means the two
                    // trailing icon spaces do not spoil the match.
                    if(holder.verseText.getText().toString().trim().equals(
                            tempHighlightedVerses.get(x).getVerseText().trim()
                    )) {
                        holder.verseText.setText(highlightColorVerse(holder.verseText,
                                tempHighlightedVerses.get(x).getHighlightColor(),
                                tempHighlightedVerses.get(x).getIsFullHighlight(),
                                tempHighlightedVerses.get(x).getHighlightedStarted(),
                                tempHighlightedVerses.get(x).getHighlightedStarted() + tempHighlightedVerses.get(x).getHighlightedEnded()
                        ));
                    }
                    else {
                    holder.verseText.setText(highlightColorVerse(holder.verseText,
                            tempHighlightedVerses.get(x).getHighlightColor(),
                            tempHighlightedVerses.get(x).getIsFullHighlight(),
                            tempHighlightedVerses.get(x).getHighlightedStarted(),
                            tempHighlightedVerses.get(x).getHighlightedEnded()
                    ));
                }
            }

        } else {
            // Rows without highlights still need the comment icon and the matching comment button
            // description.
            holder.btnHighlight.setContentDescription(resources.getString(R.string.highlight_verse_label));

            if(commentReferences.contains(i)) {
                addCommentIcon(holder.verseText, holder.verseText.getText().toString());
                holder.btnComment.setContentDescription(resources.getString(R.string.editcomment));
            } else {
                holder.btnComment.setContentDescription(resources.getString(R.string.comment_verse_label));
            }
        }

        // A bookmarked row swaps the plain verse number for the marker and its number overlay.
        if(bookmarkedReferences.contains(i)) {
            holder.bookmarkMarker.setVisibility(View.VISIBLE);
            holder.versenumBookmark.setVisibility(View.VISIBLE);
            holder.verseNum.setVisibility(View.INVISIBLE);

            holder.btnBookmark.setContentDescription(resources.getString(R.string.editbookmark));

        } else {
            holder.versenumBookmark.setVisibility(View.INVISIBLE);
            holder.bookmarkMarker.setVisibility(View.INVISIBLE);
            holder.verseNum.setVisibility(View.VISIBLE);
            holder.btnBookmark.setContentDescription(resources.getString(R.string.bookmark_verse_label));

        }

        // The row chosen in selectingRows keeps its options button and selectable text after
        // rebinding; selectable, long-clickable text is what lets the StyleCallback highlight menu
        // appear.
        if(selectedPosition == i) {
            holder.optionsBtn.setVisibility(View.VISIBLE);
            holder.optionsMenu.setVisibility(View.INVISIBLE);
            holder.verseText.setTextIsSelectable(true );

            holder.verseText.setLongClickable(true);

            // A radius of 0 removes any text shadow.
            holder.verseText.setShadowLayer(0, 0,0, R.color.color_white);

            // In the light theme the selected row is painted white_90, otherwise grey_dark.
            if(background == ctx.getResources().getColor(R.color.white_90))
                holder.itemView.setBackgroundColor(ctx.getResources().getColor(R.color.white_90));
            else
                holder.itemView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_dark));

        } else {
            // Unselected rows hide their options and lose long-click; in Strong's mode their text
            // stays selectable.
            holder.optionsBtn.setVisibility(View.INVISIBLE);
            holder.optionsMenu.setVisibility(View.INVISIBLE);
            holder.verseText.setShadowLayer(0, 0,0, R.color.color_white);
            if(strongsOn) {
                holder.verseText.setTextIsSelectable(true );
            } else {
                holder.verseText.setTextIsSelectable(false );
            }
            holder.verseText.setLongClickable(false);

            // Unselected rows get a faint translucent black in the light theme and plain black in
            // the dark theme.
            if(background == ctx.getResources().getColor(R.color.white_90))
                holder.itemView.setBackgroundColor(Color.parseColor("#0c000000"));
            else
                holder.itemView.setBackgroundColor(ctx.getResources().getColor(R.color.black));

        }

        // Strong's spans are added after highlights so they land on the final text. A malformed
        // reference string is logged instead of stopping the bind.
        if(strongsOn) {
            try {
                insertStrongs(holder.verseText, verse);
            } catch(Exception ex) {
                Log.e("error", ex.toString());
            }

            // Only records the position; returning false leaves the touch to the TextView, so
            // selection and ClickableSpan taps still work.
            holder.verseText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    posStrong = i;

                    return false;
                }
            });

        }

        // Rows marked during multi-select get the selection colour from isRowSelected. Every other
        // row is set to the theme background at this point, after the colours chosen above.
        if(verse.isSelectedParallel()) {
            isRowSelected(holder, verse);
        } else {
            holder.itemView.setBackgroundColor(background);
        }

        // Tapping the row or its text goes through the same selection logic and brings the toolbar
        // back.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageMainBibleFragment.showToolbarOnly();
                selectingRows(holder, i, verse);
            }
        });

        holder.verseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageMainBibleFragment.showToolbarOnly();
                selectingRows(holder, i, verse);
            }
        });

        // Toggles the options menu. While it is open the toolbar auto-hide runnable is stopped,
        // and closing the menu brings the toolbar back.
        holder.optionsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!optionsIsVisible) {
                    optionsIsVisible = true;
                    holder.optionsMenu.setVisibility(View.VISIBLE);
                    PageMainBibleFragment.stopToolbarRunnable();

                } else {
                    optionsIsVisible = false;
                    holder.optionsMenu.setVisibility(View.INVISIBLE);
                    PageMainBibleFragment.showToolbarAgain();

                }
            }
        });

        // Builds the quoted verse, the localized short reference, and the long and short name of
        // the version held in the parallelVersion preference. The first string ends with a
        // download line and link; the second leaves them out for the link-share dialog, which
        // carries the link separately.
        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareText = "\"" + verse.getVerseText() + "\"" + "\n\n" +
                        sqliteHelperParallelBible.getAbbvLangFromAbbv(verse.getBookAbbv()) + " " + verse.getChapter() + ":" +
                        verse.getVerseNum() + "\n" + SqliteHelperDownloads.getInstance().getVersionLongName(
                        SharedPrefsHelper.getInstance().get("parallelVersion", "")) + " (" +
                        SharedPrefsHelper.getInstance().get("parallelVersion", "") +")\n\n" +
                        "Download Omega: " + Constant.OMEGA_SHARE_LINK;

                String shareTextNoLink = "\"" + verse.getVerseText() + "\"" + "\n\n" +
                        sqliteHelperParallelBible.getAbbvLangFromAbbv(verse.getBookAbbv()) + " " + verse.getChapter() + ":" +
                        verse.getVerseNum() + "\n" + SqliteHelperDownloads.getInstance().getVersionLongName(
                        SharedPrefsHelper.getInstance().get("parallelVersion", "")) + " (" +
                        SharedPrefsHelper.getInstance().get("parallelVersion", "") +")";

                setShareIntent(shareText, shareTextNoLink);
                holder.optionsMenu.setVisibility(View.INVISIBLE);
            }
        });

        // Marks the row as bookmarked at once, inserts the record if it is absent, then opens the
        // popup. current* and globalPosition must be set before showBookmarkPopUp, which reads
        // them to fill and place the popup.
        holder.btnBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.optionsMenu.setVisibility(View.INVISIBLE);

                holder.bookmarkMarker.setVisibility(View.VISIBLE);
                holder.versenumBookmark.setVisibility(View.VISIBLE);
                holder.verseNum.setVisibility(View.INVISIBLE);

                holder.btnBookmark.setContentDescription(
                        ctx.getResources().getString(R.string.editbookmark));

                currentBook = verse.getBookAbbv();
                currentChapter = verse.getChapter();
                currentVerse = verse.getVerseNum();
                bookmarkVerseFunction(verse.getBookAbbv(), verse.getChapter(), verse.getVerseNum());

                // globalPosition picks the row the popup is anchored to and later reset through.
                globalPosition = i;
                showBookmarkPopUp("single");
            }
        });

        // Copies the verse and the current text selection into the shared highlight state and
        // opens the colour popup for this row.
        holder.btnHighlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.optionsMenu.setVisibility(View.INVISIBLE);
                currentBook = verse.getBookAbbv();
                currentChapter = verse.getChapter();
                currentVerse = verse.getVerseNum();
                currentVerseText = verse.getVerseText();

                highlightStart = 0;
                highlightEnd = 0;

                // With no selection, TextView reports -1 for both ends; equal offsets later count
                // as a whole-verse request.
                highlightStart = holder.verseText.getSelectionStart();
                highlightEnd = holder.verseText.getSelectionEnd();
                // The displayed text can be longer than the stored verse text, for example by the
                // two spaces of a comment icon, so the end is clamped. Selecting all of a
                // 40-character verse shown as 42 characters gives 42, which is stored as 40.
                if(holder.verseText.getSelectionEnd() > currentVerseText.length()) {
                    highlightEnd = currentVerseText.length();

                } else {
                    highlightEnd = holder.verseText.getSelectionEnd();

                }

                globalPosition = i;
                showPopupHighlight("single");
            }
        });

        // Comment popups work on the trimmed verse text.
        holder.btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.optionsMenu.setVisibility(View.INVISIBLE);
                currentBook = verse.getBookAbbv();
                currentChapter = verse.getChapter();
                currentVerse = verse.getVerseNum();
                currentVerseText = verse.getVerseText().trim();

                globalPosition = i;
                showCommentPopUp("single");
            }
        });

        // Starts multi-select from this row only when the mode is off. The verse is marked, the
        // single selection cleared, the counter set to one, every row rebound, and commentParallel
        // set to "false" so comment icons get no click span.
        holder.btnMultiSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isLongClickParallel) {
                    isLongClickParallel = true;

                    // mark the current item as selected
                    verse.setSelectedParallel(true);
                    // NO_POSITION keeps any row from showing single-selection options once the
                    // rows are rebound.
                    selectedPosition = RecyclerView.NO_POSITION;

                    isRowSelected(holder, verse);

                    multipleReference.add(verse.getVerseNum());

                    // Rebinds every row so marked rows pick up the selection colour.
                    notifyDataSetChanged();

                    countHighlightedParallel = 1;

                    SharedPrefsHelper.getInstance().save("commentParallel", "false");
                    PageParallelFragment.showToolbar();
                }
            }
        });

        holder.btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the verse with the localized long book name, chapter:verse, and the long
                // and short name of this adapter's version. The toast is shown before the clip is
                // set.
                ClipboardManager clipboard = (ClipboardManager) ctx
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("copied",verse.getVerseText()
                        + "\n\n" + sqliteHelperParallelBible.getBookLongNameLanguage(verse.getBookAbbv()) + " "
                        + verse.getChapter() + ":" + verse.getVerseNum() + "\n"
                        + SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion) + " (" + bibleVersion + ")");

                Toast addToast = Toast.makeText(ctx, R.string.copied_to_clipboard, Toast.LENGTH_SHORT);
                addToast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, 50);
                addToast.show();
                clipboard.setPrimaryClip(clip);
            }
        });
    }

    /**
     * Handles a tap on a row. Tapping a row other than the selected one resets the remembered row
     * and makes this row the selected one with options; in multi-select mode it toggles the row's
     * mark instead. Tapping the selected row again clears the selection. Callers pass the adapter
     * position and the verse bound there.
     */
    public void selectingRows(ViewHolder holder, int position, BibleVerse bverse){

                    // selectedPosition holds the single selected row or NO_POSITION.
                    if (selectedPosition != position) {
                        // Remember the first selected row, or reset the previously selected one
                        if(!hasPrevious){
                            tempOptionsBtn = holder.optionsBtn;
                            tempOptionsMenu = holder.optionsMenu;
                            tempItemView = holder.itemView;
                            tempItemText = holder.verseText;
                            hasPrevious = true;
                        }else{
                            // Resets the old row: hides its options, restores its background and
                            // text flags, and rewrites its text as spannable so its spans survive.
                            tempOptionsBtn.setVisibility(View.INVISIBLE);
                            tempOptionsMenu.setVisibility(View.INVISIBLE);
                            tempItemView.setBackgroundColor(background);
                            if(strongsOn)
                                tempItemText.setTextIsSelectable(true);
                            else
                                tempItemText.setTextIsSelectable(false);
                            tempItemText.setLongClickable(false);

                            // Return focus to previous item
                            if (background == ctx.getResources().getColor(R.color.white_90))
                                tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.white_90));
                            else
                                tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_dark));
                            // Set the text again as spannable
                            CharSequence x = tempItemText.getText();
                            tempItemText.setText(x, TextView.BufferType.SPANNABLE);

                            // New Previous
                            tempOptionsBtn = holder.optionsBtn;
                            // The tapped row becomes the remembered row for the next reset.
                            tempItemView = holder.itemView;
                            tempItemText = holder.verseText;
                            tempOptionsMenu = holder.optionsMenu;
                        }

                        // Selectable, long-clickable text lets the custom action mode attached
                        // below open.
                        holder.verseText.setTextIsSelectable(true);
                        holder.verseText.setLongClickable(true);
                        holder.optionsBtn.setVisibility(View.VISIBLE);
                        holder.optionsMenu.setVisibility(View.INVISIBLE);
                        // With commentParallel "true", addCommentIcon attaches a click span, so
                        // the icon on the selected row opens the comment popup.
                        SharedPrefsHelper.getInstance().save("commentParallel", "true");

                        //Add comment icon, if any, to verse
                        if (commentReferences.contains(position)) {
                            // Add Comment Icon to verse Text
                            addCommentIcon(holder.verseText, holder.verseText.getText().toString());
                            // The current* fields are set here because tapping the icon calls
                            // showCommentPopUp, which reads them rather than the row.
                            globalPosition = position;
                            holder.optionsMenu.setVisibility(View.INVISIBLE);
                            currentBook = bverse.getBookAbbv();
                            currentChapter = bverse.getChapter();
                            currentVerse = bverse.getVerseNum();
                            currentVerseText = bverse.getVerseText().trim();
                        }
                        // Set background color of selected row to slightly darker than other rows
                        if (background == ctx.getResources().getColor(R.color.white_90))
                            holder.itemView.setBackgroundColor(Color.parseColor("#0c000000"));
                        else {
                            // After the swap above, tempItemView is this row's item view, so in
                            // the dark theme this row is painted black.
                            tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.black));
                        }

                        // Selecting text in this row shows the contextual menu with the highlight
                        // item, which StyleCallback handles.
                        holder.verseText.setCustomSelectionActionModeCallback(new StyleCallback(holder));

                        selectedPosition = position;
                        optionsIsVisible = false;

                        // Hide the options menu of the main adapter
                        VerseListAdapter.hideOptionsMenuMain();
                        // Check for LongClick activated
                        if (isLongClickParallel) {
                            // Multi-select toggle. Tapping a marked row again unmarks it and
                            // decrements the count; for example, with two rows marked and both
                            // tapped again, the count reaches 0 and multi-select is cancelled.
                            if (bverse.isSelectedParallel()) {
                                bverse.setSelectedParallel(false);
                                countHighlightedParallel--;

                                // Leave multi-select when nothing is selected anymore
                                if (countHighlightedParallel == 0)
                                    PageParallelFragment.cancelMultiSelect();
                                SharedPrefsHelper.getInstance().save("commentParallel", "false");
                            } else {
                                SharedPrefsHelper.getInstance().save("commentParallel", "false");
                                bverse.setSelectedParallel(true);
                                countHighlightedParallel++;
                            }

                            // Rebinds all rows to show the new marks and leaves no single row
                            // selected.
                            notifyDataSetChanged();
                            selectedPosition = RecyclerView.NO_POSITION;
                        }
                        isRowSelected(holder, bverse);
                        globalPosition = position;

                        // Reset
                    } else {
                        // The selected row was tapped again: its options are hidden, its
                        // background and text flags restored, and the selection cleared.
                        holder.optionsBtn.setVisibility(View.INVISIBLE);
                        holder.optionsMenu.setVisibility(View.INVISIBLE);
                        holder.itemView.setBackgroundColor(background);
                        if(strongsOn)
                            holder.verseText.setTextIsSelectable(true);
                        else
                            holder.verseText.setTextIsSelectable(false);
                        holder.verseText.setLongClickable(false);
                        SharedPrefsHelper.getInstance().save("commentParallel", "false");
                        // Return focus to previous item
                        if (background == ctx.getResources().getColor(R.color.white_90))
                            tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.white_90));
                        else
                            tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_dark));
                        selectedPosition = RecyclerView.NO_POSITION;
                    }
    }

    /**
     * With the flag "false", or when verse lacks the two-space padding, two spaces are appended
     * and the icon takes the last one, e.g. "In the beginning" becomes 18 characters with the icon
     * at index 17. Otherwise the existing last character is used. With "true", a tap on the icon
     * opens the comment popup.
     */
    public static void addCommentIcon(TextView verseText, String verse){
        Drawable icon = ctx.getResources().getDrawable( R.drawable.comment_icon );
        // The icon size is three quarters of the line height; for example, 40 px lines give 30 px.
        int iconSize = Math.round(verseText.getLineHeight() * 0.75f);
        icon.setBounds(0, 0, iconSize, iconSize);
        if(SharedPrefsHelper.getInstance().get("commentParallel", "false").equals("false") || !verse.endsWith("  "))
            verseText.setText(verse + "  ");

        // The spannable copy keeps the spans already on the text; the icon replaces the glyph of
        // the last character.
        Spannable mySpannable = Spannable.Factory.getInstance().newSpannable(verseText.getText());
        ImageSpan myImageSpan = new ImageSpan(ctx, R.drawable.comment_icon, ImageSpan.ALIGN_BASELINE);
        mySpannable.setSpan(myImageSpan, verseText.getText().length() - 1, verseText.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The click span is added only in the "true" state set for the selected row. Resetting
        // selectedPosition after opening the popup leaves no row selected.
        if(SharedPrefsHelper.getInstance().get("commentParallel", "false").equals("true")) {
            ClickableSpan myClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    showCommentPopUp("single");
                    selectedPosition = RecyclerView.NO_POSITION;
                }
            };
            mySpannable.setSpan(myClickableSpan, verseText.getText().length() - 1, verseText.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        verseText.setText(mySpannable);
        MovementMethod movementMethod = verseText.getMovementMethod();
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        if ( (movementMethod == null) || !(movementMethod instanceof LinkMovementMethod) )
            verseText.setMovementMethod(LinkMovementMethod.getInstance());

        // setText replaced the text above, so Strong's markup is added again for the verse shown
        // in verseText.
        int strongsPos = positionOfVerseText(verseText);
        // Only done when the TextView still belongs to a bound row; -1 skips it.
        if(strongsOn && strongsPos != -1)
            insertStrongs(verseText, bverse[strongsPos]);
    }

    /**
     * Finds the adapter position whose holder owns this TextView and is still laid out at that
     * position. It returns -1 when no holder matches, for example a reused holder now showing
     * another row, or one not yet laid out, for which getLayoutPosition returns NO_POSITION (-1).
     */
    private static int positionOfVerseText(TextView verseText) {
        for (int p = 0; p < viewHolders.length; p++) {
            if (viewHolders[p] != null && viewHolders[p].verseText == verseText
                    && viewHolders[p].getLayoutPosition() == p) {
                return p;
            }
        }
        return -1;
    }

    /**
     * Colours a row as marked only while multi-select is on: #BDBDBD in the light theme, black
     * otherwise, and hides its options button. Outside multi-select it does nothing.
     */
    public void isRowSelected(final ViewHolder holder, BibleVerse bverse){
         if(isLongClickParallel) {

            if(background== ctx.getResources().getColor(R.color.white_90))
                holder.itemView.setBackgroundColor(Color.parseColor("#BDBDBD"));
            else
                holder.itemView.setBackgroundColor(Color.parseColor("#000000"));

            holder.optionsBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the comment editor, either for "single" (the verse in current*, anchored at row
     * globalPosition) or for "multiple" (the verses the fragment reports as selected, shown low on
     * the screen). There is no save button; the TextWatcher writes after every edit. The folder
     * and tag rows open ActivityCommentFolderTags once a comment exists, remove asks for
     * confirmation first, and dismissing restores the toolbar and ends multi-select.
     */
    public static void showCommentPopUp(final String type) {
        @SuppressLint("InflateParams") final View popupView = LayoutInflater.from(ctx).inflate(R.layout.popupmenu_comment, null);
        // Full width with content height; the soft input flags resize the window and open the
        // keyboard.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final EditText commentText = popupView.findViewById(R.id.et_comment);
        TextView verseText = popupView.findViewById(R.id.txt_verse);
        ImageView bottomArrow = popupView.findViewById(R.id.bottom_arrow);
        ImageView topArrow = popupView.findViewById(R.id.top_arrow);
        LinearLayout addFolderLayoutMain = popupView.findViewById(R.id.addfolder_layout);
        final LinearLayout addTagLayoutMain = popupView.findViewById(R.id.addtag_layout);
        TextView btnRemove = popupView.findViewById(R.id.btn_remove_comment);
        // Assigned before getListCommentFolder and getListCommentTag, which write into these
        // static views.
        textAddFolderComment = popupView.findViewById(R.id.txt_add_folder);
        textAddTagComment = popupView.findViewById(R.id.txt_add_tag);
        folderImgComment = popupView.findViewById(R.id.img_folder);
        tagImgComment = popupView.findViewById(R.id.img_tag);

        commentText.getText().toString();

        // The selected verses are captured once, when the popup opens; the multiple-mode paths
        // write to and label exactly these.
        final List<BibleVerse> tempArray = PageParallelFragment.showHighlightedVerse();
        // afterTextChanged runs after each edit, including setText calls made on the field.
        commentText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                if(type.equals("single")) {
                    // The first edit on a verse without a comment inserts a new record with the
                    // current text; later edits find that record and update it.
                    if (!SqliteHelperProfile.getInstance().bookmarkCommentExisting(bibleVersion, currentBook, currentChapter, currentVerse, "comments")) {
                        CommentVerse cv = new CommentVerse(generateGUID(), bibleVersion, currentBook, currentChapter, currentVerse, commentText.getText().toString(), getFormattedDate(), "", "");
                        SqliteHelperProfile.getInstance().insertBibleComment(cv);

                        // commentReferences is refreshed so onBindViewHolder and removeHighlight
                        // see the new comment.
                        commentReferences.clear();
                        commentVerses.clear();
                        commentVerses = SqliteHelperProfile.getInstance().getCommentVersesBible(currentBook,currentChapter,bibleVersion);
                        for( int i = 0 ; i < commentVerses.size(); i++){
                            commentReferences.add(commentVerses.get(i).getVerse()-1);
                        }
                        // With commentParallel "false", addCommentIcon rebuilds the text from a
                        // plain string plus two spaces, which drops the existing highlight spans;
                        // the loop below puts the highlights back.
                        SharedPrefsHelper.getInstance().save("commentParallel", "false");
                        // currentVerse - 1 turns the verse number into the row's position.
                        addCommentIcon(getViewHolder(currentVerse - 1).verseText, getViewHolder(currentVerse - 1).verseText.getText().toString());
                        getViewHolder(currentVerse - 1).btnComment.setContentDescription(ctx.getResources().getString(R.string.editcomment));
                        //reset
                        for(int i =0; i< SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, currentBook,currentChapter,currentVerse); i++) {
                            List<HighlightVerse> hl = new ArrayList<>();
                            hl = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, currentBook, currentChapter, currentVerse);

                            // Same rule as in onBindViewHolder: a record holding the whole
                            // displayed text uses start plus stored end, any other the stored end.
                            if(getViewHolder(currentVerse - 1).verseText.getText().toString().trim().equals(hl.get(i).getVerseText().trim())){
                                getViewHolder(currentVerse - 1).verseText.setText(highlightColorVerse(getViewHolder(currentVerse - 1).verseText,
                                        hl.get(i).getHighlightColor(),
                                        hl.get(i).getIsFullHighlight(),
                                        hl.get(i).getHighlightedStarted(),
                                        hl.get(i).getHighlightedStarted() + hl.get(i).getHighlightedEnded()));
                                getViewHolder(currentVerse - 1).btnComment.setContentDescription(ctx.getResources().getString(R.string.editcomment));
                            }else {
                                getViewHolder(currentVerse - 1).verseText.setText(highlightColorVerse(getViewHolder(currentVerse - 1).verseText,
                                        hl.get(i).getHighlightColor(),
                                        hl.get(i).getIsFullHighlight(),
                                        hl.get(i).getHighlightedStarted(),
                                        hl.get(i).getHighlightedEnded()));
                                getViewHolder(currentVerse - 1).btnComment.setContentDescription(ctx.getResources().getString(R.string.editcomment));
                            }
                        }
                    } else {
                        // An emptied field is stored as an empty comment. Removal goes through
                        // btnRemove.
                        if (!commentText.getText().toString().isEmpty() || !commentText.getText().toString().equals(""))
                            SqliteHelperProfile.getInstance().updateCommentText(bibleVersion, currentBook, currentChapter, currentVerse, commentText.getText().toString());
                        else
                            SqliteHelperProfile.getInstance().updateCommentText(bibleVersion, currentBook, currentChapter, currentVerse, "");
                    }

                    // The plain setText above dropped the Strong's spans, so they are added again.
                    if(strongsOn){
                        insertStrongs(getViewHolder(globalPosition).verseText, bverse[globalPosition]);
                    }
                }else{
                    // In multiple mode every edit is written to all selected verses.
                    multipleCommentVerseFunction(tempArray,commentText);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,  int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,  int before, int count) {
            }
        });

        // The watcher is already attached, so filling in the existing comment fires
        // afterTextChanged, which finds the record and writes the same text again.
        if(type.equals("single")) {
            if (SqliteHelperProfile.getInstance().bookmarkCommentExisting(bibleVersion, currentBook, currentChapter, currentVerse, "comments")) {
                List<CommentVerse> tempCV = SqliteHelperProfile.getInstance().getCommentExactVerse(bibleVersion, currentBook, currentChapter, currentVerse);
                commentText.setText(tempCV.get(0).getCommentText());
            }
        }

        //Added folders pane
        getListCommentFolder(bibleVersion,currentBook, currentChapter, currentVerse);
        //Added tags pane
        getListCommentTag(bibleVersion,currentBook, currentChapter, currentVerse);

        // The header shows the localized short reference and the version code; its description
        // uses the full book name, localized words and the long version name.
        if(type.equals("single")) {
            verseText.setText(sqliteHelperParallelBible.getAbbvLangFromAbbv(currentBook) + " " + currentChapter + ":" + currentVerse +", "+ bibleVersion);
            verseText.setContentDescription(sqliteHelperParallelBible.getBookLang(currentBook)+ " "+ App.getInstance().getResources().getString(R.string.chapter) + " "+ currentChapter + ":"+ App.getInstance().getResources().getString(R.string.verse) + " "+ currentVerse +", "+ SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));
            addFolderLayoutMain.setVisibility(View.VISIBLE);
            addTagLayoutMain.setVisibility(View.VISIBLE);
        }else{
            addFolderLayoutMain.setVisibility(View.GONE);
            addTagLayoutMain.setVisibility(View.GONE);

            // Builds the verse label in selection order: a verse that follows the previous one is
            // joined with "-", any other with ",". For 3, 4, 5, 8 this gives "3-4-5,8".
            String temp = "";
            for (int i = 0; i< tempArray.size(); i++){
                if (i ==0){
                    temp = String.valueOf(tempArray.get(i).getVerseNum());
                }else{
                    boolean isConsecutive = tempArray.get(i-1).getVerseNum() == (tempArray.get(i).getVerseNum() -1);
                    if (isConsecutive){
                        temp = temp + "-"+ tempArray.get(i).getVerseNum();
                    }else{
                        temp = temp +","+ tempArray.get(i).getVerseNum();
                    }
                }
            }
            // Labels of five characters or more are cut to five plus "...", so "3-4-5,8" shows as
            // "3-4-5...". Both forms read tempArray.get(0), so the selection must not be empty.
            if(temp.length() <5) {
                verseText.setText(sqliteHelperParallelBible.getAbbvLangFromAbbv(tempArray.get(0).getBookAbbv()) + " " + tempArray.get(0).getChapter() + ":" + temp +", "+ bibleVersion);
                verseText.setContentDescription(sqliteHelperParallelBible.getBookLang(tempArray.get(0).getBookAbbv())+ " "+ App.getInstance().getResources().getString(R.string.chapter) + " "+ tempArray.get(0).getChapter() + ":"+ App.getInstance().getResources().getString(R.string.verse) + " "+ temp +", "+ SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));
            }else{
                verseText.setText(sqliteHelperParallelBible.getAbbvLangFromAbbv(tempArray.get(0).getBookAbbv()) + " " + tempArray.get(0).getChapter() + ":" + temp.substring(0,5)+"..." + ", "+ bibleVersion);
                verseText.setContentDescription(sqliteHelperParallelBible.getBookLang(tempArray.get(0).getBookAbbv())+ " "+ App.getInstance().getResources().getString(R.string.chapter) + " "+ tempArray.get(0).getChapter() + ":"+ App.getInstance().getResources().getString(R.string.verse) + " "+ temp.substring(0,5) +", "+ SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));
            }
        }

        // Both arrows start hidden; placement then shows the one that points at the row.
        bottomArrow.setVisibility(View.INVISIBLE);
        topArrow.setVisibility(View.INVISIBLE);
        // A background plus focusable and outside-touchable lets Back or a tap outside dismiss the
        // popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // In multiple mode location stays {0, 0}, so only the y offset matters.
        int[] location = new int[2];
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        height = display.getHeight();

        // Multiple mode: the popup appears at half the screen height plus 50 dp, with the folder
        // and tag controls disabled and faded.
        if(type.equals("multiple")) {
            // Displaying the popup at the specified location, + offsets.
            popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, location[0], height/2 +(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, ctx.getResources().getDisplayMetrics()));
            topArrow.setVisibility(View.VISIBLE);
            addFolderLayoutMain.setEnabled(false);
            addFolderLayoutMain.setAlpha(0.5f);
            addTagLayoutMain.setEnabled(false);
            addTagLayoutMain.setAlpha(0.5f);
            folderImgComment.setEnabled(false);
            folderImgComment.setAlpha(0.5f);
            tagImgComment.setEnabled(false);
            tagImgComment.setAlpha(0.5f);
        }else {


            getViewHolder(globalPosition).itemView.getLocationOnScreen(location);

            getViewHolder(globalPosition).itemView.getHeight();

            // 330 dp is the height the popup is assumed to need.
            float finalSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 330, ctx.getResources().getDisplayMetrics());

            // Placement above the row: y = row top - popup height - row height, later shown at
            // that value plus row height, which is row top - popup height. With the row at 1200
            // px, 330 dp = 990 px and a 150 px row, this gives 60, shown at 210.
            int topSpace = (location[1] - Math.round(finalSize))-getViewHolder(globalPosition).itemView.getHeight();
            // Room below is measured from the row's top. If it is less than popup height plus row
            // height, the popup goes above the row with the bottom arrow; otherwise it sits 30 px
            // above the row's bottom edge with the top arrow.
            int bottomSpace = height - location[1];

            // Below KITKAT the inner check is always true, and both API branches place the popup
            // the same way.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if(bottomSpace<finalSize + getViewHolder(globalPosition).itemView.getHeight()){
                        // Displaying the popup at the specified location, + offsets.
                        popupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP, location[0], topSpace+getViewHolder(globalPosition).itemView.getHeight());
                        bottomArrow.setVisibility(View.VISIBLE);
                    }else{
                        // Displaying the popup at the specified location, + offsets.
                        popupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP, location[0], location[1]+getViewHolder(globalPosition).itemView.getHeight()-30);
                        topArrow.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if(bottomSpace<finalSize + getViewHolder(globalPosition).itemView.getHeight()){
                    // Displaying the popup at the specified location, + offsets.
                    popupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP, location[0], topSpace+getViewHolder(globalPosition).itemView.getHeight());
                    bottomArrow.setVisibility(View.VISIBLE);
                }else{
                    // Displaying the popup at the specified location, + offsets.
                    popupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP, location[0], location[1]+getViewHolder(globalPosition).itemView.getHeight()-30);
                    topArrow.setVisibility(View.VISIBLE);
                }
            }
        }

        // Finds the view whose WindowManager.LayoutParams belong to the popup window. Traced
        // through the three checks, API 19 to 22 use the parent, while below 19 and from 23 on
        // (which includes N) use the grandparent.
        View container;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            container = (View) popupWindow.getContentView().getParent();
        } else {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // Replaces the window flags with FLAG_DIM_BEHIND and dims the screen behind to 0.3;
        // updateViewLayout applies this to the window already shown.
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);

        // Opens folder editing only when the verse already has a comment, hiding the keyboard
        // first. Both branches send identical extras, with "from" set to "parallel"; otherwise a
        // toast asks the user to add a comment first.
        addFolderLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if(SqliteHelperProfile.getInstance().bookmarkCommentExisting(bibleVersion, currentBook, currentChapter, currentVerse, "comments")) {
                    // Show add-edit folders
                    if(type.equals("single")) {
                        Intent addEditFolder = new Intent(ctx, ActivityCommentFolderTags.class);
                        addEditFolder.putExtra("commentsTagFolder", "FOLDERS");
                        addEditFolder.putExtra("version", bibleVersion);
                        addEditFolder.putExtra("book", currentBook);
                        addEditFolder.putExtra("chapter", currentChapter);
                        addEditFolder.putExtra("verse", currentVerse);
                        addEditFolder.putExtra("type", type);
                        addEditFolder.putExtra("from", "parallel");
                        ctx.startActivity(addEditFolder);
                    } else{
                        Intent addEditFolder = new Intent(ctx, ActivityCommentFolderTags.class);
                        addEditFolder.putExtra("commentsTagFolder", "FOLDERS");
                        addEditFolder.putExtra("version", bibleVersion);
                        addEditFolder.putExtra("book", currentBook);
                        addEditFolder.putExtra("chapter", currentChapter);
                        addEditFolder.putExtra("verse", currentVerse);
                        addEditFolder.putExtra("type", type);
                        addEditFolder.putExtra("from", "parallel");
                        ctx.startActivity(addEditFolder);
                    }
                    // The popup closes once an editor is opened.
                    popupWindow.dismiss();
                }else{
                    Toast toast = Toast.makeText(view.getContext(), R.string.first_add_comment, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, 50);
                    toast.show();
                }
            }
        });

        // Same as the folder row, with "TAGS" selecting the tag editor.
        addTagLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if(SqliteHelperProfile.getInstance().bookmarkCommentExisting(bibleVersion, currentBook, currentChapter, currentVerse, "comments")) {
                    // Show add-edit tags
                    if(type.equals("single")) {
                        Intent addEditTag = new Intent(ctx, ActivityCommentFolderTags.class);
                        addEditTag.putExtra("commentsTagFolder", "TAGS");
                        addEditTag.putExtra("version", bibleVersion);
                        addEditTag.putExtra("book", currentBook);
                        addEditTag.putExtra("chapter", currentChapter);
                        addEditTag.putExtra("verse", currentVerse);
                        addEditTag.putExtra("type", type);
                        addEditTag.putExtra("from", "parallel");
                        ctx.startActivity(addEditTag);
                    }else{
                        Intent addEditTag = new Intent(ctx, ActivityCommentFolderTags.class);
                        addEditTag.putExtra("commentsTagFolder", "TAGS");
                        addEditTag.putExtra("version", bibleVersion);
                        addEditTag.putExtra("book", currentBook);
                        addEditTag.putExtra("chapter", currentChapter);
                        addEditTag.putExtra("verse", currentVerse);
                        addEditTag.putExtra("type", type);
                        addEditTag.putExtra("from", "parallel");
                        ctx.startActivity(addEditTag);
                    }
                    popupWindow.dismiss();
                }else{
                    Toast toast = Toast.makeText(view.getContext(), R.string.first_add_comment, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, 50);
                    toast.show();
                }
            }
        });

        // An empty field shows a toast instead of deleting; otherwise removal waits for
        // confirmation.
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentText.getText().toString().isEmpty()) {
                    Toast toast = Toast.makeText(ctx, ctx.getResources().getString(R.string.comment_blank), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, 50);
                    toast.show();
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle(ctx.getResources().getString(R.string.delete_comment));
                    builder.setCancelable(true);
                    builder.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Single removal: lowers the count of every folder and tag the
                                    // comment was filed under, deletes the record, restores the
                                    // plain verse text, then rebuilds highlights, comment
                                    // positions and Strong's spans.
                                    if(type.equals("single")) {
                                        List<String> fl = new ArrayList<>();
                                        List<String> tg = new ArrayList<>();

                                        if (SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, "comments") != null) {
                                            fl = getItemsFoldersTags(SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, "comments"));
                                            for (int i = 0; i < fl.size(); i++) {
                                                // Empty names are skipped; any non-empty name has
                                                // its count lowered.
                                                if (!fl.get(i).equals("") || !fl.get(i).isEmpty())
                                                    SqliteHelperProfile.getInstance().removeCountBookmarkCommentFolders(fl.get(i), "comments");
                                            }
                                        }

                                        if (SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(bibleVersion, currentBook, currentChapter, currentVerse, "comments") != null) {
                                            tg = getItemsFoldersTags(SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(bibleVersion, currentBook, currentChapter, currentVerse, "comments"));
                                            for (int j = 0; j < tg.size(); j++) {
                                                if (!tg.get(j).equals("") || !tg.get(j).isEmpty())
                                                    SqliteHelperProfile.getInstance().removeCountBookmarkCommentTags(tg.get(j), "comments");
                                            }
                                        }
                                        fl.clear();
                                        tg.clear();

                                        // With the "comments" kind this deletes the verse's
                                        // comment record.
                                        SqliteHelperProfile.getInstance().deleteBookmarkComment(bibleVersion, currentBook, currentChapter, currentVerse, "comments");

                                        // Writing currentVerseText drops the icon and every span;
                                        // the loop below restores the highlights of verse
                                        // globalPosition + 1.
                                        getViewHolder(globalPosition).verseText.setText(currentVerseText);

                                        //reset
                                        for (int i = 0; i < SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, currentBook, currentChapter, globalPosition + 1); i++) {
                                            List<HighlightVerse> hl = new ArrayList<>();
                                            hl = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, currentBook, currentChapter, globalPosition + 1);

                                            if(getViewHolder(globalPosition).verseText.getText().toString().trim().equals(hl.get(i).getVerseText().trim())){
                                                getViewHolder(globalPosition).verseText.setText(highlightColorVerse(getViewHolder(globalPosition).verseText,
                                                        hl.get(i).getHighlightColor(),
                                                        hl.get(i).getIsFullHighlight(),
                                                        hl.get(i).getHighlightedStarted(),
                                                        hl.get(i).getHighlightedStarted() + hl.get(i).getHighlightedEnded()));
                                            }else {
                                                getViewHolder(globalPosition).verseText.setText(highlightColorVerse(getViewHolder(globalPosition).verseText,
                                                        hl.get(i).getHighlightColor(),
                                                        hl.get(i).getIsFullHighlight(),
                                                        hl.get(i).getHighlightedStarted(),
                                                        hl.get(i).getHighlightedEnded()));
                                            }
                                        }

                                        // Positions are refreshed after the delete so the verse no
                                        // longer counts as commented.
                                        commentReferences.clear();
                                        commentVerses.clear();
                                        commentVerses = SqliteHelperProfile.getInstance().getCommentVersesBible(currentBook,currentChapter,bibleVersion);
                                        for( int i = 0 ; i < commentVerses.size(); i++){
                                            commentReferences.add(commentVerses.get(i).getVerse()-1);
                                        }

                                        if (strongsOn) {
                                            insertStrongs(getViewHolder(globalPosition).verseText, bverse[globalPosition]);
                                        }

                                        // The comment button description goes back to the
                                        // add-comment label.
                                        getViewHolder(globalPosition).btnComment.setContentDescription(ctx.getResources().getString(R.string.comment_verse_label));
                                    }else{
                                        multipleRemoveCommentFunction(tempArray);
                                    }

                                    // Clears the single selection and closes the editor behind the
                                    // dialog.
                                    selectedPosition = RecyclerView.NO_POSITION;
                                    popupWindow.dismiss();
                                }
                            });
                    builder.setNegativeButton(R.string.no,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    alert = builder.create();
                    alert.show();
                }
            }
        });

        // On any dismissal: the toolbar returns, multi-select ends if it is on, and the keyboard
        // is hidden.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PageMainBibleFragment.showToolbarOnly();
                if(isLongClickParallel) {
                    PageParallelFragment.cancelMultiSelect();
                }

                if (popupView != null) {
                    InputMethodManager imm = (InputMethodManager) popupView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(popupView.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * Fills the comment popup's folder label from the stored folder string, shown with ", "
     * instead of "|": "Prayer|Notes" becomes "Prayer, Notes". Null or empty shows the add-folder
     * prompt; the second check covers the empty string, which the first branch would show as a
     * blank label. Needs the views assigned by showCommentPopUp.
     */
    public static void getListCommentFolder(String version, String bookAbbv, int chapter,int verse) {

        if(SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(version,bookAbbv,chapter,verse, "comments")!= null){
            String item[] = SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(version,bookAbbv,chapter,verse, "comments").split("\\|");
            String getFolder = "";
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

        if(SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(version,bookAbbv,chapter,verse, "comments") != null && SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(version,bookAbbv,chapter,verse, "comments").isEmpty()){
            textAddFolderComment.setText(R.string.add_folder_label);
            textAddFolderComment.setTextColor(ctx.getResources().getColor(R.color.maryGold));
            folderImgComment.setImageResource(R.drawable.addfolder_small);
        }
    }

    /**
     * Fills the highlight popup's folder label from the first non-empty result of four lookups, in
     * order: full verse text with ColorStart and ColorEnd; the same with ColorEnd + 2; the
     * substring ColorStart to ColorEnd as text; and a partial lookup ending at the verse length.
     * With no match the add-folder prompt is shown. An exception, such as substring offsets
     * outside the text, is logged and leaves the label as inflated.
     */
    public static void getListHighlightFolder(String version, String bookAbbv, int chapter,
                                              int verse, String verseText, int ColorStart, int ColorEnd) {
        try{
        if(SqliteHelperProfile.getInstance().getHighlightFolderEntries(version,bookAbbv,chapter,verse, verseText, ColorStart, ColorEnd)!= null
            && !SqliteHelperProfile.getInstance().getHighlightFolderEntries(version,bookAbbv,chapter,verse, verseText, ColorStart, ColorEnd).isEmpty()){
            // For example, "Study|Promises" is shown as "Study, Promises".
            String item[] = SqliteHelperProfile.getInstance().getHighlightFolderEntries(version,bookAbbv,chapter,verse, verseText, ColorStart, ColorEnd).split("\\|");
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
        else if(SqliteHelperProfile.getInstance().getHighlightFolderEntries(version,bookAbbv,chapter,verse, verseText, ColorStart, ColorEnd+2)!= null
                && !SqliteHelperProfile.getInstance().getHighlightFolderEntries(version,bookAbbv,chapter,verse, verseText, ColorStart,
                ColorEnd+2).isEmpty()){
            // retry with the highlight end shifted by two characters
            String item[] = SqliteHelperProfile.getInstance().getHighlightFolderEntries(version,bookAbbv,chapter,verse, verseText, ColorStart, ColorEnd+2).split("\\|");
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

        else if(SqliteHelperProfile.getInstance().getHighlightFolderEntries(version,bookAbbv,chapter,verse, verseText.substring(ColorStart, ColorEnd), ColorStart, ColorEnd) != null
                && !SqliteHelperProfile.getInstance().getHighlightFolderEntries(version,bookAbbv,chapter,verse,verseText.substring(ColorStart, ColorEnd), ColorStart,
                ColorEnd).isEmpty()){

            String item[] = SqliteHelperProfile.getInstance().getHighlightFolderEntries(version,bookAbbv,chapter,verse, verseText.substring(ColorStart, ColorEnd), ColorStart, ColorEnd).split("\\|");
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

        else if(SqliteHelperProfile.getInstance().getHighlightFolderEntriesPartialHighlight(version,bookAbbv,chapter,verse, verseText.substring(ColorStart, ColorEnd), ColorStart, verseText.length()) != null
                && !SqliteHelperProfile.getInstance().getHighlightFolderEntriesPartialHighlight(version,bookAbbv,chapter,verse, verseText.substring(ColorStart, ColorEnd), ColorStart, verseText.length()).isEmpty()){
        // condition for partial highlight
            String item[] = SqliteHelperProfile.getInstance().getHighlightFolderEntriesPartialHighlight(version,bookAbbv,chapter,verse, verseText.substring(ColorStart, ColorEnd), ColorStart, verseText.length()).split("\\|");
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
            Log.e("error","error: "+e.toString());
        }
    }

    /**
     * Tag counterpart of getListCommentFolder: tags separated by "|" are joined with ", ", and
     * null or empty gives the orange add-tag prompt.
     */
    public static void getListCommentTag(String version, String bookAbbv, int chapter, int verse) {

        if(SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(version,bookAbbv,chapter,verse, "comments")!= null){
            String item[] = SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(version,bookAbbv,chapter,verse, "comments").split("\\|");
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

        if(SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(version,bookAbbv,chapter,verse, "comments")!= null && SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(version,bookAbbv,chapter,verse, "comments").isEmpty()){
            textAddTagComment.setText(R.string.add_tag_label);
            textAddTagComment.setTextColor(ctx.getResources().getColor(R.color.maryGold));
            tagImgComment.setImageResource(R.drawable.tag_small_orange);
        }
    }

    /**
     * Shows the bookmark popup, either for the verse in current* ("single", anchored at row
     * globalPosition) or for the fragment's selected verses ("multiple"). The bookmark itself is
     * saved before this runs; the popup lists its folders and tags, opens
     * ActivityBookmarkFolderTags to edit them, and removes the bookmark after confirmation.
     */
    public static void showBookmarkPopUp(final String type)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        View popupView = layoutInflater.inflate(R.layout.popupmenu_bookmark, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Captured now so the remove callback resets the row this popup was opened for, even if
        // globalPosition changes in the meantime.
        final int position= VerseListParallelAdapter.globalPosition;
        final List<BibleVerse> bibleVersesHighlighted = PageParallelFragment.showHighlightedVerse();
        final ImageView heightArrow = popupView.findViewById(R.id.bottom_arrow);
        ImageView topArrow = popupView.findViewById(R.id.top_arrow);
        TextView text=(TextView) popupView.findViewById(R.id.txt_verse);
        final LinearLayout addFolderLayout=(LinearLayout) popupView.findViewById(R.id.addfolder_layout);
        final LinearLayout addTagLayout=(LinearLayout) popupView.findViewById(R.id.addtag_layout);

        textAddFolderBookmark=(TextView) popupView.findViewById(R.id.txt_add_folder);
        textAddTagBookmark=(TextView) popupView.findViewById(R.id.txt_add_tag);
        folderImgBookmark= (ImageView) popupView.findViewById(R.id.img_folder);
        tagImgBookmark= (ImageView) popupView.findViewById(R.id.img_tag);
        TextView removeBookmarkButton=(TextView) popupView.findViewById(R.id.btn_remove_bookmark);
        LinearLayout bookmarkLayout=(LinearLayout) popupView.findViewById(R.id.bookmark_layout);


        // These write into the static label and icon fields assigned just above.
        getListBookmarkFolder(bibleVersion,currentBook,currentChapter,currentVerse);
        getListBookmarkTag(bibleVersion,currentBook,currentChapter,currentVerse);

        if(type.equals("single"))
        {
            text.setText(sqliteHelperParallelBible.getAbbvLangFromAbbv(currentBook)+" "+currentChapter+":"+currentVerse+", "+bibleVersion);
            text.setContentDescription(sqliteHelperParallelBible.getBookLang(currentBook)+" "+  App.getInstance().getResources().getString(R.string.chapter)+" "+currentChapter+":"+App.getInstance().getResources().getString(R.string.verse)+" "+currentVerse+", "+ SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));
            addFolderLayout.setVisibility(View.VISIBLE);
            addTagLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            addFolderLayout.setVisibility(View.GONE);
            addTagLayout.setVisibility(View.GONE);
            // Same range label as the comment popup: 10, 11, 13 gives "10-11,13", which is cut to
            // "10-11..." because it has five or more characters.
            String versenum="";
            for (int i = 0; i < bibleVersesHighlighted.size(); i++) {

                if (i==0)
                    versenum=String.valueOf(bibleVersesHighlighted.get(i).getVerseNum());
                else {
                    if (bibleVersesHighlighted.get(i - 1).getVerseNum() == bibleVersesHighlighted.get(i).getVerseNum() - 1)
                        versenum = versenum + "-" + bibleVersesHighlighted.get(i).getVerseNum();
                    else versenum = versenum + "," + bibleVersesHighlighted.get(i).getVerseNum();
                }
            }
            if (versenum.length() < 5)
            {    text.setText(sqliteHelperParallelBible.getAbbvLangFromAbbv(bibleVersesHighlighted.get(0).getBookAbbv())+" "+bibleVersesHighlighted.get(0).getChapter()+":"+versenum +", "+bibleVersion);
                text.setContentDescription(sqliteHelperParallelBible.getBookLang(bibleVersesHighlighted.get(0).getBookAbbv())+" "+  App.getInstance().getResources().getString(R.string.chapter)+" "+bibleVersesHighlighted.get(0).getChapter()+":"+App.getInstance().getResources().getString(R.string.verse)+" "+versenum +", "+ SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));
            }
            else {
                text.setText(sqliteHelperParallelBible.getAbbvLangFromAbbv(bibleVersesHighlighted.get(0).getBookAbbv())+" "+bibleVersesHighlighted.get(0).getChapter()+":" +versenum.substring(0,5) + "..., "+bibleVersion);
                text.setContentDescription(sqliteHelperParallelBible.getBookLang(bibleVersesHighlighted.get(0).getBookAbbv())+" "+  App.getInstance().getResources().getString(R.string.chapter)+" "+bibleVersesHighlighted.get(0).getChapter()+":"+App.getInstance().getResources().getString(R.string.verse)+" "+versenum.substring(0,5) +", "+ SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));
            }
        }

        heightArrow.setVisibility(View.INVISIBLE);
        topArrow.setVisibility(View.INVISIBLE);
        // If you need the back button to work, make sure your popup has a background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Outside touchable, when having background, will cause the pop up to be dismissed when touching outside of it as expected.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        int location[] = new int[2];

        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        height = display.getHeight();

        //dynamic popup display
        if(type.equals("multiple"))
        {
            // Multiple mode: half the screen height plus 50 dp, with the folder and tag controls
            // disabled and faded.
            popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, location[0], (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,  ctx.getResources().getDisplayMetrics())+(height/2));
            topArrow.setVisibility(View.VISIBLE);
            addFolderLayout.setEnabled(false);
            addFolderLayout.setAlpha(0.5f);
            addTagLayout.setEnabled(false);
            addTagLayout.setAlpha(0.5f);
            folderImgBookmark.setEnabled(false);
            folderImgBookmark.setAlpha(0.5f);
            tagImgBookmark.setEnabled(false);
            tagImgBookmark.setAlpha(0.5f);

        }
        else
        {
            getViewHolder(globalPosition).itemView.getLocationOnScreen(location);
            int bookmarkHeight = getViewHolder(globalPosition).itemView.getHeight();

            // The bookmark popup is assumed to be 210 dp tall; the above-or-below choice works as
            // in the comment popup.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, ctx.getResources().getDisplayMetrics());
            int topPosition=location[1] - Math.round(px)-bookmarkHeight;
            int bottomPosition=height - location[1];

            // Both conditions reduce to below KITKAT, and both branches place the popup the same
            // way.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
            {
                if(bottomPosition< px+getViewHolder(globalPosition).itemView.getHeight())
                {   popupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP | Gravity.NO_GRAVITY, location[0], topPosition+getViewHolder(globalPosition).itemView.getHeight());
                    heightArrow.setVisibility(View.VISIBLE);
                }
                else {
                    popupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP | Gravity.NO_GRAVITY, location[0], location[1] + getViewHolder(globalPosition).itemView.getHeight() - 30);
                    topArrow.setVisibility(View.VISIBLE);
                }
            } else {
                if(bottomPosition< px+getViewHolder(globalPosition).itemView.getHeight())
                {
                    popupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP | Gravity.NO_GRAVITY, location[0], topPosition+getViewHolder(globalPosition).itemView.getHeight());
                    heightArrow.setVisibility(View.VISIBLE);
                }
                else {
                    popupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP | Gravity.NO_GRAVITY, location[0], location[1] + getViewHolder(globalPosition).itemView.getHeight() - 30);
                    topArrow.setVisibility(View.VISIBLE);
                }
            }
        }
        //dimming background
        View container;
        // Same container tracing as the comment popup: the parent on API 19 to 22, the grandparent
        // otherwise.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        } else {
            container = (View) popupWindow.getContentView().getParent();
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }

        WindowManager wma = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wma.updateViewLayout(container, p);



        // In the single case btnBookmark inserted the record before opening this popup, so the
        // folder editor opens without an existence check.
        addFolderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent bookmarkIntent = new Intent(ctx, ActivityBookmarkFolderTags.class);
                bookmarkIntent.putExtra("bookmarkTagFolder","FOLDERS");
                bookmarkIntent.putExtra("version",bibleVersion);
                bookmarkIntent.putExtra("book",currentBook);
                bookmarkIntent.putExtra("chapter",currentChapter);
                bookmarkIntent.putExtra("verse",currentVerse);
                bookmarkIntent.putExtra("type",type);
                bookmarkIntent.putExtra("from","parallel");

                ctx.startActivity(bookmarkIntent);
                popupWindow.dismiss();
            }
        });

        // Tag editor counterpart, passing "TAGS".
        addTagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent bookmarkIntent = new Intent(ctx, ActivityBookmarkFolderTags.class);
                bookmarkIntent.putExtra("bookmarkTagFolder","TAGS");
                bookmarkIntent.putExtra("version",bibleVersion);
                bookmarkIntent.putExtra("book",currentBook);
                bookmarkIntent.putExtra("chapter",currentChapter);
                bookmarkIntent.putExtra("verse",currentVerse);
                bookmarkIntent.putExtra("type",type);
                bookmarkIntent.putExtra("from","parallel");
                ctx.startActivity(bookmarkIntent);
                popupWindow.dismiss();
            }
        });


        removeBookmarkButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v)

            {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(ctx.getResources().getString(R.string.delete_bookmark));
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        //remove bookmark if single
                        if(type.equals("single"))
                        {
                            // Single removal: lowers the count of each folder and tag holding this
                            // bookmark, deletes it, refreshes bookmark positions, and resets the
                            // row captured in position to the plain verse number.
                            List<String> bookmarkedFolderList=new ArrayList<>();
                            List<String> bookmarkedTagList=new ArrayList<>();
                            if( SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion ,currentBook, currentChapter,
                                    currentVerse,"bookmarks")!=null) {

                                bookmarkedFolderList = getItemsFoldersTags(SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion ,currentBook,
                                        currentChapter, currentVerse,"bookmarks"));

                                for (int j = 0; j < bookmarkedFolderList.size(); j++) {

                                    // Empty names are skipped.
                                    if (!bookmarkedFolderList.get(j).equals("") || !bookmarkedFolderList.get(j).isEmpty()) {
                                        SqliteHelperProfile.getInstance().removeCountBookmarkCommentFolders(bookmarkedFolderList.get(j),"bookmarks");

                                    }
                                }
                            }
                            if( SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(bibleVersion, currentBook, currentChapter, currentVerse,"bookmarks")!=null) {

                                bookmarkedTagList = getItemsFoldersTags(SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(bibleVersion, currentBook, currentChapter,
                                        currentVerse,"bookmarks"));

                                for (int j = 0; j < bookmarkedTagList.size(); j++) {

                                    if (!bookmarkedTagList.get(j).equals("") || !bookmarkedTagList.get(j).isEmpty()) {
                                        SqliteHelperProfile.getInstance().removeCountBookmarkCommentTags(bookmarkedTagList.get(j),"bookmarks");

                                    }
                                }

                            }
                            bookmarkedFolderList.clear();
                            bookmarkedTagList.clear();
                            removeBookmarks(currentBook,currentChapter,currentVerse,bibleVersion);
                            getViewHolder(position).optionsMenu.setVisibility(View.INVISIBLE);
                            getViewHolder(position).bookmarkMarker.setVisibility(View.INVISIBLE);
                            getViewHolder(position).versenumBookmark.setVisibility(View.INVISIBLE);
                            getViewHolder(position).verseNum.setVisibility(View.VISIBLE);
                            getViewHolder(position).btnBookmark.setContentDescription(ctx.getResources().getString(R.string.bookmark_verse_label));
                        }
                        //remove bookmark if multi
                        else {
                        // The fragment removes the bookmarks of all selected verses.
                        removeBk();
                        }
                        selectedPosition=RecyclerView.NO_POSITION;
                        popupWindow.dismiss();
                    }

                });

                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()

                {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();

                    }

                });

                 alert = builder.create();
                alert.show();

            }

        });

        // On dismissal: the toolbar returns, multi-select ends if it is on, and the keyboard is
        // hidden.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

            @Override
            public void onDismiss() {
                PageMainBibleFragment.showToolbarOnly();
                if(isLongClickParallel)
                    PageParallelFragment.cancelMultiSelect();
                if (popupView != null) {
                    InputMethodManager in = (InputMethodManager) popupView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(popupView.getWindowToken(), 0);
                }
            }
        });

    }

    /**
     * Hands removal of the selected verses' bookmarks to the fragment.
     */
    public static void removeBk()
    {
        PageParallelFragment.removeMultipleBookmarks();
    }

        /**
         * Deletes one verse's bookmark, rebuilds bookmarkedReferences for the chapter so later
         * binds drop the marker, and ends multi-select. Folder and tag counts are not changed
         * here; the single-removal path lowers them first.
         */
        public static void removeBookmarks(String book, int chapter,int verse,String bibleVersion)
        {
            SqliteHelperProfile.getInstance().deleteBookmarkComment(bibleVersion,book,chapter,verse,"bookmarks");
            bookmarkedReferences.clear();
            bookmarkedVerses.clear();
            bookmarkedVerses = SqliteHelperProfile.getInstance().getBookmarkedVersesBible(book, chapter, bibleVersion);
            for (int j = 0; j < bookmarkedVerses.size(); j++) {
                bookmarkedReferences.add(bookmarkedVerses.get(j).getVerse() - 1);
            }
            PageParallelFragment.cancelMultiSelect();
        }

    /**
     * Bookmark counterpart of getListCommentFolder, writing into textAddFolderBookmark and
     * folderImgBookmark: "Study|Prayer" shows "Study, Prayer", while null or empty shows the
     * add-folder prompt.
     */
    public static void getListBookmarkFolder(String bibleVersion,String book, int chapter, int verse) {
        if( SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion ,book, chapter, verse,"bookmarks")!=null) {
            String items[] = SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion ,book, chapter, verse,"bookmarks").split("\\|");
            String list="";
            for(int i=0;i<items.length;i++)
            {
                if(i<items.length-1) {
                    list =list+items[i] + ", ";
                }
                else
                    list =list+items[i];
            }
            textAddFolderBookmark.setText(list);
            textAddFolderBookmark.setTextColor(ctx.getResources().getColor(R.color.warm_grey));
            folderImgBookmark.setImageResource(R.drawable.folder);
        } else {
            textAddFolderBookmark.setText(R.string.add_folder_label);
            textAddFolderBookmark.setTextColor(ctx.getResources().getColor(R.color.maryGold));
            folderImgBookmark.setImageResource(R.drawable.addfolder_small);
        }
        if( SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion ,book, chapter, verse,"bookmarks")!=null) {
            if( SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion ,book, chapter, verse,"bookmarks").isEmpty()){
                textAddFolderBookmark.setText(R.string.add_folder_label);
                textAddFolderBookmark.setTextColor(ctx.getResources().getColor(R.color.maryGold));
                folderImgBookmark.setImageResource(R.drawable.addfolder_small);
            }
        }
    }

    /**
     * Tag counterpart for bookmarks, writing into textAddTagBookmark and tagImgBookmark.
     */
    public static void getListBookmarkTag(String bibleVersion, String book, int chapter, int verse) {

        if( SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(bibleVersion, book, chapter, verse,"bookmarks")!=null) {
            String items[] = SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(bibleVersion, book, chapter, verse,"bookmarks").split("\\|");
            String list="";
            for(int i=0;i<items.length;i++)
            {
                if(i<items.length-1) {
                    list =list+items[i] + ", ";
                }
                else
                    list =list+items[i];
            }
            textAddTagBookmark.setText(list);
            textAddTagBookmark.setTextColor(ctx.getResources().getColor(R.color.warm_grey));
            tagImgBookmark.setImageResource(R.drawable.tag);
        } else {
            textAddTagBookmark.setText(R.string.add_tag_label);
            textAddTagBookmark.setTextColor(ctx.getResources().getColor(R.color.maryGold));
            tagImgBookmark.setImageResource(R.drawable.tag_small_orange);
        }
        if( SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(bibleVersion ,book, chapter, verse,"bookmarks")!=null){
            if( SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(bibleVersion ,book, chapter, verse,"bookmarks").isEmpty()) {
                textAddTagBookmark.setText(R.string.add_tag_label);
                textAddTagBookmark.setTextColor(ctx.getResources().getColor(R.color.maryGold));
                tagImgBookmark.setImageResource(R.drawable.tag_small_orange);
            }
        }
    }

    /**
     * Saves a highlight in colour colorPosition (0 to 5) and draws it on textView. Equal offsets
     * mean the whole verse; otherwise highlightStart to highlightEnd of verseText. If a record
     * with the same text and offsets exists, its colour is updated instead of adding a duplicate.
     * Afterwards the chapter's highlight positions are reloaded and every highlight of the verse
     * is drawn again on textView.
     */
    public static void addHighlight(final TextView textView, final RelativeLayout descriptionlayout, final String colorName, final int colorPosition, final String versionName, final String bookName, final int chapterNo, final int verse, final String verseText, final String highlightStatus) {

        // Multiple mode always highlights whole verses, so the shared offsets are set to zero and
        // the equal-offset branch is taken.
        if (highlightStatus.equals("multiple")) {
            highlightStart = 0;
            highlightEnd = 0;
        }
        Log.d("high123", "highlight "+verseText.length());

        // Equal offsets cover 0 and 0, -1 and -1 from a missing selection, and a zero-length
        // selection.
        if (highlightStart == highlightEnd) {
            // Whole-verse record: offsets 0 and verseText.length(), full flag 1.
            HighlightVerse highlightVerse = new HighlightVerse(generateGUID(),
                    versionName, bookName, chapterNo, verse, verseText,
                    colorName, colorPosition, getFormattedDate(), 0, verseText.length(), 1, "");

            // The spans cover the whole displayed text, which can include the icon spaces, while
            // the record uses the verse text length.
            textView.setText(highlightColorVerse(textView, colorPosition, 1, 0, textView.length()));
            isFullHighlight = 1;

            if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(versionName, bookName, chapterNo, verse, verseText, 0, verseText.length()) != 0) {
                SqliteHelperProfile.getInstance().updateHighlightVersesColorExact(versionName, bookName, chapterNo, verse,
                        verseText, 0, verseText.length(), colorPosition, colorName);
            } else
                SqliteHelperProfile.getInstance().insertBibleHighlight(highlightVerse);


        } else {
            // A partial selection must start inside the verse text; for example, start 45 on a
            // 40-character verse saves nothing and closes the popup.
            if (highlightStart < verseText.length()) {
                // Partial record: substring text with absolute offsets, full flag 0. substring
                // needs highlightEnd to be no more than the text length, which btnHighlight and
                // StyleCallback clamp.
                HighlightVerse highlightVerse = new HighlightVerse(generateGUID(),
                        versionName, bookName, chapterNo, verse, verseText.substring(highlightStart, highlightEnd),
                        colorName, colorPosition, getFormattedDate(), highlightStart, highlightEnd, 0, "");

                textView.setText(highlightColorVerse(textView, colorPosition, 0, highlightStart, highlightEnd));
                isFullHighlight = 0;

                if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(versionName, bookName, chapterNo, verse, verseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd) != 0) {
                    SqliteHelperProfile.getInstance().updateHighlightVersesColorExact(versionName, bookName, chapterNo, verse, verseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd, colorPosition, colorName);
                } else
                    SqliteHelperProfile.getInstance().insertBibleHighlight(highlightVerse);

            } else {
                highlightPopupWindow.dismiss();
            }
        }

        // Reloads positions so later binds see the new highlight.
        highlightVerses.clear();
        highlightReferences.clear();
        highlightVerses = SqliteHelperProfile.getInstance().getHighlightedVerses(versionName, bookName, chapterNo);
        for (int i = 0; i < highlightVerses.size(); i++) {

            Log.d("highlight123", "verse " + highlightVerses.get(i).getVerse()+" - start "+ highlightVerses.get(i).getHighlightedStarted()+" - end "+ highlightVerses.get(i).getHighlightedEnded());

            highlightReferences.add(highlightVerses.get(i).getVerse() - 1);
        }

        // Draws each stored highlight of the verse onto textView, stacking spans; the record-text
        // comparison picks start plus end or the absolute end, as in onBindViewHolder.
        // getViewHolder(verse - 1) supplies the displayed text for that comparison.
        for (int j = 0; j < SqliteHelperProfile.getInstance().countHighlightsInVerse(versionName, bookName, chapterNo, verse); j++) {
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
        // newSpannable copies the TextView's current text together with its spans, so each call
        // adds one highlight on top of those already shown and returns the result for setText.
        Spannable spannableText = Spannable.Factory.getInstance().newSpannable(textView.getText());
        Log.d("cza123", "highlighted start "+highlightStart+" end "+highlightEnd);
        // Whole verse: a background span over all of the current text, plus a text-colour span
        // only when Strong's mode is off; the palette follows the theme.
        if (isFullHighlight == 1) {
            if (VerseListParallelAdapter.background == (ctx.getResources().getColor(R.color.white_90))) {
                spannableText.setSpan(new BackgroundColorSpan(highlightColors[colorPosition]), 0, textView.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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
            // Partial: setSpan throws IndexOutOfBoundsException when the range does not fit the
            // text. The catch clamps an end that runs past the text when the start is inside it,
            // so 30 to 45 on a 40-character text becomes 30 to 40; any other bad range adds
            // nothing.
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

    /**
     * Opens the colour picker, either for the verse in current* with the offsets in highlightStart
     * and highlightEnd ("single", anchored at row globalPosition) or for the fragment's selected
     * verses ("multiple"). Each colour button calls addHighlight, the folder row opens
     * ActivityHighlightFolder for an existing highlight, and remove goes through removeHighlight.
     */
    public static void showPopupHighlight(String type) {

        final LayoutInflater inflater = LayoutInflater.from(ctx);
        final View popupView = inflater.inflate(R.layout.popupmenu_highlight, null);
        // Kept in a static field so addHighlight and removeHighlight can dismiss it.
        highlightPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final LinearLayout highlightContainer = (LinearLayout) popupView.findViewById(R.id.highlight_container);
        final Button btnYellow = (Button) popupView.findViewById(R.id.btn_yellow);
        final Button btnGreen = (Button) popupView.findViewById(R.id.btn_green);
        final Button btnBlue = (Button) popupView.findViewById(R.id.btn_blue);
        final Button btnRed = (Button) popupView.findViewById(R.id.btn_pink);
        final Button btnViolet = (Button) popupView.findViewById(R.id.btn_purple);
        final Button btnGray = (Button) popupView.findViewById(R.id.btn_gray);
        final LinearLayout popup_highlight = (LinearLayout) popupView.findViewById(R.id.popup_highlight);
        final LinearLayout btnAddFolderHighlight = (LinearLayout) popupView.findViewById(R.id.addfolder_layout);
        final ImageView bottomArrow = (ImageView) popupView.findViewById(R.id.bottom_arrow);
        final ImageView topArrow = (ImageView) popupView.findViewById(R.id.top_arrow);
        final TextView btnRemoveHighlight = (TextView) popupView.findViewById(R.id.btn_remove_highlight);
        // Assigned before getListHighlightFolder writes into them.
        textAddFolderHighlight = (TextView) popupView.findViewById(R.id.txt_add_folder);
        folderImgHighlight = (ImageView) popupView.findViewById(R.id.img_folder);
        TextView txtaddfolder = (TextView) popupView.findViewById(R.id.txt_verse);

        bottomArrow.setVisibility(View.INVISIBLE);
        topArrow.setVisibility(View.INVISIBLE);

        // The selected verses at the time the popup opens; the multiple-mode colour buttons loop
        // over them and the header labels them.
        final List<BibleVerse> verses = PageParallelFragment.showHighlightedVerse();

        highlightPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        highlightPopupWindow.setFocusable(true);
        highlightPopupWindow.setOutsideTouchable(true);

        int[] location = new int[2];

        if (type.equals("single")) {
            txtaddfolder.setText(sqliteHelperParallelBible.getAbbvLangFromAbbv(currentBook) + " " + currentChapter + ":" + currentVerse + ", " + bibleVersion);
            txtaddfolder.setContentDescription(sqliteHelperParallelBible.getBookLang(currentBook)
                    + " " + App.getInstance().getResources().getString(R.string.chapter) + " " + currentChapter + ":"
                    + App.getInstance().getResources().getString(R.string.verse) + " " + currentVerse + ", "
                    + SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));
            btnAddFolderHighlight.setVisibility(View.VISIBLE);
        } else {
            btnAddFolderHighlight.setVisibility(View.GONE);
            String verseNumbers = "";
            // Range label as in the other popups: 7, 8 gives "7-8", which is short enough to show
            // in full.
            for (int i = 0; i < verses.size(); i++) {
                if (i == 0) {
                    verseNumbers = String.valueOf(verses.get(i).getVerseNum());
                } else {
                    boolean isTrue = verses.get(i - 1).getVerseNum() == verses.get(i).getVerseNum() - 1;
                    verseNumbers = isTrue ? verseNumbers +
                            "-" + verses.get(i).getVerseNum() : verseNumbers +
                            "," + verses.get(i).getVerseNum();

                }
            }
            if (verseNumbers.length() < 5) {
                txtaddfolder.setText(sqliteHelperParallelBible.getAbbvLangFromAbbv(verses.get(0).getBookAbbv()) + " " + verses.get(0).getChapter() + ":" + verseNumbers + ", " + bibleVersion);
                txtaddfolder.setContentDescription(sqliteHelperParallelBible.getBookLang(verses.get(0).getBookAbbv())
                        + " " + App.getInstance().getResources().getString(R.string.chapter) + " " + verses.get(0).getChapter() + ":"
                        + App.getInstance().getResources().getString(R.string.verse) + " " + verseNumbers + ", "
                        + SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));
            } else {
                txtaddfolder.setText(sqliteHelperParallelBible.getAbbvLangFromAbbv(verses.get(0).getBookAbbv()) + " " + verses.get(0).getChapter() + ":" + verseNumbers.substring(0, 5) + "..., " + bibleVersion);
                txtaddfolder.setContentDescription(sqliteHelperParallelBible.getBookLang(verses.get(0).getBookAbbv())
                        + " " + App.getInstance().getResources().getString(R.string.chapter) + " " + verses.get(0).getChapter() + ":"
                        + App.getInstance().getResources().getString(R.string.verse) + " " + verseNumbers.substring(0, 5) + ", "
                        + SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));
            }

        }

        // A selection counts as partial when the offsets are not both 0, differ from each other,
        // and are neither 0 to the text length nor 0 to length + 2. For a 40-character verse, 5 to
        // 12 is partial, while 0 to 40, 0 to 42, 0 to 0 and -1 to -1 are whole.
        if ((highlightStart != 0 || highlightEnd != 0) &&
                (highlightStart != highlightEnd &&
                        !(highlightStart == 0 && highlightEnd == currentVerseText.length() + 2) &&
                        !(highlightStart == 0 && highlightEnd == currentVerseText.length()))) {
            // When the displayed text equals the verse text, the folder lookup gets start and
            // length, so 5 to 12 becomes 5 and 7, following how onBindViewHolder reads such
            // records; otherwise it gets absolute offsets.
            if (getViewHolder(currentVerse - 1).verseText.getText().toString().trim().equals(currentVerseText.trim())) {
                getListHighlightFolder(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, highlightStart, highlightEnd - highlightStart);
            } else {
                getListHighlightFolder(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, highlightStart, highlightEnd);
            }
        } else {
            // Whole-verse lookup from 0 to the verse text length.
            getListHighlightFolder(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length());
        }


        final WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();

        // Multiple mode: half the screen height plus 50 dp, with the folder row disabled.
        if (type.equals("multiple")) {
            highlightPopupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, location[0], height / 2 + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, ctx.getResources().getDisplayMetrics()));
            topArrow.setVisibility(View.VISIBLE);
            btnAddFolderHighlight.setEnabled(false);
            btnAddFolderHighlight.setAlpha(0.5f);
            folderImgHighlight.setEnabled(false);
            folderImgHighlight.setAlpha(0.5f);
        } else {
            getViewHolder(globalPosition).itemView.getLocationOnScreen(location);
            getViewHolder(globalPosition).itemView.getHeight();

            highlightContainer.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);


            // The highlight popup is assumed to be 235 dp tall; placement follows the same
            // above-or-below rule as the comment popup.
            float dp = 235f;
            float fpixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
            int pixels = Math.round(fpixels);

            int popupHeight = pixels;

            int top1 = location[1] - popupHeight - getViewHolder(globalPosition).itemView.getHeight();

            int space = height - location[1];


            // Both conditions reduce to below KITKAT, and both branches are the same.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (space < (fpixels + getViewHolder(globalPosition).itemView.getHeight())) {
                    highlightPopupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP, location[0], top1 + getViewHolder(globalPosition).itemView.getHeight());
                    bottomArrow.setVisibility(View.VISIBLE);
                } else {
                    highlightPopupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP, location[0], location[1] + getViewHolder(globalPosition).itemView.getHeight() - 30);
                    topArrow.setVisibility(View.VISIBLE);
                }
            } else {
                if (space < (fpixels + getViewHolder(globalPosition).itemView.getHeight())) {
                    highlightPopupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP, location[0], top1 + getViewHolder(globalPosition).itemView.getHeight());
                    bottomArrow.setVisibility(View.VISIBLE);
                } else {
                    highlightPopupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP, location[0], location[1] + getViewHolder(globalPosition).itemView.getHeight() - 30);
                    topArrow.setVisibility(View.VISIBLE);
                }
            }
        }

        // The parent on API 19 to 22, the grandparent otherwise.
        View container;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            container = (View) highlightPopupWindow.getContentView().getParent().getParent();
        } else {
            container = (View) highlightPopupWindow.getContentView().getParent();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            container = (View) highlightPopupWindow.getContentView().getParent().getParent();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container = (View) highlightPopupWindow.getContentView().getParent().getParent();
        }

        WindowManager wm2 = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wm2.updateViewLayout(container, p);

        // Opens the highlight folder editor only for a highlight that exists. Partial: clamp the
        // end, then try exact absolute offsets, then a record reaching past the text, then, if the
        // displayed text equals the verse text, start plus length; the extras use the form that
        // matched. Whole: look for an exact record ending at the length or length + 2, else an
        // exceeding one, and send the end found. With no match a toast asks the user to choose a
        // colour first.
        btnAddFolderHighlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources r = v.getContext().getResources();

                if ((highlightStart != 0 || highlightEnd != 0) &&
                        (highlightStart != highlightEnd &&
                                !(highlightStart == 0 && highlightEnd == currentVerseText.length() + 2) &&
                                !(highlightStart == 0 && highlightEnd == currentVerseText.length()))) {

                    // Clamps the shared end, so later actions in this popup also see the clamped
                    // value.
                    if (highlightEnd > currentVerseText.length()) {
                        highlightEnd = currentVerseText.length();
                    }
                    // A start at or past the text length does nothing, not even a toast.
                    if (highlightStart < currentVerseText.length()) {
                        if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter,
                                currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd) != 0) {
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
                            intent.putExtra("from", "parallel");
                            highlightPopupWindow.dismiss();
                            v.getContext().startActivity(intent);

                        } else if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExactExceeds(bibleVersion, currentBook,
                                currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, currentVerseText.length()) != 0) {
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
                            intent.putExtra("from", "parallel");
                            highlightPopupWindow.dismiss();
                            v.getContext().startActivity(intent);
                        } else {
                            // Compares the trimmed display text with currentVerseText as stored,
                            // which highlight popups keep untrimmed.
                            if (getViewHolder(currentVerse - 1).verseText.getText().toString().trim().equals(currentVerseText)) {

                                if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter,
                                        currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, (highlightEnd - highlightStart)) != 0) {
                                    Intent intent = new Intent(ctx, ActivityHighlightFolder.class);
                                    intent.putExtra("version", bibleVersion);
                                    intent.putExtra("book", currentBook);
                                    intent.putExtra("chapter", currentChapter);
                                    intent.putExtra("verse", currentVerse);
                                    intent.putExtra("verseText", currentVerseText.substring(highlightStart, highlightEnd));
                                    intent.putExtra("highlightStart", highlightStart);
                                    // Sent as a length to match the start-plus-length lookup
                                    // above; for example, 5 to 12 sends 5 and 7.
                                    intent.putExtra("highlightEnd", highlightEnd - highlightStart);
                                    intent.putExtra("isFullHighlight", 0);
                                    intent.putExtra("type", type);
                                    intent.putExtra("from", "parallel");
                                    highlightPopupWindow.dismiss();
                                    v.getContext().startActivity(intent);
                                } else {
                                    Toast toast = Toast.makeText(v.getContext(), r.getString(R.string.first_choose_color), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                                    toast.show();
                                }
                            } else {
                                Toast toast = Toast.makeText(v.getContext(), r.getString(R.string.first_choose_color), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                                toast.show();
                            }
                        }
                    }

                } else {

                    // Whole verse with no exact record at either end value: falls back to records
                    // that reach past the text.
                    if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter,
                            currentVerse, currentVerseText, 0, currentVerseText.length()) == 0 &&
                            SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter,
                                    currentVerse, currentVerseText, 0, currentVerseText.length() + 2) == 0) {

                        if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExactExceeds(bibleVersion, currentBook, currentChapter,
                                currentVerse, currentVerseText, 0, currentVerseText.length()) == 0 &&
                                SqliteHelperProfile.getInstance().checkIfHighlightExistsExactExceeds(bibleVersion, currentBook, currentChapter,
                                        currentVerse, currentVerseText, 0, currentVerseText.length()) == 0) {

                            Toast toast = Toast.makeText(v.getContext(), r.getString(R.string.first_choose_color), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                            toast.show();
                        } else {
                            Intent intent = new Intent(ctx, ActivityHighlightFolder.class);
                            intent.putExtra("version", bibleVersion);
                            intent.putExtra("book", currentBook);
                            intent.putExtra("chapter", currentChapter);
                            intent.putExtra("verse", currentVerse);
                            intent.putExtra("verseText", currentVerseText);
                            intent.putExtra("highlightStart", 0);

                            // Sends length + 2 when a record exists with that end, otherwise the
                            // plain length.
                            if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExactExceeds(bibleVersion, currentBook, currentChapter,
                                    currentVerse, currentVerseText, 0, currentVerseText.length() + 2) != 0) {
                                intent.putExtra("highlightEnd", currentVerseText.length() + 2);
                            } else {
                                intent.putExtra("highlightEnd", currentVerseText.length());
                            }

                            intent.putExtra("isFullHighlight", 1);
                            intent.putExtra("type", type);
                            intent.putExtra("from", "parallel");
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

                        // An exact whole-verse record exists; the end is chosen the same way.
                        if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter,
                                currentVerse, currentVerseText, 0, currentVerseText.length() + 2) != 0) {
                            intent.putExtra("highlightEnd", currentVerseText.length() + 2);
                        } else {
                            intent.putExtra("highlightEnd", currentVerseText.length());
                        }

                        intent.putExtra("isFullHighlight", 1);
                        intent.putExtra("type", type);
                        intent.putExtra("from", "parallel");
                        highlightPopupWindow.dismiss();
                        v.getContext().startActivity(intent);
                    }
                }
            }
        });

        // The six colour buttons differ only in name and palette index, from 0 for Yellow to 5 for
        // Gray. Single mode highlights the row at globalPosition with the shared offsets. Multiple
        // mode calls addHighlight for each selected verse, using its verse number minus one as the
        // row position and whole-verse offsets.
        btnYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (type.equals("single")) {
                    addHighlight(getViewHolder(globalPosition).verseText, getViewHolder(globalPosition).btnHighlight, highlightName[0], 0, bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, type);
                } else {
                    // Every selected verse's row must be bound, since getViewHolder is read for
                    // each one.
                    for (int i = 0; i < verses.size(); i++) {
                        addHighlight(getViewHolder(verses.get(i).getVerseNum() - 1).verseText, getViewHolder(verses.get(i).getVerseNum() - 1).btnHighlight, highlightName[0], 0, bibleVersion, verses.get(i).getBookAbbv(), verses.get(i).getChapter(), verses.get(i).getVerseNum(), verses.get(i).getVerseText(), type);
                        Log.d("highlight123", "verses " + verses.get(i).getVerseNum());
                    }
                }
            }
        });

        btnGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("single")) {
                    addHighlight(getViewHolder(globalPosition).verseText, getViewHolder(globalPosition).btnHighlight, highlightName[1], 1, bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, type);
                } else {
                    for (int i = 0; i < verses.size(); i++) {
                        addHighlight(getViewHolder(verses.get(i).getVerseNum() - 1).verseText, getViewHolder(verses.get(i).getVerseNum() - 1).btnHighlight, highlightName[1], 1, bibleVersion, verses.get(i).getBookAbbv(), verses.get(i).getChapter(), verses.get(i).getVerseNum(), verses.get(i).getVerseText(), type);
                        Log.d("highlight123", "verses " + verses.get(i).getVerseNum());
                    }
                }

            }
        });

        btnBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("single")) {
                    addHighlight(getViewHolder(globalPosition).verseText, getViewHolder(globalPosition).btnHighlight, highlightName[2], 2, bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, type);
                } else {
                    for (int i = 0; i < verses.size(); i++) {
                        addHighlight(getViewHolder(verses.get(i).getVerseNum() - 1).verseText, getViewHolder(verses.get(i).getVerseNum() - 1).btnHighlight, highlightName[2], 2, bibleVersion, verses.get(i).getBookAbbv(), verses.get(i).getChapter(), verses.get(i).getVerseNum(), verses.get(i).getVerseText(), type);
                        Log.d("highlight123", "verses " + verses.get(i).getVerseNum());
                    }
                }

            }
        });

        btnRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("single")) {
                    addHighlight(getViewHolder(globalPosition).verseText, getViewHolder(globalPosition).btnHighlight, highlightName[3], 3, bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, type);
                } else {
                    for (int i = 0; i < verses.size(); i++) {
                        addHighlight(getViewHolder(verses.get(i).getVerseNum() - 1).verseText, getViewHolder(verses.get(i).getVerseNum() - 1).btnHighlight, highlightName[3], 3, bibleVersion, verses.get(i).getBookAbbv(), verses.get(i).getChapter(), verses.get(i).getVerseNum(), verses.get(i).getVerseText(), type);
                        Log.d("highlight123", "verses " + verses.get(i).getVerseNum());
                    }
                }

            }
        });
        btnViolet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("single")) {
                    addHighlight(getViewHolder(globalPosition).verseText, getViewHolder(globalPosition).btnHighlight, highlightName[4], 4, bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, type);
                } else {
                    for (int i = 0; i < verses.size(); i++) {
                        addHighlight(getViewHolder(verses.get(i).getVerseNum() - 1).verseText, getViewHolder(verses.get(i).getVerseNum() - 1).btnHighlight, highlightName[4], 4, bibleVersion, verses.get(i).getBookAbbv(), verses.get(i).getChapter(), verses.get(i).getVerseNum(), verses.get(i).getVerseText(), type);
                        Log.d("highlight123", "verses " + verses.get(i).getVerseNum());
                    }
                }

            }
        });
        btnGray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("single")) {
                    addHighlight(getViewHolder(globalPosition).verseText, getViewHolder(globalPosition).btnHighlight, highlightName[5], 5, bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, type);
                } else {
                    for (int i = 0; i < verses.size(); i++) {
                        addHighlight(getViewHolder(verses.get(i).getVerseNum() - 1).verseText, getViewHolder(verses.get(i).getVerseNum() - 1).btnHighlight, highlightName[5], 5, bibleVersion, verses.get(i).getBookAbbv(), verses.get(i).getChapter(), verses.get(i).getVerseNum(), verses.get(i).getVerseText(), type);
                        Log.d("highlight123", "verses " + verses.get(i).getVerseNum());
                    }
                }

            }
        });
        // Remove follows the same lookups as the folder row. In the partial case removeHighlight
        // runs only when a record matches, otherwise a toast appears; in the whole-verse case
        // every branch calls removeHighlight.
        btnRemoveHighlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Resources r = v.getContext().getResources();

                if ((highlightStart != 0 || highlightEnd != 0) &&
                        (highlightStart != highlightEnd &&
                                !(highlightStart == 0 && highlightEnd == currentVerseText.length() + 2) &&
                                !(highlightStart == 0 && highlightEnd == currentVerseText.length()))) {

                    // Clamps the shared end before any substring is cut.
                    if (highlightEnd > currentVerseText.length()) {
                        highlightEnd = currentVerseText.length();
                    }
                    if (highlightStart < currentVerseText.length()) {
                        if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter,
                                currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd) != 0) {

                            removeHighlight(type, verses);

                        } else if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExactExceeds(bibleVersion, currentBook,
                                currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, currentVerseText.length()) != 0) {

                            removeHighlight(type, verses);
                        } else {
                            // Same start-plus-length fallback as the folder row.
                            if (getViewHolder(currentVerse - 1).verseText.getText().toString().trim().equals(currentVerseText)) {
                                if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter,
                                        currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, (highlightEnd - highlightStart)) != 0) {

                                    removeHighlight(type, verses);

                                } else {
                                    Toast toast = Toast.makeText(v.getContext(), r.getString(R.string.first_choose_color), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                                    toast.show();
                                }
                            } else {
                                Toast toast = Toast.makeText(v.getContext(), r.getString(R.string.first_choose_color), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                                toast.show();
                            }
                        }
                    }

                } else {

                    if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter,
                            currentVerse, currentVerseText, 0, currentVerseText.length()) == 0 &&
                            SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter,
                                    currentVerse, currentVerseText, 0, currentVerseText.length() + 2) == 0) {
                        if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExactExceeds(bibleVersion, currentBook, currentChapter,
                                currentVerse, currentVerseText, 0, currentVerseText.length()) == 0 &&
                                SqliteHelperProfile.getInstance().checkIfHighlightExistsExactExceeds(bibleVersion, currentBook, currentChapter,
                                        currentVerse, currentVerseText, 0, currentVerseText.length()) == 0) {

                            removeHighlight(type, verses);
                        } else {
                            removeHighlight(type, verses);
                        }
                    } else {
                        removeHighlight(type, verses);
                    }
                }
            }
        });

        // On dismissal: the toolbar returns, multi-select ends if it is on, and the keyboard is
        // hidden.
        highlightPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                PageMainBibleFragment.showToolbarOnly();

                if (isLongClickParallel) {
                    PageParallelFragment.cancelMultiSelect();
                }

                if (popupView != null) {
                    InputMethodManager imm = (InputMethodManager) popupView.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(popupView.getWindowToken(), 0);
                }
            }
        });

    }

    /**
     * One row per verse in items.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    // Asks for confirmation, then removes the selected highlight(s) and redraws the verse.
    public static void removeHighlight(final String type, List<BibleVerse> highlightedMultipleVerses) {


        // Removal runs only after the user confirms; the dialog reads the shared highlight state
        // at that moment.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setTitle(ctx.getResources().getString(R.string.delete_highlight));
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(ctx.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Single: deletes the matching record or records for the verse, then redraws the
                // row from plain text with the remaining highlights, comment icon and Strong's
                // spans.
                if (type.equals("single")) {
                    String foldersTags = "";
                    List<String> foldersTagsItems = new ArrayList<>();
                    // Whole-verse case, taken when the offsets are 0 and 0, equal, or 0 to the
                    // text length.
                    if (highlightStart == 0 && highlightEnd == 0
                            || highlightStart == highlightEnd
                            || highlightStart == 0 && highlightEnd == currentVerseText.length()) {
                        // Folder counts are lowered before the record that holds them is deleted.
                        if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length()) != null) {
                            foldersTags = SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length());
                            foldersTagsItems = getItemsFoldersTags(foldersTags);
                            for (int folderItemsPos = 0; folderItemsPos < foldersTagsItems.size(); folderItemsPos++) {
                                if (foldersTagsItems.get(folderItemsPos).equals("") || foldersTagsItems.get(folderItemsPos).isEmpty()) {
                                } else {
                                    SqliteHelperProfile.getInstance().removeCountHighlightFolders(foldersTagsItems.get(folderItemsPos));
                                }
                            }
                        }
                        // Tries the whole-verse record ending at the text length, then at length +
                        // 2. If neither exists, the exceeding record's folders are lowered and
                        // deleteFullHighlight removes it by verse globalPosition + 1 and
                        // highlightStart.
                        if (SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length())) {

                        } else {
                            if (SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length() + 2)) {

                            } else {
                                if (SqliteHelperProfile.getInstance().getHighlightFolderEntriesWholeExceeds(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length()) != null) {
                                    foldersTags = SqliteHelperProfile.getInstance().getHighlightFolderEntriesWholeExceeds(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length());
                                    foldersTagsItems = getItemsFoldersTags(foldersTags);
                                    for (int folderItemsPos = 0; folderItemsPos < foldersTagsItems.size(); folderItemsPos++) {
                                        if (foldersTagsItems.get(folderItemsPos).isEmpty() || foldersTagsItems.get(folderItemsPos).equals("")) {
                                        } else {
                                            SqliteHelperProfile.getInstance().removeCountHighlightFolders(foldersTagsItems.get(folderItemsPos));
                                        }
                                    }
                                }
                                SqliteHelperProfile.getInstance().deleteFullHighlight(bibleVersion, currentBook, currentChapter, globalPosition + 1, currentVerseText, highlightStart);
                            }
                        }

                    } else {

                        // Partial case: the loop count and the list are queried again on each
                        // pass. A record whose text equals the whole verse is matched by start and
                        // length (highlightEnd - highlightStart), any other by absolute offsets,
                        // falling back to deletePartialExceeding for a record that runs to the
                        // text length.
                        for (int hvpos = 0; hvpos < SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, currentBook, currentChapter, currentVerse); hvpos++) {
                            List<HighlightVerse> exactHighlightedVerses = new ArrayList<>();
                            exactHighlightedVerses = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, currentBook, currentChapter, currentVerse);
                            Log.d("high123", "verse " + currentVerseText + " - " + exactHighlightedVerses.get(hvpos).getVerseText());

                            if (currentVerseText.trim().equals(exactHighlightedVerses.get(hvpos).getVerseText().trim())) {

                                if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, (highlightEnd - highlightStart)) != null) {
                                    foldersTags = SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, (highlightEnd - highlightStart));
                                    foldersTagsItems = getItemsFoldersTags(foldersTags);
                                    for (int folderItemsPos = 0; folderItemsPos < foldersTagsItems.size(); folderItemsPos++) {
                                        if (foldersTagsItems.get(folderItemsPos).isEmpty() || foldersTagsItems.get(folderItemsPos).equals("")) {
                                        } else {
                                            SqliteHelperProfile.getInstance().removeCountHighlightFolders(foldersTagsItems.get(folderItemsPos));
                                        }
                                    }
                                }
                                SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, (highlightEnd - highlightStart));
                            } else {

                                if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, (highlightEnd)) != null) {
                                    foldersTags = SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, (highlightEnd));
                                    foldersTagsItems = getItemsFoldersTags(foldersTags);
                                    for (int folderItemsPos = 0; folderItemsPos < foldersTagsItems.size(); folderItemsPos++) {
                                        if (foldersTagsItems.get(folderItemsPos).equals("") || foldersTagsItems.get(folderItemsPos).isEmpty()) {
                                        } else {
                                            SqliteHelperProfile.getInstance().removeCountHighlightFolders(foldersTagsItems.get(folderItemsPos));
                                        }
                                    }
                                }
                                if (SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd)) {

                                } else {
                                    if (SqliteHelperProfile.getInstance().getHighlightFolderEntriesPartialHighlight(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, currentVerseText.length()) != null) {
                                        foldersTags = SqliteHelperProfile.getInstance().getHighlightFolderEntriesPartialHighlight(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, currentVerseText.length());
                                        foldersTagsItems = getItemsFoldersTags(foldersTags);
                                        for (int folderItemsPos = 0; folderItemsPos < foldersTagsItems.size(); folderItemsPos++) {
                                            if (foldersTagsItems.get(folderItemsPos).isEmpty() || foldersTagsItems.get(folderItemsPos).equals("")) {
                                            } else {
                                                SqliteHelperProfile.getInstance().removeCountHighlightFolders(foldersTagsItems.get(folderItemsPos));
                                            }
                                        }
                                    }
                                    SqliteHelperProfile.getInstance().deletePartialExceeding(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, currentVerseText.length());
                                }

                            }


                        }


                    }
                    // The redraw starts from plain text, which drops all spans.
                    foldersTagsItems.clear();
                    // A commented row loses its last two characters, the icon spaces, before the
                    // icon is added again. "Jesus wept.  " (13 characters) becomes "Jesus wept."
                    // (11), then gains two spaces again because commentParallel is set to "false".
                    if (commentReferences.contains(globalPosition)) {
                        getViewHolder(globalPosition).verseText.setText(getViewHolder(globalPosition).verseText.getText().toString());
                        selectedPosition = RecyclerView.NO_POSITION;
                        String removedIcon = getViewHolder(globalPosition).verseText.getText().toString();
                        String removedIconSub = removedIcon.substring(0, removedIcon.length() - 2);
                        SharedPrefsHelper.getInstance().save("commentParallel", "false");
                        addCommentIcon(getViewHolder(globalPosition).verseText, removedIconSub);
                    } else {
                        getViewHolder(globalPosition).verseText.setText(getViewHolder(globalPosition).verseText.getText().toString());
                        selectedPosition = RecyclerView.NO_POSITION;
                    }
                    // Positions are reloaded and the remaining highlights drawn again for verse
                    // globalPosition + 1.
                    highlightReferences.clear();
                    highlightVerses.clear();
                    highlightVerses = SqliteHelperProfile.getInstance().getHighlightedVerses(bibleVersion, currentBook, currentChapter);
                    for (int hvpos = 0; hvpos < highlightVerses.size(); hvpos++) {
                        highlightReferences.add(highlightVerses.get(hvpos).getVerse() - 1);
                    }
                    for (int hvpos = 0; hvpos < SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, currentBook, currentChapter, globalPosition + 1); hvpos++) {
                        List<HighlightVerse> exactHighlightedVerses = new ArrayList<>();

                        exactHighlightedVerses = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, currentBook, currentChapter, globalPosition + 1);
                        if (getViewHolder(globalPosition).verseText.getText().toString().trim().equals(exactHighlightedVerses.get(hvpos).getVerseText().trim())) {
                            getViewHolder(globalPosition).verseText.setText(highlightColorVerse(getViewHolder(globalPosition).verseText, exactHighlightedVerses.get(hvpos).getHighlightColor(), exactHighlightedVerses.get(hvpos).getIsFullHighlight(), exactHighlightedVerses.get(hvpos).getHighlightedStarted(), exactHighlightedVerses.get(hvpos).getHighlightedStarted() + exactHighlightedVerses.get(hvpos).getHighlightedEnded()));
                        } else {
                            getViewHolder(globalPosition).verseText.setText(highlightColorVerse(getViewHolder(globalPosition).verseText, exactHighlightedVerses.get(hvpos).getHighlightColor(), exactHighlightedVerses.get(hvpos).getIsFullHighlight(), exactHighlightedVerses.get(hvpos).getHighlightedStarted(), exactHighlightedVerses.get(hvpos).getHighlightedEnded()));
                        }

                    }
                    // add strongs
                    if(strongsOn) {
                        // Strong's spans are added last, over the final text.
                        insertStrongs(getViewHolder(globalPosition).verseText, bverse[globalPosition]);
                    }

                    // The highlight button description goes back to the add-highlight label.
                    getViewHolder(globalPosition).btnHighlight.setContentDescription(ctx.getResources().getString(R.string.highlight_verse_label));


                } else {
                    // Multiple: offsets 0 and 0 send every selected verse down the whole-verse
                    // path.
                    multipleRemoveHighlightFunction(highlightedMultipleVerses, 0, 0);
                }


                // The highlight popup closes once the deletion is done.
                highlightPopupWindow.dismiss();


            }
        });
        alertDialogBuilder.setNegativeButton(ctx.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });


        alert = alertDialogBuilder.create();

        alert.show();


    }

    /**
     * Splits a stored folder or tag string into trimmed names, using commas if there are any and
     * "|" otherwise. "A, B" and "A|B" both give [A, B], while "A|B,C" gives ["A|B", "C"]. Null or
     * empty yields an empty list, so the callers' loops do nothing.
     */
    public static List<String> getItemsFoldersTags(String items) {
        List<String> itemFolders = new ArrayList<>();
        if (items == null || items.equals("")) {

        } else {
            if (items.contains(",")) {
                String arrVals[] = items.split(",");
                for (int val = 0; val < arrVals.length; val++) {
                    itemFolders.add(arrVals[val].trim());
                }
            } else {
                String arrVals[] = items.split("[|]");
                for (int val = 0; val < arrVals.length; val++) {
                    itemFolders.add(arrVals[val].trim());
                }

            }
        }

        return itemFolders;
    }

    /**
     * Returns the 36-character random UUID string followed directly, with no separator, by the
     * current time in whole seconds since the epoch.
     */
    public static String generateGUID() {
        // Create a new UUID
        UUID uuid = UUID.randomUUID();

        // Get the current timestamp in seconds
        long timestamp = System.currentTimeMillis() / 1000;


        // Convert the UUID and timestamp to strings
        String uuidStr = uuid.toString();
        String timestampStr = Long.valueOf(timestamp).toString();

        // Concatenate the UUID and timestamp
        // Return the GUID
        return uuidStr + timestampStr;
    }

    /**
     * Timestamp stored with new records: day-month-year with 24-hour time and milliseconds, in the
     * device's default time zone.
     */
    public static String getFormattedDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS");
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Finds every activity that accepts plain-text ACTION_SEND. With more than one, a dialog lists
     * them; the two checked social app packages get the link-share dialog with textNoLinkFB as the
     * quote, and any other choice gets textShare through invokeApplication. With exactly one it is
     * used directly; with none nothing happens.
     */
    private void setShareIntent(String textShare, String textNoLinkFB) {
        List<String> packages = new ArrayList<>();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // packages and resInfos are filled in the same order, so a dialog index selects matching
        // entries in both.
        List<ResolveInfo> resInfos = ctx.getPackageManager().queryIntentActivities(shareIntent, 0);
        for (ResolveInfo resolveInfo : resInfos) {
            packages.add(resolveInfo.activityInfo.packageName);
        }
        if (packages.size() > 1) {
            ChooserArrayAdapter adapter = new ChooserArrayAdapter(ctx, R.layout.app_selection_layout, android.R.id.text1, packages);
            new AlertDialog.Builder(ctx)
                    .setTitle(ctx.getResources().getString(R.string.share_label))
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Facebook apps get a link share dialog instead of a plain text intent
                            if (packages.get(which).contains("com.facebook.katana") || packages.get(which).contains("com.facebook.lite")) {
                                ShareLinkContent content = new ShareLinkContent.Builder()
                                        .setContentUrl(Uri.parse(Constant.OMEGA_SHARE_LINK))
                                        .setQuote(textNoLinkFB)
                                        .build();
                                ShareDialog.show(VerseListParallelAdapter.pageParallelFragment, content);
                            } else {
                                invokeApplication(packages.get(which), resInfos.get(which), textShare);
                            }


                        }
                    }).show();
        } else if (packages.size() == 1) {
            invokeApplication(packages.get(0), resInfos.get(0), textShare);
        }
    }

    /**
     * Sends the text to one chosen activity through an explicit component and package, so no
     * system chooser appears.
     */
    private void invokeApplication(String packageName, ResolveInfo componentName, String textShareMsg) {

        Intent shareIntent = new Intent();
        shareIntent.setComponent(new ComponentName(packageName, componentName.activityInfo.name));

        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, textShareMsg);
        shareIntent.setPackage(packageName);

        ctx.startActivity(shareIntent);

    }

    /**
     * Resets the remembered row, if there is one, to its unselected look and clears the selection.
     * ctx is checked for null because choosing the theme colour needs its resources.
     */
    public static void hideOptionsMenuParallel() {
            if (tempOptionsBtn  != null) {
                tempOptionsBtn.setVisibility(View.INVISIBLE);
                tempOptionsMenu.setVisibility(View.INVISIBLE);
                // A radius of 0 removes any text shadow; here the text stays selectable even when
                // Strong's mode is off.
                tempItemText.setShadowLayer(0, 0, 0,R.color.white_90);
                tempItemText.setTextIsSelectable(true);
                tempItemText.setLongClickable(false);
                if(ctx!=null) {
                    if (background == ctx.getResources().getColor(R.color.white_90))
                        tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.white_90));
                    else
                        tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_dark));
                }
            }
            selectedPosition=RecyclerView.NO_POSITION;
    }

    /**
     * Removes highlights from each listed verse and redraws it. Offsets 0 and 0, equal offsets, or
     * 0 to the verse length take the whole-verse path: lower folder counts, delete at the length
     * or length + 2, otherwise handle the exceeding record with deleteFullHighlight. Other offsets
     * delete that exact partial record, falling back to deleteFullHighlight. Each verse is then
     * redrawn from plain text with its remaining highlights and Strong's spans.
     */
    public static void multipleRemoveHighlightFunction(List<BibleVerse> verList,int startingIndex,int endIndex){
            for(int a=0;a<verList.size();a++) {
                List<String> folderTags=new ArrayList<>();
                if((startingIndex==0&&endIndex==0)||startingIndex == endIndex || (startingIndex==0&&endIndex==verList.get(a).getVerseText().length())) {
                    if(SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), verList.get(a).getVerseText(), 0, verList.get(a).getVerseText().length())!=null) {
                        folderTags = getItemsFoldersTags(SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), verList.get(a).getVerseText(), 0, verList.get(a).getVerseText().length()));
                        for (int h = 0; h < folderTags.size(); h++) {
                            if (!folderTags.get(h).isEmpty() || !folderTags.get(h).equals("")) {
                                SqliteHelperProfile.getInstance().removeCountHighlightFolders(folderTags.get(h));
                            }
                        }
                        if(!SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), verList.get(a).getVerseText(), 0, verList.get(a).getVerseText().length())
                                && !SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), verList.get(a).getVerseText(), 0, verList.get(a).getVerseText().length() + 2)) {
                            folderTags=getItemsFoldersTags(SqliteHelperProfile.getInstance().getHighlightFolderEntriesWholeExceeds(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), verList.get(a).getVerseText(), 0, verList.get(a).getVerseText().length()));
                            for (int h = 0; h < folderTags.size(); h++) {
                                if (!folderTags.get(h).isEmpty() || !folderTags.get(h).equals("")) {
                                    SqliteHelperProfile.getInstance().removeCountHighlightFolders(folderTags.get(h));
                                }
                            }
                            SqliteHelperProfile.getInstance().deleteFullHighlight(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), verList.get(a).getVerseText(), startingIndex);
                        }
                        Log.d("high123", "index " + verList.get(a).getVerseText().length());
                    }else {
                        if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), verList.get(a).getVerseText().substring(startingIndex, endIndex), startingIndex, endIndex) != null) {
                            folderTags = getItemsFoldersTags(SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), verList.get(a).getVerseText().substring(startingIndex, endIndex), startingIndex, endIndex));
                            for (int h = 0; h < folderTags.size(); h++) {
                                if (!folderTags.get(h).equals("") || !folderTags.get(h).isEmpty()) {
                                    SqliteHelperProfile.getInstance().removeCountHighlightFolders(folderTags.get(h));
                                }
                            }
                        }
                        if(!SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), verList.get(a).getVerseText().substring(startingIndex, endIndex), startingIndex, endIndex)) {
                            SqliteHelperProfile.getInstance().deleteFullHighlight(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), verList.get(a).getVerseText().substring(startingIndex,endIndex), 0);
                        }
                    }
                    folderTags.clear();
                    // Commented verses get the icon added again from their current text; the
                    // others are reset to plain text.
                    if(commentReferences.contains(verList.get(a).getVerseNum()-1)){
                        addCommentIcon(getViewHolder(verList.get(a).getVerseNum()-1).verseText,getViewHolder(verList.get(a).getVerseNum()-1).verseText.getText().toString());
                    }else{
                        getViewHolder(verList.get(a).getVerseNum()-1).verseText.setText(getViewHolder(verList.get(a).getVerseNum()-1).verseText.getText().toString());
                        selectedPosition=RecyclerView.NO_POSITION;
                    }
                    highlightReferences.clear();
                    highlightVerses.clear();
                    highlightVerses=SqliteHelperProfile.getInstance().getHighlightedVerses(bibleVersion,verList.get(a).getBookAbbv(), verList.get(a).getChapter());
                    for(int r=0;r<highlightVerses.size();r++){
                        highlightReferences.add(highlightVerses.get(r).getVerse()-1);
                    }
                    // Errors while putting back one verse's highlights are logged, so the
                    // remaining verses are still processed.
                    try {
                        for(int v=0;v<SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion,verList.get(a).getBookAbbv(),verList.get(a).getChapter(),verList.get(a).getVerseNum());v++) {
                            List<HighlightVerse> verseList = new ArrayList<>();
                            verseList = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum());
                            if (getViewHolder(verList.get(a).getVerseNum() - 1).verseText.getText().toString().trim().equals(verseList.get(v).getVerseText().trim())) {
                                getViewHolder(verList.get(a).getVerseNum() - 1).verseText.setText(highlightColorVerse(getViewHolder(verList.get(a).getVerseNum() - 1).verseText, verseList.get(v).getHighlightColor(), verseList.get(v).getIsFullHighlight(), verseList.get(v).getHighlightedStarted(), verseList.get(v).getHighlightedStarted() + verseList.get(v).getHighlightedEnded()));

                            } else {
                                getViewHolder(verList.get(a).getVerseNum() - 1).verseText.setText(highlightColorVerse(getViewHolder(verList.get(a).getVerseNum() - 1).verseText, verseList.get(v).getHighlightColor(), verseList.get(v).getIsFullHighlight(), verseList.get(v).getHighlightedStarted(), verseList.get(v).getHighlightedEnded()));
                            }
                        }
                    } catch (Exception e) {
                        Log.e("highlightError", e.toString());
                    }
                    if(strongsOn){
                        insertStrongs(getViewHolder(verList.get(a).getVerseNum()-1).verseText, bverse[verList.get(a).getVerseNum()-1]);
                    }
                }
            }
    }

    /**
     * Writes the editor text to every listed verse. Where no comment exists, a new record is
     * inserted and that row's icon and highlights are redrawn; otherwise the existing text is
     * updated. In multiple mode this runs on every edit.
     */
    public static void multipleCommentVerseFunction(List<BibleVerse> verList,TextView et){
            for(int a=0;a<verList.size();a++) {
                if (!SqliteHelperProfile.getInstance().bookmarkCommentExisting(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), "comments")) {
                    CommentVerse cv=new CommentVerse(generateGUID(),bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), et.getText().toString(),getFormattedDate(),"","");
                        SqliteHelperProfile.getInstance().insertBibleComment(cv);
                    commentReferences.clear();
                    commentVerses.clear();
                    commentVerses= SqliteHelperProfile.getInstance().getCommentVersesBible(verList.get(a).getBookAbbv(), verList.get(a).getChapter(), bibleVersion);

                    for(int i=0;i<commentVerses.size();i++){
                        commentReferences.add(commentVerses.get(i).getVerse()-1);
                    }
                    SharedPrefsHelper.getInstance().save("commentParallel", "false");

                    addCommentIcon(getViewHolder(verList.get(a).getVerseNum()-1).verseText,getViewHolder(verList.get(a).getVerseNum()-1).verseText.getText().toString());
                    for(int v=0;v<SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion,verList.get(a).getBookAbbv(),verList.get(a).getChapter(),verList.get(a).getVerseNum());v++) {
                        List<HighlightVerse> verseList =new ArrayList<>();
                        verseList=SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion,verList.get(a).getBookAbbv(),verList.get(a).getChapter(),verList.get(a).getVerseNum());

                        if (getViewHolder(verList.get(a).getVerseNum()-1).verseText.getText().toString().trim().equals(verseList.get(v).getVerseText().trim())) {
                            getViewHolder(verList.get(a).getVerseNum()-1).verseText.setText(highlightColorVerse(getViewHolder(verList.get(a).getVerseNum()-1).verseText,verseList.get(v).getHighlightColor(),verseList.get(v).getIsFullHighlight(), verseList.get(v).getHighlightedStarted(), verseList.get(v).getHighlightedStarted() + verseList.get(v).getHighlightedEnded()));

                        } else {
                            getViewHolder(verList.get(a).getVerseNum()-1).verseText.setText(highlightColorVerse(getViewHolder(verList.get(a).getVerseNum()-1).verseText,verseList.get(v).getHighlightColor(),verseList.get(v).getIsFullHighlight(), verseList.get(v).getHighlightedStarted(), verseList.get(v).getHighlightedEnded()));
                        }
                    }

                } else {
                    SqliteHelperProfile.getInstance().updateCommentText(bibleVersion,verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), et.getText().toString());

                }
            }
    }

    /**
     * For each listed verse: lowers folder and tag counts, deletes the comment, resets the row to
     * the verse text, puts back highlights, refreshes comment positions, and adds Strong's spans
     * again.
     */
    public static void multipleRemoveCommentFunction(List<BibleVerse> verList){
            for(int a=0;a<verList.size();a++) {
                List<String> folderTags=new ArrayList<>();
                List<String> tagsItems=new ArrayList<>();
                if(SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), "comments")!=null) {
                    folderTags = getItemsFoldersTags(SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), "comments"));
                    for (int h = 0; h < folderTags.size(); h++) {
                        if (!folderTags.get(h).equals("")||!folderTags.get(h).isEmpty()) {
                            SqliteHelperProfile.getInstance().removeCountBookmarkCommentFolders(folderTags.get(h), "comments");

                        }
                    }
                }
                if(SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), "comments")!=null) {
                    tagsItems = getItemsFoldersTags(SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), "comments"));
                    for (int h = 0; h < tagsItems.size(); h++) {
                        if (!tagsItems.get(h).equals("")||!tagsItems.get(h).isEmpty()) {
                            SqliteHelperProfile.getInstance().removeCountBookmarkCommentTags(tagsItems.get(h), "comments");

                        }
                    }
                }
                folderTags.clear();
                tagsItems.clear();
                SqliteHelperProfile.getInstance().deleteBookmarkComment(bibleVersion,verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), "comments");
                getViewHolder(verList.get(a).getVerseNum()-1).verseText.setText(verList.get(a).getVerseText());
                for(int v=0;v<SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion,verList.get(a).getBookAbbv(),verList.get(a).getChapter(),verList.get(a).getVerseNum());v++) {
                    List<HighlightVerse> verseList =new ArrayList<>();
                    verseList=SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion,verList.get(a).getBookAbbv(),verList.get(a).getChapter(),verList.get(a).getVerseNum());

                    if (getViewHolder(verList.get(a).getVerseNum()-1).verseText.getText().toString().trim().equals(verseList.get(v).getVerseText().trim())) {
                        getViewHolder(verList.get(a).getVerseNum()-1).verseText.setText(highlightColorVerse(getViewHolder(verList.get(a).getVerseNum()-1).verseText,verseList.get(v).getHighlightColor(),verseList.get(v).getIsFullHighlight(), verseList.get(v).getHighlightedStarted(), verseList.get(v).getHighlightedStarted() + verseList.get(v).getHighlightedEnded()));

                    } else {
                        getViewHolder(verList.get(a).getVerseNum()-1).verseText.setText(highlightColorVerse(getViewHolder(verList.get(a).getVerseNum()-1).verseText,verseList.get(v).getHighlightColor(),verseList.get(v).getIsFullHighlight(), verseList.get(v).getHighlightedStarted(), verseList.get(v).getHighlightedEnded()));
                    }
                }
                commentReferences.clear();
                commentVerses.clear();
                commentVerses= SqliteHelperProfile.getInstance().getCommentVersesBible(verList.get(a).getBookAbbv(), verList.get(a).getChapter(), bibleVersion);

                for(int i=0;i<commentVerses.size();i++){
                    commentReferences.add(commentVerses.get(i).getVerse()-1);
                }
                if(strongsOn){
                    insertStrongs(getViewHolder(verList.get(a).getVerseNum()-1).verseText,bverse[verList.get(a).getVerseNum()-1]);
                }
            }
    }

    /**
     * Inserts a bookmark for the verse in this adapter's version if the existence check finds
     * none, then rebuilds bookmarkedReferences for the chapter.
     */
    public static void bookmarkVerseFunction(String abbv,int chapter,int verse){
        if (!SqliteHelperProfile.getInstance().bookmarkCommentExisting(bibleVersion, abbv,chapter, verse, "bookmarks")) {
                BookmarkVerse cv=new BookmarkVerse(generateGUID(), bibleVersion,abbv, chapter, verse,getFormattedDate(), "Bible Verses","","");
                SqliteHelperProfile.getInstance().insertBibleBookmark(cv);

        }
        bookmarkedReferences.clear();
        bookmarkedVerses.clear();
        bookmarkedVerses= SqliteHelperProfile.getInstance().getBookmarkedVersesBible(abbv,chapter, bibleVersion);
        for(int i=0;i<bookmarkedVerses.size();i++){
            bookmarkedReferences.add(bookmarkedVerses.get(i).getVerse()-1);
        }
    }

    /**
     * Fills the Strong's popup for a Greek entry. The see string holds comma-separated id:number
     * pairs, split into id and keywordText, and setSpanSpecial2 uses them to turn $ markers in the
     * derivation and definition into clickable numbers. The id is shown as G plus its digits after
     * the first character, without leading zeros; for example, "00025" gives "G25".
     */
    public static void displayGreek(StrongsReference sr){
        TextView originalWord=(TextView)popupStrongsView.findViewById(R.id.txt_original_word);

        TextView originalWordTitle=(TextView)popupStrongsView.findViewById(R.id.txt_strongs_translit_title);
        TextView desObj=(TextView)popupStrongsView.findViewById(R.id.txt_strongs_definition);
        TextView derObj=(TextView)popupStrongsView.findViewById(R.id.txt_strongs_derivation);
        TextView strongsNum=(TextView)popupStrongsView.findViewById(R.id.txt_strongs_number);
        TextView refNos=(TextView)popupStrongsView.findViewById(R.id.txt_strongs_ref_no);
        desObj.setMovementMethod(new ScrollingMovementMethod());
        String[] keywords = sr.getSee().split(",");
        List<String>id=new ArrayList<>();
        List<String>keywordText=new ArrayList<>();
        String[] idArray= new String[keywords.length];

        refNos.setText("G"+ Integer.parseInt(sr.getStrongs_id().substring(1,sr.getStrongs_id().length()))+" "+sr.getUnicode()+" "+sr.getTranslit()+" ("+sr.getPronunciation()+")");
        try {
            // A pair without a colon throws and is logged, which ends the split early; pairs
            // already read are kept.
            for(int i = 0; i < keywords.length; i++) {
                String k[]=keywords[i].split(":");
                id.add(k[0]);
                keywordText.add(k[1]);
                idArray[i]= k[0];
            }
        }catch(Exception e){
            Log.d("error",e.toString());
        }
        try {
            // A non-empty derivation gets clickable markers. setText runs first because
            // setSpanSpecial2 reads the TextView's text.
            if (sr.getDerivation().length() > 0) {
                derObj.setText(sr.getDerivation());
                derObj.setText(setSpanSpecial2(derObj,id,keywordText));
            } else if(sr.getDerivation()!=null||!sr.getDerivation().isEmpty()){
                derObj.setText(sr.getDerivation());
            }

            if (sr.getDefinition().length() > 0) {
                // The definition text is followed directly by the kjv_def text.
                desObj.setText(sr.getDefinition().trim()+ sr.getKjv_def());
                desObj.setText(setSpanSpecial2(desObj,id,keywordText));
            } else if(sr.getDefinition()!=null||!sr.getDefinition().isEmpty()){
                desObj.setText(sr.getDefinition().trim() + sr.getKjv_def());
            }
            originalWord.setText(sr.getOrigin());

            originalWordTitle.setText(sr.getUnicode());
            strongsNum.setText("G"+Integer.parseInt(sr.getStrongs_id().substring(1,sr.getStrongs_id().length())));
        }catch(Exception e){
            Log.e("errorstrongs",e.toString());
        }
    }

    /**
     * Fills the Strong's popup for a Hebrew entry. keywords is a one-element array that is not
     * "GREEK", so setSpanSpecial sends every $ marker in the derivation and definition down a
     * Hebrew branch, and the language index cannot move past 0.
     */
    public static void displayHebrew(StrongsReference sr){
        String cashTemp = "H";
        String[] keywords = {cashTemp};
        TextView originalWord=(TextView)popupStrongsView.findViewById(R.id.txt_original_word);
        TextView originalWordTitle=(TextView)popupStrongsView.findViewById(R.id.txt_strongs_translit_title);
        TextView desObj=(TextView)popupStrongsView.findViewById(R.id.txt_strongs_definition);
        TextView derObj=(TextView)popupStrongsView.findViewById(R.id.txt_strongs_derivation);
        TextView strongsNum=(TextView)popupStrongsView.findViewById(R.id.txt_strongs_number);
        TextView refNos=(TextView)popupStrongsView.findViewById(R.id.txt_strongs_ref_no);
        try {
            desObj.setMovementMethod(new ScrollingMovementMethod());
            refNos.setText(sr.getStrongs_id() + " " + sr.getUnicode() + " " + sr.getTranslit() + " (" + sr.getPronunciation() + ")");

            originalWord.setText(sr.getOrigin());

            derObj.setText(sr.getDerivation());
            derObj.setText(setSpanSpecial(derObj,keywords));

            // The definition is followed by ": - " and the usage text.
            desObj.setText(sr.getDefinition().trim() + ": - " + sr.getUsage());
            desObj.setText(setSpanSpecial(desObj,keywords));
            originalWordTitle.setText(sr.getUnicode());

            strongsNum.setText(sr.getStrongs_id());
        } catch(Exception e){
            Log.e("strongserror", e.toString());
        }
    }

    /**
     * The item id equals the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Turns each $ marker ($ then word characters, such as "$25") in the TextView's text into a
     * clickable Strong's number. Marker offsets come from walking the space-separated words, each
     * adding its length plus one, so "from $1 and $2" puts the markers at 5 and 12. languages and
     * numbers are parallel lists: a marker's number is found in numbers, and the entry at the same
     * index in languages decides Greek or Hebrew.
     */
    public static Spannable setSpanSpecial2(TextView tv, List<String> languages, List<String> numbers) {
        String sentence = tv.getText().toString();
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(tv.getText().toString());
        Pattern p = Pattern.compile("[$]\\s*(\\w+)");
        Matcher m = p.matcher(tv.getText().toString());
        List<String> match = new ArrayList<String>();
        while (m.find()) {
            match.add(m.group(0));
        }

        String[] words = tv.getText().toString().split(" ");
        List<Integer> startlist = new ArrayList<>();
        int count = 0;
        int lastWord = 0;
        // find the character offset of each word holding a marker
        for (int i = 0; i < words.length; i++) {

            if (match.size() != 0) {
                try {

                    // count moves forward only when a word contains the next marker. After the
                    // last marker, match.get(count) throws; this is logged, and the later words
                    // need no offsets.
                    if (words[i].contains(match.get(count))) {

                        Log.d("span123", words[i] + " contains " + match.get(count) + " num " + count + " count " + lastWord);
                        startlist.add(lastWord);
                        lastWord = lastWord + words[i].length() + 1;
                        count = count + 1;

                    } else {
                        lastWord = lastWord + words[i].length() + 1;
                    }
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
            }
        }

        if (match.size() != 0 && startlist.size() != 0) {
            int lang = 0;
            for (int i = 0; i < startlist.size(); i++) {
                // The language comes from marker lang, which moves with i unless testament is "OT"
                // or the last language has been reached.
                if (languages.get(numbers.indexOf(match.get(lang).replaceAll("[$]", ""))).equals("GREEK")) {
                    int start = startlist.get(i);
                    int end = start + match.get(i).length();
                    // $ becomes G, which keeps the length, so later offsets stay valid.
                    strBuilder.replace(start, end, match.get(i).replaceAll("[$]", "G"));

                    // The span's guide is the number padded to five digits. "$25" parses as "025",
                    // which is 25 with two digits, so "$" is replaced by "000", giving "00025".
                    int number = Integer.parseInt(match.get(i).replaceAll("[$]", "0"));
                    int digits = String.valueOf(number).length();
                    String modification = "";
                    if (digits == 1) {
                        modification = "0000";
                    } else if (digits == 2) {
                        modification = "000";
                    } else if (digits == 3) {
                        modification = "00";
                    } else if (digits == 4) {
                        modification = "0";
                    }
                    strBuilder.setSpan(new ClickableStrong(match.get(i).replaceAll("[$]", modification), start, end),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Hebrew drops leading zeros, so "$0430" becomes "H430"; the marker is found
                    // with indexOf in the rebuilt sentence because the length can change.
                    String hebrew = "H" + Integer.parseInt(match.get(i).replaceAll("[$]", ""));
                    int index = sentence.indexOf(match.get(i));
                    Log.d("spannable123", "index " + index + " - " + (index + match.get(i).length() + 1) + " - " + match.get(i) + " = " + hebrew);
                    strBuilder.replace(index, index + match.get(i).length(), hebrew);
                    strBuilder.setSpan(new ClickableStrong(hebrew, index, index + hebrew.length()),
                            index, index + hebrew.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // sentence is refreshed so the next indexOf sees the earlier replacements.
                    sentence = strBuilder.toString();
                    Log.d("spannable123", "sentence " + sentence);
                }
                if (!testament.equals("OT")) {
                    if (lang + 1 != languages.size()) {
                        lang = lang + 1;
                    }
                }
            }
        }

        MovementMethod m1 = tv.getMovementMethod();
        if ((m1 == null) || !(m1 instanceof LinkMovementMethod)) {
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return strBuilder;
    }

    /**
     * Variant of setSpanSpecial2 that indexes languages by lang directly and keeps a running
     * shift, so offsets stay correct after replacements that shorten the text.
     */
    public static Spannable setSpanSpecial(TextView tv, String[] languages) {

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(tv.getText().toString());
        Pattern p = Pattern.compile("[$]\\s*(\\w+)");
        Matcher m = p.matcher(tv.getText().toString());
        List<String> match = new ArrayList<String>();
        while (m.find()) {
            match.add(m.group(0));
        }

        String[] words = tv.getText().toString().split(" ");
        List<Integer> startlist = new ArrayList<>();
        int count = 0;
        int lastWord = 0;
        // find the character offset of each word holding a marker
        for (int i = 0; i < words.length; i++) {

            if (match.size() != 0) {
                try {

                    if (words[i].contains(match.get(count))) {

                        Log.d("span123", words[i] + " contains " + match.get(count) + " num " + count + " count " + lastWord);
                        startlist.add(lastWord);
                        lastWord = lastWord + words[i].length() + 1;
                        count = count + 1;

                    } else {
                        lastWord = lastWord + words[i].length() + 1;
                    }
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
            }
        }

        if (match.size() != 0 && startlist.size() != 0) {
            int lang = 0;
            int shift = 0;
            for (int i = 0; i < startlist.size(); i++) {
                // Offsets were measured on the original text, so the characters removed by earlier
                // leading-zero replacements are subtracted.
                int start = startlist.get(i) - shift;
                if (languages[lang].equals("GREEK")) {
                    int end = start + match.get(i).length();
                    strBuilder.replace(start, end, match.get(i).replaceAll("[$]", "G"));

                    int number = Integer.parseInt(match.get(i).replaceAll("[$]", "0"));
                    int digits = String.valueOf(number).length();
                    String modification = "";
                    if (digits == 1) {
                        modification = "0000";
                    } else if (digits == 2) {
                        modification = "000";
                    } else if (digits == 3) {
                        modification = "00";
                    } else if (digits == 4) {
                        modification = "0";
                    }
                    strBuilder.setSpan(new ClickableStrong(match.get(i).replaceAll("[$]", modification), start, end),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (match.get(i).replaceAll("[$]", "").substring(0, 1).equals("0")) {
                    String number = String.valueOf(Integer.parseInt(match.get(i).replaceAll("[$]", "")));
                    // A leading-zero number is written without its zeros, so "$0430" becomes
                    // "H430" and later markers move back by the difference. The span covers only
                    // "H430".
                    strBuilder.replace(start, start + match.get(i).length(), "H" + number);
                    shift += match.get(i).length() - number.length() - 1;
                    strBuilder.setSpan(new ClickableStrong("H" + number, start, start + number.length() + 1),
                            start, start + number.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Without a leading zero, "$430" becomes "H430", which keeps the length, and
                    // the guide is "H430".
                    int end = start + match.get(i).length();
                    strBuilder.replace(start, end, "H" + Integer.parseInt(match.get(i).replaceAll("[$]", "")));
                    strBuilder.setSpan(new ClickableStrong(match.get(i).replaceAll("[$]", "H"), start, end),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!testament.equals("OT")) {
                    if (lang + 1 != languages.length) {
                        lang = lang + 1;
                    }
                }
            }
        }

        MovementMethod m1 = tv.getMovementMethod();
        if ((m1 == null) || !(m1 instanceof LinkMovementMethod)) {
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return strBuilder;
    }

    /**
     * Adds a clickable span for each Strong's reference of the verse. The reference string holds
     * comma-separated entries, each of three parts separated by ";": the second is the number,
     * containing h for Hebrew or g for Greek, and the third the inclusive character range
     * "start-end". The linked word is read from the TextView's current text, so the range must fit
     * what is shown.
     */
    public static void insertStrongs(TextView showTv, BibleVerse bVerse) {
        String[] points = bVerse.getStrongs_ref_parallel().split(",");
        for (int i = 0; i < points.length; i++) {

            String[] divisions = points[i].split(";");
            String[] positions = divisions[2].split("-");
            int start = Integer.valueOf(positions[0]);
            // Hebrew lookups get the number as stored, while Greek ones have g replaced by 0, so
            // "g25" becomes "025". The word is substring(start, end + 1), so "5-9" covers 5
            // characters.
            if (divisions[1].contains("h")) {
                strongsReferences.add(SqliteHelperStrongs.getInstance().getHebrewReferenceParallel(divisions[1], showTv.getText().toString().substring(start, Integer.valueOf(positions[1]) + 1)));
            } else {
                strongsReferences.add(SqliteHelperStrongs.getInstance().getGreekReferenceParallel(divisions[1].replace("g", "0"), showTv.getText().toString().substring(start, Integer.valueOf(positions[1]) + 1)));
            }
            startList.add(Integer.valueOf(positions[0]));
            endList.add(Integer.valueOf(positions[1]) + 1);
        }

        CharSequence text = showTv.getText();
        // Only the entries just added get spans. Counting a from the end of startList also gives
        // their index in strongsReferences, because both lists grow together.
        for (int a = startList.size() - points.length; a < startList.size(); a++) {
            try {
                int start = startList.get(a);
                int end = endList.get(a);
                // A Spannable text is changed in place; otherwise a SpannableString copy is set as
                // the new text.
                if (text instanceof Spannable) {
                    ((Spannable) text).setSpan(new ClickableStrong(a, start, end), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    SpannableString ss2 = SpannableString.valueOf(text);
                    ss2.setSpan(new ClickableStrong(a, start, end), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    showTv.setText(ss2);
                }
                // LinkMovementMethod is what makes the spans respond to taps.
                MovementMethod m = showTv.getMovementMethod();
                if ((m == null) || !(m instanceof LinkMovementMethod)) {
                    showTv.setMovementMethod(LinkMovementMethod.getInstance());
                }

            } catch (Exception e) {
                Log.e("strongs123", "ClickableStrong: ");
                Log.e("strongs123", e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Span for one Strong's reference. Built with an index, it opens strongsReferences at that
     * index; built with a guide string, it looks the entry up by number, as Hebrew when the guide
     * contains "H". Either way a tap shows the popup over row posStrong.
     */
    public static class ClickableStrong extends ClickableSpan {
        private int strongRefNumber;
        private int start, end;
        private String strongGuide;

        /**
         * Index mode: the empty guide marks that strongRefNumber is used.
         */
        public ClickableStrong(int number, int start, int end) {
            strongRefNumber = number;
            this.start = start;
            this.end = end;
            strongGuide = "";
        }

        /**
         * Guide mode: strongRefNumber keeps its default 0 and is not read.
         */
        public ClickableStrong(String numberGuide, int start, int end) {
            strongGuide = numberGuide;
            this.start = start;
            this.end = end;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false); // set to false to remove underline
            // Drawn in the pumpkin colour.
            ds.setColor(ctx.getResources().getColor(R.color.pumpkin));
        }

        @Override
        public void onClick(View tv) {
            // The toolbar returns before the popup opens.
            PageMainBibleFragment.showToolbarAgain();
            StrongsReference curStrong;
            if (strongGuide.isEmpty()) {
                curStrong = strongsReferences.get(strongRefNumber);
            } else {
                if (strongGuide.contains("H")) {
                    curStrong = SqliteHelperStrongs.getInstance().getHebrewReferenceWithoutWord(strongGuide);
                } else {
                    curStrong = SqliteHelperStrongs.getInstance().getGreekReferenceWithoutWord(strongGuide);
                }
            }
            // A fresh view is assigned to popupStrongsView before displayGreek or displayHebrew
            // reads it.
            popupStrongsView = LayoutInflater.from(ctx).inflate(R.layout.popup_strongs, null);
            popupStrongsView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            final PopupWindow popupWindowStrongs = new PopupWindow(
                    popupStrongsView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            LinearLayout popupStrong = popupStrongsView.findViewById(R.id.popup_strongs);
            ImageView itemAbove = popupStrongsView.findViewById(R.id.above_arrow);
            ImageView itemBottom = popupStrongsView.findViewById(R.id.bottom_arrow);
            popupStrong.setClickable(true);
            itemAbove.setVisibility(View.GONE);
            itemBottom.setVisibility(View.GONE);

            // Tapping anywhere on the popup body closes it.
            popupStrong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PageMainBibleFragment.showToolbarAgain();
                    popupWindowStrongs.dismiss();
                }
            });

            // Index mode picks by the entry's type, where 0 means Greek; guide mode picks by the H
            // in the guide.
            if (strongGuide.isEmpty()) {
                if (curStrong.getType() == 0) {
                    //Greek
                    displayGreek(curStrong);
                } else {
                    //Hebrew
                    displayHebrew(curStrong);
                }
            } else {
                if (strongGuide.contains("H")) {
                    displayHebrew(curStrong);
                } else {
                    displayGreek(curStrong);
                }
            }
            popupWindowStrongs.setFocusable(true);
            // A transparent background lets a tap outside close the popup.
            popupWindowStrongs.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindowStrongs.setOutsideTouchable(true);

            int[] location = new int[2];
            getViewHolder(posStrong).itemView.getLocationOnScreen(location);

            int z = getViewHolder(posStrong).itemView.getHeight();
            WindowManager manager1 = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE));
            height = manager1.getDefaultDisplay().getHeight();

            float dpHeight = 210;
            float displayPixelDensity = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpHeight, ctx.getResources().getDisplayMetrics());
            int locationYAxis = location[1];
            int midPoint = Math.round(displayPixelDensity);
            int popHeight = getViewHolder(posStrong).itemView.getHeight();
            int h = height;
            int locW = location[1];

            // Shown centred, using the window of the row at posStrong.
            popupWindowStrongs.showAtLocation(getViewHolder(posStrong).itemView, Gravity.CENTER, 0, 0);

            popupWindowStrongs.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    PageMainBibleFragment.showToolbarAgain();
                    PageMainBibleFragment.HandleRunnable();
                }
            });

            View container;
            // The background set above is not null, so the second branch applies: the grandparent
            // from API 23, the parent below.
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
            WindowManager wm = (WindowManager) popupWindowStrongs.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
            p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND; // dim the window behind the popup
            p.dimAmount = 0.3f;
            wm.updateViewLayout(container, p);
        }
    }

    /**
     * Action mode for text selected in a verse row. It shows the app's contextual menu without
     * Select all, and its highlight item opens the highlight popup for the selection.
     */
    class StyleCallback implements ActionMode.Callback {


        ViewHolder holder;

        public StyleCallback(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.contextual_menu, menu);
            // Removes Select all from the inflated menu.
            menu.removeItem(android.R.id.selectAll);
            return true;

        }

        /**
         * Returning false means the menu is not changed after creation.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }


        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Any other item returns false, so it is not handled here.
            if (item.getItemId() != R.id.item_highlight) {
                return false;
            }
            // Reads the verse at globalPosition, which selectingRows set when this row was
            // selected, rather than the stored holder.
            currentBook = items.get(globalPosition).getBookAbbv();
            currentChapter = items.get(globalPosition).getChapter();
            currentVerse = items.get(globalPosition).getVerseNum();
            currentVerseText = items.get(globalPosition).getVerseText();
            highlightStart = 0;
            highlightEnd = 0;
            // Same selection capture and end clamp as btnHighlight.
            highlightStart = getViewHolder(globalPosition).verseText.getSelectionStart();

            if (getViewHolder(globalPosition).verseText.getSelectionEnd() > currentVerseText.length()) {
                highlightEnd = currentVerseText.length();
            } else {
                highlightEnd = getViewHolder(globalPosition).verseText.getSelectionEnd();
            }

            showPopupHighlight("single");
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }

    /**
     * Holds a row's views. Its constructor also reads the theme background and text colours from
     * preferences into adapter fields, so a theme change reaches holders created after it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView verseText, verseNum, versenumBookmark;
        public TextView bookmarkVerseNum;
        public RelativeLayout rowVerses;
        public LinearLayout recyclerLayout;
        public RelativeLayout optionsBtn;
        public LinearLayout optionsMenu;
        public RelativeLayout btnShare, btnBookmark, btnComment, btnMultiSelect, btnCopy, btnHighlight;
        public ImageView bookmarkMarker;


        public ViewHolder(View view) {
            super(view);
            background = (int) SharedPrefsHelper.getInstance().get("themeBackground");
            titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
            descColor = (int) SharedPrefsHelper.getInstance().get("descColor");

            rowVerses = view.findViewById(R.id.item_verses_row);
            recyclerLayout = view.findViewById(R.id.verses_layout);
            verseNum = view.findViewById(R.id.verse_number_plain);
            versenumBookmark = view.findViewById(R.id.verse_number);
            bookmarkMarker = view.findViewById(R.id.img_bookmark_marker);
            verseText = view.findViewById(R.id.verse_text);
            // The option buttons live inside this container and are looked up through it.
            popupVerses = view.findViewById(R.id.popup_verses);
            optionsBtn = popupVerses.findViewById(R.id.btn_options);
            optionsMenu = popupVerses.findViewById(R.id.show_options_layout);
            btnShare = popupVerses.findViewById(R.id.btn_share);
            btnBookmark = popupVerses.findViewById(R.id.btn_bookmark);
            btnHighlight = popupVerses.findViewById(R.id.btn_highlight);
            btnComment = popupVerses.findViewById(R.id.btn_comment);
            btnMultiSelect = popupVerses.findViewById(R.id.btn_multiple_verses);
            btnCopy = popupVerses.findViewById(R.id.btn_copy_verses);
            // Same view as versenumBookmark; onBindViewHolder sizes and styles it through this
            // field.
            bookmarkVerseNum = view.findViewById(R.id.verse_number);

            // The menu starts hidden until optionsBtn opens it.
            optionsMenu.setVisibility(View.INVISIBLE);
            ConnectivityManager cm =
                    (ConnectivityManager) view.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

}
