/*
 * Builds a level-up notice as one spannable message: white lead-in text, an inline level badge
 * image, a clickable nickname, the amount and currency, then a guide string. nameStart tracks the
 * end of the text appended so far, so each span covers exactly the piece just added. Any change to
 * appended text must move nameStart by the same length. The nickname link reports userId to the
 * listener from setCallback, read at tap time, and bind shows the message with an info icon.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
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

//用户升级消息
public class LevelUpMessage implements ChatItemBinder<ChatItemViewHolder>, ChatItemBinder.ChatItemCallbackHolder {
    static {
        Color.parseColor("#7CB945");
    }

    private Context appContext;
    private SpannableStringBuilder headerText = new SpannableStringBuilder();
    private SpannableStringBuilder footerText = new SpannableStringBuilder();
    private SpannableStringBuilder message = new SpannableStringBuilder();
    private int level;
    private String nickname;
    private long userId;
    private long money;
    private UserInfo chatInfo;
    private int category;

    private ChatItemBinder.ChatEventListener listener;

    public LevelUpMessage(Context context, long id, String nickName, int level, long money, int category) {
        appContext = context.getApplicationContext();
        this.userId = id;
        this.nickname = nickName;
        this.level = level;
        this.money = money;
        this.category = category;

        chatInfo = new UserInfo();
        chatInfo.setUserId(id);
        chatInfo.setHometown(nickName);
        chatInfo.setVip(false);

        buildLevelUpText();
    }

    @Override
    public void destroy() {
        headerText.clear();
        footerText.clear();
        message.clear();
    }

    private void buildLevelUpText() {
        int nameStart = 0;
        message.append(appContext.getString(R.string.kk_be_level_up));
        // The resource string is fetched again just for its length; with a 6-character lead-in
        // this span covers 0 to 6 and the badge starts at 6.
        message.setSpan(new ForegroundColorSpan(Color.WHITE), nameStart, nameStart + appContext.getString(R.string.kk_be_level_up).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //level图片
        nameStart = nameStart + appContext.getString(R.string.kk_be_level_up).length();
        // The five characters of this placeholder are drawn over by the CenteredImageSpan, so they
        // never show as text; in the example the badge covers 6 to 11.
        String levelTag = "level";
        message.append(levelTag);
        // AppUtils maps the level to a drawable id and a pixel width; the cast below throws
        // ClassCastException if that drawable is not a bitmap.
        int resourceId = AppUtils.getIntRes(level);
        int levelWith = AppUtils.getDimenPx(level);
        BitmapDrawable bd = (BitmapDrawable) appContext.getResources().getDrawable(resourceId);
        bd.setGravity(Gravity.CENTER);
        // Height is 14dp converted with CommonConfig.density, for example 42px at density 3.
        bd.setBounds(0, 0, levelWith, (int) (14f * CommonConfig.density));
        message.setSpan(new CenteredImageSpan(bd), nameStart, nameStart + levelTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        nameStart = nameStart + levelTag.length();
        message.append(",\n");
        // Covers the comma and newline, 11 to 13 in the example, so the nickname starts on a new
        // line at 13.
        message.setSpan(new ForegroundColorSpan(Color.WHITE), nameStart, nameStart + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameStart = nameStart + 2;
        // A null nickname skips both the text and its span, leaving nameStart where it was for the
        // pieces that follow.
        if (null != nickname) {
            message.append(nickname);
            LinkSpan what = new LinkSpan() {
                @Override
                public void onClick(View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget, this);
                    super.onClick(widget);
                    if (listener != null) {
                        listener.onUserIdTap(LevelUpMessage.this.userId);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            };
            // Category 100004 colors the nickname with kk_ff0084, any other category with the
            // normal name color.
            if (100004 == this.category)
                what.setColor(appContext.getResources().getColor(R.color.kk_ff0084));
            else
                what.setColor(appContext.getResources().getColor(R.color.kk_message_normal_name));
            message.setSpan(what, nameStart, nameStart + nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameStart = nameStart + nickname.length();
        }

        //only
        message.append(appContext.getString(R.string.kk_only));
        message.setSpan(new ForegroundColorSpan(Color.WHITE), nameStart, nameStart + appContext.getString(R.string.kk_only).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameStart = nameStart + appContext.getString(R.string.kk_only).length();

        //money
        message.append(AppUtils.formatCount(money));
        // formatCount is called again with the same money for the span and the offset, so text
        // length and span length match.
        message.setSpan(new ForegroundColorSpan(Color.WHITE), nameStart, nameStart + AppUtils.formatCount(money).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameStart = nameStart + AppUtils.formatCount(money).length();
        message.append(appContext.getString(R.string.kk_money) + ".");
        // The +1 counts the period appended after the currency string.
        message.setSpan(new ForegroundColorSpan(Color.WHITE), nameStart, nameStart + appContext.getString(R.string.kk_money).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameStart = nameStart + appContext.getString(R.string.kk_money).length() + 1;

        //升级引导
        message.append(appContext.getString(R.string.kk_guide_level_up));
        // The last span ends at message.length() rather than a computed offset, so it covers the
        // whole guide text.
        message.setSpan(new ForegroundColorSpan(Color.WHITE), nameStart, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
        // LinkMovementMethod lets the nickname LinkSpan respond to taps; the transparent highlight
        // hides the tap highlight.
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.contentView.setText(message);

    }

    @Override
    public void setCallback(ChatItemBinder.ChatEventListener listener) {
        // Replaces any earlier listener; since the nickname span reads this field when tapped,
        // null makes the tap do nothing.
        this.listener = listener;
    }
}
