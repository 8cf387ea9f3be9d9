// Stand-in for the cocos2d-x renderer (no GL engine here): only the listener type the app implements.
package org.cocos2dx.lib;

public class Cocos2dxRenderer {

    /** Marks an object that follows the renderer's surface; it declares no callbacks of its own. */
    public interface SurfaceViewListener {
    }
}
