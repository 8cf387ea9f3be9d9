package com.galmeto.engine.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The view a camera preview is drawn in (OpenGL ES 2), with the renderer that draws it.
 */
public class KkGLSurfaceView extends GLSurfaceView {
    private final KKImageRenderer imageRenderer = new KKImageRenderer();

    public KkGLSurfaceView(Context context) {
        this(context, null);
    }

    public KkGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(imageRenderer);
    }

    public KKImageRenderer getImageRenderer() {
        return imageRenderer;
    }

    /** Set while the view is moved between parents: the GL context is kept across the move. */
    public void setIsRemoveOrAdd(boolean moving) {
        setPreserveEGLContextOnPause(moving);
    }
}
