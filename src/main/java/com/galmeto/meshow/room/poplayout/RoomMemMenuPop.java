/*
 * Shows a member's name card in a live room and turns taps on it into callbacks. The constructor
 * copies the given user into a UserDetail and works out whether the viewer is looking at their own
 * card. getView inflates the card once and wires its buttons, then refreshViews fills in the
 * avatar, levels, id and card height and starts the medal and follow-status requests. Each tap or
 * menu pick becomes a MenuActionListener call with an int code, the target's id, nickname,
 * anonymity, portrait and actor flag, so the listener does the actual work. The PopupHelper passed
 * to setProvider must be set before a badge tap, because showUserCard reads its anchor view.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.CountResponse;
import com.galmeto.kkcommon.okhttp.bean.UserMedalInfo;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetItemDetailReq;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.struct.RoomInfo2;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CommonAvatarView;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.adapter.FollowStatusAdapter;
import com.galmeto.meshow.room.badge.TotalBadgesDialog;
import com.galmeto.meshow.room.badge.WearBadgeAdapter;
import com.galmeto.meshow.room.widget.NameCardGroupMarkView;

import java.util.Collections;

/**
 * Implements PopContent, so a popup host can ask it for the view, size, offsets, background,
 * animation style and focusability.
 */
public class RoomMemMenuPop implements PopContent {

    /**
     * Receives every outcome of the card. onUserMenu and onOwnerMenu get the RoomInfo2 built by
     * notifyUserClick. onAction gets an int code: 8 for a root or close tap, -1 for an avatar tap,
     * 5, 6 and 7 for the gift, private chat and public chat views, 1 and 19 to 22 for mute
     * choices, 2, 3 and 17 for kick choices, 14 and 15 for setting and unsetting admin, and 18 for
     * the black-list item.
     */
    public interface MenuActionListener {

        void onUserMenu(RoomInfo2 reportInfo);
        void onOwnerMenu(RoomInfo2 reportInfo);
        void onDismiss();
        void onAction(int type, long userId, String nickname, boolean isAnonymous, String avatar, boolean isV);
    }
    /**
     * Declares no methods of its own, so a subclass still has to implement all four callbacks.
     */
    public abstract static class MenuListenerAdapter implements MenuActionListener {
    }
    /**
     * Forwards all four callbacks unchanged to the wrapped listener, so a subclass can override
     * only the ones it wants to change. The delegate must be non-null, or every forwarded call
     * throws a NullPointerException.
     */
    public abstract static class DelegatingMenuListener implements MenuActionListener {
        MenuActionListener delegate;
        public DelegatingMenuListener(MenuActionListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onUserMenu(RoomInfo2 reportInfo) {
            delegate.onUserMenu(reportInfo);
        }

        @Override
        public void onOwnerMenu(RoomInfo2 reportInfo) {
            delegate.onOwnerMenu(reportInfo);
        }

        @Override
        public void onDismiss() {
            delegate.onDismiss();
        }

        @Override
        public void onAction(int type, long userId, String nickname, boolean isAnonymous, String avatar, boolean isV) {
            delegate.onAction(type, userId, nickname, isAnonymous, avatar, isV);
        }
    }

    protected Context context;
    protected long userId;
    protected String nickname;
    protected boolean isAnonymous;
    /**
     * A UserDetail copied field by field from the constructor's UserInfo, or null when none was
     * given. With null, getView skips refreshViews, and the taps that guard for it pass a null
     * portrait and false as the actor flag.
     */
    protected UserDetail userInfo;
    protected MenuActionListener actionListener;
    /**
     * Room info of the operator side, set only by the long constructor. Its user id is compared
     * with the target's id to choose the owner or user callback, the report room type, and whether
     * the manage menu may open.
     */
    protected RoomInfo3 operatorInfo;
    /**
     * Static, so the value is shared by every card. -1 means not yet read; the first getXOffset or
     * getYOffset call replaces it with 0.
     */
    protected static int sXOffset = -1;
    protected static int sYOffset = -1;

    /**
     * Starts at 1 and is replaced by operatorInfo's room type when that is given. A value of 12
     * hides the level row and the public chat button.
     */
    private int roomType;

    /**
     * True when the card shows the logged-in user; the constructor decides it, using the stealth
     * id for anonymous cards.
     */
    private boolean isSelf;

    /**
     * The inflated card. Once it is non-null, getView returns it as is without wiring anything
     * again.
     */
    protected View rootView;
    private RelativeLayout rootBgLayout;
    private LinearLayout levelLayout;
    private ImageView officialView, richView, cardBgView;
    protected TextView nameView;
    private TextView cityView, luckIdView, fansCountView;
    protected ImageView actorLevelView;
    private CommonAvatarView avatarView;

    private TotalBadgesDialog userCardPop;
    private WearBadgeAdapter badgeAdapter;
    private LinearLayoutManager badgeLayoutManager;
    private View badgeView, moreIconView;
    private TextView badgeCountView;
    private RecyclerView badgeRecyclerView, followRecyclerView;
    private NameCardGroupMarkView groupMarkView;
    private ImageView sexIconView;
    public interface UserSelectListener {
        void onUserSelected(long userId);
    }

