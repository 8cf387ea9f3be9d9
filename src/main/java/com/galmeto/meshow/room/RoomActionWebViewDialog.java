/*
 * Shows a web page in a room popup and gives its scripts two JavaScript bridges. The popup host
 * calls getView, which inflates the layout, configures the WebView, registers the bridges and
 * snapshots the current user's profile into params. loadUrl does nothing until getView has run,
 * and release tears the WebView down. Page scripts call the objects named Application and
 * bannerAPIJava to read user info as JSON, copy links, open activities, share or play video;
 * bridge calls that touch views post to a main-looper handler. A progress bar shows while loading
 * and hides once progress reaches the threshold or the page finishes or fails.
 */
package com.galmeto.meshow.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.AppSettings;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RoomActionWebViewDialog implements PopContent {
	public static final String TAG = RoomActionWebViewDialog.class.getSimpleName();
	private Context context;
	private View contentView;
	private WebView webView;
	private ProgressBar progressBar;
	private View shareView;
	private View.OnClickListener shareClickListener;
	/**
	 * Filled by fillParams on each getView and read by buildUserInfoJson. It holds only string
	 * values, so every field reaches the page as a JSON string.
	 */
	private HashMap<String, String> params = new HashMap<>();
	/**
	 * Bound to the main looper so bridge methods, which WebView calls on a background thread, can
	 * change views.
	 */
	private Handler handler;
	private Object lock = new Object();
	/**
	 * Rebuilt from scratch on every bannerAPIJava getUserInfo call.
	 */
	private JSONObject userInfoJson;

	public RoomActionWebViewDialog(Context context) {
		this.context = context;
		handler = new Handler(context.getMainLooper());
	}

	@Override
	public int getWidth() {
		return WindowManager.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public int getHeight() {
		return WindowManager.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public int getAnimationStyle() {
		return R.style.KKRoomPopupShareAnimation;
	}

	@Override
	public Drawable getBackground() {
		return context.getResources().getDrawable(R.drawable.kk_bg_transparent);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View getView() {
		contentView = LayoutInflater.from(context).inflate(R.layout.kk_room_action_webview, null);
		progressBar = (ProgressBar) contentView.findViewById(R.id.kk_room_action_webview_progress);
		webView = contentView.findViewById(R.id.kk_room_action_webview);
		shareView = contentView.findViewById(R.id.kk_room_action_webview_share);
		// setMixedContentMode only exists from API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setClickable(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// These names become globals in the page, so a script calls
		// window.Application.getUserInfo() or window.bannerAPIJava.getUserInfo().
		webView.addJavascriptInterface(new BannerJsInterface(context), "bannerAPIJava");
		webView.addJavascriptInterface(new AppJsInterface(), "Application");
		NBSWebLoadInstrument.setWebViewClient(webView, new MyWebViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		// The WebView starts with no layer; it switches to a hardware layer only when a page calls
		// openHardware.
		webView.setLayerType(View.LAYER_TYPE_NONE, null);
		// The listener is read at click time, so setShareClickListener works whether it is called
		// before or after getView.
		shareView.setOnClickListener(v -> {
			if (shareClickListener != null) {
				shareClickListener.onClick(v);
			}
		});
		// The profile is captured here, so Application.getUserInfo does not see later profile
		// changes until getView runs again.
		fillParams();
		return contentView;
	}

	@Override
	public boolean isFocusable() {
		return false;
	}

	public void setShareClickListener(View.OnClickListener listener) {
		shareClickListener = listener;
	}

	@Override
	public void release() {
		destroyWebView();
	}

	/**
	 * Copies each params entry into a fresh JSONObject. With empty params the result is "{}".
	 */
	private String buildUserInfoJson() {
		JSONObject j = new JSONObject();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> next = iterator.next();
			try {
				j.put(next.getKey(), next.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		DebugLog.info(TAG, "json info=" + j.toString());
		return j.toString();
	}

	private void fillParams() {
		// Clearing first drops keys from an earlier call. For example, an avatarUrl that has since
		// become empty is no longer sent.
		params.clear();
		// The userId key is added only for a positive id. A logged-out value of 0 leaves the key
		// out.
		if (CommonSetting.getInstance().getCurrentUserId() > 0) {
            params.put("userId", String.valueOf(CommonSetting.getInstance().getCurrentUserId()));
        }

		// In preview the token is added even when it is empty; otherwise only a non-empty token is
		// sent.
		if (StatisticsSwitch.isPreview || !TextUtils.isEmpty(CommonSetting.getInstance().getToken())) {
            params.put("token", CommonSetting.getInstance().getToken());
        }

		params.put("sex", String.valueOf(CommonSetting.getInstance().getGender()));

		if (!TextUtils.isEmpty(CommonSetting.getInstance().getAvatarUrl())) {
            params.put("avatarUrl", CommonSetting.getInstance().getAvatarUrl());
        }

		params.put("currentMoney", String.valueOf(CommonSetting.getInstance().getRichLevelOrDefault()));

		if (!TextUtils.isEmpty(CommonSetting.getInstance().getNickName())) {
            params.put("nickName", CommonSetting.getInstance().getNickName());
        }

		if (!TextUtils.isEmpty(CommonSetting.getInstance().getPhoneNum())) {
            params.put("phoneNumber", CommonSetting.getInstance().getPhoneNum());
        }

		params.put("richLv", String.valueOf(CommonSetting.getInstance().getRichLevel()));

		params.put("vipType", String.valueOf(AppSettings.getInstance().getVipType()));

		params.put("isActor", String.valueOf(AppSettings.getInstance().isActor()));

		params.put("appId", String.valueOf(StatisticsSwitch.environment));
	}

	/**
	 * Picks the MIME subtype from the URL's ending, ignoring case. For example, "clip.MP4" becomes
	 * "video/mp4".
	 */
	public void playVideo(String videoUrl) {
		Intent i = new Intent(android.content.Intent.ACTION_VIEW);
		String type = "";
		if (videoUrl.toLowerCase(Locale.getDefault()).endsWith(".mp4")) {
			type = "mp4";
		} else if (videoUrl.toLowerCase(Locale.getDefault()).endsWith(".3gp")) {
			type = "3gp";
		} else if (videoUrl.toLowerCase(Locale.getDefault()).endsWith(".mov")) {
			type = "mov";
		} else if (videoUrl.toLowerCase(Locale.getDefault()).endsWith(".wmv")) {
			type = "wmv";
		} else if (videoUrl.toLowerCase(Locale.getDefault()).endsWith(".m3u8")) {
			type = "m3u8";
		}
		// An unmatched ending such as ".avi" leaves type empty, so the MIME type is just "video/".
		i.setDataAndType(Uri.parse(videoUrl), "video/" + type);
		// If no installed app handles the intent, startActivity throws and a play-failed toast is
		// shown.
		try {
			context.startActivity(i);
		} catch (Exception e) {
			AppUtils.showToastCompat(context, R.string.kk_room_audio_play_failed);
		}
	}

	/**
	 * Exposed to the page as window.Application.
	 */
	private class AppJsInterface {
		@JavascriptInterface
		public String getUserInfo() {
			String json = null;
			if (!CommonSetting.getInstance().needsLoginPrompt()) {
				json = buildUserInfoJson();
			}

			DebugLog.info(TAG, "userInfo==" + json);
			return json;
		}

		@JavascriptInterface
		public void complete(boolean res) {
			if (res) {
				DebugLog.info(TAG, "comment success");
			} else {
				DebugLog.info(TAG, "comment failed//");
			}
		}

		@JavascriptInterface
		public void inviteFriendRegister(String link) {
			AppUtils.copyToClipboard(link);
		}

		@JavascriptInterface
		public void notify(String jsonResult) {
			DebugLog.info(TAG, "resultInfo=" + jsonResult);
		}

		@JavascriptInterface
		public void openHardware() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				DebugLog.info(TAG, "close hardware");
				// setLayerType must run on the UI thread, and this method is called on a WebView
				// background thread.
				handler.post(() -> webView.setLayerType(View.LAYER_TYPE_HARDWARE, null));
			}
		}

		@JavascriptInterface
		public void startCustomActivity(String className, String[] keys, String[] values) {
			Intent intent;
			try {
				intent = new Intent(context, Class.forName(className));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			// Keys and values are paired by index. A key with no matching value, or a pair with an
			// empty key or value, is skipped.
			if (keys != null && keys.length > 0 && values != null) {
				for (int i = 0; i < keys.length; i++) {
					if (i < values.length && !TextUtils.isEmpty(keys[i])
							&& !TextUtils.isEmpty(values[i])) {
						try {
							// Numeric strings become long extras. For example, "42" becomes 42L,
							// while "abc" throws NumberFormatException and is put as the string
							// "abc".
							intent.putExtra(keys[i], Long.valueOf(values[i]));
						} catch (Exception e) {
							intent.putExtra(keys[i], values[i]);
						}
					}

				}
			}
			context.startActivity(intent);
		}

		@JavascriptInterface
		@SuppressLint("DefaultLocale")
		public void startVideo(String videoAddress) {
			DebugLog.info(TAG, "startVideo videoAddress = " + videoAddress);
			if (videoAddress == null) {
                return;
            }
			playVideo(videoAddress);
		}
	}

	/**
	 * Does nothing if getView never ran. It stops loading and clears state before calling destroy,
	 * since the WebView cannot be used after destroy.
	 */
	public void destroyWebView() {
		if (webView == null) {
            return;
        }
		webView.stopLoading();
		webView.clearFormData();
		webView.clearAnimation();
		webView.clearDisappearingChildren();
		webView.clearHistory();
		webView.destroyDrawingCache();
		webView.destroy();
	}

	@Override
	public int getXOffset() {
		return 0;
	}

	@Override
	public int getYOffset() {
		return 0;
	}

	/**
	 * Switches between the progress bar and the page as loading advances.
	 */
	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			synchronized (lock) {
				// At a progress of 60 the bar shows and the page is INVISIBLE, so it keeps its
				// layout space. At 74 or more the bar is gone and the page is visible.
				handler.post(() -> {
					if (newProgress >= 74) {
						progressBar.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
					} else {
						progressBar.setVisibility(View.VISIBLE);
						webView.setVisibility(View.INVISIBLE);
					}
				});
				super.onProgressChanged(view, newProgress);
			}
		}
	}

	@NBSInstrumented
	private class MyWebViewClient extends NBSWebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the link itself, and nothing here
			// loads it instead. Links clicked in the page therefore do not navigate; only loadUrl
			// changes the page.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// WebViewClient callbacks run on the UI thread, so the bar is changed directly without
			// the handler.
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			DebugLog.info(TAG, "onReceivedSslError...");
			KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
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

			builder.setTitle("SSL Certificate Error");
			builder.setMessage(message);
			builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
				}
			});
			builder.create().show();
		}
	}

    @NBSInstrumented
    private class BannerJsInterface {
		/**
		 * Shadows the outer context but receives the same object in getView. goToActivityWeb and
		 * startCustomActivity use the outer field explicitly.
		 */
		private Context context;

		BannerJsInterface(Context c) {
			context = c;
		}

		@JavascriptInterface
		public String getUserInfo() {

            if (CommonSetting.getInstance().needsLoginPrompt()) {
                return "";
            }

			userInfoJson = new JSONObject();
			try {
				if (AppSettings.getInstance().getUserId() > 0) {
					userInfoJson.put("userId", CommonSetting.getInstance().getCurrentUserId());
				}
				if (StatisticsSwitch.isPreview || !TextUtils.isEmpty(AppSettings.getInstance().getToken())) {
					userInfoJson.put("token", AppSettings.getInstance().getToken());
				}
				userInfoJson.put("sex", String.valueOf(AppSettings.getInstance().getGender()));
				if (!TextUtils.isEmpty(AppSettings.getInstance().getSelfAvatarUrl())) {
					userInfoJson.put("avatarUrl", AppSettings.getInstance().getSelfAvatarUrl());
				}
				userInfoJson.put("currentMoney", String.valueOf(AppSettings.getInstance().getMoney()));
				if (!TextUtils.isEmpty(AppSettings.getInstance().getNickName())) {
					userInfoJson.put("nickName", AppSettings.getInstance().getNickName());
				}
				if (!TextUtils.isEmpty(AppSettings.getInstance().getPhoneNumber())) {
					userInfoJson.put("phoneNumber", AppSettings.getInstance().getPhoneNumber());
				}
				userInfoJson.put("richLv", String.valueOf(AppSettings.getInstance().getRichLevel()));
				userInfoJson.put("vipType", String.valueOf(AppSettings.getInstance().getVipType()));
				userInfoJson.put("isActor", String.valueOf(AppSettings.getInstance().isActor()));
				userInfoJson.put("appId", String.valueOf(StatisticsSwitch.environment));
				userInfoJson.put("isStealth", String.valueOf(CommonSetting.getInstance().isStealth()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return !(userInfoJson instanceof JSONObject) ? userInfoJson.toString() : NBSJSONObjectInstrumentation.toString(userInfoJson);
		}

		@JavascriptInterface
		public void goToActivityWeb(String title, String url) {
			// An empty or null url is ignored.
			if (TextUtils.isEmpty(url)) {
                return;
            }

			Intent intent = new Intent(RoomActionWebViewDialog.this.context, ActionWebview.class);
			intent.putExtra("url", url);
			// With no title, the activity falls back to the activity_notify string.
			if (TextUtils.isEmpty(title)) {
				intent.putExtra("title", RoomActionWebViewDialog.this.context.getString(R.string.activity_notify));
			} else {
				intent.putExtra("title", title);
			}
			RoomActionWebViewDialog.this.context.startActivity(intent);
		}

		@JavascriptInterface
		public void notifyWhatsapp(String shortText, String longText) {
			AppUtils.shareToWhatsApp(context, shortText, longText);
		}

		@JavascriptInterface
		public void inviteFriendRegister(String link) {
			AppUtils.copyToClipboard(link);

		}

		@JavascriptInterface
		public void onTicketPurchased(int wantCount) {
			// Negative counts are clamped, so -3 is stored as 0.
			wantCount = Math.max(wantCount, 0);
			AppSettings.getInstance().updateTicketCount((long) wantCount);
		}

		@JavascriptInterface
		public void openHardware() {
			// The layer change is posted to the UI thread, as in Application.openHardware.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && webView != null) {
				handler.post(() -> webView.setLayerType(View.LAYER_TYPE_HARDWARE, null));
			}
		}

		@JavascriptInterface
		public void startCustomActivity(String className, String[] keys, String[] values) {
			Intent intent;
			try {
				intent = new Intent(RoomActionWebViewDialog.this.context, Class.forName(className));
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
			RoomActionWebViewDialog.this.context.startActivity(intent);
		}

		@JavascriptInterface
		@SuppressLint("DefaultLocale")
		public void startVideo(String videoAddress) {
			if (videoAddress == null) {
                return;
            }
			playVideo(videoAddress);
		}

		@JavascriptInterface
		public void showNativeToast(String content) {
			AppUtils.showLongToast(content);
		}
	}

	/**
	 * Does nothing before getView has created the WebView.
	 */
	public void loadUrl(String url) {
		if (webView == null) {
            return;
        }
		webView.loadUrl(url);
	}
	
}
