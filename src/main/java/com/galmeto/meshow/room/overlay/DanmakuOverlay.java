/*
 * Shows chat lines, notices and gift announcements as scrolling items on a DanmakuView. The
 * constructor configures a DanmakuContext, prepares the view with an empty parser and starts the
 * view once it reports prepared. Incoming chat, notice and gift messages become display text and
 * go through sendChat or sendGift to showText. createDanmaku then builds a colored item, which is
 * posted through the handler so the view receives addDanmaku on the handler's thread. Pause and
 * resume follow the room lifecycle, and destroy releases the view and drops queued messages.
 */
package com.galmeto.meshow.room.overlay;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.chat.EmoManager;
import com.galmeto.kkcommon.room.gift.GiftAnimationTypeMapper;
import com.galmeto.kkcommon.sns.parser2.ChatMessageParser;
import com.galmeto.kkcommon.sns.parser2.GiftMessageParser;
import com.galmeto.kkcommon.sns.parser2.GiftSendMessage;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.BasePanel;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;

import java.io.InputStream;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.cocos2dx.lib.GiftAnimationType;

/**
 * 弹幕
 */
public class DanmakuOverlay extends BasePanel implements RoomCallbacks.LifecycleListener {
    private String tag = DanmakuOverlay.class.getSimpleName();
    private DanmakuView danmakuView;
    /**
     * Cache callback passed to setCacheStuffer; both hooks are empty, so items get no extra
     * handling before drawing or after release.
     */
    private master.flame.danmaku.danmaku.model.android.BaseCacheStuffer.Proxy danmakuListener = new master.flame.danmaku.danmaku.model.android.BaseCacheStuffer.Proxy() {
        @Override
        public void releaseResource(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {

        }

        @Override
        public void prepareDrawing(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku, boolean flag) {

        }
    };

    static {
        Color.parseColor("#ffc63d");
    }

    /**
     * Selects the text color in createDanmaku: chat color depends on whether the sender is the
     * current user, while gifts always use one gift color.
     */
    public enum DanmakuType {
        GIFT, CHAT
    }

    private master.flame.danmaku.danmaku.parser.BaseDanmakuParser danmakuParser;
    private master.flame.danmaku.danmaku.model.android.DanmakuContext danmakuContext;

    private Context context;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the overlay; message 1 carries one BaseDanmaku to add to the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.obj != null && msg.obj instanceof master.flame.danmaku.danmaku.model.BaseDanmaku) {
                        DebugLog.verbose(tag, "handler view add danmaku");
                    }
                    danmakuView.addDanmaku((master.flame.danmaku.danmaku.model.BaseDanmaku) msg.obj);
                    break;

            }
        }
    };

    public DanmakuOverlay(Context context, DanmakuView mView) {
        this.context = context;

        this.danmakuView = mView;

        // Settings go in before prepare at the end of the constructor, which receives this
        // context; duplicate merging is off, so identical lines from different senders each
        // appear.
        danmakuContext = master.flame.danmaku.danmaku.model.android.DanmakuContext.create();
        danmakuContext.setDanmakuStyle(2, new float[]{3.0f});
        danmakuContext.setDuplicateMergingEnabled(false);
        danmakuContext.setMaximumVisibleSizeInScreen(-1);
        danmakuContext.setScrollSpeedFactor(1.2f);


        danmakuContext.setCacheStuffer(new master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer(), danmakuListener);


        // The parser yields an empty Danmakus, so the view starts with no items and everything
        // shown arrives later through addDanmaku.
        danmakuParser = createParser(null);
        danmakuView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {
            @Override
            public void prepared() {
                // Starting inside prepared keeps start from running before the view has finished
                // preparing.
                danmakuView.start();
            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void danmakuShown(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {

            }

            @Override
            public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer value) {

            }
        });
        danmakuView.prepare(danmakuParser, danmakuContext);
        danmakuView.enableDanmakuDrawingCache(true);


    }

    /**
     * showText only posts items while danmakuView.isShown() is true.
     */
    public void startDanmaku() {
        danmakuView.show();
    }

    /**
     * The null and prepared checks make this a no-op after destroy or before the view is ready.
     */
    public void pauseDanmaku() {
        if (danmakuView != null) {
            if (danmakuView.isPrepared()) {
                danmakuView.pause();
            }
        }
    }

    /**
     * Only a prepared view that is actually paused is resumed; on a running view this does
     * nothing.
     */
    public void resumeDanmaku() {
        if (danmakuView != null) {
            if (danmakuView.isPrepared() && danmakuView.isPaused()) {
                danmakuView.resume();
            }
        }
    }

    public void stopDanmaku() {
        danmakuView.stop();
    }

    /**
     * Called only from destroy; nulling the view afterwards turns pause and resume into no-ops.
     */
    private void release() {
        if (this.danmakuView != null) {
            this.danmakuView.release();
            this.danmakuView = null;
        }
    }

    /**
     * The stream argument is not read: both paths return a parser whose parse returns a new empty
     * Danmakus.
     */
    private master.flame.danmaku.danmaku.parser.BaseDanmakuParser createParser(InputStream stream) {

        if (stream == null) {
            return new master.flame.danmaku.danmaku.parser.BaseDanmakuParser() {

                @Override
                protected master.flame.danmaku.danmaku.model.android.Danmakus parse() {
                    return new master.flame.danmaku.danmaku.model.android.Danmakus();
                }
            };

        }

        return new master.flame.danmaku.danmaku.parser.BaseDanmakuParser() {

            @Override
            protected master.flame.danmaku.danmaku.model.android.Danmakus parse() {
                return new master.flame.danmaku.danmaku.model.android.Danmakus();
            }
        };
    }

    /**
     * Gift lines pass a null name to showText.
     */
    public void sendGift(long senderId, String gift) {
        showText(senderId, null, gift, DanmakuType.GIFT);
    }

    public void sendChat(long senderId, String name, String chat) {
        showText(senderId, name, chat, DanmakuType.CHAT);

    }

    /**
     * Drops the line when the view is not shown, the text is null or empty, or the factory returns
     * no item; otherwise the item gets msg as its text and is queued.
     */
    private void showText(final long senderId, final String name, final String msg, final DanmakuType type) {

        if (danmakuView.isShown()) {
            if (!TextUtils.isEmpty(msg)) {
                master.flame.danmaku.danmaku.model.BaseDanmaku danmaku = createDanmaku(senderId, type);
                if (danmaku == null) {
                    return;
                }
                DebugLog.info(tag, "gift text color 2 = right??" + (danmaku.textColor == context.getResources().getColor(R.color.kk_danma_game_gift_text_color) ? "true" : " false"));

                danmaku.text = msg;
                postDanmaku(danmaku);
            }
        }


    }

    /**
     * Adds go through a handler message rather than straight to the view, so the view is reached
     * on the handler's looper; a null item is ignored.
     */
    private void postDanmaku(master.flame.danmaku.danmaku.model.BaseDanmaku item) {
        if (item == null) {
            return;
        }
        Message msg = handler.obtainMessage(1);
        msg.obj = item;
        handler.sendMessage(msg);
    }

    /**
     * Worked color choice: a CHAT item from the logged-in user's id gets the own-text color and
     * one from anyone else gets white; a GIFT item gets the gift color whoever sent it. Padding,
     * priority, size and shadow are the same for every item.
     */
    private master.flame.danmaku.danmaku.model.BaseDanmaku createDanmaku(long senderId, DanmakuType type) {
        master.flame.danmaku.danmaku.model.BaseDanmaku mDanmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
        if (mDanmaku == null)
            return null;
        if (type == DanmakuType.CHAT) {
            if (senderId == CommonSetting.getInstance().getCurrentUserId()) {
                mDanmaku.textColor = context.getResources().getColor(R.color.kk_danma_my_text_color);
            } else {
                mDanmaku.textColor = context.getResources().getColor(R.color.kk_background_white);
            }
        } else if (type == DanmakuType.GIFT) {
            mDanmaku.textColor = context.getResources().getColor(R.color.kk_danma_game_gift_text_color);
            DebugLog.info(tag, "gift text color 1 = right??" + (mDanmaku.textColor == context.getResources().getColor(R.color.kk_danma_game_gift_text_color) ? "true" : " false"));
        }


        mDanmaku.padding = 15;
        mDanmaku.priority = 1;

        // Scheduled 200 ms past the view's current time, so the item is placed just ahead of the
        // playback position.
        mDanmaku.setTime(danmakuView.getCurrentTime() + 200L);
        mDanmaku.isLive = true;
        mDanmaku.textSize = AppUtils.spToPx(context, 18.0f);
        mDanmaku.textShadowColor = context.getResources().getColor(R.color.kk_danma_my_text_alpha);
        mDanmaku.underlineColor = 0;

        return mDanmaku;
    }

    /**
     * Svip emotion messages are skipped and emoticons are stripped from the content. Nothing is
     * shown if the sender is null, the stripped text is empty or the sender's getHometown value is
     * empty.
     */
    public void onChatMessage(ChatMessageParser msg) {
        if (msg.isSvipEmotion()) {
            return;
        }
        UserInfo sender = msg.getSender();
        if (sender != null) {
            String chatMsg = msg.getContent();
            chatMsg = EmoManager.getStatic(context).removeEmos(chatMsg);
            if (!TextUtils.isEmpty(chatMsg) && !TextUtils.isEmpty(sender.getHometown())) {

                String nickName = sender.getHometown();
                // Values longer than four characters keep the first two and last two: "abcdefgh"
                // becomes "ab...gh", while a four-character value stays whole.
                if (nickName != null && nickName.length() > 4) {
                    nickName = nickName.substring(0, 2) + "..." + nickName.subSequence(nickName.length() - 2, nickName.length());
                }
                sendChat(sender.getUserId(), nickName + ":", chatMsg);
            }


        }


    }

    /**
     * Messages for one fixed gift id return at once, before any text is built. The sender's
     * getUserId decides the item color later, as a GIFT item.
     */
    public void onGiftMessage(GiftSendMessage msg, long currentUserId) {


        final int luxury = msg.getLuxury();
        msg.getGiftCount();

        final boolean hideGift = (msg.getGiftId() == 40000404);


        if (hideGift) {
            return;
        }


        UserInfo s = msg.getSenderInfo();
        UserInfo r = msg.getReceiverInfo();

        String text = null;
        long id = s.getUserId();
        // When the receiver is currentUserId, the text is sender, send-out string, count, unit and
        // gift name; otherwise the receiver's getHometown value follows the send-to string before
        // the count.
        if (r.getUserId() == currentUserId) {
            text = s.getHometown() + ResUtil.getString3(R.string.kk_send_out) + msg.getGiftCount() + msg.getUnit() + msg.getGiftName();
        } else {
            text = s.getHometown() + ResUtil.getString3(R.string.kk_send_to) + r.getHometown() + msg.getGiftCount() + msg.getUnit() + msg.getGiftName();
        }

        // When gift animation is disabled or external storage is not mounted, the text is posted
        // and the method ends here.
        if (hideGift || !CommonSetting.getInstance().isGiftAnimationEnabled() || !AppUtils.isExternalStorageMounted()) {
            sendGift(id, text);
            return;
        }

        // With animation enabled and storage mounted, a text line appears only when the gift has
        // no icon URL or its luxury maps to UNKNOWN, and then only if the logged-in user sent it;
        // any other gift posts nothing here.
        final GiftAnimationType animationType = GiftAnimationTypeMapper.toAnimationType(luxury);
        if (msg.getGiftIconUrl() == null
                || animationType == GiftAnimationType.UNKNOWN) {

            if (s.getUserId() == CommonSetting.getInstance().getCurrentUserId()) {
                sendGift(id, text);
            }
        }

    }

    /**
     * Notices are shown as chat items: the nickname is shortened like chat names, the content is
     * the text, and the color depends on whether senderId is the current user.
     */
    public void onNoticeMessage(GiftMessageParser msg) {

        String nickName = msg.getContent();
        String um = msg.getNickname();
        if (um != null && um.length() > 4) {
            um = um.substring(0, 2) + "..." + um.subSequence(um.length() - 2, um.length());
        }
        sendChat(msg.getSenderId(), um + ":", nickName);
    }

    /**
     * The view is released first and then every queued add is removed from the handler.
     */
    @Override
    public void destroy() {
        release();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        pauseDanmaku();
    }

    @Override
    public void onResume() {
        resumeDanmaku();
    }

    @Override
    public void onRoomLoaded(RoomInfo3 info) {
        //ignore
    }
}
