/*
 * Adapts a list of GiftItem records into rows of the kk_1v1_receive_gift_item layout, one row per
 * item in list order. getView inflates a row only when no recycled view is given and caches its
 * three text views in a ViewHolder tag. bindItem then fills them with the sender line, the short
 * total prefixed with "+" and a relative time. The list is kept by reference, not copied, and must
 * be non-null.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.meshow.struct.GiftItem;

import java.util.List;

public class GiftReceiveAdapter extends BaseAdapter {
    Context context;

    private List<GiftItem> gifts;

    public GiftReceiveAdapter(Context context, List<GiftItem> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    private void bindItem(ViewHolder holder, GiftItem giftItem) {
        // Arguments are nickname, count as text and gift name, in the order the resource's
        // placeholders expect.
        holder.infoText.setText(context.getString(R.string.kk_1v1_actor_get_gift, giftItem.senderNickname, String.valueOf(giftItem.giftCount), giftItem.giftName));

        // The total always gets a leading "+", followed by formatCountShort of totalValue.
        holder.totalText.setText("+" + AppUtils.formatCountShort(giftItem.total));

        holder.timeText.setText(RoomUtils.getTimeAgoText(context, giftItem.time));
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;

        if (view == null) {
            holder = new ViewHolder();
            // Inflated against parent but not attached, so the parent's layout params apply;
            // recycled rows reuse the holder from their tag.
            view = LayoutInflater.from(context).inflate(R.layout.kk_1v1_receive_gift_item, parent, false);
            holder.infoText = (TextView) view.findViewById(R.id.info_view);
            holder.timeText = (TextView) view.findViewById(R.id.time_view);
            holder.totalText = (TextView) view.findViewById(R.id.total_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        GiftItem userGift = gifts.get(position);
        bindItem(holder, userGift);

        return view;
    }

    class ViewHolder {
        TextView infoText;
        TextView timeText;
        TextView totalText;
    }
}
