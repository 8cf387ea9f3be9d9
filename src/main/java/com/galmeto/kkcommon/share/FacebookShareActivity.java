/*
 * Reads a ShareContent2 from the "share" extra, makes sure the user is logged in to Facebook
 * through FacebookLoginManager, then opens the SDK ShareDialog with either one photo or a link.
 * The dialog and the login manager share one CallbackManager, and onActivityResult must forward
 * every result to it or none of their callbacks fire. Success, cancel, share error, login failure
 * and a share that cannot be built each hide the progress dialog, post a MessageEvent with code
 * 100871 to EventBus2 and finish. Success posts 0L with the content; the other paths post -1L with
 * nulls. onDestroy releases the login manager that onCreate initialised.
 */
package com.galmeto.kkcommon.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.FromWhereActivity;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.struct.ShareContent2;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.BitmapUtil;
import com.galmeto.kkcommon.util.ShareHelper;
import com.galmeto.kkcommon.widget.KkProgressDialog;

import java.util.Locale;

public class FacebookShareActivity extends FromWhereActivity {
    public static final String TAG = FacebookShareActivity.class.getSimpleName();


    /**
     * Created in onCreate and handed both to the share dialog callback and to the login manager;
     * it only dispatches results that onActivityResult passes to it.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private KkProgressDialog progressDialog;

    private ShareContent2 shareContent;
    private Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no content, the failure event is posted and the activity finishes before any SDK
        // object exists, so callbackManager stays null on that path.
        shareContent = (ShareContent2) getIntent().getSerializableExtra("share");
        if (shareContent == null) {
            DebugLog.verbose(TAG, "on create share null");
            EventBus2.getInstance().post(new MessageEvent(100871, -1L, 0, null, null, null));
            finish();
            return;
        }

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // Initialised with the same callbackManager before either login or sharing can start, so
        // login results come back through onActivityResult as well.
        FacebookLoginManager.getInstance().init(this, callbackManager);


        // Registered before any show call, so the dialog's outcome always reaches one of these
        // three methods.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                DebugLog.verbose(TAG, "share callback onSuccess");
                dismissProgressDialog();
                // Only success carries 0L, the share type and the content itself; every failure
                // path posts -1L, 0 and nulls, so listeners tell the outcome from the second
                // argument.
                EventBus2.getInstance().post(new MessageEvent(100871, 0L, shareContent.shareType, null, null, shareContent));

                // The user id becomes a string by appending an empty string; channel code 7 here
                // differs from 8 in the Twitter share.
                ShareHelper.reportShareClick(true, 7, shareContent.shareType, CommonSetting.getInstance().getUserId() + "", shareContent.contentType);
                ShareHelper.reportShareResource("share_facebook_success", shareContent);
                AppUtils.reportTask(FacebookShareActivity.this, 10000025L);
                // Only this path sets RESULT_OK; the other paths finish without setting a result,
                // so a caller waiting for one receives RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onCancel() {
                DebugLog.verbose(TAG, "share callback onCancel");
                dismissProgressDialog();
                AppUtils.showToast(getString(R.string.kk_room_share_cancel));
                EventBus2.getInstance().post(new MessageEvent(100871, -1L, 0, null, null, null));
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                DebugLog.verbose(TAG, "share callback onError" + error.toString());
                error.printStackTrace();
                dismissProgressDialog();
                AppUtils.showToast(getString(R.string.kk_room_share_failed, getString(R.string.kk_room_share_facebook)));
                EventBus2.getInstance().post(new MessageEvent(100871, -1L, 0, null, null, null));
                finish();
            }
        });

        // The login listener continues into shareToFacebook on success, so both branches reach the
        // same share step.
        if (ShareHelper.isFacebookLoggedIn()) {
            //已经登陆，直接分享
            shareToFacebook();
        } else {
            //去登录
            FacebookLoginManager.getInstance().login(new ShareGroupListener() {
                @Override
                public void onLoginSuccess() {
                    shareToFacebook();
                }

                @Override
                public void onLoginFailed() {
                    DebugLog.verbose(TAG, "share callback onError oauth failed");
                    dismissProgressDialog();
                    // Formats through the application's strings with Locale.US; this produces the
                    // same message that getString with format arguments gives on the other failure
                    // paths.
                    AppUtils.showToast(String.format(Locale.US, KKCommonApplication.getInstance().getString(R.string.kk_room_share_failed), KKCommonApplication.getInstance().getString(R.string.kk_room_share_facebook)));
                    EventBus2.getInstance().post(new MessageEvent(100871, -1L, 0, null, null, null));
                    finish();
                }
            });
        }

    }

    /**
     * Returns null when there is no content. Otherwise it returns the text built by
     * ShareContent2.getShareText. shareToFacebook uses it only to check for emptiness, because the
     * link share sends just the URL.
     */
    private String getShareContentText() {
        if (shareContent == null) {
            return null;
        }
        String text = ShareContent2.getShareText(this, shareContent);

        DebugLog.verbose(TAG, "share content = " + text);
        return text;
    }

