/*
 * Shares a video to Instagram: for share type 6 it downloads the file named by the content's cover
 * field through DownloadManager2, showing a 0–100 progress dialog, then passes the subtitle value
 * to InstagramShareUtil.shareVideo and finishes. Any other share type, or missing content,
 * finishes at once without posting an event. The download listener sends its dialog work through
 * runOnUiThread, except the missing-file check. Cancelling the dialog or destroying the activity
 * cancels the download task keyed by the cover URL, and clearing shareContent in onDestroy turns a
 * late completion into a no-op.
 */
package com.galmeto.kkcommon.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.galmeto.kkcommon.activity.FromWhereActivity;
import com.galmeto.kkcommon.sns.download.DownloadManager2;
import com.galmeto.kkcommon.sns.download.DownloadTask;
import com.galmeto.kkcommon.struct.ShareContent2;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;

public class InstagramShareActivity extends FromWhereActivity {
    public static final String TAG = InstagramShareActivity.class.getSimpleName();

    /**
     * Created lazily when the download reports onStart; the progress callback updates this
     * instance.
     */
    private MaterialDialog progressDialog;

    private ShareContent2 shareContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the Facebook and Twitter shares, missing content finishes without posting a
        // MessageEvent.
        shareContent = (ShareContent2) getIntent().getSerializableExtra("share");
        if (shareContent == null) {
            DebugLog.verbose(TAG, "on create share null");
            finish();
            return;
        }

        shareVideo();
    }


    private void shareVideo() {
        // share type 6 is a video share
        if (shareContent.shareType == 6) {
            //分享video
            DebugLog.verbose(TAG, "share instagram video url = " + shareContent.cover);
            // The cover value is the download source and also the key later used to cancel the
            // task; subtitle goes to the task and is reused as the argument to shareVideo.
            DownloadManager2.getInstance().startDownload(new DownloadTask(shareContent.cover, shareContent.subtitle, new DownloadTask.DownloadListener2() {
                @Override
                public void onComplete(String url, String filePath) {
                    // A completed download with no file on disk finishes quietly, with no toast;
                    // this check and its dismiss run outside runOnUiThread.
                    if (!new File(filePath).exists()) {
                        dismissProgressDialog();
                        finish();
                        return;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // onDestroy nulls shareContent, so a completion that arrives after the
                            // activity is gone does nothing.
                            if (shareContent == null) {
                                return;
                            }
                            DebugLog.verbose(TAG, "start share");
                            dismissProgressDialog();
                            // The activity finishes right after handing off to the Instagram share
                            // helper and does not wait for its result.
                            InstagramShareUtil.shareVideo(InstagramShareActivity.this, shareContent.subtitle);
                            finish();

                        }
                    });
                }

                @Override
                public void onStart() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null message leaves the dialog with no content text, only the
                            // progress bar.
                            showProgressDialog(null);
                        }
                    });

                }

                @Override
                public void onError(String url, long id) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            finish();
                        }
                    });

                }

                @Override
                public void onProgress(final int progress) {
                    DebugLog.verbose(TAG, "dialog on progress " + progress);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The value is drawn against the maximum of 100 set by
                            // builder.progress(false, 100).
                            progressDialog.setProgress(progress);
                        }
                    });

                }
            }));

        } else {
            // Share types other than 6 close immediately with no dialog, toast or event.
            finish();
        }

    }

    public void createProgressDialog(String msg) {
        if (null == progressDialog) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.theme(Theme.LIGHT);
            // false makes the bar determinate, from 0 to 100.
            builder.progress(false, 100);
            builder.cancelable(true);
            builder.canceledOnTouchOutside(false);
            // Backing out of the dialog stops the download for this cover URL before finishing, so
            // no completion starts a share afterwards.
            builder.cancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    DownloadManager2.getInstance().cancelDownloadTask(shareContent.cover);
                    finish();
                }
            });
            if (msg != null) {
                builder.content(msg);
            }

            progressDialog = builder.build();
        }
    }

    public void showProgressDialog(String msg) {
        createProgressDialog(msg);
        progressDialog.show();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareContent != null) {
            // Cancels any download still running; clearing shareContent afterwards makes pending
            // UI runnables return early.
            DownloadManager2.getInstance().cancelDownloadTask(shareContent.cover);
            shareContent = null;
        }
    }


    public void dismissProgressDialog() {
        // Checks for null and isShowing, so the error, completion and missing-file paths can all
        // call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
