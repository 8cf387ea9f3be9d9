/*
 * Binds images to ImageViews. A memory-cache hit is set at once. Otherwise the view gets a
 * placeholder TaskDrawable that links weakly to a background BitmapLoadTask, and that task runs.
 * The task checks the disk cache, then decodes the key as a local file if one exists, and else
 * calls the subclass's downloadBitmap; any result is cached. A view's drawable is how it finds its
 * task, so loading a new path into a reused view cancels the older task, and a finished task
 * displays only while it is still the view's current one.
 */
package com.galmeto.kkcommon.util.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.imageviewer.PhotoView;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 图片加载类
 * 在主线程里加载
 * 异步更新imageView
 *
 */
public abstract class BaseImageLoader {

    protected Context context;
    private static final String TAG = "g";
    //显示模式
    private int displayMode = DISPLAY_MODE_FADEIN;
    /**
     * 显示模式：直接显示
     */
    public static final int DISPLAY_MODE_NORMAL = 0;
    /**
     * 显示模式：淡入动画
     */
    public static final int DISPLAY_MODE_FADEIN = 1;
    /**
     * 显示模式：缩放动画
     */
    public static final int DISPLAY_MODE_ANIMATE = 2;
    // 设置动画开关，默认开启动画
    private boolean animateEnabled = true;

    /**
     * 是否暂停加载
     */
    private boolean paused = false;

    /**
     * Drawable和AsyncTask的记录对象
     */
    private static class TaskDrawable extends BitmapDrawable {
        /**
         * Weak, so the drawable on a view does not keep a finished or dropped task alive; once the
         * task is collected, getTask returns null and getBitmapLoadTask treats the view as having
         * no task.
         */
        private final WeakReference<BitmapLoadTask> taskReference;

        public TaskDrawable(Resources res, Bitmap bitmap,
                            BitmapLoadTask task) {
            super(res, bitmap);
            taskReference = new WeakReference<BitmapLoadTask>(task);
        }

        public BitmapLoadTask getTask() {
            return taskReference.get();
        }
    }

    /**
     * 判断ImageView是否已经有对应的，将要执行的任务
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        // Returns false when the view's current task already holds equal data, so no second task
        // starts; otherwise any other task is cancelled and true is returned. data is only set
        // inside doInBackground, so a task that has not begun running has null data and is
        // cancelled even for the same path.
        final BitmapLoadTask bitmapLoadTask = getBitmapLoadTask(imageView);
        if (bitmapLoadTask != null) {
            final Object bitmapData = bitmapLoadTask.data;
            if (bitmapData != null && bitmapData.equals(data)) {
                return false;
            } else {
                bitmapLoadTask.cancel(true);
            }
        }
        return true;
    }

    /**
     * Obtained from DiskCache.getInstance in the constructor; loadImage and BitmapLoadTask skip
     * every cache step while it is null.
     */
    protected DiskCache diskCache;

    protected BaseImageLoader(Context context) {
        this(context, DISPLAY_MODE_FADEIN);
    }

    protected BaseImageLoader(Context context, int displayMode) {
        this(context, displayMode, false);
    }

    /**
     * With fifo the cache is requested with FIFO eviction using the given context; otherwise the
     * application context is passed with the default policy.
     */
    protected BaseImageLoader(Context context, int displayMode, boolean fifo) {
        this.context = context;
        this.displayMode = displayMode;
        if (fifo) {
            diskCache = DiskCache.getInstance(context, DiskCache.EvictionPolicy.FIFO);
        } else {
            diskCache = DiskCache.getInstance(context.getApplicationContext());
        }
    }

    /**
     * 加载图片对应的位图对象
     */
    protected abstract Bitmap downloadBitmap(Object type);

    /**
     * 使用默认加载图加载图片
     */
    public void load(Object path, ImageView imageView) {
        // loadingBitmap stays null until setLoadingResource succeeds, in which case the
        // TaskDrawable wraps a null bitmap and no placeholder is drawn.
        loadImage(path, loadingBitmap, imageView);
    }

    /**
     * 以资源图片作为默认图加载图片
     */
    public void loadWithResource(Object path, int resId, ImageView imageView) {
        // The cast assumes the resource is a bitmap drawable; any other drawable type throws
        // ClassCastException here.
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(resId);
        Bitmap b = drawable.getBitmap();

        loadImage(path, b, imageView);
    }

