/*
 * Artist list popup for choosing a gift recipient: it blocks sending until a target user is
 * chosen, and it hides the gift tab row.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.GiftSendState;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

public class SendTargetPop extends BaseArtistListPop {

    public SendTargetPop(Context context, View layoutView) {
        super(context, layoutView);
    }

    // 未选择送礼对象时拦截并提示
    @Override
    protected boolean canSendGift() {
        boolean intercept = super.canSendGift();
        // A user id of 0 or less in the shared send record means no target; the base result is
        // kept, so either check can block.
        if (GiftSendState.getInstance().sendRecord.getUserId() <= 0l) {
            AppUtils.showToastCompat(context, R.string.kk_date_send_to_who);
            intercept = true;
        }
        return intercept;
    }

    @Override
    public View getView() {
        // The mode is set before the base view is built.
        GiftManager.getInstance().setMode(256);
        View view = super.getView();
        if (giftTabLayout != null) {
            giftTabLayout.setVisibility(View.GONE);
        }
        return view;
    }
}
