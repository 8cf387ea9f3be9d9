package com.galmeto.meshow.room.overlay2;

import android.view.View;

import com.galmeto.kkcommon.struct.DownloadResource;

/**
 * Passes every RoomControl call to delegate unchanged. Subclasses override only the calls they
 * change. The delegate must not be null, or each forwarded call throws NullPointerException.
 */
public abstract class DelegatingController implements RoomControl {

    RoomControl delegate;

    public DelegatingController(RoomControl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        delegate.onSizeChanged(width, height);
    }

    @Override
    public void showUserCard(long userId) {
        delegate.showUserCard(userId);
    }

    @Override
    public void refresh() {
        delegate.refresh();
    }

    @Override
    public boolean isShowing() {
        return delegate.isShowing();
    }

    @Override
    public void open() {
        delegate.open();
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public void stop() {
        delegate.stop();
    }

    @Override
    public void reset() {
        delegate.reset();
    }

    @Override
    public void show() {
        delegate.show();
    }

    @Override
    public void hide() {
        delegate.hide();
    }

    @Override
    public void release() {
        delegate.release();
    }

    @Override
    public boolean isEnabled() {
        return delegate.isEnabled();
    }

    @Override
    public void reload() {
        delegate.reload();
    }

    @Override
    public boolean handleClick(View view) {
        return delegate.handleClick(view);
    }

    @Override
    public void prepare() {
        delegate.prepare();
    }

    @Override
    public void selectUser(long userId) {
        delegate.selectUser(userId);
    }

    @Override
    public void removeUser(long userId) {
        delegate.removeUser(userId);
    }

    @Override
    public void init() {
        delegate.init();
    }

    @Override
    public void updateUser(long userId, int type) {
        delegate.updateUser(userId, type);
    }

    @Override
    public void setDirection(long directionFlag) {
        delegate.setDirection(directionFlag);
    }

    @Override
    public void setFullScreen(long id, boolean isFull) {
        delegate.setFullScreen(id, isFull);
    }

    @Override
    public void showMessage(String message, int displayType) {
        delegate.showMessage(message, displayType);
    }

    @Override
    public void onResourceDownloaded(DownloadResource item) {
        delegate.onResourceDownloaded(item);
    }

    /**
     * Not forwarded; each subclass decides whether and how to release delegate.
     */
    public abstract void destroy();
}
