package com.galmeto.meshow.im.conversation;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.bangim.cache.IdentityCache;
import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.bangim.cache.MessageRecord;
import com.galmeto.bangim.frame.model.ConversationItem;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;

import java.util.List;

/**
 * Rows of the room's message list (kk_item_room_msssage_list_custom): friends and groups show the
 * peer's name and avatar, the stranger row (type 3) is the folder of all strangers.
 */
public class ConversationAdapter extends BaseMultiItemQuickAdapter<ConversationListItem, BaseViewHolder> {

    public ConversationAdapter(List<ConversationListItem> data) {
        super(data);
        addItemType(2, R.layout.kk_item_room_msssage_list_custom);
        addItemType(3, R.layout.kk_item_room_msssage_list_custom);
        addItemType(4, R.layout.kk_item_room_msssage_list_custom);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConversationListItem item) {
        ConversationItem conversation = item.conversation;
        if (conversation == null) {
            return;
        }
        if (item.getItemType() == 3) {
            helper.setText(R.id.kk_item_msg_list_custom_title, mContext.getString(R.string.kk_message_stranger_title))
                    .setImageResource(R.id.kk_item_msg_list_custom_avatar, R.drawable.kk_im_stranger_icon);
        } else {
            helper.setText(R.id.kk_item_msg_list_custom_title, conversation.getPeer());
            bindPeer(helper, conversation.getPeer());
        }
        TextView content = helper.getView(R.id.kk_item_msg_list_custom_content);
        content.setText(conversation.getContentText());
        content.setTextColor(conversation.getContentColor());
        helper.setText(R.id.kk_item_msg_list_custom_time,
                RoomUtils.getRelativeTimeLabel(mContext, conversation.getLastMessageTime() * 1000L));
        int unread = conversation.getUnreadCount();
        TextView count = helper.getView(R.id.kk_item_msg_list_custom_count);
        count.setVisibility(unread == 0 ? View.GONE : View.VISIBLE);
        count.setBackground(ImUtils.getUnreadBackground(unread <= 9));
        count.setText(unread > 99 ? "99+" : String.valueOf(unread));
    }

    private void bindPeer(BaseViewHolder helper, String identify) {
        if (TextUtils.isEmpty(identify)) {
            return;
        }
        // A cached record calls back at once; a fetched one later, if the row still shows it.
        helper.itemView.setTag(identify);
        MessageRecord record = IdentityCache.getInstance().cacheInfo(identify, fetched -> {
            if (fetched != null && identify.equals(helper.itemView.getTag())) {
                bindRecord(helper, fetched);
            }
        });
        if (record != null && identify.startsWith("group_")) {
            helper.setText(R.id.kk_item_msg_list_custom_title, record.getContent());
        }
    }

    private void bindRecord(BaseViewHolder helper, MessageRecord record) {
        GlideImageUtil.loadAvatarWithSize(mContext, record.getType(), 0, record.getTitle(),
                (ImageView) helper.getView(R.id.kk_item_msg_list_custom_avatar));
        helper.setText(R.id.kk_item_msg_list_custom_title, record.getContent());
    }
}
