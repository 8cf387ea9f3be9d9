/*
 * Drives the three one-shot SVGA animations of the magic lamp game (start, win, end) and the
 * reward panel animation that follows a win. onGameStart fills one AnimPlayItem per animation with
 * its download URL and MD5. Each play method then passes its item through checkDownload, which
 * checks the local file or downloads it, and parseSvgaAnim, which decodes it onto the item's view
 * before the view is started. Items remember when they are parsed, so later plays skip both steps.
 * The volatile cleared flag set by release makes late download and parse callbacks return without
 * touching views, and the next onGameStart rebuilds the items.
 */
package com.galmeto.meshow.room.UI.vert.mgr.magicLamp;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.okhttp.bean.MagicLampGameInfo;
import com.galmeto.kkcommon.okhttp.bean.MagicLampRewardGiftInfo;
import com.galmeto.kkcommon.sns.download.DownloadManager2;
import com.galmeto.kkcommon.struct.UserRef;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.SVGACallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Plays the start, win and end SVGA animations of the magic lamp game.
 */
public class MagicLampAnimator {
    /**
     * Package-visible so WinPannelAnimListener logs under the same tag.
     */
    static final String TAG = "b2";
    /**
     * Built lazily on the first win and reused for later wins; it is restarted rather than
     * rebuilt.
     */
    private Animator panelAnimator;
    MagicWinBigGiftPannelView winPannel;
    private SVGAImageView startSvga, drawSvga, endSvga;
    private RelativeLayout drawLayout;
    private SVGAParser svgaParser;
    /**
     * Null until the first onGameStart, and nulled again by release; the play methods and helpers
     * check for null before using them.
     */
    private AnimPlayItem openPlayItem, closePlayItem, winPlayItem;

    /**
     * Written by release on the caller's thread and read inside download and parse callbacks,
     * hence volatile.
     */
    private volatile boolean cleared;

