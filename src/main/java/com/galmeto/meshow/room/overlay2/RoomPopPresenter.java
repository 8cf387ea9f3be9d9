/*
 * Shows a member menu popup for a tapped user through a shared PopupHelper. It rebuilds
 * RoomMemMenuPop on every request, choosing its last flag from the radius, lastPosition and
 * whether the user is the room owner. The latest room info, set at construction and replaced on
 * each room load, feeds every new menu. Follow-state timer updates go to the most recent menu, and
 * destroy or room exit dismiss whatever the helper is showing.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;

/**
 * 用户管理虚拟层
 */
public class RoomPopPresenter extends BasePanel implements RoomCallbacks.GiftListener {

    private Context context;
    private PopupHelper popManager;
    private RoomMemMenuPop pop;
    private RoomMemMenuPop.UserSelectListener messageListener;
    private RoomMemMenuPop.MenuActionListener listener;

    /**
     * Chosen once at construction: false from the shortest constructor, otherwise the caller's
     * showMic.
     */
    private boolean isMicPop = false;

    private boolean isPreview;

    private boolean isDisplayed = false;
    /**
     * -1 means no position has been set. While it stays negative, a negative radius1 always gives
     * the preview flag.
     */
    private int lastPosition = -1;

    private RoomInfo3 roomInfo;

    public RoomPopPresenter(Context context, RoomCallback roomHelper,
                            RoomMemMenuPop.MenuActionListener listener, RoomMemMenuPop.UserSelectListener menuListener,
                            RoomInfo3 room, PopupHelper provider) {
        // Delegates with showMic false. The next constructor then adds previewPlayer false.
        this(context, roomHelper, listener, menuListener, room, provider, false);
    }

    public void showUserPop(UserInfo userInfo, int radius, int radius1, boolean isWideMic) {
        // The hometown is passed as the menu's location text.
        showPopup(userInfo.getHometown(), userInfo.getUserId(), userInfo.isVip(), userInfo, radius, radius1, isWideMic);
    }

    public RoomPopPresenter(Context context, RoomCallback roomHelper,
                            RoomMemMenuPop.MenuActionListener listener,
                            RoomMemMenuPop.UserSelectListener menuListener,
                            RoomInfo3 room, PopupHelper provider, boolean showMic) {
        this(context, roomHelper, listener, menuListener, room, provider, showMic, false);
    }

    public RoomPopPresenter(Context context, RoomCallback roomHelper,
                            RoomMemMenuPop.MenuActionListener listener,
                            RoomMemMenuPop.UserSelectListener menuListener,
                            RoomInfo3 room, PopupHelper provider, boolean showMic, boolean previewPlayer) {
        this.context = context;
        this.listener = listener;
        messageListener = menuListener;
        roomInfo = room;
        popManager = provider;
        isMicPop = showMic;
        isPreview = previewPlayer;
    }

    private void showPopup(String location, long id, boolean isVip, UserInfo userInfo, int radius, int radius1, boolean isWideMic) {
        // radius1 >= 0 uses isMicPop for the last flag. With radius1 < 0, isPreview is used when
        // lastPosition < 0 or the user is not the room id. For example, radius1 -1, lastPosition 2
        // and id equal to the room id gives isMicPop.
        if (radius1 >= 0) {
            pop = new RoomMemMenuPop(context, location, id, isVip, userInfo, roomInfo, radius, isMicPop, isMicPop);
        } else if (lastPosition < 0 || id != roomInfo.getRoomId()) {
            pop = new RoomMemMenuPop(context, location, id, isVip, userInfo, roomInfo, radius, isMicPop, isPreview);
        } else {
            pop = new RoomMemMenuPop(context, location, id, isVip, userInfo, roomInfo, radius, isMicPop, isMicPop);
        }

        pop.setOwnerMode(isWideMic);
        pop.setFullScreen(isDisplayed);
        pop.setProvider(popManager);
        pop.setActionListener(listener);
        pop.setUserSelectListener(messageListener);
        // The menu is fully configured before it is handed to the helper, then shown centered with
        // statistics recorded.
        popManager.show(pop);
        popManager.setStatInfo(StatisticsReporter.resolvePageId("300"), "303", context);
        popManager.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                boolean isMenuPop = popManager.getContent() instanceof RoomMemMenuPop;
            }
        });

        popManager.showAtGravity(Gravity.CENTER);
        StatisticsReporter.insertNormalPage(context, "303", "99");
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        this.roomInfo = roomInfo;
    }

    @Override
    public void onTimer(boolean followed, long userId) {
        // Only the last built menu receives the follow change. Before the first menu, nothing
        // happens.
        if (pop != null)
            pop.onFollowChanged(followed, userId);
    }

    @Override
    public void onRoomResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void destroy() {
        if (popManager != null && popManager.isShowing())
            popManager.dismiss();
    }

    @Override
    public void clearRoomId() {
        super.clearRoomId();
        // Dismissal only happens, and the exit statistic is only recorded, when the helper is
        // actually showing.
        if (popManager != null && popManager.isShowing()){
            popManager.dismiss();
            StatisticsReporter.insertNormalPage(context, "303", "97");
        }
    }

    public void setLastPosition(int position) {
        lastPosition = position;
    }
}
