/*
 * Builds a styled congratulation line once, at construction, from a RoomInfoParser2 notice. The
 * shortened user nickname and the room owner's nickname each become a tappable LinkSpan. Each span
 * reports an id through the listener from setCallback. bind shows the prebuilt text in white and
 * turns on link movement so the spans get taps, and destroy empties the text.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.kkcommon.room.flyway.LinkSpan;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.message.RoomInfoParser2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class CongratsMessage implements ChatItemBinder<ChatItemViewHolder>, ChatItemBinder.ChatItemCallbackHolder {

    private RoomInfoParser2 notice;
    private Context context;
    private SpannableStringBuilder text = new SpannableStringBuilder();
    /**
     * Read at tap time, not at build time, so a listener set after construction still gets taps;
     * while it is null, taps do nothing.
     */
    private ChatEventListener listener;

    public CongratsMessage(Context context, RoomInfoParser2 notice) {
        // Only the application context is kept, so the item holds no reference to an Activity.
        this.context = context.getApplicationContext();
        this.notice = notice;
        buildText();
    }

    @Override
    public void destroy() {
        this.text.clear();
    }

    private void buildText() {
        // The span below is measured with the returned string's length, so its range matches
        // exactly what is appended even after shortening to the limit of 10.
        String nickname = ChatItemBinder.TextEllipsizer.ellipsize(notice.getNickname(), 10);
        text.append(context.getString(R.string.kk_congratulations));
        text.append(" ");
        text.append(nickname);
        LinkSpan nickLinkSpan = new LinkSpan() {
            @Override
            public void onClick(View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                if (listener != null) {
                    listener.onUserIdTap(notice.getUserId());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        // A prop count of exactly 100004 picks kk_ff0084; any other value uses the normal name
        // color. The room owner gets the same test below.
        if (notice.getPropCount() == 100004) {
            nickLinkSpan.setColor(context.getResources().getColor(R.color.kk_ff0084));
        } else {
            nickLinkSpan.setColor(context.getResources().getColor(R.color.kk_message_normal_name));
        }
        // The nickname was the last thing appended, so the span covers the final nickname.length()
        // characters; e.g. a 6-character name after a 17-character prefix spans 17 to 23.
        text.setSpan(nickLinkSpan, text.length() - nickname.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        text.append("!");
        text.append(" ");
        text.append(context.getString(R.string.kk_you_are_now_a));
        text.append(" ");
        text.append(notice.getGuardName());
        text.append(" ");
        text.append(context.getString(R.string.kk_for));
        text.append(" ");
        text.append(notice.getRoomOwnerNickname());
        LinkSpan roomLinkSpan = new LinkSpan() {
            @Override
            public void onClick(View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                if (listener != null) {
                    // The owner span reports the room id, not a user id, through the same
                    // onUserIdTap callback.
                    listener.onUserIdTap(notice.getRoomId());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        if (notice.getRoomOwnerPropCount() == 100004) {
            roomLinkSpan.setColor(context.getResources().getColor(R.color.kk_ff0084));
        } else {
            roomLinkSpan.setColor(context.getResources().getColor(R.color.kk_message_normal_name));
        }
        // Same tail range as above: the owner nickname was just appended, so its span ends at the
        // current length.
        text.setSpan(roomLinkSpan, text.length() - notice.getRoomOwnerNickname().length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        text.append("!");

    }

    @Override
    public void bind(ChatItemViewHolder holder) {
        if (holder == null) {
            return;
        }

        holder.contentView.setClickable(false); // 禁止点击选中文本
        // Without LinkMovementMethod the TextView would not route touches to the LinkSpans.
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.contentView.setText(text);
        holder.contentView.setTextColor(Color.WHITE);
    }

    @Override
    public void setCallback(ChatEventListener listener) {
        this.listener = listener;
    }
}
