/*
 * Serves a list of BaseFragment pages and their titles to a view pager through
 * FragmentPagerAdapter. finishUpdate is wrapped so that a NullPointerException from the superclass
 * is printed instead of propagated.
 */
package com.galmeto.meshow.kbi.details.adapter;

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

    /**
     * The superclass commits its pending fragment transaction here. A NullPointerException from
     * that step is caught and its stack trace printed, so the pager update returns normally.
     */
    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
    }

    private String[] titles;

    /**
     * The list and title array are held by reference, not copied.
     */
    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return null == fragments ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A null or empty list yields null. getCount is 0 in that case, so the pager does not
        // request pages.
        if (null != fragments && fragments.size() != 0) {
            return fragments.get(position);
        }
        return null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A null title array gives a null title for every page. Otherwise the array must hold at
        // least getCount entries.
        return titles == null ? null : titles[position];
    }
}
