/*
 * A RelativeLayout that switches between its content and three status views (empty, loading,
 * error) and keeps a single status code. Each show or set method first calls changeStatus, which
 * tells the listener only when the status really changes. On first use it inflates the status
 * view, records its id in shownIds and adds it at index 0. It then leaves only that child visible.
 * showContent inflates the content layout from the attribute if one is set, then hides every child
 * whose id is in shownIds. Each status view is created once and reused, so later layout ids, views
 * or params passed to the setters have no effect.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.R;

import java.util.ArrayList;

/**
 * 多状态View容器，可包含正常的View、错误页面，空页面，loading加载页面
 */
public class MultipleStatusView extends RelativeLayout {

    /**
     * Codes reported to ViewStatusChangeListener; before the first change the stored status is -1.
     */
    public static final int STATUS_CONTENT = 0x00;
    public static final int STATUS_LOADING = 0x01;
    public static final int STATUS_EMPTY = 0x02;
    public static final int STATUS_ERROR = 0x03;

    private int emptyLayoutId;
    private int errorLayoutId;
    private int loadingLayoutId;
    // 记录View的状态
    private int viewStatus = -1;
    private View emptyView;
    private View errorView;
    private View loadingView;
    private View contentView;
    private int contentLayoutId;
    private OnClickListener retryClickListener;
    private final LayoutInflater inflater;
    /**
     * One shared instance, full width and wrap-content height, used by every default add.
     */
    private static final LayoutParams defaultParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // 记录状态视图的id
    private final ArrayList<Integer> shownIds = new ArrayList<>();
    private ViewStatusChangeListener statusChangeListener;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Any attribute left unset falls back to the library's own status layouts.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultipleStatusView, defStyle, 0);

        emptyLayoutId = typedArray.getResourceId(R.styleable.MultipleStatusView_emptyView, R.layout.kk_view_multiple_status_empty);
        errorLayoutId = typedArray.getResourceId(R.styleable.MultipleStatusView_errorView, R.layout.kk_view_multiple_status_error);
        loadingLayoutId = typedArray.getResourceId(R.styleable.MultipleStatusView_loadingView, R.layout.kk_view_multiple_status_loading);
        typedArray.getResourceId(R.styleable.MultipleStatusView_noNetworkView, R.layout.kk_view_multiple_status_no_netowork);
        // -1 means no content layout; showContent then inflates nothing and only shows existing
        // children.
        contentLayoutId = typedArray.getResourceId(R.styleable.MultipleStatusView_contentView, -1);

