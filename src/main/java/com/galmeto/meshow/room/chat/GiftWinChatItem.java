/*
 * A chat row for a gift combo that can also play a win effect. The constructor copies the sender,
 * receiver, count, price and hit data. It then calls init, which derives groupKey from count ×
 * price, budgets the nickname length and builds the description. matchesGift compares an incoming
 * win with this item's hitId and hit count. If a holder is already bound, it posts the win
 * animation to the main looper; otherwise bind plays it later from showWin. bind fills a
 * ComboViewHolder with the avatar, name, description, combo numbers, gift icon, and either the
 * medals or a stealth badge.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

/**
 * 中奖赢大奖
 */

public class GiftWinChatItem extends GiftComboMessage<GiftWinChatItem> {

    // 上下文环境
    private Context context;

    // 发送人用户信息
    private UserInfo sender;
    // 用户ID
    public long userId;

    // 接收人ID
    public long receiverId;

    /**
     * Gift image URL that bind loads into holder.avatarImage.
     */
    private final String giftIcon;
    public long sendTime;

    /**
     * Identifies the combo. matchesGift and containsMessage compare against it.
     */
    public String hitId;

    private SpannableStringBuilder text = new SpannableStringBuilder();
    private String levelText;
    private String descText;

    // 礼物数量
    private int count;
    // 勋章
    private ArrayList<UserMedal> medals;
    // 发送人
    private long senderId;

    public long price;
    private String avatarUrl;
    private boolean stealth;
    /**
     * Set by matchesGift and read in bind, so a win matched before binding still plays once a
     * holder arrives.
     */
    private boolean showWin = false;


    private GiftComboMessage.ComboCallback levelCallback;
    /**
     * The last bound holder. matchesGift animates it directly when a win matches.
     */
    private ComboViewHolder holder;
    private int highlightIndex;
    private ChatItemBinder.ChatEventListener listener;


    public GiftWinChatItem(Context context,
                           ComboCallback callback,
                           long senderId,
                           UserInfo sender,
                           UserInfo receiver,
                           int count,
                           long price,
                           String hometown,
                           String propsName,
                           String giftUrl,
                           String hitId,
                           int hitTimes,
                           long hitTime) {
        // Keeps the application context, which is used both for image loading and for the main
        // looper in matchesGift.
        this.context = context.getApplicationContext();
        this.sendTime = hitTime;
        this.count = count;
        this.senderId = senderId;
        this.price = price;
        this.giftIcon = giftUrl;
        this.hitId = hitId;
        DebugLog.verbose("hsw", "isGiftWin mHtiId=" + this.hitId+"============= send gift");
        this.pendingCount = hitTimes;
        this.sender = sender;
        this.userId = sender.getUserId();
        avatarUrl = sender.getPortraitUrl();
        sender.getRichLevel();
        sender.getRoomRank();
        stealth = sender.isVip();
        if (receiver != null) {
            receiverId = receiver.getUserId();
        }
        this.levelCallback = callback;
        // Must run after the fields above, because init reads pendingCount, count, price and
        // senderId.
        init(sender, receiver, count, hometown, propsName);
    }

    @Override
    public void destroy() {
        text.clear();
    }

    private void init(UserInfo sender, UserInfo receiver, int count, String hometown, String propsName) {
        // Medals are only read for non-VIP senders. For stealth senders medals stays null, and
        // bind then takes the stealth branch instead of iterating.
        if (!sender.isVip()) {
            medals = sender.getMedals();
        }
        // The level comes from the single-combo amount. For example, count 10 at price 100 gives
        // levelOf(1000).
        groupKey = levelOf(this.count * price);

        updateLevel(pendingCount, count * price);
        DebugLog.verbose("hsw", "level=" + groupKey + " amount=" + count * price);

        // When the sender is the current user, or the stealth id matches, the level is forced to
        // maxLevel and the callback receives the level and its progress.
        if (isExpired()) {
            groupKey = GiftComboMessage.maxLevel;
            DebugLog.verbose("hsw", "sendgift lvup = " + calcLevelProgress());
            if (levelCallback != null) {
                levelCallback.onLevelChanged(getLevel(), calcLevelProgress());
            }
        }


        int userLen;
        int medalSize = medals != null ? medals.size() : 0;
        // Name-length budget. With 3 medals and pendingCount 150, the medal width is 6 and userLen
        // is -1. With 2 medals and pendingCount 150, userLen is 5 - 3 - 2 = 0. With 2 medals and
        // pendingCount 50, it is 5 - 2 = 3.
        if (medalSize > 2) {
            // 勋章多于两个
            int xunzhanWidth = pendingCount > 100 ? medalSize * 2 : medalSize;
            userLen = 5 - xunzhanWidth;
        } else {
            // 勋章小则连击勋章多占1个
            userLen = pendingCount > 100 ? (int) (5 - (double) (medalSize) * 1.5) : 5;
            // 控制长度展示 连击小则勋章多占1个
            userLen -= medalSize;
        }
        // The limit passed to ellipsize is userLen + 5, so the three cases above allow 4, 5 and 8
        // characters.
        levelText = ChatItemBinder.TextEllipsizer.ellipsize(sender.getNickName(), userLen + 5);
        // A missing receiver, or a gift to oneself, shows only the prop name. Otherwise the
        // receiver's nickname, cut to 5 characters, follows the "to" string.
        if (receiver == null || receiver.getUserId() == senderId) {
            descText = ResUtil.getString(R.string.kk_give_out) + " " + propsName;
        } else {
            String ghostName = AppUtils.limitLength(receiver.getNickName(), 5);
            descText = ResUtil.getString(R.string.kk_give_out) + " " + propsName + " " + ResUtil.getString(R.string.kk_give_to) + " " + ghostName;
        }
    }

