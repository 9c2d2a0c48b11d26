/*
 * Lists highlight colours, showing each colour's name, its highlight count and its image. Tapping
 * a row starts ActivityColorHighlights with the colour name and row position as extras. It also
 * stores both values in static fields on ActivityMain. Each ViewHolder constructor reads the title
 * and description colours from SharedPrefsHelper into adapter fields, and onBindViewHolder applies
 * them to the row text.
 */
package com.app.vsionteq.omega.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityColorHighlights;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.model.HighlightColors;

import java.util.ArrayList;
import java.util.List;

public class HighlightColorAdapter extends RecyclerView.Adapter<HighlightColorAdapter.ViewHolder> {

    /**
     * Public and replaced by the caller's list in the constructor; rows come from this list by
     * position.
     */
    public List<HighlightColors> items = new ArrayList<>();
    private Activity ctx;
    int titleColor;
    int descColor;

    public HighlightColorAdapter(Activity context, List<HighlightColors> items) {
        ctx = context;
        this.items = items;
    }

    @NonNull
    @Override
    public HighlightColorAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_highlight, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HighlightColorAdapter.ViewHolder holder, final int position) {
        final HighlightColors highlight = items.get(position); //Highlight Colors

        holder.colorName.setText(highlight.colorName);
        holder.colorName.setTextColor(titleColor);
        // The count is turned into a String because setText with an int would look it up as a
        // string resource id.
        holder.counter.setText(String.valueOf(highlight.colorCount));
        holder.counter.setTextColor(descColor);

        // The colour field holds a drawable resource id, not a colour value.
        holder.colorImg.setImageResource(highlight.color);
        // The listener captures the bound position and item, so the extras describe the row as it
        // was when bound.
        holder.colorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ActivityColorHighlights.class);
                // The receiving activity reads these under the keys "color" and "position".
                intent.putExtra("color", highlight.colorName);
                intent.putExtra("position", position);
                v.getContext().startActivity(intent);
                // Keeping the last opened colour and position on ActivityMain lets other screens
                // read them without the intent.
                ActivityMain.prevHighlightColor = highlight.colorName;
                ActivityMain.prevHighlightColorPosition = position;
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever the list is reordered.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView colorName;
        public ImageView colorImg;
        public TextView counter;
        public RelativeLayout colorLayout;

        /**
         * Besides finding the row views, the constructor overwrites the adapter-wide colours from
         * preferences, so rows bound later use the values read by the newest holder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            colorName = itemView.findViewById(R.id.text);
            colorImg = itemView.findViewById(R.id.color_img);
            counter = itemView.findViewById(R.id.counter);
            colorLayout = itemView.findViewById(R.id.highlight_details_layout);
            titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
            descColor = (int) SharedPrefsHelper.getInstance().get("descColor");
        }
    }
}
