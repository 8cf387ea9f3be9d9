/*
 * Shows RankUser entries ordered by money, highest first, and derives each row's rank marker from
 * its position. updateUserMoney writes a new money value into one user, re-sorts the whole list
 * and notifies the list view, so positions and rank markers follow the new order. Avatar URLs are
 * given a "!128" suffix before Glide loads them at 45dp.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.base.BaseItemAdapter;
import com.galmeto.meshow.room.struct.RankUser;
import com.galmeto.meshow.room.util.RoomUtils;

import java.util.Collections;
import java.util.Comparator;

public class RankListAdapter3 extends BaseItemAdapter<RankUser> {
    /**
     * One transparent drawable is shared as the background of every row.
     */
    private Drawable emptyDrawable;

    public RankListAdapter3(Context c) {
        super(c);
        emptyDrawable = new ColorDrawable(Color.TRANSPARENT);
    }

    /**
     * 更新花费
     */
    public void updateUserMoney(long userId, long addMoney) {
        // The first user with a matching userId gets addMoney as its new value; the value replaces
        // money rather than being added to it. With no match, the list is still re-sorted
        // unchanged.
        if (items != null) {
            for (RankUser user : items) {
                if (user != null && user.userId == userId) {
                    user.money = addMoney;
                    break;
                }
            }
        }
        // Sorts descending by money using explicit comparisons, which avoids the overflow that
        // subtracting two longs could cause. Collections.sort is stable, so ties keep their order:
        // money 50, 200, 200 sorts to 200, 200, 50 with the two 200 entries in their old order.
        Collections.sort(items, new Comparator<RankUser>() {
            @Override
            public int compare(RankUser lhs, RankUser rhs) {
                long temp1 = lhs.money;
                long temp2 = rhs.money;
                if (temp1 > temp2) {
                    return -1;
                } else if (temp1 < temp2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        // Rebinds every row, so rank icons and numbers are recomputed from the new positions.
        this.notifyDataSetChanged();
    }

    @Override
    public View getItemView(final int postion, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.kk_room_rank_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (null != items) {
            // The background view is reset to unfocusable, disabled and transparent on every bind,
            // which covers recycled rows too.
            holder.itemBgView.setFocusable(false);
            holder.itemBgView.setBackgroundDrawable(emptyDrawable);
            holder.itemBgView.setEnabled(false);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.moneyView.setVisibility(View.VISIBLE);

            String userName = items.get(postion).nickname;
            long money = items.get(postion).money;
            String avatar = items.get(postion).poster;
            int imgId = R.drawable.kk_custom_avatar_bg;
            if (TextUtils.isEmpty(avatar)) {
                holder.avatarView.setImageResource(R.drawable.kk_custom_avatar_bg);
            } else {
                // With a "!" already present, the last four characters are taken as an old suffix
                // and replaced, so "a.jpg!256" becomes "a.jpg!128"; otherwise "a.jpg" becomes
                // "a.jpg!128".
                int length = avatar.length();
                if (avatar.indexOf("!") != -1) {
                    avatar = avatar.substring(0, (length - 4)) + "!128";
                } else {
                    avatar += "!128";
                }
                // Loaded with the application context and sized to 45dp in pixels, for example 135
                // by 135 at density 3, with the default avatar as placeholder.
                GlideHelper.getGlideRequests(context.getApplicationContext())
                        .load(avatar)
                        .transition(DrawableTransitionOptions.withCrossFade()).centerCrop()
                        .placeholder(imgId)
                        .override((int) (45 * CommonConfig.density),
                                (int) (45 * CommonConfig.density))
                        .into(holder.avatarView);
            }
            holder.nameView.setText(userName);
            holder.moneyView.setText("" + money);

            // 更新排行图标
            int RankidxResId = RoomUtils.getRankIconRes(postion);
            if (RankidxResId != -1) {
                if (postion < 3) {
                    holder.rankIconView.setVisibility(View.VISIBLE);
                    holder.rankIconView.setImageResource(RankidxResId);
                    holder.rankIndexView.setText("");
                } else {
                    holder.rankIconView.setVisibility(View.GONE);
                    holder.rankIndexView.setText(String.valueOf(postion + 1));
                }
            } else {
                holder.rankIconView.setVisibility(View.GONE);
                holder.rankIndexView.setVisibility(View.GONE);
            }
            // 更新花费
            if (money > 0) {
                holder.moneyView.setVisibility(View.VISIBLE);
                holder.moneyView.setText(AppUtils.formatCount(money));
            } else {
                holder.moneyView.setText("0");
            }
        }
        return convertView;
    }



    static class ViewHolder {
        RoundAngleImageView avatarView;
        TextView nameView;
        TextView moneyView;
        TextView rankIndexView;
        ImageView rankIconView;
        View itemBgView;

        ViewHolder(View view) {
            avatarView = (RoundAngleImageView) view.findViewById(R.id.avatar);
            nameView = (TextView) view.findViewById(R.id.kk_room_rank_bang_list_name);
            moneyView = (TextView) view.findViewById(R.id.kk_room_rank_bang_list_money);
            rankIndexView = (TextView) view.findViewById(R.id.txt_rank);
            rankIconView = (ImageView) view.findViewById(R.id.rank_idx);
            itemBgView = view.findViewById(R.id.item_bg);
        }
    }


}
