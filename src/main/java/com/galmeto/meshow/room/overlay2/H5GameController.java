/*
 * Shows games inside a room fragment. launchGame is the entry point, and openGame (type 2) and
 * openWebGame (type 4) feed into it. It builds the game layout on first use and checks the user's
 * VIP level against the game's limit. Then, by game type, it offers a dialog to join another room,
 * loads the URL into RoomH5GameLayout inside a container inflated from a ViewStub, or opens a web
 * activity. Loading a room, clearing the room id and destroy close both the dialog and the game;
 * back closes only a visible game.
 */
package com.galmeto.meshow.room.overlay2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomH5GameLayout;
import com.galmeto.meshow.room.ShowContentListener;
import com.galmeto.meshow.room.base.BaseMeshowHoriFragment;
import com.galmeto.meshow.room.base.BaseMeshowVertFragment;

import java.util.Locale;

public class H5GameController extends BasePanel {
    private RoomH5GameLayout gameLayout;
    private Context context;
    private BaseRoomFragment room;
    /**
     * Holds the one dialog this controller tracks, either the VIP limit dialog or the join dialog;
     * each new one dismisses the previous one first.
     */
    private Dialog gameDialog;
    private View rootView;
    /**
     * Gets onShown when the game layout turns VISIBLE, and onHidden when it turns GONE or when its
     * content listener fires.
     */
    private ShowListener listener;
    private RelativeLayout gameContainer;

    public H5GameController(BaseRoomFragment fragment, View rootView, Context context, ShowListener listener) {
        this.room = fragment;
        this.rootView = rootView;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Only vertical rooms are checked, using whatever needLogin reports. Every other room
     * type is never locked.
     */
    private boolean isGameLocked() {
        if (room instanceof BaseMeshowVertFragment) {
            if (((BaseMeshowVertFragment) room).needLogin()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Tells the user that entry needs VIP level vipLimit, with a button that opens the shop for
     * vertical or horizontal room fragments; other fragment kinds get no action from the button.
     */
    private void showVipLimitDialog(int vipLimit) {
        if (gameDialog != null) {
            gameDialog.dismiss();
        }
        String joinRoomTip = String.format(Locale.US, context.getResources().getString(R.string.kk_room_game_vip_limit_tip), vipLimit + "");
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (room instanceof BaseMeshowVertFragment) {
                    ((BaseMeshowVertFragment) room).openShop(room.getRoomId(), 0);
                } else if (room instanceof BaseMeshowHoriFragment) {
                    ((BaseMeshowHoriFragment) room).openShopPage(room.getRoomId(), 0);
                }
            }
        };
        gameDialog = AppUtils.showDialogFull(context, null, joinRoomTip, context.getResources().getString(R.string.kk_room_game_vip_dialog_postive_btn), onClickListener,
                context.getResources().getString(R.string.kk_cancel), null, true);
        gameDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Builds the layout once, adds it to the sized container and wires its callbacks to listener;
     * launchGame calls this whenever gameLayout is null.
     */
    private void initGameLayout() {
        gameLayout = new RoomH5GameLayout(context);
        setupContainer();
        gameContainer.addView(gameLayout);

        gameLayout.setLayoutVisibilityListener(new RoomH5GameLayout.LayoutVisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                // Only VISIBLE and GONE are forwarded, so INVISIBLE reports nothing.
                if (listener != null && visibility == View.VISIBLE) {
                    listener.onShown();
                }
                if (listener != null && visibility == View.GONE) {
                    listener.onHidden();
                }
            }
        });
        // When the layout shows its content, the host gets the same onHidden signal as for a GONE
        // layout.
        gameLayout.setShowContentListener(new ShowContentListener() {
            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onHidden();
                }
            }
        });
        gameLayout.setOnReLayoutListener(new RoomH5GameLayout.ReLayoutListener() {
            @Override
            public void onHeightChanged(float heightDp) {
                // Starts from full-size parameters each time, so bottom alignment applies only
                // when a concrete height is set.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                );
                // -1 keeps the container filling its parent
                if (heightDp != -1.0f) {
                    // Converts dp to px: 300 dp at density 3 gives 900 px. A height greater than
                    // fallbackScreenHeight minus navBarHeightOffset falls back to MATCH_PARENT.
                    int heightPx = (int) (heightDp * CommonConfig.density);
                    if (heightPx > (CommonConfig.fallbackScreenHeight - CommonConfig.navBarHeightOffset)) {
                        heightPx = RelativeLayout.LayoutParams.MATCH_PARENT;
                    }
                    params.height = heightPx;
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                gameContainer.setLayoutParams(params);
            }
        });
    }

