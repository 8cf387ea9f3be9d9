// Stand-in for the cocos2d-x gift renderer (no GL engine here): the animation kinds it tells apart.
package org.cocos2dx.lib;

public enum GiftAnimationType {
    UNKNOWN, SWF, SEQUENCE, GIF, THREE_DIMENSION, SVGA, MP4
}
