/*
 * Runs a program room's top bar, which has two panels. The room-info panel shows the current
 * performer's name and a follow button. The next-actor panel slides in to announce who performs
 * next. bind must run first: it looks up every view and inflates a stub when the owner name view
 * is missing. setRoomInfo, onNewActor and hideActorName decide whose name is shown and store that
 * party's user id in currentRoomId. The name and follow click handlers compare currentRoomId with
 * the room's user id. showNextActorName starts a timed swap to the next-actor panel and back on a
 * main-looper Handler, and hideAll, stopAll and release cancel its pending steps.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.lifecycle.AnimationListenerAdapter;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AnimationFactory;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.date.ProgramRoomFragment;
import com.galmeto.meshow.room.overlay2.PopupLifecycle;

public class ProgramRoomInfoPanel implements FkPanel {

    View rootView;
    /**
     * Kept from setRoomInfo so that hideActorName can restore the room's own name later.
     */
    private String roomName;
    /**
     * While true, setRoomInfo leaves the owner name and follow state alone.
     */
    private boolean actorNameShown;

    View roomInfoPanel;
    TextView ownerNameText;
    ImageView ownerFollowButton;
    ImageView baseFrameImg;
    ImageView channelCoverImg;
    ImageView actListIconImg;
    ImageView nextActorBgImg;
    TextView roomNameText;
    TextView visitorNumText;
    // 下个节目演员面板
    View nextActorPanel;
    View channelCoverView;

    TextView nextActorNameText;
    TextView nextTitleText;

    /**
     * Holds the user id of the party whose name is shown: the room's from setRoomInfo or
     * hideActorName, the new actor's from onNewActor.
     */
    long currentRoomId;
    /**
     * Set by bind. The click handlers cast it to ProgramRoomClickHandler.
     */
    PopupLifecycle callback;
    RoomInfo3 roomInfo;
    /**
     * The latest non-null actor from onNewActor. It is never cleared here, so the click handlers
     * can still use it after hideActorName.
     */
    UserInfo newActor;

    /**
     * 判断是不是新演员的标识符
     */
    private boolean hasNewActor = false;

    /**
     * Posts the delayed steps of the next-actor cycle. Clearing all of its callbacks cancels both
     * the 10-second and 500 ms steps.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 超过10个字后展示省略号
     */
    private String makeShowName(String nickName) {
        // An empty or null name gives "" without any width check.
        DebugLog.info("MeshowProgramRoomInfoView", "makeShowName nickName = " + nickName);
        if (TextUtils.isEmpty(nickName)) {
            return "";
        }
        // Only names whose display width is over 10 are passed to TextEllipsizer with 4. Other
        // names are returned unchanged.
        if (!TextUtils.isEmpty(nickName)
                && AppUtils.getDisplayWidth(nickName) > 10) {
            return ChatItemBinder.TextEllipsizer.ellipsize(nickName, 4);
        }
        return nickName;
    }

    private void showChannelInfoAnimation() {
        DebugLog.info("MeshowProgramRoomInfoView", "showChannelInfoAnimation   bug 7654 showChannelInfoAnimation 黄条开始 ");
        // The next-actor texts are hidden at once, while the panel swap and the slide wait 500 ms.
        nextTitleText.setVisibility(View.GONE);
        nextActorNameText.setVisibility(View.GONE);

        // handler runs on the main Looper, the UI thread.
        handler.postDelayed(new Runnable() {
            public void run() {
                channelCoverView.clearAnimation();
                // 这里寻找图片开始位置
                final TranslateAnimation animation = AnimationFactory.createTranslateAnimation(500,
                        -320, 0, 0, 0);
                // A repeat count of 0 plays the slide once.
                animation.setRepeatCount(0);
                channelCoverView.startAnimation(animation);

                // 隐藏此panel
                nextActorPanel.setVisibility(View.GONE);
                // 显示此CHANNEL_INFO_VIEW
                roomInfoPanel.setVisibility(View.VISIBLE);

                // The listener only logs, so nothing depends on the slide finishing.
                animation.setAnimationListener(new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        DebugLog.info("MeshowProgramRoomInfoView", "bug 7654 showChannelInfoAnimation 黄条结束 ");
                    }
                });
            }
        }, 500);
    }

    public long getCurrentRoomId() {
        return currentRoomId;
    }

    /**
     * Only sets the flag; no text changes until a later call reads it.
     */
    public void showActorName() {
        DebugLog.info("MeshowProgramRoomInfoView", "showActorName");
        actorNameShown = true;
    }

    /**
     * Swaps the panels at once, without a slide, and without cancelling pending handler steps. A
     * queued showChannelInfoAnimation still runs later.
     */
    public void showChannelInfo() {
        // 隐藏此panel
        DebugLog.info("MeshowProgramRoomInfoView", "showChannelInfo");
        nextActorPanel.setVisibility(View.GONE);
        // 显示此CHANNEL_INFO_VIEW
        roomInfoPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(Context context, View root, PopupLifecycle callback) {
        this.callback = callback;
        this.rootView = root;
        ownerNameText = root.findViewById(R.id.program_owner_name);
        // If program_owner_name is not yet in the tree, the stub_run_way stub is inflated to add
        // it. The follow button is only looked up on this path. When the name view already exists,
        // ownerFollowButton stays null, and showFollow, hideFollow and the follow click setup then
        // do nothing.
        if (ownerNameText == null) {
            ((ViewStub) root.findViewById(R.id.stub_run_way)).inflate();
            ownerNameText = root.findViewById(R.id.program_owner_name);
            ownerFollowButton = root.findViewById(R.id.program_owner_follow);
        }
        // looked up once stub_run_way is in, where the vertical room's panel holds the name
        roomInfoPanel = root.findViewById(R.id.program_roominfo_panel);
        if (ownerNameText != null) {
            ownerNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the shown name is the room's own (currentRoomId equals roomInfo's user id),
                    // report the room. Otherwise report the new actor, falling back to the room.
                    // callback must be a ProgramRoomClickHandler or the cast throws.
                    if (roomInfo != null && currentRoomId == roomInfo.getUserId()) {
                        ((ProgramRoomFragment.ProgramRoomClickHandler) ProgramRoomInfoPanel.this.callback).onRoomClick(roomInfo);
                    } else {
                        if (newActor != null) {
                            ((ProgramRoomFragment.ProgramRoomClickHandler) ProgramRoomInfoPanel.this.callback).onRoomClick(newActor);
                        } else {
                            ((ProgramRoomFragment.ProgramRoomClickHandler) ProgramRoomInfoPanel.this.callback).onRoomClick(roomInfo);
                        }
                    }
                    // The remark sends empty strings for a missing room or actor, so it is sent
                    // even before either is set.
                    StatisticsReporter.insertRemark(
                            "page_program_room",
                            "program_current_actor_click",
                            new String[]{
                                    "roomId", roomInfo != null ? String.valueOf(roomInfo.getUserId()) : "",
                                    "actor_id", newActor != null ? String.valueOf(newActor.getUserId()) : ""
                            }
                    );
                }
            });
        }
        if (ownerFollowButton != null) {
            ownerFollowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same choice as the name click: it joins the room while the room's
                    // name is shown and otherwise passes newActor. It has no fallback to roomInfo,
                    // and the callback cast applies here too.
                    if (roomInfo != null && currentRoomId == roomInfo.getUserId()) {
                        ((ProgramRoomFragment.ProgramRoomClickHandler) ProgramRoomInfoPanel.this.callback).onRoomJoin(roomInfo);
                    } else {
                        ((ProgramRoomFragment.ProgramRoomClickHandler) ProgramRoomInfoPanel.this.callback).onRoomJoin(newActor);

                    }
                    StatisticsReporter.insertRemark(
                            "page_program_room",
                            "program_current_actor_follow_click",
                            new String[]{
                                    "roomId", roomInfo != null ? String.valueOf(roomInfo.getUserId()) : "",
                                    "actor_id", newActor != null ? String.valueOf(newActor.getUserId()) : ""
                            }
                    );
                }
            });
        }
        // The remaining views are looked up with no null check, and later methods use them
        // directly. A layout missing any of them throws there.
        baseFrameImg = (ImageView) root.findViewById(R.id.program_base_frame_img);
        actListIconImg = (ImageView) root.findViewById(R.id.program_act_list_icon_img);
        channelCoverImg = (ImageView) root.findViewById(R.id.program_channel_cover);
        nextActorBgImg = (ImageView) root.findViewById(R.id.program_nextactor_panel_bg_img);
        roomNameText = (TextView) root.findViewById(R.id.program_room_name);
        visitorNumText = (TextView) root.findViewById(R.id.program_visitor_num);
        nextActorPanel = root.findViewById(R.id.program_nextactor_panel);

        nextTitleText = (TextView) root.findViewById(R.id.program_next_title);

        nextActorNameText = (TextView) root.findViewById(R.id.program_next_actor_name);
        // rootView is the root just stored, so this returns the same view as channelCoverImg.
        channelCoverView = (View) rootView.findViewById(R.id.program_channel_cover);
    }

    /**
     * Cancels any slide and shows the room-info panel at once. Delayed handler steps are left to
     * the caller; stopAll removes them first.
     */
    public void resetLayout() {
        channelCoverView.clearAnimation();
        nextActorPanel.setVisibility(View.GONE);
        roomInfoPanel.setVisibility(View.VISIBLE);

        // 这里寻找图片开始位置
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) channelCoverView
                .getLayoutParams();
        layoutParams.setMargins(AppUtils.dpToPxApp(8), 0, AppUtils.dpToPxApp(4), 0);
    }

    /**
     * roomInfo must already be set by setRoomInfo, since its user id is read without a null check.
     * hasNewActor stays true, so later setRoomInfo calls still leave the name alone.
     */
    public void hideActorName() {
        DebugLog.info("MeshowProgramRoomInfoView", "hideActorName");
        actorNameShown = false;
        // The name is rebuilt from the stored roomName, so it uses the same ellipsizing as
        // setRoomInfo.
        ObjectUtils.ifNotEmpty(ownerNameText,view -> ownerNameText.setText(makeShowName(roomName)));
        currentRoomId = roomInfo.getUserId();
        updateFollowState(currentRoomId);
    }

    @Override
    public void showFollow() {
        DebugLog.info("MeshowProgramRoomInfoView", "unFollow");
        // Only acts when the follow button came from the stub path in bind.
        if (ownerFollowButton != null && ownerNameText != null) {
            ownerFollowButton.setVisibility(View.VISIBLE);
            // 让字平移一些
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ownerNameText
                    .getLayoutParams();
            // With the button shown, the name gets 4dp on its right. hideFollow widens this to 8dp
            // when the button is gone.
            layoutParams.setMargins(AppUtils.dpToPxApp(8), 0, AppUtils.dpToPxApp(4), 0);
        }
    }

    @Override
    public void setRoomInfo(RoomInfo3 roomInfo) {
        DebugLog.info("MeshowProgramRoomInfoView", "update roomInfo = " + roomInfo);
        this.roomInfo = roomInfo;
        roomName = roomInfo.getNickName();
        // The room name text is refreshed on every call, even when the owner name is not.
        roomNameText.setText(roomName);

        // The owner name and follow state are kept once showActorName or onNewActor has run. For
        // example, after onNewActor, a room update changes only roomNameText.
        if (actorNameShown || hasNewActor) {
            // 已经有新演员信息，不用刷新
        } else {
            String showName = makeShowName(roomInfo.getNickName());
            ownerNameText.setText(showName);
            currentRoomId = this.roomInfo.getUserId();
            updateFollowState(roomInfo.getUserId());
        }
    }


    @Override
    public void hideFollow() {
        DebugLog.info("MeshowProgramRoomInfoView", "followSuccess");
        if (ownerFollowButton != null && ownerNameText != null) {
            ownerFollowButton.setVisibility(View.GONE);
            // 让字平移一些
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ownerNameText
                    .getLayoutParams();
            // Both margins are 8dp here, against 8dp and 4dp in showFollow.
            layoutParams.setMargins(AppUtils.dpToPxApp(8), 0, AppUtils.dpToPxApp(8), 0);
        }
    }

    @Override
    public void setAudienceCount(int count) {
        DebugLog.info("MeshowProgramRoomInfoView", "onCountChange");
        visitorNumText.setText(ResUtil.getFormattedString(R.string.kk_onlive_num, String.valueOf(count)));
    }

    /**
     * A null actor is ignored and changes nothing.
     */
    public void onNewActor(UserInfo newActor) {
        DebugLog.info("MeshowProgramRoomInfoView", "onNewActor newActor = " + newActor);
        if (newActor == null) {
            return;
        }
        // hasNewActor is never set back to false in this class, so setRoomInfo stops updating the
        // owner name from here on.
        hasNewActor = true;
        this.newActor = newActor;
        currentRoomId = this.newActor.getUserId();
        String showName = makeShowName(newActor.getNickName());
        ObjectUtils.ifNotEmpty(ownerNameText,view -> ownerNameText.setText(showName));
        updateFollowState(newActor.getUserId());

        // 防止没来得及移走
        channelCoverView.clearAnimation();
    }

    /***
     * 更换name框，关注按钮的背景图
     */
    public void refreshLogo(String baseImageUrl, String baseMoreImageUrl, String roomImageUrl, String actListImageUrl, String followButtonImageUrl) {
        DebugLog.info("MeshowProgramRoomInfoView", "refreshLogo baseImageUrl = " + baseImageUrl + " baseMoreImageUrl = " + baseMoreImageUrl + " roomImageUrl = " + roomImageUrl + " actListImageUrl = " + actListImageUrl + " followButtonImageUrl = " + followButtonImageUrl);

        // Images load only when the base, room, act-list and follow-button URLs are all non-empty.
        // baseMoreImageUrl is not checked and is passed on even if empty.
        if (!TextUtils.isEmpty(baseImageUrl) && !TextUtils.isEmpty(roomImageUrl) && !TextUtils.isEmpty(actListImageUrl) && !TextUtils.isEmpty(followButtonImageUrl)) {

            // roomImageUrl goes to the base frame, and baseImageUrl goes below to the channel
            // cover, crossing the parameter names.
            ObjectUtils.ifNotEmpty(baseFrameImg, view -> GlideImageUtil.loadImage(AppUtils.getAppContext(), roomImageUrl, baseFrameImg));

            ObjectUtils.ifNotEmpty(actListIconImg, view -> GlideImageUtil.loadImage(AppUtils.getAppContext(), actListImageUrl, actListIconImg));

            ObjectUtils.ifNotEmpty(channelCoverImg, view -> GlideImageUtil.loadImage(AppUtils.getAppContext(), baseImageUrl, channelCoverImg));

            ObjectUtils.ifNotEmpty(nextActorBgImg,view -> GlideImageUtil.loadImage(AppUtils.getAppContext(), baseMoreImageUrl, nextActorBgImg));

            ObjectUtils.ifNotEmpty(ownerFollowButton,view -> GlideImageUtil.loadImage(AppUtils.getAppContext(), followButtonImageUrl, ownerFollowButton));
        }
    }

    /**
     * 更新是否关注的状态
     */
    private void updateFollowState(long targetId) {
        // The button is hidden only for a logged-in user who follows the target or is the target.
        // A logged-out user always gets showFollow. In both branches the name margins change as
        // well.
        if (!TextUtils.isEmpty(AppSettings.getInstance().getLoginToken()) && (AppSettings.getInstance().isFollowing(targetId) || AppSettings.getInstance().getUserId() == targetId)) {
            hideFollow();
        } else {
            showFollow();
        }
    }

    public void reset() {
        return;
    }

    public void release() {
        // Removes all pending delayed steps. A slide that is already running is not cleared here.
        handler.removeCallbacksAndMessages(null);
        return;
    }

    /**
     * 显示下一个演出人
     */
    public void showNextActorName(final String name) {
        DebugLog.info("MeshowProgramRoomInfoView", "showNextActorName  name = " + name + "bug 7654 showNextActorName start 开始动画 名字左移出来");

        // Clearing first stops a slide still running from an earlier call before the new one
        // starts.
        channelCoverView.clearAnimation();
        // 这里寻找图片开始位置
        final TranslateAnimation animation = AnimationFactory.createTranslateAnimation(500, 0,
                -320, 0, 0);
        animation.setRepeatCount(0);
        channelCoverView.startAnimation(animation);

        // The listener is set right after startAnimation, before the first frame is drawn, so it
        // still gets the end event.
        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation anim) {
                DebugLog.info("MeshowProgramRoomInfoView", "showNextActorName  bug 7654 showNextActorName start 开始动画 名字左移完");
                // After the slide ends, the room-info panel is hidden and the next-actor panel
                // shows the given name.
                roomInfoPanel.setVisibility(View.GONE);
                nextActorPanel.setVisibility(View.VISIBLE);
                nextTitleText.setVisibility(View.VISIBLE);
                nextActorNameText.setVisibility(View.VISIBLE);
                nextActorNameText.setText(name);

                // The name stays for 10 * 1000 = 10000 ms. showChannelInfoAnimation then waits
                // another 500 ms before the slide back, so the swap back comes about 10.5 s after
                // this slide ends. Each call queues its own delayed step; earlier steps are not
                // removed.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // 显示房间信息
                        showChannelInfoAnimation();
                    }
                }, 10 * 1000);
            }
        });
    }

    /**
     * The room info and next-actor bars are hidden while the room's panels are hidden; showing
     * them again brings back the room info.
     */
    public void hideAll() {
        // Pending steps are cancelled first, so a queued return slide cannot show a panel again
        // after this hide.
        handler.removeCallbacksAndMessages(null);
        ObjectUtils.ifNotEmpty(channelCoverView, view -> view.clearAnimation());
        ObjectUtils.ifNotEmpty(roomInfoPanel, view -> view.setVisibility(View.GONE));
        ObjectUtils.ifNotEmpty(nextActorPanel, view -> view.setVisibility(View.GONE));
    }

    public void showAll() {
        // Only the room-info panel comes back; the next-actor panel stays hidden until
        // showNextActorName runs again.
        ObjectUtils.ifNotEmpty(roomInfoPanel, view -> view.setVisibility(View.VISIBLE));
    }

    /** When the room stops, a running next-actor slide stops and the room info is shown again. */
    public void stopAll() {
        handler.removeCallbacksAndMessages(null);
        // The null check skips the reset when bind has not run; resetLayout needs
        // channelCoverView, nextActorPanel and roomInfoPanel.
        if (channelCoverView != null) {
            channelCoverView.clearAnimation();
            resetLayout();
        }
    }
}
