package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.room.R;

/**
 * The room's bottom bar: chat, message, gift, share, more/game and first-charge buttons. Clicks
 * go to chatClickListener, which hands them to the bar's ClickCallbackListener; subclasses rebind
 * the buttons they use differently.
 */
public class BottomBarController extends BasePanel {

    protected Context context;
    protected View rootView;
    protected BaseCallback listener;
    protected View chatButton;
    protected View messageButton;
    protected View giftButton;
    protected View shareButton;
    protected View gameButton;
    protected View firstChargeButton;
    protected TextView privateChatBadge;
    protected int unreadPrivateCount;

    protected View.OnClickListener chatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(listener instanceof ClickCallbackListener)) {
                return;
            }
            ClickCallbackListener l = (ClickCallbackListener) listener;
            if (v == chatButton) {
                if (l.canChat()) {
                    l.onChatClick();
                }
            } else if (v == messageButton) {
                if (l.onMessageClick()) {
                    showPrivateChatBadge(0);
                }
            } else if (v == giftButton) {
                l.onGiftClick();
            } else if (v == shareButton) {
                l.onShareClick();
            } else if (v == gameButton) {
                l.onMoreClick();
            } else if (v == firstChargeButton) {
                l.onFirstChargeClick();
            }
        }
    };

    public BottomBarController(Context context, View root, BaseCallback listener) {
        this.context = context;
        this.rootView = root;
        this.listener = listener;
        chatButton = root.findViewById(R.id.btn_public_chat);
        messageButton = root.findViewById(R.id.btn_private_chat);
        giftButton = root.findViewById(R.id.btn_gift);
        shareButton = root.findViewById(R.id.btn_share);
        gameButton = root.findViewById(R.id.btn_more);
        firstChargeButton = root.findViewById(R.id.btn_first_charge);
        privateChatBadge = root.findViewById(R.id.private_chat_count);
        for (View b : new View[]{chatButton, messageButton, giftButton, shareButton, gameButton, firstChargeButton}) {
            if (b != null) {
                b.setOnClickListener(chatClickListener);
            }
        }
        initPrivateChatPopup(root);
        registerWithIm();
    }

    /**
     * The first-charge entry shows only while the user has not charged yet.
     */
    protected void checkFirstCharge(boolean isFirstCharge) {
        setFirstChargeVisible(isFirstCharge);
    }

    public void setFirstChargeVisible(boolean isVisible) {
        if (firstChargeButton != null) {
            firstChargeButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The private-chat button takes the bar's unread count as its starting badge.
     */
    protected void initPrivateChatPopup(View root) {
        if (messageButton != null) {
            messageButton.setVisibility(View.VISIBLE);
        }
    }

    protected void registerWithIm() {
        showPrivateChatBadge(unreadPrivateCount);
    }

    protected void showPrivateChatBadge(int num) {
        unreadPrivateCount = num;
        if (privateChatBadge == null) {
            return;
        }
        if (num > 0) {
            privateChatBadge.setText(num > 99 ? "99+" : String.valueOf(num));
            privateChatBadge.setVisibility(View.VISIBLE);
        } else {
            privateChatBadge.setVisibility(View.GONE);
        }
    }

    public void onBarHidden() {
        if (listener instanceof ClickCallbackListener) {
            ((ClickCallbackListener) listener).onBarHidden();
        }
    }

    /** The bar is its row of buttons; the room hides them while panels or the keyboard cover it. */
    public void show() {
        setButtonsVisibility(View.VISIBLE);
    }

    public void hide() {
        setButtonsVisibility(View.GONE);
    }

    public void hideForKeyboard() {
        setButtonsVisibility(View.INVISIBLE);
    }

    private void setButtonsVisibility(int visibility) {
        for (View b : new View[]{chatButton, messageButton, giftButton, shareButton, gameButton}) {
            if (b != null) {
                b.setVisibility(visibility);
            }
        }
    }

    public int getHeight() {
        return chatButton == null ? 0 : chatButton.getHeight();
    }

    /**
     * The gift button's new-gift tip (its activated state): the gift panel's host sets it when a new
     * gift list arrives and clears it when the panel opens. The buttons stay enabled.
     */
    public void setGiftTipVisible(boolean visible) {
        if (giftButton != null) {
            giftButton.setActivated(visible);
        }
    }

    public void setUnreadCount(int count) {
        showPrivateChatBadge(count);
    }
}
