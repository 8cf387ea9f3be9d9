/*
 * Extends Gift with stock data: the owned count, send price, description and toast, plus rules for
 * activity gifts. The activity rules are a refill interval in seconds, a daily cap, a holding cap
 * and a reset flag. For activity gifts, start() records a start time, and each later call to run()
 * recomputes a percentage of the interval that has elapsed. When that percentage reaches 100, the
 * timer stops and the registered ProgressFullListener gets the gift id. merge updates an existing
 * instance in place from fresh data.
 */
package com.galmeto.kkcommon.room.gift;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class StockGift extends Gift {

    private long mCount;         //礼物个数
    private long unvalidCount;
    private long sendPrice;
    private String desc;

    //增加活动赠送礼物属性
    private long interval;    //间隔赠送时间
    private int maxPerDay;  //每天最大赠送数
    private int maxKeep;    //最大持有数
    private int getToday;   //今日获得数
    private int reset;  //是否重置
    private boolean isActivityGift = false;

    //礼物赠送计时相关
    private boolean isRun = false;
    private long currTime = 0;    //当前时间
    private long startTime = 0;   //开始时间
    private float progress;   //赠送进度
    private String toast;

    private ProgressFullListener listener;

    public StockGift() {

    }

    /**
     * Only the base Gift fields are copied, so the new instance starts with a count of 0, no
     * timer, and isActivityGift false.
     */
    public StockGift(Gift gift) {
        setId(gift.getId());
        setVersion(gift.getVersion());
        setName(gift.getName());
        setCategoryId(gift.getCategoryId());
        setUnit(gift.getUnit());
        setPrice(gift.getPrice());
        setLuxury(gift.getLuxury());
        setValid(gift.getValid());
        setNotice(gift.getNotice());
        setBelong(gift.getBelong());
        setIcon(gift.getIcon());
        setOfficialtop(gift.getOfficialtop());
        setAppId(gift.getAppId());
        setMessage(gift.getMessage());
        setIsForbidden(gift.getIsForbidden());
        setMultiLevel(gift.getMultiLevel());
        setRichLevel(gift.getRichLevel());

        setCategoryName(gift.getCategoryName());
        setCategoryType(gift.getCategoryType());
        setVersionKey(gift.getVersionKey());
        setInVideo(gift.isInVideo());
        setHasMusic(gift.getHasMusic());
        setScreenType(gift.getScreenType());
        setLight(gift.isLight());
        setGoldCoinFlag(gift.getGoldCoinFlag());
        setSvgShowType(gift.getSvgShowType());
        setGiftDetailType(gift.getGiftDetailType());
        setDetail(gift.getDetail());
        setActorDivideRate(gift.getActorDivideRate());
    }

    public void setOnProgressFullListener(ProgressFullListener listener) {
        this.listener = listener;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public String getToast() {
        return toast;
    }

    public void setCurrTime(long currTime) {
        this.currTime = currTime;
    }

    public long getCurrTime() {
        return currTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns the seconds left in the interval. The elapsed milliseconds are truncated to whole
     * seconds, and the result never goes below 0. For example, interval 60 with 15 500 ms elapsed
     * gives 60 - 15 = 45.
     */
    public long getLastTime() {
        long lastTime = interval - (currTime - startTime) / 1000;
        if (lastTime > 0) {
            return lastTime;
        } else {
            return 0;
        }
    }

    public void setRun(boolean run) {
        isRun = run;
    }

    public boolean isActivityGift() {
        return isActivityGift;
    }


    public long getGiftCount() {
        return mCount;
    }

    public void setGiftCount(long mCount) {
        this.mCount = mCount;
    }

    public long getUnvalidCount() {
        return unvalidCount;
    }

    public void setUnvalidCount(long unvalidCount) {
        this.unvalidCount = unvalidCount;
    }

    public long getSendPrice() {
        return sendPrice;
    }

    public void setSendPrice(long sendPrice) {
        this.sendPrice = sendPrice;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getInterval() {
        return interval;
    }

    public int getMaxPerDay() {
        return maxPerDay;
    }

    public int getMaxKeep() {
        return maxKeep;
    }

    public int getGetToday() {
        return getToday;
    }

    public int getReset() {
        return reset;
    }

    /**
     * An activity gift is never overwritten by non-activity data. An empty incoming description
     * keeps the current one. The toast is replaced even when the incoming toast is null.
     */
    public void merge(StockGift gift) {
        if (gift == null) {
            return;
        }

        if (isActivityGift && !gift.isActivityGift()) {
            return;
        }

        super.merge(gift);
        this.mCount = gift.getGiftCount();
        this.sendPrice = gift.getSendPrice();
        if (!TextUtils.isEmpty(gift.getDesc())) {
            this.desc = gift.getDesc();
        }
        this.interval = gift.getInterval();
        this.maxPerDay = gift.getMaxPerDay();
        this.maxKeep = gift.getMaxKeep();
        this.getToday = gift.getGetToday();
        this.reset = gift.getReset();

        this.isActivityGift = gift.isActivityGift();
        this.toast = gift.getToast();
    }

    @Override
    public String toString() {
        return super.toString() + " , count = " + mCount;
    }

    /**
     * Calling start() again while the timer runs keeps the original start time instead of
     * restarting the progress.
     */
    public void start() {
        if (isRun) {
            return;
        }
        isRun = true;
        startTime = System.currentTimeMillis();
        progress = 0f;
    }

    public void stop() {
        isRun = false;
        startTime = 0;
        progress = 0f;
    }

    public void run() {
        // Progress only advances while all of these hold: the timer is running, today's gets are
        // below maxPerDay, the held count is below maxKeep, and this is an activity gift.
        if (isRun && getToday < maxPerDay && mCount < maxKeep && isActivityGift) {
            currTime = System.currentTimeMillis();

            // A reset flag of 1 restarts the timing from now once, then clears itself so later
            // calls keep measuring from that point.
            if (reset == 1) {
                startTime = System.currentTimeMillis();
                progress = 0;
                reset = 0;
            }

            // This is the elapsed seconds as a percentage of the interval. For example, interval
            // 60 with 30 000 ms elapsed gives (100 / 60) * 30 = 50.
            progress = (100f / (float) interval) * ((currTime - startTime) * 1.0f / 1000);

            if (progress >= 100f) {
                // stop() runs before the listener, so isRun is already false and a listener that
                // calls start() again is not ignored.
                stop();
                if (null != listener) {
                    listener.onProgressFull(getId());
                }
            }
        }
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setMaxPerDay(int maxPerDay) {
        this.maxPerDay = maxPerDay;
    }

    public void setMaxKeep(int maxKeep) {
        this.maxKeep = maxKeep;
    }

    public void setGetToday(int getToday) {
        this.getToday = getToday;
    }

    public void setReset(int reset) {
        this.reset = reset;
    }

    public void setActivityGift(boolean activityGift) {
        isActivityGift = activityGift;
    }

    public boolean isRun() {
        return isRun;
    }

    public interface ProgressFullListener {
        void onProgressFull(int giftId);
    }
}
