/*
 * Drives screen recording and screenshots in a room overlay. startRecord checks the API level and
 * mic state, asks for storage and microphone permission, then opens the system screen-capture
 * consent. onActivityResult turns a granted result into a MediaProjection and shows the recording
 * popup, which is handed the RecordCallback built in the constructor. That callback starts or
 * stops a ScreenRecorder or schedules a ScreenCapturer, and for a finished file posts uploadVideo,
 * which opens a share popup for the video or screenshot. Room and lifecycle events stop any
 * recording, and destroy or clearRoomId release the projection.
 */
package com.galmeto.meshow.room.overlay2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.permission.PermissionCallback;
import com.galmeto.kkcommon.util.permission.PermissionRequest;
import com.galmeto.kkcommon.util.permission.PermissionConstants;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.ScreenCapturePopup;
import com.galmeto.meshow.room.poplayout.ScreenCapturePopup2;
import com.galmeto.meshow.room.screencapture.ScreenCapturer;
import com.galmeto.meshow.room.screencapture.ScreenRecorder;

import java.util.List;

public class ScreenRecordPresenter extends BasePanel implements RoomCallbacks.LifecycleListener, RoomCallbacks.RoomListener {

    /**
     * Created on the first start request and reused afterwards.
     */
    private ScreenRecorder recorder;

    private ScreenCapturer screenCapture;
    /**
     * Projection from the latest consent result, used by both recorder and capturer; replaced on
     * each new result and stopped in destroy and clearRoomId.
     */
    private MediaProjection mediaProjection;

    private final View parentView;
    private RoomInfo3 roomInfo;
    Context context;

    /**
     * 录屏结果回调
     */
    public interface RecordCallback {

        /**
         * 设置录屏状态
         *
         * @param recording 是否录屏状态
         * @param errorCode 错误码
         */
        void setRecording(boolean recording, int errorCode);

        /**
         * 录屏取消
         */
        void onRecordCancel();

        /**
         * 开始录屏
         */
        void onRecordStart();

        /**
         * 录屏结果结束返回录屏文件路径
         *
         * @param picPath   路径
         * @param errorCode 1:文件夹不可用 2: 空间不足 3: 录屏时间过短
         */
        void onRecordResult(String picPath, int errorCode, int bpsInMbps, int size);

        /**
         * 开始截屏操作
         */
        void onScreenshot();

        /**
         * 截屏结束返回截屏文件路径
         *
         * @param path 路径
         */
        void onScreenshotSaved(String path);

    }

    /**
     * Built once in the constructor and passed to the popup, recorder and capturer, so their
     * results all return through these methods.
     */
    private RecordCallback callback;

    /**
     * Runs on the context's main looper; uploads and delayed captures are posted here, and destroy
     * drops any still pending.
     */
    private final Handler mainHandler;
    private OverlayController listener;

