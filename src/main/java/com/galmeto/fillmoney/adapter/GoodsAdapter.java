/*
 * Lists purchasable coin amounts as rows, each showing a computed price, an optional adjustment
 * line and a buy label whose currency wording comes from the config's payment mode. The caller
 * loads counts with setItems and one click listener with setOnItemClickListener. getView turns
 * each count into text through the config's rate and adjustment, and tags each row with its count
 * so that one listener can tell which amount was tapped.
 */
package com.galmeto.fillmoney.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkfillmoney.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoodsAdapter extends BaseAdapter {

    /**
     * Coin counts, one per row, filled only through setItems.
     */
    private List<Integer> items;
    private Context context;
    private View.OnClickListener itemClickListener = null;

    private ConfigEntry config;

    public GoodsAdapter(Context context, ConfigEntry config) {
        this.context = context;
        this.items = new ArrayList<>();
        this.config = config;
    }

    /**
     * The listener is attached to a row only when that row is inflated, so set it before the list
     * first draws; rows already created keep the listener they got then.
     */
    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {

        View itemLayout;
        TextView priceText;
        TextView adjustText;
        TextView buyText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;

        // Only new rows are inflated; recycled rows reuse the holder stored as the view's tag,
        // which avoids repeating the findViewById lookups.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.kk_charge_goods_list_item, null);
            holder = new ViewHolder();
            holder.itemLayout = view.findViewById(R.id.item_layout);
            ImageView imgView = (ImageView) view.findViewById(R.id.xcoin_icon);
            holder.priceText = (TextView) view.findViewById(R.id.money);
            holder.adjustText = (TextView) view.findViewById(R.id.money_adjust);
            holder.buyText = (TextView) view.findViewById(R.id.buy);
            view.setTag(holder);
            holder.itemLayout.setOnClickListener(itemClickListener);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // The count is stored under this tag key so the shared click listener can read which
        // amount the row offers; it is rewritten on every bind because recycled rows move between
        // positions.
        holder.itemLayout.setTag(R.string.paypal_buybtn_tag, items.get(position));
        int count = items.get(position);
        // Modes the switch does not list keep this dollar label.
        int buyText = R.string.kk_num_dollars;
        // currency label depends on the payment mode
        switch (config.paymentMode) {
            case 10:
            case 69:
                buyText = R.string.kk_num_dollars;
                break;
            case 62:
            case 64:
            case 65:
                buyText = R.string.kk_num_inr;
                break;
            case 55:
                buyText = R.string.kk_num_ksh;
                break;
            case 56:
                buyText = R.string.kk_num_pkr;
                break;
            case 57:
                buyText = R.string.kk_num_rs;
                break;
            case 80:
            case 81:
            case 82:
                buyText = R.string.kk_num_bkash;
                break;
            case 83:
                buyText = R.string.kk_num_sar;
                break;

        }

        // For example, with rate 3 and count 100 the price is 300; with showRateAdjust -1 the
        // adjustment is 100, so the price line shows 200 and the adjustment line shows 100.
        // Because of Math.abs the adjustment is subtracted whatever its sign.
        long price = config.paymentRate * count;
        if (config.showRateAdjust != 0) {
            long adjustPrice = count * config.showRateAdjust;
            holder.priceText.setText(AppUtils.formatCount(price - Math.abs(adjustPrice)));
            holder.adjustText.setText(String.format(Locale.US, context.getString(R.string.kk_payment_adjust), AppUtils.formatCount(Math.abs(adjustPrice))));
        } else {
            holder.priceText.setText(AppUtils.formatCount(price));
            // Cleared so a recycled row does not keep adjustment text from an earlier binding.
            holder.adjustText.setText("");
        }

        // The chosen currency string takes the count as its argument, formatted under the US
        // locale so the result does not vary with the device locale.
        holder.buyText.setText(String.format(Locale.US, context.getString(buyText), String.valueOf(count)));
        return view;
    }

    /**
     * Null keeps the current items. Otherwise the given items are copied into the adapter's own list.
     * Callers must call notifyDataSetChanged() to redraw.
     */
    public void setItems(List<Integer> items) {
        if (items == null)
            return;
        this.items.clear();
        this.items.addAll(items);
    }
}
