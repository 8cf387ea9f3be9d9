/*
 * Keeps the room's ordered list of SeatUser objects and tells registered listeners about every
 * change. Updates arrive through methods such as updateSeats, replaceSeat, markUserLeft and the
 * score, volume and role setters. Coarse events go to every SeatListener, while detail events
 * reach only listeners that also implement SeatDetailListener, checked with instanceof at each
 * call. A rank list given to setRankList is kept in pendingList and applied again by a one-shot
 * task after the next updateSeats and after each replaceSeat, so new seat objects get their
 * scores. skippedIds remembers users who left so updateSeatUsers can still give their partners a
 * placeholder, and sponsor state lives in SponsorHelper.
 */
package com.galmeto.meshow.room.dateseat;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.ExtendedStats;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.SeatUser;
import com.galmeto.kkcommon.struct.TimeSlot;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.TaskQueueThread.Task2;
import com.galmeto.meshow.room.overlay2.DateRoomManager;
import com.galmeto.meshow.room.util.DelayAnimator;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

public class SeatManager {

    /**
     * Events every registered listener receives; each callback gets the live seats list, not a
     * copy.
     */
    public interface SeatListener {

        void onSeatsChanged(List<SeatUser> seats);

        void onSeatReplaced(List<SeatUser> seatUsers, int index, SeatUser newUser);

        void onSeatReset(List<SeatUser> seatUsers, int index, SeatUser oldUser);

        void onSeatsCleared(List<SeatUser> seats);

        void onSeatUsersUpdated(List<SeatUser> seats);

    }

    /**
     * Finer events, delivered only to listeners implementing this interface; some calls stop after
     * the first such listener.
     */
    public interface SeatDetailListener extends SeatListener {


        void onSeatsLeft(List<SeatUser> seats);

        void onVolumeChanged(SeatUser seatUser);

        void onMuteChanged(List<SeatUser> seats, SeatUser seatUser);

        void onUserUpdated(List<SeatUser> seats, SeatUser seatUser);

        void onCoinsChanged(SeatUser seatUser);

        void onSeatsRefreshed(List<SeatUser> seats);

        void onCurrentUserChanged(SeatUser user);
    }

    /**
     * updateSeats refills this same list in place, so the reference handed to listeners stays
     * current. setUserSpeaking reads it by list index, while replaceSeat and getSeatByNumber match
     * the seatNo field.
     */
    private List<SeatUser> seats;

    private ArrayList<SeatListener> listeners;
    /**
     * Created by setRankList when none exists, then run and cleared once by the next updateSeats.
     */
    private Task2 pendingTask;
    /**
     * Last non-empty rank list passed to setRankList; setUserScore edits its entries and
     * clearSeats empties this same list object.
     */
    private List<RoomMember> pendingList;

    private DelayAnimator countdownTimer;
    private long activeUserId;

    /**
     * Users passed to markUserLeft; replaceSeat removes a reseated user, and clearSeats and
     * resetCountdown clear it.
     */
    private List<Long> skippedIds;

    private DateRoomManager dateRoomManager;
    private RoomInfo3 roomInfo;

    public SeatManager(DateRoomManager dateRoomManager) {
        this.seats = new ArrayList<>();
        this.listeners = new ArrayList<>();
        this.skippedIds = new ArrayList<>();
        this.dateRoomManager = dateRoomManager;
    }

    /**
     * Resets the seat returned by getSelfSeat, the first one whose isSpecialSeat is true; nothing
     * happens when there is none.
     */
    private void refreshCurrentSeat() {
        if (getSelfSeat() != null) {
            getSelfSeat().resetSeat();
        }
    }

    private void notifySeatDetails() {
        for (SeatListener listener : listeners) {
            if (listener instanceof SeatDetailListener) {
                ((SeatDetailListener) listener).onSeatsRefreshed(this.seats);
            }
        }

    }

