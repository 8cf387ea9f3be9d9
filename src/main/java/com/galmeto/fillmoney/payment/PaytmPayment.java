/*
 * Collects a phone number and an optional email in a dialog, then runs a Paytm checkout for an
 * order. showHint stores the two inputs in fields and calls the inherited createOrder.
 * onOrderCreated keeps the order id and sends the inputs to the server in a verify request; on
 * TagCode "0" it builds the Paytm parameters from the reply and starts the SDK transaction, with
 * this object as the callback. onTransactionResponse forwards the SDK's result bundle to the
 * server and acts on the status it sends back. Every SDK error or cancel callback shows a toast
 * and calls finishIfCloseOnDone.
 */
package com.galmeto.fillmoney.payment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.pay.request.PayTmCallbackRequest;
import app.pay.request.PayTmVerifyRequest;
import com.galmeto.kkcommon.config.ServerUrls;
import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.kkfillmoney.R;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.HashMap;

public class PaytmPayment extends BasePayController implements PaytmPaymentTransactionCallback {
    private PaytmPGService paytmService;
    /**
     * Rebuilt from scratch on each successful verify reply, so keys from an earlier order never
     * carry over into a new one.
     */
    private HashMap<String, String> paytmParams;
    /**
     * Set in onOrderCreated and read later by onTransactionResponse to refresh the balance for
     * that same order.
     */
    private String orderId;
    /**
     * Both start empty, so a verify request sent before the dialog's Next button stores input
     * carries empty strings, not null.
     */
    private String phoneNumber = "";
    private String emailAddress = "";
    /**
     * Kept so that a repeat showHint can tell the dialog is already on screen.
     */
    protected Dialog inputDialog;

    public PaytmPayment(Context context, ConfigEntry payInfo, long userId, int money, long itemId, String from) {
        super(context, payInfo, userId, money, itemId, from);
    }

    /**
     * Only one input dialog is shown at a time: a call while inputDialog is showing does nothing.
     * Unlike WebPayment, an outside touch always closes it, and both fields start empty.
     */
    @Override
    public void showHint(String hint) {
        if (null != inputDialog && inputDialog.isShowing()) {
            return;
        }
        inputDialog = new Dialog(context, R.style.Theme_KKDialog);
        inputDialog.setCanceledOnTouchOutside(true);
        View addCard = LayoutInflater.from(context).inflate(R.layout.kk_charge_easypaisa_input_otc, null);
        TextView tv = (TextView) addCard.findViewById(R.id.title);
        tv.setText(hint);
        EditInputLayout editInputAccount = (EditInputLayout) addCard.findViewById(R.id.edit_input_account);
        // 限制长度
        editInputAccount.setMaxLength(20);
        EditText edtAccount = (EditText) editInputAccount.findViewById(R.id.edt_input);
        edtAccount.setBackgroundResource(R.drawable.kk_charge_eaeypaisa_input_shape);
        edtAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtAccount.setSelectAllOnFocus(true);
        edtAccount.setSingleLine(true);
        edtAccount.setLines(1);
        edtAccount.setHint(R.string.kk_your_phone_number);

        EditInputLayout editInputEmail = (EditInputLayout) addCard.findViewById(R.id.edit_input_email);
        EditText edtEmail = (EditText) editInputEmail.findViewById(R.id.edt_input);
        edtEmail.setBackgroundResource(R.drawable.kk_charge_eaeypaisa_input_shape);
        edtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        edtEmail.setSelectAllOnFocus(true);
        edtEmail.setSingleLine(true);
        edtEmail.setLines(1);
        edtEmail.setHint(R.string.kk_your_email);

        AppUtils.toggleSoftKeyboard(context);
        Button btn = (Button) addCard.findViewById(R.id.positive_button);
        btn.setText(R.string.kk_next);
        btn.setOnClickListener((v) -> {
            // otc 号码
            String otcNum = edtAccount.getText().toString();
            // The email is never checked; an empty email is stored and sent as is.
            String email = edtEmail.getText().toString();
            // Only the phone field is required. An empty one shows a tip and calls
            // finishIfCloseOnDone, without dismissing the dialog or creating an order.
            if (TextUtils.isEmpty(otcNum)) {
                AppUtils.showToastCompat(context, R.string.kk_input_mobile_number_empty_tip);
                finishIfCloseOnDone();
            } else {
                // Both fields are set before createOrder runs, so any later onOrderCreated puts
                // this input into the verify request.
                phoneNumber = otcNum;
                emailAddress = email;
                createOrder(payAmount);
                inputDialog.dismiss();
            }
        });
        inputDialog.setContentView(addCard);
        inputDialog.show();
        edtAccount.requestFocus();
    }

