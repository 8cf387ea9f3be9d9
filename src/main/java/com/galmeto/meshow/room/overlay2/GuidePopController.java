/*
 * Shows timed follow and gift guide pops after a room loads, through a PopupHelper that both pops
 * share. onRoomLoaded records the room, prefetches gift data, and posts two delayed tasks on the
 * inherited mainHandler. When a task fires, its pop checks that the user is not a guest, not in
 * their own room, and in a room with one of four source values before showing. Gift guide data is
 * fetched once and cached in giftGuide. If the data is still missing when the gift task fires, it
 * is fetched and the show is retried once the fetch succeeds.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.GiftGuideBean;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.poplayout.FollowGuidePop;
import com.galmeto.meshow.room.poplayout.GiftGuidePopup;

public class GuidePopController extends BasePanel implements RoomCallbacks.GiftListener {

    private FollowGuidePop followPop;
    private GiftGuidePopup giftPop;
    protected PopupHelper popManager;
    private SizeToggleListener popParent;
    /**
     * The runnables are created once and kept so that the same instances can be posted and later
     * removed.
     */
    private Runnable followTimeoutTask;
    private Runnable giftTimeoutTask;
    private Context context;
    private RoomInfo3 currentRoom;
    /**
     * True when the room id equals the user's id; it is updated only for a non-null room.
     */
    private boolean isSelfRoom;

    public GuidePopController(Context context, PopupHelper popHelper, SizeToggleListener listener) {
        this.followTimeoutTask = createFollowGuideTask();
        this.giftTimeoutTask = createGiftGuideTask();
        this.popManager = popHelper;
        this.popParent = listener;
        this.context = context;
    }

    private void scheduleFollowGuide() {
        // 180000 ms is 3 minutes after onRoomLoaded. A null mainHandler skips scheduling.
        ObjectUtils.ifNotEmpty(mainHandler, handler -> handler.postDelayed(followTimeoutTask, 180000));
    }

    private void scheduleGiftGuide() {
        // 240000 ms is 4 minutes, and this pop is scheduled only when AppSettings enables the gift
        // guide.
        if (AppSettings.getInstance().isGiftGuideEnabled()) {
            ObjectUtils.ifNotEmpty(mainHandler, handler ->
                    handler.postDelayed(giftTimeoutTask, 240000));
        }
    }

    // 关注引导
    private Runnable createFollowGuideTask() {
        return new Runnable() {
            @Override
            public void run() {
                showFollowGuide();
                if (mainHandler != null) {
                    // Removing itself also drops copies of this task still queued, such as one
                    // posted by a repeated onRoomLoaded.
                    mainHandler.removeCallbacks(this);
                }
            }
        };
    }

    private Runnable createGiftGuideTask() {
        return new Runnable() {
            @Override
            public void run() {
                showGiftGuide();
                if (mainHandler != null) {
                    mainHandler.removeCallbacks(this);
                }
            }
        };
    }

    private void showFollowGuide() {
        // Nothing is shown until onRoomLoaded has set a room.
        if (CommonSetting.getInstance().isGuest() || currentRoom == null
                || CommonSetting.getInstance().isFollowing(currentRoom.getRoomId())) {
            return;
        }

        if (isSelfRoom) {
            return;
        }
        final int roomMode = currentRoom.getRoomSource();

        // 只在这几种房间类型中显示
        if (roomMode != 9
                && roomMode != 23
                && roomMode != 24
                && roomMode != 31) {
            return;
        }
        // 不推荐关注
        if (!TextUtils.isEmpty(AppSettings.getInstance().getFollowIds())) {
            // Consulted only when a follow-id list is stored. A room in that list, or equal to the
            // user's own room id, gets no pop.
            if (AppSettings.getInstance().isFollowing(currentRoom.getRoomId())
                    || AppSettings.getInstance().getRoomId() == currentRoom.getRoomId()) {
                return;
            }
        }

        // The pop is created once and reused. Because popManager also serves the gift pop,
        // setPopView swaps in this content before each show.
        if (popManager != null) {
            if (followPop == null) {
                followPop = new FollowGuidePop(context, popManager, popParent);
            }
            popManager.setPopView(followPop);
            followPop.bindData(currentRoom);
            popManager.show(Gravity.BOTTOM);
            StatisticsReporter.report("300","follow_guide_pop_show");
        }
    }

    private void showGiftGuide() {
        if (CommonSetting.getInstance().isGuest() || currentRoom == null)
            return;
        if (isSelfRoom) {
            return;
        }
        final int roomMode = currentRoom.getRoomSource();
        // 送礼引导
        if (roomMode != 9
                && roomMode != 23
                && roomMode != 24
                && roomMode != 31) {
            return;
        }

        if (popManager != null) {
            if (giftPop == null) {
                giftPop = new GiftGuidePopup(context, popManager, popParent);
            }
            popManager.setPopView(giftPop);
            // Only the first entry of the cached list is shown. If a cached bean has an empty
            // list, requestGiftGuide fetches nothing, so no pop appears.
            if (giftGuide != null && giftGuide.value != null && !giftGuide.value.isEmpty()) {
                giftPop.bind(giftGuide.value.get(0), currentRoom);
                popManager.show(Gravity.BOTTOM);
                AppSettings.getInstance().onGiftGuideShown();
                StatisticsReporter.report("300", "gift_guide_pop_show");
            } else {
                requestGiftGuide(this::showGiftGuide);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clearing the cache makes the next onRoomLoaded fetch the data again.
        giftGuide = null;
    }

    @Override
    public void onRoomLoaded(RoomInfo3 room) {
        super.onRoomLoaded(room);
        currentRoom = room;
        // A null room clears currentRoom, so both pops return early, but it keeps the previous
        // isSelfRoom.
        if (room != null)
            isSelfRoom = room.getRoomId() == CommonSetting.getInstance().getUserId();
        // Prefetches the gift data so that the timed pop can show it immediately.
        requestGiftGuide(null);
        scheduleFollowGuide();
        scheduleGiftGuide();
    }

    @Override
    public void onTimer(boolean flag, long value) {
        // Dismisses whatever popManager shows, but only once a follow pop has been created; both
        // arguments are ignored.
        if (followPop != null) {
            if (this.popManager.isShowing()) {
                this.popManager.dismiss();
            }
        }
    }

    @Override
    public void onRoomResume() {
    }

    private GiftGuideBean giftGuide;

    private void requestGiftGuide(VoidCallback callback) {
        // Fetches only while nothing is cached. An error or an unsuccessful bean leaves the cache
        // empty and skips the callback.
        if (giftGuide == null) {
            ApiManager.getInstance().getGiftGuide("giftGuide", new ApiCallback<GiftGuideBean>() {
                @Override
                public void onSuccess(GiftGuideBean bean) {
                    if (bean.isSuccess()) {
                        giftGuide = bean;
                        if (callback != null) {
                            callback.run();
                        }
                    }
                }

                @Override
                public void onError(long l, String s) {

                }
            });
        }
    }


    @Override
    public void onStop() {

    }
}
