/*
 * Feeds a list view with rank rows built from TradeRecord objects, each showing an avatar, name,
 * level icon, rank badge or number, and an amount with a gem or bean icon chosen by type. setItems
 * replaces the whole list, updateItem patches one row's amount in place and clear empties it. Each
 * of these keeps the count field in step with items and then calls notifyDataSetChanged. A row
 * click looks up its record by the position stored as a view tag, passes the record's orderAmount
 * to the PanelCallback and reports a statistics event. The row whose orderAmount equals
 * currentActorId gets a highlighted name.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.lifecycle.ActivityCallback;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.PanelCallback;
import com.galmeto.meshow.room.struct.TradeRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间排行榜列表的Adapter
 */
public class RankListAdapter extends BaseAdapter implements ActivityCallback {
	private final String TAG = RankListAdapter.class.getSimpleName();
	private Context context;
	private ArrayList<TradeRecord> items;
	/**
	 * Compared with each record's orderAmount to choose the name colour and the is_current_actor
	 * flag; a value of 0 or below turns off the highlight in getView.
	 */
	private long currentActorId;
	/**
	 * Used only in click statistics; setRoomId changes it without redrawing any row.
	 */
	private long roomId;

	public RankListAdapter(Context conext, long actorId, long roomId, int type) {
		this.context = conext;
		items = new ArrayList<TradeRecord>();
		this.currentActorId = actorId;
		this.roomId = roomId;
		// A type of 1 selects the gem icon, the getIntRes level lookup and the star click event;
		// any other value selects beans, getResString and the wealth event.
		this.type = type;
	}

	@Override
	public void onActivityDestroy() {
		clear();
	}

