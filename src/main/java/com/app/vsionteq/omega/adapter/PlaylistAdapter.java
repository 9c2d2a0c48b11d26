/*
 * Shows saved audio chapters as swipeable rows, each titled with a book name and chapter and
 * subtitled with a version code and name. Tapping a row hands the item to the playlist listener,
 * stores its index under "currentPlaying" in shared preferences, and then rebinds every row so
 * that only the matching index is drawn in the primary colour. Swiping a row reveals a delete
 * button that first closes all open rows and then passes the item to the delete listener. Book
 * names come from a Bible database helper chosen once in the constructor from the "mainVersion"
 * preference.
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.model.AudioPlaylist;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends RecyclerSwipeAdapter<PlaylistAdapter.ViewHolder> {
    /**
     * Replaced by the caller's list in the constructor, so changes the caller makes to that list
     * show up after a notify call.
     */
    List<AudioPlaylist> audioPlaylist = new ArrayList<>();
    /**
     * Keeps the open or closed swipe state for each bound position; rows register with it at the
     * end of onBindViewHolder.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);
    Context ctx;
    SqliteHelperBible sqliteHelperBible;
    private PlaylistAdapter.OnPlaylistItemClickListener onPlaylistItemClickListener;
    private OnDeleteItemClickListener onDeleteItemClickListener;
    private PlaylistAdapter.OnItemClickListener onItemClickListener;

    public PlaylistAdapter(Context ctx, List<AudioPlaylist> audioPlaylist) {
        this.ctx = ctx;
        this.audioPlaylist = audioPlaylist;
        // The helper is picked once here, so changing "mainVersion" later does not change the book
        // names this adapter shows.
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion", ""));
    }

    public void setOnPlaylistItemClickListener(PlaylistAdapter.OnPlaylistItemClickListener onRecentItemClickListener) {
        this.onPlaylistItemClickListener = onRecentItemClickListener;
    }

    public void setOnDeleteItemClickListener(PlaylistAdapter.OnDeleteItemClickListener onDeleteItemClickListener) {
        this.onDeleteItemClickListener = onDeleteItemClickListener;
    }

    public void setOnItemClickListener(PlaylistAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public PlaylistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_playlist, parent, false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(PlaylistAdapter.ViewHolder holder, final int position) {

        // The listeners use the position captured at bind time; the notifyDataSetChanged below
        // rebinds all rows, which refreshes every captured position and the highlight.
        holder.playListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPlaylistItemClickListener != null) {
                    onPlaylistItemClickListener.onItemClick(v, audioPlaylist.get(position), position);
                    // The index is saved only when a playlist listener is set, so without one the
                    // highlight never moves.
                    SharedPrefsHelper.getInstance().save("currentPlaying", position);
                    notifyDataSetChanged();
                }
            }
        });

        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onDeleteItemClickListener != null) {
                    // Open rows are closed before the callback so a revealed delete button does
                    // not stay open on whatever row later takes this position.
                    mItemManger.closeAllItems();
                    onDeleteItemClickListener.onItemClick(v, audioPlaylist.get(position), position);
                }

            }
        });

        // The default of -1 matches no position, so nothing is highlighted until a row has been
        // tapped.
        if (SharedPrefsHelper.getInstance().get("currentPlaying", -1) == position) {
            holder.title.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
            holder.subtitle.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.title.setTextColor(ctx.getResources().getColor(R.color.warmGrey));
            holder.subtitle.setTextColor(ctx.getResources().getColor(R.color.warmGrey));
        }

        // Any testament other than "OT" uses the New Testament list, and the book number indexes
        // that list. For example, "OT" with book 0 and chapter 3 shows the first Old Testament
        // name followed by " 3".
        if (audioPlaylist.get(position).getTestament().equals("OT")) {
            holder.title.setText(sqliteHelperBible.getOldTestamentBooks().get(audioPlaylist.get(position).getBook()) + " " + audioPlaylist.get(position).getChapter());
        } else {
            holder.title.setText(sqliteHelperBible.getNewTestamentBooks().get(audioPlaylist.get(position).getBook()) + " " + audioPlaylist.get(position).getChapter());
        }
        // For example, version "KJV" with name "King James Version" gives "KJV (King James
        // Version)".
        holder.subtitle.setText(audioPlaylist.get(position).getVersion() + " (" + audioPlaylist.get(position).getVersionName() + ")");

        // LayDown keeps the delete button fixed under the row while the top layer slides away.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        holder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }
        });
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return audioPlaylist.size();

    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells the swipe manager which view id inside each row is the SwipeLayout it controls.
        return R.id.swipe;
    }

    public interface OnPlaylistItemClickListener {
        void onItemClick(View v, AudioPlaylist item, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, AudioPlaylist item, int position);
    }

    public interface OnDeleteItemClickListener {
        void onItemClick(View v, AudioPlaylist item, int position);
    }

    /**
     * Looks up the row's views once per inflated row, so binding does no view searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title, subtitle;
        SwipeLayout swipeLayout;
        RelativeLayout playListLayout;
        Button deleteBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            playListLayout = (RelativeLayout) itemView.findViewById(R.id.playlistItemLayout);
            deleteBtn = (Button) itemView.findViewById(R.id.delete);
        }
    }
}
