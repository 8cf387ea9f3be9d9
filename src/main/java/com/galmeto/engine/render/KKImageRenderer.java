package com.galmeto.engine.render;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the preview of a KkGLSurfaceView and reports its state (message 268435457, the state in
 * the second argument: 1 running, 0 stopped) to the preview listener.
 */
public class KKImageRenderer implements GLSurfaceView.Renderer {
    public static final int MSG_PREVIEW_STATE = 268435457;

    public interface OnPreviewMessageListener {
        void onPreviewMessage(int messageType, Object param1, Object param2);
    }

    /** Gives the texture to mix into the pushed frame, or 0 for none. */
    public interface OnGetMixTextureListener {
        int onGetMixTexture(int width, int height);
    }

    private OnPreviewMessageListener previewListener;
    private OnGetMixTextureListener mixTextureListener;
    private int width;
    private int height;

    public void setListeners(OnPreviewMessageListener previewListener, OnGetMixTextureListener mixTextureListener) {
        this.previewListener = previewListener;
        this.mixTextureListener = mixTextureListener;
    }

    public void reportPreviewState(int state) {
        if (previewListener != null) {
            previewListener.onPreviewMessage(MSG_PREVIEW_STATE, null, state);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (mixTextureListener != null) {
            mixTextureListener.onGetMixTexture(width, height);
        }
    }
}
