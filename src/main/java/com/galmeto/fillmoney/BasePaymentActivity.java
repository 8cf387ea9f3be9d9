/*
 * Base screen for payment flows: onCreate gathers device details and the room id, binds the shared
 * views, and warns when there is no network; subclasses call queryPayResult after a payment. The
 * recharge query's callback goes to handlePayResult. On a confirmed balance it updates
 * CommonSetting, refreshes first-recharge data and opens PaySuccessActivity; otherwise it steps
 * through a two-stage dialog sequence kept in dialogState. progressDialog is the one tracked
 * progress dialog: showProgress sets it and dismissDialog clears it.
 */
package com.galmeto.fillmoney;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.pay.parser.KasOrderParser;
import app.pay.parser.MoneyParser;
import app.pay.request.ProductRequest;
import app.pay.request.RechargeInfoRequest;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkfillmoney.R;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.struct.KasOrderInfo;

import java.util.StringTokenizer;

public abstract class BasePaymentActivity extends BaseActivity {

    /**
     * Read from the PaymentMethods.roomid intent extra, 0 when absent; the refresh button
     * re-queries with this value.
     */
    protected long roomId;
    /**
     * Sent to PaySuccessActivity under the xiubi key; this class only reads it.
     */
    protected long xiubiAmount;

    protected ListView listView;
    protected View loadingView;

    /**
     * When nonzero, a confirmed recharge also lowers the stored coupon count by one.
     */
    protected int freeTimes = 0;
    protected LinearLayout topUpLayout;
    protected TextView topUpName;
    /**
     * Wifi MAC with colons removed, e.g. aa:bb:cc:dd:ee:ff becomes aabbccddeeff; stays null if
     * none was reported.
     */
    protected String macAddress;
    protected String paddedIp ;
    private String userName;

