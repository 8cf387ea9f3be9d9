/*
 * Teal chat line showing the payment message from the request manager, built through
 * BaseRoomMessage with no emoticon listener. As a text item it also reports a fixed URL and type
 * 1.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;

public class PayLinkMessage extends BaseRoomMessage
        implements ChatItemBinder.ChatTextItem {

    public PayLinkMessage(Context context) {
        super(context, null);
    }

    /**
     * The returned URL is a constant and does not depend on the displayed text built in
     * buildContent.
     */
    @Override
    public String getText() {
        String url = "http://www.liveroom.example/payFromRoom";
        return url;
    }

    @Override
    protected void buildContent(Context context, OnEmoSelectListener listener, SpannableStringBuilder ssb) {
        // This runs during the superclass constructor, before any field of this class is
        // initialized.
        String url = AppSettings.getInstance().getRequestManager().getPaymentMsg();

        ssb.append(url);
        String linkText = context.getString(R.string.kk_room_user_in_msg_payment_link);

        ssb.setSpan(new ForegroundColorSpan(ChatItemBinder.CHAT_COLOR_TEAL), 0, ssb.length(),

                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public int getType() {
        return 1;
    }

}
