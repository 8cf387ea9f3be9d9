/*
 * Binds consumer records to the exchange-details row layout, showing a formatted date and time,
 * the formatted amount with a gem or diamond icon, and the description. Every row gets the same
 * grey status text, whatever the record holds.
 */
package com.galmeto.meshow.kbi.details.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.sns.GetUserKbiConsumerList;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.sktv.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConsumerRecordAdapter extends BaseQuickAdapter<GetUserKbiConsumerList.KbiConsumerListBean, BaseViewHolder> {
    private Drawable diamondIcon;
    private Drawable gemIcon;

    /**
     * The int argument is not stored. Both icons are loaded once and given bounds of their minimum
     * size, because setCompoundDrawables draws a drawable using its current bounds.
     */
    public ConsumerRecordAdapter(int type) {
        super(R.layout.kk_item_exchange_details);
        diamondIcon = ResUtil.getDrawable(R.drawable.kk_diamond_small);
        diamondIcon.setBounds(0, 0, diamondIcon.getMinimumWidth(), diamondIcon.getMinimumHeight());
        gemIcon = ResUtil.getDrawable(R.drawable.kk_gem_icon_28_24);
        gemIcon.setBounds(0, 0, gemIcon.getMinimumWidth(), gemIcon.getMinimumHeight());
    }

    @Override
    protected void convert(BaseViewHolder helper, GetUserKbiConsumerList.KbiConsumerListBean item) {
        helper.setText(R.id.kk_item_ed_yyyymmdd, formatDate(item.consumerTime))
                .setText(R.id.kk_item_ed_value, mContext.getString(R.string.kk_exchange_details_value_x, AppUtils.formatCount(item.amount)))
                .setText(R.id.kk_item_ed_desc, item.desc);
        TextView exchangeValue = helper.getView(R.id.kk_item_ed_value);
        // showGem equal to 1 selects the gem icon; any other value selects the diamond.
        exchangeValue.setCompoundDrawables(null, null, item.showGem == 1 ? gemIcon : diamondIcon, null);

        TextView status = helper.getView(R.id.kk_item_ed_status);
        status.setTextColor(ResUtil.getColor(R.color.kk_b2b2b2));
        status.setText(mContext.getString(R.string.kk_cash_out_record_status2));
    }


    /**
     * A new formatter is made on each call using the default locale and time zone. It renders
     * epoch milliseconds as year.month.day, two spaces, then 24-hour hour:minute.
     */
    private String formatDate(long mills) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
        return sdf.format(new Date(mills));
    }
}
