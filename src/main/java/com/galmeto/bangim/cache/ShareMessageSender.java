/*
 * Listens on the app event bus for share events. Each shared bean is serialized to JSON and sent
 * as a custom IM message, either to one user's C2C conversation or to the group held in
 * CommonSetting. The constructor registers the instance, so it keeps receiving events until
 * unregister is called. Each successful send shows a toast and passes the sent message to
 * MessageObservable.
 */
package com.galmeto.bangim.cache;

import android.content.Context;

import com.galmeto.bangim.frame.model.BaseMessage;
import com.galmeto.bangim.frame.model.CustomMessage;
import com.galmeto.bangim.sdk.message.MessageObservable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.kkcommon.okhttp.bean.UserShareDynamicBean;
import com.galmeto.kkcommon.okhttp.bean.UserShareLiveRoomBean;
import com.galmeto.kkcommon.okhttp.bean.UserShareWebBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareMessageSender {

    /**
     * Registering here means the event bus holds this instance until unregister is called.
     */
    public ShareMessageSender(Context context) {
        CommonSetting.getInstance().prepare();
        EventBus.register(this);
    }

    /**
     * Runs on the main thread. Events with null data are ignored, as are codes with no case below
     * and data of the wrong bean type for its code. Each code fixes both the expected bean type
     * and whether the bean goes to a user or to the group.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        int eventFlag = event.type;
        Object obj = event.data;
        if (obj == null)
            return;
        switch (eventFlag) {
            // 动态分享到群
            case -65385:
                if (obj instanceof UserShareDynamicBean)
                    sendToGroup((UserShareDynamicBean) obj);

                break;
            // 直播间分享给用户
            case -65383:
                if (obj instanceof UserShareLiveRoomBean) {
                    UserShareLiveRoomBean bean = ((UserShareLiveRoomBean) obj);
                    // The recipient's user id comes from the bean itself, and sendToUser turns it
                    // into a "bang_" identity.
                    sendToUser(bean, bean.toUserId);
                }


                break;
            // 直播间分享到群
            case -65388:
                if (obj instanceof UserShareLiveRoomBean) {
                    UserShareLiveRoomBean bean = ((UserShareLiveRoomBean) obj);
                    sendToGroup(bean);
                }
                break;

            // 网页分享到群
            case -65384:
                if (obj instanceof UserShareWebBean) {
                    sendToGroup(((UserShareWebBean) obj));
                }
                break;

        }
    }

    /**
     * Builds a custom element holding the object's JSON bytes, using the platform default charset,
     * and sends it on the C2C conversation of "bang_<toId>". If no conversation is returned,
     * nothing is sent and neither callback runs.
     */
    public void sendToUser(Object obj, long toId) {
        if (obj == null)
            return;

        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C,
                ImUtils.bangId(toId));
        TIMCustomElem customElem = new TIMCustomElem();

        customElem.setData(GsonUtil.toJson(obj).getBytes());
        TIMMessage timMessage = new TIMMessage();
        timMessage.addElement(customElem);

        BaseMessage message = new CustomMessage(timMessage);

        if (null == conversation)
            return;

        conversation.sendMessage(message.getTimMessage(), new TIMValueCallBack<TIMMessage>() {

            @Override
            public void onError(int i, String s) {
                if (listener != null) {
                    listener.onError(i, s);
                }
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                if (listener != null) {
                    listener.onSuccess();
                }
                AppUtils.showShortToast(ResUtil.getString3(R.string.kk_Succeed_to_share));
                MessageObservable.getInstance().dispatchMessage(msg);
            }
        });
    }

    private ShareCallback listener;

    public interface ShareCallback {
        void onSuccess();

        void onError(int i, String s);
    }


    /**
     * Follows the same path as sendToUser, but targets the group whose id CommonSetting holds.
     * With no group info set, it returns before building anything.
     */
    private void sendToGroup(Object obj) {
        if (obj == null)
            return;

        GroupInfo groupInfo = CommonSetting.getInstance().getGroupInfo();
        if (groupInfo == null)
            return;

        long groupId = groupInfo.id;

        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group,
                ImUtils.groupId(groupId));
        TIMCustomElem customElem = new TIMCustomElem();

        customElem.setData(GsonUtil.toJson(obj).getBytes());
        TIMMessage timMessage = new TIMMessage();
        timMessage.addElement(customElem);

        BaseMessage message = new CustomMessage(timMessage);

        if (null == conversation)
            return;

        conversation.sendMessage(message.getTimMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

                if (listener != null) {
                    listener.onError(i, s);
                }
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                if (listener != null) {
                    listener.onSuccess();
                }
                AppUtils.showShortToast(ResUtil.getString3(R.string.kk_Succeed_to_share));
                MessageObservable.getInstance().dispatchMessage(msg);
            }
        });
    }

    /**
     * Ends the subscription that the constructor started; after this, share events no longer reach
     * this instance.
     */
    public void unregister() {
        EventBus.unregister(this);
    }
}
