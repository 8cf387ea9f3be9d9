/*
 * Sets up a vertical room screen: it builds the bottom bar, the mic/popup controller and the top
 * status bar on the inflated root view, and adds week-star and red-packet entries to the game
 * menu. initManagers must run before micPanel and bottomBar are used, because both are created
 * there. Popup, menu and socket callbacks from those managers come back through listeners defined
 * here, which show or hide roomFloatManager, open user cards and report statistics pages. The
 * socket adapter is wrapped once and cached, so subclasses that call createRoomAdapter through
 * super get the same user-state wrapper each time.
 */
package com.galmeto.meshow.room.date;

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
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.BaseTask;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.overlay2.BaseViewController;
import com.galmeto.meshow.room.overlay2.BottomLinePanel;
import com.galmeto.meshow.room.overlay2.ForwardingGameListener;
import com.galmeto.meshow.room.overlay2.GameViewCallback;
import com.galmeto.meshow.room.overlay2.NoopRoomLayer;
import com.galmeto.meshow.room.overlay2.OverlayCallback;
import com.galmeto.meshow.room.overlay2.PopupCallback;
import com.galmeto.meshow.room.overlay2.PopupListener;
import com.galmeto.meshow.room.overlay2.PopupManager;
import com.galmeto.meshow.room.overlay2.PopupMarker;
import com.galmeto.meshow.room.overlay2.RoomGameMenu;
import com.galmeto.meshow.room.overlay2.RoomPopController;
import com.galmeto.meshow.room.overlay2.VertStatusBarLayer;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.dispatch.UserStateListener;
import com.galmeto.meshow.room.util.RoomUtils;

import java.util.ArrayList;

public class BaseVertRoomFragment extends BaseMeshowVertFragment<BottomLinePanel>
{
    /**
     * Created in initManagers; it stays null until then.
     */
    public PopupManager bottomBar;
    /**
     * Created in initManagers with the listener from exitRoom(); null before that, so callers
     * outside initManagers check it or run later.
     */
    protected RoomPopController micPanel;
    /**
     * Cache for the wrapped socket adapter; createRoomAdapter builds it on first use only.
     */
    private UserStateListener userCardProvider;

    /**
     * Given to bottomBar: when its popup shows, the presenter is reset, and when it closes, the
     * floating layer is hidden.
     */
    PopupCallback panelListener = new PopupCallback()
    {
        @Override
        public void onShow()
        {
            getPresenter().reset();
        }

        @Override
        public void onClose()
        {
            roomFloatManager.hide();
        }

    };
    /**
     * Marker with no overrides, handed to the no-op room layer.
     */
    PopupMarker emptyPanelListener = new PopupMarker()
    {
    };

