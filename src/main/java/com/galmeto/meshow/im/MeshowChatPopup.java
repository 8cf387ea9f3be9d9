/*
 * Adapts an ImDetailPopup to the PopContent contract and passes the chat work to it. Layout
 * queries return full-screen size, zero x offset, a fixed animation and no background. Both
 * constructors create the presenter with auto-scroll on, and the activity calls the public methods
 * to pass lifecycle, scroll and result events through. The top-change listener is handed over only
 * inside getView, so setListener must be called first.
 */
package com.galmeto.meshow.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.bangim.chat.adapter.PrivateChatSettingView;
import com.galmeto.bangim.chat.adapter.TopChangeListener;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.R;
import com.tencent.imsdk.TIMConversationType;

public class MeshowChatPopup implements PopContent {
    protected ImDetailPopup presenter;
    private Context context;
    protected TopChangeListener listener;

    /**
     * Also registers a close listener on the presenter; the other constructor leaves it unset.
     */
    public MeshowChatPopup(String toId, Context context, TIMConversationType conversationType, ImDetailPopup.ImDetailCloseListener closeListener) {
        this.context = context;
        presenter = new ImDetailPopup(this.context, toId, conversationType);
        presenter.setCloseListener(closeListener);
        presenter.setAutoScroll(true);
    }

    public MeshowChatPopup(String identify, Context context, TIMConversationType conversationType) {
        this.context = context;
        presenter = new ImDetailPopup(this.context, identify, conversationType);
        presenter.setAutoScroll(true);
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setMode(ImKeyboardPopup.ImPageMode mode) {
        // Unlike updateState and forwardActivityResult, this and the other unguarded methods rely
        // on the presenter that both constructors assign.
        presenter.setPageMode(mode);
    }

    public void updateState(boolean focus, int scrollState) {
        if (presenter != null) {
            presenter.onListScrolled(focus, scrollState);
        }
    }

    @Override
    public int getYOffset() {
        // A smart bar takes its extra height off too. Example: screen height 1920, density 3 and
        // no smart bar give 1920 - 480 = 1440.
        int offset = AppUtils.hasSmartBar() ? CommonConfig.extraHeight : 0;
        return CommonConfig.fallbackScreenHeight - (int) (CommonConfig.density * 160.0F) - offset;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public boolean isFocusable() {
        return false;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    public void onHide() {
        presenter.clearMessages();
    }

    public void onShow() {
        presenter.hideKeyboard();
    }

    public void refreshMessages() {
        ObjectUtils.ifNotEmpty(presenter, ImDetailPopup::updateSendButton);
    }

    @Override
    public View getView() {
        // The listener is read here rather than in setListener, so a listener set after this call
        // never reaches the presenter.
        presenter.setGiftCallback(listener);
        return presenter.getRootView();
    }

    public void loadNewerMessages() {
        ObjectUtils.ifNotEmpty(presenter, ImDetailPopup::pickImage);
    }

    public void loadOlderMessages() {
        ObjectUtils.ifNotEmpty(presenter, ImDetailPopup::refreshList);
    }

    public void onPause() {
        presenter.loadHistory();
    }

    @Override
    public void release() {
        // The closed chat stops listening for messages, so it marks its conversation read no more.
        presenter.destroy();
    }

    public void setSettingCallback(PrivateChatSettingView.StateListener settingCallback) {
    }

    public void setPresenterCallback(ImDetailPopup.ImDetailActionListener actionListener) {
        presenter.setActionListener(actionListener);
    }

    public void setLoading(boolean loading) {
        // The activity passes the blocked flag from the settings view here, so the loading
        // argument shows or hides the shield tip.
        presenter.showShieldTip(loading);
    }

    public void setListener(TopChangeListener listener) {
        this.listener = listener;
    }
}
