/*
 * Activity on route /meshowFragment/h5 that shows the page named by the url extra in a WebView,
 * with a title bar, share and close buttons, and loading views. The launch URL and every URL the
 * WebView later starts or follows pass through goOtherPage first. A room or family link opens a
 * native screen instead of loading in the WebView. Page scripts reach the app through two bridges,
 * Application and gameAPIJava. These bridges read the userinfo map that resetUserInfo builds from
 * CommonSetting, write values back, post EventBus2 events and raise dialogs. Bridge calls come in
 * on a non-UI thread, so any view work is posted to mHandler or to runOnUiThread. The token is
 * handed out only while msUrl's host is one of the ServerUrl hosts.
 */
package com.galmeto.meshow;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.FromWhereActivity;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.activity.lifecycle.DefaultActivityListener;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;
import com.galmeto.kkcommon.sns.httpnew.reqtask.ShareConfigTask;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.request.RoomLookupRequest;
import com.galmeto.meshow.room.sns.httpparser.UserLiveParser;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/meshowFragment/h5")
@NBSInstrumented
public class ActionWebview extends FromWhereActivity {

	public NBSTraceUnit _nbs_trace;

	/**
	 * These extra keys name both this activity's own Intent extras and the extras of the room
	 * Intent that goChatRoom builds.
	 */
	public final static String KEY_ROOM_ID = "roomId";
	public final static String KEY_ROOM_SOURCE = "roomSource";
	/**
	 * checkUrl accepts a URL only when it starts with one of these four prefixes. For a URL it
	 * accepts, getRoomParams reads the room id from the roomid query parameter.
	 */
	private final static String M_URL_ROOM_1 = "http://site1.example/m/?roomid=";
	private final static String M_URL_ROOM_5 = "http://site5.example/m/?roomid=";
	private final static String WEB_URL_ROOM_1 = "http://site1.example/";
	private final static String WEB_URL_ROOM_5 = "http://site5.example/";

    /**
     * getFamilyId takes everything after one of these prefixes as the family id. So a URL ending
     * in ?family=42 gives 42, but ?family=42&x=1 fails to parse and gives 0.
     */
    private final static String WEB_URL_FAMILY_1 = "http://site1.example/m/?family=";
    private final static String WEB_URL_FAMILY_2 = "http://site8.example/m/?family=";

	/**
	 * onPageStarted compares this by exact string equality, so an added query string or trailing
	 * slash means no match.
	 */
	private final static String WEB_URL_PAY = "http://site1.example/Pay/Index";
	public static final String SUNSHINE_AWARDS = "http://site1.example/m/sunshineAward/index.php";
	private static final String TAG = ActionWebview.class.getSimpleName();
	/**
	 * These are the keys of userinfo. getJsonUserinfo writes them as JSON field names, and
	 * setProperty and getProperty receive them from page scripts.
	 */
	private final static String APPID = "appId" ;
	private final static String AVATARURL = "avatarUrl" ;
	private final static String CITY = "city" ;
	private final static String CURRENTMONEY = "currentMoney" ;
	private final static String CURRENTGOLD = "currentGold" ;
	private final static String NICKNAME = "nickName" ;
	private final static String ISACTOR = "isActor" ;
	private final static String PHONENUMBER = "phoneNumber" ;
	private final static String RICHLV = "richLv" ;
	private final static String SEX = "sex" ;
	private final static String TOKEN = "token" ;
	private final static String USERID = "userId" ;
	private final static String VIPTYPE = "vipType" ;

	private final static int M_URL_ROOM_1_LENGTH = M_URL_ROOM_1.length();

	private final static int WEB_URL_ROOM_1_LENGTH = WEB_URL_ROOM_1.length();

    private final static int WEB_URL_FAMILY_1_LENGTH = WEB_URL_FAMILY_1.length();
    private final static int WEB_URL_FAMILY_2_LENGTH = WEB_URL_FAMILY_2.length();

	/** 必须保持与JS中的名字一样 */
	private static final String JAVA_SCRIPT_FLAG = "Application";
	/**
	 * This is the JavaScript global name under which GameInterface is registered, just as
	 * JAVA_SCRIPT_FLAG is for JavaScriptInterface.
	 */
	private static final String GAME_SCRIPT_FLAG = "gameAPIJava";
	private static final String BACK_CONRIRM_STRING = "kk://back.bubble.true";
	/**
	 * Set once in onCreate to the launch URL, while msUrl then follows navigation. isActivityBack
	 * treats being back on this URL as being at the root page. finish compares it with the VIP
	 * shop URL.
	 */
	private String msTempUrl;// 初始没有跳转加载得URL
	
	private KkProgressDialog mProgress;

	/**
	 * Filled by the requestShareConfig callback. When not empty, each of these replaces the
	 * matching share value from the Intent in the popup that initShareContent wires up.
	 */
	private String mShareConfigContent;
	private String mShareConfigImgUrl;
	private String mShareConfigUrl;

	public static final String WEB_URL = "url";
	public static final String WEB_TITLE = "title";
	public static final String WEB_TITLE_BG = "titleBg";
	public static final String WEB_SHARE_TITLE = "com.galmeto.meshow.ActionWebview.shareTitle"; //分享标题
	public static final String WEB_SHARE_CONTNET = "com.galmeto.meshow.ActionWebview.shareContent";//分享内容
	public static final String WEB_SHARE_IMAGE = "com.galmeto.meshow.ActionWebview.shareImageUrl";//图片
	public static final String WEB_SHARE_URL = "com.galmeto.meshow.ActionWebview.shareUrl";//分享链接

	/**
	 * ARouter injects this, and onCreate reads it again from the Intent. After that, onPageStarted
	 * and shouldOverrideUrlLoading overwrite it with each new URL. So host checks judge the
	 * current page, not the launch page.
	 */
	@Autowired(name = WEB_URL)
	public String msUrl;
	@Autowired(name = WEB_TITLE)
	public String title;

	/**
	 * 0 means no custom color: initViews keeps the layout background and getStatusBarColor defers
	 * to the superclass.
	 */
	@Autowired(name = WEB_TITLE_BG)
	public int titleBarColor;// 背景色
	/**
	 * This is the int value of the 2043 event that finish posts. It starts at 0 and becomes
	 * RESULT_OK on back, on close or on a ticket purchase.
	 */
	private int mRc = 0;

