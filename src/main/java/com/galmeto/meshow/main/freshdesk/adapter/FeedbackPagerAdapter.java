/*
 * Feeds a ViewPager from a caller-supplied fragment list and a parallel array of tab titles, where
 * one position indexes both. The page count comes from the fragment list alone, so a non-null
 * titles array needs at least as many entries as there are fragments, or getPageTitle throws for
 * the extra positions.
 */
package com.galmeto.meshow.main.freshdesk.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FeedbackPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    public FeedbackPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragment, String[] titles) {
        super(fm);
        this.fragments = fragment;
        this.titles = titles;
    }

    /**
     * A NullPointerException thrown while the superclass finishes the update is caught and
     * printed, so the pager keeps running.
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
        // A null list gives zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A null or empty list returns null; any other position is passed straight to the list
        // without a range check.
        return fragments != null && fragments.size() != 0 ? fragments.get(position) : null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles array, every page gets a null title.
        if (titles == null) {
            return null;
        }
        return titles[position];
    }
}
