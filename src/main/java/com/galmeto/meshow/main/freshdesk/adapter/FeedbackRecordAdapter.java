/*
 * Renders one row per submitted feedback record. The numeric type and state codes of each
 * FeedbackList are mapped to localized strings. The state also picks the status text colour, and
 * the creation timestamp is shown as a day-level date. The item layout is fixed, and the helpers
 * are called once per bound row.
 */
package com.galmeto.meshow.main.freshdesk.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.FeedbackListBean;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.sktv.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackRecordAdapter extends BaseQuickAdapter<FeedbackListBean.FeedbackList, BaseViewHolder> {

    public FeedbackRecordAdapter(int layoutResId) {
        super(R.layout.kk_item_feedback_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackListBean.FeedbackList item) {
        helper.setText(R.id.kk_item_feedback_record_type, typeText(item.type))
                .setText(R.id.kk_item_feedback_record_status, statusText(item.state))
                .setTextColor(R.id.kk_item_feedback_record_status, statusColor(item.state))
                .setText(R.id.kk_item_feedback_record_time, formatDate(item.createTime))
                .setText(R.id.kk_item_feedback_record_content, item.description);

    }

    /**
     * createTime is read as epoch milliseconds and formatted in the device's default time zone and
     * locale as year.month.day separated by dots. A new formatter is built for each call.
     */
    private String formatDate(long timeStr) {
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(timeStr));
    }

    /**
     * Codes 1 to 3 each have their own title. Code 4 and any unknown code, including 0, fall back
     * to the "other" title.
     */
    private String typeText(int type) {
        switch (type) {
            case 1:
                return ResUtil.getString3(R.string.more_setting_feedback_recharge_title);
            case 2:
                return ResUtil.getString3(R.string.more_setting_feedback_app_title);
            case 3:
                return ResUtil.getString3(R.string.more_setting_feedback_product_title);
            case 4:
            default:
                return ResUtil.getString3(R.string.more_setting_feedback_other_title);
        }
    }

    /**
     * Codes 1 to 5 each map to their own label. Any other value, including 0 or a negative code,
     * shows the closed label.
     */
    private String statusText(int status) {
        switch (status) {
            case 1:
                return ResUtil.getString3(R.string.kk_Submitting);
            case 2:
                return ResUtil.getString3(R.string.kk_Submitted);
            case 3:
                return ResUtil.getString3(R.string.kk_Responded);
            case 4:
                return ResUtil.getString3(R.string.kk_Failure_Submission);
            case 5:
                return ResUtil.getString3(R.string.kk_Resolved);
            default:
                return ResUtil.getString3(R.string.kk_Closed);
        }
    }

    /**
     * Only state 3, the responded state, uses the first colour resource. Every other state,
     * including unknown codes, shares the second one.
     */
    private int statusColor(int status){
        if (status == 3){
            return ResUtil.getColor2(R.color.kk_45D231);
        }else{
            return ResUtil.getColor2(R.color.kk_FF3B30);
        }

    }
}