    /**
     * Text colors for the luck id: the highlight color is the starting value for a positive id,
     * and the default color is used for plain ids and the fallback "ID" text.
     */
    private int highlightColor = Color.parseColor("#ffaf12");
    private int defaultColor = Color.parseColor("#898888");
    /**
     * Set only in the constructor, when the passed user is a RoomMember with identity 2 or
     * sessionType 1. In the manage menu it chooses the unset-admin item and code 15 instead of
     * set-admin and code 14.
     */
    private boolean isAdmin = false;

    private boolean isAdminMode = false;

    /**
     * Built on first use and kept, so later opens show the same dialog instead of building a new
     * one.
     */
    private MaterialDialog kickDialog, muteDialog;

    /**
     * The more menu is built once, on its first open, and reused after that; the manage and kick
     * menus are built again on each open.
     */
    private ReportContextMenu moreMenuDialog;
    private int sourceType;

    /**
     * Supplies the anchor view for the badges dialog and must be set before showUserCard runs.
     */
    private PopupHelper provider;

    /**
     * Told the target's user id when the follow-status row is tapped on another user's card.
     */
    protected UserSelectListener userSelectListener;
    private FollowStatusAdapter followAdapter;

    /**
     * Copies every needed field of userInfo by hand into a new UserDetail, so the card holds its
     * own object and not the caller's. isSelf is decided here, before getView, because getView
     * reads it to swap identities and hide buttons.
     */
    public RoomMemMenuPop(Context context,
                          String nickname, long userId, boolean isAnonymous,
                          UserInfo userInfo) {
        this.context = context;
        this.nickname = nickname;
        this.userId = userId;
        this.isAnonymous = isAnonymous;
        int flag = 0;
        if (userId < -999)
            flag = -1;
        else if (userId == -999)
            flag = 0;
        else
            flag = 1;
        roomType = 1;
        // && binds tighter than ||, so this reads as: the id is the logged-in user, or the card is
        // anonymous and the id is the stealth id. A non-anonymous card whose id equals the stealth
        // id is therefore not self.
        isSelf = AppSettings.getInstance().getUserId() == userId || isAnonymous && AppSettings.getInstance().getStealthId() == userId;
        if (userInfo != null) {
            this.userInfo = new UserDetail();
            this.userInfo.setSex(userInfo.getSex());
            // The large portrait is preferred; the normal one is used only when the large URL is
            // null or empty.
            if (!TextUtils.isEmpty(userInfo.getLargePortraitUrl())) {
                this.userInfo.setPortraitUrl(userInfo.getLargePortraitUrl());
            } else {
                this.userInfo.setPortraitUrl(userInfo.getPortraitUrl());
            }
            this.userInfo.setUserId(userInfo.getUserId());
            this.userInfo.setNickname(userInfo.getNickname());
            this.userInfo.seatNum = userInfo.seatNum;
            this.userInfo.setTagInfo(userInfo.getTagInfo());
            this.userInfo.setWealthLevel(userInfo.getWealthLevel());
            this.userInfo.setNobleLevel(userInfo.nobleLevel);
            this.userInfo.setRichLevel(userInfo.richLevel);
            this.userInfo.setStarLevel(userInfo.starLevel);
            this.userInfo.setSeatIndex(userInfo.seatIndex);
            this.userInfo.setGuardLevel(userInfo.guardLevel);
            this.userInfo.setRoomRank(userInfo.getRoomRank());
            this.userInfo.setMedals(userInfo.getMedals());
            this.userInfo.setAddress(userInfo.getAddress());
            this.userInfo.setGuardCount(userInfo.getGuardCount());
            this.userInfo.setGameState(userInfo.getGameState());
            this.userInfo.setGender(userInfo.getGender());
            this.userInfo.setScore(userInfo.getScore());
            this.userInfo.setCharmLevel(userInfo.getCharmLevel());
            this.userInfo.setDescription(userInfo.getDescription());
            this.userInfo.setAutograph(userInfo.getAutograph());
            this.userInfo.linkedUser = userInfo.linkedUser;
            // Only a RoomMember can make isAdmin true, through identity 2 or sessionType 1. Any
            // other UserInfo leaves it false.
            if (userInfo instanceof RoomMember) {
                RoomMember member = (RoomMember) userInfo;
                if (member.identity == 2) {
                    isAdmin = true;
                } else {
                    if (member.sessionType == 1) {
                        isAdmin = true;
                    }
                }
            }
        }
    }

    /**
     * Runs the basic constructor first, so userInfo, isSelf and isAdmin are already set. roomType
     * changes only when anchorRoomInfo is non-null; otherwise it stays at 1.
     */
    public RoomMemMenuPop(Context context,
                          String nickname, long userId, boolean isAnonymous,
                          UserInfo userInfo, RoomInfo3 anchorRoomInfo, int sourceType, boolean isAdminMode,
                          boolean isGameRoomPanel) {
        this(context, nickname, userId, isAnonymous, userInfo);
        this.operatorInfo = anchorRoomInfo;
        if (operatorInfo != null)
            this.roomType = operatorInfo.getRoomType();
        this.sourceType = sourceType;
        this.isAdminMode = isAdminMode;
    }

    @Override
    public int getWidth() {
        return CommonConfig.minScreenHeight;
    }

    @Override
    public int getHeight() {
        return CommonConfig.fallbackScreenHeight;
    }

    @Override
    public Drawable getBackground() {
        // A transparent window background, so the card layout draws its own rounded background.
        return context.getResources().getDrawable(R.color.transparent);
    }

