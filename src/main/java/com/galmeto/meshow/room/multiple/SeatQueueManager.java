/*
 * Keeps the room's seat list and apply queue in memory and tells registered listeners about each
 * change. Seats are UserProfile objects found by their fansCount2 seat number, while their list
 * index is their position. The queue holds UserInfo entries with the newest at the front. Mutators
 * change the shared lists in place and then notify SeatListener or QueueListener instances, and
 * several extra events reach only the first registered SeatEventListener. setSeats replaces the
 * whole seat list, takes the mode from the first seat and then runs any pending task once.
 */
package com.galmeto.meshow.room.multiple;

import android.util.Log;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.bean.VoicePartyEmojConfigBean;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.TaskQueueThread.Task2;
import com.galmeto.kkcommon.util.voiceparty.EmojConfigLoader;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 维护麦位信息以及排麦队列，并通知监听器
 */
public class SeatQueueManager {

    private static final String LOG_TAG = "g0";
    // 麦位
    private List<UserProfile> seats = new ArrayList<>();
    // 麦位监听器
    private List<SeatListener> seatListeners = new ArrayList<>();
    // 排麦信息
    private List<UserInfo> applyQueue = new ArrayList<>();
    // 排麦监听器
    private List<QueueListener> queueListeners = new ArrayList<>();
    // 延迟任务
    private Task2 pendingTask;
    /**
     * True only when setMode gets 1, or when setSeats finds that its first seat isVip2. While it
     * is true, setMode empties the queue and updateSeat marks incoming seats with vipFlag 1.
     */
    private boolean freeMode;


    public SeatQueueManager(MultipleVideoManager videoManager) {
    }


    public void addQueueListener(QueueListener listener) {
        if (listener == null) {
            return;
        }
        if (queueListeners.contains(listener)) {
            return;
        }
        queueListeners.add(listener);
    }

    public void removeQueueListener(QueueListener listener) {
        if (listener == null) {
            return;
        }
        queueListeners.remove(listener);
    }

    /**
     * Returns false for null or for a listener already present; otherwise it returns the list add
     * result.
     */
    public boolean addSeatListener(SeatListener listener) {
        if (listener == null) {
            return false;
        }
        if (seatListeners.contains(listener)) {
            return false;
        }
        return seatListeners.add(listener);
    }


    /**
     * Removes only the first entry with this id, and notifies listeners with the new size only
     * when an entry was found.
     */
    public void removeFromQueue(long userId) {
        for (int i = 0; i < applyQueue.size(); i++) {
            if (userId == applyQueue.get(i).getUserId()) {
                applyQueue.remove(i);
                for (QueueListener listener : queueListeners) {
                    listener.onQueueUserRemoved(userId, applyQueue.size());
                }
                break;
            }
        }
    }

    /**
     * Unlike removeFromQueue, this notifies listeners even when the id was not queued. Ids of zero
     * or less return before any change or event.
     */
    public void dropFromQueue(long userId) {
        if (userId <= 0) {
            return;
        }
        for (int i = 0; i < applyQueue.size(); i++) {
            if (applyQueue.get(i).getUserId() == userId) {
                applyQueue.remove(i);
                break;
            }
        }
        for (QueueListener l : queueListeners) {
            l.onQueueUserRemoved(userId, applyQueue.size());
        }
    }

