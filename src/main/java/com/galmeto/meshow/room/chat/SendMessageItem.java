/*
 * Builds the chat line for a gift being sent. It holds a tappable sender name and the sent text,
 * then a tappable receiver name unless the receiver is the local user. An optional group count,
 * the gift count with its remark, and the gift icon follow. The icon takes two passes: the first
 * build leaves an empty giftSpan and starts a Glide load. The callback then scales the bitmap into
 * an image span, rebuilds the text, and rebinds the held row if it still shows the old text. Name
 * taps go to the listener from setCallback, and avatar taps go to a FlywayListener dispatcher
 * along with the sender.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.room.chat.CenteredImageSpan;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.kkcommon.room.flyway.FlywayListener;
import com.galmeto.kkcommon.room.flyway.LinkSpan;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class SendMessageItem implements ChatItemBinder<ChatItemViewHolder>, ChatItemBinder.ChatItemCallbackHolder {

    private RoomMember sender;
    private RoomMember receiver;
    private Context context;
    private SpannableStringBuilder content = new SpannableStringBuilder();
    private SpannableStringBuilder tempText = new SpannableStringBuilder();
    /**
     * The last holder passed to bind, used to refresh the row when the icon arrives.
     */
    private ChatItemViewHolder holder;

    private int groupCount;
    private int giftId;
    private String remark;
    private SpannableStringBuilder giftSpan;
    private int amount;

    private ChatEventListener listener;
    private boolean isSelf;
    private FlywayListener flywayGroup;

    public SendMessageItem(Context context, RoomMember sender, RoomMember recv, String comment, int giftId, int giftNum, String giftRemark, int groupCount, long userId) {
        // A null sender or receiver, or a gift count of zero or less, throws NullPointerException
        // before anything is stored.
        if (sender == null || recv == null || giftNum <= 0) throw new NullPointerException("message send from can't be null");
        this.context = context.getApplicationContext();
        this.sender = sender;
        this.receiver = recv;
        this.giftId = giftId;
        this.amount = giftNum;
        this.remark = giftRemark;
        this.groupCount = groupCount;
        // isSelf is true when the given user id equals the receiver's, and that drops the receiver
        // name from the text.
        if (userId == receiver.getUserId()) {
            isSelf = true;
        } else {
            isSelf = false;
        }

        buildText();
    }

    @Override
    public void destroy() {
        this.tempText.clear();
        this.content.clear();
        // giftSpan is non-null once buildText has run in the constructor, so this clear never
        // meets null.
        this.giftSpan.clear();
    }

    private void buildText() {
        // Cleared first because buildText runs again when the icon arrives and must not append a
        // second copy.
        content.clear();
        String senderName = sender.getNickName();
        long senderId = sender.getUserId();

        String recvName = receiver.getNickName();

        // append sender
        content.append(senderName);
        LinkSpan senderSpan = new LinkSpan() {
            @Override
            public void onClick(View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                super.onClick(widget);
                if (listener != null) {
                    listener.onUserIdTap(sender.getUserId());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        // Identity type 100004 selects pink and every other value orange; the receiver below
        // follows the same rule.
        if (sender.getIdentityType() == 100004) {
            senderSpan.setColor(CHAT_COLOR_PINK);
        } else {
            senderSpan.setColor(CHAT_COLOR_ORANGE);
        }
        content.setSpan(senderSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int offset = senderName.length();

        // append sent gift to
        content.append(" ");
        // offset marks where the receiver span will start: the sender name plus the space, plus
        // the sent text in the non-self branch.
        offset += 1;
        if (isSelf) {
            // For the local receiver only the sent text is added, with no receiver name or span.
            content.append(ResUtil.getString3(R.string.kk_sent));
        } else {
            content.append(ResUtil.getString3(R.string.kk_sent));
            offset += ResUtil.getString3(R.string.kk_sent).length();

            content.append(" ");
            content.append(recvName);
            content.append(" ");
            // append receiver
            LinkSpan receiverSpan = new LinkSpan() {
                @Override
                public void onClick(View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget, this);
                    super.onClick(widget);
                    if (listener != null)
                        listener.onUserIdTap(receiver.getUserId());
                    NBSActionInstrumentation.onClickEventExit();
                }
            };
            if (receiver.getIdentityType() == 100004) {
                receiverSpan.setColor(CHAT_COLOR_PINK);
            } else {
                receiverSpan.setColor(CHAT_COLOR_ORANGE);
            }
            // The span runs from offset to the end, so it also covers the spaces around the name.
            // With sender "Ann" and a 4-character sent text, offset = 3 + 1 + 4 = 8, and in "Ann
            // sent Bob " the span runs from 8 to 13, covering " Bob ".
            content.setSpan(receiverSpan, offset, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // append group count
        if (groupCount > 1) {
            content.append(" ");
            content.append(groupCount + ResUtil.getString3(R.string.kk_group));
            content.setSpan(new ForegroundColorSpan(Color.WHITE)
                    , content.length() - (groupCount + ResUtil.getString3(R.string.kk_group)).length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // append gift count
        content.append(" ");
        content.append("" + amount);
        content.append(" ");

        if (!TextUtils.isEmpty(remark)) {
            content.append(remark);
        } else {
            content.append("");
        }

        // append gift icon
        if (giftSpan == null) {
            giftSpan = new SpannableStringBuilder();
            loadGiftIcon();
        } else {
            content.append(" ").append(giftSpan);
        }
    }

    private void loadGiftIcon() {

        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GlideHelper.getGlideRequests(context.getApplicationContext()).asBitmap().load(GiftManager.getInstance().getGiftIconUrl(giftId))
                        .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                // The gift is drawn from a scaled copy in giftSpan, not in any
                                // view, so nothing needs clearing here.
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                // A non-empty giftSpan means the icon is already in; a repeated
                                // delivery adds nothing.
                                if (giftSpan != null && giftSpan.length() > 0) {
                                    // 重复设置
                                    return;
                                }
                                giftSpan = new SpannableStringBuilder();

                                // The icon is 17dp high, and the width keeps the bitmap's aspect
                                // ratio in integer math.
                                int height = AppUtils.dpToPxApp(17.0F);
                                int width = (resource.getWidth() * height / resource.getHeight());
                                if (resource == null || resource.isRecycled()) {
                                    return;
                                }
                                Bitmap giftIcon = Bitmap.createScaledBitmap(resource, width, height, true);
                                BitmapDrawable giftDrawable = new BitmapDrawable(context.getResources(), giftIcon);
                                giftDrawable.setGravity(Gravity.CENTER);
                                giftDrawable.setBounds(0, 0, width, height);
                                // "gift" is a four-character placeholder that CenteredImageSpan
                                // draws as the scaled icon.
                                giftSpan.append("gift").setSpan(new CenteredImageSpan(giftDrawable), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // The rebuild now appends the icon. The stored holder is rebound
                                // only while it still shows this item's text; a recycled row is
                                // left alone.
                                String shownText = content.toString();
                                buildText();
                                if (holder != null && shownText.contentEquals(holder.contentView.getText())) {
                                    bind(holder);
                                }
                            }
                        });
            }
        });

    }

    @Override
    public void bind(ChatItemViewHolder holder) {
        if (holder == null) {
            return;
        }
        this.holder = holder;
        // The level background is applied first; a non-empty portrait URL then loads the portrait
        // into the same iconView.
        new ChatItemBinder.LevelBackgroundHelper(sender).applyLevelBackground(holder.iconView);
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                new FlywayListener.ListenerDispatcher(flywayGroup).dispatch(sender);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //是否展示徽章
        if (null != sender.badgeIds && sender.badgeIds.size() > 0) {
            holder.badgeView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(sender.getPortraitUrl())) {
            GlideHelper.getGlideRequests(context.getApplicationContext()).loadUrl(sender.getPortraitUrl())
                    .into(holder.iconView);
        }
        holder.contentView.setClickable(false); // 禁止点击选中文本
        // Needed so the sender and receiver LinkSpans get taps.
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.contentView.setText(content);
        holder.contentView.setTextColor(Color.WHITE);
    }

    @Override
    public void setCallback(ChatEventListener listener) {
        this.listener = listener;
    }
}
