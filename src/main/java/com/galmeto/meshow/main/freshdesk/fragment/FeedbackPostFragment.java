/*
 * Implements the feedback submission form. The user picks a feedback type and a contact method,
 * enters an address, writes a description and can attach images through FeedbackImagePoster.
 * initView binds the views and installs the listeners. It then restores the contact saved by the
 * previous submission. For accounts at level 15 or above, it also fetches a WhatsApp support
 * number and shows it as a tappable link. submitFeedback checks the inputs in a fixed order, saves
 * the contact as JSON in CommonSetting and passes a SubmitFeedbackBean to postFeedback. On
 * success, postFeedback resets the form and runs the refresh callback. Activity results and the
 * destroy event are forwarded to the image poster.
 */
package com.galmeto.meshow.main.freshdesk.fragment;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.bean.FeedbackContactBean;
import com.galmeto.kkcommon.okhttp.bean.FeedbackNumBean;
import com.galmeto.kkcommon.okhttp.bean.SubmitFeedbackBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.kkcommon.widget.MultiRadioGroup;
import com.galmeto.kkcommon.widget.ScrollEditText;
import com.galmeto.meshow.main.freshdesk.detail.FeedbackImagePoster;
import com.galmeto.sktv.R;

import java.util.List;

public class FeedbackPostFragment extends BaseFragment {

    private TextView whatsappTipText;
    private View tipView;

    private Button submitButton;
    private EditText contactEdit;
    private EditInputLayout contactLayout;
    private ScrollEditText reasonEdit;
    private TextView reasonCount;
    private MultiRadioGroup typeGroup;
    private RadioGroup contactGroup;
    private RadioButton typeTopUp;
    private RadioButton typeAppError;
    private RadioButton typeSuggestion;
    private RadioButton typeOther;
    private RadioButton emailRadio;
    private RadioButton phoneRadio;
    private FeedbackImagePoster attachmentPicker;
    /**
     * Set to 1 to 4 (top up, app error, suggestion, other) by the type group listener; it starts
     * at 0. Submitting is refused while the group reports its default id, so this value is only
     * sent after a type has been picked.
     */
    private int feedbackType = 0;
    private KkProgressDialog progressDialog;
    private VoidCallback refreshListener;

