/*
 * Runs a modal dialog in which the user types a reply to one feedback item and posts it. The
 * constructor inflates the custom layout through a static builder, then wires the text field so
 * that each edit stores the trimmed text, toggles the submit button and refreshes the character
 * counter. Call setFeedbackId before a submit can happen, because the request sends whatever id is
 * held, which is 0 if it was never set. A successful post clears the field, hides the progress
 * dialog, shows a toast and runs the refresh callback if one is set. A failure only hides the
 * progress dialog.
 */
package com.galmeto.meshow.main.freshdesk.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.sktv.R;

public class ReplyDialog extends MaterialDialog {

    private Context context;
    private EditText replyEdit;
    private Button submitButton;
    private TextView countView;
    private String replyContent;
    private KkProgressDialog progressDialog;
    private long feedbackId;
    private View view;
    private VoidCallback refreshListener;

    public ReplyDialog(Context context) {
        // createBuilder is static so that it can run before super; getCustomView only returns the
        // layout after super has built the dialog from that builder.
        super(createBuilder(context));
        view = getCustomView();
        this.context = context;
        initViews();
    }

    private static MaterialDialog.Builder createBuilder(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // The second argument, false, tells MaterialDialog not to wrap the custom view in a
        // ScrollView.
        builder.customView(R.layout.kk_dialog_feedback_reply, false);
        builder.title(ResUtil.getString3(R.string.kk_Reply));
        return builder;
    }

    private void dismissProgress(){
        if (progressDialog == null) {
            return;
        }
        // Dismissal is skipped while the context is no longer reported alive, as well as when the
        // dialog is already hidden.
        if (progressDialog.isShowing() && AppUtils.isActivityAlive(context)) {
            progressDialog.dismiss();
        }
    }

    private void initViews() {
        replyEdit = view.findViewById(R.id.kk_feedback_reply_edit);
        countView = view.findViewById(R.id.kk_feedback_reply_count);
        submitButton = view.findViewById(R.id.kk_feedback_reply_btn);
        updateCount(0);
        replyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // replyContent is only written here, so it always holds trimmed text. Input made
                // only of whitespace becomes an empty string, which disables submit and shows a
                // count of 0.
                replyContent = s.toString().trim();
                submitButton.setEnabled(!TextUtils.isEmpty(replyContent));
                updateCount(replyContent.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        submitButton.setOnClickListener(v -> submitReply());
        replyEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                trackEvent("feedback_reply_description");
            }
        });
    }

    /**
     * Builds the "n/500" counter, with the number in a dimmer colour only when it is zero. For
     * example, 12 characters shows a dark 12 followed by a dim /500.
     */
    private void updateCount(int length) {
        SpanUtils spanUtils = SpanUtils.with(countView);
        spanUtils.append(String.valueOf(length)).
                setForegroundColor(length == 0 ? ResUtil.getColor2(R.color.kk_black_20) : ResUtil.getColor2(R.color.kk_343434))
                .append("/500").
                setForegroundColor(ResUtil.getColor2(R.color.kk_black_20));
        spanUtils.create();
    }

    private void showProgress(){
        // The progress dialog is created lazily on first use and reused afterwards. The second
        // null check covers createNetworkDialog returning null.
        if (progressDialog == null) {
            progressDialog = AppUtils.createNetworkDialog(context,
                    ResUtil.getString3(R.string.kk_loading));
        }
        if (progressDialog == null) {
            return;
        }
        if (!progressDialog.isShowing() && AppUtils.isActivityAlive(context)) {
            progressDialog.show();
        }
    }

    private void submitReply() {
        // The trimmed reply text is logged as the "content" parameter before the request goes out.
        trackEventWithParams("feedback_reply_submit_click","content",replyContent);
        showProgress();
        ApiManager.getInstance().getReplyFeedback(feedbackId, replyContent, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // Clearing the text fires onTextChanged, which resets replyContent to empty,
                // disables submit and sets the counter back to 0.
                replyEdit.setText(null);
                dismissProgress();
                AppUtils.showShortToast(ResUtil.getString3(R.string.kk_Successful_reply));
                ObjectUtils.ifNotEmpty(refreshListener, VoidCallback::run);
            }

            @Override
            public void onError(long code, String errMsg) {
                dismissProgress();
            }
        });
    }

    /**
     * Must be set before the user submits, since submitReply reads it at click time.
     */
    public void setFeedbackId(long feedbackId) {
        this.feedbackId = feedbackId;
    }

    public void setRefreshListener(VoidCallback callback){
        this.refreshListener = callback;
    }

    private void trackEvent(String event) {
        StatisticsReporter.insertNormalPage("feedback_reply_page", event);
    }

    /**
     * params are passed as alternating key and value strings, for example "content" followed by
     * the text.
     */
    private void trackEventWithParams(String event, String... params) {
        StatisticsReporter.insertRemark("feedback_reply_page", event, params);
    }

}
