/*
 * A LinearLayout that wraps a MultipleStatusView and exposes its loading, content, empty and error
 * states, many of them under several alias names. Every constructor chains to the three-argument
 * one, which alone inflates the layout and puts the view in the loading state. Each state method
 * delegates to statusView. Both the retry listener and the no-data listener are handed to the same
 * setOnRetryClickListener, so whichever was set last handles the click.
 */
package com.galmeto.kkcommon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.ResUtil;

public class AnimProgressBar extends LinearLayout {
    private MultipleStatusView statusView;
    private View.OnClickListener retryListener = null;
    private View.OnClickListener noneDataListener = null;
    private Context context;

    public AnimProgressBar(Context context) {
        // Chains to the three-argument constructor, which does all setup.
        this(context, null);
    }

    private void initView() {
        inflate(context, R.layout.kk_anim_progressbar, this);
        statusView = (MultipleStatusView) findViewById(R.id.kk_load_status_view);
        // Starts in the loading state, so a new instance shows loading until finishLoading,
        // hideLoading or showContent is called.
        statusView.showLoading();
    }

    public void showNoneDataText(String text, int imageResId) {
        statusView.showEmptyWithHint(text);

    }

    public void showLoading() {
        statusView.showLoading();
    }

    public void showContent() {
        statusView.showContent();
    }

    // The same states under the names the screens use.

    public void startLoading() {
        showLoading();
    }

    public void showLoadingView() {
        showLoading();
    }

    public void finishLoading() {
        showContent();
    }

    public void hideLoading() {
        showContent();
    }

    public void showEmpty() {
        statusView.showEmpty();
    }

    public void showEmptyView() {
        statusView.showEmpty();
    }

    public void showNoData() {
        statusView.showEmpty();
    }

    public void showEmptyView(String text, int imageResId) {
        showNoneDataText(text, imageResId);
    }

    public void showEmptyHint(String text, int imageResId) {
        showNoneDataText(text, imageResId);
    }

    public void showLoadFailed() {
        showError();
    }

    public boolean isContentShown() {
        return statusView.getViewStatus() == 1;
    }

    public void showError() {
        statusView.showError();
    }

    /**
     * Shows the empty state rather than the error state, so it looks the same as showEmpty.
     */
    public void showNetworkError() {
        statusView.showEmpty();
    }

    public void setLoadingView(int loadingResId) {
        showLoading();
    }

    public void setNoneDataListener(View.OnClickListener listener) {
        // A null listener is ignored and the previous one stays in place; a non-null one replaces
        // any listener set by setRetryClickListener.
        if (listener != null) {
            this.noneDataListener = listener;
            statusView.setOnRetryClickListener(noneDataListener);
        }
    }

    public void setNoneDataView(String hint) {
        statusView.showEmptyWithHint(hint);
    }

    /** The empty view with its image and hint. */
    public void setNoneDataView(String hint, int imageRes) {
        // The image is applied first, then the hint.
        statusView.showEmptyWithImage(imageRes);
        statusView.showEmptyWithHint(hint);
    }

    public void setRetryClickListener(View.OnClickListener listener) {
        this.retryListener = listener;
        statusView.setOnRetryClickListener(retryListener);
    }

    public void setRetryView(int retryResId) {
        // Resolves the resource id to text through ResUtil.getString3 before showing the error
        // hint.
        statusView.showErrorWithHint(ResUtil.getString3(retryResId));
    }

    public AnimProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * 显示图标和文字
     */
    public void showNoneDataWithIcon(String text, int imageResId, int actionResId) {
        statusView.showEmptyWithHintAndColor(text, imageResId, actionResId);
    }

    /** The empty state with this picture and hint. */
    public void showNoneDataWithIcon(String text, int imageResId) {
        // Uses the opaque gray 0xFF999999 as the third argument.
        statusView.showEmptyWithHintAndColor(text, imageResId, 0xFF999999);
    }

    public void setLoadingView(String text) {
        showLoading();
    }

    public void setRetryView(String retryText) {
        statusView.showErrorWithHint(retryText);
    }

    @SuppressLint("NewApi")
    public AnimProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }
}
