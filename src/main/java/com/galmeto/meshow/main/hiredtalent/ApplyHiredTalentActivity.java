/*
 * Collects an applicant's details, an uploaded ID photo and payout settings, then validates them
 * and submits a WithdrawInfo through ApplyHiredTalentPresenter. The selected city id, kept in
 * cityId, decides which province list, province hint and sample ID images are shown. It changes
 * when CountrySetterActivity returns under request code 1. Image picking and uploading go through
 * the presenter, which calls back onIdUploaded or onUploadFailed with the upload type: type 0
 * fills uploadedUrl for the ID photo, and type 1 hands the picture to the SettlePaymentForm. After
 * submitApplication, onSubmitResult closes the loading dialog, and on success the screen finishes
 * with RESULT_OK.
 */
package com.galmeto.meshow.main.hiredtalent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.struct.WithdrawInfo;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.ui.PresenterBinding;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.RoundImageView;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.main.hiredtalent.settle.SettlePaymentForm;
import com.galmeto.meshow.main.mynamecard.CountrySetterActivity;
import com.galmeto.meshow.util.DrawableUtil;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Application form screen. It checks fields in on-screen order and hands one WithdrawInfo to
 * the presenter. The "type" extra decides which agency option is offered.
 */
@PresenterBinding
@NBSInstrumented
public class ApplyHiredTalentActivity extends BaseMvpActivity<ApplyHiredTalentView, ApplyHiredTalentPresenter> implements ApplyHiredTalentView, View.OnClickListener {

    private TextInputEditText nameEdit;
    private TextInputLayout nameInput;
    private TextInputEditText phoneEdit;
    private TextInputLayout phoneInput;
    private TextInputEditText addressEdit;
    private TextInputEditText emailEdit;
    private TextInputLayout emailInput;
    private TextInputEditText nationalEdit;
    private TextInputLayout nationalInput;
    private TextView provinceTip;
    private TextView provinceText;

    private Button applyButton;
    private TextView countryText;
    private RadioButton agency0Radio;
    private RadioButton agency1Radio;
    private TextInputLayout agencyInput;
    private TextInputEditText agencyEdit;

    private RoundImageView idImageView;
    private View uploadIdView;

    private View idImgView;
    private View idImgPkView;
    private View idImgIndiaView;
    /**
     * Created lazily in showLoading and shown while the application request runs. It is separate
     * from uploadingDialog, which the presenter shows and dismisses around image uploads.
     */
    private KkProgressDialog loadingDialog;
    private KkProgressDialog uploadingDialog;
    /**
     * Read from the "type" intent extra and defaults to 0. Value 0 shows only agency0Radio, value
     * 1 shows agency1Radio plus the agency id input, and submit parses an agency id only when it
     * is 1.
     */
    private int type;

    private Animation shakeAnimation;

    /**
     * Starts as the saved city id from CommonSetting and is replaced by the CountrySetterActivity
     * result. Every lookup uses Math.abs of it, so a negative id behaves like its positive value,
     * and the absolute value is what is sent as countryId.
     */
    private int cityId;
    private View provinceView;

    /**
     * Remote URL of the uploaded ID photo. onIdUploaded sets it and onUploadFailed clears it, both
     * only for type 0, and submit stops while it is empty.
     */
    private String uploadedUrl;

    private List<TextInputEditText> editTexts;
    private NestedScrollView scrollView;

