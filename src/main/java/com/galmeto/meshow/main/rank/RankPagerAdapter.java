/*
 * Pages prebuilt views, one per title. instantiateItem adds the view at a position and returns
 * that view as the page key, isViewFromObject matches keys by identity, and destroyItem removes
 * the view again.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class RankPagerAdapter extends PagerAdapter {
	private ArrayList<View> views;
	private String[] titles;
	
	public RankPagerAdapter(ArrayList<View> views, String[] titles) {
		this.views = views;
		this.titles = titles;
	}

	public void clearViews() {
		if(views != null) {
			views.clear();
		}
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if((views != null) && !views.isEmpty()) {
			container.removeView(views.get(position));
		}
	}

	@Override
	public int getCount() {
		// A size mismatch, for example after clearViews empties the view list, reports zero pages.
		if(titles.length != views.size()) {
			return 0;
		}
		
		return titles.length;
	}
	
	  @Override  
	    public CharSequence getPageTitle(int position) {
	        return titles[position];  
	    }

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// An empty or null view list returns null and adds nothing.
		if((views != null) && !views.isEmpty()) {
			container.addView(views.get(position));
			return views.get(position);
		}
		
		return null;
	}

}
