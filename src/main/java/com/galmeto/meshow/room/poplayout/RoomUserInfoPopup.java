/*
 * Extends BaseArtistListPop with a user info area: avatar, nickname, a follow button and, when
 * admin controls are on, mute and kick buttons. setUserInfo stores the user and the flags that
 * getView reads when it builds on the superclass view, so it should come before getView.
 * setFollowVisible and setMuted only change buttons once getView has found them. Clicks reach a
 * UserActionListener by user id; muting and kicking first go through a confirmation dialog.
 * release runs the superclass release, then resets the user, flags and id.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;

public class RoomUserInfoPopup extends BaseArtistListPop {
    boolean muted;
    long userId;
    private boolean showAdminControls;
    private CircleImageView avatarView;
    private TextView nicknameView;
    private View followButton;
    private View audioStateButton;
    private View kickButton;
    private View userInfoView;
    private UserInfo userInfo;
    UserActionListener listener;
    PopupHelper host;

    public interface UserActionListener {
        void onAvatarClick(long userId);

        void onMuteToggle(long userId, boolean mute);

        void onFollow(long userId);

        void onKick(long userId);
    }

    public RoomUserInfoPopup(Context context, View anchorView) {
        super(context, anchorView);
    }

    @Override
    public View getView() {
        View contentView = super.getView();
        userInfoView = contentView.findViewById(R.id.user_info_view);
        avatarView = (CircleImageView) contentView.findViewById(R.id.avatar);
        avatarView.setBorderWidth(0);
        // Listeners read the userId field when clicked, not when set, so a later setUserInfo
        // changes which id they report.
        avatarView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAvatarClick(userId);
            }
        });
        nicknameView = (TextView) contentView.findViewById(R.id.nickname);
        followButton = contentView.findViewById(R.id.follow);
        audioStateButton = contentView.findViewById(R.id.audio_state);
        kickButton = contentView.findViewById(R.id.kick);
        followButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFollow(userId);
            }
        });
        audioStateButton.setOnClickListener(view -> {
            if (listener != null) {
                // Unmuting goes straight to the listener with mute false (!muted); muting first
                // shows a confirmation dialog. Inside the lambda, this is the popup, and that is
                // what ToggleClickListener receives.
                if (muted) {
                    listener.onMuteToggle(userId, !muted);
                } else {
                    AppUtils.showDialogFull(context, null, AppUtils.getStringRes(R.string.kk_mute_user_tip),
                            AppUtils.getStringRes(R.string.kk_ok), new ToggleClickListener(this),
                            AppUtils.getStringRes(R.string.kk_cancel), null,
                            true);
                }
            }
        });

        kickButton.setOnClickListener(v -> {
            // The kick dialog is shown whether or not a listener is set; CancelClickListener
            // receives the popup itself.
            AppUtils.showDialogFull(context, null, AppUtils.getStringRes(R.string.kk_kick_user_tip),
                    AppUtils.getStringRes(R.string.kk_ok),
                    new CancelClickListener(this), AppUtils.getStringRes(R.string.kk_cancel),
                    null,
                    true);
        });

        // With a user, the info area shows and the receiver picker (titleView) is disabled. Without one, the reverse.
        if (userInfo != null) {
            userInfoView.setVisibility(View.VISIBLE);
            GlideImageUtil.loadCircleImage(context, userInfo.getVersion(), AppUtils.dpToPxApp(33.0f),
                    userInfo.getAvatar(),
                    avatarView);
            nicknameView.setText(userInfo.getNickName());
            // Following state comes from AppSettings, not from the flags passed to setUserInfo.
            if (AppSettings.getInstance().isFollowing(userInfo.getUserId())) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
            }
            if (showAdminControls) {
                audioStateButton.setVisibility(View.VISIBLE);
                kickButton.setVisibility(View.VISIBLE);
                // Selected is the inverse of muted: muted true leaves the button unselected, and
                // muted false selects it.
                if (muted) {
                    audioStateButton.setSelected(false);
                } else {
                    audioStateButton.setSelected(true);
                }
            } else {
                audioStateButton.setVisibility(View.GONE);
                kickButton.setVisibility(View.GONE);
            }
            titleView.setEnabled(false);
        } else {
            titleView.setEnabled(true);
            userInfoView.setVisibility(View.GONE);
        }
        return contentView;
    }


    @Override
    public void release() {
        super.release();
        // Resets after the superclass release, so the next getView without a setUserInfo call
        // shows no user info area.
        userInfo = null;
        showAdminControls = false;
        userId = 0;
        muted = false;
    }

    public RoomUserInfoPopup(Context context, View anchorView, PopupHelper host) {
        this(context, anchorView);
        this.host = host;
    }

    public void setListener(UserActionListener listener) {
        this.listener = listener;
    }

    public void setUserInfo(UserInfo userInfo, boolean showAdminControls, boolean muted) {
        // A null user is ignored and the previous user, flags and id stay; release is what clears
        // them.
        if (userInfo != null) {
            userId = userInfo.getUserId();
            this.muted = muted;
            this.showAdminControls = showAdminControls;
            this.userInfo = userInfo;
        }
    }

    public void setFollowVisible(boolean isMyFollow) {
        // Does nothing before getView has found the button.
        if (followButton != null) {
            if (isMyFollow) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        // The flag is always stored. The button follows it only after getView has created the
        // button, and getView applies the stored flag when it runs.
        if (audioStateButton != null) {
            if (this.muted) {
                audioStateButton.setSelected(false);
            } else {
                audioStateButton.setSelected(true);
            }
        }
    }
}
