/*
 * Binds recharge history records to rows: the coin amount with its unit, the recharge time, the
 * mode description, a relation line whose wording depends on the record type, and a reward line
 * for extra coins.
 */
package com.galmeto.fillmoney.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkfillmoney.R;
import com.galmeto.struct.RecordList;

public class RecordAdapter extends BaseQuickAdapter<RecordList, BaseViewHolder> {
    public RecordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordList item) {
        helper.setText(R.id.kk_pay_record_value, AppUtils.formatCount(item.miMoney) + " " + mContext.getString(R.string.kk_coins_big));
        helper.setText(R.id.kk_pay_record_time, String.valueOf(AppUtils.formatDateTimeSeconds(item.rechargeTime)));
        // String.valueOf turns a null modeDesc into the text "null" instead of passing null to the
        // view.
        helper.setText(R.id.kk_pay_record_type, String.valueOf(item.modeDesc));
        // Type 0 hides the relation line. Types 1 and 2 fill it with the related name, and type 2
        // first passes the name through AppUtils.limitLength with 11.
        helper.getView(R.id.kk_pay_record_friend).setVisibility(item.type == 0 ? View.GONE : View.VISIBLE);
        switch (item.type) {
            case 1:
                helper.setText(R.id.kk_pay_record_friend, mContext.getString(R.string.kk_Top_up_for_x, item.relationName));
                break;
            case 2:
                helper.setText(R.id.kk_pay_record_friend, mContext.getString(R.string.kk_x_helped_you_top_up, AppUtils.limitLength(item.relationName, 11)));
                break;
        }
        // The reward line shows only when the bonus is positive, which is also when its text is
        // filled in.
        helper.getView(R.id.kk_pay_record_reward).setVisibility(item.extraMiMoney > 0 ? View.VISIBLE : View.GONE);
        if (item.extraMiMoney > 0)
            helper.setText(R.id.kk_pay_record_reward, mContext.getString(R.string.kk_Top_up_reward, AppUtils.formatCount(item.extraMiMoney)));

    }
}
