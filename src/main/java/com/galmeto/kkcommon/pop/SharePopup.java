/*
 * Builds the content of a share popup: a four-column grid of share channels, a cancel area, and
 * the action behind each channel. Tapping a tile reports stats and calls prepareToShare, which
 * checks that some target apps are installed, shows a cancelable loading dialog, stores the
 * channel in shareData.platform and asks ShareHelper.createShortLink for a link. ShareHelper then
 * calls shareCallback, which getView registered, and dispatchShareClick runs the matching handler.
 * Most handlers update the shared ShareContent2, start an intent or share activity, notify
 * clickCallback and report the click. The constructors fill shareData for a room, a configured
 * link or a user news post, and start async downloads of cover images; release() unregisters the
 * listener and drops the view.
 */
package com.galmeto.kkcommon.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.listener.DownloadListener2;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.share.FacebookShareActivity;
import com.galmeto.kkcommon.share.FriendShareDialog;
import com.galmeto.kkcommon.share.InstagramShareActivity;
import com.galmeto.kkcommon.share.InstagramShareUtil;
import com.galmeto.kkcommon.share.MessengerShareUtil;
import com.galmeto.kkcommon.share.ShareGroupDialog;
import com.galmeto.kkcommon.share.ShareIntentUtil;
import com.galmeto.kkcommon.share.ShareTypeAdapter;
import com.galmeto.kkcommon.share.TwitterShareActivity;
import com.galmeto.kkcommon.struct.GetShareConfigBean;
import com.galmeto.kkcommon.struct.MsgEntry;
import com.galmeto.kkcommon.struct.NewsPicInfo;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.ShareContent2;
import com.galmeto.kkcommon.struct.ShareTypeBean;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.ShareHelper;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KkDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements PopContent, so the popup host reads the view, size, offsets, animation style and
 * focusability from this object.
 */
public class SharePopup implements PopContent {
	private final String logTag = SharePopup.class.getSimpleName();


	protected Context context;
	protected ShareContent2 shareData;

	protected View contentView;

	protected View.OnClickListener clickCallback;

	/**
	 * Scene code given to the constructors. Most of them copy it into shareData.shareType, and
	 * getView compares it with 5 and 6.
	 */
	protected int shareScene;

	/**
	 * Passed unchanged to the WeChat entry activity as the "isShot" extra.
	 */
	protected boolean isShot = false;

	private String statPage;

	private IWXAPI wxApi;

	/**
	 * Code of the channel being shared. Each handler sets it, then copies it into
	 * shareData.platform before reporting.
	 */
	private int channelType;

	/**
	 * Only the room constructor sets this to true, so reportShareStat makes its network call only
	 * for room shares.
	 */
	private boolean shouldReport = false;

	/**
	 * Stays -1 unless the room constructor copies roomInfo.sourceType. A value of 0 or more also
	 * sets shareData.sourceRoomId.
	 */
	public int sourceType = -1;

	/**
	 * Set only by the six-argument link constructor. When true, buildShareTypes leaves out the
	 * Facebook tile.
	 */
	private boolean hideFacebook;

	private RecyclerView shareList;
	private ShareTypeAdapter shareAdapter;
	/**
	 * Created fresh in getView each time the view is inflated. Until then buildShareTypes returns
	 * null.
	 */
	private List<ShareTypeBean> shareTypes;
	/**
	 * Rebuilt on every prepareToShare. If the user cancels it, shareCallback drops the link result
	 * that arrives afterwards.
	 */
	private MaterialDialog loadingDialog;
	/**
	 * Created in getView. runOnHandler does nothing while it is still null.
	 */
	private Handler handler;
	/**
	 * Measured in getView and used by getYOffset. It stays 0 until the view has been inflated.
	 */
	protected int titleBarHeight;
	private AnimProgressBar loadingBar;
	/**
	 * Created lazily on the first friends tap and reused afterwards.
	 */
	private FriendShareDialog friendsDialog;

	// Called once the share link is ready; continues with the chosen channel.
	private ShareHelper.ShareLinkListener shareCallback = new ShareHelper.ShareLinkListener() {

		// The link from ShareHelper.createShortLink arrives here through the listener registered
		// in getView. Nothing is dispatched when loadingDialog.isCancelled() is true or after release() has
		// cleared contentView. The null check also guards copyLinkClick, which release() sets to
		// null.
		@Override
		public void onLinkCreated(int platform, final String url) {
			if (loadingDialog != null && loadingDialog.isCancelled())
				return;

			if(loadingDialog != null)
				loadingDialog.dismiss();

			if(contentView == null)
				return;


			// The short link is stored before dispatch, so handlers that build text or start
			// activities from shareData see the new link.
			shareData.link = url;
			dispatchShareClick(platform,contentView);

		}

		@Override
		public void onLongLinkFallback(int platform, String longLink) {

			if (loadingDialog != null && loadingDialog.isCancelled())
				return;

			if(loadingDialog != null)
				loadingDialog.dismiss();

			if(contentView == null)
				return;

			dispatchShareClick(platform,contentView);
		}
	};

	// Runs the share action of the given channel type.
	private void dispatchShareClick(int platform, View view) {
		// The codes come from prepareToShare or its callers: 7 Facebook activity, 8 Twitter
		// activity, 9 Instagram, 11 WhatsApp, 12 Messenger, 13 system text share, 4103 copy link.
		// Code 10 runs an empty handler, and any other code does nothing.
		switch (platform) {

			case 12:
				messengerClick.onClick(view);
				break;
			case 11:
				whatsappClick.onClick(view);
				break;
			case 7:
				facebookClick.onClick(view);
				break;
			case 8:
				twitterClick.onClick(view);
				break;
			case 9:
				instagramClick.onClick(view);
				break;
			case 10:
				emptyClick.onClick(view);
				break;
			case 13:
				textShareClick.onClick(view);
				break;
			case 4103:
				copyLinkClick.onClick(view);
				break;
		default:
		}
	}