    /**
     * Payment section built on the kk_wage_settle_main_view layout. submit reads the payment
     * method, payment type, account fields, bank picture and consignor id from it.
     */
    private SettlePaymentForm settleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ApplyHiredTalentActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_apply_hired_talent);
        // type must be read before initViews, because initViews uses it to choose which agency
        // radio is visible and checked.
        type = getIntent().getIntExtra("type", 0);
        initViews();
        bindListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        title(getString(R.string.kk_aht_title));
        editTexts = new ArrayList<>();
        scrollView = findViewById(R.id.kk_aht_nestedScrollView);
        nameEdit = findViewById(R.id.kk_aht_name_edit);
        nameInput = findViewById(R.id.kk_aht_name_input);
        phoneEdit = findViewById(R.id.kk_aht_phone_edit);
        phoneInput = findViewById(R.id.kk_aht_phone_input);
        addressEdit = findViewById(R.id.kk_aht_address_edit);
        emailEdit = findViewById(R.id.kk_aht_email_edit);
        emailInput = findViewById(R.id.kk_aht_email_input);
        nationalEdit = findViewById(R.id.kk_aht_national_edit);
        nationalInput = findViewById(R.id.kk_aht_national_input);
        applyButton = findViewById(R.id.kk_aht_apply_btn);
        countryText = findViewById(R.id.kk_aht_country_text);
        idImageView = findViewById(R.id.kk_aht_upload_id_image);
        idImageView.setRadius(AppUtils.dpToPxApp(4.0F));
        uploadIdView = findViewById(R.id.kk_aht_upload_id);
        agency0Radio = findViewById(R.id.kk_aht_agency0);
        agency1Radio = findViewById(R.id.kk_aht_agency1);
        agencyEdit = findViewById(R.id.kk_aht_agency_edit);
        agencyInput = findViewById(R.id.kk_aht_agency_input);
        idImgView = findViewById(R.id.kk_id_img_view);
        idImgPkView = findViewById(R.id.kk_id_img_pk);
        idImgIndiaView = findViewById(R.id.kk_id_img_india);
        provinceView = findViewById(R.id.kk_aht_province_view);
        provinceTip = findViewById(R.id.kk_aht_province_tip);
        provinceText = findViewById(R.id.kk_aht_province_text);
        // The form wraps an existing child layout of this screen, so it can only be built after
        // setContentView.
        settleView = new SettlePaymentForm(this, findViewById(R.id.kk_wage_settle_main_view));
        // A single dialog serves both upload types. The presenter shows it while compressing and
        // uploading, and dismisses it when the upload ends or the size check rejects the file.
        uploadingDialog = AppUtils.createNetworkDialog((Context) this, getResources().getString(R.string.kk_uploading));

        // The country label and cityId both start from the same saved city id, so the province
        // logic below matches the country shown.
        countryText.setText(City.getCityName(CommonSetting.getInstance().getCityId(), true));
        cityId = CommonSetting.getInstance().getCityId();

        editTexts.add(nameEdit);
        editTexts.add(phoneEdit);
        editTexts.add(addressEdit);
        editTexts.add(emailEdit);
        editTexts.add(nameEdit);
        editTexts.add(agencyEdit);

        // Only the values 0 and 1 change the agency controls; any other type leaves the layout's
        // own visibility and checked state as they are.
        if (type == 0) {
            agency0Radio.setVisibility(View.VISIBLE);
            agency0Radio.setChecked(true);
            agency1Radio.setVisibility(View.GONE);
            agency1Radio.setChecked(false);
            agencyInput.setVisibility(View.GONE);
        }
        if (type == 1) {
            agency1Radio.setVisibility(View.VISIBLE);
            agency1Radio.setChecked(true);
            agency0Radio.setVisibility(View.GONE);
            agency0Radio.setChecked(false);
            agencyInput.setVisibility(View.VISIBLE);
        }

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.kk_anim_view_slight_shake);

        // Called after cityId is set, so the province row and the sample ID images match the
        // starting city.
        refreshProvince();
        // Only the photo click does anything here. It reuses the presenter's picker with upload
        // type 1, so the uploaded picture comes back through onIdUploaded and lands in the settle
        // form.
        settleView.setListener(new SettlePaymentForm.FormListener() {
            @Override
            public void onPhotoClick() {
                // upload type 1: bank card picture
                mPresenter.pickIdImage(1, uploadingDialog);
            }

            @Override
            public void onLoadFailed(String error) {

            }

            @Override
            public void onRetry() {

            }
        });
        // The province row opens the picker; the row itself is hidden by refreshProvince for
        // cities that need no province.
        provinceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showProvincePicker();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void bindListeners() {
        countryText.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        uploadIdView.setOnClickListener(this);

        // Each text watcher only clears an error that is already shown. Once the field holds any
        // text, setErrorEnabled(false) removes the error, while an emptied field keeps it.
        // Watchers never turn an error on; focusLayout and the submit checks flag a field instead.
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (nameInput.isErrorEnabled()) {
                    nameInput.setErrorEnabled(TextUtils.isEmpty(editable.toString()));
                }
            }
        });
        // Each focus listener reports a statistics event when its field loses focus while holding
        // non-blank text; empty or whitespace-only fields report nothing.
        nameEdit.setOnFocusChangeListener((view, hasFocus) -> {
            boolean filled = !TextUtils.isEmpty(((EditText) view).getText().toString().trim());
            if (!hasFocus && filled) {
                trackClick("name_click");
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (phoneInput.isErrorEnabled()) {
                    phoneInput.setErrorEnabled(TextUtils.isEmpty(editable.toString()));
                }
            }
        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                boolean filled = !TextUtils.isEmpty(((EditText) view).getText().toString().trim());
                if (!hasFocus && filled) {
                    trackClick("phone_click");
                }
            }
        });
        // Address gets no text watcher because submit never requires it; only its focus event is
        // tracked.
        addressEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                boolean filled = !TextUtils.isEmpty(((EditText) view).getText().toString().trim());
                if (!hasFocus && filled) {
                    trackClick("add_click");
                }
            }
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (emailInput.isErrorEnabled()) {
                    emailInput.setErrorEnabled(TextUtils.isEmpty(s.toString()));
                }
            }
        });
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                boolean filled = !TextUtils.isEmpty(((EditText) view).getText().toString().trim());
                if (!hasFocus && filled) {
                    trackClick("email_click");
                }
            }
        });
        nationalEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nationalInput.isErrorEnabled()) {
                    nationalInput.setErrorEnabled(TextUtils.isEmpty(s.toString()));
                }
            }
        });
        nationalEdit.setOnFocusChangeListener((view, hasFocus) -> {
            boolean filled = !TextUtils.isEmpty(((EditText) view).getText().toString().trim());
            if (!hasFocus && filled) {
                trackClick("id_click");
            }
        });
    }

    /**
     * Only the country picker result is handled: request code 1 with RESULT_OK and non-null data.
     * A missing cityId extra falls back to the saved city id. refreshProvince then clears any
     * province already picked, since the lists differ per city.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == RESULT_OK && requestCode == 1) {
            countryText.setText(City.getCityName(data.getIntExtra("cityId", CommonSetting.getInstance().getCityId()), true));
            cityId = data.getIntExtra("cityId", CommonSetting.getInstance().getCityId());
            refreshProvince();
        }
    }

    /**
     * Each branch first records a statistics event. The country label opens CountrySetterActivity
     * with the current cityId under request code 1, the ID box starts a pick with upload type 0,
     * and the apply button runs submit.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.kk_aht_country_text:
                trackClick("country_click");
                Intent kkIntent = new Intent(ApplyHiredTalentActivity.this, CountrySetterActivity.class);
                kkIntent.putExtra("cityId", cityId);
                startActivityForResult(kkIntent, 1);
                break;
            case R.id.kk_aht_upload_id:
                trackClick("id_upload_click");
                mPresenter.pickIdImage(0, uploadingDialog);
                break;
            case R.id.kk_aht_apply_btn:
                trackClick("submit_click");
                submit();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Picks the province array by absolute city id. Any other id leaves a single empty entry, but
     * the row that opens this picker is shown only for the three ids handled here.
     */
    private void showProvincePicker() {
        String[] provinces = {""};
        switch (Math.abs(cityId)) {
            case 1096:
                provinces = getResources().getStringArray(R.array.province_in);
                break;
            case 1159:
                provinces = getResources().getStringArray(R.array.province_pk);
                break;
            case 1019:
                provinces = getResources().getStringArray(R.array.province_bl);
                break;
            default:
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.items(provinces);
        // The chosen item's text goes into provinceText, which submit later requires and sends as
        // province.
        builder.itemsCallback((dialog, itemView, position, text) -> provinceText.setText(text));
        builder.show();
    }

    /**
     * Posted through runOnUiThread. It shows the province row only when needsProvince is true,
     * resets the tip and clears the chosen province. For 1096 and 1159 it shows the sample ID
     * panel, with the Pk image only for 1159 and the India image only for 1096; 1019 and all other
     * ids hide the panel.
     */
    private void refreshProvince() {
        runOnUiThread(() -> {
            int abs = Math.abs(cityId);
            provinceView.setVisibility(needsProvince() ? View.VISIBLE : View.GONE);
            provinceTip.setText(getProvinceTip());
            provinceText.setText(null);
            switch (abs) {
                case 1019:
                    idImgView.setVisibility(View.GONE);
                    break;
                case 1096:
                case 1159:
                    idImgView.setVisibility(View.VISIBLE);
                    idImgPkView.setVisibility(abs == 1159 ? View.VISIBLE : View.GONE);
                    idImgIndiaView.setVisibility(abs == 1159 ? View.GONE : View.VISIBLE);
                    break;
                default:
                    idImgView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Checks run in on-screen order and stop at the first failure, scrolling to that field and
     * highlighting it. Example: with a name filled and phone "12345 ", the trimmed phone has 5
     * characters, below the minimum of 6, so the phone field is focused and the phone toast shown
     * before province or email are checked.
     */
    private void submit() {
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            scrollToView(nameEdit);
            focusLayout(nameInput);
            return;
        }
        if (TextUtils.isEmpty(phoneEdit.getText().toString().trim()) || phoneEdit.getText().toString().trim().length() < 6) {
            scrollToView(phoneEdit);
            focusLayout(phoneInput);
            AppUtils.showShortToast(getString(R.string.kk_aht_edit_phone_must));
            return;
        }
        // A province is demanded only for cities needsProvince accepts; the text is checked
        // untrimmed, as the picker fills it.
        if (needsProvince() && TextUtils.isEmpty(provinceText.getText().toString())) {
            scrollToView(provinceView);
            if (shakeAnimation != null) provinceView.startAnimation(shakeAnimation);
            AppUtils.showShortToast(getProvinceTip());
            return;
        }
        // The empty check uses trimmed text, but isValidEmail gets the raw text.
        if (TextUtils.isEmpty(emailEdit.getText().toString().trim()) || !AppUtils.isValidEmail(emailEdit.getText().toString())) {
            scrollToView(emailEdit);
            focusLayout(emailInput);
            AppUtils.showShortToast(getString(R.string.kk_Wrong_Format));
            return;
        }
        if (TextUtils.isEmpty(nationalEdit.getText().toString().trim())) {
            scrollToView(nationalEdit);
            focusLayout(nationalInput);
            return;
        }
        // The ID photo must already be uploaded; a local preview without a stored URL does not
        // count.
        if (TextUtils.isEmpty(uploadedUrl)) {
            scrollToView(uploadIdView);
            uploadIdView.startAnimation(shakeAnimation);
            return;
        }
        // An agency id is required only when agency1Radio is checked, which initViews does for
        // type 1; here no scroll happens before the field is focused.
        if (agency1Radio.isChecked() && TextUtils.isEmpty(agencyEdit.getText().toString().trim())) {
            focusLayout(agencyInput);
            return;
        }

        // Payment rules: method 0 with a payType other than 0 or 99 needs the other-account field.
        // Method 0 with payType 0 needs bank picture, bank name, card holder and card number, in
        // that order. payType 99 needs nothing extra, method 2 needs a nonzero consignor id, and
        // any other method passes unchecked.
        int payMethodType = settleView.getPaymentMethodType();
        int payType = settleView.getPaymentType();
        if ((payMethodType == 0)) {
            if (payType != 0 && payType != 99) {
                if (TextUtils.isEmpty(settleView.getOtherAccount())) {
                    focusLayout(settleView.getOtherAccountLayout());
                    AppUtils.showShortToastById(R.string.kk_other_account_toast);
                    return;
                }
            }
            if (payType == 0) {
                if (TextUtils.isEmpty(settleView.getBankPictureUrl())) {
                    AppUtils.showShortToastById(R.string.kk_bank_url_toast);
                    return;
                }
                if (TextUtils.isEmpty(settleView.getBankName())) {
                    focusLayout(settleView.getBankNameLayout());
                    AppUtils.showShortToastById(R.string.kk_bank_name_toast);
                    return;
                }
                if (TextUtils.isEmpty(settleView.getCardHolderName())) {
                    focusLayout(settleView.getCardHolderLayout());
                    AppUtils.showShortToastById(R.string.kk_card_name_toast);
                    return;
                }
                if (TextUtils.isEmpty(settleView.getCardNumber())) {
                    focusLayout(settleView.getCardNumLayout());
                    AppUtils.showShortToastById(R.string.kk_card_num_toast);
                    return;
                }
            }
        }
        if (payMethodType == 2 && settleView.getConsignorId() == 0L) {
            AppUtils.showShortToastById(R.string.kk_select_trusted_toast);
            return;
        }

        // Required fields are copied untrimmed. Address is set only when it has non-blank text and
        // otherwise keeps WithdrawInfo's default. Province is null whenever the city needs none.
        WithdrawInfo request = new WithdrawInfo();
        request.realName = nameEdit.getText().toString();
        request.phoneNumber = phoneEdit.getText().toString();
        request.countryId = Math.abs(cityId);
        request.email = emailEdit.getText().toString();
        request.identityNumber = nationalEdit.getText().toString();
        request.identityPictureFont = uploadedUrl;
        if (!TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
            request.address = addressEdit.getText().toString();
        }
        request.province = needsProvince() ? provinceText.getText().toString() : null;

        // The fields filled here follow the checks above: method 0 sends paymentType plus either
        // the other account as paypalNumber or the bank details with the IFSC code. Method 2 sends
        // only the consignor id.
        request.paymentMethodType = payMethodType;
        switch (payMethodType) {
            case 0: {
                request.paymentType = payType;
                if (payType != 0 && payType != 99) {
                    request.paypalNumber = settleView.getOtherAccount();
                }
                if (payType == 0) {
                    request.ifsc = settleView.getIfscCode();
                    request.bankCardNumber = settleView.getCardNumber();
                    request.bankCardPictureFont = settleView.getBankPictureUrl();
                    request.bankName = settleView.getBankName();
                    request.bankCardName = settleView.getCardHolderName();
                }
                break;
            }
            case 2: {
                request.consignorUserId = settleView.getConsignorId();
                break;
            }
        }

        // For type 1, an agency id that is not a valid int stops the submit and refocuses the
        // field, and a blank one leaves agencyId unset. Example: "12a" throws
        // NumberFormatException, so no request is sent and no loading dialog appears.
        if (type == 1) {
            String agencyId = agencyEdit.getText() == null ? null : agencyEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(agencyId)) {
                try {
                    request.agencyId = Integer.parseInt(agencyId);
                } catch (NumberFormatException e) {
                    focusLayout(agencyInput);
                    return;
                }
            }
        }

        // The loading dialog opens before the request so that onSubmitResult has it to close.
        showLoading();
        mPresenter.submitApplication(request);
    }

    /**
     * Builds the dialog on first use and skips show() if it is already visible, so repeated
     * submits do not stack dialogs.
     */
    private void showLoading() {
        if (null == loadingDialog) {
            loadingDialog = AppUtils.createProgressDialog(this, getString(R.string.kk_loading), true);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * True only for the absolute city ids 1019, 1159 and 1096. The same set drives getProvinceTip,
     * showProvincePicker, refreshProvince and the province check in submit.
     */
    public boolean needsProvince() {
        switch (Math.abs(cityId)) {
            case 1019:
            case 1159:
            case 1096:
                return true;
        }
        return false;
    }

    /**
     * Returns null for ids outside that set; refreshProvince passes the result to setText, which
     * shows nothing for null.
     */
    public String getProvinceTip() {
        switch (Math.abs(cityId)) {
            case 1019:
                return getString(R.string.kk_province_tip_bl);
            case 1159:
                return getString(R.string.kk_province_tip_pk);
            case 1096:
                return getString(R.string.kk_province_tip_in);
        }
        return null;
    }

    /**
     * Posted to the UI thread; scrolls vertically to the view's top offset within its parent.
     */
    private void scrollToView(View view) {
        runOnUiThread(() -> scrollView.scrollTo(0, view.getTop()));
    }

    /**
     * Only a failed ID photo upload (type 0) clears uploadedUrl, so submit asks for the photo
     * again. A failed bank picture (type 1) leaves the settle form untouched, and both types show
     * the same toast.
     */
    @Override
    public void onUploadFailed(int type) {
        switch (type) {
            case 0:
                uploadedUrl = null;
        }
        AppUtils.showShortToastById(R.string.kk_upload_failed);
    }

    /**
     * Every event from this screen is filed under the same page name, told apart only by the
     * action string.
     */
    private void trackClick(String action) {
        StatisticsReporter.insertNormalPage("talent_agreement_page", action);
    }

    /**
     * Does nothing for a null layout or one without an EditText. Otherwise it makes the field
     * focusable and focuses it, toggles the soft keyboard in a post so it runs after the focus
     * change, and shakes the field.
     */
    private void focusLayout(TextInputLayout layout) {
        if (layout == null || layout.getEditText() == null) {
            return;
        }
        layout.getEditText().setFocusable(true);
        layout.getEditText().setFocusableInTouchMode(true);
        layout.getEditText().requestFocus();
        layout.getEditText().post(() -> AppUtils.toggleSoftKeyboard(this));
        if (shakeAnimation != null) {
            layout.getEditText().startAnimation(shakeAnimation);
        }
    }

    /**
     * The switch runs inside runOnUiThread, so the view updates happen on the UI thread whatever
     * thread delivers the upload result. Type 0 stores the URL for submit and previews the local
     * file in idImageView; type 1 passes URL and local path to settleView.
     */
    @Override
    public void onIdUploaded(String url, String localPath, int type) {
        runOnUiThread(() -> {
            // type 0: ID photo, type 1: bank card picture of the settle form
            switch (type) {
                case 0:
                    uploadedUrl = url;
                    GlideImageUtil.loadImageWithDrawable(this, localPath, DrawableUtil.getImagePlaceholder(), idImageView);
                    break;

                case 1:
                    ObjectUtils.ifNotEmpty(settleView, form -> settleView.setBankPicture(url, localPath));
                    break;
            }
        });
    }

    /**
     * A failed result only closes the loading dialog and leaves the form filled in, so the user
     * can submit again.
     */
    @Override
    public void onSubmitResult(TagCodeParser parser) {
        dismissLoading();
        if (parser.isSuccess()) {
            AppUtils.showShortToast(getString(R.string.kk_Submit_successfully));
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * This and the lifecycle overrides below only wrap the base methods with tracing calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ApplyHiredTalentActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ApplyHiredTalentActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ApplyHiredTalentActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ApplyHiredTalentActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ApplyHiredTalentActivity.class.getName());
        super.onStop();
    }
}