    /**
     * 自定义加载背景
     */
    public void loadImage(Object path, Bitmap loadDefaultBitmap, ImageView imageView) {
        //查找缓存
        if (path != null) {
            Log.d(TAG, "loadImage:" + path.toString() + "  ,  " + imageView);
        }
        Bitmap bitmap = null;
        if (diskCache != null) {
            // A null path becomes the key "null" here. A usable memory hit ends the method; a
            // recycled one is treated as a miss and a reload starts.
            bitmap = diskCache.getBitmapFromMemCache(String.valueOf(path));
        }
        // 如果在缓存中存在，则直接取出来
        if (bitmap != null && !bitmap.isRecycled()) {
            // 判断是否回收了。
            if (!bitmap.isRecycled()) {
                //获取bitmap成功
                Log.d(TAG, "getBitmapFromMemCache and set - " + path);
                // A memory hit is shown synchronously with no display-mode animation. Replacing
                // the drawable also detaches any pending task, because that task's
                // getAttachedImageView no longer finds itself on the view.
                imageView.setImageBitmap(bitmap);

                if (imageView instanceof PhotoView) {
                    ((PhotoView) imageView).setBitmap(bitmap);
                }
            } else {
                //获取bitmap失败
                Log.w(TAG, "bitmap isRecycled ,getted from imgCache=>" + path);
            }

        } else if (cancelPotentialWork(path, imageView)) {
            if (path != null) {
                // The TaskDrawable is set before execute, so both the task and any later loadImage
                // on this view can find it through getBitmapLoadTask; the default bitmap stays
                // visible until onPostExecute.
                BitmapLoadTask task = new BitmapLoadTask(imageView);
                imageView.setImageDrawable(new TaskDrawable(context.getResources(),
                        loadDefaultBitmap, task));
                //系统默认是串行的,隐性同步机制(线程队列)
                //不用担心线程安全问题
                task.execute(path);

            } else {
                //直接填充默认图标
                if (loadDefaultBitmap != null && !loadDefaultBitmap.isRecycled()) {
                    // A null path starts no task and only shows the default bitmap, and only if it
                    // is present and not recycled.
                    imageView.setImageBitmap(loadDefaultBitmap);
                    if (imageView instanceof PhotoView) {
                        ((PhotoView) imageView).setBitmap(loadDefaultBitmap);
                    }
                }

            }
        }
    }

    /**
     * Holds the view weakly so a pending load does not keep a discarded view alive; data records
     * the requested path for cancelPotentialWork and for onPostExecute.
     */
    private class BitmapLoadTask extends AsyncTask<Object, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;
        private Object data;

        public BitmapLoadTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            try {
                //得到图片源地址
                data = params[0];
                String key = String.valueOf(data);
                Bitmap bitmap = null;
                try {
                    // 从硬盘缓存中读取
                    if (diskCache != null && !isCancelled() && getAttachedImageView() != null && !paused) {
                        bitmap = diskCache.getBitmapFromDiskCache(key);
                    }
                    Log.d(TAG, "getBitmapFromDiskCache:" + bitmap + " - " + params[0]);
                    // 磁盘也没有，就进行网络下载
                    if (bitmap == null && !isCancelled() && getAttachedImageView() != null && !paused) {
                        // The key is tried as a local file path first; only when no such file
                        // exists does downloadBitmap run, and it gets the original object rather
                        // than its string form.
                        if (new File(key).exists()) {
                            try {
                                bitmap = NBSBitmapFactoryInstrumentation.decodeFile(key);
                            } catch (OutOfMemoryError error) {
                                error.printStackTrace();
                                // Running out of memory here ends the task with null, skipping
                                // both the cache write and the PhotoView failure callback; the
                                // outer catch below does the same.
                                return null;
                            }
                        } else {
                            bitmap = downloadBitmap(params[0]);
                            if (bitmap == null) {
                                Log.e("xlg", "error url = " + params[0] + "isCanceled = " + isCancelled());
                            }
                        }
                    }

                    //加入缓存,再次使用不必从sd卡读取
                    if (bitmap != null && !bitmap.isRecycled() && diskCache != null) {
                        // Stored under the same String.valueOf key that loadImage and the disk
                        // lookup above use.
                        diskCache.addBitmapToCache(key, bitmap);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    return null;
                }

                if (bitmap == null) {
                    // Failure is reported only to a PhotoView that is still bound to this task.
                    ImageView v = getAttachedImageView();
                    if (v != null && v instanceof PhotoView) {
                        ((PhotoView) v).onLoadFailed();
                    }
                }

                if (bitmap != null && bitmap.isRecycled()) {
                    bitmap = null;
                }

                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Cancelled or paused results become null. displayBitmap shows the error bitmap only
            // when the task was not cancelled, so a pause can produce the error image while a
            // cancel leaves the placeholder. If the view now belongs to another task,
            // getAttachedImageView is null and nothing is shown.
            Log.v(TAG, "onLoadResult - " + getAttachedImageView() + " | " + bitmap + " | " + data + " | " + isCancelled());
            //绑定图像
            if (isCancelled() || paused) {
                bitmap = null;
            }
            displayBitmap(getAttachedImageView(), bitmap, displayMode, data, isCancelled());
        }

        /**
         * Returns the view only while its drawable still links back to this task; once loadImage
         * gives the view a new drawable, this returns null and the old result is discarded.
         */
        private ImageView getAttachedImageView() {
            final ImageView imageView = imageViewReference.get();
            final BitmapLoadTask bitmapLoadTask = BaseImageLoader.getBitmapLoadTask(imageView);

            if (this == bitmapLoadTask) {
                return imageView;
            } else {
                return null;
            }
        }
    }

