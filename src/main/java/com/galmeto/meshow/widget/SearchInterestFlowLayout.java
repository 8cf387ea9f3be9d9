/*
 * Flow layout that shows interest words as clickable labels on a single line, each wired to the
 * same click listener.
 */
package com.galmeto.meshow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.sktv.R;

import java.util.List;

public class SearchInterestFlowLayout extends FlowLineLayout {

    public SearchInterestFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("InflateParams")
    public void setInterestWords(List<String> searchWords, OnClickListener onClickListener) {
        // Clears first, so null or empty input leaves the layout empty.
        removeAllViews();
        if (searchWords == null || searchWords.size() == 0)
            return;
        setLineNum(1);
        for (String word : searchWords) {
            LinearLayout ll = (LinearLayout) inflater
                    .inflate(R.layout.search_word_interest_actor_comment, null);
            TextView commentText = (TextView) ll
                    .findViewById(R.id.search_word_actor_short_comment);
            commentText.setText(word);
            commentText.setOnClickListener(onClickListener);
            // The label has to leave its inflated container before addView will accept it here.
            ll.removeAllViews();
            addView(commentText);
        }

        invalidate();
    }
}
