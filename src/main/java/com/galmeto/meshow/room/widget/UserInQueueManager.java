/*
 * Shows queued user-entry messages one at a time on a UserInLayout, using the QueueThread worker
 * and a main-thread Handler. The worker takes the head of items, stores it as currentItem and
 * posts message 1 to start the show animation. It then blocks on lock2 until the hide animation
 * ends and notifyWaiters releases it, and only then is the head removed. Once an item is shown,
 * message 0 polls every 500 ms and posts message 2 to hide it. That happens after 3 seconds, or
 * after 1 second when another item is waiting and currentItem.isSelf is false.
 */
package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galmeto.bangim.log.ImLogger;
import android.animation.AnimatorListenerAdapter;
import com.galmeto.kkcommon.util.QueueThread;
import com.galmeto.meshow.room.chat.UserInMessage;

public class UserInQueueManager extends QueueThread<UserInMessage> {
    private long showStartTime;
    private boolean isShowing;
    private UserInMessage currentItem;
    final private Handler handler;
    /**
     * This monitor serves only the worker's wait in process and the wake-ups from notifyWaiters.
     */
    Object lock2 = new Object();
    UserInLayout layout;

    public UserInQueueManager(UserInLayout layout) {
        // The handler is bound to the main looper, so every layout call and animation runs on the
        // UI thread, while the worker thread only posts message codes.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        ImLogger.debug("hsw", "userin high checkTimeUp =" + (System.currentTimeMillis() - showStartTime));
                        // items.size() includes currentItem, which is removed only after process
                        // returns. Example: after 1200 ms with one more item queued and isSelf
                        // false, the item hides now; shown alone, it hides once more than 3000 ms
                        // have passed.
                        if (System.currentTimeMillis() - showStartTime > 1000 && items.size() > 1 && !currentItem.isSelf) {
                            sendEmptyMessage(2);
                            return;
                        }
                        if (System.currentTimeMillis() - showStartTime > 3000) {
                            sendEmptyMessage(2);
                            return;
                        }
                        sendEmptyMessageDelayed(0, 500);
                        break;
                    case 1:
                        isShowing = true;
                        UserInQueueManager.this.layout.showItemAnimated(currentItem, new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The display timer starts when the show animation ends, so the 1
                                // s and 3 s limits count from the fully shown state. The listener
                                // removes itself so that it runs once per show.
                                showStartTime = System.currentTimeMillis();
                                ImLogger.debug("hsw", "userin high  showAni =");
                                UserInQueueManager.this.handler.sendEmptyMessageDelayed(0, 500);
                                UserInQueueManager.this.layout.removeTranslateListener(this);
                            }

                        });
                        break;
                    case 2:
                        ImLogger.debug("hsw", "userin high  hide =" + (System.currentTimeMillis() - showStartTime) % 10000);
                        UserInQueueManager.this.layout.hide(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The end of the hide animation releases the worker blocked in
                                // process, so the worker can drop this item and take the next one.
                                isShowing = false;
                                UserInQueueManager.this.notifyWaiters();
                                UserInQueueManager.this.layout.removeHideListener(this);
                            }
                        });
                        break;

                }
            }
        };
        this.layout = layout;
        layout.setManager(this);
        // start runs last, after the handler and layout are assigned, because the worker thread
        // uses both in process.
        start();
    }

    /**
     * Wakes the worker when something is queued and returns whether it did.
     */
    public boolean showNext() {
        if (items.size() > 0) {
            wakeUp();
            return true;
        }
        return false;
    }

    public void notifyWaiters() {
        synchronized (lock2) {
            try {
                lock2.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void waitForNotify() {
        synchronized (lock2) {
            try {
                lock2.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        while (running) {
            // The queue may still be empty after waitForItems returns, so the size is checked
            // again before index 0 is read.
            if (items.size() == 0)
                waitForItems();
            if (items.size() == 0)
                continue;
            // The head stays in items while it is processed, which keeps the 1-second early-hide
            // check counting it. It is removed only after process returns.
            process(items.get(0));
            if (items.size() > 0)
                items.remove(0);
        }
    }

    @Override
    public void process(UserInMessage message) {
        currentItem = message;
        handler.sendEmptyMessage(1);
        // Blocks the worker until the hide animation ends or quit wakes it.
        waitForNotify();
    }

    @Override
    public void quit() {
        // Pending handler messages are dropped, and running is cleared before notifyWaiters, so a
        // worker released from process leaves the loop instead of taking another item.
        handler.removeCallbacksAndMessages(null);
        running = false;
        notifyWaiters();
        super.quit();
    }

    public void addMessage(UserInMessage message) {
        ImLogger.debug("hsw", "userin addmessage lv=" + message.enterLevel.value + " size=" + items.size() + " isShowing=" + isShowing + " LAYOUT.SHOWING=" + layout.isShowing());
        // A message with enterLevel none skips the queue and is shown directly, but only when
        // nothing is queued; otherwise it is not shown. Any other message is queued under this
        // object's lock, and the worker is woken when the layout is not shown.
        if (message.enterLevel != UserInMessage.UserInLevel.none){
            synchronized (this){
                add(message);
                if (!layout.isShown() && items.size() >= 1)
                    wakeUp();
            }
        } else {
            if (items.isEmpty())
                layout.showItem(message);
        }
    }
}
