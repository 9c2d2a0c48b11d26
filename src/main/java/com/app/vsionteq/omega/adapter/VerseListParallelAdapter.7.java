package com.app.vsionteq.omega.adapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityHighlightFolder;
import com.app.vsionteq.omega.fragment.PageMainBibleFragment;
import com.app.vsionteq.omega.fragment.PageParallelFragment;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperParallelBible;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.BibleVerse;
import java.util.List;

/**
 * Adapter for the parallel Bible page. The highlight popup is driven entirely by static fields,
 * which the page fills in before calling showPopupHighlight. Every listener reads them when it is
 * clicked, not when the popup is built.
 */
public class VerseListParallelAdapter extends RecyclerView.Adapter<VerseListParallelAdapter.ViewHolder> {

    public static String currentVerseText = "";
    public static PopupWindow highlightPopupWindow;
    /**
     * Verse number of the touched row. Rows are looked up at currentVerse - 1, so verse N is
     * expected at adapter position N - 1.
     */
    public static int currentVerse;
    public static TextView textAddFolderHighlight;
    public static ImageView folderImgHighlight;
    /**
     * Adapter position of the row the single-verse popup is anchored to.
     */
    public static int globalPosition;
    /**
     * Used for inflating, system services and intents without a null check, so it must be set
     * before the popup is shown.
     */
    public static Context ctx;
    public static boolean isLongClickParallel = false;
    public static SqliteHelperParallelBible sqliteHelperParallelBible;
    public static int currentChapter = 0;
    public static String currentBook = "";
    /**
     * Character offsets into currentVerseText. Both zero means no partial selection. An end equal
     * to the text length, or to the length + 2, counts as a whole-verse selection.
     */
    public static int highlightStart;
    public static int highlightEnd;
    public static String bibleVersion;
    public static int height;
    /**
     * The order matches the colour buttons. Each button passes its name together with the same
     * index, so reordering this array changes which colour is stored for which button.
     */
    private static String[] highlightName = {
            "Yellow",
            "Green",
            "Blue",
            "Red",
            "Violet",
            "Gray"};
    Layout layout;

