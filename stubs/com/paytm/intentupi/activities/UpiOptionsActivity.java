// Stand-in for the Paytm UPI intent SDK's app chooser: looks up the installed apps that take the
// upi:// payment link and hands it to them through the system chooser; with none installed it
// reports the error to the payment listener. Either way it closes.
package com.paytm.intentupi.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.upi.UpiSdk;
import app.upi.callback.ErrorCode;
import app.upi.callback.PaymentListener;

public class UpiOptionsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String payload = getIntent().getStringExtra("data");
        String type = getIntent().getStringExtra("type");
        PaymentListener listener = UpiSdk.getInstance().getListener();
        Intent pay = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(payload)));
        if (!TextUtils.isEmpty(type)) {
            pay.setPackage(type);
        }
        if (TextUtils.isEmpty(payload) || getPackageManager().queryIntentActivities(pay, 0).isEmpty()) {
            if (listener != null) {
                listener.onError(ErrorCode.UNKNOWN_ERROR, "No UPI app found");
            }
        } else {
            startActivity(TextUtils.isEmpty(type) ? Intent.createChooser(pay, "Pay with") : pay);
            if (listener != null) {
                listener.onStarted();
            }
        }
        finish();
    }
}
