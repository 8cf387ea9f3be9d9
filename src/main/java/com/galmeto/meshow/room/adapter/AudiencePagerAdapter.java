/*
 * Feeds a ViewPager prebuilt page views and their titles, both supplied by setViews and setTitles.
 * instantiateItem attaches the view for a position to the container and returns that view as the
 * page key. isViewFromObject compares the key by identity, and destroyItem detaches the view
 * again. The page count follows the views list only, so the titles list needs at least as many
 * entries, since getPageTitle indexes it by the same position.
 */
package com.galmeto.meshow.room.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class AudiencePagerAdapter extends PagerAdapter {

    private List<View> pagerViews;
    private List<String> pagerTitles;

    public void setTitles(List<String> pagerTitles) {
        this.pagerTitles = pagerTitles;
    }

    public void setViews(List<View> pagerViews) {
        this.pagerViews = pagerViews;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The count is zero until setViews has been given a list.
        return pagerViews == null ? 0 : pagerViews.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return pagerTitles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View instance is attached each time its position is instantiated. A view can
        // have only one parent, so destroyItem must have removed it before it is added again.
        View view = pagerViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
