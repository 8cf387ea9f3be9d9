/*
 * Queues gift animations and special effects and plays them one at a time on two background
 * threads that drive a shared AnimationManager. A gift request first merges into an equal holder
 * that is still downloading or waiting, by adding to its loops. Otherwise it joins the downloading
 * queue while its resource and optional music are fetched. On success it moves to the playing
 * queue and the gift thread is woken. Special effects skip downloading: their local file must
 * already exist, and they go straight to their own queue. Each thread polls one holder, starts it,
 * then waits on its lock until the player's finish callback notifies it, and both threads pause
 * while the shared stopped flag is set.
 */
package com.galmeto.kkcommon.room.gift.animation;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.sns.download.DownloadManager2;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ThreadPool;
import com.opensource.svgaplayer.SVGADrawable;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * SVGA，视频动画效果管理类
 */
public class GiftPlayManager {

    //礼物播放控制线程
    private GiftPlayThread giftPlayThread;

    //特效播放控制线程
    private SpecialEffectThread specialEffectThread;

    //等待下载队列
    private ConcurrentLinkedQueue<BaseGiftAnimation> downloadingQueue;

    //等待播放队列
    private ConcurrentLinkedQueue<BaseGiftAnimation> playingQueue;

    //特效播放队列
    private ConcurrentLinkedQueue<BaseGiftAnimation> specialEffectQueue;

    //是否停止播放
    private boolean stopped = false;

    //播放
    private AnimationManager playView;

    /**
     * playView and the queues are assigned before the threads start because run and tryPlay read
     * them; with every queue empty, each thread goes straight to waiting on its lock.
     */
    public GiftPlayManager(Context context, RelativeLayout container) {
        //创建播放类
        playView = new AnimationManager(context, container);
        downloadingQueue = new ConcurrentLinkedQueue();
        playingQueue = new ConcurrentLinkedQueue();
        specialEffectQueue = new ConcurrentLinkedQueue();
        giftPlayThread = new GiftPlayThread();
        specialEffectThread = new SpecialEffectThread();
        giftPlayThread.start();
        specialEffectThread.start();
    }

    /**
     * Shared entry point for svga and video gifts; the lookup and enqueue run on the thread pool,
     * so the caller never blocks on queue scans or download setup.
     */
    private void playHolder(BaseGiftAnimation playHolder) {
        DebugLog.info("GiftPlayManager", "playGift giftPlayHolder = " + playHolder);
        if (playHolder == null) {
            return;
        }
        ThreadPool.getInstance().execute(() -> {
            BaseGiftAnimation findQueueHolder = find(playHolder);
            ObjectUtils.ifNotEmptyOrElse(findQueueHolder, (holder) -> {
                DebugLog.info("GiftPlayManager", "playGift check result in the queue");
                // Duplicates are merged in place: if a pending holder has loops 2 and a new equal
                // request has loops 3, that one holder ends up with 5 and no second download
                // starts. A holder already polled by the play thread is in neither queue, so a
                // repeat of it is downloaded and queued anew.
                holder.loops += playHolder.loops;
            }, () -> {
                DebugLog.info("GiftPlayManager", "playGift check result out of queue and start download");
                // Offered before the download starts so that an equal request arriving meanwhile
                // finds it here and only adds loops.
                downloadingQueue.offer(playHolder);
                download(playHolder, (playHolderSuccess) -> {
                    DebugLog.info("GiftPlayManager", "playGift download playholer success ");
                    // The holder leaves downloading and joins playing only after its files are
                    // ready; tryPlay then wakes the gift thread only if nothing is playing.
                    removeFromDownloading(playHolderSuccess);
                    playingQueue.offer(playHolderSuccess);
                    giftPlayThread.tryPlay();
                }, (playHolderFailed) -> {
                    DebugLog.info("GiftPlayManager", "playGift download playholer failed ");
                    // A failed holder is dropped from every queue, so the next equal request
                    // starts a fresh download.
                    removeFromDownloading(playHolderFailed);
                });
            });
        });
    }

    /**
     * Checks downloading first, then playing, and returns the queued instance rather than the
     * argument, so the caller can change its loops; null when neither queue holds an equal
     * element.
     */
    private BaseGiftAnimation find(BaseGiftAnimation playHolder) {
        BaseGiftAnimation animation = findInDownloading(playHolder);
        if (animation != null) {
            return animation;
        }
        return findInPlaying(playHolder);
    }

