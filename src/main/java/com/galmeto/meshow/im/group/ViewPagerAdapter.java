/*
 * Pages over a fixed list of prebuilt views. Each page's view is added to the pager when needed,
 * used as its own key, and removed when the page is released.
 */
package com.galmeto.meshow.im.group;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages.
        return null != views && !views.isEmpty() ? views.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Keys are the views themselves, so an identity comparison is enough.
        return view == object;
    }
}
