package com.galmeto.meshow.push.bar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.sns.parser2.GiftSendMessage;
import com.galmeto.kkcommon.struct.DownloadResource;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkpush.room.BaseKKPushRoom;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.popup.GiftRecordPopup;
import com.galmeto.meshow.push.popup.MicListPopup;
import com.galmeto.meshow.push.popup.MorePopup;
import com.galmeto.meshow.push.streaminfo.StreamInfo;
import com.galmeto.meshow.room.overlay2.BasePanel;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;
import com.galmeto.meshow.room.overlay2.RoomControl;
import com.galmeto.meshow.room.poplayout.BeautyPop;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom bar of a push screen: mic, PK, gift record, beauty and more buttons. Every button opens
 * its popup in the shared popup helper, one popup at a time; the more button opens the action
 * panel (MorePopup), which drives the room through the host. It keeps the viewers who ask for the
 * mic, and those let on, for the mic panel (the room's 61000010/61000012, who left 61000013, who is
 * on 61000018).
 */
public class PushBottomBar extends BasePanel implements MicListPopup.MicListProvider, RoomCallbacks.RoomStateListener {
    protected Context context;
    protected View rootView;
    protected RoomControl host;
    protected PopupHelper popupManager;
    protected boolean allowMic;
    protected int menuMode;
    protected MorePopup actionPanel;
    protected View pkButton;
    protected View micButton;
    protected View micNumLayout;
    protected View micNumBackground;
    protected TextView micNumText;
    protected ImageView moreButton;
    protected View moreRedPoint;
    private BeautyPop beautyPop;
    private GiftRecordPopup giftRecordPopup;
    private MicListPopup micListPopup;
    /** Gifts received during this live, newest first. */
    private final List<StreamInfo> giftRecords = new ArrayList<>();
    private int giftCount;
    /** The viewers asking for the mic or on it (state 2), in the order they asked. */
    private final ArrayList<RoomMember> micUsers = new ArrayList<>();

    public PushBottomBar(Context context, View view, RoomControl host, PopupHelper popupHelper, boolean allowMic) {
        this.context = context;
        this.rootView = view;
        this.host = host;
        this.popupManager = popupHelper;
        this.allowMic = allowMic;
        pkButton = find(R.id.btn_pk);
        micButton = find(R.id.btn_mic_rl);
        micNumLayout = find(R.id.mic_num_layout);
        micNumBackground = find(R.id.mic_num_bg);
        micNumText = (TextView) find(R.id.mic_num_text);
        moreButton = (ImageView) find(R.id.btn_more);
        moreRedPoint = find(R.id.btn_more_red_point);
        click(micButton, v -> showMicPanel());
        // The host's exitRoom is the vert push screen's PK entry (its bar callbacks open the PK popup there).
        click(pkButton, v -> host.exitRoom());
        click(moreButton, v -> showMorePanel());
        click(find(R.id.beauty_btn), v -> showBeautyPanel());
        click(find(R.id.btn_gift_record), v -> showGiftRecords());
    }

    /** The bar of the program screen (its caller): no PK and no mic button (BottomPanelLite). */
    public static PushBottomBar createMultiAudioBar(Context context, View view, RoomControl host, PopupHelper popupHelper) {
        return new BottomPanelLite(context, view, host, popupHelper, false);
    }

    private View find(int id) {
        View v = rootView.findViewById(id);
        // A layout without the button gets a detached view, so the bar's calls stay valid.
        return v != null ? v : new View(context);
    }

    private static void click(View v, View.OnClickListener l) {
        v.setOnClickListener(l);
    }

    protected void showPopup(com.galmeto.kkcommon.pop.PopContent content) {
        if (popupManager == null) {
            return;
        }
        if (popupManager.isShowing()) {
            popupManager.dismiss();
        }
        popupManager.show(content);
        popupManager.showAtGravity(Gravity.BOTTOM);
    }

    /** The mic panel: the mic linking switch (a bar that allows no mic keeps it off) and the users on the mic. */
    public void showMicPanel() {
        if (micListPopup == null) {
            micListPopup = new MicListPopup(context, this, !allowMic);
            micListPopup.setMicListener(host);
        }
        micListPopup.setMicUsers(micUsers);
        showPopup(micListPopup);
    }

    @Override
    public ArrayList<RoomMember> getMicUsers() {
        return micUsers;
    }

    /** A viewer asked for the mic, or was let on: he takes his row in the mic panel. */
    public void onMicRequest(RoomMember member) {
        runOnMainThread(() -> {
            micUsers.removeIf(m -> m.getUserId() == member.getUserId());
            micUsers.add(member);
            showMicUsers();
        });
    }

