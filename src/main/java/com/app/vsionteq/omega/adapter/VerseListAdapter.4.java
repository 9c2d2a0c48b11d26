package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBookmarkFolderTags;
import com.app.vsionteq.omega.fragment.PageMainBibleFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.BibleVerse;
import com.app.vsionteq.omega.model.CommentVerse;
import com.app.vsionteq.omega.model.HighlightVerse;
import java.util.ArrayList;
import java.util.List;

public class VerseListAdapter extends RecyclerView.Adapter<VerseListAdapter.ViewHolder> {

    public static Context ctx;


    public static String bibleVersion;
    public static String currentBook = "";
    public static int currentVerse;
    public static int currentChapter = 0;


    public static List<CommentVerse> commentVerses = new ArrayList<>();
    public static List<Integer> commentReferences = new ArrayList<>();
    public static boolean isLongClick = false;
    Layout layout;

    public static int selectedPosition = RecyclerView.NO_POSITION;
    public static int globalPosition;
    public static TextView textAddFolderBookmark, textAddTagBookmark;
    public static ImageView folderImgBookmark, tagImgBookmark;
    public static int height;
    public static AlertDialog alert;

    public static void showBookmarkPopUp(final String type) {
        Log.d("bookmark123", "it went here sa showbookmark popup");
        LayoutInflater ll = LayoutInflater.from(ctx);
        View view = ll.inflate(R.layout.popupmenu_bookmark, null);

        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Captured once so every handler below works on the row this popup was opened for, even if
        // globalPosition changes while it is open.
        int holder = globalPosition;


        List<BibleVerse> highlightedverse = PageMainBibleFragment.showHighlightedVerse();

        ImageView bottom_arrow = view.findViewById(R.id.bottom_arrow);
        ImageView top_arrow = view.findViewById(R.id.top_arrow);
        TextView txtVerse = view.findViewById(R.id.txt_verse);
        LinearLayout addFolder = view.findViewById(R.id.addfolder_layout);
        LinearLayout addTags = view.findViewById(R.id.addtag_layout);

        // These static fields are reassigned on every call, so they always refer to the most
        // recently built popup.
        textAddFolderBookmark = view.findViewById(R.id.txt_add_folder);
        textAddTagBookmark = view.findViewById(R.id.txt_add_tag);

        folderImgBookmark = view.findViewById(R.id.img_folder);
        tagImgBookmark = view.findViewById(R.id.img_tag);


        TextView removeBookmark = view.findViewById(R.id.btn_remove_bookmark);
        LinearLayout bookmarkLayout = view.findViewById(R.id.bookmark_layout);

        getListBookmarkFolder(bibleVersion, currentBook, currentChapter, currentVerse);
        getListBookmarkTag(bibleVersion, currentBook, currentChapter, currentVerse);


        // Only "single" shows the folder and tag actions; any other type builds a range label from
        // the highlighted verses.
        if (type.equals("single")) {

            txtVerse.setText(SqliteHelperBible.getInstance(bibleVersion).getAbbvLangFromAbbv(currentBook, bibleVersion) +
                    " " + currentChapter + ":" + currentVerse + ", " + bibleVersion);


            // The spoken label uses the book name in the mainVersion language, which defaults to
            // "KJV" when the preference is unset, while the visible text uses the abbreviation.
            String bookAbbvLang = SqliteHelperBible.getInstance(bibleVersion).getBookLang(currentBook, SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
            txtVerse.setContentDescription(bookAbbvLang + " " + App.getInstance().getResources().getString(R.string.chapter) + " " + currentChapter + ":" + App.getInstance().getResources().getString(R.string.verse) + " " + currentVerse + ", " + SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));

            addFolder.setVisibility(View.VISIBLE);
            addTags.setVisibility(View.VISIBLE);
        } else {


            addFolder.setVisibility(View.GONE);
            addTags.setVisibility(View.GONE);
            String startStopNumbers = "";
            boolean isContinuous;
            // Neighbouring verse numbers are joined with "-" and a gap with ","; for verses 3, 4
            // and 7 this gives "3-4,7". The list is read in the order it is returned, so the label
            // depends on that order.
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


            // Labels under 5 characters are shown whole, otherwise only the first 5 are kept:
            // "3,5,7,9" becomes "3,5,7...". In this path the highlighted list must hold at least
            // one verse, or get(0) throws.
            if (startStopNumbers.length() < 5) {
                txtVerse.setText(highlightedverse.get(0).getBookAbbv() + " " + highlightedverse.get(0).getChapter() + ":" + startStopNumbers + ", " + bibleVersion);
                String bookAbbvLang = SqliteHelperBible.getInstance(bibleVersion).getBookLang(highlightedverse.get(0).getBookAbbv(), SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
                txtVerse.setContentDescription(bookAbbvLang + " " + App.getInstance().getResources().getString(R.string.chapter) + " " + highlightedverse.get(0).getChapter() + ":" + App.getInstance().getResources().getString(R.string.verse) + " " + startStopNumbers + ", " + SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));

            } else {


                txtVerse.setText(highlightedverse.get(0).getBookAbbv() + " " + highlightedverse.get(0).getChapter() + ":" + (startStopNumbers.substring(0, 5)) + "..., " + bibleVersion);

                String bookAbbvLang = SqliteHelperBible.getInstance(bibleVersion).getBookLang(highlightedverse.get(0).getBookAbbv(), SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
                // The spoken label keeps the same 5 characters but adds no ellipsis.
                txtVerse.setContentDescription(bookAbbvLang + " " + App.getInstance().getResources().getString(R.string.chapter) + " " + highlightedverse.get(0).getChapter() + ":" + App.getInstance().getResources().getString(R.string.verse) + " " + ((startStopNumbers.substring(0, 5))) + ", " + SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));

            }
        }
        bottom_arrow.setVisibility(View.INVISIBLE);
        top_arrow.setVisibility(View.INVISIBLE);

        // With a background set and outside touch enabled, a tap outside the popup dismisses it.
        // Because the popup is not focusable, it does not take key focus from the page.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);

        // In "multiple" mode nothing fills this array, so the popup is placed at x = 0.
        int[] location = new int[2];

        if (type.equals("multiple")) {

            // 50dp from the top of the screen, e.g. 100px at a density of 2.
            float pxDimension = 50f;
            int topoffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pxDimension, ctx.getResources().getDisplayMetrics());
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
            // Screen coordinates of the selected row are used to place the popup above or below
            // it.
            getViewHolder(holder).itemView.getLocationOnScreen(location);
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

            height = wm.getDefaultDisplay().getHeight();
            // At a density of 2, 210dp is 420px.
            float pxDimension = 210f;
            // Expected popup height in pixels
            float popupHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pxDimension, ctx.getResources().getDisplayMetrics());
            // The popup is shown at y plus the row height, so its bottom edge meets the row's top
            // edge. For example, with the row top at 1500 and a 420px popup, it starts at 1080.
            int y = location[1] - Math.round(popupHeight) - getViewHolder(holder).itemView.getHeight();
            // The popup starts 30px above the row's bottom edge, so the top arrow overlaps the
            // row.
            int pointerTop = location[1] + getViewHolder(holder).itemView.getHeight() - 30;
            // If the space from the row's top to the screen bottom cannot fit the popup plus the
            // row, the popup goes above the row with the bottom arrow. Otherwise it goes below
            // with the top arrow. With a 1920px screen, a row at 1500 and a 100px row, 420 < 520,
            // so it goes above.
            int availableScreenHeight = height - location[1];

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                if (availableScreenHeight < popupHeight + getViewHolder(holder).itemView.getHeight()) {
                    popupWindow.showAtLocation(getViewHolder(holder).itemView, Gravity.TOP, location[0], y + getViewHolder(holder).itemView.getHeight());
                    bottom_arrow.setVisibility(View.VISIBLE);
                } else {
                    popupWindow.showAtLocation(getViewHolder(holder).itemView, Gravity.TOP, location[0], pointerTop);
                    top_arrow.setVisibility(View.VISIBLE);
                }

            } else {


                if (availableScreenHeight < popupHeight + getViewHolder(holder).itemView.getHeight()) {
                    popupWindow.showAtLocation(getViewHolder(holder).itemView, Gravity.TOP, location[0], y + getViewHolder(holder).itemView.getHeight());
                    bottom_arrow.setVisibility(View.VISIBLE);
                } else {
                    popupWindow.showAtLocation(getViewHolder(holder).itemView, Gravity.TOP, location[0], pointerTop);
                    top_arrow.setVisibility(View.VISIBLE);
                }
            }
        }


        // This block must run after showAtLocation, because the content view has no parent until
        // the popup is shown. The chosen ancestor has to be the popup's window root, or the cast
        // to WindowManager.LayoutParams below fails. From API 23 on, that root is two levels up.
        View container;
        if (Build.VERSION.SDK_INT < 21 && Build.VERSION.SDK_INT < 19) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        } else {
            container = (View) popupWindow.getContentView().getParent();
        }
        if (Build.VERSION.SDK_INT >= 24) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }

        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // FLAG_DIM_BEHIND is what makes dimAmount take effect; 0.3 darkens the page behind the
        // popup slightly.
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);

        // The extras read the static current* fields when the click happens, not when the popup
        // was built.
        addFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, ActivityBookmarkFolderTags.class);
                intent.putExtra("bookmarkTagFolder", "FOLDERS");
                intent.putExtra("version", bibleVersion);
                intent.putExtra("book", currentBook);
                intent.putExtra("chapter", currentChapter);
                intent.putExtra("verse", currentVerse);
                intent.putExtra("type", type);
                intent.putExtra("from", "main");
                // Dismissing first runs the dismiss listener, which restores the toolbar and may
                // end multi-select before the next screen opens.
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


                                // Folder and tag counts are decremented before removeBookmarks
                                // runs. The verse's folder and tag entries are looked up by the
                                // same version, book, chapter and verse keys, so this must happen
                                // while they still exist.
                                if (type.equals("single")) {


                                    List<String> folderItem = new ArrayList<>();
                                    List<String> tagItem = new ArrayList<>();

                                    if (SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, "bookmarks") != null) {
                                        folderItem = getItemsFoldersTags(SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, "bookmarks"));


                                        for (int i = 0; i < folderItem.size(); i++) {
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

                                    removeBookmarks(currentBook, currentChapter, currentVerse, bibleVersion);
                                    // The row goes back to showing its plain verse number and the
                                    // "bookmark verse" label.
                                    getViewHolder(holder).optionsMenu.setVisibility(View.INVISIBLE);

                                    getViewHolder(holder).bookmarkMarker.setVisibility(View.INVISIBLE);
                                    getViewHolder(holder).versenumBookmark.setVisibility(View.INVISIBLE);
                                    getViewHolder(holder).verseNum.setVisibility(View.VISIBLE);
                                    getViewHolder(holder).btnBookmark.setContentDescription(ctx.getResources().getString(R.string.bookmark_verse_label));
                                } else {
                                    removeBk();
                                }

                                // Clears the selection so no row stays marked after the bookmark
                                // is removed.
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

                PageMainBibleFragment.showToolbarOnly();
                // A long click started multi-select, so closing the popup also ends it.
                if (isLongClick) {
                    PageMainBibleFragment.cancelMultiSelect();
                }

                // The keyboard is hidden using the popup's own window token.
                if (popupView != null) {
                    InputMethodManager imm = (InputMethodManager) popupView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(popupView.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * For each selected verse, a comment is inserted if none exists, or the existing comment's
     * text is replaced. Rows are looked up as verseNum - 1, so verse 5 must be at adapter position
     * 4.
     */
    public static void multipleCommentVerseFunction(List<BibleVerse> listSelectedVerse, TextView txtComment) {


        for (int x = 0; x < listSelectedVerse.size(); x++) {


            if (!(SqliteHelperProfile.getInstance().bookmarkCommentExisting(bibleVersion, listSelectedVerse.get(x).getBookAbbv(), listSelectedVerse.get(x).getChapter(), listSelectedVerse.get(x).getVerseNum(), "comments"))) {
                CommentVerse cmntBible = new CommentVerse(generateGUID(), bibleVersion, listSelectedVerse.get(x).getBookAbbv(), listSelectedVerse.get(x).getChapter(), listSelectedVerse.get(x).getVerseNum(), txtComment.getText().toString(), getFormattedDate(), "", "");
                SqliteHelperProfile.getInstance().insertBibleComment(cmntBible);

                commentReferences.clear();
                commentVerses.clear();

                // Comment data is reloaded per verse, so commentVerses and commentReferences end
                // up holding the chapter of the last inserted verse.
                commentVerses = SqliteHelperProfile.getInstance().getCommentVersesBible(listSelectedVerse.get(x).getBookAbbv(), listSelectedVerse.get(x).getChapter(), bibleVersion);
                for (int y = 0; y < commentVerses.size(); y++) {

                    // Stored as zero-based row positions: verse 12 becomes 12 - 1 = 11.
                    commentReferences.add(commentVerses.get(y).getVerse() - 1);
                }
                SharedPrefsHelper.getInstance().save("comment", "false");

                addCommentIcon(getViewHolder(listSelectedVerse.get(x).getVerseNum() - 1).verseText, getViewHolder(listSelectedVerse.get(x).getVerseNum() - 1).verseText.getText().toString());


                // After the comment icon is added, each stored highlight for the verse is
                // reapplied to the row's text.
                for (int z = 0; z < SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, listSelectedVerse.get(x).getBookAbbv(), listSelectedVerse.get(x).getChapter(), listSelectedVerse.get(x).getVerseNum()); z++) {

                    List<HighlightVerse> highlightedVerse_chapter = new ArrayList<>();

                    highlightedVerse_chapter = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, listSelectedVerse.get(x).getBookAbbv(), listSelectedVerse.get(x).getChapter(), listSelectedVerse.get(x).getVerseNum());
                    // Both texts are trimmed before comparing, so leading or trailing whitespace
                    // does not decide the branch.
                    String verseWithoutComments = getViewHolder(listSelectedVerse.get(x).getVerseNum() - 1).verseText.getText().toString().trim();


                    String verseWithoutHighlights = highlightedVerse_chapter.get(z).getVerseText().trim();


                    // When the row text matches the stored highlight text, the end passed is start
                    // + ended; otherwise ended is passed as is. With start 4 and ended 6, that is
                    // 10 in the first case and 6 in the second.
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
}
