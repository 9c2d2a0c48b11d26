/*
 * Pages through verses in a ViewPager, one page per index of the parallel date, verse and book
 * arrays. instantiateItem builds a viewpager_item page showing the three strings at that index,
 * attaches it and returns the page view as the key. isViewFromObject matches that key by identity,
 * and destroyItem removes it.
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.vsionteq.omega.R;

public class VerseAdapter extends PagerAdapter {
    LayoutInflater inflater;
    Context context;
    String [] date;
    String [] verse;
    String  [] book;
    int [] flag;

    public VerseAdapter(Context context, String[] date,String[]verse,String[]book){

        this.context=context;
        this.date=date;
        this.verse=verse;
        this.book=book;
    }
    @Override
    public int getCount() {
        // The page count comes from date. verse and book need at least as many entries, or
        // instantiateItem throws ArrayIndexOutOfBoundsException.
        return date.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The cast requires viewpager_item's root to be a RelativeLayout.
        return view==(RelativeLayout) object ;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.viewpager_item, container, false);
        TextView textView = (TextView) view.findViewById(R.id.date);
        TextView textView1 = (TextView) view.findViewById(R.id.verse);
        TextView textView2 = (TextView) view.findViewById(R.id.book);



        textView.setText(date[position]);
        textView1.setText(verse[position]);
        textView2.setText(book[position]);

        // The page is added to the container here because the adapter, not the pager, attaches
        // page views.
        ViewPager viewPager=(ViewPager)container;
        viewPager.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ViewPager viewPager=(ViewPager)container;
        // Removes the same view that instantiateItem returned as this page's key.
        viewPager.removeView((RelativeLayout) object);

    }
}
