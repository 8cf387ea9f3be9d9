/*
 * Declares five popup lifecycle callbacks; only onBackPressed returns a value.
 */
package com.lxj.xpopup.d;

/**
 * Description: PopupView的显示生命周期回调
 */
public interface PopupCallback {
    void onCreated();

    void beforeShow();

    void onShow();

    void onDismiss();

    boolean onBackPressed();

}
