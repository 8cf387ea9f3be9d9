/*
 * Runs the payment-settings edit form inside a given root view: three radio buttons each show one
 * of three panels (self, via agency, trusted third party). The constructor wires the views and
 * starts a load chain. Supported payment types are fetched into the self panel, then the consignor
 * list into the trusted panel, and only then is listener.onRetry called so the host can fetch and
 * show the current account. A failure in either request shows a dialog whose button reports
 * onLoadFailed. The getters hand the host the values to validate and save, using the same 0/1/2
 * method codes as showAccount.
 */
package com.galmeto.meshow.main.hiredtalent.settle;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.ConsignorUserList;
import com.galmeto.kkcommon.okhttp.bean.SupportPaymentAccountList;
import com.galmeto.kkcommon.okhttp.bean.UserCurrentPaymentAccount;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.meshow.main.hiredtalent.settle.view.SettlePartView;
import com.galmeto.meshow.main.hiredtalent.settle.view.SettleSelfPaymentView;
import com.galmeto.meshow.main.hiredtalent.settle.view.SettleViaView;
import com.galmeto.sktv.R;

public class SettlePaymentForm {
    private Context context;
    private View rootView;
    private RadioGroup typeGroup;
    private RadioButton selfRadio;
    private RadioButton viaRadio;
    private RadioButton partyRadio;
    private TextView tipText;
    private SettleSelfPaymentView selfView;
    private SettleViaView agencyView;
    private SettlePartView trustedView;
    /**
     * The callbacks read this field when they run, not when the request starts, so a listener set
     * after the constructor still gets results that arrive later.
     */
    public FormListener listener;

    public SettlePaymentForm(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        initViews();
        loadSupportedAccounts();
    }

    /**
     * 加载托管列表
     */
    private void loadConsignors() {
        ApiManager.getInstance().getConsignorUserList(new ApiCallback<ConsignorUserList>() {
            @Override
            public void onSuccess(ConsignorUserList consignorUserList) {
                trustedView.setPartData(consignorUserList.pathPrefix, consignorUserList.list);
                // Despite its name, onRetry is the success signal of the chain: the host reacts by
                // loading the current account, so showAccount runs only after payment types and
                // consignors are in place.
                ObjectUtils.ifNotEmpty(listener, formListener -> listener.onRetry());
            }

            @Override
            public void onError(long l, String s) {
                // The failure reaches the listener only from the dialog's click listener, so
                // nothing is reported until the dialog button is tapped.
                AppUtils.showDialogWithListener(context, s, (DialogInterface.OnClickListener) (dialog, which) -> {
                    ObjectUtils.ifNotEmpty(listener, formListener -> listener.onLoadFailed(s));
                });
            }
        });
    }

    private void initViews() {
        // Without a root view every view field stays null; the getters' selfView and trustedView
        // checks then return null or 0.
        if (rootView == null) {
            return;
        }
        this.tipText = rootView.findViewById(R.id.kk_wage_settle_main_tip);
        // The tip is one styled line: a red lead-in, a 5dp gap, then grey text, each color call
        // following the segment it styles.
        SpanUtils spanUtils = SpanUtils.with(tipText);
        spanUtils.append(context.getString(R.string.kk_wage_settle_tip_));
        spanUtils.setForegroundColor(ResUtil.getColor(R.color.kk_FF3333));
        spanUtils.appendSpace(AppUtils.dpToPxApp(5f));
        spanUtils.append(context.getString(R.string.kk_Payment_Receival_));
        spanUtils.setForegroundColor(ResUtil.getColor(R.color.kk_a8aab3));
        spanUtils.create();
        this.typeGroup = rootView.findViewById(R.id.kk_wage_settle_main_radio);
        this.selfRadio = rootView.findViewById(R.id.kk_wage_settle_radio_self);
        this.viaRadio = rootView.findViewById(R.id.kk_wage_settle_radio_via);
        this.partyRadio = rootView.findViewById(R.id.kk_wage_settle_radio_party);

        // All three panels are built on the same root view; only the radio listener below decides
        // which one is visible.
        this.selfView = new SettleSelfPaymentView(context, rootView);
        this.agencyView = new SettleViaView(context, rootView);
        this.trustedView = new SettlePartView(context, rootView);

        // Checking a radio, by a tap or by showAccount, leaves exactly one panel visible; an id
        // outside the three changes nothing.
        this.typeGroup.setOnCheckedChangeListener((group, id) -> {
            switch (id) {
                case R.id.kk_wage_settle_radio_self:
                    showSelfPanel();
                    break;
                case R.id.kk_wage_settle_radio_party:
                    showPartyPanel();
                    break;
                case R.id.kk_wage_settle_radio_via:
                    showViaPanel();
                    break;
            }
        });
        // A tap on the self panel's add control goes to the host as onPhotoClick; the host picks
        // and uploads the image, then calls setBankPicture.
        selfView.setAddCallback(() -> {
            ObjectUtils.ifNotEmpty(listener, formListener -> listener.onPhotoClick());
        });
    }

    /**
     * 第三方皮筹托管
     */
    public void showPartyPanel() {
        // Each show method hides the other two panels, so the three setters always leave one panel
        // visible.
        selfView.setVisible(false);
        agencyView.setVisible(false);
        trustedView.setVisible(true);
    }

