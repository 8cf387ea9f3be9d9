/*
 * Shows the user's coin and earnings balances and lets them convert earnings into cash, either by
 * fixed tiers or by an entered amount. onCreate loads the tier arrays from resources, initViews
 * builds three CashOutBean rows and wires every view, and requestWhiteList asks ApiManager for
 * exchange parameters that decide whether the entered-amount section shows and which record screen
 * opens. Tapping an affordable tier runs payoneerHelper's password check and then RoomKeyRequest,
 * whose success writes new balances into CommonSetting's cached user info and redraws through
 * refreshBalance. The entered-amount button instead passes its cash and gem counts to
 * payoneerHelper.startWithdraw.
 */
package com.galmeto.meshow.kbi;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.fillmoney.payoneer.PayoneerWithdrawFlow;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.FromWhereActivity;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.WhiteListAndExchangeParameters;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.kbi.details.ExchangeDetailsActivity;
import com.galmeto.meshow.kbi.details.ExchangeRecordActivity;
import com.galmeto.meshow.kbi.view.ExchangeToCashPopup;
import com.galmeto.meshow.kbi.view.GemsToCashInputView;
import com.galmeto.meshow.room.request.RoomKeyRequest;
import com.galmeto.meshow.struct.CashOutBean;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现activity.
 */
@NBSInstrumented
public class CashOutActivity extends FromWhereActivity {
    public static final String TAG = CashOutActivity.class.getSimpleName();

    private TextView moneyText;
    private ImageView tipIcon;
    private Drawable diamondIcon;
    private TextView kbiText;
    private KkProgressDialog progressDialog;
    private TextView coinsValueText;
    private TextView gemValueText;
    private RecyclerView recyclerView;
    private CashOutAdapter adapter;
    /**
     * Filled in onCreate before initViews, which reads indexes 0 to 2 of this array and of
     * gemValues, so each resource array needs at least three entries.
     */
    private int[] newCoinValues;
    private int[] gemValues;
    private List<CashOutBean> cashOutBeans;
    private View exchangeToCashLayout;
    private ImageView exchangeToCashDescImage;
    private GemsToCashInputView gemsInputView;
    private Button cashOutButton;
    private PayoneerWithdrawFlow payoneerHelper;
    private PopupHelper popupManager;
    private ExchangeToCashPopup feeDialog;
    /**
     * True only after a reply with ifWhiteList equal to 1; until then, or after an error, the
     * record button opens ExchangeDetailsActivity.
     */
    private boolean whiteListed;
    /**
     * Literal values written once into the tip row by initViews; nothing recomputes them from the
     * tier arrays.
     */
    private String defaultGemsText = "10";
    private String defaultCoinsText = "4";

    /**
     * 请求提现
     */
    private void requestCashOut(long count, String gesturePassword) {
            // 显示提示框
            progressDialog.show();
            // The callback dismisses the dialog on every reply, but only a successful one touches
            // the labels and the cached balances.
            TaskDispatcher.getInstance().submit(new RoomKeyRequest(CashOutActivity.this, count, gesturePassword, result -> {
                    progressDialog.dismiss();
                    if(result.isSuccess()) {
                        moneyText.setText(AppUtils.formatCount(result.showMoney));
                        kbiText.setText(AppUtils.formatCount(result.kbi));//返回K币
                        // The new money and kbi go into CommonSetting's shared user info before
                        // refreshBalance, because refreshBalance and the adapter read the balances
                        // back from there.
                        CommonSetting.getInstance().setMoney(result.showMoney);
                        //更新剩余K币数
                        CommonSetting.getInstance().getUserInfoBean().setKbi(result.kbi);
                        refreshBalance();
                        AppUtils.showShortToastById(R.string.exchange_success);
                    }
            }));
    }

