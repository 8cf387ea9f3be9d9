/*
 * Abstract ScaleEffectView that passes each call unchanged to a wrapped delegate, so subclasses
 * override just the calls they want to change. The delegate must be non-null, since every method
 * dereferences it.
 */
package com.galmeto.meshow.room.overlay2;

import android.graphics.Bitmap;

import com.galmeto.kkcommon.struct.RoomNode;

public abstract class ForwardingRenderListener implements ScaleEffectView {

    ScaleEffectView delegate;

    public ForwardingRenderListener(ScaleEffectView delegate) {
        this.delegate = delegate;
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
    public void pause() {
        delegate.pause();
    }

    @Override
    public void resume() {
        delegate.resume();
    }


    @Override
    public void setScale(float scale) {
        delegate.setScale(scale);
    }

    @Override
    public boolean isScaleAbove(float scale) {
        return delegate.isScaleAbove(scale);
    }

    @Override
    public void showGiftBitmap(RoomNode room, Bitmap bitmap) {
        delegate.showGiftBitmap(room, bitmap);
    }

    @Override
    public void updateGiftBitmap(RoomNode room, Bitmap bitmap) {
        delegate.updateGiftBitmap(room, bitmap);
    }
}
