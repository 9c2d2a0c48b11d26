/*
 * Shows each AudioBibleVersionProperties as a row, with its narrated abbreviation as the title and
 * its audio Bible title as the subtitle, both coloured from preferences. The fromBible flag, fixed
 * at construction, decides what a tap does. Either the abbreviation goes to the registered
 * listener, or ActivityAudioDetailed starts with the title under "version" and the abbreviation
 * under "abbv". The adapter keeps the caller's list object itself, so changes to that list show
 * only after the adapter is notified.
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityAudioDetailed;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.model.AudioBibleVersionProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the audio Bible versions. From the Bible screen a tap hands the version back through the
 * listener; otherwise it opens the version's books in ActivityAudioDetailed.
 */
public class VersionAudioAdapter extends RecyclerView.Adapter<VersionAudioAdapter.ViewHolder> {

    /**
     * These fields are shared by all rows. Every new ViewHolder reads both again, so binding uses
     * the colours read by the most recently created holder.
     */
    int titleColor, descColor;
    private Context ctx;
    private boolean fromBible;
    /**
     * The constructor replaces this empty list with the one passed in.
     */
    private List<AudioBibleVersionProperties> items = new ArrayList<>();
    /**
     * Used only when fromBible is true. It may stay null, and then such taps do nothing.
     */
    private OnAudioVersionClickListener onAudioVersionClickListener;

    public interface OnAudioVersionClickListener {
        void onItemClick(String audioVersion);
    }

    public void setOnAudioVersionClickListener(OnAudioVersionClickListener onAudioVersionClickListener) {
        this.onAudioVersionClickListener = onAudioVersionClickListener;
    }

    public VersionAudioAdapter(Context context, List<AudioBibleVersionProperties> versions, boolean isFromBible) {
        this.ctx = context;
        items = versions;
        fromBible = isFromBible;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView abbreviation, versionName;
        public LinearLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            // The whole row is the click target, so the layout must declare version_relativeLayout
            // as a LinearLayout or this cast fails.
            relativeLayout = (LinearLayout) itemView.findViewById(R.id.version_relativeLayout);
            abbreviation = (TextView) itemView.findViewById(R.id.title);
            versionName = (TextView) itemView.findViewById(R.id.subtitle);
            // row_version is shared with the text versions; audio rows have no download state.
            itemView.findViewById(R.id.statusIcon).setVisibility(View.GONE);
            itemView.findViewById(R.id.statusIcon2).setVisibility(View.GONE);
            itemView.findViewById(R.id.progress_download).setVisibility(View.GONE);
            itemView.findViewById(R.id.installedText).setVisibility(View.GONE);
            itemView.findViewById(R.id.txt_update_label).setVisibility(View.GONE);
            // get returns the stored Object, so these casts need both keys to have been saved as
            // Integers.
            titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
            descColor = (int) SharedPrefsHelper.getInstance().get("descColor");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_version, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener captures this row's version. Binding a recycled holder sets
        // a new listener in place of the old one, so a tap never acts on a stale item.
        final AudioBibleVersionProperties version = items.get(position);
        holder.abbreviation.setText(version.narrated_bible_abbr);
        holder.abbreviation.setTextColor(titleColor);
        holder.versionName.setText(version.audio_bible_title);
        holder.versionName.setTextColor(descColor);

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromBible) {
                    if (onAudioVersionClickListener != null) {
                        onAudioVersionClickListener.onItemClick(version.narrated_bible_abbr);
                    }
                } else {
                    // ctx is the Application, so the activity needs a new task.
                    Intent intent = new Intent(ctx, ActivityAudioDetailed.class);
                    // The activity receives both the display title and the abbreviation; only the
                    // latter is what the listener path passes on.
                    intent.putExtra("version", version.audio_bible_title);
                    intent.putExtra("abbv", version.narrated_bible_abbr);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
