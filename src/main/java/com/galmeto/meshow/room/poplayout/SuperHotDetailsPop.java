/*
 * Detail popup for a room's super-popular state. requestState fetches the state for a room id and
 * passes the result to showState. showState fills in the gift, host, user, combo count and rank,
 * then starts a countdown that dismisses through the listener when it ends. A request sequence
 * number lets replies to superseded requests, or to requests made before release, be dropped.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.RoomSuperPopularStateV2;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.CountdownTimer;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;

public class SuperHotDetailsPop implements PopContent {
    private Context context;
    private View rootView;
    private ImageView giftImage;
    private TextView comboCountText;
    private TextView countTimeText;
    private CircleImageView talentAvatar;
    private CircleImageView userAvatar;
    private TextView talentNameText;
    private TextView userNameText;
    private View visitButton;
    private View rankButton;
    private View closeButton;
    private SuperHotDetailsListener listener;
    private TextView roomRankText;
    private View loadingView;
    private CountdownTimer countDownTimer;
    /**
     * Increased for each request and on release. A success reply is applied only while its
     * captured value is still current.
     */
    private int requestSeq;

    public SuperHotDetailsPop(Context context) {
        this.context = context;
    }

    public void setListener(SuperHotDetailsListener listener) {
        this.listener = listener;
    }

    @Override
    public int getHeight() {
        return AppUtils.dpToPxApp(376.0F);
    }

    @Override
    public View getView() {
        // Views are looked up once; later calls return the same layout.
        if (rootView != null) {
            return rootView;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_pop_super_hot_details, null);

        giftImage = rootView.findViewById(R.id.kk_super_hot_details_gift_image);
        comboCountText = rootView.findViewById(R.id.kk_super_hot_details_combo_count);
        countTimeText = rootView.findViewById(R.id.kk_super_hot_details_count_time);

        talentAvatar = rootView.findViewById(R.id.kk_super_hot_details_talent_avatar);
        userAvatar = rootView.findViewById(R.id.kk_super_hot_details_user_avatar);

        talentNameText = rootView.findViewById(R.id.kk_super_hot_details_talent_name);
        userNameText = rootView.findViewById(R.id.kk_super_hot_details_user_name);

        visitButton = rootView.findViewById(R.id.kk_super_hot_details_visit);
        rankButton = rootView.findViewById(R.id.kk_super_hot_details_rank);
        closeButton = rootView.findViewById(R.id.kk_super_hot_details_close);
        roomRankText = rootView.findViewById(R.id.kk_super_hot_details_room_rank);

        loadingView = rootView.findViewById(R.id.kk_super_hot_details_loading);

        closeButton.setOnClickListener(v -> ObjectUtils.ifNotEmpty(listener, (value) -> listener.onDismiss()));

        rankButton.setOnClickListener(v -> ObjectUtils.ifNotEmpty(listener, (value) -> listener.onRankClick()));

        return rootView;

    }

    @Override
    public int getWidth() {
        return AppUtils.dpToPxApp(310.0F);
    }

    /**
     * Bumping the sequence makes any reply still in flight be ignored. The timer is cancelled and
     * dropped, and startCountDown creates a new one when needed.
     */
    @Override
    public void release() {
        requestSeq++;
        ObjectUtils.ifNotEmpty(countDownTimer, (value) -> {
            countDownTimer.cancel();
            countDownTimer = null;
        });
    }

    /**
     * Reuses one timer and cancels its previous run first, so calling showState again restarts the
     * count rather than running two at once. Ticks come every second.
     */
    private void startCountDown(long millisInFuture) {
        if (countDownTimer == null) {
            countDownTimer = new CountdownTimer();
        }
        countDownTimer.cancel();
        countDownTimer.setMillisInFuture(millisInFuture);
        countDownTimer.setCountdownInterval(1000L);
        countDownTimer.setListener(new CountdownTimer.TimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // The long division already truncates before Math.round; for example, 4999 ms
                // shows as 4 seconds.
                int second = Math.round(millisUntilFinished / 1000L);

                // A negative remaining time skips the text update and dismisses at once.
                if (second < 0) {
                    onFinish();
                    return;
                }
                countTimeText.setText(context.getString(R.string.kk_super_hot_time_, String.valueOf(second)));
            }

            @Override
            public void onFinish() {
                ObjectUtils.ifNotEmpty(listener, (listener) -> {
                    listener.onDismiss();
                });
            }
        });
        countDownTimer.start();
    }

    public void requestState(long roomId) {
        // A room id of 0 dismisses without making a request.
        if (roomId == 0) {
            ObjectUtils.ifNotEmpty(listener, (listener) -> {
                listener.onDismiss();
            });
            return;
        }
        ObjectUtils.ifNotEmpty(loadingView, (view) -> {
            view.setVisibility(View.VISIBLE);
        });
        // Two quick calls capture seq 1 and 2. If the reply for 1 arrives after 2 was issued, it
        // is discarded.
        final int seq = ++requestSeq;
        ApiManager.getInstance().getRoomSuperPopularState(roomId, new ApiCallback<RoomSuperPopularStateV2>() {
            @Override
            public void onSuccess(RoomSuperPopularStateV2 content) {
                if (seq != requestSeq) {
                    return;
                }
                showState(content);
            }

            @Override
            public void onError(long error, String msg) {
                ObjectUtils.ifNotEmpty(listener, (listener) -> {
                    listener.onDismiss();
                });
            }
        });

    }

    public void showState(RoomSuperPopularStateV2 content) {
        // A null state leaves the popup as it was, including a visible loading view.
        if (content == null) {
            return;
        }
        ObjectUtils.ifNotEmpty(loadingView, (view) -> {
            view.setVisibility(View.GONE);
        });
        // The gift image is updated only when the gift id is known to the local gift manager;
        // otherwise the previous image stays.
        Gift gift = GiftManager.getInstance().getGift(content.giftId);
        if (gift != null) {
            String giftUrl = GiftManager.getInstance().getGiftIconUrl(gift.getId());
            GlideImageUtil.loadImageWithPlaceholder(context,
                    giftUrl, R.drawable.kk_combo_default_gift, giftImage);
        }

        RoomSuperPopularStateV2.ActorInfo actorInfo = content.actorInfo;
        if (actorInfo != null) {
            talentNameText.setText(actorInfo.nickname);
            GlideImageUtil.loadAvatarWithSize(context, actorInfo.gender, 0, actorInfo.portrait, talentAvatar);
        }

        RoomSuperPopularStateV2.UserInfo userInfo = content.userInfo;
        if (userInfo != null) {
            userNameText.setText(userInfo.nickname);
            GlideImageUtil.loadAvatarWithSize(context, userInfo.gender, 0, userInfo.portrait, userAvatar);
        }

        comboCountText.setText(context.getString(R.string.kk_x_, String.valueOf(content.comboNumber)));

        long rank = content.rank;
        // Rank 0 hides the line. Ranks above 5 show as "5+", so 7 shows "5+" and 3 shows "3".
        if (rank == 0) {
            roomRankText.setVisibility(View.GONE);
        } else {
            roomRankText.setVisibility(View.VISIBLE);
            SpanUtils spanUtils = new SpanUtils();
            spanUtils.append(context.getString(R.string.kk_Current_room_ranking_));
            spanUtils.setForegroundColor(ResUtil.getColor2(R.color.kk_white_60));
            spanUtils.appendSpace(AppUtils.dpToPxApp(5.0F));
            spanUtils.append(context.getString(R.string.kk_super_hot_rank_, rank > 5 ? "5+"
                            : String.valueOf(content.rank)));
            spanUtils.setForegroundColor(ResUtil.getColor2(R.color.kk_FFE600));
            SpannableStringBuilder builder = spanUtils.create();
            roomRankText.setText(builder);
        }


        // Each new state restarts the countdown from its remaining time.
        startCountDown(content.remainTime);

        // The visit handler is set again here so that it passes the most recently shown state.
        visitButton.setOnClickListener(v -> ObjectUtils.ifNotEmpty(listener, (listener) -> {
            listener.onVisitClick(content);
        }));
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupShareAnimation;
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
        // Unlike the other popups in this package, this one does not take focus.
        return false;
    }

    public interface SuperHotDetailsListener {
        void onRankClick();

        void onVisitClick(RoomSuperPopularStateV2 data);

        void onDismiss();
    }
}
