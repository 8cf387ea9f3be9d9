/*
 * Backs a ranking list of rooms. setRankList copies RoomNode entries into the adapter's own list
 * and records a rank type, and getView binds each recycled row from that list by position. The
 * rank type decides which level icon a row shows and whether tapping a row opens the user's
 * profile or enters the room. Positions 0 to 2 use a large avatar with medal artwork, later
 * positions a small avatar, and the position also sizes the numbered badge. After
 * onActivityDestroy the list is null, so any later setRankList call returns without doing
 * anything.
 */
package com.galmeto.meshow.main.rank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.GlideRequestBuilder;
import com.galmeto.kkcommon.lifecycle.ActivityCallback;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.sktv.R;

import java.util.ArrayList;

public class RankAdapter extends BaseAdapter implements ActivityCallback {

	/**
	 * Adapter-owned copy of the rank entries, filled by setRankList and set to null by
	 * onActivityDestroy.
	 */
	private ArrayList<RoomNode> rooms;
	/**
	 * Row count reported to the list. setRankList sets it to rooms.size(), and onActivityDestroy
	 * resets it to zero.
	 */
	private int count;
	private Context context;
	/**
	 * Set only by setRankList. Value 0 selects the actor-level branch in getView, and value 1
	 * selects the rich-level branch and makes every tap open a profile.
	 */
	private int rankType;

