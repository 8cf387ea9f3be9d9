/*
 * Binds a star ranking list of rooms. setRankList copies RoomNode entries and a rank type into the
 * adapter, and getView fills each recycled row from them. Type 4 rows show the actor level, a play
 * animation for rooms whose playState is not 0, and one sun label. Type 5 rows show the rich level
 * and another sun label, and every bound row shows the formatted amount. Tapping opens the profile
 * for rooms with playState 0 or under type 5, and otherwise enters the room. After
 * onActivityDestroy, setRankList does nothing.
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
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.sktv.R;

import java.util.ArrayList;

public class StarRankAdapter extends BaseAdapter implements ActivityCallback {

	private final String tag = StarRankAdapter.class.getSimpleName();
	/**
	 * Adapter-owned copy of the entries, set to null on destroy, which makes later setRankList
	 * calls return early.
	 */
	private ArrayList<RoomNode> rooms;
	private int count;
	private Context context;
	/**
	 * Set only by setRankList. Values 4 and 5 select the two binding branches in getView.
	 */
	private int rankType;
	/**
	 * When useAvatarPrefix is true, avatar URLs are built as avatarPrefix plus room.avatar, and
	 * nothing loads while the prefix is null. Both start unset, so room.avatar is loaded as given.
	 */
	private String avatarPrefix = null;
	private boolean useAvatarPrefix = false;

	StarRankAdapter(Context context, int rankType) {
		Color.parseColor("#FF9001");
		useAvatarPrefix = false;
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

	@Override
	public int getItemViewType(int position) {
		// Rank type 4 gives view type 0 and any other type gives 1. Both types use the same
		// layout.
		return rankType == 4 ? 0 : 1;
	}

	/**
	 * Holds one row's child views, stored as the row's tag for reuse on recycling.
	 */
	class StarViewHolder {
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
		StarViewHolder holder;
		// A row is inflated and its listener attached only when nothing is offered for recycling.
		if (convertView == null) {
			holder = new StarViewHolder();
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
									// Uses the position tag refreshed on each bind, checked
									// against the current list size.
									int idx = (Integer) view.getTag(R.string.kk_rank_idx_tag);
									if(idx >= 0 && idx < rooms.size()) {
										RoomNode room = rooms.get(idx);
										if(room == null) {
											return;
										}

										// Rooms with playState 0, and every row while the type is
										// 5, open the profile. Other rows enter the room.
										if((room.playState == 0) || (rankType == 5)) {
											long uid = room.userId;
											AppUtils.openUserProfile(context, uid, null);
										}else {
											AppUtils.enterRoomNode(context, room);
										}
									}
								}
							});
			
			convertView.setTag(holder);
		} else {
			holder = (StarViewHolder) convertView.getTag();
		}

		// Refresh the tag on each bind, because a recycled row keeps its previous position.
		holder.itemBg.setTag(R.string.kk_rank_idx_tag, i);
		holder.titleBg.setVisibility(View.GONE);
		holder.rankImg.setVisibility(View.GONE);
		RoomNode room = rooms.get(i);
		if (room != null) {
			// Positions 0 to 2 use the big avatar block and later positions the small one. Each
			// branch hides the other for recycled rows.
			if(i < 3) {	
				holder.name.setTypeface(null, Typeface.BOLD);
				holder.avatarBigRl.setVisibility(View.VISIBLE);
				holder.avatarRl.setVisibility(View.GONE);
				holder.avatarBig.setDrawBackground(false);
				// Clears any pending load and resets to the placeholder. An empty avatar, or a
				// prefix that is required but null, leaves the placeholder shown.
				GlideHelper.getGlideRequests(context).clear(holder.avatarBig);
				holder.avatarBig.setImageResource(R.drawable.kk_custom_avatar_bg);
				if (!TextUtils.isEmpty(room.avatar)) {
					if(useAvatarPrefix) {
						if(avatarPrefix != null) {
							// Top-three avatars go through GlideImageUtil.loadAvatarObject, not
							// the sized request used for smaller rows.
							GlideImageUtil.loadAvatarObject(context, avatarPrefix + room.avatar, holder.avatarBig);
						}
					} else {
						GlideImageUtil.loadAvatarObject(context, room.avatar, holder.avatarBig);
					}
				}
			}else {
				holder.name.setTypeface(null, Typeface.NORMAL);
				holder.avatarBigRl.setVisibility(View.GONE);
				holder.avatarRl.setVisibility(View.VISIBLE);
				holder.avatar.setDrawBackground(false);
				GlideHelper.getGlideRequests(context).clear(holder.avatar);
				holder.avatar.setImageResource(R.drawable.kk_custom_avatar_bg);
				if (!TextUtils.isEmpty(room.avatar)) {
					if(useAvatarPrefix) {
						if(avatarPrefix != null) {
							GlideRequestBuilder<Bitmap> reqBuilder = GlideHelper.getGlideRequests(context).asBitmap().load(avatarPrefix + room.avatar)
									.placeholder(R.drawable.kk_custom_avatar_bg);
							// Requests 40 dp in pixels, for example 80 by 80 at density 2.0.
							reqBuilder.override((int) (CommonConfig.density * 40), (int) (CommonConfig.density * 40)).into(holder.avatar);
						}
					} else {
						GlideRequestBuilder<Bitmap> reqBuilder = GlideHelper.getGlideRequests(context).asBitmap().load(room.avatar)
								.placeholder(R.drawable.kk_custom_avatar_bg);
						reqBuilder.override((int) (CommonConfig.density * 40), (int) (CommonConfig.density * 40)).into(holder.avatar);
					}
				}
			}
			holder.name.setText(" " + room.roomName);
			switch (rankType) {
			case 4:
				// A result of -1 means no icon for this level, so it is hidden.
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
					// A fresh animation drawable is fetched and started on every bind of a row
					// whose playState is not 0.
					AnimationDrawable d = (AnimationDrawable) context.getResources().getDrawable(R.drawable.kk_rank_play_img);
					holder.roomPlayIcon.setBackground(d);
					d.start();
				}
				// Type 4 labels the amount with rank_get_sun and type 5 with rank_give_sun. Under
				// any other type the label keeps whatever text the recycled row had.
				holder.getSun.setText(context.getString(R.string.rank_get_sun));
				break;
			case 5:
				int richRes = AppUtils.getResString(room.richLevel);
				if (richRes != -1) {
					holder.lvIcon.setVisibility(View.VISIBLE);
					holder.lvIcon.setImageResource(richRes);
				} else {
					holder.lvIcon.setVisibility(View.GONE);
				}
				holder.getSun.setText(context.getString(R.string.rank_give_sun));
				break;
			default:
				break;
			}
			
			// Medal and ring art applies only to positions 0 to 2, the rows that show the
			// big-avatar block.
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
			// Positions 0 to 8 (ranks 1 to 9) use a 16 by 16 dp badge. From position 9, rank 10,
			// it widens to 22 dp for two digits.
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
			
			// Displayed rank is position plus one.
			holder.txtRank.setText("" + (i+1));
			// Both sun views are made visible on every bound row.
			holder.getSun.setVisibility(View.VISIBLE);
			holder.sunNum.setVisibility(View.VISIBLE);
			// The amount is formatted by AppUtils.formatCount and inserted into the rank_sun_num
			// string.
			holder.sunNum.setText(context.getString(R.string.rank_sun_num,AppUtils.formatCount(room.amount)));
		}
		return convertView;

	}

	/**
	 * Drops the context and clears and nulls the list. The count goes to zero, so the list shows
	 * no rows.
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
	 * Replaces the entries and rank type. A null list throws, and once the adapter is destroyed
	 * the call returns with no change.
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
		DebugLog.info(tag, "type=" + this.rankType);

		// Copies references, so later structural changes to the caller's list do not reach this
		// adapter.
		this.rooms.addAll(rooms);
		this.count = this.rooms.size();
		// Runs after count is set, so the list redraws with the new size.
		notifyDataSetChanged();
	}
}
