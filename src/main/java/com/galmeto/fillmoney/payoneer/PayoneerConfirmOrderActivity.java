/*
 * Shows a withdrawal summary read from the launching intent and, on confirm, submits the payout
 * request through ApiManager. onCreate reads the extras first, then binds views, then fills the
 * summary, because fillAccountInfo needs both. Either outcome replaces the order-info panel with
 * the result panel. On success the remaining balance goes back to the caller as the activity
 * result, and the back-to-balance button finishes the screen. The lifecycle overrides only bracket
 * their superclass calls with NBS agent tracing.
 */
package com.galmeto.fillmoney.payoneer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.PayoutResultInfo;
import com.galmeto.kkcommon.okhttp.bean.WithDrawAccountInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkfillmoney.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * @Description: Payoneer提现确认订单页面，确认后显示
 */
@NBSInstrumented
public class PayoneerConfirmOrderActivity extends BaseActivity {

    /**
     * Display-only amount: it is shown with a " $" suffix but never sent, since the payout request
     * uses diamonds.
     */
    private String withdrawMoney;

    //支付密码
    private String paymentPassword;

    /**
     * Supplies payeeId for the request, and country and email for the summary.
     */
    private WithDrawAccountInfo withdrawAccountInfo;

    //订单信息
    private View orderInfoView;
    private TextView countryText;
    private TextView accountText;
    private TextView exchangeMoneyText;

    private Button confirmButton;

    //支付结果
    private View payResultView;
    private ImageView resultIcon;
    private TextView resultTitleText;
    private TextView resultDescText;
    private TextView orderNumberText;
    private TextView orderNumberDescText;

    /**
     * Defaults to 0 when the intent lacks "diamonds_kbi"; this is the amount passed to
     * submitPayout.
     */
    private long diamonds;//本次兑换消耗的美币

    private void initViews() {
        initTitleBar(R.string.kk_Exchange);

        orderInfoView = findViewById(R.id.confirm_order_info_v);
        //国家
        View countryView = findViewById(R.id.confirm_contry_v);
        countryText = (TextView) findViewById(R.id.confirm_contry_tv);

        //Payone账号
        View accountView = findViewById(R.id.confirm_account_v);
        accountText = (TextView) findViewById(R.id.confirm_payoneer_account_tv);

        //兑换金额
        View exchangeMoneyView = findViewById(R.id.confirm_money_v);
        exchangeMoneyText = (TextView) findViewById(R.id.confirm_exchange_money_tv);

        //立即支付按钮
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(view -> {
            // Disabled before the request so repeated taps cannot send a second payout while one
            // is in flight; only the error callback enables it again.
            confirmButton.setEnabled(false);
            submitWithdraw();
            StatisticsReporter.insertNormalPage("cash_confirm_page", "cash_confrm_click");
        });

        payResultView = findViewById(R.id.pay_result_v);
        resultIcon = (ImageView) findViewById(R.id.pay_reuslt_icon_img);
        resultTitleText = (TextView) findViewById(R.id.pay_result_tv);
        resultDescText = (TextView) findViewById(R.id.pay_result_desc_tv);

        orderNumberText = (TextView) findViewById(R.id.pay_result_order_number_tv);
        orderNumberDescText = (TextView) findViewById(R.id.pay_result_order_number_desc_tv);

        findViewById(R.id.back_to_balance_btn).setOnClickListener(view -> finish());
    }

    private void loadIntentExtras() {
        // With no intent, every extra keeps its default: null strings and objects, and 0 diamonds.
        if (getIntent() == null) {
            return;
        }

        paymentPassword = getIntent().getStringExtra("with_draw_pwd");//提款密码
        // When this is null, fillAccountInfo and submitWithdraw return early and the form stays
        // blank.
        withdrawAccountInfo = (WithDrawAccountInfo) getIntent().getSerializableExtra("with_draw_account_info");
        withdrawMoney = getIntent().getStringExtra("with_draw_money");//提款金额（美元）
        diamonds = getIntent().getLongExtra("diamonds_kbi", 0L);
    }

