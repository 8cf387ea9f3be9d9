/*
 * Runs a Google Play in-app coin purchase on top of BasePaymentActivity's views and order helpers.
 * BillingManager is created in onCreate with paymentListener. When setup finishes, the code makes
 * sure the product list is loaded, queries "inapp" sku details, sorts them and shows them through
 * GoodsListAdapter. Tapping a product records the coin amount and creates an order. The listener
 * callbacks then drive the progress messages, verification retries and consumption, and end with
 * queryPayResult for the stored order number. selectedSku and orderNumber are the state shared
 * between the click handler and these callbacks.
 */
package com.galmeto.fillmoney.googlepay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.galmeto.fillmoney.BasePaymentActivity;
import com.galmeto.fillmoney.billing.BillingManager;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkfillmoney.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@NBSInstrumented
public class GooglePayActivity extends BasePaymentActivity {
	private Handler handler;

	private SpannableString titleSpannable;
	/**
	 * Taken from the launching intent; any value above zero hides the top-up-for-user section.
	 */
	private int rewardId;
	/**
	 * Defaults to the signed-in user when the intent names none.
	 */
	private long topUpUserId;
	private String topUpUserName;
	/**
	 * Set by onOrderCreated and read back when consumption succeeds.
	 */
	private String orderNumber;

	public static final String TAG = GooglePayActivity.class.getSimpleName();
	private BillingManager paymentHelper;

	private GoodsListAdapter goodsAdapter;

	private List<SkuDetails> skuList = new ArrayList<>();
	private SkuDetails selectedSku = null;

	private BillingManager.BillingListener paymentListener = new BillingManager.BillingListener() {
		@Override
		public void onPurchaseVerifyFailed(Purchase l) {
			showRetryDialog(l);
		}

		@Override
		public void onSetupFinished() {
			// Skus are queried only when the product list is present; if it is empty, it is loaded
			// first.
			if (paymentHelper.getProducts() != null && paymentHelper.getProducts().size() != 0) {
				loadDeviceInfo();
			} else {
				paymentHelper.loadProducts( () -> {
					loadDeviceInfo();
				});
			}
		}

		@Override
		public void onPayFailed() {
			showError(getString(R.string.goopay_failed_error));
		}

		@Override
		public void onShowFailPage() {
			openFailPage();
		}

		@Override
		public void onPurchaseCanceled() {
			dismissDialog();
		}

		@Override
		public void onPurchaseStopped() {
			dismissDialog();
		}

		@Override
		public void onError(String errorMsg) {
			showError(errorMsg);
		}

		@Override
		public void onOrderCreated(String s) {
			dismissDialog();
			orderNumber = s;
			showProgress(getString(R.string.kk_payment_startpay));
		}

		@Override
		public void onPurchaseAborted() {
			dismissDialog();
			selectedSku = null;
		}

		@Override
		public void onBillingError(int responseCode) {
			showBillingError(responseCode);
		}


		@Override
		public void onPurchasesUpdated(List<Purchase> purchases) {
			// Purchases are handled only when the product list is loaded; if it is empty, it is
			// loaded first.
			if (paymentHelper.getProducts() != null && paymentHelper.getProducts().size() != 0) {
				paymentHelper.handlePurchases(purchases);
			} else {
				paymentHelper.loadProducts( () -> paymentHelper.handlePurchases(purchases));
			}
		}

		@Override
		public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
			DebugLog.info(TAG, "onSkuDetailsResponse billingResult = " + billingResult + " skuDetailsList = " + skuDetailsList);
			// Code 0 is the Play Billing OK response; any other result leaves the current list as
			// it is.
			if (billingResult.getResponseCode() == 0 ) {
				skuList.clear();
				skuList.addAll(skuDetailsList);

				Comparator<SkuDetails> comparator = new Comparator<SkuDetails>() {
					@Override
					public int compare(SkuDetails o1, SkuDetails o2) {
						// Products are ordered ascending by the number PurchaseVerifier derives
						// from each sku; e.g. values 3, 1, 2 are listed as 1, 2, 3.
						long order1 = PurchaseVerifier.parseOrderNumber(o1);
						long order2 = PurchaseVerifier.parseOrderNumber(o2);
						if (order1 > order2) {
							return 1;
						} else if (order1 == order2) {
							return 0;
						}
						return -1;
					}
				};
				if(skuList !=null && skuList.size() > 0){
					Collections.sort(skuList, comparator);
					// The list view is built only when at least one product came back; an empty
					// response leaves the loading view showing.
					refreshBalance();
				}
			}
		}

		@Override
		public void onConsumeResponse(String orderNumber, BillingResult result) {
			dismissDialog();
			if (result.getResponseCode() == 0) {
				DebugLog.verbose(TAG, "Consumption successful. Provisioning.");
				GooglePayActivity.this.setUserName(topUpUserName);
				// Uses the order number saved by onOrderCreated, not this callback's orderNumber
				// argument.
				queryPayResult(roomId, GooglePayActivity.this.orderNumber);
			} else {
				showBillingError(result.getResponseCode());
				dismissDialog();
				AppUtils.showToastCompat(GooglePayActivity.this, R.string.payment_unknown_error);
			}
			// Cleared on both outcomes, so the next tap starts from no selection.
			selectedSku = null;
		}

