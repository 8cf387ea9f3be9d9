/*
 * Horizontal audience room screen built on BaseMeshowHoriFragment with a BottomLinePanel
 * presenter. initRoomViews adds a RoomPopController, and the PopupListener given to it opens the
 * shop, payments and room switching. The wrapped message listener feeds user-state updates into
 * that controller. The gift menu's dismiss and close requests also go through the controller and
 * do nothing before initRoomViews has created it. Menu callbacks pass through a BaseRoomOperator
 * built on menuEventListener.
 */
package com.galmeto.meshow.room.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.TypeCodeMapper;
import com.galmeto.kkcommon.room.RoomInfoCache;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.struct.RoomInfo2;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.dispatch.UserStateListener;
import com.galmeto.meshow.room.base.BaseMeshowHoriFragment;
import com.galmeto.meshow.room.overlay2.BottomLinePanel;
import com.galmeto.meshow.room.overlay2.ForwardingGameListener;
import com.galmeto.meshow.room.overlay2.GameViewCallback;
import com.galmeto.meshow.room.overlay2.NoopRoomLayer;
import com.galmeto.meshow.room.overlay2.PopupCallback;
import com.galmeto.meshow.room.overlay2.PopupListener;
import com.galmeto.meshow.room.overlay2.PopupMarker;
import com.galmeto.meshow.room.overlay2.RoomPopController;

import java.util.ArrayList;

public class AudienceRoomFragment extends BaseMeshowHoriFragment<BottomLinePanel> {

    /**
     * Created in initRoomViews; onCloseRequest and the menu's onDismiss check it for null before
     * using it.
     */
    private RoomPopController giftPanelFour;

    PopupMarker layerListener;

    /**
     * Built on the menuEventListener value passed at construction, but hide reads the field again
     * each time it runs; getMenuListener returns this operator.
     */
    BaseRoomOperator operatorHolder;

    public AudienceRoomFragment() {
        new PopupCallback() {

            @Override
            public void onShow() {

            }

            @Override
            public void onClose() {

            }
        };

        layerListener = new PopupMarker() {
        };

        operatorHolder = new BaseRoomOperator(menuEventListener) {
            @Override
            public void hide() {
                AudienceRoomFragment.this.menuEventListener.hide();
            }
        };
    }

    @Override
    public int getFragmentType() {
        // Type code encoded from 1; GuestRankFragment and ProgramRoomFragment encode 7 and 30.
        return TypeCodeMapper.encodeSecond(1);
    }

    @Override
    public MessageListener createRoomAdapter() {
        // Built once and cached in messageListener. Later calls reuse it.
        if (null == messageListener) {
            MessageListener base = super.createRoomAdapter();
            messageListener = new UserStateListener(base) {

                // User-state pushes pass the top user ids and their guard counts to the
                // controller's updateUserList.
                @Override
                public void onUserStates(ArrayList<Long> tops, ArrayList<Integer> guardCounts) {
                    giftPanelFour.updateUserList(tops, guardCounts);
                }
            };
        }
        return messageListener;
    }

    @Override protected void onCloseRequest() {
        // Close requests open the controller's gift popup for this room, and are ignored until the
        // controller exists.
        if (giftPanelFour != null )
            giftPanelFour.showGiftPopup(getRoomId(), 0, true, true);
    }

    @Override
    protected void initRoomViews() {
        super.initRoomViews();

        // The layer is created without keeping a reference, and reports group id 2 like every
        // other panel built in this fragment.
        new NoopRoomLayer(getRoomView(), rootView, layerListener) {
            @Override
            public int getGroupId() {return 2;}
        };
        // The listener from refreshRoomAfterSwitch supplies the shop, payment and room-switch
        // actions the controller triggers.
        giftPanelFour = new RoomPopController(getRoomView(), getPresenter(), rootView, sharePopup, refreshRoomAfterSwitch()) {
            @Override
            public int getGroupId() {return 2;}
        };
    }

