/*
 * Static helpers that put images into ImageViews through the Glide requests from GlideHelper, plus
 * lookups for level badges and cards. Every public load method first asks AppUtils.isActivityAlive
 * and returns without touching the view when it says no. Avatar loaders take their placeholder
 * from getDefaultAvatarRes. Level loaders map a numeric level onto the thresholds in
 * CommonConfig.bitrateLevels, using getHeadUrl or getCardUrl for the remote image and getHeadResId
 * or getCardResId for the bundled drawable shown meanwhile.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.config.ConfigManager;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class GlideImageUtil {

    /**
     * A null object skips Glide and sets the default avatar at once. Any other model, such as a
     * URL, file or resource id, is decoded as a bitmap with that avatar as placeholder. The type
     * given to getDefaultAvatarRes is fixed at 0 here.
     */
    public static void loadAvatarObject(Context context, Object object, ImageView imageView) {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        int id = getDefaultAvatarRes(0);
        if (object == null) {
            imageView.setImageResource(id);
        } else {
            //使用glide加载图片
            GlideHelper.getGlideRequests(context)
                    .asBitmap()
                    .load(object)
                    .placeholder(id)
                    .into(imageView);
        }
    }

    /**
     * An empty or null avatarUrl sets the default avatar directly and starts no request; otherwise
     * the default stays visible as the placeholder until the bitmap arrives.
     */
    public static void loadUrlAvatar(Context context, int type, String avatarUrl, ImageView imageView) {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        int id = getDefaultAvatarRes(type);
        if (TextUtils.isEmpty(avatarUrl)) {
            imageView.setImageResource(id);
        } else {
            //使用glide加载图片
            GlideHelper.getGlideRequests(context)
                    .asBitmap()
                    .load(avatarUrl)
                    .placeholder(id)
                    .into(imageView);
        }
    }

    /**
     * A size of 0 means no override, so Glide sizes the bitmap to the view. Any other size decodes
     * a square, e.g. size 120 asks for a 120x120 pixel bitmap.
     */
    public static void loadAvatarWithSize(Context context, int type, int size, String avatarUrl, ImageView imageView) {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        int id = getDefaultAvatarRes(type);
        if (TextUtils.isEmpty(avatarUrl)) {
            imageView.setImageResource(id);
        } else {
            //使用glide加载图片
            if (size == 0) {
                GlideHelper.getGlideRequests(context)
                        .asBitmap()
                        .load(avatarUrl)
                        .placeholder(id)
                        .into(imageView);
            } else {
                GlideHelper.getGlideRequests(context)
                        .asBitmap()
                        .override(size, size)
                        .load(avatarUrl)
                        .placeholder(id)
                        .into(imageView);
            }
        }
    }

    /**
     * Crops to a circle of size by size. The default avatar is used only as the error drawable, so
     * nothing is shown while the image loads. imageUrl is not checked for emptiness here.
     */
    public static void loadCircleImage(Context context, int type, int size, String imageUrl, ImageView imageView) {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        int id = getDefaultAvatarRes(type);
        GlideHelper.getGlideRequests(context)
                .load(imageUrl)
                .override(size, size)
                .circleCrop()
                .error(id)
                .into(imageView);
    }

    public static void loadRoomBackground(Context context, int size, String imageUrl, ImageView imageView) {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        // The background drawable is looked up by name through ResUtil and set before the request,
        // so the view shows it at once; a size of 0 again means no override.
        int id = ResUtil.getDrawableResId("kk_live_room_bg_color");
        imageView.setImageResource(id);
        if (size == 0) {
            //使用glide加载图片
            GlideHelper.getGlideRequests(context)
                    .load(imageUrl)
                    .placeholder(id)
                    .into(imageView);
        } else {
            GlideHelper.getGlideRequests(context)
                    .load(imageUrl)
                    .override(size, size)
                    .placeholder(id)
                    .into(imageView);
        }
    }

    /**
     * Maps a level onto the five thresholds of CommonConfig.bitrateLevels, read in order, so the
     * array needs at least five entries and the checks assume they ascend. Below the first
     * threshold the result is 0, meaning no drawable, and each threshold passed moves one step up,
     * ending at kk_rlv_head_5. For example, with thresholds 10, 20, 30, 40, 50 a level of 25 first
     * falls below index 2 and gives kk_rlv_head2.
     */
    private static int getHeadResId(int rlv) {
        if (rlv < CommonConfig.bitrateLevels[0]) {
            return 0;
        } else if (rlv < CommonConfig.bitrateLevels[1]) {
            return R.drawable.kk_rlv_head1;
        } else if (rlv < CommonConfig.bitrateLevels[2]) {
            return R.drawable.kk_rlv_head2;
        } else if (rlv < CommonConfig.bitrateLevels[3]) {
            return R.drawable.kk_rlv_head3;
        } else if (rlv < CommonConfig.bitrateLevels[4]) {
            return R.drawable.kk_rlv_head4;
        } else {
            return R.drawable.kk_rlv_head_5;
        }
    }

    /**
     * Uses the same bands as getHeadResId but returns the matching avatar URL from the config held
     * by ConfigManager, or "" below the first threshold. A config URL may itself be empty, and
     * loadLevelImage handles both cases alike.
     */
    private static String getHeadUrl(int rlv) {
        if (rlv < CommonConfig.bitrateLevels[0]) {
            return "";
        } else if (rlv < CommonConfig.bitrateLevels[1]) {
            return ConfigManager.getInstance().getConfig().avatar20Url;
        } else if (rlv < CommonConfig.bitrateLevels[2]) {
            return ConfigManager.getInstance().getConfig().avatar30Url;
        } else if (rlv < CommonConfig.bitrateLevels[3]) {
            return ConfigManager.getInstance().getConfig().avatar40Url;
        } else if (rlv < CommonConfig.bitrateLevels[4]) {
            return ConfigManager.getInstance().getConfig().avatar50Url;
        } else {
            return ConfigManager.getInstance().getConfig().avatar60Url;
        }
    }

    /**
     * Uses the same bands again, picking the prof URLs from the config, with "" below the first
     * threshold.
     */
    private static String getCardUrl(int rlv) {
        if (rlv < CommonConfig.bitrateLevels[0]) {
            return "";
        } else if (rlv < CommonConfig.bitrateLevels[1]) {
            return ConfigManager.getInstance().getConfig().prof20Url;
        } else if (rlv < CommonConfig.bitrateLevels[2]) {
            return ConfigManager.getInstance().getConfig().prof30Url;
        } else if (rlv < CommonConfig.bitrateLevels[3]) {
            return ConfigManager.getInstance().getConfig().prof40Url;
        } else if (rlv < CommonConfig.bitrateLevels[4]) {
            return ConfigManager.getInstance().getConfig().prof50Url;
        } else {
            return ConfigManager.getInstance().getConfig().prof60Url;
        }
    }

    /**
     * Returns kk_custom_avatar_bg for every type, so every avatar placeholder and error image in
     * this class is the same drawable.
     */
    public static int getDefaultAvatarRes(int type) {
        return R.drawable.kk_custom_avatar_bg;
    }

    public static void loadImage(Context context, String imageUrl, ImageView imageView) {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        GlideHelper.getGlideRequests(context)
                .load(imageUrl)
                .into(imageView);
    }

    /**
     * Goes through Glide rather than setImageResource, so a request still pending on this view is
     * replaced instead of later overwriting the resource.
     */
    public static void loadResImage(Context context, int resId, ImageView imageView) {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        GlideHelper.getGlideRequests(context)
                .load(resId)
                .into(imageView);
    }

    public static void loadImageWithDrawable(Context context, String imageUrl, Drawable drawable, ImageView imageView) {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        GlideHelper.getGlideRequests(context)
                .load(imageUrl)
                .placeholder(drawable)
                .into(imageView);
    }

    /**
     * Glide calls the listener when the request succeeds or fails; under the RequestListener
     * contract, returning true stops Glide from setting the result on the view itself.
     */
    public static void loadImageWithListener(Context context, String imageUrl, ImageView imageView, RequestListener<Drawable> listener) {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        GlideHelper.getGlideRequests(context)
                .load(imageUrl)
                .listener(listener)
                .into(imageView);
    }

    /**
     * override makes Glide decode to width by height pixel bounds instead of the view's measured
     * size.
     */
    public static void loadImageSize(Context context, String imageUrl, int width, int height, ImageView imageView) {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        GlideHelper.getGlideRequests(context)
                .load(imageUrl)
                .override(width, height)
                .into(imageView);
    }

    public static void loadObjectImage(Context context, Object image, ImageView imageView) {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        GlideHelper.getGlideRequests(context)
                .load(image)
                .into(imageView);
    }

    public static void loadImageWithPlaceholder(Context context, Object image, int placeholderResId, ImageView imageView) {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        GlideHelper.getGlideRequests(context)
                .load(image)
                .placeholder(placeholderResId)
                .into(imageView);
    }


    public static void loadSizedImage(Context context, int size, String emotionCode, ImageView imageView) {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        // An empty emotionCode returns before any request, so the view keeps whatever image it
        // already had; otherwise the code is the Glide model, decoded as a size by size bitmap.
        if (TextUtils.isEmpty(emotionCode)) {
            return;
        }
        GlideHelper.getGlideRequests(context)
                .asBitmap()
                .override(size, size)
                .load(emotionCode)
                .into(imageView);
    }

    //等级
    public static void loadLevelImage(Context context, int rlv, ImageView imageView) {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        // An empty URL means one of two things. Either the level is below the first threshold, and
        // the image is cleared, or the config has no URL for that band, and the bundled badge from
        // getHeadResId is shown instead. Otherwise the badge is the placeholder, and
        // DiskCacheStrategy.ALL keeps both the source and the decoded image in the disk cache.
        String url = GlideImageUtil.getHeadUrl(rlv);
        if (TextUtils.isEmpty(url)) {
            if (rlv >= CommonConfig.bitrateLevels[0]) {
                imageView.setImageDrawable(ResUtil.getDrawable2(GlideImageUtil.getHeadResId(rlv)));
            } else {
                imageView.setImageDrawable(null);
            }
            return;
        }
        //使用glide加载图片
        GlideHelper.getGlideRequests(context)
                .load(url)
                .placeholder(GlideImageUtil.getHeadResId(rlv))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadLevelCard(Context context, int rlv, ImageView imageView) {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        // Unlike loadLevelImage, the URL goes to Glide even when empty, with the bundled card from
        // getCardResId as the placeholder.
        String url = GlideImageUtil.getCardUrl(rlv);
        //使用glide加载图片
        GlideHelper.getGlideRequests(context)
                .load(url)
                .placeholder(GlideImageUtil.getCardResId(rlv))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * Uses the same threshold bands as getHeadResId but maps them to kk_rlv_card0 through
     * kk_rlv_card4, with 0 below the first threshold.
     */
    private static int getCardResId(int rlv) {
        if (rlv < CommonConfig.bitrateLevels[0]) {
            return 0;
        } else if (rlv < CommonConfig.bitrateLevels[1]) {
            return R.drawable.kk_rlv_card0;
        } else if (rlv < CommonConfig.bitrateLevels[2]) {
            return R.drawable.kk_rlv_card1;
        } else if (rlv < CommonConfig.bitrateLevels[3]) {
            return R.drawable.kk_rlv_card2;
        } else if (rlv < CommonConfig.bitrateLevels[4]) {
            return R.drawable.kk_rlv_card3;
        } else {
            return R.drawable.kk_rlv_card4;
        }
    }

    public static void loadBlurredAvatar(Context context, int type,String avatarUrl, ImageView imageView) {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        int id = getDefaultAvatarRes(type);
        // The default avatar is set first so the view is not blank while the blur or the download
        // runs.
        imageView.setImageResource(id);
        // With no usable URL (empty, or containing the fixed substring checked here), the default
        // avatar itself is decoded and blurred on the calling thread with radius 15. Otherwise
        // Glide downloads the image and applies a BlurTransformation of radius 15 with sampling 3,
        // which scales the bitmap down by three before blurring, and shows the default avatar on
        // error.
        if (TextUtils.isEmpty(avatarUrl) || avatarUrl.contains("https://images.example!128")) {
            imageView.setImageBitmap(BlurUtil.blurWithRadius(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), id), 15));
        } else {
            GlideHelper.getGlideRequests(context)
                    .asBitmap()
                    .transform(new jp.wasabeef.glide.transformations.BlurTransformation(15,3))
                    .placeholder(id)
                    .error(id)
                    .load(avatarUrl)
                    .into(imageView);
        }
    }

    public static void loadGroupAvatar(Context context, String avatarUrl, ImageView imageView) {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        //使用glide加载图片
        GlideHelper.getGlideRequests(context)
                .load(avatarUrl)
                .placeholder(R.drawable.kk_head_avatar_group)
                .into(imageView);
    }

    public static void loadPlaceholderImage(Context context, Object image, ImageView imageView) {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        GlideHelper.getGlideRequests(context)
                .load(image)
                .placeholder(R.drawable.kk_image_placeholder_bg)
                .into(imageView);
    }
}
