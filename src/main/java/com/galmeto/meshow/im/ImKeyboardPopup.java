package com.galmeto.meshow.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.bangim.chat.adapter.TopChangeListener;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.struct.RoomInfo2;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.room.poplayout.PopupWindowHelper;
import com.tencent.imsdk.TIMConversationType;

/**
 * The messages popup of a live room: the conversation list (MessageListPresenter) over the room's
 * root view, from which private and group chats open. The room's anchor is pinned at the top.
 */
public class ImKeyboardPopup implements PopContent {

    /**
     * Where a chat screen was opened from.
     */
    public enum ImPageMode {
        DEFAULT, NEWS, NAMECARD
    }

    /**
     * Options for one chat window opened from the list.
     */
    public static class ImInputOptions {
        public ImPageMode mode = ImPageMode.DEFAULT;
        public boolean focusable;
        public boolean dismissOnTouch = true;

        public void setDismissOnTouch(boolean dismissOnTouch) {
            this.dismissOnTouch = dismissOnTouch;
        }

        public void setFocusable(boolean focusable) {
            this.focusable = focusable;
        }
    }

    /**
     * Options for the list: an active list has no title bar of its own; a silent one opens no chat
     * by itself.
     */
    public static class ImPopupOptions {
        public boolean active;
        public boolean silent;

        public void setActive(boolean active) {
            this.active = active;
        }

        public void setSilent(boolean silent) {
            this.silent = silent;
        }
    }

    private final Context context;
    private final View rootView;
    private final ImInputOptions chatOptions = new ImInputOptions();
    private final ImPopupOptions options = new ImPopupOptions();
    private final PopupWindowHelper popup;
    private MessageListPresenter presenter;
    private TopChangeListener dismissCallback;
    private RoomInfo3 currentUser;

    public ImKeyboardPopup(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        popup = new PopupWindowHelper(rootView);
    }

    public ImInputOptions getChatOptions() {
        return chatOptions;
    }

    public ImPopupOptions getOptions() {
        return options;
    }

    public void setDismissCallback(TopChangeListener dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * The room's anchor becomes the pinned conversation of the list.
     */
    public void setConversation(RoomInfo2 room) {
        if (room == null) {
            return;
        }
        setConversationTarget(room.getAnchorId(), room.getTitle());
        currentUser.setPortraitUrl(room.getCoverUrl());
    }

    /** The user (a room's actor) whose conversation the list pins. */
    public void setConversationTarget(long userId, String nickname) {
        currentUser = new RoomInfo3();
        currentUser.setUserId(userId);
        currentUser.setNickName(nickname);
        if (presenter != null) {
            presenter.setCurrentUser(currentUser);
        }
    }

    /** No conversation is pinned (the room has no actor info). */
    public void clearConversation() {
        currentUser = null;
        if (presenter != null) {
            presenter.setCurrentUser(null);
        }
    }

    private MessageListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new MessageListPresenter(context, rootView, null, options);
            presenter.setStateListener(isTop -> {
                if (!isTop) {
                    dismiss();
                }
            });
            if (currentUser != null) {
                presenter.setCurrentUser(currentUser);
            }
        }
        return presenter;
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        getPresenter();
        popup.show(this);
        popup.setOnDismissListener(() -> {
            if (dismissCallback != null) {
                dismissCallback.onTopChanged(false);
            }
        });
        popup.setFocusable(chatOptions.focusable);
        popup.getPopupWindow().setOutsideTouchable(chatOptions.dismissOnTouch);
        popup.showAtGravity(Gravity.BOTTOM);
    }

    /**
     * Shows the conversation list (reloaded from the IM conversations).
     */
    public void showPopup() {
        getPresenter().reloadConversations();
    }

    public void openC2cConversation(long userId) {
        getPresenter().openChat(userId, chatOptions, TIMConversationType.C2C);
    }

    public void onKeyboardChanged(boolean shown, int keyboardHeight) {
        if (presenter != null) {
            presenter.forwardChatState(shown, keyboardHeight);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void dismiss() {
        popup.dismiss();
    }

    /**
     * Closes the popup and releases the list; the next show builds a new one.
     */
    public void dismissInner() {
        dismiss();
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public boolean isFocusable() {
        return chatOptions.focusable;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return rootView.getHeight() > 0 ? rootView.getHeight() * 2 / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public int getAnimationStyle() {
        return 0;
    }

    @Override
    public View getView() {
        return getPresenter().getRootView();
    }

    /**
     * Nothing to free per showing: the list stays for the next one until dismissInner.
     */
    @Override
    public void release() {
    }
}
