/*
 * Lets the user send feedback text plus a contact entry, and handles the server's reply through
 * EventBus2. The type, set in the constructor or replaced in onCreate by the "TYPE" argument,
 * picks the hint on the reason field and is sent with the request. initView registers with
 * EventBus2 and keeps callbackId so onDestroy can unregister. A click on submit shows a shared
 * loading dialog and hands a task from HttpManager2 to a ResetRequestHolder. onEvent closes that
 * dialog, then shows a login dialog, an error toast or calls SuccessListener, depending on the
 * event.
 */
package com.galmeto.meshow.main.more;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.ServerTask;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.api.ResetRequestHolder;
import com.galmeto.sktv.R;

/**
 * 提交意见与反馈
 */
@SuppressLint("ValidFragment")
public class FeedbackFragment extends BaseFragment implements EventBus2.CountryListener {

    /**
     * 发送的内容
     */
    private EditText reasonEdit;
    private EditText numEdit;
    private Button submitButton;
    private KkProgressDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.kk_fragment_feed_back;
    }

    private int type;

    private String callbackId;

    public FeedbackFragment(int type, SuccessListener successListener) {
        this.type = type;
        this.successListener = successListener;
    }

    @Override
    protected void initView() {
        // With no root view, initView returns before registering, so callbackId stays null and no
        // listeners are attached.
        if (rootView == null) {
            return;
        }
        // Registration comes first so a reply can reach onEvent; the returned id is the only
        // handle onDestroy has to unregister.
        callbackId = EventBus2.getInstance().register(this);
        sender = new ResetRequestHolder();
        reasonEdit = (EditText) rootView.findViewById(R.id.kk_feed_back_reason_edit);
        numEdit = (EditText) rootView.findViewById(R.id.kk_feed_back_num_edit);
        numEdit.setHint(R.string.more_setting_feedback_contect_title);
        submitButton = (Button) findView(R.id.kk_feed_back_btn);
        // Only types 0, 1 and 2 set a hint here; any other value leaves the hint from the layout.
        switch (type) {
            case 0:
                reasonEdit.setHint(getString(R.string.more_setting_feedback_product_hint));
                break;
            case 1:
                reasonEdit.setHint(getString(R.string.more_setting_feedback_app_hint));
                break;
            case 2:
                reasonEdit.setHint(getString(R.string.more_setting_feedback_other_hint));
                break;
        }
        reasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each edit: the button is enabled when the reason text is non-empty and
                // disabled when it is cleared, so the contact field alone never enables it.
                String buff = s.toString();
                if (!TextUtils.isEmpty(buff)) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        submitButton.setOnClickListener(v -> {
            // The dialog is created on the first click and kept in loadingDialog, so later clicks
            // reuse the same instance.
            ObjectUtils.runIfEmpty(loadingDialog, () ->
                    loadingDialog = AppUtils.createNetworkDialog(getContext(), getString(R.string.kk_loading)));
            ObjectUtils.ifNotEmpty(loadingDialog, (dialog) -> {
                // The isShowing check means repeated clicks do not show the dialog a second time.
                if (!dialog.isShowing()) dialog.show();
            });
            // The request carries the reason text, the contact text, the type and the shared
            // DeviceInfo; it is sent only when both the task and the holder exist.
            ServerTask task = HttpManager2.getInstance().feedback(reasonEdit.getText().toString(),
                    numEdit.getText().toString(), type, DeviceInfo.getInstance());
            if (task != null && sender != null) {
                sender.sendRequest(task);
            }
        });
    }


    private ResetRequestHolder sender;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // onCreate runs after the constructor, so any arguments replace the constructor's
            // type; without a "TYPE" key, getInt returns 0 and the first hint is used.
            type = getArguments().getInt("TYPE");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // callbackId is null when initView returned early, and then there is nothing to
        // unregister.
        if (callbackId != null)
            EventBus2.getInstance().unregister(callbackId);
    }

    private SuccessListener successListener;

    @Override
    public void onEvent(MessageEvent event) {
        // The dialog is dismissed for every event that arrives, before its type or error code is
        // checked.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Either of these two error codes shows the login-invalid dialog, unless the activity is
        // finishing, and ends handling here.
        if (event.getErrorCode() == 30001005L || event.getErrorCode() == 30001007L) {
            if (!getActivity().isFinishing()) {
                AppUtils.showLoginInvalidDialog(getActivity(), getContext()
                        .getString(com.lxj.xpopup.R.string.app_name), getString(R.string.kk_error_http_invalid_token), false);
            }
            return;
        }
        // Only events of type 10007001 go further: a non-zero error code becomes a toast with the
        // message from ErrorCodes, and 0 calls successListener if one was given.
        if (event.getType() == 10007001) {
            if (event.getErrorCode() != 0) {
                AppUtils.showShortToast(ErrorCodes.getErrorMessage(event.getErrorCode()));
            } else {
                if (successListener != null) {
                    successListener.onSuccess();
                }
            }
        }
    }
}
