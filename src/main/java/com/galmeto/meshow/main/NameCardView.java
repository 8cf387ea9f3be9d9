/*
 * Lists the screen callbacks NameCardPresenter invokes once its requests finish, handing over
 * parsed results, user ids, prop entries or a bare error signal. Several are called only on
 * success; showError carries no detail.
 */
package com.galmeto.meshow.main;

import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.ui.MvpView;
import com.galmeto.meshow.room.sns.httpparser.LuckIdParser;
import com.galmeto.meshow.room.sns.httpparser.ShowMoneyParser;
import com.galmeto.meshow.room.sns.httpparser.TicketListParser;
import com.galmeto.meshow.room.sns.httpparser.UserMedalParser;
import com.galmeto.meshow.room.struct.RibbonInfo;

import java.util.ArrayList;

public interface NameCardView extends MvpView {
    void showError();

    /**
     * Receives the same id and flag that were passed to requestFollow.
     */
    void onFollowResult(int userId, boolean isFollowing);

    void showProps(ArrayList<RibbonInfo> ribbonInfos);

    void onPropSent(RibbonInfo ribbonInfo);

    void showUserCard(TicketListParser parser);

    void showUserInfo(LuckIdParser parser);

    void onKickSuccess(long userId);

    void onPropSentSuccess(RibbonInfo ribbonInfo);

    void onStealthToggled();

    void showDetail(UserDetail userDetail);

    void showRankResult(int type, int pageIndex, int pageSize, ShowMoneyParser parser);

    /**
     * loadUserGiftRank passes its roomId as the second argument here.
     */
    void showUserHead(UserMedalParser parser, long userId);
}
