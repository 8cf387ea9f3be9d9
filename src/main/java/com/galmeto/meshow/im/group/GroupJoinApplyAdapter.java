/*
 * Lists requests to join a group. Pending requests (status 0) show accept and reject controls;
 * handled ones show who acted and whether the request was accepted or rejected. Avatars load from
 * imagePrefix plus the item's portrait path, and all click targets go through the adapter's
 * child-click listener.
 */
package com.galmeto.meshow.im.group;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.bean.GroupJoinApplyList;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.sktv.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GroupJoinApplyAdapter extends BaseQuickAdapter<GroupJoinApplyList.ApplyList, BaseViewHolder> {
    private String imagePrefix = "";

    public GroupJoinApplyAdapter(int layoutResId) {
        super(R.layout.kk_item_group_join_apply);

        CommonSetting.getInstance().getCurrentUserId();
    }

    public void setImagePrefix(String imagePrefix) {
        this.imagePrefix = imagePrefix;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupJoinApplyList.ApplyList item) {
        // setGone(id, visible) shows the status block only while the request is pending and the
        // result block only after it is handled. Click targets for both blocks are registered
        // either way.
        helper.setText(R.id.kk_item_group_join_apply_name, item.nickname)
                .setText(R.id.kk_item_group_join_apply_applyDesc, item.applyDesc)
                .setGone(R.id.kk_item_group_join_apply_status, item.status == 0)
                .setGone(R.id.kk_item_group_join_apply_result, item.status != 0)
                .addOnClickListener(R.id.kk_item_group_join_apply_accept)
                .addOnClickListener(R.id.kk_item_group_join_apply_reject)
                .addOnClickListener(R.id.kk_item_group_join_apply_avatar)
                .addOnClickListener(R.id.kk_item_group_join_apply_result_avatar);

        GlideImageUtil.loadAvatarWithSize(mContext, item.gender, 0, imagePrefix + item.smallPortrait, (ImageView) helper.getView(R.id.kk_item_group_join_apply_avatar));
        helper.setText(R.id.kk_item_group_join_apply_time, formatApplyTime(item.applyTime));

        // The result avatar and text are set only for handled requests. Status 2 reads Rejected,
        // and any other non-zero status reads Accepted.
        if (item.status != 0) {
            GlideImageUtil.loadAvatarWithSize(mContext, item.operatorGender, 0, imagePrefix + item.operatorPortrait, (ImageView) helper.getView(R.id.kk_item_group_join_apply_result_avatar));
            helper.setText(R.id.kk_item_group_join_apply_result_action, ResUtil.getString3(item.status == 2 ? R.string.kk_Rejected : R.string.kk_Accepted));
        }
    }

    /**
     * Treats time as milliseconds since the epoch and formats it in the device's default time zone
     * as year/month/day hour:minute.
     */
    private String formatApplyTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return sdf.format(new Date(time));
    }
}
