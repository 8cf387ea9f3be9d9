/*
 * Binds an integer follow status to one row, choosing a text color, icon, background drawable and
 * label for it and then applying all four to the row in a single chained call. Status 0 shows the
 * attention look, 1 the following look and 2 the friend look; any other value falls back to the
 * status-0 look. The four fields are shared by every row and are overwritten on each bind, so they
 * hold only the values of the row most recently bound.
 */
package com.galmeto.meshow.room.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;

public class FollowStatusAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * Each switch branch assigns all four values before they are applied, so no row keeps values
     * left over from a previously bound row.
     */
    private int textColor, iconRes, backgroundRes;
    private String text;

    public FollowStatusAdapter(int type) {
        super(R.layout.kk_item_room_follow_status);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer status) {
        // The Integer is unboxed for the switch, so a null item throws NullPointerException
        // instead of reaching the default branch.
        switch (status) {
            case 0:
                textColor = ResUtil.getColor2(R.color.kk_white);
                iconRes = R.drawable.kk_follow_add_icon;
                backgroundRes = R.drawable.kk_shape_room_follow_status0;
                text = ResUtil.getString3(R.string.kk_attention);
                break;
            case 1:
                textColor = ResUtil.getColor2(R.color.kk_white);
                iconRes = R.drawable.kk_following_icon;
                backgroundRes = R.drawable.kk_shape_room_follow_status1;
                text = ResUtil.getString3(R.string.kk_has_attentioned);
                break;
            case 2:
                textColor = ResUtil.getColor2(R.color.kk_6A4CFE);
                iconRes = R.drawable.kk_room_friends_icon;
                backgroundRes = R.drawable.kk_shape_room_follow_status2;
                text = ResUtil.getString3(R.string.kk_Friend);
                break;
            // Unknown statuses, for example 3 or -1, get the same color, icon, background and text
            // as status 0.
            default:
                textColor = ResUtil.getColor2(R.color.kk_white);
                iconRes = R.drawable.kk_follow_add_icon;
                backgroundRes = R.drawable.kk_shape_room_follow_status0;
                text = ResUtil.getString3(R.string.kk_attention);
                break;
        }
        // The background goes on the container view, and the text and its color both go on the
        // same text view.
        holder.setBackgroundRes(R.id.kk_item_room_follow_status_view, backgroundRes)
                .setImageResource(R.id.kk_item_room_follow_status_img, iconRes)
                .setText(R.id.kk_item_room_follow_status_text, text)
                .setTextColor(R.id.kk_item_room_follow_status_text, textColor);
    }
}
