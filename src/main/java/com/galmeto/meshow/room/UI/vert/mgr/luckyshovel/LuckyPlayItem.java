/*
 * Wraps one win for playback, either gift win info or a bean win depending on the constructor
 * used; the getter for the other kind returns null.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import com.galmeto.kkcommon.okhttp.bean.LuckyWinBeans;
import com.galmeto.kkcommon.okhttp.bean.LuckyWinInfo;

public class LuckyPlayItem {
    private LuckyWinInfo giftInfo;
    private LuckyWinBeans beans;

    public LuckyPlayItem(LuckyWinInfo giftInfo) {
        LuckyPlayTask.PlayType playType = LuckyPlayTask.PlayType.Gift;
        this.giftInfo = giftInfo;
    }

    public LuckyPlayItem(LuckyWinBeans beans) {
        LuckyPlayTask.PlayType playType = LuckyPlayTask.PlayType.Gift;
        this.beans = beans;
    }

    public LuckyWinInfo getGiftInfo() {
        return giftInfo;
    }

    public LuckyWinBeans getBeans() {
        return beans;
    }
}
