/*
 * Serves a fixed list of fragments and titles to a view pager through FragmentStatePagerAdapter.
 * restoreState is overridden with an empty body, so saved page state is discarded rather than
 * reapplied.
 */
package com.galmeto.meshow.kbi.details.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class StatePagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public StatePagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager never calls getItem.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null only when the list is null or empty. Otherwise a position outside the list
        // throws from List.get.
        if (fragments == null || fragments.size() == 0) {
            return null;
        }
        return fragments.get(position);
    }

    /**
     * Because super is not called, pages are rebuilt from the list through getItem rather than
     * from saved state.
     */
    @Override
    public void restoreState(Parcelable savedState, ClassLoader loader) {
        // Saved fragment state is not restored
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be non-null and hold at least getCount entries, or this throws.
        return titles[position];
    }
}
