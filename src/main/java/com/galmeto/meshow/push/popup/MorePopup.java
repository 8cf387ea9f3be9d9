/*
 * Builds the more-options panel of a broadcasting room. It holds buttons for red packets, gifts,
 * public chat, games, share, week star and paster, plus camera, flip, mic and flash controls.
 * Every tap goes through one shared click listener, which forwards to RoomControl and, for most
 * buttons, records a statistics page event. getView inflates a fresh view on each call and then
 * runs the refresh methods. These read PushSettings on each call to set switch icons and labels
 * and to choose which camera rows are visible. setMode changes the layout only if called before
 * getView, because hidden is read when the view is built and by refreshFlipSwitch,
 * refreshFlashSwitch and refreshSwitchVisibility.
 */
package com.galmeto.meshow.push.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.kkpush.room.BaseKKPushRoom;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.overlay2.RoomControl;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class MorePopup implements PopContent {

    private LinearLayout oneLineLayout;
    private LinearLayout twoLineLayout;
    protected ImageView micSwitchIcon;
    protected TextView micSwitchText;//静音文字
    private LinearLayout giftLayout;
    private LinearLayout publicWishLayout;
    private TextView flipSwitchText;
    private ImageView flipSwitchIcon;
    private ImageView flashSwitchIcon;
    private TextView flashSwitchText;
    private ImageView pasterRedDot;
    private View rootView;
    private Context context;
    /**
     * Status bar height scaled in the constructor. getYOffset uses it only on devices that report
     * a smart bar.
     */
    private int statusBarOffset;
    /**
     * Set by setMode when mode is 3. While true, the camera controls are hidden and the camera
     * refresh methods do nothing.
     */
    private boolean hidden = false;
    protected RoomControl roomControl;
    private boolean allowPublicWish;
    private final boolean showPublicWishFlag;

    /**
     * Gives every child of both button rows the same size: one fifth of
     * CommonConfig.minScreenHeight wide and full row height. For example, 1080 gives 216 px per
     * button. All the children share one LayoutParams instance.
     */
    private void equalizeChildWidths() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonConfig.minScreenHeight/5, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < oneLineLayout.getChildCount(); i++) {
            View child = oneLineLayout.getChildAt(i);
            child.setLayoutParams(lp);
        }
        for (int i = 0; i < twoLineLayout.getChildCount(); i++) {
            View child = twoLineLayout.getChildAt(i);
            child.setLayoutParams(lp);
        }
    }

    /**
     * Dispatches on the clicked view's id. Each branch does nothing when roomControl is null.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The enter call here and the exit call at the end bracket the handler for the
            // instrumentation agent. The exit runs after every branch, including ids that match
            // nothing.
            NBSActionInstrumentation.onClickEventEnter(view, this);
            if (view.getId() == R.id.red_pkg_layout) {
                if (roomControl != null) {
                    roomControl.showRedPacket();
                    StatisticsReporter.insertNormalPage("401", "40501");
                }
            } else if (view.getId() == R.id.gift_layout) {
                if (roomControl != null) {
                    roomControl.showGiftPanel();
                }
            } else if (view.getId() == R.id.public_chat_layout) {
                if (roomControl != null) {
                    roomControl.togglePublicChat(view);
                    StatisticsReporter.insertNormalPage("401", "40502");
                }
            } else if (view.getId() == R.id.game_layout) {
                if (roomControl != null) {
                    roomControl.showGameCenter();
                    StatisticsReporter.insertNormalPage("401", "40503");
                }
            } else if (view.getId() == R.id.share_layout) {
                if (roomControl != null) {
                    roomControl.showShare();
                }
            } else if (view.getId() == R.id.weekstar_layout) {
                if(roomControl!=null)
                roomControl.showWeekStar();
            } else if (view.getId() == R.id.camera_switch_layout) {
                if (roomControl != null) {
                    roomControl.switchCamera();
                    StatisticsReporter.insertNormalPage("401", "40504");
                }
            } else if (view.getId() == R.id.flip_switch_layout) {
                if (roomControl != null) {
                    roomControl.flipCamera();
                    StatisticsReporter.insertNormalPage("401", "40505");
                }
            } else if (view.getId() == R.id.mic_switch_layout) {
                if (roomControl != null) {
                    roomControl.toggleMic();
                    StatisticsReporter.insertNormalPage("401", "40506");
                }
            } else if (view.getId() == R.id.flash_switch_layout) {
                if (roomControl != null) {
                    roomControl.toggleFlash();
                }
            } else if (view.getId() == R.id.paster_rl) {
                if (roomControl != null) {
                    roomControl.showPaster();
                    // Clearing the stored flag keeps the paster red dot hidden on later openings,
                    // since getView reads the flag each time.
                    CommonSetting.getInstance().setShowPasterRedDot(false);
                    pasterRedDot.setVisibility(View.GONE);
                    StatisticsReporter.insertNormalPage("401", "paster_click");
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private boolean isKKPushRoomActive() {
        // True only when the context is a BaseKKPushRoom that reports it is pushing.
        return context != null && context instanceof BaseKKPushRoom && ((BaseKKPushRoom) context).isPushing();
    }

    public MorePopup(Context context, View parentView, RoomControl hoster, boolean showPublicWishFlag) {
        this.context = context;
        this.roomControl = hoster;
        // The context must be an Activity, since it is cast here to read the status bar height.
        this.statusBarOffset = (int) (AppUtils.getStatusBarHeightOf(((Activity) this.context)) * +CommonConfig.density);
        this.showPublicWishFlag = showPublicWishFlag;
    }

    /**
     * Subclasses may override this. Any layout returned must contain every id that getView looks
     * up, or findViewById returns null and the calls on it throw.
     */
    protected View createContentView() {
        return LayoutInflater.from(context).inflate(R.layout.kk_push_room_pop_more_layout, null);
    }

    @Override
    public View getView() {
        // A new view is inflated on every call and the fields are repointed to it, so the refresh
        // methods act on the latest view.
        rootView = createContentView();
        oneLineLayout = rootView.findViewById(R.id.one_line);
        twoLineLayout = rootView.findViewById(R.id.two_line);
        equalizeChildWidths();
        ImageView btnRedPkg = (ImageView) rootView.findViewById(R.id.btn_red_pkg);
        rootView.findViewById(R.id.paster_rl).setOnClickListener(clickListener);
        pasterRedDot = (ImageView) rootView.findViewById(R.id.paster_red_dot);
        pasterRedDot.setVisibility(CommonSetting.getInstance().shouldShowPasterRedDot() ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.red_pkg_layout).setOnClickListener(clickListener);
        View gamePopLayout = rootView.findViewById(R.id.game_layout);

        giftLayout = (LinearLayout) rootView.findViewById(R.id.gift_layout);
        giftLayout.setOnClickListener(clickListener);

        publicWishLayout = (LinearLayout) rootView.findViewById(R.id.public_wish_layout);
        // When both flags are false, only the public wish button is hidden. Otherwise the game
        // button is hidden as well.
        if (!showPublicWishFlag && !allowPublicWish) {
            publicWishLayout.setVisibility(View.GONE);
        } else {
            publicWishLayout.setVisibility(View.GONE);
            gamePopLayout.setVisibility(View.GONE);
        }
        publicWishLayout.setOnClickListener(clickListener);

        ImageView btnPublicChat = (ImageView) rootView.findViewById(R.id.btn_public_chat);
        rootView.findViewById(R.id.public_chat_layout).setOnClickListener(clickListener);
        ImageView btnGamePop = (ImageView) rootView.findViewById(R.id.btn_game_pop);
        gamePopLayout.setOnClickListener(clickListener);

        ImageView btnCamareSwitch = (ImageView) rootView.findViewById(R.id.btn_camera_switch);
        rootView.findViewById(R.id.camera_switch_layout).setOnClickListener(clickListener);

        flipSwitchIcon = (ImageView) rootView.findViewById(R.id.btn_flip_switch);
        flipSwitchText = (TextView) rootView.findViewById(R.id.tv_flip_switch);
        rootView.findViewById(R.id.flip_switch_layout).setOnClickListener(clickListener);

        micSwitchIcon = (ImageView) rootView.findViewById(R.id.btn_mic_switch);
        micSwitchText = (TextView) rootView.findViewById(R.id.tv_mic_switch);
        rootView.findViewById(R.id.mic_switch_layout).setOnClickListener(clickListener);

        flashSwitchIcon = (ImageView) rootView.findViewById(R.id.btn_flash_switch);
        flashSwitchText = (TextView) rootView.findViewById(R.id.tv_flash_switch);
        rootView.findViewById(R.id.flash_switch_layout).setOnClickListener(clickListener);

        rootView.findViewById(R.id.share_layout).setOnClickListener(clickListener);
        rootView.findViewById(R.id.weekstar_layout).setOnClickListener(clickListener);

        refreshFlashSwitch();
        refreshFlipSwitch();
        refreshSwitchVisibility();
        refreshMicSwitch();
        // In mode 3 the camera refreshes above return early, so this call alone sets the camera
        // rows, hiding them.
        if (hidden) hideCameraSwitches();
        // Hides the flip and flash row whenever a push room is live with the front camera,
        // whatever the mode.
        if (PushSettings.getInstance().isFrontCamera() && isKKPushRoomActive()) {
            rootView.findViewById(R.id.flip_and_flash_switch_layout).setVisibility(View.GONE);
        }
        return rootView;
    }

    public void refreshFlipSwitch() {
        if (hidden) return;
        // Enabled state, image and label all follow the mirror setting, read fresh from
        // PushSettings.
        flipSwitchIcon.setEnabled(PushSettings.getInstance().isMirrorEnabled());
        flipSwitchIcon.setImageResource(PushSettings.getInstance().isMirrorEnabled() ? R.drawable.meshow_push_flip_open_switch_icon_selector : R.drawable.meshow_push_flip_switch_icon_selector);
        flipSwitchText.setText(PushSettings.getInstance().isMirrorEnabled() ? AppUtils.getStringRes(R.string.meshow_push_bottom_flip_open_switch) : AppUtils.getStringRes(R.string.meshow_push_bottom_flip_close_switch));
    }

    public void refreshFlashSwitch() {
        if (hidden) {
            return;
        }

        // States 1 and 2 choose the on and off artwork with the icon enabled. State -1 shows the
        // on artwork with the icon disabled. Any other value leaves the previous icon and label
        // unchanged.
        int mStatus = PushSettings.getInstance().getFlashState();

        switch (mStatus) {
            case 1:
                rootView.findViewById(R.id.flash_switch_layout).setClickable(true);
                flashSwitchIcon.setImageResource(R.drawable.meshow_push_flash_on_icon_selector);
                flashSwitchText.setText(context.getString(R.string.meshow_push_bottom_flash_on_switch));
                flashSwitchIcon.setEnabled(true);
                break;
            case 2:
                rootView.findViewById(R.id.flash_switch_layout).setClickable(true);
                flashSwitchIcon.setImageResource(R.drawable.meshow_push_flash_off_icon_selector);
                flashSwitchText.setText(context.getString(R.string.meshow_push_bottom_flash_off_switch));
                flashSwitchIcon.setEnabled(true);
                break;
            case -1:
                rootView.findViewById(R.id.flash_switch_layout).setClickable(true);
                flashSwitchIcon.setImageResource(R.drawable.meshow_push_flash_on_icon_selector);
                flashSwitchText.setText(context.getString(R.string.meshow_push_bottom_flash_on_switch));
                flashSwitchIcon.setEnabled(false);
                break;
        }
    }

    public void refreshSwitchVisibility() {
        // Does nothing in mode 3, or before getView has built the view.
        if (!hidden && rootView != null) {
            // With the front camera, the flash button is hidden and the flip row shows only when
            // no push room is live. With the rear camera, the flip button is hidden and the flash
            // button shown.
            if (PushSettings.getInstance().isFrontCamera()) {
                rootView.findViewById(R.id.flash_switch_layout).setVisibility(View.GONE);
                if (isKKPushRoomActive()) {
                    rootView.findViewById(R.id.flip_and_flash_switch_layout).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.flip_and_flash_switch_layout).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.flip_switch_layout).setVisibility(View.VISIBLE);
                }

                // front camera: turn the flash off
                if(roomControl != null){
                    if( PushSettings.getInstance().getFlashState() == 1){
                        roomControl.toggleFlash();
                    }
                }
            } else {
                rootView.findViewById(R.id.flip_and_flash_switch_layout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.flip_switch_layout).setVisibility(View.GONE);
                rootView.findViewById(R.id.flash_switch_layout).setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideCameraSwitches() {
        rootView.findViewById(R.id.camera_switch_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.flip_and_flash_switch_layout).setVisibility(View.GONE);
    }

    public void refreshMicSwitch() {
        int mStatus = PushSettings.getInstance().getMicState();
        // Unlike the camera refreshes, this does not check hidden. It returns early only when the
        // views are missing, as before getView. State 1 picks the open artwork, 2 the closed one,
        // and any other value changes nothing.
        if (this.micSwitchIcon == null || this.micSwitchText == null) return;
        switch (mStatus) {
            case 1:
                this.micSwitchIcon.setImageResource(R.drawable.meshow_push_mic_on_icon_selector);
                this.micSwitchText.setText(context.getString(R.string.meshow_push_bottom_mic_open_switch));
                break;
            case 2:
                this.micSwitchIcon.setImageResource(R.drawable.meshow_push_mic_off_icon_selector);
                this.micSwitchText.setText(context.getString(R.string.meshow_push_bottom_mic_close_switch));
                break;
            default:
        }
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getYOffset() {
        int offset = 0;
        if (AppUtils.hasSmartBar()) {
            offset = statusBarOffset;
        }
        // Places the panel 269 dp above the bottom of fallbackScreenHeight, less the status bar
        // offset on smart bar devices. For example, height 1920 with density 3 gives 1920 - 807 =
        // 1113 px without a smart bar.
        return (CommonConfig.fallbackScreenHeight - (int)(269 * CommonConfig.density) - offset);
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.kk_black_75);
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    public void setMode(int mode) {
        // Only mode 3 sets hidden; any other value clears it.
        hidden = (mode == 3);
    }

    @Override
    public void release() {

    }
}
