/*
 * Builds the seat area of a date room: a grid of guest seats plus one separately placed special
 * seat, drawn by holder objects inside an inner adapter, with popups and dialogs for bidding,
 * notices, invites and per-seat menus. Seat-state callbacks from the seat manager arrive here and
 * mostly just tell the adapter to redraw from the seat list it took from the session's heart
 * manager at construction; volume, coin and single-user changes rebind one holder instead. Taps on
 * seats pass through checks such as login, stealth mode, phone number and current seating before
 * they open menus or call the DateSeatListener. Every listener call is skipped while no listener
 * is set, so setListener must come before taps can have any effect. Video, firework and swap
 * effects are created lazily and stopped through releaseEffects, stopSwapAnimation and destroy.
 */
package com.galmeto.meshow.room.dateseat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.SeatUser;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.anim.AnimImageLoader;
import com.galmeto.kkcommon.util.anim.AnimDrawable;
import com.galmeto.kkcommon.util.anim.listener.SimpleAnimListener;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.ContextMenuDialog;
import com.galmeto.kkcommon.widget.DateWave;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.date.DateVertFragment;
import com.galmeto.meshow.room.overlay2.DateActorWindowControl;
import com.galmeto.meshow.room.overlay2.DateRoomManager;
import com.galmeto.meshow.room.overlay2.BasePanel;
import com.galmeto.meshow.room.poplayout.DateBidPop;
import com.galmeto.meshow.room.poplayout.DateFramePopup;
import com.galmeto.meshow.room.poplayout.HatPopup;
import com.galmeto.meshow.room.poplayout.NoticePop;
import com.galmeto.meshow.room.poplayout.SeatSelectPop;

import java.util.List;

/**
 * Most seat callbacks below only call gridAdapter.notifyDataSetChanged, which also rebinds the
 * special seat; onUserUpdated, onCoinsChanged and onVolumeChanged touch only the one holder that
 * shows the given user.
 */
public class DateSeatPanel extends BasePanel implements SeatManager.SeatDetailListener {

    /**
     * Written by onSeatTapped with the tapped guest's seatNo just before the date reply is sent.
     * Being static, it is shared by every panel instance and keeps its last value after a panel is
     * destroyed.
     */
    public static int selectedSeatIndex;

    private View rootView;
    private Context context;
    private DateVertFragment roomContext;
    private DateBidPop pricePop;
    private SeatSelectPop seatListPop;
    private PopupHelper popManager;
    private DateRoomManager session;
    private DateFramePopup framePop;
    private NoticePop noticePop;
    /**
     * Text for the notice popup opened from the theme view; it is null until setNotice is called,
     * and it is read at click time, so a later setNotice shows up on the next tap.
     */
    private String notice;
    private AnimDrawable fireworkAnim;

    private View dateArea, tyrantSeatRoot;
    private GridView gridView;
    private SeatGridAdapter gridAdapter;
    private TextView themeView;
    private HatPopup menuPop;
    private ImageView fireworkImage;

    private DateSeatListener listener;
    private DateBidSuccessView effectView;
    private DateActorWindowControl videoView;
    private DateSuccessControl swapAnimator;

    /**
     * One field serves whichever invite dialog is open; showInviteDialog overwrites it, and both
     * dialog buttons read it at click time rather than capturing pos.
     */
    private int pendingSeatIndex;
    private Dialog inviteDialog;

