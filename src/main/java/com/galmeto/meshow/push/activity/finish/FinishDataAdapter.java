/*
 * Binds finish-screen statistic rows: each item's title is always set, type 2 toggles the image
 * view and the text view in opposite directions, and the value text is chosen by type. Type 0
 * values go through formatDuration and type 1 values through RoomUtils.formatCount.
 */
package com.galmeto.meshow.push.activity.finish;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.struct.FinishDataBean;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.util.RoomUtils;

public class FinishDataAdapter extends BaseQuickAdapter<FinishDataBean, BaseViewHolder> {

    public FinishDataAdapter() {
        super(R.layout.kk_item_finish_data);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, FinishDataBean item) {
        helper.setText(R.id.kk_finish_data_title,item.title)
                .setGone(R.id.kk_finish_data_image,item.type == 2)
                .setGone(R.id.kk_finish_data_text,item.type != 2);
        TextView view = helper.getView(R.id.kk_finish_data_value);
        // Any other type, including 2, leaves the value view's text as it was.
        switch (item.type){
            case 0:
                view.setText(formatDuration(item.value));
                break;
            case 1:
                view.setText(RoomUtils.formatCount(mContext,item.value));
                break;
        }
    }

    /**
     * Takes milliseconds. Days are folded back into hours, so 90,061,000 ms gives 1 day, 1 h, 1
     * min and returns "25h1min".
     */
    public static String formatDuration(long duration) {
        if (duration == 0){
            return "0";
        }
        long second = duration / 1000;
        // Any non-zero value under a minute, negative ones included, reports "1min". For example,
        // 45,000 ms returns "1min", while 3,540,000 ms returns "59min".
        if (second < 60) {
            return "1min";
        }
        long minute = second / 60;
        if (minute < 60) {
            return minute + "min";
        }

        long day = 24 * 1000 * 60 * 60;
        long days = duration / day;
        duration -= days * day;
        long hour = duration / (1000 * 60 * 60);
        duration -= hour * (1000 * 60 * 60);
        minute = duration / (1000 * 60);
        return (days * 24 + hour) + "h" + minute + "min";
    }
}
