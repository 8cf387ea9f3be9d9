/*
 * Renders a kick or mute notice between two room members. The constructor builds text with
 * SpanUtils: each nickname is colored by rank type and made clickable, and white connector strings
 * join them. Name taps call onUserIdTap with the actor's or receiver's id through the listener
 * from setCallback, which is read at tap time, so it may be set after construction. A type other
 * than the two handled ones, or a null member, leaves the text empty, and bind only sets the text.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 踢出/禁言消息
 */
public class ModerationMessage implements ChatItemBinder<ChatItemViewHolder>, ChatItemBinder.ChatItemCallbackHolder {

    private ChatEventListener listener;
    private Context appContext;
    /**
     * Starts as an empty builder so bind and destroy work even when nothing is built; the kick and
     * mute branches replace it with the SpanUtils result.
     */
    private SpannableStringBuilder text;

    public ModerationMessage(@NonNull Context context, RoomMember actor, RoomMember receiver, CharSequence time, int receiverType, int type) {
        this.appContext = context.getApplicationContext();
        text = new SpannableStringBuilder();

        buildModerationText(actor, receiver, type);
    }

    @Override
    public void destroy() {
        text.clear();
    }


    private void buildModerationText(RoomMember actor, RoomMember receiver, int type) {
        // A missing member gives no text at all, not a partial line.
        if (actor == null || receiver == null)
            return;

        String first = actor.getNickName();
        String second = receiver.getNickName();

        switch (type) {
            // Kick layout: actor name, booted string, receiver name, out string. The mute case
            // below has the same shape but ends after the receiver name.
            case 10010223: {//踢出房间
                SpanUtils spanUtils = new SpanUtils();
                spanUtils.append(first);
                spanUtils.setForegroundColor(colorFor(actor.getRankType()));
                // updateDrawState sets the rank color again and removes the underline, replacing
                // ClickableSpan's default link color and underline.
                spanUtils.setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        NBSActionInstrumentation.onClickEventEnter(widget, this);
                        // actor is captured by reference, so getUserId is read when the tap
                        // happens.
                        if (listener != null)
                            listener.onUserIdTap(actor.getUserId());
                        NBSActionInstrumentation.onClickEventExit();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(colorFor(actor.getRankType()));
                        ds.setUnderlineText(false);
                    }
                });
                spanUtils.append(ResUtil.getString(R.string.kk_booted));
                spanUtils.setForegroundColor(colorOf(R.color.kk_white));
                spanUtils.append(second);
                spanUtils.setForegroundColor(colorFor(receiver.getRankType()));
                spanUtils.setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        NBSActionInstrumentation.onClickEventEnter(widget, this);
                        if (listener != null)
                            listener.onUserIdTap(receiver.getUserId());
                        NBSActionInstrumentation.onClickEventExit();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(colorFor(receiver.getRankType()));
                        ds.setUnderlineText(false);
                    }
                });
                spanUtils.append(ResUtil.getString(R.string.kk_out));
                spanUtils.setForegroundColor(colorOf(R.color.kk_white));

                text = spanUtils.create();
                break;
            }
            case 10010224:{//禁言
                SpanUtils spanUtils = new SpanUtils();
                spanUtils.append(first);
                spanUtils.setForegroundColor(colorFor(actor.getRankType()));
                spanUtils.setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        NBSActionInstrumentation.onClickEventEnter(widget, this);
                        if (listener != null)
                            listener.onUserIdTap(actor.getUserId());
                        NBSActionInstrumentation.onClickEventExit();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(colorFor(actor.getRankType()));
                        ds.setUnderlineText(false);
                    }
                });
                spanUtils.append(ResUtil.getString(R.string.kk_muted_));
                spanUtils.setForegroundColor(colorOf(R.color.kk_white));
                spanUtils.append(second);
                spanUtils.setForegroundColor(colorFor(receiver.getRankType()));
                spanUtils.setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        NBSActionInstrumentation.onClickEventEnter(widget, this);
                        if (listener != null)
                            listener.onUserIdTap(receiver.getUserId());
                        NBSActionInstrumentation.onClickEventExit();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(colorFor(receiver.getRankType()));
                        ds.setUnderlineText(false);
                    }
                });
                text = spanUtils.create();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void bind(ChatItemViewHolder holder) {
        if (null == holder) {
            return;
        }
        // An unhandled type or a missing member binds empty text here.
        holder.contentView.setText(text);
    }

    private int colorFor(int rankType){
        // Rank type 100004 maps to kk_ff0084 and any other to CHAT_COLOR_ORANGE; the same rule
        // colors both the foreground span and the click span's draw state.
        return rankType== 100004?colorOf(R.color.kk_ff0084):CHAT_COLOR_ORANGE;
    }

    private int colorOf(int resId){
        // Resolved through the application context with the theme-less getColor.
        return appContext.getResources().getColor(resId);
    }

    @Override
    public void setCallback(ChatEventListener listener) {
        // Replaces any earlier listener; null makes name taps do nothing.
        this.listener = listener;
    }
}