    /**
     * Construction order matters: the special seat root is sized before the adapter is built,
     * because the adapter's SponsorSeatHolder wraps tyrantSeatRoot. videoView is created only for
     * a non-null videoSurface, so playVideo, stopVideo and bindVideo do nothing otherwise.
     */
    public DateSeatPanel(Context context, DateVertFragment roomContext, DateRoomManager session, View rootView, View videoSurface, final PopupHelper popManager) {
        this.roomContext = roomContext;
        this.popManager = popManager;
        this.rootView = rootView;
        this.context = context;
        this.session = session;

        if (videoSurface != null) {
            videoView = new DateActorWindowControl(context, roomContext, rootView, videoSurface);
        }

        dateArea = rootView.findViewById(R.id.date_area);
        tyrantSeatRoot = rootView.findViewById(R.id.tyrant_seat_root);
        // The cast requires the seat root's parent to be a RelativeLayout, or a ClassCastException
        // is thrown. A topMargin of minus the seat height lifts the seat up by its full height:
        // with SEAT_HEIGHT 200 the margin is -200.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tyrantSeatRoot.getLayoutParams();
        params.width = SeatUser.SEAT_WIDTH;
        params.height = SeatUser.SEAT_HEIGHT;
        params.topMargin = -params.height;
        tyrantSeatRoot.setLayoutParams(params);

        // Initial size before any scroll callback: width is minScreenHeight and height three
        // quarters of it, so 1280 gives a 1280 by 960 area. onScrollProgress later replaces both
        // values.
        final int seatMaxHeight = CommonConfig.minScreenHeight;
        setSeatSize(seatMaxHeight, (int) (seatMaxHeight * 3f / 4));

        // seat grids
        gridView = (GridView) rootView.findViewById(R.id.grid_view);
        // The adapter keeps the list reference it is given here and never swaps it, so redraws
        // only show changes made to that list object.
        gridAdapter = new SeatGridAdapter(context, session.getHeartManager().getSeats(), gridView);
        gridView.setAdapter(gridAdapter);

        themeView = (TextView) rootView.findViewById(R.id.room_theme);
        // The notice popup is built on the first tap and reused; its title and content are rebuilt
        // on every tap from the current notice field.
        themeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noticePop == null) {
                    noticePop = new NoticePop(DateSeatPanel.this.context, popManager);
                }
                NoticePop.Notice notice1 = new NoticePop.Notice();
                notice1.title = context.getString(R.string.kk_notice_title);
                notice1.content = notice;
                noticePop.setNotice(notice1);
                noticePop.show();
                StatisticsReporter.insertNormalPage("319", "31901");
            }
        });
        // One hat popup is shared by all seats; hatClickListener loads the tapped seat's user into
        // it before showing it.
        menuPop = new HatPopup(context, popManager);

        fireworkImage = (ImageView) rootView.findViewById(R.id.firework_image);
        effectView = new DateBidSuccessView(context, rootView);
        new DateGuideView(context, rootView, roomContext.getTopMargin());
    }

    /**
     * A new bid pop replaces pricePop on every call, so the keyboard callbacks and onSeatsLeft act
     * only on the latest one. It is first shown through the popup helper and then moved to the
     * bottom.
     */
    private void showBidPop() {
        pricePop = new DateBidPop(context, popManager);
        pricePop.setListener(new DateBidPop.BidListener() {
            @Override
            public void onBid(int pos, long money) {
                // When needLogin() is true or stealth mode is on, the bid is dropped and the pop
                // stays open.
                if (roomContext.needLogin()) {
                    return;
                }
                if (CommonSetting.getInstance().isStealth()) {
                    AppUtils.showShortToastCompat(context, context.getString(R.string.kk_mystery_cant_date));
                    return;
                }
                // A bid the user's coins cover is sent and the pop closes. A bid above them opens
                // the charge dialog instead and leaves the pop open.
                if (money <= AppSettings.getInstance().getMoney()) {
                    if (listener != null) {
                        listener.onDateRequest(pos, money);
                    }
                    popManager.dismiss();
                } else {
                    showMoneyNotEnough();
                }
            }
        });
        popManager.show(pricePop);
        popManager.showAtGravity(Gravity.BOTTOM);
    }

    /**
     * Each effect is guarded because it may never have existed: fireworkAnim is set only after a
     * special seat is replaced, and videoView only when a surface was passed in.
     */
    public void releaseEffects() {
        stopVideo();
        if (fireworkAnim != null) {
            fireworkAnim.stop();
        }
        if (effectView != null) {
            effectView.cancel();
        }
    }

    /**
     * The scroll size is passed straight to setSeatSize as the date area's width and height.
     */
    @Override
    public void onScrollProgress(int width, int height) {
        setSeatSize(width, height);
    }

    /**
     * The top margin is read again from roomContext on each call, so the area follows whatever
     * margin the fragment reports at that moment.
     */
    protected void setSeatSize(int width, int height) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dateArea.getLayoutParams();
        params.width = width;
        params.height = height;
        params.topMargin = roomContext.getTopMargin();
        dateArea.setLayoutParams(params);
    }

    /**
     * Does nothing when the panel was built without a video surface.
     */
    public void playVideo() {
        if(videoView != null){
            videoView.onReset();
        }
    }

    public void stopVideo() {
        if(videoView != null){
            videoView.removeSurface();
        }
    }

    /**
     * The positive button opens the payment screen with no room context; the negative button only
     * cancels the dialog.
     */
    public void showMoneyNotEnough() {
        AppUtils.showDialogFull(context, null, context.getString(R.string.kk_date_money_not_enough),
                AppUtils.getStringRes(R.string.kk_charge_immediately),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.openPaymentNoRoom(context);
                    }
                },
                AppUtils.getStringRes(R.string.kk_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }, false);
    }

    public void setListener(DateSeatListener listener) {
        this.listener = listener;
    }

    /**
     * The base cleanup runs first; then every popup or dialog this panel may have opened is
     * closed. The invite dialog is dismissed only when it is still showing.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (menuPop != null) {
            menuPop.dismiss();
        }
        if (swapAnimator != null) {
            swapAnimator.release();
        }
        if (framePop != null) {
            framePop.dismissIfShowing();
        }
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
    }

    /**
     * Shown only while the app setting flag is true; the flag is cleared only through the positive
     * button, so the tip keeps appearing until the user presses it.
     */
    public void showBenefitTip() {
        if (AppSettings.getInstance().isShowDateGiftTip()) {
            KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
            builder.setCancelable(false);
            builder.setMessageRes(R.string.kk_date_benefit_tip);
            builder.setGravity(Gravity.CENTER);
            builder.setPositiveButtonRes(R.string.kk_know, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    AppSettings.getInstance().setShowDateGiftTip(false);
                }
            });
            builder.build().show();
        }
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        setThemeText(roomInfo.getTheme());
    }

    /**
     * An empty or null theme uses the formatted room theme from roomContext, and leaves the text
     * unchanged when there is no room info. A non-empty theme is cut to 16 chars, so a 20-char
     * theme shows its first 16.
     */
    public void setThemeText(String theme) {
        if (TextUtils.isEmpty(theme)) {
            if (roomContext.getRoomInfo() != null)
                themeView.setText(context.getResources().getString(R.string.kk_room_theme, roomContext.getRoomInfo().getRoomTheme()));
        } else {
            if (theme.length() > 16) {
                theme = theme.substring(0, 16);
            }
            themeView.setText(theme);
        }
    }

    /**
     * The statistics event is recorded only when a showing popup is actually closed.
     */
    public void dismissSeatList() {
        if (seatListPop != null && seatListPop.isShowing()) {
            StatisticsReporter.insertNormalPage("325", "32503");
            seatListPop.dismissIfShowing();
        }
    }

    /**
     * Safe to call before the notice popup was ever opened; it is null until the first theme tap.
     */
    public void dismissNotice() {
        if (noticePop != null) {
            noticePop.dismissPopup();
        }
    }

    /**
     * Only the bid pop reacts to the keyboard; before the first showBidPop there is nothing to
     * hide.
     */
    @Override
    public void onKeyboardHide() {
        if (pricePop != null) {
            pricePop.hide();
        }
    }

    /**
     * The animator is released but kept, so a later playSeatSwap reuses the same object.
     */
    public void stopSwapAnimation() {
        if (swapAnimator != null) {
            swapAnimator.release();
        }
    }

    /**
     * Passes the keyboard height on to the latest bid pop so it can place itself above the
     * keyboard.
     */
    @Override
    public void onKeyboardShow(int height) {
        if (pricePop != null) {
            pricePop.setKeyboardHeight(height);
        }
    }

    @Override
    public void onSeatUsersUpdated(List<SeatUser> seatUsers) {
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * A null list is ignored. Each call builds a new popup; a negative index from it is dropped,
     * and any other index is passed on as a profile request.
     */
    public void showSeatList(List<SeatUser> list) {
        if (list == null) {
            return;
        }
        seatListPop = new SeatSelectPop(context, popManager, roomContext, list, new SeatSelectPop.OnSeatSelectListener() {
            @Override
            public void onSeatSelected(int index) {
                if (index < 0) {
                    return;
                }
                if (listener != null) {
                    listener.onProfileRequest(index);
                }
            }
        });
        seatListPop.show();
    }

    /**
     * A still-open earlier invite is cancelled first, so only one invite dialog shows at a time.
     * The positive button checks stealth mode before the phone number, the reverse of
     * onSeatTapped's order, and either failure reports onInviteCancel so the listener always hears
     * one outcome.
     */
    public void showInviteDialog(int pos) {
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.cancel();
        }
        pendingSeatIndex = pos;
        String content = context.getString(R.string.kk_invite_seat_tip);
        KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
        builder.setMessage(content);
        builder.setGravity(Gravity.CENTER);
        builder.setNegativeButtonRes(R.string.kk_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onInviteCancel(pendingSeatIndex);
            }
        });
        builder.setPositiveButtonRes(R.string.kk_sit_immediately, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (CommonSetting.getInstance().isStealth()) {
                    AppUtils.showShortToastCompat(context, context.getString(R.string.kk_mystery_cant_date));
                    if (listener != null) {
                        listener.onInviteCancel(pendingSeatIndex);
                    }
                    return;
                }
                if (TextUtils.isEmpty(CommonSetting.getInstance().getUserPhone())) {
                    // The missing-phone case reuses the grid's dialog that offers a jump to
                    // profile editing.
                    gridAdapter.showCantDateDialog();
                    if (listener != null) {
                        listener.onInviteCancel(pendingSeatIndex);
                    }
                    return;
                }
                if (listener != null) listener.onSitSeat(pendingSeatIndex);
            }
        });

        builder.setCancelable(false);
        builder.setCancelOnTouchOutside(false);
        inviteDialog = builder.build();
        inviteDialog.show();
    }

    @Override
    public void onSeatsCleared(List<SeatUser> updated) {
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSeatsRefreshed(List<SeatUser> updated) {
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSeatReset(List<SeatUser> updated, int seatNo, SeatUser reset) {
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * A special-seat replacement also plays a one-shot firework on fireworkImage, which is made
     * visible before the load and hidden again once the animation ends.
     */
    @Override
    public void onSeatReplaced(List<SeatUser> updated, int seatNo, SeatUser replacer) {
        gridAdapter.notifyDataSetChanged();
        if (replacer.isSpecialSeat()) {
            fireworkImage.setVisibility(View.VISIBLE);
            AnimImageLoader.getInstance().display("assets://kktv/res/kk_tyrant_sit_firework.png", fireworkImage,
                    new AnimImageLoader.AnimOptions(1, true, false), new SimpleAnimListener() {
                        @Override
                        public void onAnimLoaded(AnimDrawable animation) {
                            super.onAnimLoaded(animation);
                            // Kept so releaseEffects can stop it. The runnable reposts itself
                            // through this every 100 ms until isRunning() is false; a 1.2 s play
                            // is checked about 12 times before the image is hidden.
                            fireworkAnim = animation;
                            fireworkImage.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The drawable stops itself after its one play.
                                    if (animation.isRunning()) {
                                        fireworkImage.postDelayed(this, 100);
                                    } else {
                                        fireworkImage.setVisibility(View.GONE);
                                    }
                                }
                            }, 100);
                        }
                    });
        }
    }

    /**
     * Rebinds only the holder found for this user; if no holder can be found, nothing is redrawn.
     */
    @Override
    public void onUserUpdated(List<SeatUser> updated, SeatUser user) {
        gridAdapter.refreshSeat(user);
    }

    /**
     * Only the voice wave is updated here, not the whole seat.
     */
    @Override
    public void onVolumeChanged(SeatUser user) {
        gridAdapter.updateSeatState(user);
    }

    /**
     * Besides redrawing, a showing bid pop rebuilds its views so its content matches the new
     * seats.
     */
    @Override
    public void onSeatsLeft(List<SeatUser> seatUsers) {
        gridAdapter.notifyDataSetChanged();
        if (pricePop != null && pricePop.isShowing()) {
            pricePop.initViews();
        }
    }

    @Override
    public void onMuteChanged(List<SeatUser> updated, SeatUser user) {
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCoinsChanged(SeatUser user) {
        gridAdapter.refreshSeat(user);
    }

    /**
     * Binds the special seat and, for a non-null user, plays the bid-success effect with that
     * user's nickname.
     */
    @Override
    public void onCurrentUserChanged(SeatUser user) {
        gridAdapter.bindSponsor(user);
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * The animator is created on first use and reused afterwards; callerId is passed through
     * unchanged.
     */
    public void playSeatSwap(SeatUser guest, SeatUser actor, int callerId) {
        if (swapAnimator == null) {
            swapAnimator = new DateSuccessControl(context, (ViewGroup) rootView, roomContext);
        }
        swapAnimator.showDateSuccess(guest, actor, callerId);
    }


    /**
     * Hands the surface for user suid to the video control; does nothing without one.
     */
    public void bindVideo(long suid, SurfaceView holder) {
        if(videoView != null){
            videoView.addSurface(suid, holder);
        }
    }

    /**
     * Grid position i draws seats.get(i); the special seat is drawn separately by sponsorHolder on
     * tyrantSeatRoot. The click listeners are fields shared by all holders.
     */
    private class SeatGridAdapter extends BaseAdapter {
        private List<SeatUser> seats;
        private LayoutInflater inflater;
        private SponsorSeatHolder sponsorHolder;
        private GridView grid;

        public SeatGridAdapter(Context context, List<SeatUser> guests, GridView v) {
            seats = guests;
            inflater = LayoutInflater.from(context);
            grid = v;
            sponsorHolder = new SponsorSeatHolder(tyrantSeatRoot);
        }

        /**
         * When getSelfSeat() is non-null the grid shows one cell fewer: with 9 seats, positions 0
         * to 7 are drawn and the last list entry gets no cell.
         */
        @Override
        public int getCount() {
            if (session.getHeartManager().getSelfSeat() == null) {
                return seats.size();
            } else {
                return seats.size() - 1;
            }
        }

        @Override
        public Object getItem(int position) {
            return seats.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holders are stored as view tags by the SeatHolder constructor. adjustHeight runs only
         * for newly inflated cells; recycled cells keep the height they already have.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SeatHolder holder;
            final SeatUser guest = seats.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.kk_date_grid_item, parent, false);
                holder = new SeatHolder(convertView);
                holder.adjustHeight();
            } else {
                holder = (SeatHolder) convertView.getTag();
            }

            holder.bind(guest);
            return convertView;
        }

        /**
         * After the normal redraw, the first non-null special seat in the list is bound to the
         * sponsor holder. If the list has none, that holder keeps its previous binding and
         * visibility.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            for (SeatUser seat : seats) {
                if (seat != null && seat.isSpecialSeat()) {
                    sponsorHolder.bind(seat);
                    break;
                }
            }
        }

        /**
         * The positive button opens the profile editing screen, looked up by class name at run
         * time. If that class is missing, the stack trace is printed and the dialog stays open
         * with no statistics event.
         */
        protected void showCantDateDialog() {
            KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
            builder.setMessageRes(R.string.kk_cant_date);
            builder.setGravity(Gravity.CENTER);
            builder.setNegativeButtonRes(R.string.kk_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    StatisticsReporter.insertNormalPage("320", "32002");
                }
            });
            builder.setPositiveButtonRes(R.string.kk_upload_immediately, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        final Intent MyNameCardEdit = new Intent(context, Class.forName("com.galmeto.meshow.main.editprofile.EditProfileActivity"));
                        context.startActivity(MyNameCardEdit);
                        dialog.cancel();
                        StatisticsReporter.insertNormalPage("320", "32001");
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.build().show();
            StatisticsReporter.insertNormalPage("319", "31905");
        }


        /**
         * Checks run in order: null guest, missing phone (shows the upload dialog), stealth mode
         * (toast), and the user already on a seat (silent return). Only then is the seat number
         * recorded and the date reply sent through the fragment's chain.
         */
        protected void onSeatTapped(SeatUser guest) {
            if (guest == null) {
                return;
            }
            if (TextUtils.isEmpty(CommonSetting.getInstance().getUserPhone())) {
                showCantDateDialog();
                return;
            }
            if (CommonSetting.getInstance().isStealth()) {
                AppUtils.showShortToastCompat(context, context.getString(R.string.kk_mystery_cant_date));
                return;
            }
            if (session.getHeartManager().isSelfOnSeat()) {
                return;
            }
            selectedSeatIndex = guest.seatNo;
            roomContext.postRoomUrlPreload().getDateStatus().sendDateReply();
        }

        /**
         * The tag is the SeatUser that bind stored on the hat view, together with this listener.
         */
        private View.OnClickListener hatClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeatUser seatUser = (SeatUser) v.getTag();
                menuPop.setData(seatUser);
                menuPop.show();
                StatisticsReporter.insertNormalPage("324", "31916");
            }
        };

        /**
         * The tag is the SeatUser set by bind. micOn seats, which bind draws with kk_seat_locked,
         * only record a statistic. Empty seats then pass login and stealth checks before
         * onSeatTapped. For taken seats, the current user gets a menu with frame, profile and
         * off-mic entries, and anyone else's seat opens that user's card.
         */
        private View.OnClickListener avatarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Object tag = v.getTag(R.id.data_id);
                if (tag == null) {
                    return;
                }
                final SeatUser guest = (SeatUser) tag;
                if (guest.micOn) {
                    StatisticsReporter.insertNormalPage("319", "31907");
                    return;
                }
                if (guest.isEmptyUser() && roomContext.needLogin()) {
                    StatisticsReporter.insertNormalPage("319", "31904");
                    return;
                }
                if (guest.isEmptyUser() && CommonSetting.getInstance().isStealth()) {
                    AppUtils.showShortToastCompat(context, context.getString(R.string.kk_mystery_cant_date));
                    return;
                }
                if (guest.isEmptyUser()) {
                    onSeatTapped(guest);
                } else {
                    // The seat's user ID is compared with the logged-in user to choose between the
                    // own-seat menu and the other user's card.
                    if (guest.getUserId() == CommonSetting.getInstance().getCurrentUserId()) {
                        final ContextMenuDialog menu = new ContextMenuDialog(context);
                        menu.addItem(R.string.kk_my_frame, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (framePop == null) {
                                    framePop = new DateFramePopup(context, popManager);
                                }
                                framePop.setDateInfo(guest);
                                framePop.show();
                                menu.dismiss();
                            }
                        });
                        menu.addItem(R.string.kk_my_profile, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onUserInvite(guest.getUserId());
                                }
                                menu.dismiss();
                                StatisticsReporter.insertNormalPage("321", "32101");
                            }
                        });
                        menu.addColorItem(R.string.kk_date_off_mic, R.color.kk_sound_femal, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onSeatRequest(guest);
                                }
                                menu.dismiss();
                                StatisticsReporter.insertNormalPage("321", "32102");
                            }
                        });
                        menu.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                StatisticsReporter.insertNormalPage("321", "32103");
                            }
                        });
                        menu.show();
                        StatisticsReporter.insertNormalPage("319", "31909");
                    } else {
                        if (listener != null) {
                            listener.onUserInvite(guest.getUserId());
                        }
                        StatisticsReporter.insertNormalPage("319", "31908");
                    }
                }
            }
        };

        /**
         * Attached only to the sponsor holder's red seat view. For an empty seat, a sponsor who is
         * already seated sees time left and their profile, and a sponsor not yet seated goes
         * through onSeatTapped. A non-sponsor sees a bid entry, plus time left and the sponsor's
         * profile when there is a sponsor.
         */
        private View.OnClickListener emptySeatClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag(R.id.data_id);
                if (tag == null) {
                    return;
                }
                final SeatUser guest = (SeatUser) tag;
                if (guest.isEmptyUser()) {
                    if (SponsorHelper.isSelfSponsor()) {
                        if (session.getHeartManager().isSelfOnSeat()) {
                            final ContextMenuDialog menu = new ContextMenuDialog(context);
                            menu.addTextItem(SponsorHelper.getLeftTimeText(), null);
                            menu.addItem(R.string.kk_my_profile, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        listener.onUserInvite(SponsorHelper.getSponsorId());
                                    }
                                    menu.dismiss();
                                    StatisticsReporter.insertNormalPage("321", "32101");
                                }
                            });
                            menu.show();
                        } else {
                            onSeatTapped(guest);
                        }
                    } else {
                        if (!SponsorHelper.isSponsorEmpty()) {
                            final ContextMenuDialog menu = new ContextMenuDialog(context);
                            menu.addTextItem(SponsorHelper.getLeftTimeText(), null);
                            menu.addItem(R.string.kk_date_i_sponsor, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    menu.dismiss();
                                    showBidPop();
                                }
                            });
                            menu.addItem(R.string.kk_other_profile, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        listener.onUserInvite(SponsorHelper.getSponsorId());
                                    }
                                    menu.dismiss();
                                    StatisticsReporter.insertNormalPage("321", "32101");
                                }
                            });
                            menu.show();
                        } else {
                            ContextMenuDialog menu = new ContextMenuDialog(context);
                            menu.addItem(R.string.kk_date_i_sponsor, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    menu.dismiss();
                                    showBidPop();
                                }
                            });
                            menu.show();
                        }
                    }
                } else {
                    // A taken special seat always shows time left and a profile entry. The bid
                    // entry is added only for non-sponsors, and the off-mic entry only for the
                    // sponsor.
                    boolean isSelfSponsor = SponsorHelper.isSelfSponsor();
                    final ContextMenuDialog menu = new ContextMenuDialog(context);
                    menu.addTextItem(SponsorHelper.getLeftTimeText(), null);
                    // The same profile action gets the "my" or "other" label depending on who is
                    // looking.
                    int id = isSelfSponsor ? R.string.kk_my_profile : R.string.kk_other_profile;
                    if (!isSelfSponsor) {
                        menu.addItem(R.string.kk_date_i_sponsor, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                menu.dismiss();
                                showBidPop();
                            }
                        });
                    }
                    menu.addItem(id, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onUserInvite(guest.getUserId());
                            }
                            menu.dismiss();
                            StatisticsReporter.insertNormalPage("321", "32101");
                        }
                    });
                    if (isSelfSponsor) {
                        menu.addColorItem(R.string.kk_date_off_mic, R.color.kk_sound_femal, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onSeatRequest(guest);
                                }
                                menu.dismiss();
                                StatisticsReporter.insertNormalPage("321", "32102");
                            }
                        });
                    }
                    menu.show();
                }
            }
        };

        /**
         * Each holder is stored as its view's tag, so getView and findSeatHolder can get it back
         * from a view.
         */
        class SeatHolder {

            CircleImageView avatarView;
            DateWave waveView;
            View nameBar, micCloseView, itemView;
            ImageView hatView, frameView;
            TextView heatView, guestNameView, positionView;

            public SeatHolder(View v) {
                itemView = v;

                avatarView = (CircleImageView) v.findViewById(R.id.avatar);
                avatarView.setBorderWidth(0);
                nameBar = v.findViewById(R.id.name_bar);
                positionView = (TextView) v.findViewById(R.id.position);
                guestNameView = (TextView) v.findViewById(R.id.guest_name);
                hatView = (ImageView) v.findViewById(R.id.hat);
                frameView = (ImageView) v.findViewById(R.id.frame);
                ImageView emojiView = (ImageView) v.findViewById(R.id.emoji_view);
                heatView = (TextView) v.findViewById(R.id.heat_posi);
                micCloseView = v.findViewById(R.id.mic_close);
                waveView = (DateWave) v.findViewById(R.id.wave_view);
                v.setTag(this);
            }

            /**
             * The cell height is half of the date area's initial height: minScreenHeight 1280
             * gives 1280 * 3 / 4 / 2 = 480, so two rows stack to the initial 960.
             */
            public void adjustHeight() {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.height = (int) (CommonConfig.minScreenHeight * 3f / 4 / 2);
                itemView.setLayoutParams(params);
            }

            /**
             * nameBar is null-checked here and in bind, so a cell layout without a name bar works;
             * the other views are used without checks.
             */
            public void hideDecorations() {
                if (itemView == null) {
                    return;
                }
                hatView.setVisibility(View.GONE);
                if (nameBar != null) {
                    nameBar.setVisibility(View.GONE);
                }
                heatView.setVisibility(View.GONE);
                micCloseView.setVisibility(View.GONE);
                frameView.setVisibility(View.GONE);
                waveView.stopWave();
            }

            /**
             * Three cases: a micOn seat and an empty seat hide all decorations, and an empty
             * special seat hides its avatar. A taken seat sets up hat, frame, mic icon, name bar,
             * name, partner label, avatar and wave. A null guest leaves the view as it was.
             */
            public void bind(SeatUser guest) {
                if (guest != null) {
                    if (guest.micOn) {
                        hideDecorations();
                        avatarView.setImageResource(R.drawable.kk_seat_locked);
                    } else if (guest.isEmptyUser()) {
                        hideDecorations();
                        if (guest.isSpecialSeat()) {
                            avatarView.setVisibility(View.INVISIBLE);
                        } else {
                            avatarView.setImageResource(R.drawable.kk_seat_empty);
                        }
                    } else {
                        avatarView.setVisibility(View.VISIBLE);

                        // The hat needs all three conditions, and its tag and listener are set
                        // here so hatClickListener can read this guest.
                        if (guest.locked && guest.isAboveWealthThreshold() && guest.getCurrentRankItem() != null) {
                            GlideHelper.getGlideRequests(context).load(guest.getCurrentRankItem().url)
                                    .error(R.drawable.kk_date_load_hat_fail)
                                    .into(hatView);
                            hatView.setVisibility(View.VISIBLE);
                            hatView.setTag(guest);
                            hatView.setOnClickListener(hatClickListener);
                        } else {
                            hatView.setVisibility(View.GONE);
                        }

                        // 头像框
                        if (!guest.isSpecialSeat() && guest.isAboveThreshold() && guest.getRankItemAtPosition() != null) {
                            GlideHelper.getGlideRequests(context).load(guest.getRankItemAtPosition().url)
                                    .override(AppUtils.dpToPxApp(88), AppUtils.dpToPxApp(72))
                                    .into(frameView);
                            frameView.setVisibility(View.VISIBLE);
                        } else {
                            frameView.setVisibility(View.GONE);
                        }

                        // The closed-mic icon shows only for a seat that is not closed; closed
                        // seats use the partner label below.
                        if (guest.isMicClosed() && !guest.closed) {
                            micCloseView.setVisibility(View.VISIBLE);
                        } else {
                            micCloseView.setVisibility(View.GONE);
                        }

                        if (nameBar != null) {
                            positionView.setVisibility(View.VISIBLE);
                            nameBar.setVisibility(View.VISIBLE);
                            if (guest.getGender() == 1) {
                                nameBar.setBackgroundResource(R.drawable.kk_date_male);
                                positionView.setTextColor(context.getResources().getColor(R.color.kk_29BEFF));
                            } else {
                                nameBar.setBackgroundResource(R.drawable.kk_date_female);
                                positionView.setTextColor(context.getResources().getColor(R.color.kk_FF297C));
                            }
                            // Seats are numbered from one on screen: seatNo 0 shows "1".
                            positionView.setText("" + (guest.seatNo + 1));
                        }
                        guestNameView.setText(AppUtils.limitLength(guest.getNickname(), 4));

                        // For a closed seat: no partner shows the unselected text, an empty
                        // partner hides the label, a partner on the sponsor seat shows the sponsor
                        // text with 5 dp side padding, and any other partner shows its number.
                        // Padding is set in both branches because cells are recycled.
                        if (guest.closed) {
                            heatView.setVisibility(View.VISIBLE);
                            if (guest.partner == null) {
                                heatView.setText(R.string.kk_date_unselect);
                            } else {
                                if (guest.partner.isEmptyUser()) {
                                    heatView.setVisibility(View.GONE);
                                } else if (SponsorHelper.isSponsorSeat(guest.partner.seatNo)) {
                                    heatView.setText(R.string.kk_sponsor);
                                    heatView.setPadding(AppUtils.dpToPxApp(5), 0, AppUtils.dpToPxApp(5), 0);
                                } else {
                                    // The addition runs left to right, so the number is computed
                                    // before the text is joined: partner seatNo 2 gives 3 followed
                                    // by the kk_date_num text.
                                    heatView.setText(guest.partner.seatNo + 1 + context.getString(R.string.kk_date_num));
                                    heatView.setPadding(0, 0, 0, 0);
                                }
                            }
                        } else {
                            heatView.setVisibility(View.GONE);
                        }

                        // avatarView load.
                        GlideImageUtil.loadAvatarWithSize(context, guest.getGender(), AppUtils.dpToPxApp(60),
                                guest.getAvatarUrl(), avatarView);
                        // The wave runs only while the user is talking with the mic open. The same
                        // rule is used in updateSeatState.
                        if (guest.isTalking() && !guest.isMicClosed()) {
                            waveView.startWave();
                            waveView.setCicleGender(guest.getGender());
                        } else {
                            waveView.stopWave();
                        }
                    }

                    // The tag is set for every non-null guest, empty or locked ones included, so
                    // the click handlers can always read it. Special seats get no avatar listener,
                    // because their taps go through the red seat view.
                    avatarView.setTag(R.id.data_id, guest);
                    if (!guest.isSpecialSeat()) {
                        avatarView.setOnClickListener(avatarClickListener);
                    }
                }
            }
        }

        /**
         * Wraps tyrantSeatRoot, which stays hidden until the first bind. Its taps go to
         * emptySeatClickListener through the red seat view, and its wave is drawn 38 dp lower.
         */
        class SponsorSeatHolder extends SeatHolder {
            public View redSeatView;

            public SponsorSeatHolder(View itemView) {
                super(itemView);
                itemView.setVisibility(View.GONE);
                redSeatView = itemView.findViewById(R.id.red_seat);
                redSeatView.setOnClickListener(emptySeatClickListener);
                waveView.setTopGap(AppUtils.dpToPxApp(38));
            }

            /**
             * The seat becomes visible even for a null user. super.bind then changes nothing, and
             * the null tag makes the click listener return early.
             */
            @Override
            public void bind(SeatUser guest) {
                super.bind(guest);
                itemView.setVisibility(View.VISIBLE);
                redSeatView.setTag(R.id.data_id, guest);
            }

            /**
             * Unlike grid cells, the special seat keeps its name line when empty or locked,
             * showing either the sponsor's name cut to 4 or the invitation to sponsor.
             */
            @Override
            public void hideDecorations() {
                super.hideDecorations();
                guestNameView.setVisibility(View.VISIBLE);
                if (SponsorHelper.isSponsorEmpty()) {
                    guestNameView.setText(R.string.kk_date_i_sponsor);
                } else {
                    guestNameView.setText(AppUtils.limitLength(SponsorHelper.getSponsorName(), 4));
                }
            }

            public View getSponsorView() {
                return itemView;
            }
        }

        /**
         * The special seat maps to the sponsor view. Any other seat is found by using seatNo as a
         * child index of the grid; a seatNo at or above getCount() yields null, as does a child
         * with no tag.
         */
        private SeatHolder findSeatHolder(SeatUser guest) {
            if (guest == null) {
                return null;
            }
            SeatHolder seatHolder = null;
            View child = null;
            if (guest.isSpecialSeat()) {
                child = sponsorHolder.getSponsorView();
            } else {
                if (guest.seatNo < getCount()) {
                    child = grid.getChildAt(guest.seatNo);
                }
            }
            if (child != null && child.getTag() != null) {
                seatHolder = (SeatHolder) child.getTag();
            }
            return seatHolder;
        }

        /**
         * Rebinds only when a holder is found, so no redraw happens otherwise.
         */
        public void refreshSeat(SeatUser user) {
            SeatHolder holder = findSeatHolder(user);
            if (holder != null) {
                holder.bind(user);
            }
        }

        public void bindSponsor(SeatUser sponsor) {
            sponsorHolder.bind(sponsor);
            if (sponsor != null) {
                effectView.show(sponsor.getNickname());
            }
        }

        /**
         * Uses the same wave rule as bind: the wave starts, with the user's gender colour, only
         * for a talking user whose mic is open.
         */
        public void updateSeatState(SeatUser seatUser) {
            SeatHolder holder = findSeatHolder(seatUser);
            if (holder != null) {
                if (seatUser.isTalking() && !seatUser.isMicClosed()) {
                    holder.waveView.startWave();
                    holder.waveView.setCicleGender(seatUser.getGender());
                } else {
                    holder.waveView.stopWave();
                }
            }
        }
    }

    /**
     * Any general seat change redraws the whole grid and rebinds the special seat.
     */
    @Override
    public void onSeatsChanged(List<SeatUser> updated) {
        gridAdapter.notifyDataSetChanged();
    }

    public interface DateSeatListener {
        /**
         * Called with the seat number picked in showSeatList's popup.
         */
        void onProfileRequest(int suid);

        /**
         * Sent from the bid pop only after the login, stealth and coin checks pass, with the pop's
         * position and bid amount.
         */
        void onDateRequest(int position, long money);

        /**
         * Called with a user ID from the seat menus, to show that user's card.
         */
        void onUserInvite(long suid);

        /**
         * Sent from the off-mic menu entries with that seat's user.
         */
        void onSeatRequest(SeatUser guest);

        /**
         * Sent when the invite's negative button is pressed, or when its positive button is
         * blocked by stealth mode or a missing phone number.
         */
        void onInviteCancel(int pendingSeatIndex);

        /**
         * Sent only when the invite's positive button passes both the stealth and the phone
         * checks.
         */
        void onSitSeat(int pendingSeatIndex);
    }
}