    @Override
    protected void initView() {
        tipView = findView(R.id.kk_feed_back_tip_view);
        whatsappTipText = findView(R.id.kk_feed_back_tip);
        submitButton = findView(R.id.kk_feedback_post_submit_btn);
        reasonCount = findView(R.id.kk_feed_back_reason_count);
        reasonEdit = findView(R.id.kk_feed_back_post_reason_edit);
        typeGroup = findView(R.id.kk_feed_back_type_radio_group);
        typeTopUp = findView(R.id.kk_feed_back_radio_btn_a);
        typeAppError = findView(R.id.kk_feed_back_radio_btn_b);
        typeSuggestion = findView(R.id.kk_feed_back_radio_btn_c);
        typeOther = findView(R.id.kk_feed_back_radio_btn_d);
        contactGroup = findView(R.id.kk_feed_back_contact_radio_group);
        emailRadio = findView(R.id.kk_feed_back_contact_radio_email);
        phoneRadio = findView(R.id.kk_feed_back_contact_radio_phone);
        // This must exist before refreshContact runs at the end of initView, because
        // refreshContact clears its images.
        attachmentPicker = new FeedbackImagePoster(rootView, getContext());
        contactLayout = findView(R.id.kk_feed_back_contact_edit);
        contactEdit = contactLayout.getEditext();
        contactEdit.setHint(ResUtil.getString3(R.string.kk_Enter_your_Email));
        // Contact input is limited to 30 characters.
        contactEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30) {
        }});
        contactEdit.setTextColor(ResUtil.getColor2(R.color.kk_333333));
        // Any change of method empties the contact field. Input types 1 and 3 are
        // InputType.TYPE_CLASS_TEXT and TYPE_CLASS_PHONE.
        contactGroup.setOnCheckedChangeListener((group, checkedId) -> {
            contactEdit.setText(null);
            if (checkedId == emailRadio.getId()) {
                contactEdit.setHint(ResUtil.getString3(R.string.kk_Enter_your_Email));
                contactEdit.setInputType(1);
                trackEvent("feedback_email_click");
            } else if (checkedId == phoneRadio.getId()) {
                contactEdit.setHint(ResUtil.getString3(R.string.kk_Enter_your_Telephone));
                contactEdit.setInputType(3);
                trackEvent("feedback_phone_click");
            }
        });
        // The watcher below counts the trimmed length, so leading and trailing spaces never add to
        // the counter.
        updateReasonCount(0);
        reasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateReasonCount(s.toString().trim().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        submitButton.setOnClickListener(v -> submitFeedback());

        // Registers the callback the poster invokes; it shows the image size message in an info
        // dialog.
        attachmentPicker.onEvent(() -> showInfoDialog(getString(R.string.kk_feedback_post_image_size)));

        typeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == typeTopUp.getId()) {
                feedbackType = 1;
                trackEvent("feedback_top_up_click");
            } else if (checkedId == typeAppError.getId()) {
                feedbackType = 2;
                trackEvent("feedback_app_error_click");
            } else if (checkedId == typeSuggestion.getId()) {
                feedbackType = 3;
                trackEvent("feedback_suggestion_click");
            } else if (checkedId == typeOther.getId()) {
                feedbackType = 4;
                trackEvent("feedback_other_click");
            }
        });
        refreshContact();
        loadWhatsappNumber();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_frag_feed_back_post;
    }


    /**
     * 恢复上次保存的联系方式，清空类型选择、描述和图片
     */
    private void refreshContact() {
        typeGroup.clearCheck();
        String contact = CommonSetting.getInstance().getFeedbackContact();
        if (!TextUtils.isEmpty(contact)) {
            FeedbackContactBean contactBean = GsonUtil.fromJson(contact, FeedbackContactBean.class);
            if (contactBean != null) {
                // A saved type of 1 selects email, and any other value selects phone.
                RadioButton button = contactBean.type == 1 ? emailRadio : phoneRadio;
                // The check must come before setText, because when the selection changes the
                // contact group listener clears the field. It also logs the matching click event.
                contactGroup.check(button.getId());
                contactEdit.setText(contactBean.contact);
                contactEdit.setSelection(contactBean.contact.length());
            } else {
                contactEdit.setText(null);
            }
        } else {
            contactEdit.setText(null);
        }
        reasonEdit.setText(null);
        ObjectUtils.ifNotEmpty(attachmentPicker, x -> {
            x.clearImages();
            x.refreshItems(null);
        });
    }

    private void dismissProgress() {
        if (progressDialog == null) {
            return;
        }
        if (progressDialog.isShowing() && AppUtils.isActivityAlive(getContext())) {
            progressDialog.dismiss();
        }
    }

    /**
     * 加载whatsapp号码
     */
    private void loadWhatsappNumber() {
        // Only level 15 and above query the server. Lower levels, an error reply and a first entry
        // with a blank number all hide the tip. A null or empty list, or a null first entry,
        // returns without calling showWhatsappTip, so the tip keeps its current visibility.
        if (CommonSetting.getInstance().getLevelValue() >= 15){
            trackEventWithParams("services_show_whatsapp", "level", String.valueOf(15));
            ApiManager.getInstance().getFeedbackNum(new ApiCallback<FeedbackNumBean>() {
                @Override
                public void onSuccess(FeedbackNumBean numBean) {
                    List<FeedbackNumBean.ValueBean> numBeans = numBean.value;
                    if (numBeans == null || numBeans.isEmpty()) {
                        return;
                    }
                    FeedbackNumBean.ValueBean valueBean = numBeans.get(0);
                    if (valueBean != null) {
                        showWhatsappTip(valueBean.phoneNum);
                    }
                }

                @Override
                public void onError(long code, String errMsg) {
                    showWhatsappTip(null);
                }
            });
        } else {
            showWhatsappTip(null);
        }
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = AppUtils.createNetworkDialog(getContext(),
                    ResUtil.getString3(R.string.kk_loading));
        }
        if (progressDialog == null) {
            return;
        }
        if (!progressDialog.isShowing() && AppUtils.isActivityAlive(getContext())) {
            progressDialog.show();
        }
    }

    /**
     * 上传反馈信息
     */
    private void submitFeedback() {
        trackEvent("feedback_submit_click");
        // The contact type depends only on the email radio: 1 when it is checked, and 2 otherwise,
        // even if neither method is selected.
        int radioId = typeGroup.getCheckedRadioButtonId();
        String contact = contactEdit.getText().toString().trim();
        String reason = reasonEdit.getText().toString().trim();
        int type = 1;
        if (emailRadio.isChecked()) {
            type = 1;
        } else {
            type = 2;
        }
        // The checks run in this order, and the first failure shows one info dialog and stops: a
        // type is chosen, the contact is non-empty, an email address is valid (email only), and
        // the description has at least 10 characters. For example, "  too short " trims to 9
        // characters and is rejected.
        if (radioId == typeGroup.getCheckedDefaultId()) {
            showInfoDialog(getString(R.string.kk_Select_feedback_type));
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            showInfoDialog(getString(R.string.kk_Enter_your_contact_details));
            return;
        }
        if (type == 1 && !AppUtils.isValidEmail(contact)){
            showInfoDialog(getString(R.string.kk_error_mailbox_format));
            return;
        }
        if (reason.length() < 10 || TextUtils.isEmpty(reason)) {
            showInfoDialog(getString(R.string.kk_feedback_post_reason_tip));
            return;
        }
        trackEventWithParams("feedback_contact", "content", contact);
        trackEventWithParams("feedback_description", "content", reason);
        SubmitFeedbackBean bean = new SubmitFeedbackBean();
        bean.contactType = type;
        bean.contactAddress = contact;
        bean.description = reason;
        bean.type = feedbackType;
        // attachments is left unset when the poster's image list text is empty.
        if (attachmentPicker != null && !TextUtils.isEmpty(attachmentPicker.buildImageList())) {
            bean.attachments = attachmentPicker.buildImageList();
        }
        FeedbackContactBean contactBean = new FeedbackContactBean();
        contactBean.contact = contact;
        contactBean.type = type;
        // The contact is saved before the request is sent, so it is kept even if submission fails.
        // refreshContact reads it back.
        CommonSetting.getInstance().setFeedbackContact(GsonUtil.toJson(contactBean));
        postFeedback(bean);
    }

    /**
     * 展示描述长度变化
     */
    private void updateReasonCount(int length) {
        // For example, typing " hello " shows a dark 5 followed by a dim /500.
        SpanUtils spanUtils = SpanUtils.with(reasonCount);
        spanUtils.append(String.valueOf(length)).
                setForegroundColor(length == 0 ? ResUtil.getColor2(R.color.kk_black_20) : ResUtil.getColor2(R.color.kk_343434))
                .append("/500").setForegroundColor(ResUtil.getColor2(R.color.kk_black_20));
        spanUtils.create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed on to the poster; this fragment handles none itself.
        ObjectUtils.ifNotEmpty(attachmentPicker, x -> x.onActivityResult(requestCode, resultCode, data));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The poster's handler is released when the fragment is destroyed.
        ObjectUtils.ifNotEmpty(attachmentPicker, FeedbackImagePoster::releaseHandler);
    }

    private void showInfoDialog(String message) {
        AppUtils.showInfoDialog(getContext(), message);
    }

    /**
     * 展示客服whatsapp号码
     */
    private void showWhatsappTip(String whatsapp) {
        // A null or empty number hides the whole tip row. Otherwise the label is followed by "+"
        // and the number as a link, so a number of 123 appears as +123.
        if (TextUtils.isEmpty(whatsapp)) {
            tipView.setVisibility(View.GONE);
        } else {
            SpanUtils spanUtils = SpanUtils.with(whatsappTipText);
            spanUtils.append(ResUtil.getString3(R.string.kk_feed_back_post_tip_num));
            spanUtils.setForegroundColor(ResUtil.getColor2(R.color.kk_a8aab3));
            spanUtils.append("+" + whatsapp).setClickSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Tapping the link passes the number to the WhatsApp share helper with a null
                    // text and logs the click.
                    AppUtils.shareToWhatsApp(getContext(), whatsapp, null);
                    trackEvent("services_click_whatsapp");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // This replaces the default link look with an underline and a fixed colour
                    // resource.
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.kk_d9298b));
                }
            });
            spanUtils.create();
            tipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Optional. postFeedback runs it only after a successful submit.
     */
    public void setRefreshListener(VoidCallback refreshListener) {
        this.refreshListener = refreshListener;
    }

    private void postFeedback(SubmitFeedbackBean bean) {
        // The progress dialog is shown before the request and hidden in both outcomes.
        showProgress();
        ApiManager.getInstance().submitFeedback(bean, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // refreshContact restores the contact just saved and clears the type, description
                // and images.
                refreshContact();
                dismissProgress();
                AppUtils.showShortToast(ResUtil.getString3(R.string.kk_Successful_submission));
                ObjectUtils.ifNotEmpty(refreshListener, VoidCallback::run);
                StatisticsReporter.insertNormalPage("feedback_record_page", "99");
            }

            @Override
            public void onError(long code, String errMsg) {
                dismissProgress();
            }
        });
    }

    private void trackEvent(String event) {
        StatisticsReporter.insertNormalPage("feedback_post_page", event);
    }

    /**
     * params are passed as alternating key and value strings under the feedback_post_page name.
     */
    private void trackEventWithParams(String event, String... params) {
        StatisticsReporter.insertRemark("feedback_post_page", event, params);
    }
}