    /**
     * Returns the percentage between the previous level bound and the current one, using the total
     * count × pendingCount × price, truncated to int. For example, with bound[level-1] = 1000,
     * bound[level] = 5000 and an amount of 3000, the result is 2000 × 100 / 4000 = 50. A level
     * past the table, or an Integer.MAX_VALUE bound, gives 100. At baseLevel the base is 0.
     */
    private int calcLevelProgress() {
        int level = getLevel();
        int amount = (int) ((count * pendingCount) * price);
        if (getLevel() >= moneyLevelBounds.length || moneyLevelBounds[getLevel()] == Integer.MAX_VALUE) {
            return 100;
        } else {
            int base = level == baseLevel ? 0 : moneyLevelBounds[level - 1];
            return (amount - base) * 100 / (moneyLevelBounds[level] - base);
        }
    }

    @Override
    public boolean isExpired() {
        // && binds tighter than ||, so the stealth id is only checked for stealth senders.
        return AppSettings.getInstance().getUserId() == userId
                || stealth && AppSettings.getInstance().getStealthUserId() == userId;
    }

    @Override
    public boolean matchesGift(String hitId, int hitTimes, int highlightIndex) {
        DebugLog.verbose("hsw", "isGiftWin ,hitId=" + this.hitId + " " + hitId + ",mHitTimes=" + pendingCount + " " + hitTimes);
        // Recomputed on every call, so a later mismatch clears an earlier win. A null hitId never
        // matches.
        showWin = this.hitId != null && this.hitId.equals(hitId) && pendingCount == hitTimes;
        this.highlightIndex = highlightIndex;
        if (showWin && holder != null) {
            // Posting to the main looper runs the view animation on the UI thread whatever thread
            // calls this method.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    DebugLog.verbose("hsw", "isGiftWin show " + showWin);
                    holder.giftWinLayout.showWin(highlightIndex).fadeOut();
                }
            });
        }
        return showWin;
    }

    @Override
    public boolean containsMessage(GiftWinChatItem data) {
        if (data == null) {
            return false;
        }
        // TextUtils.equals treats two null hitIds as equal, so such items count as the same
        // message.
        return TextUtils.equals(hitId, data.hitId);
    }

    @Override
    public int getMsgType() {
        return count;
    }

    public void setListener(ChatItemBinder.ChatEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void bind(ComboViewHolder holder) {
        super.bind(holder);
        // The holder is stored even when null, so matchesGift then skips the immediate animation.
        this.holder = holder;
        if (holder == null) {
            return;
        }


        new ChatItemBinder.LevelBackgroundHelper(sender).applyLevelBackground(holder.iconView);
        if (!TextUtils.isEmpty(avatarUrl))
            GlideImageUtil.loadAvatarObject(context, (Object) avatarUrl, (ImageView) holder.iconView);
        holder.nameText.setVisibility(View.VISIBLE);


        holder.iconView.setVisibility(View.VISIBLE);

        holder.nameText.setText(levelText);
        // Both the name and the avatar forward the sender to the listener. setListener must have
        // been called before the first tap.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                listener.onUserLongPress(sender);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                listener.onUserLongPress(sender);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 送礼消息
        holder.contentText.setClickable(false);
        holder.contentText.setText(descText);

        int level = getLevel();
        // The level is reset only when flagged or when a recycled holder shows a different level.
        if (hasLevelFlag() || holder.comboNumberLayout.getLevel() != level) {
            holder.comboNumberLayout.setLevel(level);
        }
        holder.comboNumberLayout.setHitTimes(pendingCount);
        holder.comboNumberLayout.setGiftCount(count);


        // 清空图标
        holder.avatarImage.setVisibility(View.GONE);
        holder.avatarImage.setVisibility(View.VISIBLE);

        // 显示礼物图标
        GlideHelper.getGlideRequests(context.getApplicationContext())
                .loadUrl(giftIcon)
                .into(holder.avatarImage);
        // 显示勋章
        if (stealth) {
            // A stealth sender shows a single badge in slot 0. Otherwise each medal fills the slot
            // matching its index.
            ImageView iv = holder.getLevelImage(0);
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.kk_room_stealth_v_icon);
        } else {
            for (int i = 0; i < medals.size(); i++) {
                UserMedal um = medals.get(i);
                ImageView iv = holder.getLevelImage(i);
                iv.setVisibility(View.VISIBLE);
                GlideHelper.getGlideRequests(context.getApplicationContext())
                        .loadUrl(um.getImageUrl())
                        .into(iv);
            }
        }
        // Replays a win that was matched before this holder was bound.
        if (showWin) {
            holder.giftWinLayout.showWin(highlightIndex).fadeOut();
        }
    }
}
