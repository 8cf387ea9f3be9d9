/*
 * Reuses the this-round page's list, loading and live insertion, but requests grand-prize records
 * and shows its own title. The type is set right after super, before any request can start.
 */
package com.galmeto.meshow.room.UI.vert.mgr.magicLamp;

import android.content.Context;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

/**
 * Desc: 大奖记录
 */
public class MagicLampGrandPrizePage extends MagicLampRecordPage{


    public MagicLampGrandPrizePage(Context context) {
        super(context);
        type = MagicLampRecordType.TYPE_GRAND_PRIZE;
    }

    @Override
    public String getTitle() {
        return AppUtils.getStringRes(R.string.kk_magic_record_grand_prize);
    }

}