    /**
     * The context must be an Activity, since showRecordPop and startRecord cast it.
     */
    public ScreenRecordPresenter(Context context, View parentView, OverlayController listener) {
        this.context = context;
        this.parentView = parentView;
        this.mainHandler = new Handler(this.context.getMainLooper());
        this.listener = listener;

        callback = new RecordCallback() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void setRecording(boolean recording, int errorCode) {
                // Starting uses whichever projection onActivityResult stored last. Stopping with
                // no recorder does nothing, though the click is still logged.
                if (recording) {//开始录屏
                    if (recorder == null) {
                        recorder = new ScreenRecorder(callback);
                    }
                    recorder.startRecording(ScreenRecordPresenter.this.context, mediaProjection);
                } else {
                    if (recorder != null) {
                        recorder.stopRecording(false, errorCode);
                    }
                }
                StatisticsReporter.insertNormalPage("record_page", "record_click");
            }


            @Override
            public void onRecordStart() {

                // The popup field is read once into a local and null-checked, a pattern used
                // wherever recordPop is touched here.
                ScreenCapturePopup2 pop = recordPop;
                if (pop != null) {
                    pop.startRecording();
                }
            }

            @Override
            public void onRecordCancel() {
                // Shows again the overlay that showRecordPop hid.
                if (ScreenRecordPresenter.this.listener != null) {
                    ScreenRecordPresenter.this.listener.show();
                }
            }

            @Override
            public void onRecordResult(String path, int errorCode, int bpsInMbps, int size) {

                // A null path means failure: a toast picked by the error code, and the popup goes
                // back to its stopped state but stays open.
                if (path == null) {
                    switch (errorCode) {
                        case 1:
                            AppUtils.showToastById(R.string.kk_screen_record_error_folder);
                            break;
                        case 2:
                            AppUtils.showToastById(R.string.kk_screen_record_error_space);
                            break;
                        case 3:
                            AppUtils.showToastById(R.string.kk_screen_record_error_min);
                            break;
                        default:
                            AppUtils.showToastById(R.string.kk_screen_record_error);
                            break;
                    }
                    ScreenCapturePopup2 pop = recordPop;
                    if (pop != null) {
                        pop.stopRecording();
                    }

                } else {
                    // On success the recording popup closes and the share popup opens in a later
                    // main-thread task.
                    ScreenCapturePopup2 pop = recordPop;
                    if (pop != null) {
                        pop.dismiss();
                    }
                    mainHandler.post(() -> uploadVideo(path, bpsInMbps, size));
                }
            }

            @Override
            public void onScreenshot() {

                if (mainHandler == null) {
                    return;
                }
                // The capturer is created once, with this callback and the main handler, and
                // reused.
                if (screenCapture == null) {
                    screenCapture = new ScreenCapturer(callback, mainHandler);
                }
                // The popup content is hidden at once, and the capture starts 500 ms later on the
                // main handler.
                mainHandler.postDelayed(() -> screenCapture.startCapture(ScreenRecordPresenter.this.context, mediaProjection), 500);


                ScreenCapturePopup2 pop = recordPop;
                if (pop != null) {
                    pop.setContentVisible(false);
                }

                StatisticsReporter.insertNormalPage("record_page", "screenshot_click");

            }

            @Override
            public void onScreenshotSaved(String path) {

                if (mainHandler == null) {
                    return;
                }


                // The content hidden in onScreenshot is made visible again before dismissing, so
                // it shows the next time the popup opens.
                ScreenCapturePopup2 pop = recordPop;
                if (pop != null) {
                    pop.setContentVisible(true);
                    pop.dismiss();
                }


                if (path == null) {
                    AppUtils.showToastWithContext(ScreenRecordPresenter.this.context, R.string.kk_screen_capture_error);
                } else {
                    // A screenshot goes through uploadVideo with zero bitrate and size; a path
                    // without ".mp4" sends it to the preview.
                    mainHandler.post(() -> uploadVideo(path, 0, 0));
                }
            }

        };


    }

    /**
     * Created on the first showRecordPop and reused afterwards.
     */
    ScreenCapturePopup2 recordPop;

    /**
     * Shows the popup at the bottom of parentView, hides the overlay until onRecordCancel shows it
     * again, then requests the audio permission through AppUtils.
     */
    private void showRecordPop() {
        if (recordPop == null) {
            recordPop = new ScreenCapturePopup2(context, mainHandler, callback);
        }
        recordPop.showAtBottom(parentView);

        if (listener != null) {
            listener.hide();
        }

        AppUtils.requestPermission((Activity) context, "android.permission.RECORD_AUDIO");

    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void destroy() {
        // Removing every callback drops any upload or screenshot capture still queued on the
        // handler.
        super.destroy();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    @Override
    public void onExitRoom() {
        if (recorder != null) {
            recorder.stopRecording(true, 0);
        }
        ScreenCapturePopup2 pop = recordPop;
        if (pop != null) {
            pop.stopRecording();
        }
    }

    /**
     * Acts only on an OK result with data, on Lollipop or later, for request code 100, the code
     * startRecord uses when it opens the consent screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (requestCode != 100) {
            return;
        }
        MediaProjectionManager projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        // Any earlier projection is stopped before the new one takes its place.
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        // -1 is the value of Activity.RESULT_OK, the result code already checked above.
        mediaProjection = projectionManager != null ? projectionManager.getMediaProjection(-1, data) : null;
        showRecordPop();


        if (listener != null) {
            // startRecord made the overlay interactive before the consent screen opened; it stops
            // being so once the pop is up.
            listener.setInteractive(false);
        }
    }

    @Override
    public void onResume() {
    }

    /**
     * Pausing ends any recording with the ended toast and sets the popup to its stopped state.
     */
    @Override
    public void onPause() {
        if (recorder != null) {
            recorder.showRecordingEndedToast();
            recorder.stopRecording(true, 0);
        }
        ScreenCapturePopup2 pop = recordPop;
        if (pop != null) {
            pop.stopRecording();
        }
    }

    @Override
    public void onLiveEnd() {

    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        // Kept for a share popup created later, and passed to one that already exists.
        this.roomInfo = roomInfo;
        if( sharePop != null){
            sharePop.setShareInfo(this.roomInfo);
        }

    }

    /**
     * Switching rooms stops recording without the toast and makes the overlay non-interactive,
     * but, unlike clearRoomId, keeps the projection.
     */
    @Override
    public void onRoomSwitched(RoomInfo3 newRoomInfo) {
        if (recorder != null) {
            recorder.stopRecording(true, 0);
        }
        ScreenCapturePopup2 pop = recordPop;
        if (pop != null) {
            pop.stopRecording();
        }
        if (listener != null) {
            listener.setInteractive(false);
        }
    }


    /**
     * Set from onThresholdChanged and passed to the screenshot preview.
     */
    private boolean landscape;

    @Override
    protected void onThresholdChanged(boolean isShoot) {
        super.onThresholdChanged(isShoot);
        landscape = isShoot;
    }

    ScreenCapturePopup sharePop;


    /**
     * An empty or null path does nothing. The share popup is created once, taking the room info
     * known at that moment, and reused.
     */
    private void uploadVideo(String path, int bpsInMbps, int size) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (sharePop == null) {
            DebugLog.info("uploadVideo", "ScreenCapturePopup start");
            sharePop = new ScreenCapturePopup(context, mainHandler);
            sharePop.bindViews();
            sharePop.setShareInfo(roomInfo);
        }
        sharePop.showAtBottom(parentView);


        // The ".mp4" suffix separates recordings from screenshots: a video gets its bitrate and
        // size, a screenshot gets a preview that uses landscape.
        if (path.endsWith(".mp4")) {
            sharePop.setRecordVideo(path, bpsInMbps, size);
        } else {
            sharePop.showCapturePreview(path, landscape);
        }
        StatisticsReporter.insertRemark("record_share_page", "99", new String[]{"record_type", path.endsWith(".mp4") ? "record" : "screen_shot"});


    }

    /**
     * Same stop sequence as onPause, including the ended toast.
     */
    @Override
    public void onLayoutReady() {
        if (recorder != null) {
            recorder.showRecordingEndedToast();
            recorder.stopRecording(true, 0);
        }
        ScreenCapturePopup2 pop = recordPop;
        if (pop != null) {
            pop.stopRecording();
        }
    }

    /**
     * Does what onRoomSwitched does, then stops and drops the projection, so the next recording
     * needs fresh consent.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void clearRoomId() {
        if (recorder != null) {
            recorder.stopRecording(true, 0);
        }
        ScreenCapturePopup2 pop = recordPop;
        if (pop != null) {
            pop.stopRecording();
        }
        if (listener != null) {
            listener.setInteractive(false);
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    /**
     * Shows a toast and stops below Lollipop or while the user is on mic, and does nothing when
     * the fragment or its activity is missing or finishing.
     */
    public void startRecord(Fragment fragment) {
        StatisticsReporter.insertNormalPage("play_center", "record_entrance_click");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppUtils.showToastById(R.string.kk_Function_not_available);
            return;
        }

        if (KKCommonApplication.getInstance().isOnMic()){
            AppUtils.showToastText(context.getString(R.string.kk_meshow_record_on_mic_tip));
            return;
        }

        if (fragment != null && fragment.getActivity() != null
                && !fragment.getActivity().isFinishing()) {
            // Storage and microphone are requested together; a denial changes nothing.
            PermissionRequest permissionRequest = PermissionRequest.with(fragment);
            permissionRequest.setRequestFlags(true, false);
            permissionRequest.add(PermissionConstants.PermissionType.STORAGE);
            permissionRequest.add(PermissionConstants.PermissionType.MICROPHONE);
            permissionRequest.request(new PermissionCallback() {
                @Override
                public void onDenied(List<String> deniedPermission) {

                }

                @Override
                public void onGranted(List<String> permissionGranted, boolean isAllPermissionGranted) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (listener != null) {
                            // The overlay is made interactive before the consent screen opens, and
                            // non-interactive again if no activity can handle the intent, because
                            // no result will come back.
                            listener.setInteractive(true);
                        }
                        // The answer from the consent screen arrives in onActivityResult under
                        // request code 100.
                        try {
                            MediaProjectionManager projectionManager =
                                    (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                            ((Activity) context).startActivityForResult(projectionManager != null ? projectionManager.createScreenCaptureIntent() : null,
                                    100);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.setInteractive(false);
                            }
                        }

                    }
                }
            });
        }
    }


}
