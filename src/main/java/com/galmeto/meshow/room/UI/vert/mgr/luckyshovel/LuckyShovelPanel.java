/*
 * Runs the lucky shovel game layer of a room. It opens a centered rules web popup when the board's
 * rules button is clicked, and loads the recent win list when the room loads. It shows a one-time
 * guide overlay and routes draw results to the board and to the win presenter. Looping background
 * music is gated by the shared music-effects setting. startBgm, the prepared listener, bgmCallback
 * and stopBgm share the musicPrepared flag. A first start goes through the LuckyBgmManager
 * download check, then setDataSource and prepareAsync, and playback begins in onPrepared. stopBgm
 * resets the player, so the next start repeats that path.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.callback.BiCallback;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.LuckyDrawnInfo;
import com.galmeto.kkcommon.okhttp.bean.LuckyWinBeans;
import com.galmeto.kkcommon.okhttp.bean.LuckyWinInfo;
import com.galmeto.kkcommon.okhttp.bean.LuckyWinInfoList;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.BasePanel;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;
import com.galmeto.meshow.room.widget.GiftTipPopup;
import android.util.Log;

import java.util.List;

public class LuckyShovelPanel extends BasePanel implements RoomCallbacks.GiftListener, RoomCallbacks.RoomListener, RoomCallbacks.LifecycleListener {

    private Context context;
    private final RelativeLayout container;
    private LuckyShovelBoard board;
    private ImageView musicToggle;

    private PopupHelper popupManager;
    private LuckyShovelGuideV guideView;
    private LuckyShovelWinPresenter winPanel;


    private MediaPlayer bgmPlayer;
    /**
     * True from onPrepared until the next successful stopBgm. startBgm uses it to choose between
     * starting directly and going through the download and prepare path.
     */
    private boolean musicPrepared;
    private GiftTipPopup rulesView;


    /**
     * The container must already hold lucky_music_open_close_img and lucky_shovel_board, because
     * both lookups are used without null checks.
     */
    public LuckyShovelPanel(Context context, RelativeLayout container) {
        this.context = context;
        this.container = container;
        popupManager = new PopupHelper(container);
        winPanel = new LuckyShovelWinPresenter(this.context, container);
        musicToggle = container.findViewById(R.id.lucky_music_open_close_img);
        board = container.findViewById(R.id.lucky_shovel_board);
        board.setListener(boardListener);

        //音乐
        bgmPlayer = new MediaPlayer();
        // stopBgm sets looping again after each reset, so every prepared track repeats.
        bgmPlayer.setLooping(true);
        // The setting is checked again here because preparation is asynchronous and the user may
        // turn music off meanwhile. In that case the player stays prepared, and a later startBgm
        // just calls start().
        bgmPlayer.setOnPreparedListener((mp)->{
            Log.d("LuckyShovelManager", "mMediaPlayer onPrepared isMusicEffectsOpen = " + CommonSetting.getInstance().isMusicEffectsOpen());
            musicPrepared = true;
            if (CommonSetting.getInstance().isMusicEffectsOpen()) {
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

        // Flips the persisted setting. Turning off only pauses, so musicPrepared stays true and
        // turning on again resumes through start() without reloading.
        musicToggle.setOnClickListener(view -> {
            if (CommonSetting.getInstance().isMusicEffectsOpen()) {
                CommonSetting.getInstance().setMusicEffectsOpen(false);
                pauseBgm();
            } else {
                CommonSetting.getInstance().setMusicEffectsOpen(true);
                startBgm();
            }
            updateMusicIcon();
        });
        updateMusicIcon();

    }

    private void updateMusicIcon() {
        musicToggle.setImageResource(CommonSetting.getInstance().isMusicEffectsOpen() ? R.drawable.kk_lucky_shovel_music_open_icon : R.drawable.kk_lucky_shovel_music_close_icon);
    }

    /**
     * 游戏规则相关
     */
    private LuckyShovelBoard.RulesListener boardListener = new LuckyShovelBoard.RulesListener() {

        @Override
        public void onRulesClick() {
            showRulesDialog();
            StatisticsReporter.insertNormalPage("lucky_shovel_room", "lucky_shovel_rules_click");
        }
    };

    /**
     * 请求榜单信息
     * */
    private void requestBoardInfo() {
        Log.d("LuckyShovelManager", "requestBoardInfo");
        // Failures are ignored, so the board keeps whatever it showed before.
        ApiManager.getInstance().getLuckyWinRewardInfo(new ApiCallback<LuckyWinInfoList>() {
            @Override
            public void onSuccess(LuckyWinInfoList rankInfoList) {
                // The prefix is joined to each non-null portrait only when the prefix is
                // non-empty. For example, prefix "p/" and portrait "a.png" become "p/a.png". With
                // no prefix, portraits pass through unchanged.
                if (!TextUtils.isEmpty(rankInfoList.portraitPrefix)) {
                    final List<LuckyWinInfo> infoList = rankInfoList.winInfoList;
                    if (infoList != null) {
                        for (LuckyWinInfo info : infoList) {
                            if (info.portrait != null) {
                                info.portrait = rankInfoList.portraitPrefix + info.portrait;
                            }
                        }
                    }
                }
                ObjectUtils.ifNotEmpty(board, (view) -> view.setBoardData(rankInfoList.winInfoList));
            }

            @Override
            public void onError(long code, String msg) {

            }
        });
    }

    private void showRulesDialog() {
        // Any popup already showing is dismissed first so the rules page replaces it. The
        // GiftTipPopup is built once and reused on later opens.
        if (context ==null || popupManager == null) return;

        if (popupManager.isShowing()) {
            popupManager.dismiss();
        }
        if (rulesView == null) {
            rulesView = new GiftTipPopup(context);
        }
        popupManager.show(rulesView);
        popupManager.showAtGravity(Gravity.CENTER);
        // In preview the rules URL is used as it stands. Otherwise it passes through
        // AppUtils.replaceDomain.
        String rulesUrl = StatisticsSwitch.isPreview ? ServerUrl.LUKCY_SHOVEL_RULES_URL.getUrl() : AppUtils.replaceDomain(ServerUrl.LUKCY_SHOVEL_RULES_URL.getUrl());
        rulesView.loadUrl(rulesUrl);
    }


    /**
     * The guide view is created once. Its finish callback removes it and persists the shown flag,
     * so showGuideIfNeeded skips it from then on. The indexOfChild checks keep it from being added
     * or removed twice.
     */
    private void showGuideView() {
        if (context ==null || container == null) return;
        if (guideView == null) {
            guideView = new LuckyShovelGuideV(context);
            guideView.setFinishCallback(() -> {
                if (container.indexOfChild(guideView) >= 0) {
                    container.removeView(guideView);
                }
                CommonSetting.getInstance().setLuckyShovelGuideShown(true);
            });
        }
        if (container.indexOfChild(guideView) < 0) {
            container.addView(guideView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Nothing plays unless the setting is on. When unprepared, playback waits for bgmCallback to
     * prepare the track and for the prepared listener to start it.
     */
    private void startBgm() {
        Log.d("LuckyShovelManager", "startPlayBgm");
        if (!CommonSetting.getInstance().isMusicEffectsOpen()) return;
        if (musicPrepared) {
            try {
                bgmPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            LuckyBgmManager.getInstance().checkDownload(bgmCallback);
        }
    }



    /**
     * Only a success result with a non-empty path loads the track. Any other result leaves music
     * silent until the next startBgm. Exceptions from setDataSource or prepareAsync, such as when
     * the player is not idle, are caught and logged.
     */
    private BiCallback<LuckyBgmManager.DownloadResult, String> bgmCallback = (stateCode, bgmPath) -> {
            Log.d("LuckyShovelManager", "startPlayBgm callback stateCode = " + stateCode + " bgmPath = " + bgmPath);
            if (stateCode == LuckyBgmManager.DownloadResult.success) {
                if (!TextUtils.isEmpty(bgmPath)) {
                    try {
                        bgmPlayer.setDataSource(bgmPath);
                        bgmPlayer.prepareAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
    };

    /**
     * Called from onMusicStop, onStop, clearRoomId, onRoomSwitched and destroy. It stops and then
     * resets the player; destroy also releases it.
     */
    private void stopBgm() {
        Log.d("LuckyShovelManager", "stopPlayBgm");
        if (bgmPlayer != null) {
            try {
                bgmPlayer.stop();
                musicPrepared = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reset returns the player to idle, so it can accept the next setDataSource from
            // bgmCallback.
            bgmPlayer.reset();
            bgmPlayer.setLooping(true);
        }
    }


    private void showGuideIfNeeded() {
        // Posted to the main thread because showGuideView may add a view to the container.
        runOnMainThread(() -> {
            if (!CommonSetting.getInstance().isLuckyShovelGuideShown()) {
                showGuideView();
            }
        });
    }

    /**
     * Unlike stopBgm, this keeps the prepared state, so startBgm can resume with start().
     */
    private void pauseBgm() {
        if (bgmPlayer != null) {
            try {
                bgmPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    public void onPause() {
        // Stops fully rather than pausing, so music needs a fresh download check and prepare on
        // the next startBgm.
        stopBgm();
    }

    @Override
    public void onKeyboardShow(int keyboardHeight) {
        // The board is hidden while the keyboard is up and shown again in onKeyboardHide.
        ObjectUtils.ifNotEmpty(board, (view) -> view.setVisibility(View.INVISIBLE));
    }

    @Override
    public void destroy() {
        super.destroy();

        // The guide callback is cleared first so it cannot touch the container after teardown.
        // release comes after stopBgm because stopBgm still calls reset on the player.
        if (guideView != null) guideView.clearCallback();
        stopBgm();
        if (bgmPlayer != null) bgmPlayer.release();
        LuckyBgmManager.getInstance().reset();
        if (board != null) board.clear();
    }

    @Override
    public void clearRoomId() {
        super.clearRoomId();
        stopBgm();
    }

    @Override
    public void onStop() {
        stopBgm();
    }

    @Override
    public void onKeyboardHide() {
        ObjectUtils.ifNotEmpty(board, (view) -> view.setVisibility(View.VISIBLE));
    }

    @Override
    public void onRoomResume() {
    }

    @Override
    public void onTimer(boolean networkAvailable, long time) {
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        super.onRoomLoaded(roomInfo);
        // Each room load refreshes the win list, starts music when the setting allows, and shows
        // the guide if it was never finished.
        requestBoardInfo();
        startBgm();
        showGuideIfNeeded();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRoomSwitched(RoomInfo3 roomInfo) {
        super.onRoomSwitched(roomInfo);
        stopBgm();
    }

    /**
     * Copies the drawer's identity onto every reward so the board can show who won. A portrait is
     * overwritten only when both the drawn portrait and the prefix are non-empty.
     */
    public void onLuckyDrawn(LuckyDrawnInfo luckyDrawnInfo) {
        Log.d("LuckyShovelManager", "onLuckyDrawn luckyDrawnInfo = " + luckyDrawnInfo);
        if (luckyDrawnInfo == null) return;

        final List<LuckyWinInfo> luckyRewards = luckyDrawnInfo.rewardList;
        if (luckyRewards != null && luckyRewards.size() > 0) {
            for (LuckyWinInfo info : luckyDrawnInfo.rewardList) {
                if (!TextUtils.isEmpty(luckyDrawnInfo.portrait) && !TextUtils.isEmpty(luckyDrawnInfo.portraitPrefix)) {
                    info.portrait = luckyDrawnInfo.portraitPrefix + luckyDrawnInfo.portrait;
                }
                info.userId = luckyDrawnInfo.userId;
                info.nickname = luckyDrawnInfo.nickname;
                info.gender = luckyDrawnInfo.gender;
                info.level = luckyDrawnInfo.level;
            }
        }

        // Board updates go to the main thread. The win presenter is told only when the drawer's
        // user id matches the signed-in user.
        runOnMainThread(() -> ObjectUtils.ifNotEmpty(board, (pan) -> {
            pan.addWinInfos(luckyDrawnInfo.rewardList);
        }));

        if (luckyDrawnInfo.userId == AppSettings.getInstance().getUserId()) {
            ObjectUtils.ifNotEmpty(winPanel, (win) -> {
                win.onLuckyDrawn(luckyDrawnInfo.rewardList);
            });
        }
    }

    /**
     * Beans are forwarded to the win presenter without any user check.
     */
    public void onLuckyWinBeans(LuckyWinBeans luckyWinBeans) {
        Log.d("LuckyShovelManager", "onLuckyWinBeans beans = " + luckyWinBeans);
        ObjectUtils.ifNotEmpty(winPanel, (win) -> {
            win.onLuckyWinBeans(luckyWinBeans);
        });
    }
}