    protected MaterialDialog progressDialog;
    protected TextView loadingText;
    /**
     * Drives the unconfirmed-balance dialogs: 119 shows the refresh dialog and moves to 120, which
     * shows the failure dialog on every later miss.
     */
    protected int dialogState = 119;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_pay);

        // initViews must run before the network check below, which writes into loadingText.
        loadDeviceInfo();

        initViews();



        roomId = getIntent().getLongExtra("PaymentMethods.roomid", 0);

        if(AppUtils.getNetworkTypeCode(this) == 0){
            loadingText.setText(R.string.kk_error_no_network);
        }
    }

    private void loadDeviceInfo() {
        macAddress = AppUtils.getWifiMacAddress();
        if (macAddress != null) {
            macAddress = macAddress.replaceAll(":", "");
        }

        AppUtils.getDeviceId();

        paddedIp = AppUtils.getLocalIpv4();
        // ipp replaces paddedIp even if tokenizing throws, so an error leaves whatever was built
        // so far, possibly empty.
        String ipp="";
        try {
            StringTokenizer st = new StringTokenizer(paddedIp, ".");
            while (st.hasMoreElements()) {
                String part = (String) st.nextElement();

                // One- or two-digit octets get leading zeros and three-digit ones pass unchanged,
                // e.g. 5 becomes 005 and 68 becomes 068.
                if (part.length() == 1)
                    part = "00" + part;
                else if (part.length() == 2)
                    part = "0" + part;

                ipp = ipp + part;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        paddedIp = ipp;
    }

    protected void dismissDialog() {
        // Skipped while finishing; otherwise the field is cleared so repeated calls do nothing.
        if (progressDialog != null && !isFinishing()) {
            DebugLog.verbose(TAG, "[godeye] dismissDialog");
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected void showProgress(String text) {
        // Any dialog already showing is dismissed first, so only one progress dialog is tracked at
        // a time.
        if (progressDialog != null && !isFinishing()) {
            dismissDialog();
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.theme(Theme.LIGHT);
        builder.progress(true, 100);
        builder.content(text);
        builder.canceledOnTouchOutside(false);

        progressDialog = builder.show();
    }

    protected void showError(String errorStr) {
        dismissDialog();
        // The label is set even for empty text, but the toast appears only for non-empty text.
        loadingText.setText(errorStr);
        if (!TextUtils.isEmpty(errorStr)) {
            AppUtils.showShortToastCompat(this, errorStr);
        }
    }

    protected void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        loadingView = findViewById(R.id.loading_view);
        loadingText = (TextView) findViewById(R.id.loading);

        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        topUpLayout = (LinearLayout) findViewById(R.id.kk_top_up_layout);
        topUpName = (TextView) findViewById(R.id.kk_top_up_name);
        topUpLayout.setVisibility(View.GONE);

    }

    public String getUserName() {
        return userName;
    }

    /**
     * adminOrderNO is carried through the callback to handlePayResult and on to the success page.
     */
    protected void queryPayResult(final long currentRoomId, final String adminOrderNO) {
        TaskDispatcher.getInstance().submit(new RechargeInfoRequest(currentRoomId,
                new ResultCallback2<MoneyParser>() {
                    @Override
                    public void onResult(MoneyParser result) throws Exception {
                        handlePayResult(result, adminOrderNO);
                    }
                }));
    }

    protected void handlePayResult(MoneyParser result, String adminOrderNO)  {
        // Any progress dialog is closed first, whichever branch follows.
        dismissDialog();
        long teamNumber = result.getResultCode();

        // These two result codes show the login-invalid dialog instead of any balance handling.
        if(teamNumber == 30001005 || teamNumber == 30001007){
            if (!isFinishing()) {
                AppUtils.showLoginInvalidDialog(this, getString(R.string.app_name), getString(R.string.kk_error_http_invalid_token), false);
            }
        }else {
            // Success needs code 0, a numeric money string and a value not below the stored
            // balance: with 500 stored, money 800 succeeds, while money 300 falls through to the
            // dialogs.
            if (teamNumber == 0 && !TextUtils.isEmpty(result.money)) {
                try {
                    long currentMonney = Long.parseLong(result.money);
                    long balance = CommonSetting.getInstance().getMoney();
                    if (balance <= currentMonney) {
                        CommonSetting.getInstance().setMoney(currentMonney);
                        AppUtils.showToastCompat(this, R.string.kk_fill_money_success);

                        refreshBalance();

                        int couponCount = CommonSetting.getInstance().getCouponCount();
                        // A coupon is counted off only when freeTimes is nonzero and the stored
                        // count is not zero.
                        if (freeTimes != 0 && couponCount != 0) {
                            CommonSetting.getInstance().setCouponCount(couponCount - 1);
                        }
                        EventBus2.getInstance().post(new MessageEvent(10005030, 0, 0, result.money, roomId + "", null));
                        openSuccessPage(adminOrderNO);
                        // Returning here keeps a confirmed recharge from reaching the dialogs
                        // below.
                        return;
                    }
                } catch (NumberFormatException e) {
                    // An unparsable money string is only logged and then handled like an
                    // unconfirmed balance.
                    DebugLog.debug(TAG, e.getMessage());
                }
            }
            // Balance not confirmed yet: offer one refresh, then report failure
            if(dialogState == 119){
                // Set before the dialog is shown, so the next unconfirmed result goes to the
                // failure branch.
                dialogState = 120;
                KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(this);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(getResources().getString(R.string.kk_fill_money_success));
                builder.setCancelable(Boolean.valueOf(false));
                builder.setPositiveButton(R.string.kk_fill_money_refresh, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int n) {
                        // Re-queries with the roomId field and the same order number, looping back
                        // into handlePayResult.
                        queryPayResult(roomId, adminOrderNO);
                    }
                });
                builder.build().show();
            }else if(dialogState == 120){
                KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(this);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(getResources().getString(R.string.kk_get_meshow_money_failed));
                builder.setPositiveColor(R.color.kk_standard_pink);
                builder.setPositiveButton(R.string.kk_s_i_know, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Acknowledging the failure closes this payment screen.
                        finish();
                    }

                });
                builder.build().show();
            }
        }
    }

    private void refreshBalance() {
        // Starts a lottery list fetch alongside the first-recharge query; neither result is
        // awaited here.
        HttpManager2.getInstance().getLotteryList();

        // 获取首次充值信息
        TaskDispatcher.getInstance().submit(new ProductRequest(new ResultCallback2<KasOrderParser>() {
            @Override
            public void onResult(final KasOrderParser result) throws Exception {
                KasOrderInfo orderInfo = result.orderInfo;

                // A missing orderInfo leaves the stored first-recharge values unchanged.
                if (orderInfo != null) {
                    int packageId = orderInfo.packageId;
                    int status = orderInfo.status;
                    CommonSetting.getInstance().setFirstRechargePackageId(packageId);
                    CommonSetting.getInstance().setFirstRechargeStatus(status);

                }
            }

        }));
    }

    private void openSuccessPage(final String adminOrderNO) {

        // The caller receives RESULT_OK and the order number when this activity finishes; the
        // success page opens on top without finishing it.
        setResult(RESULT_OK, new Intent().putExtra("adminOrderNo", adminOrderNO));
        Intent intent = new Intent(BasePaymentActivity.this,PaySuccessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("xiubi", xiubiAmount);
        bundle.putString("adminOrderNo",adminOrderNO);
        bundle.putString("TopUpUserName",getUserName());
        intent.putExtras(bundle);
        startActivityForResult(intent,18);
    }

    protected void openFailPage() {
        Intent intent = new Intent(this,PayFailActivity.class);
        startActivity(intent);
        // Unlike the success path, the fail path closes this activity right after opening
        // PayFailActivity.
        finish();
    }
}
