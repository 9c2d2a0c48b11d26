/*
 * Lists search folders, with each row showing a file path, an icon and a size text in colours and
 * a font taken from shared preferences. Clicks go to the listener given to the constructor, along
 * with the row's position read at the moment of the click.
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.Listeners.OnItemClickListener;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.model.SearchFolder;

import java.util.List;

public class SearchFolderAdapter extends RecyclerView.Adapter<SearchFolderAdapter.ViewHolder> {
    OnItemClickListener listner;
    private Context context;
    private List<SearchFolder> modelList;
    /**
     * These are shared by all rows. Each new ViewHolder reloads them from the "titleColor" and
     * "descColor" preferences, so binding applies whatever the most recently created holder read.
     */
    int titleColor,descColor;


    public SearchFolderAdapter(Context context, List<SearchFolder> modelList,OnItemClickListener listner)
    {
        this.context = context;
        this.modelList = modelList;
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_folder, parent, false);

        final ViewHolder mViewHolder = new ViewHolder(view);

        // One listener is attached per inflated view rather than per bind. It asks the holder for
        // its current position instead of capturing one, so it stays correct after the view is
        // recycled for another row.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listner.onItemClick(v,mViewHolder.getPosition());
            }
        });

        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final SearchFolder model = modelList.get(position);
        holder.txtTitle.setText(model.getFilepath());
        holder.txtTitle.setTextColor(titleColor);
        // The typeface path comes from the "currentFontStyle" preference, with an asset font as
        // the default. A new Typeface is loaded from assets on every bind.
        holder.txtTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf")));
        holder.imageView.setImageResource(model.getImgID());
        holder.extratxt.setText(model.getFileSize());
        holder.extratxt.setTextColor(descColor);
        holder.extratxt.setTypeface(Typeface.createFromAsset(context.getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle")));

    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imageView;
        TextView extratxt;

        public ViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.folderName);
            imageView = view.findViewById(R.id.img_icon);
            extratxt = view.findViewById(R.id.folderDesc);
            titleColor = SharedPrefsHelper.getInstance().get("titleColor");
            descColor = SharedPrefsHelper.getInstance().get("descColor");

        }
    }

}
