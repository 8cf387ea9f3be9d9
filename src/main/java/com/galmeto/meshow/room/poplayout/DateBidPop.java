/*
 * Bid popup for a date seat: lets the user raise or lower a price in steps and submit it for a
 * seat. getView inflates the layout once and calls initViews, which reads the sponsor data and
 * wires the minus, plus, text watcher and confirm handlers. The confirm button passes the seat
 * number and the typed price to a BidListener set through setListener. The hosting code also
 * drives a spacer view through setKeyboardHeight and hide, which need getView to have run first
 * because keyboardView is only found there.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.ExtendedStats;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.dateseat.SponsorHelper;

public class DateBidPop implements PopContent {

    private View rootView;
    private Context context;
    private PopupHelper popHost;
    private TextView plusButton;
    private TextView minusButton;
    private TextView currentPriceText;
    private EditText editText;
    private TextView keyboardView;
    private View confirmButton;
    private ExtendedStats bidInfo;

    public DateBidPop(Context context, PopupHelper popupHelper) {
        this.context = context;
        this.popHost = popupHelper;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView() {
        // The layout is inflated only once; later calls return the same rootView until release
        // clears it.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_date_bid_pop, null);
            keyboardView = rootView.findViewById(R.id.keyboard_view);
            minusButton = rootView.findViewById(R.id.minus);
            plusButton = rootView.findViewById(R.id.plus);
            currentPriceText = rootView.findViewById(R.id.current_price);
            editText = rootView.findViewById(R.id.edit);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            confirmButton = rootView.findViewById(R.id.confirm);
            initViews();
        }

        return rootView;
    }

    public void initViews() {


        // With no sponsor data the method returns early, so no click or text listeners are
        // attached and the fields keep their layout defaults.
        bidInfo = SponsorHelper.getSponsor();
        if (bidInfo == null) {
            return;
        }


        currentPriceText.setText(bidInfo.currentPrice + "");
        minusButton.setText("-" + bidInfo.priceStep);
        plusButton.setText("+" + bidInfo.priceStep);
        // The starting bid is one step above the current price; for example, a current price of
        // 100 and a step of 10 put 110 in the field. This runs before the watcher is added below,
        // so only later edits and button presses update the enabled states.
        setInputText((bidInfo.currentPrice + bidInfo.priceStep) + "");


        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or non-numeric field parses as 0, so pressing minus then gives a
                // negative value such as -10.
                long price = parseInput();
                price -= bidInfo.priceStep;
                setInputText(price + "");
            }
        });


        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long price = parseInput();
                price += bidInfo.priceStep;
                setInputText(price + "");
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Minus and confirm are enabled only when the typed price is above the current price.
            // With a current price of 100, 110 enables both and 100 disables both. Unparseable
            // text counts as 0, which disables them.
            @Override
            public void afterTextChanged(Editable s) {
                long price = 0;
                try {
                    price = Long.valueOf(s.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (price > bidInfo.currentPrice) {
                    minusButton.setEnabled(true);
                    confirmButton.setEnabled(true);
                } else {
                    minusButton.setEnabled(false);
                    confirmButton.setEnabled(false);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The seat number comes from the sponsor data; the price is read again from
                    // the field at click time.
                    listener.onBid(bidInfo.seatNo, parseInput());
                }
            }
        });

    }

    /**
     * Returns 0 when the text is empty or cannot be parsed as a long.
     */
    private long parseInput() {

        long price = 0;
        try {
            price = Long.valueOf(editText.getEditableText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return price;
    }

    @Override
    public int getWidth() {
        return CommonConfig.minScreenHeight;
    }

    @Override
    public Drawable getBackground() {
        return ResUtil.getDrawable2(R.drawable.kk_bg_transparent);
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    /**
     * Only rootView is dropped, so the next getView inflates a new layout and runs initViews
     * again.
     */
    @Override
    public void release() {
        rootView = null;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    public boolean isShowing() {
        if (popHost != null) {
            return popHost.isShowing();
        }
        return false;
    }

    public void hide() {
        keyboardView.setHeight(0);
        keyboardView.setVisibility(View.GONE);
    }

    public void setListener(BidListener listener) {
        this.listener = listener;
    }

    private BidListener listener;

    /**
     * Moves the cursor to the end of the new text. Once the watcher is registered, each call also
     * reruns its enable check.
     */
    private void setInputText(String text) {
        editText.setText(text);
        if (!TextUtils.isEmpty(text)) {
            editText.setSelection(text.length());
        }
    }

    /**
     * A positive height shows the spacer at that many pixels. Zero or a negative value collapses
     * it the same way hide does.
     */
    public void setKeyboardHeight(int h) {
        if (h > 0) {
            keyboardView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = keyboardView.getLayoutParams();
            layoutParams.height = h;
            keyboardView.setLayoutParams(layoutParams);

        } else {
            keyboardView.setHeight(0);
            keyboardView.setVisibility(View.GONE);
        }
    }

    public interface BidListener {
        void onBid(int seatNo, long price);
    }
}