    /**
     * Runs after the tier arrays are loaded and ends with refreshBalance, which needs moneyText,
     * kbiText and adapter already assigned.
     */
    private void initViews() {
        initTitleBar(getString(R.string.kk_Balance));

        right(getString(R.string.kk_Record));


        // Request code 5 is not handled by onActivityResult's switch, so returning from either
        // record screen only clears the input and reaches payoneerHelper.
        rightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(whiteListed){
                    startActivityForResult(new Intent(CashOutActivity.this, ExchangeRecordActivity.class), 5);
                }else{
                    startActivityForResult(new Intent(CashOutActivity.this, ExchangeDetailsActivity.class), 5);
                }
            }
        });

        // pickDrawable chooses between the gem icon and the diamond cover; bounds come from the
        // chosen drawable's own minimum size, since setCompoundDrawables draws nothing without
        // bounds.
        diamondIcon = ResUtil.getDrawable2(R.drawable.kk_gem_icon_54_48);
        Drawable cover = ResUtil.getDrawable2(R.drawable.kk_me_profile_diamond);
        diamondIcon = AppUtils.pickDrawable(diamondIcon, cover);
        diamondIcon.setBounds(0, 0, diamondIcon.getMinimumWidth(), diamondIcon.getMinimumHeight());

        moneyText = findViewById(R.id.money_tv);
        tipIcon = findViewById(R.id.kk_cash_tip_tv_icon);
        moneyText.setCompoundDrawables(diamondIcon, null, null, null);
        tipIcon.setImageDrawable(diamondIcon);
        kbiText = findViewById(R.id.kbi_tv);
        progressDialog = AppUtils.createNetworkDialog(this, getString(R.string.waiting_progress_tip));

        //默认积分数量/显示
        gemValueText = findViewById(R.id.kk_cash_tip_gem_value);
        coinsValueText = findViewById(R.id.kk_cash_tip_coins_value);
        gemValueText.setText(defaultGemsText);
        coinsValueText.setText(defaultCoinsText);

        // Each call passes the gem-worded string before the diamond-worded one for the same view.
        AppUtils.setTextIfView(findViewById(R.id.money_unit), getString(R.string.kk_Gems_Balance), getString(R.string.kk_Diamonds_Balance));
        AppUtils.setTextIfView(findViewById(R.id.kk_cash_out_bottom_tip_tile), getString(R.string.kk_cash_out_bottom_tip_gem), getString(R.string.kk_cash_out_bottom_tip));
        AppUtils.setTextIfView(findViewById(R.id.kk_cash_out_bottom_tip0), getString(R.string.kk_cash_out_bottom_tip_detail0_gem), getString(R.string.kk_cash_out_bottom_tip_detail0));
        AppUtils.setTextIfView(findViewById(R.id.kk_cash_out_bottom_tip1), getString(R.string.kk_cash_out_bottom_tip_detail1_gem), getString(R.string.kk_cash_out_bottom_tip_detail1));

        cashOutBeans = new ArrayList<>();

        // Exactly three rows are built, pairing index i of newCoinValues with index i of
        // gemValues; extra array entries are ignored and a shorter array throws
        // ArrayIndexOutOfBoundsException.
        cashOutBeans.add(new CashOutBean(newCoinValues[0], gemValues[0]));
        cashOutBeans.add(new CashOutBean(newCoinValues[1], gemValues[1]));
        cashOutBeans.add(new CashOutBean(newCoinValues[2], gemValues[2]));

        //积分列表
        recyclerView = findViewById(R.id.kk_cash_out_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CashOutAdapter();
        recyclerView.setAdapter(adapter);
        // A tap compares the tier's diamonds cost with the cached kbi; a lower balance does
        // nothing, an equal or higher one asks payoneerHelper for the password and then calls
        // requestCashOut. The lambda reads payoneerHelper at tap time, after initViews has
        // assigned it below.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if(adapter.getData().isEmpty()){
                return;
            }
            final long diamond = ((CashOutBean) adapter.getData().get(position)).diamonds;

            long gems = CommonSetting.getInstance().getUserInfoBean().getKbi();
            // Example: with a cached kbi of 50, a tier costing 100 returns here with no message; a
            // kbi of exactly 100 passes.
            if(gems < diamond) {
                return;
            }

            ObjectUtils.ifNotEmpty(payoneerHelper, payoneerWithdrawFlow -> {
                payoneerWithdrawFlow.requestPasswordVerify(false, password -> requestCashOut(diamond, password));
            });
        });
        popupManager = new PopupHelper(findViewById(R.id.kk_cash_out_root));

        // Both PopupHelper and the withdraw flow attach to the same root view, kk_cash_out_root.
        payoneerHelper = new PayoneerWithdrawFlow(this, findViewById(R.id.kk_cash_out_root));

        exchangeToCashLayout = findViewById(R.id.exchange_to_cash_ll);
        exchangeToCashDescImage = findViewById(R.id.exchange_to_cash_desc_img);
        exchangeToCashDescImage.setOnClickListener(v -> {
                showFeeDialog();
                StatisticsReporter.insertNormalPage("cash_out_page", "cash_out_desc_click");
        });
        gemsInputView = findViewById(R.id.gems_to_cash_input_v);
        cashOutButton = findViewById(R.id.gems_cash_out_btn);
        // The input view reports whether the current entry is acceptable, and the cash-out
        // button's enabled state mirrors that flag.
        gemsInputView.setListener(new GemsToCashInputView.InputCallback() {
            @Override
            public void inputCallback(boolean isEnable) {
                DebugLog.info(TAG,"inputCallback isEnable = " + isEnable);
                cashOutButton.setEnabled(isEnable);
            }
        });
        cashOutButton.setOnClickListener(v -> {
            ObjectUtils.ifNotEmpty(gemsInputView, handler -> {
                // Range is checked again on click; out-of-range input only shows a toast, and the
                // click statistic is recorded either way.
                if (handler.isCashInRange()) {
                    payoneerHelper.startWithdraw(handler.getCashResult(), handler.getGemsCount());
                } else {
                    AppUtils.showShortToastById(R.string.kk_gems_to_cash_input_invalid);
                }
                StatisticsReporter.insertNormalPage("cash_out_page", "cash_out_btn_click");
            });
        });

        refreshBalance();
    }

    /**
     * Reads balances from the cached user info (coins and the earnings a tier spends), so it shows
     * whatever was last stored there.
     */
    private void refreshBalance() {
        moneyText.setText(AppUtils.formatCount(CommonSetting.getInstance().getUserInfoBean().getMoney()));//玩家的钻石
        kbiText.setText(AppUtils.formatCount(CommonSetting.getInstance().getUserInfoBean().getKbi()));
        // setNewData reruns the adapter's convert for every row, which recolours tiers against the
        // kbi just stored; runOnUiThread keeps that on the main thread whichever thread calls
        // this.
        runOnUiThread(() -> adapter.setNewData(cashOutBeans));
    }

    /**
     * An ifWhiteList of 1 is the only value that shows the entered-amount section and hands the
     * parameters to gemsInputView; any other value hides it. An error leaves the section as it
     * was.
     */
    private void requestWhiteList() {
        ApiManager.getInstance().getExchangeParameter(new ApiCallback<WhiteListAndExchangeParameters>() {
            @Override
            public void onSuccess(WhiteListAndExchangeParameters whiteListAndExchangeParameters) {
                whiteListed = whiteListAndExchangeParameters.ifWhiteList == 1;
                if(whiteListAndExchangeParameters.ifWhiteList == 1){
                    exchangeToCashLayout.setVisibility(View.VISIBLE);
                    gemsInputView.setExchangeParameters(whiteListAndExchangeParameters);
                }else{
                    exchangeToCashLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(long errorCode, String errorMessage) {
                whiteListed = false;
            }

        });
    }

    /**
     * The popup is built on the first call with the handling fee read at that moment ("0" without
     * an input view) and reused afterwards; its close callback dismisses popupManager.
     */
    private void showFeeDialog() {
        if (feeDialog == null) {
            feeDialog = new ExchangeToCashPopup(this, gemsInputView == null ? "0" : gemsInputView.getHandleFee(), () -> {
                if (popupManager != null && popupManager.isShowing()) {
                    popupManager.dismiss();
                }
            });
        }

        // Returns while a popup is already up, so repeated taps on the description image don't
        // show it twice.
        if (popupManager != null && popupManager.isShowing()) return;

        popupManager.show(feeDialog);
        popupManager.showAtGravity(17);
    }

    /**
     * Clears the entered amount on every return, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        gemsInputView.clearInput();
        switch (requestCode) {
            case 20:
                break;
            case 21:
                // Code 21 with RESULT_OK carries the new kbi in extra diamonds_kbi; -1 marks it
                // absent, so 0 is still accepted, and this activity then reports RESULT_OK to its
                // own caller.
                if(resultCode == RESULT_OK){
                    if(data != null){
                        long diamonds = data.getLongExtra("diamonds_kbi", -1);
                        if(diamonds >= 0){
                            //更新剩余K币数
                            CommonSetting.getInstance().getUserInfoBean().setKbi(diamonds);
                            refreshBalance();
                            setResult(RESULT_OK);
                        }
                    }
                }
                break;
        }

        // Every result, including the codes handled above, is also forwarded to payoneerHelper.
        ObjectUtils.ifNotEmpty(payoneerHelper, payoneerWithdrawFlow -> {
            payoneerWithdrawFlow.onActivityResult(requestCode, resultCode, data);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CashOutActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_activity_cash_out);

        Resources res = getResources();
        res.getIntArray(R.array.kk_cash_out_coins_old);

        // Both arrays must be loaded before initViews indexes them; requestWhiteList comes last
        // because its reply touches exchangeToCashLayout and gemsInputView.
        newCoinValues = res.getIntArray(R.array.kk_cash_out_coins_new);

        gemValues = res.getIntArray(R.array.kk_cash_out_gem);

        initViews();
        requestWhiteList();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a showing popup and detaches the listeners held by feeDialog, gemsInputView
        // and payoneerHelper; each is checked for null first.
        super.onDestroy();

        ObjectUtils.ifNotEmpty(popupManager, (popup -> {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }));
        ObjectUtils.ifNotEmpty(feeDialog, (popup -> {
            popup.clearListener();
        }));

        if (gemsInputView != null) gemsInputView.releaseListener();

        if (payoneerHelper != null) {
            payoneerHelper.release();
        }
    }

    /**
     * The NBS calls around the lifecycle and key methods only feed the tracing library; each
     * method still calls super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CashOutActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CashOutActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CashOutActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CashOutActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CashOutActivity.class.getName());
        super.onStop();
    }
}
