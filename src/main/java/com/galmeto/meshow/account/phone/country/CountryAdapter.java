/*
 * Binds each CountryCode to one row of a quick-adapter list, showing its full name, its number
 * formatted through a string resource and a flag image, and passes every touch on the row to one
 * optional MotionEvent callback.
 */
package com.galmeto.meshow.account.phone.country;

import android.annotation.SuppressLint;
import android.view.MotionEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.struct.CountryCode;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.sktv.R;

public class CountryAdapter extends BaseQuickAdapter<CountryCode, BaseViewHolder> {

    private ValueCallback<MotionEvent> touchListener;

    public CountryAdapter(int layoutResId) {
        super(R.layout.kk_item_phone_country);
    }

    /**
     * Replaces any earlier callback; passing null turns touch forwarding off, since the row
     * listener checks for null on each event.
     */
    public void setTouchListener(ValueCallback<MotionEvent> touchListener) {
        this.touchListener = touchListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder holder, CountryCode item) {
        holder.setText(R.id.kk_item_phone_country_name, item.fullName)
                .setText(R.id.kk_item_phone_country_num, mContext.getString(R.string.kk_country_num, String.valueOf(item.num)))
                .setImageResource(R.id.kk_item_phone_country_icon, ResUtil.getDrawableId("flag_" + item.code.toLowerCase()));
        // A new listener is set on every bind, so a recycled row always reads the current callback
        // field.
        holder.getView(R.id.kk_item_phone_country_rootview).setOnTouchListener((v, event) -> {
            if (touchListener != null) {
                touchListener.accept(event);
            }
            // Returning false leaves the touch unconsumed, so the adapter's own item click still
            // fires after forwarding.
            return false;
        });
    }
}
