/*
 * Counts pages for the record list: restart loads page 1 with size 10, retry loads the next page
 * up to page 5, and reset rewinds the counter without loading.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;

import com.galmeto.meshow.goldtask.GoldTaskRefreshBase;

public class PKRankRetryPage extends GoldTaskRefreshBase {

    private int retryCount = 1;

    private boolean exhausted = false;

    private RetryLimitListener listener;

    public PKRankRetryPage(Context context) {
    }

    public void setListener(RetryLimitListener listener) {
        this.listener = listener;
    }

    /**
     * 加载下一页，达到上限后通知监听器
     */
    public void retry() {
        if (exhausted) {
            return;
        }
        // Example: after restart the count is 1; four retries load pages 2 to 5, the fifth sets
        // exhausted and notifies the listener, and later retries return until restart or reset.
        if (retryCount < 5) {
            retryCount++;
            loadPage(retryCount, 10);
        } else {
            exhausted = true;
            if(listener != null) {
                listener.onRetryLimit();
            }
        }
    }


    protected void reset() {
        this.retryCount = 1;
        exhausted = false;
    }

    public void restart() {
        this.exhausted = false;
        this.retryCount = 1;
        loadPage(retryCount, 10);
    }

    public void setUserId(long userId) {

    }

    public void loadPage(int pageIndex, int pageSize) {

    }

    public interface RetryLimitListener {
        void onRetryLimit();
    }
}
