/*
 * Moves the date room's video SurfaceView between a small floating window and a large 4:3 area. It
 * also hides or restores the surrounding date UI as the soft keyboard opens and closes. frameMode
 * records where the surface is: -1 for none, 0 for small and 1 for big. addSurface always lands a
 * surface in the small window, a tap there enlarges it once onRoomLoaded has marked the room live,
 * and the scale button shrinks it back. onEnterRoom sets windowShown, which both keyboard
 * callbacks require before touching any view, and onExitRoom or removeSurface detach the surface
 * and return to mode -1.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.date.DateVertFragment;
import com.galmeto.meshow.room.dateseat.SponsorHelper;

public class DateActorWindowControl extends BasePanel implements RoomCallbacks.RoomListener {
    /**
     * Fixed 120×90 dp size given to the surface whenever it sits in the small window.
     */
    private ViewGroup.LayoutParams smallLayoutParams;
    private FrameLayout smallWindow;
    private SurfaceView surfaceView;
    private ViewGroup bigArea;
    /**
     * Size for the surface in the big area, computed once in the constructor and also applied to
     * bigArea itself.
     */
    private ViewGroup.MarginLayoutParams bigLayoutParams;
    private View scaleButton;
    private View profileButton;
    private View dateArea;
    private View tyrantSeat;
    private View topLayout;

    class BigFrameOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

        }
    }

    private BigFrameOnClickListener bigFrameClick = new BigFrameOnClickListener();
    private DateVertFragment roomPanel;

    /**
     * addToSmallFrame acts only when the mode is not 0 and resumeBigFrame only when it is 0, so
     * each is a no-op if the surface is already where it would move it.
     */
    private int frameMode = -1; //-1 无视频流
    /**
     * Set by onRoomLoaded and never cleared here; until it is set, tapping the small window does
     * nothing.
     */
    private boolean roomLive;
    /**
     * True from onEnterRoom until onExitRoom; onKeyboardShow and onKeyboardHide ignore events
     * while it is false.
     */
    private boolean windowShown;
    /**
     * Kept so that addToSmallFrame does not reveal the date area and sponsor seat on top of an
     * open keyboard.
     */
    private boolean keyboardShown;

    public DateActorWindowControl(Context context, DateVertFragment roomPanel, View rootView, View roomLayout) {
        this.roomPanel = roomPanel;
        smallWindow = rootView.findViewById(R.id.kk_date_small_window);
        bigArea = rootView.findViewById(R.id.big_area);
        topLayout = rootView.findViewById(R.id.top_2_layout);
        smallWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enlarging is only allowed after the room has loaded.
                if (roomLive) {
                    resumeBigFrame();
                    StatisticsReporter.insertNormalPage(
                            "319",
                            "31911");
                }
            }
        });
        smallLayoutParams = new ViewGroup.LayoutParams(AppUtils.dpToPxApp(120.0F), AppUtils.dpToPxApp(90.0F));
        scaleButton = rootView.findViewById(R.id.btn_scale);
        scaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToSmallFrame();
                StatisticsReporter.insertNormalPage(
                        "319",
                        "31912");
            }
        });
        profileButton = (View) rootView.findViewById(R.id.profile);
        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomPanel.showUserCard(DateActorWindowControl.this.roomPanel.getRoomId());
            }
        });
        dateArea = rootView.findViewById(R.id.date_area);
        // The date area and sponsor seat start hidden; onEnterRoom or addToSmallFrame reveal them.
        dateArea.setVisibility(View.GONE);
        tyrantSeat = rootView.findViewById(R.id.tyrant_seat_root);
        tyrantSeat.setVisibility(View.INVISIBLE);
        // Width is CommonConfig.minScreenHeight and height is three quarters of it. For example, a
        // value of 1080 gives 1080×810 px, and bigArea is resized to match so the surface fills
        // it.
        bigLayoutParams = new RelativeLayout.LayoutParams(CommonConfig.minScreenHeight, (int) (CommonConfig.minScreenHeight * 3.0f / 4));
        ViewGroup.LayoutParams bigLayoutParam = bigArea.getLayoutParams();
        bigLayoutParam.width = bigLayoutParams.width;
        bigLayoutParam.height = bigLayoutParams.height;
        bigArea.setLayoutParams(bigLayoutParam);
        scaleButton.setLayoutParams(((ViewGroup.MarginLayoutParams) scaleButton.getLayoutParams()));
    }

    private boolean isSmallFrame() {
        return frameMode == 0;
    }

    private void resumeBigFrame() {
        // Only a surface in the small window is enlarged; in mode -1 or 1 the call is ignored.
        if (isSmallFrame()) {
            DebugLog.info("DateActorWindowControl", "resumeBigFrame");
            // The mode becomes big even when no surface is attached yet.
            frameMode = 1;
            scaleButton.setVisibility(View.VISIBLE);
            profileButton.setVisibility(View.VISIBLE);
            roomPanel.initLoadingDialog().showRoot();
            if (surfaceView != null) {
                if (bigLayoutParams != null) {
                    // The surface must leave the small window before bigArea.addView, because an
                    // Android View can have only one parent.
                    smallWindow.removeView(surfaceView);
                    smallWindow.setVisibility(View.INVISIBLE);
                    topLayout.setVisibility(View.INVISIBLE);
                    surfaceView.setLayoutParams(bigLayoutParams);
                    surfaceView.setOnClickListener(bigFrameClick);
                    // Index 0 puts the surface beneath bigArea's other children, so any views
                    // layered there stay on top of the video.
                    bigArea.addView(surfaceView, 0);
                }
            }
        }
    }

    private void addToSmallFrame() {
        // Entered from mode -1 when a surface has just been added, or from mode 1 when the scale
        // button is pressed.
        if (!isSmallFrame()) {
            DebugLog.info("DateActorWindowControl", "addToSmallFrame");
            smallWindow.setVisibility(View.VISIBLE);
            frameMode = 0;
            scaleButton.setVisibility(View.GONE);
            profileButton.setVisibility(View.GONE);
            if (!keyboardShown) {
                dateArea.setVisibility(View.VISIBLE);
                if (SponsorHelper.hasSponsor())
                    tyrantSeat.setVisibility(View.VISIBLE);
            }
            roomPanel.initLoadingDialog().hideRoot();
            if (surfaceView != null) {
                bigArea.removeView(surfaceView);
                surfaceView.setLayoutParams(smallLayoutParams);
                smallWindow.addView(surfaceView, 0);
                // setOnClickListener in resumeBigFrame made the surface clickable; turning that
                // off lets taps reach smallWindow's listener, which enlarges it again.
                surfaceView.setClickable(false);
                smallWindow.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isBigFrame() {
        return frameMode == 1;
    }

    @Override
    public void onExitRoom() {
        if (surfaceView != null) {
            if (isSmallFrame()) { //浮窗清空
                smallWindow.removeView(surfaceView);
            } else {
                bigArea.removeView(surfaceView);
            }
            surfaceView = null;
        }
        windowShown = false;
        scaleButton.setVisibility(View.GONE);
        profileButton.setVisibility(View.GONE);
        // isShown also requires every ancestor to be visible, so the date area and seat are hidden
        // only when the area is actually on screen.
        if(dateArea.isShown()){
            dateArea.setVisibility(View.INVISIBLE);
            tyrantSeat.setVisibility(View.INVISIBLE);
        }
        frameMode = -1;
    }

    @Override
    public void onEnterRoom() {
        windowShown = true;
        // Revealed only if not already on screen; the sponsor seat follows only when SponsorHelper
        // reports a sponsor.
        if(!dateArea.isShown()) {
            dateArea.setVisibility(View.VISIBLE);
            if (SponsorHelper.hasSponsor())
                tyrantSeat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 单独移除声网
     */
    public void removeSurface() {
        if (surfaceView != null) {
            DebugLog.info("DateActorWindowControl", "移除声网surface");
            if (isSmallFrame()) { //浮窗清空
                smallWindow.removeView(surfaceView);
            } else if (isBigFrame()) {
                bigArea.removeView(surfaceView);
            }
        }
        scaleButton.setVisibility(View.GONE);
        profileButton.setVisibility(View.GONE);
        // Unlike onExitRoom, this leaves windowShown and the date area alone, so keyboard handling
        // keeps working after the surface is gone.
        frameMode = -1;
        surfaceView = null;

    }

    @Override
    public void onKeyboardHide() {
        // When the window is not shown, nothing is restored and keyboardShown keeps its old value.
        if (windowShown) {
            keyboardShown = false;
            DebugLog.info("DateActorWindowControl", "onKeyboardHide type = " + frameMode);
            // Big mode restores the surface, loading root and buttons; any other mode restores the
            // date area, top bar and small window.
            if (isBigFrame()) {
                if (surfaceView != null) {
                    surfaceView.setVisibility(View.VISIBLE);
                }
                roomPanel.initLoadingDialog().showRoot();
                scaleButton.setVisibility(View.VISIBLE);
                profileButton.setVisibility(View.VISIBLE);
            } else {
                dateArea.setVisibility(View.VISIBLE);
                if (SponsorHelper.hasSponsor())
                    tyrantSeat.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);
                smallWindow.setVisibility(View.VISIBLE);
                if (surfaceView != null) {
                    surfaceView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 单独添加声网
     */
    public void addSurface(long userId, SurfaceView surfaceView) {
        // A null surface is ignored and any current surface stays in place.
        if (surfaceView == null) return;
        DebugLog.info("DateActorWindowControl", "添加声网surface");
        // A different surface first goes through removeSurface, which resets the mode to -1 so the
        // following addToSmallFrame is not skipped. Re-adding the same surface shrinks it if it is
        // big and changes nothing if it is small.
        if (this.surfaceView != surfaceView) {
            removeSurface();
        }
        this.surfaceView = surfaceView;
        if (this.surfaceView != null) {
            // Keeps the display awake while this surface is visible.
            this.surfaceView.setKeepScreenOn(true);
        }

        addToSmallFrame();
    }

    @Override
    public void onScrollProgress(int width, int height) {
        // Only logs the reported size; no layout changes here.
        DebugLog.info("DateActorWindowControl", "onSurfaceViewChanged width = " + width + ",height = " + height);
    }

    @Override
    public void onKeyboardShow(int kh) {
        if (windowShown) {
            keyboardShown = true;
            DebugLog.info("DateActorWindowControl", "onKeyboardShown type = " + frameMode);
            // These three views are hidden in every mode; what else gets hidden depends on whether
            // the surface is big.
            dateArea.setVisibility(View.INVISIBLE);
            topLayout.setVisibility(View.INVISIBLE);
            tyrantSeat.setVisibility(View.INVISIBLE);
            if (isBigFrame()) {
                if (surfaceView != null) {
                    surfaceView.setVisibility(View.INVISIBLE);
                }
                roomPanel.initLoadingDialog().hideRoot();
                scaleButton.setVisibility(View.GONE);
                profileButton.setVisibility(View.GONE);
            } else {
                smallWindow.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void onReset() {

    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        roomLive = true;
    }
}
