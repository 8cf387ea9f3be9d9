/*
 * Reuses LuckyGiftAdapter's gift-cell binding and changes only the background color it supplies,
 * to a fixed color resource.
 */
package com.galmeto.meshow.main.luckyShovelRank;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.UI.vert.mgr.luckyshovel.LuckyGiftAdapter;
import com.galmeto.sktv.R;

public class LuckyTopGiftAdapter extends LuckyGiftAdapter {

    @Override
    protected int getBackgroundColor() {
        return AppUtils.getColorRes(R.color.kk_F7F8FA);
    }

}
