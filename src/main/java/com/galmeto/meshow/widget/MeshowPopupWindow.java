/*
 * Subclass of KKPopupWindow whose only member is an override of dismiss.
 */
package com.galmeto.meshow.widget;

import com.galmeto.kkcommon.pop.KKPopupWindow;

public class MeshowPopupWindow extends KKPopupWindow {
    @Override
    public void dismiss() {
        throw null;
    }
}
