/*
 * Shows one info card per user on mic over a RelativeLayout, placing each card by a percentage
 * region of the container. Each card's name, follow and close buttons, cover and mute icon are
 * kept current as updates arrive. infoViews maps a user id to its MicSlot, and showOnlineMic
 * replaces any earlier card for the same user while carrying over its mute state. Batch mute and
 * cover updates arrive as maps and are posted to the main looper, where each one looks its slot up
 * again. setContainerSize must come before showOnlineMic, otherwise cards are laid out with zero
 * size.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.onmic.MicTemplateManager;
import com.galmeto.meshow.room.widget.MicCoverHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicInfoPanel {
    public static final String TAG = "mb";
    /**
     * Bound to the main looper; refresh updates and the async user-info result are applied through
     * it.
     */
    private final Handler mainHandler;
    private final RelativeLayout micInfoLayout;
    private RoomActionListener listener;
    /**
     * When true, each card shows a close button that asks for confirmation before passing the user
     * to the listener.
     */
    private boolean allowDownMic = false;
    /**
     * One slot per user id; a later showOnlineMic for the same id overwrites the entry.
     */
    private HashMap<Long, MicSlot> infoViews = new HashMap<>();
    /**
     * Pixel size that region percentages are taken from; both values are 0 until setContainerSize
     * is called.
     */
    private int containerWidth;
    private int containerHeight;

    public MicInfoPanel(View root) {
        Context context = root.getContext();
        mainHandler = new Handler(context.getMainLooper());
        micInfoLayout = root.findViewById(R.id.mic_info_layout);
    }

    public MicInfoPanel(View root, boolean allowDownMic) {
        this(root);
        this.allowDownMic = allowDownMic;
    }

    public void detachViews() {
        // Drops queued card updates and every card view; infoViews keeps its entries, so isEmpty
        // stays false until clearAll.
        mainHandler.removeCallbacksAndMessages(null);
        if (micInfoLayout != null) {
            micInfoLayout.removeAllViews();
        }
    }

    /**
     * Views of one card plus the state that decides which of them are visible.
     */
    static class MicSlot {
        TextView nameView1;
        TextView nameView2;
        View followView;
        View closeView;
        View itemView;
        long userId;
        ImageView audioMuteImage;
        private View rightMarginView;
        MicCoverHolder coverView;
        View mic1View;
        View mic2View;
        //绑定状态
        int state;
        // 0 表示静音
        int coverState = 1;

        /**
         * Looks up the card's child views, then shows the mic_1 group for state 1 or the mic_2
         * group for state 2; any other state leaves both as inflated. The mute indicator is then
         * drawn from coverState, which showOnlineMic may have carried over.
         */
        public void bind(long userId, int state) {
            this.state = state;
            this.userId = userId;
            mic1View = itemView.findViewById(R.id.mic_1);
            mic2View = itemView.findViewById(R.id.mic_2);
            nameView1 = (TextView) itemView.findViewById(R.id.name1);
            nameView2 = itemView.findViewById(R.id.name2);
            closeView = itemView.findViewById(R.id.mic_close);
            audioMuteImage = itemView.findViewById(R.id.kk_mic_client_audio_mute_img);
            followView = itemView.findViewById(R.id.follow);
            coverView = new MicCoverHolder(itemView.getContext(),itemView);
            rightMarginView = itemView.findViewById(R.id.right_margin);
            if (1 == state) {
                mic2View.setVisibility(View.GONE);
                mic1View.setVisibility(View.VISIBLE);
            } else if (2 == state) {
                mic2View.setVisibility(View.VISIBLE);
                mic1View.setVisibility(View.GONE);
            }
            refreshMuteIcon(coverState);
        }

        /**
         * 右边距点击效果
         */
        public void showRightMargin() {
            // Only state-1 cards have the follow button and right-margin pair; other cards return
            // unchanged.
            if (1 != this.state) {
                return;
            }
            rightMarginView.setVisibility(View.VISIBLE);
            followView.setVisibility(View.GONE);
        }

        public void showCloseButton() {
            closeView.setVisibility(View.VISIBLE);
        }

        public void showFollowButton() {
            if (1 != this.state) {
                return;
            }
            rightMarginView.setVisibility(View.GONE);
            followView.setVisibility(View.VISIBLE);
        }

        public void setMuteState(long userId, int isMute) {
            // Updates addressed to a different user are ignored.
            if (this.userId != userId) {
                return;
            }
            coverState = isMute;
            refreshMuteIcon(coverState);
        }

        public void hideMics() {
            mic1View.setVisibility(View.GONE);
            mic2View.setVisibility(View.GONE);
            refreshMuteIcon(coverState);
        }

        /**
         * A state of 0 shows the cover background and any other value hides it. The mute indicator
         * is redrawn afterwards because where it appears depends on the cover.
         */
        public void setCoverVisible(long state, long userId) {
            DebugLog.verbose(TAG, "setCoverView userId = " + this.userId + ",id =" + userId + " state = " + state);
            if (this.userId != userId || coverView == null) {
                return;
            }

            coverView.setBackgroundVisibility(state == 0 ? View.VISIBLE : View.GONE);
            refreshMuteIcon(coverState);
        }


        public void setCoverInfo(long id, String avatarUrl, int version) {
            if (this.userId != id) {
                return;
            }

            // The avatar is bound at 60 dp, and only while the cover background is visible.
            if (coverView.isBackgroundShown()) {
                coverView.bindCover(avatarUrl, AppUtils.dpToPxApp(60.0F), version, true, true);
                refreshMuteIcon(coverState);
            }
        }

        public void setNameText(String pCountryName) {
            // State-1 names go to name1 limited to 5 characters, state-2 names go to name2 limited
            // to 6, and other states set no text.
            if (state == 1) {
                String name = AppUtils.limitLength(pCountryName, 5);
                this.nameView1.setText(name);
            } else if (state == 2) {
                String name = AppUtils.limitLength(pCountryName, 6);
                this.nameView2.setText(name);
            }
        }


        /**
         * A value of 0 means muted. With the cover background visible, the cover shows the muted
         * look and the separate icon is hidden; otherwise the icon is visible only when pIsMute is
         * 0.
         */
        private void refreshMuteIcon(int pIsMute) {
            if (coverView != null && coverView.isBackgroundShown()) {
                if (coverView.isBackgroundShown()) {
                    coverView.onAudioMuted(pIsMute == 0);
                }
                audioMuteImage.setVisibility(View.GONE);
            } else if (audioMuteImage != null) {
                audioMuteImage.setVisibility(pIsMute == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void showOnlineMic(Long userId, MicTemplateManager.Region mic, int flags, boolean isInRoom) {
        DebugLog.verbose(TAG, "showOnlineMicInfo");

        MicSlot old = infoViews.get(userId);
        if (old != null) {
            // 之前有在麦
            if (old.itemView != null && micInfoLayout.indexOfChild(old.itemView) >= 0) {
                infoViews.remove(old);
                micInfoLayout.removeView(old.itemView);
            }
        }

        MicSlot slot = new MicSlot();
        // Keeps a known mute state across a re-layout; a user with no earlier card starts at 1,
        // which is not muted.
        slot.coverState = old != null ? old.coverState : 1;

        View view = LayoutInflater.from(micInfoLayout.getContext()).inflate(R.layout.kk_meshow_vert_mic_info_layout, micInfoLayout, false);
        // The region is converted to pixels before the view is added; see layoutMicInfo.
        layoutMicInfo(mic, (RelativeLayout.LayoutParams) view.getLayoutParams());
        micInfoLayout.addView(view);

        int pos = mic.pos;

        slot.itemView = view;

        // The region's showInfoState picks which name and mic group the card shows.
        slot.bind(userId, mic.showInfoState);

        // FLAG_ONE hides the mics on a yellow background, FLAG_TWO drops the background and keeps
        // the mics, and FLAG_NONE drops both. Any other value, such as FLAG_ALL, keeps the
        // layout's default background and mics.
        if (MicFlags.FLAG_ONE == flags) {
            slot.hideMics();
            slot.itemView.setBackgroundResource(R.drawable.kk_mic_info_bg_yellow);
        }
        if (MicFlags.FLAG_TWO == flags) {
            slot.itemView.setBackgroundResource(0);
        }
        if (MicFlags.FLAG_NONE == flags) {
            slot.itemView.setBackgroundResource(0);
            slot.hideMics();
        }

        if (allowDownMic) {
            slot.showCloseButton();
            // The user id travels in the view tag and reaches setRoomIdObject only after the
            // positive button is pressed.
            slot.closeView.setTag(userId);
            slot.closeView.setOnClickListener(v -> {
                KkDialog.KkDialogBuilder kkDialogBuilder = new KkDialog.KkDialogBuilder(micInfoLayout.getContext());
                kkDialogBuilder.setMessage(ResUtil.getString3(R.string.kk_sure_down_mic));
                kkDialogBuilder.setNegativeButton(ResUtil.getString3(R.string.kk_think_again),
                        (dialog, which) -> kkDialogBuilder.dismiss());
                kkDialogBuilder.setPositiveButton(ResUtil.getString3(R.string.kk_finish_mic), (dialog, which) -> {
                    kkDialogBuilder.dismiss();
                    if (listener != null) {
                        Object tag = v.getTag();
                        listener.setRoomIdObject((Long) tag);
                    }
                });
                kkDialogBuilder.show();
            });
        }
        // Reads slot.userId at click time and passes it on only if a listener is set.
        slot.followView.setOnClickListener(v -> {
            if (listener != null) {
                listener.setUserId(slot.userId);
            }
        });
        // Users already followed get the right margin instead of the follow button; this applies
        // to state-1 cards only.
        if (CommonSetting.getInstance().isFollowing(userId)) {
            slot.showRightMargin();
        }

        // The user's info loads asynchronously and is applied on the main thread. setCoverInfo
        // then does nothing unless the cover background is shown by that time.
        com.galmeto.kkcommon.room.RoomInfoCache.load(new com.galmeto.kkcommon.room.RoomInfoCache.LoadRequest(userId), it -> {
            mainHandler.post(() -> {
                slot.setNameText(it.getHometown());
                slot.setCoverInfo(userId, it.getName(), it.getVersion());
            });
        });

        infoViews.put(userId, slot);
    }

    public boolean isEmpty() {
        return infoViews.size() == 0;
    }

    public void refreshAudioMute(ConcurrentHashMap<Long, Integer> muteAudoInfos) {
        // Nothing is posted when there are no cards or no entries.
        if (infoViews == null || infoViews.isEmpty() || muteAudoInfos == null || muteAudoInfos.isEmpty()) {
            DebugLog.verbose(TAG, "refreshAudioMuteState  infoViewCache or muteAudoInfos == null ||  == 0");
            return;
        }

        if (mainHandler == null) {
            return;
        }

        for (Map.Entry<Long, Integer> entry : muteAudoInfos.entrySet()) {
            long userId = entry.getKey();
            int isMute = entry.getValue();
            DebugLog.verbose(TAG, "refreshAudioMuteState userId = " + userId + ",isMute = " + isMute);
            // Each entry is posted separately and looks up its slot only when it runs. A card
            // removed in the meantime is skipped, and a card replaced in the meantime gets the
            // update on its new slot.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MicSlot item = infoViews.get(userId);
                    if (item == null) {
                        return;
                    }
                    item.setMuteState(userId, isMute);
                }
            });
        }
    }

    public void setMicMode(int templateId) {
    }

    public void refreshCoverInfo(ConcurrentHashMap<Long, Long> coverInfos) {
        DebugLog.verbose(TAG, "freshOnlineMicInfo");
        if (infoViews == null || infoViews.isEmpty()) {
            DebugLog.verbose(TAG, "infoViewCache  == null ||  == 0");
            return;
        }

        if (mainHandler == null) {
            return;
        }

        if (coverInfos == null || coverInfos.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<Long, Long>> iterator = coverInfos.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, Long> entry = iterator.next();
            long userId = entry.getKey();
            long state = entry.getValue();
            DebugLog.verbose(TAG, "start set cover info userId = " + userId + ",state = " + state);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Looked up at run time for the same reason as in refreshAudioMute.
                    MicSlot item = infoViews.get(userId);
                    if (item == null) {
                        return;
                    }
                    item.setCoverVisible(state, userId);
                }
            });
        }
    }

    // 区域坐标按容器尺寸的百分比换算
    private void layoutMicInfo(MicTemplateManager.Region region, RelativeLayout.LayoutParams params) {
        // Region values are percentages of the container. For example, x=10, y=20, w=30, h=40 in a
        // 1080×1920 container give leftMargin 108, topMargin 384, width 324 and height 768.
        // Multiplying before dividing means only the final result is truncated.
        params.topMargin = region.y * containerHeight / 100;
        params.height = region.h * containerHeight / 100;
        params.leftMargin = region.x * containerWidth / 100;
        params.width = region.w * containerWidth / 100;
    }

    public void setContainerSize(int width, int height) {
        containerWidth = width;
        containerHeight = height;
    }

    public void setMicHighlight(boolean highlight, long micUserId) {
        MicSlot micSlot = infoViews.get(micUserId);
        if (micSlot != null) {
            // Only state-1 cards change: highlight shows the right margin, otherwise the follow
            // button returns. Users without a card are ignored.
            if (micSlot.state != 1) {
                return;
            }
            if (highlight)
                micSlot.showRightMargin();
            else
                micSlot.showFollowButton();
        }
    }

    /**
     * Bit values where FLAG_ALL is 3; the extract helpers return that bit's value (1 or 2) when it
     * is set, or 0.
     */
    public static class MicFlags {
        public static int FLAG_ONE = 1;
        public static int FLAG_TWO = 2;
        public static int FLAG_NONE = 0;
        public static int FLAG_ALL = FLAG_ONE | FLAG_TWO;


        public static int extractTwo(int flags) {
            return flags & FLAG_TWO;
        }

        public static int extractOne(int flags) {
            return flags & FLAG_ONE;
        }
    }

    /**
     * Unknown ids do nothing; the map entry is removed even when the layout is null.
     */
    public void removeMicInfo(long userId) {
        if (micInfoLayout != null) {
            MicSlot remove = infoViews.get(userId);
            if (remove != null) {
                micInfoLayout.removeView(remove.itemView);
            }
        }
        infoViews.remove(userId);
    }

    /**
     * Empties both the layout and the map; updates already posted then find no slot and return.
     */
    public void clearAll() {
        if (micInfoLayout != null) {
            micInfoLayout.removeAllViews();
        }

        if (infoViews != null) {
            infoViews.clear();
            DebugLog.verbose(TAG, "infoViewCache.clear");
        }
    }

    public void setListener(RoomActionListener l) {
        this.listener = l;
    }

    public void setLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        if (layoutParams == null || micInfoLayout == null) return;
        micInfoLayout.setLayoutParams(layoutParams);
    }
}