    /** The room's mic mode (61000003): the mic panel's switch follows it, so it can be turned off again. */
    @Override
    public void onVisibilityChanged(boolean micMode) {
        runOnMainThread(() -> {
            if (micListPopup != null) micListPopup.setMicEnabled(micMode);
        });
    }

    /** A viewer left the mic or its queue (taken back, refused or taken off). */
    @Override
    public void onRankChanged(long userId, int reason) {
        runOnMainThread(() -> {
            micUsers.removeIf(m -> m.getUserId() == userId);
            if (micListPopup != null) micListPopup.removePendingUp(userId);
            showMicUsers();
        });
    }

    /** The users on the mic now: their rows show them on (state 2). */
    @Override
    public void onMembersChanged(long fullScreen, ArrayList<Long> positions, ArrayList<Long> hide) {
        runOnMainThread(() -> {
            for (RoomMember m : micUsers) {
                if (positions.contains(m.getUserId())) {
                    m.state = 2;
                    if (micListPopup != null) micListPopup.removePendingUp(m.getUserId());
                }
            }
            showMicUsers();
        });
    }

    private void showMicUsers() {
        if (micListPopup != null) micListPopup.setMicUsers(micUsers);
    }

    public void showMorePanel() {
        ensureActionPanel();
        actionPanel.setMode(menuMode);
        showPopup(actionPanel);
    }

    public void setMenuMode(int mode) {
        menuMode = mode;
        if (actionPanel != null) {
            actionPanel.setMode(mode);
        }
    }

    protected void ensureActionPanel() {
        if (actionPanel == null) {
            actionPanel = new MorePopup(context, popupManager.getAnchorView(), host, allowMic);
        }
    }

    /** The mic state changed: the action panel shows the new switch. */
    public void onPanelUpdate() {
        if (actionPanel != null) {
            actionPanel.refreshMicSwitch();
        }
    }

    /** Camera, flash or mirror changed: the action panel shows the new switches. */
    public void refreshBar() {
        if (actionPanel != null) {
            actionPanel.refreshFlipSwitch();
            actionPanel.refreshFlashSwitch();
            actionPanel.refreshSwitchVisibility();
        }
    }

    public void showBeautyPanel() {
        if (beautyPop == null) {
            beautyPop = new BeautyPop(context, new BeautyPop.BeautyPopListener() {
                @Override
                public void onBeautyChanged(int index, int value) {
                    if (context instanceof BaseKKPushRoom) {
                        ((BaseKKPushRoom) context).setBeautyPara(value, index);
                    }
                }

                @Override
                public void onFilterSelected(String name, int value) {
                    if (context instanceof BaseKKPushRoom) {
                        ((BaseKKPushRoom) context).setBeautyFilter(name, value);
                    }
                }

                @Override
                public void onEmotionSelected(DownloadResource emotionData) {
                    if (context instanceof BaseKKPushRoom) {
                        ((BaseKKPushRoom) context).setBeautyFaceStick(emotionData == null ? null : emotionData.getBaseName());
                    }
                }
            }, true);
        }
        showPopup(beautyPop);
    }

    public void showGiftRecords() {
        if (giftRecordPopup == null) {
            giftRecordPopup = new GiftRecordPopup(context);
        }
        giftRecordPopup.setGifts(new ArrayList<>(giftRecords));
        showPopup(giftRecordPopup);
    }

    /** Keeps a received gift for the gift record popup. */
    public void addGiftRecord(GiftSendMessage message) {
        if (message == null) {
            return;
        }
        StreamInfo info = new StreamInfo();
        info.name = message.getSenderInfo() != null ? message.getSenderInfo().getNickName() : "";
        info.port = message.getGiftCount();
        info.address = message.getGiftName();
        info.totalBytes = System.currentTimeMillis();
        info.elapsedTime = message.getSendPrice();
        giftRecords.add(0, info);
        runOnMainThread(() -> {
            if (giftRecordPopup != null && popupManager != null && popupManager.getContent() == giftRecordPopup) {
                giftRecordPopup.setGifts(new ArrayList<>(giftRecords));
            }
        });
        setGiftCount(giftCount + 1);
    }

    public void setGiftCount(int count) {
        giftCount = count;
    }

    public void setMoreRedPointVisible(boolean visible) {
        runOnMainThread(() -> moreRedPoint.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    /** Clears the new-item mark on the more button once its content was used. */
    public void clearStub() {
        setMoreRedPointVisible(false);
    }

    public void dismissPopup() {
        if (popupManager != null && popupManager.isShowing()) {
            popupManager.dismiss();
        }
    }

    @Override
    public void destroy() {
        dismissPopup();
        if (actionPanel != null) {
            actionPanel.release();
        }
        giftRecords.clear();
        super.destroy();
    }
}
