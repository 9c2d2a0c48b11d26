package com.app.vsionteq.omega.adapter;
import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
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
import com.app.vsionteq.omega.fragment.PageParallelFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperParallelBible;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.BibleVerse;
import com.app.vsionteq.omega.model.CommentVerse;
import com.app.vsionteq.omega.model.HighlightVerse;
import java.util.ArrayList;
import java.util.List;

public class VerseListParallelAdapter extends RecyclerView.Adapter<VerseListParallelAdapter.ViewHolder> {

    public static int globalPosition;
    public static BibleVerse[] bverse;
    public static String bibleVersion;
    public static String currentBook = "";
    public static int currentChapter =0;
    public static int currentVerse =0;
    public static String currentVerseText ="";
    //Verse comments
    public static List<CommentVerse> commentVerses = new ArrayList<>();
    public static List<Integer> commentReferences = new ArrayList<>();
    public static int selectedPosition = RecyclerView.NO_POSITION;
    public static AlertDialog alert;

    public static boolean isLongClickParallel = false;
    public static boolean strongsOn = false;
    public static SqliteHelperParallelBible sqliteHelperParallelBible;
    public static Context ctx;
    public static int height;
    public static ImageView folderImgComment, tagImgComment;
    public static TextView textAddFolderComment, textAddTagComment;

    Layout layout;

