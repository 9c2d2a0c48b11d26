package com.app.vsionteq.omega.adapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityCommentFolderTags;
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

//Adapter that inflates verses from bible
public class VerseListAdapter extends RecyclerView.Adapter<VerseListAdapter.ViewHolder> {
    /**
     * Shared static state. showCommentPopUp reads ctx, bibleVersion, currentBook, currentChapter,
     * currentVerse and globalPosition, so these must be set before it is called.
     */
    public static BibleVerse[] bverse;
    public static String currentBook = "", bibleVersion, currentVerseText = "";
    public static int currentChapter = 0, currentVerse, height;
    public static Context ctx;
    public static ImageView folderImgComment, tagImgComment;
    public static TextView textAddFolderComment, textAddTagComment;
    public static List<CommentVerse> commentVerses = new ArrayList<>();
    public static List<Integer> commentReferences = new ArrayList<>();
    public static int globalPosition;
    // Keep track for comments
    public static int selectedPosition = -1;
    public static AlertDialog alert;
    public static boolean isLongClick = false, strongsOn = false;
    Layout layout;


    //Show comment menu pop-up
    public static void showCommentPopUp(final String type) {
        int[] location = new int[2];
        View popupView = LayoutInflater.from(ctx).inflate(R.layout.popupmenu_comment, null);
        // A width of -1 is MATCH_PARENT, so the popup spans the screen width.
        final PopupWindow popupWindow = new PopupWindow(popupView, -1, LinearLayout.LayoutParams.WRAP_CONTENT);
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
        // Snapshot of the highlighted verses taken when the popup opens. The multi-select watcher,
        // the title and the removal all use this list, not later selections.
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

                // This runs on every keystroke. The first keystroke on a verse without a comment
                // inserts the row, and later keystrokes take the update branch.
                if (type.equals("single")) {
                    if (SqliteHelperProfile.getInstance()
                            .bookmarkCommentExisting(bibleVersion, currentBook, currentChapter, currentVerse, "comments") == false) {

                        //Insert comments when there is text added
                        CommentVerse comment = new CommentVerse(generateGUID(), bibleVersion, currentBook, currentChapter, currentVerse,
                                commentText.getText().toString(), getFormattedDate(), "", "");
                        SqliteHelperProfile.getInstance().insertBibleComment(comment);

                        // commentReferences holds zero-based adapter positions of commented
                        // verses. For example, comments on verses 3 and 7 give [2, 6]. Both lists
                        // are rebuilt from the database so they match the new row.
                        commentReferences.clear();
                        commentVerses.clear();
                        commentVerses = SqliteHelperProfile.getInstance().getCommentVersesBible(currentBook, currentChapter, bibleVersion);

                        //Rebuild the list of verse positions that have comments
                        for (int position = 0; position < commentVerses.size(); position++) {
                            // getVerse() is one-based, and subtracting 1 maps it to the row
                            // position.
                            commentReferences.add(commentVerses.get(position).getVerse() - 1);
                        }
                        SharedPrefsHelper.getInstance().save("comment", "false");
                        //highlighting with comment

                        addCommentIcon(getViewHolder(currentVerse - 1).verseText, getViewHolder(currentVerse - 1).verseText.getText().toString());
                        getViewHolder(currentVerse - 1).btnComment.setContentDescription(ctx.getResources().getString(R.string.editcomment));

                        // The highlight count is queried again on every pass, and the highlight
                        // list is refetched each time.
                        for (int i = 0; i < SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, currentBook, currentChapter, currentVerse); i++) {
                            List<HighlightVerse> highlightVerses = new ArrayList<HighlightVerse>();
                            highlightVerses = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, currentBook, currentChapter, currentVerse);

                            // When the shown text equals the stored verse text, the end passed is
                            // start plus the stored end, e.g. 4 + 6 = 10. Otherwise the stored end
                            // is passed unchanged.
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
            // get(0) is only reached after bookmarkCommentExisting reported a row for this verse.
            CommentVerse commentv = (CommentVerse) SqliteHelperProfile.getInstance().getCommentExactVerse(bibleVersion, currentBook, currentChapter, currentVerse).get(0);
            // The watcher is already attached, so this setText also fires afterTextChanged. That
            // takes the update branch and writes the same text back.
            commentText.setText(commentv.getCommentText());
        }

        // Folder and tag lists are loaded for the current verse in both modes, even though their
        // layouts are hidden for multi-select.
        getListCommentFolder(bibleVersion, currentBook, currentChapter, currentVerse);
        getListCommentTag(bibleVersion, currentBook, currentChapter, currentVerse);

        //show folder and tag layouts only for a single comment
        if (type.equals("single")) {
            //Sets title of popup menu
            title_text.setText(SqliteHelperBible.getInstance(bibleVersion).getAbbvLangFromAbbv(currentBook, bibleVersion) + " " +
                    currentChapter + ":" + currentVerse + ", " + bibleVersion);
            // The spoken title uses the full book name in the "mainVersion" language (default KJV)
            // and the version's long name, while the visible title uses abbreviations.
            title_text.setContentDescription(SqliteHelperBible.getInstance(bibleVersion).getBookLang(currentBook, SharedPrefsHelper.getInstance().get("mainVersion", "KJV")) + " " +
                    App.getInstance().getResources().getString(R.string.chapter) + " " + currentChapter + ":" + App.getInstance().getResources().getString(R.string.verse) + " " + currentVerse + ", " +
                    SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));
            addfolder_comment.setVisibility(View.VISIBLE);
            addtag_comment.setVisibility(View.VISIBLE);

        } else {
            //multiple select on comments, hide folder and tag layouts and list the selected verse numbers in the title
            addfolder_comment.setVisibility(View.GONE);
            addtag_comment.setVisibility(View.GONE);
            String verseNums = "";
            // Builds the verse label from the snapshot, which is assumed to be in ascending order.
            // Each verse that follows its predecessor by one is joined with "-", others with ",".
            // So 3,4,5 gives "3-4-5" and 3,5,6 gives "3,5-6".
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
            // The label is cut to 5 characters, e.g. "3-4-5-6" shows as "3-4-5...". The content
            // description gets the same cut without the dots. Both branches read get(0), so the
            // snapshot must not be empty.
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

        bottom_arrow.setVisibility(View.INVISIBLE);
        top_arrow.setVisibility(View.INVISIBLE);

        // A non-null background is what lets outside touches dismiss the popup on older platform
        // versions, together with the focusable and outside-touchable flags set next.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        //Function for multi-select comment
        if (type.equals("multiple")) {

            //Show pop-up at an offset of 50dp from the top of the screen.
            final int pixels =
                    (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 50, ctx.getResources().getDisplayMetrics());
            // The location array is never filled on this path, so x stays 0 and only the 50dp
            // vertical offset applies.
            popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, location[0], pixels);
            top_arrow.setVisibility(View.VISIBLE);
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
            // Fills the location array with the on-screen coordinates of the tapped row; all
            // placement below is relative to it.
            getViewHolder(globalPosition).itemView.getLocationOnScreen(location);
            final int heightofverse = getViewHolder(globalPosition).itemView.getHeight();
            Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            height = display.getHeight();

            final float popupHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 330, ctx.getResources().getDisplayMetrics());

