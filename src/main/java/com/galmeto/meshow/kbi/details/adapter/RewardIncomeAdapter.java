/*
 * Binds reward income records to the reward-details row, splitting the income time into date and
 * time views and showing the formatted amount and the description.
 */
package com.galmeto.meshow.kbi.details.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.sns.GetUserKbiIncomeList;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.sktv.R;

public class RewardIncomeAdapter extends BaseQuickAdapter<GetUserKbiIncomeList.KbiIncomeListBean, BaseViewHolder> {

    /**
     * The int argument is not stored; every instance uses the reward-details row layout.
     */
    public RewardIncomeAdapter(int type) {
        super(R.layout.kk_item_reward_details);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetUserKbiIncomeList.KbiIncomeListBean item) {
        // The date and time come from UsageRecordAdapter's static formatters, giving
        // year.month.day and 24-hour hour:minute in the default time zone.
        helper.setText(R.id.kk_item_rd_yyyymmdd, UsageRecordAdapter.formatDate(item.incomeTime))
                .setText(R.id.kk_item_rd_hhmmss, UsageRecordAdapter.formatTime(item.incomeTime))
                .setText(R.id.kk_item_rd_value, mContext.getString(R.string.kk_reward_details_value_x, AppUtils.formatCount(item.amount)))
                .setText(R.id.kk_item_rd_desc, item.desc);
    }
}
