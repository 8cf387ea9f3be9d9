/*
 * Fills an SVGA slot set with three items: the text cut to five characters goes into position1 as
 * a StaticLayout, an avatar into position0, and a VIP level icon into position2. The avatar is
 * cropped to a circle on success, or replaced by a default avatar chosen from userId on failure.
 * The icon is loaded into a CustomTarget and fitted to 51 × 14 dp. Both images arrive through
 * Glide callbacks, possibly after draw returns.
 */
package com.galmeto.meshow.room.pk.round;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;
import com.opensource.svgaplayer.SVGADrawable;

public class SvgaPositionDrawable implements SvgaDrawable {

    private String avatarUrl;
    private String text;
    private int resId;
    private int userId;
    private TextPaint paint;
    public SvgaPositionDrawable(String avatarUrl, String text, int resId, int userId) {
        this.avatarUrl = avatarUrl;
        this.text = text;
        this.resId = resId;
        this.userId = userId;
        paint = new TextPaint();
        paint.setTextAlign(Paint.Align.LEFT);
        // The size comes from 11 sp converted to pixels, where the other fillers pass a raw 34 px.
        paint.setTextSize(AppUtils.spToPxApp(11.0F));
        paint.setColor(ResUtil.getColor2(R.color.kk_ffffff));
    }

    @Override
    public void draw(SVGADrawable svgaDrawable) {
        SpannableStringBuilder builder = new SpannableStringBuilder(AppUtils.limitLength(text,5));
        // The whole builder is laid out with a 1.0 spacing multiplier and no extra spacing or font
        // padding.
        StaticLayout staticLayout = new StaticLayout(builder, 0, builder.length(), paint, 0,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);


        svgaDrawable.getDynamicItem().setDynamicText(staticLayout, "position1");

        //头像
        GlideHelper.getGlideRequests(KKCommonApplication.getInstance()).asBitmap().
                load(avatarUrl).override(AppUtils.dpToPxApp(30.0F), AppUtils.dpToPxApp(30.0F)).listener(new RequestListener<Bitmap>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean isFirstResource) {
                        Drawable avatar = ResUtil.getDrawable2(GlideImageUtil.getDefaultAvatarRes(userId));
                        svgaDrawable.getDynamicItem().setDynamicImage(AppUtils.drawableToBitmap(avatar), "position0");

                        // Returning false lets Glide notify its target as usual after position0 is
                        // set.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // A null bitmap leaves position0 untouched.
                        if (bitmap != null) {
                            Bitmap mRoundedBitmap = AppUtils.toCircleBitmap(bitmap);
                            svgaDrawable.getDynamicItem().setDynamicImage(mRoundedBitmap,"position0");
                        }
                        return false;
                    }
                }).submit(AppUtils.dpToPxApp(56.0F), AppUtils.dpToPxApp(56.0F));

        //标签
        GlideHelper.getGlideRequests(KKCommonApplication.getInstance()).asBitmap().load(ResUtil.getVipLevelIconId(resId)).
                into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                // Left empty, because the bitmap has already been passed on to the SVGA item and
                // nothing here holds it.
                @Override
                public void onLoadCleared(@Nullable Drawable drawable) {

                }

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    if (bitmap != null) {
                        Bitmap temp = AppUtils.fitBitmap(bitmap, AppUtils.dpToPxApp(51.0F),AppUtils.dpToPxApp(14.0F));
                        svgaDrawable.getDynamicItem().setDynamicImage(temp, "position2");
                    }
                }
            });
    }
}