	/**
	 * Finishes first and then does two things. If the launch URL was the VIP shop URL, it calls
	 * needsLoginPrompt. If a positive roomId extra was supplied, it posts a 2043 MessageEvent
	 * whose int value is mRc.
	 */
	@Override
	public void finish() {
		super.finish();
		if (ServerUrl.KK_SHOP_VIP_URL.getUrl().equals(this.msTempUrl)) {
			CommonSetting.getInstance().needsLoginPrompt();
		}
		if (mRoomId > 0) {
			new BaseRequest(){
				@Override
				public ParseResultHolder createResult() {
					ParseResultHolder result = new ParseResultHolder();
					MessageEvent messageEvent = new MessageEvent(2043, 1L, mRc, null, null, null);
					result.storeValue("AppMessage", messageEvent);
					return result;
				}

				@Override
				public int getRequestId() {
					return 2043;
				}
			};
			MessageEvent messageEvent = new MessageEvent(2043, 1L, mRc, null, null, null);
			EventBus2.getInstance().post(messageEvent);
		}
	}
	
	private TextView titleTextView;
	private View titleBarBgV;
	/**
	 * Set by startCustomActivity. onResume consumes and clears it: when set, user info is rebuilt
	 * and the page is told it has resumed.
	 */
	private boolean customActivityStarted;

	private ProgressBar mHTopProgressBar;
	private ProgressBar mCenterProgressBar;
	private TextView mLoadingText;
	/**
	 * Shared by the UI thread and the bridge threads. getJsonUserinfo, resetUserInfo and the
	 * update in setProperty hold the activity monitor while using it.
	 */
	private HashMap<String, String> userinfo = new HashMap<String, String>();
	/**
	 * Becomes true in onTicketPurchased. From then on, room Intents from goChatRoom carry
	 * roomConnect true.
	 */
	private boolean isBuyTicketState = false;
	/**
	 * 1024 * 1024 * 8 = 8,388,608 bytes, which onCreate passes as the WebView's application cache
	 * limit.
	 */
	public final static Long WEB_GAME_CACH_MAX_SIZE = 1024 * 1024 * 8L; // 游戏缓存8m

	/**
	 * url must not be null, because startsWith is called on it directly. Returns true when url
	 * begins with any of the four room prefixes.
	 */
	private boolean checkUrl(String url) {
        if (url.startsWith(M_URL_ROOM_1)
                || url.startsWith(M_URL_ROOM_5)
				|| url.startsWith(WEB_URL_ROOM_1) || url.startsWith(WEB_URL_ROOM_5)) {
			return true;
		}
		return false;
	}

    /**
     * Returns 0 for empty input, for URLs with neither family prefix, and for a remainder that is
     * not an int, such as 12a or a value above Integer.MAX_VALUE. A remainder such as -3 parses
     * and is returned as is; goFamilyPage then rejects it.
     */
    private int getFamilyId(String url) {
        if (TextUtils.isEmpty(url)) {
            DebugLog.debug(TAG, "url error ==>" + url);
            return 0;
        }
        int familyId = 0;
        try {
            if (url.startsWith(WEB_URL_FAMILY_1)) {
                familyId = Integer.valueOf(url.substring(WEB_URL_FAMILY_1_LENGTH,
                        url.length()));
            } else if (url.startsWith(WEB_URL_FAMILY_2)) {
                familyId = Integer.valueOf(url.substring(WEB_URL_FAMILY_2_LENGTH,
                        url.length()));
            }
        } catch (NumberFormatException e) {
            DebugLog.info(TAG, "not FAMILY url");
        }
        DebugLog.info(TAG, "FAMILY=" + familyId);
        return familyId;
    }

	/**
	 * Synchronized so that it does not run while setProperty or resetUserInfo is changing the map.
	 * The token entry is skipped unless the current msUrl host is a ServerUrl host.
	 */
	private synchronized String getJsonUserinfo() {
		JSONObject json = new JSONObject();
		for(Map.Entry<String, String> entry : userinfo.entrySet() ) {
			if (TOKEN.equals(entry.getKey()) && !isKKUrlOrInternalChannel())
				continue;
			try {
				json.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
                e.printStackTrace();
			}
		}

		// 只记录键名，避免把 token 等敏感信息写入日志
		DebugLog.info(TAG, "json info keys=" + userinfo.keySet());
		return NBSJSONObjectInstrumentation.toString(json);
	}

	/**
	 * Holds the values read from a room URL. roomId stays 0 when the parameter is missing, and
	 * goChatRoom treats 0 as not a room.
	 */
	class RoomParams
	{
		long roomId;
		int roomSource;
		int screenType;
	}

	/**
	 * Starts from roomSource 1 and screenType 2 and parses query parameters only for URLs that
	 * checkUrl accepts. The three parameters are parsed in order, and an error returns whatever
	 * was parsed before it. For example, ?roomid=88&roomSource=x returns roomId 88, roomSource 1
	 * and screenType 2.
	 */
	private RoomParams getRoomParams(String url)
	{
		RoomParams param = new RoomParams();
		param.roomSource = 1;
		param.screenType = 2;
		if(!checkUrl(url))
		{
			return param;
		}
		Uri uri = Uri.parse(url);
		try{
			String roomId = uri.getQueryParameter("roomid");
			DebugLog.warn(TAG, ">>>getQueryParameter roomId = " + roomId);
			if (!TextUtils.isEmpty(roomId)) {
				param.roomId = Long.parseLong(roomId);
			}

			String roomsource = uri.getQueryParameter("roomSource");
			DebugLog.warn(TAG, ">>>getQueryParameter roomsource = " + roomsource);
			if(!TextUtils.isEmpty(roomsource))
			{
				param.roomSource = Integer.parseInt(roomsource);
			}

			String screenType = uri.getQueryParameter("screenType");
			DebugLog.warn(TAG, ">>>getQueryParameter screenType = " + screenType);
			if(!TextUtils.isEmpty(screenType))
			{
				param.screenType = Integer.parseInt(screenType);
			}
			return param;
		}catch(NumberFormatException e)
		{
			e.printStackTrace();
			return param;
		}
	}

