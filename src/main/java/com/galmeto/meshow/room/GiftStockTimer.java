/*
 * Drives timed stock production for gifts. start() loads the stock category from GiftManager,
 * starts each eligible stock gift, and schedules a task every 500 ms that advances those gifts and
 * then notifies the tick listener. A stock gift is eligible while it is an activity gift that is
 * below both its daily limit and its keep limit. When a gift's progress fills, a gift request is
 * sent through the RoomCallback. stop() cancels the timer and task and stops every stock gift;
 * visitors never start anything.
 */
package com.galmeto.meshow.room;

import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.meshow.AppSettings;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 礼物库存按设置定时生产
 *
 */
public class GiftStockTimer {
    /**
     * Recreated after stop(), because a cancelled Timer cannot schedule again.
     */
    private Timer timer;
    /**
     * A cancelled TimerTask cannot be rescheduled either, so stop() nulls it and createTask()
     * builds a new one.
     */
    private TimerTask stockTask;
    private RoomCallback giftManager;
    private TickListener listener;
    /**
     * Refreshed on each start(); the task, hasActiveStock() and setStockRunning() all read it.
     */
    private GiftCategory giftList;
    /**
     * Keeps start() from scheduling a second task while one is already running.
     */
    private boolean running = false;

    public GiftStockTimer(RoomCallback giftManager) {
        this.giftManager = giftManager;
    }

    /**
     * Shared by every started stock gift; the gift id it receives goes into the request built by
     * SnsMessageBuilder.
     */
    private StockGift.ProgressFullListener fullListener = new StockGift.ProgressFullListener() {
        @Override
        public void onProgressFull(int giftId) {
            final String request = SnsMessageBuilder.buildGiftRequest(giftId);
            giftManager.sendMessage(request);
        }
    };

    /**
     * Creates the task only when none exists, so repeated start() calls reuse it.
     */
    private void createTask() {
        if (stockTask != null) {
            return;
        }
        stockTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, not the UI thread, and reads giftList
                // afresh each tick.
                ArrayList<Gift> list = giftList.getGifts();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) instanceof StockGift) {
                            StockGift stockGift = (StockGift) list.get(i);
                            // Eligibility is checked again on every tick, so a gift that reaches
                            // its daily or keep limit stops being advanced while the timer keeps
                            // running.
                            if (stockGift != null && stockGift.getGetToday() < stockGift.getMaxPerDay()
                                    && stockGift.getGiftCount() < stockGift.getMaxKeep()
                                    && stockGift.isActivityGift()) {
                                stockGift.run();
                            }
                        }
                    }
                }
                // onTick fires every 500 ms on the timer thread, even when no gift advanced.
                if (listener != null) {
                    listener.onTick();
                }
            }
        };
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Visitors return before any category is loaded or any gift is started.
        if (AppSettings.getInstance().isVisitor()) {
            return;
        }
        giftList = GiftManager.getInstance().getStockCategory();
        // Eligible gifts are started on every call, even when the timer is already running. With
        // none eligible, everything is stopped.
        if (hasActiveStock()) {
            setStockRunning(true);
            if (!running && giftList != null) {
                running = true;
                if (timer == null) {
                    timer = new Timer();
                }
                createTask();
                if (timer != null && stockTask != null) {
                    // No initial delay, then a fixed rate of 500 ms.
                    timer.scheduleAtFixedRate(stockTask, 0, 500);
                }
            }
        } else {
            stop();
        }
    }

    public void stop() {
        // Calling it again after a stop only stops the stock gifts once more.
        running = false;
        setStockRunning(false);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (stockTask != null) {
            stockTask.cancel();
            stockTask = null;
        }
    }

    /**
     * Returns true at the first eligible stock gift. A null or empty list, or one with only
     * non-stock or ineligible gifts, gives false.
     */
    public boolean hasActiveStock() {
        if (giftList != null) {
            ArrayList<Gift> list = giftList.getGifts();
            if (list != null && list.size() != 0) {
                StockGift stockGift;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) instanceof StockGift) {
                        stockGift = (StockGift) list.get(i);
                        if (stockGift != null && stockGift.getGetToday() < stockGift.getMaxPerDay()
                                && stockGift.getGiftCount() < stockGift.getMaxKeep()
                                && stockGift.isActivityGift()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Starting touches only eligible gifts and attaches fullListener first. Stopping touches every
     * stock gift, whatever its limits.
     */
    private void setStockRunning(boolean isActive) {
        StockGift stockGift;
        if (giftList != null) {
            ArrayList<Gift> list = giftList.getGifts();
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) instanceof StockGift) {
                        stockGift = (StockGift) list.get(i);
                        if (stockGift != null) {
                            if (isActive) {
                                if (stockGift.getGetToday() < stockGift.getMaxPerDay()
                                        && stockGift.getGiftCount() < stockGift.getMaxKeep()
                                        && stockGift.isActivityGift()) {
                                    stockGift.setOnProgressFullListener(fullListener);
                                    stockGift.start();
                                }
                            } else {
                                stockGift.stop();
                            }
                        }
                    }
                }
            }
        }
    }

    public interface TickListener {
        void onTick();
    }
}
