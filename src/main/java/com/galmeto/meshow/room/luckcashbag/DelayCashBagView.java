/*
 * Custom layout for the delayed cash bag badge: it inflates its own content, shows the remaining
 * count and time on each tick, and hides the badge when every timer has finished. Tapping the
 * badge shows a tip toast and reports the click with the current room id.
 */
package com.galmeto.meshow.room.luckcashbag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;
import android.util.Log;

public class DelayCashBagView extends RelativeLayout {

    private static final String TAG = DelayCashBagView.class.getSimpleName();

    private View cashBagView;

    private TextView countText;

    private TextView timeText;

    /**
     * Set by the presenter after a room loads; it stays 0 until then, so a click before that
     * reports a roomId of 0.
     */
    private long roomId;

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Attached to this layout (attachToRoot true), so the returned view is this layout itself
        // and the ids are looked up among its children.
        View rootView = layoutInflater.inflate(R.layout.kk_room_delay_cash_bag_layout, this, true);
        this.cashBagView = rootView.findViewById(R.id.delay_cash_bag_v);
        this.countText = (TextView) rootView.findViewById(R.id.delay_cash_bag_count_tv);
        this.timeText = (TextView) rootView.findViewById(R.id.delay_cash_bag_time_tv);
        cashBagView.setOnClickListener(v -> {
            AppUtils.showShortToast(AppUtils.getStringRes(R.string.kk_delay_cash_bag_tip_info));
            StatisticsReporter.insertRemark("300", "delay_cash_bag_click", new String[]{"roomId", String.valueOf(roomId)});
        });
    }

    public DelayCashBagView(Context context) {
        this(context, null);
    }

    public DelayCashBagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DelayCashBagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so the child views exist whether the badge is built in
        // code or from XML.
        initView();
    }

    public void onTick(String sendId, long leftTime, int leftCount) {
        Log.d(TAG, "onTick sendId = " + sendId + " leftTime = " + leftTime + " leftCount = " + leftCount);
        if (this.cashBagView != null) {
            this.cashBagView.setVisibility(View.VISIBLE);
            this.countText.setText(String.valueOf(leftCount));
            this.timeText.setText(AppUtils.formatDurationHms(leftTime));
        }
    }

    public void onAllFinish() {
        Log.d(TAG, "onTick onAllFinish");
        if (this.cashBagView != null) {
            this.cashBagView.setVisibility(View.GONE);
        }
    }
}