	@SuppressLint("InflateParams")
	@Override
    public View getView() {

		// This runs before the cached-view return, so every getView call overwrites shareText with
		// statPage and sends the "99" report again.
		if (this.shareData != null) {
			shareData.shareText = statPage;

			ShareHelper.reportShareResource("99", shareData);
		}

		// The view is inflated once and reused. After release() clears it, the next call inflates
		// a new view and registers the listener again.
		if(contentView != null)
			return contentView;

		// new Handler() binds to the calling thread's Looper, so getView must run on a thread that
		// has one.
		handler = new Handler();

		contentView = LayoutInflater.from(context).inflate(R.layout.kk_common_room_pop_share_layout, null);

			View content = contentView.findViewById(R.id.dismiss_view);
			// The cancel area sends report "2115". It then hands the click to clickCallback if one
			// is set, and otherwise dismisses popupWindow if it is showing.
			content.setOnClickListener(v -> {
				ShareHelper.reportShareResource("2115", shareData);
				if (SharePopup.this.clickCallback != null) {
					clickCallback.onClick(v);
				} else if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			});


			shareTypes = new ArrayList<>();

		loadingBar = new AnimProgressBar(context);
		shareList = contentView.findViewById(R.id.kk_share_pop_rv);
		shareList.setLayoutManager(new GridLayoutManager(context, 4));
		shareAdapter = new ShareTypeAdapter(0);
		// The animated progress bar fills the grid until buildShareTypes supplies data.
		shareAdapter.setEmptyView(loadingBar);
		shareList.setAdapter(shareAdapter);

		// On the main thread the tile list is built at once; from any other thread it is posted to
		// handler.
		runOnHandler(()-> shareAdapter.setNewData(buildShareTypes()));

		// Maps tile types to channel codes: 2→11, 1→7, 4→12, 6→4103, 7→13, 3→9, 5→8. Types 0 and 8
		// open dialogs instead of requesting a link. reportShareStat runs first on every tap.
		shareAdapter.setOnItemClickListener((adapter, view1, position) -> {

			reportShareStat();

			ShareTypeBean item = shareAdapter.getData().get(position);
			switch (item.type) {
				case 0:
					showFriendsDialog();
					break;
				case 1:
					ShareHelper.reportShareResource("share_facebook_click", shareData);
					prepareToShare(7, view1);
					break;
				case 3:
					ShareHelper.reportShareResource("share_instagram_click", shareData);
					prepareToShare(9, view1);
					break;
				case 4:
					ShareHelper.reportShareResource("share_manager_click", shareData);
					prepareToShare(12, view1);
					break;
				case 5:
					ShareHelper.reportShareResource("share_twitter_click", shareData);
					prepareToShare(8, view1);
					break;
				case 6:
					ShareHelper.reportShareResource("share_copy_link_click", shareData);
					prepareToShare(4103, view1);
					break;
				case 7:
					ShareHelper.reportShareResource("share_more_click", shareData);
					prepareToShare(13, view1);
					break;
				case 8:
					showSquadDialog();
					break;
				case 2:
					ShareHelper.reportShareResource("share_whatsapp_click", shareData);
					prepareToShare(11, view1);
					break;
				default:
			}
		});


		// The top text view is optional in the layout; when it is absent nothing is set.
		TextView viewTop = contentView.findViewById(R.id.sharetext_top);
		if (viewTop != null) {
			boolean isVoiceParty = (shareData.source == 9 || shareData.source == 1 || shareData.source == 2 || shareData.source == 11)
					&& !CommonSetting.getInstance().needsLoginPrompt() && CommonSetting.getInstance().isShowingVoicePartyNotice();
			if (shareScene != 5 && shareScene != 6 && isVoiceParty) {
				viewTop.setText(R.string.kk_share_app_title_top);
			} else {
				viewTop.setText(R.string.kk_share_app_title_top);
			}
		}

		// When the configured treasure-share description is null or empty, the coffers line is
		// hidden.
		String coffers = ConfigManager.getInstance().getConfig().getTreasureShareDesc();
		TextView coffersText = contentView.findViewById(R.id.share_coffers_text);
		if (TextUtils.isEmpty(coffers)) {
			coffersText.setVisibility(View.GONE);
		} else {
			coffersText.setVisibility(View.VISIBLE);
			coffersText.setText(coffers);
		}

		LinearLayout layout = contentView.findViewById(R.id.sharetitlelayout);
		// Measuring with UNSPECIFIED gives the title bar's natural height before layout, which
		// getYOffset needs.
		layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		titleBarHeight= layout.getMeasuredHeight();

		HashMap<String, Object> params = new HashMap<>();
		params.put("userId", CommonSetting.getInstance().getCurrentUserId());

		StatisticsReporter.insertNormalRemark("21", "99", params);

		// Registration happens only on the inflation path, because a cached view returns earlier.
		ShareHelper.setListener(shareCallback);
		return contentView;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupShareAnimation;
    }

