/*
 * Serves a fixed list of page views with matching titles to a ViewPager. Each page's view is added
 * to the container when instantiated and removed when destroyed, and the view itself is the page
 * key, matched by identity. titles must have an entry for every index whose title is asked for.
 */
package com.galmeto.meshow.room.rank;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * @see {@link ViewPagerAdapter}
 */
public class TitledPagerAdapter extends PagerAdapter {
    private ArrayList<View> views; // 页卡视图集合
    private String[] titles;

    public TitledPagerAdapter(String[] titles, ArrayList<View> views) {
        this.titles = titles;
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
