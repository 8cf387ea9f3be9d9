package com.galmeto.meshow.room.overlay2;

import android.view.View;

import com.galmeto.kkcommon.struct.DownloadResource;

/**
 * Forwards every RoomControl call unchanged to target. Subclasses override single calls and must
 * supply isFullscreen().
 */
public abstract class RoomViewDelegate implements RoomControl {

    /**
     * Set once in the constructor. A null control makes every forwarded call throw
     * NullPointerException.
     */
    RoomControl target;

    public RoomViewDelegate(RoomControl control) {
        target = control;
    }

    @Override
    public void setBounds(int width, int height) {
        target.setBounds(width, height);
    }

    @Override
    public void setRoomId(long id) {
        target.setRoomId(id);
    }

    @Override
    public void release() {
        target.release();
    }

    @Override
    public boolean isReady() {
        return target.isReady();
    }

    @Override
    public void show() {
        target.show();
    }

    @Override
    public void hide() {
        target.hide();
    }

    @Override
    public void pause() {
        target.pause();
    }

    @Override
    public void resume() {
        target.resume();
    }

    @Override
    public void refresh() {
        target.refresh();
    }

    @Override
    public void reset() {
        target.reset();
    }

    @Override
    public void clear() {
        target.clear();
    }

    @Override
    public void start() {
        target.start();
    }

    @Override
    public boolean isActive() {
        return target.isActive();
    }

    @Override
    public void stop() {
        target.stop();
    }

    @Override
    public void setTitle(String title, int count) {
        target.setTitle(title, count);
    }

    @Override
    public void dismiss() {
        target.dismiss();
    }

    @Override
    public void setUserId(long uid) {
        target.setUserId(uid);
    }

    @Override
    public void setRoomNumber(long number) {
        target.setRoomNumber(number);
    }

    /**
     * Returns the target's result as is. Nothing is attached here.
     */
    @Override
    public boolean attach(View parent) {
        return target.attach(parent);
    }

    @Override
    public void init() {
        target.init();
    }

    @Override
    public void setRank(long total, int status) {
        target.setRank(total, status);
    }

    @Override
    public void setAnchorId(long id) {
        target.setAnchorId(id);
    }

    @Override
    public void setFollowed(long remark, boolean followed) {
        target.setFollowed(remark, followed);
    }

    /**
     * The only abstract member. It is not forwarded, because RoomControl is not shown to declare
     * it.
     */
    public abstract boolean isFullscreen();

    @Override
    public void setResource(DownloadResource ratio) {
        target.setResource(ratio);
    }
}
