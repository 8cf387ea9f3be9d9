// Stand-in for XPopup (com.lxj.xpopup, not served): told when the navigation bar shows or hides.
package com.lxj.xpopup.util.e;

public interface OnNavigationBarListener {
    void onNavigationBarChange(boolean show);
}
