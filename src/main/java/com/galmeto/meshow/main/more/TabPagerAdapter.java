/*
 * Pager adapter over a fragment list and a titles array supplied by the caller; a page's title is
 * read from titles at the same position as its fragment. restoreState is left empty, so state
 * handed back by the framework is ignored.
 */
package com.galmeto.meshow.main.more;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

	private String[] titles;
	private ArrayList<Fragment> fragments;
	
	public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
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
		// A null or empty list gives null instead of throwing.
		return fragments == null ? null : fragments.size() == 0 ? null : fragments.get(position);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The titles array needs an entry for every fragment position, or this throws.
		return titles[position];
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}
}
