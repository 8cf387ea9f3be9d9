/*
 * Shows a modal first-recharge prompt with three buttons: one opens payment, one opens a details
 * web page, and one closes the prompt. show() builds a fresh dialog and wires the buttons through
 * bindViews. Every closing path in the class goes through dismiss(), which also tells the optional
 * listener.
 */
package com.galmeto.meshow.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.room.FlagCallback;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class FirstRechargeDialog {
	private Context context;
	private Dialog dialog;

	private View rechargeButton;
	private View closeButton;
	private View detailsButton;

	/**
	 * Notified by dismiss() after a showing dialog closes; while null, nobody is told.
	 */
	private DismissListener listener;

	public FirstRechargeDialog(Context context, int type, long money) {
		this.context = context;
	}

	public interface DismissListener {
		void onDismiss();
	}

	private View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			NBSActionInstrumentation.onClickEventEnter(view, this);
			FirstRechargeDialog.this.dismiss();
			NBSActionInstrumentation.onClickEventExit();
		}
	};

	private View.OnClickListener detailsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			NBSActionInstrumentation.onClickEventEnter(view, this);
			// Opens the in-app web view with the activity page address and a localized title as
			// extras; the dialog stays open behind it.
			Intent intent = new Intent(context, ActionWebview.class);
			intent.putExtra("url", "http://www.liveroom.example/activity_/play_1955_m");
			intent.putExtra("title", context.getString(R.string.activity_notify));
			context.startActivity(intent);
			NBSActionInstrumentation.onClickEventExit();
		}
	};

	private View.OnClickListener rechargeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			NBSActionInstrumentation.onClickEventEnter(view, this);
			onRechargeClicked();
			NBSActionInstrumentation.onClickEventExit();
		}
	};

	private void onRechargeClicked() {
		AppUtils.openPaymentNoRoom(context);
		// Only a context that implements FlagCallback learns that recharge was chosen; other
		// contexts just get the payment screen.
		if (context instanceof FlagCallback) {
			((FlagCallback) context).onFlag(true);
		}
		dismiss();
	}

	@SuppressLint("InflateParams")
	public void show() {

		// A new Dialog and view are built on each call, so each show starts from a freshly
		// inflated layout and replaces the stored reference.
		dialog = new Dialog(context, R.style.Theme_KKDialog);
		dialog.setCanceledOnTouchOutside(false);
		View v = LayoutInflater.from(context).inflate(R.layout.kk_first_recharge_dialog, null);
		bindViews(v);
		dialog.setContentView(v);
		dialog.show();
	}

	public void dismiss() {

		// The showing check makes repeat calls harmless: after the first call, dialog is null, so
		// the listener fires at most once per shown dialog.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
			if (listener != null) listener.onDismiss();
		}
	}

	private void bindViews(View view) {

		// The inflated layout must contain all three ids, because each result is used without a
		// null check.
		rechargeButton = view.findViewById(R.id.go_to_recharge);
		closeButton = view.findViewById(R.id.dialog_close);
		detailsButton = view.findViewById(R.id.see_details);

		rechargeButton.setOnClickListener(rechargeClickListener);
		closeButton.setOnClickListener(closeClickListener);
		detailsButton.setOnClickListener(detailsClickListener);

	}
}
