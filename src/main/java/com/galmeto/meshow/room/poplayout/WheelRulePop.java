/*
 * Fixed-width popup that shows wheel rules fetched through a request and a close button that runs
 * the caller's listener. getView inflates the layout once and keeps it, and it starts the rule
 * request only on that first build, so the text is loaded at most once per instance.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.net.request.GetWheelPanRuleReq;

public class WheelRulePop implements PopContent {

    private Context context;
    private VoidCallback listener;
    private View rootView;
    private TextView ruleText;

    public WheelRulePop(Context context) {
        this.context = context;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getWidth() {
        // 300 dp wide, with the height following the content.
        return AppUtils.dpToPxApp(300);
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean isFocusable() {
        return false;
    }

    private void loadRule() {
        // The callback writes into ruleText, which getView assigns before calling this.
        TaskDispatcher.getInstance().submit(new GetWheelPanRuleReq(context , result -> {
            // Only the first entry's content is shown, and a failed or empty result leaves the
            // text as inflated.
            if (result.isSuccess() && result.getValue() != null && result.getValue().value != null
                    && !result.getValue().value.isEmpty()) {
                ruleText.setText(result.getValue().value.get(0).content);
            }
        }));
    }

    public void setListener(VoidCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupShareAnimation;
    }

    @Override
    public Drawable getBackground() {
        return ResUtil.getDrawable2(R.drawable.kk_bg_transparent);
    }

    @Override
    public View getView() {
        if (rootView != null) {
            return rootView;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_view_wheel_pan_rule, null);
        ruleText = (TextView) rootView.findViewById(R.id.kk_wheel_pan_rule_text);
        // The popup does not dismiss itself; closing is up to the listener, and with no listener
        // set the button does nothing.
        rootView.findViewById(R.id.kk_wheel_pan_rule_close).setOnClickListener(view -> {
            if (listener != null) {
                listener.run();
            }
        });
        loadRule();
        return rootView;
    }

    /**
     * Nothing is cleared, so a later getView returns the same view without sending a new request.
     */
    @Override
    public void release() {

    }

}
