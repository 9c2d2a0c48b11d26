/*
 * Supplies a fixed number of PageBlogFragment pages to a ViewPager and also acts as its page
 * transformer. getItem builds each fragment with a starting scale, and transformPage rescales each
 * page's MyLinearLayout root as it scrolls, so the centred page is full size and its neighbours
 * shrink. transformPage also applies the blog font size from preferences to the page's text and
 * sets the page background each time it runs.
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.vsionteq.omega.LinearLayout.MyLinearLayout;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBlog;
import com.app.vsionteq.omega.fragment.PageBlogFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;

public class BlogPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.PageTransformer{

    private FragmentManager fm;
    private Context context;
    /**
     * A page in the centre is drawn at 1.0, a page one position away at 0.9, and DIFF_SCALE is the
     * roughly 0.1 shrink per page of distance.
     */
    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = BIG_SCALE * 0.9f;
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    private MyLinearLayout cur = null;
    private MyLinearLayout next = null;

    public BlogPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.fm = fm;
        this.context = context;
    }

    @Override
    public Fragment getItem(int pos) {
        // Only the page at index 1 starts at full size; every other page starts at 0.9, matching
        // how transformPage scales pages next to a centred one.
        float scale = BIG_SCALE;
        if (pos == 1)
            scale = BIG_SCALE;
        else
            scale = SMALL_SCALE;

        // Since pos never exceeds getCount, the modulo leaves it unchanged; it only matters if
        // more pages than PAGES were ever requested.
        int position = pos % ActivityBlog.PAGES;
        return PageBlogFragment.newInstance(context,position, scale);
    }

    @Override
    public int getCount() {
        return ActivityBlog.PAGES;
    }

    @Override
    public void transformPage(View page, float position) {
        MyLinearLayout myLinearLayout = (MyLinearLayout) page.findViewById(R.id.root);

        RelativeLayout bgLayout = page.findViewById(R.id.content);

        TextView bookmarkText = (TextView) page.findViewById(R.id.post_text);
        // The stored font size, 18 if nothing is saved, is read as an int and applied in scaled
        // pixels, so it follows the user's system text-size setting.
        float size = (int) SharedPrefsHelper.getInstance().get("vofd_font_size_blog",18);
        bookmarkText.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        if (position == 0.0f)
        {
            bgLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blog_bg));
        }
        else {
            bgLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blog_bg));
        }

        // Pages shrink the further they are from the centre, never below zero.
        float scale;
        // For a page half a page to the right (0.5) the scale is 1.0 - 0.1 × 0.5 = 0.95; for one
        // two pages to the left (-2) it is 1.0 + 0.1 × -2 = 0.8.
        if (position > 0) {
            scale = BIG_SCALE - DIFF_SCALE * position;
        } else {
            scale = BIG_SCALE + DIFF_SCALE * position;
        }

        // The scale would only go below zero for a page more than about 10 positions away.
        if(scale < 0){
            scale = 0;
        }
        myLinearLayout.setScaleBoth(scale);

    }

    @Override
    public int getItemPosition(Object object) {
        // Keeps the default pager behaviour, which treats existing pages as unchanged rather than
        // forcing them to be recreated.
        return super.getItemPosition(object);
    }

}