    private void removeFromDownloading(BaseGiftAnimation playHolder) {
        if (playHolder == null) {
            return;
        }
        if (downloadingQueue.contains(playHolder)) {
            downloadingQueue.remove(playHolder);
        }
    }

    /**
     * Linear scan using equals; ConcurrentLinkedQueue iterators are weakly consistent, so offers
     * or polls from other threads do not throw here but may or may not be seen.
     */
    private BaseGiftAnimation findInDownloading(BaseGiftAnimation playHolder) {
        if (playHolder == null) {
            return null;
        }
        for (BaseGiftAnimation holder : downloadingQueue) {
            if (holder != null && holder.equals(playHolder)) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Same scan over holders whose files are ready but which the gift thread has not yet polled.
     */
    private BaseGiftAnimation findInPlaying(BaseGiftAnimation playHolder) {
        if (playHolder == null) {
            return null;
        }
        for (BaseGiftAnimation holder : playingQueue) {
            if (holder != null && holder.equals(playHolder)) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Builds a GiftType.svga holder through playView and sends it down the merge, download and
     * play path.
     */
    public void playSvgaGift(int giftId, long version, int loops, String resUrl, String musicUrl) {
        DebugLog.info("GiftPlayManager", "playSvgaGift giftId = " + giftId + " giftVersion = " + version + " resUrl = " + resUrl + " musicUrl = " + musicUrl);
        playHolder(playView.createAnimation(GiftType.svga, giftId, version, loops, resUrl, musicUrl));
    }

    /**
     * 停止播放
     */
    public void stopAndHide() {
        DebugLog.info("GiftPlayManager", "stopAndHidePlay");
        // With stopped set, both threads leave their queues untouched on the next pass and wait,
        // so queued items are kept until showPlay or showSpecialEffect clears the flag.
        stopped = true;
        ObjectUtils.ifNotEmpty(playView, (player) -> {
            player.stopAll();
        });
    }


    /**
     * Same path as playSvgaGift, but as GiftType.video and with no music URL.
     */
    public void playVideoGift(int giftId, long version, int loops, String resUrl) {
        DebugLog.info("GiftPlayManager", "playVideoGift giftId = " + giftId + " giftVersion = " + version + " resUrl = " + resUrl);
        playHolder(this.playView.createAnimation(GiftType.video, giftId, version, loops, resUrl, null));

    }

    /**
     * @param effectType  播放的特效
     * @param resPath     svga文件路径
     * @param musicPath   音乐文件路径
     * @param modifier    信息修改器
     */
    public void playSpecialEffect(@NonNull Car.CarFormat effectType, @NonNull String resPath, @Nullable String musicPath, @Nullable ValueCallback<SVGADrawable> modifier) {
        DebugLog.info("GiftPlayManager", "playSpecialEffect effectType = " + effectType + " resPath = " + resPath + " musicPath = " + musicPath + " modifer = " + modifier);
        // Special effects are never downloaded: a null type, an empty path or a path with no file
        // on disk drops the request.
        if (effectType == null || TextUtils.isEmpty(resPath)) {
            return;
        }
        if (!AppUtils.fileExists(resPath)) {
            return;
        }
        // Because showSpecialEffect clears the shared stopped flag, queuing an effect after
        // stopAndHide also lets the gift thread resume the next time it is woken.
        ThreadPool.getInstance().execute(() -> {
            ObjectUtils.ifNotEmpty(specialEffectQueue, (queue) -> {
                queue.offer(playView.createVehicleAnimation(effectType, resPath, musicPath, modifier));
                showSpecialEffect();
            });
        });
    }

    /**
     * 停止及释放资源
     */
    public void stopAndRelease() {
        // Differs from stopAndHide only in calling clearAll; queues and threads are kept, so
        // showPlay can start playback again, while release is the full teardown.
        DebugLog.info("GiftPlayManager", "stopAndRelease");
        stopped = true;
        ObjectUtils.ifNotEmpty(playView, (player) -> {
            player.clearAll();
        });
    }

    /**
     * 显示特效
     */
    public void showSpecialEffect() {
        DebugLog.info("GiftPlayManager", "showSpecialEffect");
        stopped = false;
        ObjectUtils.ifNotEmpty(playView, (player) -> {
            player.showAll();
        });
        ObjectUtils.ifNotEmpty(specialEffectThread, (thread) -> {
            thread.tryPlay();
        });
    }

    /**
     * Package-private so MusicDownloadCallback can use it too; removes whatever is at a path whose
     * download failed, so fileExists later reports it missing, and the result of delete is not
     * checked.
     */
    final void deleteFile(String filePath) {
        DebugLog.info("GiftPlayManager", "deleteFile filePath = " + filePath);
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 显示
     */
    public void showPlay() {
        // Also clears the flag for the special-effect thread, which resumes the next time tryPlay
        // wakes it.
        DebugLog.info("GiftPlayManager", "showPlay");
        stopped = false;
        ObjectUtils.ifNotEmpty(playView, (player) -> {
            player.showAll();
        });
        ObjectUtils.ifNotEmpty(giftPlayThread, (thread) -> {
            thread.tryPlay();
        });
    }


    /**
     * A null or empty path counts as missing.
     */
    private boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }


    /**
     * Picks one of four outcomes. A missing holder, URL or file name fails at once. A cached
     * resource that needs no music, or whose music is cached too, succeeds at once. A cached
     * resource with missing music fetches only the music. Otherwise the resource is fetched and
     * then the music.
     */
    private void download(BaseGiftAnimation playHolder, ValueCallback<BaseGiftAnimation> successCallback, ValueCallback<BaseGiftAnimation> faildCallback) {
        DebugLog.info("GiftPlayManager", "download playHolder = " + playHolder + " successCallback = " + successCallback + " failedCallback = " + faildCallback);
        // A null holder is still handed to the failure callback, where removeFromDownloading
        // ignores it.
        if (playHolder == null || playHolder.getResUrl() == null || playHolder.getFileName() == null) {
            ObjectUtils.ifNotEmpty(faildCallback, (callback) -> callback.accept(playHolder));
            return;
        }
        if (fileExists(playHolder.getFileName())) {
            // An empty music URL means the gift has no sound, so the resource file alone is
            // enough.
            if (TextUtils.isEmpty(playHolder.getMusicUrl())) {
                ObjectUtils.ifNotEmpty(successCallback, (callback) -> callback.accept(playHolder));
                return;
            }
            if (fileExists(playHolder.getMusicPath())) {
                ObjectUtils.ifNotEmpty(successCallback, (callback) -> callback.accept(playHolder));
                return;
            }
            // Reached when the resource is cached but the music file is missing, so only the music
            // is downloaded.
            DownloadManager2.getInstance().download(playHolder.getMusicUrl(), playHolder.getMusicPath(), new DownloadCallback(playHolder, successCallback, faildCallback) {
                @Override
                public void onDownloadSuccess(String downloadUrl, String savePath) {
                    ObjectUtils.ifNotEmpty(getSuccessCallback(), (callback) -> callback.accept(getPlayHolder()));
                }

                @Override
                public void onDownloading(String downloadUrl, int percent) {
                    DebugLog.info("GiftPlayManager", "download music onDownloading downloadUrl = " + downloadUrl + " progress = " + percent);
                }

                //音乐下载失败时仍按成功处理
                @Override
                public void onDownloadFailed(String downloadUrl) {
                    // Deleting the music path makes fileExists report it missing, so a later
                    // request fetches the music again.
                    deleteFile(getPlayHolder().getMusicPath());
                    ObjectUtils.ifNotEmpty(getSuccessCallback(), (callback) -> callback.accept(getPlayHolder()));
                }
            });
        } else {
            // Resource not cached: download it to the holder's file name first, and chain the
            // music download from the success handler.
            DownloadManager2.getInstance().download(playHolder.resUrl, playHolder.getFileName(), new DownloadCallback(playHolder, successCallback, faildCallback) {
                @Override
                public void onDownloadSuccess(String downloadUrl, String savePath) {
                    ObjectUtils.ifNotEmptyOrElse(getPlayHolder(), (resSuccessPlayHolder) -> {
                        DebugLog.info("GiftPlayManager", "download Res onDownloadSuccess  downloadUrl = " + downloadUrl + "  resSuccessPlayHolder = " + resSuccessPlayHolder);
                        // Music is skipped when none is needed or it is already cached; otherwise
                        // MusicDownloadCallback carries the same success and failure callbacks
                        // into the second download.
                        if (TextUtils.isEmpty(resSuccessPlayHolder.getMusicUrl()) || fileExists(resSuccessPlayHolder.getMusicPath())) {
                            ObjectUtils.ifNotEmpty(getSuccessCallback(), (callback) -> callback.accept(resSuccessPlayHolder));
                            return;
                        }
                        DownloadManager2.getInstance().download(resSuccessPlayHolder.getMusicUrl(), resSuccessPlayHolder.getMusicPath(), new MusicDownloadCallback(GiftPlayManager.this, resSuccessPlayHolder, getSuccessCallback(), getFailedCallback()));
                    }, () -> {
                        DebugLog.info("GiftPlayManager", "download Res onDownloadSuccess  downloadUrl = " + downloadUrl + "  resSuccessPlayHolder is null");
                    });
                }

                @Override
                public void onDownloading(String downloadUrl, int percent) {
                    DebugLog.info("GiftPlayManager", "download res onDownloading downloadUrl = " + downloadUrl + " progress = " + percent);
                }

                @Override
                public void onDownloadFailed(String downloadUrl) {
                    DebugLog.info("GiftPlayManager", "download Res onDownloadFailed downloadUrl = " + downloadUrl + " getPlayHolder() = " + getPlayHolder());
                    // Removes whatever was written at the resource path, so a later request
                    // downloads it again instead of treating it as cached.
                    deleteFile(getPlayHolder().getFileName());
                    ObjectUtils.ifNotEmpty(getFailedCallback(), (callback) -> callback.accept(getPlayHolder()));
                }
            });
        }

    }

    /**
     * Keeps the holder and both outcome callbacks for download listeners; it is static and
     * package-visible so the separate MusicDownloadCallback class can extend it.
     */
    abstract static class DownloadCallback implements DownloadManager2.DownloadListener {
        private BaseGiftAnimation holder;
        private ValueCallback<BaseGiftAnimation> successCallback;
        private ValueCallback<BaseGiftAnimation> failedCallback;

        public DownloadCallback(BaseGiftAnimation holder, ValueCallback<BaseGiftAnimation> successCallback, ValueCallback<BaseGiftAnimation> failedCallback) {
            this.holder = holder;
            this.successCallback = successCallback;
            this.failedCallback = failedCallback;
        }

        public BaseGiftAnimation getPlayHolder() {
            return this.holder;
        }

        public ValueCallback<BaseGiftAnimation> getSuccessCallback() {
            return this.successCallback;
        }

        public ValueCallback<BaseGiftAnimation> getFailedCallback() {
            return failedCallback;
        }
    }

    /**
     * 释放
     */
    public void release() {
        // stopAndRelease sets stopped first, so a thread woken later will not poll. The queues are
        // then emptied, and stopPlay interrupts both threads so their loops end. A Java thread
        // cannot be started twice, so the manager cannot play again after this.
        DebugLog.info("GiftPlayManager", "release");
        stopAndRelease();
        ObjectUtils.ifNotEmpty(downloadingQueue, (queue) -> queue.clear());
        ObjectUtils.ifNotEmpty(playingQueue, (queue) -> queue.clear());
        ObjectUtils.ifNotEmpty(specialEffectQueue, (queue) -> queue.clear());
        ObjectUtils.ifNotEmpty(giftPlayThread, (thread) -> thread.stopPlay());
        ObjectUtils.ifNotEmpty(specialEffectThread, (thread) -> thread.stopPlay());
    }

    /**
     * Plays gift holders one at a time: run polls under lock, starts the player, then waits until
     * the finish callback notifies the same lock.
     */
    private class GiftPlayThread extends Thread {

        /**
         * Checked once per loop; stopPlay also interrupts, because a thread blocked in wait would
         * not see this change.
         */
        private volatile boolean running = true;
        private volatile Object lock = new Object();

        /**
         * Only run waits on this lock, so notify wakes exactly that thread if it is waiting.
         */
        private void notifyContinue() {
            DebugLog.info("GiftPlayManager", "GiftPlayThread notifyContinue");
            synchronized (lock) {
                lock.notify();
            }
        }

        public void stopPlay() {
            DebugLog.info("GiftPlayManager", "GiftPlayThread stopPlay");
            running = false;
            // The interrupt makes a pending or later lock.wait throw InterruptedException, which
            // ends run.
            this.interrupt();
        }

        /**
         * Wakes run only when the player is idle and a holder is queued, so a wake does not arrive
         * in the middle of a gift.
         */
        public void tryPlay() {
            DebugLog.info("GiftPlayManager", "GiftPlayThread tryPlay  isPlaying = " + playView.isPlaying() + " mPlayingQueue.size = " + (playingQueue != null ? ("" + playingQueue.size()) : ("null")));
            if (!playView.isPlaying() && playingQueue != null && playingQueue.size() > 0) {
                notifyContinue();
            }
        }

        @Override
        public void run() {
            try {
                while (running) {
                    synchronized (lock) {
                        // While stopped, holders stay queued and the thread waits until showPlay,
                        // showSpecialEffect or a finished download calls tryPlay.
                        if (playingQueue != null && playingQueue.size() > 0 && !stopped) {
                            BaseGiftAnimation holder = playingQueue.poll();
                            if (holder != null) {
                                // play is started while this thread holds lock, and the finish
                                // callback's notifyContinue must take the same lock, so it can
                                // proceed only once wait below has released it.
                                playView.getAnimation(holder.getType()).play(holder, () -> {
                                    DebugLog.info("GiftPlayManager", "GiftPlayThread run GiftPlayCallback");
                                    notifyContinue();
                                });
                                // wait gives up the lock until notifyContinue runs; the loop then
                                // polls the next holder.
                                lock.wait();
                            }
                        } else {
                            lock.wait();
                        }
                    }
                }
            } catch (InterruptedException e) {
                // Reached through stopPlay's interrupt; the loop is not re-entered and the thread
                // ends.
                running = false;
            }

        }
    }

    /**
     * Same wait and poll loop as GiftPlayThread, but over specialEffectQueue and gated by
     * isSpecialPlaying, so effects play one at a time alongside gifts.
     */
    private class SpecialEffectThread extends Thread {
        private volatile boolean running = true;
        private volatile Object lock = new Object();

        private void notifyContinue() {
            DebugLog.info("GiftPlayManager", "SpecialEffectThread notifyContinue");
            synchronized (lock) {
                // Only run waits on this lock, so notifyAll wakes the same single thread that
                // notify would.
                lock.notifyAll();
            }
        }

        public void stopPlay() {
            DebugLog.info("GiftPlayManager", "SpecialEffectThread stopPlay");
            running = false;
            this.interrupt();
        }

        public void tryPlay() {
            DebugLog.info("GiftPlayManager", "SpecialEffectThread tryPlay  isSpecialEffectPlaying = " + playView.isSpecialPlaying() + " mSpecialEffectPlayingQueue.size = " + (specialEffectQueue != null ? ("" + specialEffectQueue.size()) : ("null")));
            if (!playView.isSpecialPlaying() && specialEffectQueue != null && specialEffectQueue.size() > 0) {
                notifyContinue();
            }
        }

        @Override
        public void run() {
            try {
                while (running) {
                    synchronized (lock) {
                        DebugLog.info("GiftPlayManager", "SpecialEffectThread run mSpecialEffectPlayingQueue.size() = " + (specialEffectQueue != null ? specialEffectQueue.size() : "null"));
                        if (specialEffectQueue != null && specialEffectQueue.size() > 0 && !stopped) {
                            BaseGiftAnimation holder = specialEffectQueue.poll();
                            if (holder != null) {
                                playView.getAnimation(holder.getType()).play(holder, () -> {
                                    DebugLog.info("GiftPlayManager", "GiftPlayThread run GiftPlayCallback");
                                    notifyContinue();
                                });
                                lock.wait();
                            }
                        } else {
                            lock.wait();
                        }
                    }
                }
            } catch (InterruptedException e) {
                running = false;
            }

        }

    }
}