	public void clear() {
		if (items != null) {
			// count is reset before notifying, so the list reports zero rows to match the emptied
			// items.
			count = 0;
			items.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Row count reported to the list, kept apart from items; setItems, updateItem and clear all
	 * set it to items.size(), which keeps items.get in getView within range.
	 */
	private int count;
	private int type;

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Records are not exposed through getItem or getItemId; getView and the click handler read
		// items directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById; stored as the row view's tag.
	 */
	public class ViewHolder {
		CircleImageView avatar;
		TextView name;
		ImageView vipLevel;
		View itemBackground;
		ImageView rankIcon;
		TextView rankNumber;
		TextView moneyText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.kk_alter_room_rank_list_item, parent, false);
			holder = new ViewHolder();
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.vipLevel = (ImageView) convertView.findViewById(R.id.r_lv);
			holder.itemBackground = (View) convertView.findViewById(R.id.item_bg);
			holder.rankIcon = (ImageView) convertView.findViewById(R.id.rank_idx);
			holder.moneyText = (TextView) convertView.findViewById(R.id.money_text);
			holder.rankNumber = (TextView) convertView.findViewById(R.id.txt_rank);
			// The listener is attached once per inflated row and cannot capture a position, so it
			// reads the position tag that every getView call refreshes.
			holder.itemBackground.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int idx = (Integer) v.getTag(R.string.kk_rank_idx_tag);
					// Guards against a stale tag after the list shrank, e.g. a tap on position 5
					// after setItems left three records does nothing.
					if (idx >= 0 && idx < items.size()) {
						TradeRecord item = items.get(idx);
						if (item == null)
							return;
						DebugLog.verbose(TAG, "onClcik");
						if (null != clickListener) {
							clickListener.setRoomId(item.orderAmount);
							// The page name depends on isAllowBack and the event name on type;
							// rank is reported 1-based, so idx 0 becomes "1", and money is the
							// record's orderTime.
							StatisticsReporter.insertRemark(KKCommonApplication.getInstance().isAllowBack() ? "page_push_program_board" : "page_program_board",type == 1 ? "program_rank_star_item_click" : "program_rank_wealth_item_click",
									"roomId", String.valueOf(roomId), "actor_id", String.valueOf(item.orderAmount), "is_current_actor", String.valueOf(item.orderAmount == currentActorId), "money", String.valueOf(item.orderTime), "rank", String.valueOf(idx + 1));
						}
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Refreshed on every bind, recycled rows included, so the click handler sees this row's
		// current position.
		holder.itemBackground.setTag(R.string.kk_rank_idx_tag, position);

		TradeRecord item = items.get(position);
		if (item != null) {
			GlideImageUtil.loadAvatarWithSize(context, item.orderType, AppUtils.dpToPxApp(44), item.orderId, holder.avatar);
			holder.name.setText(item.orderName);
			// The > 0 check stops records with orderAmount 0 from being highlighted when
			// currentActorId is still 0.
			if (currentActorId > 0 && item.orderAmount == currentActorId) {
				holder.name.setTextColor(AppUtils.getColorRes(R.color.kk_ffd630));
			} else {
				holder.name.setTextColor(AppUtils.getColorRes(R.color.kk_white));
			}

			int roomIconRes;
			if (type == 1) {
				roomIconRes = AppUtils.getIntRes(item.orderStatus);
			} else {
				roomIconRes = AppUtils.getResString(item.orderStatus);
			}
			// A result of -1 hides the icon; setting visibility in both branches keeps a recycled
			// row from showing another record's icon.
			if (roomIconRes != -1) {
				holder.vipLevel.setVisibility(View.VISIBLE);
				holder.vipLevel.setImageResource(roomIconRes);
			} else {
				holder.vipLevel.setVisibility(View.GONE);
			}


			// Positions 0 to 2 get a medal image; from position 3 on, the text shows position + 1,
			// so position 3 reads "4".
			switch (position) {
				case 0:
					holder.rankIcon.setImageResource(R.drawable.kk_pk_season_rank_num_1);
					holder.rankIcon.setVisibility(View.VISIBLE);
					holder.rankNumber.setVisibility(View.GONE);
					break;
				case 1:
					holder.rankIcon.setImageResource(R.drawable.kk_pk_season_rank_num_2);
					holder.rankIcon.setVisibility(View.VISIBLE);
					holder.rankNumber.setVisibility(View.GONE);
					break;
				case 2:
					holder.rankIcon.setImageResource(R.drawable.kk_pk_season_rank_num_3);
					holder.rankIcon.setVisibility(View.VISIBLE);
					holder.rankNumber.setVisibility(View.GONE);
					break;
				default:
					holder.rankIcon.setVisibility(View.GONE);
					holder.rankNumber.setText(String.valueOf(position + 1));
					holder.rankNumber.setVisibility(View.VISIBLE);
					break;
			}
			SpanUtils util = SpanUtils.with(holder.moneyText);
			// Amounts of zero or less show "0" instead of a formatted value; the icon follows
			// after a 5 dp gap.
			String value = item.orderTime > 0 ? AppUtils.formatCount(item.orderTime) : "0";
			util.append(value);
			util.appendSpace(AppUtils.dpToPxApp(5));
			util.appendImage(type == 1 ? R.drawable.kk_gem_icon_28_24 : R.drawable.kk_beans_icon_28, 2);
			util.create();
		}
		return convertView;
	}



	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}


	public void setCurrentActorId(long actorId) {
		// Redraws only on a real change, so repeated calls with the same id cause no refresh.
		if (currentActorId != actorId) {
			currentActorId = actorId;
			notifyDataSetChanged();
		}
	}


	public void setItems(List<TradeRecord> list) {
		// Clearing comes first, so a null list empties the adapter instead of keeping the old
		// rows.
		items.clear();
		count = 0;
		if (list == null) {
			notifyDataSetChanged();
			return;
		}

		DebugLog.info(TAG, "addList.size=" + list.size());

		// addAll copies references, so updateItem later changes the same TradeRecord objects the
		// caller passed in.
		items.addAll(list);
		count = items.size();
		notifyDataSetChanged();
	}

	public void updateItem(TradeRecord record) {
		if (record == null || record.orderAmount == 0) {
			return;
		}

		DebugLog.info(TAG, "updateList=" + record.orderAmount);

		if (!items.isEmpty()) {
			// Only the first record with a matching orderAmount gets the new orderTime; nothing is
			// added when no record matches, and the list is not re-sorted, so rank positions stay
			// as they were.
			for (TradeRecord temp : items) {
				if (temp.orderAmount == record.orderAmount) {
					temp.orderTime = record.orderTime;
					break;
				}
			}
		}
		count = items.size();
		notifyDataSetChanged();
	}


	/**
	 * Receives the clicked record's orderAmount through setRoomId; while it is null, a click
	 * neither calls back nor reports statistics.
	 */
	private PanelCallback clickListener;

	public void setClickListener(PanelCallback listener) {
		this.clickListener = listener;
	}

}
