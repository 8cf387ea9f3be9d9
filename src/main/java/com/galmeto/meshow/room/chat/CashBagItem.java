/*
 * Builds a one-line chat entry that announces a cash bag from a named sender, colors it teal, and
 * makes the whole line a tap target. The constructor prepares the text once. bind shows it and
 * sends taps to the callback's onSend with the bag, and destroy drops the text.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.kkcommon.struct.CashBagDetailBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.CashBagCallback;

public class CashBagItem implements ChatItemBinder<ChatItemViewHolder> {
    private SpannableStringBuilder text;
    private CashBagDetailBean cashBag;
    private CashBagCallback clickListener;

    public CashBagItem(Context context, CashBagDetailBean cashBag, CashBagCallback clickListener) {
        // With a null bag or context the item stays empty: text, cashBag and clickListener remain
        // null, so bind shows no text and taps do nothing.
        if (cashBag == null || context == null)
            return;
        this.cashBag = cashBag;
        this.clickListener = clickListener;
        // The sender nickname passes through AppUtils.limitLength with a limit of 10 before it is
        // formatted into the message string.
        String msg = context.getString(R.string.kk_room_cash_bag_msg, AppUtils.limitLength(cashBag.nickName, 10));
        text = new SpannableStringBuilder(msg);
        // One span covers the whole message, from 0 to its length.
        text.setSpan(new ForegroundColorSpan(CHAT_COLOR_TEAL), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void destroy() {
        if (text != null) {
            text.clear();
            text = null;
        }
    }

    @Override
    public void bind(ChatItemViewHolder holder) {
        if (holder == null)
            return;

        // A transparent highlight keeps the pressed text from showing a tint.
        holder.contentView.setHighlightColor(Color.TRANSPARENT);
        holder.contentView.setText(text);
        holder.contentView.setOnClickListener(v -> {
            if (cashBag == null)
                return;
            if (clickListener != null)
                clickListener.onSend(cashBag);
        });
    }
}
