/*
 * Shows a dropdown list for choosing the recipient. getView inflates a ListView once and shows
 * each RoomMember's display name from sendToList through SendToAdapter. Tapping a row clears the
 * hidden flag of every other member, flips the tapped member's flag, refreshes the list and
 * reports the position to OnSendToSelectedListener. The list object is shared with the caller, so
 * those flag changes are visible outside. Offsets come from setSelectedPos and setDefaultPos, and
 * release drops the view so a later getView rebuilds it.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class SendToPop implements PopContent {

	class SendToViewHolder {
		TextView text;
	}
	private static final String TAG = "p4";
	private Context context;
	private View popView;
	/**
	 * Empty by default, so a null constructor argument still leaves an empty list to show.
	 */
	private ArrayList<RoomMember> sendToList = new ArrayList<RoomMember>();
	private ListView listView;
	private SendToAdapter adapter;
	
	private OnSendToSelectedListener listener;
	private int selectedPos = -1;
	private int defaultPos = -1;

	/**
	 * count is read from sendToList once, when getView creates the adapter. Members added or
	 * removed later are not shown, even after notifyDataSetChanged. clear sets count to 0 on
	 * release.
	 */
	private class SendToAdapter extends BaseAdapter {

		private Context context;
		private int count;
		
		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		SendToAdapter(Context context) {
			this.context = context;
			this.count = sendToList.size();
		}
		
		void clear() {
			count = 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SendToViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new SendToViewHolder();
				// The holder is stored as the row's tag, so recycled rows skip findViewById.
				convertView = LayoutInflater.from(context).inflate(R.layout.kk_send_to_list_item, parent, false);
				viewHolder.text = (TextView) convertView.findViewById(R.id.send_to_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (SendToViewHolder) convertView.getTag();
			}
			
			viewHolder.text.setText(sendToList.get(position).getDisplayName());
			
			return convertView;
		}
		
	}
	
	public void setDefaultPos(int pos) {
		defaultPos = pos;
	}
	
	public SendToPop(Context context, ArrayList<RoomMember> sendToList) {
		this.context = context;
		if(sendToList != null) {
			// The caller's list is stored, not copied, so hidden flags changed by taps appear in
			// the caller's objects.
			this.sendToList = sendToList;
		} else DebugLog.info(TAG, "sendto list set is null");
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
		// After release both the listener and popView are null. getView then builds a new list,
		// and setListener must be called again before taps are reported.
		popView = null;
	}

	@Override
	public int getXOffset() {
		return selectedPos;
	}

	@Override
	public int getYOffset() {
		return defaultPos;
	}

	@Override
	public int getWidth() {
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

	
	@Override
	public View getView() {
		if (popView != null) {
			return popView;
		}
		
		popView = LayoutInflater.from(context).inflate(R.layout.kk_room_pop_send_to, null);
		popView.setFocusable(true);
		listView = (ListView) popView.findViewById(R.id.send_list);
		adapter = new SendToAdapter(context);
		listView.setAdapter(adapter);
		
		AdapterView.OnItemClickListener newListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				if (listener != null) {
					// Ignores positions at or past the end of the list.
					if(position < sendToList.size()) {
						clearOthers(position);
						// Example with three members, all flags false: tapping row 1 sets only
						// member 1 to true. Tapping row 1 again clears every flag. Tapping row 2
						// afterwards sets only member 2.
						sendToList.get(position).hidden = !sendToList.get(position).hidden;
						adapter.notifyDataSetChanged();
						listener.onSendToSelected(position);
					}
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		};listView.setOnItemClickListener(newListener);
		
		if(sendToList != null) {				
			// Six or more members get a fixed 180dp list that scrolls. Fewer members let the list
			// wrap its rows.
			if(sendToList.size() >= 6) {
				ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
				layoutParams.height = AppUtils.dpToPxApp(180f);
				listView.setLayoutParams(layoutParams);
			}else {
				ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				listView.setLayoutParams(layoutParams);
			}
		}
		
		return popView;
	}
	
	/**
	 * Resets hidden on every member except index. The item-click handler flips that member's flag
	 * right after this call.
	 */
	private void clearOthers(int index) {
		if(sendToList != null) {
			for(int i = 0; i < sendToList.size(); i++) {
				if(i != index) sendToList.get(i).hidden = false;
			}
		}
	}
	
	public interface OnSendToSelectedListener {
		public void onSendToSelected(int index);
	}
	
	public void setListener(OnSendToSelectedListener listener) {
		this.listener = listener;
	}
	
	public void setSelectedPos(int selectd) {
		this.selectedPos = selectd;
	}

	@Override
	public int getAnimationStyle() {
		return R.style.KKRoomPopupColorAnimation;
	}
}