    public void reportShareStat() {
		if (shareData == null) {
			return;
		}

        // An increment request is sent only when the room constructor was used and roomId is
        // positive. Both callbacks are empty, so the result never reaches this class.
        if (shouldReport) {
            if (shareData.roomId > 0) {
                ApiManager.getInstance().getIncrLiveRoomShareCount(shareData.roomId, new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {

                    }

                    @Override
                    public void onError(long errorCode, String message) {

                    }
                });
            }
        }
    }

    @Override
    public int getYOffset() {
        // Screen height minus 265 dp and the title bar. Example: with fallbackScreenHeight 1920,
        // density 3.0 and titleBarHeight 150, 1920 − (795 + 150) = 975. The cast truncates any
        // fraction.
        return  (int)(CommonConfig.fallbackScreenHeight - (CommonConfig.density * 265.0F + titleBarHeight));
    }

	@Override
	public boolean isFocusable() {
		return true;
	}

	@Override
	public int getWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getHeight() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getXOffset() {
		return 0;
	}

	@Override
	public Drawable getBackground() {
		return null;
	}

	/** The cancel area's listener (the same slot as setClickCallback). */
	public void setOnCancelClickListener(View.OnClickListener listener) {
		setClickCallback(listener);
	}

	/** The window showing this content; the cancel area closes it when no listener is set. */
	public void setPopupWindow(android.widget.PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	/**
	 * Stays null unless setPopupWindow was called. In that case the cancel area and the dialogs do
	 * not close any window themselves.
	 */
	private android.widget.PopupWindow popupWindow;

	public void setOnShowListener(View.OnClickListener listener) {

	}

	public void setOnHideListener(View.OnClickListener listener) {

	}

	@Override
	public void release(){
		contentView = null;
		ShareHelper.clearListener();
		clickCallback = null;
		copyLinkClick = null;
		wxApi = null;
	}

	private String getWeChatAppId() {
		return "YOUR_WECHAT_APP_ID";
	}
	
	/**
	 * Notifies clickCallback, which must be set here. It then sets isLocal to false and opens the
	 * WeChat entry activity in friends mode.
	 */
	private void shareToWeChatFriends (View v) {

		ShareContent2 shareContent = shareData;

		if (shareContent.shareType == 8) {
			TextUtils.isEmpty(shareContent.nickname);
		}
		clickCallback.onClick(v);

		setShareFlag(false);
		launchWeChatEntry(false);
	}

	/**
	 * Relies on wxApi having been created by weChatTimelineClick just before. If the supported API
	 * level is below the fixed minimum, only a toast is shown.
	 */
	protected void shareToWeChatTimeline(View v) {
		int wxSdkVersion = wxApi.getWXAppSupportAPI();
		if (wxSdkVersion >= 0x21020001) {
			clickCallback.onClick(v);

			setShareFlag(true);
			launchWeChatEntry(true);

			StatisticsReporter.insertNormalPage(context, "21", "2104");
		} else {
			AppUtils.showToastCompat(context, R.string.kk_room_share_weixin_none);
		}

	}

	/**
	 * Two checks run in order. If the package is missing, NameNotFoundException leaves pinfo null
	 * and an install dialog is shown. If the API level is too low, an update dialog is shown. This
	 * method uses its own local IWXAPI, not the wxApi field.
	 */
	public boolean isWeChatAvailable() {
		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (pinfo == null) {
			showWeChatMissingDialog(context, R.string.wechat_not_install, R.string.wechat_title_tip, R.string.wechat_confirm, R.string.kk_cancel);
			return false;
		}

		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		int wxSdkVersion = wxApi.getWXAppSupportAPI();
		if (wxSdkVersion < 0x22000001) {
			showWeChatMissingDialog(context, R.string.wechat_update_install, R.string.wechat_title_tip, R.string.wechat_confirm, R.string.kk_s_i_know);
			return  false;
		}

		return true;
	}

	public String getShareContent() {
		// Every text-based channel sends the string built here from the current shareData,
		// including any short link stored by shareCallback.
		return ShareContent2.buildShareText(context, shareData);
	}

    public void setClickCallback(View.OnClickListener listener) {
        clickCallback = listener;
    }

    /**
     * Callers must have set clickCallback, because it is invoked without a null check.
     */
    protected void notifyShareClicked(View clickView) {
		clickCallback.onClick(clickView);
    }

	protected View.OnClickListener copyLinkClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// channelType is set to 4103 before the click report, so the report carries the
			// copy-link channel.
			channelType = 4103;
			// On the page resolved as "dynamic_detail", only the page stat "8402" is sent, and the
			// share-click report is skipped.
			if("dynamic_detail".equals(StatisticsReporter.resolvePageId(null))) {
				StatisticsReporter.insertNormalPage(context, "dynamic_detail", "8402");
			} else {
				ShareHelper.reportShareClick(false, channelType, shareData.shareType, ShareContent2.getContentId(shareData), shareData.contentType);
			}
			shareData.platform = channelType;

			if (v != null) {
				v.setTag(false);
			}

			// The whole share text is copied to the clipboard, not only shareData.link.
			String shareLink = getShareContent();
			AppUtils.copyToClipboard(shareLink);

			AppUtils.showToastCompat(context, R.string.kk_room_share_quick_link_copy_success);

			AppUtils.requestAssetRefresh(context, 10000025L);

			if (clickCallback != null) {
				clickCallback.onClick(v);
			}
		}
	};

	/**
	 * The share activity receives shareData as its "share" extra. clickCallback runs after the
	 * activity starts, and the report is sent last.
	 */
	private View.OnClickListener twitterClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			channelType = 8;
			shareData.platform = channelType;


			Intent i = new Intent(context, TwitterShareActivity.class);
			i.putExtra("share",	shareData);
			context.startActivity(i);

			if (clickCallback != null) {
				clickCallback.onClick(v);
			}

			ShareHelper.reportShareClick(false, channelType, shareData.shareType, ShareContent2.getContentId(shareData), shareData.contentType);

		}
	};

	private View.OnClickListener messengerClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// channelType is updated here, so the report below uses this channel. The same holds
			// for the WhatsApp, text and Instagram handlers.
			channelType = 12;
			shareData.platform = channelType;
			MessengerShareUtil.shareText(context, getShareContent());

			AppUtils.requestAssetRefresh(context, 10000025L);

			if (clickCallback != null) {
				clickCallback.onClick(v);
			}

			ShareHelper.reportShareClick(false, channelType, shareData.shareType, ShareContent2.getContentId(shareData), shareData.contentType);
		}
	};

	private View.OnClickListener whatsappClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			channelType = 11;
			shareData.platform = channelType;
			// contentType 1 is set only by the news constructor, so only news posts take the media
			// download path. Other shares send text.
			if(shareData.contentType == 1) {
				shareNewsMedia();
			}else {
				ShareIntentUtil.shareText(context,getShareContent());
			}

			AppUtils.requestAssetRefresh(context, 10000025L);

			if (clickCallback != null) {
				clickCallback.onClick(v);
			}

			ShareHelper.reportShareClick(false, channelType, shareData.shareType, ShareContent2.getContentId(shareData), shareData.contentType);
		}
	};

	public void setStatPage(String statPage) {
		this.statPage = statPage;
	}

	private View.OnClickListener facebookClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			channelType = 7;
			shareData.platform = channelType;

			Intent i = new Intent(context, FacebookShareActivity.class);
			i.putExtra("share",	shareData);
			// When shareData.hidden is set, the activity is started for a result with request code
			// 3. This requires context to be an Activity, otherwise the cast throws
			// ClassCastException.
			if(shareData.hidden){
				((Activity)context).startActivityForResult(i,3);
			}else {
				context.startActivity(i);
			}

			if (clickCallback != null) {
				clickCallback.onClick(v);
			}

			ShareHelper.reportShareClick(false, channelType, shareData.shareType, ShareContent2.getContentId(shareData), shareData.contentType);
		}
	};

	/**
	 * shareData.isLocal tells the WeChat entry activity the target: true for the timeline, false
	 * for friends.
	 */
	private void setShareFlag(boolean onTimeline) {
		shareData.isLocal = onTimeline;
	}

	/**
	 * 分享到微信好友
	 */

	protected View.OnClickListener weChatFriendsClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (!isWeChatAvailable()) {
				return;
			}

			if (v != null) {
				v.setTag(false);
			}

			channelType = 3;
			shareData.platform = channelType;

			// If roomName is empty, it is built from the title using kk_share_room_title.
			if (TextUtils.isEmpty(shareData.roomName)) {
				shareData.roomName = context.getString(R.string.kk_share_room_title, shareData.title);
			}

			// A new IWXAPI is created and registered on each click. If registerApp returns false,
			// nothing is shared and no feedback is shown.
			wxApi = WXAPIFactory.createWXAPI(context, getWeChatAppId());
			if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
				if (wxApi.registerApp(getWeChatAppId())) {
					shareToWeChatFriends(v);

					StatisticsReporter.insertRemark("21", "2103", ShareHelper.buildShareTypeMap(shareData.shareType));
				}
			} else {
				AppUtils.showShortToastById(R.string.kk_room_share_weixin_none);
			}

		}
	};

	protected View.OnClickListener weChatTimelineClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (!isWeChatAvailable()) {
				return;
			}

			if (v != null) {
				v.setTag(false);
			}

			channelType = 5;
			shareData.platform = channelType;

			// This follows the same sequence as the friends handler. The stat report for this path
			// is sent from shareToWeChatTimeline.
			wxApi = WXAPIFactory.createWXAPI(context, getWeChatAppId());
			if ((wxApi.isWXAppInstalled()) && (wxApi.isWXAppSupportAPI())){
				if (wxApi.registerApp(getWeChatAppId())) {
					shareToWeChatTimeline(v);
				}
			}else {
				AppUtils.showToastCompat(context, R.string.kk_room_share_weixin_none);
			}

		}
	};

	protected View.OnClickListener moreShareClick = new View.OnClickListener() {

	@Override
	public void onClick(View v) {

		if (v != null) {
			v.setTag(false);
		}

		// Channel 2 shares nothing itself; it only notifies clickCallback and reports the click.
		// dispatchShareClick has no code that leads here.
		channelType = 2;
		shareData.platform = channelType;
		notifyShareClicked(v);

		ShareHelper.reportShareClick(false, channelType, shareData.shareType, ShareContent2.getContentId(shareData), shareData.contentType);
	}
};
	private View.OnClickListener emptyClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	private View.OnClickListener textShareClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			channelType = 13;
			shareData.platform = channelType;

			// The plain-text ACTION_SEND intent is started directly, without a chooser.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, getShareContent());
			context.startActivity(intent);

			AppUtils.requestAssetRefresh(context, 10000025L);

			if (clickCallback != null) {
				clickCallback.onClick(v);
			}

			ShareHelper.reportShareClick(false, channelType, shareData.shareType, ShareContent2.getContentId(shareData), shareData.contentType);
		}
	};

	private View.OnClickListener instagramClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v != null) {
				v.setTag(false);
			}
			channelType = 9;
			shareData.platform = channelType;

			AppUtils.requestAssetRefresh(context, 10000025L);

			// When shareType is 6, InstagramShareActivity is started and clickCallback is not
			// called. All other share types send text and then notify the callback.
			if (shareData.shareType == 6) {
				DebugLog.verbose(logTag, "share instagram video url = " + shareData.cover);

				Intent i = new Intent(context, InstagramShareActivity.class);
				i.putExtra("share",	shareData);
				context.startActivity(i);

			} else {
				InstagramShareUtil.shareText(context, getShareContent());
				if (clickCallback != null) {
					clickCallback.onClick(v);
				}
			}

			ShareHelper.reportShareClick(false, channelType, shareData.shareType, ShareContent2.getContentId(shareData), shareData.contentType);

		}
	};

	/**
	 * For pictures, the first picture at 400 size is downloaded and shared as a single file. With
	 * no pictures, text is shared with a null file list. For videos, the mediaSource.senderId URL
	 * is downloaded; if it is empty the method returns before any dialog is shown.
	 */
	private void shareNewsMedia() {
		UserNews news = shareData.news;
		if (news == null) {
			return;
		}

		if (!news.isVideo()) {
			List<NewsPicInfo> imgs = news.picArray;
			if(imgs != null && !imgs.isEmpty()) {
				String imgUrl = imgs.get(0).imageUrl_400;
				// The cache name is the URL minus the post's image prefix and the "!400" suffix.
				// Example: prefix "P/" and URL "P/a/b.jpg!400" give pictureCacheDir + "a/b.jpg".
				File file = resolveCacheFile(CommonConfig.pictureCacheDir, imgUrl.replace(news.imgPathPrfix, "").replace("!400", ""), imgUrl);
				final DownloadTask downloadTask = new DownloadTask.Builder(imgUrl, file).build();
				// The progress dialog is shown before enqueueing. Dismissing it cancels this task.
				showDownloadProgress(new DownloadTask[]{downloadTask});
				downloadTask.enqueue(new DownloadListener2() {
					@Override
					public void taskStart(@NonNull DownloadTask task) {
					}

					@Override
					public void taskEnd(@NonNull DownloadTask task,
										@NonNull com.liulishuo.okdownload.core.cause.EndCause cause, @Nullable Exception realCause) {

						// Sharing happens only in this callback and only when StatusUtil.isCompleted(task) holds; in
						// every other case the wait dialog is dismissed without sharing.
						if (StatusUtil.isCompleted(task)) {

							dismissWaitDialog();

							ShareIntentUtil.shareFiles(context, Collections.singletonList(task.getFile()), getShareContent());
						} else {
							dismissWaitDialog();
						}
					}
				});
			} else {
				dismissWaitDialog();
				ShareIntentUtil.shareFiles(context, (List) null, getShareContent());
			}

		} else {
			String videoUrl = news.mediaSource.senderId;
			if(TextUtils.isEmpty(videoUrl))
				return;

			// The cache path is the video URL minus the post's media prefix, appended to
			// videoCacheDir.
			File file = resolveCacheFile(CommonConfig.videoCacheDir, videoUrl.replace(news.mediaPathPrfix, ""), videoUrl);
			final DownloadTask downloadTask = new DownloadTask.Builder(videoUrl, file).build();
			showDownloadProgress(new DownloadTask[]{downloadTask});
			downloadTask.enqueue(new DownloadListener2() {
				@Override
				public void taskStart(@NonNull DownloadTask task) {
				}

				@Override
				public void taskEnd(@NonNull DownloadTask task,
									@NonNull com.liulishuo.okdownload.core.cause.EndCause cause, @Nullable Exception realCause) {

					if (StatusUtil.isCompleted(task)) {

						dismissWaitDialog();

						ShareIntentUtil.shareFile(context, task.getFile(), getShareContent());
					} else {
						dismissWaitDialog();
					}
				}
			});
		}


	}

	/**
	 * Returns baseDir + relativePath only if its canonical path lies strictly inside baseDir's
	 * canonical path. Example: base "/c" with relative "../x" resolves to "/x", which fails the
	 * check. That case, or an IOException, falls back to baseDir + url.hashCode(), which may start
	 * with "-".
	 */
	private File resolveCacheFile(String baseDir, String relativePath, String url) {
		File file = new File(baseDir + relativePath);
		try {
			String basePath = new File(baseDir).getCanonicalPath();
			String filePath = file.getCanonicalPath();
			if (filePath.startsWith(basePath + File.separator)) {
				return file;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new File(baseDir + url.hashCode());
	}

	/**
	 * Appends to shareTypes without clearing it. It runs once per inflation on a fresh list, so
	 * the grid holds 7 tiles, or 6 when hideFacebook is true. The order is: WhatsApp, friends,
	 * squad, Facebook, Messenger, copy link, others.
	 */
	private List<ShareTypeBean> buildShareTypes() {
		if(shareTypes == null)
			return null;

		ShareTypeBean whatsapp = new ShareTypeBean(2, R.drawable.kk_share_whatsapp, ResUtil.getString3(R.string.kk_room_share_whatsapp));
		shareTypes.add(whatsapp);

		ShareTypeBean friends = new ShareTypeBean(0, R.drawable.kk_share_friends_icon, ResUtil.getString3(R.string.kk_SK_Friends));
		shareTypes.add(friends);
		ShareTypeBean squad = new ShareTypeBean(8, R.drawable.kk_share_group_icon, ResUtil.getString3(R.string.kk_SK_Squad));
		shareTypes.add(squad);

		if (!hideFacebook) {
			ShareTypeBean facebook = new ShareTypeBean(1, R.drawable.kk_share_facebook, ResUtil.getString3(R.string.kk_room_share_facebook));
			shareTypes.add(facebook);
		}

		ShareTypeBean messenger = new ShareTypeBean(4, R.drawable.kk_share_messenger, ResUtil.getString3(R.string.kk_room_share_messenger));
		shareTypes.add(messenger);

		ShareTypeBean copyLink = new ShareTypeBean(6, R.drawable.kk_share_copylink_btn, ResUtil.getString3(R.string.kk_room_share_quick_link));
		shareTypes.add(copyLink);

		ShareTypeBean otherShare = new ShareTypeBean(7, R.drawable.kk_share_others , ResUtil.getString3(R.string.kk_room_share_others));
		shareTypes.add(otherShare);

		return shareTypes;
	}

	private void showFriendsDialog() {
		// The event is logged even when shareData is null and the method then returns.
		StatisticsReporter.insertNormalEvent("share_page", "friends_click");
		if (shareData == null) {
			return;
		}

		// The dialog is created once with the roomId current at that time. Later calls only
		// refresh its share data. Without clickCallback, the popup window is dismissed directly.
		ObjectUtils.runIfEmpty(friendsDialog, () -> {
			friendsDialog = new FriendShareDialog(context, shareData.roomId);
		});

		ObjectUtils.ifNotEmpty(friendsDialog, d -> {
			if(!friendsDialog.isShowing()) {
				friendsDialog.setShareData(shareData);
				if (clickCallback != null) {
					clickCallback.onClick(contentView);
				} else if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				friendsDialog.show();
			}
		});

	}
	private ShareGroupDialog squadDialog;
	/**
	 * Unlike the friends dialog, share data is refreshed on every call, even while the dialog is
	 * showing. shareData is not checked for null here.
	 */
	private void showSquadDialog() {
		ObjectUtils.runIfEmpty(squadDialog, () -> {
			squadDialog = new ShareGroupDialog(context);
		});
		ObjectUtils.ifNotEmpty(squadDialog, d -> {
			squadDialog.setShareData(shareData);
			if(!squadDialog.isShowing()) {
				if (clickCallback != null) {
					clickCallback.onClick(contentView);
				} else if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				squadDialog.show();
			}
		});

	}

	/**
	 * Instagram is checked through AppUtils. Messenger and WhatsApp count as installed when a File
	 * for "data/data/<package>" exists. If the check fails, a toast is shown and no dialog or link
	 * request follows.
	 */
	private void prepareToShare(int channelType, View view) {

		DebugLog.verbose(logTag, "prepareToShare channelType = " + channelType);

		if (channelType == 9) {
			if (!AppUtils.isInstagramInstalled(context)) {
				AppUtils.showShortToastById(R.string.kk_room_share_instagram_uninstall);
				return;
			}
		} else if (channelType == 12) {
			File dataFile = new File("data/data/com.facebook.orca");
			if (!dataFile.exists()) {
				AppUtils.showShortToastById(R.string.kk_room_share_messenger_uninstall);
				return;
			}
		} else if (channelType == 11) {
			File dataFile = new File("data/data/com.whatsapp");
			if (!dataFile.exists()) {
				AppUtils.showShortToastById(R.string.kk_room_share_whatsapp_uninstall);
				return;
			}
		}

		// The back button can cancel the dialog but a touch outside cannot. After a cancel,
		// shareCallback discards the link.
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.theme(Theme.LIGHT);
		builder.progress(true, 0);
		builder.content(ResUtil.getString3(R.string.kk_loading));
		builder.cancelable(true);
		builder.canceledOnTouchOutside(false);
		loadingDialog = builder.build();

		loadingDialog.show();


		if (shareData.shareType == 1) {
			long theme = shareData.roomId;
		}

		// The channel is stored before the request, and ShareHelper hands a platform back to
		// shareCallback for dispatch.
		shareData.platform = channelType;
		ShareHelper.createShortLink(shareData);

	}

	/**
	 * The positive button opens the store app page. If no activity handles the market URI, it
	 * opens the web store page instead. The negative button dismisses, and the dialog cannot be
	 * cancelled any other way.
	 */
	private void showWeChatMissingDialog(Context context, int msgId, int titleId, int positiveBtnId, int negativeBtnId) {
		KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
		builder.setMessageRes(msgId);
		builder.setPositiveButtonRes(positiveBtnId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					SharePopup.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tencent.mm")));
				} catch (ActivityNotFoundException e) {
					SharePopup.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tencent.mm")));
				}
			}
		});
		builder.setNegativeButtonRes(negativeBtnId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.build().show();
	}

	/**
	 * The entry activity is looked up by reflection as <package>.wxapi.WXEntryActivity. If that
	 * class is absent, the stack trace is printed and nothing is shared.
	 */
	private void launchWeChatEntry(boolean isToWxCircle) {
		Class<?> wxEntry = null;
		try {
			wxEntry = Class.forName(context.getPackageName() + ".wxapi.WXEntryActivity");
			Intent intent = new Intent(context, wxEntry);
			intent.putExtra("loginType", "wechat_share");
			intent.putExtra("share", shareData);
			intent.putExtra("isToCircle", isToWxCircle);
			intent.putExtra("isShot", isShot);
			context.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	public void setDismissEnabled(boolean enabled) {
	}

	/**
	 * A single dialog shared by the picture and video download paths.
	 */
	private MaterialDialog downloadDialog;

	/**
	 * The dialog is built only on the first call; its dismiss listener is set on every call, so it
	 * cancels the tasks array of the latest call. When the activity is no longer alive, the dialog may
	 * still be built but is not shown.
	 */
	private void showDownloadProgress(final DownloadTask[] tasks) {

		if(downloadDialog == null) {
			MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
			builder.theme(Theme.LIGHT);
			// progress(true, 100) makes the bar indeterminate, so the value 100 is not shown as a
			// maximum.
			builder.progress(true, 100);
			builder.progressIndeterminateStyle(true);
			builder.content(ResUtil.getString3(R.string.kk_download_ing));
			builder.cancelable(true);
			builder.canceledOnTouchOutside(true);
			downloadDialog = builder.build();
		}
		// Dismissing the dialog, including by cancelling it, hands the captured tasks to
		// DownloadTask.cancel.
		downloadDialog.setOnDismissListener(dialog -> {
			DownloadTask.cancel(tasks);
		});

		// When the activity is gone, the dialog is built and its listener set, but it is not
		// shown.
		if(!AppUtils.isActivityAlive(context)) {
			return;
		}
		if(!downloadDialog.isShowing()) {
			downloadDialog.show();
		}
	}

	/**
	 * Dismissing triggers the listener set in showDownloadProgress, so DownloadTask.cancel also
	 * runs on tasks that have already ended. This is skipped entirely when the activity is gone.
	 */
	private void dismissWaitDialog() {

		if(!AppUtils.isActivityAlive(context)) {
			return;
		}
		if(downloadDialog != null) {
			downloadDialog.dismiss();
		}
	}

	/**
	 * A null handler, which means getView has not run yet, drops the runnable without running it.
	 */
	private void runOnHandler(Runnable runnable) {
		if(handler == null)
			return;

		if (AppUtils.isMainThread())
			runnable.run();
		else
			handler.post(runnable);
	}

	/**
	 * Copies the room fields into shareData. roomName comes from the configured pattern formatted
	 * with the nickname under Locale.US. The small and large poster URLs go into nickname and
	 * linkIcon, and their local cache paths go into linkTitle and linkSummary. Example: a poster
	 * URL with hashCode 12345 caches to pictureCacheDir + "12345".
	 */
	public SharePopup(Context context, RoomInfo3 roomInfo, int shareScene) {
		this.context = context;
		this.shareScene = shareScene;
		shouldReport = true;
		sourceType = roomInfo.sourceType;
		int sourceSubType = roomInfo.sourceSubType;

		shareData = new ShareContent2();
		shareData.room = roomInfo;
		shareData.contentType = 0;
		shareData.shareId = CommonSetting.getInstance().getCurrentUserId();
		shareData.shareType = this.shareScene;
		shareData.roomId = roomInfo.getRoomId();
		shareData.title = roomInfo.getNickName();
		shareData.source = roomInfo.getRoomSource();
		shareData.roomType = roomInfo.getRoomType();
		shareData.roomName = String.format(Locale.US, ConfigManager.getInstance().getConfig().getShareRoomTitle(), roomInfo.getNickName());

		shareData.nickname = roomInfo.smallPoster;
		shareData.linkIcon = roomInfo.largePoster;
		if (sourceType >= 0) {
			shareData.sourceRoomId = shareData.roomId;
		}

		if (!TextUtils.isEmpty(shareData.nickname)) {
			shareData.linkTitle = CommonConfig.pictureCacheDir + shareData.nickname.hashCode();
		}

		if (!TextUtils.isEmpty(shareData.linkIcon)) {
			shareData.linkSummary = CommonConfig.pictureCacheDir + shareData.linkIcon.hashCode();
		}

		AppUtils.downloadFileAsync(shareData.nickname, shareData.linkTitle);
		AppUtils.downloadFileAsync(shareData.linkIcon, shareData.linkSummary);

	}

	/**
	 * Shares a configured link with scene and shareType 8 and contentType 2.
	 */
	public SharePopup(Context context, String content, String subTitle, String shareUrl, String img) {
		this.context = context;
		this.shareScene = 8;

		shareData = new ShareContent2();

		GetShareConfigBean shareInfo = new GetShareConfigBean();
		shareInfo.content = content;
		shareInfo.img = img;
		shareInfo.shareUrl = shareUrl;
		shareInfo.subTitle = subTitle;
		this.shareData.shareConfig = shareInfo;
		shareData.contentType = 2;
		this.shareData.shareType = 8;


		// The app-name fallback applies only to roomName; shareInfo.content keeps the original
		// value, which may be empty.
		if (TextUtils.isEmpty(content)) {
			content = ResUtil.getAppName();
		}
		this.shareData.roomName = content;

		// shareTitle and shareUrl are static fields of ShareContent2, so they hold the values from
		// the most recently constructed link popup.
		ShareContent2.shareTitle = subTitle;

		DebugLog.verbose(logTag, "=====0419 ShareTypePop shareUrl = " + shareUrl);

		ShareContent2.shareUrl = shareUrl;
		DebugLog.verbose(logTag, "=====0419 ShareTypePop mShare.shareUrl = " + ShareContent2.getDefaultShareLink(this.shareData));

		shareData.nickname = img;
		if (!TextUtils.isEmpty(shareData.nickname)) {
			shareData.linkTitle = CommonConfig.pictureCacheDir + shareData.nickname.hashCode();
		}
		AppUtils.downloadFileAsync(shareData.nickname, shareData.linkTitle);

	}

	/**
	 * Same as the five-argument link constructor, but it also records hideFacebook for
	 * buildShareTypes.
	 */
	public SharePopup(Context context, String content, String subTitle, String shareUrl, String img, boolean hideFacebook) {
		this.context = context;
		this.hideFacebook = hideFacebook;
		this.shareScene = 8;

		shareData = new ShareContent2();

		GetShareConfigBean shareInfo = new GetShareConfigBean();
		shareInfo.content = content;
		shareInfo.img = img;
		shareInfo.shareUrl = shareUrl;
		shareInfo.subTitle = subTitle;
		this.shareData.shareConfig = shareInfo;
		shareData.contentType = 2;
		this.shareData.shareType = 8;


		if (TextUtils.isEmpty(content)) {
			content = ResUtil.getAppName();
		}
		this.shareData.roomName = content;

		ShareContent2.shareTitle = subTitle;

		DebugLog.verbose(logTag, "=====0419 ShareTypePop shareUrl = " + shareUrl);

		ShareContent2.shareUrl = shareUrl;
		DebugLog.verbose(logTag, "=====0419 ShareTypePop mShare.shareUrl = " + ShareContent2.getDefaultShareLink(this.shareData));

		shareData.nickname = img;
		if (!TextUtils.isEmpty(shareData.nickname)) {
			shareData.linkTitle = CommonConfig.pictureCacheDir + shareData.nickname.hashCode();
		}
		AppUtils.downloadFileAsync(shareData.nickname, shareData.linkTitle);

	}

	/**
	 * Link share with scene and shareType 17, which also records contentId for reports.
	 */
	public SharePopup(Context context, String content, String subTitle, String shareUrl, String img, long contentId) {
		this.context = context;
		this.shareScene = 17;

		shareData = new ShareContent2();

		GetShareConfigBean shareInfo = new GetShareConfigBean();
		shareInfo.content = content;
		shareInfo.img = img;
		shareInfo.shareUrl = shareUrl;
		shareInfo.subTitle = subTitle;
		this.shareData.shareConfig = shareInfo;
		shareData.contentType = 2;
		this.shareData.shareType = 17;
		this.shareData.contentId = contentId;

		if (TextUtils.isEmpty(content)) {
			content = ResUtil.getAppName();
		}
		this.shareData.roomName = content;

		ShareContent2.shareTitle = subTitle;
		ShareContent2.shareUrl = shareUrl;

		DebugLog.verbose(logTag, "=====0419 ShareTypePop mShare.shareUrl = " + ShareContent2.getDefaultShareLink(this.shareData));

		shareData.nickname = img;
		if (!TextUtils.isEmpty(shareData.nickname)) {
			shareData.linkTitle = CommonConfig.pictureCacheDir + shareData.nickname.hashCode();
		}
		AppUtils.downloadFileAsync(shareData.nickname, shareData.linkTitle);

	}

	/**
	 * Builds shareData for a news post with contentType 1, which sends WhatsApp shares down the
	 * media download path. roomId takes the author's userId and ownerId takes newsId.
	 */
	public SharePopup(Context context, UserNews news, int shareActTpye) {
		this.context = context;
		this.shareScene = shareActTpye;
		shareData = new ShareContent2();
		shareData.news = news;
		shareData.shareId = CommonSetting.getInstance().getCurrentUserId();
		shareData.shareType = shareScene;
		shareData.contentType = 1;

		shareData.roomId = news.userId;
		shareData.title = news.nickname;
		shareData.source = news.roomSource;
		shareData.ownerId = news.newsId;
		shareData.topicId = news.topicId;

		shareData.roomName = context.getString(R.string.kk_share_dynamic_title, news.nickname);
		if (!TextUtils.isEmpty(news.topic)) {
			shareData.description = AppUtils.wrapTopic(news.topic) + news.content;
		} else {
			shareData.description = news.content;
		}
		// This check runs after the topic is prepended. Empty content therefore replaces the whole
		// description, topic included, with the default image text for mediaType 1 or the default
		// video text otherwise.
		if (TextUtils.isEmpty(news.content)) {
			shareData.description = news.mediaType == 1 ? context.getString(R.string.kk_share_dynamic_default_image) : context.getString(R.string.kk_share_dynamic_default_video);
		}
		if (!news.isVideo()) {
			List<NewsPicInfo> imgs = news.picArray;
			if(imgs != null && imgs.size() > 0) {
				shareData.nickname = imgs.get(0).imageUrl_272;
				shareData.linkIcon = imgs.get(0).imageUrl_720;
			}

		} else {
			MsgEntry msgEntry = news.mediaSource;
			if(msgEntry != null) {
				shareData.nickname = msgEntry.receiverId;
				shareData.linkIcon = msgEntry.text;
			}

		}

		// shareScene becomes 6 here, after shareData.shareType has already copied the original
		// scene.
		if (news.mediaType == 3) {
			shareScene = 6;
			shareData.cover = news.mediaSource.senderId;
			// subtitle is videoCacheDir with the full video URL appended.
			shareData.subtitle = CommonConfig.videoCacheDir + shareData.cover;
		}

		if (!TextUtils.isEmpty(shareData.nickname)) {
			shareData.linkTitle = CommonConfig.pictureCacheDir + shareData.nickname.hashCode();
		}

		if (!TextUtils.isEmpty(shareData.linkIcon)) {
			shareData.linkSummary = CommonConfig.pictureCacheDir + shareData.linkIcon.hashCode();
		}

		AppUtils.downloadFileAsync(shareData.nickname, shareData.linkTitle);
		AppUtils.downloadFileAsync(shareData.linkIcon, shareData.linkSummary);

	}

}
