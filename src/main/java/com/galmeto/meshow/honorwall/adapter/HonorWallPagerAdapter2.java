/*
 * Feeds a fixed list of fragments and matching tab titles to a view pager through
 * FragmentStatePagerAdapter. restoreState is overridden to do nothing, so pages are always taken
 * from the list passed in and saved pager state is dropped.
 */
package com.galmeto.meshow.honorwall.adapter;

import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class HonorWallPagerAdapter2 extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    private String[] titles;
    public HonorWallPagerAdapter2(FragmentManager fm,List<Fragment> fragments,String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size() ;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null || fragments.size() == 0 ? null : fragments.get(position);
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read at the same position as fragments, so the array must be at least as long
        // as the fragment list. A null array gives no titles.
        return (titles == null ? null : titles[position]);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Saved fragment state is intentionally not restored
    }
}
