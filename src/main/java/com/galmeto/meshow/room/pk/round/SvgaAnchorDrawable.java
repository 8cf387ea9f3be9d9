/*
 * Fills the dynamic slots of an SVGA animation with a user and an anchor. Both names, cut by
 * limitLength to 5, become text in two named slots. Both avatars are fetched by Glide as bitmaps,
 * cropped to a circle and set in their image slots. A failed load uses the default avatar picked
 * from the matching id instead. The image slots are filled from Glide's callbacks, so they may be
 * set after draw returns.
 */
package com.galmeto.meshow.room.pk.round;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;
import com.opensource.svgaplayer.SVGADrawable;

public class SvgaAnchorDrawable implements SvgaDrawable {

    private String userName;
    private String anchorName;
    private String userAvatarUrl;
    private String anchorAvatarUrl;
    private int userId;
    private int anchorId;
    /**
     * One paint, white at a raw 34 px, is shared by both name slots.
     */
    private TextPaint paint;
    public SvgaAnchorDrawable(String userName, String anchorName
            , String userAvatarUrl, String anchorAvatarUrl, int userId, int anchorId) {
        this.userName = userName;
        this.anchorName = anchorName;
        this.userAvatarUrl = userAvatarUrl;
        this.anchorAvatarUrl = anchorAvatarUrl;
        this.userId = userId;
        this.anchorId = anchorId;
        paint = new TextPaint();
        paint.setTextSize(34);
        paint.setColor(ResUtil.getColor2(R.color.kk_ffffff));
    }

    @Override
    public void draw(SVGADrawable svgaDrawable) {
        svgaDrawable.getDynamicItem().setDynamicText(AppUtils.limitLength(anchorName, 5), paint, "pic_anchor_name");

        //用户昵称
        svgaDrawable.getDynamicItem().setDynamicText(AppUtils.limitLength(userName, 5), paint, "pic_user_name");

        //用户头像
        GlideHelper.getGlideRequests(KKCommonApplication.getInstance()).asBitmap().
                load(userAvatarUrl).listener(new RequestListener<Bitmap>() {

                    // Runs when the user avatar URL cannot be loaded, so pic_user still gets the
                    // default avatar picked from userId.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean isFirstResource) {
                        Drawable avatar = ResUtil.getDrawable2(GlideImageUtil.getDefaultAvatarRes(userId));
                        svgaDrawable.getDynamicItem().setDynamicImage(AppUtils.drawableToBitmap(avatar), "pic_user");

                        // Returning false lets Glide go on to notify its target as usual; the slot
                        // has already been set here.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // A null bitmap leaves pic_user untouched.
                        if (bitmap != null) {
                            // The bitmap was requested at 44 dp square in submit and is cropped to
                            // a circle before it replaces pic_user.
                            Bitmap mRoundedBitmap = AppUtils.toCircleBitmap(bitmap);
                            svgaDrawable.getDynamicItem().setDynamicImage(mRoundedBitmap,"pic_user");
                        }
                        return false;
                    }

                }).submit(AppUtils.dpToPxApp(44.0F), AppUtils.dpToPxApp(44.0F));

        //主播头像
        GlideHelper.getGlideRequests(KKCommonApplication.getInstance()).asBitmap().
                load(anchorAvatarUrl).listener(new RequestListener<Bitmap>() {

                    // Same flow as the user avatar, but keyed by anchorId and writing pic_anchor.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean isFirstResource) {
                        Drawable avatar = ResUtil.getDrawable2(GlideImageUtil.getDefaultAvatarRes(anchorId));
                        svgaDrawable.getDynamicItem().setDynamicImage(AppUtils.drawableToBitmap(avatar), "pic_anchor");

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (bitmap != null) {
                            Bitmap mRoundedBitmap = AppUtils.toCircleBitmap(bitmap);
                            svgaDrawable.getDynamicItem().setDynamicImage(mRoundedBitmap,"pic_anchor");
                        }
                        return false;
                    }

                }).submit(AppUtils.dpToPxApp(44.0F), AppUtils.dpToPxApp(44.0F));

    }
}