	/**
	 * Starts with an empty list and a count of zero, so no rows show until setRankList is called.
	 */
	RankAdapter(Context context, int rankType) {
		Color.parseColor("#FF9001");
		this.context = context;
		rooms = new ArrayList<RoomNode>();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Rank type 0 gives view type 0 and any other type gives 1, within the two types declared
	 * above. Every row inflates the same layout.
	 */
	@Override
	public int getItemViewType(int position) {
		return rankType == 0 ? 0 : 1;
	}

	/**
	 * Caches one inflated row's child views, stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	class RankViewHolder {
		View roomPlayIcon;
		CircleImageView avatar;
		TextView name;
		ImageView lvIcon;
		LinearLayout titleBg;
		View itemBg;
		ImageView rankIdx;
		TextView txtRank;
		
		RelativeLayout avatarBigRl;
		CircleImageView avatarBig;
		
		ImageView rankBigImg;
		ImageView avatarBigCircle;
		
		RelativeLayout avatarRl;
		ImageView rankImg;
		TextView getSun;
		TextView sunNum;
		
		FrameLayout rankIdxLayout;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		RankViewHolder holder;
		// A row is inflated and wired only when none is offered for recycling. Its click listener
		// is attached once and finds its entry through the position tag that is refreshed on every
		// bind.
		if (convertView == null) {
			holder = new RankViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.kk_rank_list_star_item, viewGroup, false);
			holder.roomPlayIcon = convertView.findViewById(R.id.room_play_icon);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.lvIcon = (ImageView) convertView.findViewById(R.id.lv_icon);
			holder.itemBg = convertView.findViewById(R.id.item_bg);
			holder.rankIdx = (ImageView) convertView.findViewById(R.id.rank_idx);
			holder.txtRank = (TextView) convertView.findViewById(R.id.txt_rank);
			holder.titleBg = (LinearLayout) convertView.findViewById(R.id.title_bg);
			TextView titleText = (TextView) convertView.findViewById(R.id.title_text);
			
			holder.avatarBigRl = (RelativeLayout) convertView.findViewById(R.id.avator_big_rl);
			holder.avatarBig = (CircleImageView) convertView.findViewById(R.id.avatar_big);
			holder.rankBigImg = (ImageView) convertView.findViewById(R.id.rank_big_img);
			
			holder.avatarRl = (RelativeLayout) convertView.findViewById(R.id.avatar_rl);
			holder.rankImg = (ImageView) convertView.findViewById(R.id.rank_img);
			holder.getSun = (TextView) convertView.findViewById(R.id.get_sun);
			holder.sunNum = (TextView) convertView.findViewById(R.id.sun_num);

			ImageView lineLayout = (ImageView) convertView.findViewById(R.id.line_layout);
			holder.rankIdxLayout = (FrameLayout) convertView.findViewById(R.id.rank_idx_layout);
			holder.avatarBigCircle = (ImageView) convertView.findViewById(R.id.avatar_big_circle);
			
			holder.itemBg.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Reads the position stored at bind time, so a recycled row resolves to the
					// entry it currently shows. The bounds check covers a list that has shrunk
					// since that bind.
					int idx = (Integer) view.getTag(R.string.kk_rank_idx_tag);
					if(idx >= 0 && idx < rooms.size()) {
						RoomNode room = rooms.get(idx);
						if(room == null) {
							return;
						}
						// Rooms with playState 0, and every row while the rank type is 1, open the
						// user's profile. Any other row enters the room itself.
						if((room.playState == 0) || (rankType == 1)) {
							long uid = room.userId;
							AppUtils.openUserProfile(context, uid, "51");
							StatisticsReporter.insertProfileRemark(context, "51", "5102", uid);
						}
						else {
							CommonConfig.logLevel = 10;
							AppUtils.enterRoomNode(context, room);
							StatisticsReporter.insert2RoomRemark(context, "51", "5103", room.roomId, null, idx+"");
						}
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (RankViewHolder) convertView.getTag();
		}

		// Re-tag on every bind, because a recycled row still carries the position of the entry it
		// showed before.
		holder.itemBg.setTag(R.string.kk_rank_idx_tag, i);
		holder.titleBg.setVisibility(View.GONE);
		holder.rankImg.setVisibility(View.GONE);
		// count equals rooms.size() after setRankList, so i stays in range once
		// notifyDataSetChanged has run.
		RoomNode room = rooms.get(i);
		if (room != null) {
			// Each branch shows one avatar block and hides the other, because a recycled row may
			// come from the other branch.
			if(i < 3) {
				holder.name.setTypeface(null, Typeface.BOLD);
				holder.avatarBigRl.setVisibility(View.VISIBLE);
				holder.avatarRl.setVisibility(View.GONE);
				holder.avatarBig.setDrawBackground(false);
				// Cancels any pending load into this recycled view and shows the placeholder
				// first. A late result for the previous entry then cannot replace this avatar, and
				// an empty avatar URL leaves the placeholder in place.
				GlideHelper.getGlideRequests(context).clear(holder.avatarBig);
				holder.avatarBig.setImageResource(R.drawable.kk_custom_avatar_bg);
				if (!TextUtils.isEmpty(room.avatar)) {
					GlideRequestBuilder<Bitmap> reqBuilder = GlideHelper.getGlideRequests(context).asBitmap().load(room.avatar)
							.placeholder(R.drawable.kk_custom_avatar_bg);
					// Decodes at 60 dp converted to pixels. At density 2.0 that is 120 by 120.
					reqBuilder.override((int) (CommonConfig.density * 60), (int) (CommonConfig.density * 60)).into(holder.avatarBig);
				}
			}
			else {
				holder.name.setTypeface(null, Typeface.NORMAL);
				holder.avatarBigRl.setVisibility(View.GONE);
				holder.avatarRl.setVisibility(View.VISIBLE);
				holder.avatar.setDrawBackground(false);
				GlideHelper.getGlideRequests(context).clear(holder.avatar);
				holder.avatar.setImageResource(R.drawable.kk_custom_avatar_bg);
				if (!TextUtils.isEmpty(room.avatar)) {
					GlideRequestBuilder<Bitmap> reqBuilder = GlideHelper.getGlideRequests(context).asBitmap().load(room.avatar)
							.placeholder(R.drawable.kk_custom_avatar_bg);
					// Decodes at 40 dp. At density 3.0 that is 120 by 120.
					reqBuilder.override((int) (CommonConfig.density * 40), (int) (CommonConfig.density * 40)).into(holder.avatar);
				}
			}
			holder.name.setText(" " + room.roomName);
			switch (rankType) {
			case 0:
				// A result of -1 means no icon exists for this level, so the icon is hidden.
				int levelResId = AppUtils.getIntRes(room.actorLevel);
				if (levelResId != -1) {
					holder.lvIcon.setVisibility(View.VISIBLE);
					holder.lvIcon.setImageResource(levelResId);
				} else {
					holder.lvIcon.setVisibility(View.GONE);
				}
				if (room.playState == 0) {
					holder.roomPlayIcon.setVisibility(View.GONE);
				} else {
					holder.roomPlayIcon.setVisibility(View.VISIBLE);
					// Each bind fetches the drawable from resources and starts it, so a rebound
					// row shows a running animation.
					AnimationDrawable d = (AnimationDrawable) context.getResources().getDrawable(R.drawable.kk_rank_play_img);
					holder.roomPlayIcon.setBackground(d);
					d.start();
				}
				break;
			case 1:
				int richRes = AppUtils.getResString(room.richLevel);
				if (richRes != -1) {
					holder.lvIcon.setVisibility(View.VISIBLE);
					holder.lvIcon.setImageResource(richRes);
				} else {
					holder.lvIcon.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			
			// Medal and ring art is set only for positions 0 to 2. It sits inside the big-avatar
			// block, which rows from position 3 on hide.
			switch(i) {
			case 0:
				holder.rankBigImg.setImageResource(R.drawable.kk_rank_one_big_img);
				holder.avatarBigCircle.setImageResource(R.drawable.kk_rank_big_circle_one_img);
				break;
			case 1:
				holder.rankBigImg.setImageResource(R.drawable.kk_rank_two_big_img);
				holder.avatarBigCircle.setImageResource(R.drawable.kk_rank_big_circle_two_img);
				break;
			case 2:
				holder.rankBigImg.setImageResource(R.drawable.kk_rank_three_big_img);
				holder.avatarBigCircle.setImageResource(R.drawable.kk_rank_big_circle_three_img);
				break;
			}

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rankIdxLayout.getLayoutParams();
			// Positions 0 to 8 show ranks 1 to 9 on a 16 by 16 dp badge. From position 9 (rank 10)
			// the badge widens to 22 dp to fit two digits.
			if(i < 9) {
				params.width = (int) (16 * CommonConfig.density);
				params.height = (int) (16 * CommonConfig.density);
				holder.rankIdx.setBackgroundResource(R.drawable.kk_rank_number_yellow_bg);
			}else {
				params.width = (int) (22 * CommonConfig.density);
				params.height = (int) (16 * CommonConfig.density);
				holder.rankIdx.setBackgroundResource(R.drawable.kk_rank_number_yellow_double_bg);
			}
			
			holder.rankIdxLayout.setLayoutParams(params);
			
			// Rank shown is the position plus one, so position 0 shows "1".
			holder.txtRank.setText("" + (i+1));
			holder.getSun.setVisibility(View.GONE);
			holder.sunNum.setVisibility(View.GONE);
		}
		return convertView;

	}

	public void onTabSelected(int idx) {
	}
	
	/**
	 * Besides clearing the data, setting rooms to null turns later setRankList calls into early
	 * returns. A count of zero makes the list report no rows.
	 */
	@Override
	public void onActivityDestroy() {
		this.context = null;
		this.count = 0;
		if (rooms != null)
			rooms.clear();
		rooms = null;
	}

	/**
	 * Replaces the contents with the given entries and sets the rank type. A null list throws
	 * NullPointerException.
	 */
	void setRankList(ArrayList<RoomNode> rooms, int type, int startIdx) {
		if (rooms == null) {
			throw new NullPointerException("can not add null rank list");
		}

		if (this.rooms == null) {
			return;
		}else {
			this.rooms.clear();
		}

		this.rankType = type;
		DebugLog.info("RankAdapter", "type=" + this.rankType);

		// Copies the element references, so adding to or removing from the caller's list
		// afterwards does not change this adapter.
		this.rooms.addAll(rooms);
		this.count = this.rooms.size();
		// Runs after count is updated, so the list reads the new size when it redraws.
		notifyDataSetChanged();
	}
}
