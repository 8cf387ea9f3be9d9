/*
 * Builds teal chat text in which the first occurrence of one of two 8-character tokens is drawn as
 * a centered 13×14 dp icon. appendText may be called more than once: each call appends to the same
 * buffer and recolors it from position 0. bind loads a fixed resource into iconView and shows the
 * text.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.room.chat.CenteredImageSpan;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.meshow.room.R;

/**
 * VIP图标分类
 */
public class VipIconChatItem implements ChatItemBinder<ChatItemViewHolder> {

    private SpannableStringBuilder textBuffer = new SpannableStringBuilder();
    private SpannableStringBuilder text = new SpannableStringBuilder();

    private Context context;

    /**
     * 构造函数
     *
     * @param context 上下文环境
     * @param text    本文
     */
    public VipIconChatItem(Context context, CharSequence text) {
        this.context = context.getApplicationContext();
        appendText(context, text);
    }

    @Override
    public void destroy() {
        textBuffer.clear();
        text.clear();
    }

    /**
     * 增加信息段
     *
     * @param context 上下文环境
     * @param text    本文
     */
    public void appendText(Context context, CharSequence text) {
        BitmapDrawable drawable = null;
        String seq = text.toString();
        // The token index is relative to the new piece, so the current length is added. For
        // example, 10 existing characters plus "ab{100001}" put the image span on 12 to 20.
        int start = this.text.length();

        // Only the first occurrence of a token gets an icon. When both tokens are present, only
        // the first branch runs.
        if (seq.contains("{100001}")) {
            // 按钮资源
            drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.kk_nomal_vip_icon);
            // 位置
            drawable.setGravity(Gravity.CENTER);
            // Size is 13 × 14 dp, scaled by CommonConfig.density.
            drawable.setBounds(0, 0, (int) (13 * CommonConfig.density), (int) (14 * CommonConfig.density));
            this.text.append(text);
            // The color span starts at 0 on every call, so earlier appended text is recolored as
            // well.
            this.text.setSpan(
                new ForegroundColorSpan(CHAT_COLOR_TEAL), 0, this.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start += seq.indexOf("{100001}");

            // The span covers the 8 characters of the token. The token stays in the text but is
            // drawn as the image.
            this.text.setSpan(new CenteredImageSpan(drawable), start, start + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (seq.contains("{100004}")) {
            drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.kk_super_vip_icon);
            // 位置
            drawable.setGravity(Gravity.CENTER);
            drawable.setBounds(0, 0, (int) (13 * CommonConfig.density), (int) (14 * CommonConfig.density));
            this.text.append(text);
            this.text.setSpan(
                new ForegroundColorSpan(CHAT_COLOR_TEAL), 0, this.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start += seq.indexOf("{100004}");

            this.text.setSpan(new CenteredImageSpan(drawable), start, start + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            this.text.append(text);
            this.text.setSpan(new ForegroundColorSpan(
                    CHAT_COLOR_TEAL), 0, this.text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
    }

    /**
     * 绑定
     *
     * @param viewHolder 接口
     */
    @Override
    public void bind(ChatItemViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        // The icon view always gets the same drawable resource, whatever the text.
        GlideHelper.getGlideRequests(context.getApplicationContext())
            .loadResourceId(R.drawable.kk_room_bottom_info)
            .into(viewHolder.iconView);

        viewHolder.contentView.setClickable(false);
        viewHolder.contentView.setText(text);
    }
}
