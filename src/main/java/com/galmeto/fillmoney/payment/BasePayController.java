/*
 * Drives a top-up payment from the chosen channel to the refreshed balance. startPay picks a route
 * by payItem.paymentMode: a hint or other-pay step left to subclasses, a web checkout page, or
 * createOrder, which submits a PayOrderRequest and passes a successful order to the subclass
 * through onOrderCreated. After payment, refreshMoney submits a RechargeInfoRequest whose reply
 * goes to handleRefreshMoneyResult. That method either stores the new balance and moves to the
 * success flow in refreshUi, or shows a retry dialog and then a final failure dialog. The context
 * must be an Activity, because getActivity casts it, and closeOnDone decides whether each end
 * state just finishes that Activity or opens a result page.
 */
package com.galmeto.fillmoney.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.pay.parser.MoneyParser;
import app.pay.request.PayOrderRequest;
import app.pay.request.ProductRequest;
import app.pay.request.RechargeInfoRequest;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.galmeto.fillmoney.PayFailActivity;
import com.galmeto.fillmoney.PaySuccessActivity;
import com.galmeto.fillmoney.PayWebviewActivity;
import com.galmeto.fillmoney.PaymentDialog;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.kkfillmoney.R;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.struct.KasOrderInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Subclasses supply the per-channel steps: showHint, startOtherPay and onOrderCreated.
 */
public abstract class BasePayController {

    private final static String logTag = "y";
    protected KkProgressDialog loadingDialog;
    protected Context context;
    protected Dialog dialog;
    protected ConfigEntry payItem;
    /**
     * Holds the last amount passed to startPay; createOrder receives it on the default route.
     */
    protected int payAmount;
    /**
     * Copied into the count of the request 207 sent by refreshUi; it stays -1 unless
     * setPayRequestCode is called.
     */
    protected int payRequestCode = -1;
    protected String pendingText;
    protected long topupUserId;
    protected String topUpUserName;
    protected PaymentDialog payHelper;
    protected long enterFrom;
    protected int rewardId;
    /**
     * Coins credited for the top-up, set to money times payItem.paymentRate by createOrder and
     * startWebPay and passed on to the web and success pages.
     */
    protected int coinAmount;
    protected String deviceId;
    protected String appVersion;
    protected String deviceInfo;
    /**
     * When true, the success, failure and error paths finish the Activity instead of opening the
     * success or failure page.
     */
    protected boolean closeOnDone = false;
    // 119: next failure shows the refresh dialog, 120: next failure shows the final failure dialog
    private int dialogStage = 119;

    /**
     * Fills deviceId, deviceInfo and appVersion once here, so every later order request reuses the
     * same values.
     */
    public BasePayController(Context context, ConfigEntry payItem, long enterFrom, int rewardId, long topupUserId, String topUpUserName) {
        this.context = context;
        this.payItem = payItem;
        this.enterFrom = enterFrom;
        this.rewardId = rewardId;
        this.topupUserId = topupUserId;
        this.topUpUserName = topUpUserName;
        this.initDeviceInfo();
    }

    public void setCloseOnDone(boolean closeOnDone) {
        this.closeOnDone = closeOnDone;
    }

    protected void createOrder(int money) {
        // Example: money 5 with paymentRate 100 gives coinAmount 500 and realMoney 500.
        this.coinAmount = money * this.payItem.paymentRate;
        final int realMoney = money * 100;//真实金额
        showLoading(getStringRes(R.string.payment_getting_order)); // 处理获取订单
        String key = AppUtils.buildKeyWithUser(rewardId);
        long actorId = topupUserId;
        // userId is the current user only when topping up someone else; for a top-up of the
        // current user's own account it is 0.
        long userId = (topupUserId != CommonSetting.getInstance().getCurrentUserId() ? CommonSetting.getInstance().getCurrentUserId() : 0);
        // sourcePos is set only for a top-up tied to a reward (rewardId above 0), otherwise null.
        String sourcePos = rewardId > 0 ? "102" : null;
        PayOrderRequest payReq = new PayOrderRequest(null, sourcePos, key, realMoney, enterFrom, appVersion, deviceInfo, deviceId, this.payItem, actorId, userId, p -> {
            // The callback hides the loading dialog first, so no result branch below leaves the
            // spinner showing.
            hideLoading();
            long resultCode = p.getResultCode();
            if (resultCode == 30001005L || resultCode == 30001007L) {// Token失效
                if (!getActivity().isFinishing())
                    AppUtils.showLoginInvalidDialog(getActivity(), getStringRes(R.string.app_name), getStringRes(R.string.kk_error_http_invalid_token), closeOnDone);
            } else {
                // Each known failure code shows its own toast and then finishes the Activity only
                // when closeOnDone is set.
                if (p.getResultCode() == 5040126L) {
                    AppUtils.showShortToastById(R.string.kk_fill_money_chinaunicom_quota);
                    finishIfCloseOnDone();
                } else if (p.getResultCode() == 103L) {
                    AppUtils.showShortToastById(R.string.payment_get_order_failed);
                    finishIfCloseOnDone();
                } else if (p.getResultCode() == 5040151L) {
                    AppUtils.showLongToast(getStringRes(R.string.payment_get_order_failed_limit_actor));
                    finishIfCloseOnDone();
                } else if (p.isSuccess()) {
                    // Tracking failures are caught, so they cannot stop onOrderCreated from
                    // running.
                    try {
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put(AFInAppEventParameterName.PRICE, coinAmount);
                        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, payItem.paymentMode);
                        eventValue.put(AFInAppEventParameterName.CONTENT_ID, p.orderId);
                        eventValue.put(AFInAppEventParameterName.CURRENCY, "USD");
                        AppsFlyerLib.getInstance().trackEvent(AppUtils.getAppContext(), AFInAppEventType.INITIATED_CHECKOUT, eventValue);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    // realMoney, not the raw amount, is forwarded, so subclasses receive the value
                    // multiplied by 100.
                    onOrderCreated(p.orderId, realMoney, p.redirectUrl, payItem.paymentMode);
                } else {
                    // Any other non-success code ends with no message shown.
                    finishIfCloseOnDone();
                }
            }
        });
        TaskDispatcher.getInstance().submit(payReq);
    }

