/*
 * Runs an M-Pesa top-up. showHint opens a dialog that asks for a 9-digit phone number. A valid
 * number is stored with the Kenya area prefix and then createOrder is called. onOrderCreated
 * submits a ChargeRequest with that number, the order and the amount, and it shows a toast when
 * the response arrives. startOtherPay does nothing.
 */
package com.galmeto.fillmoney.payment;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.pay.request.ChargeRequest;

import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.kkfillmoney.R;
import com.galmeto.meshow.AppSettings;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class MpesaPayment extends BasePayController {

    /**
     * Holds the number with the area prefix. AppSettings keeps only the digits the user typed.
     */
    private String phoneNumber;

    public MpesaPayment(Context context, ConfigEntry configEntry, long toUserId, int money, long rewardId, String enterFrom) {
        super(context, configEntry, toUserId, money, rewardId, enterFrom);
    }

    @Override
    public void showHint(String pay) {

        // An open dialog blocks a second one.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = new Dialog(context, R.style.Theme_KKDialog);
        // Can always be closed by an outside touch, whatever closeOnDone says.
        dialog.setCanceledOnTouchOutside(true);

        View view = LayoutInflater.from(context).inflate(R.layout.kk_charge_mpesa_phonenum_input, null);
        TextView title = view.findViewById(R.id.title);
        title.setText(pay);
        EditInputLayout nameCard = view.findViewById(R.id.name_card_old);
        EditText nameCardInput = nameCard.findViewById(R.id.edt_input);
        nameCardInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        nameCardInput.setSelectAllOnFocus(true);
        nameCardInput.setSingleLine(true);
        nameCardInput.setLines(1);
        nameCardInput.setText(AppSettings.getInstance().getPhoneNumMPesa());
        // The limit of 9 together with the length check below means only exactly 9 digits are
        // accepted.
        nameCard.setMaxLength(9);
        AppUtils.showSoftInput(context);

        Button okBtn = view.findViewById(R.id.positive_button);
        okBtn.setText(R.string.kk_next);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);

                // This local phoneNumber shadows the field, which is assigned explicitly through
                // MpesaPayment.this below.
                String phoneNumber = nameCardInput.getText().toString();

                if (!TextUtils.isEmpty(phoneNumber)) {

                    // numbers shorter than 9 digits are rejected
                    if (phoneNumber.length() < 9) {
                        AppUtils.showToastCompat(context, R.string.kk_invalid_mobile_number_format);
                    } else {
                        // The prefix string is put in front of the 9 typed digits, while
                        // AppSettings saves the digits alone for the next prefill.
                        MpesaPayment.this.phoneNumber =
                            getStringRes(R.string.kk_kenya_area_id) + phoneNumber;
                        AppSettings.getInstance().setPhoneNumMPesa(phoneNumber);

                        createOrder(payAmount);
                        dialog.dismiss();
                    }
                } else {

                    // An empty number shows the same toast as a short one, but it also calls
                    // finishIfCloseOnDone.
                    AppUtils.showToastCompat(context, R.string.kk_invalid_mobile_number_format);

                    finishIfCloseOnDone();
                }

                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dialog.setContentView(view);
        dialog.show();
        nameCardInput.requestFocus();
    }

    @Override
    public void startOtherPay() {

    }

    @Override
    public void onOrderCreated(String orderId, int money, String url, int payMode) {

        // The url argument is not used. The phone number must already be set by showHint before
        // this runs.
        showLoading(getStringRes(R.string.kk_payment_startpay));
        TaskDispatcher.getInstance().submit(new ChargeRequest(topupUserId, orderId,
                phoneNumber, money, response -> {
                    // Whatever the response contains, the loading state is hidden and the submit
                    // toast is shown.
                    hideLoading();
                    AppUtils.showToastCompat(context, R.string.kk_charge_request_submit);
                }));
    }

}
