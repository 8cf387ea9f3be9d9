/*
 * Shows an animated PNG emoticon inside chat text. The constructor turns a tag such as "[x_name]"
 * into an asset path and asks ApngImageLoader to load it. onLoadingComplete takes a shared
 * ApngDrawable from ApngDrawableCache, prepares it and copies out its frame bitmaps and
 * frame-control chunks under lock. getDrawable, reached from getSize and draw, steps through those
 * frames by each chunk's delay and keeps scaled frame drawables that it shares through
 * BitmapListCache. Redraws are driven by the ChatItemView given to bindView; without one, draw
 * does nothing.
 */
package com.galmeto.kkcommon.room.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.ImageView;

import ar.com.hjg.pngj.chunks.PngChunkFCTL;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.apng.ApngDrawable;
import com.galmeto.kkcommon.util.apng.loader.ApngImageLoader;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class ApngEmoticonSpan extends DynamicDrawableSpan implements ChatItemTypeMarker, ImageLoadingListener {
    private static final String tag = AnimatedEmoSpan.class.getSimpleName();

    /**
     * Soft reference, so the span does not keep the chat view alive; once it is cleared, drawing
     * stops and getDrawable returns a still image.
     */
    private SoftReference<ChatItemView> viewRef;
    /**
     * Guards frames, frameInfos, bitmapDrawables and the frame index, which the load callback
     * writes and drawing reads.
     */
    private Object lock = new Object();
    private BitmapDrawable currentDrawable;
    /**
     * Scaled drawable per frame position, filled as frames are first shown so each frame is scaled
     * once.
     */
    private ArrayList<BitmapDrawable> bitmapDrawables = new ArrayList<>();
    private ArrayList<PngChunkFCTL> frameInfos;
    private ArrayList<Bitmap> frames;
    private int frameDelay;
    private long lastFrameTime;
    private int frameIndex = 0;

    private static String assetBaseDir = "assets://kktv/new_emo/";
    private String assetPath;
    private Bitmap loadedBitmap;

    private ApngDrawable cachedData;
    private Context mContext;

    public ApngEmoticonSpan() {

    }

    /**
     * An empty tag leaves the span unloaded, with no context or asset path set.
     */
    public ApngEmoticonSpan(Context context, String emoText) {
        if (TextUtils.isEmpty(emoText))
            return;
        mContext = context;
        assetPath = assetBaseDir + toAssetName(emoText);
        // Configures the shared loader with an unlimited disk cache in the picture cache
        // directory; the APNG decoder later reads the file back from this cache.
        File cacheDir = new File(CommonConfig.pictureCacheDir);  // 定义目录 /xxx/xxx/cache
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                    .diskCache(new UnlimitedDiskCache(cacheDir))  // 将文件系统的cache配置到loader中
                    .build();
            ApngImageLoader.getInstance().init(config);
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // The new ImageView only serves as the loader's display target; the span gets the result
        // through the listener methods below.
        ApngImageLoader.getInstance().displayImage(assetPath, new ImageView(context), options, this);
    }

    @Override
    public void onLoadingStarted(String uri, View view){
    }

    @Override
    public void onLoadingFailed(String uri, View view, FailReason failReason){
    }

    @Override
    public void onLoadingCancelled(String uri, View view){
        DebugLog.verbose(tag,"===onLoadingCancelled "+0);
    }

    @Override
    public void onLoadingComplete(String uri, View view, Bitmap loadedImage){
        if (loadedImage == null)
            return;
        loadedBitmap = loadedImage;
        // Keyed by the loaded URI; the provider runs only on a miss, and it returns null when the
        // disk cache holds no file for the URI, since ApngDrawable is built from that file.
        cachedData = ApngDrawableCache.getInstance().getOrLoad(uri, new ApngDrawableCache.DrawableProvider() {
            @Override
            public ApngDrawable create() {
                if (ApngImageLoader.getInstance().getDiskCache().get(uri)==null)
                    return null;
                return new ApngDrawable(mContext,
                        loadedImage, Uri.fromFile( ApngImageLoader.getInstance().getDiskCache().get(uri)),true);
            }
        });
        if (cachedData != null) {
            synchronized (lock) {
                // A shared drawable may already have been prepared by another span for the same
                // URI.
                if (!cachedData.isPrepared()) {
                    cachedData.prepare();
                }
                frames = cachedData.getFrames();
                frameInfos = cachedData.getFrameControls();
                ArrayList<BitmapDrawable> cache = BitmapListCache.getInstance().get(uri);
                // Reuses drawables another span already scaled, but only a list with one entry per
                // frame control.
                if(cache != null && cache.size() == frameInfos.size()){
                    bitmapDrawables = cache;
                }
            }
        } else {
            // Reached when no drawable came back, so the file check is repeated and the drawable
            // is built and stored directly.
            if (ApngImageLoader.getInstance().getDiskCache().get(uri)==null)
                return;
            cachedData = new ApngDrawable(mContext,
                    loadedImage, Uri.fromFile( ApngImageLoader.getInstance().getDiskCache().get(uri)),true);
            ApngDrawableCache.getInstance().put(uri, cachedData);
            synchronized (lock) {
                cachedData.prepare();
                frames = cachedData.getFrames();
                frameInfos = cachedData.getFrameControls();
            }
        }
        if (viewRef != null && viewRef.get() != null)
        viewRef.get().refresh();
    }

    protected String toAssetName(String emoText) {
        String assetName = emoText.replace("[x_", "");
        assetName = assetName.replace("]", "");
        return assetName + ".png";
    }

    protected BitmapDrawable createFrameDrawable(Bitmap bitmap) {
        // At density 3 this gives 28*3*0.8 = 67.2, truncated to 67, by 20*3*0.8 = 48 pixels.
        int width = (int) (28 * CommonConfig.density * 0.8f);
        int height = (int) (20 * CommonConfig.density * 0.8f);
        if (bitmap == null) {
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            b.eraseColor(0);
            BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), b);
            bd.setBounds(0, 0, width, height);
            return bd;
        }
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), bitmap);
        bd.setBounds(0, 0, width, height);
        return bd;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                     int y, int bottom, Paint paint) {
        if(viewRef == null || viewRef.get() == null){
            return;
        }
        Drawable drawable = getDrawable();
        canvas.save();
        int transY = bottom - top - drawable.getBounds().bottom;
        transY = transY / 2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        synchronized (lock) {
            // Until a view is bound and frames and frame controls exist, this picks up frames from
            // the shared drawable if it can, and returns the loader's bitmap, scaled, as a still
            // image.
            if (viewRef == null || viewRef.get() == null
                    || frames == null || frames.size() <= 0 || frameInfos == null || frameInfos.size() <= 0) {
                if (cachedData != null) {
                    frames = cachedData.getFrames();
                    frameInfos = cachedData.getFrameControls();
                }
                return createFrameDrawable(loadedBitmap);
            }
            long now = System.currentTimeMillis();
            if (lastFrameTime + frameDelay < now) {
                int size = frames.size();
                if (frameIndex >= size) {
                    frameIndex = 0;
                }
                PngChunkFCTL info = frameInfos.get(frameIndex);
                // The fCTL delay is delayNum/delayDen seconds, converted to milliseconds; a
                // denominator of 0 counts as 100, so 10 over 0 gives 100 ms, as does 1 over 10.
                int delay = Math.round(info.getDelayNum() * 1000.0f / (info.getDelayDen() == 0 ? 100 : info.getDelayDen()));
                lastFrameTime = now;
                frameDelay = delay;
                // A frame is scaled anew while the list lacks one entry per frame or this entry is
                // null; otherwise the stored drawable is reused.
                if(bitmapDrawables.size() != frameInfos.size() || bitmapDrawables.get(frameIndex) == null){
                    currentDrawable =  createFrameDrawable(frames.get(frameIndex));
                    bitmapDrawables.add(frameIndex, currentDrawable);
                    // Once every frame has a drawable, the list is offered to BitmapListCache
                    // under the asset path, and putIfAbsent keeps any earlier list.
                    if(bitmapDrawables.size() == frameInfos.size()){
                        BitmapListCache.getInstance().putIfAbsent(assetPath, bitmapDrawables);
                    }
                }else{
                    currentDrawable = bitmapDrawables.get(frameIndex);
                }
                frameIndex += 1;
                if(viewRef != null && viewRef.get() != null) {
                    viewRef.get().refreshDelayed(frameDelay);
                }
            } else {
                if(viewRef != null && viewRef.get() != null) {
                    // Before the frame is due, a redraw is posted at once, so drawing keeps
                    // polling while the view is shown.
                    viewRef.get().refreshDelayed(0);
                }
            }

            return currentDrawable;
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            int below = drHeight / 2 - fontHeight / 4;
            int above = drHeight / 2 + fontHeight / 4;

            fm.ascent = -above;
            fm.top = fm.ascent;
            fm.descent = below;
            fm.bottom = below;

        }
        return rect.right;
    }

    public void bindView(View view){
        // Null, or a view that is not a ChatItemView, unbinds the span, which then draws nothing.
        if(view == null || !(view instanceof ChatItemView)){
            if (viewRef != null) {
                viewRef.clear();
            }
            viewRef = null;
            return;
        }
        viewRef = new SoftReference<ChatItemView>((ChatItemView)view);
        viewRef.get().refresh();
    }
}
