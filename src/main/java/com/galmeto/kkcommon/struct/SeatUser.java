/*
 * Models one mic seat in an audio room: who sits there, its mic, lock and link state, and where it
 * is drawn. Seat sizes are fixed once from CommonConfig.minScreenHeight, and getSeatX and getSeatY
 * place numbered seats in a four-column grid. The rank helpers look up the seat's currentPosition
 * or wealth in range lists from RoomFriendCache and return a 1-based index, where 0 means none.
 * The item getters turn that index back into a list element.
 */
package com.galmeto.kkcommon.struct;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.friend.RoomFriendCache;
import com.galmeto.kkcommon.util.AppUtils;

import java.util.List;

/**
 * 音频房间的用麦位用户的信息
 *
 */
public class SeatUser extends RoomMember {

    public static final int SEAT_WIDTH;

    public static final int SEAT_HEIGHT;

    public static final int SEAT_SLOT_SIZE;

    static {
        // These are computed once when the class loads, so a later change to
        // CommonConfig.minScreenHeight does not resize seats. With minScreenHeight 1080,
        // SEAT_WIDTH is 270, SEAT_HEIGHT is 405 (1080 × 3/4 / 2) and SEAT_SLOT_SIZE is also 405.
        SEAT_WIDTH = CommonConfig.minScreenHeight / 4;
        SEAT_HEIGHT = (int) (CommonConfig.minScreenHeight * 3.0f / 4.0f / 2.0f);
        SEAT_SLOT_SIZE = SEAT_HEIGHT;
    }

    /**麦位上的编号*/
    public int seatNo;

    /**是否开启麦克风*/
    public boolean micOn;

    /**以麦克风监测是否说话*/
    public boolean speaking;

    public boolean closed;

    /**麦位是否处于锁住的状态*/
    public boolean locked;

    /**麦克风状态，0 为关闭*/
    public int micStatus = 1;

    /**麦位上说话的音量（声网回调的 volume）*/
    public int volume = 0;

    public int seatState;

    /**国王游戏麦位的位置*/
    public long currentPosition;

    /**麦位连线的用户*/
    public SeatUser partner;

    /** 麦位上特殊信息配置 1 游戏麦*/

    /**
     * 重置麦位
     */
    public void resetSeat() {
        // Only the occupant and link are cleared. seatNo, locked, micOn, speaking, volume,
        // specialType and currentPosition keep their values. micStatus 1 means the mic is open
        // again.
        setUserId(0);
        setRoomId(0);
        setName("");
        setAvatar("");
        closed = false;
        partner = null;
        micStatus = 1;

        this.seatState = 0;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Compares the superclass state first, then the seat fields below. seatState,
        // currentPosition, richValue, statValue, rankIndex and weekRichValue take no part, and
        // hashCode uses the same set of fields.
        if (!super.equals(o)) return false;

        SeatUser seatUser = (SeatUser) o;

        if (seatNo != seatUser.seatNo) return false;
        if (micOn != seatUser.micOn) return false;
        if (speaking != seatUser.speaking) return false;
        if (closed != seatUser.closed) return false;
        if (locked != seatUser.locked) return false;
        if (micStatus != seatUser.micStatus) return false;
        if (volume != seatUser.volume) return false;
        return partner != null ? partner.equals(seatUser.partner) : seatUser.partner == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + seatNo;
        result = 31 * result + (micOn ? 1 : 0);
        result = 31 * result + (speaking ? 1 : 0);
        result = 31 * result + (partner != null ? partner.hashCode() : 0);
        result = 31 * result + (closed ? 1 : 0);
        result = 31 * result + (locked ? 1 : 0);
        result = 31 * result + micStatus;
        result = 31 * result + volume;
        return result;
    }

    /**
     * Unlike resetSeat, this keeps the occupant and mic state, but it also unlocks the seat and
     * zeroes wealth and coin balance.
     */
    public void clearLinkedState() {
        closed = false;
        locked = false;
        partner = null;
        setWealth(0);
        setCoinBalance(0);
    }

    /**
     * @return 麦位X坐标
     */
    public int getSeatX() {
        // 特殊编号的麦位显示在中间
        if (seatNo == 2147483646) {
            return CommonConfig.minScreenHeight / 2 ;
        }
        if (isSpecialSeat()) {
            // A special seat sits at the centre of the fourth column, 3.5 × SEAT_WIDTH, e.g. 945
            // for a width of 270.
            return (int) ((float) SEAT_WIDTH * 3 + (float) SEAT_WIDTH * 0.5f);
        }
        // Column seatNo % 4, centred: seatNo 5 with width 270 gives 1 × 270 + 135 = 405.
        return seatNo % 4 * SEAT_WIDTH + SEAT_WIDTH / 2;
    }

