/*
 * Plays the win feedback for the lucky shovel in a room: animations for gift and bean wins, and a
 * short sound for each win type. Wins are turned into LuckyPlayTask objects on the main thread and
 * queued on PlayQueueThread. That thread plays them one at a time, starting a task and waiting on
 * a lock until the task's finish callback wakes it. Sounds are triggered by EventBus messages and
 * played through a lazily built SoundPool. Room switches and clearRoomId empty the queue and stop
 * sound, while destroy also releases the pool, stops the views, ends the thread and unregisters.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewStub;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.okhttp.bean.LuckyWinBeans;
import com.galmeto.kkcommon.okhttp.bean.LuckyWinInfo;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.BasePanel;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LuckyShovelWinPresenter extends BasePanel {
    private static final String TAG = "j2";

    private Context context;
    private View rootView;

    /**
     * Root of the inflated win stub; while it is null the stub has not been inflated.
     */
    private View winView;

    private LuckyWinGiftView giftWinView;
    private LuckyWinBeansView beansWinView;

    protected AudioManager audioManager;
    protected SoundPool soundPool;
    protected int giftSoundId, beansSoundId;
    /**
     * Stream of the last played sound, 0 when play failed or nothing has played; stopSound only
     * stops a positive id.
     */
    protected int streamId;
    /**
     * Sample requested before it finished loading; the load listener plays it once and resets this
     * to 0.
     */
    protected int pendingSoundId;

    private PlayQueueThread playThread;

    public LuckyShovelWinPresenter(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        // 初始化并启动播放队列
        playThread = new PlayQueueThread();
        playThread.start();
        // Registration lets onMessageEvent receive sound events; destroy unregisters.
        EventBus.register(this);
    }

    private void stopSound() {
        if (soundPool != null && streamId > 0) {
            soundPool.stop(streamId);
        }
    }

    private void ensureWinViews() {
        // The winView check keeps the stub from being inflated twice, because after inflating a
        // ViewStub leaves the hierarchy and cannot be found again.
        if (rootView != null && context != null && winView == null) {
            ((ViewStub) rootView.findViewById(R.id.stub_lucky_win_view)).inflate();
            winView = rootView.findViewById(R.id.lucky_shovel_win_v);
            giftWinView = (LuckyWinGiftView) rootView.findViewById(R.id.lucky_shovel_win_gift_v);
            beansWinView = (LuckyWinBeansView) rootView.findViewById(R.id.lucky_shovel_win_bean_v);
        }
    }

    private float getVolumeRatio() {
        if (context == null) {
            return 1f;
        }
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Scales sounds to the music stream level: volume 9 of 15 gives 0.6 for both channels.
        // Without a context, full volume 1 is used.
        return (float) currentVolume / maxVolume;
    }

    private void initSoundPool() {
        if (context == null) {
            return;
        }
        if (soundPool == null) {
            // Allows up to 5 simultaneous streams on the music stream type.
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 100);
            soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
                // Status 0 means the sample loaded. Only the sample still pending is played, so
                // the other load finishing makes no sound.
                if (status == 0 && sampleId == pendingSoundId) {
                    pendingSoundId = 0;
                    float volume = getVolumeRatio();
                    streamId = pool.play(sampleId, volume, volume, 0, 0, 1.0F);
                }
            });
            // Both samples are loaded up front; a request made before loading ends goes through
            // pendingSoundId.
            giftSoundId = soundPool.load(context, R.raw.lucky_win_gift_sound, 1);
            beansSoundId = soundPool.load(context, R.raw.lucky_win_beans_soud, 1);
        }
    }

    @Override
    public void onRoomSwitched(RoomInfo3 newInfo) {
        super.onRoomSwitched(newInfo);
        // The thread keeps running for the next room; only the queue and the current animation are
        // dropped.
        ObjectUtils.ifNotEmpty(playThread, thread -> playThread.stopPlay());
        stopSound();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The pool is released and nulled, so a later playSound would build a new one.
        stopSound();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        ObjectUtils.ifNotEmpty(giftWinView, v -> giftWinView.stop(true));
        ObjectUtils.ifNotEmpty(beansWinView, v -> beansWinView.stop(true));
        // stopPlay clears the queue, then the interrupt wakes the thread from wait so its loop
        // ends.
        ObjectUtils.ifNotEmpty(playThread, thread -> playThread.releaseThread());
        EventBus.unregister(this);
    }

    @Override
    public void clearRoomId() {
        super.clearRoomId();
        ObjectUtils.ifNotEmpty(playThread, thread -> playThread.stopPlay());
        stopSound();
    }

    public void onLuckyDrawn(List<LuckyWinInfo> rewardList) {
        DebugLog.info(TAG, "onLuckyDrawn rewardList = " + rewardList);
        runOnMainThread(() -> {
            // Null or empty lists are ignored. Each reward becomes its own task on the same gift
            // view, so a list of three plays three animations in turn.
            if (playThread != null && rewardList != null && rewardList.size() != 0) {
                ensureWinViews();
                ObjectUtils.ifNotEmpty(giftWinView, v -> {
                    for (LuckyWinInfo info : rewardList) {
                        LuckyPlayTask item = new LuckyPlayTask(giftWinView, info);
                        playThread.addToPlayQueue(item);
                    }
                });
            }
        });
    }

    /**
     * Runs on the main thread. Two event types each select a sample, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        int eventType = event.type;
        DebugLog.info(TAG, "onMessageEvent event.type = " + eventType);
        switch (eventType) {
            case -65406:
                //播放礼物派彩音效
                playSound(LuckyPlayTask.PlayType.Gift);
                break;
            case -65405:
                //播放映币派彩音效
                playSound(LuckyPlayTask.PlayType.Beans);
                break;
            default:
                break;

        }
    }

    public void onLuckyWinBeans(LuckyWinBeans beans) {
        DebugLog.info(TAG, "onLuckyWinBeans beans = " + beans);
        runOnMainThread(() -> {
            // Only bean wins for the current user are shown; all others are dropped.
            if (playThread != null && beans != null && beans.userId == CommonSetting.getInstance().getCurrentUserId()) {
                ensureWinViews();
                ObjectUtils.ifNotEmpty(beansWinView, v -> {
                    LuckyPlayTask item = new LuckyPlayTask(beansWinView, beans);
                    playThread.addToPlayQueue(item);
                });
            }
        });
    }

    /**
     * Stops the previous stream first, so a new sound replaces the old one. play returns 0 when
     * the sample is not ready, and then the id is kept in pendingSoundId. Example: a gift event
     * right after creation gets 0, pendingSoundId becomes giftSoundId, and the load listener plays
     * it when loading ends.
     */
    private void playSound(LuckyPlayTask.PlayType playType) {
        if (playType == null) {
            return;
        }
        initSoundPool();
        stopSound();
        int soundId = playType == LuckyPlayTask.PlayType.Gift ? giftSoundId : beansSoundId;
        float volume = getVolumeRatio();
        int id = soundId;
        ObjectUtils.ifNotEmpty(soundPool, pool -> {
            streamId = soundPool.play(id, volume, volume, 0, 0, 1.0F);
            pendingSoundId = streamId == 0 ? id : 0;
        });
    }

    /**
     * Worker that plays queued tasks one at a time. The main thread offers tasks and notifies the
     * lock; this thread polls, starts a task and waits until the finish callback or another notify
     * wakes it.
     */
    private static class PlayQueueThread extends Thread {
        private volatile boolean running = true; // 队列线程状态
        private volatile Object lock = new Object(); // 提供锁对象
        /**
         * True from a task's start until its finish callback or stopPlay.
         */
        private volatile boolean playing = false; // 正在播放中的标识
        private volatile LuckyPlayTask currentItem; //当前播放的item
        /**
         * A concurrent queue, because tasks are offered on the main thread while this thread
         * polls.
         */
        private ConcurrentLinkedQueue<LuckyPlayTask> playQueue = new ConcurrentLinkedQueue<>();

        private void notifyContinue() {
            DebugLog.info(TAG, "GiftPlayThread notifyContinue");
            // notify needs the lock held, and it wakes the run loop from its wait.
            synchronized (lock) {
                lock.notify();
            }
        }

        private void tryPlay() {
            DebugLog.info(TAG, "LuckyPlayThread tryPlay " + " isPlaying = " + playing
                    + " mPlayingQueue.size = " + (playQueue != null ? playQueue.size() + "" : "null"));

            // While a task plays, new tasks stay queued, and the finish callback is what wakes the
            // loop for them.
            if (!playing) {
                if (playQueue != null && playQueue.size() > 0) {
                    notifyContinue();
                }
            }
        }

        public void addToPlayQueue(LuckyPlayTask playItem) {
            DebugLog.info(TAG, "LuckyPlayThread addToPlayQueue playItem = " + playItem);
            if (playItem == null) {
                return;
            }

            playQueue.offer(playItem);
            tryPlay();
        }

        /**
         * Stops the views of the current task and of every queued task, then posts the finished
         * event. The queue is then emptied.
         */
        public void stopPlay() {
            DebugLog.info(TAG, "GiftPlayThread stopPlay");
            // 终止当前播放项
            if (currentItem != null) {
                currentItem.stopPlay();
                currentItem = null;
            }
            // 终止队列中的项
            if (playQueue != null && playQueue.size() > 0) {
                for (LuckyPlayTask playItem : playQueue) {
                    playItem.stopPlay();
                }
                playQueue.clear();
            }
            // With playing cleared, the next addToPlayQueue wakes the loop even if it is still
            // waiting after the stopped task.
            playing = false;
            EventBus.post(new EventMessage(-65407));
        }

        @Override
        public void run() {
            try {
                while (running) {
                    synchronized (lock) {
                        // Every branch ends in lock.wait, which releases the lock while the thread
                        // sleeps.
                        if (playQueue != null && playQueue.size() > 0) {
                            currentItem = playQueue.poll();
                            if (currentItem != null) {
                                DebugLog.info(TAG, "GiftPlayThread start play luckyPlayItem mIsPlaying = "
                                        + playing + " luckyPlayItem.isPlaying() = " + currentItem.isPlaying());
                                // Starts only when nothing is marked playing and the task's own
                                // view is idle; otherwise the polled task is not started and the
                                // thread waits for the next notify.
                                if (!playing && !currentItem.isPlaying()) {
                                    playing = true;
                                    // 发送开始播放事件
                                    EventBus.post(new EventMessage(-65408));
                                    // The callback clears the current task, posts the finished
                                    // event and notifies, so the loop polls the next task.
                                    currentItem.startPlay(() -> {
                                        DebugLog.info(TAG, "GiftPlayThread one luckyPlayItem play finish");
                                        currentItem = null;
                                        playing = false;
                                        EventBus.post(new EventMessage(-65407));
                                        /* 一个队列项播放结束 */
                                        notifyContinue();
                                    });
                                }
                                lock.wait(); // 等待播放结束
                            } else {
                                lock.wait(); // 等待新项加入
                            }
                        } else {
                            lock.wait(); // 队列为空，等待新项加入
                        }
                    }
                }
            } catch (InterruptedException e) {
                // Reached when releaseThread interrupts the wait; posts the same finished event as
                // a normal end.
                running = false;
                playing = false;
                EventBus.post(new EventMessage(-65407));
            }
        }

        public void releaseThread() {
            DebugLog.info(TAG, "GiftPlayThread destory");

            // Views and queue are stopped and cleared first, then the loop is marked to end, then
            // the interrupt makes a thread blocked in wait exit.
            stopPlay();
            running = false;
            playing = false;
            interrupt();
        }
    }
}
