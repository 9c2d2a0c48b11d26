/*
 * Shows bookmarked verses in a swipeable list, with each row labelled by book name, chapter, verse
 * and version, and a stored date rewritten with a localized month name. Tapping a row saves the
 * version, testament, book index, chapter and verse to shared preferences and opens the main
 * activity. If that version's text is not downloaded, a dialog instead offers to go on with KJV or
 * to open the version download screen. The delete button asks for confirmation, lowers the folder
 * and tag counters linked to the bookmark, deletes it and reloads the list. The sqliteHelperBible
 * field is shared by the click handlers and getTheNumOfBook, so it must point at the intended
 * version before that method runs.
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBibleVersion;
import com.app.vsionteq.omega.activities.ActivityBookmarkDetails;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.fragment.PageMainBibleFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.BookmarkVerse;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The swipe library needs getSwipeLayoutResourceId and mItemManger so it can find each row's
 * SwipeLayout and track which rows are swiped open.
 */
public class BookmarkDetailsAdapter extends RecyclerSwipeAdapter<BookmarkDetailsAdapter.ViewHolder> {
    private Context ctx;

    public BookmarkDetailsAdapter(Context context, List<BookmarkVerse> verseList) {
        ctx = context;
        // Field initializers run before this body even though they appear below it, so verseList
        // replaces the empty list. The list is held as given and must not be null, because
        // getItemCount calls size on it.
        items = verseList;
    }

    private List<BookmarkVerse> items = new ArrayList<>();
    /**
     * Holds the open or closed state of each row's swipe layout. bindView registers a row with it
     * and closeItem closes one after a delete.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);
    /**
     * titleColor and descColor are filled from shared preferences in the ViewHolder constructor,
     * so every row uses whatever was stored when its holder was created.
     */
    int titleColor;
    int descColor;

