/*
 * Once the first frame from the uid set through setRemoteUid is decoded, builds a render view on
 * the handler's thread, binds it to that uid and hands it to the listener.
 */
package com.galmeto.kkpush.engine;

import android.content.Context;
import android.view.SurfaceView;

import com.galmeto.kkcommon.util.DebugLog;

/**
 *  收到指定远端用户的首帧视频后，创建远程渲染View
 */
public class RemoteRenderEngineWrapper extends AgoraEngineWrapper {

    private int remoteUid;

    public RemoteRenderEngineWrapper(PushEventAdapter listener) {
        super(listener);
    }

    @Override
    protected void initEngine(Context context) {
        super.initEngine(context);
    }

    @Override
    public void release() {
        remoteUid = 0;
        super.release();
    }

    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        // remoteUid defaults to 0, so only uid 0 matches at first; after setRemoteUid(5), frames
        // from uid 7 are ignored.
        if(remoteUid == uid ) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the task because the engine may have been nulled
                    // between post and run.
                    if (engine != null) {
                        SurfaceView view = engine.createRenderView(context);
                        DebugLog.info("DateAgoraEngine", "surfaceView 创建成功");
                        engine.doRenderRemote(uid, view, 1);
                        if (listener != null) listener.setRemoteView(uid, view);
                    }
                }
            });
        }
    }

    public void setRemoteUid(int remoteUid) {
        this.remoteUid = remoteUid;
    }
}
