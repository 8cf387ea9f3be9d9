/*
 * Full-screen popup content that shows an exchange description and calls one callback when the
 * user taps the acknowledge button or touches outside the content area. The view is inflated on
 * the first getView call and reused after that. The listener is read only when a tap happens, so
 * clearListener stops both paths without rebuilding the view.
 */
package com.galmeto.meshow.kbi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galmeto.kkcommon.callback.Callback0;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.sktv.R;

/**
 * @Description：“兑换说明”弹窗
 */
public class ExchangeToCashPopup implements PopContent {

    private Context context;
    private View rootView; // popup view
    /**
     * Touches outside this area's on-screen bounds count as a dismiss tap.
     */
    private View contentView; // popup display area
    private Callback0 listener;
    private String exchangeDesc;

    public ExchangeToCashPopup(Context context, String exchangeDesc, Callback0 listener) {
        super();
        this.context = context;
        this.exchangeDesc = exchangeDesc;
        this.listener = listener;
    }

    /**
     * After this, both the button and outside taps do nothing, because ifNotNull skips a null
     * listener.
     */
    public void clearListener() {
        listener = null;
    }

    @Override
    public void release() {

    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public Drawable getBackground() {
        // A translucent black background combined with MATCH_PARENT width and height dims the
        // whole window behind the content.
        return context.getResources().getDrawable(R.color.kk_black_60);
    }

    @Override
    public View getView() {
        // Built only once, so the description given to the constructor is fixed into the text for
        // the popup's lifetime.
        if (rootView == null) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(context);
            rootView = mLayoutInflater.inflate(R.layout.kk_exchange_to_cash_layout, null);
            rootView.findViewById(R.id.exchange_i_know_tv).setOnClickListener(view -> ObjectUtils.ifNotNull(listener, alertTransBackListener -> alertTransBackListener.invoke()));
            contentView = rootView.findViewById(R.id.exchange_desc_content_v);
            TextView contentTv = rootView.findViewById(R.id.exchange_desc_content_tv);
            // The description is inserted as the format argument of the string resource.
            contentTv.setText(ResUtil.getString(R.string.kk_exchange_to_cash_desc_content, new Object[]{exchangeDesc}));
            rootView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN is checked, so one outside tap calls the listener once;
                    // returning false leaves the event unconsumed.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!isTouchInView(contentView, event)) {
                            ObjectUtils.ifNotNull(listener, alertTransBackListener -> alertTransBackListener.invoke());
                        }
                    }
                    return false;
                }
            });
        }
        return rootView;
    }

    /**
     * Compares the event's screen coordinates with the content's on-screen position.
     */
    private boolean isTouchInView(View view, MotionEvent event) {
        // With the content at screen position (100, 200) and size 300 by 400, a touch at (50, 250)
        // is left of 100 and counts as outside; points on the edges count as inside.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (event.getRawX() < x
                || event.getRawX() > (x + view.getWidth())
                || event.getRawY() < y
                || event.getRawY() > (y + view.getHeight())) {
            return false;
        }
        return true;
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
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isFocusable() {
        // Focusable, so the popup takes input focus while shown.
        return true;
    }
}
