package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import com.opensource.svgaplayer.a_2;

/**
 * Only a() does anything here: it slides the beans view out.
 */
class LuckyWinBeansSvgaCallback implements a_2 {

    final LuckyWinBeansView view;

    LuckyWinBeansSvgaCallback(LuckyWinBeansView view) {
        this.view = view;
    }

    @Override
    public void a() {
        view.slideOut();
    }

    @Override
    public void a(int i, double v) {

    }

    @Override
    public void b() {

    }
}
