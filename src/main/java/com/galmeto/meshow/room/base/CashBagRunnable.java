/*
 * Shows a cash bag on the fragment's bottom bar, with its room id and init state, once run on the
 * handler it was posted to. A bottom bar that is null at run time skips it.
 */
package com.galmeto.meshow.room.base;

import com.galmeto.kkcommon.struct.CashBagDetailBean;

class CashBagRunnable
    implements Runnable {

    final  RoomEventListener eventListener;
    final CashBagDetailBean cashBag;

    CashBagRunnable(RoomEventListener eventListener, CashBagDetailBean cashBag) {
        this.eventListener = eventListener;
        this.cashBag = cashBag;
    }

    @Override
    public void run() {
        if (eventListener.fragment.bottomBar != null) {
            eventListener.fragment.bottomBar.showCashBag(eventListener.fragment.getRoomId(), cashBag, eventListener.fragment.isRoomInited());
        }
    }
}
