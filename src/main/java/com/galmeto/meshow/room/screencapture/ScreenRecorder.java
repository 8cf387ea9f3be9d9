/*
 * Records the screen to an MP4 file through a MediaProjection and a MediaRecorder, and reports
 * outcomes through callback result codes. startRecording reserves an output path with enough free
 * space and works out a video size from the screen and a camcorder profile. It then prepares the
 * recorder, mirrors the screen into the recorder's surface and starts it. stopRecording ends the
 * session, releases the display and recorder, and keeps or deletes the file depending on
 * cancellation and duration. The codes seen by the callback are 0 for a kept file, 1 when the
 * folder cannot be made, 2 for too little space, 3 for a too-short recording, and -1 when setup,
 * start or the recorder fails.
 */
package com.galmeto.meshow.room.screencapture;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.RequiresApi;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.imageloader.StorageUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.ScreenRecordPresenter;

import java.io.File;
import java.io.IOException;

public class ScreenRecorder {
    private ScreenRecordPresenter.RecordCallback callback;

    private String outputPath;
    /**
     * Set only after start() succeeds, so stopRecording and the toast do nothing for a session
     * that never began.
     */
    private boolean recording;

    private VirtualDisplay virtualDisplay;
    private MediaRecorder mediaRecorder;

    /**
     * Last computed video size, reported along with a kept file.
     */
    private int videoWidth;
    private int videoHeight;

    public ScreenRecorder(ScreenRecordPresenter.RecordCallback callback) {
        this.callback = callback;
    }


    /**
     * Errors from stop() are swallowed so the recorder is still released. A cancelled or short
     * session deletes the file. Only a short session that was not cancelled reports code 3, and a
     * cancel reports nothing. For example, cancel false with duration 4000 deletes the file and
     * reports 3, while 6000 reports the path and size with code 0.
     */
    public void stopRecording(boolean cancel, int duration) {
        if (!recording) return;
        try {
            // Listeners are detached first, so the error listener, which itself calls
            // stopRecording, is not fired while this teardown runs.
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recording = false;
        releaseResources();
        if (cancel || duration < 5*1000) {
            //delete file
            try {
                File f = new File(this.outputPath);
                if (f.exists()) {
                    f.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!cancel) {
                if (callback != null) {
                    callback.onRecordResult(null, 3, 0, 0);
                }
            }
        } else {
            if (callback != null) {
                callback.onRecordResult(this.outputPath, 0, videoWidth, videoHeight);
            }
        }
    }

    public void showRecordingEndedToast() {
        if (recording) {
            AppUtils.showShortToast(AppUtils.getStringRes(R.string.kk_Recording_ended));
        }
    }

    /**
     * Does nothing below API 21. Otherwise it releases and nulls each resource that exists, so a
     * second call finds nothing left to release.
     */
    public void releaseResources() {
        if (Build.VERSION.SDK_INT >= 21) {
            if (virtualDisplay != null) {
                virtualDisplay.release();
                this.virtualDisplay = null;
            }
            if (mediaRecorder != null) {
                MediaRecorder recorder = this.mediaRecorder;
                recorder.release();
                this.mediaRecorder = null;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startRecording(Context context, MediaProjection mediaProjection) {
        if (context == null || mediaProjection == null) return;
        // The path is prepared before anything else, and a nonzero reason goes straight to the
        // callback as the result code.
        int reason = prepareOutputPath();
        if (reason != 0) {
            if (callback != null) {
                callback.onRecordResult(null, reason, 0, 0);
            }
            return;
        }

        DisplayMetrics screenResolution = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(screenResolution);
        // 录制规格与屏幕的横竖方向相反时为true
        boolean realLandscape = false;
        // realLandscape becomes true when the 720P profile, or the high-quality one if 720P is
        // missing, is oriented opposite to the screen. With neither profile it stays false.
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P) || CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH)) {
            CamcorderProfile target = null;
            if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
                target = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
            } else {
                target = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            }
            if (null != target) {
                realLandscape = (target.videoFrameWidth > 0 &&
                        ((target.videoFrameWidth > target.videoFrameHeight && screenResolution.widthPixels < screenResolution.heightPixels)
                                || (target.videoFrameWidth < target.videoFrameHeight && screenResolution.widthPixels > screenResolution.heightPixels)));
            }
        }
        // One side is set to 960 and the other is scaled by the screen ratio, then rounded down to
        // a multiple of 4 by clearing the low two bits. With no profile, a 1080x1920 portrait
        // screen takes the first branch: 960 by 1706, rounded to 1704. With a landscape 720P
        // profile on that screen, realLandscape is true, so the second branch gives 540 by 960.
        if (realLandscape ? screenResolution.widthPixels > screenResolution.heightPixels : screenResolution.widthPixels < screenResolution.heightPixels) {
            videoWidth = 960;
            videoHeight = 960 * screenResolution.heightPixels / screenResolution.widthPixels;
            //保证为4的倍数
            videoHeight = videoHeight & 0xfffffffc;
        } else {
            videoWidth = 960 * screenResolution.widthPixels / screenResolution.heightPixels;
            //保证为4的倍数
            videoWidth = videoWidth & 0xfffffffc;
            videoHeight =960;
        }

        DebugLog.v("mediaRecorder", "width=" + videoWidth + ", height=" + videoHeight);
        // On failure the partly set-up recorder is released and -1 is reported.
        if (!setupRecorder(videoWidth, videoHeight)) {
            releaseResources();
            if (callback != null) {
                callback.onRecordResult(null, -1, 0, 0);
            }
            return;
        }

        // Created only after prepare(), because the recorder's input surface is read here.
        this.virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror",
                videoWidth,
                videoHeight,
                screenResolution.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder.getSurface(), null, null);

        // If start() fails, recording stays false, the resources are released and -1 is reported.
        try {
            mediaRecorder.start();
            if (callback != null) {
                callback.onRecordStart();
            }
            recording = true;
        } catch (Exception e) {
            e.printStackTrace();
            releaseResources();
            if (callback != null) {
                callback.onRecordResult(null, -1, 0, 0);
            }
        }
    }