    /**
     * Each SVGA view is set to one loop, so onFinished fires once per play and is used to hide the
     * view or report completion.
     */
    public MagicLampAnimator(Context context, View rootView) {
        startSvga = rootView.findViewById(R.id.magic_game_svga_start);
        startSvga.setLoops(1);
        startSvga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                startSvga.setVisibility(View.GONE);
            }

            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onRepeat() {
            }
        });
        drawLayout = rootView.findViewById(R.id.magic_game_draw_rl);
        drawSvga = rootView.findViewById(R.id.magic_game_draw_svga);
        drawSvga.setLoops(1);
        winPannel = rootView.findViewById(R.id.magic_game_draw_pannel_v);
        // On finish the whole draw layout is hidden, not just the SVGA view, so the win container
        // disappears with it.
        drawSvga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                drawLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onRepeat() {
            }
        });
        endSvga = rootView.findViewById(R.id.magic_game_svga_end);
        endSvga.setLoops(1);
        // The end animation finishing is what runs the close item's finish callback handed to
        // playCloseAnim; runFinishCallback nulls it, so it fires at most once.
        endSvga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                Log.d(TAG, "CloseSvgaImg onFinish mCloseAnimPlayItem = " + closePlayItem);
                ObjectUtils.ifNotEmpty(closePlayItem, AnimPlayItem::runFinishCallback);
            }

            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onRepeat() {
            }
        });
        // One parser is shared by all three items.
        svgaParser = new SVGAParser(AppUtils.getAppContext());
    }

    /**
     * The three paths share one directory and differ only by file name, so each item owns a fixed
     * file that is overwritten on re-download.
     */
    private String getEndAnimPath() {
        return CommonConfig.svgaMagicGameDir + "magic_game_end.svga";
    }

    private String getStartAnimPath() {
        return CommonConfig.svgaMagicGameDir + "magic_game_start.svga";
    }

    private String getWinAnimPath() {
        return CommonConfig.svgaMagicGameDir + "magic_game_win.svga";
    }

    /**
     * Times in ms: 0–160 rise to -276.5dp and fade in; 0–320 scale 0→1.37→0.86, then 320–560
     * settle .86→1.1→.9→1; 160–6160 bob between -256.5dp and -296.5dp; hold until 6560; 6560–6700
     * drop back to 0 while fading and shrinking to 0. Total length is 6700ms.
     */
    private Animator createPannelAnimator() {
        if (winPannel == null) {
            return null;
        }
        AnimatorSet winPannelAnimatorSet = new AnimatorSet();
        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(winPannel, "translationY", 0, -AppUtils.dpToPxApp(276.5f))
                .setDuration(160L);
        // floats up and down while the panel is shown
        ObjectAnimator verticalTranslateYAnimator = ObjectAnimator.ofFloat(winPannel, "translationY", -AppUtils.dpToPxApp(276.5f), -AppUtils.dpToPxApp(256.5f), -AppUtils.dpToPxApp(296.5f), -AppUtils.dpToPxApp(276.5f))
                .setDuration(6000L);
        verticalTranslateYAnimator.setStartDelay(160);
        ObjectAnimator translateYAnimator2 = ObjectAnimator.ofFloat(winPannel, "translationY", -AppUtils.dpToPxApp(276.5f), 0)
                .setDuration(140L);
        translateYAnimator2.setStartDelay(6560L);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(winPannel, "alpha", 0, 1)
                .setDuration(160L);
        ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(winPannel, "alpha", 1, 0)
                .setDuration(140L);
        alphaAnimator2.setStartDelay(6560L);
        ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofFloat(winPannel, "scaleX", 0, 1.37f, 0.86f)
                .setDuration(320L);
        ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofFloat(winPannel, "scaleY", 0, 1.37f, 0.86f)
                .setDuration(320L);
        ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(winPannel, "scaleX", .86f, 1.1f, .9f, 1)
                .setDuration(240L);
        scaleXAnimator2.setStartDelay(320L);
        ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(winPannel, "scaleY", .86f, 1.1f, .9f, 1)
                .setDuration(240L);
        scaleYAnimator2.setStartDelay(320L);
        // The three exit animators share the 6560ms delay so position, alpha and scale all end
        // together at 6700ms.
        ObjectAnimator scaleXAnimator3 = ObjectAnimator.ofFloat(winPannel, "scaleX", 1, 0)
                .setDuration(140L);
        scaleXAnimator3.setStartDelay(6560L);
        ObjectAnimator scaleYAnimator3 = ObjectAnimator.ofFloat(winPannel, "scaleY", 1, 0)
                .setDuration(140L);
        scaleYAnimator3.setStartDelay(6560L);
        winPannelAnimatorSet.playTogether(translateYAnimator, verticalTranslateYAnimator, translateYAnimator2
                , alphaAnimator, alphaAnimator2
                , scaleXAnimator1, scaleYAnimator1
                , scaleXAnimator2, scaleYAnimator2
                , scaleXAnimator3, scaleYAnimator3);
        return winPannelAnimatorSet;
    }

    /**
     * Runs only after the file is verified and decoded; a running animation is stopped first so
     * the start restarts from its first frame.
     */
    private void playStartAnim() {
        Log.d(TAG, "playGameStartAnim mOpenAnimPlayItem = " + openPlayItem);
        checkDownload(openPlayItem, openfilePath -> {
            Log.d(TAG, "playGameStartAnim check success openfilePath = " + openfilePath);
            parseSvgaAnim(openPlayItem, () -> {
                Log.d(TAG, "playGameStartAnim parse success ");
                if (startSvga != null && startSvga.isAnimating()) {
                    startSvga.stopAnimation();
                }
                startSvga.setVisibility(View.VISIBLE);
                startSvga.startAnimation();
            });
        });
    }

    /**
     * Updates the animation items from the game info and plays the start animation.
     * @param userId
     * @param magicLampGameInfo
     */
    public void onGameStart(long userId, MagicLampGameInfo magicLampGameInfo) {
        Log.d(TAG, "onGameStart magicLampGameInfo = " + magicLampGameInfo);
        if (magicLampGameInfo == null) {
            return;
        }
        // Re-arms callbacks after an earlier release so downloads and parses from this game are
        // not ignored.
        cleared = false;
        // The file path and view reference are set only when an item is created; later games only
        // replace the URL and MD5.
        if (openPlayItem == null) {
            openPlayItem = new AnimPlayItem();
            openPlayItem.downloadUrl = magicLampGameInfo.openAnimation;
            openPlayItem.md5 = magicLampGameInfo.openAnimationMD5;
            openPlayItem.filePath = getStartAnimPath();
            openPlayItem.svgaRef = new WeakReference<>(startSvga);
        } else {
            openPlayItem.downloadUrl = magicLampGameInfo.openAnimation;
            openPlayItem.md5 = magicLampGameInfo.openAnimationMD5;
        }
        if (closePlayItem == null) {
            closePlayItem = new AnimPlayItem();
            closePlayItem.downloadUrl = magicLampGameInfo.closeAnimation;
            closePlayItem.md5 = magicLampGameInfo.closeAnimationMD5;
            closePlayItem.filePath = getEndAnimPath();
            closePlayItem.svgaRef = new WeakReference<>(endSvga);
        } else {
            closePlayItem.downloadUrl = magicLampGameInfo.closeAnimation;
            closePlayItem.md5 = magicLampGameInfo.closeAnimationMD5;
        }

        if (winPlayItem == null) {
            winPlayItem = new AnimPlayItem();
            winPlayItem.downloadUrl = magicLampGameInfo.winAnimation;
            winPlayItem.md5 = magicLampGameInfo.winAnimationMD5;
            winPlayItem.filePath = getWinAnimPath();
            winPlayItem.svgaRef = new WeakReference<>(drawSvga);
        } else {
            winPlayItem.downloadUrl = magicLampGameInfo.winAnimation;
            winPlayItem.md5 = magicLampGameInfo.winAnimationMD5;
        }
        // the start animation plays only once per game
        if (updateGameRecord(userId, magicLampGameInfo.id)) {
            playStartAnim();
        }
    }

    /**
     * Returns true when the start animation should play. The userName field of UserRef holds the
     * game id here. Example: with a stored entry for user 5 holding "g1", game "g1" returns false
     * and nothing is saved, while game "g2" rewrites the entry to "g2", saves it and returns true.
     */
    private boolean updateGameRecord(long userId, String gameInfoId) {
        List<UserRef> magicLampStartInfo = CommonSetting.getInstance().getMagicLampStartInfo();
        UserRef pair = new UserRef();
        pair.userId = userId;
        pair.userName = gameInfoId;
        // Matching relies on UserRef's equals, so a hit is the stored entry for this key, whose
        // game id is then compared separately.
        int index = magicLampStartInfo.indexOf(pair);
        if (index >= 0) {
            UserRef oldPair = magicLampStartInfo.get(index);
            if (TextUtils.equals(gameInfoId, oldPair.userName)) {
                return false;
            }
            oldPair.userName = gameInfoId;
        } else {
            // No entry yet for this user, so the new pair is stored and the start animation plays.
            magicLampStartInfo.add(pair);
        }
        // The setting is written back only when something changed; the unchanged case returned
        // above.
        CommonSetting.getInstance().setMagicLampStartInfo(magicLampStartInfo);
        return true;
    }

    /**
     * Plays the big reward animation and shows the reward panel.
     * @param bigRewardList
     */
    public void playWinAnim(List<MagicLampRewardGiftInfo> bigRewardList) {
        Log.d(TAG, "playWinAnim bigRewardList = " + bigRewardList + " bigRewardList.size() = " + (bigRewardList != null ? bigRewardList.size() : "null") + " mWinAnimPlayItem = " + winPlayItem);
        // An empty or null list shows nothing and reports no statistic.
        if (bigRewardList == null || bigRewardList.size() == 0) {
            return;
        }
        // Panel data is set before the download so it is ready when the panel animation begins.
        winPannel.setGiftData(bigRewardList);
        checkDownload(winPlayItem, winAnimFilePath -> {
            Log.d(TAG, "playWinAnim check success winAnimFilePath = " + winAnimFilePath);
            parseSvgaAnim(winPlayItem, () -> {

                if (drawSvga != null && drawSvga.isAnimating()) {
                    drawSvga.stopAnimation();
                }
                drawLayout.setVisibility(View.VISIBLE);
                drawSvga.startAnimation();

                // Posted on the SVGA view, so it runs on that view's UI thread.
                drawSvga.postDelayed(() -> {
                    Log.d(TAG, "playWinAnim delay play pannel anim");

                    // A running panel animation is cancelled and started again, so a second win
                    // restarts the 6700ms sequence instead of overlapping it.
                    if (panelAnimator == null) {
                        panelAnimator = createPannelAnimator();
                        panelAnimator.addListener(new WinPannelAnimListener(this));
                    }
                    if (panelAnimator.isRunning()) {
                        panelAnimator.cancel();
                    }
                    panelAnimator.start();
                }, 1040L);  // the panel follows the win animation after a short delay
            });
        });

        // Reported as soon as a non-empty list arrives, whether or not the animation later
        // downloads and plays.
        StatisticsReporter.insertNormalPage("300", "magiclamp_big_gift_anim_show");
    }

    /**
     * Plays the game end animation.
     * @param finishCallback
     */
    public void playCloseAnim( VoidCallback finishCallback) {
        Log.d(TAG, "playCloseAnim mCloseAnimPlayItem = " + closePlayItem + " finishCallback = " + finishCallback);
        // A null callback does not replace one already stored on the item.
        if (closePlayItem != null && finishCallback != null) {
            closePlayItem.finishCallback = finishCallback;
        }
        // If the item is missing data, or the download or parse fails, checkDownload and
        // parseSvgaAnim run the item's finish callback, so the caller is notified even when
        // nothing is shown.
        checkDownload(closePlayItem, closeFilePath -> {
            Log.d(TAG, "playCloseAnim check success");
            parseSvgaAnim(closePlayItem, () -> {
                if (endSvga != null && endSvga.isAnimating()) {
                    endSvga.stopAnimation();
                }
                endSvga.setVisibility(View.VISIBLE);
                endSvga.startAnimation();
            });
        });
    }

    /**
     * Hands the file path to callback when the file is usable; otherwise starts one download. An
     * item with an empty URL, MD5 or path, or a null item, is treated as finished without playing.
     */
    private void checkDownload(AnimPlayItem animPlayItem, ValueCallback<String> callback) {
        Log.d(TAG, "checkDownload playItem = " + animPlayItem);
        if (animPlayItem == null || TextUtils.isEmpty(animPlayItem.downloadUrl) || TextUtils.isEmpty(animPlayItem.md5) || TextUtils.isEmpty(animPlayItem.filePath)) {
            ObjectUtils.ifNotEmpty(animPlayItem, AnimPlayItem::runFinishCallback);
            return;
        }
        // Once parsed, the drawable is already on the view, so the file is not checked again.
        if (animPlayItem.parsed) {
            ObjectUtils.ifNotEmpty(callback, it -> it.accept(animPlayItem.filePath));
            return;
        }
        File file = new File(animPlayItem.filePath);
        // A file with the wrong MD5 is treated like a missing one and fetched again.
        if (!file.exists() || !AppUtils.readFileMd5(file).equals(animPlayItem.md5)) {
            // While a download for this item is running, a second request returns without calling
            // its callback; only the first caller continues.
            if (animPlayItem.downloading) {
                return;
            }
            animPlayItem.downloading = true;
            // The stale file is removed before the download writes to the same path.
            if (file.exists()) {
                file.delete();
            }
            // Item and callback are captured in the DownloadCallback, so the result reaches the
            // item that started the download even after release nulls the fields.
            DownloadManager2.getInstance().download(animPlayItem.downloadUrl, animPlayItem.filePath, new DownloadCallback(animPlayItem, callback) {
                @Override
                public void onDownloadSuccess(String s, String s1) {
                    Log.d(TAG, "onDownloadSuccess downloadUrl = " + s + " downloadFilepath = " + s1);
                    // After release, the result is ignored without running any callback.
                    if (cleared) {
                        return;
                    }
                    ObjectUtils.ifNotEmpty(getPlayItem(), item -> item.downloading = false);
                    AnimPlayItem downloadedItem = getPlayItem();
                    // The downloaded file is checked again; on mismatch it is deleted and the item
                    // is finished instead of played.
                    if (downloadedItem != null && !TextUtils.equals(AppUtils.readFileMd5(new File(s1)), downloadedItem.md5)) {
                        new File(s1).delete();
                        downloadedItem.runFinishCallback();
                        return;
                    }
                    ObjectUtils.ifNotEmpty(getCallback(), it -> it.accept(s1));
                }

                @Override
                public void onDownloading(String s, int i) {
                    Log.d(TAG, "onDownloading downloadUrl = " + s + " progress = " + i);
                }

                @Override
                public void onDownloadFailed(String s) {
                    // A failed download clears the in-progress flag, so a later play can try
                    // again, and finishes the item.
                    ObjectUtils.ifNotEmpty(getPlayItem(), item -> item.downloading = false);
                    ObjectUtils.ifNotEmpty(getPlayItem(), AnimPlayItem::runFinishCallback);
                    Log.d(TAG, "onDownloadFailed downloadUrl = " + s);
                }
            });

        } else {
            ObjectUtils.ifNotEmpty(callback, it -> it.accept(animPlayItem.filePath));
        }
    }

    /**
     * Decodes the item's file onto its view and then runs callback, which starts playback. Nothing
     * happens if the view behind the weak reference is gone.
     */
    private void parseSvgaAnim(AnimPlayItem animPlayItem, VoidCallback callback) {
        Log.d(TAG, "parseSvgaAnim playItem = " + animPlayItem + " playItem.svgaImgRef.get() = " + (animPlayItem != null && animPlayItem.svgaRef != null? animPlayItem.svgaRef.get(): "null"));
        if (animPlayItem == null || animPlayItem.svgaRef == null || animPlayItem.svgaRef.get() == null) {
            return;
        }
        Log.d(TAG, "parseSvgaAnim playItem.isParsed = " + animPlayItem.parsed);
        // Parsing is skipped once the view already holds this item's drawable.
        if (animPlayItem.parsed) {
            ObjectUtils.ifNotEmpty(callback, VoidCallback::run);
            return;
        }
        try {
            // The download URL is given to the parser as the cache key, and the trailing true asks
            // it to close the stream.
            svgaParser.decodeFromInputStream(new BufferedInputStream(new FileInputStream(animPlayItem.filePath)), animPlayItem.downloadUrl, new SvgaParseCallback(animPlayItem, callback) {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    Log.d(TAG, "parseSvgaAnim onComplete mIsCleared = " + cleared + " getPlayItem() = " + getPlayItem());
                    // Late results after release are dropped, so views cleared by release are not
                    // refilled.
                    if (cleared) {
                        return;
                    }
                    // The drawable is set and the item marked parsed before the play callback
                    // runs, so the callback always starts a loaded view.
                    ObjectUtils.ifNotEmpty(getPlayItem(), item -> {
                        if (item.svgaRef != null && item.svgaRef.get() != null) {
                            if (item.svgaRef.get().isAnimating()) {
                                item.svgaRef.get().stopAnimation();
                            }
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            item.svgaRef.get().setImageDrawable(drawable);
                            item.parsed = true;
                            ObjectUtils.ifNotEmpty(getFinishCallback(), VoidCallback::run);
                        }
                    });

                }

                @Override
                public void onError() {
                    Log.d(TAG, "parseSvgaAnim onError");
                    // A decode error ends the item like a failed download, running its finish
                    // callback.
                    ObjectUtils.ifNotEmpty(getPlayItem(), AnimPlayItem::runFinishCallback);
                }
            }, true);
        } catch (Exception e) {
            Log.d(TAG, "parseSvgaAnim parse Exception e = " + e.toString());
            e.printStackTrace();
            // Opening the file can throw, for example when it is missing; that case also finishes
            // the item.
            ObjectUtils.ifNotEmpty(animPlayItem, AnimPlayItem::runFinishCallback);
        }
    }

    /**
     * Stops every view and drops its drawable, then forgets all items; the next onGameStart must
     * create them again before anything can play.
     */
    public void release() {
        cleared = true;
        if (startSvga != null) {
            startSvga.stopAnimation();
            startSvga.setImageDrawable(null);
        }
        if (drawSvga != null) {
            drawSvga.stopAnimation();
            drawSvga.setImageDrawable(null);
        }
        if (endSvga != null) {
            endSvga.stopAnimation();
            endSvga.setImageDrawable(null);
        }
        // drop the finish callback so it is not kept after release
        if (closePlayItem != null) {
            closePlayItem.finishCallback = null;
            closePlayItem = null;
        }
        // New items start unparsed, which matches the views that no longer hold drawables.
        openPlayItem = null;
        winPlayItem = null;
    }

    /**
     * Static holder so the anonymous parse completion reaches the item and play callback captured
     * at call time.
     */
    private abstract static class SvgaParseCallback implements SVGAParser.ParseCompletion {
        private AnimPlayItem playItem;
        private VoidCallback finishCallback;

        public SvgaParseCallback(AnimPlayItem playItem, VoidCallback callback) {
            this.playItem = playItem;
            this.finishCallback = callback;
        }

        public AnimPlayItem getPlayItem() {
            return playItem;
        }

        public VoidCallback getFinishCallback() {
            return finishCallback;
        }
    }

    /**
     * Static holder that pairs the download listener with the item and the callback awaiting the
     * file path.
     */
    private abstract static class DownloadCallback implements DownloadManager2.DownloadListener {
        private AnimPlayItem playItem;
        private ValueCallback<String> callback;

        public DownloadCallback(AnimPlayItem playItem, ValueCallback<String> callback) {
            this.playItem = playItem;
            this.callback = callback;
        }

        public AnimPlayItem getPlayItem() {
            return playItem;
        }

        public ValueCallback<String> getCallback() {
            return callback;
        }
    }

    /**
     * Per-animation state: where to fetch and store the file, the expected MD5, progress flags,
     * and the view that plays it.
     */
    private static class AnimPlayItem {
        public String downloadUrl;
        public String md5;
        public String filePath;
        /**
         * Written from download and parse callbacks and read by the play methods, hence volatile.
         */
        public volatile boolean parsed;
        public volatile boolean downloading;
        /**
         * Weak, so the item does not keep the view alive; parseSvgaAnim gives up once it is
         * cleared.
         */
        public WeakReference<SVGAImageView> svgaRef;
        /**
         * Set only for the close item; run when its animation ends or when it cannot play.
         */
        public VoidCallback finishCallback;

        /**
         * Clears the callback after running it, so a second call does nothing.
         */
        public void runFinishCallback() {
            if (finishCallback != null) {
                finishCallback.run();
                finishCallback = null;
            }
        }

        @NonNull
        @Override
        public String toString() {
            return "downloadUrl : " + downloadUrl + " md5sum : " + md5 + " downloadFilePath : " + filePath + " isParsed : " + parsed + " isDownloading : " + downloading + " svgaImgRef = " + svgaRef + " finishCallback = " + finishCallback;
        }
    }
}
