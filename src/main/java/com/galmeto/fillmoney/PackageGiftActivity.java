package com.galmeto.fillmoney;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkfillmoney.R;

/**
 * The recharge packages with their gifts and whether each was received. "Win now" goes back to
 * the top-up screen to charge at least the package's amount.
 */
public class PackageGiftActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_pay);
        initTitleBar(R.string.kk_package_tip);
        ChargePackageAdapter adapter = new ChargePackageAdapter(this);
        adapter.setClickListener(v -> {
            AppUtils.showShortToast(getString(R.string.kk_package_w, String.valueOf(v.getTag())));
            finish();
        });
        ListView list = findViewById(R.id.listview);
        list.setAdapter(adapter);
        if (adapter.getCount() == 0) {
            list.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.loading)).setText(R.string.kk_load_failed);
        }
    }
}
