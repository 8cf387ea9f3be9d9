/*
 * Binds SimpleInfo entries into week-star rows: a gift image, a title built from name and height,
 * and a count line built from width and kind with the width digits colored. Each row's views are
 * cached in a GiftViewHolder stored in the row tag. Every bind sets the image, title and count
 * again and hides the week-star icon, so recycled rows carry nothing over.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.struct.SimpleInfo;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.base.BaseItemAdapter;

import java.util.Locale;

public class StarRankAdapter extends BaseItemAdapter<SimpleInfo> {

    public StarRankAdapter(Context context) {
        super(context);
    }

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.kk_room_star_rank_item,parent,false);
			holder = new GiftViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GiftViewHolder) convertView.getTag();
		}
		// The gift image is fetched from url only when name is not empty, sized to 50 scaled by
		// CommonConfig.density on each side; otherwise the default gift drawable is shown.
		if (!TextUtils.isEmpty(items.get(position).name)) {
			GlideHelper.getGlideRequests(context.getApplicationContext())
					.transformBitmap(items.get(position).url)
					.placeholder(R.drawable.kk_gift_default)
					.override((int) (50 * CommonConfig.density),(int) (50 * CommonConfig.density))
					.into(holder.giftIcon);
		}
		else {
			holder.giftIcon.setImageResource(R.drawable.kk_gift_default);
		}
		Context context = this.context;
		if (context instanceof BaseKKRoom) {
			((BaseKKRoom)context).getRoomType();
		}
		holder.weekStarIcon.setVisibility(View.GONE);
		String title = "";
		if (!TextUtils.isEmpty(items.get(position).name)) {
			title = items.get(position).name;
		}
		// A positive height appends the rank prefix string and the height to the title. Zero or
		// below leaves just the name, or an empty title when name is empty.
		if (items.get(position).height > 0) {
			title = title + context.getString(R.string.kk_room_week_rank_pre)
					+ items.get(position).height;
		}
		holder.nameText.setText(title);
		// The count line is cleared first and only filled when width is positive.
		holder.countText.setText("");
		if (items.get(position).width > 0) {
			String count = String.valueOf(items.get(position).width);
			// A positive kind uses the two-argument template with width and kind; otherwise the
			// one-argument template is used. Both color count.length() characters starting at
			// index 9, so with width 120 the span covers 9 to 12. This matches the digits only
			// when the template places the width at index 9, and formatted text shorter than the
			// span's end makes setSpan throw.
			if (items.get(position).kind > 0) {
				String txt = String.format(Locale.US,
						convertView.getResources().getString(R.string.kk_room_week_star_receive_d),
						"" + items.get(position).width, "" + items.get(position).kind);
				SpannableString spStr = new SpannableString(txt);
				spStr.setSpan(new ForegroundColorSpan(convertView.getResources().getColor(R.color.kk_number_color3)), 9,
						count.length() + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.countText.setText(spStr);
			}
			else {
				String txt = String.format(Locale.US,convertView.getResources().getString(R.string.kk_room_week_star_receive), ""
						+ items.get(position).width);
				SpannableString spStr = new SpannableString(txt);
				spStr.setSpan(new ForegroundColorSpan(convertView.getResources().getColor(R.color.kk_number_color3)), 9,
						count.length() + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.countText.setText(spStr);
			}
		}
		return convertView;
	}
	        
    class GiftViewHolder {
        ImageView giftIcon;
        ImageView weekStarIcon;
        TextView countText;
        TextView nameText;
        
        GiftViewHolder(View v) {
        	giftIcon = (ImageView)v.findViewById(R.id.gift_icon);
        	weekStarIcon = (ImageView)v.findViewById(R.id.gift_week_star);
        	countText = (TextView)v.findViewById(R.id.gift_count_need);
        	nameText = (TextView)v.findViewById(R.id.gift_name_rank);
        }
    }
}
