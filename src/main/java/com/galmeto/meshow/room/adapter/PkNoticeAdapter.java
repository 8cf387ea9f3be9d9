/*
 * Binds PK advance-notice items to rows showing a time badge and the two actors' avatars and
 * nicknames. The badge shows an in-progress label when pkState is 1, and otherwise the formatted
 * start time, with a background that matches either state. Each side is filled in only when its
 * actor info is present. Each avatar is also registered as a child click target, so the adapter's
 * child-click listener can tell a left tap from a right one.
 */
package com.galmeto.meshow.room.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.ActorAdvanceNoticeBean;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.room.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PkNoticeAdapter extends BaseQuickAdapter<ActorAdvanceNoticeBean.AdvanceNotices, BaseViewHolder> {
    public PkNoticeAdapter() {
        super(R.layout.kk_item_room_pk_notice);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ActorAdvanceNoticeBean.AdvanceNotices item) {
        ActorAdvanceNoticeBean.ActorInfo left = item.leftActorInfo, right = item.rightActorInfo;
        // Only pkState 1 counts as in progress; every other value shows the start time.
        boolean isPking = 1 == item.pkState;
        helper.setText(R.id.kk_room_pk_notice_time, isPking ? mContext.getString(R.string.kk_PK_in_progress_) : formatTime(item.startTime))
                .setBackgroundRes(R.id.kk_room_pk_notice_time, isPking ? R.drawable.kk_room_pk_notice_ing_bg : R.drawable.kk_room_pk_notice_time_bg);
        if (left != null) {
            GlideImageUtil.loadUrlAvatar(mContext, left.gender, left.portrait, helper.getView(R.id.kk_room_pk_notice_avatar_left));
            helper.setText(R.id.kk_room_pk_notice_name_left, left.nickname)
                    .addOnClickListener(R.id.kk_room_pk_notice_avatar_left);
        }
        if (right != null) {
            GlideImageUtil.loadUrlAvatar(mContext, right.gender, right.portrait, helper.getView(R.id.kk_room_pk_notice_avatar_right));
            helper.setText(R.id.kk_room_pk_notice_name_right, right.nickname)
                    .addOnClickListener(R.id.kk_room_pk_notice_avatar_right);
        }
    }

    /**
     * Treats the value as epoch milliseconds and formats it in the default time zone with English
     * month names and a 12-hour clock, producing text such as "5 Mar 07:30 PM".
     */
    private String formatTime(long time) {
        return new SimpleDateFormat("d MMM hh:mm aa", Locale.ENGLISH).format(new Date(time));
    }
}
