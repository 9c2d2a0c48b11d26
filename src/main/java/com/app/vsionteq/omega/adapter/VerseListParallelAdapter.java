package com.app.vsionteq.omega.adapter;

import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.fragment.PageMainBibleFragment;
import com.app.vsionteq.omega.fragment.PageParallelFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperParallelBible;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.BibleVerse;
import com.app.vsionteq.omega.model.BookmarkVerse;
import com.app.vsionteq.omega.model.CommentVerse;
import com.app.vsionteq.omega.model.HighlightVerse;
import com.app.vsionteq.omega.model.StrongsReference;
import java.util.ArrayList;
import java.util.List;

public class VerseListParallelAdapter extends RecyclerView.Adapter<VerseListParallelAdapter.ViewHolder> {

    public static ImageView folderImgBookmark;
    public static ImageView tagImgBookmark;

    public static ImageView folderImgHighlight;

    public static ImageView folderImgComment;
    public static ImageView tagImgComment;

    public static TextView textAddFolderHighlight;
    public static TextView textAddFolderBookmark;
    public static TextView textAddFolderComment;
    public static TextView textAddTagComment;
    public static TextView textAddTagBookmark;

    public static List<Integer> multipleReference = new ArrayList<>();

    private static RelativeLayout tempOptionsBtn;

    public static View popupStrongsView;
    /**
     * Returns null for a position that has not been bound yet. Throws if the position is beyond
     * the size given to the constructor.
     */
    public static ViewHolder getViewHolder(int position) {
        return viewHolders[position];
    }

    /**
     * These are indexed by adapter position and filled in onBindViewHolder. Entries stay null
     * until that position is bound, and a recycled holder stays stored under each position it was
     * bound to.
     */
    public static ViewHolder []viewHolders;

    public static BibleVerse []bverse;

    public static SqliteHelperParallelBible sqliteHelperParallelBible;

    public static FragmentTransaction ft;

    public static int selectedPosition = -1;
    private List<BibleVerse> items = new ArrayList<>();
    public static Context ctx;
    public static ViewHolder globalViewHolder;
    Point point;
    Layout layout;
    public static int background;
    public static int height;
    private int bodySelectionEnd;
    private int selectedStart;
    private int selectedEnd;
    public int countHighlightedParallel = 0;
    private int baselineVerse = 0;
    public static int posStrong;

    private View popupVerses;

    private static View tempItemView;
    private static TextView tempItemText;

    public static PageParallelFragment pageParallelFragment;
    public static String testament;
    public static String bibleVersion;
    public static String bibleBook;
    public int bibleChapter;

    private static boolean optionsIsVisible;

    public static AlertDialog alert;



    private static String []highlightName = {"Yellow","Green","Blue","Red","Violet", "Gray"};

    /**
     * Each color table has one entry per name in highlightName, in the same order.
     */
    private static int []highlightColors = {
            872398848,
            864812800,
            855684863,
            872349782,
            867565823,
            859454010,
    };


    private static int [] highlightColorsDark = {
            1090502656,
            1082916608,
            1073788671,
            1090453590,
            1085669631,
            872415231,
    };

    private static int []highlightText = {
            -16384,
            -7602432,
            -16730369,
            -65450,
            -4849409,
            -12961222,
    };
    private static int []highlightTextDark = {
            -16384,
            -7602432,
            -16730369,
            -65450,
            -4849409,
            -1,
    };


    private static LinearLayout tempOptionsMenu;

    // global variables for highlight
    public static String currentBook = "";
    public static int currentChapter = 0;
    public static int currentVerse;

    public static int isFullHighlight = 0;

    public static String currentVerseText = "";

    public static int highlightStart;
    public static int highlightEnd;

    public static List<HighlightVerse> highlightVerses = new ArrayList<>();
    public static List<BookmarkVerse> bookmarkedVerses = new ArrayList<>();
    public static List<CommentVerse> commentVerses = new ArrayList<>();

    public static List<Integer> bookmarkedReferences = new ArrayList<>();
    public static List<Integer> commentReferences = new ArrayList<>();
    public static List<Integer> highlightReferences = new ArrayList<>();
    int titleColor, descColor;

    public static boolean isLongClickParallel = false;
    public static PopupWindow highlightPopupWindow;

    public static List<MenuView.ItemView> parallelView = new ArrayList<>();

    public static boolean hasPrevious;
    public static int globalPosition;


    public static List<StrongsReference> strongsReferences = new ArrayList<>();

