/*
 * Supplies a fixed list of fragments and matching titles to a ViewPager through
 * FragmentPagerAdapter. Null inputs give zero pages and no titles.
 */
package com.galmeto.meshow.im.group;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galmeto.kkcommon.fragment.BaseFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;
    private String[] titles;

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        try {
            // A NullPointerException from the base class's transaction commit is caught and
            // printed, so the pager keeps running.
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Null is returned for a null or empty list. Otherwise position must be below the list
        // size, or get throws.
        return fragments == null ? null
                : fragments.size() == 0 ? null : fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null) {
            return null;
        }
        // The titles array must have at least as many entries as there are fragments, or this
        // index throws.
        return titles[position];
    }
}