	/**
	 * Returns true as soon as the URL holds a positive room id, before the lookup answers. Callers
	 * take true to mean the URL is handled and must not load in the WebView. Whether a room or a
	 * profile opens is decided later, in the callback.
	 */
	private boolean goChatRoom(String url) {
		final RoomParams param = getRoomParams(url);
		if(param.roomId <= 0)
		{
			return false;
		}
		
    	final Intent intent = new Intent(this, KKRoomActivity.class);
		intent.putExtra(KEY_ROOM_ID, param.roomId);
		intent.putExtra(KEY_ROOM_SOURCE, param.roomSource);
		intent.putExtra("screenType", param.screenType);
		// Tells the room screen whether a ticket was bought on this page.
		intent.putExtra("roomConnect", isBuyTicketState);
		String enterFrom = getIntent().getStringExtra("enterFrom");

    	TaskDispatcher.getInstance().submit(
                new RoomLookupRequest(this, param.roomId, new ResultCallback2<UserLiveParser>() {
                    @Override
                    public void onResult(UserLiveParser obj) throws Exception {
                        // A positive liveType enters the room, and this page finishes only when
                        // hasRoomPage reports true. Otherwise openUserProfile opens with page id
                        // 180 for the same id.
                        if(obj.liveType > 0) {
                            if (!TextUtils.isEmpty(enterFrom)) {
                                intent.putExtra("enterFrom", enterFrom);
                            }
							AppUtils.enterRoom(ActionWebview.this, intent);
                            if (KKCommonApplication.getInstance().hasRoomPage()) {
                                finish();
                            }
                        } else {
                            AppUtils.openUserProfile(ActionWebview.this, param.roomId, "180");
                        }
                    }
                }));
		return true;
	}

