/*
 * Binds cash-out records to the exchange-details row layout, showing the date and time, the
 * formatted kbi amount with a gem icon, and the description. The status view's text and colour are
 * chosen from the record's numeric status code.
 */
package com.galmeto.meshow.kbi.details.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.PayoutRecordsBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.sktv.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PayoutRecordAdapter extends BaseQuickAdapter<PayoutRecordsBean.CashRecords, BaseViewHolder> {

    private Drawable gemIcon;

    /**
     * The gem icon is loaded once and given bounds of its minimum size so that
     * setCompoundDrawables can draw it; each row reuses the same drawable.
     */
    public PayoutRecordAdapter() {
        super(R.layout.kk_item_exchange_details);
        gemIcon = ResUtil.getDrawable(R.drawable.kk_gem_icon_28_24);
        gemIcon.setBounds(0, 0, gemIcon.getMinimumWidth(), gemIcon.getMinimumHeight());
    }

    @Override
    protected void convert(BaseViewHolder helper, PayoutRecordsBean.CashRecords item) {
        helper.setText(R.id.kk_item_ed_yyyymmdd, formatDate(item.time))
                .setText(R.id.kk_item_ed_value, mContext.getString(R.string.kk_exchange_details_value_x, AppUtils.formatCount(item.kbi)))
                .setText(R.id.kk_item_ed_desc, item.desc);
        TextView exchangeValue = helper.getView(R.id.kk_item_ed_value);
        exchangeValue.setCompoundDrawables(null, null, gemIcon, null);
        TextView status = helper.getView(R.id.kk_item_ed_status);
        // Codes 0 and 1 share kk_FF8010, code 2 uses kk_b2b2b2, and codes 3 and 4 share kk_FF1534,
        // each with its own status string. Any other code leaves the status text and colour as
        // they were on the holder's view.
        switch (item.status) {
            case 0:
                status.setTextColor(ResUtil.getColor(R.color.kk_FF8010));
                status.setText(mContext.getString(R.string.kk_cash_out_record_status0));
                break;
            case 1:
                status.setTextColor(ResUtil.getColor(R.color.kk_FF8010));
                status.setText(mContext.getString(R.string.kk_cash_out_record_status1));
                break;
            case 2:
                status.setTextColor(ResUtil.getColor(R.color.kk_b2b2b2));
                status.setText(mContext.getString(R.string.kk_cash_out_record_status2));
                break;
            case 3:
                status.setTextColor(ResUtil.getColor(R.color.kk_FF1534));
                status.setText(mContext.getString(R.string.kk_cash_out_record_status3));
                break;
            case 4:
                status.setTextColor(ResUtil.getColor(R.color.kk_FF1534));
                status.setText(mContext.getString(R.string.kk_cash_out_record_status4));
                break;
            default:
                break;
        }
    }


    /**
     * A new formatter is made on each call with the default locale and time zone; the pattern puts
     * two spaces between the date and the 24-hour time.
     */
    private String formatDate(long mills) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
        return sdf.format(new Date(mills));
    }
}
