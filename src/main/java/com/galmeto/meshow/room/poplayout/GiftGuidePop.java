/*
 * Bottom popup that shows an HTML-formatted gift guide text with a send button. Pressing send
 * hands the count stored through setGiftCount to the callback, so that count must be set before
 * the user taps or the callback receives 0. Tapping the root area dismisses the popup.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

public class GiftGuidePop extends BottomPopupWindow {
    private ValueCallback<Integer> callback;
    private int giftCount;
    /**
     * Field initializers run after the super constructor returns, so this holds the view inflated
     * in the constructor's super call.
     */
    private View contentView = getContentView();

    public GiftGuidePop(Context context, ValueCallback<Integer> callback) {
        super(LayoutInflater.from(context).inflate(R.layout.kk_room_gift_guide_pop_layout, null));
        this.callback = callback;
        this.setFocusable(true);
        initViews();
    }

    private void initViews(){
        if (contentView == null) {
            return;
        }
        TextView contentTv = contentView.findViewById(R.id.guide_content_tv);
        contentTv.setText(Html.fromHtml(AppUtils.getStringRes(R.string.kk_gift_guide_content)));
        contentView.findViewById(R.id.gift_guide_send_btn).setOnClickListener(v ->{
            if (callback != null) {
                callback.accept(giftCount);
            }
        });
        // The send handler does not dismiss by itself; closing is left to this root tap or to the
        // callback.
        contentView.findViewById(R.id.guide_root).setOnClickListener(v->{
            dismiss();
        });
    }

    public void setGiftCount(int count) {
        this.giftCount = count;
    }


    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }
}
