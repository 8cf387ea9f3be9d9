/*
 * Renders each Integer follow-status code in the list as one item with an icon, a label, a text
 * colour and a background. convert maps codes 0, 1 and 2 to three distinct looks. Any other code
 * falls back to the same look as 0. Every branch assigns all four values, so each bind fully
 * overwrites a row the adapter reuses.
 */
package com.galmeto.meshow.main.userprofile;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.util.DrawableUtil;
import com.galmeto.sktv.R;

public class FollowStatusAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public FollowStatusAdapter(int layoutResId) {
        super(R.layout.kk_item_follow_status);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer status) {
        String text;
        int textColor;
        Drawable background;
        int iconRes;
        // The switch unboxes status, so a null item would throw a NullPointerException here.
        switch (status) {
            case 0:
                textColor = ResUtil.getColor(R.color.kk_white);
                iconRes = R.drawable.kk_user_pro_follow_heart;
                background = DrawableUtil.getFollowButtonBackground();
                text = ResUtil.getString(R.string.kk_attention);
                break;
            case 1:
                textColor = ResUtil.getColor(R.color.kk_white);
                // Resource id 0 leaves the icon view with no drawable, so this state shows text
                // only.
                iconRes = 0;
                background = ResUtil.getDrawable(R.drawable.kk_user_pro_follow_bg);
                text = ResUtil.getString(R.string.kk_has_attentioned);
                break;
            case 2:
                // Only code 2 uses the theme colour and a separate background; the other cases use
                // white text.
                textColor = ResUtil.getColor(R.color.kk_color_theme);
                iconRes = R.drawable.kk_room_friends_icon;
                background = ResUtil.getDrawable(R.drawable.kk_shape_friends_ffdef0_bg);
                text = ResUtil.getString(R.string.kk_Friend);
                break;
            // Unknown codes are drawn exactly like code 0, with the heart icon and the follow
            // label.
            default:
                textColor = ResUtil.getColor(R.color.kk_white);
                iconRes = R.drawable.kk_user_pro_follow_heart;
                background = DrawableUtil.getFollowButtonBackground();
                text = ResUtil.getString(R.string.kk_attention);
                break;
        }

        holder.setImageResource(R.id.kk_item_follow_status_img, iconRes)
                .setText(R.id.kk_item_follow_status_text, text)
                .setTextColor(R.id.kk_item_follow_status_text, textColor);
        // The background goes on a separate status view, not on the text view coloured above.
        View statusView = holder.getView(R.id.kk_item_follow_status_view);
        statusView.setBackground(background);
    }
}
