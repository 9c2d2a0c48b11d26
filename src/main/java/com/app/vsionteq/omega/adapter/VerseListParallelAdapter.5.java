package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Layout;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.app.vsionteq.omega.fragment.PageParallelFragment;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperParallelBible;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.BibleVerse;
import com.app.vsionteq.omega.model.BookmarkVerse;
import java.util.ArrayList;
import java.util.List;

/**
 * Static fields carry the current selection (version, book, chapter, verse and row) and the shared
 * context and database helper. showBookmarkPopUp reads them all, so they must be set before it is
 * called.
 */
public class VerseListParallelAdapter extends RecyclerView.Adapter<VerseListParallelAdapter.ViewHolder> {
    Layout layout;
    public static int globalPosition, currentVerse;
    public static int selectedPosition =-1;
    public static String currentBook="";
    public static int currentChapter=0;
    public static String bibleVersion;
    public static boolean isLongClickParallel=false;
    public static List<BookmarkVerse> bookmarkedVerses=new ArrayList<>();
    public static List<Integer> bookmarkedReferences=new ArrayList<>();
    public static Context ctx;
    public static SqliteHelperParallelBible sqliteHelperParallelBible;
    public static ImageView tagImgBookmark,folderImgBookmark;
    public static int height;
    public static AlertDialog alert;
    public static TextView textAddTagBookmark,textAddFolderBookmark;

