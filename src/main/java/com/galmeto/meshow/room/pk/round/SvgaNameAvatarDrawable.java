/*
 * Fills one name and one avatar into an SVGA animation. The name, cut by limitLength to 5, goes
 * into the pic_name text slot. The avatar is fetched by Glide, cropped to a circle and set in
 * pic_user, with the default avatar chosen from userId on failure. The image arrives through
 * Glide's callback, possibly after draw returns.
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

public class SvgaNameAvatarDrawable implements SvgaDrawable {

    private String name;
    private String avatarUrl;
    private int userId;
    /**
     * White text at a raw 34 px, not scaled units.
     */
    private TextPaint paint;

    public SvgaNameAvatarDrawable(String name, String avatarUrl, int userId) {
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.userId = userId;
        paint = new TextPaint();
        paint.setTextSize(34);
        paint.setColor(ResUtil.getColor2(R.color.kk_ffffff));

    }

    @Override
    public void draw(SVGADrawable svgaDrawable) {
        // The text slot is filled at once, before the avatar request is even started.
        svgaDrawable.getDynamicItem().setDynamicText(AppUtils.limitLength(name, 5), paint, "pic_name");

        //头像
        GlideHelper.getGlideRequests(KKCommonApplication.getInstance()).asBitmap().
                load(avatarUrl).listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean isFirstResource) {
                        Drawable avatar = ResUtil.getDrawable2(GlideImageUtil.getDefaultAvatarRes(userId));
                        svgaDrawable.getDynamicItem().setDynamicImage(AppUtils.drawableToBitmap(avatar), "pic_user");

                        // Returning false lets Glide notify its target as usual after the slot is
                        // set.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // A null bitmap leaves pic_user untouched; the request size is 44 dp
                        // square.
                        if (bitmap != null) {
                            Bitmap mRoundedBitmap = AppUtils.toCircleBitmap(bitmap);
                            svgaDrawable.getDynamicItem().setDynamicImage(mRoundedBitmap, "pic_user");
                        }
                        return false;
                    }

                }).submit(AppUtils.dpToPxApp(44.0F), AppUtils.dpToPxApp(44.0F));
    }
}
