/*
 * Turns a DownloadRequest into an upload and reports the result. startUpload wraps the request in
 * an UploadTask, passes it to UploadManager2 and registers itself as the listener. Results are
 * posted as EventBus2 messages, and progress updates the view found in the request's tag. The task
 * field is set on start and cleared after success or failure, or when the Activity is finishing or
 * the tag is missing. Once it is cleared, every callback returns early.
 */
package com.galmeto.kkcommon.upload2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.sns.download.DownloadRequest;
import com.galmeto.kkcommon.struct.Photo;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONObject;

public class UploadCallback implements UploadListener {
    private static final String TAG = "c";

    private DownloadRequest task = null;
    /**
     * Typed as Object because the tag may be a TextView, ProgressBar, ProgressDialog or
     * MaterialDialog; onProgress picks the update by instanceof.
     */
    private Object progressView;

    private UploadCallback() {
    }

    public static UploadCallback create() {
        return new UploadCallback();
    }

    public void startUpload(DownloadRequest task) {
        this.task = task;
        // The field is assigned before this check, so a null request leaves task null and throws.
        // A Context is required because the callbacks later read strings and Activity state from
        // it.
        if (this.task == null || this.task.getContext() == null) {
            throw new RuntimeException("upload task has no context");
        }

        // The request's getType() becomes the task's bizType and getKey() its fileName.
        UploadTask task2 = new UploadTask(this.task.getContext(), task.getType(), task.getKey(), this);
        UploadManager2.getInstance().upload(task2);
    }

    /**
     * True only for an Activity that is finishing; any other Context, including null, gives false
     * because instanceof fails.
     */
    private boolean isActivityFinishing(Context context) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSuccess(JSONObject json) {
        if (task == null) {
            return;
        }

        try {
            DebugLog.verbose(TAG, "------------>>onSuccess" + json);
            int tagCode = -1;
            // TagCode defaults to -1, so JSON without it counts as a failure, just like null JSON
            // or a nonzero code.
            if ((json != null) && (json.has("TagCode"))) {
                tagCode = json.getInt("TagCode");
            }
            if ((json == null) || (tagCode != 0)) {
                // A failure is posted with code 206, 103L, the task's type and the upload-failed
                // string as payload.
                EventBus2.getInstance().post(new MessageEvent(206, 103L, task.getType(), null, null, task.getContext().getString(R.string.kk_upload_failed)));
            } else {
                // Missing keys leave an empty URL or a picture id of 0 in the Photo instead of
                // failing.
                String strheadUrl = "";
                String strThumbUrl = "";
                int iPictureId = 0;
                if (json.has("url"))
                    strheadUrl = json.getString("url");
                if (json.has("thumbUrl"))
                    strThumbUrl = json.getString("thumbUrl");
                if (json.has("pictureId"))
                    iPictureId = json.getInt("pictureId");
                Photo photo = new Photo();
                photo.photoId = iPictureId;
                photo.photoUrl = strheadUrl;
                photo.thumbUrl = strThumbUrl;
                // A success uses the same code 206 with 0L and the Photo as payload.
                EventBus2.getInstance().post(new MessageEvent(206, 0L, task.getType(), null, null, photo));
            }

        } catch (Exception e) {
            task = null;
        } finally {
            // Clearing task makes any later callback for this upload a no-op.
            task = null;
        }
    }

    @Override
    public void onFailure(Throwable throwable, JSONObject error) {
        DebugLog.verbose(TAG, "------------>>onFailure" + throwable);
        if (task == null) {
            return;
        }
        if (task.getContext() != null) {
            EventBus2.getInstance().post(new MessageEvent(206, 103L, task.getType(), null, null, task.getContext().getString(R.string.kk_upload_failed)));
            // progressView is only set by onProgress, so a dialog is dismissed here only if an
            // earlier progress call stored a MaterialDialog tag.
            if (progressView != null && progressView instanceof MaterialDialog) {
                dismissIfSafe((MaterialDialog) progressView);
                ((MaterialDialog) progressView).setProgress(0);
            }
        }
        task = null;
    }

    @Override
    public void onProgress(int position, int length, JSONObject json) {
        // Percent from bytes: position 512 of length 2048 gives 0.25 * 100 = 25. Float division
        // avoids integer division truncating to 0 before the multiply.
        int mPercent = (int) ((float) position / (float) length * 100);
        DebugLog.verbose(TAG, "------------>>mPercent" + mPercent);
        if (task == null) {
            return;
        }

        // A finishing Activity drops the task, so the later success or failure posts no event.
        if(isActivityFinishing(task.getContext())){
            task = null;
            return;
        }

        if (task == null || task.getContext() == null || task.getTag() == null) {
            return;
        }
        // The tag is read again on each progress call and kept for onFailure.
        progressView = task.getTag();
        if (progressView == null) {
            task = null;
            return;
        }
        if (progressView instanceof TextView) {
            if (task == null || task.getContext() == null) {
                return;
            }
            ((TextView) progressView).setText(task.getContext().getString(R.string.kk_uploading) + mPercent + "%");
        } else if (progressView instanceof ProgressBar) {
            ((ProgressBar) progressView).setProgress(mPercent);
        } else if (progressView instanceof ProgressDialog) {

            // Dialogs only take values from 1 to 99. For a MaterialDialog, 100 instead dismisses
            // it and resets the bar to 0.
            if (mPercent > 0 && mPercent < 100)
                ((ProgressDialog) progressView).setProgress(mPercent);

        } else if (progressView instanceof MaterialDialog) {
            if (mPercent > 0 && mPercent < 100)
                ((MaterialDialog) progressView).setProgress(mPercent);
            if (mPercent == 100) {
                dismissIfSafe((MaterialDialog) progressView);
                ((MaterialDialog) progressView).setProgress(0);
            }
        } else {
            DebugLog.warn(TAG, "==>illegal View");
        }
    }

    /**
     * Any Exception from dismiss is swallowed; other Throwables propagate.
     */
    public void dismissDialog(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {

        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    /**
     * Dismisses only a showing dialog whose base Activity is not finishing and, on API 17 and
     * above, not destroyed. dialog.getContext() must be a ContextWrapper for the cast to work.
     */
    public void dismissIfSafe(Dialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                // 检查 ContextWrapper 持有的 Context 是否销毁
                Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
                if (context instanceof Activity) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                            dismissDialog(dialog);
                        }
                    } else {
                        //   android 4.2 以下没有 isDestroyed 方法，此时只能认为Activity没有错误了
                        if (!((Activity) context).isFinishing()) {
                            dismissDialog(dialog);
                        }
                    }
                } else {
                    //   如果不是Activity Context 直接消失掉，可能依旧会抛错
                    // 但至少程序不会Crash
                    dismissDialog(dialog);
                }
            }
        }
    }
}
