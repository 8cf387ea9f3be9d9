package com.galmeto.kkcommon.room;

/**
 * Presenter contract for room fragments. sendRequest takes an already-built message string.
 */
public interface RoomCallback {
    // Panels implement only the callbacks they need, so every callback has an empty default; the
    // room controller (RoomControlProxy) implements all of them.

    default void init() {
    }

    default void sendRequest(String msg) {
        sendMessage(msg);
    }

    default void release() {
    }

    default void onDestroy() {
    }

    default void onViewCreated() {
    }

    /** The room (or its presenter) stops for good. */
    default void destroy() {
        onDestroy();
    }

    default void stop() {
    }

    /** A hint to the user (code and text). */
    default void showHint(int code, String hint) {
    }

    default void onError(int type, String msg) {
    }

    /** Sends a built socket message to the room. */
    default void sendMessage(String msg) {
    }

    default void onMessageSent(String content) {
        sendMessage(content);
    }

    default void exitRoom() {
    }

    default void onClose() {
    }

    default void showLogin() {
    }

    default void share(int type, String extra) {
    }

    default void forceReConnectSocket() {
    }

    default void endMic() {
    }

    default void closeMicLayout() {
    }

    /** A built request for the room states of users (10010365), sent to the room. */
    default void onRoomUserIds(String userIds) {
        sendMessage(userIds);
    }

    default void onOpen() {
    }

    default void onReconnect() {
    }

    default void onLoginSuccess() {
    }

    default void onOperationTip(int resId, String des) {
    }

    default void onRoomRefresh() {
    }

    default void onPanelHidden() {
    }
}
