/*
 * Base for push-screen panels that hand all display work to a presenter built by the subclass. The
 * constructor creates the presenter and binds it to the view and dismiss callback. Online count,
 * fan count and room info updates are each posted to the main thread before reaching the
 * presenter, so callers may invoke them from any thread.
 */
package com.galmeto.meshow.push.panel;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.push.panel.program.ProgramRoomView;
import com.galmeto.meshow.room.overlay2.BasePanel;

/**
 * 推流界面面板的基类
 *
 * @param <T> 界面的presenter
 */
public abstract class AbstractPushPanel<T extends ProgramRoomView> extends BasePanel {
    protected RoomInfo3 roomInfo;

    T presenter;

    public AbstractPushPanel(View view, DismissCallback callback, Context context) {
        // createPresenter runs inside the base constructor, before subclass field initializers, so
        // implementations must not rely on their own fields.
        presenter = createPresenter();
        presenter.bindView(view, callback);
    }

    protected abstract T createPresenter();

    public void pushValue(final int value) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                presenter.setOnlineNum(value);
            }
        });
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        this.roomInfo = roomInfo;
        // An inactive panel only caches the info in roomInfo; nothing is forwarded to the
        // presenter.
        if (isActive()) {
            pushInfo(roomInfo);
        }
    }

    public void pushInfo(final RoomInfo3 info) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                presenter.setRoomInfo(info);
            }
        });
    }

    public void pushCount(final int count) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                presenter.setFansCount(count);
            }
        });
    }

}
