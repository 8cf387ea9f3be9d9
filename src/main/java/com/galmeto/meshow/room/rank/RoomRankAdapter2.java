/*
 * Binds RoomNode items into ranked rows that show the room name, an actor-level image, an avatar
 * and a rank marker, and reports the tapped row's userId to an optional OnStarClickListener. Rows
 * are inflated once, and their views are cached in a RoomRankViewHolder kept in the row's tag.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.base.BaseItemAdapter;
import com.galmeto.meshow.room.util.RoomUtils;

public class RoomRankAdapter2 extends BaseItemAdapter<RoomNode> {
    /**
     * This is null until setOnStarClickListener is called, and taps are ignored while it is null;
     * it can be replaced at any time because each click reads the field when it happens.
     */
    private OnStarClickListener starClickListener;

    public RoomRankAdapter2(Context context) {
        super(context);
    }

    public void setOnStarClickListener(OnStarClickListener starClickListener) {
        this.starClickListener = starClickListener;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        RoomRankViewHolder starRankViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kk_item_room_rank_star, null);
            starRankViewHolder = new RoomRankViewHolder(convertView);
            convertView.setTag(starRankViewHolder);
        } else {
            starRankViewHolder = (RoomRankViewHolder) convertView.getTag();
        }
        // With no item list, the inflated row is returned without being filled.
        if (items != null) {

            String name = items.get(position).roomName;
            starRankViewHolder.nameText.setText(name);
            starRankViewHolder.richImg.setImageResource(AppUtils.getIntRes(items.get(position).actorLevel));
            GlideImageUtil.loadAvatarWithSize(context, items.get(position).sex, AppUtils.dpToPxApp(44.0F),items.get(position).avatar, starRankViewHolder.avatar);

            // When RoomUtils.getRankIconRes returns -1, both the icon and the number are hidden.
            // Otherwise rows 0 to 2 show the icon with empty text, and later rows hide the icon
            // and print position + 1, so row 4 shows 5.
            int rankIconRes = RoomUtils.getRankIconRes(position);
            if(rankIconRes != -1) {
                if (position < 3) {
                    starRankViewHolder.rankIcon.setVisibility(View.VISIBLE);
                    starRankViewHolder.rankIcon.setImageResource(rankIconRes);
                    starRankViewHolder.rankText.setText("");
                } else {
                    starRankViewHolder.rankIcon.setVisibility(View.GONE);
                    starRankViewHolder.rankText.setVisibility(View.VISIBLE);
                    starRankViewHolder.rankText.setText(String.valueOf(position + 1));
                }
            }else{
                starRankViewHolder.rankIcon.setVisibility(View.GONE);
                starRankViewHolder.rankText.setVisibility(View.GONE);
            }
            // The listener reads items at tap time using the captured position, so it reports
            // whichever RoomNode sits at that index then.
            starRankViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (starClickListener != null) {
                        starClickListener.onStarClick(items.get(position).userId);
                    }
                }
            });
        }
        return convertView;
    }

    static class RoomRankViewHolder{
        View rootView;
        CircleImageView avatar;
        TextView nameText;
        ImageView richImg;
        ImageView rankIcon;
        TextView rankText;

        RoomRankViewHolder(View convertView){
            rootView = convertView.findViewById(R.id.kk_root_view);
            avatar =  convertView.findViewById(R.id.kk_item_star_rank_avatar);
            // The avatar is told not to draw its background, and this is set once when the holder
            // is built.
            avatar.setDrawBackground(false);
            nameText = convertView.findViewById(R.id.kk_item_star_rank_name);
            richImg =  convertView.findViewById(R.id.kk_item_star_rank_rich);
            rankIcon =  convertView.findViewById(R.id.rank_idx);
            rankText = convertView.findViewById(R.id.txt_rank);
        }
    }

    /**
     * Set through setOnStarClickListener; it receives the userId of the tapped row's RoomNode.
     */
    public interface OnStarClickListener {
        /**
         * 点击明星
         * @param userId
         */
        void onStarClick(long userId);
    }
}
