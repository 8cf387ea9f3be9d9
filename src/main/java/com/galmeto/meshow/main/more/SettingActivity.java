/*
 * Shows the settings screen and wires each row to an action: opening sub-screens, checking for
 * updates, clearing the cache, editing messaging limits, opening payment settlement info and
 * logging out. Logout follows one of two paths that meet in onEvent. With no session token, a
 * LogoutTask clears local session state in the background and then posts event 10001025 through
 * the handler. Otherwise a server logout is requested, and its result arrives as the same event.
 * When that event carries result code 0, the handler runs clearUserData, which calls finishAll and
 * opens login. The activity registers with EventBus2 in onCreate, and onDestroy unregisters it and
 * tears down the handler, the cache-size task and the progress dialog.
 */
package com.galmeto.meshow.main.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.ActorPaymentModifyNotice;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.sns.parser.AppVersionParser;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.AbnormalLoginParam;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.UpdateManager;
import com.galmeto.meshow.main.accountbind.AccountBindActivity;
import com.galmeto.meshow.main.hiredtalent.settle.SettleInfoActivity;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.request.RoomPageRequest2;
import com.galmeto.meshow.room.mode.TransferManager;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;
import com.galmeto.statistics.StatisticsManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.lang.ref.WeakReference;

@NBSInstrumented
public class SettingActivity extends BaseActivity implements EventBus2.CountryListener {

	private final String logTag = SettingActivity.class.getSimpleName();