    private PopupListener refreshRoomAfterSwitch() {
        return new PopupListener() {
            @Override
            public boolean canClose() {
                // Popups may close only while isChatBlocked returns true.
                return isChatBlocked();
            }

            @Override public void onRoomChanged(long roomId) {}

            @Override public void dismiss() {

            }

            @Override
            public void onBegin() {
                openShopPage(getRoomId(), 2);
            }

            @Override
            public void onEnd() {
                // Payments open only while no error dialog (which offers its own payment) is up.
                if (!giftPanel.isShowing()) {
                    AppUtils.openPayments(getRoomView(), getRoomId());
                }
            }

            @Override
            public void onRefresh() {

            }

            @Override
            public void onPopupToggled(int type, boolean show) {

            }

            @Override
            public void onRoomNamed(long roomId, String name) {
                // Your own room id opens the switch with the stored self profile. Any other id
                // first loads its member info through RoomInfoCache, then switches on the main
                // handler.
                if (AppSettings.getInstance().isMe(roomId)) {
                    openRoomSwitch(AppSettings.getInstance().getSelfProfile());
                } else {
                    RoomInfoCache.load(new RoomInfoCache.LoadRequest(roomId), new RoomInfoCache.RoomInfoCallback() {
                        @Override
                        public void onRoomInfo(final RoomMember roomInfo) {
                            // If mainHandler is null when the reply arrives, the switch is
                            // skipped.
                            if (mainHandler == null) {
                                return;
                            }
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    openRoomSwitch(roomInfo);
                                }
                            });
                        }
                    });
                }
            }

            @Override public void onPopupType(int type) {
                giftPanelFour.isAnyPopupShowing();
            }
        };
    }

    @Override
    protected RoomMemMenuPop.MenuActionListener getGiftListener() {
        // Wraps the base listener so that dismissing the member menu also closes the controller's
        // popups; the user and owner menu callbacks do nothing here.
        final RoomMemMenuPop.MenuActionListener superListener = super.getGiftListener();

        return new RoomMemMenuPop.MenuActionListener() {
            @Override
            public void onAction(int actionType, long userId, String nickName, boolean isFinish, String json, boolean isTop) {
                superListener.onAction(actionType, userId, nickName, isFinish, json, isTop);
            }

            @Override
            public void onDismiss() {
                superListener.onDismiss();
                if (giftPanelFour != null)
                    giftPanelFour.dismissPopups();
            }

            @Override public void onUserMenu(RoomInfo2 cardInfo) {}

            @Override
            public void onOwnerMenu(RoomInfo2 cardInfo) {}

        };
    }

    @Override
    protected GameViewCallback getMenuListener() {
        return operatorHolder;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kk_meshow_common_hori_fragment, container, false);
    }

    @Override
    public void onSurfaceViewChanged(int l, int t) {
        super.onSurfaceViewChanged(l, t);
        if (t < CommonConfig.fallbackScreenHeight * 0.7) return;

    }

    @Override
    protected void onRoomChanged(final long userId) {
        // Posted to the main handler. Room type 12 sets the rank title on the runway label; any
        // other type passes the user id to roomCoreView.updateTime.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getRoomType() == 12) {
                    roomCoreView.runwayRank.setText(R.string.kk_room_rank_title);
                } else{
                    roomCoreView.updateTime(userId);
                }
            }
        });
    }

    @Override
    protected BottomLinePanel createRoomPresenter() {
        return new BottomLinePanel(getRoomView(), getRootView()) {
            @Override
            public int getGroupId() {
                return 2;
            }
        };
    }

    /**
     * Base class for menu operators; it hands the given callback to ForwardingGameListener, so
     * subclasses override only what must differ, as hide does in the constructor.
     */
    public static abstract class BaseRoomOperator extends ForwardingGameListener {
        public BaseRoomOperator(GameViewCallback handler) {
            super(handler);
        }

    }
}
