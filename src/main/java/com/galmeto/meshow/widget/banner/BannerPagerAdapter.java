/*
 * Pages a fixed list of ready-made views in a ViewPager, adding each view to the container when
 * its page is created and removing it when the page is destroyed.
 */
package com.galmeto.meshow.widget.banner;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private List<View> views;

    public BannerPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero pages.
        if (this.views == null || this.views.isEmpty())
            return 0;
        else
            return this.views.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // For positions past the end of the list the container itself is returned, and
        // isViewFromObject then matches no page.
        if ((position) <= views.size() - 1) {
            View view = views.get(position);
            // Each view is added without being detached first, so it must have no parent when its
            // page is created.
            container.addView(view);
            return view;
        }
        return container;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
