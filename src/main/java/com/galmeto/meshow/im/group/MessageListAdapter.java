package com.galmeto.meshow.im.group;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.bangim.cache.IdentityCache;
import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.bangim.cache.MessageRecord;
import com.galmeto.bangim.sdk.conversation.UnreadStore;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupInfoBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.im.bean.ConversationItem;
import com.galmeto.meshow.im.bean.IMConversationBean;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Conversation list. View types 0 to 7 share the custom layout and differ only in avatar, title
 * and unread source; type 8 uses the group layout.
 */
public class MessageListAdapter extends BaseMultiItemQuickAdapter<ConversationItem, BaseViewHolder> {

    private Drawable smallBadge;
    private Drawable largeBadge;

    /**
     * Maps identify to its fetched record. Entries are only added, never removed, and only
     * non-null records are stored.
     */
    private HashMap<String, MessageRecord> userInfoCache;

    private Drawable failIcon;

    public MessageListAdapter(List<ConversationItem> data) {
        super(data);
        smallBadge = ImUtils.getUnreadBackground(true);
        largeBadge = ImUtils.getUnreadBackground(false);
        userInfoCache = new LinkedHashMap<>();
        failIcon = ResUtil.getDrawable(R.drawable.kk_base_im_send_fail);
        // setCompoundDrawables draws nothing with empty bounds, so bounds must be set. These are
        // 40x40 pixels, not dp.
        failIcon.setBounds(0, 0, 40, 40);
        // Each item type from ConversationItem needs a registered layout here. Types 0 to 7 map to
        // the same layout on purpose.
        addItemType(0, R.layout.kk_item_msssage_list_custom);
        addItemType(1, R.layout.kk_item_msssage_list_custom);
        addItemType(2, R.layout.kk_item_msssage_list_custom);
        addItemType(3, R.layout.kk_item_msssage_list_custom);
        addItemType(4, R.layout.kk_item_msssage_list_custom);
        addItemType(5, R.layout.kk_item_msssage_list_custom);
        addItemType(6, R.layout.kk_item_msssage_list_custom);
        addItemType(7, R.layout.kk_item_msssage_list_custom);
        addItemType(8, R.layout.kk_item_message_list_group);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConversationItem item) {
        switch (helper.getItemViewType()) {
            case 0:
                IMConversationBean friend = item.getConversation();
                bindUserInfo(helper, friend.identify);
                setUnreadCount((TextView) helper.getView(R.id.kk_item_msg_list_custom_count),
                        friend.unReadNum);
                helper.setText(R.id.kk_item_msg_list_custom_time,
                        RoomUtils.getRelativeTimeLabel(mContext, friend.lastMessageTime));
                bindContent((TextView) helper.getView(R.id.kk_item_msg_list_custom_content),
                        friend.sendFail, friend.lastMessage);
                // Pinned conversations get a solid highlight. The others get the selector, which
                // also clears the highlight from a recycled row that was pinned.
                if (friend.isTop()) {
                    helper.setBackgroundColor(
                            R.id.kk_item_msg_list_custom_bg, ResUtil.getColor(R.color.kk_fffeec));
                } else {
                    helper.setBackgroundRes(
                            R.id.kk_item_msg_list_custom_bg, R.drawable.kk_layout_selector);
                }
                break;
            case 1:
                helper.setText(R.id.kk_item_msg_list_custom_title,
                                mContext.getString(R.string.kk_message_stranger_title))
                        .setImageResource(R.id.kk_item_msg_list_custom_avatar, R.drawable.kk_im_stranger_icon);
                IMConversationBean stranger = item.getConversation();
                // The stranger row shows the total from UnreadStore, not the conversation's own
                // unread count.
                setUnreadCount((TextView) helper.getView(R.id.kk_item_msg_list_custom_count),
                        UnreadStore.getInstance().getStrangerTotal());
                helper.setText(R.id.kk_item_msg_list_custom_time,
                        RoomUtils.getRelativeTimeLabel(mContext, stranger.lastMessageTime));
                bindContent((TextView) helper.getView(R.id.kk_item_msg_list_custom_content),
                        stranger.sendFail, stranger.lastMessage);
                break;
            case 2:
                helper.setImageResource(R.id.kk_item_msg_list_custom_avatar,
                                R.drawable.inbox_sysnotices_btn)
                        .setText(R.id.kk_item_msg_list_custom_title,
                                mContext.getString(R.string.kk_msg_notices));
                bindConversation(helper, item);
                break;
            case 3:
                helper.setImageResource(R.id.kk_item_msg_list_custom_avatar,
                                R.drawable.kk_im_assistant_talent_icon)
                        .setText(R.id.kk_item_msg_list_custom_title,
                                mContext.getString(R.string.kk_Talent_Assistant));
                bindConversation(helper, item);
                break;
            case 4:
                helper.setImageResource(R.id.kk_item_msg_list_custom_avatar,
                                R.drawable.kk_im_assistant_user_icon)
                        .setText(R.id.kk_item_msg_list_custom_title,
                                mContext.getString(R.string.kk_SK_Play_Assistant));
                bindConversation(helper, item);
                break;
            case 5:
                helper.setImageResource(R.id.kk_item_msg_list_custom_avatar,
                                R.drawable.inbox_newnotices_btn)
                        .setText(R.id.kk_item_msg_list_custom_title,
                                mContext.getString(R.string.kk_new_notices));
                bindConversation(helper, item);
                break;
            case 6:
                helper.setImageResource(R.id.kk_item_msg_list_custom_avatar,
                                R.drawable.inbox_comments_btn)
                        .setText(R.id.kk_item_msg_list_custom_title,
                                mContext.getString(R.string.kk_comments));
                bindConversation(helper, item);
                break;
            case 7:
                helper.setImageResource(R.id.kk_item_msg_list_custom_avatar,
                                R.drawable.inbox_likes_btn)
                        .setText(R.id.kk_item_msg_list_custom_title,
                                mContext.getString(R.string.kk_likes));
                bindConversation(helper, item);
                break;
            case 8:
                bindGroup(helper, item.getConversation());
                break;
        }
    }

