/*
 * Status snapshot of a wheel game, with the headcounts, timing, prize pool, entry price, room and
 * joined users that the Chinese field notes name, plus a message tag.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class WheelPanStatus {

    public final static int STATUS_0 = 0;
    public final static int STATUS_1 = 1;
    // 转盘id
    public long turntableId;
    // 参与人数
    public int realPeople;
    // 剩余人数
    public int leftPeople;
    // 最大可参与人数
    public int maxPeople;
    // 游戏主播id
    public long actorId;
    // 游戏状态
    public int state;
    // 剩余时间
    public long leftTime;
    // 奖池总金额
    public long totalAmount;
    public long MsgTag;
    // 头像地址前缀
    public String pathPrefix;
    // 所需金币
    public long price;
    // roomId
    public long roomId;
    // 参与人员列表
    public List<UserList> userList;

    @Keep
    public class UserList {
        public long userId;
        public String nickname;
        public int gender;
        public String portrait;
    }

}
