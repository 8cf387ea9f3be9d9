/*
 * Paging base for list adapters: requestNextPage asks the page listener for rooms starting at the
 * loaded count, and getView calls it when the row ten from the end is drawn. Flags keep one
 * request in flight, stop after four requests and skip an offset already asked for, until
 * resetLoadState or retryLoadMore clears them.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class LoadMoreAdapter extends BaseAdapter {
    private boolean loading = false;
    private int requestCount = 0;
    private int lastRequestedCount = 0;

    protected OnPageRequestListener pageListener;

    public void resetLoadState(boolean isFromCache) {
        if (!isFromCache) {
            lastRequestedCount = 0;
        }
        requestCount = 0;
        loading = false;
    }

    protected abstract int getLoadedCount();
    protected abstract int getTotalCount();

    protected boolean requestNextPage() {
        // Example: with 40 loaded of 100 it requests from 40, and a second call returns false
        // until loading is cleared.
        if (!loading && requestCount <= 3 && pageListener != null && getLoadedCount() < getTotalCount()) {
            if (lastRequestedCount != getLoadedCount()) {
                lastRequestedCount = getLoadedCount();
                loading = true;
                requestCount++;
                pageListener.onPageRequest(getLoadedCount());
                return true;
            }
        }
        return false;
    }

    public void retryLoadMore() {
        lastRequestedCount = 0;
        loading = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With 50 rows this fires at position 39.
        if (getCount() - 1 - position == 10 && position > 0) {
            requestNextPage();
        }
        return null;
    }

    protected int getRequestCount() {
        return requestCount;
    }

    public void setPageListener(OnPageRequestListener pageListener) {
        this.pageListener = pageListener;
    }

    public interface OnPageRequestListener {
        void onPageRequest(int startPos);
    }
}
