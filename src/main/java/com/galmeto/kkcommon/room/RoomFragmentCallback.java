/*
 * What a room fragment exposes to the room screen: lifecycle and room-state hooks, share entry
 * points, layout and back-key handling, and a set of dispatch methods. BaseRoomFragment implements
 * every method, mostly as empty hooks, and each dispatch method calls its matching hook.
 */
package com.galmeto.kkcommon.room;

import android.content.Intent;
import android.widget.RelativeLayout;

public interface RoomFragmentCallback {

    /**
     * BaseRoomFragment posts this to its handler and reads rs as the room state, treating 0 and
     * nonzero values differently.
     */
    void onRoomInfoCallback(int rs, boolean isPopup, long roomId, int rst);

    int getRoomTypeCode();

    void onNewRoomIntent(Intent data, boolean b);

    void onTabSelected(int tabIndex);

    boolean onBackPressed(boolean activityWillFinish);

    void onRoomEnter();

    void onRoomInited();

    void onRoomRefresh();

    void onRoomStart();

    void showSharePopup();

    void onPageShow();

    void onPageHide();

    void onRefresh ();

    void onRoomIdChanged(long roomId);

    int getRoomMode();

    void switchRoom(long roomId, int rs, int st);

    void onRoomLeave();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * BaseRoomFragment ignores params and returns new ones.
     */
    RelativeLayout.LayoutParams buildLayoutParams(RelativeLayout.LayoutParams params);

    void onRoomStop();

    void onClose();

    void onRoomResume();

    void onRoomPause();

    void onRoomCreated();

    /**
     * In BaseRoomFragment, isPop arrives as gift_type.
     */
    void showSharePanel(int isPop, String str);

    void onRoomDestroy();

    // Room events as the room activity sends them to every active fragment (RoomEventBroadcaster).

    void dispatchStart();

    void dispatchStop();

    void dispatchShow();

    void dispatchHide();

    void dispatchResume();

    void dispatchPause();

    void dispatchDestroy();

    void dispatchFinish();

    void dispatchNewIntent(Intent intent, boolean brandChanged);

    void dispatchTimer(long time);

    void dispatchMode(int modeId);

    void dispatchEvent(int roomState, boolean isPopup, long roomId, int rst);
}
