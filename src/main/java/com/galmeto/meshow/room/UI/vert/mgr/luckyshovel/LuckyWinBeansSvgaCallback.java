package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import com.opensource.svgaplayer.SVGACallback;

/**
 * Only onFinished() does anything here: it slides the beans view out.
 */
class LuckyWinBeansSvgaCallback implements SVGACallback {

    final LuckyWinBeansView view;

    LuckyWinBeansSvgaCallback(LuckyWinBeansView view) {
        this.view = view;
    }

    @Override
    public void onFinished() {
        view.slideOut();
    }

    @Override
    public void onStep(int i, double v) {

    }

    @Override
    public void onRepeat() {

    }
}
