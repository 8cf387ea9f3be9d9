/*
 * Builds a row of share buttons and sends each tap to a share flow for that platform. Each
 * constructor inflates the layout, wires nine click targets to onShareClick with a channel index
 * from 0 to 8, then fills one ShareContent2 from the current user's settings and asks ShareHelper
 * for two short links, which come back through shareListener. Facebook and Twitter taps stamp a
 * platform code on that shared shareInfo and start their share activities. A WeChat-moments tap
 * toggles its icon and, when the icon turns on, checks the install and SDK support before starting
 * the app's WXEntryActivity. Call release when the view is done so ShareHelper drops the listener.
 */
package com.galmeto.meshow.push.widgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.share.FacebookLoginManager;
import com.galmeto.kkcommon.share.FacebookShareActivity;
import com.galmeto.kkcommon.share.TwitterShareActivity;
import com.galmeto.kkcommon.share.TwitterShareSilent;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.ShareContent2;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ShareHelper;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.push.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class KKPluginShareView extends LinearLayout{
    /**
     * Used to inflate the layout, build dialogs, create WeChat API objects and start every share
     * activity.
     */
    private Context context;

    /**
     * The one share payload reused by every flow. Each flow overwrites only the fields it needs,
     * so a field set by an earlier flow (for example isLocal from WeChat) is still there in later
     * ones.
     */
    private ShareContent2 shareInfo;
    /*** 微信分享相关*/
    private IWXAPI wxApi;

    private ImageView weiboIcon,wechatCircleIcon,wechatFriendIcon,
            qqFriendIcon,qqZoneIcon,instagramIcon,googleIcon;

    {
        // 创建的Handler不被持有
        new ShareHandler(this);
    }
    /**
     * Filled asynchronously by shareListener. Each stays null until ShareHelper reports a link for
     * its platform.
     */
    private String facebookLink, twitterLink;
    /**
     * Receives the results of the two createRoomShortLink calls in getDynamicLink. Platform code 7
     * stores the Facebook link, 8 the Twitter link, and any other code is ignored.
     */
    private ShareHelper.ShareLinkListener shareListener = new ShareHelper.ShareLinkListener () {
        @Override
        public void onLinkCreated(int platform, String url) {
            if (platform == 7) {
                facebookLink = url;
            }else if(platform == 8) {
                twitterLink = url;
            }
        }

        // Fallback URLs are not stored, so facebookLink and twitterLink keep their previous
        // values.
        @Override
        public void onLongLinkFallback(int platform, String url) {

        }
    };
    /**
     * A static nested class holds no implicit reference to the view, and the WeakReference lets
     * the view be collected while messages are pending. dispatchMessage drops a message once the
     * view is gone.
     */
    private static class ShareHandler extends Handler {
        private WeakReference<KKPluginShareView> viewRef;

        public ShareHandler(KKPluginShareView view) {
            viewRef = new WeakReference<KKPluginShareView>(view);
        }

        @Override
        public void dispatchMessage(Message msg) {
            KKPluginShareView v = viewRef.get();
            if (v == null)  // 对象回收了
                return;

            switch (msg.what) {
                case 1:
                    break;
            }
        }
    };
    /**
     * Each constructor must set this.context before initViews, because the inflater is taken from
     * that field.
     */
    public KKPluginShareView(Context context) {
        super(context);
        this.context=context;
        initViews();
        initShareInfo();
    }

    public KKPluginShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();
        initShareInfo();
    }

    public KKPluginShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        initViews();
        initShareInfo();
    }
    /**
     * Fills shareInfo from CommonSetting and PushSettings. The current user id serves as both
     * shareId and roomId, and roomName is the configured share title format with the room name
     * inserted. It then starts the avatar download and requests the short links.
     */
    private void initShareInfo() {
        shareInfo = new ShareContent2();
        shareInfo.source = 1;
        shareInfo.isPushShare = true;

        RoomInfo3 room = new RoomInfo3();
        room.setRoomName(CommonSetting.getInstance().getRoomName());
        shareInfo.room = room;
        shareInfo.shareType = 1;
        shareInfo.shareId = CommonSetting.getInstance().getCurrentUserId();
        shareInfo.nickname = CommonSetting.getInstance().getNickname();
        shareInfo.linkIcon = CommonSetting.getInstance().getMyProfileEnv();
        // linkTitle is a file path made from the picture cache dir plus the nickname's hash, e.g.
        // nickname "abc" gives pictureCacheDir + "96354". With an empty nickname linkTitle is left
        // unset, and the download at the end still receives that unset value.
        if (!TextUtils.isEmpty(shareInfo.nickname)) {
            shareInfo.linkTitle = CommonConfig.pictureCacheDir + shareInfo.nickname.hashCode();
        }
        // The results are discarded; these calls only make sure both singletons exist before a
        // Facebook or Twitter share.
        FacebookLoginManager.getInstance();
        TwitterShareSilent.getInstance();

        shareInfo.roomId = CommonSetting.getInstance().getCurrentUserId();
        shareInfo.title = CommonSetting.getInstance().getRoomName();

        shareInfo.imageUrl = PushSettings.getInstance().getAvatarUrl();
        // The config value is the format string, so it needs a placeholder for the room name.
        // Without one the name is silently dropped, since String.format ignores extra arguments.
        // An invalid pattern throws here, during construction.
        shareInfo.roomName = String.format(Locale.US,
                ConfigManager.getInstance().getConfig().getShareRoomTitle(),
                CommonSetting.getInstance().getRoomName());
        AppUtils.downloadFileAsync(shareInfo.imageUrl, shareInfo.linkTitle);
        // The listener is registered before getDynamicLink so the link results have a receiver.
        ShareHelper.setListener(shareListener);
        getDynamicLink();
    }
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);

        // With attachToRoot true the layout's children are added to this LinearLayout, and the
        // returned contentView is this view itself.
        View contentView = inflater.inflate(R.layout.kk_plugin_share_view, this, true);
        weiboIcon = (ImageView) contentView.findViewById(R.id.share_weibo_icon);
        wechatCircleIcon = (ImageView) contentView.findViewById(R.id.share_wechat_circle_icon);
        wechatFriendIcon = (ImageView) contentView.findViewById(R.id.share_wechat_friend_icon);
        qqFriendIcon = (ImageView) contentView.findViewById(R.id.share_qq_friend_icon);
        qqZoneIcon = (ImageView) contentView.findViewById(R.id.share_qq_zone_icon);
        // The Facebook and Twitter icons are kept only as locals: no code changes their selected
        // state, and resetSelected skips channels 5 and 6.
        ImageView facebookIcon = (ImageView) contentView.findViewById(R.id.share_facebook_icon);
        ImageView twitterIcon = (ImageView) contentView.findViewById(R.id.share_twitter_icon);
        instagramIcon = (ImageView) contentView.findViewById(R.id.share_instagram_icon);
        googleIcon = (ImageView) contentView.findViewById(R.id.share_google_icon);

        /////////////// 分享点击事件
        contentView.findViewById(R.id.share_weibo_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick(0);
            }
        });
        contentView.findViewById(R.id.share_wechat_circle_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick(1);
            }
        });
        contentView.findViewById(R.id.share_wechat_friend_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick(2);
            }
        });
        contentView.findViewById(R.id.share_qq_friend_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick(3);
            }
        });
        contentView.findViewById(R.id.share_qq_zone_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick(4);
            }
        });
        contentView.findViewById(R.id.share_facebook_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick(5);
            }
        });

        contentView.findViewById(R.id.share_twitter_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick(6);
            }
        });
        contentView.findViewById(R.id.share_instagram_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick(7);
            }
        });
        contentView.findViewById(R.id.share_google_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick(8);
            }
        });
    }

    public void release() {
        ShareHelper.clearListener();
    }

    /**
     * 分享点击事件处理
     * @param source  分享的渠道
     */
    private void onShareClick(int source) {
        // Only channels 1, 2, 5, 6, 7 and 8 do anything here; 0, 3 and 4 fall through the switch.
        // For the two WeChat channels a tap toggles the icon and shares only when it becomes
        // selected, so a second tap just deselects it.
        switch (source) {
            case 6:
                shareTwitter();
                break;
            case 7:
                shareInstagram();
                break;
            case 5:
                shareFacebook();
                break;
            case 8:
                shareGoogle();
                break;
            case 1:
                wechatCircleIcon.setSelected(!wechatCircleIcon.isSelected());
                if(wechatCircleIcon.isSelected()){
                    shareWeChat();
                }
                break;
            case 2:
                wechatFriendIcon.setSelected(!wechatFriendIcon.isSelected());
                if(wechatFriendIcon.isSelected()){
                    shareWeChatFriend();
                }
                break;
        }
    }
    /**
     * Clears the selected state for one channel index. Indices 5, 6 and any unknown value are
     * ignored. shareWeChat calls this with 1 when its checks fail.
     */
    public void resetSelected(int source) {
        switch (source) {
            case 0:
                weiboIcon.setSelected(false);
                break;
            case 1:
                wechatCircleIcon.setSelected(false);
                break;
            case 2:
                wechatFriendIcon.setSelected(false);
                break;

            case 3:
                qqFriendIcon.setSelected(false);
                break;
            case 4:
                qqZoneIcon.setSelected(false);
                break;
            case 7:
                instagramIcon.setSelected(false);
                break;
            case 8:
                googleIcon.setSelected(false);
                break;
        }
    }
    /**
     * Stamps platform 7, content type 0 and the preview scene code. It reports the click with the
     * AppSettings user id as a string, then starts FacebookShareActivity with shareInfo as the
     * "share" extra. The report is sent before startActivity, so the click is counted even if
     * starting the activity throws.
     */
    private void shareFacebook() {
        DebugLog.info("KKPluginShareView", "shareFacebook");
        if (shareInfo == null) {
            return;
        }
        shareInfo.platform = 7;
        shareInfo.contentType = 0;
        shareInfo.shareType = CommonConfig.ShareScene.toCode(CommonConfig.ShareScene.PREVIEW);
        Intent intent = new Intent(context, FacebookShareActivity.class);
        intent.putExtra("share", shareInfo);

        ShareHelper.reportShareClick(false, 7,
                CommonConfig.ShareScene.toCode(CommonConfig.ShareScene.PREVIEW),
                "" + AppSettings.getInstance().getUserId(),
                shareInfo.contentType);
        context.startActivity(intent);
    }

    private void shareGoogle() {
        DebugLog.info("KKPluginShareView", "shareGoogle");
    }

    private void shareInstagram() {
        DebugLog.info("KKPluginShareView", "shareInstagram");
    }

    /**
     * Requests short links for platform codes 7 and 8, both keyed by the current user id. The
     * results arrive later through shareListener.
     */
    private void getDynamicLink() {
        ShareHelper.createRoomShortLink(7, CommonSetting.getInstance().getCurrentUserId());
        ShareHelper.createRoomShortLink(8, CommonSetting.getInstance().getCurrentUserId());

    }

    /**
     * Same steps as shareFacebook with platform code 8 and TwitterShareActivity.
     */
    private void shareTwitter() {
        DebugLog.info("KKPluginShareView", "shareTwitter");

        if (shareInfo == null) {
            return;
        }
        shareInfo.platform = 8;
        shareInfo.contentType = 0;
        shareInfo.shareType = CommonConfig.ShareScene.toCode(CommonConfig.ShareScene.PREVIEW);
        Intent intent = new Intent(context, TwitterShareActivity.class);
        intent.putExtra("share", shareInfo);

        ShareHelper.reportShareClick(false, 8,
                CommonConfig.ShareScene.toCode(CommonConfig.ShareScene.PREVIEW),
                "" + AppSettings.getInstance().getUserId(),
                shareInfo.contentType);

        context.startActivity(intent);

    }

    /**
     * Returns false after a failed isWeChatAvailable check (which shows its own dialog) or a
     * failed SDK check (toast, and channel 1 deselected). Otherwise it returns true, which means
     * only that the checks passed: when registerApp returns false or the entry class cannot be
     * loaded, nothing is started.
     */
    private boolean shareWeChat() {
        if(!isWeChatAvailable()) {
            return false;
        }

        // These are set before the SDK checks, so they stay on shareInfo even when a check below
        // fails.
        shareInfo.platform = 5;
        shareInfo.isLocal = true;
        wxApi = WXAPIFactory.createWXAPI(
                context, "WX_APP_ID_PLACEHOLDER");
        if (!wxApi.isWXAppInstalled() || !wxApi.isWXAppSupportAPI()) {
            // 未安装微信或微信版本过低
            AppUtils.showToastCompat(context,
                    R.string.kk_room_share_weixin_none);
            resetSelected(1);
            return false;
        } else {
            if (wxApi.registerApp("WX_APP_ID_PLACEHOLDER")) {
                // Compares the support level the WeChat SDK reports against a threshold. Below it,
                // the user gets the same toast as for a missing app.
                if (wxApi.getWXAppSupportAPI() < 0x21020001) {
                    AppUtils.showToastCompat(context,
                            R.string.kk_room_share_weixin_none);
                    resetSelected(1);
                    return false;
                } else {
                    try {
                        // The target class is looked up at run time from the host app's package
                        // name. If it is absent the exception is only printed and the statistic
                        // below is not recorded.
                        Intent intent = new Intent(context,
                                Class.forName(context.getPackageName()
                                        + ".wxapi.WXEntryActivity"));
                        intent.putExtra("loginType", "wechat_share");
                        intent.putExtra("share", shareInfo);
                        intent.putExtra("isToCircle", true);
                        context.startActivity(intent);
                        StatisticsReporter.insertNormalPage("400","40004");
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return true;
    }

    private void shareWeChatFriend() {

    }
    public ImageView getShareWeiboBtn(){
        return weiboIcon;
    }
    /**
     * Also shows a non-cancelable dialog on failure. If the package lookup throws, info stays null
     * and the "not installed" dialog appears. If the reported support level is below the
     * threshold, the "update" dialog appears. Each call creates a new IWXAPI instance.
     */
    public boolean isWeChatAvailable() {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (
                PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        boolean isOk = info != null;
        if (!isOk) {
            showWeChatDialog(context, com.galmeto.kkcommon.R.string.wechat_not_install, com.galmeto.kkcommon.R.string.wechat_title_tip,
                    com.galmeto.kkcommon.R.string.wechat_confirm, com.galmeto.kkcommon.R.string.kk_cancel);
            return false;
        }
        boolean isSupport = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER").getWXAppSupportAPI() >=
                0x22000001;
        if (!isSupport) {
            showWeChatDialog(context, com.galmeto.kkcommon.R.string.wechat_update_install, com.galmeto.kkcommon.R.string.wechat_title_tip,
                    com.galmeto.kkcommon.R.string.wechat_confirm, com.galmeto.kkcommon.R.string.kk_s_i_know);
            return false;
        }
        return true;
    }
    /**
     * The dialog is built with the passed context, while the store intents are started from the
     * view's own context field. The positive button first tries a market: URI for the WeChat
     * package. If no app handles it, the ActivityNotFoundException is caught and a web store URL
     * is opened instead.
     */
    private void showWeChatDialog(Context context, int displayText, int titleRes, int OK, int Cancel) {
        KkDialog.KkDialogBuilder kkDialogBuilder = new KkDialog.KkDialogBuilder(context);
        kkDialogBuilder.setMessageRes(displayText);
        kkDialogBuilder.setPositiveButtonRes(OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    KKPluginShareView.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tencent.mm")));
                } catch (ActivityNotFoundException anfe) {
                    KKPluginShareView.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tencent.mm")));
                }
            }
        });
        kkDialogBuilder.setNegativeButtonRes(Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        kkDialogBuilder.setCancelable(false);
        kkDialogBuilder.build().show();
    }
}
