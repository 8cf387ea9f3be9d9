/*
 * Marker interface with no members that ties a presenter to its MvpView type.
 */
package com.galmeto.kkcommon.ui;

public interface MvpPresenter<V extends MvpView> {
}