    public void setPayRequestCode(int payRequestCode) {
        this.payRequestCode = payRequestCode;
    }

    /**
     * Hides loading before finishing, so the dialog is not left attached to a finishing window.
     */
    public void closeActivity() {
        hideLoading();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public abstract void showHint(String hint);

    public abstract void startOtherPay();

    public abstract void onOrderCreated(String orderId, int money, String payUrl, int merchant);

    protected String getStringRes(int resid) {
        return context.getString(resid);
    }

    protected void openPayFailPage() {
        // With closeOnDone the failure page is skipped and the Activity just closes.
        if (closeOnDone) {
            closeActivity();
        } else {
            Intent intent = new Intent(getActivity(), PayFailActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * The statistics record at the end is written for every mode, including modes that only show a
     * hint.
     */
    public void startPay(int money) {
        this.payAmount = money;
        switch (payItem.paymentMode) {
            case 55:// 移动mpesa
                showHint(getStringRes(R.string.kk_input_mobile_number_tip));
                break;
            case 56:// 移动easypaisay
            case 57:// 移动JAZZCASH
                startOtherPay();
                break;
            // Mode 83 bypasses createOrder; the web page receives the amount and starts its own
            // flow.
            case 83:
                startWebPay(money);
                break;
            case 80:
            case 81:
            case 82:
                showHint(getStringRes(R.string.kk_input_mobile_number_tip));
                break;
            // Any mode not listed goes through createOrder with the amount just stored.
            default:
                createOrder(this.payAmount);
                break;
        }
        StatisticsReporter.insertRemark("pay_goods_page", "pay_goods_click", "tupupUserId", topupUserId + "", "money", payAmount + "", "channel", payItem.paymentMode + "");
    }

    /**
     * Started with request code 18, the same code used for the order-based web page and the
     * success page, so the Activity's result handling sees all of them under one code.
     */
    private void startWebPay(int money) {
        this.coinAmount = money * this.payItem.paymentRate;
        Intent intent = new Intent(context, PayWebviewActivity.class);
        intent.putExtra("PayWebviewActivity.url", ServerUrl.PAY_H5.getUrl());
        intent.putExtra("PayWebviewActivity.title", getStringRes(getPayMethodName(payItem.paymentMode)));
        // The amount is multiplied by 100 here as in createOrder, so both routes pass the page the
        // same scale.
        intent.putExtra("money", money * 100);
        intent.putExtra("payMode", payItem.paymentMode);
        intent.putExtra("topup_userId", topupUserId);
        intent.putExtra("rewardId", rewardId);
        intent.putExtra("TopUpUserName", topUpUserName);
        intent.putExtra("TopUpUserCoins", coinAmount);
        intent.putExtra("enterFrom", enterFrom);
        getActivity().startActivityForResult(intent, 18);
    }

    /**
     * Does nothing when the Activity is gone or finishing. An existing dialog is hidden first, but
     * hideLoading clears the field only when that dialog was showing; otherwise the same dialog
     * object is kept and shown again.
     */
    protected void showLoading(String desc) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (loadingDialog != null) {
                hideLoading();
            }
            ObjectUtils.runIfEmpty(loadingDialog, () -> loadingDialog = AppUtils.createNetworkDialog(context, desc));
            ObjectUtils.ifNotEmpty(loadingDialog, kkProgressDialog -> {
                if (!kkProgressDialog.isShowing()) {
                    kkProgressDialog.show();
                }
            });
        }
    }

    /**
     * The field is cleared only after a dismiss, so a dialog that exists but is not showing stays
     * referenced.
     */
    protected void hideLoading() {
        if (getActivity() != null && !getActivity().isFinishing() && AppUtils.isActivityAlive(context)) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
                this.loadingDialog = null;
            }
        }

    }

