/*
 * When run, closes the room through the owner's fragment presenter, as the delayed kick-out step.
 */
package com.galmeto.meshow.room.overlay2;

class KickOutTask implements Runnable {
    final RoomErrorHandler owner;

    KickOutTask(RoomErrorHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.roomFragment.getPresenter().onClose();
    }
}
