package com.galmeto.kkcommon.room.gift.animation;

/**
 * 礼物的类型
 */
public enum GiftType {
    //svga礼物
    svga,
    //video礼物
    video,
    //Svga车
    special_svga,
    //Mp4车
    special_video
}
