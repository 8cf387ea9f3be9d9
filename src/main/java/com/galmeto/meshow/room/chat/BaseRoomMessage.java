/*
 * Base for chat-room items whose whole body is one styled line of text. The constructor keeps the
 * application context, runs applyColor, then hands the shared builder to the subclass's
 * buildContent. bind later shows that text next to a fixed icon, and destroy empties the builder.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.meshow.room.R;

public abstract class BaseRoomMessage implements ChatItemBinder<ChatItemViewHolder> {
    private Context appContext;
    private SpannableStringBuilder styledText = new SpannableStringBuilder();

    /**
     * buildContent is called from this constructor, so an override runs before the subclass's own
     * field initializers and constructor body. It should rely only on its arguments.
     */
    public BaseRoomMessage(Context context, OnEmoSelectListener listener) {
        appContext = context.getApplicationContext();
        applyColor(context);
        buildContent(context, listener, styledText);
    }

    protected abstract void buildContent(Context context, OnEmoSelectListener listener, SpannableStringBuilder ssb);

    public void applyColor(Context context) {
        styledText.setSpan(new ForegroundColorSpan(ChatItemBinder.CHAT_COLOR_TEAL), 0, styledText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void destroy() {
        styledText.clear();
    }

    @Override
    public void bind(ChatItemViewHolder holder) {
        if (holder == null) {
            return;
        }
        GlideHelper.getGlideRequests(appContext.getApplicationContext()).load(R.drawable.kk_room_bottom_info).into(holder.iconView);
        holder.textView.setClickable(false);
        holder.textView.setHighlightColor(0);
        // LinkMovementMethod lets clickable spans in the text receive taps, and highlight colour 0
        // keeps the tapped span from being tinted.
        holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.textView.setText(styledText);
    }

}
