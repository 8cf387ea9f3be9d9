/*
 * Builds a single line, once in the constructor: a clickable, colored nickname, a space, then the
 * message in white. Tapping the nickname passes a RoomMember for the stored user id to the
 * callback. The callback is read at click time, so setCallback may be called after construction.
 * bind shows the spannable with LinkMovementMethod so the span receives taps.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.kkcommon.room.flyway.LinkSpan;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.ResourceReleaser;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 命名消息条目
 */
public class NamedMessageChatItem implements ChatItemBinder<ChatItemViewHolder>, ChatItemBinder.ChatItemCallbackHolder {

    private SpannableStringBuilder text = new SpannableStringBuilder();

    private Context context;

    private String nickname;
    // 用户id
    private int userId;
    // 用户类型
    private int userType;
    // 消息内容
    private String message;

    private ChatEventListener listener;


    public NamedMessageChatItem(Context context, int userId, String nickname, int type, int level, String message) {
        this.context = context.getApplicationContext();
        this.userId = userId;
        this.nickname = nickname;
        this.userType = type;
        this.message = message;
        buildText();
    }

    @Override
    public void destroy() {
        if (text != null) {
            text.clear();
        }
        ResourceReleaser.release();
    }

    private void buildText() {
        // 默认开始位置
        int start = 0;
        // With a null nickname, no link is added, start stays 0, and the line begins with the
        // separator space.
        if (nickname != null) {
            // 别称缓冲过去，用来展示
            text.append(nickname);
            LinkSpan linkSpan = new LinkSpan() {
                @Override
                public void onClick(View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget, this);
                    super.onClick(widget);
                    // The listener is read at click time, so a callback set after construction
                    // still receives the tap.
                    if (listener != null) {
                        listener.onUserLongPress(new RoomMember(userId));
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            };
            // 昵称颜色
            if (100004 == userType) {
                linkSpan.setColor(context.getResources().getColor(R.color.kk_ff0084));
            } else {
                linkSpan.setColor(context.getResources().getColor(R.color.kk_message_normal_name));
            }
            // 设置文本起始类型
            text.setSpan(linkSpan, start, start + nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start += nickname.length();
        }
        // 展示内容
        text.append(" ");
        text.append(message);
        // 配置颜色，跳过分隔空格
        text.setSpan(new ForegroundColorSpan(Color.WHITE), start + 1, start + 1 + message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void bind(ChatItemViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        // 可否被点击，默认不
        viewHolder.contentView.setClickable(false);
        // 不设置高亮颜色
        viewHolder.contentView.setHighlightColor(0);
        // 设置链接点击
        viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.contentView.setText(text);
    }

    @Override
    public void setCallback(ChatEventListener listener) {
        this.listener = listener;
    }
}
