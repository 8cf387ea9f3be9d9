package com.galmeto.fillmoney;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.fillmoney.adapter.GoodsAdapter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.bean.SkuInfo;
import com.galmeto.kkcommon.okhttp.bean.SkuListInfo;
import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetSkuListReq;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkfillmoney.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods of one payment method: lists the amounts the backend sells for it (FuncTag 10005034, up
 * to the method's upLimit); a tap pays that amount through PayUtilActivity, and a paid order
 * returns RESULT_OK with its "adminOrderNo" to the top-up screen.
 */
public class GoodsActivity extends BasePaymentActivity {

    private static final int PAY_REQUEST = 19;

    private ConfigEntry payment;
    private int rewardId;
    private long topUpUserId;
    private String topUpUserName;
    private GoodsAdapter goodsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payment = (ConfigEntry) getIntent().getSerializableExtra("payment");
        if (payment == null) {
            finish();
            return;
        }
        rewardId = getIntent().getIntExtra("rewardId", 0);
        topUpUserId = getIntent().getLongExtra("TopUPUserId", CommonSetting.getInstance().getCurrentUserId());
        topUpUserName = getIntent().getStringExtra("TopUpUserName");
        setUserName(topUpUserName);
        initTitleBar(payment.paymentName);
        if (rewardId <= 0 && !TextUtils.isEmpty(topUpUserName)) {
            topUpLayout.setVisibility(View.VISIBLE);
            topUpName.setText(getString(R.string.kk_Activate_Account_, topUpUserName));
        }
        goodsAdapter = new GoodsAdapter(this, payment);
        goodsAdapter.setOnItemClickListener(v -> pay((Integer) v.getTag(R.string.paypal_buybtn_tag)));
        listView.setAdapter(goodsAdapter);
        loadingView.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.kk_loading);
        TaskDispatcher.getInstance().submit(new GetSkuListReq(payment.paymentMode, parser -> showGoods(parser.isSuccess() ? parser.getValue() : null)));
    }

    private void showGoods(SkuListInfo info) {
        if (isFinishing()) {
            return;
        }
        List<Integer> amounts = new ArrayList<>();
        if (info != null && info.productList != null) {
            for (SkuInfo sku : info.productList) {
                if (sku.productPrice > 0 && (payment.upLimit <= 0 || sku.productPrice <= payment.upLimit)) {
                    amounts.add(sku.productPrice);
                }
            }
        }
        if (amounts.isEmpty()) {
            showError(getString(R.string.kk_load_failed));
            return;
        }
        loadingView.setVisibility(View.GONE);
        loadingText.setText("");
        goodsAdapter.setItems(amounts);
        goodsAdapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);
    }

    private void pay(int amount) {
        xiubiAmount = (long) amount * payment.paymentRate;
        Intent intent = new Intent(this, PayUtilActivity.class);
        intent.putExtra("payment", payment);
        intent.putExtra("sku", amount);
        intent.putExtra("rewardId", rewardId);
        intent.putExtra("userId", topUpUserId);
        intent.putExtra("fromUserName", topUpUserName);
        intent.putExtra("reqCode", PAY_REQUEST);
        startActivityForResult(intent, PAY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAY_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
