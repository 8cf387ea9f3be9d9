/*
 * Shows the user's current payment settings read-only and opens WageSettleActivity to edit them.
 * onCreate builds the views and starts loadAccount. On success, loadAccount hides the progress bar
 * and passes the account to showAccount. On error, it turns the bar into a retry view that calls
 * loadAccount again. showAccount fills the type label, the method line and the change notice, and
 * wires the edit button. When the editor returns RESULT_OK for request 37, the screen shows
 * loading and fetches the account again, so the saved settings appear.
 */
package com.galmeto.meshow.main.hiredtalent.settle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.UserCurrentPaymentAccount;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.sktv.R;

@Route(path = "/KKMeshow/wageSettle")
public class SettleInfoActivity extends BaseActivity {

    private TextView typeText;
    private View methodView;
    private TextView methodText;
    private Button editButton;
    private AnimProgressBar progressBar;
    private TextView changeMsgText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.kk_activity_settle_info);
        initViews();
        loadAccount();
    }

    private void trackClick(String key) {
        // Every click on this screen is reported under one page key; WageSettleActivity reports
        // under its own key.
        StatisticsReporter.insertNormalPage("171", key);
    }

    private void initViews() {
        initTitleBar(R.string.kk_Payment_Settings);
        this.progressBar = this.findViewById(R.id.kk_settle_info_loading);
        findViewById(R.id.kk_settle_info_type_view);
        this.typeText = findViewById(R.id.kk_settle_info_type_text);
        this.methodView = findViewById(R.id.kk_settle_info_method_view);
        this.methodText = findViewById(R.id.kk_settle_info_method_text);
        this.editButton = findViewById(R.id.kk_settle_info_edit_btn);
        this.changeMsgText = findViewById(R.id.kk_settle_info_change_msg);
    }

    private void loadAccount() {
        ApiManager.getInstance().getUserCurrentPaymentAccount(new ApiCallback<UserCurrentPaymentAccount>() {

            @Override
            public void onSuccess(UserCurrentPaymentAccount account) {
                // showContent takes the bar out of its loading state before it is hidden; a reload
                // from onActivityResult switches it back with showLoading.
                progressBar.showContent();
                progressBar.setVisibility(View.GONE);
                showAccount(account);
            }

            @Override
            public void onError(long code, String msg) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setRetryView(msg);
                // Each tap sends a fresh request with a new callback, so repeated failures just
                // install this retry listener again.
                progressBar.setRetryClickListener(v -> loadAccount());
            }
        });
    }

    public void showAccount(UserCurrentPaymentAccount account) {
        String msg = account.changePaymentMethodMsg;
        // The notice row shows only when the server sends a non-empty change message; a null or
        // empty message hides it.
        changeMsgText.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        changeMsgText.setText(msg);
        // These are the same method codes SettlePaymentForm uses: 0 self, 1 via agency, 2 trusted
        // third party; any other value shows the unknown label.
        switch (account.paymentMethodType) {
            case 0:
                typeText.setText(getString(R.string.kk_Self));
                break;
            case 1:
                typeText.setText(getString(R.string.kk_Via_Agency));
                break;
            case 2:
                typeText.setText(getString(R.string.kk_Trusted_3rd_Party));
                break;
            default:
                typeText.setText(getString(R.string.kk_Unknown));
                break;
        }
        // Only the self method has account details of its own; for other codes methodText is left
        // as it was and its row is hidden below.
        if(account.paymentMethodType == 0) {
            // A non-zero paymentType shows the payment name, a 5dp gap and the account, with a
            // null or empty account shown as nothing; type 0 shows the bank name instead.
            if (account.paymentType != 0) {
                SpanUtils spanUtils = SpanUtils.with(methodText);
                spanUtils.append(account.paymentName);
                spanUtils.appendSpace(AppUtils.dpToPxApp(5f));
                spanUtils.append(TextUtils.isEmpty(account.paymentAccount) ? "" : account.paymentAccount);
                spanUtils.create();
            } else {
                SpanUtils spanUtils = SpanUtils.with(methodText);
                spanUtils.append(account.paymentName);
                spanUtils.appendSpace(AppUtils.dpToPxApp(5f));
                spanUtils.append(account.bankName);
                spanUtils.create();
            }
        }
        methodView.setVisibility(account.paymentMethodType == 0 ? View.VISIBLE : View.GONE);
        // Each showAccount call replaces the previous listener, so after a reload the click reads
        // the latest message: a non-empty notice reports changed_edit_click, otherwise edit_click.
        editButton.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(msg)) {
                trackClick("changed_edit_click");
            } else {
                trackClick("edit_click");
            }
            startActivityForResult(new Intent(this, WageSettleActivity.class), 37);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The editor sets RESULT_OK only after a successful save, so leaving it without saving
        // keeps the data shown here.
        if (resultCode == RESULT_OK && requestCode == 37) {
            progressBar.showLoading();
            progressBar.setVisibility(View.VISIBLE);
            loadAccount();
        }
    }
}
