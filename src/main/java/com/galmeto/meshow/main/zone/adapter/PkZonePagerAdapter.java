/*
 * Serves a fixed list of fragments, supplied by the caller, to a ViewPager by position.
 */
package com.galmeto.meshow.main.zone.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galmeto.kkcommon.fragment.BaseFragment;

import java.util.List;

public class PkZonePagerAdapter extends FragmentPagerAdapter {

    /**
     * Holds the caller's list itself rather than a copy, so changes made to it change the page
     * count.
     */
    private List<BaseFragment> fragments;

    public PkZonePagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


    /**
     * A NullPointerException from the base finishUpdate is printed and not rethrown, so the pager
     * carries on with its update.
     */
    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null || fragments.isEmpty() ? null : fragments.get(position);
    }

}
