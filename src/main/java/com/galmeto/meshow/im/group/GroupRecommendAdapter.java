/*
 * Binds each recommended group to one list row: avatar and mark images, name, description, an
 * "active" badge, a join button styled by the user's status, and a horizontal strip of labels.
 * Clicks on the button and on the row view are registered as child clicks, so the host handles
 * them through the base adapter's child-click listener. The background drawables are built once in
 * the constructor and reused by every bind. Each row's label strip gets its own GroupLabelAdapter
 * the first time that row is bound, and its data is replaced on every bind.
 */
package com.galmeto.meshow.im.group;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.GroupLabelBean;
import com.galmeto.kkcommon.okhttp.bean.RecommendGroups;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;
import java.util.List;

public class GroupRecommendAdapter extends BaseQuickAdapter<RecommendGroups.GroupList, BaseViewHolder> {

    /**
     * Transparent rounded shape used for the Sent, Joined and fallback button states.
     */
    private Drawable plainBackground;
    private Drawable joinBackground;
    private Drawable activeBackground;

    public GroupRecommendAdapter(int layoutResId) {
        super(R.layout.kk_item_group_recommend);
        // Built once; the join ripple is copied per row, the others are shared. Each bind sets the
        // background again, so recycled rows never keep a stale one.
        plainBackground = new DrawableCreator.Builder()
                .setCornersRadius(AppUtils.dip2px(15.0F))
                .setSolidColor(Color.TRANSPARENT)
                .build();
        joinBackground = new DrawableCreator.Builder()
                .setCornersRadius(AppUtils.dip2px(15.0F))
                .setGradientColor(ResUtil.getColor(R.color.kk_color_theme), ResUtil.getColor(R.color.kk_color_theme))
                .setGradientAngle(360)
                .setRipple(true, ResUtil.getColor(R.color.kk_df2a8b_0))
                .build();
        // One instance is set on the badge of every row.
        activeBackground = RoomUtils.createGradientDrawable();
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendGroups.GroupList item) {
        GlideImageUtil.loadGroupAvatar(mContext, item.smallPortrait,
                (ImageView) helper.getView(R.id.kk_item_group_recommend_avatar));
        GlideImageUtil.loadImage(mContext, item.smallMark,
                (ImageView) helper.getView(R.id.kk_item_group_recommend_flag));
        helper.setText(R.id.kk_item_group_recommend_name, item.name)
                .setText(R.id.kk_item_group_recommend_description, item.desc)
                .addOnClickListener(R.id.kk_item_group_recommend_btn)
                .addOnClickListener(R.id.kk_item_group_recommend_view);
        Button active = helper.getView(R.id.kk_item_group_recommend_active);
        // Only an active value of 0 hides the badge; any other value shows it, and GONE frees its
        // space in the row.
        active.setVisibility(item.active == 0 ? View.GONE : View.VISIBLE);
        active.setBackground(activeBackground);

        Button button = helper.getView(R.id.kk_item_group_recommend_btn);
        // Status 0 gives an enabled Join button with the ripple, 1 a disabled grey Sent button,
        // and 2 an enabled grey Joined button. Any other value shows Join in white on the
        // transparent shape, with no ripple.
        switch (item.userStatus) {
            case 0:
                button.setEnabled(true);
                // newDrawable gives this button its own instance that shares the built constant
                // state, so its bounds and pressed ripple are not shared with other buttons.
                button.setBackground(joinBackground.getConstantState().newDrawable());
                button.setTextColor(Color.WHITE);
                button.setText(ResUtil.getString(R.string.kk_Join));
                break;
            case 1:
                button.setEnabled(false);
                button.setBackground(plainBackground);
                button.setTextColor(ResUtil.getColor(R.color.kk_a8aab3));
                button.setText(ResUtil.getString(R.string.kk_Sent));
                break;
            case 2:
                button.setEnabled(true);
                button.setBackground(plainBackground);
                button.setTextColor(ResUtil.getColor(R.color.kk_a8aab3));
                button.setText(ResUtil.getString(R.string.kk_Joined));
                break;
            default:
                button.setEnabled(true);
                button.setBackground(plainBackground);
                button.setTextColor(Color.WHITE);
                button.setText(ResUtil.getString(R.string.kk_Join));
        }
        final RecyclerView labelList = helper.getView(R.id.kk_item_group_recommend_label_rv);
        // Forward touches on the label list to the item view so the whole row stays clickable
        labelList.setOnTouchListener((v, event) ->
            helper.getView(R.id.kk_item_group_recommend_view).onTouchEvent(event));
        // A recycled row keeps its layout manager, so one is created only for a fresh row.
        if (labelList.getLayoutManager() == null) {
            labelList.setLayoutManager(
                    new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        }
        // Swapping in a GroupLabelAdapter whenever another adapter type is present makes the cast
        // at the end of this method succeed.
        if (labelList.getAdapter() == null || !(labelList.getAdapter() instanceof GroupLabelAdapter)) {
            labelList.setAdapter(new GroupLabelAdapter(0));
        }
        // The member count always comes first with id -1, then the prestige rank with id 0, then
        // the group's own labels. For example, memberNum 35, prestigeRank 0 and two labels give
        // three entries: "35" and the two labels.
        List<GroupLabelBean> label = new ArrayList<>();
        label.add(new GroupLabelBean(-1, String.valueOf(item.memberNum)));
        if (item.prestigeRank > 0) {
            label.add(new GroupLabelBean(0, String.valueOf(item.prestigeRank)));
        }
        // The group's labels are copied into new beans that keep only id and name. An empty
        // labelList adds nothing after the count and rank.
        for (GroupLabelBean lab : item.labelList) {
            label.add(new GroupLabelBean(lab.id, lab.name));
        }
        ((GroupLabelAdapter) labelList.getAdapter()).setNewData(label);
    }

    public void setHighlighted(boolean highlighted) {
    }
}