    public static List<Integer> startList = new ArrayList<>();
    public static List<Integer> endList = new ArrayList<>();

    public static boolean strongsOn = false;

    public VerseListParallelAdapter() {

    }

    public VerseListParallelAdapter(Context ctx,
                                    List<BibleVerse> items,
                                    String bibleVersion,
                                    String bibleBook,
                                    String testament,
                                    int bibleChapter,
                                    PageParallelFragment pageParallelFragment) {
        // ctx, bibleVersion, bibleBook, testament and pageParallelFragment are static, so these
        // assignments overwrite them for every adapter instance and every static helper that reads
        // them. The newest adapter wins.
        this.ctx = ctx;
        this.items = items;
        this.bibleVersion = bibleVersion;
        this.bibleBook = bibleBook;
        this.testament = testament;
        this.bibleChapter = bibleChapter;

        // Both arrays are sized once from the list passed in, and onBindViewHolder writes to them
        // by position, so the list must not grow after construction or binding a new position
        // would go past the end.
        viewHolders = new ViewHolder[items.size()];
        selectedPosition = -1;

        bverse = new BibleVerse[items.size()];

        this.pageParallelFragment = pageParallelFragment;
    }

    @Override
    public VerseListParallelAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.item_verses, parent, false);
        sqliteHelperParallelBible = SqliteHelperParallelBible.getInstance(bibleVersion);

        // Only the "KJVStr" version turns on Strong's handling. The flag is static and shared with
        // every row.
        if(bibleVersion.equals("KJVStr")) {
            strongsOn = true;
        } else {
            strongsOn = false;
        }

        bookmarkedReferences.clear();
        bookmarkedVerses.clear();
        commentReferences.clear();
        commentVerses.clear();
        highlightReferences.clear();
        highlightVerses.clear();

        // These assignments replace the just-cleared lists with the profile database results. The
        // lists are rebuilt every time a holder is created, so edits made elsewhere show up on the
        // next holder creation.
        bookmarkedVerses = SqliteHelperProfile.getInstance().getBookmarkedVersesBible(bibleBook, bibleChapter, bibleVersion);
        commentVerses = SqliteHelperProfile.getInstance().getCommentVersesBible(bibleBook, bibleChapter, bibleVersion);
        highlightVerses = SqliteHelperProfile.getInstance().getHighlightedVerses(bibleVersion, bibleBook, bibleChapter);

        for(int i = 0; i < bookmarkedVerses.size(); i++ ) {
            // Stored verse numbers are 1-based but adapter positions are 0-based, so each
            // reference is shifted down by one. For example, verse 5 is stored as position 4,
            // which is what onBindViewHolder checks with contains(i).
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

        // This replaces the context passed to the constructor with the RecyclerView's own context.
        ctx = parent.getContext();

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final VerseListParallelAdapter.ViewHolder holder, final int i) {
        final BibleVerse verse = items.get(i);

        Resources resources = App.getInstance().getResources();

        viewHolders[i] = holder;
        bverse[i] = verse;

        holder.verseNum.setText(String.valueOf(verse.getVerseNum()));
        holder.verseNum.setTextColor(descColor);
        holder.versenumBookmark.setText(String.valueOf(verse.getVerseNum()));
        holder.verseText.setText(verse.getVerseText().trim());
        holder.verseText.setTextColor(titleColor);
        holder.rowVerses.setContentDescription( resources.getString(R.string.verse) + " " + String.valueOf(verse.getVerseNum()) + " " + verse.getVerseText().trim());

        // Both spellings of the missing-verse marker are replaced with the localized not-found
        // string.
        if(verse.getVerseText().trim().equals("ot found in document") ||
                verse.getVerseText().trim().equals("Not found in document")) {
            holder.verseText.setText(R.string.document_not_found);
        }

        // The verse number is drawn 3 dip smaller than the verse text and the bookmark number 8
        // dip smaller. With the default 18 that gives 15 and 10.
        holder.verseText.setTextSize (TypedValue.COMPLEX_UNIT_DIP,
                SharedPrefsHelper.getInstance().get("bibleFont", 18));
        holder.verseNum.setTextSize (TypedValue.COMPLEX_UNIT_DIP,
                SharedPrefsHelper.getInstance().get("bibleFont", 18) - 3);
        holder.bookmarkVerseNum.setTextSize (TypedValue.COMPLEX_UNIT_DIP,
                SharedPrefsHelper.getInstance().get("bibleFont", 18) - 8);

        holder.bookmarkVerseNum.setTypeface(Typeface.createFromAsset(App.getInstance().getAssets(),
                SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf")), Typeface.BOLD);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.bookmarkMarker.getLayoutParams();

        // The marker side scales with the font size at 10/3.75 px per unit. A font size of 18
        // gives 48 px, and the fallback 22 gives 58 after truncation.
        params.width =  (int) (SharedPrefsHelper.getInstance().get("bibleFont", 22) / 3.75f * 10);
        params.height =  (int) (SharedPrefsHelper.getInstance().get("bibleFont", 22) / 3.75f * 10);

        holder.bookmarkMarker.setLayoutParams(params);

        if(highlightReferences.contains(i)) {
            holder.btnHighlight.setContentDescription(resources.getString(R.string.edithighlight));

            if(commentReferences.contains(i)) {
                addCommentIcon(holder.verseText, holder.verseText.getText().toString());
                holder.btnComment.setContentDescription(resources.getString(R.string.editcomment));

            } else {
                holder.btnComment.setContentDescription(resources.getString(R.string.comment_verse_label));

            }

            // The query asks for verse i + 1, which assumes position i always holds verse i + 1 of
            // the chapter. That is the same mapping used when the reference lists were built.
            for(int x = 0; x < SqliteHelperProfile.getInstance().countHighlightsInVerse(
                            bibleVersion, verse.getBookAbbv(), verse.getChapter(), i + 1); x++) {
                List<HighlightVerse> tempHighlightedVerses = new ArrayList<>();
                tempHighlightedVerses = SqliteHelperProfile.getInstance().getExactHighlightedVerses
                        (bibleVersion, verse.getBookAbbv(),
                                verse.getChapter(), i + 1);

                    Log.d("highlight123", "verse text: " +
                            holder.verseText.getText().toString().trim() + " - " +
                            tempHighlightedVerses.get(x).getVerseText().trim());
                    // When the shown text equals the stored highlighted text, the stored end is
                    // added to the start and used as an end offset. Otherwise the stored end is
                    // passed through as is.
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
            holder.btnHighlight.setContentDescription(resources.getString(R.string.highlight_verse_label));

            if(commentReferences.contains(i)) {
                addCommentIcon(holder.verseText, holder.verseText.getText().toString());
                holder.btnComment.setContentDescription(resources.getString(R.string.editcomment));
            } else {
                holder.btnComment.setContentDescription(resources.getString(R.string.comment_verse_label));
            }
        }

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

        if(selectedPosition == i) {
            holder.optionsBtn.setVisibility(View.VISIBLE);
            holder.optionsMenu.setVisibility(View.INVISIBLE);
            holder.verseText.setTextIsSelectable(true );

            holder.verseText.setLongClickable(true);

            // A zero radius removes any shadow layer left from an earlier binding of this recycled
            // holder.
            holder.verseText.setShadowLayer(0, 0,0, R.color.color_white);

            if(background == ctx.getResources().getColor(R.color.white_90))
                holder.itemView.setBackgroundColor(ctx.getResources().getColor(R.color.white_90));
            else
                holder.itemView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_dark));

        } else {
            holder.optionsBtn.setVisibility(View.INVISIBLE);
            holder.optionsMenu.setVisibility(View.INVISIBLE);
            holder.verseText.setShadowLayer(0, 0,0, R.color.color_white);
            // Strong's text stays selectable even on rows that are not selected. Long-click is
            // still turned off here.
            if(strongsOn) {
                holder.verseText.setTextIsSelectable(true );
            } else {
                holder.verseText.setTextIsSelectable(false );
            }
            holder.verseText.setLongClickable(false);

            if(background == ctx.getResources().getColor(R.color.white_90))
                holder.itemView.setBackgroundColor(Color.parseColor("#0c000000"));
            else
                holder.itemView.setBackgroundColor(ctx.getResources().getColor(R.color.black));

        }

        if(strongsOn) {
            // If Strong's insertion fails, the exception is only logged and binding goes on with
            // the text as set above.
            try {
                insertStrongs(holder.verseText, verse);
            } catch(Exception ex) {
                Log.e("error", ex.toString());
            }

            holder.verseText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the touch unconsumed, so selection and click handling
                    // still run. This listener only records which row was touched.
                    posStrong = i;

                    return false;
                }
            });

        }

        // Rows not in the multi-select set get the shared background here, which replaces the
        // color chosen in the selectedPosition branches above.
        if(verse.isSelectedParallel()) {
            isRowSelected(holder, verse);
        } else {
            holder.itemView.setBackgroundColor(background);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any row tap brings the toolbar back before the row's selection state changes.
                PageMainBibleFragment.showToolbarOnly();
                selectingRows(holder, i, verse);
            }
        });

        // The text view gets its own click listener, since taps on the text would otherwise not
        // reach the row's listener.
        holder.verseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageMainBibleFragment.showToolbarOnly();
                selectingRows(holder, i, verse);
            }
        });

        holder.optionsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // optionsIsVisible is static, so the open/closed state is shared by every row, not
                // tracked per row.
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

        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing names the version stored under "parallelVersion", while copying uses
                // this adapter's bibleVersion. The second string is the same text without the
                // download link.
                String shareText = "\"" + verse.getVerseText() + "\"" + "\n\n" +
                        sqliteHelperParallelBible.getAbbvLangFromAbbv(verse.getBookAbbv()) + " " + verse.getChapter() + ":" +
                        verse.getVerseNum() + "\n" + SqliteHelperDownloads.getInstance().getVersionLongName(
                        (String) SharedPrefsHelper.getInstance().get("parallelVersion", "")) + " (" +
                        (String) SharedPrefsHelper.getInstance().get("parallelVersion", "") +")\n\n" +
                        "Download Omega: " + Constant.OMEGA_SHARE_LINK;

                String shareTextNoLink = "\"" + verse.getVerseText() + "\"" + "\n\n" +
                        sqliteHelperParallelBible.getAbbvLangFromAbbv(verse.getBookAbbv()) + " " + verse.getChapter() + ":" +
                        verse.getVerseNum() + "\n" + SqliteHelperDownloads.getInstance().getVersionLongName(
                        (String) SharedPrefsHelper.getInstance().get("parallelVersion", "")) + " (" +
                        (String) SharedPrefsHelper.getInstance().get("parallelVersion", "") +")";

                setShareIntent(shareText, shareTextNoLink);
                holder.optionsMenu.setVisibility(View.INVISIBLE);
            }
        });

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
                // The current* fields are set before the bookmark call and the popup, and
                // globalPosition before the popup, so anything reading them sees this verse.
                bookmarkVerseFunction(verse.getBookAbbv(), verse.getChapter(), verse.getVerseNum());

                globalPosition = i;
                showBookmarkPopUp("single");
            }
        });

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

                // TextView returns -1 for both ends when nothing is selected, so -1 values are
                // passed on in that case.
                highlightStart = holder.verseText.getSelectionStart();
                highlightEnd = holder.verseText.getSelectionEnd();
                // The end is clamped to the length of the raw verse text, because the displayed
                // text can differ in length from it.
                if(holder.verseText.getSelectionEnd() > currentVerseText.length()) {
                    highlightEnd = currentVerseText.length();

                } else {
                    highlightEnd = holder.verseText.getSelectionEnd();

                }

                globalPosition = i;
                showPopupHighlight("single");
            }
        });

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

        holder.btnMultiSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multi-select starts only once. Later presses do nothing until
                // isLongClickParallel is cleared.
                if(!isLongClickParallel) {
                    isLongClickParallel = true;

                    // mark the current item as selected
                    verse.setSelectedParallel(true);
                    // Clearing selectedPosition hides the single-row options, so they don't stay
                    // visible during multi-select.
                    selectedPosition = -1;

                    isRowSelected(holder, verse);

                    // Unlike the 0-based reference lists, multipleReference holds 1-based verse
                    // numbers.
                    multipleReference.add(verse.getVerseNum());

                    // A full rebind is needed so every row redraws without the single-row options.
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
                ClipboardManager clipboard = (ClipboardManager) ctx
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("copied",verse.getVerseText()
                        + "\n\n" + sqliteHelperParallelBible.getBookLongNameLanguage(verse.getBookAbbv()) + " "
                        + verse.getChapter() + ":" + verse.getVerseNum() + "\n"
                        + SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion) + " (" + bibleVersion + ")");

                // The toast is shown before the clip is set, so it appears even if setting the
                // clip fails.
                Toast addToast = Toast.makeText(ctx, R.string.copied_to_clipboard, Toast.LENGTH_SHORT);
                addToast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, 50);
                addToast.show();
                clipboard.setPrimaryClip(clip);
            }
        });
    }

}
