/*
 * Chat line announcing that a user reached a new level. The constructor stores the user and builds
 * the whole spanned text once, and bind shows it with a fixed icon. The nickname is a clickable
 * link that reports the user id to the listener given through setCallback. The level appears as a
 * badge image span. destroy empties the text.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.room.chat.CenteredImageSpan;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.kkcommon.room.flyway.LinkSpan;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class LevelUpBroadcastMessage implements ChatItemBinder<ChatItemViewHolder>, ChatItemBinder.ChatItemCallbackHolder {

    private Context appContext;
    private long userId;
    private UserInfo userInfo;
    private String nickname;
    private int level;
    private SpannableStringBuilder messageText = new SpannableStringBuilder();
    private ChatEventListener clickListener;
    private int style;

    public LevelUpBroadcastMessage(Context context, long userId, String nickname,int level, int style) {
        this(context, userId, nickname,level, false, style);
    }

    @Override
    public void destroy() {
        messageText.clear();
    }

    /**
     * The parameter named hometown is stored both as nickname, which the message displays, and as
     * the UserInfo hometown.
     */
    public LevelUpBroadcastMessage(Context context, long id, String hometown, int ulevel, boolean isVip,int mstyle) {
        appContext = context.getApplicationContext();
        userId = id;
            nickname = hometown;
            level = ulevel;
            style = mstyle;
        userInfo = new UserInfo();
        userInfo.setUserId(userId);
        userInfo.setHometown(hometown);
        userInfo.setVip(false);
        buildMessage();
    }

    /**
     * index always holds the start of the next segment, so each span covers only its own text.
     * Example: with a 3-character greeting and the nickname Ann, the link spans 3 to 6, and the
     * space plus the kk_for_reaching text start at 6.
     */
    private void buildMessage() {
        messageText.append(appContext.getString(R.string.kk_congratulations_to));
        messageText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, messageText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int index = messageText.length();
        // A null nickname adds neither text nor a link, and index is left unchanged.
        if (nickname != null){
            messageText.append(nickname);
            LinkSpan link = new LinkSpan() {
                @Override
                public void onClick(View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget, this);
                    super.onClick(widget);
                    // The listener is read at tap time, so setCallback may be called after the
                    // message is built. Without a listener, the tap does nothing beyond the base
                    // link behaviour.
                    if (clickListener != null) {
                        clickListener.onUserIdTap(userId);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            };
            // Style 100004 uses the kk_ff0084 colour for the name; every other style uses the
            // normal name colour.
            if (100004 == style) {
                link.setColor(appContext.getResources().getColor(R.color.kk_ff0084));
            } else {
                link.setColor(appContext.getResources().getColor(R.color.kk_message_normal_name));
            }

            messageText.setSpan(link, index, index + nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index += nickname.length();
        }

        messageText.append(" ");
        messageText.append(appContext.getString(R.string.kk_for_reaching));
        messageText.setSpan(new ForegroundColorSpan(Color.WHITE), index, index + 1 + appContext.getString(R.string.kk_for_reaching).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        index += 1 + appContext.getString(R.string.kk_for_reaching).length();
        // "level" is a placeholder that the level badge image span covers
        messageText.append("level");
        int res = AppUtils.getIntRes(level);
        int dimenPx = AppUtils.getDimenPx(level);
        // The cast requires getIntRes to return a bitmap resource. The badge is sized to the
        // level-specific width from getDimenPx and a height of 14dp.
        BitmapDrawable b = (BitmapDrawable) appContext.getResources().getDrawable(res);
        b.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        b.setBounds(
                0,
                0,
                (int) dimenPx,
                (int) (14 * CommonConfig.density)
        );
        // 5 is the length of the placeholder just appended, so the badge replaces exactly those
        // characters.
        messageText.setSpan(new CenteredImageSpan(b), index, index + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        index += 5;
        messageText.append(appContext.getString(R.string.kk_actor_level_up));
        messageText.setSpan(new ForegroundColorSpan(Color.WHITE), index, messageText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void bind(ChatItemViewHolder holder) {
        if (holder == null) {
            return;
        }
        GlideHelper.getGlideRequests(appContext.getApplicationContext()).load(R.drawable.kk_room_bottom_info).into(holder.iconView);
        holder.textView.setHighlightColor(0);
        holder.textView.setText(messageText);
    }

    @Override
    public void setCallback(ChatEventListener listener) {
        clickListener = listener;
    }
}
