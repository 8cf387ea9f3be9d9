package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.galmeto.sktv.R;

/**
 * The join button of a group's home page: "Join" while the user may apply, "Join sent" and
 * disabled once an application is pending (apply status 1) or has just been sent.
 */
public class GroupHomePageButton extends AppCompatTextView {

    public GroupHomePageButton(Context context) {
        this(context, null);
    }

    public GroupHomePageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setApplyStatus(0);
    }

    public void setApplyStatus(int applyStatus) {
        if (applyStatus == 1) {
            setApplied();
        } else {
            setEnabled(true);
            setText(R.string.kk_Join);
        }
    }

    public void setApplied() {
        setEnabled(false);
        setText(R.string.kk_group_join_sent);
    }
}
