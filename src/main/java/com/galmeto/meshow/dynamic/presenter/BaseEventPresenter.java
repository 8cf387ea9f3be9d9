/*
 * Registers each presenter with the shared EventBus2 on construction and keeps the returned key.
 * release unregisters with that key and resets the request holder, so it must be called to stop
 * events from arriving.
 */
package com.galmeto.meshow.dynamic.presenter;

import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.meshow.room.api.ResetRequestHolder;

public abstract class BaseEventPresenter implements EventBus2.CountryListener {
    protected ResetRequestHolder dataSource = new ResetRequestHolder();
    protected String eventKey;
    public BaseEventPresenter() {
        this.eventKey = EventBus2.getInstance().register(this);
    }

    @Override
    public void onEvent(MessageEvent event) {

    }

    public void release() {
        if (eventKey != null) {
            EventBus2.getInstance().unregister(eventKey);
        }
        dataSource.reset();
    }
}