    public void removeListener(SeatListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * null is ignored. The pending task calls setRankList while pendingTask is still set, so no
     * new task is made and the list is replayed only once; the field is then null until the next
     * setRankList.
     */
    public void updateSeats(List<SeatUser> seatDetails) {
        if (seatDetails == null) {
            return;
        }
        seats.clear();
        seats.addAll(seatDetails);
        for (SeatListener listener : listeners) {
            listener.onSeatsChanged(seats);
        }
        if (pendingTask != null) {
            pendingTask.execute();
            pendingTask = null;
        }
    }

    /**
     * Resets every seat object in place and reports it to listeners as a full change.
     */
    public void refreshSeats() {
        for (SeatUser seatUser : seats) {
            seatUser.resetSeat();
        }
        for (SeatListener listener : listeners) {
            listener.onSeatsChanged(seats);
        }
    }

    public void resetCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        this.skippedIds.clear();
    }

    /**
     * False whenever the current user id is 0 or negative, since hasSeatUser rejects such ids.
     */
    public boolean isSelfOnSeat() {
        long currentUserId = CommonSetting.getInstance().getCurrentUserId();
        return hasSeatUser(currentUserId);
    }

    public void setCurrentUser(RoomInfo3 roomInfo3) {
        this.roomInfo = roomInfo3;
    }

    /**
     * For each occupied seat and each slot, closed is set to true, and a slot whose startTime is
     * the seat's user id links that seat to the user at endTime. Example: seat of user 7 and slot
     * (7, 9, 3): if 9 is seated, partner is 9's seat with seatState 3; if 9 was marked left,
     * partner is a blank SeatUser; otherwise partner is null. timeSlots must be non-null when any
     * seat is occupied.
     */
    public void updateSeatUsers(List<TimeSlot> timeSlots) {
        for (SeatUser seatUser : this.seats) {
            if (seatUser.isEmptyUser() == false) {
                for (TimeSlot timeSlot : timeSlots) {
                    seatUser.closed = true;
                    if (timeSlot.startTime == seatUser.getUserId()) {
                        seatUser.partner = getSeatByUserId(timeSlot.endTime);
                        if (seatUser.partner == null) {
                            boolean matched = false;
                            for (Long aLong : this.skippedIds) {
                                if (aLong == timeSlot.endTime) {
                                    matched = true;
                                    break;
                                }
                            }
                            if (matched) {
                                seatUser.partner = new SeatUser();
                            }
                        } else {
                            seatUser.partner.seatState = timeSlot.slotType;
                        }
                        // Only when the slot starts at the current user is the shared user info
                        // bean updated from that partner, which may be null at this point.
                        if(timeSlot.startTime == CommonSetting.getInstance().getCurrentUserId() && CommonSetting.getInstance().getUserInfoBean()!=null){
                            CommonSetting.getInstance().getUserInfoBean().updateFromUserInfo(seatUser.partner);
                        }
                    }
                }
            }
        }
        for (SeatListener listener : listeners) {
            listener.onSeatUsersUpdated(this.seats);
        }
    }

    public boolean addListener(SeatListener listener) {
        if (listener != null) {
            return listeners.add(listener);
        }
        return false;
    }

    public List<SeatUser> getSeats() {
        return seats;
    }