    private void submitWithdraw() {
        if (withdrawAccountInfo == null) {
            return;
        }
        // The password entered on an earlier screen is passed on unchanged, together with the
        // payee id and the diamond amount.
        ApiManager.getInstance().submitPayout(withdrawAccountInfo.payeeId, diamonds, paymentPassword,
                new ApiCallback<PayoutResultInfo>() {
                    @Override
                    public void onSuccess(PayoutResultInfo result) {
                        // The result carries the remaining balance under the same "diamonds_kbi"
                        // key this screen reads as input; it is set before the result panel
                        // appears, so it is delivered whenever the user leaves.
                        Intent intent = new Intent();
                        intent.putExtra("diamonds_kbi", result.kbi);//剩余美币
                        setResult(RESULT_OK, intent);

                        showSuccessResult(result.orderNumber);
                    }

                    @Override
                    public void onError(long errorCode, String message) {
                        // The server message is shown as a toast, the button is enabled again, and
                        // then the failure panel is shown.
                        AppUtils.showShortToast(message);
                        confirmButton.setEnabled(true);
                        showFailedResult();
                    }
                });
    }

    /**
     * Null or empty strings become empty text, and the amount gets a " $" suffix: "25" shows "25
     * $", while a null or empty amount shows "0 $".
     */
    private void fillAccountInfo() {
        if (withdrawAccountInfo == null) {
            return;
        }

        //国家
        countryText.setText(TextUtils.isEmpty(withdrawAccountInfo.country) ? "" : withdrawAccountInfo.country);
        //Payoneer账号
        accountText.setText(!TextUtils.isEmpty(withdrawAccountInfo.email) ?
                withdrawAccountInfo.email : "");
        //兑换金额
        exchangeMoneyText.setText(TextUtils.isEmpty(withdrawMoney) ?
                "0 $" : withdrawMoney + " $");
    }

    private void showFailedResult() {
        // Failure hides both order-number views because there is no order to show; the order-info
        // panel is hidden in both outcomes.
        resultIcon.setImageResource(R.drawable.kk_payoneer_result_failed);
        resultTitleText.setText(AppUtils.getStringRes(R.string.kk_payoneer_result_failed));
        resultDescText.setText(AppUtils.getStringRes(R.string.kk_payoneer_result_failed_desc));

        orderNumberText.setVisibility(View.GONE);
        orderNumberDescText.setVisibility(View.GONE);

        orderInfoView.setVisibility(View.GONE);

        payResultView.setVisibility(View.VISIBLE);

        // Both outcomes report the same page event, so these statistics cannot tell success from
        // failure.
        StatisticsReporter.insertNormalPage("cash_result_page", "show_cash_result");
    }

    private void showSuccessResult(String orderNumber) {
        resultIcon.setImageResource(R.drawable.kk_payoneer_result_success);
        resultTitleText.setText(AppUtils.getStringRes(R.string.kk_payoneer_result_success));
        resultDescText.setText(AppUtils.getStringRes(R.string.kk_payoneer_result_success_desc));

        // The order number fills the placeholder in kk_payoneer_order_number; both order-number
        // views are made visible explicitly because showFailedResult hides them.
        orderNumberText.setText(AppUtils.getStringFormatted(R.string.kk_payoneer_order_number, new Object[]{orderNumber}));
        orderNumberText.setVisibility(View.VISIBLE);
        orderNumberDescText.setVisibility(View.VISIBLE);

        orderInfoView.setVisibility(View.GONE);

        payResultView.setVisibility(View.VISIBLE);
        StatisticsReporter.insertNormalPage("cash_result_page", "show_cash_result");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and activityCreateEndIns runs last, so the traced
        // span covers layout inflation and view setup.
        NBSTraceEngine.startTracing(PayoneerConfirmOrderActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_payoneer_confirm_order_activity);

        loadIntentExtras();
        initViews();
        fillAccountInfo();

        StatisticsReporter.insertNormalPage("cash_out_page", "show_exchange_confirm");
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PayoneerConfirmOrderActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PayoneerConfirmOrderActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PayoneerConfirmOrderActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PayoneerConfirmOrderActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PayoneerConfirmOrderActivity.class.getName());
        super.onStop();
    }

}
