/*
 * Silent reward request for one user id whose parser post-processes its result. buildUrl passes
 * the id to RoomUrlBuilder.getRewardUrl. createResult returns an anonymous GenericParser of
 * TreasureRewardBean that rewrites two of the bean's paths once parsing yields a non-null bean.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.struct.TreasureRewardBean;

public class TreasureRewardRequest extends TypeOneTask<GenericParser<TreasureRewardBean>> {
    private long userId;

    public TreasureRewardRequest(Context ct, ResultCallback2<GenericParser<TreasureRewardBean>> resultCallback2, long id) {
        super(ct, resultCallback2);

        userId = id;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getRewardUrl(userId);
    }

    @Override
    public GenericParser<TreasureRewardBean> createResult() {
        return new GenericParser<TreasureRewardBean>() {
            @Override
            protected void onParsed(TreasureRewardBean result) {
                // The base onParsed runs first, then rewardPath and userPortrait are each prefixed
                // with the bean's pathPrefix; e.g. prefix "img/" and rewardPath "a.png" give
                // "img/a.png". A null bean is left untouched.
                super.onParsed(result);
                if (result != null) {
                    result.rewardInfo.rewardPath = result.pathPrefix + result.rewardInfo.rewardPath;
                    result.rewardInfo.userPortrait = result.pathPrefix + result.rewardInfo.userPortrait;
                }
            }
        };
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51050703;
    }
}