    @Override
    public void onOrderCreated(String orderId, int amountTotal, String productdesc, int payMode) {
        // Stored before the verify request goes out, so the order id is in place for
        // onTransactionResponse.
        this.orderId = orderId;
        PayTmVerifyRequest payTmVerifyRequest = new PayTmVerifyRequest(context, (PayTmVerifyResponse) -> {
                    // TagCode "0" is the only success value checked; any other code ends with the
                    // unknown-error toast and finishIfCloseOnDone.
                    if (PayTmVerifyResponse.getValue().TagCode.equals("0")) {
                        // ServerUrls.flag picks the Paytm staging service when true and the
                        // production service otherwise; the choice is made again for each order.
                        if (ServerUrls.flag)
                            paytmService = PaytmPGService.getStagingService();
                        else
                            paytmService = PaytmPGService.getProductionService();
                        paytmParams = new HashMap<String, String>();
                        // All nine of these keys are copied for every order, and the server reply
                        // supplies every value, the checksum included; the client computes none of
                        // them.
                        paytmParams.put("CALLBACK_URL", PayTmVerifyResponse.getValue().data.CALLBACK_URL);
                        paytmParams.put("MID", PayTmVerifyResponse.getValue().data.MID);
                        paytmParams.put("ORDER_ID", PayTmVerifyResponse.getValue().data.ORDER_ID);
                        paytmParams.put("CUST_ID", PayTmVerifyResponse.getValue().data.CUST_ID);
                        paytmParams.put("TXN_AMOUNT", PayTmVerifyResponse.getValue().data.TXN_AMOUNT);
                        paytmParams.put("CHANNEL_ID", PayTmVerifyResponse.getValue().data.CHANNEL_ID);
                        paytmParams.put("INDUSTRY_TYPE_ID", PayTmVerifyResponse.getValue().data.INDUSTRY_TYPE_ID);
                        paytmParams.put("WEBSITE", PayTmVerifyResponse.getValue().data.WEBSITE);
                        paytmParams.put("CHECKSUMHASH", PayTmVerifyResponse.getValue().data.CHECKSUMHASH);
                        // Each of the three optional keys is added only when its value is
                        // non-empty, so an empty or null value leaves that key out of the order.
                        if (!TextUtils.isEmpty(PayTmVerifyResponse.getValue().data.AUTH_MODE)) {
                            paytmParams.put("AUTH_MODE", PayTmVerifyResponse.getValue().data.AUTH_MODE);
                        }
                        if (!TextUtils.isEmpty(PayTmVerifyResponse.getValue().data.PAYMENT_MODE_ONLY)) {
                            paytmParams.put("PAYMENT_MODE_ONLY", PayTmVerifyResponse.getValue().data.PAYMENT_MODE_ONLY);
                        }
                        if (!TextUtils.isEmpty(PayTmVerifyResponse.getValue().data.PAYMENT_TYPE_ID)) {
                            paytmParams.put("PAYMENT_TYPE_ID", PayTmVerifyResponse.getValue().data.PAYMENT_TYPE_ID);
                        }
                        PaytmOrder paytmPayload = new PaytmOrder(paytmParams);
                        paytmService.initialize(paytmPayload, null);
                        // Passing this object as the callback routes the SDK's result, error and
                        // cancel events to the overrides below.
                        paytmService.startPaymentTransaction(context, true, true, PaytmPayment.this);
                    } else {
                        AppUtils.showShortToast(context.getString(R.string.payment_unknown_error));
                        finishIfCloseOnDone();
                    }
                }
                , amountTotal
                , orderId
                , phoneNumber
                , emailAddress
                , topupUserId);
        TaskDispatcher.getInstance().submit(payTmVerifyRequest);
    }

    @Override
    public void onTransactionResponse(Bundle bundle) {
        // The loading indicator stays up until the server callback request returns; the reply
        // handler calls hideLoading first, whatever the outcome.
        showLoading(context.getResources().getString(R.string.payment_getting_order));
        // The raw SDK bundle goes to the server, and the server's reply, not the bundle, decides
        // the outcome.
        PayTmCallbackRequest payTmCallbackRequest = new PayTmCallbackRequest(context, (PayTmCallbackResponse) -> {
            hideLoading();
            // Credit needs both TagCode "0" and STATUS TXN_SUCCESS. For example, TagCode "0" with
            // STATUS PENDING shows the pending dialog, while any other TagCode falls through to
            // the error toast.
            if (PayTmCallbackResponse.getValue().TagCode.equals("0") && PayTmCallbackResponse.getValue().data.STATUS.equals("TXN_SUCCESS")) {
                refreshMoney(0, orderId);
            } else if (PayTmCallbackResponse.getValue().TagCode.equals("0") && PayTmCallbackResponse.getValue().data.STATUS.equals("PENDING")) {
                // closeOnDone is passed straight to showDialogAndFinish, so this branch does not
                // call finishIfCloseOnDone.
                AppUtils.showDialogAndFinish(context, (CharSequence) getStringRes(R.string.kk_pay_order_pending_msg), closeOnDone);
            } else {
                AppUtils.showShortToast(context.getString(R.string.payment_unknown_error));
                finishIfCloseOnDone();
            }
        }, bundle);
        TaskDispatcher.getInstance().submit(payTmCallbackRequest);
    }

    /**
     * Does nothing for this payment type.
     */
    @Override
    public void startOtherPay() {

    }

    @Override
    public void someUIErrorOccurred(String errorMessage) {
        // Each SDK failure callback from here down shows either the given message or a fixed one,
        // then calls finishIfCloseOnDone; none of them retries or contacts the server.
        AppUtils.showShortToast(errorMessage);
        finishIfCloseOnDone();
    }

    @Override
    public void networkNotAvailable() {
        AppUtils.showShortToast(context.getString(R.string.payment_get_order_failed_network));
        finishIfCloseOnDone();
    }

    @Override
    public void onErrorLoadingWebPage(int errorCode, String errorMessage, String failingUrl) {
        AppUtils.showShortToast(errorMessage);
        finishIfCloseOnDone();
    }

    @Override
    public void onBackPressedCancelTransaction() {
        // A fixed cancel string is used because this callback carries no message.
        AppUtils.showShortToast(context.getString(R.string.kk_cancel));
        finishIfCloseOnDone();
    }

    @Override
    public void onTransactionCancel(String errorMessage, Bundle bundle) {
        AppUtils.showShortToast(errorMessage);
        finishIfCloseOnDone();
    }
}
