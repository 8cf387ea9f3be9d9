/*
 * Lists the Google Play in-app products fetched by GooglePayActivity, one row each with a coin
 * amount and a price. Each row's clickable layout carries its SkuDetails as a keyed tag, which the
 * activity's click listener reads to start a purchase.
 */
package com.galmeto.fillmoney.googlepay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.galmeto.kkfillmoney.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends BaseAdapter {

	private Context context;
	private List<SkuDetails> goods;
	/**
	 * Bound only when a row is inflated, so it must be set before the list first asks for views.
	 */
	private View.OnClickListener clickListener = null;

	public GoodsListAdapter(Context context) {
		this.context = context;
		goods = new ArrayList<>();
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.kk_charge_goods_list_item, null);
			holder = new GoodsViewHolder();
			holder.itemLayout = convertView.findViewById(R.id.item_layout);
			ImageView coinIcon = (ImageView) convertView.findViewById(R.id.xcoin_icon);
			holder.moneyText = (TextView) convertView.findViewById(R.id.money);
			holder.buyText = (TextView) convertView.findViewById(R.id.buy);
			holder.itemLayout.setOnClickListener(clickListener);
			convertView.setTag(holder);

		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}
		// Stored under the goopay_buybtn_tag key; the activity ignores clicks on views where this
		// tag is missing.
		holder.itemLayout.setTag(R.string.goopay_buybtn_tag, goods.get(position));

		// Only the first space-separated word of the description is shown, e.g. "1000 coins" shows
		// "1000".
		String[] splits = goods.get(position).getDescription().split(" ");
		if (splits != null && splits.length > 0) {
			holder.moneyText.setText(splits[0]);
		} else
			holder.moneyText.setText(goods.get(position).getDescription());
		String price = goods.get(position).getPrice();
		// A "US$" marker is removed and the number is put into the local dollar string, so
		// "US$4.99" goes in as "4.99". Other currencies show the store's price text as it is.
		if(price.contains("US$")){
			price = price.replace("US$","");
			holder.buyText.setText(String.format(context.getString(R.string.kk_num_dollars), price));
		}else
			holder.buyText.setText(price);
		return convertView;
	}

	/**
	 * A null list is ignored and the old goods stay. No change notice is sent; the activity builds
	 * a fresh adapter instead.
	 */
	public void setGoods(List<SkuDetails> goods) {
		if (goods == null)
			return;
		this.goods.clear();
		this.goods.addAll(goods);
	}

	private class GoodsViewHolder{
		View itemLayout;
		TextView moneyText;
		TextView buyText;
	}

}