    // 打开家族页面
    private boolean goFamilyPage(String url) {
        int familyId = getFamilyId(url);
        if (familyId <= 0) {
            return false;
        }

        // The family screen is found by class name at run time. If that class is missing, the
        // exception is logged and false is returned, so the URL loads in the WebView as usual.
        try {
            Intent intent = new Intent(this, Class.forName("com.galmeto.meshow.family.FamilyInfoActivity"));
            intent.putExtra("familyId", familyId);
            startActivity(intent);
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

	/**
	 * Tries room routing first, and family routing only when the URL gives no positive room id.
	 * True means a native screen has taken the URL.
	 */
	private boolean goOtherPage(String msURL) {
        boolean success = goChatRoom(msURL);
        if (success) {
            return success;
        } else {
            return goFamilyPage(msURL);
        }
	}

    /**
     * Runs from initViews and again whenever a share config arrives. The page name is 143 when
     * title equals the news bulletin string, else 180. The share button appears when either the
     * Intent's or the server's share content is present. A user who still needs to log in is sent
     * to the login screen instead of the share popup.
     */
    private void initShareContent() {
            mPageName = getString(R.string.kk_news_bulletin).equals(title) ? "143" : "180";
            final ImageView right = (ImageView) findViewById(R.id.right_bt);
            if (!TextUtils.isEmpty(shareContent) || !TextUtils.isEmpty(mShareConfigContent)) {
                right.setVisibility(View.VISIBLE);
                right.setImageResource(R.drawable.kk_white_share_share_normal);
                shareText = (TextView) findViewById(R.id.right_bt_text);
                shareText.setVisibility(View.GONE);
                right.setOnClickListener(v -> {
                    if (CommonSetting.getInstance().needsLoginPrompt()) {
                        com.galmeto.kkcommon.util.AppUtils.openLogin(ActionWebview.this);
                    } else {
                        try {
                            mSharePoper.setTag(mPageName);
                            // Each server-supplied value replaces the Intent value separately; the
                            // title always comes from shareTitle. The last flag is true only on
                            // the invites page, which is detected by its localized title.
                            com.galmeto.kkcommon.util.AppUtils.showPopupMenuWithFlag(
                                    ActionWebview.this,
                                    mSharePoper, shareTitle,
                                    TextUtils.isEmpty(mShareConfigContent) ? shareContent : mShareConfigContent,
                                    TextUtils.isEmpty(mShareConfigUrl) ? shareUrl : mShareConfigUrl,
                                    TextUtils.isEmpty(mShareConfigImgUrl) ? shareImagUrl : mShareConfigImgUrl,
                                    shareTitle.equals(ResUtil.getStringByKey("kk_my_invites")));
                            StatisticsReporter.insertNormalPage(mPageName, "18002");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                right.setVisibility(View.INVISIBLE);
            }
    }

	/**
	 * Must run after setContentView and before the WebView setup in onCreate, because it assigns
	 * webView and the progress views. The back arrow steps back through WebView history until
	 * isActivityBack holds. The close button always leaves with RESULT_OK.
	 */
	private void initViews() {
		titleBarBgV = findViewById(R.id.title_bar);
		titleTextView = (TextView) findViewById(R.id.kk_title_text);
		findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The listener's backPressedFlag is set only when this press will actually leave
                // the activity rather than step back in the WebView.
                if (isActivityBack()) {
                    ((DefaultActivityListener) callback).backPressedFlag.set(true);
                }
                onBackPressed();
			}
		});
		final TextView rightBtn = (TextView) findViewById(R.id.right_bt_text);
		rightBtn.setText(R.string.kk_close);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DefaultActivityListener) callback).backPressedFlag.set(true);
				goFinish();
			}
		});
		mHTopProgressBar = (ProgressBar) findViewById(R.id.progress_bar_h);
		mCenterProgressBar = (ProgressBar) findViewById(R.id.progress_center);
		mLoadingText = (TextView) findViewById(R.id.error_info);
		// Reads the title extra again, replacing the injected value. An empty title becomes the
		// activity_notify string, so title and shareTitle are never empty after this method.
		title = getIntent().getStringExtra(WEB_TITLE);
		mSharePoper = new PopupHelper(findViewById(R.id.root_view));

		webView = (WebView) findViewById(R.id.webview);
		// Stays hidden until progress reaches 74 or a page script calls loading with a value other
		// than 1.
		webView.setVisibility(View.INVISIBLE);

		if(TextUtils.isEmpty(title))
			title = getString(R.string.activity_notify);
		
		if (titleBarColor != 0) {
			titleBarBgV.setBackgroundColor(titleBarColor);
		}
		
		titleTextView.setMaxEms(10);
		titleTextView.setText(title);

		// 分享
		shareTitle = getIntent().getStringExtra(WEB_SHARE_TITLE);
		if(TextUtils.isEmpty(shareTitle))
			shareTitle = title;
		shareContent = getIntent().getStringExtra(WEB_SHARE_CONTNET);
		shareImagUrl = getIntent().getStringExtra(WEB_SHARE_IMAGE);
		shareUrl = getIntent().getStringExtra(WEB_SHARE_URL);

        initShareContent();
	}

	@Override
	public int getStatusBarColor() {
		return titleBarColor != 0 ? titleBarColor : super.getStatusBarColor();
	}

    /**
     * True when back should leave the activity: there is no WebView, the WebView is on the launch
     * URL, or it has no history. When onCreate returned early for an empty url, webView is null,
     * and the first test stops evaluation before the null msTempUrl is touched.
     */
    private boolean isActivityBack() {
        return webView == null || msTempUrl.equals(webView.getUrl()) || !webView.canGoBack();
    }

    /**
     * Builds javascript:fn(param), or javascript:fn(state) when there is no param. For example, fn
     * onOk with no param and state 1 gives javascript:onOk(1). An empty function name loads
     * nothing. alert passes state 1 from its positive button and 0 from its negative button.
     */
    final void loadErrorJsUrl(String functionString, String functionParam, int state) {
        String jsUrl = null;
        if (!TextUtils.isEmpty(functionString)) {
            if (!TextUtils.isEmpty(functionParam)) {
                jsUrl = "javascript:" + functionString + "(" + functionParam + ")";
            } else {
                jsUrl = "javascript:" + functionString + "(" + state + ")";
            }
        }
        DebugLog.info(TAG, "loadErrorJsUrl =" + jsUrl);
        if (jsUrl != null) {
            webView.loadUrl(jsUrl);
        }
    }

	/**
	 * Creates the dialog only once and reuses it afterwards. Cancelling the dialog acts like
	 * pressing back.
	 */
	private void showWaiting() {
		if (mProgress == null) {
			mProgress = new KkProgressDialog(this);
			mProgress.setCanceledOnTouchOutside(false);
			mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					onBackPressed();
				}
			});
		}
		mProgress.setMessage(getString(R.string.kk_loading));
		mProgress.show();
	}
	
	/**
	 * Registered as the page's Application object. Its methods run on a thread other than the UI
	 * thread, so those that touch views go through runOnUiThread. The methods that start
	 * activities, route pages or hand out the token first check isKKUrlOrInternalChannel.
	 */
	private class JavaScriptInterface {
		
		/**
		 * Returns null while a login is needed. Otherwise it returns the userinfo map as JSON,
		 * without the token for hosts outside ServerUrl.
		 */
		@JavascriptInterface
		public String getUserInfo() {
			// json格式
			String info = null;
			//登录
			if (CommonSetting.getInstance().needsLoginPrompt() == false)
				info = getJsonUserinfo();
			DebugLog.info(TAG, "userInfo available=" + (info != null));
			return info;
		}

		@JavascriptInterface
		public int getVersionCode() {
			return AppUtils.getVersionCode();
		}

		@JavascriptInterface
		public void inviteFriendRegister(String result) {
			AppUtils.copyToClipboard(result);
		}

		@JavascriptInterface
		public void notify(String resultInfo) {
			DebugLog.info(TAG, "resultInfo="+resultInfo);
		}

		/**
		 * A negative amount is stored as 0 current money. The call also makes the activity's
		 * result RESULT_OK and sets roomConnect true on later room Intents.
		 */
		@JavascriptInterface
		public void onTicketPurchased(final int money) {
			DebugLog.warn(TAG, "onTicketPurchased:" + money);
			CommonSetting.getInstance().setCurrentMoney((long) Math.max(money, 0));
			isBuyTicketState = true;
			mRc = RESULT_OK;
			setResult(RESULT_OK);
		}

		/**
		 * Empty content cancels the share. The invites flag compares the activity's own shareTitle
		 * field, not the shareTitle parameter.
		 */
		@JavascriptInterface
		public void sharePage(final String shareTitle, final String content, final String shareUrl, final String imageUrl) {
			DebugLog.info(TAG, "content="+content + ",shareUrl=" + shareUrl + ",title=" + shareTitle +",imageUrl="+imageUrl);
			if(TextUtils.isEmpty(content))
			{
				DebugLog.info(TAG, "error share context is empty");
				return;
			}
			runOnUiThread(()->{
				mSharePoper.setTag(mPageName);
				AppUtils.showPopupMenuWithFlag(
						ActionWebview.this,mSharePoper,shareTitle,content, shareUrl, imageUrl, ActionWebview.this.shareTitle.equals(ResUtil.getStringByKey("kk_my_invites")));
			});
		}

		/**
		 * Switches the WebView to a hardware layer on the UI thread; onCreate starts it with no
		 * layer.
		 */
		@JavascriptInterface
		public void openHardware() {
			runOnUiThread(() -> {
			if (Build.VERSION.SDK_INT >= 11 && webView != null) {
				DebugLog.info(TAG, "close hardware");
				webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
			});
		}

		/**
		 * Works only on pages whose host is a ServerUrl host. It opens an activity named by its
		 * fully qualified class name. Each key and value pair where both are non-empty becomes an
		 * extra: a Long when the value parses as one, otherwise a String. For example, keys
		 * [roomId, from] with values [88, h5] give roomId=88L and from=h5. Keys past the end of
		 * values are skipped.
		 */
		@JavascriptInterface
		public void startCustomActivity(String packageName,
										String[] keys, String[] values) {
			if (!isKKUrlOrInternalChannel())
				return;
			Intent intent = null;
			try {
				intent = new Intent(ActionWebview.this,
						Class.forName(packageName));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			if (keys != null && keys.length > 0 && values != null) {
				for (int i = 0; i < keys.length; i++) {
					if (i < values.length && !TextUtils.isEmpty(keys[i])
							&& !TextUtils.isEmpty(values[i])) {

						try {
							intent.putExtra(keys[i], Long.valueOf(values[i]));
						} catch (Exception e) {
							intent.putExtra(keys[i], values[i]);
						}
					}
				}
			}
			startActivity(intent);
			customActivityStarted = true;
		}



		@SuppressLint("DefaultLocale")
		@JavascriptInterface
		public void startVideo(String videoaddres) {
			DebugLog.info(TAG, "startVideo videoAddress = " + videoaddres);
			if (videoaddres == null)
				return;
			startSystemPlay(videoaddres);
		}

		@JavascriptInterface
		public void complete(boolean isSuccess) {
			if (isSuccess)
				DebugLog.info(TAG, "comment success");
			else
				DebugLog.info(TAG, "comment failed//");
			finish();
		}

		@JavascriptInterface
		public void start1v1() {
			AppUtils.handleNoNetwork(ActionWebview.this);
		}

		@JavascriptInterface
		public void notifyWhatsapp(String vs, String title) {
			AppUtils.shareToWhatsApp(ActionWebview.this, vs, title);
		}

		@JavascriptInterface
		public void startLiveRoom() {
			finish();
		}
		
		@JavascriptInterface
		public void backTo1v1() {
			EventBus2.getInstance().post(new MessageEvent(-65469));
			finish();
		}

		/**
		 * Passes targetUrl to ARouter for in-app navigation, but only from pages on ServerUrl
		 * hosts.
		 */
		@JavascriptInterface
		public void routeViewPage(String targetUrl) {
			if (TextUtils.isEmpty(targetUrl) || !isKKUrlOrInternalChannel()) return;
			ARouter.getInstance().build(Uri.parse(targetUrl)).navigation();
		}
	}

	/**
	 * Registered as gameAPIJava. Replies reach the page as javascript: URLs that call gameAPIJS,
	 * an object the page has to define. Each posted Runnable checks webView for null, since
	 * onDestroy sets it to null.
	 */
	class GameInterface {

		private GameInterface() {
		}
		
		@JavascriptInterface
		public void registerGame(int gameId) {
			DebugLog.info(TAG, "registerGame id = "+gameId);
			MessageEvent messageEvent = new MessageEvent(2012, 0L, gameId, null, null, null);
			EventBus2.getInstance().post(messageEvent);

		}

		@JavascriptInterface
		public void heartBeatInterval() {

		}
		
		/**
		 * Does nothing unless both message and title are non-empty. A type of toast shows only a
		 * short toast. Any other type shows a dialog with two buttons. When oneButton is 1, the
		 * cancel label ignores cancelString and falls back to kk_cancel. The positive button
		 * finishes the activity for type back, and otherwise calls functionString with state 1.
		 * The negative button calls functionString with state 0. enabled 1 stops touches outside
		 * the dialog from cancelling it.
		 */
		@JavascriptInterface
		public void alert(final String message, final String title,
				final int oneButton, final int enabled, final String functionString ,final String functionParam, 
				final String type, final String sureString, final String cancelString) {
			DebugLog.info(TAG, "message = " + message + ",title = " + title
					+ ",oneButton = " + oneButton
					+ ",enabled = " + enabled
					+ ",functionString = " + functionString
					+ ",functionParam = " + functionParam
					+ ",sureString = " + sureString
					+ ",cancelString = " + cancelString);
			if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(title)) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(webView == null){
							return;
						}
						if (!TextUtils.isEmpty(type) && type.equals("toast")) {
							if (!TextUtils.isEmpty(message)) {
								AppUtils.showShortToastCompat(ActionWebview.this, message);
							}
						} else {

							String sureContent = cancelString;
							if (1 == oneButton) {
								sureContent = null;
							}
						
							String sureText = TextUtils.isEmpty(sureString) ? getString(R.string.kk_know)
									: sureString;
							String cancelText = TextUtils.isEmpty(sureContent) ? getString(R.string.kk_cancel)
									: sureContent;

							KkDialog.KkDialogBuilder kkDialogBuilder = new KkDialog.KkDialogBuilder(
									ActionWebview.this);
							kkDialogBuilder.setCancelOnTouchOutside(false);

							kkDialogBuilder.setTitle(title);// 标题
							kkDialogBuilder.setMessage(message);// 信息
							// 按钮
							kkDialogBuilder.setPositiveButton(sureText,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
															int which) {
											if (!TextUtils.isEmpty(type) && type.equals("back")) {
												finish();
											} else {
												loadErrorJsUrl( functionString ,functionParam, 1);
												dialog.dismiss();
											}
										}
									});
							kkDialogBuilder.setNegativeButton(cancelText ,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            loadErrorJsUrl( functionString ,functionParam, 0);
                                            dialog.dismiss();
                                        }
                                    });
							kkDialogBuilder.build();
							if (1 == enabled )
									kkDialogBuilder.setCancelOnTouchOutside(false);
							else
									kkDialogBuilder.setCancelOnTouchOutside(true);

							kkDialogBuilder.show();
						}
					}
				});
			}else {
				DebugLog.debug(TAG, "title="+title+",message="+message);
			}
		}
		
		/**
		 * An isLoading of 1 covers the page with the spinner and, if given, the message. Any other
		 * value shows the page.
		 */
		@JavascriptInterface
		public void loading(final int isLoading, final String message, final String functionString) {
			DebugLog.info(TAG, "isLoading="+isLoading+",message="+message);
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(webView == null){
						return;
					}
					if (1 == isLoading) {
						hideWebView();
						if (!TextUtils.isEmpty(message)) {
							mLoadingText.setText(message);
						}
					} else {
						showWebView();
					}
				}
			});
		}
		
		/**
		 * Only keys that resetUserInfo already stored are replaced, so a page cannot add entries
		 * to the map. Separately, each recognised key is also written to CommonSetting, with
		 * numbers parsed and bad values logged. currentMoney also posts a 10091 event, and vipType
		 * sets the room level.
		 */
		@JavascriptInterface
		public void setProperty(final String key, final String data) {
			DebugLog.info(TAG, "key="+key+",value="+data);
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (TextUtils.isEmpty(key) || TextUtils.isEmpty(data)) {
                        return ;
                    }
					// Uses the same monitor as getJsonUserinfo and resetUserInfo.
					synchronized (ActionWebview.this) {
					if (userinfo.containsKey(key)) {
                        userinfo.remove(key);
                        userinfo.put(key, data);
                    }
					}
					
					if (key.equals("sex")) {
                        try {
                            CommonSetting.getInstance().setSex(Integer.valueOf(data));
                        } catch (Exception e) {
                            DebugLog.info(TAG, "js return value error:" + data);
                        }
                    }
					if (key.equals("nickName")) {
                        CommonSetting.getInstance().setNickName(data);
                    }
					if (key.equals("currentMoney")) {
                        try {
                            CommonSetting.getInstance().setCurrentMoney(Long.valueOf(data));
                            EventBus2.getInstance().post(new MessageEvent(10091, 0L, 0, null, null, null));
                        } catch (Exception e) {
                            DebugLog.info(TAG, "js return value error:" + data);
                        }
                    }
					if (key.equals("currentGold")) {
                        try {
                            CommonSetting.getInstance().setCurrentGold(Long.valueOf(data));
                        } catch (Exception e) {
                            DebugLog.info(TAG, "js return value error:" + data);
                        }
                    }
					if (key.equals("richLv")) {
                        try {
                            CommonSetting.getInstance().setRichLevel(Integer.valueOf(data));
                        } catch (Exception e) {
                            DebugLog.info(TAG, "js return value error:" + data);
                        }
                    }
					if (key.equals("vipType")) {
                        try {
                            CommonSetting.getInstance().setRoomLevel(Integer.valueOf(data));
                        } catch (Exception e) {
                            DebugLog.info(TAG, "js return value error:" + data);
                        }
                    }
				}
			});
		}
		
		/**
		 * Sends one value back through gameAPIJS.dataProperty as a JSON string with key and data.
		 * A key missing from the map gets no reply at all. On hosts outside ServerUrl, a request
		 * for the token also gets no reply.
		 */
		@JavascriptInterface
		public void getProperty(final String key) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(webView == null){
						return;
					}
					DebugLog.info(TAG, "key="+key);
					if (TextUtils.isEmpty(key)) {
                        return ;
                    }
					if (!userinfo.containsKey(key) || (TOKEN.equals(key) && !isKKUrlOrInternalChannel())) {
                        return ;
                    }
					String data = userinfo.get(key);
					String jsUrl = "javascript:gameAPIJS.dataProperty('{\"key\":\""+key+"\",\"data\":\""+data+"\"}')";
					// 不记录取值本身，其中可能含有 token
					DebugLog.info(TAG, "loadJsUrl key="+key);
					webView.loadUrl(jsUrl); 
				}
			});
		}
		
		/**
		 * With no network (a network type code of 0 or less), the page's gameAPIJS.connectFailed
		 * is called on the UI thread. Otherwise the raw JSON is posted as a 2014 MessageEvent.
		 */
		@JavascriptInterface
		public void sendMessage(final String jsonObject) {
			DebugLog.info(TAG, "sendMessage = "+jsonObject );
			if (AppUtils.getNetworkTypeCode(ActionWebview.this) <= 0) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (webView == null) {
							return;
						}
						String jsUrl = "javascript:gameAPIJS.connectFailed()";
						webView.loadUrl(jsUrl);
					}
				});
			} else {
				MessageEvent messageEvent = new MessageEvent(2014, 0L, 0, jsonObject, null, null);
				EventBus2.getInstance().post(messageEvent);
			}
		}
	}

	/**
	 * Puts message inside single quotes as the argument of gameAPIJS.onMessage. Because it calls
	 * webView.loadUrl, it needs a live webView and the UI thread.
	 */
	private void onMessage(String message) {
		DebugLog.info(TAG, "onMessage ="+ message);
		String jsUrl = "javascript:gameAPIJS.onMessage('" + message + "')";
		DebugLog.info(TAG, "loadJsUrl =" + jsUrl);
		webView.loadUrl(jsUrl);
	}

	private class ProgressChromeClient extends WebChromeClient {

		/**
		 * Ignores requests to show a custom view.
		 */
		@Override
		public void onShowCustomView(View paramView,
				CustomViewCallback paramCustomViewCallback) {
		}

		/**
		 * From progress 74 up, the page is shown, and a non-empty page title replaces shareTitle
		 * and the title bar text. Below 74 the loading views return. The update is posted to
		 * mHandler, so it runs after this callback has returned.
		 */
		@Override
		public void onProgressChanged(final WebView view, final int progress) {
			synchronized (lock) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						DebugLog.info(TAG, "onProgressChanged->" + progress);
						if(webView == null){
							return;
						}
						if (mHTopProgressBar != null) {
							mHTopProgressBar.setProgress(progress);

							mHTopProgressBar.invalidate();

						}
						if (progress >= 74) {
                            if(!TextUtils.isEmpty(view.getTitle())){
                                shareTitle= view.getTitle();
                                initTitleBar(shareTitle);
                            }
                            showWebView();
                        }else {
                            hideWebView();
                        }
					}
				});
				super.onProgressChanged(view, progress);
			}
		}
	}

	/**
	 * Each change depends on the current visibility, so repeating the call at every progress step
	 * changes nothing once the views match. A WebView set to GONE stays GONE.
	 */
	private void showWebView() {
		if (webView.getVisibility() == View.INVISIBLE)
			webView.setVisibility(View.VISIBLE);
		if (mCenterProgressBar.getVisibility() == View.VISIBLE)
			mCenterProgressBar.setVisibility(View.GONE);
		if (mLoadingText.getVisibility() == View.VISIBLE)
			mLoadingText.setVisibility(View.GONE);
		if (mHTopProgressBar.getVisibility() == View.VISIBLE)
			mHTopProgressBar.setVisibility(View.GONE);
	}

	/**
	 * A View that is INVISIBLE instead of GONE is left as it is, except for the top bar, which is
	 * made visible from any state.
	 */
	private void hideWebView() {
		if (webView.getVisibility() == View.VISIBLE)
			webView.setVisibility(View.INVISIBLE);
		if (mCenterProgressBar.getVisibility() == View.GONE)
			mCenterProgressBar.setVisibility(View.VISIBLE);
		if (mLoadingText.getVisibility() == View.GONE)
			mLoadingText.setVisibility(View.VISIBLE);
		if (mHTopProgressBar.getVisibility() != View.VISIBLE)
			mHTopProgressBar.setVisibility(View.VISIBLE);
	}
	/**
	 * Judges only msUrl's host against ServerUrl. Since msUrl follows navigation, moving to
	 * another host stops getJsonUserinfo from giving out the token and stops the restricted bridge
	 * calls.
	 */
	private boolean isKKUrlOrInternalChannel() {
		return isKKUrl(msUrl);
	}

	/** A page of the app's own servers: its host is one that ServerUrl names. */
	public static boolean isKKUrl(String url) {
		String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
		for (ServerUrl server : ServerUrl.values()) {
			if (host != null && host.equalsIgnoreCase(Uri.parse(server.getUrl()).getHost()))
				return true;
		}
		return false;
	}
	/** Activity Life ******************************************************************************/
	private Handler mHandler = new Handler();
	/**
	 * Steps must stay in this order: ARouter injection, then rereading the extras, then the
	 * layout. titleBarColor is reread with default 0, not the injected value. An empty url shows
	 * an error dialog and returns before any view setup, which leaves webView null. A room or
	 * family URL calls finish but still builds the views. The first loadUrl is then skipped by the
	 * isFinishing guard. resetUserInfo runs before that load, so the page can read user info at
	 * once.
	 */
	@Override
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "InlinedApi" })
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(ActionWebview.class.getName());
		super.onCreate(savedInstanceState);
		ARouter.getInstance().inject(this);
		titleBarColor = getIntent().getIntExtra(WEB_TITLE_BG, 0);
		setContentView(R.layout.kk_activity_action_webview);

		msUrl = getIntent().getStringExtra(WEB_URL);
		DebugLog.info(TAG, "WebView Url ==> " + msUrl);

		roomSource = getIntent().getIntExtra(KEY_ROOM_SOURCE, 1);
		
		if (TextUtils.isEmpty(msUrl)) {
			com.galmeto.kkcommon.util.AppUtils.showRoomErrorDialog(ActionWebview.this, R.string.send_request_failed);
			NBSAppInstrumentation.activityCreateEndIns();
			return;
		}
		mRoomId = getIntent().getLongExtra(KEY_ROOM_ID, 0);

		msTempUrl = msUrl;
		if(goOtherPage(msTempUrl))
		{
			this.finish();
		}

		initViews();
		
		if (Build.VERSION.SDK_INT >= 21)
            webView.getSettings().setMixedContentMode(0);
        webView.getSettings().setJavaScriptEnabled(true);
		webView.setClickable(true);
		webView.setDownloadListener(new DownloadStartListener());
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(true);

		NBSWebLoadInstrument.setWebViewClient(webView, new MyWebViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		
		webView.addJavascriptInterface(new JavaScriptInterface(), JAVA_SCRIPT_FLAG);
		webView.addJavascriptInterface(new GameInterface(), GAME_SCRIPT_FLAG);

		// 开启 DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        // 开启 Application Caches 功能
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		// 默认缓存使用
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setAppCacheMaxSize(WEB_GAME_CACH_MAX_SIZE);

		if(android.os.Build.VERSION.SDK_INT >= 11){
			webView.setLayerType(View.LAYER_TYPE_NONE, null);
		}
		try {
			// The app marker is appended to the default user agent with no separator; for example,
			// versionName 3.2 makes the string end in LiveApp Native/3.2.
			String userAgent = webView.getSettings().getUserAgentString() + "LiveApp Native/"
					+ (getPackageManager()
					.getPackageInfo(getPackageName(), 0)).versionName;
			DebugLog.info(TAG, "set useragent = " + userAgent);
			webView.getSettings().setUserAgentString(userAgent);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		resetUserInfo();
		if (!isFinishing() && !TextUtils.isEmpty(msUrl))
			webView.loadUrl(msUrl);
		// shareTitle is not null here because initViews falls back to title. An exception from the
		// lookup is absorbed, and only the invites statistic is lost.
		try{
			if(shareTitle.equals(ResUtil.getStringByKey("kk_my_invites")))
				StatisticsReporter.insertNormalPage("myinvite_page", "99");
		}catch (Exception e){}
        NBSAppInstrumentation.activityCreateEndIns();
    }
	// 重置用户信息
	private synchronized void resetUserInfo() {
		// Rebuilds the map from CommonSetting. userId is added only when positive. The token is
		// added in preview mode, or when it is non-empty and msUrl is on a ServerUrl host.
		// currentMoney is taken from getRichLevelOrDefault. setProperty can later change only the
		// keys stored here.
		userinfo.clear();
		if(CommonSetting.getInstance().getCurrentUserId()>0)
			userinfo.put(USERID, String.valueOf(CommonSetting.getInstance().getCurrentUserId()));
		if (StatisticsSwitch.isPreview || (!TextUtils.isEmpty(CommonSetting.getInstance().getToken()) && isKKUrlOrInternalChannel()))
			userinfo.put(TOKEN, CommonSetting.getInstance().getToken());
		userinfo.put(SEX, String.valueOf(CommonSetting.getInstance().getSex()));
		if(!TextUtils.isEmpty(CommonSetting.getInstance().getAvatarUrl()))
			userinfo.put(AVATARURL, CommonSetting.getInstance().getAvatarUrl());
		userinfo.put(CURRENTMONEY, String.valueOf(CommonSetting.getInstance().getRichLevelOrDefault()));
		if(!TextUtils.isEmpty(CommonSetting.getInstance().getNickName()))
			userinfo.put(NICKNAME, CommonSetting.getInstance().getNickName());
		if(!TextUtils.isEmpty(CommonSetting.getInstance().getPhoneNum()))
			userinfo.put(PHONENUMBER, CommonSetting.getInstance().getPhoneNum());
		userinfo.put(RICHLV, String.valueOf(CommonSetting.getInstance().getRichLevel()));
		userinfo.put(VIPTYPE, String.valueOf(CommonSetting.getInstance().getVipLevel()));
		userinfo.put(ISACTOR, String.valueOf(CommonSetting.getInstance().isActor()));
		userinfo.put(APPID, String.valueOf(StatisticsSwitch.environment));
		userinfo.put(CITY, String.valueOf(CommonSetting.getInstance().getCityId()));
	}

	/**
	 * Removes the WebView from its parent before destroying it, and drops the Runnables still
	 * pending on mHandler so that none runs after teardown. Setting the field to null is what the
	 * null checks in posted work look for.
	 */
	@Override
	protected void onDestroy() {
		if (webView != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.clearCache(true);
			webView.loadUrl("");
			webView.destroy();
			webView = null;
		}
        mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		msTempUrl = null;
		msUrl = null;
	}

	/**
	 * Leaves with RESULT_OK when isActivityBack holds, first logging the invites-page statistic if
	 * on that page. Otherwise it steps back in WebView history.
	 */
	@Override
	public void onBackPressed() {
		if (isActivityBack()) {
			if(!TextUtils.isEmpty(shareTitle) && shareTitle.equals( ResUtil.getStringByKey("kk_my_invites")))
				StatisticsReporter.insertNormalPage("myinvite_page", "98");
			mRc = RESULT_OK;
			setResult(RESULT_OK);
			super.onBackPressed();
		} else {
			webView.goBack();
		}
	}
	
	/**
	 * Leaves at once with RESULT_OK. It calls the superclass directly, so the WebView history
	 * check in onBackPressed is skipped.
	 */
	public void goFinish(){
		mRc = RESULT_OK;
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	
	/**
	 * 用系统播放器打开视频
	 * 
	 * @param video
	 */
	public void startSystemPlay(String video) {
		// The MIME type is video/ plus the lower-cased extension for mp4, 3gp, mov, wmv and m3u8;
		// any other ending leaves a bare video/. For example, a.MP4 gives video/mp4. If starting a
		// player fails, a play-failed toast is shown.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type = "";
		if (video.toLowerCase(Locale.getDefault()).endsWith(".mp4")) {
			type = "mp4";
		} else if (video.toLowerCase(Locale.getDefault()).endsWith(".3gp")) {
			type = "3gp";
		} else if (video.toLowerCase(Locale.getDefault()).endsWith(".mov")) {
			type = "mov";
		} else if (video.toLowerCase(Locale.getDefault()).endsWith(".wmv")) {
			type = "wmv";
		} else if (video.toLowerCase(Locale.getDefault()).endsWith(".m3u8")
				|| video.toLowerCase(Locale.getDefault()).endsWith(".m3u8")) {
			type = "m3u8";
		}
		Uri uri = Uri.parse(video);
		intent.setDataAndType(uri, "video/" + type);
		try {
			startActivity(intent);
		} catch (Exception err) {
			AppUtils.showShortToastById(R.string.kk_room_audio_play_failed);
		}
	}



	@NBSInstrumented
	private class MyWebViewClient extends NBSWebViewClient {

		/**
		 * Every page start records the URL as msUrl and fetches the share config again for it. For
		 * the exact pay URL, openPayments is called, and a false result ends handling there. In
		 * every other case goOtherPage may open a native screen, while the WebView load itself
		 * continues.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap arg2) {
			msUrl = url;
			requestShareConfig();
			DebugLog.info(TAG, "onPageStarted...");
			if (WEB_URL_PAY.equals(url) && !AppUtils.openPayments(ActionWebview.this, -1L)) {
				super.onPageStarted(view, url, arg2);
				return ;
			}
			goOtherPage(url);
			super.onPageStarted(view, url, arg2);
		}

		/**
		 * Sets the WebView to GONE, which showWebView and hideWebView never undo. The error image
		 * therefore stays for the rest of this activity.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			DebugLog.info(TAG, "onreceiveerror");
			webView.setVisibility(View.GONE);
			findViewById(R.id.web_error_image).setVisibility(View.VISIBLE);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/**
		 * Shows the primary SSL error in a dialog whose only button cancels the load. SSL_EXPIRED,
		 * for example, shows the expired message; unlisted codes keep the generic text.
		 */
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			KkDialog.KkDialogBuilder kkDialogBuilder = new KkDialog.KkDialogBuilder(ActionWebview.this);
			String message = "SSL Certificate error.";
			switch (error.getPrimaryError()) {
				case SslError.SSL_UNTRUSTED:
					message = "The certificate authority is not trusted.";
					break;
				case SslError.SSL_EXPIRED:
					message = "The certificate has expired.";
					break;
				case SslError.SSL_IDMISMATCH:
					message = "The certificate Hostname mismatch.";
					break;
				case SslError.SSL_NOTYETVALID:
					message = "The certificate is not yet valid.";
					break;
			}
			kkDialogBuilder.setTitle("SSL Certificate Error");
			kkDialogBuilder.setMessage(message);
			kkDialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
				}
			});
			kkDialogBuilder.build().show();
		}

		/**
		 * Always returns true and loads non-routed URLs itself, so every link passes through
		 * goOtherPage first. On the live room request page, the title changes to the request table
		 * label once navigation starts.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			DebugLog.info(TAG, "shouldOverrideUrlLoading...url=" + url);
			msUrl = url;
			if (!goOtherPage(url)) {
				view.loadUrl(url);
				if (TextUtils.equals(title,getString(R.string.my_liveroom_request)))
					titleTextView.setText(R.string.my_liveroom_request_table);
			}
			return true;
		}
	}

	/**
	 * Hands each download URL to whichever app handles ACTION_VIEW for it, instead of downloading
	 * inside the WebView.
	 */
	private class DownloadStartListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {

			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	private int roomSource;

	@Override
	protected void onResume() {
		// After a startCustomActivity launch, user info is rebuilt. The page is then reloaded when
		// the title is the lucky draw string, or its window.onResume is called if the page defines
		// one. The flag is then cleared, so a plain resume leaves the page alone.
		NBSAppInstrumentation.activityResumeBeginIns(ActionWebview.class.getName());
		DefaultActivityListener.pageId = "180";
		super.onResume();
		if (null != webView && customActivityStarted) {
			resetUserInfo();
			if(TextUtils.equals(title,getString(R.string.kk_room_more_game_lucky_draw))) {
				webView.loadUrl("javascript:location.reload()");
				DebugLog.info(TAG, "load js=" + "javascript:location.reload()");
			}else {
				webView.loadUrl("javascript:window.hasOwnProperty(\"onResume\") ? onResume() : void(0)");
				DebugLog.info(TAG, "load js="+"javascript:window.hasOwnProperty(\"onResume\") ? onResume() : void(0)");
			}
		}
		customActivityStarted = false;
		JSONObject data = new JSONObject();
		try {
			data.put("actyUrl", msUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        NBSAppInstrumentation.activityResumeEndIns();
	}

	/**
	 * Set in initViews and set to null in onDestroy; the null checks in posted work rely on this.
	 */
	WebView webView;

	private PopupHelper mSharePoper;

	/**
	 * Used only by onProgressChanged. It is held while the update is posted, not while the update
	 * runs.
	 */
	private Object lock = new Object();
    private String shareTitle;
    private String shareContent;
    private String shareImagUrl;
    private String shareUrl;
    private TextView shareText;
    private String mPageName;

    /**
     * Comes from the roomId extra. A positive value makes finish post the 2043 event.
     */
    private long mRoomId;

    /**
     * Requests share settings for the current msUrl on each page start. On success, the three
     * mShareConfig fields are replaced and the share button is rebuilt.
     */
    private void requestShareConfig() {
        if (TextUtils.isEmpty(msUrl)) {
            return;
        }
        TaskDispatcher.getInstance().submit(new ShareConfigTask(this, result -> {
            if (result.isSuccess()) {
                mShareConfigContent = result.getValue().content;
                mShareConfigImgUrl = result.getValue().img;
                mShareConfigUrl = result.getValue().shareUrl;
                initShareContent();
            }
        }, msUrl));
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode,ActionWebview.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(ActionWebview.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(ActionWebview.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(ActionWebview.class.getName());
		super.onStop();
	}
}