    /**
     * loadingBitmap is the placeholder used by load and fadeInBitmap. errorBitmap, when set,
     * replaces the placeholder after a failed, uncancelled load.
     */
    private Bitmap loadingBitmap;
    private BitmapFactory.Options decodeOptions;
    private Bitmap errorBitmap;

    public void setLoadingResource(int resid) {
        try {
            // RGB_565 uses two bytes per pixel and has no alpha: a 100×100 placeholder takes
            // 20,000 bytes against 40,000 in ARGB_8888. An exception during decoding is caught and
            // leaves the previous loadingBitmap in place.
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            decodeOptions.inPurgeable = true;
            decodeOptions.inInputShareable = true;
            loadingBitmap =  NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), resid, decodeOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前ImageView对象对应的异步任务
     */
    private static BaseImageLoader.BitmapLoadTask getBitmapLoadTask(ImageView imageView) {
        // A null view, or a drawable of any other type, means no task; this drawable check is the
        // only link from a view to its task.
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof BaseImageLoader.TaskDrawable) {
                final BaseImageLoader.TaskDrawable downloadedDrawable = (BaseImageLoader.TaskDrawable) drawable;
                return downloadedDrawable.getTask();
            }
        }

        return null;
    }


    public DiskCache getDiskCache() {
        return diskCache;
    }

    /**
     * 设置是否开启动画
     */
    public void setAnimateEnabled(boolean enable) {
        animateEnabled = enable;
    }

    /**
     * @param imageView    本地视图控件
     * @param bitmap       网络图片
     * @param displayMode  显示模式
     * @param url          图片地址
     * @param isCancelTask 任务是否被取消
     */
    protected void displayBitmap(final ImageView imageView, final Bitmap bitmap, int displayMode,
                                 final Object url, boolean isCancelTask) {
        // A recycled or null bitmap, or a view no longer bound to this load, gets no new image.
        // The error bitmap is used only for an uncancelled load that has a view and a null bitmap.
        if (bitmap == null || bitmap.isRecycled() || imageView == null) {//bitmap没有获取到
            if (!isCancelTask) {
                if (imageView != null && bitmap == null) {
                    if (errorBitmap != null) {
                        imageView.setImageBitmap(errorBitmap);
                    }
                }
            }
            return;
        }

        // A displayMode other than the three constants sets no image, although a PhotoView still
        // receives the bitmap below.
        if (displayMode == DISPLAY_MODE_NORMAL) {
            imageView.setImageBitmap(bitmap);
        } else if (displayMode == DISPLAY_MODE_FADEIN) {
            fadeInBitmap(imageView, bitmap);
        } else if (displayMode == DISPLAY_MODE_ANIMATE) {
            setBitmapAnimated(imageView, bitmap);
        }

        //处理PhotoView的情况
        if (imageView instanceof PhotoView) {
            ((PhotoView) imageView).setBitmap(bitmap);
        }
    }

    /**
     * Plays kk_scale_back on the current content and swaps in the bitmap when that animation ends,
     * then plays kk_scale_font. The listener keeps the view and bitmap referenced until then.
     */
    private void setBitmapAnimated(final ImageView imageView, final Bitmap bitmap) {
        if (animateEnabled) {
            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.kk_scale_back);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) { }

                public void onAnimationRepeat(Animation animation) { }

                public void onAnimationEnd(Animation animation) {
                    imageView.setImageBitmap(bitmap);
                    final Animation aBack = AnimationUtils.loadAnimation(context, R.anim.kk_scale_font);
                    aBack.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    imageView.startAnimation(aBack);
                }
            });
            imageView.startAnimation(animation);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    private void fadeInBitmap(final ImageView imageView, final Bitmap bitmap) {
        if (animateEnabled) {
            // The first layer is transparent, so the bitmap fades in over the view's background
            // during the 400 ms transition.
            final TransitionDrawable td =
                    new TransitionDrawable(new Drawable[]{
                            new ColorDrawable(Color.TRANSPARENT),
                            new BitmapDrawable(context.getResources(), bitmap)
                    });
            if (loadingBitmap != null) {
                imageView.setImageDrawable(new BitmapDrawable(context.getResources(), loadingBitmap));
            }
            imageView.setImageDrawable(td);
            td.startTransition(400);

        } else {
            imageView.setImageBitmap(bitmap);
        }

    }
}
