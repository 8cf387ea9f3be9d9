package com.galmeto.meshow.room.chat;

/**
 * Reports a tapped link in a chat line: its url (or content) and its link type.
 */
public interface OnEmoSelectListener {
   void onLinkClick(String content, int type);
}