    /**
     * The setters follow MediaRecorder's required order: sources, then output format, then file,
     * size and encoders, then prepare().
     */
    private boolean setupRecorder(int videoWidth, int videoHeight) {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(outputPath);
        mediaRecorder.setVideoSize(videoWidth, videoHeight);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Falls back to mono if stereo is rejected.
        try {
            mediaRecorder.setAudioChannels(2);
        } catch (Exception e) {
            mediaRecorder.setAudioChannels(1);
        }
        mediaRecorder.setAudioEncodingBitRate(64 * 1000);
        mediaRecorder.setAudioSamplingRate(44100);
        mediaRecorder.setVideoEncodingBitRate(5242880);
        mediaRecorder.setVideoFrameRate(30);
        mediaRecorder.setOnInfoListener((mr, what, extra) ->
                DebugLog.v("mediaRecorder", "what=" + what));
        // A recorder error ends the session as a cancel, which deletes the file without a
        // callback, and then reports -1 here.
        mediaRecorder.setOnErrorListener((mr, what, extra) -> {
            DebugLog.v("mediaRecorder", "what=" + what);
            stopRecording(true, 0);
            if (callback != null) {
                callback.onRecordResult(null, -1, 0, 0);
            }
        });
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //准备视屏录制输出路径
    public int prepareOutputPath() {
        // Files go in a ScreenRecord folder under the cache directory and are named by the current
        // time in milliseconds.
        String dirPath = CommonConfig.cacheDir + "ScreenRecord/";
        File dirfile = new File(dirPath);
        if (!dirfile.exists()) {
            boolean result = dirfile.mkdirs();
            if (!result) {
                return 1;
            }
        }

        // outputPath is assigned before the space check, so it is already set when code 2 is
        // returned.
        outputPath = dirPath + System.currentTimeMillis() + ".mp4";
        //检查存储容量是否充足  大于100M
        DebugLog.v("ScreenRecordManager", "freespace=" + StorageUtil.getAvailableSize(new File(dirPath)));
        // Needs at least 100*1024*1024 bytes free in the folder.
        if (StorageUtil.getAvailableSize(new File(dirPath)) < 100 * 1024 * 1024) {
            return 2;
        }
        return 0;
    }
}