    @Override
    public void release() {
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        // The view is built once. Later calls return the same card, even if fields such as the
        // listener have changed since.
        if (rootView != null)
            return rootView;
        // On the viewer's own anonymous card, the stealth id is replaced by the real user id and
        // nickname before anything is drawn. The name text, the id text and every later onAction
        // then carry the real identity, and userInfo's id is updated as well for refreshViews.
        if (isAnonymous && isSelf) {
            userId = AppSettings.getInstance().getUserId();
            nickname = AppSettings.getInstance().getNickname();
            if (userInfo != null)
                userInfo.setUserId(userId);
        }
        DebugLog.info("RoomMemMenuPop", "getView init");
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.kk_room_mem_pop_new, null);
        rootView.setFocusable(true);
        DebugLog.info("RoomMemMenuPop", "inflate ok");
        moreIconView = rootView.findViewById(R.id.more_icon);
        // The more menu makes no sense on one's own card, so the icon is hidden there, and the
        // action row below is hidden too.
        moreIconView.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        // A tap on the card root sends code 8 only when userInfo is non-null. The close icon sends
        // 8 in every case, passing a null portrait and false when there is no userInfo.
        rootView.findViewById(R.id.room_mem_pop_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (actionListener != null) {
                    if (userInfo != null) {
                        actionListener.onAction(8, userId, nickname, isAnonymous, userInfo.getPortraitUrl(), userInfo.isActor());
                    }
                }
            }
        });
        fansCountView = rootView.findViewById(R.id.kk_room_mem_pop_fans_count);
        moreIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decision order: admin mode first, then "target is the operator", then
                // sourceType. 2 or 10 opens the more menu, 4 the kick menu, and anything else goes
                // to the listener. Without operatorInfo (the five-argument card) neither the viewer
                // nor the target counts as the operator; userInfo outside admin mode must be non-null
                // here.
                if (isAdminMode) {
                    if (operatorInfo != null && operatorInfo.getUserId() == AppSettings.getInstance().getUserId()) {
                        showManageMenu();
                    } else {
                        notifyUserClick();
                    }
                } else if (operatorInfo != null && operatorInfo.getUserId() == userInfo.getUserId()) {
                    notifyUserClick();
                } else {
                    if (sourceType == 2
                            || sourceType == 10) {
                        showMoreMenu();
                    } else if (sourceType == 4) {
                        showKickMenu();
                    } else {
                        notifyUserClick();
                    }
                }

                StatisticsReporter.onEvent(context, "303", "30314");
            }
        });

        rootView.findViewById(R.id.mem_action_layout).setVisibility(isSelf ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.close_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(8, userId, nickname, isAnonymous, userInfo != null ? userInfo.getPortraitUrl() : null, userInfo != null ? userInfo.isActor() : false);
                }
            }
        });
        nameView = rootView
                .findViewById(R.id.name);
        // The passed nickname is shortened to 10 units by cutString. refreshViews later overwrites
        // it with the full stored nickname on one's own card.
        nameView.setText(AppUtils.cutString(nickname, 10));
        sexIconView = rootView.findViewById(R.id.sex_icon);
        cityView = rootView.findViewById(R.id.city);
        luckIdView = rootView
                .findViewById(R.id.luck_id);
        rootBgLayout = rootView.findViewById(R.id.root_bg);
        levelLayout = rootView.findViewById(R.id.level_layout);
        actorLevelView = rootView.findViewById(R.id.actor_level_img);
        richView = rootView.findViewById(R.id.rich_img);


        officialView = rootView.findViewById(R.id.kk_room_mem_pop_official);

        avatarView = rootView.findViewById(R.id.anchorinfo_head);
        cardBgView = rootView.findViewById(R.id.kk_rlv_card_bg);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar taps are ignored in admin mode and on other people's anonymous cards. On
                // one's own card the anonymous flag is sent as false, so the real profile is asked
                // for.
                if (isAnonymous && !isSelf) {
                    return;// 匿名
                }
                if (actionListener != null && !isAdminMode) {
                    StatisticsReporter.onEventWithUser(context, "303", "30302", userId);
                    actionListener.onAction(-1, userId, nickname, isSelf ? false : isAnonymous, userInfo != null ? userInfo.getPortraitUrl() : null, userInfo != null ? userInfo.isActor() : false);
                }
            }
        });
        groupMarkView = rootView.findViewById(R.id.group_mark_v);

        TextView giftView = rootView.findViewById(R.id.gift_view);
        giftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsReporter.onEvent(context, "303", "30306");

                if (actionListener != null)
                    actionListener.onAction(5, userId, nickname,
                            isAnonymous, userInfo != null ? userInfo.getPortraitUrl() : null, userInfo != null ? userInfo.isActor() : false);
            }
        });
        TextView privateChatView = rootView.findViewById(R.id.private_chat_view);
        privateChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsReporter.onEvent(context, "303", "30311");
                if (actionListener != null)
                    actionListener.onAction(6, userId, nickname,
                            isAnonymous, userInfo != null ? userInfo.getPortraitUrl() : null, userInfo != null ? userInfo.isActor() : false);
            }
        });
        TextView publicChatView = rootView.findViewById(R.id.public_chat_view);
        publicChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsReporter.onEvent(context, "303", "30312");
                if (actionListener != null)
                    actionListener.onAction(7, userId, nickname,
                            isAnonymous, userInfo != null ? userInfo.getPortraitUrl() : null, userInfo != null ? userInfo.isActor() : false);
            }
        });
        // Room type 12 drops the level row and the public chat button and keeps private chat and
        // gift.
        if (roomType == 12) {
            levelLayout.setVisibility(View.GONE);
            publicChatView.setVisibility(View.GONE);
        }

        // anonymous users are shown with the stealth avatar and id
        if (!isSelf && isAnonymous) {
            // Sex 0 is used when userInfo is null. When userInfo is present, refreshViews and
            // updateLuckIdView set the same stealth avatar and id again, so this block is what
            // covers the null-user card.
            avatarView.setAvatarResource(userInfo != null ? userInfo.getSex() : 0, R.drawable.kk_room_stealth_icon);
            if (userInfo != null)
                avatarView.setAvatarFrame(userInfo.getSex(), userInfo.getCharmLevel(), userInfo.getDescription());

            Drawable drawable = context
                    .getResources().getDrawable(
                            R.drawable.kk_room_stealth_v_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            luckIdView.setCompoundDrawables(drawable,
                    null, null, null);
            luckIdView.setText(" ");
            luckIdView.setTextColor(context.getResources().getColor(R.color.kk_E562B2));
            // Private chat and the level row are hidden for anonymous people other than oneself.
            privateChatView.setVisibility(View.GONE);
            levelLayout.setVisibility(View.GONE);
        }

        badgeView = rootView.findViewById(R.id.kk_room_mem_pop_badge_view);
        badgeCountView = rootView.findViewById(R.id.kk_room_mem_pop_badge_count);
        badgeRecyclerView = rootView.findViewById(R.id.kk_room_mem_pop_badge_rv);
        // The worn badges scroll sideways in a single row.
        badgeLayoutManager = new LinearLayoutManager(context);
        badgeLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        badgeRecyclerView.setLayoutManager(badgeLayoutManager);
        badgeAdapter = new WearBadgeAdapter(0);
        badgeRecyclerView.setAdapter(badgeAdapter);
        // A tap on the badge strip or on any single badge opens the same badges dialog for userId.
        badgeView.setOnClickListener(v -> {
            showUserCard();
        });
        badgeAdapter.setOnItemClickListener((adapter, view, position) -> {
            showUserCard();
        });

        followRecyclerView = rootView.findViewById(R.id.kk_room_mem_pop_follow_rv);
        followRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // INVISIBLE and not GONE, so on one's own card the row still takes up its space in the
        // layout.
        followRecyclerView.setVisibility(isSelf ?  View.INVISIBLE : View.VISIBLE);
        followAdapter = new FollowStatusAdapter(0);
        // The progress bar shows while the adapter is empty, which lasts until loadFansCount puts
        // in its single status item.
        followAdapter.setEmptyView(new ProgressBar(context));
        followRecyclerView.setAdapter(followAdapter);
        // Clearing the data brings the progress bar back until loadFansCount runs again, for
        // example from onFollowChanged. Taps on one's own card or a card without userInfo do
        // nothing.
        followAdapter.setOnItemClickListener((adapter, view, position) -> {
            if(userSelectListener != null && userInfo != null && !isSelf){
                followAdapter.setNewData(null);
                userSelectListener.onUserSelected(userInfo.getUserId());
            }
        });

        // refreshViews runs only with user data. Without it the card keeps just the name and the
        // layout's default texts, and no badge or follow request is made.
        ObjectUtils.ifNotNull(userInfo, value -> refreshViews());
        return rootView;
    }

    /**
     * Needs getView to have run first; before that the views are null and the method returns
     * without a request. It asks for the medals of userId and sizes the card from the count. For
     * example, 3 medals on another user's card give 520dp, 3 on one's own give 380dp, and 0 on
     * another user's give 450dp. With 0 on one's own card, the 330dp set by refreshViews stays.
     */
    private void loadBadges() {
        if (ObjectUtils.isNull(badgeAdapter)
                || ObjectUtils.isNull(badgeView)
                || ObjectUtils.isNull(badgeCountView)) {
            return;
        }

        ApiManager.getInstance().getUserMedalInfo(userId, new ApiCallback<UserMedalInfo>() {

            @Override
            public void onSuccess(UserMedalInfo userMedalInfo) {
                if (userMedalInfo.count > 0) {
                    badgeView.setVisibility(View.VISIBLE);
                    if (!isSelf) {
                        setCardBgHeight(AppUtils.dp2px(520.0F));
                    } else {
                        setCardBgHeight(AppUtils.dp2px(380.0F));
                    }
                } else {
                    if (!isSelf) {
                        setCardBgHeight(AppUtils.dp2px(450.0F));
                    }
                    badgeView.setVisibility(View.GONE);
                }
                badgeCountView.setText(ResUtil.getString(R.string.kk_room_mem_pop_badge_count, String.valueOf(userMedalInfo.count)));
                badgeAdapter.setNewData(userMedalInfo.wearMedalList);
            }

            @Override
            public void onError(long code, String msg) {
                // On failure only a toast with the server message is shown; the badge strip and
                // card height stay as refreshViews left them.
                AppUtils.showToast(msg);
            }
        });


    }

    /**
     * Asks whether the current user follows the target and stores the answer as the single item of
     * the follow adapter. It is skipped on one's own card, without userInfo, and before getView
     * has built the adapter.
     */
    private void loadFansCount() {
        if(followAdapter == null || userInfo == null || isSelf) return;
        ApiManager.getInstance().getWhetherFollowed(CommonSetting.getInstance().getCurrentUserId(), userInfo.getUserId(), new ApiCallback<CountResponse>() {
            @Override
            public void onSuccess(CountResponse countResponse) {
                followAdapter.setNewData(Collections.singletonList(countResponse.count));
            }

            // On error the status is shown from the follow list, so the progress bar does not stay.
            @Override
            public void onError(long l, String s) {
                followAdapter.setNewData(Collections.singletonList(AppSettings.getInstance().isFollowing(userInfo.getUserId()) ? 1 : 0));
            }
        });
    }
    /**
     * Needs a non-null userInfo and the views found in getView; it is only called from there,
     * after inflation. The height set first, 330dp for oneself and 490dp for others, is a first
     * guess that loadBadges replaces once its response arrives.
     */
    protected void refreshViews() {
        if (isSelf){
            setCardBgHeight(AppUtils.dp2px(330.0F));
        } else {
            setCardBgHeight(AppUtils.dp2px(490.0F));
        }

        RelativeLayout.LayoutParams rlp =
                (RelativeLayout.LayoutParams) rootBgLayout.getLayoutParams();
        // Below the first entry of CommonConfig.bitrateLevels, the card gets a white rounded
        // background with no margin. At or above it the background is removed and the top is
        // pushed down 30dp on one's own card and 40dp on others.
        if (userInfo.getWealthLevel() < CommonConfig.bitrateLevels[0]) {
            rootBgLayout.setBackgroundResource(R.drawable.kk_bg_with_solid_white_corner_8);
            rlp.setMargins(0, 0, 0, 0);
        } else {
            rootBgLayout.setBackgroundResource(0);
            if (isSelf)
                rlp.setMargins(0, AppUtils.dp2px(30.0F), 0, 0);
            else
                rlp.setMargins(0, AppUtils.dp2px(40.0F), 0, 0);
        }
        rootBgLayout.setLayoutParams(rlp);

        String photoUrl = userInfo.getPortraitUrl();
        DebugLog.info("RoomMemMenuPop", "avatarUrl=" + photoUrl);
        // Anonymous people other than oneself get the stealth avatar in place of their photo; the
        // frame comes from sex, charm level and description in both cases.
        if (isAnonymous && !isSelf) {
            avatarView.setAvatarResource(userInfo != null ? userInfo.getSex() : 0, R.drawable.kk_room_stealth_icon);
            avatarView.setAvatarFrame(userInfo.getSex(), userInfo.getCharmLevel(), userInfo.getDescription());
        } else {
            avatarView.setAvatarUrl(userInfo.getSex(), photoUrl);
            avatarView.setAvatarFrame(userInfo.getSex(), userInfo.getCharmLevel(), userInfo.getDescription());
        }
        GlideImageUtil.loadLevelCard(context, userInfo.getWealthLevel(), cardBgView);
        if (isSelf) {
            // One's own card shows the stored nickname in full, replacing the shortened text set
            // in getView.
            nameView.setText(AppSettings.getInstance().getNickname());
        }
        fansCountView.setVisibility(View.VISIBLE);
        // The number shown in this text is the guard count of the copied user.
        fansCountView.setText(ResUtil.getString(R.string.kk_v_Fans, String.valueOf(userInfo.getGuardCount())));
        sexIconView.setImageResource(userInfo.getSex() == 1 ? R.drawable.kk_namecard_man : R.drawable.kk_namecard_woman);
        // Sex 1 picks the man icon and any other value the woman icon. The icon is hidden on every
        // anonymous card, one's own included.
        sexIconView.setVisibility(isAnonymous ? View.GONE : View.VISIBLE);
        updateLuckIdView();
        // The value from getGender is passed to City.getCityName as a city code; 0 leaves the city
        // text empty.
        int dp = userInfo.getGender();
        if (dp != 0) {
            cityView.setText(City.getCityName(dp, false));
        } else {
            cityView.setText("");
        }
        // The actor level image is shown only when isActor is true, and it comes from seatNum. A
        // rich-level resource of -1 hides the rich image.
        int resultIdLevel = AppUtils.getActorLevelRes(userInfo.seatNum);
        int resultRichLevel = AppUtils.getRichLevelRes(userInfo.getWealthLevel());
        if (userInfo.isActor()) {
            actorLevelView.setImageResource(resultIdLevel);
            actorLevelView.setVisibility(View.VISIBLE);
        } else {
            actorLevelView.setVisibility(View.GONE);
        }
        if (resultRichLevel != -1) {
            richView.setImageResource(resultRichLevel);
            richView.setVisibility(View.VISIBLE);
        } else {
            richView.setVisibility(View.GONE);
        }
        nameView.setTextColor(ResUtil.getColor(R.color.kk_474747));
        // This condition reduces to isAnonymous or a room rank of 100004. Either gives the name
        // the kk_ff0084 color; otherwise it stays kk_474747.
        if (userInfo.getRoomRank() == 100004 && !isAnonymous
                || isAnonymous) {
            nameView.setTextColor(ResUtil.getColor(R.color.kk_ff0084));
        }

        AppUtils.setOfficialIcon(officialView, userInfo.getScore());
        // Both requests finish later on their callbacks and change the card's height, badges and
        // follow row after it is already shown.
        loadBadges();
        loadFansCount();
        groupMarkView.setPageName("303");
        groupMarkView.refreshPrestige(userInfo.getUserId());
    }

    /**
     * Replaces the layout params with new ones of full width and the given height, so any rules or
     * margins the card background had before are dropped. Nothing happens while cardBgView is
     * null.
     */
    private void setCardBgHeight(int height) {
        ObjectUtils.ifNotNull(cardBgView, ivBgBg -> {
            RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            cardBgView.setLayoutParams(bgParams);
        });
    }

    /**
     * Picks the icon, color and text of the id line in four ways: a stealth icon with blank text
     * for anonymous others, a styled luck id when it is positive, or a plain "ID" text with
     * userId. For example, idType 42 gets the sheng icon and red text. idType 3 with state 1 and
     * guardLevel 2 gets the purple icon and kk_9d12ff.
     */
    private void updateLuckIdView() {
        int id = userInfo.getLuckId();
        if (!isSelf && isAnonymous) {
            Drawable drawable = context
                    .getResources().getDrawable(
                            R.drawable.kk_room_stealth_v_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            luckIdView.setCompoundDrawables(drawable,
                    null, null, null);
            luckIdView.setText(" ");
            luckIdView.setTextColor(context.getResources().getColor(R.color.kk_E562B2));
        } else if (id > 0) {
            int color = highlightColor;
            int idType = userInfo.getLuckIdType();
            Drawable dw;
            // Types 1, 3 and 4 use the guard-level styling below; 40 to 45 get the sheng icon;
            // every other type shows the number in the default color with no icon.
            if (idType != 1 && idType != 3 && idType != 4) {
                if (idType >= 40 && idType <= 45) {
                    dw = context.getResources().getDrawable(
                            R.drawable.kk_meshow_icon_sheng);
                    color = 0xFFFF0000;
                    dw.setBounds(0, 0, dw.getMinimumWidth(),
                            dw.getMinimumHeight());
                } else {
                    color = defaultColor;
                    dw = null;
                }
            } else if (userInfo.getLuckIdState() == 1) {
                color = context.getResources().getColor(
                        R.color.kk_ff9600);
                dw = context.getResources().getDrawable(
                        R.drawable.kk_lucky_id_orange);
                if (userInfo.guardLevel == 4) {
                    color = context.getResources().getColor(
                            R.color.kk_ff9600);
                    dw = context.getResources().getDrawable(
                            R.drawable.kk_lucky_id_orange);
                } else if (userInfo.guardLevel == 3) {
                    color = context.getResources().getColor(
                            R.color.kk_ff2424);
                    dw = context.getResources().getDrawable(
                            R.drawable.kk_lucky_id_red);
                } else if (userInfo.guardLevel == 2) {
                    color = context.getResources().getColor(
                            R.color.kk_9d12ff);
                    dw = context.getResources().getDrawable(
                            R.drawable.kk_lucky_id_purple);
                } else if (userInfo.guardLevel == 1) {
                    color = context.getResources().getColor(
                            R.color.kk_343434);
                    dw = context.getResources().getDrawable(
                            R.drawable.kk_lucky_id_black);
                }
                dw.setBounds(0, 0,
                        dw.getMinimumWidth(), dw
                                .getMinimumHeight());
            } else {
                luckIdView
                        .setVisibility(View.GONE);
                dw = null;
            }
            luckIdView.setCompoundDrawables(dw, null,
                    null, null);
            luckIdView
                    .setTextColor(color);
            luckIdView.setText(String.valueOf(id));
        } else {
            luckIdView.setCompoundDrawables(null,
                    null, null, null);
            luckIdView.setText(context.getString(R.string.kk_ID_X, String.valueOf(userId)));
            luckIdView
                    .setTextColor(defaultColor);
        }
    }

    /**
     * Built once and reused after that. Positions 0 to 4 map to action codes 1, 19, 20, 21 and 22.
     * The statistics event is sent for any pick, even with no listener. userInfo must be non-null
     * whenever a listener is set, because its portrait and actor flag are read.
     */
    private void showMuteDialog() {
        if (muteDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title(context.getString(R.string.kk_room_mem_list_mute_user));
            builder.items(new String[]{context.getString(R.string.kk_room_mem_list_no_speak),
                    context.getString(R.string.kk_room_mem_list_no_speak_one_hour),
                    context.getString(R.string.kk_room_mem_list_no_speak_one_day),
                    context.getString(R.string.kk_room_mem_list_no_speak_seven_day),
                    context.getString(R.string.kk_room_mem_list_no_speak_thirty_day)});
            builder.itemsCallback((dialog, itemView, position, text) -> {
                switch (position) {
                    case 0:
                        if (actionListener != null)
                            actionListener.onAction(1, userId, nickname,
                                    isAnonymous, userInfo.getPortraitUrl(), userInfo.isActor());
                        break;
                    case 1:
                        if (actionListener != null)
                            actionListener.onAction(19, userId, nickname,
                                    isAnonymous, userInfo.getPortraitUrl(), userInfo.isActor());
                        break;
                    case 2:
                        if (actionListener != null)
                            actionListener.onAction(20, userId, nickname,
                                    isAnonymous, userInfo.getPortraitUrl(), userInfo.isActor());
                        break;
                    case 3:
                        if (actionListener != null)
                            actionListener.onAction(21, userId, nickname,
                                    isAnonymous, userInfo.getPortraitUrl(), userInfo.isActor());
                        break;
                    case 4:
                        if (actionListener != null)
                            actionListener.onAction(22, userId, nickname,
                                    isAnonymous, userInfo.getPortraitUrl(), userInfo.isActor());
                        break;
                }
                StatisticsReporter.onEvent(context, "303", "30303");
            });
            muteDialog = builder.build();
        }
        // Calling show on a dialog that is already visible is avoided, so repeated taps do not
        // stack it.
        if (muteDialog != null && !muteDialog.isShowing())
            muteDialog.show();
    }

    /**
     * Built once like the mute dialog. Positions 0, 1 and 2 send codes 2, 3 and 17, and the
     * statistics event is sent for any pick.
     */
    private void showKickDialog() {
        if (kickDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title(context.getString(R.string.kk_room_mem_list_boot_user));
            builder.items(new String[]{context.getString(R.string.kk_room_mem_list_kick_one_minute),
                    context.getString(R.string.kk_room_mem_list_kick_out),
                    context.getString(R.string.kk_room_mem_list_kick_out_day)});
            builder.itemsCallback((dialog, itemView, position, text) -> {
                switch (position) {
                    case 0:
                        if (actionListener != null)
                            actionListener.onAction(2, userId, nickname,
                                    isAnonymous, userInfo.getPortraitUrl(), userInfo.isActor());
                        break;
                    case 1:
                        if (actionListener != null)
                            actionListener.onAction(3, userId, nickname,
                                    isAnonymous, userInfo.getPortraitUrl(), userInfo.isActor());
                        break;
                    case 2:
                        if (actionListener != null) {
                            actionListener.onAction(17, userId, nickname,
                                    isAnonymous, userInfo.getPortraitUrl(), userInfo.isActor());
                        }
                        break;
                }
                StatisticsReporter.onEvent(context, "303", "30304");
            });
            kickDialog = builder.build();
        }
        if (kickDialog != null && !kickDialog.isShowing())
            kickDialog.show();
    }

    /**
     * Resolves the shared sentinel lazily; after the first call both offsets are 0 for every card.
     */
    @Override
    public int getXOffset() {
        if (sXOffset == -1) {
            sXOffset = 0;
        }
        return sXOffset;
    }

    @Override
    public int getYOffset() {
        if (sYOffset == -1) {
            sYOffset = 0;
        }
        return sYOffset;
    }

    public void setFullScreen(boolean fullScreen) {
    }

    public void setOwnerMode(boolean isanchor) {
    }

    /**
     * Must be called before a badge tap, since showUserCard reads provider.getAnchorView() without
     * a null check.
     */
    public void setProvider(PopupHelper provider) {
        this.provider = provider;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupShareAnimation;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    public void setActionListener(MenuActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Opened only in admin mode when the logged-in user is the operator. A new menu is built on
     * each call. The set or unset admin item is left out for anonymous targets. Mute and kick open
     * the reused dialogs, and the black-list item sends code 18. Each item closes the menu after
     * acting.
     */
    private void showManageMenu() {
        if (context == null) {
            return;
        }
        final int titleId =
                isAdmin ? R.string.kk_room_mem_list_unset_admin
                        : R.string.kk_room_mem_list_set_admin;

        final ReportContextMenu menuDialog = new ReportContextMenu(context);
        menuDialog.setListBackground(com.galmeto.kkcommon.R.drawable.kk_game_with_circle_ffffff);
        if (!isAnonymous) {
            menuDialog.addItemRes(titleId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        if (isAdmin) {
                            actionListener.onAction(15, userId, nickname,
                                    isAnonymous, userInfo.getPortraitUrl(), userInfo.isActor());
                        } else {
                            actionListener.onAction(14, userId, nickname,
                                    isAnonymous, userInfo.getPortraitUrl(), userInfo.isActor());
                        }
                    }
                    menuDialog.dismiss();
                }
            });
        }

        menuDialog.addItemRes(R.string.kk_room_mem_list_mute_user, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMuteDialog();
                menuDialog.dismiss();
            }
        });
        menuDialog.addItemRes(R.string.kk_room_mem_list_boot_user, view -> {
            showKickDialog();
            menuDialog.dismiss();
        });
        menuDialog.addItemRes(R.string.kk_room_mem_list_add_black_list, view -> {
            if (actionListener != null)
                actionListener.onAction(18, userId, nickname,
                        isAnonymous, userInfo.getPortraitUrl(), userInfo.isActor());
            menuDialog.dismiss();
        });

        menuDialog.showList();
    }

    /**
     * The kick menu used for sourceType 4 offers only mute and kick, each leading to the same
     * reused dialogs as the manage menu.
     */
    private void showKickMenu() {
        if (context == null) {
            return;
        }

        final ReportContextMenu menuDialog = new ReportContextMenu(context);
        menuDialog.setListBackground(com.galmeto.kkcommon.R.drawable.kk_game_with_circle_ffffff);
        menuDialog.addItemRes(R.string.kk_room_mem_list_mute_user, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMuteDialog();
                menuDialog.dismiss();
            }
        });
        menuDialog.addItemRes(R.string.kk_room_mem_list_boot_user, view -> {
            showKickDialog();
            menuDialog.dismiss();
        });
        menuDialog.showList();
    }

    /**
     * Builds its RoomInfo2 the same way notifyUserClick does: room type 1 when the target is the
     * operator and 2 otherwise, the operator's user id passed to setStartTime, and the anchor id
     * and room name set only for a positive id and a non-empty nickname. Without operatorInfo or
     * userInfo no menu opens.
     */
    private void showReportMenu() {
        if (operatorInfo == null || userInfo == null) {
            return;
        }
        final RoomInfo2 reportInfo = new RoomInfo2();
        if (operatorInfo.getUserId() == userInfo.getUserId()) {
            reportInfo.setRoomType(1);
        } else {
            reportInfo.setRoomType(2);
        }
        reportInfo.setStartTime(operatorInfo.getUserId());
        if (userInfo.getUserId() > 0) {
            reportInfo.setAnchorId(userInfo.getUserId());
        }
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            reportInfo.setRoomName(userInfo.getNickname());
        }

        final ReportContextMenu reportContextMenu = new ReportContextMenu(context);
        // The four items pass report kinds 1 to 4 into reportUser. All of them share one
        // reportInfo object, so its status always holds the latest pick.
        reportContextMenu.addItemRes(R.string.kk_user_report_red, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUser(1, reportInfo);
                reportContextMenu.dismiss();
            }
        });
        reportContextMenu.addItemRes(R.string.kk_user_report_yellow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUser(2, reportInfo);
                reportContextMenu.dismiss();
            }
        });
        reportContextMenu.addItemRes(R.string.kk_user_report_green, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUser(3, reportInfo);
                reportContextMenu.dismiss();
            }
        });
        reportContextMenu.addItemRes(R.string.kk_user_report_other, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUser(4, reportInfo);
                reportContextMenu.dismiss();
            }
        });
        reportContextMenu.enableNotice();
        reportContextMenu.showList();
    }

    /**
     * Writes the picked kind into the status and submits a GetItemDetailReq carrying reportInfo.
     * Only a successful result gives feedback, through onReportSubmitted and a toast; a failed
     * result shows nothing.
     */
    private void reportUser(int type, final RoomInfo2 reportInfo) {
        reportInfo.setStatus(type);
        TaskDispatcher.getInstance().submit(new GetItemDetailReq(new ResultCallback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser result) throws Exception {
                if (result.isSuccess()) {
                    AppUtils.onReportSubmitted(context, reportInfo.getStatus());
                    AppUtils.showToastRes(R.string.kk_user_report_success);
                }
            }
        }, reportInfo));
    }

    /**
     * Builds the report info of the selected user and hands it to the listener.
     */
    private void notifyUserClick() {
        // Both infos are needed to build the report data. A null listener is checked only after
        // building it, and then nothing is sent.
        if(operatorInfo == null || userInfo == null){
            return;
        }
        RoomInfo2 reportInfo = new RoomInfo2();
        if(operatorInfo.getUserId() == userInfo.getUserId()){
            reportInfo.setRoomType(1);
        }else{
            reportInfo.setRoomType(2);
        }
        reportInfo.setStartTime(operatorInfo.getUserId());
        if(userInfo.getUserId() > 0) {
            reportInfo.setAnchorId(userInfo.getUserId());
        }
        if(!TextUtils.isEmpty(userInfo.getNickname())) {
            reportInfo.setRoomName(userInfo.getNickname());
        }
        if(actionListener == null){
            return;
        }
        // The target being the operator picks onOwnerMenu; any other target picks onUserMenu, with
        // room type 1 or 2 to match.
        if(operatorInfo.getUserId() == userInfo.getUserId()){
            actionListener.onOwnerMenu(reportInfo);
        }else{
            actionListener.onUserMenu(reportInfo);
        }
    }

    /**
     * The menu and its mute and report items are built on the first call only, then shown again on
     * later calls from the same card.
     */
    private void showMoreMenu() {
        if (context == null) {
            return;
        }
        if (moreMenuDialog == null) {
            moreMenuDialog = new ReportContextMenu(context);
            moreMenuDialog.setListBackground(com.galmeto.kkcommon.R.drawable.kk_game_with_circle_ffffff);
            moreMenuDialog.addItemRes(R.string.kk_room_mem_list_mute_user, view -> {
                showMuteDialog();
                moreMenuDialog.dismiss();
            });
            moreMenuDialog.addItemRes(R.string.kk_user_report_title, view -> {
                showReportMenu();
                moreMenuDialog.dismiss();
            });
        }
        moreMenuDialog.showList();
    }

    /**
     * The badges dialog is created once, anchored to the provider's view, and is then shown for
     * the current userId each time.
     */
    private void showUserCard() {
        if(userCardPop == null) {
            userCardPop = new TotalBadgesDialog(context, provider.getAnchorView());
        }
        userCardPop.showForUser(userId);
    }

    /**
     * Ignores changes for other users. For this card it reloads the follow status, which also does
     * nothing on one's own card, since loadFansCount returns early there.
     */
    public void onFollowChanged(boolean isFollow, long userId) {
        if(this.userId != userId){
            return;
        }
        loadFansCount();
    }

    /**
     * Needed for the follow-row tap to report the target's id; with it unset, the tap does
     * nothing.
     */
    public void setUserSelectListener(UserSelectListener userSelectListener) {
        this.userSelectListener = userSelectListener;
    }
}
