/*
 * Supplies the home pager with PageHomeFragment.PAGES MyFragment pages and also acts as its page
 * transformer, styling and scaling each page as it scrolls. On every transform call it reapplies
 * the verse font size and one of six backgrounds chosen by the votdBg preference, then passes the
 * scale and offset to MyLinearLayout.setScaleBothCard. The static pager and linearLayout fields
 * hold the pager given to the latest constructor and the content layout of the page transformed
 * last. Before reporting each page's position, getItemPosition refreshes it with update().
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.vsionteq.omega.LinearLayout.MyLinearLayout;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.fragment.MyFragment;
import com.app.vsionteq.omega.fragment.PageHomeFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;

public class MyPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.PageTransformer {

    public static final float BIG_SCALE = 1.0f;
    /**
     * Works out to 0.9, which makes DIFF_SCALE about 0.1 per page of offset.
     */
    public static final float SMALL_SCALE = BIG_SCALE * 0.90f;
    public static final float NEW_SCALE = 1.5f;
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    public static LinearLayout linearLayout;
    public static ViewPager pager;
    private Context context;
    private FragmentManager fm;
    private MyLinearLayout cur = null;
    private MyLinearLayout next = null;

    public MyPagerAdapter(Context context, FragmentManager fm, ViewPager horizontal_pager) {
        super(fm);
        this.fm = fm;
        this.context = context;
        // The field is static, so each new adapter overwrites the pager seen by all other code.
        pager = horizontal_pager;
    }

    @Override
    public int getItemPosition(Object object) {
        // Refresh the fragment before reporting its position
        MyFragment fragment = (MyFragment) object;
        if (fragment != null) {
            fragment.update();
        }
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {
        // the page at position 1 starts at full size, the others smaller
        float scale = position == 1 ? BIG_SCALE : SMALL_SCALE;
        // Because getCount is PAGES, position is always below PAGES and pos equals position. The
        // modulo only keeps the index in range.
        int pos = position % PageHomeFragment.PAGES;
        return MyFragment.newInstance(context, pos, scale);
    }

    @Override
    public int getCount() {
        return PageHomeFragment.PAGES;
    }

    @Override
    public void transformPage(View view, float position) {
        LinearLayout layoutView = view.findViewById(R.id.layout);
        MyLinearLayout myLinearLayout = view.findViewById(R.id.root);
        // This static field is overwritten for each page passed in, so after a scroll it refers to
        // whichever page was transformed last.
        linearLayout = view.findViewById(R.id.content);
        TextView textView = view.findViewById(R.id.verse_text);
        TextView textView2 = view.findViewById(R.id.txt_verse_details2);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(SharedPrefsHelper.getInstance().getInt("vofd_font_size", 18)));

        // votdBg 0 to 3 use maryGold detail text and 4 to 5 use white, each with its own
        // background. Any other value leaves the page's background and detail colour unchanged.
        if (SharedPrefsHelper.getInstance().get("votdBg",0) == 0) {
            linearLayout.setBackground(context.getResources().getDrawable(R.drawable.home_bg));
            textView2.setTextColor(context.getResources().getColor(R.color.maryGold));
        }
        else if (SharedPrefsHelper.getInstance().get("votdBg",0) == 1) {
            linearLayout.setBackground(context.getResources().getDrawable(R.drawable.home_bg_yellow));
            textView2.setTextColor(context.getResources().getColor(R.color.maryGold));
        }
        else if (SharedPrefsHelper.getInstance().get("votdBg",0) == 2) {
            linearLayout.setBackground(context.getResources().getDrawable(R.drawable.home_bg_green));
            textView2.setTextColor(context.getResources().getColor(R.color.maryGold));
        }
        else if (SharedPrefsHelper.getInstance().get("votdBg",0) == 3) {
            linearLayout.setBackground(context.getResources().getDrawable(R.drawable.home_bg_blue));
            textView2.setTextColor(context.getResources().getColor(R.color.maryGold));
        }
        else if (SharedPrefsHelper.getInstance().get("votdBg",0) == 4) {
            linearLayout.setBackground(context.getResources().getDrawable(R.drawable.home_bg_pink));
            textView2.setTextColor(context.getResources().getColor(R.color.color_white));
        }
        else if (SharedPrefsHelper.getInstance().get("votdBg",0) == 5) {
            linearLayout.setBackground(context.getResources().getDrawable(R.drawable.home_bg_purple));
            textView2.setTextColor(context.getResources().getColor(R.color.color_white));
        }

        // Same linear shrink as the history cards. Offset -0.3 gives 1 - 0.03 = 0.97, and only
        // offsets beyond ±10 reach the clamp at 0.
        float scale = position > 0 ? (BIG_SCALE - position * DIFF_SCALE) :(BIG_SCALE + position * DIFF_SCALE);
        if (scale < 0) scale = 0;
int alpha = ColorUtils.setAlphaComponent(context.getResources().getColor(R.color.pastelRed), 0);
        linearLayout.setAlpha(alpha);
        // The offset is passed along with the scale and content layout, so setScaleBothCard can
        // also use the page's position.
        myLinearLayout.setScaleBothCard(scale, linearLayout, position);
    }
}
