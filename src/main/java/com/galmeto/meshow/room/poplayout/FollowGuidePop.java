/*
 * Popup that shows a host's avatar and nickname with a follow button that calls the size-toggle
 * listener with true. The nickname, gender and avatar URL are cached in fields. initViews applies
 * them when the layout is first inflated, and bindData refreshes them afterwards.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.SizeToggleListener;

public class FollowGuidePop implements PopContent {
    protected Context context;
    protected View rootView;
    private ImageView headImage;
    private TextView nameText;
    private SizeToggleListener listener;
    private TextView followButton;

    /**
     * These cached values let initViews show the data again each time the popup is rebuilt.
     */
    private String nickname;
    private int gender;
    private String avatarUrl;

    /**
     * The PopupHelper argument is accepted but not stored.
     */
    public FollowGuidePop(Context context, PopupHelper popHost, SizeToggleListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void release() {

    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @SuppressLint({"NewApi", "InflateParams"})
    @Override
    public View getView() {
        // The inflated layout is reused, and release leaves it in place.
        if (rootView != null) {
            return rootView;
        }

        //init view
        DebugLog.info("VertBottomGiftGuidePop", "init View");
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_room_pop_share_layout, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        headImage = rootView.findViewById(R.id.head);
        nameText = rootView.findViewById(R.id.name);
        nameText.setText(nickname);
        GlideImageUtil.loadUrlAvatar(context, gender, avatarUrl, headImage);
        followButton = rootView.findViewById(R.id.kk_room_rec_follow_rv);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener receives true on each follow tap; there is no path here that
                    // sends false.
                    listener.onToggle(true);
                }
            }
        });
    }

    /**
     * nameText and headImage are set only in initViews, so getView must run before this. prepare()
     * is called on the room info before any of its getters.
     */
    public void bindData(RoomInfo3 roomInfo) {
        roomInfo.prepare();
        nickname = roomInfo.getNickname();
        gender = roomInfo.getGender();
        avatarUrl = roomInfo.getAvatarUrl();
        nameText.setText(nickname);
        GlideImageUtil.loadUrlAvatar(context, gender, avatarUrl, headImage);

    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }


    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }
}
