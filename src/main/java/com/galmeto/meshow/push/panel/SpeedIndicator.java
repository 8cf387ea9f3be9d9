/*
 * Shows the push upload speed in kb/s and colours an indicator view red or green. The colour
 * depends on the push resolution read from PushSettings.
 */
package com.galmeto.meshow.push.panel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.meshow.push.R;

public class SpeedIndicator {
    private static final String TAG = SpeedIndicator.class.getSimpleName();
    private View rootView;
    private View speedLayout;
    private TextView speedText;
    private View speedView;

    public SpeedIndicator(View rootView, Context context) {
        this.rootView = rootView;
        bindViews();
    }

    private void bindViews() {
        speedView = rootView.findViewById(R.id.kk_push_speed_view);
        speedLayout = rootView.findViewById(R.id.kk_push_speed_layout);
        speedText = (TextView) rootView.findViewById(R.id.kk_push_speed_text);
    }

    /**
     * Each resolution value has its own threshold: red below it, green at or above it. Example: at
     * resolution 0, 62 is red and 63 is green. Any resolution other than -2, -1, 0 and 1 leaves
     * the colour unchanged.
     */
    private void updateColor(int kbs) {
        DebugLog.verbose(TAG, " type == " + PushSettings.getInstance().getResolution());
        DebugLog.verbose(TAG, " kbs  == " + kbs);
        switch (PushSettings.getInstance().getResolution()) {
            case -2:
                if (kbs < 25) {
                    speedView.setBackgroundColor(0xFFFF0000);
                } else {
                    speedView.setBackgroundColor(0xFF00FF00);
                }
                break;
            case -1:
                if (kbs < 50) {
                    speedView.setBackgroundColor(0xFFFF0000);
                } else {
                    speedView.setBackgroundColor(0xFF00FF00);
                }
                break;
            case 0:
                if (kbs < 63) {
                    speedView.setBackgroundColor(0xFFFF0000);
                } else {
                    speedView.setBackgroundColor(0xFF00FF00);
                }
                break;
            case 1:
                if (kbs < 80) {
                    speedView.setBackgroundColor(0xFFFF0000);
                } else {
                    speedView.setBackgroundColor(0xFF00FF00);
                }
                break;
        }
    }

    public void showSpeed(int kbs) {
        // If the layout lacks any of the three views, the call does nothing.
        if (speedText != null && speedLayout != null && speedView != null) {
            speedLayout.setVisibility(View.VISIBLE);
            speedText.setText(ResUtil.getFormattedString(R.string.kk_values_kbs, kbs));
            updateColor(kbs);
        }
    }
}
