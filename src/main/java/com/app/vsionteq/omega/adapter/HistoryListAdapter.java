/*
 * Shows reading-history entries as swipeable RecyclerView rows with time, date, version, book,
 * chapter and verse. Swiping a row reveals a delete button that removes the entry from
 * SqliteHelperHistory and reloads the whole list from it. Tapping a row stores the entry's
 * version, testament, book index, chapter and verse in SharedPrefsHelper, then asks ActivityMain
 * to refresh its navigation. The sqliteHelperBible field is shared by holder creation and row
 * taps, and getTheNumOfBook reads whichever helper was assigned last.
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.helper.DataBase;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperHistory;
import com.app.vsionteq.omega.model.History;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.grantland.widget.AutofitHelper;

public class HistoryListAdapter extends RecyclerSwipeAdapter<HistoryListAdapter.ViewHolder> {

    private List<History> historyItem;
    private Context ctx;
    private DataBase myDb;
    private SqliteHelperBible sqliteHelperBible;
    public RelativeLayout second_row, third_row, fourth_row, fifth_row;
    /**
     * Tracks which rows have their swipe layout open. Each bind registers its row with bindView at
     * the end of onBindViewHolder.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public HistoryListAdapter(Context ctx, List<History> historyItem) {
        this.ctx = ctx;
        this.historyItem = historyItem;
        myDb = new DataBase((this.ctx));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_history, parent, false);
        // Replaced on every holder creation with the helper for the current main version. A row
        // tap replaces it with the row's version before getTheNumOfBook.
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion",""));
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final History current = historyItem.get(position);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(current.getDateTime());
        // "hh:mm a" is 12-hour time with an AM/PM marker, so 14:05 shows as "02:05 PM". It uses
        // the device's default locale.
        DateFormat formatter = new SimpleDateFormat("hh:mm a");
        holder.time.setText(formatter.format(calendar.getTime()));
        // Full weekday name, short month name, day of month and four-digit year.
        DateFormat formatterDayOfWeek = new SimpleDateFormat("EEEE, MMM d, yyyy");
        holder.dayofweek.setText(formatterDayOfWeek.format(calendar.getTime()));
        // If the entry's version text is downloaded, the version name and book name come from that
        // version. Otherwise both fall back to KJV, although the book lookup still passes the
        // entry's own version abbreviation.
        if (SqliteHelperDownloads.getInstance().checkIfVersionDownloadedText(current.getVersionAbbv())) {
            holder.version.setText(SqliteHelperDownloads.getInstance().getVersionLongName(current.getVersionAbbv()) + " (" + current.getVersionAbbv() + ")");
            holder.book.setText(SqliteHelperBible.getInstance(current.getVersionAbbv()).getBookLongNameLanguage(current.getBookAbbv(),current.getVersionAbbv()));
        } else {
            holder.version.setText(SqliteHelperDownloads.getInstance().getVersionLongName("KJV") + " (KJV)");
            holder.book.setText(SqliteHelperBible.getInstance("KJV").getBookLongNameLanguage(current.getBookAbbv(),current.getVersionAbbv()));
        }
        // Appending "" produces a String, so setText shows the number itself and does not treat it
        // as a string resource id.
        holder.chapter.setText(current.getChapter() + "");
        holder.verse.setText(current.getVerse() + "");
        // The typeface is built from the asset path stored under currentFontStyle, with a default
        // font path. It is rebuilt separately for each of the three views on every bind.
        holder.book.setTypeface(Typeface.createFromAsset(App.getInstance().getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf")), Typeface.BOLD);
        holder.chapter.setTypeface(Typeface.createFromAsset(App.getInstance().getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf")), Typeface.BOLD);
        holder.verse.setTypeface(Typeface.createFromAsset(App.getInstance().getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf")), Typeface.BOLD);
        // Lets the version label shrink its text to fit the row width.
        AutofitHelper.create(holder.version);
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The entry is deleted by its ID as a string. The adapter's list is then replaced
                // with a fresh query, so the full refresh below shows the database's current
                // contents and not just this one removal.
                SqliteHelperHistory.getInstance().deleteHistoryByID(String.valueOf(current.getHistoryID()));
                historyItem = SqliteHelperHistory.getInstance().getHistory();
                // Closing the swipe before the refresh keeps the revealed delete button from
                // staying open on whichever row reuses this holder.
                holder.swipeLayout.close();
                HistoryListAdapter.this.notifyDataSetChanged();
            }
        });
        holder.historyLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The order matters here. The version is saved and the helper switched first, so
                // getTheNumOfBook searches the book lists of the tapped entry's version and not
                // the previous main version.
                SharedPrefsHelper.getInstance().save("mainVersion", current.getVersionAbbv());
                sqliteHelperBible = SqliteHelperBible.getInstance(current.getVersionAbbv());
                getTheNumOfBook(current.getBookAbbv());
                SharedPrefsHelper.getInstance().save("chapter", current.getChapter());
                SharedPrefsHelper.getInstance().save("verse", current.getVerse());
                new ActivityMain().refreshValuesNavigation();
            }
        });
        mItemManger.bindView(holder.itemView, position);
    }

    /**
     * Finds the 0-based index of book in the Old Testament list and then in the New Testament
     * list, saving "testament" and "book" for the first match in each. If the name is in both
     * lists, the NT values win because that loop runs second. If it is in neither, nothing is
     * saved and the earlier values stay. Example: the third NT book gives testament "NT" and book
     * 2.
     */
    public void getTheNumOfBook(String book){
        List<String> listNumOfOldBooks = new ArrayList<>();
        List<String> listNumOfNewBooks = new ArrayList<>();
        List<String> listOfOldBooks = sqliteHelperBible.getOldTestamentBooks();
        List<String> listOfNewBooks = sqliteHelperBible.getNewTestamentBooks();
        for (int i = 0; i < listOfOldBooks.size(); i++){
            if (book.equals(listOfOldBooks.get(i))){
                SharedPrefsHelper.getInstance().save("testament", "OT");
                SharedPrefsHelper.getInstance().save("book", i);
                break;
            }
        }
        for (int i = 0; i < listOfNewBooks.size(); i++){
            if (book.equals(listOfNewBooks.get(i))){
                SharedPrefsHelper.getInstance().save("testament", "NT");
                SharedPrefsHelper.getInstance().save("book", i);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return historyItem.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView version, book, chapter, verse, time, dayofweek, diary_month, day;
        SwipeLayout swipeLayout;
        private Button btnDelete;
        RelativeLayout historyLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            chapter = itemView.findViewById(R.id.chapter);
            verse = itemView.findViewById(R.id.verse);
            version = itemView.findViewById(R.id.version);
            dayofweek = itemView.findViewById(R.id.historyDayofWeek);
            time = itemView.findViewById(R.id.historyTime);
            book = itemView.findViewById(R.id.book);
            btnDelete = itemView.findViewById(R.id.delete);
            swipeLayout = itemView.findViewById(R.id.swipe);
            historyLayout = itemView.findViewById(R.id.historyLayout);

        }
    }


    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe;
    }

    /**
     * The ID is just the position, so IDs follow row order and not the entry; after a delete,
     * later entries take on new IDs.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so RecyclerView only reuses a holder for the same
     * position. This means onCreateViewHolder, which also resets sqliteHelperBible, runs for every
     * new position shown.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
