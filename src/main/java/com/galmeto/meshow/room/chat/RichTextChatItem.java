/*
 * Joins a list of RoomPost segments into one spannable via SpanUtils, coloring each non-empty
 * segment by its own color string or teal. While iterating, it also takes the background color
 * from post tags, and the type and typeName from the first posts that supply them. Certain types
 * add a ">>" suffix unless noSuffix is set. bind shows the text, plus a rounded background when a
 * tag color was parsed, and getText returns typeName.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;

import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.SpanUtils;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;

/**
 * 文本
 */
public class RichTextChatItem implements ChatItemBinder<ChatItemViewHolder>, ChatItemBinder.ChatTextItem {

    private SpannableStringBuilder text;
    private int color;
    private int type;
    private String typeName;
    private boolean noSuffix = false;

    public RichTextChatItem(Context context, ArrayList<RoomPost> message, int emotionSize, OnEmoSelectListener listener, boolean noSuffix) {
        context.getApplicationContext();
        this.noSuffix = noSuffix;
        buildText(context, message);
    }

    @Override
    public void destroy() {
        if (text != null) {
            text.clear();
        }
        text = null;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * 文本构造
     */
    private void buildText(Context context, ArrayList<RoomPost> message) {
        // 空白返回
        if (message == null || message.size() == 0) {
            // A null or empty list leaves text null, and bind then shows an empty string.
            return;
        }
        SpanUtils builder = new SpanUtils();
        // 文字颜色
        int textColor = ChatItemBinder.CHAT_COLOR_TEAL;

        for (RoomPost post : message) {
            if (post == null) {
                continue;
            }
            String content = post.getContent();
            // 非空判断
            if (content != null && !TextUtils.isEmpty(content)) {
                String colorStr = post.getColor();
                String colorTag = post.getTag();
                // Each tag that parses overwrites the background color. An invalid tag sets 0,
                // which bind treats as no background.
                if (!TextUtils.isEmpty(colorTag)) {
                    try {
                        color = Color.parseColor(colorTag);
                    } catch (Exception e) {
                        color = 0;
                    }
                }
                // Only the first non-zero post type is kept.
                if (type == 0) {
                    type = post.getType();
                }
                // Only the first non-null mobile URL is kept; getText returns it.
                if (typeName == null) {
                    typeName = post.getMobileUrl();
                }

                // Each segment's color is independent: a missing or invalid color string resets to
                // teal instead of inheriting the previous color.
                if (!TextUtils.isEmpty(colorStr)) {
                    // 接受数据
                    try {
                        textColor = Color.parseColor(colorStr);
                    } catch (Exception e) {
                        textColor = ChatItemBinder.CHAT_COLOR_TEAL;
                    }
                } else {
                    textColor = ChatItemBinder.CHAT_COLOR_TEAL;
                }
                builder.append(content);
                builder.setForegroundColor(textColor);
            }
        }

        // 按消息类型追加后缀
        if (((type == 1 && !TextUtils.isEmpty(typeName)) || type == 2 || type == 3 || type == 4) && !noSuffix) {
            // Adds a 3 dp gap before the ">>" suffix.
            builder.appendSpace(AppUtils.dpToPxApp(3));
            // 展示
            builder.append(">>");
            builder.setForegroundColor(textColor);
        }

        text = builder.create();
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
        viewHolder.contentView.setText(text == null ? "" : text);
        // With color 0, bgView's background is not touched and keeps whatever it had before.
        if (color != 0) {
            viewHolder.bgView.setBackground(new DrawableCreator.Builder() //通过创建绘制对象实现背景绘制
                    .setCornersRadius(AppUtils.dpToPxApp(10)) //设置圆角的大小
                    .setSolidColor(color) //设置背景的颜色
                    .build()); //创建对象
        }
    }


    @Override
    public String getText() {
        return typeName;
    }
}
