/*
 * Shows a follow prompt row. bind hides the background, shows or hides the text according to
 * followVisible, and sets white 13sp resource text with a left icon. A main-looper Handler is
 * created per message, and destroy removes every callback and message queued on it.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.R;

public class GuideFollowMessage implements ChatItemBinder<ChatItemViewHolder>, ChatItemBinder.ChatEmojiItemMarker {
    private final Handler mainHandler;
    private Context appContext;
    /**
     * Package-visible flag read on each bind; it starts true, and a change shows only when the row
     * is bound again.
     */
    boolean followVisible = true;


    public GuideFollowMessage(Context context, long roomId, long anchorId, ChatEventListener listener) {
        appContext = context.getApplicationContext();
        mainHandler = new Handler(context.getMainLooper());
    }

    @Override
    public void destroy() {
        ObjectUtils.ifNotEmpty(mainHandler,it -> mainHandler.removeCallbacksAndMessages(null));
    }

    @Override
    public void bind(ChatItemViewHolder holder) {
        if (holder == null) {
            return;
        }
        Drawable guideCar = appContext.getResources().getDrawable(R.drawable.kk_room_guide_follow);
        // Bounds are needed because setCompoundDrawables uses the drawable's existing bounds; the
        // drawable is loaded again on every bind.
        guideCar.setBounds(0, 0, guideCar.getMinimumWidth(), guideCar.getMinimumHeight());

        holder.bgView.setVisibility(View.GONE);
        if(followVisible) {
            holder.textView.setVisibility(View.VISIBLE);
        }else{
            holder.textView.setVisibility(View.GONE);
        }
        holder.textView.setTextColor(appContext.getResources().getColor(R.color.kk_ffffff));
        holder.textView.setText(R.string.kk_room_guide_follow_button);
        holder.textView.setTextSize(13);
        holder.textView.setCompoundDrawables(guideCar, null, null, null);
    }

    public void noOp(){};
}
