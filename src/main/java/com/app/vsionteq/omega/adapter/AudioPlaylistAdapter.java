/*
 * Shows audio playlist entries in a RecyclerView, one row_playlist row each. Each row shows book
 * and chapter as the title and the version as the subtitle, read directly from the list passed to
 * the constructor.
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.model.AudioPlaylistItem;

import java.util.List;

public class AudioPlaylistAdapter extends RecyclerView.Adapter<AudioPlaylistAdapter.ViewHolder> {

    private List<AudioPlaylistItem> audioPlaylistItem;
    private Context ctx;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView book,version;
        public ViewHolder(View v) {
            super(v);
            book = (TextView) v.findViewById(R.id.title);
            version = (TextView) v.findViewById(R.id.subtitle);

        }
    }


    /**
     * The list is kept by reference, so changes to it appear only after the caller notifies the
     * adapter.
     */
    public AudioPlaylistAdapter(Context ctx, List<AudioPlaylistItem> audioPlaylistItem) {
        this.ctx = ctx;
        this.audioPlaylistItem = audioPlaylistItem;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_playlist, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AudioPlaylistItem p = audioPlaylistItem.get(position);

        // Book and chapter are joined with a space: a book of "John" and chapter 3 show "John 3".
        holder.book.setText(p.getBook() + " " + p.getChapter());
        holder.version.setText(p.getVersion());
        // Debug log of each bound entry's version under the "playlist" tag.
        Log.d("playlist", "book " + p.getVersion());
    }


    @Override
    public int getItemCount() {
        return audioPlaylistItem.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when entries are added or removed above a row.
        return position;
    }
}
