package com.galmeto.meshow.room.overlay2;

/**
 * Events from room popups. RoomPopController wraps an implementation and forwards each event.
 */
public interface PopupListener {
    boolean isEnabled();

    public void onPrimaryAction();

    public void onSecondaryAction();

    public void onShowGuardInfo();

    public void dismiss();

    public void onUserSelected(long roomId, String with);

	void onShowBuy(int action, boolean data);

    /**
     * popup 关闭通知
     * 
     * @param action
     *            1: 信息弹出层, 2: 排行弹出层
     */
	void onPopupClosed(int action);

	void onCoinCountChanged(long customLiveCoinCount);
}
