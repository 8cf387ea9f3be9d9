/*
 * Shows user messages as moving danmaku rows over a room view, each with an avatar, a name, a
 * level icon and the message text, using DanmakuFlameMaster. showMessage first runs lazyInit,
 * which inflates a ViewStub and configures the DanmakuContext. preloadAvatar then turns the parser
 * into a ContactInfo and gets an avatar: it decodes a placeholder drawable right away, or posts an
 * AvatarLoadTask whose Glide listener calls back into addDanmakuMessage. addDanmakuMessage stores
 * the message as JSON text and the bitmap as the item's tag, and the cache stuffer reads both back
 * when it binds each row. Room loads and switches clear the screen, and release stops the view and
 * the handler.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.sns.parser2.UserInfoParser;
import com.galmeto.kkcommon.struct.ContactInfo;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;

import master.flame.danmaku.ui.widget.DanmakuView;

@NBSInstrumented
public class DanmakuLayer extends BasePanel {
    static final String TAG = "ma";
    /**
     * When true, lazyInit skips setting the initial bottom margin.
     */
    private boolean hidden;
    private DanmakuView danmakuView;

    private View rootView;

    private master.flame.danmaku.danmaku.model.android.DanmakuContext danmakuContext;
    private Handler handler;

    private ViewStub stubView;
    private View view;

    /**
     * Its only use here is as the distance that lazyInit passes to setBottomMargin.
     */
    private int maxDanmakuCount;
    /**
     * Package-visible so that AvatarLoadTask can build its Glide request from it.
     */
    Context context;
    /**
     * Cached from rootView on the first setBottomMargin that finds the view, then reused.
     */
    private android.widget.RelativeLayout.LayoutParams layoutParams;

    /**
     * Only locates the stub, so nothing is inflated until the first showMessage or
     * setBottomMargin.
     */
    public DanmakuLayer(Context context, View anchor, ChatItemBinder.ChatEventListener listener,
                        int maxDanmakuCount, boolean hidden) {
        this.context = context;
        this.view = anchor;
        // The Handler binds to the constructing thread's looper, and each AvatarLoadTask runs
        // there.
        this.handler = new Handler();
        stubView = view.findViewById(R.id.stub_danma);
        this.maxDanmakuCount = maxDanmakuCount;
        this.hidden = hidden;
    }

    /**
     * Returns early until the view is inflated. Items are only added later, by addDanmakuMessage.
     */
    private void setupDanmaku() {
        if (danmakuView == null)
            return;
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Key 1 is the same type that addDanmakuMessage passes to createDanmaku(1).
        maxLinesPair.put(1, 3); // 滚动弹幕最大显示3行

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        danmakuContext = master.flame.danmaku.danmaku.model.android.DanmakuContext.create();
        danmakuContext.setDanmakuStyle(2, new float[]{3});
        danmakuContext.setDuplicateMergingEnabled(false);
        danmakuContext.setScrollSpeedFactor(2.2f);
        danmakuContext.setScaleTextSize(1.4f);
        // Each item is drawn from an inflated row view. Its text carries the ContactInfo as JSON
        // and its tag carries the avatar bitmap.
        danmakuContext.setCacheStuffer(new master.flame.danmaku.danmaku.model.android.ViewCacheStuffer<DanmakuViewHolder>() {
            @Override
            public void releaseResource(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {
                // Drops the bitmap reference when the library releases the item.
                danmaku.setTag((Object) null);
            }

            @Override
            public DanmakuViewHolder onCreateViewHolder(int viewType) {
                DebugLog.verbose(TAG, "onCreateViewHolder");
                return new DanmakuViewHolder(View.inflate(context, com.galmeto.kkcommon.R.layout.kk_danmu_layout_item, null));
            }

            @Override
            public void onBindViewHolder(int position, DanmakuViewHolder viewHolder, master.flame.danmaku.danmaku.model.BaseDanmaku danmaku, master.flame.danmaku.danmaku.model.android.AndroidDisplayer.DisplayerConfig context, TextPaint textPaint) {
                DebugLog.verbose(TAG, "onBindViewHolder");
                // Parses back the JSON that addDanmakuMessage wrote with GsonUtil.toJson. The name
                // is passed through AppUtils.limitLength with 10.
                ContactInfo info = GsonUtil.fromJson(danmaku.text.toString(), ContactInfo.class);
                viewHolder.nameView.setText(AppUtils.limitLength(info.contactName, 10));
                viewHolder.levelView.setImageResource(AppUtils.getResString(info.contactType));
                viewHolder.msgView.setText(info.contactValue);
                // With no tag set, the avatar view is left unchanged.
                if (danmaku.tag != null)
                    viewHolder.avatarView.setImageBitmap((Bitmap) danmaku.tag);
            }

            @Override
            public void prepare(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku, boolean fromWorkerThread) {
                if (danmaku.isTimeOut()) {
                }
            }
        }, null);
        danmakuContext.setMaximumLines(maxLinesPair);
        danmakuContext.preventOverlapping(overlappingEnablePair);
        danmakuView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {
            @Override
            public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer danmakus) {
            }

            @Override
            public void prepared() {
                // Playback starts only once the view reports it is prepared.
                danmakuView.start();
            }

            @Override
            public void drawingFinished() {
            }

            @Override
            public void danmakuShown(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {
            }
        });
        // The parser returns an empty Danmakus collection, so nothing is preset and every item
        // comes from addDanmakuMessage.
        danmakuView.prepare(new master.flame.danmaku.danmaku.parser.BaseDanmakuParser() {
            @Override
            protected master.flame.danmaku.danmaku.model.android.Danmakus parse() {
                return new master.flame.danmaku.danmaku.model.android.Danmakus();
            }
        }, danmakuContext);
        danmakuView.enableDanmakuDrawingCache(true);
    }

    /**
     * Inflation happens once. rootView is set before setBottomMargin runs, so the nested lazyInit
     * inside that call finds it non-null and does nothing.
     */
    private void lazyInit() {
        runOnMainThread(() -> {
            if (rootView == null) {
                stubView.inflate();
                rootView = view.findViewById(R.id.kk_vert_danma_rootview);
                danmakuView = (DanmakuView) view.findViewById(R.id.kk_vert_danmakuview);
                // The constructor's maxDanmakuCount becomes the initial bottom margin.
                if (!hidden)
                    setBottomMargin(maxDanmakuCount, false);
                setupDanmaku();
            }
        });
    }


    /**
     * Both fields become null, so later preloadAvatar and addDanmakuMessage calls fail their null
     * checks and return.
     */
    public void release() {
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
        if (handler != null) {
            // Also discards AvatarLoadTasks still waiting to run.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    // 加载头像
    private void preloadAvatar(UserInfoParser parser) {
        // These checks cover calls made before setupDanmaku has run and after release.
        if (danmakuContext == null || danmakuView == null || parser == null || handler == null) {
            DebugLog.verbose(TAG, "preLoadDanmaMsg null");
            return;
        }
        ContactInfo msg = new ContactInfo();
        final String avatarUrl = parser.portrait;
        msg.contactId = parser.userId;
        msg.contactName = parser.nickname;
        msg.contactType = parser.richLevel;
        msg.contactValue = parser.barrage;
        final int gender = parser.gender;

        DebugLog.verbose(TAG, "preLoad url = " + avatarUrl);

        // The same drawable serves as the fallback bitmap below and as the Glide placeholder given
        // to AvatarLoadTask.
        int placeHolder = R.drawable.kk_custom_avatar_bg;
        // An empty URL, or any URL containing "null", skips the network load.
        if (TextUtils.isEmpty(avatarUrl) || avatarUrl.contains("https://img.examplenull!128") || avatarUrl.contains("null")) {
            // The placeholder is decoded synchronously on the calling thread.
            addDanmakuMessage(msg, NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), placeHolder));
            return;
        }
        //下载头像 addDanmakuMessage
        handler.post(new AvatarLoadTask(this, avatarUrl, placeHolder, msg));
    }


    /**
     * Changes nothing until rootView exists, so if lazyInit had to post its work, this call
     * returns before inflation. With extraSpaceForAction the margin grows by 50 dp: a distance of
     * 100 px at density 2 gives 200 px.
     */
    public void setBottomMargin(int distance, boolean extraSpaceForAction) {
        lazyInit();
        if (rootView != null) {
            if (layoutParams == null) {
                layoutParams = (android.widget.RelativeLayout.LayoutParams) rootView.getLayoutParams();
            }
            if (layoutParams != null) {
                if (extraSpaceForAction)
                    layoutParams.bottomMargin = distance + AppUtils.dpToPxApp(50);
                else
                    layoutParams.bottomMargin = distance;
                rootView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Reached directly from preloadAvatar and from AvatarLoadListener. A null bitmap drops the
     * message.
     */
    void addDanmakuMessage(ContactInfo msg, Bitmap avatorBitmap) {
        if (danmakuContext == null || danmakuContext.mDanmakuFactory == null || danmakuView == null || msg == null
                || handler == null || avatorBitmap == null) {
            DebugLog.verbose(TAG, "addDanmaMsgImpl null");
            return;
        }
        master.flame.danmaku.danmaku.model.BaseDanmaku danmaku = danmakuContext.mDanmakuFactory
                .createDanmaku(1);
        if (danmaku == null || danmakuView == null)
            return;

        danmaku.userId = (int) msg.contactId;
        danmaku.isGuest = false;
        danmaku.text = GsonUtil.toJson(msg);
        danmaku.padding = 0;
        danmaku.priority = 0;
        danmaku.isLive = true;
        // Timestamped with the view's current time so the item enters the screen right away.
        danmaku.setTime(danmakuView.getCurrentTime());
        danmaku.textSize = AppUtils.spToPx(context, 14);
        // As ARGB ints, -1 is opaque white and 0 is a fully transparent shadow.
        danmaku.textColor = -1;
        danmaku.textShadowColor = 0;
        //添加头像
        danmaku.setTag(avatorBitmap);
        danmakuView.addDanmaku(danmaku);
    }


    @Override
    public void onRoomLoaded(RoomInfo3 room) {
        // Clears both the screen and the queued items, so messages from the previous room do not
        // carry over.
        if (danmakuView != null) {
            danmakuView.clear();
            danmakuView.removeAllDanmakus(true);
        }
    }

    public void showMessage(UserInfoParser parser) {
        lazyInit();
        // On the main thread, after the layer's own setup (lazyInit posts it when called off it).
        runOnMainThread(() -> preloadAvatar(parser));
    }

    @Override
    public void onRoomSwitched(RoomInfo3 room) {
        super.onRoomSwitched(room);
        // Same clearing as onRoomLoaded, done after the superclass has handled the switch.
        if (danmakuView != null) {
            danmakuView.clear();
            danmakuView.removeAllDanmakus(true);
        }
    }

    /**
     * Holds the four views of the row layout that onBindViewHolder fills. The avatar view is set
     * not to draw its background.
     */
    static class DanmakuViewHolder extends master.flame.danmaku.danmaku.model.android.ViewCacheStuffer.ViewHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private ImageView levelView;
        private TextView msgView;

        public DanmakuViewHolder(View view) {
            super(view);
            avatarView = (CircleImageView) view.findViewById(com.galmeto.kkcommon.R.id.kk_danmu_user_avatar);
            avatarView.setDrawBackground(false);
            nameView = (TextView) view.findViewById(com.galmeto.kkcommon.R.id.kk_danmu_user_name);
            levelView = (ImageView) view.findViewById(com.galmeto.kkcommon.R.id.kk_danmu_user_lv);
            msgView = (TextView) view.findViewById(com.galmeto.kkcommon.R.id.kk_danmu_user_msg);
        }
    }
}
