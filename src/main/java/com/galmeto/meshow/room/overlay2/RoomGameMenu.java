/*
 * Builds and shows the room's bottom game panel, a VertRoomGiftPopup inside the shared
 * PopupHelper, and keeps two lists in it in sync: menu items and games. The constructor registers
 * with EventBus2 and requests the game list. The reply comes back to onEvent, which rebuilds
 * gameList from fixed entries plus the server list. onEvent also handles the stealth switch
 * result, replacing the hider menu item and refreshing the panel. showPanel may also request the
 * task state, which sets the checked flag of the type 9 menu item and the isNew flag of the -8
 * game entries.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.sns.httpnew.reqtask.ConfigTask;
import com.galmeto.kkcommon.sns.parser.CheckInParser2;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RankedUser;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.poplayout.VertRoomGiftPopup;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RoomGameMenu extends BasePanel implements EventBus2.CountryListener, RoomCallbacks.GiftListener, RoomCallbacks.LifecycleListener, RoomCallbacks.RoomMarker {

    /**
     * Key returned by EventBus2.register. destroy needs it to unregister and only does so when it
     * is non-null.
     */
    public String registrationKey;
    
    private GameViewCallback gameConfig;
    private RoomController roomCallback;
    protected PopupHelper popupHost;
    private BaseRoomFragment roomContext;

    private VertRoomGiftPopup gamePanel;
    private Context context;
    private PopupHelper popup;
    private Handler handler;
    private KkProgressDialog progressDialog;
    private long roomId;

    /**
     * Parallel arrays: index i of ids, titles and icons describes one fixed entry, so all three
     * must keep the same length.
     */
    private Integer[] menuIds;
    private String[] menuTitles;
    private Integer[] menuIcons;

    private boolean expanded = false;

    private List<MenuItem2> menuItems;
    /**
     * Decides which fixed entries exist and in what order; see initMenuData and buildGameList.
     */
    private boolean spinMode;

    /**
     * Null until the first successful game-list event. Later events clear and refill the same
     * list.
     */
    private ArrayList<RoomGameInfo> gameList;

    public RoomGameMenu(BaseRoomFragment fragment, View rootView, List<MenuItem2> menuItems,
                        RoomController roomCallback, PopupHelper popupHost,
                        KkProgressDialog progressDialog, GameViewCallback gameConfig, boolean spinMode) {
        // read input
        roomContext = fragment;
        this.popupHost = popupHost;
        // The context is the room fragment's room view.
        context = roomContext.getRoomView();
        // Registered before initMenuData sends the game-list request, so the reply event can reach
        // onEvent.
        registrationKey = EventBus2.getInstance().register(this);
        this.progressDialog = progressDialog;
        roomId = roomContext.getRoomId();
        this.gameConfig = gameConfig;
        this.roomCallback = roomCallback;
        this.menuItems = menuItems;
        this.spinMode = spinMode;
        // prepare data
        initMenuData();
    }

    /**
     * Fixed entry with game id -6. It is added first in non-spin mode when the config flag is on.
     */
    private RoomGameInfo createLuckyPaisaInfo() {
        RoomGameInfo info = new RoomGameInfo();
        info.gameId = -6;
        info.gameName = context.getString(R.string.kk_Lucky_Paisa);
        info.gameTitle = context.getString(R.string.kk_Lucky_Paisa);
        info.drawableId = R.drawable.kk_treasure_icon;
        return info;
    }


    /**
     * Returns the checked flag of the first non-null item with type 9. Returns false when there is
     * no such item or the list is null or empty.
     */
    private boolean isHiderChecked() {
        if (menuItems != null && !menuItems.isEmpty()) {
            for (MenuItem2 item : menuItems) {
                if (item != null && item.type == 9) {
                    return item.checked;
                }
            }
        }
        return false;
    }

    /**
     * Builds a type 1 item whose title and icon depend on whether stealth is currently on. A click
     * is ignored while gameConfig is active. Otherwise it shows the progress dialog and asks the
     * server to toggle; the result arrives as an event in onEvent.
     */
    private MenuItem2 createHiderMenuItem() {
        String menuTitle;
        int menuIcon;
        if (CommonSetting.getInstance().isStealth()) {
            menuTitle = roomContext.getResourceString(R.string.kk_room_menutitle_out_hider);
            menuIcon = R.drawable.kk_room_menu_out_hider;
        } else {
            menuTitle = roomContext.getResourceString(R.string.kk_room_menutitle_hider);
            menuIcon = R.drawable.kk_room_menu_hider;
        }
        return new MenuItem2(1, menuTitle, menuIcon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enter and exit instrumentation calls must pair, so the early return calls exit
                // too.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (gameConfig.isActive()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.setMessage(roomContext.getResourceString(R.string.kk_stealth_switch));
                    progressDialog.show();
                }
                // The reply is handled asynchronously in onEvent, which dismisses the progress
                // dialog.
                HttpManager2.getInstance().setStealth();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void requestHiderState() {
        // Runs only for a non-visitor user with a profile when the config supports coin tasks;
        // otherwise the hider state is left unchanged.
        if (!AppSettings.getInstance().isVisitor() && AppSettings.getInstance().getUserProfile() != null && ConfigManager.getInstance().getConfig().getSupportCointask() == 1) {
            TaskDispatcher.getInstance().submitWithTag(new ConfigTask(context, new ResultCallback2<CheckInParser2>() {
                @Override
                public void onResult(CheckInParser2 parser) throws Exception {
                    boolean isRankNew = false;
                    // isRankNew becomes true as soon as a task has status 1. For example, statuses
                    // [0, 1, 0] stop at the second task with true. A failed or empty reply gives
                    // false.
                    if (parser.isSuccess() && parser.tasks != null && parser.tasks.size() > 0) {
                        for (RankedUser rankedUser : parser.tasks) {
                            if (rankedUser.status == 1) {
                                isRankNew = true;
                                break;
                            }
                        }
                    }
                    // Called on failure too, so a failed reply clears the flags rather than
                    // leaving them as they were.
                    refreshHiderState(isRankNew);
                }
            }), "BaseKKRoom");
        }
    }

    /**
     * Spin mode has one fixed entry (-9) and normal mode six (-1, -2, -7, -3, -4, -5), each with
     * its title and icon at the same index. It ends by requesting the server game list, whose
     * reply comes back through onEvent.
     */
    private void initMenuData() {
        if (spinMode) {
            menuIds = new Integer[]{-9};
            menuTitles = new String[]{ResUtil.getString3(R.string.kk_Spin_Win)};
            menuIcons = new Integer[]{ResUtil.getDrawableResId("kk_push_bottom_wheel_pan_icon")};
        } else {
            menuIds = new Integer[]{-1, -2, -7, -3, -4, -5};
            menuTitles = new String[]{ResUtil.getString3(R.string.kk_cash_bag), ResUtil.getString3(R.string.kk_VIP),
                    ResUtil.getString3(R.string.kk_Record), ResUtil.getString3(R.string.kk_Store),
                    ResUtil.getString3(R.string.kk_Top_up), ResUtil.getString3(R.string.kk_room_more_game_lucky_draw)};
            menuIcons = new Integer[]{ResUtil.getDrawableResId("kk_bottom_line_casg_bag"), ResUtil.getDrawableResId("kk_me_profile_vip_icon"),
                    ResUtil.getDrawableResId("kk_play_center_record"), ResUtil.getDrawableResId("kk_me_profile_store_icon"),
                    ResUtil.getDrawableResId("kk_me_profile_topup_icon"), ResUtil.getDrawableResId("kk_lucky_draw_icon")};
        }
        HttpManager2.getInstance().getRoomGameList(roomId);
    }

    /**
     * True only when the shared popup host is showing a VertRoomGiftPopup; another popup in the
     * same host gives false.
     */
    private boolean isPanelShowing() {
        return popupHost != null
                && (popupHost.getContent() instanceof VertRoomGiftPopup)
                && popupHost.isShowing();
    }

    /**
     * The order of gameList depends on the mode. Spin mode gives the fixed entries, then server
     * games. Normal mode gives the optional -6 entry, server games, the six fixed entries, then
     * the -8 entry. With the flag on and two server games, normal mode yields 1 + 2 + 6 + 1 = 10
     * entries. Only normal mode pushes the list into a visible panel.
     */
    private void buildGameList(ArrayList<RoomGameInfo> tempList) {
        if (spinMode) {
            if (menuIds != null) {
                for (int i = 0; i < menuIds.length; i++) {
                    RoomGameInfo gameInfo = new RoomGameInfo();
                    gameInfo.gameId = menuIds[i];
                    gameInfo.gameTitle = menuTitles[i];
                    gameInfo.gameName = menuTitles[i];
                    gameInfo.gameType = menuIds[i]; //游戏分类
                    gameInfo.drawableId = menuIcons[i];
                    // gameList is non-null here because onEvent creates or clears it before
                    // calling.
                    gameList.add(gameInfo);
                }
            }
            if (tempList != null) {
                gameList.addAll(tempList);
            }
        } else {
            // 奖池运营位
            if (ConfigManager.getInstance().getConfig().isLuckyPaisaEnabled()) {
                gameList.add(createLuckyPaisaInfo());
            }
            if (tempList != null) {
                gameList.addAll(tempList);
            }
            if (menuIds != null) {
                for (int i = 0; i < menuIds.length; i++) {
                    RoomGameInfo gameInfo = new RoomGameInfo();
                    gameInfo.gameId = menuIds[i];
                    gameInfo.gameTitle = menuTitles[i];
                    gameInfo.gameName = menuTitles[i];
                    gameInfo.gameType = menuIds[i]; //游戏分类
                    gameInfo.drawableId = menuIcons[i];
                    gameList.add(gameInfo);
                }
            }
            // This -8 entry is where applyHiderState sets isNew.
            gameList.add(createMyTasksInfo());
            // Pushes into the panel only while it is showing; otherwise the next showPanel reads
            // gameList.
            if (gamePanel != null) {
                if (isPanelShowing()) {
                    gamePanel.addGames(gameList);
                }
            }
        }
    }

    private RoomGameInfo createMyTasksInfo() {
        RoomGameInfo info = new RoomGameInfo();
        info.gameId = -8;
        info.gameType = -8;
        info.gameName = ResUtil.getString3(R.string.kk_my_tasks);
        info.gameTitle = ResUtil.getString3(R.string.kk_my_tasks);
        info.drawableId = R.drawable.kk_me_profile_my_tasks_icon;
        return info;
    }

    @Override
    public void onRoomResume() {
    }


    @Override
    public void onStop() {
    }

    @Override
    public void destroy() {
        super.destroy();
        if (registrationKey != null) {
            EventBus2.getInstance().unregister(registrationKey);
        }
    }

    /**
     * Creates the popup once and reuses it. With expand true it shows games only, plus a retry
     * hook that requests the list again. With expand false it shows menu items plus games.
     */
    public void showPanel(boolean expand) {
        if (popupHost != null) {
            if (gamePanel == null) {
                gamePanel = new VertRoomGiftPopup(context, popupHost, gameConfig);
            }
            // The popup is shown first, then configured, and placed at the bottom last.
            popupHost.show(gamePanel);
            gamePanel.setExpanded(expand);
            gamePanel.setInGameMode(expanded);
            if (expand) {
                gamePanel.setGames(gameList);
                //  游戏加载失败重试
                gamePanel.setRetryCallback(() -> HttpManager2.getInstance().getRoomGameList(roomId));
            } else {
                gamePanel.setItems(menuItems);
                gamePanel.addGames(gameList);
            }
            popupHost.showAtGravity(Gravity.BOTTOM);
        }
        // Requested whether or not a popup host exists.
        requestHiderState();
    }

    public void updateMenuItems(List<MenuItem2> menuList) {
        // isHiderChecked still reads the old menuItems here, so the incoming list takes the old
        // type 9 checked state, and games get the same value as isNew.
        applyHiderState(menuList, gameList, isHiderChecked());
        this.menuItems = menuList;
        // Posted to the main thread, where it reads the menuItems field at run time.
        runOnMainThread(() -> {
            if (gamePanel != null && isPanelShowing()){
                gamePanel.addItems(menuItems);
            }
        });
    }


    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Dismisses the host only when it shows this panel type, so other popups in the shared host
     * stay open.
     */
    public void dismissAll() {
        if (isPanelShowing()) {
            popupHost.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (popup != null) {
            popup.dismiss();
        }
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        // A null room keeps the previous id.
        if(roomInfo != null){
            roomId = roomInfo.getRoomId();
        }

    }

    @Override
    public void onTimer(boolean followed, long follows) {

    }

    @Override
    public void onEvent(MessageEvent event) {
        // This event type carries a RoomGameInfo list. Only result 0 rebuilds gameList; any other
        // result leaves the previous list as it is.
        if (event.getType() == 80001001) {
            if (event.getResult() == 0) {
                ArrayList<RoomGameInfo> tempList = (ArrayList<RoomGameInfo>) event.getData();
                if (gameList == null) {
                    gameList = new ArrayList<>();
                } else {
                    gameList.clear();
                }
                buildGameList(tempList);
            }
        } else if (event.getType() == 10005057) {
            // This branch closes the progress dialog in every case before it looks at the result.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (event.getResult() == 0) {
                // The toast follows the stealth setting now held in CommonSetting. The invisible
                // toast and the first-time dialog also need the room to be initialised.
                if (!CommonSetting.getInstance().isStealth()) {
                    AppUtils.showShortToastById(R.string.kk_make_visible_text);
                } else if (roomContext.isRoomInited()) {
                    AppUtils.showShortToastById(R.string.kk_make_invisible_text);
                    if (CommonSetting.getInstance().isFirstStealth()) {
                        try {
                            KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
                            String tips = roomContext.getResourceString(R.string.kk_stealth_switch_tip);
                            SpannableStringBuilder style = new SpannableStringBuilder(tips);
                            // setSpan throws if the tip is shorter than 14 characters. The
                            // surrounding catch then drops the dialog, and the first-time flag
                            // stays set.
                            style.setSpan(new ForegroundColorSpan(0xFF60B8EA), 10, 14,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setTitle(ResUtil.getAppName());
                            builder.setMessageSpan(style);
                            builder.setPositiveColor(R.color.kk_standard_pink);
                            builder.setPositiveButtonRes(R.string.kk_know, null);
                            builder.build().show();
                            // Cleared only after the dialog is shown, so a failure lets it be
                            // tried again on the next switch.
                            CommonSetting.getInstance().setFirstStealth(false);
                        } catch (Exception e) {
                        }
                    }
                }

                // Builds the hider item with the new title and icon. MenuItem2 equality is by
                // type, so removeMenuItem drops the old type 1 item. The new item goes just before
                // a trailing type 5 item, or at the end otherwise. For example, types [1, 3, 5]
                // become [3, 1, 5].
                MenuItem2 newHider = createHiderMenuItem();
                removeMenuItem(newHider);
                if (menuItems != null) {
                    if (menuItems.size() > 0
                            && menuItems.get(menuItems.size() - 1).type == 5) {
                        menuItems.add(menuItems.size() - 1, newHider);
                    } else {
                        menuItems.add(newHider);
                    }
                }

                if (gamePanel != null) {
                    if (isPanelShowing()) {
                        gamePanel.addItems(menuItems);
                    }
                }
                // Notifies the room controller only when there is a context, a non-negative room
                // id and a controller.
                if (context != null && roomId >= 0 && roomCallback != null) {
                    roomCallback.onStealthChanged();
                }
            } else {
                //没成功
                AppUtils.showShortToastById(R.string.kk_stealth_switch_faild);
            }
        }
    }

    /**
     * Removes at most the first item equal to the given one, which under MenuItem2.equals means
     * the same type.
     */
    private void removeMenuItem(MenuItem2 item) {
        if (menuItems != null && menuItems.size() > 0) {
            Iterator<MenuItem2> iterator = menuItems.iterator();
            while (iterator.hasNext()) {
                MenuItem2 menuItem = iterator.next();
                if (menuItem != null && item.equals(menuItem)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }


    /**
     * Updates the flags, then refreshes whichever view the panel shows: games when expanded, menu
     * items otherwise.
     */
    private void refreshHiderState(boolean isRankNew) {
        applyHiderState(menuItems, gameList, isRankNew);
        if (gamePanel != null && isPanelShowing()) {
            if (gamePanel.isExpanded()) {
                gamePanel.addGames(gameList);
            } else {
                gamePanel.addItems(menuItems);
            }
        }
    }

    /**
     * Sets checked on the first type 9 menu item only, but sets isNew (1 or 0) on every game with
     * type -8.
     */
    private void applyHiderState(List<MenuItem2> menus, List<RoomGameInfo> games, boolean isNew) {
        if (menus != null) {
            for (MenuItem2 item : menus) {
                if (item != null && item.type == 9) {
                    if (item.checked != isNew) {
                        item.checked = isNew;
                    }
                    break;
                }
            }
        }
        if (games != null) {
            for (RoomGameInfo game : games) {
                if (game != null && game.gameType == -8) {
                    game.isNew = isNew ? 1 : 0;
                }
            }
        }
    }
    
    /**
     * Fluent list builder. reset must be called before addItem, because items starts null and
     * reset creates the list. getItems returns that same list.
     */
    public static class MenuBuilder {
        List<MenuItem2> items;

        public MenuBuilder addItem(MenuItem2 item) {
            items.add(item);
            return this;
        }


        public MenuBuilder reset() {
            items = new ArrayList<>();
            return this;
        }

        public List<MenuItem2> getItems() {
            return items;
        }


    }

    /**
     * A menu entry; the constructor starts visible as true and checked and busy as false.
     */
    public static class MenuItem2 {

        public int type;
        public String subtitle;

        public int iconRes;
        public View.OnClickListener clickListener;
        public boolean visible;
        public boolean checked;
        public String title;
        public boolean busy;

        public MenuItem2(int type, String title, int iconRes, View.OnClickListener listener) {
            this.type = type;
            this.title = title;
            this.iconRes = iconRes;
            this.busy = false;
            this.clickListener = listener;
            visible = true;
            checked = false;
        }

        /**
         * Equality and hashCode use type alone, so two items with the same type but different
         * titles or listeners are equal. removeMenuItem relies on this.
         */
        @Override
        public boolean equals(Object o) {
            if(this == o) {
                return true;
            }
            if (o == null || MenuItem2.class != o.getClass()) {
                return false;
            }
            MenuItem2 that = (MenuItem2) o;
            return type == that.type;
        }

        @Override
        public int hashCode() {
            return type;
        }
    }
}
