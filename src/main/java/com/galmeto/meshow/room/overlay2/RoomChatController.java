/*
 * Specialises the chat panel for a room whose actor is stored by onNewActor. With an actor known,
 * the follow prompt is skipped if that actor is already followed, follow-success messages for
 * other users are dropped, and following that actor cancels the pending prompt. With no actor
 * known, each of these paths falls back to the base behaviour. Welcome messages are ignored.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.chat.FollowSuccessItem;
import com.galmeto.meshow.room.message.UserStateParser;

public class RoomChatController extends ChatPanel implements RoomCallbacks.NobleListener {
    private UserInfo roomInfo;

    public RoomChatController(Context context, RoomCallback roomListener, View rootView, ChatItemBinder.ChatEventListener imControl) {
        super(context, roomListener, rootView, imControl);
    }

    @Override
    protected Runnable createFollowGuideTask() {
        return new Runnable() {
            @Override
            public void run() {
                if (roomInfo != null) {
                    // 已关注主播时不再提示关注
                    if (AppSettings.getInstance().isFollowing(roomInfo.getUserId()))
                        return;
                    showFollowGuide();
                } else {
                    // With no actor known, the base class's own guide task is built and run in
                    // place.
                    RoomChatController.super.createFollowGuideTask().run();
                }

            }
        };
    }

    @Override
    protected void scheduleFollowGuide() {
        // Scheduled for visitors, and for logged-in users whose id differs from room.getUserId().
        // The delay is 65000 * 2 = 130000 ms.
        if (AppSettings.getInstance().isVisitor() || AppSettings.getInstance().getUserId() != room.getUserId()) {
            messageHandler.postDelayed(guideFollowTask, 65000 * 2);
        }
    }

    @Override
    public void sendWelcomeMessage(String welcomeMsg) {

    }

    @Override
    public void onNewActor(UserInfo userInfo) {
        roomInfo = userInfo;
    }

    // 房间屏蔽关注消息
    @Override
    public void addFollowSuccessMessage(UserStateParser userStateParser) {
        // Inactive events and events whose user is VIP are dropped before any other check.
        if (!userStateParser.isActive || userStateParser.getUserInfo().isVip())
            return;

        // With an actor known, a follow of a different user is dropped, and a follow of the actor
        // adds this item.
        if (null != roomInfo) {
            if (roomInfo.getUserId() != userStateParser.followedId)
                return;
            addMessage(new FollowSuccessItem(userStateParser, chatCallback));
        }

        // Reached when no actor is known, or after the actor's item was added, so a matching
        // follow also goes through the base method.
        super.addFollowSuccessMessage(userStateParser);
    }

    @Override
    public void onTimer(boolean add, long userId) {
        // Only a follow (add true) of the current actor while a guide exists calls noOp on the
        // guide and removes the pending guide task; every other case goes to the base.
        if (null != roomInfo && followGuide.get() != null && add && userId == roomInfo.getUserId()) {
            followGuide.get().noOp();
            messageHandler.removeCallbacks(guideFollowTask);
        } else {
            super.onTimer(add, userId);
        }
    }

}
