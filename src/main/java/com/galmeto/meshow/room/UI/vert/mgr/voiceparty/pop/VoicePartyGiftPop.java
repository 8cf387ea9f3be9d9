/*
 * Builds the voice-party gift popup and chooses the gift recipient shown at its top. Callers set
 * state with setSeatList or setSelectedSeat before getView, which reads that state to pick one of
 * three layouts: a single selected seat with action buttons, a horizontal list of seats with the
 * first one preselected, or no top area. Whichever seat is chosen is written to GiftSendState's
 * sendRecord and to the title. Clicks on follow, profile, remove and mute go to GiftPopListener,
 * and the update methods refresh the mute icon and follow button after the popup is built.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.gift.GiftSendState;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.BaseArtistListPop;
import com.galmeto.meshow.room.poplayout.GiftPanel;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 送礼弹框
 */
public class VoicePartyGiftPop extends BaseArtistListPop {
    /**
     * TAG is passed to Log.d for the log lines below.
     */
    private static final String TAG = "g2";
    // 座位列表
    private List<UserProfile> seatList = new ArrayList<>();
    /**
     * Decides whether the mute button is visible. It is set only through setSelectedSeat and read
     * in getView.
     */
    private boolean canMute;
    // 选中的座位
    UserProfile selectedSeat;
    // 选中座位的弹框
    private View topLayout;
    private View topInfoLayout;
    private View infoListLayout;
    private View barItemRoot;
    private CircleImageView headView;
    private TextView seatNumView;
    private TextView nicknameView;
    private ImageView muteButton;
    private View removeButton;
    private View profileButton;
    private View followButton;

    /**
     * Created again on every getView call, so its selection lives only as long as the view built
     * with it.
     */
    private GiftSeatAdapter seatAdapter;
    private RecyclerView infoRecycler;

    /**
     * Set to null by clearListener. Every click handler checks it before calling it.
     */
    GiftPopListener listener;

