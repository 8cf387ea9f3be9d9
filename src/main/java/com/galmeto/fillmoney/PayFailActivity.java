package com.galmeto.fillmoney;

import android.os.Bundle;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkfillmoney.R;

/**
 * Result page of a top-up the store or the server did not confirm: says the payment failed; OK
 * closes it.
 */
public class PayFailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_charge_fail_layout);
        initTitleBar(R.string.kk_charge_result);
        ((TextView) findViewById(R.id.kk_pay_fail_tip)).setText(R.string.kk_pay_failed);
        TextView ok = findViewById(R.id.kk_pay_fail_ok);
        ok.setText(R.string.kk_ok);
        ok.setOnClickListener(v -> finish());
    }
}
