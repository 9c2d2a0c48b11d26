/*
 * Shows the user's verse comments in a swipeable list, one row per CommentVerse, with the verse
 * reference, a localized creation date and a delete button that a swipe reveals.
 * onCreateViewHolder and the ViewHolder load the row layout and copy the stored title and
 * description colours into adapter fields, which onBindViewHolder then applies. Tapping a row
 * saves version, testament, book index, chapter and verse to shared preferences through
 * getTheNumOfBook and opens ActivityMain, offering KJV when the comment's version is not
 * downloaded. Deleting releases the comment's folder and tag entries through
 * getBookmarkFoldersTags, removes the comment and reloads the list from the profile database.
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
import com.app.vsionteq.omega.activities.ActivityCommentDetails;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.fragment.PageMainBibleFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.CommentVerse;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Swipe state of rows is tracked by mItemManger, which finds each row's SwipeLayout through the id
 * returned by getSwipeLayoutResourceId.
 */
public class CommentDetailsAdapter extends RecyclerSwipeAdapter<CommentDetailsAdapter.ViewHolder> {

    /**
     * Holds the constructor's list only until the first delete, after which it is replaced by a
     * fresh query of all comment verses.
     */
    private List<CommentVerse> items = new ArrayList<>();
    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);
    private Context ctx;
    /**
     * Whichever helper was assigned last is the one getTheNumOfBook reads its book lists from, so
     * every caller sets it to the intended version first.
     */
    public SqliteHelperBible sqliteHelperBible;

    /**
     * Overwritten from shared preferences each time a ViewHolder is constructed and applied to the
     * title, date and delete text on every bind.
     */
    int titleColor, descColor;

    public CommentDetailsAdapter(Context context, List<CommentVerse> items) {
        this.ctx = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bookmarks_bible, parent, false);
        String mainVersion = SharedPrefsHelper.getInstance().get("mainVersion", "");
        // This snapshot of the main version is replaced on each row tap before getTheNumOfBook.
        sqliteHelperBible = SqliteHelperBible.getInstance(mainVersion);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CommentVerse item = items.get(position);
        // Title reads as long book name, chapter:verse, then version abbreviation; chapter 3,
        // verse 16 in KJV gives "<book name> 3:16 KJV".
        holder.text.setText(SqliteHelperBible.getInstance(item.getVersionAbbv()).getBookLongNameLanguage(item.getBookAbbv(), item.getVersionAbbv()) + " " + item.getChapter() + ":" + item.getVerse() + " " + item.getVersionAbbv());
        String fullVersionName = SqliteHelperDownloads.getInstance().getBibleVersionName(item.getVersionAbbv());
        // Screen readers get the words for chapter and verse and the full version name instead of
        // the colon form and abbreviation shown on screen.
        holder.text.setContentDescription(SqliteHelperBible.getInstance(item.getVersionAbbv()).getBookLongNameLanguage(item.getBookAbbv(), item.getVersionAbbv()) + " " + App.getInstance().getResources().getString(R.string.chapter) + " " + item.getChapter() + " " + App.getInstance().getResources().getString(R.string.verse)
                + " " + item.getVerse() + " " + fullVersionName);
        // The raw stored date is shown first and stays on screen if the parsing below fails.
        holder.date.setText(item.getDateCreated());
        holder.text.setTextColor(titleColor);
        holder.date.setTextColor(descColor);
        holder.deleteBtn.setTextColor(titleColor);
        // Length of the text before the first dash picks the pattern; a first part of four digits
        // selects yyyy-MM-dd, two digits selects dd-MM-yyyy, and an empty date falls to the second
        // branch and fails to parse.
        int firstFieldLength = String.valueOf(item.getDateCreated().split("-")[0]).length();

        // Stored dates are either yyyy-MM-dd or dd-MM-yyyy; a first part longer than two digits is the year
        if (firstFieldLength > 2) {
            Date date = new Date();
            String strDateFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
            String formattedString = "";
            try {
                // Parsing and reformatting with the same pattern gives a zero-padded string;
                // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls
                // over instead of throwing.
                formattedString = sdf.format(sdf.parse(item.getDateCreated()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (!formattedString.isEmpty()) {
                String DATlast[] = formattedString.split("-");
                String monIndex[] = ctx.getResources().getStringArray(R.array.months);
                String curMo = DATlast[1];
                // The month field is one-based, so "04" becomes index 3 of the months array, which
                // needs at least twelve entries.
                int mo = Integer.parseInt(curMo) - 1;
                String month = monIndex[mo];
                // Output order is day, month name, year, matching the other branch.
                holder.date.setText(DATlast[2] + " " + month + " " + DATlast[0]);
            }
        } else {
            Date date = new Date();
            String strDateFormat = "dd-MM-yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
            String formattedString = "";
            try {
                formattedString = sdf.format(sdf.parse(item.getDateCreated()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (!formattedString.isEmpty()) {
                String DATlast[] = formattedString.split("-");
                String monIndex[] = ctx.getResources().getStringArray(R.array.months);
                String curMo = DATlast[1];
                int mo = Integer.parseInt(curMo) - 1;
                String month = monIndex[mo];
                // Here the fields are already day first, so indexes 0 and 2 swap roles compared
                // with the year-first branch.
                holder.date.setText(DATlast[0] + " " + month + " " + DATlast[2]);
            }
        }

        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle(App.getInstance().getResources().getString(R.string.delete_comment));
                builder.setCancelable(true);
                builder.setPositiveButton(ctx.getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Folder and tag entries are read before deleteBookmarkComment
                                // runs, so the comment's own entries are what get passed on; each
                                // lookup is executed twice, once for the null check and once for
                                // the call.
                                if (SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(item.getVersionAbbv(), item.getBookAbbv(), item.getChapter(), item.getVerse(), "comments") != null)
                                    getBookmarkFoldersTags(SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(item.getVersionAbbv(), item.getBookAbbv(), item.getChapter(), item.getVerse(), "comments"), "FOLDERS");

                                if (SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(item.getVersionAbbv(), item.getBookAbbv(), item.getChapter(), item.getVerse(), "comments") != null)
                                    getBookmarkFoldersTags(SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(item.getVersionAbbv(), item.getBookAbbv(), item.getChapter(), item.getVerse(), "comments"), "TAGS");

                                // The comment is identified by version, book, chapter and verse
                                // together with the "comments" type.
                                SqliteHelperProfile.getInstance().deleteBookmarkComment(item.getVersionAbbv(), item.getBookAbbv(), item.getChapter(), item.getVerse(), "comments");

                                new ActivityMain().refreshVersesList();
                                // Reloading from the database rather than removing one element
                                // keeps the list in step with the stored comments, and
                                // notifyDataSetChanged rebinds every row because positions may all
                                // shift.
                                items = SqliteHelperProfile.getInstance().getCommentVerses();
                                // Closes the swiped-open row at the old position so the reused
                                // view does not stay open.
                                mItemManger.closeItem(position);
                                notifyDataSetChanged();

                            }
                        });
                builder.setNegativeButton(ctx.getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });


                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        holder.bookmarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A downloaded version is opened directly; otherwise a dialog offers to proceed in
                // KJV or to download.
                if (SqliteHelperDownloads.getInstance().checkIfVersionDownloadedText(item.getVersionAbbv())) {
                    SharedPrefsHelper.getInstance().save("mainVersion", item.getVersionAbbv());
                    // The book index is looked up through sqliteHelperBible, set here to the
                    // version just saved.
                    sqliteHelperBible = SqliteHelperBible.getInstance(item.getVersionAbbv());
                    // Must follow the assignment above; it saves testament and book index from
                    // this version's book lists.
                    getTheNumOfBook(item.getBookAbbv());
                    SharedPrefsHelper.getInstance().save("chapter", item.getChapter());
                    SharedPrefsHelper.getInstance().save("verse", item.getVerse());

                    Intent intent = new Intent(ctx, ActivityMain.class);
                    // CLEAR_TOP drops activities above an existing ActivityMain and SINGLE_TOP
                    // hands the intent to that instance instead of creating a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("fromComments", true);
                    // The flag is set both as an intent extra and on the static field.
                    ActivityMain.fromComments = true;
                    v.getContext().startActivity(intent);
                } else {

                    // The dialog is built on ActivityCommentDetails.activity rather than on ctx.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityCommentDetails.activity);
                    builder.setTitle(R.string.version_not_available);
                    builder.setMessage(App.getInstance().getResources().getString(R.string.download_or_proceed1) + " " + item.getVersionAbbv() + " " + App.getInstance().getResources().getString(R.string.download_or_proceed2));
                    builder.setPositiveButton(R.string.proceed_label, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            Log.d("web1213", "string: " + SqliteHelperBible.getInstance(item.getVersionAbbv()).getExactBookLongName(item.getBookAbbv()));
                            // Proceeds in KJV when the book has a long name both in the comment's
                            // version and in KJV.
                            if (!SqliteHelperBible.getInstance(item.getVersionAbbv()).getExactBookLongName(item.getBookAbbv()).isEmpty() && !SqliteHelperBible.getInstance("KJV").getExactBookLongName(item.getBookAbbv()).isEmpty()) {
                                sqliteHelperBible = SqliteHelperBible.getInstance("KJV");

                                SharedPrefsHelper.getInstance().save("mainVersion", "KJV");
                                getTheNumOfBook(item.getBookAbbv());
                                SharedPrefsHelper.getInstance().save("chapter", item.getChapter());
                                SharedPrefsHelper.getInstance().save("verse", item.getVerse());

                                Intent intent = new Intent(ctx, ActivityMain.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("fromComments", true);
                                ActivityMain.fromComments = true;
                                ctx.startActivity(intent);


                            } else {
                                // Reached when either name is empty; a missing KJV name shows the
                                // not-available dialog, while a book missing only from the
                                // comment's version still opens in KJV.
                                sqliteHelperBible = SqliteHelperBible.getInstance("KJV");
                                if (sqliteHelperBible.getExactBookLongName(item.getBookAbbv()).isEmpty()) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityCommentDetails.activity);
                                    builder.setTitle(R.string.not_available_label);
                                    builder.setMessage(App.getInstance().getResources().getString(R.string.not_available_desc_label));
                                    builder.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {


                                        }
                                    });
                                    builder.create().show();

                                } else {
                                    SharedPrefsHelper.getInstance().save("mainVersion", "KJV");
                                    getTheNumOfBook(item.getBookAbbv());
                                    SharedPrefsHelper.getInstance().save("chapter", item.getChapter());
                                    SharedPrefsHelper.getInstance().save("verse", item.getVerse());


                                    Intent intent = new Intent(ctx, ActivityMain.class);
                                    // Only this path adds NEW_TASK, which lets ctx start the
                                    // activity even when it is not an Activity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("fromComments", true);
                                    ActivityMain.fromComments = true;
                                    ctx.startActivity(intent);
                                }
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.download, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(ctx, ActivityBibleVersion.class);
                            // NEW_TASK allows the start from a non-Activity context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(intent);
                        }
                    });

                    builder.create().show();
                }
                // Runs on every row tap right after the navigation or the dialog is shown, before
                // any dialog button is chosen.
                PageMainBibleFragment.getInstance().hideAudio();
            }
        });

        // Lets the swipe manager bind this row's open or closed state to its position.
        mItemManger.bindView(holder.itemView, position);

    }


    /**
     * Saves the testament and zero-based index of the given book abbreviation within that
     * testament's list from sqliteHelperBible; if the abbreviation is in neither list, the
     * previous preferences stay unchanged.
     */
    public void getTheNumOfBook(String book) {
        List<String> oldTestamentBooks = new ArrayList<String>();
        List<String> newTestamentBooks = new ArrayList<String>();
        oldTestamentBooks = sqliteHelperBible.getOldTestamentBooks();
        newTestamentBooks = sqliteHelperBible.getNewTestamentBooks();


        for (int i = 0; i < oldTestamentBooks.size(); i++) {
            if (book.equals(oldTestamentBooks.get(i))) {
                SharedPrefsHelper.getInstance().save("testament", "OT");
                SharedPrefsHelper.getInstance().save("book", i);
                break;
            }
        }
        // Runs after the Old Testament loop, so an abbreviation found in both lists ends up saved
        // as NT with its New Testament index; the first NT entry saves "NT" and 0.
        for (int i = 0; i < newTestamentBooks.size(); i++) {
            if (book.equals(newTestamentBooks.get(i))) {
                SharedPrefsHelper.getInstance().save("testament", "NT");
                SharedPrefsHelper.getInstance().save("book", i);
                break;
            }
        }
    }

    /**
     * Splits a stored list of folder or tag names and passes each name, with the "comments" type,
     * to the profile helper's folder or tag count removal; type "FOLDERS" picks folders and any
     * other value picks tags.
     */
    public void getBookmarkFoldersTags(String values, String type) {
        try {
            String result = values;

            if (!result.isEmpty()) {
                String[] arrayQuery;
                // A comma anywhere makes comma the separator; only otherwise is the pipe used, so
                // "a|b,c" splits into "a|b" and "c".
                if (result.contains(",")) {
                    arrayQuery = result.split(",");

                } else {
                    // The pipe is wrapped in a character class because a bare "|" is regex
                    // alternation and would split between every character.
                    arrayQuery = result.split("[|]");

                }

                if ("FOLDERS".equals(type)) {

                    for (int i = 0; i < arrayQuery.length; i++) {
                        SqliteHelperProfile.getInstance().removeCountBookmarkCommentFolders(arrayQuery[i], "comments");
                    }
                } else {
                    for (int i = 0; i < arrayQuery.length; i++) {
                        SqliteHelperProfile.getInstance().removeCountBookmarkCommentTags(arrayQuery[i], "comments");
                    }
                }
            }

        } catch (Exception e) {
            Log.e("error", e.toString());
        }


    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable once a delete reloads and shifts the list.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id from the row layout.
        return R.id.swipe;
    }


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
            // These reads run for every holder created, refreshing the adapter-wide colours used
            // by all later binds.
            titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
            descColor = (int) SharedPrefsHelper.getInstance().get("descColor");
        }
    }
}
