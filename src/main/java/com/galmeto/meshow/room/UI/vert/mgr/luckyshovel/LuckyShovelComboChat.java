/*
 * Limits the shared gift-combo manager to a single slot, gift_combo_3, for lucky-shovel combos. It
 * also moves that slot up while the soft keyboard is open. The constructor records the slot's
 * resting top margin so that hiding the keyboard can restore it exactly. A combo message is shown
 * only when an idle slot accepts it.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.GiftComboManager;
import com.galmeto.meshow.room.chat.GiftComboMessage;
import com.galmeto.meshow.room.widget.GiftComboLayout;

public class LuckyShovelComboChat extends GiftComboManager {

    private GiftComboLayout comboLayout;
    private int baseTopMargin;

    public LuckyShovelComboChat(Context context, View root, boolean isVerticalChat) {
        super(context, root, isVerticalChat);
        comboLayout = root.findViewById(R.id.gift_combo_3);
        setComboSize(3);
        addComboLayout(comboLayout);
        // This is the margin that both keyboard handlers work from. It is read once, from the
        // inflated layout params.
        baseTopMargin = ((RelativeLayout.LayoutParams) comboLayout.getLayoutParams()).topMargin;
    }

    @Override
    protected boolean canShowInLayout(GiftComboMessage giftComboMessage) {
        return isInComboLayout(giftComboMessage);
    }

    @Override
    public void resetLayouts() {
        super.resetLayouts();
        comboLayout.reset();
    }

    @Override
    public void onKeyboardHide() {
        super.onKeyboardHide();
        if (comboLayout != null) {
            RelativeLayout.LayoutParams rlp2 = (RelativeLayout.LayoutParams) comboLayout.getLayoutParams();
            rlp2.topMargin = baseTopMargin;
            comboLayout.setLayoutParams(rlp2);
        }
    }

    @Override
    public void onKeyboardShow(int height) {
        super.onKeyboardShow(height);
        if (comboLayout != null) {
            RelativeLayout.LayoutParams rlp2 = (RelativeLayout.LayoutParams) comboLayout.getLayoutParams();
            // The slot is lifted by a fixed 210dp whatever keyboard height is reported. For
            // example, a base of 300px at density 2 gives 300 - 420 = -120px.
            rlp2.topMargin = baseTopMargin - AppUtils.dpToPx(context, 210);
            comboLayout.setLayoutParams(rlp2);
        }
    }

    /**
     * Returns false when findIdleLayout finds no free slot, or when the free slot's addCombo
     * rejects the message.
     */
    private boolean isInComboLayout(GiftComboMessage giftComboMessage) {
        GiftComboLayout freeLayout = findIdleLayout();
        if (freeLayout != null) {
            return freeLayout.addCombo(giftComboMessage);
        }
        return false;
    }

}
