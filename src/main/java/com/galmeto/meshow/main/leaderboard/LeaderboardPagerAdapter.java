/*
 * Serves a caller-supplied page list and title array to a ViewPager by position. Both are kept by
 * reference, so if the owner clears the list, the count reported here changes with it.
 */
package com.galmeto.meshow.main.leaderboard;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class LeaderboardPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private String[] titles;

    public LeaderboardPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        try {
            // A NullPointerException from the base finishUpdate is caught and printed instead of
            // propagating.
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        // Returns null only when the list is null or empty. Otherwise i must be within the list's
        // range.
        return (fragments == null || fragments.size() == 0) ? null : fragments.get(i);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null)
            return null;
        // The position must be below titles.length, or the array access throws.
        return titles[position];
    }
}
