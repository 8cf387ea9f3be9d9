package com.galmeto.meshow.kbi.details.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.struct.UserLiveInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.sktv.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Live record rows: the day the show started, its start and end time, and what it earned.
 */
public class UserLiveAdapter extends BaseQuickAdapter<UserLiveInfo, BaseViewHolder> {

    public UserLiveAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserLiveInfo item) {
        helper.setText(R.id.kk_user_live_date, format("yyyy.MM.dd", item.startTime))
                .setText(R.id.kk_user_live_date_time, format("HH:mm", item.startTime) + "-" + format("HH:mm", item.endTime))
                .setText(R.id.kk_user_live_money, AppUtils.formatCount(item.money));
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