    /**
     * A cached record binds at once. On a miss, a placeholder avatar is shown and the record is
     * fetched. The callback binds into the holder captured here and adds the record to the cache.
     */
    private void bindUserInfo(BaseViewHolder helper, String identify) {
        if (helper == null || userInfoCache == null || TextUtils.isEmpty(identify)) {
            return;
        }
        if (userInfoCache.containsKey(identify)) {
            MessageRecord record = userInfoCache.get(identify);
            // A key present with a null value returns without binding. Entries are only stored
            // when non-null.
            if (record == null) {
                return;
            }
            GlideImageUtil.loadAvatarWithSize(mContext, record.getType(), 0, record.getTitle(),
                    (ImageView) helper.getView(R.id.kk_item_msg_list_custom_avatar));
            helper.setText(R.id.kk_item_msg_list_custom_title, record.getContent())
                    .setImageResource(R.id.kk_item_msg_list_custom_tag,
                            RoomUtils.getRoomOfficialIcon(record.getCount()));
        } else {
            helper.setImageResource(R.id.kk_item_msg_list_custom_avatar, R.drawable.kk_custom_avatar_bg);
            IdentityCache.getInstance().cacheInfo(identify, fetched -> {
                if (fetched != null) {
                    // Null results are not cached, so the next bind of the same identify fetches
                    // again.
                    userInfoCache.put(identify, fetched);
                    GlideImageUtil.loadAvatarWithSize(mContext, fetched.getType(), 0, fetched.getTitle(),
                            (ImageView) helper.getView(R.id.kk_item_msg_list_custom_avatar));
                    helper.setText(R.id.kk_item_msg_list_custom_title, fetched.getContent())
                            .setImageResource(R.id.kk_item_msg_list_custom_tag,
                                    RoomUtils.getRoomOfficialIcon(fetched.getCount()));
                }
            });
        }
    }

