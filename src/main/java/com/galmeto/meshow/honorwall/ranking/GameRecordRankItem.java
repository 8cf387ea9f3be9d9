/*
 * Wraps a game record as a list entry whose view type is the ordinal of its enum value. So typeTop
 * gives 0 and typeOthers gives 1.
 */
package com.galmeto.meshow.honorwall.ranking;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galmeto.kkcommon.okhttp.bean.GameRecordInfo;

public class GameRecordRankItem extends GameRecordInfo implements MultiItemEntity {

    public enum GameRecordItemType {
        typeTop, typeOthers
    }

    private GameRecordItemType itemType;

    public GameRecordRankItem(GameRecordInfo info, GameRecordItemType itemType) {
        super(info);
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        // A null type reports 0, the same value as typeTop.
        if (itemType != null) {
            return itemType.ordinal();
        }
        return 0;
    }
}
