/*
 * Binds RoomNode entries, used as the fans ranking in RankPopupWindow, to rank rows with an
 * avatar, roomName text, a rich level badge, a position-based rank marker and a formatted
 * contribution. Unlike DateRoomRankAdapter2, it shows every item. The nested ViewHolder caches
 * each row's child views.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.base.BaseItemAdapter;
import com.galmeto.meshow.room.util.RoomUtils;

public class RoomRankAdapter extends BaseItemAdapter<RoomNode> {

    public RoomRankAdapter(Context c) {
        super(c);
    }

    @Override
    public View getItemView(final int postion, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when no recycled view is given; the holder travels in the view's
        // tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.kk_room_rank_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (null != items) {
            // Visibility is restored on every bind because a recycled row may have had these views
            // hidden.
            holder.nameView.setVisibility(View.VISIBLE);
            holder.richLevelView.setVisibility(View.VISIBLE);
            holder.moneyView.setVisibility(View.VISIBLE);
            holder.nameView.setText(items.get(postion).roomName);
            int imgId = R.drawable.kk_custom_avatar_bg;
            // An empty avatar loads the default image directly; otherwise the URL loads at 45dp in
            // pixels (135 at density 3), with the default image as placeholder and error fallback.
            if (TextUtils.isEmpty(items.get(postion).avatar)) {
                GlideHelper.getGlideRequests(context.getApplicationContext())
                        .load(imgId)
                        .into(holder.avatarView);
            } else {
                GlideHelper.getGlideRequests(context.getApplicationContext())
                        .load(items.get(postion).avatar).centerCrop().transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(imgId).error(imgId)
                        .override((int) (45 * CommonConfig.density), (int) (45 * CommonConfig.density))
                        .into(holder.avatarView);
            }
            // The int is used as an image resource, with -1 meaning no badge.
            int resId = AppUtils.getResString(items.get(postion).richLevel);
            if (resId != -1) {
                holder.richLevelView.setVisibility(View.VISIBLE);
                holder.richLevelView.setImageResource(resId);
            } else {
                holder.richLevelView.setVisibility(View.GONE);
            }
            // Positions 0 to 2 get the icon and empty text, and later ones the one-based number,
            // so position 3 shows "4". Here the text view is made visible again, so a row that
            // went through the -1 branch before recovers its number.
            int RankidxResId = RoomUtils.getRankIconRes(postion);
            if (RankidxResId != -1) {
                if (postion < 3) {
                    holder.rankIconView.setVisibility(View.VISIBLE);
                    holder.rankIconView.setImageResource(RankidxResId);
                    holder.rankIndexView.setText("");
                } else {
                    holder.rankIconView.setVisibility(View.GONE);
                    holder.rankIndexView.setVisibility(View.VISIBLE);
                    holder.rankIndexView.setText(String.valueOf(postion + 1));
                }
            } else {
                holder.rankIconView.setVisibility(View.GONE);
                holder.rankIndexView.setVisibility(View.GONE);
            }
            // A contribution of zero or less is shown as "0", unformatted.
            if (items.get(postion).contribution > 0) {
                holder.moneyView.setText(AppUtils.formatCount(items.get(postion).contribution));
                holder.moneyView.setVisibility(View.VISIBLE);
            } else {
                holder.moneyView.setText("0");
            }
        }
        return convertView;
    }

    /**
     * Child views are looked up once per inflated row.
     */
    static class ViewHolder {
        RoundAngleImageView avatarView;
        TextView nameView;
        ImageView richLevelView;
        ImageView rankIconView;
        TextView moneyView;
        TextView rankIndexView;

        ViewHolder(View view) {
            avatarView = (RoundAngleImageView) view.findViewById(R.id.avatar);
            nameView = (TextView) view.findViewById(R.id.name);
            richLevelView = (ImageView) view.findViewById(R.id.r_lv);
            view.findViewById(R.id.item_bg);
            rankIconView = (ImageView) view.findViewById(R.id.rank_idx);
            moneyView = (TextView) view.findViewById(R.id.money_text);
            rankIndexView = (TextView) view.findViewById(R.id.txt_rank);
        }
    }
}
