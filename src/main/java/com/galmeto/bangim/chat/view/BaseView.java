/*
 * Empty marker interface that ChatView and MessageView both extend as a shared supertype.
 */
package com.galmeto.bangim.chat.view;

public interface BaseView {
}