    /**
     * Builds and shows the highlight popup. "single" anchors it to the touched row. Any other type
     * builds a caption from the selected verse list, and only "multiple" gets the fixed mid-screen
     * placement with the folder button disabled.
     */
    public static void showPopupHighlight(String type) {

        final LayoutInflater inflater = LayoutInflater.from(ctx);
        final View popupView = inflater.inflate(R.layout.popupmenu_highlight, null);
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
        textAddFolderHighlight = (TextView) popupView.findViewById(R.id.txt_add_folder);
        folderImgHighlight = (ImageView) popupView.findViewById(R.id.img_folder);
        TextView txtaddfolder = (TextView) popupView.findViewById(R.id.txt_verse);

        bottomArrow.setVisibility(View.INVISIBLE);
        topArrow.setVisibility(View.INVISIBLE);

        // In the non-single path the caption reads the first entry, so that path needs at least
        // one selected verse. An empty list throws on get(0).
        final List<BibleVerse> verses = PageParallelFragment.showHighlightedVerse();

        // A non-null background drawable is what lets the outside-touch and back-key dismissal
        // work on older platform levels.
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
            // Consecutive verses are joined with "-" and gaps with ",". Every step is appended, so
            // 3,4,5,7 gives "3-4-5,7", not "3-5,7". Consecutiveness is judged only against the
            // previous entry, so the list is expected in ascending order.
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
            // Long verse strings are cut to their first 5 characters. For example, "12-13-14"
            // becomes "12-13...". The spoken description uses the same 5 characters without the
            // "...".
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

        // This is a partial selection: a non-empty range that is not one of the two whole-verse
        // forms. Anything else is treated as the full verse from 0 to the text length.
        if ((highlightStart != 0 || highlightEnd != 0) &&
                (highlightStart != highlightEnd &&
                        !(highlightStart == 0 && highlightEnd == currentVerseText.length() + 2) &&
                        !(highlightStart == 0 && highlightEnd == currentVerseText.length()))) {
            // When the row shows exactly this verse text, the last argument is passed as a length
            // (end - start) rather than an end offset. With start 4 and end 10 that is 6 instead
            // of 10.
            if (getViewHolder(currentVerse - 1).verseText.getText().toString().trim().equals(currentVerseText.trim())) {
                getListHighlightFolder(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, highlightStart, highlightEnd - highlightStart);
            } else {
                getListHighlightFolder(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, highlightStart, highlightEnd);
            }
        } else {
            getListHighlightFolder(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length());
        }


        final WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // Full display height in pixels. It is used below both for the mid-screen position and for
        // the room-below test.
        height = wm.getDefaultDisplay().getHeight();

        if (type.equals("multiple")) {
            // location is still {0, 0} here, so x is 0. Example: on a 1920 px display at density
            // 3, y = 960 + 150 = 1110.
            highlightPopupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, location[0], height / 2 + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, ctx.getResources().getDisplayMetrics()));
            topArrow.setVisibility(View.VISIBLE);
            btnAddFolderHighlight.setEnabled(false);
            btnAddFolderHighlight.setAlpha(0.5f);
            folderImgHighlight.setEnabled(false);
            folderImgHighlight.setAlpha(0.5f);
        } else {
            // Fills location with the anchor row's on-screen x and y.
            getViewHolder(globalPosition).itemView.getLocationOnScreen(location);
            getViewHolder(globalPosition).itemView.getHeight();

            highlightContainer.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);


            // The popup height is taken as a fixed 235 dp rather than measured. At density 2 that
            // is 470 px.
            float dp = 235f;
            float fpixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
            int pixels = Math.round(fpixels);

            int popupHeight = pixels;

            // Adding the row height back when showing gives a top of location[1] - popupHeight, so
            // the popup's bottom edge meets the row's top. Example: row top 1200, popup 470, row
            // 150 gives top1 = 580, shown at 730.
            int top1 = location[1] - popupHeight - getViewHolder(globalPosition).itemView.getHeight();

            int space = height - location[1];


            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // The popup goes above the row, with the lower arrow, when the space from the
                // row's top to the screen bottom is less than the popup plus one row. Otherwise it
                // goes below the row with the upper arrow.
                if (space < (fpixels + getViewHolder(globalPosition).itemView.getHeight())) {
                    highlightPopupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP, location[0], top1 + getViewHolder(globalPosition).itemView.getHeight());
                    bottomArrow.setVisibility(View.VISIBLE);
                } else {
                    // The 30 is raw pixels, not dp, so the overlap with the row shrinks visually
                    // on denser screens.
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

        // The popup's content view has a parent only after showAtLocation, so this lookup must
        // stay after the show calls. The target is the view the window manager holds, because only
        // its layout params are WindowManager.LayoutParams.
        View container;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            container = (View) highlightPopupWindow.getContentView().getParent().getParent();
        } else {
            // The nesting depth varies by platform level. Below KITKAT and from M upward the
            // content sits one level deeper, so the parent's parent is used. From KITKAT up to M
            // the direct parent is used.
            container = (View) highlightPopupWindow.getContentView().getParent();
        }

        if (Build.VERSION.SDK_INT >= 24) {
            container = (View) highlightPopupWindow.getContentView().getParent().getParent();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container = (View) highlightPopupWindow.getContentView().getParent().getParent();
        }

        WindowManager wm2 = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // Assigning rather than OR-ing replaces every flag the window already had with dim-behind
        // alone.
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        // Applies the new flags and the 30 % dim to the window that is already shown.
        wm2.updateViewLayout(container, p);

        // Opens the highlight-folder screen only when a stored highlight matches the current
        // selection. Otherwise it asks the user to pick a colour first. In "multiple" mode this
        // button is disabled above.
        btnAddFolderHighlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources r = v.getContext().getResources();

                if ((highlightStart != 0 || highlightEnd != 0) &&
                        (highlightStart != highlightEnd &&
                                !(highlightStart == 0 && highlightEnd == currentVerseText.length() + 2) &&
                                !(highlightStart == 0 && highlightEnd == currentVerseText.length()))) {

                    // Clamps the end so substring cannot run past the verse text. A start at or
                    // beyond the text length falls through with no action.
                    if (highlightEnd > currentVerseText.length()) {
                        highlightEnd = currentVerseText.length();
                    }
                    if (highlightStart < currentVerseText.length()) {
                        // Lookups run in order: an exact range, then a range reaching to the end
                        // of the verse, then the length-form range used when the row text matches.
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
                            // 0 marks a partial highlight and 1 a whole-verse highlight, which is
                            // how the folder screen tells the two intent shapes apart.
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
                            // Unlike the earlier check, currentVerseText is not trimmed here.
                            // Surrounding whitespace in it sends this path to the toast.
                            if (getViewHolder(currentVerse - 1).verseText.getText().toString().trim().equals(currentVerseText)) {

                                if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter,
                                        currentVerse, currentVerseText.substring(highlightStart, highlightStart), highlightStart, (highlightEnd - highlightStart)) != 0) {
                                    Intent intent = new Intent(ctx, ActivityHighlightFolder.class);
                                    intent.putExtra("version", bibleVersion);
                                    intent.putExtra("book", currentBook);
                                    intent.putExtra("chapter", currentChapter);
                                    intent.putExtra("verse", currentVerse);
                                    intent.putExtra("verseText", currentVerseText.substring(highlightStart, highlightEnd));
                                    intent.putExtra("highlightStart", highlightStart);
                                    // In this branch highlightEnd is sent as a length (end -
                                    // start), matching the form the lookup just used.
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

                    // A whole-verse highlight may be stored with either end form, length or length
                    // + 2, so both are checked before giving up.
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

                            // The intent carries whichever end form the stored highlight uses, so
                            // the folder screen can find the same record.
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

                        // The length + 2 form wins when it exists. Otherwise the plain length is
                        // sent.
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

        // Each colour button follows the same pattern. In single mode it highlights the anchored
        // row. In other modes it highlights each selected verse in its row at verseNum - 1, using
        // that verse's own book, chapter and text.
        btnYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (type.equals("single")) {
                    addHighlight(getViewHolder(globalPosition).verseText, getViewHolder(globalPosition).btnHighlight, highlightName[0], 0, bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, type);
                } else {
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
        // This uses the same selection tests as the folder button, but on a match it calls
        // removeHighlight with the popup's type and the selected verses. In the whole-verse case
        // every outcome calls removeHighlight, so removal is attempted whatever those lookups
        // return.
        btnRemoveHighlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Resources r = v.getContext().getResources();

                if ((highlightStart != 0 || highlightEnd != 0) &&
                        (highlightStart != highlightEnd &&
                                !(highlightStart == 0 && highlightEnd == currentVerseText.length() + 2) &&
                                !(highlightStart == 0 && highlightEnd == currentVerseText.length()))) {

                    // Clamps the end so substring cannot run past the verse text. A start at or
                    // beyond the text length falls through with no action.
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
                            if (getViewHolder(currentVerse - 1).verseText.getText().toString().trim().equals(currentVerseText)) {
                                if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter,
                                        currentVerse, currentVerseText.substring(highlightStart, highlightStart), highlightStart, (highlightEnd - highlightStart)) != 0) {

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

        // This runs on every dismissal, including the ones triggered from the listeners above. It
        // restores the toolbar, ends multi-select when the popup came from a long press, and hides
        // the keyboard.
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


}
