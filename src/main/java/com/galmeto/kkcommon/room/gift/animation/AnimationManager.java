/*
 * Creates four players on one shared container when it is constructed. A regular SVGA player and a
 * regular video player handle gifts, and a second SVGA and video pair is kept for vehicle
 * animations. getAnimation returns the player for a GiftType. The create methods build holders
 * that describe one animation, with its id, version, loops, resource and music. isPlaying and
 * isSpecialPlaying report on the regular pair and the vehicle pair separately. stopAll stops and
 * hides every player, and clearAll also releases the two video players.
 */
package com.galmeto.kkcommon.room.gift.animation;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.shop.Car;
import com.opensource.svgaplayer.SVGADrawable;

public class AnimationManager {
    private Context context;
    private RelativeLayout container;
    private volatile SvgaGiftPlayer svgaAnimation;
    private volatile GiftVideoPlayer videoAnimation;
    //载具动画专用
    private volatile SvgaGiftPlayer specialSvgaAnimation;
    private volatile GiftVideoPlayer specialVideoAnimation;

    public AnimationManager(Context ct, RelativeLayout container) {
        context = ct;
        this.container = container;
        initAnimations();
    }

    private void initAnimations() {
        svgaAnimation = new SvgaGiftPlayer(context, container);
        videoAnimation = new GiftVideoPlayer(context, container);
        specialSvgaAnimation = new SvgaGiftPlayer(context, container);
        specialVideoAnimation = new GiftVideoPlayer(context, container);
    }

    /**
     * Each type always maps to the same player instance, so every animation of one type shares
     * that player.
     */
    public GiftPlayer getAnimation(@NonNull GiftType type) {
        switch (type) {
            case svga:
                return svgaAnimation;
            case video:
                return videoAnimation;
            case special_svga:
                return specialSvgaAnimation;
            case special_video:
                return specialVideoAnimation;
            default:
                return null;
        }
    }

    /**
     * Only the vehicle pair is checked here, so a running vehicle animation can be told apart from
     * a regular gift animation.
     */
    public boolean isSpecialPlaying() {
        return (specialSvgaAnimation != null && specialSvgaAnimation.isPlaying()) || (specialVideoAnimation != null && specialVideoAnimation.isPlaying());
    }

    public void showAll() {
        if (svgaAnimation != null) svgaAnimation.show();
        if (videoAnimation != null) videoAnimation.show();
        if (specialVideoAnimation != null) specialVideoAnimation.show();
        if (specialSvgaAnimation != null) specialSvgaAnimation.show();
    }

    public  void stopAll() {
        if (svgaAnimation != null) {
            svgaAnimation.stop();
            svgaAnimation.hide();
        }

        if (videoAnimation != null) {
            videoAnimation.stop();
            videoAnimation.hide();
        }

        if (specialSvgaAnimation != null) {
            specialSvgaAnimation.stop();
            specialSvgaAnimation.hide();
        }

        if (specialVideoAnimation != null) {
            specialVideoAnimation.stop();
            specialVideoAnimation.hide();
        }
    }

    /**
     * Players are stopped before release. Only the two video players are released; the SVGA
     * players are just stopped and hidden.
     */
    public void clearAll() {
        stopAll();
        if (videoAnimation != null) videoAnimation.release();
        if (specialVideoAnimation != null) specialVideoAnimation.release();
    }

    private BaseGiftAnimation createVideoAnimation(int giftId, long giftVersion, int loops, @Nullable String resUrl, @Nullable String musicUrl) {
        return new VideoPlayHolder(giftId, giftVersion, loops, resUrl, musicUrl);
    }

    private BaseGiftAnimation createSvgaAnimation(int giftId, long giftVersion, int loops, @Nullable String resUrl, @Nullable String musicUrl) {
        return new SvgaPlayHolder(giftId, giftVersion, loops, resUrl, musicUrl);
    }

    /**
     * Only the regular pair is checked here; vehicle players are reported by isSpecialPlaying.
     */
    public boolean isPlaying() {
        return (svgaAnimation != null && svgaAnimation.isPlaying()) || (videoAnimation != null && videoAnimation.isPlaying());
    }

    /**
     * Only svga and video produce holders here, and any other type returns null. Vehicle holders
     * are built through createVehicleAnimation instead.
     */
    public BaseGiftAnimation createAnimation(@NonNull GiftType type, int giftId, long giftVersion, int loops, @Nullable String path, @Nullable String muiscPath) {
        switch (type) {
            case svga:
                return createSvgaAnimation(giftId, giftVersion, loops, path, muiscPath);
            case video:
                return createVideoAnimation(giftId, giftVersion, loops, path, muiscPath);
            default:
                return null;
        }
    }

    /**
     * 载具动画，特殊处理
     */
    public BaseGiftAnimation createVehicleAnimation(@NonNull Car.CarFormat format, @NonNull String resUrl, @Nullable String musicUrl, @Nullable ValueCallback<SVGADrawable> config) {
        // The SVGA holder gets the music url and a callback that receives the SVGADrawable. The
        // MP4 holder gets only the resource url. Any other format returns null.
        switch (format) {
            case svga:
                return new SpecialSvgaPlayHolder(resUrl, musicUrl, config);
            case mp4:
                return new SpecialVideoPlayHolder(resUrl);
        }
        return null;
    }
}
