/*
 * Supplies badge-wall fragments and tab titles to a pager from two lists given when it is built.
 * The page count follows the fragment list, and a null list gives zero pages. getPageTitle indexes
 * the titles array directly, so it needs at least as many entries as there are fragments.
 */
package com.galmeto.meshow.main.badgewall.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galmeto.kkcommon.fragment.BaseFragment;

import java.util.List;

public class BadgePagerAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> fragments;
    private String[] titles;

    public BadgePagerAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        // The null result matches a count of zero, so it is reached only when the pager asks for
        // an item it does not have.
        return (fragments == null || fragments.size() == 0) ? null : fragments.get(i);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
