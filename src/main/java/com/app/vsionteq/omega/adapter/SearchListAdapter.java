/*
 * Shows verse search results as rows holding the book name with chapter and verse, plus the verse
 * text, and handles a tap according to the type passed to the constructor. Type 1 turns the result
 * into a reading position by saving testament, book index, chapter, verse and version to shared
 * preferences. Type 2 instead fills the note-creation fragment's fields with the verse. After
 * either branch, the click listener, if set, receives the position. The result list is a static
 * field shared by every instance, and swap replaces its contents in place before redrawing.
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

public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.ViewHolder> {
    /**
     * Because this is static, constructing another adapter replaces the list that all existing
     * instances read.
     */
    public static List<SearchItem> items;
    private SqliteHelperBible sqliteHelperBible;
    private OnSearchClickListener onSearchClickListener;
    private int type;
    private Context ctx;
    private int pos;

    public SearchListAdapter(Context ctx, List<SearchItem> items, int type) {
        this.ctx = ctx;
        this.items = items;
        this.type = type;
    }

    public void setOnVersionClickListener(OnSearchClickListener onClickListener) {
        this.onSearchClickListener = onClickListener;
    }

    @Override
    public SearchListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search, parent, false);
        // The helper is created here rather than in the constructor, so binding relies on a holder
        // having been created first, which RecyclerView does before any bind. It uses
        // "searchMainVersion", defaulting to "KJV".
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV"));
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(final SearchListAdapter.ViewHolder holder, final int position) {
        final SearchItem current = items.get(position);
        pos = position;
        // Turns the stored book abbreviation into the long book name for the search version. For
        // example, chapter 3 and verse 16 make the text end in " 3:16".
        holder.book.setText(sqliteHelperBible.getBookLongNameLanguage(current.getBookAbbv(), SharedPrefsHelper.getInstance().get("searchMainVersion", "")) + " " + current.getChapter() + ":" + current.getVerse());
        holder.verseText.setText(current.getVerseTextSpan());
        holder.book.setTextColor(SharedPrefsHelper.getInstance().get("titleColor", 0));
        holder.verseText.setTextColor(SharedPrefsHelper.getInstance().get("titleColor", 0));

        holder.displayResults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type values other than 1 and 2 skip both branches and only notify the listener.
                if (type == 1) {
                    getTheNumOfBook(current.getBookAbbv());
                    SharedPrefsHelper.getInstance().save("chapter", current.getChapter());
                    SharedPrefsHelper.getInstance().save("verse", current.getVerse());
                    // Copies the search version into "mainVersion" so the reader opens the result
                    // in the version it was found in.
                    SharedPrefsHelper.getInstance().save("mainVersion", SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV"));
                }
                if (type == 2) {
                    SharedPrefsHelper.getInstance().save("searchMainVersion", SharedPrefsHelper.getInstance().get("searchMainVersion", "KJV"));
                    FragmentCreateNotes.getInstance().typeAdd = 5;
                    FragmentCreateNotes.getInstance().hashTagVerse = String.valueOf(current.getVerse());
                    FragmentCreateNotes.getInstance().hashTagChapter = String.valueOf(current.getChapter());
                    FragmentCreateNotes.getInstance().hashTagBook = current.getBookAbbv();
                }
                if (onSearchClickListener != null)
                    onSearchClickListener.onItemClick(v, position);
            }
        });
    }

    /**
     * Looks for the name in the Old Testament list and then in the New Testament list, saving
     * "testament" and "book" on each match. A name at index 2 of the Old Testament list saves "OT"
     * and 2. If both lists hold the name, the New Testament match overwrites the first. If neither
     * does, the earlier values stay unchanged.
     */
    public void getTheNumOfBook(String bookName) {
        List<String> listOfOT = new ArrayList<>();
        List<String> listOfNT = new ArrayList<>();
        listOfOT = sqliteHelperBible.getOldTestamentBooks();
        listOfNT = sqliteHelperBible.getNewTestamentBooks();
        //check books from the Old Testament
        for (int i = 0; i < listOfOT.size(); i++) {
            if (bookName.equals(listOfOT.get(i))){
                SharedPrefsHelper.getInstance().save("testament", "OT");
                SharedPrefsHelper.getInstance().save("book", i);
                break;
            }
        }
            //check books from the New Testament
        for (int i = 0; i < listOfNT.size(); i++) {
            if (bookName.equals(listOfNT.get(i))){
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

    public void swap(List<SearchItem> list) {
        // Copies into the existing list so that every instance sharing the static field sees the
        // new results; the list passed in is not kept.
        if (items != null) {
            items.clear();
            items.addAll(list);
        } else {
            items = list;
        }
        notifyDataSetChanged();
    }

    public interface OnSearchClickListener {
        void onItemClick(View v, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView book, chapter, verse, verseText;
        protected RelativeLayout displayResults;

        public ViewHolder(View itemView) {
            super(itemView);
            book = (TextView) itemView.findViewById(R.id.book);
            verseText = (TextView) itemView.findViewById(R.id.verseText);
            displayResults = (RelativeLayout) itemView.findViewById(R.id.displayResults);

        }
    }
}
