package com.galmeto.meshow.room.chat;

/**
 * Reports the chosen emoticon together with the id of the pager it came from.
 */
public interface OnEmoSelectListener {
   void onEmoSelect(String emo,int pagerId);
}
