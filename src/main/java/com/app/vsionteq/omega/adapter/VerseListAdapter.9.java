package com.app.vsionteq.omega.adapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityReadingPlanBible;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.fragment.PageMainBibleFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.BibleVerse;
import com.app.vsionteq.omega.model.BookmarkVerse;
import com.app.vsionteq.omega.model.CommentVerse;
import com.app.vsionteq.omega.model.HighlightVerse;
import java.util.ArrayList;
import java.util.List;

// RecyclerView adapter that creates and binds verse rows, including highlight,
// bookmark, comment, strong's and share/copy handling.
public class VerseListAdapter extends RecyclerView.Adapter<VerseListAdapter.ViewHolder> {

    /**
     * These lists are static, so all adapter instances share them and the last chapter loaded
     * wins.
     */
    public static List<BibleVerse> items = new ArrayList<>();
    public static List<HighlightVerse> highlightVerses = new ArrayList<>();
    public static List<BookmarkVerse> bookmarkedVerses  = new ArrayList<>();
    public static List<CommentVerse> commentVerses = new ArrayList<>();
    public static List<Integer> bookmarkedReferences = new ArrayList<>();
    public static List<Integer> commentReferences = new ArrayList<>();
    public static List<Integer> highlightReferences = new ArrayList<>();
    private static boolean optionsIsVisible = false;
    public static BibleVerse[] bverse;
    public static ViewHolder[] viewHolders;
    public static int highlightStart;
    public static int highlightEnd;
    public static ViewHolder globalViewHolder;
    public static View globalView;
    public static int globalPosition;
    public static String bibleVersion;
    public static int currentVerse;
    public static String currentVerseText="";
    public static String currentBook = "";
    public static String bibleBook;
    public static int currentChapter=0;
    public int bibleChapter;
    public static Context ctx;
    public static boolean isLongClick = false;
    public static List<Integer> multipleReference = new ArrayList<>();
    public static boolean strongsOn =false;
    int descColor;
    int titleColor;
    public int countHighlightedMain=0;
    public boolean isReadingPlan = false;
    public static int posStrong;
    public static int background;
    public static int height;
    /**
     * -1 means no row is selected.
     */
    public static int selectedPosition = -1;


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // globalView always holds the most recently inflated row, not a particular one.
        View view = globalView = inflater.inflate(R.layout.item_verses, parent, false);
        String mainVersion = SharedPrefsHelper.getInstance().get("mainVersion", "");
        // Strong's numbers are shown only for the KJVStr version.
        if (mainVersion.equals("KJVStr")){
            strongsOn = true;
        }else {
            strongsOn = false;
        }
        // The reading plan setting can only turn Strong's on. It never turns off what the main
        // version already enabled.
        if (isReadingPlan) {
            String rpVersion = SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV");
            if(rpVersion.equals("KJVStr")) {
                strongsOn = true;
            }
        }
        // This runs each time a holder is created, so the bookmark, comment and highlight
        // references for the chapter are reloaded and rebuilt from scratch each time.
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
            // Stored verse numbers are 1-based while adapter positions are 0-based, so verse 1
            // maps to position 0; every contains(position) check in onBindViewHolder depends on
            // this shift.
            bookmarkedReferences.add(bookmarkedVerses.get(i).getVerse()-1);
        }
        for (int i =0 ;i<commentVerses.size();i++){
            commentReferences.add(commentVerses.get(i).getVerse()-1);
        }
        for (int i =0; i<highlightVerses.size();i++){
            highlightReferences.add(highlightVerses.get(i).getVerse()-1);
        }
        // globalViewHolder is overwritten by every new holder.
        globalViewHolder = new ViewHolder(view);
        ctx = parent.getContext();
        return globalViewHolder;
    }



    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final BibleVerse p = items.get(position);
        Resources r = App.getInstance().getResources();
        Log.d("str123", "reading plan" + isReadingPlan);
        holder.verseText.setId(p.getVerseNum());
        // Both arrays are indexed by adapter position, so they must be sized to at least
        // items.size() before any row is bound.
        viewHolders[position] = holder;
        bverse[position] = p;

        holder.verseNum.setText(String.valueOf(p.getVerseNum()));
        holder.verseNum.setTextColor(descColor);

        holder.versenumBookmark.setText(String.valueOf(p.getVerseNum()));
        holder.verseText.setText(p.getVerseText().trim());
        holder.verseText.setTextColor(titleColor);
        holder.rowVerses.setContentDescription(r.getString(R.string.verse) + " " + String.valueOf(p.getVerseNum()) + " " + p.getVerseText().trim());
        // Both the truncated and the full placeholder text are swapped for the localized "not
        // found" string.
        if (p.getVerseText().trim().equals("ot found in document") || p.getVerseText().trim().equals("Not found in document")) {
            holder.verseText.setText(R.string.document_not_found);
        }
        holder.verseText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPrefsHelper.getInstance().get("bibleFont", 18));
        // The verse number is drawn 3 units smaller than the verse text, and the bookmark number 8
        // smaller; at font 18 that is 15 and 10.
        holder.verseNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPrefsHelper.getInstance().get("bibleFont", 18) - 3);
        holder.bookmarkVerseNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPrefsHelper.getInstance().get("bibleFont", 18) - 8);
        holder.bookmarkVerseNum.setTypeface(Typeface.createFromAsset(App.getInstance().getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle","fonts/futuranormal.ttf")), Typeface.BOLD);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bookmarkMarker.getLayoutParams();
        // The marker side scales with the font: size 18 gives 18 / 3.75 * 10 = 48 px. This default
        // is 22, not the 18 used above, so with no saved font it is 58 px.
        layoutParams.width = (int) (SharedPrefsHelper.getInstance().get("bibleFont", 22) / 3.75f * 10);
        layoutParams.height = (int) (SharedPrefsHelper.getInstance().get("bibleFont", 22) / 3.75f * 10);
        holder.bookmarkMarker.setLayoutParams(layoutParams);

        if (highlightReferences.contains(position)) {

            holder.btnHighlight.setContentDescription(r.getString(R.string.edithighlight));

            if (commentReferences.contains(position)) {
                // IF THE CURRENT IS CONTAINED IN THE COMMENT STATES

                addCommentIcon(holder.verseText, holder.verseText.getText().toString());

                holder.btnComment.setContentDescription(r.getString(R.string.editcomment));


            } else {
                holder.btnComment.setContentDescription(r.getString(R.string.comment_verse_label));
            }

            // The verse number is rebuilt as position+1, the reverse of the shift used for the
            // reference lists; the highlight list is read again on every pass and indexed by i.
            for (int i=0;i<SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion,p.getBookAbbv(), p.getChapter(),position+1);i++){
                List<HighlightVerse> highlightVerses1 = new ArrayList<>();
                highlightVerses1 = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion,p.getBookAbbv(),p.getChapter(),position+1);
                Log.d("highlight123","verse text: " +  holder.verseText.getText().toString().trim() + " - " + highlightVerses1.get(i).getVerseText().trim());
                // When the shown text still equals the stored highlight text, getHighlightedEnded
                // is added to the start, so it acts as a length: start 4 and ended 6 give an end
                // of 10. Otherwise the stored end is passed as an absolute offset.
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
            holder.optionsBtn.setVisibility(View.INVISIBLE);
            holder.optionsMenu.setVisibility(View.INVISIBLE);
            holder.verseText.setTextIsSelectable(true);
            holder.verseText.setLongClickable(true);
            holder.verseText.setShadowLayer(0, 0, 0, R.color.color_white);
            // The shared background is compared with white_90 to choose between light and dark
            // theme row colors.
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

            // With Strong's on, text stays selectable even on unselected rows, so the inserted
            // Strong's entries can be reached.
            if(strongsOn) {

                holder.verseText.setTextIsSelectable(true);
            }
            else{
                holder.verseText.setTextIsSelectable(false);
            }
            holder.verseText.setLongClickable(false);
                if(background==ctx.getResources().getColor(R.color.white_90)) {
                    // A translucent black with alpha 0x0c, about 5%, lightly tints unselected rows
                    // in the light theme.
                    holder.itemView.setBackgroundColor(Color.parseColor("#0c000000"));

                }else {
                    holder.itemView.setBackgroundColor(ctx.getResources().getColor(R.color.black));
                }
        }
        if (strongsOn) {

            insertStrongs(holder.verseText,p);

            // The touch listener only records which row was touched for the Strong's handling. It
            // returns false so the click and text selection handling still get the event.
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
            isRowSelected(holder, p);
        } else {
            holder.itemView.setBackgroundColor(background);
        }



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

        holder.optionsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is static, so one open or closed state is shared by every row's options
                // menu.
                if (!optionsIsVisible) {
                    optionsIsVisible = true;
                    holder.optionsMenu.setVisibility(View.VISIBLE);
                    PageMainBibleFragment.stopToolbarRunnable();
                } else {

                    optionsIsVisible = false;
                    holder.optionsMenu.setVisibility(View.INVISIBLE);
                    PageMainBibleFragment.showToolbarAgain();
                }

                if (isReadingPlan) {
                    // Multi-select is hidden in reading plans, matching the guard in its click
                    // handler.
                    holder.btnMultiSelect.setVisibility(View.INVISIBLE);
                }
            }
        });


        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String shareText = "";
                String shareTextNoLink ="";

                // Two texts are built, with and without the download link. In a reading plan the
                // version label comes from rp_bible_version, while the book name still comes from
                // bibleVersion.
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

        holder.btnMultiSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Multi-select starts only once and never in a reading plan. It clears the
                // single-row selection with -1 and stores the 1-based verse number, not the
                // position.
                if (!isReadingPlan && !isLongClick) {
                    isLongClick = true;
                    p.setSelectedMain(true);
                    selectedPosition = -1;
                    isRowSelected(holder,p);
                    Log.d("multiple123", "verse num: " + p.getVerseNum());
                    multipleReference.add(p.getVerseNum());
                    // Every visible row is rebound so all of them pick up the new multi-select
                    // state.
                    notifyDataSetChanged();
                    countHighlightedMain=1;

                    SharedPrefsHelper.getInstance().save("comment", "false");
                    if (isReadingPlan){
                        ActivityReadingPlanBible.showToolbar();
                    }else {
                        PageMainBibleFragment.showToolbar();
                    }

                }

            }
        });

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
                    // The current book, chapter and verse are stored in static fields for the
                    // popup to read.
                    currentVerse = p.getVerseNum();

                    bookmarkVerseFunction(p.getBookAbbv(), p.getChapter(), p.getVerseNum());
                    // globalPosition tells the bookmark popup which row it acts on; the highlight
                    // and comment handlers set it the same way.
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

                highlightStart = 0;
                highlightEnd = 0;


                highlightStart = holder.verseText.getSelectionStart();
                // The displayed text can be longer than the stored verse text, so the selection
                // end is clamped to the stored length and cannot run past the verse.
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

        holder.btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copied text has no quotes and no download link, and its version label always
                // comes from bibleVersion.
                ClipData clip = ClipData.newPlainText("copied", p.getVerseText() + "\n\n" + SqliteHelperBible.getInstance(bibleVersion).getBookLongNameLanguage(p.getBookAbbv(), bibleVersion) + " " + p.getChapter() + ":" + p.getVerseNum() + "\n" + SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion) + " (" + bibleVersion + ")");
                Toast toast = Toast.makeText(ctx, R.string.copied_to_clipboard, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                toast.show();
                clipboard.setPrimaryClip(clip);

            }
        });
    }
}