    @Override
    public View getView() {
        // rootView and titleView used below come from BaseArtistListPop, so the base call must run
        // before any findViewById here.
        super.getView();
        View fillLayout = rootView.findViewById(R.id.fill_send_layout);
        fillLayout.setVisibility(View.GONE);
        topLayout = (View) rootView.findViewById(R.id.kk_vpt_gift_top_ll);

        topInfoLayout = rootView.findViewById(R.id.vpt_gift_top_info_ll);
        barItemRoot = rootView.findViewById(R.id.vpt_gift_bar_item_root);
        headView = (CircleImageView) rootView.findViewById(R.id.vpt_gift_bar_item_head);
        seatNumView = (TextView) rootView.findViewById(R.id.vpt_gift_bar_item_num);
        nicknameView = (TextView) rootView.findViewById(R.id.vpt_gift_top_nickname);

        muteButton = (ImageView) rootView.findViewById(R.id.vpt_gift_top_mute_btn);
        removeButton = (View) rootView.findViewById(R.id.vpt_gift_top_remove_btn);
        profileButton = (View) rootView.findViewById(R.id.vpt_gift_top_profile_btn);
        followButton = (View) rootView.findViewById(R.id.vpt_gift_top_follow_btn);
        // Visibility uses the canMute value at the moment getView runs. A later setSelectedSeat
        // call has no effect until getView runs again.
        muteButton.setVisibility(canMute ? View.VISIBLE : View.GONE);
        muteButton.setOnClickListener(v -> {
            if(listener != null && selectedSeat != null) {
                // A banStatus of 1 calls onMuteClick straight away with false. Any other value
                // first shows a confirm dialog, and its OK button goes to
                // SwitchDialogClickListener.
                boolean shouldUpMic = selectedSeat.banStatus == 1 ;
                if(shouldUpMic) {// 开麦
                    listener.onMuteClick(selectedSeat.getUserId(), !shouldUpMic);
                } else {
                    String tip = AppUtils.getString(R.string.kk_mute_user_tip);
                    AppUtils.showConfirmDialog(context, null, tip, AppUtils.getString(R.string.kk_ok),
                            new SwitchDialogClickListener(this, shouldUpMic), AppUtils.getString(R.string.kk_cancel),
                            null,true);
                }
            }
        });
        removeButton.setOnClickListener(v -> {
            if(selectedSeat == null)
                return;
            // The listener call is skipped when no listener is set.
            if(selectedSeat != null && listener != null)
                listener.onRemoveClick(selectedSeat.getUserId());
            // The report reads selectedSeat fields and runs even when the listener is absent.
            StatisticsReporter.insertRemark("voice_party_gift_pop", "voice_party_gift_remove_click",
                    "pos", String.valueOf(selectedSeat.fansCount2), "roomId", String.valueOf(GiftPanel.roomId),
                    "userId", String.valueOf(AppSettings.getInstance().getSelfUserId()), "removeId", String.valueOf(selectedSeat.getUserId()));
        });
        // Follows the same pattern as remove: return early without a seat, call the listener if
        // one is set, then report with the seat's fansCount2 as pos.
        profileButton.setOnClickListener(v -> {
            if(selectedSeat == null)
                return;
            if(selectedSeat != null && listener != null)
                listener.onProfileClick(selectedSeat.getUserId());
            StatisticsReporter.insertRemark("voice_party_gift_pop", "voice_party_gift_profile_click",
                    "pos", String.valueOf(selectedSeat.fansCount2), "roomId", String.valueOf(GiftPanel.roomId),
                    "userId", String.valueOf(AppSettings.getInstance().getSelfUserId()),"profile_id",String.valueOf(selectedSeat.getUserId()));
        });
        // Only this handler fires the follow action. Hiding the button afterwards is left to
        // updateFollowState.
        followButton.setOnClickListener(v -> {
            if(selectedSeat == null)
                return;
            if(selectedSeat != null && listener != null)
                listener.onFollowClick(selectedSeat.getUserId());
            StatisticsReporter.insertRemark("voice_party_gift_pop", "voice_party_gift_follow_click",
                    "pos", String.valueOf(selectedSeat.fansCount2), "roomId", String.valueOf(GiftPanel.roomId),
                    "userId", String.valueOf(AppSettings.getInstance().getSelfUserId()),"followId",String.valueOf(selectedSeat.getUserId()));
        });

        infoListLayout = rootView.findViewById(R.id.vpt_gift_top_info_list_rl);
        infoRecycler = rootView.findViewById(R.id.vpt_gift_top_info_rcv);
        // A single-span horizontal grid, so the seats scroll as one row.
        GridLayoutManager manager = new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);
        infoRecycler.setLayoutManager(manager);
        infoRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                // A negative position means the view has no layout position, so no offset is
                // applied.
                int position = layoutParams.getViewLayoutPosition();
                if(position < 0)
                    return;
                // Every item except the first gets a 12dp left gap, so the spacing sits only
                // between items. For three items the offsets are 0, 12dp and 12dp.
                if(position > 0)
                    outRect.left = (AppUtils.dpToPxApp(12.0F));
            }
        });
        seatAdapter = new GiftSeatAdapter();
        // Tapping a seat re-highlights it and makes it the gift recipient, through showSeatDetail.
        seatAdapter.setOnItemClickListener((adapter, view, position) -> showSeatDetail(seatAdapter.getItem(position)));
        infoRecycler.setAdapter(seatAdapter);

        Log.d(TAG, "mSelectSeat getView mSelectSeat = " + selectedSeat);
        // First path: a chosen seat hides the seat list and shows its avatar, number, nickname and
        // action buttons.
        if (selectedSeat != null) {
            topLayout.setVisibility(View.VISIBLE);
            topInfoLayout.setVisibility(View.VISIBLE);
            infoListLayout.setVisibility(View.GONE);
            barItemRoot.setSelected(true);
            GlideImageUtil.loadAvatarWithSize(AppUtils.getAppContext(), selectedSeat.getGender(),
                    AppUtils.dpToPxApp(24.0F), selectedSeat.getPortrait128Url(), headView);

            // A negative fansCount2 hides the number badge. When the seat's user id equals
            // GiftPanel.roomId, the badge shows "H" in place of the number.
            if (selectedSeat.fansCount2 >= 0) {
                seatNumView.setVisibility(View.VISIBLE);
                seatNumView.setText(GiftPanel.roomId == selectedSeat.getUserId() ? "H" : String.valueOf(selectedSeat.fansCount2));
                seatNumView.setSelected(true);
            } else {
                seatNumView.setVisibility(View.GONE);
            }
            nicknameView.setText(selectedSeat.getNickName());
            // 踢出房间
            removeButton.setVisibility(GiftPanel.roomId == AppSettings.getInstance().getSelfUserId() ? View.VISIBLE : View.GONE);
            // 关注
            followButton.setVisibility(CommonSetting.getInstance().isFollowing(selectedSeat.getUserId()) ? View.GONE : View.VISIBLE);

            // The selected seat becomes the gift recipient before the view is returned.
            GiftSendState.getInstance().sendRecord = new RoomMember(selectedSeat.getUserId(), selectedSeat.getNickName(), selectedSeat.getExtraInfo());
            // send gift
            titleView.setText(selectedSeat.getNickName());
            if (selectedSeat.banStatus == 1) {
                muteButton.setImageResource(R.drawable.kk_voice_party_gift_top_mute_off);
            } else {
                muteButton.setImageResource(R.drawable.kk_voice_party_gift_top_mute_on);
            }
            return rootView;
        }

        // Second path: with no chosen seat but a non-empty list, the list is shown and its first
        // entry is highlighted and made the recipient.
        if (seatList != null && seatList.size() > 0) {
            topLayout.setVisibility(View.VISIBLE);
            topInfoLayout.setVisibility(View.GONE);
            infoListLayout.setVisibility(View.VISIBLE);
            UserProfile firstSeat = seatList.get(0);
            // The selected number must be set before setNewData, because binding reads it to mark
            // the highlighted item.
            seatAdapter.setSelectedSeatNo(firstSeat.fansCount2);
            seatAdapter.setNewData(seatList);

            GiftSendState.getInstance().sendRecord = new RoomMember(firstSeat.getUserId(), firstSeat.getNickName(), firstSeat.getExtraInfo());
            titleView.setText(firstSeat.getNickName());
            return rootView;
        }

        // Third path: with neither a chosen seat nor any seats, the top area is hidden and
        // sendRecord is left unchanged.
        topLayout.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_voice_party_room_pop_gift_layout;
    }

    public VoicePartyGiftPop(Context context, View view, GiftPopListener listener) {
        super(context, view);
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * 清除选中
     */
    public void clearSelection() {
        // Both fields are reset so the next getView hides the top area, unless new state is set
        // first.
        selectedSeat = null;
        seatList.clear();
    }

    /**
     * 重新设置座位列表
     */
    public void setSeatList(List<UserProfile> seatList) {
        // A null argument keeps the current list. Otherwise the list is replaced with entries
        // whose user id is positive: ids [5, 0, 9] become [5, 9].
        if(seatList == null)
            return;
        this.seatList.clear();
        for (UserProfile seat : seatList) {
            if(seat.getUserId() > 0)
                this.seatList.add(seat);
        }
    }

    /**
     * 设置选中座位
     */
    public void setSelectedSeat(UserProfile seat, boolean canMute) {
        Log.d(TAG, "setSelectSeat seat = " + seat);
        this.selectedSeat = seat;
        this.canMute = canMute;
    }

    /**
     * Does nothing until getView has bound muteButton, or when seatNo does not match the selected
     * seat's fansCount2. On a match it stores the role and ban status on the seat object and swaps
     * the icon: 1 gives mute_off, anything else gives mute_on.
     */
    public void updateMuteState(int seatNo, int roomRole, int banStatus) {
        if(muteButton != null && selectedSeat != null && selectedSeat.fansCount2 == seatNo) {
            selectedSeat.roomRole = roomRole;
            selectedSeat.banStatus = banStatus;
            if (selectedSeat.banStatus == 1) {
                muteButton.setImageResource(R.drawable.kk_voice_party_gift_top_mute_off);
            } else {
                muteButton.setImageResource(R.drawable.kk_voice_party_gift_top_mute_on);
            }
        }
    }

    /**
     * 显示座位详细
     */
    private void showSeatDetail(UserProfile seat) {
        if(seat == null)
            return;

        // 更新选中项
        seatAdapter.setSelectedSeatNo(seat.fansCount2);
        // A full refresh rebinds every item, so the old highlight is cleared and the new one
        // drawn.
        seatAdapter.notifyDataSetChanged();

        GiftSendState.getInstance().sendRecord = new RoomMember(seat.getUserId(), seat.getNickName(), seat.getExtraInfo());
        // send gift
        titleView.setText(seat.getNickName());
        // sendTo is reported as String.valueOf of the RoomMember that was just stored.
        StatisticsReporter.insertRemark("voice_party_gift_pop", "voice_party_gift_seat_user_click",
                "pos", String.valueOf(seat.fansCount2), "roomId", String.valueOf(GiftPanel.roomId),
                "userId", String.valueOf(AppSettings.getInstance().getSelfUserId()),"sendTo",String.valueOf(GiftSendState.getInstance().sendRecord));
    }

    @Override
    protected void switchTabViews(TextView selectView, LinearLayout layout) {

    }

    /**
     * The button is hidden only for a confirmed follow of the selected user. Updates for any other
     * id are ignored, and a false isFollow shows it again.
     */
    public void updateFollowState(long userId, boolean isFollow) {
        if(followButton == null || selectedSeat == null || selectedSeat.getUserId() != userId)
            return;
        if(isFollow)
            followButton.setVisibility(View.GONE);
        else followButton.setVisibility(View.VISIBLE);
    }

    public interface GiftPopListener {
        // 关注
        void onFollowClick(long userId);
        // 头像
        void onProfileClick(long userId);
        // 踢出房间
        void onRemoveClick(long userId);
        // 禁麦
        void onMuteClick(long userId, boolean shouldSpeak);
    }


    /**
     * Binds one seat per item. The avatar cover is visible and the root and number views are
     * marked selected only on the item whose fansCount2 equals selectedSeatNo.
     */
    private static class GiftSeatAdapter extends BaseQuickAdapter<UserProfile, BaseViewHolder> {
        /**
         * Defaults to 0 until setSelectedSeatNo is called. getView sets it before handing data to
         * the adapter.
         */
        private int selectedSeatNo;

        public GiftSeatAdapter() {
            super(R.layout.kk_voice_party_gift_bar_item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, UserProfile item) {
            GlideImageUtil.loadAvatarWithSize(AppUtils.getAppContext(), item.getGender(),
                    AppUtils.dpToPxApp(24.0F), item.getPortrait128Url(), (ImageView) holder.getView(R.id.vpt_gift_bar_item_head));
            Log.d(BaseQuickAdapter.TAG, "VoicePartyGiftSeatsAdapter convert item.sortNo = " + item.fansCount2 +
                    " selectSeatNo = " + selectedSeatNo + " item.getPortrait128Url() = " + item.getPortrait128Url());
            holder.getView(R.id.vpt_gift_bar_item_root).setSelected(item.fansCount2 == selectedSeatNo);
            holder.setText(R.id.vpt_gift_bar_item_num, GiftPanel.roomId == item.getUserId() ? "H" : String.valueOf(item.fansCount2));
            holder.getView(R.id.vpt_gift_bar_item_num).setSelected(item.fansCount2 == selectedSeatNo);
            holder.setGone(R.id.vpt_gift_bar_item_head_cover, item.fansCount2 != selectedSeatNo);
        }

        public void setSelectedSeatNo(int selectedSeatNo) {
            this.selectedSeatNo = selectedSeatNo;
        }
    }
}