    public boolean isInQueue(long userId) {
        for (UserInfo userInfo : applyQueue) {
            if (userInfo.getUserId() == userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only listeners are dropped; the seats, queue and mode stay as they are.
     */
    public void clearListeners() {
        seatListeners.clear();
        queueListeners.clear();
    }

    public boolean isFreeMode() {
        return freeMode;
    }

    /**
     * Every seat's vipFlag gets the raw mode, so mode 2 writes 2 there while freeMode becomes
     * false. Entering free mode empties the queue without per-user removal events, and listeners
     * then see size 0.
     */
    public void setMode(int mode) {
        freeMode = mode == 1;
        for (UserProfile seat : seats) {
            seat.vipFlag = mode;
        }
        if (freeMode) {
            applyQueue.clear();
        }
        for (QueueListener listener : queueListeners) {
            listener.onModeChanged(freeMode, applyQueue.size());
        }
    }

    public List<UserProfile> getSeats() {
        return seats;
    }

    public boolean isSelfInQueue() {
        return isInQueue(CommonSetting.getInstance().getCurrentUserId());
    }

    public boolean isSelfOnSeat() {
        return hasSeatUser(CommonSetting.getInstance().getCurrentUserId());
    }

    /**
     * The seat object keeps its index: listeners see onSeatRemoved, the object is reset in place,
     * then listeners see onSeatInserted at the same index, so the list size never changes. Only
     * the first seat with the id is handled, the queue is untouched, and the current user also
     * triggers onSelfSeatRemoved.
     */
    public void removeSeatUser(long userId) {
        int index = -1;
        UserProfile targetSeat = null;
        for (int i = 0; i < seats.size(); i++) {
            UserProfile seat = seats.get(i);
            if (seat.getUserId() == userId) {
                index = i;
                targetSeat = seat;
                break;
            }
        }
        if (index < 0 || targetSeat == null) {
            return;
        }
        for (SeatListener listener : seatListeners) {
            listener.onSeatRemoved(index, targetSeat);
        }
        targetSeat.reset();
        for (SeatListener listener : seatListeners) {
            listener.onSeatInserted(seats, index, targetSeat);
        }
        if (userId == CommonSetting.getInstance().getCurrentUserId()) {
            for (QueueListener l : queueListeners) {
                l.onSelfSeatRemoved(userId);
            }
        }
    }


    /**
     * Calls removeSeatUser for each seat whose isInactive() is false and skips the rest.
     */
    public void removeOfflineSeats() {
        for (UserProfile user : seats) {
            if (user.isInactive()) {
                continue;
            }
            removeSeatUser(user.getUserId());
        }
    }

    /**
     * Stops at the first seat with this number. Here every SeatEventListener gets the event, not
     * only the first.
     */
    public void setSeatLevel(int sortNo, int guardFlag) {
        for (UserProfile seat : seats) {
            if (seat.fansCount2 == sortNo) {
                seat.guardFlag = guardFlag;
                for (SeatListener listener : seatListeners) {
                    if (listener instanceof SeatEventListener) {
                        ((SeatEventListener) listener).onSeatSpeakingChanged(seat);
                    }
                }
                break;
            }
        }
    }

    /**
     * There is no outer break, so every seat with this number is updated, and each one notifies
     * only the first SeatEventListener.
     */
    public void setSeatMuted(int sortNo, boolean isMute) {
        for (UserProfile seat : seats) {
            if (seat.fansCount2 == sortNo) {
                seat.online2 = isMute;
                for (SeatListener listener : seatListeners) {
                    if (listener instanceof SeatEventListener) {
                        ((SeatEventListener) listener).onSeatAssigned(seats, seat);
                        break;
                    }
                }
            }
        }
    }


    /**
     * Only the first seat with this number is changed, and only the first SeatEventListener is
     * told.
     */
    public void setSeatPosition(int sortNo, int position, int closeMic) {
        for (UserProfile seat : seats) {
            if (seat.fansCount2 == sortNo) {
                seat.roomRole = position;
                seat.banStatus = closeMic;
                for (SeatListener listener : seatListeners) {
                    if (listener instanceof SeatEventListener) {
                        ((SeatEventListener) listener).onSeatReplaced(seats, seat);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Writes into banStatus of the current user's seat and tells every SeatListener. It does
     * nothing when that user holds no seat.
     */
    public void setSelfPosition(int position) {
        UserProfile seat = getSeatByUser(CommonSetting.getInstance().getCurrentUserId());
        if (seat != null) {
            seat.banStatus = position;
            for (SeatListener listener : seatListeners) {
                listener.onSeatChanged(seat);
            }
        }
    }


    /**
     * The incoming object replaces the seat with the same fansCount2 and takes that index as its
     * level; for example, seat number 3 at index 2 gets level 2. With no match, nothing changes,
     * but the self check below still runs.
     */
    public void updateSeat(UserProfile user) {
        if (user == null) {
            return;
        }
        if (freeMode) {
            user.vipFlag = 1;
        } else {
            user.vipFlag = 0;
        }
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).fansCount2 == user.fansCount2) {
                user.level = i;
                seats.set(i, user);
                for (SeatListener l : seatListeners) {
                    l.onSeatUpdated(seats, i, user);
                }
                break;
            }
        }
        // 如果上麦的是自己,则退出排麦队列
        if (user.getUserId() == CommonSetting.getInstance().getCurrentUserId()) {
            dropFromQueue(user.getUserId());
        }
    }

    /**
     * The source seat must hold userId and carry srcSortNo, while the destination is matched by
     * number alone and must be inactive.
     */
    public void swapSeat(long userId, int srcSortNo, int destSortNo, long seatTime) {
        if (seats == null || seats.size() == 0) {
            return;
        }
        int srcLevel = -1, destLevel = -1;
        UserProfile srcSeat = null, destSeat = null;
        for (int i = 0; i < seats.size(); i++) {
            UserProfile seat = seats.get(i);
            if (srcSeat == null && seat.getUserId() == userId && seat.fansCount2 == srcSortNo) {
                srcSeat = seat;
                srcLevel = i;
            }
            if (destSeat == null && seat.fansCount2 == destSortNo) {
                destSeat = seat;
                destLevel = i;
            }
        }
        if (srcSeat == null || destSeat == null) {
            return;
        }
        // 目标麦位必须空麦
        if (!destSeat.isInactive()) {
            return;
        }
        // The clone is taken before reset, because reset clears srcSeat in place and the clone
        // must keep the user's data for the destination.
        final UserProfile seat = (UserProfile) srcSeat.clone();
        for (SeatListener l : seatListeners) {
            l.onSeatRemoved(srcLevel, srcSeat);
        }
        srcSeat.reset();
        for (SeatListener l : seatListeners) {
            l.onSeatInserted(seats, srcLevel, srcSeat);
        }
        // Example: a move from number 1 at index 0 to number 4 at index 3 resets index 0, then
        // stores the clone at index 3 with level 3, fansCount2 4 and income seatTime.
        seat.level = destLevel;
        seat.fansCount2 = destSeat.fansCount2;
        seat.income = seatTime;
        seats.set(destLevel, seat);
        for (SeatListener l : seatListeners) {
            l.onSeatUpdated(seats, destLevel, seat);
        }

    }

    /**
     * Every seat with this number gets the time, and each one notifies only the first
     * SeatEventListener.
     */
    public void setSeatTime(int sortNo, long seatTime) {
        if (seats == null || seats.size() == 0) {
            return;
        }
        for (UserProfile seat : seats) {
            if (seat.fansCount2 == sortNo) {
                seat.income = seatTime;
                for (SeatListener listener : seatListeners) {
                    if (listener instanceof SeatEventListener) {
                        ((SeatEventListener) listener).onSeatSpeakingChanged(seat);
                        break;
                    }
                }
            }
        }
    }



    /**
     * Inserts at index 0, so the newest applicant comes first. There is no duplicate check, so a
     * repeated call queues the user twice.
     */
    public void enqueueUser(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        applyQueue.add(0, userInfo);
        for (QueueListener listener : queueListeners) {
            listener.onQueueUserAdded(userInfo, applyQueue.size());
        }
    }

    /**
     * Copies the entries into the manager's own list, though the UserProfile objects are shared.
     * An empty list keeps the previous mode. The pending task runs after listeners see the new
     * seats and is then cleared, so it runs once.
     */
    public void setSeats(List<UserProfile> seats) {
        if (seats == null) {
            return;
        }
        this.seats.clear();
        this.seats.addAll(seats);
        if (!seats.isEmpty()) {
            freeMode = seats.get(0).isVip2();
        }
        for (SeatListener l : seatListeners) {
            l.onSeatsChanged(this.seats);
        }
        if (pendingTask != null) {
            pendingTask.execute();
            pendingTask = null;
        }
    }

    /**
     * Each seat's daysSinceJoin is first set to 0 and then to the volume of its matching entry; an
     * entry with uid 0 matches the seat whose isSelf() is true. Only matched seats notify the
     * first SeatEventListener.
     */
    public void updateVolumes(IRtcEngineEventHandler.AudioVolumeInfo[] infos, int vol) {
        // volume change
        for (int i = 0; i < seats.size(); i++) {
            UserProfile seat = seats.get(i);
            if (seat.isInactive()) {
                seat.daysSinceJoin = 0;
                continue;
            }
            seat.daysSinceJoin = 0;
            for (int j = 0; j < infos.length; j++) {
                IRtcEngineEventHandler.AudioVolumeInfo volume = infos[j];
                if ((volume.uid > 0 && seat.getUserId() == volume.uid) || (volume.uid == 0 && seat.isSelf())) {
                    seat.daysSinceJoin = volume.volume;
                    for (SeatListener l : seatListeners) {
                        if (l instanceof SeatEventListener) {
                            ((SeatEventListener) l).onSeatVolumeChanged(seat);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns the first seat holding the id, or null for ids of zero or less.
     */
    public UserProfile getSeatByUser(long userId) {
        if (userId <= 0) {
            return null;
        }
        for (UserProfile seat : seats) {
            if (seat.getUserId() == userId) {
                return seat;
            }
        }
        return null;
    }

    /**
     * Returns the seat number fansCount2, not the list index, or -1 when there is no match.
     */
    public int getSeatNoOfUser(long userId) {
        if (userId <= 0) {
            return -1;
        }
        for (UserProfile seat : seats) {
            if (seat.getUserId() == userId) {
                return seat.fansCount2;
            }
        }
        return -1;
    }

    public boolean hasSeatUser(long userId) {
        if (userId <= 0) {
            return false;
        }
        for (UserProfile seat : seats) {
            if (seat.getUserId() == userId) {
                return true;
            }
        }
        return false;
    }

    public List<UserInfo> getQueue() {
        return applyQueue;
    }

    /**
     * The emoji plays only when the user is seated, their first seat's number equals sortNo,
     * faceId is at least 0 and EmojConfigLoader finds a config for faceId and me.
     */
    public void playEmoji(long userId, int sortNo, int faceId, int me) {
        Log.d(LOG_TAG, "playEmoj userId = " + userId + " sortNo = " + sortNo + " emojId = " + faceId + " emojType = " + me);

        // 不在麦或者麦位不匹配
        if (hasSeatUser(userId) && getSeatNoOfUser(userId) == sortNo && faceId >= 0) {
            VoicePartyEmojConfigBean.ValueBean emojBean = EmojConfigLoader.getInstance().findEmoji(faceId, me);
            if (emojBean == null) {
                return;
            }
            Log.d(LOG_TAG, "playEmoj emojBean = " + emojBean);
            for (int i = 0; i < seats.size(); i++) {
                UserProfile seat = seats.get(i);
                if (seat.isInactive()) {
                    continue;
                }
                if (seat.getUserId() == userId && seat.fansCount2 == sortNo) {
                    for (SeatListener l : seatListeners) {
                        if (l instanceof SeatEventListener) {
                            ((SeatEventListener) l).onEmojiPlayed(seat, emojBean);
                            break;
                        }
                    }
                    break;
                }
            }

        }
    }


    /**
     * A rank notice for the seat with this sort number and user: the seat takes the rank id and
     * its listeners redraw it.
     */
    public void updateRank(long userId, int sortNo, int rankId, int rankType) {
        for (int i = 0; i < seats.size(); i++) {
            UserProfile seat = seats.get(i);
            if (seat.fansCount2 == sortNo && seat.getUserId() == userId) {
                seat.setRank(rankId);
                // Every SeatListener hears this event, not only SeatEventListener instances.
                for (SeatListener listener : seatListeners) {
                    listener.onSeatUpdated(seats, i, seat);
                }
                break;
            }
        }
    }

    public interface SeatListener {
        void onSeatInserted(List<UserProfile> seats, int pos, UserProfile seat);

        void onSeatsChanged(List<UserProfile> seats);

        void onSeatChanged(UserProfile self);

        void onSeatUpdated(List<UserProfile> seats, int pos, UserProfile seat);

        void onSeatRemoved(int pos, UserProfile seat);
    }

    /**
     * Most callers deliver these events only to the first registered SeatEventListener.
     */
    public interface SeatEventListener extends SeatListener {
        void onSeatAssigned(List<UserProfile> seats, UserProfile seat);

        void onSeatVolumeChanged(UserProfile user);

        void onSeatReplaced(List<UserProfile> seats, UserProfile seat);

        void onEmojiPlayed(UserProfile user, VoicePartyEmojConfigBean.ValueBean emoji);

        void onSeatSpeakingChanged(UserProfile seat);

    }

    /**
     * queueSize is always the queue length after the change.
     */
    public interface QueueListener {
        void onQueueUserAdded(UserInfo user, int queueSize);

        void onQueueUserRemoved(long userId, int queueSize);

        void onSelfSeatRemoved(long userId);

        void onModeChanged(boolean isFreeMode, int queueSize);
    }

}
