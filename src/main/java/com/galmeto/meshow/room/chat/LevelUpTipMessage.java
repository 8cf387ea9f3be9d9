/*
 * Chat line telling that a user reached a new level, built once in the constructor with SpanUtils.
 * It joins white lead-in text, the clickable nickname, more white text, a level image and a
 * closing phrase, separated by spacers. bind only sets the prepared text, and tapping the name
 * reports the user id to the listener set through setCallback.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class LevelUpTipMessage  implements ChatItemBinder<ChatItemViewHolder>, ChatItemBinder.ChatItemCallbackHolder {

    private Context context;
    private long userId;
    private String nickname;
    private int level;
    private SpannableStringBuilder spanText = new SpannableStringBuilder();
    private SpannableStringBuilder levelUpText = new SpannableStringBuilder();
    private static final int NAME_COLOR = Color.parseColor("#7CB945");
    private ChatItemBinder.ChatEventListener callback;
    private int style = 0;

    public LevelUpTipMessage(Context context, long userId, String nickname,int level, int style) {
        this.context = context.getApplicationContext();
        this.userId = userId;
        this.nickname = nickname;
        this.level = level;
        this.style = style;
        buildText();
    }

    @Override
    public void destroy() {
        spanText.clear();
        levelUpText.clear();
    }

    private void buildText() {
        SpanUtils spanUtils = new SpanUtils();
        // The chain depends on order: each colour or click setter follows the append it styles,
        // and the image comes from AppUtils.getResString(level).
        spanUtils.append(context.getString(R.string.kk_level_up_a)).setForegroundColor(Color.WHITE).appendSpace(10).append(nickname).setForegroundColor(getNameColor()).setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                // callback is read at tap time, so it may be set after construction. With none
                // set, the tap is ignored.
                if (callback != null) {
                    callback.onUserIdTap(userId);
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            // Overriding updateDrawState keeps the name in its style colour and drops the
            // underline that a ClickableSpan draws by default.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getNameColor());
                ds.setUnderlineText(false);
            }
        }).appendSpace(10).append(context.getString(R.string.kk_level_up_b)).setForegroundColor(Color.WHITE).appendSpace(10).appendImage(AppUtils.getResString(level), 2).appendSpace(10).append(context.getString(R.string.kk_level_up_c)).setForegroundColor(Color.WHITE);
        levelUpText = spanUtils.create();
    }

    /**
     * Style 100004 selects kk_ff0084; all other styles use the normal name colour. This matches
     * the plain colour set on the same text.
     */
    private int getNameColor() {
        if (100004 == style) {
            return context.getResources().getColor(R.color.kk_ff0084);
        }
        return context.getResources().getColor(R.color.kk_message_normal_name);
    }

    @Override
    public void bind(ChatItemViewHolder holder) {
        if (holder == null) {
            return;
        }
        holder.textView.setText(levelUpText);
    }

    @Override
    public void setCallback(ChatEventListener callback) {
        this.callback = callback;
    }
}
