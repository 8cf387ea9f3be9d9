/*
 * Contract for a GLSurfaceView renderer that also takes marquee items, exposes them, reloads their
 * textures, clears them and reports to a listener.
 */
package com.galmeto.kkcommon.room.flyway;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;

/**
 * handle items list, update draw...
 */
public interface MarqueeController extends GLSurfaceView.Renderer {

    ArrayList<MarqueeItem> getItems();

    void setListener(MarqueeView.MarqueeListener listener);

    void append(MarqueeItem item);

    void reloadItems();

    void clear();
}
