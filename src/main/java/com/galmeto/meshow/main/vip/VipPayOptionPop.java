/*
 * Shows a bottom popup for choosing how to pay for the selected store product. Tapping the two
 * method rows sets payMethod (1 for the paypal_item row, 2 for the google_item row) and refreshes
 * the check marks. Pay now hands payMethod and selectedProduct to the callback, then dismisses.
 * The caller should set selectedProduct with setSelectedProduct before showing the popup, because
 * otherwise null is passed.
 */
package com.galmeto.meshow.main.vip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.billingclient.api.SkuDetails;
import com.galmeto.kkcommon.callback.BiCallback;
import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.sktv.R;

public class VipPayOptionPop extends BottomPopupWindow {
    private View rootView;
    private View bottomLayout;
    private ImageView paypalSelectImg;
    private ImageView googleSelectImg;
    public BiCallback<Integer, SkuDetails> payCallback;
    /**
     * Defaults to 2, so the google_item row starts checked.
     */
    private int payMethod = 2;
    public SkuDetails selectedProduct;

    @SuppressLint("ClickableViewAccessibility")
    public VipPayOptionPop(Context context, BiCallback<Integer, SkuDetails> callbak) {
        super(LayoutInflater.from(context).inflate(R.layout.kk_vip_pay_option_pop, null));
        rootView = getContentView();
        payCallback = callbak;
        initViews();
    }

    public void setSelectedProduct(SkuDetails product) {
        selectedProduct = product;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        bottomLayout = rootView.findViewById(R.id.vip_pay_option_bottom);
        // Touches above the bottom panel's top edge dismiss the popup. Returning false keeps the
        // touch going to the views underneath.
        rootView.findViewById(R.id.vip_pay_option_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int[] loca = new int[2];
                bottomLayout.getLocationOnScreen(loca);
                if(motionEvent.getRawY() < loca[1]) {
                    dismiss();
                }
                return false;
            }
        });
        paypalSelectImg = rootView.findViewById(R.id.paypal_select_img);
        googleSelectImg = rootView.findViewById(R.id.google_select_img);
        rootView.findViewById(R.id.paypal_item).setOnClickListener(view -> {
            payMethod = 1;
            updatePayMethodUi();
        });
        rootView.findViewById(R.id.google_item).setOnClickListener(view -> {
            payMethod = 2;
            updatePayMethodUi();
        });
        rootView.findViewById(R.id.pay_now_btn).setOnClickListener(view -> {
            // The callback runs before dismissal, and only if it has not been released.
            ObjectUtils.ifNotEmpty(payCallback, callback -> callback.accept(payMethod, selectedProduct));
            dismiss();
            StatisticsReporter.insertRemark("buy_vip_pay", "buy_vip_pay_now_click", new String[]{"payMethod", String.valueOf(payMethod)});
        });

        // This sets the initial check marks to match the default method, which also records one
        // method-click remark when the popup is built.
        updatePayMethodUi();
    }

    /**
     * Only values 1 and 2 change the check marks; any other value leaves them as they are and
     * records nothing.
     */
    private void updatePayMethodUi() {
        switch (payMethod) {
            case 1:
                paypalSelectImg.setSelected(true);
                googleSelectImg.setSelected(false);
                StatisticsReporter.insertRemark("buy_vip_pay", "buy_vip_pay_method_click", new String[]{"payMethod", String.valueOf(1)});
                break;
            case 2:
                paypalSelectImg.setSelected(false);
                googleSelectImg.setSelected(true);
                StatisticsReporter.insertRemark("buy_vip_pay", "buy_vip_pay_method_click", new String[]{"payMethod", String.valueOf(2)});
                break;
        }
    }

    /**
     * Clears the callback so a later Pay now tap only dismisses.
     */
    public void release() {
        payCallback = null;
    }
}
