/*
 * Per-stream state shared by the engine interceptors: start time, first frame, URL, CDN address,
 * DNS and connect timings, byte total, stall list and lost frames. The fields are protected so
 * that extending classes fill them in. ApmWebSocketInterceptor reads them through the getters on
 * close and then calls clear.
 */
package com.galmeto.analytics.inject;

import java.util.ArrayList;

public class BaseEngineInterceptor {

    protected long mFirstView;//首帧
    protected long mStartTime;//开始时间点
    protected long mRenderStartTime;//渲染首帧时间
    protected boolean isFirstFrameReady = false;//是否是第一帧

    protected String mUrl;//播放连接
    protected int mConnect;//建联时长 ms
    protected String mCdnIp;//CDN ip
    protected long mTotalSize = 0;//总数据量字节
    protected ArrayList<Integer> mBreaks = new ArrayList<Integer>();//卡顿集合
    protected int mDns;//dns解析cdn域名耗时
    protected int mLostFrame;//视频丢包总数
    /**
     * Empties mBreaks in place instead of replacing it, so the list object stays the same.
     */
    public void clear(){
        mTotalSize = 0;
        mFirstView =0;
        mRenderStartTime =0;
        isFirstFrameReady =false;

        mUrl = null;
        mLostFrame = 0;
        mCdnIp = null;
        mConnect = 0;
        mStartTime = 0;
        mDns = 0;
        mBreaks.clear();
    }

    /**
     * Copies the stall list into an array of matching size, so callers cannot change mBreaks. An
     * empty list gives an empty array, not null.
     */
    public Integer[] getBreaks() {
        Integer[] breaks = new Integer[mBreaks.size()];
        return mBreaks.toArray(breaks);
    }
    public long getStartTime(){
        return mStartTime;
    }

    public String getCdnIp() {
        return mCdnIp;
    }

    public long getFirstView() {
        return mFirstView;
    }

    public int getConnect() {
        return mConnect;
    }

    public int getLostFrame() {
        return mLostFrame;
    }



    public long getTotalSize() {
        return mTotalSize;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getDns() {
        return mDns;
    }
}
