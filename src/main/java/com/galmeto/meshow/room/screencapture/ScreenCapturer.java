/*
 * Takes a single screenshot through a MediaProjection and saves it as a JPEG. startCapture mirrors
 * the screen into a virtual display that draws into an ImageReader. scheduleCapture then polls
 * that reader on the given handler, 200 ms after each try, for at most two tries. The first frame
 * found is copied into a bitmap, cropped and written by saveBitmap. The callback then gets the
 * file path, or null if writing failed or no frame arrived, and stopCapture releases the display
 * and reader. The context passed in must be an Activity, because it is cast to read the display
 * metrics.
 */
package com.galmeto.meshow.room.screencapture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.meshow.room.overlay2.ScreenRecordPresenter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ScreenCapturer {
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;

    /**
     * Blocks a second startCapture until stopCapture has run.
     */
    private boolean capturing = false;
    private ScreenRecordPresenter.RecordCallback callback;
    private Handler handler;
    private String savedPath;
    /**
     * Number of polls made in the current capture; reset on start and whenever a frame is found.
     */
    private int count = 0;

    public ScreenCapturer(ScreenRecordPresenter.RecordCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    public void startCapture(Context context, MediaProjection mediaProjection) {
        if (context == null || mediaProjection == null || capturing) return;
        capturing = true;
        // Same size as the virtual display below, so frames arrive at that size; at most two
        // images are held at once.
        imageReader = ImageReader.newInstance(CommonConfig.minScreenHeight, CommonConfig.getScreenHeight(), PixelFormat.RGBA_8888, 2);
        DisplayMetrics screenResolution = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(screenResolution);//获取分辨率
        virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror", CommonConfig.minScreenHeight, CommonConfig.getScreenHeight(), screenResolution.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null); //注意这里是把虚拟屏与预设的Surface关联在一起，预设的surface与ImageReader关联在一起
        count = 0;
        scheduleCapture();
    }

    private void scheduleCapture() {
        // Two tries at most. Start leaves count at 0, the first poll makes it 1, and an empty read
        // makes it 2. A second empty read lands here, stops the capture and reports null.
        if (count >= 2) {
            count = 0;
            stopCapture();
            if (callback != null) {
                callback.onScreenshotSaved(null);
            }
            return;
        }
        count++;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // acquireLatestImage skips older queued frames and returns null while nothing
                    // has been drawn, which triggers another poll.
                    Image image = imageReader.acquireLatestImage(); //获得Image
                    if (null != image) {
                        count = 0;
                        int width = image.getWidth();
                        int height = image.getHeight();
                        final Image.Plane[] planes = image.getPlanes();
                        final ByteBuffer buffer = planes[0].getBuffer();
                        int pixelStride = planes[0].getPixelStride();//每个像素的间距
                        int rowStride = planes[0].getRowStride();//总宽度
                        // Rows can be wider than the image. For example, width 1080, pixelStride 4
                        // and rowStride 4352 give rowPadding 32. The bitmap is then 1088 pixels
                        // wide to match the buffer layout, and it is cropped back to 1080 on the
                        // next lines.
                        int rowPadding = rowStride - pixelStride * width;
                        final Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(buffer);
                        Bitmap bitmapCut = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                        // A save failure is swallowed, and the callback receives null.
                        try {
                            saveBitmap(bitmapCut);
                        } catch (IOException e) {
                            e.printStackTrace();
                            savedPath = null;
                        }
                        if (callback != null) {
                            callback.onScreenshotSaved(savedPath);
                        }
                        // The image is closed before stopCapture closes the reader it came from.
                        image.close();
                        stopCapture();
                    } else {
                        scheduleCapture();
                    }
                }
            }
        }, 200);
    }

    private void saveBitmap(Bitmap bitmap) throws IOException {
        savedPath = CommonConfig.avatarCacheDir + "KK_Sharebase_" + System.currentTimeMillis() + ".jpg";
        // Drops extraHeight rows from the top, and on large screens also navBarHeightOffset rows
        // from the bottom. For a 1920-row bitmap with extraHeight 60, rows 60 to 1920 are kept
        // (1860 rows). With an offset of 100, rows 60 to 1820 are kept (1760 rows).
        int height = bitmap.getHeight() - CommonConfig.extraHeight;
        if (CommonConfig.isLargeScreen()) {
            height = bitmap.getHeight() - CommonConfig.extraHeight - CommonConfig.navBarHeightOffset;
        }
        Bitmap bitmapCut = Bitmap.createBitmap(bitmap.getWidth(), height, Bitmap.Config.ARGB_8888);
        Rect src = new Rect(0, CommonConfig.extraHeight, bitmap.getWidth(), (CommonConfig.extraHeight + height));
        RectF rectF = new RectF(0, 0, bitmapCut.getWidth(), bitmapCut.getHeight());
        Canvas canvas = new Canvas(bitmapCut);
        canvas.drawBitmap(bitmap, src, rectF, null);
        canvas.save();
        canvas.restore();
        // The bitmap passed in is recycled here, so the caller must not use it afterwards.
        bitmap.recycle();

        //写SD卡
        FileOutputStream fos = new FileOutputStream(savedPath);
        // Written at JPEG quality 70. The stream is closed even when compress or flush throws, and
        // the IOException still reaches the caller, which then reports null.
        try {
            bitmapCut.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
        } finally {
            fos.close();
        }
        bitmapCut.recycle();
    }

    /**
     * Each resource is released only if present and then nulled, so repeated calls do nothing
     * more; clearing capturing allows the next startCapture.
     */
    public void stopCapture() {
        capturing = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
        }
    }
}
