/*
 * Binds each bookmark category's name, in the prefs title colour, to a row whose tap saves the
 * name and picks the next screen.
 */
package com.app.vsionteq.omega.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBlogBookmark;
import com.app.vsionteq.omega.activities.ActivityBookmarkDetails;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.model.BookmarkCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bookmark categories. A tap saves "bookmarkCategory" and opens the verse bookmarks,
 * or the blog bookmarks for a category without "Verse" in its name.
 */
public class BookmarkCategoryAdapter extends RecyclerView.Adapter<BookmarkCategoryAdapter.ViewHolder> {

    /**
     * The empty initial list is replaced by the constructor argument, which is used directly.
     */
    public List<BookmarkCategory> items = new ArrayList<>();
    private Context ctx;
    /**
     * Set by the ViewHolder constructor, which runs before onBindViewHolder reads it.
     */
    int titleColor;

    public BookmarkCategoryAdapter(Context context, List<BookmarkCategory> items) {
        ctx = context;
        this.items = items;
    }

    @NonNull
    @Override
    public BookmarkCategoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_highlight, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BookmarkCategoryAdapter.ViewHolder holder, int position) {
        // Final so the click listener can read it when the tap happens.
        final BookmarkCategory category = items.get(position);

        holder.categoryName.setText(category.getName());
        holder.categoryName.setTextColor(titleColor);

        holder.categoryLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ActivityBookmarkDetails reads this key and only loads categories containing
                // "Verse".
                SharedPrefsHelper.getInstance().save("bookmarkCategory", category.getName());
                // contains is case-sensitive, so "verses" opens the blog bookmarks. This branch
                // casts ctx to Activity, so the adapter must be given an activity context.
                if (category.getName().contains("Verse")) {
                    // ActivityBookmarkDetails starts this screen again on back, so this one closes.
                    ctx.startActivity(new Intent(ctx, ActivityBookmarkDetails.class));
                    ((Activity) ctx).finish();
                } else {
                    // The current screen stays open here, so back returns to the category list.
                    ctx.startActivity(new Intent(ctx, ActivityBlogBookmark.class));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName;
        public RelativeLayout categoryLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.text);
            categoryLayout = itemView.findViewById(R.id.highlight_details_layout);
            // row_highlight is shared with the highlight colours; a category has no image or count.
            itemView.findViewById(R.id.color_img).setVisibility(View.GONE);
            itemView.findViewById(R.id.counter).setVisibility(View.GONE);
            titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
        }
    }
}
