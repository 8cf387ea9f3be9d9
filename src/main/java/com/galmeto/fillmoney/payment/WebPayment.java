/*
 * The input dialog is prefilled with the phone and email saved in AppSettings, and a successful
 * Next saves them back, so the next payment starts with the last values used. The dialog is kept
 * in the inherited dialog field; while closeOnDone is true it cannot be dismissed by an outside
 * touch or by back. onOrderCreated reads the phoneNumber and emailAddress fields into the payment
 * URL. Of the shown subclasses, one changes only that URL and the other changes nothing.
 */
package com.galmeto.fillmoney.payment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.fillmoney.PayWebviewActivity;
import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.kkfillmoney.R;
import com.galmeto.meshow.AppSettings;

/**
 * Asks for a phone number and email, creates the order, then opens PayWebviewActivity on a built
 * payment URL. The result returns through onPayActivityResult.
 */
public class WebPayment extends BasePayController {

    /**
     * Has no initializer, unlike emailAddress, so it stays null until the dialog's Next button
     * stores a number.
     */
    protected String phoneNumber;
    protected String emailAddress = "";

    public WebPayment(Context context, ConfigEntry payInfo, long userId, int money, long itemId, String from) {
        super(context, payInfo, userId, money, itemId, from);
    }

    private void refreshUi(String hint) {
        // Returns early while a dialog is already showing, so repeat calls never stack dialogs.
        if (null != dialog && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(context, R.style.Theme_KKDialog);
        // With closeOnDone true, both outside touch and back are blocked and Next is the only way
        // out; with closeOnDone false, both are allowed.
        dialog.setCanceledOnTouchOutside(!closeOnDone);
        dialog.setCancelable(!closeOnDone);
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
        // Prefilled from AppSettings, which the Next button below updates.
        edtAccount.setText(AppSettings.getInstance().getBKashPhoneNum());

        EditInputLayout editInputEmail = (EditInputLayout) addCard.findViewById(R.id.edit_input_email);
        EditText edtEmail = (EditText) editInputEmail.findViewById(R.id.edt_input);
        edtEmail.setBackgroundResource(R.drawable.kk_charge_eaeypaisa_input_shape);
        edtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        edtEmail.setSelectAllOnFocus(true);
        edtEmail.setSingleLine(true);
        edtEmail.setLines(1);
        edtEmail.setHint(R.string.kk_your_email);
        edtEmail.setText(AppSettings.getInstance().getBKashEmail());
        AppUtils.toggleSoftKeyboard(context);
        Button btn = (Button) addCard.findViewById(R.id.positive_button);
        btn.setText(R.string.kk_next);
        btn.setOnClickListener((v) -> {
            // otc 号码
            String otcNum = edtAccount.getText().toString();
            // Only the phone is required. An empty phone shows a tip and calls
            // finishIfCloseOnDone, leaving the saved settings and the dialog untouched.
            if (TextUtils.isEmpty(otcNum)) {
                AppUtils.showToastCompat(context, R.string.kk_input_mobile_number_empty_tip);
                finishIfCloseOnDone();
            } else {
                phoneNumber = otcNum;
                String emailStr = edtEmail.getText().toString();
                emailAddress = emailStr;
                // Both values are saved to AppSettings before createOrder is called, and only when
                // the phone is non-empty.
                AppSettings.getInstance().setBKashPhoneNum(otcNum);
                AppSettings.getInstance().setBKashEmail((TextUtils.isEmpty(emailAddress) ? "" : emailStr));
                createOrder(payAmount);
                dialog.dismiss();
            }
        });
        dialog.setContentView(addCard);
        dialog.show();
        edtAccount.requestFocus();
    }

    @Override
    public void showHint(String hint) {
        refreshUi(hint);
    }

    /**
     * The page opens for a result under request code payRequestCode, which onPayActivityResult checks.
     */
    @Override
    public void onOrderCreated(String orderId, int amountTotal, String productdesc, int payMode) {
        Intent intent = new Intent(context, PayWebviewActivity.class);
        // The phone, email, amount and payMode all go into the URL that getBkashPayUrl builds; the
        // extras below pass the order details to PayWebviewActivity.
        intent.putExtra("PayWebviewActivity.url", UrlBuilder.getBkashPayUrl(topupUserId, orderId, phoneNumber, emailAddress, amountTotal, payMode));
        // The title follows the configured payItem's paymentMode, not the payMode argument.
        intent.putExtra("PayWebviewActivity.title", getStringRes(BasePayController.getPayMethodName(payItem.paymentMode)));
        intent.putExtra("orderId", orderId);
        intent.putExtra("money", amountTotal);
        intent.putExtra("enterFrom", enterFrom);
        intent.putExtra("payMode", payMode);
        getActivity().startActivityForResult(intent, payRequestCode);
    }

    @Override
    public void startOtherPay() {

    }

    /**
     * super runs first. The rest acts only when the request code equals this controller's
     * payRequestCode and is also 50002; any other code reaches only super.
     */
    @Override
    public void onPayActivityResult(int requestCode, int resultCode, Intent data) {
        super.onPayActivityResult(requestCode, resultCode, data);
        // For example, with payRequestCode 50002 and requestCode 50002 the request is posted; with
        // payRequestCode 50001 nothing is posted, even when requestCode matches it.
        if (requestCode == payRequestCode && requestCode == 50002) {
            // An anonymous request with id 207, whose result holder carries this controller's
            // payRequestCode as its count, is posted through CallbackRegistry.
            BaseRequest request = new BaseRequest() {

                @Override
                public ParseResultHolder createResult() {
                    ParseResultHolder resultHolder = new ParseResultHolder();
                    // WebPayment.this is needed because a plain this here would refer to the
                    // anonymous request.
                    resultHolder.setCount(WebPayment.this.payRequestCode);
                    return resultHolder;
                }

                @Override
                public int getRequestId() {
                    return 207;
                }
            };
            CallbackRegistry.getInstance().submitRequest(request);
            // Runs for any resultCode; neither resultCode nor data is read here.
            finishIfCloseOnDone();
        }
    }
}
