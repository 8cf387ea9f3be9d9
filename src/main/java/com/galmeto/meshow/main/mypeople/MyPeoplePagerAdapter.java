/*
 * Supplies pages from a fragment list shared with its creator and titles from a parallel array,
 * both matched by position. A null or empty list yields no pages.
 */
package com.galmeto.meshow.main.mypeople;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class MyPeoplePagerAdapter extends FragmentStatePagerAdapter{
    private ArrayList<Fragment> fragments;
    private String[] titles;

    public MyPeoplePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null || fragments.size() == 0 ? null : fragments.get(position);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public CharSequence getPageTitle(int position) {
       // Without a bounds check, titles needs an entry for every position below getCount.
       return titles[position];
    }
}