    /**
     * The error paths call this, so callers that set closeOnDone get the Activity closed instead
     * of being left on the payment screen.
     */
    public void finishIfCloseOnDone() {
        if (closeOnDone) {
            closeActivity();
        }
    }

    /**
     * Casts without a check, so a context that is not an Activity throws ClassCastException on the
     * first call.
     */
    protected Activity getActivity() {
        return (Activity) context;
    }

    /**
     * Maps a payment mode to a string resource; unlisted modes, for example 70, fall back to
     * kk_paypal.
     */
    public static int getPayMethodName(int payMent) {
        int nameId = R.string.kk_paypal;
        switch (payMent) {
            case 55:
                nameId = R.string.kk_m_pesa;
                break;
            case 56:
                nameId = R.string.kk_easy_paisa;
                break;
            case 57:
                nameId = R.string.kk_jazzcash;
                break;
            case 83:
                nameId = R.string.kk_pay_checkout;
                break;
            case 80:
                nameId = R.string.kk_pay_bkash;
                break;
            case 81:
                nameId = R.string.kk_pay_bangladesh;
                break;
            case 82:
                nameId = R.string.kk_pay_aamarpay;
                break;
            case 65:
                nameId = R.string.kk_paytm_upi;
                break;
            case 64:
                nameId = R.string.kk_pay_upi;
                break;
            case 62:
                nameId = R.string.kk_payment_paytm;
                break;
            case 69:
                nameId = R.string.kk_Debit_Credit_Card;
                break;
        }
        return nameId;
    }

