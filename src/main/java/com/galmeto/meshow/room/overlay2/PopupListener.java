/*
 * Contract a popup uses to ask whether it may close and to report lifecycle, refresh, room and
 * toggle events back to its owner.
 */
package com.galmeto.meshow.room.overlay2;

public interface PopupListener {
    boolean canClose();

    public void onBegin();

    public void onEnd();

    public void onRefresh();

    public void dismiss();

    public void onRoomNamed(long roomId, String with);

	void onPopupToggled(int action, boolean data);

    /**
     * popup 关闭通知
     * 
     * @param action
     *            1: 信息弹出层, 2: 排行弹出层
     */
	void onPopupType(int action);

	void onRoomChanged(long userId);
}
