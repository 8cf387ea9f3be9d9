/*
 * Shows one row per rebate rule, with the level range on the left button and the rebate percent on
 * the right. It uses the item list and context held by BaseItemAdapter, and it recycles rows
 * through a holder kept in the view tag.
 */
package com.galmeto.fillmoney;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galmeto.kkfillmoney.R;
import com.galmeto.meshow.room.base.BaseItemAdapter;
import com.galmeto.struct.RebateInfo;

public class RebateInfoAdapter extends BaseItemAdapter<RebateInfo>{

	public RebateInfoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// A new row looks up both buttons once in its holder; a recycled row gets the holder back
		// from its tag.
		RebateViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.kk_item_rebate_info_xml, parent, false);
			holder = new RebateViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (RebateViewHolder) convertView.getTag();
		}
		
		// With no item list the row is returned with whatever text it had before.
		if(items !=null){
			RebateInfo info = items.get(position);
			// The left button shows the min to max level range. The right button shows the rebate
			// percent with "%" appended, so 5 becomes "5%".
			holder.leftButton.setText(context.getString(R.string.kk_rebate_info_key_one,String.valueOf(info.getMinLevel()),String.valueOf(info.getMaxLevel())));
			holder.rightButton.setText(context.getString(R.string.kk_package_value,String.valueOf(info.getRebatePercent())+"%"));
		}
		return convertView;
	}

	static class RebateViewHolder {
		Button leftButton;
		Button rightButton;

		RebateViewHolder(View convertView) {
			leftButton = (Button) convertView.findViewById(R.id.kk_rebate_info_left);
			rightButton = (Button) convertView.findViewById(R.id.kk_rebate_info_right);

		}
	}
}
