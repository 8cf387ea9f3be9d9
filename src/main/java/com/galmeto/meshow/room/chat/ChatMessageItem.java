/*
 * Turns one chat message into a styled line made of identity, vip and level icons, the sender's
 * clickable nickname, an optional clickable @reply name, clickable keyword segments and the
 * message text. The constructor copies the sender's identity, vip type and levels and builds
 * contentText once. bind then shows that text and wires taps and long presses to the
 * ChatEventListener given through setCallback. It also either loads an animated gif into the
 * avatar view or attaches the text's animated emoticon spans to the content view. The bound holder
 * is remembered so that a gif loading later is drawn only into the row that still shows this item.
 * destroy clears the texts and stops the gif.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.room.chat.ApngEmoticonSpan;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.ResourceReleaser;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.anim.AnimDrawable;
import com.galmeto.kkcommon.util.anim.AnimImageLoader;
import com.galmeto.kkcommon.util.anim.listener.SimpleAnimListener;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChatMessageItem implements ChatItemBinder<ChatItemViewHolder>, ChatItemBinder.ChatItemCallbackHolder {
    private ChatItemViewHolder holder;
    /**
     * Read at each tap, so it may be set through setCallback after the text is built.
     */
    private ChatEventListener listener;
    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#474747");
    private SpannableStringBuilder contentText = new SpannableStringBuilder();
    private SpannableStringBuilder otherText = new SpannableStringBuilder();
    /**
     * The sender, passed back whole on background taps and long presses.
     */
    public final RoomMember message;
    /**
     * These values are copied from the sender in the constructor and used only to pick icons,
     * while the nickname color reads the sender live at draw time.
     */
    private int richLevel;
    private int ownerLevel;
    private int userType = 0;
    private int vipType;
    private Context appContext;
    /**
     * When true, bind shows the avatar view with the gif for gifId instead of binding emoticon
     * spans.
     */
    private boolean showGif;
    private int gifId;
    /**
     * Maps keyword text to the id reported through onUserIdTap when that keyword's segment is
     * tapped; may be null or empty.
     */
    private HashMap<String, Long> keywordIds;
    /**
     * Kept after the first animated load so later binds restart it instead of loading again.
     */
    private AnimDrawable gifDrawable;

    /**
     * Each part is cleared only when present. Afterwards contentText is null, so the item is not
     * meant to be bound again.
     */
    @Override
    public void destroy() {
        ObjectUtils.ifNotEmpty(otherText, text -> {
            otherText.clear();
            otherText = null;
        });
        ObjectUtils.ifNotEmpty(contentText, text -> {
            contentText.clear();
            contentText = null;
        });
        ObjectUtils.ifNotEmpty(gifDrawable, drawable -> {
            gifDrawable.stop();
            gifDrawable = null;
        });
        ResourceReleaser.release();
    }


    /**
     * Delegates with no keyword map.
     */
    public ChatMessageItem(Context context, RoomMember memberFrom, RoomMember userTo, CharSequence text, boolean showGif, int gifId) {
        this(context, memberFrom, userTo, text, showGif, gifId, null);
    }

    /**
     * Delegates with notification set to false.
     */
    public ChatMessageItem(Context context, RoomMember memberFrom, RoomMember userTo, CharSequence text, boolean showGif, int gifId, HashMap<String, Long> keywordIds) {
        this(context, memberFrom, userTo, text, showGif, gifId, false, keywordIds);
    }

    /**
     * context must be non-null because its application context is taken at once. A null sender
     * throws before any field is set.
     */
    public ChatMessageItem(Context context, RoomMember memberFrom, RoomMember userTo, CharSequence text, boolean showGif, int gifId, boolean notification, HashMap<String, Long> keywordIds) {
        if (memberFrom == null)
            throw new NullPointerException("message send from can't be null");
        this.appContext = context.getApplicationContext();
        this.message = memberFrom;
        // initDisplay and initBadges run on the sender before its levels, vip type and badge ids
        // are read.
        memberFrom.initDisplay();
        this.richLevel = memberFrom.getRichLevel();
        this.ownerLevel = memberFrom.ownerLevel;
        this.vipType = memberFrom.getVipType();
        memberFrom.initBadges();
        ArrayList<Integer> badgeIds = memberFrom.badgeIds;
        this.userType = memberFrom.identity;
        long userId = memberFrom.getUserId();

        this.showGif = showGif;
        this.gifId = gifId;
        this.keywordIds = keywordIds;

        // Everything visible is built here once; bind only reuses contentText.
        buildContent(memberFrom, userTo, text);
    }

    /**
     * Appends, in order, the identity icon, the vip icon and the level icon, each followed by a
     * 5dp gap. Then come the nickname and ": ", the reply name, the keyword segments and the
     * remaining text, and the result goes into contentText.
     */
    private void buildContent(RoomMember memberFrom, RoomMember userTo, CharSequence text) {
        SpanUtils spanBuilder = new SpanUtils();
        int identifyId = 0, vipTypeId = 0;
        // Identity codes pick the role icon. Codes 4, 7, 8 and 9 share the official icon, and any
        // code not listed leaves identifyId at 0, so no icon is drawn. For identity 2 the admin
        // icon also depends on vip type: 100001 picks admin2, 100004 picks admin3, and anything
        // else picks admin1.
        switch (userType) {
            case 5: //经纪人
                identifyId = R.drawable.kk_room_agency_icon;
                break;
            case 2://房管
                if (vipType == 100001)
                    identifyId = R.drawable.kk_room_admin2_icon;
                else if (vipType == 100004)
                    identifyId = R.drawable.kk_room_admin3_icon;
                else
                    identifyId = R.drawable.kk_room_admin1_icon;
                break;
            case 3://主播
                identifyId = R.drawable.kk_room_owner_icon;
                break;
            case 4: //官方管理员
                identifyId = R.drawable.kk_room_offical_icon;
                break;
            case 7:
                identifyId = R.drawable.kk_room_offical_icon;
                break;
            case 8:
                identifyId = R.drawable.kk_room_offical_icon;
                break;
            case 9:
                identifyId = R.drawable.kk_room_offical_icon;
                break;
            case 10:
                identifyId = R.drawable.kk_room_guard_icon;
                break;
            case 11: //主播助理
                identifyId = R.drawable.kk_agency_assistant_icon;

        }
        // The vip icon does not depend on identity. Only vip types 100001 and 100004 get one, so
        // an identity-2 sender with vip 100004 shows both admin3 and the super vip icon.
        if (vipType == 100001)
            vipTypeId = R.drawable.kk_nomal_vip_icon;
        else if (vipType == 100004)
            vipTypeId = R.drawable.kk_super_vip_icon;


        // An id of 0 means no icon, so the icon and its gap are skipped together.
        if (identifyId > 0) {
            spanBuilder.appendImage(identifyId, 2);
            spanBuilder.appendSpace(AppUtils.dpToPxApp(5f));
        }
        if (vipTypeId > 0) {
            spanBuilder.appendImage(vipTypeId, 2);
            spanBuilder.appendSpace(AppUtils.dpToPxApp(5f));
        }

        // Identity 3 shows the owner level, but only when it is above 0. Everyone else shows the
        // rich level, including level 0. levelId stays -1 when nothing applies, and the > 0 check
        // below also drops any lookup that returns 0 or less.
        int levelId = -1;
        if (userType == 3) {
            if (ownerLevel > 0) {
                levelId = ResUtil.getActorLevelNameResId(ownerLevel);
            }
        } else {
            if (richLevel >= 0) {
                levelId = ResUtil.getVipLevelIconId(richLevel);
            }
        }
        if (levelId > 0) {
            spanBuilder.appendImage(levelId, 2);
            spanBuilder.appendSpace(AppUtils.dpToPxApp(5f));
        }

        // append self nickname
        String nickname = memberFrom.getNickname();
        spanBuilder.append(nickname);

        // The nickname color is worked out at draw time from the sender's current values. Vip
        // 100004 gets kk_ff0084; otherwise a rich level below LEVEL_THRESHOLDS[0] gets the normal
        // name color, and all other senders stay white. For example, a vip 100001 sender below the
        // first threshold is drawn in the normal name color.
        ClickableSpan nickNameClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                if (listener != null)
                    listener.onUserIdTap(memberFrom.getUserId());
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                int nicknameColor = ResUtil.getColor2(R.color.kk_white);
                if (memberFrom.getVipType() == 100004)
                    nicknameColor = ResUtil.getColor2(R.color.kk_ff0084);
                else {
                    if (memberFrom.getRichLevel() < ChatItemBinder.LEVEL_THRESHOLDS[0])
                        nicknameColor = ResUtil.getColor2(R.color.kk_message_normal_name);
                }
                ds.setUnderlineText(false);
                ds.setColor(nicknameColor);
            }
        };
        spanBuilder.setClickSpan(nickNameClickSpan);
        spanBuilder.append(": ");

        // append the reply to someone
        if (userTo != null) {
            final String nicknameTo = "@" + userTo.getNickname();
            spanBuilder.appendSpace(AppUtils.dpToPxApp(5f));
            spanBuilder.append(nicknameTo);

            ClickableSpan replyNameClickSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget, this);
                    if (listener != null)
                        listener.onUserIdTap(userTo.getUserId());
                    NBSActionInstrumentation.onClickEventExit();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(ResUtil.getColor2(R.color.kk_message_normal_name));
                }
            };
            spanBuilder.setClickSpan(replyNameClickSpan);
        }


        // append the text
        String textString = text.toString();
        // Each keyword found in the text is shown first as an orange clickable segment that
        // reports its id. An occurrence followed by a space at the start of the remaining text is
        // removed from it.
        if (keywordIds != null && !keywordIds.isEmpty()) {
            Iterator<Map.Entry<String, Long>> iterator = keywordIds.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Long> next = iterator.next();
                String keyword = next.getKey();
                Long value = next.getValue();
                if (textString.contains(keyword)) {
                    if (textString.startsWith(keyword + " "))
                        textString = textString.substring(keyword.length() + 1);
                    spanBuilder.append(keyword + " ");
                    ClickableSpan keywordSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            NBSActionInstrumentation.onClickEventEnter(widget, this);
                            if (listener != null)
                                listener.onUserIdTap(value);
                            NBSActionInstrumentation.onClickEventExit();
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setUnderlineText(false);
                            ds.setColor(CHAT_COLOR_ORANGE);
                        }
                    };
                    spanBuilder.setClickSpan(keywordSpan);
                }
            }
        }
        // Only a leading keyword is cut off, so textString is always a suffix of text, and taking
        // the same-length tail of the original CharSequence keeps its spans. For text "sale now"
        // and keyword "sale", textString becomes "now" (3 chars), and subSequence(8 - 3, 8) yields
        // "now".
        spanBuilder.append(text.subSequence(text.length() - textString.length(), text.length()));
        spanBuilder.setForegroundColor(ResUtil.getColor2(R.color.kk_white));
        // contentText starts empty, so after this it holds exactly the built line.
        contentText.append(spanBuilder.create());
    }

    @Override
    public void bind(ChatItemViewHolder holder) {
        // The holder is kept so the asynchronous gif callback can reach the view the item is
        // currently bound to; bind(null), when the row goes to another item, drops it.
        this.holder = holder;
        if (holder == null)
            return;
        bindContent(holder);
        // Background taps report the whole sender object, while taps on the name spans report only
        // user ids.
        holder.bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null)
                    listener.onUserTap(message);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The badge view is only switched to visible here, when the sender has at least one badge
        // id.
        ArrayList<Integer> badgeId = message.badgeIds;
        if (badgeId != null && badgeId.size() > 0) {
            holder.badgeView.setVisibility(View.VISIBLE);
        }

        holder.contentView.setText(contentText);
        // Returning false leaves the long press unconsumed.
        holder.contentView.setOnLongClickListener(v -> {
            if (listener != null)
                listener.onUserLongPress(message);
            return false;
        });

        LevelBackgroundHelper helper = new LevelBackgroundHelper(message);
        helper.applyLevelBackground(holder.bgView);
    }

    /**
     * Chooses between the gif avatar and the animated emoticons of the text; an item uses one or
     * the other, never both.
     */
    private void bindContent(ChatItemViewHolder holder) {
        if (showGif) {
            holder.avatarView.setVisibility(View.VISIBLE);
            // On the first bind, a static image from a URL made of the popular-country cache
            // prefix, gifId and the avatar suffix goes into the avatar view. Then, only if the
            // gift's cache file exists on disk, the animated version is loaded from that file and
            // replaces it.
            if (gifDrawable == null) {
                GlideHelper.getGlideRequests(appContext.getApplicationContext()).load(CommonSetting.getInstance().getPopularCountryCache() + gifId + CommonSetting.getInstance().getAvatarUrlSuffix()).into(holder.avatarView);
                String filePath = AppUtils.buildGiftCacheKey(gifId);
                File file = new File(filePath);
                if (file.exists()) {
                    AnimImageLoader.getInstance().display("file://" + filePath, holder.avatarView, new AnimImageLoader.AnimOptions(9999, true, false), new SimpleAnimListener() {
                        @Override
                        public void onAnimLoaded(AnimDrawable drawable) {
                            // Drawn only while the row that started the load still shows this
                            // item; otherwise it is kept for the next bind.
                            gifDrawable = drawable;
                            if (ChatMessageItem.this.holder == holder) {
                                super.onAnimLoaded(drawable);
                                ChatMessageItem.this.holder.avatarView.setImageDrawable(gifDrawable);
                            }
                        }
                    });
                }
            } else {
                // Later binds reuse the cached drawable, stopping it before it is set and starting
                // it again afterwards, so it is restarted on the new view.
                gifDrawable.stop();
                holder.avatarView.setImageDrawable(gifDrawable);
                gifDrawable.start();
            }
        } else {
            // Each animated emoticon span in the text is pointed at this row's content view so it
            // draws there.
            ApngEmoticonSpan[] spans = contentText.getSpans(0, contentText.length(), ApngEmoticonSpan.class);
            if (spans != null) {
                for (ApngEmoticonSpan span : spans) {
                    if (holder != null)
                        span.bindView(holder.contentView);
                    else
                        span.bindView(null);
                }
            }
        }
    }

    @Override
    public void setCallback(ChatEventListener callback) {
        this.listener = callback;
    }
}
