/*
 * Feeds a ViewPager from a list of RankPageController objects, each giving one page view and the
 * title at the same index. The page view itself is the item key, so isViewFromObject compares by
 * identity.
 */
package com.galmeto.meshow.room.fansrank;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.galmeto.meshow.room.rank.fans.RankPageController;

import java.util.List;

public class TabPagerAdapter extends PagerAdapter {
    private List<RankPageController> pages;
    /**
     * Indexed by page position, so it needs at least as many entries as there are pages.
     */
    private String[] titles;

    public TabPagerAdapter(List<RankPageController> pages, String titles[]) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public void destroyItem(
            final ViewGroup container,
            final int position,
            final Object object) {
        // Removes the view by asking the controller again rather than using object. If getPageView
        // returns the same view each time, removing it here lets instantiateItem add it again
        // later, since a view can have only one parent.
        container.removeView(pages.get(position).getPageView());
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(
            final ViewGroup container,
            final int position) {
        View v = pages.get(position).getPageView();
        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }
}
