/*
 * Marker interface with no members that BasePresenter's view type must implement.
 */
package com.galmeto.kkcommon.ui;

public interface MvpView {
}