    private void setupContainer() {
        // ViewStub.inflate works only once, so the stub is inflated on the first call and the
        // container is reused after that.
        if (gameContainer == null) {
            ViewStub viewStub = rootView.findViewById(R.id.room_h5_game_layout);
            gameContainer = (RelativeLayout) viewStub.inflate();
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gameContainer.getLayoutParams();
        params.width = CommonConfig.minScreenHeight;
        // Width is reset to CommonConfig.minScreenHeight and height to 10/11 of it on every call:
        // a width of 1080 gives 981 (981.8 truncated).
        params.height = (int) (params.width * 10.0f / 11.0f);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        gameContainer.setLayoutParams(params);
    }

    /**
     * Hides the layout and calls onActivityDestroy but keeps the object, so a later launchGame
     * reuses it; the container's own visibility is left unchanged.
     */
    public void hideGameLayout() {
        if (gameLayout != null) {
            gameLayout.setVisibility(View.GONE);
            gameLayout.onActivityDestroy();
        }
    }

    /**
     * Type-2 path. Returns silently for locked rooms. Otherwise it resets the container to its
     * default size, which replaces any height set by onHeightChanged, loads url with the room id
     * and shows the layout and container.
     */
    private void showGameView(String url) {
        if (isGameLocked()) {
            return;
        }
        setupContainer();
        gameLayout.loadGame(url, room.getRoomId());
        gameLayout.setVisibility(View.VISIBLE);
        gameContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Type 2 never reads the dialog flag, so isOpenGame has no effect; empty or null urls are
     * ignored.
     */
    public void openGame(String url, boolean isOpenGame) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RoomGameInfo roomGameInfo = new RoomGameInfo();
        roomGameInfo.gameType = 2;
        roomGameInfo.gameUrl = url;
        launchGame(roomGameInfo, isOpenGame);
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        if (gameDialog != null && gameDialog.isShowing()) {
            gameDialog.dismiss();
        }
        hideGameLayout();
    }

    /**
     * The dialog flag is set, so launchGame opens the web activity unless the room is locked.
     */
    public void openWebGame(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RoomGameInfo roomGameInfo = new RoomGameInfo();
        roomGameInfo.gameType = 4;
        roomGameInfo.gameUrl = url;
        launchGame(roomGameInfo, true);
    }

    public void launchGame(RoomGameInfo roomGameInfo, boolean showDialog) {
        // The layout is built before the null check, so even a null roomGameInfo leaves it ready.
        if (gameLayout == null) {
            initGameLayout();
        }
        if (roomGameInfo == null) return;

        // At VIP level 2 with enterVipLimit "3", the limit dialog for 3 appears and launch stops.
        // A limit that is not a parseable integer, such as null or empty, is logged, and launch
        // goes on with no VIP check.
        try {
            if (AppSettings.getInstance().getVipLevel() < Integer.parseInt(roomGameInfo.enterVipLimit)) {
                showVipLimitDialog(Integer.parseInt(roomGameInfo.enterVipLimit));
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Type 1 shows the join dialog only with showDialog. Type 2 shows the in-room view. Type 3
        // does nothing. Type 4 opens the web activity when the room is unlocked and showDialog is
        // set. Any other type shows the task_wait toast.
        switch (roomGameInfo.gameType) {
            case 1:
                if (showDialog) {
                    showGotoGameDialog(roomGameInfo);
                }
                break;
            case 2:
                showGameView(roomGameInfo.gameUrl);
                break;
            case 3:
                break;
            case 4:
                if (isGameLocked()) {
                    return;
                }
                if (showDialog) {
                    startWebGame(roomGameInfo.gameUrl, roomGameInfo.gameName);
                }
                break;
            default:
                AppUtils.showShortToastById(R.string.task_wait);
        }
    }

    private void startWebGame(String url, String title) {
        Intent intent = new Intent(context, ActionWebview.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private void showGotoGameDialog(final RoomGameInfo roomGameInfo) {
        if (gameDialog != null) {
            gameDialog.dismiss();
        }
        // The held dialog is dismissed before this check, so a null info still closes it.
        if (roomGameInfo == null) return;

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For this type gameUrl carries a numeric id. Long.parseLong throws on non-numeric
                // text, and the parsed value is passed as both of the first two ids.
                AppUtils.joinRoomWithSource(context, Long.parseLong(roomGameInfo.gameUrl), Long.parseLong(roomGameInfo.gameUrl), 1, 2, null);
            }
        };

        // The tip names the current room, falling back to a generic title string when the name is
        // null.
        String title = room.getRoomInfo().getRoomName() != null ? room.getRoomInfo().getRoomName() : context.getResources().getString(R.string.kk_room_activity_current_title);
        String joinRoomTip = String.format(Locale.US,
                context.getResources().getString(R.string.kk_room_game_goto_game_tip), title, roomGameInfo.gameName);
        gameDialog = AppUtils.showDialogFull(context, null, joinRoomTip,
                context.getResources().getString(R.string.kk_in),
                onClickListener,
                context.getResources().getString(R.string.kk_cancel),
                null, true);
        gameDialog.setCanceledOnTouchOutside(true);

    }

    @Override
    public boolean handleBackPressed(boolean isPortrait) {
        // isShown also requires every ancestor to be visible, so back is consumed only while the
        // game is really on screen.
        if (gameLayout != null && gameLayout.isShown()) {
            hideGameLayout();
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        // Dialog and layout are closed while the references are still set; only after that are
        // they dropped.
        if (gameDialog != null && gameDialog.isShowing()) {
            gameDialog.dismiss();
        }
        hideGameLayout();
        gameLayout = null;
        gameDialog = null;
        context = null;
        rootView = null;
    }

    @Override
    public void clearRoomId() {
        // Clearing the room id also closes the game dialog and hides the game, as onRoomLoaded
        // does.
        super.clearRoomId();
        if (gameDialog != null && gameDialog.isShowing()) {
            gameDialog.dismiss();
        }
        hideGameLayout();
    }
}
