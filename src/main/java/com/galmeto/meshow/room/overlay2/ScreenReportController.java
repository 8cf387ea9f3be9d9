/*
 * Runs user reports from a room, with or without a screenshot. showReportDialog and report lead to
 * a reason menu. A chosen reason either sends the report at once or asks the system for
 * screen-capture permission. Once the host passes that result to onActivityResult, the screen is
 * mirrored into an ImageReader and one frame is saved as a JPEG and uploaded. The upload result,
 * arriving on EventBus2 as event type 206, triggers submitReport with the image URL. reportInfo
 * carries the report across these asynchronous steps, and release stops capture, unregisters from
 * the bus and cancels pending work.
 */
package com.galmeto.meshow.room.overlay2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetItemDetailReq;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.download.DownloadRequest;
import com.galmeto.kkcommon.struct.ReportInfo;
import com.galmeto.kkcommon.struct.UploadResultInfo;
import com.galmeto.kkcommon.upload2.UploadCallback;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.BitmapUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KKMenuDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;

import java.nio.ByteBuffer;

public class ScreenReportController implements EventBus2.CountryListener {
    private Context context;
    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private ImageReader imageReader;
    /**
     * Key from registering with EventBus2 in the constructor; release uses it to unregister.
     */
    private String listenerKey;
    /**
     * Created on the constructing thread and runs the delayed frame grab; release nulls it, after
     * which captureScreen does nothing.
     */
    private Handler handler;
    protected ReportListener reportListener;
    private VirtualDisplay virtualDisplay;
    /**
     * Copy of a report waiting for its screenshot, filled by requestScreenCapture or
     * startScreenCapture and read by submitReport when the upload URL arrives.
     */
    private ReportInfo reportInfo;

    public ScreenReportController(Context context) {
        this.context = context;
        listenerKey = EventBus2.getInstance().register(this);
        handler = new Handler();
    }


