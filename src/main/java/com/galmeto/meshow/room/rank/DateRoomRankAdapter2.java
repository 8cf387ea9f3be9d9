/*
 * Binds RoomNode entries to rows of a ranked list and never shows more than eight of them. Each
 * row gets an avatar, the roomName text, rich and actor level badges, a rank marker derived from
 * the row position and a formatted contribution. The nested ViewHolder caches the child views of
 * each recycled row, so binding only sets their content.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.base.BaseItemAdapter;
import com.galmeto.meshow.room.util.RoomUtils;

public class DateRoomRankAdapter2 extends BaseItemAdapter<RoomNode> {

    /**
     * Kept for the avatar loader, which needs a Context on every bind.
     */
    private Context context;

    public DateRoomRankAdapter2(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        if (items == null)
            return 0;
        if (items != null && items.size() >= 8)
            return 8;
        return items.size();
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A fresh row is inflated and its holder stored as the tag only when no recycled view is
        // passed; a recycled view brings its holder back through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kk_date_room_rank_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With an empty list nothing is bound, and the view is returned as it came.
        if (items != null && items.size() > 0) {
            long userId = items.get(position).userId;
            String avatar = items.get(position).avatar;
            int sex = items.get(position).sex;
            String userName = items.get(position).roomName;
            // The returned int is used as an image resource below, with -1 meaning no rich level
            // badge.
            int richLevelResId = AppUtils.getResString(items.get(position).richLevel);
            String contribution = AppUtils.formatCount(items.get(position).contribution);

            GlideImageUtil.loadAvatarWithSize(context, sex, AppUtils.dpToPxApp(45), avatar, holder.avatarView);
            holder.nameView.setText(userName);
            // Only rows with actorTag 1 can show an actor level badge; every other row hides it so
            // a recycled view does not keep a badge from its previous item.
            if(items.get(position).actorTag == 1){
                //主播
                int actorLevelResId = AppUtils.getIntRes(items.get(position).actorLevel);
                if (actorLevelResId != -1) {
                    holder.actorLevelView.setVisibility(View.VISIBLE);
                    holder.actorLevelView.setImageResource(actorLevelResId);
                } else {
                    holder.actorLevelView.setVisibility(View.GONE);
                }
            }else{
                //普通用户
                holder.actorLevelView.setVisibility(View.GONE);
            }
            if (richLevelResId != -1) {
                holder.richLevelView.setVisibility(View.VISIBLE);
                holder.richLevelView.setImageResource(richLevelResId);
            } else {
                holder.richLevelView.setVisibility(View.GONE);
            }
            // Rows 0 to 2 show the rank icon with empty text; from row 3 on the icon is hidden and
            // the text holds the one-based rank, so position 4 shows "5". When no icon resource
            // exists for the position, both views are hidden.
            int RankidxResId = RoomUtils.getRankIconRes(position);
            if (RankidxResId != -1) {
                if (position < 3) {
                    holder.rankIconView.setVisibility(View.VISIBLE);
                    holder.rankIconView.setImageResource(RankidxResId);
                    holder.rankIndexView.setText("");
                } else {
                    holder.rankIconView.setVisibility(View.GONE);
                    holder.rankIndexView.setText(String.valueOf(position + 1));
                }
            } else {
                holder.rankIconView.setVisibility(View.GONE);
                holder.rankIndexView.setVisibility(View.GONE);
            }
            // An empty formatted contribution is shown as "0".
            if (!TextUtils.isEmpty(contribution)) {
                holder.moneyView.setText("" + contribution);
                holder.moneyView.setVisibility(View.VISIBLE);
            } else {
                holder.moneyView.setText("0");
            }
        }
        return convertView;
    }

    static class ViewHolder {
        RoundAngleImageView avatarView;
        TextView nameView;
        ImageView richLevelView;
        ImageView actorLevelView;
        ImageView rankIconView;
        TextView moneyView;
        TextView rankIndexView;

        ViewHolder(View view) {
            avatarView = view.findViewById(R.id.avatar);
            nameView = view.findViewById(R.id.name);
            richLevelView = view.findViewById(R.id.r_lv);
            actorLevelView = view.findViewById(R.id.a_lv);
            view.findViewById(R.id.item_bg);
            view.findViewById(R.id.light_bg);
            rankIconView = view.findViewById(R.id.rank_idx);
            moneyView = view.findViewById(R.id.money_text);
            rankIndexView = view.findViewById(R.id.txt_rank);
        }

    }
}
