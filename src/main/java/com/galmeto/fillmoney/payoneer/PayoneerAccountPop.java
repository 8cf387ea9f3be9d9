/*
 * A bottom popup that shows either a prompt to bind a Payoneer account or a card for one existing
 * withdrawal account. The owner calls setState to pick the mode and the account, and refreshState
 * switches the views to match. Taps become AccountPopListener calls only when the current mode
 * allows them. Dismissing the popup clears state and accountInfo, so every tap guard fails until
 * setState is called again before the next showing.
 */
package com.galmeto.fillmoney.payoneer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.okhttp.bean.WithDrawAccountInfo;
import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkfillmoney.R;
import com.noober.background.drawable.DrawableCreator;

public class PayoneerAccountPop extends BottomPopupWindow {
    private View rootView;
    private View noAccountView;
    private TextView bindTipText;
    private View accountView;
    private TextView accountTypeText;
    private TextView accountEmailText;
    private View accountCheckImage;
    private TextView reviewingText;

    /**
     * Starts as no_account, so the first refreshState in initViews has a valid case; it becomes
     * null after each dismissal.
     */
    private AccountState state = AccountState.no_account;

    private AccountPopListener listener;
    private WithDrawAccountInfo accountInfo;

    public PayoneerAccountPop(Context context, AccountPopListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.kk_payoneer_accounts_pop, null));

        this.listener = listener;
        rootView = getContentView();
        initViews();

        this.setOnDismissListener(()-> {
            this.state = null;
            this.accountInfo = null;
        });
    }

    private void initViews() {
        rootView.findViewById(R.id.close_btn_img).setOnClickListener(v -> {
            dismiss();
        });

        noAccountView = rootView.findViewById(R.id.no_account_v);
        bindTipText = rootView.findViewById(R.id.bind_account_tip_tv);
        rootView.findViewById(R.id.bind_account_btn).setOnClickListener(v -> {
            // Acts only in no_account mode; after a dismiss, the null state also blocks the call.
            if(this.state == null || this.state != AccountState.no_account) {
                return;
            }
            ObjectUtils.ifNotEmpty(listener, c -> c.onBindAccount());
        });

        accountView = rootView.findViewById(R.id.payoneer_account_v);
        accountTypeText = rootView.findViewById(R.id.account_type_tv);
        accountEmailText = rootView.findViewById(R.id.account_email_tv);

        accountCheckImage = rootView.findViewById(R.id.payoneer_account_check_img);
        accountCheckImage.setOnClickListener(v -> {
            if(this.state == null || this.state != AccountState.account) {
                return;
            }
            if(accountInfo == null) {
                return;
            }

            // Status 1 marks an account that passed review. Any other value only shows the
            // reviewing toast, so such an account never reaches onAccountSelected.
            if(accountInfo.status != 1) {
                AppUtils.showShortToastById(R.string.kk_payoneer_reviewing_tip);
            } else {
                ObjectUtils.ifNotEmpty(listener, c -> c.onAccountSelected(accountInfo));
            }

        });

        reviewingText = rootView.findViewById(R.id.payoneer_account_reviewing_tv);

        // A tap anywhere on the card goes through the check image's handler, so the same state,
        // null-account and status checks apply to both.
        accountView.setOnClickListener(v -> {
            accountCheckImage.performClick();
        });

        // The tip is built as first text, spacing, an inline icon, spacing, second text; create()
        // applies the result to bindTipText.
        SpanUtils spanUtils = SpanUtils.with(bindTipText);
        spanUtils.append(AppUtils.getStringRes(R.string.kk_no_payoneer_account_tip_1));
        spanUtils.appendSpace(20);
        spanUtils.appendImage(R.drawable.kk_payoneer_icon_translate_bg, 2);
        spanUtils.appendSpace(20);
        spanUtils.append(AppUtils.getStringRes(R.string.kk_no_payoneer_account_tip_2));
        spanUtils.create();

        // The account type label is the icon followed by the account name, built the same way.
        SpanUtils accountSpan = SpanUtils.with(accountTypeText);
        accountSpan.appendImage(R.drawable.kk_payoneer_icon_white_bg, 2);
        accountSpan.appendSpace(20);
        accountSpan.append(AppUtils.getStringRes(R.string.kk_payoneer_account_name));
        accountSpan.create();


        refreshState();
    }

    /**
     * A null state is ignored and leaves the current mode and account as they were. A non-null
     * account is stored as its clone() result, and the views are refreshed at once.
     */
    public void setState(AccountState state, @Nullable WithDrawAccountInfo accountInfo) {
        if(state == null) {
            return;
        }
        this.state = state;
        this.accountInfo = accountInfo != null ? accountInfo.clone() : null;

        refreshState();
    }

    private void refreshState() {
        // State is never null here: initViews runs while state still holds its initial no_account,
        // and setState returns early on null.
        switch (state) {
            case no_account:
                noAccountView.setVisibility(View.VISIBLE);
                accountView.setVisibility(View.GONE);
                break;
            case account:
                noAccountView.setVisibility(View.GONE);
                accountView.setVisibility(View.VISIBLE);
                // With an account, the card follows its status: status 1 gets the gradient
                // background and the check image, and any other value gets the plain background
                // and the reviewing label. Without an account, the card shows a blank email, the
                // plain background and the check image, but tapping it does nothing because the
                // click guard needs accountInfo.
                ObjectUtils.ifNotEmptyOrElse(accountInfo, info -> {
                    accountEmailText.setText(TextUtils.isEmpty(accountInfo.email) ? "" : accountInfo.email);
                    accountView.setBackground(createBackground(info.status == 1));
                    if(info.status == 1) {//该账号审核通过
                        reviewingText.setVisibility(View.GONE);
                        accountCheckImage.setVisibility(View.VISIBLE);
                    } else {
                        reviewingText.setVisibility(View.VISIBLE);
                        accountCheckImage.setVisibility(View.GONE);
                    }
                }, () -> {
                    accountEmailText.setText("");
                    accountView.setBackground(createBackground(false));
                    reviewingText.setVisibility(View.GONE);
                    accountCheckImage.setVisibility(View.VISIBLE);
                });
                break;
        }
    }

    /**
     * Both variants use 6 dp corners. An account that passed review gets a linear gradient at
     * angle 0 between two color resources; otherwise the card gets a single solid color.
     */
    private Drawable createBackground(boolean isPassedReview) {
        if (isPassedReview) {
            return new DrawableCreator.Builder()
                    .setGradient(DrawableCreator.Gradient.Linear)
                    .setGradientAngle(0)
                    .setGradientColor(AppUtils.getColorRes(R.color.kk_698dfe), AppUtils.getColorRes(R.color.kk_5c6af7))
                    .setCornersRadius(AppUtils.dpToPxApp(6))
                    .build();
        }
        return new DrawableCreator.Builder()
                .setSolidColor(AppUtils.getColorRes(R.color.kk_C9CCD6))
                .setCornersRadius(AppUtils.dpToPxApp(6))
                .build();
    }


    public enum AccountState {
        no_account,
        account
    }

    public interface AccountPopListener {
        void onBindAccount();
        void onAccountSelected(WithDrawAccountInfo info);
    }
}
