/*
 * Shows the live-streaming agreement as a bottom popup: the agreement page loads in a web view, a
 * checkbox gates the confirm button, and confirming runs a server request before handing control
 * to the caller through AgreementListener. The constructor inflates the layout and wires every
 * view through initViews. The listener must be set with setListener before the button is tapped,
 * or startLive does nothing. Showing and dismissing each report a page event, and a successful
 * request dismisses the popup before calling startLive with the mode given at construction.
 */
package com.galmeto.kkcommon.apply.agreement;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetSimpleInfoReq;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.WebViewTool;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class LiveAgreementPopup extends BottomPopupWindow implements WebViewTool.WebViewCallback, View.OnClickListener {
    private Context context;
    private View contentView;

    private WebView webView;
    private ProgressBar loadingBar;
    private Button agreeButton;
    private CheckBox agreeCheckBox;
    private SpannableString agreeText;

    private AgreementListener listener;
    /**
     * Passed unchanged to AgreementListener.startLive; the popup reads it nowhere else.
     */
    private boolean liveMode;

    public LiveAgreementPopup(Context context, boolean liveMode) {
        super(LayoutInflater.from(context).inflate(R.layout.kk_pop_live_agreement, null));

        setAnimationStyle(R.style.KKRoomPopupShareAnimation);
        contentView = getContentView();
        this.context = context;
        this.liveMode = liveMode;
        initViews();
    }

    /**
     * 底部展示
     */
    @Override
    public void showAtBottom(View anchor) {
        super.showAtBottom(anchor);
        trackEvent("99");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismissal, including the one made after a successful request in startLive,
        // so that path reports this event too.
        trackEvent("98");
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTitle(String title) {
    }

    @Override
    public void onProgress(int progress) {
        // The bar is hidden once the page reports 80 or more and is never shown again by this
        // class.
        if (null != loadingBar && progress >= 80) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.left_bt) {
            dismiss();
        } else if (id == R.id.kk_live_agreement_btn) {
            startLive();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void initViews() {
        if (contentView != null && context != null) {
            //title
            ((TextView) contentView.findViewById(R.id.kk_title_text))
                    .setText(context.getString(R.string.kk_StreamKar_Talent_Agreement));
            contentView.findViewById(R.id.left_bt).setOnClickListener(this);

            webView = contentView.findViewById(R.id.kk_live_agreement_webview);
            loadingBar = contentView.findViewById(R.id.kk_live_agreement_loading);
            agreeButton = contentView.findViewById(R.id.kk_live_agreement_btn);
            agreeButton.setOnClickListener(this);
            agreeCheckBox = contentView.findViewById(R.id.kk_live_agreement_checkbox);
            agreeText = new SpannableString(context.getString(R.string.kk_Agree_to_Agreement));
            // Texts of 11 or more characters get the theme colour from index 9 to the end; for
            // example, a 20-character text colours characters 9 to 19. Shorter texts stay plain,
            // which also keeps index 9 inside the text.
            if (agreeText.length() > 10) {
                agreeText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.kk_color_theme)),
                        9, agreeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            agreeCheckBox.setText(agreeText);
            // The confirm button follows the checkbox state, and the event is reported only when
            // the box becomes checked.
            agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                agreeButton.setEnabled(isChecked);
                if (isChecked) {
                    trackEvent("apply_click");
                }
            });
            WebViewTool.loadWebPage(context, webView, AppUtils.replaceDomain(ServerUrl.LIVE_AGREE_URL.getUrl()), this);
        }
    }

    private void startLive() {
        // Without a listener the tap does nothing, and no click event is reported.
        if (listener == null) {
            return;
        }
        trackEvent("start_live_click");
        listener.showLoading();
        TaskDispatcher.getInstance().submit(new GetSimpleInfoReq(context, result -> {
            listener.hideLoading();
            // On failure the popup stays open with loading hidden, so the user can tap again.
            if (!result.isSuccess()) {
                return;
            }
            LiveAgreementPopup.this.dismiss();
            listener.startLive(liveMode);
        }));
    }

    private void trackEvent(String eid) {
        StatisticsReporter.insertNormalPage("bc_agreement_page", eid);
    }

    public interface AgreementListener {
        void showLoading();

        void startLive(boolean liveMode);

        void hideLoading();
    }
}
