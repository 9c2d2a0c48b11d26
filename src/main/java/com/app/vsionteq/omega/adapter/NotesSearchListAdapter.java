/*
 * Shows search hits as rows of book name, chapter:verse and verse text, and on a tap writes the
 * chosen verse to shared preferences before handing the tap to an optional listener. The type
 * given to the constructor decides what a tap writes. Type 1 stores the testament, book index,
 * chapter, verse and notes version as a reading position. Type 2 copies the verse into fields of
 * the FragmentCreateNotes instance and sets its typeAdd to 5. The Bible helper is opened in
 * onCreateViewHolder from "notesMainVersion", so it exists before any row is bound or tapped.
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.fragment.FragmentCreateNotes;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.model.SearchItem;

import java.util.ArrayList;
import java.util.List;

public class NotesSearchListAdapter extends RecyclerView.Adapter<NotesSearchListAdapter.ViewHolder> {

    private OnSearchClickListener onSearchClickListener;
    private Context ctx;
    /**
     * Static, so the list assigned by the most recent constructor call is the one every instance
     * of this adapter reads from.
     */
    public static List<SearchItem> items;
    /**
     * Chooses the tap behaviour in onBindViewHolder: 1 saves a reading position and 2 fills the
     * note-creation fields; any other value only notifies the listener.
     */
    private int type;
    /**
     * Set by each ViewHolder constructor from the "titleColor" preference and applied to both text
     * views in onBindViewHolder.
     */
    private int titleColor;
    private SqliteHelperBible sqliteHelperBible;
    private int pos;


    public NotesSearchListAdapter(Context ctx, List<SearchItem> objItems, int type) {
        this.ctx = ctx;
        this.items = objItems;
        this.type = type;

    }

    /**
     * The callback runs after a tap's preference writes; with none set, a tap performs only those
     * writes.
     */
    public void setOnVersionClickListener(OnSearchClickListener ilistener) {
        this.onSearchClickListener = ilistener;
    }

    public interface OnSearchClickListener {
        void onItemClick(View v, int position);
    }


    @Override
    public NotesSearchListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search, parent, false);
        // Fetched again for each new holder so it follows the current "notesMainVersion",
        // defaulting to "KJV"; binding and getTheNumOfBook use it, so a holder must be created
        // first.
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));

        return new NotesSearchListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final com.app.vsionteq.omega.model.SearchItem obj = items.get(position);
        pos = position;
        // The helper gives the long book name in the notes version's language; for example, a hit
        // at chapter 3 verse 16 shows that name followed by " 3:16".
        holder.book.setText(sqliteHelperBible.getBookLongNameLanguage(obj.getBookAbbv(), SharedPrefsHelper.getInstance().get("notesMainVersion", "")) + " " + obj.getChapter() + ":" + obj.getVerse());
        holder.verseText.setText(obj.getVerseTextSpan());
        holder.book.setTextColor(titleColor);
        holder.verseText.setTextColor(titleColor);


        // The listener captures obj and position from this bind; when a recycled holder is bound
        // again, the new listener replaces this one.
        holder.displayResults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    getTheNumOfBook(obj.getBookAbbv());
                    SharedPrefsHelper.getInstance().save("chapter", obj.getChapter());
                    SharedPrefsHelper.getInstance().save("verse", obj.getVerse());
                    // Copies the notes version into "mainVersion", defaulting to "KJV" when none
                    // is stored.
                    SharedPrefsHelper.getInstance().save("mainVersion", SharedPrefsHelper.getInstance().get("notesMainVersion","KJV"));
                }

                if(type == 2){
                    SharedPrefsHelper.getInstance().save("notesMainVersion", SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
                    // A typeAdd of 5 is set together with the three hashTag fields; chapter and
                    // verse are stored as strings, for example verse 16 becomes "16".
                    FragmentCreateNotes.getInstance().typeAdd = 5;
                    FragmentCreateNotes.getInstance().hashTagVerse = String.valueOf(obj.getVerse());
                    FragmentCreateNotes.getInstance().hashTagChapter = String.valueOf(obj.getChapter());
                    FragmentCreateNotes.getInstance().hashTagBook = obj.getBookAbbv();
                }

                if (onSearchClickListener != null) {
                    onSearchClickListener.onItemClick(v, position);
                }
            }
        });


    }

    /**
     * Finds the book's zero-based index by exact match, first in the Old Testament list and then
     * in the New Testament list, and saves it under "book" with "testament" set to "OT" or "NT".
     * Both loops always run, so a name present in both lists ends with the NT values. A name in
     * neither list writes nothing and leaves the earlier values. For example, the third NT entry
     * saves "NT" and 2.
     */
    public void getTheNumOfBook(String bookAbbv){
        List<String> otBookList = new ArrayList<>();
        List<String> ntBookList = new ArrayList<>();
        otBookList = sqliteHelperBible.getOldTestamentBooks();
        ntBookList = sqliteHelperBible.getNewTestamentBooks();

        for (int i = 0; i < otBookList.size(); i++) {
            if(bookAbbv.equals(otBookList.get(i))){
                SharedPrefsHelper.getInstance().save("testament", "OT");
                SharedPrefsHelper.getInstance().save("book", i);
                break;
            }
        }


        for (int i = 0; i < ntBookList.size(); i++) {
            if(bookAbbv.equals(ntBookList.get(i))){
                SharedPrefsHelper.getInstance().save("testament", "NT");
                SharedPrefsHelper.getInstance().save("book", i);
                break;
            }
        }



    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView book, chapter, verse, verseText;
        protected RelativeLayout displayResults;

        public ViewHolder(View itemView) {
            super(itemView);
            book = (TextView) itemView.findViewById(R.id.book);
            verseText = (TextView) itemView.findViewById(R.id.verseText);
            displayResults = (RelativeLayout) itemView.findViewById(R.id.displayResults);
            titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");


        }
    }
}
