/*
 * Translates the integer animation type that comes with gift data into the renderer's
 * GiftAnimationType enum, and holds the file suffix lists for 3D gift resources. The class also
 * declares itself a renderer SurfaceViewListener, but defines no methods of its own.
 */
package com.galmeto.kkcommon.room.gift;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.GiftAnimationType;

public class GiftAnimationTypeMapper implements Cocos2dxRenderer.SurfaceViewListener {

    public static final String[] RESOURCE_SUFFIX_3DZIP = {".xml", ".sam"};

    public static final String[] RESOURCE_SUFFIX_3D = {".c3t", "c3b"};

    // 将业务下发的礼物动画类型转换为渲染用的动画类型
    public static GiftAnimationType toAnimationType(int bizGiftAnimationType) {
        GiftAnimationType giftAnimationType = GiftAnimationType.UNKNOWN;
        switch (bizGiftAnimationType) {
            case 1:
                giftAnimationType = GiftAnimationType.SWF;
                break;
            case 2:
                giftAnimationType = GiftAnimationType.SEQUENCE;
                break;
            case 3:
                giftAnimationType = GiftAnimationType.GIF;
                break;
            case 4:
                giftAnimationType = GiftAnimationType.THREE_DIMENSION;
                break;
            case 7:
                giftAnimationType = GiftAnimationType.SWF;
                break;
            case 9:
                giftAnimationType = GiftAnimationType.SVGA;
                break;
            case 10:
                giftAnimationType = GiftAnimationType.MP4;
                break;
            default:
                // cannot recognize, do nothing
                break;
        }
        return giftAnimationType;
    }
}
