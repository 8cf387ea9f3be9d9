package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.aspsine.irecyclerview.RefreshTrigger;

/**
 * The pull-to-refresh header of the IRecyclerView lists: a spinner that turns and fades in with
 * the pull, spins while the list refreshes and goes away when the refresh is done.
 */
public class KKRefreshHeaderView extends RelativeLayout implements RefreshTrigger {

    private final ProgressBar progress;
    private int headerHeight;
    private boolean refreshing;

    public KKRefreshHeaderView(Context context) {
        this(context, null);
    }

    public KKRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        progress.setIndeterminate(false);
        int size = (int) (28 * context.getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(CENTER_IN_PARENT);
        addView(progress, lp);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public void onStart(boolean automatic, int headerHeight, int finalHeight) {
        this.headerHeight = headerHeight;
        progress.setIndeterminate(false);
    }

    @Override
    public void onMove(boolean finished, boolean automatic, int moved) {
        if (!finished && headerHeight > 0) {
            progress.setRotation(360f * moved / headerHeight);
            progress.setAlpha(Math.min(1f, moved / (float) headerHeight));
        }
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        progress.setAlpha(1f);
        progress.setIndeterminate(true);
    }

    @Override
    public void onRelease() {
        progress.setAlpha(1f);
    }

    @Override
    public void onComplete() {
        refreshing = false;
        progress.setIndeterminate(false);
    }

    @Override
    public void onReset() {
        refreshing = false;
        progress.setRotation(0f);
        progress.setAlpha(0f);
    }
}