    /**
     * Returns a new listener on each call; initManagers calls it once and gives the result to
     * micPanel.
     */
    private PopupListener exitRoom()
    {
        return new PopupListener()
        {
            @Override
            public boolean canClose()
            {
                // True while login is needed (the login page opens): the popup's action stops.
                return needLogin();
            }

            @Override
            public void onBegin()
            {
                openShop(getRoomId(), 2);
            }

            @Override
            public void onEnd()
            {
                // Opens payments only when the current room is not in the followed set kept by
                // AppSettings.
                if (!AppSettings.getInstance().isFollowing(getRoomId()))
                    AppUtils.openPayments(getContext(), getRoomId());
            }

            @Override
            public void onRoomNamed(long userId, String name)
            {
                // A member already cached in AppSettings is used at once. Otherwise it is loaded,
                // and the result is posted to mainHandler so showUserCard runs there whatever
                // thread delivers it.
                if (AppSettings.getInstance().hasRoom(userId))
                {
                    showUserCard(AppSettings.getInstance().getSelfProfile());
                    return;
                }
                RoomInfoCache.load(new RoomInfoCache.LoadRequest(userId), new RoomInfoCache.RoomInfoCallback()
                {
                    @Override
                    public void onRoomInfo(RoomMember roomMember)
                    {
                        mainHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                showUserCard(roomMember, false);
                            }
                        });
                    }
                });
            }

            @Override
            public void onPopupToggled(int childType, boolean isFinish)
            {
                // Any popup toggle shows the floating layer, whatever childType or isFinish is.
                roomFloatManager.show();
            }

            @Override
            public void onPopupType(int childType)
            {
                // The floating layer is hidden only after the last micPanel popup has closed, so
                // one closing popup does not hide it while another is still open.
                if (!micPanel.isAnyPopupShowing())
                    roomFloatManager.hide();
            }

            @Override
            public void onRefresh()
            {
            }

            @Override
            public void onRoomChanged(long userId)
            {
                // Only the current user resets userCardFrom, to 10. The user card opens for
                // every user id.
                if (userId == AppSettings.getInstance().getCurrentUserId())
                    userCardFrom = 10;
                micSeatManager.openUserCard(userId);
            }

            @Override
            public void dismiss()
            {

            }
        };
    }

    /**
     * Wraps the parent's menu listener and passes every action straight to it; only onDismiss does
     * more.
     */
    @Override
    protected RoomMemMenuPop.MenuActionListener getMenuActionListener()
    {
        final RoomMemMenuPop.MenuActionListener base = super.getMenuActionListener();
        return new RoomMemMenuPop.MenuActionListener()
        {
            @Override
            public void onAction(int actionType, long eventProp, String noticeMsg, boolean showButton, String message, boolean isSwitchAct)
            {
                base.onAction(actionType, eventProp, noticeMsg, showButton, message, isSwitchAct);
            }

            @Override
            public void onOwnerMenu(RoomInfo2 roomInfo)
            {
                base.onOwnerMenu(roomInfo);
            }

            @Override
            public void onDismiss()
            {
                base.onDismiss();
                // micPanel is null before initManagers, so a dismiss that arrives earlier only
                // runs the parent's handling.
                if (micPanel != null)
                    micPanel.dismissPopups();
            }

            @Override
            public void onUserMenu(RoomInfo2 roomInfo)
            {
                base.onUserMenu(roomInfo);
            }
        };
    }

    @Override
    protected GameViewCallback getMenuListener()
    {
        // Returns the menuCallback field, so menu events reach the week-star and red-packet
        // handlers defined below.
        return menuCallback;
    }

    @Override
    public int getFragmentType()
    {
        // Subclasses override this with 23 and 24, so each fragment class reports its own code.
        return TypeCodeMapper.encodeFirst(1);
    }

    @Override
    protected int getTopMargin()
    {
        // Top margin of 83 dp for this layout; MultiVideoRoomFragment raises it to 97 dp.
        return AppUtils.dpToPx(getContext(), 83.0F);
    }

    @Override
    public MessageListener createRoomAdapter()
    {
        // Built on the first call only. Later calls return the same wrapper, and
        // super.createRoomAdapter runs just once.
        if (userCardProvider == null)
        {
            MessageListener socketProvider = super.createRoomAdapter();
            userCardProvider = new UserStateListener(socketProvider)
            {
                @Override
                public void onUserStates(ArrayList<Long> currentUserStates, ArrayList<Integer> worldRank)
                {
                    // Forwards each user-state update, together with its ranks, to micPanel's user
                    // list.
                    micPanel.updateUserList(currentUserStates, worldRank);
                }
            };
        }
        return userCardProvider;
    }

    @Override
    protected void onOpenLinkPanel()
    {
        // A guard link tapped before initManagers is ignored.
        if (micPanel != null)
        {
            micPanel.showGiftPopup(getRoomId(), 0, true, true);
        }
    }

    @Override
    protected void initManagers()
    {
        // The parent managers are built first; rootView and sharePopup are used right after this.
        super.initManagers();
        new NoopRoomLayer(getContext(), rootView, emptyPanelListener);
        // bottomBar and micPanel are set in this order, after super; subclasses that use bottomBar
        // in their own initManagers call super first.
        bottomBar = new PopupManager(rootView, getContext(), panelListener);
        micPanel = new RoomPopController(getContext(), getPresenter(), rootView, sharePopup, exitRoom());
    }

    @Override
    public void onSurfaceViewChanged(int scrollHeight, int realHeight)
    {
        boolean visible = realHeight > 0.7 * CommonConfig.fallbackScreenHeight;
        super.onSurfaceViewChanged(scrollHeight, realHeight);
    }

    @Override
    protected BottomLinePanel createMainManager()
    {
        return new BottomLinePanel(getContext(), getRootView());
    }

    @Override
    protected View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.kk_meshow_vert_fragment, container, false);
    }

    @Override
    protected BaseViewController createTopBarManager(View inflate)
    {
        // Top-bar callback: execute unfollows the current room, and onShowRoomAction shows the
        // floating layer and micPanel's room info, then reports page 300/30005.
        BaseHolder closeCallback = new BaseHolder(controlListener)
        {
            @Override
            public void execute()
            {
                unfollow(Long.valueOf(getRoomId()));
            }

            @Override
            public void onShowRoomAction()
            {
                roomFloatManager.show();
                micPanel.showInfo(getRoomId());
                StatisticsReporter.insertNormalPage(getContext(), "300", "30005");
            }
        };
        return new VertStatusBarLayer(getPresenter(), getActivity(), inflate, closeCallback);
    }

    /**
     * Adds the room-info action on top of BaseTask, so the status bar can request it.
     */
    public abstract static class BaseHolder extends BaseTask
    {
        public BaseHolder(OverlayCallback listener)
        {
            super(listener);
        }

        public abstract void onShowRoomAction();
    }

    /**
     * Field initializer. It reads menuListener, an inherited field, while this object is being
     * built, so it wraps whatever menuListener holds at that moment.
     */
    MenuCallback menuCallback = new MenuCallback(menuListener)
    {
        @Override
        public void hide()
        {
            menuListener.hide();
        }

        @Override
        public void onRedPacketClick()
        {
            // Reports the click first, closes all menus, then opens the lucky cash bag for this
            // room id and room type.
            StatisticsReporter.insertRoomPage("310", "31003", getRoomId(), null);
            menuManager.dismissAll();
            RoomUtils.showLuckCashBag(getContext(), getRoomId(), getRoomType());
        }

        @Override
        public void onWeekStarClick()
        {
            StatisticsReporter.insertNormalPage(getContext(), "310", "31001");
            menuManager.dismissAll();
            // Week star: report the page, close menus, show the floating layer, and show the
            // week-star popup.
            roomFloatManager.show();
            bottomBar.showPopup();
        }
    };

    /**
     * Adds two menu items, with ids 2 and 4. Each click is passed to menuCallback, so the click
     * logic is kept in one place.
     */
    @Override
    public void addExtraMenuItems(RoomGameMenu.MenuBuilder menuBuilder)
    {
        menuBuilder.addItem(
                new RoomGameMenu.MenuItem2(2, ResUtil.getString(R.string.kk_room_menutitle_weekstar), R.drawable.kk_room_menu_weekstar, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        menuCallback.onWeekStarClick();

                    }
                }));
        menuBuilder.addItem(new RoomGameMenu.MenuItem2(4, ResUtil.getString(R.string.kk_room_menutitle_redpackage), R.drawable.kk_room_menu_redpackage,  new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        menuCallback.onRedPacketClick();
                    }
                }));

    }

    /**
     * Forwarding game listener with two more abstract click handlers; menuCallback supplies both.
     */
    public static abstract class MenuCallback extends ForwardingGameListener
    {
        public MenuCallback(GameViewCallback listener)
        {
            super(listener);
        }


        public abstract void onRedPacketClick();

        public abstract void onWeekStarClick();
    }
}
