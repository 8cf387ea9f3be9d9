/*
 * Backs a chat detail list. Messages live in an in-memory list that callers fill through
 * appendItem, prependItems, remove and clear. getView maps each message to one of 21 row types,
 * reuses or inflates a row view, and hands the message to that row's view holder to bind. Each
 * holder caches its child views, fills the time, avatar, role label and content, and wires taps
 * that open profiles, rooms or web pages or ask for a resend. Avatars and member names arrive
 * later through IdentityCache callbacks. A time anchor item is tracked across the list so each
 * message can decide whether its timestamp shows.
 */
package com.galmeto.bangim.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.galmeto.bangim.MessageHelper;
import com.galmeto.bangim.R;
import com.galmeto.bangim.cache.IdentityCache;
import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.bangim.cache.MessageRecord;
import com.galmeto.bangim.message.gift.GiftMessage;
import com.galmeto.bangim.ui.popup.ArrowMenuDialog;
import com.galmeto.bangim.frame.model.BaseMessage;
import com.galmeto.bangim.frame.model.CustomMessage;
import com.galmeto.bangim.frame.model.CustomMessageItem;
import com.galmeto.bangim.frame.model.GroupSystemMessage;
import com.galmeto.bangim.frame.model.GroupTipsMessage;
import com.galmeto.bangim.frame.model.ImageMessage;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.ClickInviteJoinMsg;
import com.galmeto.kkcommon.okhttp.bean.InviteJoinGroupBean;
import com.galmeto.kkcommon.okhttp.bean.UserShareDynamicBean;
import com.galmeto.kkcommon.okhttp.bean.UserShareLiveRoomBean;
import com.galmeto.kkcommon.okhttp.bean.UserShareWebBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.ShareHelper;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.ImagePreviewBuilder;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聊天详情列表的Adapter。
 */
public abstract class MessageListAdapter extends ArrayAdapter {

    private final String tag = MessageListAdapter.class.getSimpleName();

    /**
     * Row type ids run from 0 to 20 and serve as ListView view types, so each must stay below
     * VIEW_TYPE_COUNT. They are also the values each holder's getType returns, which
     * matchesViewType compares when deciding whether a recycled row can be reused.
     */
    private static final int TYPE_SEND_TEXT = 0;           //发送文本
    private static final int TYPE_RECEIVE_TEXT = 1;        //接收文本
    private static final int TYPE_TIME = 2;                //时间
    private static final int TYPE_GIFT_SEND = 3;           //礼物发送
    private static final int TYPE_GIFT_REC = 4;            //礼物接收
    private static final int TYPE_VIDEO_END_SEND = 5;      //连麦结束发送者
    private static final int TYPE_VIDEO_END_REC = 6;       //连麦结束接收者
    private static final int TYPE_SHARE_ROOM_SEND = 7;     //按连麦结束样式显示 发送者
    private static final int TYPE_SHARE_ROOM_REC = 8;      //按连麦结束样式显示 接收者
    private static final int TYPE_SHARE_ROOM_MEMBER_SEND = 9;   //分享直播间 发送者
    private static final int TYPE_SHARE_ROOM_MEMBER_REC = 10;    //分享直播间 接收者
    private static final int TYPE_FRIENDS_TIP = 11;    //好友推荐tip
    private static final int TYPE_GROUP_TIP = 12;      //群消息tip
    private static final int TYPE_GROUP_TIP_OTHER = 13;      //群消息tip
    private static final int TYPE_SYSTEM_TIP = 14;     //系统消息tip
    private static final int TYPE_GROUP_TIP_JOIN = 15;  //群消息tip 加入群聊
    private static final int TYPE_INVITE_JOIN = 16;     //邀请加入群聊
    private static final int TYPE_SHARE_DYNAMIC_SEND = 17;   //分享动态 成员A
    private static final int TYPE_SHARE_DYNAMIC_REC = 18;    //分享动态 成员B
    private static final int TYPE_SHARE_WEB_SEND = 19;       //分享web链接 成员A
    private static final int TYPE_SHARE_WEB_REC = 20;         //分享web链接 成员B
    /**
     * Must be one more than the largest TYPE_ constant (20), because ListView requires
     * getItemViewType to return values in the range 0 to count minus 1.
     */
    private static final int VIEW_TYPE_COUNT = 21;         //类型数量

    /**
     * Backing list for every row. getCount and getItem read it instead of ArrayAdapter's own
     * storage, and the synchronized methods guard changes to it.
     */
    private ArrayList<BaseMessage> items = new ArrayList<>();

    /**
     * Created lazily by showLoading on the first invite tap and reused for every later one.
     */
    private KkProgressDialog loadingDialog;
    private LayoutInflater inflater;
    protected Context context;
    /**
     * Gates the avatar tap handlers in the text, gift and video-end rows. It stays false until
     * setClickEnabled(true) is called, so those avatar taps do nothing by default.
     */
    private boolean clickEnabled = false;
    private OnResendListener resendListener;
    private OnGroupClickListener groupClickListener;

    /**
     * Empty marker placed as obj in the handler messages queued for sending images; only the
     * message's what value is used for lookups.
     */
    private static class HandlerPayload {

    }

    private OnDataChangedListener dataChangedListener;

    /**
     * Keeps one repeating message per sending image. Each handled message is re-sent with the same
     * what after 100 ms, so handler.hasMessages(what) stays true while the image is sending and
     * bindSendingImage does not start a second loop. The loop for an id ends when bindSendingImage
     * removes messages with that what on SendSucc or SendFail.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HandlerPayload payload = (HandlerPayload) msg.obj;

            Message laterMessage = new Message();
            laterMessage.what = msg.what;
            laterMessage.obj = msg.obj;
            handler.sendMessageDelayed(laterMessage, 100);
        }
    };

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Picks the row type in a fixed order: system messages, then items whose read flag is set,
     * then custom message kinds, then group tips and group system messages, and last plain text by
     * sender. A custom kind with no branch here, such as 7, falls through to the text types, so a
     * kind-7 message from the current user becomes TYPE_SEND_TEXT.
     */
    @Override
    public synchronized int getItemViewType(int position) {
        BaseMessage item = items.get(position);

        // System messages take priority over every other check, including the read flag and the
        // message class.
        if (item.isSystem()) {
            return TYPE_SYSTEM_TIP;
        }

        // read is checked before the message class, so any non-system item with read set renders
        // as a time row whatever its kind.
        if (item.read) {
            return TYPE_TIME;
        }

        if (item instanceof CustomMessage) {
            int kind = ((CustomMessage) item).getKind();
            if (kind == 2) {   //礼物
                if (item.isSelf()) {
                    return TYPE_GIFT_SEND;
                }
                return TYPE_GIFT_REC;
            } else if (kind == 3) {  //连麦结束
                if (item.isSelf()) {
                    return TYPE_VIDEO_END_SEND;
                }
                return TYPE_VIDEO_END_REC;
            } else if (kind == 4) {
                if (item.isSelf()) {
                    return TYPE_SHARE_ROOM_SEND;
                }
                return TYPE_SHARE_ROOM_REC;
            } else if (kind == 5 || kind == 11) {   //分享房间
                if (item.isSelf()) {
                    return TYPE_SHARE_ROOM_MEMBER_SEND;
                }
                return TYPE_SHARE_ROOM_MEMBER_REC;
            } else if (kind == 6) {
                return TYPE_FRIENDS_TIP;
            } else if (kind == 8) {
                return TYPE_INVITE_JOIN;
            } else if (kind == 9) {    //分享动态
                if (item.isSelf()) {
                    return TYPE_SHARE_DYNAMIC_SEND;
                }
                return TYPE_SHARE_DYNAMIC_REC;
            } else if (kind == 10) {    //分享web链接
                if (item.isSelf()) {
                    return TYPE_SHARE_WEB_SEND;
                }
                return TYPE_SHARE_WEB_REC;
            }
        } else {//非自定义消息
            // Join tips get their own row with an avatar and name; every other group tip uses the
            // plain HTML tip row.
            if (item instanceof GroupTipsMessage) {
                //群tips 加入群聊 显示加入头像和名字
                if (((GroupTipsMessage) item).isJoin()) {
                    return TYPE_GROUP_TIP_JOIN;
                }
                return TYPE_GROUP_TIP;
            } else if (item instanceof GroupSystemMessage) {//系统消息
                return TYPE_GROUP_TIP_OTHER;
            }
        }
        // Everything not matched above, including custom kinds with no branch, is shown as a text
        // row on the sender's side.
        if (!item.isSelf()) {
            return TYPE_RECEIVE_TEXT;//收到的 文本消息
        }
        return TYPE_SEND_TEXT; //自己发送的 文本消息
    }

