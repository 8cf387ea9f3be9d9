/*
 * Represents one queued win animation. It pairs a play view with a LuckyPlayItem, holding the view
 * weakly so a pending task does not keep it alive. startPlay hands the data and a finish callback
 * to the view, and stopPlay and isPlaying forward to the same view.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.util.Log;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.okhttp.bean.LuckyWinBeans;
import com.galmeto.kkcommon.okhttp.bean.LuckyWinInfo;
import com.galmeto.kkcommon.util.ObjectUtils;

import java.lang.ref.WeakReference;

public class LuckyPlayTask {
    public enum PlayType {
        Gift, Beans
    }

    private static final String TAG = "z1";

    private WeakReference<LuckyPlayView> viewRef; // 播放视图
    private LuckyPlayItem dataItem; // 该次播放数据


    public LuckyPlayTask(LuckyPlayView mViewRef, LuckyWinInfo dataItem) {
        viewRef = new WeakReference<LuckyPlayView>(mViewRef);
        this.dataItem = new LuckyPlayItem(dataItem);
    }

    public LuckyPlayTask(LuckyPlayView mViewRef, LuckyWinBeans dataItem) {
        viewRef = new WeakReference<LuckyPlayView>(mViewRef);
        this.dataItem = new LuckyPlayItem(dataItem);
    }

    public void startPlay(VoidCallback finishCallback) {
        Log.d(TAG, "startPlay finishCallback = " + finishCallback
                + " mLuckyPlayViewRef = " + viewRef + " mLuckyPlayViewRef.get() = " + (viewRef != null ? viewRef.get() : "null")
                + " mLuckyPlayDataItem = " + dataItem );
        // Both the view and the data are required; otherwise the finish callback runs at once, so
        // a queue waiting on it can move on.
        if (viewRef != null && viewRef.get() != null && dataItem != null) {
            viewRef.get().setData(dataItem); // 设置播放数据
            viewRef.get().setFinishCallback(finishCallback); // 设置播放结束回调
        } else {
            ObjectUtils.ifNotEmpty(finishCallback, v -> finishCallback.run());
        }
    }

    public void stopPlay() {
        Log.d(TAG, "stopPlay " + " mLuckyPlayViewRef = " + viewRef
                + " mLuckyPlayViewRef.get() = " + (viewRef != null ? viewRef.get() : "null"));
        if (viewRef != null && viewRef.get() != null) {
            // Passes true so the view resets as it stops.
            viewRef.get().stop(true);
        }
    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        // A view that has been collected counts as not playing.
        if (viewRef != null && viewRef.get() != null) {
            isPlaying = viewRef.get().isPlaying();
        }
        return isPlaying;
    }
}
