/*
 * Three-tab top bar with an underline indicator. Tab clicks report position 0, 1 or 2 to the
 * registered TopBarTabListener, and moveIndicator, fed a page position and a fraction, slides the
 * indicator by changing its left margin. Tab width is known only after layout, so onFinishInflate
 * posts a task that sizes the indicator and moves it to the channel tab or the saved position.
 * Until that task runs, moveIndicator does nothing. The current position is saved and restored
 * through a Bundle.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class TopBarIndicator extends FrameLayout {
    private static final String logTag = TopBarIndicator.class.getSimpleName();
    private View indicatorView;
    private TextView homeTab;
    private TextView hotTab;
    private TextView channelTab;

    private LinearLayout.LayoutParams indicatorParams;
    private int tabWidth;
    /**
     * Nearest tab, 0 to 2, from the last moveIndicator call or the restored state; the posted
     * layout task reads it.
     */
    private int currentPosition;
    /**
     * One-shot request for the channel tab, read only when the posted task in onFinishInflate
     * runs.
     */
    private boolean showChannel;
    private TopBarTabListener tabClickCallback;

    public TopBarIndicator(Context context) {
        this(context, null);
    }

    public TopBarIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBarIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.kk_topbar_indicator, this, true);
        indicatorView = this.findViewById(R.id.indicator_view);
        homeTab = (TextView) this.findViewById(R.id.txt_home);
        hotTab = (TextView) this.findViewById(R.id.txt_hot);
        channelTab = (TextView) this.findViewById(R.id.txt_channel);

        // Clicks only report the tab index; moving the indicator is left to whoever calls
        // moveIndicator.
        homeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (tabClickCallback != null) {
                    tabClickCallback.onTabSelected(0);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        hotTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (tabClickCallback != null) {
                    tabClickCallback.onTabSelected(1);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        channelTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (tabClickCallback != null) {
                    tabClickCallback.onTabSelected(2);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, once the measured width is set; each tab gets a third of it.
                tabWidth = TopBarIndicator.this.getMeasuredWidth() / 3;
                indicatorParams = (LinearLayout.LayoutParams) indicatorView
                        .getLayoutParams();
                // The indicator is 20 dp narrower than a tab, and moveIndicator adds a 10 dp left
                // inset, which centres it in the tab.
                indicatorParams.width = tabWidth - (int) (CommonConfig.density * 20.0F);
                indicatorView.setLayoutParams(indicatorParams);
                // moveIndicator(1, 1, 1) resolves to tab 2 and also sets currentPosition to 2.
                if (showChannel) {
                    moveIndicator(1, 1, 1);
                    showChannel = false;
                }
                // Re-applies a non-zero position, 1 through (0, 1, 1) and 2 through (1, 1, 1);
                // position 0 keeps the initial margin.
                if (currentPosition > 0) {
                    if (currentPosition == 1) {
                        moveIndicator(0, 1, 1);
                    } else if (currentPosition == 2) {
                        moveIndicator(1, 1, 1);
                    }
                }
            }
        });
    }

    /**
     * position is the tab the swipe starts from and offset the fraction towards the next one.
     * currentPosition rounds their sum and caps it at 2, so position 0 with offset 0.6 gives 1.
     * With tabWidth 360, density 3, position 0 and offset 0.5, the left margin is 180 + 30 = 210
     * px. Positions outside 0 to 2 update currentPosition only.
     */
    public void moveIndicator(int position, float offset, int positionOffsetPixels) {
        if (indicatorParams == null)
            return;
        currentPosition = Math.min(2, Math.round(position + offset));
        switch (position) {
            case 0:
                indicatorParams.leftMargin = (int) (tabWidth * offset) + (int) (10.0F * CommonConfig.density);
                indicatorView.setLayoutParams(indicatorParams);
                break;
            case 1:
                indicatorParams.leftMargin = (int) (tabWidth * offset) + tabWidth + (int) (10.0F * CommonConfig.density);
                indicatorView.setLayoutParams(indicatorParams);
                break;
            case 2:
                // The last tab ignores offset because there is no tab to its right.
                indicatorParams.leftMargin = tabWidth * 2 + (int) (10.0F * CommonConfig.density);
                indicatorView.setLayoutParams(indicatorParams);
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The posted task in onFinishInflate applies this position if it has not run yet;
            // otherwise the value only affects what is saved next.
            currentPosition = bundle.getInt("position");
            DebugLog.info(logTag, "onRestoreInstanceState pos = " + currentPosition);
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the parent state under superState so onRestoreInstanceState can unwrap it; both
        // methods must use the same keys.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putInt("position", currentPosition);
        return bundle;
    }

    public void setShowChannel(boolean showChannel) {
        this.showChannel = showChannel;
    }

    public void setTabClickCallBack(TopBarTabListener tabClickCallback) {
        this.tabClickCallback = tabClickCallback;
    }

    public interface TopBarTabListener {
        void onTabSelected(int position);
    }
}
