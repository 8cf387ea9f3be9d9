/*
 * Bottom popup that shows a PK fan ranking. A header holds both anchors' avatars, level icons,
 * names and follow buttons, and below it a list holds both teams' fans. Callers set the teams with
 * setLeftTeam and setRightTeam and set the avatar prefix, then call refreshTeams to bind the
 * header and refreshRankList to fill the list; the setters redraw nothing. Follow taps check
 * presenter, read the following state from AppSettings and submit TaskDispatcher tasks, and
 * onFollowChanged rebinds the header so the icons match. Only the three-argument constructor runs
 * initViews, which wires every click handler.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserRelationReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserRelationTask;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.PkTeamInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.RoomViewCallback;
import com.galmeto.meshow.room.rank.PkUserRankAdapter;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;

public class PkUserRankPopup extends BottomPopupWindow {

    private TextView titleText, leftTeamName, rightTeamName;

    private ImageView closeButton, leftLevelImg, leftFollowButton, rightLevelImg, rightFollowButton;

    private CircleImageView leftAnchorHead, rightAnchorHead;

    private TextView leftAnchorName, rightAnchorName;

    private ListView rankList;

    private PkUserRankAdapter rankAdapter;

    private Context context;

    /**
     * Room id passed to the follow task and the statistics event. It stays 0 when only the view
     * constructor is used.
     */
    private long roomId;

    /**
     * Receives avatar taps and answers the gift-block check, and is handed to the rank adapter. It
     * is null when only the view constructor is used.
     */
    private RoomViewCallback presenter;

    private View rootView, headerView;

    /**
     * Put in front of each portrait to build the avatar path, and handed to the rank adapter when
     * that adapter is created. Set it before refreshTeams and before the first refreshRankList.
     */
    private String avatarPrefix;

    /**
     * Read when the popup refreshes and when a tap comes in. While a team is null, its half of the
     * header stays unbound and its taps do nothing.
     */
    private PkTeamInfo leftTeam, rightTeam;

    public PkUserRankPopup(Context context, long roomId, RoomViewCallback listener) {
        // Inflates the rank layout and passes it to the view constructor. Only after that are the
        // room fields set and the views wired.
        this(context, LayoutInflater.from(context).inflate(R.layout.kk_room_pk_user_rank_list, null));
        this.roomId = roomId;
        this.presenter = listener;
        initViews();
    }

    public PkUserRankPopup(Context context, View rootView) {
        super(rootView);
        this.context = context;
        this.rootView = rootView;
        new Handler();
    }

    private void initViews() {
        closeButton = rootView.findViewById(R.id.left_bt);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleText = (TextView) rootView.findViewById(R.id.kk_title_text);
        titleText.setText(context.getResources().getString(R.string.kk_pk_user_rank_title));
        rankList = (ListView) rootView.findViewById(R.id.pk_user_rank_list);
        leftTeamName = (TextView) rootView.findViewById(R.id.left_team_name);
        rightTeamName = (TextView) rootView.findViewById(R.id.right_team_name);
        // Runs after rankList is looked up, because the header is added to that list.
        initHeaderViews();
    }

    public void onPause() {
        // Sets animation style 0 and calls update(), so the change also applies to a popup that is
        // already showing.
        setAnimationStyle(0);
        update();
    }

    private void initHeaderViews() {
        // initHeaderViews is called only from initViews, so the header is added to the list once.
        if (headerView == null) {
            headerView = LayoutInflater.from(context).inflate(R.layout.kk_room_pk_user_rank_anchor_item, null);
        }
        leftAnchorHead = (CircleImageView) headerView.findViewById(R.id.left_anchor_head);
        leftLevelImg = (ImageView) headerView.findViewById(R.id.left_actor_level_img);
        leftAnchorName = (TextView) headerView.findViewById(R.id.left_anchor_name);
        leftFollowButton = (ImageView) headerView.findViewById(R.id.left_anchor_attention);
        rightAnchorHead = (CircleImageView) headerView.findViewById(R.id.right_anchor_head);
        rightLevelImg = (ImageView) headerView.findViewById(R.id.right_actor_level_img);
        rightAnchorName = (TextView) headerView.findViewById(R.id.right_anchor_name);
        rightFollowButton = (ImageView) headerView.findViewById(R.id.right_anchor_attention);
        if (rankList != null) {
            // Added as a non-selectable header before refreshRankList sets any adapter, so row 0
            // of the list is this header.
            rankList.addHeaderView(headerView, null, false);
        }
        // Avatar taps pass the anchor's userId to presenter.onNameClick.
        leftAnchorHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftTeam != null)
                    presenter.onNameClick(leftTeam.userId);
            }
        });
        rightAnchorHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightTeam != null)
                    presenter.onNameClick(rightTeam.userId);
            }
        });
        leftFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follow changes are ignored while presenter.isGiftBlocked() returns true.
                if (presenter.isGiftBlocked())
                    return;
                // A userId of 0 or less is skipped. The follow state in AppSettings decides
                // whether the tap unfollows or follows.
                if (leftTeam != null && leftTeam.userId > 0) {
                    if (AppSettings.getInstance().isFollowing(leftTeam.userId)) {
                        unfollowAnchor(leftTeam.userId);
                    } else {
                        followAnchor(leftTeam.userId);
                    }
                }
            }
        });
        rightFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gift-block check as the left button.
                if (presenter.isGiftBlocked())
                    return;
                if (rightTeam != null && rightTeam.userId > 0) {
                    if (AppSettings.getInstance().isFollowing(rightTeam.userId)) {
                        unfollowAnchor(rightTeam.userId);
                    } else {
                        followAnchor(rightTeam.userId);
                    }
                }
            }
        });
    }

    public void setLeftTeam(PkTeamInfo left) {
        this.leftTeam = left;
    }

    public void setAvatarPrefix(String prefix) {
        avatarPrefix = prefix;
    }

    public void refreshTeams() {
        if (leftTeam != null) {
            // The nickname goes through TextEllipsizer.ellipsize with a limit of 6, both for the
            // team label and for the anchor name.
            leftTeamName.setText(context.getString(R.string.kk_pk_user_rank_team_name, ChatItemBinder.TextEllipsizer.ellipsize(leftTeam.nickname, 6)));
            GlideImageUtil.loadAvatarObject(context, (Object) (avatarPrefix + leftTeam.portrait), (ImageView) leftAnchorHead);
            // actorLevel is turned into a drawable resource id by AppUtils.getIntRes.
            int levelId = AppUtils.getIntRes(leftTeam.actorLevel);
            leftLevelImg.setImageResource(levelId);
            leftAnchorName.setText(ChatItemBinder.TextEllipsizer.ellipsize(leftTeam.nickname, 6));
            // The follow button is hidden on the half that shows the current user.
            if (leftTeam.userId == CommonSetting.getInstance().getCurrentUserId()) {
                leftFollowButton.setVisibility(View.GONE);
            } else {
                leftFollowButton.setVisibility(View.VISIBLE);
            }
            // The icon reflects only the AppSettings following state. It changes after a follow or
            // unfollow only when onFollowChanged calls refreshTeams.
            if (AppSettings.getInstance().isFollowing(leftTeam.userId)) {
                leftFollowButton.setImageResource(R.drawable.kk_pk_user_rank_followed);
            } else {
                leftFollowButton.setImageResource(ResUtil.getDrawableResId("kk_rank_head_follow_icon"));
            }
        }

        // Mirrors the left-team binding for the right anchor.
        if (rightTeam != null) {
            rightTeamName.setText(context.getString(R.string.kk_pk_user_rank_team_name, ChatItemBinder.TextEllipsizer.ellipsize(rightTeam.nickname, 6)));
            GlideImageUtil.loadAvatarObject(context, (Object) (avatarPrefix + rightTeam.portrait), (ImageView) rightAnchorHead);
            int levelId = AppUtils.getIntRes(rightTeam.actorLevel);
            rightLevelImg.setImageResource(levelId);
            rightAnchorName.setText(ChatItemBinder.TextEllipsizer.ellipsize(rightTeam.nickname, 6));
            if (rightTeam.userId == CommonSetting.getInstance().getCurrentUserId()) {
                rightFollowButton.setVisibility(View.GONE);
            } else {
                rightFollowButton.setVisibility(View.VISIBLE);
            }
            if (AppSettings.getInstance().isFollowing(rightTeam.userId)) {
                rightFollowButton.setImageResource(R.drawable.kk_pk_user_rank_followed);
            } else {
                rightFollowButton.setImageResource(ResUtil.getDrawableResId("kk_rank_head_follow_icon"));
            }
        }
    }

    public void setRightTeam(PkTeamInfo right) {
        this.rightTeam = right;
    }

    public void refreshRankList() {
        // Needs both teams and both fan lists; otherwise the list keeps what it showed before.
        if (leftTeam != null && rightTeam != null
                && leftTeam.fans != null && rightTeam.fans != null) {
            // The adapter is created once, with the avatar prefix and presenter current at that
            // moment. Later calls only push new fan lists.
            if (rankAdapter == null) {
                rankAdapter = new PkUserRankAdapter(context, avatarPrefix, presenter);
                rankAdapter.setData(leftTeam.fans, rightTeam.fans);
                rankList.setAdapter(rankAdapter);
            } else {
                rankAdapter.setData(leftTeam.fans, rightTeam.fans);
            }
        }
    }

    /**
     * Submits a UserRelationTask for the anchor in this room and records a room-page statistics
     * event. The header is not changed here; it changes through onFollowChanged.
     */
    public void followAnchor(Long userId) {
        //请求服务器
        TaskDispatcher.getInstance().submit(new UserRelationTask(context, userId, roomId));

        StatisticsReporter.insertRoomPage("315", "31501", roomId, null);
    }

    public void unfollowAnchor(Long userId) {
        // Unfollowing submits a GetUserRelationReq and records no statistics event.
        TaskDispatcher.getInstance().submit(new GetUserRelationReq(context, userId));
    }

    /**
     * Both arguments are ignored. The whole header is rebound from AppSettings, which covers
     * either anchor.
     */
    public void onFollowChanged(boolean isfollow, long userId) {
        refreshTeams();
    }
}
