/*
 * Lists the two actions a comment request can ask the detail view for.
 */
package com.galmeto.meshow.dynamic;

public enum CommentAction {
    /**
     * 仅显示键盘
     */
    showKeyboard,

    /**
     * 滑动列表到评论区
     */
    scrollToCommentArea,
}
