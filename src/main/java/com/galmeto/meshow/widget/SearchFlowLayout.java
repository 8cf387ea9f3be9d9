/*
 * Flow layout that fills itself with clickable word labels, up to ten lines, all sharing one click
 * listener.
 */
package com.galmeto.meshow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.sktv.R;

import java.util.List;

public class SearchFlowLayout extends FlowLineLayout {

    public SearchFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("InflateParams")
    public void setSearchWords(List<String> searchWords, OnClickListener onClickListener) {
        // Null or empty input returns before removeAllViews, so the previously shown words stay.
        if (searchWords == null || searchWords.size() == 0)
            return;
        setLineNum(10);
        removeAllViews();
        for (String word : searchWords) {
            LinearLayout ll = (LinearLayout) inflater
                    .inflate(R.layout.kk_search_comment_text, null);
            TextView commentText = (TextView) ll
                    .findViewById(R.id.comment_tv);
            commentText.setText(word);
            commentText.setOnClickListener(onClickListener);
            // Detaches the label from its inflated parent, since a view that still has a parent
            // cannot be added to another.
            ll.removeAllViews();
            addView(commentText);
        }

        invalidate();
    }
}