    /**
     * @return 麦位Y坐标
     */
    public int getSeatY() {
        if (seatNo == 2147483646) {
            // Three seat heights down, since SEAT_SLOT_SIZE equals SEAT_HEIGHT.
            return SEAT_HEIGHT * 2 + SEAT_SLOT_SIZE;

        }
        if (isSpecialSeat()) {
            return SEAT_SLOT_SIZE / 2;
        }
        // Row seatNo / 4 sits below a header one slot high, plus 25dp and half of 60dp: seatNo 5
        // with height 405 gives 405 + 405 + dp(25) + dp(60)/2.
        return  SEAT_SLOT_SIZE + (seatNo / 4) * (SEAT_HEIGHT) + AppUtils.dpToPxApp(25) + (AppUtils.dpToPxApp(60) / 2);
    }

    /**
     * 国王游戏闯关头像冠
     * @return
     */
    public DecorItem getRankItemAtPosition() {
        // Turns the 1-based index back into the element at index - 1; 0 means no range matched and
        // gives null.
        int index = computeRankIndex();
        if (index > 0) {
            return RoomFriendCache.getInstance().getFriends().get(index-1);
        }
        return null;
    }
    
    /**
     * 国王游戏闯关当前层皇帝头像框列表
     * @return
     */
    public List<DecorItem> getRankList() {
        return RoomFriendCache.getInstance().getFriends();
    }
    
    /**
     *  国王游戏闯关头像冠，及闯关排行榜
     * @return
     */
    public int computeRankIndex() {
        List<DecorItem> rankList = RoomFriendCache.getInstance().getFriends();
        if (rankList == null) {
            return 0;
        }

        // Returns the first range with rangeStart ≤ currentPosition < rangeEnd, counted from 1:
        // ranges [0,10) and [10,20) with position 10 give 2. A null list or no match gives 0.
        for (int i =0; i < rankList.size(); i++) {
            DecorItem item = rankList.get(i);

            if (currentPosition < item.rangeEnd && currentPosition >= item.rangeStart) {
                return i+1;
            }
        }

        return 0;

    }
    

    /**
     * 国王游戏对应积分头像冠
     * @return
     */
    public DecorItem getCurrentRankItem() {
        int index = computeCurrentRankIndex();
        if (index > 0) {
            return RoomFriendCache.getInstance().getHats().get(index-1);
        }
        return null;
    }
    
    /**
     * 国王游戏对应积分排行榜头像框列表
     * @return
     */
    public List<DecorItem> getCurrentRankList() {
        return RoomFriendCache.getInstance().getHats();
    }
    
    /**
     *  国王游戏对应积分头像冠，及闯关排行榜
     * @return
     */
    public int computeCurrentRankIndex() {
        List<DecorItem> rankList = RoomFriendCache.getInstance().getHats();
        if (rankList == null) {
            return 0;
        }

        for (int i =0; i < rankList.size(); i++) {
            DecorItem item = rankList.get(i);

            // Same search as computeRankIndex, but over getHats and on getWealth(); wealth 0 with
            // a first range [0,100) gives 1.
            if (getWealth() < item.rangeEnd && getWealth() >= item.rangeStart) {
                return i+1;
            }
        }

        return 0;

    }
    
    /**
     * 国王游戏的皇帝
     * @return
     */
    public boolean isAboveThreshold() {

        long threshold = RoomFriendCache.getInstance().getFriendFrameId();
        // A negative id from getFriendFrameId turns the check off; otherwise the position must
        // reach it, so a threshold of 0 passes any non-negative position.
        if (threshold < 0) {
            return false;
        }
        return currentPosition >= threshold;
    }

    /**
     * 对应积分所需分数
     * @return
     */
    public boolean isAboveWealthThreshold() {

        long threshold = RoomFriendCache.getInstance().getHatId();
        // Same rule against getHatId, applied to wealth instead of position.
        if (threshold < 0) {
            return false;
        }
        return getWealth() >= threshold;
    }

    /**
     * 麦克风是否关闭
     * @return
     */
    public boolean isMicClosed() {
        return (micStatus == 0);
    }

    /**
     * 麦位上是否为空
     * @return
     */
    public boolean isEmptyUser() {
        // Both ids must be 0 or less; resetSeat sets both to 0, so a reset seat counts as empty.
        return userId <= 0 && roomId <= 0;
    }
    
    /**
     * 是否是自己
     * @return
     */
    public boolean isCurrentUser() {
        return (getUserId() == CommonSetting.getInstance().getCurrentUserId());
    }

    /**
     * 是否正在说话
     *
     * @return
     */
    public boolean isTalking() {
        // Strictly over 30: a volume of 30 is not talking. state must also equal 2.
        return volume > 30 && state == 2;
    }

    /**
     * 是否为游戏麦
     */
    public boolean isSpecialSeat() {
        // A value of 1 marks a game seat, which getSeatX and getSeatY place in the fourth column,
        // half a slot from the top.
        return specialType == 1;
    }

    protected int richValue;

    public int getRichValue() {
        return richValue;
    }

    public void setRichValue(int richValue) {
        this.richValue = richValue;
    }

    protected long statValue;

    public long getStatValue() {
        return statValue;
    }

    public void setStatValue(long statValue) {
        this.statValue = statValue;
    }

    public int rankIndex;

    public long weekRichValue;
}