    /**
     * The -1 resource id is never used for inflation, because getView inflates every row itself
     * from the layout getters.
     */
    public MessageListAdapter(Context context) {
        super(context, -1);
        Color.parseColor("#ff8582");
        // Kept for inflating rows, building dialogs, resolving strings and starting activities
        // from taps.
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The last message that started a new time group. appendItem checks each new message against
     * it, and resetTimeFlag rebuilds it from scratch.
     */
    private BaseMessage timeFlagItem; //时间戳显示的条目

    /**
     * Fix the messages that should show time
     */
    private void resetTimeFlag() {
        // Walks items in order. The first non-null item is called with null and becomes the
        // anchor. Each later item is asked needsTimeFlag with the anchor's underlying message and
        // becomes the new anchor when that returns true. Null entries are skipped. Example: with
        // items A, B and C where only C returns true, A stays the anchor until C replaces it.
        DebugLog.verbose(tag, "setTimeFlag");
        // Clearing first makes the loop treat the first non-null item as the start of the chain on
        // every rebuild.
        this.timeFlagItem = null;
        for (BaseMessage item : items) {
            if (timeFlagItem == null && item != null) {
                item.needsTimeFlag(null);
                this.timeFlagItem = item;
            } else {
                if (item != null && item.needsTimeFlag(this.timeFlagItem.getMessage())) {
                    this.timeFlagItem = item;
                }
            }
        }
    }

    @Override
    public synchronized void clear() {
        // Both stores are cleared so ArrayAdapter's own list and items are empty together before
        // the list refreshes.
        super.clear();
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public synchronized int getCount() {
        // The row count comes from items, so only messages added through this class's own methods
        // are counted.
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each case reuses convertView only when its tag is a holder of the same type according to
        // matchesViewType; otherwise it inflates a fresh row without a parent and tags it with a
        // new holder. For the types that matchesViewType does not list (time, group tips, system
        // tips, video end, invite join) the check is always false, so those rows are inflated on
        // every call.
        switch (getItemViewType(position)) {
            case TYPE_RECEIVE_TEXT: {
                //收到的 文本消息
                if (convertView == null || !matchesViewType(convertView.getTag(), TYPE_RECEIVE_TEXT)) {
                    convertView = inflater.inflate(getReceiveTextLayout(), null);
                    convertView.setTag(new TextReceiveHolder(convertView));
                }
                break;
            }
            case TYPE_TIME: {
                if (convertView == null || !matchesViewType(convertView.getTag(), TYPE_TIME)) {
                    convertView = inflater.inflate(getTimeLayout(), null);
                    convertView.setTag(new TimeTipHolder(convertView));
                }
                break;
            }

            case TYPE_SEND_TEXT: {
                // 自己发送的 文本消息
                if (convertView == null || !matchesViewType(convertView.getTag(), TYPE_SEND_TEXT)) {
                    convertView = inflater.inflate(getSendTextLayout(), null);
                    convertView.setTag(new TextSendHolder(convertView));
                }
                break;
            }
            case TYPE_GROUP_TIP: {
                //群消息tip 非加入群聊
                if (convertView == null || !matchesViewType(convertView.getTag(), TYPE_GROUP_TIP)) {
                    convertView = inflater.inflate(getGroupTipAltLayout(), null);
                    convertView.setTag(new GroupTipHolder(convertView));
                }
                break;
            }
            case TYPE_GROUP_TIP_JOIN: {
                //群消息tip 加入群聊 显示加入头像和名字
                if (convertView == null || !matchesViewType(convertView.getTag(), TYPE_GROUP_TIP_JOIN)) {
                    convertView = inflater.inflate(getGroupTipJoinLayout(), null);
                    convertView.setTag(new GroupJoinTipHolder(convertView));
                }
                break;
            }

            case TYPE_GIFT_SEND: {
                //自己送出的礼物
                if (convertView == null || !matchesViewType(convertView.getTag(), TYPE_GIFT_SEND)) {
                    convertView = inflater.inflate(R.layout.kk_base_im_detail_send_gift, null);
                    convertView.setTag(new GiftSendHolder(convertView));
                }
                break;
            }
            case TYPE_GIFT_REC: {
                //收到的别人的礼物
                if (convertView == null || !matchesViewType(convertView.getTag(), TYPE_GIFT_REC)) {
                    convertView = inflater.inflate(R.layout.kk_base_im_detail_rec_gift, null);
                    convertView.setTag(new GiftReceiveHolder(convertView));
                }
                break;
            }
            case TYPE_GROUP_TIP_OTHER: {
                if (convertView == null || !matchesViewType(convertView.getTag(), TYPE_GROUP_TIP_OTHER)) {
                    convertView = inflater.inflate(getGroupTipOtherLayout(), null);
                    convertView.setTag(new TextTipHolder(convertView));
                }
                //不break，继续按系统提示处理
            }
            // Reached for system tips and also by fall-through from TYPE_GROUP_TIP_OTHER. Because
            // matchesViewType is false for TYPE_SYSTEM_TIP, this case inflates again, and the row
            // ends up tagged with a SystemTipHolder.
            case TYPE_SYSTEM_TIP: {
                if (convertView == null || !matchesViewType(convertView.getTag(), TYPE_SYSTEM_TIP)) {
                    convertView = inflater.inflate(getGroupTipLayout(), null);
                    convertView.setTag(new SystemTipHolder(convertView));
                }
                break;
            }
            // Kind-4 share messages reuse the video-end layouts and holders, so kinds 3 and 4
            // render the same way for each side.
            case TYPE_VIDEO_END_SEND:
            case TYPE_SHARE_ROOM_SEND: {
                if (convertView == null || !matchesViewType(convertView.getTag(), TYPE_VIDEO_END_SEND)) {
                    convertView = inflater.inflate(getVideoEndSendLayout(), null);
                    convertView.setTag(new VideoEndSendHolder(convertView));
                }
                break;
            }
            case TYPE_VIDEO_END_REC:
            case TYPE_SHARE_ROOM_REC: {
                if (convertView == null || !matchesViewType(convertView.getTag(), TYPE_VIDEO_END_REC)) {
                    convertView = inflater.inflate(getVideoEndReceiveLayout(), null);
                    convertView.setTag(new VideoEndReceiveHolder(convertView));
                }
                break;
            }
            case TYPE_FRIENDS_TIP: {
                if (convertView == null || !matchesViewType(convertView.getTag(), TYPE_FRIENDS_TIP)) {
                    convertView = inflater.inflate(getFriendsTipLayout(), null);
                    convertView.setTag(new FriendsTipHolder(convertView));
                }
                break;
            }
            case TYPE_SHARE_ROOM_MEMBER_SEND: {
                if (convertView == null || !matchesViewType(convertView.getTag(), TYPE_SHARE_ROOM_MEMBER_SEND)) {
                    convertView = inflater.inflate(getShareRoomSendLayout(), null);
                    convertView.setTag(new ShareRoomHolder(convertView));
                }
                break;
            }
            case TYPE_SHARE_ROOM_MEMBER_REC: {
                if (convertView == null || !matchesViewType(convertView.getTag(), TYPE_SHARE_ROOM_MEMBER_REC)) {
                    convertView = inflater.inflate(getShareRoomReceiveLayout(), null);
                    convertView.setTag(new ShareRoomMemberHolder(convertView));
                }
                break;
            }
            case TYPE_INVITE_JOIN: {
                if (convertView == null || !matchesViewType(convertView.getTag(), TYPE_INVITE_JOIN)) {
                    convertView = inflater.inflate(getInviteGroupJoinLayout(), null);
                    convertView.setTag(new InviteJoinHolder(convertView));
                }
                break;
            }
            case TYPE_SHARE_DYNAMIC_SEND: {
                if (convertView == null || !matchesViewType(convertView.getTag(), TYPE_SHARE_DYNAMIC_SEND)) {
                    convertView = inflater.inflate(getShareDynamicSendLayout(), null);
                    convertView.setTag(new ShareDynamicSendHolder(convertView));
                }
                break;
            }
            case TYPE_SHARE_DYNAMIC_REC: {
                if (convertView == null || !matchesViewType(convertView.getTag(), TYPE_SHARE_DYNAMIC_REC)) {
                    convertView = inflater.inflate(getShareDynamicReceiveLayout(), null);
                    convertView.setTag(new ShareDynamicReceiveHolder(convertView));
                }
                break;
            }
            case TYPE_SHARE_WEB_SEND: {
                if (convertView == null || !matchesViewType(convertView.getTag(), TYPE_SHARE_WEB_SEND)) {
                    convertView = inflater.inflate(getShareWebSendLayout(), null);
                    convertView.setTag(new ShareWebHolder(convertView));
                }
                break;
            }
            case TYPE_SHARE_WEB_REC: {
                if (convertView == null || !matchesViewType(convertView.getTag(), TYPE_SHARE_WEB_REC)) {
                    convertView = inflater.inflate(getShareWebReceiveLayout(), null);
                    convertView.setTag(new ShareWebMemberHolder(convertView));
                }
                break;
            }
            default: {
                break;
            }
        }
        // Binding runs after the switch so reused and fresh rows take the same path. An
        // out-of-range position gets null from getItem, and the row is returned unbound.
        if (convertView.getTag() instanceof MessageViewHolder) {
            BaseMessage item = getItem(position);
            if (item != null) {
                ((MessageViewHolder) convertView.getTag()).bind(item);
            }
        }
        return convertView;
    }

    //分享动态 接收
    public int getShareDynamicReceiveLayout() {
        // The layout getters are public so a subclass can swap any row layout; getView calls them
        // only when it inflates a fresh row.
        return R.layout.kk_base_im_share_dynamic_receive;
    }


    //分享动态 发送者
    public int getShareDynamicSendLayout() {
        return R.layout.kk_base_im_share_dynamic_send;
    }

    public int getShareRoomReceiveLayout() {
        return R.layout.kk_base_im_share_room_rec_item;
    }

    public int getShareRoomSendLayout() {
        return R.layout.kk_base_im_share_room_send_item;
    }

    //分享web网页
    public int getShareWebReceiveLayout() {
        return R.layout.kk_base_im_share_web_receive;
    }

    public int getShareWebSendLayout() {
        return R.layout.kk_base_im_share_web_send;
    }

    public int getTimeLayout() {
        return R.layout.kk_base_im_detail_time_item;
    }

    public int getFriendsTipLayout() {
        return R.layout.kk_base_im_detail_friends_tip_item;
    }

    public int getGroupTipLayout() {
        // The three group tip getters return the same layout by default, so a subclass can give
        // each tip row type its own layout by overriding just one of them.
        return R.layout.kk_base_im_detail_group_tip;
    }

    public int getGroupTipOtherLayout() {
        return R.layout.kk_base_im_detail_group_tip;
    }

    public int getGroupTipJoinLayout() {
        return R.layout.kk_base_im_detail_group_tip_join;
    }

    public int getGroupTipAltLayout() {
        return R.layout.kk_base_im_detail_group_tip;
    }


    public int getVideoEndReceiveLayout() {
        return R.layout.kk_base_im_video_end_rec;
    }

    public int getVideoEndSendLayout() {
        return R.layout.kk_base_im_video_end_send;
    }

    public int getInviteGroupJoinLayout() {
        return R.layout.kk_base_im_invite_group_join;
    }

    public int getReceiveTextLayout() {
        return R.layout.kk_base_im_detail_rec_item;
    }

    public int getSendTextLayout() {
        return R.layout.kk_base_im_detail_send_item;
    }


    @Override
    public synchronized void remove(Object object) {
        // Only items changes here, unlike clear, which also empties ArrayAdapter's storage.
        items.remove(object);
        notifyDataSetChanged();
    }

    /**
     * 当前对话框消息是否全部已读
     */
    public boolean isAllRead() {
        // An empty conversation counts as fully read. Otherwise one item with read unset makes the
        // result false.
        if (items.size() == 0) {
            return true;
        }
        for (BaseMessage item : items) {
            if (!item.read) {
                return false;
            }
        }
        return true;
    }

    /// 按照时间排序
    public synchronized void sortByTimestamp() {
        // Sorts items in place by the underlying message timestamp, oldest first, then refreshes
        // the list.
        Collections.sort(items, new Comparator<BaseMessage>() {
            @Override
            public int compare(BaseMessage m1, BaseMessage m2) {
                return (int) (m1.timMessage.timestamp() - m2.timMessage.timestamp());
            }
        });
        notifyDataSetChanged();
    }

    protected void showLoading() {
        // The dialog is built once and reused. It is shown only while AppUtils reports the
        // activity as alive.
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createNetworkDialog(context, context.getString(R.string.kk_loading));

        }
        if (AppUtils.isActivityAlive(context)) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        // Depends on showLoading having created the dialog. clickInviteJoin, which calls this from
        // its callbacks, always calls showLoading before the request.
        if (AppUtils.isActivityAlive(context)) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Hook for subclasses, called when an invite tap returns status 1; it does nothing here.
     */
    protected void onGroupJoined() {
    }

    /**
     * Row for a post shared by another user. It parses the custom message JSON into a
     * UserShareDynamicBean and shows its text, image, sender avatar and role label. Tapping the
     * card reports the click and passes the bean on through postDynamicShare.
     */
    private class ShareDynamicReceiveHolder implements MessageViewHolder {

        private TextView timeView, contentText, identityLabel;
        private View receiveView;
        private ImageView image, playImage;
        private CircleImageView avatar;

        public ShareDynamicReceiveHolder(View itemView) {
            timeView = (TextView) itemView.findViewById(R.id.time);
            contentText = (TextView) itemView.findViewById(R.id.kk_dynamic_receive_msg);
            identityLabel = (TextView) itemView.findViewById(R.id.identity_label);
            receiveView = itemView.findViewById(R.id.kk_dynamic_receive_view);
            image = (ImageView) itemView.findViewById(R.id.kk_dynamic_receive_img);
            avatar = (CircleImageView) itemView.findViewById(R.id.kk_dynamic_receive_avatar);
            playImage = (ImageView) itemView.findViewById(R.id.kk_dynamic_play_image);
        }

        @Override
        public void bind(BaseMessage msg) {
            if (msg == null) {
                return;
            }
            if (msg instanceof CustomMessage) {
                MessageListAdapter.this.bindTime(timeView, msg);
                JSONObject data = ((CustomMessage) msg).getJson();
                // The JSON object is turned back into a string so Gson can map it. A null result
                // stops binding before any text, image or click is set.
                UserShareDynamicBean bean = GsonUtil.fromJson(data.toString(), UserShareDynamicBean.class);
                if (bean == null) {
                    return;
                }
                contentText.setText(bean.text);
                String url = bean.imageUrl;
                GlideImageUtil.loadImage(context, url, image);
                bindRoleLabel(identityLabel, msg);
                // The avatar image and its tap are set inside the callback, so they appear only
                // once IdentityCache delivers a non-null record for the peer. The value passed to
                // onUserClick as the user id is record.getTimestamp().
                IdentityCache.getInstance().cacheInfo(msg.getPeerId(), record -> {
                    if (record != null) {
                        loadImageInto(record.getType(), record.getTitle(), avatar);
                        avatar.setOnClickListener(v -> MessageListAdapter.this.onUserClick(record.getTimestamp(), msg));
                    }
                });
                // mediaType 1 hides the play overlay; any other value shows it.
                playImage.setVisibility(bean.mediaType == 1 ? View.GONE : View.VISIBLE);
                // Group chats and single chats report under different event names, each with the
                // post id, before the bean is handed on.
                receiveView.setOnClickListener(v -> {
                    if (msg.isGroup()) {//群聊
                        //群聊 分享动态点击埋点
                        ShareHelper.reportImConversation("im_squad_share_click", 1, 0L, 0L, bean.newsId, null);
                    } else {
                        //单聊 分享动态点击
                        ShareHelper.reportImConversation("im_friend_share_click", 1, 0L, 0L, bean.newsId, null);
                    }
                    postDynamicShare(bean);
                });

            }
        }

        @Override
        public int getType() {
            return TYPE_SHARE_DYNAMIC_REC;
        }
    }

    /**
     * Same binding as the receive row, against the view ids of the send layout.
     */
    private class ShareDynamicSendHolder implements MessageViewHolder {

        private TextView timeView, contentText, identityLabel;
        private View sendView;
        private ImageView image, playImage;
        private CircleImageView avatar;

        public ShareDynamicSendHolder(View itemView) {
            timeView = (TextView) itemView.findViewById(R.id.time);
            contentText = (TextView) itemView.findViewById(R.id.kk_dynamic_send_content);
            identityLabel = (TextView) itemView.findViewById(R.id.identity_label);
            sendView = itemView.findViewById(R.id.kk_dynamic_send_view);
            image = (ImageView) itemView.findViewById(R.id.kk_dynamic_send_image);
            avatar = (CircleImageView) itemView.findViewById(R.id.kk_dynamic_send_avatar);
            playImage = (ImageView) itemView.findViewById(R.id.kk_dynamic_play_image);
        }

        @Override
        public void bind(BaseMessage msg) {
            if (msg == null) {
                return;
            }
            if (msg instanceof CustomMessage) {
                MessageListAdapter.this.bindTime(timeView, msg);
                JSONObject data = ((CustomMessage) msg).getJson();
                UserShareDynamicBean bean = GsonUtil.fromJson(data.toString(), UserShareDynamicBean.class);
                if (bean == null) {
                    return;
                }
                contentText.setText(bean.text);

                String url = bean.imageUrl;
                GlideImageUtil.loadImage(context, url, image);

                bindRoleLabel(identityLabel, msg);
                IdentityCache.getInstance().cacheInfo(msg.getPeerId(), record -> {
                    if (record != null) {
                        loadImageInto(record.getType(), record.getTitle(), avatar);
                        avatar.setOnClickListener(v -> MessageListAdapter.this.onUserClick(record.getTimestamp(), msg));
                    }
                });
                playImage.setVisibility(bean.mediaType == 1 ? View.GONE : View.VISIBLE);
                sendView.setOnClickListener(v -> {
                    if (msg.isGroup()) {//群聊
                        //群聊 分享动态点击埋点
                        ShareHelper.reportImConversation("im_squad_share_click", 1, 0L, 0L, bean.newsId, null);
                    } else {
                        //单聊 分享动态点击
                        ShareHelper.reportImConversation("im_friend_share_click", 1, 0L, 0L, bean.newsId, null);
                    }
                    postDynamicShare(bean);
                });
            }
        }

        @Override
        public int getType() {
            return TYPE_SHARE_DYNAMIC_SEND;
        }
    }

    //点击邀请入群消息
    private void clickInviteJoin(long inviteId) {
        // Shows the loading dialog, then sends the invite id to the server. On success, status 1
        // calls onGroupJoined, status 2 shows a toast, and any other status only hides the dialog.
        // An error also just hides it.
        showLoading();
        //点击入群请求
        ApiManager.getInstance().getClickInviteJoinMsg(inviteId, new ApiCallback<ClickInviteJoinMsg>() {
            @Override
            public void onSuccess(ClickInviteJoinMsg message) {
                hideLoading();

                switch (message.status) {
                    case 1:
                        onGroupJoined();
                        break;
                    case 2:
                        AppUtils.showShortToastById(R.string.kk_invite_group_click);
                        break;
                }
            }

            @Override
            public void onError(long errorCode, String content) {
                hideLoading();
            }
        });
    }


    /**
     * Row for a group invite card. One layout holds both a sent and a received variant, and bind
     * shows one and hides the other depending on who sent the message.
     */
    private class InviteJoinHolder implements MessageViewHolder {

        private TextView timeView, sentMsg, sentCount, receiveCount, receiveMsg;
        private View receiveView, sentView, receiveContentView;
        private CircleImageView sentAvatar, receiveAvatar;
        private ImageView sentImage, receiveImage;

        public InviteJoinHolder(View itemView) {
            timeView = (TextView) itemView.findViewById(R.id.time);
            receiveView = itemView.findViewById(R.id.kk_receive_view);
            sentView = itemView.findViewById(R.id.kk_sent_view);

            sentAvatar = (CircleImageView) itemView.findViewById(R.id.kk_sent_avatar);
            sentMsg = (TextView) itemView.findViewById(R.id.kk_sent_msg);
            sentImage = (ImageView) itemView.findViewById(R.id.kk_sent_image);
            sentCount = (TextView) itemView.findViewById(R.id.kk_sent_count);

            receiveAvatar = (CircleImageView) itemView.findViewById(R.id.kk_receive_avatar);
            receiveMsg = (TextView) itemView.findViewById(R.id.kk_receive_msg);
            receiveImage = (ImageView) itemView.findViewById(R.id.kk_receive_image);
            receiveCount = (TextView) itemView.findViewById(R.id.kk_receive_count);
            receiveContentView = itemView.findViewById(R.id.kk_receive_content_view);

        }

        @Override
        public void bind(BaseMessage msg) {
            if (msg == null || msg.getMessage() == null) {
                return;
            }
            bindTime(timeView, msg);
            if (msg instanceof CustomMessage) {
                JSONObject data = ((CustomMessage) msg).getJson();
                InviteJoinGroupBean bean = GsonUtil.fromJson(data.toString(), InviteJoinGroupBean.class);
                if (bean == null) {
                    // With no bean, the time and both variants are hidden, so the row shows
                    // nothing.
                    timeView.setVisibility(View.GONE);
                    receiveView.setVisibility(View.GONE);
                    sentView.setVisibility(View.GONE);
                    return;
                }
                // Replaces bindTime's result for this row: visibility follows only isTimeVisible,
                // and the text is set even when the formatted time is empty.
                timeView.setVisibility(msg.isTimeVisible() ? View.VISIBLE : View.GONE);
                timeView.setText(ImUtils.formatTime(context, msg.getMessage().timestamp()));

                String tempStr = bean.text;
                int endIndex = tempStr.length();
                SpannableStringBuilder clickableText = new SpannableStringBuilder(tempStr);

                // The last 11 characters of the invite text are coloured. For a 20-character text
                // the span covers indices 9 to 20. Texts of 11 characters or fewer stay plain.
                if (endIndex > 11) {
                    clickableText.setSpan(new ForegroundColorSpan(ResUtil.getColor2(R.color.kk_d9298b)), endIndex - 11, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                if (msg.isSelf()) {//自己发出的消息
                    receiveView.setVisibility(View.GONE);
                    sentView.setVisibility(View.VISIBLE);
                    // The sent variant takes the avatar, sex value and user id from the current
                    // user's settings instead of IdentityCache.
                    loadImageInto(CommonSetting.getInstance().getSexValue(), CommonSetting.getInstance().getAvatarUrl(), sentAvatar);
                    sentAvatar.setOnClickListener(v -> MessageListAdapter.this.onUserClick(CommonSetting.getInstance().getCurrentUserId(), msg));
                    sentMsg.setText(clickableText);
                    GlideImageUtil.loadImageWithPlaceholder(context, bean.picture, R.drawable.kk_base_im_default_image, sentImage);
                    sentCount.setText(String.valueOf(bean.groupMemberNum));
                } else {
                    receiveView.setVisibility(View.VISIBLE);
                    sentView.setVisibility(View.GONE);

                    IdentityCache.getInstance().cacheInfo(msg.getPeerId(), record -> {
                        if (record != null) {
                            loadImageInto(record.getType(), record.getTitle(), receiveAvatar);
                            receiveAvatar.setOnClickListener(v -> MessageListAdapter.this.onUserClick(record.getTimestamp(), msg));
                        }
                    });
                    receiveMsg.setText(clickableText);
                    GlideImageUtil.loadImageWithPlaceholder(context, bean.picture, R.drawable.kk_base_im_default_image, receiveImage);
                    receiveCount.setText(String.valueOf(bean.groupMemberNum));
                    // Only the received variant's content is tappable, so an invite card only
                    // triggers the join request on the receiving side.
                    receiveContentView.setOnClickListener(v -> MessageListAdapter.this.clickInviteJoin(bean.inviteId));
                }
            }
        }

        @Override
        public int getType() {
            return TYPE_INVITE_JOIN;
        }
    }

    /**
     * Row for a shared web link, also the base of the received variant. It shows the title,
     * subtitle, image, role label and sender avatar. A tap reports the link and opens it through
     * openShareWeb.
     */
    private class ShareWebHolder implements MessageViewHolder {

        private TextView timeView, titleText, contentText, identityLabel;
        private View shareView;
        private ImageView image;
        private CircleImageView avatar;

        public ShareWebHolder(View itemView) {
            timeView = itemView.findViewById(R.id.time);
            titleText = itemView.findViewById(R.id.kk_share_web_title);
            contentText = itemView.findViewById(R.id.kk_share_web_content);
            identityLabel = itemView.findViewById(R.id.identity_label);
            shareView = itemView.findViewById(R.id.kk_share_web_view);
            image = itemView.findViewById(R.id.kk_share_web_img);
            avatar = itemView.findViewById(R.id.kk_share_web_avatar);
        }

        @Override
        public void bind(BaseMessage msg) {
            if (msg == null) {
                return;
            }
            if (msg instanceof CustomMessage) {
                MessageListAdapter.this.bindTime(timeView, msg);
                JSONObject data = ((CustomMessage) msg).getJson();
                UserShareWebBean bean = GsonUtil.fromJson(data.toString(), UserShareWebBean.class);
                if (bean == null) {
                    return;
                }
                titleText.setText(bean.text);

                contentText.setText(bean.subTitle);

                String url = bean.imageUrl;
                // Uses the placeholder loader, so a missing image URL still leaves a placeholder
                // in the card.
                GlideImageUtil.loadPlaceholderImage(context, url, image);

                bindRoleLabel(identityLabel, msg);
                IdentityCache.getInstance().cacheInfo(msg.getPeerId(), record -> {
                    if (record != null) {
                        loadImageInto(record.getType(), record.getTitle(), avatar);
                        avatar.setOnClickListener(v -> MessageListAdapter.this.onUserClick(record.getTimestamp(), msg));
                    }
                });

                shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (msg.isGroup()) {//群聊
                            //群聊 分享链接点击埋点
                            ShareHelper.reportImConversation("im_squad_share_click", 1, 0L, 0L, 0L, bean.link);
                        } else {
                            //单聊 分享链接点击
                            ShareHelper.reportImConversation("im_friend_share_click", 1, 0L, 0L, 0L, bean.link);
                        }
                        openShareWeb(bean);
                    }
                });
            }
        }

        @Override
        public int getType() {
            return TYPE_SHARE_WEB_SEND;
        }
    }

    /**
     * Adds the sender's name to the received web card, only in group chats.
     */
    private class ShareWebMemberHolder extends ShareWebHolder {
        private TextView memberName;

        public ShareWebMemberHolder(View itemView) {
            super(itemView);
            memberName = itemView.findViewById(R.id.kk_group_member_name);
        }

        @Override
        public void bind(BaseMessage msg) {
            super.bind(msg);
            if (msg.isGroup()) {
                IdentityCache.getInstance().cacheInfo(msg.getPeerId(), record -> {
                    if (record != null) {
                        bindTipText(msg, memberName, record.getContent());
                    }
                });
            }
        }

        @Override
        public int getType() {
            return TYPE_SHARE_WEB_REC;
        }
    }


    /**
     * Renders a group tip's content as HTML. On Android N and later it uses compact mode, with
     * list items separated by line breaks; older versions use the single-argument form.
     */
    private class GroupTipHolder implements MessageViewHolder {
        protected TextView timeView, tipText;
        protected View tipView;

        public GroupTipHolder(View itemView) {
            tipView = itemView.findViewById(R.id.kk_im_details_group_tip_view);
            tipText = (TextView) itemView.findViewById(R.id.kk_im_details_group_tip_text);
            timeView = (TextView) itemView.findViewById(R.id.time);
        }

        @Override
        public void bind(BaseMessage msg) {
            MessageListAdapter.this.bindTime(timeView, msg);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tipText.setText(Html.fromHtml(msg.getContent().toString(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST));
            } else {
                tipText.setText(Html.fromHtml(msg.getContent().toString()));
            }
        }

        @Override
        public int getType() {
            return TYPE_GROUP_TIP;
        }
    }

    /**
     * Join tip that hides the HTML line and shows the joining member's avatar and a formatted join
     * sentence. It uses the self layout when the current user joined and the other layout
     * otherwise.
     */
    private class GroupJoinTipHolder extends GroupTipHolder {
        private View otherView, meView;
        private CircleImageView otherHead, meHead;
        private TextView otherContent, memberName, meContent;

        public GroupJoinTipHolder(View itemView) {
            super(itemView);
            otherView = itemView.findViewById(R.id.kk_group_tip_join_view_other);
            otherHead = (CircleImageView) itemView.findViewById(R.id.kk_group_tip_join_head_other);
            otherContent = (TextView) itemView.findViewById(R.id.kk_group_tip_join_content_other);
            meView = itemView.findViewById(R.id.kk_group_tip_join_view_me);
            meHead = (CircleImageView) itemView.findViewById(R.id.kk_group_tip_join_head_me);
            meContent = (TextView) itemView.findViewById(R.id.kk_group_tip_join_content_me);
            memberName = itemView.findViewById(R.id.kk_group_member_name);
        }

        @Override
        public void bind(BaseMessage msg) {
            super.bind(msg);
            tipText.setVisibility(View.GONE);

            //自己的im账号
            String bangId = ImUtils.bangId(CommonSetting.getInstance().getCurrentUserId());
            //加载用户信息 头像名字
            TIMGroupTipsElem groupTips = ((TIMGroupTipsElem) msg.getMessage().getElement(0));
            //只处理第一个成员
            for (Map.Entry<String, TIMUserProfile> member : groupTips.getChangedUserInfo().entrySet()) {
                // The loop body runs at most once. It stops on an empty identifier and otherwise
                // breaks after scheduling the profile lookup, so only the first changed member is
                // shown.
                String identifier = member.getValue().getIdentifier();
                if (TextUtils.isEmpty(identifier)) {
                    break;
                }
                //群聊  自己进群
                if (identifier.equals(bangId)) {
                    // When the current user joined, the HTML tip line is shown next to the self
                    // layout.
                    tipText.setVisibility(View.VISIBLE);
                    otherView.setVisibility(View.GONE);
                    meView.setVisibility(View.VISIBLE);
                } else {//别人进群
                    tipText.setVisibility(View.GONE);
                    otherView.setVisibility(View.VISIBLE);
                    meView.setVisibility(View.GONE);
                }
                IdentityCache.getInstance().cacheInfo(identifier, new IdentityCache.InfoCallback() {
                    @Override
                    public void onInfoLoaded(final MessageRecord record) {
                        if (record == null) {
                            return;
                        }
                        // Both heads and both texts are filled, so whichever of the two layouts is
                        // visible is already populated.
                        loadImageInto(record.getType(), record.getTitle(), otherHead);
                        loadImageInto(record.getType(), record.getTitle(), meHead);
                        meHead.setOnClickListener(view -> onUserClick(record.getTimestamp(), msg));
                        otherHead.setOnClickListener(view -> onUserClick(record.getTimestamp(), msg));
                        String content = context.getString(R.string.kk_group_tip_join, record.getContent());
                        bindTipText(msg, memberName, record.getContent());
                        otherContent.setText(content);
                        meContent.setText(content);
                        otherContent.setOnLongClickListener(view -> {
                            showCopyMenu(otherContent, msg);
                            // Returning false leaves the long press unconsumed after the copy menu
                            // is shown.
                            return false;
                        });
                        meContent.setOnLongClickListener(view -> {
                            showCopyMenu(meContent, msg);
                            return false;
                        });
                    }
                });
                break;
            }
        }

        @Override
        public int getType() {
            return TYPE_GROUP_TIP_JOIN;
        }
    }


    private class TextTipHolder extends GroupTipHolder {

        public TextTipHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(BaseMessage msg) {
            DebugLog.verbose(tag, msg.getContent().toString());
            boolean isSystemMessage = msg instanceof GroupSystemMessage;
        }

        @Override
        public int getType() {
            return TYPE_GROUP_TIP_OTHER;
        }
    }

    /**
     * Shows an arrow menu anchored at the view. Choosing its entry shows a toast, copies the
     * message content as plain text, and closes the menu.
     */
    private void showCopyMenu(View view, BaseMessage item) {
        ArrowMenuDialog dialog = new ArrowMenuDialog(context);
        dialog.showAt(view, v -> {
            AppUtils.showShortToastById(R.string.kk_im_copy_success);
            ImUtils.copyToClipboard(context, item.getContent().toString());
            dialog.dismiss();
        }, null);
    }

    /**
     * Unlike GroupTipHolder, this row makes the tip container visible and always uses the
     * single-argument Html.fromHtml.
     */
    private class SystemTipHolder extends GroupTipHolder {

        public SystemTipHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(BaseMessage msg) {
            MessageListAdapter.this.bindTime(timeView, msg);
            tipView.setVisibility(View.VISIBLE);
            tipText.setText(Html.fromHtml(msg.getContent().toString()));
        }

        @Override
        public int getType() {
            return TYPE_SYSTEM_TIP;
        }
    }

    /**
     * Row for a shared live room. It shows the share text, poster, live indicator, role label and
     * sender avatar. A tap either enters a source-31 room, within one day of the message, or joins
     * any other room directly. Each path reports statistics.
     */
    private class ShareRoomHolder implements MessageViewHolder {

        private TextView timeView, msgText, identityLabel;
        private View shareView, playImgView;
        private LottieAnimationView playAnim;
        private ImageView poster;
        private CircleImageView avatar;

        public ShareRoomHolder(View itemView) {
            timeView = (TextView) itemView.findViewById(R.id.time);
            avatar = (CircleImageView) itemView.findViewById(R.id.kk_item_im_head);
            avatar.setDrawBackground(false);
            identityLabel = (TextView) itemView.findViewById(R.id.identity_label);
            msgText = (TextView) itemView.findViewById(R.id.kk_item_im_msg);
            playImgView = itemView.findViewById(R.id.kk_item_im_play_img_view);
            playAnim = (LottieAnimationView) itemView.findViewById(R.id.kk_item_im_play_img);
            poster = (ImageView) itemView.findViewById(R.id.kk_item_im_poster);
            shareView = itemView.findViewById(R.id.kk_item_im_view);
        }

        @Override
        public void bind(BaseMessage msg) {
            if (msg == null || msg.getMessage() == null) {
                return;
            }
            bindTime(timeView, msg);
            if (msg instanceof CustomMessage) {
                JSONObject data = ((CustomMessage) msg).getJson();
                UserShareLiveRoomBean bean = GsonUtil.fromJson(data.toString(), UserShareLiveRoomBean.class);
                if (bean == null) {
                    return;
                }
                // The message's own timestamp replaces the bean's. It is treated as seconds in the
                // expiry check below.
                bean.timestamp = msg.getTimestamp();

                msgText.setText(bean.text);

                // Prefers the poster and falls back to the portrait when the poster is empty. For
                // room source 31 the portrait is always used.
                String url = !TextUtils.isEmpty(bean.poster) ? bean.poster : bean.portrait;
                if (bean.roomSource == 31) {
                    //头像兜底
                    url = bean.portrait;
                }
                GlideImageUtil.loadPlaceholderImage(context, url, poster);

                // liveStatus 0 hides the play indicator and stops its animation. Status 1 shows it
                // and starts the animation if it is idle. Other nonzero values show it without
                // touching the animation.
                playImgView.setVisibility(bean.liveStatus == 0 ? View.GONE : View.VISIBLE);
                switch (bean.liveStatus) {
                    case 1:
                        if (playAnim != null && !playAnim.isAnimating()) {
                            playAnim.playAnimation();
                        }
                        break;
                    case 0:
                        if (playAnim != null && playAnim.isAnimating()) {
                            playAnim.cancelAnimation();
                        }
                        break;
                }
                shareView.setOnClickListener(v -> {
                    // Source-31 shares expire. The message time in seconds is turned into
                    // milliseconds and compared with now against 86,400,000 ms, one day. Example:
                    // a message sent at 1,000 s and tapped 25 hours later gives a gap of
                    // 90,000,000 ms, so the timeout toast shows and no room opens.
                    if (bean.roomSource == 31) {
                        long currentTimeMills = System.currentTimeMillis();
                        long openTime = bean.timestamp * 1000L;
                        if (currentTimeMills - openTime > 86400000L) {
                            AppUtils.showShortToastById(R.string.kk_voice_party_invite_timeout);
                            return;
                        }
                        // Tapping a share for the room that is already open only shows a toast.
                        if (CommonConfig.openRoomId == bean.actorId) {
                            AppUtils.showShortToastById(R.string.kk_room_current);
                            return;
                        }
                        AppUtils.enterRoomWithTimestamp(context, bean.actorId, bean.actorId, bean.roomSource, bean.screenType, "im",
                                bean.timestamp);
                        // The data-changed listener is notified only on this path, right after the
                        // room is entered.
                        ObjectUtils.ifNotEmpty(dataChangedListener, l -> l.onDataChanged());
                        StatisticsReporter.insertRemark("im_conversation", "voice_party_enter_room", new String[]{"roomId", bean != null ? String.valueOf(bean.actorId) : "null"});
                    } else {
                        // Other sources join the room directly and report the actor id and room
                        // source, under a group or single-chat event name.
                        AppUtils.joinRoomWithSource(context, bean.actorId, bean.actorId, bean.roomSource, bean.screenType, "im");
                        if (msg.isGroup()) {
                            ShareHelper.reportImConversation("im_squad_share_click", 1, bean.actorId, bean.roomSource, 0L, null);
                        } else {
                            ShareHelper.reportImConversation("im_friend_share_click", 1, bean.actorId, bean.roomSource, 0L, null);
                        }
                    }
                    // Logged for every tap that gets past the early returns, on both paths.
                    StatisticsReporter.insertPageEvent("im_conversation", "enterroom");
                });

                bindRoleLabel(identityLabel, msg);

                IdentityCache.getInstance().cacheInfo(msg.getPeerId(), record -> {
                    if (record != null) {
                        loadImageInto(record.getType(), record.getTitle(), avatar);
                        avatar.setOnClickListener(v -> MessageListAdapter.this.onUserClick(record.getTimestamp(), msg));
                    }
                });
            }
        }

        @Override
        public int getType() {
            return TYPE_SHARE_ROOM_MEMBER_REC;
        }
    }

    /**
     * Adds the sender's name above the room card, only in group chats, once IdentityCache returns
     * a record.
     */
    private class ShareRoomMemberHolder extends ShareRoomHolder {
        private TextView memberName;

        public ShareRoomMemberHolder(View itemView) {
            super(itemView);
            memberName = itemView.findViewById(R.id.kk_group_member_name);
        }

        @Override
        public void bind(BaseMessage msg) {
            super.bind(msg);
            if (msg.isGroup()) {
                IdentityCache.getInstance().cacheInfo(msg.getPeerId(), new IdentityCache.InfoCallback() {
                    @Override
                    public void onInfoLoaded(final MessageRecord record) {
                        if (record == null) {
                            return;
                        }
                        bindTipText(msg, memberName, record.getContent());
                    }
                });
            }
        }

        @Override
        public int getType() {
            return TYPE_SHARE_ROOM_MEMBER_REC;
        }
    }

    /**
     * Shows the recommendation text only for messages from others; for the current user's own
     * messages the line is hidden.
     */
    private class FriendsTipHolder implements MessageViewHolder {

        private TextView friendsTipText;

        public FriendsTipHolder(View itemView) {
            friendsTipText = itemView.findViewById(R.id.kk_base_im_details_friends_tip);
        }

        @Override
        public void bind(BaseMessage msg) {
            if (msg == null || msg.getMessage() == null) {
                return;
            }
            //显示tipText
            if (!msg.isSelf()) {
                friendsTipText.setVisibility(View.VISIBLE);
                friendsTipText.setText(msg.getContent());
            } else {
                friendsTipText.setVisibility(View.GONE);
            }
        }

        @Override
        public int getType() {
            return TYPE_FRIENDS_TIP;
        }
    }


    /**
     * Binds exactly like VideoEndSendHolder and differs only in the type that getType reports.
     */
    private class VideoEndReceiveHolder extends VideoEndSendHolder {

        public VideoEndReceiveHolder(View itemView) {
            super(itemView);
            TextView memberName = (TextView) itemView.findViewById(R.id.kk_group_member_name);
        }

        @Override
        public int getType() {
            return TYPE_VIDEO_END_REC;
        }
    }

    /**
     * Row for call-end messages and kind-4 shares. It shows the time, content text, role label and
     * the peer's avatar, whose tap opens a profile.
     */
    private class VideoEndSendHolder implements MessageViewHolder {
        private TextView timeView, contentText, identityLabel;

        private CircleImageView avatar;

        public VideoEndSendHolder(View itemView) {
            timeView = (TextView) itemView.findViewById(R.id.time);
            avatar = (CircleImageView) itemView.findViewById(R.id.head);
            identityLabel = (TextView) itemView.findViewById(R.id.identity_label);
            avatar.setDrawBackground(false);
            contentText = (TextView) itemView.findViewById(R.id.content);
        }

        @Override
        public void bind(BaseMessage msg) {
            MessageListAdapter.this.bindTime(timeView, msg);
            contentText.setText(msg.getContent());
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(msg.getContent());
            IdentityCache.getInstance().cacheInfo(msg.getPeerId(), new IdentityCache.InfoCallback() {
                @Override
                public void onInfoLoaded(final MessageRecord record) {
                    if (record == null) {
                        return;
                    }
                    loadImageInto(record.getType(), record.getTitle(), avatar);
                }
            });

            bindRoleLabel(identityLabel, msg);

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The avatar opens a profile only when clicks are enabled, the message has a
                    // conversation, and the parsed id is outside MessageHelper's special range.
                    if (!clickEnabled) {
                        return;
                    }

                    if (msg.timMessage == null || msg.timMessage.getConversation() == null) {
                        return;
                    }
                    // The peer id string is parsed into the numeric user id that the profile page
                    // takes.
                    long identify = ImUtils.parseBangId(msg.getPeerId());

                    if (MessageHelper.isSpecialRange(identify)) {
                        return;
                    }

                    onUserClick(identify, msg);

                    // The extra page statistic is recorded only when StatisticsSwitch.environment
                    // is 1.
                    if (StatisticsSwitch.environment == 1) {
                        StatisticsReporter.insertNormalPage(context, "190", "19004");
                    }
                }
            });
        }

        @Override
        public int getType() {
            return TYPE_VIDEO_END_SEND;
        }
    }

    /**
     * Row for a gift the current user sent. Gift details come from wrapping the raw message in
     * GiftMessage, and the state icon resends the message on tap when sending failed.
     */
    private class GiftSendHolder implements MessageViewHolder {

        private TextView timeView;
        private CircleImageView avatar;
        private ImageView stateIcon;
        private ImageView giftImage;
        private TextView giftName, giftMoney, identityLabel;

        public GiftSendHolder(View itemView) {
            timeView = (TextView) itemView.findViewById(R.id.time);
            avatar = (CircleImageView) itemView.findViewById(R.id.head);
            identityLabel = (TextView) itemView.findViewById(R.id.identity_label);
            avatar.setDrawBackground(false);
            stateIcon = (ImageView) itemView.findViewById(R.id.state);

            giftImage = (ImageView) itemView.findViewById(R.id.ivGift);
            giftName = (TextView) itemView.findViewById(R.id.tvGiftName);
            giftMoney = (TextView) itemView.findViewById(R.id.tvGiftMoney);

        }

        @Override
        public void bind(BaseMessage msg) {
            MessageListAdapter.this.bindTime(timeView, msg);
            bindRoleLabel(identityLabel, msg);
            IdentityCache.getInstance().cacheInfo(msg.getPeerId(), new IdentityCache.InfoCallback() {
                @Override
                public void onInfoLoaded(final MessageRecord record) {
                    if (record == null) {
                        return;
                    }
                    loadImageInto(record.getType(), record.getTitle(), avatar);
                }
            });

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickEnabled) {
                        return;
                    }

                    if (msg.timMessage == null || msg.timMessage.getConversation() == null) {
                        return;
                    }
                    long identify = ImUtils.parseBangId(msg.getPeerId());

                    if (MessageHelper.isSpecialRange(identify)) {
                        return;
                    }

                    // The group click listener is told before the profile opens.
                    if (groupClickListener != null) {
                        groupClickListener.onGroupClick();
                    }
                    onUserClick(identify, msg);

                    if (StatisticsSwitch.environment == 1) {
                        StatisticsReporter.insertNormalPage(context, "190", "19004");
                    }
                }
            });
            GiftMessage m = new GiftMessage(msg.getMessage());
            GlideImageUtil.loadImage(context, m.getGiftImg(), giftImage);
            // The name line is the localized send prefix followed by the gift name. The amount
            // line is the consume money, a space, and the currency string.
            giftName.setText(context.getString(R.string.kk_im_gift_send) + m.getGiftName());
            giftMoney.setText(m.getConsumeMoney() + " " + ResUtil.getStringByKey("kk_money"));
            stateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is read at tap time, not bind time, so a message that failed
                    // after binding can still be resent.
                    if (msg.getMessage().status() == TIMMessageStatus.SendFail) {
                        if (resendListener != null) {
                            resendListener.onResend(msg);
                        }
                    }
                }
            });
        }

        @Override
        public int getType() {
            return TYPE_GIFT_SEND;
        }
    }

    /**
     * Row for a gift received from someone else. It has the same avatar handling as the sent row
     * but no state icon and no resend.
     */
    private class GiftReceiveHolder implements MessageViewHolder {

        private TextView timeView;
        private CircleImageView avatar;
        private ImageView giftImage;
        private TextView giftName, giftMoney, identityLabel;

        public GiftReceiveHolder(View itemView) {
            timeView = (TextView) itemView.findViewById(R.id.time);
            avatar = (CircleImageView) itemView.findViewById(R.id.head);
            avatar.setDrawBackground(false);
            identityLabel = (TextView) itemView.findViewById(R.id.identity_label);
            giftImage = (ImageView) itemView.findViewById(R.id.ivGift);
            giftName = (TextView) itemView.findViewById(R.id.tvGiftName);
            giftMoney = (TextView) itemView.findViewById(R.id.tvGiftMoney);
        }

        @Override
        public void bind(BaseMessage msg) {
            MessageListAdapter.this.bindTime(timeView, msg);
            bindRoleLabel(identityLabel, msg);
            IdentityCache.getInstance().cacheInfo(msg.getPeerId(), new IdentityCache.InfoCallback() {
                @Override
                public void onInfoLoaded(final MessageRecord record) {
                    if (record == null) {
                        return;
                    }
                    loadImageInto(record.getType(), record.getTitle(), avatar);
                }
            });

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickEnabled) {
                        return;
                    }

                    if (msg.timMessage == null || msg.timMessage.getConversation() == null) {
                        return;
                    }
                    long identify = ImUtils.parseBangId(msg.getPeerId());

                    if (MessageHelper.isSpecialRange(identify)) {
                        return;
                    }

                    if (groupClickListener != null) {
                        groupClickListener.onGroupClick();
                    }
                    onUserClick(identify, msg);

                    if (StatisticsSwitch.environment == 1) {
                        StatisticsReporter.insertNormalPage(context, "190", "19004");
                    }
                }
            });
            GiftMessage m = new GiftMessage(msg.getMessage());
            GlideImageUtil.loadImage(context, m.getGiftImg(), giftImage);
            // Uses the receive prefix so the line reads from the receiver's side.
            giftName.setText(context.getString(R.string.kk_im_gift_receive) + m.getGiftName());
            giftMoney.setText(m.getConsumeMoney() + " " + ResUtil.getStringByKey("kk_money"));
        }

        @Override
        public int getType() {
            return TYPE_GIFT_REC;
        }
    }

    /**
     * Time rows show the message content itself. LinkMovementMethod makes any link spans in that
     * content respond to taps.
     */
    private class TimeTipHolder implements MessageViewHolder {

        private TextView timeView;

        public TimeTipHolder(View itemView) {
            timeView = (TextView) itemView.findViewById(R.id.time);
        }

        @Override
        public void bind(BaseMessage msg) {
            timeView.setText(msg.getContent());
            timeView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        public int getType() {
            return TYPE_TIME;
        }
    }

    /**
     * Row for an incoming message. Images switch the row to image mode, CustomMessageItem text can
     * be copied by long press, and any other type shows a not-supported string. In groups the
     * sender's name is shown as well.
     */
    private class TextReceiveHolder implements MessageViewHolder {

        private TextView timeView, contentText, identityLabel, memberName;
        private RelativeLayout imageLayer;
        private ImageView image;
        private CircleImageView avatar;

        public TextReceiveHolder(View itemView) {
            timeView = (TextView) itemView.findViewById(R.id.time);
            avatar = (CircleImageView) itemView.findViewById(R.id.head);
            identityLabel = (TextView) itemView.findViewById(R.id.identity_label);

            avatar.setDrawBackground(false);
            contentText = (TextView) itemView.findViewById(R.id.content);
            image = (ImageView) itemView.findViewById(R.id.ivImage);
            imageLayer = (RelativeLayout) itemView.findViewById(R.id.rlImageLayer);
            memberName = itemView.findViewById(R.id.kk_group_member_name);
        }

        /**
         * Switches the row to image mode and reads the image element at index 0. The thumbnail
         * sets the frame size and is loaded, and the original's URL becomes the preview target. A
         * portrait thumbnail gets a 104 by 140 dp frame; a landscape or square one gets 137 by 105
         * dp, so a 200x100 thumbnail gets the wide frame. If no original is listed, the preview
         * gets an empty path.
         */
        private void bindImage(final BaseMessage msg) {
            contentText.setVisibility(View.GONE);
            imageLayer.setVisibility(View.VISIBLE);
            String imgPath = "";
            TIMImageElem e = (TIMImageElem) msg.getMessage().getElement(0);
            for (final TIMImage timImage : e.getImageList()) {
                if (timImage.getType() == TIMImageType.Thumb) {//缩略图
                    if (timImage.getHeight() > timImage.getWidth()) {
                        ViewGroup.LayoutParams lpt = imageLayer.getLayoutParams();
                        lpt.height = AppUtils.dpToPx(context, 140.0F);
                        lpt.width = AppUtils.dpToPx(context, 104.0F);
                        imageLayer.setLayoutParams(lpt);
                    } else {
                        ViewGroup.LayoutParams lpt = imageLayer.getLayoutParams();
                        lpt.height = AppUtils.dpToPx(context, 105.0F);
                        lpt.width = AppUtils.dpToPx(context, 137.0F);
                        imageLayer.setLayoutParams(lpt);
                    }
                    GlideImageUtil.loadImageWithPlaceholder(context, timImage.getUrl(), R.drawable.kk_base_im_default_image, image);
                }
                // If several entries share a type, the last Thumb and the last Original in the
                // list win.
                if (timImage.getType() == TIMImageType.Original) {  //原图
                    imgPath = timImage.getUrl();
                }
            }
            final String finalImgPath = imgPath;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePreviewBuilder builder = ImagePreviewBuilder.create(context);
                    builder.setImage(image, finalImgPath);
                    builder.show();
                }
            });
        }

        @Override
        public void bind(final BaseMessage msg) {
            MessageListAdapter.this.bindTime(timeView, msg);
            // Content is set first, then replaced below for types that are not supported.
            contentText.setText(msg.getContent());
            contentText.setVisibility(View.VISIBLE);
            imageLayer.setVisibility(View.GONE);
            if (msg instanceof ImageMessage) {
                bindImage(msg);
            } else if (msg instanceof CustomMessageItem) {
                // Only CustomMessageItem text can be copied by long press; image rows hide the
                // text view anyway.
                contentText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showCopyMenu(contentText, msg);
                        return true;
                    }
                });
            } else {
                // Messages that are neither images nor CustomMessageItem show a not-supported
                // string instead of their content.
                contentText.setText(context.getString(R.string.kk_im_not_support));
            }

            bindRoleLabel(identityLabel, msg);

            IdentityCache.getInstance().cacheInfo(msg.getPeerId(), new IdentityCache.InfoCallback() {
                @Override
                public void onInfoLoaded(final MessageRecord record) {
                    if (record == null) {
                        return;
                    }
                    loadImageInto(record.getType(), record.getTitle(), avatar);
                    // The member name appears only in groups and only with non-empty text, through
                    // bindTipText.
                    bindTipText(msg, memberName, record.getContent());
                }
            });
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickEnabled) {
                        return;
                    }

                    if (msg.timMessage == null || msg.timMessage.getConversation() == null) {
                        return;
                    }
                    long identify = ImUtils.parseBangId(msg.getPeerId());

                    if (MessageHelper.isSpecialRange(identify)) {
                        return;
                    }

                    if (groupClickListener != null) {
                        groupClickListener.onGroupClick();
                    }
                    onUserClick(identify, msg);
                    // Group conversations also log which user was tapped.
                    if (msg.getMessage().getConversation().getType() == TIMConversationType.Group) {
                        //群聊人员
                        StatisticsReporter.insertRemark("group_chat_page", "user_click", new String[]{"userId", String.valueOf(identify)});
                    }
                    if (StatisticsSwitch.environment == 1) {
                        StatisticsReporter.insertNormalPage(context, "190", "19004");
                    }
                }
            });
        }

        @Override
        public int getType() {
            return TYPE_RECEIVE_TEXT;
        }
    }

    /**
     * Shows the formatted time only when the message, its underlying message and a non-empty
     * formatted string all exist and isTimeVisible is true; every other case hides the view. A
     * null view is ignored, so callers need not check for one.
     */
    private void bindTime(TextView timeText, BaseMessage msg) {
        if (timeText == null) {
            return;
        }
        if (msg == null || msg.getMessage() == null) {
            timeText.setVisibility(View.GONE);
            return;
        }

        String time = ImUtils.formatTime(context, msg.getMessage().timestamp());
        if (TextUtils.isEmpty(time)) {
            timeText.setVisibility(View.GONE);
            return;
        }

        if (!msg.isTimeVisible()) {
            timeText.setVisibility(View.GONE);
            return;
        }

        timeText.setVisibility(View.VISIBLE);
        timeText.setText(time);
    }

    /**
     * Row for an outgoing message. Images go through bindSendingImage; text shows a progress bar
     * while sending and a retry icon after a failure. The avatar and state icon taps follow the
     * same rules as the other rows.
     */
    private class TextSendHolder implements MessageViewHolder {

        private TextView timeView, contentText, identityLabel, progressText;
        private ProgressBar progress;
        private RelativeLayout imageLayer, loadingMask;
        private ImageView image;
        private View stateIcon;
        private CircleImageView avatar;

        public TextSendHolder(View itemView) {
            timeView = (TextView) itemView.findViewById(R.id.time);
            avatar = (CircleImageView) itemView.findViewById(R.id.head);
            identityLabel = (TextView) itemView.findViewById(R.id.identity_label);
            avatar.setDrawBackground(false);
            contentText = (TextView) itemView.findViewById(R.id.content);
            stateIcon = itemView.findViewById(R.id.state);
            progress = (ProgressBar) itemView.findViewById(R.id.sending);
            imageLayer = (RelativeLayout) itemView.findViewById(R.id.rlImageLayer);
            image = (ImageView) itemView.findViewById(R.id.ivImage);
            loadingMask = (RelativeLayout) itemView.findViewById(R.id.rlLoadingMask);
            progressText = (TextView) itemView.findViewById(R.id.tvProgress);
        }

        /**
         * Binds an outgoing image. Every overlay is hidden first, then shown according to send
         * status. A local file path wins: its bounds size the frame, it is loaded into the view,
         * and it becomes the preview target if the file still exists.
         */
        private void bindSendingImage(final BaseMessage msg) {
            contentText.setVisibility(View.GONE);
            imageLayer.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            loadingMask.setVisibility(View.GONE);
            final TIMImageElem e = (TIMImageElem) msg.getMessage().getElement(0);
            String imgPath = "";
            if (e.getPath() != null && !e.getPath().isEmpty()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds fills outWidth and outHeight without allocating the bitmap's
                // pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(e.getPath(), options);
                // Taller-than-wide images get the 104 by 140 dp frame; equal sides and wider
                // images get 137 by 105 dp.
                if (options.outHeight > options.outWidth) {
                    FrameLayout.LayoutParams lpt = (FrameLayout.LayoutParams) imageLayer.getLayoutParams();
                    lpt.height = AppUtils.dpToPx(context, 140.0F);
                    lpt.width = AppUtils.dpToPx(context, 104.0F);
                    imageLayer.setLayoutParams(lpt);
                } else {
                    FrameLayout.LayoutParams lpt = (FrameLayout.LayoutParams) imageLayer.getLayoutParams();
                    lpt.height = AppUtils.dpToPx(context, 105.0F);
                    lpt.width = AppUtils.dpToPx(context, 137.0F);
                    imageLayer.setLayoutParams(lpt);
                }
                GlideImageUtil.loadImageWithPlaceholder(context, e.getPath(), R.drawable.kk_base_im_default_image, image);
                // imgPath stays empty when the local file is gone. The SendSucc branch fills it
                // from the server only when no local path is set at all.
                imgPath = new File(e.getPath()).exists() ? e.getPath() : imgPath;
            }
            // Send status decides the overlays. SendFail shows the retry icon, Sending shows the
            // loading mask and starts the repeating handler message, and SendSucc stops that
            // message and may load server images.
            switch (msg.getMessage().status()) {
                case SendFail:
                    // The 64-bit unique id is narrowed to int to serve as the handler's what
                    // value. Removing it stops the repeating message for this image.
                    handler.removeMessages((int) msg.getMessage().getMsgUniqueId());
                    stateIcon.setVisibility(View.VISIBLE);
                    break;
                case Sending:
                    loadingMask.setVisibility(View.VISIBLE);
                    // hasMessages stops a second repeating loop from starting when the same
                    // sending image is bound again, for example on scroll.
                    if (!handler.hasMessages((int) msg.getMessage().getMsgUniqueId())) {
                        HandlerPayload payload = new HandlerPayload();
                        Message queueMsg = new Message();
                        queueMsg.what = (int) msg.getMessage().getMsgUniqueId();
                        queueMsg.obj = payload;
                        handler.sendMessage(queueMsg);
                    }
                    break;
                case SendSucc:
                    handler.removeMessages((int) msg.getMessage().getMsgUniqueId());

                    //没有本地图片时加载网络图片
                    if (!(e.getPath() != null && !e.getPath().isEmpty())) {
                        for (final TIMImage timImage : e.getImageList()) {
                            if (timImage.getType() == TIMImageType.Thumb) {//缩略图
                                if (timImage.getHeight() > timImage.getWidth()) {
                                    FrameLayout.LayoutParams lpt = (FrameLayout.LayoutParams) imageLayer.getLayoutParams();
                                    lpt.height = AppUtils.dpToPx(context, 140.0F);
                                    lpt.width = AppUtils.dpToPx(context, 104.0F);
                                    imageLayer.setLayoutParams(lpt);
                                } else {
                                    FrameLayout.LayoutParams lpt = (FrameLayout.LayoutParams) imageLayer.getLayoutParams();
                                    lpt.height = AppUtils.dpToPx(context, 105.0F);
                                    lpt.width = AppUtils.dpToPx(context, 137.0F);
                                    imageLayer.setLayoutParams(lpt);
                                }
                                GlideImageUtil.loadImageWithPlaceholder(context, timImage.getUrl(), R.drawable.kk_base_im_default_image, image);
                            }
                            // The isEmpty check keeps any path already chosen. In this branch it
                            // is always empty, because the branch runs only without a local path.
                            if (timImage.getType() == TIMImageType.Original && imgPath.isEmpty()) {  //原图
                                imgPath = timImage.getUrl();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            final String finalImgPath = imgPath;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePreviewBuilder builder = ImagePreviewBuilder.create(context);
                    builder.setImage(image, finalImgPath);
                    builder.show();
                }
            });
            // Resends only when the message is in SendFail at tap time and a resend listener is
            // set.
            stateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msg.getMessage().status() == TIMMessageStatus.SendFail) {
                        if (resendListener != null) {
                            resendListener.onResend(msg);
                        }
                    }
                }
            });


        }

        @Override
        public void bind(final BaseMessage msg) {
            MessageListAdapter.this.bindTime(timeView, msg);
            if (msg instanceof ImageMessage) {  //图片
                bindSendingImage(msg);
            } else {   //文本
                contentText.setVisibility(View.VISIBLE);
                imageLayer.setVisibility(View.GONE);
                contentText.setText(msg.getContent());
                contentText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showCopyMenu(contentText, msg);
                        return true;
                    }
                });
                // Invalid, HasDeleted and SendFail all show the retry icon. A status not listed
                // here changes neither the icon nor the progress bar.
                switch (msg.getMessage().status()) {
                    case Invalid:
                    case HasDeleted:
                    case SendFail:
                        stateIcon.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        break;
                    case Sending:
                        stateIcon.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                        break;
                    case SendSucc:
                        stateIcon.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                        break;
                }
            }
            bindRoleLabel(identityLabel, msg);

            IdentityCache.getInstance().cacheInfo(msg.getPeerId(), new IdentityCache.InfoCallback() {
                @Override
                public void onInfoLoaded(final MessageRecord record) {
                    if (record == null) {
                        return;
                    }
                    loadImageInto(record.getType(), record.getTitle(), avatar);
                }
            });

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickEnabled) {
                        return;
                    }

                    if (msg.timMessage == null || msg.timMessage.getConversation() == null) {
                        return;
                    }
                    long identify = ImUtils.parseBangId(msg.getPeerId());

                    if (MessageHelper.isSpecialRange(identify)) {
                        return;
                    }

                    if (groupClickListener != null) {
                        groupClickListener.onGroupClick();
                    }
                    onUserClick(identify, msg);
                    if (msg.getMessage().getConversation().getType() == TIMConversationType.Group) {
                        //群聊人员点击
                        StatisticsReporter.insertRemark("group_chat_page", "user_click", new String[]{"userId", String.valueOf(identify)});
                    }

                    if (StatisticsSwitch.environment == 1) {
                        StatisticsReporter.insertNormalPage(context, "190", "19004");
                    }
                }
            });
            // Set after bindSendingImage, so for image rows this listener replaces the one set
            // there. The rule is the same: resend only in SendFail with a listener set.
            stateIcon.setOnClickListener(v -> {
                if (msg.getMessage().status() == TIMMessageStatus.SendFail && resendListener != null) {
                    resendListener.onResend(msg);
                }
            });

        }

        @Override
        public int getType() {
            return TYPE_SEND_TEXT;
        }
    }

    /**
     * Loads an avatar only into an ImageView, and only while the activity is alive, so
     * IdentityCache callbacks that arrive after the screen closes load nothing. The type argument
     * is passed through as the avatar type: a record's getType, or the current user's sex value.
     */
    private void loadImageInto(int type, String url, View view) {
        if (view != null && AppUtils.isActivityAlive(context) && view instanceof ImageView) {
            GlideImageUtil.loadAvatarWithSize(context, type, 0, url, (ImageView) view);
        }
    }

    /**
     * Shows the text only in group chats and only when it is non-empty; otherwise the view is
     * hidden. Null view or message does nothing.
     */
    private void bindTipText(BaseMessage msg, TextView view, String text) {
        if (view == null || msg == null) {
            return;
        }
        if (msg.isGroup() && !TextUtils.isEmpty(text)) {
            //显示tipText
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * CEO is checked first, so a message flagged both CEO and VP shows the CEO label. Neither flag
     * hides the label.
     */
    private void bindRoleLabel(TextView roleView, BaseMessage msg) {
        if (roleView == null || msg == null) {
            return;
        }
        if (msg.isCeo()) {//群主
            roleView.setText(AppUtils.getStringRes(R.string.kk_group_member_ceo));
            roleView.setBackgroundResource(R.drawable.kk_group_member_ceo_label_bg);
            roleView.setVisibility(View.VISIBLE);
        } else if (msg.isVp()) {//管理员
            roleView.setText(AppUtils.getStringRes(R.string.kk_group_member_vp));
            roleView.setBackgroundResource(R.drawable.kk_group_member_vp_label_bg);
            roleView.setVisibility(View.VISIBLE);
        } else {
            roleView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the profile only while the activity is alive. The source tag is "group_chat_page" for
     * groups and "190" otherwise.
     */
    private void onUserClick(long identify, BaseMessage msg) {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        AppUtils.openUserProfile(context, identify, msg.isGroup() ? "group_chat_page" : "190");
    }

    /**
     * Opens the link in a web activity found by class name at runtime, passing the bean text as
     * the title and the link as the URL. An empty link does nothing. A missing activity class
     * shows a toast with the exception name, and other failures are only printed.
     */
    public void openShareWeb(UserShareWebBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.link)) {
            return;
        }
        try {
            Class<?> clazz = Class.forName("com.galmeto.meshow.ActionWebview");
            Intent intent = new Intent(context, clazz);
            intent.putExtra("ActionWebview.title", bean.text);
            intent.putExtra("ActionWebview.url", bean.link);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            AppUtils.showShortToast("ClassNotFoundException");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bean is posted on the app event bus under the fixed code -65386; this adapter opens
     * nothing itself for shared posts.
     */
    private void postDynamicShare(UserShareDynamicBean bean) {
        EventBus.post(new EventMessage(bean, -65386));
    }

    //设置消息重新发送
    public void setResendListener(OnResendListener listener) {
        // The listener is read at tap time, so setting it after rows are bound still takes effect.
        resendListener = listener;
    }

    public void setGroupClickListener(OnGroupClickListener listener) {
        groupClickListener = listener;
    }

    public void setDataChangedListener(OnDataChangedListener listener) {
        dataChangedListener = listener;
    }

    /**
     * Older messages go to the front, which changes which item starts each time group, so the
     * anchor chain is rebuilt over the whole list before the refresh.
     */
    public synchronized void prependItems(List<BaseMessage> newItems) {
        items.addAll(0, newItems);
        resetTimeFlag();
        notifyDataSetChanged();
    }

    /**
     * A row view can be reused only for the listed types, and only when its tag is a holder whose
     * getType equals the wanted type. A null tag or any other type returns false, so getView
     * inflates a fresh row.
     */
    private boolean matchesViewType(Object object, int type) {
        if (object == null) {
            return false;
        }
        if (type == TYPE_RECEIVE_TEXT || type == TYPE_SEND_TEXT || type == TYPE_GIFT_SEND ||
                type == TYPE_GIFT_REC
                || type == TYPE_SHARE_ROOM_MEMBER_SEND || type == TYPE_SHARE_ROOM_MEMBER_REC
                || type == TYPE_FRIENDS_TIP
                || type == TYPE_SHARE_DYNAMIC_SEND || type == TYPE_SHARE_DYNAMIC_REC
                || type == TYPE_SHARE_WEB_SEND || type == TYPE_SHARE_WEB_REC) {
            return object instanceof MessageViewHolder && ((MessageViewHolder) object).getType() == type;
        }
        return false;
    }

    /**
     * Null items are ignored. With an anchor in place, only the new item is checked against it
     * instead of rescanning the list; with no anchor yet, the full rebuild runs. Example: with
     * anchor A, appending B whose needsTimeFlag on A's message returns true makes B the anchor for
     * the next append.
     */
    public synchronized void appendItem(BaseMessage item) {
        if (items != null && item != null) {
            items.add(item);
            if (timeFlagItem == null) {
                resetTimeFlag();
            } else {
                if (item.needsTimeFlag(timeFlagItem.getMessage())) {
                    timeFlagItem = item;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null instead of throwing for positions outside 0 to size minus 1.
     */
    @Override
    public synchronized BaseMessage getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Returns the backing list itself, so changes made through it skip notifyDataSetChanged and
     * the time anchor.
     */
    public List<BaseMessage> getItems() {
        return items;
    }

    /**
     * Contract for every row holder: bind fills the row from a message, and getType reports the
     * row type that matchesViewType compares for reuse.
     */
    interface MessageViewHolder {
        public void bind(BaseMessage msg);

        public int getType();
    }

    /**
     * Takes effect at tap time, because the avatar handlers read the field when tapped rather than
     * when bound.
     */
    public void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }

    /**
     * Called from the state icon of sent text, image and gift rows when the message is in
     * SendFail.
     */
    public interface OnResendListener {
        void onResend(BaseMessage msg);
    }

    /**
     * Called just before a profile opens from a text or gift row's avatar tap.
     */
    public interface OnGroupClickListener {
        void onGroupClick();
    }

    /**
     * Called after entering a room from a source-31 share card.
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
