/*
 * Contract for a mic-seat layout that can be shown, hidden, positioned, given a template callback
 * and reset.
 */
package com.galmeto.meshow.room.overlay2;

import com.galmeto.meshow.room.onmic.MicTemplateManager;

public interface MicLayoutController {

    void show();

    void hide();

    void setTemplate(MicTemplateManager.RegionCallback callback);

    void setLayout(int top, int left, int width, int height);

    boolean isShowing();

    boolean isEnabled();

    void reset();
}
