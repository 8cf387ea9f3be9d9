package com.galmeto.kkcommon.room.chat;

import com.galmeto.kkcommon.widget.CircleImageView;

/**
 * The part every chat row holder shares: the round icon at the start of the row (the sender's
 * head or a message-type icon).
 */
public class ChatViewHolder {
    public CircleImageView iconView;
}