    /**
     * Shows the bookmark popup for one verse ("single") or for the highlighted verses (any other
     * type). It places the popup, dims the window behind it, and wires up the folder, tag and
     * remove actions.
     */
    public static void showBookmarkPopUp(final String type)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        View popupView = layoutInflater.inflate(R.layout.popupmenu_bookmark, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Captured once, so the remove dialog hides the markers on the row the popup was opened
        // for, even if globalPosition changes while the popup is open.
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


        // Must run after the static folder and tag views above are assigned, because both helpers
        // write into them.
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
            String versenum="";
            for (int i = 0; i < bibleVersesHighlighted.size(); i++) {

                if (i==0)
                    versenum=String.valueOf(bibleVersesHighlighted.get(i).getVerseNum());
                else {
                    // Consecutive verses are joined with "-" and gaps with ",". This depends on
                    // the list's order. For example, verses 3, 4, 5 and 8 give "3-4-5,8".
                    if (bibleVersesHighlighted.get(i - 1).getVerseNum() == bibleVersesHighlighted.get(i).getVerseNum() - 1)
                        versenum = versenum + "-" + bibleVersesHighlighted.get(i).getVerseNum();
                    else versenum = versenum + "," + bibleVersesHighlighted.get(i).getVerseNum();
                }
            }
            // Only the first 5 characters are kept. "3-4-5,8" is shown as "3-4-5...", and the
            // spoken description gets "3-4-5" without the dots. The book and chapter come from the
            // first verse, so the list must not be empty.
            if (versenum.length() < 5)
            {    text.setText(sqliteHelperParallelBible.getAbbvLangFromAbbv(bibleVersesHighlighted.get(0).getBookAbbv())+" "+bibleVersesHighlighted.get(0).getChapter()+":"+versenum +", "+bibleVersion);
                text.setContentDescription(sqliteHelperParallelBible.getBookLang(bibleVersesHighlighted.get(0).getBookAbbv())+" "+  App.getInstance().getResources().getString(R.string.chapter)+" "+bibleVersesHighlighted.get(0).getChapter()+":"+App.getInstance().getResources().getString(R.string.verse)+" "+versenum +", "+ SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));
            }
            else {
                text.setText(sqliteHelperParallelBible.getAbbvLangFromAbbv(bibleVersesHighlighted.get(0).getBookAbbv())+" "+bibleVersesHighlighted.get(0).getChapter()+":" +versenum.substring(0,5) + "..., "+bibleVersion);
                text.setContentDescription(sqliteHelperParallelBible.getBookLang(bibleVersesHighlighted.get(0).getBookAbbv())+" "+  App.getInstance().getResources().getString(R.string.chapter)+" "+bibleVersesHighlighted.get(0).getChapter()+":"+App.getInstance().getResources().getString(R.string.verse)+" "+versenum.substring(0,5) +", "+ SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));
            }
        }

        // Both arrows start hidden; each placement branch below makes exactly one of them visible.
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
        // Raw display height in pixels, used for both the multi-select offset and the above/below
        // decision.
        height = display.getHeight();

        //dynamic popup display
        if(type.equals("multiple"))
        {
            // location is still {0, 0} here, so x is 0 and y is 50dp below mid-screen. At density
            // 2.0 on a 1920px display, that is 100 + 960 = 1060.
            popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, location[0], (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,  ctx.getResources().getDisplayMetrics())+(height/2));
            topArrow.setVisibility(View.VISIBLE);
            // The folder and tag rows are already GONE for this type; they are also disabled and
            // dimmed.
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
            // Fills location with the row's on-screen coordinates, which the offsets below are
            // measured from.
            getViewHolder(globalPosition).itemView.getLocationOnScreen(location);
            int bookmarkHeight = getViewHolder(globalPosition).itemView.getHeight();

            // 210dp is the room the popup is allowed. topPosition + row height puts the popup's
            // top 210dp above the row's top. For example, at density 2.0 (420px), a 100px row at
            // y=1500 on a 1920px screen leaves bottomPosition = 420. Since 420 < 520, the popup
            // goes above at y=1080 with the bottom arrow.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, ctx.getResources().getDisplayMetrics());
            int topPosition=location[1] - Math.round(px)-bookmarkHeight;
            int bottomPosition=height - location[1];

            if (android.os.Build.VERSION.SDK_INT < 19 && android.os.Build.VERSION.SDK_INT < 21)
            {
                if(bottomPosition< px+getViewHolder(globalPosition).itemView.getHeight())
                {   popupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP | Gravity.NO_GRAVITY, location[0], topPosition+getViewHolder(globalPosition).itemView.getHeight());
                    heightArrow.setVisibility(View.VISIBLE);
                }
                else {
                    // Otherwise the popup opens just below the row and overlaps it by 30px, with
                    // the top arrow pointing at it.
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
        // The window-level view whose layout params are WindowManager.LayoutParams is the
        // content's parent on API 21 and 22. On the other levels handled here it is the
        // grandparent. The cast at the next step fails on any other view, and the parent chain
        // exists only once the popup is shown, so this must follow showAtLocation.
        if (android.os.Build.VERSION.SDK_INT < 21 && android.os.Build.VERSION.SDK_INT < 19) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        } else {
            container = (View) popupWindow.getContentView().getParent();
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }

        if (android.os.Build.VERSION.SDK_INT >= 23) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }

        WindowManager wma = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // dimAmount takes effect only with FLAG_DIM_BEHIND set. 0.3 darkens the screen behind the
        // popup slightly.
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wma.updateViewLayout(container, p);



        addFolderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reachable only in single mode, since the row is GONE otherwise. The extras
                // therefore name the one current verse.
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
                            List<String> bookmarkedFolderList=new ArrayList<>();
                            List<String> bookmarkedTagList=new ArrayList<>();
                            // A null entry means the verse is in no folder, and the loop is
                            // skipped.
                            if( SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion ,currentBook, currentChapter,
                                    currentVerse,"bookmarks")!=null) {

                                bookmarkedFolderList = getItemsFoldersTags(SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion ,currentBook,
                                        currentChapter, currentVerse,"bookmarks"));

                                for (int j = 0; j < bookmarkedFolderList.size(); j++) {

                                    if (!bookmarkedFolderList.get(j).equals("") || !bookmarkedFolderList.get(j).isEmpty()) {
                                        // Folder and tag counts are reduced while this verse's
                                        // entries can still be read. removeBookmarks below deletes
                                        // the bookmark record that these entries are read for.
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
                            // Uses the row captured when the popup opened, and restores the plain
                            // verse number in place of the bookmark marker.
                            getViewHolder(position).optionsMenu.setVisibility(View.INVISIBLE);
                            getViewHolder(position).bookmarkMarker.setVisibility(View.INVISIBLE);
                            getViewHolder(position).versenumBookmark.setVisibility(View.INVISIBLE);
                            getViewHolder(position).verseNum.setVisibility(View.VISIBLE);
                            getViewHolder(position).btnBookmark.setContentDescription(ctx.getResources().getString(R.string.bookmark_verse_label));
                        }
                        //remove bookmark if multi
                        else {
                        // Multi-select removal is handled by PageParallelFragment.
                        removeBk();
                        }
                        // -1 means no row is selected, matching the initial value.
                        selectedPosition=-1;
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

        // Dismissing by any route restores the toolbar, ends a multi-select started by long click,
        // and hides the keyboard.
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
    public static void removeBk()
    {
        PageParallelFragment.removeMultipleBookmarks();
    }
        /**
         * Deletes the verse's bookmark, then rebuilds both static lists from the database for the
         * whole chapter.
         */
        public static void removeBookmarks(String book, int chapter,int verse,String bibleVersion)
        {
            SqliteHelperProfile.getInstance().deleteBookmarkComment(bibleVersion,book,chapter,verse,"bookmarks");
            bookmarkedReferences.clear();
            bookmarkedVerses.clear();
            bookmarkedVerses = SqliteHelperProfile.getInstance().getBookmarkedVersesBible(book, chapter, bibleVersion);
            for (int j = 0; j < bookmarkedVerses.size(); j++) {
                // References are zero-based verse indexes. Bookmarks on verses 3 and 7 give [2,
                // 6].
                bookmarkedReferences.add(bookmarkedVerses.get(j).getVerse() - 1);
            }
            PageParallelFragment.cancelMultiSelect();
        }

    /**
     * Fills the folder row from the pipe-separated folder names. "A|B" is shown as "A, B". With no
     * entry, the add-folder label, colour and icon are shown. The static folder views must already
     * be assigned.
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
        // An empty entry splits into one empty item, so the branch above sets blank text. This
        // check puts the add-folder label and icon back in that case.
        if( SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion ,book, chapter, verse,"bookmarks")!=null) {
            if( SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion ,book, chapter, verse,"bookmarks").isEmpty()){
                textAddFolderBookmark.setText(R.string.add_folder_label);
                textAddFolderBookmark.setTextColor(ctx.getResources().getColor(R.color.maryGold));
                folderImgBookmark.setImageResource(R.drawable.addfolder_small);
            }
        }
    }

    /**
     * Same as getListBookmarkFolder, but for tags. "A|B" is shown as "A, B", and a null or empty
     * entry shows the add-tag label and orange icon.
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
        // Restores the add-tag label when the entry is empty, since splitting "" leaves the text
        // blank above.
        if( SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(bibleVersion ,book, chapter, verse,"bookmarks")!=null){
            if( SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(bibleVersion ,book, chapter, verse,"bookmarks").isEmpty()) {
                textAddTagBookmark.setText(R.string.add_tag_label);
                textAddTagBookmark.setTextColor(ctx.getResources().getColor(R.color.maryGold));
                tagImgBookmark.setImageResource(R.drawable.tag_small_orange);
            }
        }
    }



}
