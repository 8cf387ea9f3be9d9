/*
 * Shows a dropdown list of gift quantities. getView inflates a ListView once and fills it through
 * GiftNumAdapter with labels from the kk_meshow_send_gift_count_arr string array. A row tap is
 * turned into a number through a fixed table and passed to OnNumSelectedListener. The x and y
 * offsets are whatever setSelectedNum and setDefaultNum stored, and both are -1 until set. release
 * detaches the adapter and drops the view, so a later getView builds a fresh list and needs
 * setListener again.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class GiftSendNumPop implements PopContent {
	private Context context;
	private View popView;
	private ListView listView;
	private GiftNumAdapter adapter;
	
	private OnNumSelectedListener listener;
	/**
	 * Returned as is by getXOffset, just as defaultNum is by getYOffset. Both start at -1.
	 */
	private int selectedNum = -1;
	private int defaultNum = -1;
	
	/**
	 * The row count comes from the string array's length at construction. clear sets it to 0 so
	 * the list shows no rows after release.
	 */
	private class GiftNumAdapter extends BaseAdapter {
		private Context context;
		private String[] numbers;
		private int count;
		
		GiftNumAdapter(Context context) {
			this.context = context;
			this.numbers = context.getResources().getStringArray(R.array.kk_meshow_send_gift_count_arr);
			this.count = numbers.length;
		}
		
		void clear() {
			this.count = 0;
			this.numbers = null;
		}
		
		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are plain TextViews built in code and reused through convertView, so only the
			// text changes per position.
			if (convertView == null) {
				convertView = new TextView(context);
				convertView.setId(R.id.send_gift_num_pop_list);
				((TextView) convertView).setTextColor(context.getResources().getColor(R.color.kk_text_white));
				(((TextView) convertView)).setTextSize(13);
				((TextView) convertView).setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
						, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
				// dp sizes are converted with CommonConfig.density: 10dp left padding, 2dp right
				// padding and a 30dp row height. At density 3 these are 30px, 6px and 90px.
				// setTextSize(13) is in sp.
				int dp10 = (int) (10 * CommonConfig.density);
				
				lp.height = (int) (30 * CommonConfig.density);
				convertView.setPadding(dp10, 0, (int) (2 * CommonConfig.density), 0);
				
				convertView.setLayoutParams(lp);
				((TextView) convertView).setMaxLines(1);
				((TextView) convertView).setSingleLine();
			}
			
			((TextView) convertView).setText(numbers[position]);
			return convertView;
		}
	}
	
	public void setDefaultNum(int num) {
		this.defaultNum = num;
	}
	
	public GiftSendNumPop(Context context) {
		this.context = context;
		
		// The cast requires the Context to be an Activity; any other Context makes the constructor
		// throw ClassCastException.
		AppUtils.getStatusBarHeightOf((Activity)this.context);
	}

	@Override
	public void release() {
		if (listView != null) {
			listView.setAdapter(null);
		}
		listView = null;
		adapter.clear();
		
		listener = null;
		adapter = null;
		// With popView null, the next getView inflates a new list instead of returning the old
		// one.
		popView = null;
	}

	@Override
	public int getXOffset() {
		return selectedNum;
	}

	@Override
	public int getYOffset() {
		return defaultNum;
	}

	@Override
	public int getWidth() {
		// 125dp converted with density, for example 375px at density 3.
		return (int)(125 * CommonConfig.density);
	}

	@Override
	public int getHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public boolean isFocusable() {
		return true;
	}

	@Override
	public Drawable getBackground() {
		return this.context.getResources().getDrawable(R.color.kk_black_80);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView() {
		if (popView != null) {
			return popView;
		}
		
		popView = LayoutInflater.from(context).inflate(R.layout.kk_room_pop_gift_send_num, null);
		popView.setFocusable(true);
		listView = (ListView) popView.findViewById(R.id.num_list);
		adapter = new GiftNumAdapter(context);
		listView.setAdapter(adapter);
		
		AdapterView.OnItemClickListener newListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				if (listener != null) {
					// The row position indexes this table: row 0 sends -1, row 3 sends 99 and row
					// 6 sends 9999. The string array must have no more than these seven rows. The
					// listener is read on each tap, so setListener may be called after getView.
					int [] nums = {-1, 1, 9, 99, 143, 999, 9999};
					int num = nums[position];
					listener.onNumberSelected(num);
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		};listView.setOnItemClickListener(newListener);
		
		return popView;
	}
	
	public interface OnNumSelectedListener {
		public void onNumberSelected(int num);
	}
	
	public void setListener(OnNumSelectedListener listener) {
		this.listener = listener;
	}
	
	public void setSelectedNum(int selectd) {
		this.selectedNum = selectd;
	}

	@Override
	public int getAnimationStyle() {
		return R.style.KKRoomPopupColorAnimation;
	}

}
