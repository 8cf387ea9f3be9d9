/*
 * Payment controller that collects an EasyPaisa mobile account and an optional email in a dialog,
 * then opens the pay web page for a created order. startOtherPay builds the MaterialDialog when
 * none is open and prefills both fields from AppSettings. Its next button writes the entered
 * values back to AppSettings before calling the OnNextListener. onOrderCreated, a
 * BasePayController callback, reads the same two live inputs, so startOtherPay must have built
 * them first. The rewardId field is set only by startWebPay and is what initDeviceInfo returns.
 */
package com.galmeto.meshow.treasure.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.galmeto.fillmoney.PayWebviewActivity;
import com.galmeto.fillmoney.payment.BasePayController;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.meshow.AppSettings;
import com.galmeto.sktv.R;

public class EasyPaisaDialog extends BasePayController {

    private Context context;
    /**
     * Set only by startWebPay. The constructor passes its own rewardId to the superclass without
     * storing it here, so this reads 0 until startWebPay runs.
     */
    private int rewardId;
    private MaterialDialog dialog;
    private Button nextButton;
    private TextInputEditText accountInput;
    private TextInputEditText emailInput;
    private OnNextListener nextListener;

    public EasyPaisaDialog(Context context, ConfigEntry payConfig, long payId, int rewardId) {
        // The user id and token are read from CommonSetting once, at construction.
        super(context, payConfig, payId, rewardId, CommonSetting.getInstance().getCurrentUserId(), CommonSetting.getInstance().getToken());

        this.context = context;
    }

    public void startWebPay(int rewardId) {
        this.rewardId = rewardId;
    }

    @Override
    public void startOtherPay() {
        // Views are looked up only when the dialog is built. The dismiss listener below sets
        // dialog back to null, so each show after a dismissal inflates fresh views and replaces
        // these fields.
        if (dialog == null) {
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);
            dialogBuilder.customView(R.layout.kk_treasure_detail_easy_paisa_dialog, false);
            dialog = dialogBuilder.build();
            nextButton = dialog.getCustomView().findViewById(R.id.kk_easy_paisa_next_btn);

            Button button = dialog.getCustomView().findViewById(R.id.kk_easy_paisa_account_btn);
            accountInput = dialog.getCustomView().findViewById(R.id.kk_easy_paisa_num_edit);
            emailInput = dialog.getCustomView().findViewById(R.id.kk_easy_paisa_email_edit);
        }

        // Prefill with the values saved by the last next-button click.
        accountInput.setText(AppSettings.getInstance().getEasyPaisaPhoneNum());
        emailInput.setText(AppSettings.getInstance().getEasyPaisaPhoneEmail());
        // Moves the cursor to the end of the prefilled text.
        accountInput.setSelection(accountInput.getText().length());
        emailInput.setSelection(emailInput.getText().length());
        dialog.show();

        // The watcher is added after setText, so it never sees the prefill. The next button's
        // state for the prefilled account must be set here: an empty account disables it.
        if (TextUtils.isEmpty(accountInput.getText().toString())) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }

        // Clearing the reference on dismissal makes the next startOtherPay rebuild the dialog
        // instead of reusing dismissed views.
        dialog.setOnDismissListener(dialogInterface -> dialog = null);

        // Keeps next enabled exactly while the account field is non-empty. The email field has no
        // check and stays optional.
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        nextButton.setOnClickListener(view -> {
            dialog.dismiss();
            String.valueOf(CommonSetting.getInstance().getCurrentUserId() + "-" + initDeviceInfo());
            // These saved values are what the next startOtherPay prefills. onOrderCreated still
            // reads the live inputs, not these settings.
            AppSettings.getInstance().setEasyPaisaMobileAccount(accountInput.getText().toString());
            AppSettings.getInstance().setEasyPaisaAccountEmail(TextUtils.isEmpty(emailInput.getText().toString()) ? "" : emailInput.getText().toString());
            if (nextListener != null)
                nextListener.onNext();
        });
    }

    public void onBalanceChanged(long balance) {

    }

    @Override
    public void showHint(String hint) {
    }

    public void refreshMoneyInfo() {
        // enterFrom is inherited from BasePayController.
        refreshMoney(enterFrom, null);
    }

    public int initDeviceInfo() {
        // Returns the id stored by startWebPay, or 0 before that.
        return rewardId;
    }

    public void setOnNextListener(OnNextListener listener) {
        nextListener = listener;
    }

    public interface OnNextListener{
        public void onNext();
    }

    @Override
    public void startPay(int choiceId) {
        super.startPay(choiceId);
    }

    @Override
    public void onOrderCreated(String orderId, int money, String payUuid, int payMode) {
        // The URL is built from the current user id, the order's id and money, and the live
        // account and email text. accountInput is null until startOtherPay has run.
        Intent payIntent = new Intent(context, PayWebviewActivity.class);
        payIntent.putExtra("PayWebviewActivity.url", UrlBuilder.getEasypaisaUrl(CommonSetting.getInstance().getCurrentUserId(), orderId, money, "MA",
                accountInput.getText().toString(), false, emailInput.getText().toString()));
        // The page title comes from the pay method name of the inherited payItem's paymentMode.
        payIntent.putExtra("PayWebviewActivity.title", getStringRes(BasePayController.getPayMethodName(payItem.paymentMode)));
        payIntent.putExtra("orderId", orderId);
        payIntent.putExtra("money", money);
        payIntent.putExtra("enterFrom", enterFrom);
        payIntent.putExtra("payMode", payMode);
        getActivity().startActivity(payIntent);
    }
}
