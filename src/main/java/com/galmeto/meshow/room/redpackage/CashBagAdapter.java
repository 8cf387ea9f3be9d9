/*
 * Shows a list of cash-bag entries as rows with a formatted name and amount, and opens a detail
 * popup for the tapped entry. setItems replaces the adapter's own copy of the list and refreshes
 * the view. getView binds each row through a cached holder and stores the entry on the row's
 * background layout. A tap sends a statistics event, then showRedPacketDetail either sends the
 * user to login or shows the popup anchored on the parent view.
 */
package com.galmeto.meshow.room.redpackage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.lifecycle.ActivityCallback;
import com.galmeto.kkcommon.struct.CashBagDetailBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.RedPacketDetailPopup;

import java.util.ArrayList;

public class CashBagAdapter extends BaseAdapter implements ActivityCallback {

	protected Context context;
	private ArrayList<CashBagDetailBean> items;
	/**
	 * Anchor view handed to each detail popup.
	 */
	private View parentView;
	private long userId;

	/**
	 * Public and non-final, so a subclass can supply another row layout; getView inflates whatever
	 * this returns.
	 */
	public int getItemLayoutId() {
		return R.layout.kk_redpacket_page_item;
	}

	public CashBagAdapter(View parentView, ListView listview, Context context, long userId) {
		this.context = context;
		this.parentView = parentView;
		this.userId = userId;
		items = new ArrayList<CashBagDetailBean>();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Ids are plain positions, so an id does not follow its entry after setItems changes the
		// list.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated and its views looked up only once; recycled rows reuse the holder kept
		// in the view tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(getItemLayoutId(), parent, false);
			viewHolder.bgLayout = (RelativeLayout) convertView.findViewById(R.id.bg_layout);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.redpacket_name);
			viewHolder.moneyText = (TextView) convertView.findViewById(R.id.redpacket_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CashBagDetailBean item = items.get(position);
		if (null != item) {
			// The click handler reads the entry back from this tag, so a recycled row opens the
			// entry it was last bound to.
			viewHolder.bgLayout.setTag(R.string.kk_redpacket_history_item_info, item);
			viewHolder.bgLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StatisticsReporter.insertRoomPage("18", "1809", userId, null);
					CashBagDetailBean cashBagBean = (CashBagDetailBean) v.getTag(R.string.kk_redpacket_history_item_info);
					showRedPacketDetail(cashBagBean);
				}
			});

			if (!TextUtils.isEmpty(item.nickName)) {
				viewHolder.nameText.setText(context.getResources().getString(R.string.kk_redpacket_user_name, item.nickName));
			} else {
				// Cleared rather than left alone, so a recycled row never shows the previous
				// entry's name.
				viewHolder.nameText.setText("");
			}
			viewHolder.moneyText.setText(context.getResources().getString(getMoneyFormatResId(), AppUtils.formatCount(item.amount)));
		} else {
			// A null entry gives a blank row that ignores taps.
			viewHolder.bgLayout.setOnClickListener(null);
			viewHolder.nameText.setText("");
			viewHolder.moneyText.setText("");
		}
		return convertView;
	}

	public int getMoneyFormatResId() {
		return R.string.kk_redpacket_much_money;
	}

	/**
	 * Copies into the adapter's own list and does not keep the caller's list. A null argument
	 * throws from addAll after the old items are already cleared.
	 */
	public void setItems(ArrayList<CashBagDetailBean> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	class ViewHolder {
		RelativeLayout bgLayout;
		TextView nameText;
		TextView moneyText;
	}

	public void showRedPacketDetail(CashBagDetailBean bean) {
		// Null entries are ignored, and the login check comes before the popup.
		if (bean == null) {
			return;
		}

		//没有登录
		if (CommonSetting.getInstance().needsLoginPrompt()) {
			AppUtils.openLogin(context);
			return;
		}

		RedPacketDetailPopup redPacketDetailPopup = new RedPacketDetailPopup(context, parentView, bean, null);
		redPacketDetailPopup.show();
	}

}
