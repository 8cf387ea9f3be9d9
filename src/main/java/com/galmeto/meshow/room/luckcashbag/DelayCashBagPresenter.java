/*
 * Shows a countdown badge for delayed red envelopes in the room, one envelope at a time. Envelopes
 * arrive from a record request made when a room loads and from onDelayCashBag; each is wrapped in
 * a timer and queued on a private worker thread. The thread takes the head of the queue and
 * forwards its ticks to the view through tickListener. It then blocks on a lock until that timer's
 * finish callback wakes it for the next timer, or reports that all have finished. View updates are
 * posted to the main thread; switching rooms empties the queue and destroy stops the thread.
 */
package com.galmeto.meshow.room.luckcashbag;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.DelayRedEnvelopeInfo;
import com.galmeto.kkcommon.okhttp.bean.DelayRedEnvelopeList;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.BasePanel;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DelayCashBagPresenter extends BasePanel implements RoomCallbacks.RoomListener {

    private static final String TAG = "a0";

    private View rootView;

    private DelayCashBagView cashBagView;

    private CashBagCountDownThread countDownThread;

    private RoomInfo3 roomInfo;

    public DelayCashBagPresenter(Context context, View rootView) {
        this.rootView = rootView;
        // tickListener is a field initializer, so it is already set here even though it is
        // declared below; the thread starts at once and waits until a timer is queued.
        this.countDownThread = new CashBagCountDownThread(tickListener);
        this.countDownThread.start();
    }

    private CashBagCountDownThread.CashBagTickListener tickListener = new CashBagCountDownThread.CashBagTickListener() {
        @Override
        public void onTick(String sendId, long leftTime, int leftCount) {
            // Tick and finish calls come from timer or worker threads, so the view work is posted
            // to the main thread; the view is resolved lazily and stays null when rootView is
            // null.
            runOnMainThread(() -> {
                ensureCashBagView();
                if (cashBagView != null) {
                    cashBagView.setVisibility(View.VISIBLE);
                    cashBagView.onTick(sendId, leftTime, leftCount);
                }
            });
        }

        @Override
        public void onAllFinish() {
            runOnMainThread(() -> {
                ensureCashBagView();
                if (cashBagView != null) {
                    cashBagView.onAllFinish();
                    cashBagView.setVisibility(View.GONE);
                }
            });
        }
    };

    private void ensureCashBagView() {
        if (rootView == null) return;
        if (cashBagView == null) {
            cashBagView = rootView.findViewById(R.id.room_delay_cash_bag_v);
        }
    }

    private void requestDelayEnvelopes() {
        Log.d(TAG, "requestDelayEnvelopes");
        if (roomInfo == null) return;
        // Nothing is requested before a room is loaded or while the panel is inactive.
        if (!isActive()) return;
        ApiManager.getInstance().getDelayRedEnvelopeRecord(roomInfo.getUserId(), new ApiCallback<DelayRedEnvelopeList>() {
            @Override
            public void onSuccess(DelayRedEnvelopeList delayRedEnvelopeList) {
                Log.d(TAG, "requestDelayEnvelopes delayRedEnvelopeList  = " + delayRedEnvelopeList);
                if (delayRedEnvelopeList == null) return;
                List<DelayRedEnvelopeInfo> list = delayRedEnvelopeList.list;
                if (list != null) {
                    for (DelayRedEnvelopeInfo info : list) {
                        // Every entry gets the response's systemTime before it is wrapped, so all
                        // timers from one response share the same time snapshot.
                        info.systemTime = delayRedEnvelopeList.systemTime;
                        if (countDownThread != null) {
                            countDownThread.addCashBag(new DelayRedEnvelopeTimer(info));
                        }
                    }
                }
            }

            @Override
            public void onError(long code, String message) {
                //ignore error
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        if (countDownThread != null) {
            countDownThread.removeAllCashBags();
            countDownThread.stopPlay();
            countDownThread = null;
        }
    }

    @Override
    public void onRoomSwitched(RoomInfo3 roomInfo) {
        super.onRoomSwitched(roomInfo);
        // Pending and current timers are released on a room switch so the previous room's badge
        // stops; the thread itself keeps running.
        if(countDownThread != null) {
            countDownThread.removeAllCashBags();
        }
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        // roomInfo is stored before requestDelayEnvelopes, which returns early while it is null.
        this.roomInfo = roomInfo;
        super.onRoomLoaded(roomInfo);
        requestDelayEnvelopes();
        runOnMainThread(() -> {
            // The view is resolved here too, so the room id is applied on the first load.
            ensureCashBagView();
            if(cashBagView != null && this.roomInfo != null) {
                cashBagView.setRoomId(this.roomInfo.getUserId());
            }
        });
    }

    @Override
    public void onEnterRoom() {

    }

    @Override
    public void onExitRoom() {

    }

    public void onDelayCashBag(DelayRedEnvelopeInfo delayRedEnvelopeInfo) {
        Log.d(TAG, "onDelayCashBag delayRedEnvelopeInfo = " + delayRedEnvelopeInfo);
        if (delayRedEnvelopeInfo == null) return;
        runOnMainThread(() -> {
            // Envelopes pushed to the room are queued from the main thread; addCashBag drops one
            // equal to a timer already queued.
            if (countDownThread != null) {
                countDownThread.addCashBag(new DelayRedEnvelopeTimer(delayRedEnvelopeInfo));
            }
        });
    }


    private static class CashBagCountDownThread extends Thread {

        private volatile boolean running = true;

        private volatile Object lock = new Object();

        /**
         * True only while the polled current timer is counting down; addCashBag reads it to decide
         * whether the waiting worker needs a wake-up.
         */
        private volatile boolean counting = false;

        private ConcurrentLinkedQueue<DelayRedEnvelopeTimer> bagQueue = new ConcurrentLinkedQueue<>();

        /**
         * The timer whose ticks reach the view; it has already been polled, so it is no longer in
         * bagQueue.
         */
        private DelayRedEnvelopeTimer currentBag;

        /**
         * Held weakly; the listener is an inner object of the presenter, so this reference alone
         * does not keep the presenter alive. stopPlay sets it to null.
         */
        private WeakReference<CashBagTickListener> viewRef;

        public CashBagCountDownThread(CashBagTickListener view) {
            viewRef = new WeakReference<>(view);
        }

        /**
         * Drops a finished timer that is still queued; the current timer was already polled, so
         * for it the search finds nothing in the queue.
         */
        private void removeCashBagOnFinish(String sendId) {

            Log.d(TAG, "removeCashbagOnFinish sendId = " + sendId);
            if (TextUtils.isEmpty(sendId)) {
                return;
            }
            if (bagQueue == null || bagQueue.size() == 0) {
                return;
            }
            DelayRedEnvelopeTimer findCashBagInfo = null;
            for (DelayRedEnvelopeTimer cashBagInfo : bagQueue) {
                if (cashBagInfo != null && sendId == cashBagInfo.sendId) {
                    findCashBagInfo = cashBagInfo;
                    break;
                }
            }
            Log.d(TAG, "removeCashbagOnFinish 2 findCashBagInfo = " + findCashBagInfo);
            if (findCashBagInfo != null) {
                bagQueue.remove(findCashBagInfo);
            }
        }

        private void notifyContinue() {
            Log.d(TAG, "GiftPlayThread notifyContinue");
            synchronized (lock) {
                lock.notify();
            }
        }

        private void tryNotifyContinue() {
            Log.d(TAG, "tryNotifyContinue mIsCounting = " + counting + " mDelayCashBagQueue.size = " + (bagQueue != null ? "" + bagQueue.size() : "null"));
            if (bagQueue != null && bagQueue.size() > 0) {
                notifyContinue();
            } else {
                // With nothing left to count, the view is told that all timers have finished.
                ObjectUtils.ifNotEmpty(viewRef, ref -> ObjectUtils.ifNotEmpty(ref.get(), view -> {
                    view.onAllFinish();
                }));
            }
        }

        public void addCashBag(DelayRedEnvelopeTimer cashBagInfo) {
            Log.d(TAG, "CashBagCountDownThread addCashBag  cashBagInfo = " + cashBagInfo + " mDelayCashBagQueue.size = " + (bagQueue != null ? "" + bagQueue.size() : "null") + " mIsCounting = " + counting);

            if (cashBagInfo == null) return;

            // Equality here is the timer's own equals; a repeat is released rather than queued
            // twice.
            if (bagQueue.contains(cashBagInfo)) {
                cashBagInfo.release();
                return;
            }

            // When this timer finishes it leaves the queue; if it is the one on display it clears
            // counting, then hands off to the next timer or ends the display.
            cashBagInfo.setFinishCallback(sendId -> {
                Log.d(TAG, "mFinishCallback sendId = " + sendId);

                removeCashBagOnFinish(sendId);

                // A timer that finishes while still queued does not end the one on display.
                if (cashBagInfo != currentBag) return;

                counting = false;

                tryNotifyContinue();

            });
            bagQueue.offer(cashBagInfo);

            // Each timer is started when it is queued, not when it reaches the display.
            cashBagInfo.start();

            // Wakes the worker only when it is idle; while a timer is on display, a new one waits
            // for that timer's finish callback.
            if (!counting && bagQueue != null && bagQueue.size() > 0) {
                notifyContinue();
            }
        }

        @Override
        public void run() {
            try {
                while (running) {
                    synchronized (lock) {
                        if (bagQueue != null && bagQueue.size() > 0) {
                            // The polled timer leaves the queue, so the leftCount passed below
                            // adds one for it: with two timers still queued the view shows 3.
                            currentBag = bagQueue.poll();
                            if (currentBag != null) {
                                Log.d(TAG, "mTickCallback mCurrentCountingCashBag.isCounting() = " + currentBag.isCounting());
                                if (currentBag.isCounting()) {
                                    counting = true;
                                    currentBag.setTickCallback((sendId, leftTime) -> {
                                        Log.d(TAG, "mTickCallback sendId = " + sendId + " leftTime = " + leftTime);
                                        ObjectUtils.ifNotEmpty(viewRef, ref -> ObjectUtils.ifNotEmpty(ref.get(), view -> {
                                            view.onTick(sendId, (long) leftTime, (bagQueue != null ? (bagQueue.size() + 1) : 1));
                                        }));
                                    });

                                    // Blocks until the current timer's finish callback, addCashBag
                                    // or the interrupt from stopPlay wakes it.
                                    lock.wait();
                                } else {
                                    // A timer that is no longer counting is discarded and the loop
                                    // goes straight on to poll the next one.
                                    counting = false;
                                    currentBag = null;
                                    notifyContinue();
                                }
                            } else {
                                counting = false;
                                lock.wait();
                            }
                        } else {
                            counting = false;
                            // Empty queue: wait for addCashBag to notify.
                            lock.wait();
                        }
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt, as sent by stopPlay, ends the loop and so the thread.
                running = false;
                counting = false;
            }
        }

        public void stopPlay() {
            Log.d(TAG, "GiftPlayThread stopPlay");
            running = false;
            // interrupt breaks the worker out of lock.wait, where it spends its idle time.
            interrupt();
            counting = false;
            viewRef = null;
        }

        public void removeAllCashBags() {
            Log.d(TAG, "removeAllCashBags");
            // No notify is sent here; a waiting worker stays in wait until the next addCashBag
            // wakes it, which it does because counting is now false.
            synchronized (lock) {
                if(currentBag != null) {
                    currentBag.release();
                }
                if(bagQueue != null && bagQueue.size() > 0) {
                    for (DelayRedEnvelopeTimer timer : bagQueue) {
                        timer.release();
                    }
                }
                bagQueue.clear();
                counting = false;
            }
        }

        public interface CashBagTickListener {
            void onTick(String sendId, long leftTime, int leftCount);

            void onAllFinish();
        }
    }
}
