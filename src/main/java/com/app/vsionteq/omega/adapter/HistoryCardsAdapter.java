/*
 * Supplies a pager with one HistoryCardFragment per History entry and also acts as the pager's
 * page transformer, resizing each card as it scrolls. getItem builds a fragment from the entry at
 * the requested position, and getCount follows the size of the list. While the pager scrolls,
 * transformPage receives each page with its offset from the centre, reapplies the history font
 * size and background, and scales the root layout. getItemPosition reports card fragments as
 * POSITION_NONE, so notifyDataSetChanged makes the pager rebuild them instead of reusing them.
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.vsionteq.omega.LinearLayout.MyLinearLayout;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.fragment.HistoryCardFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.model.History;

import java.util.ArrayList;
import java.util.List;

public class HistoryCardsAdapter extends FragmentStatePagerAdapter implements ViewPager.PageTransformer {

    public final static float BIG_SCALE = 1.0f;
    public final static float SMALL_SCALE = 0.9f;
    /**
     * About 0.1: the amount a card shrinks for each full page of offset from the centre.
     */
    public final static float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    SparseArray<View> views = new SparseArray<>();
    private List<History> historyList =  new ArrayList<History>();
    private Context context;
    private FragmentManager fm;

    public HistoryCardsAdapter(Context context, FragmentManager fm, List<History> historyList) {
        super(fm);
        this.fm = fm;
        this.context = context;
        // The adapter keeps the caller's list reference, so getCount and getItem see any later
        // changes the caller makes to that list.
        this.historyList = historyList;
    }

    @Override
    public Fragment getItem(int position) {

        // Only page 1 starts at full size and the others start at 0.9. transformPage sets the real
        // scale once the pager runs it.
        float scale = position == 1 ? BIG_SCALE : SMALL_SCALE;
        return HistoryCardFragment.newInstance(context, position, scale, historyList.get(position));
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public void transformPage(View view, float position) {
        MyLinearLayout myLinearLayout = view.findViewById(R.id.root);
        LinearLayout linearLayout = view.findViewById(R.id.content);
        TextView textView = view.findViewById(R.id.verse_text);
        TextView textViewDetails = view.findViewById(R.id.txt_verse_details);
        // Read on every transform call, with a default of 18sp, so a changed history font size
        // shows up on the next scroll frame.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(SharedPrefsHelper.getInstance().getInt("vofd_font_size_history", 18)));
        if (position == 0.0f) {
            linearLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home_bg));
        } else {
            linearLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home_bg));
        }

        // The scale shrinks linearly with distance from the centre. Offset 0 gives 1.0, offset 0.5
        // gives 1 - 0.05 = 0.95, and offset -2 gives 1 - 0.2 = 0.8. The clamp below only matters
        // when the offset is beyond ±10.
        float scale = position > 0 ? (BIG_SCALE - position * DIFF_SCALE) :(BIG_SCALE + position * DIFF_SCALE);
        if (scale < 0) scale = 0;
        myLinearLayout.setScaleBoth(scale);
    }

    // No state is saved for the pages.
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        int itemPosition;
        // POSITION_NONE tells the pager to destroy the card and ask getItem again. Any other
        // object is reported at position 1.
        if (object instanceof HistoryCardFragment) {
            itemPosition = POSITION_NONE;
        } else {
            itemPosition = 1;
        }
        return itemPosition;
    }
}
