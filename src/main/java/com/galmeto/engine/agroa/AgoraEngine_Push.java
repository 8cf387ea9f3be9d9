package com.galmeto.engine.agroa;

import android.content.Context;

import com.galmeto.engine.kklivepush.KKLiveEngine_Ex;
import com.galmeto.engine.render.KkGLSurfaceView;

import io.agora.rtc.RtcEngine;

/**
 * The push engine on Agora RTC (KKLiveEngine_Ex of the agora engine type). Its static helpers
 * open the RTC engine on a MyEngineEventHandler and pass engine-side events (audio mixing) to the
 * handlers registered there.
 */
public class AgoraEngine_Push extends KKLiveEngine_Ex {

    public AgoraEngine_Push(KkGLSurfaceView renderView, Context context, int engineType, int beautyFlag, boolean textureEncode) {
        super(renderView, context, engineType, beautyFlag, textureEncode);
    }

    public static RtcEngine createRtcEngine(Context context, String appId, MyEngineEventHandler handler) throws Exception {
        return RtcEngine.create(context, appId, handler.mRtcEventHandler);
    }

    public static void notifyAudioMixingState(MyEngineEventHandler handler, int state, int errorCode) {
        handler.mRtcEventHandler.onAudioMixingStateChanged(state, errorCode);
    }
}
