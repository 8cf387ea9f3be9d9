/*
 * Manages one skill video slot inside an existing layout: tapping the video view opens a picker
 * limited to three-minute videos, and a file within the size limit of 100 is uploaded with
 * UploadManager2 while a progress bar follows it. The returned key is kept for getVideoKey, and
 * uploading marks an upload in flight for isUploading. refreshVideoView switches the slot between
 * an empty picker icon and a thumbnail with play and delete controls. The owner hears of success,
 * failure and deletion through VideoUploadCallback and can release the task with cancelUpload.
 */
package com.galmeto.meshow.main.skill.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galmeto.kkcommon.upload2.UploadListener;
import com.galmeto.kkcommon.upload2.UploadManager2;
import com.galmeto.kkcommon.upload2.UploadTask;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.imagepicker.ImagePickHelper;
import com.galmeto.kkcommon.util.imagepicker.KKImageItem;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;
import com.ypx.imagepicker.bean.ImageItem;

import java.util.List;

import org.json.JSONObject;

public class SkillVideoUploader {

    private static final String TAG = "t";

    private Context context;
    private View rootView;
    private Handler handler;

    private ProgressBar progressBar;
    private ImageView videoView;
    private View playView;
    private ImageView uploadView;
    private View deleteView;

    /**
     * Key from the last successful upload; null before any upload and after delete.
     */
    private String remoteKey;
    /**
     * Local file of the last successful upload, played by the play button; delete hides that
     * button but leaves this value.
     */
    private String localPath;
    private UploadTask uploadTask;
    private boolean uploading;

    private VideoUploadCallback callback;

    public interface VideoUploadCallback {
        void onUploadFailed();

        void onVideoRemoved();

        void onSuccess();
    }

    public SkillVideoUploader(View rootView, Context context) {
        this.rootView = rootView;
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());

        initViews();
    }

    private void openVideoPicker() {
        ImagePickHelper helper = ImagePickHelper.create((Activity) context);
        // 3 * 60 * 1000 milliseconds is three minutes.
        helper.setMaxVideoDuration(3 * 60 * 1000L);
        helper.pickVideo(new ImagePickHelper.Callback() {
            @Override
            public void onImageSelected(ImageItem imageItem) {
                String localPath = ImagePickHelper.getImagePath(context, imageItem);
                // Files over the limit are dropped with no toast or callback.
                if (AppUtils.checkFileSizeLimit(localPath, 100)) {
                    return;
                }
                uploadView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Disabling the video view stops another pick from starting during the upload.
                videoView.setEnabled(false);
                uploading = true;
                // Shows the local file as a preview at once, before the upload finishes.
                GlideImageUtil.loadImage(context, localPath, videoView);
                uploadVideo(localPath);
            }

            @Override
            public void onImagesSelected(List<ImageItem> imageItems) {

            }

            @Override
            public void onOptionSelected(int selectedPosition) {

            }

            @Override
            public void onError(String errorMessage) {
                AppUtils.showShortToast(errorMessage);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void initViews() {
        playView = rootView.findViewById(R.id.kk_skill_upload_video_play);
        videoView = rootView.findViewById(R.id.kk_skill_upload_video_view);
        deleteView = rootView.findViewById(R.id.kk_skill_upload_video_del);
        progressBar = rootView.findViewById(R.id.kk_skill_upload_video_progress);
        uploadView = rootView.findViewById(R.id.kk_skill_upload_video_upload);
        videoView.setOnClickListener(v -> openVideoPicker());
        deleteView.setOnClickListener(v -> {
            // Clearing the key makes getVideoKey return null until another upload succeeds.
            remoteKey = null;
            refreshVideoView((String) null);
            ObjectUtils.ifNotEmpty(callback, item -> callback.onVideoRemoved());
        });
        playView.setOnClickListener(v -> {
            if (TextUtils.isEmpty(localPath)) return;
            ImageItem item = KKImageItem.createImageItem(context, localPath);
            // The duration read from the local file is narrowed to int for the player.
            RoomUtils.openNewsVideoPlayer(context, (int) item.duration, item.path, null);
        });
    }

    public void setCallback(VideoUploadCallback callback) {
        this.callback = callback;
    }

    private void uploadVideo(String localPath) {
        // The task is kept so cancelUpload can release it.
        uploadTask = new UploadTask(context, 1004, localPath, new UploadListener() {
            @Override
            public void onProgress(int current, int total, JSONObject response) {
                // Example: 30 of 120 gives 0.25 * 100 = 25; the float factor stops integer
                // division from truncating to 0.
                progressBar.setProgress((int) ((1f * current / total) * 100));
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Progress UI is reset before the response checks, so every outcome hides the bar.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                uploadView.setVisibility(View.GONE);
                SkillVideoUploader.this.uploading = false;

                // A null response, a missing key field or an empty key each reset the slot to the
                // empty icon and report onUploadFailed.
                if (response == null) {
                    refreshVideoView((String) null);
                    ObjectUtils.ifNotEmpty(callback, item -> callback.onUploadFailed());
                    return;
                }
                if (!response.has("key")) {
                    refreshVideoView((String) null);
                    ObjectUtils.ifNotEmpty(callback, item -> callback.onUploadFailed());
                    return;
                }
                // The key field is what getVideoKey returns later.
                String url = response.optString("key");
                if (TextUtils.isEmpty(url)) {
                    refreshVideoView((String) null);
                    ObjectUtils.ifNotEmpty(callback, item -> callback.onUploadFailed());
                    return;
                }
                DebugLog.verbose(TAG, "response url == " + url);
                DebugLog.verbose(TAG, "LocalMedia path == " + localPath);
                // The fields are only written after a valid key, so a failed upload leaves the
                // previous values.
                SkillVideoUploader.this.localPath = localPath;
                SkillVideoUploader.this.remoteKey = url;
                SkillVideoUploader.this.uploading = false;

                // Shows the thumbnail with play and delete and disables the video view, so a new
                // pick needs a delete first.
                refreshVideoView(localPath);

                ObjectUtils.ifNotEmpty(callback, item -> callback.onSuccess());
            }

            @Override
            public void onFailure(Throwable error, JSONObject response) {
                // Failure resets the slot exactly as an invalid response does.
                uploading = false;
                refreshVideoView((String) null);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                uploadView.setVisibility(View.GONE);
                ObjectUtils.ifNotEmpty(callback, item -> callback.onUploadFailed());
            }
        });
        UploadManager2.getInstance().upload(uploadTask);
    }

    public String getVideoKey() {
        return remoteKey;
    }

    private void refreshVideoView(String path) {
        runOnMainThread(() -> {
            // A null or empty path means no video: the picker icon returns and the view accepts
            // taps again.
            if (TextUtils.isEmpty(path)) {
                deleteView.setVisibility(View.GONE);
                playView.setVisibility(View.GONE);
                videoView.setEnabled(true);
                GlideImageUtil.loadResImage(context, R.drawable.kk_skill_upload_video_icon, videoView);
                return;
            }
            deleteView.setVisibility(View.VISIBLE);
            playView.setVisibility(View.VISIBLE);
            videoView.setEnabled(false);
            GlideImageUtil.loadImage(context, path, videoView);
        });
    }

    public boolean isUploading() {
        return uploading;
    }

    private void runOnMainThread(Runnable runnable) {
        if (AppUtils.isMainThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void cancelUpload() {
        // Does nothing before the first upload; otherwise it releases the most recent task.
        if (uploadTask != null) {
            uploadTask.release();
        }
    }
}
