/*
 * Shows a list of Information records as rows with a title and a formatted date, and opens a
 * tapped record in FragmentViewNotes. onBindViewHolder first turns the record's stored timestamp
 * text into a java.sql.Timestamp, trying several string forms, and then builds a "<month> <day>,
 * <year>" label from NotesUtil. The click listener replaces the R.id.container fragment through
 * the FragmentManager passed in, adds it to the back stack and sets static state on
 * PageNotesFragment. The text colours are adapter fields written by every ViewHolder constructor
 * from SharedPrefsHelper, so they are set before any bind reads them.
 */
package com.app.vsionteq.omega.adapter;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.fragment.FragmentViewNotes;
import com.app.vsionteq.omega.fragment.PageNotesFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.model.Information;
import com.app.vsionteq.omega.utils.NotesUtil;
import com.daimajia.swipe.SwipeLayout;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ContentsListAdapter extends RecyclerView.Adapter<ContentsListAdapter.ViewHolder> {

    /**
     * Placeholder until the constructor stores the caller's list; rows are read from that list by
     * position, so changes the caller makes to it show up after a notify call.
     */
    List<Information> data = Collections.emptyList();
    private Context ctx;
    private FragmentManager fm;
    /**
     * Written by each ViewHolder constructor from the "titleColor" preference and used for both
     * the title and the date text.
     */
    int titleColor;
    int descColor;
    /**
     * Holds the position of the last tapped row; the click handler sets it and then reads the
     * record at that index.
     */
    private int selectedPosition;

    public ContentsListAdapter(Context context, List<Information> data, FragmentManager fm) {
        ctx = context;
        this.data = data;
        this.fm = fm;
    }

    @NonNull
    @Override
    public ContentsListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contents, parent, false);
        return new ContentsListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentsListAdapter.ViewHolder holder, final int position) {
        final Information current = data.get(position);
        // A stored value already in JDBC escape form, such as "2021-03-04 05:06:07", passes this
        // first attempt and keeps its text unchanged for the checks below.
        String string = current.getTimestamp();
        Timestamp timestamp;
        try{
            string = current.getTimestamp();
           timestamp = Timestamp.valueOf(current.getTimestamp());
        }
        catch(Exception e){
            // Timestamp.valueOf needs fractional seconds for some stored formats
            string = current.getTimestamp()+".123";

        }

        // Text with an AM/PM marker is parsed and reformatted with a pattern that has no marker
        // field, so only the date and clock digits are kept: "2021-03-04 05:06:07 PM" becomes
        // "2021-03-04 05:06:07", which Timestamp.valueOf accepts.
        if(string.contains("PM") || string.contains("AM") || string.contains("pm") || string.contains("am")){
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date date = null;
            try {
                date = inputFormat.parse(string);
                DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                string = outputFormat.format(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }


        }
        // Second attempt on the possibly rewritten text; if it still fails, the text goes through
        // the same parse and reformat before a last Timestamp.valueOf call whose exception is not
        // caught here.
        try{timestamp = Timestamp.valueOf(string);}
        catch(Exception e){
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date date = null;
            try {
                date = inputFormat.parse(string);
                DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                string = outputFormat.format(date);

            } catch (ParseException f) {
                f.printStackTrace();
            }

            Log.d("notes111","outside with: "+string);
            timestamp = Timestamp.valueOf(string);
        }
        String timestampMonth = NotesUtil.getInstance().timestampToMonth(timestamp);
        String timestampDay = NotesUtil.getInstance().timestampToDay(timestamp);
        String timestampYear = NotesUtil.getInstance().timestampToYear(timestamp);
        String title = current.getTitle();

        // A null or empty title shows the untitled label in parentheses instead of a blank row.
        if (title == null || title.isEmpty()){
            holder.text.setText("("+ctx.getResources().getString(R.string.untitled_label)+")");
        }else{
            holder.text.setText(title);
        }
        holder.text.setTextColor(titleColor);
        holder.date.setText(timestampMonth+" "+timestampDay+", "+timestampYear);
        holder.date.setTextColor(titleColor);
        // The listener captures the position from bind time, so the record it opens is the one at
        // that index of data when the tap happens.
        holder.itemViewListener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                selectedPosition = position;
                // The viewer type is set before the fragment is created so PageNotesFragment knows
                // the view was opened from the contents list.
                PageNotesFragment.typeSelectedViewer = PageNotesFragment.typeSelectedContents;
                FragmentViewNotes fragmentViewNotes;

                fragmentViewNotes = FragmentViewNotes.newInstance("View",data.get(selectedPosition).getReference());
                FragmentTransaction transaction = fm.beginTransaction();
                // Replacing under the tag "FragmentViewNotes" and adding to the back stack lets
                // Back return to this list; a failing commit, for example one made after the state
                // is saved, is only printed.
                transaction.replace(R.id.container,fragmentViewNotes , "FragmentViewNotes");
                try {
                    transaction.addToBackStack("FragmentViewNotes");
                    transaction.commit();
                }catch (Exception e){
                    e.printStackTrace();
                }

                // This flag is set even when the commit above threw.
                PageNotesFragment.getInstance().contentViewNotes = true;
            }
        });

    }
    @Override
    public int getItemCount() {

        return data.size();
    }

    /**
     * Binds the row's container, title and date views; its constructor also refreshes the
     * adapter-wide colours, so each newly created holder overwrites them with the current
     * preferences.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        protected TextView text;
        protected TextView date ;
        SwipeLayout swipeLayout;
        private RelativeLayout itemViewListener;


        public ViewHolder(View itemView) {
            super(itemView);

            itemViewListener = (RelativeLayout) itemView.findViewById(R.id.itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            date = (TextView) itemView.findViewById(R.id.date);
            titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
            descColor = (int) SharedPrefsHelper.getInstance().get("descColor");

        }



    }


}
