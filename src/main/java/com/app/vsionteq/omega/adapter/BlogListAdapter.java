/*
 * Lists blog tag categories with their item counts as swipeable rows offering edit and delete
 * actions. A row tap opens ActivityTagList for that category, edit hands the category name to the
 * OnItemClicked listener supplied by the caller, and delete removes the category through
 * SqliteHelperBlog after a confirmation dialog, but only when the category holds no items. Text
 * colours come from preferences, read by each ViewHolder constructor into adapter fields that
 * binding then applies. The swipe manager tracks which rows are open and must be bound for every
 * row.
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.Listeners.OnItemClicked;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityTagList;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBlog;
import com.app.vsionteq.omega.model.BlogCategoryModel;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import java.util.ArrayList;

public class BlogListAdapter extends RecyclerSwipeAdapter<BlogListAdapter.ViewHolder> {

    private Context ctx;
    /**
     * Colours for the category name and action buttons (blogTagsTitle) and for the count
     * (descColor), set by every ViewHolder constructor.
     */
    int blogTagsTitle,descColor;
    /**
     * Receives the edit action; it is expected to handle showing any edit UI.
     */
    OnItemClicked listener;

    private ArrayList<BlogCategoryModel> blogCategoryModels;

    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    public BlogListAdapter(Context ctx, SqliteHelperBlog sqlite, ArrayList<BlogCategoryModel> blogCategoryModels, OnItemClicked listener) {
        this.ctx = ctx;
        this.blogCategoryModels = blogCategoryModels;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Skips binding altogether when the list is empty.
        if (blogCategoryModels.size() > 0) {
            final BlogCategoryModel blog = blogCategoryModels.get(position);
            holder.text.setText(blog.getCategory());
            holder.text.setTextColor(blogTagsTitle);

            // The int count is turned into text by concatenating with an empty string, so a count
            // of 3 shows as "3".
            holder.counter.setText(blog.getItemCount()+"");
            holder.counter.setTextColor(descColor);

            holder.btnEdit.setTextColor(blogTagsTitle);
            holder.btnDelete.setTextColor(blogTagsTitle);

            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The category name is passed under the "getString" key so the tag list screen
                    // can load the blogs in it.
                    Intent i = new Intent(ctx, ActivityTagList.class);
                    i.putExtra("getString", blog.getCategory());
                    ctx.startActivity(i);
                }
            });

            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // A category that still has items cannot be deleted; the user just sees a
                    // toast near the bottom of the screen, raised 50 pixels.
                    if (blog.getItemCount() > 0) {
                        Toast toast = Toast.makeText(ctx, R.string.tag_contains_items, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                        toast.show();
                    } else {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setTitle(ctx.getResources().getString(R.string.delete_tag));
                        builder.setMessage(ctx.getResources().getString(R.string.delete_tag_prompt));
                        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The category is removed from the database first, then all open
                                // swipe rows are closed before the list changes.
                                SqliteHelperBlog.getInstance().deleteTagCategory(blog.getCategory());
                                mItemManger.closeAllItems();
                                // The removal is announced, the model is dropped, and then
                                // notifyDataSetChanged rebinds every row so the positions captured
                                // by click listeners match the shortened list.
                                BlogListAdapter.this.notifyItemRemoved(position);
                                blogCategoryModels.remove(position);
                                BlogListAdapter.this.notifyDataSetChanged();
                            }
                        });
                        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }

                }
            });

            holder.btnEdit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Closing only this row's swipe after the callback leaves the others as
                        // they were.
                        listener.onItemClick(v, blog.getCategory());
                        mItemManger.closeItem(position);
                    } catch (WindowManager.BadTokenException e) {
                        Log.e("WindowManagerBad ", e.toString());
                    }
                }

            });

            // Registers this row's swipe state for its position on every bind, including for
            // recycled rows.
            mItemManger.bindView(holder.itemView, position);

        }
    }

    @Override
    public int getItemCount() {
        return blogCategoryModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_blog, parent, false);
        return new ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView text;
        protected TextView counter;
        private Button btnEdit;
        private Button btnDelete;
        SwipeLayout swipeLayout;
        private RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            counter = (TextView) itemView.findViewById(R.id.counter);

            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.containerView);

            btnDelete = (Button) itemView.findViewById(R.id.delete);
            btnEdit = (Button) itemView.findViewById(R.id.edit);

            // Both values must be stored as ints under these keys for the casts to work.
            blogTagsTitle = (int) SharedPrefsHelper.getInstance().get("blogTagsTitle");
            descColor = (int) SharedPrefsHelper.getInstance().get("descColor");

        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells the swipe manager which child of each row is the SwipeLayout.
        return R.id.swipe;
    }
}
