/*
 * Builds a chat row announcing that a bronze or silver guard has expired. The constructor fills a
 * spannable message once from a string resource, tints all of it teal and marks a fixed range as a
 * link that reports a purchase URL to the supplied listener. bind then shows that prebuilt text
 * with an info icon. getText returns the same URL, chosen by guardType, so both agree as long as
 * guardType keeps its constructor value.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class GuardExpireMessage implements ChatItemBinder<ChatItemViewHolder>, ChatItemBinder.ChatTextItem {
    private Context appContext;

    private SpannableStringBuilder placeholderText;
    private SpannableStringBuilder message;
    private int guardType;

    public GuardExpireMessage(Context context, OnEmoSelectListener listener, int guardType) {
        appContext = context.getApplicationContext();
        placeholderText = new SpannableStringBuilder();
        message = new SpannableStringBuilder();
        this.guardType = guardType;

        buildExpireText(context, listener, guardType);
    }

    @Override
    public void destroy() {
        placeholderText.clear();
    }

    // guardType 0: bronze guard, otherwise silver guard
    public void buildExpireText(Context context, OnEmoSelectListener listener, int guardType) {
        // Zero selects the bronze text and purchase link; every other value, negatives included,
        // takes the silver branch.
        if (guardType == 0) {
            message.append(context.getString(R.string.kk_room_guard_bronze_expire_msg));
            // In both branches the teal span covers the whole string. The link span set right
            // after it is fixed at characters 45 to 49, so the resource string must be at least 50
            // characters long or setSpan throws IndexOutOfBoundsException.
            message.setSpan(new ForegroundColorSpan(CHAT_COLOR_TEAL), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //点击事件
            message.setSpan(new ColorClickableSpan() {
                @Override
                public void onClick(View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget, this);
                    super.onClick(widget);
                    // A null listener turns the tap into only the base span's own handling; the 1
                    // is passed through to onLinkClick unchanged.
                    if (null != listener) {
                        listener.onLinkClick("http://www.liveshow.example/buyGuardBronzeFromRoom", 1);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            }, 45, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            message.append(context.getString(R.string.kk_room_guard_silver_expire_msg));
            message.setSpan(new ForegroundColorSpan(CHAT_COLOR_TEAL), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //点击事件
            message.setSpan(new ColorClickableSpan() {
                @Override
                public void onClick(View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget, this);
                    super.onClick(widget);
                    if (null != listener) {
                        listener.onLinkClick("http://www.liveshow.example/buyGuardSilverFromRoom", 1);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            }, 45, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void bind(ChatItemViewHolder holder) {
        if (null == holder) {
            return;
        }
        GlideHelper.getGlideRequests(appContext.getApplicationContext())
                .load(R.drawable.kk_room_bottom_info)
                .into(holder.iconView);
        holder.contentView.setClickable(false);
        holder.contentView.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is what routes touches to the clickable span; without it the link
        // range would show but never fire. The transparent highlight hides the tap highlight.
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.contentView.setText(message);
    }

    @Override
    public int getType() {
        // Always 1, the same value this class passes to onLinkClick.
        return 1;
    }

    @Override
    public String getText() {
        // Mirrors the branch in buildExpireText: guardType 0 yields the bronze purchase URL, any
        // other value the silver one.
        return guardType == 0 ? "http://www.liveshow.example/buyGuardBronzeFromRoom" : "http://www.liveshow.example/buyGuardSilverFromRoom";
    }
}
