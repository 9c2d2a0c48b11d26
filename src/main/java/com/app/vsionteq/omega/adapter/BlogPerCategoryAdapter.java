/*
 * Lists the blogs filed under a single tag category, letting the user open one or remove it from
 * the category. Binding enables swiping and the delete button only for blogs that carry a
 * permanent tag value; delete asks for confirmation, calls SqliteHelperBlog.updateBlogTagCategory
 * and drops the row. A row tap first checks for a network connection, stores the blog locally when
 * no blog with that title exists yet, and then opens ActivityBlogFullScreen. Row colours come from
 * preferences that each ViewHolder constructor writes into adapter fields, and the swipe manager
 * tracks which rows are open.
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

import java.util.ArrayList;

public class BlogPerCategoryAdapter extends RecyclerSwipeAdapter<BlogPerCategoryAdapter.ViewHolder> {

    private Context ctx;
    private ArrayList<BlogModel> blogModels;
    /**
     * The category whose list this adapter shows, passed to the database when a blog is removed
     * from it.
     */
    String tagCategory;
    /**
     * titleColor is loaded from the blogTagsTitle preference and descColor from titleColor, by
     * every ViewHolder constructor.
     */
    int titleColor,descColor;

    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    public BlogPerCategoryAdapter(Context ctx, ArrayList<BlogModel> blogModels, String tagCategory) {
        this.ctx = ctx;
        this.blogModels = blogModels;
        this.tagCategory = tagCategory;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bookmarks, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final BlogModel blog = blogModels.get(position);

        // Both a null and an empty tag value turn off swiping and the delete button, so such rows
        // cannot be removed from here.
        if (blog.getIstagged_permanent() != null && !blog.getIstagged_permanent().isEmpty()){
            holder.swipeLayout.setEnabled(true);
            holder.deleteBtn.setEnabled(true);
            holder.swipeLayout.setSwipeEnabled(true);
        }else{
            holder.swipeLayout.setEnabled(false);
            holder.deleteBtn.setEnabled(false);
            holder.swipeLayout.setSwipeEnabled(false);
        }

        holder.text.setText(blog.getTitle());
        holder.text.setTextColor(titleColor);
        // Unlike the bookmark list, the date shown is when the blog was created.
        holder.date.setText(DateUtils.convertDate(blog.getDateCreated()));
        holder.date.setTextColor(descColor);

        // btnDelete and deleteBtn reference the same view, so enabling or disabling deleteBtn
        // above also governs this listener's button.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(ctx.getResources().getString(R.string.delete_tagged_blog));
                builder.setMessage(ctx.getResources().getString(R.string.delete_tagged_blog_prompt));
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the blog's id, its tag value, this category and both stored dates
                        // to the database before the row is taken out of the list.
                        SqliteHelperBlog.getInstance().updateBlogTagCategory(blog.getBlogId(), blog.getIstagged_permanent(),
                                tagCategory, blog.getBookmark_date_permanent(),blog.getTagged_date_permanent());
                        mItemManger.closeAllItems();
                        // The removal is announced, the model is dropped, and notifyDataSetChanged
                        // then rebinds all rows so the positions captured by listeners stay
                        // correct.
                        notifyItemRemoved(position);
                        blogModels.remove(position);
                        notifyDataSetChanged();

                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        // Called on every bind so a recycled row takes on its new position's swipe state.
        mItemManger.bindView(holder.itemView, position);

        holder.bookmarkLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Opening a blog needs a connection; without one the user gets a toast near the
                // bottom of the screen and nothing opens.
                boolean connected = isNetworkAvailable(v.getContext());
                if (connected) {
                    // A blog is saved to both the main and the temporary tables only the first
                    // time its title is seen; both branches then open the same screen with the
                    // title and description.
                    if(!SqliteHelperBlog.getInstance().isBlogExist(blog.getTitle())) {
                        SqliteHelperBlog.getInstance().insertBlogEntries(blog);
                        SqliteHelperBlog.getInstance().insertBlogEntriesTemp(blog);

                        Intent intent = new Intent(ctx, ActivityBlogFullScreen.class);
                        intent.putExtra("stringValue", blog.getTitle());
                        intent.putExtra("blogDescription", blog.getDescription());
                        v.getContext().startActivity(intent);
                    }else{
                        Intent intent = new Intent(ctx, ActivityBlogFullScreen.class);
                        intent.putExtra("stringValue", blog.getTitle());
                        intent.putExtra("blogDescription", blog.getDescription());
                        v.getContext().startActivity(intent);
                    }

                }else {
                    Toast toast = Toast.makeText(v.getContext(), R.string.no_internet, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                    toast.show();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return blogModels.size();
    }

    /**
     * Returns true only when there is an active network and it reports being connected; no active
     * network counts as offline.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isConnected()) {
            return true;
        }else {
            return false;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public TextView date;
        public Button deleteBtn;
        public RelativeLayout bookmarkLayout;

        /**
         * Found by the same id as deleteBtn, so both fields point to a single button.
         */
        private Button btnDelete;
        SwipeLayout swipeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            date = (TextView) itemView.findViewById(R.id.counter);
            deleteBtn = (Button) itemView.findViewById(R.id.delete);
            bookmarkLayout = (RelativeLayout) itemView.findViewById(R.id.bookmark_details_layout);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            btnDelete = (Button) itemView.findViewById(R.id.delete);

            // These casts need both preference keys to hold ints.
            titleColor = (int) SharedPrefsHelper.getInstance().get("blogTagsTitle");
            descColor = (int) SharedPrefsHelper.getInstance().get("titleColor");

        }

    }

    /**
     * Every row uses the same SwipeLayout id from the row layout.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }
}
