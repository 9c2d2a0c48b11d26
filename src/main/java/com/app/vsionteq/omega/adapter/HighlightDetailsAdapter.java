/*
 * Shows a list of saved verse highlights as swipeable RecyclerView rows, each with its reference,
 * the highlighted part of the verse and a reformatted creation date. Swiping a row reveals a
 * delete button. Confirming the delete lowers the counts of the highlight's folders, removes the
 * highlight and reloads the list for the same highlight name. Tapping a row saves version, book,
 * chapter and verse to SharedPrefsHelper and opens ActivityMain; if the version is not downloaded,
 * a dialog offers KJV instead or the download screen. The shared sqliteHelperBible field must
 * point at the saved version before getTheNumOfBook runs, since that method reads its book lists
 * from it.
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
import com.app.vsionteq.omega.activities.ActivityColorHighlights;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.fragment.PageMainBibleFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.HighlightVerse;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HighlightDetailsAdapter extends RecyclerSwipeAdapter<HighlightDetailsAdapter.ViewHolder>{

    /**
     * Backing list, replaced wholesale by a fresh database query after each delete rather than
     * edited in place.
     */
    private List<HighlightVerse> items = new ArrayList<>();
    private Context ctx;
    /**
     * Tracks which rows are swiped open; each bind registers the row with it, and a delete closes
     * the row at its position.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);
    public SqliteHelperBible sqliteHelperBible;
    /**
     * Adapter-wide text colours, written by every ViewHolder constructor and read by every bind,
     * so all rows share the values last read from prefs.
     */
    int titleColor,descColor;

    public HighlightDetailsAdapter(Context context, List<HighlightVerse> items) {
        this.ctx = context;
        this.items = items;
    }

    /**
     * Inner rather than static so its constructor can write the outer titleColor and descColor
     * fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView text,text2,date;
        public Button deleteBtn;
        public RelativeLayout layout;
        public SwipeLayout swipeLayout;

        public ViewHolder(View v) {
            super(v);

            text = (TextView) v.findViewById(R.id.text);
            text2 = (TextView) v.findViewById(R.id.text2);
            // The date text goes into the view with id counter.
            date = (TextView) v.findViewById(R.id.counter);

            deleteBtn = (Button) v.findViewById(R.id.delete);
            layout = (RelativeLayout) v.findViewById(R.id.bookmark_details_layout);
            swipeLayout = (SwipeLayout) v.findViewById(R.id.swipe);

            // Re-read on each holder creation, so a changed colour pref reaches every row bound
            // after the next holder is created.
            titleColor = (int)SharedPrefsHelper.getInstance().get("titleColor");
            descColor = (int)SharedPrefsHelper.getInstance().get("descColor");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_highlight_details, parent, false);
        // This sets the helper to the main version from prefs, or KJV if none is set. It is
        // refreshed each time a holder is created, and each row tap replaces it with the version
        // it saves before calling getTheNumOfBook.
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion", "KJV"));
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final HighlightVerse item = items.get(position);

        // Visible title is long book name, chapter:verse and version abbreviation, e.g. a book
        // named Genesis, chapter 1, verse 3 in KJV gives "Genesis 1:3 KJV".
        holder.text.setText(SqliteHelperBible.getInstance(item.getVersionAbbv()).getBookLongNameLanguage(item.getBookAbbv(), item.getVersionAbbv()) + " " + item.getChapter() + ":" + item.getVerse() + " " + item.getVersionAbbv());

        String version_title = SqliteHelperDownloads.getInstance().getBibleVersionName(item.getVersionAbbv());
        // Spoken form for accessibility: words for chapter and verse instead of the colon, and the
        // full version name from the downloads database instead of the abbreviation.
        holder.text.setContentDescription(SqliteHelperBible.getInstance(item.getVersionAbbv()).getBookLongNameLanguage(item.getBookAbbv(),item.getVersionAbbv()) + " " + App.getInstance().getResources().getString(R.string.chapter) + " "+item.getChapter() +" "+App.getInstance().getResources().getString(R.string.verse)+" "+item.getVerse() + " " + version_title );

        // The verse as it now stands in the version's database, compared below with the text saved
        // with the highlight.
        String sub_verse = SqliteHelperBible.getInstance(item.getVersionAbbv()).getVerse(item.getBookAbbv(), item.getChapter(), item.getVerse());
        // The saved offsets are only trusted when the stored verse still matches the saved text,
        // ignoring surrounding whitespace.
        if (sub_verse.trim().equals(item.getVerseText().trim()))
        {
            try{
                // The end index is start plus highlightedEnded, so that value acts as a length:
                // start 4 and ended 5 shows characters 4 through 8. Offsets past the text end
                // throw and fall to the catch.
                holder.text2.setText(item.getVerseText().substring(item.getHighlightedStarted(),item.getHighlightedStarted() + item.getHighlightedEnded()));
            }catch (Exception e){
                // On bad offsets the whole saved verse is shown instead of a fragment.
                holder.text2.setText(item.getVerseText());
                Log.e("error","highlights details adapter - "  + e.toString());
            }
        }
        else
        {
            // The verse text differs from the database, so the offsets may not fit it and the full
            // saved text is shown.
            holder.text2.setText(item.getVerseText());
        }

        // The raw stored date is shown first; it stays only if the parsing below fails.
        holder.date.setText(item.getDateCreated());

        holder.text.setTextColor(titleColor);
        holder.text2.setTextColor(descColor);
        holder.date.setTextColor(descColor);
        holder.deleteBtn.setTextColor(titleColor);
        // Stays empty when parsing fails, which skips the month-name rewrite and keeps the raw
        // date.
        String formattedDate = "";

        // formatting date

        if(item.getDateCreated().split("-")[0].length() > 2)
        {
            // Reached when the first dash-separated part is longer than two characters, e.g. four
            // digits, meaning the stored date is year-first.
            Date currentDate = new Date();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            try {
                // Parsing and then formatting turns the stored text into a fixed yyyy-MM-dd
                // string, so the split below always sees year, month and day in that order.
                formattedDate = sdf.format(sdf.parse(item.getDateCreated()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (!formattedDate.isEmpty()) {
                String date_ = formattedDate;
                String separated2[] = date_.split("-");
                String[] months = ctx.getResources().getStringArray(R.array.months);
                // Month number 1 to 12 indexes the months array from zero, e.g. "03" becomes 3 and
                // selects months[2].
                int convertmonth = Integer.parseInt(separated2[1]);

                // Shown as day, month name, year even though the stored form was year-first.
                holder.date.setText(separated2[2] + " " + months[convertmonth-1] + " " + separated2[0]);
            }

        }
        else
        {
            Date currentDate = new Date();

            // Otherwise the date is taken as day-first with the same dash separator.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

            try {
                formattedDate = sdf.format(sdf.parse(item.getDateCreated()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (!formattedDate.isEmpty()) {
                String date_ = formattedDate;
                String separated2[] = date_.split("-");
                String[] months = ctx.getResources().getStringArray(R.array.months);
                int convertmonth = Integer.parseInt(separated2[1]);

                // In day-first form part 0 is the day and part 2 the year, giving the same day,
                // month name, year layout as the other branch.
                holder.date.setText(separated2[0] + " " + months[convertmonth-1] + " " + separated2[2]);
            }
        }

        // The delete button sits in the swipe-revealed layer and always asks for confirmation
        // first.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle(ctx.getResources().getString(R.string.delete_highlight_label));
                builder.setCancelable(true);

                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        List<String> highlightsFolders = new ArrayList<>();

                        // The folder entries are looked up by the same six fields that identify
                        // the highlight for deletion, so only folders holding this exact span are
                        // decremented.
                        if(SqliteHelperProfile.getInstance().getHighlightFolderEntriesPartial(item.getVersionAbbv(),item.getBookAbbv(),item.getChapter(),item.getVerse(),item.getHighlightedStarted(),item.getHighlightedEnded()) != null)
                        {
                            // The comma- or pipe-separated folder string is split into names, and
                            // every non-empty name gets its highlight count lowered once.
                            highlightsFolders = getItemsFoldersTags(SqliteHelperProfile.getInstance().getHighlightFolderEntriesPartial(item.getVersionAbbv(),item.getBookAbbv(),item.getChapter(),item.getVerse(),item.getHighlightedStarted(),item.getHighlightedEnded()));

                            for (int i = 0; i < highlightsFolders.size();i++) {
                                if(!highlightsFolders.get(i).isEmpty())
                                    SqliteHelperProfile.getInstance().removeCountHighlightFolders(highlightsFolders.get(i));
                            }
                        }
                        highlightsFolders.clear();
                        // Folder counts are lowered before this delete, while the highlight's
                        // folder entries can still be looked up.
                        SqliteHelperProfile.getInstance().deleteHighlightFromView(item.getVersionAbbv(),item.getBookAbbv(),item.getChapter(),item.getVerse(),item.getHighlightedStarted(),item.getHighlightedEnded());

                        // Rebuilds the list from every highlight sharing this item's highlight
                        // name, so the deleted row drops out and the others stay.
                        items =  SqliteHelperProfile.getInstance().getHighlightedVerseByColor(item.getHighlightName());

                        ActivityMain dbr = new ActivityMain();
                        dbr.refreshVersesList();

                        // The row is closed before the full refresh so it does not stay marked
                        // open at that position.
                        mItemManger.closeItem(position);
                        notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Only a downloaded version can be opened directly; otherwise the dialog below
                // offers a fallback.
                if(SqliteHelperDownloads.getInstance().checkIfVersionDownloadedText(item.getVersionAbbv()) == true)
                {
                    // The version is saved and the helper switched before getTheNumOfBook, because
                    // that method finds the book index in the helper's own book lists.
                    SharedPrefsHelper.getInstance().save("mainVersion",item.getVersionAbbv());

                    sqliteHelperBible = SqliteHelperBible.getInstance(item.getVersionAbbv());
                    getTheNumOfBook(item.getBookAbbv());

                    SharedPrefsHelper.getInstance().save("chapter",item.getChapter());
                    SharedPrefsHelper.getInstance().save("verse",item.getVerse());

                    Intent intent = new Intent(ctx, ActivityMain.class);
                    // CLEAR_TOP with SINGLE_TOP brings back an existing ActivityMain rather than
                    // stacking a new one; the static flag is set as well as the extra.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("fromHighlights", true);
                    ActivityMain.fromHighlights = true;
                    view.getContext().startActivity(intent);
                }
                else
                {
                    // Built on the static activity reference held by ActivityColorHighlights.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityColorHighlights.activity);
                    dialog.setTitle(R.string.version_not_available);
                    dialog.setMessage(App.getInstance().getResources().getString(R.string.download_or_proceed1) + " " + item.getVersionAbbv() + " " + App.getInstance().getResources().getString(R.string.download_or_proceed2));
                    // Proceed falls back to KJV and moves to the same book, chapter and verse
                    // there.
                    dialog.setPositiveButton(R.string.proceed_label, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            String temp = SqliteHelperBible.getInstance(item.getVersionAbbv()).getExactBookLongName(item.getBookAbbv());

                            Log.d("web1213","string: "+temp);

                            // This path needs the book to have a long name in both the item's
                            // version and KJV.
                            if(!SqliteHelperBible.getInstance(item.getVersionAbbv()).getExactBookLongName(item.getBookAbbv()).isEmpty() && !SqliteHelperBible.getInstance("KJV").getExactBookLongName(item.getBookAbbv()).isEmpty())
                            {
                                sqliteHelperBible = SqliteHelperBible.getInstance("KJV");
                                SharedPrefsHelper.getInstance().save("mainVersion","KJV");

                                getTheNumOfBook(item.getBookAbbv());

                                SharedPrefsHelper.getInstance().save("chapter",item.getChapter());
                                SharedPrefsHelper.getInstance().save("verse",item.getVerse());

                                Intent intent = new Intent(ctx, ActivityMain.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("fromHighlights", true);
                                ActivityMain.fromHighlights = true;
                                ctx.startActivity(intent);
                            }
                            else {
                                // Reached when either lookup gave an empty name; only KJV is
                                // checked again here.
                                sqliteHelperBible = SqliteHelperBible.getInstance("KJV");
                                // KJV lacks the book too, so there is nowhere to go and only an
                                // information dialog is shown.
                                if(sqliteHelperBible.getExactBookLongName(item.getBookAbbv()).isEmpty())
                                {
                                    // item not exist
                                    AlertDialog.Builder dialogNotAvailable = new AlertDialog.Builder(ActivityColorHighlights.activity);
                                    dialogNotAvailable.setTitle(R.string.not_available_label);
                                    dialogNotAvailable.setMessage(App.getInstance().getResources().getString(R.string.not_available_desc_label));
                                    dialogNotAvailable.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    AlertDialog alertDialog = dialogNotAvailable.create();
                                    alertDialog.show();
                                }
                                else
                                {
                                    // KJV has the book even though the item's version gave no
                                    // name, so navigation continues in KJV.
                                    SharedPrefsHelper.getInstance().save("mainVersion","KJV");

                                    getTheNumOfBook(item.getBookAbbv());

                                    SharedPrefsHelper.getInstance().save("chapter",item.getChapter());
                                    SharedPrefsHelper.getInstance().save("verse",item.getVerse());

                                    Intent intent = new Intent(ctx, ActivityMain.class);
                                    // Unlike the other two launch paths, this one also adds
                                    // NEW_TASK.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("fromHighlights", true);
                                    ActivityMain.fromHighlights = true;
                                    ctx.startActivity(intent);
                                }
                            }
                        }
                    });
                    // The negative button is the download choice and opens the version list
                    // instead of dismissing.
                    dialog.setNegativeButton(R.string.download, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(ctx, ActivityBibleVersion.class);
                            // NEW_TASK is set because the launch goes through the adapter's
                            // context rather than an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(intent);
                        }
                    });
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                }

                // Runs after every tap, including when only a dialog was shown and no navigation
                // happened.
                PageMainBibleFragment player = PageMainBibleFragment.getInstance();
                player.hideAudio();
            }
        });


        // bind the row to the swipe item manager
        mItemManger.bindView(holder.itemView, position);
    }

    /**
     * Looks up the book in the helper currently held in sqliteHelperBible, which the tap sets to
     * the version just saved to prefs. The stored index is zero-based within its testament. A
     * name in both lists ends as NT because the second loop runs last. An unknown name leaves
     * testament and book unchanged.
     */
    public void getTheNumOfBook(String versText) {
        String bookname1 = versText;
        List<String> temp = new ArrayList<>();
        List<String> temp2 = new ArrayList<>();

        // Names are matched with exact, case-sensitive equals against what the current helper
        // returns, e.g. the first Old Testament entry saves book 0.
        temp = sqliteHelperBible.getOldTestamentBooks();
        temp2 = sqliteHelperBible.getNewTestamentBooks();

        for (int i = 0; i < temp.size(); i++) {
            if (bookname1.equals(temp.get(i)))
            {
                SharedPrefsHelper.getInstance().save("testament","OT");
                SharedPrefsHelper.getInstance().save("book",i);
                break;
            }
        }

        for (int j = 0; j < temp2.size(); j++) {
            if (bookname1.equals(temp2.get(j)))
            {
                SharedPrefsHelper.getInstance().save("testament","NT");
                SharedPrefsHelper.getInstance().save("book",j);
                break;
            }
        }
    }

    /**
     * Splits a folder tag string: on commas if it has any, otherwise on pipes, trimming each part.
     * "a, b" and "a|b" both give [a, b], while "a,b|c" gives [a, b|c]. Null gives an empty list,
     * and an empty string gives one empty entry, which the delete path skips.
     */
    public List<String> getItemsFoldersTags(String text) {
        List<String> choosenItems = new ArrayList<>();
        String str = text;
        if (str != null) {
            if (str.contains(",")) {
                String str3 = text;
                String[] strSplit = str3.split(",");
                for (int i = 0; i < strSplit.length; i++) {
                    String id = strSplit[i].trim();
                    choosenItems.add(id);
                }

            } else {
                String str2 = text;
                // The pipe is wrapped in a character class because a bare | is alternation in a
                // regex.
                String[] strSplit2 = str2.split("[|]");
                for (int i2 = 0; i2 < strSplit2.length; i2++) {
                    String id2 = strSplit2[i2].trim();
                    choosenItems.add(id2);
                }
            }
        }
        return choosenItems;
    }

    @Override
    public int getItemCount() {
        // Reads whichever list the last delete assigned, so the count follows the reload.
        return items.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Names the SwipeLayout id that the swipe manager binds in each row.
        return R.id.swipe;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift whenever rows are removed and do not follow a
        // highlight.
        return position;
    }
}
