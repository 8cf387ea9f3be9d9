/*
 * Binds time ranges to the usage row: the start date, a start-end time span, and the step duration
 * inserted into a minute/second string. Its static date and time formatters are also used by
 * RewardIncomeAdapter.
 */
package com.galmeto.meshow.kbi.details.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.struct.TimeRange;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UsageRecordAdapter extends BaseQuickAdapter<TimeRange, BaseViewHolder> {

    public UsageRecordAdapter(int type) {
        super(R.layout.kk_kbi_use_live_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeRange item) {
        // The row shows the date of startMs, then startMs and endMs each as hour:minute joined by
        // a hyphen. stepMs is passed through RoomUtils.formatDuration and placed into
        // duration_min_s, which is formatted with Locale.US.
        helper.setText(R.id.kk_user_live_date, formatDate(item.startMs))
                .setText(R.id.kk_user_live_date_time, formatTime(item.startMs)
                        + "-"
                        + formatTime(item.endMs))
                .setText(R.id.kk_user_live_money,
                        String.format(Locale.US, mContext.getString(R.string.duration_min_s)
                                , RoomUtils.formatDuration(item.stepMs)));
    }

    /**
     * Public and static so that other adapters can share it. It creates a new formatter per call
     * with the default time zone and gives year.month.day.
     */
    public static String formatDate(long mills) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(new Date(mills));
    }

    /**
     * Uses a 24-hour clock with no seconds, in the default time zone, with a new formatter on each
     * call.
     */
    public static String formatTime(long mills) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(mills));
    }
}
