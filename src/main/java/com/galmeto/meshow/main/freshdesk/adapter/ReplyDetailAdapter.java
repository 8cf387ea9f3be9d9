/*
 * Lists the replies in a feedback thread. Each row's heading depends on replyRole: 1 is labelled
 * as the user's own reply and any other value as an office reply. The row also shows the reply's
 * timestamp down to the second and its text.
 */
package com.galmeto.meshow.main.freshdesk.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.ReplyListBean;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.sktv.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReplyDetailAdapter extends BaseQuickAdapter<ReplyListBean.ReplyList, BaseViewHolder> {

    public ReplyDetailAdapter(int layoutResId) {
        super(R.layout.kk_item_feedbak_details);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReplyListBean.ReplyList item) {
        helper.setText(R.id.kk_feedback_details_type, item.replyRole == 1 ? ResUtil.getString3(R.string.kk_My_Reply) : ResUtil.getString3(R.string.kk_Office_Reply))
                .setText(R.id.kk_feedback_details_time, formatTime(item.createTime))
                .setText(R.id.kk_feedback_details_reason, item.content);

    }

    /**
     * The epoch-millisecond value is formatted in the default time zone with a 24-hour clock, for
     * example year.month.day followed by 14:05:09.
     */
    private String formatTime(long timeStr) {
        return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(timeStr));
    }

}
