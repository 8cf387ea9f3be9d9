/*
 * A frame that switches between a loading spinner and a message text, both from one inflated
 * layout. showLoading shows the spinner and hides the text. setEmpty, setError and
 * setErrorWithClick hide the spinner and show the given text, and the last of these also attaches
 * a click listener to the text.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeto.kkcommon.R;

public class CustomProgressBar extends FrameLayout {

    private ProgressBar progressBar;
    private TextView textView;

    private Context context;

    public CustomProgressBar(@NonNull Context context) {
        this(context, null);
    }

    public CustomProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews();
    }

    private void initViews() {
        // Inflating with this frame as root attaches the layout's views to it, so the findViewById
        // calls below can find them.
        inflate(this.context, R.layout.kk_view_custom_progress_bar, this);
        progressBar = findViewById(R.id.kk_custom_loading_pb);
        textView = findViewById(R.id.kk_custom_loading_tv);
    }

    public void showLoading() {
        // Each state method returns early when either view is missing from the inflated layout.
        if (progressBar == null || textView == null) {
            return;
        }
        progressBar.setVisibility(VISIBLE);
        textView.setVisibility(GONE);
    }

    /**
     * setEmpty and setError do the same thing; only the name at the call site differs.
     */
    public void setEmpty(String content) {
        if (progressBar == null || textView == null) {
            return;
        }
        progressBar.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
        textView.setText(content);
    }

    public void setError(String content) {
        if (progressBar == null || textView == null) {
            return;
        }
        progressBar.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
        textView.setText(content);
    }

    public void setErrorWithClick(String content, OnClickListener onClickListener) {
        if (progressBar == null || textView == null) {
            return;
        }
        progressBar.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
        textView.setText(content);
        // The listener stays on the text after later calls to showLoading, setEmpty or setError,
        // because none of them clear it.
        textView.setOnClickListener(onClickListener);
    }
}
