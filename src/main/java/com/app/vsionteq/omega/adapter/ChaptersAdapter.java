/*
 * Binds a list of BibleChapter items to rows of row_plan_chapters, one TextView per row that shows
 * the item's getChapter value.
 */
package com.app.vsionteq.omega.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.model.BibleChapter;

import java.util.List;

public class ChaptersAdapter extends RecyclerView.Adapter<ChaptersAdapter.MyViewHolder> {
    /**
     * Held as passed, not copied; changes made to it elsewhere appear only after the adapter is
     * notified.
     */
    private List<BibleChapter> chaptersList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView chapter;

        public MyViewHolder(View view) {
            super(view);
            chapter = (TextView) view.findViewById(R.id.chapter);
        }
    }


    public ChaptersAdapter(List<BibleChapter> chaptersList) {
        this.chaptersList = chaptersList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_plan_chapters, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BibleChapter chapters = chaptersList.get(position);
        // Looks up the item at the bound position each time, so a recycled row always shows its
        // current chapter.
        holder.chapter.setText(chapters.getChapter());
    }

    @Override
    public int getItemCount() {
        // Row count follows the list size directly; an empty list shows no rows.
        return chaptersList.size();
    }
}
