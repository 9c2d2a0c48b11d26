package com.app.vsionteq.omega.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.vsionteq.omega.R;

//Custom adapter class to show a listview of highlight colors with images
public class CustomListViewHighlight extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] highlight;
    private final Integer[] imageId;
    private final Integer[] count;

    //Constructor to get items from activity
    public CustomListViewHighlight(Activity context, String[] highlight, Integer[] imageId, Integer[] count) {
        // Only the highlight array passed to the superclass drives the row count. The layout given
        // here is not the one inflated in getView.
        super(context, R.layout.activity_highlighters, highlight);
        this.context = context;
        this.highlight = highlight;
        this.imageId = imageId;
        this.count = count;
    }

    //Override getView method to inflate the row layout and fill its text and image
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        //inflates the row
        @SuppressLint("ViewHolder") View rowView = inflater.inflate(R.layout.row_highlighters, null, true);
        TextView tvColorHighlight = (TextView) rowView.findViewById(R.id.tvColorHighlight);
        ImageView imgHighlight = (ImageView) rowView.findViewById(R.id.imgHighlight);
        // highlight and imageId are read at the same position, so imageId must be at least as long
        // as highlight or this throws ArrayIndexOutOfBoundsException.
        tvColorHighlight.setText(highlight[position]);
        imgHighlight.setImageResource(imageId[position]);
        return rowView;
    }
}