    private void captureScreen() {
        // Needs a granted projection, a context and a handler; the context must be an Activity for
        // the metrics cast.
        if (mediaProjection != null && context != null && handler != null) {
            if (imageReader == null) {
                // The reader and the mirror display share one size, minScreenHeight by
                // getScreenHeight, in RGBA_8888, holding at most two images.
                imageReader = ImageReader.newInstance(CommonConfig.minScreenHeight, CommonConfig.getScreenHeight(), PixelFormat.RGBA_8888, 2);
            }
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(metrics);
            // A display left from an earlier capture is released before a new one is created on
            // the reader's surface.
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror",
                    CommonConfig.minScreenHeight, CommonConfig.getScreenHeight(), metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
            // give the virtual display time to render a frame before grabbing it
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Image image = imageReader
                            .acquireLatestImage();
                    // If no frame arrived within 300 ms, nothing is saved, and the display and
                    // reader stay open until the next capture or release.
                    if (image != null) {
                        int width = image.getWidth();
                        int height = image.getHeight();
                        final Image.Plane[] planes = image
                                .getPlanes();
                        final ByteBuffer buffer = planes[0]
                                .getBuffer();
                        int pixelStride = planes[0]
                                .getPixelStride();
                        int rowStride = planes[0]
                                .getRowStride();
                        // Rows can be wider than the image. With width 1080, pixelStride 4 and
                        // rowStride 4352, rowPadding is 32 bytes. The bitmap is therefore made
                        // 1088 pixels wide to take the buffer as is, then cropped back to 1080.
                        int rowPadding = rowStride - pixelStride
                                * width;
                        // create bitmap
                        Bitmap bitmap = Bitmap.createBitmap(
                                width + rowPadding
                                        / pixelStride, height,
                                Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(buffer);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                        // Named after the current time in ms under the image cache path, and saved
                        // at JPEG quality 80.
                        String filePath = CommonConfig.imageCachePath + System.currentTimeMillis() + ".jpg";
                        BitmapUtil.saveBitmap(context, bitmap, filePath, 80);
                        // Upload type 7. The finished upload comes back as MessageEvent type 206 in
                        // onEvent, which calls submitReport.
                        DownloadRequest uploadTask = new DownloadRequest(filePath, 7);
                        uploadTask.setContext(context);
                        UploadCallback.create().startUpload(uploadTask);

                        // The file is written and the upload started before recycling;
                        // releaseDisplay then closes the reader, so the next capture builds a new
                        // one.
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        image.close();
                        releaseDisplay();
                    }
                }
            }, 300);
        }
    }

    public void releaseDisplay() {
        // Both objects are created only on API 21 and above, so older versions have nothing to
        // free.
        if (Build.VERSION.SDK_INT >= 21) {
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

    public void setReportListener(ReportListener listener) {
        reportListener = listener;
    }


    /**
     * Second half of a screenshot report: adds the uploaded image URL to the stored copy and
     * submits it. On success it records the report key, shows a toast and tells the listener. On
     * failure the listener gets the server's result code. Nothing happens without a stored report,
     * a URL and a context.
     */
    private void submitReport(String url) {
        if (reportInfo != null && url != null && context != null) {
            reportInfo.setImageUrl(url);

            GetItemDetailReq request = new GetItemDetailReq(new ResultCallback2<TagCodeParser>() {
                @Override
                public void onResult(TagCodeParser object) throws Exception {
                    if (object.isSuccess()) {
                        AppUtils.recordReport(context, reportInfo.getReportKey());
                        AppUtils.showToast(context, R.string.kk_user_report_success);
                        if (reportListener != null)
                            reportListener.onReportSuccess();
                    } else {
                        if (reportListener != null)
                            reportListener.onReportFailed(object.getResultCode());
                    }

                }
            }, reportInfo);
            TaskDispatcher.getInstance().submit(request);
        }
    }

    /**
     * Direct report with no image: submits info unchanged, with the same success and failure
     * handling as submitReport.
     */
    private void sendReport(final ReportInfo info) {
        if (info != null && context != null) {
            GetItemDetailReq request = new GetItemDetailReq(new ResultCallback2<TagCodeParser>() {
                @Override
                public void onResult(TagCodeParser object) throws Exception {
                    if (object.isSuccess()) {
                        AppUtils.recordReport(context, info.getReportKey());
                        AppUtils.showToast(context, R.string.kk_user_report_success);
                        if (reportListener != null)
                            reportListener.onReportSuccess();
                    } else {
                        if (reportListener != null)
                            reportListener.onReportFailed(object.getResultCode());
                    }
                }
            }, info);
            TaskDispatcher.getInstance().submit(request);
        }
    }

    private void requestScreenCapture(ReportInfo info, Fragment fragment) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        // Only user, nickname, room, reason and extra are copied, so the report type and other
        // fields do not carry over. The fragment must be attached to an activity, which gets the
        // prompt result under request code 5.
        reportInfo = new ReportInfo();
        reportInfo.setUserId(info.userId);
        reportInfo.setNickname(info.nickname);
        reportInfo.setRoomId(info.roomId);
        reportInfo.setReason(info.reason);
        reportInfo.setExtra(info.extra);
        projectionManager = (MediaProjectionManager) fragment.getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        fragment.getActivity().startActivityForResult(projectionManager.createScreenCaptureIntent(), 5);
    }

    @Override
    public void onEvent(MessageEvent e) {
        // Events with other result codes matter only as type 206, the finished upload started in
        // captureScreen; data of another class is logged and ignored, and a null result is
        // skipped.
        if (e.getRc() != 30001005L && e.getRc() != 30001007L) {
            if (e.getType() == 206) {
                try {
                    UploadResultInfo resultInfo = ((UploadResultInfo) e.getData());
                    if (resultInfo != null) {
                        submitReport(resultInfo.url);
                    }
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }
            }
            return;
        }
        // the login token is no longer valid
        AppUtils.showMessageDialog(context, context.getString(R.string.app_name),
                context.getString(R.string.kk_error_http_invalid_token), false);
    }

    /**
     * Offers four reasons, numbered 1 to 4 in menu order, plus cancel. Each choice records its
     * reason and continues the report, then dismisses the outer popup if there is one, and this
     * menu.
     */
    private void showReasonDialog(final ReportInfo sReportInfo, final Fragment fragment, final PopupHelper reportDialog) {
        final KKMenuDialog cardReportDialog = new KKMenuDialog(context);
        cardReportDialog.addItem(R.string.kk_user_report_red, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReasonSelected(1, sReportInfo, fragment);
                dismissPopup(reportDialog);
                cardReportDialog.dismiss();
            }
        });
        cardReportDialog.addItem(R.string.kk_user_report_yellow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReasonSelected(2, sReportInfo, fragment);
                dismissPopup(reportDialog);
                cardReportDialog.dismiss();
            }
        });
        cardReportDialog.addItem(R.string.kk_user_report_green, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReasonSelected(3, sReportInfo, fragment);
                dismissPopup(reportDialog);
                cardReportDialog.dismiss();
            }
        });
        cardReportDialog.addItem(R.string.kk_user_report_other, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReasonSelected(4, sReportInfo, fragment);
                dismissPopup(reportDialog);
                cardReportDialog.dismiss();
            }
        });
        cardReportDialog.setItemStyle();
        cardReportDialog.addCancelItem();
        cardReportDialog.show(2);
    }

    /**
     * Menu with one report item. Visitors, or users with an empty token, are sent to login through
     * the fragment's room listener. Others continue by report type, 1 for screenshot and 2 for
     * direct, and any type counts the statistics event. The menu closes in every case.
     */
    public void showReportDialog(ReportInfo sReportInfo, BaseRoomFragment dialog, PopupHelper reportDialog) {
        final KKMenuDialog nameDialog = new KKMenuDialog(context);
        nameDialog.addItem(R.string.kk_user_report_title,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (AppSettings.getInstance().isVisitor() || TextUtils.isEmpty(AppSettings.getInstance().getToken())) {
                            if (dialog != null) {
                                dialog.getRoomListener().login();
                            }
                        } else {
                            switch (sReportInfo.getReportType()) {
                                case 1:
                                    showScreenshotReport(sReportInfo, dialog, reportDialog);
                                    break;
                                case 2:
                                    showDirectReport(sReportInfo, dialog, reportDialog);
                                    break;
                            }
                            StatisticsReporter.insertEvent(context, "327", "32701");
                        }

                        nameDialog.dismiss();
                    }
                });
        nameDialog.addCancelItem();
        nameDialog.show(0);
    }

    public void showDirectReport(ReportInfo reportInfo, Fragment fragment, PopupHelper reportDialog) {
        // The type branch happens later in onReasonSelected, so this and showScreenshotReport open
        // the same reason menu.
        if (reportInfo != null && fragment != null) {
            showReasonDialog(reportInfo, fragment, reportDialog);
        }
    }

    /**
     * Used by report, which has no outer popup to close; types other than 1 and 2 do nothing.
     */
    private void dispatchReport(ReportInfo reportInfo, Fragment fragment) {
        switch (reportInfo.getReportType()) {
            case 1:
                showScreenshotReport(reportInfo, fragment, null);
                break;
            case 2:
                showDirectReport(reportInfo, fragment, null);
                break;
        }
    }

    /**
     * Same prompt as requestScreenCapture but from an activity, with request code 6.
     * startActivityForResult returns at once, so the report copy made after it is ready before the
     * result comes back.
     */
    public void startScreenCapture(ReportInfo reportInfo, Activity activity) {
        if (Build.VERSION.SDK_INT >= 21 && activity != null && reportInfo != null) {
            projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), 6);
            this.reportInfo = new ReportInfo();
            this.reportInfo.setUserId(reportInfo.userId);
            this.reportInfo.setNickname(reportInfo.nickname);
            this.reportInfo.setRoomId(reportInfo.roomId);
            this.reportInfo.setReason(reportInfo.reason);
            this.reportInfo.setExtra(reportInfo.extra);
        }
    }


    public void showScreenshotReport(ReportInfo viewerInfo, Fragment fragment, PopupHelper reportDialog) {
        // The reason menu opens only while the fragment's activity exists and is not finishing.
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            if (viewerInfo != null) {
                showReasonDialog(viewerInfo, fragment, reportDialog);
            }
        }
    }

    private void dismissPopup(PopupHelper reportDialog) {
        if (reportDialog != null && reportDialog.isShowing()) {
            reportDialog.dismiss();
        }
    }

    private void onReasonSelected(int reason, final ReportInfo sReportInfo, final Fragment fragment) {
        // The reason is stored on the caller's object before branching, so requestScreenCapture
        // copies it. Type 1 asks for a screenshot, type 2 sends at once, and other types stop
        // here.
        sReportInfo.setReason(reason);
        switch (sReportInfo.getReportType()) {
            case 1:
                requestScreenCapture(sReportInfo, fragment);
                break;
            case 2:
                sendReport(sReportInfo);
                break;
        }
    }

    public void report(ReportInfo viewerInfo, Fragment fragment) {
        if (viewerInfo != null && fragment != null) {
            dispatchReport(viewerInfo, fragment);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only an OK result with data for request code 5 or 6 on API 21+. A previous
        // projection is stopped before it is replaced. Without a projection manager, captureScreen
        // still runs but acts only if an earlier projection is held.
        if (data != null && resultCode == Activity.RESULT_OK && Build.VERSION.SDK_INT >= 21 && (requestCode == 5 || requestCode == 6)) {
            if (projectionManager != null) {
                if (mediaProjection != null) {
                    mediaProjection.stop();
                }
                mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            }
            captureScreen();
        }
    }

    public void release() {
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        EventBus2.getInstance().unregister(listenerKey);
        if (handler != null) {
            // Dropping queued callbacks cancels a frame grab still inside its 300 ms delay.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        releaseDisplay();

        if (reportListener != null) {
            reportListener = null;
        }
    }

    /**
     * Told once a report is accepted, or given the server's result code when it is refused.
     */
    public interface ReportListener {
        void onReportSuccess();

        void onReportFailed(long msgCode);
    }
}
