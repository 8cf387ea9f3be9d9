/*
 * Pages a fixed list of fragments, with titles[i] naming fragments.get(i) as its tab title.
 */
package com.galmeto.meshow.honorwall.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galmeto.kkcommon.fragment.BaseFragment;

import java.util.List;

public class HonorWallPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;
    private String[] titles;

    public HonorWallPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        try {
            // A NullPointerException raised while the superclass finishes its pending fragment
            // transaction is printed and dropped instead of crashing the pager.
            super.finishUpdate(container);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never asked for a page then.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null || fragments.size() == 0 ? null : fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles use the same position, so the array needs at least as many entries as there are
        // fragments.
        return titles == null ? null : titles[position];
    }
}