	private TextView curVersionText;
	private ImageView newVersionImage;
	private RelativeLayout loginView;
	private View roomAnimView;
	private View countBindView;
	private TextView clearCacheSizeText;
	private ProgressBar clearCacheProgressBar;
	private View imSettingView;
	private View lineImView;
	private TextView imLimitText;
	private KkProgressDialog progressDialog;
	private String userId;
	/**
	 * Kept so the clear-cache flow and onDestroy can cancel a size count that is still running. It
	 * stays null when the stored size is shown instead.
	 */
	private AsyncTask cacheSizeTask;
	private View languageSettingView;
	private View wageSettleInfoView;
	private View wageSettlePointView;
	/**
	 * Set only when the user taps the check-version row on this screen, so onEvent ignores event
	 * 10007002 results started elsewhere. It is cleared once a result has been handled.
	 */
	private boolean checkingVersion = false;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					// 本地退出
					new LogoutTask(SettingActivity.this).execute();
					break;
				case 1:
					clearUserData();
					break;
				case 3:
					EventBus2.getInstance().post(new MessageEvent(10001025,0,0,null,null,null));
					break;
				default:
					break;
			}

			super.handleMessage(msg);
		}
	};
	
	/**
	 * Finds each row of the layout and attaches its click handler. It must run after
	 * setContentView and before onCreate or onResume use the fields it assigns. Rows that need the
	 * network first require getNetworkTypeCode above 0; otherwise they show a no-network toast.
	 */
	private void initViews(){
		initTitleBar(getString(R.string.menu_setting_text), new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				StatisticsReporter.reportEvent(SettingActivity.this, "160", "98");
				NBSActionInstrumentation.onClickEventExit();
			}
		}, null);
		
		curVersionText = (TextView) findViewById(R.id.cur_version);
		newVersionImage = (ImageView)findViewById(R.id.new_version_image);
		
		countBindView = findViewById(R.id.count_bind);
		countBindView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				NBSActionInstrumentation.onClickEventEnter(arg0, this);
				if(AppUtils.getNetworkTypeCode(SettingActivity.this) > 0){
					// Third-party logins cannot bind accounts here, so only a hint toast is shown.
					if (AppSettings.getInstance().isThirdPartyLogin()) {
						AppUtils.showShortToastCompat(SettingActivity.this,
								getString(R.string.login_dialog_hint));
					} else {
						Intent intent = new Intent(SettingActivity.this, AccountBindActivity.class);
						// Uses request code 10; a RESULT_OK reply makes onActivityResult finish
						// this screen.
						startActivityForResult(intent, 10);
						StatisticsReporter.reportEvent(SettingActivity.this, "160", "16003");
					}
				}else {
					AppUtils.showShortToastById(R.string.kk_error_no_network);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		roomAnimView = findViewById(R.id.room_anim);
		roomAnimView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				NBSActionInstrumentation.onClickEventEnter(arg0, this);
				Intent intent = new Intent(SettingActivity.this, RoomAnimationSet.class);
				startActivity(intent);
				StatisticsReporter.reportEvent(SettingActivity.this, "160", "16004");
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		// 消息通知
		findViewById(R.id.notify_setting).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent notifySettingIntent = new Intent(SettingActivity.this, NotifySettingActivity.class);
				startActivity(notifySettingIntent);
				StatisticsReporter.reportEvent(SettingActivity.this, "160", "16005");
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		findViewById(R.id.faq_ly).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if(AppUtils.getNetworkTypeCode(SettingActivity.this) > 0){
					Intent intent =  new Intent(SettingActivity.this, ActionWebview.class);
					intent.putExtra("url", AppUtils.replaceDomain(ServerUrl.FEEDBACK_FAQ.getUrl()));
					intent.putExtra("title", ResUtil.getString3(R.string.kk_feed_back_faq));
					startActivity(intent);
				}else {
					AppUtils.showShortToastById(R.string.kk_error_no_network);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		

		// 手动检查版本，API 14 以下不提供
		if (AppUtils.isSpecialCarrier() || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			findViewById(R.id.check_version).setVisibility(View.GONE);
		} else {
			findViewById(R.id.check_version).setVisibility(View.VISIBLE);
			findViewById(R.id.check_version).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					if (AppUtils.getNetworkTypeCode(SettingActivity.this) > 0) {
						AppUtils.showToastCompat(SettingActivity.this,
								R.string.loading_check_soft);
						// The result comes back later as event 10007002, and the flag set next
						// lets onEvent accept it.
						UpdateManager.getInstance().checkVersion(true, SettingActivity.this);
						checkingVersion = true;
						StatisticsReporter.reportEvent(SettingActivity.this, "160", "16007");
					} else {
						AppUtils.showToastCompat(SettingActivity.this, R.string.kk_error_no_network);
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}

		findViewById(R.id.about_view).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (AppUtils.getNetworkTypeCode(SettingActivity.this) > 0) {
					Intent aboutIntent = new Intent(SettingActivity.this, AboutActivity.class);
					startActivity(aboutIntent);
					StatisticsReporter.reportEvent(SettingActivity.this, "160", "16008");
				} else {
					AppUtils.showShortToastById(R.string.kk_error_no_network);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		loginView = (RelativeLayout) findViewById(R.id.login_view);
		// 清除缓存
		clearCacheProgressBar = (ProgressBar) findViewById(R.id.clear_cache_progress_bar);
		clearCacheSizeText = (TextView) findViewById(R.id.clear_cache_size);
		// A stale cached size is recomputed in the background, and the progress bar stays visible
		// until CacheSizeTask delivers a result. Otherwise the stored size string is shown at
		// once.
		if(AppSettings.getInstance().isCacheStale()){
			cacheSizeTask = new CacheSizeTask(this).execute();
		}else{
			clearCacheProgressBar.setVisibility(View.GONE);
			clearCacheSizeText.setText(AppSettings.getInstance().getCacheSize());
		}
		
		// 设置
		imSettingView = findViewById(R.id.im_setting);
		lineImView = findViewById(R.id.line_im);
		imLimitText = (TextView) findViewById(R.id.im_limit_text);
		imSettingView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if(AppUtils.getNetworkTypeCode(SettingActivity.this) > 0){
					Intent intent = new Intent(SettingActivity.this, ImSettingActivity.class);
					// Uses request code 1; onActivityResult reads the chosen messaging limits from
					// the reply.
					startActivityForResult(intent, 1);
					StatisticsReporter.reportEvent(SettingActivity.this, "160", "16008");
				} else {
					AppUtils.showShortToastById(R.string.kk_error_no_network);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		languageSettingView = findViewById(R.id.language_setting);
		languageSettingView.setOnClickListener(v -> {
			startActivity(new Intent(this, SetLanguageActivity.class));
			StatisticsReporter.reportEvent("160", "set_language_click");
		});

		// Third-party logins hide the binding and messaging rows; onResume repeats this for the
		// bind and messaging rows.
		if (AppSettings.getInstance().isThirdPartyLogin()) {
			countBindView.setVisibility(View.GONE);
			imSettingView.setVisibility(View.GONE);
			lineImView.setVisibility(View.GONE);
			findViewById(R.id.line1).setVisibility(View.GONE);
		}

		findViewById(R.id.kk_review_us_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				AppUtils.openAppStore();
				AppUtils.requestAssetRefresh(SettingActivity.this, 10000023);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		findViewById(R.id.kk_jump_fb_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				AppUtils.openFacebookPage(SettingActivity.this);
				AppUtils.requestAssetRefresh(SettingActivity.this, 10000031);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		wageSettleInfoView = findViewById(R.id.kk_wage_settle_info);
		wageSettlePointView = findViewById(R.id.kk_wage_settle_point);
		wageSettleInfoView.setOnClickListener(v -> {
			openSettleInfo();
		});
	}
	
	/**
	 * Does nothing when no dialog exists or it is already hidden. This lets both logout paths and
	 * the cache flow call it without checking first.
	 */
	private void dismissProgressDialog() {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Final step of logout, reached through handler message 1 once event 10001025 reports code 0.
	 * It drops the stored items, posts events 2007 and 2035, requests a guest user and sends
	 * statistics. It then calls finishAll and opens the login screen last.
	 */
	private void clearUserData() {
		AppSettings.getInstance().setItems(null);

		EventBus2.getInstance().post(new MessageEvent(2007,0,0,null,null,null));
		EventBus2.getInstance().post(new MessageEvent(2035,0,0,null,null,null));
		HttpManager2.getInstance().getMobileGuestUser();

		StatisticsManager.getInstance().sendDataOnLogout();
		
		KKCommonApplication.getInstance().finishAll();
		
		AppUtils.openLogin(SettingActivity.this);
	}
	
	/** 退出 */
    private void logout() {
        // 没有会话时直接在本地退出
        if (TextUtils.isEmpty(AppSettings.getInstance().getSessionToken())) {
            // Goes through the handler rather than starting LogoutTask here, so the task starts
            // from a message on the handler's thread.
            Message m = handler.obtainMessage(2);
            handler.sendMessage(m);
        } else {
            // The dialog stays up until onEvent receives event 10001025, which dismisses it
            // whatever the result code.
            showProgressDialog(getString(R.string.more_setting_logout_ing));
            HttpManager2.getInstance().logout();
        }
	}

	/**
	 * Non-owners get a tip toast and stay on this screen. For owners, the change dot is hidden
	 * before opening. Request code 36 makes onActivityResult re-query the notice on RESULT_OK.
	 */
	private void openSettleInfo() {
		StatisticsReporter.reportEvent("160", "payment_info_click");
		if (!CommonSetting.getInstance().isCurrentRoomOwnerStatus()) {
			AppUtils.showShortToastById(R.string.kk_official_option_tip);
			StatisticsReporter.reportEvent("160", "show_not_sign_talent_alert");
			return;
		}
		wageSettlePointView.setVisibility(View.GONE);
		startActivityForResult(new Intent(this, SettleInfoActivity.class), 36);
	}

	/**
	 * 刷新结算信息跳转入口可见性
	 */
	private void refreshSettleInfoVisibility() {
		// The row is shown only for current room owners. For them the payment-change notice is
		// fetched, and the dot appears only when status is 1. For example, status 0 or a failed
		// request leaves the dot hidden.
		if (CommonSetting.getInstance().isCurrentRoomOwnerStatus()) {
			wageSettleInfoView.setVisibility(View.VISIBLE);
			/*
			 收款信息更改提醒
			 */
			ApiManager.getInstance().getActorPaymentModifyNotice(new ApiCallback<ActorPaymentModifyNotice>() {
				@Override
				public void onSuccess(ActorPaymentModifyNotice notice) {
					// The callback arrives after the request returns, so the view field is checked
					// before use.
					if (wageSettlePointView != null) {
						wageSettlePointView.setVisibility(notice.status == 1 ? View.VISIBLE : View.GONE);
					}
					if (notice.status == 1) {
						StatisticsReporter.reportEvent("160", "payment_info_changed_notice");
					}
				}

				@Override
				public void onError(long code, String err) {
					if (wageSettlePointView != null) {
						wageSettlePointView.setVisibility(View.GONE);
					}
				}
			});
		} else {
			wageSettleInfoView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
	}
	
	/**
	 * Takes a View to fit the click-handler signature; no listener in initViews calls it.
	 * Confirming deletes the cache off the UI thread behind a non-cancelable dialog and reports
	 * event 16010. Cancelling only closes the dialog.
	 */
	public void clearCacheDialog(View v){
		AppUtils.showDialogFull(this, null, getString(R.string.clear_cache_dlg_text), getString(R.string.more_setting_clear_cach),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						AppUtils.clearCache(SettingActivity.this);
						return null;
					}
					
					@Override
					protected void onPreExecute() {
						showProgressDialog(getString(R.string.more_setting_clear_caching));
						// A size count still running could otherwise finish after the clear and
						// overwrite the label with the old size.
						if(cacheSizeTask != null && cacheSizeTask.getStatus() != Status.FINISHED){
							cacheSizeTask.cancel(true);
							cacheSizeTask = null;
						}
					}
					
					@Override
					protected void onPostExecute(Void result) {
                        // If the activity was destroyed during deletion, its views and dialog are
                        // left untouched.
                        if (!AppUtils.isActivityAlive(SettingActivity.this)) {
                            return;
                        }
						dismissProgressDialog();
						AppUtils.showShortToastById(R.string.clear_cache_success);
						// The new size is formatFileSize(0) rather than a measured value. It is
						// stored so the next visit shows it without recounting, unless the cache
						// is marked stale.
						String cacheSize = AppUtils.formatFileSize(0);
						AppSettings.getInstance().setCacheSize(cacheSize);
						clearCacheProgressBar.setVisibility(View.GONE);
						clearCacheSizeText.setText(cacheSize);
					}
				}.execute();
				
				StatisticsReporter.reportEvent(SettingActivity.this, "160", "16010");
			}
		},getString(R.string.kk_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		},false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
		super.onActivityResult(requestCode, resultCode, returnIntent);
		DebugLog.verbose(logTag, "llll on activity result");

        // Only RESULT_OK replies act; a cancelled sub-screen changes nothing here.
        if (resultCode != RESULT_OK)
            return;
		switch (requestCode) {
			case 10:
				finish();
				break;
			case 1: {
				// Each of the three extras defaults to 1 when the reply lacks it.
				int type = returnIntent.getIntExtra("im_setting_type", 1);
				int actorlevel = returnIntent.getIntExtra("im_setting_limit_actor_level", 1);
				int richlevel = returnIntent.getIntExtra("im_setting_limit_rich_level", 1);
				// A request is sent only if at least one of the three values differs from what is
				// stored. For example, stored type 3 with levels 5 and 2, and an identical reply,
				// sends nothing.
				boolean imIsChanged = type != AppSettings.getInstance().getImSettingType() || actorlevel != AppSettings.getInstance().getImSettingLimitActorLevel() || richlevel != AppSettings.getInstance().getImSettingLimitRichLevel();
				if (imIsChanged) {
					// Levels are sent to the server only for type 3. For example, type 2 with
					// levels 5 and 2 sends 0 and 0, yet all three reply values are saved on
					// success.
					TaskDispatcher.getInstance().submit(new RoomPageRequest2(this, type, type == 3 ? actorlevel : 0, type == 3 ? richlevel : 0,
							result -> {
								if (result.isSuccess()) {
									AppSettings.getInstance().setImSettingType(type);
									AppSettings.getInstance().setImSettingLimitActorLevel(actorlevel);
									AppSettings.getInstance().setImSettingLimitRichLevel(richlevel);
									// The label follows the saved type; a type outside 1 to 3
									// leaves the label as it was.
									int currentImSettingType = AppSettings.getInstance().getImSettingType();
									switch (currentImSettingType) {
										case 1:
											imLimitText.setText(R.string.more_setting_im_all);
											break;
										case 2:
											imLimitText.setText(R.string.more_setting_im_attention);
											break;
										case 3:
											imLimitText.setText(R.string.more_setting_im_limit);
											break;
										default:
											break;
									}
								}
							}));
				}
			}
			break;
			case 36:
				// Returning from settlement info re-checks owner status and the change notice.
				refreshSettleInfoVisibility();
				break;
		}
	}

	/**
	 * Finishes directly instead of calling super, and reports event 97. The title-bar back button
	 * reports 98 instead.
	 */
	@Override
	public void onBackPressed() {
		finish();
		StatisticsReporter.reportEvent(this, "160", "97");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(SettingActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_more_setting);
		initViews();
		// The returned id is kept for unregistering in onDestroy. Registering after initViews
		// means events find the view fields already assigned.
		userId = EventBus2.getInstance().register(this);
		String newVersionText ;
		// The header shows the pending new version name when one is known, and otherwise the
		// installed version name. For example, with no update it reads the current-version label
		// followed by getVersionName.
		if (AppSettings.getInstance().hasNewVersion()) {
			newVersionImage.setVisibility(View.VISIBLE);
			newVersionText = getString(R.string.more_setting_new_version) + AppSettings.getInstance().getNewVersionName();
		} else {
			newVersionImage.setVisibility(View.INVISIBLE);
			newVersionText = getString(R.string.more_setting_cur_version) + UpdateManager.getVersionName(this);
		}
		curVersionText.setText(newVersionText);
		refreshSettleInfoVisibility();
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
    @Override  
    public void onDestroy() {
        if (handler != null) {
            // Drops queued messages, so no pending LogoutTask start or clearUserData runs after
            // the screen is gone.
            handler.removeCallbacksAndMessages(null);
        }
        if(cacheSizeTask != null){
        	cacheSizeTask.cancel(true);
        	cacheSizeTask = null;
        }
        if (progressDialog != null) {
        	progressDialog.dismiss();
        }
        super.onDestroy();  
        // Unregisters after super.onDestroy, and nulls the id so unregister runs at most once.
        if (userId != null) {
			EventBus2.getInstance().unregister(userId);
			userId = null;
		}
    }
    
	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(SettingActivity.class.getName());
		super.onResume();

		// With a third-party login, resuming sends the user to the login screen instead of
		// enabling the logout row. Otherwise the row is shown and wired to logout, and its
		// listener is reattached on every resume.
		if (AppSettings.getInstance().isThirdPartyLogin()){
			AppUtils.openLogin(SettingActivity.this);
		}else{
			loginView.setVisibility(View.VISIBLE);
			loginView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					logout();
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}

		if (AppSettings.getInstance().isThirdPartyLogin()){
            countBindView.setVisibility(View.GONE);
			// hasPassWord is only logged here and changes no behaviour.
			DebugLog.info(logTag, "godeye !!hasPassWord=" + AppSettings.getInstance().hasPassWord());
		    imSettingView.setVisibility(View.GONE);
            lineImView.setVisibility(View.GONE);
		}
		StatisticsReporter.reportEvent(this, "160", "99");
		NBSAppInstrumentation.activityResumeEndIns();
	}

	/**
	 * Each call creates a new dialog and replaces the field, so dismissProgressDialog reaches only
	 * the latest one.
	 */
	private void showProgressDialog(String msg) {
		progressDialog = new KkProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	/**
	 * Non-static inner task that clears transfer state, the stored session and settings off the UI
	 * thread, then hands off through handler message 3. The dialog shown in onPreExecute is
	 * dismissed both in onPostExecute and by onEvent.
	 */
	class LogoutTask extends AsyncTask<Void, Integer, Integer> {

		LogoutTask(Context context) {

		}

		@Override
		protected Integer doInBackground(Void... params) {
			DebugLog.verbose(logTag, "==============logout_111111");
            TransferManager.getInstance().clear();
			AppSettings.getInstance().clearSession();
            AppSettings.getInstance().reset();

			// Sent from the background thread; the handler then posts event 10001025 on its own
			// thread.
			handler.obtainMessage(3).sendToTarget();
			return null;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(getString(R.string.more_setting_logout_ing));
		}

		@Override
		protected void onPostExecute(Integer result) {
            if (!AppUtils.isActivityAlive(SettingActivity.this)) {
                return;
            }
			dismissProgressDialog();
		}
	}
	
	/**
	 * Events 10001013, 40000021 and 40000022 are handled the same way. Result 402101 calls
	 * openSafeLogin with the event data, but only when this screen is on top. Result 0 shows the
	 * bind row.
	 */
	@Override
	public void onEvent(MessageEvent event) {
		switch (event.getEventType()) {
			case 10001013:
			case 40000021:
			case 40000022:
				long rc = event.getResultCode();
				if (rc == 402101L) {
                    if (AppUtils.isTopActivity(this)) {
                        RoomUtils.openSafeLogin(this, (AbnormalLoginParam) event.getData());
                    }
				} else if (rc == 0) {
					countBindView.setVisibility(View.VISIBLE);
				}

				break;
			case 10001025:
				DebugLog.info(logTag, "HTTP_LOGOUT rc = "
						+ event.getResultCode());
				// The dialog is dismissed for every result code, but user data is cleared only on
				// code 0.
				dismissProgressDialog();
				rc = event.getResultCode();
				if (rc == 0) {
					// clearUserData runs as a separate handler message after this dispatch
					// returns.
					handler.obtainMessage(1).sendToTarget();
					if (AppSettings.getInstance().isThirdPartyLogin()) {
						countBindView.setVisibility(View.GONE);
					}
					AppSettings.getInstance().setFirstLoginShowFirstPayment(true);
					StatisticsReporter.reportEvent(this, "160", "16009");
				}
				break;
			case 10007002:
				// Drops version results that were not started from this screen's button.
				if (!checkingVersion) {
					return;
				}
				checkingVersion = false;
				DebugLog.info(logTag, "check version rc=" + event.getResultCode());
				UpdateManager.getInstance().handleVersionResult(this, event.getResultCode(), (AppVersionParser) event.getData());
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode,SettingActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static and holding only a weak reference, so a pending size count does not keep a finished
	 * activity in memory. A null result after an exception leaves the progress bar showing and the
	 * stored size unchanged.
	 */
	static class CacheSizeTask extends AsyncTask<Void, Void, String> {

		private final WeakReference<SettingActivity> activityRef;

		public CacheSizeTask(SettingActivity activity) {
			activityRef = new WeakReference<SettingActivity>(activity);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				return AppUtils.getCacheSize(activityRef.get());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			SettingActivity activity = activityRef.get();
			// The activity may have been collected while the count ran, in which case the result
			// is discarded.
			if (activity == null) {
				return;
			}
            if (!AppUtils.isActivityAlive(activity)) {
                return;
            }
			if (result != null) {
				activityRef.get().clearCacheProgressBar.setVisibility(View.GONE);
				activityRef.get().clearCacheSizeText.setText(result);
				AppSettings.getInstance().setCacheSize(result);
			}
		}
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(SettingActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SettingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SettingActivity.class.getName());
        super.onStop();
    }
}