    /**
     * 自己获取
     */
    public void showSelfPanel() {
        selfView.setVisible(true);
        agencyView.setVisible(false);
        trustedView.setVisible(false);
    }

    /**
     * 中介收取
     */
    public void showViaPanel() {
        selfView.setVisible(false);
        agencyView.setVisible(true);
        trustedView.setVisible(false);
    }

    /**
     * The first step of the load chain. On error, onLoadFailed fires only after the dialog button
     * is tapped. The activity answers with its retry view, whose tap calls this method again, so
     * each retry starts a new attempt.
     */
    public void loadSupportedAccounts() {
        ApiManager.getInstance().getSupportPaymentAccountList(new ApiCallback<SupportPaymentAccountList>() {
            @Override
            public void onSuccess(SupportPaymentAccountList supportPaymentAccountList) {
                // The consignor request starts only after the types are set, so the two lists load
                // one after the other, never at the same time.
                selfView.setPaymentTypes(supportPaymentAccountList.list);
                loadConsignors();
            }

            @Override
            public void onError(long l, String s) {
                AppUtils.showDialogWithListener(context, s, (DialogInterface.OnClickListener) (dialog, which) -> {
                    ObjectUtils.ifNotEmpty(listener, formListener -> listener.onLoadFailed(s));
                });
            }
        });
    }

    /**
     * 设置界面
     *
     * @param account 账号信息
     */
    public void showAccount(UserCurrentPaymentAccount account) {
        // setChecked fires the group listener when the selection changes, and that shows the
        // matching panel. Only self and trusted carry stored details: via agency just checks its
        // radio, and an unknown code leaves the current selection unchanged.
        switch (account.paymentMethodType) {
            case 0:
                selfRadio.setChecked(true);
                selfView.fillAccount(account);
                break;
            case 1:
                viaRadio.setChecked(true);
                break;
            case 2:
                partyRadio.setChecked(true);
                trustedView.selectPartByAccount(account);
                break;
        }
    }


    /**
     *
     * @return 银行卡号
     */
    public String getCardNumber() {
        if (selfView == null) {
            return null;
        }
        return selfView.getCardNumberText();
    }

    /**
     * 开户行
     * @return 开户行
     */

    public String getBankName() {
        if (selfView == null) {
            return null;
        }
        return selfView.getBankNameText();
    }

    /**
     * 托管ID
     * @return 托管ID
     */

    public long getConsignorId() {
        // 0 means no consignor; WageSettleActivity refuses a trusted-party save with this value.
        if(trustedView == null)
            return 0;
        return trustedView.getSelectedUserId();
    }

    /**
     * 用户名
     * @return 用户名
     */

    public String getCardHolderName() {
        if (selfView == null) {
            return null;
        }
        return selfView.getCardNameText();
    }

    /**
     * IFSC
     * @return IFSC
     */

    public String getIfscCode() {
        if (selfView == null) {
            return null;
        }
        return selfView.getIfscText();
    }

    /**
     * 付款方式
     * @return 付款方式
     */

    public int getPaymentMethodType() {
        // This is the reverse of showAccount's mapping. With no radio checked the group returns
        // -1, which matches no case and falls back to 0, so an untouched form counts as self.
        switch (typeGroup.getCheckedRadioButtonId()) {
            case R.id.kk_wage_settle_radio_party:
                return 2;
            case R.id.kk_wage_settle_radio_via:
                return 1;
            case R.id.kk_wage_settle_radio_self:
                return 0;
        }
        return 0;
    }

    /**
     * 付款类型
     * @return 付款类型
     */

    public int getPaymentType() {
        if(selfView == null)
            return 0;
        // WageSettleActivity treats 0 from here as a bank account and skips all field checks for
        // 99.
        return selfView.getPaymentType();
    }

    /**
     * 第三方账户
     * @return 第三方账户
     */

    public String getOtherAccount() {
        if (selfView == null) {
            return null;
        }
        return selfView.getOtherInputText();
    }

    /**
     * 银行卡照片
     * @return 银行卡照片
     */

    public String getBankPictureUrl() {
        if(selfView == null)
            return null;
        return selfView.getBankCardPicture();
    }

    public TextInputLayout getBankNameLayout() {
        if (selfView == null) {
            return null;
        }
        return selfView.getBankNameLayout();
    }

    public TextInputLayout getCardHolderLayout() {
        if (selfView == null) {
            return null;
        }
        return selfView.getCardNameLayout();
    }

    public TextInputLayout getCardNumLayout() {
        if (selfView == null) {
            return null;
        }
        return selfView.getCardNumberLayout();
    }

    public TextInputLayout getOtherAccountLayout() {
        if (selfView == null) {
            return null;
        }
        return selfView.getOtherInputLayout();
    }

    public void setListener(FormListener listener) {
        this.listener = listener;
    }

    /**
     * 设置银行卡照片
     *
     * @param url 远程地址
     * @param filePath 本地地址
     */
    public void setBankPicture(String url, String filePath) {
        // Both the uploaded URL and the local path are passed on; WageSettleActivity calls this
        // from the UI thread.
        ObjectUtils.ifNotEmpty(selfView, view -> {
            selfView.setBankCardPicture(url, filePath);
        });
    }

    /**
     * 监听方法
     */
    public interface FormListener {
        void onPhotoClick();

        void onLoadFailed(String msg);

        void onRetry();
    }
}
