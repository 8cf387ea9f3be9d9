/*
 * Shows a reusable dialog where the user types a topic or taps a hot topic, then checks any
 * non-empty choice with a keyword request before handing it to the listener. show stores the
 * caller's type and id, builds the dialog on first use and refreshes the hot list on every call.
 * Both the confirm button and a hot-topic tap go through submitTopic, which reports the topic back
 * together with the stored type and id.
 */
package com.galmeto.meshow.main.publish;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.room.request.ChildRoomRequest;
import com.galmeto.meshow.room.request.KeywordRequest;
import com.galmeto.meshow.widget.CommentaryFlowNoAddLayout;
import com.galmeto.sktv.R;

/**
 * 话题选择弹窗
 */
public class PublishTopicDialog {
    private Context context;
    private MaterialDialog materialDialog;
    private TextInputEditText topicEditText;
    private CommentaryFlowNoAddLayout hotTopicsLayout;
    private KkProgressDialog loadingDialog;
    private OnTopicSelectedListener listener;
    /**
     * Set by show and passed unchanged to the listener; the callback reads them when the reply
     * arrives, so a later show call changes what an earlier pending request reports.
     */
    private int sourceType;
    private int sourceId;

    public PublishTopicDialog(Context context) {
        this.context = context;
    }

    public interface OnTopicSelectedListener {
        void onTopicSelected(String topic, int type,int id);
    }

    public void setListener(OnTopicSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * content fills the input only when the dialog is not already visible, and a non-empty content
     * puts the caret at its end.
     */
    public void show(String content, int type,int id) {
        this.sourceType = type;
        this.sourceId = id;
        if (materialDialog == null) {
            createDialog();
        }
        // Runs before the visibility check, so the hot list is requested again even when the
        // dialog is already open.
        loadHotTopics();

        if (materialDialog != null && !materialDialog.isShowing()) {
            topicEditText.setText(content);
            if (!TextUtils.isEmpty(content)) {
                topicEditText.setSelection(content.length());
            }
            materialDialog.show();
        }
    }

    private void createDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.customView(R.layout.kk_pop_publish_topic, false);
        builder.title(context.getString(R.string.kk_dynamic_add_topic_1));
        builder.positiveText(context.getString(R.string.kk_add));
        // The input is trimmed first, so text made only of spaces reaches submitTopic as empty and
        // skips the keyword check.
        builder.onPositive((dialog, which) -> submitTopic(topicEditText.getText().toString().trim()));
        builder.negativeText(context.getString(R.string.kk_cancel));
        builder.negativeColor(context.getResources().getColor(R.color.kk_text_gray));
        materialDialog = builder.build();

        View view = materialDialog.getCustomView();
        hotTopicsLayout = view.findViewById(R.id.kk_publish_topic_hot);
        topicEditText = view.findViewById(R.id.kk_publish_topic_edit);

        hotTopicsLayout.setContentModifyListener(AppUtils::wrapTopic);

        // A tapped label submits its own content field, not the text in the input.
        hotTopicsLayout.setOnFlowClickListener(comment -> {
            materialDialog.dismiss();
            submitTopic(comment.content);
        });
    }

    private void submitTopic(String topic) {
        // With no listener set, nothing happens, not even the keyword request.
        if (listener == null) return;

        if (!TextUtils.isEmpty(topic)) {
            showLoading();
            // The loading dialog is hidden whatever the reply; a failed request ends there, and
            // only a successful reply for a whitelisted user reaches the listener, otherwise a
            // permission toast is shown.
            TaskDispatcher.getInstance().submit(new KeywordRequest(context, parser -> {
                hideLoading();
                if (parser.isSuccess()) {
                    if (parser.whiteUser) {
                        listener.onTopicSelected(topic, sourceType,sourceId);
                    } else {
                        AppUtils.showShortToast(AppUtils.getStringRes(R.string.kk_dynamic_add_topic_permission_denied));
                    }
                }
            }, topic));
        } else {
            // An empty topic goes straight to the listener without any request.
            listener.onTopicSelected(topic, sourceType,sourceId);
        }
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createNetworkDialog(context, AppUtils.getStringRes(R.string.kk_loading));
        }
        // Shown only while the hosting activity is alive, and never twice at once.
        if (loadingDialog != null && !loadingDialog.isShowing() && AppUtils.isActivityAlive(context)) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing() && AppUtils.isActivityAlive(context)) {
            loadingDialog.dismiss();
        }
    }

    private void loadHotTopics() {
        // Sent with the fixed arguments 1 and 5; only a successful reply replaces the hot labels,
        // so after a failure the earlier labels stay.
        TaskDispatcher.getInstance().submit(new ChildRoomRequest(1, 5, parser -> {
            if (parser.isSuccess()) {
                hotTopicsLayout.setContentLabelStr(parser.topicList);
            }
        }));
    }
}
