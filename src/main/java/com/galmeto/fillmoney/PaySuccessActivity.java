/*
 * Shows the outcome of a top-up: the amount from the intent extras, a gift count derived from the
 * user's rich level when the remote config allows it, and a line naming the recipient when the
 * top-up was for someone else. onCreate inflates the layout, then initViews binds the views into
 * fields, then showResult reads the extras and fills those views. showResult must not run before
 * initViews. The title-bar button closes the screen, and the banner closes it after reporting a
 * statistics event.
 */
package com.galmeto.fillmoney;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.FromWhereActivity;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkfillmoney.R;
import com.galmeto.meshow.AppSettings;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class PaySuccessActivity extends FromWhereActivity {

    /**
     * Stays 0 when the intent has no extras, which also makes the gift 0.
     */
    private long xiubiAmount;

    private View bannerImage;

    private TextView amountText;
    private TextView giftText;
    private TextView friendText;
    private TextView titleText;
    private TextView rightButtonText;
    private LinearLayout giftLayout;

    /**
     * Null when absent, which hides the recipient line.
     */
    private String topUpUserName;

    private void showResult() {

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            xiubiAmount = bundle.getLong("xiubi");
            bundle.getString("adminOrderNo");
            topUpUserName = bundle.getString("TopUpUserName");
        }

        //礼物数：按财富等级取充值秀币数的一定比例
        UserInfo userInfo = AppSettings.getInstance().getUserInfo();
        // With no user info the level counts as 0, which falls into the no-gift branch.
        int richLevel = userInfo != null ? userInfo.getRichLevel() : 0;
        double amount;
        int gift;
        // Tiers are tested from the highest down, and the first match wins. The int cast truncates
        // the product toward zero. For example, level 23 with 1000 gives 1000 * 0.08 = 80. Level 7
        // with 150 gives 1.5, truncated to 1. Any level below 6 gives 0.
        if (richLevel >= 28) {
            amount = xiubiAmount * 0.12;
            gift = (int) amount;
        } else if (richLevel >= 25) {
            amount = xiubiAmount * 0.1;
            gift = (int) amount;
        } else if (richLevel >= 22) {
            amount = xiubiAmount * 0.08;
            gift = (int) amount;
        } else if (richLevel >= 19) {
            amount = xiubiAmount * 0.05;
            gift = (int) amount;
        } else if (richLevel >= 16) {
            amount = xiubiAmount * 0.03;
            gift = (int) amount;
        } else if (richLevel >= 11) {
            amount = xiubiAmount * 0.02;
            gift = (int) amount;
        } else if (richLevel >= 6) {
            amount = xiubiAmount * 0.01;
            gift = (int) amount;
        } else {
            gift = 0;
        }

        amountText.setText(AppUtils.formatCount(xiubiAmount));
        // When the config flag is on but the gift is 0, the gift views keep whatever visibility
        // the layout gives them. When the flag is off they are hidden.
        if (ConfigManager.getInstance().getConfig().isShowPayGift()) {
            if (gift > 0) {
                findViewById(R.id.kk_pay_success_gift_view).setVisibility(View.VISIBLE);
                giftLayout.setVisibility(View.VISIBLE);
                giftText.setText(getString(R.string.kk_pay_success_gift, gift));
            }
        } else {
            findViewById(R.id.kk_pay_success_gift_view).setVisibility(View.GONE);
            giftLayout.setVisibility(View.GONE);
        }
        // The recipient line appears only for a non-empty name that differs from the current
        // user's nickname, so paying for oneself shows nothing. The name goes through limitLength
        // with 20 before formatting.
        if (!TextUtils.isEmpty(topUpUserName) && !topUpUserName.equals(CommonSetting.getInstance().getNickName())) {
            friendText.setVisibility(View.VISIBLE);
            friendText.setText(getString(R.string.kk_for_x, AppUtils.limitLength(topUpUserName, 20)));
        } else {
            friendText.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        // With the left button hidden, the right button and the banner are the on-screen ways out.
        findViewById(R.id.left_bt).setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.kk_title_text);
        titleText.setText(R.string.kk_charge_result);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        // Sets a 10 dp left margin on the title, converted to pixels for this device.
        params.leftMargin = AppUtils.dpToPxApp(10.0f);
        titleText.setLayoutParams(params);
        rightButtonText = (TextView) findViewById(R.id.right_bt_text);
        rightButtonText.setText(R.string.kk_ok);
        rightButtonText.setTextColor(getResources().getColor(R.color.kk_color_theme));
        rightButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Routes through onBackPressed, which here only defers to the superclass.
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        friendText = (TextView) findViewById(R.id.kk_pay_success_money_friend);
        amountText = (TextView) findViewById(R.id.kk_pay_success_money_num);
        TextView contributionText = (TextView) findViewById(R.id.kk_pay_success_money_contribution);
        giftText = (TextView) findViewById(R.id.kk_pay_success_money_gift);
        giftLayout = (LinearLayout) findViewById(R.id.kk_pay_success_gift_ll);
        View giftView = findViewById(R.id.kk_pay_success_gift_view);

        bannerImage = findViewById(R.id.kk_pay_success_banner);
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Logs the banner tap under page codes "67" and "6701" before closing the screen.
                StatisticsReporter.insertNormalPage(PaySuccessActivity.this, "67", "6701");
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As in the other lifecycle methods, the NBS calls wrap the superclass call with
        // monitoring hooks.
        NBSTraceEngine.startTracing(PaySuccessActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_charge_success_layout);
        initViews();
        showResult();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PaySuccessActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PaySuccessActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PaySuccessActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PaySuccessActivity.class.getName());
        super.onStop();

    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PaySuccessActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void finish() {
        // finish and onBackPressed are overridden with no extra behaviour; both only delegate to
        // the superclass.
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
