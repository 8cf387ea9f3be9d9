/*
 * Marker interface that extends BaseView and adds no methods of its own.
 */
package com.galmeto.bangim.chat.view;

public interface MessageView extends BaseView {
}
