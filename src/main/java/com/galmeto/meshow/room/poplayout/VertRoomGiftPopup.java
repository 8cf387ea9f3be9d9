package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.GameViewCallback;
import com.galmeto.meshow.room.overlay2.RoomGameMenu;

import java.util.List;

/**
 * Builds a full-width bottom panel with a "more" tab and a "game" tab that switch a
 * VertMorePopScroller between menu items and game items. Every public setter and adder does
 * nothing until getView has created the scroller and buttons, except that setInGameMode always
 * stores its flag. setExpanded turns the panel into an expanded state, where the "more" tab is
 * hidden and the game button becomes a cancel button that dismisses through the PopupHelper. In
 * collapsed state, the game tab is refused with a toast while in game mode, and setInGameMode
 * greys its text to match.
 */
public class VertRoomGiftPopup implements PopContent {

    protected View view;
    protected Context context;
    protected PopupHelper listener;
    protected VertMorePopScroller scroller;
    protected TextView moreButton;
    protected TextView gameButton;
    private GameViewCallback gameListener;
    private boolean expanded = false;
    private boolean inGameMode;

    public VertRoomGiftPopup(Context ctx, PopupHelper listener, GameViewCallback gameListener) {
        this.context = ctx;
        this.listener = listener;
        this.gameListener = gameListener;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(
                android.R.color.transparent);
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView() {
        // The view and its click handlers are built once per instance, and later calls return the
        // cache.
        if (view != null) {
            return view;
        }
        DebugLog.info("VertRoomGiftPop", "init View");
        view = LayoutInflater.from(context).inflate(R.layout.kk_room_pop_more_layout, null);
        scroller = view.findViewById(R.id.scroller_layout);
        scroller.setListener(gameListener);
        moreButton = view.findViewById(R.id.more_btn);
        gameButton = view.findViewById(R.id.game_btn);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreButton.setSelected(true);
                gameButton.setSelected(false);
                scroller.showMenuTab();
            }
        });
        gameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible "more" button means the panel is collapsed. A hidden one means it is
                // expanded, and this button then shows the cancel text and closes the popup.
                if (moreButton.getVisibility() == View.VISIBLE) {
                    // The in-game flag is read at click time, so a later setInGameMode call takes
                    // effect without rebinding.
                    if (inGameMode) {
                        AppUtils.showToastCompat(context, R.string.kk_meshow_in_game_mode_tip);
                        return;
                    }
                    gameButton.setSelected(true);
                    moreButton.setSelected(false);
                    scroller.showGameTab();
                } else {
                    listener.dismiss();
                }
            }
        });
        return view;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void release() {
        if (scroller != null) {
            scroller.release();
        }
    }

    public void setExpanded(boolean expanded) {
        // Before the view exists, the requested state is not even stored, so isExpanded keeps its
        // previous value.
        if (view == null) {
            return;
        }
        this.expanded = expanded;
        moreButton.setVisibility(expanded ? View.GONE : View.VISIBLE);
        // Either way, the selection resets to the "more" tab. The text color is not recomputed
        // here, so it reflects the visibility at the time setInGameMode last ran.
        gameButton.setSelected(false);
        moreButton.setSelected(true);
        if (expanded) {
            gameButton.setText(R.string.kk_cancel);
        } else {
            gameButton.setText(R.string.kk_room_tab_more);
        }
    }

    public void setGames(List<RoomGameInfo> games) {
        if (scroller != null) {
            // The set methods send lists to the scroller's show calls, while the add methods use
            // its update calls with a false flag.
            scroller.showGameItems(games);
        }
    }

    public void setItems(List<RoomGameMenu.MenuItem2> items) {
        if (scroller != null) {
            scroller.showMenuItems(items);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setInGameMode(boolean inGameMode) {
        this.inGameMode = inGameMode;
        // The flag is stored before this check, so the click guard works even if the view is built
        // later.
        if (moreButton == null) {
            return;
        }
        if (moreButton.getVisibility() == View.VISIBLE) {
            // The fixed color applies only while collapsed and in game mode. In every other case
            // the selector drives the color from the selected state.
            if (inGameMode) {
                gameButton.setTextColor(context.getResources().getColor(R.color.kk_333333));
            } else {
                gameButton.setTextColor(context.getResources().getColorStateList(R.drawable.kk_room_pop_more_txt_selector));
            }
        } else {
            gameButton.setTextColor(context.getResources().getColorStateList(R.drawable.kk_room_pop_more_txt_selector));
        }

    }

    public void addItems(List<RoomGameMenu.MenuItem2> items) {
        if (scroller != null) {
            scroller.updateMenuItems(items, false);
        }
    }

    public void setRetryCallback(VoidCallback callback) {
        // The retry callback is passed on only when the scroller passes ObjectUtils.ifNotEmpty, so
        // it is skipped before getView.
        ObjectUtils.ifNotEmpty(scroller, v -> scroller.setReTryCallBack(callback));
    }

    public void addGames(List<RoomGameInfo> games) {
        if (scroller != null) {
            scroller.updateGameItems(games, false);
        }
    }
}