    /**
     * Opens the comment editor for the verse described by the static current fields and
     * globalPosition, or for the selected verses when type is "multiple". type is expected to be
     * "single" or "multiple". ctx, bibleVersion and sqliteHelperParallelBible must be set before
     * the call.
     */
    public static void showCommentPopUp(final String type) {
        @SuppressLint("InflateParams") final View popupView = LayoutInflater.from(ctx).inflate(R.layout.popupmenu_comment, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The keyboard opens with the popup, and the window resizes to stay above it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final EditText commentText = popupView.findViewById(R.id.et_comment);
        TextView verseText = popupView.findViewById(R.id.txt_verse);
        ImageView bottomArrow = popupView.findViewById(R.id.bottom_arrow);
        ImageView topArrow = popupView.findViewById(R.id.top_arrow);
        LinearLayout addFolderLayoutMain = popupView.findViewById(R.id.addfolder_layout);
        final LinearLayout addTagLayoutMain = popupView.findViewById(R.id.addtag_layout);
        TextView btnRemove = popupView.findViewById(R.id.btn_remove_comment);
        textAddFolderComment = popupView.findViewById(R.id.txt_add_folder);
        textAddTagComment = popupView.findViewById(R.id.txt_add_tag);
        folderImgComment = popupView.findViewById(R.id.img_folder);
        tagImgComment = popupView.findViewById(R.id.img_tag);

        commentText.getText().toString();

        // Selected verses are read once when the popup opens. The watcher, the label and the
        // remove action all work on this snapshot.
        final List<BibleVerse> tempArray = PageParallelFragment.showHighlightedVerse();
        // The watcher is attached before the existing comment is loaded into the field below. That
        // setText therefore also fires afterTextChanged and writes the same text back through
        // updateCommentText.
        commentText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // Runs on every edit. In single mode, the first edit on a verse without a comment
                // inserts the row; every later edit only updates its text.
                if(type.equals("single")) {
                    if (!SqliteHelperProfile.getInstance().bookmarkCommentExisting(bibleVersion, currentBook, currentChapter, currentVerse, "comments")) {
                        CommentVerse cv = new CommentVerse(generateGUID(), bibleVersion, currentBook, currentChapter, currentVerse, commentText.getText().toString(), getFormattedDate(), "", "");
                        SqliteHelperProfile.getInstance().insertBibleComment(cv);

                        // commentReferences holds zero-based adapter positions, verse minus one,
                        // so verse 5 is stored as 4. It is rebuilt from the database rather than
                        // appended to, which keeps it in step with commentVerses.
                        commentReferences.clear();
                        commentVerses.clear();
                        commentVerses = SqliteHelperProfile.getInstance().getCommentVersesBible(currentBook,currentChapter,bibleVersion);
                        for( int i = 0 ; i < commentVerses.size(); i++){
                            commentReferences.add(commentVerses.get(i).getVerse()-1);
                        }
                        SharedPrefsHelper.getInstance().save("commentParallel", "false");
                        // Verse number minus one gives the adapter position of the verse's row.
                        addCommentIcon(getViewHolder(currentVerse - 1).verseText, getViewHolder(currentVerse - 1).verseText.getText().toString());
                        getViewHolder(currentVerse - 1).btnComment.setContentDescription(ctx.getResources().getString(R.string.editcomment));
                        //reset
                        for(int i =0; i< SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, currentBook,currentChapter,currentVerse); i++) {
                            List<HighlightVerse> hl = new ArrayList<>();
                            hl = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, currentBook, currentChapter, currentVerse);

                            // When the view text equals the stored verse text, the stored end is
                            // treated as a length from the start, so start 3 and end 4 become 3 to
                            // 7. Otherwise the stored end is passed unchanged.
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
                        // An emptied field never reaches the database, so clearing the text keeps
                        // the last stored comment. Removal goes through btnRemove.
                        if (!commentText.getText().toString().isEmpty() || !commentText.getText().toString().equals(""))
                            SqliteHelperProfile.getInstance().updateCommentText(bibleVersion, currentBook, currentChapter, currentVerse, commentText.getText().toString());
                    }

                    if(strongsOn){
                        insertStrongs(getViewHolder(globalPosition).verseText, bverse[globalPosition]);
                    }
                }else{
                    // In multiple mode every edit is handed to multipleCommentVerseFunction with
                    // the snapshot taken on open.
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

        // Loads the stored comment into the field; only the first row returned for the verse is
        // used.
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

        if(type.equals("single")) {
            // The visible label uses the short book name and version code. The content description
            // spells out book, chapter, verse and the version's long name for screen readers.
            verseText.setText(sqliteHelperParallelBible.getAbbvLangFromAbbv(currentBook) + " " + currentChapter + ":" + currentVerse +", "+ bibleVersion);
            verseText.setContentDescription(sqliteHelperParallelBible.getBookLang(currentBook)+ " "+ App.getInstance().getResources().getString(R.string.chapter) + " "+ currentChapter + ":"+ App.getInstance().getResources().getString(R.string.verse) + " "+ currentVerse +", "+ SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));
            addFolderLayoutMain.setVisibility(View.VISIBLE);
            addTagLayoutMain.setVisibility(View.VISIBLE);
        }else{
            addFolderLayoutMain.setVisibility(View.GONE);
            addTagLayoutMain.setVisibility(View.GONE);

            // Builds the verse list for the label. A verse one above its predecessor is joined
            // with a hyphen and any other with a comma, so verses 3, 4, 5, 8 give "3-4-5,8".
            // tempArray must hold at least one verse, since the label below reads its first entry.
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
            // Labels of five characters or more are cut to their first five. The visible text gets
            // "..." and the spoken description does not, so "3-4-5,8" shows as "3-4-5...".
            if(temp.length() <5) {
                verseText.setText(sqliteHelperParallelBible.getAbbvLangFromAbbv(tempArray.get(0).getBookAbbv()) + " " + tempArray.get(0).getChapter() + ":" + temp +", "+ bibleVersion);
                verseText.setContentDescription(sqliteHelperParallelBible.getBookLang(tempArray.get(0).getBookAbbv())+ " "+ App.getInstance().getResources().getString(R.string.chapter) + " "+ tempArray.get(0).getChapter() + ":"+ App.getInstance().getResources().getString(R.string.verse) + " "+ temp +", "+ SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));
            }else{
                verseText.setText(sqliteHelperParallelBible.getAbbvLangFromAbbv(tempArray.get(0).getBookAbbv()) + " " + tempArray.get(0).getChapter() + ":" + temp.substring(0,5)+"..." + ", "+ bibleVersion);
                verseText.setContentDescription(sqliteHelperParallelBible.getBookLang(tempArray.get(0).getBookAbbv())+ " "+ App.getInstance().getResources().getString(R.string.chapter) + " "+ tempArray.get(0).getChapter() + ":"+ App.getInstance().getResources().getString(R.string.verse) + " "+ temp.substring(0,5) +", "+ SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));
            }
        }

        bottomArrow.setVisibility(View.INVISIBLE);
        topArrow.setVisibility(View.INVISIBLE);
        // A non-null background lets the outside-touch setting dismiss the popup, and focusable
        // lets the comment field take keyboard input.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // Stays {0, 0} in multiple mode, so that popup starts at x 0.
        int[] location = new int[2];
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Screen height in pixels, kept in the static field.
        height = display.getHeight();

        if(type.equals("multiple")) {
            // Displaying the popup at the specified location, + offsets.
            popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, location[0], height/2 +(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, ctx.getResources().getDisplayMetrics()));
            topArrow.setVisibility(View.VISIBLE);
            // Folders and tags are hidden and dimmed in multiple mode because they only attach to
            // a single verse's comment.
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

            // Height the popup is assumed to need, 330dp, converted to pixels; at density 2 that
            // is 660.
            float finalSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 330, ctx.getResources().getDisplayMetrics());

            // Y that puts the popup's bottom edge on the row's top edge once the row height is
            // added back at show time. With the row at y 1200, row height 100 and finalSize 660,
            // topSpace is 440 and the popup spans 540 to 1200.
            int topSpace = (location[1] - Math.round(finalSize))-getViewHolder(globalPosition).itemView.getHeight();
            // Room from the row's top edge down to the bottom of the screen.
            int bottomSpace = height - location[1];

            // Below API 19 the inner check always holds, so placement matches the branch used on
            // newer levels.
            if (Build.VERSION.SDK_INT < 19) {
                if (Build.VERSION.SDK_INT < 21) {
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
                // The popup goes above the row, with the bottom arrow, when the space below cannot
                // fit the row plus the popup. Otherwise it goes just under the row, overlapping it
                // by 30 pixels, with the top arrow.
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

        // The popup's window root sits at a different depth depending on API level. Levels 19 to
        // 22 use the content view's parent. Every other level uses its grandparent, because the
        // two later checks both override the first.
        View container;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            container = (View) popupWindow.getContentView().getParent();
        } else {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }
        if (Build.VERSION.SDK_INT >= 24) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // Plain assignment leaves FLAG_DIM_BEHIND as the only window flag. A dimAmount of 0.3 dims
        // the content behind the popup by 30 percent.
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        // The container exists only after showAtLocation has attached the popup window, so the dim
        // step has to come after the show calls above.
        wm.updateViewLayout(container, p);

        addFolderLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the next screen opens.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Folders and tags attach to an existing comment, so the user has to type one
                // first. Otherwise a toast asks for it and the popup stays open.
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
                    popupWindow.dismiss();
                }else{
                    Toast toast = Toast.makeText(view.getContext(), R.string.first_add_comment, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, 50);
                    toast.show();
                }
            }
        });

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

        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field is treated as having no comment to remove.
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
                                    if(type.equals("single")) {
                                        List<String> fl = new ArrayList<>();
                                        List<String> tg = new ArrayList<>();

                                        // Folder and tag names are read from the comment row
                                        // itself, so their counts have to be decremented before
                                        // deleteBookmarkComment removes that row.
                                        if (SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, "comments") != null) {
                                            fl = getItemsFoldersTags(SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion, currentBook, currentChapter, currentVerse, "comments"));
                                            for (int i = 0; i < fl.size(); i++) {
                                                // Blank entries from the stored list are skipped.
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

                                        SqliteHelperProfile.getInstance().deleteBookmarkComment(bibleVersion, currentBook, currentChapter, currentVerse, "comments");

                                        // Restoring the plain verse text drops the comment icon;
                                        // highlights are then applied again on top of it.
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

                                        // Rebuilt after the delete so this verse's position is no
                                        // longer listed.
                                        commentReferences.clear();
                                        commentVerses.clear();
                                        commentVerses = SqliteHelperProfile.getInstance().getCommentVersesBible(currentBook,currentChapter,bibleVersion);
                                        for( int i = 0 ; i < commentVerses.size(); i++){
                                            commentReferences.add(commentVerses.get(i).getVerse()-1);
                                        }

                                        // Strong's markup is applied again because the verse text
                                        // was replaced above.
                                        if (strongsOn) {
                                            insertStrongs(getViewHolder(globalPosition).verseText, bverse[globalPosition]);
                                        }

                                        getViewHolder(globalPosition).btnComment.setContentDescription(ctx.getResources().getString(R.string.comment_verse_label));
                                    }else{
                                        multipleRemoveCommentFunction(tempArray);
                                    }

                                    // Clears the row selection after either removal path.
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

        // However the popup closes, the toolbar returns, a long-press multi-select is cancelled
        // and the keyboard is hidden.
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
}
