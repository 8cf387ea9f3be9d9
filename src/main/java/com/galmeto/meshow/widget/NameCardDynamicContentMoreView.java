/*
 * Shows the same "more" view as DynamicContentCommentMoreView but with its own layout, supplied
 * through the inflateView override. Its constructors only pass their arguments up to the parent.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.galmeto.sktv.R;

public class NameCardDynamicContentMoreView extends DynamicContentCommentMoreView {
    public NameCardDynamicContentMoreView(Context context) {
        super(context);
    }

    public NameCardDynamicContentMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NameCardDynamicContentMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateView() {
        // attachToRoot is true, so the inflated layout becomes a child of this view and the
        // returned root is not needed.
        LayoutInflater.from(getContext()).inflate(R.layout.kk_namecard_dynamic_content_comment_more_view, this, true);
    }
}
