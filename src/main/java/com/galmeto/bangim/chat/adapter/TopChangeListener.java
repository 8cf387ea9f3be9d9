/*
 * Callback for when a conversation's pinned flag changes.
 */
package com.galmeto.bangim.chat.adapter;

public interface TopChangeListener {
    /**
     * 置顶标志位改变
     */
    void onTopChanged(boolean isTop);
}
