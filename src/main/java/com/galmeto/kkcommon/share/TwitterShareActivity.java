/*
 * Shares a link and an optional image to Twitter: it initialises Twitter Kit, reads a
 * ShareContent2 from the "share" extra, makes sure there is an active TwitterSession (clicking a
 * login button that is never shown if there is none), then starts the SDK ComposerActivity. The
 * composer's outcome comes back as a broadcast, not as an activity result. MyResultReceiver,
 * registered in onCreate and unregistered in onDestroy, catches it. Each of the three broadcast
 * actions posts a MessageEvent with code 100872 (0L on success, -1L otherwise), hides the progress
 * dialog and finishes; only success also reports statistics. onActivityResult serves the login
 * flow alone.
 */
package com.galmeto.kkcommon.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.FromWhereActivity;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.struct.ShareContent2;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ShareHelper;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.File;
import java.util.Locale;

public class TwitterShareActivity extends FromWhereActivity {
    public static final String TAG = TwitterShareActivity.class.getSimpleName();

    /**
     * Never added to a layout; it exists only to start OAuth through performClick and to receive
     * the login result in onActivityResult.
     */
    private TwitterLoginButton loginButton;
    private KkProgressDialog progressDialog;

    private ShareContent2 shareContent;
    private Bitmap bitmap;

    /**
     * Registered before the null check on the content, so the unregister in onDestroy always
     * matches a registration, even when onCreate finishes early.
     */
    private MyResultReceiver resultReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultReceiver = new MyResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // These action strings must match what the composer broadcasts; onReceive compares against
        // the same three literals.
        intentFilter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS");
        intentFilter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE");
        intentFilter.addAction("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL");
        registerReceiver(resultReceiver, intentFilter);

        // Runs before any TwitterCore call below, which needs the kit initialised.
        configureTwitterKit();

        shareContent = (ShareContent2) getIntent().getSerializableExtra("share");
        // Missing content finishes without posting an event, while the receiver stays registered
        // until onDestroy.
        if (shareContent == null) {
            DebugLog.verbose(TAG, "on create share null");
            finish();
            return;
        }

        loginButton = new TwitterLoginButton(this);
        loginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                dismissProgressDialog();
                // Reads the now-active session from the session manager rather than from result,
                // then goes on to the same composer step as an existing login.
                final TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                logSession(session);
                launchComposer();
            }

            @Override
            public void failure(TwitterException exception) {
                dismissProgressDialog();
                DebugLog.verbose(TAG, "get session failed");
                // A login failure shows the cancel message and posts no event.
                AppUtils.showToast(getString(R.string.kk_room_share_cancel));
                finish();
            }
        });

        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

        if (session != null) {
            //已经登陆，直接分享
            logSession(session);
            launchComposer();
        } else {
            //去登录
            loginButton.performClick();
        }
    }

    /**
     * Despite its name, this returns the share URL, which becomes the tweet text; with no content
     * it returns an empty string rather than null.
     */
    private String getShareText() {
        if (shareContent == null) {
            return "";
        }
        String text = ShareContent2.getShareUrl(shareContent);
        return text;
    }

    /**
     * Treats linkTitle as a local file path. An empty value yields null, which is passed on to
     * composerbuilder.image.
     */
    private Uri getShareFileUri() {
        if (shareContent == null) {
            return null;
        }

        if (TextUtils.isEmpty(shareContent.linkTitle)) {
            return null;
        }

        File file = new File(shareContent.linkTitle);
        Uri uri = Uri.fromFile(file);
        return uri;
    }

    private void launchComposer() {
        // The dialog stays up while the composer is open and is hidden only when a result
        // broadcast arrives.
        showProgressDialog(getString(R.string.kk_loading));
        final TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

        ComposerActivity.Builder composerbuilder = new ComposerActivity.Builder(this);
        composerbuilder.session(session);
        composerbuilder.image(getShareFileUri());
        composerbuilder.text(getShareText());
        Intent intent = composerbuilder.createIntent();
        // Started without a request code; the outcome returns through the broadcasts that
        // MyResultReceiver handles.
        startActivity(intent);
    }


    public void createProgressDialog(String msg) {
        if (null == progressDialog) {
            progressDialog = new KkProgressDialog(this);
            progressDialog.setMessage(msg);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void showProgressDialog(String msg) {
        createProgressDialog(msg);
        progressDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results to the login button so its OAuth flow completes and the callback set in
        // onCreate fires; the button is null when onCreate finished early.
        if (loginButton != null) {
            loginButton.onActivityResult(requestCode, resultCode, data);
        }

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
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (shareContent != null) {
            shareContent = null;
        }
        // Paired with registerReceiver in onCreate, which always ran before any early finish.
        if (resultReceiver != null) {
            unregisterReceiver(resultReceiver);
        }

    }

    public void dismissProgressDialog() {
        // Checks only for null, not isShowing, before dismissing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    //初始化推特SDK
    public void configureTwitterKit() {
        // Uses the application context; the debug flag follows StatisticsSwitch.isPreview.
        TwitterConfig.Builder builder = new TwitterConfig.Builder(KKCommonApplication.getInstance());
        builder.logger(new DefaultLogger(Log.DEBUG));
        builder.debug(StatisticsSwitch.isPreview);
        TwitterConfig config = builder.build();
        Twitter.initialize(config);
    }

    private void logSession(TwitterSession session) {
        // Used only to log the user id of the session that will post the tweet.
        String userId = String.valueOf(session.getUserId());

        DebugLog.verbose(TAG, "get token success userId = " + userId);

    }


    /**
     * An inner, non-static class, so it can read shareContent, dismiss the outer dialog and finish
     * the activity.
     */
    public class MyResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Success posts 0L with the share type and the content, then reports with channel code
            // 8, compared with 7 in the Facebook share.
            if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
                DebugLog.verbose(TAG, "share success");
                EventBus2.getInstance().post(new MessageEvent(100872, 0L,
                        shareContent.shareType, null, null, shareContent));
                Bundle bundle = intent.getExtras();
                Long tweetId = bundle.getLong("EXTRA_TWEET_ID");

                dismissProgressDialog();

                // Formats the success message with Locale.US, filling in the Twitter name string.
                AppUtils.showToast(String.format(Locale.US, getString(R.string.kk_room_share_success), getString(R.string.kk_room_share_twitter)));
                ShareHelper.reportShareClick(true, 8, shareContent.shareType, CommonSetting.getInstance().getUserId() + "", shareContent.contentType);
                AppUtils.reportTask(TwitterShareActivity.this, 10000025L);

                finish();
            } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
                // Upload failure shows the failed message and posts -1L with nulls, like a cancel.
                DebugLog.verbose(TAG, "share failure");
                AppUtils.showToast(String.format(Locale.US, getString(R.string.kk_room_share_failed), getString(R.string.kk_room_share_twitter)));
                Bundle bundle = intent.getExtras();
                final Intent retryIntent = bundle.getParcelable("EXTRA_RETRY_INTENT");
                EventBus2.getInstance().post(new MessageEvent(100872, -1L, 0, null, null, null));

                dismissProgressDialog();
                finish();
            } else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
                // A cancel in the composer posts the same -1L event as a failure but shows the
                // cancel message instead.
                DebugLog.verbose(TAG, "share cancel");
                EventBus2.getInstance().post(new MessageEvent(100872, -1L, 0, null, null, null));

                dismissProgressDialog();
                AppUtils.showToast(getString(R.string.kk_room_share_cancel));
                finish();
            }
        }

    }
}
