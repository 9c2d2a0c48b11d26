/*
 * Supplies wallpaper thumbnails from an array of drawable ids and marks one position as selected.
 * Each getView inflates a fresh row and shows the image. It sets an accessibility description from
 * a "not selected" or "selected" string plus a per-position image label. The selected row also
 * gets a border background and a visible check mark. changeSelected only stores the new index, so
 * rows already drawn keep their old mark until getView runs for them again.
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;

public class PhotoWallpaperAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    int[] wallpapers;
    private int layoutResourceId;
    /**
     * Position drawn as selected; it is not range-checked, so a value outside 0 to length-1 marks
     * no row.
     */
    private int selected = 0;
    int[] wallpaperFromGallery;

    public PhotoWallpaperAdapter(Context context, int[] wallpapers, int selected) {

        this.context = context;
        this.wallpapers = wallpapers;
        this.selected = selected;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One row per drawable id; an empty array gives no rows.
        return wallpapers.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the passed-in view is ignored, so no state
        // carries over from a previously shown row.
        View v = inflater.inflate(R.layout.row_wallpaper, null);


        RelativeLayout image_border;
        ImageView image, check;
        image = (ImageView) v.findViewById(R.id.image);
        image_border = (RelativeLayout) v.findViewById(R.id.image_border);
        check = (ImageView) v.findViewById(R.id.check);


        // Hidden by default; only the selected row makes it visible further down.
        check.setVisibility(View.GONE);
        image.setImageResource(wallpapers[i]);

        final Resources resources = App.getInstance().getResources();

        // Labels exist for positions 0 to 5 only; from position 6 on, this method sets no
        // description.
        if (i == 0) {
            image.setContentDescription(resources.getString(R.string.notselect) + " " + resources.getString(R.string.image1));
        } else if (i == 1) {
            image.setContentDescription(resources.getString(R.string.notselect) + " " + resources.getString(R.string.image2));
        } else if (i == 2) {
            image.setContentDescription(resources.getString(R.string.notselect) + " " + resources.getString(R.string.image3));
        } else if (i == 3) {
            image.setContentDescription(resources.getString(R.string.notselect) + " " + resources.getString(R.string.image4));
        } else if (i == 4) {
            image.setContentDescription(resources.getString(R.string.notselect) + " " + resources.getString(R.string.image5));
        } else if (i == 5) {
            image.setContentDescription(resources.getString(R.string.notselect) + " " + resources.getString(R.string.image6));
        }



        // Replaces the "not selected" text set above. For example, with selected equal to 2, row 2
        // reads the selected string plus the image3 label and also gets the border and check.
        if (selected == i) {

            if (i == 0) {
                image.setContentDescription(resources.getString(R.string.selected) + " " + resources.getString(R.string.image1));
            } else if (i == 1) {
                image.setContentDescription(resources.getString(R.string.selected) + " " + resources.getString(R.string.image2));
            } else if (i == 2) {
                image.setContentDescription(resources.getString(R.string.selected) + " " + resources.getString(R.string.image3));
            } else if (i == 3) {
                image.setContentDescription(resources.getString(R.string.selected) + " " + resources.getString(R.string.image4));
            } else if (i == 4) {
                image.setContentDescription(resources.getString(R.string.selected) + " " + resources.getString(R.string.image5));
            } else if (i == 5) {
                image.setContentDescription(resources.getString(R.string.selected) + " " + resources.getString(R.string.image6));
            }

            image_border.setBackground(context.getResources().getDrawable(R.drawable.selected_border));
            check.setVisibility(View.VISIBLE);
        }

        return v;
    }

    /**
     * Only stores the index and triggers no redraw; the owning view must request new rows before
     * the mark moves.
     */
    public void changeSelected(int position) {
        this.selected = position;
    }

    static class ViewHolder {
        RelativeLayout image_border;
        ImageView image, check;


    }
}
