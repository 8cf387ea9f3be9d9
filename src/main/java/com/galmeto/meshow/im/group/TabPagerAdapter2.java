/*
 * Pages a list of GroupListPage objects. Each position shows the page's own view, and that view is
 * returned from instantiateItem as the page key. isViewFromObject is therefore an identity check,
 * and destroyItem removes that same view.
 */
package com.galmeto.meshow.im.group;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.galmeto.meshow.im.group2.GroupListPage;

import java.util.List;

public class TabPagerAdapter2 extends PagerAdapter {

    private List<GroupListPage> pages;
    private String[] titles;

    public TabPagerAdapter2(List<GroupListPage> pages, String[] titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position).getView());
    }

    @Override
    public int getCount() {
        // A null or empty page list yields zero pages.
        return pages == null || pages.isEmpty() ? 0 : pages.size();
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        // titles needs an entry for every page position; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position).getView();
        // addView throws if the page's view still has a parent, so re-adding a page depends on
        // destroyItem having removed it first.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
