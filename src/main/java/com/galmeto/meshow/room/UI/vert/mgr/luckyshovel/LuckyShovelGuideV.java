/*
 * Two-step tap-through guide overlay. The first tap anywhere on the view swaps the gift guide line
 * for the record guide line and changes the description to the record text. A tap while the record
 * line is visible runs the finish callback, if one is set.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.R;

public class LuckyShovelGuideV extends RelativeLayout {

    private TextView descText;
    private ImageView giftGuideLine;
    private ImageView recordGuideLine;
    private VoidCallback finishCallback;

    public LuckyShovelGuideV(Context context) {
        this(context, null);
    }

    public LuckyShovelGuideV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyShovelGuideV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.kk_lucky_shovel_guide_layout, this, true);

         descText = view.findViewById(R.id.lucky_shovel_guide_desc_tv);
         giftGuideLine = view.findViewById(R.id.lucky_shovel_gift_guide_line);
         recordGuideLine = view.findViewById(R.id.lucky_shovel_record_guide_line);

        // Which step runs depends only on whether the record line is visible. If the layout
        // started with that line visible, the first tap would finish the guide at once.
        view.setOnClickListener(view1 -> {
            if (recordGuideLine.getVisibility() == View.VISIBLE) {
                ObjectUtils.ifNotEmpty(finishCallback, VoidCallback::run);
            } else {
                descText.setText(AppUtils.getStringRes(R.string.kk_lucky_shovel_guide_record));

                giftGuideLine.setVisibility(View.GONE);
                recordGuideLine.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setFinishCallback(VoidCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    /**
     * After this, a tap on the second step does nothing, because ifNotEmpty finds no callback.
     */
    public void clearCallback() {
        this.finishCallback = null;
    }
}