    /**
     * Dismisses the loading dialog, the payment dialog and the dialog held in the dialog field,
     * each only if it is showing.
     */
    public void dismissDialogs() {
        this.hideLoading();
        if (payHelper != null && payHelper.isShowing()) {
            payHelper.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Receives the RechargeInfoRequest reply from refreshMoney; adminOrderNo is passed through so
     * that refreshUi can return it to the caller.
     */
    void handleRefreshMoneyResult(MoneyParser p, String adminOrderNo) {
        DebugLog.info(logTag, "doRefreshMoneyResp p = " + p + " adminOrderNo = " + adminOrderNo);
        this.hideLoading();
        long resultCode = p.getResultCode();
        if (resultCode == 30001005L || resultCode == 30001007L) {// Token失效
            DebugLog.info(logTag, "doRefreshMoneyResp TOKEN INVALID or NULL ");
            // The login dialog receives closeOnDone; if the Activity is already finishing, only
            // finishIfCloseOnDone runs.
            if (!getActivity().isFinishing()) {
                AppUtils.showLoginInvalidDialog(getActivity(), getStringRes(R.string.app_name), getStringRes(R.string.kk_error_http_invalid_token), closeOnDone);
            } else {
                finishIfCloseOnDone();
            }
        } else {
            // Stays true unless the server reports code 0 with a readable balance no lower than
            // the stored one.
            boolean showFailDialog = true;
            if (resultCode == 0) {
                DebugLog.info(logTag, "doRefreshMoneyResp success  p.money = " + p.money + " CommonSetting.getInstance().getMoney() = " + CommonSetting.getInstance().getMoney());
                if (!TextUtils.isEmpty(p.money)) {
                    try {
                        long money = Long.parseLong(p.money);
                        // Accepts the reply only if the balance did not drop. Example: with 1000
                        // stored, a server value of 1500 is a success, while 900 leads to the
                        // failure dialog.
                        if (CommonSetting.getInstance().getMoney() <= money) {
                            CommonSetting.getInstance().setMoney(money);
                            // Reward top-ups skip the success toast.
                            if (rewardId <= 0) {
                                AppUtils.showToastCompat(getActivity(), R.string.kk_fill_money_success);
                            }
                            showFailDialog = false;
                            refreshMoneyInfo();
                            CommonSetting.getInstance().getCouponCount();
                            // Posts event 10005030 carrying the new balance text and enterFrom, so
                            // other screens can update.
                            EventBus2.getInstance().post(new MessageEvent(10005030, 0L, 0, p.money, enterFrom + "", null));
                            refreshUi(adminOrderNo);
                            // Returns early, so the failure dialogs below are never reached on
                            // success.
                            return;
                        }
                    } catch (NumberFormatException e) {
                        DebugLog.debug(logTag, e.getMessage());
                        DebugLog.info(logTag, "doRefreshMoneyResp success  NumberFormatException");
                        // After a parse error showFailDialog is still true, so the failure dialog
                        // logic below still runs.
                        finishIfCloseOnDone();
                    }
                }
            }
            // On the first failure, a non-cancelable dialog offers a refresh that calls
            // refreshMoney again with enterFrom as the id, and dialogStage moves to 120.
            if (showFailDialog && dialogStage == 119) {
                dialogStage = 120;
                KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(getActivity());
                builder.setTitle(getStringRes(R.string.app_name));
                builder.setMessage(getStringRes(R.string.kk_fill_money_success));
                builder.setCancelable(false);
                builder.setPositiveButtonRes(R.string.kk_fill_money_refresh, (dialog, which) -> refreshMoney(enterFrom, adminOrderNo));
                builder.build().show();
            } else if (showFailDialog && dialogStage == 120) {
                KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(getActivity());
                builder.setTitle(getStringRes(R.string.app_name));
                builder.setMessage(getStringRes(R.string.kk_get_meshow_money_failed));
                builder.setPositiveColor(R.color.kk_standard_pink);
                builder.setPositiveButtonRes(R.string.kk_s_i_know, (dialog, which) -> getActivity().finish());
                builder.build().show();
            }
        }
    }

    /**
     * Requests the lottery list and the product info; when the reply has order info, its package
     * id and status are stored as the first-recharge values in CommonSetting.
     */
    private void refreshMoneyInfo() {
        HttpManager2.getInstance().getLotteryList();
        TaskDispatcher.getInstance().submit(new ProductRequest(h -> {
            KasOrderInfo orderInfo = h.orderInfo;
            if (orderInfo != null) {
                int packageId = orderInfo.packageId;
                int status = orderInfo.status;
                CommonSetting.getInstance().setFirstRechargePackageId(packageId);
                CommonSetting.getInstance().setFirstRechargeStatus(status);
            }
        }));
    }

    /**
     * handleRefreshMoneyResult handles the reply, and its refresh button can call back here.
     */
    protected void refreshMoney(long payId, String adminOrderNo) {
        TaskDispatcher.getInstance().submit(new RechargeInfoRequest(payId, p -> {
            handleRefreshMoneyResult(p, adminOrderNo);
        }));
    }

    /**
     * Tells listeners for request code 207 that the top-up finished, passing payRequestCode as the
     * count.
     */
    private void refreshUi(String adminOrderNo) {
        DebugLog.info(logTag, "refreshUi  adminOrderNo = " + adminOrderNo);
        BaseRequest request = new BaseRequest() {
            @Override
            public ParseResultHolder createResult() {
                ParseResultHolder resultHolder = new ParseResultHolder();
                resultHolder.setCount(BasePayController.this.payRequestCode);
                return resultHolder;
            }

            @Override
            public int getRequestId() {
                return 207;
            }
        };
        // Registered before the Activity result is set or the Activity finishes, so listeners are
        // told even when the Activity closes right away.
        CallbackRegistry.getInstance().submitRequest(request);
        // The caller of this Activity gets RESULT_OK with adminOrderNo under the key
        // "adminOrderNo".
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("adminOrderNo", adminOrderNo));
        if (closeOnDone) {
            closeActivity();
        } else {
            Intent intent = new Intent(getActivity(), PaySuccessActivity.class);
            Bundle mBunddle = new Bundle();
            // The coin amount goes under the key "xiubi", together with the top-up user name.
            mBunddle.putLong("xiubi", coinAmount);
            mBunddle.putString("TopUpUserName", topUpUserName);
            intent.putExtras(mBunddle);
            getActivity().startActivityForResult(intent, 18);
            // Finishes the payment Activity after launching the success page, unless it is already
            // finishing.
            if (!getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }

    /**
     * Strips colons from the Wi-Fi MAC, when one is returned, to form deviceId.
     */
    private void initDeviceInfo() {
        deviceId = AppUtils.getWifiMacAddress();
        if (deviceId != null) {
            deviceId = deviceId.replaceAll(":", "");
        }
        deviceInfo = AppUtils.getDeviceId();

        // appVersion starts as the string AppUtils.getLocalIpv4 returns and is then rewritten by
        // the padding below.
        appVersion = AppUtils.getLocalIpv4();

        // pad every dot-separated part to three digits and join them
        String padded = "";
        StringTokenizer st = null;
        try {
            st = new StringTokenizer(appVersion, ".");

            while (st.hasMoreElements()) {
                String sm = (String) st.nextElement();

                // Parts of three or more characters are kept as they are. Example: "1.22.333"
                // becomes "001022333".
                if (sm.length() == 1) {
                    sm = "00" + sm;
                } else if (sm.length() == 2) {
                    sm = "0" + sm;
                }

                padded += sm;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        appVersion = padded;
    }

    /**
     * Does nothing here; a subclass can override it to react to Activity results.
     */
    public void onPayActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
