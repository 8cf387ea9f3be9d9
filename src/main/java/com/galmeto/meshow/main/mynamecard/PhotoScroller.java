/*
 * Shows a horizontal strip of photo thumbnails inside one LinearLayout and decodes only the
 * thumbnails near the visible area. Each scroll turns scrollX into a first and last index and
 * hands that range to BitmapCacher. The cacher calls back into PhotoDecoder on its loader thread,
 * which reads a cached thumbnail file or starts a download and shows a placeholder. A decoded
 * bitmap comes back through showBitmap to updatePhoto, and a released position goes back to the
 * placeholder. Child index p shows photoList entry p-1, so child 0 holds no photo.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.lifecycle.ActivityCallback;
import com.galmeto.kkcommon.sns.download.DownloadManager2;
import com.galmeto.kkcommon.sns.download.DownloadTask;
import com.galmeto.kkcommon.struct.Photo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.ArrayList;

@NBSInstrumented
public class PhotoScroller extends HorizontalScrollView implements ActivityCallback {
    /**
     * Computed once for the class. With minScreenHeight 720 and density 2: (720 - 30) / 5 + 10 =
     * 148 pixels.
     */
    private static int itemWidth = (int) ((CommonConfig.minScreenHeight - CommonConfig.density * 15) / 5 + CommonConfig.density * 5);   //单个相片的显示区域宽度
    private LinearLayout container;
    /**
     * Both stay -1 until the first scroll, and updatePhoto ignores positions outside them.
     */
    private int firstVisible;      //第一个加载出来的位置
    private int lastVisible;       //最后一个加载出来的位置

    private BitmapCacher cacher;    //图片缓存器
    private Context context;
    private int visibleWidth;       //可见宽度（控件宽减去15dp）
    private ArrayList<Photo> photoList;
    private double ratio = 1;       //图片显示宽高比，默认是正方形图
    private PhotoDecoder decoder;   //图片解码器
    /**
     * Built during construction, so its posts run on the thread that created the view; the decode
     * thread uses it to update the view.
     */
    private Handler handler = new Handler();
    /**
     * Affects only the release listener: when set, releasing the position equal to
     * photoList.size() leaves that view alone.
     */
    private boolean hasFooter;

    /**
     * Every constructor sets the same -1 range and then builds the container and cacher.
     */
    public PhotoScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        firstVisible = -1;
        lastVisible = -1;
        initViews();
    }

    public PhotoScroller(Context context) {
        super(context);
        this.context = context;
        firstVisible = -1;
        lastVisible = -1;
        initViews();
    }

    public PhotoScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        firstVisible = -1;
        lastVisible = -1;
        initViews();
    }

    private void initViews() {
        DebugLog.warn("PhotoScroller", "initViews");
        // The single child that a HorizontalScrollView allows; photo views are looked up by their
        // index inside it.
        container = new LinearLayout(context);
        addView(container);

        photoList = new ArrayList<Photo>();

        decoder = new PhotoDecoder();
        cacher = new BitmapCacher(decoder);
        cacher.setReleaseListener(new BitmapCacher.ReleaseListener() {

            @Override
            public void onRelease(int key) {
                // Any other released position gets its placeholder back, which runs on whichever
                // thread triggered the release.
                if (hasFooter && key == photoList.size()) {
                    return;
                }
                setDefaultImg(key);
            }

        });
    }

    public void setPhotoCilckListener(OnClickListener lis) {
    }

    public void setPhotoLongClickListener(OnLongClickListener listener) {
    }

    /**
     * Index of the item holding the last visible pixel. When the right edge falls exactly on an
     * item boundary, the next item is not shown, so one is subtracted. Example: itemWidth 148,
     * scrollX 0 and visibleWidth 592 give 592 / 148 = 4 exactly, so 3.
     */
    private int getMaxIdx() {
        int midx = getScrollX() + visibleWidth;
        return (midx % itemWidth == 0 ? midx / itemWidth - 1 : midx / itemWidth);
    }

    /**
     * Starts one item before the item under scrollX, clamped at 0, so it never returns -1.
     * Example: scrollX 300 with itemWidth 148 gives 300 / 148 - 1 = 1.
     */
    private int getMinIdx() {
        int minx = getScrollX();
        int midx = minx / itemWidth - 1;
        return midx < 0 ? 0 : midx;
    }

    /**
     * Also resizes the view, so the placeholder takes the same itemWidth by itemWidth * ratio box
     * as a real photo.
     */
    private void setDefaultImg(int position) {
        DebugLog.warn("PhotoScroller", "setDefaultImg->" + position);

        View view = getPhotoView(position);
        if (view == null) {
            DebugLog.debug("PhotoScroller", "setDefaultImg " + position + " but view == null");
            return;
        }

        ImageView iv = (ImageView) view.findViewById(R.id.photo_img);
        resizePhoto(iv);
        iv.setImageResource(R.drawable.kk_image_placeholder_bg);
    }

    /**
     * 更新图片显示
     */
    private void updatePhoto(int position, Bitmap bitmap) {
        // Reached on the cacher handler's thread through PhotoDecoder.showBitmap; it checks the
        // view's own visible range, not the cacher's window.
        DebugLog.warn("PhotoScroller", ">>updatePhoto->" + position);
        if (bitmap == null || bitmap.isRecycled()) {
            DebugLog.debug("PhotoScroller", "updatePhoto but bmp null");
            return;
        }

        if (position < firstVisible || position > lastVisible) {
            DebugLog.debug("PhotoScroller", "updatePhoto but " + position + " has scroll out:" + firstVisible + "->" + lastVisible);
            return;
        }

        View view = getPhotoView(position);
        if (view == null) {
            DebugLog.debug("PhotoScroller", "updatePhotoView getChild at " + position + " == null");
            return;
        }

        ImageView iv = (ImageView) view.findViewById(R.id.photo_img);
        resizePhoto(iv);

        if (iv != null) {
            iv.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Set once, from the first measure that sees a nonzero width. Until then getMaxIdx works
        // with visibleWidth 0, and at scrollX 0 it returns -1.
        if (visibleWidth == 0 && getWidth() != 0) {
            visibleWidth = (int) (getWidth() - 15 * CommonConfig.density);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldL, int oldT) {
        super.onScrollChanged(l, t, oldL, oldT);

        // Only the max index can be -1, when visibleWidth is still 0 and scrollX is 0; the old
        // lastVisible is then kept, and prepareDecode ignores a range with first above last.
        int midx = getMinIdx();
        int maxidx = getMaxIdx();

        if (midx != -1) firstVisible = midx;
        if (maxidx != -1) lastVisible = maxidx;

        DebugLog.warn("PhotoScroller", "onScrollChanged:" + firstVisible + "->" + lastVisible);
        cacher.prepareDecode(firstVisible, lastVisible);
    }

    /**
     * 获取指定位置图片视图
     *
     * @return null if can't find child at position
     */
    private View getPhotoView(int position) {
        View view = null;
        // Out-of-range positions return null instead of throwing, so callers can skip children
        // that have not been added yet.
        if (container == null || position < 0 || position >= container.getChildCount()) {
            DebugLog.debug("PhotoScroller", "updatePhotoView can't getChild at " + position);
        } else {
            view = container.getChildAt(position);
        }

        return view;
    }

    /**
     * Runs on the cacher's loader thread, so each view change it asks for is posted to the
     * handler.
     */
    private Bitmap decodeBitmap(final int position) {
        if (position < firstVisible || position > lastVisible) {
            DebugLog.debug("PhotoScroller", "decodeBitmap but " + position + " has scroll out:" + firstVisible + "->" + lastVisible);
            return null;
        }

        Bitmap bmp = null;
        // Position 0 and anything past the last photo have no photo, because photos start at child
        // 1.
        if (position < 1 || position >= photoList.size() + 1) {
            return null;
        }

        String url = photoList.get(position - 1).thumbUrl;
        //目前只认为http..的才是有效url
        if (url == null || url.equals("") || !url.startsWith("http") || !AppUtils.isExternalStorageMounted()) {
            DebugLog.warn("PhotoScroller", "no sdcard or url error =>" + url);
            return null;
        } else {
            // The cache file name is the URL's hashCode appended to the picture directory, so two
            // URLs with the same hash share one file.
            String destPath = CommonConfig.pictureCacheDir + url.hashCode();
            File file = new File(destPath);
            if (file.exists()) {
                DownloadManager2 manager2 = DownloadManager2.getInstance();
                // A file that is still being downloaded may be incomplete, so no decode is tried
                // and null is returned with no placeholder posted.
                if (manager2.hasTask(url)) { //此图片正在下载队列中
                    DebugLog.debug("PhotoScroller", "the photo is downloading -" + url);
                } else {
                    try {
                        bmp = NBSBitmapFactoryInstrumentation.decodeFile(destPath);
                    } catch (OutOfMemoryError e) {
                        // Out of memory is reported by a toast, posted because this thread cannot
                        // touch the UI.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.showToastCompat(context, R.string.kk_error_oom);
                            }
                        });
                        e.printStackTrace();
                        return null;
                    }
                    // A file that exists but does not decode is deleted and downloaded again, and
                    // its view shows the placeholder meanwhile.
                    if (bmp == null) {//坏了的手机文件不能显示
                        DebugLog.warn("PhotoScroller", "bad im file and delete it ,download it again");
                        file.delete();
                        DownloadTask task = new DownloadTask(url, destPath);
                        DownloadManager2.getInstance().startDownload(task);
                        //显示默认图标
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setDefaultImg(position);
                            }
                        });
                    }
                }
                // Either the decoded bitmap or null, if the file was still downloading or failed
                // to decode.
                return bmp;
            }
            // No cached file yet: start the download and show the placeholder; this call returns
            // null.
            DownloadTask task = new DownloadTask(url, destPath);
            DownloadManager2.getInstance().startDownload(task);
            //显示默认图标
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setDefaultImg(position);
                }
            });
        }
        return null;
    }

    /**
     * 根据当前比例尺缩放图片
     */
    private void resizePhoto(ImageView iv) {
        // The unqualified LayoutParams is FrameLayout's, reached through HorizontalScrollView, so
        // the ImageView's parent must be a FrameLayout. With itemWidth 148 and ratio 1.5, the
        // image becomes 148 by 222.
        FrameLayout.LayoutParams lp = (LayoutParams) iv.getLayoutParams();
        lp.width = itemWidth;
        lp.height = (int) (itemWidth * ratio);
        iv.setLayoutParams(lp);
    }

    /**
     * Passes the cacher's calls to the scroller: decodeBitmap on the loader thread, showBitmap on
     * the handler's thread.
     */
    class PhotoDecoder implements BitmapCacher.Decoder {
        @Override
        public Bitmap decodeBitmap(int position) {
            return PhotoScroller.this.decodeBitmap(position);
        }

        @Override
        public void showBitmap(Bitmap bitmap, int position) {
            PhotoScroller.this.updatePhoto(position, bitmap);
        }
    }

}
