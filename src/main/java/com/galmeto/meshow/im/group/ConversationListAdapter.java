package com.galmeto.meshow.im.group;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.bangim.cache.IdentityCache;
import com.galmeto.bangim.cache.MessageRecord;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.im.bean.ConversationItem;
import com.galmeto.meshow.im.bean.IMConversationBean;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Binds IM conversation rows; only view type 1 is registered, and convert binds nothing for any
 * other type.
 */
public class ConversationListAdapter extends BaseMultiItemQuickAdapter<ConversationItem, BaseViewHolder> {

    /**
     * Profiles fetched per identify, kept for the adapter's lifetime; entries are only added,
     * never removed here.
     */
    private HashMap<String, MessageRecord> userInfoCache;
    private Drawable badgeSmall;
    private Drawable badgeLarge;

    private Drawable sendFailIcon;

    public ConversationListAdapter(List<ConversationItem> data) {
        super(data);
        // im会话条目
        addItemType(1, R.layout.kk_item_msssage_list_custom);

        badgeSmall = ImUtils.getUnreadBackground(true);
        badgeLarge = ImUtils.getUnreadBackground(false);
        userInfoCache = new LinkedHashMap<>();

        sendFailIcon = ResUtil.getDrawable2(R.drawable.kk_base_im_send_fail);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set here or
        // the fail icon would not appear.
        sendFailIcon.setBounds(0, 0, 40, 40);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConversationItem item) {

        if (helper.getItemViewType() == 1) {
            IMConversationBean imConversationBean = item.getConversation();

            bindUserInfo(helper, imConversationBean.identify);
            bindUnreadCount(helper.getView(R.id.kk_item_msg_list_custom_count), imConversationBean.unReadNum);

            helper.setText(R.id.kk_item_msg_list_custom_time, RoomUtils.getRelativeTimeLabel(mContext, imConversationBean.lastMessageTime));

            bindContent(helper.getView(R.id.kk_item_msg_list_custom_content), imConversationBean.sendFail, imConversationBean.lastMessage);

        }

    }

    private void bindUserInfo(BaseViewHolder holder, String identify) {
        if (holder == null || userInfoCache == null || TextUtils.isEmpty(identify)) {
            return;
        }
        // Cached rows bind at once; a null record is never cached, so a failed fetch is tried
        // again on the next bind.
        if (userInfoCache.containsKey(identify)) {
            MessageRecord messageRecord = userInfoCache.get(identify);
            if (messageRecord != null) {
                // getType goes where the other adapters pass gender, getTitle is the avatar,
                // getContent is the shown name.
                GlideImageUtil.loadAvatarWithSize(mContext, messageRecord.getType(), 0, messageRecord.getTitle(), (ImageView) holder.getView(R.id.kk_item_msg_list_custom_avatar));
                holder.setText(R.id.kk_item_msg_list_custom_title, messageRecord.getContent())
                        .setImageResource(R.id.kk_item_msg_list_custom_tag, RoomUtils.getRoomOfficialIcon(messageRecord.getCount()));
            }
        } else {
            // Placeholder first so a reused row does not keep the previous user's avatar while the
            // fetch runs.
            holder.setImageResource(R.id.kk_item_msg_list_custom_avatar, R.drawable.kk_custom_avatar_bg);
            IdentityCache.getInstance().cacheInfo(identify, messageRecord -> {
                if (messageRecord != null) {
                    userInfoCache.put(identify, messageRecord);
                    GlideImageUtil.loadAvatarWithSize(mContext, messageRecord.getType(), 0, messageRecord.getTitle(), (ImageView) holder.getView(R.id.kk_item_msg_list_custom_avatar));
                    holder.setText(R.id.kk_item_msg_list_custom_title, messageRecord.getContent())
                            .setImageResource(R.id.kk_item_msg_list_custom_tag, RoomUtils.getRoomOfficialIcon(messageRecord.getCount()));
                }
            });
        }
    }

    private void bindContent(TextView view, boolean isSendFail, String content) {
        if (view == null || sendFailIcon == null) {
            return;
        }
        if (isSendFail) {
            view.setCompoundDrawables(sendFailIcon, null, null, null);
            view.setCompoundDrawablePadding(AppUtils.dpToPx(mContext, 3.0F));
        } else {
            // Cleared explicitly because row views are reused and may still hold the fail icon.
            view.setCompoundDrawables(null, null, null, null);
        }
        view.setText(content);
    }

    private void bindUnreadCount(TextView view, long unReadNum) {
        if (view == null) {
            return;
        }
        // A zero count hides the badge.
        view.setVisibility(unReadNum == 0 ? View.GONE : View.VISIBLE);
        // Small badge for counts up to 9, large badge from 10 up.
        view.setBackground(unReadNum > 9 ? badgeLarge : badgeSmall);
        // e.g. 7 shows "7" on the small badge, 42 shows "42" on the large one, 150 shows "99+".
        view.setText(unReadNum > 99 ? "99+" : String.valueOf(unReadNum));
    }
}
