/*
 * Watches the broadcast sent when system dialogs close and reacts when its reason is the home key
 * or the recent-apps key. init stores the context and builds the intent filter, so it must run
 * before register. register creates one receiver lazily and registers it at most once until
 * unregister removes it. For each matching reason the receiver submits a request with a fixed id
 * to CallbackRegistry and then calls the listener if one is set.
 */
package com.galmeto.kkcommon.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;

public class HomeKeyWatcher {

	public static HomeKeyWatcher getInstance() {
		if (instance == null) {
			instance = new HomeKeyWatcher();
		}
		return instance;
	}

	private static HomeKeyWatcher instance;
	private HomeKeyListener listener;

	private Context context;
	private IntentFilter filter;
	private boolean registered = false;
	private SystemDialogReceiver receiver;

	public HomeKeyWatcher() {
	}

	public void unregister() {
		if (registered && receiver != null) {
			context.unregisterReceiver(receiver);
			registered = false;
		}
	}

	public void init(Context ctx) {
		context = ctx;
		filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void register() {
		if (!registered) {
			if (receiver == null) {
				receiver = new SystemDialogReceiver();
			}
			context.registerReceiver(receiver, filter);
			registered = true;
		}
	}

	class SystemDialogReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra("reason");
				// A missing reason extra or any value other than "homekey" and "recentapps" is
				// ignored: nothing is submitted and the listener is not called.
				if (reason != null) {
					if (reason.equals("homekey")) {
						CallbackRegistry.getInstance().submitTask(new BaseRequest() {

							@Override
							public int getRequestId() {
								return -65536 + 51;
							}

						});
						if (listener != null) {
							listener.onHomeKey();
						}
					} else if (reason.equals("recentapps")) {
						CallbackRegistry.getInstance().submitTask(new BaseRequest() {

							@Override
							public int getRequestId() {
								return -65536 + 52;
							}

						});
						if (listener != null) {
							listener.onRecentApps();
						}
					}
				}
			}
		}
	}

	public interface HomeKeyListener {
		void onRecentApps();

		void onHomeKey();
	}
}
