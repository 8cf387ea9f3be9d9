/*
 * Pages work as in TitledPagerAdapter: the given views are added and removed by index, and each
 * view is its own page key.
 */
package com.galmeto.meshow.room.rank;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private List<View> views;
	private String[] titles;
	
	/**
	 * This constructor leaves titles null, so getPageTitle throws NullPointerException on adapters
	 * built this way.
	 */
	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}
	
	public ViewPagerAdapter(List<View> views, String[] titles) {
		this.views = views;
		this.titles = titles;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
