/*
 * Shows a share prompt with a share icon as the left compound drawable. The text is the configured
 * roomChatShareTip when that is non-empty, otherwise a default string resource. Both are resolved
 * once at construction. bind hides bgView and styles textView. After destroy sets text to null,
 * bind returns early.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResourceReleaser;
import com.galmeto.meshow.room.R;

public class ShareChestChatItem implements ChatItemBinder<ChatItemViewHolder>, ChatItemBinder.ChatGiftItemMarker {

    private Context context;
    private SpannableStringBuilder text;
    // 分享图标
    private Drawable icon;


    public ShareChestChatItem(Context context) {
        this.context = context.getApplicationContext();
        buildText();
    }

    @Override
    public void destroy() {
        ObjectUtils.ifNotEmpty(text, builder -> {
            text.clear();
            text = null;
        });
        ResourceReleaser.release();
    }

    /**
     * 构造文本
     */
    private void buildText() {
        text = new SpannableStringBuilder(context.getString(R.string.kk_meshow_sharechest_auto));
        // The config is read only here, so a tip that changes later does not reach an item that
        // already exists.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().roomChatShareTip)) {
            // 自定义内容，覆盖默认
            text.clear();
            text.append(ConfigManager.getInstance().getConfig().roomChatShareTip);
        }
        // 图标
        icon = context.getResources().getDrawable(R.drawable.kk_chat_share);
        // Bounds are required because setCompoundDrawables, unlike its intrinsic-bounds variant,
        // draws using the drawable's existing bounds.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
    }

    /**
     * 绘制
     *
     * @param viewHolder 视图持有者
     */
    @Override
    public void bind(ChatItemViewHolder viewHolder) {
        // Also returns after destroy, once text is null.
        if (ObjectUtils.isNull(viewHolder)
                || ObjectUtils.isNull(viewHolder.bgView)
                || ObjectUtils.isNull(icon)
                || ObjectUtils.isNull(text)) {
            return;
        }
        viewHolder.bgView.setVisibility(View.GONE);
        viewHolder.textView.setVisibility(View.VISIBLE);
        // setTextSize without a unit is in sp.
        viewHolder.textView.setTextSize(13);
        viewHolder.textView.setTextColor(context.getResources().getColor(R.color.kk_ffffff));
        viewHolder.textView.setCompoundDrawables(icon, null, null, null);
        viewHolder.textView.setText(text);
    }
}