    /**
     * Returns the partner's seatState for the first seat of userId that has a partner; 0 for ids
     * of 0 or below, unseated users, or no partner.
     */
    public int getUserScore(long userId) {
        if (userId > 0) {
            for (SeatUser seatUser : seats) {
                if (userId == seatUser.getUserId()) {
                    if (seatUser.partner != null) {
                        return seatUser.partner.seatState;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * userId goes into skippedIds once the loop runs, whether or not it is seated; an empty seat
     * list adds nothing. The seat is cloned before resetSeat so listeners get the old user; if the
     * id sits on two seats, only the last index is reported.
     */
    public void markUserLeft(long userId) {
        int index = -1;
        SeatUser seat = null;
        for (int i = 0; i < seats.size(); i++) {
            SeatUser seatUser = seats.get(i);
            if (!skippedIds.contains(userId)) {
                this.skippedIds.add(userId);
            }
            if (seatUser.getUserId() == userId) {
                seat = (SeatUser) seatUser.clone();
                seatUser.resetSeat();
                index = i;
            }
        }
        if (index >= 0 && seat != null) {
            for (SeatListener seatListener : listeners) {
                seatListener.onSeatReset(seats, index, seat);
            }
        }
    }

    public boolean hasSeatUser(long userId) {
        if (userId <= 0) {
            return false;
        }
        for (SeatUser seatUser : seats) {
            if (seatUser.getUserId() == userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * A sponsor seat gets specialType 1 before it is stored. The first seat with the same seatNo
     * is replaced; with no match the list stays unchanged and no listener is called, yet the
     * skipped id is still removed and the rank list reapplied.
     */
    public void replaceSeat(SeatUser seatUser) {
        if (seatUser == null) {
            return;
        }
        if (SponsorHelper.isSponsorSeat(seatUser.seatNo)) {
            seatUser.specialType = 1;
        }
        for (int i = 0; i < seats.size(); i++) {
            SeatUser user = seats.get(i);
            if (user.seatNo == seatUser.seatNo) {
                seats.set(i, seatUser);
                for (SeatListener listener : listeners) {
                    listener.onSeatReplaced(seats, i, seatUser);
                }
                break;
            }
        }

        this.skippedIds.remove(seatUser.getUserId());

        // Reapplies the saved scores so the newly stored seat object gets its score.
        if (pendingList != null) {
            setRankList(pendingList);
        }
    }


    /**
     * Clears pendingList's contents, not the reference, so later replays of it do nothing and any
     * caller holding that list sees it emptied.
     */
    public void clearSeats() {
        if (pendingList != null) {
            pendingList.clear();
        }

        for (SeatUser seat : seats) {
            seat.clearLinkedState();
        }
        for (SeatListener listener : listeners) {
            listener.onSeatsCleared(seats);
        }
        this.skippedIds.clear();
    }

    /**
     * coins is stored in currentPosition of the first seat with that id and every detail listener
     * is told; an unseated id changes nothing.
     */
    public void setUserCoins(long userId, long coins) {
        for (SeatUser seatUser : seats) {
            if (seatUser.getUserId() == userId) {
                seatUser.currentPosition = coins;
                for (SeatListener listener : listeners) {
                    if (listener instanceof SeatDetailListener) {
                        ((SeatDetailListener) listener).onCoinsChanged(seatUser);
                    }
                }
                break;
            }
        }
    }

    public SeatUser getSeatByUserId(long userId) {
        if (userId <= 0) {
            return null;
        }
        for (SeatUser seatUser : seats) {
            if (seatUser.getUserId() == userId) {
                return seatUser;
            }
        }
        return null;
    }

    /**
     * seatNo is used as a list index, so it must be 0 or more; only the first detail listener is
     * told.
     */
    public void setUserSpeaking(int seatNo, boolean speaking) {
        if (seatNo < seats.size()) {
            SeatUser seat = seats.get(seatNo);
            seat.micOn = speaking;
            for (SeatListener listener : listeners) {
                if (listener instanceof SeatDetailListener) {
                    ((SeatDetailListener) listener).onMuteChanged(seats, seat);
                    break;
                }
            }
        }
    }

    /**
     * An id of 0 or less is stored but touches no seat and notifies nobody. Otherwise the matching
     * seat is locked and given score as its temp time, truncated by the int cast, and every other
     * seat is unlocked.
     */
    public void setActiveUser(long userId, long score) {
        this.activeUserId = userId;
        if (activeUserId > 0) {
            for (SeatUser seatUser : this.seats) {
                if (seatUser.getUserId() == activeUserId) {
                    seatUser.locked = true;
                    seatUser.setTempTime((int) score);
                } else {
                    seatUser.locked = false;
                }
            }

            notifySeatDetails();
        }


    }

    /**
     * Order matters: the old self seat is reset, the new sponsor set, and the self seat looked up
     * again before it takes the stat value and detail listeners hear of it.
     */
    private void applyRoomInfo(ExtendedStats first) {
        refreshCurrentSeat();
        SponsorHelper.setSponsor(first);
        SeatUser selfSeat = getSelfSeat();
        if (selfSeat != null) {
            selfSeat.setStatValue(first.getValue());
            for (SeatListener listener : listeners) {
                if (listener instanceof SeatDetailListener) {
                    ((SeatDetailListener) listener).onCurrentUserChanged(selfSeat);
                }
            }
        }
    }

    /**
     * Stores rankIndex on the first matching seat and tells only the first detail listener.
     */
    public void setUserRank(long userId, int rankIndex) {
        for (SeatUser seatUser : seats) {
            if (seatUser.getUserId() == userId) {
                seatUser.rankIndex = rankIndex;
                for (SeatListener listener : listeners) {
                    if (listener instanceof SeatDetailListener) {
                        ((SeatDetailListener) listener).onUserUpdated(seats, seatUser);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * role is stored in micStatus and every detail listener is told.
     */
    public void setUserRole(long userId, int role) {
        for (SeatUser seatUser : seats) {
            if (seatUser.getUserId() == userId) {
                seatUser.micStatus = role;
                for (SeatListener listener : listeners) {
                    if (listener instanceof SeatDetailListener) {
                        ((SeatDetailListener) listener).onUserUpdated(seats, seatUser);
                    }
                }
                break;
            }
        }
    }

    /**
     * In the Agora volume callback, uid 0 stands for the local user, hence the isCurrentUser
     * check. volume is zeroed first so a seat missing from speakers reads 0. Only the first
     * SeatDetailListener is notified, once per matched seat.
     */
    public void updateVolumes(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        for (int i = 0; i < seats.size(); i++) {
            SeatUser seatUser = seats.get(i);

            if (!seatUser.isEmptyUser()) {
                seatUser.volume = 0;
                for (int v = 0; v < speakers.length; v++) {
                    IRtcEngineEventHandler.AudioVolumeInfo speakerInfo = speakers[v];
                    // && binds tighter than ||: a positive uid must equal the seat's id, and uid 0
                    // matches only the current user's seat.
                    boolean isSpeaker = speakerInfo.uid > 0 && seatUser.getUserId() == speakerInfo.uid
                            || speakerInfo.uid == 0 && seatUser.isCurrentUser();
                    if (!isSpeaker)
                        continue;

                    seatUser.volume = speakerInfo.volume;

                    for (SeatListener listener : listeners) {
                        if (listener instanceof SeatDetailListener) {
                            ((SeatDetailListener) listener).onVolumeChanged(seatUser);
                            // Both breaks end the search once a speaker matches, so each seat
                            // takes the volume of the first entry that matches it.
                            break;
                        }
                    }
                    break;
                }
            } else {
                // Empty seats are zeroed without any notification.
                seatUser.volume = 0;
            }
        }
    }


    /**
     * Returns the first seat whose isSpecialSeat is true, or null.
     */
    public SeatUser getSelfSeat() {
        for (SeatUser seat : this.seats) {
            if (seat.isSpecialSeat()) {
                return seat;
            }
        }
        return null;
    }

    /**
     * When the special seat is occupied and SponsorHelper reports the user as sponsor,
     * sendSelfInfo goes out through dateRoomManager before the seat is reset and the sponsor
     * replaced by current; detail listeners then get onSeatsLeft.
     */
    public void onRoomLeave(ExtendedStats current) {
        SeatUser me = getSelfSeat();
        if (me != null && !me.isEmptyUser() && SponsorHelper.isSelfSponsor()) {
            this.dateRoomManager.getDateStatus().sendSelfInfo();
        }
        refreshCurrentSeat();
        SponsorHelper.setSponsor(current);
        for (SeatListener listener : listeners) {
            if (listener instanceof SeatDetailListener) {
                ((SeatDetailListener) listener).onSeatsLeft(seats);
            }
        }
    }

    /**
     * Matches the seatNo field, not the list position; null when absent.
     */
    public SeatUser getSeatByNumber(int targetSeatNo) {
        for (SeatUser seat : this.seats) {
            if (seat.seatNo == targetSeatNo) {
                return seat;
            }
        }
        return null;
    }

    /**
     * null or empty input is ignored and leaves pendingList as it was. Scores go to matching
     * seats, then the active user is chosen: the first member, unless it is the room's user and a
     * second member exists. Example: [room user 1 at 500, user 2 at 300] with roomInfo id 1 makes
     * user 2 active with 300; a list holding only user 1 keeps user 1.
     */
    public void setRankList(final List<RoomMember> rankList) {
        if (rankList != null && rankList.size() > 0) {
            for (RoomMember roomMember : rankList) {
                for (SeatUser seatUser : seats) {
                    if (roomMember.getUserId() == seatUser.getUserId()) {
                        seatUser.setTempTime(roomMember.getScore());
                    }
                }
            }
            // Update active user
            RoomMember top = rankList.get(0);
            if (roomInfo != null && top.getUserId() == roomInfo.getUserId() && rankList.size() >= 2) {
                top = rankList.get(1);
            }
            setActiveUser(top.getUserId(), top.getScore());
            this.pendingList = rankList;
            // Only one task is kept, and it reads pendingList when it runs, so the newest list is
            // the one replayed.
            if (pendingTask == null) {
                DebugLog.info("xlg", "进来了啊");
                pendingTask = new Task2() {
                    @Override
                    public void execute() {
                        setRankList(pendingList);
                    }
                };
            }
        }
    }

    /**
     * The pending entry is updated first so a later replay keeps this score. Listeners are told
     * only when the seat's rank index rises: from 2 to 3 they are notified, while staying at 2 or
     * dropping is silent.
     */
    public void setUserScore(long userId, long score) {
        if (userId > 0) {
            if (pendingList != null) {
                for (RoomMember roomMember : pendingList) {
                    if (roomMember.getUserId() == userId) {
                        roomMember.setTempTime(score);
                        break;
                    }
                }
            }
            for (SeatUser seatUser : seats) {
                if (userId == seatUser.getUserId()) {
                    int oValue = seatUser.computeCurrentRankIndex();
                    seatUser.setTempTime(score);
                    int nValue = seatUser.computeCurrentRankIndex();
                    if (nValue > oValue) {
                        notifySeatDetails();
                    }
                    break;
                }
            }
        }
    }

    /**
     * null is ignored. The isSelfSponsor check tests the outgoing sponsor; the sponsor is cleared
     * after it and before applyRoomInfo sets the new one.
     */
    public void applyRoomInfoChange(ExtendedStats first) {
        if (first != null) {
            SeatUser selfSeat = getSelfSeat();
            if (selfSeat != null && !selfSeat.isEmptyUser() && SponsorHelper.isSelfSponsor()) {
                this.dateRoomManager.getDateStatus().sendSelfInfo();
            }
            SponsorHelper.clearSponsor();
            applyRoomInfo(first);
        }
    }

    /**
     * True when no seat is empty (an empty seat list counts as full).
     */
    public boolean isFull() {
        for (SeatUser seatUser : seats) {
            if (seatUser.isEmptyUser()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores the user's live state on their seat and tells the detail listeners; an unseated
     * user changes nothing.
     */
    public void setUserState(long userId, int state) {
        SeatUser seatUser = getSeatByUserId(userId);
        if (seatUser == null) {
            return;
        }
        seatUser.state = state;
        for (SeatListener listener : listeners) {
            if (listener instanceof SeatDetailListener) {
                ((SeatDetailListener) listener).onUserUpdated(seats, seatUser);
            }
        }
    }
}
