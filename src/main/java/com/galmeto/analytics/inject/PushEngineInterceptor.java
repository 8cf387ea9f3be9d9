/*
 * Records push-streaming metrics from a push engine's message callback into the shared fields of
 * BaseEngineInterceptor, through one lazily created shared instance. The event code selects which
 * field the message fills. Numeric events cast the message to int, so a null or non-Integer
 * message throws. The URL event casts it to String. Nothing is recorded while analytics is off.
 */
package com.galmeto.analytics.inject;

import com.galmeto.analytics.AnalyticsConfig;
import com.galmeto.analytics.utils.Log;
import com.galmeto.engine.push.BaseEngine;

/**
 * 监听推流引擎数据
 */
public class PushEngineInterceptor extends BaseEngineInterceptor {

    private final static String TAG = "Analytics" + PushEngineInterceptor.class.getSimpleName();
    private static PushEngineInterceptor instance = null;

    /**
     * 监听引擎事件，必须设置为全局静态单例
     */
    private PushEngineInterceptor() {
    }

    public static PushEngineInterceptor getInstance() {
        if (instance == null) {
            synchronized (PushEngineInterceptor.class) {
                if (instance == null)
                    instance = new PushEngineInterceptor();
            }
        }
        return instance;
    }

    public void onPushMessage(BaseEngine engine, int event, Object message, Object extra) {

        if (!AnalyticsConfig.isAnalyticOn())
            return;

        switch (event) {
            case 268435456: // connect to CDN server time
                // The CDN IP is read from the engine at the same moment the connect time arrives.
                mConnect = (int) message;
                mCdnIp = engine.getPushIp();
                break;
            case 268435477: // DNS time
                mDns = (int) message;
                break;
            case 268435475: // publish start time
                // The message becomes mFirstView, while mStartTime is stamped with the local
                // wall-clock time when the event is handled.
                mFirstView = (int) message;
                mStartTime = System.currentTimeMillis();
                break;
            case 268435474: // sent count
                // Sent counts accumulate across events, unlike the other numeric events, which
                // overwrite their field.
                mTotalSize = mTotalSize + (int) message;
                Log.i(TAG, "mTotalSize->" + mTotalSize);
                break;
            case 268435476: // lost frame count
                mLostFrame = (int) message;
                break;
            case 268435465: // push url
                mUrl = (String) message;
                break;
            default:
                break;
        }
    }
}
