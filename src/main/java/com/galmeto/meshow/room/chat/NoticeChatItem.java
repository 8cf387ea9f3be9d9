package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.meshow.room.notice.RoomNotice;

/**
 * A room notice as a chat line: the title in the notice colour, then the content.
 */
public class NoticeChatItem implements ChatItemBinder<ChatItemViewHolder> {

    private final SpannableStringBuilder text = new SpannableStringBuilder();

    public NoticeChatItem(Context context, RoomNotice notice) {
        if (!TextUtils.isEmpty(notice.title)) {
            text.append(notice.title);
            text.setSpan(new ForegroundColorSpan(CHAT_COLOR_TEAL), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(" ");
        }
        if (notice.content != null) {
            text.append(notice.content);
        }
    }

    @Override
    public void bind(ChatItemViewHolder holder) {
        if (holder == null) {
            return;
        }
        holder.contentView.setText(text);
    }

    @Override
    public void destroy() {
        text.clear();
    }
}