    private String getShareUrl() {
        String url = ShareContent2.getShareUrl(shareContent);
        DebugLog.verbose(TAG, "shareUrl = " + url);
        return url;
    }


    private void shareToFacebook() {
        // The loading dialog covers the time until the Facebook dialog appears; the null check
        // below hides it again.
        showLoading(getString(R.string.kk_loading));
        if (shareContent == null) {
            dismissProgressDialog();
            return;
        }

        // share type 10 shares a single photo
        if (shareContent.shareType == 10) {
            SharePhoto.Builder photoBuilder = new SharePhoto.Builder();
            // For this share type the linkTitle field is what gets decoded into the image. This
            // local variable shadows the bitmap field, and onDestroy looks only at the field.
            Bitmap bitmap = BitmapUtil.decodeBitmap(shareContent.linkTitle);
            photoBuilder.setBitmap(bitmap);
            SharePhoto sharePhoto = photoBuilder.build();
            SharePhotoContent.Builder sharePhotoContentbuilder = new SharePhotoContent.Builder();
            sharePhotoContentbuilder.addPhoto(sharePhoto);
            SharePhotoContent content = sharePhotoContentbuilder.build();
            // The photo path calls show without the canShow check that the link path makes.
            shareDialog.show(content);
        } else {
            // An empty share text aborts the share even though the text itself is never attached
            // to the link content.
            if (TextUtils.isEmpty(getShareContentText())) {
                dismissProgressDialog();
                AppUtils.showToast(getString(R.string.kk_room_share_failed, getString(R.string.kk_room_share_facebook)));
                EventBus2.getInstance().post(new MessageEvent(100871, -1L, 0, null, null, null));
                finish();
                return;
            }
            ShareLinkContent.Builder shareLinkcontentbuilder = new ShareLinkContent.Builder();
            // Only the content URL goes into the link content; Uri.parse gets whatever
            // ShareContent2.getShareUrl returns.
            shareLinkcontentbuilder.setContentUrl(Uri.parse(getShareUrl()));
            ShareLinkContent shareLinkContent = shareLinkcontentbuilder.build();
            // When the SDK reports that it cannot show link content, the activity takes the same
            // failure path as an empty text.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                shareDialog.show(shareLinkContent);
            } else {
                DebugLog.verbose(TAG, "share can not show");
                dismissProgressDialog();
                AppUtils.showToast(getString(R.string.kk_room_share_failed, getString(R.string.kk_room_share_facebook)));
                EventBus2.getInstance().post(new MessageEvent(100871, -1L, 0, null, null, null));
                finish();
            }
        }
    }


    /**
     * Builds the dialog only once, so msg takes effect only on the first call; later calls keep
     * the first message.
     */
    public void createProgressDialog(String msg) {
        if (null == progressDialog) {
            progressDialog = new KkProgressDialog(this);
            progressDialog.setMessage(msg);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void showLoading(String msg) {
        createProgressDialog(msg);
        progressDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Required for both the share dialog callback and the login flow: without this forwarding,
        // none of their callbacks run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent; shareContent was read in onCreate, so a new intent does
        // not change a share in progress.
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
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (shareContent != null) {
            shareContent = null;
        }
        // Paired with the init call in onCreate.
        FacebookLoginManager.getInstance().release();
    }


    /**
     * Checks for null and isShowing, so every outcome path can call it even if the dialog was
     * never created.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
