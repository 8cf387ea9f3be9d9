/*
 * Manages the streamer's stickers: it fetches the room's available stickers once at construction,
 * lets the host pick one from a bottom popup, and shows picked stickers on a lazily inflated
 * overlay. Each change is broadcast as a room message and stored in PushSettings. The room sticker
 * data arrives asynchronously, so showPasterPopup and checkAndSendPasters park their work in
 * pendingAfterInit and pendingAfterLoad, which the request's success callback runs once and then
 * clears. On room load, saved stickers are filtered against the room's text and picture lists and
 * resent; drags and text edits change entries of pasterList in place before resending.
 */
package com.galmeto.meshow.push.bar;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;

import com.galmeto.kkcommon.callback.BiCallback;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.PasterInfo;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomPastersInfo;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.TaskQueueThread.Task2;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.kkpush.room.PushRoomController;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.pk.paster.PasterPopup;
import com.galmeto.meshow.room.dispatch.RoomMessageBuilder;
import com.galmeto.meshow.room.overlay2.PasterOverlay;

import java.util.ArrayList;
import java.util.Iterator;

public class PasterPanel extends com.galmeto.meshow.room.overlay2.PasterPanel {
    private static final String TAG = PasterPanel.class.getSimpleName();
    private PasterPopup pasterPopup;
    public BiCallback<Integer, String> inputCallback;
    private PushRoomController action;
    private RoomPastersInfo roomPasters;
    /**
     * Each slot holds at most one task, and a later assignment replaces an earlier one; both are
     * run and nulled only in requestPasters' success callback, so a failed request leaves them
     * pending.
     */
    private Task2 pendingAfterInit, pendingAfterLoad;
    private PopupHelper popupManager;
    /**
     * The current sticker list: a fresh one-item list after a popup pick, or the list read from
     * PushSettings on room load; position and text updates edit its entries directly.
     */
    private ArrayList<PasterInfo> pasterList;

    private PasterPopup.Callback2 popupListener = new PasterPopup.Callback2() {
        @Override
        public void onPasterSelected(PasterInfo pasterInfo) {
            if (popupManager != null && popupManager.isShowing()) {
                popupManager.dismiss();
            }
            if (pasterInfo != null) {
                // A pick replaces the whole current list with one new PasterInfo built from the
                // selection, so this path always shows and broadcasts exactly one sticker.
                pasterList = new ArrayList<>();
                PasterInfo newPaster = new PasterInfo(pasterInfo);
                pasterList.add(newPaster);
                //添加贴纸并通知直播间内其他用户
                showPasters(pasterList);

                StatisticsReporter.insertRemark("pasters_pop_page", "pasterSelect", "pasterId", pasterInfo.id + "");
            }
        }

        @Override
        public void onCancel() {
            if (popupManager != null && popupManager.isShowing()) {
                popupManager.dismiss();
            }
        }
    };

    private PasterPanel2.PasterActionListener viewListener = new PasterPanel2.PasterActionListener() {
        @Override
        public void onPasterDragEnd(int pasterId, float left, float top) {
            if (!isActive()) {
                return;
            }
            Log.d(TAG, "onPositionChange pasterId = " + pasterId + " left = " + left + " top  = " + top);
            // Only ids present in pasterList are updated and broadcast; a drag of an unknown id is
            // logged and dropped.
            if (updatePasterPosition(pasterId, left, top)) {
                //显示图片的距离变化,通知其他人
                sendPasterSelect(pasterList);
            }
        }

        @Override
        public void onPasterRemove(int pasterId) {
            // Removal works on the list from PushSettings, not on the pasterList field (the local
            // shadows it); the first entry with a matching id is removed, and the list is
            // broadcast and stored even when nothing matched.
            ArrayList<PasterInfo> pasterList = PushSettings.getInstance().getPasterInfos();
            //移除相应id的贴纸
            int indexToRemove = -1;
            if (pasterList != null && pasterList.size() > 0) {
                for (int i = 0; i < pasterList.size(); i++) {
                    int pId = pasterList.get(i).id;
                    if (pasterId == pId) {
                        indexToRemove = i;
                        break;
                    }
                }
            }
            if (indexToRemove >= 0) {
                if (pasterList != null) {
                    pasterList.remove(indexToRemove);
                }
            }
            //通知其他人
            sendPasterSelect(pasterList);
        }

        @Override
        public void onPasterClick(int pasterId, String defaultText) {
            // A tap hands the sticker id and its current text to inputCallback; the edited text
            // comes back through onPasterInputOk.
            ObjectUtils.ifNotEmpty(inputCallback, p1 -> p1.accept(pasterId, defaultText));
        }
    };

