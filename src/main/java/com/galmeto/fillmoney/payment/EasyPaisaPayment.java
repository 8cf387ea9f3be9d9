/*
 * Runs an EasyPaisa top-up in two steps, choosing a method and then paying in a web page.
 * startOtherPay shows a chooser that writes "CC", "MA" or "OTC" into pendingText. CC creates an
 * order at once. MA and OTC go through showHint to an input dialog, which stores the account or
 * phone number and the email and then calls createOrder. onOrderCreated builds the payment URL
 * from pendingText, account and email and opens PayWebviewActivity for a result.
 * onPayActivityResult may then send asset request 207. So pendingText, account and email must all
 * be set before createOrder runs.
 */
package com.galmeto.fillmoney.payment;

import android.app.Activity;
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

import com.galmeto.fillmoney.EasyPaisaInstructionsActivity;
import com.galmeto.fillmoney.PayWebviewActivity;
import com.galmeto.fillmoney.PaymentDialog;
import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.kkfillmoney.R;
import com.galmeto.meshow.AppSettings;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class EasyPaisaPayment extends BasePayController {

    /**
     * Filled by the MA or OTC dialog and read by onOrderCreated. Choosing CC does not clear it, so
     * a value from an earlier MA or OTC entry is kept.
     */
    private String account;
    /**
     * Starts empty and is replaced by whatever the email field held when Next was pressed, which
     * may also be empty.
     */
    private String email = "";

    public EasyPaisaPayment(Context context, ConfigEntry configEntry, long toUserId, int money, long rewardId, String enterFrom) {
        super(context, configEntry, toUserId, money, rewardId, enterFrom);
    }

    @Override
    public void showHint(String pay) {
        if ("MA".equals(pendingText)) {
            refreshUi(pay);
        } else if ("OTC".equals(pendingText)) {
            showPhoneNumberDialog(pay);
        }
    }

    @Override
    public void startOtherPay() {

        // Any earlier chooser is dismissed and dropped first, so at most one chooser is held in
        // payHelper.
        if (payHelper != null) {
            if (payHelper.isShowing()) {
                payHelper.dismiss();
            }
            payHelper = null;
        }

        payHelper = new PaymentDialog(context, R.layout.kk_pop_easy_paisa_chooser,
            !closeOnDone, new View.OnClickListener() {
            // Each option sets pendingText before it acts, because onOrderCreated reads it later
            // to build the URL.
            @Override public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (view.getId() == R.id.tvPayment1) {
                    pendingText = "CC";
                    createOrder(payAmount);
                } else if (view.getId() == R.id.tvPayment2) {
                    pendingText = "MA";
                    showHint(getStringRes(R.string.kk_input_mobile_account_tip));
                } else if (view.getId() == R.id.tvPayment3) {
                    pendingText = "OTC";
                    showHint(getStringRes(R.string.kk_input_mobile_number_tip));
                } else if (view.getId() == R.id.ivInstructions) {
                    // Casts context to Activity, so this path needs an Activity context. The
                    // instructions screen opens only while that Activity is not finishing.
                    if (context != null && !((Activity) context).isFinishing()) {
                        context.startActivity(new Intent(context, EasyPaisaInstructionsActivity.class));
                    }
                } else if (view.getId() == R.id.cancel || view.getId() == R.id.kk_dismiss) {
                    finishIfCloseOnDone();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void refreshUi(String pay) {

        // Returns early when a dialog is already showing, so repeated taps do not stack account
        // dialogs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = new Dialog(context, R.style.Theme_KKDialog);
        // When closeOnDone is true, neither an outside touch nor Back closes the dialog, so the
        // user has to press Next.
        dialog.setCanceledOnTouchOutside(!closeOnDone);
        dialog.setCancelable(!closeOnDone);

        View view = LayoutInflater.from(context).inflate(R.layout.kk_charge_easypaisa_input_ma, null);
        TextView title = view.findViewById(R.id.title);
        title.setText(pay);

        EditInputLayout nameCard = view.findViewById(R.id.edit_input_account);
        // The account field accepts at most 20 characters.
        nameCard.setMaxLength(20);

        EditText accountNumber = nameCard.findViewById(R.id.edt_input);
        accountNumber.setBackgroundResource(R.drawable.kk_charge_eaeypaisa_input_shape);
        accountNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        accountNumber.setSelectAllOnFocus(true);
        accountNumber.setSingleLine(true);
        accountNumber.setLines(1);
        accountNumber.setHint(R.string.kk_your_mobile_account);
        // Prefilled with the account saved by the last successful Next, so a returning user can
        // confirm it without retyping.
        accountNumber.setText(AppSettings.getInstance().getEasyPaisaMobileAccount());
        EditInputLayout xEdtCard = view.findViewById(R.id.edit_input_email);
        EditText eMailInput = xEdtCard.findViewById(R.id.edt_input);
        eMailInput.setBackgroundResource(R.drawable.kk_charge_eaeypaisa_input_shape);
        eMailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        eMailInput.setSelectAllOnFocus(true);
        eMailInput.setSingleLine(true);
        eMailInput.setLines(1);
        eMailInput.setHint(R.string.kk_your_email);
        // The email prefill uses the account-flow key, which is kept apart from the phone-flow
        // email key read in showPhoneNumberDialog.
        eMailInput.setText(AppSettings.getInstance().getEasyPaisaAccountEmail());
        AppUtils.showSoftInput(context);

        Button okBtn = view.findViewById(R.id.positive_button);
        okBtn.setText(R.string.kk_next);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // An empty account shows a toast and calls finishIfCloseOnDone, and the dialog is
                // not dismissed. A non-empty account is stored in the fields, saved to
                // AppSettings, used to create the order, and only then is the dialog closed.
                String accountNumberStr = accountNumber.getText().toString();
                if (!TextUtils.isEmpty(accountNumberStr)) {
                    account = accountNumberStr;
                    String email = eMailInput.getText().toString();
                    EasyPaisaPayment.this.email = email;

                    AppSettings.getInstance().setEasyPaisaMobileAccount(accountNumberStr);
                    AppSettings.getInstance().setEasyPaisaAccountEmail(TextUtils.isEmpty(email) ? "" : email);

                    // createOrder comes after account and email are assigned, because
                    // onOrderCreated reads both fields when it builds the URL.
                    createOrder(payAmount);
                    dialog.dismiss();
                } else {
                    AppUtils.showToastCompat(context, R.string.kk_input_mobile_account_empty_tip);
                    finishIfCloseOnDone();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dialog.setContentView(view);
        dialog.show();
        // Focus is requested after show so the soft keyboard targets the account field.
        accountNumber.requestFocus();
    }

    /**
     * Works like refreshUi but for OTC. It asks for a phone number and saves the number and email
     * under phone-specific AppSettings keys, apart from the mobile-account keys.
     */
    private void showPhoneNumberDialog(String pay) {
        // A dialog that is already showing blocks a second one, the same way refreshUi does.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = new Dialog(context, R.style.Theme_KKDialog);
        dialog.setCanceledOnTouchOutside(!closeOnDone);
        dialog.setCancelable(!closeOnDone);

        View view = LayoutInflater.from(context).inflate(R.layout.kk_charge_easypaisa_input_otc, null);
        TextView title = view.findViewById(R.id.title);
        title.setText(pay);

        EditInputLayout nameCard = view.findViewById(R.id.edit_input_account);
        nameCard.setMaxLength(20);

        EditText phoneNumber = nameCard.findViewById(R.id.edt_input);
        phoneNumber.setBackgroundResource(R.drawable.kk_charge_eaeypaisa_input_shape);
        phoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneNumber.setSelectAllOnFocus(true);
        phoneNumber.setSingleLine(true);
        phoneNumber.setLines(1);
        phoneNumber.setHint(R.string.kk_your_phone_number);
        phoneNumber.setText(AppSettings.getInstance().getEasyPaisaPhoneNum());

        EditInputLayout xEdtCard = view.findViewById(R.id.edit_input_email);
        EditText eMailInput = xEdtCard.findViewById(R.id.edt_input);
        eMailInput.setBackgroundResource(R.drawable.kk_charge_eaeypaisa_input_shape);
        eMailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        eMailInput.setSelectAllOnFocus(true);
        eMailInput.setSingleLine(true);
        eMailInput.setLines(1);
        eMailInput.setHint(R.string.kk_your_email);
        eMailInput.setText(AppSettings.getInstance().getEasyPaisaPhoneEmail());
        AppUtils.showSoftInput(context);

        Button okBtn = view.findViewById(R.id.positive_button);
        okBtn.setText(R.string.kk_next);
        // An empty number gives a toast and finishIfCloseOnDone with the dialog left open.
        // Otherwise the number becomes account and is sent to the URL the same way the MA account
        // is.
        okBtn.setOnClickListener(view1 -> {
            String phoneNumberStr = phoneNumber.getText().toString();
            if (!TextUtils.isEmpty(phoneNumberStr)) {
                account = phoneNumberStr;
                String email = eMailInput.getText().toString();
                EasyPaisaPayment.this.email = email;

                AppSettings.getInstance().setEasyPaisaPhoneNum(phoneNumberStr);
                AppSettings.getInstance().setEasyPaisaPhoneEmail(TextUtils.isEmpty(email) ? "" : email);

                // account and email are set before the order is created, so onOrderCreated can
                // read them.
                createOrder(payAmount);
                dialog.dismiss();
            } else {
                AppUtils.showToastCompat(context, R.string.kk_input_mobile_number_empty_tip);
                finishIfCloseOnDone();
            }

        });
        dialog.setContentView(view);
        dialog.show();
        phoneNumber.requestFocus();
    }

    @Override
    public void onOrderCreated(String orderId, int money, String url, int payMode) {
        // The url argument is not used, because the EasyPaisa URL is rebuilt locally.
        Intent intent = new Intent(context, PayWebviewActivity.class);
        // The sixth argument is true only when pendingText ends with "OTC". For example, "OTC"
        // gives true, while "MA" and "CC" give false.
        String easypaisaUrl = UrlBuilder.getEasypaisaUrl(topupUserId,
            orderId, money, pendingText, account, pendingText.endsWith("OTC"), email);
        intent.putExtra("PayWebviewActivity.url", easypaisaUrl);
        // The page title is the name of the pay method for payItem.paymentMode.
        intent.putExtra("PayWebviewActivity.title",
            getStringRes(BasePayController.getPayMethodName(payItem.paymentMode)));
        intent.putExtra("orderId", orderId);
        intent.putExtra("money", money);
        intent.putExtra("enterFrom", enterFrom);
        intent.putExtra("payMode", payMode);
        // Launched under payRequestCode, so onPayActivityResult can match this launch.
        getActivity().startActivityForResult(intent, payRequestCode);
    }

    @Override
    public void onPayActivityResult(int requestCode, int resultCode, Intent intent) {
        // The base handling always runs first, whatever the request code.
        super.onPayActivityResult(requestCode, resultCode, intent);
        // The asset request 207 is sent only when the request code is this controller's and
        // equals 50002; the result code itself is not checked.
        if (requestCode == this.payRequestCode) {
            // Both checks must pass, so request 207 goes out only when this controller's
            // payRequestCode is itself 50002.
            if (requestCode == 50002) {
                BaseRequest getTotalAsset = new BaseRequest() {
                    @Override public int getRequestId() {
                        return 207;
                    }

                    @Override public ParseResultHolder createResult() {
                        ParseResultHolder mResultHolder = new ParseResultHolder();
                        // The holder's count is set to payRequestCode, which tags the result of
                        // request 207 with this controller's request code.
                        mResultHolder.setCount(EasyPaisaPayment.this.payRequestCode);
                        return mResultHolder;
                    }
                };
                CallbackRegistry.getInstance().submitRequest(getTotalAsset);
                // Runs after the asset request is submitted, and only on the 50002 path.
                finishIfCloseOnDone();
            }
        }
    }

}