		@Override
		public void onPurchaseAcknowledged(BillingResult result) {

		}

		@Override
		public void onServiceDisconnected() {

		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.verbose(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(GooglePayActivity.class.getName());
		super.onCreate(savedInstanceState);
		handler = new Handler();
		rewardId = getIntent().getIntExtra("rewardId",0);
		// Extra keys are case-sensitive, so "TopUPUserId" must match the sender's spelling
		// exactly.
		topUpUserId = getIntent().getLongExtra("TopUPUserId",
				CommonSetting.getInstance().getCurrentUserId());
		topUpUserName = getIntent().getStringExtra("TopUpUserName");
		initViews();

		DebugLog.verbose(TAG, "Creating IAB helper.");

		paymentHelper = new BillingManager(paymentListener);

		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDialog();
		DebugLog.verbose(TAG, "Destroying helper.");
		if (paymentHelper != null)
			paymentHelper.destroy();
		// Drops any pending posts so none of them run after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	@Override
	protected void initViews() {
		super.initViews();
		initTitleBar(R.string.kk_google_wallet);
		if (rewardId > 0) {
			topUpLayout.setVisibility(View.GONE);
		} else {
			topUpLayout.setVisibility(View.VISIBLE);
			titleSpannable = new SpannableString(getString(R.string.kk_Activate_Account_, topUpUserName));
			// highlight the user name at the end of the text
			int typefaceStart = titleSpannable.length() - (topUpUserName != null ? topUpUserName.length() : 0);
			if (!TextUtils.isEmpty(topUpUserName) && titleSpannable.length() > typefaceStart) {
				titleSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kk_333333)), typefaceStart, titleSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				topUpName.setText(titleSpannable);
			}
		}
	}

	//充值金额的加载
	private void loadDeviceInfo() {
		DebugLog.info(TAG, "querySkuDetails");
		// Nothing is queried when there are no sku ids, so the loading view stays up.
		List<String> skuList  = paymentHelper.getSkuIds();
		if(skuList != null && skuList.size() > 0)
			paymentHelper.querySkuDetails("inapp", skuList);
	}

	void refreshBalance() {
		DebugLog.verbose(TAG, "get gods list suc, update UI");
		loadingView.setVisibility(View.GONE);
		// A new adapter is made on every refresh, which also binds the click listener to the
		// freshly inflated rows.
		goodsAdapter = new GoodsListAdapter(this);
		listView.setVisibility(View.VISIBLE);
		goodsAdapter.setGoods(skuList);
		goodsAdapter.setClickListener(goodsClickListener);
		listView.setAdapter(goodsAdapter);
	}

	private void showBillingError(int responseCode) {
		showError(getString(R.string.goopay_failed_error));
	}

	private View.OnClickListener goodsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v, this);
			// Clicks from views without a product tag are ignored.
			if (v.getTag(R.string.goopay_buybtn_tag) == null) {
				NBSActionInstrumentation.onClickEventExit();
				return;
			}
			SkuDetails skuDetail = (SkuDetails) v.getTag(R.string.goopay_buybtn_tag);
			DebugLog.verbose(TAG, "begin."+skuDetail.getPrice());
			selectedSku = skuDetail;
			// The coin amount is the title's first word with commas removed, e.g. "1,200 Coins"
			// gives 1200; a title that does not start with a number throws NumberFormatException.
			setPayResult(Integer.parseInt(selectedSku.getTitle().split(" ")[0].replace(",", "")), PurchaseVerifier.parseOrderNumber(selectedSku));
			showProgress(getString(R.string.payment_getting_order));
			ObjectUtils.ifNotEmpty(paymentHelper, helper -> helper.createOrder(GooglePayActivity.this, GooglePayActivity.this.selectedSku, rewardId, roomId, topUpUserId));
			NBSActionInstrumentation.onClickEventExit();
		}
	};

	/**
	 * Only the coin amount is kept, in the inherited xiubiAmount field.
	 */
	protected void setPayResult(int amount, int productId) {
		this.xiubiAmount = amount;
	}

	private void verifyPurchase(Purchase purchase) {
		showProgress(getString(R.string.kk_payment_google_verify_pay));
		ObjectUtils.ifNotEmpty(paymentHelper, helper -> helper.verifyPurchase(purchase));
	}

	/**
	 * Shown when verification fails; its button closes the dialog and verifies the same purchase
	 * again behind a progress message.
	 */
	private void showRetryDialog(Purchase retryPurchase) {
		AppUtils.showRetryDialog(this, getString(R.string.kk_retry), null, null, new AppUtils.RetryListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showProgress(getString(R.string.kk_paymoney_wait));
				verifyPurchase(retryPurchase);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode,GooglePayActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(GooglePayActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume(){
		NBSAppInstrumentation.activityResumeBeginIns(GooglePayActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart(){
		NBSApplicationStateMonitor.getInstance().activityStarted(GooglePayActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(GooglePayActivity.class.getName());
		super.onStop();
	}
}