    public PasterPanel(Context context, View rootView, PopupHelper popupManager, PushRoomController action, BiCallback<Integer, String> inputTextCallback) {
        super(context, rootView);
        this.popupManager = popupManager;
        this.action = action;
        this.inputCallback = inputTextCallback;

        // The fetch starts here; anything queued before it succeeds runs in its callback, and
        // there is no retry on error.
        requestPasters();
    }

    // 如果被选择，则直接发送。比如直播开始的时候，如果贴纸不为空，需要发送
    private void checkAndSendPasters() {
        if (!isActive()) {
            return;
        }

        pasterList = PushSettings.getInstance().getPasterInfos();
        Log.d(TAG, "checkIfNeedSendPasters pasterInfos = " + pasterList);
        // Nothing saved means nothing to filter or send.
        if (pasterList == null) return;
        if (roomPasters == null) {
            //还没有拉取到房间的贴纸数据,筛查工作延后
            pendingAfterLoad = new Task2() {
                @Override
                public void execute() {
                    filterPasters(roomPasters, pasterList);
                    if (pasterList.size() > 0) {
                        showPasters(pasterList);
                    }
                }
            };
        } else {
            filterPasters(roomPasters, pasterList);
            if (pasterList.size() > 0) {
                showPasters(pasterList);
            }
        }
    }

    private void requestPasters() {
        Log.d(TAG, "requestPasters");
        // 请求贴纸
        ApiManager.getInstance().getPasters(new ApiCallback<RoomPastersInfo>() {
            @Override
            public void onSuccess(RoomPastersInfo object) {
                Log.d(TAG, "requestPasters onResult roomPastersInfo = " + object);
                roomPasters = object;

                // The popup is filled before saved stickers are shown, because the tasks run in
                // this order.
                if (pendingAfterInit != null) {
                    pendingAfterInit.execute();
                    pendingAfterInit = null;
                }

                if (pendingAfterLoad != null) {
                    pendingAfterLoad.execute();
                    pendingAfterLoad = null;
                }
            }

            @Override
            public void onError(long code, String msg) {
                Log.d(TAG, "requestPasters onError code = " + code + " msg = " + msg);
            }
        });
    }

    /**
     * Broadcasts the list and persists it in PushSettings; both steps are skipped together if the
     * list or the controller is null.
     */
    private void sendPasterSelect(ArrayList<PasterInfo> pasterInfos) {
        if (!isActive()) {
            return;
        }
        Log.d(TAG, "sendPasterSelect pasterInfos = " + pasterInfos + " mAction = " + action);
        if (pasterInfos != null && action != null) {
            action.sendMessage(RoomMessageBuilder.buildPasterSelectMessage(pasterInfos));
            PushSettings.getInstance().setPasterInfos(pasterInfos);
        }
    }

    public void showPasterPopup() {
        if (!isActive()) {
            return;
        }
        if (popupManager != null && context != null) {
            // Any popup already open in the shared helper is dismissed before this one is shown.
            if (popupManager.isShowing()) {
                popupManager.dismiss();
            }
            if (pasterPopup == null) {
                pasterPopup = new PasterPopup(context, popupListener);
            }

            popupManager.show(pasterPopup);
            popupManager.showAtGravity(Gravity.BOTTOM);

            if (roomPasters != null) {
                pasterPopup.setPasters(roomPasters);
            } else {
                //如果房间贴纸没有拉下数据，pasterPopup就无法获取贴纸数据
                pendingAfterInit = new Task2() {
                    @Override
                    public void execute() {
                        pasterPopup.setPasters(roomPasters);
                    }
                };
            }
        }
    }

