/*
 * Builds the chat line shown when a user follows: the user's nickname as a link that reports their
 * id, then a space and the follow-success message in a fixed color. The text is built once in the
 * constructor from the parser's user. bind shows it and forwards long presses to the listener with
 * that user.
 */
package com.galmeto.meshow.room.chat;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.kkcommon.room.flyway.LinkSpan;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.message.UserStateParser;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class FollowSuccessItem implements ChatItemBinder<ChatItemViewHolder>, ChatItemBinder.ChatUserItem {
    private final RoomMember message;
    public SpannableStringBuilder nameText = new SpannableStringBuilder();
    public SpannableStringBuilder followText = new SpannableStringBuilder();
    private ChatEventListener listener;

    /**
     * parser.getUserInfo() must return a user, because buildText reads its vip type and nickname
     * right away.
     */
    public FollowSuccessItem(UserStateParser parser, ChatEventListener listener) {
        this.listener = listener;
        message = parser.getUserInfo();
        buildText();
    }

    @Override
    public void destroy() {
        nameText.clear();
        followText.clear();
    }

    @Override
    public UserInfo getUser() {
        return message;
    }

    private void buildText() {
        String string = ResUtil.getString3(R.string.kk_room_follow_success);
        LinkSpan personalLinkSpan = new LinkSpan() {
            @Override
            public void onClick(View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                if (listener != null)
                    listener.onUserIdTap(message.getUserId());
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        // Only vip types 100001 and 100004 set a link color; other users keep the LinkSpan's own
        // color.
        if (message.getVipType() == 100001) {
            personalLinkSpan.setColor(ResUtil.getColor2(R.color.kk_message_normal_name));
        } else if (message.getVipType() == 100004) {
            personalLinkSpan.setColor(ResUtil.getColor2(R.color.kk_ff0084));
        }
        String nickname = message.getNickname();
        nameText.append(nickname);
        // The link covers exactly the nickname, which is all of nameText at this point.
        nameText.setSpan(personalLinkSpan, nameText.length() - nickname.length(), nameText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        followText.append(" ");
        followText.append(string);
        // The span runs from 0 to string.length() + 1 so that it also covers the leading space.
        followText.setSpan(new ForegroundColorSpan(ResUtil.getColor2(R.color.kk_ffffff)), 0, string.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // nameText now holds the whole line and is what bind shows. followText stays a separate
        // builder, and destroy clears it too.
        nameText.append(followText);
    }

    @Override
    public void bind(ChatItemViewHolder holder) {
        if (holder == null)
            return;
        holder.contentView.setText(nameText);
        holder.contentView.setOnLongClickListener(v -> {
            if (listener != null)
                listener.onUserLongPress(message);
            return false;
        });
    }
}
