/*
 * Lists recharge packages, each pairing a per-user package state from CommonSetting with the
 * configured package of the same id, sorted by coin worth ascending. The constructor builds the
 * list once. getView fills a recycled row with the amount, the worth, a claim button and a nested
 * horizontal gift list driven by its own GiftListAdapter. The claim button carries the package's
 * minAmount as its tag and passes clicks to the listener given through setClickListener.
 */
package com.galmeto.fillmoney;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.config.PackageBundle;
import com.galmeto.kkcommon.pay.PackageConfig;
import com.galmeto.kkcommon.struct.PackageState;
import com.galmeto.kkfillmoney.R;
import com.galmeto.meshow.room.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class ChargePackageAdapter extends BaseAdapter {

	/** 上下文 */
	private Context context;
	private LayoutInflater inflater;
	private List<PackageItem> items;
	/**
	 * Attached to a claim button only when its row is inflated, so it must be set before the list
	 * first asks for views; a later change does not reach rows already created.
	 */
	View.OnClickListener clickListener;

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public ChargePackageAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// If either source is null, items stays null and getCount reports 0, so the list never
		// asks getItem or getView for a row.
		List<PackageState> gifts = CommonSetting.getInstance().getChargePackageStates();
		PackageBundle packageBundle = ConfigManager.getInstance().getConfig().getPackageBundle();
		if (gifts != null && packageBundle != null) {
			items = buildItems(gifts, packageBundle.getPackages());
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null||items.isEmpty() ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PackageViewHolder holder;
		View resultView;
		if (convertView == null) {
			holder = new PackageViewHolder();
			convertView = inflater.inflate(R.layout.kk_charge_package_item, parent, false);
			holder.valueText = (TextView) convertView.findViewById(R.id.package_value);
			holder.infoText = (TextView) convertView.findViewById(R.id.package_info);
			holder.chargeButton = (TextView) convertView.findViewById(R.id.charge_btn);
			holder.titleText = (TextView) convertView.findViewById(R.id.package_text);

			holder.chargeButton.setOnClickListener(clickListener);

			holder.giftList = (HorizontalListView) convertView.findViewById(R.id.gift_list);
			holder.giftAdapter = new GiftListAdapter(context);
			holder.giftList.setAdapter(holder.giftAdapter);
			convertView.setTag(holder);
			resultView = convertView;

		} else {
			holder = (PackageViewHolder) convertView.getTag();
			resultView = convertView;
		}
		PackageItem item = items.get(position);
		if(item != null){
			holder.titleText.setText(context.getString(R.string.kk_package_t));
			holder.valueText.setText(context.getString(R.string.kk_package_w,String.valueOf(item.packageInfo.minAmount)));
			// Integer division gives whole thousands: a worth of 25000 shows "25K" and 1500 shows
			// "1K".
			holder.infoText.setText(String.valueOf(item.packageInfo.packageWorth/1000) + "K");
			// 0: not received yet, 1: already received
			switch (item.giftInfo.state) {
				case 0:
					holder.chargeButton.setText(R.string.kk_win_now);
					holder.chargeButton.setEnabled(true);
					break;
				case 1:
					holder.chargeButton.setText(R.string.kk_received);
					holder.chargeButton.setEnabled(false);
					break;
				// Other states leave the text and enabled flag that a recycled row already had.
				default:
					break;
			}
			// The click listener reads this tag to learn which charge amount was tapped.
			holder.chargeButton.setTag(item.packageInfo.minAmount);

			holder.giftAdapter.setItems(item.packageInfo.gifts);
			// setItems sends no change notice, so the adapter is attached again to make the nested
			// list redraw with the new gifts.
			holder.giftList.setAdapter(holder.giftAdapter);
		}
		return resultView;
	}

	/**
	 * Matches each state to the first config with the same packageId and drops states with no
	 * match; it returns null when packages is null. Items are insertion-sorted by packageWorth,
	 * and because the test is strict, equal worths keep their input order. Example: worths 3000,
	 * 1000, 2000 come out as 1000, 2000, 3000.
	 */
	private List<PackageItem> buildItems(List<PackageState> giftInfos, List<PackageConfig> packages) {
		if (packages == null) {
			return null;
		}
		List<PackageItem> items = new ArrayList<>();
		for (PackageState gift : giftInfos) {
			PackageItem item = new PackageItem();
			item.giftInfo = gift;
			for (PackageConfig packageInfo : packages) {
				if (packageInfo.packageId == gift.packageId) {
					item.packageInfo = packageInfo;
					break;
				}
			}
			if (item.packageInfo == null) {
				continue;
			}
			// keep the list sorted by coin value, ascending
			boolean added = false;
			int size = items.size();
			for (int i = 0; i < size; ++i) {
				if (items.get(i).packageInfo.packageWorth > item.packageInfo.packageWorth) {
					items.add(i, item);
					added = true;
					break;
				}
			}
			if (!added) {
				items.add(item);
			}
		}
		return items;
	}

	static class PackageViewHolder {
		TextView titleText;
		TextView valueText;
		TextView infoText;
		HorizontalListView giftList;
		TextView chargeButton;
		GiftListAdapter giftAdapter;
	}

	/**
	 * One row: the user's claim state plus its matching package config, which buildItems never
	 * leaves null.
	 */
	static class PackageItem {
		PackageState giftInfo;
		PackageConfig packageInfo;
	}
}