            // Top edge used when the popup must sit above the row. At density 2, 330dp is 660px.
            // With a row at y=1500 and 100px high, this gives 1500 - 660 - 100 = 740. The show
            // call adds the height back, so the popup starts at 840, which is 660px above the row.
            int popupTop = location[1] - Math.round(popupHeight)
                    - getViewHolder(globalPosition).itemView.getHeight();

            // Space from the row's top to the screen bottom. If it is smaller than the popup plus
            // the row, the popup goes above the row with the bottom arrow. For example, 1920 -
            // 1500 = 420, which is under 760. Otherwise it goes just below the row, overlapping it
            // by 30px, with the top arrow.
            int distanceToScreenBottom = height - location[1];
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
        // The dim is applied to the popup's window root, so this must run after showAtLocation,
        // when that root exists. The final result is the grandparent of the content view on M and
        // later, the direct parent from KitKat up to M, and the grandparent below KitKat.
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

        WindowManager.LayoutParams p = (WindowManager.LayoutParams) (popupViewGroup).getLayoutParams();
        // Assigning rather than OR-ing replaces every other flag on the popup window, leaving only
        // FLAG_DIM_BEHIND.
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        windowManager.updateViewLayout((popupViewGroup), p);

        final View finalpopupView = popupView;





        //Listener for adding folder in comment
        addfolder_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Folders can only be attached once a comment row exists for this verse; otherwise
                // a toast asks for a comment first. The popup is dismissed before the activity
                // starts.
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
                // Same rule as folders: a stored comment is required before tags can be added.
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
                // Removing requires text in the box; an empty box only shows a toast.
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

                                    // Folder and tag counts are lowered from the entries stored
                                    // for this verse. This happens before the comment row is
                                    // deleted below.
                                    if (type.equals("single")) {
                                        List<String> folderList = new ArrayList<String>();
                                        List<String> tagList = new ArrayList<String>();

                                        //Check number in comment folder and remove if exists
                                        if(SqliteHelperProfile.getInstance()
                                                .getBookmarkCommentFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, "comments")!=null) {

                                            folderList = getItemsFoldersTags(SqliteHelperProfile.getInstance()
                                                    .getBookmarkCommentFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, "comments"));

                                            for (int i = 0; i < folderList.size(); i++) {
                                                // Blank folder names are skipped, so no count is
                                                // lowered for an empty name.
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
                                        // Restores the plain verse text, then reapplies the
                                        // remaining highlights. Here the verse number is taken as
                                        // globalPosition + 1, since positions are zero-based.
                                        getViewHolder(globalPosition).verseText.setText(currentVerseText);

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
                                        // The comment lists are rebuilt after the delete so that
                                        // the removed verse no longer appears in
                                        // commentReferences.
                                        commentReferences.clear();
                                        commentVerses.clear();
                                        commentVerses = SqliteHelperProfile.getInstance().getCommentVersesBible(currentBook, currentChapter, bibleVersion);

                                        for (int position = 0; position < commentVerses.size(); position++) {
                                            commentReferences.add(commentVerses.get(position).getVerse() - 1);
                                        }

                                        // setText above replaced the verse text, so Strong's
                                        // markup has to be inserted again when it is on.
                                        if (strongsOn) {
                                            insertStrongs(getViewHolder(globalPosition).verseText, bverse[globalPosition]);
                                        }
                                        getViewHolder(globalPosition).btnComment.setContentDescription(ctx.getResources().getString(R.string.comment_verse_label));
                                    } else {
                                        multipleRemoveCommentFunction(multipleComment);
                                    }

                                    // -1 means no verse is selected for commenting.
                                    selectedPosition = -1;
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

                // Hides the keyboard that SOFT_INPUT_STATE_VISIBLE opened with the popup.
                if (finalpopupView != null) {
                    ((InputMethodManager) finalpopupView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(finalpopupView.getWindowToken(), 0);
                }
                PageMainBibleFragment.showToolbarOnly();

                // A long-click opening ends multi-select on dismiss; otherwise the popup is just
                // dismissed.
                if (isLongClick) {
                    PageMainBibleFragment.cancelMultiSelect();
                } else {
                    popupWindow.dismiss();
                }
            }
        });
    }





}
