/*
 * Shows the user's permanently bookmarked blog posts as swipeable rows and lets each one be opened
 * or un-bookmarked. onCreateViewHolder inflates a row, and the ViewHolder constructor also loads
 * the title and description colours into adapter fields that onBindViewHolder then applies.
 * Binding fills in the text, wires a delete button that clears the bookmark in SqliteHelperBlog
 * and drops the row through removeAt, and wires a row tap that opens ActivityBlogFullScreen. The
 * swipe manager has to be told about every bound row so it can track which rows are swiped open.
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBlogFullScreen;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBlog;
import com.app.vsionteq.omega.model.BlogModel;
import com.app.vsionteq.omega.view.DateUtils;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class BlogBookmarkAdapter extends RecyclerSwipeAdapter<BlogBookmarkAdapter.ViewHolder> {

    private Context ctx;
    private ArrayList<BlogModel> blogModel;
    /**
     * Written by every ViewHolder constructor from preferences rather than by the adapter
     * constructor, so they are set before the first bind and shared by all rows.
     */
    int titleColor,descColor;

    /**
     * Keeps the open or closed swipe state per adapter position; it finds each row's SwipeLayout
     * through getSwipeLayoutResourceId.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    public BlogBookmarkAdapter(Context ctx, ArrayList<BlogModel> blogModel) {
        this.ctx = ctx;
        this.blogModel = blogModel;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bookmarks_bible, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final BlogModel blog = blogModel.get(position);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM yyyy");
        // Today's date in day, short month and year form, captured now and stamped onto the model
        // if the user removes this bookmark.
        final String formattedDate = simpleDateFormat.format(calendar.getTime());

        // Titles longer than 30 characters are cut to their first 30 plus "...", so a 45-character
        // title shows as 33 characters; one of exactly 30 is shown whole.
        if(blog.getTitle().length() > 30){
            holder.text.setText(blog.getTitle().substring(0,30) +"...");
        }else{
            holder.text.setText(blog.getTitle());
        }
        // The second line shows when the post was bookmarked, not when it was written.
        holder.date.setText(DateUtils.convertDate(blog.bookmark_date_permanent));

        holder.text.setTextColor(titleColor);
        holder.date.setTextColor(descColor);

        holder.deleteBtn.setTextColor(titleColor);

        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing the permanent bookmark flag to 0 is what takes the post out of the
                // bookmark list once the change is saved below.
                blog.setIsbookmark_permanent(0);
                blog.setBookmark_date_permanent(formattedDate);

                // The row leaves the in-memory list before the database is updated, then its swipe
                // state at this position is closed.
                removeAt(position);
                SqliteHelperBlog.getInstance().updateBookmarks(blog);
                mItemManger.closeItem(position);
            }
        });

        holder.bookmarkLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only the title is passed, under the "stringValue" key, for the full-screen
                // screen to use.
                Intent intent = new Intent(ctx, ActivityBlogFullScreen.class);
                intent.putExtra("stringValue", blog.getTitle());
                v.getContext().startActivity(intent);

            }

        });

        // Must run on every bind so a recycled row reflects the swipe state of its new position
        // instead of the old one.
        mItemManger.bindView(holder.itemView, position);

    }

    public void removeAt(int position) {
        blogModel.remove(position);
        notifyItemRemoved(position);
        // Click listeners capture the position they were bound with, so rows from the removed
        // position onward are rebound to pick up their shifted positions.
        notifyItemRangeChanged(position, blogModel.size());
    }

    @Override
    public int getItemCount() {
        return blogModel.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public TextView date;
        public Button deleteBtn;
        public RelativeLayout bookmarkLayout;
        public SwipeLayout swipeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            date = (TextView) itemView.findViewById(R.id.counter);
            deleteBtn = (Button) itemView.findViewById(R.id.delete);
            bookmarkLayout = (RelativeLayout) itemView.findViewById(R.id.bookmark_details_layout);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);

            // These casts assume both preference keys hold ints.
            titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
            descColor = (int) SharedPrefsHelper.getInstance().get("descColor");

        }

    }

    /**
     * Every row uses the same SwipeLayout id from the inflated row layout.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }
}
