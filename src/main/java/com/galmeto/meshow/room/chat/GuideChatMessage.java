/*
 * Shows a fixed guide line in the chat list: white 13sp text from a string resource with an icon
 * on its left, bound into the holder's textView while the background view is hidden. The icon is
 * loaded once per message in the constructor and reused on every bind.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.R;

public class GuideChatMessage implements ChatItemBinder<ChatItemViewHolder>, ChatItemBinder.ChatTextItemMarker {

    private Context context;
    private Drawable guideIcon;

    public GuideChatMessage(Context context) {
        this.context = context;
        guideIcon = this.context.getResources().getDrawable(R.drawable.kk_guide_chat_icon);
        // setCompoundDrawables draws with the drawable's existing bounds, so without these the
        // icon would have zero size.
        guideIcon.setBounds(0, 0, guideIcon.getMinimumWidth(), guideIcon.getMinimumHeight());
    }

    @Override
    public void destroy() {
    }

    @Override
    public void bind(ChatItemViewHolder holder) {
        ObjectUtils.ifNotEmpty(holder, viewHolder -> {
            viewHolder.bgView.setVisibility(View.GONE);
            viewHolder.textView.setVisibility(View.VISIBLE);
            viewHolder.textView.setTextSize(13);
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.kk_ffffff));
            viewHolder.textView.setCompoundDrawables(guideIcon, null, null, null);
            viewHolder.textView.setText(context.getResources().getString(R.string.kk_msg_guide_chat_));
        });
    }
}
