/*
 * Builds the receiver list for a gift panel in a date room from the seat list of the heart
 * manager, which it reaches through the panel host's date manager. showPanel and two seat-listener
 * callbacks rebuild GiftSendState's shared sendRecords through setGuestGifts. Each of them then
 * appends a member built from roomInfo. The listener is registered when the panel opens, so later
 * seat replacements and resets refresh the list. shouldBlockSend refuses a send while
 * GiftSendState's chosen sendRecord has no positive user id.
 */
package com.galmeto.meshow.room.dateseat;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.room.gift.GiftSendState;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.SeatUser;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.BaseArtistListPop;
import com.galmeto.meshow.room.poplayout.SendTargetPop;
import com.galmeto.meshow.room.overlay2.DateRoomManager;
import com.galmeto.meshow.room.overlay2.ForwardingRoomTool;
import com.galmeto.meshow.room.overlay2.GiftGuidePop;
import com.galmeto.meshow.room.overlay2.PanelHost;

import java.util.ArrayList;
import java.util.List;

public class SponsorGiftPanel extends GiftGuidePop {
    /**
     * Fetched from the host on the first showPanel and then reused; the host must be a
     * ForwardingRoomTool, or the cast fails.
     */
    private DateRoomManager pageController;
    private SeatManager guestSource;
    /**
     * Reused working copy of the seat list; the special seat is removed from it before the guests
     * are numbered.
     */
    private List<SeatUser> guestList;
    private PanelHost roomHolder;
    public SponsorGiftPanel(Context context, View rootView, PanelHost roomHolder, PopupHelper verticalPop, Dialog dialog, long userId, int roomSource, RoomCallback callback) {
        super(context, rootView, roomHolder, verticalPop, dialog, userId, roomSource, callback);
        this.roomHolder = roomHolder;
    }

    @Override
    protected BaseArtistListPop createGiftPop() {
        return new SendTargetPop(context, popup.getAnchorView());
    }

    @Override
    protected void showPanel(int pos) {
        clearSendList();
        if (roomHolder != null) {
            if (pageController == null) {
                pageController = ((ForwardingRoomTool) roomHolder).getDateManager();
            }
            guestSource = pageController.getHeartManager();
            if (guestSource != null) {
                // Removing before adding keeps a single registration of callback when the panel is
                // opened more than once.
                guestSource.removeListener(callback);
                guestSource.addListener(callback);
                setGuestGifts(guestSource.getSeats());
            }
        }
        // Appended after the guests, so this member ends the receiver list.
        RoomMember self = new RoomMember(roomInfo.getUserId(), roomInfo.getHometown(), roomInfo.getPortrait());
        GiftSendState.getInstance().sendRecords.add(self);
        super.showPanel(pos);
    }


    // Blocks sending while no receiver has been chosen.
    @Override
    protected boolean shouldBlockSend() {
        // Can only add a block: a true result from the superclass is kept, while a receiver id of
        // 0 or below forces true and shows the prompt toast.
        boolean blocked = super.shouldBlockSend();
        synchronized (SponsorGiftPanel.class) {
            if (GiftSendState.getInstance().sendRecord.getUserId() <= 0L) {
                AppUtils.showToastCompat(context, R.string.kk_date_send_to_who);
                blocked = true;
            }
        }
        return blocked;
    }

    /**
     * Left empty so the superclass adds nothing here; entries come only from setGuestGifts and the
     * appends in showPanel and the listener.
     */
    @Override
    protected void addToSendList(RoomMember self) {

    }

    // Rebuilds the receiver list: numbered guests first, then the tyrant seat.
    private void setGuestGifts(List<SeatUser> seatUserList) {
        // On a null or empty list it returns before clearing, so sendRecords keeps its previous
        // entries.
        if (seatUserList == null || seatUserList.size() == 0) {
            return;
        }
        GiftSendState.getInstance().sendRecords.clear();
        if (guestList == null) {
            guestList = new ArrayList<>();
        }
        guestList.clear();
        guestList.addAll(seatUserList);
        SeatUser tyrant = null;
        // Scans from the end and removes only the last special seat it finds.
        for (int i = guestList.size() - 1; i >= 0; i--) {
            if (guestList.get(i) != null && guestList.get(i).isSpecialSeat()) {
                tyrant = guestList.get(i);
                guestList.remove(i);
                break;
            }
        }
        // Counts down, so labels run from the highest number to 1. For example, seats [A,
        // B(special), C] give C labelled 2, then A labelled 1, then B with the tyrant label.
        for (int i = guestList.size() - 1; i >= 0; i--) {
            String def = (i + 1) + context.getString(R.string.kk_pos_guest);
            RoomMember temp = new RoomMember(guestList.get(i).getUserId(), def);
            GiftSendState.getInstance().sendRecords.add(temp);
        }
        if (tyrant != null) {
            String def = context.getString(R.string.kk_tyrant_guest);
            RoomMember temp = new RoomMember(tyrant.getUserId(), def);
            GiftSendState.getInstance().sendRecords.add(temp);
        }
    }

    /**
     * Only replacement and reset events rebuild the list; change, update and clear events are
     * ignored.
     */
    SeatManager.SeatListener callback = new SeatManager.SeatListener() {
        @Override
        public void onSeatsChanged(List<SeatUser> seats) {

        }

        @Override
        public void onSeatReplaced(List<SeatUser> seats, int pos, SeatUser user) {
            setGuestGifts(seats);
            RoomMember self = new RoomMember(roomInfo.getUserId(), roomInfo.getHometown(), roomInfo.getPortrait());
            GiftSendState.getInstance().sendRecords.add(self);
        }

        @Override
        public void onSeatUsersUpdated(List<SeatUser> seats) {

        }

        @Override
        public void onSeatsCleared(List<SeatUser> seats) {

        }

        @Override
        public void onSeatReset(List<SeatUser> seats, int pos, SeatUser user) {
            setGuestGifts(seats);
            RoomMember self = new RoomMember(roomInfo.getUserId(), roomInfo.getHometown(), roomInfo.getPortrait());
            GiftSendState.getInstance().sendRecords.add(self);
            // If the user on the reset seat is the current receiver, the receiver id is set to 0
            // so shouldBlockSend sees no receiver. The match uses RoomMember.equals on a member holding
            // only the user id.
            if (user != null) {
                RoomMember temp = new RoomMember();
                temp.setUserId(user.getUserId());
                if (temp.equals(GiftSendState.getInstance().sendRecord)) {
                    GiftSendState.getInstance().sendRecord.setUserId(0L);
                }
            }
        }
    };
}
