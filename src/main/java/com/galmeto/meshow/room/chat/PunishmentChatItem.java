/*
 * A fixed chat line: buildText colors one string resource teal through ColorMessageBuilder once at
 * construction. bind then sets that text on the holder's content view and ignores a null holder.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.galmeto.meshow.room.chat.span.ColorMessageBuilder;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.meshow.room.R;

/**
 * 黑幕
 */

public class PunishmentChatItem implements ChatItemBinder<ChatItemViewHolder>, ChatItemBinder.ChatItemCallbackHolder {

    private SpannableStringBuilder buffer = new SpannableStringBuilder();
    private SpannableStringBuilder punishmentText = new SpannableStringBuilder();

    private Context context;

    public PunishmentChatItem(Context context, boolean bottomPosition) {
        this.context = context;
        buildText();
    }

    @Override
    public void destroy() {
        buffer.clear();
        punishmentText.clear();
    }

    private void buildText() {
        ColorMessageBuilder builder = new ColorMessageBuilder();
        builder.addText(context.getString(R.string.kk_meshow_punishment_text), ChatItemBinder.CHAT_COLOR_TEAL);
        // Replaces the initial empty builder with the built text. destroy later clears this
        // instance.
        punishmentText = builder.build();
    }

    @Override
    public void bind(ChatItemViewHolder viewHolder) {
        if (viewHolder == null) { return; }
        viewHolder.contentView.setText(punishmentText);
    }

    @Override
    public void setCallback(ChatEventListener listener) {

    }
}
