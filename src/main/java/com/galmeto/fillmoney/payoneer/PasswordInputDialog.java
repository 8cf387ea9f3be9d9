/*
 * A modal dialog that collects an exchange password and hands it to a PasswordInputListener. The
 * confirm button is enabled only while the code view holds at least six characters. Tapping it
 * passes codeInput.getResult() to onPasswordEntered, and the caller answers later through
 * handleVerifyResult, which either closes the dialog or shakes an error message into view. Every
 * dismissal or cancellation runs reset(), which drops the listener, so after an instance closes
 * once its buttons reach no caller.
 */
package com.galmeto.fillmoney.payoneer;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.widget.VerificationCodeView;
import com.galmeto.kkfillmoney.R;

public class PasswordInputDialog extends Dialog {
    /**
     * Set to null by reset(), so after the dialog has closed the ifNotEmpty checks turn button
     * clicks into no-ops.
     */
    private PasswordInputListener listener;

    private TextView errorTip;
    private VerificationCodeView codeInput;
    private Button confirmButton;
    private Animation shakeAnimation;

    protected PasswordInputDialog(Context context, PasswordInputListener listener) {
        super(context, R.style.Theme_KKDialog);
        setContentView(R.layout.kk_input_exchange_password_layout);
        setCancelable(true);
        this.listener = listener;
        initViews();
        // Dialog.cancel() ends in a dismiss, so a cancel runs reset() twice; each step in reset()
        // has a null check, so the second run does no harm.
        setOnDismissListener(dialog -> {
            reset();
        });
        setOnCancelListener(dialog -> {
            reset();
        });

        setOnShowListener(dialog -> {
            codeInput.postDelayed(() -> {
                codeInput.showSoftInput();
            }, 300);
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initViews() {
        findViewById(R.id.close_btn).setOnClickListener(v -> {
            dismiss();
        });

        codeInput = findViewById(R.id.exchange_pwd_input_vcv);
        codeInput.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {
                // The button turns on from the sixth character: "12345" leaves it disabled,
                // "123456" enables it, and deleting back below six disables it again.
                if(!TextUtils.isEmpty(content) && content.length() >= 6) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public void onComplete(View view, String content) {

            }
        });

        errorTip = findViewById(R.id.exchange_pwd_incorrect_tip_tv);

        confirmButton = findViewById(R.id.exchange_pwd_confirm_btn);
        confirmButton.setOnClickListener(v -> {
            ObjectUtils.ifNotEmpty(listener, c -> c.onPasswordEntered(codeInput.getResult()));
        });

        findViewById(R.id.exchange_foget_pwd_tv).setOnClickListener(v -> {
            ObjectUtils.ifNotEmpty(listener, c -> c.onForgotPassword());
        });
    }

    /**
     * The owner calls this once verification returns. Success closes the dialog and so runs
     * reset(); failure shows errorMsg and keeps the input open for another try.
     */
    public void handleVerifyResult(boolean checkPassed, String errorMsg) {
        if(checkPassed) {
            dismiss();
        } else {
            showError(errorMsg);
        }
    }

    private void showError(String errorMsg) {
        // An empty message leaves the tip untouched, including any earlier error text.
        if(TextUtils.isEmpty(errorMsg)) {
            return;
        }

        if(shakeAnimation == null) {
            // Built once and reused. The horizontal offset is 10 px times a sine that runs four
            // full cycles within 100 ms, so the tip moves between -10 and +10 px and ends where it
            // started.
            shakeAnimation = new TranslateAnimation(0.0F, 10.0F, 0.0F, 0.0F);
            shakeAnimation.setDuration(100);
            shakeAnimation.setInterpolator(new CycleInterpolator(4));
        }
        // Clearing first restarts the shake if an earlier one is still running.
        errorTip.clearAnimation();
        errorTip.setText(errorMsg);
        errorTip.startAnimation(shakeAnimation);
    }

    public void reset() {
        listener = null;
        if(shakeAnimation != null) {
            shakeAnimation.cancel();
            shakeAnimation = null;
        }
        if(errorTip != null) {
            errorTip.clearAnimation();
        }
        if(codeInput != null) {
            codeInput.release();
        }
    }


    public interface PasswordInputListener {
        void onForgotPassword();
        void onPasswordEntered(String password);
    }
}
