/*
 * Binds a list of RoomMember entries to ranked rows and caps the list at eight rows. getItemView
 * inflates a row once, caches its child views in a ViewHolder kept as the row's tag, and pulls
 * them back from the tag when a row is reused. It then fills in the avatar, nickname, level
 * badges, rank marker and money for the member at that position. getCount limits how many of the
 * inherited items the list asks for, so positions above seven never reach getItemView.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.base.BaseItemAdapter;
import com.galmeto.meshow.room.util.RoomUtils;

public class DateRoomRankAdapter extends BaseItemAdapter<RoomMember> {
    /**
     * Kept for the avatar loader, which needs a Context for each row.
     */
    private Context context;
    public DateRoomRankAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so a new one is inflated with the
        // parent for layout params but not attached. The holder tag lets later calls skip the
        // findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kk_date_room_rank_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(items.size() > 0 && items != null) {
            String avatar = items.get(position).getAvatar();
            int gender = items.get(position).getGender();
            String nickName = items.get(position).getNickName();
            int rankFlag = AppUtils.getResString( items.get(position).getRankLevel());
            String roomMoney = AppUtils.formatCount( items.get(position).getMoney());
            // The avatar is requested at 45dp converted to pixels, and the member's gender is
            // passed to the loader along with the URL.
            GlideImageUtil.loadAvatarWithSize(context, gender, AppUtils.dpToPxApp(45f), avatar, viewHolder.avatarView);
            viewHolder.nameText.setText(nickName);
            // The star badge shows only when vipType is 1 and a badge resource is found. Every
            // other case hides it, which matters because a recycled row may still show the
            // previous member's badge.
            if(items.get(position).getVipType() == 1){
                int starFlag = AppUtils.getIntRes(items.get(position).badgeId);
                if(starFlag != -1){
                    viewHolder.starLevelView.setVisibility(View.VISIBLE);
                    viewHolder.starLevelView.setImageResource(starFlag);
                }else{
                    viewHolder.starLevelView.setVisibility(View.GONE);
                }
            }else{
                viewHolder.starLevelView.setVisibility(View.GONE);
            }
            // A result of -1 means no icon exists for that rank level, so the view is hidden
            // rather than left with a recycled image.
            if(rankFlag != -1){
                viewHolder.richLevelView.setVisibility(View.VISIBLE);
                viewHolder.richLevelView.setImageResource(rankFlag);

            }else{
                viewHolder.richLevelView.setVisibility(View.GONE);
            }
            // Positions 0 to 2 show a rank image and blank the number text. Later positions hide
            // the image and show a 1-based number; for example, position 5 shows "6". When the
            // lookup returns -1, both views are hidden.
            int rankOrderIcon = RoomUtils.getRankIconRes(position);
            if(rankOrderIcon != -1){
                if(position < 3){
                    viewHolder.rankIndexView.setVisibility(View.VISIBLE);
                    viewHolder.rankIndexView.setImageResource(rankOrderIcon);
                    viewHolder.rankNumberView.setText("");
                }else{
                    viewHolder.rankIndexView.setVisibility(View.GONE);
                    viewHolder.rankNumberView.setText(String.valueOf(position + 1));
                }
            }else{
                viewHolder.rankIndexView.setVisibility(View.GONE);
                viewHolder.rankNumberView.setVisibility(View.GONE);
            }
            // An empty formatted amount falls back to the text "0".
            if(!TextUtils.isEmpty(roomMoney)){
                viewHolder.moneyView.setText(roomMoney);
                viewHolder.moneyView.setVisibility(View.VISIBLE);
            }else{
                viewHolder.moneyView.setText("0");
            }
        }

        return convertView;
    }

    /**
     * Holds a row's child views so each row is searched only when it is first inflated.
     */
    static class ViewHolder {
        RoundAngleImageView avatarView;
        TextView nameText;
        ImageView richLevelView;
        ImageView starLevelView;
        ImageView rankIndexView;
        TextView moneyView;
        TextView rankNumberView;


        ViewHolder(View contentView) {
            avatarView = (RoundAngleImageView) contentView.findViewById(R.id.avatar);
            nameText = (TextView) contentView.findViewById(R.id.name);
            richLevelView = (ImageView) contentView.findViewById(R.id.r_lv);
            starLevelView = (ImageView) contentView.findViewById(R.id.a_lv);
            contentView.findViewById(R.id.item_bg);
            contentView.findViewById(R.id.light_bg);
            rankIndexView = (ImageView) contentView.findViewById(R.id.rank_idx);
            moneyView = (TextView) contentView.findViewById(R.id.money_text);
            rankNumberView = (TextView) contentView.findViewById(R.id.txt_rank);

        }
    }

    /**
     * Examples: null items give 0, 5 items give 5, and 12 items give 8.
     */
    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else if (items != null && items.size() >= 8) {
            return 8;
        } else {
            return items.size();
        }
    }
}
