/*
 * Binds PK match items to one of two row layouts by item type, each showing two performers with
 * avatars, names, follow buttons and live markers. Type 0 rows run the live animations. Type 1
 * rows stop and hide them and add a formatted start time. Avatar URLs join imageBaseUrl and each
 * portrait path. Avatar and follow taps are only registered here as child clicks, for whoever
 * listens to the adapter.
 */
package com.galmeto.meshow.main.zone.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.bean.AdvanceNoticeBean;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.main.zone.pkitem.PkZoneItem;
import com.galmeto.sktv.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PkZoneMatchAdapter extends BaseMultiItemQuickAdapter<PkZoneItem, BaseViewHolder> {

    /**
     * Prefix joined to each portrait path when loading avatars.
     */
    private String imageBaseUrl;

    public PkZoneMatchAdapter(List<PkZoneItem> data) {
        super(data);
        // 0: online match, 1: offline match
        addItemType(0, R.layout.kk_item_pk_zone_online);
        addItemType(1, R.layout.kk_item_pk_zone_offline);
    }

    public void setImageBaseUrl(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
    }

    @Override
    protected void convert(BaseViewHolder helper, PkZoneItem item) {
        // Items without notices bind nothing.
        AdvanceNoticeBean.AdvanceNotices data = item.notices;
        if (data == null) {
            return;
        }
        AdvanceNoticeBean.AdvanceNotices.ActorInfo leftActorInfo = data.leftActorInfo;
        AdvanceNoticeBean.AdvanceNotices.ActorInfo rightActorInfo = data.rightActorInfo;
        // Only types 0 and 1 bind content; type 1 also fills the start time before the shared
        // actor binding.
        switch (item.getItemType()) {
            case 0:
                bindActors(helper, leftActorInfo, rightActorInfo, item.getItemType());
                break;
            case 1:
                helper.setText(R.id.kk_pk_zone_time, formatTime(data.startTime));
                bindActors(helper, leftActorInfo, rightActorInfo, item.getItemType());
                break;
        }
    }

    private void bindActors(BaseViewHolder helper, AdvanceNoticeBean.AdvanceNotices.ActorInfo left, AdvanceNoticeBean.AdvanceNotices.ActorInfo right, int itemType) {
        if (helper == null || left == null || right == null) {
            return;
        }
        GlideImageUtil.loadAvatarWithSize(mContext, left.gender, 0, imageBaseUrl + left.portrait, helper.<ImageView>getView(R.id.kk_pk_zone_user_avatar_left));
        GlideImageUtil.loadAvatarWithSize(mContext, right.gender, 0, imageBaseUrl + right.portrait, helper.<ImageView>getView(R.id.kk_pk_zone_user_avatar_right));
        // Child click listeners on both avatars and both follow buttons let the adapter's
        // child-click handler tell which side and which control was tapped.
        helper.setText(R.id.kk_pk_zone_user_name_left, left.nickname)
                .setText(R.id.kk_pk_zone_user_name_right, right.nickname)
                .addOnClickListener(R.id.kk_pk_zone_user_avatar_left)
                .addOnClickListener(R.id.kk_pk_zone_user_avatar_right)
                .addOnClickListener(R.id.kk_pk_zone_user_follow_left)
                .addOnClickListener(R.id.kk_pk_zone_user_follow_right);
        // 是否是当前关注列表
        boolean isMyFoLeft = CommonSetting.getInstance().isFollowing((long) left.actorId);
        boolean isMyFoRight = CommonSetting.getInstance().isFollowing((long) right.actorId);
        // 双方关注状态
        helper.setImageResource(R.id.kk_pk_zone_user_follow_left, isMyFoLeft ? R.drawable.kk_pk_zone_followed : R.drawable.kk_pk_zone_un_follow_left);
        helper.setImageResource(R.id.kk_pk_zone_user_follow_right, !isMyFoRight ? R.drawable.kk_pk_zone_un_follow_right : R.drawable.kk_pk_zone_followed);
        // gif图
        ImageView imgLeft = helper.getView(R.id.kk_pk_zone_user_live_left);
        // The live marker's drawable must be an AnimationDrawable from the layout or this cast
        // throws; rows are recycled, so each bind starts or stops the animation explicitly.
        AnimationDrawable animationDrawableLeft = (AnimationDrawable) imgLeft.getDrawable();
        if (itemType != 1) {
            animationDrawableLeft.start();
            imgLeft.setVisibility(View.VISIBLE);
        } else {
            animationDrawableLeft.stop();
            imgLeft.setVisibility(View.GONE);
        }
        ImageView imgRight = helper.getView(R.id.kk_pk_zone_user_live_right);
        AnimationDrawable animationDrawableRight = (AnimationDrawable) imgRight.getDrawable();
        if (itemType != 1) {
            animationDrawableRight.start();
            imgRight.setVisibility(View.VISIBLE);
        } else {
            animationDrawableRight.stop();
            imgRight.setVisibility(View.GONE);
        }
        // 自己与自己不能关注
        helper.setGone(R.id.kk_pk_zone_user_follow_left, left.actorId != CommonSetting.getInstance().getCurrentUserId())
                .setGone(R.id.kk_pk_zone_user_follow_right, right.actorId != CommonSetting.getInstance().getCurrentUserId());
    }

    /**
     * Formats epoch milliseconds in the device time zone with English month names: day of month
     * without padding, short month name, 12-hour hour and minutes, then the AM/PM marker.
     */
    private String formatTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM hh:mm aa", Locale.ENGLISH);
        return simpleDateFormat.format(new Date(time));
    }

}
