/*
 * Shows the page that replaces a live room once the stream ends: a blurred background, the host's
 * avatar and name, a one-row follow status list and up to three recommended rooms. The constructor
 * stores the room data, registers with EventBus and runs initViews. initViews finds the views,
 * wires clicks to an EndStreamListener and then fills everything through reloadData, updateData
 * and finally loadCount. An EventBus message can hand over a ready background drawable, which
 * updateData then uses instead of loading one. Clicks go to the listener and are reported through
 * StatisticsReporter, and release undoes the EventBus registration.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.CountResponse;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.adapter.FollowStatusAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EndStreamView {
    public final static String TAG = "j0";
    /**
     * Blur applied to the background when it is loaded through Glide; it is built once in
     * initViews and reused for every load.
     */
    private jp.wasabeef.glide.transformations.BlurTransformation blurTransform;
    private ImageView bgView;
    private ImageView avatarView;
    private TextView nameView;
    private View room1Panel;
    private View room2Panel;
    private View room3Panel;
    private RecyclerView followRecycler;
    private FollowStatusAdapter followAdapter;
    private View divider;
    private View recommendLayout;
    private EndStreamListener listener;
    private Context context;
    private View rootView;
    private RoomInfo3 roomInfo;
    /**
     * Recommended rooms. The first three are bound only when the list holds at least three.
     */
    private List<RoomNode> nodes;

    /**
     * Runs updateData again with the stored fields. It returns early once release has cleared
     * context.
     */
    private void reloadData() {
        if (context == null) {
            return;
        }
        updateData(isFollowed, roomInfo, (ArrayList<RoomNode>) nodes);
    }
    /**
     * Background drawable delivered by onMessageEvent. While it is non-null, updateData shows it
     * rather than fetching the background itself.
     */
    private Drawable cachedImage;



    private void initViews() {
        // Glide blur with radius 15 and sampling 3, the two constructor arguments of this
        // transformation.
        blurTransform = new jp.wasabeef.glide.transformations.BlurTransformation(15, 3);
        View exitButton = rootView.findViewById(R.id.close_btn);
        if (exitButton != null) {
            exitButton.setOnClickListener(v -> {
                StatisticsReporter.insertRemark("live_end_page", "close_btn_click", "", "");
                if (listener != null) {
                    listener.onCloseClicked();
                }
            });
        }
        bgView = rootView.findViewById(R.id.end_stream_bg);
        avatarView = rootView.findViewById(R.id.avatar);
        avatarView.setOnClickListener(v -> {
            if (listener != null) {
                // Passes the roomInfo current at click time, so a later updateData changes what
                // this reports.
                listener.onAvatarClicked(roomInfo);
            }
        });
        nameView = rootView.findViewById(R.id.name);
        followRecycler = rootView.findViewById(R.id.kk_room_rec_follow_rv);
        followRecycler.setLayoutManager(new LinearLayoutManager(context));
        followAdapter = new FollowStatusAdapter(0);
        // While the adapter holds no data, this ProgressBar stands in for the follow status, for
        // example until loadCount's reply arrives.
        followAdapter.setEmptyView(new ProgressBar(context));
        followRecycler.setAdapter(followAdapter);
        followAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (listener != null) {
                // Clearing the data first removes the status row, so it cannot be tapped twice
                // before a new status is set. The listener gets the follow state from before the
                // tap.
                followAdapter.setNewData(null);
                listener.onFollowClicked(isFollowed);
                StatisticsReporter.insertRemark("live_end_page", "follow_btn_click", "", "");
            }
        });
        room1Panel = rootView.findViewById(R.id.room1panel);
        room2Panel = rootView.findViewById(R.id.room2panel);
        room3Panel = rootView.findViewById(R.id.room3panel);
        divider = rootView.findViewById(R.id.end_stream_div_ly);
        recommendLayout = rootView.findViewById(R.id.end_stream_recommend_ly);
        // Must come last: updateData touches every view found above. It also reads isFollowed,
        // roomInfo and nodes, which the constructor has already set.
        reloadData();
    }

    public void loadCount() {
        // Skipped when there is no room, no adapter yet, or a null token. On error the status is
        // shown from isFollowed.
        if (roomInfo == null || followAdapter == null || CommonSetting.getInstance().getToken() == null) {
            return;
        }
        ApiManager.getInstance().getWhetherFollowed(CommonSetting.getInstance().getCurrentUserId(), roomInfo.getUserId(),
                new ApiCallback<CountResponse>() {
                    @Override
                    public void onSuccess(CountResponse countResponse) {
                        // On success the list shows a single row holding the count returned for
                        // the current user and the host's user id.
                        followAdapter.setNewData(Collections.singletonList(countResponse.count));
                    }

                    @Override
                    public void onError(long errCode, String message) {
                        // Falls back to the local flag: isFollowed true gives a row of 1, false a
                        // row of 0.
                        followAdapter.setNewData(Collections.singletonList(isFollowed ? 1 : 0));
                    }
                });
    }

    /**
     * Runs on the main thread and handles only type -65436, whose data must be a Drawable or the
     * cast throws. The drawable is not applied here; only a later updateData uses it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        switch (event.type) {
            case -65436:
                cachedImage = (Drawable) event.data;
                break;
        }
    }

    public void setListener(EndStreamListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the stored state and redraws all views. roomInfo and nodes must be non-null, as
     * both are read without checks. It ends with loadCount, so every update also refreshes the
     * follow status.
     */
    public void updateData(boolean isFollow, RoomInfo3 roomInfo, ArrayList<RoomNode> nodes) {
        this.isFollowed = isFollow;
        this.roomInfo = roomInfo;
        this.nodes = nodes;
        GlideImageUtil.loadImageSize(context, this.roomInfo.getAvatarUrl(), AppUtils.dpToPxApp(78), this.roomInfo.getSex(), avatarView);
        // Chooses between the two lambdas by cachedImage: the first uses the cached drawable, the
        // second loads the image with Glide.
        ObjectUtils.ifNotEmptyOrElse(
                cachedImage,
                resource -> {
                    // The cached drawable is shown only if the background or cover URL passes
                    // isKkImageUrl; otherwise the default vertical background resource is set.
                    if (AppUtils.isKkImageUrl(this.roomInfo.getBackgroundUrl()) ||
                            AppUtils.isKkImageUrl(this.roomInfo.coverUrl)) {
                        bgView.setImageDrawable(cachedImage);
                    } else {
                        bgView.setImageResource(R.drawable.kk_meshow_vert_bg);
                    }
                },
                () -> {
                    // Falls back to coverUrl when backgroundUrl is null or empty; an empty
                    // background with a set cover loads the cover.
                    String url = TextUtils.isEmpty(this.roomInfo.getBackgroundUrl()) ?
                            this.roomInfo.coverUrl : this.roomInfo.getBackgroundUrl();
                    // Skipping the memory cache makes each load come from disk or network.
                    // DiskCacheStrategy.ALL keeps both the source and the blurred result on disk,
                    // and the placeholder shows until the image arrives.
                    GlideHelper.getGlideRequests(context)
                            .load(url)
                            .placeholder(R.drawable.kk_meshow_vert_bg)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(blurTransform)
                            .listener(new ImageLoadListener(this))
                            .into(bgView);
                }
        );
        nameView.setText(this.roomInfo.getName());
        // Example: five nodes bind the first three. Two nodes hide the whole recommendation area
        // and its divider, and the panels are left untouched.
        if (nodes.size() >= 3) {
            recommendLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            bindRoomItem(room1Panel, nodes.get(0));
            bindRoomItem(room2Panel, nodes.get(1));
            bindRoomItem(room3Panel, nodes.get(2));
        } else {
            recommendLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        loadCount();
    }

    /**
     * Balances the EventBus.register in the constructor; clearing context makes any later
     * reloadData do nothing.
     */
    public void release() {
        EventBus.unregister(this);
        context = null;
    }

    /**
     * Fills one recommendation panel. A null panel is skipped, and a null node hides the panel.
     */
    private void bindRoomItem(View rootView, RoomNode node) {
        if (rootView == null)
            return;
        if (node == null) {
            rootView.setVisibility(View.GONE);
            return;
        }
        TextView roomNameView = rootView.findViewById(R.id.room_name);
        TextView followNumView = rootView.findViewById(R.id.follow_num);
        ImageView headView = rootView.findViewById(R.id.head);
        roomNameView.setText(node.roomName);
        followNumView.setText(String.valueOf(node.curMembers));
        GlideImageUtil.loadRoomBackground(context,
                AppUtils.dpToPxApp(48), node.roomThumb_small,
                headView);
        ImageView animView = rootView.findViewById(R.id.anim_play);
        // The anim_play image must hold an AnimationDrawable or this cast throws. The animation
        // starts again each time the panel is bound.
        AnimationDrawable animationDrawable = (AnimationDrawable) animView.getDrawable();
        animationDrawable.start();
        headView.setOnClickListener(v -> {
            // The position comes from indexOf on the nodes field at click time, so it follows the
            // list current then and gives -1 if the node is no longer in it.
            StatisticsReporter.insertRemark("live_end_page", "99", "pos",
                    nodes.indexOf(node) + "", "roomId", node.roomId + "");
            if (listener != null) {
                listener.onRoomClicked(node);
            }
        });
    }

    /**
     * Follow state last passed in; the follow click, the loadCount error fallback and reloadData
     * all read it. The constructor assigns it before initViews reads it.
     */
    boolean isFollowed;

    public EndStreamView(Context context, boolean isFollowed, View rootView, RoomInfo3 roomInfo, ArrayList<RoomNode> nodes) {
        this.context = context;
        this.isFollowed = isFollowed;
        this.rootView = rootView;
        this.roomInfo = roomInfo;
        this.nodes = nodes;
        EventBus.register(this);
        initViews();
    }

    /**
     * Only updates the field; nothing on screen changes, and the next updateData overwrites it.
     */
    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    /**
     * Callbacks for the end page; each fires only when a listener has been set.
     */
    public interface EndStreamListener {
        void onCloseClicked();

        void onRoomClicked(RoomNode node);
        void onAvatarClicked(RoomInfo3 roomInfo);
        /**
         * Receives the follow state held before the tap.
         */
        void onFollowClicked(boolean isFollow);
    }


}