        typedArray.recycle();
        inflater = LayoutInflater.from(getContext());
    }

    private void updateChildVisibility() {
        for (int i = 0, n = this.getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            // Children whose id is in shownIds are hidden; the others, content included, are
            // shown.
            int visibility = shownIds.contains(child.getId()) ? GONE : VISIBLE;
            child.setVisibility(visibility);
        }
    }

    /**
     * Unlike updateChildVisibility, this hides every other child, content included.
     */
    private void showChildWithId(int viewId) {
        for (int i = 0, n = this.getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            int visibility = child.getId() == viewId ? VISIBLE : GONE;
            child.setVisibility(visibility);
        }
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public final void showContent() {
        changeStatus(STATUS_CONTENT);
        // Content is inflated at most once; null as root means only defaultParams apply to it.
        if (null == contentView && contentLayoutId != -1) {
            contentView = inflater.inflate(contentLayoutId, null);
            // Add content view.
            addView(contentView, 0, defaultParams);
        }
        updateChildVisibility();
    }

    private void setContentView(ViewGroup zoomImgView) {
        contentView = zoomImgView;
        addView(contentView, 0, defaultParams);
    }

    private void setContentViewResId(int contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
        contentView = inflater.inflate(contentLayoutId, null);
        addView(contentView, 0, defaultParams);
    }

    /**
     * The hint is set after showEmpty so that the empty view already exists; the hint text view is
     * looked up by id and skipped if absent.
     */
    public final void showEmptyWithHint(String hint) {
        showEmpty();
        setHintText(emptyView, hint);
    }

    public final void showErrorWithHint(String hint) {
        showError();
        setHintText(errorView, hint);
    }

    public final void showEmpty() {
        setEmptyLayout(emptyLayoutId, defaultParams);
    }

    /**
     * layoutResId is only inflated when no empty view exists yet.
     */
    public final void setEmptyLayout(int layoutResId, ViewGroup.LayoutParams params) {
        setEmptyView(emptyView == null ? inflateLayout(layoutResId) : emptyView, params);
    }

    public final void setEmptyView(View emptyView, ViewGroup.LayoutParams params) {
        checkNotNull(emptyView, "Empty view is null.");
        checkNotNull(params, "Layout params is null.");
        changeStatus(STATUS_EMPTY);
        // Only the first view passed in is kept; on later calls only the status and visibility
        // change.
        if (null == this.emptyView) {
            this.emptyView = emptyView;
            View emptyImageView = this.emptyView.findViewById(R.id.kk_status_empty_image);
            // The retry listener is only attached here at creation, so it must be set before the
            // first showEmpty to take effect.
            if (null != this.retryClickListener && null != emptyImageView) {
                emptyImageView.setOnClickListener(this.retryClickListener);
            }
            // The id is recorded before the view is added so that showContent will hide it.
            shownIds.add(this.emptyView.getId());
            addView(this.emptyView, 0, params);
        }
        showChildWithId(this.emptyView.getId());
    }

    public final void showEmptyWithImage(int resId) {
        setEmptyLayoutWithImage(emptyLayoutId, resId, defaultParams);
    }

    public final void setEmptyLayoutWithImage(int layoutResId, int resId, ViewGroup.LayoutParams params) {
        setEmptyViewWithImage(emptyView == null ? inflateLayout(layoutResId) : emptyView, resId, params);
    }

    public final void setEmptyViewWithImage(View emptyView, int resId, ViewGroup.LayoutParams params) {
        checkNotNull(emptyView, "Empty view is null.");
        checkNotNull(params, "Layout params is null.");
        changeStatus(STATUS_EMPTY);
        if (null == this.emptyView) {
            this.emptyView = emptyView;
            ImageView emptyImageView = (ImageView) this.emptyView.findViewById(R.id.kk_status_empty_image);
            // A resId of 0 keeps the layout's own image; because this runs only on creation, a
            // different image on a later call is not applied.
            if (null != emptyImageView && resId > 0)
                emptyImageView.setImageResource(resId);
            if (null != this.retryClickListener && null != emptyImageView) {
                emptyImageView.setOnClickListener(this.retryClickListener);
            }
            shownIds.add(this.emptyView.getId());
            addView(this.emptyView, 0, params);
        }
        showChildWithId(this.emptyView.getId());
    }

    public final void showEmptyWithHintAndColor(String hint, int rid, int color) {
        // The image goes in before the text and color are set on the same empty view.
        showEmptyWithImage(rid);
        setHintTextAndColor(emptyView, hint, color);
    }

    public final void showLoading() {
        setLoadingLayout(loadingLayoutId, defaultParams);
    }

    public final void setLoadingLayout(int layoutResId, ViewGroup.LayoutParams params) {
        setLoadingView(loadingView == null ? inflateLayout(layoutResId) : loadingView, params);
    }

    public final void setLoadingView(View loadingView, ViewGroup.LayoutParams params) {
        checkNotNull(loadingView, "Loading view is null.");
        checkNotNull(params, "Layout params is null.");
        changeStatus(STATUS_LOADING);
        if (null == this.loadingView) {
            this.loadingView = loadingView;
            View progressBar = this.loadingView.findViewById(R.id.kk_status_loading_progress);
            // The loading root takes the progress bar's id, and shownIds and showChildWithId then
            // use that id; the layout needs a view with kk_status_loading_progress, since a null
            // result would throw here.
            this.loadingView.setId(progressBar.getId());
            shownIds.add(this.loadingView.getId());
            addView(this.loadingView, 0, params);
        }
        showChildWithId(this.loadingView.getId());
    }

    public final void showError() {
        setErrorLayout(errorLayoutId, defaultParams);
    }

    public final void setErrorLayout(int layoutResId, ViewGroup.LayoutParams params) {
        setErrorView(errorView == null ? inflateLayout(layoutResId) : errorView, params);
    }

    public final void setErrorView(View errorView, ViewGroup.LayoutParams params) {
        checkNotNull(errorView, "Error view is null.");
        checkNotNull(params, "Layout params is null.");
        changeStatus(STATUS_ERROR);
        if (null == this.errorView) {
            this.errorView = errorView;
            View errorImageView = this.errorView.findViewById(R.id.kk_status_error_image);
            // As with the empty view, the retry listener is bound only when the error view is
            // first created.
            if (null != this.retryClickListener && null != errorImageView) {
                errorImageView.setOnClickListener(this.retryClickListener);
            }
            shownIds.add(this.errorView.getId());
            addView(this.errorView, 0, params);
        }
        showChildWithId(this.errorView.getId());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Shows the XML children once inflation ends; no status view exists yet, so none is
        // hidden.
        showContent();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Status views stay as children and keep their ids in shownIds. Both listeners must be set
        // again after the view is reattached.
        if (null != retryClickListener) {
            retryClickListener = null;
        }
        if (null != statusChangeListener) {
            statusChangeListener = null;
        }
    }

    private void setHintText(View view, String hint) {
        checkNotNull(view, "Target view is null.");
        TextView textView = (TextView) view.findViewById(R.id.kk_status_hint_text);
        if (null != textView) {
            textView.setText(hint);
        }
    }

    private void setHintTextAndColor(View view, String hint, int color) {
        checkNotNull(view, "Target view is null.");
        TextView textView = (TextView) view.findViewById(R.id.kk_status_hint_text);
        if (null != textView) {
            textView.setText(hint);
            // A zero color keeps the layout's text color; any other ARGB value is applied.
            if (color != 0) {
                textView.setTextColor(color);
            }
        }
    }

    private void checkNotNull(Object target, String message) {
        // Throws NullPointerException with the given message.
        if (null == target)
            throw new NullPointerException(message);
    }

    private View inflateLayout(int resId) {
        return inflater.inflate(resId, null);
    }

    private void changeStatus(int status) {
        // Repeating a status is silent; for loading to content the listener gets (1, 0).
        if (viewStatus == status) return;
        if (null != statusChangeListener) {
            statusChangeListener.onViewStatusChanged(viewStatus, status);
        }
        viewStatus = status;
    }

    public void setOnRetryClickListener(View.OnClickListener retryClickListener) {
        // Only status views created after this call receive the listener.
        this.retryClickListener = retryClickListener;
    }

    public void setOnViewStatusChangeListener(ViewStatusChangeListener statusChangeListener) {
        this.statusChangeListener = statusChangeListener;
    }

    /**
     * View状态改变监听器
     */
    public interface ViewStatusChangeListener {

        /**
         * 状态改变后，调用此方法
         * @param oldStatus 源状态
         * @param newStatus 变化后状态
         */
        void onViewStatusChanged(int oldStatus, int newStatus);
    }
}
