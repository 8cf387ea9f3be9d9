/*
 * Concrete push engine that supplies no preview view, model path or mix listener, and builds its
 * engine in the constructor. Its config is built once and then cached in pushConfig.
 */
package com.galmeto.kkpush.push;

import android.content.Context;

import com.galmeto.engine.kklivepush.KKPushConfig;
import com.galmeto.engine.render.KKImageRenderer;
import com.galmeto.engine.render.KkGLSurfaceView;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkpush.PushSettings;

public class DefaultPushEngine extends PushEngine {

    private final static String LOG_TAG = "q";

    public DefaultPushEngine(Context context, PushListener listener) {
        super(context, listener);
        // Runs after the PushEngine constructor has set context and listener, which createEngine
        // needs.
        initEngine();
    }


    @Override
    protected KkGLSurfaceView createPreviewView() {
        return null;
    }

    @Override
    public String getModelPath(){
        return null;
    }

    @Override
    protected void onEngineStop() {


    }

    @Override
    protected KKPushConfig createPushConfig() {

        // createEngine stores the result in pushConfig, so later calls from configureEngine get
        // the same object back.
        if (pushConfig != null){
            return pushConfig;
        }

        KKPushConfig config = new KKPushConfig();
        VideoResolution resolution = PushSettings.getInstance().getResolutionPreset();
        config.setAudioBitRate(40 * 1000);
        config.setEncodeType(2);
        config.setCrf(26);
        config.setVideoFormat(17);
        config.setVideoFrameRate(20);
        config.setNoVideo(true);
        // The preset's width becomes the height, and the width is nine sixteenths of it: P360
        // gives 640 high and 360 wide.
        int previewHeight = resolution.getWidth();
        config.setVideoHeight(previewHeight);
        config.setVideoWidth(previewHeight * 9 / 16);
        config.setProfile(3);
        config.setDynamicRate(false);
        // The log flag is set only when StatisticsSwitch.isPreview is on.
        if (StatisticsSwitch.isPreview) {
            config.setLogFlag(2);
        }
        DebugLog.verbose(LOG_TAG, "711=========  pushEngine.createEngineConfig");

        return config;
    }

    @Override
    public void enterBackground() {

    }

    @Override
    public void resumeFromBackground() {

    }

    @Override
    protected KKImageRenderer.OnGetMixTextureListener createMixListener() {
        return null;
    }

}