    private void bindContent(TextView textView, boolean sendFail, String content) {
        // If failIcon or the view is null, neither icon nor text is bound.
        if (textView != null && failIcon != null) {
            if (sendFail) {
                textView.setCompoundDrawables(failIcon, null, null, null);
                textView.setCompoundDrawablePadding(AppUtils.dp2px(mContext, 3.0F));
            } else {
                // Cleared explicitly so a recycled row does not keep the fail icon from a previous
                // failed message.
                textView.setCompoundDrawables(null, null, null, null);
            }
            // lastMessage is rendered as HTML, so markup in it is interpreted rather than shown as
            // text.
            textView.setText(Html.fromHtml(content));
        }
    }

    /**
     * When the conversation is null or has no last message, the row shows empty content, the time
     * label for 0 and no badge. The first unread reset covers the case where item has no
     * conversation data.
     */
    private void bindConversation(BaseViewHolder helper, ConversationItem item) {
        if (item != null && helper != null) {
            setUnreadCount((TextView) helper.getView(R.id.kk_item_msg_list_custom_count),
                    0);
            IMConversationBean conversationBean = item.getConversation();
            if (conversationBean != null && !TextUtils.isEmpty(conversationBean.lastMessage)) {
                helper.setText(R.id.kk_item_msg_list_custom_content,
                                conversationBean.lastMessage)
                        .setText(R.id.kk_item_msg_list_custom_time,
                                RoomUtils.getRelativeTimeLabel(mContext,
                                        conversationBean.lastMessageTime));
                setUnreadCount((TextView) helper.getView(R.id.kk_item_msg_list_custom_count),
                        conversationBean.unReadNum);
            } else {
                helper.setText(R.id.kk_item_msg_list_custom_content,
                                "")
                        .setText(R.id.kk_item_msg_list_custom_time,
                                RoomUtils.getRelativeTimeLabel(mContext, 0L));
                setUnreadCount((TextView) helper.getView(R.id.kk_item_msg_list_custom_count), 0);
            }
        }
    }

    private void bindGroup(final BaseViewHolder helper, final IMConversationBean item) {
        // Group info is read from JSON cached in CommonSetting. Only when that cache is absent is
        // it fetched, and the result is saved so later binds skip the request.
        final GroupInfo localGroupInfo = GsonUtil.fromJson(CommonSetting.getInstance().getGroupInfoJson(), GroupInfo.class);
        if (localGroupInfo == null) {
            ApiManager.getInstance().getSelfGroupInfo(new ApiCallback<GroupInfoBean>() {
                @Override
                public void onSuccess(GroupInfoBean response) {
                    GroupInfo groupInfo = response.groupInfo;
                    if (groupInfo != null) {
                        CommonSetting.getInstance().setGroupInfo(GsonUtil.toJson(groupInfo));// cache info to local
                        bindGroupInfo(groupInfo, helper, item);
                    }
                }

                @Override
                public void onError(long code, String msg) {
                }
            });
        } else {
            bindGroupInfo(localGroupInfo, helper, item);
        }
    }

    private void bindGroupInfo(GroupInfo groupInfo, BaseViewHolder helper, final IMConversationBean item) {
        GlideImageUtil.loadGroupAvatar(mContext, groupInfo.smallPortrait,
                (ImageView) helper.getView(R.id.kk_item_msg_list_group_avatar));
        GlideImageUtil.loadImage(mContext, groupInfo.smallMark, (ImageView) helper.getView(R.id.kk_item_msg_list_group_flag));
        helper.setText(R.id.kk_item_msg_list_group_title, groupInfo.name);
        setUnreadCount((TextView) helper.getView(R.id.kk_item_msg_list_group_count), item.unReadNum);
        helper.setText(R.id.kk_item_msg_list_group_time, RoomUtils.getRelativeTimeLabel(mContext, item.lastMessageTime));
        bindContent((TextView) helper.getView(R.id.kk_item_msg_list_group_content),
                item.sendFail, item.lastMessage);
    }

    /**
     * A count of 0 hides the badge. Counts 1 to 9 use the small badge; 10 and above use the large
     * one. Above 99 the text becomes "99+". For example, 7 shows "7" small, 42 shows "42" large,
     * and 150 shows "99+" large.
     */
    private void setUnreadCount(TextView tv, long count) {
        if (tv == null) {
            return;
        }
        tv.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        tv.setBackground(count > 9 ? largeBadge : smallBadge);
        tv.setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
