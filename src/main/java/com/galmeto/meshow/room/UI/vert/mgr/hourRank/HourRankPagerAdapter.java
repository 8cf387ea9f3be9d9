/*
 * Supplies RankPage views to a ViewPager. For each position, the page's view is both the view
 * added to the container and the key object returned to the pager, and isViewFromObject matches
 * the two by identity.
 */
package com.galmeto.meshow.room.UI.vert.mgr.hourRank;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class HourRankPagerAdapter extends PagerAdapter {
    public HourRankPagerAdapter(List<RankPage> pages) {
        this.pages = pages;
    }

    private List<RankPage> pages;

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Positions outside the list are ignored. The same view is removed here and added again
        // later, which relies on getView() returning a cached view, as HourRankBoardPage does.
        if (pages != null && position < pages.size()) {
            View view = pages.get(position).getView();
            container.removeView(view);
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (pages != null && position < pages.size()) {
            return pages.get(position).getTitle();
        }
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (pages != null && position < pages.size()) {
            View view = pages.get(position).getView();
            container.addView(view);
            return view;
        }
        // Out-of-range positions add nothing and return null.
        return null;
    }
}