    @Override
    public void destroy() {
        // Dropping the pending tasks means a late fetch result runs nothing after destroy.
        super.destroy();
        inputCallback = null;
        pendingAfterInit = null;
        pendingAfterLoad = null;
    }

    public void showPasters(ArrayList<PasterInfo> pasterInfos) {
        if (!isActive()) {
            return;
        }
        // Inflation, display and broadcast run together on the main thread. sendPasterSelect checks
        // isActive again at that point.
        runOnMainThread(() -> {
            initPasterView();
            ObjectUtils.ifNotEmpty(pasterView, p -> p.showPasters(pasterInfos));

            sendPasterSelect(pasterInfos);
        });
    }

    @Override
    protected void initPasterView() {
        if (!isActive()) {
            return;
        }
        // A non-null pasterRootView marks the stub as already inflated, so inflate() runs only
        // once.
        if (pasterRootView == null) {
            ViewStub stub = rootView.findViewById(R.id.stub_paster_view);
            stub.inflate();
            pasterRootView = rootView.findViewById(R.id.paster_root);
            pasterView = getPasterView();
            Log.d(TAG, "checkInit init end");
        }
    }


    @Override
    protected PasterOverlay getPasterView() {
        // The overlay needs the inflated root, so it returns null until initPasterView has run.
        if (pasterView == null && context != null && pasterRootView != null) {
            pasterView = new PasterPanel2(context, pasterRootView, viewListener);
        }
        return pasterView;
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        super.onRoomLoaded(roomInfo);

        // 房间加载的时候，统一发一次贴纸
        checkAndSendPasters();
    }

    @Override
    public void onRoomSwitched(RoomInfo3 roomInfo) {
        super.onRoomSwitched(roomInfo);
        // A deferred saved-sticker task from the previous room is dropped, but a pending popup
        // fill is kept.
        pendingAfterLoad = null;
    }

    // 过滤掉不在该房间的贴纸
    private void filterPasters(RoomPastersInfo roomPastersInfo, ArrayList<PasterInfo> pasterInfos) {
        if (roomPastersInfo == null || pasterInfos == null || pasterInfos.size() == 0) {
            return;
        }

        for (Iterator<PasterInfo> it = pasterInfos.iterator(); it.hasNext(); ) {
            PasterInfo info = it.next();
            boolean contains = (roomPastersInfo.textPasterList != null && roomPastersInfo.textPasterList.contains(info)) ||
                    (roomPastersInfo.picturePasterList != null && roomPastersInfo.picturePasterList.contains(info));

            if (!contains) {
                it.remove();
            }
        }
    }

    /**
     * Updates only the first entry with the id and reports whether one was found.
     */
    private boolean setDefaultText(int pasterId, String defaultText) {
        if (pasterList != null && pasterList.size() > 0) {
            for (PasterInfo pasterInfo : pasterList) {
                if (pasterInfo.id == pasterId) {
                    pasterInfo.defaultText = defaultText;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same lookup as setDefaultText; the coordinates are stored as given by the overlay.
     */
    private boolean updatePasterPosition(int pasterId, float left, float top) {
        if (pasterList != null && pasterList.size() > 0) {
            for (PasterInfo pasterInfo : pasterList) {
                if (pasterInfo.id == pasterId) {
                    pasterInfo.posX = left;
                    pasterInfo.posY = top;
                    return true;
                }
            }
        }
        return false;
    }

    //主播为文字贴纸输入文字后
    public void onPasterInputOk(int pasterId, String defaultText) {
        Log.d(TAG, "onPasterInputOk pasterId = " + pasterId + " content = " + defaultText);
        // An unknown id changes nothing and sends nothing; otherwise the whole list is shown and
        // broadcast again.
        if (setDefaultText(pasterId, defaultText)) {
            showPasters(pasterList);
        }
    }
}
