/*
 * Supplies the gifts of one package to the nested horizontal list inside a package row. The owning
 * row replaces the content with setItems and then attaches the adapter again. Each cell shows the
 * gift count, its unit text and an icon loaded through GlideHelper.
 */
package com.galmeto.fillmoney;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.pay.PackageGift;
import com.galmeto.kkfillmoney.R;

import java.util.ArrayList;
import java.util.List;

public class GiftListAdapter extends BaseAdapter {

	/** 上下文 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Created in the constructor and never replaced, so getCount works before any setItems call.
	 */
	private List<PackageGift> items;

	public GiftListAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<>();
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * A null or empty list empties the adapter. Otherwise the elements are copied into this
	 * adapter's own list. This method does not call notifyDataSetChanged.
	 */
	public void setItems(List<PackageGift> items) {
		this.items.clear();
		if (items != null)
			this.items.addAll(items);
	}

	@Override
	public int getCount() {
		return items.size();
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
		GiftViewHolder holder;
		View resultView;
		if (convertView == null) {
			holder = new GiftViewHolder();
			// Views are looked up once per inflated cell and cached in the holder kept as the
			// view's tag, so recycled cells skip findViewById.
			convertView = inflater.inflate(R.layout.kk_package_gift_subitem, parent, false);
			holder.numText = (TextView) convertView.findViewById(R.id.gift_num);
			holder.unitText = (TextView) convertView.findViewById(R.id.gift_unit);
			holder.thumb = (ImageView) convertView.findViewById(R.id.gift_thumb);
			convertView.setTag(holder);
			resultView = convertView;

		} else {
			holder = (GiftViewHolder) convertView.getTag();
			resultView = convertView;
		}
		PackageGift item = items.get(position);
		if(item != null){
			holder.numText.setText(String.valueOf(item.giftCount));
			holder.unitText.setText(item.giftUnit);
			// The icon is sized to 45 density-independent pixels in screen pixels, e.g. 90 by 90
			// at a density of 2.0.
			GlideHelper.getGlideRequests(context)
					.transformBitmap(item.giftIcon)
					.override((int) (45*CommonConfig.density),(int)(45*CommonConfig.density))
					.into(holder.thumb);
		}
		return resultView;
	}
	static class GiftViewHolder {
		TextView numText;
		TextView unitText;
		ImageView thumb;
	}

}