    @Override
    public BookmarkDetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bookmarks_bible, parent, false);
        // Resets the shared helper to the saved main version each time a holder is created. The
        // click handlers later point it at other versions.
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion", ""));
        return new ViewHolder(v);
    }

    public SqliteHelperBible sqliteHelperBible;

    @Override
    public void onBindViewHolder(final BookmarkDetailsAdapter.ViewHolder viewHolder, final int position) {
        final BookmarkVerse model = items.get(position);
        // The book name comes from the bookmark's own version database. For example, chapter 3,
        // verse 16 and version KJV give "<long name> 3:16 KJV".
        viewHolder.text.setText(SqliteHelperBible.getInstance(model.getVersionAbbv()).getBookLongNameLanguage(model.getBookAbbv(), model.getVersionAbbv()) + " " + model.getChapter() + ":" + model.getVerse() + " " + model.getVersionAbbv());

        SqliteHelperDownloads downloadSql = SqliteHelperDownloads.getInstance();
        String description = downloadSql.getBibleVersionName(model.getVersionAbbv());
        // The screen-reader text spells out the localized words for chapter and verse and uses the
        // full version name from the downloads database, not the abbreviation.
        viewHolder.text.setContentDescription(SqliteHelperBible.getInstance(model.getVersionAbbv()).getBookLongNameLanguage(model.getBookAbbv(), model.getVersionAbbv()) + " " + App.getInstance().getResources().getString(R.string.chapter) + " " + model.getChapter() + " " + App.getInstance().getResources().getString(R.string.verse) + " " + model.getVerse() + " " + description);


        // The raw stored date is shown first and stays visible if parsing below fails.
        viewHolder.date.setText(model.getDateCreated());
        viewHolder.text.setTextColor(titleColor);
        viewHolder.date.setTextColor(descColor);
        viewHolder.deleteBtn.setTextColor(titleColor);

        String dateCurrent = "";

        // The date format is chosen by the width of the text before the first dash. A four-digit
        // first field takes the year-first branch, and a two-digit field takes the day-first
        // branch.
        int firstFieldLength = model.getDateCreated().split("-")[0].length();

        // Stored dates are either yyyy-MM-dd or dd-MM-yyyy
        if (firstFieldLength > 2) {
            new Date();

            DateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Parsing and then formatting with the same pattern rewrites the fields as
                // zero-padded numbers, so the split below gives three parts. On a ParseException,
                // dateCurrent stays empty and the raw date is kept.
                dateCurrent = iso8601Format.format(iso8601Format.parse(model.getDateCreated()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (!dateCurrent.isEmpty()) {
                String[] currentTime = dateCurrent.split("-");
                String[] months = ctx.getResources().getStringArray(R.array.months);
                // The month field is 1-based and the array is 0-based: "05" parses to 5 and
                // selects months[4]. The row shows day, month name and year, so R.array.months
                // needs twelve entries in calendar order.
                viewHolder.date.setText(currentTime[2] + " " + months[Integer.parseInt(currentTime[1]) - 1] + " " + currentTime[0]);
            }

        } else {


            new Date();

            DateFormat iso8601Format = new SimpleDateFormat("dd-MM-yyyy");
            try {
                dateCurrent = iso8601Format.format(iso8601Format.parse(model.getDateCreated()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (!dateCurrent.isEmpty()) {
                String[] currentTime = dateCurrent.split("-");
                String[] months = ctx.getResources().getStringArray(R.array.months);
                // In this format the day is already the first field and the year the third, so the
                // indices differ from the branch above.
                viewHolder.date.setText(currentTime[0] + " " + months[Integer.parseInt(currentTime[1]) - 1] + " " + currentTime[2]);
            }
        }

        viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
                alertDialogBuilder.setTitle(ctx.getResources().getString(R.string.delete_bookmark));
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton(ctx.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Folder and tag names are read before deleteBookmarkComment runs, because
                        // they are looked up from the bookmark entry that the delete removes. A
                        // null result skips the counter update.
                        if (SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(model.getVersionAbbv(), model.getBookAbbv(), model.getChapter(), model.getVerse(), "bookmarks") != null) {
                            getBookmarkFoldersTags(SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(model.getVersionAbbv(), model.getBookAbbv(), model.getChapter(), model.getVerse(), "bookmarks"), "FOLDERS");
                        }

                        if (SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(model.getVersionAbbv(), model.getBookAbbv(), model.getChapter(), model.getVerse(), "bookmarks") != null) {
                            getBookmarkFoldersTags(SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(model.getVersionAbbv(), model.getBookAbbv(), model.getChapter(), model.getVerse(), "bookmarks"), "TAGS");
                        }

                        SqliteHelperProfile.getInstance().deleteBookmarkComment(model.getVersionAbbv(), model.getBookAbbv(), model.getChapter(), model.getVerse(), "bookmarks");
                        new ActivityMain().refreshVersesList();
                        // After the delete, the adapter shows everything getBookmarkedVerses
                        // returns, not a filtered copy of the list passed to the constructor.
                        items = SqliteHelperProfile.getInstance().getBookmarkedVerses();
                        // The row is closed through the manager so the open state is not carried
                        // over when its view is rebound.
                        mItemManger.closeItem(position);
                        notifyDataSetChanged();
                    }
                });
                alertDialogBuilder.setNegativeButton(ctx.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog2 = alertDialogBuilder.create();
                alertDialog2.show();
            }
        });

        viewHolder.bookmarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only a version with downloaded text can be opened directly. Otherwise the user
                // chooses between KJV and downloading.
                if (SqliteHelperDownloads.getInstance().checkIfVersionDownloadedText(model.getVersionAbbv())) {
                    SharedPrefsHelper.getInstance().save("mainVersion", model.getVersionAbbv());
                    // The book index is looked up with sqliteHelperBible, set here to the version
                    // just saved.
                    sqliteHelperBible = SqliteHelperBible.getInstance(model.getVersionAbbv());
                    // Writes "testament" and "book" for the main activity, using the version saved
                    // just above.
                    getTheNumOfBook(model.getBookAbbv());
                    SharedPrefsHelper.getInstance().save("chapter", model.getChapter());
                    SharedPrefsHelper.getInstance().save("verse", model.getVerse());
                    Intent i = new Intent(ctx, ActivityMain.class);
                    // With CLEAR_TOP and SINGLE_TOP, an existing main activity is reused instead
                    // of being stacked again. The static flag and the extra both mark the visit as
                    // coming from bookmarks.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("fromBookmarks", true);
                    ActivityMain.fromBookmarks = true;
                    v.getContext().startActivity(i);
                } else {
                    // An AlertDialog needs an activity context, so the bookmark details activity
                    // is used here instead of ctx.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityBookmarkDetails.activity);
                    alertDialogBuilder.setTitle(R.string.version_not_available);
                    alertDialogBuilder.setMessage(App.getInstance().getResources().getString(R.string.download_or_proceed1) + " " +  model.getVersionAbbv() + " "+  App.getInstance().getResources().getString(R.string.download_or_proceed2));
                    alertDialogBuilder.setPositiveButton(R.string.proceed_label, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Log.d("web1213", "string: " + SqliteHelperBible.getInstance(model.getVersionAbbv()).getExactBookLongName(model.getBookAbbv()));
                            // Jumps straight to KJV only when the book name is found in both the
                            // bookmark's version and KJV.
                            if (!SqliteHelperBible.getInstance(model.getVersionAbbv()).getExactBookLongName(model.getBookAbbv()).isEmpty() && !SqliteHelperBible.getInstance("KJV").getExactBookLongName(model.getBookAbbv()).isEmpty()) {
                                sqliteHelperBible = SqliteHelperBible.getInstance("KJV");
                                SharedPrefsHelper.getInstance().save("mainVersion", "KJV");
                                getTheNumOfBook(model.getBookAbbv());
                                SharedPrefsHelper.getInstance().save("chapter", model.getChapter());
                                SharedPrefsHelper.getInstance().save("verse", model.getVerse());
                                Intent i = new Intent(ctx, ActivityMain.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                i.putExtra("fromBookmarks", true);
                                ActivityMain.fromBookmarks = true;
                                v.getContext().startActivity(i);
                            } else {
                                // Reached when either lookup came back empty. KJV is checked again
                                // on its own: the not-available dialog appears only if KJV lacks
                                // the book, and otherwise KJV is used anyway.
                                sqliteHelperBible = SqliteHelperBible.getInstance("KJV");

                                if (sqliteHelperBible.getExactBookLongName(model.getBookAbbv()).isEmpty()) {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityBookmarkDetails.activity);
                                    alertDialogBuilder.setTitle(R.string.not_available_label);
                                    alertDialogBuilder.setMessage(App.getInstance().getResources().getString(R.string.not_available_desc_label));
                                    alertDialogBuilder.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                                    AlertDialog alertDialog2 = alertDialogBuilder.create();
                                    alertDialog2.show();
                                } else {
                                    SharedPrefsHelper.getInstance().save("mainVersion", "KJV");
                                    getTheNumOfBook(model.getBookAbbv());
                                    SharedPrefsHelper.getInstance().save("chapter", model.getChapter());
                                    SharedPrefsHelper.getInstance().save("verse", model.getVerse());
                                    Intent i = new Intent(ctx, ActivityMain.class);
                                    // This path also adds NEW_TASK, which the other two navigation
                                    // paths do not set.
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.putExtra("fromBookmarks", true);
                                    ActivityMain.fromBookmarks = true;
                                    v.getContext().startActivity(i);
                                }
                            }
                        }
                    });
                    // The negative button is labelled Download and opens the version list.
                    // NEW_TASK lets the start succeed even when ctx is not an Activity.
                    alertDialogBuilder.setNegativeButton(R.string.download, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(ctx, ActivityBibleVersion.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(intent);
                        }
                    });

                    AlertDialog alertDialog2 = alertDialogBuilder.create();
                    alertDialog2.show();
                }
                // Runs on every row tap, after navigation has started or while a dialog is still
                // waiting for an answer.
                PageMainBibleFragment.getInstance().hideAudio();
            }
        });

        // Binding through the manager restores this row's swipe state, because holders are
        // recycled across positions.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    /**
     * Finds the book's zero-based position in the current helper's Old Testament list, then its
     * New Testament list, and saves it with the matching testament. For example, the third Old
     * Testament entry saves "OT" and 2. A book that appears in neither list leaves the earlier
     * preferences untouched. A book found in both ends up as "NT", because that loop runs second.
     */
    public void getTheNumOfBook(String book) {
        List<String> ot = new ArrayList<>();
        List<String> nt = new ArrayList<>();
        ot = sqliteHelperBible.getOldTestamentBooks();
        nt = sqliteHelperBible.getNewTestamentBooks();
        for (int i = 0; i < ot.size(); i++) {
            if (book.equals(ot.get(i))) {
                SharedPrefsHelper.getInstance().save("testament", "OT");
                SharedPrefsHelper.getInstance().save("book", i);
                break;
            }
        }

        for (int j = 0; j < nt.size(); j++) {
            if (book.equals(nt.get(j))) {
                SharedPrefsHelper.getInstance().save("testament", "NT");
                SharedPrefsHelper.getInstance().save("book", j);
                break;
            }
        }
    }

    /**
     * Reads a list of folder or tag names and lowers the bookmark count of each entry. If the text
     * has any comma, it is split on commas, so "a,b|c" gives "a" and "b|c". Otherwise it is split
     * on pipes, so "a|b" gives two calls. Empty text does nothing. Any exception, including a null
     * argument, is logged and swallowed.
     */
    public void getBookmarkFoldersTags(String FolderAbb, String chk) {

        String[] packs = null;
        try {
            if (!FolderAbb.isEmpty()) {

                if (FolderAbb.contains(",")){
                    packs = FolderAbb.split(",");
                } else {
                    // The pipe is wrapped in a character class because a bare "|" is regex
                    // alternation of two empty patterns, which would split between every
                    // character.
                    packs = FolderAbb.split("[|]");
                }

                for (int i = 0; i < packs.length; i++) {
                    // Any chk value other than "FOLDERS" is handled as tags.
                    if ("FOLDERS".equals(chk)) {
                        SqliteHelperProfile.getInstance().removeCountBookmarkCommentFolders(packs[i], "bookmarks");
                    } else {
                        SqliteHelperProfile.getInstance().removeCountBookmarkCommentTags(packs[i], "bookmarks");
                    }
                }
            }

        } catch (Exception e) {
            Log.e("error", e.toString());
        }

    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they do not follow a bookmark when the list is reloaded
        // after a delete.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id from row_bookmarks_bible, whatever the position.
        return R.id.swipe;
    }

    /**
     * The holder is an inner class, not a static one, so its constructor can write the adapter's
     * titleColor and descColor fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public TextView date;
        public Button deleteBtn;
        public SwipeLayout swipeLayout;
        public RelativeLayout bookmarkLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            date = (TextView) itemView.findViewById(R.id.counter);
            deleteBtn = (Button) itemView.findViewById(R.id.delete);
            bookmarkLayout = (RelativeLayout) itemView.findViewById(R.id.bookmark_details_layout);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            // These color values are read again for every new holder and overwrite the
            // adapter-wide fields, so a preference change shows up on rows bound after the next
            // holder is created.
            titleColor = SharedPrefsHelper.getInstance().get("titleColor");
            descColor = SharedPrefsHelper.getInstance().get("descColor");
        }
    }
}
